package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.PolygonOverlapUtil;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.awt.Color;
import java.util.ArrayList;

/**
 * The WhiskerChart class is the component class for generating whisker charts. This class
 * adds a vector of WhiskerSeries object to the ChartComponentBase. A whisker chart shows
 * relationships in univariate statistics with each series
 * corresponding to a different category. For each category, the bottom (min), lower
 * quartile (25th percentile), mean, upper quartile (75th percentile), and the top (max)
 * are plotted graphically to generate the whisker chart.
 */
public class WhiskerChart extends ChartComponentBase
{
	// /////////////////////////////////////////////////////////////////////////////////
	// Error codes
	/////////////////////////////////////////////////////////////////////////////////////
	// these values are used as error codes in the exceptions thrown by this component
	public static final int			E_INVALID_AXISMAP					= 1;

	public static final int			E_INVALID_FIELD						= 2;

	public static final int			E_INVALID_INDEX						= 3;

	public static final int			E_INVALID_DATA						= 4;

	public static final int			E_INVALID_OUTLIER_INDEX				= 5;

	public static final int			E_INVALID_SCENENODE					= 6;

	public static final int			E_INVALID_VALUES					= 7;

	////////////////////////////////////////////////////////////////////////////////
	// Private data members
	////////////////////////////////////////////////////////////////////////////////
	private static final String		releaseVersion;

	static
	{
		releaseVersion = "OV31/65479";
	}

	// User attributes //////////////////////////////////////////////////////////
	protected AttributeEnum			_style;			// style of each item
	protected AttributeEnum			_whiskerEndStyle;
	protected AttributeEnum			_whiskerStyle;
	protected AttributeEnum			_outlierStyle;
	protected AttributeEnum			_meanStyle;
	protected AttributeEnum			_medianStyle;
	protected AttributeEnum			_confidenceStyle;
	protected AttributeColor		_bandColor;
	protected AttributeBoolean		_showBorder;
	protected AttributeDouble		_notchScale;	// scale of the notched section

	protected AttributeDouble		_medianScale;	// scale of medianStyle

	protected AttributeString		_imageMapTemplate;
	protected AttributeString		_imageMapNullString;

	private PolygonOverlapUtil		polygonOverlapUtil;
	private GroupSceneNode			sceneNodeGroup;
	private AttributeMatrix4x4		matrixAttribute;							// holds the axis order matrix

	private Matrix4x4				currentMatrix;								// used to calculate the scale matrices in updateLabelScaleMatrices method.

	// label scale matrices
	protected Matrix4x4				_labelInverseScaleMatrix;

	protected Matrix4x4				_labelScaleMatrix;

	private LabelProperties			labelProperties;

	/**
	 * WhiskerChart constructor. Creates a whisker chart component with no series.
	 */
	public WhiskerChart()
	{
		super("WhiskerChart");
		// Instantiate attributes

		_style = new AttributeEnum("style", WhiskerChartStyleEnum.RECTANGLE);
		_whiskerStyle = new AttributeEnum("whiskerStyle", WhiskerChartWhiskerStyleEnum.LINE);
		_outlierStyle = new AttributeEnum("outlierStyle", WhiskerChartTickStyleEnum.POINT);
		_whiskerEndStyle = new AttributeEnum("whiskerEndStyle", WhiskerChartTickStyleEnum.LINE);
		_meanStyle = new AttributeEnum("meanStyle", WhiskerChartTickStyleEnum.LINE);
		_medianStyle = new AttributeEnum("medianStyle", WhiskerChartTickStyleEnum.LINE);
		_confidenceStyle = new AttributeEnum("confidenceStyle", WhiskerChartConfidenceStyleEnum.NOTCHED);
		_showBorder = new AttributeBoolean("showBorder", new Boolean(true));
		_notchScale = new AttributeDouble("notchScale", new Double(0.25));
		_medianScale = new AttributeDouble("medianScale", new Double(1.));
		_bandColor = new AttributeColor("bandColor", new Color(150, 150, 150));
		_imageMapTemplate = new AttributeString("imageMapTemplate");
		_imageMapNullString = new AttributeString("imageMapNullString");

		// Register attributes
		AttributeList attributes = getAttributeList();
		attributes.addAttribute(_style);
		attributes.addAttribute(_whiskerStyle);
		attributes.addAttribute(_confidenceStyle);
		attributes.addAttribute(_outlierStyle);
		attributes.addAttribute(_whiskerEndStyle);
		attributes.addAttribute(_meanStyle);
		attributes.addAttribute(_medianStyle);
		attributes.addAttribute(_showBorder);
		attributes.addAttribute(_notchScale);
		attributes.addAttribute(_medianScale);
		attributes.addAttribute(_bandColor);
		attributes.addAttribute(_imageMapTemplate);
		attributes.addAttribute(_imageMapNullString);

		_currencyFormat = new CurrencyFormat(this);
		_numberFormat = new NumberFormat(this);

		polygonOverlapUtil = new PolygonOverlapUtil();
		sceneNodeGroup = new GroupSceneNode();
		// The matrix attribute is inheritable, so the axis-order matrix set in layoutLabels
		// applies to nodes placed under this group.
		matrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
		sceneNodeGroup.getAttributeList().addAttribute(matrixAttribute);
		addChild(sceneNodeGroup);

		// The label properties share this chart's attribute list and update this component.
		labelProperties = new LabelProperties(getAttributeList());
		labelProperties.setUpdateComponent(this);
	}

	/**
	 * Return the version of this component.
	 * 
	 * @return String The version of this component
	 */
	@Override
	public String getReleaseInfo()
	{
		return releaseVersion;
	}

	/**
	 * Update the data arrays for all series.
	 * 
	 * @param force True if this component is dirty and an update is requested.
	 * @param field Field to use
	 * @param valueAxis Axis map for smallest to largest values.
	 * @return True if update successful
	 */
	private boolean updateSeries(boolean force, IField field, IAxisMap valueAxis)
	{
		boolean retval = true;
		WhiskerSeries series;
		int numSeries = _vecSeries.size();
		// Every series is emptied and attached to the field in this first pass, before any series
		// updates its data in the second pass.
		for (int i = 0; i < numSeries; ++i)
		{
			series = (WhiskerSeries) _vecSeries.get(i);
			series.removeAllChildren();
			series.attachField(field);
		}

		for (int i = 0; i < numSeries; ++i)
		{
			series = (WhiskerSeries) _vecSeries.get(i);
			// updateData is evaluated before the && so every series is updated even after an
			// earlier one fails. The result is false if any series reports invalid values.
			retval = series.updateData(force, field, valueAxis) && retval;
			series.prepareLabels(i, _currencyFormat, _numberFormat);
		}
		return retval;
	}

	/**
	 * Update the rendering data for all series.
	 */
	@Override
	protected void compute(Context context, IField field)
	{
		// Each series creates its builders before any item is generated, then generates all items,
		// then outliers, and finishes its geometry last. Labels are laid out only after every
		// series is done, because overlap resolution compares labels across series.
		int numSeries = _vecSeries.size();
		int numItems = getNumValues();

		IDataArrayCollection ad = field.getNodeDataCollection();
		updateCurrencyFormat();

		for (int i = 0; i < numSeries; ++i)
		{
			setSeriesColor(i);
			WhiskerSeries series = (WhiskerSeries) _vecSeries.get(i);
			series.attachField(field);
			series.createBuilders();
			series.configureImageMaps(i, ad, _imageMapTemplate, _imageMapNullString);

			for (int j = 0; j < numItems; ++j)
			{
				series.generateItem(j);
			}

			// Generate outliers
			series.generateOutliers(i);

			// Finish geometry
			series.finishGeometry();
		}
		layoutLabels(context);
	}

	/**
	 * Lays out the labels of every series and resolves overlaps between them. Labels are
	 * registered with polygonOverlapUtil as bounding boxes, and results are read back by walking
	 * the series with a label template in the same order, so the box order must match the series
	 * and label order. Fitting raises label levels until nothing overlaps, then filtering hides
	 * whatever still collides.
	 */
	private void layoutLabels(Context context)
	{
		// The axis-order matrix must be current before updateLabelScaleMatrices runs, because that
		// method multiplies by it.
		this.currentMatrix = createAxisOrderMatrix();
		this.matrixAttribute.setMatrix(this.currentMatrix);
		updateLabelScaleMatrices();

		polygonOverlapUtil.clearBoundingBoxes();
		int numSeries = _vecSeries.size();
		boolean someLabelsFiltering = false;
		boolean someLabelsFitting = false;

		for (int i = 0; i < numSeries; ++i)
		{
			// Once both flags are set, the remaining series cannot change either of them.
			if (someLabelsFiltering && someLabelsFitting)
				break;
			else
			{
				WhiskerSeries series = (WhiskerSeries) _vecSeries.get(i);
				if (series.hasLabelTemplate())
				{
					someLabelsFiltering = someLabelsFiltering ? true : series.getLabelFiltering() != LabelFilteringEnum.NONE;
					someLabelsFitting = someLabelsFitting ? true : series.getLabelFitting() != LabelFittingEnum.NONE;
				}
			}
		}

		for (int i = 0; i < _vecSeries.size(); ++i)
		{
			WhiskerSeries series = (WhiskerSeries) _vecSeries.get(i);
			boolean hasLabelTemplate = series.hasLabelTemplate();
			series.resetLabelLevels();

			if (hasLabelTemplate)
			{
				if (!someLabelsFitting)
				{
					series.layoutLabels(context, someLabelsFiltering);
					if (someLabelsFiltering)
						polygonOverlapUtil.addBoundingBoxes(series.getLabelBackgroundVertices(), series.getLabelFiltering());
				}
				else
				{
					series.layoutLabels(context, someLabelsFitting);

					ArrayPointFloat3 backgroundVertices = series.getLabelBackgroundVertices();
					// With fitting active, every label becomes its own four-corner box, so later
					// code can address it by one running box index. Series without fitting get
					// NONE, so their boxes never take part in fitting.
					LabelFilteringEnum filteringOption = series.getLabelFitting() == LabelFittingEnum.NONE ? LabelFilteringEnum.NONE
							: LabelFilteringEnum.ALL;
					int numBgVertices = backgroundVertices.getNumValues();
					// Example: 12 background vertices give 3 boxes, from vertices 0-3, 4-7 and
					// 8-11. A trailing remainder of fewer than four vertices is ignored.
					int numBoundingBoxes = numBgVertices / 4;
					for (int j = 0; j < numBoundingBoxes; ++j)
					{
						ArrayPointFloat3 boundingVertices = new ArrayPointFloat3(new Dimensions(4));
						for (int k = 0; k < 4; ++k)
							boundingVertices.setValue(k, backgroundVertices.getValue((4 * j) + k));
						polygonOverlapUtil.addBoundingBoxes(boundingVertices, filteringOption);
					}
				}
			}
		}

		// Fit the labels. The process is dependent on who is in the front
		boolean labelsOverlap = false;
		int currSeriesIndex = -1;
		int currLabelIndex = -1;
		int obscuringLabelIndex = -1;
		if (someLabelsFitting) // filtering could be none here
		{
			polygonOverlapUtil.filterBehindAndObscuredBoundingBoxes();
			ArrayList boundingBoxes = polygonOverlapUtil.getFilterOutBoundingBoxes();
			int loopMax = boundingBoxes.size();
			// Fitting starts only if some box is flagged as filtered out; the first flag of each
			// entry marks that.
			for (int i = 0; (i < loopMax) && (!labelsOverlap); ++i)
			{
				if (boundingBoxes.get(i) != null)
				{
					boolean[] flags = (boolean[]) boundingBoxes.get(i);
					labelsOverlap = flags[0];
				}
			}
		}
		// Each pass that sets labelsOverlap raises at least one label by one level, and a level is
		// only raised while it is below getMaxNumLevels minus one. Levels never drop, so the loop
		// ends.
		while (labelsOverlap)
		{
			boolean levelModifiedForThisFrame = false;
			int bestCandidateSeriesIndex = 0;
			int bestCandidateLabelIndex = 0;
			int bestCandidateBoxIndex = 0;
			int bestCandidateOLabelIndex = -1;
			float depth = 0;

			// Reset so that the loop continues only if this pass finds a label that can still be
			// raised.
			labelsOverlap = false;
			// loop counter for the box indices
			int bbIndex = 0;

			ArrayList filterOutBBList = polygonOverlapUtil.getFilterOutBoundingBoxes();
			ArrayList obscuringLabelList = polygonOverlapUtil.getObscuringBoundingBoxesSetNumbers();

			for (int j = 0; j < numSeries; ++j)
			{
				WhiskerSeries series = (WhiskerSeries) _vecSeries.get(j);
				if (series.hasLabelTemplate())
				{
					LabelFittingEnum labelFitting = series.getLabelFitting();
					int numLabels = series.getLabelCount();
					for (int i = 0; i < numLabels; ++i)
					{
						// bbIndex advances for every label of every series with a template,
						// matching the order in which the boxes were added above.
						if ((filterOutBBList.get(bbIndex) == null) || (!((boolean[]) filterOutBBList.get(bbIndex))[0]))
						{
							++bbIndex;
							continue;
						}
						// Coarse staggering raises every overlapping label by one level in the
						// same pass.
						if (labelFitting == LabelFittingEnum.COARSELY_STAGGERED)
						{
							if (series.getLabelLevel(i) < (series.getMaxNumLevels(i) - 1))
							{
								series.setLevel(i, series.getLabelLevel(i) + 1);
								labelsOverlap = true;
							}
							LabelFilteringEnum filteringOption = labelFitting == LabelFittingEnum.NONE ? LabelFilteringEnum.NONE
									: LabelFilteringEnum.ALL;
							ArrayPointFloat3 backgroundVertices = series.getLabelBackgroundVerticesAt(context, i);
							// A label at its last level is no longer filtered, so it stays visible
							// even if it still overlaps.
							if (series.getLabelLevel(i) == (series.getMaxNumLevels(i) - 1))
								// If this is the last level, then disable filtering
								filteringOption = LabelFilteringEnum.NONE;

							polygonOverlapUtil.setBoundingBoxes(bbIndex, backgroundVertices, filteringOption);
						}
						else if (labelFitting == LabelFittingEnum.FINELY_STAGGERED)
						{
							// Fine staggering raises only one label per pass: the overlapping
							// label whose nearest corner has the smallest z.
							if (series.getLabelLevel(i) < (series.getMaxNumLevels(i) - 1))
							{
								labelsOverlap = true;

								// find the 'closest' label
								if (!levelModifiedForThisFrame)
								{
									levelModifiedForThisFrame = true;
									bestCandidateSeriesIndex = j;
									bestCandidateLabelIndex = i;
									bestCandidateBoxIndex = bbIndex;
									if (obscuringLabelList.get(bbIndex) != null)
										bestCandidateOLabelIndex = ((int[]) obscuringLabelList.get(bbIndex))[0];
									// obtain the depth
									ArrayPointFloat3 boundingBox = polygonOverlapUtil.getBoundingBoxes(bestCandidateBoxIndex);
									// Depth is the smallest z of the four corners. For example,
									// corners at z 0.4, 0.2, 0.7 and 0.5 give 0.2.
									depth = boundingBox.getValue(0).getZ();
									for (int k = 1; k < 4; ++k)
										depth = Math.min(depth, boundingBox.getValue(k).getZ());
								}
								else
								{
									// the z buffering is also the value to
									// decide which label to raise
									float currCandidateDepth = 0;
									ArrayPointFloat3 boundingBox = polygonOverlapUtil.getBoundingBoxes(bbIndex);
									currCandidateDepth = boundingBox.getValue(0).getZ();
									for (int k = 1; k < 4; ++k)
										currCandidateDepth = Math.min(currCandidateDepth, boundingBox.getValue(k).getZ());

									// since the smaller the depth the more is the
									// chance that the label is going to 'win' in
									// a z-buffered scene
									if (currCandidateDepth <= depth)
									{
										// Because the comparison is <=, a later label wins a tie
										// in depth.
										bestCandidateSeriesIndex = j;
										bestCandidateLabelIndex = i;
										bestCandidateBoxIndex = bbIndex;
										depth = currCandidateDepth;
										if (obscuringLabelList.get(bbIndex) != null)
											bestCandidateOLabelIndex = ((int[]) obscuringLabelList.get(bbIndex))[0];
									}
								}
							}
							else if (series.getLabelLevel(i) == (series.getMaxNumLevels(i) - 1))
								// If this is the last level, then disable filtering
								polygonOverlapUtil.setLabelFilteringOption(bbIndex, LabelFilteringEnum.NONE);
						}
						++bbIndex;
					}
				}
			}

			// Modify the chosen label
			if (levelModifiedForThisFrame)
			{
				if (currSeriesIndex == -1)
				{
					currSeriesIndex = bestCandidateSeriesIndex;
					currLabelIndex = bestCandidateBoxIndex;
					obscuringLabelIndex = bestCandidateOLabelIndex;
				}
				// remember the chosen label unless it and the previously chosen label obscure each other
				else if ((bestCandidateBoxIndex == currLabelIndex) || (bestCandidateBoxIndex != obscuringLabelIndex) || (bestCandidateOLabelIndex != currLabelIndex))
				{
					currSeriesIndex = bestCandidateSeriesIndex;
					currLabelIndex = bestCandidateBoxIndex;
					obscuringLabelIndex = bestCandidateOLabelIndex;
				}

				// raise the level of the chosen label
				WhiskerSeries series = (WhiskerSeries) _vecSeries.get(bestCandidateSeriesIndex);

				series.setLevel(bestCandidateLabelIndex, series.getLabelLevel(bestCandidateLabelIndex) + 1);
				LabelFilteringEnum filteringOption = LabelFilteringEnum.ALL;
				ArrayPointFloat3 backgroundVertices = series.getLabelBackgroundVerticesAt(context, bestCandidateLabelIndex);
				if (series.getLabelLevel(bestCandidateLabelIndex) == series.getMaxNumLevels(bestCandidateLabelIndex) - 1)
				// If this is the last level, then disable filtering
				{
					filteringOption = LabelFilteringEnum.NONE;
				}

				polygonOverlapUtil.setBoundingBoxes(bestCandidateBoxIndex, backgroundVertices, filteringOption);
			}
			// Overlap flags are recomputed from the moved boxes before the next pass reads them.
			if (labelsOverlap)
				polygonOverlapUtil.filterBehindAndObscuredBoundingBoxes();
		}

		// filtered and fitted cases
		if (someLabelsFitting)
		{
			if (someLabelsFiltering)
			{
				// Clearing drops the per-label fitting boxes. They are rebuilt per series with
				// each series' own filtering option, so the filtering step below sees one entry
				// per series.
				polygonOverlapUtil.clearBoundingBoxes(); // this resets all, so one layout call is needed now
			}
			for (int i = 0; i < numSeries; ++i)
			{
				WhiskerSeries series = (WhiskerSeries) _vecSeries.get(i);
				if (series.hasLabelTemplate())
				{
					// Labels are laid out again so that they use the levels chosen during fitting.
					series.layoutLabels(context, someLabelsFiltering);
					if (someLabelsFiltering)
					{
						ArrayPointFloat3 backgroundVertices = series.getLabelBackgroundVertices();
						polygonOverlapUtil.addBoundingBoxes(backgroundVertices, series.getLabelFiltering());
					}
				}
			}
		}

		if (someLabelsFiltering)
		{
			// filter out labels which are fully invisible or overlapping and update the backgrounds
			polygonOverlapUtil.filterBehindAndObscuredBoundingBoxes();
			{
				ArrayList boundingBoxes = polygonOverlapUtil.getFilterOutBoundingBoxes();
				int index = 0;

				for (int i = 0; i < _vecSeries.size(); ++i)
				{
					WhiskerSeries series = (WhiskerSeries) _vecSeries.get(i);
					if (series.hasLabelTemplate())
					{
						// Results are indexed per series with a label template, in the order their
						// boxes were added. A null entry passes null to filterLabels.
						if (boundingBoxes.get(index) != null)
						{
							boolean[] result = (boolean[]) boundingBoxes.get(index);
							series.filterLabels(result);
						}
						else
							series.filterLabels((boolean[]) null);
						index++;
						series.updateLabelBackgrounds();
					}
				}
			}
		}
		else
		{
			for (int i = 0; i < _vecSeries.size(); ++i)
			{
				WhiskerSeries series = (WhiskerSeries) _vecSeries.get(i);
				if (series.hasLabelTemplate())
				{
					series.updateLabelBackgrounds();
				}
			}
		}
	}

	/** {@inheritDoc} */
	public synchronized void updateNull()
	{
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void simpleUpdate(IField field)
	{
		// Cleared first so that a null field returns without leaving a redraw pending.
		setDrawUpdateNeeded(false);
		if (field == null)
		{
			return;
		}
		boolean forceUpdate = _getInputField().isDirty();

		IAxisMap axisMap = null;
		if (_getInputValueAxisMap().isConnected())
		{
			forceUpdate |= _getInputValueAxisMap().isDirty();
			axisMap = _getInputValueAxisMap().getSource().getAxisMap();
			// A connected axis map input that yields no map is an error. An unconnected input just
			// leaves axisMap null.
			if (axisMap == null)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXISMAP, "failed to get axis map");
		}

		/// ///////////////////////
		// Process the field //
		/// ///////////////////////
		try
		{
			updateFieldInfo(field);
		}
		catch (Error error)
		{
			// Only Error is converted to a ComponentException; exceptions thrown by
			// updateFieldInfo propagate unchanged.
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD, error.getMessage());
		}

		/// ////////////////////////////////////////////////
		// Prepare the series data used in the draw code //
		/// ////////////////////////////////////////////////
		boolean valuesOk = updateSeries(forceUpdate, field, axisMap);

		/// /////////////////////////////
		// Create the rendering data //
		/// /////////////////////////////
		setDrawUpdateNeeded(true);
		// The warning is raised after the redraw flag is set, so drawing is still requested for
		// the values that could be plotted.
		if (!valuesOk)
		{
			throw new ComponentException(this, ExceptionTypeEnum.WARNING, E_INVALID_VALUES,
				"warning some of the whisker markers have invalid values and may not be plotted correctly");
		}
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void updateValueAxisMap()
	{
		_updateValueAxisMap();
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void updateSeriesAxisMap()
	{
		_updateSeriesAxisMap();
	}

	/**
	 * Update the category axis map.
	 */
	@Override
	public synchronized void updateCategoryAxisMap()
	{
	}

	/**
	 * Draw the component.
	 * 
	 * @param sC State context (the DVO).
	 */
	@Override
	public synchronized void drawComponent(Context sC)
	{
		super.drawComponent(sC);

	}

	/**
	 * Get the value of the Field attribute.
	 * 
	 * @return Current field
	 */
	public synchronized IFieldSource getInputField()
	{
		return _getInputField().getSource();
	}

	/**
	 * Set the value of the Field attribute.
	 * 
	 * @param source New field
	 */
	public synchronized void setInputField(IFieldSource source)
	{
		_getInputField().setSource(source);
	}

	/**
	 * Connect the value of the Field attribute.
	 * 
	 * @param source New field
	 */
	public synchronized void connectInputField(IFieldSource source)
	{
		_getInputField().connect(source);
	}

	/**
	 * Get the value of the value axis map
	 * 
	 * @return Current value axis map or null if not set.
	 */
	public synchronized IAxisMapSource getInputValueAxisMap()
	{
		return _getInputValueAxisMap().getSource();
	}

	/**
	 * Set the value of the axis map.
	 * 
	 * @param source New axis map
	 */
	public synchronized void setInputValueAxisMap(IAxisMapSource source)
	{
		_getInputValueAxisMap().setSource(source);
	}

	/**
	 * Connect the value of the value axis map.
	 * 
	 * @param source New axis map
	 */
	public synchronized void connectInputValueAxisMap(IAxisMapSource source)
	{
		_getInputValueAxisMap().connect(source);
	}

	/**
	 * Get the value of the output value axis mapping used.
	 * 
	 * @return Current axis map or null if not set.
	 */
	public synchronized AxisMapSource getOutputValueAxisMap()
	{
		return _getOutputValueAxisMap();
	}

	/**
	 * Get the value of the output series axis mapping used.
	 * 
	 * @return Current axis map or null if not set.
	 */
	public synchronized AxisMapSource getOutputSeriesAxisMap()
	{
		return _getOutputSeriesAxisMap();
	}

	/**
	 * Get the chart type.
	 * 
	 * @return Enumerator.
	 */
	public final synchronized ChartTypeEnum getType()
	{
		return (ChartTypeEnum) _getChartType().getValue();
	}

	/**
	 * Set the chart type.
	 * 
	 * @param m Enumerator.
	 */
	public final synchronized void setType(ChartTypeEnum m)
	{
		if (getType() == m)
			return;
		_getChartType().setValue(m);
		setValidSeriesAxisMaps(false);
		sendUpdateNeeded();
	}

	/**
	 * Get the style for the whiskers.
	 * 
	 * @return Current style enumerator.
	 */
	public final synchronized WhiskerChartStyleEnum getStyle()
	{
		return (WhiskerChartStyleEnum) _style.getValue();
	}

	/**
	 * Set the style for the whiskers.
	 * 
	 * @param s Style enumerator.
	 */
	public final synchronized void setStyle(WhiskerChartStyleEnum s)
	{
		if (getStyle() == s)
			return;
		_style.setValue(s);
		// Style and type changes also invalidate the series axis maps; the other style setters
		// only request an update.
		setValidSeriesAxisMaps(false);
		sendUpdateNeeded();
	}

	/**
	 * Determine the style used to display the end of the whisker.
	 * {@link com.zalnono.openviz3.chart.WhiskerChartTickStyleEnum}
	 * 
	 * @return Current style enumerator.
	 */
	public final synchronized WhiskerChartTickStyleEnum getEndStyle()
	{
		return (WhiskerChartTickStyleEnum) _whiskerEndStyle.getValue();
	}

	/**
	 * Set the style used to display the end of the whisker. {@link com.zalnono.openviz3.chart.WhiskerChartTickStyleEnum}
	 * 
	 * @param f New Style enumerator.
	 */
	public final synchronized void setEndStyle(WhiskerChartTickStyleEnum f)
	{
		if (getEndStyle() == f)
			return;
		_whiskerEndStyle.setValue(f);
		sendUpdateNeeded();
	}

	/**
	 * Determine the style used to display the whisker. {@link com.zalnono.openviz3.chart.WhiskerChartWhiskerStyleEnum}
	 * 
	 * @return Current style enumerator.
	 */
	public final synchronized WhiskerChartWhiskerStyleEnum getWhiskerStyle()
	{
		return (WhiskerChartWhiskerStyleEnum) _whiskerStyle.getValue();
	}

	/**
	 * Set the style for the whiskers. {@link com.zalnono.openviz3.chart.WhiskerChartWhiskerStyleEnum}
	 * 
	 * @param f New Style enumerator.
	 */
	public final synchronized void setWhiskerStyle(WhiskerChartWhiskerStyleEnum f)
	{
		if (getWhiskerStyle() == f)
			return;
		_whiskerStyle.setValue(f);
		sendUpdateNeeded();
	}

	/**
	 * Determine the style used to display the outliers.
	 * {@link com.zalnono.openviz3.chart.WhiskerChartTickStyleEnum}
	 * 
	 * @return Current style enumerator.
	 */
	public final synchronized WhiskerChartTickStyleEnum getOutlierStyle()
	{
		return (WhiskerChartTickStyleEnum) _outlierStyle.getValue();
	}

	/**
	 * Set the style for the outliers.
	 * {@link com.zalnono.openviz3.chart.WhiskerChartTickStyleEnum}
	 * 
	 * @param s New Style enumerator.
	 */
	public final synchronized void setOutlierStyle(WhiskerChartTickStyleEnum s)
	{
		if (getOutlierStyle() == s)
			return;
		_outlierStyle.setValue(s);
		sendUpdateNeeded();
	}

	/**
	 * Determine the style used to display the mean.
	 * {@link com.zalnono.openviz3.chart.WhiskerChartTickStyleEnum}
	 * 
	 * @return Current style enumerator.
	 */
	public final synchronized WhiskerChartTickStyleEnum getMeanStyle()
	{
		return (WhiskerChartTickStyleEnum) _meanStyle.getValue();
	}

	/**
	 * Set the style for the mean.
	 * {@link com.zalnono.openviz3.chart.WhiskerChartTickStyleEnum}
	 * 
	 * @param f New Style enumerator.
	 */
	public final synchronized void setMeanStyle(WhiskerChartTickStyleEnum f)
	{
		if (getMeanStyle() == f)
			return;
		_meanStyle.setValue(f);
		sendUpdateNeeded();
	}

	/**
	 * Determine the style used to display the median.
	 * {@link com.zalnono.openviz3.chart.WhiskerChartTickStyleEnum}
	 * 
	 * @return Current style enumerator.
	 */
	public final synchronized WhiskerChartTickStyleEnum getMedianStyle()
	{
		return (WhiskerChartTickStyleEnum) _medianStyle.getValue();
	}

	/**
	 * Set the style for the median.
	 * {@link com.zalnono.openviz3.chart.WhiskerChartTickStyleEnum}
	 * 
	 * @param f New Style enumerator.
	 */
	public final synchronized void setMedianStyle(WhiskerChartTickStyleEnum f)
	{
		if (getMedianStyle() == f)
			return;
		_medianStyle.setValue(f);
		sendUpdateNeeded();
	}

	/**
	 * Determine the style used to display the confidence.
	 * {@link com.zalnono.openviz3.chart.WhiskerChartConfidenceStyleEnum}
	 * 
	 * @return Current style enumerator.
	 */
	public final synchronized WhiskerChartConfidenceStyleEnum getConfidenceStyle()
	{
		return (WhiskerChartConfidenceStyleEnum) _confidenceStyle.getValue();
	}

	/**
	 * Set the style for the confidence.
	 * {@link com.zalnono.openviz3.chart.WhiskerChartConfidenceStyleEnum}
	 * 
	 * @param f New Style enumerator.
	 */
	public final synchronized void setConfidenceStyle(WhiskerChartConfidenceStyleEnum f)
	{
		if (getConfidenceStyle() == f)
			return;
		_confidenceStyle.setValue(f);
		sendUpdateNeeded();
	}

	/**
	 * Determine the size of the cells in the case of rectilinear meshes.
	 * 
	 * @return RectilinearCellSizeEnum.
	 */
	public final synchronized RectilinearCellSizeEnum getRectilinearCellSize()
	{
		return (RectilinearCellSizeEnum) _getRectilinearCellSize().getValue();
	}

	/**
	 * Set the size of the cells in the case of rectilinear meshes.
	 * 
	 * @param s RectilinearCellSizeEnum.
	 */
	public final synchronized void setRectilinearCellSize(RectilinearCellSizeEnum s)
	{
		if (getRectilinearCellSize() == s)
			return;
		_getRectilinearCellSize().setValue(s);
		sendUpdateNeeded();
	}

	/**
	 * Get the color of the value band.
	 * 
	 * @return Band color, or null if not set.
	 */
	public final synchronized java.awt.Color getBandColor()
	{
		// Returns null while the color is unset, even though the attribute was created with a gray
		// default.
		if (_bandColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;
		else
			return _bandColor.getValue();
	}

	/**
	 * Set the value of the color of the value band.
	 * 
	 * @param c New color, or null to unset it.
	 */
	public final synchronized void setBandColor(java.awt.Color c)
	{
		// null unsets the color. Nothing is sent when the color is already unset or equals the
		// current one.
		if (c == null)
		{
			if (_bandColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			_bandColor.setSourceMode(AttributeSourceModeEnum.UNSET);
		}
		else
		{
			if (_bandColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET || _bandColor.getValue().equals(c) == false)
			{
				_bandColor.setValue(c);
			}
			else
				return;
		}
		sendUpdateNeeded();
	}

	/**
	 * Get the value of the flag that indicates whether or not to show the border of
	 * the band
	 * 
	 * @return Show border flag.
	 */
	public final synchronized boolean getShowBorder()
	{
		return _showBorder.getValue().booleanValue();
	}

	/**
	 * Set the value of the flag that indicates whether or not to show the border of
	 * the band
	 * 
	 * @param b Show border flag.
	 */
	public final synchronized void setShowBorder(boolean b)
	{
		if (_showBorder.getValue().booleanValue() == b)
			return;
		_showBorder.setValue(new Boolean(b));
		sendUpdateNeeded();
	}

	/**
	 * Get the scale applied to the notched section
	 * 
	 * @return Notch scale.
	 */
	public final synchronized double getNotchScale()
	{
		return _notchScale.getValue().doubleValue();
	}

	/**
	 * Set the notch scale
	 * 
	 * @param scale Notch scale.
	 */
	public final synchronized void setNotchScale(double scale)
	{
		if (getNotchScale() == scale)
			return;
		_notchScale.setValue(new Double(scale));
		sendUpdateNeeded();
	}

	/**
	 * Get the scale applied to the median item
	 * 
	 * @return Median scale.
	 */
	public final synchronized double getMedianScale()
	{
		return _medianScale.getValue().doubleValue();
	}

	/**
	 * Set the median scale
	 * 
	 * @param scale Median scale.
	 */
	public final synchronized void setMedianScale(double scale)
	{
		if (getMedianScale() == scale)
			return;
		_medianScale.setValue(new Double(scale));
		sendUpdateNeeded();
	}

	/**
	 * Get the scale applied to the bar's width before autolayout and the layout scale
	 * are applied. Range: [0, 1]
	 * 
	 * @return Scaling factor
	 */
	public final synchronized double getWidthScale()
	{
		return _getWidthScale().getValue().doubleValue();
	}

	/**
	 * Set the scale applied to the bar's width before autolayout and the layout scale
	 * are applied. Range: [0, 1]
	 * 
	 * @param d Scaling factor
	 */
	public final synchronized void setWidthScale(double d)
	{
		if (getWidthScale() == d)
			return;
		_getWidthScale().setValue(new Double(d));
		sendUpdateNeeded();
	}

	/**
	 * Get the scale applied to the bar's width/depth only if adjacent bars must
	 * overlap. Range: [0, 1]
	 * 
	 * @return Scaling factor
	 */
	public final synchronized double getOverlapScale()
	{
		return _getOverlapScale().getValue().doubleValue();
	}

	/**
	 * Set the scale applied to the bar's width/depth only if adjacent bars must
	 * overlap. Range: [0, 1]
	 * 
	 * @param d Scaling factor
	 */
	public final synchronized void setOverlapScale(double d)
	{
		if (getOverlapScale() == d)
			return;
		_getOverlapScale().setValue(new Double(d));
		sendUpdateNeeded();
	}

	/**
	 * Get the scaling factor that is applied to the series depth.
	 * 
	 * @return Scaling factor
	 */
	public final synchronized double getDepthScale()
	{
		return _getDepthScale().getValue().doubleValue();
	}

	/**
	 * Set the scaling factor that is applied to the series depth.
	 * 
	 * @param d Scaling factor
	 */
	public final synchronized void setDepthScale(double d)
	{
		if (getDepthScale() == d)
			return;
		_getDepthScale().setValue(new Double(d));
		// Changing the depth scale or depth offset also invalidates the series axis maps.
		setValidSeriesAxisMaps(false);
		sendUpdateNeeded();
	}

	/**
	 * Get the x-dimension offset applied to the entire chart after the width scale,
	 * automatic layout and overlap scale are applied.
	 * 
	 * @return x-dimension offset
	 */
	public final synchronized double getWidthOffset()
	{
		return _getWidthOffset().getValue().doubleValue();
	}

	/**
	 * Set the x-dimension offset applied to the entire chart after the width scale,
	 * automatic layout and overlap scale are applied.
	 * 
	 * @param d x-dimension offset
	 */
	public final synchronized void setWidthOffset(double d)
	{
		if (getWidthOffset() == d)
			return;
		_getWidthOffset().setValue(new Double(d));
		sendUpdateNeeded();
	}

	/**
	 * Get the z-dimension offset applied to the chart after the depth scale is
	 * applied.
	 * 
	 * @return z-dimension offset
	 */
	public final synchronized double getDepthOffset()
	{
		return _getDepthOffset().getValue().doubleValue();
	}

	/**
	 * Set the z-dimension offset applied to the chart after the depth scale is
	 * applied.
	 * 
	 * @param d z-dimension offset
	 */
	public final synchronized void setDepthOffset(double d)
	{
		if (getDepthOffset() == d)
			return;
		_getDepthOffset().setValue(new Double(d));
		setValidSeriesAxisMaps(false);
		sendUpdateNeeded();
	}

	/**
	 * Get the axis order.
	 * 
	 * @return Axis order enumerator.
	 */
	public final synchronized AxisOrderEnum getAxisOrder()
	{
		return (AxisOrderEnum) _getAxisOrder().getValue();
	}

	/**
	 * Set the axis order.
	 * 
	 * @param e Axis order enumerator.
	 */
	public final synchronized void setAxisOrder(AxisOrderEnum e)
	{
		if (getAxisOrder() == e)
			return;
		_getAxisOrder().setValue(e);
		// A change of axis order invalidates both value and series axis maps.
		setValidValueAxisMaps(false);
		setValidSeriesAxisMaps(false);
		sendUpdateNeeded();
	}

	/**
	 * Get the number of series contained by this component.
	 * 
	 * @return Number of series
	 */
	public final synchronized long getNumSeries()
	{
		return _vecSeries.size();
	}

	/**
	 * Return the AutoLayout state. If AutoLayout is enabled, the chart is scaled and
	 * positioned in the draw phase to fill the chart area.
	 * 
	 * @return AutoLayout.
	 */
	public final synchronized boolean getAutoLayout()
	{
		return _getAutoLayout().getValue().booleanValue();
	}

	/**
	 * Set AutoLayout. If AutoLayout is enabled, the chart is scaled and positioned
	 * in the draw phase to fill the chart area.
	 * 
	 * @param f AutoLayout
	 */
	public final synchronized void setAutoLayout(boolean f)
	{
		if (getAutoLayout() == f)
			return;
		_getAutoLayout().setValue(new Boolean(f));
		sendUpdateNeeded();
	}

	/**
	 * Return the UniformAxes setting. In 3D charts, if UniformAxes is enabled, then
	 * a single scale factor is shared by the three axes.
	 * 
	 * @return UniformAxes.
	 */
	public final synchronized boolean getUniformAxes()
	{
		return _getUniformAxes().getValue().booleanValue();
	}

	/**
	 * Set UniformAxes. In 3D charts, if UniformAxes is enabled, then a single scale
	 * factor is shared by the three axes.
	 * 
	 * @param f UniformAxes setting.
	 */
	public final synchronized void setUniformAxes(boolean f)
	{
		if (getUniformAxes() == f)
			return;
		_getUniformAxes().setValue(new Boolean(f));
		sendUpdateNeeded();
	}

	/**
	 * Reset property.
	 * 
	 * @param param Property to reset
	 */
	public synchronized void resetProperty(WhiskerChartPropertyEnum param)
	{
		// A null argument fails this instanceof test and raises IllegalArgumentException; any
		// non-null enumerator passes.
		if (!(param instanceof WhiskerChartPropertyEnum))
		{
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}

		int first, last, minPropIndex;
		int sendUpdate = 0;
		int invalidateValueAxis = 0;
		int invalidateSeriesAxis = 0;
		IAttribute[] props = {null, null, null, _style, _whiskerEndStyle, _whiskerStyle, _outlierStyle, _meanStyle,
				_medianStyle, _confidenceStyle, _showBorder, _bandColor, _notchScale, _medianScale, null, null, null,
				null, null, null, null, null, null};
		// Both flag arrays and props are indexed by ordinal minus the INPUT_FIELD ordinal, so
		// their entries must stay in enum order. A null props entry sends that index to the
		// explicit branches below. An ordinal with neither an entry nor a branch is skipped
		// without effect.
		boolean[] affectsValAxes = {true, true, false, false, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, true, false, false, false};
		boolean[] affectsSerAxes = {true, true, true, true, false, false, false, false, false, false, false, false, false,
				false, false, false, true, true, false, true, false, false, false};

		minPropIndex = WhiskerChartPropertyEnum.INPUT_FIELD.ordinal();
		if (param == WhiskerChartPropertyEnum.ALL)
		{
			first = WhiskerChartPropertyEnum.INPUT_FIELD.ordinal();
			last = WhiskerChartPropertyEnum.OVERLAP_SCALE.ordinal();
		}
		else
			first = last = param.ordinal();

		// ALL covers every ordinal from INPUT_FIELD through OVERLAP_SCALE; any other enumerator
		// resets only itself.
		for (int i = first; i <= last; ++i)
		{
			if (props[i - minPropIndex] != null)
			{
				// An update is requested only when the reset discards a user-set value; resetting
				// an attribute that is already at its default changes nothing downstream.
				sendUpdate = sendUpdate != 0
						|| props[i - minPropIndex].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? 1 : 0;
				if (props[i - minPropIndex].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
					invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				}
				props[i - minPropIndex].resetValue();
			}
			else if (i == WhiskerChartPropertyEnum.INPUT_FIELD.ordinal())
			{
				// Clearing an input source always counts as a change, whether or not a source was
				// connected.
				sendUpdate = 1;
				invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
				invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				_getInputField().setSource(null);
			}
			else if (i == WhiskerChartPropertyEnum.INPUT_VALUE_AXIS_MAP.ordinal())
			{
				sendUpdate = 1;
				invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
				invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				_getInputValueAxisMap().setSource(null);
			}
			else if (i == WhiskerChartPropertyEnum.TYPE.ordinal())
			{
				sendUpdate = sendUpdate != 0 || _getChartType().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? 1
						: 0;
				if (_getChartType().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
					invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				}
				_getChartType().resetValue();
			}
			else if (i == WhiskerChartPropertyEnum.WIDTH_SCALE.ordinal())
			{
				sendUpdate = sendUpdate != 0 || _getWidthScale().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? 1
						: 0;
				if (_getWidthScale().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
					invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				}
				_getWidthScale().resetValue();
			}
			else if (i == WhiskerChartPropertyEnum.WIDTH_OFFSET.ordinal())
			{
				sendUpdate = sendUpdate != 0 || _getWidthOffset().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? 1
						: 0;
				if (_getWidthOffset().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
					invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				}
				_getWidthOffset().resetValue();
			}
			else if (i == WhiskerChartPropertyEnum.DEPTH_SCALE.ordinal())
			{
				sendUpdate = sendUpdate != 0 || _getDepthScale().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? 1
						: 0;
				if (_getDepthScale().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
					invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				}
				_getDepthScale().resetValue();
			}
			else if (i == WhiskerChartPropertyEnum.DEPTH_OFFSET.ordinal())
			{
				sendUpdate = sendUpdate != 0 || _getDepthOffset().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? 1
						: 0;
				if (_getDepthOffset().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
					invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				}
				_getDepthOffset().resetValue();
			}
			else if (i == WhiskerChartPropertyEnum.AXIS_ORDER.ordinal())
			{
				sendUpdate = sendUpdate != 0 || _getAxisOrder().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? 1
						: 0;
				if (_getAxisOrder().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
					invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				}
				_getAxisOrder().resetValue();
			}
			else if (i == WhiskerChartPropertyEnum.AUTO_LAYOUT.ordinal())
			{
				sendUpdate = sendUpdate != 0 || _getAutoLayout().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? 1
						: 0;
				if (_getAutoLayout().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
					invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				}
				_getAutoLayout().resetValue();
			}
			else if (i == WhiskerChartPropertyEnum.UNIFORM_AXES.ordinal())
			{
				sendUpdate = sendUpdate != 0 || _getUniformAxes().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? 1
						: 0;
				if (_getUniformAxes().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
					invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				}
				_getUniformAxes().resetValue();
			}
			else if (i == WhiskerChartPropertyEnum.RECTILINEAR_CELL_SIZE.ordinal())
			{
				sendUpdate = (sendUpdate != 0 || _getRectilinearCellSize().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) ? 1
						: 0;
				if (_getRectilinearCellSize().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
					invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				}
				_resetRectilinearCellSize();
			}
			else if (i == WhiskerChartPropertyEnum.OVERLAP_SCALE.ordinal())
			{
				sendUpdate = sendUpdate != 0 || _getOverlapScale().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ? 1
						: 0;
				if (_getOverlapScale().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					invalidateValueAxis = invalidateValueAxis != 0 || affectsValAxes[i - minPropIndex] == true ? 1 : 0;
					invalidateSeriesAxis = invalidateSeriesAxis != 0 || affectsSerAxes[i - minPropIndex] == true ? 1 : 0;
				}
				_resetOverlapScale();
			}
		}

		if (invalidateValueAxis != 0)
			setValidValueAxisMaps(false);
		if (invalidateSeriesAxis != 0)
			setValidSeriesAxisMaps(false);
		if (sendUpdate != 0)
			sendUpdateNeeded();
	}

	/**
	 * Get a reference to the specified series based on the position
	 * 
	 * @param index Index of series
	 * @return Reference to series (IWhiskerSeries). The reference can be used to set
	 * symbology attributes for the series.
	 */
	public final synchronized IWhiskerSeries getSeries(int index)
	{
		if (index < 0 || index >= _vecSeries.size())
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INDEX, "invalid series index specified");
		}
		return (IWhiskerSeries) _vecSeries.get(index);
	}

	/**
	 * Free all series (clear the chart of all data).
	 */
	@Override
	public final synchronized void freeAllSeries()
	{
		// The group is emptied, then added back after the base class frees the series, so it
		// remains a child of the chart.
		sceneNodeGroup.removeAllChildren();
		super.freeAllSeries();
		addChild(sceneNodeGroup);
	}

	/**
	 * Remove specified series from chart. {@link com.zalnono.openviz3.chart.WhiskerChart#newSeries}
	 * 
	 * @param index The position of the series to remove
	 */
	@Override
	public final synchronized void removeSeries(int index)
	{
		// Outlier labels are children of the shared group and are detached from it here. An
		// out-of-range index is still passed on to the base class.
		if (!(index < 0 || index >= _vecSeries.size()))
		{
			WhiskerSeries serToRemove = (WhiskerSeries) _vecSeries.get(index);
			sceneNodeGroup.removeChild(serToRemove.getOutlierLabels());
		}
		super.removeSeries(index);
	}

	/**
	 * Add a whisker series to the whisker chart. The position of each parameter is
	 * not important as long as it is the same for all series.
	 * 
	 * @param bottom Index of data item to plot bottom.
	 * @param lower Index of data item to plot lower quartile.
	 * @param mean Index of data item to plot mean.
	 * @param upper Index of data item to plot upper quartile.
	 * @param top Index of data item to plot top.
	 * @see com.zalnono.openviz3.chart.IWhiskerSeries
	 */
	public final synchronized IWhiskerSeries newSeries(int bottom, int lower, int mean, int upper, int top)
	{
		WhiskerSeries series = new WhiskerSeries(this);
		_vecSeries.add(series);
		// The series is inserted at the child position equal to its new series index.
		insertChildAt(series, _vecSeries.size() - 1);

		String seriesName = new String("series ");
		// Default names use the zero-based index, so the third series is named "series 2".
		seriesName = seriesName.concat(Integer.toString(_vecSeries.size() - 1));
		series.setText(seriesName);

		sendUpdateNeeded();

		// Both series and value axis maps are marked invalid when a series is added.
		setValidSeriesAxisMaps(false);
		setValidValueAxisMaps(false);
		series.setBottomIndex(bottom);
		series.setLowerIndex(lower);
		series.setMeanIndex(mean);
		series.setUpperIndex(upper);
		series.setTopIndex(top);

		return series;
	}

	/**
	 * Determine the series index for the picked scene node
	 * 
	 * @param node Scene node to evaluate.
	 * @return Series index or -1 if not found.
	 */
	@Override
	public final synchronized int getPickedSeriesIndex(ISceneNode node)
	{
		return super.getPickedSeriesIndex(node);
	}

	/**
	 * Determine the marker index for the picked scene node
	 * 
	 * @param node Scene node to evaluate.
	 * @param setIndex Picked cell set index
	 * @param cellIndex Picked cell index
	 * @return Marker index or -1 if not found.
	 */
	public final synchronized int getPickedMarkerIndex(ISceneNode node, int setIndex, int cellIndex)
	{
		return super.getPickedEntryIndex(node, setIndex, cellIndex);
	}

	/**
	 * Get the index of the selected item. The selected item is a marker - all
	 * values for a given point in the series.
	 * 
	 * @param selections Selection list to search.
	 * @return Index of selected item or -1 if no selected marker.
	 */
	public final synchronized int getSelectedIndex(ISelectionList selections)
	{
		if (selections == null)
		{
			return -1;
		}

		int nodes = selections.getNumberSelectedSceneNodes();
		for (int i = 0; i < nodes; ++i)
		{
			ISelectedSceneNode selNode = selections.getSelectedSceneNode(i);
			if (selNode == null)
			{
				continue;
			}

			ISceneNode node = selNode.getSceneNode();
			if (node == null)
			{
				continue;
			}

			// Only the first cell set and its first cell are used. Only the first selected node
			// that has both a scene node and a cell set counts; later selections are ignored.
			ISelectedCellSet sets = selNode.getSelectedCellSet(0);
			if (sets == null)
			{
				continue;
			}

			return getPickedMarkerIndex(node, sets.getIndex(), sets.getSelectedCell(0));
		}

		return -1;
	}

	/**
	 * Get the index of the selected outlier item.
	 * 
	 * @param selections Selection list to search.
	 * @return Index of selected outlier or -1 if no selected outlier.
	 */
	public final synchronized int getSelectedOutlier(ISelectionList selections)
	{
		if (selections == null)
		{
			return -1;
		}

		int nodes = selections.getNumberSelectedSceneNodes();
		for (int i = 0; i < nodes; ++i)
		{
			ISelectedSceneNode selNode = selections.getSelectedSceneNode(i);
			if (selNode == null)
			{
				continue;
			}

			ISceneNode node = selNode.getSceneNode();
			if (node == null)
			{
				continue;
			}

			ISelectedCellSet sets = selNode.getSelectedCellSet(0);
			if (sets == null)
			{
				continue;
			}

			return getPickedOutlierIndex(node, sets.getIndex(), sets.getSelectedCell(0));
		}

		return -1;
	}

	/**
	 * Get the index of the selected series item
	 * 
	 * @param selections Selection list to search.
	 * @return Index of selected series or -1 if no selected series.
	 */
	public final synchronized int getSelectedSeries(ISelectionList selections)
	{
		if (selections == null)
		{
			return -1;
		}

		int nodes = selections.getNumberSelectedSceneNodes();
		for (int i = 0; i < nodes; ++i)
		{
			ISelectedSceneNode selNode = selections.getSelectedSceneNode(i);
			if (selNode == null)
			{
				continue;
			}

			ISceneNode node = selNode.getSceneNode();
			if (node == null)
			{
				continue;
			}

			// The first selected node that has a scene node decides the result, even when that
			// node yields -1.
			return getPickedSeriesIndex(node);
		}

		return -1;
	}

	/**
	 * Determine the index of the outlier for the picked scene node
	 * 
	 * @param node Scene node to evaluate.
	 * @param setIndex Picked cell set index
	 * @param cellIndex Picked cell index
	 * @return Outliers index or -1 if not found.
	 */
	public final synchronized int getPickedOutlierIndex(ISceneNode node, int setIndex, int cellIndex)
	{
		int series = getPickedSeriesIndex(node);
		WhiskerSeries ser = (WhiskerSeries) _vecSeries.get(series);
		return ser.getOutlierPickedIndex(node, setIndex, cellIndex);
	}

	/**
	 * Create a selection list with the specified marker.
	 * 
	 * @param series Index of series
	 * @param index Index of item in series
	 * @return Selection list with selected item
	 */
	public final synchronized ISelectionList GetMarkerSelectionList(int series, int index)
	{
		if (series < 0 || series >= _vecSeries.size())
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INDEX, "invalid series index specified");
		}

		return getMarkerSelectionList(_vecSeries.get(series), index);
	}

	/**
	 * Create a selection list with the specified marker.
	 * 
	 * @param series Index of series
	 * @param index Index of item in series
	 * @return Selection list with selected item
	 */
	public final synchronized ISelectionList GetIndexSelectionList(int series, int index)
	{
		if (series < 0 || series >= _vecSeries.size())
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INDEX, "invalid series index specified");
		}

		return getMarkerSelectionList(_vecSeries.get(series), index);
	}

	/**
	 * {@inheritDoc}
	 */
	public final synchronized ICurrencyFormat getCurrencyFormat()
	{
		return _currencyFormat;
	}

	/**
	 * Returns the CurrencyFormat object.
	 */
	protected CurrencyFormat _getCurrencyFormat()
	{
		return _currencyFormat;
	}

	/**
	 * {@inheritDoc}
	 */
	public final synchronized INumberFormat getNumberFormat()
	{
		return _numberFormat;
	}

	/**
	 * Returns the NumberFormat object.
	 */
	protected NumberFormat _getNumberFormat()
	{
		return _numberFormat;
	}

	/**
	 * Returns the group scene node that carries the axis order matrix.
	 */
	GroupSceneNode updateCellInfo()
	{
		// Returns the group node that carries the axis-order matrix and the outlier labels.
		return sceneNodeGroup;
	}

	/**
	 * {@inheritDoc}
	 */
	public final synchronized ILabelProperties getLabelProperties()
	{
		return labelProperties;
	}

	/**
	 * Writes the k-th argument into entries k, k+4, k+8 and k+12 of the 16-element array. For ZXY,
	 * the first four entries are Z[0], X[0], Y[0] and W[0], which gives 0, 1, 0, 0.
	 */
	private void fillMatrixRows(double[] matrix, double[] row1, double[] row2, double[] row3, double[] row4)
	{
		matrix[0] = row1[0];
		matrix[1] = row2[0];
		matrix[2] = row3[0];
		matrix[3] = row4[0];

		matrix[4] = row1[1];
		matrix[5] = row2[1];
		matrix[6] = row3[1];
		matrix[7] = row4[1];

		matrix[8] = row1[2];
		matrix[9] = row2[2];
		matrix[10] = row3[2];
		matrix[11] = row4[2];

		matrix[12] = row1[3];
		matrix[13] = row2[3];
		matrix[14] = row3[3];
		matrix[15] = row4[3];
	}

	/**
	 * Builds a permutation matrix that reorders the axes according to the axis order attribute;
	 * the fourth row and column stay those of the identity. Any order not listed leaves the array
	 * all zero.
	 */
	private Matrix4x4 createAxisOrderMatrix()
	{
		final double[] X = {1, 0, 0, 0};
		final double[] Y = {0, 1, 0, 0};
		final double[] Z = {0, 0, 1, 0};
		final double[] W = {0, 0, 0, 1};
		double[] matrix = new double[16];

		AxisOrderEnum axisOrder = getAxisOrder();
		if (axisOrder == AxisOrderEnum.XYZ)
		{
			fillMatrixRows(matrix, X, Y, Z, W);
		}
		else if (axisOrder == AxisOrderEnum.ZXY)
		{
			fillMatrixRows(matrix, Z, X, Y, W);
		}
		else if (axisOrder == AxisOrderEnum.YZX)
		{
			fillMatrixRows(matrix, Y, Z, X, W);
		}
		else if (axisOrder == AxisOrderEnum.YXZ)
		{
			fillMatrixRows(matrix, Y, X, Z, W);
		}
		else if (axisOrder == AxisOrderEnum.ZYX)
		{
			fillMatrixRows(matrix, Z, Y, X, W);
		}
		else if (axisOrder == AxisOrderEnum.XZY)
		{
			fillMatrixRows(matrix, X, Z, Y, W);
		}
		return new Matrix4x4(matrix);
	}

	/**
	 * Derives the label scale matrices from the base matrix multiplied by the axis-order matrix,
	 * normalized so that the y scale becomes 1. Example: scales of 4, 2 and 1 give a label scale
	 * of 2, 1, 0.5 and an inverse of 0.5, 1, 2. This must run after currentMatrix is set.
	 */
	private void updateLabelScaleMatrices()
	{
		Matrix4x4 scaleMatrix = new Matrix4x4(_getMatrix().getMatrix());
		scaleMatrix.multiply(this.currentMatrix);

		double xScale = scaleMatrix.getXScale();
		double yScale = scaleMatrix.getYScale();
		double zScale = scaleMatrix.getZScale();

		// A zero scale is replaced by 1 so the divisions below never divide by zero.
		if (ComparePrecision.reallyIdentical(xScale, 0.0, 1.0))
		{
			xScale = 1.0;
		}
		if (ComparePrecision.reallyIdentical(yScale, 0.0, 1.0))
		{
			yScale = 1.0;
		}
		if (ComparePrecision.reallyIdentical(zScale, 0.0, 1.0))
		{
			zScale = 1.0;
		}

		// Normalize the scales relative to the y scale.
		double scale = yScale;
		// The y scale cannot be zero here, so both matrices are defined and each is the inverse of
		// the other.
		this._labelScaleMatrix = Matrix4x4.createScale(xScale / scale, yScale / scale, zScale / scale);
		this._labelInverseScaleMatrix = Matrix4x4.createScale(scale / xScale, scale / yScale, scale / zScale);
	}

	Matrix4x4 getLabelScaleMatrix()
	{
		return this._labelScaleMatrix;
	}

	Matrix4x4 getLabelInverseScaleMatrix()
	{
		return this._labelInverseScaleMatrix;
	}

	/**
	 * currentMatrix and both label scale matrices stay null until layoutLabels first runs.
	 */
	Matrix4x4 getCurrentMatrix()
	{
		return this.currentMatrix;
	}

	Matrix4x4 getBaseMatrix()
	{
		return this._getMatrix().getMatrix();
	}
}
