package com.zalnono.openviz3.fw.base;

/**
 * Flags to pass to the <code>resetProperty</code> interface method of those fw.base components which implement the
 * IGlyphAttributes interface. See the documentation in <code>IGlpyhAttributes</code> for details about each property.
 * 
 * @see IGlyphAttributes210#resetProperty(GlyphAttributesPropertyEnum)
 * @see IGlyphAttributes210
 */

public enum GlyphAttributesPropertyEnum
{
   /** <UL>
     * <LI> Reset all of the glyph attributes properties.
     * </UL> */
   ALL,
   /** <UL>
    * <LI> Reset the <CODE>glyph</CODE> property of the <CODE>IGlyphAttributes</CODE> interface to its default state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>glyph</CODE> property is defined in the <CODE>IGlyphAttributes</CODE> interface
    * documentation.
    */
   GLYPH,
   /** <UL>
    * <LI> Reset the <CODE>highlightGlyph</CODE> property of the <CODE>IGlyphAttributes</CODE> interface to its default
    * state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>highlightGlyph</CODE> property is defined in the <CODE>IGlyphAttributes</CODE>
    * interface documentation.
    */
   HIGHLIGHT_GLYPH,
   /** <UL>
    * <LI> Reset the <CODE>nullGlyph</CODE> property of the <CODE>IGlyphAttributes</CODE> interface to its default
    * state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>nullGlyph</CODE> property is defined in the <CODE>IGlyphAttributes</CODE>
    * interface documentation.
    */
   NULL_GLYPH,
   /** <UL>
    * <LI> Reset the <CODE>glyphScale</CODE> property of the <CODE>IGlyphAttributes</CODE> interface to its default
    * state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>glyphScale</CODE> property is defined in the <CODE>IGlyphAttributes</CODE>
    * interface documentation.
    */
   GLYPH_SCALE,
   /** <UL>
    * <LI> Reset the <CODE>glyphSize</CODE> property of the <CODE>IGlyphAttributes</CODE> interface to its default
    * state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>glyphSize</CODE> property is defined in the <CODE>IGlyphAttributes</CODE>
    * interface documentation.
    */
   GLYPH_SIZE,
   /** <UL>
    * <LI> Reset the <CODE>glyphScaleMap</CODE> property of the <CODE>IGlyphAttributes</CODE> interface to its default
    * state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>glyphScaleMap</CODE> property is defined in the <CODE>IGlyphAttributes</CODE>
    * interface documentation.
    */
   GLYPH_SCALE_MAP,
   /** <UL>
    * <LI> Reset the <CODE>glyphOrientationMap</CODE> property of the <CODE>IGlyphAttributes</CODE> interface to its
    * default state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>glyphOrientationMap</CODE> property is defined in the <CODE>IGlyphAttributes</CODE>
    * interface documentation.
    */
   GLYPH_ORIENTATION_MAP,
   /** <UL>
    * <LI> Reset the <CODE>glyphMap</CODE> property of the <CODE>IGlyphAttributes</CODE> interface to its default
    * state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>glyphMap</CODE> property is defined in the <CODE>IGlyphAttributes</CODE> interface
    * MAP documentation.
    */
   GLYPH_MAP,
   /** <UL>
    * <LI> Reset the <CODE>glyphSecondaryOrientationMap</CODE> property of the <CODE>IGlyphAttributes</CODE> interface to
    * its default state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>glyphSecondaryOrientationMap</CODE> property is defined in the
    * <CODE>IGlyphAttributes</CODE> SECONDARY_ORIENTATION_MAP interface documentation.
    */
   GLYPH_SECONDARY_ORIENTATION_MAP,
   /** <UL>
    * <LI> Reset the <CODE>glyphPrimaryAxis</CODE> property of the <CODE>IGlyphAttributes</CODE> interface to its default
    * state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>glyphPrimaryAxis</CODE> property is defined in the <CODE>IGlyphAttributes</CODE>
    * interface PRIMARY_AXIS documentation.
    */
   GLYPH_PRIMARY_AXIS,
   /** <UL>
    * <LI> Reset the <CODE>glyphSecondaryAxis</CODE> property of the <CODE>IGlyphAttributes</CODE> interface to its
    * default state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>glyphSecondaryAxis</CODE> property is defined in the <CODE>IGlyphAttributes</CODE>
    * interface SECONDARY_AXIS documentation.
    */
   GLYPH_SECONDARY_AXIS,
   /** <UL>
    * <LI> Reset the <CODE>excludeGlyphsFromImageMap</CODE> property of the <CODE>IGlyphAttributes</CODE> interface to
    * its default state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>excludeGlyphsFromImageMap</CODE> property is defined in the
    * <CODE>IGlyphAttributes</CODE> interface documentation.
    */
   EXCLUDE_GLYPHS_FROM_IMAGE_MAP
}
