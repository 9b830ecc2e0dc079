/*
 * Applies effects from the effect strip to a flat photo and samples the centre pixel of the shown
 * result. The setup opens the editor on a grey photo with the effect panel open. tap clicks a
 * button by id, checks that the button took a background as its selection mark, and returns the
 * top image's bitmap. Each effect starts from the unedited photo, so results do not stack.
 */
package com.norberel.rainphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    /**
     * Every channel is 100.
     */
    private static final int GREY = 0xFF646464;
    private BgStickerActivity activity;

    @Before
    public void openEditor() throws Exception {
        activity = BgStickerActivityTest.open(GREY, GREY);
        activity.effectButton.performClick();
    }

    private Bitmap tap(int button) {
        View view = activity.findViewById(button);
        view.performClick();
        assertTrue(view.getBackground() != null);
        return BgStickerActivityTest.shown(activity.topImageView);
    }

    /**
     * The centre is far from the edges, so the vignette barely touches it.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void effectsReplaceEachOtherAndNoEffectRestores() {
        assertEquals(View.VISIBLE, activity.effectScrollView.getVisibility());
        // Brightness +30.
        assertEquals(Color.rgb(130, 130, 130), centre(tap(R.id.effectimage5)));
        // A red overlay: +80 red, on the photo and not on the brighter one.
        assertEquals(Color.rgb(180, 100, 100), centre(tap(R.id.effectimage17)));
        // Only the latest effect button keeps its mark. The earlier button's background is
        // cleared.
        assertNull(activity.findViewById(R.id.effectimage5).getBackground());
        assertEquals(GREY, centre(tap(R.id.noeffect)));
        // Effects never write into originalBitmap, so "no effect" can restore it.
        assertEquals(GREY, centre(activity.originalBitmap));
    }

    @Test
    public void toneCurvePassesThroughItsPoints() {
        // The curve through (0,0), (100,159), (255,255), on every channel.
        assertEquals(Color.rgb(159, 159, 159), centre(tap(R.id.effectimage16)));
    }

    @Test
    public void vignetteDarkensTheCornersOnly() {
        Bitmap result = tap(R.id.effectimage15);
        assertEquals(100, Color.red(centre(result)), 1);
        // 200 / 255 of the colour taken off at the corner.
        assertEquals(22, Color.red(result.getPixel(0, 0)), 2);
    }

    @Test
    public void saturationAndContrastMoveColoursApart() throws Exception {
        // A grey photo has no colour spread to change, so this test reopens the editor on (100,
        // 120, 140).
        activity = BgStickerActivityTest.open(Color.rgb(100, 120, 140), Color.rgb(100, 120, 140));
        int saturated = centre(tap(R.id.effectimage1));
        // Blue minus red starts at 40 and has to grow.
        assertTrue(Color.blue(saturated) - Color.red(saturated) > 40);
        int contrasted = centre(tap(R.id.effectimage4));
        // From (100, 120, 140) the low channels go down (100 to 94, 120 to 118) and the high one
        // goes up (140 to 142).
        assertEquals(Color.rgb(94, 118, 142), contrasted);
    }
}
