package app.player;

/**
 * The one host setting. When the system property "vkmp.hosts" is set (for example
 * "http://127.0.0.1:8765"), a server URL "https://HOST/PATH" built from the code's host literals
 * becomes "<vkmp.hosts>/HOST/PATH", with characters outside ASCII percent-encoded as UTF-8 (the
 * same address; the JDK's HttpServer refuses them raw). Unset, the URL is returned unchanged.
 */
public final class Hosts {
    public static String url(String url) {
        String hosts = System.getProperty("vkmp.hosts");
        int scheme = url.indexOf("://");
        if (hosts == null || hosts.isEmpty() || scheme < 0) {
            return url;
        }
        if (hosts.endsWith("/")) {
            hosts = hosts.substring(0, hosts.length() - 1);
        }
        StringBuilder mapped = new StringBuilder(hosts).append('/');
        for (byte b : url.substring(scheme + 3).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            mapped.append(b >= 0 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xFF));
        }
        return mapped.toString();
    }
}
