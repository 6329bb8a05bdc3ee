/*
 * Robolectric unit tests for the helper rules: the date patterns, the weather check interval, the
 * active-widget test, the icon chosen for each condition code, the condition code ranges and word
 * capitalizing. Each test reads preferences files and drawables through the Robolectric
 * application context.
 */
package com.peltera.watchface.brushedwood.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.peltera.watchface.brushedwood.watchface.WeatherIcons;
import com.peltera.watchface.brushedwood.weather.OpenWeather.ConvertCondition;
import com.peltera.watchface.brushedwood.weather.OpenWeather.StringFormater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** The rules the jobs rest on in the helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String today(String pattern) {
        // Like DateFormatter, this uses a default-locale formatter, so the expected text matches
        // in any locale.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    @Test
    public void dateFormats() {
        assertEquals(today("d"), new DateFormatter(1, 0, false).getDateStringArray()[0]);
        assertEquals(today("EEEE d"), new DateFormatter(1, 1, false).getDateStringArray()[0]);
        assertEquals(today("EEEE MMM, d"), new DateFormatter(1, 2, false).getDateStringArray()[0]);
        // Any format other than 0 or 1, such as 9, falls back to the long pattern.
        assertEquals(today("EEEE MMM, d"), new DateFormatter(1, 9, false).getDateStringArray()[0]);
        assertEquals(today("EEE d"), new DateFormatter(1, 1, true).getDateStringArray()[0]);
    }

    @Test
    public void timeToCheckAfterTheInterval() {
        PelteraData data = new PelteraData(app, "data", "DATA_KEY_PLACEHOLDER");
        // With the key unset, a check is due at once.
        assertTrue(Utils.timeToCheck(data, "weatherLastChecked", 2700000L));
        // 2,600,000 ms is 100 s short of 45 minutes, so no check is due.
        data.putLong("weatherLastChecked", System.currentTimeMillis() - 2600000L);
        assertFalse(Utils.timeToCheck(data, "weatherLastChecked", 2700000L));
        // Exactly 45 minutes ago, plus the few ms that have elapsed, passes because the comparison
        // is >=.
        data.putLong("weatherLastChecked", System.currentTimeMillis() - 2700000L);
        assertTrue(Utils.timeToCheck(data, "weatherLastChecked", 2700000L));
    }

    @Test
    public void faceIsActiveWhileEitherWidgetIs() {
        SharedPreferences prefs = app.getSharedPreferences("BrushedWood_Prefs", Context.MODE_PRIVATE);
        assertFalse(Utils.isFaceActive(prefs));
        prefs.edit().putBoolean("isSmallWidgetActive", true).commit();
        assertTrue(Utils.isFaceActive(prefs));
        prefs.edit().putBoolean("isSmallWidgetActive", false).putBoolean("isLargeWidgetActive", true).commit();
        assertTrue(Utils.isFaceActive(prefs));
    }

    private int iconColour(int code) {
        Bitmap icon = WeatherIcons.getWeatherIcon(code, app);
        // One pixel at mid-width, an eighth of the way down, serves as a fingerprint that tells
        // the icon drawables apart.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 8);
    }

    @Test
    public void oneWeatherIconPerKind() {
        // storm, rain, snow, mist, wind, cold, heat, clear, cloudy, not available
        int[][] kinds = {{4, 2, 37}, {11, 9, 10, 12, 8, 5, 17}, {16, 14, 41}, {15}, {24, 20}, {25}, {36}, {32}, {44},
                {3200, -1, 3}};
        Set<Integer> colours = new HashSet<>();
        // Every code in a row must give the same icon as the row's first code.
        for (int[] kind : kinds) {
            for (int code : kind) {
                assertEquals("code " + code, iconColour(kind[0]), iconColour(code));
            }
            colours.add(iconColour(kind[0]));
        }
        // Ten distinct fingerprints mean the ten kinds map to ten different icons.
        assertEquals(kinds.length, colours.size());
    }

    @Test
    public void conditionCodesAtTheRangeEdges() {
        // Pairs of service id and expected code; each range is tested at both ends and one past,
        // so 232 gives 4 but 233 gives 3200.
        int[][] cases = {{199, 3200}, {200, 4}, {232, 4}, {233, 3200}, {300, 9}, {321, 9}, {500, 11}, {501, 11},
                {502, 12}, {504, 12}, {505, 3200}, {511, 10}, {520, 11}, {531, 12}, {600, 14}, {602, 41},
                {611, 8}, {613, 3200}, {622, 10}, {701, 15}, {771, 15}, {772, 3200}, {781, 2}, {800, 32},
                {804, 44}, {805, 3200}, {902, 2}, {906, 17}, {907, 3200}, {951, 32}, {955, 20}, {959, 24},
                {960, 37}, {962, 2}, {963, 3200}, {-1, 3200}};
        for (int[] c : cases) {
            assertEquals("id " + c[0], c[1], ConvertCondition.ConvertConditionResult(c[0]));
        }
    }

    @Test
    public void capitalizeEachWord() {
        // Each word gets a capital first letter and a lower-case rest.
        assertEquals("Light Rain", StringFormater.capitalize("light RAIN"));
        // A double space still gives single-spaced output, and the empty string stays empty.
        assertEquals("Light Rain", StringFormater.capitalize("light  rain"));
        assertEquals("", StringFormater.capitalize(""));
    }
}
