package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.IHierarchicalAxisMapInfo;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.util.ArrayList;

public abstract class DiscreteAxisBase extends AxisBase
{
  private IDiscreteAxisMapBase discreteAxisMap;
  private IHierarchicalAxisMapInfo hierarchicalMapInfo;
  protected double _xMinOffset; 
  protected double _yMinOffset; 
  protected double _xMaxOffset; 
  protected double _yMaxOffset; 
  protected double _xMinGap;
  protected double _yMinGap;
  protected double _xMaxGap;
  protected double _yMaxGap;
  protected boolean _hierarchicalScale;
  private ArrayList<ArrayFloat> axisFloatsSecondary;
  private ArrayList<ArrayInt> axisIntsPrimary;
  private ArrayList<ArrayInt> axisIntsSecondary;
  private ArrayList<ArrayString> labelStrings;
  protected ArrayList<Double> _labelMinDisplacement;
  protected ArrayList<Double> _labelMaxDisplacement;
  protected ArrayList<double[]> _labelMinDisplacements;
  protected ArrayList<double[]> _labelMaxDisplacements;
  protected ArrayList<double[]> _labelBoundingBoxStartPositions;
  protected ArrayList<double[]> _labelBoundingBoxEndPositions;
  protected ArrayList<Double> _labelActualSize;   
  protected ArrayList<Boolean> _labelFormattedText;
  protected int _startLabelLevel;
  protected int _endLabelLevel; 
  protected int _currentLabelLevel;
  protected ArrayList<ArrayPointFloat3[]> _labelBackground;
  protected ArrayList<double[]> _labelTextAngles;
  protected ArrayList<TextHorizontalAlignmentEnum[]> _labelTextHorizontalAlignments;
  protected ArrayList<TextVerticalAlignmentEnum[]> _labelTextVerticalAlignments;
  protected ArrayList<TextJustificationEnum[]> _labelTextJustifications;
  protected AttributeEnum _hierarchicalLayout;
  protected AttributeEnum _labelLevelAlignment;
  
  protected final void translateAxisLabelAttributes(
    Context context)
  {
    IDataMap colorMap = null;
    // XWALL and YWALL hold 1-based component numbers. Subtracting 1 gives the index into a
    // PointFloat3.
    int ix = AxisBase.XWALL[_wall] - 1;
    int iy = AxisBase.YWALL[_wall] - 1;
    double textSize;
    
    int dim = 1;
    Dimensions dims = new Dimensions(dim);
    ArrayDouble dvalues = new ArrayDouble(dims);
    ArrayColor colors = new ArrayColor(dims);
    AttributeEnum textVerticalAlignment = new AttributeEnum("textVerticalAlignment");
    AttributeEnum textHorizontalAlignment = new AttributeEnum("textHorizontalAlignment");
        
    double labelStart = 0;
    double labexn = 0;
    AxisElementData itemData;
    int labelBin = -1;
    ArrayInt nodeNums = null;
    double labelValue;
    String labelString;
    String labelAltString;
    String labelMapAreaString;
    TextJustificationEnum labelJustification = null;
    AxisJustificationEnum labelAxisJustification = null;
    AxisColorStyleEnum labelColorStyle = null;
    Color textColor = null;
    double textAngle = 0;
    AxisElementEndsEnum labelEnds = null;
    boolean firstLabel;
    boolean firstLevelFlag = true;
    boolean doneLabelData;
    boolean needXmin = false;
    boolean needXmax = false;

    // The color map is fetched up front only for the axis-wide style. Hierarchical levels fetch it
    // lazily when their own style needs it.
    if (_labelColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE)
    {
      colorMap = _getColorMap();
    }

    // compute how many nodes at relevant levels
    _labelDataCount = 0;
    // The level count starts at 1 and grows as new levels or angle groups begin.
    _labelLevelCount = 1;
    _labelBoundingBoxes = false;

    int numNodes = 0;
    for (int level = _startLabelLevel; level <= _endLabelLevel; level++)
    {
      numNodes += labelStrings.get(level).getNumValues();
    }

    // Without a hierarchical scale the deepest level's size sets the default clearance. With one,
    // the start level's size sets it, and each level later sets its own.
    double textSizeWb = _labelActualSize.get(_endLabelLevel);
    if (!_hierarchicalScale)
    {
      if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
      {
        textSize = textSizeWb * _pointToWorkbox;
      }
      else
      {
        textSize = textSizeWb;
      }
      if (_labelClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        // The default clearance is a quarter of the text size, e.g. 0.04 gives 0.01. It is stored
        // with source mode UNSET so it stays a default. Being already in workbox units, it is not
        // converted below.
        _labelClearance.setValue(new Double(textSize * .25), AttributeSourceModeEnum.UNSET);
      }
      if (_labelTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        if (_labelTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
        {
          _labelTextJustification.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
        }
        else if (_labelTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
        {
          _labelTextJustification.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
        }
        else
        {
          _labelTextJustification.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
        }
      }
      labelJustification = (TextJustificationEnum)_labelTextJustification.getValue();
      labelAxisJustification = (AxisJustificationEnum)_labelJustification.getValue();
      labelColorStyle = (AxisColorStyleEnum)_labelColorStyle.getValue();
      textColor = _labelTextColor.getValue();
      textAngle = _labelTextAngle.getValue().doubleValue();
      labelEnds = (AxisElementEndsEnum) _labelEnds.getValue();
    }
    else
    {
      double textSizeWbFirst = _labelActualSize.get(_startLabelLevel);
      if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
      {
        textSize = textSizeWbFirst * _pointToWorkbox;
      }
      else
      {
        textSize = textSizeWbFirst;
      }
      if (_labelClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      {
        _labelClearance.setValue(new Double(textSize * .25), AttributeSourceModeEnum.UNSET);
      }

      // Non-classic hierarchical layouts always reset offsets from the tick length. They use
      // bounding boxes whenever any label exists.
      if (_hierarchicalLayout.getValue() != AxisHierarchicalLayoutEnum.CLASSIC)
      {
        needXmax = true;
        needXmin = true;
        if (numNodes > 0)
        {
          _labelBoundingBoxes = true;
        }
        // displacements are adjusted only when no tick marks, tick lines or colored axle are drawn
        boolean includingTicks = false;
        if (_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE || _minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE ||
            _majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE || _minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE || 
           (_axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && _getColorMap() != null))
          includingTicks = true;
        if (includingTicks == false)
          adjustAxisLabelDisplacements();
      }
    }

    // compute sizes that are needed
    double[] xMinsPrimary = null;
    double[] xMaxsPrimary = null;
    int[] xMinMax = null;
    double xMin;
    double xMax;
    int numPrimaryBoxes = 0;
    if (_labelBoundingBoxes)
    {
      // Primary boxes are counted from level 0 of axisFloatsSecondary. Values from axisIntsPrimary
      // index these arrays.
      numPrimaryBoxes = axisFloatsSecondary.get(0).getNumValues();
      xMinsPrimary = new double[numPrimaryBoxes];
      xMaxsPrimary = new double[numPrimaryBoxes];
      xMinMax = new int[2];
    }

    // Boxes from an earlier call are cleared so they cannot be filtered together with this call's
    // boxes.
    _polygonOverlapUtil.clearBoundingBoxes();
    ArrayList<ArrayInt> labelIndices = new ArrayList<ArrayInt>();

    if (numNodes > 0)
    {
      // Slots are allocated for every label at every level, including excluded or skipped levels.
      // Only the first _labelDataCount slots are filled.
      _labelData = new LabelUnitTextData [numNodes];
      for (int i = 0; i < numNodes; i++)
      {
        _labelData[i] = new LabelUnitTextData();
      }

      if (_labelBoundingBoxes)
      {
        for (int i = 0; i < numPrimaryBoxes; i++)
        {
          // Each primary slot's stored edge starts at the axle, so the deepest level's boxes begin
          // at 0.
          xMinsPrimary[i] = 0.0;
          xMaxsPrimary[i] = 0.0;
        }
      }
      
      boolean setAnyAngle = false;
      // Per-label angles and alignments apply only to non-classic hierarchical layouts with an
      // any-angle level alignment. Otherwise one angle and alignment set is used per level.
      if (_hierarchicalScale)
        if (_hierarchicalLayout.getValue() != AxisHierarchicalLayoutEnum.CLASSIC)
          if ((_labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.CENTER_AT_ANY_ANGLE) || (_labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.DEPTH_LEVEL_AT_ANY_ANGLE))
            setAnyAngle = true;
      
      int labelDisplayCount = -1;
      // Levels run from the deepest (_endLabelLevel) down to _startLabelLevel, so offsets and gaps
      // build outward in that order. After the loop, _currentLabelLevel holds _startLabelLevel -
      // 1.
      for (_currentLabelLevel = _endLabelLevel; _currentLabelLevel >= _startLabelLevel; _currentLabelLevel--)
      {
        // empty array of indices
        Dimensions zeroDims = new Dimensions(0);
        ArrayPointFloat3 boundingBoxes = new ArrayPointFloat3(zeroDims);
        ArrayInt boundingBoxLabelIndices = new ArrayInt(zeroDims);

        // setup data
        AxisElementStatusEnum labelToUse;
        LabelFilteringEnum hideOverlappping;
        AxisLabelsLevel labelLevel = null;
        if (_hierarchicalScale)
        {
          labelLevel = getLabelsLevel(_currentLabelLevel);
          // A level with no labels-level object is skipped entirely.
          if (labelLevel == null)
            continue;
          labelToUse = labelLevel.getElement();
          hideOverlappping = labelLevel.getFiltering();
        }
        else
        {
          labelToUse = (AxisElementStatusEnum)_labelElement.getValue();
          hideOverlappping = (LabelFilteringEnum)_labelFiltering.getValue();
        }
        // Empty levels are skipped before node indices are fetched, so no label is read for them.
        if (labelStrings.get(_currentLabelLevel).getNumValues() == 0)
          continue;
        if (labelToUse == AxisElementStatusEnum.EXCLUDE)
          continue;

        if (_hierarchicalScale)
        {
          nodeNums = hierarchicalMapInfo.getNodeIndicesAtDepth(_currentLabelLevel);
        }

        textVerticalAlignment.setValue((TextVerticalAlignmentEnum) this._getLabelTextVerticalAlignment());
        textHorizontalAlignment.setValue((TextHorizontalAlignmentEnum) this._getLabelTextHorizontalAlignment());
        textSizeWb =  _labelActualSize.get(_currentLabelLevel);
        double clearanceWb;
        AttributeString fontFamily;
        AttributeEnum fontStyle;
        AttributeEnum fontWeight;
        AttributeBoolean underlined;
        AttributeBoolean strikeThrough;
        if (_hierarchicalScale)
        {
          if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
          {
            textSize = textSizeWb * _pointToWorkbox;
          }
          else
          {
            textSize = textSizeWb; 
          }
          AttributeDouble levelOverride = labelLevel._getLabelClearance();
          if (levelOverride.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            levelOverride.setValue(new Double(textSize * .25), AttributeSourceModeEnum.UNSET);
          }
          clearanceWb = levelOverride.getValue().doubleValue();
          // Only a clearance the user set is converted from its units. The default is already in
          // workbox units. Both cases are aspect-ratio adjusted.
          if (levelOverride.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
          {
            clearanceWb = convertToWorkboxUnits(clearanceWb, (DimensionUnitsEnum) labelLevel._getLabelClearanceUnits().getValue());
          }
          clearanceWb = adjustForAspectRatio(clearanceWb);

          // add overrides
          AttributeEnum labelJustificationOverride = labelLevel._getLabelTextJustification();
          if (labelJustificationOverride.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
          {
            if (textHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
            {
              labelJustificationOverride.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
            }
            else if (textHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
            {
              labelJustificationOverride.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
            }
            else
            {
              labelJustificationOverride.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
            }
          }
          labelJustification = (TextJustificationEnum)labelJustificationOverride.getValue();
          labelAxisJustification = (AxisJustificationEnum)labelLevel._getLabelJustification().getValue();

          labelColorStyle = (AxisColorStyleEnum)labelLevel._getLabelColorStyle().getValue();
          if (labelColorStyle == AxisColorStyleEnum.COLOR_SCALE && colorMap == null)
            colorMap = _getColorMap();
      
          textColor = labelLevel._getLabelTextColor().getValue();
          textAngle = labelLevel._getLabelTextAngle().getValue().doubleValue();
          labelEnds = (AxisElementEndsEnum) labelLevel._getLabelEnds().getValue();
          fontFamily = labelLevel._getLabelFontFamily();
          fontStyle = labelLevel._getLabelFontStyle();
          fontWeight = labelLevel._getLabelFontWeight();
          underlined = labelLevel._getLabelTextUnderlined();
          strikeThrough = labelLevel._getLabelTextStrikeThrough();
        }
        else
        {
          AxisLabelsLevel overrideLevel = getLabelsLevel(_currentLabelLevel);
          // Without a hierarchical scale, a clearance set on a level override still takes
          // precedence over the axis-wide clearance.
          if (overrideLevel != null && overrideLevel._getLabelClearance().getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
          {
            clearanceWb = overrideLevel._getLabelClearance().getValue().doubleValue();
            clearanceWb = convertToWorkboxUnits(clearanceWb, (DimensionUnitsEnum) overrideLevel._getLabelClearanceUnits().getValue());
            clearanceWb = adjustForAspectRatio(clearanceWb);
          }
          else
          {
            clearanceWb = _labelClearance.getValue().doubleValue();
            if (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
              clearanceWb = convertToWorkboxUnits(clearanceWb, (DimensionUnitsEnum) _labelClearanceUnits.getValue());
            }
            clearanceWb = adjustForAspectRatio(clearanceWb);
          }

          fontFamily = _labelFontFamily;
          fontStyle = _labelFontStyle;
          fontWeight = _labelFontWeight;
          underlined = _labelTextUnderlined;
          strikeThrough = _labelTextStrikeThrough;
        }
        String fontFamilyToUse = fontFamily.getValue();
        FontStyleEnum fontStyleToUse = (FontStyleEnum) fontStyle.getValue();
        FontWeightEnum fontWeightToUse = (FontWeightEnum) fontWeight.getValue();
        boolean underlinedToUse = underlined.getValue().booleanValue();
        boolean strikeThroughToUse = strikeThrough.getValue().booleanValue();

        // get label colors
        boolean textColors = true;
        // A color scale without a color map falls back to the plain text color.
        if (labelColorStyle == AxisColorStyleEnum.COLOR_SCALE &&
            colorMap != null)
        {
          textColors = false;
        }

        firstLabel = true;
        doneLabelData = false;
        itemData = new AxisElementData();
        double labelAngle = 0;
        while (doneLabelData == false)
        {
          // nextLabelValue returns true once values are exhausted. The item read on that final
          // call is discarded.
          doneLabelData = nextLabelValue(itemData);
          labelBin = itemData.getBin();
          labelValue = itemData.getValue();
          labelString = itemData.getString();
          labelAltString = itemData.getFullString();
          labelMapAreaString = itemData.getImageMapArea();

          if (doneLabelData)
            break;

          // labelDisplayCount starts at -1 and runs across all levels, so labels of every level
          // are packed into one array with the first at index 0. It can never exceed numNodes - 1,
          // because each level yields at most its label count.
          labelDisplayCount++;
          if (_labelBoundingBoxes)
          {
            // Bins are 1-based, so labelBin - 1 indexes every per-level array.
            int primaryOffset = labelBin - 1;
            xMinMax[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(primaryOffset);
            xMinMax[1] = axisIntsSecondary.get(_currentLabelLevel).getValue(primaryOffset);
          }

          // Level placement happens once per level, at its first label. The level is stacked
          // outward from the edge left by the previous, deeper level. Example on the min side:
          // offset 0, clearance 0.01, gap 0, max displacement 0.02 and min displacement -0.02 give
          // labelStart = 0 + min(-0.01, 0) - 0.02 = -0.03, and the new edge is -0.02 + -0.03 =
          // -0.05.
          if (firstLabel)
          {           
            firstLabel = false;
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
              if (labelAxisJustification == AxisJustificationEnum.RIGHT)
              {
                // The offset is reset from the minor tick length only for the first level placed
                // in a non-classic hierarchical layout. Otherwise the offset continues from its
                // current field value. A RIGHT-justified minor tick of length 0.02 starts the min
                // side at -0.02, and a CENTER one at -0.01.
                if (needXmin)
                {
                  if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                  {
                    if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
                    {
                      _yMinOffset = -_minorTickMarkActualLength;
                    }
                    else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                    {
                      _yMinOffset = -_minorTickMarkActualLength /2.;
                    }
                    else
                    {
                      _yMinOffset = 0;
                    }
                  }
                  else
                  {
                    _yMinOffset = 0;
                  }
                  needXmin = false;
                }
                double shiftGivenSpacing = 0;
                if (_hierarchicalScale)
                  if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                    shiftGivenSpacing = -clearanceWb;
                // A gap more negative than -clearance widens the space. The gap left after this
                // level is -clearance for hierarchical scales or the start level, and 0 otherwise.
                labelStart = _yMinOffset + Math.min(-clearanceWb, _yMinGap) - _labelMaxDisplacement.get(_currentLabelLevel);
                _yMinOffset = _labelMinDisplacement.get(_currentLabelLevel) + labelStart + shiftGivenSpacing;
                if (_hierarchicalScale || _currentLabelLevel == _startLabelLevel)
                  _yMinGap = -clearanceWb;
                else
                  _yMinGap = 0;
              }
              else
              {
                if (needXmax)
                {
                  if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                  {
                    if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
                    {
                      _yMaxOffset = _minorTickMarkActualLength;
                    }
                    else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                    {
                      _yMaxOffset = _minorTickMarkActualLength /2.;
                    }
                    else
                    {
                      _yMaxOffset = 0;
                    }
                  }
                  else
                  {
                    _yMaxOffset = 0;
                  }
                  needXmax = false;
                }
                double shiftGivenSpacing = 0;
                if (_hierarchicalScale)
                  if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                    shiftGivenSpacing = clearanceWb;
                labelStart = _yMaxOffset + Math.max(clearanceWb, _yMaxGap) - _labelMinDisplacement.get(_currentLabelLevel);
                _yMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel) + labelStart + shiftGivenSpacing;
                if (_hierarchicalScale || _currentLabelLevel == _startLabelLevel)
                  _yMaxGap = clearanceWb;
                else
                  _yMaxGap = 0;
              }
            }
            else
            {
              if (labelAxisJustification == AxisJustificationEnum.RIGHT)
              {
                if (needXmax)
                {
                  if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                  {
                    if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
                    {
                      _xMaxOffset = _minorTickMarkActualLength;
                    }
                    else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                    {
                      _xMaxOffset = _minorTickMarkActualLength /2.;
                    }
                    else
                    {
                      _xMaxOffset = 0;
                    }
                  }
                  else
                  {
                    _xMaxOffset = 0;
                  }
                  needXmax = false; 
                }
                double shiftGivenSpacing = 0;
                if (_hierarchicalScale)
                  if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                    shiftGivenSpacing = clearanceWb;
                labelStart = _xMaxOffset + Math.max(clearanceWb, _xMaxGap) - _labelMinDisplacement.get(_currentLabelLevel);
                _xMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel) + labelStart + shiftGivenSpacing;
                if (_hierarchicalScale || _currentLabelLevel == _startLabelLevel)
                  _xMaxGap = clearanceWb;
                else
                  _xMaxGap = 0;
              }
              else
              {
                if (needXmin)
                {
                  if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                  {
                    if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
                    {
                      _xMinOffset = -_minorTickMarkActualLength;
                    }
                    else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                    {
                      _xMinOffset = -_minorTickMarkActualLength /2.;
                    }
                    else
                    {
                      _xMinOffset = 0;
                    }
                  }
                  else
                  {
                    _xMinOffset = 0;
                  }
                  needXmin = false;
                }
                double shiftGivenSpacing = 0;
                if (_hierarchicalScale)
                  if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                    shiftGivenSpacing = -clearanceWb;
                labelStart = _xMinOffset + Math.min(-clearanceWb, _xMinGap) - _labelMaxDisplacement.get(_currentLabelLevel);
                _xMinOffset = _labelMinDisplacement.get(_currentLabelLevel) + labelStart + shiftGivenSpacing;
                if (_hierarchicalScale || _currentLabelLevel == _startLabelLevel)
                  _xMinGap = -clearanceWb;
                else
                  _xMinGap = 0;
              }
            }

            // The first label of the first level drawn does not start a new level. The first label
            // of each later level does, and increments _labelLevelCount.
            if (firstLevelFlag)
            {
              firstLevelFlag = false;
              _labelData [labelDisplayCount].setNextLevel(false);
            }
            else
            {
              _labelLevelCount++;
              _labelData [labelDisplayCount].setNextLevel(true);
            }
            if (setAnyAngle)
            {
              labelAngle = _labelTextAngles.get(_currentLabelLevel)[labelBin - 1];
            }
          }
          else
          {
            if (setAnyAngle)
            {
              // With any-angle alignment, a change of angle within a level also starts a new
              // group, counted like a new level.
              if (ComparePrecision.reallyIdentical(labelAngle, _labelTextAngles.get(_currentLabelLevel)[labelBin -1], 1.0) == false)
              {
                _labelLevelCount++;
                _labelData [labelDisplayCount].setNextLevel(true);
                labelAngle = _labelTextAngles.get(_currentLabelLevel)[labelBin -1];
              }
              else
              {
                _labelData [labelDisplayCount].setNextLevel(false);
              }
            }
            else
            {
              _labelData [labelDisplayCount].setNextLevel(false);
            }
          }

          if (_labelBoundingBoxes)
          {
            // Centered alignment replaces labelStart for each label with a midpoint. Example: end
            // -0.10, start -0.04 and displacement -0.01 give .5 * (-0.10 - 0.04 + 0.01) = -0.065.
            // The offset field keeps the end position of the last label processed.
            if ((_labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.CENTER) || (_labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.CENTER_AT_ANY_ANGLE))
            {
              if (_direction.getValue() == AxisDirectionEnum.X)
              {
                if (labelAxisJustification == AxisJustificationEnum.RIGHT)
                {
                  double currentDisplacementMin = _labelMinDisplacements.get(_currentLabelLevel)[labelBin -1];
                  double currentStartPositionRight = _labelBoundingBoxStartPositions.get(_currentLabelLevel)[labelBin -1];
                  _yMinOffset = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[labelBin -1];
                  labelStart = .5 * (_yMinOffset + currentStartPositionRight - currentDisplacementMin);
                }
                else
                {
                  double currentDisplacementMax = _labelMaxDisplacements.get(_currentLabelLevel)[labelBin -1];
                  double currentStartPositionRight = _labelBoundingBoxStartPositions.get(_currentLabelLevel)[labelBin -1];
                  _yMaxOffset = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[labelBin -1];
                  labelStart = .5 * (_yMaxOffset + currentStartPositionRight - currentDisplacementMax);
                }
              }
              else
              {
                if (labelAxisJustification == AxisJustificationEnum.RIGHT)
                {
                  double currentDisplacementMax = _labelMaxDisplacements.get(_currentLabelLevel)[labelBin -1];
                  double currentStartPositionRight = _labelBoundingBoxStartPositions.get(_currentLabelLevel)[labelBin -1];
                  _xMaxOffset = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[labelBin -1];
                  labelStart = .5 * (_xMaxOffset + currentStartPositionRight - currentDisplacementMax);
                }
                else
                {
                  double currentDisplacementMin = _labelMinDisplacements.get(_currentLabelLevel)[labelBin -1];
                  double currentStartPositionRight = _labelBoundingBoxStartPositions.get(_currentLabelLevel)[labelBin -1];
                  _xMinOffset = _labelBoundingBoxEndPositions.get(_currentLabelLevel)[labelBin -1];
                  labelStart = .5 * (_xMinOffset + currentStartPositionRight - currentDisplacementMin);
                }
              }
            }
          }
         
          // set data 
          if (textColors)
          {
            _labelData[labelDisplayCount].setColor((java.awt.Color)textColor);
            _labelData[labelDisplayCount].setNull(false);
          }
          else
          {
            java.awt.Color mappedColor = null;
            dvalues.setValue(0, AxisValueToColorMapInputDoubleValue(labelValue));
            // One value is mapped at a time through the reused one-element array. A missing null
            // mask means the color is not null.
            ArrayResult results = colorMap.mapValues(dvalues, null);
            NullMask nm = results.getNullMask();
            colors = (ArrayColor)results.getArray();
            mappedColor = (java.awt.Color)colors.getValue(0);
            _labelData[labelDisplayCount].setColor(mappedColor);
            if (nm != null)
            {
              _labelData[labelDisplayCount].setNull(nm.getNull(0));
            }
            else
            {
              _labelData[labelDisplayCount].setNull(false);
            }
          }
          if (setAnyAngle)
          {
            _labelData[labelDisplayCount].setRelativeAngle(_labelTextAngles.get(_currentLabelLevel)[labelBin -1]);
            _labelData[labelDisplayCount].setTextHorizontalAlignment(_labelTextHorizontalAlignments.get(_currentLabelLevel)[labelBin -1]);
            _labelData[labelDisplayCount].setTextVerticalAlignment(_labelTextVerticalAlignments.get(_currentLabelLevel)[labelBin -1]);
            _labelData[labelDisplayCount].setTextJustification(_labelTextJustifications.get(_currentLabelLevel)[labelBin -1]);
          }
          else
          {
            _labelData[labelDisplayCount].setRelativeAngle(textAngle);
            _labelData[labelDisplayCount].setTextHorizontalAlignment((TextHorizontalAlignmentEnum)textHorizontalAlignment.getValue());
            _labelData[labelDisplayCount].setTextVerticalAlignment((TextVerticalAlignmentEnum)textVerticalAlignment.getValue());
            _labelData[labelDisplayCount].setTextJustification(labelJustification);
          }
          _labelData[labelDisplayCount].setSize(textSizeWb);
          _labelData[labelDisplayCount].setFontFamily(fontFamilyToUse);
          _labelData[labelDisplayCount].setFontStyle(fontStyleToUse);
          _labelData[labelDisplayCount].setFontWeight(fontWeightToUse);
          _labelData[labelDisplayCount].setTextUnderlined(underlinedToUse);
          _labelData[labelDisplayCount].setTextStrikeThrough(strikeThroughToUse);
          _labelData[labelDisplayCount].setElement(AxisElementEnum.LABEL);
          // Hierarchical labels are identified by tree node index and flat labels by bin index.
          if (_hierarchicalScale && nodeNums != null)
            _labelData[labelDisplayCount].setNodeIndex(nodeNums.getValue(labelBin - 1));
          else
            _labelData[labelDisplayCount].setBinIndex(labelBin - 1);
          // Bin 1 is the first label of this level and a bin equal to the level's label count is
          // the last. Only those can be suppressed.
          if ((labelEnds == AxisElementEndsEnum.SUPPRESS_FIRST) && (labelBin == 1))
            _labelData[labelDisplayCount].setInclude(false);
          else if ((labelEnds == AxisElementEndsEnum.SUPPRESS_ENDS) && ((labelBin == labelStrings.get(_currentLabelLevel).getNumValues()) || (labelBin == 1)))
            _labelData[labelDisplayCount].setInclude(false);
          else if ((labelEnds == AxisElementEndsEnum.SUPPRESS_LAST) && (labelBin == labelStrings.get(_currentLabelLevel).getNumValues()))
            _labelData[labelDisplayCount].setInclude(false);
          else
            _labelData[labelDisplayCount].setInclude(true);
          
          _labelData[labelDisplayCount].setLevel(_currentLabelLevel);
          _labelData[labelDisplayCount].setFormattedText(_labelFormattedText.get(_currentLabelLevel));
          // This is the label's distance along the axle from its start. The variable is reused
          // further down as the far edge of the bounding box.
          labexn = labelValue - _axleStart;
          _labelData[labelDisplayCount].setString(labelString);
          _labelData[labelDisplayCount].setFullString(labelAltString);
          _labelData[labelDisplayCount].setImageMapArea(labelMapAreaString);
          double x;
          double y;
          if (_direction.getValue() == AxisDirectionEnum.X)
          {
            x = _xStart + labexn;
            y = _yStart + labelStart;
          }
          else
          {
            x = _xStart + labelStart;
            y = _yStart + labexn;
          }
          // An affine map takes axis-plane (x, y) into the output coordinates, using x * a + y * b
          // + c per component.
          _labelData[labelDisplayCount].setX(x * _a1 + y * _b1 + _c1);
          _labelData[labelDisplayCount].setY(x * _a2 + y * _b2 + _c2);

          if (_labelBoundingBoxes)
          {
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
              // The box spans the primary range xMinMax[0]..xMinMax[1] along the axis. Across the
              // axis it runs from the edge stored for that primary slot to the current offset.
              // Storing the current offset afterwards makes the next level's box start where this
              // one ended.
              xMin = _xStart + axisFloatsSecondary.get(0).getValue(xMinMax[0]) - _axleStart;
              xMax = _xStart + axisFloatsSecondary.get(0).getValue(xMinMax[1]) - _axleStart;
              if (labelAxisJustification == AxisJustificationEnum.RIGHT)
              {
                y = _yStart + xMinsPrimary[xMinMax[0]];
                xMinsPrimary[xMinMax[0]] = _yMinOffset;
                labexn = _yStart + xMinsPrimary[xMinMax[0]];
              }
              else
              {
                y = _yStart + xMaxsPrimary[xMinMax[0]];
                xMaxsPrimary[xMinMax[0]] = _yMaxOffset;
                labexn = _yStart + xMaxsPrimary[xMinMax[0]];
              }
            }
            else
            {
              y = _yStart + axisFloatsSecondary.get(0).getValue(xMinMax[0]) - _axleStart;
              labexn = _yStart + axisFloatsSecondary.get(0).getValue(xMinMax[1]) - _axleStart;
              if (labelAxisJustification == AxisJustificationEnum.RIGHT)
              {
                xMin = _xStart + xMaxsPrimary[xMinMax[0]];
                xMaxsPrimary[xMinMax[0]] = _xMaxOffset;
                xMax = _xStart + xMaxsPrimary[xMinMax[0]];  
              }
              else
              {
                xMin = _xStart + xMinsPrimary[xMinMax[0]];
                xMinsPrimary[xMinMax[0]] = _xMinOffset;
                xMax = _xStart + xMinsPrimary[xMinMax[0]];
              }
            }
            // The corners are written in order (xMin,y), (xMax,y), (xMax,far), (xMin,far), giving
            // one consistent winding.
            _labelData[labelDisplayCount].setXBoundingVertex(0, (float)(xMin * _a1 + y * _b1 + _c1));
            _labelData[labelDisplayCount].setYBoundingVertex(0, (float)(xMin * _a2 + y * _b2 + _c2));
            _labelData[labelDisplayCount].setXBoundingVertex(1, (float)(xMax * _a1 + y * _b1+ _c1));
            _labelData[labelDisplayCount].setYBoundingVertex(1, (float)(xMax * _a2 + y * _b2 + _c2));
            _labelData[labelDisplayCount].setXBoundingVertex(2, (float)(xMax * _a1 + labexn * _b1 + _c1));
            _labelData[labelDisplayCount].setYBoundingVertex(2, (float)(xMax * _a2 + labexn * _b2 + _c2));
            _labelData[labelDisplayCount].setXBoundingVertex(3, (float)(xMin * _a1 + labexn * _b1 + _c1));
            _labelData[labelDisplayCount].setYBoundingVertex(3, (float)(xMin * _a2 + labexn * _b2+ _c2));
          }

          // Only included labels get background corners or enter overlap filtering. Corners are
          // shifted across the axis by labelStart.
          if ((_labelExtents) || (_removeBehindAndObscuredLabels))
          {
            if (_labelData[labelDisplayCount].isInclude())
            {              
              // get extents, generate 3D rectangle, add rectangle to list
              for (int i = 0; i < 4; i++)
              {
                PointFloat3 cornerPt = new PointFloat3(_labelBackground.get(_currentLabelLevel)[labelBin -1].getValue(i));
                if (_direction.getValue() == AxisDirectionEnum.X)
                {
                  cornerPt.setValue(iy, (float) labelStart + cornerPt.getValue(iy));
                }
                else
                {
                  cornerPt.setValue(ix, (float) labelStart + cornerPt.getValue(ix));
                }
                if (_labelExtents)
                {
                  _labelData[labelDisplayCount].setXBackgroundVertex(i, cornerPt.getValue(0));
                  _labelData[labelDisplayCount].setYBackgroundVertex(i, cornerPt.getValue(1));
                  _labelData[labelDisplayCount].setZBackgroundVertex(i, cornerPt.getValue(2));
                }
                if (_removeBehindAndObscuredLabels)
                {
                  boundingBoxes.pushBack(cornerPt);
                }
              }
              if (_removeBehindAndObscuredLabels)
              {          
                // Each included label pushes four corners and one _labelData index. Box j of this
                // level therefore maps back through labelIndices.get(i).getValue(j).
                boundingBoxLabelIndices.pushBack(labelDisplayCount);
              }
            }
          }
        }

        if (_removeBehindAndObscuredLabels)
        {
          // project the bounding boxes to the window and add them for overlap filtering
          _polygonOverlapUtil.projectWorldCoordinatesToWindow(context, _matrix.getMatrix(), boundingBoxes);     
          _polygonOverlapUtil.addBoundingBoxes(boundingBoxes, hideOverlappping);
          labelIndices.add(boundingBoxLabelIndices);
        }
        // _labelDataCount is updated after each level, so it always equals the number of filled
        // slots.
        _labelDataCount = labelDisplayCount + 1;
      } // end for
 
      // now do final checking and setting exclusion
      if (_removeBehindAndObscuredLabels)
      {
        // Filtering runs once, after every level's boxes have been added.
        _polygonOverlapUtil.filterBehindAndObscuredBoundingBoxes();
        ArrayList<boolean[]> filterOutBoundingBoxes =  _polygonOverlapUtil.getFilterOutBoundingBoxes();
        // List i matches the i-th addBoundingBoxes call. That includes only levels that reached
        // it, in deepest-first order, so labelIndices lines up with it.
        for (int i = 0; i < filterOutBoundingBoxes.size(); i++)
        {
          for( int j = 0; j < labelIndices.get(i).getNumValues(); j++)
          {
            if (filterOutBoundingBoxes.get(i)[j])
            {
              _labelData[labelIndices.get(i).getValue(j)].setInclude(false);
            }
          }
        }
      } // filtering
      // The labels are marked specified only when at least one label slot was created.
      _labelSpecified = true;
    }// end if numNodes > 0
  }

}
