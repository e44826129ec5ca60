/*
 * Getter and setter pairs for lines: width, color, highlight color, pattern index,
 * LineSmoothingEnum smoothing, opacity and image-map exclusion, plus IDataMapSource maps for
 * width, pattern and color. resetAll and resetProperty, keyed by LineAttributesPropertyEnum, round
 * out the set.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.LineSmoothingEnum;

public interface ILineAttributes {
    public void setLineWidth(double lineWidth);

    public double getLineWidth();

    public void setLineColor(java.awt.Color lineColor);

    public java.awt.Color getLineColor();

    public void setHighlightColor(java.awt.Color highlightColor);

    public java.awt.Color getHighlightColor();

    /**
     * The pattern is set here by an int index, and separately by a data map through
     * setLinePatternMap.
     */
    public void setLinePatternIndex(int linePatternIndex);

    public int getLinePatternIndex();

    public void setLineSmoothing(LineSmoothingEnum lineSmoothing);

    public LineSmoothingEnum getLineSmoothing();

    public void setLineWidthMap(IDataMapSource lineWidthMap);

    public IDataMapSource getLineWidthMap();

    public void setLinePatternMap(IDataMapSource linePatternMap);

    public IDataMapSource getLinePatternMap();

    public void setExcludeLinesFromImageMap(boolean excludeLinesFromImageMap);

    public boolean getExcludeLinesFromImageMap();

    public void setLineOpacity(double lineOpacity);

    public double getLineOpacity();

    public void setLineColorMap(IDataMapSource lineColorMap);

    public IDataMapSource getLineColorMap();

    public void resetAll();

    public void resetProperty(LineAttributesPropertyEnum prop);
}
