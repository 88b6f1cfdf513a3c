// Stand-in for the remote CRM web service, used for running and testing the app locally.
// Listens on 127.0.0.1 only and serves the JSON methods under <base>/API.svc/<Method> and
// <base>/InsecureAPI.svc/<Method>, the legacy XML GetInfo (a path ending in .asmx/GetInfo) and
// the sign-in endpoints <base>/auth/connect/authorize and <base>/auth/connect/token.
package crmstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern IDENTIFIERS = Pattern.compile("Get(\\w+)Identifiers");
    private static final Pattern BY_GUIDS = Pattern.compile("Get(\\w+)ByItemGuids");
    private static final Pattern SAVE = Pattern.compile("Save(\\w+)");

    // Method name stems that differ from the folder name.
    private static final Map<String, String> FOLDERS = Map.of(
            "Journals", "Journal", "Calendars", "Calendar", "WorkflowModels", "Models",
            "WorkflowHistoryRecords", "WorkflowHistory");
    // Save<X> methods the app calls, by the folder they store into.
    private static final Map<String, String> SAVES = Map.of(
            "Company", "Companies", "Contact", "Contacts", "Lead", "Leads", "Project", "Projects",
            "Task", "Tasks", "Journal", "Journal", "Document", "Documents",
            "UnifiedRelation", "UnifiedRelations", "EnumValuesRelation", "EnumValuesRelations");

    private static HttpServer server;
    private static Store store;
    private static OAuthStub oauth;

    private StubServer() { }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("port", 8089);
        Path seed = Path.of(System.getProperty("seed", "stubs/server/seed.json"));
        int bound = start(port, seed);
        System.out.println("CRM web service stand-in on http://127.0.0.1:" + bound + "/ (version " + store.wcfVersion + ")");
    }

    // Starts the stand-in on 127.0.0.1:port (0 picks a free port) with the given seed; returns the port.
    public static synchronized int start(int port, Path seed) throws IOException {
        if (server != null) {
            throw new IllegalStateException("The stand-in server is already running.");
        }
        store = new Store(seed);
        oauth = new OAuthStub(store);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            store = null;
            oauth = null;
        }
    }

    // ---- routing

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] seg = path.split("/");
            String last = seg.length > 0 ? seg[seg.length - 1] : "";
            String parent = seg.length > 1 ? seg[seg.length - 2].toLowerCase() : "";
            if (path.endsWith("/auth/connect/authorize")) {
                String location = oauth.authorize(query(ex.getRequestURI().getRawQuery()));
                if (location == null) {
                    send(ex, 400, "text/plain", "Bad authorize request.".getBytes(StandardCharsets.UTF_8));
                } else {
                    ex.getResponseHeaders().set("Location", location);
                    send(ex, 302, "text/plain", new byte[0]);
                }
            } else if (path.endsWith("/auth/connect/token")) {
                Object[] r = oauth.token(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                sendJson(ex, (Integer) r[0], (JsonObject) r[1]);
            } else if (parent.endsWith(".asmx") && last.equalsIgnoreCase("GetInfo")) {
                String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><GetInfoResult><ReturnCode>rcSuccess</ReturnCode>"
                        + "<WebServiceVersion>" + store.webServiceVersion + "</WebServiceVersion></GetInfoResult>";
                send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
            } else if (parent.endsWith(".svc") && "POST".equals(ex.getRequestMethod())) {
                if (last.equals("SaveBinaryAttachment")) {
                    upload(ex);
                } else {
                    wcf(ex, last);
                }
            } else {
                send(ex, 404, "text/plain", "Not found.".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void wcf(HttpExchange ex, String method) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        if (method.equals("LogIn")) {
            sendJson(ex, 200, logIn(body, ex.getRequestHeaders().getFirst("Authorization")));
            return;
        }
        String user = store.sessionUser(Store.str(body, "sessionId", null));
        if (method.equals("GetBinaryAttachment")) {
            // The app writes the raw body into a file; failures can only be told by the status.
            byte[] bytes = user == null ? null : store.revision(Store.str(body, "itemGuid", ""),
                    body.has("revision") ? body.get("revision").getAsInt() : 0);
            if (user == null) {
                send(ex, 401, "text/plain", new byte[0]);
            } else if (bytes == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/octet-stream", bytes);
            }
            return;
        }
        sendJson(ex, 200, user == null ? result("rcBadSession", "Unknown or expired session.") : call(method, body, user));
    }

    private static JsonObject logIn(JsonObject body, String authorization) {
        String user;
        boolean byPassword = false;
        if (authorization != null && authorization.startsWith("Bearer ")) {
            user = oauth.accessTokenUser(authorization.substring(7).trim());
            if (user == null) {
                return result("rcBadAccessToken", "The access token is not valid.");
            }
        } else {
            Store.Account a = store.account(Store.str(body, "userName", null));
            String sent = Store.str(body, "passwordHash", null);
            if (a == null || sent == null || !(sent.equals(a.password()) || sent.equals(a.passwordHash()))) {
                return result("rcLoginFailed", "Wrong user name or password.");
            }
            user = a.guid();
            byPassword = true;
        }
        JsonObject r = result("rcSuccess", null);
        r.addProperty("SessionId", store.newSession(user, byPassword));
        r.addProperty("UserItemGuid", user);
        r.addProperty("WcfVersion", store.wcfVersion);
        return r;
    }

    // The JSON methods that need a session.
    private static JsonObject call(String method, JsonObject b, String user) {
        switch (method) {
            case "GetLastItemChangeId":
                return datum(GSON.toJsonTree(store.lastChangeId()));
            case "HaveMyPermissionsChanged":
                return datum(GSON.toJsonTree(false));
            case "GetMyModulePermissions":
                return data(store.modulePermissions());
            case "GetMyColumnPermissions":
                return data(store.columnPermissions());
            case "GetItemChangeIdentifiers":
            case "GetUnifiedRelationsChangeIdentifiers": {
                boolean relations = method.startsWith("GetUnified");
                JsonArray d = store.changes(relations ? "UnifiedRelations" : Store.str(b, "folderName", ""),
                        b.get("baseChangeId").getAsLong(), b.get("targetChangeId").getAsLong(), relations);
                return d == null ? result("rcBaseItemChangeIdNotFound", "The base change id is not in the change log.") : data(d);
            }
            case "GetUniqueGeneralUnifiedRelationsIdentifiers":
                return data(store.relationIdentifiers(Store.str(b, "parentFolderName", ""), b.getAsJsonArray("childrenFolderNames")));
            case "GetUnifiedRelationsByRelationDataItemGuids":
                return data(store.byGuids("UnifiedRelations", b.getAsJsonArray("relationDataItemGuids")));
            case "DeleteRelation":
                store.remove("UnifiedRelations", Store.str(b, "relationDataGuid", ""));
                return result("rcSuccess", null);
            case "DeleteEnumValuesRelation":
                store.remove("EnumValuesRelations", Store.str(b, "itemGuid", ""));
                return result("rcSuccess", null);
            case "GetLatestRevision": {
                String doc = Store.str(b, "documtentGuid", Store.str(b, "documentGuid", ""));
                Integer rev = store.latestRevision(doc);
                return rev == null ? result("rcItemNotFound", "Unknown document.") : datum(revision(doc, rev));
            }
            case "GetLicense":
            case "GetCustomizationStats":
                // This stand-in is no licence server: the licence calls always fail.
                return result("rcLicenseError", "No licence is available from this stand-in server.");
            default:
                break;
        }
        Matcher m;
        if ((m = IDENTIFIERS.matcher(method)).matches()) {
            return data(store.identifiers(FOLDERS.getOrDefault(m.group(1), m.group(1))));
        }
        if ((m = BY_GUIDS.matcher(method)).matches()) {
            return data(store.byGuids(FOLDERS.getOrDefault(m.group(1), m.group(1)), b.getAsJsonArray("itemGuids")));
        }
        if ((m = SAVE.matcher(method)).matches() && SAVES.containsKey(m.group(1)) && b.has("transmitObject")) {
            JsonObject item = b.getAsJsonObject("transmitObject");
            String rc = store.save(SAVES.get(m.group(1)), item, user);
            JsonObject r = result(rc, rc.equals("rcSuccess") ? null : "The item does not exist.");
            r.addProperty("Guid", Store.guid(Store.str(item, "ItemGUID", null)));
            return r;
        }
        return result("rcUnknownMethod", "The stand-in server does not serve '" + method + "'.");
    }

    // POST <svc>/SaveBinaryAttachment?sessionId=..&itemGuid=..&fileName=.. with the raw file as the body.
    private static void upload(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] bytes = ex.getRequestBody().readAllBytes();
        String doc = q.get("itemGuid");
        if (store.sessionUser(q.get("sessionId")) == null) {
            sendJson(ex, 200, result("rcBadSession", "Unknown or expired session."));
        } else if (doc == null) {
            sendJson(ex, 200, result("rcItemNotFound", "No item GUID."));
        } else {
            sendJson(ex, 200, datum(revision(doc, store.addRevision(doc, bytes))));
        }
    }

    // ---- answers

    private static JsonObject result(String code, String description) {
        JsonObject r = new JsonObject();
        r.addProperty("ReturnCode", code);
        r.addProperty("Description", description);
        return r;
    }

    private static JsonObject data(JsonArray data) {
        JsonObject r = result("rcSuccess", null);
        r.add("Data", data);
        return r;
    }

    private static JsonObject datum(JsonElement datum) {
        JsonObject r = result("rcSuccess", null);
        r.add("Datum", datum);
        return r;
    }

    private static JsonObject revision(String doc, int revision) {
        JsonObject o = new JsonObject();
        o.addProperty("DocumentGuid", Store.guid(doc));
        o.addProperty("Revision", revision);
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---- helpers

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
