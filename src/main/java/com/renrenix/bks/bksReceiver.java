/*
 * Handles a broadcast carrying a JSON payload and turns it into a PUSHUPDATE request for
 * BKSService. It holds a partial wake lock for the length of onReceive, so the CPU stays awake
 * while the service is started.
 */
package com.renrenix.bks;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class bksReceiver extends AppWidgetProvider {
    public static String UPDATE_STATUS = "com.renrenix.bks.bksReceiver.UPDATE_STATUS";

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();
        if (intent.getAction().equalsIgnoreCase("com.renrenix.bks.bksReceiver.UPDATE_STATUS")) {
            Toast.makeText(context, "BKS Updates....", Toast.LENGTH_SHORT).show();
            Intent pushUpdateIntent = new Intent(context, BKSService.class);
            pushUpdateIntent.setAction("PUSHUPDATE");
            try {
                // The payload sits as a JSON string in the com.parse.Data extra. If it is
                // malformed or lacks moduleid, recordid or flag, the error is swallowed and the
                // service still starts, with none of the three extras.
                JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                Bundle bundle = new Bundle();
                bundle.putInt("moduleid", json.getInt("moduleid"));
                bundle.putInt("recordid", json.getInt("recordid"));
                bundle.putString("flag", json.getString("flag"));
                pushUpdateIntent.putExtras(bundle);
            } catch (JSONException e) {
            }
            context.startService(pushUpdateIntent);
        }
        super.onReceive(context, intent);
        wl.release();
    }

}
