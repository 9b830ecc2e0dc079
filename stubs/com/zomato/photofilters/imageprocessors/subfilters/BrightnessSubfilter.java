// Working replacement for the photo-filter library (not served here): adds value to each channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubfilter implements SubFilter {
    private final int value;

    public BrightnessSubfilter(int value) {
        this.value = value;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.brightness(pixels, value);
    }
}
