/*
 * Tests how stored alarms are kept and acted on: FCPMyDatabase's round trip and delete for both
 * types, the boot broadcast setting each stored call's alarm again, and FCPScheduledNotification's
 * handling of a due reminder. The call and reminder helpers each set one field that belongs to the
 * other type. The round-trip test then shows the database keeps only each type's own fields. The
 * counts below assume each test starts with an empty database.
 */
package com.EvriFen.MsLemons.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoredCallsTest {
    Application app = RuntimeEnvironment.getApplication();
    FCPMyDatabase db = new FCPMyDatabase(app, null);

    /**
     * Title is set to "ignored" so the test can see it read back empty for a call.
     */
    FCPAlarm call(String name, String time) {
        FCPAlarm alarm = new FCPAlarm();
        alarm.setType("Call");
        alarm.setName(name);
        alarm.setNumber("555 0100");
        alarm.setPhoto("/sdcard/ann.jpg");
        alarm.setTitle("ignored");
        alarm.setTime(time);
        return alarm;
    }

    /**
     * Name is set to "ignored" so the test can see it read back empty for a reminder.
     */
    FCPAlarm reminder(String time) {
        FCPAlarm alarm = new FCPAlarm();
        alarm.setType("Notification");
        alarm.setTitle("Title");
        alarm.setText("Text");
        alarm.setLargeIcon("large");
        alarm.setSmallIcon(7);
        alarm.setName("ignored");
        alarm.setTime(time);
        return alarm;
    }

    @Test
    public void databaseKeepsEachTypesFieldsAndDeletesById() {
        db.addAlarm(call("Ann", "09 30 16 Dec 2026"));
        db.addAlarm(reminder("10 00 16 Dec 2026"));
        db.addAlarm(call("Bob", "11 00 16 Dec 2026"));
        assertEquals(3, db.getNumbers());

        List<FCPAlarm> rows = db.getAllAlarms();
        // Rows come back in insertion order: Ann, the reminder, then Bob.
        FCPAlarm ann = rows.get(0), note = rows.get(1);
        assertEquals("Call", ann.getType());
        assertEquals("Ann", ann.getName());
        assertEquals("555 0100", ann.getNumber());
        assertEquals("/sdcard/ann.jpg", ann.getPhoto());
        assertEquals("09 30 16 Dec 2026", ann.getTime());
        // Fields of the other type read back as empty strings, not as null or as the value that
        // was set.
        assertEquals("", ann.getTitle());
        assertEquals("", ann.getText());
        assertEquals("", ann.getLargeIcon());

        assertEquals("Notification", note.getType());
        assertEquals("Title", note.getTitle());
        assertEquals("Text", note.getText());
        assertEquals("large", note.getLargeIcon());
        assertEquals(7, note.getSmallIcon());
        assertEquals("", note.getName());
        assertEquals("", note.getNumber());
        assertEquals("", note.getPhoto());

        // Deletes by database id. Ann and Bob remain, still in order.
        db.deleteAlarm(note.getId());
        rows = db.getAllAlarms();
        assertEquals(2, db.getNumbers());
        assertEquals("Ann", rows.get(0).getName());
        assertEquals("Bob", rows.get(1).getName());
    }

    /** Each stored call gets its own alarm at its own time; a time that no longer parses is passed over. */
    @Test
    public void bootSetsEachStoredCallsAlarmAgainAtItsTime() throws Exception {
        // Reminders get no call alarm, and the "Dez." time does not parse with the test's format.
        // That leaves only Ann and Bob, hence 2 alarms.
        db.addAlarm(reminder("08 00 16 Dec 2026"));
        db.addAlarm(call("Ann", "21 45 24 Dec 2026"));
        db.addAlarm(call("Cy", "21 45 24 Dez. 2026"));
        db.addAlarm(call("Bob", "07 15 25 Dec 2026"));
        List<FCPAlarm> rows = db.getAllAlarms();

        // Delivered as the system does, to the receiver that the manifest registers for it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the broadcast delivery and the receiver's work before the alarms are read.
        ShadowLooper.idleMainLooper();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        String[][] expected = {{"Ann", "21 45 24 Dec 2026"}, {"Bob", "07 15 25 Dec 2026"}};
        for (String[] call : expected) {
            // Alarms are matched by the name extra in their saved intent, because the order in
            // which they were set is not checked.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.stream()
                    .filter(a -> call[0].equals(shadowOf(a.operation).getSavedIntent().getStringExtra("name"))).findFirst().get();
            // Parsed with "HH mm dd MMM yyyy" in the default locale and time zone: "21 45 24 Dec
            // 2026" is 21:45 on 24 December 2026.
            assertEquals(new SimpleDateFormat("HH mm dd MMM yyyy").parse(call[1]).getTime(), alarm.triggerAtTime);
            Intent sent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(FCPCallReceiver.class.getName(), sent.getComponent().getClassName());
            // The id extra must be the stored row's id. The default of -1 would show the extra is
            // missing.
            assertEquals(rows.stream().filter(r -> call[0].equals(r.getName())).findFirst().get().getId(), sent.getIntExtra("id", -1));
        }
    }

    @Test
    public void scheduledNotificationDeletesItsRowAndPostsTheNotification() {
        db.addAlarm(reminder("08 00 16 Dec 2026"));
        db.addAlarm(reminder("09 00 16 Dec 2026"));
        // Row 0 is the 08 00 reminder, the one the receiver is told to delete.
        int id = db.getAllAlarms().get(0).getId();
        Notification notification = new Notification.Builder(app).setContentTitle("Reminder")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();

        // Called directly, with the row id, the notification and the id to post it under.
        new FCPScheduledNotification().onReceive(app, new Intent().putExtra("id", id)
                .putExtra(FCPScheduledNotification.NOTIFICATION, notification)
                .putExtra(FCPScheduledNotification.NOTIFICATION_ID, 42));

        assertEquals(1, db.getNumbers());
        // The row that remains is the other reminder, not the one named by id.
        assertNotEquals(id, db.getAllAlarms().get(0).getId());
        // Posted under 42, the NOTIFICATION_ID passed in, not under the row id.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42);
        assertEquals("Reminder", posted.extras.getString(Notification.EXTRA_TITLE));
    }
}
