package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.util.Common;
import java.math.BigDecimal;

// Axis class
abstract public class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent
{
    private static final double[][] cornerSigns = {
        {-1.0,1.0,1.0,-1.0},
        {-1.0,1.0,1.0,-1.0},
        {-1.0,1.0,1.0,-1.0}
    };

    protected double _transformedXStart;				// X value of left in axis units
    protected double _transformedXEnd;				// X value of right in axis units

    protected BigDecimal _currencyAxleStart;			// starting currency value
    protected BigDecimal _currencyAxleEnd;			// ending currency value

    protected AttributeEnum _majorTickMarkBaseLayout;			// base major tick mark layout

    protected AttributeEnum _majorTickMarkStepOption;			// whether major tick marks has given step
    // option, number or step
    protected MajorTickMarkData [] _majorTickMarkData;		// major tick mark data for each base
    protected int _majorTickMarkDataCount;					// number of major tick mark data

    protected AttributeEnum _minorTickMarkStepLayout;		// minor tick mark layout compared with major tick marks
    protected MinorTickMarkData [] _minorTickMarkData;		// minor tick mark data for each base
    /**
     * Entries 0 to _minorTickMarkDataCount - 1 are filled; createMinorTickMarkCurrencyValues
     * appends after them.
     */
    protected int _minorTickMarkDataCount;					// number of minor tick mark data
    /**
     * Only its absolute value is used; direction is decided by comparing the values being filled
     * between.
     */
    protected BigDecimal _currencyMinorTickMarkStep;		// minor tick mark step value in currency

    protected AttributeEnum _minorTickMarkRange;			// range of minor tick marks
    /**
     * This is the number of minors per gap for count-based layouts. It must not be -1, since
     * number + 1 is used as a divisor.
     */
    protected AttributeInt _minorTickMarkFrequency;		// frequency of minor tick mark

    
    //-----------------------------------------------------------------------------------------------------------------
    // methods to create minor tickmarks
	//-----------------------------------------------------------------------------------------------------------------
    
	// generate minor tick mark values
    protected final void createMinorTickMarkCurrencyValues()
    {
        // Appends up to three kinds of run after the _minorTickMarkDataCount entries already in
        // _minorTickMarkData. The first is a leading run outside the axle start, for the EXTENDED
        // range only. The second is one run per gap between neighbouring majors. The third is a
        // trailing run past the axle end, for EXTENDED only. Each run holds a first value, a count
        // and a signed step. The count is never reset here, so calling this again appends more
        // runs.
        BigDecimal firstCurrencyValue = null;
        BigDecimal currencyMinorTickMarkStep = null;
        boolean signedClose = false;
        int number = 0;
        int i;
        BigDecimal start = null;
        BigDecimal end = null;
        BigDecimal currencyFirstMinorTickMark = null;


        // ADD THE MINOR TICKS THAT APPEAR OUTSIDE THE AXIS FIRST

        // get the first major tick currency value outside the axle
        if ((_minorTickMarkRange.getValue() == AxisMinorTickMarkRangeEnum.EXTENDED))
        {
            // These layouts take the first shared major and keep signedClose false, so a tick
            // landing on the axle start is kept.
            if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED)
            {
                signedClose = false;
                i = 0;
                // Finds the first shared major, or the last counted entry when none is shared. The
                // leading run fills the space between the axle start and this major.
                while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
                {
                    i++;
                }
                firstCurrencyValue = _majorTickMarkData[i].getCurrencyValue();
            }
            else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
            {
                // START_LIMIT_START_REFERENCE layouts take the second shared major and drop a tick
                // that lands on the axle start.
                signedClose = true;
                i = 0;
                while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
                {
                    i++;
                }
                // This has the same precondition as the inner search: a second shared entry must
                // follow the first.
                i++;
                while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
                {
                    i++;
                }
                // get the currency value of the first major tick mark that appears after the axle
                firstCurrencyValue = _majorTickMarkData[i].getCurrencyValue();
            }
            // see if we need to fill in minor ticks outside axleline
            if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT || 
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT )
            {
                // This set is the union of the two above, so firstCurrencyValue is always set
                // here. Layouts beginning with START_LIMIT but without START_REFERENCE get no
                // leading run.
                currencyFirstMinorTickMark = null;
                number = 0;
               
                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER &&
                        _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER)
                {
                    // Ticks are added only when the first major lies above the axle start.
                    // Example: axle start 0, major 10 and frequency 4 give step 2 and ticks at 2,
                    // 4, 6, 8. new BigDecimal(double) takes the exact binary value of
                    // _transformedXStart.
                    if (firstCurrencyValue.compareTo(new BigDecimal(_transformedXStart)) > 0)
                    {
                        number = _minorTickMarkFrequency.getValue().intValue();
                        currencyMinorTickMarkStep = Common.rescale(firstCurrencyValue.subtract(new BigDecimal(_transformedXStart)).divide(BigDecimal.valueOf(number + 1), 28, BigDecimal.ROUND_HALF_UP));
                        currencyFirstMinorTickMark = currencyMinorTickMarkStep.add(new BigDecimal(_transformedXStart));
                    }
                }
                else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                        _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER)
                {
                    // The start is taken directly in axle units while the major is mapped through
                    // the axleFunction fraction. The step and first tick stored from this branch
                    // are therefore in axle units, computed in double.
                    double axleStart = _transformedXStart;

                    // convert the first currency major value to axle units
                    double axleFirst = _transformedXEnd * axleFunction(firstCurrencyValue).subtract(axleFunction(_currencyAxleStart)).divide(axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();

                    if (axleFirst > axleStart)
                    {
                        number = _minorTickMarkFrequency.getValue().intValue();
                        currencyMinorTickMarkStep = new BigDecimal((axleFirst - axleStart)/(number + 1));
                        currencyFirstMinorTickMark = currencyMinorTickMarkStep.add(new BigDecimal(axleStart));
                    }
                }
                else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                        (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP ||
                                _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP))
                {
                    // The sign of _currencyMinorTickMarkStep is ignored; direction comes from
                    // comparing the axle start with the major. A zero step makes the divisions
                    // below throw ArithmeticException.
                    currencyMinorTickMarkStep = _currencyMinorTickMarkStep.abs();
                    // start - position of the major tick mark step before the axle start
                    // end - position of axle start

                    start = firstCurrencyValue;
                    end = _currencyAxleStart;
                    // get minor tick mark info
                    // if axleStart is less than firstCurrencyValue
                    if (end.compareTo(start) < 0)
                    {
                        // Casting to int truncates toward zero, which is a ceiling for this
                        // negative ratio. After subtracting 0.05, num is the farthest whole step
                        // from the major that reaches no more than 5% of a step beyond the axle
                        // start. Example: major 10, axle start 4 and step 2 give ratio -3, so num
                        // is -3 and the outermost tick is at 4.
                        int num = (int)((end.subtract(start)).divide(currencyMinorTickMarkStep, 28, BigDecimal.ROUND_HALF_UP).doubleValue() - 0.05);
                        // if the last tick mark on axis line is not a full step away from current end, shift by number + 1
                        if (num <= -1 && signedClose)
                        {
                            // compute minor tick location near axis line
                            BigDecimal ctvNear_ref = start.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(num)));
                            // compute the last tick location allowed
                            BigDecimal end_tol = end.add(currencyMinorTickMarkStep.multiply(new BigDecimal(0.05)));
                            // this is where we can decide whether we want to add the tick at the end
                            if (ctvNear_ref.compareTo(end_tol) <= 0)
                            {
                                // Only signedClose layouts get here. A tick within 5% of a step of
                                // the axle start is dropped by moving num one step back toward the
                                // major. With the numbers above, the tick at 4 goes and 6 and 8
                                // remain; without signedClose the run is 4, 6, 8.
                                num++;
                            }
                        }
                        // position for first minor tick mark
                        currencyFirstMinorTickMark = start.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(num)));
                        // The run starts at the outermost tick and climbs by the positive step, so
                        // |num| ticks end one step short of the major.
                        number = Math.abs(num);
                    }
                    // if axleStart is greater than firstCurrencyValue
                    else if (end.compareTo(start) > 0)
                    {
                        // Here num is a floor and at least 0, so the num >= -1 test below always
                        // holds and only signedClose decides.
                        int num = (int)(end.subtract(start).divide(currencyMinorTickMarkStep, 28, BigDecimal.ROUND_HALF_UP).doubleValue() + 0.05);
                        // if the last tick mark on axis line is not a full step away from current axis line, add one
                        if (num >= -1 && signedClose)
                        {
                            // compute minor tick location near axis line
                            BigDecimal ctvNear_ref = start.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(num)));
                            // compute the last tick location allowed
                            BigDecimal end_tol = end.subtract(currencyMinorTickMarkStep.multiply(new BigDecimal(0.05)));
                            // this is where we can decide whether we want to add the tick at the end
                            if (ctvNear_ref.compareTo(end_tol) >= 0)
                            {
                                // Example: major 0, axle start 6 and step 2 give num 3. The tick
                                // at 6 is within 5% of a step of the axle start, so num becomes 4,
                                // and with the step negated below the ticks are 8, 6, 4, 2.
                                num++;
                            }
                        }
                        // The run starts num steps from the major and walks back toward it, ending
                        // one step past the major. If the axle start equals the major, neither
                        // branch runs and number stays 0.
                        number = num;
                        // position for first minor tick mark
                        currencyFirstMinorTickMark = start.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(num)));
                        // flip the step since we found the next lowest major tick mark position and we need to work our way up
                        currencyMinorTickMarkStep = currencyMinorTickMarkStep.negate();
                    }

                }
                else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                        _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP)
                {
                    
                    // Equal values would give a zero step, so that case is skipped. Example: major
                    // 10, axle start 4 and frequency 2 give step -2 and a first tick at 10 +
                    // 2*(-2) = 6. The step is then flipped to 2, giving ticks 6 and 8.
                    if(_currencyAxleStart.compareTo(firstCurrencyValue)!= 0) {
                    number = _minorTickMarkFrequency.getValue().intValue();
                    currencyMinorTickMarkStep = Common.rescale(_currencyAxleStart.subtract(firstCurrencyValue).divide(BigDecimal.valueOf(number + 1), 28, BigDecimal.ROUND_HALF_UP));
                    currencyFirstMinorTickMark = firstCurrencyValue.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(number)));
                    currencyMinorTickMarkStep = currencyMinorTickMarkStep.negate();
                    }
                }

                // Frequency 0, equal values, or a major/minor layout pair not handled above all
                // leave number at 0, so nothing is added. A frequency of -1 makes number + 1 zero
                // and the division throws. Entries are written at _minorTickMarkDataCount with no
                // bound check, so the array must have room for every run appended.
                if (number > 0)
                {
                    _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue(currencyFirstMinorTickMark);
                    _minorTickMarkData[_minorTickMarkDataCount].setNumber(number);
                    _minorTickMarkData[_minorTickMarkDataCount].setCurrencyStep(currencyMinorTickMarkStep);

                    _minorTickMarkDataCount++;
                }
            }
        }

        // ADD THE MINOR TICKS THAT APPEAR INSIDE THE AXIS

        // local axis bases cannot be allowed as starting points since we are going from one major tick
        // mark to the next

        firstCurrencyValue = null;
        BigDecimal end1 = null;

        int majorStartIndex = 0;
        int majorEndIndex = 0;

        // Picks the range of majors whose gaps receive minor ticks. A layout missing from all four
        // groups leaves both indices at 0, so the loop below would begin at index -1. Every layout
        // value in use must therefore appear in one of these groups.
        if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE ||	// just pick up the first major tick mark
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT	||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED )
        {
            i = 0;
            // Stops at the first shared entry, or at the last counted entry if none is shared. The
            // array read comes before the bound test, so at least one major entry must exist.
            while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
            {
                i++;
            }

            majorStartIndex = i + 1;
            // get the end index of the first tick mark base, skip all the local bases
            i = _majorTickMarkDataCount - 1;
            while (!_majorTickMarkData[i].isShared() && (i > 0))
            {
                i--;
            }

            majorEndIndex = i;
        }
        // if there are two tick mark bases, we select the major tick marks from the ending local base,
        // skip the trailing local bases as well, the majorStartIndex is at the top locale base level
        else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT)
        {
            i = 0;
            while (!_majorTickMarkData[i].isShared() && i < _majorTickMarkDataCount - 1)
            {
                i++;
            }
            majorStartIndex = i + 1;

            // skip all local tick mark bases at the the current base level
            // judge the last shared tick mark base, indicator of the final major tick mark base
            i = _majorTickMarkDataCount - 2;
            // The search starts at count - 2, so the last entry is never chosen as majorEndIndex.
            // These layouts need at least two major entries.
            while (!_majorTickMarkData[i].isShared() && (i > 0))
            {
                i--;
            }
            // the majorEndIndex is at top level of the final major tick mark base
            majorEndIndex = i;
        }
        else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ||
                _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE)
        {
            // skip all local tickmark bases at the current base level
            // judge the second shared tickmark base, indicator of the second major tickmark base
            i = 0;
            while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
            {
                i++;
            }
            // This steps past the first shared entry to look for a second one. If the first search
            // stopped at the last counted entry, the next read is one past the counted entries.
            // These layouts need two shared entries.
            i++;

            while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
            {
                i++;
            }
            majorStartIndex = i + 1;
            
            i = _majorTickMarkDataCount - 1;

            while (!_majorTickMarkData[i].isShared() && (i > 0))
            {
                i--;
            }

            majorEndIndex = i;
        }
        else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
        {
            i = 0;
            while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
            {
                i++;
            }
            i++;

            while (!_majorTickMarkData[i].isShared() && (i < _majorTickMarkDataCount - 1))
            {
                i++;
            }
            majorStartIndex = i + 1;

            i = _majorTickMarkDataCount - 2;
            while (!_majorTickMarkData[i].isShared() && (i > 0))
            {
                i--;
            }
            majorEndIndex = i;
        }

        // Undoes the +1 above, so the loop starts at the shared entry itself and pairs each entry
        // i1 with i1 + 1 up to majorEndIndex.
        i = majorStartIndex - 1;

        firstCurrencyValue = null;
        end1 = null;
        // index of the current major tick mark
        int i1;

        // fill in minor ticks between major tick marks
        for (i1 = i; i1 < majorEndIndex; i1++)
        {
            currencyFirstMinorTickMark = null;
            firstCurrencyValue = _majorTickMarkData[i1].getCurrencyValue();
            end1 = _majorTickMarkData[i1 + 1].getCurrencyValue();
            number = 0;

            if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER &&
                    _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER)
            {
                // Only ascending intervals get ticks. Example: 0 to 10 with frequency 4 gives step
                // 2 and ticks at 2, 4, 6, 8.
                if (end1.compareTo(firstCurrencyValue) > 0)
                {
                    number = _minorTickMarkFrequency.getValue().intValue();
                    currencyMinorTickMarkStep = Common.rescale(end1.subtract(firstCurrencyValue).divide(BigDecimal.valueOf(number + 1), 28, BigDecimal.ROUND_HALF_UP));
                    currencyFirstMinorTickMark = firstCurrencyValue.add(currencyMinorTickMarkStep);
                }
            }
            else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                    _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER)
            {
                // Both majors are mapped to axle units as _transformedXEnd times their fraction of
                // the axleFunction span. Example: axleFunction values 0 at the axle start, 100 at
                // the axle end and 25 at the major, with _transformedXEnd 2.0, give 0.5. If
                // axleFunction is equal at the two axle ends, divide throws ArithmeticException.
                double axleStart = _transformedXEnd * axleFunction(firstCurrencyValue).subtract(axleFunction(_currencyAxleStart)).divide(axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();

                // convert the next currency major value to axle units
                double axleFirst = _transformedXEnd * axleFunction(end1).subtract(axleFunction(_currencyAxleStart)).divide(axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (axleFirst > axleStart)
                {
                    number = _minorTickMarkFrequency.getValue().intValue();
                    // The step and first position stored from this branch are in axle units,
                    // unlike those from the currency branches.
                    currencyMinorTickMarkStep = new BigDecimal((axleFirst - axleStart)/(number + 1));
                    currencyFirstMinorTickMark = currencyMinorTickMarkStep.add(new BigDecimal(axleStart));
                }
            }
            else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                    _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP)
            {
                currencyMinorTickMarkStep = _currencyMinorTickMarkStep.abs();

                BigDecimal majorStart  = firstCurrencyValue;

                // If both majors are equal, number stays 0 and nothing is appended for this gap.
                BigDecimal distance = end1.subtract(firstCurrencyValue);

                // get minor tick mark info
                if (firstCurrencyValue.compareTo(end1) < 0)
                {
                    // Taking the floor of the ratio + 0.05 counts a whole step that is just short.
                    // Example: 0 to 9.95 with step 2 gives ratio 4.975 and number 5.
                    number = (int)(distance.divide(currencyMinorTickMarkStep, 28, BigDecimal.ROUND_HALF_UP).doubleValue() + 0.05);
                }
                else if (firstCurrencyValue.compareTo(end1) > 0)
                {
                    // For a descending gap the ratio is negative, and truncating after subtracting
                    // 0.05 gives the same count by magnitude. The step is negated so the ticks
                    // walk downward.
                    number = Math.abs((int)(distance.divide(currencyMinorTickMarkStep, 28, BigDecimal.ROUND_HALF_UP).doubleValue() - 0.05));
                    currencyMinorTickMarkStep = currencyMinorTickMarkStep.negate();
                }
                // position for first minor tick mark
                currencyFirstMinorTickMark = majorStart.add(currencyMinorTickMarkStep);
                // if the last minor tick mark lands within tolerance of the end of the interval, drop it
                if (number > 0)
                {
                    // location of the last minor tick mark
                    BigDecimal xval_end = majorStart.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(number)));
                    // 5% of a step short of the end of the interval
                    BigDecimal xval_end_tol = end1.subtract(currencyMinorTickMarkStep.multiply(new BigDecimal(0.05)));
                    // The last tick is dropped when it lies within 5% of a step of the next major,
                    // which already marks that spot. Example: 0 to 10 with step 2 gives number 5
                    // and a last tick at 10, which is at least 9.9, so four ticks remain at 2, 4,
                    // 6, 8. 0 to 9 keeps four ticks ending at 8. For descending gaps the step is
                    // negative, so the tolerance lies above end1 and the comparison is reversed.
                    // new BigDecimal(0.05) holds the exact binary value of that double.
                    if (firstCurrencyValue.compareTo(end1) > 0)
                    {
                        if (xval_end.compareTo(xval_end_tol) <= 0)
                        {
                            number = number - 1;
                        }
                    }
                    else
                    {
                        if (xval_end.compareTo(xval_end_tol) >= 0)
                        {
                            number = number - 1;
                        }
                    }
                }
            }
            else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                    (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP ||
                            _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP))
            {
                // The step keeps its sign, so this serves ascending and descending gaps alike.
                // STEP_NUMBER_STEP uses this count-based split between majors but the step-based
                // rule outside the axis.
                if(firstCurrencyValue.compareTo(end1)!= 0) {
                number = _minorTickMarkFrequency.getValue().intValue();
                currencyMinorTickMarkStep = Common.rescale(end1.subtract(firstCurrencyValue).divide(BigDecimal.valueOf(number + 1), 28, BigDecimal.ROUND_HALF_UP));
                currencyFirstMinorTickMark = firstCurrencyValue.add(currencyMinorTickMarkStep);
                }
            }
            if (number > 0)
            {
                _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue(currencyFirstMinorTickMark);
                _minorTickMarkData[_minorTickMarkDataCount].setNumber(number);
                _minorTickMarkData[_minorTickMarkDataCount].setCurrencyStep(currencyMinorTickMarkStep);

                _minorTickMarkDataCount++;
            }
        }


        // ADD THE MINOR TICKS THAT APPEAR OUTSIDE THE AXIS LAST

        start = null;
        if (_minorTickMarkRange.getValue() == AxisMinorTickMarkRangeEnum.EXTENDED)
        {
            if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT)
            {
                // These layouts run from the last shared major before the final entry to the last
                // shared major overall. They drop a tick that lands on that end.
                signedClose = true;

                i = _majorTickMarkDataCount - 2;
                while (!_majorTickMarkData[i].isShared() && (i > 0))
                {
                    i--;
                }
                start = _majorTickMarkData[i].getCurrencyValue();

                i = _majorTickMarkDataCount - 1;
                while (!_majorTickMarkData[i].isShared() && (i > 0))
                {
                    i--;
                }
                // get the currency value of the last shared major tick mark
                end = _majorTickMarkData[i].getCurrencyValue();
            }
            else if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE)
            {
                // These layouts run from the last major entry to the axle end, with the end in
                // axle units for NUMBER major steps and in currency otherwise. A tick landing on
                // the end is kept.
                signedClose = false;

                // get the last major tick mark location
                start = _majorTickMarkData[_majorTickMarkDataCount -1].getCurrencyValue();

                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER)
                {
                    end = new BigDecimal(_transformedXEnd);
                }
                else
                {
                    end = _currencyAxleEnd;
                }
            }
            // see if we need to fill in minor ticks outside axleline
            if (_majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT ||
                    _majorTickMarkBaseLayout.getValue() == AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED)
            {
                // This set is the union of the two above, so start and end are set here. Layouts
                // ending in END_LIMIT without END_REFERENCE before it get no trailing run.
                number = 0;

                if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.NUMBER &&
                        _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER)
                {
                    // Ticks are added only when the end lies above the last major.
                    if (end.compareTo(start) > 0)
                    {
                        number = _minorTickMarkFrequency.getValue().intValue();
                        currencyMinorTickMarkStep = Common.rescale(end.subtract(start).divide(BigDecimal.valueOf(number + 1), 28, BigDecimal.ROUND_HALF_UP));
                        currencyFirstMinorTickMark = start.add(currencyMinorTickMarkStep);
                    }
                }
                else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                        _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER)
                {
                    double axleStart = _transformedXEnd * axleFunction(start).subtract(axleFunction(_currencyAxleStart)).divide(axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();

                    // convert the first currency end value to axle units
                    double axleFirst = _transformedXEnd * axleFunction(end).subtract(axleFunction(_currencyAxleStart)).divide(axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (axleFirst > axleStart)
                    {
                        number = _minorTickMarkFrequency.getValue().intValue();
                        currencyMinorTickMarkStep = new BigDecimal((axleFirst - axleStart)/(number + 1));
                        currencyFirstMinorTickMark = currencyMinorTickMarkStep.add(new BigDecimal(axleStart));
                    }
                }
                else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                        (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP ||
                                _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP))
                {
                    currencyMinorTickMarkStep = _currencyMinorTickMarkStep.abs();

                    BigDecimal distance = end.subtract(start);
                    // get minor tick mark info

                    if (start.compareTo(end) < 0)
                    {
                        // Example: last major 10, axle end 15 and step 2 give ratio 2.5, so two
                        // ticks at 12 and 14. An axle end of 16 gives three ticks ending at 16.
                        number = (int)(distance.divide(currencyMinorTickMarkStep, 28, BigDecimal.ROUND_HALF_UP).doubleValue() + 0.05);
                    }
                    else if (start.compareTo(end) > 0)
                    {
                        number = Math.abs((int)(distance.divide(currencyMinorTickMarkStep, 28, BigDecimal.ROUND_HALF_UP).doubleValue() - 0.05));
                        currencyMinorTickMarkStep = currencyMinorTickMarkStep.negate();
                    }
                    // position for first minor tick mark
                    currencyFirstMinorTickMark = start.add(currencyMinorTickMarkStep);

                    // if the last minor tick mark lands within tolerance of the end of the interval, drop it
                    if (number > 0 && signedClose)
                    {
                        // location of the last minor tick mark
                        BigDecimal xval_end = start.add(currencyMinorTickMarkStep.multiply(BigDecimal.valueOf(number)));
                        // 5% of a step short of the end of the interval
                        BigDecimal xval_end_tol = end.subtract(currencyMinorTickMarkStep.multiply(new BigDecimal(0.05)));
                        // This runs only for signedClose layouts; otherwise a tick at the end,
                        // such as 16 above, stays.
                        if (start.compareTo(end) > 0)
                        {
                            if (xval_end.compareTo(xval_end_tol) <= 0)
                            {
                                number = number - 1;
                            }
                        }
                        else
                        {
                            if (xval_end.compareTo(xval_end_tol) >= 0)
                            {
                                number = number - 1;
                            }
                        }
                    }
                }
                else if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP &&
                        _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP)
                {
                    // Equal values would give a zero step, so that case is skipped. The signed
                    // step walks from start toward end.
                    if(start.compareTo(end)!= 0) {
                    number = _minorTickMarkFrequency.getValue().intValue();
                    currencyMinorTickMarkStep = Common.rescale(end.subtract(start).divide(BigDecimal.valueOf(number + 1), 28, BigDecimal.ROUND_HALF_UP));
                    currencyFirstMinorTickMark = start.add(currencyMinorTickMarkStep);
                    }
                }
                if (number > 0)
                {
                    _minorTickMarkData[_minorTickMarkDataCount].setFirstCurrencyValue(currencyFirstMinorTickMark);
                    _minorTickMarkData[_minorTickMarkDataCount].setNumber(number);
                    _minorTickMarkData[_minorTickMarkDataCount].setCurrencyStep(currencyMinorTickMarkStep);

                    _minorTickMarkDataCount++;
                }
            }
        }
    }
}
