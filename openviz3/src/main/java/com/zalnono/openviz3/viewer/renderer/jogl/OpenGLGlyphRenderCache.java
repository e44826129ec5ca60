package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.CellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.GlyphRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;
import com.zalnono.openviz3.viewer.renderer.RenderState;
import com.zalnono.openviz3.viewer.renderer.SceneNodeRenderCache;

/**
 * Contains implementation-specific cached GLYPH render data
 */
public final class OpenGLGlyphRenderCache extends GlyphRenderCache
{
	/**
	 * Glyph cell sets are drawn with an optional z-only scale, each drop shadow drawn first and
	 * left unscaled.
	 */
	private static final String copyright = "Copyright 1997-2012 Example Corp"; //$NON-NLS-1$

	// members		
	private OpenGLRenderer  renderer;

	public OpenGLGlyphRenderCache(OpenGLRenderer renderer, IRenderDataCacheSource source)
	{
		super(source);

		this.renderer		    = renderer;
	}

	@Override
	public boolean isValid(RenderState pRenState)
	{
		return super.isValid( pRenState );				
	}


	@Override
	@SuppressWarnings("null")
	public void execute(RenderState pRenState)
	{
		OpenGLInterface gl = null;
		Matrix4x4 mSave = null;

		// save now, before we change surface attributes below
		super.saveRenderStateSurfaceAttributes( pRenState );

		// change render state relevant to this type of glyph
		super.transferGlyphAttributesToRenderState( pRenState );

		// Colors are inherited only when the glyph has no surface color of its own.
		boolean inheritColors = !super.hasLocalSurfaceColor();
		
		// set drop shadow inherit colors to false so it uses the drop shadow color that was set
		for( int i=0; i < _vCellSets.size(); i++ )
		{
			SceneNodeRenderCache.RenderCachePair pair = _vCellSets.get(i);
			CellSetRenderCache dropShadowCache = pair.getDropShadowCache();
			if( dropShadowCache != null )
			{
				dropShadowCache.setInheritColors(false);
			}
			pair.getCache().setInheritColors(inheritColors);
		}

		for( int i=0; i < _vCellSets.size(); i++ )
		{			
			SceneNodeRenderCache.RenderCachePair pair = _vCellSets.get(i);	
			
			
			// draw the drop shadow before the glyph itself
			CellSetRenderCache dropShadowCache = pair.getDropShadowCache();
			if( dropShadowCache != null )
			{
				dropShadowCache.execute( pRenState );
			}

			// get interface
			gl = renderer.getOpenGLInterface();
			// Captured before any scaling on each pass, so the restore at the end of the pass
			// returns the unscaled matrix.
			mSave = pRenState._mModelView;

			// scaling
			if( glyphScale!=null )
			{				
				// and scale along z axis by value of 3rd component of glyphScale
				gl.pushMatrix();
				double x = 1.0;
				double y = 1.0;
				double z = glyphScale.getZ();

				// keep the z scale away from zero
				if( Math.abs(z) < 1e-14)
				{
					// A zero z scale would make the matrix singular; the sign is kept, e.g. 0.0
					// becomes 1e-14 and -1e-20 becomes -1e-14.
					if( z < 0.0)
					{
						z = -1e-14;
					}
					else
					{
						z = 1e-14;
					}
				}

				// scale, note this is post concat
				gl.scale( x, y, z );
				// The render state copy must follow the GL matrix so the glyph cache sees the
				// scaled transform.
				pRenState._mModelView = gl.getModelView();
			}
			
			// render the glyph geometry
			pair.getCache().execute( pRenState );
			
			// undo scale
			if( glyphScale!=null )
			{
				// Pop and restore go together or the GL stack and the render state disagree.
				gl.popMatrix();
				pRenState._mModelView = mSave;
			}
		}

		// restore render state
		super.restoreRenderStateSurfaceAttributes( pRenState );

	}
}
