/*
 * Keeps the widgets current while any widget is placed. A "Start" command registers one receiver
 * for the minute tick and for battery changes; each broadcast stores the battery percentage when
 * it is present and redraws the widgets. Any other command stops the service once neither widget
 * flag is set, and destroying the service unregisters the receiver.
 */
package com.peltera.watchface.brushedwood.widgets;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

import com.peltera.watchface.brushedwood.utils.Utils;

/**
 * Redraws the widgets every minute and keeps the phone's battery level in the shared prefs.
 */
public class RefreshService extends Service {

    private final String TAG = "RefreshService";
    private final String SHARED_PREF_NAME = "BrushedWood_Prefs";

    /**
     * Guards against registering twice when Start arrives again, and against unregistering a
     * receiver that was never added.
     */
    private boolean receiverRegistered = false;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // A missing level (-1) or a zero scale keeps the old value.
                if (level >= 0 && scale > 0) {
                    // The percentage is an integer and truncated: level 3 of scale 5 stores "60%",
                    // and 80 of 100 stores "80%".
                    sharedPrefs.edit().putString("phoneBattery", (level * 100 / scale) + "%").commit();
                }
            }
            Utils.updateWidgets(context, sharedPrefs);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when Android restarts this sticky service.
        String action = intent == null ? null : intent.getAction();
        Log.d(TAG, "onStartCommand(" + action + ")");
        if ("Start".equals(action)) {
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
                // The battery broadcast is sticky, so registering delivers the current level at
                // once.
                filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                registerReceiver(refreshReceiver, filter);
                receiverRegistered = true;
            }
        } else if (!Utils.isFaceActive(getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE))) {
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
