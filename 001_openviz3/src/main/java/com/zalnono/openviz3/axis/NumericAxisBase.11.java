package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;

import java.math.BigDecimal;

/**
 * Base class for all numeric axes.
 */
public abstract class NumericAxisBase extends AxisBase {

	// Identifies the axis coordinate spacing.
	protected AxisTypeEnum _type;

	private NumberFormat _numberFormat;

	/**
	 * True if a LOG10 axis uses the log10 major tick mark step, false for a step of one.
	 */
	protected boolean _linearLog;
	// Indicate the bins or labels that need to be filtered out.
	protected boolean[] _filterOutLabels;
	// Number of range values.
	protected int _numRangeValues;

	// Attributes
	// ----------

	// Minor tick line min/max.
	protected double _minorTickLineXMin, _minorTickLineYMin;
	protected double _minorTickLineXMax, _minorTickLineYMax;

	// Major tick mark step using VALUE coordinate or CURRENCY coordinate.
	protected AttributeDouble _majorTickMarkStep;
	protected AttributeDouble _majorTickMarkLog10Step;
	protected AttributeObject _currencyMajorTickMarkStep;
	protected AttributeObject _currencyMajorTickMarkLog10Step;
	// Label alignment for binned axis.
	protected AttributeEnum _binLabelAlignment;

	/**
	 * Translate minor tick line variables and data values to paint space.
	 */
	protected final void translateMinorTickLineAttributes() {
		// Nothing is set when the minor tick line is not included, so _minorTickLineSpecified
		// keeps its earlier value.
		if (_minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE) {
			// Translate variables.
			_minorTickLineTransformedYStart =
				_minorTickLineXMin * _a2
					+ _minorTickLineYMin * _b2
					+ _c2;
			_minorTickLineTransformedYEnd =
				_minorTickLineXMax * _a2
					+ _minorTickLineYMax * _b2
					+ _c2;
			_minorTickLineSpecified = true;
		}
	}

	/**
	 * Generate the axis elements.
	 */
	protected final void generateNumeric(Context context) {
		double step = 0;
		BigDecimal currencyStep = null;
		// Constructs the axis element data for all elements.
		constructElements();
		// locate major tick that need to be discarded.
		boolean filterOutLabel;
		// The step also serves as the precision when a major tick is compared with element values.
		// A LOG10 axis without _linearLog compares in steps of one.
		if (_coordinate == AxisCoordinateEnum.CURRENCY) {
			if (_type == AxisTypeEnum.LINEAR)
				currencyStep =
					((BigDecimal) _currencyMajorTickMarkStep.getValue());
			else if (_type == AxisTypeEnum.LOG10)
				if (_linearLog)
					currencyStep =
						((BigDecimal) _currencyMajorTickMarkLog10Step
							.getValue());
				else
					currencyStep = BigDecimal.valueOf(1);
		} else {
			if (_type == AxisTypeEnum.LINEAR)
				step = _majorTickMarkStep.getValue().doubleValue();
			else if (_type == AxisTypeEnum.LOG10)
				if (_linearLog)
					step =
						_majorTickMarkLog10Step
							.getValue()
							.doubleValue();
				else
					step = 1;
		}
		// we need to check the label element, major tick mark
		// and major tick line.
		boolean numericlabel =
			((_scaleResolution.getValue()
				!= AxisScaleResolutionEnum.COARSE)
				&& ((_majorTickMarkElement.getValue()
					!= AxisElementStatusEnum.EXCLUDE)
					|| (_labelElement.getValue()
						!= AxisElementStatusEnum.EXCLUDE)
					|| (_majorTickLineElement.getValue()
						!= AxisElementStatusEnum.EXCLUDE)));
		// With COARSE resolution, or with tick marks, labels and tick lines all excluded, no tick
		// is examined and every tick keeps its full size.
		if (numericlabel)
			for (int m = 0; m < _majorTickMarkDataCount; m++) {
				// mark data point to be excluded
				filterOutLabel = true;
				if (_type != AxisTypeEnum.BINNED) {
					boolean outofrange = false;
					int elementType = 0;
					AxisElementData elementData = new AxisElementData();
					// Scans element values until one matches this major tick or the values run
					// out. A match keeps the tick at full size.
					while (!outofrange) {
						outofrange = nextElementValue(elementData);
						elementType = elementData.getNumber();
						double labelValue = elementData.getValue();
						BigDecimal numlabel =
							elementData.getCurrencyValue();
						if (!outofrange) {
							if (_coordinate == AxisCoordinateEnum.CURRENCY)
								filterOutLabel =
									!ComparePrecision.reallyIdenticalDecimal(
										_majorTickMarkData[m].getCurrencyValue(), numlabel, currencyStep);
							else
								filterOutLabel = !ComparePrecision.reallyIdentical(
										_majorTickMarkData[m].getValue(),
										labelValue, step);

							if (!filterOutLabel)
								break;
						}
					}
					// Once the values are exhausted on an element of type 1, the remaining major
					// ticks are not examined and keep their full size.
					if (outofrange && elementType == 1)
						break;
				} else {
					if (_binLabelAlignment.getValue()
						== AxisLabelAlignmentEnum.TICK_MARK) {
						// The table holds two entries per bin, so a tick normally reads entry m*2.
						// The middle tick reads the entry before it instead.
						if (m == _numRangeValues / 2)
							filterOutLabel =
								_filterOutLabels[m * 2 - 1];
						else
							filterOutLabel = _filterOutLabels[m * 2];
					} else
						filterOutLabel = false;

				}

				// A tick with no matching label is drawn at 70% of its full size, so a full length
				// of 10 becomes 7. The reduced flag records this.
				if (filterOutLabel == true) {
					// Shrink the tick mark to 70% of its size.
					_majorTickMarkData[m].setLength(
						0.7 * _majorTickMarkData[m].getFullLength());
					_majorTickMarkData[m].setWidth(
						0.7 * _majorTickMarkData[m].getFullWidth());
					_majorTickMarkData[m].setHeight(
						0.7 * _majorTickMarkData[m].getFullHeight());
					_majorTickMarkData[m].setReduced(true);
				}
			}
		// Runs after the sizes are adjusted so the reduced ticks are the ones generated.
		generateElements(context);
	}

	/**
	 * Gets the alignment for label text of axis elements given the bin angle in window coordinates. This method is the core
	 * of text alignments algorithm.
	 */
	protected final AxisTextAlignmentData getTextAlignment(AxisElementEnum elementEnum, double binAngle) {
		// Alignments for labels, text and units of an X axis, by
		// justification (right, left) and quarter.
		TextHorizontalAlignmentEnum[][] h0 =
		{
				{
						TextHorizontalAlignmentEnum.CENTER,
						TextHorizontalAlignmentEnum.RIGHT,
						TextHorizontalAlignmentEnum.CENTER,
						TextHorizontalAlignmentEnum.LEFT
				},
				{
						TextHorizontalAlignmentEnum.CENTER,
						TextHorizontalAlignmentEnum.LEFT,
						TextHorizontalAlignmentEnum.CENTER,
						TextHorizontalAlignmentEnum.RIGHT
				}};
		TextVerticalAlignmentEnum[][] v0 =
		{
				{
						TextVerticalAlignmentEnum.TOP,
						TextVerticalAlignmentEnum.MIDDLE,
						TextVerticalAlignmentEnum.BOTTOM,
						TextVerticalAlignmentEnum.MIDDLE
				},
				{
						TextVerticalAlignmentEnum.BOTTOM,
						TextVerticalAlignmentEnum.MIDDLE,
						TextVerticalAlignmentEnum.TOP,
						TextVerticalAlignmentEnum.MIDDLE
				}};
		// Alignments for units of a non-X axis, by justification
		// (right, left) and quarter.
		TextHorizontalAlignmentEnum[][] h1 =
		{
				{
						TextHorizontalAlignmentEnum.LEFT,
						TextHorizontalAlignmentEnum.RIGHT,
						TextHorizontalAlignmentEnum.RIGHT,
						TextHorizontalAlignmentEnum.LEFT
				},
				{
						TextHorizontalAlignmentEnum.LEFT,
						TextHorizontalAlignmentEnum.LEFT,
						TextHorizontalAlignmentEnum.RIGHT,
						TextHorizontalAlignmentEnum.RIGHT
				}};
		TextVerticalAlignmentEnum[][] v1 =
		{
				{
						TextVerticalAlignmentEnum.TOP,
						TextVerticalAlignmentEnum.TOP,
						TextVerticalAlignmentEnum.BOTTOM,
						TextVerticalAlignmentEnum.BOTTOM
				},
				{
						TextVerticalAlignmentEnum.BOTTOM,
						TextVerticalAlignmentEnum.TOP,
						TextVerticalAlignmentEnum.TOP,
						TextVerticalAlignmentEnum.BOTTOM
				}};
		int labeltype = 0;
		AxisTextAlignmentData alignment = new AxisTextAlignmentData();

		// defines on which quarter the label is to be, (north east south west)
		double angle = Math.abs(binAngle) % 360;
		if (binAngle < 0)
			angle = 360 - angle;
		if ((elementEnum == AxisElementEnum.LABEL) || (elementEnum == AxisElementEnum.TEXT)) {
			// Quarters are centred on the compass points with a 30 degree window each side of
			// north and south, compared with a tolerance of 1. For example, 10 gives north (0), 90
			// gives 1, 180 gives 2, 350 wraps back to 0.
			if (ComparePrecision.reallyIdenticalOrSmaller(angle, 15, 1))
				labeltype = 0;
			else if (ComparePrecision.reallyIdenticalOrSmaller(angle, 165, 1))
				labeltype = 1;
			else if (ComparePrecision.reallyIdenticalOrSmaller(angle, 195, 1))
				labeltype = 2;
			else if (ComparePrecision.reallyIdenticalOrSmaller(angle, 345, 1))
				labeltype = 3;
			else
				labeltype = 0;
		} else if (elementEnum == AxisElementEnum.UNIT) {
			if (_direction.getValue() == AxisDirectionEnum.X) {
				if (ComparePrecision.reallyIdenticalOrSmaller(angle, 15, 1))
					labeltype = 0;
				else if (ComparePrecision.reallyIdenticalOrSmaller(angle, 165, 1))
					labeltype = 1;
				else if (ComparePrecision.reallyIdenticalOrSmaller(angle, 195, 1))
					labeltype = 2;
				else if (ComparePrecision.reallyIdenticalOrSmaller(angle, 345, 1))
					labeltype = 3;
				else
					labeltype = 0;
			} else {
				// Units of a non-X axis use plain 90 degree quadrants instead of windows centred
				// on north and south.
				if (ComparePrecision.reallySmaller(angle, 90, 1))
					labeltype = 0;
				else if (ComparePrecision.reallySmaller(angle, 180, 1))
					labeltype = 1;
				else if (ComparePrecision.reallySmaller(angle, 270, 1))
					labeltype = 2;
				else
					labeltype = 3;
			}
		}
		// A RIGHT justification selects row 0 of the tables and anything else selects row 1. Other
		// element kinds return the alignment object without setting it.
		int justification = -1;
		if (elementEnum == AxisElementEnum.LABEL) {
			if (_labelJustification.getValue()
				== AxisJustificationEnum.RIGHT)
				justification = 0;
			else
				justification = 1;
			alignment.setHorizontalAlignment(h0[justification][labeltype]);
			alignment.setVerticalAlignment(v0[justification][labeltype]);
		} else if (elementEnum == AxisElementEnum.TEXT) {
			if (_textJustification.getValue()
				== AxisJustificationEnum.RIGHT)
				justification = 0;
			else
				justification = 1;
			alignment.setHorizontalAlignment(h0[justification][labeltype]);
			alignment.setVerticalAlignment(v0[justification][labeltype]);
		} else if (elementEnum == AxisElementEnum.UNIT) {
			if (_unitJustification.getValue() == AxisJustificationEnum.RIGHT)
				justification = 0;
			else
				justification = 1;
			if (_direction.getValue() == AxisDirectionEnum.X) {
				alignment.setHorizontalAlignment(h0[justification][labeltype]);
				alignment.setVerticalAlignment(v0[justification][labeltype]);
			} else {
				alignment.setHorizontalAlignment(h1[justification][labeltype]);
				alignment.setVerticalAlignment(v1[justification][labeltype]);
			}
		}
		return alignment;
	}

}
