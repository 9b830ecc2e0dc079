/*
 * Robolectric tests for the editor screen. Each test launches BgStickerActivity on a photo with a
 * LEFT half and a RIGHT half, clicks its buttons or sends touches, and then checks three things:
 * the bitmaps the image views show, which panels are visible, and the values in the photo's image
 * matrix. The static helpers open, shown and addSticker are also called by the other test classes
 * in this package. Because of that, their behaviour is shared by those classes: open resets the
 * sticker count, and addSticker waits after each tap.
 */
package com.norberel.rainphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BgStickerActivityTest {
    /**
     * Colour of the photo's left half. It differs from RIGHT so that a mirror is visible when
     * sampling near either edge.
     */
    static final int LEFT = 0xFF3070B0;
    static final int RIGHT = 0xFFE0A020;
    private BgStickerActivity activity;

    /**
     * AddedStickers.count is static and outlives any one activity, so it is zeroed here. Tests
     * that count stickers therefore start from nothing, whatever earlier tests added.
     */
    static BgStickerActivity open(int left, int right) throws Exception {
        AddedStickers.count = 0;
        return launch(left, right);
    }

    /**
     * Unlike open, this does not reset the sticker count. The exit test uses it to check what a
     * new editor does on its own.
     */
    private static BgStickerActivity launch(int left, int right) throws Exception {
        // The editor takes the photo as the string form of its Uri under "crop_Uri". The photo is
        // 200 by 150 pixels.
        Intent intent = new Intent().putExtra("crop_Uri", TestSupport.photo(200, 150, left, right).toString());
        BgStickerActivity activity = Robolectric.buildActivity(BgStickerActivity.class, intent).setup().get();
        // Runs the launch's queued work, so the tests below can read the shown photo straight
        // away.
        TestSupport.idle(100);
        return activity;
    }

    /**
     * The cast throws if the view has no drawable or a drawable that is not a BitmapDrawable. Use
     * this only on views that are known to show a bitmap.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Samples the resource at the same (10, 10) point the view checks use. A match therefore means
     * the view shows that resource at that spot.
     */
    private int colourOf(int drawable) {
        return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(10, 10);
    }

    @Before
    public void openEditor() throws Exception {
        activity = open(LEFT, RIGHT);
    }

    @Test
    public void opensWithThePhotoOverTheFirstFrameAndPanelsHidden() {
        assertEquals(LEFT, shown(activity.topImageView).getPixel(10, 10));
        assertEquals(colourOf(R.drawable.frame_1), shown(activity.bottomImageView).getPixel(10, 10));
        // Either INVISIBLE or GONE passes, because only VISIBLE is ruled out.
        for (View panel : new View[] {activity.bgLayout, activity.stickerLayout, activity.effectScrollView,
                activity.rainScrollView, activity.dialogBoxLayout}) {
            assertNotEquals(View.VISIBLE, panel.getVisibility());
        }
    }

    @Test
    public void frameChosenFromTheGrid() {
        activity.bgButton.performClick();
        assertEquals(View.VISIBLE, activity.bgLayout.getVisibility());
        // Adapter position 6 is the seventh cell. The check expects frame_7 to be shown and the
        // grid to close after the choice.
        activity.bgRecyclerView.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals(colourOf(R.drawable.frame_7), shown(activity.bottomImageView).getPixel(10, 10));
        assertEquals(View.INVISIBLE, activity.bgLayout.getVisibility());
    }

    @Test
    public void rainChosenThenCleared() {
        activity.stickerButton.performClick();
        activity.rainButton.performClick();
        assertEquals(View.VISIBLE, activity.rainScrollView.getVisibility());
        assertEquals(View.INVISIBLE, activity.stickerLayout.getVisibility());
        ViewGroup row = (ViewGroup) activity.rainScrollView.getChildAt(0);
        // The rain strip has 43 buttons. Index 12 shows rain_12, and index 0 clears the rain
        // layer.
        assertEquals(43, row.getChildCount());
        row.getChildAt(12).performClick();
        assertEquals(colourOf(R.drawable.rain_12), shown(activity.rainImageView).getPixel(10, 10));
        assertSame(row.getChildAt(12), activity.selectedFrameButton);
        // After index 12 is chosen, button 0 no longer has a bitmap background. The selection mark
        // sits only on selectedFrameButton.
        assertFalse(row.getChildAt(0).getBackground() instanceof BitmapDrawable);
        row.getChildAt(0).performClick();
        assertNull(activity.rainImageView.getDrawable());
    }

    @Test
    public void flipMirrorsThePhotoAndBack() {
        activity.flipButton.performClick();
        Bitmap mirrored = shown(activity.topImageView);
        assertEquals(RIGHT, mirrored.getPixel(10, 10));
        assertEquals(LEFT, mirrored.getPixel(mirrored.getWidth() - 10, 10));
        activity.flipButton.performClick();
        // The second flip hands back the very same currentBitmap object rather than a re-mirrored
        // copy. That is why assertSame is used and not a pixel comparison alone.
        assertSame(activity.currentBitmap, shown(activity.topImageView));
        assertEquals(LEFT, shown(activity.topImageView).getPixel(10, 10));
    }

    /**
     * Builds one event with a pointer for each x, y pair, with pointer ids 0, 1, and so on. Four
     * floats give two pointers, and an odd trailing float is ignored. All the events of one
     * gesture share the down time.
     */
    private static MotionEvent touch(long down, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragMovesPinchScalesAndTwoFingersTurnThePhoto() {
        ImageView photo = activity.topImageView;
        float[] before = new float[9];
        photo.getImageMatrix().getValues(before);
        // A one-finger drag from (100, 100) to (130, 140) must move the matrix's translation by
        // exactly (30, 40), within half a pixel.
        TestSupport.trace(photo, 100, 100, 110, 105, 130, 140);
        float[] moved = new float[9];
        photo.getImageMatrix().getValues(moved);
        assertEquals(before[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 40, moved[Matrix.MTRANS_Y], 0.5f);

        long down = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100, 120));
        // Adds pointer index 1 at x = 200, so the two fingers start 100 px apart.
        photo.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 120, 200, 120));
        // The framework starts scaling past a span of 27 mm.
        for (int step = 1; step <= 5; step++) {
            // At step 5 the fingers are at x = 20 and x = 300. The span has grown from 100 to 280
            // px, and the test expects the scale to pass 1.3.
            photo.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 100 - 16 * step, 120, 200 + 20 * step, 120));
        }
        float[] scaled = new float[9];
        photo.getImageMatrix().getValues(scaled);
        assertTrue(scaled[Matrix.MSCALE_X] > 1.3f);
        // Cancel ends the pinch, so the following DOWN starts a fresh gesture.
        photo.dispatchTouchEvent(touch(down, MotionEvent.ACTION_CANCEL, 20, 120, 300, 120));

        // Two fingers turning clockwise, too close together to scale.
        photo.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100, 120));
        // The fingers start 100 px apart about the centre (150, 120). Each move keeps them 50 px
        // from that centre, so the span stays at 100.
        photo.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 120, 200, 120));
        for (int step = 1; step <= 3; step++) {
            // Each step turns the finger pair by 10 degrees, so the three moves reach 30 degrees.
            float dx = 50 * (float) Math.cos(Math.toRadians(10 * step));
            float dy = 50 * (float) Math.sin(Math.toRadians(10 * step));
            photo.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 150 - dx, 120 - dy, 150 + dx, 120 + dy));
        }
        float[] turned = new float[9];
        photo.getImageMatrix().getValues(turned);
        // atan2(MSKEW_Y, MSCALE_X) gives the rotation angle. A uniform scale left over from the
        // pinch cancels out of it.
        assertEquals(30, Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X])), 0.5);
    }

    /**
     * Clicks grid item `position`, passing the same number as its id, then waits for the sticker
     * to be placed.
     */
    static void addSticker(BgStickerActivity editor, int position) {
        editor.stickerButton.performClick();
        editor.stickerGridView.performItemClick(null, position, position);
        TestSupport.idle(100);
    }

    @Test
    public void exitQuestionNoStaysYesClosesAndTheNextEditorStartsWithoutStickers() throws Exception {
        activity.backButton.performClick();
        assertEquals(View.VISIBLE, activity.dialogBoxLayout.getVisibility());
        activity.noButton.performClick();
        assertEquals(View.INVISIBLE, activity.dialogBoxLayout.getVisibility());
        assertFalse(activity.isFinishing());
        // Fills the editor with ten stickers before leaving.
        for (int i = 0; i < 10; i++) {
            addSticker(activity, i);
        }
        activity.backButton.performClick();
        activity.yesButton.performClick();
        assertTrue(activity.isFinishing());

        // Frame, photo and rain, then the one new sticker.
        activity = launch(LEFT, RIGHT);
        // The relaunch skips open's reset of the count. A sticker is still accepted after ten were
        // added, so leaving or relaunching the editor clears the count.
        addSticker(activity, 0);
        assertEquals(4, activity.rootLayout.getChildCount());
        activity.stickerButton.performClick();
        // The first back closes the open sticker panel without asking to leave. Only the second
        // back shows the exit question.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.stickerLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.dialogBoxLayout.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.dialogBoxLayout.getVisibility());
        activity.yesButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
