/*
 * Renders an analog watch face with complication slots into a square off-screen bitmap, which is
 * then shown in an ImageView, framed as a widget bitmap, or drawn onto a live-wallpaper canvas.
 * Setup has to run first, either on a background task via createWatch or inline via
 * createWatchWidget. It builds paints and preference colours, then decodes drawables and scales
 * them by screen size over the mask drawable's width, then sets text sizes. Each onDraw reads mode
 * flags from SharedPreferences, draws the background, complications and hands, and cuts the result
 * to the mask with DST_IN. Filters installed by setupOptions and the scaled bitmaps are shared
 * state, and recycleAllBitmaps invalidates the bitmaps until scaling runs again.
 */
package com.peltera.watchface.brushedwood.watchface;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import com.peltera.watchface.brushedwood.R;
import com.peltera.watchface.brushedwood.utils.DateFormatter;
import com.peltera.watchface.brushedwood.utils.PelteraData;
import com.peltera.watchface.brushedwood.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataRequest;
import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The GoogleApiClient callbacks at the end of the class only log, and onConnected also clears
 * stepsRequested. All drawing happens through the public setup and draw methods, on one canvas
 * that wraps palletBitmap.
 */
public class DrawWatchFace implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Option ids for setupOptions. Only BACKGROUND1, BACKGROUND2, HIGHLIGHT, HIGHLIGHT2, NUMBER,
     * SECONDS, MINUTES, HOURS, TEXT and AMBIENT have a branch there. Passing any other id from
     * this group leaves every paint as it was.
     */
    public static final int BACKGROUND_COLOR = 0;
    public static final int BACKGROUND1_COLOR = 1;
    public static final int BACKGROUND2_COLOR = 2;
    public static final int HIGHLIGHT_COLOR = 3;
    public static final int HIGHLIGHT1_COLOR = 4;
    public static final int HIGHLIGHT2_COLOR = 5;
    public static final int GLOW_COLOR = 6;
    public static final int GLOW1_COLOR = 7;
    public static final int GLOW2_COLOR = 8;
    public static final int AMBIENT_COLOR = 9;
    public static final int NUMBER_COLOR = 10;
    public static final int TEXT_COLOR = 11;
    public static final int TEXT1_COLOR = 12;
    public static final int TEXT2_COLOR = 13;
    public static final int HANDS_COLOR = 14;
    public static final int SECONDS_COLOR = 15;
    public static final int MINUTES_COLOR = 16;
    public static final int HOURS_COLOR = 17;

    /**
     * Slot ids, switched on in drawComplications and used in getIcon to build icon file names.
     * COMPLICATION_PHONE has no case in drawComplications, so its call from drawDigital draws
     * nothing; the phone battery is drawn inside the COMPLICATION_WATCH slot instead.
     */
    public static final int COMPLICATION_DIGITAL = 0;
    public static final int COMPLICATION_DATE = 1;
    public static final int COMPLICATION_WATCH = 2;
    public static final int COMPLICATION_PHONE = 3;
    public static final int COMPLICATION_WEATHER = 4;
    public static final int COMPLICATION_STEP = 5;

    /**
     * The what-code that updateSeconds posts to mHandler after the "updateTime" delay.
     */
    private static final int MSG_UPDATE_TIME = 0; // digital update
    private static final long DIGITAL_NORMAL_UPDATE_RATE_MS = 1000L;

    /**
     * screenSize is the side, in pixels, of the square palletBitmap. Every layout position is a
     * fraction of it or of the canvas built on it.
     */
    private int screenMode;
    private int screenSize;
    private boolean isRound;

    // Settings
    private boolean isWidget;
    /**
     * Set by drawBackground on every frame and read by drawComplications to choose between outline
     * circles and bitmap plates. drawBackground therefore has to run before the complications in a
     * frame.
     */
    private boolean drawAmbient;
    /**
     * Held false while scaleAllImages or setWeather replaces bitmaps. During that time onDraw only
     * paints a black disc instead of touching half-built images.
     */
    private boolean drawClock;
    /**
     * shortcutPaint draws small-image complications in full colour. shortcutBWPaint draws them
     * through a zero-saturation matrix, giving grey pictures in outline ambient mode.
     */
    private Paint shortcutPaint;
    private Paint shortcutBWPaint;

    // Colors
    private int ambientColor;
    private int highlightColor;
    private int highlight2Color;
    private int background1Color;
    private int background2Color;
    private int numbersColor;
    private int secondsColor;
    private int minutesColor;
    private int hoursColor;
    private int textColor;
    private int text2Color;

    // DATE FORMATS
    private Date date;
    /**
     * Set to the current moment on each onDraw and by the time-zone receiver. The receiver also
     * resets its zone from the intent extra before doing so.
     */
    protected Time time;
    private DateFormat dateFormat;
    private SimpleDateFormat dayOfWeekFormat;

    /**
     * createTextPaint(int) reads this typeface, so it must be created before any text paint.
     * setupEverything creates it near its top for that reason.
     */
    private Typeface DIGITAL_NORMAL_TYPEFACE;

    /**
     * Draws bitmaps with no tint. It is used for plain plates, untinted second-hand layers and the
     * final widget and wallpaper composites.
     */
    private Paint backgroundBitmapPaint;
    /**
     * Uses DST_IN, which keeps each destination pixel scaled by the mask pixel's alpha. Drawing
     * the mask last cuts everything outside the dial shape to transparent.
     */
    private Paint canvasMaskPaint; // FOR EXCLUDING BITMAPS
    private Paint clockHandBitmapPaint;
    private Paint colorSecondsTintBitmapPaint;
    private Paint colorMinutesTintBitmapPaint;
    private Paint colorHoursTintBitmapPaint;
    private Paint numbersBitmapPaint;
    private Paint datePaint;
    private Paint digitalHourPaint;
    private Paint digitalMinutePaint;
    private Paint digitalAmPmPaint;
    private Paint digitalSecondsPaint;
    private Paint digitalColonPaint;

    /**
     * Style and colour are switched by each caller just before drawing (fill black, then stroke
     * white). Every user must set both, because the last caller's settings stay on the paint.
     */
    private Paint ambientCirclePaint;
    private Paint ambientCircleCenterPaint;

    private Paint watchBitmapPaint;
    private Paint watchBatteryTextPaint;
    private Paint phoneBitmapPaint;
    private Paint phoneBatteryTextPaint;
    private Paint weatherBitmapPaint;
    private Paint weatherTextPaint;
    private Paint stepTextPaint;

    /**
     * Stroke paint for the twelve outline ticks. The AMBIENT_COLOR option gives it a MULTIPLY
     * filter, so the resource colour is multiplied by the ambient colour.
     */
    private Paint tickPaint;

    /**
     * Tint paints for layered bitmaps. Their colour only matters where they fill shapes; on bitmap
     * draws the tint comes from the MULTIPLY filter that setupOptions installs.
     */
    private Paint background1ColorTintPaint;
    private Paint background2ColorTintPaint;
    private Paint ambientColorTintPaint;
    private Paint highlightColorTintPaint;
    private Paint highlight2ColorTintPaint;
    /**
     * Receives the HIGHLIGHT2 colour at a fixed alpha of 30 out of 255, about 12% opacity. The
     * alpha is set after the colour because setColor replaces it.
     */
    private Paint highlight2ColorPaint;

    private float batteryIcon_xOffset;
    private float batteryText_xOffset;
    private float date_xOffset;
    private float date_yOffset;

    private float watchBattery_xOffset;
    private float watchBatteryIcon_yOffset;
    private float watchBatteryText_yOffset;

    private float phoneBattery_xOffset;
    private float phoneBatteryIcon_yOffset;
    private float phoneBatteryText_yOffset;

    private float mYOffset_weatherText;
    private float mXOffset_weatherText;
    private float mYOffset_weatherIcon;
    private float mXOffset_weatherIcon;

    private float digital_time_xOffset;
    private float digital_time_yOffset;
    private float digital_amPm_xOffset;
    private float digital_amPm_yOffset;
    private float digital_mLineHeight;

    // a time object
    private Calendar digitalCalendar;
    /**
     * Drives the hands and can carry its own time zone, separate from digitalCalendar;
     * setTimeZones picks each zone from its own preference key.
     */
    private Calendar analogCalendar;
    private boolean digital_mLowBitAmbient;
    static final String DIGITAL_COLON_STRING = ":";

    // user preference variables
    private boolean digitalMute;
    private PelteraData pelteraData;

    // Values to modify showing in ambient mode
    static final int DIGITAL_NORMAL_ALPHA = 255;
    static final int DIGITAL_MUTE_ALPHA = 255;

    private String digital_mPmString;
    private String digital_mAmString;

    /**
     * One interactive update per second.
     */
    private long digital_mInteractiveUpdateRateMs = DIGITAL_NORMAL_UPDATE_RATE_MS;

    /**
     * Both are set to screenSize by scaleAllImages. Before that they are 0, which makes every size
     * computed from screenWidth 0 as well.
     */
    private int screenHeight, screenWidth;
    /**
     * The ratio of screenWidth to the mask drawable's width, set by setImageScale. scaleImage
     * multiplies every drawable by it; for example, a 900 px mask on a 450 px screen gives 0.5.
     */
    private float scale;

    /**
     * Receives palletBitmap after each draw, but only when neither widget nor live-wallpaper mode
     * is on.
     */
    private ImageView imageView;
    /**
     * Wraps palletBitmap. Every draw method paints here, so palletBitmap always holds the latest
     * frame.
     */
    private Canvas canvas;
    /**
     * Half of screenSize. These are the pivot for hands, ticks and dial rotation; for example,
     * screenSize 400 gives 200, 200.
     */
    private float mCenterX, mCenterY;

    /**
     * Created only in SetupTask.onPostExecute for non-widget use. Elsewhere it stays null, so
     * start, updateSeconds and endWatchRefresh do nothing.
     */
    private Handler mHandler;

    /**
     * Set true by onVisibilityChanged whichever way it is called. onDraw paints the face only when
     * this and drawClock are both true.
     */
    private boolean isWatchfaceReady = false;

    // BITMAPS ============================================
    private Bitmap backgroundBitmap;
    /**
     * Square ARGB_8888 bitmap of screenSize. It is replaced on every setupEverything call, so any
     * reference taken earlier goes stale.
     */
    private Bitmap palletBitmap;
    /**
     * Built again on every widget-mode onDraw at 1.4 times screenSize, for example 560 px for a
     * 400 px face, with the face centred on it.
     */
    private Bitmap widgetBitmap;

    /**
     * Watch frame image chosen by the "widgetImage" preference in setupWidgetImage. It is drawn
     * over the face for widget and wallpaper output.
     */
    private Bitmap emptyWatch;

    private Bitmap plateBitmap;
    private Bitmap plateColorBitmap;

    private Bitmap numbersBitmap;
    private Bitmap centerBitmap;

    private Bitmap secondHandBitmap;
    private Bitmap secondHandColorBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap hourHandBitmap;

    private Bitmap hourHandAmbientBitmap;
    private Bitmap minuteHandAmbientBitmap;
    private Bitmap centerColorBitmap;

    private Bitmap minuteHandShadowBitmap;
    private Bitmap hourHandShadowBitmap;

    private Bitmap datePlateBitmap;
    private Bitmap dateAmbientPlateBitmap;
    private Bitmap dateColorPlateBitmap;

    private Bitmap stepPlateBitmap;
    private Bitmap stepAmbientPlateBitmap;
    private Bitmap stepColorPlateBitmap;

    private Bitmap watchIconBitmap;
    private Bitmap phoneIconBitmap;
    private Bitmap weatherIconBitmap;

    private Bitmap background2Bitmap;

    /**
     * Decoded last in scaleAllImages and drawn with canvasMaskPaint at the end of every onDraw.
     */
    private Bitmap canvasMaskBitmap;
    private Bitmap secondHandShadowBitmap;

    private Bitmap stepCounterBitmap;

    private Paint compRangedValue1Paint;
    private Paint compRangedValue2Paint;

    private Paint complicationTextPaint;
    private Paint complication2TextPaint;
    private Paint complicationLongTextPaint;
    private Paint complication2LongTextPaint;

    private final String TAG = "DrawWatchFace";

    /**
     * When true, onDraw does not push palletBitmap to the ImageView. setLiveWallpaper(Canvas,
     * float) copies it onto the wallpaper canvas instead.
     */
    private boolean isLiveWallpaper = false;

    /**
     * Values of the "screenMode" preference. OUTLINE_MODE draws strokes tinted with the ambient
     * colour, GRAYSCALE_MODE uses the grey theme, and any other value uses the full colour theme.
     */
    private final int OUTLINE_MODE = 0;
    private final int FULL_COLOR_MODE = 1;
    private final int GRAYSCALE_MODE = 2;

    private RemoteViews remoteViews;
    private ComponentName thisWidget;
    private AppWidgetManager appWidgetManager;

    // Request to send to the WearableApi
    private PutDataRequest requestToSend;

    private Paint backgroundPaint;

    private String dateString1;
    private String dateString2;

    /**
     * Offsets of each hand's shadow, as multiples of scale so they track the image size. For
     * example, scale 0.5 gives the hour shadow an offset of 3 px right and 4.5 px down.
     */
    private float hourShadowX;
    private float hourShadowY;
    private float minuteShadowX;
    private float minuteShadowY;
    private float secondShadowX;
    private float secondShadowY;

    /**
     * Matrices reused on every frame to avoid allocation. Each is reset before setRotate, so
     * nothing from the previous frame carries over.
     */
    private Matrix handHourMatrix = new Matrix();
    private Matrix handMinuteMatrix = new Matrix();
    private Matrix handSecondMatrix = new Matrix();

    private Matrix handSecondAnimationMatrix = new Matrix();

    private Matrix handHourMatrixShadow = new Matrix();
    private Matrix handMinuteMatrixShadow = new Matrix();
    private Matrix handSecondMatrixShadow = new Matrix();

    /**
     * Accumulates negative degrees by the animation speed on each animated frame and is read by
     * both dial branches. It keeps its last value when animation stops, so the dial stays where it
     * was.
     */
    private int backgroundRotateDegree;
    private int weatherCondition;

    /**
     * Names the preference file. Its part before the underscore also prefixes the icon file names
     * in getIcon.
     */
    private final String SHARED_PREF_NAME = "BrushedWood_Prefs";

    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefEditor;

    /**
     * Centres of the complication slots, recomputed from the canvas size each time
     * drawComplications reaches a slot. For example, a 400 px canvas gives a weather centre at
     * about 293.8, 189.0.
     */
    public float watchCenterX, watchCenterY, phoneCenterX, phoneCenterY, weatherCenterX, weatherCenterY, stepCenterX, stepCenterY, dateCenterX, dateCenterY, digitalCenterX, digitalCenterY;

    private String steps;
    private boolean stepsRequested;
    private int stepsTotal = 0;
    /**
     * Starts as a dash with a degree sign. setupEverything sets it to a fixed value, and setTemp,
     * called via setWeather in scaleAllImages, overwrites that before drawing.
     */
    private String currentTemp = "-\u00b0";
    private int tempInFahrenheit, tempInCelcius;
    /**
     * Passed to DateFormatter along with dateLines and the "dateFormat" preference.
     */
    private boolean isAbrev = false; // abreviate date

    private int dateLines = 1;

    /**
     * Only stores its arguments. Nothing can be drawn until createWatch or createWatchWidget has
     * run setup, and screenSize must be positive for the bitmap allocation there.
     */
    public DrawWatchFace(Context context, ImageView iv, boolean wdg, int screenSize){
        this.context = context;
        imageView = iv;
        isWidget = wdg;
        this.screenSize = screenSize;

    }


    /**
     * Runs the whole setup on the calling thread and then draws once. The order matters:
     * setupEverything makes prefs and paints, scaleAllImages needs both, setPaintTextSizes needs
     * the screenWidth that scaling sets, and onVisibilityChanged sets the ready flag onDraw
     * checks.
     */
    public synchronized void createWatchWidget(){
        setupEverything();
        scaleAllImages();
        setPaintTextSizes();
        onVisibilityChanged(true);

        // ask the service to refresh while the phone battery still reads the default value
        String phoneBattery = sharedPrefs.getString("phoneBattery", "100%");
        // The default "100%" cannot be told apart from a real full charge, so a full phone also
        // triggers the refresh request.
        if (phoneBattery.equals("100%")) Utils.refreshServiceAction(context, "Start");
        // setupEverything cleared this flag at its start. Setting it here marks setup as finished
        // for any reader of the preference.
        prefEditor.putBoolean("drawWatchfaceSetup", true).commit();

        onDraw();
    }

    /**
     * Scrolling state for long-text complications: a start index into the text and a refresh
     * counter cycling 0 to 4. Only the step slot updates its pair, advancing the text one
     * character every fifth drawn frame.
     */
    private int dateStartValue = 0;
    private int dateLongTextRefresh = 0;
    private int watchStartValue = 0;
    private int watchLongTextRefresh = 0;
    private int phoneStartValue = 0;
    private int phoneLongTextRefresh = 0;
    private int weatherStartValue = 0;
    private int weatherLongTextRefresh = 0;
    private int stepStartValue = 0;
    private int stepLongTextRefresh = 0;

    /**
     * The last text fitted into each paint. A text is shrunk to fit only when it changes, and
     * resetEverything clears these so the next frame fits again into freshly built paints.
     */
    private String tempDigital = "";
    private String tempDate = "";
    private String tempSteps = "";

    /**
     * Returns at once. SetupTask does the decoding on the thread pool, then draws and starts the
     * refresh loop from onPostExecute.
     */
    public synchronized void createWatch(){
        new SetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Guards registerReceiver and unregisterReceiver so neither runs twice in a row.
     */
    boolean digitalTimeReceiverRegistered = false;
    /**
     * Listens for time-zone changes. Only a calendar whose preference is still "default" follows
     * the device zone, so a chosen zone survives the change.
     */
    final BroadcastReceiver digitalTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // if user selects default time zone as primary timezone
            String timeZoneId = sharedPrefs.getString("digitalTimeZoneSelectedId", "default");
            if (timeZoneId.equals("default")) {
                digitalCalendar.setTimeZone(TimeZone.getDefault());
            }

            // if user selects default time zone as secondary timezone
            timeZoneId = sharedPrefs.getString("analogTimeZoneSelectedId", "default");
            if (timeZoneId.equals("default")) {
                analogCalendar.setTimeZone(TimeZone.getDefault());
            }

            // Time.clear switches the Time object to the zone named in the extra and zeroes its
            // fields, and setToNow below refills them in that zone.
            if (intent.getStringExtra("time-zone") != null){
                time.clear(intent.getStringExtra("time-zone"));
            }

            time.setToNow();

            // Rebuilds the formatters so they pick up digitalCalendar's zone.
            initFormats();
        }
    };


    // ------------- DIGITAL UPDATE TIMER -------------- //

    private Runnable refreshWatchRunnable;

    /**
     * Posts the refresh runnable after "updateTime" milliseconds, default 30. The runnable reposts
     * itself, so each call adds its own repeating chain until endWatchRefresh removes all pending
     * runs.
     */
    public void start() {
        if (mHandler != null) {
            mHandler.postDelayed(refreshWatchRunnable, sharedPrefs.getInt("updateTime", 30));
        }
    }

    private Context context;

    private int messageIncrement = 0;

    /**
     * Builds every paint, the pallet canvas and the preference handles, then loads theme colours.
     * Calling it again replaces all of them, so the paints returned by earlier calls are no longer
     * used.
     */
    private void setupEverything() {
        Resources resources = context.getResources();

        // Private preference file shared with the rest of the app. Mode flags, colours,
        // complication data and battery text are all read from it while drawing.
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();

        // Source of the stored temperature and weather condition, read here and in setWeather.
        pelteraData = new PelteraData(context, "data", "DATA_KEY_PLACEHOLDER");

        // Reset Setup Prefs
        prefEditor.putBoolean("drawWatchfaceSetup", false).commit();

        // Setup time
        time = new Time();

        // Loaded from the app's assets. Every text paint made below through createTextPaint uses
        // it.
        DIGITAL_NORMAL_TYPEFACE = Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Book.ttf");

        // The pallet is recreated here, so a second setup never draws onto the previous frame.
        palletBitmap = Bitmap.createBitmap(screenSize, screenSize, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(palletBitmap);

        backgroundBitmapPaint = new Paint();
        backgroundBitmapPaint.setColor(Color.BLACK);
        backgroundBitmapPaint.setFilterBitmap(true);

        // All tint paints start with the same resource colour. Their real tint arrives later
        // through setThemeOptions, which scaleAllImages calls.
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

        // The stroke width of 3 is in pixels and is not scaled. This paint fills and strokes the
        // ambient slot circles, switching style for each draw.
        ambientColorTintPaint = new Paint();
        ambientColorTintPaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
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

        // Its colour is set to white on the outline ring and hub. The MULTIPLY filter from
        // AMBIENT_COLOR then turns that white into the ambient colour.
        ambientCirclePaint = new Paint();
        ambientCirclePaint.setColor(context.getResources().getColor(R.color.holo_blue_dark));
        ambientCirclePaint.setAlpha(255);
        ambientCirclePaint.setAntiAlias(true);
        ambientCirclePaint.setStyle(Paint.Style.FILL);
        ambientCirclePaint.setStrokeWidth(3);
        ambientCirclePaint.setTextAlign(Paint.Align.CENTER);

        // Resource colour for the ticks. It is multiplied by the ambient colour once AMBIENT_COLOR
        // is applied.
        tickPaint = new Paint();
        tickPaint.setColor(context.getResources().getColor(R.color.digital_hour));
        tickPaint.setStrokeWidth(2);
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);

        // Created before onVisibilityChanged, which sets its zone to the device default, and
        // before setTimeZones may change it.
        analogCalendar = Calendar.getInstance();

        digital_mLineHeight = resources.getDimension(R.dimen.digital_line_height);
        digital_mAmString = "AM";
        digital_mPmString = "PM";

        backgroundPaint = new Paint();
        backgroundPaint.setColor(resources.getColor(R.color.black));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFilterBitmap(true);

        // Centre-aligned text paints take the x passed to drawText as the middle of the text. That
        // is why the slots pass their centre x directly.
        datePaint = new Paint();
        datePaint = createTextPaint(resources.getColor(R.color.digital_date));
        datePaint.setColor(resources.getColor(R.color.digital_date));
        datePaint.setTextAlign(Paint.Align.CENTER);

        digitalHourPaint = new Paint();
        digitalHourPaint = createTextPaint(resources.getColor(R.color.digital_hour));
        digitalHourPaint.setColor(resources.getColor(R.color.digital_hour));
        digitalHourPaint.setTextAlign(Paint.Align.CENTER);

        // The minute and colon paints keep the default left alignment.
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

        // This icon paint is also used for complication icons in the date, weather, watch and
        // digital slots, so they share the text colour.
        watchBitmapPaint = new Paint();
        watchBitmapPaint.setColor(resources.getColor(R.color.black));
        watchBitmapPaint.setFilterBitmap(true);
        watchBitmapPaint.setTextAlign(Paint.Align.CENTER);

        // This single filter instance is shared by the watch, phone and weather icon paints. It
        // paints the icons as solid black silhouettes until TEXT_COLOR recolours them.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(resources.getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        watchBitmapPaint.setColorFilter(filter);

        // Sized and fitted separately from the other text paints, on each change of the step
        // count.
        stepTextPaint = new Paint();
        stepTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        stepTextPaint.setTextAlign(Paint.Align.CENTER);

        complicationTextPaint = new Paint();
        complicationTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        complicationTextPaint.setTextAlign(Paint.Align.CENTER);

        complication2TextPaint = new Paint();
        complication2TextPaint = createTextPaint(resources.getColor(R.color.digital_weather));
        complication2TextPaint.setTextAlign(Paint.Align.CENTER);

        // The long-text paints have no fixed alignment. The step ticker sets LEFT and the other
        // slots set CENTER right before drawing.
        complicationLongTextPaint = new Paint();
        complicationLongTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));

        complication2LongTextPaint = new Paint();
        complication2LongTextPaint = createTextPaint(resources.getColor(R.color.digital_weather));

        // Background track of the ranged-value arcs. Widget output uses a 15 px stroke because the
        // widget bitmap is shown larger; the watch uses 4 px.
        compRangedValue1Paint = new Paint();
        compRangedValue1Paint = createTextPaint(resources.getColor(R.color.black));
        compRangedValue1Paint.setStyle(Paint.Style.STROKE);
        if (isWidget) {
            compRangedValue1Paint.setStrokeWidth(15f);
        } else {
            compRangedValue1Paint.setStrokeWidth(4f);
        }
        compRangedValue1Paint.setStrokeCap(Paint.Cap.ROUND);
        compRangedValue1Paint.setAntiAlias(true);
        // This paint is never recoloured by setupOptions, so this 200/255 (about 78%) opacity
        // holds. The SECONDS_COLOR setColor on compRangedValue2Paint replaces that paint's alpha with
        // the alpha of the chosen colour.
        compRangedValue1Paint.setAlpha(200);

        // Draws the value part of the ranged arc. The SECONDS_COLOR option gives it the seconds
        // colour.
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

        // Draws the hand shadows. resetHandsFilter replaces it with a fresh white paint whenever
        // the theme is not outline.
        clockHandBitmapPaint = new Paint();
        clockHandBitmapPaint.setColor(resources.getColor(R.color.black));
        clockHandBitmapPaint.setFilterBitmap(true);

        // Colour layer of the second hand, tinted by the SECONDS_COLOR MULTIPLY filter.
        colorSecondsTintBitmapPaint = new Paint();
        colorSecondsTintBitmapPaint.setColor(resources.getColor(R.color.black));
        colorSecondsTintBitmapPaint.setFilterBitmap(true);

        colorMinutesTintBitmapPaint = new Paint();
        colorMinutesTintBitmapPaint.setColor(resources.getColor(R.color.black));
        colorMinutesTintBitmapPaint.setFilterBitmap(true);

        // Draws the dial numbers. The NUMBER_COLOR filter multiplies their pixels by the chosen
        // colour.
        numbersBitmapPaint = new Paint();
        numbersBitmapPaint.setStyle(Paint.Style.FILL);
        numbersBitmapPaint.setColor(resources.getColor(R.color.black));
        numbersBitmapPaint.setFilterBitmap(true);

        // The DST_IN mask paint used as the final step of onDraw.
        canvasMaskPaint = new Paint();
        canvasMaskPaint.setColor(Color.BLACK);
        canvasMaskPaint.setFilterBitmap(true);
        canvasMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        shortcutPaint = new Paint();
        shortcutPaint.setFilterBitmap(true);

        shortcutBWPaint = new Paint();
        shortcutBWPaint.setFilterBitmap(true);
        // Saturation 0 turns every colour into its grey value, which is how ambient small images
        // lose their colour.
        ColorMatrix shortcutCM = new ColorMatrix();
        shortcutCM.setSaturation(0);
        shortcutBWPaint.setColorFilter(new ColorMatrixColorFilter(shortcutCM));

        // Has no colour of its own. The HOURS_COLOR filter alone tints the hour hand.
        colorHoursTintBitmapPaint = new Paint();
        colorHoursTintBitmapPaint.setTextAlign(Paint.Align.CENTER);
        colorHoursTintBitmapPaint.setFilterBitmap(true);

        // Needs sharedPrefs, which is set above.
        setThemeColors();
        // Also used by initFormats and the time-zone receiver, which is why both must run after
        // setup.
        digitalCalendar = Calendar.getInstance();
        date = new Date();

        // The condition falls back to -1 when nothing is stored.
        weatherCondition = pelteraData.getInt("weatherCondition", -1);
        currentTemp = "13°";
    }

    /**
     * Each colour falls back to its resource colour when the user never picked one.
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
     * Each branch installs a filter on specific paints. MULTIPLY scales every pixel channel by the
     * colour: a grey pixel of 0x80 under red FF0000 becomes 0x80, 0, 0, white becomes the colour
     * itself, and black stays black.
     */
    public void setupOptions(int option, int color) {
        if (option == BACKGROUND1_COLOR) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            background1ColorTintPaint.setColorFilter(filter);
        } else if (option == BACKGROUND2_COLOR) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            background2ColorTintPaint.setColorFilter(filter);
        } else if (option == HIGHLIGHT_COLOR) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            highlightColorTintPaint.setColorFilter(filter);
        } else if (option == HIGHLIGHT2_COLOR) {
            // setColor also replaces the alpha, so the fixed 30 out of 255 has to be set
            // afterwards.
            highlight2ColorPaint.setColor(color);
            highlight2ColorPaint.setAlpha(30);
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            highlight2ColorTintPaint.setColorFilter(filter);
        } else if (option == NUMBER_COLOR) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            numbersBitmapPaint.setColorFilter(filter);
        } else if (option == SECONDS_COLOR) {
            // The second hand's colour layer, the digital seconds text and the ranged value arc
            // all share this one colour.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            colorSecondsTintBitmapPaint.setColorFilter(filter);
            digitalSecondsPaint.setColor(color);
            compRangedValue2Paint.setColor(color);
        } else if (option == MINUTES_COLOR) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            colorMinutesTintBitmapPaint.setColorFilter(filter);
        } else if (option == HOURS_COLOR) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            colorHoursTintBitmapPaint.setColorFilter(filter);
        } else if (option == TEXT_COLOR) {
            // Text colour for the main text paints. complication2TextPaint,
            // complication2LongTextPaint and digitalSecondsPaint are not touched here; setColor
            // does cover them.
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
            // SRC_ATOP keeps each icon pixel's alpha and replaces its colour, so icons become
            // solid silhouettes in the text colour.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            watchBitmapPaint.setColorFilter(filter);
            phoneBitmapPaint.setColorFilter(filter);
            weatherBitmapPaint.setColorFilter(filter);
        }else if (option == AMBIENT_COLOR) {
            // Ambient colour for the outline paints. The hands get their own filter instance with
            // the same colour.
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
     * from AMBIENT_COLOR is dropped. Any code still holding the old object sees a default paint after
     * reset().
     */
    private void resetHandsFilter() {
        clockHandBitmapPaint.reset();

        clockHandBitmapPaint = new Paint();
        clockHandBitmapPaint.setColor(Color.WHITE);
        clockHandBitmapPaint.setFilterBitmap(true);
    }

    /**
     * Shortcut to the context's resources, used by setupWidgetImage.
     */
    private Resources getResources() {
        return context.getResources();
    }

    /**
     * Reloads colours from preferences and applies them. HIGHLIGHT2 and AMBIENT are not applied
     * here, so those paints keep whatever was last set on them.
     */
    public void setThemeOptions() {
        setThemeColors();
        setupOptions(BACKGROUND1_COLOR, background1Color);
        setupOptions(BACKGROUND2_COLOR, background2Color);
        setupOptions(HIGHLIGHT_COLOR, highlightColor);
        setupOptions(NUMBER_COLOR, numbersColor);
        setupOptions(SECONDS_COLOR, secondsColor);
        setupOptions(MINUTES_COLOR, minutesColor);
        setupOptions(HOURS_COLOR, hoursColor);
        setupOptions(TEXT_COLOR, textColor);
    }

    /**
     * All three background slots use the background1 resource colour. Under MULTIPLY, white leaves
     * the numbers and hand bitmaps as drawn, and TEXT_COLOR with white turns text and icons white.
     */
    private void setThemeOptionsGrey() {
        setupOptions(BACKGROUND1_COLOR, context.getResources().getColor(R.color.background1));
        setupOptions(BACKGROUND2_COLOR, context.getResources().getColor(R.color.background1));
        setupOptions(HIGHLIGHT_COLOR, context.getResources().getColor(R.color.background1));
        setupOptions(NUMBER_COLOR, Color.WHITE);
        setupOptions(SECONDS_COLOR, Color.WHITE);
        setupOptions(MINUTES_COLOR, Color.WHITE);
        setupOptions(HOURS_COLOR, Color.WHITE);
        setupOptions(TEXT_COLOR, Color.WHITE);
    }

    /**
     * Chooses the colour set from two preference flags. In ambient, or always-ambient while
     * interactive, screenMode 0 paints everything in the ambient colour (white by default), mode 2
     * uses grey and other modes use the full theme. With neither flag set, the full theme is used
     * whatever the mode.
     */
    public void setAmbientScreenColors() {
        if (sharedPrefs.getBoolean("inAmbientMode", false)) {    // If currently in ambient mode
            // The outline branch does not call resetHandsFilter, so the hand paint keeps the
            // ambient filter from AMBIENT_COLOR below.
            if (sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {
                setColor(sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));

                setupOptions(TEXT_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                setupOptions(SECONDS_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                setupOptions(AMBIENT_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
            } else if (sharedPrefs.getInt("screenMode", 0) == GRAYSCALE_MODE) {
                resetHandsFilter();
                setThemeOptionsGrey();
            } else {
                resetHandsFilter();
                setThemeOptions();
            }
        } else {                                                          // else if NOT currently in ambient mode
            if (sharedPrefs.getBoolean("isAlwaysAmbient", false)) {     // If we always are in ambient:
                if (sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {
                    setColor(sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));

                    setupOptions(TEXT_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                    setupOptions(SECONDS_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                    setupOptions(AMBIENT_COLOR, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                } else if (sharedPrefs.getInt("screenMode", 0) == GRAYSCALE_MODE) {
                    resetHandsFilter();
                    setThemeOptionsGrey();
                } else {
                    resetHandsFilter();
                    setThemeOptions();
                }
            } else {                                                  // else if we are NOT always in ambient:
                // Normal interactive drawing always uses the full colour theme, whatever
                // screenMode holds.
                resetHandsFilter();
                setThemeOptions();
            }
        }
    }

    /**
     * Reads DIGITAL_NORMAL_TYPEFACE at call time, so paints made before setupEverything loads it
     * would get a null typeface.
     */
    private Paint createTextPaint(int defaultInteractiveColor) {
        return createTextPaint(defaultInteractiveColor, DIGITAL_NORMAL_TYPEFACE);
    }

    protected Paint createTextPaint(int defaultInteractiveColor, Typeface typeface) {
        Paint paint = new Paint();
        paint.setColor(defaultInteractiveColor);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Sizes the fixed text paints in units of screenWidth / 300 via resetTextPaint. For example, a
     * 300 px face gives minutes 23 px and weather 18 px. resizePaintTextSize calls this on every
     * fit, which resets these paints each time.
     */
    public void setPaintTextSizes() {
        isRound = true;
        // isRound is set to true on every call.
        resetTextPaint(digitalMinutePaint, 60, 23);

        resetTextPaint(digitalAmPmPaint, 55, 13);
        resetTextPaint(digitalSecondsPaint, 70, 17);
        resetTextPaint(digitalColonPaint, 74, 27);
        resetTextPaint(watchBatteryTextPaint, 70, 17);
        resetTextPaint(phoneBatteryTextPaint, 70, 17);
        resetTextPaint(weatherTextPaint, 80, 18);
    }

    // Applies one color to all text paints and icon filters
    public void setColor(int color) {
        // Unlike the TEXT_COLOR option, this recolours every text paint, including seconds and
        // both second-line complication paints.
        digitalHourPaint.setColor(color);
        digitalColonPaint.setColor(color);
        digitalMinutePaint.setColor(color);
        digitalAmPmPaint.setColor(color);
        digitalSecondsPaint.setColor(color);

        datePaint.setColor(color);

        watchBatteryTextPaint.setColor(color);
        phoneBatteryTextPaint.setColor(color);

        weatherTextPaint.setColor(color);
        stepTextPaint.setColor(color);

        complicationTextPaint.setColor(color);
        complication2TextPaint.setColor(color);

        complicationLongTextPaint.setColor(color);
        complication2LongTextPaint.setColor(color);

        // One SRC_ATOP filter is shared by all three icon paints, turning the icons into solid
        // shapes of the given colour.
        PorterDuffColorFilter filter =
                new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // Images
        watchBitmapPaint.setColorFilter(filter);
        phoneBitmapPaint.setColorFilter(filter);
        weatherBitmapPaint.setColorFilter(filter);
    }

    /**
     * Pads with a leading zero to two digits; for example, 7 gives "07" and 42 stays "42".
     */
    private String formatTwoDigitNumber(int hour) {
        return String.format("%02d", hour);
    }

    /**
     * Calendar.AM_PM holds Calendar.AM before noon and Calendar.PM after it.
     */
    private String getAmPmString(int amPm) {
        return amPm == Calendar.AM ? digital_mAmString : digital_mPmString;
    }

    /**
     * Resizes the images
     */
    public void scaleAllImages() {
        // Blocks drawing until every bitmap is replaced; onDraw meanwhile paints only a black
        // disc.
        drawClock = false;

        screenWidth = screenSize;
        screenHeight = screenSize;
        mCenterX = screenSize / 2.0F;
        mCenterY = screenSize / 2.0F;


        // Compute the image scale from the mask image
        setImageScale(context.getResources(), R.drawable.watch_bg_mask);

        // Set theme colors
        setThemeOptions();
        // Runs after setThemeOptions so that, in outline mode, the ambient colours override the
        // theme just applied.
        setAmbientScreenColors();

        // With check false the width argument is ignored and each drawable is scaled by scale
        // alone. For example, a 900 px wide drawable at scale 0.5 becomes 450 px.
        backgroundBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_background1), screenWidth, false);
        background2Bitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_background2), screenWidth, false);

        numbersBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_numbers), screenWidth, false);

        hourHandBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_hour), screenWidth, false);
        hourHandAmbientBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_hour_ambient), screenWidth, false);
        hourHandShadowBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_hour_shadow), screenWidth, false);

        minuteHandBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_minute), screenWidth, false);
        minuteHandAmbientBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_minute_ambient), screenWidth, false);
        minuteHandShadowBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_minute_shadow), screenWidth, false);

        secondHandBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_second), screenWidth, false);
        secondHandColorBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_second_color), screenWidth, false);
        secondHandShadowBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_second_shadow), screenWidth, false);

        centerBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_center), screenWidth, false);
        centerColorBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_hand_center_color), screenWidth, false);

        plateBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_plate), screenWidth, false);
        plateColorBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_plate_color), screenWidth, false);

        datePlateBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_date), screenWidth, false);
        dateColorPlateBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_date_color), screenWidth, false);
        dateAmbientPlateBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_date_ambient), screenWidth, false);

        stepPlateBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_step), screenWidth, false);
        stepColorPlateBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_step_color), screenWidth, false);
        stepAmbientPlateBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_step_ambient), screenWidth, false);

        // The watch frame is needed only for widget and wallpaper output.
        if(isWidget) {
            setupWidgetImage(sharedPrefs.getInt("widgetImage", 0));
        }

        // Icons
        watchIconBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_ic_watch), screenWidth, false);
        phoneIconBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_ic_phone), screenWidth, false);
        // Fits the step icon into a square box while keeping its aspect ratio; for example, a 400
        // px screen gives a box of about 19.8 px.
        stepCounterBitmap = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_ic_step_counter), screenWidth * 0.04951238f, true);

        // Also reloads the temperature text and the weather icon. Note that it sets drawClock back
        // to true before the mask below is decoded.
        setWeather();

        // Scale our Canvas mask Bitmap last
        canvasMaskBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_mask), screenWidth, false);

        // Shadow offsets grow with scale. For example, scale 0.5 puts the second-hand shadow 4 px
        // right and 6 px down.
        hourShadowX = scale * 6;
        hourShadowY = scale * 9;
        minuteShadowX = scale * 6;
        minuteShadowY = scale * 9;
        secondShadowX = scale * 8;
        secondShadowY = scale * 12;

        // Allow drawing again now that all images are scaled
        drawClock = true;
    }

    /**
     * Decodes the mask drawable once just to read its width. For example, 450 / 900 gives 0.5. The
     * decoded bitmap is recycled at once; backgroundBitmap only holds it briefly and is assigned
     * again in scaleAllImages.
     */
    private void setImageScale(Resources resources, int res) {
        Log.d(TAG, "setImageScale()");
        backgroundBitmap = BitmapFactory.decodeResource(resources, res);
        scale = screenWidth / (float) backgroundBitmap.getWidth();

        Log.d(TAG, "screenWidth:" + screenWidth);
        Log.d(TAG, "backgroundBitmap.getWidth():" + backgroundBitmap.getWidth());
        Log.d(TAG, "Image Scale:" + scale);

        recycleBitmap(backgroundBitmap);
    }

    /**
     * With check true, the image is scaled only when it is wider than width + 1 and is otherwise
     * returned as is. With check false it is always scaled by scale. width is read only in the
     * checked path.
     */
    private Bitmap scaleImage(Bitmap bitmapImage, int width, boolean check) {
        if (check) {
            if (bitmapImage.getWidth() > width + 1) {
                return Bitmap.createScaledBitmap(bitmapImage,
                        (int) (bitmapImage.getWidth() * scale),
                        (int) (bitmapImage.getHeight() * scale),
                        true);
            } else {
                return bitmapImage;
            }
        } else {
            return Bitmap.createScaledBitmap(bitmapImage,
                    (int) (bitmapImage.getWidth() * scale),
                    (int) (bitmapImage.getHeight() * scale),
                    true);
        }
    }

    /**
     * Recycles the bitmaps, then rebuilds everything in widget mode so the frame and widget bitmap
     * exist, and leaves the object in live-wallpaper mode. Clearing the three caches makes the
     * next frame fit text again into the new paints.
     */
    public void resetEverything() {
        // Recycle all bitmaps
        recycleAllBitmaps();

        setWidget(true);
        createWatchWidget();
        setWidget(false);
        setLiveWallpaper(true);

        tempDigital = "";
        tempDate = "";
        tempSteps = "";
    }

    /**
     * Draws the current face and its watch frame onto a wallpaper canvas, centred at left and at a
     * vertical position chosen by preference. It relies on emptyWatch, which the widget-mode setup
     * in resetEverything provides.
     */
    public void setLiveWallpaper(Canvas canvas, float left) {
        if (canvas != null) {
            try {
                // Any wallpaper size other than 0 ignores the given left and centres the watch
                // horizontally.
                if(sharedPrefs.getInt("wallpaperSize", 1) != 0) {
                    left = (canvas.getWidth() / 2);
                }
                float top;
                if(sharedPrefs.getInt("wallpaperPlacement", 2) == 2) {
                    // Placement 2 puts the frame's top edge 2.5% down the canvas. For example, a
                    // 2000 px canvas with a 600 px frame gives a centre at 50 + 300 = 350.
                    top = 0 + (canvas.getHeight() * 0.025f) + (emptyWatch.getHeight() / 2);
                } else if(sharedPrefs.getInt("wallpaperPlacement", 2) == 3) {
                    // Placement 3 centres the watch at 66% of the height; with the same sizes that
                    // is 1320 - 300 = 1020.
                    top = (canvas.getHeight() * 0.66f) - (emptyWatch.getHeight() / 2);
                } else {
                    // Any other placement keeps a 14% bottom margin: 2000 - 280 - 300 = 1420.
                    top = canvas.getHeight() - (canvas.getHeight() * 0.14f) - (emptyWatch.getHeight() / 2);
                }

                // The face goes down first and the frame on top, both centred on the same point.
                canvas.drawBitmap(palletBitmap, left - (palletBitmap.getWidth() / 2), top - (palletBitmap.getHeight() / 2), backgroundBitmapPaint);
                canvas.drawBitmap(emptyWatch, left - (emptyWatch.getWidth() / 2), top - (emptyWatch.getHeight() / 2), backgroundBitmapPaint);
            }   catch (OutOfMemoryError outOfMemoryError) {
                // When memory runs out, it rebuilds the bitmaps the same way resetEverything does.
                // Nothing is drawn onto this canvas in that call.
                outOfMemoryError.printStackTrace();

                // Recycle all bitmaps
                recycleAllBitmaps();

                setWidget(true);
                createWatchWidget();
                setWidget(false);
                setLiveWallpaper(true);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public Bitmap getWidgetBitmap() {
        // Reads the display size so the widget bitmap can fit the smaller screen side.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // The widget bitmap is only ever scaled down, to a square of smaller(width, height). When
        // that value exceeds its width, it is returned as is.
        if(smaller(width, height) > widgetBitmap.getWidth()) {
            return widgetBitmap;
        } else {
            try {
                // Scales down to a square of the smaller display side. For example, a 1080 by 1920
                // display with a 1120 px widget bitmap gives 1080 by 1080. It returns null if
                // scaling fails.
                return Bitmap.createScaledBitmap(widgetBitmap, smaller(width, height), smaller(width, height), true);
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                return null;
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Picks one of eight frame drawables, sized by Utils at 1.48 times screenSize. Any other
     * choice leaves emptyWatch as it was, which stays null if no frame was ever loaded.
     */
    public void setupWidgetImage(int choice) {
        switch(choice) {
            case 0:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_huawei, screenSize * 1.48f);
                break;
            case 1:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_diesel, screenSize * 1.48f);
                break;
            case 2:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_armani_2, screenSize * 1.48f);
                break;
            case 3:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_armani_1, screenSize * 1.48f);
                break;
            case 4:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_grayson, screenSize * 1.48f);
                break;
            case 5:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_sophie, screenSize * 1.48f);
                break;
            case 6:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_mavado, screenSize * 1.48f);
                break;
            case 7:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_huawei_2, screenSize * 1.48f);
                break;
        }
    }

    /**
     * Scales to exact dimensions and returns null instead of throwing when memory or arguments
     * fail.
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            return null;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Draws twelve radial lines, one every 30 degrees, from an inner radius out to the dial edge.
     */
    private void drawTicks(Canvas canvas) {
        float tickRotation;
        float innerX;
        float innerY;
        float outerX;
        float outerY;

        float innerTickRadius;
        float outerTickRadius;

        // Faces over 300 px get ticks 50 px long; smaller faces get 10 px ticks.
        if(screenSize > 300) {
            innerTickRadius = mCenterX - 50;
        } else {
            innerTickRadius = mCenterX - 10;
        }
        outerTickRadius = mCenterX;


        // Draw the ticks.
        for (int tickIndex = 0; tickIndex < 12; tickIndex++) {
            // Angle 0 points to 12 o'clock because x uses sine and y uses negative cosine. For
            // example, tickIndex 3 gives pi/2, so x is r and y is 0, which is 3 o'clock.
            tickRotation = (float) (tickIndex * Math.PI * 2 / 12);

            innerX = (float) Math.sin(tickRotation) * innerTickRadius;
            innerY = (float) -Math.cos(tickRotation) * innerTickRadius;
            outerX = (float) Math.sin(tickRotation) * outerTickRadius;
            outerY = (float) -Math.cos(tickRotation) * outerTickRadius;
            canvas.drawLine(mCenterX + innerX, mCenterY + innerY, mCenterX + outerX, mCenterY + outerY, tickPaint);
        }

    }

    /**
     * Draws the watch face onto the canvas and, in widget mode, builds the widget bitmap.
     */
    public void onDraw() {
        // Starts one frame; every later step reads the same now value or fresh clock calls.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "onDraw");
        }

        // Both the analog calendar and the Time object are brought to the current moment before
        // any drawing.
        long now = System.currentTimeMillis();
        analogCalendar.setTimeInMillis(now);
        time.setToNow();

        // A widget has no receiver or handler loop, so it reloads weather, frame, colours and time
        // zones on every draw.
        if(isWidget) {
            setWeather();
            setupWidgetImage(sharedPrefs.getInt("widgetImage", 0));

            setAmbientScreenColors();
            setTimeZones();
        }

        // The face is drawn only once images are scaled and onVisibilityChanged has run. If
        // scaling is still running, a black disc is drawn instead.
        if (drawClock) {
            if(isWatchfaceReady) {
                drawBackground(canvas);
                // Complications go after the background, because drawBackground sets drawAmbient,
                // and before the hands so the hands sit on top.
                if(drawComps()) {                                     // Show complications.
                    drawDigital(canvas, now);
                }
                drawAnalog(canvas, time);
            }
        } else {
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2 * 1 , backgroundPaint);
        }

        try {
            // The mask is applied on every frame, including the placeholder frame. Errors are only
            // logged, so a missing mask leaves the frame unmasked.
            canvas.drawBitmap(canvasMaskBitmap, 0, 0, canvasMaskPaint);
        } catch(NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch(Exception exception) {
            exception.printStackTrace();
        }

        if(isWidget) {
            // A new bitmap 1.4 times screenSize is allocated on every widget draw. For example,
            // 400 gives 560, with the face drawn 80 px in from each edge.
            widgetBitmap = Bitmap.createBitmap((int) (screenSize * 1.4), (int) (screenSize * 1.4), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(widgetBitmap);

            tempCanvas.drawBitmap(palletBitmap, (tempCanvas.getWidth()/2) - (palletBitmap.getWidth()/2), (tempCanvas.getHeight()/2) - (palletBitmap.getHeight()/2), backgroundBitmapPaint);
            // The frame is drawn over the face, centred on the same point.
            tempCanvas.drawBitmap(emptyWatch, (tempCanvas.getWidth()/2) - (emptyWatch.getWidth()/2), (tempCanvas.getHeight()/2) - (emptyWatch.getHeight()/2), backgroundBitmapPaint);
        } else {
            if(!isLiveWallpaper) {
                if(imageView != null) {
                    // Only the non-widget, non-wallpaper path pushes the frame to the ImageView.
                    imageView.setImageBitmap(palletBitmap);
                }
            }
        }
    }

    /**
     * Sets drawAmbient true only when ambient or always-ambient is active and screenMode is
     * outline. Every other case draws the full background.
     */
    private void drawBackground(Canvas canvas) {
        boolean inAmbientMode = sharedPrefs.getBoolean("inAmbientMode",false);
        if ( inAmbientMode) {
            int startMode = sharedPrefs.getInt("screenMode",0);
            if ( startMode == OUTLINE_MODE) {
                drawAmbient = true;
                backgroundAmbient(canvas);
            } else {
                drawAmbient = false;
                backgroundNonAmbient(canvas);
            }
        } else {
            boolean isAlwaysAmbient = sharedPrefs.getBoolean("isAlwaysAmbient", false);
            if ( isAlwaysAmbient) {
                int startMode = sharedPrefs.getInt("screenMode",0);
                if ( startMode == OUTLINE_MODE) {
                    drawAmbient = true;
                    backgroundAmbient(canvas);
                } else {
                    drawAmbient = false;
                    backgroundNonAmbient(canvas);
                }
            } else {
                drawAmbient = false;
                backgroundNonAmbient(canvas);
            }
        }
    }

    /**
     * Draws a black disc, then a ring at 40% of the canvas width. For example, a 400 px canvas
     * gives a radius of 160 px. The ring's white is multiplied by the ambient filter, and ticks
     * are drawn on top.
     */
    private void backgroundAmbient(Canvas canvas) {
        canvas.drawCircle(
                canvas.getWidth() / 2,
                canvas.getHeight() / 2,
                canvas.getWidth() / 2 * 1, backgroundPaint);
        ambientCirclePaint.setStyle(Paint.Style.STROKE);
        ambientCirclePaint.setColor(context.getResources().getColor(R.color.white));
        canvas.drawCircle(mCenterX, mCenterY, canvas.getWidth() * 0.4f, ambientCirclePaint);

        drawTicks(canvas);
    }

    /**
     * Steps the angle by -angle and wraps at -360, which looks the same as 0. With speed 3 the
     * angle runs 0, -3, and so on down to -357, then -360 becomes 0.
     */
    private void setBackgroundRotateDegree(int angle) {
        backgroundRotateDegree -= angle;
        if ( backgroundRotateDegree <= -360) {
            backgroundRotateDegree = 0;
        }
    }

    /**
     * Draws the wood plate untinted, then draws it again rotated with the background1 tint, then
     * the tinted centre disc, then the numbers.
     */
    private void backgroundNonAmbient(Canvas canvas) {
        ///////////////////////////////
        // draw plate bitmap
        ///////////////////////////////
        canvas.drawBitmap(backgroundBitmap,
                canvas.getWidth() / 2 - backgroundBitmap.getWidth() / 2,
                canvas.getHeight() / 2 - backgroundBitmap.getHeight() / 2, backgroundBitmapPaint);

        ////////////////////////////////
        //  Dial rotate
        ////////////////////////////////
        boolean inAmbientMode = sharedPrefs.getBoolean("inAmbientMode",false);
        // Only interactive, animated, non-widget, non-always-ambient drawing advances the angle.
        // Both branches draw the same rotated bitmap, so when not animating the dial holds its
        // last angle.
        if ( !inAmbientMode && sharedPrefs.getBoolean("isAnimated", false) && !isWidget && !sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
            setBackgroundRotateDegree(sharedPrefs.getInt("animationSpeed",3));
            canvas.save();
            canvas.rotate(backgroundRotateDegree, mCenterX, mCenterY);
            canvas.drawBitmap(backgroundBitmap, mCenterX - backgroundBitmap.getWidth() / 2, mCenterY - backgroundBitmap.getHeight() / 2, background1ColorTintPaint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.rotate(backgroundRotateDegree, mCenterX, mCenterY);
            canvas.drawBitmap(backgroundBitmap, mCenterX - backgroundBitmap.getWidth() / 2, mCenterY - backgroundBitmap.getHeight() / 2, background1ColorTintPaint);
            canvas.restore();
        }

        ///////////////////////////////
        // draw center bitmap
        ///////////////////////////////
        canvas.drawBitmap(background2Bitmap, mCenterX - background2Bitmap.getWidth() / 2, mCenterY - background2Bitmap.getHeight() / 2, background2ColorTintPaint);

        drawNumbers(canvas);
    }

    ///////////////////////////////////////
    /// LoadIcon
    ///////////////////////////////////////
    private Bitmap getIcon(int positionId) {
        // Icon files live in an icons folder under the app's data directory and are named after
        // the preference file prefix and the slot. For example, the weather slot reads
        // BrushedWood_COMPLICATION_WEATHER_icon.png.
        File iconDir = new File(Environment.getDataDirectory()+"/data/"+context.getPackageName()+"/icons/");
        String[] filename = SHARED_PREF_NAME.split("_");
        File file = null;
        switch (positionId) {
            case COMPLICATION_DIGITAL:
                file = new File(iconDir+"/"+filename[0]+"_COMPLICATION_DIGITAL_icon.png");
                break;
            case COMPLICATION_DATE:
                file = new File(iconDir+"/"+filename[0]+"_COMPLICATION_DATE_icon.png");
                break;
            case COMPLICATION_WATCH:
                file = new File(iconDir+"/"+filename[0]+"_COMPLICATION_WATCH_icon.png");
                break;
            case COMPLICATION_PHONE:
                file = new File(iconDir+"/"+filename[0]+"_COMPLICATION_PHONE_icon.png");
                break;
            case COMPLICATION_WEATHER:
                file = new File(iconDir+"/"+filename[0]+"_COMPLICATION_WEATHER_icon.png");
                break;
            case COMPLICATION_STEP:
                file = new File(iconDir+"/"+filename[0]+"_COMPLICATION_STEP_icon.png");
                break;
        }
        Bitmap result = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // decodeFile yields null when the file is missing. An unknown slot id leaves file
            // null; the resulting exception is caught and null is returned.
            result = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    ///////////////////////////////////////
    // Icon resize
    ///////////////////////////////////////
    public Bitmap scaleBitmap(Bitmap bitmap,float newSize, boolean isFilter) {
        // Fits the bitmap inside a square of newSize while keeping its aspect ratio. For example,
        // 200 by 100 into 50 uses a factor of 0.25 and gives 50 by 25. On any failure, such as a
        // null bitmap, it returns the input.
        Bitmap newBitmap = null;
        try   {
            float scale = Math.min((newSize / bitmap.getWidth()),(newSize / bitmap.getHeight()));
            int newWidth = Math.round(bitmap.getWidth() * scale);
            int newHeight = Math.round(bitmap.getHeight() * scale);
            newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,isFilter);
        }catch(NullPointerException e) {
            e.printStackTrace();
            return bitmap;
        }catch(Exception e){
            e.printStackTrace();
            return bitmap;
        }
        return newBitmap;
    }

    ///////////////////////////////////////
    // to adjust TextSize
    ///////////////////////////////////////
    private float resizePaintTextSize(String text, float maxWidth, Paint p) {
        // First resets the fixed paints through setPaintTextSizes. It then drops p's size by one
        // pixel until the text fits maxWidth and returns the final size, which is also left on p.
        // Empty text fits at once.
        setPaintTextSizes();
        /* calculate text width */
        float width;
        float size = p.getTextSize();
        boolean part = false;
        while(!part) {
            width = p.measureText(text);
            if(width > maxWidth){
                size--;
                p.setTextSize(size);
            } else part = true;
        }
        return size;
    }

    /**
     * Sets the size to size units of screenWidth / 300. For example, a 450 px screen with 15 units
     * gives 22.5 px. The mode argument does not affect the result.
     */
    private synchronized void resetTextPaint(Paint tempPaint,int mode ,int size) {
        float textSize = (float)screenWidth / 300;
        tempPaint.setTextSize(textSize * size);
    }




    /**
     * This draws the complication data on the canvas.
     *
     * @param Id which complication slot to draw (0 digital, 1 date, 2 watch, 4 weather, 5 step)
     * @param fallbackBitmap icon used when the complication data carries no icon of its own
     * @param complicationOne first text used when no complication data is stored
     * @param complicationTwo second text used when no complication data is stored
     * @param canvas the canvas to draw on
     */
    private void drawComplications(int Id, Bitmap fallbackBitmap, String complicationOne, String complicationTwo, Canvas canvas) {

        // Null texts become empty so the length checks below can run. drawDigital passes null for
        // every slot, so shown text comes only from preferences.
        if (complicationOne == null) complicationOne = "";
        if (complicationTwo == null) complicationTwo = "";

        //determine the complication ID and do appropriate drawing
        switch (Id) {
            // Date slot, centred horizontally in the lower part of the dial.
            case COMPLICATION_DATE:
                //date canvas
                dateCenterX = canvas.getWidth()*0.500f;
                // For example, a 400 px canvas puts the centre at 200, about 301.3, with a text
                // box about 172.5 px wide and an icon box about 19.8 px.
                dateCenterY = canvas.getHeight()*0.7531883f;

                float complicationDateSize = canvas.getHeight()*0.43135783f;
                float padIconSize = canvas.getHeight()*0.04951238f;



                // Third-party data is one string split on underscores into fields: icon flag,
                // first text, second text, value, min, max and long-text flag. With fewer than
                // seven parts the arguments are used instead. An underscore inside a text shifts
                // every later field.
                if (sharedPrefs.getBoolean("isThirdPartyCompDate", false)){
                    String stringDate = sharedPrefs.getString("COMPLICATION_DATE_DATA", "");
                    String[] datePart = stringDate.split("_");

                    boolean thirdPartyIcon = false;
                    boolean isLongText = false;
                    String compDateOne = complicationOne;
                    String compDateTwo = complicationTwo;

                    if (datePart.length >= 7) {
                        thirdPartyIcon = Boolean.parseBoolean(datePart[0]);
                        compDateOne =  datePart[1];
                        compDateTwo =  datePart[2];
                        isLongText = Boolean.parseBoolean(datePart[6]);
                    }

                    // A stored icon file replaces the argument bitmap when the icon flag is set.
                    if (thirdPartyIcon) {
                        fallbackBitmap = getIcon(Id);
                    }

                    // Long text is shown on one line, cut with an ellipsis. The text shares the
                    // plate with an icon when one exists.
                    if (isLongText) {
                        // Outline mode uses the ambient plate through the filtered circle paint;
                        // otherwise a plain plate is drawn with the highlight-tinted colour layer
                        // over it.
                        if (drawAmbient) {
                            canvas.drawBitmap(dateAmbientPlateBitmap, dateCenterX -dateAmbientPlateBitmap.getWidth()/2,
                                    dateCenterY -dateAmbientPlateBitmap.getHeight()/2, ambientCirclePaint);
                        }
                        else {
                            canvas.drawBitmap(datePlateBitmap, dateCenterX -datePlateBitmap.getWidth()/2,
                                    dateCenterY -datePlateBitmap.getHeight()/2, backgroundBitmapPaint);
                            canvas.drawBitmap(dateColorPlateBitmap, dateCenterX - dateColorPlateBitmap.getWidth() / 2, dateCenterY - dateColorPlateBitmap.getHeight() / 2, highlightColorTintPaint);
                        }

                        if (fallbackBitmap != null) {

                            //scale the icon
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconSize, true);

                            // With an icon, text over 18 characters keeps its first 16 plus "...".
                            // For example, a 25-character text becomes 19 characters.
                            String trimmed;
                            if (compDateOne.length() > 18) {
                                trimmed = compDateOne.substring(0, 18-2) + "...";
                            }
                            else {
                                trimmed = compDateOne.substring(0, compDateOne.length());
                            }

                            //title
                            resetTextPaint(complicationTextPaint, 65, 14);
                            // The text must fit in the box minus the icon's width.
                            resizePaintTextSize(trimmed, complicationDateSize - scaledBitmap.getWidth(), complicationTextPaint);
                            // The text centre moves right by 0.6 of the icon width, and the icon
                            // is placed left of the text by about half the measured text width.
                            canvas.drawText(trimmed, dateCenterX + scaledBitmap.getWidth()*0.60f,
                                    dateCenterY + complicationTextPaint.getTextSize()*0.36f, complicationTextPaint);

                            //draw icon
                            canvas.drawBitmap(scaledBitmap, dateCenterX - complicationTextPaint.measureText(trimmed)*0.51f - scaledBitmap.getWidth()/2,
                                    dateCenterY -scaledBitmap.getHeight()/2, watchBitmapPaint);
                        }

                        else {
                            // Without an icon more room is left, so the cut starts at 20
                            // characters, keeping 18 plus "...".
                            String trimmed;
                            if (compDateOne.length() > 20) {
                                trimmed = compDateOne.substring(0, 20-2) + "...";
                            }
                            else {
                                trimmed = compDateOne.substring(0, compDateOne.length());
                            }

                            //title
                            resetTextPaint(complicationTextPaint, 65, 14);
                            resizePaintTextSize(trimmed, complicationDateSize, complicationTextPaint);
                            canvas.drawText(trimmed, dateCenterX, dateCenterY +complicationTextPaint.getTextSize()*0.36f, complicationTextPaint);

                        }

                    }
                    else {
                        // An empty short text hides the whole slot, plate included.
                        if (compDateOne.length() >= 1) {
                            if (drawAmbient) {
                                canvas.drawBitmap(dateAmbientPlateBitmap, dateCenterX - dateAmbientPlateBitmap.getWidth() / 2,
                                        dateCenterY - dateAmbientPlateBitmap.getHeight() / 2, ambientCirclePaint);
                            } else {
                                canvas.drawBitmap(datePlateBitmap, dateCenterX - datePlateBitmap.getWidth() / 2,
                                        dateCenterY - datePlateBitmap.getHeight() / 2, backgroundBitmapPaint);
                                canvas.drawBitmap(dateColorPlateBitmap, dateCenterX - dateColorPlateBitmap.getWidth() / 2, dateCenterY - dateColorPlateBitmap.getHeight() / 2, highlightColorTintPaint);
                            }

                            if (fallbackBitmap != null) {

                                //scale the icon
                                Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconSize, true);

                                //title
                                resetTextPaint(complicationTextPaint, 90, 20);

                                // Short text with an icon is sized from 20 units instead of the 14
                                // used for long text, then fitted beside the icon.
                                resizePaintTextSize(compDateOne, complicationDateSize - scaledBitmap.getWidth(), complicationTextPaint);
                                canvas.drawText(compDateOne, dateCenterX + scaledBitmap.getWidth() * 0.60f,
                                        dateCenterY + complicationTextPaint.getTextSize() * 0.36f, complicationTextPaint);

                                //draw icon
                                canvas.drawBitmap(scaledBitmap, dateCenterX - complicationTextPaint.measureText(compDateOne) * 0.55f - scaledBitmap.getWidth() / 2,
                                        dateCenterY - scaledBitmap.getHeight() / 2, watchBitmapPaint);
                            } else {
                                //title
                                resetTextPaint(complicationTextPaint, 90, 20);

                                // Without an icon, both texts are joined with one space and fitted
                                // as a single line.
                                resizePaintTextSize(compDateOne + " " + compDateTwo, complicationDateSize, complicationTextPaint);
                                canvas.drawText(compDateOne + " " + compDateTwo, dateCenterX, dateCenterY + complicationTextPaint.getTextSize() * 0.36f, complicationTextPaint);

                            }
                        }
                    }


                } else {
                    // The built-in date shows by default, because the switch defaults to true.
                    if (sharedPrefs.getBoolean("isDateSwitch", true)) {
                        if (drawAmbient) {
                            canvas.drawBitmap(dateAmbientPlateBitmap, dateCenterX - dateAmbientPlateBitmap.getWidth()/ 2,
                                    dateCenterY - dateAmbientPlateBitmap.getHeight() / 2, ambientCirclePaint);
                        }
                        else {
                            canvas.drawBitmap(datePlateBitmap, dateCenterX - datePlateBitmap.getWidth() / 2,
                                    dateCenterY - datePlateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(dateColorPlateBitmap, dateCenterX - dateColorPlateBitmap.getWidth() / 2, dateCenterY - dateColorPlateBitmap.getHeight() / 2, highlightColorTintPaint);
                        }



                        // Refreshes dateString1 from DateFormatter. If the formatter gives null,
                        // the previous string stays.
                        setDateStrings();
                        String title = dateString1;

                        // The text is resized only when it changes, so datePaint keeps its fitted
                        // size between frames.
                        if (!title.equals(tempDate)) {
                            resetTextPaint(datePaint, 66, 15);
                            resizePaintTextSize(title, complicationDateSize, datePaint);
                            tempDate = title;
                        }
                        // Adding 0.36 of the text size to the baseline roughly centres the glyphs
                        // on the slot's centre line.
                        canvas.drawText(title, dateCenterX, dateCenterY+ datePaint.getTextSize()*0.36f, datePaint);
                    }
                }

                break;
            // Step slot, between the dial centre and the date slot.
            case COMPLICATION_STEP:
                // step canvas
                stepCenterX = canvas.getWidth()*0.500f;
                // For example, a 400 px canvas puts the centre at 200, about 256.0, with a box of
                // about 95.4 px.
                stepCenterY = canvas.getHeight()*0.63991f;
                float complicationStepSize = canvas.getHeight()*0.23855963f;
                float stepPadIconSize = canvas.getHeight()*0.04951238f;

                // Same seven-field format as the date slot, read from its own key.
                if (sharedPrefs.getBoolean("isThirdPartyCompStep", false)){
                    String stringStep = sharedPrefs.getString("COMPLICATION_STEP_DATA", "");
                    String[] stepPart = stringStep.split("_");

                    boolean thirdPartyIcon = false;
                    boolean isLongText = false;
                    String compStepOne = complicationOne;
                    String compStepTwo = complicationTwo;

                    if (stepPart.length >= 7) {
                        thirdPartyIcon = Boolean.parseBoolean(stepPart[0]);
                        compStepOne =  stepPart[1];
                        compStepTwo =  stepPart[2];
                        isLongText = Boolean.parseBoolean(stepPart[6]);
                    }

                    if (thirdPartyIcon) {
                        fallbackBitmap = getIcon(Id);
                    }

                    // Long step text scrolls as a ticker instead of being cut.
                    if (isLongText) {

                        if (drawAmbient) {
                            canvas.drawBitmap(stepAmbientPlateBitmap, stepCenterX -stepAmbientPlateBitmap.getWidth()/2,
                                    stepCenterY -stepAmbientPlateBitmap.getHeight()/2, ambientCirclePaint);
                        }
                        else {
                            canvas.drawBitmap(stepPlateBitmap, stepCenterX -stepPlateBitmap.getWidth()/2,
                                    stepCenterY -stepPlateBitmap.getHeight()/2, backgroundBitmapPaint);
                            canvas.drawBitmap(stepColorPlateBitmap, stepCenterX - stepColorPlateBitmap.getWidth() / 2, stepCenterY - stepColorPlateBitmap.getHeight() / 2, highlightColorTintPaint);
                        }
                        // Left alignment lets the ticker start at the left edge of the box while
                        // its visible window changes each frame.
                        complicationLongTextPaint.setTextAlign(Paint.Align.LEFT);

                        if (fallbackBitmap != null) {
                            //scale the icon
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, stepPadIconSize, true);
                            // Shows a six-character window with an icon, or eight without,
                            // starting at stepStartValue.
                            String trimmed = getTickerText(compStepOne, stepStartValue, 6);

                            //title
                            resetTextPaint(complicationLongTextPaint, 60, 13);
                            // The left edge of the box, plus 0.95 icon widths, leaves room for the
                            // icon drawn at 40% of the box left of centre.
                            canvas.drawText(trimmed, stepCenterX - complicationStepSize/2 + scaledBitmap.getWidth()*0.95f,
                                    stepCenterY + complicationLongTextPaint.getTextSize()*0.36f, complicationLongTextPaint);
                            // The ticker moves only in interactive, non-widget drawing; in ambient
                            // or widget output it stays frozen.
                            if (!isWidget && !sharedPrefs.getBoolean("inAmbientMode", false)) {
                                stepStartValue = setStartCharacter(compStepOne, stepStartValue, stepLongTextRefresh);
                                stepLongTextRefresh = updateLongTextRefresh(stepLongTextRefresh);
                            }

                            //draw icon
                            canvas.drawBitmap(scaledBitmap, stepCenterX - complicationStepSize*0.4f - scaledBitmap.getWidth()/2,
                                    stepCenterY -scaledBitmap.getHeight()/2, weatherBitmapPaint);
                        }
                        else {
                            String trimmed = getTickerText(compStepOne, stepStartValue, 8);

                            //title
                            resetTextPaint(complicationLongTextPaint, 60, 13);
                            canvas.drawText(trimmed, stepCenterX - complicationStepSize/2,
                                    stepCenterY +complicationLongTextPaint.getTextSize()*0.36f, complicationLongTextPaint);
                            if (!isWidget && !sharedPrefs.getBoolean("inAmbientMode", false)) {
                                stepStartValue = setStartCharacter(compStepOne, stepStartValue, stepLongTextRefresh);
                                stepLongTextRefresh = updateLongTextRefresh(stepLongTextRefresh);
                            }
                        }

                    }


                    else {
                        // Short step text follows the same layout as the date slot, with icons
                        // tinted by the weather icon paint.
                        if (compStepOne.length() >= 1) {


                            if (drawAmbient) {
                                canvas.drawBitmap(stepAmbientPlateBitmap, stepCenterX - stepAmbientPlateBitmap.getWidth() / 2,
                                        stepCenterY - stepAmbientPlateBitmap.getHeight() / 2, ambientCirclePaint);
                            }
                            else {
                                canvas.drawBitmap(stepPlateBitmap, stepCenterX - stepPlateBitmap.getWidth() / 2,
                                        stepCenterY - stepPlateBitmap.getHeight() / 2, backgroundBitmapPaint);
                                canvas.drawBitmap(stepColorPlateBitmap, stepCenterX - stepColorPlateBitmap.getWidth() / 2, stepCenterY - stepColorPlateBitmap.getHeight() / 2, highlightColorTintPaint);
                            }

                            if (fallbackBitmap != null) {

                                //scale the icon
                                Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, stepPadIconSize, true);

                                //title
                                resetTextPaint(complicationTextPaint, 66, 15);
                                // Text fits in the box minus the icon width, and its centre moves
                                // right by 0.6 icon widths.
                                resizePaintTextSize(compStepOne, complicationStepSize - scaledBitmap.getWidth(), complicationTextPaint);
                                canvas.drawText(compStepOne, stepCenterX + scaledBitmap.getWidth()*0.60f,
                                        stepCenterY + complicationTextPaint.getTextSize()*0.36f, complicationTextPaint);

                                //draw icon
                                canvas.drawBitmap(scaledBitmap, stepCenterX - complicationTextPaint.measureText(compStepOne) * 0.6f - scaledBitmap.getWidth()/2,
                                        stepCenterY -scaledBitmap.getHeight()/2, weatherBitmapPaint);
                            }

                            else {
                                //title
                                resetTextPaint(complicationTextPaint, 66, 15);
                                resizePaintTextSize(compStepOne + " " + compStepTwo, complicationStepSize, complicationTextPaint);
                                canvas.drawText(compStepOne + " " + compStepTwo, stepCenterX,
                                        stepCenterY + complicationTextPaint.getTextSize()*0.36f, complicationTextPaint);
                            }
                        }
                    }


                } else {
                    // The built-in step count is hidden unless its switch is on.
                    if (sharedPrefs.getBoolean("isStepSwitch", false)) {
                        if (drawAmbient) {
                            canvas.drawBitmap(stepAmbientPlateBitmap, stepCenterX - stepAmbientPlateBitmap.getWidth()/ 2,
                                    stepCenterY - stepAmbientPlateBitmap.getHeight() / 2, ambientCirclePaint);
                        }
                        else {
                            canvas.drawBitmap(stepPlateBitmap, stepCenterX - stepPlateBitmap.getWidth() / 2,
                                    stepCenterY - stepPlateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(stepColorPlateBitmap, stepCenterX - stepColorPlateBitmap.getWidth() / 2, stepCenterY - stepColorPlateBitmap.getHeight() / 2, highlightColorTintPaint);

                        }

                        stepsTotal = sharedPrefs.getInt("stepsTotal", 0);
                        // Formatted with the default locale's grouping; for example, 12345 shows
                        // as "12,345" in US English.
                        String title = NumberFormat.getNumberInstance(Locale.getDefault()).format(stepsTotal);


                        // The font is refitted only when the count changes, leaving room for the
                        // step icon.
                        if (!title.equals(tempSteps)) {
                            resetTextPaint(stepTextPaint, 66, 15);
                            resizePaintTextSize(title, complicationStepSize - stepCounterBitmap.getWidth(), stepTextPaint);
                            tempSteps = title;
                        }

                        canvas.drawText(title, stepCenterX + stepCounterBitmap.getWidth() * 0.6f,
                                stepCenterY + stepTextPaint.getTextSize() * 0.36f, stepTextPaint);
                        // The icon sits left of the text by 0.6 of the measured text width,
                        // mirroring the text offset.
                        canvas.drawBitmap(stepCounterBitmap, stepCenterX - stepTextPaint.measureText(title) * 0.6f - stepCounterBitmap.getWidth()/2,
                                stepCenterY -stepCounterBitmap.getHeight()/2, weatherBitmapPaint);
                    }
                }

                break;
            // Weather slot, right of the dial centre.
            case COMPLICATION_WEATHER:
                // weather canvas
                weatherCenterX = canvas.getWidth()*0.7344336f;
                // For example, a 400 px canvas puts the centre at about 293.8, 189.0, with a text
                // width of 76 px and an icon box of about 33 px.
                weatherCenterY = canvas.getHeight()*0.47261816f;

                float complicationWeatherSize = canvas.getWidth()*0.19f;
                float padIconWeatherSize = canvas.getHeight()*0.08252063f;


                if (sharedPrefs.getBoolean("isThirdPartyCompWeather", false)){
                    String stringWeather = sharedPrefs.getString("COMPLICATION_WEATHER_DATA", "");
                    String[] weatherPart = stringWeather.split("_");


                    boolean thirdPartyIcon = false;
                    boolean isLongText = false;
                    String compWeatherOne = complicationOne;
                    String compWeatherTwo = complicationTwo;
                    float compWeatherThree = -1;
                    float rangedMinValue = -1;
                    float rangedMaxValue = -1;

                    // This slot also reads the value, min and max fields as floats for a ranged
                    // arc.
                    if (weatherPart.length >= 7) {
                        thirdPartyIcon = Boolean.parseBoolean(weatherPart[0]);
                        compWeatherOne =  weatherPart[1];
                        compWeatherTwo =  weatherPart[2];
                        compWeatherThree =  Float.parseFloat(weatherPart[3]);
                        rangedMinValue = Float.parseFloat(weatherPart[4]);
                        rangedMaxValue = Float.parseFloat(weatherPart[5]);
                        isLongText = Boolean.parseBoolean(weatherPart[6]);

                        // A min of exactly -1 is treated as no range. Otherwise max becomes the
                        // span: min -20, max 40 gives 60, and min 10, max 50 gives 40.
                        if (rangedMinValue != -1) {
                            if (rangedMinValue < 0) {
                                rangedMaxValue += rangedMinValue * -1;
                            } else rangedMaxValue -= rangedMinValue;
                            // The value is measured from min, like the span.
                            compWeatherThree -= rangedMinValue;

                            // A value below min ends up as 0 here, so the value arc below never
                            // gets a negative sweep.
                            if (compWeatherThree < 0) {
                                compWeatherThree += compWeatherThree * -1;
                            }
                        }

                    }

                    //Get icon Bitmap from complication data.
                    if (thirdPartyIcon) {
                        fallbackBitmap = getIcon(Id);
                    }


                    // A small-image complication shows only its picture, on a plate or an outline
                    // circle.
                    if (compWeatherOne.equals("TYPE-SMALL-IMAGE") && fallbackBitmap != null) {
                        // The ambient circle is filled black, then stroked white. The ambient
                        // filter turns the white stroke into the ambient colour. The radius is 35%
                        // of the plate width.
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                        }
                        else {
                            canvas.drawBitmap(plateBitmap, weatherCenterX - plateBitmap.getWidth() / 2,
                                    weatherCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(plateColorBitmap, weatherCenterX - plateColorBitmap.getWidth() / 2,
                                    weatherCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                        }

                        //scale the icon in relation to the screen size
                        if (fallbackBitmap != null) {
                            // A second text of "1" selects the full 22% of screen width, for
                            // example 88 px on a 400 px screen; any other value uses 75% of that,
                            // 66 px.
                            float complicationLargeSize = screenWidth*0.22f;
                            Bitmap scaledBitmap;
                            if (compWeatherTwo.equals("1")) {
                                scaledBitmap = scaleBitmap(fallbackBitmap, complicationLargeSize, true);
                            }
                            else {
                                scaledBitmap = scaleBitmap(fallbackBitmap, complicationLargeSize*0.75f, true);
                            }

                            // Ambient pictures are drawn through the zero-saturation paint, so
                            // they appear in grey.
                            if (drawAmbient) {
                                canvas.drawBitmap(scaledBitmap, weatherCenterX - scaledBitmap.getWidth() / 2,
                                        weatherCenterY - scaledBitmap.getHeight() / 2, shortcutBWPaint);
                            }
                            else {
                                canvas.drawBitmap(scaledBitmap, weatherCenterX - scaledBitmap.getWidth() / 2,
                                        weatherCenterY - scaledBitmap.getHeight() / 2, shortcutPaint);
                            }
                        }
                    }

                    else if (compWeatherOne.equals("TYPE-ICON") && fallbackBitmap != null) {
                        // An icon complication shows one icon at 1.75 times the icon box,
                        // recoloured by the text-colour filter.
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                        }
                        else {
                            canvas.drawBitmap(plateBitmap, weatherCenterX - plateBitmap.getWidth() / 2,
                                    weatherCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(plateColorBitmap, weatherCenterX - plateColorBitmap.getWidth() / 2,
                                    weatherCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                        }

                        //scale the icon in relation to the screen size
                        if (fallbackBitmap != null) {
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWeatherSize*1.75f, true);
                            canvas.drawBitmap(scaledBitmap, weatherCenterX - scaledBitmap.getWidth() / 2,
                                    weatherCenterY - scaledBitmap.getHeight() / 2, weatherBitmapPaint);
                        }
                    }

                    else if (isLongText) {
                        // Long text is wrapped into up to three lines of at most nine characters
                        // by setLongText.
                        if (compWeatherOne.length() >= 1) {
                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                            }
                            else {
                                canvas.drawBitmap(plateBitmap, weatherCenterX - plateBitmap.getWidth() / 2,
                                        weatherCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                                canvas.drawBitmap(plateColorBitmap, weatherCenterX - plateColorBitmap.getWidth() / 2,
                                        weatherCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                            }
                            // setLongText returns exactly three entries for non-empty input, so
                            // the get calls below stay in range.
                            ArrayList<String> longText = setLongText(compWeatherOne);
                            complicationLongTextPaint.setTextAlign(Paint.Align.CENTER);



                            // With an icon at the top, only the first two lines fit below it.
                            if (fallbackBitmap != null) {

                                //scale the icon
                                Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWeatherSize*0.8f, true);


                                //draw icon
                                canvas.drawBitmap(scaledBitmap, weatherCenterX - scaledBitmap.getWidth() / 2,
                                        weatherCenterY - scaledBitmap.getHeight() * 1.4f, watchBitmapPaint);


                                if (longText.get(1) != "") {
                                    //title
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    // Both fits shrink the same paint, so the final size fits both
                                    // lines; the second call can only shrink it further.
                                    resizePaintTextSize(longText.get(0), complicationWeatherSize, complicationLongTextPaint);
                                    resizePaintTextSize(longText.get(1), complicationWeatherSize, complicationLongTextPaint);
                                    canvas.drawText(longText.get(0), weatherCenterX, weatherCenterY+complicationLongTextPaint.getTextSize()*0.4f, complicationLongTextPaint);
                                    canvas.drawText(longText.get(1), weatherCenterX, weatherCenterY+complicationLongTextPaint.getTextSize()*1.4f, complicationLongTextPaint);
                                }
                                else {
                                    //title
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(longText.get(0), complicationWeatherSize, complicationLongTextPaint);
                                    canvas.drawText(longText.get(0), weatherCenterX, weatherCenterY+complicationLongTextPaint.getTextSize()*0.35f, complicationLongTextPaint);
                                }


                            }



                            else {
                                // Without an icon, one, two or three lines are stacked so the
                                // block stays roughly centred on the slot.
                                if (longText.get(2) == "") {
                                    if (longText.get(1) == "") {
                                        //title
                                        resetTextPaint(complicationLongTextPaint, 80, 16);
                                        resizePaintTextSize(longText.get(0), complicationWeatherSize, complicationLongTextPaint);
                                        canvas.drawText(longText.get(0), weatherCenterX, weatherCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    }
                                    else {
                                        //title
                                        resetTextPaint(complicationLongTextPaint, 80, 16);
                                        resizePaintTextSize(longText.get(0), complicationWeatherSize, complicationLongTextPaint);
                                        resizePaintTextSize(longText.get(1), complicationWeatherSize, complicationLongTextPaint);
                                        canvas.drawText(longText.get(0), weatherCenterX, weatherCenterY -complicationLongTextPaint.getTextSize() * 0.3f, complicationLongTextPaint);
                                        canvas.drawText(longText.get(1), weatherCenterX, weatherCenterY +complicationLongTextPaint.getTextSize() * 0.9f, complicationLongTextPaint);
                                    }
                                }
                                else {
                                    //title
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(longText.get(0), complicationWeatherSize, complicationLongTextPaint);
                                    resizePaintTextSize(longText.get(1), complicationWeatherSize, complicationLongTextPaint);
                                    resizePaintTextSize(longText.get(2), complicationWeatherSize, complicationLongTextPaint);
                                    // Three lines sit at -0.7, +0.35 and +1.4 text heights from
                                    // the centre.
                                    canvas.drawText(longText.get(0), weatherCenterX, weatherCenterY -complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                    canvas.drawText(longText.get(1), weatherCenterX, weatherCenterY +complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(longText.get(2), weatherCenterX, weatherCenterY +complicationLongTextPaint.getTextSize()*1.4f, complicationLongTextPaint);
                                }
                            }
                        }
                    }

                    else if (compWeatherThree != -1) {
                        // A ranged value draws a progress arc around the plate, with text and an
                        // optional icon inside it.
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                        }
                        else {
                            canvas.drawBitmap(plateBitmap, weatherCenterX - plateBitmap.getWidth() / 2,
                                    weatherCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(plateColorBitmap, weatherCenterX - plateColorBitmap.getWidth() / 2,
                                    weatherCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                        }


                        // draw range
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            // The arc starts at -80 degrees, 10 degrees right of 12 o'clock, and
                            // sweeps 340 degrees clockwise to -100. That leaves a 20-degree gap
                            // centred on the top.
                            float rangeTotal = 360-20; // full sweep of the background arc
                            // Degrees per unit of the range. With a span of 100 each unit is 3.4
                            // degrees; a value 25 above min then sweeps 85 degrees, and a value at
                            // max fills the whole 340.
                            float granularValue = rangeTotal/rangedMaxValue;
                            // A value already clamped to zero or above gives a sweep of zero up to
                            // the full 340 degrees.
                            float drawValue = compWeatherThree*granularValue;

                            // The faint background track is drawn only outside outline mode;
                            // ambient shows just the value arc.
                            if (!drawAmbient) {
                                canvas.drawArc(weatherCenterX - complicationWeatherSize * 0.45f, weatherCenterY - complicationWeatherSize * 0.45f,
                                        weatherCenterX + complicationWeatherSize * 0.45f, weatherCenterY + complicationWeatherSize * 0.45f,
                                        -80, rangeTotal, false, compRangedValue1Paint);
                            }

                            // draw ranged value arc
                            canvas.drawArc(weatherCenterX - complicationWeatherSize*0.45f, weatherCenterY - complicationWeatherSize*0.45f,
                                    weatherCenterX + complicationWeatherSize*0.45f, weatherCenterY + complicationWeatherSize*0.45f,
                                    -80, drawValue, false, compRangedValue2Paint);

                        }

                        // the icon is fetched again before drawing it
                        if (thirdPartyIcon) {
                            fallbackBitmap = getIcon(Id);
                        }

                        // With an icon inside the arc, the icon sits above the centre and one text
                        // below it.
                        if (fallbackBitmap != null) {

                            //scale the icon
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWeatherSize*0.8f, true);


                            //draw icon
                            canvas.drawBitmap(scaledBitmap, weatherCenterX - scaledBitmap.getWidth() / 2,
                                    weatherCenterY - scaledBitmap.getHeight() * 1.1f, watchBitmapPaint);


                            //title
                            resetTextPaint(complicationTextPaint, 85, 20);
                            // Text inside the arc is fitted to half the slot width.
                            resizePaintTextSize(compWeatherOne, complicationWeatherSize*0.5f, complicationTextPaint);
                            canvas.drawText(compWeatherOne, weatherCenterX, weatherCenterY + complicationTextPaint.getTextSize()*1.0f, complicationTextPaint);


                        }



                        else {
                            //title
                            resetTextPaint(complicationTextPaint, 75, 18);
                            // Without an icon, two lines sit just above and below the centre.
                            resizePaintTextSize(compWeatherOne, complicationWeatherSize*0.5f, complicationTextPaint);
                            canvas.drawText(compWeatherOne, weatherCenterX, weatherCenterY - complicationTextPaint.getTextSize()*0.30f, complicationTextPaint);

                            resetTextPaint(complicationTextPaint, 75, 18);
                            resizePaintTextSize(compWeatherTwo, complicationWeatherSize*0.5f, complicationTextPaint);
                            canvas.drawText(compWeatherTwo, weatherCenterX, weatherCenterY + complicationTextPaint.getTextSize()*0.9f, complicationTextPaint);

                        }

                    }
                    //not a ranged value data
                    else {

                        // Plain text with an empty first field hides the slot.
                        if (compWeatherOne.length() >= 1) {
                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                            }
                            else {
                                canvas.drawBitmap(plateBitmap, weatherCenterX - plateBitmap.getWidth() / 2,
                                        weatherCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                                canvas.drawBitmap(plateColorBitmap, weatherCenterX - plateColorBitmap.getWidth() / 2,
                                        weatherCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                            }

                            // The icon sits above the centre and the first text below it, fitted
                            // to the full slot width.
                            if (fallbackBitmap != null) {

                                //scale the icon
                                Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWeatherSize, true);

                                //draw icon
                                canvas.drawBitmap(scaledBitmap, weatherCenterX - scaledBitmap.getWidth() / 2,
                                        weatherCenterY - scaledBitmap.getHeight() * 1.1f, watchBitmapPaint);


                                //title
                                resetTextPaint(complicationTextPaint, 85, 20);
                                resizePaintTextSize(compWeatherOne, complicationWeatherSize, complicationTextPaint);
                                canvas.drawText(compWeatherOne, weatherCenterX, weatherCenterY + complicationTextPaint.getTextSize()*1.0f, complicationTextPaint);

                            }

                            else {
                                //title
                                resetTextPaint(complicationTextPaint, 75, 18);
                                resizePaintTextSize(compWeatherOne, complicationWeatherSize, complicationTextPaint);
                                canvas.drawText(compWeatherOne, weatherCenterX, weatherCenterY - complicationTextPaint.getTextSize()*0.30f, complicationTextPaint);

                                resetTextPaint(complicationTextPaint, 75, 18);
                                resizePaintTextSize(compWeatherTwo, complicationWeatherSize, complicationTextPaint);
                                canvas.drawText(compWeatherTwo, weatherCenterX, weatherCenterY + complicationTextPaint.getTextSize()*0.9f, complicationTextPaint);
                            }
                        }
                    }

                } else {
                    // The built-in weather shows the stored temperature and condition icon only
                    // when its switch is on.
                    if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                        }
                        else {
                            canvas.drawBitmap(plateBitmap, weatherCenterX - plateBitmap.getWidth() / 2,
                                    weatherCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(plateColorBitmap, weatherCenterX - plateColorBitmap.getWidth() / 2,
                                    weatherCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);

                        }
                        // weatherTextPaint's size comes from setPaintTextSizes, not from fitting,
                        // so long values are not shrunk.
                        canvas.drawText(currentTemp, weatherCenterX, weatherCenterY + weatherTextPaint.getTextSize()*0.9f, weatherTextPaint);
                        // The icon sits above the centre, offset by 1.1 of its own height.
                        canvas.drawBitmap(weatherIconBitmap, weatherCenterX - weatherIconBitmap.getWidth()/2,
                                weatherCenterY - weatherIconBitmap.getHeight()*1.1f, weatherBitmapPaint);

                    }
                }
                break;
            // Watch slot, the mirror of the weather slot on the left of the dial.
            case COMPLICATION_WATCH:
                // watch canvas

                watchCenterX = canvas.getWidth()*0.26556638f;
                // Its x fraction is one minus the weather slot's fraction, so both slots sit the
                // same distance from the centre.
                watchCenterY = canvas.getHeight()*0.47261816f;

                float complicationWatchSize = canvas.getWidth()*0.19f;
                float padIconWatchSize = canvas.getHeight()*0.08252063f;


                // Same parsing and branch order as the weather slot, read from the watch slot's
                // key.
                if (sharedPrefs.getBoolean("isThirdPartyCompWatch", false)){
                    String stringWatch = sharedPrefs.getString("COMPLICATION_WATCH_DATA", "");
                    String[] watchPart = stringWatch.split("_");


                    boolean thirdPartyIcon = false;
                    boolean isLongText = false;
                    String compWatchOne = complicationOne;
                    String compWatchTwo = complicationTwo;
                    float compWatchThree = -1;
                    float rangedMinValue = -1;
                    float rangedMaxValue = -1;

                    if (watchPart.length >= 7) {
                        thirdPartyIcon = Boolean.parseBoolean(watchPart[0]);
                        compWatchOne =  watchPart[1];
                        compWatchTwo =  watchPart[2];
                        compWatchThree =  Float.parseFloat(watchPart[3]);
                        rangedMinValue = Float.parseFloat(watchPart[4]);
                        rangedMaxValue = Float.parseFloat(watchPart[5]);
                        isLongText = Boolean.parseBoolean(watchPart[6]);

                        // Same span rule: with min 0 and max 100 nothing changes, and a value of
                        // 25 keeps 25.
                        if (rangedMinValue != -1) {
                            if (rangedMinValue < 0) {
                                rangedMaxValue += rangedMinValue * -1;
                            } else rangedMaxValue -= rangedMinValue;
                            // The value is measured from min, like the span.
                            compWatchThree -= rangedMinValue;

                            // A value below min ends up as 0, so the value arc gets no negative
                            // sweep.
                            if (compWatchThree < 0) {
                                compWatchThree += compWatchThree * -1;
                            }
                        }

                    }

                    //Get icon Bitmap from complication data.
                    if (thirdPartyIcon) {
                        fallbackBitmap = getIcon(Id);
                    }


                    // Small images use the same 22% or 16.5% screen-width box as the weather slot.
                    if (compWatchOne.equals("TYPE-SMALL-IMAGE") && fallbackBitmap != null) {
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                        }
                        else {
                            canvas.drawBitmap(plateBitmap, watchCenterX - plateBitmap.getWidth() / 2,
                                    watchCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(plateColorBitmap, watchCenterX - plateColorBitmap.getWidth() / 2,
                                    watchCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                        }

                        //scale the icon in relation to the screen size
                        if (fallbackBitmap != null) {
                            float complicationLargeSize = screenWidth*0.22f;
                            Bitmap scaledBitmap;
                            if (compWatchTwo.equals("1")) {
                                scaledBitmap = scaleBitmap(fallbackBitmap, complicationLargeSize, true);
                            }
                            else {
                                scaledBitmap = scaleBitmap(fallbackBitmap, complicationLargeSize*0.75f, true);
                            }

                            if (drawAmbient) {
                                canvas.drawBitmap(scaledBitmap, watchCenterX - scaledBitmap.getWidth() / 2,
                                        watchCenterY - scaledBitmap.getHeight() / 2, shortcutBWPaint);
                            }
                            else {
                                canvas.drawBitmap(scaledBitmap, watchCenterX - scaledBitmap.getWidth() / 2,
                                        watchCenterY - scaledBitmap.getHeight() / 2, shortcutPaint);
                            }
                        }
                    }

                    else if (compWatchOne.equals("TYPE-ICON") && fallbackBitmap != null) {
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                        }
                        else {
                            canvas.drawBitmap(plateBitmap, watchCenterX - plateBitmap.getWidth() / 2,
                                    watchCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(plateColorBitmap, watchCenterX - plateColorBitmap.getWidth() / 2,
                                    watchCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                        }

                        //scale the icon in relation to the screen size
                        if (fallbackBitmap != null) {
                            // The icon type is tinted through the weather icon paint here, which
                            // carries the same text-colour filter.
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWatchSize*1.75f, true);
                            canvas.drawBitmap(scaledBitmap, watchCenterX - scaledBitmap.getWidth() / 2,
                                    watchCenterY - scaledBitmap.getHeight() / 2, weatherBitmapPaint);
                        }
                    }

                    else if (isLongText) {
                        // Long text uses the same three-line wrap and vertical offsets as the
                        // weather slot.
                        if (compWatchOne.length() >= 1) {
                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                            }
                            else {
                                canvas.drawBitmap(plateBitmap, watchCenterX - plateBitmap.getWidth() / 2,
                                        watchCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                                canvas.drawBitmap(plateColorBitmap, watchCenterX - plateColorBitmap.getWidth() / 2,
                                        watchCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                            }
                            ArrayList<String> longText = setLongText(compWatchOne);
                            complicationLongTextPaint.setTextAlign(Paint.Align.CENTER);



                            if (fallbackBitmap != null) {

                                //scale the icon
                                Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWatchSize*0.8f, true);


                                //draw icon
                                canvas.drawBitmap(scaledBitmap, watchCenterX - scaledBitmap.getWidth() / 2,
                                        watchCenterY - scaledBitmap.getHeight() * 1.4f, watchBitmapPaint);


                                // With an icon, up to two lines follow below it.
                                if (longText.get(1) != "") {
                                    //title
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(longText.get(0), complicationWatchSize, complicationLongTextPaint);
                                    resizePaintTextSize(longText.get(1), complicationWatchSize, complicationLongTextPaint);
                                    canvas.drawText(longText.get(0), watchCenterX, watchCenterY+complicationLongTextPaint.getTextSize()*0.4f, complicationLongTextPaint);
                                    canvas.drawText(longText.get(1), watchCenterX, watchCenterY+complicationLongTextPaint.getTextSize()*1.4f, complicationLongTextPaint);
                                }
                                else {
                                    //title
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(longText.get(0), complicationWatchSize, complicationLongTextPaint);
                                    canvas.drawText(longText.get(0), watchCenterX, watchCenterY+complicationLongTextPaint.getTextSize()*0.35f, complicationLongTextPaint);
                                }


                            }



                            else {
                                // The number of non-empty lines decides the vertical layout, as in
                                // the weather slot.
                                if (longText.get(2) == "") {
                                    if (longText.get(1) == "") {
                                        //title
                                        resetTextPaint(complicationLongTextPaint, 80, 16);
                                        resizePaintTextSize(longText.get(0), complicationWatchSize, complicationLongTextPaint);
                                        canvas.drawText(longText.get(0), watchCenterX, watchCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    }
                                    else {
                                        //title
                                        resetTextPaint(complicationLongTextPaint, 80, 16);
                                        resizePaintTextSize(longText.get(0), complicationWatchSize, complicationLongTextPaint);
                                        resizePaintTextSize(longText.get(1), complicationWatchSize, complicationLongTextPaint);
                                        canvas.drawText(longText.get(0), watchCenterX, watchCenterY -complicationLongTextPaint.getTextSize() * 0.3f, complicationLongTextPaint);
                                        canvas.drawText(longText.get(1), watchCenterX, watchCenterY +complicationLongTextPaint.getTextSize() * 0.9f, complicationLongTextPaint);
                                    }
                                }
                                else {
                                    //title
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(longText.get(0), complicationWatchSize, complicationLongTextPaint);
                                    resizePaintTextSize(longText.get(1), complicationWatchSize, complicationLongTextPaint);
                                    resizePaintTextSize(longText.get(2), complicationWatchSize, complicationLongTextPaint);
                                    canvas.drawText(longText.get(0), watchCenterX, watchCenterY -complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                    canvas.drawText(longText.get(1), watchCenterX, watchCenterY +complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(longText.get(2), watchCenterX, watchCenterY +complicationLongTextPaint.getTextSize()*1.4f, complicationLongTextPaint);
                                }
                            }
                        }
                    }

                    else if (compWatchThree != -1) {
                        // Ranged data draws the same 340-degree arc around the watch plate.
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                        }
                        else {
                            canvas.drawBitmap(plateBitmap, watchCenterX - plateBitmap.getWidth() / 2,
                                    watchCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(plateColorBitmap, watchCenterX - plateColorBitmap.getWidth() / 2,
                                    watchCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                        }


                        // draw range
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            float rangeTotal = 360-20; // full sweep of the background arc
                            // Degrees per unit of range span. A span of 50 gives 6.8 degrees per
                            // unit, so a value 10 above min sweeps 68 degrees.
                            float granularValue = rangeTotal/rangedMaxValue;
                            // The sweep is the value above min times the degrees per unit, capped
                            // only by the data itself.
                            float drawValue = compWatchThree*granularValue;

                            // Outline mode skips the grey track and shows only the value arc.
                            if (!drawAmbient) {
                                canvas.drawArc(watchCenterX - complicationWatchSize * 0.45f, watchCenterY - complicationWatchSize * 0.45f,
                                        watchCenterX + complicationWatchSize * 0.45f, watchCenterY + complicationWatchSize * 0.45f,
                                        -80, rangeTotal, false, compRangedValue1Paint);
                            }

                            // draw ranged value arc
                            canvas.drawArc(watchCenterX - complicationWatchSize*0.45f, watchCenterY - complicationWatchSize*0.45f,
                                    watchCenterX + complicationWatchSize*0.45f, watchCenterY + complicationWatchSize*0.45f,
                                    -80, drawValue, false, compRangedValue2Paint);

                        }

                        // the icon is fetched again before drawing it
                        if (thirdPartyIcon) {
                            fallbackBitmap = getIcon(Id);
                        }

                        // The icon sits above the centre, with the first text below, fitted to
                        // half the slot width.
                        if (fallbackBitmap != null) {

                            //scale the icon
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWatchSize*0.8f, true);


                            //draw icon
                            canvas.drawBitmap(scaledBitmap, watchCenterX - scaledBitmap.getWidth() / 2,
                                    watchCenterY - scaledBitmap.getHeight() * 1.1f, watchBitmapPaint);


                            //title
                            resetTextPaint(complicationTextPaint, 85, 20);
                            resizePaintTextSize(compWatchOne, complicationWatchSize*0.5f, complicationTextPaint);
                            canvas.drawText(compWatchOne, watchCenterX, watchCenterY + complicationTextPaint.getTextSize()*1.0f, complicationTextPaint);


                        }



                        else {
                            //title
                            resetTextPaint(complicationTextPaint, 75, 18);
                            resizePaintTextSize(compWatchOne, complicationWatchSize*0.5f, complicationTextPaint);
                            canvas.drawText(compWatchOne, watchCenterX, watchCenterY - complicationTextPaint.getTextSize()*0.30f, complicationTextPaint);

                            resetTextPaint(complicationTextPaint, 75, 18);
                            resizePaintTextSize(compWatchTwo, complicationWatchSize*0.5f, complicationTextPaint);
                            canvas.drawText(compWatchTwo, watchCenterX, watchCenterY + complicationTextPaint.getTextSize()*0.9f, complicationTextPaint);

                        }

                    }
                    //not a ranged value data
                    else {

                        // Plain text hides the slot when the first text is empty.
                        if (compWatchOne.length() >= 1) {
                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                            }
                            else {
                                canvas.drawBitmap(plateBitmap, watchCenterX - plateBitmap.getWidth() / 2,
                                        watchCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                                canvas.drawBitmap(plateColorBitmap, watchCenterX - plateColorBitmap.getWidth() / 2,
                                        watchCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                            }

                            if (fallbackBitmap != null) {

                                //scale the icon
                                Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWatchSize, true);

                                //draw icon
                                canvas.drawBitmap(scaledBitmap, watchCenterX - scaledBitmap.getWidth() / 2,
                                        watchCenterY - scaledBitmap.getHeight() * 1.1f, watchBitmapPaint);


                                //title
                                resetTextPaint(complicationTextPaint, 85, 20);
                                resizePaintTextSize(compWatchOne, complicationWatchSize, complicationTextPaint);
                                canvas.drawText(compWatchOne, watchCenterX, watchCenterY + complicationTextPaint.getTextSize()*1.0f, complicationTextPaint);

                            }

                            else {
                                //title
                                resetTextPaint(complicationTextPaint, 75, 18);
                                resizePaintTextSize(compWatchOne, complicationWatchSize, complicationTextPaint);
                                canvas.drawText(compWatchOne, watchCenterX, watchCenterY - complicationTextPaint.getTextSize()*0.30f, complicationTextPaint);

                                resetTextPaint(complicationTextPaint, 75, 18);
                                resizePaintTextSize(compWatchTwo, complicationWatchSize, complicationTextPaint);
                                canvas.drawText(compWatchTwo, watchCenterX, watchCenterY + complicationTextPaint.getTextSize()*0.9f, complicationTextPaint);
                            }
                        }
                    }

                }

                else {
                    // The built-in slot shows watch battery, phone battery, or both, from strings
                    // stored in preferences.
                    if (sharedPrefs.getBoolean("isWatchSwitch", false) || sharedPrefs.getBoolean("isPhoneSwitch", false)) {
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                        }
                        else {
                            canvas.drawBitmap(plateBitmap, watchCenterX - plateBitmap.getWidth() / 2,
                                    watchCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(plateColorBitmap, watchCenterX - plateColorBitmap.getWidth() / 2,
                                    watchCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);

                        }

                        // With both switched on, the watch line sits above the centre and the
                        // phone line below, each icon left of its text by half the text width.
                        if (sharedPrefs.getBoolean("isWatchSwitch", false) && sharedPrefs.getBoolean("isPhoneSwitch", false)) {
                            canvas.drawText(sharedPrefs.getString("watchBattery", "100%"),
                                    watchCenterX + watchIconBitmap.getWidth() * 0.6f, watchCenterY - watchBatteryTextPaint.getTextSize()*0.40f,
                                    watchBatteryTextPaint);
                            // The icon's x subtracts 0.6 of its width and half the battery text's
                            // measured width, which places it just left of the text.
                            canvas.drawBitmap(watchIconBitmap, watchCenterX - watchIconBitmap.getWidth() * 0.6f -
                                            (watchBatteryTextPaint.measureText(sharedPrefs.getString("watchBattery", "100%"))) / 2.0f,
                                    watchCenterY - watchIconBitmap.getHeight() * 1.35f, watchBitmapPaint);
                            // The phone text baseline sits one text height below the centre, and
                            // its icon sits 0.3 of its height below.
                            canvas.drawText(sharedPrefs.getString("phoneBattery", "100%"),
                                    watchCenterX + phoneIconBitmap.getWidth() * 0.6f, watchCenterY + phoneBatteryTextPaint.getTextSize(),
                                    phoneBatteryTextPaint);
                            canvas.drawBitmap(phoneIconBitmap, watchCenterX - phoneIconBitmap.getWidth() * 0.6f -
                                            (phoneBatteryTextPaint.measureText(sharedPrefs.getString("phoneBattery", "100%"))) / 2.0f,
                                    watchCenterY + phoneIconBitmap.getHeight() * 0.3f, phoneBitmapPaint);
                        }
                        else if (sharedPrefs.getBoolean("isWatchSwitch", false)) {
                            // With one source shown, the icon is centred above and the text
                            // centred below.
                            canvas.drawText(sharedPrefs.getString("watchBattery", "100%"),
                                    watchCenterX, watchCenterY + watchBatteryTextPaint.getTextSize(),
                                    watchBatteryTextPaint);
                            canvas.drawBitmap(watchIconBitmap, watchCenterX - watchIconBitmap.getWidth() / 2,
                                    watchCenterY - watchIconBitmap.getHeight() * 1.2f, watchBitmapPaint);
                        }
                        else if (sharedPrefs.getBoolean("isPhoneSwitch", false)) {
                            // The phone-only layout mirrors the watch-only layout.
                            canvas.drawText(sharedPrefs.getString("phoneBattery", "100%"),
                                    watchCenterX, watchCenterY + phoneBatteryTextPaint.getTextSize(),
                                    phoneBatteryTextPaint);
                            canvas.drawBitmap(phoneIconBitmap, watchCenterX - phoneIconBitmap.getWidth() / 2,
                                    watchCenterY - phoneIconBitmap.getHeight() * 1.2f, phoneBitmapPaint);
                        }
                    }
                }
                break;

            // Digital slot, in the upper part of the dial.
            case COMPLICATION_DIGITAL:
                // digital time canvas
                digitalCenterX = canvas.getWidth()*0.5f;
                // For example, a 400 px canvas puts the centre at 200, about 110.7, with a text
                // box of about 67.8 px.
                digitalCenterY = canvas.getHeight()*0.2768192f;
                float complicationDigitalSize = canvas.getWidth()*0.16954239f;
                float padIconDigitalSize = canvas.getHeight()*0.08252063f;


                // Third-party data replaces the digital clock, parsed like the weather slot.
                if (sharedPrefs.getBoolean("isThirdPartyCompDigital", false)){

                    String stringDigital = sharedPrefs.getString("COMPLICATION_DIGITAL_DATA", "");
                    String[] digitalPart = stringDigital.split("_");

                    boolean thirdPartyIcon = false;
                    boolean isLongText = false;
                    String compDigitalOne = complicationOne;
                    String compDigitalTwo = complicationTwo;
                    float compDigitalThree = -1;
                    float rangedMinValue = -1;
                    float rangedMaxValue = -1;

                    if (digitalPart.length >= 7) {
                        thirdPartyIcon = Boolean.parseBoolean(digitalPart[0]);
                        compDigitalOne =  digitalPart[1];
                        compDigitalTwo =  digitalPart[2];
                        compDigitalThree =  Float.parseFloat(digitalPart[3]);
                        rangedMinValue = Float.parseFloat(digitalPart[4]);
                        rangedMaxValue = Float.parseFloat(digitalPart[5]);
                        isLongText = Boolean.parseBoolean(digitalPart[6]);

                        // Same span rule; a value below min is clamped to zero before the sweep is
                        // computed.
                        if (rangedMinValue != -1) {
                            if (rangedMinValue < 0) {
                                rangedMaxValue += rangedMinValue * -1;
                            } else rangedMaxValue -= rangedMinValue;
                            // The value is measured from min, like the span.
                            compDigitalThree -= rangedMinValue;

                            // A value below min ends up as 0, so the value arc gets no negative
                            // sweep.
                            if (compDigitalThree < 0) {
                                compDigitalThree += compDigitalThree * -1;
                            }
                        }

                    }

                    //Get icon Bitmap from complication data.
                    if (thirdPartyIcon) {
                        fallbackBitmap = getIcon(Id);
                    }


                    // Small images and icons replace the clock face text in this slot.
                    if (compDigitalOne.equals("TYPE-SMALL-IMAGE") && fallbackBitmap != null) {
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(digitalCenterX, digitalCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(digitalCenterX, digitalCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                        }
                        else {
                            canvas.drawBitmap(plateBitmap, digitalCenterX - plateBitmap.getWidth() / 2,
                                    digitalCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(plateColorBitmap, digitalCenterX - plateColorBitmap.getWidth() / 2,
                                    digitalCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                        }

                        //scale the icon in relation to the screen size
                        if (fallbackBitmap != null) {
                            float complicationLargeSize = screenWidth*0.22f;
                            Bitmap scaledBitmap;
                            if (compDigitalTwo.equals("1")) {
                                scaledBitmap = scaleBitmap(fallbackBitmap, complicationLargeSize, true);
                            }
                            else {
                                scaledBitmap = scaleBitmap(fallbackBitmap, complicationLargeSize*0.75f, true);
                            }

                            if (drawAmbient) {
                                canvas.drawBitmap(scaledBitmap, digitalCenterX - scaledBitmap.getWidth() / 2,
                                        digitalCenterY - scaledBitmap.getHeight() / 2, shortcutBWPaint);
                            }
                            else {
                                canvas.drawBitmap(scaledBitmap, digitalCenterX - scaledBitmap.getWidth() / 2,
                                        digitalCenterY - scaledBitmap.getHeight() / 2, shortcutPaint);
                            }
                        }
                    }

                    else if (compDigitalOne.equals("TYPE-ICON") && fallbackBitmap != null) {
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(digitalCenterX, digitalCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(digitalCenterX, digitalCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                        }
                        else {
                            canvas.drawBitmap(plateBitmap, digitalCenterX - plateBitmap.getWidth() / 2,
                                    digitalCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(plateColorBitmap, digitalCenterX - plateColorBitmap.getWidth() / 2,
                                    digitalCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                        }

                        //scale the icon in relation to the screen size
                        if (fallbackBitmap != null) {
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconDigitalSize*1.75f, true);
                            canvas.drawBitmap(scaledBitmap, digitalCenterX - scaledBitmap.getWidth() / 2,
                                    digitalCenterY - scaledBitmap.getHeight() / 2, weatherBitmapPaint);
                        }
                    }

                    else if (isLongText) {
                        // Long text wraps into at most three short lines inside the digital plate.
                        if (compDigitalOne.length() >= 1) {
                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(digitalCenterX, digitalCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(digitalCenterX, digitalCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                            }
                            else {
                                canvas.drawBitmap(plateBitmap, digitalCenterX - plateBitmap.getWidth() / 2,
                                        digitalCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                                canvas.drawBitmap(plateColorBitmap, digitalCenterX - plateColorBitmap.getWidth() / 2,
                                        digitalCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                            }
                            ArrayList<String> longText = setLongText(compDigitalOne);
                            complicationLongTextPaint.setTextAlign(Paint.Align.CENTER);



                            if (fallbackBitmap != null) {

                                //scale the icon
                                Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconDigitalSize*0.8f, true);


                                //draw icon
                                canvas.drawBitmap(scaledBitmap, digitalCenterX - scaledBitmap.getWidth() / 2,
                                        digitalCenterY - scaledBitmap.getHeight() * 1.4f, watchBitmapPaint);


                                if (longText.get(1) != "") {
                                    //title
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(longText.get(0), complicationDigitalSize, complicationLongTextPaint);
                                    resizePaintTextSize(longText.get(1), complicationDigitalSize, complicationLongTextPaint);
                                    canvas.drawText(longText.get(0), digitalCenterX, digitalCenterY+complicationLongTextPaint.getTextSize()*0.4f, complicationLongTextPaint);
                                    canvas.drawText(longText.get(1), digitalCenterX, digitalCenterY+complicationLongTextPaint.getTextSize()*1.4f, complicationLongTextPaint);
                                }
                                else {
                                    //title
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(longText.get(0), complicationDigitalSize, complicationLongTextPaint);
                                    canvas.drawText(longText.get(0), digitalCenterX, digitalCenterY+complicationLongTextPaint.getTextSize()*0.35f, complicationLongTextPaint);
                                }


                            }



                            else {
                                if (longText.get(2) == "") {
                                    if (longText.get(1) == "") {
                                        //title
                                        resetTextPaint(complicationLongTextPaint, 80, 16);
                                        resizePaintTextSize(longText.get(0), complicationDigitalSize, complicationLongTextPaint);
                                        canvas.drawText(longText.get(0), digitalCenterX, digitalCenterY + complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    }
                                    else {
                                        //title
                                        resetTextPaint(complicationLongTextPaint, 80, 16);
                                        resizePaintTextSize(longText.get(0), complicationDigitalSize, complicationLongTextPaint);
                                        resizePaintTextSize(longText.get(1), complicationDigitalSize, complicationLongTextPaint);
                                        canvas.drawText(longText.get(0), digitalCenterX, digitalCenterY -complicationLongTextPaint.getTextSize() * 0.3f, complicationLongTextPaint);
                                        canvas.drawText(longText.get(1), digitalCenterX, digitalCenterY +complicationLongTextPaint.getTextSize() * 0.9f, complicationLongTextPaint);
                                    }
                                }
                                else {
                                    //title
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    resizePaintTextSize(longText.get(0), complicationDigitalSize, complicationLongTextPaint);
                                    resizePaintTextSize(longText.get(1), complicationDigitalSize, complicationLongTextPaint);
                                    resizePaintTextSize(longText.get(2), complicationDigitalSize, complicationLongTextPaint);
                                    canvas.drawText(longText.get(0), digitalCenterX, digitalCenterY -complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                    canvas.drawText(longText.get(1), digitalCenterX, digitalCenterY +complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(longText.get(2), digitalCenterX, digitalCenterY +complicationLongTextPaint.getTextSize()*1.4f, complicationLongTextPaint);
                                }
                            }
                        }
                    }

                    else if (compDigitalThree != -1) {
                        // Ranged data draws the same arc, sized from this slot's smaller box.
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(digitalCenterX, digitalCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(digitalCenterX, digitalCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                        }
                        else {
                            canvas.drawBitmap(plateBitmap, digitalCenterX - plateBitmap.getWidth() / 2,
                                    digitalCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(plateColorBitmap, digitalCenterX - plateColorBitmap.getWidth() / 2,
                                    digitalCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                        }


                        // draw range
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            float rangeTotal = 360-20; // full sweep of the background arc
                            // Degrees per unit of range span. A span of 200 gives 1.7 degrees per
                            // unit, so a value at max sweeps the full 340.
                            float granularValue = rangeTotal/rangedMaxValue;
                            float drawValue = compDigitalThree*granularValue;

                            if (!drawAmbient) {
                                canvas.drawArc(digitalCenterX - complicationDigitalSize * 0.45f, digitalCenterY - complicationDigitalSize * 0.45f,
                                        digitalCenterX + complicationDigitalSize * 0.45f, digitalCenterY + complicationDigitalSize * 0.45f,
                                        -80, rangeTotal, false, compRangedValue1Paint);
                            }

                            // draw ranged value arc
                            canvas.drawArc(digitalCenterX - complicationDigitalSize*0.45f, digitalCenterY - complicationDigitalSize*0.45f,
                                    digitalCenterX + complicationDigitalSize*0.45f, digitalCenterY + complicationDigitalSize*0.45f,
                                    -80, drawValue, false, compRangedValue2Paint);

                        }

                        // the icon is fetched again before drawing it
                        if (thirdPartyIcon) {
                            fallbackBitmap = getIcon(Id);
                        }

                        // With an icon, the icon sits above the centre and the first text below
                        // it.
                        if (fallbackBitmap != null) {

                            //scale the icon
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconDigitalSize*0.8f, true);


                            //draw icon
                            canvas.drawBitmap(scaledBitmap, digitalCenterX - scaledBitmap.getWidth() / 2,
                                    digitalCenterY - scaledBitmap.getHeight() * 1.1f, watchBitmapPaint);


                            //title
                            resetTextPaint(complicationTextPaint, 85, 20);
                            resizePaintTextSize(compDigitalOne, complicationDigitalSize*0.5f, complicationTextPaint);
                            canvas.drawText(compDigitalOne, digitalCenterX, digitalCenterY + complicationTextPaint.getTextSize()*1.0f, complicationTextPaint);


                        }



                        else {
                            //title
                            resetTextPaint(complicationTextPaint, 75, 18);
                            resizePaintTextSize(compDigitalOne, complicationDigitalSize*0.5f, complicationTextPaint);
                            canvas.drawText(compDigitalOne, digitalCenterX, digitalCenterY - complicationTextPaint.getTextSize()*0.30f, complicationTextPaint);

                            resetTextPaint(complicationTextPaint, 75, 18);
                            resizePaintTextSize(compDigitalTwo, complicationDigitalSize*0.5f, complicationTextPaint);
                            canvas.drawText(compDigitalTwo, digitalCenterX, digitalCenterY + complicationTextPaint.getTextSize()*0.9f, complicationTextPaint);

                        }

                    }

                    //not a ranged value data
                    else {

                        // Plain text layout, as in the other round slots.
                        if (compDigitalOne.length() >= 1) {
                            if (drawAmbient) {
                                ambientColorTintPaint.setStyle(Paint.Style.FILL);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                                canvas.drawCircle(digitalCenterX, digitalCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                                ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                                ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                                canvas.drawCircle(digitalCenterX, digitalCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                            }
                            else {
                                canvas.drawBitmap(plateBitmap, digitalCenterX - plateBitmap.getWidth() / 2,
                                        digitalCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                                canvas.drawBitmap(plateColorBitmap, digitalCenterX - plateColorBitmap.getWidth() / 2,
                                        digitalCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                            }

                            if (fallbackBitmap != null) {

                                //scale the icon
                                Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconDigitalSize, true);

                                //draw icon
                                canvas.drawBitmap(scaledBitmap, digitalCenterX - scaledBitmap.getWidth() / 2,
                                        digitalCenterY - scaledBitmap.getHeight() * 1.1f, watchBitmapPaint);


                                //title
                                resetTextPaint(complicationTextPaint, 85, 20);
                                resizePaintTextSize(compDigitalOne, complicationDigitalSize, complicationTextPaint);
                                canvas.drawText(compDigitalOne, digitalCenterX, digitalCenterY + complicationTextPaint.getTextSize()*1.0f, complicationTextPaint);

                            }

                            else {
                                //title
                                resetTextPaint(complicationTextPaint, 75, 18);
                                resizePaintTextSize(compDigitalOne, complicationDigitalSize, complicationTextPaint);
                                canvas.drawText(compDigitalOne, digitalCenterX, digitalCenterY - complicationTextPaint.getTextSize()*0.30f, complicationTextPaint);

                                resetTextPaint(complicationTextPaint, 75, 18);
                                resizePaintTextSize(compDigitalTwo, complicationDigitalSize, complicationTextPaint);
                                canvas.drawText(compDigitalTwo, digitalCenterX, digitalCenterY + complicationTextPaint.getTextSize()*0.9f, complicationTextPaint);
                            }
                        }
                    }
                } else {

                    // The built-in digital clock shows by default, because its switch defaults to
                    // true.
                    if (sharedPrefs.getBoolean("isDigitalSwitch", true)) {

                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(digitalCenterX, digitalCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            ambientColorTintPaint.setStyle(Paint.Style.STROKE);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.white));
                            canvas.drawCircle(digitalCenterX, digitalCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);
                        }
                        else {
                            canvas.drawBitmap(plateBitmap, digitalCenterX - plateBitmap.getWidth() / 2,
                                    digitalCenterY - plateBitmap.getHeight() / 2, backgroundBitmapPaint);
                            canvas.drawBitmap(plateColorBitmap, digitalCenterX - plateColorBitmap.getWidth() / 2,
                                    digitalCenterY - plateColorBitmap.getHeight() / 2, highlightColorTintPaint);
                        }


                        // The time is read fresh here rather than taken from onDraw's now, so it
                        // can differ by the time spent drawing earlier layers.
                        long now = System.currentTimeMillis();
                        digitalCalendar.setTimeInMillis(now);
                        date.setTime(now);
                        // The seconds text is built on every frame, even when it is not drawn.
                        String seconds = formatTwoDigitNumber(digitalCalendar.get(Calendar.SECOND));
                        String hour;

                        // In 24-hour mode the hour is zero-padded; for example, 13:05 shows
                        // "13:05".
                        if (sharedPrefs.getBoolean("isArmyTimeSwitch", false)) {
                            hour = formatTwoDigitNumber(digitalCalendar.get(Calendar.HOUR_OF_DAY));
                        } else {
                            // Calendar.HOUR runs 0 to 11 with no padding, so 9:07 shows "9:07".
                            hour = String.valueOf(digitalCalendar.get(Calendar.HOUR));
                            // Hour 0 is shown as 12, so 00:30 reads "12:30" with AM below.
                            if (hour.equals("0")) {
                                hour = "12";
                            }
                        }
                        String minute = formatTwoDigitNumber(digitalCalendar.get(Calendar.MINUTE));
                        String title = hour + ":" + minute;
                        // The font is refitted only when the hour and minute text changes, which
                        // is about once a minute.
                        if (!title.equals(tempDigital)) {
                            // The fit starts from 30 units: a 300 px screen starts at 30 px before
                            // shrinking into the box.
                            resetTextPaint(digitalHourPaint, 200, 30);
                            resizePaintTextSize(title, complicationDigitalSize, digitalHourPaint);
                            tempDigital = title;
                        }
                        // The time is centred on the slot, with 0.36 of the text size added to the
                        // baseline.
                        canvas.drawText(title, digitalCenterX, digitalCenterY + digitalHourPaint.getTextSize() * 0.36f, digitalHourPaint);
                        // The seconds sit above the time, and only in interactive, non-widget
                        // drawing.
                        if (!sharedPrefs.getBoolean("inAmbientMode", false) && !isWidget) {
                            canvas.drawText(seconds, digitalCenterX, digitalCenterY - digitalSecondsPaint.getTextSize() * 0.90f, digitalSecondsPaint);
                        }
                        if (!sharedPrefs.getBoolean("isArmyTimeSwitch", false)) {
                            // AM or PM sits below the time, 1.9 text heights down, and only in
                            // 12-hour mode.
                            canvas.drawText(getAmPmString(digitalCalendar.get(Calendar.AM_PM)), digitalCenterX, digitalCenterY + digitalAmPmPaint.getTextSize() * 1.9f, digitalAmPmPaint);
                        }
                    }
                }
                break;
        }
    }

    //set the text scrolling text strings
    private ArrayList<String> setLongText(String longText) {

        // Greedy word wrap into three lines of at most nine characters. Words are split on single
        // spaces.
        final String delims = " ";
        final int NUMBER_OF_LINES = 3;
        // A first word longer than nine characters is still taken whole, so a line can exceed the
        // limit.
        final int MAX_CHARACTERS_PER_LINE = 9;

        //split the text into words
        ArrayList<String> words = new ArrayList<>(Arrays.asList(longText.split(delims)));

        //array list that contains the words format as needed for the longText ticker
        ArrayList<String> ret = new ArrayList<>();

        // Empty input returns an empty list. Any other input always gives exactly three entries,
        // with unused lines as empty strings.
        if(longText.length() >= 1) {

            //loop through for the needed ticker Number of lines to try and fill them in
            for(int j = 0; j < NUMBER_OF_LINES ; j++) {

                //this is the string that will take the words that fit inside of one line
                StringBuilder sb = new StringBuilder();
                // Records the indexes of the words placed on this line so they can be removed
                // afterwards.
                ArrayList<Integer> wordTracker = new ArrayList<>();


                if (words.size() >= 1) {
                    //once a word does not fit inside of a line, no further words are added to it
                    boolean isFit = true;
                    int i = 0;
                    //loop over the words
                    while (i < words.size()) {

                        // The first remaining word always starts the line.
                        if(sb.length() == 0){
                            sb.append(words.get(i));
                            wordTracker.add(i);
                        }
                        //if word does not go over length, and isFit is true
                        else if(sb.length() + 1 + words.get(i).length() <= MAX_CHARACTERS_PER_LINE && isFit){
                            // A word is added while the line plus one space plus the word stays
                            // within nine characters. Once a word fails, isFit blocks all later
                            // words, so word order is kept.
                            sb.append(" ").append(words.get(i));
                            wordTracker.add(i);
                        }
                        //if word does go over length or isFit is false
                        else{
                            //set isFit to false, this triggers when word does not fit on a line
                            isFit = false;
                        }
                        // Words after the first misfit are visited but skipped. For example,
                        // "Partly cloudy skies today" gives "Partly", "cloudy" and "skies", and
                        // "today" is dropped.
                        i++;
                    }


                    //remove the words so then you continue with the next line
                    if(wordTracker.size() >= 1) {
                        // Removing from the highest index down keeps the lower indexes valid. For
                        // example, indexes [0, 1] remove 1 first and then 0.
                        Collections.reverse(wordTracker);
                        for (Integer anWordTracker : wordTracker) {
                            // The cast to int selects remove by position, not remove by value.
                            words.remove((int) anWordTracker);
                        }
                    }

                }
                //add the line to the returned array list
                if(sb.length() >= 1) {
                    // An empty line still adds an empty string, so callers always see three
                    // entries.
                    ret.add(sb.toString());
                }
                else{
                    ret.add("");
                }

            }
        }

        return ret;
    }

    //set the shown string of the ticker each updateTicker
    private String getTickerText(String input, int startLetter, int displayLength){

        //if the input length is greater than the viewWindow only then bother changing it
        if(input.length() > displayLength) {
            // Input no longer than the window is returned as is.
            try {
                // The window ends at startLetter plus displayLength, or at the end of the text if
                // that comes first.
                int displayEnd = startLetter + displayLength;

                //set the input to see who much is displayed per tick
                if (displayEnd < input.length()) {
                    input = input.substring(startLetter, displayEnd);
                } else {
                    // Near the end the window shortens. For example, "Steps walked" with start 8
                    // and length 6 gives "lked".
                    input = input.substring(startLetter, input.length());
                }
            }
            catch(ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
            catch(StringIndexOutOfBoundsException e){
                e.printStackTrace();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        // If startLetter is past the end, the exception is logged and the whole input comes back.
        return input;


    }

    //set the start character each update tick of the ticker; other types keep it unchanged
    private int setStartCharacter(String input, int startLetter, int innerType){

        // The start advances only when the refresh counter is 0, which happens on one frame in
        // five.
        if(innerType == 0){
            // It counts up to the last index and then wraps to 0. For a 12-character text it runs
            // 0 to 11, then 0 again.
            if(startLetter < input.length()-1){
                startLetter++;
            }
            else{
                //wrap around to the beginning
                startLetter = 0;
            }
        }



        // Other counter values return the start unchanged.
        return startLetter;
    }




    /**
     * Complications are hidden only in ambient mode with the complications switch off. Interactive
     * drawing always shows them.
     */
    private boolean drawComps(){
        return (
                !sharedPrefs.getBoolean("inAmbientMode", false) ||
                        sharedPrefs.getBoolean("isDrawCompsSwitch", true)
        );

    }

    /**
     * Draws every slot in a fixed order: digital, date, watch, phone, weather, step. Later slots
     * paint over earlier ones where they overlap.
     */
    private void drawDigital(Canvas canvas, long elapsedSeconds){


        drawComplications(COMPLICATION_DIGITAL, null, null, null, canvas);
        drawComplications(COMPLICATION_DATE, null, null, null, canvas);
        drawComplications(COMPLICATION_WATCH, null, null, null, canvas);
        drawComplications(COMPLICATION_PHONE, null, null, null, canvas);
        drawComplications(COMPLICATION_WEATHER, null, null, null, canvas);
        drawComplications(COMPLICATION_STEP, null, null, null, canvas);

    }

    private void drawAnalog(Canvas canvas, Time time){

        // Reads the clock again instead of using the time argument, so the hands use the latest
        // moment.
        long currentTimeMillis = System.currentTimeMillis();

        analogCalendar.setTimeInMillis(currentTimeMillis);

        // Adds milliseconds as a fraction of a second for the smooth sweep.
        final float smoothSeconds =
                analogCalendar.get(Calendar.SECOND) + analogCalendar.get(Calendar.MILLISECOND) / 1000f;
        // Smooth mode gives 6 degrees per second including the fraction, so 12.5 s gives 75
        // degrees. Ticking mode uses whole seconds, so 12 gives 72.
        final float secondsRotation = (
                sharedPrefs.getBoolean("isSmoothSwitch", false) ?
                        smoothSeconds * (360 / 60):
                        analogCalendar.get(Calendar.SECOND) * 6
        );

        //draw the analog clock
        if(sharedPrefs.getBoolean("isAnalogSwitch", true)){
            // The analog hands are drawn unless their switch is off.
            int hourRot = analogCalendar.get(Calendar.HOUR);
            int minuteRot = analogCalendar.get(Calendar.MINUTE);
            // The hour angle is 30 degrees per hour plus half a degree per minute, truncated to
            // whole degrees. For example, 3:30 gives 105.
            int hour = (int) ((30 * hourRot) + (minuteRot * 0.5f));
            // The minute angle is 6 degrees per minute, so 30 minutes gives 180.
            int minute = minuteRot * 6;
            //draw hands for AMBIENT MODE
            if(sharedPrefs.getBoolean("inAmbientMode", false)) {
                if (sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {
                   // Outline mode in ambient gets the thin outline hands; the other modes keep the
                   // full hands.
                   analogAmbient(canvas, hour, minute);
                } else {
                    analogNonAmbient(canvas, hour, minute, secondsRotation);
                }
            }

            //not in ambient mode
            else{
                //always display ambient instead of normal mode
                if (sharedPrefs.getBoolean("isAlwaysAmbient", false)) {
                    //always display ambient mode
                    if (sharedPrefs.getInt("screenMode", 0) == OUTLINE_MODE) {
                        // Always-ambient with outline mode uses the outline hands even while
                        // interactive.
                        analogAmbient(canvas, hour, minute);
                    }
                    else{
                        analogNonAmbient(canvas, hour, minute, secondsRotation);
                    }
                }
                else{
                    // Normal interactive drawing always uses the full hands.
                    analogNonAmbient(canvas, hour, minute, secondsRotation);
                }
            }
        }
    }

    /**
     * Draws only the hour and minute outline hands and a hub, with no second hand and no shadows.
     */
    private void analogAmbient(Canvas canvas, int hour, int minute){

        //draw the hour bitmap
        handHourMatrix.reset();
        // The pivot is the bottom centre of the hand bitmap. The matrix uses the normal hand's
        // size, so the ambient bitmap must have the same size to line up.
        handHourMatrix.setRotate(
                hour,
                (hourHandBitmap.getWidth())/2,
                (hourHandBitmap.getHeight())*(1f));
        // After rotating, the bitmap moves so its pivot lands on the dial centre.
        handHourMatrix.postTranslate(mCenterX - hourHandBitmap.getWidth()/2,
                mCenterY - (hourHandBitmap.getHeight())*(1f));
        // The ambient filter multiplies the outline hand's pixels by the ambient colour.
        canvas.drawBitmap(
                hourHandAmbientBitmap,
                handHourMatrix, ambientColorTintPaint);

        //draw the minute hand
        handMinuteMatrix.reset();
        handMinuteMatrix.setRotate(
                minute,
                (minuteHandBitmap.getWidth())/2,
                (minuteHandBitmap.getHeight())*(1f));
        handMinuteMatrix.postTranslate(mCenterX - minuteHandBitmap.getWidth()/2,
                mCenterY - (minuteHandBitmap.getHeight())*(1f));
        canvas.drawBitmap(
                minuteHandAmbientBitmap,
                handMinuteMatrix, ambientColorTintPaint);

        // The hub radius is 6% of the dial radius; for example, 12 px on a 400 px canvas.
        ambientCirclePaint.setStyle(Paint.Style.FILL);
        ambientCirclePaint.setColor(context.getResources().getColor(R.color.black));
        canvas.drawCircle(
                canvas.getWidth()/2,
                canvas.getHeight()/2,
                ((canvas.getWidth()/2) * 0.06f),
                ambientCirclePaint);
        // The white hub outline becomes the ambient colour through the filter, matching the
        // ambient ring.
        ambientCirclePaint.setStyle(Paint.Style.STROKE);
        ambientCirclePaint.setColor(context.getResources().getColor(R.color.white));
        canvas.drawCircle(
                canvas.getWidth()/2,
                canvas.getHeight()/2,
                ((canvas.getWidth()/2) * 0.06f),
                ambientCirclePaint);
    }
    /**
     * Draws each hand's shadow first and then the hand over it, then the second hand, then the
     * centre cap on top of all hand pivots.
     */
    private void analogNonAmbient(Canvas canvas, int hour, int minute, float secondsRotation){

        //draw the shadow hour hand
        handHourMatrixShadow.reset();
        // Hand and shadow matrices are reset together, so both start from identity on every frame.
        handHourMatrix.reset();
        handHourMatrixShadow.setRotate(
                hour,
                (hourHandShadowBitmap.getWidth())/2,
                (hourHandShadowBitmap.getHeight())*(1f));
        handHourMatrix.setRotate(
                hour,
                (hourHandBitmap.getWidth())/2,
                (hourHandBitmap.getHeight())*(1f));
        // The shadow shares the hand's rotation but is moved down and right by the scale-based
        // offsets.
        handHourMatrixShadow.postTranslate(
                mCenterX - hourHandShadowBitmap.getWidth()/2 + hourShadowX,
                mCenterY - (hourHandShadowBitmap.getHeight())*(1f) + hourShadowY);
        handHourMatrix.postTranslate(mCenterX - hourHandBitmap.getWidth()/2,
                mCenterY - (hourHandBitmap.getHeight())*(1f));
        // Shadows use clockHandBitmapPaint, which holds no filter in the full and grey themes.
        canvas.drawBitmap(hourHandShadowBitmap, handHourMatrixShadow, clockHandBitmapPaint);
        // The hour hand is tinted by the hours colour through MULTIPLY.
        canvas.drawBitmap(hourHandBitmap, handHourMatrix, colorHoursTintBitmapPaint);

        //draw the minute hand
        handMinuteMatrixShadow.reset();
        handMinuteMatrix.reset();
        handMinuteMatrixShadow.setRotate(
                minute,
                (minuteHandShadowBitmap.getWidth())/2,
                (minuteHandShadowBitmap.getHeight())*(1f));
        handMinuteMatrix.setRotate(
                minute,
                (minuteHandBitmap.getWidth())/2,
                (minuteHandBitmap.getHeight())*(1f));
        handMinuteMatrixShadow.postTranslate(
                mCenterX - minuteHandShadowBitmap.getWidth()/2 + minuteShadowX,
                mCenterY - (minuteHandShadowBitmap.getHeight())*(1f) + minuteShadowY);
        handMinuteMatrix.postTranslate(mCenterX - minuteHandBitmap.getWidth()/2,
                mCenterY - (minuteHandBitmap.getHeight())*(1f));
        // The minute shadow and minute hand follow the same pattern as the hour pair.
        canvas.drawBitmap(minuteHandShadowBitmap, handMinuteMatrixShadow, clockHandBitmapPaint);
        canvas.drawBitmap(minuteHandBitmap, handMinuteMatrix, colorMinutesTintBitmapPaint);

        //draw the second hand
        if (!sharedPrefs.getBoolean("inAmbientMode", false) && !isWidget) {
            // The second hand is skipped in ambient mode and in widget output, which is not
            // refreshed every second.
            handSecondMatrixShadow.reset();
            handSecondMatrix.reset();
            handSecondMatrixShadow.setRotate(
                    secondsRotation,
                    (secondHandShadowBitmap.getWidth()) / 2,
                    (secondHandShadowBitmap.getHeight()) * (1f));
            handSecondMatrix.setRotate(
                    secondsRotation,
                    (secondHandBitmap.getWidth()) / 2,
                    (secondHandBitmap.getHeight()) * (1f));
            // The shadow's x comes from the shadow bitmap and its y from the hand bitmap, so both
            // images need equal sizes for the pivot to stay centred.
            handSecondMatrixShadow.postTranslate(
                    mCenterX - secondHandShadowBitmap.getWidth() / 2 + secondShadowX,
                    mCenterY - (secondHandBitmap.getHeight()) * (1f) + secondShadowY);

            // The hand's x also uses the shadow bitmap's width, which relies on the same
            // equal-size rule.
            handSecondMatrix.postTranslate(mCenterX - secondHandShadowBitmap.getWidth() / 2,
                    mCenterY - (secondHandBitmap.getHeight()) * (1f));

            // Layer order for the second hand: shadow, then the untinted hand, then the colour
            // layer tinted by the seconds colour.
            canvas.drawBitmap(secondHandShadowBitmap, handSecondMatrixShadow, clockHandBitmapPaint);
            canvas.drawBitmap(secondHandBitmap, handSecondMatrix, backgroundBitmapPaint);
            canvas.drawBitmap(secondHandColorBitmap, handSecondMatrix, colorSecondsTintBitmapPaint);

        }

        //draw the center bitmap
        canvas.drawBitmap(
                centerBitmap,
                mCenterX - centerBitmap.getWidth()/2,
                mCenterY - centerBitmap.getHeight()/2,
                backgroundBitmapPaint);

        //draw the center color
        canvas.drawBitmap(
                centerColorBitmap,
                mCenterX - centerColorBitmap.getWidth()/2,
                mCenterY - centerColorBitmap.getHeight()/2,
                highlightColorTintPaint);
    }

    private void drawNumbers(Canvas canvas){
        // In ambient mode, numbers show only outside outline mode and only when their switch is
        // on.
        if(sharedPrefs.getBoolean("inAmbientMode", false)){
            //in ambient mode draw the numbers only when the screen mode is not 0 and numbers are switched on
            if (sharedPrefs.getInt("screenMode", 0) != OUTLINE_MODE) {
                // The numbers are centred on the canvas and tinted by the number colour.
                if(sharedPrefs.getBoolean("isNumbersSwitch", true)) {
                    //draw the numbers
                    canvas.drawBitmap(
                            numbersBitmap,
                            (canvas.getWidth() / 2) - (numbersBitmap.getWidth() / 2),
                            (canvas.getHeight() / 2) - (numbersBitmap.getHeight() / 2),
                            numbersBitmapPaint);
                }
            }
        }
        //if not in ambient draw the numbers
        else{
            //draw if isNumbers is checked
            if(sharedPrefs.getBoolean("isNumbersSwitch", true)){
                //draw the numbers
                canvas.drawBitmap(
                        numbersBitmap,
                        (canvas.getWidth() / 2) - (numbersBitmap.getWidth() / 2),
                        (canvas.getHeight() / 2) - (numbersBitmap.getHeight() / 2),
                        numbersBitmapPaint);
            }
        }

    }

    /**
     * Runs the heavy setup off the main thread, then starts drawing from onPostExecute.
     */
    private class SetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Same order as createWatchWidget. Any failure is only logged, setup may stop part
            // way, and onPostExecute still runs.
            try {
                setupEverything();
                scaleAllImages();
                setPaintTextSizes();
            } catch (OutOfMemoryError outofmemory) {
                // Logging the error and carrying on means a failed setup reaches onPostExecute
                // anyway.
                Log.d(TAG, "OutOfMemoryError");
                outofmemory.printStackTrace();
            } catch (Exception e) {
                Log.d(TAG, "Exception");
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void param){
            // Registers the time-zone receiver and sets the ready flag before the first draw.
            onVisibilityChanged(true);
            // Marks setup as finished in preferences, matching the flag cleared at the start of
            // setupEverything.
            prefEditor.putBoolean("drawWatchfaceSetup", true).commit();
            if(!isWidget) {
                // The handler is created here, in onPostExecute, so its loop runs on the thread
                // that delivers onPostExecute.
                mHandler = new Handler();
                refreshWatchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        onDraw();
                        // Reposts itself after the preferred delay, so drawing continues until
                        // endWatchRefresh removes it.
                        mHandler.postDelayed(this, sharedPrefs.getInt("updateTime", 30));
                    }
                };
            }
            // Restores any user-selected zones, which onVisibilityChanged just reset to the device
            // default on the analog calendar.
            setTimeZones();

            // The first run of the runnable below draws again straight away, so the face is drawn
            // twice at start.
            onDraw();

            // In widget mode the runnable stays null and no loop starts.
            if(refreshWatchRunnable != null) {
                refreshWatchRunnable.run();
            }


        }
    }

    public void onVisibilityChanged(boolean visible){

        // Visible registers the receiver for non-widget use and refreshes formatters. Hidden
        // unregisters it.
        if(visible){
            if(!isWidget) {
                registerReceiver();
            }

            // This overrides any chosen analog zone until setTimeZones runs again.
            analogCalendar.setTimeZone(TimeZone.getDefault());
            initFormats();
        }
        else{
            if(!isWidget) {
                unregisterReceiver();
            }
        }

        // The ready flag is set whether visible or not, so a hidden call also enables drawing.
        isWatchfaceReady = true;
    }

    private void initFormats(){
        // Both formatters share digitalCalendar, so they follow the digital zone. "d" gives the
        // day of the month without padding.
        dayOfWeekFormat = new SimpleDateFormat("EEEE MMM, d", Locale.getDefault());
        dayOfWeekFormat.setCalendar(digitalCalendar);
        dateFormat = new SimpleDateFormat("d", Locale.getDefault());
        dateFormat.setCalendar(digitalCalendar);
    }
    /**
     * Marks steps as not yet requested after each connection.
     */
    @Override  // GoogleApiClient.ConnectionCallbacks
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "connected GoogleAPI");
        stepsRequested = false;
    }
    @Override  // GoogleApiClient.ConnectionCallbacks
    public void onConnectionSuspended(int cause) {
        Log.e(TAG, "suspended GoogleAPI");
    }

    @Override  // GoogleApiClient.OnConnectionFailedListener
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, "connectionFailed GoogleAPI");
    }


    public boolean isWatchfaceReady(){
        return isWatchfaceReady;
    }
    
    /**
     * Picks the Celsius or Fahrenheit integer set by setWeather and stores the result under
     * "temp". Celsius is the default.
     */
    public void setTemp(){

        if(sharedPrefs.getBoolean("isCelciusRadio", true)) {
            currentTemp = tempInCelcius + "°";
            prefEditor.putString("temp", currentTemp).commit();
        }
        else{
            currentTemp = tempInFahrenheit + "°";
            prefEditor.putString("temp", currentTemp).commit();
        }
    }


    /**
     * Builds a new DateFormatter on every call from the line count, the "dateFormat" preference
     * (default 2) and the abbreviation flag.
     */
    public void setDateStrings(){
        DateFormatter dateFormatter = new DateFormatter(
                dateLines,
                sharedPrefs.getInt("dateFormat", 2),
                isAbrev
        );
        String[] dateStringArray = dateFormatter.getDateStringArray();

        // A null first entry leaves the previous date text in place.
        if(dateStringArray[0] != null) {
            dateString1 = dateStringArray[0];
        }


    }

    /**
     * Converts the stored temperature, treated as Fahrenheit, and rebuilds the condition icon.
     * drawClock stays false while the icon is replaced.
     */
    public void setWeather(){
        drawClock = false;

        // The same stored value feeds both units, so the Celsius number comes only from the
        // conversion.
        tempInCelcius = ConverterUtil.convertFahrenheitToCelsius(
                pelteraData.getInt("currentTemp", 0)
        );
        tempInFahrenheit = pelteraData.getInt("currentTemp", 0);
        setTemp();

        // The icon is scaled by the image scale like every other drawable. A condition of -1 is
        // used when none is stored.
        weatherIconBitmap = (
                scaleImage(
                        WeatherIcons.getWeatherIcon(
                                pelteraData.getInt("weatherCondition", -1),
                                context),
                        screenWidth,
                        false)
        );

        // Allows drawing again once the new icon is ready.
        drawClock = true;

    }
    /**
     * Sends the update message after the preferred delay. It does nothing without a handler, which
     * is the case in widget mode.
     */
    public void updateSeconds(){

        if(mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, sharedPrefs.getInt("updateTime", 30));
        }
    }

    //used to set both the analogCalendar and the digitalCalendar to the different timezones
    public void setTimeZones(){

        //set the analogTimeZone
        if(!sharedPrefs.getString("analogTimeZoneSelectedId", "default").equals("default")){
            // A stored zone id is passed to TimeZone.getTimeZone; an id that Java does not know
            // resolves to GMT.
            analogCalendar.setTimeZone(TimeZone.getTimeZone(
                    sharedPrefs.getString("analogTimeZoneSelectedId", "default")
            ));
        }
        else{
            // The value "default", or no stored value, follows the device zone.
            analogCalendar.setTimeZone(TimeZone.getDefault());
        }

        //set the digitalTimeZone
        if(!sharedPrefs.getString("digitalTimeZoneSelectedId", "default").equals("default")){
            // The digital calendar is set the same way, from its own key, independent of the
            // analog one.
            digitalCalendar.setTimeZone(TimeZone.getTimeZone(
                    sharedPrefs.getString("digitalTimeZoneSelectedId", "default")
            ));
        }
        else{
            digitalCalendar.setTimeZone(TimeZone.getDefault());
        }

    }

    /**
     * Removes every pending run of the refresh runnable, which stops all repeating chains at once.
     */
    public void endWatchRefresh(){
        if(mHandler != null){
            mHandler.removeCallbacks(refreshWatchRunnable);
        }
    }

    public boolean isWidget(){
        return isWidget;
    }

    /**
     * Takes effect on the next draw. The stroke widths chosen from this flag change only on the
     * next setupEverything call.
     */
    public void setWidget(boolean state){
        isWidget = state;
    }

    public boolean isLiveWallpaper(){
        return isLiveWallpaper;
    }

    /**
     * The flag only decides whether onDraw updates the ImageView.
     */
    public void setLiveWallpaper(boolean state){
        isLiveWallpaper = state;
    }

    /**
     * Listens only for time-zone changes, and only once thanks to the flag.
     */
    public void registerReceiver(){
        if(!digitalTimeReceiverRegistered){
            context.registerReceiver(digitalTimeReceiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
            digitalTimeReceiverRegistered = true;
        }
    }

    /**
     * Skips the call when nothing is registered.
     */
    public void unregisterReceiver(){
        if(digitalTimeReceiverRegistered){
            context.unregisterReceiver(digitalTimeReceiver);
            digitalTimeReceiverRegistered = false;
        }
    }

    /**
     * Null bitmaps are skipped.
     */
    private void recycleBitmap(Bitmap bitmap){
        if(bitmap != null){
            bitmap.recycle();
        }
    }
    /**
     * After this call the listed bitmaps must not be drawn until scaleAllImages or
     * setupWidgetImage replaces them. palletBitmap, canvasMaskBitmap and widgetBitmap are not
     * recycled here.
     */
    public void recycleAllBitmaps(){
        Log.d(TAG, "recycleAllBitmaps()");

        recycleBitmap(backgroundBitmap);
        recycleBitmap(background2Bitmap);
        recycleBitmap(numbersBitmap);
        recycleBitmap(hourHandBitmap);
        recycleBitmap(hourHandAmbientBitmap);
        recycleBitmap(hourHandShadowBitmap);
        recycleBitmap(minuteHandBitmap);
        recycleBitmap(minuteHandAmbientBitmap);
        recycleBitmap(minuteHandShadowBitmap);
        recycleBitmap(secondHandBitmap);
        recycleBitmap(secondHandColorBitmap);
        recycleBitmap(secondHandShadowBitmap);
        recycleBitmap(centerBitmap);
        recycleBitmap(centerColorBitmap);
        recycleBitmap(plateBitmap);
        recycleBitmap(plateColorBitmap);
        recycleBitmap(datePlateBitmap);
        recycleBitmap(dateColorPlateBitmap);
        recycleBitmap(dateAmbientPlateBitmap);
        recycleBitmap(stepPlateBitmap);
        recycleBitmap(stepColorPlateBitmap);
        recycleBitmap(stepAmbientPlateBitmap);
        recycleBitmap(emptyWatch);
        recycleBitmap(watchIconBitmap);
        recycleBitmap(phoneIconBitmap);
        recycleBitmap(weatherIconBitmap);
        recycleBitmap(stepCounterBitmap);
    }

    /**
     * Returns the lower of the two values; on a tie, the first.
     */
    private int smaller(int int1, int int2){
        int ret = 0;
        if(int1 > int2){
            ret = int2;
        }
        else{
            ret = int1;
        }
        return ret;
    }

    /**
     * Cycles the counter through 0, 1, 2, 3, 4 and back to 0, a period of five frames for the
     * ticker.
     */
    private int updateLongTextRefresh(int state){
        if(state <= 3){
            state++;
        }
        else{
            state = 0;
        }
        return state;

    }
}
