/*
 * Drives DrawWatchFace at 400 px through its private canvas and palletBitmap, sampling pixels and
 * recording every string, arc sweep and matrix-drawn bitmap. Each test writes settings to
 * BrushedWood_Prefs, builds a face, then calls draw() one or more times. The face reads the
 * settings again on every onDraw, so tests edit them between draws without rebuilding it. The
 * widget flag decides whether per-frame motion such as the text ticker and the dial rotation
 * advances. Time-dependent checks either pick a zone whose hour is known or accept an expectation
 * taken just before or just after the draw.
 */
package com.peltera.watchface.brushedwood.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The face's drawing rules, through DrawWatchFace as the widgets use it. */
@RunWith(RobolectricTestRunner.class)
public class DrawWatchFaceTest {

    /** Keeps what the face draws, and draws it. */
    static class RecordingCanvas extends Canvas {
        /**
         * Strings in the order they are drawn; tests read index 0 as the digital time.
         */
        final List<String> texts = new ArrayList<>();
        /**
         * Paint colour of each entry in texts, at the same index.
         */
        final List<Integer> textColors = new ArrayList<>();
        /**
         * Sweep of every arc; a ranged value draws its 340-degree track first, then the value arc.
         */
        final List<Float> sweeps = new ArrayList<>();
        /**
         * Rotation in degrees of each matrix-drawn bitmap, normalised into 0 to 360, in draw
         * order.
         */
        final List<Float> handAngles = new ArrayList<>();

        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            textColors.add(paint.getColor());
            // Every override also draws through super, so the bitmap still receives the pixels the
            // tests sample.
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawArc(float l, float t, float r, float b, float start, float sweep, boolean center, Paint paint) {
            sweeps.add(sweep);
            super.drawArc(l, t, r, b, start, sweep, center, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            float[] v = new float[9];
            matrix.getValues(v);
            // For a rotation with positive uniform scale s, MSCALE_X is s·cos θ and MSKEW_Y is
            // s·sin θ, so atan2 returns θ in −180 to 180. Adding 360 and taking the remainder
            // turns −90 into 270 and leaves 90 unchanged.
            handAngles.add((float) ((Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])) + 360) % 360));
            super.drawBitmap(bitmap, matrix, paint);
        }
    }

    private static final int TEXT = 0xFFF5F5F5;
    private static final int DIAL = 0xFF6B4426;
    private static final int NUMBERS = 0xFFF0E0C0;

    private Application app;
    private SharedPreferences prefs;
    private DrawWatchFace face;
    private RecordingCanvas canvas;
    /**
     * JUnit makes a new instance for each test, so this holds the zone in force before the test,
     * and tearDown restores it.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("BrushedWood_Prefs", Context.MODE_PRIVATE);
        // hands off unless a test draws them: they would cover the sampled pixels
        prefs.edit().putBoolean("isAnalogSwitch", false).commit();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
        // Undoes any inline executor a test installed, so later tests see the normal paused
        // AsyncTask behaviour.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Reads a private DrawWatchFace field by reflection; a renamed field fails here with
     * NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = DrawWatchFace.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** A 400 px face set up as createWatchWidget does, drawing through a RecordingCanvas. */
    private DrawWatchFace face(boolean widget) throws Exception {
        face = new DrawWatchFace(app, null, widget, 400);
        // createWatchWidget allocates palletBitmap, so bitmap() works only after this call.
        face.createWatchWidget();
        canvas = new RecordingCanvas(bitmap());
        // Swaps the face's own canvas for a recording one over the same bitmap, so drawing lands
        // where pixel() reads.
        Field f = DrawWatchFace.class.getDeclaredField("canvas");
        f.setAccessible(true);
        f.set(face, canvas);
        return face;
    }

    private Bitmap bitmap() throws Exception {
        return (Bitmap) field(face, "palletBitmap");
    }

    private List<String> draw() {
        // All four lists are cleared first, so they hold only the frame just drawn. The returned
        // list is the same object every time and is cleared by the next draw().
        canvas.texts.clear();
        canvas.textColors.clear();
        canvas.sweeps.clear();
        canvas.handAngles.clear();
        face.onDraw();
        return canvas.texts;
    }

    private int pixel(int x, int y) throws Exception {
        return bitmap().getPixel(x, y);
    }

    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Compares the four 8-bit channels one by one with a tolerance of 16 and reports the
            // actual colour in hex; for example, 0xFFFF00FF accepts 0xFFF208F8. The unsigned shift
            // stops the alpha byte from sign-extending.
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xFF, (actual >>> shift) & 0xFF, 16);
        }
    }

    private SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /** A fixed-offset zone in which the hour of the day is now the given one. */
    private static String zoneWithHour(int hour) {
        // Current UTC hour, from epoch milliseconds at 3 600 000 ms an hour.
        int utcHour = (int) (System.currentTimeMillis() / 3600000L % 24);
        // floorMod keeps the difference in 0..23. Wanting 13 when UTC is 20 gives 17; wanting 0 at
        // UTC 15 gives 9.
        int offset = Math.floorMod(hour - utcHour, 24);
        // Offsets above +14 are taken the other way round, so 17 becomes −7 and 9 stays. Every
        // result lies in −9..+14.
        if (offset > 14) offset -= 24;
        // %+03d always writes a sign and two digits, giving GMT-07:00 or GMT+09:00.
        return String.format("GMT%+03d:00", offset);
    }

    @Test
    public void themeColoursStandOutsideAmbient() throws Exception {
        edit().putInt("background1ColorPicker", 0xFF2040A0).putInt("textColorPicker", 0xFFFFE080)
                .putInt("screenMode", 0).commit();
        face(true);
        List<String> texts = draw();

        // (100, 260) falls on the dial, and (42, 200) falls on an hour numeral.
        assertEquals(0xFF2040A0, pixel(100, 260));
        assertEquals(NUMBERS, pixel(42, 200));
        // The first string drawn, the time, uses the picked text colour.
        assertEquals(0xFFFFE080, (int) canvas.textColors.get(0));
        assertFalse(texts.isEmpty());
    }

    @Test
    public void ambientScreenModesPickTheirColours() throws Exception {
        edit().putInt("background1ColorPicker", 0xFF2040A0).putInt("ambientColorPicker", 0xFFFF00FF)
                .putBoolean("inAmbientMode", true).putInt("screenMode", 0).commit();
        face(true);
        draw();
        // mode 0: black dial, ambient-coloured ring at 0.4 of the width and text, no numbers
        assertEquals(Color.BLACK, pixel(100, 260));
        assertNear(0xFFFF00FF, pixel(40, 200));
        // Black here shows that ambient mode 0 draws no numeral.
        assertEquals(Color.BLACK, pixel(42, 210));
        assertTrue(canvas.textColors.stream().allMatch(c -> c == 0xFFFF00FF));

        // always-ambient behaves the same outside ambient mode
        edit().putBoolean("inAmbientMode", false).putBoolean("isAlwaysAmbient", true).commit();
        draw();
        assertEquals(Color.BLACK, pixel(100, 260));

        // mode 2: the grey theme, whatever the picked colours
        edit().putInt("screenMode", 2).commit();
        draw();
        assertEquals(DIAL, pixel(100, 260));
        assertTrue(canvas.textColors.stream().allMatch(c -> c == Color.WHITE));

        // mode 1: the picked theme; numbers shown in ambient too
        edit().putInt("screenMode", 1).putBoolean("inAmbientMode", true).commit();
        draw();
        assertEquals(0xFF2040A0, pixel(100, 260));
        assertEquals(NUMBERS, pixel(42, 200));
    }

    @Test
    public void numbersFollowTheirSwitch() throws Exception {
        edit().putBoolean("isNumbersSwitch", false).commit();
        face(true);
        draw();
        // With numbers off, the numeral pixel shows the plain dial colour.
        assertEquals(DIAL, pixel(42, 200));
    }

    @Test
    public void digitalTimeIn12And24HoursInItsZone() throws Exception {
        // A zone at hour 0 reads 12 in 12-hour mode.
        edit().putString("digitalTimeZoneSelectedId", zoneWithHour(0)).commit();
        face(true);
        List<String> texts = draw();
        assertTrue(texts.toString(), texts.get(0).startsWith("12:"));
        assertTrue(texts.contains("AM"));

        edit().putString("digitalTimeZoneSelectedId", zoneWithHour(13)).commit();
        texts = draw();
        // Hour 13 becomes 1, with no leading zero.
        assertTrue(texts.toString(), texts.get(0).startsWith("1:"));
        assertTrue(texts.contains("PM"));

        edit().putBoolean("isArmyTimeSwitch", true).commit();
        texts = draw();
        assertTrue(texts.toString(), texts.get(0).matches("13:\\d\\d"));
        assertFalse(texts.contains("PM"));

        edit().putString("digitalTimeZoneSelectedId", zoneWithHour(0)).commit();
        // Midnight in 24-hour mode is written 00, not 12.
        assertTrue(draw().get(0).startsWith("00:"));
    }

    @Test
    public void dateFollowsTheDateFormat() throws Exception {
        edit().putInt("dateFormat", 1).commit();
        face(true);
        // Format 1 gives the full weekday name and the unpadded day of month, in the default
        // locale and zone.
        assertTrue(draw().contains(new java.text.SimpleDateFormat("EEEE d").format(new java.util.Date())));
    }

    @Test
    public void batteriesStepsAndWeatherPlates() throws Exception {
        // Battery strings are drawn exactly as stored, each only while its own switch is on.
        edit().putString("watchBattery", "64%").putString("phoneBattery", "80%")
                .putBoolean("isWatchSwitch", true).commit();
        face(true);
        List<String> texts = draw();
        assertTrue(texts.contains("64%"));
        assertFalse(texts.contains("80%"));

        edit().putBoolean("isWatchSwitch", false).putBoolean("isPhoneSwitch", true).commit();
        texts = draw();
        assertFalse(texts.contains("64%"));
        assertTrue(texts.contains("80%"));

        edit().putBoolean("isWatchSwitch", true).commit();
        assertTrue(draw().containsAll(Arrays.asList("64%", "80%")));

        edit().putBoolean("isStepSwitch", true).putInt("stepsTotal", 12345).commit();
        // Steps are drawn with grouping separators.
        assertTrue(draw().contains("12,345"));

        // The temperature is kept in the separate data preferences, in °F. With the Celsius
        // default, 70 °F gives (70 − 32) × 5 / 9 = 21.1, drawn as 21°.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("currentTemp", 70).commit();
        edit().putBoolean("isWeatherSwitch", true).commit();
        assertTrue(draw().contains("21°"));
    }

    @Test
    public void thirdPartyDataWithFewerThanSevenFieldsDrawsNothing() throws Exception {
        // Third-party data is underscore-separated, and this string has only three fields. −17°,
        // which is 0 °F converted and truncated, must not appear either.
        edit().putBoolean("isWeatherSwitch", true).putBoolean("isThirdPartyCompWeather", true)
                .putString("COMPLICATION_WEATHER_DATA", "false_Hi_there").commit();
        face(true);
        List<String> texts = draw();
        assertFalse(texts.contains("Hi"));
        assertFalse(texts.contains("there"));
        assertFalse(texts.contains("-17°"));
    }

    @Test
    public void rangedValueSweepsOverTheWholeRange() throws Exception {
        edit().putBoolean("isThirdPartyCompWatch", true)
                .putString("COMPLICATION_WATCH_DATA", "false_30_kg_30_-20_80_false").commit();
        face(true);
        List<String> texts = draw();
        // min -20, max 80: 30 is half way along the 340 degrees
        assertEquals(Arrays.asList(340f, 170f), canvas.sweeps);
        assertTrue(texts.containsAll(Arrays.asList("30", "kg")));

        edit().putString("COMPLICATION_WATCH_DATA", "false_cold_C_-25_-20_80_false").commit();
        draw();
        // −25 lies below the min of −20, so the formula would give −17 degrees; the value arc is
        // clamped to 0 instead.
        assertEquals(Arrays.asList(340f, 0f), canvas.sweeps);

        // a value at max fills the track in each slot that draws ranged data
        for (String slot : new String[]{"Watch", "Weather", "Digital"}) {
            edit().putBoolean("isThirdPartyCompWatch", false).putBoolean("isThirdPartyComp" + slot, true)
                    .putString("COMPLICATION_" + slot.toUpperCase() + "_DATA", "false_60_kg_60_10_60_false").commit();
            draw();
            assertEquals(slot, Arrays.asList(340f, 340f), canvas.sweeps);
            // Turning the slot off again leaves only the next slot's data on the following pass.
            edit().putBoolean("isThirdPartyComp" + slot, false).commit();
        }
    }

    @Test
    public void longTextIsSplitIntoLines() throws Exception {
        edit().putBoolean("isThirdPartyCompWeather", true)
                .putString("COMPLICATION_WEATHER_DATA", "false_Hello big world again_x_-1_-1_-1_true").commit();
        face(true);
        // Words are grouped into lines rather than placed one per line: "Hello big" shares a
        // single line.
        assertTrue(draw().containsAll(Arrays.asList("Hello big", "world", "again")));
    }

    @Test
    public void stepTickerMovesOnlyOnTheLiveFace() throws Exception {
        edit().putBoolean("isThirdPartyCompStep", true)
                .putString("COMPLICATION_STEP_DATA", "false_ABCDEFGHIJ_x_0_0_0_true").commit();
        face(false);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Picks the ticker's window: a drawn string of at least seven characters that is a
            // piece of the full text. Here the window is eight characters.
            shown.add(draw().stream().filter(t -> t.length() >= 7 && "ABCDEFGHIJ".contains(t)).findFirst().get());
        }
        // one step every fifth frame, after the first
        assertEquals(Arrays.asList("BCDEFGHI", "BCDEFGHI", "BCDEFGHI", "BCDEFGHI", "BCDEFGHI", "CDEFGHIJ"), shown);

        // Rebuilds face and canvas as a widget; even on the second draw, the text still starts
        // from its first letter.
        face(true);
        draw();
        assertTrue(draw().contains("ABCDEFGH"));
    }

    @Test
    public void complicationIconComesFromTheIconsFolder() throws Exception {
        File icons = new File(Environment.getDataDirectory() + "/data/" + app.getPackageName() + "/icons/");
        icons.mkdirs();
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        // The face finds the icon by this file name, in an icons folder under the app's data
        // directory.
        try (FileOutputStream out = new FileOutputStream(new File(icons, "BrushedWood_COMPLICATION_WEATHER_icon.png"))) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit().putBoolean("isThirdPartyCompWeather", true)
                .putString("COMPLICATION_WEATHER_DATA", "true_TYPE-ICON_x_-1_-1_-1_false").commit();
        face(true);
        List<String> texts = draw();
        assertFalse(texts.contains("TYPE-ICON"));
        // the icon, in the text colour, on the weather plate
        assertEquals(TEXT, pixel(294, 189));
    }

    private static float[] handsNow(String zone) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(zone));
        // The hour hand turns 30° an hour plus 0.5° a minute, cut to a whole degree; the minute
        // hand turns 6° a minute. At 3:25 that gives 102° and 150°. Calendar.HOUR runs from 0 to
        // 11.
        return new float[]{(int) (30 * c.get(Calendar.HOUR) + c.get(Calendar.MINUTE) * 0.5f), c.get(Calendar.MINUTE) * 6};
    }

    @Test
    public void handsShowTheTimeOfTheAnalogZone() throws Exception {
        edit().putBoolean("isAnalogSwitch", true).putString("analogTimeZoneSelectedId", "GMT+05:30").commit();
        face(true);
        float[] before = handsNow("GMT+05:30");
        draw();
        float[] after = handsNow("GMT+05:30");
        // Indexes 1 and 3 are the hour and minute bitmaps in draw order. Accepting either the
        // before or the after expectation keeps a minute that turns mid-draw from failing the
        // test.
        float hour = canvas.handAngles.get(1), minute = canvas.handAngles.get(3);
        assertTrue(hour + " " + minute, (Math.abs(hour - before[0]) < 0.01 && Math.abs(minute - before[1]) < 0.01)
                || (Math.abs(hour - after[0]) < 0.01 && Math.abs(minute - after[1]) < 0.01));
    }

    @Test
    public void secondsHandStepsOrSweeps() throws Exception {
        edit().putBoolean("isAnalogSwitch", true).commit();
        face(false);
        draw();
        // The live face draws seven matrix bitmaps, and the seventh is the seconds hand.
        assertEquals(7, canvas.handAngles.size());
        float ticked = canvas.handAngles.get(6);
        // A ticking hand rests on whole seconds, so its angle is a multiple of 6; IEEEremainder
        // returns 0 for both 174 and 354.
        assertEquals(0, Math.IEEEremainder(ticked, 6), 0.01);

        edit().putBoolean("isSmoothSwitch", true).commit();
        for (int tries = 0; tries < 3; tries++) {
            // Milliseconds within the minute times 0.006 gives degrees: 30 500 ms gives 183°.
            float start = System.currentTimeMillis() % 60000 * 0.006f;
            draw();
            float end = System.currentTimeMillis() % 60000 * 0.006f;
            if (end < start) continue; // the minute turned
            float smooth = canvas.handAngles.get(6);
            // The sweeping hand must fall between the angles read just before and just after the
            // draw.
            assertTrue(start + " <= " + smooth + " <= " + end, smooth >= start - 0.01 && smooth <= end + 0.01);
            return;
        }
    }

    @Test
    public void animatedDialTurnsBackwardsOnlyOnTheLiveFace() throws Exception {
        edit().putBoolean("isAnimated", true).putInt("animationSpeed", 7).commit();
        face(false);
        List<Integer> angles = new ArrayList<>();
        for (int i = 0; i < 52; i++) {
            draw();
            // backgroundRotateDegree is read by reflection after every frame.
            angles.add((Integer) field(face, "backgroundRotateDegree"));
        }
        // -7 a frame after the first; -364 would pass -360, so the dial starts again at 0
        assertEquals(Arrays.asList(-14, -21), angles.subList(0, 2));
        // Index 49 holds −14 − 7 × 49 = −357.
        assertEquals(Arrays.asList(-357, 0, -7), angles.subList(49, 52));

        face(true);
        draw();
        assertEquals(0, field(face, "backgroundRotateDegree"));
    }

    @Test
    public void playServicesCallbacksLogAndAskForStepsAgain() throws Exception {
        face = new DrawWatchFace(app, null, true, 200);
        Field requested = DrawWatchFace.class.getDeclaredField("stepsRequested");
        requested.setAccessible(true);
        // stepsRequested is set by reflection so the test can see the callbacks clear it.
        requested.set(face, true);
        // DrawWatchFace implements both Play services callback interfaces, and onConnected accepts
        // a null bundle.
        GoogleApiClient.ConnectionCallbacks callbacks = face;
        GoogleApiClient.OnConnectionFailedListener listener = face;

        callbacks.onConnected(null);
        callbacks.onConnectionSuspended(GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST);
        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));

        assertFalse((Boolean) requested.get(face));
        List<String> logged = new ArrayList<>();
        ShadowLog.getLogsForTag("DrawWatchFace").forEach(item -> logged.add(item.msg));
        // Each callback logs one message under the DrawWatchFace tag, in call order.
        assertEquals(Arrays.asList("connected GoogleAPI", "suspended GoogleAPI", "connectionFailed GoogleAPI"), logged);
    }

    @Test
    public void timeZoneChangeMovesTheCalendarsOnDefault() throws Exception {
        // AsyncTasks run inline, so work started by createWatch finishes before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        edit().putString("digitalTimeZoneSelectedId", "America/New_York").commit();
        face = new DrawWatchFace(app, null, false, 200);
        face.createWatch();
        shadowOf(Looper.getMainLooper()).idle();

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Only the parts tied to the default zone follow the broadcast. The Time and the analog
        // calendar move to Tokyo; the digital calendar keeps its chosen zone.
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Asia/Tokyo", face.time.timezone);
        assertEquals("Asia/Tokyo", ((Calendar) field(face, "analogCalendar")).getTimeZone().getID());
        assertEquals("America/New_York", ((Calendar) field(face, "digitalCalendar")).getTimeZone().getID());

        face.endWatchRefresh();
        // Hiding twice must not throw. After endWatchRefresh and hiding, a further zone change
        // leaves the face on Tokyo.
        face.onVisibilityChanged(false);
        face.onVisibilityChanged(false);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Europe/Paris"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asia/Tokyo", face.time.timezone);
    }
}
