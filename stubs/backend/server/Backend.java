// Stand-in for the app's servers: an HTTP server (reached through the http.proxyHost /
// http.proxyPort settings) and an FTP server, both on 127.0.0.1, answering from the data in
// stubs/backend/data and from the shops registered while it runs.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import diy.auto.com.bean.CarShop;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class Backend {
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final int PAGE_SIZE = 10;
    private static final String[] PROPERTIES = {
        "http.proxyHost", "http.proxyPort", "shop.ftp.host", "shop.ftp.port"};

    private final Path data = Paths.get("stubs/backend/data").toAbsolutePath();
    private final List<JSONObject> shops = new ArrayList<>();
    private final List<JSONObject> taobao = new ArrayList<>();
    private final Path ftpRoot;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final FtpServer ftp;
    private final int ftpPort;

    private Backend() throws Exception {
        read("shops.json").forEach(shop -> shops.add((JSONObject) shop));
        read("taobao.json").forEach(shop -> taobao.add((JSONObject) shop));
        ftpRoot = Files.createTempDirectory("shop-ftp");
        Files.createDirectories(ftpRoot.resolve("default/_CONSOLE/reg"));

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("www");
        user.setPassword("FTP_PASSWORD");
        user.setHomeDirectory(ftpRoot.toString());
        user.setAuthorities(List.of(new WritePermission()));
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        ftp.start();
        ftpPort = factory.getListener("default").getPort();

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts both servers and points the app's HTTP requests and FTP upload at them. */
    public static Backend start() {
        try {
            Backend backend = new Backend();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.http.getAddress().getPort()));
            System.setProperty("shop.ftp.host", "127.0.0.1");
            System.setProperty("shop.ftp.port", String.valueOf(backend.ftpPort));
            return backend;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend did not start", e);
        }
    }

    /** Stops both servers, clears the properties start() set and removes the FTP folder. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        ftp.stop();
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
        try (Stream<Path> files = Files.walk(ftpRoot)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** The car shops in the store now, the registered ones included. */
    public synchronized List<CarShop> shops() {
        return JSON.parseArray(JSON.toJSONString(shops), CarShop.class);
    }

    private JSONArray read(String name) throws IOException {
        String text = new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
        return JSON.parseObject(text, Feature.OrderedField).getJSONArray("shops");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/china/") && "wheel".equals(query.get("class"))) {
                wheels(exchange, query.get("name"));
            } else if (path.equals("/china/") && query.containsKey("range")) {
                send(exchange, 200, JSON_TYPE, JSON.toJSONString(shopList()));
            } else if (path.equals("/taobao/") && query.containsKey("page")) {
                send(exchange, 200, JSON_TYPE, JSON.toJSONString(taobaoList(query)));
            } else if (path.equals("/getRegInfo.php")) {
                register(exchange, query);
            } else if (path.startsWith("/_CONSOLE/")) {
                file(exchange, path, ftpRoot.resolve("default"), data);
            } else if (path.startsWith("/china/") || path.startsWith("/taobao/")) {
                file(exchange, path, data);
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    /** The shops as the app gets them: every stored field but the wheel folder. */
    private synchronized List<JSONObject> shopList() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject shop : shops) {
            JSONObject copy = shop.clone();
            copy.remove("folder");
            list.add(copy);
        }
        return list;
    }

    private synchronized JSONObject findShop(String name) {
        return shops.stream().filter(shop -> shop.getString("name").equals(name)).findFirst().orElse(null);
    }

    private void wheels(HttpExchange exchange, String name) throws IOException {
        JSONObject shop = findShop(name);
        if (shop == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "no such shop");
            return;
        }
        String folder = shop.getString("folder");
        String[] files = folder == null ? null : data.resolve("china/" + folder + "/wheel").toFile().list();
        List<String> images = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        images.sort(null);
        JSONObject answer = new JSONObject(true);
        answer.put("location", folder == null ? "" : folder);
        answer.put("images", images);
        send(exchange, 200, JSON_TYPE, answer.toJSONString());
    }

    /** One page of the online shops whose name or message holds keys; name and message URL-encoded. */
    private List<JSONObject> taobaoList(Map<String, String> query) {
        String keys = query.getOrDefault("keys", "").trim();
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject shop : taobao) {
            String name = shop.getString("name");
            String message = shop.getString("message");
            if (name.contains(keys) || message.contains(keys)) {
                JSONObject copy = shop.clone();
                copy.put("name", URLEncoder.encode(name, StandardCharsets.UTF_8));
                copy.put("message", URLEncoder.encode(message, StandardCharsets.UTF_8));
                hits.add(copy);
            }
        }
        String page = query.get("page");
        int from = (page.matches("[1-9][0-9]{0,5}") ? Integer.parseInt(page) - 1 : 0) * PAGE_SIZE;
        return from >= hits.size() ? new ArrayList<>() : hits.subList(from, Math.min(from + PAGE_SIZE, hits.size()));
    }

    private void register(HttpExchange exchange, Map<String, String> query) throws IOException {
        JSONObject shop = new JSONObject(true);
        shop.put("name", query.getOrDefault("name", "").trim());
        putIfPresent(shop, "address", query.get("address"));
        shop.put("locations", query.getOrDefault("location", ""));
        putIfPresent(shop, "logourl", query.get("logourl"));
        putIfPresent(shop, "tel", query.get("tel"));
        if (shop.getString("name").isEmpty() || !isLocation(shop.getString("locations"))) {
            answer(exchange, 400, 0, "名称或位置无效");
        } else if (!add(shop)) {
            answer(exchange, 409, 0, "商家已存在");
        } else {
            answer(exchange, 200, 1, "注册成功");
        }
    }

    private synchronized boolean add(JSONObject shop) {
        return findShop(shop.getString("name")) == null && shops.add(shop);
    }

    private static void answer(HttpExchange exchange, int status, int result, String message) throws IOException {
        JSONObject answer = new JSONObject(true);
        answer.put("result", result);
        answer.put("message", message);
        send(exchange, status, JSON_TYPE, answer.toJSONString());
    }

    private static void putIfPresent(JSONObject shop, String key, String value) {
        if (value != null && !value.isEmpty()) {
            shop.put(key, value);
        }
    }

    /** "longitude,latitude", both numbers. */
    private static boolean isLocation(String location) {
        String[] parts = location.split(",");
        try {
            return parts.length == 2 && Double.isFinite(Double.parseDouble(parts[0]))
                    && Double.isFinite(Double.parseDouble(parts[1]));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Serves path from the first root that holds it. */
    private static void file(HttpExchange exchange, String path, Path... roots) throws IOException {
        for (Path root : roots) {
            Path file = root.resolve(path.substring(1));
            if (!path.contains("..") && Files.isRegularFile(file)) {
                String name = file.getFileName().toString().toLowerCase();
                String type = name.endsWith(".png") ? "image/png"
                        : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                        : "application/octet-stream";
                send(exchange, 200, type, Files.readAllBytes(file));
                return;
            }
        }
        send(exchange, 404, "text/plain; charset=utf-8", "not found");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** Query parameters, decoded as UTF-8 whether the client sent them %-encoded or raw. */
    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)),
                        eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    private static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                bytes.write(' ');
            } else if (c < 0x80) {
                bytes.write(c);
            } else {
                int codePoint = s.codePointAt(i);
                bytes.writeBytes(new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(codePoint) - 1;
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
