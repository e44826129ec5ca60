/*
 * Getter and setter pairs for material shading: an IDataMapSource color map, ambient, diffuse,
 * roughness and specular values as doubles, and a java.awt.Color specular color, with resetAll and
 * resetProperty keyed by MaterialAttributesPropertyEnum.
 */
package com.zalnono.openviz3.fw.base;

public interface IMaterialAttributes {
    public void setColorMap(IDataMapSource colorMap);

    public IDataMapSource getColorMap();

    public void setMaterialAmbient(double materialAmbient);

    public double getMaterialAmbient();

    public void setMaterialDiffuse(double materialDiffuse);

    public double getMaterialDiffuse();

    public void setMaterialRoughness(double materialRoughness);

    public double getMaterialRoughness();

    public void setMaterialSpecular(double materialSpecular);

    public double getMaterialSpecular();

    public void setSpecularColor(java.awt.Color specularColor);

    public java.awt.Color getSpecularColor();

    public void resetAll();

    public void resetProperty(MaterialAttributesPropertyEnum prop);
}
