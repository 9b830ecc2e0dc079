package com.norberel.rainphotoeditor;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how many degrees the line between the first two fingers turned since the last event,
 * positive when it turned counter-clockwise on the screen.
 */
public class RotateGestureDetector extends TwoEventGestureDetector {
    private final SimpleOnRotateGestureListener listener;
    private float rotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }

    @Override
    protected void onMove(MotionEvent previous, MotionEvent current) {
        if (current.getPointerCount() < 2) {
            return;
        }
        float delta = angle(previous) - angle(current);
        // The shorter way round, so crossing +-180 degrees is no jump.
        rotationDegreesDelta = (delta + 540) % 360 - 180;
        listener.onRotate(this);
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
