/*
 * When a scheduled call alarm fires, opens one of four incoming-call screens, chosen by the
 * "SET_CALL" integer in the default shared preferences. The chosen screen gets the caller's
 * details and id, copied from the alarm intent's extras.
 */
package com.EvriFen.MsLemons.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.EvriFen.MsLemons.activity.FCPCallActivity;
import com.EvriFen.MsLemons.activity.FCPMessengerCallActivity;
import com.EvriFen.MsLemons.activity.FCPTelegramCallActivity;
import com.EvriFen.MsLemons.activity.FCPWhatsappCallActivity;

public class FCPCallReceiver extends BroadcastReceiver {
    String ringtone;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        Intent intent1;
        // A value of 1, 2 or 3 picks one of the three styled screens; 0, which is also the value
        // when the key is unset, and any other value fall through to FCPCallActivity.
        int set = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("SET_CALL", 0);

        if(set == 1){
            intent1 = new Intent(context, FCPWhatsappCallActivity.class);
        } else if(set == 2) {
            intent1 = new Intent(context, FCPMessengerCallActivity.class);
        } else if(set == 3) {
            intent1 = new Intent(context, FCPTelegramCallActivity.class);
        } else {
            intent1 = new Intent(context, FCPCallActivity.class);
        }

        // A receiver's context is not an activity, so NEW_TASK is needed to start one;
        // NEW_DOCUMENT lists each call as its own entry in recents.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent1.putExtra("name", bundle.getString("name"));
        intent1.putExtra("number", bundle.getString("number"));
        intent1.putExtra("photo", bundle.getString("photo"));
        // Intents built by FCPBootReceiver carry no "ringtoneuri", so getString returns null for
        // them and null is passed on.
        intent1.putExtra("ringtoneuri", bundle.getString("ringtoneuri"));
        intent1.putExtra("id", bundle.getInt("id"));
        intent1.putExtra("dif", "dif");
        context.startActivity(intent1);
    }
}
