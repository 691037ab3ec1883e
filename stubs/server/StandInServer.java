// Stand-in for the app's backend and its speed-test server, which can't be had here: a small JDK
// HTTP server on this machine. Start it with: java -cp app/target/classes server.StandInServer [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private final HttpServer http;
    private final Map<String, String> codes = new HashMap<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final Random random = new Random();
    private final AtomicLong uploaded = new AtomicLong();

    /** Listens on the loopback address; port 0 takes a free one. */
    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/ping", exchange -> send(exchange, 200, "text/plain", "pong".getBytes(StandardCharsets.UTF_8)));
        http.createContext("/upload", exchange -> {
            long bytes = exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
            uploaded.addAndGet(bytes);
            send(exchange, 200, "text/plain", Long.toString(bytes).getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/sms/send", exchange -> {
            String phone = query(exchange.getRequestURI()).getOrDefault("phone", "");
            if (!phone.matches("1[3-9]\\d{9}")) {
                answer(exchange, 400, "手机号码格式错误", "null");
                return;
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            synchronized (codes) {
                codes.put(phone, code);
            }
            System.out.println("SMS to " + phone + ": " + code);
            answer(exchange, 200, "success", "\"sent\"");
        });
        http.createContext("/login", exchange -> {
            Map<String, String> values = query(exchange.getRequestURI());
            String phone = values.getOrDefault("phone", "");
            String code;
            synchronized (codes) {
                code = codes.get(phone);
                if (code != null && code.equals(values.get("code"))) codes.remove(phone);
            }
            if (code == null || !code.equals(values.get("code"))) {
                answer(exchange, 400, "验证码错误", "null");
                return;
            }
            answer(exchange, 200, "success", "{\"phone\":\"" + phone + "\",\"token\":\"" + UUID.randomUUID() + "\"}");
        });
        http.createContext("/feedback", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (field(body, "content").isEmpty() || field(body, "contactInformation").isEmpty()) {
                answer(exchange, 400, "反馈内容或联系方式为空", "null");
                return;
            }
            synchronized (feedbacks) {
                feedbacks.add(body);
            }
            answer(exchange, 200, "success", "\"提交成功，感谢您的反馈\"");
        });
        http.start();
    }

    /** The code last sent to the phone, as its SMS would show it. */
    public String codeFor(String phone) {
        synchronized (codes) {
            return codes.get(phone);
        }
    }

    /** How many bytes the speed test's uploads have brought, all told. */
    public long uploaded() {
        return uploaded.get();
    }

    /** Every stored feedback, as the JSON it arrived in. */
    public List<String> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1).trim() : "";
    }

    /** Answers in the backend's envelope: code, message and the data as JSON. */
    private static void answer(HttpExchange exchange, int code, String message, String data) throws IOException {
        String json = "{\"code\":" + code + ",\"message\":\"" + message + "\",\"data\":" + data + "}";
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> values = new HashMap<>();
        String query = uri.getRawQuery();
        if (query == null) return values;
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(java.net.URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                parts.length > 1 ? java.net.URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getRequestBody().close();
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in server at " + server.url());
    }
}
