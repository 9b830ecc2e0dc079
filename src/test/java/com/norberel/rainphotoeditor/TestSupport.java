package com.norberel.rainphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Photos on disk, touches and the passing of time, as the tests need them. */
final class TestSupport {
    private TestSupport() {
    }

    /** A PNG of width x height in one colour, with a rectangle of another when second != 0. */
    static Uri photo(int width, int height, int colour, int second) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        Paint paint = new Paint();
        paint.setColor(second);
        new Canvas(bitmap).drawRect(width / 2f, 0, width, height, paint);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Touches the view: down at the first point, moves through the rest, up at the last. */
    static void trace(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /** Lets the main looper run what falls due in the next millis milliseconds. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
