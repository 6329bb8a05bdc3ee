package com.peltera.watchface.brushedwood.watchface;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.format.Time;

import com.peltera.watchface.brushedwood.R;
import com.peltera.watchface.brushedwood.utils.PelteraData;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.Calendar;
import java.util.Date;

/**
 * Draws the face onto its own square bitmap through a set of paints that are tinted from the saved
 * theme colours. It also receives Play services connection callbacks.
 */
public class DrawWatchFace implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private Context context;

    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefEditor;

    /**
     * This is read once while the paints are built, so changing it afterwards does not alter the
     * stroke widths.
     */
    private boolean isWidget;

    private PelteraData pelteraData;

    // Time
    private Calendar analogCalendar;
    private Calendar digitalCalendar;

    private Date date;

    // Main Bitmap
    private Bitmap palletBitmap;
    private Canvas canvas;

    /**
     * This is the side length in pixels of the square offscreen bitmap.
     */
    private int screenSize;

    // Paints
    private Paint backgroundPaint;

    private Paint tickPaint;

    private Paint ambientColorTintPaint;
    private Paint ambientCirclePaint;
    private Paint ambientCircleCenterPaint;

    private Paint background1ColorTintPaint;
    private Paint background2ColorTintPaint;

    private Paint highlight2ColorPaint;
    private Paint highlight2ColorTintPaint;
    private Paint highlightColorTintPaint;

    private Paint canvasMaskPaint;

    private Paint colorSecondsTintBitmapPaint;
    private Paint colorMinutesTintBitmapPaint;
    private Paint colorHoursTintBitmapPaint;
    private Paint numbersBitmapPaint;

    private Paint backgroundBitmapPaint;

    private Paint clockHandBitmapPaint;

    private Paint shortcutPaint;
    private Paint shortcutBWPaint;

    private Paint datePaint;

    // Digital
    private Paint digitalAmPmPaint;
    private Paint digitalColonPaint;
    private Paint digitalHourPaint;
    private Paint digitalMinutePaint;
    private Paint digitalSecondsPaint;

    /**
     * getDimension returns this value already converted to pixels for the current display.
     */
    private float digital_mLineHeight;
    private String digital_mAmString;
    private String digital_mPmString;

    private Paint watchBatteryTextPaint;
    private Paint watchBitmapPaint;
    private Paint stepTextPaint;
    private Paint complicationTextPaint;

    private Paint complication2TextPaint;

    private Paint complicationLongTextPaint;

    private Paint complication2LongTextPaint;

    private Paint compRangedValue1Paint;
    private Paint compRangedValue2Paint;

    private Paint phoneBatteryTextPaint;
    private Paint phoneBitmapPaint;

    private Paint weatherTextPaint;
    private Paint weatherBitmapPaint;

    private Typeface DIGITAL_NORMAL_TYPEFACE;

    // Theme Colors
    private int background1Color;
    private int background2Color;
    private int highlightColor;
    private int numbersColor;
    private int secondsColor;
    private int minutesColor;
    private int hoursColor;
    private int textColor;
    private int ambientColor;

    protected Time time;

    private int weatherCondition;
    private String currentTemp;

    /**
     * Builds every paint, the offscreen bitmap and its canvas. isWidget and screenSize must be set
     * before this runs, because stroke widths and the bitmap size are read here. Colours are
     * loaded but not applied; setThemeOptions does that.
     */
    private void setupEverything() {
        Resources resources = context.getResources();

        // The colour keys read in setThemeColors live in this file. Renaming it means previously
        // saved colours are no longer found.
        sharedPrefs = context.getSharedPreferences("BrushedWood_Prefs", Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();

        pelteraData = new PelteraData(context, "data", "DATA_KEY_PLACEHOLDER");

        // Reset Setup Prefs
        prefEditor.putBoolean("drawWatchfaceSetup", false).commit();

        // Setup time
        time = new Time();

        // createFromAsset throws if the font file is not in the assets folder.
        DIGITAL_NORMAL_TYPEFACE = Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Book.ttf");

        // ARGB_8888 takes 4 bytes per pixel, so a screenSize of 400 needs 400 × 400 × 4 = 640,000
        // bytes. screenSize must be set to a positive value first, or createBitmap throws.
        palletBitmap = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(palletBitmap);

        backgroundBitmapPaint = new Paint();
        backgroundBitmapPaint.setColor(Color.BLACK);
        backgroundBitmapPaint.setFilterBitmap(true);

        background1ColorTintPaint = new Paint();
        background1ColorTintPaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        background1ColorTintPaint.setAntiAlias(true);
        background1ColorTintPaint.setStyle(Paint.Style.FILL);
        background1ColorTintPaint.setTextAlign(Paint.Align.CENTER);

        background2ColorTintPaint = new Paint();
        background2ColorTintPaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        background2ColorTintPaint.setAntiAlias(true);
        background2ColorTintPaint.setStyle(Paint.Style.FILL);
        background2ColorTintPaint.setTextAlign(Paint.Align.CENTER);

        highlightColorTintPaint = new Paint();
        highlightColorTintPaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        highlightColorTintPaint.setAntiAlias(true);
        highlightColorTintPaint.setStyle(Paint.Style.FILL);
        highlightColorTintPaint.setTextAlign(Paint.Align.CENTER);

        highlight2ColorTintPaint = new Paint();
        highlight2ColorTintPaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        highlight2ColorTintPaint.setAntiAlias(true);
        highlight2ColorTintPaint.setStyle(Paint.Style.FILL);
        highlight2ColorTintPaint.setTextAlign(Paint.Align.CENTER);

        highlight2ColorPaint = new Paint();
        highlight2ColorPaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        highlight2ColorPaint.setAntiAlias(true);
        highlight2ColorPaint.setStyle(Paint.Style.FILL);
        highlight2ColorPaint.setTextAlign(Paint.Align.CENTER);

        ambientColorTintPaint = new Paint();
        ambientColorTintPaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        // setColor also sets alpha, so any alpha adjustment must come after it. That applies here
        // and to every later paint that pairs the two calls.
        ambientColorTintPaint.setAlpha(255);
        ambientColorTintPaint.setAntiAlias(true);
        ambientColorTintPaint.setStyle(Paint.Style.FILL);
        ambientColorTintPaint.setStrokeWidth(3);
        ambientColorTintPaint.setTextAlign(Paint.Align.CENTER);

        ambientCircleCenterPaint = new Paint();
        ambientCircleCenterPaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        ambientCircleCenterPaint.setAlpha(255);
        ambientCircleCenterPaint.setAntiAlias(true);
        ambientCircleCenterPaint.setStyle(Paint.Style.FILL);
        ambientCircleCenterPaint.setStrokeWidth(3);
        ambientCircleCenterPaint.setTextAlign(Paint.Align.CENTER);

        ambientCirclePaint = new Paint();
        ambientCirclePaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        ambientCirclePaint.setAlpha(255);
        ambientCirclePaint.setAntiAlias(true);
        ambientCirclePaint.setStyle(Paint.Style.FILL);
        ambientCirclePaint.setStrokeWidth(3);
        ambientCirclePaint.setTextAlign(Paint.Align.CENTER);

        tickPaint = new Paint();
        tickPaint.setColor(context.getResources().getColor(R.color.digital_hour));
        tickPaint.setStrokeWidth(2);
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);

        analogCalendar = Calendar.getInstance();

        digital_mLineHeight = resources.getDimension(R.dimen.digital_line_height);
        digital_mAmString = "AM";
        digital_mPmString = "PM";

        backgroundPaint = new Paint();
        backgroundPaint.setColor(resources.getColor(R.color.black));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFilterBitmap(true);

        datePaint = new Paint();
        // createTextPaint returns the paint actually kept, replacing the one allocated above. Any
        // settings must therefore be made after this call, or they are lost.
        datePaint = createTextPaint(resources.getColor(R.color.digital_date));
        datePaint.setColor(resources.getColor(R.color.digital_date));
        datePaint.setTextAlign(Paint.Align.CENTER);

        digitalHourPaint = new Paint();
        digitalHourPaint = createTextPaint(resources.getColor(R.color.digital_hour));
        digitalHourPaint.setColor(resources.getColor(R.color.digital_hour));
        digitalHourPaint.setTextAlign(Paint.Align.CENTER);

        digitalMinutePaint = new Paint();
        digitalMinutePaint = createTextPaint(resources.getColor(R.color.digital_minute));
        digitalMinutePaint.setColor(resources.getColor(R.color.black));

        digitalAmPmPaint = new Paint();
        digitalAmPmPaint = createTextPaint(resources.getColor(R.color.digital_am_pm));
        digitalAmPmPaint.setColor(resources.getColor(R.color.digital_am_pm));
        digitalAmPmPaint.setTextAlign(Paint.Align.CENTER);

        digitalSecondsPaint = new Paint();
        digitalSecondsPaint = createTextPaint(resources.getColor(R.color.digital_am_pm));
        digitalSecondsPaint.setColor(resources.getColor(R.color.digital_am_pm));
        digitalSecondsPaint.setTextAlign(Paint.Align.CENTER);

        digitalColonPaint = new Paint();
        digitalColonPaint = createTextPaint(resources.getColor(R.color.digital_colons));
        digitalColonPaint.setColor(resources.getColor(R.color.black));

        watchBatteryTextPaint = new Paint();
        watchBatteryTextPaint = createTextPaint(resources.getColor(R.color.digital_watch));
        watchBatteryTextPaint.setColor(resources.getColor(R.color.digital_watch));
        watchBatteryTextPaint.setTextAlign(Paint.Align.CENTER);

        watchBitmapPaint = new Paint();
        watchBitmapPaint.setColor(resources.getColor(R.color.black));
        watchBitmapPaint.setFilterBitmap(true);
        watchBitmapPaint.setTextAlign(Paint.Align.CENTER);

        // This single filter instance is shared by the watch, phone and weather icon paints. It
        // paints the icons as solid black silhouettes until option 11 recolours them.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(resources.getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        watchBitmapPaint.setColorFilter(filter);

        stepTextPaint = new Paint();
        stepTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        stepTextPaint.setTextAlign(Paint.Align.CENTER);

        complicationTextPaint = new Paint();
        complicationTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        complicationTextPaint.setTextAlign(Paint.Align.CENTER);

        complication2TextPaint = new Paint();
        complication2TextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        complication2TextPaint.setTextAlign(Paint.Align.CENTER);

        complicationLongTextPaint = new Paint();
        complicationLongTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));

        complication2LongTextPaint = new Paint();
        complication2LongTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));

        compRangedValue1Paint = new Paint();
        compRangedValue1Paint = createTextPaint(resources.getColor(R.color.black));
        compRangedValue1Paint.setStyle(Paint.Style.STROKE);
        // The widget uses a much thicker ring stroke than the watch face: 15 versus 4 pixels.
        if (isWidget) {
            compRangedValue1Paint.setStrokeWidth(15f);
        } else {
            compRangedValue1Paint.setStrokeWidth(4f);
        }
        compRangedValue1Paint.setStrokeCap(Paint.Cap.ROUND);
        compRangedValue1Paint.setAntiAlias(true);
        // This paint is never recoloured by setupOptions, so this 200/255 (about 78%) opacity
        // holds. The option 15 setColor on compRangedValue2Paint replaces that paint's alpha with
        // the alpha of the chosen colour.
        compRangedValue1Paint.setAlpha(200);

        compRangedValue2Paint = new Paint();
        compRangedValue2Paint = createTextPaint(resources.getColor(R.color.white));
        compRangedValue2Paint.setStyle(Paint.Style.STROKE);
        if (isWidget) {
            compRangedValue2Paint.setStrokeWidth(15f);
        } else {
            compRangedValue2Paint.setStrokeWidth(4f);
        }
        compRangedValue2Paint.setStrokeCap(Paint.Cap.ROUND);
        compRangedValue2Paint.setAntiAlias(true);

        phoneBatteryTextPaint = new Paint();
        phoneBatteryTextPaint = createTextPaint(resources.getColor(R.color.digital_phone));
        phoneBatteryTextPaint.setColor(resources.getColor(R.color.digital_phone));
        phoneBatteryTextPaint.setTextAlign(Paint.Align.CENTER);

        phoneBitmapPaint = new Paint();
        phoneBitmapPaint.setColor(resources.getColor(R.color.black));
        phoneBitmapPaint.setFilterBitmap(true);
        phoneBitmapPaint.setTextAlign(Paint.Align.CENTER);
        phoneBitmapPaint.setColorFilter(filter);

        weatherTextPaint = new Paint();
        weatherTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        weatherTextPaint.setTextAlign(Paint.Align.CENTER);

        weatherBitmapPaint = new Paint();
        weatherBitmapPaint.setColor(resources.getColor(R.color.black));
        weatherBitmapPaint.setFilterBitmap(true);
        weatherBitmapPaint.setTextAlign(Paint.Align.CENTER);
        weatherBitmapPaint.setColorFilter(filter);

        clockHandBitmapPaint = new Paint();
        clockHandBitmapPaint.setColor(resources.getColor(R.color.black));
        clockHandBitmapPaint.setFilterBitmap(true);

        colorSecondsTintBitmapPaint = new Paint();
        colorSecondsTintBitmapPaint.setColor(resources.getColor(R.color.black));
        colorSecondsTintBitmapPaint.setFilterBitmap(true);

        colorMinutesTintBitmapPaint = new Paint();
        colorMinutesTintBitmapPaint.setColor(resources.getColor(R.color.black));
        colorMinutesTintBitmapPaint.setFilterBitmap(true);

        numbersBitmapPaint = new Paint();
        numbersBitmapPaint.setStyle(Paint.Style.FILL);
        numbersBitmapPaint.setColor(resources.getColor(R.color.black));
        numbersBitmapPaint.setFilterBitmap(true);

        canvasMaskPaint = new Paint();
        canvasMaskPaint.setColor(Color.BLACK);
        canvasMaskPaint.setFilterBitmap(true);
        // DST_IN keeps what is already on the canvas only where the mask drawn with this paint has
        // alpha. It scales the destination alpha by the mask alpha, so it cuts the face to the
        // mask's shape.
        canvasMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        shortcutPaint = new Paint();
        shortcutPaint.setFilterBitmap(true);

        shortcutBWPaint = new Paint();
        shortcutBWPaint.setFilterBitmap(true);
        ColorMatrix shortcutCM = new ColorMatrix();
        // A saturation of 0 turns the shortcut bitmaps greyscale while keeping their brightness.
        shortcutCM.setSaturation(0);
        shortcutBWPaint.setColorFilter(new ColorMatrixColorFilter(shortcutCM));

        colorHoursTintBitmapPaint = new Paint();
        colorHoursTintBitmapPaint.setTextAlign(Paint.Align.CENTER);
        colorHoursTintBitmapPaint.setFilterBitmap(true);

        setThemeColors();
        digitalCalendar = Calendar.getInstance();
        date = new Date();

        // -1 is returned when no weather condition has been stored.
        weatherCondition = pelteraData.getInt("weatherCondition", -1);
        currentTemp = "13°";
    }

    /**
     * Each key falls back to its resource colour when nothing is stored. The keys must match those
     * the colour pickers write, or the defaults are used silently.
     */
    private void setThemeColors() {
        background1Color = sharedPrefs.getInt("background1ColorPicker", context.getResources().getColor(R.color.background1));
        background2Color = sharedPrefs.getInt("background2ColorPicker", context.getResources().getColor(R.color.background2));
        highlightColor = sharedPrefs.getInt("highlightColorPicker", context.getResources().getColor(R.color.highlight));
        numbersColor = sharedPrefs.getInt("numberColorPicker", context.getResources().getColor(R.color.numbers));
        secondsColor = sharedPrefs.getInt("secondsColorPicker", context.getResources().getColor(R.color.seconds));
        minutesColor = sharedPrefs.getInt("minutesColorPicker", context.getResources().getColor(R.color.minutes));
        hoursColor = sharedPrefs.getInt("hoursColorPicker", context.getResources().getColor(R.color.hours));
        textColor = sharedPrefs.getInt("textColorPicker", context.getResources().getColor(R.color.text));
        ambientColor = sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.ambient));
    }

    /**
     * Applies one colour to the paints for one theme slot. Only codes 1, 2, 3, 5, 9, 10, 11, 15,
     * 16 and 17 do anything; any other value is ignored. Every paint touched here must already
     * exist, so this runs only after setupEverything.
     */
    public void setupOptions(int option, int color) {
        if (option == 1) {
            // MULTIPLY multiplies each channel of the tint colour with the bitmap pixel beneath
            // it. White leaves the artwork unchanged and black makes it black. For example, a grey
            // pixel of 0x80 tinted pure red comes out with red 0x80 and green and blue 0.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            background1ColorTintPaint.setColorFilter(filter);
        } else if (option == 2) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            background2ColorTintPaint.setColorFilter(filter);
        } else if (option == 3) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            highlightColorTintPaint.setColorFilter(filter);
        } else if (option == 5) {
            highlight2ColorPaint.setColor(color);
            // The alpha has to be set after setColor, because setColor also replaces the alpha. 30
            // out of 255 is about 12% opacity.
            highlight2ColorPaint.setAlpha(30);
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            highlight2ColorTintPaint.setColorFilter(filter);
        } else if (option == 10) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            numbersBitmapPaint.setColorFilter(filter);
        } else if (option == 15) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            colorSecondsTintBitmapPaint.setColorFilter(filter);
            digitalSecondsPaint.setColor(color);
            compRangedValue2Paint.setColor(color);
        } else if (option == 16) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            colorMinutesTintBitmapPaint.setColorFilter(filter);
        } else if (option == 17) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            colorHoursTintBitmapPaint.setColorFilter(filter);
        } else if (option == 11) {
            digitalHourPaint.setColor(color);
            digitalMinutePaint.setColor(color);
            digitalAmPmPaint.setColor(color);
            digitalColonPaint.setColor(color);
            datePaint.setColor(color);
            watchBatteryTextPaint.setColor(color);
            phoneBatteryTextPaint.setColor(color);
            complicationTextPaint.setColor(color);
            complicationLongTextPaint.setColor(color);
            weatherTextPaint.setColor(color);
            stepTextPaint.setColor(color);
            // SRC_ATOP swaps the icon's colours for this flat colour but keeps the icon's alpha,
            // so icons match the text exactly rather than being shaded as MULTIPLY would.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            watchBitmapPaint.setColorFilter(filter);
            phoneBitmapPaint.setColorFilter(filter);
            weatherBitmapPaint.setColorFilter(filter);
        }else if (option == 9) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ambientColorTintPaint.setColorFilter(filter);
            ambientCirclePaint.setColorFilter(filter);
            tickPaint.setColorFilter(filter);
            PorterDuffColorFilter handFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            clockHandBitmapPaint.setColorFilter(handFilter);
        }
    }

    /**
     * Releases the current hand paint and puts a new white one in its place, so the colour filter
     * from option 9 is dropped. Any code still holding the old object sees a default paint after
     * reset().
     */
    private void resetHandsFilter() {
        clockHandBitmapPaint.reset();

        clockHandBitmapPaint = new Paint();
        clockHandBitmapPaint.setColor(Color.WHITE);
        clockHandBitmapPaint.setFilterBitmap(true);
    }

    private Resources getResources() {
        return context.getResources();
    }

    /**
     * Reloads the saved colours first, so a colour changed in preferences since setup is picked
     * up. Each slot is then pushed to its paints.
     */
    public void setThemeOptions() {
        setThemeColors();
        setupOptions(1, background1Color);
        setupOptions(2, background2Color);
        setupOptions(3, highlightColor);
        setupOptions(10, numbersColor);
        setupOptions(15, secondsColor);
        setupOptions(16, minutesColor);
        setupOptions(17, hoursColor);
        setupOptions(11, textColor);
    }

    /**
     * All three background slots use the background1 resource colour. Under MULTIPLY, white leaves
     * the numbers and hand bitmaps as drawn, and option 11 with white turns text and icons white.
     */
    private void setThemeOptionsGrey() {
        setupOptions(1, context.getResources().getColor(R.color.background1));
        setupOptions(2, context.getResources().getColor(R.color.background1));
        setupOptions(3, context.getResources().getColor(R.color.background1));
        setupOptions(10, Color.WHITE);
        setupOptions(15, Color.WHITE);
        setupOptions(16, Color.WHITE);
        setupOptions(17, Color.WHITE);
        setupOptions(11, Color.WHITE);
    }
}
