package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import java.util.ArrayList;

public abstract class DiscreteAxisBase extends AxisBase {
    /**
     * Label values, one array per label level.
     */
    private ArrayList<ArrayFloat> labelValues;

    /**
     * Label strings, one array per label level.
     */
    private ArrayList<ArrayString> labelStrings;

    /**
     * Secondary axis strings, one array per label level.
     */
    private ArrayList<ArrayString> axisStringsSecondary;

    /**
     * Tertiary axis strings, one array per label level. May hold fewer levels
     * than the other lists.
     */
    private ArrayList<ArrayString> axisStringsTertiary;


    /**
     * Per-level lists indexed by _currentLabelLevel. Each per-level boolean array is indexed by
     * label index - 1, like the label arrays.
     */
    protected ArrayList<Integer> _labelCount;
    protected ArrayList<boolean[]> _filterOutLabels;
    protected ArrayList<boolean[]> _formattedTextLabels;
    protected int _currentLabelLevel;


    /**
     * Advances to the next label of the current level that is not filtered out.
     * Returns true when no label is left.
     */
    protected final boolean nextLabelValue(AxisElementData skipElem)
    {
        // Get the next available labelvalue

        int index;
        // The index is advanced before it is read, so a skipElem starting at index 0 yields the
        // first label.
        skipElem.setIndex(skipElem.getIndex() + 1);
        index = skipElem.getIndex();

        boolean returnFlag = true;
        boolean skip = true;
        while (skip)
        {
            skip = false;

            // The label index is 1-based: it runs from 1 up to the level's label count and every
            // array is read at index - 1. Once the index passes the count, skip stays false and
            // the loop ends with returnFlag still true.
            if (index <= _labelCount.get(_currentLabelLevel))
            {
                // A filtered label is passed over by advancing the index and looping again. A run
                // of filtered labels at the end of the level therefore counts as exhausted.
                if (_filterOutLabels.get(_currentLabelLevel)[index - 1])
                {
                    skipElem.setIndex(skipElem.getIndex() + 1);
                    index = skipElem.getIndex();
                    skip = true;
                }
                else
                {
                    skipElem.setValue(labelValues.get(_currentLabelLevel)
                            .getValue(index - 1));

                    skipElem.setLabel(labelStrings.get(_currentLabelLevel)
                            .getValue(index - 1));

                    // tertiary strings are only used if they exist for this level
                    skipElem.setSecondaryLabel(axisStringsSecondary.get(_currentLabelLevel)
                            .getValue(index - 1));

                    // When the tertiary list has no entry for this level, skipElem keeps whatever
                    // tertiary label it already held.
                    if (_currentLabelLevel < axisStringsTertiary.size())
                    {
                        skipElem.setTertiaryLabel(axisStringsTertiary.get(_currentLabelLevel)
                                .getValue(index - 1));
                    }

                    // check to see if it is formatted
                    skipElem
                            .setFormatted(_formattedTextLabels.get(_currentLabelLevel)[index - 1]);

                    // False means skipElem now holds a valid label.
                    returnFlag = false;
                }
            }
        }

        return returnFlag;
    }

    /**
     * Picks label, text or unit alignment from the axis angle and the element's justification. For
     * any other element the result is returned with no alignment set.
     */
    protected final AxisTextAlignmentData getTextAlignment(AxisElementEnum element, double angle)
    {
        // alignment tables indexed by [justification][angle region]
        TextHorizontalAlignmentEnum vanillaDefaultAxialign[][] = {
                {TextHorizontalAlignmentEnum.CENTER,
                        TextHorizontalAlignmentEnum.RIGHT,
                        TextHorizontalAlignmentEnum.CENTER,
                        TextHorizontalAlignmentEnum.LEFT},
                {TextHorizontalAlignmentEnum.CENTER,
                        TextHorizontalAlignmentEnum.LEFT,
                        TextHorizontalAlignmentEnum.CENTER,
                        TextHorizontalAlignmentEnum.RIGHT}};

        TextVerticalAlignmentEnum vanillaDefaultAxvalign[][] = {
                {TextVerticalAlignmentEnum.TOP, TextVerticalAlignmentEnum.MIDDLE,
                        TextVerticalAlignmentEnum.BOTTOM,
                        TextVerticalAlignmentEnum.MIDDLE},
                {TextVerticalAlignmentEnum.BOTTOM,
                        TextVerticalAlignmentEnum.MIDDLE,
                        TextVerticalAlignmentEnum.TOP,
                        TextVerticalAlignmentEnum.MIDDLE}};


        TextHorizontalAlignmentEnum vanillaUnitAxialign[][] = {
                {TextHorizontalAlignmentEnum.LEFT,
                        TextHorizontalAlignmentEnum.RIGHT,
                        TextHorizontalAlignmentEnum.RIGHT,
                        TextHorizontalAlignmentEnum.LEFT},
                {TextHorizontalAlignmentEnum.LEFT,
                        TextHorizontalAlignmentEnum.LEFT,
                        TextHorizontalAlignmentEnum.RIGHT,
                        TextHorizontalAlignmentEnum.RIGHT}};

        TextVerticalAlignmentEnum vanillaUnitAxvalign[][] = {
                {TextVerticalAlignmentEnum.TOP, TextVerticalAlignmentEnum.TOP,
                        TextVerticalAlignmentEnum.BOTTOM,
                        TextVerticalAlignmentEnum.BOTTOM},
                {TextVerticalAlignmentEnum.BOTTOM, TextVerticalAlignmentEnum.TOP,
                        TextVerticalAlignmentEnum.TOP,
                        TextVerticalAlignmentEnum.BOTTOM}};

        int region = 0;
        AxisTextAlignmentData result = new AxisTextAlignmentData();

        // normalize angle
        double tmpangle = Math.abs(angle) % 360;
        // Maps any angle into 0..360, counting negative angles back from 360: -30 gives 330, 390
        // gives 30. A multiple of -360 yields 360, which falls through to region 0 below.
        tmpangle = ((angle < 0) ? (360 - tmpangle) : tmpangle);

        if (element == AxisElementEnum.LABEL || element == AxisElementEnum.TEXT)
        {
            // Regions: 0 up to 15 degrees, 1 up to 165, 2 up to 195, 3 up to 345, then back to 0.
            // Angles at or within the precision of a boundary fall into the lower region.
            if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 15, 1))
            {
                region = 0;
            }
            else if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 165, 1))
            {
                region = 1;
            }
            else if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 195, 1))
            {
                region = 2;
            }
            else if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 345, 1))
            {
                region = 3;
            }
            else
            {
                region = 0;
            }

        }
        else if (element == AxisElementEnum.UNIT)
        {
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 15, 1))
                {
                    region = 0;
                }
                else if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 165, 1))
                {
                    region = 1;
                }
                else if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 195, 1))
                {
                    region = 2;
                }
                else if (ComparePrecision.reallyIdenticalOrSmaller(tmpangle, 345, 1))
                {
                    region = 3;
                }
                else
                {
                    region = 0;
                }

            }
            else
            {
                // Non-X unit text uses plain 90-degree quadrants with strict comparisons, so
                // exactly 90 lands in region 1.
                if (ComparePrecision.reallySmaller(tmpangle, 90, 1))
                {
                    region = 0;
                }
                else if (ComparePrecision.reallySmaller(tmpangle, 180, 1))
                {
                    region = 1;
                }
                else if (ComparePrecision.reallySmaller(tmpangle, 270, 1))
                {
                    region = 2;
                }
                else
                {
                    region = 3;
                }
            }
        }

        // select alignment by element and justification
        if (element == AxisElementEnum.LABEL)
        {
            // RIGHT justification selects row 0 of the tables; every other justification selects
            // row 1.
            int just = (_labelJustification.getValue() == AxisJustificationEnum.RIGHT) ? 0
                    : 1;
            result.setHorizontalAlignment(vanillaDefaultAxialign[just][region]);
            result.setVerticalAlignment(vanillaDefaultAxvalign[just][region]);
        }
        else if (element == AxisElementEnum.TEXT)
        {
            int just = (_textJustification.getValue() == AxisJustificationEnum.RIGHT) ? 0
                    : 1;

            result.setHorizontalAlignment(vanillaDefaultAxialign[just][region]);
            result.setVerticalAlignment(vanillaDefaultAxvalign[just][region]);
        }
        else if (element == AxisElementEnum.UNIT)
        {
            int just = (_unitJustification.getValue() == AxisJustificationEnum.RIGHT) ? 0
                    : 1;
            // X-direction units share the label and text tables; other directions use the unit
            // tables.
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                result.setHorizontalAlignment(vanillaDefaultAxialign[just][region]);
                result.setVerticalAlignment(vanillaDefaultAxvalign[just][region]);
            }
            else
            {
                result.setHorizontalAlignment(vanillaUnitAxialign[just][region]);
                result.setVerticalAlignment(vanillaUnitAxvalign[just][region]);
            }
        }

        return result;

    }

}
