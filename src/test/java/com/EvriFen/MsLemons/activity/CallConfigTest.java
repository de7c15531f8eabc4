/*
 * Drives FCPCallConfig the way a user reaches it and checks what Set leaves behind: the stored
 * row, the scheduled alarm and the intent it carries, and, by firing that alarm, the call screen
 * it opens. fromStyleCard clicks through MyBackground and MyCallStyle so both choices are stored
 * before the config screen opens; fill types a name and number and picks a time one minute ahead;
 * onlyAlarm reads the shadow AlarmManager and insists on a single alarm. Each test expects to
 * start with no rows and no alarms.
 */
package com.EvriFen.MsLemons.activity;

import static com.EvriFen.MsLemons.activity.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TimePicker;

import com.EvriFen.MsLemons.R;
import com.EvriFen.MsLemons.common.FCPAlarm;
import com.EvriFen.MsLemons.common.FCPCallReceiver;
import com.EvriFen.MsLemons.common.FCPMyDatabase;
import com.EvriFen.MsLemons.common.FCPPhotoPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallConfigTest {

    /** As a user goes: a picture on MyBackground, then a style card. */
    FCPCallConfig fromStyleCard(int card) {
        // Clicking a picture card stores SET_IMAGE and starts MyCallStyle, and the intent it
        // started is opened as the next screen.
        open(MyBackground.class, new Intent()).findViewById(R.id.Card1).performClick();
        MyCallStyle styles = open(MyCallStyle.class, nextStarted());
        // The style card's index goes under SET_CALL, which later decides which call screen the
        // alarm opens; Card2 leads to FCPWhatsappCallActivity in the first test.
        styles.findViewById(card).performClick();
        return open(FCPCallConfig.class, nextStarted());
    }

    Calendar fill(FCPCallConfig config) {
        // One minute ahead and cut to the minute, so it matches what setCall builds from the
        // picker: at 10:41:37 now the expected call is 10:42:00.000 today.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        ((EditText) config.findViewById(R.id.name)).setText("Ann");
        ((EditText) config.findViewById(R.id.number)).setText("555 0100");
        TimePicker picker = config.findViewById(R.id.timePicker);
        picker.setHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(at.get(Calendar.MINUTE));
        return at;
    }

    ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Any second scheduled alarm fails the test here.
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    @Test
    public void setStoresTheCallSchedulesItAndTheAlarmOpensTheChosenStyle() throws Exception {
        FCPCallConfig config = fromStyleCard(R.id.Card2);
        Calendar at = fill(config);
        config.findViewById(R.id.set).performClick();

        List<FCPAlarm> rows = new FCPMyDatabase(app(), null).getAllAlarms();
        assertEquals(1, rows.size());
        FCPAlarm row = rows.get(0);
        assertEquals("Call", row.getType());
        assertEquals("Ann", row.getName());
        assertEquals("555 0100", row.getNumber());
        // The expected text uses the same pattern setCall formats with, so the stored time must
        // match it character for character.
        assertEquals(new SimpleDateFormat("HH mm dd MMM yyyy").format(at.getTime()), row.getTime());

        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Equality holds only because both sides zero the seconds and milliseconds.
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(FCPCallReceiver.class.getName(), sent.getComponent().getClassName());
        assertEquals("Ann", sent.getStringExtra("name"));
        assertEquals(row.getId(), sent.getIntExtra("id", -1));

        // Sending the PendingIntent delivers the broadcast to FCPCallReceiver, and idling the
        // looper lets it run and start the screen chosen by SET_CALL.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Intent ringing = nextStarted();
        assertEquals(FCPWhatsappCallActivity.class.getName(), ringing.getComponent().getClassName());
        assertEquals("555 0100", ringing.getStringExtra("number"));
        FCPWhatsappCallActivity call = open(FCPWhatsappCallActivity.class, ringing);
        assertEquals("Ann", call.name.getText().toString());
        assertEquals(0, new FCPMyDatabase(app(), null).getNumbers());
    }

    @Test
    public void aSecondCallKeepsTheFirstCallsAlarm() {
        // The two Sets differ only in name, so below each alarm is matched to its row by name
        // rather than by position.
        FCPCallConfig config = fromStyleCard(R.id.Card1);
        fill(config);
        config.findViewById(R.id.set).performClick();
        ((EditText) config.findViewById(R.id.name)).setText("Bob");
        config.findViewById(R.id.set).performClick();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Both alarms remain because each PendingIntent uses its own row id as request code; one
        // shared code would leave a single alarm.
        assertEquals(2, alarms.size());
        List<FCPAlarm> rows = new FCPMyDatabase(app(), null).getAllAlarms();
        for (int i = 0; i < 2; i++) {
            Intent sent = shadowOf(alarms.get(i).operation).getSavedIntent();
            FCPAlarm row = rows.stream().filter(r -> r.getName().equals(sent.getStringExtra("name"))).findFirst().get();
            assertEquals(row.getId(), sent.getIntExtra("id", -1));
        }
    }

    @Test
    public void pickedPhotoAndRingtoneGoIntoTheRowAndTheAlarm() {
        FCPCallConfig config = fromStyleCard(R.id.Card1);
        fill(config);
        config.findViewById(R.id.photo).performClick();
        Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
        assertEquals(FCPPhotoPicker.class.getName(), pick.getComponent().getClassName());
        // receiveResult feeds the picker's reply into onActivityResult together with the request
        // code the picker was started with.
        shadowOf(config).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putExtra("path", "/sdcard/DCIM/Camera/ann.jpg"));
        config.findViewById(R.id.ringtone).performClick();
        Intent ringtones = shadowOf(config).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ringtones.getAction());
        shadowOf(config).receiveResult(ringtones, android.app.Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
        config.findViewById(R.id.picture).performClick();
        // The picture button uses a plain startActivity, so its intent shows among started
        // activities rather than those started for a result.
        assertEquals(SetImageActivity.class.getName(), nextStarted().getComponent().getClassName());
        config.findViewById(R.id.set).performClick();

        // The ringtone is checked only in the alarm's intent, while the photo is checked both in
        // the stored row and in the intent.
        assertEquals("content://media/internal/audio/media/7", shadowOf(onlyAlarm().operation).getSavedIntent().getStringExtra("ringtoneuri"));
        assertEquals("/sdcard/DCIM/Camera/ann.jpg", new FCPMyDatabase(app(), null).getAllAlarms().get(0).getPhoto());
        assertEquals("/sdcard/DCIM/Camera/ann.jpg", shadowOf(onlyAlarm().operation).getSavedIntent().getStringExtra("photo"));
    }
}
