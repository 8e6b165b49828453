// Content-server stand-in: media drawn from the catalogue (one solid-colour PNG per id, deterministic bytes for videos and the APK), served with Range support.
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Media {

    static final String LAST_MODIFIED = "Tue, 01 Jan 2019 00:00:00 GMT";

    private static final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    /** A solid-colour PNG of w x h pixels, its colour taken from the id. */
    static byte[] png(String id, int w, int h) {
        String key = id + "@" + w + "x" + h;
        byte[] png = pngs.get(key);
        if (png == null) {
            png = drawPng(colour(id), w, h);
            pngs.put(key, png);
        }
        return png;
    }

    /** A hue from the id's hash, at a saturation and brightness that keep white text readable on it. */
    static int colour(String id) {
        float hue = ((id.hashCode() * 2654435761L) & 0xffffffffL) % 360 / 60f;
        int sector = (int) hue;
        float f = hue - sector, v = 0.8f, p = v * 0.45f, q = v * (1 - 0.55f * f), t = v * (1 - 0.55f * (1 - f));
        float[][] rgb = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        float[] c = rgb[sector % 6];
        return ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
    }

    private static byte[] drawPng(int rgb, int w, int h) {
        try {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
            for (int y = 0; y < h; y++) {
                deflater.write(row);
            }
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
            putInt(header, 0, w);
            putInt(header, 4, h);
            chunk(out, "IHDR", header);
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(typeBytes);
        out.write(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum);
    }

    private static void putInt(byte[] target, int offset, int value) {
        target[offset] = (byte) (value >>> 24);
        target[offset + 1] = (byte) (value >>> 16);
        target[offset + 2] = (byte) (value >>> 8);
        target[offset + 3] = (byte) value;
    }

    /** Length of the generated file for a seed: 200 000 to 300 000 bytes. */
    static long fileSize(String seed) {
        return 200000 + (seed.hashCode() & 0x7fffffff) % 100000;
    }

    /** Byte number i of the generated file for a seed. */
    static byte fileByte(String seed, long i) {
        return (byte) ((i ^ (i >>> 8)) * 31 + seed.hashCode());
    }

    /** Sends a body of the given length, or the part a "Range: bytes=N-[M]" header asks for. */
    static void send(HttpExchange exchange, String type, long length, byte[] bytes, String seed) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Last-Modified", LAST_MODIFIED);
        exchange.getResponseHeaders().set("ETag", "\"" + seed + "-" + length + "\"");
        if (LAST_MODIFIED.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        long start = 0, end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.replaceAll("\\s", "").matches("bytes=\\d*-\\d*")) {
            String[] bounds = range.replaceAll("\\s", "").substring(6).split("-", -1);
            if (bounds[0].isEmpty()) {
                start = Math.max(0, length - Long.parseLong(bounds[1]));
            } else {
                start = Long.parseLong(bounds[0]);
                if (!bounds[1].isEmpty()) end = Math.min(end, Long.parseLong(bounds[1]));
            }
            if (start >= length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, count);
        OutputStream out = exchange.getResponseBody();
        if (bytes != null) {
            out.write(bytes, (int) start, (int) count);
        } else {
            byte[] buffer = new byte[8192];
            for (long at = start; at <= end; ) {
                int n = (int) Math.min(buffer.length, end - at + 1);
                for (int i = 0; i < n; i++) {
                    buffer[i] = fileByte(seed, at + i);
                }
                out.write(buffer, 0, n);
                at += n;
            }
        }
        out.close();
    }
}
