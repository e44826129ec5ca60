/*
 * Stores four series-default data map sources as named AttributeDataMap entries in an
 * AttributeList that the caller passes in. Each setter first checks what the map can output, then
 * either updates the attribute already stored under that name or creates an INHERITABLE one and
 * adds it to the list. Getters read the same names back and return null when nothing has been set.
 * resetAll and resetProperty clear attributes in two different ways: the first sets their source
 * mode to UNSET, and the second calls resetValue on them.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;

import java.awt.Color;

//===========================================================================
/**
 * Chart attributes stored in an attribute list.
 */
//===========================================================================
public class ChartAttributes implements IChartAttributes {
    // ============================================================================
    // Member Data
    // ============================================================================

    // ----------------------------------------------------------------------------
    // Static data
    // ----------------------------------------------------------------------------

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // ----------------------------------------------------------------------------
    // Instance data
    // ----------------------------------------------------------------------------
    // Pointer to allocated attribute list of this property set
    private AttributeList attributeList = null;

    // ============================================================================
    // Constructors
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Constructor for ChartAttributes.
     * @param list pointer to the attribute list within which this attribute is a member
     */
    //---------------------------------------------------------------------------
    public ChartAttributes(AttributeList list) {
        // The list is kept by reference, so every set and reset changes the caller's list. A null
        // list fails on the first lookup.
        attributeList = list;
    }

    // ============================================================================
    // Methods
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Sets the seriesDefaultColorMap.
     * @param value the seriesDefaultColorMap
     */
    //---------------------------------------------------------------------------
    @Override
    public void setSeriesDefaultColorMap(IDataMapSource value) {

        // See if color map outputs colors
        if (value != null) {
            // Validation runs before the list is touched, so a rejected map leaves any existing
            // attribute unchanged. A null value skips validation and is stored as null.
            IDataMap valueMap = value.getDataMap();
            // Only a definite NO rejects the map; any other DataCheckEnum result is accepted.
            if (valueMap.checkOutputDataType(Color.class) == DataCheckEnum.NO) {
                throw new IllegalArgumentException("SeriesDefaultColorMap must generate colors");
            }
        }

        // The cast assumes that whatever is stored under this name is an AttributeDataMap. Any
        // other attribute type under the same name would raise ClassCastException.
        IAttribute attr = attributeList.lookupAttribute("seriesDefaultColorMap");
        if (attr != null) {
            ((AttributeDataMap) attr).setValue(value);
        }

        else {
            // The attribute is created only on the first set, even when the value is null. It is
            // added to the list before its value is assigned.
            AttributeDataMap aValue = new AttributeDataMap("seriesDefaultColorMap", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(aValue);
            aValue.setValue(value);
        }
    }
    
    //---------------------------------------------------------------------------
    /**
     * Returns the series default color map.
     * @return the series default color map
     */
    //---------------------------------------------------------------------------
    @Override
    public IDataMapSource getSeriesDefaultColorMap() {
        IAttribute attr = attributeList.lookupAttribute("seriesDefaultColorMap");

        // Reading never creates the attribute, so a map that was never set gives null here rather
        // than an inherited value.
        if (attr == null) {
            return null;
        }

        // The attribute holds the source, not the map itself; callers call getDataMap on it when
        // they need the map.
        return ((AttributeDataMap) attr).getValue();
    }

    //---------------------------------------------------------------------------
    /**
     * Sets the seriesDefaultGlyphMap.
     * @param value the seriesDefaultGlyphMap
     */
    //---------------------------------------------------------------------------
    @Override
    public void setSeriesDefaultGlyphMap(IDataMapSource value) {

        if (value != null) {
            IDataMap valueMap = value.getDataMap();
            // The map is rejected only when both checks return NO. A map that may output plain
            // Object passes even if it cannot confirm IFieldSource output.
            if ((valueMap.checkOutputDataType(java.lang.Object.class) == DataCheckEnum.NO)
                    && (valueMap.checkOutputDataType(IFieldSource.class) == DataCheckEnum.NO)) {
                throw new IllegalArgumentException("SeriesDefaultGlyphMap must generate IFieldSource");
            }
        }

        // Same lookup-or-create pattern as the color map, using the glyph map's own name.
        IAttribute attr = attributeList.lookupAttribute("seriesDefaultGlyphMap");
        if (attr != null) {
            ((AttributeDataMap) attr).setValue(value);
        }

        else {
            AttributeDataMap aValue = new AttributeDataMap("seriesDefaultGlyphMap", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(aValue);
            aValue.setValue(value);
        }
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the series default glyph map.
     * @return the series default glyph map
     */
    //---------------------------------------------------------------------------
    @Override
    public IDataMapSource getSeriesDefaultGlyphMap() {
        IAttribute attr = attributeList.lookupAttribute("seriesDefaultGlyphMap");

        if (attr == null) {
            return null;
        }

        return ((AttributeDataMap) attr).getValue();
    }

    //---------------------------------------------------------------------------
    /**
     * Sets the seriesDefaultLinePatternMap.
     * @param value the seriesDefaultLinePatternMap
     */
    //---------------------------------------------------------------------------
    @Override
    public void setSeriesDefaultLinePatternMap(IDataMapSource value) {

        // See if source map outputs a legitimate value
        if (value != null) {
            IDataMap valueMap = value.getDataMap();
            
            // The map is accepted if any one of the five scalar numeric types is not a definite
            // NO. For example, a map that answers NO for byte, short, int and float but not for
            // double still passes.
            if ((valueMap.checkOutputDataType(byte.class) == DataCheckEnum.NO)
            && (valueMap.checkOutputDataType(short.class) == DataCheckEnum.NO)
            && (valueMap.checkOutputDataType(int.class) == DataCheckEnum.NO)
            && (valueMap.checkOutputDataType(float.class) == DataCheckEnum.NO)
            && (valueMap.checkOutputDataType(double.class) == DataCheckEnum.NO)) {
                throw new IllegalArgumentException(
                        "SeriesDefaultLinePaternMap must generate a scalar numeric value");
            }
        }

        // The name here has to match the string in resetAll and resetProperty, or resets will not
        // find this attribute.
        IAttribute attr = attributeList.lookupAttribute("seriesDefaultLinePatternMap");
        if (attr != null) {
            ((AttributeDataMap) attr).setValue(value);
        }

        else {
            AttributeDataMap aValue = new AttributeDataMap("seriesDefaultLinePatternMap", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(aValue);
            aValue.setValue(value);
        }
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the series default line pattern map.
     * @return the series default line pattern map
     */
    //---------------------------------------------------------------------------
    @Override
    public IDataMapSource getSeriesDefaultLinePatternMap() {
        IAttribute attr = attributeList.lookupAttribute("seriesDefaultLinePatternMap");

        if (attr == null) {
            return null;
        }

        return ((AttributeDataMap) attr).getValue();
    }

    //---------------------------------------------------------------------------
    /**
     * Sets the seriesDefaultSurfaceStippleMap.
     * @param value the seriesDefaultSurfaceStippleMap
     */
    //---------------------------------------------------------------------------
    @Override
    public void setSeriesDefaultSurfaceStippleMap(IDataMapSource value) {

        // See if source map outputs a legitimate value
        if (value != null) {

            IDataMap valueMap = value.getDataMap();
            
            // Same numeric-type rule as the line pattern map: only a NO for all five scalar types
            // rejects.
            if ((valueMap.checkOutputDataType(byte.class) == DataCheckEnum.NO)
            && (valueMap.checkOutputDataType(short.class) == DataCheckEnum.NO)
            && (valueMap.checkOutputDataType(int.class) == DataCheckEnum.NO)
            && (valueMap.checkOutputDataType(float.class) == DataCheckEnum.NO)
            && (valueMap.checkOutputDataType(double.class) == DataCheckEnum.NO)) {
                throw new IllegalArgumentException(
                        "SeriesDefaultSurfaceStippleMap must generate a scalar numeric value");
            }
        }

        // Same lookup-or-create pattern, keyed by the stipple map's name.
        IAttribute attr = attributeList.lookupAttribute("seriesDefaultSurfaceStippleMap");
        if (attr != null) {
            ((AttributeDataMap) attr).setValue(value);
        }

        else {
            AttributeDataMap aValue = new AttributeDataMap("seriesDefaultSurfaceStippleMap", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(aValue);
            aValue.setValue(value);
        }
    }

    //---------------------------------------------------------------------------
    /**
     * Returns the series default surface stipple map.
     * @return the series default surface stipple map
     */
    //---------------------------------------------------------------------------
    @Override
    public IDataMapSource getSeriesDefaultSurfaceStippleMap() {
        // A null result means the stipple map was never set on this list.
        IAttribute attr = attributeList.lookupAttribute("seriesDefaultSurfaceStippleMap");

        if (attr == null) {
            return null;
        }

        return ((AttributeDataMap) attr).getValue();
    }

    //---------------------------------------------------------------------------
    /**
     * Sets the source mode of all attributes to unset.
     */
    //---------------------------------------------------------------------------
    @Override
    public void resetAll() {
        IAttribute attr;
        int numAttrs = 0;

        // Names must match the strings used by the setters exactly.
        String[] arrayOfAttrs = { "seriesDefaultColorMap", "seriesDefaultGlyphMap", "seriesDefaultLinePatternMap",
                "seriesDefaultSurfaceStippleMap", };
        

        // Loop through all attributes and set their value to unset
        for (numAttrs = 0; numAttrs < arrayOfAttrs.length; numAttrs++) {
            // Attributes that were never set are not found and are skipped, so resetAll never
            // creates an entry.
            attr = attributeList.lookupAttribute(arrayOfAttrs[numAttrs]);
            if (attr != null) {
                // Only the source mode changes here; the stored source object stays in the
                // attribute.
                attr.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }
    }
    
    //---------------------------------------------------------------------------
    /**
     * Resets all the attributes of the specified property enumeration to their default values.
     */
    //---------------------------------------------------------------------------
    @Override
    public void resetProperty(ChartAttributesPropertyEnum resetProperty) {
        // A null argument fails the instanceof test below and leads to IllegalArgumentException,
        // not a NullPointerException.
        IAttribute attr;
        int firstAttr, lastAttr;

        // The order must follow the enum constants after ALL, because the index into this array is
        // derived from ordinals.
        String[] arrayOfAttrs = { "seriesDefaultColorMap", "seriesDefaultGlyphMap", "seriesDefaultLinePatternMap",
                "seriesDefaultSurfaceStippleMap" };
        

        // Make sure input arguments are valid
        if (resetProperty instanceof ChartAttributesPropertyEnum) {

            // Determine range of attributes we need to reset
            // based on value of resetProperty. If ALL is specified, reset all
            // the attributes. If not, reset only the specified one.

            firstAttr = (resetProperty == ChartAttributesPropertyEnum.ALL) ? ChartAttributesPropertyEnum.SERIES_DEFAULT_COLOR_MAP
                    .ordinal()
                    : resetProperty.ordinal();
            // ALL expands to the range from the color map to the stipple map. Any other constant
            // gives a one-element range. For ALL, firstAttr is 1 and lastAttr is 4, because ALL is
            // ordinal 0 and the four map constants follow it.
            lastAttr = (resetProperty == ChartAttributesPropertyEnum.ALL) ? ChartAttributesPropertyEnum.SERIES_DEFAULT_SURFACE_STIPPLE_MAP
                    .ordinal()
                    : resetProperty.ordinal();

            // The range is inclusive at both ends. A single property gives exactly one pass
            // through the loop.
            for (int x = firstAttr; x <= lastAttr; x++) {
                // Subtracting the color map ordinal turns enum ordinals into array indices. For
                // SERIES_DEFAULT_LINE_PATTERN_MAP, ordinal 3 minus 1 gives index 2, which is
                // "seriesDefaultLinePatternMap".
                attr = attributeList.lookupAttribute(arrayOfAttrs[x
                        - ChartAttributesPropertyEnum.SERIES_DEFAULT_COLOR_MAP.ordinal()]);
                // Attributes never set are skipped, so resetting an unset property does nothing.
                if (attr != null) {
                    // Unlike resetAll, this resets the attribute's value rather than marking its
                    // source mode UNSET.
                    attr.resetValue();
                }
            }

        } else
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
    }
}
// end file ChartAttributes.java
