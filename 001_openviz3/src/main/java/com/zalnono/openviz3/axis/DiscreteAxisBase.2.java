package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.AxisLabelLayoutUtil;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.IHierarchicalAxisMapInfo;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.TreeUtil;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;

/**
 * Base for axes driven by a discrete axis map. Label strings and positions are rebuilt from the
 * map, and unset attributes get defaults, on each update.
 */
public abstract class DiscreteAxisBase extends AxisBase {

  //
  // INTERNAL MEMBERS
  //
  private IDiscreteAxisMapBase discreteAxisMap;
  /**
   * True only when the map is hierarchical and the hierarchical style is enabled.
   */
  protected boolean _hierarchicalScale;
  private IHierarchicalAxisMapInfo hierarchicalMapInfo;

  // The following array list are used to store other properties of the
  // labels.

  private ArrayList<ArrayFloat> labelValues;
  /**
   * Hierarchical only: a single entry holding the scaled bin edges.
   */
  private ArrayList<ArrayFloat> axisFloatsSecondary;
  /**
   * Hierarchical only: per depth, the first bin of each label. axisIntsSecondary holds the
   * matching end edge.
   */
  private ArrayList<ArrayInt> axisIntsPrimary;
  private ArrayList<ArrayInt> axisIntsSecondary;
  /**
   * Labels after prefix and ellipsis. axisStringsSecondary holds them untruncated, and
   * axisStringsTertiary holds full-path strings, filled only when they are requested.
   */
  private ArrayList<ArrayString> labelStrings;
  private ArrayList<ArrayString> axisStringsSecondary;
  private ArrayList<ArrayString> axisStringsTertiary;

  /**
   * One count per stagger level in the flat case, or per depth in the hierarchical case.
   */
  protected ArrayList<Integer> _labelCount;
  /**
   * Entries parallel to labelStrings. An entry is null where a level has no labels.
   */
  protected ArrayList<boolean[]> _filterOutLabels;

  private AttributeString defaultUnitText;
  private AttributeString defaultLabelFormat;

  protected double _majorTickLineXMin;
  protected double _majorTickLineYMin;
  protected double _majorTickLineXMax;
  protected double _majorTickLineYMax;
  protected double _minorTickLineXMin;
  protected double _minorTickLineYMin;
  protected double _minorTickLineXMax;
  protected double _minorTickLineYMax;

  protected AttributeBoolean _hierarchicalStyleEnabled;
  protected AttributeEnum _hierarchicalLayout;
  protected AttributeInt _maxLabelLength;
  protected AttributeString _labelEllipsis;
  protected AttributeEnum _labelTruncation;
  protected AttributeEnum _labelLevelAlignment;
  protected AttributeString _rolledUpLabelPrefix;
  protected AttributeString _rolledDownLabelPrefix;
  protected AxisLabelLayoutUtil _axisLabelLayout;

  /**
   * Reads the labels and coordinates from the connected discrete axis map,
   * validates the attributes and fills in defaults for those left unset.
   */
  protected final void updateAttributes(Context context) {

    //  Get workbox in absolute user coordinates.

    double maxmin[] = getWorkboxLimits();
    double dim[] = getWorkboxDimensions();

    //  Check the discrete axis.

    AxisMapSourceProxy amsp = _getAxisMapSource();
    // The map must be connected, non-null and discrete before the cast below.
    if (!amsp.isConnected())
      throwAxisException(131);
    IAxisMap am = amsp.getSource().getAxisMap();
    if (am == null)
      throwAxisException(130);
    if (!(am instanceof IDiscreteAxisMapBase))
      throwAxisException(130);
    discreteAxisMap = (IDiscreteAxisMapBase) am;

    // A hierarchical map is laid out as a hierarchy only if the style attribute is also enabled.
    // Otherwise it is treated as a flat discrete map.
    if (am instanceof IHierarchicalAxisMapInfo) {
      hierarchicalMapInfo = (IHierarchicalAxisMapInfo) am;
      // hierarchicalMapInfo is not reset for flat maps and is used only while _hierarchicalScale
      // is true.
      _hierarchicalScale = _hierarchicalStyleEnabled.getValue().booleanValue();
    } else
      _hierarchicalScale = false;

    if(am.getLabel()!= null)
    	defaultLabelFormat.setValue(am.getLabel()); // Initialize defaults to ensure these attributes are cleared
    else
    	defaultLabelFormat.setValue("", AttributeSourceModeEnum.UNSET);
    	
    if(am.getUnit() != null)
    	defaultUnitText.setValue(am.getUnit());
    else
    	defaultUnitText.setValue("", AttributeSourceModeEnum.UNSET);

    int nbins = discreteAxisMap.getNumBins();

    // Each update rebuilds these lists from scratch, so labels from an earlier map do not
    // accumulate.
    _filterOutLabels.clear();
    labelStrings.clear();
    axisStringsSecondary.clear();
    _labelCount.clear();
    axisStringsTertiary.clear();

    if (_hierarchicalScale == false) {

      // non-hierarchical need to determine if labels should be
      // created from bins or from edges/coordinates.

      ArrayString labelinfo = discreteAxisMap.getBinLabels();

      // For binned maps, range labels replace bin labels that are missing or do not match the bin
      // count.
      if (am instanceof IBinnedAxisMapInfo && nbins != 0)
        if (labelinfo == null || labelinfo.getNumValues() != nbins) {
          labelinfo = ((IBinnedAxisMapInfo) am).getBinRangeLabels();
        }

      // Without a matching set of labels, the labels are formatted from the map's values instead.
      if (nbins != 0 && (labelinfo == null || labelinfo.getNumValues() != nbins)) {

        Array level = discreteAxisMap.getValues();

        int numberOfStaggerLevels = _axisLabelLayout.getNumOfStaggerLevels();
        int numValues = level.getNumValues();

        // Initialize all of the labelStrings and axisStringsSecondary ArrayStrings
        // as well as the filterOut boolean[].  This ensures that the labels for
        // each stagger level are added in order.

        for (int s = 0; s < numberOfStaggerLevels; s++) {
          // Labels are dealt round-robin across stagger levels: label i goes to level i % n at
          // slot i / n. Example: 7 values over 3 levels gives counts 3, 2, 2, and label 4 lands in
          // level 1, slot 1. A stagger count of zero would throw on the integer division.
          int numLabels = numValues / numberOfStaggerLevels;
          if (s < (numValues % numberOfStaggerLevels))
            numLabels++;

          _labelCount.add(new Integer(numLabels));
          labelStrings.add(new ArrayString(new Dimensions(numLabels)));
          axisStringsSecondary.add(new ArrayString(new Dimensions(numLabels)));
          _filterOutLabels.add(new boolean[numLabels]);
        }

        ArrayFormatter formatter = new ArrayFormatter(level);

        // now fill in the labels for each index;
        for (int i = 0; i < level.getNumValues(); i++) {
          String s = formatter.getString(i);

          s = formatLabel(s);

          int index = i / numberOfStaggerLevels;
          int staggerLevel = i % numberOfStaggerLevels;

          // If the label has been pre-filtered, then add the appropriate indication to
          // our filterOutLabels boolean[], so rendering can ignore this label.
          if (_axisLabelLayout.isLabelPreFiltered(i)) {
            ((boolean[]) _filterOutLabels.get(staggerLevel))[index] = true; 
          }

          // If the max length is set for this level, then add the appropriate ellipsis
          if (_maxLabelLength.getSourceMode() != AttributeSourceModeEnum.UNSET)
            labelStrings.get(staggerLevel).setValue(
                index,
                addEllipsisToString(s, _maxLabelLength.getValue().intValue(),
                    _labelEllipsis.getValue(),
                    (AxisLabelTruncationEnum) _labelTruncation.getValue()));
          else
            labelStrings.get(staggerLevel).setValue(index, s);
          
          //Never truncate this the secondary labels
          axisStringsSecondary.get(staggerLevel).setValue(index,s);
        }
      } else if (labelinfo != null) {

        int numberOfStaggerLevels = _axisLabelLayout.getNumOfStaggerLevels();
        int numValues = labelinfo.getNumValues();

        // Initialize all of the labelStrings and axisStringsSecondary ArrayStrings
        // as well as the filterOut boolean[].  This ensures that the labels for
        // each stagger level are added in order.

        for (int s = 0; s < numberOfStaggerLevels; s++) {
          int numLabels = numValues / numberOfStaggerLevels;
          if (s < numValues % numberOfStaggerLevels)
            numLabels++;

          _labelCount.add(new Integer(numLabels));
          labelStrings.add(new ArrayString(new Dimensions(numLabels)));
          axisStringsSecondary.add(new ArrayString(new Dimensions(numLabels)));
          _filterOutLabels.add(new boolean[numLabels]);
        }

        for (int i = 0; i < labelinfo.getNumValues(); i++) {

          String s = labelinfo.getValue(i);

          s = formatLabel(s);

          int index = i / numberOfStaggerLevels;
          int staggerLevel = i % numberOfStaggerLevels;

          // If the label has been pre-filtered, then add the appropriate indication to
          // our filterOutLabels boolean[], so rendering can ignore this label.
          if (_axisLabelLayout.isLabelPreFiltered(i)) {
            ((boolean[]) _filterOutLabels.get(staggerLevel))[index] = true;
          }

          // If the max length is set for this level, then add the appropriate ellipsis
          if (_maxLabelLength.getSourceMode() != AttributeSourceModeEnum.UNSET)
            labelStrings.get(staggerLevel).setValue(
                index,
                addEllipsisToString(s, _maxLabelLength.getValue().intValue(),
                    _labelEllipsis.getValue(),
                    (AxisLabelTruncationEnum) _labelTruncation.getValue()));
          else
            labelStrings.get(staggerLevel).setValue(index, s);
          
          //Never truncate this the secondary labels
          axisStringsSecondary.get(staggerLevel).setValue(index,s);
        }
      } else {
        // With no labels at all there is one empty level and a null filter entry, and _labelCount
        // stays empty.
        labelStrings.add(new ArrayString(new Dimensions(0)));
        axisStringsSecondary.add(new ArrayString(new Dimensions(0)));
        _filterOutLabels.add(null);
      }
    } else {

      // in the hierarchical case, traverse the tree and get the label strings for each level.

      boolean getFullPathStrings = getIncludeFullPathInImageMap();
      // This holds one ArrayInt of node indices per depth, and is used to find a parent's position
      // at the previous depth. It exists only when full paths are requested.
      ArrayList allParentIndices = getFullPathStrings ? new ArrayList() : null;
      int maxLevelIndex = hierarchicalMapInfo.getMaxDepth();
      for (int currentLevelIndex = 0; currentLevelIndex <= maxLevelIndex; currentLevelIndex++) {

        Array level = hierarchicalMapInfo.getValuesAtDepth(currentLevelIndex);
        ArrayInt nodeIndices = null;
        TreeUtil treeUtils = null;

        ArrayFormatter formatter = new ArrayFormatter(level);

        int numLabels = level.getNumValues();
        _labelCount.add(new Integer(numLabels));
        labelStrings.add(new ArrayString(level.getDimensions()));
        axisStringsSecondary.add(new ArrayString(level.getDimensions()));

        if (getFullPathStrings) {
          treeUtils = new TreeUtil(hierarchicalMapInfo.getEdges());
          nodeIndices = hierarchicalMapInfo
              .getNodeIndicesAtDepth(currentLevelIndex);
          allParentIndices.add(nodeIndices);
          axisStringsTertiary.add(new ArrayString(level.getDimensions()));
        }

        // The label element status is only taken into account at the first level.
        AxisLabelsLevel labelsLevel;
        // elementStatus decides whether this depth writes full-path strings.
        AxisElementStatusEnum elementStatus = AxisElementStatusEnum.INCLUDE;
        if (currentLevelIndex == 0) {
          // Only depth 0 can suppress full-path strings. For any other depth elementStatus stays
          // INCLUDE.
          labelsLevel = getLabelsLevel(currentLevelIndex);
          elementStatus = (labelsLevel == null) ? AxisElementStatusEnum.INCLUDE
              : labelsLevel.getElement();
        }

        for (int i = 0; i < level.getNumValues(); i++) {
          String s = formatter.getString(i);
          // Here a pre-filtered label is blanked, and the index is the position within this depth.
          // In the flat case a pre-filtered label is flagged in _filterOutLabels and keeps its
          // text.
          if(_axisLabelLayout.isLabelPreFiltered(i))
            s = "";
          
          if (getFullPathStrings == true
              && elementStatus == AxisElementStatusEnum.INCLUDE) {

            int nodeIndex = nodeIndices.getValue(i);
            int parentNodeIndex = treeUtils.getParentNode(nodeIndex);
            String fullPathString = s;

            // A node with no parent uses its own label as its full path.
            if (parentNodeIndex > -1) {

              ArrayInt parentIndices = (ArrayInt) allParentIndices
                  .get(currentLevelIndex - 1);
              int parentIndex = -1;

              // This is a linear search for the parent's position among the node indices of the
              // previous depth.
              for (int pi = 0; pi < parentIndices.getNumValues(); pi++) {
                if (parentNodeIndex == parentIndices.getValue(pi)) {
                  parentIndex = pi;
                  break;
                }
              }

              // If the parent is not found at the previous depth, the node keeps just its own
              // label as its full path.
              if (parentIndex > -1) {
                String parentString = ((ArrayString) this.axisStringsTertiary
                    .get(currentLevelIndex - 1)).getValue(parentIndex);
                if (parentString != null) {
                  // The full path is the parent's full path, then the separator if one is set,
                  // then this label. Example: "A", "/" and "B" give "A/B".
                  StringBuffer sb = new StringBuffer(parentString);
                  if (this.getFullPathSeparator() != null)
                    sb.append(this.getFullPathSeparator());

                  sb.append(s);
                  fullPathString = sb.toString();
                }
              }
            }

            ((ArrayString) this.axisStringsTertiary.get(currentLevelIndex))
                .setValue(i, fullPathString);
          }

          labelStrings.get(currentLevelIndex).setValue(i, s);
          
          // Use the axisStringsSecondary when an untruncated string is needed
          axisStringsSecondary.get(currentLevelIndex).setValue(i,s);
        }

        // Empty depths get a null filter entry instead of a zero-length array.
        if (numLabels != 0)
          _filterOutLabels.add(new boolean[numLabels]);
        else
          _filterOutLabels.add(null);
      }
    }

    // maxmin is read as pairs around index 3: 3 - |plane| gives one side of the workbox and 3 +
    // |plane| the other. The axle runs along its own direction while the cross coordinate stays on
    // the start side.
    if (_direction.getValue() == AxisDirectionEnum.X) {
      _xStart = maxmin[3 - Math.abs(_xPlane)];
      _yStart = maxmin[3 - Math.abs(_yPlane)];
      _xEnd = maxmin[3 + Math.abs(_xPlane)];
      _yEnd = maxmin[3 - Math.abs(_yPlane)];
    } else {
      _xStart = maxmin[3 - Math.abs(_xPlane)];
      _yStart = maxmin[3 - Math.abs(_yPlane)];
      _xEnd = maxmin[3 - Math.abs(_xPlane)];
      _yEnd = maxmin[3 + Math.abs(_yPlane)];
    }

    // Defaults are stored with mode UNSET so that later calls still treat them as defaults and
    // recompute them.
    if (_cross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      // Default it to start of workbox cross side
      if (_direction.getValue() == AxisDirectionEnum.X)
        _cross.setValue(new Double(_yStart), AttributeSourceModeEnum.UNSET);
      else
        _cross.setValue(new Double(_xStart), AttributeSourceModeEnum.UNSET);
    } else {
      // A user-set cross pins the axle's cross coordinate at both ends.
      if (_direction.getValue() == AxisDirectionEnum.X)
        _yStart = _yEnd = _cross.getValue().doubleValue();
      else
        _xStart = _xEnd = _cross.getValue().doubleValue();
    }

    if (_referenceCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      // Default it to cross
      _referenceCross.setValue(new Double(_cross.getValue().doubleValue()),
          AttributeSourceModeEnum.UNSET);

    if (_tickLineCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      // Default it to cross
      _tickLineCross.setValue(new Double(_cross.getValue().doubleValue()),
          AttributeSourceModeEnum.UNSET);

    boolean right = false;
    double middle, min, max;
    // The default justification comes from which side of the cross-extent midpoint the cross value
    // lies on. A reversed extent (min > max) flips the comparison. Example: extent 0..10, middle
    // 5, X axis with cross 2 gives RIGHT.
    if (_justification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      if (_direction.getValue() == AxisDirectionEnum.X) {
        min = maxmin[3 - Math.abs(_yPlane)];
        max = maxmin[3 + Math.abs(_yPlane)];
      } else {
        min = maxmin[3 - Math.abs(_xPlane)];
        max = maxmin[3 + Math.abs(_xPlane)];
      }
      middle = (min + max) * .5;
      if (min < max) {
        if (_direction.getValue() == AxisDirectionEnum.X)
          right = !(ComparePrecision.reallyGreater(_cross.getValue()
              .doubleValue(), middle, 1));
        else
          right = ComparePrecision.reallyGreater(
              _cross.getValue().doubleValue(), middle, 1);
      } else {
        if (_direction.getValue() == AxisDirectionEnum.X)
          right = !(ComparePrecision.reallySmaller(_cross.getValue()
              .doubleValue(), middle, 1));
        else
          right = ComparePrecision.reallySmaller(_cross.getValue()
              .doubleValue(), middle, 1);
      }

      if (right)
        _justification.setValue(AxisJustificationEnum.RIGHT,
            AttributeSourceModeEnum.UNSET);
      else
        _justification.setValue(AxisJustificationEnum.LEFT,
            AttributeSourceModeEnum.UNSET);
    }

    if (_axleColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      // Default it
      _axleColor.setValue(_lineColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    // The absolute value makes the sign of the plane index irrelevant. A zero length is rejected
    // just below.
    if (_direction.getValue() == AxisDirectionEnum.X)
      _axleLength = Math.abs(maxmin[3 + _xPlane] - maxmin[3 - _xPlane]);
    else
      _axleLength = Math.abs(maxmin[3 + _yPlane] - maxmin[3 - _yPlane]);

    if (ComparePrecision.reallyIdentical(_axleLength, 0, 1))
      throwAxisException(94, Double.toString(_axleLength));

    // This sets _referenceAxleLength, which is checked right after it and later scales the default
    // label size and axle width.
    evaluateReferenceAxleLength(context, _axleLength, dim);

    if (ComparePrecision.reallyIdentical(_referenceAxleLength, 0, 1))
      throwAxisException(94, Double.toString(_referenceAxleLength));

    //  Attribute validation checks
    //  =========================== 

    // hierarchicalLayout attribute
    if (_hierarchicalScale) {
      if (_hierarchicalLayout.getLocalSourceMode() != AttributeSourceModeEnum.UNSET
          && (!(_hierarchicalLayout.getValue() instanceof AxisHierarchicalLayoutEnum))) {
        throwAxisException(198, _hierarchicalLayout.getValue().toString(),
            _hierarchicalLayout.getName());
      }
    }

    // labelLevelAlignment attribute
    if (_hierarchicalScale) {
      if (_labelLevelAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET
          && (!(_labelLevelAlignment.getValue() instanceof AxisLabelLevelAlignmentEnum))) {
        throwAxisException(212, _labelLevelAlignment.getValue().toString(),
            _labelLevelAlignment.getName());
      }
    }

    ArrayFloat axis;
    double isd = 1.0, ibias = 0.0;

    // The coordinates extents are the coordinates of the edge of the first
    // and last bin. The axis length needs to be adjusted to account for this.
    ArrayFloat extents = discreteAxisMap.getCoordinateExtents();
    labelValues.clear();

    // These map the coordinate extents onto an axle of length _axleLength centred on zero, so
    // extents[0] maps to -L/2 and extents[1] to +L/2. Example: extents 0..4 and L = 8 give isd = 2
    // and ibias = -4, so coordinate 1 maps to -2.
    isd = _axleLength / (extents.getValue(1) - extents.getValue(0));
    ibias = -extents.getValue(0) * isd - _axleLength * 0.5;

    if (_hierarchicalScale == false) {

      axis = discreteAxisMap.getCoordinates();

      int index;
      int numberOfStaggerLevels = _axisLabelLayout.getNumOfStaggerLevels();
      // The coordinate array must hold at least as many values as there are labels.
      for (int l = 0; l < numberOfStaggerLevels; l++) {

        ArrayFloat labelValuesPerLevel = new ArrayFloat(new Dimensions(
            ((Integer) _labelCount.get(l)).intValue()));
        labelValues.add(labelValuesPerLevel);

        // This walks coordinates l, l + n, l + 2n, and so on. That matches the round-robin order
        // used when the label strings were filled, so each label keeps its own coordinate.
        index = l;
        for (int i = 0; i < ((Integer) _labelCount.get(l)).intValue(); i++) {
          labelValuesPerLevel.setValue(i, (float) (isd * axis.getValue(index)
              + ibias));
          index += numberOfStaggerLevels;
        }
      }

    } else // this is the hierarchical case...
    {
      int maxLevelIndex = hierarchicalMapInfo.getMaxDepth();

      // These are bin edges. nEdges edges bound nEdges - 1 bins.
      axis = discreteAxisMap.getBinRangeCoordinates();
      int nEdges = axis.getNumValues();

      ArrayInt binDepths = hierarchicalMapInfo.getBinDepths();
      NullMask binRollupStatus = hierarchicalMapInfo.getBinRollupStatus();

      axisFloatsSecondary.clear();
      axisIntsPrimary.clear();
      axisIntsSecondary.clear();

      // place the labels

      for (int i = 0; i <= maxLevelIndex; i++) {

        ArrayInt binIndices = hierarchicalMapInfo.getBinIndicesAtDepth(i);
        int nBinsAtLevel = binIndices.getNumValues();
        ArrayFloat labelValuesPerLevel = new ArrayFloat(new Dimensions(
            nBinsAtLevel));
        axisIntsPrimary.add(new ArrayInt(new Dimensions(nBinsAtLevel)));
        axisIntsSecondary.add(new ArrayInt(new Dimensions(nBinsAtLevel)));

        for (int j = 0; j < nBinsAtLevel; j++) {

          int nextBinAtLevel = 0;

          // The last label at a depth may run to the final edge, nEdges - 1, since there is no
          // following bin at that depth to stop it.
          if ((j + 1) == nBinsAtLevel)
            nextBinAtLevel = nEdges - 1;
          else
            nextBinAtLevel = binIndices.getValue(j + 1);

          int actualNextBinAtLevel = binIndices.getValue(j) + 1;

          // The end edge of a label at depth i stops at the first bin shallower than i, or at the
          // next bin of the same depth, so the label spans its own bin and all deeper bins under
          // it. Example: five bins with depths {1,2,2,1,2} and depth-1 bins starting at 0 and 3:
          // the first label spans edges 0 to 3. binDepths is read only while the index is below
          // the limit, so it never reads past the last bin.
          while ((actualNextBinAtLevel < nextBinAtLevel)
              && (i <= binDepths.getValue(actualNextBinAtLevel)))
            actualNextBinAtLevel++;

          // These are raw coordinates. They are scaled with isd and ibias in the loop after this
          // one.
          labelValuesPerLevel
              .setValue(
                  j,
                  (float) (((axis.getValue(binIndices.getValue(j)) + axis
                      .getValue(actualNextBinAtLevel)) * 0.5)));
          axisIntsPrimary.get(i).setValue(j, binIndices.getValue(j));
          // The end is an edge index found by the scan above. The start is the bin's first edge.
          axisIntsSecondary.get(i).setValue(j, actualNextBinAtLevel);

          // add in the prefixes for rolled up/down labels.
          String label = formatLabel((String) labelStrings.get(i).getValue(j));
          labelStrings.get(i).setValue(j, label);
          axisStringsSecondary.get(i).setValue(j, label);
          // A rolled-up prefix applies only at the bin's own depth. A rolled-down prefix applies,
          // when set, to any other depth the bin appears at or to a rolled-up bin. Prefixes are
          // added before the ellipsis, so they count toward the maximum length.
          if (binRollupStatus.getNull(binIndices.getValue(j)) == true
              && binDepths.getValue(binIndices.getValue(j)) == i) {
            String s = (String) labelStrings.get(i).getValue(j);
            labelStrings.get(i).setValue(j, _rolledUpLabelPrefix.getValue() + s);

          } else if (_rolledDownLabelPrefix.getSourceMode() != AttributeSourceModeEnum.UNSET
              && (binRollupStatus.getNull(binIndices.getValue(j)) == true || binDepths
                  .getValue(binIndices.getValue(j)) != i)) {
            String s = (String) labelStrings.get(i).getValue(j);
            labelStrings.get(i).setValue(j,
                _rolledDownLabelPrefix.getValue() + s);
          }

          // add in ellipsis
          if (maxLabelLengthLevelExists(i)) {
            String s = (String) labelStrings.get(i).getValue(j);
            labelStrings.get(i).setValue(
                j,
                addEllipsisToString(s, getMaxLabelLengthForLevel(i),
                    _labelEllipsis.getValue(),
                    (AxisLabelTruncationEnum) _labelTruncation.getValue()));
          } else if (_maxLabelLength.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            String s = (String) labelStrings.get(i).getValue(j);
            labelStrings.get(i).setValue(
                j,
                addEllipsisToString(s, _maxLabelLength.getValue().intValue(),
                    _labelEllipsis.getValue(),
                    (AxisLabelTruncationEnum) _labelTruncation.getValue()));
          }
        }

        this.labelValues.add(new ArrayFloat(new Dimensions(nBinsAtLevel)));

        for (int j = 0; j < nBinsAtLevel; j++) {
          ((ArrayFloat) this.labelValues.get(i)).setValue(j,
              (float) (isd * labelValuesPerLevel.getValue(j) + ibias));
        }
      }

      // Add a level after the last one holding the bin centers,
      // and keep the bin edges.
      this.labelValues.add(new ArrayFloat(new Dimensions(nEdges - 1)));
      axisFloatsSecondary.add(new ArrayFloat(new Dimensions(nEdges)));

      for (int i = 0; i < nEdges - 1; i++)
        this.labelValues
            .get(maxLevelIndex + 1)
            .setValue(
                i,
                (float) (isd * ((axis.getValue(i) + axis.getValue(i + 1)) / 2.0) + ibias));

      // Only one entry of axisFloatsSecondary is ever filled: the scaled edges, one per edge.
      for (int i = 0; i < nEdges; i++)
        ((ArrayFloat) axisFloatsSecondary.get(0)).setValue(i,
            (float) (isd * axis.getValue(i) + ibias));
    }

    // An empty level passes an upper bound of -1.
    for (int allLabels = 0; allLabels < labelStrings.size(); allLabels++) {
      tandemSortLabels(allLabels, 0,
          labelStrings.get(allLabels).getNumValues() - 1);
    }

    // Given the scaling above these come out as -L/2 and +L/2. Coinciding ends are rejected just
    // below.
    _axleStart = isd * extents.getValue(0) + ibias;
    _axleEnd = isd * extents.getValue(1) + ibias;

    if (ComparePrecision.reallyIdentical(_axleStart, _axleEnd, 1))
      throwAxisException(159, Double.toString(_axleStart),
          Double.toString(_axleEnd));

    if (_colorMapValue.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      _colorMapValue.setValue(AxisColorMapValueEnum.WORKBOX,
          AttributeSourceModeEnum.UNSET);

    //  Check whether color map can be applied to the input data type.
    _colorMapInputDataType = double.class;
    if (!checkColorMapInputDataTypeSupport(_colorMapInputDataType))
      throwAxisException(192, _colorMap.getName());

    //  Check color map components output data type.
    checkColorMapOutputDataType();

    // constructAxle needs the axle ends computed above.
    _axleSpecified = true;
    constructAxle();

    // Label font settings inherit the general font settings here. The per-level defaults further
    // down then copy these label values.
    if (_labelFontFamily.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default
      _labelFontFamily.setValue(_fontFamily.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_labelFontStyle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default
      _labelFontStyle
          .setValue(_fontStyle.getValue(), AttributeSourceModeEnum.UNSET);

    if (_labelFontWeight.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default
      _labelFontWeight.setValue(_fontWeight.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_labelTextUnderlined.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default
      _labelTextUnderlined.setValue(_textUnderlined.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_labelTextStrikeThrough.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default
      _labelTextStrikeThrough.setValue(_textStrikeThrough.getValue(),
          AttributeSourceModeEnum.UNSET);

    // Compute axis deviation angle from X-axis
    _axisDeviationAngle = computeAxisDeviationAngle(context);

    // Compute points to W/B units conversion factor
    computePointsToWorkBoxUnitsFactor(context);

    // Default minumum font size
    if (_minimumFontSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      if (_textMode.getValue() == TextModeEnum.BILLBOARD
          && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
        _minimumFontSize.setValue(new Double(1.0),
            AttributeSourceModeEnum.UNSET);
      else
        _minimumFontSize.setValue(new Double(5.0e-14 * _axleLength),
            AttributeSourceModeEnum.UNSET);
    } else {
      if (_textMode.getValue() == TextModeEnum.BILLBOARD
          && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
        if (_minimumFontSize.getValue().doubleValue() < 1.0)
          throwAxisException(190, Double.toString(_minimumFontSize.getValue()
              .doubleValue()));

      } else {
        if (_minimumFontSize.getValue().doubleValue() < 5.0e-14 * _axleLength)
          throwAxisException(190, Double.toString(_minimumFontSize.getValue()
              .doubleValue()));
      }
    }

    if (_maximumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
      if (_textMode.getValue() == TextModeEnum.BILLBOARD
          && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
        if (_maximumFontSize.getValue().doubleValue() < 1.0)
          throwAxisException(209, Double.toString(_maximumFontSize.getValue()
              .doubleValue()));

      } else if (_maximumFontSize.getValue().doubleValue() < 5.0e-14
          * _axleLength)
        throwAxisException(209,
            Double.toString(_maximumFontSize.getValue().doubleValue()));

      // The minimum is lowered to the maximum before the maximum is recomputed from it, so the
      // maximum never changes here. Example: min 10 and max 4 both end as 4.
      _minimumFontSize.setValue(new Double(Math.min(_minimumFontSize.getValue()
          .doubleValue(), _maximumFontSize.getValue().doubleValue())),
          _minimumFontSize.getLocalSourceMode());
      _maximumFontSize.setValue(new Double(Math.max(_minimumFontSize.getValue()
          .doubleValue(), _maximumFontSize.getValue().doubleValue())),
          _maximumFontSize.getLocalSourceMode());
    }

    // The default label size is 5% of the reference axle length, for example 0.5 for a length of
    // 10. It is converted to points in billboard font-size mode, raised to the minimum font size,
    // and capped at the maximum if one is set.
    if (_labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      if (_textMode.getValue() == TextModeEnum.BILLBOARD
          && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
        _labelSize.setValue(
            new Double(Math.max(0.05 * _referenceAxleLength
                / _pointToWorkbox, _minimumFontSize.getValue().doubleValue())), //Adjust by points to wb units
            AttributeSourceModeEnum.UNSET);
      } else {
        _labelSize.setValue(new Double(Math.max(0.05 * _referenceAxleLength,
            _minimumFontSize.getValue().doubleValue())),
            AttributeSourceModeEnum.UNSET);
      }

      if (_maximumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
        _labelSize.setValue(new Double(Math.min(_labelSize.getValue()
            .doubleValue(), _maximumFontSize.getValue().doubleValue())),
            AttributeSourceModeEnum.UNSET);
      }
    } else if (_textMode.getValue() == TextModeEnum.BILLBOARD
        && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
      if (_labelSize.getValue().doubleValue() < 1.0)
        throwAxisException(14, Double.toString(_labelSize.getValue()
            .doubleValue()));
    } else {
      if (_labelSize.getValue().doubleValue() < 5.0e-14 * _axleLength)
        throwAxisException(14, Double.toString(_labelSize.getValue()
            .doubleValue()));
    }

    double txtHeight;
    if (_textMode.getValue() == TextModeEnum.BILLBOARD
        && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
      if ((_labelSize.getValue().doubleValue() > 0.5 * _axleLength
          / _pointToWorkbox)
          && (_labelSize.getValue().doubleValue() <= 1.0))
        throwAxisException(31, Double.toString(_axleLength));

      // txtHeight is always in workbox units, whichever mode the size was given in.
      txtHeight = _labelSize.getValue().doubleValue()
          * _pointToWorkbox; //Adjust for points to W/B units
    } else
      txtHeight = _labelSize.getValue().doubleValue();

    // The default axle width is the smaller of 0.3% of the reference length and a quarter of the
    // text height, converted to points. Example: length 100 and text height 0.8 give 0.2 before
    // conversion.
    if (_axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      _axleWidth.setValue(
          new Double(Math.min(_referenceAxleLength * 0.003, txtHeight * 0.25)
              / _pointToWorkbox), AttributeSourceModeEnum.UNSET); //Convert to  points to W/B untis

    if (_hierarchicalScale) {

      // verify the correctness of API values

      for (int allLabels = 0; allLabels < labelStrings.size(); allLabels++) {

        AxisLabelsLevel labels;
        if (hasLabelLevel(allLabels) == true
            && (labels = getLabelsLevel(allLabels)) != null) {

          AttributeEnum attribute;

          // first do the decode on enums...
          attribute = (AttributeEnum) labels
              ._getRestrictLabelBillboardTextAngle();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof BillboardTextAngleRangeEnum)))
            throwAxisException(179, attribute.getValue().toString(),
                attribute.getName());

          attribute = (AttributeEnum) labels._getLabelJustification();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof AxisJustificationEnum)))
            throwAxisException(38, attribute.getValue().toString(),
                attribute.getName());

          AttributeDouble sizeAttribute;
          sizeAttribute = labels._getLabelSize();
          if ((sizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (sizeAttribute.getValue().doubleValue() < 0.0))
            throwAxisException(39, Double.toString(sizeAttribute.getValue()
                .doubleValue()), sizeAttribute.getName());

          sizeAttribute = labels._getLabelClearance();
          if ((sizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (sizeAttribute.getValue().doubleValue() < 0.0))
            throwAxisException(40, Double.toString(sizeAttribute.getValue()
                .doubleValue()), sizeAttribute.getName());

          attribute = (AttributeEnum) labels._getLabelTextHorizontalAlignment();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof TextHorizontalAlignmentEnum)))
            throwAxisException(41, attribute.getValue().toString(),
                attribute.getName());

          attribute = (AttributeEnum) labels._getLabelTextVerticalAlignment();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof TextVerticalAlignmentEnum)))
            throwAxisException(42, attribute.getValue().toString(),
                attribute.getName());

          attribute = (AttributeEnum) labels._getLabelTextJustification();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof TextJustificationEnum)))
            throwAxisException(194, attribute.getValue().toString(),
                attribute.getName());

          attribute = (AttributeEnum) labels._getLabelColorStyle();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof AxisColorStyleEnum)))
            throwAxisException(43, attribute.getValue().toString(),
                attribute.getName());

          attribute = (AttributeEnum) labels._getLabelFontStyle();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof FontStyleEnum)))
            throwAxisException(98, attribute.getValue().toString(),
                attribute.getName());

          attribute = (AttributeEnum) labels._getLabelFontWeight();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof FontWeightEnum)))
            throwAxisException(99, attribute.getValue().toString(),
                attribute.getName());

          attribute = (AttributeEnum) labels._getLabelElement();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof AxisElementStatusEnum)))
            throwAxisException(47, attribute.getValue().toString(), attribute
                .getName());

          attribute = (AttributeEnum) labels._getLabelEnds();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof AxisElementEndsEnum)))
            throwAxisException(48, attribute.getValue().toString(), attribute
                .getName());

          attribute = (AttributeEnum) labels._getLabelFiltering();
          if ((attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
              && (!(attribute.getValue() instanceof LabelFilteringEnum)))
            throwAxisException(206, attribute.getValue().toString(), attribute
                .getName());
        }
      }

      // second check range of values...

      for (int allLabels = 0; allLabels < labelStrings.size(); allLabels++) {

        AxisLabelsLevel labels;
        if (hasLabelLevel(allLabels) == true
            && (labels = getLabelsLevel(allLabels)) != null) {

          AttributeDouble attribute;

          attribute = labels._getLabelSize();
          if (attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_textMode.getValue() == TextModeEnum.BILLBOARD
                && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
              if (attribute.getValue().doubleValue() < 1.0)
                throwAxisException(14, Double.toString(attribute.getValue()
                    .doubleValue()));
              if ((attribute.getValue().doubleValue() > 0.5 * _axleLength
                  / _pointToWorkbox)
                  && (attribute.getValue().doubleValue() <= 1.0))
                throwAxisException(31, Double.toString(_axleLength));
            } else {
              if (attribute.getValue().doubleValue() < 5.0e-14 * _axleLength)
                throwAxisException(14, Double.toString(attribute.getValue()
                    .doubleValue()));
            }
          }
        }
      }
    }

    // Make sure the linecolor is set in the object before access it  
    if (_majorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _majorTickMarkColor.setValue(_lineColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_majorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      // Deafult it
      if (_justification.getValue() == AxisJustificationEnum.LEFT)
        _majorTickMarkJustification.setValue(
            AxisTickMarkJustificationEnum.LEFT,
            AttributeSourceModeEnum.UNSET);
      else
        _majorTickMarkJustification.setValue(
            AxisTickMarkJustificationEnum.RIGHT,
            AttributeSourceModeEnum.UNSET);
    }

    if (_minorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _minorTickMarkColor.setValue(_lineColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_minorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _minorTickMarkJustification.setValue(_majorTickMarkJustification
          .getValue(), AttributeSourceModeEnum.UNSET);

    if (_labelTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _labelTextColor.setValue(_textColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_labelJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _labelJustification.setValue(_justification.getValue(),
          AttributeSourceModeEnum.UNSET);

    // Only default angles are adjusted. An angle that would read upside down, between 90 and 270
    // degrees once the deviation and output angles are added, is turned by 180. A user-set angle
    // is left unchanged.
    if (_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      // Default it

      if (_direction.getValue() == AxisDirectionEnum.X)
        _labelTextAngle.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
      else
        _labelTextAngle
            .setValue(new Double(-90), AttributeSourceModeEnum.UNSET);

      // Ensure label text is readable
      double angle = normalizeAngle(_labelTextAngle.getValue().doubleValue()
          + _axisDeviationAngle + _outputAngle);
      if (ComparePrecision.reallyGreater(angle, 90.0, 1)
          && ComparePrecision.reallySmaller(angle, 270.0, 1))
        _labelTextAngle.setValue(new Double(
            _labelTextAngle.getValue().doubleValue() + 180),
            AttributeSourceModeEnum.UNSET);

      // Restrict text angle in billboard text mode for axis label
      if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
        BillboardTextAngleRangeEnum labeltxtAngleRange = (BillboardTextAngleRangeEnum) _restrictLabelBillboardTextAngle
            .getValue();
        double restrictedTextAngle = restrictTextAngle(labeltxtAngleRange,
            _labelTextAngle.getValue().doubleValue());
        _labelTextAngle.setValue(new Double(restrictedTextAngle),
            AttributeSourceModeEnum.UNSET);
      }
    }

    // Alignment is computed once if either part is unset, and only the unset part is written.
    if (_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
        || _labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      AxisTextAlignmentData atad = getTextAlignment(AxisElementEnum.LABEL,
          _labelTextAngle.getValue().doubleValue());

      if (_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        _labelTextHorizontalAlignment.setValue(atad
            .getTextHorizontalAlignment(), AttributeSourceModeEnum.UNSET);
      if (_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        _labelTextVerticalAlignment.setValue(
            atad.getTextVerticalAlignment(), AttributeSourceModeEnum.UNSET);

    }

    // The flag is reset each update and set again when the axis or any level has filtering other
    // than NONE.
    this._removeBehindAndObscuredLabels = false;

    if (_hierarchicalScale) {

      AxisLabelsLevel labels;

      //now set the defaults from the base vector...

      for (int allLabels = 0; allLabels < labelStrings.size(); allLabels++) {
        if ((labels = getLabelsLevel(allLabels)) != null) {

          AttributeEnum attribute;
          AttributeDouble sizeAttribute;
          AttributeBoolean booleanAttribute;

          // first do the decode on enums...
          attribute = labels._getLabelJustification();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelJustification.getValue(),
                AttributeSourceModeEnum.UNSET);

          sizeAttribute = labels._getLabelSize();
          if (sizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            sizeAttribute.setValue(
                new Double(_labelSize.getValue().doubleValue()),
                AttributeSourceModeEnum.UNSET);

          sizeAttribute = labels._getLabelTextAngle();
          if (sizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            sizeAttribute.setValue(new Double(_labelTextAngle.getValue()
                .doubleValue()), AttributeSourceModeEnum.UNSET);

          attribute = labels._getRestrictLabelBillboardTextAngle();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_restrictLabelBillboardTextAngle.getValue(),
                AttributeSourceModeEnum.UNSET);

          attribute = labels._getLabelTextHorizontalAlignment();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelTextHorizontalAlignment.getValue(),
                AttributeSourceModeEnum.UNSET);
          attribute = labels._getLabelTextVerticalAlignment();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelTextVerticalAlignment.getValue(),
                AttributeSourceModeEnum.UNSET);
          attribute = labels._getLabelTextJustification();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelTextJustification.getValue(),
                AttributeSourceModeEnum.UNSET);

          AttributeColor colorAttribute;
          colorAttribute = labels._getLabelTextColor();
          if (colorAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            colorAttribute.setValue(_labelTextColor.getValue(),
                AttributeSourceModeEnum.UNSET);

          attribute = labels._getLabelColorStyle();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelColorStyle.getValue(),
                AttributeSourceModeEnum.UNSET);

          sizeAttribute = labels._getLabelClearance();
          if (sizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
              && _labelClearance.getValue() != null) {
            sizeAttribute.setValue(new Double(_labelClearance.getValue()
                .doubleValue()), AttributeSourceModeEnum.UNSET);
          }

          attribute = labels._getLabelClearanceUnits();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelClearanceUnits.getValue(),
                AttributeSourceModeEnum.UNSET);

          AttributeString attributeString = labels._getLabelFontFamily();
          if (attributeString.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default
            attributeString.setValue(_labelFontFamily.getValue(),
                AttributeSourceModeEnum.UNSET);

          attribute = labels._getLabelFontStyle();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelFontStyle.getValue(),
                AttributeSourceModeEnum.UNSET);

          attribute = labels._getLabelFontWeight();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelFontWeight.getValue(),
                AttributeSourceModeEnum.UNSET);

          booleanAttribute = labels._getLabelTextUnderlined();
          if (booleanAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            booleanAttribute.setValue(_labelTextUnderlined.getValue(),
                AttributeSourceModeEnum.UNSET);

          booleanAttribute = labels._getLabelTextStrikeThrough();
          if (booleanAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            booleanAttribute.setValue(_labelTextStrikeThrough.getValue(),
                AttributeSourceModeEnum.UNSET);

          attribute = labels._getLabelElement();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
            // With more than one level, depth 0 is excluded by default and only the deeper levels
            // show. This default is written after the depth-0 element status is read near the top
            // of this method, so that read sees a value from an earlier call or one the user set.
            if (allLabels == 0 && labelStrings.size() > 1) 
              attribute.setValue(AxisElementStatusEnum.EXCLUDE, AttributeSourceModeEnum.UNSET);
            else 
              attribute.setValue(_labelElement.getValue(), AttributeSourceModeEnum.UNSET);
          }

          attribute = labels._getLabelEnds();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelEnds.getValue(),
                AttributeSourceModeEnum.UNSET);

          attribute = labels._getLabelFiltering();
          if (attribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            attribute.setValue(_labelFiltering.getValue(),
                AttributeSourceModeEnum.UNSET);

          // attribute holds the level's label filtering value at this point.
          if (!this._removeBehindAndObscuredLabels
              && attribute.getValue() != LabelFilteringEnum.NONE)
            this._removeBehindAndObscuredLabels = true;

        }
      }
    }

    if (!this._removeBehindAndObscuredLabels
        && _labelFiltering.getValue() != LabelFilteringEnum.NONE)
      this._removeBehindAndObscuredLabels = true;

    if (_unitTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _unitTextColor.setValue(_textColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_unitJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _unitJustification.setValue(_justification.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_unitSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
      // When user specifies the unit text size, we need to check the specified size 
      if (_textMode.getValue() == TextModeEnum.BILLBOARD
          && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
        // Outside billboard font-size mode, only a unit size of exactly zero is rejected here.
        if (_unitSize.getValue().doubleValue() < 1.0)
          throwAxisException(29, Double.toString(_unitSize.getValue()
              .doubleValue()));
      } else if (_unitSize.getValue().doubleValue() == 0.0)
        throwAxisException(29, Double.toString(_unitSize.getValue()
            .doubleValue()));
    }

    if (_unitTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      // Default it
      if (_direction.getValue() == AxisDirectionEnum.X)
        _unitTextAngle.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
      else
        _unitTextAngle.setValue(new Double(-90), AttributeSourceModeEnum.UNSET);

      // Ensure unit text is readable
      double angle = normalizeAngle(_unitTextAngle.getValue().doubleValue()
          + _axisDeviationAngle + _outputAngle);
      if (ComparePrecision.reallyGreater(angle, 90.0, 1)
          && ComparePrecision.reallySmaller(angle, 270.0, 1))
        _unitTextAngle.setValue(new Double(_unitTextAngle.getValue()
            .doubleValue() + 180), AttributeSourceModeEnum.UNSET);

      // Restrict text angle in billboard text mode for axis unit
      if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
        BillboardTextAngleRangeEnum untTextAngleRange = (BillboardTextAngleRangeEnum) _restrictUnitBillboardTextAngle
            .getValue();
        double restrictedTextAngle = restrictTextAngle(untTextAngleRange,
            _unitTextAngle.getValue().doubleValue());
        _unitTextAngle.setValue(new Double(restrictedTextAngle),
            AttributeSourceModeEnum.UNSET);
      }
    }

    if (_unitTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
        || _unitTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      AxisTextAlignmentData atad = getTextAlignment(AxisElementEnum.UNIT,
          _unitTextAngle.getValue().doubleValue());

      if (_unitTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        _unitTextHorizontalAlignment.setValue(atad
            .getTextHorizontalAlignment(), AttributeSourceModeEnum.UNSET);
      if (_unitTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        _unitTextVerticalAlignment.setValue(
            atad.getTextVerticalAlignment(), AttributeSourceModeEnum.UNSET);
    }

    if (_textTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _textTextColor.setValue(_textColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_textJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _textJustification.setValue(_justification.getValue(),
          AttributeSourceModeEnum.UNSET);

    // Text size is checked only when the user set it, not for any other non-UNSET mode.
    if (_textSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
      // When user specifies the text size, we need to check the specified size 
      if (_textMode.getValue() == TextModeEnum.BILLBOARD
          && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
        if (_textSize.getValue().doubleValue() < 1.0)
          throwAxisException(30, Double.toString(_textSize.getValue()
              .doubleValue()));
      } else if (_textSize.getValue().doubleValue() == 0.0)
        throwAxisException(30,
            Double.toString(_textSize.getValue().doubleValue()));
    }

    if (_textTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {

      // Default it
      _textTextAngle.setValue(new Double(0), AttributeSourceModeEnum.UNSET);

      // Ensure axis text is readable
      double angle = normalizeAngle(_textTextAngle.getValue().doubleValue()
          + _axisDeviationAngle + _outputAngle);
      if (ComparePrecision.reallyGreater(angle, 90.0, 1)
          && ComparePrecision.reallySmaller(angle, 270.0, 1))
        _textTextAngle.setValue(new Double(_textTextAngle.getValue()
            .doubleValue() + 180), AttributeSourceModeEnum.UNSET);

      // Restrict text angle in billboard text mode for axis text
      if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
        BillboardTextAngleRangeEnum txtTextAngleRange = (BillboardTextAngleRangeEnum) _restrictTextBillboardTextAngle
            .getValue();
        double restrictedTextAngle = restrictTextAngle(txtTextAngleRange,
            _textTextAngle.getValue().doubleValue());
        _textTextAngle.setValue(new Double(restrictedTextAngle),
            AttributeSourceModeEnum.UNSET);
      }
    }

    if (_textTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
        || _textTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
      AxisTextAlignmentData atad = getTextAlignment(AxisElementEnum.TEXT,
          _textTextAngle.getValue().doubleValue());

      if (_textTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        _textTextHorizontalAlignment.setValue(atad
            .getTextHorizontalAlignment(), AttributeSourceModeEnum.UNSET);
      if (_textTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        _textTextVerticalAlignment.setValue(
            atad.getTextVerticalAlignment(), AttributeSourceModeEnum.UNSET);
    }

    // Make sure defaulting tick line color before access it
    if (_majorTickLineColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _majorTickLineColor.setValue(_majorTickMarkColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_majorTickLineColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      // Default it
      _majorTickLineColorStyle.setValue(_majorTickMarkColorStyle.getValue(),
          AttributeSourceModeEnum.UNSET);

    // Evaluate major tick end points

    if (_direction.getValue() == AxisDirectionEnum.X) {
      // Tick lines span the workbox across the axle direction at the start side of the tick-line
      // plane.
      _majorTickLineXMin = maxmin[3 - Math.abs(_xTickLinePlane)];
      _majorTickLineYMin = maxmin[3 - Math.abs(_yTickLinePlane)];
      _majorTickLineXMax = maxmin[3 - Math.abs(_xTickLinePlane)];
      _majorTickLineYMax = maxmin[3 + Math.abs(_yTickLinePlane)];
    } else {
      _majorTickLineXMin = maxmin[3 - Math.abs(_xTickLinePlane)];
      _majorTickLineYMin = maxmin[3 - Math.abs(_yTickLinePlane)];
      _majorTickLineXMax = maxmin[3 + Math.abs(_xTickLinePlane)];
      _majorTickLineYMax = maxmin[3 - Math.abs(_yTickLinePlane)];
    }

    if (_minorTickLineColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) // Default it
      _minorTickLineColor.setValue(_minorTickMarkColor.getValue(),
          AttributeSourceModeEnum.UNSET);

    if (_minorTickLineColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
      // Default it
      _minorTickLineColorStyle.setValue(_minorTickMarkColorStyle.getValue(),
          AttributeSourceModeEnum.UNSET);

    // Minor tick lines always share the major tick line end points.
    _minorTickLineXMin = _majorTickLineXMin;
    _minorTickLineYMin = _majorTickLineYMin;
    _minorTickLineXMax = _majorTickLineXMax;
    _minorTickLineYMax = _majorTickLineYMax;

  }

}
