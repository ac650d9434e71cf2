/*
 * Stand-in for the Colibri messaging service and its account server, which can't be had here.
 * Plain JDK, for the tests and the README's example; it is not the real service.
 * Start: java stubs/ColibriServer.java PORT APPKEY APPSECRET (listens on 127.0.0.1).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColibriServer {

    private static final int EXPIRES_IN = 7200;

    private static final Pattern STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final HttpServer server;

    private final String credentials;

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    /** Each accepted message, one line each, as printed. */
    public final List<String> received = new CopyOnWriteArrayList<String>();

    public static void main(String[] args) throws IOException {
        ColibriServer server = new ColibriServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Colibri stand-in listening on " + server.baseUrl());
    }

    public ColibriServer(int port, String appKey, String appSecret) throws IOException {
        credentials = "Basic " + Base64.getEncoder()
                .encodeToString((appKey + ":" + appSecret).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth2/token", this::token);
        server.createContext("/colibri/security/sms", exchange -> send(exchange, "sms", "mobiles"));
        server.createContext("/colibri/email", exchange -> send(exchange, "email", "emails"));
        server.createContext("/internal/sms", this::internalSms);
        server.createContext("/internal/mail", this::internalMail);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            respond(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        respond(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":" + EXPIRES_IN + "}");
    }

    private void send(HttpExchange exchange, String kind, String recipientsField) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")
                || !tokens.contains(authorization.substring("Bearer ".length()))) {
            respond(exchange, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        String body = read(exchange);
        List<String> recipients = strings(body, recipientsField);
        String content = string(body, "content");
        if (recipients.isEmpty() || content == null) {
            respond(exchange, 400, "{\"error\":\"" + recipientsField + " and content are required\"}");
            return;
        }
        String subject = string(body, "subject");
        accept(kind + " to " + String.join(",", recipients)
                + (subject == null ? "" : " [" + subject + "]") + ": " + content);
        respond(exchange, 200, "{}");
    }

    private void internalSms(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String content = query.get("content");
        List<String> mobiles = new ArrayList<String>();
        for (String mobile : query.getOrDefault("mobiles", "").split(",")) {
            if (!mobile.trim().isEmpty()) {
                mobiles.add(mobile.trim());
            }
        }
        if (mobiles.isEmpty() || content == null || content.isEmpty()) {
            respond(exchange, 400, "{\"code\":400,\"message\":\"mobiles and content are required\"}");
            return;
        }
        accept("internal sms to " + String.join(",", mobiles) + " from " + query.get("sender")
                + " mode " + query.get("sendMode") + " channel " + query.get("channel") + ": " + content);
        List<String> quoted = new ArrayList<String>();
        for (String mobile : mobiles) {
            quoted.add(quote(mobile));
        }
        String result = "[" + String.join(",", quoted) + "]";
        respond(exchange, 200, "{\"code\":200,\"message\":\"ok\",\"result\":" + quote(result) + "}");
    }

    private void internalMail(HttpExchange exchange) throws IOException {
        String body = read(exchange);
        String receivers = string(body, "receivers");
        if (receivers == null || receivers.trim().isEmpty()) {
            respond(exchange, 400, "{\"error\":\"receivers are required\"}");
            return;
        }
        accept("internal mail to " + receivers + " [" + string(body, "subject") + "]: " + string(body, "content"));
        respond(exchange, "true".equals(query(exchange).get("async")) ? 204 : 200, null);
    }

    private void accept(String line) {
        received.add(line);
        System.out.println(line);
    }

    /** The raw text of a string field of a flat JSON object, or null. */
    private static String string(String json, String field) {
        Matcher matcher = Pattern.compile("\"" + field + "\"\\s*:\\s*" + STRING.pattern()).matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The strings of an array field of a flat JSON object. */
    private static List<String> strings(String json, String field) {
        List<String> values = new ArrayList<String>();
        Matcher array = Pattern.compile("\"" + field + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        if (array.find()) {
            Matcher value = STRING.matcher(array.group(1));
            while (value.find()) {
                values.add(value.group(1));
            }
        }
        return values;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
