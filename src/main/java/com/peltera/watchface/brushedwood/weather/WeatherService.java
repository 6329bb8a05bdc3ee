/*
 * Fetches the current weather for the phone's last known network location and records it for the
 * face. onStartCommand builds the request and hands it to a WeatherTask, which downloads and
 * parses the JSON off the main thread and writes the readings. Back on the main thread, the task
 * redraws the widgets and stops the service for its own startId. Without a location nothing is
 * fetched and the service stops at once.
 */
package com.peltera.watchface.brushedwood.weather;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.peltera.watchface.brushedwood.R;
import com.peltera.watchface.brushedwood.utils.PelteraData;
import com.peltera.watchface.brushedwood.utils.Utils;
import com.peltera.watchface.brushedwood.weather.OpenWeather.ConvertCondition;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the weather server for the weather at the last known location and stores the condition,
 * the temperature (F) and the check time in PelteraData "data".
 */
public class WeatherService extends Service {

    private final String TAG = "WeatherService";
    private final String SHARED_PREF_NAME = "BrushedWood_Prefs";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the cached network fix is read and no new fix is requested, so this can be
            // null.
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException securityException) {
            // Missing permission leaves location null and ends in the same stop path.
            Log.e(TAG, "no location permission");
        }
        if (location == null) {
            Log.d(TAG, "no location");
            stopSelf(startId);
        } else {
            SharedPreferences sharedPrefs = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // A stored weatherUrl overrides the built-in one; units=imperial makes temp come back
            // in Fahrenheit.
            String url = sharedPrefs.getString("weatherUrl", getString(R.string.weather_url))
                    + "?lat=" + location.getLatitude() + "&lon=" + location.getLongitude()
                    + "&units=imperial&appid=" + getString(R.string.weather_api_key);
            // The thread pool executor lets tasks from separate starts run side by side instead of
            // queuing on the serial default.
            new WeatherTask(startId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
        // The service is not restarted if killed; the repeating alarm starts the next check.
        return START_NOT_STICKY;
    }

    private class WeatherTask extends AsyncTask<String, Void, Boolean> {

        private final int startId;

        WeatherTask(int startId) {
            this.startId = startId;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try {
                    // A non-200 answer stores nothing, so the previous readings and check time
                    // stay.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "weather server answered " + connection.getResponseCode());
                        return false;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    // The first weather entry's id is converted, for example 500 becomes 11, which
                    // WeatherIcons draws as rain.
                    int condition = ConvertCondition.ConvertConditionResult(
                            json.getJSONArray("weather").getJSONObject(0).getInt("id"));
                    // Rounded to whole degrees, so 71.6 gives 72.
                    int temp = (int) Math.round(json.getJSONObject("main").getDouble("temp"));
                    PelteraData pelteraData = new PelteraData(WeatherService.this, "data", "DATA_KEY_PLACEHOLDER");
                    pelteraData.putInt("weatherCondition", condition);
                    pelteraData.putInt("currentTemp", temp);
                    // The check time is written only after both readings, so it marks a complete
                    // update.
                    pelteraData.putLong("weatherLastChecked", System.currentTimeMillis());
                    return true;
                } finally {
                    connection.disconnect();
                }
            } catch (Exception exception) {
                // Any failure, such as a timeout, a missing JSON key or an unreadable body,
                // returns false and leaves the stored data untouched.
                Log.e(TAG, "weather request failed", exception);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean stored) {
            if (stored) {
                Utils.updateWidgets(WeatherService.this,
                        getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE));
            }
            // Runs whether or not the data was stored; stopSelf(startId) stops the service only if
            // no later start has arrived.
            stopSelf(startId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
