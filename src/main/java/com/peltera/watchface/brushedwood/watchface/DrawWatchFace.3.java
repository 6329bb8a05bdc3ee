package com.peltera.watchface.brushedwood.watchface;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.peltera.watchface.brushedwood.R;
import com.peltera.watchface.brushedwood.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.Calendar;

/**
 * Renders the brushed wood watch face onto a shared canvas. The same object also serves widget and
 * live wallpaper modes, and it receives GoogleApiClient connection and failure callbacks.
 */
public class DrawWatchFace implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private Context context;
    private Calendar analogCalendar;

    private ImageView imageView;

    /**
     * False while scaleAllImages rebuilds the bitmaps. During that time onDraw paints only a plain
     * background circle and none of the half-built images.
     */
    private boolean drawClock;
    private boolean isWidget;
    private boolean isLiveWallpaper;
    private boolean isWatchfaceReady;

    private int screenSize;
    private int screenWidth;
    private int screenHeight;

    /**
     * Ratio of screen width to the mask image's width. Every scaled bitmap and every hand shadow
     * offset is multiplied by it, so it must be set before any of them.
     */
    private float scale;
    private float mCenterX;
    private float mCenterY;
    private float hourShadowX;
    private float hourShadowY;
    private float minuteShadowX;
    private float minuteShadowY;
    private float secondShadowX;
    private float secondShadowY;

    private String tempDigital;
    private String tempDate;
    private String tempSteps;

    protected Time time;

    // SharedPrefs
    private SharedPreferences sharedPrefs;

    // Canvas object
    private Canvas canvas;

    // Bitmaps we use
    private Bitmap watchIconBitmap;
    private Bitmap phoneIconBitmap;
    private Bitmap stepCounterBitmap;

    private Bitmap backgroundBitmap;
    private Bitmap background2Bitmap;
    private Bitmap numbersBitmap;
    private Bitmap hourHandBitmap;
    private Bitmap hourHandAmbientBitmap;
    private Bitmap hourHandShadowBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap minuteHandAmbientBitmap;
    private Bitmap minuteHandShadowBitmap;
    private Bitmap secondHandBitmap;
    private Bitmap secondHandColorBitmap;
    private Bitmap secondHandShadowBitmap;
    private Bitmap centerBitmap;
    private Bitmap centerColorBitmap;
    private Bitmap plateBitmap;
    private Bitmap plateColorBitmap;
    private Bitmap datePlateBitmap;
    private Bitmap dateColorPlateBitmap;
    private Bitmap dateAmbientPlateBitmap;
    private Bitmap stepPlateBitmap;
    private Bitmap stepColorPlateBitmap;
    private Bitmap stepAmbientPlateBitmap;
    private Bitmap widgetBitmap;
    private Bitmap canvasMaskBitmap;
    private Bitmap emptyWatch;
    private Bitmap palletBitmap;

    // Date and Time related variables
    private String digital_mAmString;
    private String digital_mPmString;
    private Typeface DIGITAL_NORMAL_TYPEFACE;

    // Paints
    private Paint backgroundPaint;
    private Paint tickPaint;
    private Paint datePaint;
    private Paint watchBatteryTextPaint;
    private Paint phoneBatteryTextPaint;
    private Paint digitalHourPaint;
    private Paint digitalMinutePaint;
    private Paint digitalAmPmPaint;
    private Paint digitalSecondsPaint;
    private Paint digitalColonPaint;
    private Paint stepTextPaint;
    private Paint complicationTextPaint;
    private Paint complication2TextPaint;
    private Paint complicationLongTextPaint;
    private Paint complication2LongTextPaint;
    private Paint weatherTextPaint;
    private Paint phoneBitmapPaint;
    private Paint watchBitmapPaint;
    private Paint weatherBitmapPaint;
    private Paint backgroundBitmapPaint;
    private Paint canvasMaskPaint;

    private boolean isRound;

    /**
     * Ambient styling applies when the watch is in ambient mode or when isAlwaysAmbient is set.
     * screenMode 0 tints everything with the single ambient color (white by default), 2 uses the
     * grey theme, and any other value uses the normal theme.
     */
    public void setAmbientScreenColors() {
        if (sharedPrefs.getBoolean("inAmbientMode", false)) {    // If currently in ambient mode
            if (sharedPrefs.getInt("screenMode", 0) == 0) {
                setColor(sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));

                setupOptions(11, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                setupOptions(15, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                setupOptions(9, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
            } else if (sharedPrefs.getInt("screenMode", 0) == 2) {
                // Hand filters are cleared before the theme is applied, so a tint left over from
                // screenMode 0 does not remain.
                resetHandsFilter();
                setThemeOptionsGrey();
            } else {
                resetHandsFilter();
                setThemeOptions();
            }
        } else {                                                          // else if NOT currently in ambient mode
            if (sharedPrefs.getBoolean("isAlwaysAmbient", false)) {     // If we always are in ambient:
                if (sharedPrefs.getInt("screenMode", 0) == 0) {
                    setColor(sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));

                    setupOptions(11, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                    setupOptions(15, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                    setupOptions(9, sharedPrefs.getInt("ambientColorPicker", context.getResources().getColor(R.color.white)));
                } else if (sharedPrefs.getInt("screenMode", 0) == 2) {
                    resetHandsFilter();
                    setThemeOptionsGrey();
                } else {
                    resetHandsFilter();
                    setThemeOptions();
                }
            } else {                                                  // else if we are NOT always in ambient:
                // Outside ambient mode the normal theme is always used, whatever screenMode holds.
                resetHandsFilter();
                setThemeOptions();
            }
        }
    }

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

    public void setPaintTextSizes() {
        context.getResources();

        // isRound is always forced to true here, whatever the real screen shape.
        isRound = true;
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

        // SRC_ATOP tints only the non-transparent pixels, so icon shapes keep their outline and
        // take the chosen color. One filter instance is shared by all three icon paints.
        PorterDuffColorFilter filter =
                new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // Images
        watchBitmapPaint.setColorFilter(filter);
        phoneBitmapPaint.setColorFilter(filter);
        weatherBitmapPaint.setColorFilter(filter);
    }

    /**
     * Pads to two digits, for example 7 becomes "07". It uses the default locale's digits.
     */
    private String formatTwoDigitNumber(int hour) {
        return String.format("%02d", hour);
    }

    private String getAmPmString(int amPm) {
        // Any value other than Calendar.AM yields the PM string.
        return amPm == Calendar.AM ? digital_mAmString : digital_mPmString;
    }

    /**
     * Resizes the images
     */
    public void scaleAllImages() {
        // Drawing stays blocked until the final line, so onDraw never sees a mix of old and new
        // bitmaps.
        drawClock = false;

        screenWidth = screenSize;
        screenHeight = screenSize;
        // Both centres come from screenSize, so the face is always treated as square. For example,
        // a screen of 400 gives a centre of 200, 200.
        mCenterX = screenSize / 2.0F;
        mCenterY = screenSize / 2.0F;


        // Compute the image scale from the mask image
        setImageScale(context.getResources(), R.drawable.watch_bg_mask);

        // Set theme colors
        setThemeOptions();
        // Theme options are set first, and then the ambient colors override them when ambient mode
        // applies.
        setAmbientScreenColors();

        // backgroundBitmap is reassigned here because setImageScale used it briefly and recycled
        // it.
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

        if(isWidget) {
            setupWidgetImage(sharedPrefs.getInt("widgetImage", 0));
        }

        // Icons
        watchIconBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_ic_watch), screenWidth, false);
        phoneIconBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_ic_phone), screenWidth, false);
        // The step icon is sized to a fixed fraction of the width. For example, a width of 400
        // gives about 19.8 px.
        stepCounterBitmap = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_ic_step_counter), screenWidth * 0.04951238f, true);

        setWeather();

        // Scale our Canvas mask Bitmap last
        canvasMaskBitmap = scaleImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.watch_bg_mask), screenWidth, false);

        // Shadow offsets follow the image scale. With scale 0.8333, the hour shadow moves about 5
        // px right and 7.5 px down.
        hourShadowX = scale * 6;
        hourShadowY = scale * 9;
        minuteShadowX = scale * 6;
        minuteShadowY = scale * 9;
        secondShadowX = scale * 8;
        secondShadowY = scale * 12;

        // Allow drawing again now that all images are scaled
        drawClock = true;
    }

    private void setImageScale(Resources resources, int res) {
        Log.d("DrawWatchFace", "setImageScale()");
        // The mask is decoded into backgroundBitmap only to read its width, then recycled at the
        // end. For example, a 400 px screen and a 480 px mask give a scale of 0.8333.
        backgroundBitmap = BitmapFactory.decodeResource(resources, res);
        scale = screenWidth / (float) backgroundBitmap.getWidth();

        Log.d("DrawWatchFace", "screenWidth:" + screenWidth);
        Log.d("DrawWatchFace", "backgroundBitmap.getWidth():" + backgroundBitmap.getWidth());
        Log.d("DrawWatchFace", "Image Scale:" + scale);

        recycleBitmap(backgroundBitmap);
    }

    /**
     * The result is always the source size times scale and never exactly width. width only matters
     * when check is true: images no wider than width + 1 are then returned unscaled.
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
     * Recycles everything, rebuilds the widget with isWidget briefly true, then switches to live
     * wallpaper mode. The cached text strings are emptied.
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

    public void setLiveWallpaper(Canvas canvas, float left) {
        if (canvas != null) {
            try {
                // Any wallpaperSize other than 0 ignores the caller's left and centres the watch
                // horizontally.
                if(sharedPrefs.getInt("wallpaperSize", 1) != 0) {
                    left = (canvas.getWidth() / 2);
                }
                float top;
                // Placement 2 puts the watch's top edge 2.5% below the canvas top. Placement 3
                // centres it at 66% of the height. Any other value leaves a 14% margin under its
                // bottom edge. With a 2000 px canvas and a 600 px watch, the vertical centre is
                // 350, 1020 or 1420 respectively.
                if(sharedPrefs.getInt("wallpaperPlacement", 2) == 2) {
                    top = 0 + (canvas.getHeight() * 0.025f) + (emptyWatch.getHeight() / 2);
                } else if(sharedPrefs.getInt("wallpaperPlacement", 2) == 3) {
                    top = (canvas.getHeight() * 0.66f) - (emptyWatch.getHeight() / 2);
                } else {
                    top = canvas.getHeight() - (canvas.getHeight() * 0.14f) - (emptyWatch.getHeight() / 2);
                }

                // The pallet is drawn first, centred on the same point, so the watch image sits on
                // top of it.
                canvas.drawBitmap(palletBitmap, left - (palletBitmap.getWidth() / 2), top - (palletBitmap.getHeight() / 2), backgroundBitmapPaint);
                canvas.drawBitmap(emptyWatch, left - (emptyWatch.getWidth() / 2), top - (emptyWatch.getHeight() / 2), backgroundBitmapPaint);
            }   catch (OutOfMemoryError outOfMemoryError) {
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
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // The widget bitmap is only ever scaled down, to a square of larger(width, height). When
        // that value exceeds its width, it is returned as is.
        if(larger(width, height) > widgetBitmap.getWidth()) {
            return widgetBitmap;
        } else {
            try {
                return Bitmap.createScaledBitmap(widgetBitmap, larger(width, height), larger(width, height), true);
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                // Callers must handle null when scaling fails.
                return null;
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Valid choices are 0 to 7. Any other value leaves emptyWatch unchanged, which may still be
     * null. The target size is 1.48 times screenSize; for example, 400 gives 592.
     */
    public void setupWidgetImage(int choice) {
        switch(choice) {
            case 0:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_huawei, (float) screenSize * 1.48f);
                break;
            case 1:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_diesel, (float) screenSize * 1.48f);
                break;
            case 2:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_armani_2, (float) screenSize * 1.48f);
                break;
            case 3:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_armani_1, (float) screenSize * 1.48f);
                break;
            case 4:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_grayson, (float) screenSize * 1.48f);
                break;
            case 5:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_sophie, (float) screenSize * 1.48f);
                break;
            case 6:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_mavado, (float) screenSize * 1.48f);
                break;
            case 7:
                emptyWatch = Utils.getBitmapFromResource(getResources(), R.drawable.widget_huawei_2, (float) screenSize * 1.48f);
                break;
        }
    }

    /**
     * Returns null instead of throwing when scaling fails.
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

    private void drawTicks(Canvas canvas) {
        float tickRotation;
        float innerX;
        float innerY;
        float outerX;
        float outerY;

        float innerTickRadius;
        float outerTickRadius;

        // Screens wider than 300 px get 50 px ticks, and smaller ones get 10 px. For example, a
        // centre of 200 gives ticks from radius 150 to 200.
        if(screenSize > 300) {
            innerTickRadius = mCenterX - 50;
        } else {
            innerTickRadius = mCenterX - 10;
        }
        outerTickRadius = mCenterX;


        // Draw the ticks.
        for (int tickIndex = 0; tickIndex < 12; tickIndex++) {
            // The ticks are 30 degrees apart. sin and -cos put index 0 at twelve o'clock and move
            // clockwise, because canvas y grows downward.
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
        if (Log.isLoggable("DrawWatchFace", Log.VERBOSE)) {
            Log.v("DrawWatchFace", "onDraw");
        }

        long now = System.currentTimeMillis();
        analogCalendar.setTimeInMillis(now);
        // Time is read separately from analogCalendar, so the two can differ by the time between
        // the calls.
        time.setToNow();

        // In widget mode, weather, frame image, colors and time zones are refreshed on every
        // frame.
        if(isWidget) {
            setWeather();
            setupWidgetImage(sharedPrefs.getInt("widgetImage", 0));

            setAmbientScreenColors();
            setTimeZones();
        }

        if (drawClock) {
            if(isWatchfaceReady) {
                drawBackground(canvas);
                // The digital readout is drawn only when drawComps() returns true. The analog
                // hands are always drawn on top of it.
                if(drawComps()) {                                     // Show complications.
                    drawDigital(canvas, now);
                }
                drawAnalog(canvas, time);
            }
        } else {
            // This is a placeholder while images are being rescaled, with a radius of half the
            // canvas width.
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2 * 1 , backgroundPaint);
        }

        try {
            // The mask is always drawn last, over everything else. If it is not built yet, the
            // failure is logged and the frame goes on.
            canvas.drawBitmap(canvasMaskBitmap, 0, 0, canvasMaskPaint);
        } catch(NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch(Exception exception) {
            exception.printStackTrace();
        }

        if(isWidget) {
            // A new square bitmap of 1.4 times screenSize is allocated on every widget frame. For
            // example, 400 gives 560 × 560.
            widgetBitmap = Bitmap.createBitmap((int) (screenSize * 1.4), (int) (screenSize * 1.4), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas;
            tempCanvas = new Canvas(widgetBitmap);

            tempCanvas.drawBitmap(palletBitmap, (tempCanvas.getWidth()/2) - (palletBitmap.getWidth()/2), (tempCanvas.getHeight()/2) - (palletBitmap.getHeight()/2), backgroundBitmapPaint);
            tempCanvas.drawBitmap(emptyWatch, (tempCanvas.getWidth()/2) - (emptyWatch.getWidth()/2), (tempCanvas.getHeight()/2) - (emptyWatch.getHeight()/2), backgroundBitmapPaint);
        } else {
            if(!isLiveWallpaper) {
                if(imageView != null) {
                    imageView.setImageBitmap(palletBitmap);
                }
            }
        }
    }
}
