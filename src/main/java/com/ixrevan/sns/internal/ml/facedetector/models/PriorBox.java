/*
 * One anchor box with a centre and a size. The constructor takes width before height, which is not
 * the order the fields are declared in.
 */
package com.ixrevan.sns.internal.ml.facedetector.models;

public final class PriorBox {
    public final float centerX;
    public final float centerY;
    public final float height;
    public final float width;

    public PriorBox(float centerX, float centerY, float width, float height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }
}
