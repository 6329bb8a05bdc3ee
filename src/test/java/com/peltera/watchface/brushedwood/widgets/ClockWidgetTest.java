/*
 * Checks the clock widget providers and RefreshService under Robolectric's shadow
 * AppWidgetManager, AlarmManager and application. Creating a widget runs the provider's update.
 * The update marks the widget active in BrushedWood_Prefs, starts RefreshService with the Start
 * action, starts WeatherService and schedules a repeating alarm when weather is on, and renders
 * the face into an ImageView bitmap. Disabling the provider undoes those steps. RefreshService
 * writes the phone battery, redraws on each minute tick and stops itself once no widget is active.
 */
package com.peltera.watchface.brushedwood.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.widget.ImageView;

import com.peltera.watchface.brushedwood.R;
import com.peltera.watchface.brushedwood.weather.WeatherService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {

    private Application app;
    private SharedPreferences prefs;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("BrushedWood_Prefs", Context.MODE_PRIVATE);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * The widget's view must be an ImageView holding a BitmapDrawable; any other view fails the
     * casts.
     */
    private Bitmap widgetBitmap(int id) {
        ImageView view = (ImageView) widgets.getViewFor(id);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Asserts the frame ring near the left edge and the dial's bezel just inside it. */
    private static void assertFaceInFrame(Bitmap bitmap, int frameColor) {
        int size = bitmap.getWidth();
        // widget bitmap: 1.4 x dial; frame ring from the dial's edge outwards, bezel 0.88-1 of the radius
        assertEquals(frameColor, bitmap.getPixel(size * 10 / 560, size / 2) | 0xFF000000);
        // The bezel, at 0.88 to 1 of the radius, spans 80/560 to 104/560 from the left edge, so
        // 90/560 falls inside it. For a 280 px bitmap these positions are x = 5 and x = 45.
        assertEquals(0xFF3E2716, bitmap.getPixel(size * 90 / 560, size / 2) | 0xFF000000);
    }

    @Test
    public void placingTheLargeWidgetStartsServicesAndShowsTheFaceInItsFrame() {
        prefs.edit().putBoolean("isWeatherSwitch", true).commit();

        int id = widgets.createWidget(ClockWidgetLarge.class, R.layout.widget);

        assertTrue(prefs.getBoolean("isLargeWidgetActive", false));
        Intent refresh = shadowOf(app).getNextStartedService();
        // getNextStartedService returns services in start order, so RefreshService is started
        // before WeatherService.
        assertEquals(RefreshService.class.getName(), refresh.getComponent().getClassName());
        assertEquals("Start", refresh.getAction());
        assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // every 45 minutes, the weather service again
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(2700000L, alarm.getIntervalMs());
        // The alarm's PendingIntent targets WeatherService.
        assertEquals(WeatherService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertFaceInFrame(widgetBitmap(id), 0xFF1E1E1E);
    }

    @Test
    public void placingTheSmallWidgetShowsTheChosenFrame() {
        prefs.edit().putInt("widgetImage", 4).commit();

        int id = widgets.createWidget(ClockWidgetSmall.class, R.layout.widget);

        assertTrue(prefs.getBoolean("isSmallWidgetActive", false));
        assertEquals("Start", shadowOf(app).getNextStartedService().getAction());
        // The small widget uses a 200 px dial, so 200 × 1.4 gives a 280 px bitmap.
        assertEquals(200 * 14 / 10, widgetBitmap(id).getWidth());
        assertFaceInFrame(widgetBitmap(id), 0xFF8B4513);
    }

    @Test
    public void removingTheLastWidgetStopsWeatherAndCancelsItsAlarm() {
        prefs.edit().putBoolean("isWeatherSwitch", true).commit();
        widgets.createWidget(ClockWidgetLarge.class, R.layout.widget);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // what the host sends when the provider's last widget goes
        new ClockWidgetLarge().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));

        assertFalse(prefs.getBoolean("isLargeWidgetActive", true));
        assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The repeating weather alarm is cancelled as well.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void refreshServiceStoresTheBatteryAndRedrawsOnTheMinute() {
        int id = widgets.createWidget(ClockWidgetLarge.class, R.layout.widget);
        ServiceController<RefreshService> service = Robolectric.buildService(RefreshService.class,
                new Intent(app, RefreshService.class).setAction("Start")).create().startCommand(0, 1);

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("80%", prefs.getString("phoneBattery", null));

        Bitmap before = widgetBitmap(id);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Reference inequality: the tick replaced the widget's bitmap with a new object.
        assertTrue(before != widgetBitmap(id));

        // no widget left: any other action stops the service
        prefs.edit().putBoolean("isLargeWidgetActive", false).commit();
        // startId 2 with an empty action; with no widget active, the service stops itself.
        service.withIntent(new Intent(app, RefreshService.class).setAction("")).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
