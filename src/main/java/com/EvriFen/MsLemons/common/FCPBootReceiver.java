/*
 * On receiving a broadcast, re-registers call alarms with AlarmManager from the rows in
 * FCPMyDatabase. Each row of type "Call" gets a broadcast PendingIntent to FCPCallReceiver
 * carrying name, number, photo and id, and that intent is scheduled for the row's stored time.
 * Rows of any other type are skipped here.
 */
package com.EvriFen.MsLemons.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FCPBootReceiver extends BroadcastReceiver {
    Date date, scheduledDate;

    @Override
    public void onReceive(Context context, Intent intent) {
        FCPMyDatabase db = new FCPMyDatabase(context, null);
        List<FCPAlarm> list = db.getAllAlarms();

        for(int i = 0; i < list.size(); i++){
            FCPAlarm alarm = list.get(i);

            // "Call" is the same type string that FCPMyDatabase.addAlarm tests to decide which
            // fields to store.
            if(alarm.getType().equals("Call")) {
                Intent intent1 = new Intent(context, FCPCallReceiver.class);
                intent1.putExtra("name", alarm.getName());
                intent1.putExtra("number", alarm.getNumber());
                intent1.putExtra("photo", alarm.getPhoto());
                intent1.putExtra("id", alarm.getId());

                // The row id is the request code, so each Call alarm has its own PendingIntent,
                // as FCPCallConfig sets it.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarm.getId(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);

                // The pattern must match the one the time was stored with: hour, minute, day,
                // short month name and year, separated by spaces; MMM follows the default locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH mm dd MMM yyyy");

                try {
                    scheduledDate = simpleDateFormat.parse(alarm.getTime());
                } catch (ParseException e){
                    // A time that no longer parses (the locale's month names changed) is passed over.
                    continue;
                }

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP counts in wall-clock milliseconds and wakes the device; a time
                // already past makes AlarmManager fire promptly.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduledDate.getTime(), pendingIntent);
            }
        }
    }
}
