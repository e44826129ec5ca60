package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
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
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;

/**
 * The base class for all discrete axes.
 * 
 * @see			AxisBase
 */
public abstract class DiscreteAxisBase extends AxisBase
{


	protected double _yMinOffset;
	protected double _yMaxOffset;
	protected double _yMinGap;
	protected double _yMaxGap;
	protected boolean _hierarchicalScale;

	private ArrayList<ArrayInt> axisIntsSecondary;
	private ArrayList<ArrayString> labelStrings;
	private ArrayList<ArrayString> axisStringsTertiary;
	protected ArrayList<Double> _labelActualSize;
	protected int _startLabelLevel;
	protected int _endLabelLevel;

	// the default unit text
	private AttributeString defaultUnitText;


/**
 * Builds the single unit text record in _unitData[0] and fills in defaults for unit attributes
 * that are not set locally. _unitDataCount ends at 1 only when the unit element is included and
 * the text is non-null and non-empty; otherwise it stays 0.
 */
protected final void translateAxisUnitAttributes(Context context)
	{
		int startIndex;
		double labels_clearance;
		double xval;
		double yval;
		double size;
		double scaledSize;
		Dimensions dims;
		ArrayDouble posvals;
		ArrayColor colorvals;
		double[] baseline;
		double[] up;
		double angle;
		PointFloat3 bl;
		PointFloat3 up1;
		PointFloat3 pos1;
		ArrayPointFloat3 extents;
		double min_y;
		double max_y;
		double min_x;
		double max_x;
		double offset;
		double newXval;
		double newYval;
		double xOffset;
		double yOffset;
		double wxval;
		double wyval;
		int i;
		ArrayResult cmapRslt;
		NullMask nullMask;
		ArrayColor txt_color;
		int xaxis;
		int yaxis;
		int zaxis;
		double leftCnrX;
		double leftCnrY;
		double rightCnrX;
		double rightCnrY;
		double clearance;
		IDataMap cmap;
		AttributeEnum text_vertical_alignment;
		AttributeEnum text_horizontal_alignment;
		FontStyleEnum fstyle;
		FontWeightEnum fweight;
		boolean underlined;
		boolean strikethrough;
		String ffamily;

		cmap = null;

		// If no level in the range is included, the start level is still used.
		startIndex = _startLabelLevel;

		if (_hierarchicalScale)
		{
			// label size is taken from the first included level
			for (i=_startLabelLevel;i<=_endLabelLevel;i++)
			{
				AxisLabelsLevel labelsLevel = null;

				labelsLevel = getLabelsLevel(i);
				if (labelsLevel != null)
				{
					if (labelsLevel.getElement() == AxisElementStatusEnum.INCLUDE)
					{
						startIndex = i;
						break;
					}
				}
			}
		}

		// _labelActualSize must hold an entry for startIndex.
		size = _labelActualSize.get(startIndex).doubleValue();
		
		// The point size is converted to workbox units only for billboard text in font-size mode.
		if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
			scaledSize = size * _pointToWorkbox;
		else
			scaledSize = size;

		xaxis = XWALL[_wall] - 1;
		yaxis = YWALL[_wall] - 1;
		zaxis = ZWALL[_wall] - 1;

		dims = new Dimensions(1);
		posvals = new ArrayDouble(dims);
		colorvals = new ArrayColor(dims);

		text_vertical_alignment = new AttributeEnum("textVerticalAlignment");
		text_horizontal_alignment = new AttributeEnum("textHorizontalAlignment");
		xOffset = 0.0;
		yOffset = 0.0;

		// get the color map
		if (_unitColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE)
		{
			cmap = _getColorMap();
		}

		// Defaults are stored with source mode UNSET, so they are not treated as explicit
		// settings.
		if (_unitSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			_unitSize.setValue(new Double(size), AttributeSourceModeEnum.UNSET);
		}
		if (_unitClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			// The default clearance is a quarter of the unit size. Example: size 12 gives 3,
			// multiplied by _pointToWorkbox in billboard font-size mode.
			if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
				_unitClearance.setValue(new Double(0.25 * _unitSize.getValue().doubleValue() * _pointToWorkbox), AttributeSourceModeEnum.UNSET);
			else
				_unitClearance.setValue(new Double(0.25 * _unitSize.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
		}
		if (_unitTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			// Justification follows horizontal alignment: LEFT to START, RIGHT to END, anything
			// else to MIDDLE.
			if (_unitTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
				_unitTextJustification.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
			else if (_unitTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
				_unitTextJustification.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
			else
				_unitTextJustification.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
		}

		// Unit-specific font attributes override the axis-wide ones only when set locally.
		if (_unitFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			ffamily = _unitFontFamily.getValue();
		else
			ffamily = _fontFamily.getValue();

		if (_unitFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			fstyle = (FontStyleEnum) _unitFontStyle.getValue();
		else
			fstyle = (FontStyleEnum) _fontStyle.getValue();

		if (_unitFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			fweight = (FontWeightEnum) _unitFontWeight.getValue();
		else
			fweight = (FontWeightEnum) _fontWeight.getValue();

		if (_unitTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			underlined = _unitTextUnderlined.getValue().booleanValue();
		else
			underlined = _textUnderlined.getValue().booleanValue();

		if (_unitTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			strikethrough = _unitTextStrikeThrough.getValue().booleanValue();
		else
			strikethrough = _textStrikeThrough.getValue().booleanValue();

		// Reset first, so that an excluded unit or empty text leaves no stale record counted.
		_unitDataCount = 0;

		if (_unitElement.getValue() == AxisElementStatusEnum.INCLUDE)
		{
			// Explicit _unitText takes precedence over defaultUnitText.
			if (_unitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET || defaultUnitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			{
				_unitData = new LabelUnitTextData[1];

				_unitData[0] = new LabelUnitTextData();
				if (_unitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
					_unitData[0].setText(_unitText.getValue());
				else
					_unitData[0].setText(defaultUnitText.getValue());
				_unitData[0].setDisplayText(_unitData[0].getText());
				if ( _unitData[0].getText() != null)
				{
					if (_unitData[0].getText().length() > 0)
					{
						_unitFormattedText = hasFormattingTags(_unitData[0].getText());

						text_vertical_alignment.setValue(_unitTextVerticalAlignment.getValue());
						text_horizontal_alignment.setValue(_unitTextHorizontalAlignment.getValue());

						_unitData[0].setAngle(_unitTextAngle.getValue().doubleValue());

						_unitData[0].setSize(_unitSize.getValue().doubleValue());

						_unitData[0].setHorizontalAlignment((TextHorizontalAlignmentEnum) text_horizontal_alignment.getValue());
						_unitData[0].setVerticalAlignment((TextVerticalAlignmentEnum) text_vertical_alignment.getValue());

						_unitData[0].setJustification((TextJustificationEnum) _unitTextJustification.getValue());

						_unitData[0].setFontFamily(ffamily);
						_unitData[0].setFontStyle(fstyle);
						_unitData[0].setFontWeight(fweight);

						_unitData[0].setUnderlined(underlined);
						_unitData[0].setStrikeThrough(strikethrough);

						_unitData[0].setElement(AxisElementEnum.UNIT);
						_unitData[0].setVisible(true);
						_unitData[0].setFormatted(_unitFormattedText);

						// set the unit position unless it has been set explicitely
						if (_unitXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						{
							if (_direction.getValue() == AxisDirectionEnum.X)
								xval = _xStart + _axleLength/2.0;
							else
								xval = _xStart;
						}
						else
							xval = _unitXPosition.getValue().doubleValue();

						if (_unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
						{
							if (_direction.getValue() == AxisDirectionEnum.X)
								yval = _yStart;
							else
								yval = _yEnd;
						}
						else
							yval = _unitYPosition.getValue().doubleValue();

						// get the unit geometry if needed
						if (_unitExtents || (_unitXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||  _unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
						{
							labels_clearance = _labelClearance.getValue().doubleValue();
							// Only an explicitly set clearance is converted; the default is
							// already in workbox units.
							if (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
								labels_clearance = convertToWorkboxUnits(labels_clearance, (DimensionUnitsEnum) _labelClearanceUnits.getValue());

							if (_hierarchicalScale)
							{
								AxisLabelsLevel labelsLevel = null;

								labelsLevel = getLabelsLevel(startIndex);
								if (labelsLevel != null)
								{
									labels_clearance = labelsLevel.getClearance();
								}

								if (labelsLevel._getLabelClearance().getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
									labels_clearance = convertToWorkboxUnits(labels_clearance, (DimensionUnitsEnum) labelsLevel._getLabelClearanceUnits().getValue());
							}

							// set up for finding out where justification point is, if
							// unit position is not explicitely defined, and determining extents
							baseline = new double[3];
							up = new double[3];

							// The output angle is added so the orientation matches how the axis is
							// drawn.
							angle = _unitTextAngle.getValue().doubleValue() + _outputAngle;
							this.evaluateTextOrientationAlignment(angle, up, baseline, text_horizontal_alignment, text_vertical_alignment);

							bl =new PointFloat3((float) baseline[0], (float) baseline[1], (float) baseline[2]);
							up1 =new PointFloat3((float) up[0], (float) up[1], (float) up[2]);

							// Coordinates are placed on the wall's own axes, with the plane level
							// on the third.
							pos1 = new PointFloat3(0.0f, 0.0f, 0.0f);
							pos1.setValue(xaxis, (float) xval);
							pos1.setValue(yaxis, (float) yval);
							pos1.setValue(zaxis, (float) _planeLevel);

							// Font state is restored in finally so the extent query cannot leave
							// altered attributes in the context, even if it throws.
							context.saveFontAttributes();

							try
							{
							  // get the extents
							  context.setTextVerticalAlignment((TextVerticalAlignmentEnum) text_vertical_alignment.getValue());
							  context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) text_horizontal_alignment.getValue());
							  setTextAttributesToContext(context, AxisElementEnum.UNIT, 0, _unitFontFamily, _unitFontStyle, _unitFontWeight, _unitTextUnderlined, _unitTextStrikeThrough, _textMode, angle);
							  // Baseline and up vectors are set only for non-billboard text.
							  if (_textMode.getValue() == TextModeEnum.BILLBOARD)
							  {
								  if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
									  context.setFontSize(_unitSize.getValue().doubleValue());
								  else
									  context.setTextScale(_unitSize.getValue().doubleValue());
							  }
							  else
							  {
								  context.setTextScale(_unitSize.getValue().doubleValue());
							  context.setTextBaselineVector(bl);
							  context.setTextUpVector(up1);
							  }
	
							  // Returns four corner points, which the loops below rely on.
							  extents = context.getTextExtents(_unitData[0].getText(), _unitFormattedText, pos1, null);
	
							  if (_unitExtents)
							  {
								  for (i=0;i<4;i++)
								  {
									  _unitData[0].setExtentX(i, extents.getValue(i).getValue(0));
									  _unitData[0].setExtentY(i, extents.getValue(i).getValue(1));
									  _unitData[0].setExtentZ(i, extents.getValue(i).getValue(2));
								  }
							  }
							}
							finally
							{
							  context.restoreFontAttributes();
							}

							// Billboard extents are rebuilt from the anchor, alignment and angle.
							if (_textMode.getValue() == TextModeEnum.BILLBOARD)
								this.buildAxisTextExtents(pos1, _unitData[0].getHorizontalAlignment(), _unitData[0].getVerticalAlignment(), angle, _planeLevel, extents);
	
							// bounds of the text extents
							min_y = extents.getValue(0).getValue(yaxis);
							max_y = min_y;
							min_x = extents.getValue(0).getValue(xaxis);
							max_x = min_x;
							for (i=1;i<4;i++)
							{
								min_y = Math.min(min_y, extents.getValue(i).getValue(yaxis));
								max_y = Math.max(max_y, extents.getValue(i).getValue(yaxis));
								min_x = Math.min(min_x, extents.getValue(i).getValue(xaxis));
								max_x = Math.max(max_x, extents.getValue(i).getValue(xaxis));
							}

							// corners of text box relative to the text position
							leftCnrX = min_x - xval;
							leftCnrY = min_y - yval;

							rightCnrX = max_x - xval;
							rightCnrY = max_y - yval;

							clearance = _unitClearance.getValue().doubleValue();
							if (_unitClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
								clearance = convertToWorkboxUnits(clearance, (DimensionUnitsEnum) _unitClearanceUnits.getValue());

							if (_unitXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
							{
								if (_direction.getValue() == AxisDirectionEnum.X)
								{
									newXval = _xStart + _axleLength/2.0;
									xOffset = newXval - xval;
									xval = newXval;
								}
								else
								{
									if (_unitJustification.getValue() == AxisJustificationEnum.RIGHT)
									{
										// Places the unit past the tick marks, twice the larger
										// clearance, and the label size, so the left edge of the
										// text clears the labels. Example: _xStart 0, tick length
										// 0.1, clearances 0.05/0.02, scaledSize 0.3, leftCnrX -0.2
										// gives 0.7, with the left edge at 0.5.
										newXval = _xStart + _majorTickMarkActualLength + 2.0*Math.max(labels_clearance, clearance) + scaledSize - leftCnrX;
										xOffset = newXval - xval;
										xval = newXval;
									}
									else
									{
										newXval = _xStart -_majorTickMarkActualLength - 2.0*Math.max(labels_clearance, clearance) - scaledSize - rightCnrX;
										xOffset = newXval - xval;
										xval = newXval;
									}
								}

								_unitXPosition.setValue(new Double(xval), AttributeSourceModeEnum.UNSET);
							}

							if (_unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
							{
								if (_direction.getValue() == AxisDirectionEnum.X)
								{
									if (_unitJustification.getValue() == AxisJustificationEnum.RIGHT)
									{
										// Stacks the unit below whatever is already below an X
										// axis. _yMinOffset is the lowest extent used so far, and
										// the larger of the previous gap and this clearance is
										// applied. Example: _yMinOffset -0.4, _yMinGap -0.05,
										// clearance 0.1, rightCnrY 0.03 gives offset -0.53, so the
										// top of the box sits at -0.5. The new bottom is then
										// recorded for the next element.
										offset = _yMinOffset + Math.min(_yMinGap, -clearance) - rightCnrY;
										newYval = _yStart + offset;
										yOffset = newYval - yval;
										yval = newYval;
										_yMinOffset = leftCnrY + offset;
										_yMinGap = -clearance;
									}
									else
									{
										// Mirror of the case above: the unit is stacked above
										// _yMaxOffset, and the top of this box becomes the new
										// _yMaxOffset.
										offset = _yMaxOffset + Math.max(_yMinGap, clearance) - leftCnrY;
										newYval = _yStart + offset;
										yOffset = newYval - yval;
										yval = newYval;
										_yMaxOffset = rightCnrY + offset;
										_yMaxGap = clearance;
									}
								}
								else
								{
									// Billboard text on the negative side of the plane is offset
									// by its top edge instead of its bottom.
									if (_textMode.getValue() == TextModeEnum.BILLBOARD)
									{
										if (_yPlane < 0)
											offset = rightCnrY;
										else
											offset = -leftCnrY;
									}
									else
										offset = -leftCnrY;
									// Places the unit beyond the axis end, past the label size and
									// the larger clearance.
									newYval = _yEnd + scaledSize + Math.max(labels_clearance, clearance) + offset;
									yOffset = newYval - yval;
									yval = newYval;
								}
								_unitYPosition.setValue(new Double(yval), AttributeSourceModeEnum.UNSET);
							}

							// The extents were measured at the first position, so they are shifted
							// by the same offsets along the wall's x and y axes to match the final
							// position.
							if (_unitExtents)
							{
								for (i=0;i<4;i++)
								{
									float x = _unitData[0].getExtentX(i);
									float y = _unitData[0].getExtentY(i);
									float z = _unitData[0].getExtentZ(i);
									PointFloat3 pos = new PointFloat3(x, y, z);

									if (xaxis == 0)
										pos.setValue(xaxis, x + (float) xOffset);
									else if (xaxis == 1)
										pos.setValue(xaxis, y + (float) xOffset);
									else if (xaxis == 2)
										pos.setValue(xaxis, z + (float) xOffset);
									if (yaxis == 0)
										pos.setValue(yaxis, x + (float) yOffset);
									else if (yaxis == 1)
										pos.setValue(yaxis, y + (float) yOffset);
									else if (yaxis == 2)
										pos.setValue(yaxis, z + (float) yOffset);
	
									_unitData[0].setExtentX(i, pos.getValue(0));
									_unitData[0].setExtentY(i, pos.getValue(1));
									_unitData[0].setExtentZ(i, pos.getValue(2));
								}
							}
						}

						if (_unitColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && cmap != null)
						{
							// determine the color at this position for the color map
							double axisValue;

							ArrayColor cvals;

							if (_direction.getValue() == AxisDirectionEnum.X)
							{
								// Linear map from position to axis value. Example: axle 0..100,
								// length 2, _xStart 0, xval 1 gives 50.
								axisValue = _axleStart + (_axleEnd - _axleStart)*(xval - _xStart)/_axleLength;
							}
							else
							{
								axisValue = _axleStart + (_axleEnd - _axleStart)*(yval - _yStart)/_axleLength;
							}

							posvals.setValue(0, this.AxisValueToColorMapInputDoubleValue(axisValue));
							cmapRslt = cmap.mapValues(posvals, null);
							cvals = (ArrayColor) cmapRslt.getArray();
							nullMask = cmapRslt.getNullMask();
							_unitData[0].setColor(cvals.getValue(0));
							// A missing null mask means the color is not null.
							if (nullMask != null)
								_unitData[0].setColorNull(nullMask.getNull(0));
							else
								_unitData[0].setColorNull(false);
						}
						else
						{
							txt_color = _unitTextColor.getValue();
							_unitData[0].setColor(txt_color);
							_unitData[0].setColorNull(false);
						}

						// Affine transform from axis-plane coordinates to world coordinates.
						wxval = xval*_a1 + yval*_b1 + _c1;
						wyval = xval*_a2 + yval*_b2 + _c2;
						_unitData[0].setWorldX(wxval);
						_unitData[0].setWorldY(wyval);

						_unitDataCount = 1;
					}
				}
			}

			// Marked whenever the unit element is included, even if no text was produced.
			_unitSpecified = true;
		}
	}


}
