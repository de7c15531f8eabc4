/*
 * When a scheduled alarm fires, shows a short toast, deletes the alarm's row from FCPMyDatabase
 * using the "id" extra, and posts the Notification carried in the intent.
 */
package com.EvriFen.MsLemons.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class FCPScheduledNotification extends BroadcastReceiver {
    /**
     * Extra keys the sender must use for the notification's id and for the parcelled Notification.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "This is firing!", Toast.LENGTH_SHORT).show();

        FCPMyDatabase db = new FCPMyDatabase(context, null);
        db.deleteAlarm(intent.getExtras().getInt("id"));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // A missing id reads as 0; posting with an id already on screen replaces that
        // notification.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);
    }
}
