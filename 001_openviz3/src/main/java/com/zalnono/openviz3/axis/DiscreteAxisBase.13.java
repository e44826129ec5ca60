package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.IHierarchicalAxisMapInfo;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;

public abstract class DiscreteAxisBase extends AxisBase {

  private ArrayList<ArrayInt> axisIntsPrimary;

  private ArrayList<ArrayFloat> axisFloatsSecondary;

  private ArrayList<ArrayInt> axisIntsSecondary;

  private ArrayList<ArrayString> axisStringsSecondary;
  /** Indicates if the axis is a hierarchical or not. */
  protected boolean _hierarchicalScale;

  private IDiscreteAxisMapBase discreteAxisMap;

  private IHierarchicalAxisMapInfo hierarchicalMapInfo;

  /** Label angle index */
  protected ArrayList<Integer> _labelAngleIndex;
  protected ArrayList<Double> _labelMinDisplacement;
  protected ArrayList<Double> _labelMaxDisplacement;
  protected ArrayList<double[]> _labelMinDisplacements;

  protected ArrayList<double[]> _labelMaxDisplacements;

  protected ArrayList<Double> _labelActualSize;

  protected ArrayList<Integer> _labelCount;

  protected ArrayList<boolean[]> _filterOutLabels;

  protected ArrayList<boolean[]> _formattedTextLabels;

  
   /** Current labels level used for Scale text axis. */
   protected int _currentLabelLevel;

   protected ArrayList<ArrayPointFloat3[]> _labelBackground;

   /** Label text attribute. */
   protected ArrayList<double[]> _labelTextAngles;

   /** Label text attribute. */
   protected ArrayList<TextHorizontalAlignmentEnum[]> _labelTextHorizontalAlignments;

   /** Label text attribute. */
   protected ArrayList<TextVerticalAlignmentEnum[]> _labelTextVerticalAlignments;

   /** Label text attribute. */
   protected ArrayList<TextJustificationEnum[]> _labelTextJustifications;

   /** Label Layout attributes. */
   protected AttributeEnum _hierarchicalLayout;

   /** Label Layout attributes. */
   protected AttributeEnum _labelRotation;

   /** Label Layout attributes. */
   protected AttributeEnum _labelLevelAlignment;

   /**
    * Adjust axis labels layout when in hierarchical mode.
    * This is the method that implements the axis labels layout.
    * Depending on labelsLevelAlignment and hierarchicalLayout the labels are laid out in different fashion.
    * Labels rotation is influenced by the labelRotation setting and by the axis orientation along the plane selected.
    * 
  */
  protected final void adjustAxisLabelLayout(Context viewObject) {

    // Angle fitting applies only to hierarchical scales that do not use the classic layout and
    // align levels at any angle. Everything else keeps its existing layout.
    if(!(_hierarchicalScale &&
        _hierarchicalLayout.getValue() != AxisHierarchicalLayoutEnum.CLASSIC &&
        (_labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.CENTER_AT_ANY_ANGLE ||
         _labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.DEPTH_LEVEL_AT_ANY_ANGLE))) return;  
    // A level with no labels has nothing to lay out.
    int LabelsPerLevel = _labelCount.get(_currentLabelLevel).intValue();
    if (LabelsPerLevel <= 0) return;

    AxisLabelsLevel labelsLevel = getLabelsLevel(_currentLabelLevel);
    if (labelsLevel == null) return;

    // Candidates are tried in order from horizontal to vertical. Index 0 is always 0 degrees.
    double labelAngles1[] = {0.0,30.0, 45.0, 60.0, 90.0};
    double labelAngles2[] = {0.0,-30.0, -45.0, -60.0, -90.0};
    // Check for the label text alignment attributes at the label level
    AttributeEnum aeLabelhta = labelsLevel._getLabelTextHorizontalAlignment();
    AttributeEnum aeLabelvta = labelsLevel._getLabelTextVerticalAlignment();
    AttributeEnum aeLabelJustify = labelsLevel._getLabelTextJustification();
    
    // Every slot of the level first gets the level's own angle and alignments. Labels the loop
    // below never reaches, and the early returns after it, keep these values.
    for (int  i = 0; i < LabelsPerLevel; i++) {
       _labelTextAngles.get(_currentLabelLevel)[i] = labelsLevel.getTextAngle();
       _labelTextHorizontalAlignments.get(_currentLabelLevel)[i] = labelsLevel.getTextHorizontalAlignment();
       _labelTextVerticalAlignments.get(_currentLabelLevel)[i] = labelsLevel.getTextVerticalAlignment();

     // Unless set, the justification follows the horizontal alignment
     // (left to start, right to end and middle otherwise)
       if (aeLabelJustify.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
         if (labelsLevel.getTextHorizontalAlignment() == TextHorizontalAlignmentEnum.LEFT) {
            _labelTextJustifications.get(_currentLabelLevel)[i] = TextJustificationEnum.START;
          }
         else if (labelsLevel.getTextHorizontalAlignment() == TextHorizontalAlignmentEnum.RIGHT) {
            _labelTextJustifications.get(_currentLabelLevel)[i] = TextJustificationEnum.END;
          }
         else  {
            _labelTextJustifications.get(_currentLabelLevel)[i] = TextJustificationEnum.MIDDLE;
          }
        }
       else 
          _labelTextJustifications.get(_currentLabelLevel)[i] = labelsLevel.getTextJustification();
      }


    // Check if label text angle is not user set. In case it is no further calculation is required
    if (labelsLevel._getLabelTextAngle().getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) 
      return;
    // determine if the case we need to deal with is labels on X or Y plane
    double labelAngles [] = null;
    int maxPossibleAngle = 0;
    // Y axes try all negative candidates. X axes try only up to the per-level limit in
    // _labelAngleIndex.
    if (_direction.getValue() == AxisDirectionEnum.Y)
     {
      maxPossibleAngle = labelAngles2.length - 1;
      labelAngles = labelAngles2;
    }
    else
     {
      maxPossibleAngle = _labelAngleIndex.get(_currentLabelLevel).intValue();
      // On an X axis, a maximum index of 0 allows only the 0 degree candidate, so the defaults
      // from the first pass stand.
      if (maxPossibleAngle == 0) return;
      labelAngles = labelAngles1;
    }
      
   
    boolean endOfLabels = false;

    int level_label_index = 0;
    int original_label_index = 0;
    AxisElementData data = new AxisElementData();

    // The wall tables are offset by one, so subtracting one gives the component index used with
    // PointFloat3.setValue.
    int wallX = AxisBase.XWALL[_wall] - 1;
    int wallY = AxisBase.YWALL[_wall] - 1;
    int wallZ = AxisBase.ZWALL[_wall] - 1;
    int angleIndex = 0;
    // This starts at -1 and is incremented before use, so the first laid-out label is 0. A retry
    // decrements it, so it counts the same label once.
    int valueIndex = -1; 


    PointFloat3 textPosition = null;

    double labelAngle = 0.0;

    double[] baseline_vector = new double[3];
    double[] up_vector = new double[3];

    AttributeEnum aeInkRectVertical = new AttributeEnum("textVerticalAlignment");
    AttributeEnum aeInkRectHorizontal = new AttributeEnum("textHorizontalAlignment");

    double tickToUse = 0.0;
    // The half-width padding comes first from a user-set major tick width, then from a user-set
    // axle width. Otherwise it is derived as the smaller of 0.3% of the reference axle length and
    // a quarter of the font size, converted back by _pointToWorkbox. For example, an axle of 1000
    // and a font of 8 give min(3, 2) = 2.
    if (_majorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      if (_axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
        double fontToCompare;
        // In billboard font-size mode the label size is in points, so it is scaled to workbox
        // units before being compared with the axle length.
        if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
         {
          fontToCompare = _labelActualSize.get(_currentLabelLevel).doubleValue() * _pointToWorkbox;
        }
        else {
          fontToCompare = _labelActualSize.get(_currentLabelLevel).doubleValue();
        }
        tickToUse = Math.min(_referenceAxleLength * 0.003,
                             fontToCompare * 0.25) / _pointToWorkbox;
      }
      else {
        tickToUse = _axleWidth.getValue().doubleValue();
      }
    }
    else {
      tickToUse =_majorTickMarkWidth.getValue().doubleValue();
    }
    // Half the tick width in workbox units pads each side of a label's span along the axis before
    // the overshoot test.
    double a = 0.5 * tickToUse * _pointToWorkbox;
    double startAxisPoint = 0.0;
    if (_direction.getValue() == AxisDirectionEnum.X)
      startAxisPoint = _yStart;
     else
      startAxisPoint = _xStart;

    double wallLevel = _planeLevel;

    // Font attributes are restored in finally, so the context is left as found even if layout
    // throws.
    viewObject.saveFontAttributes();
    try { 
      while (!endOfLabels) { 
        // The index before nextLabelValue is kept so an overshooting label can be rewound and
        // retried. After the call the index is one-based, hence every per-label array below is
        // read at level_label_index - 1.
        original_label_index = data.getIndex();
        endOfLabels = nextLabelValue(data);
        level_label_index = data.getIndex();
        final double theCoordinate = data.getCoordinate();
        String tempLabel = data.getText();

        if (endOfLabels == true) break;
        valueIndex++;

        
        if (_labelRotation.getValue() == AxisLabelRotationEnum.CLOCKWISE) {
          if (_direction.getValue() == AxisDirectionEnum.X)
            labelAngle = -  labelAngles[angleIndex];
         }
       else if (_labelRotation.getValue() == AxisLabelRotationEnum.RIGHT_JUSTIFIED_CLOCKWISE) {
          if (_direction.getValue() == AxisDirectionEnum.X) {
            if (_labelJustification.getValue() == AxisJustificationEnum.RIGHT)
               labelAngle = -labelAngles[angleIndex];
            else
               labelAngle = labelAngles[angleIndex];
           // On the negative side of the plane the rotation sign is inverted.
           if (_yPlane < 0) labelAngle = - labelAngle;
           }
          else {
            if (_labelJustification.getValue() == AxisJustificationEnum.RIGHT)
               labelAngle = labelAngles[angleIndex];
            else
               labelAngle = -labelAngles[angleIndex];
           if (_xPlane < 0) labelAngle = - labelAngle;
           }
           
          labelAngle = adjustLabelRotationAngle(labelAngle);  
          
         }
       else if (_labelRotation.getValue() == AxisLabelRotationEnum.RIGHT_JUSTIFIED_COUNTER_CLOCKWISE) {
          if (_direction.getValue() == AxisDirectionEnum.X) {
            if (_labelJustification.getValue() == AxisJustificationEnum.RIGHT)          
               labelAngle = labelAngles[angleIndex];
            else
               labelAngle = - labelAngles[angleIndex];
            if (_yPlane < 0) labelAngle = - labelAngle;
           }
          else {
            if (_labelJustification.getValue() == AxisJustificationEnum.RIGHT)          
               labelAngle = - labelAngles[angleIndex];
            else
               labelAngle = labelAngles[angleIndex];
            if (_xPlane < 0) labelAngle = - labelAngle;
           }
         labelAngle = adjustLabelRotationAngle(labelAngle);  
         }
        else 
          labelAngle = labelAngles[angleIndex];
		
       // Cheat : we need to normalize axis axisdeviationAngle to avoid problem with y axis		
		double normalizedAngle = normalizeAngle(labelAngle + _axisDeviationAngle + _outputAngle);
        if (ComparePrecision.reallyGreater(normalizedAngle, 90.0, 1) &&
            ComparePrecision.reallySmaller(normalizedAngle, 270, 1)) 
          labelAngle += 180;
          
        if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
          BillboardTextAngleRangeEnum restrictAngle = labelsLevel.getRestrictBillboardTextAngle();
          labelAngle =  restrictTextAngle(restrictAngle, labelAngle);
          // ZERO_DEGREE sets angleIndex to the last candidate, so the overshoot test below never
          // asks for a retry at a steeper angle.
          if (restrictAngle == BillboardTextAngleRangeEnum.ZERO_DEGREE)
            angleIndex = maxPossibleAngle;
         }
		  _labelTextAngles.get(_currentLabelLevel)[level_label_index - 1] = labelAngle;
        // Only alignments not set locally on the level are replaced by ones derived from the
        // angle.
        if (aeLabelhta.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
            aeLabelvta.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) { 
            // Get text alignment data for the label angle
          final AxisTextAlignmentData textAlignmentData = getTextAlignment(AxisElementEnum.LABEL, labelAngle);
          if (aeLabelhta.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            _labelTextHorizontalAlignments.get(_currentLabelLevel)[level_label_index - 1] =
                textAlignmentData.getTextHorizontalAlignment();
            
          }
          if (aeLabelvta.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            _labelTextVerticalAlignments.get(_currentLabelLevel)[level_label_index - 1] =
                textAlignmentData.getTextVerticalAlignment();
            

          }
  
        }

        if (aeLabelJustify.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
          // Unless set, the justification follows the horizontal alignment
          // (left to start, right to end and middle otherwise)
          TextHorizontalAlignmentEnum textHoriz = _labelTextHorizontalAlignments.get(_currentLabelLevel)[level_label_index - 1];
          if (textHoriz == TextHorizontalAlignmentEnum.LEFT) {
            _labelTextJustifications.get(_currentLabelLevel)[level_label_index - 1] = TextJustificationEnum.START;
            
          }
          else if (textHoriz == TextHorizontalAlignmentEnum.RIGHT) {
            _labelTextJustifications.get(_currentLabelLevel)[level_label_index - 1] = TextJustificationEnum.END;

          }
          else {
            _labelTextJustifications.get(_currentLabelLevel)[level_label_index - 1] = TextJustificationEnum.MIDDLE;
            
          }

        }

        // Alignment was chosen from the angle without _outputAngle. Orientation, context
        // attributes and the pick area use the full angle.
        labelAngle += _outputAngle;
        aeInkRectVertical.setValue(_labelTextVerticalAlignments.get(_currentLabelLevel)[level_label_index - 1]);
        aeInkRectHorizontal.setValue(_labelTextHorizontalAlignments.get(_currentLabelLevel)[level_label_index - 1]);

        evaluateTextOrientationAlignment (labelAngle, up_vector, baseline_vector, aeInkRectHorizontal, aeInkRectVertical);

        PointFloat3 textBaselineVector = new PointFloat3((float) baseline_vector[0], (float) baseline_vector[1], (float) baseline_vector[2]);
        PointFloat3 textUpVector =  new PointFloat3((float) up_vector[0], (float) up_vector[1], (float) up_vector[2]);

        textPosition = new PointFloat3(0, 0, 0);
        // Need to set new vertical and horizontal alignment into BB to get correct extents
        viewObject.setTextVerticalAlignment((TextVerticalAlignmentEnum) aeInkRectVertical.getValue());
        viewObject.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) aeInkRectHorizontal.getValue());

       // Restore the stored alignment values
        aeInkRectVertical.setValue(_labelTextVerticalAlignments.get(_currentLabelLevel)[level_label_index - 1]);
        aeInkRectHorizontal.setValue(_labelTextHorizontalAlignments.get(_currentLabelLevel)[level_label_index - 1]);

        setTextAttributesToContext(viewObject, AxisElementEnum.LABEL, _currentLabelLevel, 
                                   _labelFontFamily,
                                   _labelFontStyle, _labelFontWeight, 
                                   _labelTextUnderlined, _labelTextStrikeThrough,
                                   _textMode, labelAngle);
        double shiftValue = 0.0;
        shiftValue = theCoordinate - _axleStart;
        String currentlabelText = tempLabel;
        boolean newFormattedText = _formattedTextLabels.get(_currentLabelLevel)[level_label_index - 1];
        double tx = 0;
        double ty = 0;
        double tz = 0;
        // The along-axis coordinate is the label's offset from _axleStart added to the axis start.
        // The cross coordinate is the other start, and the third is the plane level. All are
        // written into the wall's component order.
        if (_direction.getValue() == AxisDirectionEnum.X)
         {
          tx = _xStart + shiftValue;
          ty = startAxisPoint;
         }
        else
         {
          tx = startAxisPoint;
          ty = _yStart + shiftValue; 
        }
        tz = wallLevel;
        
        textPosition.setValue(wallX, (float) tx );
        textPosition.setValue(wallY, (float) ty );
        textPosition.setValue(wallZ, (float) tz );
          
        if (_textMode.getValue() == TextModeEnum.BILLBOARD )
         {
          // Billboard text in font-size mode is sized in points, and otherwise by scale. Only
          // non-billboard text gets explicit baseline and up vectors.
          if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
            viewObject.setFontSize(_labelActualSize.get(_currentLabelLevel).doubleValue());
          }
          else {
            viewObject.setTextScale(_labelActualSize.get(_currentLabelLevel).doubleValue());
          }
         }
        else
         {
          viewObject.setTextScale( _labelActualSize.get(_currentLabelLevel).doubleValue());
          viewObject.setTextBaselineVector(textBaselineVector);
          viewObject.setTextUpVector(textUpVector);      
        }
      
        ArrayPointFloat3 labelExtents;
        boolean excludeLabel = _labelElement.getValue() == AxisElementStatusEnum.EXCLUDE;
        // Excluded labels still get null extents at their position, so the rest of the layout runs
        // unchanged.
        if (excludeLabel) {
          labelExtents = getNullExtents (textPosition);
         }
        else  {
            labelExtents = viewObject.getTextExtents (currentlabelText, newFormattedText, textPosition, null);
        }
        // check if we have to check for label size.
        if (_removeBehindAndObscuredLabels || _labelExtents) { 
         _labelBackground.get(_currentLabelLevel)[level_label_index - 1]  = labelExtents.pseudoclonePointFloat3();
         for (int i = 0; i < labelExtents.getNumValues(); i++)
            _labelBackground.get(_currentLabelLevel)[level_label_index - 1].setValue(i, new PointFloat3(labelExtents.getValue(i)));
        }
       ArrayPointFloat3 pickArea = labelExtents.pseudoclonePointFloat3();
       for (int i = 0; i < labelExtents.getNumValues(); i++)
        pickArea.setValue(i, new PointFloat3(labelExtents.getValue(i)));
        // Generate pick area.
        if (_textMode.getValue() == TextModeEnum.BILLBOARD)
          buildAxisTextExtents (textPosition, (TextHorizontalAlignmentEnum) aeInkRectHorizontal.getValue(),
                   (TextVerticalAlignmentEnum) aeInkRectVertical.getValue(), labelAngle,  wallLevel, pickArea);

        // Only the first four pick-area points are read. Their spread across the axis, wallY for X
        // and wallX otherwise, gives the label's displacement range.
        if (valueIndex == 0) {
          if (_direction.getValue() == AxisDirectionEnum.X) {
            double maxCoordinate = 0.0;
            double minCoordinate = 0.0;
            maxCoordinate = minCoordinate = pickArea.getValue(0).getValue(wallY);
            for (int i = 1; i < 4; i++) {
              minCoordinate = Math.min(minCoordinate, pickArea.getValue(i).getValue(wallY));
              maxCoordinate = Math.max(maxCoordinate, pickArea.getValue(i).getValue(wallY));
            }
            _labelMinDisplacements.get(_currentLabelLevel)[level_label_index - 1] = minCoordinate;
            _labelMaxDisplacements.get(_currentLabelLevel)[level_label_index - 1] = maxCoordinate;
          } else  {
            double maxCoordinate = 0.0;
            double minCoordinate = 0.0;
            maxCoordinate = minCoordinate = pickArea.getValue(0).getValue(wallX);
            for (int i = 1; i < 4; i++) {
              minCoordinate = Math.min(minCoordinate, pickArea.getValue(i).getValue(wallX));
              maxCoordinate = Math.max(maxCoordinate, pickArea.getValue(i).getValue(wallX));
            }
            _labelMinDisplacements.get(_currentLabelLevel)[level_label_index - 1] = minCoordinate;
            _labelMaxDisplacements.get(_currentLabelLevel)[level_label_index - 1] = maxCoordinate;
          }
        }
        else { 
          if (_direction.getValue() == AxisDirectionEnum.X) {
            double maxCoordinate = 0.0;
            double minCoordinate = 0.0;
            maxCoordinate = minCoordinate = pickArea.getValue(0).getValue(wallY);
            for (int i = 1; i < 4; i++) {
              minCoordinate = Math.min(minCoordinate, pickArea.getValue(i).getValue(wallY));
              maxCoordinate = Math.max(maxCoordinate, pickArea.getValue(i).getValue(wallY));
            }
            _labelMinDisplacements.get(_currentLabelLevel)[level_label_index - 1] = minCoordinate;
            _labelMaxDisplacements.get(_currentLabelLevel)[level_label_index - 1] = maxCoordinate;
          } else {
            double maxCoordinate = 0.0;
            double minCoordinate = 0.0;
            maxCoordinate = minCoordinate = pickArea.getValue(0).getValue(wallX);
            for (int i = 1; i < 4; i++) {
              minCoordinate = Math.min(minCoordinate, pickArea.getValue(i).getValue(wallX));
              maxCoordinate = Math.max(maxCoordinate, pickArea.getValue(i).getValue(wallX));
            }
            _labelMinDisplacements.get(_currentLabelLevel)[level_label_index - 1] = minCoordinate;
            _labelMaxDisplacements.get(_currentLabelLevel)[level_label_index - 1] = maxCoordinate;
          }
        }

        double minSize = 0.0;
        double maxSize = 0.0;
        // The along-axis span uses the other component, widened by a on both sides.
        if (_direction.getValue() == AxisDirectionEnum.X) { 
          double maxCoordinate = 0.0;
          double minCoordinate = 0.0; 
          maxCoordinate = minCoordinate = pickArea.getValue(0).getValue(wallX);
          for (int i = 1; i < 4; i++) {
            maxCoordinate = Math.max(maxCoordinate, pickArea.getValue(i).getValue(wallX));
            minCoordinate = Math.min(minCoordinate, pickArea.getValue(i).getValue(wallX));
          }
          minSize = minCoordinate - a;
          maxSize = maxCoordinate + a;
        }
        else { 
          double maxCoordinate = 0.0;
          double minCoordinate = 0.0; 
          maxCoordinate = minCoordinate = pickArea.getValue(0).getValue(wallY);
          for (int i = 1; i < 4; i++) {
            maxCoordinate = Math.max(maxCoordinate, pickArea.getValue(i).getValue(wallY));
            minCoordinate = Math.min(minCoordinate, pickArea.getValue(i).getValue(wallY));
          }
          minSize = minCoordinate - a;
          maxSize = maxCoordinate + a;
        }
          
          
        // If the label overshoots its span, retry the same label with the next angle
        boolean overShoot = false;
        // A label fails when its padded span passes either bound: the position in
        // axisFloatsSecondary at its secondary index, or the one at its primary index. On failure,
        // if a steeper angle remains, the data index is rewound and valueIndex stepped back, so
        // the same label is laid out again at the next angle. Otherwise angleIndex goes back to 0
        // for the next label, so the last angle is kept even if it still overshoots.
        if (((maxSize > axisFloatsSecondary.get(0).getValue(axisIntsSecondary.get(_currentLabelLevel).getValue(level_label_index - 1)))
           || (minSize < axisFloatsSecondary.get(0).getValue(axisIntsPrimary.get(_currentLabelLevel).getValue(level_label_index - 1))))
           && angleIndex < maxPossibleAngle) {
           angleIndex++;
           overShoot = true; 
        }
        else
          angleIndex = 0;
        if (overShoot) {
          data.setIndex(original_label_index);
          valueIndex--;
         }
      }   
    }
    finally {
      viewObject.restoreFontAttributes();
	}
    double startPosition = 0.0;
    boolean flag = false;
    double minDis = 0.0;
    // minDisArray is the same array as the level entry, so the second loop reads the offsets
    // written by the first. Filtered-out labels are neither shifted nor counted. With no array, or
    // no unfiltered label, the level minimum stays 0.
    double[] minDisArray = _labelMinDisplacements.get(_currentLabelLevel);
    if (minDisArray != null) {
      for (int i = 0; i < minDisArray.length; i++) {
        if (!_filterOutLabels.get(_currentLabelLevel)[i])
         {
          startPosition = minDisArray[i];
          _labelMinDisplacements.get(_currentLabelLevel)[i] = startPosition - startAxisPoint;
         }
       }
      for (int i = 0; i < minDisArray.length; i++) {
        if (!_filterOutLabels.get(_currentLabelLevel)[i])
         {
          if (!flag)
           {
            minDis = minDisArray[i];
            flag = true;
          }
          else {
            minDis = Math.min(minDis, minDisArray[i]);
          }
        }
      }
    }
    _labelMinDisplacement.set(_currentLabelLevel, new Double(minDis));


    double maxDis = 0.0;
    flag = false;
    // This mirrors the minimum pass. Unfiltered maxima become offsets from startAxisPoint, and
    // their largest value is stored, or 0 when none qualifies.
    double[] maxDisArrays = _labelMaxDisplacements.get(_currentLabelLevel);
    if (maxDisArrays != null)
     {
      
      for (int i = 0; i < maxDisArrays.length; i++) {
        if (!_filterOutLabels.get(_currentLabelLevel)[i]) {
          
          startPosition = maxDisArrays[i];
          _labelMaxDisplacements.get(_currentLabelLevel)[i] = startPosition - startAxisPoint;
        }
      }
      for (int i = 0; i < maxDisArrays.length; i++) {
        if (!_filterOutLabels.get(_currentLabelLevel)[i])
         {
          if (!flag) {
            maxDis = maxDisArrays[i];
            flag = true;
          }
          else
            maxDis = Math.max(maxDis, maxDisArrays[i]);
        }
      }
    }
    _labelMaxDisplacement.set(_currentLabelLevel, new Double(maxDis));
   return; 
 
  }
}
