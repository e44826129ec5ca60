/*
 * Getter and setter pairs that configure glyphs: the glyph and a separate null glyph as
 * IFieldSource, a scalar scale and a PointFloat3 size, data maps for scale, orientation, secondary
 * orientation and glyph choice, primary and secondary axes, and image-map exclusion. resetAll and
 * resetProperty, keyed by GlyphAttributesPropertyEnum, round out the set.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.GlyphAxisEnum;
import com.zalnono.openviz3.fw.PointFloat3;

public interface IGlyphAttributes {
    public void setGlyph(IFieldSource glyph);

    public IFieldSource getGlyph();

    public void setNullGlyph(IFieldSource nullGlyph);

    public IFieldSource getNullGlyph();

    public void setGlyphScale(double scale);

    public double getGlyphScale();

    public void setGlyphSize(PointFloat3 size);

    public PointFloat3 getGlyphSize();

    public void setGlyphScaleMap(IDataMapSource scaleMap);

    public IDataMapSource getGlyphScaleMap();

    public void setGlyphOrientationMap(IDataMapSource orientationMap);

    public IDataMapSource getGlyphOrientationMap();

    public void setGlyphSecondaryOrientationMap(IDataMapSource secondaryOrientationMap);

    public IDataMapSource getGlyphSecondaryOrientationMap();

    public void setGlyphPrimaryAxis(GlyphAxisEnum primaryAxis);

    public GlyphAxisEnum getGlyphPrimaryAxis();

    public void setGlyphSecondaryAxis(GlyphAxisEnum secondaryAxis);

    public GlyphAxisEnum getGlyphSecondaryAxis();

    /**
     * Unlike setGlyph, the glyph map is an IDataMapSource rather than an IFieldSource.
     */
    public void setGlyphMap(IDataMapSource glyphMap);

    public IDataMapSource getGlyphMap();

    public void setExcludeGlyphsFromImageMap(boolean excludeGlyphsFromImageMap);

    public boolean getExcludeGlyphsFromImageMap();

    public void resetAll();

    public void resetProperty(GlyphAttributesPropertyEnum prop);
}
