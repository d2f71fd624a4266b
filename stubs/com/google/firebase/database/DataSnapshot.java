/*
 * Stand-in for the Firebase client's DataSnapshot: a copy of a node of FirebaseDatabase's
 * in-memory tree, with its children in the order of the query that read it.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    final String key;
    final Object value;
    private List<DataSnapshot> children;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    DataSnapshot(Object value, List<DataSnapshot> children) {
        this(null, value);
        this.children = children;
    }

    public Iterable<DataSnapshot> getChildren() {
        if (children == null) children = Query.children(value, null, null);
        return children;
    }

    /** Fills the public fields of a new valueType from the children of the same names. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) return valueType.cast(value);
        Map<?, ?> node = (Map<?, ?>) value;
        try {
            T result = valueType.newInstance();
            for (Field field : valueType.getFields()) {
                Object child = node.get(field.getName());
                // Unlike the client, nothing is converted: primitive fields such as int are never
                // set.
                if (field.getType().isInstance(child)) field.set(result, child);
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't convert to " + valueType.getName(), e);
        }
    }
}
