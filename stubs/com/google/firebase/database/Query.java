/*
 * Stand-in for the Firebase client's Query over FirebaseDatabase's in-memory tree. Children come
 * in the server's order: by key (integer keys first, numerically), or by a child's value after
 * orderByChild (null, booleans, numbers, strings, then the rest, ties by key). Listeners are
 * called back on the main thread after the call returns, with the data as it was at the call.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    DatabaseReference reference;
    private final String orderChild;
    private final String equalTo;

    Query(FirebaseDatabase database, DatabaseReference reference, String orderChild, String equalTo) {
        this.database = database;
        this.reference = reference;
        this.orderChild = orderChild;
        this.equalTo = equalTo;
    }

    /**
     * A path with slashes is read as one child key here; Firebase follows it into nested children.
     */
    public Query orderByChild(String path) {
        return new Query(database, reference, path, equalTo);
    }

    public Query orderByKey() {
        return new Query(database, reference, null, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, reference, orderChild, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object value = DatabaseReference.copy(reference.value());
        // The snapshot's own value keeps every child even when equalTo filters the list, unlike
        // Firebase, whose query snapshot holds only the matching children.
        final DataSnapshot snapshot = new DataSnapshot(value, children(value, orderChild, equalTo));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /**
     * Only onChildAdded is called here, once for each child present now; later writes reach no
     * listener, unlike Firebase, which also reports added, changed, removed and moved children as
     * the data changes.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        database.childListeners.add(listener);
        String previous = null;
        for (final DataSnapshot child : children()) {
            final String previousChildName = previous;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (database.childListeners.contains(listener)) listener.onChildAdded(child, previousChildName);
                }
            });
            previous = child.key;
        }
        return listener;
    }

    /** The listener hears nothing more, callbacks not yet run included. */
    public void removeEventListener(ChildEventListener listener) {
        database.childListeners.remove(listener);
    }

    private List<DataSnapshot> children() {
        return children(DatabaseReference.copy(reference.value()), orderChild, equalTo);
    }

    static List<DataSnapshot> children(Object value, final String orderChild, String equalTo) {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                DataSnapshot child = new DataSnapshot(String.valueOf(entry.getKey()), entry.getValue());
                if (equalTo == null || equalTo.equals(orderValue(child, orderChild))) {
                    children.add(child);
                }
            }
        }
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                int byValue = orderChild == null ? 0 : compareValues(orderValue(a, orderChild), orderValue(b, orderChild));
                return byValue != 0 ? byValue : compareKeys(a.key, b.key);
            }
        });
        return children;
    }

    private static Object orderValue(DataSnapshot child, String orderChild) {
        if (orderChild == null) return child.key;
        return child.value instanceof Map ? ((Map<?, ?>) child.value).get(orderChild) : null;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }

    private static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) return byRank;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int compareKeys(String a, String b) {
        Integer intA = asInteger(a), intB = asInteger(b);
        if (intA != null && intB != null) return intA.compareTo(intB);
        if (intA != null) return -1;
        if (intB != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInteger(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
