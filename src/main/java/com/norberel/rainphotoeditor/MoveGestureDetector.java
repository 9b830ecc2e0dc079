/*
 * Averages how far each pointer moved between two consecutive move events, over all pointers. It
 * stores that as the focus delta and tells the listener, which reads it back through
 * getFocusDelta.
 */
package com.norberel.rainphotoeditor;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus point (the middle of all fingers) moved since the last event.
 */
public class MoveGestureDetector extends TwoEventGestureDetector {
    private final SimpleOnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    @Override
    protected void onMove(MotionEvent previous, MotionEvent current) {
        int count = current.getPointerCount();
        float dx = 0;
        float dy = 0;
        for (int i = 0; i < count; i++) {
            // Pointers are paired by index; the base class calls this only when both events have
            // the same pointer count. Two fingers moving +10 and +20 in x give a focus delta of
            // (15, 0).
            dx += current.getX(i) - previous.getX(i);
            dy += current.getY(i) - previous.getY(i);
        }
        focusDelta.set(dx / count, dy / count);
        listener.onMove(this);
    }

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
