// Working replacement for the photo-filter library (not served here): the pixel work, done in
// the native library NativeImageProcessor (stubs/jni), which the app loads before any filter runs.
package com.zomato.photofilters.imageprocessors;

public final class NativeImageProcessor {
    private NativeImageProcessor() {
    }

    public static native void saturation(int[] pixels, float level);

    public static native void colorOverlay(int[] pixels, int depth, float red, float green, float blue);

    public static native void contrast(int[] pixels, float level);

    public static native void brightness(int[] pixels, int value);

    public static native void curves(int[] pixels, int[] red, int[] green, int[] blue);

    public static native void vignette(int[] pixels, int width, int height, int alpha);
}
