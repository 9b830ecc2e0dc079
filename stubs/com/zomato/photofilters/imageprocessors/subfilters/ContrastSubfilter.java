// Working replacement for the photo-filter library (not served here): stretches (above 1) or flattens (below 1) each channel about mid-grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubfilter implements SubFilter {
    private final float level;

    public ContrastSubfilter(float level) {
        this.level = level;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.contrast(pixels, level);
    }
}
