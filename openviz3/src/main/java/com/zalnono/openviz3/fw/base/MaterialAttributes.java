package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;

import java.awt.Color;

public class MaterialAttributes implements IMaterialAttributes {
  private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

  /**
   * AttributeList
   */
  private AttributeList attributeList = null;

  /**
   * Constructor
   * 
   * @param attributeList
   *            attribute list
   */
  public MaterialAttributes(AttributeList attributeList)
  {
	  this.attributeList = attributeList;
  }

  /**
   * Sets the color map that is used to determine material colors. The color
   * map must generate colors. A null value is stored as the attribute value.
   * 
   * @param colorMap
   *            The color map to set
   */
  @Override
  public void setColorMap(IDataMapSource colorMap)
  {
	    // The check runs only for a non-null map, and only a NO result is rejected, so other check
	    // results are accepted. A null map is stored as the value.
	    if (colorMap != null && colorMap.getDataMap().checkOutputDataType(Color.class) == DataCheckEnum.NO)
	      throw new IllegalArgumentException("ColorMap must generate colors");

	    IAttribute attribute = attributeList.lookupAttribute("colorMap");
	    if (attribute != null)
	    {
	      // The cast assumes any attribute named colorMap is an AttributeDataMap; one of another
	      // type throws ClassCastException.
	      AttributeDataMap colorMapAttribute = (AttributeDataMap)attribute;
	      colorMapAttribute.setValue(colorMap);
	    }
	    else
	    {
	      // New attributes are INHERITABLE. The value is set after the attribute is added, and
	      // that order is the same in every setter here.
	      AttributeDataMap newColorMap = new AttributeDataMap("colorMap", AttributeBehaviorModeEnum.INHERITABLE);

	      // Note that we can add without checking since no other
	      // attribute named colorMap can exist in the list

	      attributeList.addAttribute(newColorMap);
	      newColorMap.setValue(colorMap);
	    }
  }

  /**
   * Returns the color map that is used to determine material colors, or null
   * if no colorMap attribute exists.
   * 
   * @return The color map 
   */
  @Override
  public IDataMapSource getColorMap()
  {
    IAttribute attribute = attributeList.lookupAttribute("colorMap");
    if (attribute == null)
    {
      return null;
    }
    AttributeDataMap colorMapAttribute = (AttributeDataMap)attribute;
    return colorMapAttribute.getValue();
  }

  /**
   * Sets the fraction of the object color that is used in the illuminated object
   * color. The valid values are between 0 and 1, inclusive.
   * 
   * @param materialAmbient
   *            The materialAmbient to set
   */
  @Override
  public void setMaterialAmbient(double materialAmbient)
  {
    // Both bounds are inclusive, so 0 and 1 are accepted.
    if ((materialAmbient < 0) || (materialAmbient > 1))
    {
      throw new IllegalArgumentException("MaterialAmbient must be >= 0 and <= 1");
    }
    IAttribute attribute = attributeList.lookupAttribute("materialAmbient");
    if (attribute != null)
    {
      AttributeDouble materialAmbientAttribute = (AttributeDouble)attribute;
      materialAmbientAttribute.setValue(Double.valueOf(materialAmbient));
    }
    else
    {
      AttributeDouble newMaterialAmbient = new AttributeDouble("materialAmbient", AttributeBehaviorModeEnum.INHERITABLE);

      // Note that we can add without checking since no other
      // attribute named materialAmbient can exist in the list

      attributeList.addAttribute(newMaterialAmbient);
      newMaterialAmbient.setValue(Double.valueOf(materialAmbient));
    }
  }

  /**
   * Returns the fraction of the object color that is used in the illuminated
   * object color, or 0 if the attribute does not exist.
   * 
   * @return The materialAmbient 
   */
  @Override
  public double getMaterialAmbient()
  {
    // A missing attribute reads as 0.0, so an unset value cannot be told apart from an explicit 0.
    // The same holds for the other numeric getters.
    IAttribute attribute = attributeList.lookupAttribute("materialAmbient");
    if (attribute == null)
    {
      return 0.0;
    }
    AttributeDouble materialAmbientAttribute = (AttributeDouble)attribute;
    return materialAmbientAttribute.getValue().doubleValue();
  }

  /**
   * Sets the fraction of the object color that is used in the diffuse color that
   * is used in illumination. The value must be between 0 and 1, inclusive.
   * 
   * @param materialDiffuse
   *            The materialDiffuse to set
   */
  @Override
  public void setMaterialDiffuse(double materialDiffuse)
  {
    if ((materialDiffuse < 0) || (materialDiffuse > 1))
    {
      throw new IllegalArgumentException("MaterialDiffuse must be >= 0 and <= 1");
    }
    IAttribute attribute = attributeList.lookupAttribute("materialDiffuse");
    if (attribute != null)
    {
      AttributeDouble materialDiffuseAttribute = (AttributeDouble)attribute;
      materialDiffuseAttribute.setValue(Double.valueOf(materialDiffuse));
    }
    else
    {
      AttributeDouble newMaterialDiffuse = new AttributeDouble("materialDiffuse", AttributeBehaviorModeEnum.INHERITABLE);

      // Note that we can add without checking since no other
      // attribute named materialDiffuse can exist in the list

      attributeList.addAttribute(newMaterialDiffuse);
      newMaterialDiffuse.setValue(Double.valueOf(materialDiffuse));
    }
  }

  /**
   * Returns the fraction of the object color that is used in the diffuse color
   * that is used in illumination, or 0 if the attribute does not exist.
   * 
   * @return The materialDiffuse 
   */
  @Override
  public double getMaterialDiffuse()
  {
    IAttribute attribute = attributeList.lookupAttribute("materialDiffuse");
    if (attribute == null)
    {
      return 0.0;
    }
    AttributeDouble materialDiffuseAttribute = (AttributeDouble)attribute;
    return materialDiffuseAttribute.getValue().doubleValue();
  }

  /**
   * Sets the surface roughness used in lighting. The value must not be
   * negative.
   * 
   * @param materialRoughness
   *            The materialRoughness to set
   */
  @Override
  public void setMaterialRoughness(double materialRoughness)
  {
    // Zero is accepted and there is no upper limit, unlike the fraction-valued setters.
    if (materialRoughness < 0.0f)
    {
      throw new IllegalArgumentException("MaterialRoughness must be greater than 0");
    }

    IAttribute attribute = attributeList.lookupAttribute("materialRoughness");
    if (attribute != null)
    {
      AttributeDouble materialRoughnessAttribute = (AttributeDouble)attribute;
      materialRoughnessAttribute.setValue(Double.valueOf(materialRoughness));
    }
    else
    {
      AttributeDouble newMaterialRoughness = new AttributeDouble("materialRoughness", AttributeBehaviorModeEnum.INHERITABLE);

      // Note that we can add without checking since no other
      // attribute named materialRoughness can exist in the list

      attributeList.addAttribute(newMaterialRoughness);
      newMaterialRoughness.setValue(Double.valueOf(materialRoughness));
    }
  }

  /**
   * Returns the surface roughness used in lighting, or 0 if the attribute does
   * not exist.
   * 
   * @return The materialRoughness 
   */
  @Override
  public double getMaterialRoughness()
  {
    IAttribute attribute = attributeList.lookupAttribute("materialRoughness");
    if (attribute == null)
    {
      return 0.0;
    }
    AttributeDouble materialRoughnessAttribute = (AttributeDouble)attribute;
    return materialRoughnessAttribute.getValue().doubleValue();
  }

  /**
   * Sets the fraction of the object color that is used in the specular color.
   * The value must be between 0 and 1, inclusive.
   * 
   * @param materialSpecular
   *            The materialSpecular to set
   */
  @Override
  public void setMaterialSpecular(double materialSpecular)
  {
    if ((materialSpecular < 0) || (materialSpecular > 1))
    {
      throw new IllegalArgumentException("MaterialSpecular must be >= 0 and <= 1");
    }
    IAttribute attribute = attributeList.lookupAttribute("materialSpecular");
    if (attribute != null)
    {
      AttributeDouble materialSpecularAttribute = (AttributeDouble)attribute;
      materialSpecularAttribute.setValue(Double.valueOf(materialSpecular));
    }
    else
    {
      AttributeDouble newMaterialSpecular = new AttributeDouble("materialSpecular", AttributeBehaviorModeEnum.INHERITABLE);

      // Note that we can add without checking since no other
      // attribute named materialSpecular can exist in the list

      attributeList.addAttribute(newMaterialSpecular);
      newMaterialSpecular.setValue(Double.valueOf(materialSpecular));
    }
  }

  /**
   * Returns the fraction of the object color that is used in the specular
   * color, or 0 if the attribute does not exist.
   * 
   * @return The materialSpecular 
   */
  @Override
  public double getMaterialSpecular()
  {
    IAttribute attribute = attributeList.lookupAttribute("materialSpecular");
    if (attribute == null)
    {
      return 0.0;
    }
    AttributeDouble materialSpecularAttribute = (AttributeDouble)attribute;
    return materialSpecularAttribute.getValue().doubleValue();
  }

  /**
   * Sets the specular color.
   * 
   * @param specularColor
   *            The specularColor to set
   */
  @Override
  public void setSpecularColor(java.awt.Color specularColor)
  {
    // No validation is done, and null is passed to the attribute as the value.
    IAttribute attribute = attributeList.lookupAttribute("specularColor");
    if (attribute != null)
    {
      AttributeColor specularColorAttribute = (AttributeColor)attribute;
      specularColorAttribute.setValue(specularColor);
    }
    else
    {
      AttributeColor newSpecularColor = new AttributeColor("specularColor", AttributeBehaviorModeEnum.INHERITABLE);

      // Note that we can add without checking since no other
      // attribute named specularColor can exist in the list

      attributeList.addAttribute(newSpecularColor);
      newSpecularColor.setValue(specularColor);
    }
  }

  /**
   * Returns the specular color, or null if the attribute does not exist.
   * 
   * @return The specularColor 
   */
  @Override
  public java.awt.Color getSpecularColor()
  {
    IAttribute attribute = attributeList.lookupAttribute("specularColor");
    if (attribute == null)
    {
      return null;
    }
    AttributeColor specularColorAttribute = (AttributeColor)attribute;
    return specularColorAttribute.getValue();
  }

  /**
   * Sets the source mode of every material attribute present in the list to
   * unset.
   */
  @Override
  public void resetAll()
  {
    // This changes only each attribute's source mode to UNSET, whereas resetProperty calls
    // resetValue; the two are not interchangeable. Missing attributes are skipped.
    final String[] attributeNamesArray = { "colorMap", "materialAmbient", "materialDiffuse", "materialRoughness", "materialSpecular", "specularColor" };

    for (int i = 0; i < attributeNamesArray.length; i++)
    {
      IAttribute attribute = attributeList.lookupAttribute(attributeNamesArray[i]);

      if (attribute != null)
        attribute.setSourceMode(AttributeSourceModeEnum.UNSET);
    }
  }

  /**
   * Resets the value of the specified material attribute, or of all of them.
   * 
   * @param property
   *            property to reset
   */
  @Override
  public void resetProperty(MaterialAttributesPropertyEnum property)
  {
    // The order must follow MaterialAttributesPropertyEnum starting at COLOR_MAP, because the loop
    // indexes this array with ordinal minus COLOR_MAP's ordinal. It differs from the order in
    // resetAll.
    final String[] attributeNamesArray = { "colorMap", "specularColor", "materialAmbient", "materialDiffuse", "materialSpecular", "materialRoughness" };

    // A null property fails the instanceof test and throws IllegalArgumentException.
    if (!(property instanceof MaterialAttributesPropertyEnum))
    {
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
    }

    // ALL expands to the range COLOR_MAP through MATERIAL_ROUGHNESS; any other constant resets
    // only itself.
    final int startPropertyValue = (property == MaterialAttributesPropertyEnum.ALL) ? 
    		MaterialAttributesPropertyEnum.COLOR_MAP.ordinal() : property.ordinal();
    final int endPropertyValue = (property == MaterialAttributesPropertyEnum.ALL) ? 
    		MaterialAttributesPropertyEnum.MATERIAL_ROUGHNESS.ordinal() : property.ordinal();

    final int firstIndex = MaterialAttributesPropertyEnum.COLOR_MAP.ordinal();

    for (int i = startPropertyValue; i <= endPropertyValue; i++)
    {
      // For example, MATERIAL_DIFFUSE has ordinal 4, which gives index 3, "materialDiffuse".
      // Attributes not present in the list are skipped.
      IAttribute attribute = attributeList.lookupAttribute(attributeNamesArray[i - firstIndex]);

      if (attribute != null)
        attribute.resetValue();
    }
  }
}
