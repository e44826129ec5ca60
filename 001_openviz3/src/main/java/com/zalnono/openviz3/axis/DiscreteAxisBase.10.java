package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;

/*
 * This is a base class for discrete axes.
 */

public abstract class DiscreteAxisBase extends AxisBase
   {

   //x minimum position for generating axis positions
   protected double _minorTickLineXMin;

   //y minimum position for generating axis positions
   protected double _minorTickLineYMin;

   //x maximum position for generating axis positions
   protected double _minorTickLineXMax;

   //y maximum position for generating axis positions
   protected double _minorTickLineYMax;

   //
   // Private member data
   //

   // label data for primary labels
   private ArrayList<ArrayInt> axisIntsPrimary;

   // label data for secondary labels
   private ArrayList<ArrayInt> axisIntsSecondary;

   // label string for primary labels
   private ArrayList<ArrayString> labelStrings;

   // label string for secondary labels
   private ArrayList<ArrayString> axisStringsSecondary;

   // label angle index 
   protected ArrayList<Integer> _labelAngleIndex;

   // label minimum displacements 
   protected ArrayList<Double> _labelMinDisplacement;

   // label maximum displacements 
   protected ArrayList<Double> _labelMaxDisplacement;

   // label minimum displacements for each label
   protected ArrayList<double[]> _labelMinDisplacements;

   // label maximum displacements for each label
   protected ArrayList<double[]> _labelMaxDisplacements;

   //label bounding box start positions
   protected ArrayList<double[]> _labelBoundingBoxStartPositions;

   //label bounding box end positions
   protected ArrayList<double[]> _labelBoundingBoxEndPositions;

   //label actual size
   protected ArrayList<Double> _labelActualSize;

   // number of labels  
   protected ArrayList<Integer> _labelCount;

   // label display state 
   protected ArrayList<boolean[]> _filterOutLabels;

   /**
    * Per level and per label, whether the label string has formatting tags.
    */
   protected ArrayList<boolean[]> _formattedTextLabels;

   //label filtering state
   protected ArrayList<Boolean> _filtering;

   /**
    * Per level, whether the fitting style allows label size reduction.
    */
   protected ArrayList<Boolean> _sizeReduction;

   /**
    * Per level, added as false in isValidToIterate.
    */
   protected ArrayList<Boolean> _labelFormattedText;

   // range and current index of the label levels that are presently generated 
   protected int _startLabelLevel;

   /**
    * Inclusive upper bound of the generated label levels, which the classic hierarchical tick
    * search walks down from.
    */
   protected int _endLabelLevel;

   /**
    * Index into the per-level lists for the level being generated.
    */
   protected int _currentLabelLevel;

   // label background 
   protected ArrayList<ArrayPointFloat3[]> _labelBackground;

   // label text angle
   protected ArrayList<double[]> _labelTextAngles;

   // label text horizontal alignment
   protected ArrayList<TextHorizontalAlignmentEnum[]> _labelTextHorizontalAlignments;

   // label text vertical alignment 
   protected ArrayList<TextVerticalAlignmentEnum[]> _labelTextVerticalAlignments;

   // label text justifications 
   protected ArrayList<TextJustificationEnum[]> _labelTextJustifications;

   //AttributeChoice - specifies whether to use hierarchical layout 
   protected AttributeEnum _hierarchicalLayout;

   //AttributeChoice - defines labels fitting styles 
   protected AttributeEnum _labelFitting;

   //boolean indicates whether the discrete scale is hierarchical 
   protected boolean _hierarchicalScale;

   //
   // Discrete label data structure
   //
   private static class DiscreteMajorTickMarkData extends MajorTickMarkData
   {
        /**
         * Level and label index used to look up whether the label at this tick is filtered out.
         */
        private int level;
        private int endIndex;

        DiscreteMajorTickMarkData(
            int lvl,
            int index)
        {
            this.level = lvl;
            this.endIndex = index;
        }
        
        int getLevel() {return level;}
        int getEndIndex() {return endIndex;}
   };
   

    /**
     * Performs coordinate transformations on the minor tick line attributes.
     */

    protected final void translateMinorTickLineAttributes()
        {
        //
        // Transform minor tick line if we should include one
        //

        if (_minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE)
            {
            // Only the transformed Y is computed. With _a2 = 0, _b2 = 1 and _c2 = 0.5, a YMin of 2
            // maps to 2.5.
            _minorTickLineTransformedYStart = (_minorTickLineXMin * _a2) + (_minorTickLineYMin * _b2) + _c2;
            _minorTickLineTransformedYEnd = (_minorTickLineXMax * _a2) + (_minorTickLineYMax * _b2) + _c2;
            // Set only when the minor tick line is included, so the flag keeps its previous value
            // otherwise.
            _minorTickLineSpecified = true;
            }
        }

    /**
     * Generates a discrete axis.
     * Unless coarse resolution is specified, the major tick marks of
     * filtered-out labels are shortened before the elements are generated.
     */

    protected final void generateDiscrete(
        Context context)

        {
            
        // Runs before the shortening loop, which reads _majorTickMarkData and
        // _majorTickMarkDataCount.
        constructElements();
            
        //
        // Shortening applies only when major tick marks or lines are included,
        //  the resolution is not coarse and the layout is not hierarchical
        //  unless it is classic.
        //
        boolean coarseLayout = (_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE); 
        // True when tick marks or tick lines are not excluded and the scale is either not
        // hierarchical or uses the classic layout.
        boolean oldMajorTick = (_majorTickMarkElement.getValue() != AxisElementStatusEnum.EXCLUDE
                                || _majorTickLineElement.getValue() != AxisElementStatusEnum.EXCLUDE)
                                && (!_hierarchicalScale || _hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.CLASSIC);
        // A coarse resolution skips shortening entirely.
        boolean entireTickQuery = !coarseLayout && oldMajorTick;
        int labelLevel;
        if (entireTickQuery)
            {
            for (int index = 0; index < _majorTickMarkDataCount; ++index)
                {
                //Find whether the label at this tick mark is filtered out
                boolean filtered = false;
                if (_hierarchicalScale && _hierarchicalLayout.getValue() == AxisHierarchicalLayoutEnum.CLASSIC)
                    {
                    boolean found = false;
                    // Levels are searched from the deepest level back to _startLabelLevel, and the
                    // first level whose primary label data holds this tick index decides. If no
                    // level holds it, the tick stays unfiltered.
                    for (labelLevel = _endLabelLevel; labelLevel >= _startLabelLevel; --labelLevel)
                        {
                        for (int subIndex = 0; subIndex < _labelCount.get(labelLevel).intValue(); ++subIndex)
                            {
                            if (index == axisIntsPrimary.get(labelLevel).getValue(subIndex))
                                {
                                found = true;
                                filtered = _filterOutLabels.get(labelLevel)[subIndex];
                                break;
                                }
                            }
                        if (found)
                            break;
                        }
                    }
                else 
                    {
                    // DiscreteMajorTickMarkData gives the level and label index of the tick's
                    // entry in _filterOutLabels.
                    if (_majorTickMarkData[index] instanceof DiscreteMajorTickMarkData)
                        {
                        DiscreteMajorTickMarkData discMajorTickMarkData = (DiscreteMajorTickMarkData)_majorTickMarkData[index];
                        filtered = _filterOutLabels.get(discMajorTickMarkData.getLevel())[discMajorTickMarkData.getEndIndex()];
                        }
                    else
                        {
                        // The tick index is used directly as the label index, so the last level's
                        // filter array needs an entry for every major tick mark.
                        filtered = _filterOutLabels.get(_endLabelLevel)[index];
                        }
                    }
                if (filtered == true)
                    {
                    // Each size of a filtered tick is scaled to 70 percent. A width of 2.0 becomes
                    // 1.4.
                    _majorTickMarkData[index].setTickMarkWidth(0.7 * _majorTickMarkData[index].getTickMarkWidth());
                    _majorTickMarkData[index].setTickLineWidth(0.7 * _majorTickMarkData[index].getTickLineWidth());
                    _majorTickMarkData[index].setLength(0.7 * _majorTickMarkData[index].getLength());
                    _majorTickMarkData[index].setShortened(true);
                    }
                }
            }

        // Preserve labelends so that it will be restored later
        AxisElementEndsEnum rememberLabelEnds = (AxisElementEndsEnum) _labelEnds.getValue();
        // Both the value and the local source mode are kept so that the restore below leaves the
        // settings as they were. During generation the override uses UNSET mode.
        AttributeSourceModeEnum rememberLabelEndsLocalSourceMode = _labelEnds.getLocalSourceMode();
        _labelEnds.setValue(AxisElementEndsEnum.SUPPRESS_NONE, AttributeSourceModeEnum.UNSET);

        //Preserve _majorTickMarkEnds so that it will be restored later
        AxisElementEndsEnum rememberMajorTickMarkEnds = (AxisElementEndsEnum) _majorTickMarkEnds.getValue();
        AttributeSourceModeEnum rememberMajorTickMarkEndsLocalSourceMode = _majorTickMarkEnds.getLocalSourceMode();
        _majorTickMarkEnds.setValue(AxisElementEndsEnum.SUPPRESS_NONE, AttributeSourceModeEnum.UNSET);

        //Preserve _labelElement status so that it will be restored later
        AxisElementStatusEnum rememberLabelElement = (AxisElementStatusEnum) _labelElement.getValue();
        AttributeSourceModeEnum rememberLabelElementLocalSourceMode = _labelElement.getLocalSourceMode();
        // Labels are forced on only when label data exists, but the earlier status is restored in
        // either case.
        if (_labelDataCount > 0)
            _labelElement.setValue(AxisElementStatusEnum.INCLUDE, AttributeSourceModeEnum.UNSET);

        //Generate elements
        generateElements(context);

        // Restore labelends status
        _labelEnds.setValue(rememberLabelEnds, rememberLabelEndsLocalSourceMode);
        _labelElement.setValue(rememberLabelElement, rememberLabelElementLocalSourceMode);
        _majorTickMarkEnds.setValue(rememberMajorTickMarkEnds, rememberMajorTickMarkEndsLocalSourceMode);
        }
    
    /**
     * Determines whether a new scale level should be generated 
     */
    protected final boolean isValidToIterate()
    {

        boolean result = false;            
        double actualSize; //actual size

        //set initial values
        //default state is not filtered 
        _labelAngleIndex.add(new Integer(0));
        _filtering.add(new Boolean(false));
        _labelMinDisplacement.add(new Double(0.0));
        _labelMaxDisplacement.add(new Double(0.0));
        _labelFormattedText.add(new Boolean(false));

        // Defaults to the axis label size, and on a hierarchical scale the level's own size
        // replaces it when that level exists.
        actualSize = _labelSize.getValue().doubleValue();

        if (_hierarchicalScale)
        {
            AxisLabelsLevel LabelsLevel = null;
            if ((LabelsLevel = getLabelsLevel(_currentLabelLevel)) != null)
                actualSize = LabelsLevel.getSize();
        }//endif

        _labelActualSize.add(new Double(actualSize));

        //set label data
        int nLabels = (_labelCount.get(_currentLabelLevel)).intValue();
        if (nLabels > 0)
        {
            _formattedTextLabels.add(new boolean[nLabels]);

            // Marks per label whether its string has formatting tags.
            for (int i = 0; i < nLabels; i++)
                _formattedTextLabels.get(_currentLabelLevel)[i] =
                    hasFormattingTags(labelStrings.get(_currentLabelLevel).getValue(i));

            // No background entry is added for a level that has labels when neither flag is set.
            if (_removeBehindAndObscuredLabels || _labelExtents)
                _labelBackground.add(new ArrayPointFloat3[nLabels]);

            _labelMinDisplacements.add(new double[nLabels]);

            _labelMaxDisplacements.add(new double[nLabels]);

            _labelBoundingBoxStartPositions.add(new double[nLabels]); //push back the start positions

            _labelBoundingBoxEndPositions.add(new double[nLabels]); //push back the end positions

            _labelTextAngles.add(new double[nLabels]);

            _labelTextHorizontalAlignments.add(new TextHorizontalAlignmentEnum[nLabels]);

            _labelTextVerticalAlignments.add(new TextVerticalAlignmentEnum[nLabels]);

            _labelTextJustifications.add(new TextJustificationEnum[nLabels]);
        } else
        {
            // Levels without labels still get a null entry in each list so that later levels keep
            // their index.
            _formattedTextLabels.add(null);

            _labelBackground.add(null);

            _labelMinDisplacements.add(null);

            _labelMaxDisplacements.add(null);

            _labelBoundingBoxStartPositions.add(null);

            _labelBoundingBoxEndPositions.add(null);

            _labelTextAngles.add(null);

            _labelTextHorizontalAlignments.add(null);

            _labelTextVerticalAlignments.add(null);

            _labelTextJustifications.add(null);
        }
        //set or overide the label fitting attribute
        if (_labelFitting.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            AxisLabelsLevel LabelsLevel = null;
            if (_hierarchicalScale && (LabelsLevel = getLabelsLevel(_currentLabelLevel)) != null)
            {
                if (LabelsLevel._getLabelSize().getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                    _labelFitting.setValue(
                        AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING,
                        AttributeSourceModeEnum.UNSET);
                else
                    _labelFitting.setValue(
                        AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING,
                        AttributeSourceModeEnum.UNSET);

            } else if (_labelSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                _labelFitting.setValue(
                    AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING,
                    AttributeSourceModeEnum.UNSET);
            } else
            {
                _labelFitting.setValue(
                    AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING,
                    AttributeSourceModeEnum.UNSET);
            }
        }

        //filtering or size reduction condition
        boolean isFilterSizeQuery = 
            (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE) ||
            (_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING) ||
            (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING) ||
            (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS) ||
            (_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS);

        boolean isSizeQuery = //size reduction condition: 
            (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE) ||
            (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING) ||
            (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS);
        
        // Stores, per level, whether the fitting style allows reducing the label size.
        _sizeReduction.add(new Boolean(isSizeQuery));
        
        // On a Y axis only the fitting style decides. On other axes a locally unset angle or
        // alignment is also enough to iterate.
        if (_direction.getValue() == AxisDirectionEnum.Y)
        {
            //check if size reduction is allowed at all
            if (isFilterSizeQuery)
                result = true;
        } else
        {
            AxisLabelsLevel LabelsLevel = null;
            if (_hierarchicalScale && (LabelsLevel = getLabelsLevel(_currentLabelLevel)) != null)
            {
                AttributeDouble labelTextAngle = LabelsLevel._getLabelTextAngle();
                AttributeEnum labelTextHorizontalAlignment = LabelsLevel._getLabelTextHorizontalAlignment();
                AttributeEnum labelTextVerticalAlignment = LabelsLevel._getLabelTextVerticalAlignment();

                if (isFilterSizeQuery
                    || (labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                    || (labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                    || (labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
                {
                    result = true;
                }
            } else
            {
                if (isFilterSizeQuery
                    || ((_labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                        || (_labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                        || (_labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)))
                {
                    result = true;
                }
            }
        }
        
        return(result);
    }
            
    /**
     * Determines whether a label shall be filtered or not 
     * based on the label fitting style
     */
    protected final boolean isValidToFilter(int level, int labelIndexInner)
    {
        boolean FilterOutLabel= false;

        //this is a size_query
        if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
            _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING )
        {
            FilterOutLabel= true;
        }
        else if ((_labelFitting.getValue()
                                                  == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS) ||
                                                 (_labelFitting.getValue()
                                                                                                                     ==                         AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS))
                                            {
            // The first label is never filtered in the except-at-ends styles.
            if ( labelIndexInner != 0)
            {
                //last element?
                if (_labelCount.get(level).intValue() == labelIndexInner + 1)
                {
                    // filter out the nearest preceding label that is still shown
                    for (int i = labelIndexInner - 1; i > 0; i--)
                    {
                        if (!_filterOutLabels.get(level)[i])
                        {
                            _filterOutLabels.get(level)[i] = true;
                            break;
                        }
                    }
                } else FilterOutLabel= true;
            }
        }
        
        return(FilterOutLabel);
    }
    
    /**
     * Determines whether an overlap shall be reported
     * based on the label fitting style
     */
    protected final boolean isValidToOverlap(boolean overlap, int level, int labelIndexInner)
        {
        boolean result = overlap;

        //labels at the ends are kept, so only inner labels count
        if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS || 
            _labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS )
            {
            // In the except-at-ends styles the passed overlap is ignored. An overlap is reported
            // only for a non-first label while some inner label is still shown, so with 2 labels
            // it is never reported.
            result = false;
            if(labelIndexInner != 0)
                {
                int nLabels = (_labelCount.get(level)).intValue();
                // Starts at 1 and stops before nLabels - 1 so that both end labels are left out.
                for(int i0 = 1; i0 < nLabels - 1; i0++)
                    {
                    if(_filterOutLabels.get(level)[i0] == false)
                        {
                        result = true;
                        break;
                        }
                    }//i0
                }
            }//LabelFitting
        
        return(result);
        
        }
    } /* DiscreteAxisBase */
