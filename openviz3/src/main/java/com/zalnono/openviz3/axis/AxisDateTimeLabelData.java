/*
 * Holds the working parameters of one date/time labeling pass on an axis: label count, step sizes,
 * label displacement bounds, the cross offset, display choices and positions in pattern tables.
 * The class computes nothing; each field is read and written through package-private final
 * accessors, or directly by code in the same package, since the fields are protected. Nothing
 * validates or links the fields, so callers must keep related values consistent, such as first
 * against last or minimum against maximum displacement. The accessors are not synchronized, so an
 * instance shared across threads needs outside locking.
 */
package com.zalnono.openviz3.axis;

/**
 * The AxisDateTimeLabelData class is used to hold axis date/time label parameters.
 **/

class AxisDateTimeLabelData
{

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /** Date/time label count. **/
    protected int _count;

    /** Date/Time increment index. **/
    protected int _incrementIndex;

    /** Minimum x label displacement. **/
    protected double _minXDisplacement;

    /** Maximum x label displacement. **/
    protected double _maxXDisplacement;

    /** Minimum y label displacement. **/
    protected double _minYDisplacement;

    /** Maximum y label displacement. **/
    protected double _maxYDisplacement;

    /** Axis system position offset. **/
    protected double _crossOffset;

    /** First date/time label. **/
    protected double _first;

    /** Last date/time label. **/
    protected double _last;

    /** Date/time label step. **/
    protected double _step;

    /** Date/time labeling initial step. **/
    protected double _initialStep;

    /** Date/time label size. **/
    protected double _size;

    /** Date/time label name format. **/
    protected AxisLabelNameFormatEnum _nameFormat;

    /** Date/time label element status. **/
    protected AxisElementStatusEnum _status;

    /** Date/time label ends. **/
    protected AxisElementEndsEnum _ends;

    /** Date/time labeling algorithm. **/
    protected TimeElementAlgorithmEnum _algorithm;

    /** Date/time labeling pattern. **/
    protected Enum<?> _pattern;

    /** Date/time labeling pattern table. */
    protected int _patternTable;

    /** Date/time labeling maximum label pattern table. */
    protected int _patternMaxTable;

    /** Date/time labeling pattern of all pattern table index. **/
    protected int _patternIndex;

    /** Date/time labeling pattern of all pattern table value. **/
    protected double _patternValue;

    /** Date/time labeling pattern start index. **/
    protected int _patternStartIndex;

    /** Date/time labeling minimum intersection step. **/
    protected double _minStep;

    /** Date/time labeling maximum intersection step. **/
    protected double _maxStep;

    /**
     * Date/time formatted text flag.
     **/
    protected boolean _formattedText;

    /**
     * Gives every field a start value, so a new instance is usable before any set call. Numeric
     * fields start at zero except the increment index and the two intersection steps, and the four
     * enum fields get fixed defaults.
     */
    protected AxisDateTimeLabelData()
    {

        _count = 0;
        // The increment index starts at 1, not 0, so code that reads it before any set call sees
        // 1.
        _incrementIndex = 1;
        _minXDisplacement = 0.0;
        _maxXDisplacement = 0.0;
        _minYDisplacement = 0.0;
        _maxYDisplacement = 0.0;
        _crossOffset = 0.0;
        _first = 0.0;
        _last = 0.0;
        _step = 0.0;
        _initialStep = 0.0;
        _size = 0.0;
        // With these defaults a new instance includes its labels, suppresses neither end, formats
        // names in full and uses the regular-step algorithm until a caller changes them.
        _nameFormat = AxisLabelNameFormatEnum.FULL;
        _status = AxisElementStatusEnum.INCLUDE;
        _ends = AxisElementEndsEnum.SUPPRESS_NONE;
        _algorithm = TimeElementAlgorithmEnum.REGULAR_STEP;
        // The pattern stays null until set, so getPattern on an instance that was never configured
        // returns null and readers must handle that.
        _pattern = null;
        _patternTable = 0;
        _patternMaxTable = 0;
        _patternIndex = 0;
        _patternValue = 0.0;
        _patternStartIndex = 0;
        // Both intersection steps start at 1.0 rather than 0.0, so the minimum and maximum are
        // equal and nonzero until a caller changes either.
        _minStep = 1.0;
        _maxStep = 1.0;
        _formattedText = false;

    }

    /**
     * Returns whatever setCount last stored, or 0 on a new instance.
     */
    final int getCount()
    {

        return (_count);

    }

    /**
     * Stores the count as given; zero and negative values are accepted without a check.
     */
    final void setCount(int count)
    {

        _count = count;

    }

    final int getIncrementIndex()
    {

        return (_incrementIndex);

    }

    final void setIncrementIndex(int incrementIndex)
    {

        _incrementIndex = incrementIndex;

    }

    /**
     * The minimum and maximum displacements are separate fields and nothing enforces minimum <=
     * maximum. For example, setMinXDisplacement(5.0) followed by setMaxXDisplacement(2.0) leaves
     * the pair inverted.
     */
    final double getMinXDisplacement()
    {

        return (_minXDisplacement);

    }

    final void setMinXDisplacement(double minXDisplacement)
    {

        _minXDisplacement = minXDisplacement;

    }

    final double getMaxXDisplacement()
    {

        return (_maxXDisplacement);

    }

    final void setMaxXDisplacement(double maxXDisplacement)
    {

        _maxXDisplacement = maxXDisplacement;

    }

    final double getMinYDisplacement()
    {

        return (_minYDisplacement);

    }

    final void setMinYDisplacement(double minYDisplacement)
    {

        _minYDisplacement = minYDisplacement;

    }

    final double getMaxYDisplacement()
    {

        return (_maxYDisplacement);

    }

    final void setMaxYDisplacement(double maxYDisplacement)
    {

        _maxYDisplacement = maxYDisplacement;

    }

    final double getCrossOffset()
    {

        return (_crossOffset);

    }

    final void setCrossOffset(double crossOffset)
    {

        _crossOffset = crossOffset;

    }

    /**
     * First and last are stored independently. For example, setFirst(10.0) on a new instance
     * leaves first above last, which is still 0.0.
     */
    final double getFirst()
    {

        return (_first);

    }

    final void setFirst(double first)
    {

        _first = first;

    }

    final double getLast()
    {

        return (_last);

    }

    final void setLast(double last)
    {

        _last = last;

    }

    final double getStep()
    {

        return (_step);

    }

    final void setStep(double step)
    {

        _step = step;

    }

    final double getInitialStep()
    {

        return (_initialStep);

    }

    final void setInitialStep(double initialStep)
    {

        _initialStep = initialStep;

    }

    final double getSize()
    {

        return (_size);

    }

    final void setSize(double size)
    {

        _size = size;

    }

    final AxisLabelNameFormatEnum getNameFormat()
    {

        return (_nameFormat);

    }

    final void setNameFormat(AxisLabelNameFormatEnum nameFormat)
    {

        _nameFormat = nameFormat;

    }

    final AxisElementStatusEnum getStatus()
    {

        return (_status);

    }

    final void setStatus(AxisElementStatusEnum status)
    {

        _status = status;

    }

    final AxisElementEndsEnum getEnds()
    {

        return (_ends);

    }

    final void setEnds(AxisElementEndsEnum ends)
    {

        _ends = ends;

    }

    final TimeElementAlgorithmEnum getAlgorithm()
    {

        return (_algorithm);

    }

    final void setAlgorithm(TimeElementAlgorithmEnum algorithm)
    {

        _algorithm = algorithm;

    }

    /**
     * The pattern is typed as any enum constant, so a reader must check or cast its type before
     * using it.
     */
    final Enum<?> getPattern()
    {

        return (_pattern);

    }

    /**
     * Stores any enum constant, or null, without a type check.
     */
    final void setPattern(Enum<?> pattern)
    {

        _pattern = pattern;

    }

    /**
     * The pattern table, maximum table, pattern index and start index are plain ints with no
     * bounds check; any caller that uses them as indexes must keep them in range.
     */
    final int getPatternTable()
    {

        return (_patternTable);

    }

    final void setPatternTable(int patternTable)
    {

        _patternTable = patternTable;

    }

    final int getPatternMaxTable()
    {

        return (_patternMaxTable);

    }

    final void setPatternMaxTable(int patternMaxTable)
    {

        _patternMaxTable = patternMaxTable;

    }

    final int getPatternIndex()
    {

        return (_patternIndex);

    }

    final void setPatternIndex(int patternIndex)
    {

        _patternIndex = patternIndex;

    }

    final double getPatternValue()
    {

        return (_patternValue);

    }

    final void setPatternValue(double patternValue)
    {

        _patternValue = patternValue;

    }

    final int getPatternStartIndex()
    {

        return (_patternStartIndex);

    }

    final void setPatternStartIndex(int patternStartIndex)
    {

        _patternStartIndex = patternStartIndex;

    }

    /**
     * Like the displacements, the minimum and maximum steps are set independently, so their order
     * is up to the caller.
     */
    final double getMinStep()
    {

        return (_minStep);

    }

    final void setMinStep(double minStep)
    {

        _minStep = minStep;

    }

    final double getMaxStep()
    {

        return (_maxStep);

    }

    final void setMaxStep(double maxStep)
    {

        _maxStep = maxStep;

    }

    /**
     * Returns the formatted-text flag, false on a new instance.
     */
    final boolean isFormattedText()
    {

        return (_formattedText);

    }

    final void setFormattedText(boolean formattedText)
    {

        _formattedText = formattedText;

    }

}
