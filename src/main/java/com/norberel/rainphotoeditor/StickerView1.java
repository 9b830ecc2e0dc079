/*
 * Draws one bitmap through a matrix that holds its position, turn and size; in edit mode it adds
 * an outline with a red delete handle and a blue turn-and-scale handle. A touch on the delete
 * handle calls onDeleteClick. One on the other handle turns and scales about the centre as it
 * moves. One on the bitmap drags it and asks the listener to make it current and bring it to the
 * top.
 */
package com.norberel.rainphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker on a view as big as its parent. In edit mode a frame shows round it, with a delete
 * handle at its top-left corner and a turn-and-scale handle at its bottom-right corner. Touches
 * off the sticker and its handles are not taken, so the views beneath get them.
 */
public class StickerView1 extends View {
    private static final float HANDLE_RADIUS = 24f;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int TURN = 2;

    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates. corners(), centre() and onSticker() all derive from
     * it, so hit tests follow every drag and turn.
     */
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inEdit;
    private int gesture = NONE;
    private float lastX;
    private float lastY;
    private OperationListener operationListener;

    public StickerView1(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
    }

    /** Places the sticker, unscaled, in the middle of a width x height space. */
    public void setBitmap(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        // For example, a 200 x 100 sticker in a 1080 x 1920 space starts at (440, 910).
        matrix.setTranslate((width - bitmap.getWidth()) / 2f, (height - bitmap.getHeight()) / 2f);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    // The sticker's corners on the view: top-left, top-right, bottom-right, bottom-left.
    private float[] corners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners);
        return corners;
    }

    private PointF centre() {
        float[] c = corners();
        // The midpoint of one diagonal stays the centre after turns and scaling, since the matrix
        // maps midpoints to midpoints.
        return new PointF((c[0] + c[4]) / 2, (c[1] + c[5]) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // Wraps from the last corner back to the first, so four lines close the frame.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], HANDLE_RADIUS, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], HANDLE_RADIUS, handlePaint);
        }
    }

    private static boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= HANDLE_RADIUS;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Works in the bitmap's own coordinates, so a turned sticker is hit only inside its turned
        // rectangle, edges included.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is checked first, so where it overlaps the sticker a touch
                // deletes rather than drags. The listener must be set before touches arrive, since
                // it is called unchecked.
                if (inEdit && near(x, y, c[0], c[1])) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    gesture = TURN;
                } else if (onSticker(x, y)) {
                    gesture = DRAG;
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                } else {
                    // Declining the down event means this view gets none of the gesture's later
                    // events, so they reach the views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (gesture == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (gesture == TURN) {
                    turn(x, y);
                    operationListener.onRotate(this);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gesture = NONE;
                break;
            default:
                break;
        }
        // Each move is measured from the event before it, so these are updated after the switch.
        lastX = x;
        lastY = y;
        return true;
    }

    // Turns and scales about the centre as the handle moves from (lastX, lastY) to (x, y).
    private void turn(float x, float y) {
        PointF centre = centre();
        double before = Math.atan2(lastY - centre.y, lastX - centre.x);
        double after = Math.atan2(y - centre.y, x - centre.x);
        // Example: with the centre at (100, 100), a handle moving from (150, 100) to (100, 200)
        // gives a ratio of 100 / 50 = 2 and a turn of 90 degrees. The turn is clockwise on screen
        // because y grows downward, so the sticker doubles in size and turns a quarter.
        float scale = (float) (Math.hypot(x - centre.x, y - centre.y) / Math.hypot(lastX - centre.x, lastY - centre.y));
        matrix.postScale(scale, scale, centre.x, centre.y);
        matrix.postRotate((float) Math.toDegrees(after - before), centre.x, centre.y);
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView);

        void onTop(StickerView1 stickerView);

        void onRotate(StickerView1 stickerView);
    }
}
