/*
 * Feeds one plain string to a visitor as a single run, with no markup parsing. traverse builds a
 * DVCFont from the text properties and the given size, reusing the previous call's font when all
 * six font values match. It then calls setFont, setYOffset and handleRun in that order, so
 * visitors that measure or draw with the font have it before the run.
 */
package com.zalnono.openviz3.fw.text;

import java.awt.Color;
import java.util.Objects;

public class SimpleTextParser extends TextParserBase
{
    public SimpleTextParser(String text)
    {
        this(text, null);
    }

    /**
     * A supplied font survives the first traverse only if the call matches the cached defaults
     * (size 0, null name, normal style and weight, no underline or strikethrough); e.g. a call
     * with size 12 replaces it.
     */
    public SimpleTextParser(String text, DVCFont f)
    {
       _text = text;
       _font = f;
    }

    public void traverse(TextProperty textProperties, Color textColor, IParseTextVisitor textVisitor, int fontSize,
                         int yOffset, double rotationAngle)
    {
        // Cache the most recent font rendering information so we don't
        //   have to invoke multiple method calls if font parameters
        //   haven't changed
        FontStyleEnum style = textProperties.getFontStyle();
        int bold = textProperties.getFontWeight();
        String face = textProperties.getFontName();
        boolean underlined = textProperties.getTextUnderlined();
        boolean strikeThrough = textProperties.getTextStrikeThrough();

        boolean createNewFont = true;

        if (_font != null)
        {
            if ((fontSize == _fontSize) &&
                (style == _fontStyle) &&
                (bold == _fontWeight) &&
                (Objects.equals(face, _fontName)) &&
                (underlined == _underlined) &&
                (strikeThrough == _strikeThrough))
            {
                createNewFont = false;
            }
        }

        if (createNewFont)
        {
            String suppliedFontName =  face;
            // DVCFont is given the name Default for a null face, while _fontName keeps null so a
            // later null face still matches the cache.
            if (suppliedFontName == null)
                suppliedFontName =  "Default";
            _font     = new DVCFont(suppliedFontName, style, fontSize, bold, underlined, strikeThrough);
            _fontName = face;
            _fontStyle = style;
            _fontWeight = bold;
            _fontSize = fontSize;
            _underlined = underlined;
            _strikeThrough = strikeThrough;
        }

        textVisitor.setFont(_font);
        textVisitor.setYOffset(yOffset);

        textVisitor.handleRun(_text);

    }

    public DVCFont getFont()
    {
        return _font;
    }

    private String            _text;
    private DVCFont           _font         = null;
    private String            _fontName     = null;
    private FontStyleEnum     _fontStyle    = FontStyleEnum.NORMAL;
    private int               _fontWeight   = DVCFont.WEIGHT_NORMAL;
    private int               _fontSize     = 0;
    private boolean           _underlined   = false;
    private boolean           _strikeThrough = false;
}
