/*
 * Turns an ARGB bitmap into a height by width by 3 float tensor of red, green and blue values
 * scaled to [-1, 1], as the input for the detector pipeline.
 */
package com.ixrevan.sns.internal.ml.facedetector.pipeline;

import android.graphics.Bitmap;

import com.ixrevan.sns.internal.ml.core.buffer.TensorBuffer;
import com.ixrevan.sns.internal.ml.core.pipeline.core.PipelineStep;

public final class ImagePreprocessor extends PipelineStep {
    @Override
    public final Object process(Object input) {
        Bitmap bitmap = (Bitmap) input;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelIndex = 0;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Alpha is dropped, so each pixel fills three slots in row-major RGB order.
        float[] values = new float[pixels.length * 3];
        int length = pixels.length;
        int valueIndex = 0;
        while (pixelIndex < length) {
            int pixel = pixels[pixelIndex];
            // Each channel is taken from the packed int by shifting and masking, then centred
            // around 0: for example 255 becomes 127.5 and 0 becomes -127.5.
            values[valueIndex] = ((pixel >> 16) & 255) - 127.5f;
            int blueIndex = valueIndex + 2;
            values[valueIndex + 1] = ((pixel >> 8) & 255) - 127.5f;
            pixelIndex++;
            valueIndex += 3;
            values[blueIndex] = (pixel & 255) - 127.5f;
        }
        // Scale the centered channel values into [-1, 1]
        for (int index = 0; index < values.length; index++) {
            // Continuing the example, 127.5 / 127.5 = 1 and -127.5 / 127.5 = -1.
            values[index] = values[index] / 127.5f;
        }
        return new TensorBuffer(values, new int[]{height, width, 3});
    }
}
