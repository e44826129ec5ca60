package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This component exposes a set of attributes for controlling
 * how series of data are plotted in a 2D Chart.
 *
 **/
public class BandChart extends ComponentSceneNode implements IChartComponent, IContextDispatched
{
	private static final String copyrightNotice = "Copyright 2002 Example Vendor";

	/** An attempt to access a series with an invalid index. */
	public static final int E_INVALID_SERIES_INDEX = 1;
	/** An attempt to use a data set with an invalid format. */
	public static final int E_INVALID_SERIES_DATA = 2;
	/** The mesh Type is invalid for the bandchart */
	public static final int E_INVALID_MESH_TYPE = 3;
	/** The input field is not supported by the bandchart */
	public static final int E_INVALID_INPUT_FIELD = 4;
	/** An invalid selection list was used */
	public static final int E_INVALID_SELECTION = 5;
	/** An invalid section index was used */
	public static final int E_INVALID_SECTION_INDEX = 6;
	/** A problem trying to map input values to pixel coordinates */
	public static final int E_MAPPING_VALUES = 7;
	/** An invalid opacity value was used */
	public static final int E_INVALID_OPACITY_VALUE = 8;


	private String releaseInfo = "";

	@Override
	public String getReleaseInfo() {
		return releaseInfo;
	}

	private FieldSourceProxy inputFieldProxy;
	private AxisMapSourceProxy inputValueAxisMapProxy;
	private AxisMapSourceProxy inputXAxisMapProxy;
	private ValueAxisMapSource valueAxisMapSource;
	private CategoryAxisMapSource categoryAxisMapSource;

	private AttributeInt numSeriesAttribute;
	private AttributeEnum axisOrderAttribute;
	private AttributeDouble frontOpacityAttribute;
	private AttributeDouble rearOpacityAttribute;
	private AttributeString imageMapTemplateAttribute;
	private AttributeString imageMapNullStringAttribute;
	private AttributeMatrix4x4 matrixAttribute;
	private AttributeDataMap seriesDefaultColorMapAttribute;
	private AttributeInt quadCellsPerSeriesAttribute;

	private ArrayList<BandSeries> seriesList;
	/**
	 * Holds seriesList positions in back-to-front order. The last entry is drawn last and gets the
	 * front opacity.
	 */
	private ArrayList<Integer> drawingOrderList;
	private CurrencyFormat currencyFormat;
	private NumberFormat numberFormat;


	/**
	 * Creates a BandChart chart with a default name of "BandChart".
	 **/
	public BandChart()
	{
		this("BandChart");
	}

	/**
	 * Creates a BandChart with the specified name.
	 *
	 * @param sName The name to be set.
	 **/
	public BandChart(String sName)
	{
		super(sName);

		_setDispatcher(new ContextDispatcher(this));

		inputFieldProxy = new FieldSourceProxy(this, "inputField");
		_addInputDataSource(inputFieldProxy);
		inputXAxisMapProxy = new AxisMapSourceProxy(this, "inputXAxisMap");
		_addInputDataSource(inputXAxisMapProxy);
		inputValueAxisMapProxy = new AxisMapSourceProxy(this, "inputValueAxisMap");
		_addInputDataSource(inputValueAxisMapProxy);

		AttributeList attrList = getAttributeList();

		numSeriesAttribute = new AttributeInt("numSeries", new Integer(0));
		attrList.addAttribute(numSeriesAttribute);
		axisOrderAttribute = new AttributeEnum("axisOrder", AxisOrderEnum.XYZ, AttributeBehaviorModeEnum.INHERITABLE, true);
		attrList.addAttribute(axisOrderAttribute);
		frontOpacityAttribute = new AttributeDouble("FrontOpacity", new Double(1.0), AttributeBehaviorModeEnum.NONE);
		attrList.addAttribute(frontOpacityAttribute);
		rearOpacityAttribute = new AttributeDouble("RearOpacity", new Double(1.0), AttributeBehaviorModeEnum.NONE);
		attrList.addAttribute(rearOpacityAttribute);
		imageMapTemplateAttribute = new AttributeString("imageMapTemplate");
		attrList.addAttribute(imageMapTemplateAttribute);
		imageMapNullStringAttribute = new AttributeString("imageMapNullString", "<null>");
		attrList.addAttribute(imageMapNullStringAttribute);
		matrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
		attrList.addAttribute(matrixAttribute);
		seriesDefaultColorMapAttribute = new AttributeDataMap("seriesDefaultColorMap",
															  AttributeBehaviorModeEnum.INHERITABLE, true);
		attrList.addAttribute(seriesDefaultColorMapAttribute);
		quadCellsPerSeriesAttribute = new AttributeInt("quadCellsPerSeries");
		attrList.addAttribute(quadCellsPerSeriesAttribute);

		seriesList = new ArrayList<BandSeries>();
		drawingOrderList = new ArrayList<Integer>();

		// Create the value axis mapping source, and declare it to the data
		// connection mechanism so that other components can access it.
		valueAxisMapSource = new ValueAxisMapSource(this);
		_addOutputDataSource(valueAxisMapSource);
		// Do the same for the category-value axis mapper
		categoryAxisMapSource = new CategoryAxisMapSource(this);
		_addOutputDataSource(categoryAxisMapSource);

		// currencyFormat and numberFormat are just set to the defaults.
		this.currencyFormat = new CurrencyFormat(this);
		this.numberFormat = new NumberFormat(this);
	}

	public synchronized void connectInputField(IFieldSource inputField)
	{
		inputFieldProxy.connect(inputField);
		sendUpdateNeeded();
	}

	public void setInputField(IFieldSource inputField)
	{
		inputFieldProxy.setSource(inputField);
		sendUpdateNeeded();
	}

	public synchronized void connectInputValueAxisMap(IAxisMapSource valueAxisMap)
	{
		inputValueAxisMapProxy.connect(valueAxisMap);
		sendUpdateNeeded();
	}

	public synchronized void setInputValueAxisMap(IAxisMapSource valueAxisMap)
	{
		inputValueAxisMapProxy.setSource(valueAxisMap);
		sendUpdateNeeded();
	}

	public synchronized int getNumSeries()
	{
		return seriesList.size();
	}

	// The x axis map is computed internally, so an input x axis map is ignored.
	public synchronized void setInputXAxisMap(IAxisMapSource xAxisMap)
	{
	}

	public synchronized AxisMapSource getOutputValueAxisMap()
	{
		return valueAxisMapSource;
	}

	public synchronized AxisMapSource getOutputXAxisMap()
	{
		return categoryAxisMapSource;
	}

	protected synchronized IField _getInputField()
	{
		return inputFieldProxy.getSource().getField();
	}

	public synchronized BandSeries newSeries(int iLowDataIndex, int iHighDataIndex)
	{
		return newSeries(iLowDataIndex, -1, iHighDataIndex);
	}

	public synchronized BandSeries newSeries(int iLowDataIndex, int iMidDataIndex, int iHighDataIndex)
	{
		BandSeries s = new BandSeries(iLowDataIndex, iMidDataIndex, iHighDataIndex, seriesList.size(), this);
		seriesList.add(s);
		// A new series always goes to the front of the drawing order.
		drawingOrderList.add(new Integer(seriesList.size()-1));
		sendUpdateNeeded();

		return s;
	}

	public synchronized void freeAllSeries()
	{
		// The series scene nodes are also detached, not just forgotten.
		removeAllChildren();
		seriesList.clear();
		drawingOrderList.clear();
		sendUpdateNeeded();
	}

	public synchronized void removeSeries(int iSeriesIndex)
	{
		if (iSeriesIndex < 0 || iSeriesIndex >= seriesList.size())
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							E_INVALID_SERIES_INDEX,
							"removeSeries called with invalid series index");
		}

		removeChild(seriesList.get(iSeriesIndex));
		seriesList.remove(iSeriesIndex);

		// Entries in the drawing order are seriesList positions. Every entry above the removed
		// index is shifted down by one so that it still names the same series. The removed entry's
		// slot is deleted only after the loop.
		int foundPos = 0;
		for (int i = 0; i < drawingOrderList.size(); i++)
		{
			int seriesNum = drawingOrderList.get(i).intValue();
			if (seriesNum == iSeriesIndex)
			{
				foundPos = i;
			}
			else if (seriesNum > iSeriesIndex)
			{
				drawingOrderList.set(i, new Integer(seriesNum - 1));
			}
		}

		drawingOrderList.remove(foundPos);

		sendUpdateNeeded();
	}

	public synchronized void moveSeriesToFront(int iSeriesIndex)
	{
		// When the series is already frontmost the call returns before the index is validated.
		if (!drawingOrderList.isEmpty()
				&& drawingOrderList.get(drawingOrderList.size()-1).intValue() == iSeriesIndex)
			return;

		if (iSeriesIndex < 0 || iSeriesIndex >= seriesList.size())
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							E_INVALID_SERIES_INDEX,
							"moveSeriesToFront called with invalid series index");
		}

		int i=0;
		while (i < drawingOrderList.size())
		{
			int seriesNum = drawingOrderList.get(i).intValue();
			if (seriesNum == iSeriesIndex)
				break;
			i++;
		}

		// After the loop, i is the slot of the series in the drawing order. The entry is moved to
		// the end, which is the front.
		drawingOrderList.remove(i);
		drawingOrderList.add(new Integer(iSeriesIndex));

		sendUpdateNeeded();
	}

	public synchronized void moveSeriesToBack(int iSeriesIndex)
	{
		// When the series is already rearmost the call returns before the index is validated.
		int topSeriesNum = drawingOrderList.get(0).intValue();
		if (topSeriesNum == iSeriesIndex)
			return;

		if (iSeriesIndex < 0 || iSeriesIndex >= seriesList.size())
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							E_INVALID_SERIES_INDEX,
							"moveSeriesToBack called with invalid series index");
		}

		int i=0;
		while (i < drawingOrderList.size())
		{
			int seriesNum = drawingOrderList.get(i).intValue();
			if (seriesNum == iSeriesIndex)
				break;
			i++;
		}

		drawingOrderList.remove(i);
		// The entry is moved to slot 0, which is drawn first and sits at the rear.
		drawingOrderList.add(0, new Integer(iSeriesIndex));

		sendUpdateNeeded();
	}

	public synchronized int[] getDrawingOrder()
	{
		// An empty drawing order is reported as null, not as an empty array.
		if (drawingOrderList.size() < 1)
			return null;

		int[] drawingOrderArray = new int[drawingOrderList.size()];
		for (int i=0; i<drawingOrderArray.length; i++)
		{
			drawingOrderArray[i] = drawingOrderList.get(i).intValue();
		}

		return drawingOrderArray;
	}

	public synchronized Double getFrontOpacity()
	{
		return new Double(frontOpacityAttribute.getValue().doubleValue());
	}

	public synchronized void setFrontOpacity(Double opacity)
	{
		// Setting the current value again returns early. Otherwise values outside the inclusive
		// range 0.0 to 1.0 are rejected.
		if (getFrontOpacity().doubleValue() == opacity.doubleValue())
			return;

		if (opacity > 1.0 || opacity < 0.0)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							E_INVALID_OPACITY_VALUE,
							"opacity must be between 0.0 and 1.0");
		}

		frontOpacityAttribute.setValue(opacity);
		sendUpdateNeeded();
	}

	public synchronized Double getRearOpacity()
	{
		return new Double(rearOpacityAttribute.getValue().doubleValue());
	}

	public synchronized void setRearOpacity(Double opacity)
	{
		// Setting the current value again returns early. Otherwise values outside the inclusive
		// range 0.0 to 1.0 are rejected.
		if (getRearOpacity().doubleValue() == opacity.doubleValue())
			return;

		if (opacity > 1.0 || opacity < 0.0)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							E_INVALID_OPACITY_VALUE,
							"opacity must be between 0.0 and 1.0");
		}

		rearOpacityAttribute.setValue(opacity);
		sendUpdateNeeded();
	}

	public synchronized BandSeries getSeries(int iSeriesIndex)
	{
		if (iSeriesIndex < 0 || iSeriesIndex >= seriesList.size())
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							E_INVALID_SERIES_INDEX,
							"getSeries called with invalid series index");
		}
		return seriesList.get(iSeriesIndex);
	}

	public synchronized void setAxisOrder(AxisOrderEnum axisOrder) {
		if (getAxisOrder() == axisOrder)
			return;

		axisOrderAttribute.setValue(axisOrder);
		sendUpdateNeeded();
	}

	public synchronized AxisOrderEnum getAxisOrder() {
		return (AxisOrderEnum)axisOrderAttribute.getValue();
	}

	public final synchronized String getImageMapTemplate()
	{
		return imageMapTemplateAttribute.getValue();
	}

	public final synchronized void setImageMapTemplate(String sTemplate)
	{
		// A null template resets the attribute. Image map strings are built only while the
		// template is set locally.
		if (sTemplate != null)
			imageMapTemplateAttribute.setValue(sTemplate);
		else
			imageMapTemplateAttribute.resetValue();

		sendUpdateNeeded();
	}

	public final synchronized String getImageMapNullString()
	{
		return imageMapNullStringAttribute.getValue();
	}

	public final synchronized void setImageMapNullString(String sNullString)
	{
		// A null string resets the attribute. The parser receives it only while it is set locally;
		// otherwise the parser's own default is used.
		if (sNullString != null)
			imageMapNullStringAttribute.setValue(sNullString);
		else
			imageMapNullStringAttribute.resetValue();

		sendUpdateNeeded();
	}

	@Override
	public synchronized void updateSeriesAxisMap()
	{
		updateAxisMaps();
	}

	@Override
	public synchronized void updateValueAxisMap()
	{
		updateAxisMaps();
	}

	@Override
	public synchronized void updateCategoryAxisMap()
	{
		updateAxisMaps();
	}

	@Override
	public synchronized void contextUpdate(com.zalnono.openviz3.viewer.Context context)
	{
		// Nothing is validated until the component is visible, connected and has at least one
		// series.
		if (!getVisible())
			return;

		if (!inputFieldProxy.isConnected())
			return;

		if (seriesList.size() < 1)
			return;

		IField inputField = inputFieldProxy.getSource().getField();

		if (inputField == null)
			return;

		MeshTypeEnum type = inputField.getMesh().getType();
		// Verify the mesh type is valid
		if ( !(type == MeshTypeEnum.UNIFORM || type == MeshTypeEnum.RECTILINEAR) )
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MESH_TYPE,
											"Input field mesh must be Uniform or Rectilinear.");
		}

		// Verify the data arrays specified for the series exist
		int iNumDataArrays = inputField.getNodeDataCollection().getNumDataArrays();
		// A field with no node data arrays is left without series validation.
		if (iNumDataArrays < 1)
			return;

		// Records the number of values in data array 0. getSelectedIndex uses it as the upper
		// bound when searching for selected cells.
		quadCellsPerSeriesAttribute.setValue(
				new Integer(inputField.getNodeDataCollection().getDataArray(0).getNumValues()));

		// Only data array 0 is checked for being one-dimensional.
		if (inputField.getNodeDataCollection().getDataArray(0).getDimensions().getNumDimensions() != 1)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD,
					"Input field must be 1D.");
		}

		int i = 0;
		Iterator it = seriesList.iterator();
		while (it.hasNext())
		{
			BandSeries s = (BandSeries)it.next();

			int lowID  = s.getLowValueIndex();
			int midID  = s.getMidValueIndex();
			int highID = s.getHighValueIndex();

			// Low and high must name existing data arrays. Mid may also be -1, meaning the series
			// has no midline.
			if ( lowID < 0 || lowID >= iNumDataArrays ||
					midID < -1 || midID >= iNumDataArrays ||
						highID < 0 || highID >= iNumDataArrays )
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
								E_INVALID_INPUT_FIELD,
								"Data array specified for series " + i + " does not exist.");
			}
			i++;
		}

		updateAxisMaps();
	}

	@Override
	public final synchronized void drawComponent(Context context)
	{
		if (!getVisible())
			return;

		if (!inputFieldProxy.isConnected())
			return;

		if (seriesList.size() < 1)
			return;

		if (inputFieldProxy.getSource().getField() == null)
			return;

		// Recompute the value and category axis mappings
		updateAxisMaps();

		// Remove the geometry of the last frame
		removeAllChildren();

		// Get new front and rear opacity values
		double frontOpacity = frontOpacityAttribute.getValue().doubleValue();
		double rearOpacity = rearOpacityAttribute.getValue().doubleValue();

		// Set current opacity to rear opacity
		double current_opacity = rearOpacity;

		// Place each series, stepping the opacity from the rear value towards the front value
		int nSeries = getNumSeries();
		// Opacity is stepped linearly from the rear value, used for the first series drawn, to the
		// front value, reached by the last. Example: rear 0.4, front 1.0 and 4 series give a delta
		// of -0.2, so the opacities are 0.4, 0.6, 0.8 and 1.0. With a single series the divisor is
		// 1 and only the rear value is used.
		double opacity_delta = ((rearOpacity - frontOpacity) / (nSeries > 1 ? nSeries-1 : 1));

		ImageMapAreaParser imageMapParser = null;
		IDataArrayCollection imageMapData = null;

		// Image map strings are produced only when a template has been set locally.
		if (imageMapTemplateAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			imageMapParser = new ImageMapAreaParser(imageMapTemplateAttribute.getValue());
			if (imageMapNullStringAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
				imageMapParser.setNullString(imageMapNullStringAttribute.getValue());
			imageMapParser.setCurrencyFormat(currencyFormat);
			imageMapParser.setNumberFormat(numberFormat);
			imageMapData = inputFieldProxy.getSource().getField().getNodeDataCollection();
		}

		// Series are added as children in drawing-order sequence, so the last entry in
		// drawingOrderList is drawn last and sits in front.
		Iterator it = drawingOrderList.iterator();
		while (it.hasNext())
		{
			int iSeriesIndex = ((Integer)it.next()).intValue();
			BandSeries s = seriesList.get(iSeriesIndex);

			if (!s.isValid())
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
								E_INVALID_SERIES_DATA,
								"Data sepecified for series " + iSeriesIndex + " is invalid. Each point must have low <= mid <= high");
			}

			if (imageMapParser != null)
			{
				ArrayString imageMapAreaStrings = new ArrayString(new Dimensions(0));
				// One area string is made for each interval between consecutive input points, so N
				// values give N-1 strings. They are attached as cell data to the band quads.
				for (int i=0; i<imageMapData.getDataArray(0).getNumValues()-1; i++)
				{
					String template = imageMapParser.getString(iSeriesIndex, i, imageMapData);
					imageMapAreaStrings.pushBack(template);
				}

				s.setImageMapAreaStrings(imageMapAreaStrings);
			}
			else
				s.setImageMapAreaStrings(null);

			s.buildGeometry();
			// The color is looked up by the series' position in seriesList, not its drawing
			// position, so reordering does not change colors.
			applySeriesColor(iSeriesIndex);

			// A calculated opacity from the previous frame is dropped before the new step is
			// applied. A user-set opacity is kept by both calls.
			s.clearCalculatedOpacity();
			s.applyCalculatedOpacity(current_opacity);
			current_opacity -= opacity_delta;

			addChild(s);
		}
	}
	/**
	 * Returns the smallest low-array extent over all series, or null when there are no series.
	 */
	private synchronized Object computeMinSeriesExtent()
	{
		Iterator it = seriesList.iterator();
		if (it.hasNext())
		{
			BandSeries s = (BandSeries)it.next();
			float min = ((Float)s.getMinDataExtent()).floatValue();
			while (it.hasNext())
			{
				s = (BandSeries)it.next();
				float val = ((Float)s.getMinDataExtent()).floatValue();
				if (val < min)
					min = val;
			}
			return new Float(min);
		}

		return null;
	}

	/**
	 * Returns the largest high-array extent over all series, or null when there are no series.
	 */
	private synchronized Object computeMaxSeriesExtent()
	{
		Iterator it = seriesList.iterator();
		if (it.hasNext())
		{
			BandSeries s = (BandSeries)it.next();
			float max = ((Float)s.getMaxDataExtent()).floatValue();
			while (it.hasNext())
			{
				s = (BandSeries)it.next();
				float val = ((Float)s.getMaxDataExtent()).floatValue();
				if (val > max)
					max = val;
			}
			return new Float(max);
		}

		return null;
	}

	/**
	 * The value axis spans the lowest low value and the highest high value over all series, unless
	 * an input value axis map is connected. The category axis always spans the x extent of the
	 * mesh coordinates.
	 */
	private void updateAxisMaps()
	{
		// Update the Value axis mapping
		valueAxisMapSource.setAxisMap(null);
		if (inputValueAxisMapProxy.isConnected())
		{
			// Use the input axis map as the value output axis map
			valueAxisMapSource.setAxisMap(inputValueAxisMapProxy.getSource().getAxisMap());
		}
		else
		{
			// No input value axis map is specified, compute one to encompass all
			// of the data in all of the series
			ArrayFloat src = new ArrayFloat(new Dimensions(2));
			src.setValue(0, (Float)computeMinSeriesExtent());
			src.setValue(1, (Float)computeMaxSeriesExtent());
			valueAxisMapSource.setAxisMap(new LinearAxisMapImpl(src, src, currencyFormat, numberFormat));
		}

		// The category axis map is computed internally from the x extents of the mesh coordinates
		FieldAdapter fieldAdpt = new FieldAdapter(_getInputField());
		MeshAdapter meshAdpt = new MeshAdapter();
		fieldAdpt.getMesh(meshAdpt);
		DataArrayAdapter crdAdpt = new DataArrayAdapter();
		meshAdpt.getCoordinates(crdAdpt);
		ArrayPointFloat3 coordinateExtents = (ArrayPointFloat3)crdAdpt.getExtents();
		ArrayFloat src2 = new ArrayFloat(new Dimensions(2));
		// The two extent points give the category range. Only their x is used.
		src2.setValue(0, coordinateExtents.getValue(0).getX());
		src2.setValue(1, coordinateExtents.getValue(1).getX());
		categoryAxisMapSource.setAxisMap(null);
		categoryAxisMapSource.setAxisMap(new LinearAxisMapImpl(src2, src2, currencyFormat, numberFormat));
	}


	private void applySeriesColor(int iSeriesIndex)
	{
		BandSeries series = seriesList.get(iSeriesIndex);
		series.clearCalculatedColor();

		if (seriesDefaultColorMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			// Check if a datamap is available
			IDataMapSource dmSource = seriesDefaultColorMapAttribute.getValue();
			IDataMap datamap = null;

			// A connected source may still yield no data map. In that case the series keeps no
			// calculated color.
			if (dmSource != null) // the user might have connected a null into the Node
				datamap = dmSource.getDataMap();

			if (datamap != null)
			{
				// Map this single color
				int[] indexData = {iSeriesIndex};
				// Maps the single series index through the data map and takes the one resulting
				// color.
				ArrayColor arrColor = new ArrayColor(datamap.mapValues(new ArrayInt(indexData), null).getArray());
				Color color = arrColor.getValue(0);

				series.applyCalculatedColor(color);
			}
		}
	}

	public synchronized int getSelectedSeries(ISelectionList selectionList)
	{
		if (selectionList == null)
			return -1;

		int numSelectedSceneNodes = selectionList.getNumberSelectedSceneNodes();
		for (int i=0; i<numSelectedSceneNodes; i++)
		{
			ISelectedSceneNode selnode = selectionList.getSelectedSceneNode(i);
			if (selnode != null)
			{
				ISceneNode node = selnode.getSceneNode();
				if (node != null)
				{
					// A series is recognised when the selected node's direct parent is that
					// series, for example its band, label or midline node.
					BandSeries series = findSeries(node);
					if (series != null)
					{
						// Find the index of this series in the list
						int iSeriesIndex = 0;
						int iNumSeries = seriesList.size();
						while (iSeriesIndex < iNumSeries)
						{
							BandSeries current_series = seriesList.get(iSeriesIndex);
							if (current_series == series)
								break;
							++iSeriesIndex;
						}

						// The result is the series' position in seriesList, not in the drawing
						// order. Only the first selected node that belongs to a series is
						// considered.
						return iSeriesIndex;
					}
				}
			}
		}

		return -1;
	}

	private BandSeries findSeries(ISceneNode node)
	{
		if (node == null)
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							E_INVALID_SELECTION,
							"the input scenenode was invalid");

		// A node without a parent cannot belong to a series and is rejected with
		// E_INVALID_SELECTION.
		IGroupSceneNode parent = node.getParentSceneNode();
		if (parent == null)
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							E_INVALID_SELECTION,
							"the input scenenode was invalid");

		Iterator it = seriesList.iterator();
		while (it.hasNext())
		{
			BandSeries series = (BandSeries)it.next();

			if (parent == series)
				return series;
		}

		return null;
	}

	public synchronized int getSelectedIndex(ISelectionList selectionList)
	{
		if (selectionList == null)
			return -1;

		Iterator it = seriesList.iterator();
		while (it.hasNext())
		{
			BandSeries series = (BandSeries)it.next();
			GeometrySceneNode childNode = (GeometrySceneNode)series.getBandSceneNode();
			// Returns the first selected quad cell index found in cell set 0 of any series. The
			// result does not say which series it belongs to.
			for (int i=0; i<quadCellsPerSeriesAttribute.getValue().intValue(); i++)
			{
				if (selectionList.isCellSelected(childNode, 0, i))
					return i;
			}
		}

		return -1;
	}

	public synchronized ISelectionList getSeriesSelectionList(int iSeriesIndex)
	{
		BandSeries series = getSeries(iSeriesIndex);
		if (series == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
				E_INVALID_SERIES_INDEX,
				"Invalid series index specified to getSeriesSelectionList()");
		}

		ISelectionList selList = new SelectionList();
		selList.addSceneNode(series);

		return selList;
	}

	public synchronized ISelectionList getSectionSelectionList(int iSeriesIndex, int iSectionIndex)
	{
		BandSeries series = getSeries(iSeriesIndex);
		if (series == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
				E_INVALID_SERIES_INDEX,
				"Invalid series index specified to getSectionSelectionList()");
		}

		// Get the band's cell set
		GeometrySceneNode bandSceneNode = (GeometrySceneNode)series.getBandSceneNode();
		ICellSet cellSet = bandSceneNode.getMesh().getCellSetCollection().getCellSet(0);

		// Valid sections are 0 .. numCells-1 of the quad cell set, so there is one section per
		// drawn quad.
		if (iSectionIndex < 0 || iSectionIndex > cellSet.getNumCells()-1)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
				E_INVALID_SECTION_INDEX,
				"Invalid section index specified to getSectionSelectionList()");
		}

		// Create the selection list and add a cell
		ISelectionList selList = new SelectionList();
		int numberCellSets = bandSceneNode.getMesh().getCellSetCollection().getNumCellSets();
		// The same cell index is selected in every cell set of the band mesh. With borders on,
		// this selects quad i together with its top and bottom edge segments.
		for(int i=0;i<numberCellSets;i++)
		{
			selList.addCell(bandSceneNode, i, iSectionIndex);
		}
		return selList;
	}

	public synchronized void resetProperty(BandChartPropertyEnum bcpe)
	{
		boolean changedAtLeastOne = false;

		if (!(bcpe instanceof BandChartPropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		// Either just reset the specified prop, or for ALL, reset the whole range of props
		// by ordinal in the BandChartPropertyEnum order.
		int begProp = (bcpe == BandChartPropertyEnum.ALL) ? BandChartPropertyEnum.INPUT_FIELD.ordinal() : bcpe.ordinal();
		int endProp = (bcpe == BandChartPropertyEnum.ALL) ? BandChartPropertyEnum.IMAGE_MAP_NULL_STRING.ordinal() : bcpe.ordinal();
		int globalQualPropsOffset = BandChartPropertyEnum.INPUT_FIELD.ordinal();

		// The slots must follow the ordinal order of BandChartPropertyEnum, starting at
		// INPUT_FIELD. A slot index is the ordinal minus INPUT_FIELD's ordinal. A null slot marks
		// an input, which is reset by disconnecting its proxy instead of resetting an attribute.
		IAttribute attribs[] =
		{
			null, // Don't do directly since this is an input
			this.frontOpacityAttribute,
			this.rearOpacityAttribute,
			this.axisOrderAttribute,
			null, // Don't do directly since this is an input
			this.imageMapTemplateAttribute,
			this.imageMapNullStringAttribute
		};

		for (int i = begProp; i <= endProp; i++) {
			// Special case for resetting inputs
			if (attribs[i - globalQualPropsOffset] == null) {
				if (i == BandChartPropertyEnum.INPUT_FIELD.ordinal()) {
					// Disconnecting an input always counts as a change, whether or not it was
					// connected.
					changedAtLeastOne = true;  // since we'll be disconnecting an input
					inputFieldProxy.setSource(null);
				}
				else if (i == BandChartPropertyEnum.INPUT_VALUE_AXIS_MAP.ordinal()) {
					changedAtLeastOne = true;  // since we'll be disconnecting an input
					inputValueAxisMapProxy.setSource(null);
				}
				continue;
			}

			// An attribute reset counts as a change only when its value was set locally by the
			// user.
			changedAtLeastOne = ((changedAtLeastOne == true) ||
					(attribs[i - globalQualPropsOffset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
			attribs[i - globalQualPropsOffset].resetValue();
		}

	   /*
		*  if there was an attribute reset that will effect output, then send an Update Needed.
		*/
		if (changedAtLeastOne) {
			sendUpdateNeeded();
		}
	}



	/**
	 * This class encapsulates the data and settings for a single series
	 * in the Band Chart. A series represents an set of up to three arrays of
	 * data values that are drawn as a ribbon.
	 * A series has several attributes that control the appearance of the
	 * series.
	 *
	 **/
	public class BandSeries extends GroupSceneNode
	{
		private int lowValueIndex;
		private int midValueIndex;
		private int highValueIndex;
		private BandChart chart = null;
		private GeometrySceneNode bandSceneNode;
		private GeometrySceneNode midlineSceneNode;
		private GeometrySceneNode labelSceneNode; // carries the text label attributes

		private AttributeDouble lineWidthAttribute = new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean borderAttribute = new AttributeBoolean("border", new Boolean(true), AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeColor surfaceColorAttribute = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble surfaceOpacityAttribute = new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeInt surfaceStippleIndexAttribute = new AttributeInt("surfaceStippleIndex", AttributeBehaviorModeEnum.INHERITABLE);

		// Text label attributes of the label scene node. Note that these are not exposed
		// by BandSeries or BandChart.
		private AttributeDouble fontSizeAttribute = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeString fontFamilyAttribute = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum fontStyleAttribute = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum fontWeightAttribute = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean textUnderlinedAttribute = new AttributeBoolean("textUnderlined", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean textStrikeThroughAttribute = new AttributeBoolean("textStrikeThrough", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeBoolean textAutoFlipAttribute = new AttributeBoolean("textAutoFlip", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		private AttributePointFloat3 textBaselineVectorAttribute = new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeColor textColorAttribute = new AttributeColor("textColor", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum textHorizontalAlignmentAttribute = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum textJustificationAttribute = new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum textModeAttribute = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble textRotationAttribute = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble textScaleAttribute = new AttributeDouble("textScale", new Double(0.1), AttributeBehaviorModeEnum.INHERITABLE);
		private AttributePointFloat3 textUpVectorAttribute = new AttributePointFloat3("textUpVector",(AttributeBehaviorModeEnum.INHERITABLE));
		private AttributeEnum textVerticalAlignmentAttribute = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
		protected AttributeMatrix4x4 _labelMatrix;

		private ArrayString imageMapAreaStrings = null;

		/**
		 * Creates a new band series with the specified ID and data set
		 *
		 * @param iLowIndex     low data array index
		 * @param iHighIndex    high data array index
		 * @param iSeriesIndex  the series' index
		 * @param chart     the BandChart
		 * associated with this data series.
		 **/
		public BandSeries(int iLowIndex, int iHighIndex, int iSeriesIndex, BandChart chart)
		{
			this(iLowIndex, -1, iHighIndex, iSeriesIndex, chart);
		}

		/**
		 * Creates a new band series with the
		 * specified ID and data set
		 *
		 * @param iLowIndex     low data array index
		 * @param iMidIndex     mid data array index
		 * @param iHighIndex    high data array index
		 * @param iSeriesIndex  the series' index
		 * @param chart     the BandChart
		 * associated with this data series.
		 **/
		public BandSeries(int iLowIndex, int iMidIndex, int iHighIndex, int iSeriesIndex, BandChart chart)
		{
			lowValueIndex = iLowIndex;
			midValueIndex = iMidIndex;
			highValueIndex = iHighIndex;

			this.chart = chart;

			bandSceneNode = new GeometrySceneNode(null);
			labelSceneNode = new GeometrySceneNode(null);

			addChild(bandSceneNode);
			addChild(labelSceneNode);
			// The midline node is created only when there is a mid array. The line width attribute
			// is attached to that node alone, so it affects only the midline.
			if (iMidIndex != -1)
			{
				// Add the midline node
				midlineSceneNode = new GeometrySceneNode(null);
				// Make the midline line width attribute local
				midlineSceneNode.getAttributeList().addAttribute(lineWidthAttribute);
				addChild(midlineSceneNode);
			}

			AttributeList attrList = getAttributeList();

			attrList.addAttribute(surfaceColorAttribute);
			attrList.addAttribute(surfaceStippleIndexAttribute);
			attrList.addAttribute(surfaceOpacityAttribute);
			// The label node gets its own matrix and text attributes, so they apply to the labels
			// and not to the band.
			_labelMatrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
			labelSceneNode.getAttributeList().addAttribute(fontSizeAttribute);
			labelSceneNode.getAttributeList().addAttribute(fontFamilyAttribute);
			labelSceneNode.getAttributeList().addAttribute(fontStyleAttribute);
			labelSceneNode.getAttributeList().addAttribute(fontWeightAttribute);
			labelSceneNode.getAttributeList().addAttribute(textUnderlinedAttribute);

			labelSceneNode.getAttributeList().addAttribute(textStrikeThroughAttribute);
			labelSceneNode.getAttributeList().addAttribute(textAutoFlipAttribute);
			labelSceneNode.getAttributeList().addAttribute(textBaselineVectorAttribute);
			labelSceneNode.getAttributeList().addAttribute(textColorAttribute);
			labelSceneNode.getAttributeList().addAttribute(textHorizontalAlignmentAttribute);
			labelSceneNode.getAttributeList().addAttribute(textJustificationAttribute);
			labelSceneNode.getAttributeList().addAttribute(textModeAttribute);
			labelSceneNode.getAttributeList().addAttribute(textRotationAttribute);
			labelSceneNode.getAttributeList().addAttribute(textScaleAttribute);
			labelSceneNode.getAttributeList().addAttribute(textUpVectorAttribute);
			labelSceneNode.getAttributeList().addAttribute(textVerticalAlignmentAttribute);
			labelSceneNode.getAttributeList().addAttribute(_labelMatrix);
		}


		/**
		 * Gets the low data index of this series.
		 * @return the low data index
		 **/
		public int getLowValueIndex()
		{
			return lowValueIndex;
		}

		/**
		 * Gets the mid value index of this series.
		 * @return the mid value index
		 **/
		public int getMidValueIndex()
		{
			return midValueIndex;
		}

		/**
		 * Gets the high value index of this series.
		 * @return the high value index
		 **/
		public int getHighValueIndex()
		{
			return highValueIndex;
		}

		protected void setImageMapAreaStrings(ArrayString imageMapAreaStrings)
		{
			this.imageMapAreaStrings = imageMapAreaStrings;
		}

	   /**
		* Computes the midline coordinates
		*
		* @return a set for the mid line's coordinates
		**/
		protected ArrayPointFloat3 _getMidlineCoords()
		{
			ArrayPointFloat3 crds = new ArrayPointFloat3();

			if (midValueIndex == -1)
				return crds;

			// Compute the vertices.
			FieldAdapter fieldAdpt = new FieldAdapter(chart._getInputField());
			MeshAdapter meshAdpt = new MeshAdapter();
			fieldAdpt.getMesh(meshAdpt);
			DataArrayAdapter dataAdpt = new DataArrayAdapter();
			fieldAdpt.getNodeData(midValueIndex, dataAdpt);

			DataArrayAdapter crdAdpt = new DataArrayAdapter();
			meshAdpt.getCoordinates(crdAdpt);

			NullMask nullMask = null;
			int numPoints = 0;
			Array srcArray = dataAdpt.getValues();

			// if there's a value axis map, then use it to do the value to coordinate mapping
			if (inputValueAxisMapProxy.isConnected())
			{
				IAxisMap axisMap = inputValueAxisMapProxy.getSource().getAxisMap();
				if (axisMap != null)
				{
					try
					{
						// With a connected value axis map, y becomes the mapped coordinate instead
						// of the raw value. A NullPointerException from the mapping is reported as
						// E_MAPPING_VALUES.
						ArrayResult ar = axisMap.mapValuesToCoordinates(srcArray, dataAdpt.getNullMask());
						srcArray = ar.getArray();
						nullMask = ar.getNullMask();
						// If the axis map is connected but returns null, numPoints stays 0 and the
						// midline is empty.
						numPoints = srcArray.getNumValues();
					}
					catch (NullPointerException npe)
					{
						throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES,
							"Error mapping values to indices.");
					}
				}
			}
			else
			{
				numPoints = dataAdpt.getNumValues();
				nullMask = dataAdpt.getNullMask();
			}

			float[] yValues = toFloatArray(srcArray);

			// Only the x of each mesh node is used. The y comes from the data values and z is
			// fixed at 0.
			PointFloat3[] vertices = (PointFloat3[])crdAdpt.getValues().getNativeArray();

			float z = 0.0f; // this will always be layed out along the x-y plane

			for (int i = 0; i < numPoints; i++)
			{
				// Null points are dropped rather than breaking the line, so the midline runs
				// straight between the nearest non-null neighbours.
				if (nullMask == null || (nullMask != null && !nullMask.getNull(i)))
					crds.pushBack(new PointFloat3(vertices[i].getX(), yValues[i], z));
			}

			return crds;
		}

		/**
		 * Computes the band coordinates
		 *
		 * @return a set of coordinates describing the band
		 **/
		protected ArrayPointFloat3 _getBandCoords()
		{
			ArrayPointFloat3 crds = new ArrayPointFloat3();

			// Compute the vertices.
			FieldAdapter fieldAdpt = new FieldAdapter(chart._getInputField());
			MeshAdapter meshAdpt = new MeshAdapter();
			fieldAdpt.getMesh(meshAdpt);
			DataArrayAdapter dataAdpt = new DataArrayAdapter();
			fieldAdpt.getNodeData(lowValueIndex, dataAdpt);
			DataArrayAdapter dataAdpt2 = new DataArrayAdapter();
			fieldAdpt.getNodeData(highValueIndex, dataAdpt2);
			DataArrayAdapter crdAdpt = new DataArrayAdapter();
			meshAdpt.getCoordinates(crdAdpt);

			NullMask nullMaskLow = null;
			NullMask nullMaskHigh = null;
			Array srcArray = dataAdpt.getValues();
			Array srcArray2 = dataAdpt2.getValues();
			int numPoints = 0;

			// if there's a value axis map, then use it to do the value to coordinate mapping
			if (inputValueAxisMapProxy.isConnected())
			{
				IAxisMap axisMap = inputValueAxisMapProxy.getSource().getAxisMap();
				if (axisMap != null)
				{
					try
					{
						ArrayResult ar = axisMap.mapValuesToCoordinates(srcArray, dataAdpt.getNullMask());
						ArrayResult ar2 = axisMap.mapValuesToCoordinates(srcArray2, dataAdpt2.getNullMask());
						srcArray = ar.getArray();
						nullMaskLow = ar.getNullMask();
						srcArray2 = ar2.getArray();
						nullMaskHigh = ar2.getNullMask();
						// If the axis map is connected but returns null, numPoints stays 0 and no
						// quads are produced.
						numPoints = srcArray.getNumValues();
					}
					catch (NullPointerException npe)
					{
						throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES,
							"Error mapping values to indices.");
					}
				}
			}
			else
			{
				// The point count comes from the low array alone, so the high array must have at
				// least as many values.
				numPoints = dataAdpt.getNumValues();
				nullMaskLow = dataAdpt.getNullMask();
				nullMaskHigh = dataAdpt2.getNullMask();
			}

			float[] lowYValues = toFloatArray(srcArray);
			float[] highYValues = toFloatArray(srcArray2);

			PointFloat3[] vertices = (PointFloat3[])crdAdpt.getValues().getNativeArray();

			float z = 0.0f; // this will always be layed out along the x-y plane

			// Each interval between point i and i+1 becomes one quad of four vertices, in the
			// order low_i, high_i, high_{i+1}, low_{i+1}. The border index builders depend on this
			// vertex order. An interval is skipped if any of its four values is null. Example: 3
			// points with no nulls give 2 quads and 8 vertices.
			ArrayString keptAreaStrings = new ArrayString(new Dimensions(0));
			for (int i = 0; i < numPoints-1; i++)
			{
				if ( (nullMaskLow == null || (nullMaskLow != null && !nullMaskLow.getNull(i) && !nullMaskLow.getNull(i+1))) &&
						(nullMaskHigh == null || (nullMaskHigh != null && !nullMaskHigh.getNull(i) && !nullMaskHigh.getNull(i+1))) )
				{
					// Add the quadrilateral
					crds.pushBack(new PointFloat3(vertices[i].getX(), lowYValues[i], z));
					crds.pushBack(new PointFloat3(vertices[i].getX(), highYValues[i], z));
					crds.pushBack(new PointFloat3(vertices[i+1].getX(), highYValues[i+1], z));
					crds.pushBack(new PointFloat3(vertices[i+1].getX(), lowYValues[i+1], z));
					if (imageMapAreaStrings != null)
						keptAreaStrings.pushBack(imageMapAreaStrings.getValue(i));
				}
			}

			// Only the area strings of intervals that became quads are kept, so string j stays
			// with quad j.
			if (imageMapAreaStrings != null)
				imageMapAreaStrings = keptAreaStrings;

			return crds;
		}

		/**
		 * Converts any listed numeric array type to floats. Long and double values lose precision
		 * in the cast. For a type not listed, the result keeps the length of the input and holds
		 * only zeros.
		 */
		private float[] toFloatArray(Array inputArray)
		{
			float[] newArray = new float[inputArray.getNumValues()];

			if (inputArray.getDataType() == float.class)
			{
				newArray = (float[])inputArray.getNativeArray();
			}
			else
			if (inputArray.getDataType() == int.class)
			{
				for (int i=0; i<inputArray.getNumValues(); i++)
				{
					newArray[i] = ((int[])inputArray.getNativeArray())[i];
				}
			}
			else
			if (inputArray.getDataType() == double.class)
			{
				for (int i=0; i<inputArray.getNumValues(); i++)
				{
					newArray[i] = (float)((double[])inputArray.getNativeArray())[i];
				}
			}
			else
			if (inputArray.getDataType() == short.class)
			{
				for (int i=0; i<inputArray.getNumValues(); i++)
				{
					newArray[i] = ((short[])inputArray.getNativeArray())[i];
				}
			}
			else
			if (inputArray.getDataType() == byte.class)
			{
				for (int i=0; i<inputArray.getNumValues(); i++)
				{
					newArray[i] = ((byte[])inputArray.getNativeArray())[i];
				}
			}
			else
			if (inputArray.getDataType() == long.class)
			{
				for (int i=0; i<inputArray.getNumValues(); i++)
				{
					newArray[i] = ((long[])inputArray.getNativeArray())[i];
				}
			}
			else
			if (inputArray.getDataType() == BigDecimal.class)
			{
				for (int i=0; i<inputArray.getNumValues(); i++)
				{
					newArray[i] = ((BigDecimal[])inputArray.getNativeArray())[i].floatValue();
				}
			}

			return newArray;
		}

		protected Object getMinDataExtent()
		{
			FieldAdapter fieldAdpt = new FieldAdapter(chart._getInputField());
			DataArrayAdapter dataAdpt = new DataArrayAdapter();
			fieldAdpt.getNodeData(lowValueIndex, dataAdpt);
			// Entry 0 of the extents is taken as the minimum of the low array.
			float[] extents = toFloatArray(dataAdpt.getExtents());
			return new Float(extents[0]);
		}

		protected Object getMaxDataExtent()
		{
			FieldAdapter fieldAdpt = new FieldAdapter(chart._getInputField());
			DataArrayAdapter dataAdpt = new DataArrayAdapter();
			fieldAdpt.getNodeData(highValueIndex, dataAdpt);
			// Entry 1 of the extents is taken as the maximum of the high array.
			float[] extents = toFloatArray(dataAdpt.getExtents());
			return new Float(extents[1]);
		}

	   /**
		* Checks the validity of the data set according to the rule that
		* the low values must be less than or equal to mid values, which must be less
		* than or equal to the high values.
		*
		* @return True if the data set does not violate the rule
		**/
		private synchronized boolean isValid()
		{
			FieldAdapter fieldAdpt = new FieldAdapter(chart._getInputField());
			// Check the range of the low values data
			DataArrayAdapter dataAdpt = new DataArrayAdapter();
			fieldAdpt.getNodeData(lowValueIndex, dataAdpt);
			if (Common.isDataTypeNumeric(dataAdpt.getDataClass()))
			{
				float []lowData = toFloatArray(dataAdpt.getValues());
				dataAdpt = new DataArrayAdapter();
				fieldAdpt.getNodeData(highValueIndex, dataAdpt);
				if (Common.isDataTypeNumeric(dataAdpt.getDataClass()))
				{
					float []highData = toFloatArray(dataAdpt.getValues());

					// Check for low bigger than high
					for (int i=0; i<lowData.length; i++)
					{
						if (highData[i] < lowData[i])
							return false;
					}

					// If there is a mid-line value data array, check its range too.
					if (midValueIndex != -1)
					{
						dataAdpt = new DataArrayAdapter();
						fieldAdpt.getNodeData(midValueIndex, dataAdpt);
						if (Common.isDataTypeNumeric(dataAdpt.getDataClass()))
						{
							float []midData = toFloatArray(dataAdpt.getValues());

							// Check for low or high not higher than mid
							for (int i=0; i<lowData.length; i++)
							{
								if (midData[i] < lowData[i])
									return false;
								if (midData[i] > highData[i])
									return false;
							}
						}
						else
						{
							// The data was not numeric (was not Float, Double, Int, etc)
							throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, E_INVALID_SERIES_DATA, "Invalid data type for band chart.");
						}
					} // end if
				}
				else
				{
					// The data was not numeric (was not Float, Double, Int, etc)
					throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, E_INVALID_SERIES_DATA, "Invalid data type for band chart.");
				}
			}
			else
			{
				// The data was not numeric (was not Float, Double, Int, etc)
				throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT, E_INVALID_SERIES_DATA, "Invalid data type for band chart.");
			}

			return true;
		}


		/**
		 * Builds the Geometry for each quadstrip
		 *
		 **/
		private synchronized void buildGeometry()
		{
			// Build the band quadstrip.
			ArrayPointFloat3 bandCoords = _getBandCoords();
			UnstructuredField bandField = new UnstructuredField(bandCoords);
			// Each consecutive run of four coordinates is one quad, so the indices are simply 0 ..
			// n-1.
			QuadrilateralCellSet bandCellSet = new QuadrilateralCellSet(sequentialIndices(0, bandCoords.getNumValues()));

			if (imageMapAreaStrings != null)
			{
				bandCellSet.addArrayAsCellData(imageMapAreaStrings).setTag(DataTagEnum.IMAGE_MAP_AREA);
			}

			bandField.addCellSet(bandCellSet);

			// Put band outlines if required.
			if (borderAttribute.getValue().booleanValue() && bandCoords.getNumValues() > 0)
			{
				// n/4 quads need n/4 + 1 border points along each edge. As a result, cell i of
				// each line set lies along quad i.
				bandField.addCellSet(new LineCellSet(topLineIndices(0, (bandCoords.getNumValues()/4)+1)));
				bandField.addCellSet(new LineCellSet(bottomLineIndices(0, (bandCoords.getNumValues()/4)+1)));
			}
			bandSceneNode.setField(bandField);

			// Add the midline if available
			if (midValueIndex != -1)
			{
				ArrayPointFloat3 midlineCoords = _getMidlineCoords();
				UnstructuredField midlineField = new UnstructuredField(midlineCoords);
				// The midline node exists only when a mid index was given. This branch uses the
				// same condition.
				midlineField.addCellSet(new LineCellSet(quadStripIndices(0, midlineCoords.getNumValues())));
				midlineSceneNode.setField(midlineField);
			}
		}

		private synchronized ArrayInt sequentialIndices(int iStart, int iNumIndices)
		{
			ArrayInt indices = new ArrayInt();

			for (int i=iStart; i<iStart+iNumIndices; i++)
			{
				indices.pushBack(i);
			}

			return indices;
		}

		private synchronized ArrayInt quadStripIndices(int iStart, int iNumIndices)
		{
			// Emits index pairs for separate line segments joining consecutive points. 4 points
			// give 0,1, 1,2, 2,3, so n points yield 2*(n-1) indices.
			ArrayInt indices = new ArrayInt();

			// Add the start point.
			indices.pushBack(iStart);

			// Add each mid point
			for (int i=iStart+1; i<iStart+iNumIndices-1; i++)
			{
				indices.pushBack(i);
				indices.pushBack(i);
			}

			// Add the end point.
			indices.pushBack(iStart+iNumIndices-1);

			return indices;
		}

		private synchronized ArrayInt topLineIndices(int iStart, int iNumIndices)
		{
			// Traces the top edges of consecutive quads. Vertex 1 of each quad is its high point
			// at the left x, and quads are four vertices apart. The last index steps one further,
			// to the high point at the right x. Example with 2 quads (8 vertices, iNumIndices 3):
			// 1, 5, 5, 6, which gives the segments high0-high1 and high1-high2.
			ArrayInt indices = new ArrayInt();
			int iCurrent = iStart+1;
			indices.pushBack(iCurrent);

			for (int i=0; i<iNumIndices-2; i++)
			{
				iCurrent += 4;
				indices.pushBack(iCurrent);
				indices.pushBack(iCurrent);
			}
			iCurrent++;
			indices.pushBack(iCurrent);

			return indices;
		}

		private synchronized ArrayInt bottomLineIndices(int iStart, int iNumIndices)
		{
			// Traces the bottom edges. It starts at vertex 0 (low at the left x), steps four per
			// quad, and ends three past the last quad's start, at its low point on the right.
			// Example with 2 quads: 0, 4, 4, 7, which gives the segments low0-low1 and low1-low2.
			ArrayInt indices = new ArrayInt();
			int iCurrent = iStart;
			indices.pushBack(iCurrent);

			for (int i=0; i<iNumIndices-2; i++)
			{
				iCurrent += 4;
				indices.pushBack(iCurrent);
				indices.pushBack(iCurrent);
			}
			iCurrent += 3;
			indices.pushBack(iCurrent);

			return indices;
		}


		/**
		 * The computed color never overrides a color set by the user.
		 */
		private synchronized void applyCalculatedColor(Color color)
		{
			if (surfaceColorAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
				surfaceColorAttribute.setValue(color, AttributeSourceModeEnum.CALCULATED);
		}

		/**
		 * Only a calculated color is cleared, so the next frame can recompute it. A user-set color
		 * is left alone.
		 */
		private synchronized void clearCalculatedColor()
		{
			if (surfaceColorAttribute.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
				surfaceColorAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
		}

		/**
		 * The computed opacity never overrides an opacity set by the user.
		 */
		private synchronized void applyCalculatedOpacity(double opacity)
		{
			if (surfaceOpacityAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
			{
				surfaceOpacityAttribute.setValue(new Double(1.0));
				surfaceOpacityAttribute.setValue(new Double(opacity), AttributeSourceModeEnum.CALCULATED);
			}
		}

		private synchronized void clearCalculatedOpacity()
		{
			if (surfaceOpacityAttribute.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
				surfaceOpacityAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
		}


		/**
		 * Sets whether to show outlines around the bands of this series (just the top
		 * and bottom) as lines.
		 *
		 * @param showBorders The flag to show the borders
		 **/
		public synchronized void setShowBorder(Boolean showBorders)
		{
			// Passing the current value does nothing. A null argument throws when it is unboxed.
			if (getShowBorder().booleanValue() == showBorders.booleanValue())
				return;

			borderAttribute.setValue(showBorders);
			BandChart.this.sendUpdateNeeded();
		}

		/**
		 * Gets the flag indicating whether to show the top and bottom outlines
		 * of the bands of this series.
		 *
		 * @return The flag that indicates whether to show band borders
		 **/
		public Boolean getShowBorder()
		{
			return borderAttribute.getValue();
		}


		/**
		 * Returns the GeometryNode containing the Bands for this Series
		 *
		 * @return The SceneNode for the bands.
		 **/
		public IAttributeSceneNode getBandSceneNode()
		{
			return bandSceneNode;
		}

		/**
		 * Returns the GeometryNode containing the midline for this Series
		 *
		 * @return The SceneNode for the midline or null if there is no midline.
		 **/
		public IAttributeSceneNode getMidlineSceneNode()
		{
			// Returns null when the series was created without a mid array.
			if (midValueIndex == -1)
				return null;

			return midlineSceneNode;
		}

		/**
		 * Resets the specified Series-specific property to its default value.
		 *
		 * @param bspe the property enumerator for the given property or
		 * BandSeriesPropertyEnum.ALL for all properties.
		 **/
		public synchronized void resetProperty(BandSeriesPropertyEnum bspe)
		{
			boolean changedAtLeastOne = false;

			if (!(bspe instanceof BandSeriesPropertyEnum))
				throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

			// Either just reset the specified prop, or for ALL, reset the whole range of props
			// by ordinal in the BandSeriesPropertyEnum order.
			int begProp = (bspe == BandSeriesPropertyEnum.ALL) ? BandSeriesPropertyEnum.SHOW_BORDERS.ordinal() : bspe.ordinal();
			int endProp = (bspe == BandSeriesPropertyEnum.ALL) ? BandSeriesPropertyEnum.SHOW_BORDERS.ordinal() : bspe.ordinal();
			int globalQualPropsOffset = BandSeriesPropertyEnum.SHOW_BORDERS.ordinal();

			IAttribute attribs[] =
			{
				this.borderAttribute
			};

			for (int i = begProp; i <= endProp; i++) {
				changedAtLeastOne = ((changedAtLeastOne == true) ||
						(attribs[i - globalQualPropsOffset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
				attribs[i - globalQualPropsOffset].resetValue();
			}


		   /*
			*  if there was an attribute reset that will effect output, then send an Update Needed.
			*/
			if (changedAtLeastOne) {
				chart.sendUpdateNeeded();
			}
		}
	}
}
