package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.curvesmoothing.CurveSmoothingAlgorithmFactory;
import com.zalnono.openviz3.fw.curvesmoothing.Result;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.util.ArrayList;

/**
 * A ScatterChart component displays a generic X-Y-Z scatter plot.
 */
public class ScatterChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent  {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	private AxisMapSourceProxy xAxisSource;
	private AxisMapSourceProxy yAxisSource;
	private AxisMapSourceProxy zAxisSource;
	private CategoryAxisMapSource categoryAxisMap;
	private ValueAxisMapSource valueAxisMap;
	private SeriesAxisMapSource seriesAxisMap;
	private AttributeEnum axisOrderAttribute2;
	private AttributeDouble minXAttribute;
	private AttributeDouble minYAttribute;
	private AttributeDouble minZAttribute;
	private AttributeEnum uniformGlyphScaleAttribute;
	private AttributeDouble xGlyphSizeAttribute;
	private AttributeDouble yGlyphSizeAttribute;
	private AttributeDouble zGlyphSizeAttribute;
	private double cachedScale;
	private AttributeMatrix4x4 dataTransformAttr;
	private AttributeInt renderQualityAttribute;
	private ArrayList<ScatterSeries> series;
	private DataArrayAdapter dataAdapter;
	private Dimensions dimensions;
	private int numDimensions;
	private ArrayPointFloat3 points;
	private int firstIndex;
	private int lastIndex;
	private PointFloat3 firstAxis;
	private PointFloat3 baseOffset;
	private PointFloat3 centerPoint;
	private boolean axisOrderInitialized;
	private ArrayInt colorIndices;
	
	protected float _cellWidth;
	protected float _cellDepth;
	protected float _cellHeight;
	
	private static class LinesWithGradientResult {
		UnstructuredMesh mesh;
		ArrayInt origNodeIndices;
		ArrayColor outColors;
		NullMask outColorsNullMask;
		
		public LinesWithGradientResult(UnstructuredMesh mesh, ArrayInt origNodeIndices,
			ArrayColor outColors, NullMask outColorsNullMask) {	
			this.mesh = mesh;
			this.origNodeIndices = origNodeIndices;
			this.outColors = outColors;
			this.outColorsNullMask = outColorsNullMask;
		}
		
		public UnstructuredMesh getMesh() { return mesh; };
		public ArrayInt getOrigNodeIndices() { return origNodeIndices; };
		public ArrayColor getOutColors() { return outColors; };
		public NullMask getOutColorsNullMask() { return outColorsNullMask; };	
	}
	
	/**
	 * Start colors are looked up by the source node of a span's first point, end colors by the
	 * source node of its last point.
	 */
	private static class GradientColorsResult {
		ArrayColor startColors;
		NullMask startColorsNullMask;
		ArrayColor endColors;
		NullMask endColorsNullMask;
		
		public GradientColorsResult(ArrayColor startColors, NullMask startColorsNullMask,
			ArrayColor endColors, NullMask endColorsNullMask) {	
			this.startColors = startColors;
			this.endColors = endColors;
			this.startColorsNullMask = startColorsNullMask;
			this.endColorsNullMask = endColorsNullMask;
		}

		public ArrayColor getStartColors() { return startColors; };
		public ArrayColor getEndColors() { return endColors; };		
		public NullMask getStartColorsNullMask() { return startColorsNullMask; };
		public NullMask getEndColorsNullMask() { return endColorsNullMask; };		
	}
	
	private static class CurveSmoothingResult {
		private ArrayPointFloat3 points;
		private ArrayInt indices;
			
		CurveSmoothingResult(ArrayPointFloat3 points, ArrayInt indices)
		{
			this.points = points;
			this.indices = indices;
		}
		ArrayPointFloat3 getPoints() { return points; };
		ArrayInt getIndices() { return indices; };
	}

	// Reads the coordinates and the node data counts of the input field.
	private void readField( FieldAdapter fd )
	{
		MeshAdapter meshAdapter = new MeshAdapter();
		fd.getMesh( meshAdapter );
		
		dataAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates( dataAdapter );
		
		// An empty coordinate array is rejected before any array is sized from it.
		if ( dataAdapter.getNumValues() < 1 )
			throw new ComponentException( this, ExceptionTypeEnum.COMPONENT, 7, "No coordinates in mesh." );
			
		// Only sized to the coordinate extents here; it is not filled in this method.
		points = new ArrayPointFloat3( dataAdapter.getExtents() );

		dimensions = new Dimensions( dataAdapter.getDimensions() );
		numDimensions = dimensions.getNumDimensions();

		if ( (numDimensions != 1) && (numDimensions != 2) && (numDimensions != 3) )
			throw new ComponentException( this, ExceptionTypeEnum.COMPONENT, 3, "InputField has unsupported dimension" );
		
		// firstIndex holds the number of node data arrays, not an index. Having none is allowed
		// only when every series reports a pending layout; with no series at all the check also
		// passes.
		this.firstIndex = fd.getNumNodeData();
		if ( firstIndex < 1 )
		{
			boolean allLayoutPending = true;
			for (int i=0; i<series.size(); i++)
			{
				ScatterSeries s = series.get(i);
				if ( !s.isLayoutPending() )
					allLayoutPending = false;
			}
			if ( !allLayoutPending )
			{
				throw new ComponentException( this, ExceptionTypeEnum.COMPONENT, 4, "No node data for ScatterChart" );
			}
		}
		else
		{
			DataArrayAdapter adapter = new DataArrayAdapter();
			fd.getNodeData( 0, adapter );
			
			// lastIndex holds the value count of the first node data array; an empty first array
			// is rejected just like a missing one.
			lastIndex = adapter.getNumValues();
			if ( lastIndex < 1 )
				throw new ComponentException( this, ExceptionTypeEnum.COMPONENT, 4, "No node data for ScatterChart" );
		}
	}

	/**
	 * Recomputes the three axis direction vectors only on the first call or when the axis order
	 * attribute is dirty, then clears the flag. An order outside the six listed leaves the vectors
	 * unchanged, which on the first call means null.
	 */
	private void updateAxisOrder() {
		if ( axisOrderInitialized && (axisOrderAttribute2.getDirtyFlag() == false) )
			return;
		
		if ( axisOrderAttribute2.getValue() == AxisOrderEnum.XYZ ) {
			firstAxis = new PointFloat3( 1.0f, 0.0f, 0.0f );
			baseOffset = new PointFloat3( 0.0f, 1.0f, 0.0f );
			centerPoint = new PointFloat3( 0.0f, 0.0f, 1.0f );
		}
		else if ( axisOrderAttribute2.getValue() == AxisOrderEnum.YXZ ) {
			firstAxis = new PointFloat3( 0.0f, 1.0f, 0.0f );
			baseOffset = new PointFloat3( 1.0f, 0.0f, 0.0f );
			centerPoint = new PointFloat3( 0.0f, 0.0f, 1.0f );
		}
		else if ( axisOrderAttribute2.getValue() == AxisOrderEnum.XZY ) {
			firstAxis = new PointFloat3( 1.0f, 0.0f, 0.0f );
			baseOffset = new PointFloat3( 0.0f, 0.0f, 1.0f );
			centerPoint = new PointFloat3( 0.0f, 1.0f, 0.0f );
		}
		else if ( axisOrderAttribute2.getValue() == AxisOrderEnum.ZXY ) {
			centerPoint = new PointFloat3( 1.0f, 0.0f, 0.0f );
			firstAxis = new PointFloat3( 0.0f, 1.0f, 0.0f );
			baseOffset = new PointFloat3( 0.0f, 0.0f, 1.0f );
		}
		else if ( axisOrderAttribute2.getValue() == AxisOrderEnum.YZX ) {
			baseOffset = new PointFloat3( 1.0f, 0.0f, 0.0f );
			centerPoint = new PointFloat3( 0.0f, 1.0f, 0.0f );
			firstAxis = new PointFloat3( 0.0f, 0.0f, 1.0f );
		}
		else if ( axisOrderAttribute2.getValue() == AxisOrderEnum.ZYX ) {
			centerPoint = new PointFloat3( 1.0f, 0.0f, 0.0f );
			baseOffset = new PointFloat3( 0.0f, 1.0f, 0.0f );
			firstAxis = new PointFloat3( 0.0f, 0.0f, 1.0f );
		}
		
		axisOrderAttribute2.setDirtyFlag( false );
		axisOrderInitialized = true;
	}

	/**
	 * These getters return copies, so a caller can modify the result without altering the cached
	 * axis vector.
	 */
	private PointFloat3 getFirstAxis() {
		return new PointFloat3( this.firstAxis );
	}

	private PointFloat3 getSecondAxis() {
		return new PointFloat3( this.baseOffset );
	}

	private PointFloat3 getThirdAxis() {
		return new PointFloat3( this.centerPoint );
	}

	/**
	 * Computes a glyph scale per series. On each axis a size set by the user on the series wins
	 * over the chart attribute; if neither is set, that axis keeps a size factor of 1.
	 */
	private void updateGlyphScales() {
		Matrix4x4 modelToWorldMatrix = dataTransformAttr.getValue();
		double xScale = modelToWorldMatrix.getXScale();
		double yScale = modelToWorldMatrix.getYScale();
		double zScale = modelToWorldMatrix.getZScale();
		
		// A scale judged zero is replaced by 1 because the scales are divided into below, both in
		// the stretch ratios and in the size factors.
		xScale = ComparePrecision.reallyIdentical( xScale, 0.0d, 1.0d ) ? 1.0d : xScale;
		yScale = ComparePrecision.reallyIdentical( yScale, 0.0d, 1.0d ) ? 1.0d : yScale;
		zScale = ComparePrecision.reallyIdentical( zScale, 0.0d, 1.0d ) ? 1.0d : zScale;

		ScatterSeries dimSeries;
		int seriesCount = series.size();

		int i;
		for (i=0; i<seriesCount; i++)
		{
			dimSeries = series.get( i );

			PointFloat3 stretchFactors = new PointFloat3( 1.0f, 1.0f, 1.0f );
			double cellSize = 1.0;
			double minScaledSize = Double.MAX_VALUE;
			boolean noUniformDimChosen = true;
			boolean xDimSet = false, yDimSet = false, zDimSet = false;
			
			double dXGlyphSize = 1.0;
			double dYGlyphSize = 1.0;
			double dZGlyphSize = 1.0;
			
			// Find a uniform glyph scale, either from one of the series, or from the
			// chart itself.
			UniformGlyphScaleEnum uniformGlyphScale;
			if ( dimSeries.isUniformGlyphScaleSetByUser() )
				uniformGlyphScale = dimSeries.getUniformGlyphScale();
			else
				uniformGlyphScale = this.getUniformGlyphScale();
			
			// Find an X glyph size, either from one of the series, or from the
			// chart itself, or leave it not set if neither has it set.				
			if ( dimSeries.isXGlyphSizeSetByUser() )
			{
				xDimSet = true;
				dXGlyphSize = dimSeries.getXGlyphSize();
			}				
			else if ( xGlyphSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
			{
				xDimSet = true;
				dXGlyphSize = this.getXGlyphSize();
			}
			GlyphSizeUnitsEnum xGlyphSizeUnits;
			if ( dimSeries.isXGlyphSizeUnitsSetByUser() )
				xGlyphSizeUnits = dimSeries.getXGlyphSizeUnits();
			else 
				xGlyphSizeUnits = this.getXGlyphSizeUnits();
			
			// Find a Y glyph size, either from one of the series, or from the
			// chart itself, or leave it not set if neither has it set.				
			if ( dimSeries.isYGlyphSizeSetByUser() )
			{
				yDimSet = true;
				dYGlyphSize = dimSeries.getYGlyphSize();
			}
			else if ( yGlyphSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
			{
				yDimSet = true;
				dYGlyphSize = this.getYGlyphSize();
			}
			GlyphSizeUnitsEnum yGlyphSizeUnits;
			if ( dimSeries.isYGlyphSizeUnitsSetByUser() )
				yGlyphSizeUnits = dimSeries.getYGlyphSizeUnits();
			else 
				yGlyphSizeUnits = this.getYGlyphSizeUnits();
			
			// Find a Z glyph size, either from one of the series, or from the
			// chart itself, or leave it not set if neither has it set.				
			if ( dimSeries.isZGlyphSizeSetByUser() )
			{
				zDimSet = true;
				dZGlyphSize = dimSeries.getZGlyphSize();
			}
			else if ( zGlyphSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
			{
				zDimSet = true;
				dZGlyphSize = this.getZGlyphSize();
			}
			GlyphSizeUnitsEnum zGlyphSizeUnits;
			if ( dimSeries.isZGlyphSizeUnitsSetByUser() )
				zGlyphSizeUnits = dimSeries.getZGlyphSizeUnits();
			else 
				zGlyphSizeUnits = this.getZGlyphSizeUnits();
								
			// the uniformly scaled dimension with the smallest scaled cell size is the reference
			if ( uniformGlyphScale != UniformGlyphScaleEnum.NONE && uniformGlyphScale != UniformGlyphScaleEnum.YZ ) {
				// YZ excludes X, XZ excludes Y and XY excludes Z; NONE leaves cellSize at 1 and
				// every stretch factor at 1. The included axis with the smallest cell size times
				// model scale becomes the reference, and the stretch factors express each axis
				// relative to its scale. For example, xScale 2 and yScale 4 with X as reference
				// give a Y stretch of 0.5.
				cellSize = _cellWidth;
				minScaledSize = _cellWidth * xScale;
				stretchFactors = new PointFloat3( 1.0f, (float)(xScale / yScale), (float)(xScale / zScale) );
				noUniformDimChosen = false;
			}
			
			// The comparison is strict, so on equal scaled sizes X is kept over Y and Y over Z.
			if ( uniformGlyphScale != UniformGlyphScaleEnum.NONE && uniformGlyphScale != UniformGlyphScaleEnum.XZ
					&& (noUniformDimChosen || _cellHeight * yScale < minScaledSize) ) {
				cellSize = _cellHeight;
				minScaledSize = _cellHeight * yScale;
				stretchFactors = new PointFloat3( (float)(yScale / xScale), 1.0f, (float)(yScale / zScale) );
				noUniformDimChosen = false;
			}
			
			if ( uniformGlyphScale != UniformGlyphScaleEnum.NONE && uniformGlyphScale != UniformGlyphScaleEnum.XY
					&& (noUniformDimChosen || _cellDepth * zScale < minScaledSize) ) {
				cellSize = _cellDepth;
				minScaledSize = _cellDepth * zScale;
				stretchFactors = new PointFloat3( (float)(zScale / xScale), (float)(zScale / yScale), 1.0f );
				noUniformDimChosen = false;
			}
			
			PointFloat3 sScaleFactor = new PointFloat3(1.0f, 1.0f, 1.0f);
			
			if ( xDimSet )
			{
				// The generic percent unit is resolved to this axis's own percent unit before
				// conversion.
				if ( xGlyphSizeUnits == GlyphSizeUnitsEnum.WORKBOX_PERCENT )
					xGlyphSizeUnits = GlyphSizeUnitsEnum.X_WORKBOX_PERCENT;
				// Dividing by cellSize, the stretch and the model scale cancels them again below,
				// where newScale is stretch times this factor and the result is multiplied by
				// cellSize. A set axis therefore ends at the converted size over the model scale,
				// times the chart and series scale factors, while an unset axis keeps stretch
				// times cellSize.
				sScaleFactor.setValue( 0, (float)(convertGlyphSize(dXGlyphSize, xGlyphSizeUnits) / (cellSize * stretchFactors.getX()) / xScale) );
			}
			
			if ( yDimSet )
			{
				if ( yGlyphSizeUnits == GlyphSizeUnitsEnum.WORKBOX_PERCENT )
					yGlyphSizeUnits = GlyphSizeUnitsEnum.Y_WORKBOX_PERCENT;
				sScaleFactor.setValue( 1, (float)(convertGlyphSize(dYGlyphSize, yGlyphSizeUnits) / (cellSize * stretchFactors.getY()) / yScale) );
			}
			
			if ( zDimSet )
			{
				if ( zGlyphSizeUnits == GlyphSizeUnitsEnum.WORKBOX_PERCENT )
					zGlyphSizeUnits = GlyphSizeUnitsEnum.Z_WORKBOX_PERCENT;
				sScaleFactor.setValue( 2, (float)(convertGlyphSize(dZGlyphSize, zGlyphSizeUnits) / (cellSize * stretchFactors.getZ()) / zScale) );
			}
	
			// update the scale
			PointFloat3 newScale = new PointFloat3( stretchFactors );
			newScale.scale(sScaleFactor);
			
			dimSeries.updateGlyphSize( newScale.multiply( (float) (getScaleFactor() * dimSeries.getScaleFactor() * cellSize ) ) );
		}
	}

	/**
	 * Converts a glyph size to workbox units. WORKBOX and any unlisted unit pass the value through
	 * unchanged.
	 */
	private double convertGlyphSize ( double size, GlyphSizeUnitsEnum units )	{
		if ( units == GlyphSizeUnitsEnum.WORKBOX )
		{
			return size;
		}
		else if ( units == GlyphSizeUnitsEnum.X_WORKBOX_PERCENT )
		{			
			// Percent units take a share of the min attribute's value; 5 percent of 2.0 gives 0.1.
			return ((minXAttribute.getValue().doubleValue() * (size/100.0)));
		}
		else if ( units == GlyphSizeUnitsEnum.Y_WORKBOX_PERCENT )
		{			
			return (minYAttribute.getValue().doubleValue() * (size/100.0));
		}
		else if ( units == GlyphSizeUnitsEnum.Z_WORKBOX_PERCENT )
		{
			return ((minZAttribute.getValue().doubleValue() * (size/100.0)));
		}
		else if ( units == GlyphSizeUnitsEnum.CM )
		{
			// Centimetres become millimetres (times 10), then points (times 72.27 / 25.4), then
			// workbox units through cachedScale; 1 cm is about 28.45 points. CM and POINT both
			// read cachedScale, which stays 0 until _computePointsToWorkBoxUnitsFactor has run.
			return (cachedScale * (size*10.0) * 72.27 / 25.4);
		}
		else if ( units == GlyphSizeUnitsEnum.POINT )
		{
			return (cachedScale * size);
		}
		else
		{
			return size;
		}
	} 

    /**
     * Sets cachedScale, the factor convertGlyphSize uses to turn points into workbox units. For
     * example, resolution 96 and viewport height 500 give 0.3514598 * 192 / 5000, about 0.0135.
     */
    protected void _computePointsToWorkBoxUnitsFactor( Context cntx )
    {
        if ( cntx.getViewport().getHeight() != 0 && cntx.getScreenResolution() != 0.0f )
        {
            // 0.35145980351459805 is 25.4 / 72.27, the millimetres per point
            cachedScale =
                0.35145980351459805 * (cntx.getScreenResolution() * 2.0) /
                    (10.0 * cntx.getViewport().getHeight());
        }
        else
        {
            // A zero viewport height would divide by zero and a zero resolution would make the
            // factor zero, so a fixed 0.01 is used instead.
            cachedScale = 0.01;
        }
    }
	/**
	 * Smooths the polyline with the selected algorithm and also returns, for each output point,
	 * the index of the input segment it belongs to. pointsPerSegment must not be zero, since it
	 * divides below.
	 */
	private CurveSmoothingResult smoothCurve( ArrayPointFloat3 points, int pointsPerSegment)
	{
		int pointsLength = points.getNumValues();

		double[] xpoints = new double[pointsLength];
		double[] ypoints = new double[pointsLength];
		double[] zpoints = new double[pointsLength];

		for (int i=0;i<pointsLength;i++) 
		{
			PointFloat3 point = points.getValue(i);
			xpoints[i]=point.getX();
			ypoints[i]=point.getY();
			zpoints[i]=point.getZ();
		}
		CurveSmoothingAlgorithmEnum algo = getCurveSmoothingAlgorithm();
		
		if (algo == CurveSmoothingAlgorithmEnum.CAT_MULLROM)
		{
			Result result = CurveSmoothingAlgorithmFactory.createCatmullRom( xpoints, ypoints, zpoints, pointsPerSegment );

			double[] xspline = result.getXCoordinates();
			double[] yspline = result.getYCoordinates();
			double[] zspline = result.getZCoordinates();	      	

			// A null coordinate array counts as empty; all three must have equal length to be
			// paired into points.
			int xlen = (xspline == null) ? 0 : xspline.length;
			int ylen = (yspline == null) ? 0 : yspline.length;
			int zlen = (zspline == null) ? 0 : zspline.length;

			if (xlen != ylen || xlen != zlen)
			{
				throw new IllegalStateException("spline coordinate array size mismatch.");
			}

			ArrayPointFloat3 spline_endPoints = new ArrayPointFloat3( new Dimensions(xlen) );
			ArrayInt splineIndices = new ArrayInt(new Dimensions(xlen));
			for (int m=0;m<xlen;m++)
			{
				// Integer division groups every pointsPerSegment outputs under one segment; with
				// 10, outputs 0 to 9 map to 0 and outputs 10 to 19 map to 1.
				splineIndices.setValue( m, m / pointsPerSegment );
				
				spline_endPoints.setValue( m, 
					new PointFloat3( ((float)xspline[m]), ((float)yspline[m])
						, ((float)zspline[m]) ) );
			}
			
			return new CurveSmoothingResult( spline_endPoints, splineIndices );
		}
		else
		{
			// Only Catmull-Rom is handled; any other algorithm fails here rather than returning
			// unsmoothed points.
			throw new IllegalStateException("unknown curve smoothing algorithm specified.");
		}
	}
	
	/**
	 * Colors the span i1..i2 of the output. i1 takes the start color of its source node, i2 the
	 * end color of its source node, and the points between are linearly interpolated. If either
	 * end is null, the whole span, ends included, is marked null.
	 */
	private void interpolateColors ( ArrayInt origNodeIndices, GradientColorsResult gradientColorsResult,
					ArrayColor resultColors, NullMask resultColorsNullMask, int i1, int i2 ) {
		int nodeIndex1 = origNodeIndices.getValue( i1 );
		int nodeIndex2 = origNodeIndices.getValue( i2 );
		
		Color color1 = gradientColorsResult.getStartColors().getValue( nodeIndex1 );
		Color color2 = gradientColorsResult.getEndColors().getValue( nodeIndex2 );
		boolean color1Null = (gradientColorsResult.getStartColorsNullMask() != null && gradientColorsResult.getStartColorsNullMask().getNull( nodeIndex1 )) || (color1 == null);
		boolean color2Null = (gradientColorsResult.getEndColorsNullMask() != null && gradientColorsResult.getEndColorsNullMask().getNull( nodeIndex2 )) || (color2 == null); 
		
		if ( color1Null )
			resultColorsNullMask.setNull( i1, true );
		else
			resultColors.setValue( i1, color1 );
		
		if ( color2Null )
			resultColorsNullMask.setNull( i2, true );
		else
			resultColors.setValue( i2, color2 );

		if ( color1Null || color2Null ) {
			for ( int i = i1 + 1; i < i2; i++ )
				resultColorsNullMask.setNull( i, true );
		}
		else {
			int deltaR = color2.getRed() - color1.getRed();
			int deltaG = color2.getGreen() - color1.getGreen();
			int deltaB = color2.getBlue() - color1.getBlue();
			double len = i2 - i1;
			
			for ( int i = i1 + 1; i < i2; i++ ) {
				double portion = (i - i1) / len;
				// The int cast truncates toward zero. Red going from 0 to 255 with i1 = 0 and i2 =
				// 4 gives 63, 127 and 191 for the three inner points. Each component lies between
				// the two end values, so it stays within 0..255.
				int r = color1.getRed() + (int)(portion * deltaR);
				int g = color1.getGreen() + (int)(portion * deltaG);
				int b = color1.getBlue() + (int)(portion * deltaB);
				resultColors.setValue( i, new Color( r, g, b ) );
			}
		}
	}

	// Make some lines from the points.
	private LinesWithGradientResult buildLinesWithGradient ( int pointsPerSegment, int numPointsPerCurve, IDataArray origPoints,
				DataArrayCollection inputDataArrays, GradientColorsResult gradientColorsResult ) {
		// Builds a line mesh from origPoints. With numPointsPerCurve 1, each segment becomes its
		// own two-point line, so interior points appear twice; otherwise points are grouped into
		// strips of numPointsPerCurve segments. resultNodeIndices records, per output point, the
		// colorIndices entry that colors it.
		ArrayPointFloat3 origPointPoints = new ArrayPointFloat3(origPoints.getValues());
		int origNumValues = origPointPoints.getNumValues();
		int outPointsSize = origNumValues + (pointsPerSegment-2);				
		ArrayInt resultNodeIndices = new ArrayInt( new Dimensions( outPointsSize ) );
		ArrayPointFloat3 resultPoints = new ArrayPointFloat3( new Dimensions( outPointsSize ) );
		UnstructuredMesh resultMesh = new UnstructuredMesh( new DataArray(resultPoints) );
		
		// split the line up so that the color can be interpolated
		if (numPointsPerCurve == 1) {
			int destPtIdx = 0;
					
			for (int m=0; m < (origNumValues-1); m++ ) {
				resultPoints.setValue(destPtIdx++, origPointPoints.getValue(m));
				resultPoints.setValue(destPtIdx++, origPointPoints.getValue(m+1));
				
				resultNodeIndices.setValue( m*2 + 0, colorIndices.getValue( m ) );
				resultNodeIndices.setValue( m*2 + 1, colorIndices.getValue( m+1 ) );
			}
			// create the lineCellSet
			LineCellSet lines = new LineCellSet( outPointsSize / 2 );
			resultMesh.addCellSet( lines );
		}
		else {

			// bundle up the points into line strips
		    int lineStripCount = ( origNumValues - 1) / numPointsPerCurve;
		    // A point shared by two strips is written twice so that each strip owns its copy and
		    // color index. lineStartIndex holds each strip's first output point plus a closing end
		    // offset. For example, 7 points with 3 per curve duplicate point 3 and give starts 0
		    // and 4 with end offset 8.
		    ArrayInt connectivity = new ArrayInt( new Dimensions( outPointsSize ) );
		    ArrayInt lineStartIndex = new ArrayInt( new Dimensions( lineStripCount + 1 ) );

			// generate my own indices
			int indx = 0;
			int nodeNoConn = 0;

			lineStartIndex.setValue( indx++, 0 );

			for ( int n=0; n < origNumValues; n++ ) {
				int lineStripIndex = n / numPointsPerCurve;
				
				connectivity.setValue(nodeNoConn, nodeNoConn);
				resultNodeIndices.setValue( nodeNoConn, colorIndices.getValue( lineStripIndex ) );
				resultPoints.setValue(nodeNoConn++, origPointPoints.getValue(n));

				// duplicate the shared point, since the end of one line strip is the start of the next
				// skip the first and last point
				if (n > 0 && n < (origNumValues-1) && n % numPointsPerCurve == 0) {
					connectivity.setValue(nodeNoConn, nodeNoConn);
					resultNodeIndices.setValue( nodeNoConn, colorIndices.getValue( lineStripIndex ) );
					lineStartIndex.setValue( indx++, nodeNoConn );
					resultPoints.setValue(nodeNoConn++, origPointPoints.getValue(n));
				}
			}

			lineStartIndex.setValue( indx++, nodeNoConn );

			LineStripCellSet lineStrips = new LineStripCellSet( connectivity, lineStartIndex );
			resultMesh.addCellSet( lineStrips );
		}
		
		// color the line points
		ArrayColor resultColors = null;
		NullMask resultColorsNullMask = null;
		if ( gradientColorsResult != null ) {
			resultColors = new ArrayColor( new Dimensions( outPointsSize ) );
			// A null mask is only allocated when one of the input color arrays has one.
			if ( gradientColorsResult.getStartColorsNullMask() != null || gradientColorsResult.getEndColorsNullMask() != null )
				resultColorsNullMask = new NullMask( new Dimensions( outPointsSize ) );
			
			// newly inserted points will have interpolated color data.  It matches between start and end colors.
			int segmentSize = numPointsPerCurve + 1;
			for ( int i=0; i < outPointsSize; i+=segmentSize ) {
				interpolateColors ( resultNodeIndices, gradientColorsResult, resultColors, resultColorsNullMask, i, i+segmentSize-1 );
			}
			
			DataArray outDataArray = new DataArray(resultColors);
			
			if ( resultColorsNullMask != null )
				outDataArray.setNullMask( resultColorsNullMask );
			
			outDataArray.setTag( DataTagEnum.COLOR );
			// The color array is appended to the caller's inputDataArrays, tagged COLOR, as well
			// as returned.
			inputDataArrays.addDataArray( outDataArray );
		}
		
		return new LinesWithGradientResult( resultMesh, resultNodeIndices, resultColors, resultColorsNullMask );
	}
}
