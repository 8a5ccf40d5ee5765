package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game server: answers HttpApi's login, bind_wechat, profile and wallet requests
 * over HTTP on 127.0.0.1, from users kept in memory. Run: java stubs/server/GameServer.java [port]
 */
public class GameServer {
    public static final int PORT = 8765;

    public static class User {
        public String token = UUID.randomUUID().toString();
        public String inviteCode;
        public String name;
        public String headImageUrl = "";
        public String created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date());
        public int isInvited;
        public String wxId = "";
        public String phoneId = "";
        public String qqId = "";
        public int coins;
        public double money;
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final HttpServer http;

    public GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new GameServer(port);
        System.out.println("Game server stand-in on http://127.0.0.1:" + port + "/");
    }

    public void stop() {
        http.stop(0);
    }

    /** A new guest: its own token, invite code and name, created now, nothing bound, empty wallet. */
    public User newUser() {
        User user = new User();
        user.inviteCode = "PF" + (1000 + users.size());
        user.name = "Guest" + (1000 + users.size());
        users.put(user.token, user);
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        User user = users.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
        String reply;
        if (path.equals("/login")) {
            reply = "{\"code\":0,\"message\":\"ok\",\"data\":{\"token\":" + quote(newUser().token) + "}}";
        } else if (user == null) {
            reply = "{\"code\":40100,\"message\":\"Please log in again\"}";
        } else if (path.equals("/bind_wechat") && query.startsWith("code=")) {
            reply = bind(user, query.substring("code=".length()));
        } else if (path.equals("/profile")) {
            reply = "{\"code\":0,\"data\":{\"head_image_url\":" + quote(user.headImageUrl)
                    + ",\"user_name\":" + quote(user.name) + ",\"invite_code\":" + quote(user.inviteCode)
                    + ",\"wx_id\":" + quote(user.wxId) + ",\"created\":" + quote(user.created)
                    + ",\"is_invited\":" + user.isInvited + ",\"phone_id\":" + quote(user.phoneId)
                    + ",\"qq_id\":" + quote(user.qqId) + "}}";
        } else if (path.equals("/wallet")) {
            reply = String.format(Locale.ROOT, "{\"code\":0,\"data\":{\"current_pig_coin\":%d,\"red_packet\":%s}}",
                    user.coins, user.money);
        } else {
            reply = "{\"code\":40400,\"message\":\"Unknown request\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A WeChat code belongs to one user at most. */
    private String bind(User user, String code) {
        for (User other : users.values()) {
            if (other != user && code.equals(other.wxId)) {
                return "{\"code\":50123,\"message\":\"This WeChat account is bound to another user\"}";
            }
        }
        user.wxId = code;
        return "{\"code\":0,\"message\":\"ok\"}";
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
