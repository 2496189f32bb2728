/*
 * Runs a local loopback HTTP server on its own thread. The server answers a media player's GET
 * requests for an HLS playlist URL by fetching the playlist and its segments, decrypting AES-CBC
 * segments when the playlist marks them so, and streaming the result back as one continuous
 * audio/mpeg body. The outer class creates the Proxy runnable and starts its thread, and callers
 * read getPort to build a loopback URL whose path is the remote URL. Proxy's selector loop accepts
 * connections and parses each request into a GetRequest. It then hands the socket to a single
 * worker thread running write, and any newer request interrupts that worker and closes its
 * connection. write shares the mu3Manager cache and good_data across requests and calls the static
 * decrypt helpers for each segment.
 */
package com.tordania.syxme.vkmp.space;

import android.util.Log;

import com.tordania.syxme.vkmp.space.hls.FrameParser;
import com.tordania.syxme.vkmp.space.hls.KeepAliveRequest;
import com.tordania.syxme.vkmp.space.hls.MU3Manager;
import com.tordania.syxme.vkmp.space.hls.MU3Parser;
import com.tordania.syxme.vkmp.space.hls.ReadRepeater;
import com.lanvelin.dwm.Mpegts;
import com.lanvelin.dwm.TLC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StreamProxy {
    private static final String TAG = "CachedMediaPlayer";
    private Proxy proxy;
    private Thread proxyThread;

    /**
     * Shared by every request: write asks it for a cached parser first, and only downloads and
     * parses the playlist when that lookup returns null, storing the fetched key text on the
     * parser as well.
     */
    MU3Manager mu3Manager = new MU3Manager();

    /**
     * The Proxy constructor binds the socket synchronously, so the port is readable as soon as
     * this constructor returns, and the selector thread is already running.
     */
    public StreamProxy() {
        super();

        proxy = new Proxy();
        proxyThread = new Thread(proxy);
        proxyThread.start();
    }

    /**
     * BUFFER_SIZE sizes the direct buffer and byte array Proxy allocates up front; the two
     * timeouts are only stored on the Proxy.
     */
    public StreamProxy(int BUFFER_SIZE, int CONNECT_TIMEOUT,
                       int READ_TIMEOUT) {
        super();
        proxy = new Proxy(BUFFER_SIZE, CONNECT_TIMEOUT, READ_TIMEOUT);
        proxyThread = new Thread(proxy);
        proxyThread.start();
    }

    /**
     * Public accessor to set the location of the file cache
     *
     * @param dir - The directory to use for caching
     */
    public void setCacheDir(String dir) {
        // The proxy only records the path, so the directory is created here after handing it over.
        proxy.setCacheDir(dir);
        (new File(dir)).mkdirs();
    }

    /**
     * Proxy accessor
     *
     * @return the local port of the proxy, or 0 if there is no proxy
     */
    public int getPort() {
        // Also yields 0 when the proxy exists but binding failed, because port is then never
        // assigned.
        return (proxy != null ? proxy.getPort() : 0);
    }

    public void setDataSource(String url) throws IOException {
    }

    /**
     * Sets the proxy's reloading flag, which accept clears again on the next incoming connection.
     */
    public void reloading() {
        proxy.reloading();
    }

    /**
     * Runnable that fetches HLS chunks and proxies them to the
     * MediaPlayer instance
     */
    private class Proxy implements Runnable {
        /**
         * Defaults used by the no-argument constructor: a 200 KiB buffer and 3000 ms connect and
         * read timeouts.
         */
        private static final int DEFAULT_BUFFER_SIZE = 1024 * 200;
        private static final int DEFAULT_CONNECT_TIMEOUT = 3000;
        private static final int DEFAULT_READ_TIMEOUT = 3000;
        public static final String CONTENT_RANGE_PARAMS = "bytes ";

        /**
         * Allocated once per Proxy at BUFFER_SIZE bytes; the bytes array below is given the same
         * capacity.
         */
        private ByteBuffer buffer;
        private byte[] bytes;
        private int BUFFER_SIZE;
        private int CONNECT_TIMEOUT;
        private int READ_TIMEOUT;
        private Selector selector;
        private ServerSocketChannel serverChannel;
        private String cacheDir;
        private int port;

        /**
         * Capacity of the in buffer that connect gives each attachment.
         */
        int bufferSize = 8192;

        private Boolean reloading = false;

        /**
         * Eight bytes that connect places at the start of a freshly connected channel's in buffer.
         */
        final byte[] OK = {
                0, 90, 0, 0, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00 };

        /**
         * Counts requests that carried a usable URL and reached the worker-start step in process.
         */
        int requestCount = 0;

        int buffersi = 0;

        public Proxy() {
            this(DEFAULT_BUFFER_SIZE, DEFAULT_CONNECT_TIMEOUT,
                    DEFAULT_READ_TIMEOUT);
        }

        /**
         * Binding to the loopback address on port 0 lets the system pick a free port, which is
         * read back into port. The channel must be non-blocking before it can be registered with
         * the selector. On an IOException the error is only logged and port stays 0.
         */
        public Proxy(final int BUFFER_SIZE, final int CONNECT_TIMEOUT,
                     final int READ_TIMEOUT) {
            super();
            this.BUFFER_SIZE = BUFFER_SIZE;
            this.CONNECT_TIMEOUT = CONNECT_TIMEOUT;
            this.READ_TIMEOUT = READ_TIMEOUT;
            this.buffer = ByteBuffer.allocateDirect(this.BUFFER_SIZE);
            this.bytes = new byte[this.buffer.capacity()];

            try {
                selector = Selector.open();
                serverChannel = ServerSocketChannel.open();
                serverChannel.socket().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
                port = serverChannel.socket().getLocalPort();
                serverChannel.configureBlocking(false);
                serverChannel.register(selector, SelectionKey.OP_ACCEPT);
            } catch (final IOException e) {
                Log.e(TAG, "Proxy initialization failed.");
            }
        }

        public void setCacheDir(final String dir) {
            cacheDir = dir;
        }

        public int getPort() {
            return port;
        }

        public void reloading() {
            reloading = true;
        }

        /**
         * Blocks in select until some registered channel is ready, then dispatches each ready key
         * to exactly one handler by the first readiness it reports. An IOException in one round is
         * logged and the loop keeps going. Only an interrupt of this thread ends the loop, after
         * which the selector and server channel are closed.
         */
        public void run() {
            Set<SelectionKey> keys;
            SelectionKey key;

            while (!Thread.interrupted()) {
                try {
                    selector.select();
                    keys = selector.selectedKeys();
                    if (keys.isEmpty() == true) {
                        // nothing selected, wait again
                    } else {
                        for (final SelectionKey selectionKey : keys) {
                            key = selectionKey;
                            if (key.isAcceptable()) {
                                System.out.println("KEEEEEEEEEYYYYYYYYYY:ACEPETTABLE");
                                accept(key);
                            } else if (key.isConnectable()) {
                                System.out.println("KEEEEEEEEEYYYYYYYYYY:isConnectable");
                                connect(key);
                            } else if (key.isReadable()) {
                                System.out.println("KEEEEEEEEEYYYYYYYYYY:isReadable");
                                process(key);
                            } else if (key.isWritable()) {
                                System.out.println("KEEEEEEEEEYYYYYYYYYY:isWritable");
                            }
                        }
                        // The selector never removes handled keys from its selected set, so
                        // without this clear the same keys would be dispatched again on the next
                        // round.
                        keys.clear();
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Proxy died.");
                }
            }
            try {
                selector.close();
                serverChannel.close();
            } catch (final IOException e) {
                Log.e(TAG, "Proxy cleanup failed.");
            }
        }

        /**
         * Finishes a pending connect and primes this key's in buffer with OK, flipped for reading.
         * It then crosses the buffers with the peer: this side's out becomes the peer's in and the
         * peer's out becomes this side's in. The peer is armed for read and write, and this key's
         * interest is cleared. Both this key and its peer must carry Attachment objects.
         */
        private void connect(final SelectionKey key) throws IOException {
            final SocketChannel channel = (SocketChannel) key.channel();
            final Attachment attachment = (Attachment) key.attachment();
            channel.finishConnect();
            attachment.in = ByteBuffer.allocate(bufferSize);
            attachment.in.put(OK).flip();
            attachment.out = ((Attachment) attachment.peer.attachment()).in;
            ((Attachment) attachment.peer.attachment()).out = attachment.in;
            attachment.peer.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
            key.interestOps(0);
        }

        /**
         * In non-blocking mode accept returns null when no connection is pending, hence the check.
         * Each client is made non-blocking and registered for reads with no attachment, so the
         * next readable event for it goes to process.
         */
        private void accept(final SelectionKey key) throws IOException {
            final SocketChannel channel = serverChannel.accept();
            reloading = false;
            if (channel != null) {
                channel.configureBlocking(false);
                channel.register(selector, SelectionKey.OP_READ);
            }
        }

        /**
         * Reads until read returns 0, meaning nothing more is available right now, or -1 at end of
         * stream. Each piece is decoded with the platform charset and appended. Only bytes that
         * have already arrived are included, and an empty string results when none have.
         */
        private String buildStringFromRequest(final SelectionKey key)
                throws IOException {
            final StringBuilder reqHead = new StringBuilder();
            SocketChannel channel;
            channel = (SocketChannel) key.channel();
            ByteBuffer keyRead = ByteBuffer.allocateDirect(8192);
            keyRead.clear();
            while (channel.read(keyRead) > 0) {
                keyRead.flip();
                final byte[] bytes = new byte[keyRead.limit()];
                keyRead.get(bytes);
                final String reqString = new String(bytes);
                reqHead.append(reqString);
                keyRead.clear();
            }

            System.out.println("REQ_HEADeRS" + reqHead.toString());

            return reqHead.toString();

        }

        /**
         * The null-keyed field is the status line in HttpURLConnection's header map, so it goes
         * first and is skipped inside the loop. Each named header adds one "name: value" line, and
         * a blank line ends the block.
         */
        private ByteArrayInputStream buildResponseHeadersStream(final HttpURLConnection conn) {
            System.out.println("buildResponseHeadersStream");
            final String statusString = conn.getHeaderField(null);

            final StringBuilder respHead = new StringBuilder();
            respHead.append(statusString + "\r\n");

            for (final String key : conn.getHeaderFields().keySet()) {
                if (key != null) {
                    respHead.append(key + ": " + conn.getHeaderField(key)
                            + "\r\n");
                    System.out.println(key + ":" + conn.getHeaderField(key));
                }
            }

            respHead.append("\r\n");
            System.out.println("builder:" + respHead.toString());
            return new ByteArrayInputStream(respHead.toString().getBytes());
        }

        /**
         * Builds a 206 header whose Content-Length is e_range - b_range + 1. Example: write passes
         * b_range 1000 and responseSize 5000 for both other arguments, giving Content-Length 4001
         * and "Content-Range: bytes 1000-5000/5000".
         */
        private byte[] genResponseHeader(long b_range, long e_range,
                                         long max_bytes) {
            String start = "HTTP/1.1 206 Partial Content\r\n"
                    + "Content-Type: audio/mpeg"
                    + "\r\nContent-Length:"
                    + (e_range - b_range + 1) + "\r\n"
                    + "Connection: keep-alive\r\n"
                    + "Accept-Ranges: bytes\r\n"
                    + "Content-Range: "
                    + String.format(Locale.getDefault(), "bytes %d-%d/%d", b_range, e_range, max_bytes)
                    + "\r\n"
                    + "\r\n" + "";

            return start.getBytes();
        }

        /**
         * Full-body header: 200 OK with the given Content-Length and Connection: close, ended by
         * the blank line.
         */
        private byte[] getHeadersMp3(long len) {
            String start = "HTTP/1.1 200 OK\r\n"
                    + "content-type: audio/mpeg\r\n"
                    + "Accept-Ranges: bytes\r\n"
                    + "Content-Length:"
                    + len + "\r\n";
            start += "Connection: close\r\n";
            start += "\r\n" + "";

            return start.getBytes();
        }

        /**
         * Runs on the selector thread when a client has request bytes. Any running worker is
         * interrupted and its connection closed and cancelled first, so only one stream is served
         * at a time. A request without a parsable GET URL is closed at once. Otherwise this key
         * becomes currentKey and a new worker streams the URL from the requested byte offset.
         */
        private void process(SelectionKey key) throws IOException {
            if (writeWorker != null) {
                writeWorker.interrupt();
                writeWorker = null;
                currentKey.channel().close();
                currentKey.cancel();
            }

            final GetRequest request = new GetRequest(buildStringFromRequest(key));
            if (request.getUrl() == null) {
                key.channel().close();
                key.cancel();
                return;
            }
            SocketChannel channel = (SocketChannel) key.channel();

            requestCount++;

            if (channel.isConnected()) {
                currentKey = key;

                // The arguments travel through RunnableParam's fields. When write returns for any
                // reason, the worker closes the channel and cancels the key itself.
                writeWorker = new Thread(new RunnableParam(channel, request.getUrl().toString(), request.getRange(), key) {
                    @Override
                    public void run() {
                        write(s_channel, s_url, s_b_range);
                        try {
                            s_key.channel().close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        s_key.cancel();
                        System.out.println("WORKER_CLOSE!!!!");
                    }
                });

                writeWorker.start();
            }

            System.out.println("CHANDEL_CLOSE!!!!");
        }

        /**
         * Written only on the selector thread by process; currentKey is the key whose channel gets
         * closed when the next request replaces the worker.
         */
        Thread writeWorker = null;
        private SelectionKey currentKey = null;
        /**
         * Reset to 0 by write whenever it answers a request without a Range header.
         */
        long good_data = 0;

        /**
         * Carries a request's channel, URL, range start and key into a worker thread; its own run
         * does nothing, and process supplies the real body.
         */
        class RunnableParam implements Runnable {
            SocketChannel s_channel;
            String s_url;
            long s_b_range;
            SelectionKey s_key;

            RunnableParam(SocketChannel channel, String url, long b_range, SelectionKey key) {
                s_channel = channel;
                s_url = url;
                s_b_range = b_range;
                s_key = key;
            }

            @Override
            public void run() {

            }
        }

        boolean isServerDefined = false;
        String definedHost = "";
        TLC definedSocketFactory = null;

        private void makeFirstServer(String url) {
            if (isServerDefined) {
                return;
            }

            isServerDefined = true;

            definedHost = url.substring(0, url.indexOf("/", 10));
            try {
                definedSocketFactory = new TLC();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int desiredSize = 117000;

        /**
         * Runs on the worker thread. It gets the parser for url from the cache, or fetches the
         * playlist and its key over one KeepAliveRequest. It then streams segments from the one
         * covering b_range to the end, writing the response header once before the first segment's
         * data.
         */
        private void write(SocketChannel channel, String url, long b_range) {
            MU3Parser mu3 = null;

            boolean isFirstWrite = true;

            ReadRepeater repeater = null;

            KeepAliveRequest keepAliveRequest = null;

            try {
                mu3 = mu3Manager.getMU3Cache(url);
                keepAliveRequest = new KeepAliveRequest(new URL(url));

                System.out.println("STREAMPROXY::::ProxyOpenURL:" + url);
                keepAliveRequest.initConnection();

                if (mu3 == null) {
                    String m3 = keepAliveRequest.request(new URL(url));
                    mu3 = mu3Manager.getMU3(url, m3);
                    mu3.decryptKey = keepAliveRequest.request(new URL(mu3.keyUrl));
                }

                System.out.println("STREAMPROXY::::mu3 - complete");

                int chunk_index = 0;

                // A nonzero range start is mapped to the index of the segment containing that byte
                // offset. A -1 result means no segment matches, so the connection closes and
                // nothing is written.
                if (b_range != 0) {
                    chunk_index = mu3.getChunkIndexBytesOffset((int) b_range);
                    mu3.setPosition(chunk_index);
                } else {
                    mu3.setPosition(0);
                }

                if (chunk_index == -1) {
                    Log.e(TAG, "keepAliveRequest CLOSE");

                    keepAliveRequest.closeConnection();

                    // Every early exit nulls the request after closing it, so the finally block
                    // does not close it a second time.
                    keepAliveRequest = null;

                    return;
                }

                System.out.println("chunk_index:" + chunk_index);

                while (true) {
                    ByteArrayOutputStream o = new ByteArrayOutputStream();

                    String chunkURL = mu3.TSChunkGetURL();

                    int startPos = 0;

                    // Only the first segment of a range request starts mid-segment; later segments
                    // are read from byte 0. Example: an offset of 1000 becomes 1000 - 60 = 940
                    // after the packet step, then 940 - 12 = 928 after the 16-byte step.
                    if (b_range != 0 && isFirstWrite) {
                        startPos = mu3.getOffsetBytes((int) b_range);

                        System.out.println("BYTES_OFFSET:" + startPos);

                        // align to a whole TS packet, then to the AES block size
                        startPos = startPos - (startPos % 188);

                        if (startPos > 0) {
                            int off = startPos % 16;
                            if (off != 0) {
                                startPos = startPos - off;
                            }
                        } else {
                            startPos = 0;
                        }
                    }

                    // The segment bytes are taken from o right after construction, so they are
                    // expected to be in o once the constructor returns.
                    repeater = new ReadRepeater(keepAliveRequest.getSocketFactory(), chunkURL, startPos, o, mu3.TSChunkIsNeedDecode());

                    System.out.println("STREAMPROXY::::endReadyng");

                    byte[] chunk = o.toByteArray();

                    int structLen = 0;

                    // The IV is the parser's current position written as hex, so position 26
                    // becomes "1a". decrypt right-aligns it in 16 zero bytes and decrypts the
                    // whole chunk in place.
                    if (mu3.TSChunkIsNeedDecode()) {
                        int IV = mu3.getPosition();

                        String keyName = mu3.decryptKey;
                        decrypt(chunk, keyName, Integer.toHexString(IV), chunk.length);

                        // Both branches make the same call; its return value is how many leading
                        // bytes of chunk are sent to the client.
                        structLen = Mpegts.clearFixFix(chunk, chunk.length);
                    } else {
                        structLen = Mpegts.clearFixFix(chunk, chunk.length);
                    }

                    // Computed only from the first segment that sees a zero bitrate, then kept on
                    // the shared parser, so later requests for the same playlist skip parsing.
                    if (mu3.bitrate == 0) {
                        FrameParser parsing = new FrameParser(chunk);
                        mu3.bitrate = parsing.bitrate * 1000;
                    }

                    // The header is sent only once per request. A range request gets a 206 built
                    // from b_range and the file size makeFileSize reports; a request without a
                    // range gets a 200 with that size as Content-Length.
                    if (isFirstWrite) {
                        isFirstWrite = false;
                        int responseSize = mu3.makeFileSize();

                        byte[] responseHeaders = new byte[0];
                        if (b_range != 0) {
                            responseHeaders = genResponseHeader(b_range, responseSize, responseSize);
                        } else {
                            responseHeaders = getHeadersMp3(responseSize);
                            good_data = 0;
                        }

                        ByteBuffer bufferResponseHeader = ByteBuffer.allocate(responseHeaders.length);
                        bufferResponseHeader.clear();
                        bufferResponseHeader.put(responseHeaders);

                        bufferResponseHeader.flip();

                        // A non-blocking channel may take only part of the buffer per write, so
                        // the write is repeated until it is drained.
                        while (bufferResponseHeader.hasRemaining()) {
                            channel.write(bufferResponseHeader);
                        }

                        bufferResponseHeader = null;

                        System.out.println("STREAMPROXY::::complete write header");
                    }

                    // Sized exactly to structLen; when that is 0 the buffer is empty and the send
                    // loop below exits after its first write.
                    ByteBuffer bufferResponse = ByteBuffer.allocateDirect(structLen);

                    if (structLen != 0) {
                        bufferResponse.put(chunk, 0, structLen);
                    }

                    bufferResponse.flip();

                    System.out.println("STREAMPROXY::::start write to socket");

                    // A non-blocking write may send only part of the segment, so whatever remains
                    // is retried every 100 ms. Thread.interrupted clears the flag it reads, so an
                    // interrupt from process ends only this loop. The channel that process closes
                    // right afterwards is what stops the stream at the next isOpen check. A closed
                    // channel or a failed write releases the reader and connection and ends the
                    // request.
                    while (!Thread.interrupted()) {
                        if (!channel.isOpen()) {
                            Log.e(TAG, "keepAliveRequest CLOSE");

                            repeater.close();
                            keepAliveRequest.closeConnection();

                            keepAliveRequest = null;

                            return;
                        }
                        try {
                            channel.write(bufferResponse);
                        } catch (Exception e) {
                            e.printStackTrace();

                            Log.e(TAG, "keepAliveRequest CLOSE");

                            repeater.close();
                            keepAliveRequest.closeConnection();

                            keepAliveRequest = null;

                            return;
                        }
                        if (!bufferResponse.hasRemaining() || !channel.isOpen()) {
                            break;
                        }

                        Thread.sleep(100);
                    }

                    // Advances to the next segment; once none are left, the reader and connection
                    // are closed and the response ends.
                    if (mu3.next()) {
                        continue;
                    } else {
                        Log.e(TAG, "keepAliveRequest CLOSE");

                        repeater.close();
                        keepAliveRequest.closeConnection();

                        keepAliveRequest = null;

                        return;
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Write to channel/cache failed.");
            } finally {
                if (keepAliveRequest != null) {
                    Log.e(TAG, "keepAliveRequest CLOSE");
                    if (repeater != null) {
                        repeater.close();
                    }
                    keepAliveRequest.closeConnection();
                }
            }
        }

        final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

        /**
         * Writes two uppercase hex digits per byte, high nibble first, so {0x0A, (byte) 0xFF}
         * becomes "0AFF".
         */
        public String bytesToHex(byte[] bytes) {
            char[] result = new char[bytes.length * 2];
            for( int i = 0; i < bytes.length; i++ ) {
                int unsignedByte = bytes[i] & 0xFF;
                result[ i * 2 ] = HEX_CHARS[ unsignedByte >>> 4 ];
                result[ i * 2 + 1 ] = HEX_CHARS[ unsignedByte & 0x0F ];
            }

            return new String(result);
        }


        /**
         * Parses the raw request text into its target URL, a header map and a hash of the request
         * line plus non-Host header values.
         */
        private class GetRequest {
            private URL url;
            private String requestHash;

            /**
             * Each byte is appended through Integer.toHexString without padding, so 0x0A adds "a"
             * and the result can be shorter than 32 characters. It returns an empty string when
             * MD5 is unavailable.
             */
            public String md5(final String s) {
                final String MD5 = "MD5";
                try {
                    // Create MD5 Hash
                    final MessageDigest digest = java.security.MessageDigest
                            .getInstance(MD5);
                    digest.update(s.getBytes());
                    final byte messageDigest[] = digest.digest();

                    // Create Hex String
                    final StringBuffer hexString = new StringBuffer();
                    for (int i = 0; i < messageDigest.length; i++) {
                        hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
                    }
                    return hexString.toString();

                } catch (final NoSuchAlgorithmException e) {
                    Log.wtf(TAG, "No md5 support. Results unpredictable.");
                }

                return "";
            }

            public GetRequest(final String request) {
                super();
                final StringBuilder b = new StringBuilder();
                String[] fields;
                headers = new HashMap<String, String>();
                for (final String line : request.split("\r\n")) {
                    if (line.startsWith("GET")) {
                        try {
                            url = new URL(line.split(" ")[1].substring(1));
                        } catch (final MalformedURLException e) {
                            Log.e(TAG, "CachedMediaPlayer data source URL is malformed.");
                            url = null;
                        }
                        b.append(line);
                    } else {
                        fields = line.split(":", 2);
                        if (fields.length == 2) {
                            final String field = fields[0].trim();
                            final String value = fields[1].trim();
                            if (!field.equals("Host")) {
                                b.append(value);
                            }
                            headers.put(field, value);
                        }
                    }
                }
                requestHash = md5(b.toString());
            }

            /**
             * Keys are kept exactly as sent, so lookups such as getRange's "Range" are
             * case-sensitive.
             */
            private HashMap<String, String> headers;

            public HashMap<String, String> getHeaders() {
                return headers;
            }

            public URL getUrl() {
                return url;
            }

            public String getHash() {
                return requestHash;
            }

            /**
             * Takes the text between the last "bytes=" and the last "-": "bytes=1000-" and
             * "bytes=1000-1999" both give 1000. A missing header gives 0, so "bytes=0-" is
             * answered the same as a request without a range, with a 200 full response.
             */
            public int getRange() {
                String get = headers.get("Range");
                if (get == null) {
                    return 0;
                } else {
                    int startRange = get.lastIndexOf("bytes=") + 6;
                    int endRange = get.lastIndexOf("-");

                    int range = Integer.valueOf(get.substring(startRange, endRange));

                    return range;
                }
            }
        }
    }

    /**
     * These objects are used by the selector to perform operations on the
     * buffer.
     */
    static class Attachment {
        SelectionKey peer;
        ByteBuffer in;
        ByteBuffer out;
    }

    /**
     * Decrypts the first codeLength bytes of encrypted in place, writing the plaintext back from
     * index 0 of the same array. The result is only in that array, because the return value is
     * null on every path. Any exception, such as a wrong key length or bad padding, is printed and
     * swallowed.
     */
    public static byte[] decryptXF(byte[] encrypted, SecretKeySpec key,
                                   IvParameterSpec iv, int codeLength) {
        try {

            Cipher cipher = getInstanse();
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            System.out.println("decryptXF:" + codeLength);

            cipher.doFinal(encrypted, 0, codeLength, encrypted);

            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * BigInteger's big-endian bytes may carry an extra leading sign byte or exceed 16 bytes, so
     * only the last 16 are kept and shorter values are right-aligned in zeros. "1a" gives a single
     * byte copied to index 15. The key string's UTF-8 bytes are used directly as the AES key, so
     * they must have a valid AES key length, or decryptXF fails and leaves the data as it was.
     */
    public static byte[] decrypt(byte[] encrypted, String key, String iv,
                                 int codeLength) throws UnsupportedEncodingException {
        byte[] ivBytes = (new BigInteger(iv, 16)).toByteArray();

        byte[] ivKey = new byte[16];


        int startIndex = (ivBytes.length > ivKey.length ? ivBytes.length-ivKey.length : 0);
        System.arraycopy(ivBytes, startIndex, ivKey, ivKey.length - ivBytes.length+startIndex, ivBytes.length-startIndex);

        IvParameterSpec ivKeySpec = new IvParameterSpec(ivKey);

        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

        decryptXF(encrypted, secretKey, ivKeySpec, codeLength);

        return null;
    }

    /**
     * Returns a new Cipher on each call, so no cipher state is shared between decryptions or
     * worker threads.
     */
    public static Cipher getInstanse() throws NoSuchPaddingException, NoSuchAlgorithmException {
        return Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

}
