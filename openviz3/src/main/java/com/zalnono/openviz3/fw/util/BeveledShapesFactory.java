package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.field.IField;

import java.awt.Color;

/**
 * Creates instances of IBeveledShapes. 
 */
public class BeveledShapesFactory
{
	/**
	 * Gradient and shadow geometry is requested by default.
	 */
	public static IBeveledShapes createBeveledShapesBuilder(boolean JDKoneDotone)
	{
		return(createBeveledShapesBuilder(JDKoneDotone,
			 true // if true, create geometry for gradients and shadows.
			 	  // if false, conserve memory and don't
		));
	}

	public static IBeveledShapes createBeveledShapesBuilder(boolean JDKoneDotone,
		    boolean needsGradientGeometry)
		{

		// When the flag is true, BeveledShapes is never attempted.
		if ( JDKoneDotone ) {
			return(new BeveledShapesForJDKOneDotOneDotX(needsGradientGeometry));
		}
		// Any Throwable from constructing BeveledShapes, including linkage errors, selects the
		// fallback builder.
		try {
			return(new BeveledShapes());
		}
		// fall back to the basic builder if BeveledShapes can't be used
		catch (Throwable ucme) {
			return(new BeveledShapesForJDKOneDotOneDotX(needsGradientGeometry));
		}
	}


	/**
	 * Fallback builder that draws plain shapes through ShapeBuilder. Tesselation, bevel modes,
	 * bevel dimensions and size adjustment are accepted and ignored.
	 */
	private static class BeveledShapesForJDKOneDotOneDotX
		    extends ShapeBuilder
		    implements IBeveledShapes
	{
		/**
		 * The raw values hold what setDimensions received. The unprefixed fields are the scaled
		 * copies, recomputed after every scale, axis-order or dimension change.
		 */
		private double rawCenterX, rawLowerY, rawUpperY, rawCenterZ,
			    rawRadiusX, rawRadiusZ, rawTopRadiusX, rawTopRadiusZ;
		private double centerX, lowerY, upperY, centerZ,
			    radiusX, radiusZ, topRadiusX, topRadiusZ;
		private double scaleX, scaleY, scaleZ;
		private AxisOrderEnum axisOrder4;

		BeveledShapesForJDKOneDotOneDotX(boolean needsGradientGeometry)
		{
			super(needsGradientGeometry);
			rawCenterX = rawLowerY = rawUpperY = rawCenterZ =
				rawRadiusX = rawRadiusZ = rawTopRadiusX = rawTopRadiusZ = 0.0;
			centerX = lowerY = upperY = centerZ =
				radiusX = radiusZ = topRadiusX = topRadiusZ = 0.0;
			// With unit scale and XYZ order, dimensions pass through unscaled until a matrix or
			// order is set.
			scaleX = scaleY = scaleZ = 1.0;
			axisOrder4 = AxisOrderEnum.XYZ;
		}

	/**
	* Specifies whether this shape needs to generate geometry that is used
	* for drawing gradients and shadows.  There are some costs
	* associated with generating this geometry and, in many cases, it
	* can just be left out.  If the shape won't generate gradients or
	* shadows then pass in a value of false.
	*
	* @param  n  true to generate the additional geometry,
	*              false to skip it.
	*/
	 @Override
	 public void setNeedsGradientGeometry(boolean n)
	{
		super.setNeedsGradientGeometry(n);
	}

	/**
	 *  Creates N tesselations.
	 *
	 * @param  n the number of tesselations
	 */
	@Override
	public void setTesselations(int n)
	{
		// do nothing because we don't generate beveled shapes, we generate real shapes
		// instead, so it doesn't make sense to have tesselation
		// These methods are implemented in BeveledShapes
	}

	/**
	* Set bevel attributes for a certain edge.
	*
	* @param bevelEdge the edge to affect
	* @param bBevelSmooth true for smooth bevel, false for low-tesselation
	*				 bevel
	*/
	@Override
	public void setBevelMode ( int bevelEdge, boolean bBevelSmooth )
	{
		// do nothing because we don't generate beveled shapes, we generate real shapes
		// instead, so it doesn't make sense to have bevel modes
		// These methods are implemented in BeveledShapes
	}

	/**
	* Specifies whether or not all edges should have smooth beveling.
	*
	* @param bBevelSmooth true for smooth beveling
	*/
	@Override
	public void setBevelSmooth( boolean bBevelSmooth )
	{
		// do nothing because we don't generate beveled shapes, we generate real shapes
		// instead, so it doesn't make sense to have bevel modes
		// These methods are implemented in BeveledShapes
	}

	/**
	* Turns rendering modes on and off.  Only the polygon border mode (128)
	* is supported: it is turned on when passed as the mask and turned off
	* when passed as the value.
	*
	* @param  mask  the rendering mode to turn on.
	* @param  value  the rendering mode to turn off.
	*/
	@Override
	public void setRenderMode(int mask, int value)
	{
		// 128 is the polygon border mode
		if (mask == 128)
		{
			// If both mask and value are 128, the mask wins and the border is turned on.
			super.setCreateBorder(true);
		}
		else if (value == 128)
		{
			super.setCreateBorder(false);
		}
		// Note: other rendering modes are not supported.
	}

	/**
	 * In this overload, only a mask of 128 has an effect, and value sets the border directly.
	 */
	@Override
	public void setRenderMode(int mask, boolean value)
	{
		// 128 is the polygon border mode
		if (mask == 128)
		{
			super.setCreateBorder(value);
		}
		// Note: other rendering modes are not supported.
	}

	/**
	* Sets the positions of the scale in x, y, z.
	*
	* @param  scaleMatrix  the matrix that defines the scalars that map to the
	*             x, y, and z axes.
	*/
	@Override
	public void setScaleMatrix(Matrix4x4 scaleMatrix)
	{
		// Only the per-axis scale factors are read from the matrix.
		this.scaleX = scaleMatrix.getXScale();
		this.scaleY = scaleMatrix.getYScale();
		this.scaleZ = scaleMatrix.getZScale();
		// Recomputing here keeps the result independent of the order in which the setters are
		// called.
		isFlippedAxisOrder();
	}

	/**
	* Sets the axis order (e.g. YZX or ZXY).
	*
	* @param  aoe  the axis order
	*/
	 @Override
	 public void SetAxisOrder( AxisOrderEnum aoe )
	{
		// The order is also kept locally because the scale mapping reads this copy.
		super.setAxisOrder( aoe );
		this.axisOrder4 = aoe;
		isFlippedAxisOrder();
	}

	/**
	* Sets the per-vertex color for the shape.
	*
	* @param  colorMap1D  array of colors
	* @param  nullMask if not null, specifies which colors are null.
	*/
	@Override
	public void setColor( Array colorMap1D, NullMask nullMask )
	{
		super.setCurrentColor( true, colorMap1D, nullMask, true );
	}

	/**
	* Sets the defining dimensions of the shape
	*/
	@Override
	public void setDimensions(double x1, double y1, double y2, double z1,
		    double maxRadiusX, double maxRadiusZ,
		    double minRadiusX, double minRadiusZ )
	{
		// Y is sorted so lower <= upper, and the radii swap with the ends. For example, y1=5,
		// y2=2, max 3, min 1 gives lower 2 with radius 1 and upper 5 with top radius 3. Equal Y
		// values take the else branch.
		if ( y1 < y2 )
		{
			rawLowerY = y1;
			rawUpperY = y2;
			rawRadiusX = maxRadiusX;
			rawRadiusZ = maxRadiusZ;
			rawTopRadiusX = minRadiusX;
			rawTopRadiusZ = minRadiusZ;
		}
		else
		{
			rawLowerY = y2;
			rawUpperY = y1;
			rawRadiusX = minRadiusX;
			rawRadiusZ = minRadiusZ;
			rawTopRadiusX = maxRadiusX;
			rawTopRadiusZ = maxRadiusZ;
		}
		rawCenterX = x1;
		rawCenterZ = z1;
		isFlippedAxisOrder();
	}

	/**
	 * Recomputes the scaled dimensions by routing the scale factors through the axis order. For
	 * example, ZXY applies scaleY to x, scaleZ to y and scaleX to z. Any other order leaves a
	 * factor of 1.0.
	 */
	private void isFlippedAxisOrder()
	{
		AxisOrderEnum axisOrder = axisOrder4;
		double sx = 1.0, sy = 1.0, sz = 1.0;
		if ( axisOrder == AxisOrderEnum.XYZ )
		{
			sx = scaleX;
			sy = scaleY;
			sz = scaleZ;
		}
		else if ( axisOrder == AxisOrderEnum.ZXY )
		{
			sx = scaleY;
			sy = scaleZ;
			sz = scaleX;
		}
		else if ( axisOrder == AxisOrderEnum.YZX )
		{
			sx = scaleZ;
			sy = scaleX;
			sz = scaleY;
		}
		else if ( axisOrder == AxisOrderEnum.YXZ )
		{
			sx = scaleY;
			sy = scaleX;
			sz = scaleZ;
		}
		else if ( axisOrder == AxisOrderEnum.ZYX )
		{
			sx = scaleZ;
			sy = scaleY;
			sz = scaleX;
		}
		else if ( axisOrder == AxisOrderEnum.XZY )
		{
			sx = scaleX;
			sy = scaleZ;
			sz = scaleY;
		}
		centerX = sx * rawCenterX;
		lowerY = sy * rawLowerY;
		upperY = sy * rawUpperY;
		centerZ = sz * rawCenterZ;
		radiusX = sx * rawRadiusX;
		radiusZ = sz * rawRadiusZ;
		topRadiusX = sx * rawTopRadiusX;
		topRadiusZ = sz * rawTopRadiusZ;
		// treat near-zero radii as zero
		final double ZERO_LIMIT=1e-5;
		if ( Math.abs( radiusX ) < ZERO_LIMIT )
			radiusX = 0;
		if ( Math.abs( radiusZ ) < ZERO_LIMIT )
			radiusZ = 0;
		if ( Math.abs( topRadiusX ) < ZERO_LIMIT )
			topRadiusX = 0;
		if ( Math.abs( topRadiusZ ) < ZERO_LIMIT )
			topRadiusZ = 0;
	}

	/**
	* Allow shapes to resize if it needs to because it has changed
	* dimensions or cannot render as specified.  Not supported here.
	*/
	@Override
	public void setAllowSizeAdjustment ( boolean b )
	{
	}

	/**
	* Sets the parameters for the bevels.  Beveling is not supported here,
	* so this does nothing.
	*/
	@Override
	public void setBevelDimensions ( double x, double y,
		double DblDepthReferenceSize,
		double SizeFraction )
	{
	}

	 /**
	 *	Generate a rectangle, or a triangle when one of the radii is zero.
	 *
	 *  @param  BaseColor
	 *  @param  typicalSize typical size used for proportioning LOD
	 *  @param  bStartBevel specifies whether beveling begins at the bottom
	 *  @param  bEndBevel specifies whether beveling ends at the top
	 */
	@Override
	public void generateRectangle( Color BaseColor, double typicalSize,
		    boolean bStartBevel,
		    boolean bEndBevel
	)
	{
		float x1 = ( float ) (centerX - radiusX);
		float x2 = ( float ) (centerX + radiusX );
		float x3 = ( float ) (centerX - topRadiusX);
		float x4 = ( float ) (centerX + topRadiusX);

		// A zero top radius puts the apex at the top centre, and a zero bottom radius puts it at
		// the bottom. When both are zero, this first test wins.
		if ( topRadiusX == 0 )
		{
			// generate only a triangle
			super.generateTriangle( x1, ( float ) lowerY, x2, ( float ) lowerY,
				( float ) centerX, ( float ) upperY, ( float ) centerZ );
		}
		else if ( radiusX == 0 )
		{
			// generate only a triangle
			super.generateTriangle( x4, ( float ) upperY, x3, ( float ) upperY,
				( float ) centerX, ( float ) lowerY, ( float ) centerZ );
		}
		else
		{
			// Vertices run bottom-left, bottom-right, top-right, top-left.
			super.generateQuad( x1, ( float ) lowerY, x2, ( float ) lowerY,
				x4, ( float ) upperY, x3, ( float ) upperY, ( float ) centerZ );
		}
	}

	 /**
	 *	Generate a cylinder, or a cone when the top radius is zero.
	 *
	 *  @param  typicalSize typical size used for proportioning LOD
	 *  @param  bStartBevel specifies whether beveling begins at the bottom
	 *  @param  bEndBevel specifies whether beveling ends at the top
	 */
	@Override
	public void generateCylinder( double typicalSize, boolean bStartBevel,
		    boolean bEndBevel )
	{
		// Only topRadiusX decides between cone and cylinder; topRadiusZ is not consulted.
		if ( topRadiusX == 0 )
		{
			super.generateEllipticalCone( ( float ) centerX, ( float ) lowerY,
				( float ) upperY, ( float ) centerZ, ( float ) radiusX,
				( float ) radiusZ, bStartBevel );
		}
		else
		{
			super.generateTaperedEllipticalCylinder( ( float ) centerX,
				( float ) lowerY, ( float ) upperY, ( float ) centerZ,
				( float ) radiusX, ( float ) topRadiusX,
				( float ) radiusZ, ( float ) topRadiusZ, bStartBevel,
				bEndBevel );
		}
	}

	  /**
	 *	Generate a truncated pyramid.
	 *
	 *  @param  typicalSize typical size used for proportioning LOD
	 *  @param  bStartBevel specifies whether beveling begins at the bottom
	 *  @param  bEndBevel specifies whether beveling ends at the top
	 */
	@Override
	public void generateTruncatedPyramid( double typicalSize,
			boolean bStartBevel,
		    boolean bEndBevel )
	{
	  	super.generateTruncatedPyramid( ( float ) centerX,
			( float ) lowerY, ( float ) upperY, ( float ) centerZ,
			( float ) radiusX, ( float ) topRadiusX,
			( float ) radiusZ, ( float ) topRadiusZ,
			bStartBevel, bEndBevel );
	}

	/**
	* Gets the geometry representing the shape that was generated.
	* This method can be called only after the shape has been created
	* by one of the generate methods.
	*
	* @return the field representing the geometry of the shape.
	*/
	@Override
	public IField getField()
	{
		return(super.getField());
	}

	  /**
	* Control lighting, shading and other related attributes.
	*
	* @param  renderQuality specifies the appearance of the shape
	*/
	@Override
	public void setRenderQuality( int renderQuality )
	{
		super.setRenderQuality( renderQuality );
	}



	} // inner class BeveledShapesForJDKOneDotOneDotX

}
