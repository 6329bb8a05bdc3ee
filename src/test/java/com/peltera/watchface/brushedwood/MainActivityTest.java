/*
 * Checks that the preview draws a display-sized face and redraws it on the updateTime schedule
 * only until the activity pauses.
 */
package com.peltera.watchface.brushedwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        // Undoes the inline executor so that other tests get normal AsyncTask scheduling.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void previewShowsTheFaceAndRedrawsUntilPaused() {
        // A 500 ms interval makes the redraw timing measurable in steps.
        RuntimeEnvironment.getApplication().getSharedPreferences("BrushedWood_Prefs", Context.MODE_PRIVATE)
                .edit().putInt("updateTime", 500).putBoolean("isAnalogSwitch", false).commit();
        // AsyncTasks run inline on the posting thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work the activity posted during setup.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = controller.get().findViewById(android.R.id.content);
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable();
        assertNotNull(drawable);
        Bitmap face = drawable.getBitmap();
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The face side is the shorter display dimension, as MainActivity passes it.
        assertEquals(side, face.getWidth());
        assertEquals(side, face.getHeight());
        // the dial: wood at mid radius, the bezel near the edge
        assertEquals(0xFF6B4426, face.getPixel(side / 4, side * 65 / 100));
        assertEquals(0xFF3E2716, face.getPixel(side * 3 / 100, side / 2));

        // The preview redraws into this same Bitmap, so erasing it and sampling again shows
        // whether a redraw happened: nothing has changed at 400 ms, and the wood is back at 500
        // ms.
        face.eraseColor(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, face.getPixel(side / 4, side * 65 / 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0xFF6B4426, face.getPixel(side / 4, side * 65 / 100));

        // After the pause, two seconds, or four intervals, pass with no redraw.
        controller.pause();
        face.eraseColor(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, face.getPixel(side / 4, side * 65 / 100));
    }
}
