/*
 * Builds the full list of anchor boxes from AnchorOptions. Consecutive layers that share a stride
 * share one feature map grid. Their scales and aspect ratios are pooled into one set of anchors,
 * and that set is repeated at every cell of the grid. With the default options, layer 0 gives 16 *
 * 16 cells with 2 anchors each (512), and layers 1 to 3 give 8 * 8 cells with 6 anchors each
 * (384), which makes 896 boxes.
 */
package com.ixrevan.sns.internal.ml.facedetector.utils;

import com.ixrevan.sns.internal.ml.facedetector.models.AnchorOptions;
import com.ixrevan.sns.internal.ml.facedetector.models.PriorBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class PriorBoxGenerator {
    public static ArrayList generatePriorBoxes(AnchorOptions anchorOptions) {
        if (anchorOptions.numLayers <= 0) {
            StringBuilder sb = new StringBuilder("NumLayers must be greater than 0, numLayers: ");
            sb.append(anchorOptions.numLayers);
            throw new IllegalArgumentException(sb.toString().toString());
        }
        // The stride list must have one entry per layer, since both the scale and the grid are
        // read per layer index.
        List strides = Objects.requireNonNull(anchorOptions.strides);
        if (anchorOptions.numLayers != strides.size()) {
            throw new IllegalArgumentException("Strides size must equal to NumLayers");
        }
        ArrayList priorBoxes = new ArrayList();
        int layerId = 0;
        while (layerId < anchorOptions.numLayers) {
            List anchorHeights = new ArrayList();
            List anchorWidths = new ArrayList();
            List aspectRatios = new ArrayList();
            List scales = new ArrayList();
            // lastSameStrideLayer moves past every following layer whose stride is the same. The
            // outer loop then jumps to it, so each layer is visited exactly once.
            int lastSameStrideLayer = layerId;
            // Layers sharing the same stride are merged into one feature map
            while (lastSameStrideLayer < anchorOptions.strides.size() && ((Number) anchorOptions.strides.get(lastSameStrideLayer)).intValue() == ((Number) anchorOptions.strides.get(layerId)).intValue()) {
                double minScale = anchorOptions.minScale;
                double maxScale = anchorOptions.maxScale;
                // The scale grows linearly from minScale at layer 0 to maxScale at the last layer.
                // For the defaults, layer 1 gets 0.1484375 + 0.6015625 / 3, which is about 0.349.
                double scale = anchorOptions.strides.size() == 1 ? (minScale + maxScale) * 0.5d : (((maxScale - minScale) * lastSameStrideLayer) / (anchorOptions.strides.size() - 1.0f)) + minScale;
                int ratioCount = anchorOptions.aspectRatios.size();
                for (int ratioIndex = 0; ratioIndex < ratioCount; ratioIndex++) {
                    aspectRatios.add(anchorOptions.aspectRatios.get(ratioIndex));
                    scales.add(Double.valueOf(scale));
                }
                if (anchorOptions.interpolatedScaleAspectRatio > 0.0d) {
                    // The extra anchor takes the geometric mean of this layer's scale and the next
                    // layer's scale. The last layer uses 1.0 as its next scale.
                    double scaleNext = lastSameStrideLayer == anchorOptions.strides.size() - 1 ? 1.0d : anchorOptions.strides.size() == 1 ? (anchorOptions.maxScale + anchorOptions.minScale) * 0.5d : (((anchorOptions.maxScale - anchorOptions.minScale) * (lastSameStrideLayer + 1)) / (anchorOptions.strides.size() - 1.0f)) + anchorOptions.minScale;
                    scales.add(Double.valueOf(Math.sqrt(scaleNext * scale)));
                    aspectRatios.add(Double.valueOf(anchorOptions.interpolatedScaleAspectRatio));
                }
                lastSameStrideLayer++;
            }
            int anchorCount = aspectRatios.size();
            for (int anchorIndex = 0; anchorIndex < anchorCount; anchorIndex++) {
                // An aspect ratio r gives a width of scale * sqrt(r) and a height of scale /
                // sqrt(r). With ratio 1 both equal the scale.
                double sqrt = Math.sqrt(((Number) aspectRatios.get(anchorIndex)).doubleValue());
                anchorHeights.add(Double.valueOf(((Number) scales.get(anchorIndex)).doubleValue() / sqrt));
                anchorWidths.add(Double.valueOf(((Number) scales.get(anchorIndex)).doubleValue() * sqrt));
            }
            // If featureMapHeights is empty, both sizes are computed from the stride: ceil(128 /
            // 8) = 16. Otherwise both are taken from the lists at layerId.
            int featureMapWidth = anchorOptions.featureMapHeights.isEmpty() ? (int) Math.ceil((anchorOptions.inputWidth * 1.0d) / ((Number) anchorOptions.strides.get(layerId)).intValue()) : anchorOptions.featureMapWidths.get(layerId).intValue();
            int featureMapHeight = anchorOptions.featureMapHeights.isEmpty() ? (int) Math.ceil((anchorOptions.inputHeight * 1.0d) / ((Number) anchorOptions.strides.get(layerId)).intValue()) : anchorOptions.featureMapHeights.get(layerId).intValue();
            // Boxes are added by row, then column, then anchor, so a box's position in the list
            // tells which cell and anchor it belongs to.
            for (int y = 0; y < featureMapHeight; y++) {
                for (int x = 0; x < featureMapWidth; x++) {
                    int boxCount = anchorHeights.size();
                    for (int boxIndex = 0; boxIndex < boxCount; boxIndex++) {
                        // Centres are normalised to [0, 1]. With offset 0.5 on a 16-wide grid,
                        // column 0 is centred at 0.5 / 16 = 0.03125.
                        double centerX = ((x + anchorOptions.offsetX) * 1.0d) / featureMapWidth;
                        double centerY = ((y + anchorOptions.offsetY) * 1.0d) / featureMapHeight;
                        priorBoxes.add(new PriorBox((float) centerX, (float) centerY, anchorOptions.fixedAnchorSize ? 1.0f : (float) ((Number) anchorWidths.get(boxIndex)).doubleValue(), anchorOptions.fixedAnchorSize ? 1.0f : (float) ((Number) anchorHeights.get(boxIndex)).doubleValue()));
                    }
                }
            }
            layerId = lastSameStrideLayer;
        }
        return priorBoxes;
    }
}
