package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.AxisLabelLayoutUtil;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for axes with discrete labels.
 */
public abstract class DiscreteAxisBase extends AxisBase
{  
  /**
  * The offset from the X negative axle that the furthest extent of all the major tick marks (the graphic or label)
  * extend
  */
  protected double _xMinOffset;

  /**
  * The offset from the Y negative axle that the furthest extent of all the major tick marks (the graphic or label)
  * extend
  */
  protected double _yMinOffset;

  /**
  * The offset from the X positive axle that the furthest extent of all the major tick marks (the graphic or label)
  * extend
  */
  protected double _xMaxOffset;

  /**
  * The offset from the Y positive axle that the furthest extent of all the major tick marks (the graphic or label)
  * extend
  */
  protected double _yMaxOffset;

  /**
  * Space at negative X axle taken by major tick line and its label.
  */
  protected double _xMinGap;

  /**
  * Space at negative Y axle taken by major tick line and its label.
  */
  protected double _yMinGap;

  /**
  * Space at positive X axle taken by major tick line and its label.
  */
  protected double _xMaxGap;

  /**
  * Space at positive Y axle taken by major tick line and its label.
  */
  protected double _yMaxGap;

  /** 
  * The points on the axis where labels are placed
  */
  private ArrayList<ArrayFloat> labelValues;

  /**
  * The string display versions of the label values
  */
  private ArrayList<ArrayString> labelStrings;

  /** 
  * The secondary label strings
  */
  private ArrayList<ArrayString> axisStringsSecondary;

  /**
  * The tertiary label strings
  */
  private ArrayList<ArrayString> axisStringsTertiary;

  /**
  * Index of the label angle for each label level
  */
  protected ArrayList<Integer> _labelAngleIndex; 

  /** 
  * This is the distance from the attachment point of the label, in a direction
  * perpendicular to the base vector, to the closest edge of the label
  */
  protected ArrayList<Double> _labelMinDisplacement;

  /** 
  * This is the distance from the attachment point of the label, in a direction
  * perpendicular to the base vector, to the farthest edge of the label
  */
  protected ArrayList<Double> _labelMaxDisplacement;

  /** 
  * Min displacements of each label in each direction
  */
  protected ArrayList<double[]> _labelMinDisplacements;

  /** 
  * Max displacements of each label in each direction
  */
  protected ArrayList<double[]> _labelMaxDisplacements;

  /**
  * Start of the label extent in each direction - not the same as min. displacements
  */
  protected ArrayList<double[]> _labelBoundingBoxStartPositions;

  /**
  * End of the label extent in each direction - not the same as max. displacements
  */
  protected ArrayList<double[]> _labelBoundingBoxEndPositions;

  /**
  * Label size in the Axis direction for each label level
  */
  protected ArrayList<Double> _labelActualSize;

  /**
  * Formatting information for the labels of each label level
  */

  protected ArrayList<boolean[]> _formattedTextLabels;

  /** 
  * Whether labels are filtered
  */
  protected ArrayList<Boolean> _filtering;

  /**
  * Whether label sizes were reduced
  */
  protected ArrayList<Boolean> _sizeReduction;

  /**
  * Whether extra formatting is needed for labels
  */
  protected ArrayList<Boolean> _labelFormattedText;

  /**
  * The first label level to test for
  */
  protected int _startLabelLevel;

  /**
  * The last label level to test for
  */
  protected int _endLabelLevel;

  /**
  * The current iteration of the label level
  */
  protected int _currentLabelLevel;

  /**
  * The label background points for each label level
  */
  protected ArrayList<ArrayPointFloat3[]> _labelBackground;

  /**
  * The angles for all the labels in each label level
  */
  protected ArrayList<double[]> _labelTextAngles;
  protected ArrayList<TextHorizontalAlignmentEnum[]> _labelTextHorizontalAlignments;
  protected ArrayList<TextVerticalAlignmentEnum[]> _labelTextVerticalAlignments;
  protected ArrayList<TextJustificationEnum[]> _labelTextJustifications;

  /**
  * LabelLayout properties that can be overridden by user
  */
  protected AxisLabelLayoutUtil _axisLabelLayout;

  /**
   * Whether wrapping was enabled by the most recent analyseAxis call.
   */
  private boolean labelWrapping;

  /**
   * Wrapped label data, keyed by an Integer and rebuilt for each label level.
   */
  private HashMap<Integer, WrapCacheEntry> wrapCache = new HashMap<Integer, DiscreteAxisBase.WrapCacheEntry>();

  protected final void tandemSortLabels(int level, int startIndex, int endIndex)
  {
    // A range of zero or one element, including endIndex below startIndex after a split, is
    // already sorted.
    if (startIndex >= endIndex)
      {
        return;
      }
    // Quicksort on labelValues over the inclusive range startIndex..endIndex. The middle element
    // is moved to startIndex as the pivot, which avoids the worst case on input that is already
    // sorted. Every swap also moves the matching strings, so each value keeps its labels.
    swapLabels(level, startIndex, (startIndex + endIndex) / 2);
    int splitIndex = startIndex;
    for (int i = startIndex + 1; i <= endIndex; ++i)
      {
        // Only values strictly below the pivot move left, so equal values stay to its right. The
        // sort is not stable.
        if (labelValues.get(level).getValue(i) < labelValues.get(level).getValue(startIndex))
          {
            swapLabels(level, ++splitIndex, i);
          }
      }
    swapLabels(level, startIndex, splitIndex);
    tandemSortLabels(level, startIndex, splitIndex - 1);
    tandemSortLabels(level, splitIndex + 1, endIndex);
  }

  /**
   * Swap two sets of labels
   * @param level label level
   * @param in1 index of first label
   * @param in2 index of second
   */
  protected final void swapLabels(int level, int in1, int in2)
  {
    if (in1 == in2)
      {
        return;
      }

    float val;
    String s;

    val = labelValues.get(level).getValue(in1);
    labelValues.get(level).setValue(in1, labelValues.get(level).getValue(in2));
    labelValues.get(level).setValue(in2, val);

    s = labelStrings.get(level).getValue(in1);
    labelStrings.get(level).setValue(in1, labelStrings.get(level).getValue(in2));
    labelStrings.get(level).setValue(in2, s);

    s = axisStringsSecondary.get(level).getValue(in1);
    axisStringsSecondary.get(level).setValue(in1, axisStringsSecondary.get(level).getValue(in2));
    axisStringsSecondary.get(level).setValue(in2, s);

    // Tertiary strings may exist for fewer levels than the other lists, so they are swapped only
    // when this level has them. Secondary strings must exist for every level that is sorted.
    if (level < axisStringsTertiary.size())
      {
        s = axisStringsTertiary.get(level).getValue(in1);
        axisStringsTertiary.get(level).setValue(in1, axisStringsTertiary.get(level).getValue(in2));
        axisStringsTertiary.get(level).setValue(in2, s);
      }
  }

  /**
  * Iterate through the label levels, testing the labels for overlap and modifying
  * the label layout while they overlap
  * @param context
  */
  protected final void analyseAxis(Context context)
  {
    _startLabelLevel = 0;

    _currentLabelLevel = _startLabelLevel - 1;
    _endLabelLevel = labelStrings.size() - 1;

    // The per-level lists are rebuilt on every analysis. Entries left from an earlier pass would
    // shift the level indices.
    _formattedTextLabels.clear();
    _labelAngleIndex.clear();
    _sizeReduction.clear();
    _labelFormattedText.clear();
    _filtering.clear();
    _labelMinDisplacement.clear();
    _labelMaxDisplacement.clear();
    _labelMinDisplacements.clear();
    _labelMaxDisplacements.clear();
    _labelBoundingBoxStartPositions.clear();
    _labelBoundingBoxEndPositions.clear();
    _labelActualSize.clear();
    _labelBackground.clear();
    _labelTextAngles.clear();
    _labelTextHorizontalAlignments.clear();
    _labelTextVerticalAlignments.clear();
    _labelTextJustifications.clear();

    boolean xAligned = false, yAligned = false;
    boolean labelAngleSetByUser = (_labelTextAngle.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
    double labelAngle = 0;
    if (labelAngleSetByUser)
      {
        labelAngle = normalizeAngle(_labelTextAngle.getValue().doubleValue());
      }
    BillboardTextAngleRangeEnum labelRange = getRestrictLabelBillboardTextAngle();

    AxisEnum axis1 = domainAxisToWorkboxAxis(this.getAxis());

    // On the X axis an angle of 0 runs the text along the axle. On the Y axis the meanings of 0
    // and 90 are swapped. On any other axis both flags stay false, which turns wrapping off.
    if (axis1 == AxisEnum.X)
      {
        if (labelAngleSetByUser)
          {
            xAligned = ComparePrecision.reallyIdentical(labelAngle, 0, 1);
            yAligned = ComparePrecision.reallyIdentical(labelAngle, 90, 1);
          }
        else
          {
            xAligned = (labelRange == BillboardTextAngleRangeEnum.ZERO_DEGREE);
            yAligned = (labelRange == BillboardTextAngleRangeEnum.NINETY_DEGREES);
          }
      }
    else
      {
        if (axis1 == AxisEnum.Y)
          {
            if (labelAngleSetByUser)
              {
                xAligned = ComparePrecision.reallyIdentical(labelAngle, 90, 1);
                yAligned = ComparePrecision.reallyIdentical(labelAngle, 0, 1);
              }
            else
              {
                xAligned = (labelRange == BillboardTextAngleRangeEnum.NINETY_DEGREES);
                yAligned = (labelRange == BillboardTextAngleRangeEnum.ZERO_DEGREE);
              }
          }
      }

    // Wrapping is allowed only when labels lie at 0 or 90 degrees to the axle.
    boolean wrap = (_axisLabelLayout.getAllowLabelWrapping() && (yAligned || xAligned));
    labelWrapping = wrap;

    boolean overlap;
    boolean okay;

    while (nextLabelLevel())
      {
        if (isValidToIterate())
          {
            if (wrap)
              {
                // The cache is cleared for each level so that no level reuses wrapped labels from
                // another. It is filled only when labels are yAligned.
                wrapCache.clear();
                if (yAligned)
                  {
                    cacheWrappedLabels();
                  }
              }
            // With wrapping on, the wrapped test runs first, but the overlap result that is kept
            // comes from the second, unwrapped test.
            overlap = testLabelOverlap(context, wrap, false);

            if (wrap){
              overlap = testLabelOverlap(context, false, false);
            }
            okay = true;
            while (overlap)
              {
                okay = modifyLabelLayout();
                if (okay)
                  {
                    overlap = testLabelOverlap(context, false, false);
                  }
                else
                  {
                    // No further layout change is possible, so one final test runs and the loop
                    // ends. okay stays false, which stops the final test below from running a
                    // second time.
                    testLabelOverlap(context, false, true);
                    break;
                  }
              }
            if (_removeBehindAndObscuredLabels || _labelExtents)
              {
                if (okay)
                  testLabelOverlap(context, false, true);
              }
          }
        else
          {
            // A level that is not iterated gets only the final test.
            testLabelOverlap(context, false, true);
          }
      }
  }

  /**
  * Reset the offsets and gaps, set the default axle width and translate the
  * tick mark, label, unit, text and tick line attributes
  * 
  * @param context
  */
  protected final void translateAttributes(Context context)
  {

    // Offsets, gaps and the specified flags are reset so that nothing from an earlier call carries
    // over.
    _yMaxOffset = _xMaxOffset = _yMinOffset = _xMinOffset = 0.0;

    _yMaxGap = _xMaxGap = _yMinGap = _xMinGap = 0.0;

    _labelSpecified = false;
    _majorTickMarkSpecified = false;
    _minorTickMarkSpecified = false;
    _unitSpecified = false;
    _textSpecified = false;
    _majorTickLineSpecified = false;
    _minorTickLineSpecified = false;

    double actualLabelSize;

    // _labelActualSize must hold an entry at _endLabelLevel; with no label levels this index is
    // -1. In billboard font-size mode the size is in points and is converted to workbox units.
    if ((_textMode.getValue() == TextModeEnum.BILLBOARD) && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
      {
        actualLabelSize = _labelActualSize.get(_endLabelLevel).doubleValue() * _pointToWorkbox;
      }
    else
      {
        actualLabelSize = _labelActualSize.get(_endLabelLevel).doubleValue();
      }

    if (_axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        // The default axle width is the smaller of 0.3% of the reference axle length and a quarter
        // of the label size, converted back to points. For example, a length of 10 and a label
        // size of 0.2 give min(0.03, 0.05) = 0.03. Storing it as UNSET keeps it a default, so it
        // is worked out again on the next call.
        _axleWidth.setValue(new Double(Math.min(_referenceAxleLength * 0.003, actualLabelSize * 0.25) / _pointToWorkbox),
                            AttributeSourceModeEnum.UNSET);
      }
    translateMajorTickMarkAttributes();
    translateMinorTickMarkAttributes();
    translateAxisLabelAttributes(context);
    translateAxisUnitAttributes(context);
    translateAxisTextAttributes(context);
    translateMajorTickLineAttributes();
    translateMinorTickLineAttributes();
  }
}
