package stubs.shop;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shop's server (Constants.BASE_URL) on this machine: the three ServiceApi calls
 * and the APK download, under the base path /cdds-web/. Its customers and current version are the
 * files customers.json and version.json in its data folder, read at each request; the SMS codes
 * that it makes are kept in memory and printed on its console, where the SMS would go.
 */
public class ShopServer {
    private static final String BASE = "/cdds-web/";
    private final File data;
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private HttpServer server;

    public ShopServer(File data) {
        this.data = data;
    }

    /** Listens on the loopback address at the port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange, exchange.getRequestURI().getPath().substring(BASE.length()));
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        File download = new File(data, parts[parts.length - 1]);
        if (path.equals("api/tldIdentifyCode/getByMobile") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String mobile = form.get("mobile");
            if (mobile == null || mobile.isEmpty()) {
                json(exchange, 0, "手机号不能为空", null);
                return;
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            System.out.println("SMS to " + mobile + ": " + code);
            json(exchange, 1, "验证码已发送", null);
        } else if (path.startsWith("api/basCustomer/selectCustomer/") && parts.length == 6) {
            Map<String, Object> customer = customer(parts[3], parts[4]);
            if (customer == null) {
                json(exchange, -1, "用户不存在", null);
            } else if (!parts[5].equals(codes.get(parts[3]))) {
                json(exchange, -2, "验证码错误", null);
            } else {
                json(exchange, 1, "登录成功", customer);
            }
        } else if (path.equals("appVersionInfo/getAppVersionInfo")) {
            Map<String, String> version = gson.fromJson(text("version.json"),
                    new TypeToken<LinkedHashMap<String, String>>() {
                    }.getType());
            version.put("downPath", "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE
                    + "download/" + version.remove("apk"));
            json(exchange, 1, "", version);
        } else if (path.startsWith("download/") && download.isFile()) {
            byte[] apk = Files.readAllBytes(download.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    /** The customer with this mobile in this system account, or null. */
    private Map<String, Object> customer(String mobile, String sysAccount) throws IOException {
        List<Map<String, Object>> customers = gson.fromJson(text("customers.json"),
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        for (Map<String, Object> customer : customers) {
            if (mobile.equals(customer.get("mobile")) && sysAccount.equals(customer.get("sysAccount"))) {
                return customer;
            }
        }
        return null;
    }

    private void json(HttpExchange exchange, int resultCode, String message, Object result) throws IOException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("resultCode", resultCode);
        body.put("message", message);
        body.put("result", result);
        body.put("errorMsg", resultCode == 1 ? "" : message);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private String text(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
