package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.DiscreteAxisMapImpl;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapInfo;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.ILinearAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;
import java.math.BigDecimal;

/**
 * ChartComponentBase is the base component for a FW chart component. It contains
 * connections for an input field and value axis map. It also has the necessary
 * outputs to produce a value axis map and series axis map.
 */
public abstract class ChartComponentBase
	extends ChartCellInfoBase
	implements ISimpleFieldDispatched, IChartComponent
{
	/**
	 * _currencyFormat is used to format currency text, e.g. for the value axis map.
	 */
	protected CurrencyFormat _currencyFormat = null;
	/**
	 * _numberFormat is used to format numeric text, e.g. for the value axis map.
	 */
	protected NumberFormat _numberFormat = null;
	private com.zalnono.openviz3.fw.base.FieldSourceProxy inputFieldProxy;
	private com.zalnono.openviz3.fw.attribute.AttributeDataMap seriesDefaultColorMap;
	private com.zalnono.openviz3.fw.base.AxisMapSourceProxy inputValueAxisMapProxy;
	private com.zalnono.openviz3.chart.ValueAxisMapSource outputValueAxisMap;
	private com.zalnono.openviz3.chart.SeriesAxisMapSource outputSeriesAxisMap;
	private com.zalnono.openviz3.fw.attribute.AttributeBoolean autoLayout;
	private com.zalnono.openviz3.fw.attribute.AttributeBoolean uniformAxes;
	private boolean validValueAxisMaps;
	private boolean validSeriesAxisMaps;
	private boolean drawUpdateNeeded;

	/**
	 * This is the abstract method all concrete subclasses must implement.
	 * 
	 * @param newContext
	 *          current context information, like current depth.
	 * @param sourceField
	 *          the field from which the chart is derived
	 */
	protected abstract void compute(
		Context newContext,
		IField sourceField);

	/**
	 * Creates a ChartComponentBase with the given ID.
	 * <p>
	 * The ID is a caller-determined character string that uniquely identifies a
	 * particular component in a type specific context. For example, "view1"
	 * identifies a particular view.
	 * 
	 * @param id
	 *          ChartComponentBase id
	 */
	public ChartComponentBase(String id) {
		super(id);

		// Defaults: uniformAxes true, autoLayout false.
		uniformAxes =
			new com.zalnono.openviz3.fw.attribute.AttributeBoolean(
				"uniformAxes",
				new Boolean(true));

		autoLayout =
			new com.zalnono.openviz3.fw.attribute.AttributeBoolean(
				"autoLayout",
				new Boolean(false));

		seriesDefaultColorMap =
			new com.zalnono.openviz3.fw.attribute.AttributeDataMap(
				"seriesDefaultColorMap",
				com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE,
				true);

		com.zalnono.openviz3.fw.attribute.AttributeList attributeList =
			getAttributeList();

		attributeList.addAttribute(autoLayout);
		attributeList.addAttribute(uniformAxes);
		attributeList.addAttribute(seriesDefaultColorMap);

		//	add input field
		inputFieldProxy =
			new com.zalnono.openviz3.fw.base.FieldSourceProxy(this, "inputField");
		this._addInputDataSource(inputFieldProxy);

		//	add input value axis map
		inputValueAxisMapProxy =
			new com.zalnono.openviz3.fw.base.AxisMapSourceProxy(this, "inputValueAxisMap");
		this._addInputDataSource(inputValueAxisMapProxy);

		//	add the output value axis map
		outputValueAxisMap =
			new com.zalnono.openviz3.chart.ValueAxisMapSource(this);
		this._addOutputDataSource(outputValueAxisMap);

		//	add the output series axis map
		outputSeriesAxisMap =
			new com.zalnono.openviz3.chart.SeriesAxisMapSource(this);
		this._addOutputDataSource(outputSeriesAxisMap);

		// Both maps start invalid and a draw update is pending, so the first draw and the first
		// update compute everything.
		validValueAxisMaps = false;
		validSeriesAxisMaps = false;
		drawUpdateNeeded = true;

		// dispatcher
		super._setDispatcher(new SimpleFieldDispatcher(this));
	}

	/**
	 * Get field source proxy.
	 * 
	 * @return field source proxy
	 */
	protected com.zalnono.openviz3.fw.base.FieldSourceProxy _getInputField() {
		return inputFieldProxy;
	}

	/**
	 * Get axis map source proxy.
	 * 
	 * @return input axis map source proxy
	 */
	protected com.zalnono.openviz3.fw.base.AxisMapSourceProxy _getInputValueAxisMap() {
		return inputValueAxisMapProxy;
	}

	/**
	 * Get the proxy for the output value axis map
	 * 
	 * @return output value axis map
	 */
	protected com.zalnono.openviz3.chart.ValueAxisMapSource _getOutputValueAxisMap() {
		return outputValueAxisMap;
	}

	/**
	 * Get the proxy for the output series axis map
	 * 
	 * @return output series axis map
	 */
	protected com.zalnono.openviz3.chart.SeriesAxisMapSource _getOutputSeriesAxisMap() {
		return outputSeriesAxisMap;
	}

	/**
	 * Get the series default color map attribute
	 * 
	 * @return Series default color map attribute
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeDataMap _getSeriesDefaultColorMap() {
		return seriesDefaultColorMap;
	}

	/**
	 * Set the valid value axis map flag
	 * 
	 * @param valid
	 *          indicates if the value axis maps are valid
	 */
	protected void setValidValueAxisMaps(boolean valid) {
		validValueAxisMaps = valid;
	}

	/**
	 * Get the valid value axis map flag
	 * 
	 * @return valid flag
	 */
	protected boolean getValidValueAxisMaps() {
		return validValueAxisMaps;
	}

	/**
	 * Set the valid series axis map flag
	 * 
	 * @param valid
	 *          indicates if the series axis maps are valid
	 */
	protected void setValidSeriesAxisMaps(boolean valid) {
		validSeriesAxisMaps = valid;
	}

	/**
	 * Get the valid series axis map flag
	 * 
	 * @return valid flag
	 */
	protected boolean getValidSeriesAxisMaps() {
		return validSeriesAxisMaps;
	}

	/**
	 * Force an update during the next draw
	 * 
	 * @param updateNeeded
	 *          the drawUpdateNeeded to set
	 */
	protected void setDrawUpdateNeeded(boolean updateNeeded) {
		this.drawUpdateNeeded = updateNeeded;
	}

	/**
	 * Get the autolayout attribute
	 * 
	 * @return the autoLayout
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeBoolean _getAutoLayout() {
		return autoLayout;
	}

	/**
	 * Get the uniformAxes attribute
	 * 
	 * @return the uniformAxes
	 */
	protected com.zalnono.openviz3.fw.attribute.AttributeBoolean _getUniformAxes() {
		return uniformAxes;
	}

	/**
	 * ChartComponentBase draw method. Recomputes the chart when an update is
	 * needed or, with auto layout and uniform axes, when the aspect ratio changed.
	 * 
	 * @param newContext
	 *          current context information, like current depth.
	 */
	@Override
	public synchronized void drawComponent(Context newContext) {
		// simply return if not visible
		if (!getVisible()) {
			return;
		}

		// simply return if input field is not connected
		if (!inputFieldProxy.isConnected()) {
			return;
		}

		IField field = inputFieldProxy.getSource().getField();
		if (field == null) {
			return;
		}

		// Called on every visible draw with a field, even when drawUpdateNeeded already forces a
		// recompute.
		boolean aspectRatioChanged = hasAspectRatioChanged();

		boolean doUpdate = false;
		if (drawUpdateNeeded) {
			doUpdate = true;
		}
		else if (autoLayout.getValue().booleanValue() == true) {
			// An aspect ratio change alone triggers a recompute only when autoLayout and
			// uniformAxes are both true. With the defaults (autoLayout false) it never does.
			if (uniformAxes.getValue().booleanValue() == true) {
				doUpdate = aspectRatioChanged;
			}
		}

		if (doUpdate) {
			// restore original aspect ratio if updating uniform layout
			if (uniformAxes.getValue().booleanValue() == true) {
				restoreOriginalAspectRatio();
			}
			else {
				//	remember the current aspect ratio for when the chart type has a non-uniform layout
				keepCurrentAspectRatio();
			}

			try {
				compute(newContext, field);
			}
			catch (Error e) {
				return;
			}
			catch (ComponentException e) {
				return;
			}
		}

		// Reached only when compute did not throw. A failed compute returns early and leaves
		// drawUpdateNeeded set, so the next draw tries again.
		drawUpdateNeeded = false;
	}

	/**
	 * Compute and store a value axis map by default. If an input value axis map
	 * is connected, it is passed thru instead.
	 */
	protected void _updateValueAxisMap() {
		// if no input field, just return
		if (!inputFieldProxy.isConnected()) {
			return;
		}

		// if field hasn't changed, and the axis maps are up to date, just return
		if (!inputFieldProxy.isDirty() && validValueAxisMaps) {
			return;
		}

		// get the info for the value axis map
		if (inputValueAxisMapProxy.isConnected()) {
			// A connected input value axis map is passed through unchanged, and the series ranges
			// are not scanned.
			IAxisMap axisMap =
				inputValueAxisMapProxy.getSource().getAxisMap();
			outputValueAxisMap.setAxisMap(axisMap);
			validValueAxisMaps = true;
		}
		else {
			try {
				float min = 0;
				float max = 0;
				Object clazz = float.class;
				// Clears the output first, so a null field or a thrown Error leaves no axis map
				// rather than a stale one.
				outputValueAxisMap.setAxisMap(null);
				IField field = inputFieldProxy.getSource().getField();
				if (field != null) {
					// With no series the loop is skipped, and the map is built over the range [0,
					// 0] with the float class.
					int nSeries = _vecSeries.size();
					for (int i = 0; i < nSeries; i++) {
						ChartSeriesBase series = _vecSeries.get(i);
						// Every series has the field attached before its range is read, not only
						// the first.
						series.attachField(field);
						
						// Index 0 holds the series minimum and index 1 the maximum. The overall
						// range is their union; for example, series ranges [2, 5] and [-1, 3] give
						// [-1, 5].
						ArrayFloat range = series.getFieldValues(field);
						if (0 == i) {
							// The data class comes from the first series only and decides between
							// the BigDecimal map and the float map for all series.
							clazz = series.getFieldData(field); // only have to get it once
							min = range.getValue(0);
							max = range.getValue(1);
						}
						else {
							if (range.getValue(0) < min) {
								min = range.getValue(0);
							}
							if (range.getValue(1) > max) {
								max = range.getValue(1);
							}
						}
					}

					if (clazz == BigDecimal.class) {
						ArrayBigDecimal bigDecimalRange = new ArrayBigDecimal(new Dimensions(2));
						bigDecimalRange.setValue(0, new BigDecimal(min));
						bigDecimalRange.setValue(1, new BigDecimal(max));
						outputValueAxisMap.setAxisMap(new LinearAxisMapImpl(bigDecimalRange,
							bigDecimalRange, _currencyFormat));
					}
					else {
						ArrayFloat range = new ArrayFloat(new Dimensions(2));
						range.setValue(0, min);
						range.setValue(1, max);
						outputValueAxisMap.setAxisMap(new LinearAxisMapImpl(range,
							range, null, _numberFormat));
					}
					
					// Set only when the field is non-null. A null field leaves the flag false, so
					// the next call retries.
					validValueAxisMaps = true;
				}
			}
			catch (Error e) {
				return;
			}
		}
	}

	/**
	 * Update the series axis map output
	 */
	protected void _updateSeriesAxisMap() {
		// if no input field, just return
		if (!inputFieldProxy.isConnected()) {
			return;
		}

		// if field hasn't changed, and the axis map is up to date, just return
		if (!inputFieldProxy.isDirty() && validSeriesAxisMaps) {
			return;
		}

		try {
			outputSeriesAxisMap.setAxisMap(null);
			IField field = inputFieldProxy.getSource().getField();
			if (field != null) {
				// get mesh info
				this.updateFieldInfo(field);

				// only a single dim is supported
				if (this.getNumDims() == 1) {
					int nSeries = _vecSeries.size();
					// With no series there is no map to build, so the output stays null.
					if (nSeries > 0) {
						ArrayFloat coords = new ArrayFloat(new Dimensions(nSeries));
						ArrayString labels =
							new ArrayString(new Dimensions(nSeries));
						for (int i = 0; i < nSeries; i++) {
							ChartSeriesBase series = _vecSeries.get(i);
							coords.setValue(
								i,
								this.getCellInfo(0, i).getValue(0).getY()
									- (float) _getDepthOffset().getValue().doubleValue());
							labels.setValue(i, series.getTextAttribute().getValue());
						}

						// the height of the cell used to determine the bar height should not be
						// effected by the scaling of the cell.
						// Save the current depth scale and set it to 1.0 so we get the unscaled
						// height of the cell.
						double saveScale = _getDepthScale().getValue().doubleValue();
						_getDepthScale().setValue(new Double(1.0));
						float height = this.getCellInfo(0, 0, false).getValue(1).getY();
						// restore the depthScale
						_getDepthScale().setValue(new Double(saveScale));

						DiscreteAxisMapImpl discreteAxisMap =
							new DiscreteAxisMapImpl(labels);
						// we want the first and last series to be a half height in from the edge
						// of the axis
						discreteAxisMap.setCoordinatePadding(0.5f * height);
						discreteAxisMap.setCoordinates(coords);
						outputSeriesAxisMap.setAxisMap(discreteAxisMap);
						validSeriesAxisMaps = true;
					}
				}
			}
		}
		catch (Error e) {
			return;
		}
	}

	/**
	 * Update the internal field information including the mesh. Derived classes
	 * can override this to update additional info, but should call this base
	 * method
	 * 
	 * @param field
	 *          input field
	 */
	protected void updateFieldInfo(IField field) {
		IMesh mesh = field.getMesh();
		if (mesh == null) {
			// Thrown as an Error, which _updateSeriesAxisMap catches.
			throw new Error("failed to get mesh");
		}
		setMesh(mesh);
	}

	/**
	 * Set color on series based on the current seriesDefaultColorMap attribute
	 * 
	 * @param idx
	 *          index of series to color
	 */
	protected void setSeriesColor(int idx) {
		// alter the series default color settings
		IDataMapSource colorMapSource = seriesDefaultColorMap.getValue();
		// When the attribute is unset or has no source, the series keeps its current colors.
		if (seriesDefaultColorMap.getSourceMode() != AttributeSourceModeEnum.UNSET &&
			(colorMapSource != null)) {
			// get the values
			IDataMap colorMap = colorMapSource.getDataMap();
			ArrayInt array = new ArrayInt(new Dimensions(1));
			// idx is both the value mapped through the color map and the index into _vecSeries, so
			// it must lie in 0 to size - 1.
			array.setValue(0, idx);
			ArrayResult result = colorMap.mapValues(array, null);
			ArrayColor colorArray = new ArrayColor(result.getArray());
			Color newColor = colorArray.getValue(0);

			// set them into the series
			ChartSeriesBase series = _vecSeries.get(idx);
			// The same mapped color is applied to the surface, the line and the points.
			series.setSurfaceColor(newColor);
			series.setLineColor(newColor);
			series.setPointColor(newColor);
		}
	}

	/**
	 * Free all series and child scene nodes. Derived classes can
	 * override if they have other nested containers. But they should call the
	 * base class to free up what is feasible.
	 */
	protected void freeAllSeries() {
		int nSeries = _vecSeries.size();
		for (int i = 0; i < nSeries; i++) {
			// Each series is cast to GroupSceneNode so that its children can be removed before the
			// list is cleared.
			GroupSceneNode series = (GroupSceneNode) _vecSeries.get(i);
			series.removeAllChildren();
		}
		_vecSeries.clear();

		// remove all the other data members
		this.removeAllChildren();
		sendUpdateNeeded();

		// force axis maps update
		validValueAxisMaps = false;
		validSeriesAxisMaps = false;
	}

	/****************************************************************************
	 * Remove the specified chart entry from the chart. Derived classes should
	 * also remove anything if they have added additional scene nodes as children.
	 * 
	 * @param idx
	 *          The index of the chart entry
	 ****************************************************************************/
	protected void removeSeries(int idx) {
		// An out-of-range idx removes nothing, but it still invalidates the axis maps and sends an
		// update.
		if ((idx >= 0) && (idx < _vecSeries.size())) {
			ChartSeriesBase series = _vecSeries.get(idx);
			_vecSeries.remove(idx);
			removeChild(series);
		}

		// force axis maps update
		validValueAxisMaps = false;
		validSeriesAxisMaps = false;

		sendUpdateNeeded();
	}

	/**
	 * Get entry index from a scenenode
	 * 
	 * @param node
	 *          scene node (part of this component's scene tree)
	 * @return index of the entry in the picked series
	 * @exception Error
	 *              if the node is null
	 * @exception Error
	 *              if the node is not part of this component
	 */
	protected int getPickedEntryIndex(
		com.zalnono.openviz3.fw.base.ISceneNode node,
		int cellIndex,
		int faceIndex) {
		int seriesIndex = getPickedSeriesIndex(node);
		// getPickedSeriesIndex throws an Error for a null or foreign node, so no range check is
		// needed here.
		ChartSeriesBase series = _vecSeries.get(seriesIndex);
		return series.findIndex(node, cellIndex, faceIndex);
	}

	/**
	 * Get a simple Selection list with the marker specified in it
	 * 
	 * @param series
	 * @param markerIdx
	 * @return selection list
	 */
	protected ISelectionList getMarkerSelectionList(
		ChartSeriesBase series,
		int markerIdx) {
		SelectionList sl = new SelectionList();
		series.select(markerIdx, sl);
		return sl;
	}

	/**
	 * Get series index from a scenenode
	 * 
	 * @param node
	 *          scene node (part of this component's scene tree)
	 * @exception Error
	 *              if the node is null
	 * @exception Error
	 *              if the node is not part of this component
	 */
	protected int getPickedSeriesIndex(
		com.zalnono.openviz3.fw.base.ISceneNode node) {
		if (node == null) {
			throw (new Error("the specified scenenode was null"));
		}
		com.zalnono.openviz3.fw.base.IGroupSceneNode parentNode = node.getParentSceneNode();
		if (parentNode == null) {
			throw (new Error("the specified scene node is not part of this component's scene tree"));
		}

		int nEntries = _vecSeries.size();
		for (int i = 0; i < nEntries; i++) {
			// Only the direct parent is compared, so the node must be an immediate child of a
			// series. The returned index is that series' position in _vecSeries.
			if (parentNode == _vecSeries.get(i)) {
				return i;
			}
		}
		throw (new Error("the specified scene node is not part of this component's scene tree"));
	}

	/**
	 * Update the currency format from the connected input value axis map, if any.
	 */
	protected void updateCurrencyFormat() {
		IAxisMap axisMap = null;

		// With a null format or no connected input, axisMap stays null, no instanceof test
		// matches, and the format is left unchanged.
		if (_currencyFormat != null && inputValueAxisMapProxy.isConnected()) {
			axisMap = inputValueAxisMapProxy.getSource().getAxisMap();
		}

		// The first matching interface wins when an axis map implements more than one.
		if (axisMap instanceof ILinearAxisMapInfo) {
			_currencyFormat.updateCurrencyFormat(((ILinearAxisMapInfo) axisMap).getCurrencyFormat());
		}
		else if (axisMap instanceof IBinnedAxisMapInfo) {
			_currencyFormat.updateCurrencyFormat(((IBinnedAxisMapInfo) axisMap).getCurrencyFormat());
		}
		else if (axisMap instanceof ILogAxisMapInfo) {
			_currencyFormat.updateCurrencyFormat(((ILogAxisMapInfo) axisMap).getCurrencyFormat());
		}
		else if (axisMap instanceof IDiscreteAxisMapInfo) {
			_currencyFormat.updateCurrencyFormat(((IDiscreteAxisMapInfo) axisMap).getCurrencyFormat());
		}
	}

	/**
	 * Update the number format from the connected input value axis map, if any.
	 */
	protected void updateNumberFormat() {
		IAxisMap axisMap = null;

		// With a null format or no connected input, axisMap stays null and the number format is
		// left unchanged.
		if (_numberFormat != null && inputValueAxisMapProxy.isConnected()) {
			axisMap = inputValueAxisMapProxy.getSource().getAxisMap();
		}

		if (axisMap instanceof ILinearAxisMapInfo) {
			_numberFormat.updateNumberFormat(((ILinearAxisMapInfo) axisMap).getNumberFormat());
		}
		else if (axisMap instanceof IBinnedAxisMapInfo) {
			_numberFormat.updateNumberFormat(((IBinnedAxisMapInfo) axisMap).getNumberFormat());
		}
		else if (axisMap instanceof ILogAxisMapInfo) {
			_numberFormat.updateNumberFormat(((ILogAxisMapInfo) axisMap).getNumberFormat());
		}
		else if (axisMap instanceof IDiscreteAxisMapInfo) {
			_numberFormat.updateNumberFormat(((IDiscreteAxisMapInfo) axisMap).getNumberFormat());
		}
	}
}
