/*
 * Reads and writes five drop-shadow settings (visible, colour, opacity, offset, scale) as named
 * attributes inside a caller-supplied AttributeList. Each setter looks the name up and either
 * updates the existing attribute or creates an INHERITABLE one, adds it to the list and then sets
 * its value. Each getter returns a fixed default when the name is absent. Opacity and scale are
 * range-checked before the list is touched.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat2;
import com.zalnono.openviz3.fw.attribute.IAttribute;

import java.awt.Color;

/**
 * Holds no values of its own, so two wrappers built over the same AttributeList read and write the
 * same settings.
 */
class DropShadowAttributes implements IDropShadowAttributes
{
	private static final String copyrightNotice = "Copyright 1997-2009 Sample Vendor";
	
   	// Gives access to the dropShadowVisible, dropShadowOpacity, dropShadowColor,
   	// dropShadowOffset and dropShadowScale attributes of an attribute list

   	private AttributeList attributeList = null;
   	
   	// Constructor
   	public DropShadowAttributes(AttributeList attributeList)
   	{
   		// The list is kept by reference; a null list makes every later getter or setter throw
   		// NullPointerException on the lookup.
   		this.attributeList = attributeList;
   	}
   	
   	// dropShadowVisible attribute
   	@Override
   	public void setDropShadowVisible(boolean dropShadowVisible)
   	{
   		// The name used for lookup must match the name given to the new attribute below, or each
   		// call would add another attribute.
   		IAttribute attribute = this.attributeList.lookupAttribute("dropShadowVisible");
   		if (attribute != null)
   		{
   			// The cast assumes any attribute stored under this name is an AttributeBoolean; an
   			// attribute of another type here throws ClassCastException.
   			AttributeBoolean ab = (AttributeBoolean)attribute;
   			ab.setValue(new Boolean(dropShadowVisible));
   		}
   		else
   		{
   			// Reached only on the first set for this list; later calls find the added attribute
   			// and take the branch above.
   			AttributeBoolean ab = new AttributeBoolean("dropShadowVisible", 
   					                                   AttributeBehaviorModeEnum.INHERITABLE);
   			this.attributeList.addAttribute(ab);
   			ab.setValue(new Boolean(dropShadowVisible));
   		}	
   	}
   	
   	@Override
   	public boolean getDropShadowVisible()
   	{
   		// If dropShadowVisible attribute not set use default
   		IAttribute attribute = this.attributeList.lookupAttribute("dropShadowVisible");
   		if (attribute == null)
   		{
   			// An unset list reads as visible, so a shadow shows unless it is explicitly turned
   			// off.
   			return true;
   		}
   		AttributeBoolean ab = (AttributeBoolean)attribute;
   		return ab.getValue().booleanValue();
   	}

   	// dropShadowColor attribute
   	@Override
   	public void setDropShadowColor(java.awt.Color dropShadowColor)
   	{
   		IAttribute attribute = this.attributeList.lookupAttribute("dropShadowColor");
   		if (attribute != null)
   		{
   			AttributeColor ac = (AttributeColor)attribute;
   			ac.setValue(dropShadowColor);
   		}
   		else
   		{
   			AttributeColor ac = 
   				new AttributeColor("dropShadowColor",
   					AttributeBehaviorModeEnum.INHERITABLE);
   			this.attributeList.addAttribute(ac);
   			ac.setValue(dropShadowColor);
   	   	}	
   	}
   	
   	@Override
   	public java.awt.Color getDropShadowColor()
   	{
   		// If dropShadowColor attribute not set use default
   		IAttribute attribute = this.attributeList.lookupAttribute("dropShadowColor");
   		if (attribute == null)
   		{
   			// There is no default colour; callers get null until a colour is set.
   			return null;
   		}
   		AttributeColor ac = (AttributeColor)attribute;
   		return ac.getValue();
   	}

   	// dropShadowOpacity attribute
   	@Override
   	public void setDropShadowOpacity(double dropShadowOpacity)
   	{
   		// Range check
        if( dropShadowOpacity < 0 || dropShadowOpacity > 1  )
        {
            // Checked before the lookup, so a rejected value leaves the list unchanged: 1.5 or
            // -0.1 throws, while 0 and 1 are both accepted.
            throw new IllegalArgumentException("DropShadowOpacity must be >= 0 and <= 1");
        }
        
   		IAttribute attribute = this.attributeList.lookupAttribute("dropShadowOpacity");
   		if (attribute != null)
   		{
   			AttributeDouble ad = (AttributeDouble)attribute;
   			ad.setValue(new Double(dropShadowOpacity));
   		}
   		else
   		{
   			AttributeDouble ad = new AttributeDouble("dropShadowOpacity",
   					AttributeBehaviorModeEnum.INHERITABLE);
   			this.attributeList.addAttribute(ad);
   			ad.setValue(new Double(dropShadowOpacity));
   		}	
   	}
   	
   	@Override
   	public double getDropShadowOpacity()
   	{
   		// If dropShadowOpacity attribute not set use default
   		IAttribute attribute = this.attributeList.lookupAttribute("dropShadowOpacity");
   		if (attribute == null)
   		{
   			// An unset opacity reads as 0.0.
   			return 0.0;
   		}
   		AttributeDouble ad = (AttributeDouble)attribute;
   		return ad.getValue().doubleValue();
   	}

   	// dropShadowOffset attribute
   	@Override
   	public void setDropShadowOffset(PointFloat2 dropShadowOffset)
   	{
   		IAttribute attribute = this.attributeList.lookupAttribute("dropShadowOffset");
   		if (attribute != null)
   		{
   			AttributePointFloat2 apf = (AttributePointFloat2)attribute;
   			apf.setValue(dropShadowOffset);
   		}
   		else
   		{
   			AttributePointFloat2 apf = new AttributePointFloat2("dropShadowOffset",
   					AttributeBehaviorModeEnum.INHERITABLE);
   			this.attributeList.addAttribute(apf);
   			apf.setValue(dropShadowOffset);
   		}	
   	}
   	
   	@Override
   	public PointFloat2 getDropShadowOffset()
   	{
   		// If dropShadowOffset attribute not set use default
   		IAttribute attribute = this.attributeList.lookupAttribute("dropShadowOffset");
   		if (attribute == null)
   		{
   			// There is no default offset; callers get null until one is set.
   			return null;
   		}
   		AttributePointFloat2 apf = (AttributePointFloat2)attribute;
   		return apf.getValue();
   	}

   	// dropShadowScale attribute
   	public void setDropShadowScale(double scale)
   	{
   		// Range check
   		if (scale < 0.0)
   		{
   			// Only negative values throw; 0.0 passes the check, and the list is not touched when
   			// it fails.
   			throw new IllegalArgumentException("DropShadowScale must be positive");
   		}
   		
   		IAttribute attribute = this.attributeList.lookupAttribute("dropShadowScale");
   		if (attribute != null)
   		{
   			AttributeDouble ad = (AttributeDouble)attribute;
   			ad.setValue(new Double(scale));
   		}
   		else
   		{
   			AttributeDouble ad = new AttributeDouble("dropShadowScale",
   					AttributeBehaviorModeEnum.INHERITABLE);
   			this.attributeList.addAttribute(ad);
   			ad.setValue(new Double(scale));
   		}	
   	}
   	
   	public double getDropShadowScale()
   	{
   		// If dropShadowScale attribute not set use default
   		IAttribute attribute = this.attributeList.lookupAttribute("dropShadowScale");
   		if (attribute == null)
   		{
   			// An unset scale reads as 0.0, the same default as opacity.
   			return 0.0;
   		}
   		AttributeDouble ad = (AttributeDouble)attribute;
   		return ad.getValue().doubleValue();
   	}

   }
