/*
 * Keeps line drawing properties as named entries in an AttributeList and reads and writes them by
 * string key. Each setter validates its argument, then looks the key up: if found it updates that
 * attribute, otherwise it creates an INHERITABLE attribute of the matching type, adds it to the
 * list and sets its value. Each getter returns a fixed fallback (0.0, 0, null or true) when the
 * key has not been added yet. The data-map setters check what output types the map can produce
 * before storing it. The two reset methods walk a key array kept in the same order as
 * LineAttributesPropertyEnum.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.viewer.LineSmoothingEnum;

import java.awt.Color;

/**
 * This object implements the ILineAttributes interface.
 * No reference counting is done on the objects inside LineAttributes.
 */
public class LineAttributes implements
                                    ILineAttributes,
                                    ISoftwareRendererLineAttributes
{
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /**
     * The single store behind every property; all methods look up and add attributes here, so the
     * string keys used below must match across setter, getter and both reset arrays.
     */
    private AttributeList attributes = null;

    /**
     * Constructor.  Creates a line attributes encapsulator around a set of attributes.
     * @param attributes The set of attributes to wrap around this line attributes class.
     * @internal
     */
    public LineAttributes(AttributeList attributes)
    {
        // Only the reference is kept, so attributes added or changed through this object appear in
        // the list the caller passed in, and vice versa.
        this.attributes = attributes;
    }

    /** {@inheritDoc} */
    @Override
    public void setLineWidth(double width)
    {
        // Only values below 0.0 are rejected; 0.0 itself passes, and the check runs before any
        // attribute is looked up or created.
        if (width < 0.0)
        {
            throw new IllegalArgumentException("LineWidth must be positive");
        }
        // Lookup-or-create: updating an existing attribute keeps it in place in the list, while
        // the first call for this key adds a new one.
        IAttribute attr = attributes.lookupAttribute("lineWidth");
        if (attr != null)
        {
            ((AttributeDouble)attr).setValue(new Double(width));
        }
        else
        {
            // The new attribute is added to the list before its value is set, and its INHERITABLE
            // mode is fixed at creation; later calls only change the value.
            AttributeDouble newAttr = new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(newAttr);
            newAttr.setValue(new Double(width));
        }
    }

    /** {@inheritDoc} */
    @Override
    public double getLineWidth()
    {
        // With no attribute yet, the width reads as 0.0 rather than throwing.
        IAttribute attr = attributes.lookupAttribute("lineWidth");
        if (attr == null)
            return 0.0;
        else
            return ((AttributeDouble)attr).getValue().doubleValue();
    }

    /** {@inheritDoc} */
    @Override
    public void setLineColor(Color color)
    {
        IAttribute attr = attributes.lookupAttribute("lineColor");
        if (attr != null)
        {
            ((AttributeColor)attr).setValue(color);
        }
        else
        {
            AttributeColor newAttr = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(newAttr);
            newAttr.setValue(color);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Color getLineColor()
    {
        // A null result means the color was never set on this list; a null passed to setLineColor
        // is stored as given.
        IAttribute attr = attributes.lookupAttribute("lineColor");
        if (attr == null)
            return null;
        else
            return ((AttributeColor)attr).getValue();
    }

    /** {@inheritDoc} */
    @Override
    public void setHighlightColor(Color color)
    {
        // The key differs from the method name; resetAll and resetProperty use this same
        // "highlightLineColor" key in their arrays.
        IAttribute attr = attributes.lookupAttribute("highlightLineColor");
        if (attr != null)
        {
            ((AttributeColor)attr).setValue(color);
        }
        else
        {
            AttributeColor newAttr = new AttributeColor("highlightLineColor", AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(newAttr);
            newAttr.setValue(color);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Color getHighlightColor()
    {
        IAttribute attr = attributes.lookupAttribute("highlightLineColor");
        if (attr == null)
            return null;
        else
            return ((AttributeColor)attr).getValue();
    }

    /** {@inheritDoc} */
    @Override
    public void setLinePatternIndex(int index)
    {
        // Negative indices are rejected before any lookup; 0 is accepted and is also the value
        // getLinePatternIndex returns when nothing has been set.
        if (index < 0)
        {
            throw new IllegalArgumentException("Invalid line pattern index");
        }

        IAttribute attr = attributes.lookupAttribute("linePatternIndex");
        if (attr != null)
        {
            ((AttributeInt)attr).setValue(new Integer(index));
        }
        else
        {
            AttributeInt newAttr = new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(newAttr);
            newAttr.setValue(new Integer(index));
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getLinePatternIndex()
    {
        IAttribute attr = attributes.lookupAttribute("linePatternIndex");
        if (attr == null)
            return 0;
        else
            return ((AttributeInt)attr).getValue().intValue();
    }

    /** {@inheritDoc} */
    @Override
    public void setLineSmoothing(LineSmoothingEnum lineSmoothing)
    {
        IAttribute attr = attributes.lookupAttribute("lineSmoothing");
        if (attr != null)
        {
            ((AttributeEnum)attr).setValue(lineSmoothing);
        }
        else
        {
            AttributeEnum newAttr = new AttributeEnum("lineSmoothing", AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(newAttr);
            newAttr.setValue(lineSmoothing);
        }
    }

    /** {@inheritDoc} */
    @Override
    public LineSmoothingEnum getLineSmoothing()
    {
        // The stored value comes back as a plain enum and is cast here; it holds whatever
        // LineSmoothingEnum value setLineSmoothing stored, including null.
        IAttribute attr = attributes.lookupAttribute("lineSmoothing");
        if (attr == null)
            return null;
        else
            return (LineSmoothingEnum) ((AttributeEnum)attr).getValue();
    }

    /** {@inheritDoc} */
    @Override
    public void setLineWidthMap(IDataMapSource lineWidthMap)
    {
        // A null map skips the type check and is stored as null, so a later getLineWidthMap
        // returns null.
        if (lineWidthMap != null)
        {
            // check for appropriate data type compatibility
            IDataMap map = lineWidthMap.getDataMap();

            // The map is rejected only when it answers NO for all five numeric types; an answer
            // other than NO for any one of them, for example for int alone, lets it through.
            if (map.checkOutputDataType(float.class) == DataCheckEnum.NO
             && map.checkOutputDataType(double.class) == DataCheckEnum.NO
             && map.checkOutputDataType(int.class) == DataCheckEnum.NO
             && map.checkOutputDataType(short.class) == DataCheckEnum.NO
             && map.checkOutputDataType(byte.class) == DataCheckEnum.NO)
            {
                throw new IllegalArgumentException("lineWidthMap must generate a numeric value");
            }
        }
        IAttribute attr = attributes.lookupAttribute("lineWidthMap");
        if (attr != null)
        {
            ((AttributeDataMap)attr).setValue(lineWidthMap);
        }
        else
        {
            AttributeDataMap newAttr = new AttributeDataMap("lineWidthMap", AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(newAttr);
            newAttr.setValue(lineWidthMap);
        }
    }

    /** {@inheritDoc} */
    @Override
    public IDataMapSource getLineWidthMap()
    {
        IAttribute attr = attributes.lookupAttribute("lineWidthMap");
        if (attr == null)
            return null;
        else
            return ((AttributeDataMap)attr).getValue();
    }

    /** {@inheritDoc} */
    @Override
    public void setLinePatternMap(IDataMapSource linePatternMap)
    {
        if (linePatternMap != null)
        {
            // check for appropriate data type compatibility
            IDataMap map = linePatternMap.getDataMap();

            // Only integral outputs qualify here: a map that answers NO for byte, int and short is
            // rejected even if it can produce float or double values.
            if (   map.checkOutputDataType(byte.class) == DataCheckEnum.NO
                && map.checkOutputDataType(int.class) == DataCheckEnum.NO
                && map.checkOutputDataType(short.class) == DataCheckEnum.NO)
            {
                throw new IllegalArgumentException("linePatternMap must generate an integer type");
            }
        }

        IAttribute attr = attributes.lookupAttribute("linePatternMap");
        if (attr != null)
        {
            ((AttributeDataMap)attr).setValue(linePatternMap);
        }
        else
        {
            AttributeDataMap newAttr = new AttributeDataMap("linePatternMap", AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(newAttr);
            newAttr.setValue(linePatternMap);
        }
    }

    /** {@inheritDoc} */
    @Override
    public IDataMapSource getLinePatternMap()
    {
        IAttribute attr = attributes.lookupAttribute("linePatternMap");
        if (attr == null)
            return null;
        else
            return ((AttributeDataMap)attr).getValue();
    }

    /** {@inheritDoc} */
    @Override
    public void setExcludeLinesFromImageMap(boolean exclude)
    {
        IAttribute attr = attributes.lookupAttribute("excludeLinesFromImageMap");
        if (attr != null)
        {
            ((AttributeBoolean)attr).setValue(new Boolean(exclude));
        }
        else
        {
            AttributeBoolean newAttr = new AttributeBoolean("excludeLinesFromImageMap", AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(newAttr);
            newAttr.setValue(new Boolean(exclude));
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean getExcludeLinesFromImageMap()
    {
        IAttribute attr = attributes.lookupAttribute("excludeLinesFromImageMap");
        // An exclude flag that was never set reads as true, so lines count as excluded by default.
        if (attr == null)
            return true;
        else
            return ((AttributeBoolean)attr).getValue().booleanValue();
    }

    /** {@inheritDoc} */
    @Override
    public boolean getPreciseSuperSampledLines()
    {
        IAttribute attr = attributes.lookupAttribute("preciseSuperSampledLines");
        // Same fallback as the exclude flag: never set means true.
        if (attr == null)
            return true;
        else
            return ((AttributeBoolean)attr).getValue().booleanValue();
    }

    /** {@inheritDoc} */
    @Override
    public void setPreciseSuperSampledLines( boolean islinePrecise )
    {
        // This key is not in the arrays of resetAll or resetProperty, so neither reset method
        // touches it.
        IAttribute attr = attributes.lookupAttribute("preciseSuperSampledLines");
        if (attr != null)
        {
            ((AttributeBoolean)attr).setValue(new Boolean(islinePrecise));
        }
        else
        {
            AttributeBoolean newAttr = new AttributeBoolean("preciseSuperSampledLines", AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(newAttr);
            newAttr.setValue(new Boolean(islinePrecise));
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setLineOpacity(double opacity)
    {
        // Both ends are inclusive: 0.0 and 1.0 are accepted, while 1.01 or -0.01 throws before any
        // attribute is created.
        if (opacity < 0.0 || opacity > 1.0)
        {
            throw new IllegalArgumentException("LineOpacity must be >= 0 and <= 1");
        }
        IAttribute attr = attributes.lookupAttribute("lineOpacity");
        if (attr != null)
        {
            ((AttributeDouble)attr).setValue(new Double(opacity));
        }
        else
        {
            AttributeDouble newAttr = new AttributeDouble("lineOpacity", AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(newAttr);
            newAttr.setValue(new Double(opacity));
        }
    }

    /** {@inheritDoc} */
    @Override
    public double getLineOpacity()
    {
        IAttribute attr = attributes.lookupAttribute("lineOpacity");
        // An opacity that was never set reads as 0.0, the fully transparent end of the accepted
        // range.
        if (attr == null)
            return 0.0;
        else
            return ((AttributeDouble)attr).getValue().doubleValue();
    }

    /** {@inheritDoc} */
    @Override
    public void setLineColorMap(IDataMapSource lineColorMap)
    {
        // check for appropriate data type compatibility
        if (lineColorMap != null)
        {
            IDataMap map = lineColorMap.getDataMap();
            // Only the Color output is checked; a map that answers NO for Color is rejected, while
            // null skips the check.
            if (map.checkOutputDataType(Color.class) == DataCheckEnum.NO)
            {
                throw new IllegalArgumentException("LineColorMap must generate colors");
            }
        }
        IAttribute attr = attributes.lookupAttribute("lineColorMap");
        if (attr != null)
        {
            ((AttributeDataMap)attr).setValue(lineColorMap);
        }
        else
        {
            AttributeDataMap newAttr = new AttributeDataMap("lineColorMap", AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(newAttr);
            newAttr.setValue(lineColorMap);
        }
    }

    /** {@inheritDoc} */
    @Override
    public IDataMapSource getLineColorMap()
    {
        IAttribute attr = attributes.lookupAttribute("lineColorMap");
        if (attr == null)
            return null;
        else
            return ((AttributeDataMap)attr).getValue();
    }

    /** {@inheritDoc} */
    @Override
    public void resetAll()
    {
        // Ten keys, one per LineAttributesPropertyEnum constant after ALL; attributes never added
        // to the list are skipped.
        String attrs[] =
            {
                "lineWidth", "lineColor", "linePatternIndex", "lineSmoothing", "lineWidthMap",
                "linePatternMap", "excludeLinesFromImageMap", "highlightLineColor", "lineOpacity", "lineColorMap"
            };
        for (int i = 0; i < attrs.length; i++)
        {
            IAttribute attr = attributes.lookupAttribute(attrs[i]);
            if (attr != null)
            {
                // Marks each attribute UNSET through its source mode instead of calling resetValue
                // as resetProperty does, so the two reset paths are not interchangeable.
                attr.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void resetProperty(LineAttributesPropertyEnum lineAttributesProperty)
    {
        // Position i in this array matches enum ordinal i + 1; adding or reordering an enum
        // constant needs the same change here, or the index arithmetic below picks the wrong key.
        String attrs[] =
            {
                "lineWidth", "lineColor", "linePatternIndex", "lineSmoothing", "lineWidthMap",
                "linePatternMap", "excludeLinesFromImageMap", "highlightLineColor", "lineOpacity", "lineColorMap"
            };

        // Besides type, this catches a null argument: null instanceof yields false, so null throws
        // IllegalArgumentException here instead of failing later on ordinal().
        if (!(lineAttributesProperty instanceof LineAttributesPropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        // ALL widens the range to LINE_WIDTH through LINE_COLOR_MAP (ordinals 1 to 10); any other
        // constant gives a one-element range at its own ordinal.
        int startIndex = (lineAttributesProperty == LineAttributesPropertyEnum.ALL) ? LineAttributesPropertyEnum.LINE_WIDTH.ordinal() : lineAttributesProperty.ordinal();
        int endIndex = (lineAttributesProperty == LineAttributesPropertyEnum.ALL) ? LineAttributesPropertyEnum.LINE_COLOR_MAP.ordinal() : lineAttributesProperty.ordinal();

        // We need to subtract the enum value of LINE_WIDTH from the properties to get the array index, since ALL is 0 and LINE_WIDTH is 1.
        int lineOffset = LineAttributesPropertyEnum.LINE_WIDTH.ordinal();
        // Inclusive loop; for example, HIGHLIGHT_COLOR has ordinal 8, so the single pass reads
        // attrs[8 - 1] = "highlightLineColor".
        for (int i = startIndex; i <= endIndex; i++)
        {
            IAttribute attr = attributes.lookupAttribute(attrs[i - lineOffset]);
            if (attr != null)
            {
                // Keys that were never added are skipped, so resetting an unset property does
                // nothing.
                attr.resetValue();
            }
        }
    }
}
