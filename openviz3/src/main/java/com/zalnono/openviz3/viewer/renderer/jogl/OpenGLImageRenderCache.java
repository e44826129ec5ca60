package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.CellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.HighlightData;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderState;

import java.awt.Color;

import javax.media.opengl.GL2;

/**
 * Contains implementation-specifc cached IMAGE render data
 */
public final class OpenGLImageRenderCache extends CellSetRenderCache
{

	private static final String copyright = "Copyright 1997-2012 Example Corp"; //$NON-NLS-1$

	/**
	 * This enum shows the possible types of rendering for images.
	 */
	public static enum ImageRenderTypeEnum
	{
		/**
		 * Until a prepare method runs, isValid reports false.
		 */
		IMAGE_RENDER_UNKNOWN,
		IMAGE_RENDER_TEXTURE,
		IMAGE_RENDER_PIXELS
	};


	// members
	private ImageRenderTypeEnum renderType;
	/**
	 * Index 0 is the lower-left corner, index 1 the upper-right; only x and y of index 1 are read,
	 * z comes from index 0.
	 */
	private ArrayPointFloat3 corners;
	private Dimensions dimensions;
	private byte[] pixelData;
	private boolean hasAlpha;
	private OpenGLTextureObject texture;

	/**
	 * Highlight snapshot taken by initCellHighlights; isValid compares it with the render state,
	 * and the byte builders paint it in.
	 */
	boolean          highlightActive;
	int[]		     selectedCells;
	int		         selectedCount;
	Color          highlightColor;

	/**
	 * 
	 * Construct an OpenGLImageRenderCache object, associate it with the given render and cell set index.
	 * 
	 * @param renderer
	 * @param cellSetIndex
	 * @param inheritColors
	 */
	public OpenGLImageRenderCache(IRenderer renderer, int cellSetIndex, boolean inheritColors)
	{
		super(renderer,cellSetIndex,inheritColors);	
		OpenGLRenderer openGLRenderer = (OpenGLRenderer)renderer;
		texture = new OpenGLTextureObject(openGLRenderer.getOpenGLInterface());
		// Starts UNKNOWN so the cache is invalid until prepared.
		renderType = ImageRenderTypeEnum.IMAGE_RENDER_UNKNOWN;
	}


	/**
	 * Execute this render cache rendering it to the graphics. Assumes that the cache is valid.
	 * 
	 * @param pRenState
	 */
	@Override
	public void execute(RenderState pRenState)
	{
		Debug.assertion(isValid(pRenState));

		OpenGLRenderer dRen = (OpenGLRenderer)_renderer;
		OpenGLInterface gl = null;
		boolean blendEnabled = false;
		
		// determine if this surface needs to be rendered, based on transparency,
		// highlighting, and pickability
		if(!dRen.doSurfaceRenderCheck())
		{
			// Returns before startCellSet, so there is nothing to finish or pop.
			return;
		}

		// get interface
		gl = dRen.getOpenGLInterface();

		// start traversal
		dRen.startCellSet( _cellSetIndex );

		// push the field transform
		if ( _fieldTransform != null )
		{
			dRen.pushFieldTransform( _fieldTransform );
		}

		HighlightData privateHSD = new HighlightData( pRenState._selectedCellSet, pRenState._eRenMode , pRenState._eHighlightMode );

		// establish coordinates
		float fx0 = corners.getValue(0).getX();
		float fy0 = corners.getValue(0).getY();
		float fz0 = corners.getValue(0).getZ();
		float fx1 = corners.getValue(1).getX();
		float fy1 = corners.getValue(1).getY();

		// render depending on rendertype
		if( pRenState._eRenMode != RenderModeEnum.DRAW )
		{
			// pick mode
			if (pRenState._eRenMode == RenderModeEnum.PICK_CELLS)
			{
				int[] dims = dimensions.getDimensions();
				int cellNumber = 0;
				// Cells lie between data points, so a 5x3 image gives 4x2 = 8 cells numbered row
				// by row from the lower-left, with dx = (fx1-fx0)/4. A dimension of 1 yields no
				// cells.
				float dx = (fx1-fx0)/(float)(dims[0]-1);
				float dy = (fy1-fy0)/(float)(dims[1]-1);
				float fy = fy0;
				for (int i=0; i<dims[1]-1; i++)
				{
					float fx = fx0;
					for (int j=0; j<dims[0]-1; j++)
					{
						dRen.startCell( cellNumber );
						gl.begin(GL2.GL_QUADS);
						gl.vertex(fx,     fy, fz0);
						gl.vertex(fx+dx,  fy, fz0);
						gl.vertex(fx+dx,  fy+dy,fz0);
						gl.vertex(fx,  fy+dy,fz0);
						gl.end();
						cellNumber += 1;
						fx += dx;
					}
					fy += dy;
				}
			}
			else
			{
  			  // render the image as a quad	
  			  gl.begin(GL2.GL_QUADS);
  			  // Other non-draw modes only need the image outline as one quad.
  			  gl.vertex(fx0, fy0, fz0);
  			  gl.vertex(fx1, fy0, fz0);		  		
  			  gl.vertex(fx1, fy1, fz0);
  			  gl.vertex(fx0, fy1, fz0);
  			  gl.end();
			}
		}
		else
		{
			if( renderType == ImageRenderTypeEnum.IMAGE_RENDER_PIXELS )
			{
				
				Matrix4x4 mOverall = pRenState.getOverallTransformMatrix();
				
				// compute the image size
				int dims[] = dimensions.getDimensions();

				// size of a single image pixel in eye coordinates
				float fPixelWidth  = (fx1-fx0)/(float)dims[0];
				// Pixel mode gives each data value its own block, so it divides by dims, not
				// dims-1: width 2.0 over 100 values gives 0.02.
				float fPixelHeight = (fy1-fy0)/(float)dims[1];

				// retrieve current scale factors.
				float fModelScaleX = (float)mOverall.getValue(0, 0);
				// Reading scale from the diagonal only works because isValid rejects unaligned
				// matrices in pixel mode.
				float fModelScaleY = (float)mOverall.getValue(1, 1);
				
				Viewport pixelViewport = dRen.getViewport();
				float fHalfViewportWidth = (float)pixelViewport.getWidth()/2f;
				float fHalfViewportHeight = (float)pixelViewport.getHeight()/2f;
				
				// scale the pixel size with accumulated model scale factor, 
				// then map that size to screenspace to get the pixel zoom
				float fPixelZoomX = (fPixelWidth  * fModelScaleX) * fHalfViewportWidth;
				// NDC spans 2 units across the viewport, so half the viewport size converts to
				// screen pixels: 0.02 * 1.0 * 400 on an 800-wide viewport gives 8 screen pixels
				// per value.
				float fPixelZoomY = (fPixelHeight * fModelScaleY) * fHalfViewportHeight;
				
				// strip off the pixel data outside the viewable region and pass a smaller array
				// x bounds
				float rasterPosShiftX = 0;
				float rasterPosShiftY = 0;
				int numPixelsShiftX = 0;
				int numPixelsShiftY = 0;
				int pixelImageStrideX  = dims[0];
				int pixelImageSizeX = dims[0];
				int pixelImageSizeY = dims[1];
				PointFloat3 ptViewLowerLeft = new PointFloat3(fx0, fy0, fz0);
				
				mOverall.transform(ptViewLowerLeft,ptViewLowerLeft);
				
				// Distance of the lower-left corner beyond the -1 NDC edge; positive means
				// clipped. A clipped raster position makes drawPixels draw nothing, so the start
				// must be moved inside.
				float ndcLowerLeftX = -1.0f - ptViewLowerLeft.getX();
				float ndcLowerLeftY = -1.0f - ptViewLowerLeft.getY();
				
				// Overhang is converted to model units, then to values rounded to nearest:
				// overhang 0.1, scale 1, width 0.02 skips 5 values.
				if ( ndcLowerLeftX > 0 )
				{
					// clipped on the left, compute the number of pixels to skip
			  	    int cellClip = (int)((ndcLowerLeftX/fModelScaleX)/ fPixelWidth + 0.5f);
			  	    // The raster position moves in by the overhang plus half a screen pixel in
			  	    // model units, so it lands inside the view.
			  	    numPixelsShiftX = cellClip;
					// Need to shift the entry point of the image data.
			  	    rasterPosShiftX = (ndcLowerLeftX/fModelScaleX) + 0.5f/(fHalfViewportWidth*fModelScaleX);
			  	    pixelImageSizeX = pixelImageSizeX - cellClip;   // adjust for size of raster
				}
				
				// y bounds
				if( ndcLowerLeftY > 0 )
				{
					// clipped on the bottom, compute the number of rows to skip
			  	    int cellClip = (int)((ndcLowerLeftY/fModelScaleY)/ fPixelHeight + 0.5f);
			  	    // Same as the left edge, applied to rows.
			  	    numPixelsShiftY = cellClip;
					
			  	    // Need to shift the entry point of the image data.
			  	    rasterPosShiftY = (ndcLowerLeftY/fModelScaleY) + 0.5f/(fHalfViewportHeight*fModelScaleY);
			  	    pixelImageSizeY = pixelImageSizeY - cellClip;   // adjust for size of raster
				}				
				
				// right bounds						
				PointFloat3 ptViewUpperLeft = new PointFloat3(fx1, fy1, fz0);
				
				// This is the upper-right corner (fx1, fy1).
				mOverall.transform(ptViewUpperLeft,ptViewUpperLeft);
				
				float ndcUpperRightX = ptViewUpperLeft.getX() - 1.0f;				
				// image is clipped on the right
				if( ndcUpperRightX > 0 )
				{
					// clipped on the right, compute the number of pixels to drop, keeping one extra
		  	        int cellClip = (int)((ndcUpperRightX/fModelScaleX)/ fPixelWidth) - 1;
		  	        // Truncates and keeps one extra value past the edge; a result of 0 or less
		  	        // leaves the width unchanged.
		  	        if( cellClip > 0)
		  	        {
		  	            pixelImageSizeX = pixelImageSizeX - cellClip;   // adjust for size of raster
		  	        }
				}
				// top bounds
				float ndcUpperRightY = ptViewUpperLeft.getY() - 1.0f;				
				// Same as the right edge, applied to rows.
				if ( ndcUpperRightY > 0 )
				{
					// clipped top, compute the number of rows to drop, keeping one extra
			  	    int cellClip = (int)((ndcUpperRightY/fModelScaleY)/ fPixelHeight) - 1;
			  	    if( cellClip > 0 )
			  	    {
			  	        pixelImageSizeY = pixelImageSizeY - cellClip;   // adjust for size of raster
			  	    }
				}

				// don't bother rendering regions with zero area
				if( pixelImageSizeX > 0 && pixelImageSizeY > 0 )
				{
					// determine format to use
					int format = GL2.GL_RGB;						
					// Blend, pixel transfer scales and unpack settings below are all undone by the
					// two pops after drawPixels.
					gl.pushAttrib(GL2.GL_ENABLE_BIT | GL2.GL_COLOR_BUFFER_BIT | GL2.GL_PIXEL_MODE_BIT);
					gl.pushClientAttrib(GL2.GL_CLIENT_PIXEL_STORE_BIT);
					float fopacity = (float)pRenState._surfaceOpacity;
					
					// use alpha of pixels or apply surface transparency				
					if( hasAlpha || ((fopacity < 1.0f) && (fopacity >= 0.0f)) )
					{
						// transparency
						blendEnabled = true;
						gl.enable(GL2.GL_BLEND);
					}					
					if(privateHSD.bUseHighlightColor && privateHSD.bHighlightEntireCellSet )
					{
						// scale the pixels by the highlight color
						Color colOverride = pRenState._highlightColor;

						// 1/255, so a channel of 255 scales to 1.0 and the pixels keep full
						// strength.
						float oneOver255 = 0.003921569f;
						float rF = colOverride.getRed()   * oneOver255 ;
						float gF = colOverride.getGreen() * oneOver255 ;
						float bF = colOverride.getBlue()  * oneOver255 ;					
						gl.pixelTransfer( GL2.GL_RED_SCALE, rF );
						gl.pixelTransfer( GL2.GL_GREEN_SCALE, gF );
						gl.pixelTransfer( GL2.GL_BLUE_SCALE, bF );					
					}	
					
					if( hasAlpha )
					{
						format = GL2.GL_RGBA;				
						// RGBA rows are always 4-byte multiples; RGB rows may not be (5 pixels is
						// 15 bytes), so alignment 1 is needed.
						gl.pixelStore( GL2.GL_UNPACK_ALIGNMENT, 4 );
					}
					else
					{					
						gl.pixelStore( GL2.GL_UNPACK_ALIGNMENT, 1 );
					}

					// find current raster position
					gl.rasterPos( (fx0 + rasterPosShiftX), (fy0 + rasterPosShiftY), fz0 );
					gl.pixelZoom( fPixelZoomX, fPixelZoomY );	
	                // this takes from the pixel data array a set of pixelImageSizeX*pixelImageSizeY
					gl.pixelStore( GL2.GL_UNPACK_SKIP_PIXELS, numPixelsShiftX );
					gl.pixelStore( GL2.GL_UNPACK_SKIP_ROWS, numPixelsShiftY );
					// Row length stays the full image width so skipped and dropped values do not
					// shift later rows.
					gl.pixelStore( GL2.GL_UNPACK_ROW_LENGTH, pixelImageStrideX );
					gl.drawPixels( pixelImageSizeX, pixelImageSizeY, format, GL2.GL_UNSIGNED_BYTE, pixelData );
		
					gl.popAttrib();
					gl.popClientAttrib();
				}
			}
			else if( renderType == ImageRenderTypeEnum.IMAGE_RENDER_TEXTURE )
			{
				// Lighting and texture state are pushed as well because material and binding
				// change below.
				gl.pushAttrib(GL2.GL_ENABLE_BIT | GL2.GL_TEXTURE_BIT | GL2.GL_COLOR_BUFFER_BIT | GL2.GL_LIGHTING_BIT | GL2.GL_PIXEL_MODE_BIT);				

				boolean bApplyMaterial = false;
				float opacity = (float)pRenState._surfaceOpacity;

				// use alpha of texture                                 				
				if( hasAlpha || (opacity < 1.0f) && (opacity >= 0.0f) )
				{
					// transparency
					blendEnabled = true;
					gl.enable(GL2.GL_BLEND);
				}	

				// set color						
				bApplyMaterial = dRen.applySurfaceMaterial( pRenState.isSurfaceLightingRequired() );
				if(privateHSD.bUseHighlightColor && privateHSD.bHighlightEntireCellSet )
				{						
					dRen.setUnlitColor( pRenState._highlightColor, opacity  );
					dRen.setLitColor( pRenState._highlightColor, opacity );
				}
				else
				{					
					// White base color unless the whole cell set is highlighted.
					Color textureColor = new Color(1.0f,1.0f,1.0f);
					dRen.setUnlitColor( textureColor, opacity );
					dRen.setLitColor( textureColor, opacity );												
				}
				

				gl.enable(GL2.GL_TEXTURE_2D);
				texture.bind();

				// clamp the texture instead of repeating it
				gl.texParameter ( GL2.GL_TEXTURE_2D,GL2.GL_TEXTURE_WRAP_S, GL2.GL_CLAMP);
				gl.texParameter ( GL2.GL_TEXTURE_2D,GL2.GL_TEXTURE_WRAP_T, GL2.GL_CLAMP);

				// set up texture coordinates
				int dims[] = dimensions.getDimensions();
				int tdims[] = texture.getDimensions().getDimensions();
				// The texture may be larger than the image, so only the image's part is mapped:
				// 100 values in a 128-wide texture gives 0.78125.
				float tx = (float)dims[0]/(float)tdims[0];
				float ty = (float)dims[1]/(float)tdims[1];

				// render the image as a quad	
				gl.begin(GL2.GL_QUADS);
				gl.normal(0.0f,0.0f,1.0f);
				gl.texCoord(0.0f, 0.0f); 
				gl.vertex(fx0, fy0, fz0);
				gl.texCoord(tx,   0.0f); 
				gl.vertex(fx1, fy0, fz0);					
				gl.texCoord(tx,     ty);    
				gl.vertex(fx1, fy1, fz0);
				gl.texCoord(0.0f,   ty); 
				gl.vertex(fx0, fy1, fz0);
				gl.end();

				// unset color if it was turned on							
				dRen.unapplySurfaceMaterial( bApplyMaterial );

				// restore attributes when done				
				gl.popAttrib();
			}
		}

		// pop the field transform		
		if ( _fieldTransform != null )
		{
			dRen.popFieldTransform();
		}		

		if( blendEnabled )
		{
			// Blending is enabled only on the draw paths above.
			gl.disable(GL2.GL_BLEND);
		}

		// finish traversal				
		dRen.finishCellSet();
	}


	/**
	 * Is the rendering on the image valid with respect to the render state ?
	 * 
	 * @param pRenState
	 * @return validity of this object with respect to given render state
	 */
	@Override
	public boolean isValid(RenderState pRenState)
	{
		OpenGLInterface gl;

		// valid with respect to opengl context		
		gl = ((OpenGLRenderer)_renderer).getOpenGLInterface();
		// the texture must be valid for the current context
		if( texture != null && !texture.isValid( gl ) )
		{
			// A texture not valid for the current context forces a rebuild.
			return false;
		}

		// base stuff
		if(!super.isValid( pRenState ))
		{
			return false;
		}			

		// test cached flags with render state flags
		if( pRenState._eRenMode == RenderModeEnum.DRAW )
		{
			HighlightData privateHSD = new HighlightData( pRenState._selectedCellSet, pRenState._eRenMode , pRenState._eHighlightMode );		
			// Per-cell highlights are baked into the pixel bytes, so color, count and cells must
			// all match the snapshot.
			if( privateHSD.bUseHighlightColor == true && privateHSD.bHighlightEntireCellSet == false )
			{
				if( (highlightActive == false) || !(pRenState._highlightColor.equals( highlightColor )) )
				{
					return( false );
				}

				int cellCount = pRenState._selectedCellSet.getNumberSelectedCells();
				if( cellCount != selectedCount )
				{
					return( false );
				}

				int[] hlCells = pRenState._selectedCellSet.getSelectedCellsArray();
				for( int i=0; i < cellCount; i++ )
				{
					// Order matters; the same cells in another order count as a change.
					if( hlCells[ i ] != selectedCells[ i ] )
					{
						return( false );
					}
				}
			}
			else
			{
				// Highlights were baked in but are no longer wanted, so the data must be rebuilt.
				if( highlightActive == true )
				{
					return( false );
				}
			}			
		}

		// cached values must still be valid
		if( renderType == ImageRenderTypeEnum.IMAGE_RENDER_UNKNOWN )
		{
			return( false );
		}
		
		// we aren't valid if we have a pixel based representation it isn't axis
		// aligned with current model so we have to defensively recreate each time.		
		if( renderType == ImageRenderTypeEnum.IMAGE_RENDER_PIXELS )
		{	
			// Pixel drawing cannot rotate and the zoom is read from the diagonal, so any unaligned
			// matrix forces a rebuild.
			Matrix4x4 mOverall = pRenState.getOverallTransformMatrix();
			if( mOverall.isAligned() == false )
			{
			   return( false );
			}
			float opacity = (float)pRenState._surfaceOpacity;
			// also redraw if partial transparency
            if( opacity < 1.0f )
            {
        	    // Any opacity below 1, negative included, makes this invalid on every call.
        	    return false;
             }
		}
		
		return( true );
	}

	/**
	 * Four bytes per value in R, G, B, A order; masked values become fully transparent zeros.
	 * pMask is read only when pUseMask is true.
	 */
	private byte[] buildRgbaBytes(Dimensions pDims, ArrayColor pColors, boolean pUseMask, NullMask pMask)
	{
		int numColors = pDims.calculateProduct();
		byte[] returnValue = new byte[4*numColors];

		if( pUseMask )
		{
			// map image
			int idx = 0;
			for( int i=0; i < numColors ; i++ )
			{
				Color color = pColors.getValue( i );

				// check null mask
				if( pMask.getNull(i) )				
				{
					returnValue[ idx++ ] = 0;
					returnValue[ idx++ ] = 0;
					returnValue[ idx++ ] = 0;
					returnValue[ idx++ ] = 0;	
				}
				else
				{					
					int argb = color.getRGB();

					// getRGB packs ARGB; bytes are reordered to RGBA.
					returnValue[ idx++ ] = (byte)((argb>>16)&0xFF);
					returnValue[ idx++ ] = (byte)((argb>>8)&0xFF);
					returnValue[ idx++ ] = (byte)((argb)&0xFF);
					returnValue[ idx++ ] = (byte)((argb>>24)&0xFF);
				}
			}
		}
		else
		{
			// map image
			int idx = 0;
			for( int i=0; i < numColors ; i++ )
			{
				int argb = pColors.getValue(i).getRGB();

				returnValue[ idx++ ] = (byte)((argb>>16)&0xFF);
				returnValue[ idx++ ] = (byte)((argb>>8)&0xFF);
				returnValue[ idx++ ] = (byte)((argb)&0xFF);
				returnValue[ idx++ ] = (byte)((argb>>24)&0xFF);
			}
		}

		// if we have an active cellset for highlighting, draw this current image
		// into the image with highlightColor
		if( highlightActive )
		{
			// A highlighted cell paints its four corner values. With x = 5 and cell 6: cx = 2, cy
			// = 1, so values (2,1), (3,1), (2,2) and (3,2) change, starting at byte 28.
			int highlightArgb = highlightColor.getRGB();
			byte highlightRed   = (byte)((highlightArgb>>16)&0xFF);
			byte highlightGreen = (byte)((highlightArgb>>8)&0xFF);
			byte highlightBlue  = (byte)((highlightArgb)&0xFF);

			int x = dimensions.getDimensions()[0];
			int xc = x - 1;

			for( int i=0; i < selectedCount; i++ )
			{
				int cellIdx = selectedCells[ i ];
				int cx = cellIdx % xc;
				int cy = cellIdx / xc;

				int cellStart = 4*( cy * x + cx );
				int idx = cellStart;

				returnValue[ idx++ ] = highlightRed;
				returnValue[ idx++ ] = highlightGreen;
				returnValue[ idx++ ] = highlightBlue;
				// The alpha byte is skipped so the original transparency is kept.
				idx++;

				returnValue[ idx++ ] = highlightRed;
				returnValue[ idx++ ] = highlightGreen;
				returnValue[ idx++ ] = highlightBlue;

				int nextRow = cellStart + (x*4);				
				idx = nextRow;		

				returnValue[ idx++ ] = highlightRed;
				returnValue[ idx++ ] = highlightGreen;
				returnValue[ idx++ ] = highlightBlue;
				idx++;

				returnValue[ idx++ ] = highlightRed;
				returnValue[ idx++ ] = highlightGreen;
				returnValue[ idx++ ] = highlightBlue;
			}
		}

		return( returnValue );
	}


	/**
	 * Three bytes per value in R, G, B order; alpha is dropped.
	 */
	private byte[] buildRgbBytes(Dimensions pDims, ArrayColor pColors)
	{
		int numColors = pDims.calculateProduct();
		byte[] returnValue = new byte[3*numColors];

		// map image
		int idx = 0;
		for( int i=0; i < numColors ; i++ )
		{
			int argb = pColors.getValue(i).getRGB();

			returnValue[ idx++ ] = (byte)((argb>>16)&0xFF);
			returnValue[ idx++ ] = (byte)((argb>>8)&0xFF);
			returnValue[ idx++ ] = (byte)((argb)&0xFF);
		}

		// if we have an active cellset for highlighting, draw this current image
		// into the image with highlightColor
		if( highlightActive )
		{
			int highlightArgb = highlightColor.getRGB();
			byte highlightRed   = (byte)((highlightArgb>>16)&0xFF);
			byte highlightGreen = (byte)((highlightArgb>>8)&0xFF);
			byte highlightBlue  = (byte)((highlightArgb)&0xFF);

			int x = dimensions.getDimensions()[0];
			int xc = x - 1;

			for( int i=0; i < selectedCount; i++ )
			{
				int cellIdx = selectedCells[ i ];
				int cx = cellIdx % xc;
				int cy = cellIdx / xc;

				// Same corner painting as the RGBA builder, with a stride of 3 bytes.
				int cellStart = 3*( cy * x + cx );
				idx = cellStart;

				returnValue[ idx++ ] = highlightRed;
				returnValue[ idx++ ] = highlightGreen;
				returnValue[ idx++ ] = highlightBlue;

				returnValue[ idx++ ] = highlightRed;
				returnValue[ idx++ ] = highlightGreen;
				returnValue[ idx++ ] = highlightBlue;

				int nextRow = cellStart + (x*3);								
				idx = nextRow;		

				returnValue[ idx++ ] = highlightRed;
				returnValue[ idx++ ] = highlightGreen;
				returnValue[ idx++ ] = highlightBlue;

				returnValue[ idx++ ] = highlightRed;
				returnValue[ idx++ ] = highlightGreen;
				returnValue[ idx++ ] = highlightBlue;
			}
		}

		return( returnValue );
	}

	/**
	 * Prepare as an image.
	 * 
	 * @param pDims
	 * @param pCorners
	 * @param pColors
	 * @param pMask
	 * @param pUseMask
	 * @param pHasAlpha
	 */
	public void prepareAsPixels(Dimensions pDims, ArrayPointFloat3 pCorners, ArrayColor pColors, NullMask pMask, boolean pUseMask, boolean pHasAlpha)
	{
		// local copy
		dimensions = new Dimensions( pDims );
		corners = new ArrayPointFloat3( pCorners );
		renderType = ImageRenderTypeEnum.IMAGE_RENDER_PIXELS;
		hasAlpha   = pHasAlpha;

		// build rgba
		if( hasAlpha )
		{
			// The bytes include the highlight snapshot, so initCellHighlights must run before
			// this.
			pixelData = buildRgbaBytes(dimensions,pColors,pUseMask,pMask);

		}
		else
		{
			pixelData = buildRgbBytes(dimensions,pColors);			
		}
	}

	/**
	 * Prepare as an texture.
	 * 
	 * @param pDims
	 * @param pCorners
	 * @param pColors
	 * @param pMask
	 * @param pUseMask
	 * @param pHasAlpha
	 */
	public void prepareAsTexture(Dimensions pDims, ArrayPointFloat3 pCorners, ArrayColor pColors, NullMask pMask, boolean pUseMask, boolean pHasAlpha)
	{
		// local copy
		dimensions = new Dimensions( pDims );
		corners = new ArrayPointFloat3( pCorners );
		renderType = ImageRenderTypeEnum.IMAGE_RENDER_TEXTURE;
		hasAlpha   = pHasAlpha;	

		// The texture format follows hasAlpha, matching the byte layout built.
		OpenGLTextureObject.TextureFormatEnum format;
		byte[] bytes;

		// build rgba
		if( hasAlpha )
		{
			bytes = buildRgbaBytes(dimensions,pColors,pUseMask,pMask);
			format = OpenGLTextureObject.TextureFormatEnum.RGBA;
		}
		else
		{
			bytes = buildRgbBytes(dimensions,pColors);
			format = OpenGLTextureObject.TextureFormatEnum.RGB;
		}

		// load texture
		texture.loadTexture( dimensions, format, bytes, false, hasAlpha );
	}

	/**
	 * Initialize cell highlighting for this cacheable image.
	 * 
	 * @param pRenState	
	 */
	public void initCellHighlights( RenderState pRenState )
	{
		HighlightData privateHSD = new HighlightData( pRenState._selectedCellSet, pRenState._eRenMode , pRenState._eHighlightMode );

		// The color is stored even when no per-cell highlight is active, because isValid compares
		// it.
		highlightColor = pRenState._highlightColor;
		if( privateHSD.bUseHighlightColor && (privateHSD.bHighlightEntireCellSet == false) )
		{
			highlightActive = true;
			selectedCount   = pRenState._selectedCellSet.getNumberSelectedCells();
			// Cloned so later changes to the selection array leave the snapshot unchanged.
			selectedCells   = pRenState._selectedCellSet.getSelectedCellsArray().clone();
		}
		else
		{
			highlightActive = false;
			selectedCount = 0;
			selectedCells = null;
		}
	}
}
