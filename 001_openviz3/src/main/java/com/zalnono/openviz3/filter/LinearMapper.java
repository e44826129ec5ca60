package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.BoundsIntervalEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.OuterOpenBoundEnum;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.Common;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Finds which segment between two neighbouring control values an input falls in, and how far along
 * that segment it lies. It applies the data map's interval, outer-bound and out-of-range (clamp,
 * wrap, default, null) rules. The control values must be in ascending order and there must be at
 * least two, because a clamp at the top returns segment pointCount - 2.
 */
public class LinearMapper {

    private ContinuousDataMap.DataMapBase dataMap;
    int pointCount;
    double values[];
    Date dateValues[];
    BigDecimal decimalValues[];
    double doubleScales[];
    BigDecimal decimalScales[];
    double lowerBound, maxValue;
    BigDecimal lowerDecimal, maxDecimal;
    NullMask nullMask, outputNullMask;
    int count;
    Dimensions dimensions;
    ArrayDouble angles;
    ArrayPointFloat3 axes;
    Array cachedArray;
    private boolean logScale = false;

    public LinearMapper(ContinuousDataMap.DataMapBase dm) {
        dataMap = dm;
        clearCache();
    }

    void clearCache() {
        angles = null;
        axes = null;
        cachedArray = null;
    }

    /**
     * The mask is created only when the first null output is written, so a null outputNullMask
     * means no position was nulled. The dimensions field must already be set.
     */
    void setNullAt(int index) {
        if (outputNullMask == null)
            outputNullMask = new NullMask(dimensions);
        
        outputNullMask.setNull(index, true);
    }

    /**
     * Scratch results of the last findSegment or map call. One mapper holds one result at a time,
     * so read them before the next call.
     */
    double fraction;
    int index;
    double doubleInput;
    Date dateInput;
    BigDecimal fractionDecimal;
    BigDecimal decimalInput;

    // Returns the index of the segment holding the input (after clamping or
    // wrapping), or -1 when it is out of range and neither applies.
    int findSegment(double input) {
        // The search keeps values[lowerBound] <= input <= values[upperBound] and narrows until one
        // segment remains.
        int lowerBound = 0;
        int upperBound = pointCount - 1;
        int median = lowerBound;

        // With OPEN_RIGHT, segments are [v(i), v(i+1)), so the bottom end is always closed.
        // Below-range inputs therefore always wrap with wrapUpClosed.
        if (dataMap.getBoundsIntervalBehavior() == 
            BoundsIntervalEnum.OPEN_RIGHT) {
            if (input < values[0]) {
                if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.CLAMP) {
                    doubleInput = values[0];
                    return 0;
                }
                else if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.WRAP)
                    input = wrapUpClosed(input);
                else
                    return -1;
            }
            else {
                // An OPEN outer bound excludes the last value itself. With values 0..20, an input
                // of 20 counts as out of range and wraps to 0.
                boolean b;
                if (dataMap.getOuterOpenBoundBehavior() == 
                    OuterOpenBoundEnum.OPEN)
                    b = input >= values[pointCount - 1];
                else
                    b = input > values[pointCount - 1];

                if (b) {
                    if (dataMap.getOutOfRangeMode() == 
                        OutOfRangeBehaviorEnum.CLAMP) {
                        // Clamping to the top reports the last segment with the input set to its
                        // end, so the fraction comes out at 1. For example, with 10 and 20 and a
                        // scale of 0.1 the fraction is 1.0.
                        doubleInput = values[pointCount - 1];
                        return pointCount - 2;
                    }
                    else if (dataMap.getOutOfRangeMode() == 
                        OutOfRangeBehaviorEnum.WRAP)
                        if (dataMap.getOuterOpenBoundBehavior() ==
                            OuterOpenBoundEnum.OPEN)
                            input = wrapDownOpen(input);
                        else
                            input = wrapDownClosed(input);
                    else
                        return -1;
                }
            }

            while (lowerBound != upperBound) {
                median = (lowerBound + upperBound) / 2;
                
                // An input equal to the top of a segment belongs to the next segment, unless the
                // segment has zero width. With values 0, 10, 20, an input of 10 returns segment 1,
                // i.e. [10, 20).
                if (input < values[median])
                    upperBound = median;
                else if (input > values[median + 1])
                    lowerBound = median + 1;
                else if (input == values[median + 1] && 
                    values[median] != values[median + 1])
                    lowerBound = median + 1;
                else {
                    doubleInput = input;
                    return median;
                }
            }
        }
        else {
            // Here segments are (v(i), v(i+1)], so an OPEN outer bound excludes values[0] instead
            // of the last value.
            boolean b;
            if (dataMap.getOuterOpenBoundBehavior() == 
                OuterOpenBoundEnum.OPEN)
                b = input <= values[0];
            else
                b = input < values[0];

            if (b) {
                if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.CLAMP) {
                    doubleInput = values[0];
                    return 0;
                }
                else if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.WRAP)
                    if (dataMap.getOuterOpenBoundBehavior() ==
                        OuterOpenBoundEnum.OPEN) 
                        input = wrapUpOpen(input);
                    else
                        input = wrapUpClosed(input);                        
                else
                    return -1;
            }
            else if (input > values[pointCount - 1])
                if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.CLAMP) {
                    doubleInput = values[pointCount - 1];
                    return pointCount - 2;
                }
                else if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.WRAP)
                    input = wrapDownClosed(input);
                else
                    return -1;

            while (lowerBound != upperBound) {
                median = (lowerBound + upperBound) / 2;
                // An input equal to the bottom of a segment belongs to the previous one. With
                // values 0, 10, 20, an input of 10 returns segment 0, i.e. (0, 10].
                if (input < values[median])
                    upperBound = median;
                else if (input > values[median + 1])
                    lowerBound = median + 1;
                else if (input == values[median] && 
                    values[median] != values[median + 1])
                    upperBound = median;
                else {
                    doubleInput = input;
                    return median;
                }
            }
        }

        // Reached when the input sits on a closed outer end and the search narrows onto that end
        // point. Examples are the last value under OPEN_RIGHT or values[0] otherwise. The last
        // median tried is then the first or last segment, and the input is kept as is.
        doubleInput = input;
        return median;
    }

    /**
     * Same rules as findSegment(double), using Date order and equality.
     */
    int findSegment(Date input) {
        int lowerBound = 0;
        int upperBound = pointCount - 1;
        int median = lowerBound;

        if (dataMap.getBoundsIntervalBehavior() == 
            BoundsIntervalEnum.OPEN_RIGHT) {
            if (input.before(dateValues[0])) {
                if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.CLAMP) {
                    dateInput = dateValues[0];
                    return 0;
                }
                else if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.WRAP)
                    input = wrapUpClosed(input);
                else
                    return -1;
            }
            else {
                boolean b;
                if (dataMap.getOuterOpenBoundBehavior() == 
                    OuterOpenBoundEnum.OPEN)
                    b = input.after(dateValues[pointCount - 1]) ||
                        input.equals(dateValues[pointCount - 1]);
                else
                    b = input.after(dateValues[pointCount - 1]);

                if (b) {
                    if (dataMap.getOutOfRangeMode() == 
                        OutOfRangeBehaviorEnum.CLAMP) {
                        dateInput = dateValues[pointCount - 1];
                        return pointCount - 2;
                    }
                    else if (dataMap.getOutOfRangeMode() == 
                        OutOfRangeBehaviorEnum.WRAP)
                        if (dataMap.getOuterOpenBoundBehavior() ==
                            OuterOpenBoundEnum.OPEN)
                            input = wrapDownOpen(input);
                        else
                            input = wrapDownClosed(input);
                    else
                        return -1;
                }
            }

            while (lowerBound != upperBound) {
                median = (lowerBound + upperBound) / 2;
                
                if (input.before(dateValues[median]))
                    upperBound = median;
                else if (input.after(dateValues[median + 1]))
                    lowerBound = median + 1;
                else if (input.equals(dateValues[median + 1]) && 
                    !dateValues[median].equals(dateValues[median + 1]))
                    lowerBound = median + 1;
                else {
                    dateInput = input;
                    return median;
                }
            }
        }
        else {
            boolean b;
            if (dataMap.getOuterOpenBoundBehavior() == 
                OuterOpenBoundEnum.OPEN)
                b = input.before(dateValues[0]) || 
                    input.equals(dateValues[0]);
            else
                b = input.before(dateValues[0]);

            if (b) {
                if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.CLAMP) {
                    dateInput = dateValues[0];
                    return 0;
                }
                else if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.WRAP)
                    if (dataMap.getOuterOpenBoundBehavior() ==
                        OuterOpenBoundEnum.OPEN) 
                        input = wrapUpOpen(input);
                    else
                        input = wrapUpClosed(input);                        
                else
                    return -1;
            }
            else if (input.after(dateValues[pointCount - 1]))
                if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.CLAMP) {
                    dateInput = dateValues[pointCount - 1];
                    return pointCount - 2;
                }
                else if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.WRAP)
                    input = wrapDownClosed(input);
                else
                    return -1;

            while (lowerBound != upperBound) {
                median = (lowerBound + upperBound) / 2;
                if (input.before(dateValues[median]))
                    upperBound = median;
                else if (input.after(dateValues[median + 1]))
                    lowerBound = median + 1;
                else if (input.equals(dateValues[median]) && 
                    !dateValues[median].equals(dateValues[median + 1]))
                    upperBound = median;
                else {
                    dateInput = input;
                    return median;
                }
            }
        }

        dateInput = input;
        return median;
    }

    /**
     * Same rules as findSegment(double). Order uses compareTo, but the tie tests use equals.
     */
    int findSegment(BigDecimal input) {
        int lowerBound = 0;
        int upperBound = pointCount - 1;
        int median = lowerBound;

        if (dataMap.getBoundsIntervalBehavior() == 
            BoundsIntervalEnum.OPEN_RIGHT) {
            if (input.compareTo(decimalValues[0]) < 0) {
                if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.CLAMP) {
                    decimalInput = decimalValues[0];
                    return 0;
                }
                else if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.WRAP)
                    input = wrapUpClosed(input);
                else
                    return -1;
            }
            else {
                boolean b;
                if (dataMap.getOuterOpenBoundBehavior() == 
                    OuterOpenBoundEnum.OPEN)
                    b = input.compareTo(decimalValues[pointCount - 1]) >= 0;
                else
                    b = input.compareTo(decimalValues[pointCount - 1]) > 0;

                if (b) {
                    if (dataMap.getOutOfRangeMode() == 
                        OutOfRangeBehaviorEnum.CLAMP) {
                        decimalInput = decimalValues[pointCount - 1];
                        return pointCount - 2;
                    }
                    else if (dataMap.getOutOfRangeMode() == 
                        OutOfRangeBehaviorEnum.WRAP)
                        if (dataMap.getOuterOpenBoundBehavior() ==
                            OuterOpenBoundEnum.OPEN)
                            input = wrapDownOpen(input);
                        else
                            input = wrapDownClosed(input);
                    else
                        return -1;
                }
            }

            while (lowerBound != upperBound) {
                median = (lowerBound + upperBound) / 2;
                
                if (input.compareTo(decimalValues[median]) < 0)
                    upperBound = median;
                else if (input.compareTo(decimalValues[median + 1]) > 0)
                    lowerBound = median + 1;
                else if (input.equals(decimalValues[median + 1]) && 
                    !decimalValues[median].equals(decimalValues[median + 1]))
                    lowerBound = median + 1;
                else {
                    decimalInput = input;
                    return median;
                }
            }
        }
        else {
            boolean b;
            if (dataMap.getOuterOpenBoundBehavior() == 
                OuterOpenBoundEnum.OPEN)
                b = input.compareTo(decimalValues[0]) <= 0;
            else
                b = input.compareTo(decimalValues[0]) < 0;

            if (b) {
                if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.CLAMP) {
                    decimalInput = decimalValues[0];
                    return 0;
                }
                else if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.WRAP)
                    if (dataMap.getOuterOpenBoundBehavior() ==
                        OuterOpenBoundEnum.OPEN) 
                        input = wrapUpOpen(input);
                    else
                        input = wrapUpClosed(input);                        
                else
                    return -1;
            }
            else if (input.compareTo(decimalValues[pointCount - 1]) > 0)
                if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.CLAMP) {
                    decimalInput = decimalValues[pointCount - 1];
                    return pointCount - 2;
                }
                else if (dataMap.getOutOfRangeMode() == 
                    OutOfRangeBehaviorEnum.WRAP)
                    input = wrapDownClosed(input);
                else
                    return -1;

            while (lowerBound != upperBound) {
                median = (lowerBound + upperBound) / 2;
                if (input.compareTo(decimalValues[median]) < 0)
                    upperBound = median;
                else if (input.compareTo(decimalValues[median + 1]) > 0)
                    lowerBound = median + 1;
                else if (input.equals(decimalValues[median]) && 
                    !decimalValues[median].equals(decimalValues[median + 1]))
                    upperBound = median;
                else {
                    decimalInput = input;
                    return median;
                }
            }
        }

        decimalInput = input;
        return median;
    }

    /**
     * Wraps an input above the range back into [min, max), for a top end that is open. With min 0
     * and max 10, 25 gives 5 and 20 gives 0. The first and last values must differ, or the
     * division has a zero divisor.
     */
    double wrapDownOpen(double input) {
        double min = values[0];
        double max = values[pointCount - 1];
        
        double n = input - min;
        
        return (input - (Math.floor(n / (max - min)) * (max - min)));
    }

    /**
     * Wraps into (min, max] for a closed top end. With min 0 and max 10, 20 gives 10 and 25 gives
     * 5.
     */
    double wrapDownClosed(double input) {
        double min = values[0];
        double max = values[pointCount - 1];
        
        double n = input - min;

        return (input - ((Math.ceil(n / (max - min)) - 1) * (max - min)));
    }

    /**
     * Wraps an input below the range into [min, max). With min 0 and max 10, -5 gives 5 and -10
     * gives 0.
     */
    double wrapUpClosed(double input) {
        double min = values[0];
        double max = values[pointCount - 1];
        
        double n = max - input;

        return (input + ((Math.ceil(n / (max - min)) - 1) * (max - min)));
    }

    /**
     * Wraps into (min, max] for an open bottom end. With min 0 and max 10, -10 gives 10 and -5
     * gives 5.
     */
    double wrapUpOpen(double input) {
        double min = values[0];
        double max = values[pointCount - 1];
        
        double n = max - input;

        return (input + (Math.floor(n / (max - min)) * (max - min)));
    }

    Date wrapDownOpen(Date input) {
        long min = dateValues[0].getTime();
        long max = dateValues[pointCount - 1].getTime();
        
        long n = input.getTime();

        // (n - min) / (max - min) is long division. The quotient is positive here, so it is
        // already rounded down before Math.floor sees it.
        return (new Date(n - (long) (Math.floor((n - min) / 
            (max - min)) * (max - min))));
    }

    Date wrapDownClosed(Date input) {
        long min = dateValues[0].getTime();
        long max = dateValues[pointCount - 1].getTime();
        
        long n = input.getTime();

        // The cast to double matters: long division would truncate the quotient before Math.ceil
        // could round it up.
        return (new Date(n - (long) ((Math.ceil((double) (n - min) / (max - min)) - 1) *
            (max - min))));
    }

    Date wrapUpClosed(Date input) {
        long min = dateValues[0].getTime();
        long max = dateValues[pointCount - 1].getTime();
        
        long n = input.getTime();

        return (new Date(n + (long) ((Math.ceil((double) (max - n) / (max - min)) - 1) *
            (max - min))));
    }

    Date wrapUpOpen(Date input) {
        long min = dateValues[0].getTime();
        long max = dateValues[pointCount - 1].getTime();
        
        long n = input.getTime();

        // As in wrapDownOpen, long division already rounds the positive quotient down.
        return (new Date(n + (long)(Math.floor((max - n) / (max - min)) *
            (max - min))));
    }

    BigDecimal wrapDownOpen(BigDecimal input) {
        BigDecimal min = decimalValues[0];
        BigDecimal max = decimalValues[pointCount - 1];
        
        BigDecimal n = input.subtract(min);

        // Scale 0 with rounding mode 3 (BigDecimal.ROUND_FLOOR) gives the whole-number quotient
        // rounded down, matching Math.floor in the double version. Equal first and last values
        // make divide throw ArithmeticException.
        return (input.subtract(n.divide(max.subtract(min),
            0, 3) .multiply(max.subtract(min))));
    }

    BigDecimal wrapDownClosed(BigDecimal input) {
        BigDecimal min = decimalValues[0];
        BigDecimal max = decimalValues[pointCount - 1];
        BigDecimal one = new BigDecimal(1);
        
        BigDecimal n = input.subtract(min);

        // Rounding mode 2 (BigDecimal.ROUND_CEILING) rounds the quotient up, matching Math.ceil in
        // the double version.
        return (input.subtract( (n.divide(max.subtract(min),
            0, 2) .subtract(one)) .multiply(max.subtract(min))) );
    }

    BigDecimal wrapUpClosed(BigDecimal input) {
        BigDecimal min = decimalValues[0];
        BigDecimal max = decimalValues[pointCount - 1];
        BigDecimal one = new BigDecimal(1);
        
        BigDecimal n = max.subtract(input);

        return (input.add( (n.divide(max.subtract(min),
            0, 2) .subtract(one)) .multiply(max.subtract(min))) );
    }

    BigDecimal wrapUpOpen(BigDecimal input) {
        BigDecimal min = decimalValues[0];
        BigDecimal max = decimalValues[pointCount - 1];
        
        BigDecimal n = max.subtract(input);

        return (input.add( n.divide(max.subtract(min),
            0, 3) .multiply(max.subtract(min))) );
    }

    /**
     * Returns the map's default value as a double array, or null when no default is set. Callers
     * treat null as "write a null".
     */
    double[] getDefaultDoubles() {
        Object obj = dataMap.getDefaultValue();
        double results[];

        if (obj == null)
            return (null);

        try {
            ArrayDouble converted;
            if (obj.getClass().isArray())
                converted = new ArrayDouble(new Array(obj));
            else {
                // A scalar default is wrapped in a one-element array, so callers can always read
                // element 0. The scalar must be a Double exactly; any other boxed type fails the
                // cast.
                converted = new ArrayDouble(new Dimensions(1));
                converted.setValue(0, ((Double) obj).doubleValue());
            }

            results = converted.getNativeArrayDouble();
        }
        catch (Throwable t) {
            throw new Error("failed to coerce the default value");
        }

        return (results);
    }

    float[] getDefaultFloats() {
        Object obj = dataMap.getDefaultValue();
        float results[];

        if (obj == null)
            return (null);

        try {
            ArrayFloat converted;
            if (obj.getClass().isArray())
                converted = new ArrayFloat(new Array(obj));
            else {
                converted = new ArrayFloat(new Dimensions(1));
                converted.setValue(0, ((Float) obj).floatValue());
            }

            results = converted.getNativeArrayFloat();
        }
        catch (Throwable t) {
            throw new Error("failed to coerce the default value");
        }

        return (results);
    }

    long[] getDefaultLongs() {
        Object obj = dataMap.getDefaultValue();
        long results[];

        if (obj == null)
            return (null);

        try {
            ArrayLong converted;
            if (obj.getClass().isArray())
                converted = new ArrayLong(new Array(obj));
            else {
                converted = new ArrayLong(new Dimensions(1));
                converted.setValue(0, ((Long) obj).longValue());
            }

            results = converted.getNativeArrayLong();
        }
        catch (Throwable t) {
            throw new Error("failed to coerce the default value");
        }

        return (results);
    }

    int[] getDefaultInts() {
        Object obj = dataMap.getDefaultValue();
        int results[];

        if (obj == null)
            return (null);

        try {
            ArrayInt converted;
            if (obj.getClass().isArray())
                converted = new ArrayInt(new Array(obj));
            else {
                converted = new ArrayInt(new Dimensions(1));
                converted.setValue(0, ((Integer) obj).intValue());
            }

            results = converted.getNativeArrayInt();
        }
        catch (Throwable t) {
            throw new Error("failed to coerce the default value");
        }

        return (results);
    }

    short[] getDefaultShorts() {
        Object obj = dataMap.getDefaultValue();
        short results[];

        if (obj == null)
            return (null);

        try {
            ArrayShort converted;
            if (obj.getClass().isArray())
                converted = new ArrayShort(new Array(obj));
            else {
                converted = new ArrayShort(new Dimensions(1));
                converted.setValue(0, ((Short) obj).shortValue());
            }

            results = converted.getNativeArrayShort();
        }
        catch (Throwable t) {
            throw new Error("failed to coerce the default value");
        }

        return (results);
    }

    byte[] getDefaultBytes() {
        Object obj = dataMap.getDefaultValue();
        byte results[];

        if (obj == null)
            return (null);

        try {
            ArrayByte converted;
            if (obj.getClass().isArray())
                converted = new ArrayByte(new Array(obj));
            else {
                converted = new ArrayByte(new Dimensions(1));
                converted.setValue(0, ((Byte) obj).byteValue());
            }

            results = converted.getNativeArrayByte();
        }
        catch (Throwable t) {
            throw new Error("failed to coerce the default value");
        }

        return (results);
    }

    Date[] getDefaultDates() {
        Object obj = dataMap.getDefaultValue();
        Date results[];

        if (obj == null)
            return (null);

        try {
            ArrayDate converted;
            if (obj.getClass().isArray())
                converted = new ArrayDate(new Array(obj));
            else {
                converted = new ArrayDate(new Dimensions(1));
                converted.setValue(0, ((Date)obj));
            }

            results = converted.getNativeArrayDate();
        }
        catch (Throwable t) {
            throw new Error("failed to coerce the default value");
        }

        return (results);
    }

    PointFloat2[] getDefaultPointFloat2s() {
        Object obj = dataMap.getDefaultValue();
        PointFloat2 results[];

        if (obj == null)
            return (null);

        try {
            ArrayPointFloat2 converted;
            if (obj.getClass().isArray())
                converted = new ArrayPointFloat2(new Array(obj));
            else {
                converted = new ArrayPointFloat2(new Dimensions(1));
                converted.setValue(0, ((PointFloat2)obj));
            }

            results = converted.getNativeArrayPointFloat2();
        }
        catch (Throwable t) {
            throw new Error("failed to coerce the default value");
        }

        return (results);
    }

    PointFloat3[] getDefaultPointFloat3s() {
        Object obj = dataMap.getDefaultValue();
        PointFloat3 results[];

        if (obj == null)
            return (null);

        try {
            ArrayPointFloat3 converted;
            if (obj.getClass().isArray())
                converted = new ArrayPointFloat3(new Array(obj));
            else {
                converted = new ArrayPointFloat3(new Dimensions(1));
                converted.setValue(0, ((PointFloat3)obj));
            }

            results = converted.getNativeArrayPointFloat3();
        }
        catch (Throwable t) {
            throw new Error("failed to coerce the default value");
        }

        return (results);
    }

    Color[] getDefaultColors() {
        Object obj = dataMap.getDefaultValue();
        Color results[];

        if (obj == null)
            return (null);

        try {
            ArrayColor converted;
            if (obj.getClass().isArray())
                converted = new ArrayColor(new Array(obj));
            else {
                converted = new ArrayColor(new Dimensions(1));
                converted.setValue(0, ((Color) obj));
            }

            results = converted.getNativeArrayColor();
        }
        catch (Throwable t) {
            throw new Error("failed to coerce the default value");
        }

        return (results);
    }

    BigDecimal[] getDefaultDecimals() {
        Object obj = dataMap.getDefaultValue();
        BigDecimal results[];

        if (obj == null)
            return (null);

        try {
            ArrayBigDecimal converted;
            if (obj.getClass().isArray())
                converted = new ArrayBigDecimal(new Array(obj));
            else {
                converted = new ArrayBigDecimal(new Dimensions(1));
                converted.setValue(0, ((BigDecimal) obj));
            }

            results = converted.getNativeArrayBigDecimal();
        }
        catch (Throwable t) {
            throw new Error("failed to coerce the default value");
        }

        return (results);
    }

    /**
     * Returns false when the position was already filled with the default or nulled, so the caller
     * must not interpolate it. Returns true when index and fraction are set for the segment.
     */
    boolean mapDoubleToDoubles(double input, int position, 
            double defaults[], double output[]) {
        index = findSegment(input);

        if (index == -1) {
            if (dataMap.getOutOfRangeMode() == 
                OutOfRangeBehaviorEnum.USE_DEFAULT) {
                // Without a default value the position is nulled instead. Only the first default
                // element is ever used.
                if (defaults == null)
                    setNullAt(position);
                else
                    output[position] = defaults[0];

                return false;
            }
            else if (dataMap.getOutOfRangeMode() == 
                OutOfRangeBehaviorEnum.USE_NULL) {
                setNullAt(position);
                return false;
            }
        }
        
        // In log scale doubleScales[index] must be in log10 units for the fraction to span the
        // segment. With values 1 and 100 and a scale of 0.5, an input of 10 gives 1 * 0.5 = 0.5.
        if (logScale) {
            double denominator = Common.log10(doubleInput) - 
                Common.log10(values[index]);
                
            fraction = denominator * doubleScales[index];        
        }
        else
            fraction = (doubleInput - values[index]) * doubleScales[index];
            
        return true;
    }

}
