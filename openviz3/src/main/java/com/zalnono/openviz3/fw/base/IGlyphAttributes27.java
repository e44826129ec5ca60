/*
 * Extends IGlyphAttributes with a highlight glyph given as an IFieldSource.
 */
package com.zalnono.openviz3.fw.base;

public interface IGlyphAttributes27 extends IGlyphAttributes {
    public void setHighlightGlyph(IFieldSource highlightGlyph);

    public IFieldSource getHighlightGlyph();
}
