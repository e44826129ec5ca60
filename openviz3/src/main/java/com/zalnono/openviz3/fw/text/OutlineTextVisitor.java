/*
 * Turns parsed text into flattened glyph outlines for 3D drawing: each run or character reference
 * becomes an AWT outline, which is flattened into polylines and appended to shared vertex, strip
 * and character-index arrays. A parser drives it through setFont, setColor, handleRun, handleRef
 * and handleBreak. The pen X and baseline Y fields carry the position between those calls, and
 * justification is applied to each line from the supplied extents. Color changes are kept as a
 * flag for each character-index entry plus a list of colors. Reading strips, chars, colors or
 * flags closes the last run by appending end markers, so read them only after all text has been
 * visited.
 */
package com.zalnono.openviz3.fw.text;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.util.HashMap;

public class OutlineTextVisitor implements IParseTextVisitor
{
    public OutlineTextVisitor(TextExtentsVector extents, TextJustificationEnum justification, TextAntialiasingModeEnum antialiasingMode, BaseTextDirectionEnum textDirection, boolean fractionalWidth)
    {
        _extents = extents;
        boolean isAntialiased = (antialiasingMode != TextAntialiasingModeEnum.OFF);

        // A null transform means the identity, so outlines are in units of the font's point size;
        // antialiasing is on for every mode except OFF.
        _fontRenderContext = new FontRenderContext(null, isAntialiased, fractionalWidth);

        _justification = justification;
        _textDirection = textDirection;

        _maxWidth = _extents.getMaxWidth();

        _vertices        = new ArrayPointFloat3(new Dimensions(0));
        _strips          = new ArrayInt(new Dimensions(0));
        _charIndices     = new ArrayInt(new Dimensions(0));
        _runPending      = false;

        // Check for justification and set the pen origin
        if(_justification == TextJustificationEnum.START)
            _penX = 0;
        else if(_justification == TextJustificationEnum.MIDDLE) 
        {
            _penX = (_maxWidth - _extents.getWidth(_lineIndex) ) / 2.0f;
        }
        else if(_justification == TextJustificationEnum.END) 
        {
            _penX = _maxWidth - _extents.getWidth(_lineIndex) ;
        }

        _colorPending      = false;
        _colorChangedMask  = new NullMask(new Dimensions(0));
        _colors            = new ArrayColor(new Dimensions(0));
    }

    public ArrayPointFloat3 getVertices()
    {
        return _vertices;
    }

    public ArrayInt getStrips()
    {
        flushPending();
        return _strips;
    }

    public ArrayInt getChars()
    {
        flushPending();
        return _charIndices;
    }

    public ArrayColor getColors()
    {
        flushPending();
        return _colors;
    }

    public NullMask getColorChangedFlags()
    {
        flushPending();
        return _colorChangedMask;
    }

    public void setSize(double size) 
    {
    }

    public void setYOffset(int yOffset)
    {
        _yOffset = yOffset;
    }

    public void setStyle(FontStyleEnum style, boolean bold) 
    {
    }

    public void setFamily(String family) 
    {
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

    public void handleRun(String string) 
    {
        // Set y position
        float y = baseLineY + _yOffset;

        // Set start position
        PointFloat2 startOrigin = new PointFloat2(_penX, y);
        // The append helpers advance origin while startOrigin stays fixed, so their difference is
        // the run's total advance.
        PointFloat2 origin = startOrigin;

        // Create TextLayout
        TextLayout textLayout = BitmapTextVisitor.getTextLayout(string, _Font, _fontRenderContext, _textDirection, true);

        // If there is a TextLayout - use it for drawing
        if (textLayout != null)
        {
            // A single char-index entry marks where this whole run's strips begin. The color flag
            // says whether a color was set since the previous entry, and it is cleared so the
            // color applies only to the first entry after setColor.
            _charIndices.pushBack(_strips.getNumValues());
            _colorChangedMask.pushBack(_colorPending);
            _colorPending = false;
            origin = appendLayoutOutline (string, textLayout, origin, _vertices, _strips);            
        }
        else
        {
            // If there is no TextLayout - use individual characters for drawing
            for (int ii = 0; ii < string.length(); ii++)
            {
                // Without a layout, each character gets its own char-index entry and color flag,
                // and is drawn from its glyph outline, which advances origin by its logical width.
                _charIndices.pushBack(_strips.getNumValues());
                _colorChangedMask.pushBack(_colorPending);
                _colorPending = false;

                origin = appendGlyphOutline(_Font, _fontRenderContext,  string.charAt(ii), origin, _vertices, _strips);
            }
        }

        // The advance is the sum of the helpers' widths, e.g. two glyphs of 7.5 and 6 move the pen
        // 13.5.
        _penX += origin.getX() - startOrigin.getX();
        // Tells flushPending that end markers are owed before the arrays are read.
        _runPending = true;
    }

    public void handleBreak() 
    {
        // The baseline moves down by the current line's descent plus the next line's ascent, e.g.
        // descent 4 then ascent 12 moves it 16. The first line's baseline stays at 0, and the
        // extents must hold line _lineIndex+1 or the lookup throws.
        baseLineY += _extents.getDescent(_lineIndex);
        _lineIndex++;
        baseLineY += _extents.getAscent(_lineIndex);

        // Check for justification and set the pen origin
        if(_justification == TextJustificationEnum.START)
            _penX = _originX;
        else if(_justification == TextJustificationEnum.MIDDLE)
            _penX = _originX + ((_maxWidth - _extents.getWidth(_lineIndex)) / 2);
        else if(_justification == TextJustificationEnum.END) 
            _penX = _originX + _maxWidth - _extents.getWidth(_lineIndex);
    }

    public void handleRef(int unicode) 
    {
        PointFloat2 origin = new PointFloat2(_penX, baseLineY + _yOffset);
        PointFloat2 startOrigin = origin;

        // A reference gets its own char-index entry and color flag and then one glyph outline,
        // like the per-character path of handleRun.
        _charIndices.pushBack(_strips.getNumValues());
        _colorChangedMask.pushBack(_colorPending);
        _colorPending = false;

        origin = appendGlyphOutline(_Font, _fontRenderContext,  unicode, origin, _vertices, _strips);
        _penX += origin.getX() - startOrigin.getX();
        _runPending = true;
    }

    public void setFont(DVCFont font) 
    {
        FontStyleEnum style = font.getStyle();
        int styleInt = 0;

        // NORMAL maps to BOLD or PLAIN, and ITALIC maps to ITALIC plus one when bold, which equals
        // ITALIC|BOLD; any other style stays PLAIN.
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
        // The size is truncated to whole points, e.g. 10.8 becomes 10.
        Font newFont = new Font(font.getFamily(), styleInt, (int) font.getSize());

        // Underline and strikethrough are added as text attributes on a derived font; with neither
        // set, the map is empty.
        HashMap <TextAttribute, Object>  map = new HashMap <TextAttribute, Object> ();
        if (font.isUnderlined())
            map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON );
        if (font.isStrikeThrough())
            map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON );
        
        _Font = newFont.deriveFont(map);
    }

    public void setColor(Color color) 
    {
        // Consecutive setColor calls with no character in between replace the last color instead
        // of appending, so colors grows once per pending flag; e.g. red, then blue, then a run
        // yields one color, blue, and one true flag.
        if (_colorPending)
        {
            int numValues = _colors.getNumValues();

            _colors.setValue(numValues - 1, color);
        }
        else
        {
            _colorPending = true;
            _colors.pushBack(color);
        }
        return;
    }

    //append a TextLayout outline
    private PointFloat2 appendLayoutOutline(String str, TextLayout layout, PointFloat2 origin, ArrayPointFloat3 vertices, ArrayInt strips)
    {
        // The outline is built already translated to the pen origin.
        Shape shape = layout.getOutline(AffineTransform.getTranslateInstance(origin.getX(), origin.getY()));
        boolean needMoveTo = false;
        // Curves are flattened to line segments within 2.5 units of the curve, so each remaining
        // segment yields one vertex.
        FlatteningPathIterator pathIt = new FlatteningPathIterator(shape.getPathIterator(null), 2.5);
        final float[] coords = new float[2];
        while (!pathIt.isDone())
        {
            int result = pathIt.currentSegment(coords);
            // Each MOVETO starts a new strip: clearing the flag makes the next point record the
            // current vertex count as the strip's start. CLOSE adds no vertex, so a contour's
            // first point is not repeated at its end.
            if (result == PathIterator.SEG_MOVETO)
            {
                needMoveTo = false;
            }
            if (result != PathIterator.SEG_CLOSE)
            {
                if (!needMoveTo)
                {
                    strips.pushBack(vertices.getNumValues());
                    needMoveTo = true;
                }
                // Y is negated to turn AWT's downward Y into upward Y, with Z fixed at 0.
                vertices.pushBack(new PointFloat3(coords[0], -coords[1], 0));
            }
            pathIt.next();
        }

        // The advance is the font's logical string width, not the outline's bounds, so spaces and
        // side bearings still move the pen.
        float logicalWidth = (float) _Font.getStringBounds(str, _fontRenderContext).getWidth();
        return new PointFloat2(origin.getX()+logicalWidth,origin.getY());
    }

    //append a single character outline
    private PointFloat2 appendGlyphOutline(Font font, FontRenderContext frc, int curChar, PointFloat2 origin, ArrayPointFloat3 vertices, ArrayInt strips)
    {
        // A valid code point, including one above U+FFFF, becomes one or two UTF-16 chars; an
        // invalid value is cast to a char, keeping its low 16 bits.
        char[] s = Character.isValidCodePoint(curChar) ? Character.toChars(curChar) : new char[] { (char)curChar };
        GlyphVector gv = font.createGlyphVector(frc, s);
        Shape shape = gv.getOutline(origin.getX(), origin.getY());
        boolean needMoveTo = false;
        FlatteningPathIterator pathIt = new FlatteningPathIterator(shape.getPathIterator(null), 2.5);
        final float[] coords = new float[2];
        while (!pathIt.isDone())
        {
            int result = pathIt.currentSegment(coords);
            if (result == PathIterator.SEG_MOVETO)
            {
                needMoveTo = false;
            }
            if (result != PathIterator.SEG_CLOSE)
            {
                if (!needMoveTo)
                {
                    strips.pushBack(vertices.getNumValues());
                    needMoveTo = true;
                }
                vertices.pushBack(new PointFloat3(coords[0], -coords[1], 0));
            }
            pathIt.next();
        }
        // Logical bounds give the advance width, so a space with no outline still moves the pen.
        float width = (float) gv.getLogicalBounds().getWidth();

        return new PointFloat2(origin.getX()+width,origin.getY());
    }

    private void flushPending()
    {
        // Appends one end marker to each index array: a char index equal to the strip count, and a
        // strip start equal to the vertex count. The next entry then bounds the last character's
        // strips and the last strip's vertices. Clearing _runPending makes repeated getter calls
        // add markers only once, and the color mask gets no marker.
        if (_runPending)
        {
            _charIndices.pushBack(_strips.getNumValues());
            _strips.pushBack(_vertices.getNumValues());
            _runPending = false;
        }
    }

    /**
     * Points of every flattened contour, in drawing order.
     */
    private ArrayPointFloat3     _vertices;
    /**
     * Start index into _vertices of each contour; each strip ends where the next one begins.
     */
    private ArrayInt             _strips;
    /**
     * Start index into _strips for each run (layout path) or character, kept parallel to
     * _colorChangedMask until flushPending adds its marker.
     */
    private ArrayInt             _charIndices;
    private Font                 _Font;
    private int                  _yOffset;
    private boolean              _runPending;
    private TextExtentsVector    _extents;
    private FontRenderContext    _fontRenderContext;
    private int                  _maxWidth;
    private float                _penX               = 0;
    /**
     * Baseline Y, which starts at 0 for the first line and is moved only by handleBreak.
     */
    private float                baseLineY              = 0;
    private TextJustificationEnum _justification;
    private BaseTextDirectionEnum _textDirection;
    private int                  _lineIndex          = 0;

    // For now set the originX to zero
    private float                _originX            = 0.0f;

    /**
     * True after setColor until the next char-index entry consumes it.
     */
    boolean                  _colorPending;
    NullMask                 _colorChangedMask;
    ArrayColor               _colors;
}
