package com.peltera.watchface.brushedwood.watchface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;

import com.peltera.watchface.brushedwood.R;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

public class DrawWatchFace implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    private Context context;

    private SharedPreferences sharedPrefs;

    private int screenWidth;
    private boolean isWidget;

    private Bitmap backgroundBitmap;
    private Paint backgroundPaint;
    private Paint backgroundBitmapPaint;
    private Paint ambientCirclePaint;
    private int backgroundRotateDegree;

    private boolean drawAmbient;
    private Paint background1ColorTintPaint;

    private Paint background2ColorTintPaint;
    private Bitmap background2Bitmap;

    private float mCenterX;
    private float mCenterY;

    private void drawBackground(Canvas canvas) {
        // The ambient look is drawn only when screenMode is 0 and either inAmbientMode or
        // isAlwaysAmbient is set. drawAmbient records which branch ran.
        boolean inAmbientMode = sharedPrefs.getBoolean("inAmbientMode",false);
        if ( inAmbientMode) {
            int startMode = sharedPrefs.getInt("screenMode",0);
            if ( startMode == 0) {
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
                if ( startMode == 0) {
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

    private void backgroundAmbient(Canvas canvas) {
        canvas.drawCircle(
                canvas.getWidth() / 2,
                canvas.getHeight() / 2,
                canvas.getWidth() / 2 * 1, backgroundPaint);
        ambientCirclePaint.setStyle(Paint.Style.STROKE);
        ambientCirclePaint.setColor(context.getResources().getColor(R.color.white));
        // The white ring's radius is 0.4 of the width, which is 80% of the filled disc's radius.
        canvas.drawCircle(mCenterX, mCenterY, canvas.getWidth() * 0.4f, ambientCirclePaint);

        drawTicks(canvas);
    }

    private void setBackgroundRotateDegree(int angle) {
        // The angle decreases each frame, so the dial turns counter-clockwise. With angle 3 it
        // goes -3, -6, … -360, then snaps back to 0.
        backgroundRotateDegree -= angle;
        // Any overshoot past -360 is dropped: with angle 7, -357 becomes -364, which resets to 0
        // rather than -4.
        if ( backgroundRotateDegree <= -360) {
            backgroundRotateDegree = 0;
        }
    }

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
        // The dial angle advances only while interactive, animated, not a widget and not
        // always-ambient; otherwise it is drawn frozen at its last angle.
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
        File iconDir = new File(Environment.getDataDirectory()+"/data/"+context.getPackageName()+"/icons/");
        // Only the part before the underscore, "BrushedWood", prefixes the icon file names.
        String[] filename = "BrushedWood_Prefs".split("_");
        File file = null;
        // A positionId outside 0 to 5 leaves file null. The NullPointerException below is caught,
        // and null is returned.
        switch (positionId) {
            case 0:
                file = new File(iconDir+"/"+filename[0]+"_COMPLICATION_DIGITAL_icon.png");
                break;
            case 1:
                file = new File(iconDir+"/"+filename[0]+"_COMPLICATION_DATE_icon.png");
                break;
            case 2:
                file = new File(iconDir+"/"+filename[0]+"_COMPLICATION_WATCH_icon.png");
                break;
            case 3:
                file = new File(iconDir+"/"+filename[0]+"_COMPLICATION_PHONE_icon.png");
                break;
            case 4:
                file = new File(iconDir+"/"+filename[0]+"_COMPLICATION_WEATHER_icon.png");
                break;
            case 5:
                file = new File(iconDir+"/"+filename[0]+"_COMPLICATION_STEP_icon.png");
                break;
        }
        Bitmap result = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // decodeFile returns null when the file is missing or can't be decoded. ARGB_8888
            // keeps the icon's alpha.
            result = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    ///////////////////////////////////////
    // Icon resize
    ///////////////////////////////////////
    public Bitmap scaleBitmap(Bitmap tempBitmap,float newSize, boolean isFilter) {
        Bitmap bitmap = tempBitmap;
        Bitmap newBitmap = null;
        try   {
            // The smaller ratio keeps the aspect ratio and fits both sides within newSize. For
            // example, 200x100 with newSize 50 gives scale 0.25, so the result is 50x25.
            float scale = Math.min((newSize / bitmap.getWidth()),(newSize / bitmap.getHeight()));
            int newWidth = Math.round(bitmap.getWidth() * scale);
            int newHeight = Math.round(bitmap.getHeight() * scale);
            newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,isFilter);
        }catch(NullPointerException e) {
            e.printStackTrace();
            // On a null or failed input, the original bitmap is returned unchanged.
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
        setPaintTextSizes();
        /* calculate text width */
        float width;
        float size = p.getTextSize();
        boolean part = false;
        // This shrinks the size by 1 per pass until the measured width fits maxWidth. p is left at
        // the returned size.
        while(!part) {
            width = p.measureText(text);
            if(width > maxWidth){
                size--;
                p.setTextSize(size);
            } else part = true;
        }
        return size;
    }

    private synchronized void resetTextPaint(Paint tempPaint,int mode ,int size) {
        // Text size scales with screen width. For example, width 450 and size 20 give 1.5 * 20 =
        // 30.
        float textSize = (float)screenWidth / 300;
        tempPaint.setTextSize(textSize * size);
    }
}
