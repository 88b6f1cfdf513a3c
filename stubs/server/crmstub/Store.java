// Stand-in for the remote CRM web service, used for running and testing the app locally.
// The in-memory store: items per folder, a change log with increasing ids, item versions,
// document revisions, user accounts and sessions. Nothing is written to disk.
package crmstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    // One row of the change log.
    record Change(long id, String folder, String guid, int version, boolean removed, JsonObject item) { }

    record Account(String guid, String username, String password, String passwordHash) { }

    private static final DateTimeFormatter ZONED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final Pattern DATE = Pattern.compile(
            "(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:\\.\\d+)?(Z|[+-]\\d{2}:?\\d{2})?");

    // Fields of the read classes the app never sends back on save; kept from the stored item.
    private static final Set<String> SERVER_ONLY = Set.of("ID", "HID", "LastActivity", "NextStep",
            "IsCompleted", "IsLost",
            "Projects_SuperiorProjectGuid", "Users_SupervisorGuid", "Projects_TopLevelProjectGuid",
            "Leads_TopLevelProjectGuid", "ActualWorkHours", "PercentComplete", "StatusEn",
            "ItemCreated", "CreatedByGUID", "OwnerGUID");

    final String wcfVersion;
    final String webServiceVersion;
    private final Map<String, Map<String, JsonObject>> live = new HashMap<>();
    private final Map<String, Change> removed = new HashMap<>();   // "folder/guid" -> last change
    private final List<Change> log = new ArrayList<>();
    private final long firstChangeId;
    private long lastChangeId;
    private long nextNumber = 1;                                      // ID / HID of new items
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();    // session id -> user guid
    private String passwordSessionUser;                               // for calls without sessionId
    private final Map<String, List<byte[]>> revisions = new HashMap<>();
    private final JsonArray modulePermissions;
    private final JsonArray columnPermissions;

    Store(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        wcfVersion = str(seed, "WcfVersion", "7.4.0.0");
        webServiceVersion = str(seed, "WebServiceVersion", wcfVersion);
        modulePermissions = seed.has("ModulePermissions") ? seed.getAsJsonArray("ModulePermissions") : new JsonArray();
        columnPermissions = seed.has("ColumnPermissions") ? seed.getAsJsonArray("ColumnPermissions") : new JsonArray();
        // Change ids of this run start at the current epoch millisecond, so a base id kept by the
        // app from an earlier run is older than this log and forces a full sync.
        firstChangeId = System.currentTimeMillis();
        lastChangeId = firstChangeId - 1;

        JsonObject folders = seed.getAsJsonObject("Folders");
        // Users first: the first account owns the other seed items.
        JsonArray users = folders.has("Users") ? folders.getAsJsonArray("Users") : new JsonArray();
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            String guid = guid(str(u, "ItemGUID", null));
            String password = str(u, "Password", null);
            String hash = str(u, "PasswordHash", null);
            u.remove("Password");
            u.remove("PasswordHash");
            if (password != null || hash != null) {
                accounts.add(new Account(guid, str(u, "Username", ""), password, hash));
            }
        }
        String owner = accounts.isEmpty() ? null : accounts.get(0).guid();
        for (Map.Entry<String, JsonElement> f : folders.entrySet()) {
            for (JsonElement e : f.getValue().getAsJsonArray()) {
                loadItem(f.getKey(), e.getAsJsonObject(), owner);
            }
        }
        if (seed.has("Attachments")) {
            for (Map.Entry<String, JsonElement> a : seed.getAsJsonObject("Attachments").entrySet()) {
                addRevision(a.getKey(), a.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void loadItem(String folder, JsonObject item, String owner) {
        item.addProperty("ItemGUID", guid(str(item, "ItemGUID", null)));
        if (!item.has("ItemVersion")) {
            item.addProperty("ItemVersion", 1);
        }
        if (!folder.equals("UnifiedRelations")) {
            String now = now();
            item.addProperty("ItemCreated", zoned(str(item, "ItemCreated", now)));
            item.addProperty("ItemChanged", zoned(str(item, "ItemChanged", now)));
            for (String k : new String[] {"OwnerGUID", "CreatedByGUID", "ModifiedByGUID"}) {
                if (str(item, k, null) == null && owner != null) {
                    item.addProperty(k, owner);
                }
            }
        }
        for (String k : new String[] {"ID", "HID"}) {
            if (item.has(k)) {
                nextNumber = Math.max(nextNumber, item.get(k).getAsLong() + 1);
            }
        }
        if (folder.equals("EnumValues")) {
            // Every language string is NOT NULL in the app; missing ones copy the English one.
            for (String k : new String[] {"Cs", "De", "No", "Ru", "Sk"}) {
                if (str(item, k, null) == null) {
                    item.addProperty(k, str(item, "En", ""));
                }
            }
        }
        append(folder, item, false);
    }

    // ---- items and the change log

    private Map<String, JsonObject> folder(String name) {
        return live.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private void append(String folder, JsonObject item, boolean isRemoved) {
        String guid = item.get("ItemGUID").getAsString();
        Change c = new Change(++lastChangeId, folder, guid, item.get("ItemVersion").getAsInt(), isRemoved, item);
        log.add(c);
        if (isRemoved) {
            folder(folder).remove(guid);
            removed.put(folder + "/" + guid, c);
        } else {
            folder(folder).put(guid, item);
            removed.remove(folder + "/" + guid);
        }
    }

    synchronized long lastChangeId() {
        return lastChangeId;
    }

    synchronized boolean exists(String folder, String guid) {
        return folder(folder).containsKey(guid(guid));
    }

    synchronized JsonArray identifiers(String folder) {
        JsonArray out = new JsonArray();
        for (JsonObject item : folder(folder).values()) {
            JsonObject id = new JsonObject();
            id.add("ItemGUID", item.get("ItemGUID"));
            id.add("ItemVersion", item.get("ItemVersion"));
            out.add(id);
        }
        return out;
    }

    // Each requested live item once; unknown and removed ones are left out.
    synchronized JsonArray byGuids(String folder, JsonArray guids) {
        JsonArray out = new JsonArray();
        Set<String> seen = new java.util.HashSet<>();
        if (guids == null) {
            return out;
        }
        for (JsonElement g : guids) {
            String guid = guid(g.getAsString());
            JsonObject item = folder(folder).get(guid);
            if (item != null && seen.add(guid)) {
                out.add(item);
            }
        }
        return out;
    }

    // Relations whose unordered folder pair is (parent, one of the children).
    synchronized JsonArray relationIdentifiers(String parent, JsonArray children) {
        JsonArray out = new JsonArray();
        for (JsonObject r : folder("UnifiedRelations").values()) {
            String a = str(r, "FolderNameA", ""), b = str(r, "FolderNameB", "");
            for (JsonElement c : children) {
                String child = c.getAsString();
                if ((a.equals(parent) && b.equals(child)) || (b.equals(parent) && a.equals(child))) {
                    JsonObject id = new JsonObject();
                    id.add("ItemGUID", r.get("ItemGUID"));
                    id.add("ItemVersion", r.get("ItemVersion"));
                    out.add(id);
                    break;
                }
            }
        }
        return out;
    }

    // Latest state per item in (base, target]; null when the base id is not in this log.
    synchronized JsonArray changes(String folder, long base, long target, boolean relations) {
        if (base < firstChangeId - 1 || base > lastChangeId) {
            return null;
        }
        Map<String, Change> latest = new LinkedHashMap<>();
        for (Change c : log) {
            if (c.id() > base && c.id() <= target && c.folder().equals(folder)) {
                latest.remove(c.guid());
                latest.put(c.guid(), c);
            }
        }
        JsonArray out = new JsonArray();
        for (Change c : latest.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("ItemGUID", c.guid());
            o.addProperty("ItemVersion", c.version());
            if (relations) {
                for (String k : new String[] {"RelationType", "FolderNameA", "FolderNameB", "ItemGuidA", "ItemGuidB", "IsOriented"}) {
                    if (c.item().has(k)) {
                        o.add(k, c.item().get(k));
                    }
                }
            }
            o.addProperty("IsRemoved", c.removed());
            out.add(o);
        }
        return out;
    }

    // Stores an item sent by the app; returns the return code ("rcSuccess" or "rcItemNotFound").
    synchronized String save(String folder, JsonObject in, String user) {
        String guid = guid(str(in, "ItemGUID", null));
        int sent = in.has("ItemVersion") ? in.get("ItemVersion").getAsInt() : 1;
        JsonObject old = folder(folder).get(guid);
        Change gone = removed.get(folder + "/" + guid);
        boolean relation = folder.endsWith("Relations");
        if (old == null && sent > 1 && !relation) {
            return "rcItemNotFound";
        }
        JsonObject item = in.deepCopy();
        if (old != null) {
            for (String k : SERVER_ONLY) {
                if (!item.has(k) && old.has(k)) {
                    item.add(k, old.get(k));
                }
            }
        }
        // Last writer wins: every accepted save gets the next version.
        int version = old != null ? old.get("ItemVersion").getAsInt() + 1 : gone != null ? gone.version() + 1 : 1;
        item.addProperty("ItemGUID", guid);
        item.addProperty("ItemVersion", version);
        if (!folder.equals("UnifiedRelations")) {
            fillServerFields(folder, item, user);
        }
        append(folder, item, false);
        return "rcSuccess";
    }

    private void fillServerFields(String folder, JsonObject item, String user) {
        String now = now();
        item.addProperty("ItemChanged", now);
        item.addProperty("ItemCreated", zoned(str(item, "ItemCreated", now)));
        item.addProperty("ModifiedByGUID", user);
        for (String k : new String[] {"CreatedByGUID", "OwnerGUID"}) {
            if (str(item, k, null) == null) {
                item.addProperty(k, user);
            }
        }
        if (folder.equals("EnumValuesRelations")) {
            return;
        }
        if (str(item, "FileAs", null) == null) {
            item.addProperty("FileAs", fileAs(folder, item));
        }
        if (folder.equals("Companies") && !item.has("ID")) {
            item.addProperty("ID", nextNumber++);
        }
        if ((folder.equals("Leads") || folder.equals("Projects")) && !item.has("HID")) {
            item.addProperty("HID", nextNumber++);
        }
        // One currency: the prices in the default currency are the prices themselves.
        for (String k : new String[] {"Price", "EstimatedPrice"}) {
            if ((folder.equals("Leads") || folder.equals("Projects")) && item.has(k) && !item.has(k + "DefaultCurrency")) {
                item.add(k + "DefaultCurrency", item.get(k));
            }
        }
    }

    private static String fileAs(String folder, JsonObject item) {
        if (folder.equals("Contacts")) {
            return (str(item, "LastName", "") + " " + str(item, "FirstName", "")).trim();
        }
        for (String k : new String[] {"Subject", "DocName", "Customer", "Note"}) {
            String v = str(item, k, null);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    // Marks an item removed; removing an unknown item is not an error.
    synchronized void remove(String folder, String guid) {
        JsonObject old = folder(folder).get(guid(guid));
        if (old != null) {
            append(folder, old, true);
        }
    }

    // ---- documents

    synchronized int addRevision(String docGuid, byte[] content) {
        List<byte[]> list = revisions.computeIfAbsent(guid(docGuid), k -> new ArrayList<>());
        list.add(content);
        return list.size();
    }

    // Latest revision number; 0 for a document without content, null for an unknown document.
    synchronized Integer latestRevision(String docGuid) {
        List<byte[]> list = revisions.get(guid(docGuid));
        if (list != null) {
            return list.size();
        }
        return folder("Documents").containsKey(guid(docGuid)) ? 0 : null;
    }

    synchronized byte[] revision(String docGuid, int revision) {
        List<byte[]> list = revisions.get(guid(docGuid));
        if (list != null && revision >= 1 && revision <= list.size()) {
            return list.get(revision - 1);
        }
        return revision == 0 && latestRevision(docGuid) != null ? new byte[0] : null;
    }

    // ---- accounts and sessions

    synchronized Account account(String username) {
        for (Account a : accounts) {
            if (username != null && a.username().equalsIgnoreCase(username)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account accountByGuid(String guid) {
        for (Account a : accounts) {
            if (a.guid().equals(guid(guid))) {
                return a;
            }
        }
        return null;
    }

    synchronized Account firstAccount() {
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    synchronized String newSession(String userGuid, boolean byPassword) {
        String sid = UUID.randomUUID().toString().toUpperCase();
        sessions.put(sid, userGuid);
        if (byPassword) {
            passwordSessionUser = userGuid;
        }
        return sid;
    }

    // The user of a session. A password sign-in sends no session id on later calls, so a missing
    // id stands for the last password sign-in.
    synchronized String sessionUser(String sid) {
        if (sid == null || sid.isEmpty()) {
            return passwordSessionUser;
        }
        return sessions.get(sid.toUpperCase());
    }

    JsonArray modulePermissions() {
        return modulePermissions.deepCopy();
    }

    JsonArray columnPermissions() {
        return columnPermissions.deepCopy();
    }

    // ---- helpers

    static String str(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    // Upper-case dashed GUID; 32 plain hex digits get their dashes.
    static String guid(String s) {
        if (s == null) {
            return UUID.randomUUID().toString().toUpperCase();
        }
        String hex = s.trim().replace("-", "").replace("{", "").replace("}", "").toUpperCase();
        if (hex.length() != 32) {
            return s.toUpperCase();
        }
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20);
    }

    static String now() {
        return OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(ZONED);
    }

    // ItemCreated/ItemChanged as the app reads them: no fractions, offset as +hh:mm.
    static String zoned(String s) {
        Matcher m = DATE.matcher(s);
        if (!m.matches()) {
            return s;
        }
        String zone = m.group(2);
        if (zone == null) {
            zone = OffsetDateTime.now().format(DateTimeFormatter.ofPattern("xxx"));
        } else if (zone.equals("Z")) {
            zone = "+00:00";
        } else if (zone.length() == 5) {
            zone = zone.substring(0, 3) + ":" + zone.substring(3);
        }
        return m.group(1) + zone;
    }
}
