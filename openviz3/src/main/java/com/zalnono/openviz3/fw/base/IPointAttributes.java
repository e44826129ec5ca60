/*
 * Getter and setter pairs for points: size, color, highlight color, image-map exclusion and an
 * IDataMapSource point color map, with resetAll and resetProperty keyed by
 * PointAttributesPropertyEnum.
 */
package com.zalnono.openviz3.fw.base;

public interface IPointAttributes {
    public void setPointSize(double pointSize);

    public double getPointSize();

    public void setPointColor(java.awt.Color pointColor);

    public java.awt.Color getPointColor();

    public void setHighlightColor(java.awt.Color highlightColor);

    public java.awt.Color getHighlightColor();

    public void setExcludePointsFromImageMap(boolean excludePointsFromImageMap);

    public boolean getExcludePointsFromImageMap();

    public void setPointColorMap(IDataMapSource pointColorMap);

    public IDataMapSource getPointColorMap();

    public void resetAll();

    public void resetProperty(PointAttributesPropertyEnum prop);
}
