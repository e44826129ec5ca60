/*
 * Stores glyph drawing properties as named, inheritable attributes in an AttributeList that the
 * caller supplies and shares with this object. Each setter looks up its attribute by name and, the
 * first time, creates a typed attribute in INHERITABLE mode, adds it to the list, and then sets
 * the value. Getters look up the same name and return a default when it is absent. Several setters
 * check the argument or the output type of its data map before touching the list. resetAll and
 * resetProperty walk name tables to clear attributes that were already created.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.GlyphAxisEnum;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeField;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;

/**
 * Glyph attribute properties, stored as inheritable attributes in an attribute list.
 */
public class GlyphAttributes implements IGlyphAttributes210
{

   private static final String copyright = "Copyright 1997-2012 Example Vendor"; //$NON-NLS-1$

   /**
    * Shared with whoever built this object, so any value written here is visible to other holders
    * of the same list and the reverse. It must be non-null, or the first lookup in every accessor
    * throws NullPointerException.
    */
   private AttributeList attributeList = null;

   /**
    * Constructor.
    * 
    * @param attribs
    *           attribute list that holds the glyph attributes
    */
   public GlyphAttributes(AttributeList attribs)
   {
      super();
      // The list is kept as is rather than copied, and no attributes are created here; each one
      // appears lazily on its first setter call.
      attributeList = attribs;
   }

   // Interface implementation
   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#setGlyph(com.zalnono.openviz3.fw.base.IFieldSource)
    */
   public void setGlyph(IFieldSource glyph)
   {
      // See if attribute already created
      IAttribute attrib = attributeList.lookupAttribute("glyph"); //$NON-NLS-1$

      // The lookup-then-create pattern keeps at most one attribute per name as long as all writes
      // go through these setters. The cast assumes that whatever is registered under this name is
      // an AttributeField; any other attribute type under the same name would cause a
      // ClassCastException.
      if (attrib != null)
      {
         ((AttributeField) attrib).setValue(glyph);
      }
      else
      {
         // If not, create it and add
         attrib = new AttributeField("glyph", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         // The new attribute is registered before its value is assigned, so later lookups under
         // the same name find this instance instead of creating another.
         attributeList.addAttribute(attrib);
         ((AttributeField) attrib).setValue(glyph);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#getGlyph()
    */
   public IFieldSource getGlyph()
   {
      IAttribute attrib = attributeList.lookupAttribute("glyph"); //$NON-NLS-1$
      if (attrib == null)
      {
         // Null covers two cases: the attribute was never created, or it was created and then set
         // to null. Callers cannot tell these apart through this getter.
         return null;
      }
      return ((AttributeField) attrib).getValue();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#setHighlightGlyph(com.zalnono.openviz3.fw.base.IFieldSource)
    */
   public void setHighlightGlyph(IFieldSource glyph)
   {
      // See if attribute already created
      IAttribute attrib = attributeList.lookupAttribute("highlightGlyph"); //$NON-NLS-1$

      if (attrib != null)
      {
         ((AttributeField) attrib).setValue(glyph);
      }
      else
      {
         // If not, create it and add
         attrib = new AttributeField("highlightGlyph", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         attributeList.addAttribute(attrib);
         ((AttributeField) attrib).setValue(glyph);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#getHighlightGlyph()
    */
   public IFieldSource getHighlightGlyph()
   {
      IAttribute attrib = attributeList.lookupAttribute("highlightGlyph"); //$NON-NLS-1$
      if (attrib == null)
      {
         return null;
      }
      return ((AttributeField) attrib).getValue();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#setNullGlyph(com.zalnono.openviz3.fw.base.IFieldSource)
    */
   public void setNullGlyph(IFieldSource glyph)
   {
      // See if attribute already created
      IAttribute attrib = attributeList.lookupAttribute("nullGlyph"); //$NON-NLS-1$

      if (attrib != null)
      {
         ((AttributeField) attrib).setValue(glyph);
      }
      else
      {
         // If not, create it and add
         attrib = new AttributeField("nullGlyph", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         attributeList.addAttribute(attrib);
         ((AttributeField) attrib).setValue(glyph);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#getNullGlyph()
    */
   public IFieldSource getNullGlyph()
   {
      IAttribute attrib = attributeList.lookupAttribute("nullGlyph"); //$NON-NLS-1$
      if (attrib == null)
      {
         return null;
      }
      return ((AttributeField) attrib).getValue();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#setGlyphScale(double)
    */
   public void setGlyphScale(double scale)
   {
      // Only negative values are rejected, so zero is accepted despite the wording of the message.
      // For example, -0.5 throws, while 0.0 and 2.0 are stored. NaN compares false against 0 and
      // is stored as well.
      if (scale < 0)
      {
         throw new IllegalArgumentException("GlyphScale must be positive"); //$NON-NLS-1$
      }

      // See if attribute already created
      IAttribute attrib = attributeList.lookupAttribute("glyphScale"); //$NON-NLS-1$

      if (attrib != null)
      {
         ((AttributeDouble) attrib).setValue(new Double(scale));
      }
      else
      {
         // If not, create it and add
         attrib = new AttributeDouble("glyphScale", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         attributeList.addAttribute(attrib);
         ((AttributeDouble) attrib).setValue(new Double(scale));
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#getGlyphScale()
    */
   public double getGlyphScale()
   {
      IAttribute attrib = attributeList.lookupAttribute("glyphScale"); //$NON-NLS-1$
      if (attrib == null)
      {
         // When the attribute was never created, this returns 0, which cannot be told apart from a
         // scale explicitly set to 0.
         return 0;
      }
      return ((AttributeDouble) attrib).getValue().doubleValue();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#setGlyphSize(com.zalnono.openviz3.fw.PointFloat3)
    */
   public void setGlyphSize(PointFloat3 size)
   {
      // Checks each component on its own, so (1, -2, 3) throws while (0, 0, 0) is accepted. A null
      // size throws NullPointerException here, before any lookup.
      if (size.getX() < 0 || size.getY() < 0 || size.getZ() < 0)
      {
         throw new IllegalArgumentException("All components of GlyphSize must be positive"); //$NON-NLS-1$
      }

      // See if attribute already created
      IAttribute attrib = attributeList.lookupAttribute("glyphSize"); //$NON-NLS-1$

      if (attrib != null)
      {
         ((AttributePointFloat3) attrib).setValue(size);
      }
      else
      {
         // If not, create it and add
         attrib = new AttributePointFloat3("glyphSize", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         attributeList.addAttribute(attrib);
         ((AttributePointFloat3) attrib).setValue(size);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#getGlyphSize()
    */
   public PointFloat3 getGlyphSize()
   {
      IAttribute attrib = attributeList.lookupAttribute("glyphSize"); //$NON-NLS-1$
      if (attrib == null)
      {
         // Null means no size has been stored under this name in the shared list.
         return null;
      }
      return ((AttributePointFloat3) attrib).getValue();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#setGlyphScaleMap(com.zalnono.openviz3.fw.base.IDataMapSource)
    */
   public void setGlyphScaleMap(IDataMapSource scaleMap)
   {
      // A null map skips validation and is stored as is, which clears any previously set scale map
      // while keeping the attribute in the list.
      if (scaleMap != null)
      {
         IDataMap dataMap = scaleMap.getDataMap();
         // Rejects the map only when both checks answer NO. Any other DataCheckEnum answer for
         // either type lets the map through. For example, a map that answers NO for PointFloat3
         // but something other than NO for double is accepted.
         if (dataMap.checkOutputDataType(PointFloat3.class) == DataCheckEnum.NO
               && dataMap.checkOutputDataType(Double.TYPE) == DataCheckEnum.NO)
         {
            throw new IllegalArgumentException("GlyphScaleMap must generate PointFloat3 or double"); //$NON-NLS-1$
         }
      }

      // See if attribute already created
      IAttribute attrib = attributeList.lookupAttribute("glyphScaleMap"); //$NON-NLS-1$

      if (attrib != null)
      {
         ((AttributeDataMap) attrib).setValue(scaleMap);
      }
      else
      {
         // If not, create it and add
         attrib = new AttributeDataMap("glyphScaleMap", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         attributeList.addAttribute(attrib);
         ((AttributeDataMap) attrib).setValue(scaleMap);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#getGlyphScaleMap()
    */
   public IDataMapSource getGlyphScaleMap()
   {
      IAttribute attrib = attributeList.lookupAttribute("glyphScaleMap"); //$NON-NLS-1$
      if (attrib == null)
      {
         return null;
      }
      return ((AttributeDataMap) attrib).getValue();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#setGlyphMap(com.zalnono.openviz3.fw.base.IDataMapSource)
    */
   public void setGlyphMap(IDataMapSource glyphMap)
   {
      if (glyphMap != null)
      {
         IDataMap dataMap = glyphMap.getDataMap();
         // Accepts the map if either the Object or the IFieldSource check answers something other
         // than NO, even though the message names only IFieldSource.
         if (dataMap.checkOutputDataType(Object.class) == DataCheckEnum.NO
               && dataMap.checkOutputDataType(IFieldSource.class) == DataCheckEnum.NO)
         {
            throw new IllegalArgumentException("GlyphMap must generate IFieldSource"); //$NON-NLS-1$
         }
      }

      // See if attribute already created
      IAttribute attrib = attributeList.lookupAttribute("glyphMap"); //$NON-NLS-1$

      if (attrib != null)
      {
         ((AttributeDataMap) attrib).setValue(glyphMap);
      }
      else
      {
         // If not, create it and add
         attrib = new AttributeDataMap("glyphMap", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         attributeList.addAttribute(attrib);
         ((AttributeDataMap) attrib).setValue(glyphMap);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#getGlyphMap()
    */
   public IDataMapSource getGlyphMap()
   {
      IAttribute attrib = attributeList.lookupAttribute("glyphMap"); //$NON-NLS-1$
      if (attrib == null)
      {
         return null;
      }
      return ((AttributeDataMap) attrib).getValue();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#setGlyphOrientationMap(com.zalnono.openviz3.fw.base.IDataMapSource)
    */
   public void setGlyphOrientationMap(IDataMapSource orientationMap)
   {
      if (orientationMap != null)
      {
         IDataMap dataMap = orientationMap.getDataMap();
         // Unlike the scale and secondary orientation maps, only a PointFloat3 output is allowed
         // here, so a map that answers NO for PointFloat3 throws.
         if (dataMap.checkOutputDataType(PointFloat3.class) == DataCheckEnum.NO)
         {
            throw new IllegalArgumentException("GlyphOrientationMap must generate PointFloat3"); //$NON-NLS-1$
         }
      }

      // See if attribute already created
      IAttribute attrib = attributeList.lookupAttribute("glyphOrientationMap"); //$NON-NLS-1$

      if (attrib != null)
      {
         ((AttributeDataMap) attrib).setValue(orientationMap);
      }
      else
      {
         // If not, create it and add
         attrib = new AttributeDataMap("glyphOrientationMap", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         attributeList.addAttribute(attrib);
         ((AttributeDataMap) attrib).setValue(orientationMap);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#getGlyphOrientationMap()
    */
   public IDataMapSource getGlyphOrientationMap()
   {
      IAttribute attrib = attributeList.lookupAttribute("glyphOrientationMap"); //$NON-NLS-1$
      if (attrib == null)
      {
         return null;
      }
      return ((AttributeDataMap) attrib).getValue();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#setGlyphSecondaryOrientationMap(com.zalnono.openviz3.fw.base.IDataMapSource)
    */
   public void setGlyphSecondaryOrientationMap(IDataMapSource roll)
   {
      if (roll != null)
      {
         IDataMap dataMap = roll.getDataMap();
         // Float.TYPE is the primitive float class, so this accepts a map producing primitive
         // floats or PointFloat3 values. It throws only when both checks answer NO.
         if (dataMap.checkOutputDataType(PointFloat3.class) == DataCheckEnum.NO
               && dataMap.checkOutputDataType(Float.TYPE) == DataCheckEnum.NO)
         {
            throw new IllegalArgumentException("GlyphSecondaryOrientationMap must generate PointFloat3 or float"); //$NON-NLS-1$
         }
      }

      // See if attribute already created
      IAttribute attrib = attributeList.lookupAttribute("glyphSecondaryOrientationMap"); //$NON-NLS-1$

      if (attrib != null)
      {
         ((AttributeDataMap) attrib).setValue(roll);
      }
      else
      {
         // If not, create it and add
         attrib = new AttributeDataMap("glyphSecondaryOrientationMap", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         attributeList.addAttribute(attrib);
         ((AttributeDataMap) attrib).setValue(roll);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#getGlyphSecondaryOrientationMap()
    */
   public IDataMapSource getGlyphSecondaryOrientationMap()
   {
      IAttribute attrib = attributeList.lookupAttribute("glyphSecondaryOrientationMap"); //$NON-NLS-1$
      if (attrib == null)
      {
         return null;
      }
      return ((AttributeDataMap) attrib).getValue();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#setGlyphPrimaryAxis(com.zalnono.openviz3.fw.GlyphAxisEnum)
    */
   public void setGlyphPrimaryAxis(GlyphAxisEnum axis)
   {
      // See if attribute already created
      IAttribute attrib = attributeList.lookupAttribute("glyphPrimaryAxis"); //$NON-NLS-1$

      // Performs no validation, so a null axis is stored and later returned as null by the getter.
      if (attrib != null)
      {
         ((AttributeEnum) attrib).setValue(axis);
      }
      else
      {
         // If not, create it and add
         attrib = new AttributeEnum("glyphPrimaryAxis", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         attributeList.addAttribute(attrib);
         ((AttributeEnum) attrib).setValue(axis);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#getGlyphPrimaryAxis()
    */
   public GlyphAxisEnum getGlyphPrimaryAxis()
   {
      IAttribute attrib = attributeList.lookupAttribute("glyphPrimaryAxis"); //$NON-NLS-1$
      if (attrib == null)
      {
         return null;
      }
      // The attribute holds a general enum value, and the cast assumes that only GlyphAxisEnum
      // values were stored under this name.
      return (GlyphAxisEnum) ((AttributeEnum) attrib).getValue();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#setGlyphSecondaryAxis(com.zalnono.openviz3.fw.GlyphAxisEnum)
    */
   public void setGlyphSecondaryAxis(GlyphAxisEnum axis)
   {
      // See if attribute already created
      IAttribute attrib = attributeList.lookupAttribute("glyphSecondaryAxis"); //$NON-NLS-1$

      if (attrib != null)
      {
         ((AttributeEnum) attrib).setValue(axis);
      }
      else
      {
         // If not, create it and add
         attrib = new AttributeEnum("glyphSecondaryAxis", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         attributeList.addAttribute(attrib);
         ((AttributeEnum) attrib).setValue(axis);
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#getGlyphSecondaryAxis()
    */
   public GlyphAxisEnum getGlyphSecondaryAxis()
   {
      IAttribute attrib = attributeList.lookupAttribute("glyphSecondaryAxis"); //$NON-NLS-1$
      if (attrib == null)
      {
         return null;
      }
      return (GlyphAxisEnum) ((AttributeEnum) attrib).getValue();
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#setExcludeGlyphsFromImageMap(boolean)
    */
   public void setExcludeGlyphsFromImageMap(boolean exclude)
   {
      // See if attribute already created
      IAttribute attrib = attributeList.lookupAttribute("excludeGlyphsFromImageMap"); //$NON-NLS-1$

      if (attrib != null)
      {
         ((AttributeBoolean) attrib).setValue(new Boolean(exclude));
      }
      else
      {
         // If not, create it and add
         attrib = new AttributeBoolean("excludeGlyphsFromImageMap", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         attributeList.addAttribute(attrib);
         ((AttributeBoolean) attrib).setValue(new Boolean(exclude));
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#getExcludeGlyphsFromImageMap()
    */
   public boolean getExcludeGlyphsFromImageMap()
   {
      // The default of true when the attribute is absent means glyphs count as excluded until
      // something explicitly stores false.
      IAttribute attrib = attributeList.lookupAttribute("excludeGlyphsFromImageMap"); //$NON-NLS-1$
      if (attrib == null)
         return true;
      // When the attribute exists, its Boolean value is unwrapped directly.
      return ((AttributeBoolean) attrib).getValue().booleanValue();
   }

   public UnitsEnum getGlyphSizeUnits()
   {
      // Same lookup pattern as the other getters, keyed on "glyphSizeUnits". It returns null when
      // no units have been stored.
      IAttribute attrib = this.attributeList.lookupAttribute("glyphSizeUnits"); //$NON-NLS-1$
      if (attrib == null)
      {
         return null;
      }
      return (UnitsEnum) ((AttributeEnum) attrib).getValue();
   }

   public void setGlyphSizeUnits(UnitsEnum units)
   {
      // See if attribute already created
      IAttribute attrib = this.attributeList.lookupAttribute("glyphSizeUnits"); //$NON-NLS-1$

      // Units are stored as an inheritable AttributeEnum, following the same create-once pattern
      // as the axis setters.
      if (attrib != null)
      {
         ((AttributeEnum) attrib).setValue(units);
      }
      else
      {
         // If not, create it and add
         attrib = new AttributeEnum("glyphSizeUnits", AttributeBehaviorModeEnum.INHERITABLE); //$NON-NLS-1$
         this.attributeList.addAttribute(attrib);
         ((AttributeEnum) attrib).setValue(units);
      }

   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#resetAll()
    */
   public void resetAll()
   {
      // Attributes that were never created are skipped, so resetting does not add entries to the
      // shared list.
      final String attrNames[] = { "glyph", //$NON-NLS-1$
            "highlightGlyph", "nullGlyph", "glyphScale", "glyphSize", "glyphScaleMap", "glyphOrientationMap", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ 
            "glyphSecondaryOrientationMap", "glyphMap", "glyphPrimaryAxis", "glyphSecondaryAxis", "excludeGlyphsFromImageMap" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ 
      };

      // Loop through all attributes and reset them inside their group by setting the source mode
      for (int i = 0; i < attrNames.length; i++)
      {
         // See if attribute already created
         IAttribute attrib = attributeList.lookupAttribute(attrNames[i]);
         // A missing attribute is not an error; the loop simply moves on to the next name.
         if (attrib != null)
         {
            // This changes only the attribute's source mode and does not call resetValue, which
            // resetProperty does.
            attrib.setSourceMode(AttributeSourceModeEnum.UNSET);
         }
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.zalnono.openviz3.fw.base.IGlyphAttributes210#resetProperty(com.zalnono.openviz3.fw.base.GlyphAttributesPropertyEnum)
    */
   public void resetProperty(GlyphAttributesPropertyEnum property)
   {
      // Note: Order of this must match enumeration
      final String attrNames[] = { "glyph", //$NON-NLS-1$
            "highlightGlyph", "nullGlyph", "glyphScale", "glyphSize", "glyphScaleMap", "glyphOrientationMap", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ 
            "glyphMap", "glyphSecondaryOrientationMap", "glyphPrimaryAxis", "glyphSecondaryAxis", "excludeGlyphsFromImageMap" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
      };

      // For a non-null argument the declared parameter type already guarantees this test is true.
      // Because null instanceof anything is false in Java, its effect is to reject a null property
      // with IllegalArgumentException.
      if (!(property instanceof GlyphAttributesPropertyEnum))
         throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

      // start and end are enum ordinals, and the name index is the ordinal minus firstElement. ALL
      // is ordinal 0 and GLYPH is 1, so ALL expands to ordinals 1 through 12, which are name
      // indices 0 through 11. A single property gives start equal to end: GLYPH_MAP has ordinal 8,
      // giving index 7, which is "glyphMap".
      int i, start, end;
      // ALL is special-cased because its own ordinal 0 has no entry in the name table. Using it
      // directly would produce index -1.
      start = property == GlyphAttributesPropertyEnum.ALL ? GlyphAttributesPropertyEnum.GLYPH.ordinal() : property
            .ordinal();
      // The upper bound is tied to EXCLUDE_GLYPHS_FROM_IMAGE_MAP. A constant added to the enum
      // after it would fall outside both this range and the name table.
      end = property == GlyphAttributesPropertyEnum.ALL ? GlyphAttributesPropertyEnum.EXCLUDE_GLYPHS_FROM_IMAGE_MAP
            .ordinal() : property.ordinal();
      // Subtracting GLYPH's ordinal (1) shifts enum positions onto the zero-based name table, so
      // the table and the enum must list properties in the same order.
      int firstElement = GlyphAttributesPropertyEnum.GLYPH.ordinal();

      // Scan attribute list for each one reset and resetting value
      for (i = start; i <= end; i++)
      {
         // See if attribute already created
         IAttribute attrib = attributeList.lookupAttribute(attrNames[i - firstElement]);
         // Properties whose attribute was never created are skipped silently, so resetting an
         // unset property has no effect.
         if (attrib != null)
         {
            // This resets the stored value through the attribute itself, unlike resetAll, which
            // only changes the source mode.
            attrib.resetValue();
         }
      }
   }
}
