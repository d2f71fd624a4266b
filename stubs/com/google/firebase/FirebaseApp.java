/*
 * Stand-in for the Firebase client's FirebaseApp (the client library can't be had here): a small
 * in-process replacement with only the call the app makes. See database/FirebaseDatabase.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }
}
