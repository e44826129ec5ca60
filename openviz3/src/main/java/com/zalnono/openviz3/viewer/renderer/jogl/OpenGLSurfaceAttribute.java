package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.ArrayBoolean;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.renderer.paint.SurfaceAttribute;

import java.awt.Color;

/**
 * This class represents the set of object attributes which affect the surface
 * rendering of a set of cells from a FieldMesh.
 * 
 */
public class OpenGLSurfaceAttribute extends SurfaceAttribute {

   /**
    * The constructor sets none of these fields, so each keeps its Java default until set: lighting
    * off, material values 0, and colours, parent and selection null.
    */
   private boolean doLighting;
   private Color specularColor;
   private double materialAmbient;
   private double materialSpecular;
   private double materialDiffuse;
   private double materialSpecularExponent;
   private Color highlightSurfaceColor;
   private Color highlightColor;
   private OpenGLSurfaceCellSetRenderCache parent;
   private Color dropShadowColor;
   private boolean useHighlightColor;
   private boolean highlightEntireCellSet;
   private ArrayBoolean selectedCells = null;

   /**
    * This is the constructor of an OpenGLSurfaceAttribute object.
    * 
    * @param color
    *           The polygon color.
    * @param opacity
    *           The polygon color opacity.
    * @param stippleIndex
    *           The stipple color style ranging from 0 - 31.
    * @param stippleColor
    *           The stipple color.
    * @param showStippleBackground
    *           Indicates whether the stipple background should be shown. Colors
    *           & transparency don't apply.
    * @param cullFace
    *           The face which is culled (NONE, FRONT or BACK).
    */
   public OpenGLSurfaceAttribute(Color color, double opacity, int stippleIndex, Color stippleColor, boolean showStippleBackground,
                                 CullFaceEnum cullFace) {
      // The remaining base-class arguments are fixed to null and false here, so only color,
      // opacity, stipple and cull face can be chosen.
      super(color, opacity, null, stippleIndex, stippleColor, showStippleBackground, false, null, cullFace);
   }

   /**
    * This method gets the parent render cache.
    * 
    * @return parent The parent render cache.
    */
   public OpenGLSurfaceCellSetRenderCache getParent() {
      return parent;
   }

   /**
    * This method sets the parent render cache.
    * 
    * @param pParent
    *           The parent render cache.
    */
   public void setParent(OpenGLSurfaceCellSetRenderCache pParent) {
      // A back-reference set after construction; getParent returns null until then.
      parent = pParent;
   }

   /**
    * This method gets whether or not lighting is to occurr.
    * 
    * @return doLighting Whether or not lighting is to occurr.
    */
   public boolean isDoLighting() {
      return doLighting;
   }

   /**
    * This method sets whether or not lighting is to occur.
    * 
    * @param pDoLighting
    *           Whether or not lighting is to occur.
    */
   public void setDoLighting(boolean pDoLighting) {
      doLighting = pDoLighting;
   }

   /**
    * This method gets the color of the surface when it is highlight.
    * 
    * @return highlightSurfaceColor The color of the surface when it is
    *         highlighted.
    */
   public Color getHighlightSurfaceColor() {
      return highlightSurfaceColor;
   }

   /**
    * This method sets the color of the surface when it is highlighted.
    * 
    * @param color
    *           The color of the surface when it is highlighted.
    */
   public void setHighlightSurfaceColor(Color color) {
      highlightSurfaceColor = color;
   }

   /**
    * This method gets the highlight color.
    * 
    * @return highlightColor The highlight color.
    */
   public Color getHighlightColor() {
      return highlightColor;
   }

   /**
    * This method sets the highlight color.
    * 
    * @param pSurfaceColor
    *           The highlight color.
    */
   public void setHighlightColor(Color pSurfaceColor) {
      highlightColor = pSurfaceColor;
   }

   /**
    * This method gets the color of the shadow.
    * 
    * @return shadowColor The color of the shadow.
    */
   public Color getDropShadowColor() {
      return dropShadowColor;
   }

   /**
    * This method sets the color of the shadow.
    * 
    * @param pShadowColor
    *           The color of the shadow.
    */
   public void setDropShadowColor(Color pShadowColor) {
      dropShadowColor = pShadowColor;
   }

   /**
    * This method gets the material ambient property.
    * 
    * @return materialAmbient The material ambient property.
    */
   public double getMaterialAmbient() {
      return materialAmbient;
   }

   /**
    * This method sets the material ambient property.
    * 
    * @param pMaterialAmbient
    *           The material ambient property.
    */
   public void setMaterialAmbient(double pMaterialAmbient) {
      materialAmbient = pMaterialAmbient;
   }

   /**
    * This method gets the material amount of specular reflection property.
    * 
    * @return materialSpecular The material amount of specular reflection
    *         property.
    */
   public double getMaterialSpecular() {
      return materialSpecular;
   }

   /**
    * This method sets the material amount of specular reflection property.
    * 
    * @param pMaterialSpecular
    *           The material amount of specular reflection property.
    */
   public void setMaterialSpecular(double pMaterialSpecular) {
      materialSpecular = pMaterialSpecular;
   }

   /**
    * This method gets the material amount of diffuse reflection property.
    * 
    * @return materialDiffuse The material amount of diffuse reflection
    *         property.
    */
   public double getMaterialDiffuse() {
      return materialDiffuse;
   }

   /**
    * This method sets the material amount of diffuse reflection property.
    * 
    * @param pMaterialDiffuse
    *           The material amount of diffuse reflection property.
    */
   public void setMaterialDiffuse(double pMaterialDiffuse) {
      materialDiffuse = pMaterialDiffuse;
   }

   /**
    * This method gets the material specular exponent property.
    * 
    * @return materialSpecularExponent The material specular exponent property.
    */
   public double getMaterialSpecularExponent() {
      return materialSpecularExponent;
   }

   /**
    * This method sets the material specular exponent property.
    * 
    * @param value
    *           The material specular exponent property.
    */
   public void setMaterialSpecularExponent(double value) {
      materialSpecularExponent = value;
   }

   /**
    * This method gets the material specular color property.
    * 
    * @return specularColor The material specular color property.
    */
   public Color getSpecularColor() {
      return specularColor;
   }

   /**
    * This method sets the material specular color property.
    * 
    * @param value
    *           The material specular color property.
    */
   public void setSpecularColor(Color value) {
      specularColor = value;
   }

   /**
    * Gets the array of booleans which matches the cells of the cell set.
    * 
    * @return selectedCells The boolean array matching the cells in the cell set.
    *
    */
   public ArrayBoolean getSelectedCells() {
      return this.selectedCells;
   }

   /**
    * Sets an array of boolean, which matches the cells of the cell set.
    * 
    * @param pSelectedCells
    *           The array matching the cells in the cell set.
    */
   public void setSelectedCells(ArrayBoolean pSelectedCells) {
      // Kept by reference, not copied. It should hold one entry per cell of the cell set, and null
      // is accepted.
      selectedCells = pSelectedCells;
   }

   /**
    * Uses highlight color if selected to be highlighted.
    * 
    * @return useHighlightColor
    */
   public boolean getUseHighlightColor() {
      return this.useHighlightColor;
   }

   /**
    * Sets whether or not to use another color for highlighting selected cells.
    * 
    * @param bUseHighlightColor
    *           Boolean value of whether or not to use highlight color.
    */
   public void setUseHighlightColor(boolean bUseHighlightColor) {
      // This flag and highlightEntireCellSet are stored independently. Setting one does not change
      // the other or the selection array.
      this.useHighlightColor = bUseHighlightColor;
   }

   /**
    * Should the entire cell set be highlighted.
    * 
    * @return bHighlightCellSet.
    */
   public boolean getHighlightEntireCellSet() {
      return this.highlightEntireCellSet;
   }

   /**
    * Sets whether or not to highlight the entire cell set or part of it.
    * 
    * @param bHighlightEntireCellSet
    *           Whether the entire cell set is highlighted.
    */
   public void setHighlightEntireCellSet(boolean bHighlightEntireCellSet) {
      this.highlightEntireCellSet = bHighlightEntireCellSet;
   }
}
