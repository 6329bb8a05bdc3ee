/*
 * Maps the app's condition codes to weather icon drawables, with several codes sharing one icon.
 */
package com.peltera.watchface.brushedwood.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peltera.watchface.brushedwood.R;

/**
 * The icon for a condition code as weather.OpenWeather.ConvertCondition returns it.
 */
public class WeatherIcons {

    public static Bitmap getWeatherIcon(int code, Context context) {
        // Decodes a new bitmap at the resource's own size on every call, without the scaling that
        // Utils.getBitmapFromResource applies.
        return BitmapFactory.decodeResource(context.getResources(), iconFor(code));
    }

    private static int iconFor(int code) {
        switch (code) {
            case 2: case 4: case 37:
                return R.drawable.weather_storm;
            case 5: case 8: case 9: case 10: case 11: case 12: case 17:
                return R.drawable.weather_rain;
            case 14: case 16: case 41:
                return R.drawable.weather_snow;
            case 15:
                return R.drawable.weather_mist;
            case 20: case 24:
                return R.drawable.weather_wind;
            case 25:
                return R.drawable.weather_cold;
            case 36:
                return R.drawable.weather_heat;
            case 32:
                return R.drawable.weather_clear;
            case 44:
                return R.drawable.weather_cloudy;
            // Every code not listed, such as 3200 for an unmatched id or a negative value, gets
            // the not-available icon.
            default:
                return R.drawable.weather_na;
        }
    }
}
