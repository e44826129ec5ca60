/*
 * A component scene node with a managed flag and viewport layout and look: minimum and preferred
 * ViewportSize, ViewportBounds, ViewportInsets with InsetsUnitsEnum units, background and border
 * colors, border width and pattern index, clipping and a drop shadow plane depth. resetProperty,
 * keyed by ManageableComponentSceneNodePropertyEnum, rounds out the set.
 */
package com.zalnono.openviz3.fw.base;

public interface IManageableComponentSceneNode extends com.zalnono.openviz3.fw.base.IComponentSceneNode {
    public boolean isManaged();

    public void setManaged(boolean managed);

    /**
     * setCreateViewport has no matching getter in this interface.
     */
    public void setCreateViewport(boolean createViewport);

    public void setMinimumSize(ViewportSize minimumSize);

    public ViewportSize getMinimumSize();

    public void setPreferredSize(ViewportSize preferredSize);

    public ViewportSize getPreferredSize();

    public void setBounds(ViewportBounds bounds);

    public ViewportBounds getBounds();

    public void setInsets(ViewportInsets insets);

    public ViewportInsets getInsets();

    public InsetsUnitsEnum getInsetsUnits();

    public void setInsetsUnits(InsetsUnitsEnum insetsUnits);

    public void setBackgroundColor(java.awt.Color backgroundColor);

    public java.awt.Color getBackgroundColor();

    public void setBorderColor(java.awt.Color borderColor);

    public java.awt.Color getBorderColor();

    public void setBorderLineWidth(double borderLineWidth);

    public double getBorderLineWidth();

    public void setBorderLinePatternIndex(int borderLinePatternIndex);

    public int getBorderLinePatternIndex();

    public void setClippingEnabled(boolean clippingEnabled);

    public boolean getClippingEnabled();

    /**
     * The plane depth is a boxed Float, so null is a possible value.
     */
    public void setDropShadowPlaneDepth(Float dropShadowPlaneDepth);

    public Float getDropShadowPlaneDepth();

    public void resetProperty(ManageableComponentSceneNodePropertyEnum prop);
}
