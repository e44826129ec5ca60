package com.zalnono.openviz3.fw.base;

/**
 * Interface for an scene node with attributes interface.
 * 
 * @note Derived From: NONE
 */
public interface IAttributeSceneNode extends ISceneNode, IAttributeContainer
{
   /** Returns the attributes used for the Points primitive type for drawing. * */
   IPointAttributes getPointAttributes();

   /** Returns the attributes used for the Lines primitive type for drawing. * */
   ILineAttributes getLineAttributes();

   /** Returns the attributes used for the Surfaces primitive type for drawing. * */
   ISurfaceAttributes getSurfaceAttributes();

   /** Returns the attributes used for the 3D Material primitive type for drawing. * */
   IMaterialAttributes getMaterialAttributes();

   /** Returns the attributes used for the Glyphs primitive type for drawing. * */
   IGlyphAttributes210 getGlyphAttributes();

   /** Returns the attributes used for the Text primitive type for drawing. * */
   ITextAttributes getTextAttributes();

   /** Returns the general attributes for an IAttributeSceneNode. * */
   ISceneNodeAttributes getSceneNodeAttributes();

   /** Returns the attributes used by chart components * */
   IChartAttributes getChartAttributes();

   /** Returns the attributes used for the drop shadow. * */
   IDropShadowAttributes getDropShadowAttributes();
}
