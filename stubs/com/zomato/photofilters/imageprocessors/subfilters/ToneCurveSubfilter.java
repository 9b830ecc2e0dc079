// Working replacement for the photo-filter library (not served here): a smooth curve (a natural
// cubic spline) through the given points for all channels, then one for each channel; a null
// curve leaves its channel as it is.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ToneCurveSubfilter implements SubFilter {
    private final int[] red;
    private final int[] green;
    private final int[] blue;

    public ToneCurveSubfilter(Point[] rgb, Point[] red, Point[] green, Point[] blue) {
        int[] all = curve(rgb);
        this.red = then(all, curve(red));
        this.green = then(all, curve(green));
        this.blue = then(all, curve(blue));
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.curves(pixels, red, green, blue);
    }

    private static int[] then(int[] first, int[] second) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = second[first[i]];
        }
        return table;
    }

    // Second derivatives first (zero at both ends), then each value from its segment's cubic.
    private static int[] curve(Point[] p) {
        int[] table = new int[256];
        int n = p == null ? 0 : p.length;
        double[] d2 = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (p[i].x - p[i - 1].x) / (p[i + 1].x - p[i - 1].x);
            double q = sig * d2[i - 1] + 2;
            d2[i] = (sig - 1) / q;
            u[i] = (p[i + 1].y - p[i].y) / (p[i + 1].x - p[i].x) - (p[i].y - p[i - 1].y) / (p[i].x - p[i - 1].x);
            u[i] = (6 * u[i] / (p[i + 1].x - p[i - 1].x) - sig * u[i - 1]) / q;
        }
        for (int i = n - 2; i >= 0; i--) {
            d2[i] = d2[i] * d2[i + 1] + u[i];
        }
        for (int x = 0; x < 256; x++) {
            double y = x;
            if (n == 1 || (n > 1 && x <= p[0].x)) {
                y = p[0].y;
            } else if (n > 1 && x >= p[n - 1].x) {
                y = p[n - 1].y;
            } else if (n > 1) {
                int k = 0;
                while (x > p[k + 1].x) {
                    k++;
                }
                double h = p[k + 1].x - p[k].x;
                double a = (p[k + 1].x - x) / h;
                double b = (x - p[k].x) / h;
                y = a * p[k].y + b * p[k + 1].y + ((a * a * a - a) * d2[k] + (b * b * b - b) * d2[k + 1]) * h * h / 6;
            }
            table[x] = (int) Math.max(0, Math.min(255, Math.round(y)));
        }
        return table;
    }
}
