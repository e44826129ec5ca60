/*
 * Writes parsed text as SVG tspan elements into an SVGStringOutput. A parser calls startPush to
 * open a tspan. While pushed, setSize, setStyle, setFamily and setColor add attributes, and
 * endPush stops that. handleRun then finishes the start tag, writes the escaped text and closes
 * the element. Pen X and baseline Y are integer fields carried between calls. x and y attributes
 * are written only when needX or needY is set, so runs on one line with an unchanged font flow on
 * from the previous tspan, and handleBreak moves to the next line using the supplied extents.
 */
package com.zalnono.openviz3.fw.text;

import com.zalnono.openviz3.fw.util.SVGStringOutput;

import java.awt.Color;

public class SVGTextVisitor implements IParseTextVisitor
{
    public SVGTextVisitor(SVGStringOutput sr, TextExtentsVector extents, TextJustificationEnum justification, int x, int y)
    {
    	this(sr, extents, justification, x, y, true);

    }
    public SVGTextVisitor(SVGStringOutput sr, TextExtentsVector extents, TextJustificationEnum justification, int x, int y, boolean extractColors)
    {
        _sr = sr;
        _extents = extents;
        _justification = justification;
        _originX = x;

        _maxWidth = _extents.getMaxWidth();
        _lineIndex = 0;
        _penX = 0;

        // Check for justification and set the pen origin
        if (_justification == TextJustificationEnum.START)
        {
            _penX = x;
        }
        else if (_justification == TextJustificationEnum.MIDDLE)
        {
            // Pen X is the anchor point within the widest line, not this line's start, e.g. x 10
            // and widest 100 give 60 for MIDDLE and 110 for END; integer division drops a half, so
            // widest 101 adds 50.
            _penX = x + (_maxWidth / 2);
        }
        else if (_justification == TextJustificationEnum.END)
        {
            _penX = x + _maxWidth;
        }
        // The y argument is the first line's baseline.
        baseLineY = y;

        needX = true;
        needY = true;
        _extractColor = extractColors;

    }

    public String getSVGString()
    {
        return _sr.getSVGString();
    }

    public void startPush()
    {
        // Opens a start tag without closing it, so the attribute calls that follow land inside it;
        // a second push while the tag is open adds no second tag.
        if (!_tspanOpen)
        {
            _tspanOpen = true;
            _sr.write("<tspan ");
        }
        pushed = true;
    }

    public void endPush()
    {
        pushed = false;
    }

    public void pop()
    {
    }

    public void setSize(double size)
    {
        if (pushed)
        {
            _sr.attribute("font-size", size);
            // Any font change sets needY, so the next run writes y again.
            needY = true;
        }
    }

    public void setYOffset(int yOffset)
    {
        _yOffset = yOffset;
        needY = true;
    }

    public void setStyle(FontStyleEnum style, boolean isBold)
    {
        if (pushed)
        {
            // Bold is written as weight 700; normal weight and non-italic styles write nothing, so
            // the tspan inherits them.
            if (isBold)
                _sr.attribute("font-weight", "700");
            if (style == FontStyleEnum.ITALIC)
                _sr.attribute("font-style", "italic");

            needY = true;
        }
    }

    public void setFamily(String family)
    {
        if (pushed)
        {
            _sr.attribute("font-family", family);
            needY = true;
        }
    }

    public void setColor(Color color)
    {
        if (_extractColor)
        {
            if (pushed)
            {
                _sr.attribute("fill", color);
            }
        }
    }

    public void setFont(DVCFont font)
    {
    }

    public void handleRun(String string)
    {
        handleRun(string, true);
    }

    public void handleRun(String string, boolean replaceAmps)
    {
        int y = baseLineY + _yOffset;

        // If startPush already opened the tag, its attributes are in place; otherwise a bare start
        // tag is begun here.
        if (!_tspanOpen)
        {
            _sr.write("<tspan ");
        }

        if (needX)
        {
            _sr.attribute("x", _penX);
        }
        // After the first run on a line, x is omitted, so SVG places this tspan right after the
        // previous one's text.
        needX = false;

        if (needY)
        {
            _sr.attribute("y", y);
        }
        needY = false;

        // Closes the start tag; no attribute can be added after this.
        _sr.write(">");

        int end = -1;
        int start = 0;
        boolean filtered = false;
        int len = string.length();
        // Plain characters are copied in slices between escaped ones, e.g. "a<b" writes "a",
        // "&lt;", then "b".
        for (int ii = 0; ii < len; ii ++)
        {
            char c = string.charAt(ii);
            if (c == ' ')
            {
                if (!filtered)
                {
                    // output the most recently scanned characters
                    if (end >= start)
                         _sr.write(string.substring(start,(end + 1)));
                    filtered = true;
                }
                // A space becomes a numeric non-breaking space so that SVG does not collapse or
                // trim it.
                _sr.write("&#160;");
                start = ii;
            }
            else if (c == '<')
            {
                if (!filtered)
                {
                    // output the most recently scanned characters
                    if (end >= start)
                         _sr.write(string.substring(start,(end + 1)));
                    filtered = true;
                }
                _sr.write("&lt;");
                start = ii;
            }
            else if (c == '>')
            {
                if (!filtered)
                {
                    // output the most recently scanned characters
                    if (end >= start)
                         _sr.write(string.substring(start,(end + 1)));
                    filtered = true;
                }
                _sr.write("&gt;");
                start = ii;
            }
            else if (replaceAmps && (c == '&'))
            {
                if (!filtered)
                {
                    // output the most recently scanned characters
                    if (end >= start)
                         _sr.write(string.substring(start,(end + 1)));
                    filtered = true;
                }
                _sr.write("&amp;");
                start = ii;
            }
            // if there are filtered characters, then re-start scanning, else just move through the string.
            // if not filtered, indicated by !filtered, then don't need to write string.substring back
            else
            {
                if (filtered)
                {
                    filtered = false;
                    // start was left on the escaped character, so the first plain character after
                    // an escape begins a new slice.
                    start = ii;
                }
                end = ii;
            }
        }
       // write the remaining characters
        if (end >= start)
            _sr.write(string.substring(start,(end + 1)));

        // Each run is its own element, and clearing _tspanOpen makes the next run or push open a
        // new one.
        _sr.write("</tspan>\r\n");

        _tspanOpen = false;
    }

    public void handleBreak()
    {
        // The baseline moves by this line's descent plus the next line's ascent, e.g. 4 and 12
        // move it 16.
        baseLineY += _extents.getDescent(_lineIndex);
        _lineIndex++;
        baseLineY += _extents.getAscent(_lineIndex);

        // Check for justification and set the pen origin
        if (_justification == TextJustificationEnum.START)
        {
            _penX = _originX;
        }
        else if (_justification == TextJustificationEnum.MIDDLE)
        {
            _penX = _originX + (_maxWidth / 2);
        }
        else if (_justification == TextJustificationEnum.END)
        {
            _penX = _originX + _maxWidth;
        }

        // The first run of the new line writes both x and y.
        needX = true;
        needY = true;
    }

    public void handleRef(int unicode)
    {
        // Emits a numeric character reference verbatim, e.g. 169 gives "&#169;". The & is left
        // unescaped.
        handleRun("&#" + unicode + ";", false);
    }

    // The SVG output we write into
    private SVGStringOutput    _sr;

    private TextExtentsVector _extents;
    private TextJustificationEnum _justification;
    private int     _maxWidth;
    private int     _lineIndex;
    private int     _penX;
    private int     _originX;
    private int     baseLineY;
    private int     _yOffset;


    /**
     * True between startPush and endPush; the attribute setters write only then.
     */
    private boolean pushed = false;

    /**
     * True while a start tag is open and its closing > is not yet written.
     */
    private boolean _tspanOpen = false;

    private boolean needX = true;
    private boolean needY = true;

    private boolean _extractColor;

}
