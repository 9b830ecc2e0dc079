package com.norberel.rainphotoeditor;

import android.view.MotionEvent;

/**
 * Keeps the previous event of a gesture, so that each move can be compared with the one before
 * it while the same fingers are down.
 */
public abstract class TwoEventGestureDetector {
    private MotionEvent previous;

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && previous != null
                && previous.getPointerCount() == event.getPointerCount()) {
            onMove(previous, event);
        }
        if (previous != null) {
            previous.recycle();
        }
        boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        previous = ended ? null : MotionEvent.obtain(event);
        return true;
    }

    protected abstract void onMove(MotionEvent previous, MotionEvent current);
}
