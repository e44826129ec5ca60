package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import java.util.ArrayList;

/**
 * Base class of axes with discrete (labelled) values.
 */
public abstract class DiscreteAxisBase extends AxisBase {
	protected double _xMinOffset;
	protected double _yMinOffset;
	protected double _xMaxOffset;
	protected double _yMaxOffset;
	protected double _xMinGap;
	protected double _yMinGap;
	protected double _xMaxGap;
	protected double _yMaxGap;
	protected boolean _hierarchicalScale;
	private ArrayList<ArrayFloat> labelValues;
	private ArrayList<ArrayFloat> axisFloatsSecondary;
	private ArrayList<ArrayInt> axisIntsPrimary;
	private ArrayList<ArrayInt> axisIntsSecondary;
	private ArrayList<ArrayString> labelStrings;
	private ArrayList<ArrayString> secondaryLabelStrings;
	protected ArrayList<double[]> _labelBoundingBoxStartPositions;
	protected ArrayList<double[]> _labelBoundingBoxEndPositions;
	protected ArrayList<Double> _labelActualSize;
	protected ArrayList<Integer> _labelCount;
	protected ArrayList<boolean[]> _filterOutLabels;
	protected int _startLabelLevel;
	protected int _endLabelLevel;
	protected int _currentLabelLevel;
	protected AttributeEnum _hierarchicalLayout;

	/**
	 * Major tick data that also keeps the label level and the index of the label within it.
	 */
	private static class DiscreteMajorTickMarkData extends MajorTickMarkData {
		private int level;
		private int endIndex;

		DiscreteMajorTickMarkData(int level, int endIndex) {
			this.level = level;
			this.endIndex = endIndex;
		}

		int getLevel() {
			return level;
		}

		int getEndIndex() {
			return endIndex;
		}
	}

	/**
	 * translateMajorTickMarkAttributes computes the array of major tick marks.
	 */
	protected final void translateMajorTickMarkAttributes() {
		double fontSize;
		double markLength;
		double clearance;
		double labelClearance;
		Object object = null;
		AttributeDouble at;
		int totalMajorTickMarkCount = 0;
		int i, j;
		double bbs, bbe, bblen;
		boolean contains;
		int numLabels;
		int idx[] = new int[2];
		double gap;

		double fontHeight = _labelActualSize.get(_endLabelLevel).doubleValue();
		// The font size units are in points,so convert to workbox units.
		if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
			fontSize = fontHeight * _pointToWorkbox;
		} else {
			fontSize = fontHeight;
		}

		if (_majorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
			// The default length is 0.9 times the font size of the highest label level, in workbox
			// units, so no unit conversion applies.
			_majorTickMarkLength.setValue(new Double(0.9 * fontSize), AttributeSourceModeEnum.UNSET);
			_majorTickMarkActualLength = _majorTickMarkLength.getValue().doubleValue();
		} else {
			_majorTickMarkActualLength = convertToWorkboxUnits(_majorTickMarkLength.getValue().doubleValue(),
					(DimensionUnitsEnum) _majorTickMarkLengthUnits.getValue());
		}
		// The aspect-ratio adjustment applies to both the default and the user-set length.
		_majorTickMarkActualLength = adjustForAspectRatio(_majorTickMarkActualLength);

		// If unset, the major tick width defaults to the axle width and the major tick line width to the major tick width.
		if (_majorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
			_majorTickMarkWidth.setValue(new Double(_axleWidth.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
		}
		if (_majorTickLineWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
			_majorTickLineWidth.setValue(new Double(_majorTickMarkWidth.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
		}

		if (_majorTickMarkClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
			// Default clearance is a quarter of the actual tick length; for example, length 0.4
			// gives 0.1.
			_majorTickMarkClearance.setValue(new Double(0.25 * _majorTickMarkActualLength), AttributeSourceModeEnum.UNSET);
		}
		clearance = _majorTickMarkClearance.getValue().doubleValue();
		// A default clearance comes from the actual tick length, which is already in workbox units
		// and aspect-adjusted. Only a value the user sets is converted here.
		if (_majorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
			clearance = adjustForAspectRatio(convertToWorkboxUnits(clearance, (DimensionUnitsEnum) _majorTickMarkClearanceUnits.getValue()));
		}

		IDataMap _colors = null;
		_colors = this._getColorMap();

		// Ticks are built only when some tick element or a color-scaled axle with a color map
		// needs them. Otherwise the data and _majorTickMarkSpecified are left as they were.
		if ((_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
				|| (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
				|| (_majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE)
				|| (_minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE)
				|| (_axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && _colors != null)) {
			_majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED);

			// Size the major tick array.
			if (_hierarchicalScale) {
				int n = 0;

				if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.CLASSIC) {
					// CLASSIC places ticks at the values one level above _endLabelLevel, so
					// labelValues must hold that extra level. Coarse filtering can leave unused
					// slots at the end.
					n = this.labelValues.get(_endLabelLevel + 1).getNumValues();
				} else if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.FENCE) {
					// The field _currentLabelLevel is used as the loop counter here and again
					// below, so its value changes as a side effect of this method.
					for (_currentLabelLevel = _endLabelLevel; _currentLabelLevel >= _startLabelLevel; _currentLabelLevel--) {
						// FENCE allows up to two boundary ticks per label, plus one per secondary
						// value. For example, levels with 3 and 4 labels and 10 secondary values
						// give 2*3 + 2*4 + 10 = 24 slots. Skipped shared boundaries leave trailing
						// null slots, so _majorTickMarkDataCount, not the array length, holds the
						// used count.
						n = n + (2 * (_labelCount.get(_currentLabelLevel)).intValue());
					}
					n = n + this.axisFloatsSecondary.get(0).getNumValues();
				} else {
					for (_currentLabelLevel = _endLabelLevel; _currentLabelLevel >= _startLabelLevel; _currentLabelLevel--) {
						// TABULAR allows two boundary ticks plus one area mark per label, plus the
						// secondary values. For example, 3*3 + 3*4 + 10 = 31 for the levels above.
						n = n + (3 * (_labelCount.get(_currentLabelLevel)).intValue());
					}
					n = n + this.axisFloatsSecondary.get(0).getNumValues();
				}
				_majorTickMarkData = new MajorTickMarkData[n];
			} else {
				int n = 0;
				for (i = _startLabelLevel; i <= _endLabelLevel; i++) {
					n = n + (_labelCount.get(i)).intValue();
				}
				_majorTickMarkData = new MajorTickMarkData[n];
			}

			totalMajorTickMarkCount = 0;
			// Justification picks the side: RIGHT negates the length, LEFT keeps it. Otherwise the
			// tick is shifted back by half its length so it straddles the axle; a length of 4
			// spans -2 to 2.
			if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT) {
				markLength = -_majorTickMarkActualLength;
				gap = 0.0;
			} else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT) {
				markLength = _majorTickMarkActualLength;
				gap = 0.0;
			} else {
				markLength = _majorTickMarkActualLength;
				gap = -_majorTickMarkActualLength / 2;
			}

			// Check if the axis is hierarchical or not.
			if (_hierarchicalScale) {
				// Check the type of the hierarchical axis.
				if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.CLASSIC) {
					for (i = 0; i < this.labelValues.get(_endLabelLevel + 1).getNumValues(); i++) {
						// With coarse resolution, find the highest level holding this value and skip the tick
						// if its label is filtered out.
						boolean filtered = false;
						if (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) {
							boolean found = false;
							// The search runs from the highest level down and the first match
							// wins, so a value present at several levels takes its filter flag
							// from the highest one. A value found at no level is always kept.
							for (int searchLevel = _endLabelLevel; searchLevel >= _startLabelLevel
									&& found == false; searchLevel--) {
								for (j = 0; j < (_labelCount.get(searchLevel)).intValue(); j++) {
									if (ComparePrecision.reallyIdenticalFloat(this.labelValues.get(searchLevel).getValue(j),
											this.labelValues.get(_endLabelLevel + 1).getValue(i), (float) 1.0)) {
										found = true;
										filtered = _filterOutLabels.get(searchLevel)[j];
										break;
									}
								}
							}
						}
						if (!filtered) {
							this._majorTickMarkData[totalMajorTickMarkCount] = new MajorTickMarkData();
							this._majorTickMarkData[totalMajorTickMarkCount].setValue2(this.labelValues.get(_endLabelLevel + 1).getValue(i));
							this._majorTickMarkData[totalMajorTickMarkCount].setLength(markLength);
							this._majorTickMarkData[totalMajorTickMarkCount].setYOffset(gap);
							this._majorTickMarkData[totalMajorTickMarkCount].setDirection(AxisDirectionEnum.Y);
							this._majorTickMarkData[totalMajorTickMarkCount].setShared(true);
							this._majorTickMarkData[totalMajorTickMarkCount].setInclude(true);
							totalMajorTickMarkCount++;
						}
					}
					// Set the flags which specify whether or not to hide the first/last major tick value.
					for (i = 0; i < totalMajorTickMarkCount; i++) {
						// Suppression goes by position in the kept list, so after coarse filtering
						// it hides the first or last tick actually generated. With a single tick,
						// SUPPRESS_ENDS hides it.
						if ((_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST && i == 0)
								|| (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS && (i == totalMajorTickMarkCount - 1 || i == 0))
								|| (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST && i == totalMajorTickMarkCount - 1)) {
							this._majorTickMarkData[i].setInclude(false);
						} else {
							this._majorTickMarkData[i].setInclude(true);
						}
					}
				} else {
					int numSecondaryLabels = this.axisFloatsSecondary.get(0).getNumValues();
					// The minor tick length defaults to half the actual major length and is
					// computed only when minor ticks are included.
					if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE) {
						if (_minorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							_minorTickMarkLength.setValue(new Double(0.5 * _majorTickMarkActualLength), AttributeSourceModeEnum.UNSET);
							_minorTickMarkActualLength = _minorTickMarkLength.getValue().doubleValue();
						} else {
							_minorTickMarkActualLength = convertToWorkboxUnits(_minorTickMarkLength.getValue().doubleValue(),
									(DimensionUnitsEnum) _minorTickMarkLengthUnits.getValue());
						}
						_minorTickMarkActualLength = adjustForAspectRatio(_minorTickMarkActualLength);
					}

					adjustAxisLabelDisplacements();

					bbs = 0.0;
					bbe = 0.0;

					// Iterate over each label level, from the highest down.
					for (_currentLabelLevel = _endLabelLevel; _currentLabelLevel >= _startLabelLevel; _currentLabelLevel--) {
						AxisLabelsLevel labelsLevel = getLabelsLevel(_currentLabelLevel);
						// A missing level ends the method early; the tick count and
						// _majorTickMarkSpecified keep their previous values.
						if (labelsLevel == null) {
							return;
						}
						AxisElementStatusEnum element = labelsLevel.getElement();

						// Skip levels without labels or excluded levels.
						if (this.labelStrings.get(_currentLabelLevel).getNumValues() == 0 || element == AxisElementStatusEnum.EXCLUDE) {
							continue;
						}

						AxisJustificationEnum justification = (AxisJustificationEnum) labelsLevel._getLabelJustification().getValue();

						fontHeight = _labelActualSize.get(_currentLabelLevel).doubleValue();

						if (_textMode.getValue() == TextModeEnum.BILLBOARD
								&& _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
							// The font size units are in points,so convert to workbox units.
							fontSize = fontHeight * _pointToWorkbox;
						} else {
							fontSize = fontHeight;
						}

						// Get the label clearance distance.
						at = labelsLevel._getLabelClearance();

						if (at.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
							at.setValue(new Double(0.25 * fontSize), AttributeSourceModeEnum.UNSET);
						}
						labelClearance = at.getValue().doubleValue();
						if (at.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
							labelClearance = convertToWorkboxUnits(labelClearance, (DimensionUnitsEnum) labelsLevel._getLabelClearanceUnits().getValue());
						}
						adjustForAspectRatio(labelClearance);

						numLabels = (_labelCount.get(_currentLabelLevel)).intValue();

						// Iterate over each label of the level.
						for (j = 0; j < numLabels; j++) {
							idx[0] = this.axisIntsPrimary.get(_currentLabelLevel).getValue(j);
							idx[1] = this.axisIntsSecondary.get(_currentLabelLevel).getValue(j);

							// Generate a tick at the start and end index of the label, skipping a start index
							// that equals the previous label's end index, and, with coarse resolution, an end
							// index shared with the next label when both labels are filtered out.
							for (i = 0; i < 2; i++) {
								contains = false;
								// Adjacent labels share a boundary tick: a start index equal to
								// the previous label's end index is skipped. For example, labels
								// spanning [0,3] and [3,5] give ticks at indices 0, 3 and 5, not
								// 0, 3, 3 and 5.
								if (j == 0 || i != 0 || idx[i] != this.axisIntsSecondary.get(_currentLabelLevel).getValue(j - 1)) {
									contains = true;
								}
								if (contains) {
									// With coarse resolution, an end index that is also the next
									// label's start index is dropped only when both of those
									// labels are filtered out; if either one is shown, the
									// boundary tick stays.
									if (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE && (j < numLabels - 1) && i == 1
											&& idx[i] == this.axisIntsPrimary.get(_currentLabelLevel).getValue(j + 1)) {
										if (this._filterOutLabels.get(_currentLabelLevel)[j]
												&& this._filterOutLabels.get(_currentLabelLevel)[j + 1]) {
											contains = false;
										}
									}
								}

								if (contains) {
									// For X axes the bounding box positions are used as they are;
									// for other directions they are negated. bbs and bbe are not
									// reset per level, so each keeps the last value written on its
									// side.
									if (_direction.getValue() == AxisDirectionEnum.X) {
										bblen = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[j]
												- _labelBoundingBoxStartPositions.get(_currentLabelLevel)[j];
										gap = _labelBoundingBoxStartPositions.get(_currentLabelLevel)[j];
										if (justification == AxisJustificationEnum.RIGHT) {
											bbe = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[j];
										} else {
											bbs = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[j];
										}
									} else {
										gap = -_labelBoundingBoxStartPositions.get(_currentLabelLevel)[j];
										bblen = -_labelBoundingBoxEndPositions.get(_currentLabelLevel)[j] - gap;
										if (justification == AxisJustificationEnum.RIGHT) {
											bbe = -_labelBoundingBoxEndPositions.get(_currentLabelLevel)[j];
										} else {
											bbs = -_labelBoundingBoxEndPositions.get(_currentLabelLevel)[j];
										}
									}

									_majorTickMarkData[totalMajorTickMarkCount] = new MajorTickMarkData();
									_majorTickMarkData[totalMajorTickMarkCount].setValue2(this.axisFloatsSecondary.get(0).getValue(
											idx[i]));
									_majorTickMarkData[totalMajorTickMarkCount].setLength(bblen);
									_majorTickMarkData[totalMajorTickMarkCount].setYOffset(gap);
									_majorTickMarkData[totalMajorTickMarkCount].setDirection(AxisDirectionEnum.Y);
									_majorTickMarkData[totalMajorTickMarkCount].setShared(false);

									// Set the flags which specify whether or not to hide the first and/or
									// last major tick value.
									if ((_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST && idx[i] == 0)
											|| (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS && (idx[i] == numSecondaryLabels - 1 || idx[i] == 0))
											|| (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST && idx[i] == numSecondaryLabels - 1)) {
										this._majorTickMarkData[totalMajorTickMarkCount].setInclude(false);
									} else {
										this._majorTickMarkData[totalMajorTickMarkCount].setInclude(true);
									}

									totalMajorTickMarkCount++;
								} // end contains if
							} // end i loop
						} // end j loop

						// Offset of the label bounding boxes on the justified side.
						double labelEdge;
						if (justification == AxisJustificationEnum.RIGHT) {
							labelEdge = bbe;
						} else {
							labelEdge = bbs;
						}
						// Each level overwrites these offsets, so after the loop they describe the
						// last level processed, _startLabelLevel.
						if (_direction.getValue() == AxisDirectionEnum.X) {
							if (justification == AxisJustificationEnum.RIGHT) {
								this._yMinOffset = bbe;
								this._yMinGap = -clearance;
							} else {
								this._yMaxOffset = bbs;
								this._yMaxGap = clearance;
							}
						} else {
							if (justification == AxisJustificationEnum.RIGHT) {
								this._xMaxOffset = -bbe;
								this._xMaxGap = clearance;
							} else {
								this._xMinOffset = -bbs;
								this._xMinGap = -clearance;
							}
						}

						// Each tabular area mark runs along X. Its value is taken at the label's
						// start index and its length field at its end index, and it sits at the
						// label edge.
						if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR) {
							for (i = 0; i < (_labelCount.get(_currentLabelLevel)).intValue(); i++) {
								_majorTickMarkData[totalMajorTickMarkCount] = new MajorTickMarkData();
								_majorTickMarkData[totalMajorTickMarkCount].setValue2(this.axisFloatsSecondary.get(0).getValue(
										this.axisIntsPrimary.get(_currentLabelLevel).getValue(i)));
								_majorTickMarkData[totalMajorTickMarkCount].setLength(this.axisFloatsSecondary.get(0).getValue(
										this.axisIntsSecondary.get(_currentLabelLevel).getValue(i)));
								_majorTickMarkData[totalMajorTickMarkCount].setYOffset(labelEdge);
								_majorTickMarkData[totalMajorTickMarkCount].setDirection(AxisDirectionEnum.X);
								_majorTickMarkData[totalMajorTickMarkCount].setShared(false);
								_majorTickMarkData[totalMajorTickMarkCount].setInclude(true);

								// Compute the number of intermediate colors needed for this area.
								int numIntColors = (this.axisIntsSecondary.get(_currentLabelLevel).getValue(i) - this.axisIntsPrimary
										.get(_currentLabelLevel).getValue(i))
										* (_minorTickMarkFrequency.getValue().intValue() + 1) - 1;
								_majorTickMarkData[totalMajorTickMarkCount].setNumIntermediateColors(numIntColors);

								totalMajorTickMarkCount++;
							}
						}
					} // end level for loop

					// Add the secondary label tick values on the axis.
					for (i = 0; i < numSecondaryLabels; i++) {
						_majorTickMarkData[totalMajorTickMarkCount] = new MajorTickMarkData();
						_majorTickMarkData[totalMajorTickMarkCount].setValue2(this.axisFloatsSecondary.get(0).getValue(i));
						_majorTickMarkData[totalMajorTickMarkCount].setLength(0.0);
						_majorTickMarkData[totalMajorTickMarkCount].setYOffset(0.0);
						_majorTickMarkData[totalMajorTickMarkCount].setDirection(AxisDirectionEnum.Y);
						_majorTickMarkData[totalMajorTickMarkCount].setShared(true);
						_majorTickMarkData[totalMajorTickMarkCount].setInclude(false);
						totalMajorTickMarkCount++;
					}
				}
			} else {
				// Not hierarchical.
				int m = 0;

				// Iterate over each label level index array.
				for (j = _startLabelLevel; j <= _endLabelLevel; j++) {
					for (i = 0; i < (_labelCount.get(j)).intValue(); i++) {
						// If the resolution is fine,generate the tick. Otherwise generate it only if the
						// label is not filtered out.
						if ((_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE)
								|| !this._filterOutLabels.get(j)[i]) {
							// Only non-hierarchical ticks record their level and label index, so a
							// tick can be traced back to its label.
							_majorTickMarkData[m] = new DiscreteMajorTickMarkData(j, i);
							_majorTickMarkData[m].setValue2(this.labelValues.get(j).getValue(i));
							_majorTickMarkData[m].setLength(markLength);
							_majorTickMarkData[m].setYOffset(gap);
							m++;
						}
					}
				}

				// Set the flags which specify whether or not to hide the first/last major tick value.
				for (i = 0; i < m; i++) {
					if ((_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_FIRST && i == 0)
							|| (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_ENDS && (i == m - 1 || i == 0))
							|| (_majorTickMarkEnds.getValue() == AxisElementEndsEnum.SUPPRESS_LAST && i == m - 1)) {
						this._majorTickMarkData[i].setInclude(false);
					} else {
						this._majorTickMarkData[i].setInclude(true);
					}
				}

				totalMajorTickMarkCount = m;
			}

			// Update the major tick data count with the new size of the major tick data.
			_majorTickMarkDataCount = totalMajorTickMarkCount;

			// Save the gap information for the tick marks.
			if ((_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
					&& (!_hierarchicalScale || _hierarchicalScale && (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.CLASSIC))) {

				if (_direction.getValue() == AxisDirectionEnum.X) {
					if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT) {
						_yMinOffset = -_majorTickMarkActualLength;
						_yMinGap = -clearance;
					} else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT) {
						_yMaxOffset = _majorTickMarkActualLength;
						_yMaxGap = clearance;
					} else {
						_yMinOffset = -_majorTickMarkActualLength / 2;
						_yMaxOffset = _majorTickMarkActualLength / 2;
						_yMinGap = -clearance / 2;
						_yMaxGap = clearance / 2;
					}
				} else {
					if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT) {
						_xMaxOffset = _majorTickMarkActualLength;
						_xMaxGap = clearance;
					} else if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT) {
						_xMinOffset = -_majorTickMarkActualLength;
						_xMinGap = -clearance;
					} else {
						_xMinOffset = -_majorTickMarkActualLength / 2;
						_xMaxOffset = _majorTickMarkActualLength / 2;
						_xMinGap = -clearance / 2;
						_xMaxGap = clearance / 2;
					}
				}
			}

			_majorTickMarkSpecified = true;
		}
	}
}
