package com.ixrevan.sns.internal.features.presentation.prooface.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import kotlin.Pair;

public abstract class BitmapLuminance {
    // Returns the average colour of the bitmap and its relative luminance (Rec. 709 weights) scaled to 0..200.
    public static final Pair<Integer, Float> getAverageColorAndLuminance(Bitmap bitmap) {
        try {
            // Pure white gives luminance 200 and mid grey (128,128,128) about 100.4. Pure red
            // gives only 42.5.
            int pixel = Bitmap.createScaledBitmap(bitmap, 1, 1, false).getPixel(0, 0);
            return new Pair<>(pixel, ((float) 200) * ((float) (((((double) Color.blue(pixel)) / 255.0d) * 0.0722d) + (((((double) Color.green(pixel)) / 255.0d) * 0.7152d) + ((((double) Color.red(pixel)) / 255.0d) * 0.2126d)))));
        } catch (Exception exception) {
            // Any failure reports black with zero luminance, which cannot be told apart from a
            // truly black frame.
            return new Pair<>(0, 0.0f);
        }
    }
}
