/*
 * Fixed anchor settings that PriorBoxGenerator reads: four layers with strides 8, 16, 16, 16 over
 * a 128 by 128 input, one aspect ratio plus an interpolated one, and anchors of unit size.
 */
package com.ixrevan.sns.internal.ml.facedetector.models;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AnchorOptions {
    public final int numLayers = 4;
    public final double minScale = 0.1484375d;
    public final double maxScale = 0.75d;
    public final int inputHeight = 128;
    public final int inputWidth = 128;
    public final double offsetX = 0.5d;
    public final double offsetY = 0.5d;
    public final double interpolatedScaleAspectRatio = 1.0d;

    /**
     * Both feature map lists are empty, so the generator works out each map size as the input size
     * divided by the stride, rounded up.
     */
    public final List<Integer> featureMapWidths = CollectionsKt.emptyList();

    public final List<Integer> featureMapHeights = CollectionsKt.emptyList();

    public final List<Integer> strides = CollectionsKt.listOf(8, 16, 16, 16);

    public final List<Double> aspectRatios = CollectionsKt.listOf(Double.valueOf(1.0d));

    public final boolean fixedAnchorSize = true;
}
