/*
 * Shows the watch face preview filling the activity, sized to the shorter display side. onCreate
 * builds the single DrawWatchFace and calls createWatch. onResume restarts the refresh only when
 * isWatchfaceReady reports true, and onPause ends it first, so redrawing runs only while the
 * activity is in front.
 */
package com.peltera.watchface.brushedwood;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.peltera.watchface.brushedwood.watchface.DrawWatchFace;

/**
 * The live preview: the face drawn into one ImageView and redrawn every updateTime ms.
 */
public class MainActivity extends Activity {

    private DrawWatchFace drawWatchFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The flag here is false, where the widget and wallpaper builders pass true; the side is,
        // for example, 1080 on a 1080x1920 display.
        drawWatchFace = new DrawWatchFace(this, imageView, false,
                Math.min(metrics.widthPixels, metrics.heightPixels));
        drawWatchFace.createWatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (drawWatchFace.isWatchfaceReady()) {
            drawWatchFace.onVisibilityChanged(true);
            drawWatchFace.start();
        }
    }

    @Override
    protected void onPause() {
        drawWatchFace.endWatchRefresh();
        drawWatchFace.onVisibilityChanged(false);
        super.onPause();
    }
}
