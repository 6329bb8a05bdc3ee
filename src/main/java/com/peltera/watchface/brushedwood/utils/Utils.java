/*
 * Static helpers shared by the preview, the widgets and the services. Widget redraws read the
 * isLargeWidgetActive and isSmallWidgetActive flags from the caller's preferences and push a
 * freshly drawn face bitmap to every placed instance of each active provider. Weather scheduling
 * goes through one PendingIntent that is built the same way each time, so starting the schedule
 * again replaces the alarm and cancelWeatherAlarm matches it. RefreshService is started with the
 * action string it reads.
 */
package com.peltera.watchface.brushedwood.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.peltera.watchface.brushedwood.R;
import com.peltera.watchface.brushedwood.watchface.DrawWatchFace;
import com.peltera.watchface.brushedwood.weather.WeatherService;
import com.peltera.watchface.brushedwood.widgets.ClockWidgetLarge;
import com.peltera.watchface.brushedwood.widgets.ClockWidgetSmall;
import com.peltera.watchface.brushedwood.widgets.RefreshService;

public class Utils {

    // 2700000 ms is 45 minutes between weather checks.
    public static final long WEATHER_INTERVAL = 2700000L;

    /**
     * Decodes a drawable and scales it to fit a square of size, keeping its aspect.
     */
    public static Bitmap getBitmapFromResource(Resources resources, int id, float size) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
        // The smaller ratio wins, so the longer side equals size: a 200x100 bitmap with size 100
        // gives scale 0.5 and a 100x50 result.
        float scale = Math.min(size / bitmap.getWidth(), size / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * True while either widget is placed.
     */
    public static boolean isFaceActive(SharedPreferences sharedPrefs) {
        return sharedPrefs.getBoolean("isLargeWidgetActive", false)
                || sharedPrefs.getBoolean("isSmallWidgetActive", false);
    }

    /**
     * True when the time stored under key, 0 when unset, is at least interval ms ago.
     */
    public static boolean timeToCheck(PelteraData pelteraData, String key, long interval) {
        // An unset key reads as 0, so the difference is the whole clock value and a check is due;
        // a time exactly interval ago also counts because of >=.
        return System.currentTimeMillis() - pelteraData.getLong(key, 0L) >= interval;
    }

    /**
     * Draws the face into every placed widget whose active flag is set.
     */
    public static void updateWidgets(Context context, SharedPreferences sharedPrefs) {
        if (sharedPrefs.getBoolean("isLargeWidgetActive", false)) {
            // The large widget is drawn at 400 px and the small one at 200 px.
            updateWidget(context, ClockWidgetLarge.class, 400);
        }
        if (sharedPrefs.getBoolean("isSmallWidgetActive", false)) {
            updateWidget(context, ClockWidgetSmall.class, 200);
        }
    }

    private static void updateWidget(Context context, Class<?> provider, int screenSize) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider));
        // With no placed instance of this provider, nothing is drawn.
        if (ids == null || ids.length == 0) {
            return;
        }
        DrawWatchFace drawWatchFace = new DrawWatchFace(context, null, true, screenSize);
        drawWatchFace.createWatchWidget();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        remoteViews.setImageViewBitmap(R.id.widget_image, drawWatchFace.getWidgetBitmap());
        // One RemoteViews goes to all ids, so every instance of a provider shows the same bitmap.
        appWidgetManager.updateAppWidget(ids, remoteViews);
    }

    public static void refreshServiceAction(Context context, String action) {
        context.startService(new Intent(context, RefreshService.class).setAction(action));
    }

    /**
     * "Start" repeats the weather check every 45 minutes, and runs it at once when checkNow;
     * "Stop" stops the service.
     */
    public static void weatherServiceAction(Context context, String action, boolean checkNow) {
        Intent intent = new Intent(context, WeatherService.class);
        if (action.equals("Start")) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device, and the first run comes one interval from now, so
            // checkNow is the only way to get an immediate reading.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + WEATHER_INTERVAL,
                    WEATHER_INTERVAL, weatherAlarmIntent(context));
            if (checkNow) {
                context.startService(intent);
            }
        } else if (action.equals("Stop")) {
            // Stop leaves the alarm in place; only cancelWeatherAlarm removes it.
            context.stopService(intent);
        }
    }

    public static void cancelWeatherAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(weatherAlarmIntent(context));
    }

    private static PendingIntent weatherAlarmIntent(Context context) {
        // Request code 0 and the same explicit intent give an equal PendingIntent on every call,
        // which lets cancel and a repeated setRepeating find the existing alarm.
        return PendingIntent.getService(context, 0, new Intent(context, WeatherService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
