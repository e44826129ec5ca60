/*
 * Holds width, descent and ascent for each text line in the order the lines were pushed, with line
 * i at index i; the getters throw for an index that has no line.
 */
package com.zalnono.openviz3.fw.text;

import java.util.ArrayList;

public class TextExtentsVector
{
    public TextExtentsVector()
    {
        _extents = new ArrayList<Extent>();
    }

    public void pushBack(int width, int descent, int ascent)
    {
        _extents.add(new Extent(width, descent, ascent));
    }

    public int getWidth(int i)
    {
        return _extents.get(i).getWidth();
    }

    public int getAscent(int i)
    {
        return _extents.get(i).getAscent();
    }

    public int getDescent(int i)
    {
        return _extents.get(i).getDescent();
    }

    public int getMaxWidth()
    {
        // Largest width of all lines; the first line's width is taken as the start value.
        int maxWidth = 0;
        for(int i = 0; i < _extents.size(); i++)
        {
            Extent e = _extents.get(i);
            int extentWidth = e.getWidth();
            // Starting from the first width keeps the result right even for negative widths; e.g.
            // 30, 80, 50 give 80, and no lines give 0.
            if(i == 0 || extentWidth > maxWidth)
            {
                maxWidth = extentWidth;
            }
        }
        return maxWidth;
    }

    public int getTotalHeight()
    {
        // Sums ascent plus descent over all lines, e.g. (12,3) and (10,4) give 29.
        int height = 0;
        for(int i = 0; i < _extents.size(); i++)
        {
            Extent e = _extents.get(i);
            height += e.getAscent();
            height += e.getDescent();
        }
        return height;
    }

    public int getNumLines()
    {
        if(_extents == null)
        {
            return 0;
        }
        return _extents.size();
    }

    private class Extent
    {
        public Extent(int w, int d, int a)
        {
            _width = w;
            _descent = d;
            _ascent = a;
        }
        public int getWidth()
        {
            return _width;
        }
        public int getDescent()
        {
            return _descent;
        }
        public int getAscent()
        {
            return _ascent;
        }

        private int _width;
        private int _descent;
        private int _ascent;
    }

    private ArrayList<Extent> _extents;
}
