package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.Context;

import java.math.BigDecimal;

/**
 * Base for numeric axes, which keep their endpoints in linear, log10 and currency forms and build
 * the unit text from them.
 */
public abstract class NumericAxisBase extends AxisBase

{
// Variables

	protected AxisTypeEnum  _type;

	// numeric endpoints
	protected double        _start;
	protected double        _end;
	
	// currency endpoints
	protected BigDecimal	_currencyStart;
	protected BigDecimal	_currencyEnd;

	// log10 endpoints
	protected double        _log10Start;
	protected double        _log10End;
	
	// currency log10 endpoints
	protected BigDecimal	_currencyLog10Start;
	protected BigDecimal	_currencyLog10End;

	/**
	 * Running offsets and gaps on the min and max sides, used to stack text away from the axis.
	 * They are advanced when the unit takes a default Y position.
	 */
	protected double        _yMinOffset;
	protected double        _yMaxOffset;
	protected double        _yMinGap;
	protected double        _yMaxGap;

	protected double        _labelActualSize;

	protected AttributeString   _unit;  // label unit
	protected AttributeInt      _labelPower; // power of 10 to apply to the unit label (for large/small value scaling)
	protected AttributeString   _binLabelFormat; // format for formatting binned coordinate values

	protected AttributeInt      _currencyLabelPower; // power of 10 to apply to the unit label (for large/small value scaling)
	
	//------------------------------------------------------------------------------
	// Title: translateAxisUnitAttributes
	// Type: (Method)
	// Description: builds the unit text data for an axis: its text, font attributes,
	//    default position, extents and color.
	// Inputs:
	//   renderContext - used to measure the unit text extents
	// Outputs:
	//   _unitData, _unitDataCount and the default unit position, size and clearance
	//------------------------------------------------------------------------------
	protected final void
	   translateAxisUnitAttributes (Context renderContext)
	{
		Dimensions          dim;
		double           unitX, unitY; // middle of unit
		double           xShift, yShift;
		double           size, labelSize;
		double           angle;
		double			localDouble;
		ArrayPointFloat3    textExtents;
		IDataMap            colorMap = null;
		String              localFontFamily;
		FontStyleEnum       localFontStyle;
		FontWeightEnum      localFontWeight;
		boolean             localUnderlined, localStrikeThrough;
		AttributeEnum       _textVerticalAlignment = new AttributeEnum("textVerticalAlignment");
		AttributeEnum       _textHorizontalAlignment = new AttributeEnum("textHorizontalAlignment");

		int xIndex;
		int yIndex;
		int zIndex;

		// Wall component indices are converted to zero-based indices into PointFloat3.
		xIndex = AxisBase.XWALL[_wall] - 1;
		yIndex = AxisBase.YWALL[_wall] - 1;
		zIndex = AxisBase.ZWALL[_wall] - 1;
		
		// used for color mapping
		dim = new Dimensions(1);
		// One-element arrays for mapping the single unit position through the color map.
		ArrayDouble        doubleArray = new ArrayDouble(dim);
		ArrayBigDecimal    currencyArray = new ArrayBigDecimal(dim);
		ArrayColor		    colorArray = new ArrayColor(dim);

		xShift = 0.0;
		yShift = 0.0;
		
		if (_textMode.getValue() == TextModeEnum.BILLBOARD &&
			_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
		{
			// In billboard font-size mode the label size is in points and is scaled to workbox
			// units. In other modes it is used as is.
			labelSize = _labelActualSize * _pointToWorkbox;
		}
		else
		{
			labelSize = _labelActualSize;
		}

		// set default unit font size
		size = _labelActualSize;
		// The color map is fetched only for COLOR_SCALE. If it is still null, the fixed unit color
		// is used.
		if (_unitColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE)
		{
			colorMap = _getColorMap ();
		}


		// set defaults for unit size and clearance
		if (_unitSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			// Defaults are stored with source mode UNSET so the attribute still reads as unset. A
			// user value then always wins, and the default is recomputed on each pass.
			_unitSize.setValue(new Double(size), AttributeSourceModeEnum.UNSET);
		}

		if (_unitClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			if (_textMode.getValue() == TextModeEnum.BILLBOARD &&
				_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
			{
				// Clearance defaults to a quarter of the unit size, e.g. size 10 gives 2.5. In
				// billboard font-size mode that is in points, so it is scaled to workbox units.
				_unitClearance.setValue(new Double((0.25D * _unitSize.getValue().doubleValue() ) * _pointToWorkbox),
									AttributeSourceModeEnum.UNSET);
			}
			else
			{
				_unitClearance.setValue(new Double( 0.25D * _unitSize.getValue().doubleValue()),
									AttributeSourceModeEnum.UNSET);
			}
		}

		// set unit text justification defaults
		if (_unitTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			// Justification follows horizontal alignment: LEFT to START, RIGHT to END, anything
			// else to MIDDLE.
			if (_unitTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
			{
				_unitTextJustification.setValue(TextJustificationEnum.START,AttributeSourceModeEnum.UNSET);
			}
			else if (_unitTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
			{
				_unitTextJustification.setValue(TextJustificationEnum.END,AttributeSourceModeEnum.UNSET);
			}
			else
			{
				_unitTextJustification.setValue(TextJustificationEnum.MIDDLE,AttributeSourceModeEnum.UNSET);
			}
		}

		// Each font attribute uses the unit-specific value if set locally, otherwise the axis-wide
		// value.
		if (_unitFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			localFontFamily = _unitFontFamily.getValue();
		}
		else
		{
			localFontFamily = _fontFamily.getValue();
		}

		if (_unitFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			localFontStyle = (FontStyleEnum) _unitFontStyle.getValue();
		}
		else
		{
			localFontStyle = (FontStyleEnum) _fontStyle.getValue();
		}

		if (_unitFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			localFontWeight = (FontWeightEnum) _unitFontWeight.getValue();
		}
		else
		{
			localFontWeight = (FontWeightEnum) _fontWeight.getValue();
		}
			
		if (_unitTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			localUnderlined = _unitTextUnderlined.getValue().booleanValue();
		}
		else
		{
			localUnderlined = _textUnderlined.getValue().booleanValue();
		}
			
		if (_unitTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			localStrikeThrough = _unitTextStrikeThrough.getValue().booleanValue();
		}
		else
		{
			localStrikeThrough = _textStrikeThrough.getValue().booleanValue();
		}
			
		
		// Cleared first so that any path that builds no unit leaves a count of 0. It is set to 1
		// only after the entry is complete.
		_unitDataCount = 0;
		if (_unitElement.getValue() == AxisElementStatusEnum.INCLUDE)
		{
			int  localPower;

			// modify label text with power of 10
			if (_coordinate == AxisCoordinateEnum.CURRENCY) {
				localPower = _currencyLabelPower.getValue().intValue();
			} else {
				localPower = _labelPower.getValue().intValue();
			}
			
			// A unit entry is made only when there is unit text, a unit, or a nonzero power to
			// show.
			if (_unitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ||
				localPower != 0 ||
				_unit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)

			{

				_unitData = new LabelUnitTextData [1];
				_unitData[0] = new LabelUnitTextData();

				// if this is a binned axis, check if the bin label format contains the range conversion character.
				boolean applyPower = true;
				if (_type == AxisTypeEnum.BINNED)
				{
					// A binned axis shows the power only when its bin label format contains the
					// range conversion character.
					applyPower = hasRangeConversionCharacter(_binLabelFormat.getValue());
				}

				if (localPower != 0 && applyPower)
				{
					double	powerOfTen;
					AxisLabelFormatEnum labelFormat;
					AxisLabelZeroFractionsEnum zeroFractions;
					
					labelFormat = AxisLabelFormatEnum.TEN_FORMAT_NO_MULTIPLIERS;
					zeroFractions = AxisLabelZeroFractionsEnum.OMIT_ZEROS;
					
					// E.g. localPower 3 gives 1000.0, formatted without multipliers and placed
					// before _unitText or, failing that, _unit.
					powerOfTen = Math.pow(10.0D, (double) localPower);
					
					if ( _unitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						_unitData[0].setString(formatDouble (powerOfTen, labelFormat, zeroFractions, 0) + _unitText.getValue());
					}
					else
					{
						if (_unit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
						{
							_unitData[0].setString(formatDouble (powerOfTen, labelFormat, zeroFractions, 0) + _unit.getValue());
						}
						else
						{
							_unitData[0].setString(formatDouble (powerOfTen, labelFormat, zeroFractions, 0));
						}
					}
				}
				else
				{
					if ( _unitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					{
						_unitData[0].setString(_unitText.getValue());
					}
					else
					{
						_unitData[0].setString(_unit.getValue());
					}
				}
				
				_unitData[0].setFullString(_unitData[0].getString());

				// translate _unitText
				if (_unitData[0].getString() != null && _unitData[0].getString().length() > 0)
				{
					// A null or empty string leaves _unitDataCount at 0, although _unitSpecified
					// is still set below.
					_unitFormattedText = hasFormattingTags(_unitData[0].getString());

					// Local working copies, because evaluateTextOrientationAlignment receives them
					// and they feed the context. The values stored in _unitData below are taken
					// before that call.
					_textVerticalAlignment.setValue(_unitTextVerticalAlignment.getValue()); // initial value
					_textHorizontalAlignment.setValue(_unitTextHorizontalAlignment.getValue());    // initial value
				
					_unitData[0].setRelativeAngle(_unitTextAngle.getValue().doubleValue());
					_unitData[0].setSize(_unitSize.getValue().doubleValue());
				
					_unitData[0].setTextHorizontalAlignment((TextHorizontalAlignmentEnum) _textHorizontalAlignment.getValue());
					_unitData[0].setTextVerticalAlignment((TextVerticalAlignmentEnum) _textVerticalAlignment.getValue());
					_unitData[0].setTextJustification((TextJustificationEnum) _unitTextJustification.getValue());
				
					_unitData[0].setFontFamily(localFontFamily);
					_unitData[0].setFontStyle(localFontStyle);
					_unitData[0].setFontWeight(localFontWeight);
					_unitData[0].setTextUnderlined(localUnderlined);
					_unitData[0].setTextStrikeThrough(localStrikeThrough);
					_unitData[0].setInclude(true);
					_unitData[0].setLevel(0);
					_unitData[0].setFormattedText(_unitFormattedText);

					_unitData[0].setElement(AxisElementEnum.UNIT);

					//determine unit position
					if (_unitXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{
						if (_direction.getValue() == AxisDirectionEnum.X)
						{
							unitX = _xStart + _axleLength/2.0D;
						}
						else
						{	// y direction
							unitX = _xStart;
						}
					}
					else {
						unitX = _unitXPosition.getValue().doubleValue();
					}

					if (_unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{
						if (_direction.getValue() == AxisDirectionEnum.X)
						{
							unitY = _yStart;
						}
						else
						{
							unitY = _yEnd;
						}
					}
					else
					{
						unitY = _unitYPosition.getValue().doubleValue();
					}

					// Measuring is needed only to store extents or to compute a default position.
					if (_unitExtents ||
						_unitXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
						_unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
					{
						// measure the unit text extents
						double[] baseline = new double[3];
						double[] up = new double[3];

						angle = _unitTextAngle.getValue().doubleValue() + _outputAngle;

						// calculate labelTextAngle and text alignment
						evaluateTextOrientationAlignment(angle, up, baseline, _textHorizontalAlignment, _textVerticalAlignment);

						PointFloat3 textOrientation = new PointFloat3((float)baseline[0], (float)baseline[1], (float)baseline[2]);
						PointFloat3 textUp = new PointFloat3((float)up[0], (float)up[1], (float)up[2]);
						PointFloat3	locationOfText = new PointFloat3(0,0,0);
						// The anchor is written in the wall's component order, with depth at
						// _planeLevel.
						locationOfText.setValue(xIndex, (float)unitX);
						locationOfText.setValue(yIndex, (float)unitY);
						locationOfText.setValue(zIndex, (float)_planeLevel);

						// The finally block restores the context's font state even if measuring
						// throws.
						renderContext.saveFontAttributes();
						try
						{
							renderContext.setTextVerticalAlignment ((TextVerticalAlignmentEnum) _textVerticalAlignment.getValue());
							renderContext.setTextHorizontalAlignment ((TextHorizontalAlignmentEnum) _textHorizontalAlignment.getValue());
							setTextAttributesToContext(renderContext, AxisElementEnum.LABEL, 0,
											_unitFontFamily, _unitFontStyle, _unitFontWeight,
											_unitTextUnderlined, _unitTextStrikeThrough, _textMode, angle);

							// Billboard font-size mode sets a font size. The other modes set a
							// scale, and non-billboard text also needs explicit baseline and up
							// vectors.
							if (_textMode.getValue() == TextModeEnum.BILLBOARD)
							{
								if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
								{
									renderContext.setFontSize((double) _unitSize.getValue().doubleValue());
								}
								else
								{
									renderContext.setTextScale((double) _unitSize.getValue().doubleValue());
								}
							}
							else
							{
								renderContext.setTextScale((double) _unitSize.getValue().doubleValue());
								renderContext.setTextBaselineVector(textOrientation);
								renderContext.setTextUpVector(textUp);
							}
							
							
							textExtents=renderContext.getTextExtents(_unitData[0].getString(), _unitFormattedText, locationOfText, null);
							
							if (_unitExtents)
							{
								// The four corners are stored before any default shift is applied.
								for (int i = 0; i < 4; i++)
								{
									_unitData[0].setXBackgroundVertex(i, textExtents.getValue(i).getValue(0));
									_unitData[0].setYBackgroundVertex(i, textExtents.getValue(i).getValue(1));
									_unitData[0].setZBackgroundVertex(i, textExtents.getValue(i).getValue(2));
								}
							}
						}
						finally
						{
							renderContext.restoreFontAttributes();
						}
						
						// In billboard mode the extents are rebuilt from the anchor and alignment,
						// and that rebuild uses the alignment stored in _unitData.
						if (_textMode.getValue() == TextModeEnum.BILLBOARD)
						{
							// relies on _unitData[0].getTextVerticalAlignment() to be set correctly.
							buildAxisTextExtents(locationOfText,
									             _unitData[0].getTextHorizontalAlignment(),
									             _unitData[0].getTextVerticalAlignment(),
												angle, _planeLevel, textExtents);
						}

						// Get text bounding box
						double unitMinHeight, unitMaxHeight;
						double unitMinLength, unitMaxLength;
						
						// intialize min and max to my first vertex
						unitMinHeight = unitMaxHeight = textExtents.getValue(0).getValue(yIndex);
						// Bounding box of the four text corners in the wall's own x and y
						// components.
						unitMinLength = unitMaxLength = textExtents.getValue(0).getValue(xIndex);

						for (int j=1; j<4; j++)
						{
							// evaluate min and max for heights
							unitMinHeight = Math.min(unitMinHeight, textExtents.getValue(j).getValue(yIndex));
							unitMaxHeight = Math.max(unitMaxHeight, textExtents.getValue(j).getValue(yIndex));

							// evaluate min and max for lengths
							unitMinLength = Math.min(unitMinLength, textExtents.getValue(j).getValue(xIndex));
							unitMaxLength = Math.max(unitMaxLength, textExtents.getValue(j).getValue(xIndex));

						}

						// calculate offsets from unit text x, y position including any adjustable angle
						double xLeft, xRight;
						double yBottom, yTop;
						// Offsets of the text box relative to its anchor, e.g. extents from 4 to
						// 10 with unitX 6 give xLeft -2 and xRight 4.
						xLeft = unitMinLength - unitX;
						yBottom = unitMinHeight - unitY;

						xRight = unitMaxLength - unitX;
						yTop = unitMaxHeight - unitY;

						// get labelClearance
						double labelClearance = 0.0D;
						labelClearance = _labelClearance.getValue().doubleValue() ;
						// Only a locally set clearance is converted. The defaults are already in
						// workbox units.
						if (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
						{
							labelClearance = convertToWorkboxUnits(labelClearance, (DimensionUnitsEnum) _labelClearanceUnits.getValue());
						}

						// get unitClearance
						double unitClearance = 0.0D;
						unitClearance = _unitClearance.getValue().doubleValue() ;
						if (_unitClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
						{
							unitClearance = convertToWorkboxUnits(unitClearance, (DimensionUnitsEnum) _unitClearanceUnits.getValue());
						}


						// test if need to translate unit text so it does not overlap axis label text (try nicer layout)
						if (_unitXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						{
							if (_direction.getValue() ==  AxisDirectionEnum.X)
							{
								// The X-direction default stays centered on the axle, so xShift is
								// 0 here.
								localDouble = _xStart + _axleLength/2.0D;
								xShift = localDouble - unitX;
								unitX  = localDouble;
							}
							else
							{ // y direction
								if (_unitJustification.getValue() == AxisJustificationEnum.RIGHT)
								{
									// The unit is placed to the right of the ticks and labels:
									// tick length, twice the larger clearance and one label size.
									// Subtracting xLeft makes the text's left edge, not its
									// anchor, land there. E.g. tick 1, clearances 0.5, label 2,
									// xLeft -3 gives _xStart + 7.
									localDouble = _xStart + _majorTickMarkActualLength +
											2.0D * Math.max(labelClearance, unitClearance) +
											labelSize - (xLeft);
									xShift = localDouble - unitX;
									unitX = localDouble;
								}
								else
								{
									localDouble = _xStart - _majorTickMarkActualLength -
											2.0D * Math.max(labelClearance, unitClearance) -
											labelSize - (xRight);

									xShift = localDouble - unitX;
									unitX = localDouble;
								}
							}

							_unitXPosition.setValue(new Double(unitX),
										AttributeSourceModeEnum.UNSET);
						}

						if (_unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						{
							if (_direction.getValue() ==  AxisDirectionEnum.X)
							{   // since labels appear on min or max side you need to make sure you don't overlap any axis label extents on same side.
								if (_unitJustification.getValue() == AxisJustificationEnum.RIGHT)
									{
										// With RIGHT justification the unit is stacked below what
										// is already on the min side: past _yMinOffset, then the
										// larger gap, then its own top. Both the offset and the
										// gap are then advanced so a later element stacks below
										// the unit.
										localDouble = _yMinOffset + Math.min(_yMinGap, (-1.0D * unitClearance)) - (yTop);
										yShift = (_yStart + localDouble) - unitY;
										unitY  = _yStart + localDouble;
										_yMinOffset = (yBottom) + localDouble;
										_yMinGap = (-1.0D * unitClearance);
									}
								else
									{
										// Same stacking on the max side, placing the unit's bottom
										// beyond _yMaxOffset and then advancing the max offset and
										// gap.
										localDouble = _yMaxOffset + Math.max(_yMinGap, unitClearance) - (yBottom);
										yShift = (_yStart + localDouble) - unitY;
										unitY  = _yStart + localDouble;
										_yMaxOffset = (yTop) + localDouble;
										_yMaxGap = unitClearance;
									}
							}
							else
							{ // y direction axis is vertical.
								if (_textMode.getValue() == TextModeEnum.BILLBOARD)
								{
									if (_yPlane < 0)
									{
										// In billboard mode with _yPlane below zero, the top
										// offset is added instead of the negated bottom offset.
										localDouble = _yEnd + labelSize + Math.max(labelClearance,unitClearance) + (yTop);
									}
									else
									{
										localDouble = _yEnd + labelSize + Math.max(labelClearance,unitClearance) + (-yBottom);
									}
								}
								else
								{
									localDouble = _yEnd + labelSize + Math.max(labelClearance,unitClearance) + (-yBottom);
								}

								yShift = localDouble - unitY;
								unitY = localDouble;
							}

							_unitYPosition.setValue(new Double(unitY),
										AttributeSourceModeEnum.UNSET);
						}
						
						// if _unitExtents, recalculate unit extents after applying xshift and yshift.
						if (_unitExtents)
						{
							float xShifterPositionX, xShifterPositionY, xShifterPositionZ;
							for (int i = 0; i < 4; i++)
							{
								xShifterPositionX = _unitData[0].getXBackgroundVertex(i);
								xShifterPositionY = _unitData[0].getYBackgroundVertex(i);
								xShifterPositionZ = _unitData[0].getZBackgroundVertex(i);

										// using xIndex, yIndex, and zIndex, adjust x and y components of the
										// text extent rectangle.
								PointFloat3 localPoint = new PointFloat3(
									xShifterPositionX, xShifterPositionY, xShifterPositionZ);
										if (xIndex == 0) {
											localPoint.setValue(
											xIndex, (float) (localPoint.getValue(xIndex) + ((float)xShift)));
										} else if (xIndex == 1) {
											localPoint.setValue(
											xIndex, (float) (localPoint.getValue(xIndex) + ((float)xShift)));
										} else if (xIndex == 2) {
											localPoint.setValue(
											xIndex, (float) (localPoint.getValue(xIndex) + ((float)xShift)));
										}

										if (yIndex == 0) {
											localPoint.setValue(
											yIndex, (float) (localPoint.getValue(yIndex) + ((float)yShift)));
										} else if (yIndex == 1) {
											localPoint.setValue(
											yIndex, (float) (localPoint.getValue(yIndex) + ((float)yShift)));
										} else if (yIndex == 2) {
											localPoint.setValue(
											yIndex, (float) (localPoint.getValue(yIndex) + ((float)yShift)));
										}
										_unitData[0].setXBackgroundVertex(i, localPoint.getValue(0));
										_unitData[0].setYBackgroundVertex(i, localPoint.getValue(1));
										_unitData[0].setZBackgroundVertex(i, localPoint.getValue(2));
									}
						}
					} // if extents or a default position are needed
					
					// now get the correct color mapping for the position
					if (_unitColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && colorMap != null)
					{
						IDataMap    dataMap = null;
						ArrayResult localArrayResult = null;
						dataMap = colorMap;
					
						if (_coordinate == AxisCoordinateEnum.CURRENCY)
						{
							BigDecimal minorLocation = null;

							if (_type == AxisTypeEnum.LOG10)
							{
								
								BigDecimal   logBigDecimal;
								   
								
								if (_direction.getValue() ==  AxisDirectionEnum.X)
								{
									// Currency value at the unit anchor is interpolated along the
									// axle in BigDecimal, with the division at scale 28 rounded
									// HALF_UP. For LOG10 the interpolation runs in log space and
									// is raised to a power of ten after, e.g. log endpoints 0 and
									// 2, axle 10, anchor 5 from the start gives 1, so 10.
									// _axleLength must be nonzero or the divide throws.
									logBigDecimal = _currencyLog10Start.add(Common.rescale(((_currencyLog10End.subtract(_currencyLog10Start)).multiply(
											new BigDecimal(unitX-_xStart))).divide(
												new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));
								}
								else
								{
									logBigDecimal = _currencyLog10Start.add(Common.rescale(((_currencyLog10End.subtract(_currencyLog10Start)).multiply(
											new BigDecimal(unitY-_yStart))).divide(
												new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));
								}

								// The log result passes through double here, so the mapped
								// currency value carries double precision only.
								minorLocation = new BigDecimal(Math.pow(10.0D, logBigDecimal.doubleValue()));

								
							}
							else
							{
																
								if (_direction.getValue() ==  AxisDirectionEnum.X)
								{
									minorLocation = _currencyStart.add(Common.rescale(((_currencyEnd.subtract(_currencyStart)).multiply(
												new BigDecimal(unitX-_xStart))).divide(
													new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));

								}
								else
								{
									minorLocation = _currencyStart.add(Common.rescale(((_currencyEnd.subtract(_currencyStart)).multiply(
												new BigDecimal(unitY-_yStart))).divide(
													new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));
								}
							}
							
							
							// The map's input type decides whether a double or a BigDecimal value
							// is passed.
							if (_colorMapInputDataType == Double.TYPE)
							{
								doubleArray.setValue(0, AxisValueToColorMapInputDoubleValue(minorLocation));
								localArrayResult = dataMap.mapValues(doubleArray, null);
							}
							else //  must be ...(BigDecimal.class)
							{
								currencyArray.setValue(0, AxisValueToColorMapInputCurrencyValue(minorLocation));
								localArrayResult = dataMap.mapValues(currencyArray , null);
							}
								
						}
						else
						{
							if (_type == AxisTypeEnum.LOG10)
							{
								if (_direction.getValue() ==  AxisDirectionEnum.X)
								{
									localDouble = _log10Start + (_log10End - _log10Start) * (unitX-_xStart) / _axleLength;
								}
								else
								{
									localDouble = _log10Start + (_log10End - _log10Start) * (unitY-_yStart) / _axleLength;
								}

								localDouble = Math.pow(10.0D, localDouble);
							}
							else
							{
								if (_direction.getValue() ==  AxisDirectionEnum.X)
								{
									localDouble = _start + (_end - _start) * (unitX-_xStart) / _axleLength;
								}
								else
								{
									localDouble = _start + (_end - _start) * (unitY-_yStart) / _axleLength;
								}

							}

														
							// set color
							if (_colorMapInputDataType == Double.TYPE)
							{
								doubleArray.setValue(0, AxisValueToColorMapInputDoubleValue(localDouble));
								localArrayResult = dataMap.mapValues(doubleArray, null);
							}
							else
							{
								currencyArray.setValue(0, AxisValueToColorMapInputCurrencyValue(localDouble));
								localArrayResult = dataMap.mapValues(currencyArray , null);
							}
														
						}
		
						// get the color value from localArrayResult using a cast
						colorArray = (ArrayColor) localArrayResult.getArray();
						// When no null mask is returned, the color is treated as not null.
						NullMask localNullMask = localArrayResult.getNullMask();
						_unitData[0].setColor(colorArray.getValue(0));
						if (localNullMask != null)
						{
							_unitData[0].setNull(localNullMask.getNull(0));
						}
						else
						{
							_unitData[0].setNull(false);
						}
					}
					else // a default unit text color which is independent of the colorScale attribute
					{
						// Fixed color, used when not in COLOR_SCALE or when no color map was
						// obtained.
						_unitData[0].setColor(_unitTextColor.getValue());
						_unitData[0].setNull(false);
						
					}


					// calculate direction axis to wall
					_unitData[0].setX(unitX * _a1 + unitY * _b1 + _c1);
					_unitData[0].setY(unitX * _a2 + unitY * _b2 + _c2);
						
					_unitDataCount = 1;

				} // if unit text properly defined
				
			} // if unit text properly defined

			// Set whenever the unit element is included, even when no unit entry was produced.
			_unitSpecified = true;
		
		} // end test on include unit text value

	} // end of translateAxisUnitAttributes

} // end of NumericAxisBase class definition
