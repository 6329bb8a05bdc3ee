package com.peltera.watchface.brushedwood.watchface;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.Time;
import android.widget.ImageView;
import android.widget.RemoteViews;
import com.peltera.watchface.brushedwood.utils.PelteraData;
import com.peltera.watchface.brushedwood.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataRequest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Renders the watch face into an ImageView or an app widget and receives Google API client
 * connection callbacks. The constructor only stores its arguments; createWatch or
 * createWatchWidget must run before anything is drawn.
 */
public class DrawWatchFace implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Color slot indices, numbered 0 to 17 without gaps. Keep them unique so each slot still
     * selects exactly one color.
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
     * Complication kind ids, numbered 0 to 5.
     */
    public static final int COMPLICATION_DIGITAL = 0;
    public static final int COMPLICATION_DATE = 1;
    public static final int COMPLICATION_WATCH = 2;
    public static final int COMPLICATION_PHONE = 3;
    public static final int COMPLICATION_WEATHER = 4;
    public static final int COMPLICATION_STEP = 5;

    private static final int MSG_UPDATE_TIME = 0; // digital update
    /**
     * 1000 ms is one digital refresh per second.
     */
    private static final long DIGITAL_NORMAL_UPDATE_RATE_MS = 1000L;

    private int screenMode;
    private int screenSize;
    private boolean isRound;

    // Settings
    private boolean isWidget;
    private boolean drawAmbient;
    private boolean drawClock;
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
    protected Time time;
    private DateFormat dateFormat;
    private SimpleDateFormat dayOfWeekFormat;

    private Typeface DIGITAL_NORMAL_TYPEFACE;

    private Paint backgroundBitmapPaint;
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

    private Paint ambientCirclePaint;
    private Paint ambientCircleCenterPaint;

    private Paint watchBitmapPaint;
    private Paint watchBatteryTextPaint;
    private Paint phoneBitmapPaint;
    private Paint phoneBatteryTextPaint;
    private Paint weatherBitmapPaint;
    private Paint weatherTextPaint;
    private Paint stepTextPaint;

    private Paint tickPaint;

    private Paint background1ColorTintPaint;
    private Paint background2ColorTintPaint;
    private Paint ambientColorTintPaint;
    private Paint highlightColorTintPaint;
    private Paint highlight2ColorTintPaint;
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
    private Calendar analogCalendar;
    private boolean digital_mLowBitAmbient;
    static final String DIGITAL_COLON_STRING = ":";

    // user preference variables
    private boolean digitalMute;
    private PelteraData pelteraData;

    // Values to modify showing in ambient mode
    static final int DIGITAL_NORMAL_ALPHA = 255;
    /**
     * Both alphas are 255, so text in mute mode is drawn at the same full opacity as normal text.
     */
    static final int DIGITAL_MUTE_ALPHA = 255;

    private String digital_mPmString;
    private String digital_mAmString;

    /**
     * One interactive update per second, matching DIGITAL_NORMAL_UPDATE_RATE_MS.
     */
    private long digital_mInteractiveUpdateRateMs = 1000L;

    private int screenHeight, screenWidth;
    private float scale;

    private ImageView imageView;
    private Canvas canvas;
    private float mCenterX, mCenterY;

    private Handler mHandler;

    private boolean isWatchfaceReady = false;

    // BITMAPS ============================================
    private Bitmap backgroundBitmap;
    private Bitmap palletBitmap;
    private Bitmap widgetBitmap;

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

    private boolean isLiveWallpaper = false;

    /**
     * Screen mode values that screenMode is compared against.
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

    private float hourShadowX;
    private float hourShadowY;
    private float minuteShadowX;
    private float minuteShadowY;
    private float secondShadowX;
    private float secondShadowY;

    private Matrix handHourMatrix = new Matrix();
    private Matrix handMinuteMatrix = new Matrix();
    private Matrix handSecondMatrix = new Matrix();

    private Matrix handSecondAnimationMatrix = new Matrix();

    private Matrix handHourMatrixShadow = new Matrix();
    private Matrix handMinuteMatrixShadow = new Matrix();
    private Matrix handSecondMatrixShadow = new Matrix();

    private int backgroundRotateDegree;
    private int weatherCondition;

    /**
     * Stored settings are looked up by this name, so changing it leaves previously saved values
     * unreachable.
     */
    private final String SHARED_PREF_NAME = "BrushedWood_Prefs";

    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefEditor;

    public float watchCenterX, watchCenterY, phoneCenterX, phoneCenterY, weatherCenterX, weatherCenterY, stepCenterX, stepCenterY, dateCenterX, dateCenterY, digitalCenterX, digitalCenterY;

    private String steps;
    private boolean stepsRequested;
    private int stepsTotal = 0;
    /**
     * Shown until a temperature arrives. It is a dash followed by a degree sign.
     */
    private String currentTemp = "-\u00b0";
    private int tempInFahrenheit, tempInCelcius;
    private boolean isAbrev = false; // abreviate date

    private int dateLines = 1;

    /**
     * Keeps context because the receiver, setup and the widget path all read it later.
     */
    public DrawWatchFace(Context context, ImageView iv, boolean wdg, int screenSize){
        this.context = context;
        imageView = iv;
        isWidget = wdg;
        this.screenSize = screenSize;

    }


    /**
     * Runs the whole setup synchronously on the calling thread. The order matters: images are
     * scaled after setup, and text sizes are set after that. By the time the preference reads
     * below run, setupEverything must have set sharedPrefs and prefEditor.
     */
    public synchronized void createWatchWidget(){
        setupEverything();
        scaleAllImages();
        setPaintTextSizes();
        onVisibilityChanged(true);

        // ask the service to refresh while the phone battery still reads the default value
        String phoneBattery = sharedPrefs.getString("phoneBattery", "100%");
        if (phoneBattery.equals("100%")) Utils.refreshServiceAction(context, "Start");
        // commit writes synchronously, so the setup flag is stored before the first onDraw.
        prefEditor.putBoolean("drawWatchfaceSetup", true).commit();

        onDraw();
    }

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

    private String tempDigital = "";
    private String tempDate = "";
    private String tempSteps = "";

    /**
     * Returns at once and does the setup on the AsyncTask thread pool. The synchronized modifier
     * only covers submitting the task, not the setup work. Two calls in a row can therefore run
     * two setups in parallel.
     */
    public synchronized void createWatch(){
        new SetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Tracks registration state, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    boolean digitalTimeReceiverRegistered = false;
    /**
     * Refreshes zones and formats when the broadcast arrives. A calendar moves to the device zone
     * only while its preference is still "default"; a zone the user picked explicitly is left
     * unchanged.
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

            // Only a broadcast that carries a zone id changes the zone of time. Without one, time
            // keeps its current zone.
            if (intent.getStringExtra("time-zone") != null){
                time.clear(intent.getStringExtra("time-zone"));
            }

            // clear resets every field of time, so it has to be set to the current moment again
            // before any formatting.
            time.setToNow();

            // Formats are rebuilt last so they use the updated zones.
            initFormats();
        }
    };


    // ------------- DIGITAL UPDATE TIMER -------------- //

    private Runnable refreshWatchRunnable;

    /**
     * Posts refreshWatchRunnable once. If mHandler has not been created, nothing happens. The
     * delay is the "updateTime" preference in milliseconds, 30 ms when that preference is unset,
     * and sharedPrefs must already be set.
     */
    public void start() {
        if (mHandler != null) {
            mHandler.postDelayed(refreshWatchRunnable, sharedPrefs.getInt("updateTime", 30));
        }
    }

    private Context context;

    private int messageIncrement = 0;
}
