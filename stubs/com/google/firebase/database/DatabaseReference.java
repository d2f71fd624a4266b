/*
 * Stand-in for the Firebase client's DatabaseReference: a path in FirebaseDatabase's in-memory
 * tree. Writes apply at once, as the real client applies local writes.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference extends Query {
    private final DatabaseReference parent;
    private final String key;

    DatabaseReference(FirebaseDatabase database, DatabaseReference parent, String key) {
        super(database, null, null, null);
        this.parent = parent;
        this.key = key;
        this.reference = this;
    }

    /**
     * In this stub a path with slashes becomes one key; Firebase splits it into nested children.
     */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        return new DatabaseReference(database, this, pathString);
    }

    /** A Map replaces the node and its children; null values leave no child. */
    public void setValue(Object value) {
        // Non-Map objects are stored unconverted and no listener is told of the write, unlike
        // Firebase, which serializes objects and fires child events.
        Object copy = copy(value);
        Map<String, Object> node = parent == null ? null : parent.node(copy != null);
        if (node == null) return;
        if (copy == null) node.remove(key); else node.put(key, copy);
    }

    public void removeValue() {
        setValue(null);
    }

    Object value() {
        if (parent == null) return database.root;
        Map<String, Object> node = parent.node(false);
        return node == null ? null : node.get(key);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> node(boolean create) {
        if (parent == null) return database.root;
        Map<String, Object> up = parent.node(create);
        if (up == null) return null;
        Object here = up.get(key);
        if (!(here instanceof Map) && create) {
            here = new HashMap<String, Object>();
            up.put(key, here);
        }
        return here instanceof Map ? (Map<String, Object>) here : null;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) copy.put(String.valueOf(entry.getKey()), child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
