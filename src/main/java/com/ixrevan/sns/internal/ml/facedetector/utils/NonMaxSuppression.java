/*
 * Post-processes face detections. selectTop sorts by score, highest first, and keeps a leading
 * slice. suppressWeighted groups boxes that overlap the current best one and replaces each group
 * with a single detection whose box, landmarks and score are averages weighted by score. Both
 * methods sort the list they are given in place.
 */
package com.ixrevan.sns.internal.ml.facedetector.utils;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ixrevan.sns.internal.ml.facedetector.models.FaceDetection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NonMaxSuppression {
    /**
     * Reorders the caller's list in place and returns a subList view of it rather than a new list,
     * so later changes to the list also show through the result.
     */
    public static final List<FaceDetection> selectTop(List<FaceDetection> detections, final int maxCount) {
        if (detections.size() == 0) {
            return detections;
        }
        CollectionsKt.sortWith(detections, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                return NonMaxSuppression.compareByScore((FaceDetection) first, (FaceDetection) second);
            }
        });
        // A maxCount larger than the list is clamped to the list size.
        return detections.subList(0, Math.min(maxCount, detections.size()));
    }

    /**
     * The arguments are swapped inside Float.compare, so higher scores sort first.
     */
    public static final int compareByScore(FaceDetection first, FaceDetection second) {
        return Float.compare(second.score, first.score);
    }

    /**
     * Same order as compareByScore: highest score first.
     */
    public static final int compareByScoreReversed(FaceDetection first, FaceDetection second) {
        return Float.compare(second.score, first.score);
    }

    /**
     * Empties and refills the given list as it runs. Each pass keeps the highest scored box left,
     * merges it with every box whose IoU with it is above 0.3, and carries the other boxes on to
     * the next pass.
     */
    public static final List<FaceDetection> suppressWeighted(ArrayList<FaceDetection> detections) {
        if (detections.size() == 0) {
            return detections;
        }
        ArrayList result = new ArrayList();
        ArrayList remaining = new ArrayList();
        ArrayList overlapping = new ArrayList();
        CollectionsKt.sortWith(detections, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                return NonMaxSuppression.compareByScoreReversed((FaceDetection) first, (FaceDetection) second);
            }
        });
        // overlapping and remaining are reused on every pass, so they are cleared first.
        while (!detections.isEmpty()) {
            int size = detections.size();
            overlapping.clear();
            remaining.clear();
            // The list is sorted, so index 0 is the highest score still left.
            FaceDetection best = detections.get(0);
            for (FaceDetection candidate : detections) {
                RectF candidateBox = candidate.boundingBox;
                RectF bestBox = best.boundingBox;
                float left = Math.max(candidateBox.left, bestBox.left);
                float top = Math.max(candidateBox.top, bestBox.top);
                float right = Math.min(candidateBox.right, bestBox.right);
                // Worked example: two 10 by 10 boxes shifted 5 apart horizontally overlap 5 * 10 =
                // 50, their union is 100 + 100 - 50 = 150, and their IoU is 0.33, which is above
                // 0.3, so they merge.
                float intersection = Math.max(0.0f, Math.min(candidateBox.bottom, bestBox.bottom) - top) * Math.max(0.0f, right - left);
                float union = ((candidateBox.right - candidateBox.left) * (candidateBox.bottom - candidateBox.top)) + ((bestBox.right - bestBox.left) * (bestBox.bottom - bestBox.top)) - intersection;
                // A zero union counts as IoU 0. The best box has IoU 1 with itself when its area
                // is positive, so it lands in its own group.
                if ((union > 0.0f ? intersection / union : 0.0f) > 0.3f) {
                    overlapping.add(candidate);
                } else {
                    remaining.add(candidate);
                }
            }
            if (!overlapping.isEmpty()) {
                // Blend overlapping detections weighted by their scores
                RectF weightedBox = new RectF();
                // Each detection in the group is read at every landmark index of best, so each one
                // needs at least as many landmarks as best.
                ArrayList landmarks = new ArrayList(best.landmarks.size());
                int landmarkCount = best.landmarks.size();
                for (int index = 0; index < landmarkCount; index++) {
                    landmarks.add(new PointF());
                }
                Iterator it = overlapping.iterator();
                float totalScore = 0.0f;
                while (it.hasNext()) {
                    FaceDetection detection = (FaceDetection) it.next();
                    totalScore += detection.score;
                    float weightedTop = weightedBox.top;
                    RectF box = detection.boundingBox;
                    weightedBox.top = (box.top * detection.score) + weightedTop;
                    weightedBox.bottom = (box.bottom * detection.score) + weightedBox.bottom;
                    weightedBox.left = (box.left * detection.score) + weightedBox.left;
                    weightedBox.right = (box.right * detection.score) + weightedBox.right;
                    int pointCount = landmarks.size();
                    for (int index = 0; index < pointCount; index++) {
                        PointF pointForX = (PointF) landmarks.get(index);
                        pointForX.x = (((PointF) detection.landmarks.get(index)).x * detection.score) + pointForX.x;
                        PointF pointForY = (PointF) landmarks.get(index);
                        pointForY.y = (((PointF) detection.landmarks.get(index)).y * detection.score) + pointForY.y;
                    }
                }
                // Dividing by the total score turns the sums into weighted means. With scores 0.9
                // and 0.6 and left edges 0 and 5, the left edge becomes (0 + 3) / 1.5 = 2.
                weightedBox.top /= totalScore;
                weightedBox.bottom /= totalScore;
                weightedBox.left /= totalScore;
                weightedBox.right /= totalScore;
                int pointCount = landmarks.size();
                for (int index = 0; index < pointCount; index++) {
                    PointF pointForX = (PointF) landmarks.get(index);
                    pointForX.x = pointForX.x / totalScore;
                    PointF pointForY = (PointF) landmarks.get(index);
                    pointForY.y = pointForY.y / totalScore;
                }
                // The merged score is the plain mean of the group's scores: (0.9 + 0.6) / 2 =
                // 0.75.
                best = new FaceDetection(totalScore / overlapping.size(), weightedBox, landmarks);
            }
            result.add(best);
            // If no box was removed on this pass, another pass would repeat it, so the method
            // returns here.
            if (size == remaining.size()) {
                return result;
            }
            detections.clear();
            detections.addAll(remaining);
        }
        return result;
    }
}
