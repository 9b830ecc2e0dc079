// Working replacement for the photo-filter library (not served here): moves each colour away from (above 1) or toward (below 1) its grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.saturation(pixels, level);
    }
}
