/*
 * Stand-in for the Firebase Realtime Database client and its server (neither can be had here):
 * one in-memory tree per process, read and written through DatabaseReference and Query.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final Map<String, Object> root = new HashMap<>();
    final Set<ChildEventListener> childListeners = new HashSet<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, null, null).child(path);
    }
}
