/*
 * Runs one handler on both an HTTPS and an HTTP listener on 127.0.0.1. The handler merges the
 * query and body form fields, with body fields winning on duplicates, and picks the action by the
 * last path segment. It runs that action while holding the State class lock, so two actions never
 * run at once. A returned Raw is sent as it is; anything else is serialized with Gson into
 * resultData under a code-0 status, and a Fail gives code 1 with its message, both with HTTP 200,
 * while an unknown action gives 404. start() resets State and loads stub.jks from State.dir(), and
 * does nothing if the server is already running.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had here: a small server on 127.0.0.1, HTTPS on
 * 8443 and HTTP on 9090. The last part of the path names the action, whatever the host; each
 * answer is computed from the request and the in-memory state seeded from stubs/data, inside the
 * reply envelope {"resultStatus":{"code":0,"messsage":…},"resultData":…}.
 */
public class StandInServer {

    /** One action: its answer becomes resultData; a Fail becomes a refusing resultStatus. */
    public interface Action {
        Object run(Call call) throws Fail;
    }

    /** What a request carries: the form (or query) fields, with "data" read as JSON. */
    public static class Call {
        public final Map<String, String> form;
        public final JsonObject data;

        Call(Map<String, String> form) {
            this.form = form;
            String json = form.get("data");
            this.data = json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        }

        public String get(String key) {
            JsonElement value = data.get(key);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        public String need(String key) throws Fail {
            String value = get(key);
            if (value == null || value.isEmpty()) {
                throw new Fail("缺少参数" + key);
            }
            return value;
        }

        public String token() {
            return form.get("token");
        }
    }

    /** A refused request: code 1 and the message the app shows. */
    public static class Fail extends Exception {
        public Fail(String message) {
            super(message);
        }
    }

    /** A reply that is not the envelope: the bytes as they are, with their content type. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static final Map<String, Action> ACTIONS = new HashMap<String, Action>();
    static final Gson GSON = new Gson();
    private static HttpsServer https;
    private static HttpServer http;

    static {
        ACTIONS.put("basicInfo", call -> {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("preSalePeriod", State.get().settings.get("preSalePeriod").getAsInt());
            info.put("purchasingAmount", State.get().settings.get("purchasingAmount").getAsInt());
            return info;
        });
        TicketActions.register(ACTIONS);
        Account12306Actions.register(ACTIONS);
        GoldActions.register(ACTIONS);
        OtherActions.register(ACTIONS);
        PayActions.register(ACTIONS);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:8443 (https) and :9090 (http)");
    }

    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        State.reset();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(State.dir() + "/stub.jks")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 9090), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", new Handler());
            server.start();
        }
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            http.stop(0);
            https = null;
            http = null;
        }
    }

    static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
            form.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Action action = ACTIONS.get(name);
            Object body;
            if (action == null) {
                send(exchange, 404, "text/plain", ("no action " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject status = new JsonObject();
            JsonObject reply = new JsonObject();
            try {
                synchronized (State.class) {
                    body = action.run(new Call(form));
                }
                if (body instanceof Raw) {
                    send(exchange, 200, ((Raw) body).type, ((Raw) body).body);
                    return;
                }
                status.addProperty("code", 0);
                status.addProperty("messsage", "成功");
                reply.add("resultStatus", status);
                if (body != null) {
                    reply.add("resultData", GSON.toJsonTree(body));
                }
            } catch (Fail fail) {
                status.addProperty("code", 1);
                status.addProperty("messsage", fail.getMessage());
                reply.add("resultStatus", status);
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return result;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
