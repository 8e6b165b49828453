package com.jalmelio.filedownload;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test data: serves random bytes at /file.bin with byte ranges, and can cut or hold back its
 * next answers half-way to interrupt a download.
 */
public class RangeServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    public final byte[] data;
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    /** This many next answers stop after half their body. */
    public final AtomicInteger cutNext = new AtomicInteger();
    /** When set, the next answer sends half its body, then waits for it to open. */
    public volatile CountDownLatch gate;
    private final HttpServer server;

    public RangeServer(int size) throws IOException {
        data = new byte[size];
        new Random(size).nextBytes(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int start = 0;
            int end = data.length - 1;
            Matcher m = range == null ? null : RANGE.matcher(range);
            if (m != null && m.matches()) {
                start = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) {
                    end = Math.min(end, Integer.parseInt(m.group(2)));
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            }
            exchange.sendResponseHeaders(m != null && m.matches() ? 206 : 200, end - start + 1);
            OutputStream out = exchange.getResponseBody();
            int half = (end - start + 1) / 2;
            out.write(data, start, half);
            out.flush();
            CountDownLatch waitFor = gate;
            gate = null;
            if (cutNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                exchange.close();
                return;
            }
            try {
                if (waitFor != null) {
                    waitFor.await();
                }
                out.write(data, start + half, end - start + 1 - half);
            } catch (InterruptedException | IOException ignored) {
                // the client went away
            }
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
    }

    public void stop() {
        server.stop(0);
    }
}
