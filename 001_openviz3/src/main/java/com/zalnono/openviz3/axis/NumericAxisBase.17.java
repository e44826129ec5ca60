package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * This is the base class for axes that have numeric labels.
 */
public abstract class NumericAxisBase extends AxisBase {
	/**
	 * Type of the axis, such as LINEAR, BINNED or LOG10.
	 */
	protected AxisTypeEnum					_type;

	/**
	 * The axis data start value.
	 */
	protected double						_start;

	/**
	 * The axis data end value.
	 */
	protected double						_end;

	/**
	 * The axis currency data start value.
	 */
	protected BigDecimal					_currencyStart;

	/**
	 * The axis currency data end value.
	 */
	protected BigDecimal					_currencyEnd;

	/**
	 * Number formatter.
	 */
	private NumberFormat					numberFormat;

	/**
	 * The axis data start value for the log10 case.
	 */
	protected double						_log10Start;

	/**
	 * The axis data end value for the log10 case.
	 */
	protected double						_log10End;

	/**
	 * The axis currency data start value for the log10 case.
	 */
	protected BigDecimal					_currencyLog10Start;

	/**
	 * The axis currency data end value for the log10 case.
	 */
	protected BigDecimal					_currencyLog10End;

	/**
	 * Whether a LOG10 axis uses the label gap derived from the spacing of its labels.
	 */
	protected boolean						_linearLog;

	/**
	 * Minimum displacement of the label extents from the axis cross position.
	 */
	protected double						_labelMinDisplacement;

	/**
	 * Maximum displacement of the label extents from the axis cross position.
	 */
	protected double						_labelMaxDisplacement;

	/**
	 * Actual format of the labels.
	 */
	protected AttributeEnum					_labelActualFormat;

	/**
	 * Number of actual axis labels.
	 */
	protected int							_labelCount;

	/**
	 * Actual size of the labels.
	 */
	protected double						_labelActualSize;

	/**
	 * Specifies which labels will be filtered.
	 */
	protected boolean[]						_filterOutLabels;

	/**
	 * Indicates that overlapping labels of a binned axis are filtered.
	 */
	protected boolean						_filtering;

	/**
	 * Extents of a rectangle that encloses the associated label.
	 */
	protected ArrayList<ArrayPointFloat3>	_labelBackground;

	/**
	 * Number of digits to display to the right of the decimal point.
	 */
	protected AttributeInt					_labelDecimalPlaces;

	/**
	 * Power of ten by which label values are divided.
	 */
	protected AttributeInt					_labelPower;

	/**
	 * A flag specifying how zero fractions should be displayed.
	 */
	protected AttributeEnum					_labelZeroFractions;

	/**
	 * Specifies a scale factor to apply to the label before any formatting is applied.
	 */
	protected AttributeDouble				_labelScaleFactor;

	/**
	 * Label pattern of a LOG10 axis.
	 */
	protected AttributeEnum					_labelLog10Pattern;

	/**
	 * Number of digits to the right of the decimal point for a currency number format.
	 */
	protected AttributeInt					_currencyLabelDecimalPlaces;

	/**
	 * Number of places the decimal point of currency labels is moved left.
	 */
	protected AttributeInt					_currencyLabelPower;

	/**
	 * Label pattern of a LOG10 currency axis.
	 */
	protected AttributeEnum					_currencyLabelLog10Pattern;

	/**
	 * Specifies a scale factor to apply to the currency label before any formatting is applied.
	 */
	protected AttributeObject				_currencyLabelScaleFactor;

	/**
	 * A multiplicative factor on the label size giving the gap required between labels.
	 */
	protected double						_labelLinearGapFactor	= 1.0;

	/**
	 * Test if the labels overlap.
	 * 
	 * @param context Target context (typically an offscreen context).
	 * @param primary True to place the labels at the axis start and plane level, false to use the reference cross and reference plane level.
	 * @return True if the labels overlap.
	 */
	protected final boolean testLabelOverlap(Context context, boolean primary) {
		// Test if labels intersect
		//   a) get the extents of the first label
		//   b) get the extents of the next label
		//   c) compare for intersection
		//   d) continue with the following label

		boolean overlap = false;
		// labelIndex counts every fetched element, including the closing one that nextElementValue
		// flags as last. So labelIndex 2 is the first comparison, and _labelCount ends as
		// labelIndex - 1.
		int firstBinNumber = 0;
		int secondBinNumber = 0;
		int labelIndex = 0;

		// Gap between labels as a fraction of the label size
		double gapFactor;
		if (_type == AxisTypeEnum.LOG10) {
			AxisLog10Enum labelLog10Pat;
			if (_coordinate == AxisCoordinateEnum.CURRENCY)
				labelLog10Pat = (AxisLog10Enum) _currencyLabelLog10Pattern.getValue();
			else
				labelLog10Pat = (AxisLog10Enum) _labelLog10Pattern.getValue();
			// The factor starts at 0.5 and is replaced only when a positive spacing was measured
			// before the closing element.
			if (_linearLog) {
				gapFactor = 0.5;
				AxisElementData elem = new AxisElementData();
				boolean lastElement = nextElementValue(elem);
				elem.getNumber();
				double firstValue = elem.getValue();
				BigDecimal firstCurrencyValue = elem.getCurrencyValue();
				double previousPosition;
				// The position is the value's fraction of the log10 range times _axleLength. For
				// example, a log10 start of 0, an end of 3 and a value whose log10 is 2 land at
				// 2/3 of the axle. The currency path divides at scale 28, rounding half up, and
				// throws ArithmeticException when the log10 start and end are equal.
				if (_coordinate == AxisCoordinateEnum.CURRENCY)
					previousPosition = _axleLength * new BigDecimal(Common.log10(firstCurrencyValue.doubleValue())).subtract(_currencyLog10Start).divide(_currencyLog10End.subtract(_currencyLog10Start), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
				else
					previousPosition = _axleLength * (Common.log10(firstValue) - _log10Start) / (_log10End - _log10Start);
				if (!lastElement) {
					double minDelta = 0.0;
					double maxDelta = 0.0;
					while (!lastElement) {
						lastElement = nextElementValue(elem);
						int number = elem.getNumber();
						double value = elem.getValue();
						BigDecimal currencyValue = elem.getCurrencyValue();
						// A closing element numbered 2 ends the scan with no spacing measured,
						// leaving the factor at 0.5.
						if (lastElement && number == 2) {
							break;
						}
						// The closing element is not positioned; only spacings between earlier
						// labels count.
						if (lastElement) {
							// Narrow the gap when the label spacing varies strongly
							if (minDelta > 0.0) {
								// Worked numbers: the factor is 1 + slope * (ratio - 1). Evenly
								// spaced labels (ratio 1) keep 1.0, a ratio of 3 gives about 0.82,
								// and the clamp at 6.578813654 holds the factor at no less than
								// 0.5.
								double spacingRatio = Math.min(Math.max(1.0, maxDelta / minDelta), 6.578813654);
								double slope = -0.0896247896076437;
								gapFactor = slope * spacingRatio + 1.0 - slope;
							}
							break;
						}
						double position;
						if (_coordinate == AxisCoordinateEnum.CURRENCY)
							position = _axleLength * new BigDecimal(Common.log10(currencyValue.doubleValue())).subtract(_currencyLog10Start).divide(_currencyLog10End.subtract(_currencyLog10Start), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
						else
							position = _axleLength * (Common.log10(value) - _log10Start) / (_log10End - _log10Start);
						double delta = Math.abs(position - previousPosition);
						// The first spacing seeds both minDelta and maxDelta. Both start at 0,
						// which would otherwise pin minDelta at 0.
						if (number == 2) {
							minDelta = delta;
							maxDelta = delta;
							continue;
						}
						minDelta = Math.min(minDelta, delta);
						maxDelta = Math.max(maxDelta, delta);
						previousPosition = position;
					}
				}
			} else if (labelLog10Pat == AxisLog10Enum.PATTERN_1)
				gapFactor = _labelLinearGapFactor;
			else
				gapFactor = 0.5;
		} else if (_type == AxisTypeEnum.BINNED)
			gapFactor = 1.0;
		else
			gapFactor = _labelLinearGapFactor;

		// Entries are added in label order, so entry i holds the extents of label i + 1. The
		// get(0) and get(labelIndex - 1) indexing relies on the list starting empty.
		_labelBackground.clear();

		AxisElementData elem = new AxisElementData();
		boolean lastElement = nextElementValue(elem);
		int firstNumber = elem.getNumber();
		double firstValue = elem.getValue();
		BigDecimal firstCurrencyValue = elem.getCurrencyValue();
		labelIndex++;
		double gap = 0.0;
		double previousValue = 0.0;
		double previousPosition = 0.0;
		double currentValue = 0.0;
		double previousLabelValue = Double.NaN;
		double currentLabelValue = Double.NaN;
		double minX = 0.0;
		double maxX = 0.0;
		double minY = 0.0;
		double maxY = 0.0;
		// The box holds four corners as x, y pairs followed by the first corner again, which
		// closes the polygon passed to isOverlap.
		double[] previousBox = new double[10];
		double[] currentBox = new double[10];
		BigDecimal previousCurrency = null;
		BigDecimal currentCurrency = null;
		BigDecimal previousCurrencyLabel = null;
		BigDecimal currentCurrencyLabel = null;

		//
		// Coordinate indices on the current wall
		//
		int xIndex = AxisBase.XWALL[_wall] - 1;
		// The wall tables are 1-based, hence the - 1 to get 0-based PointFloat3 coordinate
		// indices.
		int yIndex = AxisBase.YWALL[_wall] - 1;
		int zIndex = AxisBase.ZWALL[_wall] - 1;

		//
		// Compute the orientation vectors of the rotated labels
		//
		double[] baseline = new double[3];
		double[] up = new double[3];
		double textAngle = _labelTextAngle.getValue().doubleValue() + _outputAngle;
		// Labels are axis aligned when the text angle is a multiple of 90 degrees
		boolean aligned = true;

		// These are copies, so whatever evaluateTextOrientationAlignment does with them leaves the
		// label alignment attributes untouched. The context gets the evaluated copies, while the
		// extent builders below still take the label attributes.
		AttributeEnum verticalAlignment = new AttributeEnum("textVerticalAlignment");
		verticalAlignment.setValue(_labelTextVerticalAlignment.getValue());
		AttributeEnum horizontalAlignment = new AttributeEnum("textHorizontalAlignment");
		horizontalAlignment.setValue(_labelTextHorizontalAlignment.getValue());

		evaluateTextOrientationAlignment(textAngle, up, baseline, horizontalAlignment, verticalAlignment);

		PointFloat3 baselineVector = new PointFloat3((float) baseline[0], (float) baseline[1], (float) baseline[2]), upVector = new PointFloat3((float) up[0], (float) up[1], (float) up[2]);

		PointFloat3 labelPoint = new PointFloat3(0.0f, 0.0f, 0.0f);
		double actualSize;
		// In billboard font-size mode the gap uses the size multiplied by _pointToWorkbox;
		// otherwise _labelActualSize is used as is.
		if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
			actualSize = _labelActualSize * _pointToWorkbox;
		else
			actualSize = _labelActualSize;
		if (!lastElement) {
			// Alignment and the binned gap are judged from the label text angle alone, without
			// _outputAngle, while the text itself is set at textAngle.
			double normalizedAngle = normalizeAngle(_labelTextAngle.getValue().doubleValue());
			if (_coordinate == AxisCoordinateEnum.CURRENCY)
				previousCurrency = firstCurrencyValue;
			else
				previousValue = firstValue;
			firstBinNumber = firstNumber;
			if (_type == AxisTypeEnum.LINEAR) {
				gap = gapFactor * actualSize;
				if (_coordinate == AxisCoordinateEnum.CURRENCY)
					previousPosition = _axleLength * firstCurrencyValue.subtract(_currencyStart).divide(_currencyEnd.subtract(_currencyStart), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
				else
					previousPosition = _axleLength * (firstValue - _start) / (_end - _start);
			} else if (_type == AxisTypeEnum.LOG10) {
				gap = gapFactor * actualSize;
				if (_coordinate == AxisCoordinateEnum.CURRENCY)
					previousPosition = _axleLength * new BigDecimal(Common.log10(firstCurrencyValue.doubleValue())).subtract(_currencyLog10Start).divide(_currencyLog10End.subtract(_currencyLog10Start), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
				else
					previousPosition = _axleLength * (Common.log10(firstValue) - _log10Start) / (_log10End - _log10Start);
			} else {
				// Binned labels get a gap of one label size only at 0, 180 or 360; any other angle
				// uses no gap.
				if (ComparePrecision.reallyIdentical(normalizedAngle, 0.0d, 1.0) || ComparePrecision.reallyIdentical(normalizedAngle, 180.0d, 1.0)
						|| ComparePrecision.reallyIdentical(normalizedAngle, 360.0d, 1.0))
					gap = 1.0 * actualSize;
				else
					gap = 0.0;
				if (_coordinate == AxisCoordinateEnum.CURRENCY)
					previousPosition = _axleLength * firstCurrencyValue.subtract(_currencyStart).divide(_currencyEnd.subtract(_currencyStart), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
				else
					previousPosition = _axleLength * (firstValue - _start) / (_end - _start);
			}
			aligned = ComparePrecision.reallyIdentical(normalizedAngle, 0.0d, 1.0) || ComparePrecision.reallyIdentical(normalizedAngle, 90.0d, 1.0) || ComparePrecision.reallyIdentical(normalizedAngle, 180.0d, 1.0)
					|| ComparePrecision.reallyIdentical(normalizedAngle, 270.0d, 1.0) || ComparePrecision.reallyIdentical(normalizedAngle, 360.0d, 1.0);
		}

		ArrayPointFloat3 previousExtents = null;
		ArrayPointFloat3 previousMarginExtents = null;
		ArrayPointFloat3 currentMarginExtents = null;

		// The attributes are restored in the finally block, so the font, scale and alignment set
		// below do not outlast this test, even when an exception is thrown.
		context.saveFontAttributes();
		double crossPosition;
		try {
			context.setTextVerticalAlignment((TextVerticalAlignmentEnum) verticalAlignment.getValue());
			context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) horizontalAlignment.getValue());
			//
			// Set font attributes only once since they are all the same
			//
			setTextAttributesToContext(context, AxisElementEnum.LABEL, 0,
					_labelFontFamily, _labelFontStyle, _labelFontWeight, _labelTextUnderlined, _labelTextStrikeThrough, _textMode, textAngle);
			double planeLevel;
			if (primary) {
				if (_direction.getValue() == AxisDirectionEnum.X)
					crossPosition = _yStart;
				else
					crossPosition = _xStart;
				planeLevel = _planeLevel;
			} else {
				crossPosition = _referenceCross.getValue().doubleValue();
				planeLevel = _referencePlaneLevel;
			}

			while (!lastElement) {
				lastElement = nextElementValue(elem);
				int number = elem.getNumber();
				double value = elem.getValue();
				BigDecimal currencyValue = elem.getCurrencyValue();
				labelIndex++;

				if (lastElement && labelIndex == 2) {
					// A single label is tested against itself
					if (_coordinate == AxisCoordinateEnum.CURRENCY) {
						currencyValue = previousCurrency;
					} else {
						value = previousValue;
					}
					// The self test reuses the first bin, so a lone binned label is measured
					// twice.
					secondBinNumber = firstBinNumber;
				} else if (lastElement)
					break;

				if (_coordinate == AxisCoordinateEnum.CURRENCY) {
					currentCurrency = currencyValue;
				} else {
					currentValue = value;
				}

				if (!lastElement) {
					secondBinNumber = number;
				}
				double position;
				if (_type == AxisTypeEnum.LOG10) {
					if (_coordinate == AxisCoordinateEnum.CURRENCY)
						position = _axleLength * new BigDecimal(Common.log10(currencyValue.doubleValue())).subtract(_currencyLog10Start).divide(_currencyLog10End.subtract(_currencyLog10Start), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
					else
						position = _axleLength * (Common.log10(value) - _log10Start) / (_log10End - _log10Start);
				} else if (_coordinate == AxisCoordinateEnum.CURRENCY) {
					position = _axleLength * currencyValue.subtract(_currencyStart).divide(_currencyEnd.subtract(_currencyStart), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
				} else
					position = _axleLength * (value - _start) / (_end - _start);

				if (_type != AxisTypeEnum.BINNED) {
					if (_coordinate == AxisCoordinateEnum.CURRENCY) {
						// Both label values are recomputed on each pass, but the previous one is
						// only read for the first label. The value shown is scale factor * value /
						// 10^power, so 2500 with factor 1 and power 3 shows 2.5. The currency path
						// moves the decimal point left by the power instead.
						previousCurrencyLabel = Common.rescale(((BigDecimal) _currencyLabelScaleFactor.getValue()).multiply(previousCurrency).movePointLeft(_currencyLabelPower.getValue().intValue()));
						currentCurrencyLabel = Common.rescale(((BigDecimal) _currencyLabelScaleFactor.getValue()).multiply(currentCurrency).movePointLeft(_currencyLabelPower.getValue().intValue()));
					} else {
						previousLabelValue = _labelScaleFactor.getValue().doubleValue() * previousValue / Math.pow(10.0, _labelPower.getValue().intValue());
						currentLabelValue = _labelScaleFactor.getValue().doubleValue() * currentValue / Math.pow(10.0, _labelPower.getValue().intValue());
					}
				}

				// The first label is measured only once; later passes reuse the current extents
				// kept as previousExtents.
				if (labelIndex == 2) {
					// Extents of the first label
					String firstLabel;
					if (_type != AxisTypeEnum.BINNED) {
						if (_coordinate == AxisCoordinateEnum.CURRENCY) {
							firstLabel = formatCurrency(previousCurrencyLabel, _currencyLabelDecimalPlaces.getValue().intValue());
						} else {
							firstLabel = formatNumber(previousLabelValue, (AxisLabelFormatEnum) _labelActualFormat.getValue(),
									(AxisLabelZeroFractionsEnum) _labelZeroFractions.getValue(), _labelDecimalPlaces.getValue().intValue());
						}
					} else {
						firstLabel = getBinLabel(firstBinNumber).text;
					}
					_labelFormattedText = hasFormattingTags(firstLabel);
					if (_direction.getValue() == AxisDirectionEnum.X) {
						labelPoint.setValue(xIndex, (float) (_xStart + previousPosition));
						labelPoint.setValue(yIndex, (float) crossPosition);
					} else {
						labelPoint.setValue(xIndex, (float) crossPosition);
						labelPoint.setValue(yIndex, (float) (_yStart + previousPosition));
					}
					labelPoint.setValue(zIndex, (float) planeLevel);
					if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
						if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
							context.setFontSize(_labelSize.getValue().doubleValue());
						} else {
							context.setTextScale(_labelSize.getValue().doubleValue());
						}
					} else {
						context.setTextScale(_labelSize.getValue().doubleValue());
						context.setTextBaselineVector(baselineVector);
						context.setTextUpVector(upVector);
					}
					// With both labels and major tick marks excluded, null extents at the label
					// point take the place of measured text.
					if (_labelElement.getValue() == AxisElementStatusEnum.EXCLUDE && _majorTickMarkElement.getValue() == AxisElementStatusEnum.EXCLUDE)
						previousExtents = getNullExtents(labelPoint);
					else
						previousExtents = context.getTextExtents(firstLabel, _labelFormattedText, labelPoint, null);
					if (_removeBehindAndObscuredLabels || _labelExtents) {
						// A new PointFloat3 goes into every slot, so the stored entry holds its
						// own points apart from previousExtents, which is passed to
						// buildAxisTextExtents afterwards.
						_labelBackground.add(previousExtents.pseudoclonePointFloat3());
						for (int j7 = 0; j7 < previousExtents.getNumValues(); j7++)
							_labelBackground.get(0).setValue(j7, new PointFloat3(previousExtents.getValue(j7)));
					}

					// Margin extents, grown by gap on each side, are needed only for rotated
					// labels (polygon test) and binned labels (edge test).
					if (!aligned || _type == AxisTypeEnum.BINNED) {
						previousMarginExtents = previousExtents.pseudoclonePointFloat3();
						for (int j7 = 0; j7 < previousExtents.getNumValues(); j7++)
							previousMarginExtents.setValue(j7, new PointFloat3(previousExtents.getValue(j7)));

						buildAxisTextExtentsWithMargins(labelPoint, (TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue(), (TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue(),
								textAngle, planeLevel, gap, gap, previousMarginExtents);
					}
					if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
						buildAxisTextExtents(labelPoint, (TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue(),
								(TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue(), textAngle, planeLevel, previousExtents);
					}

					// This tracks the label spread across the axis (y for an X axis, x otherwise)
					// for the displacements set after the loop. Only the first four extent points
					// are read.
					if (_direction.getValue() == AxisDirectionEnum.X) {
						minY = maxY = previousExtents.getValue(0).getValue(yIndex);
						for (int j7 = 1; j7 < 4; j7++) {
							minY = Math.min(minY, previousExtents.getValue(j7).getValue(yIndex));
							maxY = Math.max(maxY, previousExtents.getValue(j7).getValue(yIndex));
						}
					} else {
						minX = maxX = previousExtents.getValue(0).getValue(xIndex);
						for (int j7 = 1; j7 < 4; j7++) {
							minX = Math.min(minX, previousExtents.getValue(j7).getValue(xIndex));
							maxX = Math.max(maxX, previousExtents.getValue(j7).getValue(xIndex));
						}
					}

					if (!aligned) {
						for (int j7 = 0; j7 < 4; j7++) {
							previousBox[j7 * 2] = previousMarginExtents.getValue(j7).getValue(xIndex);
							previousBox[j7 * 2 + 1] = previousMarginExtents.getValue(j7).getValue(yIndex);
						}
						previousBox[8] = previousBox[0];
						previousBox[9] = previousBox[1];
					}
				}

				// Extents of the current label
				String labelStr;
				if (_type != AxisTypeEnum.BINNED) {
					if (_coordinate == AxisCoordinateEnum.CURRENCY) {
						labelStr = formatCurrency(currentCurrencyLabel, _currencyLabelDecimalPlaces.getValue().intValue());
					} else {
						labelStr = formatNumber(currentLabelValue, (AxisLabelFormatEnum) _labelActualFormat.getValue(),
								(AxisLabelZeroFractionsEnum) _labelZeroFractions.getValue(), _labelDecimalPlaces.getValue().intValue());
					}
				} else {
					labelStr = getBinLabel(secondBinNumber).text;
				}
				boolean textHasFormattingTags = hasFormattingTags(labelStr);
				// _labelFormattedText ends true if any measured label had formatting tags.
				_labelFormattedText = _labelFormattedText || textHasFormattingTags;

				if (_direction.getValue() == AxisDirectionEnum.X) {
					labelPoint.setValue(xIndex, (float) (_xStart + position));
					labelPoint.setValue(yIndex, (float) crossPosition);
				} else {
					labelPoint.setValue(xIndex, (float) crossPosition);
					labelPoint.setValue(yIndex, (float) (_yStart + position));
				}
				labelPoint.setValue(zIndex, (float) planeLevel);
				if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
					if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
						context.setFontSize(_labelActualSize);
					} else {
						context.setTextScale(_labelActualSize);
					}
				} else {
					context.setTextScale(_labelActualSize);
					context.setTextBaselineVector(baselineVector);
					context.setTextUpVector(upVector);
				}

				ArrayPointFloat3 currentExtents;
				if (_labelElement.getValue() == AxisElementStatusEnum.EXCLUDE && _majorTickMarkElement.getValue() == AxisElementStatusEnum.EXCLUDE)
					currentExtents = getNullExtents(labelPoint);
				else
					currentExtents = context.getTextExtents(labelStr, textHasFormattingTags, labelPoint, null);

				// This is skipped on the closing element, so the single-label self test does not
				// store the same label twice and list index labelIndex - 1 stays in step.
				if (!lastElement && (_removeBehindAndObscuredLabels || _labelExtents)) {
					_labelBackground.add(currentExtents.pseudoclonePointFloat3());
					for (int j7 = 0; j7 < currentExtents.getNumValues(); j7++)
						_labelBackground.get(labelIndex - 1).setValue(j7, new PointFloat3(currentExtents.getValue(j7)));
				}

				if (!aligned || _type == AxisTypeEnum.BINNED) {
					currentMarginExtents = currentExtents.pseudoclonePointFloat3();
					for (int j7 = 0; j7 < currentExtents.getNumValues(); j7++)
						currentMarginExtents.setValue(j7, new PointFloat3(currentExtents.getValue(j7)));
					buildAxisTextExtentsWithMargins(labelPoint, (TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue(), (TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue(),
							textAngle, planeLevel, gap, gap, currentMarginExtents);
				}

				if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
					buildAxisTextExtents(labelPoint, (TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue(),
							(TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue(), textAngle, planeLevel, currentExtents);
				}

				if (_direction.getValue() == AxisDirectionEnum.X) {
					for (int j7 = 0; j7 < 4; j7++) {
						minY = Math.min(minY, currentExtents.getValue(j7).getValue(yIndex));
						maxY = Math.max(maxY, currentExtents.getValue(j7).getValue(yIndex));
					}
				} else {
					for (int j7 = 0; j7 < 4; j7++) {
						minX = Math.min(minX, currentExtents.getValue(j7).getValue(xIndex));
						maxX = Math.max(maxX, currentExtents.getValue(j7).getValue(xIndex));
					}
				}

				if (!aligned) {
					for (int j7 = 0; j7 < 4; j7++) {
						currentBox[j7 * 2] = currentMarginExtents.getValue(j7).getValue(xIndex);
						currentBox[j7 * 2 + 1] = currentMarginExtents.getValue(j7).getValue(yIndex);
					}
					currentBox[8] = currentBox[0];
					currentBox[9] = currentBox[1];
				}

				// Compare the previous and the current label
				if (lastElement && number == 2)
					overlap = false;
				else if (_type != AxisTypeEnum.BINNED) {
					// Aligned labels overlap when the previous label's far edge along the axis,
					// plus the gap, passes the current label's near edge. For example, a previous
					// label ending at 10.0, a current one starting at 10.3 and a gap of 0.5 give
					// 0.2 > 0, an overlap. The test presumes each label lies further along the
					// axis than the previous one.
					if (aligned) {
						double overlapAmount;
						if (_direction.getValue() == AxisDirectionEnum.X) {
							double previousMax = previousExtents.getValue(0).getValue(xIndex);
							double currentMin = currentExtents.getValue(0).getValue(xIndex);
							for (int k8 = 1; k8 < 4; k8++) {
								previousMax = Math.max(previousMax, previousExtents.getValue(k8).getValue(xIndex));
								currentMin = Math.min(currentMin, currentExtents.getValue(k8).getValue(xIndex));
							}
							overlapAmount = previousMax - currentMin + gap;
						} else {
							double previousMax = previousExtents.getValue(0).getValue(yIndex);
							double currentMin = currentExtents.getValue(0).getValue(yIndex);
							for (int k8 = 1; k8 < 4; k8++) {
								previousMax = Math.max(previousMax, previousExtents.getValue(k8).getValue(yIndex));
								currentMin = Math.min(currentMin, currentExtents.getValue(k8).getValue(yIndex));
							}
							overlapAmount = previousMax - currentMin + gap;
						}
						overlap = overlapAmount > 0.0;
					} else {
						// Two labels at the same position, as in the single-label self test, are
						// not reported as overlapping. Otherwise the margin-grown boxes are tested
						// as polygons.
						overlap = !ComparePrecision.reallyIdentical(previousPosition, position, 1.0) && _polygonOverlapUtil.isOverlap(previousBox, currentBox);
					}
				} else if (aligned) {
					double overlapAmount;
					if (_direction.getValue() == AxisDirectionEnum.X) {
						double previousMax = previousMarginExtents.getValue(0).getValue(xIndex);
						double currentMin = currentMarginExtents.getValue(0).getValue(xIndex);
						for (int k8 = 1; k8 < 4; k8++) {
							previousMax = Math.max(previousMax, previousMarginExtents.getValue(k8).getValue(xIndex));
							currentMin = Math.min(currentMin, currentMarginExtents.getValue(k8).getValue(xIndex));
						}
						overlapAmount = previousMax - currentMin + gap;
					} else {
						double previousMax = previousMarginExtents.getValue(0).getValue(yIndex);
						double currentMin = currentMarginExtents.getValue(0).getValue(yIndex);
						for (int k8 = 1; k8 < 4; k8++) {
							previousMax = Math.max(previousMax, previousMarginExtents.getValue(k8).getValue(yIndex));
							currentMin = Math.min(currentMin, currentMarginExtents.getValue(k8).getValue(yIndex));
						}
						overlapAmount = previousMax - currentMin + gap;
					}
					// Binned aligned labels compare their margin-grown extents, and coincident
					// positions never count as overlapping.
					overlap = overlapAmount > 0.0 && !ComparePrecision.reallyIdentical(position, previousPosition, 1.0);
				} else {
					overlap = !ComparePrecision.reallyIdentical(position, previousPosition, 1.0) && _polygonOverlapUtil.isOverlap(previousBox, currentBox);
				}

				// On the reference pass, an overlap stops the walk for LINEAR and LOG10 axes. A
				// filtering BINNED axis instead marks bin number - 1 in _filterOutLabels and goes
				// on without making this label the previous one, so the next label is compared
				// with the last kept label. number must be at least 1 here, or the array index is
				// negative.
				if (!primary && overlap) {
					if (_type != AxisTypeEnum.BINNED) {
						lastElement = true;
						continue;
					}
					if (_filtering) {
						overlap = isValidToOverlap(true, number - 1);
						_filterOutLabels[number - 1] = isValidToFilter(number - 1);
						continue;
					}
					lastElement = true;
					continue;
				}

				// The current label becomes the previous one
				if (_coordinate == AxisCoordinateEnum.CURRENCY) {
					previousCurrency = currentCurrency;
				} else {
					previousValue = currentValue;
				}
				previousPosition = position;
				previousExtents = currentExtents;
				if (!aligned || _type == AxisTypeEnum.BINNED)
					previousMarginExtents = currentMarginExtents;
				if (!aligned) {
					for (int j7 = 0; j7 < 10; j7++)
						previousBox[j7] = currentBox[j7];
				}
			}
		} finally {
			context.restoreFontAttributes();
		}
		// Displacements are measured from the cross position. With no labels the extents stay 0,
		// giving -crossPosition for both.
		if (_direction.getValue() == AxisDirectionEnum.X) {
			_labelMinDisplacement = minY - crossPosition;
			_labelMaxDisplacement = maxY - crossPosition;
		} else {
			_labelMinDisplacement = minX - crossPosition;
			_labelMaxDisplacement = maxX - crossPosition;
		}
		// This counts fetched labels without the closing element. After an early stop on the
		// reference pass it includes the overlapping label.
		_labelCount = labelIndex - 1;
		return overlap;
	}
}
