/*
 * Runs WeatherService against a local HttpServer that records the query string and answers with
 * fixed JSON, at a status the test chooses. The weatherUrl preference points the service at that
 * server. The paused AsyncTask executor is swapped for an inline one, so one startCommand plus an
 * idle of the main looper completes the whole fetch. Results land in the data preferences. A large
 * clock widget is then created to check the temperature string it writes back to BrushedWood_Prefs
 * in each unit.
 */
package com.peltera.watchface.brushedwood.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.peltera.watchface.brushedwood.R;
import com.peltera.watchface.brushedwood.widgets.ClockWidgetLarge;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

    private Application app;
    private SharedPreferences prefs;
    private SharedPreferences data;
    private HttpServer server;
    /**
     * Status of the next response; a test sets 500 to make the server fail.
     */
    private int status = 200;
    /**
     * Query string of the last request; it stays null when no request arrives.
     */
    private String query;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("BrushedWood_Prefs", Context.MODE_PRIVATE);
        data = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data/2.5/weather", exchange -> {
            query = exchange.getRequestURI().getQuery();
            // Condition id 500 and a temperature of 48.9, in imperial units.
            byte[] body = "{\"weather\":[{\"id\":500,\"description\":\"light rain\"}],\"main\":{\"temp\":48.9},\"name\":\"Here\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        prefs.edit().putString("weatherUrl",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/weather").commit();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        server.stop(0);
    }

    private void setLocation(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private void runService() {
        Robolectric.buildService(WeatherService.class, new Intent(app, WeatherService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storesTheWeatherAndTheFaceShowsItInCelsiusOrFahrenheit() {
        setLocation(51.5, -0.25);
        long before = System.currentTimeMillis();

        runService();

        // Latitude and longitude come from the network provider's last known location, followed by
        // imperial units and an appid.
        assertTrue(query, query.matches("lat=51\\.5&lon=-0\\.25&units=imperial&appid=.*"));
        assertEquals(11, data.getInt("weatherCondition", -1));
        // 48.9 is rounded to 49, not truncated to 48.
        assertEquals(49, data.getInt("currentTemp", -1));
        assertTrue(data.getLong("weatherLastChecked", 0) >= before);

        shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClockWidgetLarge.class, R.layout.widget);
        // With the Celsius default, (49 − 32) × 5 / 9 = 9.4, shown as 9°.
        assertEquals("9°", prefs.getString("temp", null));
        prefs.edit().putBoolean("isCelciusRadio", false).commit();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(ClockWidgetLarge.class, R.layout.widget);
        assertEquals("49°", prefs.getString("temp", null));
    }

    @Test
    public void storesNothingWithoutALocationOrWhenTheServerFails() {
        runService();
        // With no last known location, no request is made at all.
        assertEquals(null, query);

        setLocation(10, 20);
        status = 500;
        runService();

        // This time the request is made, but a 500 reply stores nothing, not even the check time.
        assertTrue(query != null);
        assertFalse(data.contains("weatherCondition"));
        assertFalse(data.contains("currentTemp"));
        assertFalse(data.contains("weatherLastChecked"));
    }
}
