// Replacement for the app's backend (used by the tests and the start command): one parsed request
// (the form or multipart fields the app's com.norrivia.http.Request builds, RECDATA as JSON, the
// uploaded files, the query of a GET) with the caller resolved from TOKEN.
package com.norrivia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ctx {

    /** One file part of a multipart request. */
    public static class FilePart {
        public final String field;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        public FilePart(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final StubServer server;
    public final State state;
    /** Path without leading and trailing slashes, e.g. "v1/user". */
    public final String path;
    /** Form fields (POST) or query parameters (GET). */
    public final Map<String, String> fields;
    public final List<FilePart> files;
    public final JsonObject recdata;

    Ctx(StubServer server, String path, Map<String, String> fields, List<FilePart> files, JsonObject recdata) {
        this.server = server;
        this.state = server.state();
        this.path = path;
        this.fields = fields != null ? fields : new HashMap<String, String>();
        this.files = files != null ? files : new ArrayList<FilePart>();
        this.recdata = recdata != null ? recdata : new JsonObject();
    }

    public String method() {
        return fields.get("METHOD");
    }

    public String token() {
        return fields.get("TOKEN");
    }

    public String phone() {
        return fields.get("PHONE");
    }

    public String userType() {
        return fields.get("USERTYPE");
    }

    public String reqTime() {
        return fields.get("REQTIME");
    }

    public String appId() {
        return fields.get("APPID");
    }

    /** The server's base URL, ending in "/". */
    public String baseUrl() {
        return server.baseUrl();
    }

    /** The uid the TOKEN belongs to, or null for an unknown (anonymous) token. */
    public String uid() {
        return state.uidForToken(token());
    }

    /** The calling user, or null for an unknown token. */
    public User user() {
        return state.userByUid(uid());
    }

    /** The calling user; an unknown token is answered with NOT_LOGGED_IN. */
    public User requireUser() {
        User user = user();
        if (user == null) {
            throw new ApiError(Codes.NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    /**
     * The calling user, who must be the user named by RECDATA's key (when that key is given):
     * for calls that send the own uid explicitly.
     */
    public User requireSelf(String uidKey) {
        User user = requireUser();
        String uid = str(uidKey);
        if (!isEmpty(uid) && !uid.equals(user.uid)) {
            throw new ApiError(Codes.FORBIDDEN, "无权操作其他用户");
        }
        return user;
    }

    /** A RECDATA value as text (numbers as their text, objects and arrays as JSON), or null. */
    public String str(String key) {
        JsonElement e = recdata.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A RECDATA value as text, or def when it is absent. */
    public String str(String key, String def) {
        String value = str(key);
        return value != null ? value : def;
    }

    /** A RECDATA value that must be present and not empty. */
    public String require(String key) {
        String value = str(key);
        if (isEmpty(value)) {
            throw new ApiError(Codes.MISSING_PARAM, "缺少参数" + key);
        }
        return value;
    }

    /** A RECDATA number sent as text or number, or def when absent or not a number. */
    public int integer(String key, int def) {
        String value = str(key);
        if (isEmpty(value)) {
            return def;
        }
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
