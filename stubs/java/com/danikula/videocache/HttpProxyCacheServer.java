// Stand-in for the video cache proxy library (com.danikula:videocache, not served): a loopback HTTP proxy that caches what it serves.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves {@code http://127.0.0.1:port/<encoded url>}: the first request fetches the source and writes it to
 * {@code <cacheDirectory>/<name>.download} while passing it on; once complete the file is renamed to
 * {@code <name>} and every later request is answered from it (with Range support).
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final Pattern RANGE = Pattern.compile("[Rr]ange:\\s*bytes=(\\d+)-");

    private final File cacheRoot;
    private final long maxCacheSize;
    private final FileNameGenerator fileNameGenerator;
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });
    private final ConcurrentHashMap<String, Object> locks = new ConcurrentHashMap<>();

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        maxCacheSize = builder.maxCacheSize;
        fileNameGenerator = builder.fileNameGenerator;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        pool.execute(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    Log.w(TAG, "accept failed", e);
                }
            }
        });
    }

    /** A file URI once the whole source is cached, otherwise the proxy URL that caches it while playing. */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            String request = readHead(s.getInputStream());
            String path = request.split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            Matcher m = RANGE.matcher(request);
            long offset = m.find() ? Long.parseLong(m.group(1)) : 0;
            OutputStream out = s.getOutputStream();
            File file = cacheFile(url);
            Object lock = locks.computeIfAbsent(url, k -> new Object());
            synchronized (lock) {
                if (!file.exists()) {
                    fetch(url, file, offset == 0 ? out : null);
                    if (offset == 0) {
                        return;
                    }
                }
            }
            serveFile(file, offset, out);
        } catch (Exception e) {
            Log.w(TAG, "proxy request failed", e);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            byte[] b = head.toByteArray();
            int n = b.length;
            if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                break;
            }
        }
        return head.toString("UTF-8");
    }

    /** Downloads the whole source into the cache, passing it on to {@code client} if given. */
    private void fetch(String url, File file, OutputStream client) throws IOException {
        File partial = new File(file.getPath() + ".download");
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = conn.getResponseCode();
            if (code != 200) {
                if (client != null) {
                    client.write(("HTTP/1.1 " + code + " Error\r\nContent-Length: 0\r\n\r\n").getBytes("UTF-8"));
                }
                return;
            }
            long length = conn.getContentLengthLong();
            if (client != null) {
                client = writeHeaders(client, 200, 0, length, length, conn.getContentType());
            }
            try (InputStream in = conn.getInputStream(); OutputStream cache = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    cache.write(buffer, 0, n);
                    if (client != null) {
                        try {
                            client.write(buffer, 0, n);
                        } catch (IOException gone) {
                            client = null; // the player went away: keep caching
                        }
                    }
                }
            }
            if (length >= 0 && partial.length() != length || !partial.renameTo(file)) {
                partial.delete();
                return;
            }
            trim();
        } finally {
            conn.disconnect();
        }
    }

    private void serveFile(File file, long offset, OutputStream out) throws IOException {
        long length = file.length();
        file.setLastModified(System.currentTimeMillis());
        writeHeaders(out, offset > 0 ? 206 : 200, offset, length - offset, length,
                URLConnection.guessContentTypeFromName(file.getName()));
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static OutputStream writeHeaders(OutputStream out, int code, long offset, long count, long total,
                                             String type) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(code == 206 ? " PARTIAL CONTENT" : " OK")
                .append("\r\nAccept-Ranges: bytes\r\nConnection: close\r\n");
        if (count >= 0) {
            head.append("Content-Length: ").append(count).append("\r\n");
        }
        if (code == 206) {
            head.append("Content-Range: bytes ").append(offset).append('-').append(total - 1).append('/').append(total).append("\r\n");
        }
        if (type != null) {
            head.append("Content-Type: ").append(type).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes("UTF-8"));
        return out;
    }

    /** Deletes the least recently used cached files while the cache is larger than maxCacheSize. */
    private void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length && total > maxCacheSize; i++) {
            if (!files[i].getName().endsWith(".download")) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }

    public static final class Builder {

        private File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024L;
        private FileNameGenerator fileNameGenerator = url -> String.valueOf(url.hashCode());

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
