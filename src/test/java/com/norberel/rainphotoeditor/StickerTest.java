/*
 * Tests for stickers on the editor, opened on a black photo. add picks a grid cell and returns the
 * last child of rootLayout as the new sticker. pixel draws a single view into a bitmap the size of
 * the root to sample it. The tests cover where a new sticker lands, its red delete handle 46 px up
 * and left of its centre, the limit of ten stickers, dragging and the turn handle, a touch off the
 * sticker, and redrawing the grid after a second editor is destroyed.
 */
package com.norberel.rainphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    // The three picture layers under the stickers: frame, photo and rain.
    private static final int LAYERS = 3;
    private BgStickerActivity activity;
    /**
     * The centre of rootLayout, where a new sticker is placed.
     */
    private float cx;
    private float cy;

    @Before
    public void openEditor() throws Exception {
        activity = BgStickerActivityTest.open(Color.BLACK, Color.BLACK);
        cx = activity.rootLayout.getWidth() / 2f;
        cy = activity.rootLayout.getHeight() / 2f;
    }

    /**
     * If the sticker is refused, this returns whatever child was last before.
     */
    private StickerView1 add(int position) {
        BgStickerActivityTest.addSticker(activity, position);
        return (StickerView1) activity.rootLayout.getChildAt(activity.rootLayout.getChildCount() - 1);
    }

    /**
     * Only the given view is drawn, so everything else in the bitmap stays transparent.
     */
    private int pixel(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(activity.rootLayout.getWidth(), activity.rootLayout.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    @Test
    public void stickerFromTheGridLandsInTheMiddleInEditMode() {
        StickerView1 sticker = add(2);
        assertEquals(View.INVISIBLE, activity.stickerLayout.getVisibility());
        assertSame(sticker, activity.currentSticker);
        int colour = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker_3).getPixel(48, 48);
        assertEquals(colour, pixel(sticker, cx, cy));
        // The delete handle at the sticker's top-left corner.
        assertEquals(Color.RED, pixel(sticker, cx - 46, cy - 46));
    }

    @Test
    public void eleventhStickerIsRefusedUntilOneIsDeleted() {
        for (int i = 0; i < 10; i++) {
            add(i);
        }
        // The eleventh sticker is refused: a toast is shown and the child count stays at three
        // layers plus ten.
        add(10);
        assertEquals("Please remove some stickers to add new", ShadowToast.getTextOfLatestToast());
        assertEquals(LAYERS + 10, activity.rootLayout.getChildCount());

        // A tap on the top sticker's delete handle removes it and lowers AddedStickers.count to 9.
        // That leaves room for one more.
        TestSupport.trace(activity.rootLayout, cx - 46, cy - 46);
        assertEquals(LAYERS + 9, activity.rootLayout.getChildCount());
        assertEquals(9, AddedStickers.count);
        add(11);
        assertEquals(LAYERS + 10, activity.rootLayout.getChildCount());
    }

    @Test
    public void dragMovesItAndTheHandleTurnsIt() {
        StickerView1 sticker = add(0);
        // The handle must follow the drag by exactly (30, 20).
        TestSupport.trace(activity.rootLayout, cx, cy, cx + 15, cy + 10, cx + 30, cy + 20);
        assertEquals(Color.RED, pixel(sticker, cx - 46 + 30, cy - 46 + 20));

        // The turn-and-scale handle a quarter turn clockwise about the centre.
        float x = cx + 30;
        float y = cy + 20;
        // The turn handle starts at (+47, +47) from the centre and ends at (−47, +47). The
        // distance is unchanged, so there is no scale, only a 90 degree clockwise turn. The delete
        // handle therefore moves from (−46, −46) to (+46, −46).
        TestSupport.trace(activity.rootLayout, x + 47, y + 47, x + 66, y, x - 47, y + 47);
        assertEquals(Color.RED, pixel(sticker, x + 46, y - 46));
        assertNotEquals(Color.RED, pixel(sticker, x - 46, y - 46));
    }

    @Test
    public void touchOffTheStickerReachesThePhotoAndDropsTheFrame() {
        StickerView1 sticker = add(0);
        float[] before = new float[9];
        activity.topImageView.getImageMatrix().getValues(before);
        // A drag from (20, 20) to (40, 30) away from the sticker must move the photo by 20 in x.
        // It must also stop drawing the sticker's edit frame.
        TestSupport.trace(activity.rootLayout, 20, 20, 40, 30);
        float[] after = new float[9];
        activity.topImageView.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 20, after[Matrix.MTRANS_X], 0.5f);
        assertNotEquals(Color.RED, pixel(sticker, cx - 46, cy - 46));
    }

    @Test
    public void gridStillDrawsAfterAnotherEditorCloses() {
        // Both editors' grids show the stickers' resource bitmaps.
        Robolectric.buildActivity(BgStickerActivity.class, activity.getIntent()).setup().destroy();
        activity.stickerButton.performClick();
        // There is no assertion. The test fails only if drawing the grid throws.
        pixel(activity.stickerLayout, 0, 0);
    }
}
