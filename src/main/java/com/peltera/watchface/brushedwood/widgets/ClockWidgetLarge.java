/*
 * App-widget provider for the large clock widget. It keeps an "isLargeWidgetActive" flag in the
 * BrushedWood_Prefs preferences in step with the widget's lifecycle and drives the refresh and
 * weather services through Utils. onEnabled and onUpdate set the flag and redraw widgets through
 * Utils.updateWidgets. onDisabled clears the flag, and it stops the weather service and its alarm
 * only when Utils.isFaceActive reports false. Each callback reloads the preferences from its own
 * Context before using them.
 */
package com.peltera.watchface.brushedwood.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.watchface.brushedwood.utils.PelteraData;
import com.peltera.watchface.brushedwood.utils.Utils;

public class ClockWidgetLarge extends AppWidgetProvider {

	private final String TAG = "ClockWidgetLarge";
	static final String UPDATE_TIME = "com.peltera.watchface.brushedwood.WIDGET_UPDATE";

	private final String SHARED_PREF_NAME = "BrushedWood_Prefs";
	/**
	 * Static, so every instance of this class shares it, and each callback reassigns it from that
	 * callback's Context.
	 */
	private static SharedPreferences sharedPrefs;
	private static SharedPreferences.Editor prefEditor;
	private PelteraData pelteraData;

	@Override
	public void onEnabled(Context context) {
		Log.d(TAG, "onEnabled()");
		super.onEnabled(context);

		sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		prefEditor = sharedPrefs.edit();
		// commit() writes synchronously, so the flag is already stored when Utils reads these
		// preferences further down.
		prefEditor.putBoolean("isLargeWidgetActive", true).commit();

		pelteraData = new PelteraData(context, "data", "DATA_KEY_PLACEHOLDER");
		Utils.refreshServiceAction(context, "Start");

		// Start weather service
		if (sharedPrefs.getBoolean("isWeatherSwitch", false)) { // If weather
																// has been
																// checked
			Log.d(TAG, "isWeatherSwitch");
			// The third argument is computed from the "weatherLastChecked" entry in pelteraData
			// and Utils.WEATHER_INTERVAL.
			Utils.weatherServiceAction(context, "Start",
					Utils.timeToCheck(pelteraData, "weatherLastChecked", Utils.WEATHER_INTERVAL));
		}

		// Update widgets
		Utils.updateWidgets(context, sharedPrefs);
	}

	@Override
	public void onDisabled(Context context) {
		Log.d(TAG, "onDisabled()");
		super.onDisabled(context);

		sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		prefEditor = sharedPrefs.edit();
		prefEditor.putBoolean("isLargeWidgetActive", false).commit();

		pelteraData = new PelteraData(context, "data", "DATA_KEY_PLACEHOLDER");
		Utils.refreshServiceAction(context.getApplicationContext(), "");

		// The weather service and its alarm stay in place while Utils.isFaceActive returns true
		// for these preferences.
		if (!Utils.isFaceActive(sharedPrefs)) {
			Utils.weatherServiceAction(context.getApplicationContext(), "Stop",
					Utils.timeToCheck(pelteraData, "weatherLastChecked", Utils.WEATHER_INTERVAL));
			Utils.cancelWeatherAlarm(context.getApplicationContext());
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d(TAG, "onUpdate()");

		sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		prefEditor = sharedPrefs.edit();
		// The flag is set on every update, so it reads true after any update whatever earlier
		// callbacks stored.
		prefEditor.putBoolean("isLargeWidgetActive", true).commit();

		Utils.updateWidgets(context, sharedPrefs);
	}
}
