/*
 * Runs the whole app under Robolectric as a device would and saves each surface as a PNG. It loads
 * optional preferences and a location from system properties, posts a battery broadcast, opens the
 * preview and places both widgets. It then starts every service the app asked for, once per class,
 * before building a wallpaper engine on a fake surface. After 200 ms of main-looper time it writes
 * the preview, both widgets and the wallpaper bitmaps.
 */
package com.peltera.watchface.brushedwood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltera.watchface.brushedwood.wallpaper.LiveWallpaperService;
import com.peltera.watchface.brushedwood.widgets.ClockWidgetLarge;
import com.peltera.watchface.brushedwood.widgets.ClockWidgetSmall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, under Robolectric, and writes what each part shows to
 * target/screens. Run it with: mvn -B test -Dtest=StartApp [-Dprefs=FILE] [-Dlocation=LAT,LON]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AsyncTasks run inline, so a WeatherService request finishes inside its startCommand.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            // the settings a user chose
            SharedPreferences.Editor editor = app.getSharedPreferences("BrushedWood_Prefs", Context.MODE_PRIVATE).edit();
            String prefsFile = System.getProperty("prefs");
            if (prefsFile != null && !prefsFile.isEmpty()) {
                // Each line is key=value; lines that start with # or lack = are skipped.
                for (String line : Files.readAllLines(Paths.get(prefsFile))) {
                    int eq = line.indexOf('=');
                    if (line.trim().startsWith("#") || eq < 0) continue;
                    // The line is split at the first =, so "a=b=c" gives key a and value b=c.
                    String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
                    // Types are guessed from the text: true or false become a boolean, optionally
                    // signed digits become an int (updateTime=500, for example), and anything else
                    // becomes a String; digits outside int range make parseInt throw.
                    if (value.equals("true") || value.equals("false")) editor.putBoolean(key, Boolean.parseBoolean(value));
                    else if (value.matches("-?\\d+")) editor.putInt(key, Integer.parseInt(value));
                    else editor.putString(key, value);
                }
            }
            editor.commit();

            // the phone's last known location and battery
            String where = System.getProperty("location");
            // Expects LAT,LON such as 10.5,-20.25; without it, WeatherService finds no location
            // and stops.
            if (where != null && !where.isEmpty()) {
                Location location = new Location(LocationManager.NETWORK_PROVIDER);
                location.setLatitude(Double.parseDouble(where.split(",")[0].trim()));
                location.setLongitude(Double.parseDouble(where.split(",")[1].trim()));
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                        .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
            }
            // The broadcast is sticky, so RefreshService's receiver gets level 80 of 100 when it
            // registers and stores 80%.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

            // the launcher opens the preview; the home screen places both widgets
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
            // The ids are kept so each widget's current view can be read when saving.
            int large = widgets.createWidget(ClockWidgetLarge.class, R.layout.widget);
            int small = widgets.createWidget(ClockWidgetSmall.class, R.layout.widget);

            // each service the app asked for, one instance a service as Android keeps it
            Map<String, ServiceController<? extends Service>> services = new HashMap<>();
            int startId = 0;
            // Drains the started-service queue, including intents queued while earlier ones run.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                System.out.println("starting " + cls.getSimpleName() + " (" + intent.getAction() + ")");
                // computeIfAbsent creates each class once and later intents reuse that instance;
                // startIds count up from 1 across all services.
                services.computeIfAbsent(cls.getName(), name -> Robolectric.buildService(cls).create())
                        .withIntent(intent).startCommand(0, ++startId);
            }

            // the live wallpaper on a 1080x1920 surface
            Bitmap wallpaper = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            // Every lockCanvas returns a new Canvas over the same wallpaper bitmap, so the frames
            // land in it; all other SurfaceHolder calls return null.
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{SurfaceHolder.class},
                    (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(wallpaper) : null);
            WallpaperService.Engine engine = Robolectric.buildService(LiveWallpaperService.class).create().get().onCreateEngine();
            // The first surface change sizes the face at min(1080, 1920) / 2 = 540 and draws the
            // first frame.
            engine.onSurfaceChanged(holder, 0, 1080, 1920);

            // Advances the main looper by 200 ms, letting the wallpaper and preview redraw chains
            // run on their intervals.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

            // The path is relative to the working directory; mkdirs does nothing when the
            // directory already exists.
            File dir = new File("target/screens");
            dir.mkdirs();
            ViewGroup content = activity.findViewById(android.R.id.content);
            save(((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap(), new File(dir, "preview.png"));
            save(bitmapOf(widgets, large), new File(dir, "widget_large.png"));
            save(bitmapOf(widgets, small), new File(dir, "widget_small.png"));
            save(wallpaper, new File(dir, "wallpaper.png"));
        } finally {
            // Reset even on failure, so the inline executor does not leak into other tests.
            ShadowPausedAsyncTask.reset();
        }
    }

    private static Bitmap bitmapOf(ShadowAppWidgetManager widgets, int id) {
        // Casts the widget's view to ImageView, so the widget layout's root must be that
        // ImageView.
        return ((BitmapDrawable) ((ImageView) widgets.getViewFor(id)).getDrawable()).getBitmap();
    }

    private static void save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getPath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
