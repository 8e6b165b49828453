// Content-server stand-in: an HTTP server on loopback answering the app's GET {code,message,data} and POST {retcode,msg,data} requests, the update check, feedback and media, all computed from the catalogue.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

    private static final int PAGE_SIZE = 12;
    private static final int TOPIC_PAGE_SIZE = 4;
    private static final Pattern MEDIA = Pattern.compile("/media/(cover|image|icon|video|apk)/([^/]+)\\.(png|mp4|apk)");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Catalogue catalogue;
    private final HttpServer http;
    private final ExecutorService workers;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private ContentServer(Catalogue catalogue, HttpServer http) {
        this.catalogue = catalogue;
        this.http = http;
        this.workers = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "content-server");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /** Starts on a free loopback port with the catalogue under stubs/content (or the videopaper.content folder). */
    public static ContentServer start() throws IOException {
        return start(new File(System.getProperty("videopaper.content", "stubs/content"), "catalogue.json"), 0);
    }

    public static ContentServer start(File catalogueFile, int port) throws IOException {
        final ContentServer server = new ContentServer(Catalogue.read(catalogueFile),
                HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.http.setExecutor(server.workers);
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        // The dispatcher thread takes its daemon flag from the thread that starts it: a daemon, so it never holds the JVM.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.http.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    /** e.g. http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /** Every request so far, as "METHOD path?query". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Every feedback post so far: its form fields, and "file:NAME" = file name and size for each file. */
    public List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        try {
            Map<String, String> query = parseQuery(rawQuery);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl() : "http://" + host;
            Matcher media = MEDIA.matcher(path);
            Object reply;
            if (media.matches()) {
                media(exchange, media.group(1), media.group(2));
                return;
            } else if (path.endsWith(".php")) {
                reply = php(exchange, query, base);
            } else if (path.startsWith("/api/")) {
                Object data = newApi(path, query, base);
                reply = data == null ? null : envelope("retcode", 2000000, "msg", "ok", data);
            } else {
                reply = null;
            }
            if (reply == null) {
                sendText(exchange, 404, "text/plain; charset=utf-8", "not found: " + path);
            } else {
                sendText(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply));
            }
        } catch (Exception e) {
            try {
                sendText(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
            } catch (IOException alreadyAnswering) {
                // the client went away mid-body (a paused download): nothing more to say
            }
        } finally {
            exchange.close();
        }
    }

    /** GET …/*.php?do=NAME: the {code,message,data} envelope. */
    private Object php(HttpExchange exchange, Map<String, String> q, String base) throws IOException {
        String action = q.containsKey("do") ? q.get("do") : "";
        int page = Math.max(1, number(q.get("page"), 1));
        String id = q.get("id");
        Object data;
        switch (action) {
            case "Main":
                data = main(base);
                break;
            case "Update":
                Catalogue.Release release = catalogue.release;
                if (release == null || number(q.get("version_code"), 0) >= release.version_code) {
                    return envelope("code", 304, "message", "已经是最新版本", null);
                }
                String apk = base + "/media/apk/" + release.version_code + ".apk";
                data = map("version_code", release.version_code, "version_name", release.version_name,
                        "notification", release.notification, "url", apk, "file", apk, "markets", "",
                        "force", release.force);
                break;
            case "Feedback":
                Map<String, String> fields = readForm(exchange);
                feedback.add(fields);
                data = map("id", feedback.size());
                break;
            case "Search.Hot":
                List<Object> hot = new ArrayList<>();
                for (String tag : catalogue.hotTags(10)) {
                    hot.add(map("tagname", tag));
                }
                data = map("hot", hot);
                break;
            case "Video.Newest.ShowList":
                data = page(Catalogue.sorted(catalogue.videos, Catalogue.NEWEST), page, true, base);
                break;
            case "Wallpaper.Newest.ShowList":
                data = page(Catalogue.sorted(catalogue.wallpapers, Catalogue.NEWEST), page, false, base);
                break;
            case "Video.Category.GetList":
                data = tags(catalogue.videoCategories);
                break;
            case "Wallpaper.Category.GetList":
                data = tags(catalogue.wallpaperCategories);
                break;
            case "Video.Category.SubList":
                data = subTags(Catalogue.findTag(catalogue.videoCategories, id), "Video", base);
                break;
            case "Wallpaper.Category.SubList":
                data = subTags(Catalogue.findTag(catalogue.wallpaperCategories, id), "Wallpaper", base);
                break;
            case "Video.Category.ShowList":
                data = page(Catalogue.bySubTag(catalogue.videos, id, q.get("order")), page, true, base);
                break;
            case "Wallpaper.Category.ShowList":
                data = page(Catalogue.bySubTag(catalogue.wallpapers, id, q.get("order")), page, false, base);
                break;
            case "Wallpaper.Topic.GetList":
                data = topics(catalogue.wallpaperTopics, catalogue.wallpapers, page, false, base);
                break;
            case "Wallpaper.Topic.ShowList":
                data = page(Catalogue.byTopic(catalogue.wallpapers,
                        Catalogue.findTopic(catalogue.wallpaperTopics, id)), page, false, base);
                break;
            case "Video.Search.ShowList":
                data = page(Catalogue.search(catalogue.videos, q.get("keyword")), page, true, base);
                break;
            case "Wallpaper.Search.ShowList":
                data = page(Catalogue.search(catalogue.wallpapers, q.get("keyword")), page, false, base);
                break;
            default:
                return null;
        }
        return envelope("code", 200, "message", "ok", data);
    }

    /** POST /api/…?page=N[&id=TOPIC]: the data of the {retcode,msg,data} envelope. */
    private Object newApi(String path, Map<String, String> q, String base) {
        int page = Math.max(1, number(q.get("page"), 1));
        switch (path) {
            case "/api/home/video/newest":
                return page(Catalogue.sorted(catalogue.videos, Catalogue.NEWEST), page, true, base);
            case "/api/product/main":
                return page(Catalogue.vip(catalogue.videos), page, true, base);
            case "/api/topic/video/main":
                return topics(catalogue.videoTopics, catalogue.videos, page, true, base);
            case "/api/topic/video/detail":
                return page(Catalogue.byTopic(catalogue.videos,
                        Catalogue.findTopic(catalogue.videoTopics, q.get("id"))), page, true, base);
            default:
                return null;
        }
    }

    /** The Main config: channels, and the search settings (hint and hot words from the hottest tags). */
    private Object main(String base) {
        String api = base + "/v4/api.php?do=";
        List<String> hot = catalogue.hotTags(6);
        return map("channel", map(
                        "commond", map("name", "最新", "targetUrl", api + "Video.Newest.ShowList"),
                        "category", map("name", "分类", "targetUrl", api + "Video.Category.GetList"),
                        "topic", map("name", "专题", "targetUrl", api + "Wallpaper.Topic.GetList")),
                "search", map("placeholder", hot.isEmpty() ? "" : hot.get(0), "hotWords", hot, "prefix", "",
                        "topUrl", api + "Search.Hot"));
    }

    /** {list:[…page…], meta:{page,pages}}; a page past the end holds an empty list. */
    private Map<String, Object> page(List<Catalogue.Item> items, int page, boolean video, String base) {
        List<Object> list = new ArrayList<>();
        for (Catalogue.Item item : slice(items, page, PAGE_SIZE)) {
            list.add(item(item, video, base));
        }
        return map("list", list, "meta", meta(items.size(), page, PAGE_SIZE));
    }

    /** {id,title,cover:{url,width,height},src:{url,size}}: a video's src is its file, a wallpaper's its full image. */
    private Map<String, Object> item(Catalogue.Item item, boolean video, String base) {
        Object src = video
                ? map("url", base + "/media/video/" + item.id + ".mp4", "size", Media.fileSize(item.id))
                : map("url", base + "/media/image/" + item.id + ".png", "size", Media.png(item.id, 720, 1280).length);
        return map("id", item.id, "title", item.title,
                "cover", map("url", base + "/media/cover/" + item.id + ".png", "width", 360, "height", 640),
                "src", src);
    }

    /** {list:[{id,title,cover,show:[first three items]}], meta:{page,pages}} */
    private Object topics(List<Catalogue.Topic> topics, List<Catalogue.Item> items, int page, boolean video, String base) {
        List<Object> list = new ArrayList<>();
        for (Catalogue.Topic topic : slice(topics, page, TOPIC_PAGE_SIZE)) {
            List<Object> show = new ArrayList<>();
            for (Catalogue.Item item : slice(Catalogue.byTopic(items, topic), 1, 3)) {
                show.add(item(item, video, base));
            }
            list.add(map("id", topic.id, "title", topic.title,
                    "cover", map("url", base + "/media/cover/" + topic.id + ".png", "width", 360, "height", 640),
                    "show", show));
        }
        return map("list", list, "meta", meta(topics.size(), page, TOPIC_PAGE_SIZE));
    }

    /** {list:[{id,name}]} */
    private Object tags(List<Catalogue.Tag> categories) {
        List<Object> list = new ArrayList<>();
        for (Catalogue.Tag category : categories) {
            list.add(map("id", category.id, "name", category.name));
        }
        return map("list", list);
    }

    /** {list:[{id,name,desc,icon,url}]}: url is the sub-tag's hot list (add &order=new for the newest). */
    private Object subTags(Catalogue.Tag category, String kind, String base) {
        List<Object> list = new ArrayList<>();
        if (category != null) {
            for (Catalogue.Tag sub : category.subs) {
                list.add(map("id", sub.id, "name", sub.name, "desc", sub.desc,
                        "icon", base + "/media/icon/" + sub.id + ".png",
                        "url", base + "/v4/api.php?do=" + kind + ".Category.ShowList&id=" + sub.id));
            }
        }
        return map("list", list);
    }

    private void media(HttpExchange exchange, String kind, String id) throws IOException {
        if (kind.equals("apk")) {
            if (catalogue.release == null || !id.equals(String.valueOf(catalogue.release.version_code))) {
                sendText(exchange, 404, "text/plain", "no such release");
            } else {
                Media.send(exchange, "application/vnd.android.package-archive", Media.fileSize("apk" + id), null, "apk" + id);
            }
        } else if (kind.equals("video") ? catalogue.findItem(id) == null : !catalogue.hasImage(id)) {
            sendText(exchange, 404, "text/plain", "no such media");
        } else if (kind.equals("video")) {
            Media.send(exchange, "video/mp4", Media.fileSize(id), null, id);
        } else {
            int[] size = kind.equals("icon") ? new int[]{96, 96} : kind.equals("image") ? new int[]{720, 1280} : new int[]{360, 640};
            byte[] png = Media.png(id, size[0], size[1]);
            Media.send(exchange, "image/png", png.length, png, id);
        }
    }

    /** The fields of a multipart/form-data body (files as "file:NAME" = "filename,size"), else the whole body as "body". */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        String body = bytes.toString("ISO-8859-1");
        Map<String, String> fields = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            fields.put("body", utf8(body));
            return fields;
        }
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (file.find()) {
                fields.put("file:" + name.group(1), file.group(1) + "," + content.length());
            } else {
                fields.put(name.group(1), utf8(content));
            }
        }
        return fields;
    }

    private static String utf8(String latin1) throws UnsupportedEncodingException {
        return new String(latin1.getBytes("ISO-8859-1"), "UTF-8");
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static Object meta(int total, int page, int size) {
        return map("page", page, "pages", (total + size - 1) / size);
    }

    private static Map<String, Object> envelope(String codeName, int code, String messageName, String message, Object data) {
        return map(codeName, code, messageName, message, "data", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Query parameters, decoded as UTF-8; the first value of a repeated name wins. */
    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!query.containsKey(name)) query.put(name, value);
        }
        return query;
    }

    private static void sendText(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
