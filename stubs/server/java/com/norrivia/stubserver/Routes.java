// Replacement for the app's backend (used by the tests and the start command): the table of
// handlers, by path and METHOD for the API's POSTs and by path for GETs.
package com.norrivia.stubserver;

import java.util.HashMap;
import java.util.Map;

public class Routes {

    /** A METHOD that matches every METHOD on its path that has no handler of its own. */
    public static final String ANY_METHOD = "*";

    private final Map<String, Map<String, Handler>> posts = new HashMap<>();
    private final Map<String, GetHandler> gets = new HashMap<>();

    /** path as the app's API interfaces name it, e.g. "v1/user"; method is the METHOD field. */
    public void post(String path, String method, Handler handler) {
        String key = normalize(path);
        Map<String, Handler> methods = posts.get(key);
        if (methods == null) {
            methods = new HashMap<>();
            posts.put(key, methods);
        }
        if (methods.containsKey(method)) {
            throw new IllegalStateException("two handlers for " + key + " " + method);
        }
        methods.put(method, handler);
    }

    /** path without the leading slash, e.g. "pages/doctor.html"; the query string is not part of it. */
    public void get(String path, GetHandler handler) {
        String key = normalize(path);
        if (gets.containsKey(key)) {
            throw new IllegalStateException("two GET handlers for " + key);
        }
        gets.put(key, handler);
    }

    boolean hasPath(String path) {
        return posts.containsKey(normalize(path));
    }

    Handler find(String path, String method) {
        Map<String, Handler> methods = posts.get(normalize(path));
        if (methods == null) {
            return null;
        }
        Handler handler = method == null ? null : methods.get(method);
        return handler != null ? handler : methods.get(ANY_METHOD);
    }

    GetHandler findGet(String path) {
        return gets.get(normalize(path));
    }

    static String normalize(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}
