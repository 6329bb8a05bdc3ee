/*
 * Checks that the live wallpaper engine paints the watch face inside its frame on a 1080 × 1920
 * surface, at the height the stored placement picks, and that it moves the face when that
 * preference changes. A proxy SurfaceHolder answers lockCanvas with a Canvas over one shared
 * bitmap and returns null for every other method. Whatever the engine draws therefore stays in
 * that bitmap and can be read pixel by pixel. Samples are taken on the frame's middle row, where
 * the frame ring and the bezel lie on either side of the dial edge.
 */
package com.peltera.watchface.brushedwood.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

    private static final int FRAME = 0xFF1E1E1E;
    private static final int BEZEL = 0xFF3E2716;

    @Test
    public void drawsTheFaceInItsFrameWherePlacementPutsIt() {
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
        WallpaperService.Engine engine = Robolectric.buildService(LiveWallpaperService.class).create().get().onCreateEngine();

        engine.onSurfaceChanged(holder, 0, 1080, 1920);

        // dial 540 px, frame 1.48 x: placement 2 puts the frame's top 2.5 % below the top
        int top = (int) (1920 * 0.025f + 799 / 2);
        // 330 px left of centre lies between the dial's 270 px radius and the frame's half width
        // of about 400 px, so it hits the frame ring.
        assertEquals(FRAME, screen.getPixel(540 - 330, top));
        assertEquals(BEZEL, screen.getPixel(540 - 255, top));
        // Row 1500 is below the frame's bottom edge at 847, so only background is there.
        assertEquals(Color.BLACK, screen.getPixel(540, 1500));

        RuntimeEnvironment.getApplication().getSharedPreferences("BrushedWood_Prefs", Context.MODE_PRIVATE)
                .edit().putInt("wallpaperPlacement", 3).commit();
        // Idling the main looper through 30 ms of paused time lets the engine redraw after the
        // committed preference change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));

        // placement 3: centred half a frame above 66 % of the height
        int centre = (int) (1920 * 0.66f - 799 / 2);
        assertEquals(FRAME, screen.getPixel(540 - 330, centre));
        assertEquals(BEZEL, screen.getPixel(540 - 255, centre));
        // Row 147 lay inside the frame at placement 2 but is above the frame now, which spans 469
        // to 1267. Black there shows the old image was painted over.
        assertEquals(Color.BLACK, screen.getPixel(540 - 330, top - 300));
    }
}
