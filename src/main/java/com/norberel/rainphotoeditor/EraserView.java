package com.norberel.rainphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

/**
 * The erasing view: shows the picture fitted into it on a transparent background. Eraser1's
 * static flags say what a touch does: ZoomEnabled pans and pinch-zooms, EraserEnabled clears
 * pixels along the stroke, RepairEnabled brings the original pixels back along it, AutoEraser
 * clears the touched region of like colour. Strokes and targets act the offset distance above
 * the finger, where the cursor shows. Each stroke or auto erase is one step that undo() takes back.
 */
@SuppressLint("ViewConstructor")
public class EraserView extends View {
    // The picture before each step, oldest first; RedoArray holds the pictures that undo left.
    public static ArrayList<Bitmap> UndoArray = new ArrayList<>();
    public static ArrayList<Bitmap> RedoArray = new ArrayList<>();

    private final Bitmap original;
    private Bitmap picture;
    private final Matrix fitMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    // The seek bars' first positions, mapped as Eraser1 maps them.
    private int strokeWidth = 30 + 8;
    private int offset = 100 + 70;
    private int threshold = 20;
    private int smoothness = 15 + 2;
    private int mode;
    private boolean brushCursor;
    private boolean autoCursor;
    private float cursorX = -1;
    private float cursorY = -1;
    private float lastX;
    private float lastY;

    public EraserView(Context context, Bitmap bitmap) {
        super(context);
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        picture = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3f);
        cursorPaint.setColor(Color.RED);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** 0 erases, 1 repairs, 2 auto-erases. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void UpdateCategoryBrush(boolean brushCursor, boolean autoCursor) {
        this.brushCursor = brushCursor;
        this.autoCursor = autoCursor;
        invalidate();
    }

    public void setOffsetDistance(int offset) {
        this.offset = offset;
    }

    public void setPaintStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setSmoothness(int smoothness) {
        this.smoothness = smoothness;
    }

    public void setThresholdSize(int threshold) {
        this.threshold = threshold;
    }

    public void undo() {
        step(UndoArray, RedoArray);
    }

    public void redo() {
        step(RedoArray, UndoArray);
    }

    private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (!from.isEmpty()) {
            to.add(picture);
            picture = from.remove(from.size() - 1);
            invalidate();
        }
    }

    private void beginStep() {
        UndoArray.add(picture.copy(Bitmap.Config.ARGB_8888, true));
        RedoArray.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float scale = Math.min((float) w / original.getWidth(), (float) h / original.getHeight());
        fitMatrix.setScale(scale, scale);
        fitMatrix.postTranslate((w - original.getWidth() * scale) / 2, (h - original.getHeight() * scale) / 2);
        if (cursorX < 0) {
            cursorX = w / 2f;
            cursorY = h / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(picture, drawMatrix(), bitmapPaint);
        if (brushCursor) {
            canvas.drawCircle(cursorX, cursorY, strokeWidth / 2f, cursorPaint);
        } else if (autoCursor) {
            canvas.drawCircle(cursorX, cursorY, 10f, cursorPaint);
            canvas.drawLine(cursorX - 20, cursorY, cursorX + 20, cursorY, cursorPaint);
            canvas.drawLine(cursorX, cursorY - 20, cursorX, cursorY + 20, cursorPaint);
        }
    }

    // The picture fitted into the view, then zoomed and panned.
    private Matrix drawMatrix() {
        drawMatrix.set(fitMatrix);
        drawMatrix.postConcat(zoomMatrix);
        return drawMatrix;
    }

    // From the view to the picture.
    private Matrix inverse() {
        Matrix inverse = new Matrix();
        drawMatrix().invert(inverse);
        return inverse;
    }

    // A point on the view, as a point on the picture.
    private float[] toPicture(float x, float y) {
        float[] p = {x, y};
        inverse().mapPoints(p);
        return p;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (Eraser1.ZoomEnabled) {
            scaleDetector.onTouchEvent(event);
            if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            }
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY() - offset;
            boolean down = action == MotionEvent.ACTION_DOWN;
            if (Eraser1.AutoEraser) {
                if (down) {
                    beginStep();
                    autoErase(toPicture(x, y));
                }
            } else if (Eraser1.EraserEnabled || Eraser1.RepairEnabled) {
                if (down) {
                    beginStep();
                }
                stroke(toPicture(down ? x : cursorX, down ? y : cursorY), toPicture(x, y));
            }
            cursorX = x;
            cursorY = y;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }

    // Clears (mode 0) or brings back the original (mode 1) along a line on the picture.
    private void stroke(float[] from, float[] to) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        Matrix inverse = inverse();
        paint.setStrokeWidth(inverse.mapRadius(strokeWidth));
        // The soft edge is a quarter of the smoothness wide, on the picture's scale (a blur takes
        // no radius of 0).
        paint.setMaskFilter(new BlurMaskFilter(inverse.mapRadius(smoothness / 4f) + 0.01f, BlurMaskFilter.Blur.NORMAL));
        if (mode == 1) {
            paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            paint.setColor(Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        new Canvas(picture).drawLine(from[0], from[1], to[0], to[1], paint);
    }

    // Clears the region joined to the touched pixel whose colour is within threshold of its colour.
    private void autoErase(float[] point) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int px = (int) point[0];
        int py = (int) point[1];
        if (px < 0 || py < 0 || px >= width || py >= height) {
            return;
        }
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        int target = pixels[py * width + px];
        if (target == Color.TRANSPARENT) {
            return;
        }
        int[] stack = new int[width * height];
        boolean[] seen = new boolean[width * height];
        int size = 0;
        stack[size++] = py * width + px;
        seen[py * width + px] = true;
        while (size > 0) {
            int index = stack[--size];
            pixels[index] = Color.TRANSPARENT;
            int x = index % width;
            int[] next = {x > 0 ? index - 1 : -1, x < width - 1 ? index + 1 : -1, index - width, index + width};
            for (int n : next) {
                if (n >= 0 && n < pixels.length && !seen[n] && alike(pixels[n], target)) {
                    seen[n] = true;
                    stack[size++] = n;
                }
            }
        }
        picture.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private boolean alike(int colour, int target) {
        return Color.alpha(colour) > 0
                && Math.abs(Color.red(colour) - Color.red(target)) <= threshold
                && Math.abs(Color.green(colour) - Color.green(target)) <= threshold
                && Math.abs(Color.blue(colour) - Color.blue(target)) <= threshold;
    }
}
