/*
 * Measures text line by line: each run or reference adds its width to the current line and raises
 * the line's ascent and descent to the largest seen, adjusted by the Y offset. handleBreak stores
 * the finished line, or zeros for a line with no text. getExtents stores the last line and returns
 * the vector, so call it once after traversal, since each call appends another line. setFont must
 * come before the first run, because measuring uses the font, and initialAscent keeps the tallest
 * ascent on the first line.
 */
package com.zalnono.openviz3.fw.text;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class TextExtentsVisitor implements IParseTextVisitor
{
    public TextExtentsVisitor(TextAntialiasingModeEnum antialiasingMode, BaseTextDirectionEnum baseTextDirection, boolean fractionalWidth)
    {
        extents = new TextExtentsVector();

        hasRun  = false;
        runWidth    = 0;
        runDescent  = 0;
        runAscent   = 0;
        runLeading  = 0;
        initialAscent = 0;

        _currDescent = 0;
        _currAscent = 0;
        _currLeading = 0;
        firstLine   = true;
        colorSeen   = false;
        boolean isAntialiased = (antialiasingMode != TextAntialiasingModeEnum.OFF);

        // Identity transform; antialiasing is on for every mode but OFF.
        _fontRenderContext = new FontRenderContext(new AffineTransform(),isAntialiased,fractionalWidth);

    }
    public void handleRun (String run)
    {
        _processString(run);
    }

    public void handleBreak ()
    {
        if(hasRun)
        {
            extents.pushBack(runWidth, runDescent, runAscent);
        }
        else
        {
            extents.pushBack(0, 0, 0);
        }

        hasRun = false;
        firstLine = false;
    }


    public void handleRef (int unicode)
    {
        // An invalid code point is cast to a char, keeping its low 16 bits.
        char[] s = Character.isValidCodePoint(unicode) ? Character.toChars(unicode) : new char[] { (char)unicode };
        _processString(new String(s));
    }

    public void setFont (DVCFont font)
    {
        FontStyleEnum style = font.getStyle();
        int styleInt = 0;

        if (style == FontStyleEnum.NORMAL)
        {
            if (font.isBold())
                styleInt = Font.BOLD;
            else
                styleInt = Font.PLAIN;
        }
        else if (style == FontStyleEnum.ITALIC)
        {
            styleInt = Font.ITALIC;
            if (font.isBold())
                styleInt++;
        }
        _font = new Font(font.getFamily(), styleInt, (int) font.getSize());
        // Line metrics depend on the font, so they are re-read from the next string measured.
        _metricsValid = false;
    }

    public void setColor (Color color)
    {
        // Only records that a non-null color was set, for hasColorChanged to report.
        if (color != null)
            colorSeen = true;
    }

    public void startPush()
    {
    }

    public void endPush()
    {
    }

    public void pop()
    {
    }

    public void setSize (double size)
    {
    }

    public void setYOffset (int yOffset)
    {
        this.yOffset = yOffset;
    }

    public void setStyle (FontStyleEnum style, boolean isBold)
    {
    }

    public void setFamily (String family)
    {
    }

    public int getInitialAscent()
    {
        return initialAscent;
    }

    public TextExtentsVector getExtents()
    {
        if(hasRun)
        {
            extents.pushBack(runWidth, runDescent, runAscent);
        }
        else
        {
            extents.pushBack(0, 0, 0);
        }
        return extents;
    }

    public boolean hasColorChanged()
    {
        return colorSeen;
    }

    protected void _processString(String string)
    {
        Rectangle2D rect = _font.getStringBounds(string, _fontRenderContext);
        if (!_metricsValid)
        {
            // Metrics are read once per font, from the first string measured with it, and reused
            // for later runs.
            LineMetrics lm = _font.getLineMetrics(string, _fontRenderContext);

            // Descent has 0.5 added before rounding, e.g. 3.2 becomes 4 and 3.0 also becomes 4;
            // ascent and leading round to nearest, e.g. 11.6 becomes 12.
            _currDescent = Math.round(lm.getDescent() + 0.5f);
            _currAscent  = Math.round(lm.getAscent());
            _currLeading = Math.round(lm.getLeading());

            _metricsValid = true;
        }

        // Add 1 to the width before truncating it to an integer.
        _updateExtents((int)(rect.getWidth() + 1.0));
    }

    // Accumulates the width and vertical extents of the current line
    protected void _updateExtents(int width)
    {
        // Has the ascent of the initial line changed?
        if (firstLine && (Math.abs(_currAscent) > Math.abs(initialAscent))) {
            initialAscent = _currAscent;
        }

        if(!hasRun)
        {
            runWidth     = width;
            // A positive yOffset lowers the run, adding to descent and taking from ascent, e.g.
            // ascent 12, descent 4 and offset 3 give ascent 9 and descent 7.
            runDescent   = (_currDescent + yOffset);
            runAscent    = (_currAscent - yOffset);
            runLeading   = (_currAscent - yOffset + _currLeading);
            hasRun = true;
        }
        else
        {
            // Later runs add their width and keep the largest ascent and descent, so a line's
            // height follows its tallest and deepest run.
            runWidth    += width;
            if ((_currDescent + yOffset) > runDescent)
                runDescent   = (_currDescent + yOffset);
            if ((_currAscent - yOffset) > runAscent)
               runAscent    = (_currAscent - yOffset);
            if ((_currAscent - yOffset + _currLeading) > runLeading)
               runLeading   = (_currAscent - yOffset + _currLeading);
        }
    }

    private TextExtentsVector  extents;

    protected Font              _font;
    protected int                _currDescent = 0;
    protected int                _currAscent = 0;
    protected int                _currLeading = 0;
    protected boolean            _metricsValid = false;
    protected LineMetrics        _metrics = null;

    private boolean             hasRun;
    private int                 runWidth;
    private int                 runDescent;
    private int                 runAscent;
    private int                 runLeading;
    private int                 initialAscent;
    private int                 yOffset;
    /**
     * True until the first handleBreak.
     */
    private boolean             firstLine;
    private boolean             colorSeen;

    private FontRenderContext   _fontRenderContext;
}
