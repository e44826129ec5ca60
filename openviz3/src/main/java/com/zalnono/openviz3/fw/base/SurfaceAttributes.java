/*
 * Reads and writes a surface's rendering settings, among them colours, opacity, lighting, culling,
 * normals, texture, stipple and colour map, as named entries in a caller-supplied AttributeList.
 * The class adds an entry only when its setter first runs: the setter looks the name up, updates
 * an existing entry or creates one in inheritable mode, adds it and then sets its value. Each
 * getter returns a fixed default of null, true, 0 or 0.0 while its name is absent. The opacity,
 * stipple index and colour map setters check their argument before touching the list, and
 * resetProperty, which resetAll reuses, turns enum ordinals into names.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeField;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;

import java.awt.Color;

public class SurfaceAttributes implements ISurfaceAttributes {



	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	/**
	 * The only state: values live in this list, so two objects built over one list read and write
	 * the same entries.
	 */
	private AttributeList attributeList = null;
	
	 public SurfaceAttributes(AttributeList attributeList)
	{
		this.attributeList = attributeList;
	}
	 
	@Override
	public void setSurfaceColor(Color surfaceColor) {
	    // Lookup-or-create, as in every setter below; an entry of another attribute type under
	    // this name makes the cast throw ClassCastException.
	    IAttribute attribute = attributeList.lookupAttribute("surfaceColor");
	    if(attribute != null)
	        ((AttributeColor)attribute).setValue(surfaceColor);
	    else
	    {
	        // The new entry joins the list before it receives its value.
	        AttributeColor newAttribute = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
	        attributeList.addAttribute(newAttribute);
	        newAttribute.setValue(surfaceColor);
	    }
	}

	@Override
	public Color getSurfaceColor() {
        // Like every getter here, it only looks up and never creates an entry, so reads leave the
        // list unchanged.
        IAttribute attribute = attributeList.lookupAttribute("surfaceColor");
        if(attribute == null)
           return null;    // Default value is null
        else
            return ((AttributeColor)attribute).getValue();
	}
	
    @Override
    public void setHighlightColor(Color highlightSurfaceColor) {
        // Stored under highlightSurfaceColor, a different name from the highlightColor used for
        // scene nodes, so the two never collide on a shared list.
        IAttribute attribute = attributeList.lookupAttribute("highlightSurfaceColor");
        if(attribute != null)
            ((AttributeColor)attribute).setValue(highlightSurfaceColor);
        else
        {
            AttributeColor newAttribute = new AttributeColor("highlightSurfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(highlightSurfaceColor);
        }
	}

	@Override
	public Color getHighlightColor() {
        IAttribute attribute = attributeList.lookupAttribute("highlightSurfaceColor");
        // Reads highlightSurfaceColor, the same name the setter writes; changing one name without
        // the other breaks the pair.
        if(attribute == null)
           return null;         // Default value is null
        else
            return ((AttributeColor)attribute).getValue();
	}

	@Override
	public void setSurfaceOpacity(double surfaceOpacity) {
        // The range check runs before any lookup, so a rejected value such as 1.5 or -0.1 leaves
        // an existing entry unchanged; both ends, 0.0 and 1.0, are accepted.
        if (surfaceOpacity < 0.0 || surfaceOpacity > 1.0)
            throw new IllegalArgumentException("SurfaceOpacity must be >= 0 and <= 1");
        IAttribute attribute = attributeList.lookupAttribute("surfaceOpacity");
        if(attribute != null)
            ((AttributeDouble)attribute).setValue(new Double(surfaceOpacity));
        else
        {
            AttributeDouble newAttribute = new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(new Double(surfaceOpacity));
        }	
	}

	@Override
	public double getSurfaceOpacity() {
        IAttribute attribute = attributeList.lookupAttribute("surfaceOpacity");
        // The absent default 0.0 is also a value the setter accepts, so a read of 0.0 cannot tell
        // an unset entry from one set to zero.
        if(attribute == null)
           return 0.0;     // Default value is 0.0
        else
            return ((AttributeDouble)attribute).getValue();
	}

	@Override
	public void setSurfaceLighting(boolean surfaceLighting) {
        // getSurfaceLighting already reads true while no entry exists, so a first call with true
        // changes no reading but still creates the entry.
        IAttribute attribute = attributeList.lookupAttribute("surfaceLighting");
        if(attribute != null)
            ((AttributeBoolean)attribute).setValue(new Boolean(surfaceLighting));
        else
        {
            AttributeBoolean newAttribute = new AttributeBoolean("surfaceLighting", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(new Boolean(surfaceLighting));
        }
	}

	@Override
	public boolean getSurfaceLighting() {
        IAttribute attribute = attributeList.lookupAttribute("surfaceLighting");
        if(attribute == null)
            return true;    // Default value is true
        else
            return ((AttributeBoolean)attribute).getValue().booleanValue();
	}

	@Override
	public void setCullFace(CullFaceEnum cullFace) {
        IAttribute attribute = attributeList.lookupAttribute("cullFace");
        if(attribute != null)
            ((AttributeEnum)attribute).setValue(cullFace);
        else
        {
            // The enum entry is created without a type, and getCullFace casts the stored value
            // back to CullFaceEnum, so only values of that type belong under cullFace.
            AttributeEnum newAttribute = new AttributeEnum("cullFace", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(cullFace);
        }

	}

	@Override
	public CullFaceEnum getCullFace() {
	    IAttribute attribute = attributeList.lookupAttribute("cullFace");
        if(attribute == null)
            return null;    // Default value is "null"
        else
        {
            AttributeEnum enumAttribute = (AttributeEnum)attribute;
            return (CullFaceEnum)enumAttribute.getValue();
        }
	}

	@Override
	public void setGenerateNormals(GenerateNormalsEnum generateNormals) {
        IAttribute attribute = attributeList.lookupAttribute("generateNormals");
        if(attribute != null)
            ((AttributeEnum)attribute).setValue(generateNormals);
        else
        {
            // Same untyped enum entry as cullFace; getGenerateNormals casts whatever is stored
            // back to GenerateNormalsEnum.
            AttributeEnum newAttribute = new AttributeEnum("generateNormals", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(generateNormals);
        }		
	}

	@Override
	public GenerateNormalsEnum getGenerateNormals() {
        IAttribute attribute = attributeList.lookupAttribute("generateNormals");
        if(attribute == null)
            return null;    // Default value is "null"
        else
        {
            AttributeEnum enumAttribute = (AttributeEnum)attribute;
            return (GenerateNormalsEnum)enumAttribute.getValue();
        }
	}

	@Override
	public void setTextureMap(IFieldSource textureMap) {
        IAttribute attribute = attributeList.lookupAttribute("textureMap");
        if(attribute != null)
            ((AttributeField)attribute).setValue(textureMap);
        else
        {
            AttributeField newAttribute = new AttributeField("textureMap", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(textureMap);
        }		
	}

	@Override
	public IFieldSource getTextureMap() {
        IAttribute attribute = attributeList.lookupAttribute("textureMap");
        // A missing entry yields null, so callers must allow for having no texture source.
        if(attribute == null)
            return null;
        else
            return ((AttributeField)attribute).getValue();
	}

	@Override
	public void setSurfaceStippleIndex(int surfaceStippleIndex) {
	    // Only negatives are rejected: zero is valid, is also what the getter reports when no
	    // entry exists, and no upper bound is checked here.
	    if(surfaceStippleIndex < 0)
	        throw new IllegalArgumentException("Invalid surface stipple index");
        IAttribute attribute = attributeList.lookupAttribute("surfaceStippleIndex");
        if(attribute != null)
            ((AttributeInt)attribute).setValue(new Integer(surfaceStippleIndex));
        else
        {
            AttributeInt newAttribute = new AttributeInt("surfaceStippleIndex", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(new Integer(surfaceStippleIndex));
        }		
	}

	@Override
	public int getSurfaceStippleindex() {
        IAttribute attribute = attributeList.lookupAttribute("surfaceStippleIndex");
        if(attribute == null)
            return 0;    // Default is 0
        else
            return ((AttributeInt)attribute).getValue().intValue();
	}

	@Override
	public void setExcludeSurfacesFromImageMap(
			boolean excludeSurfacesFromImageMap) {
        // As with surfaceLighting, the getter defaults to true, so the first call with true only
        // creates the entry.
        IAttribute attribute = attributeList.lookupAttribute("excludeSurfacesFromImageMap");
        if(attribute != null)
            ((AttributeBoolean)attribute).setValue(new Boolean(excludeSurfacesFromImageMap));
        else
        {
            AttributeBoolean newAttribute = new AttributeBoolean("excludeSurfacesFromImageMap", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(new Boolean(excludeSurfacesFromImageMap));
        }		

	}

	@Override
	public boolean getExcludeSurfacesFromImageMap() {
        IAttribute attribute = attributeList.lookupAttribute("excludeSurfacesFromImageMap");
        if(attribute == null)
            return true;    // Default value is true
        else
            return ((AttributeBoolean)attribute).getValue().booleanValue();
	}

	@Override
	public void setStippleColor(Color stippleColor) {
        IAttribute attribute = attributeList.lookupAttribute("stippleColor");
        if(attribute != null)
            ((AttributeColor)attribute).setValue(stippleColor);
        else
        {
            AttributeColor newAttribute = new AttributeColor("stippleColor", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(stippleColor);
        }		

	}

	@Override
	public Color getStippleColor() {
        IAttribute attribute = attributeList.lookupAttribute("stippleColor");
        if(attribute == null)
           return null;    // Default value is null
        else
            return ((AttributeColor)attribute).getValue();
	}

	@Override
	public void setShowStippleBackground(boolean showStippleBackground) {
        // The getter defaults to true here as well; a first call with false is the one that
        // changes what it reports.
        IAttribute attribute = attributeList.lookupAttribute("showStippleBackground");
        if(attribute != null)
            ((AttributeBoolean)attribute).setValue(new Boolean(showStippleBackground));
        else
        {
            AttributeBoolean newAttribute = new AttributeBoolean("showStippleBackground", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(new Boolean(showStippleBackground));
        }		

	}

	@Override
	public boolean getShowStippleBackground() {
        IAttribute attribute = attributeList.lookupAttribute("showStippleBackground");
        if(attribute == null)
            return true;    // Default value is true
        else
            return ((AttributeBoolean)attribute).getValue().booleanValue();
	}

	/**
	 * Null skips the colour check and is passed to setValue; a non-null map is rejected only when
	 * checkOutputDataType answers NO, so any other answer is accepted.
	 */
	@Override
	public void setSurfaceColorMap(IDataMapSource surfaceColorMap) {

	    // Check data map can actually generate color output
        if (surfaceColorMap != null && surfaceColorMap.getDataMap().checkOutputDataType(Color.class) == DataCheckEnum.NO)
            throw new IllegalArgumentException("SurfaceColorMap must generate colors");

        IAttribute attribute = attributeList.lookupAttribute("surfaceColorMap");
        if(attribute != null)
            ((AttributeDataMap)attribute).setValue(surfaceColorMap);
        else
        {
            AttributeDataMap newAttribute = new AttributeDataMap("surfaceColorMap", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(surfaceColorMap);
        }


	}

	@Override
	public IDataMapSource getSurfaceColorMap() {
        IAttribute attribute = attributeList.lookupAttribute("surfaceColorMap");
        if(attribute == null)
            return null;
        else
            return ((AttributeDataMap)attribute).getValue();
	}

    @Override
    public void resetAll()
    {
        // Delegates with ALL, so both reset paths share one name table and one loop.
        resetProperty(SurfaceAttributesPropertyEnum.ALL);
    }
    
    @Override
    public void resetProperty(SurfaceAttributesPropertyEnum resetProperty)
    {
        // Index k names the constant with ordinal k + 1, because ALL takes ordinal 0; this order
        // must match SurfaceAttributesPropertyEnum from SURFACE_COLOR to SURFACE_COLOR_MAP, or a
        // reset reaches the wrong entry.
        String[] attributeNames = new String[] { "surfaceColor", "surfaceOpacity", "surfaceLighting", "cullFace", "generateNormals", "textureMap", 
                "surfaceStippleIndex", "excludeSurfacesFromImageMap", "highlightSurfaceColor", "stippleColor", "showStippleBackground", "surfaceColorMap" };

        // Every non-null constant passes, so only null fails here, reported as
        // IllegalArgumentException rather than NullPointerException.
        if (!(resetProperty instanceof SurfaceAttributesPropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        // ALL widens the range to ordinals 1 through 12, covering all twelve names; any other
        // constant gives a one-step range on its own ordinal.
        int rangeStart = (resetProperty == SurfaceAttributesPropertyEnum.ALL) ? SurfaceAttributesPropertyEnum.SURFACE_COLOR.ordinal() : resetProperty
                .ordinal();
        int rangeEnd = (resetProperty == SurfaceAttributesPropertyEnum.ALL) ? SurfaceAttributesPropertyEnum.SURFACE_COLOR_MAP.ordinal() : resetProperty
                .ordinal();
        // Example: HIGHLIGHT_COLOR has ordinal 9, so i runs once as 9 and reads attributeNames[8],
        // highlightSurfaceColor; SURFACE_COLOR_MAP at 12 reads index 11, surfaceColorMap.
        int nameOffset = SurfaceAttributesPropertyEnum.SURFACE_COLOR.ordinal();  
        for (int i = rangeStart; i <= rangeEnd; i++)
        {
            IAttribute attr = attributeList.lookupAttribute(attributeNames[i - nameOffset]);
            // Attributes not defined in the attribute list are skipped.
            if (attr != null)
                attr.resetValue();
        }        
    }    
}
