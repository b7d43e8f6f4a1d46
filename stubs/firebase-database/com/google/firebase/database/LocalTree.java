// Stand-in for Firebase Realtime Database's storage: nested maps held in memory, one tree per process, or, with the
// infocapture.server setting, the tree the backend stand-in holds (its /firebase/... paths), which the server writes too.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

class LocalTree {
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final String server = System.getProperty("infocapture.server");
    private final List<Object[]> pendingReads = new ArrayList<>();
    private final List<Object[]> valueListeners = new ArrayList<>();
    private long lastPushTime;
    private long pushCount;

    synchronized Object read(List<String> path) {
        if (server != null) return remote("GET", path, null);
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    synchronized void write(List<String> path, Object value) {
        if (server != null) remote("PUT", path, normalize(value));
        else store(path, normalize(value));
        // Every listener whose node holds, or lies inside, the written node hears of the change.
        for (Object[] entry : valueListeners) {
            List<String> listened = ((Query) entry[0]).path;
            if (startsWith(path, listened) || startsWith(listened, path)) {
                ((Query) entry[0]).deliver((ValueEventListener) entry[1]);
            }
        }
    }

    private void store(List<String> path, Object normalized) {
        // A plain value written at the root clears the tree and is not kept, unlike Firebase,
        // whose root can hold a single value.
        if (path.isEmpty()) {
            root.clear();
            if (normalized instanceof Map) root.putAll((Map<String, Object>) normalized);
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(node);
            Object next = node.get(path.get(i));
            if (!(next instanceof Map)) {
                if (normalized == null) return;
                next = new LinkedHashMap<String, Object>();
                node.put(path.get(i), next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (normalized == null) {
            node.remove(last);
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        } else {
            node.put(last, normalized);
        }
    }

    private Object remote(String method, List<String> path, Object value) {
        try {
            StringBuilder url = new StringBuilder(server).append("/firebase");
            for (String key : path) url.append('/').append(URLEncoder.encode(key, "UTF-8"));
            HttpURLConnection http = (HttpURLConnection) new URL(url.toString()).openConnection();
            http.setRequestMethod(method);
            if (method.equals("PUT")) {
                http.setDoOutput(true);
                String json = value instanceof Map ? new JSONObject((Map<String, Object>) value).toString()
                        : value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
                http.getOutputStream().write(json.getBytes("UTF-8"));
            }
            Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next() : "null";
            in.close();
            return normalize(fromJson(new JSONTokener(body).nextValue()));
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json == JSONObject.NULL) return null;
        if (!(json instanceof JSONObject)) return json;
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(((JSONObject) json).get(key)));
        }
        return map;
    }

    synchronized String nextPushKey() {
        lastPushTime = Math.max(lastPushTime, System.currentTimeMillis());
        pushCount++;
        // Keys are a dash, 13 digits of milliseconds and 7 of a running count, e.g.
        // -00000000012340000005 for time 1234 and count 5, not Firebase's 20 characters of encoded
        // time and random; the max keeps them in push order if the clock steps back.
        return String.format("-%013d%07d", lastPushTime, pushCount);
    }

    synchronized void addPendingRead(List<String> path, ValueEventListener listener) {
        pendingReads.add(new Object[]{path, listener});
    }

    synchronized boolean takePendingRead(List<String> path, ValueEventListener listener) {
        for (int i = 0; i < pendingReads.size(); i++) {
            Object[] read = pendingReads.get(i);
            if (read[1] == listener && read[0].equals(path)) {
                pendingReads.remove(i);
                return true;
            }
        }
        return false;
    }

    synchronized void addValueListener(Query query, ValueEventListener listener) {
        valueListeners.add(new Object[]{query, listener});
    }

    synchronized void removeValueListener(List<String> path, ValueEventListener listener) {
        for (int i = valueListeners.size() - 1; i >= 0; i--) {
            Object[] entry = valueListeners.get(i);
            if (entry[1] == listener && ((Query) entry[0]).path.equals(path)) valueListeners.remove(i);
        }
    }

    synchronized boolean isListening(Query query, ValueEventListener listener) {
        for (Object[] entry : valueListeners) {
            if (entry[0] == query && entry[1] == listener) return true;
        }
        return false;
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            copy.put(e.getKey(), copy(e.getValue()));
        }
        return copy;
    }

    // Values are kept as Firebase hands them back: whole numbers as Long, other numbers as Double,
    // maps and beans (by their getters and public fields) as maps; nulls and empty maps are no node.
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (value instanceof Double || value instanceof Float) {
                return d == Math.rint(d) && Math.abs(d) < 9.2e18 ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                put(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            // Lists, arrays and enums are not handled apart: a list takes the getter scan and
            // becomes {empty=false} through isEmpty, an enum is scanned through getDeclaringClass,
            // and an array, having no getters or fields, is dropped as null, where Firebase stores
            // a list as children 0, 1 and so on and an enum by its name.
            try {
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
                            || m.getDeclaringClass() == Object.class) continue;
                    if (name.startsWith("get") && name.length() > 3) {
                        put(map, decapitalize(name.substring(3)), m.invoke(value));
                    } else if (name.startsWith("is") && name.length() > 2
                            && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                        put(map, decapitalize(name.substring(2)), m.invoke(value));
                    }
                }
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) put(map, f.getName(), f.get(value));
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        Object normalized = normalize(value);
        if (normalized != null) map.put(key, normalized);
    }

    static String decapitalize(String name) {
        // Only the first letter is lowered, so getURL gives uRL, where Firebase's mapper lowers
        // the whole leading run of capitals and gives url.
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
