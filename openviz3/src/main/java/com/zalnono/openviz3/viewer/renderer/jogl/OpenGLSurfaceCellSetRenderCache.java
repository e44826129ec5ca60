/*
 * Draws one surface cell set as OpenGL triangles whose vertices, and normally their normals, are
 * already transformed. setColors records whether any color is partly transparent, and
 * applyNormalTransform rewrites normals in place with the inverse transpose of the modelview
 * matrix. paintSortedTriangle then sets blending, lighting, culling, polygon offset, texture and
 * color state. It emits every vertex triple as one triangle, optionally redraws the same triangles
 * with a stipple pattern, and undoes the state it changed. The renderer's matrices are set to
 * identity for the draw and restored at the end, so the input must already be in transformed
 * space.
 */
package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.ArrayBoolean;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.ColorModeEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;
import com.zalnono.openviz3.viewer.renderer.SurfaceCellSetRenderCache;

import java.awt.Color;

/**
 * Maps a SurfaceCellSetRenderCache into whatever primitives OpenGL
 * knows about.
 */
public abstract class OpenGLSurfaceCellSetRenderCache extends SurfaceCellSetRenderCache
{
    /**
     * Recomputed by setColors only while _supportsTransparentColors is true; otherwise it keeps
     * whatever value it last had.
     */
    protected boolean _hasTransparentColors = false;
    /**
     * Gates the alpha scan in setColors; it starts false, so the scan is skipped unless it is set
     * to true.
     */
    protected boolean _supportsTransparentColors = false;
    
    public OpenGLSurfaceCellSetRenderCache(IRenderer renderer, 
                           int        cellSetId, 
                           boolean    renderFaces)
    {
        super(renderer, cellSetId, renderFaces);
    }
    
    /**
     * Stores the colors through the base class, then scans _colorsArray and stops at the first
     * non-null color whose alpha is below 255. For example, alphas 255, 128, 255 set the flag at
     * index 1 and never read index 2.
     */
    public void setColors(ArrayColor colors,
            RenderDataSourceEnum source,
            RenderDataSourceEnum secondary,
            IDataMapSource dataMap)
    {
      super.setColors(colors,source,secondary,dataMap);
      if (_supportsTransparentColors) {
        // Cleared before the scan so that a transparent array set earlier does not leave the flag
        // true for a fully opaque one.
        _hasTransparentColors = false; 
        // iterate over colors, set _hasTransparentColors if there are any.
        if (_colorsArray != null) {
          int nVert = _colorsArray.getNumValues();
          for (int i=0; i<nVert; i++) {
            Color color = _colorsArray.getValue(i);
            if (color != null && color.getAlpha()<255) {
              _hasTransparentColors = true;
              break;  // for loop
            }
          }
        }
      }
    }
    
    /*
      Transforms the passed normals in place by the inverse transpose of the
      modelview matrix and normalizes them. If the matrix cannot be inverted,
      the identity matrix is used instead.
    */
    protected void applyNormalTransform(RenderState renderState, ArrayPointFloat3 normalsTransformed)
    {
        if (normalsTransformed == null) return;

        int nNorm = normalsTransformed.getNumValues();
          
        // invert the modelview matrix and transpose it
        Matrix4x4 mat = new Matrix4x4(renderState._mModelView);
        // The inverse transpose keeps normals perpendicular to the surface under non-uniform
        // scale. With scale (2,1,1), the tangent (1,-1,0) becomes (2,-1,0). The normal (1,1,0)
        // mapped by the plain matrix gives (2,1,0), whose dot product with the tangent is 3; the
        // inverse transpose gives (0.5,1,0), whose dot product is 0.
        try
        {
            mat.invert();
            mat.transpose();
        } catch (Error e)
        {
        	mat = new Matrix4x4();
        }

        for (int i=0; i<nNorm; i++) 
        {
            PointFloat3 normalTransformed = new PointFloat3();
            // The transformed result is normalized before it is stored, because the inverse
            // transpose generally changes the vector's length.
            mat.transform(normalsTransformed.getValue(i), normalTransformed);
            // ensure the normal is normalized before setting
            normalsTransformed.setValue(i, normalTransformed.normalize());
        }
    }

    /*
     * paint the triangles
     * Note that the vertices have already been transformed.
     * Every three consecutive vertices form one triangle.
     */
    public void
    paintSortedTriangle(final int cellIndex,
            ArrayPointFloat3 verticesTransformed,
			RenderDataSourceEnum colorSource,
			ArrayColor colors,
			RenderDataSourceEnum normalSource, 
			ArrayPointFloat3 normalsTransformed,
    		ArrayPointFloat3 texCoords,
            OpenGLSurfaceAttribute surfAttr) {
    	// The cast requires this cache to belong to an OpenGLRenderer; any other IRenderer fails
    	// here with ClassCastException.
    	OpenGLRenderer renderer = (OpenGLRenderer) _renderer;
    	OpenGLInterface gl = renderer.getOpenGLInterface();

    	int stipple = surfAttr.getStippleIndex();
    	// A stipple index of 0 or less means no stipple. isStippleLayer selects two passes: a
    	// solid background first, then the stipple pattern drawn over it in the stipple color.
    	boolean isStipple = (stipple > 0);
    	boolean isStippleLayer = isStipple && surfAttr.getShowStippleBackground();

    	// Bind the texture map if there is one
    	if (_texMap != null)
    		_texMap.execute(null);

    	// The vertices are already transformed, so identity matrices stop GL from transforming
    	// them a second time; restoreMatrices at the end undoes this.
    	renderer.setMatricesToIdentity();
    	boolean doAlpha = false;
    	float opacity = surfAttr.getOpacity();
    	// Blending is turned on only for opacity in [0, 1). An opacity of 0.5 blends, while 1.0 or
    	// a negative value draws opaque. doAlpha records this so that only this call's blending is
    	// disabled at the end.
    	if (opacity < 1.0f && opacity >= 0.0f) {
    		doAlpha = true;
    		gl.enable(javax.media.opengl.GL2.GL_BLEND);
    	}

    	//****************************************************************
    	//****************** NOTE: normals are pre-transformed ******************
    	//****************************************************************

    	boolean doLighting = surfAttr.isDoLighting();
    	// without normals any lighting would look wrong - everything would be 1 color.
    	if (doLighting && normalSource == RenderDataSourceEnum.NONE)
    		doLighting = false;

    	double ambientColor = surfAttr.getMaterialAmbient();
    	double diffuseColor = surfAttr.getMaterialDiffuse();

    	// The returned flag is handed back to unapplySurfaceMaterial at the end, so the material
    	// is undone the same way it was applied.
    	boolean materialSet =
    			renderer.applySurfaceMaterial(doLighting, isStippleLayer, 
    					ambientColor,
    					surfAttr.getMaterialSpecular(), 
    					diffuseColor, 
    					surfAttr.getMaterialSpecularExponent(),
    					surfAttr.getSpecularColor(),
    					stipple);

    	// Color material makes the later gl.color calls drive the ambient and diffuse material, so
    	// per-cell and per-node colors still show under lighting.
    	if (doLighting) {
    		gl.enable(javax.media.opengl.GL2.GL_COLOR_MATERIAL);
    		gl.colorMaterial(javax.media.opengl.GL.GL_FRONT_AND_BACK, javax.media.opengl.GL2.GL_AMBIENT_AND_DIFFUSE );
    	}

    	// Cull Face
    	if (surfAttr.getCullFace() != CullFaceEnum.NONE) { 
    		gl.enable(javax.media.opengl.GL.GL_CULL_FACE);
    		if (surfAttr.getCullFace() == CullFaceEnum.BACK) {
    			gl.cullFace(javax.media.opengl.GL.GL_BACK);
    		} else {
    			gl.cullFace(javax.media.opengl.GL.GL_FRONT);
    		}
    	}

    	// enable polygon offset fill
    	gl.enable(javax.media.opengl.GL2GL3.GL_POLYGON_OFFSET_FILL);
    	// The offset pushes filled triangles slightly back in depth, so that lines drawn at the
    	// same depth pass the depth test in front of them.
    	gl.polygonOffset(1, 1);

    	// A texture is used only when both a texture map and coordinates exist; otherwise the
    	// surface is colored.
    	boolean drawTexture = _texMap != null && texCoords != null;

    	//****************************************************************
    	//********************** END MATERIALS SECTION ***********************
    	//****************************************************************

    	//****************************************************************
    	//************************* PREP COLORS  *****************************
    	//****************************************************************
    	// Uniform colors are set here; per-cell and per-node colors are set while painting.

    	if (!drawTexture) {
    		// With no color source, the color is chosen by precedence: drop shadow first, then
    		// stipple without a background, then the plain surface color.
    		Color shadowColor = Color.black;
    		Color stippleColor = Color.black;
    		if (colorSource == RenderDataSourceEnum.NONE) {
    			if(_isDropShadow) {
    				shadowColor = surfAttr.getDropShadowColor();
    				renderer.setUnlitColor(shadowColor, opacity);
    				renderer.setLitColor(shadowColor, opacity);
    			} else if (isStipple && !isStippleLayer) {
    				stippleColor = surfAttr.getStippleColor();
    				renderer.setUnlitColor(stippleColor, opacity);
    				renderer.setLitColor(stippleColor, opacity);
    			} else {
    				// normal surface paint - no shadow or stipple
    				Color color = surfAttr.getColor();
    				renderer.setUnlitColor(color, opacity);
    				renderer.setLitColor(color, opacity);
    			}
    		} else if (colorSource == RenderDataSourceEnum.CELL_SET) {
    			// One color for the whole set, read at _cellSetIndex, so _colorsArray must be
    			// non-null on this path.
    			Color cellSetColor = _colorsArray.getValue(_cellSetIndex);
    			renderer.setUnlitColor(cellSetColor, opacity);
    			renderer.setLitColor(cellSetColor, opacity);

    		}
    	}

    	Color white = Color.white;

    	// White is used because the texture environment is set to modulate, which multiplies each
    	// texel by the current color; white leaves the texture unchanged.
    	if (drawTexture) {
    		gl.enable(javax.media.opengl.GL.GL_TEXTURE_2D);
    		renderer.setUnlitColor(white);
    		renderer.setLitColor(white);
    	}

    	//****************************************************************
    	//*******************  PREP HIGHLIGHT COLORS *********************
    	//****************************************************************

    	boolean useHighlightColor = surfAttr.getUseHighlightColor();
    	// The whole set counts as picked, or, failing that, only the cell at cellIndex in the
    	// selection array; a null selection array counts as not picked.
    	boolean isCellSetPicked = surfAttr.getHighlightEntireCellSet();
    	if (useHighlightColor && !isCellSetPicked) {
    		// otherwise check whether this cell is selected
    		ArrayBoolean selectedCells = surfAttr.getSelectedCells();
    		isCellSetPicked = selectedCells == null ? false : selectedCells.getValue(cellIndex);
    	}

    	// Setting colorSource to NONE stops the per-cell and per-node gl.color calls in the loop
    	// from overwriting the highlight color, and it also lets flat shading apply.
    	if (useHighlightColor && isCellSetPicked) {
    		// use the highlight color for both lit and unlit color
    		colorSource = RenderDataSourceEnum.NONE;
    		Color highlightColor = surfAttr.getHighlightSurfaceColor() == null ? 
    				surfAttr.getHighlightColor() : surfAttr.getHighlightSurfaceColor();
    		renderer.setUnlitColor(highlightColor, opacity);
    		renderer.setLitColor(highlightColor, opacity);
    	}

    	//****************************************************************
    	//************************** END PREP COLORS *****************************
    	//****************************************************************

    	//****************************************************************
    	//**************************   BEGIN CELL PAINT  **************************
    	//****************************************************************

    	// Flat shading unless colors or normals are per node.
    	if (colorSource != RenderDataSourceEnum.NODE && normalSource != RenderDataSourceEnum.NODE)
    		gl.shadeModel(javax.media.opengl.GL2.GL_FLAT);

    	// A fixed offset of 0 into each triple, so surfIndex is simply 3*ii.
    	final int k=0;

    	Color clr, clrK = null;
    	Color clrN1 = null;
    	Color clrN2 = null;
    	int surfIndex;
    	PointFloat3
    	ptK;

    	gl.begin(javax.media.opengl.GL.GL_TRIANGLES);

    	PointFloat3
    	ptN1,
    	ptN2;
    	PointFloat3
    	normalK=null,
    	normalN1=null,
    	normalN2=null;

    	// Normals are sent only for CELL or NODE sources that come with a non-null array;
    	// otherwise GL keeps its current normal.
    	boolean hasNormals = (normalsTransformed != null && 
    			(normalSource == RenderDataSourceEnum.CELL || normalSource == RenderDataSourceEnum.NODE));

    	int nNumber = 0;
    	int nNumNodes = verticesTransformed.getNumValues();
    	// Integer division drops a trailing partial triple. For example, 10 vertices give 3
    	// triangles, and vertex 9 is never drawn.
    	nNumber = nNumNodes/3;
    	for( long ii=0; ii < nNumber; ii++)
    	{
    		// For ii = 2, surfIndex is 6, and the triangle uses vertices 6, 7 and 8.
    		surfIndex=(int)(3*ii)+k;
    		if (colorSource == RenderDataSourceEnum.NODE) {
    			clrK = colors.getValue(surfIndex);
    			clrN1 = colors.getValue(surfIndex+1);
    			clrN2 = colors.getValue(surfIndex+2);
    		} else if (colorSource == RenderDataSourceEnum.CELL) { 
    			// Cell colors are indexed by triangle number, node colors by vertex number, so the
    			// colors array needs at least nNumber or 3*nNumber entries respectively.
    			clr = colors.getValue((int)(ii));
    			clrK = clr;
    		}
    		if (hasNormals) {
    			if (normalSource == RenderDataSourceEnum.NODE) {
    				normalK = normalsTransformed.getValue(surfIndex);
    				normalN1 = normalsTransformed.getValue(surfIndex+1);
    				normalN2 = normalsTransformed.getValue(surfIndex+2);
    			} else if (normalSource == RenderDataSourceEnum.CELL_SET) {
    				normalK = _normalsArray.getValue(_cellSetIndex); // possible to have a null array
    			} else if (normalSource == RenderDataSourceEnum.CELL) {
    				normalK = normalsTransformed.getValue((int)(ii));
    			}
    		}

    		// Cell colors are set once per triangle, node colors once per vertex.
    		if ((colorSource == RenderDataSourceEnum.NODE || colorSource == RenderDataSourceEnum.CELL) && !drawTexture) {
    			// Each 0–255 channel is scaled to 0–1, for example red 255 becomes 1.0, and the
    			// color's own alpha is replaced by the surface opacity. Sent before the first
    			// vertex, it colors the whole triangle in the CELL case.
    			gl.color(clrK.getRed()/255f,clrK.getGreen()/255f,clrK.getBlue()/255f,opacity);
    		}

    		if (drawTexture) {
    			PointFloat3 texCoord = texCoords.getValue(surfIndex);
    			gl.texCoord(texCoord.getX(), texCoord.getY());
    		}
    		// A cell normal is sent once before the first vertex; GL keeps it as the current
    		// normal for the other two vertices.
    		if (hasNormals)
    			gl.normal(normalK.getX(), normalK.getY(), normalK.getZ()); 
    		
    		ptK = verticesTransformed.getValue(surfIndex);
    		gl.vertex(ptK.getX(), ptK.getY(), ptK.getZ());

    		// Only node colors change between vertices; a cell color set before vertex K still
    		// applies here.
    		if (colorSource == RenderDataSourceEnum.NODE && !drawTexture) {
    			gl.color(clrN1.getRed()/255f,clrN1.getGreen()/255f,clrN1.getBlue()/255f,opacity);
    		}

    		if (drawTexture) {
    			PointFloat3 texCoord = texCoords.getValue(surfIndex+1);
    			gl.texCoord(texCoord.getX(), texCoord.getY());
    		}
    		if (hasNormals && normalSource == RenderDataSourceEnum.NODE)
    			gl.normal(normalN1.getX(), normalN1.getY(), normalN1.getZ()); 

    		ptN1 = verticesTransformed.getValue(surfIndex+1);
    		gl.vertex(ptN1.getX(), ptN1.getY(), ptN1.getZ());

    		if (colorSource == RenderDataSourceEnum.NODE && !drawTexture) {
    			gl.color(clrN2.getRed()/255f,clrN2.getGreen()/255f,clrN2.getBlue()/255f,opacity);
    		} 

    		if (drawTexture) {
    			PointFloat3 texCoord = texCoords.getValue(surfIndex+2);
    			gl.texCoord(texCoord.getX(), texCoord.getY());
    		}
    		if (hasNormals && normalSource == RenderDataSourceEnum.NODE)
    			gl.normal(normalN2.getX(), normalN2.getY(), normalN2.getZ()); 

    		ptN2 = verticesTransformed.getValue(surfIndex+2);
    		gl.vertex(ptN2.getX(), ptN2.getY(), ptN2.getZ());

    	}
    	gl.end();

    	// paint stipple polygon on top with solid color
    	if (isStippleLayer) {

    		// The second pass draws the same triangles with the stipple pattern in the stipple
    		// color, without texture coordinates or per-vertex colors.
    		renderer.applyStipplePattern(false, surfAttr.getStippleIndex());

    		renderer.setUnlitColor(surfAttr.getStippleColor(), opacity);
    		renderer.setLitColor(surfAttr.getStippleColor(), opacity);

    		gl.begin(javax.media.opengl.GL.GL_TRIANGLES);

    		nNumNodes = verticesTransformed.getNumValues();
    		int nNumber2 = nNumNodes/3;
    		for( long ii=0; ii<nNumber2; ii++)
    		{
    			// Cleared per triangle so that each triangle only uses normals read for it.
    			normalK=null; normalN1=null; normalN2=null;

    			surfIndex=(int)(3*ii)+k;
    			if (hasNormals)
    			{
    				if (normalSource == RenderDataSourceEnum.NODE) 
    				{
    					normalK = normalsTransformed.getValue(surfIndex);
    					normalN1 = normalsTransformed.getValue(surfIndex+1);
    					normalN2 = normalsTransformed.getValue(surfIndex+2);
    				}
    				else if (normalSource == RenderDataSourceEnum.CELL_SET) 
    				{
    					normalK = _normalsArray.getValue(_cellSetIndex); // possible to have a null array
    				}
    				else if (normalSource == RenderDataSourceEnum.CELL) 
    				{
    					normalK = normalsTransformed.getValue((int)(ii));
    				}
    			}
    			if (hasNormals) 
    				gl.normal(normalK.getX(), normalK.getY(), normalK.getZ()); 
    			ptK = verticesTransformed.getValue(surfIndex);;
    			gl.vertex(ptK.getX(), ptK.getY(), ptK.getZ());

    			if (hasNormals && normalSource == RenderDataSourceEnum.NODE) 
    				gl.normal(normalN1.getX(), normalN1.getY(), normalN1.getZ());
    			ptN1 = verticesTransformed.getValue(surfIndex+1);
    			gl.vertex(ptN1.getX(), ptN1.getY(), ptN1.getZ());

    			if (hasNormals && normalSource == RenderDataSourceEnum.NODE) 
    				gl.normal(normalN2.getX(), normalN2.getY(), normalN2.getZ());
    			ptN2 = verticesTransformed.getValue(surfIndex+2);
    			gl.vertex(ptN2.getX(), ptN2.getY(), ptN2.getZ());

    		}
    		gl.end();
    	}

    	//****************************************************************
    	//**************************   END CELL PAINT  **************************
    	//****************************************************************

    	//****************************************************************
    	//*********************  RETURN TO DEFAULTS ***********************
    	//****************************************************************

    	gl.shadeModel(javax.media.opengl.GL2.GL_SMOOTH);
    	// Color material and flat shading are undone before the renderer resets its color mode.
    	gl.disable(javax.media.opengl.GL2.GL_COLOR_MATERIAL);

    	// Puts the renderer's color handling back into its surface mode after the direct gl.color
    	// calls made above.
    	renderer.setColorToMode(ColorModeEnum.SURFACE);

    	// finished drawing - disable them
    	gl.disable(javax.media.opengl.GL2.GL_POLYGON_OFFSET_FILL);

    	// Checked on the same condition as the enable, so culling stays untouched when this call
    	// did not turn it on.
    	if (surfAttr.getCullFace() != CullFaceEnum.NONE)
    		gl.disable(javax.media.opengl.GL.GL_CULL_FACE);

    	if (drawTexture) {
    		gl.disable(javax.media.opengl.GL.GL_TEXTURE_2D);
    	}

    	renderer.unapplySurfaceMaterial(materialSet);

    	// Blending is disabled only if this call enabled it, so blending set by a caller for
    	// opaque surfaces is left alone.
    	if (doAlpha) {
    		gl.disable(javax.media.opengl.GL.GL_BLEND);
    	}


    	// Restore the matrices now that transformation is complete.
    	renderer.restoreMatrices();
    }
}
