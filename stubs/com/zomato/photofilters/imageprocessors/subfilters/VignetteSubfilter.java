// Working replacement for the photo-filter library (not served here): darkens toward the edges, the corners by alpha / 255.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter implements SubFilter {
    private final int alpha;

    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.vignette(pixels, width, height, alpha);
    }
}
