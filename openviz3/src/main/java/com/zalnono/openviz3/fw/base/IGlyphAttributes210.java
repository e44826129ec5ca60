/*
 * Extends IGlyphAttributes27 with a UnitsEnum setting for glyph size units.
 */
package com.zalnono.openviz3.fw.base;

public interface IGlyphAttributes210 extends IGlyphAttributes27 {
    public void setGlyphSizeUnits(UnitsEnum glyphSizeUnits);

    public UnitsEnum getGlyphSizeUnits();
}
