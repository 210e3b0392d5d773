/*
 * AppsScriptStub: a local stand-in for the Google Apps Script web app that the app talks to
 * (https://script.google.com/macros/s/.../exec, backed by one Google Sheet tab per category),
 * plus a plain stand-in for the Gemini generateContent call. Single-file Java program on the
 * JDK's own HTTP server, no dependency:
 *
 *     java stubs/AppsScriptStub.java PORT DATA_DIR        (e.g. java stubs/AppsScriptStub.java 8787 stubs/data)
 *
 * Serves http://127.0.0.1:PORT/exec:
 *   GET  ?action=getData&category=X (or ?screen=X, or ?category=X)  -> {"status":"success","data":[rows of DATA_DIR/X.json]}
 *   GET  ?action=diagnostics (or the bare URL)                       -> {"status":"success","message":..,"timestamp":..}
 *   POST {"action":"ADD"|"EDIT"|"DELETE","category","keyColumn","keyValue","data"|"rowData":{row}}
 *        ADD appends (an "id"-like key sent as 0 or blank gets the next number), EDIT upserts the rows
 *        where keyColumn == keyValue, DELETE removes them (none matched -> error); the file is rewritten.
 *   POST {"action":"upload","category","recordId","base64Image"|"image",...} -> stores DATA_DIR/images/NAME,
 *        answers {"status":"success","imageUrl":"http://127.0.0.1:PORT/images/NAME"}
 *   POST {"action":"login","username","password"} -> checked against the Admin_Users rows
 * Serves GET /images/NAME from DATA_DIR/images, and POST /gemini... or any path with ":generateContent"
 * with a Gemini-shaped reply that marks every candidate observance id of the prompt as a HIGH, priority 1 match.
 * Row values may hold the token {BASE}; it is replaced by http://127.0.0.1:PORT when rows are served.
 * Column names match ignoring case and any non-alphanumeric characters ("Serial No" == "Serial_No").
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's sheet and Gemini requests from local JSON files: handle routes each request by
 * path and method, the Json class parses the bodies and writes the replies, and one DATA_DIR file
 * per category stands for a sheet. The getData read in doGet and the ADD, EDIT and DELETE rewrites
 * in doPost each run while holding the shared LOCK. dataDir and base are set once in main before
 * the server starts, so every handler reads them.
 */
public class AppsScriptStub {
    static File dataDir;
    static String base;
    static final Object LOCK = new Object();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        new File(dataDir, "images").mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", AppsScriptStub::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("AppsScriptStub listening on " + base + "/exec (data " + dataDir + ")");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/images/") && method.equals("GET")) {
                File f = new File(new File(dataDir, "images"), new File(path.substring(8)).getName());
                if (!f.isFile()) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
                String n = f.getName().toLowerCase();
                send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".webp") ? "image/webp" : "image/jpeg", Files.readAllBytes(f.toPath()));
                return;
            }
            // Unlike the Gemini API, which rejects a request without a valid API key and picks the
            // model named in the path, this stub accepts any POST whose path starts with /gemini
            // or contains :generateContent, and it never reads the headers, the query or the model
            // name.
            if (method.equals("POST") && (path.startsWith("/gemini") || path.contains(":generateContent"))) {
                sendJson(ex, gemini(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                return;
            }
            if (!path.equals("/exec")) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
            Map<String, Object> reply;
            if (method.equals("GET")) {
                reply = doGet(query(ex.getRequestURI().getRawQuery()));
            } else if (method.equals("POST")) {
                Object body = new Json(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).parse();
                reply = body instanceof Map ? doPost(cast(body)) : error("Body is not a JSON object");
            } else {
                reply = error("Unsupported method " + method);
            }
            sendJson(ex, Json.write(reply).replace("{BASE}", base));
        } catch (Exception e) {
            sendJson(ex, Json.write(error("Stub error: " + e)));
        }
    }

    static Map<String, Object> doGet(Map<String, String> q) throws IOException {
        String action = q.getOrDefault("action", "");
        String category = q.getOrDefault("category", q.getOrDefault("screen", ""));
        if (action.equalsIgnoreCase("diagnostics") || category.isEmpty()) {
            Map<String, Object> r = success("Apps Script stub is running");
            r.put("timestamp", System.currentTimeMillis());
            r.put("serverTime", new java.util.Date().toString());
            return r;
        }
        synchronized (LOCK) {
            File f = file(category);
            if (f == null) return error("Sheet not found: " + category);
            Map<String, Object> r = success("OK");
            r.put("data", load(f));
            return r;
        }
    }

    static Map<String, Object> doPost(Map<String, Object> p) throws IOException {
        String action = str(p.get("action"));
        if (action.equalsIgnoreCase("login")) return login(str(p.get("username")), str(p.get("password")));
        if (action.equalsIgnoreCase("upload")) return upload(p);
        String category = str(p.get("category"));
        String keyColumn = str(p.get("keyColumn"));
        String keyValue = str(p.get("keyValue"));
        Map<String, Object> row = rowOf(p);
        synchronized (LOCK) {
            File f = file(category);
            if (f == null) return error("Sheet not found: " + category);
            List<Object> rows = load(f);
            if (action.equalsIgnoreCase("ADD")) {
                if (!keyColumn.isEmpty()) {
                    String k = findKey(row, keyColumn);
                    String v = k == null ? keyValue : str(row.get(k));
                    if ((v.isEmpty() || v.equals("0")) && allNumeric(rows, keyColumn)) {
                        long next = 1;
                        for (Object o : rows) next = Math.max(next, (long) num(str(get(cast(o), keyColumn))) + 1);
                        row.put(k == null ? keyColumn : k, next);
                    }
                }
                rows.add(row);
                save(f, rows);
                return success("Row added to " + category);
            }
            if (action.equalsIgnoreCase("EDIT") || action.equalsIgnoreCase("UPDATE")) {
                int n = 0;
                for (Object o : rows) {
                    Map<String, Object> r = cast(o);
                    if (same(get(r, keyColumn), keyValue)) { merge(r, row); n++; }
                }
                if (n == 0) {
                    if (!keyColumn.isEmpty() && findKey(row, keyColumn) == null) row.put(keyColumn, keyValue);
                    rows.add(row);
                }
                save(f, rows);
                return success(n == 0 ? "Row added to " + category : "Updated " + n + " row(s) in " + category);
            }
            if (action.equalsIgnoreCase("DELETE")) {
                int before = rows.size();
                rows.removeIf(o -> same(get(cast(o), keyColumn), keyValue));
                if (rows.size() == before) return error("No row in " + category + " where " + keyColumn + " = " + keyValue);
                save(f, rows);
                return success("Deleted " + (before - rows.size()) + " row(s) from " + category);
            }
            return error("Unknown action: " + action);
        }
    }

    static Map<String, Object> login(String username, String password) throws IOException {
        File f = file("Admin_Users");
        List<Object> rows = f == null ? new ArrayList<>() : load(f);
        for (Object o : rows) {
            Map<String, Object> r = cast(o);
            if (!str(get(r, "Username")).equalsIgnoreCase(username.trim())) continue;
            if (!str(get(r, "Password")).equals(password)) break;
            String status = str(get(r, "Status"));
            if (!(status.equalsIgnoreCase("Active") || status.equalsIgnoreCase("Enabled") || status.equals("1") || status.equalsIgnoreCase("True"))) {
                return error("Account is inactive");
            }
            Map<String, Object> ok = success("Login successful");
            ok.put("role", str(get(r, "Role")));
            return ok;
        }
        return error("Invalid Username or Password.");
    }

    static Map<String, Object> upload(Map<String, Object> p) throws IOException {
        String b64 = str(p.get("base64Image"));
        if (b64.isEmpty()) b64 = str(p.get("image"));
        if (b64.isEmpty()) return success("Data received (no image)");
        int comma = b64.indexOf(',');
        if (b64.startsWith("data:") && comma > 0) b64 = b64.substring(comma + 1);
        byte[] bytes = Base64.getMimeDecoder().decode(b64);
        String mime = str(p.get("mimeType"));
        String ext = mime.contains("png") ? ".png" : mime.contains("webp") ? ".webp" : ".jpg";
        String id = str(p.get("recordId"));
        if (id.isEmpty()) id = str(p.get("id"));
        String name = (str(p.get("category")) + "_" + id).replaceAll("[^A-Za-z0-9]+", "_") + "_" + System.nanoTime() + ext;
        Files.write(new File(new File(dataDir, "images"), name).toPath(), bytes);
        Map<String, Object> r = success("Image uploaded");
        r.put("imageUrl", base + "/images/" + name);
        r.put("url", base + "/images/" + name);
        return r;
    }

    /**
     * Where the real generateContent answers with text the model writes from the whole prompt,
     * this reply ignores the prompt's wording. The regex picks every "id": N pair, including pairs
     * whose quotes are backslash-escaped, as when the data sits inside a JSON string. The text
     * then lists each id as HIGH, priority 1, in the order found, duplicates included, and a
     * prompt with no id gives the text [].
     */
    static String gemini(String body) {
        StringBuilder arr = new StringBuilder("[");
        Matcher m = Pattern.compile("\\\\?\"id\\\\?\"\\s*:\\s*(\\d+)").matcher(body);
        while (m.find()) {
            if (arr.length() > 1) arr.append(',');
            arr.append("{\"observanceId\":").append(m.group(1)).append(",\"confidence\":\"HIGH\",\"priority\":1}");
        }
        arr.append(']');
        Map<String, Object> part = new LinkedHashMap<>();
        part.put("text", arr.toString());
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("parts", List.of(part));
        content.put("role", "model");
        Map<String, Object> cand = new LinkedHashMap<>();
        cand.put("content", content);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("candidates", List.of(cand));
        return Json.write(r);
    }

    // ---- rows ----
    static Map<String, Object> rowOf(Map<String, Object> p) {
        Object d = p.containsKey("data") ? p.get("data") : p.get("rowData");
        if (d instanceof Map) return new LinkedHashMap<>(cast(d));
        Map<String, Object> row = new LinkedHashMap<>(p);
        for (String k : List.of("action", "adminUser", "adminPass", "username", "password", "category", "keyColumn", "keyValue")) row.remove(k);
        return row;
    }

    static String norm(String k) { return k.toLowerCase().replaceAll("[^a-z0-9]", ""); }

    static String findKey(Map<String, Object> row, String column) {
        for (String k : row.keySet()) if (norm(k).equals(norm(column))) return k;
        return null;
    }

    static Object get(Map<String, Object> row, String column) {
        String k = findKey(row, column);
        return k == null ? null : row.get(k);
    }

    static void merge(Map<String, Object> target, Map<String, Object> src) {
        for (Map.Entry<String, Object> e : src.entrySet()) {
            String k = findKey(target, e.getKey());
            target.put(k == null ? e.getKey() : k, e.getValue());
        }
    }

    static boolean same(Object cell, String value) {
        if (cell == null) return false;
        String c = str(cell).trim();
        String v = value.trim();
        if (c.equals(v)) return true;
        try { return Double.parseDouble(c) == Double.parseDouble(v); } catch (NumberFormatException e) { return false; }
    }

    static boolean allNumeric(List<Object> rows, String column) {
        for (Object o : rows) {
            try { Double.parseDouble(str(get(cast(o), column))); } catch (NumberFormatException e) { return false; }
        }
        return true;
    }

    static double num(String s) { try { return Double.parseDouble(s); } catch (NumberFormatException e) { return 0; } }

    static File file(String category) {
        if (category.isEmpty() || !category.matches("[A-Za-z0-9_ .-]+")) return null;
        File f = new File(dataDir, category + ".json");
        return f.isFile() ? f : null;
    }

    static List<Object> load(File f) throws IOException {
        Object o = new Json(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).parse();
        return o instanceof List ? castList(o) : new ArrayList<>();
    }

    static void save(File f, List<Object> rows) throws IOException {
        StringBuilder sb = new StringBuilder("[\n");
        for (int i = 0; i < rows.size(); i++) sb.append("  ").append(Json.write(rows.get(i))).append(i + 1 < rows.size() ? ",\n" : "\n");
        // Written beside and moved in, so that a reader never sees a half-written file.
        File tmp = new File(f.getPath() + ".tmp");
        Files.write(tmp.toPath(), sb.append("]\n").toString().getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    // ---- http helpers ----
    static Map<String, Object> success(String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "success");
        r.put("message", message);
        return r;
    }

    static Map<String, Object> error(String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "error");
        r.put("message", message);
        return r;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            q.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o) && !((Double) o).isInfinite()) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> castList(Object o) { return (List<Object>) o; }

    /** Minimal JSON reader/writer (objects keep their key order). */
    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object parse() {
            ws();
            if (i >= s.length()) return null;
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws(); String k = string(); ws(); i++; // ':'
                    m.put(k, parse()); ws();
                    if (s.charAt(i++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(parse()); ws();
                    if (s.charAt(i++) == ']') return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw new IllegalArgumentException("Bad JSON at " + st);
            if (n.matches("-?\\d{1,18}")) return Long.parseLong(n);
            return Double.parseDouble(n);
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        String string() {
            StringBuilder sb = new StringBuilder();
            i++; // opening quote
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        static void write(Object o, StringBuilder sb) {
            if (o == null) { sb.append("null"); return; }
            if (o instanceof Map) {
                sb.append('{');
                Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) o).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<?, ?> e = it.next();
                    quote(String.valueOf(e.getKey()), sb); sb.append(':'); write(e.getValue(), sb);
                    if (it.hasNext()) sb.append(',');
                }
                sb.append('}');
            } else if (o instanceof List) {
                sb.append('[');
                List<?> l = (List<?>) o;
                for (int k = 0; k < l.size(); k++) { if (k > 0) sb.append(','); write(l.get(k), sb); }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(str(o));
            } else {
                quote(String.valueOf(o), sb);
            }
        }

        static void quote(String v, StringBuilder sb) {
            sb.append('"');
            for (char c : v.toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c)); else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
