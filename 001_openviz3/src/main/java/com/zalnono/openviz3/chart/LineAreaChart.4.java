package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DiscreteAxisMapImpl;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Vector;

public class LineAreaChart extends ComponentSceneNode implements
		IContextDispatched, IChartComponent {

	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private int updateCount = 0;
	private int defaultMaxSamples = 10000000;

	private AttributeEnum chartType;
	private AttributeEnum staircaseStyle; 
	private AttributeBoolean areaFill;
	private AttributeEnum axisOrder;
	private AttributeObject dataObject;	
	private AttributeBoolean connectNulls;
	private AttributeDouble depthScale;
	private AttributeDouble baselineValue;
	private AttributeBoolean baselineEnabled;
	private AttributeInt maxSamples;
	private AttributeDataMap colorMap;
	private AttributeDataMap auxDataMap;
	private AttributeDataMap colorMap2;  
	private AttributeDataMap colorDataMapAttribute;
	private AttributeBoolean showGlyphs; 
	private AttributeDouble lineWidth;
	private AttributeBoolean dilateNulls;
	private AttributeDouble dilateAmount;
	private AttributeString dataLabelFormat;
	private AttributeMatrix4x4 transform;
  
	private FieldSourceProxy fieldSource;
	private AxisMapSourceProxy axisMapProxy;
	private ValueAxisMapSource valueAxisMapSource;
	private SeriesAxisMapSource seriesAxisMapSource;

	private boolean labelsDirty;
	private CurrencyFormat currencyFormat;
	private NumberFormat numberFormat;
	private Vector<LineAreaSeries> series = new Vector<LineAreaSeries>();

	boolean stacked;
	IField dataField;
	Dimensions dimensions;
	int dimensionCount;
	int pointCount;
	MeshTypeEnum meshType;
	ArrayPointFloat3 points;
	boolean cellInfoComputed;
	double cellWidth;
	protected double _cellDepth;
	double bottomBound;
	double originY;
	PointFloat3 firstAxis;
	PointFloat3 minCorner; 
	PointFloat3 maxCorner;
	boolean reversed;
	boolean autoRange;
	boolean cellInfoComputed2;

	ArrayList<double[]> seriesValues = new ArrayList<double[]>();
	ArrayList<NullMask> nullMasks = new ArrayList<NullMask>();

	double[] axisRange;
	Class<?> componentClass;
	double[] baseXValues;
	double[] gridValues;
	
	// Unit axes
	private static PointFloat3 unitX = new PointFloat3(1.0f, 0.0f, 0.0f);
	private static PointFloat3 unitY = new PointFloat3(0.0f, 1.0f, 0.0f);
	private static PointFloat3 unitZ = new PointFloat3(0.0f, 0.0f, 1.0f);

	/**
	 * Throws ComponentException with a distinct code for each rejected setting.
	 */
	private void validateSettings() {
		AxisOrderEnum orderValue = (AxisOrderEnum) axisOrder.getValue();
		if (orderValue == AxisOrderEnum.YXZ
				|| orderValue == AxisOrderEnum.XYZ
				|| orderValue == AxisOrderEnum.XZY
				|| orderValue == AxisOrderEnum.ZXY
				|| orderValue == AxisOrderEnum.YZX
				|| orderValue == AxisOrderEnum.ZYX)
			;
		else
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					4, "Invalid value axis specified");

		if (meshType != MeshTypeEnum.UNIFORM
				&& meshType != MeshTypeEnum.RECTILINEAR)
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					3,
					"Mesh type must be uniform or rectilinear");

		int numNodeDataArrays = dataField.getNodeDataCollection().getNumDataArrays();
		if (numNodeDataArrays < 1)
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					8,
					"No node data for Area Chart");

		if (dimensionCount == 1 || (dimensionCount == 2 && (chartType.getValue() != ChartTypeEnum.GRID))) {
			; // supported
		}
		else {
			throw new ComponentException(this,
					ExceptionTypeEnum.COMPONENT,
					5,
					"InputField has unsupported dimension");
		}

		// The sample limit is checked before the empty check. Both use the point count of the mesh
		// coordinates.
		if (pointCount > maxSamples.getValue().intValue())
			throw new ComponentException(
					this,
					ExceptionTypeEnum.COMPONENT,
					7,
					"Number of data values exceeds max number of samples -- either reduce amount of data or increase the max number of samples (see maxSamples property).");

		if (pointCount < 1)
			throw new ComponentException(this,
					ExceptionTypeEnum.COMPONENT,
					6,
					"There must be at least one data value");

		// Every index a series refers to must name an existing node data array. Unset optional
		// indices are skipped.
		for(int i = 0; i < series.size(); i++) {
			
			int valueIndex = getSeries2(i).getValueIndexAsInt();

			if (valueIndex < 0 || valueIndex >= numNodeDataArrays)
				throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT,
						1,
						"Value index out of range");

			Integer colorIndexInt = getSeries2(i).getColorIndexAsInteger(); 
			if (colorIndexInt != null) {
				int colorIndex = colorIndexInt;
				
				if (colorIndex < 0 || colorIndex >= numNodeDataArrays)
					throw new ComponentException(this,
							ExceptionTypeEnum.COMPONENT,
							2,
							"Color index out of range");
			}

			Integer glyphLineColorIndexInt = getSeries2(i).getGlyphLineColorIndexAsInteger();
			if (glyphLineColorIndexInt != null) {
				int glyphLineColorIndex = glyphLineColorIndexInt;
				
				if (glyphLineColorIndex < 0 || glyphLineColorIndex >= numNodeDataArrays)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							2,
							"Glyph Line Color index out of range");
			}
			
			if (getSeries2(i).isGlyphIndexSet()) {
				int glyphIndex = getSeries2(i).getGlyphIndex();
				
				if (glyphIndex < 0 || glyphIndex >= numNodeDataArrays)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							14,
							"Glyph index out of range");
			}

			if (getSeries2(i).isLineWidthIndexSet()) {
				int lineWidthIndex = getSeries2(i).getLineWidthIndex();
				
				if (lineWidthIndex < 0 || lineWidthIndex >= numNodeDataArrays)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							14,
							"Line width index out of range");
			}

			if (getSeries2(i).isLinePatternArrayIndexSet()) {
				int linePatternArrayIndex = getSeries2(i).getLinePatternArrayIndex();
				
				if (linePatternArrayIndex < 0 || linePatternArrayIndex >= numNodeDataArrays)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							14,
							"Line pattern array index out of range");
			}

		}
	}

	private void refreshChart() {
		// Without a connected field source, nothing is refreshed and the current maps stay as they
		// are.
		IField dataField = getInputField();
		if (dataField == null)
			return;

		updateAxisOrder();
		updateMeshInfo(dataField);
		_computeCellInfo();
		updateLabelFormats();

		// Order matters: computeSeriesValues attaches the value, colour and pattern arrays that
		// computeNullMasks reads, and applyStackingScale consumes the masks that computeNullMasks
		// builds.
		if (!cellInfoComputed2) {
			computeSeriesValues();
			computeNullMasks();
			applyStackingScale();
			resampleSeries();
			clampToPercentRange();
		}

		updateLimits();

		// A true value means the axis maps are already built for the current cell info.
		// _computeCellInfo resets it to false, so a new field or new cell sizes always rebuild
		// both maps here.
		if (labelsDirty) {
			// axis maps are already up to date
		}
		else {
			// The old maps are cleared before validateSettings, so if validation throws, the
			// sources hold no map rather than one that no longer matches the data.
			valueAxisMapSource.setAxisMap(null);
			seriesAxisMapSource.setAxisMap(null);

			validateSettings();
			Array limit = null;
			// componentClass is whatever the last series in computeSeriesValues reported. new
			// BigDecimal(double) keeps the exact binary value, so 0.1 becomes
			// 0.1000000000000000055511151231257827...
			if (componentClass == BigDecimal.class) {
				limit = new ArrayBigDecimal(new Dimensions(2));
				((ArrayBigDecimal) limit).setValue(0, new BigDecimal(axisRange[0]));
				((ArrayBigDecimal) limit).setValue(1, new BigDecimal(axisRange[1]));
			}
			else
				limit = new ArrayDouble(axisRange);
			LinearAxisMapImpl valueAxisMap = new LinearAxisMapImpl(limit, limit, currencyFormat, numberFormat);
			valueAxisMapSource.setAxisMap(valueAxisMap);
			
			// Set up the category axis for the series
			int serCount = series.size();
			Dimensions dims = new Dimensions(serCount);
			ArrayFloat serCoords = new ArrayFloat(dims);
			ArrayString serLabels = new ArrayString(dims);
			for(int i = 0; i < serCount; i++) {
				if (chartType.getValue() == ChartTypeEnum.GRID) {
					// GRID series step back from the first point's Y by one cell depth each, e.g.
					// Y0 = 10 and depth 2 give 10, 8, 6. Other chart types put every series at Y0.
					serCoords.setValue(i, (float) (points.getValue(0).getY() - (_cellDepth * i)));
				}
				else {
					serCoords.setValue(i, points.getValue(0).getY());
				}

				// User-set text wins. Otherwise the value array's label is used, and a null or
				// empty label falls back to the zero-based "Series 0", "Series 1", and so on.
				AttributeString serLabel = getSeries2(i).getText(); 
				if ( serLabel.getLocalSourceMode() !=
					AttributeSourceModeEnum.SET_BY_USER ) {
					IDataArray colorArray = dataField.getNodeDataCollection().getDataArray(getSeries2(i).getValueIndexAsInt());
					String seriesLabel = colorArray.getLabel();
					if (seriesLabel == null || seriesLabel.length() == 0)
						seriesLabel = "Series " + (new Integer(i)).toString();
					serLabels.setValue(i, seriesLabel);
				}
				else
					serLabels.setValue(i, serLabel.getValue());
			}

			DiscreteAxisMapImpl serAxisMap = new DiscreteAxisMapImpl(
					serLabels);
			// Pads half a cell depth on each side of the outer series coordinates.
			serAxisMap.setCoordinatePadding((float)(0.5 * _cellDepth));
			serAxisMap.setCoordinates(serCoords);
			seriesAxisMapSource.setAxisMap(serAxisMap);

			labelsDirty = true;
		}
	}

	/**
	 * Results are cached until updateMeshInfo clears cellInfoComputed for a new field.
	 */
	protected void _computeCellInfo() {

		if (cellInfoComputed)
			return;

		IMesh mesh = dataField.getMesh();
		IDataArray meshCoords = mesh.getCoordinates();
		
		Dimensions origin;
		Dimensions molecule;
		
		if (dimensionCount == 1) {
			// create origin and molecule size array for physical dimensions
			origin = new Dimensions(0);
			molecule = new Dimensions(dimensions.getDimension(0) - 1);
		}
		else {
			// create origin and molecule size array for physical dimensions
			origin = new Dimensions(0,0);
			molecule = new Dimensions(dimensions.getDimension(0) - 1, 0);
		}

		// The section runs from index 0 to dim-1 inclusive along dimension 0, with dimension 1
		// held at 0, so it yields one point per X node.
		Array mesh2DCoordsArray = meshCoords.getSection(origin, molecule);

		// convert Array to ArrayPointFloat3
		ArrayPointFloat3 mesh2DCoords = new ArrayPointFloat3(mesh2DCoordsArray);

		// instantiate the base array
		int numXValues = dimensions.getDimension(0);
		baseXValues = new double[numXValues];
		
		for(int i = 0; i < numXValues; i++) {
			PointFloat3 p = mesh2DCoords.getValue(i);
			baseXValues[i] = p.getX();
		}

		if (dimensionCount == 2) {
			// create origin and molecule size array for physical dimensions for mesh Y value:
			molecule.setDimension(0, 0);
			molecule.setDimension(1, dimensions.getDimension(1) - 1);
		
			mesh2DCoordsArray = meshCoords.getSection(origin, molecule);
	
			// convert Array to ArrayPointFloat3:
			mesh2DCoords = new ArrayPointFloat3(mesh2DCoordsArray);

			// instantiate the base array
			int numYValues = dimensions.getDimension(1);
			gridValues = new double[numYValues];

			for(int i = 0; i < numYValues; i++) {
				PointFloat3 p = mesh2DCoords.getValue(i);
				gridValues[i] = p.getY();
			}
		}
		else {
			gridValues = null;
		}

		// For uniform meshes, points holds the two extent corners. Width is extent / (nodes - 1),
		// so 0..9 with 10 nodes gives 1.0. A single node gives 1.0 to avoid dividing by zero.
		if (meshType == MeshTypeEnum.UNIFORM) {
			if (dimensions.getDimension(0) <= 1)
				cellWidth = 1.0f;
			else
				cellWidth = (points
						.getValue((int) 1).getX() - points.getValue((int) 0).getX())
						/ (dimensions.getDimension(0) - 1);
			if (dimensionCount == 1)
				_cellDepth = cellWidth;
			else {
				if (dimensions.getDimension(1) <= 1)
					_cellDepth = 1.0f;
				else
					_cellDepth = (points
							.getValue((int) 1).getY() - points.getValue((int) 0).getY())
							/ (dimensions.getDimension(1) - 1);
			}
		} else {
			// For any cell-size setting other than MINIMUM or FIVE_PERCENT, cellWidth and
			// _cellDepth keep their previous values.
			RectilinearCellSizeEnum csize = getRectilinearCellSize();
			if (csize == RectilinearCellSizeEnum.MINIMUM) {
				computeMinimumCellSize();
			} else if (csize == RectilinearCellSizeEnum.FIVE_PERCENT) {
				computeFivePercentCellSize();
			}
		}
		// Bounds are taken from the first extent corner.
		bottomBound = points.getValue((int) 0).getX();
		originY = points.getValue((int) 0).getY();
		cellInfoComputed = true;
		labelsDirty = false;
	}

	private void computeMinimumCellSize() {
		if (baseXValues.length == 1)
			cellWidth = 0;
		else
			cellWidth = Math.abs(baseXValues[1] - baseXValues[0]);
		// Zero gaps are skipped, and the absolute value handles descending X. For example, X = 0,
		// 2, 2, 3 gives gaps 2, 0, 1, so the width is 1.
		for (int i = 2; i < dimensions.getDimension(0); ++i) {
			double w = Math.abs(baseXValues[i] - baseXValues[i-1]);
			if (w > 0 && w < cellWidth)
				cellWidth = w;
		}
		// A single X value, or all-equal X values, leaves the width at zero, which falls back to
		// 1.0.
		if (cellWidth == 0)
			cellWidth = 1.0;

		if (dimensionCount == 2) {
			_cellDepth = gridValues[1] - gridValues[0];
			for (int i = 2; i < dimensions.getDimension(1); ++i) {
				double w = gridValues[i] - gridValues[i-1];
				if (w > 0 && w < _cellDepth)
					_cellDepth = w;
			}
			if (_cellDepth == 0)
				_cellDepth = 1.0;
		} else
			_cellDepth = cellWidth;
	}

	private void computeFivePercentCellSize() {
		// Five percent of the extent: 0..200 gives 10. A zero extent falls back to 1.0.
		cellWidth = (points
				.getValue((int) 1).getX() - points.getValue((int) 0).getX()) * 0.05;
		if (cellWidth == 0)
			cellWidth = 1.0;
		if (dimensionCount == 1)
			_cellDepth = cellWidth;
		else if (dimensionCount == 2) {
			_cellDepth = (points
					.getValue((int) 1).getY() - points.getValue((int) 0).getY()) * 0.05;
			if (_cellDepth == 0)
				_cellDepth = 1.0;
		}
	}

	private IField getInputField() {
		IFieldSource pipeSource = fieldSource.getSource();

		// Returns null when no source is connected.
		if (pipeSource == null)
			return null;

		IField resultField = pipeSource.getField();

		return resultField;
	}

	private void updateMeshInfo(IField dataField) {
		// Comparison is by identity: the same field object skips everything, while a new object
		// resets all cached cell info and series values.
		if (this.dataField == dataField)
			return;
		this.dataField = dataField;
		IMesh mesh = dataField.getMesh();
		meshType = mesh.getType();
		IDataArray meshCoords = mesh.getCoordinates();

		dimensions = meshCoords.getDimensions();
		dimensionCount = dimensions.getNumDimensions();
		pointCount = meshCoords.getNumValues();

		if (pointCount < 1)
			throw new ComponentException(this,
					ExceptionTypeEnum.COMPONENT,
					10,
					"No coordinates in mesh.");

		// points holds only the mesh extents, not one entry per node.
		points = new ArrayPointFloat3(meshCoords.getExtents());
		cellInfoComputed2 = false;
		cellInfoComputed = false;
	}

	PointFloat3 getFirstAxis() {
		// Copies are returned so callers cannot alter the shared static unit vectors.
		return new PointFloat3(firstAxis);
	}

	PointFloat3 getThirdAxis() {
		return new PointFloat3(minCorner);
	}

	PointFloat3 getSecondAxis() {
		return new PointFloat3(maxCorner);
	}

	private void updateAxisOrder() {
		// Runs on the first call, and afterwards only when the axis order attribute is dirty. An
		// order outside the six cases leaves the previous axes in place.
		if (!autoRange || axisOrder.getDirtyFlag()) {
			if (axisOrder.getValue() == AxisOrderEnum.XYZ) {
				firstAxis = unitX;
				maxCorner = unitY;
				minCorner = unitZ;
				reversed = false;
			} else if (axisOrder.getValue() == AxisOrderEnum.YXZ) {
				firstAxis = unitY;
				maxCorner = unitX;
				minCorner = unitZ;
				reversed = true;
			} else if (axisOrder.getValue() == AxisOrderEnum.XZY) {
				firstAxis = unitX;
				maxCorner = unitZ;
				minCorner = unitY;
				reversed = true;
			} else if (axisOrder.getValue() == AxisOrderEnum.ZXY) {
				firstAxis = unitY;
				maxCorner = unitZ;
				minCorner = unitX;
				reversed = false;
			} else if (axisOrder.getValue() == AxisOrderEnum.YZX) {
				firstAxis = unitZ;
				maxCorner = unitX;
				minCorner = unitY;
				reversed = false;
			} else if (axisOrder.getValue() == AxisOrderEnum.ZYX) {
				firstAxis = unitZ;
				maxCorner = unitY;
				minCorner = unitX;
				reversed = true;
			}
			axisOrder.setDirtyFlag(false);
			autoRange = true;
			// A new axis order forces series values to be recomputed.
			cellInfoComputed2 = false;
		}
	}

	private void computeNullMasks() {
		nullMasks.clear();

		int numSeries = series.size();
		boolean isArea = (areaFill.getValue().booleanValue());
		boolean dilateNullMasks = dilateNulls.getValue().booleanValue();
		
		double scaleVal;
		if (stacked)
			scaleVal = 0.0;
		else
			scaleVal = depthScale.getValue().doubleValue();

		// Exactly one mask is added per series, in series order, so indices match seriesValues.
		for (int serIndex = 0; serIndex < numSeries; ++serIndex) {
			NullMask orMask;
			LineAreaSeries thisSeries = getSeries2(serIndex);
			orMask = thisSeries.getNullMask2();
			// Non-grid area charts keep the series' own mask with nothing merged in.
			if (chartType.getValue() != ChartTypeEnum.GRID && areaFill.getValue().booleanValue()) {
			}
			else {
				Array valueArray = thisSeries.getValues();
				NullMask valueNullMask = thisSeries.getValuesNullMask();
				boolean addValueMask = thisSeries.isLineWidthIndexSet() && (valueArray != null) && (!isArea);
				Array colorArray = thisSeries.getColors();
				NullMask colorsNullMask = thisSeries.getColorsNullMask();
				boolean addColorsMask = thisSeries.isLinePatternArrayIndexSet() && (colorArray != null) && (!isArea);
				// Secondary masks are merged only for non-area charts with null dilation on, and
				// only when stacked or the depth scale is zero. Otherwise the series mask is used
				// unchanged.
				if (!isArea && dilateNullMasks && (stacked || scaleVal == 0.0f) && (addValueMask || addColorsMask)) {
					NullMask composite = orMask;
					if (addValueMask && (valueNullMask != null))
						composite = valueNullMask.or(composite);
					if (addColorsMask && (colorsNullMask != null))
						composite = colorsNullMask.or(composite);
					orMask = composite;
				}
			}
			nullMasks.add(orMask);
		}
	}

	private void computeSeriesValues() {
		if (cellInfoComputed2)
			return;
		IAxisMap axisMap = null;
		if (axisMapProxy.isConnected()) {
			axisMap = axisMapProxy.getSource().getAxisMap();
		}
		int numSeries = series.size();

		seriesValues.clear();

		for (int i = 0; i < numSeries; ++i) {
			int ind = getSeries2(i).getValueIndexAsInt();
			FieldAdapter fieldAdapter = new FieldAdapter(dataField);
			DataArrayAdapter dataArrayAdapter = new DataArrayAdapter();
			fieldAdapter.getNodeData(ind, dataArrayAdapter);
			NullMask nullMask;
			
			componentClass = dataArrayAdapter.getDataClass();

			ArrayDouble serValue;
			// With a connected axis map, values are first mapped to coordinates, and the mask
			// comes from that mapping rather than from the data array.
			if (axisMap != null) {
				ArrayResult arraySubset = axisMap.mapValuesToCoordinates(dataArrayAdapter.getValues(), dataArrayAdapter.getNullMask());
				serValue = new ArrayDouble(arraySubset.getArray());
				nullMask = arraySubset.getNullMask();
				getSeries2(i).setNullMaskNotShared(nullMask);
			}
			else {
				Array values = dataArrayAdapter.getValues();
				// Without an axis map, non-numeric value data is rejected with code 12.
				if (!Common.isDataTypeNumeric(values.getDataType()))
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
							12, "Unsupported data type for value data");
				serValue = new ArrayDouble(values);
				nullMask = dataArrayAdapter.getNullMask();
				getSeries2(i).setNullMask(nullMask);
			}

			// If color index assigned, then set values onto series
			if (getSeries2(i).isColorIndexSet()) {
				int colorIndex = ((Integer) getSeries2(i).getColorIndexAsInteger()).intValue();
				IDataArray colorDataArray = dataField.getNodeDataCollection()
						.getDataArray(colorIndex);
				Array colorValue = colorDataArray.getValues();
				getSeries2(i).setDoubleValues(colorValue);
			}
			if (getSeries2(i).isGlyphLineColorIndexSet()) {
				int glnColorIndex = ((Integer) getSeries2(i).getGlyphLineColorIndexAsInteger()).intValue();
				IDataArray glnColorDataArray = dataField.getNodeDataCollection()
						.getDataArray(glnColorIndex);
				Array glnColorValue = glnColorDataArray.getValues();
				getSeries2(i).setSecondaryValues(glnColorValue);
			}
			if (getSeries2(i).isGlyphIndexSet()) {
				int glyphIndex = ((Integer) getSeries2(i).getGlyphIndex()).intValue();
				IDataArray secondaryDataArray = dataField.getNodeDataCollection()
						.getDataArray(glyphIndex);
				Array secondaryValues = secondaryDataArray.getValues();
				NullMask secondaryMask = secondaryDataArray.getNullMask();
				getSeries2(i).setValueArray(secondaryValues, secondaryMask);
			}
			if (getSeries2(i).isLineWidthIndexSet()) {
				int lineWidthIndex = ((Integer) getSeries2(i).getLineWidthIndex()).intValue();
				IDataArray lineWidthDataArray = dataField.getNodeDataCollection()
						.getDataArray(lineWidthIndex);
				Array lineWidthValues = lineWidthDataArray.getValues();
				NullMask lineWidthMask = lineWidthDataArray.getNullMask();
				getSeries2(i).setValues(lineWidthValues, lineWidthMask);
			}
			if (getSeries2(i).isLinePatternArrayIndexSet()) {
				int linePatternArrayIndex = ((Integer) getSeries2(i).getLinePatternArrayIndex()).intValue();
				IDataArray linePatternArrayDataArray = dataField.getNodeDataCollection()
						.getDataArray(linePatternArrayIndex);
				Array patternArrayValues = linePatternArrayDataArray.getValues();
				NullMask patternArrayValuesMask = linePatternArrayDataArray.getNullMask();
				getSeries2(i).setColors(patternArrayValues, patternArrayValuesMask);
			}

			// Null entries stay at the array default of 0.0. The loop reads pointCount values from
			// every series array.
			double[] serVals = new double[pointCount];
			seriesValues.add(serVals);
			for (int j = 0; j < pointCount; ++j) {
				if (nullMask != null && nullMask.getNull(j)) {
					;
				}
				else
					serVals[j] = (double)serValue.getValue(j);
			}
		}

	}

	private void applyStackingScale() {
		// Uses nullMasks, so it must follow computeNullMasks.
		_scaleCoordinatesForStackOrPercentageChart(getType(), pointCount,
				seriesValues, nullMasks);
	}

}
