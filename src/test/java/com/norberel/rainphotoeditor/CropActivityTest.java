/*
 * Tests for the free-hand crop screen, using a single-coloured 280 by 140 photo. An outline is
 * traced on cropView and Done is pressed. The tests then check the saved PNG's size and which
 * pixels are kept or transparent, and that "use image" hands the file's Uri to BgStickerActivity.
 * They also check that short traces are refused and that "crop again" resets the outline.
 */
package com.norberel.rainphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * A single colour means every kept pixel must equal PHOTO, and every cut-away pixel must have
     * alpha 0.
     */
    private static final int PHOTO = 0xFF2060A0;
    private CropActivity activity;

    @Before
    public void openPhoto() throws Exception {
        Uri photo = TestSupport.photo(280, 140, PHOTO, PHOTO);
        Intent intent = new Intent().putExtra("imageToCrop", photo.toString());
        activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    // A closed triangle with its right angle at bottom-left, of more than 12 points, released a
    // little right of where it began.
    private void traceTriangle(float left, float top, float size) {
        // With left 60, top 20 and size 100 the path has 32 points. It runs down from (60, 20) to
        // (60, 120), along to (160, 120), back up the diagonal to (60, 20), and ends at (70, 20).
        // Its bounding box is 100 by 100.
        List<Float> xy = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            xy.add(left);
            xy.add(top + size * i / 10);
        }
        for (int i = 1; i <= 10; i++) {
            xy.add(left + size * i / 10);
            xy.add(top + size);
        }
        for (int i = 9; i >= 0; i--) {
            xy.add(left + size * i / 10);
            xy.add(top + size * i / 10);
        }
        xy.add(left + 10);
        xy.add(top);
        float[] points = new float[xy.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = xy.get(i);
        }
        TestSupport.trace(activity.cropView, points);
    }

    /**
     * Done leaves the ad layout showing and an output image with a non-zero height, after 1500 ms
     * of queued work. The cropped file is then decoded from savedUri's path.
     */
    private Bitmap cropThroughDone() {
        activity.doneButton.performClick();
        TestSupport.idle(1500);
        assertEquals(View.VISIBLE, activity.adLayout.getVisibility());
        assertTrue(activity.outputImageView.getLayoutParams().height > 0);
        return BitmapFactory.decodeFile(activity.savedUri.getPath());
    }

    @Test
    public void cropKeepsTheInsideOfTheOutlineAndUsesIt() {
        traceTriangle(60, 20, 100);
        Bitmap cut = cropThroughDone();
        // The cut is written to a file named temp100.png.
        assertTrue(activity.savedUri.getPath().endsWith("temp100.png"));
        // The triangle's bounding box, and no wedge reaching to the top-left corner.
        assertEquals(100, cut.getWidth());
        assertEquals(100, cut.getHeight());
        // In crop coordinates the hypotenuse runs from (0, 0) to (100, 100). Point (10, 90) lies
        // below it and inside, while (90, 10) lies above it and outside.
        assertEquals(PHOTO, cut.getPixel(10, 90));
        assertEquals(0, Color.alpha(cut.getPixel(90, 10)));

        activity.useImageButton.performClick();
        TestSupport.idle(400);
        // The BgStickerActivity start is looked for after 400 ms.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BgStickerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.savedUri.toString(), next.getStringExtra("crop_Uri"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void traceOfTwelvePointsOrFewerIsRefused() {
        FreeCropView before = activity.cropView;
        // Only five points are traced, which is below the thirteen needed for a crop.
        TestSupport.trace(before, 50, 50, 100, 50, 100, 100, 50, 100, 50, 55);
        activity.doneButton.performClick();
        TestSupport.idle(1000);
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        // A refused crop swaps in a new cropView. It also empties the static points list, so the
        // next trace starts from nothing.
        assertNotSame(before, activity.cropView);
        assertTrue(FreeCropView.points.isEmpty());
        assertEquals(View.INVISIBLE, activity.adLayout.getVisibility());
    }

    @Test
    public void cropAgainThenASecondCrop() {
        traceTriangle(60, 20, 100);
        cropThroughDone();
        activity.cropAgainButton.performClick();
        assertEquals(View.INVISIBLE, activity.adLayout.getVisibility());
        // The static points list is emptied here too. Without that, the second trace would be
        // appended to the first.
        assertTrue(FreeCropView.points.isEmpty());

        // The second triangle spans (20, 20) to (80, 80). Its crop is 60 wide, and (5, 50) lies
        // below the diagonal, so it is kept.
        traceTriangle(20, 20, 60);
        Bitmap second = cropThroughDone();
        assertEquals(60, second.getWidth());
        assertEquals(PHOTO, second.getPixel(5, 50));
    }
}
