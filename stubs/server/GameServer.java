/*
 * Serves every path on the loopback address from one handler: /login creates a guest and returns
 * its token, and other paths need a known token header, else code 40100. bind_wechat takes the
 * code= query and refuses a WeChat id bound to another user with 50123; profile and wallet reply
 * with all public User fields; anything else gets 40400. Each reply is sent with HTTP status 200.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game server: answers HttpApi's login, bind_wechat, profile and wallet requests
 * over HTTP on 127.0.0.1, from users kept in memory. Run: java stubs/server/GameServer.java
 */
public class GameServer {
    public static final int PORT = 8765;

    /** Field names are the replies' JSON keys. */
    public static class User {
        public String token = UUID.randomUUID().toString();
        public String invite_code;
        public String user_name;
        public String head_image_url = "";
        public String created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date());
        public int is_invited;
        public String wx_id = "";
        public String phone_id = "";
        public String qq_id = "";
        public int current_pig_coin;
        public double red_packet;
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final HttpServer http;

    public GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new GameServer(PORT);
    }

    public void stop() {
        http.stop(0);
    }

    /** A new guest: its own token, invite code and name, created now, nothing bound, empty wallet. */
    public User newUser() {
        User user = new User();
        user.invite_code = user.token.substring(0, 6).toUpperCase();
        user.user_name = "Guest " + user.invite_code;
        users.put(user.token, user);
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        User user = users.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
        String reply;
        if (path.equals("/login")) {
            reply = "{\"code\":0,\"data\":{\"token\":" + quote(newUser().token) + "}}";
        } else if (user == null) {
            reply = reply(40100, "Please log in again");
        } else if (path.equals("/bind_wechat") && query.startsWith("code=")) {
            reply = bind(user, query.substring("code=".length()));
        } else if (path.equals("/profile") || path.equals("/wallet")) {
            StringJoiner data = new StringJoiner(",", "{\"code\":0,\"data\":{", "}}");
            for (Field field : User.class.getFields()) {
                Object value;
                try {
                    value = field.get(user);
                } catch (IllegalAccessException e) {
                    throw new IOException(e);
                }
                data.add(quote(field.getName()) + ":" + (value instanceof String ? quote((String) value) : value));
            }
            reply = data.toString();
        } else {
            reply = reply(40400, "Unknown request");
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String bind(User user, String code) {
        for (User other : users.values()) {
            if (other != user && code.equals(other.wx_id)) {
                return reply(50123, "This WeChat account is bound to another user");
            }
        }
        user.wx_id = code;
        return reply(0, "ok");
    }

    private static String reply(int code, String message) {
        return "{\"code\":" + code + ",\"message\":" + quote(message) + "}";
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
