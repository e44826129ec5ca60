/*
 * Holds per-primitive paint settings: a drop-shadow flag, an image map area and an opacity, all
 * set only in the constructor.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

/**
 * @internal
 */
class PainterAttribute {
    private boolean dropShadowPrimitive;
    private String imageMapArea;
    private double opacity;

    PainterAttribute(boolean isDropShadowPrimitive, String imageMapArea,
                     double opacity) {
        this.dropShadowPrimitive = isDropShadowPrimitive;
        this.imageMapArea = imageMapArea;
        this.opacity = opacity;
    }

    public final boolean getIsDropShadowPrimitive() {
        return dropShadowPrimitive;
    }

    public final String getImageMapArea() {
        return imageMapArea;
    }

    /**
     * Opacity is stored as a double and narrowed to float here.
     */
    public final float getOpacity() {
        return (float) opacity;
    }
}
