/*
 * Plain stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): the app's
 * start-up call does nothing and nothing is sent anywhere.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }
}
