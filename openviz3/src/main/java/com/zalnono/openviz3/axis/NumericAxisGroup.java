/*
 * Presents every NumericAxis added to it as one object, so a property read or written on the group
 * reaches all of them. Enum and font-size getters read the first axis added, and the matching
 * setters loop over every axis. The sub-object getters return shared helpers built in the
 * constructor, and addAxis points each helper at every new axis, so writes through a helper fan
 * out the same way. Selection queries ask each axis in turn and return the first hit or a merged
 * list. applyElementStatus and applyTickLinesStatus push each element's include/exclude status
 * onto one axis, and need setAxisGroup to have been called first.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.util.ArrayList;

/**
 * NumericAxisGroup contains the methods to manage a grouping of
 * properties of NumericAxises.
 */
public class NumericAxisGroup extends com.zalnono.openviz3.fw.base.GroupSceneNode implements INumericAxisGroup
{
	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized IAxle getAxle()
	{
		// The helper returned here and by the other sub-object getters is the same instance for
		// the life of the group; addAxis adds each axis to it as a parent and removeAxes drops
		// them all.
		return _axle;
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized IMajorTickMarks getMajorTickMarks()
	{
		return _majorTickMarks;
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized IMinorTickMarks getMinorTickMarks()
	{
		return _minorTickMarks;
	}

	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized IAxisLabels getLabels()
	{
		return _axisLabels;
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized IAxisUnit getUnit()
	{
		return _axisUnit;
	}

	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized IAxisText getText()
	{
		return _axisText;
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized IMajorTickLines getMajorTickLines()
	{
		return _majorTickLines;
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized IMinorTickLines getMinorTickLines()
	{
		return _minorTickLines;
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized INumericStyle getNumericStyle()
	{
		return _numericStyle;
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized ILinearStyle getLinearStyle()
	{
		return _linearStyle;
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized ILog10Style getLog10Style()
	{
		return _log10Style;
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized IBinStyle getBinStyle()
	{
		return _binStyle;
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized ICurrencyStyle getCurrencyStyle()
	{
		return _currencyStyle;
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized ILinearCurrencyStyle getLinearCurrencyStyle()
	{
		return _linearCurrencyStyle;
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized ILog10CurrencyStyle getLog10CurrencyStyle()
	{
		return _log10CurrencyStyle;
	}


	/**
	* Construct an NumericAxisGroup.
	*/
	public NumericAxisGroup(AxisSystem axisSystem)
	{
		super();
		// Kept as the axis system that owns this group; the eight element helpers below are built
		// with the same instance.
		_parent = axisSystem;
		_vecAxis = new ArrayList<NumericAxis>();
		
		// The element helpers are created against the axis system only; they reach no axis until
		// addAxis is called.
		_axle = new AxisSystemAxle(axisSystem);
		_majorTickMarks = new AxisSystemMajorTickMarks(axisSystem);
		_minorTickMarks = new AxisSystemMinorTickMarks(axisSystem);
		_axisLabels = new AxisSystemAxisLabels(axisSystem);
		_axisUnit = new AxisSystemAxisUnit(axisSystem);
		_axisText = new AxisSystemAxisText(axisSystem);
		_majorTickLines = new AxisSystemMajorTickLines(axisSystem);
		_minorTickLines = new AxisSystemMinorTickLines(axisSystem);
		
		// The style objects start with an empty parent list, so until addAxis runs their getters
		// have no axis to read from.
		_numericStyle = new NumericStyle();
		_linearStyle = new LinearStyle();
		_log10Style = new Log10Style();
		_binStyle = new BinStyle();
		_linearCurrencyStyle = new LinearCurrencyStyle();
		_log10CurrencyStyle = new Log10CurrencyStyle();
		_currencyStyle = new CurrencyStyle();
		
		setPassLayout(true);
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized AxisColorMapValueEnum getColorMapValue()
	{
		// Reports only the first axis added (index 0). That value stands for the whole group only
		// while every axis holds the same value, as the setters below keep them. With no axes yet,
		// ArrayList.get throws IndexOutOfBoundsException.
		return _vecAxis.get(0).getColorMapValue();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setColorMapValue(AxisColorMapValueEnum colorMapValue)
	{
		// Writes the same value to every axis in insertion order; with no axes the call does
		// nothing and raises no error.
		for (int i=0; i<_vecAxis.size(); i++)
		{
			_vecAxis.get(i).setColorMapValue(colorMapValue);
		}
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized TextModeEnum getTextMode()
	{
		return _vecAxis.get(0).getTextMode();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setTextMode(TextModeEnum textMode)
	{
		for (int i=0; i<_vecAxis.size(); i++)
		{
			_vecAxis.get(i).setTextMode(textMode);
		}
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized BillboardTextSizeModeEnum getBillboardTextSizeMode()
	{
		return _vecAxis.get(0).getBillboardTextSizeMode();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setBillboardTextSizeMode(BillboardTextSizeModeEnum billboardTextSizeMode)
	{
		for (int i=0; i<_vecAxis.size(); i++)
		{
			_vecAxis.get(i).setBillboardTextSizeMode(billboardTextSizeMode);
		}
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized AxisScaleResolutionEnum getScaleResolution()
	{
		return _vecAxis.get(0).getScaleResolution();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setScaleResolution(AxisScaleResolutionEnum scaleResolution)
	{
		for (int i=0; i<_vecAxis.size(); i++)
		{
			_vecAxis.get(i).setScaleResolution(scaleResolution);
		}
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized Axis3DOrientationEnum getOrientation()
	{
		return _vecAxis.get(0).getOrientation();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setOrientation(Axis3DOrientationEnum orientation)
	{
		for (int i=0; i<_vecAxis.size(); i++)
		{
			_vecAxis.get(i).setOrientation(orientation);
		}
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized AxisJustificationEnum getJustification()
	{
		return _vecAxis.get(0).getJustification();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setJustification(AxisJustificationEnum justification)
	{
		for (int i=0; i<_vecAxis.size(); i++)
		{
			_vecAxis.get(i).setJustification(justification);
		}
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized double getMinimumFontSize()
	{
		// Like the other group getters, this reads index 0 only, so an axis whose minimum font
		// size was changed on its own is not reflected here.
		return _vecAxis.get(0).getMinimumFontSize();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setMinimumFontSize(double minimumFontSize)
	{
		for (int i=0; i<_vecAxis.size(); i++)
		{
			_vecAxis.get(i).setMinimumFontSize(minimumFontSize);
		}
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized double getMaximumFontSize()
	{
		return _vecAxis.get(0).getMaximumFontSize();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setMaximumFontSize(double maximumFontSize)
	{
		for (int i=0; i<_vecAxis.size(); i++)
		{
			_vecAxis.get(i).setMaximumFontSize(maximumFontSize);
		}
	}

	/** 
	 * Returns the release information string.
	 */
	public String getReleaseInfo()
	{
		return (releaseInfo);
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public synchronized AxisElementEnum getSelectedAxisElement(ISelectionList selectionList)
	{
		// Asks each axis in insertion order and returns the first non-null element, so if the
		// selection touches two axes only the earlier one's element is reported; null means no
		// axis recognised the selection.
		for (int i=0; i<_vecAxis.size(); i++)
		{
			AxisElementEnum axisElement = _vecAxis.get(i).getSelectedAxisElement(selectionList);
			if (axisElement != null)
				return axisElement;
		}

		return null;
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public synchronized ISelectionList getAxisElementSelectionList(AxisElementEnum axisElement)
	{
		// Stays null until some axis yields a selection, so the method returns null rather than an
		// empty list when no axis has that element; otherwise each axis's non-null list is added
		// into one new SelectionList in axis order.
		ISelectionList selectionList = null;
		for (int i=0; i<_vecAxis.size(); i++)
		{
			ISelectionList selections = _vecAxis.get(i).getAxisElementSelectionList(axisElement);
			if (selections != null)
			{
				if (selectionList == null)
				{
					selectionList = new SelectionList();
				}
				selectionList.add(selections);
			}
		}

		return selectionList;
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public synchronized String getSelectedString(ISelectionList selectionList)
	{
		for (int i=0; i<_vecAxis.size(); i++)
		{
			String string = _vecAxis.get(i).getSelectedString(selectionList);
			if (string != null)
				return string;
		}

		return null;
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public synchronized int getSelectedBinIndex(ISelectionList selectionList)
	{
		// -1 is the no-match value on both sides: each axis returns -1 when it finds no bin, and
		// the first other index wins. Example: axes returning -1 then 4 give 4.
		for (int i=0; i<_vecAxis.size(); i++)
		{
			int index = _vecAxis.get(i).getSelectedBinIndex(selectionList);
			if (index != -1)
				return index;
		}

		return -1;
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public synchronized ISelectionList getBinIndexSelectionList(int binIndex)
	{
		// Same merge as getAxisElementSelectionList, keyed by bin index; the result is null when
		// no axis returns a list.
		ISelectionList selectionList = null;
		for (int i=0; i<_vecAxis.size(); i++)
		{
			ISelectionList selections = _vecAxis.get(i).getBinIndexSelectionList(binIndex);
			if (selections != null)
			{
				if (selectionList == null)
				{
					selectionList = new SelectionList();
				}
				selectionList.add(selections);
			}
		}

		return selectionList;
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public synchronized void resetProperty(NumericAxisGroupPropertyEnum property)
	{
		// A null property fails this test and raises IllegalArgumentException; any non-null
		// constant passes.
		if (!(property instanceof NumericAxisGroupPropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		// ALL spans the group constants from COLOR_MAP_VALUE to BILLBOARD_TEXT_SIZE_MODE; any
		// other constant gives a one-element range at its own ordinal.
		int beginRange = (property == NumericAxisGroupPropertyEnum.ALL) ? NumericAxisGroupPropertyEnum.COLOR_MAP_VALUE.ordinal() : property.ordinal();
		int endRange = (property == NumericAxisGroupPropertyEnum.ALL) ? NumericAxisGroupPropertyEnum.BILLBOARD_TEXT_SIZE_MODE.ordinal() : property.ordinal();
		// index is the ordinal of the first group constant after ALL and shifts a group ordinal
		// into axisProperties. Example: SCALE_RESOLUTION has ordinal 3, so i runs from 3 to 3 and
		// axisProperties[3-1] is NumericAxisPropertyEnum.SCALE_RESOLUTION; ALL runs i from 1 to 7,
		// covering all seven entries.
		int index = NumericAxisGroupPropertyEnum.COLOR_MAP_VALUE.ordinal();
		// Entries must stay in the same order as the group enum's constants after ALL, because
		// position i-index is read as the matching axis property; the two enums give these
		// constants different ordinals (JUSTIFICATION is 2 in the group enum and 5 in the axis
		// enum), so a group ordinal cannot be used on the axis enum directly.
		NumericAxisPropertyEnum[] axisProperties = new NumericAxisPropertyEnum [] { NumericAxisPropertyEnum.COLOR_MAP_VALUE, 
																					NumericAxisPropertyEnum.JUSTIFICATION, 
																					NumericAxisPropertyEnum.SCALE_RESOLUTION,
																					NumericAxisPropertyEnum.TEXT_MODE,
																					NumericAxisPropertyEnum.ORIENTATION,
																					NumericAxisPropertyEnum.MINIMUM_FONT_SIZE,
																					NumericAxisPropertyEnum.BILLBOARD_TEXT_SIZE_MODE};
		// Outer loop over properties, inner over axes, so each axis is reset once for every
		// property in the range.
		for (int i=beginRange; i<=endRange; i++)
		{
			for (int j=0; j<_vecAxis.size(); j++)
			{
				NumericAxis axis = _vecAxis.get(j);
				axis.resetProperty(axisProperties[i-index]);
			}
		}
	}

	/**
	 * Appends the axis, which makes it the source for all group getters if it is the first, then
	 * adds it as a parent to each of the fifteen shared helpers so their setters reach it too.
	 * Adding the same axis twice puts it in _vecAxis twice, and group setters then write it twice.
	 */
	final void addAxis(NumericAxis axis)
	{
		_vecAxis.add(axis);

		_axle.setParent(axis);
		_majorTickMarks.setParent(axis);
		_minorTickMarks.setParent(axis);
		_axisLabels.setParent(axis);
		_axisUnit.setParent(axis);
		_axisText.setParent(axis);
		_majorTickLines.setParent(axis);
		_minorTickLines.setParent(axis);

		_numericStyle.setParent(axis);
		_linearStyle.setParent(axis);
		_log10Style.setParent(axis);
		_binStyle.setParent(axis);
		_currencyStyle.setParent(axis);
		_linearCurrencyStyle.setParent(axis);
		_log10CurrencyStyle.setParent(axis);
	}

	/**
	 * Empties the axis list and every helper's parent list together, so none keeps a reference to
	 * a dropped axis; afterward the group getters that read the first axis throw until an axis is
	 * added again.
	 */
	final void removeAxes()
	{
		_vecAxis.clear();

		_axle.removeParents();
		_majorTickMarks.removeParents();
		_minorTickMarks.removeParents();
		_axisLabels.removeParents();
		_axisUnit.removeParents();
		_axisText.removeParents();
		_majorTickLines.removeParents();
		_minorTickLines.removeParents();

		_numericStyle.removeParents();
		_linearStyle.removeParents();
		_log10Style.removeParents();
		_binStyle.removeParents();
		_currencyStyle.removeParents();
		_linearCurrencyStyle.removeParents();
		_log10CurrencyStyle.removeParents();
	}

	/**
	 * Must be set before applyElementStatus or applyTickLinesStatus runs with bApply true, because
	 * both read it whenever this group's own helper has no value set.
	 */
	final void setAxisGroup(AxisGroup axisGroup)
	{
		_axisGroup = axisGroup;
	}

	/**
	 * Resolves and writes the status of six elements on the given axis, which is passed in rather
	 * than taken from _vecAxis. All six default to INCLUDE except minor tick marks, which default
	 * to EXCLUDE. For example, if neither this group nor the axis group sets minor tick marks, the
	 * axis gets EXCLUDE. With bApply false, all six are excluded regardless of any setting.
	 */
	final void applyElementStatus(boolean bApply, NumericAxis axis)
	{
		AxisElementStatusEnum axleElement = AxisElementStatusEnum.INCLUDE;
		AxisElementStatusEnum axisLabelsElement = AxisElementStatusEnum.INCLUDE;
		AxisElementStatusEnum axisTextElement = AxisElementStatusEnum.INCLUDE;
		AxisElementStatusEnum axisUnitElement = AxisElementStatusEnum.INCLUDE;
		AxisElementStatusEnum majorTickMarksElement = AxisElementStatusEnum.INCLUDE;
		AxisElementStatusEnum minorTickMarksElement = AxisElementStatusEnum.EXCLUDE;

		if (bApply)
		{
			// Each element takes this group's setting if set, else the axis group's, else the default above.
			if (hasAxleElement())
				axleElement = getAxleElement();
			else if (_axisGroup.isAxleSet())
				axleElement = _axisGroup.getAxleElement();
			setAxleElement(axis, axleElement);

			if (hasAxisLabelsElement())
				axisLabelsElement = getAxisLabelsElement();
			else if (_axisGroup.isAxisLabelsSet())
				axisLabelsElement = _axisGroup.getAxisLabelsElement();
			setAxisLabelsElement(axis, axisLabelsElement);

			if (hasAxisTextElement())
				axisTextElement = getAxisTextElement();
			else if (_axisGroup.isAxisTextSet())
				axisTextElement = _axisGroup.getAxisTextElement();
			setAxisTextElement(axis, axisTextElement); 

			if (hasAxisUnitElement())
				axisUnitElement = getAxisUnitElement();
			else if (_axisGroup.isAxisUnitSet())
				axisUnitElement = _axisGroup.getAxisUnitElement();
			setAxisUnitElement(axis, axisUnitElement);
 
			if (hasMajorTickMarksElement())
				majorTickMarksElement = getMajorTickMarksElement();
			else if (_axisGroup.isMajorTickMarksSet())
				majorTickMarksElement = _axisGroup.getMajorTickMarksElement();
			setMajorTickMarksElement(axis, majorTickMarksElement);

			if (hasMinorTickMarksElement())
				minorTickMarksElement = getMinorTickMarksElement();
			else if (_axisGroup.isMinorTickMarksSet())
				minorTickMarksElement = _axisGroup.getMinorTickMarksElement();
			setMinorTickMarksElement(axis, minorTickMarksElement);
		}
		else
		{
			setAxleElement(axis, AxisElementStatusEnum.EXCLUDE);
			setAxisLabelsElement(axis, AxisElementStatusEnum.EXCLUDE);
			setAxisTextElement(axis, AxisElementStatusEnum.EXCLUDE);
			setAxisUnitElement(axis, AxisElementStatusEnum.EXCLUDE);
			setMajorTickMarksElement(axis, AxisElementStatusEnum.EXCLUDE);
			setMinorTickMarksElement(axis, AxisElementStatusEnum.EXCLUDE);
		}
	}

	/**
	 * Uses the same three-level choice as applyElementStatus for the two tick-line elements. It
	 * takes its own bApply, so tick lines can be excluded while the other elements stay included.
	 * Major tick lines default to INCLUDE and minor to EXCLUDE.
	 */
	final void applyTickLinesStatus(boolean bApply, NumericAxis axis)
	{
		AxisElementStatusEnum majorTickLinesElement = AxisElementStatusEnum.INCLUDE;
		AxisElementStatusEnum minorTickLinesElement = AxisElementStatusEnum.EXCLUDE;

		if (bApply)
		{
			if (hasMajorTickLinesElement())
				majorTickLinesElement = getMajorTickLinesElement();
			else if (_axisGroup.isMajorTickLinesSet())
				majorTickLinesElement = _axisGroup.getMajorTickLinesElement();
			setMajorTickLinesElement(axis, majorTickLinesElement);

			if (hasMinorTickLinesElement())
				minorTickLinesElement = getMinorTickLinesElement();
			else if (_axisGroup.isMinorTickLinesSet())
				minorTickLinesElement = _axisGroup.getMinorTickLinesElement();
			setMinorTickLinesElement(axis, minorTickLinesElement);
		}
		else
		{
			setMajorTickLinesElement(axis, AxisElementStatusEnum.EXCLUDE);
			setMinorTickLinesElement(axis, AxisElementStatusEnum.EXCLUDE);
		}
	}

	/**
	 * Each has/get pair below reads the group-level helper, while each set method writes to the
	 * given axis's own component, reached through that axis's getter, not to the helper.
	 */
	boolean hasAxleElement()
	{
		return _axle.isAxleElementSet();
	}

	AxisElementStatusEnum getAxleElement()
	{
		return _axle.getAxleElement();
	}

	void setAxleElement(NumericAxis axis, AxisElementStatusEnum element)
	{
		axis.getAxle().setElement(element);
	}

	boolean hasAxisLabelsElement()
	{
		return _axisLabels.isAxisLabelsElementSet();
	}

	AxisElementStatusEnum getAxisLabelsElement()
	{
		return _axisLabels.getAxisLabelsElement();
	}

	void setAxisLabelsElement(NumericAxis axis, AxisElementStatusEnum element)
	{
		axis.getLabels().setElement(element);
	}

	boolean hasAxisUnitElement()
	{
		return _axisUnit.isAxisUnitElementSet();
	}

	AxisElementStatusEnum getAxisUnitElement()
	{
		return _axisUnit.getAxisUnitElement();
	}

	void setAxisUnitElement(NumericAxis axis, AxisElementStatusEnum element)
	{
		axis.getUnit().setElement(element);
	}

	boolean hasAxisTextElement()
	{
		return _axisText.isAxisTextElementSet();
	}

	AxisElementStatusEnum getAxisTextElement()
	{
		return _axisText.getAxisTextElement();
	}

	void setAxisTextElement(NumericAxis axis, AxisElementStatusEnum element)
	{
		axis.getText().setElement(element);
	}

	boolean hasMajorTickMarksElement()
	{
		return _majorTickMarks.isMajorTickMarksElementSet();
	}

	AxisElementStatusEnum getMajorTickMarksElement()
	{
		return _majorTickMarks.getMajorTickMarksElement();
	}

	void setMajorTickMarksElement(NumericAxis axis, AxisElementStatusEnum element)
	{
		axis.getMajorTickMarks().setElement(element);
	}

	boolean hasMinorTickMarksElement()
	{
		return _minorTickMarks.isMinorTickMarksElementSet();
	}

	AxisElementStatusEnum getMinorTickMarksElement()
	{
		return _minorTickMarks.getMinorTickMarksElement();
	}

	void setMinorTickMarksElement(NumericAxis axis, AxisElementStatusEnum element)
	{
		axis.getMinorTickMarks().setElement(element);
	}

	boolean hasMajorTickLinesElement()
	{
		return _majorTickLines.isMajorTickLinesElementSet();
	}

	AxisElementStatusEnum getMajorTickLinesElement()
	{
		return _majorTickLines.getMajorTickLinesElement();
	}

	void setMajorTickLinesElement(NumericAxis axis, AxisElementStatusEnum element)
	{
		axis.getMajorTickLines().setElement(element);
	}

	boolean hasMinorTickLinesElement()
	{
		return _minorTickLines.isMinorTickLinesElementSet();
	}

	AxisElementStatusEnum getMinorTickLinesElement()
	{
		return _minorTickLines.getMinorTickLinesElement();
	}

	void setMinorTickLinesElement(NumericAxis axis, AxisElementStatusEnum element)
	{
		axis.getMinorTickLines().setElement(element);
	}

	////////////
	// Fields //
	////////////
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	private static final String releaseInfo = "OV31/65479";

	protected AxisSystem _parent;
	protected AxisGroup _axisGroup;

	/**
	 * Axes in the order added; index 0 is the source for every group getter.
	 */
	protected ArrayList<NumericAxis> _vecAxis;

	/**
	 * Shared helpers returned by the getters; each is given every axis added through addAxis as a
	 * parent.
	 */
	protected AxisSystemAxle _axle;
	protected AxisSystemMajorTickMarks _majorTickMarks;
	protected AxisSystemMinorTickMarks _minorTickMarks;
	protected AxisSystemAxisLabels _axisLabels;
	protected NumericStyle _numericStyle;
	protected LinearStyle _linearStyle;
	protected Log10Style _log10Style;
	protected BinStyle _binStyle;
	protected CurrencyStyle _currencyStyle;
	protected LinearCurrencyStyle _linearCurrencyStyle;
	protected Log10CurrencyStyle _log10CurrencyStyle;
	protected AxisSystemAxisUnit _axisUnit;
	protected AxisSystemAxisText _axisText;
	protected AxisSystemMajorTickLines _majorTickLines;
	protected AxisSystemMinorTickLines _minorTickLines;
}
