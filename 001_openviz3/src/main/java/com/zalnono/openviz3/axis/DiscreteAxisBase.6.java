package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import java.util.ArrayList;

/**
 * Base for axes with discrete values whose labels can be stacked in hierarchical levels. The
 * per-level lists are indexed by label level, from _startLabelLevel to _endLabelLevel.
 */
abstract public class DiscreteAxisBase extends AxisBase
{
    private IDiscreteAxisMapBase discreteAxisMap;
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
    private ArrayList<ArrayString> secondaryLabelStrings;
    protected ArrayList<Double> _labelMinDisplacement;
    protected ArrayList<Double> _labelMaxDisplacement;
    protected ArrayList<double[]> _labelMinDisplacements;
    protected ArrayList<double[]> _labelMaxDisplacements;
    protected ArrayList<double[]> _labelBoundingBoxStartPositions;
    protected ArrayList<double[]> _labelBoundingBoxEndPositions;
    protected ArrayList<Double> _labelActualSize;
    protected ArrayList<Integer> _labelCount;
    protected int _startLabelLevel;
    protected int _endLabelLevel;
    protected int _currentLabelLevel;
    protected AttributeEnum _hierarchicalLayout;
    protected AttributeEnum _labelLevelAlignment;

    /**
     * Moves each hierarchical label level outward so it clears the level placed before it, and
     * fills in the per-label bounding box start and end positions. In centered alignment it also
     * updates the per-level displacement lists, and it may set default clearances.
     */
    protected final void adjustAxisLabelDisplacements ()
    {
        // Only hierarchical scales with a non-CLASSIC layout are stacked here; all other cases
        // keep their displacements as they are.
        if (!_hierarchicalScale || _hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.CLASSIC)
        {
            return;
        }
        double discreteDisplacementValue = 0.0;
        double val_XMinOffset = _xMinOffset;
        double val_YMinOffset = _yMinOffset;
        double val_XMaxOffset = _xMaxOffset;
        double val_YMaxOffset = _yMaxOffset;
        double val_XMinGap = _xMinGap;
        double val_YMinGap = _yMinGap;
        double val_XMaxGap = _xMaxGap;
        double val_YMaxGap = _yMaxGap;
        double minDisplacementValue = 0.0;
        double maxDisplacementValue = 0.0;
        boolean flg_First = true;

        // Lets find the total number of nodes.
        int totalNodes = 0;
        for (int levelIndex = _startLabelLevel; levelIndex <= _endLabelLevel; levelIndex++)
        {
        	totalNodes += labelStrings.get(levelIndex).getNumValues();
        }
        // Returns when every level in range is empty, before any attribute or list is changed.
        if (totalNodes <= 0)
        {
            return;
        }

        double actualSize = _labelActualSize.get(_startLabelLevel).doubleValue();
        if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
        {
            // In billboard font-size mode the label size is scaled to workbox units, so the
            // clearance derived from it matches the offsets.
            actualSize *= _pointToWorkbox;
        }
        if (_labelClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // When not set locally, the clearance defaults to a quarter of the start level's label
            // size; for example, size 0.4 gives 0.1. It is stored with UNSET source mode, so it
            // stays a default rather than a local setting.
            _labelClearance.setValue(new Double(0.25 * actualSize), AttributeSourceModeEnum.UNSET);
        }

        double tmpLabelClearance;
        DimensionUnitsEnum tmpLabelClearanceUnits;

        // Current and previous minimum/maximum label ends, one entry per alpha value.
        int alphaTotal = axisFloatsSecondary.get(0).getNumValues();
        // Indexed by the node indices taken from axisIntsPrimary; every such index must be below
        // alphaTotal, the value count of the first secondary float array.
        double[] labelMinEnds = new double[alphaTotal];
        double[] labelMaxEnds = new double[alphaTotal];
        double[] previousLabelMinEnds = new double[alphaTotal];
        double[] previousLabelMaxEnds = new double[alphaTotal];
        int[] nodeIndices = new int[2];

        for (int alphaCount = 0; alphaCount < alphaTotal; alphaCount++)
        {
            labelMinEnds[alphaCount] = 0.0;
            labelMaxEnds[alphaCount] = 0.0;
            previousLabelMinEnds[alphaCount] = 0.0;
            previousLabelMaxEnds[alphaCount] = 0.0;
        }

        // Both centered alignments share one path, in which the level-wide displacement follows
        // the widest label instead of staying fixed.
        int centerStatus = 0;
        if (_labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.CENTER_AT_ANY_ANGLE || _labelLevelAlignment.getValue() == AxisLabelLevelAlignmentEnum.CENTER)
        {
            centerStatus = 1;
        }
        else
        {
            centerStatus = 0;
        }

        // Levels are walked from the end level back to the start level, and each one is stacked
        // outside the ends reached by the one before. When the loop completes, _currentLabelLevel
        // is left at _startLabelLevel - 1.
        for (_currentLabelLevel = _endLabelLevel; _currentLabelLevel >= _startLabelLevel; _currentLabelLevel--)
        {
            AxisLabelsLevel tmpLevel;
            if ((tmpLevel = getLabelsLevel(_currentLabelLevel)) == null)
                continue;
            AxisElementStatusEnum axisElement = tmpLevel.getElement();
            // Empty and excluded levels leave the running ends unchanged, so the next level stacks
            // on the last one placed.
            if (labelStrings.get(_currentLabelLevel).getNumValues() == 0 || axisElement == AxisElementStatusEnum.EXCLUDE)
            {
                continue;
            }

            actualSize = _labelActualSize.get(_currentLabelLevel).doubleValue();
            if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
            {
                actualSize *= _pointToWorkbox;
            }

            AttributeDouble lblClearance = tmpLevel._getLabelClearance();
            if (lblClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
            	lblClearance.setValue(new Double(0.25 * actualSize), AttributeSourceModeEnum.UNSET);
            }
            tmpLabelClearance = lblClearance.getValue().doubleValue();
            // Only a locally set clearance carries its own units. The default is already in
            // workbox units because actualSize was scaled above.
            if (lblClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                tmpLabelClearanceUnits = (DimensionUnitsEnum) tmpLevel._getLabelClearanceUnits().getValue();
                tmpLabelClearance = convertToWorkboxUnits(tmpLabelClearance, tmpLabelClearanceUnits);
            }
            // Applied in both cases, after any unit conversion.
            tmpLabelClearance = adjustForAspectRatio(tmpLabelClearance);

            AxisJustificationEnum t_AxisJust = (AxisJustificationEnum) tmpLevel._getLabelJustification().getValue();

            int labelCount = _labelCount.get(_currentLabelLevel).intValue();
            for (int i = 0; i < labelCount; i++)
            {
            	// Clears this level's boxes so that entries not reached below read 0.
            	_labelBoundingBoxStartPositions.get(_currentLabelLevel)[i] = 0.0;
            	_labelBoundingBoxEndPositions.get(_currentLabelLevel)[i] = 0.0;
            }

            boolean flg_Done = false;
            boolean flg_Once = true;
            AxisElementData axisElementData = new AxisElementData();

            while (!flg_Done)
            {
            	// nextLabelValue returns true once the level is exhausted. The numbers it yields
            	// are used 1-based, hence valueNumber - 1 below.
            	flg_Done = nextLabelValue(axisElementData);
            	int valueNumber = axisElementData.getNumber();
            	if (flg_Done)
                    break;

                nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(valueNumber - 1);
                nodeIndices[1] = axisIntsSecondary.get(_currentLabelLevel).getValue(valueNumber - 1);

                // Runs only for the first label of the first level that produces one.
                if (flg_Once && flg_First)
                {
                    // The first label starts beyond the minor tick marks.
                    if (_direction.getValue() == AxisDirectionEnum.X)
                    {
                        if (t_AxisJust == AxisJustificationEnum.RIGHT)
                        {
                            if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                            {
                                if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
                                {
                                    val_YMinOffset = -_minorTickMarkActualLength;
                                }
                                else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                                {
                                    val_YMinOffset = -_minorTickMarkActualLength / 2.0;
                                }
                                else
                                {
                                    val_YMinOffset = 0.0;
                                }
                            }
                            else
                            { // No ticks
                                val_YMinOffset = 0.0;
                            }
                        }
                        else
                        {
                            if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                            {
                                if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
                                {
                                    val_YMaxOffset = _minorTickMarkActualLength;
                                }
                                else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                                {
                                    val_YMaxOffset = _minorTickMarkActualLength / 2.0;
                                }
                                else
                                {
                                    val_YMaxOffset = 0.0;
                                }
                            }
                            else
                            { // No ticks
                                val_YMaxOffset = 0.0;
                            }
                        }
                    }
                    else
                    {
                        if (t_AxisJust == AxisJustificationEnum.RIGHT)
                        {
                            if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                            {
                                if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.LEFT)
                                {
                                    val_XMaxOffset = _minorTickMarkActualLength;
                                }
                                else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                                {
                                    val_XMaxOffset = _minorTickMarkActualLength / 2.0;
                                }
                                else
                                {
                                    val_XMaxOffset = 0.0;
                                }
                            }
                            else
                            { // No ticks
                                val_XMaxOffset = 0.0;
                            }
                        }
                        else
                        {
                            if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
                            {
                                if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
                                {
                                    val_XMinOffset = -_minorTickMarkActualLength;
                                }
                                else if (_minorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.CENTER)
                                {
                                    val_XMinOffset = -_minorTickMarkActualLength / 2.0;
                                }
                                else
                                {
                                    val_XMinOffset = 0.0;
                                }
                            }
                            else
                            { // No ticks
                                val_XMinOffset = 0.0;
                            }
                        }
                    }
                    flg_First = false;
                }

                if (flg_Once)
                {
                    // The ends reached by the previous level become the starting points of this level.
                    if (flg_First == false)
                    {
                        for (int ix = 0; ix < alphaTotal; ix++)
                        {
                            previousLabelMinEnds[ix] = labelMinEnds[ix];
                            previousLabelMaxEnds[ix] = labelMaxEnds[ix];
                        }
                    }
                    flg_Once = false;

                    // Direction and justification pick the side. An X axis moves labels along Y,
                    // toward min for RIGHT and toward max otherwise. Any other direction moves
                    // them along X, toward max for RIGHT and toward min otherwise.
                    if (_direction.getValue() == AxisDirectionEnum.X)
                    {
                        if (t_AxisJust == AxisJustificationEnum.RIGHT)
                        {
                            // TABULAR adds one more clearance per level as a fixed step; other
                            // layouts use only the continuous placement.
                            if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                                discreteDisplacementValue = -tmpLabelClearance;
                            else
                                discreteDisplacementValue = 0.0;

                            // Puts this level's label so its max edge sits one gap beyond the end
                            // the previous level reached at this node: end + gap - labelMax. The
                            // more negative of this level's clearance and the carried gap is used.
                            // Example: previous end -0.5, clearance 0.1, gap -0.15, labelMax 0.2
                            // gives -0.85; adding labelMin -0.3 puts the min end at -1.15 and the
                            // max edge at -0.65.
                            double continuousDisplacementValue = previousLabelMinEnds[nodeIndices[0]] + Math.min(-tmpLabelClearance, val_YMinGap)
                                    - _labelMaxDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMinDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            if (centerStatus != 0)
                            {
                            	// In centered alignment the first label's own displacement
                            	// replaces the level-wide one. This writes into the per-level
                            	// list, so the change remains after the call.
                            	_labelMinDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                            }
                            val_YMinOffset = _labelMinDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            minDisplacementValue = val_YMinOffset;
                            // This level's clearance becomes the gap the next outer level must at
                            // least keep.
                            val_YMinGap = -tmpLabelClearance;
                        }
                        else
                        {
                            if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                                discreteDisplacementValue = tmpLabelClearance;
                            else
                                discreteDisplacementValue = 0.0;

                            // Mirror of the min side: the label's min edge goes one gap past the
                            // previous max end, using the larger of clearance and carried gap.
                            // Example: end 0.5, clearance 0.1, gap 0.05, labelMin -0.2 gives 0.5 +
                            // 0.1 + 0.2 = 0.8.
                            double continuousDisplacementValue = previousLabelMaxEnds[nodeIndices[0]] + Math.max(tmpLabelClearance, val_YMaxGap)
                                    - _labelMinDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMaxDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            if (centerStatus != 0)
                            {
                            	_labelMaxDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                            }
                            val_YMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            maxDisplacementValue = val_YMaxOffset;
                            val_YMaxGap = tmpLabelClearance;
                        }
                    }
                    else
                    {
                        if (t_AxisJust == AxisJustificationEnum.RIGHT)
                        {
                            if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                                discreteDisplacementValue = tmpLabelClearance;
                            else
                                discreteDisplacementValue = 0.0;

                            double continuousDisplacementValue = previousLabelMaxEnds[nodeIndices[0]] + Math.max(tmpLabelClearance, val_XMaxGap)
                                    - _labelMinDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMaxDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            if (centerStatus != 0)
                            {
                            	_labelMaxDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                            }
                            val_XMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            maxDisplacementValue = val_XMaxOffset;
                            val_XMaxGap = tmpLabelClearance;
                        }
                        else
                        {
                            if (_hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.TABULAR)
                                discreteDisplacementValue = -tmpLabelClearance;
                            else
                                discreteDisplacementValue = 0.0;

                            double continuousDisplacementValue = previousLabelMinEnds[nodeIndices[0]] + Math.min(-tmpLabelClearance, val_XMinGap)
                                    - _labelMaxDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMinDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            if (centerStatus != 0)
                            {
                            	_labelMinDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                            }
                            val_XMinOffset = _labelMinDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            minDisplacementValue = val_XMinOffset;
                            val_XMinGap = -tmpLabelClearance;
                        }
                    }
                }
                else if (flg_First == false)
                { // Following labels of the same level
                    if (_direction.getValue() == AxisDirectionEnum.X)
                    {
                        if (t_AxisJust == AxisJustificationEnum.RIGHT)
                        {
                            double continuousDisplacementValue = previousLabelMinEnds[nodeIndices[0]] + Math.min(-tmpLabelClearance, val_YMinGap)
                                    - _labelMaxDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMinDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            // discreteDisplacementValue still holds the value set for the first
                            // label of this level, because it is only assigned in the branch
                            // above.
                            minDisplacementValue = labelDisplacement + continuousDisplacementValue + discreteDisplacementValue;
                            // Centered: the level-wide displacement moves to whichever label
                            // reaches furthest toward negative, and a label that stays inside
                            // keeps its own end in minDisplacementValue. Uncentered: every label
                            // uses the level-wide displacement.
                            if (centerStatus != 0 && minDisplacementValue < val_YMinOffset)
                            {
                            	_labelMinDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                                val_YMinOffset = _labelMinDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            }
                            else if (centerStatus == 0)
                            {
                                minDisplacementValue = val_YMinOffset = _labelMinDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue
                                        + discreteDisplacementValue;
                            }
                        }
                        else
                        {
                            double continuousDisplacementValue = previousLabelMaxEnds[nodeIndices[0]] + Math.max(tmpLabelClearance, val_YMaxGap)
                                    - _labelMinDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMaxDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            maxDisplacementValue = labelDisplacement + continuousDisplacementValue + discreteDisplacementValue;
                            if (centerStatus != 0 && maxDisplacementValue > val_YMaxOffset)
                            {
                            	_labelMaxDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                                val_YMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            }
                            else if (centerStatus == 0)
                            {
                                maxDisplacementValue = val_YMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue
                                        + discreteDisplacementValue;
                            }
                        }
                    }
                    else
                    {
                        if (t_AxisJust == AxisJustificationEnum.RIGHT)
                        {
                            double continuousDisplacementValue = previousLabelMaxEnds[nodeIndices[0]] + Math.max(tmpLabelClearance, val_XMaxGap)
                                    - _labelMinDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMaxDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            maxDisplacementValue = labelDisplacement + continuousDisplacementValue + discreteDisplacementValue;
                            if (centerStatus != 0 && maxDisplacementValue > val_XMaxOffset)
                            {
                            	_labelMaxDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                                val_XMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            }
                            else if (centerStatus == 0)
                            {
                                val_XMaxOffset = _labelMaxDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                                maxDisplacementValue = val_XMaxOffset;
                            }
                        }
                        else
                        {
                            double continuousDisplacementValue = previousLabelMinEnds[nodeIndices[0]] + Math.min(-tmpLabelClearance, val_XMinGap)
                                    - _labelMaxDisplacement.get(_currentLabelLevel).doubleValue();
                            double labelDisplacement = _labelMinDisplacements.get(_currentLabelLevel)[valueNumber - 1];
                            minDisplacementValue = labelDisplacement + continuousDisplacementValue + discreteDisplacementValue;
                            if (centerStatus != 0 && minDisplacementValue < val_XMinOffset)
                            {
                            	_labelMinDisplacement.set(_currentLabelLevel, new Double(labelDisplacement));
                                val_XMinOffset = _labelMinDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                            }
                            else if (centerStatus == 0)
                            {
                                val_XMinOffset = _labelMinDisplacement.get(_currentLabelLevel).doubleValue() + continuousDisplacementValue + discreteDisplacementValue;
                                minDisplacementValue = val_XMinOffset;
                            }
                        }
                    }
                }

                // Records how far this label reaches at its node, and starts its bounding box at
                // the end the previous level reached there.
                if (_direction.getValue() == AxisDirectionEnum.X)
                {
                    if (t_AxisJust == AxisJustificationEnum.RIGHT)
                    {
                        labelMinEnds[nodeIndices[0]] = minDisplacementValue;
                        _labelBoundingBoxStartPositions.get(_currentLabelLevel)[valueNumber - 1] = previousLabelMinEnds[nodeIndices[0]];
                    }
                    else
                    {
                        labelMaxEnds[nodeIndices[0]] = maxDisplacementValue;
                        _labelBoundingBoxStartPositions.get(_currentLabelLevel)[valueNumber - 1] = previousLabelMaxEnds[nodeIndices[0]];
                    }
                }
                else
                {
                    if (t_AxisJust == AxisJustificationEnum.RIGHT)
                    {
                        labelMaxEnds[nodeIndices[0]] = maxDisplacementValue;
                        _labelBoundingBoxStartPositions.get(_currentLabelLevel)[valueNumber - 1] = previousLabelMaxEnds[nodeIndices[0]];
                    }
                    else
                    {
                        labelMinEnds[nodeIndices[0]] = minDisplacementValue;
                        _labelBoundingBoxStartPositions.get(_currentLabelLevel)[valueNumber - 1] = previousLabelMinEnds[nodeIndices[0]];
                    }
                }
            }

            //
            // We now group all the nodes in the drill level to appear in the same bounding box dimension.
            int levelLabelCount = _labelCount.get(_currentLabelLevel).intValue();
            if (levelLabelCount > 0)
            {
                double continuousDisplacementValue;
                nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(0);

                if (_direction.getValue() == AxisDirectionEnum.X)
                {
                    if (t_AxisJust == AxisJustificationEnum.RIGHT)
	                {
	                    // Every node of the level takes the furthest end (the minimum here, the
	                    // maximum on the max side). The next level then starts from one common
	                    // line, and all boxes of this level end there. Example: ends -1.1, -0.9
	                    // and -1.3 all become -1.3.
	                    continuousDisplacementValue = labelMinEnds[nodeIndices[0]];
	                    for (int nodeIndex1 = 1; nodeIndex1 < levelLabelCount; nodeIndex1++)
	                    {
	                    	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex1);
	                        continuousDisplacementValue = Math.min(continuousDisplacementValue, labelMinEnds[nodeIndices[0]]);
	                    }
	                    for (int nodeIndex2 = 0; nodeIndex2 < levelLabelCount; nodeIndex2++)
	                    {
	                    	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex2);
	                        labelMinEnds[nodeIndices[0]] = continuousDisplacementValue;
	                        // End positions are indexed by position within the level, while start
	                        // positions above use valueNumber - 1.
	                        _labelBoundingBoxEndPositions.get(_currentLabelLevel)[nodeIndex2] = continuousDisplacementValue;
	                    }
	                }
                    else
                    {
	                    continuousDisplacementValue = labelMaxEnds[nodeIndices[0]];
	                    for (int nodeIndex1 = 1; nodeIndex1 < levelLabelCount; nodeIndex1++)
	                    {
	                    	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex1);
	                        continuousDisplacementValue = Math.max(continuousDisplacementValue, labelMaxEnds[nodeIndices[0]]);
	                    }
	                    for (int nodeIndex2 = 0; nodeIndex2 < levelLabelCount; nodeIndex2++)
	                    {
	                    	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex2);
	                        labelMaxEnds[nodeIndices[0]] = continuousDisplacementValue;
	                        _labelBoundingBoxEndPositions.get(_currentLabelLevel)[nodeIndex2] = continuousDisplacementValue;
	                    }
                    }
                }
                else
                {
                    if (t_AxisJust == AxisJustificationEnum.RIGHT)
                    {
                        continuousDisplacementValue = labelMaxEnds[nodeIndices[0]];
                        for (int nodeIndex1 = 1; nodeIndex1 < levelLabelCount; nodeIndex1++)
                        {
                        	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex1);
                            continuousDisplacementValue = Math.max(continuousDisplacementValue, labelMaxEnds[nodeIndices[0]]);
                        }
                        for (int nodeIndex2 = 0; nodeIndex2 < levelLabelCount; nodeIndex2++)
                        {
                        	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex2);
                            labelMaxEnds[nodeIndices[0]] = continuousDisplacementValue;
                            _labelBoundingBoxEndPositions.get(_currentLabelLevel)[nodeIndex2] = continuousDisplacementValue;
                        }
                    }
                    else
                    {
                        continuousDisplacementValue = labelMinEnds[nodeIndices[0]];
                        for (int nodeIndex3 = 1; nodeIndex3 < levelLabelCount; nodeIndex3++)
                        {
                        	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex3);
                            continuousDisplacementValue = Math.min(continuousDisplacementValue, labelMinEnds[nodeIndices[0]]);
                        }
                        for (int nodeIndex4 = 0; nodeIndex4 < levelLabelCount; nodeIndex4++)
                        {
                        	nodeIndices[0] = axisIntsPrimary.get(_currentLabelLevel).getValue(nodeIndex4);
                            labelMinEnds[nodeIndices[0]] = continuousDisplacementValue;
                            _labelBoundingBoxEndPositions.get(_currentLabelLevel)[nodeIndex4] = continuousDisplacementValue;
                        }
                    }
                }
            }
        }
    }
}
