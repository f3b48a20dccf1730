// Stand-in for the NDS portal: a small HTTP server on 127.0.0.1 with its state in memory (accounts and
// their hubs, a small firmware catalogue with its files, firmware update logs, uploaded reports).
// Every UserClient call is answered; firmware and graphics files are served at dfu/files/{name}.
package com.solvolia.ndsble.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvolia.ndsble.utility.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the portal's routes from in-memory maps and lists, which the request handler and the
 * test-side methods addUser, user, firmwareLogs and logs all reach under the instance's lock. The
 * server binds port 0, so the system picks a free port, and baseUrl gives it once start, the only
 * way to get an instance, has run. A route is picked from the first two path segments. An unknown
 * route or an out-of-range firmware id answers 404, and the route named in failing answers 500
 * before the body is parsed. Account and firmware-log ids count up from 1, taken from the size of
 * their collection.
 */
public class PortalStub {

    // id, iad, model, version, release, name: two versions for the demo's SunControl (81, at 4.6)
    // and lithium battery (85, at 1.8), and the DC-DC (83) past its emergency versions (up to 4.2)
    private static final Object[][] FIRMWARE = {
            {1, "01", "0001", 4, 5, "SunControl"},
            {2, "01", "0001", 4, 7, "SunControl"},
            {3, "05", "0001", 1, 7, "Lithium"},
            {4, "05", "0001", 1, 9, "Lithium"},
            {5, "03", "0002", 4, 3, "DCDC"},
    };
    // iad, model, version, release, file: graphics for the display (82)
    private static final Object[][] GRAPHICS = {
            {"02", "0001", 2, 0, "display_2_0.bin"},
    };

    public static class UploadedLog {
        public final int userId;
        public final String fullName;
        public final String fileName;
        public final String content;

        UploadedLog(int userId, String fullName, String fileName, String content) {
            this.userId = userId;
            this.fullName = fullName;
            this.fileName = fileName;
            this.content = content;
        }
    }

    // a route (such as "api/saveLog") that answers 500, as a portal in trouble does; a test's own call sets it
    public volatile String failing;

    private final HttpServer server;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> firmwareLogs = new ArrayList<>();
    private final List<UploadedLog> logs = new ArrayList<>();

    private PortalStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static PortalStub start() throws IOException {
        PortalStub stub = new PortalStub();
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int addUser(String email, String password, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("id", users.size() + 1);
        user.addProperty("email", email);
        user.addProperty("password", Utils.md5(password));
        user.addProperty("nome", name);
        user.addProperty("cognome", "");
        user.addProperty("nazione", "");
        user.addProperty("type", "user");
        user.addProperty("pw_ble", "");
        users.put(email, user);
        return user.get("id").getAsInt();
    }

    // the account: id, email, password (md5), nome, cognome, nazione, type, device (hub address), pw_ble
    public synchronized JsonObject user(String email) {
        return users.get(email);
    }

    // one per getFirmware: log_id, firmware_id, user_id, serial, and status once setStatus has come
    public synchronized List<JsonObject> firmwareLogs() {
        return new ArrayList<>(firmwareLogs);
    }

    public synchronized List<UploadedLog> logs() {
        return new ArrayList<>(logs);
    }

    private static String fileName(int firmwareId) {
        Object[] f = FIRMWARE[firmwareId - 1];
        return f[5].toString().toLowerCase() + "_" + f[3] + "_" + f[4] + ".bin";
    }

    // the served content of a firmware or graphics file: 300 bytes made from its name, ending with the
    // record that the app reads as the first record: two little-endian words, the file's size and
    // version << 8 | release (from the name's "_version_release.bin"), which HubStub checks and installs
    public static byte[] fileBytes(String name) {
        byte[] bytes = new byte[300];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (name.hashCode() + i * 31);
        }
        String[] parts = name.replace(".bin", "").split("_");
        int version = Integer.parseInt(parts[parts.length - 2]) << 8 | Integer.parseInt(parts[parts.length - 1]);
        for (int i = 0; i < 4; i++) {
            bytes[292 + i] = (byte) (bytes.length >> 8 * i);
            bytes[296 + i] = (byte) (version >> 8 * i);
        }
        return bytes;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        String route = path.length > 1 ? path[0] + "/" + path[1] : "";
        if (route.equals(failing)) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        Object answer;
        switch (route) {
            case "api/signupPost": answer = signup(json(body)); break;
            case "api/loginPost": answer = login(json(body)); break;
            case "api/getUser": answer = getUser(Integer.parseInt(path[2])); break;
            case "api/editUser": answer = editUser(json(body)); break;
            case "api/editUserPassword": answer = editUserPassword(json(body)); break;
            case "api/recoverPassword": answer = recoverPassword(json(body)); break;
            case "api/saveDevice": answer = saveDevice(json(body)); break;
            case "api/saveLog": answer = saveLog(exchange.getRequestHeaders().getFirst("Content-Type"), body); break;
            case "dfu/checkWithResults": answer = checkFirmware(path); break;
            case "dfu/checkGraphics": answer = checkGraphics(path); break;
            case "dfu/getFirmware": answer = getFirmware(Integer.parseInt(path[2]), json(body)); break;
            case "dfu/setStatus": answer = setStatus(json(body)); break;
            case "dfu/getDevices": answer = getDevices(); break;
            case "dfu/files": answer = fileBytes(path[2]); break;
            default: answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out;
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject json(byte[] body) {
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject status(String status, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (error != null) o.addProperty("error", error);
        return o;
    }

    // the account as the app reads it (User), without its password
    private static JsonObject answerUser(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        o.addProperty("status", "ok");
        return o;
    }

    private JsonObject userById(int id) {
        for (JsonObject user : users.values()) {
            if (user.get("id").getAsInt() == id) return user;
        }
        return null;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    private JsonObject signup(JsonObject req) {
        String email = string(req, "email");
        if (users.containsKey(email)) return status("false", "email");
        JsonObject user = new JsonObject();
        user.addProperty("id", users.size() + 1);
        user.addProperty("email", email);
        user.addProperty("password", string(req, "password"));
        user.addProperty("nome", string(req, "nome"));
        user.addProperty("cognome", string(req, "cognome"));
        user.addProperty("nazione", string(req, "nazione"));
        user.addProperty("type", "user");
        user.addProperty("pw_ble", "");
        users.put(email, user);
        return answerUser(user);
    }

    private JsonObject login(JsonObject req) {
        JsonObject user = users.get(string(req, "email"));
        if (user == null || !string(user, "password").equals(string(req, "password"))) {
            return status("false", "login");
        }
        return answerUser(user);
    }

    private JsonObject getUser(int id) {
        JsonObject user = userById(id);
        return user == null ? status("false", "user") : answerUser(user);
    }

    private JsonObject editUser(JsonObject req) {
        JsonObject user = userById(req.get("id").getAsInt());
        if (user == null) return status("false", "user");
        for (String field : new String[]{"nome", "cognome", "nazione", "email"}) {
            user.addProperty(field, string(req, field));
        }
        users.values().remove(user);
        users.put(string(user, "email"), user);
        return answerUser(user);
    }

    private JsonObject editUserPassword(JsonObject req) {
        JsonObject user = userById(req.get("id").getAsInt());
        if (user == null) return status("false", "user");
        if (!string(user, "password").equals(string(req, "old_password"))) return status("password", null);
        user.addProperty("password", string(req, "password"));
        return answerUser(user);
    }

    private JsonObject recoverPassword(JsonObject req) {
        if (!users.containsKey(string(req, "email"))) return status("false", "Email not found");
        return status("ok", null);
    }

    private String saveDevice(JsonObject req) {
        JsonObject user = userById(req.get("user_id").getAsInt());
        if (user == null) return "\"false\"";
        user.addProperty("device", string(req, "device"));
        user.addProperty("pw_ble", string(req, "pw_ble"));
        return "\"ok\"";
    }

    private String saveLog(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        Map<String, String> values = new LinkedHashMap<>();
        String fileName = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String value = new String(part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("; filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (file.find()) fileName = file.group(1);
            values.put(name.group(1), value);
        }
        logs.add(new UploadedLog(new JsonParser().parse(values.get("user_id")).getAsInt(),
                new JsonParser().parse(values.get("full_name")).getAsString(), fileName, values.get("log")));
        return "\"ok\"";
    }

    private static int compare(int version, int release, Object[] entry, int at) {
        int v = (Integer) entry[at];
        int r = (Integer) entry[at + 1];
        return v != version ? Integer.compare(v, version) : Integer.compare(r, release);
    }

    // [newest newer than version.release, newest older than it], each null when there is none
    private JsonArray checkFirmware(String[] path) {
        int version = Integer.parseInt(path[4]);
        int release = Integer.parseInt(path[5]);
        Object[] newer = null;
        Object[] older = null;
        for (Object[] f : FIRMWARE) {
            if (!f[1].equals(path[2]) || !f[2].equals(path[3])) continue;
            int c = compare(version, release, f, 3);
            if (c > 0 && (newer == null || compare((Integer) newer[3], (Integer) newer[4], f, 3) > 0)) newer = f;
            if (c < 0 && (older == null || compare((Integer) older[3], (Integer) older[4], f, 3) > 0)) older = f;
        }
        JsonArray list = new JsonArray();
        list.add(newer == null ? JsonNull.INSTANCE : firmware(newer));
        list.add(older == null ? JsonNull.INSTANCE : firmware(older));
        return list;
    }

    private JsonArray checkGraphics(String[] path) {
        JsonArray list = new JsonArray();
        for (Object[] g : GRAPHICS) {
            if (g[0].equals(path[2]) && g[1].equals(path[3])
                    && compare(Integer.parseInt(path[4]), Integer.parseInt(path[5]), g, 2) > 0) {
                list.add(g[4].toString());
            }
        }
        return list;
    }

    private JsonObject firmware(Object[] f) {
        int id = (Integer) f[0];
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", f[5] + " " + f[3] + "." + f[4]);
        o.addProperty("version", (Integer) f[3]);
        o.addProperty("rel", (Integer) f[4]);
        o.addProperty("date", "2024-01-0" + id);
        o.addProperty("filename", fileName(id));
        o.addProperty("url", baseUrl() + "dfu/files/" + fileName(id));
        return o;
    }

    private JsonObject getFirmware(int id, JsonObject req) {
        if (id < 1 || id > FIRMWARE.length) return null;
        JsonObject log = new JsonObject();
        log.addProperty("log_id", firmwareLogs.size() + 1);
        log.addProperty("firmware_id", id);
        log.add("user_id", req.get("user_id"));
        log.addProperty("serial", string(req, "serial"));
        firmwareLogs.add(log);
        JsonObject o = firmware(FIRMWARE[id - 1]);
        o.addProperty("logId", firmwareLogs.size());
        return o;
    }

    private String setStatus(JsonObject req) {
        int logId = req.get("log_id").getAsInt();
        if (logId < 1 || logId > firmwareLogs.size()) return "\"false\"";
        firmwareLogs.get(logId - 1).addProperty("status", string(req, "status"));
        return "\"ok\"";
    }

    private JsonArray getDevices() {
        JsonArray list = new JsonArray();
        for (Object[] f : FIRMWARE) {
            JsonObject o = new JsonObject();
            o.addProperty("iad", f[1].toString());
            o.addProperty("code", f[2].toString());
            o.addProperty("name", f[5].toString());
            if (!list.contains(o)) list.add(o);
        }
        return list;
    }
}
