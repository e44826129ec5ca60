/*
 * Keeps a scene node's display settings as named entries in a caller-supplied AttributeList
 * instead of in its own fields. Most setters look an entry up by name and update it. If the name
 * is absent, they create the entry in inheritable mode, add it to the list and then set its value,
 * and the matching getters return a fixed default while the name is absent. The scene-extents and
 * clipping exclusion flags are added in the constructor and also kept in fields. resetAll and
 * resetProperty turn names or enum ordinals into lookups and reset only the entries found.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;

import java.awt.Color;

public class SceneNodeAttributes implements ISceneNodeAttributes
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    /**
     * Every lookup and addition below goes through this list, and the constructor also passes it
     * to the Matrix it builds.
     */
    private AttributeList attributeList = null;
    private Matrix sceneMatrix = null;
    /**
     * Kept in a field so its getter and setter work on it without a name lookup; it is created
     * with the value false.
     */
    private AttributeBoolean excludeSceneExtentsAttribute;
    /**
     * Same arrangement as the scene-extents flag, but created with the value true.
     */
    private AttributeBoolean excludeClippingAttribute;

    public SceneNodeAttributes(AttributeList attributeList)
    {
        this.attributeList = attributeList;
        sceneMatrix = new Matrix(attributeList);

        excludeSceneExtentsAttribute = new AttributeBoolean("excludeFromSceneExtents", new Boolean(false),
                AttributeBehaviorModeEnum.INHERITABLE);
        // Added here, so unlike the lazily created entries below it is in the list from
        // construction on.
        this.attributeList.addAttribute(excludeSceneExtentsAttribute);

        excludeClippingAttribute = new AttributeBoolean("excludeFromClipping", new Boolean(true), AttributeBehaviorModeEnum.INHERITABLE);
        this.attributeList.addAttribute(excludeClippingAttribute);
    }

    @Override
    public IMatrix getMatrix()
    {
        return sceneMatrix;
    }

    @Override
    public void setPickableSceneNode(boolean pickableSceneNode)
    {
        // Lookup-or-create: if an entry of another attribute type already uses this name, the cast
        // throws ClassCastException.
        IAttribute attribute = attributeList.lookupAttribute("pickableSceneNode");
        if (attribute != null)
            ((AttributeBoolean) attribute).setValue(new Boolean(pickableSceneNode));
        else
        {
            // The new entry joins the list before it receives its value, and it uses INHERITABLE
            // mode like every entry this class creates.
            AttributeBoolean newAttribute = new AttributeBoolean("pickableSceneNode", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(new Boolean(pickableSceneNode));
        }
    }

    @Override
    public boolean getPickableSceneNode()
    {
        // Default value is "true".
        //
        IAttribute attribute = attributeList.lookupAttribute("pickableSceneNode");
        // No entry under this name: the default true is returned and nothing is added to the list.
        if (attribute == null)
            return true;
        else
            return ((AttributeBoolean) attribute).getValue().booleanValue();
    }

    @Override
    public void setExcludeFromImageMap(boolean excludeFromImageMap)
    {
        IAttribute attribute = attributeList.lookupAttribute("excludeFromImageMap");
        if (attribute != null)
            ((AttributeBoolean) attribute).setValue(new Boolean(excludeFromImageMap));
        else
        {
            AttributeBoolean newAttribute = new AttributeBoolean("excludeFromImageMap", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(new Boolean(excludeFromImageMap));
        }
    }

    @Override
    public boolean getExcludeFromImageMap()
    {
        // Default value is "true".
        //
        IAttribute attribute = attributeList.lookupAttribute("excludeFromImageMap");
        // Same rule as pickableSceneNode: a missing entry reads as true, so setting true first
        // only creates the entry.
        if (attribute == null)
            return true;
        else
            return ((AttributeBoolean) attribute).getValue().booleanValue();
    }

    @Override
    public void setHighlightColor(Color highlightColor)
    {
        IAttribute attribute = attributeList.lookupAttribute("highlightColor");
        if (attribute != null)
            ((AttributeColor) attribute).setValue(highlightColor);
        else
        {
            AttributeColor newAttribute = new AttributeColor("highlightColor", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(highlightColor);
        }
    }

    @Override
    public Color getHighlightColor()
    {
        // Default is null.
        //
        IAttribute attribute = attributeList.lookupAttribute("highlightColor");
        // A missing entry yields null, so callers must allow for a null colour.
        if (attribute == null)
            return null;
        else
            return ((AttributeColor) attribute).getValue();
    }

    @Override
    public void setImageMapArea(String imageMapArea)
    {
        IAttribute attribute = attributeList.lookupAttribute("imageMapArea");
        if (attribute != null)
            ((AttributeString) attribute).setValue(imageMapArea);
        else
        {
            AttributeString newAttribute = new AttributeString("imageMapArea", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(imageMapArea);
        }
    }

    @Override
    public String getImageMapArea()
    {
        // Default is null.
        //
        IAttribute attribute = attributeList.lookupAttribute("imageMapArea");
        if (attribute == null)
            return null;
        else
            return ((AttributeString) attribute).getValue();
    }

    @Override
    public void setSVGFormat(String SVGFormat)
    {
        IAttribute attribute = attributeList.lookupAttribute("SVGFormat");
        if (attribute != null)
            ((AttributeString) attribute).setValue(SVGFormat);
        else
        {
            AttributeString newAttribute = new AttributeString("SVGFormat", AttributeBehaviorModeEnum.INHERITABLE);
            attributeList.addAttribute(newAttribute);
            newAttribute.setValue(SVGFormat);
        }
    }

    @Override
    public String getSVGFormat()
    {
        // Default is null.
        //
        IAttribute attribute = attributeList.lookupAttribute("SVGFormat");
        if (attribute == null)
            return null;
        else
            return ((AttributeString) attribute).getValue();
    }

    @Override
    public void setExcludeFromSceneExtents(boolean excludeFromSceneExtents)
    {
        // Writes straight to the attribute made in the constructor; no lookup or creation is
        // needed.
        excludeSceneExtentsAttribute.setValue(new Boolean(excludeFromSceneExtents));
    }

    @Override
    public boolean getExcludeFromSceneExtents()
    {
        // The entry exists from construction, so there is no absent-entry default here.
        return excludeSceneExtentsAttribute.getValue().booleanValue();
    }

    @Override
    public void setExcludeFromClipping(boolean excludeFromClipping)
    {
        excludeClippingAttribute.setValue(new Boolean(excludeFromClipping));

    }

    @Override
    public boolean getExcludeFromClipping()
    {
        return excludeClippingAttribute.getValue().booleanValue();

    }

    @Override
    public void resetAll()
    {
        // Kept in the same order as SceneNodeAttributesPropertyEnum from MATRIX onward, matching
        // the table in resetProperty.
        String[] attributeNames = new String[]
            { "matrix", "pickableSceneNode", "highlightColor", "imageMapArea", "SVGFormat", "excludeFromImageMap", "excludeFromSceneExtents" };

        for (int i = 0; i < attributeNames.length; i++)
        {
            IAttribute attr = attributeList.lookupAttribute(attributeNames[i]);
            // Attributes not defined in the attribute list are skipped.
            if (attr != null)
                attr.resetValue();
        }
    }

    @Override
    public void resetProperty(SceneNodeAttributesPropertyEnum resetProperty)
    {
        // Index k belongs to the enum constant with ordinal k + 1, because ALL takes ordinal 0;
        // adding a constant means adding its name at the matching position.
        String[] attributeNames = new String[]
            { "matrix", "pickableSceneNode", "highlightColor", "imageMapArea", "SVGFormat", "excludeFromImageMap", "excludeFromSceneExtents" };

        // Any non-null constant passes, so only a null argument fails here, and it surfaces as
        // IllegalArgumentException rather than NullPointerException.
        if (!(resetProperty instanceof SceneNodeAttributesPropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        // ALL expands to ordinals 1 through 7, MATRIX to EXCLUDE_FROM_SCENE_EXTENTS; any other
        // constant gives a one-step range on its own ordinal.
        int rangeStart = (resetProperty == SceneNodeAttributesPropertyEnum.ALL) ? SceneNodeAttributesPropertyEnum.MATRIX.ordinal() : resetProperty
                .ordinal();
        int rangeEnd = (resetProperty == SceneNodeAttributesPropertyEnum.ALL) ? SceneNodeAttributesPropertyEnum.EXCLUDE_FROM_SCENE_EXTENTS.ordinal()
                : resetProperty.ordinal();
        // Example: HIGHLIGHT_COLOR has ordinal 3, so the loop runs once with i = 3 and reads
        // attributeNames[2], highlightColor.
        int nameOffset = SceneNodeAttributesPropertyEnum.MATRIX.ordinal();
        for (int i = rangeStart; i <= rangeEnd; i++)
        {
            IAttribute attr = attributeList.lookupAttribute(attributeNames[i - nameOffset]);
            // Attributes not defined in the attribute list are skipped.
            if (attr != null)
                attr.resetValue();
        }
    }
}
