/*
 * Sends HTTP GET requests by hand over one TLS socket to port 443 and returns each response body
 * as a string. initConnection must run first, because it alone creates the socket that request,
 * isConnected and closeConnection use. request writes the request bytes and reads until the byte
 * count reaches the Content-Length target, a chunked body ends or the stream closes. It then
 * strips the headers, and for a chunked reply it decodes the chunks through dechunk.
 */
package com.tordania.syxme.vkmp.space.hls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class KeepAliveRequest {

    SSLSocketFactory socketFactory;
    SSLSocket socket;
    byte[] ELN = {'\r','\n'};

    URL url;

    public KeepAliveRequest(URL url){
        this.url = url;
    }

    /**
     * Handshakes up front so that request can write at once. A failure is printed and thrown on,
     * so that no request is written to a socket that never connected.
     */
    public void initConnection() throws IOException {

        try {

            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key and trust managers make init use the platform defaults, so the server
            // certificate chain is checked during startHandshake.
            sc.init(null, null, new SecureRandom());
            socketFactory = sc.getSocketFactory();

            socket = (SSLSocket) socketFactory.createSocket(url.getHost(), 443);
            socket.setKeepAlive(true);
            socket.setEnableSessionCreation(true);
            socket.setUseClientMode(true);
            socket.startHandshake();
            // A bare SSLSocket handshake does not compare the certificate with the host name, so
            // the default verifier does that here. On a mismatch the socket is closed before the
            // error is raised.
            if(!HttpsURLConnection.getDefaultHostnameVerifier().verify(url.getHost(), socket.getSession())){
                socket.close();
                throw new SSLPeerUnverifiedException("Host name mismatch: " + url.getHost());
            }


        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }

    }

    public SSLSocketFactory getSocketFactory()
    {
        return socketFactory;
    }

    public boolean isConnected()
    {
        return socket.isConnected();
    }

    public void closeConnection(){
        try {
            socket.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressWarnings("null")
    private byte[] testRequest(String url,String host) {

        // Connection: keep-alive asks the server to leave the socket open, so later calls to
        // request can reuse it.
        String request = "GET "+url+" HTTP/1.1\r\nHost:"+host+"\r\nContent-Language: en-US\r\naccept: text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8\r\naccept-languag: ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4\r\ncache-control: max-age=0\r\nConnection: keep-alive\r\nuser-agent: Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.37 (KHTML, like Gecko) Chrome/69.1.4297.100 Safari/536.36\r\n\r\n";

        return request.getBytes();
    }

    public String request(URL url) {

        try
        {


            // Only the path and query go on the request line; the host goes in the Host header.
            String path = url.getPath()+"?"+url.getQuery();

            socket.getOutputStream().write(testRequest(path,url.getHost()));

            InputStream in = socket.getInputStream();

            byte[] data = new byte[65536];

            StringBuilder result = new StringBuilder();

            String headers = "";

            boolean isReading = true;

            boolean headersDone = false;

            int compressedEnd = -1;
            int LastReadedSize = 0;
            int totalBytes = 0;

            // Interrupting the calling thread ends the loop once the current read returns.
            while(isReading && !Thread.interrupted())
            {

                LastReadedSize = in.read(data, 0, data.length);

                isReading = LastReadedSize != -1;

                if(!isReading)
                    break;

                totalBytes += LastReadedSize;

                result.append(new String(data, 0, LastReadedSize, Charset.defaultCharset()));

                if(!headersDone){

                    // The blank line is searched for again after every read until it arrives,
                    // since the header block may span several reads.
                    int HeadersPosition = result.indexOf("\r\n\r\n");

                    if(HeadersPosition != -1){
                        headers = result.substring(0,HeadersPosition).toLowerCase();

                        if(headers.contains("content-length")){
                            // The +2 skips the colon and one space after the name. For
                            // "content-length: 500" with the blank line at 100, compressedEnd
                            // becomes 600.
                            int len_start = headers.indexOf("content-length")+"content-length".length()+2;
                            int len_end = headers.indexOf("\r\n",len_start);

                            String sLen = headers.substring(len_start,len_end);

                            int len = Integer.parseInt(sLen)+HeadersPosition;

                            compressedEnd = len;
                        }

                        headersDone = true;
                    }

                }

                // Without Content-Length the body is chunked: stop at the terminating zero-length chunk
                if(headersDone && compressedEnd == -1 && result.length() >= 7
                && "\r\n0\r\n\r\n".equals(result.substring(result.length() - 7)))
                {
                    isReading = false;
                }


                // A known length overrides the chunked check: reading goes on until totalBytes
                // reaches compressedEnd.
                if(compressedEnd != -1){

                    if(totalBytes < compressedEnd){
                        isReading = true;
                    }else{
                        isReading = false;
                    }
                }


            }


            // Cuts off the headers; a chunked body is decoded as well.
            int bodyStart = result.indexOf("\r\n\r\n")+4;
            return headers.toLowerCase().contains("chunked") ? dechunk(result.substring(bodyStart)) : result.substring(bodyStart);

        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // An I/O failure is printed, and an empty string is returned instead of an exception.
        return "";
    }

    /**
     * Reads a hexadecimal size line, drops any extension after ';', copies that many bytes, then
     * skips the CRLF after them. For "5\r\nhello\r\n0\r\n\r\n" it copies bytes 3 to 7 ("hello"),
     * moves to 10, reads size 0 and stops.
     */
    private String dechunk(String body) {
        byte[] raw = body.getBytes(Charset.defaultCharset());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < raw.length) {
            int lineEnd = pos;
            // Finds the CRLF that ends the size line. With none left, the loop stops and returns
            // what was copied so far.
            while (lineEnd + 1 < raw.length && !(raw[lineEnd] == '\r' && raw[lineEnd + 1] == '\n'))
                lineEnd++;
            if (lineEnd + 1 >= raw.length)
                break;
            String sizeLine = new String(raw, pos, lineEnd - pos, Charset.forName("US-ASCII")).trim();
            int semi = sizeLine.indexOf(';');
            if (semi != -1)
                sizeLine = sizeLine.substring(0, semi).trim();
            int size;
            try {
                size = Integer.parseInt(sizeLine, 16);
            } catch (NumberFormatException e) {
                // A size line that is not hexadecimal ends decoding rather than failing the
                // request.
                break;
            }
            if (size <= 0)
                break;
            int start = lineEnd + 2;
            // A truncated final chunk is clamped to the bytes present.
            int end = Math.min(start + size, raw.length);
            out.write(raw, start, end - start);
            pos = end + 2;
        }
        return new String(out.toByteArray(), Charset.defaultCharset());
    }

}
