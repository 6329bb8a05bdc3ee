package com.peltera.watchface.brushedwood.watchface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;

import com.peltera.watchface.brushedwood.R;
import com.peltera.watchface.brushedwood.utils.DateFormatter;
import com.peltera.watchface.brushedwood.utils.PelteraData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

public class DrawWatchFace
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    private Context context;

    private Runnable refreshWatchRunnable;
    private boolean isWatchfaceReady = false;
    private boolean isWidget = false;
    private  boolean isLiveWallpaper = false;

    private boolean stepsRequested = false;

    private boolean isAbrev = false;

    private String currentTemp;

    private PelteraData pelteraData;

    private Paint backgroundBitmapPaint;
    private Paint highlightColorTintPaint;
    private Paint numbersBitmapPaint;
    private Paint clockHandBitmapPaint;
    private Paint colorHoursTintBitmapPaint;
    private Paint colorMinutesTintBitmapPaint;
    private Paint colorSecondsTintBitmapPaint;
    private Paint ambientCirclePaint;
    private Paint ambientColorTintPaint;

    private int screenWidth;

    private Calendar analogCalendar;
    private Calendar digitalCalendar;

    private SimpleDateFormat dayOfWeekFormat;
    private DateFormat dateFormat;

    private Bitmap backgroundBitmap;
    private Bitmap background2Bitmap;
    private Bitmap numbersBitmap;
    private Bitmap hourHandBitmap;
    private Bitmap hourHandAmbientBitmap;
    private Bitmap hourHandShadowBitmap;
    private Bitmap minuteHandBitmap ;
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
    private Bitmap watchIconBitmap;
    private Bitmap emptyWatch;
    private Bitmap weatherIconBitmap;
    private Bitmap phoneIconBitmap;
    private Bitmap stepCounterBitmap;

    private Matrix handHourMatrix;
    private Matrix handMinuteMatrix;
    private Matrix handSecondMatrix;

    private Matrix handHourMatrixShadow;
    private Matrix handMinuteMatrixShadow;
    private Matrix handSecondMatrixShadow;

    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefEditor;

    private float mCenterX;
    private float mCenterY;

    private String dateString1;

    private boolean drawClock;

    private int tempInCelcius;
    private int tempInFahrenheit;

    private float hourShadowX;
    private float hourShadowY;
    private float minuteShadowX;
    private float minuteShadowY;
    private float secondShadowX;
    private float secondShadowY;

    private Handler mHandler;

    private int dateLines = 0;

    //set the text scrolling text strings
    private ArrayList<String> setLongText(String longText) {

        final String delims = " ";
        final int NUMBER_OF_LINES = 3;
        final int MAX_CHARACTERS_PER_LINE = 9;

        //split the text into words
        ArrayList<String> words = new ArrayList<>(Arrays.asList(longText.split(delims)));

        //array list that contains the words format as needed for the longText ticker
        ArrayList<String> ret = new ArrayList<>();

        // longText must not be null, because split runs before this check. Empty text returns an
        // empty list; any other text returns exactly NUMBER_OF_LINES entries, with blank strings
        // once the words run out.
        if(longText.length() >= 1) {

            //loop through for the needed ticker Number of lines to try and fill them in
            for(int j = 0; j < NUMBER_OF_LINES ; j++) {

                //this is the string that will take the words that fit inside of one line
                StringBuilder sb = new StringBuilder();
                ArrayList<Integer> wordTracker = new ArrayList<>();


                if (words.size() >= 1) {
                    //once a word does not fit inside of a line, no further words are added to it
                    boolean isFit = true;
                    int i = 0;
                    //loop over the words
                    while (i < words.size()) {

                        // The first word of a line is always taken, whatever its length, so a
                        // single word longer than the limit still gets its own line.
                        if(sb.length() == 0){
                            sb.append(words.get(i));
                            wordTracker.add(i);
                        }
                        //if word does not go over length, and isFit is true
                        else if(sb.length() + words.get(i).length() <= MAX_CHARACTERS_PER_LINE && isFit){
                            sb.append(" ").append(words.get(i));
                            wordTracker.add(i);
                        }
                        //if word does go over length or isFit is false
                        else{
                            //set isFit to false, this triggers when word does not fit on a line
                            isFit = false;
                        }
                        i++;
                    }


                    //remove the words so then you continue with the next line
                    if(wordTracker.size() >= 1) {
                        // Indices are removed from highest to lowest, so each removal leaves the
                        // positions of the words still to be removed unchanged.
                        Collections.reverse(wordTracker);
                        for (Integer anWordTracker : wordTracker) {
                            // The cast to int picks remove(int index) rather than remove(Object),
                            // which would look for an Integer among the String words and remove
                            // nothing.
                            words.remove((int) anWordTracker);
                        }
                    }

                }
                //add the line to the returned array list
                if(sb.length() >= 1) {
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
            // If startLetter is negative or past the end, substring throws, the exception is
            // caught and the whole input is returned unchanged.
            try {
                // For example "ABCDEFGHIJ" with displayLength 4 gives "CDEF" at startLetter 2 and
                // is clipped to "IJ" at startLetter 8.
                int displayEnd = startLetter + displayLength;

                //set the input to see who much is displayed per tick
                if (displayEnd < input.length()) {
                    input = input.substring(startLetter, displayEnd);
                } else {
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

        return input;


    }

    //set the start character each update tick of the ticker; other types keep it unchanged
    private int setStartCharacter(String input, int startLetter, int innerType){

        if(innerType == 0){
            // Steps through 0 to length-1 and then wraps, so a 5-character input gives
            // 0,1,2,3,4,0. For an empty input the start stays at 0.
            if(startLetter < input.length()-1){
                startLetter++;
            }
            else{
                //wrap around to the beginning
                startLetter = 0;
            }
        }



        return startLetter;
    }




    /**
     * Complications are hidden only in ambient mode, and only when the user has turned them off
     * for ambient.
     */
    private boolean drawComps(){
        return (
                !sharedPrefs.getBoolean("inAmbientMode", false) ||
                        sharedPrefs.getBoolean("isDrawCompsSwitch", true)
        );

    }

    /**
     * Draws the six complication slots, indices 0 to 5, in order, so a later slot draws over an
     * earlier one where they overlap.
     */
    private void drawDigital(Canvas canvas, long elapsedSeconds){


        drawComplications(0, null, null, null, canvas);
        drawComplications(1, null, null, null, canvas);
        drawComplications(2, null, null, null, canvas);
        drawComplications(3, null, null, null, canvas);
        drawComplications(4, null, null, null, canvas);
        drawComplications(5, null, null, null, canvas);

    }

    private void drawAnalog(Canvas canvas, Time time){

        long currentTimeMillis = System.currentTimeMillis();

        analogCalendar.setTimeInMillis(currentTimeMillis);

        final float smoothSeconds =
                analogCalendar.get(Calendar.SECOND) + analogCalendar.get(Calendar.MILLISECOND) / 1000f;
        final float minutes = analogCalendar.get(Calendar.MINUTE) ;
        final float hours = analogCalendar.get(Calendar.MINUTE) ;
        final float hours24 = analogCalendar.get(Calendar.HOUR);
        // Six degrees per second. In smooth mode the milliseconds are added, so 15.5 s gives 93
        // degrees instead of 90. 360 / 60 is integer division and gives exactly 6.
        final float secondsRotation = (
                sharedPrefs.getBoolean("isSmoothSwitch", false) ?
                        smoothSeconds * (360 / 60):
                        analogCalendar.get(Calendar.SECOND) * 6
        );

        //draw the analog clock
        if(sharedPrefs.getBoolean("isAnalogSwitch", true)){
            int hourRot = (int) analogCalendar.get(Calendar.HOUR);
            int minuteRot = (int) analogCalendar.get(Calendar.MINUTE);
            int secondRot = (int) analogCalendar.get(Calendar.SECOND);
            // Calendar.HOUR runs 0 to 11. Each hour is 30 degrees and each minute adds half a
            // degree, so 3:30 gives 90 + 15 = 105 degrees.
            int hour = (int) ((30 * hourRot) + (minuteRot * 0.5f));
            int minute = minuteRot * 6;
            //draw hands for AMBIENT MODE
            if(sharedPrefs.getBoolean("inAmbientMode", false)) {
                // Screen mode 0 uses the simplified ambient hands. Any other mode keeps the full
                // hands, with their shadows, even in ambient.
                if (sharedPrefs.getInt("screenMode", 0) == 0) {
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
                    if (sharedPrefs.getInt("screenMode", 0) == 0) {
                        analogAmbient(canvas, hour, minute);
                    }
                    else{
                        analogNonAmbient(canvas, hour, minute, secondsRotation);
                    }
                }
                else{
                    analogNonAmbient(canvas, hour, minute, secondsRotation);
                }
            }
        }
    }

    /**
     * Each hand is rotated about the middle of its bottom edge, then translated so that pivot
     * lands on the face centre. The ambient bitmaps are placed using the normal hand bitmaps'
     * sizes, so the two must have the same dimensions to line up.
     */
    private void analogAmbient(Canvas canvas, int hour, int minute){

        //draw the hour bitmap
        handHourMatrix.reset();
        handHourMatrix.setRotate(
                hour,
                (hourHandBitmap.getWidth())/2,
                (hourHandBitmap.getHeight())*(1f));
        handHourMatrix.postTranslate(mCenterX - hourHandBitmap.getWidth()/2,
                mCenterY - (hourHandBitmap.getHeight())*(1f));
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

        // A black disc with a white outline of the same radius covers the hand pivots. The radius
        // is 6% of half the canvas width, for example 12 px on a 400 px canvas.
        ambientCirclePaint.setStyle(Paint.Style.FILL);
        ambientCirclePaint.setColor(context.getResources().getColor(R.color.black));
        canvas.drawCircle(
                canvas.getWidth()/2,
                canvas.getHeight()/2,
                ((canvas.getWidth()/2) * 0.06f),
                ambientCirclePaint);
        ambientCirclePaint.setStyle(Paint.Style.STROKE);
        ambientCirclePaint.setColor(context.getResources().getColor(R.color.white));
        canvas.drawCircle(
                canvas.getWidth()/2,
                canvas.getHeight()/2,
                ((canvas.getWidth()/2) * 0.06f),
                ambientCirclePaint);
    }
    /**
     * Each shadow is drawn before its hand so the hand paints on top. The shadow offset is added
     * only to the shadow's translation, not its rotation pivot, so the shadow keeps the hand's
     * angle.
     */
    private void analogNonAmbient(Canvas canvas, int hour, int minute, float secondsRotation){

        //draw the shadow hour hand
        handHourMatrixShadow.reset();
        handHourMatrix.reset();
        handHourMatrixShadow.setRotate(
                hour,
                (hourHandShadowBitmap.getWidth())/2,
                (hourHandShadowBitmap.getHeight())*(1f));
        handHourMatrix.setRotate(
                hour,
                (hourHandBitmap.getWidth())/2,
                (hourHandBitmap.getHeight())*(1f));
        handHourMatrixShadow.postTranslate(
                mCenterX - hourHandShadowBitmap.getWidth()/2 + hourShadowX,
                mCenterY - (hourHandShadowBitmap.getHeight())*(1f) + hourShadowY);
        handHourMatrix.postTranslate(mCenterX - hourHandBitmap.getWidth()/2,
                mCenterY - (hourHandBitmap.getHeight())*(1f));
        canvas.drawBitmap(hourHandShadowBitmap, handHourMatrixShadow, clockHandBitmapPaint);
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
        canvas.drawBitmap(minuteHandShadowBitmap, handMinuteMatrixShadow, clockHandBitmapPaint);
        canvas.drawBitmap(minuteHandBitmap, handMinuteMatrix, colorMinutesTintBitmapPaint);

        //draw the second hand
        if (!sharedPrefs.getBoolean("inAmbientMode", false) && !isWidget) {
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
            // The shadow and hand translations each mix the second-hand and shadow bitmap sizes,
            // so both second-hand bitmaps must be the same size for the shadow to sit under the
            // hand.
            handSecondMatrixShadow.postTranslate(
                    mCenterX - secondHandShadowBitmap.getWidth() / 2 + secondShadowX,
                    mCenterY - (secondHandBitmap.getHeight()) * (1f) + secondShadowY);

            handSecondMatrix.postTranslate(mCenterX - secondHandShadowBitmap.getWidth() / 2,
                    mCenterY - (secondHandBitmap.getHeight()) * (1f));

            canvas.drawBitmap(secondHandShadowBitmap, handSecondMatrixShadow, clockHandBitmapPaint);
            // The plain second hand is drawn first and the tinted colour layer is drawn over it
            // with the same matrix.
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
        // In ambient mode the numbers are drawn only when screen mode is not 0 and the numbers
        // switch is on; otherwise the switch alone decides.
        if(sharedPrefs.getBoolean("inAmbientMode", false)){
            //in ambient mode draw the numbers only when the screen mode is not 0 and numbers are switched on
            if (sharedPrefs.getInt("screenMode", 0) != 0) {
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

    private class SetupTask extends AsyncTask<Void, Void, Void> {

        /**
         * Setup errors, including OutOfMemoryError, are caught and logged so that onPostExecute
         * still runs.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {
                setupEverything();
                scaleAllImages();
                setPaintTextSizes();
            } catch (OutOfMemoryError outofmemory) {
                Log.d("DrawWatchFace", "OutOfMemoryError");
                outofmemory.printStackTrace();
            } catch (Exception e) {
                Log.d("DrawWatchFace", "Exception");
                e.printStackTrace();
            }

            return null;
        }
        /**
         * Runs on the UI thread, so the Handler created here is bound to the main looper and the
         * refresh runnable draws on that thread.
         */
        @Override
        protected void onPostExecute(Void param){
            // onVisibilityChanged resets the analog calendar to the default time zone, so
            // setTimeZones must run after it for the user's chosen zones to take effect.
            onVisibilityChanged(true);
            prefEditor.putBoolean("drawWatchfaceSetup", true).commit();
            // Widgets get no repeating refresh; they are drawn once below.
            if(!isWidget) {
                mHandler = new Handler();
                refreshWatchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        onDraw();
                        // The runnable re-posts itself every updateTime milliseconds, 30 by
                        // default, until endWatchRefresh removes it.
                        mHandler.postDelayed(this, sharedPrefs.getInt("updateTime", 30));
                    }
                };
            }
            setTimeZones();

            onDraw();

            if(refreshWatchRunnable != null) {
                // The first run draws at once and starts the repeating loop.
                refreshWatchRunnable.run();
            }


        }
    }

    public void onVisibilityChanged(boolean visible){

        if(visible){
            if(!isWidget) {
                registerReceiver();
            }

            analogCalendar.setTimeZone(TimeZone.getDefault());
            initFormats();
        }
        else{
            if(!isWidget) {
                unregisterReceiver();
            }
        }

        // Set on both show and hide, so it stays true after the first call.
        isWatchfaceReady = true;
    }

    private void initFormats(){
        dayOfWeekFormat = new SimpleDateFormat("EEEE MMM, d", Locale.getDefault());
        // Both formats use digitalCalendar, so dates follow the digital time zone rather than the
        // analog one.
        dayOfWeekFormat.setCalendar(digitalCalendar);
        dateFormat = new SimpleDateFormat("d", Locale.getDefault());
        dateFormat.setCalendar(digitalCalendar);
    }
    @Override  // GoogleApiClient.ConnectionCallbacks
    public void onConnected(Bundle connectionHint) {
        Log.d("DrawWatchFace", "connected GoogleAPI");
        // Cleared so that steps are requested again after each new connection.
        stepsRequested = false;
    }
    @Override  // GoogleApiClient.ConnectionCallbacks
    public void onConnectionSuspended(int cause) {
        Log.e("DrawWatchFace", "suspended GoogleAPI");
    }

    @Override  // GoogleApiClient.OnConnectionFailedListener
    public void onConnectionFailed(ConnectionResult result) {
        Log.e("DrawWatchFace", "connectionFailed GoogleAPI");
    }


    public boolean isWatchfaceReady(){
        return isWatchfaceReady;
    }
    
    public void setTemp(){

        // Celsius is the default. Either way the value is stored as a whole number with a degree
        // sign, for example "21°".
        if(sharedPrefs.getBoolean("isCelciusRadio", true)) {
            currentTemp = tempInCelcius + "°";
            prefEditor.putString("temp", currentTemp).commit();
        }
        else{
            currentTemp = tempInFahrenheit + "°";
            prefEditor.putString("temp", currentTemp).commit();
        }
    }


    public void setDateStrings(){
        DateFormatter dateFormatter = new DateFormatter(
                dateLines,
                sharedPrefs.getInt("dateFormat", 2),
                isAbrev
        );
        String[] dateStringArray = dateFormatter.getDateStringArray();

        // A null first entry keeps the previous date string rather than clearing it.
        if(dateStringArray[0] != null) {
            dateString1 = dateStringArray[0];
        }


    }

    public void setWeather(){
        // drawClock is false while the temperature and icon are being replaced.
        drawClock = false;

        // The stored currentTemp is treated as Fahrenheit and converted, and a missing value reads
        // as 0.
        tempInCelcius = ConverterUtil.convertFahrenheitToCelsius(
                pelteraData.getInt("currentTemp", 0)
        );
        tempInFahrenheit = pelteraData.getInt("currentTemp", 0);
        setTemp();

        weatherIconBitmap = (
                scaleImage(
                        WeatherIcons.getWeatherIcon(
                                pelteraData.getInt("weatherCondition", -1),
                                context),
                        screenWidth,
                        false)
        );

        drawClock = true;

    }
    public void updateSeconds(){

        // Does nothing until setup has created mHandler, and so never does anything for a widget.
        if(mHandler != null) {
            mHandler.sendEmptyMessageDelayed(0, sharedPrefs.getInt("updateTime", 30));
        }
    }

    //used to set both the analogCalendar and the digitalCalendar to the different timezones
    public void setTimeZones(){

        //set the analogTimeZone
        if(!sharedPrefs.getString("analogTimeZoneSelectedId", "default").equals("default")){
            analogCalendar.setTimeZone(TimeZone.getTimeZone(
                    sharedPrefs.getString("analogTimeZoneSelectedId", "default")
            ));
        }
        else{
            analogCalendar.setTimeZone(TimeZone.getDefault());
        }

        //set the digitalTimeZone
        if(!sharedPrefs.getString("digitalTimeZoneSelectedId", "default").equals("default")){
            digitalCalendar.setTimeZone(TimeZone.getTimeZone(
                    sharedPrefs.getString("digitalTimeZoneSelectedId", "default")
            ));
        }
        else{
            digitalCalendar.setTimeZone(TimeZone.getDefault());
        }

    }

    public void endWatchRefresh(){
        // Nothing is removed before setup, or for widgets, because mHandler is null then.
        if(mHandler != null){
            mHandler.removeCallbacks(refreshWatchRunnable);
        }
    }

    public boolean isWidget(){
        return isWidget;
    }

    public void setWidget(boolean state){
        isWidget = state;
    }

    public boolean isLiveWallpaper(){
        return isLiveWallpaper;
    }

    public void setLiveWallpaper(boolean state){
        isLiveWallpaper = state;
    }

    public void registerReceiver(){

    }

    public void unregisterReceiver(){

    }

    private void recycleBitmap(Bitmap bitmap){
        if(bitmap != null){
            bitmap.recycle();
        }
    }
    /**
     * The fields still point at the bitmaps afterwards, and drawing a recycled bitmap throws, so
     * drawing must stop before this is called.
     */
    public void recycleAllBitmaps(){
        Log.d("DrawWatchFace", "recycleAllBitmaps()");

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

    private int larger(int int1, int int2){
        int ret = 0;
        if(int1 > int2){
            ret = int2;
        }
        else{
            ret = int1;
        }
        return ret;
    }

    private int updateLongTextRefresh(int state){
        // Cycles through five states, 0 to 4, then back to 0, so 3 becomes 4 and 4 becomes 0.
        if(state <= 3){
            state++;
        }
        else{
            state = 0;
        }
        return state;

    }

}
