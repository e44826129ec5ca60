package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;

import java.awt.Color;

/**
 *  An implementation of the PointAttributes class.
 */
public class PointAttributes implements IPointAttributes {

	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
	
    /** 
    * Local copy of the attribute list for the scene graph node in which
    * we are embedded.
    */
    private AttributeList attributes = null;

    /**
        Creates a new instance of PointAttributes.
            
        @param	attrs	A reference to the scene graph nodes's internal attributes arraylist.
                        Any update made via this helper results in an update to the
                        list referenced here.
    */
    public PointAttributes (AttributeList attrs)	{
        // The list is kept by reference, so every setter here writes straight into the scene
        // node's attributes.
        attributes = attrs;
    }

    
/*------------------------------------------------------------------------
 *		The following are for the IPoint interface
 *------------------------------------------------------------------------*/

    /**
     * Sets the size, in pixels, at which each point will be displayed.
     * @param size + The point size
     */
    public void setPointSize(double size)
	{	
		// Zero is accepted; only negative sizes are rejected.
		if (size < 0)
		{
			throw new IllegalArgumentException (
				"PointSize must be positive"  );
		}
		else
		{
			// An existing attribute is reused. Otherwise a new INHERITABLE one is added before its
			// value is set. The other setters follow the same pattern.
			IAttribute attr = attributes.lookupAttribute("pointSize");
			if (attr != null)
				((AttributeDouble) attr).setValue(new Double(size));
			else
			{
				AttributeDouble pointSize = new AttributeDouble ("pointSize", AttributeBehaviorModeEnum.INHERITABLE);
				attributes.addAttribute(pointSize);
				pointSize.setValue(new Double(size));
			}
		}
	}

    /**
     *  Gets the size, in pixels, at which each point will be displayed.
     */
    public double getPointSize()
	{
		IAttribute attr = attributes.lookupAttribute("pointSize");
		// An unset size reads as 0.0, the same as an explicit zero.
		if (attr == null)
			return(0.0);
		return(((AttributeDouble) attr).getValue().doubleValue());
	}

    /**
     * Sets the color in which points will be displayed.
     * @param color + The point color.
     */
    public void setPointColor(Color color)
	{
		IAttribute attr = attributes.lookupAttribute("pointColor");
		if (attr != null)
			((AttributeColor) attr).setValue(color);
		else
		{
			AttributeColor pointColor = new AttributeColor ("pointColor", AttributeBehaviorModeEnum.INHERITABLE);
			attributes.addAttribute(pointColor);
			pointColor.setValue(color);
		}
	}

    /**
     *  Gets the color in which points will be displayed.
     */
    public Color getPointColor()
	{
		IAttribute attr = attributes.lookupAttribute("pointColor");
		if (attr == null)
			return(null);
		return(((AttributeColor) attr).getValue());
	}

    /**
     * Sets the color in which the point is displayed when within 
     * the user defined tolerance of the mouse.
     * @param color + The highlight color
     */
    public void setHighlightColor(Color color)
	{
		IAttribute attr = attributes.lookupAttribute("highlightPointColor");
		if (attr != null)
			((AttributeColor) attr).setValue(color);
		else
		{
			AttributeColor pointColor = new AttributeColor ("highlightPointColor", AttributeBehaviorModeEnum.INHERITABLE);
			attributes.addAttribute(pointColor);
			pointColor.setValue(color);
		}
	}

    /**
     *  Gets the color in which points is highlighted.
     */
    public Color getHighlightColor()
	{
		IAttribute attr = attributes.lookupAttribute("highlightPointColor");
		if (attr == null)
			return(null);
		return(((AttributeColor) attr).getValue());
	}
/*
     *  Set whether or not to exclude points from the image map or to 
     *  only include them when they are the active point or on the border of 
     *  the point's bounding circle.
     */
    public void setExcludePointsFromImageMap(boolean flag)
	{
		IAttribute attr = attributes.lookupAttribute("excludePointsFromImageMap");
		if (attr != null)
			((AttributeBoolean) attr).setValue(new Boolean(flag));
		else
		{
			AttributeBoolean excludeAttribute = new AttributeBoolean ("excludePointsFromImageMap", AttributeBehaviorModeEnum.INHERITABLE);
			attributes.addAttribute(excludeAttribute);
			excludeAttribute.setValue(new Boolean(flag));
		}
	}

    /**
     *  Get whether the points are excluded from the image map or 
     *  whether they are only included when they are the active 
     *  point or on the border of the point's bounding circle.
     */
    public boolean getExcludePointsFromImageMap()
	{
		IAttribute attr = attributes.lookupAttribute("excludePointsFromImageMap");
		// When never set, this reads true.
		if (attr == null)
			return(true);
		return(((AttributeBoolean) attr).getValue().booleanValue());
	}

/*
     * Sets the colormap used to determine point color from input datamap
     * @param dms + The color map to set.
     */
    public void setPointColorMap(IDataMapSource dms)
	{	
		// A null map is stored without a check. A non-null map is rejected only when it answers NO
		// for Color output. Any other answer passes, and the attribute is untouched on rejection.
		if(dms != null)
		{
			DataCheckEnum check = dms.getDataMap().checkOutputDataType (Color.class);
			if(check == DataCheckEnum.NO)
				throw new IllegalArgumentException (
					"PointColorMap must generate colors"  );
		}
		IAttribute attr = attributes.lookupAttribute("pointColorMap");
		if (attr != null)
			((AttributeDataMap) attr).setValue(dms);
		else
		{
			AttributeDataMap pointColorMap = new AttributeDataMap ("pointColorMap", AttributeBehaviorModeEnum.INHERITABLE);
			attributes.addAttribute(pointColorMap);
			pointColorMap.setValue(dms);
		}
	}

    /**
     *  Gets the colormap used to determine point based on input datamap.
     */
    public IDataMapSource getPointColorMap()
	{
		IAttribute attr = attributes.lookupAttribute("pointColorMap");
		if (attr == null)
			return(null);
		return(((AttributeDataMap) attr).getValue());
	}

    /**
     *  Resets all properties.
     */
    public void resetAll()
	{
		// Marks each existing attribute UNSET. resetProperty calls resetValue instead, so
		// reset(ALL) and resetAll take different paths.
		String [] attrArrayName =
 		   	{"pointSize", "pointColor", "excludePointsFromImageMap", "highlightPointColor", "pointColorMap"};
		for(int i=0; i < attrArrayName.length; i++)
       	{
			IAttribute attr =
             	attributes.lookupAttribute(attrArrayName[i]);
			if (attr != null)
         		attr.setSourceMode(AttributeSourceModeEnum.UNSET);
		}
	}

    /**
     *  Resets individual properties.
     */
    public void resetProperty(PointAttributesPropertyEnum property_)
	{
		// The order must match the enum from POINT_SIZE on, because the index is ordinal minus
		// POINT_SIZE's ordinal. For example, HIGHLIGHT_COLOR is 4, and 4 - 1 = 3 gives
		// "highlightPointColor".
		String [] attrArrayName =
 		   	{"pointSize", "pointColor", "excludePointsFromImageMap", "highlightPointColor", "pointColorMap"};
		// Only null fails this test, so null gets IllegalArgumentException.
		if ((property_ instanceof PointAttributesPropertyEnum) == false) {
		throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
       	}
		// ALL expands to ordinals 1 through 5. Any other value is a one-element range.
		int start = (property_ == PointAttributesPropertyEnum.ALL ?
                         PointAttributesPropertyEnum.POINT_SIZE.ordinal() :
                         property_.ordinal());
		int end = (property_ == PointAttributesPropertyEnum.ALL ?
                       PointAttributesPropertyEnum.POINT_COLOR_MAP.ordinal() :
                       property_.ordinal());
		int enumBase = PointAttributesPropertyEnum.POINT_SIZE.ordinal();
		for(int i=start; i <= end; i++)
       	{		
			IAttribute attr =
            	attributes.lookupAttribute(attrArrayName[i-enumBase]);
			if (attr != null)
         		attr.resetValue();
		}
	}
}
