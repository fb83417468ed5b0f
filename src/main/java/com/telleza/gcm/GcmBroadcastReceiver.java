package com.telleza.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes a pushed message and hands its text on to the app under DISPLAY_MESSAGE_ACTION.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent display = new Intent(GcmConfig.Config.DISPLAY_MESSAGE_ACTION);
        display.putExtra(GcmConfig.Config.EXTRA_MESSAGE, intent.getStringExtra(GcmConfig.Config.EXTRA_MESSAGE));
        context.sendBroadcast(display);
    }
}
