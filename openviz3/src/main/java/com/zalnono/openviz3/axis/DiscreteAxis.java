package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.AxisExceptions;
import com.zalnono.openviz3.axis.util.AxisLabelLayoutUtil;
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
 *	Provides OpenViz discrete axis object functionality.
 */
public class DiscreteAxis extends DiscreteAxisBase implements IDiscreteAxis, ISingleAxis
{
	/**
	 * Held only as constants in the class; no shown code reads this field.
	 */
	private final static String copyright = "Copyright 1997-2012 Example Corp";
	/**
	 * Returned unchanged by getReleaseInfo().
	 */
	private final static String releaseInfo = "OV31/65479";

	// Attributes owned by Axle.

	protected Axle _axle = new Axle(this);

	// Attributes owned by MajorTickMarks.

	protected MajorTickMarks _majorTickMarks = new MajorTickMarks(this);

	// Attributes owned by MinorTickMarks.

	protected MinorTickMarks _minorTickMarks = new MinorTickMarks(this);

	// Attributes owned by AxisLabels.

	protected DiscreteAxisLabels _axisLabels = new DiscreteAxisLabels(this, _axisLabelLayout);

	// Attributes owned by DiscreteStyle.

	protected DiscreteStyle _discreteStyle;

	// Attributes owned by AxisUnit.

	protected AxisUnit _axisUnit = new AxisUnit(this);

	// Attributes owned by AxisText.

	protected AxisText _axisText = new AxisText(this);

	// Attributes owned by MajorTickLines.

	protected MajorTickLines _majorTickLines = new MajorTickLines(this);

	// Attributes owned by MinorTickLines.

	protected MinorTickLines _minorTickLines = new MinorTickLines(this);

	// Attributes owned by AxisCross.

	protected AxisCross _axisCross;

	// Attributes owned by HierarchicalStyle

	protected HierarchicalStyle _hierarchicalStyle;

	/**
	 *	return the axle.
	 *	@return	axle's interface.
	 */

	public final synchronized IAxle
	getAxle()
	{
		return _axle;
	}

	/**
	 *	return the majorTickMarks.
	 *	@return	majorTickMarks's interface.
	 */

	public final synchronized IMajorTickMarks
	getMajorTickMarks()
	{
		return _majorTickMarks;
	}

	/**
	 *	return the minorTickMarks.
	 *	@return	minorTickMarks's interface.
	 */

	public final synchronized IMinorTickMarks
	getMinorTickMarks()
	{
		return _minorTickMarks;
	}

	/**
	 *	return the labels.
	 *	@return	labels's interface.
	 */

	public final synchronized IAxisLabels
	getLabels()
	{
		return _axisLabels;
	}

	/**
	 *	return the unit.
	 *	@return	unit's interface.
	 */

	public final synchronized IAxisUnit
	getUnit()
	{
		return _axisUnit;
	}

	/**
	 *	return the text.
	 *	@return	text's interface.
	 */

	public final synchronized IAxisText
	getText()
	{
		return _axisText;
	}

	/**
	 *	return the majorTickLines.
	 *	@return	majorTickLines's interface.
	 */

	public final synchronized IMajorTickLines
	getMajorTickLines()
	{
		return _majorTickLines;
	}

	/**
	 *	return the minorTickLines.
	 *	@return	minorTickLines's interface.
	 */

	public final synchronized IMinorTickLines
	getMinorTickLines()
	{
		return _minorTickLines;
	}

	/**
	 *	return the discreteStyle.
	 *	@return	discreteStyle's interface.
	 */

	public final synchronized IDiscreteStyle
	getDiscreteStyle()
	{
		return _discreteStyle;
	}

	/**
	 *	return the axisCross.
	 *	@return	axisCross's interface.
	 */

	public final synchronized IAxisCross
	getCross()
	{
		return _axisCross;
	}

	/**
	 *	return the hierarchicalStyle.
	 *	@return	hierarchicalStyle's interface.
	 */

	public final synchronized IHierarchicalStyle
	getHierarchicalStyle()
	{
		return _hierarchicalStyle;
	}

	/**
	 *	Constructs a DiscreteAxis with a default name.
	 */

	public
	DiscreteAxis()
	{
		this("DiscreteAxis");
	}

	/**
	 * Construct a DiscreteAxis with an instance name.
	 * @param name	The instance name to use.
	 */

	public
	DiscreteAxis(String name)
	{
		super(name);

		// These three are built in the constructor body, after all field initializers. The axle,
		// tick, label, unit and text parts therefore exist before these do.
		_discreteStyle = new DiscreteStyle(this);

		_axisCross = new AxisCross(this);

		_hierarchicalStyle = new HierarchicalStyle(this);

		// A new axis starts with no layout requested. contextUpdate() or a measuring layout sets
		// the flag, and a draw pass that lays out the axis clears it.
		needsLayout = false;
	}

	/**
		Get the release information for this Component.
		@return The OpenViz release associated with this component
	*/

	public String
	getReleaseInfo()
	{
		return releaseInfo;
	}

	/**
		Do any context specific work.

		@param context The Context the Component will be rendered in.
	*/

	public synchronized void
	contextUpdate(Context context)
	{
		// Any context change forces the next layout and draw pass to lay the axis out again.
		needsLayout = true;
	}

	/**
		Layout the component.
	*/

	public TraverserResultEnum
	layout(Context context)
	{
		// Starts as OK and is not changed when an exception is caught. A failed layout still
		// returns OK and is reported only as an event.
		TraverserResultEnum tre = TraverserResultEnum.OK;

		try
		{
			if ((getDebugLevel() & NonDispatchedComponent.DEBUG_LEVEL_LAYOUT) != 0)
				infoMessage(NonDispatchedComponent.DEBUG_LEVEL_LAYOUT, "Calling component layout method");

			// layoutComponent catches only ComponentException. Any other Throwable ends up in the
			// handlers below and is wrapped as an INTERNAL exception with code 12.
			tre = layoutComponent(context);
		}
		catch (ComponentException ce)
		{
			generateComponentExceptionEvent(ce);
		}
		catch (Throwable ex)
		{
			generateComponentExceptionEvent(new ComponentException(this, ExceptionTypeEnum.INTERNAL,
				InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION, ex.toString()));
		}

		return tre;
	}

	/**
	 * Layout the component.
	 */

	protected TraverserResultEnum
	layoutComponent(Context context)
	{
		// A hidden axis has null extents. This lets later extent queries tell that it is not
		// visible.
		if (!(getVisible()))
		{
			/*
			 *	Empty array value to mark not visible.
			 */
			_axisExtents = null;

			return TraverserResultEnum.NO_DEEPER;
		}

		// Keep this condition the same as the one in drawComponent(). Tick mark lengths set by the
		// user in any unit other than WORKBOX force a relayout on every pass, not just when
		// something changes.
		if ((needsLayout) || (needsUpdate()) ||
			(_autoLayout.getValue()) || (context.getViewport().getDirty()) ||
			(_xSize.getDirtyFlag()) || (_ySize.getDirtyFlag()) || (_zSize.getDirtyFlag()) ||
			(_xOrigin.getDirtyFlag()) || (_yOrigin.getDirtyFlag()) || (_zOrigin.getDirtyFlag())
			||
			((_majorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			&&
			(_majorTickMarkLengthUnits.getValue() != DimensionUnitsEnum.WORKBOX))
			||
			((_minorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			&&
			(_minorTickMarkLengthUnits.getValue() != DimensionUnitsEnum.WORKBOX)))
		{
			try
			{
				/* This layouts axis and creates geometry sets */
				layoutAxis(context, true); //measuring is true in this mode...
				// The measuring layout leaves the flag set, so the following draw pass lays the
				// axis out again with measuring false.
				needsLayout = true;

			}
			catch (ComponentException ce)
			{
				generateComponentExceptionEvent(ce);
			}
		}

		return TraverserResultEnum.NO_DEEPER;
	}

	/**
		Draw this component.
		@param	context	The OpenViz Context the component is to use to render itself.
	*/

	public synchronized void
	drawComponent(Context context)
	{
		// This must match the relayout test in layoutComponent(). When it is false, only the
		// extent and pick boxes are refreshed.
		if ((needsLayout) || (needsUpdate()) ||
			(_autoLayout.getValue()) || (context.getViewport().getDirty()) ||
			(_xSize.getDirtyFlag()) || (_ySize.getDirtyFlag()) || (_zSize.getDirtyFlag()) ||
			(_xOrigin.getDirtyFlag()) || (_yOrigin.getDirtyFlag()) || (_zOrigin.getDirtyFlag()) ||
			((_majorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			&&
			(_majorTickMarkLengthUnits.getValue() != DimensionUnitsEnum.WORKBOX))
			||
			((_minorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
			&&
			(_minorTickMarkLengthUnits.getValue() != DimensionUnitsEnum.WORKBOX)))
		{
			try
			{
				/* This layouts axis and creates geometry sets */
				layoutAxis(context, false); //measuring is false in this mode...
				// Cleared only when the layout succeeds. After an exception, the next draw tries
				// the layout again.
				needsLayout = false;
			}
			catch (ComponentException ce)
			{
				generateComponentExceptionEvent(ce);
			}
			catch( Throwable ex)
			{
				generateComponentExceptionEvent( new ComponentException( this, ExceptionTypeEnum.INTERNAL,
					InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION, ex.toString()));
			}
		}
		else
		{
			// Geometry is kept as it is. Only the label, text and unit extent boxes and selection
			// boxes are recomputed for this context.
			try
			{
				/*
				 * Update label extents and selection/pick bounding boxes
				 */
				updateLabelExtentsBoxes(context);
				updateTextExtentsBoxes(context);
				updateUnitExtentsBoxes(context);
			}
			catch (ComponentException ce)
			{
				generateComponentExceptionEvent(ce);
			}
			catch ( Throwable ex)
			{
				generateComponentExceptionEvent(new ComponentException( this, ExceptionTypeEnum.INTERNAL,
					InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION, ex.toString()));
			}
		}
	}

	/**
	 *	Return the labels level.
	 *	@param	level	Level index to return.
	 *	@return the triple that lays out the labels.
	 */

	@Override
	AxisLabelsLevel
	getLabelsLevel(int level)
	{
		return _hierarchicalStyle.getLabelsLevel(level);
	}

	/**
	 * 	Does the specified label level exist?
	 * 	@param	level	The 0-based level index.
	 * 	@return	true if the level exists, false if not.
	 */

	@Override
	boolean
	hasLabelLevel(int level)
	{
		return _hierarchicalStyle.labelsLevelExists(level);
	}

	/**
	 * Get the extents of this axis.
	 */
	public synchronized ArrayPointFloat3
	getExtents()
	{
		return _getExtents();
	}


	void
	layoutAxis(Context context, boolean measuring)
	{
		// Returns before _measuring is set, so a hidden axis keeps the measuring state from its
		// last visible layout.
		if (!(getVisible()))
		{
			/*
			 * Axis is not visible -- nothing to do
			 */
			return;
		}

		//initialize flag keeping the measuring state...
		_measuring = measuring;

		/*
		 *	Retrieve and evaluate attributes into their associated members.
		 *	Start with the fixed ui attributes.
		 */

		clearAxisField();
		determineDimension( context );

		// A 2D axis must map to workbox X or Y. A 3D axis only needs an AxisEnum value. Anything
		// else throws error 93 with the value and the attribute name.
		_actualAxis = domainAxisToWorkboxAxis((AxisEnum)_axis.getValue());

		boolean has2DErrors = false;
		boolean has3DErrors = false;

		if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D)
		{
			has2DErrors = (_actualAxis != AxisEnum.X) && (_actualAxis != AxisEnum.Y);
		}
		else
		{
			has3DErrors = !(_axis.getValue() instanceof AxisEnum);
		}

		if (has2DErrors || has3DErrors)
		{
			throwAxisException(AxisExceptions.E_INVALID_AXIS, _axis.getValue().toString(), _axis.getName());
		}

		/*
		 *	Simple range checking of the attributes.
		 */

		doSimpleRangeChecking();

		/*
		 *	Set up the direction dimension dependent stuff here.
		 */

		if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D)
		{
			/*
			 *	Static assignment of plane orientation and direction.
			 */
			if (_actualAxis == AxisEnum.X)
			{
				_direction.setValue(AxisDirectionEnum.X);
			}
			else
			{
				_direction.setValue(AxisDirectionEnum.Y);
			}
			// In 2D the planes are fixed at 1, 2 and 3 with level 0. evaluateAxisPlacement() is
			// used only in 3D.
			_xPlane = 1; _xTickLinePlane = 1;
			_yPlane = 2;  _yTickLinePlane = 2;
			_zPlane = 3; _zTickLinePlane = 3;

			_planeLevel = 0.0;
			_tickLinePlaneLevel = 0.0;

			/*
			 *	The reference point for the axis.
			 */
			_referencePlaneLevel = 0.0;
			// The reference cross is stored as UNSET, so this computed value is not marked as set
			// by the user.
			_referenceCross.setValue(new Double(_referencePlaneLevel), AttributeSourceModeEnum.UNSET);

			/*
			 *	Compute the cross coordinates if needed.
			 */
			evaluateAxisCrossCoordinates();

			/*
			 *	Compute the firstCross value if needed.
			 */
			_cross.setValue(new Double(_getFirstCross()), _firstCross.getLocalSourceMode());

			/*
			 *	Compute axis cross offsets.
			 */
			evaluateAxisCrossOffsets();

			/*
			 *	Compute axis unit and text position coordinate values.
			 */
			evaluateAxisUnitTextCoordinates();

			// The first unit and text position goes to the coordinate along the axis direction,
			// and the second goes to the other coordinate. Each copy keeps the source mode of its
			// origin, so a value set by the user stays marked that way.
			if (_direction.getValue() == AxisDirectionEnum.X)
			{
				/*
				 *	Assign the first position to a X position as we have an X axis.
				 */

				_unitXPosition.setValue( new Double(_unitFirstPosition.getValue().doubleValue()),
					_unitFirstPosition.getLocalSourceMode());
				_unitYPosition.setValue(	new Double(_unitSecondPosition.getValue().doubleValue()),
					_unitSecondPosition.getLocalSourceMode());

				_textXPosition .setValue(	new Double(_textFirstPosition.getValue().doubleValue()),
					_textFirstPosition.getLocalSourceMode());
				_textYPosition.setValue(	new Double(	_textSecondPosition.getValue().doubleValue()),
					_textSecondPosition.getLocalSourceMode());
			}
			else
			{
				/*
				 *	Assign the first position to a Y position as we have a Y axis.
				 */

				_unitYPosition.setValue(	new Double(_unitFirstPosition.getValue().doubleValue()),
					_unitFirstPosition.getLocalSourceMode());
				_unitXPosition.setValue(	new Double(	_unitSecondPosition.getValue().doubleValue()),
					_unitSecondPosition.getLocalSourceMode());

				_textYPosition.setValue(	new Double(_textFirstPosition.getValue().doubleValue()),
					_textFirstPosition.getLocalSourceMode());
				_textXPosition.setValue(	new Double(_textSecondPosition.getValue().doubleValue()),
					_textSecondPosition.getLocalSourceMode());
			}
		}
		else
		{
			/*
			 *	Evaluate any flexible plane assignments, orientation and location.
			 */
			evaluateAxisPlacement( context );
		}

		/*
		 * Update the discrete scale of this axis.
		 */

		updateDiscrete(context);

		// Runs after updateDiscrete() in both the 2D and 3D paths.
		recoverUnitTextPosition();
	}

	/**
	 *	Get the picked axis element.
	 *	@return the picked axis element.
	 */

	public synchronized AxisElementEnum
	getPickedAxisElement(
		GeometrySceneNode	pickedNode	// Node picked
	)
	{
		return _getPickedAxisElement(pickedNode);
	}

	/**
	 *	Return the AxisElement of a selectedSceneNode
	 *	@param	selectionList	Reference to input list
	 */

	public synchronized AxisElementEnum
	getSelectedAxisElement(ISelectionList selectionList)
	{
		return _getSelectedAxisElement(selectionList);
	}

	/**
	 *	Get an axis selection list for the specified element.
	 *	@return The list, null if element cannot be resolved.
	 */

	public synchronized ISelectionList
	getAxisElementSelectionList(
		AxisElementEnum	axisElement	// An axis element
	)
	{
		return _getAxisElementSelectionList(axisElement);
	}

	/**
	 *	Return the selected string of a selectedSceneNode
	 *	@param	selectionList	Reference to input list
	 */

	public synchronized String
	getSelectedString(ISelectionList selectionList)
	{
		return _getSelectedString(selectionList);
	}

	/**
	 *	Return the picked string
	 *	@param	pickedNode	Reference to input node -- pickedCellIndex  geometry cell index
	 */
	public synchronized String
	getPickedString(
		GeometrySceneNode	pickedNode,	// Node picked
		int					pickedCellIndex
	)
	{
		return _getPickedString(pickedNode, pickedCellIndex);
	}

	/**
		Return the hierarchical tree node index corresponding to the picked entity
		@param pickedNode attributes of the picked entity
		@param pickedCellIndex index of the cell which was picked within the geometry set
		@return the index corresponding to the data node in the tree, -1, if none found.
	*/

	public synchronized int
	getPickedTreeNodeIndex(
		GeometrySceneNode	pickedNode,		// Node picked
		int					pickedCellIndex
	)
	{
		// _labelData entries hold w() = index in a geometry list, x() = cell index, y() = tree
		// node index and z() = bin index.
		int treeNodeIndex = -1;
		int foundIndex = -1;

		// Tree node indices exist only for a hierarchical scale. A flat scale always gives -1.
		if (!(_hierarchicalScale))
		{
			return treeNodeIndex;
		}

		/*
		 * Search in text geometry
		 */

		for (int	geomIndex = 0;
					geomIndex < _axisLabelGeom.size();
					geomIndex++)
		{
			ISceneNode geomVector = _axisLabelGeom.get(geomIndex);

			// The first geometry list that holds the picked node decides the result. If no entry
			// matches its cell, -1 is returned without searching the later lists.
			if (pickedNode == geomVector)
			{
				/*
				 * Search for index of pickedIndex and corresponding treeNodeIndex
				 */

				for (int dataIndex = 0; dataIndex < _labelDataCount; dataIndex++)
				{
					if ((_labelData[dataIndex].getCellLevel() == geomIndex) &&
						(_labelData[dataIndex].getCellIndex() == pickedCellIndex))
					{
						foundIndex = dataIndex;
						treeNodeIndex = _labelData[foundIndex].getNodeIndex();
						break;
					}
				}

				return treeNodeIndex;
			}
		}

		/*
		 * Search in label extents geometry
		 */

		for (int	geomIndex = 0;
					geomIndex < _labelExtentsGeom.size();
					geomIndex++)
		{
			ISceneNode geomVector = _labelExtentsGeom.get(geomIndex);

			if (pickedNode == geomVector)
			{
				for (int dataIndex = 0; dataIndex < _labelDataCount; dataIndex++)
				{
					if ((_labelData[dataIndex].getCellLevel() == geomIndex) &&
						(_labelData[dataIndex].getCellIndex() == pickedCellIndex))
					{
						foundIndex = dataIndex;
						treeNodeIndex = _labelData[foundIndex].getNodeIndex();
						return treeNodeIndex;
					}
				}

				return treeNodeIndex;
			}
		}

		/*
		 * Search in label selection bounding boxes
		 */

		for (int	geomIndex = 0;
					geomIndex < _labelBoundingBoxesGeom.size();
					geomIndex++)
		{
			ISceneNode geomVector = _labelBoundingBoxesGeom.get(geomIndex);

			if (pickedNode == geomVector)
			{
				for (int dataIndex = 0; dataIndex < _labelDataCount; dataIndex++)
				{
					if ((_labelData[dataIndex].getCellLevel() == geomIndex) &&
						(_labelData[dataIndex].getCellIndex() == pickedCellIndex))
					{
						foundIndex = dataIndex;
						treeNodeIndex = _labelData[foundIndex].getNodeIndex();
						break;
					}
				}

				return treeNodeIndex;
			}
		}

		return treeNodeIndex;
	}

	/**
		Return the discrete scale bin index corresponding to the picked entity
		@param pickedNode attributes of the picked entity
		@param pickedCellIndex index of the cell which was picked within the geometry set
		@return the bin index corresponding to the picked entity, -1, if none found.
	*/

	public synchronized int
	getPickedBinIndex(
		GeometrySceneNode	pickedNode,		// Node picked
		int					pickedCellIndex
	)
	{
		int binIndex = -1;
		int foundIndex = -1;

		// Bin indices exist only for a non-hierarchical scale. Only the label text geometry is
		// searched; the bounding box geometry is not.
		if (_hierarchicalScale)
		{
			return binIndex;
		}

		/*
		 * Search in text geometry
		 */

		for (int	geomIndex = 0;
					geomIndex < _axisLabelGeom.size();
					geomIndex++)
		{
			ISceneNode geomVector = _axisLabelGeom.get(geomIndex);

			if (pickedNode == geomVector)
			{
				/*
				 * Search for index of pickedIndex and corresponding binIndex
				 */
				for (int dataIndex = 0; dataIndex < _labelDataCount; dataIndex++)
				{
					if ((_labelData[dataIndex].getCellLevel() == geomIndex) &&
					    (_labelData[dataIndex].getCellIndex() == pickedCellIndex))
					    {
						foundIndex = dataIndex;

						binIndex = _labelData[foundIndex].getBinIndex();
						break;
					}
				}

				return binIndex;
			}
		}

		/*
		 * Let's ignore the bounding boxes
		*/

		return binIndex;
	}


	/**
		Gets the selected tree node index.
		@param selectionList reference to the input list containing selected entities
		@return the index of the selected entity within the data tree.  -1 if not selectable
	*/

	public synchronized int
	getSelectedTreeNodeIndex(ISelectionList selectionList)
	{
		int treeNodeIndex = -1;

		// Returns -1 for a flat scale without reading the selection list.
		if (!(_hierarchicalScale))
		{
			return treeNodeIndex;
		}

		int sceneNodeListCount = selectionList.getNumberSelectedSceneNodes();

		if (sceneNodeListCount > 0)
		{
			for (int sceneNodeIndex = 0; sceneNodeIndex < sceneNodeListCount; sceneNodeIndex++)
			{
				/*
				 * Use the first cell of the first selected cell set of each
				 * selected scene node until a match is found.
				 */

				ISelectedSceneNode selectedSceneNode = selectionList.getSelectedSceneNode(sceneNodeIndex);

				if (selectedSceneNode != null)
				{
					ISceneNode sceneNode = selectedSceneNode.getSceneNode();

					if ((sceneNode != null) && (sceneNode instanceof GeometrySceneNode))
					{
						// Only cell set 0 and its cell 0 are tried for each selected node. The
						// first node that resolves to an index other than -1 wins.
						ISelectedCellSet selectedCellSet = selectedSceneNode.getSelectedCellSet(0);

						if (selectedCellSet != null)
						{
							int selectedCellIndex = selectedCellSet.getSelectedCell(0);

							treeNodeIndex = getPickedTreeNodeIndex((GeometrySceneNode)sceneNode, selectedCellIndex);

							if (treeNodeIndex != -1)
							{
								return treeNodeIndex;
							}
						}
					}
				}
			}
		}

		return treeNodeIndex;
	}

	/**
		Gets the selected bin index.
		@param selectionList reference to the input list containing selected entities
		@return the index of the selected entity within the data bin.  -1 if not selectable
	*/

	public synchronized int
	getSelectedBinIndex(ISelectionList selectionList)
	{
		int binIndex = -1;

		// Returns -1 for a hierarchical scale without reading the selection list.
		if (_hierarchicalScale)
		{
			return binIndex;
		}

		int sceneNodeListCount = selectionList.getNumberSelectedSceneNodes();

		if (sceneNodeListCount > 0)
		{
			for (int sceneNodeIndex = 0; sceneNodeIndex < sceneNodeListCount; sceneNodeIndex++)
			{
				/*
				 * Use the first cell of the first selected cell set of each
				 * selected scene node until a match is found.
				 */

				ISelectedSceneNode selectedSceneNode = selectionList.getSelectedSceneNode(sceneNodeIndex);

				if (selectedSceneNode != null)
				{
					ISceneNode sceneNode = selectedSceneNode.getSceneNode();

					if ((sceneNode != null) && (sceneNode instanceof GeometrySceneNode))
					{
						ISelectedCellSet selectedCellSet = selectedSceneNode.getSelectedCellSet(0);

						if (selectedCellSet != null)
						{
							int selectedCellIndex = selectedCellSet.getSelectedCell(0);

							binIndex = getPickedBinIndex((GeometrySceneNode)sceneNode, selectedCellIndex);

							if (binIndex != -1)
							{
								return binIndex;
							}
						}
					}
				}
			}
		}

		return binIndex;
	}

	/**
		Create a selection list given a selected tree node index
		@param treeNodeIndex index of data tree corresponding to desired selection
		@return the selection list
	*/

	public synchronized ISelectionList
	getTreeNodeIndexSelectionList(int treeNodeIndex)
	{
		// Returns null for a flat scale, or when no label entry has this tree node index.
		ISelectionList selectionList = null;

		if (!(_hierarchicalScale))
		{
			return selectionList;
		}

		/*
		 * Search in text geometry
		 */

		for (int	geomIndex = 0;
					geomIndex < _axisLabelGeom.size();
					geomIndex++)
		{
			ISceneNode geom = _axisLabelGeom.get(geomIndex);
			if (geom != null)
			{
				/*
				 * Search for matching treeNodeIndex
				 */

				for (int dataIndex = 0; dataIndex < _labelDataCount; dataIndex++)
				{
					if ((_labelData[dataIndex].getCellLevel() == geomIndex) &&
						(_labelData[dataIndex].getNodeIndex() == treeNodeIndex))
					{
						// The new list holds one cell, in cell set 0, from the first geometry
						// whose label entry matches.
						selectionList = new SelectionList();
						selectionList.addCell(geom, 0, _labelData[dataIndex].getCellIndex());
						return selectionList;
					}
				}
			}
		}

		/*
		 * Search in text extent bounding boxes
		 */

		for (int	geomIndex = 0;
					geomIndex < _labelExtentsGeom.size();
					geomIndex++)
		{
			ISceneNode geom = _labelExtentsGeom.get(geomIndex);
			if (geom != null)
			{
				/*
				 * Search for matching treeNodeIndex
				 */

				for (int dataIndex = 0; dataIndex < _labelDataCount; dataIndex++)
				{
					if ((_labelData[dataIndex].getCellLevel() == geomIndex) &&
						(_labelData[dataIndex].getNodeIndex() == treeNodeIndex))
					{
						selectionList = new SelectionList();
						selectionList.addCell(geom, 0, _labelData[dataIndex].getCellIndex());
						return selectionList;
					}
				}
			}
		}

		/*
		 * Search in text selection bounding boxes
		 */

		for (int	geomIndex = 0;
					geomIndex < _labelBoundingBoxesGeom.size();
					geomIndex++)
		{
			ISceneNode geom = _labelBoundingBoxesGeom.get(geomIndex);
			if (geom != null)
			{
				/*
				 * Search for matching treeNodeIndex
				 */

				for (int dataIndex = 0; dataIndex < _labelDataCount; dataIndex++)
				{
					if ((_labelData[dataIndex].getCellLevel() == geomIndex) &&
					    (_labelData[dataIndex].getNodeIndex() == treeNodeIndex))
					    {
						selectionList = new SelectionList();
						selectionList.addCell(geom, 0, _labelData[dataIndex].getCellIndex());
						return selectionList;
					}
				}
			}
		}

		return selectionList;
	}

	/**
		Create a selection list given a selected bin index
		@param binIndex index of data bin corresponding to desired selection
		@return the selection list
	*/

	public synchronized ISelectionList
	getBinIndexSelectionList(int binIndex)
	{
		// Returns null for a hierarchical scale, or when no label text entry has this bin index.
		ISelectionList selectionList = null;

		if (_hierarchicalScale)
		{
			return selectionList;
		}

		/*
		 * Search in text geometry
		 */

		for (int	geomIndex = 0;
					geomIndex < _axisLabelGeom.size();
					geomIndex++)
		{
			ISceneNode geom = _axisLabelGeom.get(geomIndex);
			if (geom != null)
			{
				/*
				 * Search for matching binIndex
				 */

				for (int dataIndex = 0; dataIndex < _labelDataCount; dataIndex++)
				{
					if ((_labelData[dataIndex].getCellLevel() == geomIndex) &&
						(_labelData[dataIndex].getBinIndex() == binIndex))
					{
						selectionList = new SelectionList();
						selectionList.addCell(geom, 0, _labelData[dataIndex].getCellIndex());
						return selectionList;
					}
				}
			}
		}

		/*
		 * Let's ignore the bounding box geometry
		 */

		return selectionList;
	}

	/**
	 *	Reset a property to its default value. This will automatically reset the value of any child properties as well. No action occurs if it's not set by the user.
	 *	@param	resetPropertyId One of the constants enumerated in DiscreteAxisPropertyEnum
	 */

	public synchronized void
	resetProperty( DiscreteAxisPropertyEnum resetPropertyId)
	{
		// Fails only for a null argument, because instanceof is false for null.
		if (!(resetPropertyId instanceof DiscreteAxisPropertyEnum))
		{
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}

		// ALL covers the range from AXIS_MAP to MAXIMUM_FONT_SIZE. Any other value covers only its
		// own ordinal.
		int start = resetPropertyId == DiscreteAxisPropertyEnum.ALL ? DiscreteAxisPropertyEnum.AXIS_MAP.ordinal() : resetPropertyId.ordinal();
		int end = resetPropertyId == DiscreteAxisPropertyEnum.ALL ? DiscreteAxisPropertyEnum.MAXIMUM_FONT_SIZE.ordinal() : resetPropertyId.ordinal();
		int base = DiscreteAxisPropertyEnum.AXIS_MAP.ordinal();
		boolean needsupdate = false;
		// Entry i - base belongs to the enum constant with ordinal i. For example, the constant
		// two ordinals after AXIS_MAP resets _axis. This list must follow the order of
		// DiscreteAxisPropertyEnum. Slot 0 is null because the axis map is a source, not an
		// attribute.
		IAttribute[] attributes = new IAttribute[] {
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

		for (int i = start; i <= end; ++i)
		{
			if (attributes[i - base] != null)
			{
				// The source mode is read before the reset, so only values set by the user lead to
				// an update. Every attribute in range is still reset.
				needsupdate = needsupdate || attributes[i - base].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
					attributes[i - base].resetValue();
			}
			else if (i == DiscreteAxisPropertyEnum.AXIS_MAP.ordinal())
			{
				// Clearing the map source always counts as a change.
				needsupdate = true;
				_axisMap.setSource(null);
			}
		}

		if (needsupdate)
		{
			sendUpdateNeeded();
		}
	}

	/**
	 *	Reset a property to its default value. This will automatically reset the value of any child properties as well. No action occurs if it's not set by the user.
	 *	@param	resetPropertyId One of the constants enumerated in AxisPropertyEnum
	 */

	public synchronized void
	resetProperty( AxisPropertyEnum resetPropertyId)
	{
		resetAxisProperties(resetPropertyId);
	}

	/**
	 * Keeps the layout helper given by the axis and exposes it through IDiscreteAxisLabels.
	 */
	private static class DiscreteAxisLabels extends AxisLabels implements IDiscreteAxisLabels {

		private AxisLabelLayoutUtil axisLabelLayout;

		public DiscreteAxisLabels(AxisBase parent, AxisLabelLayoutUtil axisLabelLayout) {
			super(parent);
			this.axisLabelLayout = axisLabelLayout;

		}

		public IAxisLabelLayout getAxisLabelLayout() {
			return axisLabelLayout;
		}

	}



	// Set by a context update or a measuring layout; cleared once the draw pass has laid out the axis.
	private boolean needsLayout;


}
