/*
 * Background task that downloads an image and then posts a notification that opens MainActivity.
 * doInBackground fetches imageUrl over HTTP and decodes it into a bitmap, returning null on a
 * malformed URL or an I/O error. onPostExecute runs on the UI thread and builds the notification,
 * using the bitmap as a big picture on Jelly Bean and later. It adds sound and vibration according
 * to the stored preferences. The intent action is the fragment argument, which MainActivity
 * matches against module names to choose its starting screen.
 */
package com.renrenix.bks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NotificationHelper extends AsyncTask<String,Void,Bitmap> {
    private Context mContext;
    private String message;
    private String imageUrl;
    /**
     * Becomes the action of the intent that opens MainActivity.
     */
    private String fragment;
    /**
     * Id passed to notify; posting again with the same id replaces the earlier notification.
     */
    private int notificationId;



    public NotificationHelper(Context context, int notId, String msg, String argument, String img) {
        mContext=context;
        message=msg;
        imageUrl=img;
        fragment=argument;
        notificationId=notId;
    }

    @Override
    protected Bitmap doInBackground(String... arg) {
        Bitmap bitmap=null;
        try {
            URL url = new URL(imageUrl);
            //Connecting to Internet to download the Image
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            //Connecting to Internet
            connection.connect();
            //Converting bits got from image in the form of bitmap
            InputStream input = connection.getInputStream();
            //Intializing it to bitmap
            bitmap= BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        NotificationManager mNotifyManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both flags default to true when the user has never set "notSound" or "notVibrate".
        boolean isSound= MyApplication.mysettings.getBoolean("notSound", true);
        boolean isVibrate=MyApplication.mysettings.getBoolean("notVibrate", true);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Intent myintent = new Intent(mContext, MainActivity.class);
            myintent.setAction(fragment);
            // With request code 0 and FLAG_CANCEL_CURRENT, any earlier pending intent for an equal
            // intent (same action) is cancelled and replaced by this one.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, myintent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.ic_launcher );
            notification = new Notification.Builder(mContext)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setSubText(" ")
                    .setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(icon)
                    .setStyle(new Notification.BigPictureStyle()
                            .bigPicture(result))
                    .build();
        }
        else{
            NotificationCompat.Builder notificationBuilder= new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText(message);
            Intent myintent = new Intent(mContext, MainActivity.class);
            myintent.setAction(fragment);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, myintent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(contentIntent);
            notification=notificationBuilder.build();
        }


        // The defaults are OR'd into the built notification, so sound, vibration, both or neither
        // can apply.
        if(isSound)
            notification.defaults |= Notification.DEFAULT_SOUND;
        if(isVibrate)
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        mNotifyManager.notify(notificationId, notification );
    }
}
