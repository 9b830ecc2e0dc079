/*
 * Compares the vertical movement of exactly two fingers between consecutive move events, and
 * reports their average only when both moved the same way.
 */
package com.norberel.rainphotoeditor;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far two fingers moved up (negative) or down together since the last event.
 */
public class ShoveGestureDetector extends TwoEventGestureDetector {
    private final SimpleOnShoveGestureListener listener;
    private float shovePixelsDelta;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        this.listener = listener;
    }

    public float getShovePixelsDelta() {
        return shovePixelsDelta;
    }

    @Override
    protected void onMove(MotionEvent previous, MotionEvent current) {
        if (current.getPointerCount() != 2) {
            return;
        }
        float first = current.getY(0) - previous.getY(0);
        float second = current.getY(1) - previous.getY(1);
        // A positive product means both moved up or both moved down: +6 and +10 give +8. If either
        // finger stayed level or they moved opposite ways, nothing is reported and the last delta
        // stays as it was.
        if (first * second > 0) {
            shovePixelsDelta = (first + second) / 2;
            listener.onShove(this);
        }
    }

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }
}
