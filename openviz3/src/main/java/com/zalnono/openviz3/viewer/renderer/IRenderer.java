package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.FogStyleEnum;
import com.zalnono.openviz3.fw.GlyphAxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.text.BaseTextDirectionEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.HighlightModeEnum;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.LightTypeEnum;
import com.zalnono.openviz3.viewer.LineSmoothingEnum;
import com.zalnono.openviz3.viewer.PickDepthEnum;

import java.awt.Color;

/**
 * IRenderer abstracts the operations a renderer performs while a scene is traversed.
 */
public interface IRenderer
{
    /**
     * Set the current point color.
     *
     * @param pointColor desired point color to set
     */
    void setPointColor ( Color pointColor );

    /**
     * Set the current line color.
     *
     * @param lineColor desired line color to set
     */
    void setLineColor ( Color lineColor );

    /**
     * Set the current surface color.
     *
     * @param surfaceColor desired surface color to set
     */
    void setSurfaceColor ( Color surfaceColor );

    /**
     * Set the highlight color.
     *
     * @param highlightColor desired color to set
     */
    void setHighlightColor ( Color highlightColor );

    /**
     * Set the highlight point color.
     *
     * @param highlightColor desired color to set
     */
    void setHighlightPointColor ( Color highlightColor );

    /**
     * Set the highlight line color.
     *
     * @param highlightLineColor desired color to set
     */

    void setHighlightLineColor ( Color highlightLineColor );

    /**
     * Set the highlight surface color.
     *
     * @param highlightSurfaceColor desired color to set
     */

    void setHighlightSurfaceColor ( Color highlightSurfaceColor );

    /**
     * Set the highlight text color.
     *
     * @param highlightTextColor desired color to set
     */
    void setHighlightTextColor ( Color highlightTextColor );

    /**
     * Provide the renderer with the data map for the specified tag.
     *
     * @param tag      the tag indicating what type of data the dataMap data is to be used for
     * @param dataMap  the data map source
     */
    void setDataMap ( DataTagEnum tag,
                      IDataMapSource dataMap );

    /**
     * Set the line pattern index.
     *
     * @param index the index of the line pattern
     */
    void setLinePatternIndex ( int index );

    /**
     * Set the line width to the specified value.
     *
     * @param lineWidth desired line width
     */
    void setLineWidth ( double lineWidth );

    /**
     * Set the point size to the specified value.
     *
     * @param pointSize desired point size
     */
    void setPointSize ( double pointSize );

    /**
     * Push the specified matrix on the transformation stack
     *
     * @param matrix the matrix to push on the stack
     */
    void pushMatrix ( Matrix4x4 matrix );

    /**
     * Pop the matrix on the top of the transformation stack.
     */
    void popMatrix ( );

    /**
     * Set the font family for subsequent text calls.
     *
     * @param fontFamily The desired font family to set
     */

    void setFontFamily ( String fontFamily );

    /**
     * Set the font size for subsequent text calls.
     *
     * @param fontSize The desired font size
     */
    void setFontSize ( double fontSize );

    /**
     * Set the font style for subsequent text calls.
     *
     * @param fontStyle The desired font style to set
     */
    void setFontStyle ( FontStyleEnum fontStyle );

    /**
     * Set the font weight for subsequent text calls.
     *
     * @param fontWeight The desired font weight to set
     */
    void setFontWeight ( FontWeightEnum fontWeight );

    /**
     * Set the text mode for subsequent text calls.
     *
     * @param textMode the desired text mode to set
     */
    void setTextMode ( TextModeEnum textMode );
    /**
     * Set the billboard text size mode for subsequent text calls.
     *
     * @param textSizeMode the desired text size mode to set
     */
    void  setBillboardTextSizeMode ( BillboardTextSizeModeEnum textSizeMode);
    /**
     * Set the scale for text.
     *
     * @param textScale desired text scale value to set
     */
    void setTextScale ( double textScale );

    /**
     * Set the text color to the specified value.
     *
     * @param color desired text color to set
     */
    void setTextColor ( Color color );

    /**
     * Set the vertical text alignment for subsequent text calls.
     *
     * @param textVerticalAlignment - desired text vertical alignment to set
     */
    void setTextVerticalAlignment ( TextVerticalAlignmentEnum textVerticalAlignment );

    /**
     * Set the horizontal text alignment for subsequent text calls.
     *
     * @param textHorizontalAlignment - desired text horizontal alignment to set
     */
    void setTextHorizontalAlignment ( TextHorizontalAlignmentEnum textHorizontalAlignment );

    /**
     * Set the text justification for subsequent text calls.
     *
     * @param justification the desired justification value to set
     */
    void setTextJustification ( TextJustificationEnum justification );

    /**
     * Set the text rotation value for subsequent text calls.
     *
     * @param textRotation desired value to set
     */
    void setTextRotation ( double textRotation );

    /**
     * Set the text up vector for subsequent text calls. Together with the text baseline vector
     * (set with setTextBaselineVector) it indicates how the text should be rotated.
     *
     * @param textUpVector the desired text up vector to set
     */
    void setTextUpVector ( PointFloat3 textUpVector );

    /**
     * Set the text baseline vector for subsequent text calls. Together with the text up vector
     * it indicates how the text should be rotated.
     *
     * @param textBaselineVector the desired text baseline vector to set
     */
    void setTextBaselineVector ( PointFloat3 textBaselineVector );

    /**
     * Signals to the renderer that the start of a new scene root is to take place
     */
    TraverserResultEnum startSceneRoot ( GroupSceneNode scene,
                                         RenderModeEnum renderMode,
                                         ISelectionList selectionList );

    /**
     * Signals to the renderer that the end of a scene root is to take place
     */
    void finishSceneRoot ( GroupSceneNode scene, ISelectionList selectionList );

    /**
     * Set the glyph field.
     *
     * @param glyphField  the glyph field
     */
    void setGlyph ( IField glyphField );

    /**
     * Set the glyph field used for highlighting.
     *
     * @param glyphField  the glyph field
     */
    void setHighlightGlyph ( IField glyphField );

    /**
     * Set the glyph field that is substituted when a null glyph is encountered.
     *
     * @param nullGlyph  the null glyph field
     */
    void setNullGlyph ( IField nullGlyph );

    /**
     * Set the glyph scale factor for the current object.
     *
     * @param glyphScale the glyph scale value
     */
    void setGlyphScale ( double glyphScale );

    /**
     * Set the glyph size for the current object.
     *
     * @param glyphSize the glyph size value to be set
     */
    void setGlyphSize ( PointFloat3 glyphSize );

    /**
     * Set how the glyph size is interpreted.
     *
     * @param glyphSizeUnits UnitsEnum enum value
     */
    void setGlyphSizeUnits ( UnitsEnum glyphSizeUnits );

    /**
     * Set the primary glyph axis for the current object.
     *
     * @param primaryOrientationAxis GlyphAxisEnum enum value
     */
    void setGlyphPrimaryAxis ( GlyphAxisEnum primaryOrientationAxis );

    /**
     * Set the secondary glyph axis for the current object.
     *
     * @param secondaryOrientationAxis GlyphAxisEnum enum
     */
    void setGlyphSecondaryAxis ( GlyphAxisEnum secondaryOrientationAxis );

    /**
     * Start a new viewport for drawing
     */
    TraverserResultEnum startViewport ( IViewport view,
                                        Viewport viewport,
                                        DrawPassEnum drawPass );

    /**
     * Complete the viewport drawing
     */
    DrawPassEnum finishViewport ( GroupSceneNode view );

    /**
     * Start the rendering of all the children of a fresco.
     */
    TraverserResultEnum startFresco ( GroupSceneNode fresco );

    /**
     * Complete the fresco drawing
     */
    void finishFresco ( GroupSceneNode fresco );

    /**
     * Start the rendering of all the children of a billboard.
     */
    TraverserResultEnum startBillboard ( GroupSceneNode billboard );

    /**
     * Complete the billboard drawing
     */
    void finishBillboard ( GroupSceneNode node );

    /**
     * Start a new shadow box
     */
    TraverserResultEnum startShadowBox ( GroupSceneNode shadowBox );

    /**
     * Complete the shadow box drawing
     */
    void finishShadowBox ( GroupSceneNode shadowBox );

    /**
     * Start a new group
     */
    TraverserResultEnum startGroup ( GroupSceneNode group );

    /**
     * Complete the group drawing
     */
    void finishGroup ( GroupSceneNode group );

    /**
     * Measure the extents of the given text.
     *
     * @param string         String to be measured
     * @param screenAlign    whether to return the data in screen aligned coordinates
     * @param lowerLeft      lower left in final coordinate system
     * @param upperRight     upper right in final coordinate system
     *
     * @return the text extents
     */
    ArrayPointFloat3 getTextExtents ( String string,
                                      boolean screenAlign,
                                      PointFloat3 lowerLeft,
                                      PointFloat3 upperRight );

    /**
     * Measure the extents of the given texts.
     *
     * @param strings        Strings to be measured
     * @param screenAlign    whether to return the data in screen aligned coordinates
     * @param lowerLefts     lower lefts in final coordinate system
     * @param upperRights    upper rights in final coordinate system
     *
     * @return the text extents
     */
    ArrayPointFloat3 getTextExtents ( ArrayString strings,
                                      boolean screenAlign,
                                      ArrayPointFloat3 lowerLefts,
                                      ArrayPointFloat3 upperRights );

    /**
     * Measure the extents of the given billboard text.
     *
     * @param string         String to be measured
     * @param screenAlign    whether to return the data in screen aligned coordinates
     * @param lowerLeft      lower left in final coordinate system
     * @param upperRight     upper right in final coordinate system
     *
     * @return the billboard text extents
     */
    BillboardTextExtentsResult getBillBoardTextExtents ( String string,
                                                         boolean screenAlign,
                                                         PointFloat3 lowerLeft,
                                                         PointFloat3 upperRight );

    /**
     * Save the current font attributes on the stack
     */
    void saveFontAttributes ( );

    /**
     * Restore the font attributes to the most recent version from the stack
     */
    void restoreFontAttributes ( );

    /**
     * Prepare the renderer and draw a geometry scene node.
     */
    void drawGeometrySceneNode ( GeometrySceneNode geometrySceneNode );

    /**
     * Prepare the renderer and pick a geometry scene node.
     */
    void pickGeometrySceneNode ( GeometrySceneNode geometrySceneNode );

    /**
     * Set the rectangle for picking.
     *
     * @param xMin Min X value of picking rectangle
     * @param xMax Max X value of picking rectangle
     * @param yMin Min Y value of picking rectangle
     * @param yMax Max Y value of picking rectangle
     */
    void setPickRectangle ( int xMin, int xMax, int yMin, int yMax );

    /**
     * Set the point for picking.
     *
     * @param xScreen X screen coordinate
     * @param yScreen Y screen coordinate
     */
    void setPickRay ( int xScreen, int yScreen );

    /**
     * @return the Component the Renderer is based on
     */
    Object getComponent ( );


    /**
     * Sets the camera that the renderer should use for rendering
     *
     * @param camera desired camera to set
     */
    void setCamera ( IReadOnlyCamera camera );

    /**
     * @return the camera to use for rendering action
     */
    IReadOnlyCamera getCamera ( );

    /**
     * Sets the window to use for rendering
     *
     * @param window desired window to set
     */
    void setWindow ( Viewport window );

    /**
     * @return the window to use for rendering
     */
    Viewport getWindow ( );

    /**
     * Returns the screen resolution
     *
     * @return the resolution of the display
     */
    float getScreenResolution ( );

    /**
     * Returns the viewport to use for rendering
     *
     * @return the viewport to use for rendering
     */
    Viewport getViewport ( );

    /**
     * Set the texture map to use for surface texture.
     *
     * @param texture the texture to set
     */
    void setTextureMap ( IField texture );

    /**
     * Set whether lighting is performed on the surface.
     *
     * @param surfaceLighting whether or not lighting should be performed on the surface
     */
    void setSurfaceLighting ( boolean surfaceLighting );

    /**
     * Set how normals are generated.
     *
     * @param generateNormals the normal generation setting
     */
    void setGenerateNormals ( GenerateNormalsEnum generateNormals );

    /**
     * Set which faces are culled.
     *
     * @param cullFace the face culling setting
     */
    void setCullFace ( CullFaceEnum cullFace );

    /**
     * Set the pick depth.
     *
     * @param pickDepth whether all hit records or just the nearest hit record should be selected
     */
    void setPickDepth ( PickDepthEnum pickDepth );

    /**
     * Set the highlight mode.
     *
     * @param highlightMode the enum describing the highlight mode
     */
    void setHighlightMode ( HighlightModeEnum highlightMode );

    /**
     * Set whether scene nodes are pickable or not
     *
     * @param pickable true to pick nodes, false otherwise
     */
    void setPickableSceneNode ( boolean pickable );
    /**
     * Set the material ambient value.
     *
     * @param ambient the ambient value to set
     */
    void setMaterialAmbient ( double ambient );


    /**
     * Set the material diffuse value.
     *
     * @param diffuse the diffuse value to set
     */
    void setMaterialDiffuse ( double diffuse );


    /**
     * Set the material specular value.
     *
     * @param specular the specular value to set
     */
    void setMaterialSpecular ( double specular );


    /**
     * Set the material roughness value.
     *
     * @param roughness the roughness value to set
     */
    void setMaterialRoughness ( double roughness );

    /**
     * Set the surface stipple index.
     *
     * @param surfaceStippleIndex the index of a stipple pattern
     */
    void setSurfaceStippleIndex ( int surfaceStippleIndex );

    /**
     * Set the surface opacity.
     *
     * @param surfaceOpacity overall opacity of the surface
     */
    void setSurfaceOpacity ( double surfaceOpacity );

    /**
     * Set the specular color.
     *
     * @param specular the specular color
     */
    void setSpecularColor ( Color specular );

    /**
     * Sets a light source's attributes.
     *
     * @param lightSlot index of the light
     * @param lightType the type of light source
     * @param lightColor The color of the light
     * @param lightSource The light source location
     * @param lightAim the direction the light is pointing
     * @param spotExponent for spot lights, light intensity concentration
     */
    void setLight ( int lightSlot, LightTypeEnum lightType, Color lightColor, PointFloat3 lightSource,
                    PointFloat3 lightAim, double spotExponent );

    /**
     * Sets the line smoothing.
     *
     * @param lineSmooth the line smoothing setting
     */
    void setLineSmoothing ( LineSmoothingEnum lineSmooth );

    /**
     * Sets the Background color to use.
     *
     * @param background The color to set the background to
     */

    void setBackgroundColor ( Color background );

    /**
     * Starts multipass rendering.
     *
     * @return the number of passes to render the image
     */

    int multiPassInit ( );

    /**
     * Returns the number of passes required for multipass rendering.
     */
    int multiPassNumPasses ( );

    /**
     * Gets the current multipass number.
     *
     * @return the current pass
     */

    int multiPassCurrentPass ( );

    /**
     * Disables multipass and resets the multipass state.
     */
    void multiPassDisable ( );

    /**
     * Sets whether text orientation is flipped automatically.
     *
     * @param textAutoFlip definition of text auto flip.
     */
    void setTextAutoFlip ( boolean textAutoFlip );

    /**
     * Sets the image map area.
     *
     * @param imageMapArea area of the image map
     */
    void setImageMapArea ( String imageMapArea );

    /**
     * Pushes an SVG format string.
     *
     * @param svgFormat format for SVG entities.
     */
    void pushSVGFormat ( String svgFormat );

    /**
     * Pops the current SVG format.
     */
    void popSVGFormat ( );

    /**
     * Enables or disables fog.
     *
     * @param enabled Fog enable/disable.
     */
    void setFogEnable ( boolean enabled );

    /**
     * Specifies whether the current object is excluded from clipping.
     *
     * @param excludeFromClipping true if the object is to be excluded from clipping
     *                            false otherwise
     */
    void setExcludeFromClipping ( boolean excludeFromClipping );

    /**
     * Specifies whether the current object is excluded from image map.
     *
     * @param excludeFromImageMap true if the object is to be excluded from imageMap
     *                            false otherwise
     */
    void setExcludeFromImageMap ( boolean excludeFromImageMap );

    /**
     * Specifies whether the current object's surfaces are excluded from image map.
     *
     * @param surfaceExcludeFromImageMap true if the object's surfaces are to be excluded from imageMap
     *                                   false otherwise
     */
    void setExcludeSurfacesFromImageMap ( boolean surfaceExcludeFromImageMap );

    /**
     * Specifies whether the current object's lines are excluded from image map.
     *
     * @param lineExcludeFromImageMap true if the object's lines are to be excluded from imageMap
     *                                false otherwise
     */
    void setExcludeLinesFromImageMap ( boolean lineExcludeFromImageMap );

    /**
     * Specifies whether the current object's points are excluded from image map.
     *
     * @param pointExcludedFromImageMap true if the object's points are to be excluded from imageMap
     *                                  false otherwise
     */
    void setExcludePointsFromImageMap ( boolean pointExcludedFromImageMap );

    /**
     * Specifies whether the current object's text are excluded from image map.
     *
     * @param textExcludeFromImageMap true if the object's text are to be excluded from imageMap
     *                                false otherwise
     */
    void setExcludeTextFromImageMap ( boolean textExcludeFromImageMap );

    /**
     * Specifies whether the current object's glyphs are excluded from image map.
     *
     * @param glyphExcludeFromImageMap true if the object's glyphs are to be excluded from imageMap
     *                                 false otherwise
     */
    void setExcludeGlyphsFromImageMap ( boolean glyphExcludeFromImageMap );

    /**
     * Sets the depth cueing for the current object.
     */
    void setDepthCue ( FogStyleEnum fogStyle, double fogStart, double fogEnd, double fogDensity );

    /**
     * Sets the text anti-aliasing mode.
     *
     * @param textAntialiasingMode desired text anti-aliasing mode
     */
    void setTextAntialiasingMode ( TextAntialiasingModeEnum textAntialiasingMode );

    /**
     * Starts clipping to the passed in viewport.
     *
     * @param view the view to clip to
     */
    void startViewportClipping ( IViewport view );

    /**
     * Finishes clipping to the passed in viewport.
     *
     * @param view the view clipped to
     */
    void finishViewportClipping ( IViewport view );

    /**
     * Sets the stipple color.
     *
     * @param stippleColor desired color to set
     */
    void setStippleColor ( Color stippleColor );

    /**
     * Sets whether the stipple background is shown.
     *
     * @param showStippleBackground desired value to set
     */
    void setShowStippleBackground ( boolean showStippleBackground );

    /**
     * Sets whether to show drop shadows.
     *
     * @param dropShadowVisible    true if drop shadows are to be visible
     *                             false otherwise
     */
    void setDropShadowVisible ( boolean dropShadowVisible );

    /**
     * Sets the drop shadow color.
     *
     * @param dropShadowColor desired color to set
     */
    void setDropShadowColor ( Color dropShadowColor );

    /**
     * Sets the drop shadow opacity.
     *
     * @param dropShadowOpacity desired opacity to set
     */
    void setDropShadowOpacity ( double dropShadowOpacity );

    /**
     * Sets the drop shadow offset.
     *
     * @param dropShadowOffset desired offset to set
     */
    void setDropShadowOffset ( PointFloat2 dropShadowOffset );

    /**
     * Sets the drop shadow scale.
     */
    void setDropShadowScale ( double dropShadowScale );

    /**
     * Gets whether to show drop shadows.
     *
     * @return true if the drop shadows will be visible; false otherwise
     */
    boolean getDropShadowVisible ( );

    /**
     * Gets the drop shadow opacity.
     *
     * @return  the drop shadow opacity
     */
    double getDropShadowOpacity ( );

    /**
     * Gets the drop shadow scale.
     *
     * @return  the drop shadow scale
     */
    double getDropShadowScale ( );

    /**
     * Gets the drop shadow offset.
     *
     * @return the drop shadow offset
     */
    PointFloat2 getDropShadowOffset ( );

    /**
     * Checks whether the current scene has drop shadows.
     *
     * @return true if the scene has drop shadows; false otherwise
     */
    boolean sceneHasDropShadows ( );

    /**
     * Pushes whether drop shadows are drawn first.
     */
    void pushDrawDropShadowsFirst ( boolean drawDropShadowsFirst );

    /**
     * Pops whether drop shadows are drawn first.
     */
    void popDrawDropShadowsFirst ( );

    /**
     * Pushes the drop shadow near and far planes on the stack.
     *
     * @param dropShadowNear the new value of DropShadowNear
     * @param dropShadowFar the new value of DropShadowFar
     */
    void pushDropShadowPlane ( float dropShadowNear, float dropShadowFar );

    /**
     * Pops the drop shadow planes.
     */
    void popDropShadowsPlane ( );

    /**
     * Initializes the properties that are used for drawing/picking drop shadows
     *
     * @param ignoreGlobalDropShadows whether global drop shadows are ignored
     */
    void initDropShadowProperties ( boolean ignoreGlobalDropShadows );

    /**
     * Generates and returns the drop shadow point for the passed in point.
     *
     * @param nextPoint the point to generate a new point for
     *
     * @return the new point
     */
    PointFloat3 generateDropShadowCoordinate ( PointFloat3 nextPoint );

    /**
     * Sets whether lines are precisely super sampled.
     *
     * @param preciseLineSuppersample true if should supersample lines
     *                                false otherwise
     */
    void setPreciseSuperSampledLines ( boolean preciseLineSuppersample );

    /**
     * Converts a value in the given units to workbox units at the given location.
     *
     * @param objLoc point in workbox coordinates to convert units for
     * @param val value to convert
     * @param units units of the value
     *
     * @return the converted value
     */
    double convertToWorkboxUnits ( PointFloat3 objLoc, double val, UnitsEnum units );

    /**
     * Measure the glyphs of the given node.
     *
     * @param node the Geometry Scene Node
     * @param toPixelMatrix the matrix to transform the glyph point.
     */
    ArrayPointFloat3 measureGlyphs ( GeometrySceneNode node, Matrix4x4 toPixelMatrix );

    /**
     * Return the Viewport type.
     */
    ViewportTypeEnum getViewportType ( );

    /**
     * Set the line opacity.
     *
     * @param lineOpacity the overall opacity of the line
     */
    void setLineOpacity ( double lineOpacity );

    /**
     * Sets the Base Direction for the current text object.
     *
     * @param baseTextDirection the new base text direction
     */
    void setBaseTextDirection ( BaseTextDirectionEnum baseTextDirection );

    /**
     * Returns the number of clip planes.
     *
     * @return number of clip planes
     */
    int getNumClipPlanes ( );

    /**
     * Gets the coefficients of the given clip plane.
     *
     * @param index of the clip plane to get
     */
    PointFloat4 getClipPlaneCoeffs ( int index );


    /**
     * Sets whether or not the text should be underlined.
     */
    void setTextUnderlined ( boolean underline );

    /**
     * Sets whether or not the text should be struck through.
     */
    void setTextStrikeThrough ( boolean strikeThrough );

    /**
     * Returns the current render mode state
     */
    RenderModeEnum getRenderMode ( );
}
