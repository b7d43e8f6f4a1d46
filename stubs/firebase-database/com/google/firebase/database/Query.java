// Stand-in for Firebase Realtime Database's query: orders, filters and limits the children of one node of the in-process tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final LocalTree tree;
    final List<String> path;
    private String orderByChild;
    private Object startValue;
    private int limit;
    private boolean limitToLast;

    Query(LocalTree tree, List<String> path) {
        this.tree = tree;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(tree, path);
        q.orderByChild = orderByChild;
        q.startValue = startValue;
        q.limit = limit;
        q.limitToLast = limitToLast;
        return q;
    }

    /**
     * A second orderBy call replaces the first here, where Firebase throws.
     */
    public Query orderByChild(String child) {
        Query q = copy();
        q.orderByChild = child;
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.orderByChild = null;
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        q.startValue = value;
        return q;
    }

    /**
     * Under key order the number is compared as its string here; Firebase throws, since key order
     * takes only a string.
     */
    public Query startAt(double value) {
        Query q = copy();
        q.startValue = value;
        return q;
    }

    public Query limitToFirst(int limit) {
        Query q = copy();
        // A limit of zero or less gives every child here, and a later limit call replaces the
        // earlier one; Firebase throws in both cases.
        q.limit = limit;
        q.limitToLast = false;
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        q.limit = limit;
        q.limitToLast = true;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(tree, path);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        tree.addPendingRead(path, listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (tree.takePendingRead(path, listener)) listener.onDataChange(snapshot());
            }
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        tree.addValueListener(this, listener);
        deliver(listener);
        return listener;
    }

    // Each delivery reads the node when it runs, so it carries the latest value.
    void deliver(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (tree.isListening(Query.this, listener)) listener.onDataChange(snapshot());
            }
        });
    }

    public void removeEventListener(ValueEventListener listener) {
        while (tree.takePendingRead(path, listener)) {
        }
        tree.removeValueListener(path, listener);
    }

    DataSnapshot snapshot() {
        Object value = tree.read(path);
        if (value instanceof Map) {
            List<Map.Entry<String, Object>> children = new ArrayList<>();
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                if (startValue == null || compareToStart(child) >= 0) children.add(child);
            }
            children.sort(new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    // With no orderBy call, children sort by key here, whereas Firebase's default
                    // order is by priority.
                    int c = orderByChild == null ? 0 : compareValues(orderValue(a), orderValue(b));
                    return c != 0 ? c : compareKeys(a.getKey(), b.getKey());
                }
            });
            if (limit > 0 && children.size() > limit) {
                children = limitToLast ? children.subList(children.size() - limit, children.size()) : children.subList(0, limit);
            }
            Map<String, Object> ordered = new LinkedHashMap<>();
            for (Map.Entry<String, Object> child : children) ordered.put(child.getKey(), child.getValue());
            value = ordered.isEmpty() ? null : ordered;
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }

    private int compareToStart(Map.Entry<String, Object> child) {
        if (orderByChild == null) return compareKeys(child.getKey(), String.valueOf(startValue));
        return compareValues(orderValue(child), startValue);
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        return child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderByChild) : null;
    }

    // Firebase's order: missing values, false, true, numbers, strings, then maps.
    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        return 4;
    }

    // Keys that are 32-bit integers come first in numeric order, the rest follow as strings.
    private static int compareKeys(String a, String b) {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
