/*
 * Wraps a shared AttributeList so that the settings for one side of a surface are read and written
 * as typed properties stored under fixed string names. The outer class handles the surface type,
 * and three private inner views (solid, gradient and texture) each handle their own names in the
 * same list, so a value set through one object is seen by anything else reading that list. Every
 * getter looks up its name and returns a fallback (null, 0, 0.0 or false) when the attribute is
 * absent. Every setter either updates the existing attribute or creates an INHERITABLE one, adds
 * it to the list and then sets its value. Each resetProperty turns an enum constant, or ALL, into
 * a range of names and resets those attributes that exist.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeField;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.geometry.ColorRepeatEnum;

/**
 * Defines a face side of a surface object. The appearance of a surface
 * depends on the SurfaceType - which is solid color, gradient, or texture.<p>
 * <p>
 * SurfaceFaceAttributes also holds a lower-level AttributeList, which is viewed
 * as three different property groups (Solid, Gradient and Texture)<p>
 * <p>
 * Note that line objects can also make display use of SurfaceFaceAttributes.
 */
public class SurfaceFaceAttributes implements ISurfaceFaceAttributes {
	// ------------------------------------------------------------------------
	// Private Members
	// ------------------------------------------------------------------------    
	private SolidAttributes solidAttributes;
	/**
	 * The three view fields start null and are filled by their getters on first call, then reused,
	 * so each getter returns the same instance for the life of this object.
	 */
	private TextureAttributes textureAttributes;
	private GradientAttributes gradientAttributes;
    /**
     * Backing store for all reads and writes here and in the inner views; it is assigned only in
     * the constructor, and a null list makes the first lookup in any method throw
     * NullPointerException.
     */
    private AttributeList attributeList = null;
	private static final String copyright = "Copyright 1997-2007 Example Corp";

	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------	    
	public SurfaceFaceAttributes(AttributeList attributeList) {
		this.attributeList = attributeList;
	}

	// ------------------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------------------	
	/**
	 * Gets the type of surface color (see SurfaceTypeEnum for a list of valid
	 * values)
	 * 
	 * @return SurfaceTypeEnum
	 */
	@Override
	public SurfaceTypeEnum getSurfaceType() {
        // A missing attribute gives null here, so callers must handle a surface type that has
        // never been set.
        IAttribute attribute = attributeList.lookupAttribute("surfaceType");
        if (attribute == null) {
            return null;
        }
        // The cast expects whatever sits under "surfaceType" to be an AttributeEnum holding a
        // SurfaceTypeEnum; any other attribute type stored under that name throws
        // ClassCastException.
        return (SurfaceTypeEnum) ((AttributeEnum) attribute).getValue();
	}

	/**
	 * Sets the type of surface color (see SurfaceTypeEnum for a list of valid
	 * values)
	 * 
	 * @param surfaceType SurfaceTypeEnum
	 */
	@Override
	public void setSurfaceType(SurfaceTypeEnum surfaceType) {
        IAttribute attribute = attributeList.lookupAttribute("surfaceType");
        if (attribute != null) {
            ((AttributeEnum) attribute).setValue(surfaceType);
        } else {
            // The new attribute is INHERITABLE, is added to the list first and only then gets its
            // value; every setter in this file follows this order, and a null surfaceType is
            // stored as given.
            AttributeEnum enumAttribute = new AttributeEnum("surfaceType", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(enumAttribute);
            enumAttribute.setValue(surfaceType);
        }
	}

	/**
	 * Gets the gradient properties. Used if the surface face is type color
	 * gradient.
	 * 
	 * @return IGradientAttributes
	 */
	@Override
	public IGradientAttributes getGradientAttributes() {
		// Each view holds only a reference to this same list, so creating it lazily changes no
		// stored values; it just defers building the wrapper.
		if (gradientAttributes == null) {
			gradientAttributes = new GradientAttributes(this.attributeList);
		}
		return gradientAttributes;
	}

	/**
	 * Get the solid color
	 * 
	 * @return ISolidAttributes
	 */
	@Override
	public ISolidAttributes getSolidAttributes() {
		if (solidAttributes == null) {
			solidAttributes = new SolidAttributes(this.attributeList);
		}
		return solidAttributes;
	}

	/**
	 * Gets the texture properties. Used when the surface face type is texture.
	 * 
	 * @return ITextureAttributes
	 */
	@Override
	public ITextureAttributes getTextureAttributes() {
		if (textureAttributes == null) {
			textureAttributes = new TextureAttributes(this.attributeList);
		}
		return textureAttributes;
	}
	
    /**
     * Resets the value of a property to its default value.
     *
     * @param property The property to reset.
     */
    @Override
    public void resetProperty(SurfaceFaceAttributesPropertyEnum property) {
        // Names are indexed by enum ordinal minus the ordinal of SURFACE_TYPE, so their order must
        // follow the property constants after ALL.
        String[] attrNames = { 
            "surfaceType"
        };
        
        // The parameter type already guarantees the enum, so this check fails only for null, which
        // is reported as IllegalArgumentException rather than a NullPointerException from
        // ordinal().
        if (!(property instanceof SurfaceFaceAttributesPropertyEnum)) {
            throw new IllegalArgumentException ("Invalid reset property enumerator specified as argument");
        }

        // With ALL at ordinal 0 and SURFACE_TYPE at ordinal 1, both ALL and SURFACE_TYPE give
        // first = last = 1; offset 1 then maps i = 1 to attrNames[0], "surfaceType", so either
        // constant resets the same single attribute.
        int firstIndex = (property == SurfaceFaceAttributesPropertyEnum.ALL) ? SurfaceFaceAttributesPropertyEnum.SURFACE_TYPE.ordinal() : property.ordinal();
        int lastIndex = (property == SurfaceFaceAttributesPropertyEnum.ALL) ? SurfaceFaceAttributesPropertyEnum.SURFACE_TYPE.ordinal() : property.ordinal();
        int offset =  SurfaceFaceAttributesPropertyEnum.SURFACE_TYPE.ordinal();
        for (int i = firstIndex; i <= lastIndex; i++) {
            IAttribute attr = attributeList.lookupAttribute(attrNames[i - offset]);
            // An attribute that was never set is skipped, so resetting it does nothing and adds
            // nothing to the list.
            if (attr != null) {
                attr.resetValue();
            }
        }
    }    
	// ------------------------------------------------------------------------
	// Nested Classes
	// ------------------------------------------------------------------------
    private class TextureAttributes implements ITextureAttributes
    {
        /**
         * Holds the same list object as the outer class, passed in by getTextureAttributes, so
         * texture names live beside the surface type and the other groups.
         */
        private AttributeList attributeList = null;

        public TextureAttributes(AttributeList attributeList) {
            this.attributeList = attributeList;
		}

        @Override
        public double getTextureAspectRatio () {
            IAttribute attribute = attributeList.lookupAttribute("textureAspectRatio");
            if (attribute == null) {
                // 0.0 is returned both when the attribute is absent and when 0.0 was stored, so
                // callers cannot tell the two apart.
                return 0.0;
            }
            return ((AttributeDouble) attribute).getValue().doubleValue();
        }  

        @Override
        public void setTextureAspectRatio (double textureAspectRatio) {
            // Only negative values throw; 0.0 passes, and so does NaN, since both comparisons with
            // NaN are false.
            if (textureAspectRatio < 0.0) {
     	    	throw new IllegalArgumentException("TextureAspectRatio must be positive");
            }

            IAttribute attribute = attributeList.lookupAttribute("textureAspectRatio");
            if (attribute != null) {
                ((AttributeDouble) attribute).setValue(new Double(textureAspectRatio));

            } else {
                AttributeDouble doubleAttribute = new AttributeDouble("textureAspectRatio", AttributeBehaviorModeEnum.INHERITABLE);
                attributeList.addAttribute(doubleAttribute);
                doubleAttribute.setValue(new Double(textureAspectRatio));
            }
        }    
        
        @Override
        public int getTextureRepeat () {
            IAttribute attribute = attributeList.lookupAttribute("textureRepeat");
            if (attribute == null) {
                return 0;
            }
            return ((AttributeInt) attribute).getValue().intValue();
        }  

        @Override
        public void setTextureRepeat (int textureRepeat) {
            // Only negatives throw; 0 is accepted, and because the getter also returns 0 when the
            // attribute is absent, a stored 0 and an unset repeat read the same.
            if (textureRepeat < 0) {
     	    	throw new IllegalArgumentException ("Invalid texture repeat index");
            }

            IAttribute attribute = attributeList.lookupAttribute("textureRepeat");
            if (attribute != null) {
                ((AttributeInt) attribute).setValue(new Integer(textureRepeat));

            } else {
                AttributeInt intAttribute = new AttributeInt("textureRepeat", AttributeBehaviorModeEnum.INHERITABLE);
                attributeList.addAttribute(intAttribute);
                intAttribute.setValue(new Integer(textureRepeat));
            }
        }
        
        @Override
        public void setTextureMap (IFieldSource map) {
            // The map is stored without checks, so a null map is kept as a value, and
            // getTextureMap then returns null just as it does when nothing was set.
            IAttribute attribute = attributeList.lookupAttribute("textureMap");

            if (attribute != null) {
                ((AttributeField) attribute).setValue(map);

            } else {
                AttributeField attr = new AttributeField("textureMap", AttributeBehaviorModeEnum.INHERITABLE);
                attributeList.addAttribute(attr);
                attr.setValue(map);
            }
        }
        
        @Override
        public IFieldSource getTextureMap() {
            IAttribute attribute = attributeList.lookupAttribute("textureMap");
            if (attribute == null) {
                return null;
            }
            return ((AttributeField) attribute).getValue();
        }
        
        /**
         * Resets the value of a property to its default value.
         *
         * @param property The property to reset.
         */
        @Override
        public void resetProperty(TextureAttributesPropertyEnum property) {
            // For ALL the loop runs from TEXTURE_REPEAT's ordinal to TEXTURE_MAP's, and
            // subtracting TEXTURE_REPEAT's ordinal maps the first constant to index 0, so these
            // names must stay in the same order as those enum constants.
            String[] attrNames = { 
                "textureRepeat", 
                "textureAspectRatio", 
                "textureMap" 
            };
            
            // Fails only for a null argument, since the declared type already restricts it to this
            // enum.
            if (!(property instanceof TextureAttributesPropertyEnum)) {
                throw new IllegalArgumentException ("Invalid reset property enumerator specified as argument");
            }

            int firstIndex = (property == TextureAttributesPropertyEnum.ALL) ? TextureAttributesPropertyEnum.TEXTURE_REPEAT.ordinal() : property.ordinal();
            int lastIndex = (property == TextureAttributesPropertyEnum.ALL) ? TextureAttributesPropertyEnum.TEXTURE_MAP.ordinal() : property.ordinal();
            int offset =  TextureAttributesPropertyEnum.TEXTURE_REPEAT.ordinal();
            for (int i = firstIndex; i <= lastIndex; i++) {
                IAttribute attr = attributeList.lookupAttribute(attrNames[i - offset]);
                if (attr != null) {
                    attr.resetValue();
                }
            }
        }
    }
	// ------------------------------------------------------------------------
    private class GradientAttributes implements IGradientAttributes , ILineGradientAttributes
    {	
        /**
         * The same list held by the outer object; gradient names share it with the texture, solid
         * and surface type attributes.
         */
        private AttributeList attributeList = null;

        public GradientAttributes(AttributeList attributeList) {
            this.attributeList = attributeList;
        }

        @Override
        public java.awt.Color getStartColor () {
            IAttribute attribute = attributeList.lookupAttribute("startColor");
            if (attribute == null) {
                // A start colour that was never set reads as null, not as a default colour.
                return null;
            }
            return ((AttributeColor) attribute).getValue();
        }  

        @Override
        public void setStartColor (java.awt.Color color) {
            IAttribute attribute = attributeList.lookupAttribute("startColor");
            if (attribute != null) {
                ((AttributeColor) attribute).setValue(color);

            } else {
                // Created INHERITABLE like every attribute in this file, then added and given its
                // value; a null colour is stored unchecked.
                AttributeColor attr = new AttributeColor("startColor", AttributeBehaviorModeEnum.INHERITABLE);
                attributeList.addAttribute(attr);
                attr.setValue(color);
            }
        }

        @Override
        public java.awt.Color getEndColor () {
            IAttribute attribute = attributeList.lookupAttribute("endColor");
            if (attribute == null) {
                return null;
            }
            return ((AttributeColor) attribute).getValue();
        }  

        @Override
        public void setEndColor (java.awt.Color color) {
            IAttribute attribute = attributeList.lookupAttribute("endColor");
            if (attribute != null) {
                ((AttributeColor) attribute).setValue(color);

            } else {
                AttributeColor attr = new AttributeColor("endColor", AttributeBehaviorModeEnum.INHERITABLE);
                attributeList.addAttribute(attr);
                attr.setValue(color);
            }
        }    

        @Override
        public com.zalnono.openviz3.fw.base.GradientDirectionEnum getGradientDirection () {
            IAttribute attribute = attributeList.lookupAttribute("gradientDirection");
            if (attribute == null) {
                return null;
            }
            // Assumes the attribute under "gradientDirection" is an AttributeEnum holding a
            // GradientDirectionEnum; another type under that name throws ClassCastException.
            return (GradientDirectionEnum) ((AttributeEnum) attribute).getValue();
        }  

        @Override
        public void setGradientDirection (com.zalnono.openviz3.fw.base.GradientDirectionEnum gradientDirection) {
            IAttribute attribute = attributeList.lookupAttribute("gradientDirection");
            if (attribute != null) {
                ((AttributeEnum) attribute).setValue(gradientDirection);       

            } else {
                // A null direction passes straight through and is stored as the value.
                AttributeEnum attr = new AttributeEnum("gradientDirection", AttributeBehaviorModeEnum.INHERITABLE);
                attributeList.addAttribute(attr);
                attr.setValue(gradientDirection);
            }   }    

        @Override
        public com.zalnono.openviz3.geometry.ColorRepeatEnum getColorRepeat () {
            IAttribute attribute = attributeList.lookupAttribute("colorRepeat");
            if (attribute == null) {
                return null;
            }
            // The value is cast to ColorRepeatEnum, so the attribute under "colorRepeat" must hold
            // that enum type.
            return (ColorRepeatEnum) ((AttributeEnum) attribute).getValue();
        }  

        @Override
        public void setColorRepeat (com.zalnono.openviz3.geometry.ColorRepeatEnum colorRepeat) {
            IAttribute attribute = attributeList.lookupAttribute("colorRepeat");
            if (attribute != null) {
                ((AttributeEnum) attribute).setValue(colorRepeat);       

            } else {
                AttributeEnum attr = new AttributeEnum("colorRepeat", AttributeBehaviorModeEnum.INHERITABLE);
                attributeList.addAttribute(attr);
                attr.setValue(colorRepeat);
            }
        }

        @Override
        public boolean getApplyGradientToLines () {
            IAttribute attribute = attributeList.lookupAttribute("applyGradientToLines");
            if (attribute == null) {
                // An unset flag reads as false, the same as a stored false.
                return false;
            }
            return ((AttributeBoolean) attribute).getValue().booleanValue();
        }

        @Override
        public void setApplyGradientToLines (boolean applyGradientToLines) {
            IAttribute attribute = attributeList.lookupAttribute("applyGradientToLines");
            if (attribute != null) {
                ((AttributeBoolean) attribute).setValue(applyGradientToLines ? Boolean.TRUE : Boolean.FALSE);

            } else {
                AttributeBoolean attr = new AttributeBoolean("applyGradientToLines", AttributeBehaviorModeEnum.INHERITABLE);
                attributeList.addAttribute(attr);
                attr.setValue(applyGradientToLines ? Boolean.TRUE : Boolean.FALSE);
            }
        }

        @Override
        public double getLinearGradientAngle () {
            IAttribute attribute = attributeList.lookupAttribute("linearGradientAngle");
            if (attribute == null) {
                return 0.0;
            }
            // An unset angle reads as 0.0, which is also the lowest value the setter accepts.
            return ((AttributeDouble) attribute).getValue().doubleValue();
        }  

        @Override
        public void setLinearGradientAngle (double angle) {
            // Both ends are inclusive: 0.0 and 90.0 are stored, 90.5 or -1.0 throw, and NaN passes
            // because every comparison with it is false.
            if (angle < 0.0 || angle > 90.0) {
                throw new IllegalArgumentException ("LinearGradientAngle must be between 0 and 90 degrees");
            
            } else {
                IAttribute attribute = attributeList.lookupAttribute("linearGradientAngle");
                if (attribute != null) {
                    ((AttributeDouble) attribute).setValue(Double.valueOf(angle));

                } else {
                    // Reached only after the range check has passed, so a new attribute is never
                    // created for a rejected angle.
                    AttributeDouble linAngle = new AttributeDouble("linearGradientAngle", AttributeBehaviorModeEnum.INHERITABLE);
                    attributeList.addAttribute(linAngle);
                    linAngle.setValue(Double.valueOf(angle));
                }
            }
        }
        
        /**
         * Resets the value of a property to its default value.
         *
         * @param property The property to reset.
         */
        @Override
        public void resetProperty(GradientAttributesPropertyEnum property) {
            // Indexed by ordinal minus GRADIENT_DIRECTION's ordinal; for example, a constant two
            // places after GRADIENT_DIRECTION gives index 2, "endColor", so this order must follow
            // the enum from GRADIENT_DIRECTION through LINEAR_GRADIENT_ANGLE.
            String[] attrNames = { 
                "gradientDirection", 
                "startColor",
                "endColor",
                "colorRepeat",
                "linearGradientAngle"
            };
            
            // Rejects only null, since any non-null argument is already of this enum type.
            if (!(property instanceof GradientAttributesPropertyEnum)) {
                throw new IllegalArgumentException ("Invalid reset property enumerator specified as argument");
            }

            int firstIndex = (property == GradientAttributesPropertyEnum.ALL) ? GradientAttributesPropertyEnum.GRADIENT_DIRECTION.ordinal() : property.ordinal();
            // For ALL the range covers every name from GRADIENT_DIRECTION through
            // LINEAR_GRADIENT_ANGLE; for any other constant, first and last are equal and exactly
            // one attribute is looked up.
            int lastIndex = (property == GradientAttributesPropertyEnum.ALL) ? GradientAttributesPropertyEnum.LINEAR_GRADIENT_ANGLE.ordinal() : property.ordinal();
            int offset =  GradientAttributesPropertyEnum.GRADIENT_DIRECTION.ordinal();
            for (int i = firstIndex; i <= lastIndex; i++) {
                IAttribute attr = attributeList.lookupAttribute(attrNames[i - offset]);
                // Attributes not yet present are skipped, so the reset never adds entries to the
                // list.
                if (attr != null) {
                    attr.resetValue();
                }
            }
        }
    }
	// ------------------------------------------------------------------------

    private class SolidAttributes implements ISolidAttributes
    {	
        /**
         * The same list held by the outer class, so the solid colour sits beside the gradient and
         * texture values.
         */
        private AttributeList attributeList = null;

        public SolidAttributes(AttributeList attributeList) {
            this.attributeList = attributeList;
        }

        @Override
        public void setSurfaceColor (java.awt.Color surfaceColor) {
            IAttribute attribute = attributeList.lookupAttribute("surfaceColor");
            if (attribute != null) {
                ((AttributeColor) attribute).setValue(surfaceColor);
            
            } else {
                // A missing colour attribute is created INHERITABLE, added and then set; a null
                // colour is stored as given.
                AttributeColor attr = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
                attributeList.addAttribute(attr);
                attr.setValue(surfaceColor);
            }
        }  

        @Override
        public java.awt.Color getSurfaceColor () {
            IAttribute attribute = attributeList.lookupAttribute("surfaceColor");
            if (attribute == null) {
                // An unset surface colour reads as null, not as a default colour.
                return null;
            }
            return ((AttributeColor) attribute).getValue();
        }
        
        /**
         * Resets the value of a property to its default value.
         *
         * @param property The property to reset.
         */
        @Override
        public void resetProperty(SolidAttributesPropertyEnum property) {
            String[] attrNames = { 
                "surfaceColor"
            };
            
            // Fails only when the argument is null, since the declared type is already this enum.
            if (!(property instanceof SolidAttributesPropertyEnum)) {
                throw new IllegalArgumentException ("Invalid reset property enumerator specified as argument");
            }

            // Both ALL and SURFACE_COLOR make first equal to last at SURFACE_COLOR's ordinal, and
            // subtracting that same ordinal gives index 0, "surfaceColor", so either constant
            // resets the one solid attribute.
            int firstIndex = (property == SolidAttributesPropertyEnum.ALL) ? SolidAttributesPropertyEnum.SURFACE_COLOR.ordinal() : property.ordinal();
            int lastIndex = (property == SolidAttributesPropertyEnum.ALL) ? SolidAttributesPropertyEnum.SURFACE_COLOR.ordinal() : property.ordinal();
            int offset =  SolidAttributesPropertyEnum.SURFACE_COLOR.ordinal();
            for (int i = firstIndex; i <= lastIndex; i++) {
                IAttribute attr = attributeList.lookupAttribute(attrNames[i - offset]);
                // An absent colour attribute is skipped, so nothing is reset or created.
                if (attr != null) {
                    attr.resetValue();
                }
            }
        }
    }
}
