// Replacement for the app's backend (used by the tests and the start command): the replacement
// server's state, in memory, seeded from stubserver/seed.json (and any stubserver/seed-*.json) on
// the class path. Areas keep their own state through area(Class).
package com.norrivia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    public static final String SEED_MAIN = "stubserver/seed.json";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final JsonObject seed;
    private final Map<String, JsonArray> lists = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Ctx.FilePart> uploads = new LinkedHashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();

    State(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                lists.put(entry.getKey(), entry.getValue().getAsJsonArray().deepCopy());
            }
        }
        for (JsonElement e : list("users")) {
            User user = gson.fromJson(e, User.class);
            users.put(user.uid, user);
            for (String token : user.tokens) {
                tokens.put(token, user.uid);
            }
        }
    }

    /** Reads stubserver/seed.json, then every stubserver/seed-*.json in name order, merged by top-level key. */
    static State load(ClassLoader loader) throws IOException {
        JsonObject merged = new JsonObject();
        List<String> names = new ArrayList<>();
        names.add(SEED_MAIN);
        for (String name : Classpath.list(loader, "stubserver")) {
            String file = name.substring("stubserver/".length());
            if (file.startsWith("seed-") && file.endsWith(".json") && !file.contains("/")) {
                names.add(name);
            }
        }
        for (String name : names) {
            InputStream in = loader.getResourceAsStream(name);
            if (in == null) {
                throw new IOException("seed file not on the class path: " + name);
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            try {
                merge(merged, JsonParser.parseReader(reader).getAsJsonObject());
            } finally {
                reader.close();
            }
            Log.i("seed " + name);
        }
        return new State(merged);
    }

    /** Lists are appended to, objects merged key by key, anything else replaced. */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            JsonElement old = into.get(entry.getKey());
            JsonElement add = entry.getValue();
            if (old != null && old.isJsonArray() && add.isJsonArray()) {
                old.getAsJsonArray().addAll(add.getAsJsonArray());
            } else if (old != null && old.isJsonObject() && add.isJsonObject()) {
                merge(old.getAsJsonObject(), add.getAsJsonObject());
            } else {
                into.add(entry.getKey(), add.deepCopy());
            }
        }
    }

    // ---- seed and catalogues ----

    /** The merged seed file as read (not changed by requests). */
    public JsonObject seed() {
        return seed;
    }

    /** The live list seeded under key (an empty one when the seed has none); requests may change it. */
    public JsonArray list(String key) {
        JsonArray list = lists.get(key);
        if (list == null) {
            list = new JsonArray();
            lists.put(key, list);
        }
        return list;
    }

    /** The first object in list(listKey) whose field has the given value, or null. */
    public JsonObject find(String listKey, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(listKey)) {
            if (e.isJsonObject()) {
                JsonElement v = e.getAsJsonObject().get(field);
                if (v != null && v.isJsonPrimitive() && value.equals(v.getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A new id for kind, larger than every numeric "rid"/"uid" in list(kind) and every id given out before. */
    public String nextId(String kind) {
        Long last = counters.get(kind);
        if (last == null) {
            last = 0L;
            for (JsonElement e : list(kind)) {
                if (!e.isJsonObject()) {
                    continue;
                }
                for (String field : new String[]{"rid", "uid", "id"}) {
                    JsonElement v = e.getAsJsonObject().get(field);
                    if (v != null && v.isJsonPrimitive()) {
                        try {
                            last = Math.max(last, Long.parseLong(v.getAsString()));
                        } catch (NumberFormatException ignored) {
                            // not a number: does not take part
                        }
                    }
                }
            }
        }
        last = last + 1;
        counters.put(kind, last);
        return String.valueOf(last);
    }

    /** The state object of one area, made with its no-argument constructor on first use. */
    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type) {
        Object value = areas.get(type);
        if (value == null) {
            try {
                value = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create area state " + type.getName(), e);
            }
            areas.put(type, value);
        }
        return (T) value;
    }

    // ---- users and tokens ----

    public Collection<User> users() {
        return users.values();
    }

    public User userByUid(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public User userByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** A new account for phone, without password or profile. */
    public User createUser(String phone) {
        User user = new User();
        String last = "0";
        for (String uid : users.keySet()) {
            if (uid.matches("\\d+") && Long.parseLong(uid) > Long.parseLong(last)) {
                last = uid;
            }
        }
        user.uid = String.valueOf(Long.parseLong(last) + 1);
        user.phone = phone;
        users.put(user.uid, user);
        Log.i("new user " + user.uid + " phone " + phone);
        return user;
    }

    /** A new session token for user. */
    public String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.uid);
        return token;
    }

    public String uidForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    // ---- SMS codes ----

    /** Makes a new six-digit code for phone and purpose (the app's "type"), and "sends" it to the log. */
    public String sendCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, code);
        lastCodes.put(phone, code);
        Log.i("SMS to " + phone + " (" + type + "): code " + code);
        return code;
    }

    public boolean checkCode(String phone, String type, String code) {
        return code != null && code.equals(codes.get(phone + "|" + type));
    }

    /** A used code no longer counts. */
    public void useCode(String phone, String type) {
        codes.remove(phone + "|" + type);
    }

    /** The last code sent to phone, for any purpose, or null. */
    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The code waiting for phone and purpose, or null. */
    public String lastCode(String phone, String type) {
        return codes.get(phone + "|" + type);
    }

    // ---- uploads ----

    /** Keeps the file under a new unique name and returns that name. */
    public String storeFile(Ctx.FilePart part) {
        String ext = "";
        if (part.filename != null && part.filename.lastIndexOf('.') >= 0) {
            ext = part.filename.substring(part.filename.lastIndexOf('.')).toLowerCase();
            if (!ext.matches("\\.[a-z0-9]{1,5}")) {
                ext = "";
            }
        }
        String name = "up" + nextId("uploads") + "-" + Long.toHexString(random.nextLong() & 0xffffffffL) + ext;
        uploads.put(name, part);
        Log.i("stored upload " + name + " (" + part.bytes.length + " bytes, sent as " + part.filename + ")");
        return name;
    }

    /** A stored upload, or null. */
    public Ctx.FilePart file(String name) {
        return uploads.get(name);
    }
}
