/*
 * Tests for the Eraser1 screen, opened either on a two-colour photo or from the editor's eraser
 * button. openEraser works out how the picture is fitted and centred in the view, as a scale and a
 * left and top offset. stroke and shown then take positions in picture pixels, and stroke shifts
 * the finger by OFFSET below the point it should act on. The other tests cover erase, repair, undo
 * and redo, the colour-based auto erase, zoom-mode panning, and the Intent results the editor
 * receives.
 */
package com.norberel.rainphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    private static final int LEFT = BgStickerActivityTest.LEFT;
    private static final int RIGHT = BgStickerActivityTest.RIGHT;
    // Where the stroke acts, above the finger: the offset seek bar's first position, mapped.
    private static final int OFFSET = 170;
    /**
     * scale, left and top are set by openEraser and read by stroke and shown.
     */
    private Eraser1 eraser;
    private float scale;
    private float left;
    private float top;

    @Before
    public void clearHistory() {
        // The undo and redo lists are static and survive across tests. The auto-erase test counts
        // exactly one entry.
        EraserView.UndoArray.clear();
        EraserView.RedoArray.clear();
    }

    private void openEraser(Intent intent) {
        eraser = Robolectric.buildActivity(Eraser1.class, intent).setup().get();
        TestSupport.idle(100);
        EraserView view = eraser.eraserView;
        Bitmap picture = eraser.sourceBitmap;
        // For a 1080 by 1500 view and a 200 by 150 picture, scale = min(5.4, 10) = 5.4, left = 0
        // and top = (1500 − 810) / 2 = 345.
        scale = Math.min((float) view.getWidth() / picture.getWidth(), (float) view.getHeight() / picture.getHeight());
        left = (view.getWidth() - picture.getWidth() * scale) / 2;
        top = (view.getHeight() - picture.getHeight() * scale) / 2;
    }

    private void openPhoto() throws Exception {
        openEraser(new Intent().putExtra("imageToErase-uri", TestSupport.photo(200, 150, LEFT, RIGHT).toString()));
    }

    // A stroke whose working point runs along the picture's row y from x1 to x2.
    private void stroke(float x1, float x2, float y) {
        // The finger sits OFFSET view pixels below the row, so the stroke acts on row y itself.
        // The middle point keeps the same y, making the stroke a straight drag. When x1 equals x2
        // it is a tap in place.
        float viewY = top + y * scale + OFFSET;
        TestSupport.trace(eraser.eraserView, left + x1 * scale, viewY, left + (x1 + x2) / 2 * scale, viewY, left + x2 * scale, viewY);
    }

    // The picture's pixel at (x, y) as the view shows it, without a cursor.
    private int shown(float x, float y) {
        EraserView view = eraser.eraserView;
        // Draws the whole view into a fresh bitmap of its own size and reads it back at the
        // picture point mapped into view coordinates.
        view.UpdateCategoryBrush(false, false);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (left + x * scale), (int) (top + y * scale));
    }

    @Test
    public void eraseRepairUndoRedo() throws Exception {
        openPhoto();
        eraser.eraser_btn.performClick();
        stroke(20, 80, 40);
        assertEquals(0, Color.alpha(shown(50, 40)));
        // Under the finger itself nothing is cleared.
        assertEquals(LEFT, shown(50, 40 + OFFSET / scale));

        eraser.repair_btn.performClick();
        stroke(20, 80, 40);
        assertEquals(LEFT, shown(50, 40));

        // The first undo reverts the repair and the second reverts the erase. The redo then
        // reapplies the erase.
        eraser.eraserView.undo();
        assertEquals(0, Color.alpha(shown(50, 40)));
        eraser.eraserView.undo();
        assertEquals(LEFT, shown(50, 40));
        eraser.eraserView.redo();
        assertEquals(0, Color.alpha(shown(50, 40)));
    }

    @Test
    public void autoEraseClearsTheFlatRegionAndStopsAtAnotherColour() throws Exception {
        openPhoto();
        eraser.auto_eraser_btn.performClick();
        // A tap at (30, 20) in the left half must clear that half down to its far corners (5, 5)
        // and (95, 140). It must stop at the colour boundary at x = 100 and record a single undo
        // step.
        stroke(30, 30, 20);
        assertEquals(0, Color.alpha(shown(5, 5)));
        assertEquals(0, Color.alpha(shown(95, 140)));
        assertEquals(RIGHT, shown(105, 5));
        assertEquals(1, EraserView.UndoArray.size());
    }

    @Test
    public void zoomModeDragPansWithoutErasing() throws Exception {
        openPhoto();
        // The screen opens in zoom mode: a drag pans the picture by 30 px.
        float x = left + 100 * scale;
        float y = top + 75 * scale;
        TestSupport.trace(eraser.eraserView, x, y, x + 15, y, x + 30, y);
        // A 30 px pan to the right shifts the picture by 30 / scale. The view point that showed
        // 100 + 20 / scale now shows 100 − 10 / scale, which is LEFT. The point at 100 + 40 /
        // scale now shows 100 + 10 / scale, which is RIGHT.
        assertEquals(LEFT, shown(100 + 20 / scale, 75));
        assertEquals(RIGHT, shown(100 + 40 / scale, 75));
        assertTrue(EraserView.UndoArray.isEmpty());
    }

    private ShadowActivity editorToEraser(BgStickerActivity editor) {
        // The eraser is opened with the editor's own Intent. peek leaves that Intent queued so the
        // caller can later pass it to receiveResult.
        editor.eraserButton.performClick();
        TestSupport.idle(1100);
        ShadowActivity shadow = shadowOf(editor);
        Intent intent = shadow.peekNextStartedActivity();
        assertEquals(Eraser1.class.getName(), intent.getComponent().getClassName());
        openEraser(intent);
        return shadow;
    }

    @Test
    public void erasedPhotoGoesBackToTheEditor() throws Exception {
        BgStickerActivity editor = BgStickerActivityTest.open(LEFT, RIGHT);
        ShadowActivity shadow = editorToEraser(editor);
        eraser.eraser_btn.performClick();
        // The photo fills the top-left of the editor's capture.
        stroke(60, 120, 100);
        eraser.done_btn.performClick();
        TestSupport.idle(600);

        ShadowActivity result = shadowOf(eraser);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent data = result.getResultIntent();
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(data.getStringExtra("erase_Uri")).getPath());
        // Samples the saved file at the view position of picture point (90, 100), in the middle of
        // the stroke, and at a point 40 picture rows above it that the stroke did not reach.
        float x = left + 90 * scale;
        float y = top + 100 * scale;
        assertEquals(0, Color.alpha(saved.getPixel((int) x, (int) y)));
        assertEquals(LEFT, saved.getPixel((int) x, (int) (y - 40 * scale)));

        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, data);
        Bitmap photo = BgStickerActivityTest.shown(editor.topImageView);
        // Converts positions in the saved file to the editor's photo bitmap using the ratio of
        // their widths.
        float s = (float) photo.getWidth() / saved.getWidth();
        assertEquals(0, Color.alpha(photo.getPixel((int) (x * s), (int) (y * s))));
        assertEquals(LEFT, photo.getPixel((int) (x * s), (int) ((y - 40 * scale) * s)));
    }

    @Test
    public void backReturnsWithoutAResultAndTheEditorKeepsItsPhoto() throws Exception {
        BgStickerActivity editor = BgStickerActivityTest.open(LEFT, RIGHT);
        Bitmap before = BgStickerActivityTest.shown(editor.topImageView);
        ShadowActivity shadow = editorToEraser(editor);
        eraser.onBackPressed();
        assertTrue(eraser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eraser).getResultCode());
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled result leaves the very same photo bitmap object in place.
        assertSame(before, BgStickerActivityTest.shown(editor.topImageView));
    }

    @Test
    public void photoThatCannotBeOpenedClosesTheScreenOrLeavesTheEditorsPhoto() throws Exception {
        String missing = "file:///missing/temp.png";
        // Android goes from an onCreate that finishes straight to onDestroy.
        ActivityController<Eraser1> closed = Robolectric.buildActivity(Eraser1.class, new Intent().putExtra("imageToErase-uri", missing)).create();
        assertTrue(closed.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed.get()).getResultCode());
        closed.destroy();
        // The editor also finishes when its crop_Uri names a missing file.
        ActivityController<BgStickerActivity> closedEditor = Robolectric.buildActivity(BgStickerActivity.class, new Intent().putExtra("crop_Uri", missing)).create();
        assertTrue(closedEditor.get().isFinishing());
        closedEditor.destroy();

        BgStickerActivity editor = BgStickerActivityTest.open(LEFT, RIGHT);
        Bitmap before = BgStickerActivityTest.shown(editor.topImageView);
        ShadowActivity shadow = editorToEraser(editor);
        // An OK result whose erase_Uri cannot be read leaves the editor's bitmap object untouched.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("erase_Uri", missing));
        assertSame(before, BgStickerActivityTest.shown(editor.topImageView));
    }
}
