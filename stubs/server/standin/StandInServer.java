// Stand-in for the monitoring server that the app's dealer runs (accounts, events, alarm handler, panel commands,
// SmartPanic users, inbox ...), which can't be had here. Test/start support only: an in-process HTTP server on
// 127.0.0.1 answering the endpoints the app calls, from a small seeded dataset and from what the app posts.
// Tables answer the server's ExtJS-style REST: GET rest/search/NAME?filter=[{"property","value"}]&sort&page&start&limit
// and rest/TABLE/ → {"success":true,"total":n,"rows":[...]}; rest/TABLE/{id} → the row (GET), merged (PUT), removed
// (DELETE); POST rest/TABLE/ adds a row (p_SpRemoteBtn: updates the phone and button's row) and answers it with "Id";
// rest/cuenta/{id}/SUB → a JSON array.
// Row keys: the columns the code names (filters, sorts, @SerializedName); where a model the code reads has no such name,
// its field name (getNombre → "nombre"). Dates: "MM/dd/yyyy hh:mm:ss a" where the app reads text, ISO 8601 UTC where
// a model reads a java.util.Date (Gson's default reads that form): event dates, fecha, fechaHora, fechaAlta ...
// Log in with Nombre=USER, Telefono=PASSWORD (the login token is "token-" + SmartPanic Id). Signature headers
// (_t/_n/_h) are accepted as they come; a request carrying a token (Authorization, or Oauth_Token in the query) that
// no login here gave is refused with 401. The platform's terms (spservices/terms) are those a run sets
// (setServiceTerms), otherwise there are none (404). Paths match without case. Unknown paths answer 404.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the app's HTTP calls on 127.0.0.1. A daemon thread accepts connections, and each
 * connection gets its own daemon thread that reads one request by hand, records it, routes it and
 * closes the socket. Routing runs under the instance's lock, which rows() and the setters also
 * take, so the in-memory tables change one request at a time. Tables are lists of Gson objects
 * keyed by lower-cased name and seeded at construction. route's result is sent as is when it is a
 * Reply, as 404 when null, and as 200 JSON otherwise.
 */
public final class StandInServer {

    public static final String USER = "demo";
    public static final String PASSWORD = "5551234";
    public static final int ACCOUNT_ID = 1001;
    public static final int SMARTPANIC_ID = 501;
    public static final int DEALER_ID = 7;
    public static final int GROUP_ID = 10;

    private static final String DATE = "MM/dd/yyyy hh:mm:ss a";
    /** A 1x1 PNG: the image files the seeded data names (icons, photos, banners). */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final ServerSocket socket;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextId = 1;
    private JsonObject lastUser;
    /** The tokens the logins here gave. */
    private final java.util.Set<String> issued = new java.util.HashSet<>();
    private String serviceTerms;

    private StandInServer(ServerSocket socket) {
        this.socket = socket;
        seed();
        // Runs after the socket is bound, because its rows hold url(), and with start(0) the port
        // is only known once the socket has one.
        seedProvider();
    }

    public static StandInServer start() {
        return start(0);
    }

    /** Starts on the given port (0: a free one), e.g. where a stopped server was, as a server coming back. */
    public static StandInServer start(int port) {
        try {
            // Each start seeds a new instance, so rows posted before a stop are gone when a server
            // is started again on the same port; a bind failure becomes IllegalStateException.
            StandInServer s = new StandInServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
            Thread t = new Thread(s::accept, "stand-in-server");
            t.setDaemon(true);
            t.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return socket.getLocalPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    /** "METHOD /path?query" of every request received, in order. */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    /** The rows the server keeps in a table (e.g. "reportehistorico": the events the app's alarms made; "p_push_queue"). */
    public synchronized List<JsonObject> rows(String table) { return new ArrayList<>(table(table)); }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The dealer's agreement text the login replies carry in Config AGREEMENT (blank: none to accept). */
    public synchronized void setAgreement(String text) { table("config").get(0).addProperty("AGREEMENT", text); }

    /** A value of the dealer's config the login replies carry (e.g. trackingEnabled "1": tracking offered, off). */
    public synchronized void setConfig(String key, String value) { table("config").get(0).addProperty(key, value); }

    /** The platform's terms of use that spservices/terms answers (none until set). */
    public synchronized void setServiceTerms(String text) { serviceTerms = text; }
    /** A column of a SmartPanic user's row, e.g. its Telefono, or the hostname and port of the server it moved to. */
    public synchronized void setUser(String name, String key, String value) { find("smartpanic", "Nombre", name).addProperty(key, value); }

    // ---------------------------------------------------------------- HTTP/1.1, one request per connection
    // (plain sockets: the app sends query strings with raw [ { } that the JDK's HttpServer refuses as bad URIs)

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                Thread t = new Thread(() -> serve(c));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        try (Socket conn = c; InputStream in = new java.io.BufferedInputStream(conn.getInputStream()); OutputStream out = conn.getOutputStream()) {
            String[] line = readLine(in).split(" ");
            // A request line with no target, such as the empty line from a client that closes at
            // once, is dropped with no reply.
            if (line.length < 2) return;
            Map<String, String> h = new LinkedHashMap<>();
            for (String l; !(l = readLine(in)).isEmpty(); ) {
                int i = l.indexOf(':');
                // Header names are lower-cased so that lookups ignore case; a repeated header
                // keeps its last value, and a line without a name is skipped.
                if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(h.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
                // Each chunk size is hex with any ;extension dropped (e.g. "1a;x=y" reads 26
                // bytes); the readLine after each chunk eats its CRLF, and size 0 ends the body.
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) body.write(in.readNBytes(n));
                while (!readLine(in).isEmpty()) { /* trailers */ }
            } else if (h.containsKey("content-length")) {
                body.write(in.readNBytes(Integer.parseInt(h.get("content-length"))));
            }
            Reply r = handle(line[0].toUpperCase(), line[1], h, body.toByteArray());
            // Every code other than 200 carries the reason phrase Error, and Connection: close
            // tells the client not to reuse the socket.
            out.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + r.type + "\r\nContent-Length: "
                    + r.bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        // Bytes are read one at a time as ISO-8859-1 characters, with every CR dropped; end of
        // stream gives "", which ends the header loop.
        for (int ch; (ch = in.read()) != -1 && ch != '\n'; ) if (ch != '\r') b.append((char) ch);
        return b.toString();
    }

    private Reply handle(String method, String target, Map<String, String> h, byte[] body) {
        requests.add(method + " " + target);
        int qi = target.indexOf('?');
        String rawPath = qi < 0 ? target : target.substring(0, qi);
        Map<String, String> q = query(qi < 0 ? null : target.substring(qi + 1));
        // For example, "/Rest//SmartPanic/Login/" becomes "rest/smartpanic/login"; the decoded
        // rawPath keeps its case for file paths.
        String path = decode(rawPath).replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase();
        Object reply;
        synchronized (this) {
            try {
                // A RuntimeException while routing, such as a body that is not a JSON object,
                // becomes a 500 whose text is the exception.
                reply = route(method, path, q, body, h, decode(rawPath));
            } catch (RuntimeException e) {
                reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
        return reply instanceof Reply ? (Reply) reply : reply == null ? new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                : new Reply(200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String method, String path, Map<String, String> q, byte[] body, Map<String, String> h, String rawPath) {
        String[] seg = path.split("/");
        String sent = sentToken(h, q);
        // Only a token that is sent but was never issued is refused. A request with no token
        // passes, and login is exempt so a stale token can't block signing in again.
        if (!sent.isEmpty() && !issued.contains(sent) && !path.equals("rest/smartpanic/login"))
            return new Reply(401, "application/json; charset=utf-8", "{\"success\":false,\"message\":\"Invalid token\"}".getBytes(StandardCharsets.UTF_8));
        JsonObject user = user(h, q);
        switch (path) {
            case "":
                return obj("success", true, "name", str(config(), "nombre"));
            case "rest/smartpanic/login":
                return login(q.get("json"));
            case "handler/smartpanicsalarmhandler":
                return alarm(user, body);
            case "rest/upload/new":
                return upload(q, body, h.getOrDefault("content-type", ""));
            case "rest/upload/get":
                return file(q.getOrDefault("path", "") + "\\" + q.getOrDefault("filename", ""));
            case "handler/getimage":
                return file(q.getOrDefault("u", ""));
            case "handler/irs_sendcommand_handler":
                return sendCommand(q.get("id"));
            case "gallery/wesafe/banners/config.json":
                return array(table("banner"));
            case "rest/security/modules":
                return array(table("modulo"));
            case "spservices/aplicaciones/search/findbyid":
                return application(q.get("idaplicacion"));
            case "spservices/terms":
                return serviceTerms == null ? null : new Reply(200, "text/plain", serviceTerms.getBytes(StandardCharsets.UTF_8));
            case "spservices/proveedores/search/findbypaisidandappid":
                return array(where(table("proveedor"), "idPais", q.get("idpais")));
            default:
        }
        if (seg.length == 5 && path.startsWith("rest/security/modules/")) {
            JsonObject o = new JsonObject();
            o.add("modules", array(table("vista")));
            return o;
        }
        if (seg.length >= 3 && seg[0].equals("rest") && seg[1].equals("search")) return search(seg[2], user, q);
        if (seg.length >= 2 && seg[0].equals("rest") && TABLES.containsKey(seg[1])) return rest(method, seg, q, body);
        if (path.startsWith("gallery/") || path.startsWith("comandos/") || path.startsWith("providerimages/")) {
            return method.equals("GET") ? file(rawPath.substring(1)) : null;
        }
        return null;
    }

    // ---------------------------------------------------------------- login

    private JsonObject login(String json) {
        JsonObject in = json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        JsonObject out = new JsonObject();
        JsonObject sp = null;
        // The last matching row wins. A missing json gives an empty object whose blank Nombre
        // matches no named row, so STATUS is ERROR.
        for (JsonObject row : table("smartpanic")) {
            if (str(row, "Nombre").equalsIgnoreCase(str(in, "Nombre")) && str(row, "Telefono").equals(str(in, "Telefono"))
                    && (!in.has("CuentaId") || str(row, "CuentaId").equals(str(in, "CuentaId")))) {
                sp = row;
            }
        }
        out.addProperty("STATUS", sp == null ? "ERROR" : "OK");
        out.add("Config", config());
        if (sp == null) {
            out.add("SmartPanic", JsonNull.INSTANCE);
            return out;
        }
        String oldImei = str(sp, "Imei");
        String imei = str(in, "Imei");
        // Rows move only when a non-empty IMEI differs from the stored one; the smartpanic row
        // itself is included, as its Imei key matches.
        if (!imei.isEmpty() && !imei.equals(oldImei)) {
            // the user's device is now this phone: its rows (positions, geofences, events) follow the new IMEI
            for (List<JsonObject> rows : tables.values())
                for (JsonObject r : rows)
                    for (String k : new ArrayList<>(r.keySet()))
                        if ((k.equalsIgnoreCase("imei") || k.equalsIgnoreCase("sp_cimei")) && str(r, k).equals(oldImei)) r.addProperty(k, imei);
        }
        if (!str(in, "pushToken").isEmpty()) sp.addProperty("PushToken", str(in, "pushToken"));
        lastUser = sp;
        // The token is derived from the row's Id, so logging in again gives the same token; issued
        // only grows.
        issued.add(token(sp));
        JsonObject account = new JsonObject();
        account.addProperty("idcuenta", sp.get("CuentaId").getAsInt());
        account.addProperty("grupoid", str(sp, "GrupoId"));
        account.addProperty("awccusertoken", token(sp));
        account.addProperty("telefono", str(sp, "Telefono"));
        account.addProperty("awccUserId", sp.get("usu_iid").getAsInt());
        account.addProperty("nombre", str(sp, "Nombre"));
        account.addProperty("username", str(sp, "usu_cnombre"));
        account.add("config", config());
        account.addProperty("cue_clinea", str(find("cuenta", "cue_iid", str(sp, "CuentaId")), "cue_clinea"));
        account.add("appVersions", new JsonArray());
        account.addProperty("tel_idKey", str(sp, "tel_idKey"));
        account.addProperty("hostname", str(sp, "hostname"));
        account.addProperty("port", str(sp, "port"));
        out.add("SmartPanic", account);
        return out;
    }

    private JsonObject config() {
        return table("config").get(0).deepCopy();
    }

    private static String token(JsonObject sp) {
        return "token-" + str(sp, "Id");
    }

    /** The SmartPanic user a request comes from: its token (header or query), else the last one that logged in. */
    private JsonObject user(Map<String, String> h, Map<String, String> q) {
        String t = sentToken(h, q);
        for (JsonObject sp : table("smartpanic")) if (token(sp).equals(t)) return sp;
        return lastUser != null ? lastUser : table("smartpanic").get(0);
    }

    /** The token a request carries (Oauth_Token in the query, else Authorization); "" when none. */
    private static String sentToken(Map<String, String> h, Map<String, String> q) {
        String auth = h.get("authorization");
        // oauth_token in the query wins over the header. A leading Bearer or OAuth word is
        // stripped without regard to case, so "bearer token-501" gives "token-501".
        return q.containsKey("oauth_token") ? q.get("oauth_token") : auth == null ? "" : auth.replaceFirst("(?i)^(bearer|oauth)\\s+", "");
    }

    // ---------------------------------------------------------------- alarms, uploads, commands

    /**
     * An alarm packet posted to the handler (the JSON of dh.AlarmMessage: code, account, deviceId, latitude, longitude ...)
     * is kept, shows as an event (rxt_cevento = code, with its audios, images, comment and videos) in the account's history
     * and, with a fix, as the device's position.
     */
    private JsonObject alarm(JsonObject user, byte[] body) {
        JsonObject msg = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject kept = add("alarma", msg);
        String code = str(msg, "code");
        String account = find("cuenta", "cue_iid", str(msg, "account")) != null ? str(msg, "account") : str(user, "CuentaId");
        String imei = msg.has("deviceId") ? str(msg, "deviceId") : str(user, "Imei");
        // Under matches() the alternatives are .*RESTORATION, TRACKING and TEST. emergencia is 0
        // for a subsystem that ends in RESTORATION or equals TRACKING or TEST, and 1 otherwise;
        // for example, "MOBILE_TRACKING" gives 1.
        JsonObject ev = add("reportehistorico", obj("rec_iidcuenta", num(account), "rec_tfechahora", iso(0),
                "cue_cnombre", str(find("cuenta", "cue_iid", account), "cue_cnombre"),
                "rec_iusuario", user.get("usu_iid").getAsInt(), "usu_cnombre", str(user, "Nombre"), "rxt_cevento", code,
                "rec_alarma", code, "cod_cdescripcion", "SMARTPANICS: " + str(msg, "subsystem") + " " + code, "cod_ncolor", 0xFF0000,
                "zon_cdescripcion", "", "rec_czona", str(msg, "zoneStatus"), "Imei", imei,
                "gps_rLatitud", str(msg, "latitude"), "gps_rLongitud", str(msg, "longitude"), "gps_rRadio", str(msg, "accuracy"), "packetId", msg.get("packetId"),
                "emergencia", str(msg, "subsystem").matches(".*RESTORATION|TRACKING|TEST") ? "0" : "1")); // positions and tests are events, not emergencies
        ev.addProperty("rec_iid", ev.get("id").getAsInt());
        for (String k : new String[]{"audios", "images", "comment", "videos"}) ev.addProperty(k, str(msg, k));
        if (!str(msg, "latitude").isEmpty()) {
            add("p_posicionessp", obj("sp_cIMEI", imei, "latitud", str(msg, "latitude"), "longitud", str(msg, "longitude"), "fechaHora", date(0),
                    "rumbo", msg.get("bearing")));
            JsonObject member = find("smartpanic", "Imei", imei);
            if (member != null) {
                // the member's last position, as the group screens read it
                member.addProperty("gps_rLatitud", str(msg, "latitude"));
                member.addProperty("gps_rLongitud", str(msg, "longitude"));
                member.addProperty("rec_tfechahora", date(0));
            }
        }
        return obj("success", true, "id", kept.get("id").getAsInt(), "rec_iid", ev.get("id").getAsInt());
    }

    /** A multipart upload (the file in any part with a filename) is stored; the reply is the JSON array of the stored files. */
    private Object upload(Map<String, String> q, byte[] body, String type) {
        String dir = q.getOrDefault("path", "");
        JsonArray names = new JsonArray();
        int b = type.indexOf("boundary=");
        if (b >= 0) {
            // Parts are split on "--" plus the unquoted boundary, and the preamble and the closing
            // part, which carry no filename, are skipped. ISO-8859-1 maps each byte to one char,
            // so binary files round-trip.
            byte[] sep = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String s = new String(sep, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(s))) {
                int h = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) continue;
                String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                names.add(store(dir, m.group(1), data.getBytes(StandardCharsets.ISO_8859_1)));
            }
        } else if (body.length > 0) {
            names.add(store(dir, q.getOrDefault("filename", "upload" + nextId++), body));
        }
        if (names.size() == 0) return new Reply(400, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
        return names;
    }

    private JsonObject store(String dir, String name, byte[] data) {
        // Only the last path segment is kept. The file is stored under dir\name and under
        // gallery/name, so a later upload of the same name replaces both.
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        files.put(key(dir + "\\" + name), data);
        files.put(key("gallery/" + name), data);
        return obj("success", true, "name", name, "path", dir, "size", data.length);
    }

    private Object file(String name) {
        byte[] data = files.get(key(name));
        if (data == null) return null;
        String n = name.toLowerCase();
        return new Reply(200, n.endsWith(".png") ? "image/png" : n.endsWith(".json") ? "application/json"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", data);
    }

    private static String key(String name) {
        return name.replace('\\', '/').replaceAll("/+", "/").replaceAll("^/", "").toLowerCase();
    }

    /** IRS_SENDCOMMAND?id=: the command queued in p_comandos_ip under that id, or the account's pending ones, go out (state 2 = sent). */
    private Object sendCommand(String id) {
        List<JsonObject> sent = new ArrayList<>();
        for (JsonObject cmd : table("p_comandos_ip")) {
            boolean mine = str(cmd, "id").equals(id);
            // A row is sent when its id equals the given id, whatever its state, or when a column
            // whose name contains cuenta equals the id while cmdNEstado is 1.
            for (String k : cmd.keySet()) mine |= k.toLowerCase().contains("cuenta") && str(cmd, k).equals(id) && str(cmd, "cmdNEstado").equals("1");
            if (mine) sent.add(cmd);
        }
        sent.forEach(cmd -> cmd.addProperty("cmdNEstado", "2"));
        return obj("success", !sent.isEmpty(), "total", sent.size());
    }

    private JsonObject application(String id) {
        JsonObject app = find("aplicacion", "id", id);
        if (app == null) return null;
        JsonObject o = app.deepCopy();
        o.add("aplicacionPaises", array(where(table("aplicacionpais"), "idApp", id)));
        return o;
    }

    // ---------------------------------------------------------------- ExtJS REST tables

    /** rest/search/NAME: the table's rows, filtered by the "filter" list and the search's own query keys. */
    private Object search(String name, JsonObject user, Map<String, String> q) {
        List<JsonObject> rows;
        switch (name) {
            case "smartpanicupdimei": {
                // log off: the device (IMEI) is released from the SmartPanic user
                JsonObject sp = find("smartpanic", "Id", q.get("id"));
                // The release happens only when the sent imei matches the row's current one;
                // otherwise success is false and nothing changes.
                if (sp == null || !str(sp, "Imei").equals(q.getOrDefault("imei", ""))) return obj("success", false);
                sp.addProperty("Imei", "");
                return obj("success", true);
            }
            case "savesms":
                add("smsqueue", obj("cue_iid", num(q.get("icuenta")), "que_tfechahora", date(0), "que_nEstado", 0, "asunto", q.get("cmessagemerge"),
                        "destino", q.get("cdestinosms"), "estado", "0", "fecha", iso(0), "idCmd", q.get("idcmd"), "iModemSMS", q.get("imodemsms")));
                return obj("success", true);
            case "serteccreadesdesp": {
                JsonObject st = add("servtec", obj("stc_iid_cuenta", num(q.get("stc_iid_cuenta")), "tel_iid", q.get("tel_iid"), "tip_idKey", q.get("tip_idkey"),
                        "stc_ccontacto", q.get("stc_ccontacto"), "stc_mobservaciones", q.get("stc_mobservaciones"), "estado", "1",
                        "descripcion", q.get("stc_mobservaciones"), "fechaAlta", iso(0), "fechaFinalizacion", null,
                        "stc_dfecha_modificacion", date(0)));
                return page(java.util.List.of(st), q);
            }
            case "smartpanicsui": {
                String dir = key(q.getOrDefault("path", "")) + "/";
                rows = new ArrayList<>();
                for (String f : files.keySet()) if (f.startsWith(dir) && f.indexOf('/', dir.length()) < 0) rows.add(obj("Name", f.substring(dir.length())));
                return page(rows, q);
            }
            case "getsmartpanicchats":
                rows = where(where(table("chatmessage"), "chs_reciid", q.get("spid")), "chs_status", q.get("status"));
                return page(rows, q);
            case "geteventosmientorno": {
                // the events of the device's group, each with its count of "me sirve" (check 1, type 0) reports
                JsonObject me = find("smartpanic", "Imei", q.get("imei"));
                rows = new ArrayList<>();
                for (JsonObject sp : where(table("smartpanic"), "GrupoId", str(me == null ? user : me, "GrupoId")))
                    for (JsonObject ev : where(table("reportehistorico"), "rec_iusuario", str(sp, "usu_iid"))) {
                        JsonObject e = ev.deepCopy();
                        int likes = 0;
                        for (JsonObject r : where(table("eventosinformados"), "evi_iRecId", str(ev, "rec_iid")))
                            if (str(r, "evi_iCheck").equals("1") && str(r, "evi_iCheckType").equals("0")) likes++;
                        e.addProperty("countLike", String.valueOf(likes));
                        e.addProperty("rec_tfechahora", text(str(ev, "rec_tfechahora"))); // EventRecord reads the date as text
                        rows.add(e);
                    }
                return page(rows, q);
            }
            case "reportehistorico":
                rows = where(table("reportehistorico"), "rec_iidcuenta", q.get("cuentas"));
                // where() returns the rows unchanged for a null value, so each of these query keys
                // filters only when it is sent.
                rows = new ArrayList<>(where(where(rows, "rec_iid", q.get("onlyrec_iid")), "emergencia", q.get("alertas"))); // Alertas: 1 emergencies, 0 not
                long from = millis(q.get("fechadesde"), 0), to = millis(q.get("fechahasta"), Long.MAX_VALUE);
                // A row whose date parses in none of millis' forms counts as 0, so it drops out
                // whenever fechadesde is sent.
                rows.removeIf(r -> millis(str(r, "rec_tfechahora"), 0) < from || millis(str(r, "rec_tfechahora"), 0) > to);
                break;
            case "p_posicionessp":
                rows = new ArrayList<>(table("p_posicionessp"));
                Collections.reverse(rows); // the latest fix first
                break;
            case "awcc_imagenesdeeventos":
                rows = where(table("eventoimagen"), "cue_iid", q.get("cue_iid"));
                break;
            case "tgcomandos":
                rows = where(table("tgcomandos"), "tcm_iid", q.get("tcm_iid"));
                break;
            case "cuentabydealerawcc":
                rows = table("cuenta");
                break;
            case "m_cuentas_video_links":
                // each video link of an account, with the account's columns
                rows = new ArrayList<>();
                for (JsonObject link : table("videolink")) {
                    JsonObject row = find("cuenta", "cue_iid", str(link, "cue_iid")).deepCopy();
                    link.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
                    rows.add(row);
                }
                break;
            case "smartpaniccuenta":
                rows = table("smartpanic");
                break;
            case "spcuentaseguimiento":
                rows = new ArrayList<>();
                // The filter is taken out of q here so that the page(filter(...)) at the end does
                // not apply it a second time to these rebuilt rows.
                for (JsonObject sp : filter(table("smartpanic"), q.remove("filter"))) {
                    JsonObject c = new JsonObject();
                    String[] cols = {"imei", "Imei", "cuentaId", "CuentaId", "nombre", "Nombre", "id", "Id", "pushToken", "PushToken", "usuiId", "usu_iid",
                            "usuiIdCuenta", "usu_iidcuenta", "telefono", "Telefono", "isMapMe", "isMapMe", "latitud", "gps_rLatitud", "longitud", "gps_rLongitud",
                            "Config", "Config"};
                    for (int i = 0; i < cols.length; i += 2) c.add(cols[i], sp.get(cols[i + 1]));
                    // Config holds a JSON object as text; its keys are copied onto the row and
                    // overwrite any column of the same name.
                    JsonParser.parseString(str(sp, "Config")).getAsJsonObject().entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
                    JsonObject fix = lastWhere("p_posicionessp", "sp_cIMEI", str(sp, "Imei")); // the member's last position
                    if (fix != null) {
                        c.addProperty("latitud", str(fix, "latitud"));
                        c.addProperty("longitud", str(fix, "longitud"));
                        c.addProperty("fechaHora", isoOf(str(fix, "fechaHora")));
                        c.add("rumbo", fix.get("rumbo"));
                    }
                    rows.add(c);
                }
                break;
            case "p_rximgbyfilter":
                // an event's evidence as the app's media model reads it: the file's type (JPG, MP3, MP4) and its URL
                rows = new ArrayList<>();
                for (JsonObject im : filter(table("eventoimagen"), q.remove("filter"))) {
                    String dir = key("video/" + str(im, "carpeta")) + "/";
                    // For example, archivo img1 in carpeta EV1 matches the stored key
                    // video/ev1/img1.jpg, which gives type JPG and a URL ending in
                    // filename=img1.jpg.
                    for (String f : files.keySet()) // the stored file of the row, whatever its extension
                        if (f.startsWith(key(dir + str(im, "archivo")) + ".") && f.indexOf('/', dir.length()) < 0)
                            rows.add(obj("type", f.substring(f.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT), "path", url()
                                    + "/rest/upload/get?search=RenvatroMiscFile&Path=video%5C" + str(im, "carpeta") + "&filename=" + f.substring(dir.length())));
                }
                break;
            default:
                String t = SEARCHES.get(name);
                if (t == null) return null;
                rows = table(t);
        }
        return page(filter(rows, q.get("filter")), q);
    }

    /** rest/TABLE[/id[/SUB]]: GET rows, a row or its sub-list; POST adds; PUT merges; DELETE removes. */
    private Object rest(String method, String[] seg, Map<String, String> q, byte[] body) {
        String t = TABLES.get(seg[1]);
        String idKey = ID_KEYS.getOrDefault(seg[1], "id");
        JsonObject in = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (seg.length == 2) {
            if (method.equals("GET")) return page(filter(table(t), q.get("filter")), q);
            if (!method.equals("POST")) return null;
            if (t.equals("p_comandos_ip")) {
                in.addProperty("cmd_tfechahora", date(0));
                in.addProperty("fechaHora", date(0));
                in.addProperty("cmdNEstado", "1");
                in.addProperty("username", str(lastUser == null ? table("smartpanic").get(0) : lastUser, "Nombre"));
            }
            in.remove("id");
            // one button row a phone and button: posted again, it is that row, updated
            List<JsonObject> same = t.equals("p_spremotebtn") ? where(where(table(t), "srb_spimei", str(in, "srb_spimei")), "srb_button_uuid", str(in, "srb_button_uuid")) : List.of();
            if (!same.isEmpty()) in.entrySet().forEach(e -> same.get(0).add(e.getKey(), e.getValue()));
            JsonObject row = same.isEmpty() ? add(t, in) : same.get(0);
            if (t.equals("p_push_queue")) pushToGroup(row);
            // Tables looked up by another key get that key as a copy of id; for example, a posted
            // cuenta row gets cue_iid equal to its id.
            if (!idKey.equals("id")) row.add(idKey, row.get("id"));
            JsonObject o = row.deepCopy();
            o.addProperty("Id", row.get("id").getAsInt());
            o.addProperty("success", true);
            return o;
        }
        // The id is matched as text, ignoring case, against idKey, so rest/cuenta/1001 finds
        // cue_iid 1001; a missing row gives 404.
        JsonObject row = find(t, idKey, seg[2]);
        if (row == null) return null;
        if (seg.length == 4) {
            String sub = SUBS.get(seg[3]);
            return method.equals("GET") && sub != null ? array(where(table(sub), "cuentaId", seg[2])) : null;
        }
        switch (method) {
            case "GET":
                return row;
            case "PUT":
                // The id column is never overwritten, so a PUT can't move a row to another id.
                in.entrySet().forEach(e -> { if (!e.getKey().equals(idKey)) row.add(e.getKey(), e.getValue()); });
                JsonObject o = row.deepCopy();
                o.addProperty("success", true);
                return o;
            case "DELETE":
                table(t).remove(row);
                return obj("success", true);
            default:
                return null;
        }
    }

    /** A push queued by a user goes, once, to the inbox of the member whose PushToken its ppq_msg names ("to" or message.token). */
    private void pushToGroup(JsonObject push) {
        JsonObject from = lastUser == null ? table("smartpanic").get(0) : lastUser;
        JsonObject msg = JsonParser.parseString(str(push, "ppq_msg")).getAsJsonObject();
        String to = msg.has("message") ? str(msg.getAsJsonObject("message"), "token") : str(msg, "to");
        JsonObject sp = to.isEmpty() ? null : find("smartpanic", "PushToken", to);
        if (sp != null) {
            JsonObject m = add("message", obj("ToTypeId", "3067", "ToId", str(sp, "Id"), "ToName", str(sp, "Nombre"), "FromId", str(from, "Id"),
                    "FromName", str(from, "Nombre"), "FromTypeId", "3067", "CuentaID", str(from, "CuentaId"), "Name", "Push", "Body", str(push, "ppq_msg"),
                    "Status", "", "MessageType", "1", "DateCreated", date(0), "DateCreatedIso", iso(0)));
            m.addProperty("Id", str(m, "id"));
        }
    }

    /** ExtJS paging (start/limit, or page/limit) and sort on the rows; reply {"success","total","rows"}. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> q) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        String sort = q.get("sort");
        if (sort != null) {
            try {
                // A trailing "]]" or ",]" is trimmed before parsing, and only the first sorter in
                // the list is used.
                JsonObject by = JsonParser.parseString(sort.replaceAll("]]$", "]").replaceAll(",\\s*]$", "]")).getAsJsonArray().get(0).getAsJsonObject();
                String p = str(by, "property");
                java.util.Comparator<JsonObject> c = java.util.Comparator.comparing(r -> sortKey(str(r, p)));
                sorted.sort("DESC".equalsIgnoreCase(str(by, "direction")) ? c.reversed() : c);
            } catch (RuntimeException ignored) {
                // a sort the stand-in can't read leaves the rows in their order
            }
        }
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : sorted.size();
        // page, when sent, wins over start: page=2 with limit=25 gives start 25, and with neither
        // sent start is 0.
        int start = q.containsKey("page") && !q.containsKey("start") ? (Integer.parseInt(q.get("page")) - 1) * limit
                : q.containsKey("page") ? (Integer.parseInt(q.get("page")) - 1) * limit : q.containsKey("start") ? Integer.parseInt(q.get("start")) : 0;
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("total", sorted.size());
        o.add("rows", array(sorted.subList(Math.min(start, sorted.size()), Math.min(start + limit, sorted.size()))));
        return o;
    }

    private static String sortKey(String v) {
        try {
            // Dates become zero-padded epoch milliseconds and integers become zero-padded numbers,
            // so "9" sorts before "10"; other text sorts as it is.
            return String.format("%020d", new java.text.SimpleDateFormat(DATE, Locale.US).parse(v).getTime());
        } catch (java.text.ParseException e) {
            return v.matches("-?\\d+") ? String.format("%020d", Long.parseLong(v)) : v;
        }
    }

    /** The ExtJS filter list [{"property":"alias.col:OP","value":v}]; OP: IN, NOT, NOTININT, LIKE, LIKENOT, ISNOTNULLOREMPTYTRIM. */
    private static List<JsonObject> filter(List<JsonObject> rows, String filter) {
        if (filter == null || !filter.trim().startsWith("[")) return rows;
        List<JsonObject> out = new ArrayList<>(rows);
        for (JsonElement f : JsonParser.parseString(filter).getAsJsonArray()) {
            String prop = str(f.getAsJsonObject(), "property");
            String value = str(f.getAsJsonObject(), "value");
            String op = prop.contains(":") ? prop.substring(prop.indexOf(':') + 1).toUpperCase() : "";
            // For example, "a.cue_iid:IN" gives op IN and column cue_iid, while "_Imei" gives
            // column Imei with the default case-insensitive equality.
            String col = prop.replaceAll(":.*", "").replaceAll("^.*\\.", "").replaceAll("^_", "");
            List<String> list = java.util.Arrays.asList(value.split("\\s*,\\s*"));
            out.removeIf(r -> {
                String v = value(r, col);
                if (v == null) return false;
                switch (op) {
                    case "IN": return !list.contains(v);
                    case "NOT": case "NOTININT": return list.contains(v);
                    case "LIKE": return !v.toLowerCase().contains(value.toLowerCase());
                    case "LIKENOT": return v.toLowerCase().contains(value.toLowerCase());
                    case "ISNOTNULLOREMPTYTRIM": return v.trim().isEmpty();
                    default: return !v.equalsIgnoreCase(value);
                }
            });
        }
        return out;
    }

    /** The row's value under a column, the column name matched without case; null when the row has no such column. */
    private static String value(JsonObject r, String col) {
        for (Map.Entry<String, JsonElement> e : r.entrySet()) if (e.getKey().equalsIgnoreCase(col)) return str(r, e.getKey());
        return null;
    }

    private static List<JsonObject> where(List<JsonObject> rows, String col, String v) {
        if (v == null) return rows;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) if (v.equalsIgnoreCase(value(r, col))) out.add(r);
        return out;
    }

    private JsonObject find(String t, String col, String v) {
        List<JsonObject> rows = where(table(t), col, v == null ? "" : v);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private JsonObject lastWhere(String t, String col, String v) {
        List<JsonObject> rows = where(table(t), col, v == null ? "" : v);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    // ---------------------------------------------------------------- data

    /** rest/TABLE path name → table. */
    private static final Map<String, String> TABLES = new LinkedHashMap<>();
    /** rest/search/NAME → table (searches with their own rules are in search()). */
    private static final Map<String, String> SEARCHES = new LinkedHashMap<>();
    /** rest/TABLE/{id}: the id column when it is not "id". */
    private static final Map<String, String> ID_KEYS = new LinkedHashMap<>();
    /** rest/cuenta/{id}/SUB → table whose rows carry cuentaId. */
    private static final Map<String, String> SUBS = new LinkedHashMap<>();

    static {
        for (String t : new String[]{"cuenta", "smartpanic", "message", "panel", "t_paneles", "t_medicos", "zona", "p_comandos_ip",
                "geofense", "geofensecuenta", "smarttrackgeofense", "eventosinformados", "dispositivomovil", "p_push_queue",
                "smartmailprogram", "p_spremotebtn", "chatmessage", "p_encuesta_respondidas"}) TABLES.put(t, t);
        TABLES.put("usuario", "smartpanic");
        ID_KEYS.put("cuenta", "cue_iid");
        ID_KEYS.put("smartpanic", "Id");
        ID_KEYS.put("usuario", "usu_idKey");
        ID_KEYS.put("message", "Id");
        ID_KEYS.put("p_spremotebtn", "Id");
        for (String s : new String[]{"message", "p_recepcion", "p_grabacion_audio", "t_parametros", "vehicle",
                "servtec", "t_tiposervicio", "smsqueue", "p_comandos_ip", "tggeofensebydealer",
                "p_encuesta_respondidassearch", "smartmailprogramcuenta"}) SEARCHES.put(s, s);
        SEARCHES.put("tggeofensebydealer", "geofense");
        SEARCHES.put("p_encuesta_respondidassearch", "p_encuesta_respondidas");
        SEARCHES.put("usuario", "smartpanic");
        SUBS.put("medicalinfo", "medicalinfo");
        SUBS.put("telefono", "telefono");
        SUBS.put("horario", "horario");
        SUBS.put("horarioalternativo", "horarioalternativo");
    }

    private void seed() {
        add("config", obj("nombre", "Demo Dealer", "id", DEALER_ID, "DEFAULTIDCUENTA", String.valueOf(ACCOUNT_ID), "AGREEMENT", "",
                "email", "dealer@example.com", "smsTel", "5550000", "groupEnabled", "1", "groupMax", "5", "trackingEnabled", "0",
                "trackingTime", 60, "trackingDistance", 100, "btnChat", "1", "btnChatNombre", "Chat", "btnEncuesta", "1",
                "btnMisMensajes", "1", "funcMisCuentas", "1", "funcMiGrupo", "1", "funcMisMoviles", "1", "funcMisComandos", "1",
                "funcMiEntorno", "1", "funcMiEntornoNombre", "Mi entorno", "btnHomePanico", "1", "btnHomeFuego", "1", "btnHomeAsistencia", "1",
                "btnHomeEnCamino", "1", "btnHomeEstoyAquiNombre", "Estoy aqui", "CIDESOS", "SPEA", "CIDEFIRE", "SPEF", "CIDEASSIST", "SPEM",
                "CIDTST", "SPTS", "CIDREAD", "SPRA", "CIDRSOS", "SPRP", "CIDRFIRE", "SPRF", "CIDRASSIST", "SPRM",
                "CIDESOSDEMORADO", "SPED", "CIDRSOSDEMORADO", "SPRD", "CIDESOSDEMORADOI", "SPEI", "CIDRSOSDEMORADOI", "SPRI",
                "CIDESOSDEMORADONOW", "SPEN", "CIDESOSDEMORADOMIN", "SPET", "weSafe", obj("idsPublicidad", "1"), "btnEstoyAqui", "1", "btnRequestService", "1",
                "btnRequestServiceNombre", "Servicio tecnico", "btnMisAlarmas", "1", "btnSugerir", "1", "btnConfigConexion", 1,
                "btnConfigMisAlarmas", 1, "funcbtnBluetooth", "0", "TELCRA", "5550911", "envioAudioAuto", "0", "envioVideoAuto", "0",
                "habilitarMultimedia", "1"));
        // the dealer's licence version: the home screen shows its licence panel while the app's dealer differs from it
        table("config").get(0).addProperty("LicenseVersion", "1");
        JsonArray functions = new JsonArray();
        String[][] f = {{"FuncMisAlarmas", "Mis alarmas"}, {"FuncMisCuentas", "Mis cuentas"}, {"FuncMiGrupo", "Mi grupo"},
                {"FuncMisMoviles", "Mis moviles"}, {"FuncMiEntorno", "Mi entorno"}, {"FuncMisComandos", "Mis comandos"}};
        for (int i = 0; i < f.length; i++) functions.add(obj("Id", String.valueOf(i + 1), "Nombre", f[i][1], "Sort", String.valueOf(i + 1), "Function", f[i][0]));
        functions.add(obj("Id", "7", "Nombre", "Mis camaras", "Sort", "7", "Function", "FuncMisCamaras"));
        table("config").get(0).addProperty("funcMisCamaras", "1");
        table("config").get(0).add("funciones_principales", functions);
        JsonArray utilities = new JsonArray();
        utilities.add(obj("name", "Alerta vecinal", "label", "SPVE", "host", "", "port", 0));
        table("config").get(0).add("remoteDesktopURLs", utilities);
        add("cuenta", obj("cue_iid", ACCOUNT_ID, "cue_cnombre", "Casa Demo", "cue_ctelefono", "5551000", "cue_clinea", "L01",
                "cue_ccalle", "Calle Falsa 123", "cue_ccodigopostal", "1000", "cue_provincia", "Centro", "cue_clocalidad", "Ciudad",
                "tip_cdescripcion", "Residencial", "tip_nTipo", 4, "tip_nCondicion", 1, "cue_ncuenta", "0101", "sta_nestado", 1, "est_nestado", 1,
                "cue_cemail", "casa@example.com", "cue_cobservacion", "", "cue_nllaveul", 1, "cod_cdescripcionUAP", "APERTURA",
                "rec_tfechahora", date(3600), "_tfechahoraUAPOffzet", "", "cod_ncolorUAP", 0x00AA00, "cod_nColorLetraUAP", 0xFFFFFF,
                "Situacion", "Normal", "dealer", DEALER_ID, "accountName", "0101 Casa Demo", "telefono", "5551000"));
        add("cuenta", obj("cue_iid", 1002, "cue_cnombre", "Oficina Demo", "cue_ctelefono", "5552000", "cue_clinea", "L01",
                "cue_ccalle", "Avenida 45", "cue_ccodigopostal", "1001", "cue_provincia", "Centro", "cue_clocalidad", "Ciudad",
                "tip_cdescripcion", "Comercial", "tip_nTipo", 4, "tip_nCondicion", 1, "cue_ncuenta", "0102", "sta_nestado", 1, "est_nestado", 1,
                "cue_cemail", "oficina@example.com", "cue_cobservacion", "", "cue_nllaveul", 1, "cod_cdescripcionUAP", "CIERRE",
                "rec_tfechahora", date(7200), "_tfechahoraUAPOffzet", "", "cod_ncolorUAP", 0xAA0000, "cod_nColorLetraUAP", 0xFFFFFF,
                "Situacion", "Normal", "dealer", DEALER_ID, "accountName", "0102 Oficina Demo", "telefono", "5552000"));
        add("cuenta", obj("cue_iid", 1003, "cue_cnombre", "Camara Demo", "cue_ctelefono", "5553000", "cue_clinea", "L01",
                "tip_cdescripcion", "Video", "tip_nTipo", 5, "cue_nllaveul", 1, "dealer", DEALER_ID));
        String[][] users = {{"501", USER, PASSWORD, "351000000000001", "-34.6037", "-58.3816"},
                {"502", "ana", "5555678", "351000000000002", "-34.6080", "-58.3700"},
                {"503", "luis", "5559012", "351000000000003", "-34.6000", "-58.3900"}};
        for (String[] u : users) {
            int id = Integer.parseInt(u[0]);
            add("smartpanic", obj("Id", id, "Nombre", u[1], "Telefono", u[2], "Imei", u[3], "GrupoId", GROUP_ID, "CuentaId", ACCOUNT_ID,
                    "PushToken", "", "usu_iid", id + 100, "usu_iidcuenta", ACCOUNT_ID, "usu_idKey", "U" + id, "usu_cnombre", u[1],
                    "usu_icodigo", id - 500, "usu_cimagen", "", "tel_cnombre", u[1], "tel_idKey", "T" + id, "tel_iid", id + 200,
                    "Config", obj("groupEnabled", 1, "habilitarMultimedia", 1, "envioAudioAuto", 0, "envioVideoAuto", 0, "trackingEnabled", 1,
                            "trackingDistance", 200, "trackingTime", 30).toString(),
                    "gps_rLatitud", u[4], "gps_rLongitud", u[5], "rec_tfechahora", date(600), "isMapMe", id == SMARTPANIC_ID ? 1 : 0));
            add("p_posicionessp", obj("sp_cIMEI", u[3], "latitud", u[4], "longitud", u[5], "fechaHora", date(600), "rumbo", (id - 500) * 45));
        }
        find("smartpanic", "Id", "502").addProperty("PushToken", "push-502"); // ana's phone has logged in and takes pushes
        String[][] events = {{"SPEA", "SMARTPANICS: Panico", "16711680", "1", "1"}, {"E130", "Alarma robo", "16744448", "2", "1"},
                {"R401", "Cierre", "43520", "", "0"}, {"E401", "Apertura", "255", "", "0"}};
        int n = 0;
        // add() gives the next row without an id the current nextId, so this is the first seeded
        // event's id, which the image, informed-event and message rows point to.
        int firstEvent = nextId;
        for (String[] e : events) {
            JsonObject ev = add("reportehistorico", obj("rec_iidcuenta", ACCOUNT_ID, "rec_tfechahora", iso(3600L * 5 * ++n), "cue_cnombre", "Casa Demo",
                    "rec_iusuario", 601, "usu_cnombre", USER, "rxt_cevento", e[0], "rec_alarma", e[0], "cod_cdescripcion", e[1],
                    "cod_ncolor", Integer.parseInt(e[2]), "zon_cdescripcion", e[3].isEmpty() ? "" : "Zona " + e[3], "rec_czona", e[3],
                    "Imei", "351000000000001", "gps_rLatitud", "-34.6037", "gps_rLongitud", "-58.3816", "gps_rRadio", "50", "emergencia", e[4]));
            ev.addProperty("rec_iid", ev.get("id").getAsInt());
            files.put(key("images/codala/" + e[0] + ".png"), PNG);
        }
        JsonObject anaEvent = add("reportehistorico", obj("rec_iidcuenta", ACCOUNT_ID, "rec_tfechahora", iso(3600L * 30), "cue_cnombre", "Casa Demo",
                "rec_iusuario", 602, "usu_cnombre", "ana", "rxt_cevento", "SPEM", "rec_alarma", "SPEM", "cod_cdescripcion", "SMARTPANICS: Asistencia",
                "cod_ncolor", 255, "zon_cdescripcion", "", "rec_czona", "", "Imei", "351000000000002", "gps_rLatitud", "-34.6037", "gps_rLongitud", "-58.3816", "gps_rRadio", "50",
                "emergencia", "1"));
        anaEvent.addProperty("rec_iid", anaEvent.get("id").getAsInt());
        // the panel's periodic test, ten days ago
        JsonObject oldEvent = add("reportehistorico", obj("rec_iidcuenta", ACCOUNT_ID, "rec_tfechahora", iso(86400L * 10), "cue_cnombre", "Casa Demo",
                "rec_iusuario", 0, "usu_cnombre", "", "rxt_cevento", "E602", "rec_alarma", "E602", "cod_cdescripcion", "Prueba periodica",
                "cod_ncolor", 43520, "zon_cdescripcion", "", "rec_czona", "", "emergencia", "0"));
        oldEvent.addProperty("rec_iid", oldEvent.get("id").getAsInt());
        files.put(key("images/codala/SPEM.png"), PNG);
        add("p_recepcion", obj("rec_iidcuenta", ACCOUNT_ID, "rec_nestado", 8, "destino", "5551000", "fecha", iso(7000),
                "operador", "Operador 1", "telefono", "5551000"));
        add("p_grabacion_audio", obj("gra_iidcuenta", ACCOUNT_ID, "alarma", "E130", "descripcion", "Llamada de verificacion",
                "archivo", "call1.mp3", "archivoURL", "/rest/upload/get?search=RenvatroMiscFile&Path=audio&filename=call1.mp3",
                "backgroundColor", 16744448, "duracion", "00:00:05", "fecha", iso(7100)));
        files.put(key("audio/call1.mp3"), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        for (int z = 1; z <= 3; z++) add("zona", obj("zon_iidcuenta", ACCOUNT_ID, "zon_ccodigo", String.valueOf(z), "orderCodigo", z,
                "codigo", String.valueOf(z), "descripcion", new String[]{"Puerta", "Living", "Cocina"}[z - 1], "lista", "1"));
        add("telefono", obj("cuentaId", ACCOUNT_ID, "tel_iid", 301, "tel_cnombre", "Maria Demo", "tel_ctelefono", "5554000", "tel_norden", 1,
                "nombre", "Maria Demo", "telefono", "5554000", "lista", "1", "orden", 1));
        add("telefono", obj("cuentaId", ACCOUNT_ID, "tel_iid", 302, "tel_cnombre", "Jose Demo", "tel_ctelefono", "5554001", "tel_norden", 2,
                "nombre", "Jose Demo", "telefono", "5554001", "lista", "2", "orden", 2));
        add("telefono", obj("cuentaId", 1002, "tel_iid", 303, "tel_cnombre", "Pedro Demo", "tel_ctelefono", "5554002", "tel_norden", 1,
                "nombre", "Pedro Demo", "telefono", "5554002", "lista", "1", "orden", 1));
        add("medicalinfo", obj("cuentaId", ACCOUNT_ID, "nombre", "Maria Demo", "asociado", 1, "protegido", "Maria Demo", "genero", 2,
                "discapacitado", 0, "ambulancia", 1, "viveSolo", 0, "fecha", iso(86400L * 365 * 70), "edad", 70,
                "observaciones", "Hipertension", "doctor", "M1", "obraSocial", "OS1"));
        add("t_medicos", obj("tipo", 0, "codigo", "M1", "nombre", "Dr. Perez"));
        add("t_medicos", obj("tipo", 1, "codigo", "OS1", "nombre", "Obra Social Demo"));
        add("horario", obj("cuentaId", ACCOUNT_ID, "diaApertura", 1, "diaCierre", 5, "horaApertura", "08:00", "horaCierre", "18:00"));
        add("horarioalternativo", obj("cuentaId", ACCOUNT_ID, "diaApertura", 6, "diaCierre", 6, "horaApertura", "10:00", "horaCierre", "14:00"));
        add("t_paneles", obj("codigo", "P1", "descripcion", "Panel Demo 16 zonas"));
        add("panel", obj("pan_iidcuenta", ACCOUNT_ID, "pan_ireceptor", 11, "pan_csender", "5558000", "codigo", "P1", "grps", "1",
                "celular", "5558000", "ubicacion", "Entrada", "empresa1", "Movil A", "empresa2", "Movil B", "sim1", "5558000", "sim2", "5558001",
                "pan_cconfig", "[{\"Name\":\"Armar\",\"Id\":1,\"cComando\":\"ARM\",\"Tipo\":1,\"Config\":\"{\\\"icon\\\":\\\"armar.png\\\",\\\"alarma\\\":\\\"\\\",\\\"Generico\\\":\\\"\\\",\\\"_modem\\\":-1,\\\"particion\\\":\\\"1\\\"}\"},"
                        + "{\"Name\":\"Desarmar\",\"Id\":2,\"cComando\":\"DISARM\",\"Tipo\":2,\"Config\":\"{\\\"icon\\\":\\\"desarmar.png\\\",\\\"alarma\\\":\\\"\\\",\\\"Generico\\\":\\\"DESARMAR\\\",\\\"_modem\\\":3,\\\"particion\\\":\\\"1\\\"}\"}]"));
        add("tgcomandos", obj("tcm_iid", 1, "tcm_cComando", "ARM P{particion}", "tcm_iEsCustom", "0"));
        add("tgcomandos", obj("tcm_iid", 2, "tcm_cComando", "DISARM P{particion}", "tcm_iEsCustom", "0"));
        files.put(key("Comandos/armar.png"), PNG);
        files.put(key("Comandos/desarmar.png"), PNG);
        add("smsqueue", obj("cue_iid", ACCOUNT_ID, "que_tfechahora", date(9000), "que_nEstado", 1, "asunto", "Alarma robo",
                "destino", "casa@example.com", "estado", "1", "fecha", iso(9000)));
        add("smartmailprogramcuenta", obj("cue_iid", ACCOUNT_ID, "cuerpo", "Resumen mensual", "destino", "5551000", "estado", "C", "fecha", iso(90000)));
        add("eventoimagen", obj("cue_iid", ACCOUNT_ID, "rec_iid", firstEvent, "carpeta", "EV1", "archivo", "img1", "fecha", iso(5000), "codigo", "E130", "backgroundColor", 16744448,
                "descripcion", "Camara puerta"));
        files.put(key("video/EV1/img1.jpg"), PNG);
        add("eventoimagen", obj("cue_iid", ACCOUNT_ID, "rec_iid", firstEvent, "carpeta", "EV1", "archivo", "vid1", "fecha", iso(5000), "codigo", "E130",
                "backgroundColor", 16744448, "descripcion", "Camara puerta"));
        files.put(key("video/EV1/vid1.mp4"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        add("eventoimagen", obj("cue_iid", ACCOUNT_ID, "rec_iid", firstEvent, "carpeta", "EV1", "archivo", "aud1", "fecha", iso(5000), "codigo", "E130",
                "backgroundColor", 16744448, "descripcion", "Microfono puerta"));
        files.put(key("video/EV1/aud1.mp3"), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        add("modulo", obj("keyReference", "AWCC", "available", true));
        add("modulo", obj("keyReference", "Video", "available", true));
        add("modulo", obj("keyReference", "TrackGuard", "available", true));
        for (String[] v : new String[][]{{"cuentaformview", "Informacion"}, {"griduser", "Usuarios"}, {"gridphones", "Contactos"},
                {"gridzone", "Zonas"}, {"medicalinfoview", "Informacion medica"}, {"smartpanicgridview", "Usuarios SmartPanic"},
                {"panelview", "Panel"}, {"multicuentaserviciotecnicoextdelaersearchgridview", "Servicio tecnico"}, {"recepcionview", "Eventos"},
                {"llamadagridview", "Llamadas"}, {"notificacionestabpanelview", "Notificaciones"}, {"horarioview", "Horarios"},
                {"imagenesview", "Imagenes"}})
            add("vista", obj("view", v[0], "text", v[1], "profile", "1"));
        add("servtec", obj("stc_iid_cuenta", ACCOUNT_ID, "stc_dfecha_modificacion", date(86400), "estado", "1", "descripcion", "Revision de sirena", "fechaAlta", iso(86400 * 3),
                "fechaFinalizacion", iso(86400)));
        add("t_tiposervicio", obj("tip_ntipo", 0, "tip_idKey", "TS1", "tip_cdescripcion", "Mantenimiento preventivo"));
        add("t_tiposervicio", obj("tip_ntipo", 1, "tip_idKey", "TS2", "tip_cdescripcion", "Reparacion"));
        add("vehicle", obj("movilId", 801, "cuentaId", ACCOUNT_ID, "cue_iid", ACCOUNT_ID, "cue_cnombre", "Casa Demo", "nombre", "Auto Demo", "tip_nTipo", 1, "tipnTipo", 1, "latitud", "-34.6100",
                "longitud", "-58.3800", "rumbo", 90, "velocidad", 40, "state", 1, "rawFechaHora", date(300), "parkingLot", false, "imei", "351000000000801"));
        add("dispositivomovil", obj("id", 801, "movilId", 801, "parkingLot", false));
        add("vehicle", obj("movilId", 802, "cuentaId", ACCOUNT_ID, "cue_iid", ACCOUNT_ID, "cue_cnombre", "Casa Demo", "nombre", "Camion Demo", "tip_nTipo", 1, "tipnTipo", 1, "latitud", "-34.6200",
                "longitud", "-58.4000", "rumbo", 0, "velocidad", 0, "state", 2, "rawFechaHora", date(7200), "parkingLot", false, "imei", "351000000000802"));
        add("dispositivomovil", obj("id", 802, "movilId", 802, "parkingLot", false));
        // Added oldest first (900, 600 and then 300 seconds ago), so both lastWhere and the
        // reversed p_posicionessp search give the 300-second fix first.
        for (int p = 3; p >= 1; p--) add("p_posicionessp", obj("sp_cIMEI", "351000000000801", "latitud", String.format(Locale.US, "%.4f", -34.6100 + 0.002 * (p - 1)),
                "longitud", "-58.3800", "fechaHora", date(300L * p)));
        add("smarttrackgeofense", obj("Imei", "351000000000801", "nombre", "Deposito", "tipo", "E", "latitud", "-34.6150", "longitud", "-58.3850",
                "radio", 500, "enabled", 1));
        add("t_parametros", obj("par_ccodigo", "tiempogps", "par_ivalor", "60", "par_cvalor", "60"));
        add("t_parametros", obj("par_ccodigo", "tg_tiempovidaalarma", "par_ivalor", "30", "par_cvalor", "30"));
        add("t_parametros", obj("par_ccodigo", "DISTANCIAESTOYAQUI", "par_ivalor", "300", "par_cvalor", "300"));
        add("t_parametros", obj("par_ccodigo", "GEOCERCAS", "par_ivalor", "1", "par_cvalor", "1"));
        add("geofense", obj("dealer", DEALER_ID, "nombre", "Casa", "tipo", "I", "latitud", "-34.6037", "longitud", "-58.3816", "radio", 200, "enabled", 1));
        add("smarttrackgeofense", obj("Imei", "351000000000001", "nombre", "Casa", "tipo", "I", "latitud", "-34.6037", "longitud", "-58.3816",
                "radio", 200, "enabled", 1));
        add("eventosinformados", obj("evi_iCuentaId", ACCOUNT_ID, "Name", "EventosInformados", "evi_cUsuarioNombre", "ana", "evi_cAlarma", "SPEA",
                "evi_cAlarmaDesc", "Panico", "evi_iCheck", 1, "evi_iCheckType", 0, "evi_iDevice", 502, "evi_iRecId", firstEvent, "evi_iStatus", "0", "evi_iUsuario", 602));
        add("message", obj("Id", "1", "ToTypeId", "3067", "ToId", String.valueOf(SMARTPANIC_ID), "ToName", USER, "FromId", "1", "FromName", "Central",
                "FromTypeId", "1", "CuentaID", String.valueOf(ACCOUNT_ID), "Name", "Bienvenida", "Body", "Bienvenido al servicio", "Status", "",
                "MessageType", "1", "DateCreated", date(4000), "DateCreatedIso", iso(4000), "DateRead", "", "DateReadIso", "", "Customdata", "",
                "EventoID", "", "RowNumber", "1", "rxt_nspip", "", "rxt_nspsms", ""));
        add("message", obj("Id", "2", "ToTypeId", "3067", "ToId", String.valueOf(SMARTPANIC_ID), "ToName", USER, "FromId", "1", "FromName", "Central",
                "FromTypeId", "1", "CuentaID", String.valueOf(ACCOUNT_ID), "Name", "Estoy aqui", "Body", "Estoy aqui", "Status", "1",
                "MessageType", "1", "DateCreated", date(3500), "DateCreatedIso", iso(3500), "DateRead", "", "DateReadIso", "",
                "Customdata", "{\"rec_iid\":" + firstEvent + ",\"cod_cdescripcion\":\"Estoy aqui\"}", "EventoID", String.valueOf(firstEvent), "RowNumber", "2", "rxt_nspip", "1", "rxt_nspsms", ""));
        add("chatmessage", obj("chs_idKey", "C1", "chs_name", "Soporte", "chs_reciid", String.valueOf(SMARTPANIC_ID), "chs_status", "1",
                "chs_createDate", date(3000), "chs_lastModification", date(2900), "cms_idKey", "CM1", "cms_message", "Hola, en que podemos ayudar?",
                "cms_dateCreated", date(2900), "cms_fromObjectId", "1", "cms_fromObjectType", "1", "cms_status", "1", "username", "Operador 1"));
        add("p_encuesta_respondidas", obj("enc_iid", 1, "enr_eprcuser", String.valueOf(SMARTPANIC_ID), "enr_estado", "0", "enc_cnombre", "Encuesta de satisfaccion"));
        add("aplicacion", obj("id", 1, "nombre", "SafeAlert Demo"));
        add("aplicacionpais", obj("id", 1, "idApp", 1, "idPais", 1, "pais", obj("id", 1, "nombre", "Demolandia")));
    }

    /**
     * Rows that name this server's own address: the provider directory entry (ip with scheme, port), the banners, and
     * the cameras: the dealer's video-links address (funcMisCamarasURL) and two cameras of the video account.
     */
    private void seedProvider() {
        add("banner", obj("url", url() + "/", "image", url() + "/Gallery/WeSafe/Banners/banner1.png"));
        files.put(key("Gallery/WeSafe/Banners/banner1.png"), PNG);
        add("proveedor", obj("id", 1, "idPais", 1, "ip", "http://127.0.0.1", "nombre", "Demo Dealer", "dealer", String.valueOf(DEALER_ID),
                "pais", obj("id", 1, "nombre", "Demolandia"), "proveedorAplicaciones", new JsonArray(), "puerto", port()));
        files.put(key("providerImages/1/1.jpeg"), PNG);
        table("config").get(0).addProperty("funcMisCamarasURL", url());
        add("videolink", obj("cue_iid", 1003, "name", "Puerta", "description", "Entrada principal", "url", url() + "/video/1003/1"));
        add("videolink", obj("cue_iid", 1003, "name", "Patio", "description", "Fondo", "url", url() + "/video/1003/2"));
        table("config").get(0).addProperty("readerIp", "127.0.0.1"); // the dealer's IP receiver: this server's host
    }

    private List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name.toLowerCase(), k -> new ArrayList<>());
    }

    private JsonObject add(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nextId++);
        table(table).add(row);
        return row;
    }

    /** Dates as the server writes them ("MM/dd/yyyy hh:mm:ss a"), some seconds ago. */
    private static String date(long secondsAgo) {
        return new java.text.SimpleDateFormat(DATE, Locale.US).format(new java.util.Date(System.currentTimeMillis() - secondsAgo * 1000));
    }

    /** A date as the server writes it ("MM/dd/yyyy hh:mm:ss a") in ISO 8601 UTC; null when it is not one. */
    private static String isoOf(String date) {
        try {
            // The parsed date is turned into seconds ago against the clock and then back, so
            // sub-second parts are lost and the result is in UTC.
            return iso((System.currentTimeMillis() - new java.text.SimpleDateFormat(DATE, Locale.US).parse(date).getTime()) / 1000);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** ISO 8601 UTC, which a plain Gson Date field reads: for the Date fields of the app's models (fecha, fechaHora, fechaAlta ...). */
    private static String iso(long secondsAgo) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(System.currentTimeMillis() - secondsAgo * 1000));
    }

    /** A date the app sends (its local time: MM-dd-yyyy HH:mm:ss, yyyy-MM-dd HH:mm:ss, yyyy-MM-dd) or a row's ISO 8601 UTC one, in ms. */
    private static long millis(String date, long none) {
        // Formats are tried in order, without leniency, and the first that parses wins; a null
        // date makes parse throw NullPointerException and falls through to none.
        for (String f : new String[]{"yyyy-MM-dd'T'HH:mm:ss'Z'", "MM-dd-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            java.text.SimpleDateFormat p = new java.text.SimpleDateFormat(f, Locale.US);
            p.setLenient(false);
            if (f.endsWith("'Z'")) p.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            try {
                return p.parse(date).getTime();
            } catch (java.text.ParseException | NullPointerException e) {
                // not in this form
            }
        }
        return none;
    }

    /** An ISO 8601 UTC date in the server's text form ("MM/dd/yyyy hh:mm:ss a"); other text as it is. */
    private static String text(String iso) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return new java.text.SimpleDateFormat(DATE, Locale.US).format(f.parse(iso));
        } catch (java.text.ParseException e) {
            return iso;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static Object num(String v) {
        try {
            return Long.parseLong(v);
        } catch (RuntimeException e) {
            return v;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            // Keys are decoded and lower-cased, so route looks them up in lower case; a repeated
            // key keeps its last value, and a key without = maps to "".
            String k = form(i < 0 ? pair : pair.substring(0, i)).toLowerCase();
            q.put(k, i < 0 ? "" : form(pair.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            // '+' is escaped first so that URLDecoder leaves it literal in the path, while form()
            // decodes it as a space in query values.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String form(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] bytes;

        Reply(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }
    }
}
