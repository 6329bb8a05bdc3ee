/*
 * Runs the watch face as a live wallpaper engine that redraws itself on the main thread. The first
 * surface change builds a DrawWatchFace at half the shorter surface side. Each frame clears to
 * black, draws the face and hands the canvas to setLiveWallpaper with a horizontal position that
 * follows home-screen scrolling. drawFrame reposts itself after updateTime ms, 30 by default,
 * until the engine becomes invisible.
 */
package com.peltera.watchface.brushedwood.wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.peltera.watchface.brushedwood.watchface.DrawWatchFace;

/**
 * The face inside its widget frame, drawn on the live wallpaper every updateTime ms.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WatchEngine();
    }

    private class WatchEngine extends Engine {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        private DrawWatchFace drawWatchFace;
        private SurfaceHolder holder;
        /**
         * Starts true so that the first onSurfaceChanged draws before any visibility callback
         * arrives.
         */
        private boolean visible = true;
        private float xPixels;
        private int width;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            this.width = width;
            if (drawWatchFace == null) {
                // Built once; a later surface change keeps the first size, for example 540 for a
                // 1080x1920 surface.
                drawWatchFace = new DrawWatchFace(LiveWallpaperService.this, null, true, Math.min(width, height) / 2);
                drawWatchFace.resetEverything();
            }
            drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixels, int yPixels) {
            // The pixel offset of the current home page, added to the half-width in drawFrame; a
            // 1080-wide surface at xPixels -540 gives 0.
            this.xPixels = xPixels;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Going invisible drops the pending frame and ends the chain, since drawFrame returns
            // before reposting.
            onVisibilityChanged(false);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            onVisibilityChanged(false);
        }

        private void drawFrame() {
            // Removing first keeps a single pending redraw even when visibility or surface events
            // also call drawFrame.
            handler.removeCallbacks(drawRunnable);
            if (!visible || drawWatchFace == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.BLACK);
                    drawWatchFace.onDraw();
                    drawWatchFace.setLiveWallpaper(canvas, width / 2f + xPixels);
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            handler.postDelayed(drawRunnable, getSharedPreferences("BrushedWood_Prefs", Context.MODE_PRIVATE)
                    .getInt("updateTime", 30));
        }
    }
}
