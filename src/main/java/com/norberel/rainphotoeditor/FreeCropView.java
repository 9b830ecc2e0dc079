/*
 * Draws a bitmap unscaled with a yellow line through the points the finger traces, and keeps both
 * the points and whether the outline ended near its start in static state that other code reads
 * after the gesture. Each down or move event clamps the touch into the bitmap, appends it and
 * shows a magnified square of the bitmap around it. Lifting or cancelling decides closure and
 * hides the magnifier. Building a new view clears the points and the flag.
 */
package com.norberel.rainphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The free-hand crop view: shows the bitmap at (0,0), unscaled, and records the outline that the
 * finger traces in points. While the finger is down the magnifier shows the bitmap around it.
 */
@SuppressLint("ViewConstructor")
public class FreeCropView extends View {
    /**
     * Shared by every instance and read from outside. The constructor clears it, so it holds only
     * the latest view's outline.
     */
    public static List<Point> points = new ArrayList<>();
    // Released within this many pixels of the first point, the outline counts as closed.
    private static final float CLOSE_DISTANCE = 40f;
    // The magnifier shows a square of twice this many pixels around the finger.
    private static final int MAGNIFIER_RADIUS = 30;
    private static boolean closed;

    private final Bitmap bitmap;
    private final ImageView magnifierImage;
    private final RelativeLayout magnifierLayout;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreeCropView(Context context, Bitmap bitmap, ImageView magnifierImage, RelativeLayout magnifierLayout) {
        super(context);
        this.bitmap = bitmap;
        this.magnifierImage = magnifierImage;
        this.magnifierLayout = magnifierLayout;
        points.clear();
        closed = false;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.YELLOW);
    }

    /** Whether the last outline was released near where it began. */
    public static boolean isClosed() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        // The path is left open: no closing segment back to the first point is drawn.
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, linePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping keeps every point and magnifier square inside the bitmap. On a 500-wide bitmap,
        // a touch at x = -12 becomes 0 and one at 620 becomes 499.
        int x = Math.max(0, Math.min(bitmap.getWidth() - 1, (int) event.getX()));
        int y = Math.max(0, Math.min(bitmap.getHeight() - 1, (int) event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                points.add(new Point(x, y));
                showMagnifier(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point itself is not added. With no recorded points it is compared
                // with itself, so the outline counts as closed.
                Point first = points.isEmpty() ? new Point(x, y) : points.get(0);
                closed = Math.hypot(x - first.x, y - first.y) <= CLOSE_DISTANCE;
                magnifierLayout.setVisibility(View.INVISIBLE);
                magnifierImage.setImageBitmap(null);
                break;
            default:
                // Other actions, such as a second finger going down, change nothing and skip the
                // redraw.
                return true;
        }
        invalidate();
        return true;
    }

    private void showMagnifier(int x, int y) {
        // Left and top slide the square back inside the bitmap near its edges. On a 500-wide
        // bitmap, x = 480 gives min(450, 440) = 440, so the 60-pixel square ends at the right
        // edge. A bitmap narrower than 60 starts at 0 and uses its own width.
        int left = Math.max(0, Math.min(x - MAGNIFIER_RADIUS, bitmap.getWidth() - 2 * MAGNIFIER_RADIUS));
        int top = Math.max(0, Math.min(y - MAGNIFIER_RADIUS, bitmap.getHeight() - 2 * MAGNIFIER_RADIUS));
        int width = Math.min(2 * MAGNIFIER_RADIUS, bitmap.getWidth());
        int height = Math.min(2 * MAGNIFIER_RADIUS, bitmap.getHeight());
        Bitmap piece = Bitmap.createBitmap(bitmap, left, top, width, height);
        // The square is shown at double size, so 60 x 60 becomes 120 x 120.
        magnifierImage.setImageBitmap(Bitmap.createScaledBitmap(piece, width * 2, height * 2, true));
        magnifierLayout.setVisibility(View.VISIBLE);
    }
}
