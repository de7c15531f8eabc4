/*
 * Collects the details of a fake incoming call and schedules it. The photo and ringtone buttons
 * start pickers for a result, and onActivityResult copies their replies into the photo and
 * ringtone fields; the picture button opens SetImageActivity without waiting for a result. Set
 * reads the name, number and picked time, stores a "Call" row in FCPMyDatabase, then sets an exact
 * wake-up alarm whose broadcast carries the same details plus that row's id to FCPCallReceiver.
 * The fields keep their last picked values, so pressing Set again reuses the same photo and
 * ringtone.
 */
package com.EvriFen.MsLemons.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.EvriFen.MsLemons.R;
import com.EvriFen.MsLemons.common.FCPAlarm;
import com.EvriFen.MsLemons.common.FCPCallReceiver;
import com.EvriFen.MsLemons.common.FCPMyDatabase;
import com.EvriFen.MsLemons.common.FCPPhotoPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Sets up the call: caller name, number, photo, ringtone and picture, and the time it rings today.
 * Set stores it as a "Call" row and schedules FCPCallReceiver for that time.
 */
public class FCPCallConfig extends AppCompatActivity {
    /**
     * Request codes that let onActivityResult tell the photo picker's reply from the ringtone
     * picker's.
     */
    static final int PICK_PHOTO = 1;
    static final int PICK_RINGTONE = 2;

    EditText name, number;
    TimePicker timePicker;
    Button photoButton, ringtoneButton, pictureButton, setButton;
    /**
     * Both stay null until a picker returns OK with a value, and setCall passes them on as they
     * are, null included.
     */
    String photo, ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fcp_call_config);

        name = findViewById(R.id.name);
        number = findViewById(R.id.number);
        timePicker = findViewById(R.id.timePicker);
        photoButton = findViewById(R.id.photo);
        ringtoneButton = findViewById(R.id.ringtone);
        pictureButton = findViewById(R.id.picture);
        setButton = findViewById(R.id.set);

        photoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(FCPCallConfig.this, FCPPhotoPicker.class), PICK_PHOTO);
            }
        });
        ringtoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                startActivityForResult(intent, PICK_RINGTONE);
            }
        });
        // SetImageActivity stores SET_IMAGE and closes itself, which brings the user back here.
        pictureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(FCPCallConfig.this, SetImageActivity.class));
            }
        });
        setButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setCall();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty reply returns before either field is touched, so backing out of a
        // picker keeps the earlier choice.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_PHOTO) {
            photo = data.getStringExtra("path");
        } else if (requestCode == PICK_RINGTONE) {
            // A null URI is ignored, which also keeps the previously picked ringtone.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                ringtone = uri.toString();
            }
        }
    }

    public void setCall() {
        // Starts from the current moment and replaces only hour and minute, so the call is set for
        // today at the picked time. Zeroing seconds and milliseconds makes it ring exactly on the
        // minute: a pick of 14:30 gives 14:30:00.000 today, and the stored text begins "14 30".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
        calendar.set(Calendar.MINUTE, timePicker.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        FCPAlarm alarm = new FCPAlarm();
        alarm.setType("Call");
        alarm.setName(name.getText().toString());
        alarm.setNumber(number.getText().toString());
        alarm.setPhoto(photo);
        // The pattern FCPBootReceiver parses to set the alarm again after a reboot.
        alarm.setTime(new SimpleDateFormat("HH mm dd MMM yyyy").format(calendar.getTime()));

        FCPMyDatabase db = new FCPMyDatabase(this, null);
        db.addAlarm(alarm);
        // The row just stored has the highest id, so it comes last.
        List<FCPAlarm> alarms = db.getAllAlarms();
        int id = alarms.get(alarms.size() - 1).getId();

        Intent intent = new Intent(this, FCPCallReceiver.class);
        intent.putExtra("name", alarm.getName());
        intent.putExtra("number", alarm.getNumber());
        intent.putExtra("photo", photo);
        intent.putExtra("ringtoneuri", ringtone);
        intent.putExtra("id", id);
        // The row id is also the request code here, so each stored call gets its own PendingIntent
        // and a second Set does not replace the first alarm's broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP with setExact fires at the wall-clock time even while the device sleeps.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        Toast.makeText(this, "Call is set", Toast.LENGTH_SHORT).show();
    }
}
