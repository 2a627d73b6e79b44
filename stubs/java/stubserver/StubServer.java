// A stand-in for the app's backend web service, for tests and local runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    static final String BASE = "/ResearchMobileWrapper/Services/ResearchWrapperService.svc/";
    public final JSONObject data;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Long> ids = new HashMap<>();
    private final long seedMax;

    public interface Handler { String handle(Req r) throws Exception; }

    public static final class Req {
        public final String method, path, body, token;
        public final List<String> args;
        public final Map<String, String> query;

        Req(String method, String path, String body, String token, List<String> args, Map<String, String> query) {
            this.method = method; this.path = path; this.body = body; this.token = token; this.args = args; this.query = query;
        }

        public String arg(int i) { return i < args.size() ? args.get(i) : ""; }

        public JSONObject json() throws JSONException { return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body); }
    }

    private StubServer(int port) throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        seedMax = maxId(data, null);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer(port);
        AccountRoutes.register(s);
        ResearchRoutes.register(s);
        MeetingRoutes.register(s);
        EventRoutes.register(s);
        s.http.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + BASE; }

    public void stop() { http.stop(0); }

    public static void main(String[] a) throws Exception {
        System.out.println(start(a.length > 0 ? Integer.parseInt(a[0]) : 8080).baseUrl());
    }

    public void route(String name, Handler h) { routes.put(name, h); }

    private void serve(HttpExchange x) {
        int code = 200;
        String reply;
        try {
            String raw = x.getRequestURI().getRawPath();
            if (!raw.startsWith(BASE)) throw new IllegalStateException();
            List<String> seg = new ArrayList<>();
            for (String p : raw.substring(BASE.length()).split("/", -1)) seg.add(URLDecoder.decode(p.replace("+", "%2B"), "UTF-8"));
            Handler h = null;
            int n = seg.size();
            for (; n > 0 && h == null; n--) h = routes.get(String.join("/", seg.subList(0, n)));
            Map<String, String> query = new LinkedHashMap<>();
            String q = x.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                String[] p = kv.split("=", 2);
                query.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
            if (h == null) { code = 404; reply = fail("Unknown method"); }
            else {
                Req r = new Req(x.getRequestMethod(), raw, new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                        x.getRequestHeaders().getFirst("Token"), new ArrayList<>(seg.subList(n + 1, seg.size())), query);
                try {
                    synchronized (this) { reply = h.handle(r); }
                } catch (Exception e) { code = 500; reply = fail(String.valueOf(e.getMessage())); }
            }
        } catch (Exception e) { code = 404; reply = fail("Unknown method"); }
        try {
            byte[] b = reply.getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            x.sendResponseHeaders(code, b.length);
            x.getResponseBody().write(b);
        } catch (Exception ignored) {
        } finally { x.close(); }
    }

    public static String ok(String message, JSONArray data) { return envelope("success", message, "200", data); }

    public static String fail(String message) { return envelope("failed", message, "400", null); }

    private static String envelope(String status, String message, String code, JSONArray data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", status);
        m.put("Message", message);
        m.put("StatusCode", code);
        if (data != null) m.put("Data", data);
        return new JSONObject(m).toString();
    }

    public JSONObject contact(Req r) {
        return r.token == null || r.token.isEmpty() ? null : find(data.optJSONArray("contacts"), "Token", r.token);
    }

    public static String badToken() { return fail("Invalid Token"); }

    public int nextId(String counter) {
        long v = ids.getOrDefault(counter, seedMax) + 1;
        ids.put(counter, v);
        return (int) v;
    }

    public static JSONObject find(JSONArray a, String key, Object value) {
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.has(key) && String.valueOf(value).equals(o.optString(key))) return o;
        }
        return null;
    }

    private static long maxId(Object v, String key) {
        long m = 0;
        if (v instanceof JSONObject) for (String k : ((JSONObject) v).keySet()) m = Math.max(m, maxId(((JSONObject) v).opt(k), k));
        else if (v instanceof JSONArray) for (int i = 0; i < ((JSONArray) v).length(); i++) m = Math.max(m, maxId(((JSONArray) v).opt(i), key));
        else if (key != null && key.toLowerCase().endsWith("id")) try { m = Long.parseLong(String.valueOf(v)); } catch (NumberFormatException ignored) {}
        return m;
    }
}
