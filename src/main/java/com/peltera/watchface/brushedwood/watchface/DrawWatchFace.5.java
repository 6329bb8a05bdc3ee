package com.peltera.watchface.brushedwood.watchface;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import com.peltera.watchface.brushedwood.R;
import com.google.android.gms.common.api.GoogleApiClient;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class takes care of drawing the watch face.
 */

public class DrawWatchFace implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private Context context;

    // Drawing variables
    private int screenWidth;

    // calendar
    private Calendar digitalCalendar;
    private Date date;

    // bitmap resources
    private Bitmap phoneIconBitmap;
    private Bitmap watchIconBitmap;

    private Bitmap datePlateBitmap;
    private Bitmap dateColorPlateBitmap;
    private Bitmap stepPlateBitmap;
    private Bitmap stepColorPlateBitmap;
    private Bitmap stepCounterBitmap;
    private Bitmap plateBitmap;
    private Bitmap plateColorBitmap;

    private Bitmap stepAmbientPlateBitmap;
    private Bitmap dateAmbientPlateBitmap;

    // weather icons
    private Bitmap weatherIconBitmap;

    // paint objects
    private Paint weatherTextPaint;
    private Paint stepTextPaint;
    private Paint watchBatteryTextPaint;
    private Paint phoneBatteryTextPaint;
    private Paint phoneBitmapPaint;
    private Paint watchBitmapPaint;
    private Paint backgroundBitmapPaint;
    private Paint weatherBitmapPaint;

    private Paint ambientCirclePaint;

    private Paint digitalHourPaint;
    private Paint digitalSecondsPaint;
    private Paint digitalAmPmPaint;

    private Paint ambientColorTintPaint;
    private Paint highlightColorTintPaint;


    private Paint complicationTextPaint;
    private Paint complicationLongTextPaint;
    private Paint compRangedValue1Paint;
    private Paint compRangedValue2Paint;
    private Paint datePaint;


    /**
     * Centre points are rewritten each time their slot is drawn, so they hold the layout of the
     * last frame drawn on a canvas of that size.
     */
    public float watchCenterX;
    public float watchCenterY;
    public float weatherCenterX;
    public float weatherCenterY;
    public float stepCenterX;
    public float stepCenterY;
    public float dateCenterX;
    public float dateCenterY;
    public float digitalCenterX;
    public float digitalCenterY;

    // variables
    private int stepsTotal;

    /**
     * Picks the ambient plates and paints in every slot; the separate "inAmbientMode" preference
     * gates the seconds and the ticker.
     */
    private boolean drawAmbient;


    /**
     * Last drawn text for the date, step and digital slots; the text size is only refitted when
     * the new text differs.
     */
    private String dateString1;
    private String tempDate;
    private String tempSteps;
    private String currentTemp;

    // data
    private SharedPreferences sharedPrefs;

    /**
     * Ticker state for the step slot's long text, carried from one frame to the next; only the
     * step slot changes it.
     */
    private int stepStartValue;
    private int stepLongTextRefresh;

    private String tempDigital;
    /**
     * Widget renders skip the seconds and keep the step ticker still.
     */
    private boolean isWidget;

    private Paint shortcutPaint;
    private Paint shortcutBWPaint;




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

        // Null texts become empty so the length checks, equals calls and concatenations below
        // neither throw nor draw the word "null".
        if (complicationOne == null) complicationOne = "";
        if (complicationTwo == null) complicationTwo = "";

        //determine the complication ID and do appropriate drawing
        switch (Id) {
            // Slots are 0, 1, 2, 4 and 5; any other Id draws nothing.
            case 1:
                //date canvas
                dateCenterX = canvas.getWidth()*0.500f;
                // The date plate sits centred horizontally at about three quarters of the height;
                // on a 400 px tall canvas that is y 301.3.
                dateCenterY = canvas.getHeight()*0.7531883f;

                // Width available to date text: about 43% of the height, 172.5 px on a 400 px
                // canvas.
                float complicationDateSize = canvas.getHeight()*0.43135783f;
                // Icon size for the date and step plates: about 5% of the height, 19.8 px on a 400
                // px canvas.
                float padIconSize = canvas.getHeight()*0.04951238f;



                if (sharedPrefs.getBoolean("isThirdPartyCompDate", false)){
                    String stringDate = sharedPrefs.getString("COMPLICATION_DATE_DATA", "");
                    // Only fields 0, 1, 2 and 6 are read for the date slot; the numeric fields in
                    // between are not parsed, so they can hold anything.
                    String[] datePart = stringDate.split("_");

                    boolean thirdPartyIcon = false;
                    boolean isLongText = false;
                    String compDateOne = complicationOne;
                    String compDateTwo = complicationTwo;

                    // With fewer than seven fields the passed-in texts are used and neither an
                    // icon nor long text is assumed.
                    if (datePart.length >= 7) {
                        thirdPartyIcon = Boolean.parseBoolean(datePart[0]);
                        compDateOne =  datePart[1];
                        compDateTwo =  datePart[2];
                        isLongText = Boolean.parseBoolean(datePart[6]);
                    }

                    // When the data says it carries an icon, the result of getIcon replaces the
                    // passed fallback, and every null check below tests that result instead.
                    if (thirdPartyIcon) {
                        fallbackBitmap = getIcon(Id);
                    }

                    if (isLongText) {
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

                            String trimmed;
                            // Text longer than 18 characters keeps its first 16 plus "...": a
                            // 25-character text becomes 19 characters.
                            if (compDateOne.length() > 18) {
                                trimmed = compDateOne.substring(0, 18-2) + "...";
                            }
                            else {
                                // substring(0, length()) is the whole text, so short texts go
                                // through unchanged.
                                trimmed = compDateOne.substring(0, compDateOne.length());
                            }

                            //title
                            resetTextPaint(complicationTextPaint, 65, 14);
                            // The icon's width is taken off the available width so text and icon
                            // together fit the date plate.
                            resizePaintTextSize(trimmed, complicationDateSize - scaledBitmap.getWidth(), complicationTextPaint);
                            // The text sits right of centre by 0.6 icon widths, and the icon is
                            // then placed left of centre by just over half the measured text
                            // width. measureText must run after the resize or the icon would be
                            // placed for the old size.
                            canvas.drawText(trimmed, dateCenterX + scaledBitmap.getWidth()*0.60f,
                                    dateCenterY + complicationTextPaint.getTextSize()*0.36f, complicationTextPaint);

                            //draw icon
                            canvas.drawBitmap(scaledBitmap, dateCenterX - complicationTextPaint.measureText(trimmed)*0.51f - scaledBitmap.getWidth()/2,
                                    dateCenterY -scaledBitmap.getHeight()/2, watchBitmapPaint);
                        }

                        else {
                            String trimmed;
                            // Without an icon there is room for two more characters: more than 20
                            // keeps the first 18 plus "...", 21 characters in all.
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
                        // An empty first text draws nothing for this slot, not even the plate.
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

                                // The icon's width is taken from the available width before
                                // fitting, and the icon is placed from the measured text
                                // afterwards, so the resize must come first.
                                resizePaintTextSize(compDateOne, complicationDateSize - scaledBitmap.getWidth(), complicationTextPaint);
                                canvas.drawText(compDateOne, dateCenterX + scaledBitmap.getWidth() * 0.60f,
                                        dateCenterY + complicationTextPaint.getTextSize() * 0.36f, complicationTextPaint);

                                //draw icon
                                canvas.drawBitmap(scaledBitmap, dateCenterX - complicationTextPaint.measureText(compDateOne) * 0.55f - scaledBitmap.getWidth() / 2,
                                        dateCenterY - scaledBitmap.getHeight() / 2, watchBitmapPaint);
                            } else {
                                //title
                                resetTextPaint(complicationTextPaint, 90, 20);

                                // The two texts are joined with one space and fitted as a single
                                // line; an empty second text leaves a trailing space in the
                                // measured width.
                                resizePaintTextSize(compDateOne + " " + compDateTwo, complicationDateSize, complicationTextPaint);
                                canvas.drawText(compDateOne + " " + compDateTwo, dateCenterX, dateCenterY + complicationTextPaint.getTextSize() * 0.36f, complicationTextPaint);

                            }
                        }
                    }


                } else {
                    // Defaults to true, so without a stored setting the date is shown; the step,
                    // weather and battery slots default to hidden.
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



                        // Refreshes dateString1 before it is read on the next line.
                        setDateStrings();
                        String title = dateString1;

                        // Fitting the text is only redone when the string changes; the paint keeps
                        // its fitted size between frames otherwise.
                        if (!title.equals(tempDate)) {
                            resetTextPaint(datePaint, 66, 15);
                            resizePaintTextSize(title, complicationDateSize, datePaint);
                            tempDate = title;
                        }
                        // Adding 0.36 of the text size to the baseline centres the glyphs roughly
                        // on the plate's y centre.
                        canvas.drawText(title, dateCenterX, dateCenterY+ datePaint.getTextSize()*0.36f, datePaint);
                    }
                }

                break;
            case 5:
                // step canvas
                stepCenterX = canvas.getWidth()*0.500f;
                // The step plate sits centred horizontally at about 64% of the height, 256 px on a
                // 400 px canvas.
                stepCenterY = canvas.getHeight()*0.63991f;
                // Width available to step text: about 24% of the height, 95.4 px on a 400 px
                // canvas.
                float complicationStepSize = canvas.getHeight()*0.23855963f;
                float stepPadIconSize = canvas.getHeight()*0.04951238f;

                if (sharedPrefs.getBoolean("isThirdPartyCompStep", false)){
                    String stringStep = sharedPrefs.getString("COMPLICATION_STEP_DATA", "");
                    // Only fields 0, 1, 2 and 6 are read for the step slot; the numeric fields are
                    // never parsed here.
                    String[] stepPart = stringStep.split("_");

                    boolean thirdPartyIcon = false;
                    boolean isLongText = false;
                    String compStepOne = complicationOne;
                    String compStepTwo = complicationTwo;

                    // With fewer than seven fields the passed-in texts are used and no icon or
                    // long text is assumed.
                    if (stepPart.length >= 7) {
                        thirdPartyIcon = Boolean.parseBoolean(stepPart[0]);
                        compStepOne =  stepPart[1];
                        compStepTwo =  stepPart[2];
                        isLongText = Boolean.parseBoolean(stepPart[6]);
                    }

                    // When the data says it carries an icon, getIcon's result replaces the passed
                    // fallback for all the null checks below.
                    if (thirdPartyIcon) {
                        fallbackBitmap = getIcon(Id);
                    }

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
                        // LEFT because the ticker text is drawn from the plate's left edge rather
                        // than centred; the weather, watch and digital slots set CENTER on the
                        // same paint.
                        complicationLongTextPaint.setTextAlign(Paint.Align.LEFT);

                        if (fallbackBitmap != null) {
                            //scale the icon
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, stepPadIconSize, true);
                            // Passes 6 where the no-icon branch passes 8, since the icon uses part
                            // of the plate width.
                            String trimmed = getTickerText(compStepOne, stepStartValue, 6);

                            //title
                            resetTextPaint(complicationLongTextPaint, 60, 13);
                            canvas.drawText(trimmed, stepCenterX - complicationStepSize/2 + scaledBitmap.getWidth()*0.95f,
                                    stepCenterY + complicationLongTextPaint.getTextSize()*0.36f, complicationLongTextPaint);
                            // The ticker position only advances on interactive frames; widget
                            // renders and ambient mode redraw the same window of text.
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
                            // As in the icon branch, the ticker position is frozen for widget
                            // renders and in ambient mode.
                            if (!isWidget && !sharedPrefs.getBoolean("inAmbientMode", false)) {
                                stepStartValue = setStartCharacter(compStepOne, stepStartValue, stepLongTextRefresh);
                                stepLongTextRefresh = updateLongTextRefresh(stepLongTextRefresh);
                            }
                        }

                    }


                    else {
                        // An empty first text draws nothing for this slot, plate included.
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
                                // Icon width is taken off the available width before the text is
                                // fitted; the icon is then placed from the measured width, so the
                                // order matters.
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
                                // The two texts are fitted and drawn as one line joined by a
                                // space.
                                resizePaintTextSize(compStepOne + " " + compStepTwo, complicationStepSize, complicationTextPaint);
                                canvas.drawText(compStepOne + " " + compStepTwo, stepCenterX,
                                        stepCenterY + complicationTextPaint.getTextSize()*0.36f, complicationTextPaint);
                            }
                        }
                    }


                } else {
                    // Defaults to false, so the built-in step counter stays hidden until switched
                    // on.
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

                        // The count comes from preferences and defaults to 0 when nothing is
                        // stored.
                        stepsTotal = sharedPrefs.getInt("stepsTotal", 0);
                        // Formatted with the device locale's grouping, so 12345 draws as "12,345"
                        // in an English locale.
                        String title = NumberFormat.getNumberInstance(Locale.getDefault()).format(stepsTotal);


                        // The text is only refitted when the formatted count changes.
                        if (!title.equals(tempSteps)) {
                            resetTextPaint(stepTextPaint, 66, 15);
                            // The counter icon's width is reserved so the number and icon fit the
                            // plate together.
                            resizePaintTextSize(title, complicationStepSize - stepCounterBitmap.getWidth(), stepTextPaint);
                            tempSteps = title;
                        }

                        // Text right of centre by 0.6 icon widths, icon left of centre by 0.6 of
                        // the text width; both use the fitted size.
                        canvas.drawText(title, stepCenterX + stepCounterBitmap.getWidth() * 0.6f,
                                stepCenterY + stepTextPaint.getTextSize() * 0.36f, stepTextPaint);
                        canvas.drawBitmap(stepCounterBitmap, stepCenterX - stepTextPaint.measureText(title) * 0.6f - stepCounterBitmap.getWidth()/2,
                                stepCenterY -stepCounterBitmap.getHeight()/2, weatherBitmapPaint);
                    }
                }

                break;
            case 4:
                // weather canvas
                weatherCenterX = canvas.getWidth()*0.7344336f;
                // Weather and watch plates share this height and mirror each other: 0.7344336 and
                // 0.26556638 add up to exactly 1, so they sit the same distance either side of the
                // centre line.
                weatherCenterY = canvas.getHeight()*0.47261816f;

                // Width-based, unlike the date and step sizes: 76 px of text width on a 400 px
                // wide canvas. The value arcs use 0.45 of this as radius.
                float complicationWeatherSize = canvas.getWidth()*0.19f;
                // Icon size for the round plates, about 8% of the height: 33 px on 400 px, 57.8 px
                // for the 1.75 times icon-only layout.
                float padIconWeatherSize = canvas.getHeight()*0.08252063f;


                if (sharedPrefs.getBoolean("isThirdPartyCompWeather", false)){
                    String stringWeather = sharedPrefs.getString("COMPLICATION_WEATHER_DATA", "");
                    // Stored data is underscore-separated: icon flag, first text, second text,
                    // value, min, max, long-text flag. An underscore inside a text shifts every
                    // later field by one.
                    String[] weatherPart = stringWeather.split("_");


                    boolean thirdPartyIcon = false;
                    boolean isLongText = false;
                    String compWeatherOne = complicationOne;
                    String compWeatherTwo = complicationTwo;
                    float compWeatherThree = -1;
                    float rangedMinValue = -1;
                    float rangedMaxValue = -1;

                    // Fewer than seven fields, including the empty default, keeps the passed-in
                    // texts, no third-party icon, not long text, and -1 for value, min and max, so
                    // the ranged branch is skipped.
                    if (weatherPart.length >= 7) {
                        thirdPartyIcon = Boolean.parseBoolean(weatherPart[0]);
                        compWeatherOne =  weatherPart[1];
                        compWeatherTwo =  weatherPart[2];
                        // Parts 3 to 5 must be numeric. A non-numeric part throws
                        // NumberFormatException out of this method and nothing more is drawn for
                        // this slot.
                        compWeatherThree =  Float.parseFloat(weatherPart[3]);
                        rangedMinValue = Float.parseFloat(weatherPart[4]);
                        rangedMaxValue = Float.parseFloat(weatherPart[5]);
                        isLongText = Boolean.parseBoolean(weatherPart[6]);

                        // Turns the stored max into the width of the range. Min -20, max 80 gives
                        // 100; min 10, max 60 gives 50. A min of exactly -1 counts as "no range"
                        // and leaves max as stored.
                        if (rangedMinValue != -1) {
                            if (rangedMinValue < 0) {
                                rangedMaxValue += rangedMinValue * -1;
                            } else rangedMaxValue -= rangedMinValue;

                            // A negative current value ends up as 0 here, so the value arc below
                            // never gets a negative sweep.
                            if (compWeatherThree < 0) {
                                compWeatherThree += compWeatherThree * -1;
                            }
                        }

                    }

                    //Get icon Bitmap from complication data.
                    if (thirdPartyIcon) {
                        // getIcon's result replaces the passed fallback, so whether the icon
                        // layouts below are used depends on that result, not on the caller's
                        // bitmap.
                        fallbackBitmap = getIcon(Id);
                    }


                    // Both the type marker and a bitmap are required. With the marker but no
                    // bitmap, control falls through to the long-text, ranged or plain text
                    // branches, which may then draw the marker text itself.
                    if (compWeatherOne.equals("TYPE-SMALL-IMAGE") && fallbackBitmap != null) {
                        if (drawAmbient) {
                            // The shared ambient paint is set up again on every use, since each
                            // draw leaves it set to STROKE and white.
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(weatherCenterX, weatherCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            // Fill first, then stroke: the black fill blanks the circle and the
                            // white ring is drawn over its edge. The reverse order would paint
                            // over the ring.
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
                            // Large images scale from the screen width: 88 px on a 400 px screen
                            // when the second text is "1", 66 px otherwise.
                            float complicationLargeSize = screenWidth*0.22f;
                            Bitmap scaledBitmap;
                            if (compWeatherTwo.equals("1")) {
                                scaledBitmap = scaleBitmap(fallbackBitmap, complicationLargeSize, true);
                            }
                            else {
                                scaledBitmap = scaleBitmap(fallbackBitmap, complicationLargeSize*0.75f, true);
                            }

                            // In ambient the image is drawn with the shortcut BW paint, otherwise
                            // with the regular shortcut paint.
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
                            // Icon-only layout uses 1.75 times the pad icon size, centred on the
                            // plate.
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWeatherSize*1.75f, true);
                            canvas.drawBitmap(scaledBitmap, weatherCenterX - scaledBitmap.getWidth() / 2,
                                    weatherCenterY - scaledBitmap.getHeight() / 2, weatherBitmapPaint);
                        }
                    }

                    else if (isLongText) {
                        // An empty first text draws nothing for this slot, not even the plate.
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
                            // The branches below read entries 0 and 1 of this list, and the
                            // no-icon branch also reads entry 2, so the list must hold at least
                            // three entries or get throws IndexOutOfBoundsException.
                            ArrayList<String> longText = setLongText(compWeatherOne);
                            // The long-text paint is shared with the step slot, which sets LEFT;
                            // alignment must be set here on every call or the lines would start at
                            // the centre instead of being centred on it.
                            complicationLongTextPaint.setTextAlign(Paint.Align.CENTER);



                            if (fallbackBitmap != null) {

                                //scale the icon
                                Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWeatherSize*0.8f, true);


                                //draw icon
                                canvas.drawBitmap(scaledBitmap, weatherCenterX - scaledBitmap.getWidth() / 2,
                                        weatherCenterY - scaledBitmap.getHeight() * 1.4f, watchBitmapPaint);


                                if (longText.get(1) != "") {
                                    //title
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    // Each line is resized in turn on the same paint and all lines
                                    // are drawn afterwards, so every line is drawn at whatever
                                    // size the paint holds after the last resize.
                                    resizePaintTextSize(longText.get(0), complicationWeatherSize, complicationLongTextPaint);
                                    resizePaintTextSize(longText.get(1), complicationWeatherSize, complicationLongTextPaint);
                                    // With an icon above, both lines sit below the centre at +0.4
                                    // and +1.4 text heights, spaced one text height apart.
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
                                        // Both lines are sized on the one shared paint before
                                        // either is drawn, so both are drawn at one size.
                                        resizePaintTextSize(longText.get(0), complicationWeatherSize, complicationLongTextPaint);
                                        resizePaintTextSize(longText.get(1), complicationWeatherSize, complicationLongTextPaint);
                                        // Two lines at -0.3 and +0.9 times the text size are
                                        // spaced by 1.2 text heights around the centre.
                                        canvas.drawText(longText.get(0), weatherCenterX, weatherCenterY -complicationLongTextPaint.getTextSize() * 0.3f, complicationLongTextPaint);
                                        canvas.drawText(longText.get(1), weatherCenterX, weatherCenterY +complicationLongTextPaint.getTextSize() * 0.9f, complicationLongTextPaint);
                                    }
                                }
                                else {
                                    //title
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    // All three lines are sized on one paint before drawing, so
                                    // they share the size left by the last resize call.
                                    resizePaintTextSize(longText.get(0), complicationWeatherSize, complicationLongTextPaint);
                                    resizePaintTextSize(longText.get(1), complicationWeatherSize, complicationLongTextPaint);
                                    resizePaintTextSize(longText.get(2), complicationWeatherSize, complicationLongTextPaint);
                                    // Three lines at -0.7, +0.35 and +1.4 times the text size keep
                                    // one text height between baselines and centre the block on
                                    // the plate.
                                    canvas.drawText(longText.get(0), weatherCenterX, weatherCenterY -complicationLongTextPaint.getTextSize() * 0.7f, complicationLongTextPaint);
                                    canvas.drawText(longText.get(1), weatherCenterX, weatherCenterY +complicationLongTextPaint.getTextSize() * 0.35f, complicationLongTextPaint);
                                    canvas.drawText(longText.get(2), weatherCenterX, weatherCenterY +complicationLongTextPaint.getTextSize()*1.4f, complicationLongTextPaint);
                                }
                            }
                        }
                    }

                    else if (compWeatherThree != -1) {
                        // Reached only when a value was parsed and the data is neither an image,
                        // an icon nor long text.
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

                            // The background track sweeps 340 degrees starting at -80, which is 10
                            // degrees clockwise of twelve o'clock, so it ends at 260 and leaves a
                            // 20 degree gap centred on the top of the plate.
                            float rangeTotal = 360-20; // full sweep of the background arc
                            // Degrees per unit of the range. With a span of 100 each unit is 3.4
                            // degrees; a value of 25 then sweeps 85 degrees, and a value equal to
                            // the span fills the whole 340.
                            float granularValue = rangeTotal/rangedMaxValue;
                            float drawValue = compWeatherThree*granularValue;

                            // The grey track is skipped in ambient; only the value arc is drawn
                            // there.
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

                        if (fallbackBitmap != null) {

                            //scale the icon
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWeatherSize*0.8f, true);


                            //draw icon
                            canvas.drawBitmap(scaledBitmap, weatherCenterX - scaledBitmap.getWidth() / 2,
                                    weatherCenterY - scaledBitmap.getHeight() * 1.1f, watchBitmapPaint);


                            //title
                            resetTextPaint(complicationTextPaint, 85, 20);
                            // Ranged text gets half the slot width, since it sits inside the arc.
                            resizePaintTextSize(compWeatherOne, complicationWeatherSize*0.5f, complicationTextPaint);
                            canvas.drawText(compWeatherOne, weatherCenterX, weatherCenterY + complicationTextPaint.getTextSize()*1.0f, complicationTextPaint);


                        }



                        else {
                            //title
                            resetTextPaint(complicationTextPaint, 75, 18);
                            resizePaintTextSize(compWeatherOne, complicationWeatherSize*0.5f, complicationTextPaint);
                            canvas.drawText(compWeatherOne, weatherCenterX, weatherCenterY - complicationTextPaint.getTextSize()*0.30f, complicationTextPaint);

                            resetTextPaint(complicationTextPaint, 75, 18);
                            resizePaintTextSize(compWeatherTwo, complicationWeatherSize*0.5f, complicationTextPaint);
                            canvas.drawText(compWeatherTwo, weatherCenterX, weatherCenterY + complicationTextPaint.getTextSize()*0.9f, complicationTextPaint);

                        }

                    }
                    //not a ranged value data
                    else {

                        // An empty first text draws nothing, plate included.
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

                            // With an icon only the first text is drawn, below the icon; without
                            // one both texts are stacked.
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
                    // Defaults to false, so the built-in weather stays hidden until switched on.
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
                        // The temperature text is drawn as stored, with no fitting, and the icon
                        // sits above it.
                        canvas.drawText(currentTemp, weatherCenterX, weatherCenterY + weatherTextPaint.getTextSize()*0.9f, weatherTextPaint);
                        canvas.drawBitmap(weatherIconBitmap, weatherCenterX - weatherIconBitmap.getWidth()/2,
                                weatherCenterY - weatherIconBitmap.getHeight()*1.1f, weatherBitmapPaint);

                    }
                }
                break;
            case 2:
                // watch canvas

                watchCenterX = canvas.getWidth()*0.26556638f;
                // Same height as the weather plate; its x mirrors the weather x about the centre
                // line.
                watchCenterY = canvas.getHeight()*0.47261816f;

                // 76 px of text width on a 400 px wide canvas; the value arc radius is 0.45 of
                // this.
                float complicationWatchSize = canvas.getWidth()*0.19f;
                float padIconWatchSize = canvas.getHeight()*0.08252063f;


                if (sharedPrefs.getBoolean("isThirdPartyCompWatch", false)){
                    String stringWatch = sharedPrefs.getString("COMPLICATION_WATCH_DATA", "");
                    // Same seven-field underscore layout as the weather data; a text holding an
                    // underscore shifts the later fields.
                    String[] watchPart = stringWatch.split("_");


                    boolean thirdPartyIcon = false;
                    boolean isLongText = false;
                    String compWatchOne = complicationOne;
                    String compWatchTwo = complicationTwo;
                    float compWatchThree = -1;
                    float rangedMinValue = -1;
                    float rangedMaxValue = -1;

                    // Fewer than seven fields keeps the passed-in texts and -1 for value, min and
                    // max, so only the plain text branch can draw.
                    if (watchPart.length >= 7) {
                        thirdPartyIcon = Boolean.parseBoolean(watchPart[0]);
                        compWatchOne =  watchPart[1];
                        compWatchTwo =  watchPart[2];
                        // Parts 3 to 5 must parse as floats, or NumberFormatException leaves this
                        // method.
                        compWatchThree =  Float.parseFloat(watchPart[3]);
                        rangedMinValue = Float.parseFloat(watchPart[4]);
                        rangedMaxValue = Float.parseFloat(watchPart[5]);
                        isLongText = Boolean.parseBoolean(watchPart[6]);

                        // Turns the stored max into the width of the range. Min -20, max 80 gives
                        // 100; min 10, max 60 gives 50. A min of exactly -1 counts as "no range"
                        // and leaves max untouched.
                        if (rangedMinValue != -1) {
                            if (rangedMinValue < 0) {
                                rangedMaxValue += rangedMinValue * -1;
                            } else rangedMaxValue -= rangedMinValue;

                            // A negative current value ends up as 0, so the value arc gets no
                            // negative sweep.
                            if (compWatchThree < 0) {
                                compWatchThree += compWatchThree * -1;
                            }
                        }

                    }

                    //Get icon Bitmap from complication data.
                    if (thirdPartyIcon) {
                        // getIcon's result replaces the passed fallback for every null check
                        // below.
                        fallbackBitmap = getIcon(Id);
                    }


                    // Needs both the marker and a bitmap; with no bitmap the later branches run
                    // and may draw the marker text.
                    if (compWatchOne.equals("TYPE-SMALL-IMAGE") && fallbackBitmap != null) {
                        // The ambient paint is set up again here because the previous draw left it
                        // STROKE and white.
                        if (drawAmbient) {
                            ambientColorTintPaint.setStyle(Paint.Style.FILL);
                            ambientColorTintPaint.setColor(context.getResources().getColor(R.color.black));
                            canvas.drawCircle(watchCenterX, watchCenterY, plateBitmap.getWidth() * 0.35f, ambientColorTintPaint);

                            // The ring must come after the fill or the fill would hide it.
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
                            // Large images scale from screen width: 88 px on a 400 px screen when
                            // the second text is "1", 66 px otherwise.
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
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWatchSize*1.75f, true);
                            canvas.drawBitmap(scaledBitmap, watchCenterX - scaledBitmap.getWidth() / 2,
                                    watchCenterY - scaledBitmap.getHeight() / 2, weatherBitmapPaint);
                        }
                    }

                    else if (isLongText) {
                        // An empty first text draws nothing, plate included.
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
                            // Entries 0, 1 and, without an icon, 2 are read below, so the list
                            // needs at least three entries.
                            ArrayList<String> longText = setLongText(compWatchOne);
                            // Reset to CENTER on every call because the step slot leaves this
                            // shared paint LEFT-aligned.
                            complicationLongTextPaint.setTextAlign(Paint.Align.CENTER);



                            if (fallbackBitmap != null) {

                                //scale the icon
                                Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWatchSize*0.8f, true);


                                //draw icon
                                canvas.drawBitmap(scaledBitmap, watchCenterX - scaledBitmap.getWidth() / 2,
                                        watchCenterY - scaledBitmap.getHeight() * 1.4f, watchBitmapPaint);


                                if (longText.get(1) != "") {
                                    //title
                                    resetTextPaint(complicationLongTextPaint, 80, 16);
                                    // Both lines are sized on one paint before drawing, so they
                                    // share the final size.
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
                                    // All three lines share the size the paint holds after the
                                    // third resize.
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
                        // Reached only when a value was parsed and the data is neither image, icon
                        // nor long text.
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

                            // Same 340 degree track as the weather slot: it starts at -80 and
                            // stops at 260, leaving a 20 degree gap at the top.
                            float rangeTotal = 360-20; // full sweep of the background arc
                            // Degrees per unit of range span. A span of 50 gives 6.8 degrees per
                            // unit, so a value of 10 sweeps 68 degrees.
                            float granularValue = rangeTotal/rangedMaxValue;
                            float drawValue = compWatchThree*granularValue;

                            // The background track is skipped in ambient; only the value arc is
                            // drawn.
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

                        if (fallbackBitmap != null) {

                            //scale the icon
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconWatchSize*0.8f, true);


                            //draw icon
                            canvas.drawBitmap(scaledBitmap, watchCenterX - scaledBitmap.getWidth() / 2,
                                    watchCenterY - scaledBitmap.getHeight() * 1.1f, watchBitmapPaint);


                            //title
                            resetTextPaint(complicationTextPaint, 85, 20);
                            // Half the slot width because the text sits inside the arc.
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

                        // An empty first text draws nothing, plate included.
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
                    // The plate is drawn when either battery is switched on; both default to off.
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

                        // With both on, the watch reading sits above the centre and the phone
                        // reading below, each with its icon to the left, pushed out by half its
                        // text width.
                        if (sharedPrefs.getBoolean("isWatchSwitch", false) && sharedPrefs.getBoolean("isPhoneSwitch", false)) {
                            // An unset battery reading draws "100%".
                            canvas.drawText(sharedPrefs.getString("watchBattery", "100%"),
                                    watchCenterX + watchIconBitmap.getWidth() * 0.6f, watchCenterY - watchBatteryTextPaint.getTextSize()*0.40f,
                                    watchBatteryTextPaint);
                            canvas.drawBitmap(watchIconBitmap, watchCenterX - watchIconBitmap.getWidth() * 0.6f -
                                            (watchBatteryTextPaint.measureText(sharedPrefs.getString("watchBattery", "100%"))) / 2.0f,
                                    watchCenterY - watchIconBitmap.getHeight() * 1.35f, watchBitmapPaint);
                            canvas.drawText(sharedPrefs.getString("phoneBattery", "100%"),
                                    watchCenterX + phoneIconBitmap.getWidth() * 0.6f, watchCenterY + phoneBatteryTextPaint.getTextSize(),
                                    phoneBatteryTextPaint);
                            canvas.drawBitmap(phoneIconBitmap, watchCenterX - phoneIconBitmap.getWidth() * 0.6f -
                                            (phoneBatteryTextPaint.measureText(sharedPrefs.getString("phoneBattery", "100%"))) / 2.0f,
                                    watchCenterY + phoneIconBitmap.getHeight() * 0.3f, phoneBitmapPaint);
                        }
                        else if (sharedPrefs.getBoolean("isWatchSwitch", false)) {
                            // Only the watch battery: the text is centred under the centre and the
                            // icon centred above it.
                            canvas.drawText(sharedPrefs.getString("watchBattery", "100%"),
                                    watchCenterX, watchCenterY + watchBatteryTextPaint.getTextSize(),
                                    watchBatteryTextPaint);
                            canvas.drawBitmap(watchIconBitmap, watchCenterX - watchIconBitmap.getWidth() / 2,
                                    watchCenterY - watchIconBitmap.getHeight() * 1.2f, watchBitmapPaint);
                        }
                        else if (sharedPrefs.getBoolean("isPhoneSwitch", false)) {
                            // Only the phone battery: same layout as the watch-only case with the
                            // phone icon and paint.
                            canvas.drawText(sharedPrefs.getString("phoneBattery", "100%"),
                                    watchCenterX, watchCenterY + phoneBatteryTextPaint.getTextSize(),
                                    phoneBatteryTextPaint);
                            canvas.drawBitmap(phoneIconBitmap, watchCenterX - phoneIconBitmap.getWidth() / 2,
                                    watchCenterY - phoneIconBitmap.getHeight() * 1.2f, phoneBitmapPaint);
                        }
                    }
                }
                break;

            // Digital slot, centred horizontally at about 28% of the height, 110.7 px on a 400 px
            // canvas.
            case 0:
                // digital time canvas
                digitalCenterX = canvas.getWidth()*0.5f;
                digitalCenterY = canvas.getHeight()*0.2768192f;
                // 67.8 px of text width on a 400 px wide canvas; the value arc radius is 0.45 of
                // this.
                float complicationDigitalSize = canvas.getWidth()*0.16954239f;
                float padIconDigitalSize = canvas.getHeight()*0.08252063f;


                if (sharedPrefs.getBoolean("isThirdPartyCompDigital", false)){

                    String stringDigital = sharedPrefs.getString("COMPLICATION_DIGITAL_DATA", "");
                    // Same seven-field underscore layout as the weather and watch data.
                    String[] digitalPart = stringDigital.split("_");

                    boolean thirdPartyIcon = false;
                    boolean isLongText = false;
                    String compDigitalOne = complicationOne;
                    String compDigitalTwo = complicationTwo;
                    float compDigitalThree = -1;
                    float rangedMinValue = -1;
                    float rangedMaxValue = -1;

                    // Fewer than seven fields keeps the passed-in texts and -1 for value, min and
                    // max.
                    if (digitalPart.length >= 7) {
                        thirdPartyIcon = Boolean.parseBoolean(digitalPart[0]);
                        compDigitalOne =  digitalPart[1];
                        compDigitalTwo =  digitalPart[2];
                        // Parts 3 to 5 must parse as floats, or NumberFormatException leaves this
                        // method.
                        compDigitalThree =  Float.parseFloat(digitalPart[3]);
                        rangedMinValue = Float.parseFloat(digitalPart[4]);
                        rangedMaxValue = Float.parseFloat(digitalPart[5]);
                        isLongText = Boolean.parseBoolean(digitalPart[6]);

                        // Turns the stored max into the width of the range. Min -20, max 80 gives
                        // 100; min 10, max 60 gives 50. A min of exactly -1 leaves max untouched.
                        if (rangedMinValue != -1) {
                            if (rangedMinValue < 0) {
                                rangedMaxValue += rangedMinValue * -1;
                            } else rangedMaxValue -= rangedMinValue;

                            // A negative current value ends up as 0, so the value arc gets no
                            // negative sweep.
                            if (compDigitalThree < 0) {
                                compDigitalThree += compDigitalThree * -1;
                            }
                        }

                    }

                    //Get icon Bitmap from complication data.
                    if (thirdPartyIcon) {
                        // getIcon's result replaces the passed fallback for every null check
                        // below.
                        fallbackBitmap = getIcon(Id);
                    }


                    // Needs both the marker and a bitmap; with no bitmap the later branches run
                    // and may draw the marker text.
                    if (compDigitalOne.equals("TYPE-SMALL-IMAGE") && fallbackBitmap != null) {
                        // The ambient paint is set up again because the previous draw left it
                        // STROKE and white.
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
                            // Large images scale from screen width: 88 px on a 400 px screen when
                            // the second text is "1", 66 px otherwise.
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
                        // An empty first text draws nothing, plate included.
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
                            // Entries 0, 1 and, without an icon, 2 are read below, so the list
                            // needs at least three entries.
                            ArrayList<String> longText = setLongText(compDigitalOne);
                            // Reset to CENTER on every call because the step slot leaves this
                            // shared paint LEFT-aligned.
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
                                    // Both lines are sized on one paint before drawing, so they
                                    // share the final size.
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
                                    // All three lines share the size the paint holds after the
                                    // third resize.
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
                        // Reached only when a value was parsed and the data is neither image, icon
                        // nor long text.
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

                            // Same 340 degree track as the weather and watch slots, with the 20
                            // degree gap centred on the top of the plate.
                            float rangeTotal = 360-20; // full sweep of the background arc
                            // Degrees per unit of range span. A span of 200 gives 1.7 degrees per
                            // unit, so a value of 200 sweeps the full 340.
                            float granularValue = rangeTotal/rangedMaxValue;
                            float drawValue = compDigitalThree*granularValue;

                            // The background track is skipped in ambient; only the value arc is
                            // drawn.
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

                        if (fallbackBitmap != null) {

                            //scale the icon
                            Bitmap scaledBitmap = scaleBitmap(fallbackBitmap, padIconDigitalSize*0.8f, true);


                            //draw icon
                            canvas.drawBitmap(scaledBitmap, digitalCenterX - scaledBitmap.getWidth() / 2,
                                    digitalCenterY - scaledBitmap.getHeight() * 1.1f, watchBitmapPaint);


                            //title
                            resetTextPaint(complicationTextPaint, 85, 20);
                            // Half the slot width because the text sits inside the arc.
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

                        // An empty first text draws nothing, plate included.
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

                    // Defaults to true, so the digital time shows without a stored setting.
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


                        // One timestamp feeds both the calendar and the date, so hour, minute and
                        // second come from the same instant.
                        long now = System.currentTimeMillis();
                        digitalCalendar.setTimeInMillis(now);
                        date.setTime(now);
                        String seconds = formatTwoDigitNumber(digitalCalendar.get(Calendar.SECOND));
                        String hour;

                        if (sharedPrefs.getBoolean("isArmyTimeSwitch", false)) {
                            // 24-hour mode pads the hour to two digits: 7 becomes "07".
                            hour = formatTwoDigitNumber(digitalCalendar.get(Calendar.HOUR_OF_DAY));
                        } else {
                            // Calendar.HOUR runs 0 to 11 and is not padded, so 7 stays "7".
                            hour = String.valueOf(digitalCalendar.get(Calendar.HOUR));
                            // Midnight and noon read 0 in HOUR and are shown as "12".
                            if (hour.equals("0")) {
                                hour = "12";
                            }
                        }
                        String minute = formatTwoDigitNumber(digitalCalendar.get(Calendar.MINUTE));
                        String title = hour + ":" + minute;
                        // The hour text is only refitted when the hh:mm string changes, about once
                        // a minute.
                        if (!title.equals(tempDigital)) {
                            resetTextPaint(digitalHourPaint, 200, 30);
                            resizePaintTextSize(title, complicationDigitalSize, digitalHourPaint);
                            tempDigital = title;
                        }
                        canvas.drawText(title, digitalCenterX, digitalCenterY + digitalHourPaint.getTextSize() * 0.36f, digitalHourPaint);
                        // Seconds are left out in ambient mode and in widget renders.
                        if (!sharedPrefs.getBoolean("inAmbientMode", false) && !isWidget) {
                            canvas.drawText(seconds, digitalCenterX, digitalCenterY - digitalSecondsPaint.getTextSize() * 0.90f, digitalSecondsPaint);
                        }
                        // AM/PM is only drawn in 12-hour mode, below the time at 1.9 text heights.
                        if (!sharedPrefs.getBoolean("isArmyTimeSwitch", false)) {
                            canvas.drawText(getAmPmString(digitalCalendar.get(Calendar.AM_PM)), digitalCenterX, digitalCenterY + digitalAmPmPaint.getTextSize() * 1.9f, digitalAmPmPaint);
                        }
                    }
                }
                break;
        }
    }


}
