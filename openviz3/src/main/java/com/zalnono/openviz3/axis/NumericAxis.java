package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.AxisExceptions;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.InternalExceptions;
import com.zalnono.openviz3.fw.base.NonDispatchedComponent;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

/**
<p>Concrete class that implements a numeric axis.</p>

<p> Can be used to display axis tick marks, labels, units and text for a
		data range.</p>
*/

public class NumericAxis extends NumericAxisBase implements INumericAxis, ISingleAxis
	{
	/**
	 * Field initializers run after the superclass constructor returns, so these parts do not exist
	 * while NumericAxisBase is being built. The styles and cross are created in the constructor
	 * body after super(name).
	 */
	protected Axle	_axle = new Axle (this);
	protected MajorTickMarks _majorTickMarks = new MajorTickMarks (this);
	protected MinorTickMarks _minorTickMarks = new MinorTickMarks (this);
	protected AxisLabels _axisLabels = new AxisLabels (this);
	protected NumericStyle _numericStyle;
	protected LinearStyle _linearStyle;
	protected Log10Style _log10Style;
	protected BinStyle _binStyle;
	protected LinearCurrencyStyle _linearCurrencyStyle;
	protected	Log10CurrencyStyle _log10CurrencyStyle;
	protected CurrencyStyle _currencyStyle;
	protected AxisUnit _axisUnit = new AxisUnit (this);
	protected AxisText _axisText = new AxisText (this);
	protected MajorTickLines _majorTickLines = new MajorTickLines (this);
	protected MinorTickLines _minorTickLines = new MinorTickLines (this);
	protected AxisCross _axisCross;

	/**
	 * Set by contextUpdate and by the measuring pass in layoutComponent, and cleared only after a
	 * successful layout in drawComponent. This makes the draw after a layout pass do a full
	 * re-layout, not just refresh the extent boxes.
	 */
	private boolean contextChanged;


	/**
	Gets the IAxle structure associated with this axis.
	@return the IAxle structure associated with this axis
	*/
	@Override
	public  final synchronized IAxle getAxle()
		{
		return _axle;
		}
	/**
	Returns the IMajorTickMarks structure associated with this axis.
	@return the IMajorTickMarks structure associated with this axis
	*/
	@Override
	public  final synchronized IMajorTickMarks getMajorTickMarks()
		{
		return _majorTickMarks;
		}
	/**
	Returns the IMinorTickMarks structure associated with this axis.
	@return the IMinorTickMarks structure associated with this axis
	*/
	@Override
	public  final synchronized IMinorTickMarks getMinorTickMarks ()
		{
		return _minorTickMarks;
		}
	/**
	Returns the IAxisLabels structure associated with this axis.
	@return the IAxisLabels structure associated with this axis
	*/
	@Override
	public  final synchronized IAxisLabels getLabels()
		{
		return _axisLabels;
		}
	/**
	Returns the IAxisUnit structure associated with this axis.
	@return the IAxisUnit structure associated with this axis
	*/
	@Override
	public  final synchronized IAxisUnit getUnit()
		{
		return _axisUnit;
		}
	/**
	Returns the IAxisText structure associated with this axis.
	@return the IAxisText structure associated with this axis
	*/
	@Override
	public  final synchronized IAxisText getText()
		{
		return _axisText;
		}
	/**
	Returns the IMajorTickLines structure associated with this axis.
	@return the IMajorTickLines structure associated with this axis
	*/
	@Override
	public  final synchronized IMajorTickLines getMajorTickLines()
		{
		return _majorTickLines;
		}
	/**
	Returns the IMinorTickLines structure associated with this axis.
	@return the IMinorTickLines structure associated with this axis
	*/
	@Override
	public  final synchronized IMinorTickLines getMinorTickLines()
		{
		return _minorTickLines;
		}
	/**
	Returns the INumericStyle structure associated with this axis.
	@return the INumericStyle structure associated with this axis
	*/
	@Override
	public  final synchronized INumericStyle getNumericStyle()
		{
		return _numericStyle;
		}
	/**
	Returns the ILinearStyle structure associated with this axis.
	@return the ILinearStyle structure associated with this axis
	*/
	@Override
	public  final synchronized ILinearStyle getLinearStyle()
		{
		return _linearStyle;
		}
	/**
	Returns the ILog10Style structure associated with this axis.
	@return the ILog10Style structure associated with this axis
	*/
	@Override
	public  final synchronized ILog10Style getLog10Style()
		{
		return _log10Style;
		}
	/**
	Returns the IBinStyle structure associated with this axis.
	@return the IBinStyle structure associated with this axis
	*/
	@Override
	public  final synchronized IBinStyle getBinStyle()
		{
		return _binStyle;
		}
	/**
	Returns the ICurrencyStyle structure associated with this axis.
	@return the ICurrencyStyle structure associated with this axis
	*/
	@Override
	public  final synchronized ICurrencyStyle getCurrencyStyle()
		{
		return _currencyStyle;
		}
	/**
	Returns the ILinearCurrencyStyle structure associated with this axis.
	@return the ILinearCurrencyStyle structure associated with this axis
	*/
	@Override
	public  final synchronized ILinearCurrencyStyle getLinearCurrencyStyle()
		{
		return _linearCurrencyStyle;
		}
	/**
	Returns the ILog10CurrencyStyle structure associated with this axis.
	@return the ILog10CurrencyStyle structure associated with this axis
	*/
	@Override
	public  final synchronized ILog10CurrencyStyle getLog10CurrencyStyle()
		{
		return _log10CurrencyStyle;
		}
	/**
	Returns the IAxisCross structure associated with this axis.
	@return the IAxisCross structure associated with this axis
	*/
	@Override
	public  final synchronized IAxisCross getCross()
		{
		return _axisCross;
		}

	/**
	Creates a numeric axis object named "NumericAxis".
	*/
	public NumericAxis ()
		{
		this ("NumericAxis");
		}
	/**
	Creates a numeric axis object.
	@param name a name for this object instance
	*/
	public NumericAxis (String name)
		{
		super (name);

		_numericStyle = new NumericStyle (this);
		_linearStyle = new LinearStyle (this);
		_log10Style = new Log10Style (this);
		_binStyle = new BinStyle (this);
		_axisCross = new AxisCross (this);

		contextChanged = false;
		_linearCurrencyStyle = new LinearCurrencyStyle (this);
		_log10CurrencyStyle = new Log10CurrencyStyle (this);
		_currencyStyle = new CurrencyStyle (this);

		}

	/**
		{@inheritDoc}
	 */
	@Override
	public String getReleaseInfo ()
		{
		return releaseInfo;
		}

	/**
		{@inheritDoc}
	 */
	@Override
	public synchronized void contextUpdate (Context context)
		{
		contextChanged = true;
		}

	/**
		{@inheritDoc}
	 */
	@Override
	public TraverserResultEnum layout (Context context)
		{
		TraverserResultEnum result = TraverserResultEnum.OK;

		// Exceptions are reported as events and never propagated. If one is thrown, the OK result
		// set above is returned.
		try
			{
			// Bit 0x10 of the debug level gates the message logged at level 16 (0x10).
			if ((getDebugLevel () & NonDispatchedComponent.DEBUG_LEVEL_LAYOUT) != 0)
				infoMessage (NonDispatchedComponent.DEBUG_LEVEL_LAYOUT, "Calling component layout method");
			result = layoutComponent (context);
			}

		catch (ComponentException e)
			{
			generateComponentExceptionEvent (e);
			}

		catch (Throwable e)
			{
			ComponentException ce = new ComponentException (this, ExceptionTypeEnum.INTERNAL, InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION, e.toString ());
			generateComponentExceptionEvent (ce);
			}

		return result;
		}


	/**
	 * Because && binds tighter than ||, a user-set tick length forces re-layout only when its
	 * units are not WORKBOX. Always returns NO_DEEPER, so traversal does not descend below the
	 * axis.
	 */
	protected TraverserResultEnum layoutComponent (Context context)
		{
		if (getVisible () == false)
			{
			// A hidden axis drops its extents, and layoutAxis also returns at once when the axis
			// is not visible.
			_axisExtents = null;
			}
		else if (contextChanged || needsUpdate () || _autoLayout.getValue ().booleanValue () ||
					context.getViewport ().getDirty () ||
				_xSize.getDirtyFlag () || _ySize.getDirtyFlag () || _zSize.getDirtyFlag () ||
				_xOrigin.getDirtyFlag () || _yOrigin.getDirtyFlag () || _zOrigin.getDirtyFlag () ||
				_majorTickMarkLength.getLocalSourceMode () == AttributeSourceModeEnum.SET_BY_USER
					&& _majorTickMarkLengthUnits.getValue () != DimensionUnitsEnum.WORKBOX ||
				_minorTickMarkLength.getLocalSourceMode () == AttributeSourceModeEnum.SET_BY_USER
					&& _minorTickMarkLengthUnits.getValue () != DimensionUnitsEnum.WORKBOX)
			{
			try
				{
				layoutAxis (context, true);
				// Left true so the following drawComponent takes the full layout branch even if
				// nothing else is dirty.
				contextChanged = true;
				}

			catch (ComponentException ce)
				{
				generateComponentExceptionEvent (ce);
				}
			}

		return TraverserResultEnum.NO_DEEPER;
		}

	/**
		{@inheritDoc}
		 */
	@Override
	public synchronized void drawComponent (Context context)
		{
		// This condition mirrors the one in layoutComponent, and the two must be changed together.
		// When it is false, only the label, text and unit extent boxes are refreshed.
		if (contextChanged || needsUpdate () || _autoLayout.getValue ().booleanValue () ||
				context.getViewport ().getDirty () ||
				_xSize.getDirtyFlag () || _ySize.getDirtyFlag () || _zSize.getDirtyFlag () ||
				_xOrigin.getDirtyFlag () || _yOrigin.getDirtyFlag () || _zOrigin.getDirtyFlag () ||
				_majorTickMarkLength.getLocalSourceMode () == AttributeSourceModeEnum.SET_BY_USER
					&& _majorTickMarkLengthUnits.getValue () != DimensionUnitsEnum.WORKBOX ||
				_minorTickMarkLength.getLocalSourceMode () == AttributeSourceModeEnum.SET_BY_USER
					&& _minorTickMarkLengthUnits.getValue () != DimensionUnitsEnum.WORKBOX)
			{
			try
				{
				layoutAxis (context, false);
				// This runs only when layoutAxis returns normally. After an exception the flag
				// stays set, so the next draw tries the full layout again.
				contextChanged = false;
				}

			catch (ComponentException ce)
				{
				generateComponentExceptionEvent (ce);
				}

			catch (Throwable e)
				{
				ComponentException ce = new ComponentException (this, ExceptionTypeEnum.INTERNAL, InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION, e.toString ());
				generateComponentExceptionEvent (ce);
				}

			}
		else
			{
			try
				{
				updateLabelExtentsBoxes (context);
				updateTextExtentsBoxes (context);
				updateUnitExtentsBoxes (context);
				}

			catch (ComponentException ce)
				{
				generateComponentExceptionEvent (ce);
				}

			catch (Throwable e)
				{
				ComponentException ce = new ComponentException (this, ExceptionTypeEnum.INTERNAL, InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION, e.toString ());
				generateComponentExceptionEvent (ce);
				}

			}
		}
	/**
		{@inheritDoc}
		 */
	@Override
	public synchronized ArrayPointFloat3 getExtents ()
		{
		return _getExtents ();
		}

	// lays out the axis; gettingExtents marks a measuring pass
	void layoutAxis (Context context, boolean gettingExtents)
		{
		if (getVisible () == false)
			return;

		_measuring = gettingExtents;

		clearAxisField ();
		determineDimension (context);
		_actualAxis = domainAxisToWorkboxAxis ((AxisEnum)_axis.getValue ());

		boolean			axisInvalid;

		// After mapping to the workbox axis, a 2D axis must be X or Y. In 3D any AxisEnum value is
		// accepted.
		if (_axisDimension.getValue () == AxisDimensionEnum.TWO_D)
			axisInvalid = (_actualAxis != AxisEnum.X && _actualAxis != AxisEnum.Y);
		else
			axisInvalid = (_axis.getValue () instanceof AxisEnum == false);

		if (axisInvalid)
			throwAxisException (AxisExceptions.E_INVALID_AXIS, _axis.getValue ().toString (), _axis.getName ());

		doSimpleRangeChecking ();

		if (_axisDimension.getValue () == AxisDimensionEnum.TWO_D)
			{
			if (_actualAxis == AxisEnum.X)
				_direction.setValue (AxisDirectionEnum.X);
			else
				_direction.setValue (AxisDirectionEnum.Y);

			// In 2D the planes get fixed values and evaluateAxisPlacement is not called.
			_xPlane = 1;
			_xTickLinePlane = 1;
			_yPlane = 2;
			_yTickLinePlane = 2;
			_zPlane = 3;
			_zTickLinePlane = 3;
			_planeLevel = 0;
			_tickLinePlaneLevel = 0;

			_referencePlaneLevel = 0;
			_referenceCross.setValue (new Double (0), AttributeSourceModeEnum.UNSET);

			evaluateAxisCrossCoordinates ();
			// The cross takes the first cross value and keeps its source mode.
			_cross.setValue (new Double (_getFirstCross ()), _firstCross.getLocalSourceMode ());

			evaluateAxisCrossOffsets ();
			evaluateAxisUnitTextCoordinates ();

			// rearrange unit & text components before continuing
			if (_direction.getValue () == AxisDirectionEnum.X)
				{
				_unitXPosition.setValue (new Double (_unitFirstPosition.getValue ().doubleValue ()), _unitFirstPosition.getLocalSourceMode ());
				_unitYPosition.setValue (new Double (_unitSecondPosition.getValue ().doubleValue ()), _unitSecondPosition.getLocalSourceMode ());
				_textXPosition.setValue (new Double (_textFirstPosition.getValue ().doubleValue ()), _textFirstPosition.getLocalSourceMode ());
				_textYPosition.setValue (new Double (_textSecondPosition.getValue ().doubleValue ()), _textSecondPosition.getLocalSourceMode ());
				}
			else
				{
				_unitYPosition.setValue (new Double (_unitFirstPosition.getValue ().doubleValue ()), _unitFirstPosition.getLocalSourceMode ());
				_unitXPosition.setValue (new Double (_unitSecondPosition.getValue ().doubleValue ()), _unitSecondPosition.getLocalSourceMode ());
				_textYPosition.setValue (new Double (_textFirstPosition.getValue ().doubleValue ()), _textFirstPosition.getLocalSourceMode ());
				_textXPosition.setValue (new Double (_textSecondPosition.getValue ().doubleValue ()), _textSecondPosition.getLocalSourceMode ());
				}
			}
		else
			evaluateAxisPlacement (context);

		// Runs after either placement branch, because it depends on the direction and positions
		// set above.
		updateNumeric (context);
		recoverUnitTextPosition ();
		}


	/**
		{@inheritDoc}
	 */
	@Override
	public synchronized AxisElementEnum getPickedAxisElement (GeometrySceneNode node)
		{
		return _getPickedAxisElement (node);
		}
	/**
		{@inheritDoc}
	 */
	@Override
	public synchronized String getPickedString (GeometrySceneNode node, int level)
		{
		return _getPickedString (node, level);
		}
	/**
		{@inheritDoc}
	 */
	@Override
	public synchronized int getPickedBinIndex (GeometrySceneNode node, int level)
		{
		if (_type != AxisTypeEnum.BINNED)
			return -1;

		int		labelSet, label, position = -1;

		// Nodes are matched by reference. Their index in _axisLabelGeom is the label set compared
		// with w().
		for (labelSet = 0; labelSet < _axisLabelGeom.size (); labelSet ++)
			{
			if (node == _axisLabelGeom.get (labelSet))
				break;
			}
		if (labelSet < _axisLabelGeom.size ())
			{
			for (label = 0; label < _labelDataCount; label ++)
				{
				// Each _labelData entry links cell x() of label set w() to bin z(). This method
				// maps a cell to its bin, and getBinIndexSelectionList maps a bin back to a cell.
				// Returns -1 for a non-binned axis, an unknown node or no match.
				if (_labelData [label].getCellLevel () == labelSet && _labelData [label].getCellIndex () == level)
					break;
				}
			if (label < _labelDataCount)
				position = _labelData [label].getBinIndex ();
			}


		return position;
		}
	/**
		{@inheritDoc}
	 */
	@Override
	public synchronized AxisElementEnum getSelectedAxisElement (ISelectionList selectionList)
		{
		return _getSelectedAxisElement (selectionList);
		}
	/**
		{@inheritDoc}
	 */
	@Override
	public synchronized int getSelectedBinIndex (ISelectionList selectionList)
		{
		if (_type != AxisTypeEnum.BINNED)
			return -1;

		int		sceneNode, numScenes, cellValue, currentPosition = -1;
		ISceneNode node;
		ISelectedSceneNode selectedSceneNode;
		ISelectedCellSet selectedCellSet;

		// Only the first cell set and the first cell of each selected node are checked. The first
		// node that yields a bin index wins.
		numScenes = selectionList.getNumberSelectedSceneNodes ();
		if (numScenes > 0)
			{
			for (sceneNode = 0; sceneNode < numScenes; sceneNode ++)
				{
				selectedSceneNode = selectionList.getSelectedSceneNode (sceneNode);
				if(selectedSceneNode != null)
					{
					node = selectedSceneNode.getSceneNode();
					if ((node != null) && (node instanceof GeometrySceneNode))
						{
						selectedCellSet = selectedSceneNode.getSelectedCellSet (0);
						if (selectedCellSet != null)
							{
							cellValue = selectedCellSet.getSelectedCell (0);
							currentPosition = getPickedBinIndex ((GeometrySceneNode)node, cellValue);
							if (currentPosition != -1)
								break;
							}
						}
					}
				}
			}

		return (currentPosition);
		}

		/**
		{@inheritDoc}
	 */
	@Override
	public synchronized ISelectionList
			getAxisElementSelectionList
			(
			AxisElementEnum			axisElement
			)
		{
		return (_getAxisElementSelectionList (axisElement));
		}
	/**
		{@inheritDoc}
	 */
	@Override
	public synchronized java.lang.String getSelectedString  (ISelectionList selection)
		{
		return (_getSelectedString (selection));
		}
		/**
		{@inheritDoc}
	 */
	@Override
	public synchronized ISelectionList
			getBinIndexSelectionList
			(
			int						level
			)
		{
			if (_type != AxisTypeEnum.BINNED)
			return null;

		ISceneNode node;
		int		labelSet, label;

		for (labelSet = 0; labelSet < _axisLabelGeom.size (); labelSet ++)
			{
			node = _axisLabelGeom.get (labelSet);
			if (node != null)
				{
				for (label = 0; label < _labelDataCount; label ++)
					{
					// Returns a selection for the first matching entry in label-set order, and
					// null if there is none.
					if (_labelData [label].getCellLevel () == labelSet && _labelData [label].getBinIndex () == level)
						{
						ISelectionList currentSelection = new SelectionList ();
						currentSelection.addCell (node, 0, _labelData [label].getCellIndex ());
						return currentSelection;
						}
					}
				}
			}

		return null;
		}

	//			NumericAxisPropertyEnum
	/** {@inheritDoc} */
	@Override
	public synchronized void resetProperty (NumericAxisPropertyEnum property)
		{
		// Only a null argument fails this instanceof test, so null gets an
		// IllegalArgumentException rather than a NullPointerException further down.
		if ((property instanceof NumericAxisPropertyEnum) == false)
			throw new IllegalArgumentException ("Invalid reset property enumerator specified as argument");

		// attributes[] is indexed by (ordinal - AXIS_MAP ordinal), so its order must match
		// NumericAxisPropertyEnum from AXIS_MAP through MAXIMUM_FONT_SIZE. For example, the
		// ordinal of AXIS_MAP + 2 selects _axis. Adding, removing or moving a constant in that
		// range needs the same change here.
		int first, last, i, firstProperty = NumericAxisPropertyEnum.AXIS_MAP.ordinal ();
		boolean	forceUpdate = false;
		// Slot 0 stands for AXIS_MAP, which is not reset through an IAttribute. The null is what
		// routes it to the setSource(null) branch below.
		IAttribute attributes [] =
			{
			null,
			_axisDimension,
			_axis,
			_axisScope,
			_justification,
			_scaleResolution,
			_textMode,
			_colorMap,
			_colorMapValue,
			_plane,
			_tickLinePlane,
			_orientation,
			_autoLayout,
			_minimumFontSize,
			_billboardTextSizeMode,
			_maximumFontSize
			};

		first = property == NumericAxisPropertyEnum.ALL ? NumericAxisPropertyEnum.AXIS_MAP.ordinal () : property.ordinal ();
		last = property == NumericAxisPropertyEnum.ALL ? NumericAxisPropertyEnum.MAXIMUM_FONT_SIZE.ordinal () : property.ordinal ();

		for (i = first; i <= last; i ++)
			{
			if (attributes [i - firstProperty] != null)
				{
				// Once any reset attribute was SET_BY_USER, forceUpdate stays true. Resetting only
				// attributes that are still at their defaults sends no update, while AXIS_MAP
				// always forces one.
				if (forceUpdate == false && attributes [i - firstProperty].getLocalSourceMode () != AttributeSourceModeEnum.SET_BY_USER)
					forceUpdate = false;
				else
					forceUpdate = true;

				attributes [i - firstProperty].resetValue ();
				}
			else if (i == NumericAxisPropertyEnum.AXIS_MAP.ordinal ())
				{
				forceUpdate = true;
				_axisMap.setSource (null);
				}
			}

		if (forceUpdate == true)
			sendUpdateNeeded ();
		}

	/**
		{@inheritDoc}
	 */
	@Override
	public synchronized void	resetProperty (AxisPropertyEnum property)
		{
		resetAxisProperties (property);
		}

	@Override
	public void setExternalFormatter (INumberFormatter numberFormatter)
		{
		_externalNumberFormatter = numberFormatter;
		}

	private static final String releaseInfo = "OV31/65479";
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	}
