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
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.layout.LogBaseEnum;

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

 	/**
 	 * Maps a Date into a double output. On success nothing is written to double2. The caller reads
 	 * the segment offset from fraction, and the segment number from index.
 	 */
 	boolean mapDateToDoubles(Date datein, int outIndex, double[] defaultValues, double[] double2) {

		// The segment lookup must come first, because both the out-of-range branch and the scaling
		// step depend on index.
		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				// A null default array falls back to the null slot, so USE_DEFAULT with no
 				// defaults acts like USE_NULL.
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					// Only the first default is used, so a non-null defaultValues needs at least
 					// one element.
 					double2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

 		// Log offset example: input 100, segment start 10, scale 0.5 gives (2 - 1) * 0.5 = 0.5.
 		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			// The long millisecond difference is widened to double before scaling. Example: a
 			// one-day offset of 86,400,000 ms with scale 1/864,000,000 gives 0.1.
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
 		return true;
	}

 	/**
 	 * Maps a BigDecimal into a double output. The result goes to fractionDecimal, not fraction, so
 	 * callers must read the field that matches the input type.
 	 */
 	boolean mapDecimalToDoubles(BigDecimal datein, int outIndex, double[] defaultValues, double[] double2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					double2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		// The same log offset as the double path, but carried out in BigDecimal arithmetic through
  		// Common.log10.
  		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			// Linear example: input 15, segment start 10, scale 0.1 gives 0.5, exact in
 			// BigDecimal.
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
 		return true;
	}

 	/**
 	 * Maps a double into a float output. On success float2 is left untouched, and the offset is
 	 * left in fraction.
 	 */
 	boolean mapDoubleToFloats(double input, int outIndex, float[] defaultValues, float[] float2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					float2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			// Example: input 1000, start 100, scale 1 gives log10 1000 minus log10 100 = 1.
 			fraction = (Common.log10(doubleInput) - Common.log10(values[index])) * doubleScales[index];
 		} else {
 			// Linear example: input 15, start 10, scale 0.1 gives 0.5.
 			fraction = (doubleInput - values[index]) * doubleScales[index];
 		}
  		return true;
	}

 	/**
 	 * Date to float output. The steps match mapDateToDoubles, and only the out-of-range default is
 	 * written to float2.
 	 */
 	boolean mapDateToFloats(Date datein, int outIndex, float[] defaultValues, float[] float2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					float2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
  		return true;
	}

 	/**
 	 * BigDecimal to float output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToFloats(BigDecimal datein, int outIndex, float[] defaultValues, float[] float2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					float2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
  		return true;
	}

 	/**
 	 * Double to long output. Only the out-of-range default is written to long2.
 	 */
 	boolean mapDoubleToLongs(double input, int outIndex, long[] defaultValues, long[] long2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					long2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(values[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - values[index]) * doubleScales[index];
 		}
  		return true;
	}

 	/**
 	 * Date to long output. The offset is in fraction, measured in milliseconds times the segment
 	 * scale.
 	 */
 	boolean mapDateToLongs(Date datein, int outIndex, long[] defaultValues, long[] long2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					long2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
  		return true;
	}

 	/**
 	 * BigDecimal to long output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToLongs(BigDecimal datein, int outIndex, long[] defaultValues, long[] long2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					long2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to int output. Only the out-of-range default is written to int2.
 	 */
 	boolean mapDoubleToInts(double input, int outIndex, int[] defaultValues, int[] int2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					int2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(values[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - values[index]) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * Date to int output. The offset is left in fraction.
 	 */
 	boolean mapDateToInts(Date datein, int outIndex, int[] defaultValues, int[] int2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					int2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * BigDecimal to int output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToInts(BigDecimal datein, int outIndex, int[] defaultValues, int[] int2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					int2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to short output. Only the out-of-range default is written to short2.
 	 */
 	boolean mapDoubleToShorts(double input, int outIndex, short[] defaultValues, short[] short2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					short2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(values[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - values[index]) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * Date to short output. The offset is left in fraction.
 	 */
 	boolean mapDateToShorts(Date datein, int outIndex, short[] defaultValues, short[] short2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					short2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * BigDecimal to short output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToShorts(BigDecimal datein, int outIndex, short[] defaultValues, short[] short2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					short2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to byte output. Only the out-of-range default is written to byte2.
 	 */
 	boolean mapDoubleToBytes(double input, int outIndex, byte[] defaultValues, byte[] byte2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					byte2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(values[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - values[index]) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * Date to byte output. The offset is left in fraction.
 	 */
 	boolean mapDateToBytes(Date datein, int outIndex, byte[] defaultValues, byte[] byte2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					byte2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
        
  		return true;
	}

 	/**
 	 * BigDecimal to byte output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToBytes(BigDecimal datein, int outIndex, byte[] defaultValues, byte[] byte2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					byte2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to Date output. The default Date reference is stored into datev2 as is, so the output
 	 * and defaultValues[0] share one object.
 	 */
 	boolean mapDoubleToDates(double input, int outIndex, Date[] defaultValues, Date[] datev2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					datev2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(values[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - values[index]) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * Date to Date output. The offset is left in fraction.
 	 */
 	boolean mapDateToDates(Date datein, int outIndex, Date[] defaultValues, Date[] datev2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					datev2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
        
  		return true;
	}

 	/**
 	 * BigDecimal to Date output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToDates(BigDecimal datein, int outIndex, Date[] defaultValues, Date[] datev2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					datev2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to PointFloat2 output. The default point reference is stored as is, so the output and
 	 * defaultValues[0] share one object.
 	 */
 	boolean mapDoubleToPointFloat2s(double input, int outIndex, PointFloat2[] defaultValues, PointFloat2[] pt2v2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					pt2v2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(values[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - values[index]) * doubleScales[index];
 		}
        
  		return true;
	}

 	/**
 	 * Date to PointFloat2 output. The offset is left in fraction.
 	 */
 	boolean mapDateToPointFloat2s(Date datein, int outIndex, PointFloat2[] defaultValues, PointFloat2[] pt2v2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					pt2v2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
    
  		return true;
	}

 	/**
 	 * BigDecimal to PointFloat2 output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToPointFloat2s(BigDecimal datein, int outIndex, PointFloat2[] defaultValues, PointFloat2[] pt2v2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					pt2v2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

    		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to PointFloat3 output. The default point reference is stored as is, so the output and
 	 * defaultValues[0] share one object.
 	 */
 	boolean mapDoubleToPointFloat3s(double input, int outIndex, PointFloat3[] defaultValues, PointFloat3[] pt3v2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					pt3v2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(values[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - values[index]) * doubleScales[index];
 		}
   		return true;
	}

 	/**
 	 * Date to PointFloat3 output. The offset is left in fraction.
 	 */
 	boolean mapDateToPointFloat3s(Date datein, int outIndex, PointFloat3[] defaultValues, PointFloat3[] pt3v2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					pt3v2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
  		return true;
	}

 	/**
 	 * BigDecimal to PointFloat3 output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToPointFloat3s(BigDecimal datein, int outIndex, PointFloat3[] defaultValues, PointFloat3[] pt3v2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					pt3v2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to Color output. The default Color reference goes into color2 on out-of-range input.
 	 */
 	boolean mapDoubleToColors(double input, int outIndex, Color[] defaultValues, Color[] color2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					color2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(values[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - values[index]) * doubleScales[index];
 		}
   		return true;
	}

 	/**
 	 * Date to Color output. The offset is left in fraction.
 	 */
 	boolean mapDateToColors(Date datein, int outIndex, Color[] defaultValues, Color[] color2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					color2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
  		return true;
	}

 	/**
 	 * BigDecimal to Color output. The offset goes to fractionDecimal.
 	 */
 	boolean mapDecimalToColors(BigDecimal datein, int outIndex, Color[] defaultValues, Color[] color2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					color2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
        
  		return true;
	}

 	/**
 	 * Double to BigDecimal output. The offset is still computed as a double in fraction, not in
 	 * BigDecimal.
 	 */
 	boolean mapDoubleToDecimals(double input, int outIndex, BigDecimal[] defaultValues, BigDecimal[] decimal2) {

 		index = findSegment(input);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					decimal2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fraction = (Common.log10(doubleInput) - Common.log10(values[index])) * doubleScales[index];
 		} else {
 			fraction = (doubleInput - values[index]) * doubleScales[index];
 		}
   		return true;
	}

 	/**
 	 * Date to BigDecimal output. The offset is a double in fraction.
 	 */
 	boolean mapDateToDecimals(Date datein, int outIndex, BigDecimal[] defaultValues, BigDecimal[] decimal2) {

 		index = findSegment(datein);
 		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					decimal2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

  		if (logScale) {
 			fraction = (Common.log10(dateInput.getTime()) - Common.log10(dateValues[index].getTime())) * doubleScales[index];
 		} else {
 			fraction = (dateInput.getTime() - dateValues[index].getTime()) * doubleScales[index];
 		}
   		return true;
	}

 	/**
 	 * BigDecimal to BigDecimal output. This is the one path whose input and output both stay in
 	 * BigDecimal, with the offset in fractionDecimal.
 	 */
 	boolean mapDecimalToDecimals(BigDecimal datein, int outIndex, BigDecimal[] defaultValues, BigDecimal[] decimal2) {

		index = findSegment(datein);
		if (index == -1) {
 			if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
 				if (defaultValues == null) {
 					setNullAt(outIndex);
 				} else {
 					decimal2[outIndex] = defaultValues[0];
 				}
 				return false;
 			} else if (dataMap.getOutOfRangeMode() == OutOfRangeBehaviorEnum.USE_NULL) {
 				setNullAt(outIndex);
 				return false;
 			}
 		}

   		if (logScale) {
 			fractionDecimal = Common.log10(decimalInput).subtract(Common.log10(decimalValues[index])).multiply(decimalScales[index]);
 		} else {
 			fractionDecimal = decimalInput.subtract(decimalValues[index]).multiply(decimalScales[index]);
 		}
   		
   		return true;
	}


    /**
     * Fills dataMax[i] for each i below count by linear interpolation in the dataMap parameter,
     * which shadows the field of the same name. Entries flagged in nullMask go to setNullAt and
     * are never passed to the mapping call. With a long table the sum is evaluated in double, so
     * entries above 2^53 in magnitude lose low bits before the cast.
     */
    void interpolateLongByDoubleArray(double[] data, long[] dataMap, long[] dataMin, long[] dataMax) {
    	// index and fraction are read right after the mapping call returns true, so that call must
    	// set them for element i. Reading index + 1 needs index below dataMap.length - 1. For
    	// example, entries 10 and 20 with fraction 0.25 give 12.5, which the cast truncates to 12;
    	// -12.5 would become -12.
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToLongs(data[i], i, dataMin, dataMax))
                dataMax[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Same as interpolateLongByDoubleArray, except that the table difference is computed in int
     * arithmetic.
     */
    void interpolateIntByDoubleArray(double[] data, int[] dataMap, int[] dataMin, int[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToInts(data[i], i, dataMin, dataMax))
                dataMax[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Short and byte tables are promoted to int before subtracting, so the difference cannot wrap.
     * The cast from double goes through int, and keeps only the low bits when the result is out of
     * range.
     */
    void interpolateShortByDoubleArray(double[] data, short[] dataMap, short[] dataMin, short[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToShorts(data[i], i, dataMin, dataMax))
                dataMax[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Result narrowed to byte through int.
     */
    void interpolateByteByDoubleArray(double[] data, byte[] dataMap, byte[] dataMin, byte[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToBytes(data[i], i, dataMin, dataMax))
                dataMax[i] = (byte) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Float inputs widen to double exactly, so the mapping sees the same value.
     */
    void interpolateLongByFloatArray(float[] data, long[] dataMap, long[] dataMin, long[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToLongs(data[i], i, dataMin, dataMax))
                dataMax[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateIntByFloatArray(float[] data, int[] dataMap, int[] dataMin, int[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToInts(data[i], i, dataMin, dataMax))
                dataMax[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateShortByFloatArray(float[] data, short[] dataMap, short[] dataMin, short[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToShorts(data[i], i, dataMin, dataMax))
                dataMax[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateByteByFloatArray(float[] data, byte[] dataMap, byte[] dataMin, byte[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToBytes(data[i], i, dataMin, dataMax))
                dataMax[i] = (byte) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Long inputs widen to double for the mapping call, so magnitudes above 2^53 are rounded
     * first.
     */
    void interpolateLongByLongArray(long[] data, long[] dataMap, long[] dataMin, long[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToLongs(data[i], i, dataMin, dataMax))
                dataMax[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateIntByLongArray(long[] data, int[] dataMap, int[] dataMin, int[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToInts(data[i], i, dataMin, dataMax))
                dataMax[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateShortByLongArray(long[] data, short[] dataMap, short[] dataMin, short[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToShorts(data[i], i, dataMin, dataMax))
                dataMax[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateByteByLongArray(long[] data, byte[] dataMap, byte[] dataMin, byte[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToBytes(data[i], i, dataMin, dataMax))
                dataMax[i] = (byte) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Int inputs widen to double exactly.
     */
    void interpolateLongByIntArray(int[] data, long[] dataMap, long[] dataMin, long[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToLongs(data[i], i, dataMin, dataMax))
                dataMax[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateIntByIntArray(int[] data, int[] dataMap, int[] dataMin, int[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToInts(data[i], i, dataMin, dataMax))
                dataMax[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateShortByIntArray(int[] data, short[] dataMap, short[] dataMin, short[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToShorts(data[i], i, dataMin, dataMax))
                dataMax[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateByteByIntArray(int[] data, byte[] dataMap, byte[] dataMin, byte[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToBytes(data[i], i, dataMin, dataMax))
                dataMax[i] = (byte) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Short inputs widen to double exactly.
     */
    void interpolateLongByShortArray(short[] data, long[] dataMap, long[] dataMin, long[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToLongs(data[i], i, dataMin, dataMax))
                dataMax[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateIntByShortArray(short[] data, int[] dataMap, int[] dataMin, int[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToInts(data[i], i, dataMin, dataMax))
                dataMax[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateShortByShortArray(short[] data, short[] dataMap, short[] dataMin, short[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToShorts(data[i], i, dataMin, dataMax))
                dataMax[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateByteByShortArray(short[] data, byte[] dataMap, byte[] dataMin, byte[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToBytes(data[i], i, dataMin, dataMax))
                dataMax[i] = (byte) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Byte inputs widen to double exactly.
     */
    void interpolateLongByByteArray(byte[] data, long[] dataMap, long[] dataMin, long[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToLongs(data[i], i, dataMin, dataMax))
                dataMax[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateIntByByteArray(byte[] data, int[] dataMap, int[] dataMin, int[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToInts(data[i], i, dataMin, dataMax))
                dataMax[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateShortByByteArray(byte[] data, short[] dataMap, short[] dataMin, short[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToShorts(data[i], i, dataMin, dataMax))
                dataMax[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateByteByByteArray(byte[] data, byte[] dataMap, byte[] dataMin, byte[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDoubleToBytes(data[i], i, dataMin, dataMax))
                dataMax[i] = (byte) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Date entries go to mapDateToLongs. Masked entries are skipped before that call.
     */
    void interpolateLongByDateArray(Date[] data, long[] dataMap, long[] dataMin, long[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDateToLongs(data[i], i, dataMin, dataMax))
                dataMax[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Same as the long Date variant, but the result is truncated to int.
     */
    void interpolateIntByDateArray(Date[] data, int[] dataMap, int[] dataMin, int[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDateToInts(data[i], i, dataMin, dataMax))
                dataMax[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateShortByDateArray(Date[] data, short[] dataMap, short[] dataMin, short[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDateToShorts(data[i], i, dataMin, dataMax))
                dataMax[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateByteByDateArray(Date[] data, byte[] dataMap, byte[] dataMin, byte[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDateToBytes(data[i], i, dataMin, dataMax))
                dataMax[i] = (byte) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Reads fractionDecimal rather than fraction, so mapDecimalToLongs must set it. doubleValue
     * can round a long decimal fraction.
     */
    void interpolateLongByBigDecimalArray(BigDecimal[] data, long[] dataMap, long[] dataMin, long[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDecimalToLongs(data[i], i, dataMin, dataMax))
                dataMax[i] = (long) (dataMap[index] + fractionDecimal.doubleValue() * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Same as the long BigDecimal variant, but the result is truncated to int; the mapping must
     * set fractionDecimal.
     */
    void interpolateIntByBigDecimalArray(BigDecimal[] data, int[] dataMap, int[] dataMin, int[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDecimalToInts(data[i], i, dataMin, dataMax))
                dataMax[i] = (int) (dataMap[index] + fractionDecimal.doubleValue() * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Result truncated to short; the mapping must set fractionDecimal.
     */
    void interpolateShortByBigDecimalArray(BigDecimal[] data, short[] dataMap, short[] dataMin, short[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDecimalToShorts(data[i], i, dataMin, dataMax))
                dataMax[i] = (short) (dataMap[index] + fractionDecimal.doubleValue() * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Result truncated to byte; the mapping must set fractionDecimal.
     */
    void interpolateByteByBigDecimalArray(BigDecimal[] data, byte[] dataMap, byte[] dataMin, byte[] dataMax) {
    	for (int i = 0; i < count; i++)
    		if (nullMask != null && nullMask.getNull(i))
    			setNullAt(i);
    		else if (mapDecimalToBytes(data[i], i, dataMin, dataMax))
                dataMax[i] = (byte) (dataMap[index] + fractionDecimal.doubleValue() * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Maps count evenly spaced samples from dataMin up to, but not including, dataMax as if they
     * were input values. The result is written to dataMax1. nullMask is not consulted, so no
     * element goes to setNullAt here. For example, 0 to 10 with count 4 gives delta 2.5 and
     * samples 0, 2.5, 5 and 7.5.
     */
    void interpolateLongOverDoubleRange(double dataMin, double dataMax, long[] dataMap, long[] dataMin1, long[] dataMax1) {
		double iter = dataMin;
		// With count 0 this yields infinity or NaN, but the loop then never runs.
		double delta = (dataMax - dataMin) / count;
    	// iter grows by repeated addition, so later samples can drift by rounding away from
    	// dataMin + i * delta.
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToLongs(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Same sampling as interpolateLongOverDoubleRange, with an int table.
     */
    void interpolateIntOverDoubleRange(double dataMin, double dataMax, int[] dataMap, int[] dataMin1, int[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToInts(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Same sampling, with a short table narrowed through int.
     */
    void interpolateShortOverDoubleRange(double dataMin, double dataMax, short[] dataMap, short[] dataMin1, short[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToShorts(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Same sampling, with a byte table narrowed through int.
     */
    void interpolateByteOverDoubleRange(double dataMin, double dataMax, byte[] dataMap, byte[] dataMin1, byte[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToBytes(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (byte) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * The float bounds are subtracted in float before widening, so delta carries only float
     * precision.
     */
    void interpolateLongOverFloatRange(float dataMin, float dataMax, long[] dataMap, long[] dataMin1, long[] dataMax1) {
		// iter itself is a double, so accumulated steps use double precision.
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToLongs(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateIntOverFloatRange(float dataMin, float dataMax, int[] dataMap, int[] dataMin1, int[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToInts(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateShortOverFloatRange(float dataMin, float dataMax, short[] dataMap, short[] dataMin1, short[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToShorts(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateByteOverFloatRange(float dataMin, float dataMax, byte[] dataMap, byte[] dataMin1, byte[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToBytes(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (byte) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Long bounds are converted to double for iter, which rounds magnitudes above 2^53. The span
     * is subtracted in long before the division.
     */
    void interpolateLongOverLongRange(long dataMin, long dataMax, long[] dataMap, long[] dataMin1, long[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToLongs(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateIntOverLongRange(long dataMin, long dataMax, int[] dataMap, int[] dataMin1, int[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToInts(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateShortOverLongRange(long dataMin, long dataMax, short[] dataMap, short[] dataMin1, short[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToShorts(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateByteOverLongRange(long dataMin, long dataMax, byte[] dataMap, byte[] dataMin1, byte[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToBytes(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (byte) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * The int bounds are subtracted in int before widening to double.
     */
    void interpolateLongOverIntRange(int dataMin, int dataMax, long[] dataMap, long[] dataMin1, long[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToLongs(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateIntOverIntRange(int dataMin, int dataMax, int[] dataMap, int[] dataMin1, int[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToInts(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateShortOverIntRange(int dataMin, int dataMax, short[] dataMap, short[] dataMin1, short[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToShorts(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateByteOverIntRange(int dataMin, int dataMax, byte[] dataMap, byte[] dataMin1, byte[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToBytes(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (byte) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Short bounds are promoted to int before subtracting, so the span is exact.
     */
    void interpolateLongOverShortRange(short dataMin, short dataMax, long[] dataMap, long[] dataMin1, long[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToLongs(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateIntOverShortRange(short dataMin, short dataMax, int[] dataMap, int[] dataMin1, int[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToInts(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateShortOverShortRange(short dataMin, short dataMax, short[] dataMap, short[] dataMin1, short[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToShorts(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateByteOverShortRange(short dataMin, short dataMax, byte[] dataMap, byte[] dataMin1, byte[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToBytes(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (byte) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    /**
     * Byte bounds are promoted to int before subtracting, so the span is exact.
     */
    void interpolateLongOverByteRange(byte dataMin, byte dataMax, long[] dataMap, long[] dataMin1, long[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToLongs(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (long) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateIntOverByteRange(byte dataMin, byte dataMax, int[] dataMap, int[] dataMin1, int[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToInts(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (int) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

    void interpolateShortOverByteRange(byte dataMin, byte dataMax, short[] dataMap, short[] dataMin1, short[] dataMax1) {
		double iter = dataMin;
		double delta = (dataMax - dataMin) / (double)count;
    	for (int i = 0; i < count; i++, iter += delta)
    		if (mapDoubleToShorts(iter, i, dataMin1, dataMax1))
                dataMax1[i] = (short) (dataMap[index] + fraction * (dataMap[index + 1] - dataMap[index]));
    }

	/**
	 * Interpolate Decimal values.
	 * 
	 * @param startRange
	 *            A decimal value.
	 * @param endRange
	 *            A decimal value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalRangeIntoBytes(BigDecimal startRange, BigDecimal endRange, byte[] inputData, byte[] filteredData, byte[] outputData)
	{
		BigDecimal range = endRange.subtract(startRange);

		// count must not be zero here, because dividing by new BigDecimal(0.0) throws
		// ArithmeticException; the double versions instead get an infinite or NaN step and run no
		// passes. The quotient keeps 28 decimal places, rounded half up, before Common.rescale: a
		// range of 1 over count 3 gives 0.333… with 28 threes.
		BigDecimal stepDecimal = Common.rescale(range.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP));
		BigDecimal startValue = startRange;

		// The values sampled are startRange plus i steps for i from 0 to count - 1, so endRange
		// itself is never passed to accepts. Each pass adds the rounded step, so rounding from the
		// quotient builds up over the passes. The range methods never consult nullMask.
		for (int i = 0; i < count; i++)
		{
			// accepts is handed the generated range value, not an element of inputData.
			// outputData[i] is written here only when it returns true, using index and fraction as
			// they stand after that call; index + 1 must then be a valid position in inputData.
			if (mapDecimalToBytes(startValue, i, filteredData, outputData))
			{
				// The byte entries are promoted to int before subtracting, so the difference
				// cannot overflow: 127 and -128 differ by 255. The double result is narrowed
				// through int to byte, keeping only the low eight bits, so 200.7 stores as -56.
				outputData[i] = (byte) (inputData[index] + fractionDecimal.doubleValue() * (inputData[index + 1] - inputData[index]));
			}
			startValue = startValue.add(stepDecimal);
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoBytes(Date startRange, Date endRange, byte[] inputData, byte[] filteredData, byte[] outputData)
	{
		// Both ends are reduced to getTime() milliseconds. A new Date is built from the truncated
		// millisecond value on each pass and handed to accepts.
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		double startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (mapDateToBytes(new Date((long) startValue), i, filteredData, outputData))
			{
				outputData[i] = (byte) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			// startValue is a double, so the fraction of the step is not lost between passes; only
			// each Date is cut to whole milliseconds. With a 10 ms range and count 4 the offsets
			// visited are 0, 2, 5, 7.
			startValue += step;
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoShorts(Date startRange, Date endRange, short[] inputData, short[] filteredData, short[] outputData)
	{
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		double startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (mapDateToShorts(new Date((long) startValue), i, filteredData, outputData))
			{
				// (short) of a double passes through int and keeps the low 16 bits, so 40000.0
				// stores as -25536.
				outputData[i] = (short) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Decimal values.
	 * 
	 * @param startRange
	 *            A decimal value.
	 * @param endRange
	 *            A decimal value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalRangeIntoShorts(BigDecimal startRange, BigDecimal endRange, short[] inputData, short[] filteredData, short[] outputData)
	{
		BigDecimal range = endRange.subtract(startRange);

		BigDecimal stepDecimal = Common.rescale(range.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP));
		BigDecimal startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDecimalToShorts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (short) (inputData[index] + fractionDecimal.doubleValue() * (inputData[index + 1] - inputData[index]));
			}
			startValue = startValue.add(stepDecimal);
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoInts(Date startRange, Date endRange, int[] inputData, int[] filteredData, int[] outputData)
	{
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		double startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (mapDateToInts(new Date((long) startValue), i, filteredData, outputData))
			{
				// The table difference is taken in int and can wrap before widening. The (int)
				// cast truncates toward zero and saturates at the int limits, so -2.7 stores as
				// -2.
				outputData[i] = (int) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Decimal values.
	 * 
	 * @param startRange
	 *            A decimal value.
	 * @param endRange
	 *            A decimal value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalRangeIntoInts(BigDecimal startRange, BigDecimal endRange, int[] inputData, int[] filteredData, int[] outputData)
	{
		BigDecimal range = endRange.subtract(startRange);

		BigDecimal stepDecimal = Common.rescale(range.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP));
		BigDecimal startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDecimalToInts(startValue, i, filteredData, outputData))
			{
				outputData[i] = (int) (inputData[index] + fractionDecimal.doubleValue() * (inputData[index + 1] - inputData[index]));
			}
			startValue = startValue.add(stepDecimal);
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoLongs(Date startRange, Date endRange, long[] inputData, long[] filteredData, long[] outputData)
	{
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		double startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (mapDateToLongs(new Date((long) startValue), i, filteredData, outputData))
			{
				// The table difference is taken in long, then widened to double, so entries beyond
				// 2^53 in size lose low-order digits. The (long) cast truncates toward zero and
				// saturates at the long limits.
				outputData[i] = (long) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Decimal values.
	 * 
	 * @param startRange
	 *            A decimal value.
	 * @param endRange
	 *            A decimal value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalRangeIntoLongs(BigDecimal startRange, BigDecimal endRange, long[] inputData, long[] filteredData, long[] outputData)
	{
		BigDecimal range = endRange.subtract(startRange);

		BigDecimal stepDecimal = Common.rescale(range.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP));
		BigDecimal startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDecimalToLongs(startValue, i, filteredData, outputData))
			{
				outputData[i] = (long) (inputData[index] + fractionDecimal.doubleValue() * (inputData[index + 1] - inputData[index]));
			}
			startValue = startValue.add(stepDecimal);
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoDecimals(Date startRange, Date endRange, BigDecimal[] inputData, BigDecimal[] filteredData, BigDecimal[] outputData)
	{
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		double startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (mapDateToDecimals(new Date((long) startValue), i, filteredData, outputData))
			{
				// The blend stays in BigDecimal, with the double fraction that mapDateToDecimals
				// sets. The product's scale is the sum of its operands' scales: 0.25 times
				// 10.0 gives 2.500.
				outputData[i] = inputData[index].add(new BigDecimal(fraction).multiply(inputData[index + 1].subtract(inputData[index])));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Double values.
	 * 
	 * @param startRange
	 *            A double value.
	 * @param endRange
	 *            A double value;
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDoubleRangeIntoDoubles(double startRange, double endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		// The range may be negative; the step is then negative and the values descend. From 10 to
		// 0 with count 4 they are 10, 7.5, 5, 2.5.
		double range = endRange - startRange;

		double step = range / count;
		double startValue = startRange;

		// With a range from 0 to 10 and count 5, the values handed to accepts are 0, 2, 4, 6, 8.
		for (int i = 0; i < count; i++)
		{
			if (mapDoubleToDoubles(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			// The value is built by repeated addition rather than recomputed from i, so double
			// rounding builds up: adding 0.1 ten times gives 0.9999999999999999, not 1.0.
			startValue += step;
		}
	}

	/**
	 * Interpolate Double values.
	 * 
	 * @param startRange
	 *            A double value.
	 * @param endRange
	 *            A double value;
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDoubleRangeIntoFloats(double startRange, double endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		double range = endRange - startRange;

		double step = range / count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDoubleToFloats(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Float values.
	 * 
	 * @param startRange
	 *            A float value.
	 * @param endRange
	 *            A float value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateFloatRangeIntoDoubles(float startRange, float endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		// endRange - startRange is evaluated in float before widening, so the range carries float
		// rounding: 1.0e8f - 1.0f is still 1.0e8. Only the stepping runs in double.
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDoubleToDoubles(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Float values.
	 * 
	 * @param startRange
	 *            A float value.
	 * @param endRange
	 *            A float value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateFloatRangeIntoFloats(float startRange, float endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDoubleToFloats(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Long values.
	 * 
	 * @param startRange
	 *            A long value.
	 * @param endRange
	 *            A long value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateLongRangeIntoDoubles(long startRange, long endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		// The subtraction is done in long and wraps for ends more than Long.MAX_VALUE apart. The
		// range and startValue then pass through double, which holds integers exactly only up to
		// 2^53.
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDoubleToDoubles(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Long values.
	 * 
	 * @param startRange
	 *            A long value.
	 * @param endRange
	 *            A long value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateLongRangeIntoFloats(long startRange, long endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDoubleToFloats(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Int values.
	 * 
	 * @param startRange
	 *            A int value.
	 * @param endRange
	 *            A int value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateIntRangeIntoDoubles(int startRange, int endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		// endRange - startRange is evaluated in int before widening, so ends more than
		// Integer.MAX_VALUE apart wrap: 2147483647 - (-1) gives -2147483648.
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDoubleToDoubles(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Int values.
	 * 
	 * @param startRange
	 *            A int value.
	 * @param endRange
	 *            A int value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateIntRangeIntoFloats(int startRange, int endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDoubleToFloats(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Short values.
	 * 
	 * @param startRange
	 *            A short value.
	 * @param endRange
	 *            A short value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateShortRangeIntoDoubles(short startRange, short endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		// Short ends are promoted to int before subtracting, so the range never wraps: -32768 to
		// 32767 gives 65535.
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDoubleToDoubles(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Short values.
	 * 
	 * @param startRange
	 *            A short value.
	 * @param endRange
	 *            A short value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateShortRangeIntoFloats(short startRange, short endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDoubleToFloats(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Byte values.
	 * 
	 * @param startRange
	 *            A byte value.
	 * @param endRange
	 *            A byte value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateByteRangeIntoDoubles(byte startRange, byte endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		// Byte ends are promoted to int before subtracting, so -128 to 127 gives 255 without
		// wrapping.
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDoubleToDoubles(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Byte values.
	 * 
	 * @param startRange
	 *            A byte value.
	 * @param endRange
	 *            A byte value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateByteRangeIntoFloats(byte startRange, byte endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDoubleToFloats(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoFloats(Date startRange, Date endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		double startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (mapDateToFloats(new Date((long) startValue), i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param startRange
	 *            A Date value.
	 * @param endRange
	 *            A Date value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateRangeIntoDoubles(Date startRange, Date endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		long range = endRange.getTime() - startRange.getTime();

		double step = range / (double) count;
		double startValue = startRange.getTime();

		for (int i = 0; i < count; i++)
		{
			if (mapDateToDoubles(new Date((long) startValue), i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fraction * (inputData[index + 1] - inputData[index]);
			}
			startValue += step;
		}
	}

	/**
	 * Interpolate Decimal values.
	 * 
	 * @param startRange
	 *            A decimal value.
	 * @param endRange
	 *            A decimal value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalRangeIntoFloats(BigDecimal startRange, BigDecimal endRange, float[] inputData, float[] filteredData, float[] outputData)
	{
		BigDecimal range = endRange.subtract(startRange);

		BigDecimal stepDecimal = Common.rescale(range.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP));
		BigDecimal startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDecimalToFloats(startValue, i, filteredData, outputData))
			{
				outputData[i] = (float) (inputData[index] + fractionDecimal.doubleValue() * (inputData[index + 1] - inputData[index]));
			}
			startValue = startValue.add(stepDecimal);
		}
	}

	/**
	 * Interpolate Decimal values.
	 * 
	 * @param startRange
	 *            A decimal value.
	 * @param endRange
	 *            A decimal value.
	 * @param inputData
	 *            The input data array.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalRangeIntoDoubles(BigDecimal startRange, BigDecimal endRange, double[] inputData, double[] filteredData, double[] outputData)
	{
		BigDecimal range = endRange.subtract(startRange);

		BigDecimal stepDecimal = Common.rescale(range.divide(new BigDecimal((double) count), 28, BigDecimal.ROUND_HALF_UP));
		BigDecimal startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			if (mapDecimalToDoubles(startValue, i, filteredData, outputData))
			{
				outputData[i] = inputData[index] + fractionDecimal.doubleValue() * (inputData[index + 1] - inputData[index]);
			}
			startValue = startValue.add(stepDecimal);
		}
	}

	/**
	 * Interpolate double samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDoubleSamplesIntoDoubles(double[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		// nullMask is read once. When it is null, no index is tested and every element goes
		// straight to accepts.
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			// The mask is tested before accepts. An index flagged null goes to setNullAt and never
			// reaches accepts, and outputData[i] is not written here. When a mask is present it
			// must cover indices 0 through count - 1.
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToDoubles(inputData[i], i, filteredData, outputData))
			{
				// mapValues is the table being blended; index and index + 1 must both lie inside
				// it. accepts receives the raw sample from inputData.
				outputData[i] = (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate double samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDoubleSamplesIntoFloats(double[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToFloats(inputData[i], i, filteredData, outputData))
			{
				// The cast to float rounds to the nearest float, so integers above 2^24 in size
				// can shift: 16777217.0 stores as 16777216.
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate float samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateFloatSamplesIntoDoubles(float[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToDoubles(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate float samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateFloatSamplesIntoFloats(float[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToFloats(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate long samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateLongSamplesIntoDoubles(long[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToDoubles(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate long samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateLongSamplesIntoFloats(long[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToFloats(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate int samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateIntSamplesIntoDoubles(int[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToDoubles(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate int samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateIntSamplesIntoFloats(int[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToFloats(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate short samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateShortSamplesIntoDoubles(short[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToDoubles(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate short samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateShortSamplesIntoFloats(short[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToFloats(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate byte samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateByteSamplesIntoDoubles(byte[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToDoubles(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate byte samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateByteSamplesIntoFloats(byte[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToFloats(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate Date samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateSamplesIntoDoubles(Date[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDateToDoubles(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate Date samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateSamplesIntoFloats(Date[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDateToFloats(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fraction * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate Decimal samples into Double values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalSamplesIntoDoubles(BigDecimal[] inputData, double[] mapValues, double[] filteredData, double[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDecimalToDoubles(inputData[i], i, filteredData, outputData))
			{
				// fractionDecimal is converted to double here, so only about 16 significant digits
				// of it take part.
				outputData[i] = mapValues[index] + fractionDecimal.doubleValue() * (mapValues[index + 1] - mapValues[index]);
			}
		}
	}

	/**
	 * Interpolate Decimal samples into Float values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The values interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalSamplesIntoFloats(BigDecimal[] inputData, float[] mapValues, float[] filteredData, float[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDecimalToFloats(inputData[i], i, filteredData, outputData))
			{
				outputData[i] = (float) (mapValues[index] + fractionDecimal.doubleValue() * (mapValues[index + 1] - mapValues[index]));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDoubleSamplesIntoDates(double[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToDates(inputData[i], i, filteredData, outputData))
			{
				// The millisecond span between the two table Dates is a long; after scaling by
				// fraction, the sum is cast back to long, which truncates toward zero. For
				// non-negative times, a 3 ms span at fraction 0.5 lands 1 ms after
				// mapValues[index].
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				// A new Date is stored for each element, so an output entry never shares its
				// object with mapValues.
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateFloatSamplesIntoDates(float[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToDates(inputData[i], i, filteredData, outputData))
			{
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateLongSamplesIntoDates(long[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToDates(inputData[i], i, filteredData, outputData))
			{
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateIntSamplesIntoDates(int[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToDates(inputData[i], i, filteredData, outputData))
			{
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateShortSamplesIntoDates(short[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToDates(inputData[i], i, filteredData, outputData))
			{
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateByteSamplesIntoDates(byte[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDoubleToDates(inputData[i], i, filteredData, outputData))
			{
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDateSamplesIntoDates(Date[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDateToDates(inputData[i], i, filteredData, outputData))
			{
				long l = (long) (mapValues[index].getTime() + fraction * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Date values.
	 * 
	 * @param inputData
	 *            The input data array.
	 * @param mapValues
	 *            The dates interpolated between.
	 * @param outputData
	 *            The output data array.
	 */
	void interpolateDecimalSamplesIntoDates(BigDecimal[] inputData, Date[] mapValues, Date[] filteredData, Date[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDecimalToDates(inputData[i], i, filteredData, outputData))
			{
				// fractionDecimal is narrowed to double before it scales the millisecond span, and
				// the sum is truncated toward zero by the long cast.
				long l = (long) (mapValues[index].getTime() + fractionDecimal.doubleValue() * (mapValues[index + 1].getTime() - mapValues[index].getTime()));
				outputData[i] = (new Date(l));
			}
		}
	}

	/**
	 * Interpolate Decimal values into Decimals.
	 * 
	 * @param inputData
	 *            The input decimal values.
	 * @param mapValues
	 *            The decimal values interpolated between.
	 * @param outputData
	 *            The output values.
	 */
	void interpolateDecimalSamplesIntoDecimals(BigDecimal[] inputData, BigDecimal[] mapValues, BigDecimal[] filteredData, BigDecimal[] outputData)
	{
		boolean hasMask = nullMask != null;
		for (int i = 0; i < count; i++)
		{
			if (hasMask && nullMask.getNull(i))
				setNullAt(i);
			else if (mapDecimalToDecimals(inputData[i], i, filteredData, outputData))
			{
				// Unlike the other sample methods, the result stays in BigDecimal, and its scale
				// grows with the scales of fractionDecimal and the table entries.
				outputData[i] = mapValues[index].add(fractionDecimal.multiply(mapValues[index + 1].subtract(mapValues[index])));
			}
		}
	}

	/**
	 * Interpolate Byte values into bytes.
	 * 
	 * @param startRange
	 *            A byte value.
	 * @param endRange
	 *            A byte value.
	 * @param inputData
	 *            The input data.
	 * @param outputData
	 *            Holds the interpolated value.
	 */
	void interpolateByteOverByteRange(byte startRange, byte endRange, byte[] inputData, byte[] filteredData, byte[] outputData)
	{
		double range = endRange - startRange;

		double step = range / (double) count;
		double startValue = startRange;

		for (int i = 0; i < count; i++)
		{
			// accepts receives the double range value. The blend is narrowed to byte through int,
			// keeping the low eight bits, as in interpolateDecimalRangeIntoBytes.
			if (mapDoubleToBytes(startValue, i, filteredData, outputData))
			{
				outputData[i] = (byte) (inputData[index] + fraction * (inputData[index + 1] - inputData[index]));
			}
			startValue += step;
		}
	}

  /**
   * Samples count evenly spaced values from min upward and writes one interpolated Date per sample
   * into limits. For example, min 0, max 10 and count 5 give 0, 2, 4, 6, 8; max itself is never
   * sampled.
   */
  void interpolateDatesFromDouble(double min, double max, Date[] mapTable, Date[] dates, Date[] limits) {
    double val = min;
    // With count 0 the loop never runs, so the infinite or NaN step is never used.
    double step = (max - min) / count;
    for (int i = 0; i < count; i++) {
      // This call must run before index and fraction are read. When it returns false, this method
      // writes nothing to limits[i].
      if (mapDoubleToDates(val, i, dates, limits)) {
        // Blends in epoch milliseconds and truncates toward zero. With table times 1000 and 3000
        // and fraction 0.25, the result is 1500.
        long time = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      // val is accumulated rather than computed as min + i * step, so rounding in step builds up
      // over long runs.
      val += step;
    }
  }

  void interpolateDatesFromFloat(float min, float max, Date[] mapTable, Date[] dates, Date[] limits) {
    double val = min;
    // max - min is taken in float before widening, so the span carries float precision.
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDates(val, i, dates, limits)) {
        long time = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      val += step;
    }
  }

  void interpolateDatesFromLong(long min, long max, Date[] mapTable, Date[] dates, Date[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDates(val, i, dates, limits)) {
        long time = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      val += step;
    }
  }

  void interpolateDatesFromInt(int min, int max, Date[] mapTable, Date[] dates, Date[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDates(val, i, dates, limits)) {
        long time = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      val += step;
    }
  }

  void interpolateDatesFromShort(short min, short max, Date[] mapTable, Date[] dates, Date[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDates(val, i, dates, limits)) {
        long time = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      val += step;
    }
  }

  void interpolateDatesFromByte(byte min, byte max, Date[] mapTable, Date[] dates, Date[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDates(val, i, dates, limits)) {
        long time = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      val += step;
    }
  }

  /**
   * Maps each data element in turn. Entries flagged in nullMask go to setNullAt and are never
   * looked up.
   */
  void interpolateDecimalsFromDoubles(double[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    // Tested once here so a missing mask costs nothing per element.
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToDecimals(data[i], i, dates, limits))
        continue;
      // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
      // 0.1000000000000000055511151231257827021181583404541015625. The result's scale grows to
      // match.
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  void interpolateDecimalsFromFloats(float[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToDecimals(data[i], i, dates, limits))
        continue;
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  /**
   * Each long widens to double on the call, so magnitudes above 2^53 lose their low digits before
   * mapping.
   */
  void interpolateDecimalsFromLongs(long[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToDecimals(data[i], i, dates, limits))
        continue;
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  void interpolateDecimalsFromInts(int[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToDecimals(data[i], i, dates, limits))
        continue;
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  void interpolateDecimalsFromShorts(short[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToDecimals(data[i], i, dates, limits))
        continue;
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  void interpolateDecimalsFromBytes(byte[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToDecimals(data[i], i, dates, limits))
        continue;
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  /**
   * Same as the numeric forms, but each Date goes through mapDateToDecimals.
   */
  void interpolateDecimalsFromDates(Date[] data, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDateToDecimals(data[i], i, dates, limits))
        continue;
      limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
    }
  }

  /**
   * Sampled counterpart of the From... forms; it uses the same evenly spaced values as
   * interpolateDatesFromDouble.
   */
  void interpolateDecimalsByDouble(double min, double max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    double val = min;
    double step = (max - min) / count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDecimals(val, i, dates, limits)) {
        limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val += step;
    }
  }

  void interpolateDecimalsByFloat(float min, float max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDecimals(val, i, dates, limits)) {
        limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val += step;
    }
  }

  void interpolateDecimalsByLong(long min, long max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDecimals(val, i, dates, limits)) {
        limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val += step;
    }
  }

  void interpolateDecimalsByInt(int min, int max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDecimals(val, i, dates, limits)) {
        limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val += step;
    }
  }

  void interpolateDecimalsByShort(short min, short max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDecimals(val, i, dates, limits)) {
        limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val += step;
    }
  }

  void interpolateDecimalsByByte(byte min, byte max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    double val = min;
    double step = (max - min) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToDecimals(val, i, dates, limits)) {
        limits[i] = mapTable[index].add(new BigDecimal(fraction).multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val += step;
    }
  }

  void interpolateDatesFromDecimal(BigDecimal min, BigDecimal max, Date[] mapTable, Date[] dates, Date[] limits) {
    BigDecimal val = min;
    // Divides to scale 28 with mode 4, which is BigDecimal.ROUND_HALF_UP; a span of 1 over count 3
    // gives 0.3333333333333333333333333333. Count 0 throws ArithmeticException here, before the
    // loop, unlike the double forms.
    BigDecimal incr = Common.rescale(max.subtract(min).divide(new BigDecimal(count), 28, 4));
    for (int i = 0; i < count; i++) {
      if (mapDecimalToDates(val, i, dates, limits)) {
        // Decimal sampling sets fractionDecimal, not fraction, so that field is the one read here.
        long time = (long) (mapTable[index].getTime() + fractionDecimal.doubleValue() * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(time);
      }
      val = val.add(incr);
    }
  }

  /**
   * Samples count instants from min onward and interpolates a Date for each.
   */
  void interpolateDatesFromDate(Date min, Date max, Date[] mapTable, Date[] dates, Date[] limits) {
    double m = min.getTime();
    double step = (max.getTime() - m) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDateToDates(new Date((long) m), i, dates, limits)) {
        long millis = (long) (mapTable[index].getTime() + fraction * (mapTable[index + 1].getTime() - mapTable[index].getTime()));
        limits[i] = new Date(millis);
      }
      // m is a double, so the fraction of the step is not lost between passes. A step of 2.5
      // from 0 gives dates at 0, 2, 5, 7.
      m += step;
    }
  }

  void interpolateDecimalsByDecimal(BigDecimal min, BigDecimal max, BigDecimal[] mapTable, BigDecimal[] dates, BigDecimal[] limits) {
    BigDecimal val = min;
    BigDecimal incr = Common.rescale(max.subtract(min).divide(new BigDecimal(count), 28, 4));
    for (int i = 0; i < count; i++) {
      if (mapDecimalToDecimals(val, i, dates, limits)) {
        // Uses fractionDecimal directly, so no double conversion enters the blend.
        limits[i] = mapTable[index].add(fractionDecimal.multiply(mapTable[index + 1].subtract(mapTable[index])));
      }
      val = val.add(incr);
    }
  }

  /**
   * Straight per-channel blend; each channel is truncated toward zero.
   */
  private Color blendRgb(double factor, Color c1, Color c2) {
    int r = (int) (c1.getRed() + factor * (c2.getRed() - c1.getRed()));
    int g = (int) (c1.getGreen() + factor * (c2.getGreen() - c1.getGreen()));
    int b = (int) (c1.getBlue() + factor * (c2.getBlue() - c1.getBlue()));
    // Channels stay within 0..255 only while factor lies between 0 and 1. Outside that range the
    // Color constructor throws IllegalArgumentException.
    return new Color(r, g, b);
  }

  // The hue blends read hue, saturation and brightness from the red, green and blue channels.
  private Color blendHueUpward(double factor, Color c1, Color c2) {
    int h;
    // Always moves hue upward on a 255-step wheel. A rising difference is taken directly;
    // otherwise it goes up through the wrap.
    int middle = c2.getRed() - c1.getRed();
    if (middle > 0) {
      h = (int) (c1.getRed() + factor * middle);
    } else {
      // From 200 to 50 the path is 105 steps up. Factor 0.5 gives 252, and factor 1 gives 305,
      // which wraps to 50. Equal hues land here and make a full turn.
      h = (int) (c1.getRed() + factor * (middle + 255));
      if (h > 255)
        h -= 255;
    }

    int s = (int) (c1.getGreen() + factor * (c2.getGreen() - c1.getGreen()));
    int b = (int) (c1.getBlue() + factor * (c2.getBlue() - c1.getBlue()));
    return Color.getHSBColor(h / 255f, s / 255f, b / 255f);
  }

  /**
   * Mirror of the upward blend: hue always moves downward, and equal hues make a full turn.
   */
  private Color blendHueDownward(double factor, Color c1, Color c2) {
    int h;
    int middle = c2.getRed() - c1.getRed();
    if (middle < 0) {
      h = (int) (c1.getRed() + factor * middle);
    } else {
      // From 50 to 200 the path is 105 steps down. Factor 0.5 gives -2, since the cast truncates
      // toward zero, which wraps to 253.
      h = (int) (c1.getRed() + factor * (middle - 255));
      if (h < 0)
        h += 255;
    }

    int s = (int) (c1.getGreen() + factor * (c2.getGreen() - c1.getGreen()));
    int b = (int) (c1.getBlue() + factor * (c2.getBlue() - c1.getBlue()));
    return Color.getHSBColor(h / 255f, s / 255f, b / 255f);
  }

  /**
   * Takes whichever way round the wheel is longer. A direct difference above 127 is already the
   * long way.
   */
  private Color blendHueLongArc(double factor, Color c1, Color c2)  {
    int h;
    int middle = c2.getRed() - c1.getRed();
    if (Math.abs(middle) > 127) {
      h = (int) (c1.getRed() + factor * middle);
    } else if (middle > 0) {
      // From 10 to 60 it goes 205 steps down; factor 1 gives -195, which wraps to 60. Equal hues
      // reach the last branch and make a full upward turn.
      h = (int) (c1.getRed() + factor * (middle - 255));
      if (h < 0)
        h += 255;
    } else {
      h = (int) (c1.getRed() + factor * (middle + 255));
      if (h > 255)
        h -= 255;
    }

    int s = (int) (c1.getGreen() + factor * (c2.getGreen() - c1.getGreen()));
    int b = (int) (c1.getBlue() + factor * (c2.getBlue() - c1.getBlue()));
    return Color.getHSBColor(h / 255f, s / 255f, b / 255f);
  }

  /**
   * Takes the shorter way round, and equal hues stay put.
   */
  private Color blendHueShortArc(double factor, Color c1, Color c2) {
    int h;
    int middle = c2.getRed() - c1.getRed();
    // A difference of exactly 127 passes this test and is taken directly, the shorter 127-step path.
    if (Math.abs(middle) <= 127) {
      h = (int) (c1.getRed() + factor * middle);
    } else if (middle > 0) {
      // From 10 to 240 it goes 25 steps down; factor 1 gives -15, which wraps to 240.
      h = (int) (c1.getRed() + factor * (middle - 255));
      if (h < 0)
        h += 255;
    } else {
      h = (int) (c1.getRed() + factor * (middle + 255));
      if (h > 255)
        h -= 255;
    }

    int s = (int) (c1.getGreen() + factor * (c2.getGreen() - c1.getGreen()));
    int b = (int) (c1.getBlue() + factor * (c2.getBlue() - c1.getBlue()));
    return Color.getHSBColor(h / 255f, s / 255f, b / 255f);
  }

  /**
   * RGB blend between neighbouring table colours; null handling matches the numeric forms.
   */
  void interpolateColorsFromDoubles(double[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendRgb(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Hue takes the shorter way round the wheel.
   */
  void interpolateHueUpFromDoubles(double[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueShortArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Hue takes the longer way round the wheel.
   */
  void interpolateHueDownFromDoubles(double[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueLongArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Hue always moves upward round the wheel.
   */
  void interpolateHueLongFromDoubles(double[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueUpward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Hue always moves downward round the wheel.
   */
  void interpolateHueShortFromDoubles(double[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueDownward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  void interpolateColorsFromFloats(float[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendRgb(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Shorter way round.
   */
  void interpolateHueUpFromFloats(float[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueShortArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Longer way round.
   */
  void interpolateHueDownFromFloats(float[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueLongArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Always upward.
   */
  void interpolateHueLongFromFloats(float[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueUpward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Always downward.
   */
  void interpolateHueShortFromFloats(float[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueDownward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  void interpolateColorsFromLongs(long[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendRgb(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Shorter way round.
   */
  void interpolateHueUpFromLongs(long[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueShortArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Longer way round.
   */
  void interpolateHueDownFromLongs(long[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueLongArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Always upward.
   */
  void interpolateHueLongFromLongs(long[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueUpward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Always downward.
   */
  void interpolateHueShortFromLongs(long[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueDownward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  void interpolateColorsFromInts(int[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendRgb(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Shorter way round.
   */
  void interpolateHueUpFromInts(int[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueShortArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Longer way round.
   */
  void interpolateHueDownFromInts(int[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueLongArc(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Always upward.
   */
  void interpolateHueLongFromInts(int[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueUpward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Always downward.
   */
  void interpolateHueShortFromInts(int[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendHueDownward(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  void interpolateColorsFromShorts(short[] data, Color[] mapTable, Color[] dates, Color[] limits) {
    boolean use = nullMask != null;
    for (int i = 0; i < count; i++) {
      if (use && nullMask.getNull(i)) {
        setNullAt(i);
        continue;
      }
      if (!mapDoubleToColors(data[i], i, dates, limits))
        continue;
      limits[i] = blendRgb(fraction, mapTable[index], mapTable[index + 1]);
    }
  }

  /**
   * Short values widen exactly to double and keep their sign, so -1 maps as -1.0. The hue is
   * blended along the shorter arc between the bracketing colours.
   */
  void fillShortsShortestHsv(short[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    // The mask is tested once, outside the loop. A null mask means no entry is treated as null and
    // every value is mapped.
    boolean hasNull = (nullMask != null);

    // The loop is bounded by count, not a.length. Both a and indexColors need at least count
    // entries, or the loop throws ArrayIndexOutOfBoundsException part way, with earlier entries
    // already written.
    for (int idx = 0; idx < count; ++idx)
    {
      // Masked entries go to setNullAt and are never blended. Otherwise the blend reads index
      // and fraction as left by mapDoubleToColors, so that call must run first and set both
      // whenever it returns true. dstArray must then hold index index + 1.
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueShortArc(fraction, dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * Same loop as fillShortsShortestHsv, with the blend taken along the longer hue arc.
   */
  void fillShortsLongestHsv(short[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueLongArc(fraction, dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * Same loop as fillShortsShortestHsv, with the hue blended by blendHueUpward.
   */
  void fillShortsClockwiseHsv(short[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueUpward(fraction, dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * Same loop as fillShortsShortestHsv, with the hue blended by blendHueDownward.
   */
  void fillShortsCounterclockwiseHsv(short[] a, Color[] dstArray,
    Color[] contColors, Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueDownward(fraction, dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * Byte values are blended in RGB between the bracketing colours of dstArray.
   */
  void fillBytesRgb(byte[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    // A byte widens to double with its sign kept, so a stored 0xFF maps as -1.0, not 255.0. Bounds
    // for byte data have to be set in the -128 to 127 range.
    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendRgb(fraction, dstArray[index], dstArray[index + 1]);
    }
  }

  /**
   * Byte values with a shortest-arc hue blend. The same null and bounds rules apply as for shorts.
   */
  void fillBytesShortestHsv(byte[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueShortArc(fraction, dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * Byte values with a longest-arc hue blend.
   */
  void fillBytesLongestHsv(byte[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueLongArc(fraction, dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * Byte values blended with blendHueUpward.
   */
  void fillBytesClockwiseHsv(byte[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueUpward(fraction, dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * Byte values blended with blendHueDownward.
   */
  void fillBytesCounterclockwiseHsv(byte[] a, Color[] dstArray,
    Color[] contColors, Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDoubleToColors((double)(a[idx]), idx,
          contColors, indexColors))
        indexColors[idx] = blendHueDownward(fraction, dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * Date values are bracketed by mapDateToColors, which must set index and fraction before the
   * RGB blend reads them.
   */
  void fillDatesRgb(Date[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDateToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendRgb(fraction, dstArray[index], dstArray[index + 1]);
    }
  }

  /**
   * Date values with a shortest-arc hue blend.
   */
  void fillDatesShortestHsv(Date[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDateToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueShortArc(fraction, dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * Date values with a longest-arc hue blend.
   */
  void fillDatesLongestHsv(Date[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDateToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueLongArc(fraction, dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * Date values blended with blendHueUpward.
   */
  void fillDatesClockwiseHsv(Date[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDateToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueUpward(fraction, dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * Date values blended with blendHueDownward.
   */
  void fillDatesCounterclockwiseHsv(Date[] a, Color[] dstArray,
    Color[] contColors, Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDateToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueDownward(fraction, dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * BigDecimal values are bracketed by mapDecimalToColors and blended in RGB using
   * fractionDecimal.
   */
  void fillDecimalsRgb(BigDecimal[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      // Decimal values take their fraction from fractionDecimal, which mapDecimalToColors must
      // set, not from fraction. It is narrowed to double only for the blend, so digits beyond
      // double precision do not change the colour.
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDecimalToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendRgb(fractionDecimal.doubleValue(), dstArray[index],
          dstArray[index + 1]);
    }
  }

  /**
   * BigDecimal values with a shortest-arc hue blend.
   */
  void fillDecimalsShortestHsv(BigDecimal[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDecimalToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueShortArc(fractionDecimal.doubleValue(),
          dstArray[index], dstArray[index + 1]);
    }
  }

  /**
   * BigDecimal values with a longest-arc hue blend.
   */
  void fillDecimalsLongestHsv(BigDecimal[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDecimalToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueLongArc(fractionDecimal.doubleValue(),
          dstArray[index], dstArray[index + 1]);
    }
  }

  /**
   * BigDecimal values blended with blendHueUpward.
   */
  void fillDecimalsClockwiseHsv(BigDecimal[] a, Color[] dstArray, Color[] contColors,
    Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDecimalToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueUpward(fractionDecimal.doubleValue(),
          dstArray[index], dstArray[index + 1]);
    }
  }

  /**
   * BigDecimal values blended with blendHueDownward.
   */
  void fillDecimalsCounterclockwiseHsv(BigDecimal[] a, Color[] dstArray,
    Color[] contColors, Color[] indexColors)
  {
    boolean hasNull = (nullMask != null);

    for (int idx = 0; idx < count; ++idx)
    {
      if (hasNull && nullMask.getNull(idx))
        setNullAt(idx);
      else if (mapDecimalToColors(a[idx], idx,
          contColors, indexColors))
        indexColors[idx] = blendHueDownward(fractionDecimal.doubleValue(),
          dstArray[index], dstArray[index + 1]);
    }
  }

  /**
   * RGB mode reads getDstBounds, and every HSV mode reads getHSVDstBounds. A mode matching none of
   * the five branches writes nothing to either output array.
   */
  void mapDoubles(double[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      interpolateColorsFromDoubles(a, (Color[]) dataMap.getDstBounds().
        getNativeArray(), contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        interpolateHueUpFromDoubles(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        interpolateHueDownFromDoubles(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        interpolateHueLongFromDoubles(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        interpolateHueShortFromDoubles(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Dispatches a min and max pair by interpolation mode. The bounds source follows the same rule
   * as mapDoubles.
   */
  void mapDoubleRange(double min, double max, Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillRgbDoubleRange(min, max, (Color[]) dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillHsvShortestDoubleRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvLongestDoubleRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvClockwiseDoubleRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvCounterclockwiseDoubleRange(min, max, dstArray, contColors, indexColors);
    }
  }

  /**
   * Float counterpart of mapDoubles, with the same bounds choice and the same no-op for an
   * unmatched mode.
   */
  void mapFloats(float[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      interpolateColorsFromFloats(a, (Color[]) dataMap.getDstBounds().
        getNativeArray(), contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        interpolateHueUpFromFloats(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        interpolateHueDownFromFloats(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        interpolateHueLongFromFloats(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        interpolateHueShortFromFloats(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Float counterpart of mapDoubleRange.
   */
  void mapFloatRange(float min, float max, Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillRgbFloatRange(min, max, (Color[]) dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillHsvShortestFloatRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvLongestFloatRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvClockwiseFloatRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvCounterclockwiseFloatRange(min, max, dstArray, contColors, indexColors);
    }
  }

  /**
   * Long counterpart of mapDoubles.
   */
  void mapLongs(long[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      interpolateColorsFromLongs(a, (Color[]) dataMap.getDstBounds().
        getNativeArray(), contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        interpolateHueUpFromLongs(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        interpolateHueDownFromLongs(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        interpolateHueLongFromLongs(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        interpolateHueShortFromLongs(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Long counterpart of mapDoubleRange.
   */
  void mapLongRange(long min, long max, Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillRgbLongRange(min, max, (Color[]) dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillHsvShortestLongRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvLongestLongRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvClockwiseLongRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvCounterclockwiseLongRange(min, max, dstArray, contColors, indexColors);
    }
  }

  /**
   * Int counterpart of mapDoubles.
   */
  void mapInts(int[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      interpolateColorsFromInts(a, (Color[]) dataMap.getDstBounds().
        getNativeArray(), contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        interpolateHueUpFromInts(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        interpolateHueDownFromInts(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        interpolateHueLongFromInts(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        interpolateHueShortFromInts(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Int counterpart of mapDoubleRange.
   */
  void mapIntRange(int min, int max, Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillRgbIntRange(min, max, (Color[]) dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillHsvShortestIntRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvLongestIntRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvClockwiseIntRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvCounterclockwiseIntRange(min, max, dstArray, contColors, indexColors);
    }
  }

  /**
   * Short data goes through the fillShorts loops for HSV modes, so the null mask and count rules
   * of those loops apply.
   */
  void mapShorts(short[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      interpolateColorsFromShorts(a, (Color[]) dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillShortsShortestHsv(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillShortsLongestHsv(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillShortsClockwiseHsv(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillShortsCounterclockwiseHsv(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Short counterpart of mapDoubleRange.
   */
  void mapShortRange(short min, short max, Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillRgbShortRange(min, max, (Color[]) dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillHsvShortestShortRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvLongestShortRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvClockwiseShortRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvCounterclockwiseShortRange(min, max, dstArray, contColors, indexColors);
    }
  }

  /**
   * Every mode, RGB included, goes through a fillBytes loop, so bytes always honour the null mask
   * and the count bound.
   */
  void mapBytes(byte[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillBytesRgb(a, (Color[]) dataMap.getDstBounds().getNativeArray(), contColors,
        indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillBytesShortestHsv(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillBytesLongestHsv(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillBytesClockwiseHsv(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillBytesCounterclockwiseHsv(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Byte counterpart of mapDoubleRange.
   */
  void mapByteRange(byte min, byte max, Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillRgbByteRange(min, max, (Color[]) dataMap.getDstBounds().getNativeArray(),
        contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillHsvShortestByteRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvLongestByteRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvClockwiseByteRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvCounterclockwiseByteRange(min, max, dstArray, contColors, indexColors);
    }
  }

  /**
   * Every mode routes to a fillDates loop, which bounds its work by count and honours the null
   * mask.
   */
  void mapDates(Date[] a,
    Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
    {
      fillDatesRgb(a, (Color[]) dataMap.getDstBounds().getNativeArray(), contColors,
        indexColors);
    }
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillDatesShortestHsv(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillDatesLongestHsv(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillDatesClockwiseHsv(a, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillDatesCounterclockwiseHsv(a, dstArray, contColors, indexColors);
    }
  }

  /**
   * Dispatches a min and max date pair by interpolation mode. A mode outside the five branches
   * writes nothing.
   */
  void mapDateRange(Date min, Date max, Color[] contColors, Color[] indexColors)
  {
    if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB)
      fillHsvLongestDateRange(min, max, (Color[]) dataMap.getDstBounds().
        getNativeArray(), contColors, indexColors);
    else
    {
      Color[] dstArray = (Color[]) dataMap.getHSVDstBounds().getNativeArray();

      if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST)
        fillRgbDateRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST)
        fillHsvShortestDateRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE)
        fillHsvCounterclockwiseDateRange(min, max, dstArray, contColors, indexColors);
      else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE)
        fillHsvClockwiseDateRange(min, max, dstArray, contColors, indexColors);
    }
  }

	/**
	 * Bound colors and blend are chosen by the map's color interpolation. RGB reads getDstBounds
	 * and every HSV mode reads getHSVDstBounds. Any other interpolation value writes nothing, and
	 * a native array that is not a Color[] makes the cast throw ClassCastException.
	 */
	void fillColorsForValues(BigDecimal[] values, Color[] outRGB, Color[] inputs) {
		if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB) {
			Color[] colors = (Color[]) dataMap.getDstBounds().getNativeArray();
			fillDecimalsRgb(values, colors, outRGB, inputs);
		} else {
			Color[] colors = (Color[]) dataMap.getHSVDstBounds().getNativeArray();
			if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST) {
				fillDecimalsShortestHsv(values, colors, outRGB, inputs);
			} else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST) {
				fillDecimalsLongestHsv(values, colors, outRGB, inputs);
			} else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE) {
				fillDecimalsClockwiseHsv(values, colors, outRGB, inputs);
			} else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE) {
				fillDecimalsCounterclockwiseHsv(values, colors, outRGB, inputs);
			}
		}
	}

	/**
	 * Same bounds selection as fillColorsForValues, but over count evenly spaced samples between
	 * start and end.
	 */
	void fillColorsForRange(BigDecimal start, BigDecimal end, Color[] outRGB, Color[] inputs) {
		if (dataMap.getColorInterpolation() == ColorInterpolationEnum.RGB) {
			Color[] colors = (Color[]) dataMap.getDstBounds().getNativeArray();
			fillRgbBigDecimalRange(start, end, colors, outRGB, inputs);
		} else {
			Color[] colors = (Color[]) dataMap.getHSVDstBounds().getNativeArray();
			if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_SHORTEST) {
				fillHsvShortestBigDecimalRange(start, end, colors, outRGB, inputs);
			} else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_LONGEST) {
				fillHsvLongestBigDecimalRange(start, end, colors, outRGB, inputs);
			} else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_CLOCKWISE) {
				fillHsvCounterclockwiseBigDecimalRange(start, end, colors, outRGB, inputs);
			} else if (dataMap.getColorInterpolation() == ColorInterpolationEnum.HSV_COUNTERCLOCKWISE) {
				fillHsvClockwiseBigDecimalRange(start, end, colors, outRGB, inputs);
			}
		}
	}

	/**
	 * Samples are start, start + dx, and so on for count steps, so end itself is never sampled:
	 * 0..10 with count 5 gives 0, 2, 4, 6, 8. With count 0 the division yields an infinity or NaN,
	 * but the loop never runs.
	 */
	void fillRgbDoubleRange(double start, double end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / count;

		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestDoubleRange(double start, double end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / count;

		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestDoubleRange(double start, double end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / count;

		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseDoubleRange(double start, double end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / count;

		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseDoubleRange(double start, double end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / count;

		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	/**
	 * g - f is subtracted in float before widening to double. Every step after that advances in
	 * double.
	 */
	void fillRgbFloatRange(float f, float g, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = f;
		double dx = (g - f) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestFloatRange(float f, float g, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = f;
		double dx = (g - f) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestFloatRange(float f, float g, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = f;
		double dx = (g - f) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseFloatRange(float f, float g, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = f;
		double dx = (g - f) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseFloatRange(float f, float g, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = f;
		double dx = (g - f) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillRgbLongRange(long start, long end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestLongRange(long start, long end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestLongRange(long start, long end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseLongRange(long start, long end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseLongRange(long start, long end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillRgbIntRange(int start, int end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestIntRange(int start, int end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestIntRange(int start, int end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseIntRange(int start, int end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseIntRange(int start, int end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	/**
	 * Short operands are promoted to int before subtracting, so end - start cannot overflow. The
	 * same holds for the byte variants.
	 */
	void fillRgbShortRange(short start, short end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestShortRange(short start, short end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestShortRange(short start, short end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseShortRange(short start, short end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseShortRange(short start, short end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillRgbByteRange(byte start, byte end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestByteRange(byte start, byte end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestByteRange(byte start, byte end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseByteRange(byte start, byte end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseByteRange(byte start, byte end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start;
		double dx = (end - start) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDoubleToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	/**
	 * x is a double, so the fraction of dx is not lost between samples. From 0 with dx 2.5 each
	 * is wrapped in a new Date of whole milliseconds: 0, 2, 5, 7.
	 */
	void fillRgbDateRange(Date start, Date end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start.getTime();
		double dx = (end.getTime() - x) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDateToColors(new Date((long) x), k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestDateRange(Date start, Date end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start.getTime();
		double dx = (end.getTime() - x) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDateToColors(new Date((long) x), k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestDateRange(Date start, Date end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start.getTime();
		double dx = (end.getTime() - x) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDateToColors(new Date((long) x), k, rgb, inputs)) {
				inputs[k] = blendRgb(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseDateRange(Date start, Date end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start.getTime();
		double dx = (end.getTime() - x) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDateToColors(new Date((long) x), k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseDateRange(Date start, Date end, Color[] colors, Color[] rgb, Color[] inputs) {
		double x = start.getTime();
		double dx = (end.getTime() - x) / (double) count;
		for (int k = 0; k < count; k++, x += dx) {
			if (mapDateToColors(new Date((long) x), k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fraction, colors[index], colors[index + 1]);
			}
		}
	}

	/**
	 * Unlike the primitive variants, count must be positive here: dividing by a zero BigDecimal
	 * throws ArithmeticException.
	 */
	void fillRgbBigDecimalRange(BigDecimal start, BigDecimal end, Color[] colors, Color[] rgb, Color[] inputs) {
		BigDecimal x = start;
		// The quotient keeps 28 decimal places with rounding mode 4, half-up. 0..1 over count 3
		// gives dx = 0.3333333333333333333333333333. x then advances by exact BigDecimal addition,
		// so dx's own rounding is the only error per step.
		BigDecimal dx = end.subtract(start).divide(new BigDecimal((double) count), 28, 4);
		dx = Common.rescale(dx);
		for (int k = 0; k < count; k++, x = x.add(dx)) {
			if (mapDecimalToColors(x, k, rgb, inputs)) {
				// The blend takes a double, so fractionDecimal is narrowed only at this point.
				inputs[k] = blendRgb(fractionDecimal.doubleValue(), colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvShortestBigDecimalRange(BigDecimal start, BigDecimal end, Color[] colors, Color[] rgb, Color[] inputs) {
		BigDecimal x = start;
		BigDecimal dx = end.subtract(start).divide(new BigDecimal((double) count), 28, 4);
		dx = Common.rescale(dx);

		for (int k = 0; k < count; k++, x = x.add(dx)) {
			if (mapDecimalToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueShortArc(fractionDecimal.doubleValue(), colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvLongestBigDecimalRange(BigDecimal start, BigDecimal end, Color[] colors, Color[] rgb, Color[] inputs) {
		BigDecimal x = start;
		BigDecimal dx = end.subtract(start).divide(new BigDecimal((double) count), 28, 4);
		dx = Common.rescale(dx);

		for (int k = 0; k < count; k++, x = x.add(dx)) {
			if (mapDecimalToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueLongArc(fractionDecimal.doubleValue(), colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvClockwiseBigDecimalRange(BigDecimal start, BigDecimal end, Color[] colors, Color[] rgb, Color[] inputs) {
		BigDecimal x = start;
		BigDecimal dx = end.subtract(start).divide(new BigDecimal((double) count), 28, 4);
		dx = Common.rescale(dx);

		for (int k = 0; k < count; k++, x = x.add(dx)) {
			if (mapDecimalToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueDownward(fractionDecimal.doubleValue(), colors[index], colors[index + 1]);
			}
		}
	}

	void fillHsvCounterclockwiseBigDecimalRange(BigDecimal start, BigDecimal end, Color[] colors, Color[] rgb,
			Color[] inputs) {
		BigDecimal x = start;
		BigDecimal dx = end.subtract(start).divide(new BigDecimal((double) count), 28, 4);
		dx = Common.rescale(dx);

		for (int k = 0; k < count; k++, x = x.add(dx)) {
			if (mapDecimalToColors(x, k, rgb, inputs)) {
				inputs[k] = blendHueUpward(fractionDecimal.doubleValue(), colors[index], colors[index + 1]);
			}
		}
	}

	// Caches, per segment, the normalized start direction, the rotation axis and the rotation angle.
	void prepareSegmentRotations(PointFloat3[] inputPoints) {
		// The caches are built only while angles is null, so angles must be reset to null before
		// they can describe new points. pointCount points give pointCount - 1 segments, and
		// inputPoints must hold at least pointCount entries.
		if (angles == null) {
			int segmentCount = pointCount - 1;
			ArrayDouble angles2 = new ArrayDouble(new Dimensions(segmentCount));
			ArrayPointFloat3 rotate_axes = new ArrayPointFloat3(new Dimensions(segmentCount));
			ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(segmentCount));
			for (int k = 0; k < segmentCount; k++) {
				PointFloat3 a = inputPoints[k];
				PointFloat3 b = inputPoints[k + 1];
				PointFloat3 cachedPoint = new PointFloat3(a);
				cachedPoint.normalize();
				points.setValue(k, cachedPoint);
				PointFloat3 rotateAxis = new PointFloat3(b);
				rotateAxis.normalize();
				rotate_axes.setValue(k, rotateAxis);
				// The dot product must be taken before crossProduct, which replaces rotateAxis
				// with the cross product. Its length is then the sine of the angle between the two
				// unit vectors.
				double dot = cachedPoint.dotProduct(rotateAxis);
				rotateAxis.crossProduct(cachedPoint);
				double length = rotateAxis.length();
				double angle = Math.acos(dot);
				// A zero-length cross product with a negative dot means a and b are antiparallel.
				// acos alone gives no usable axis there, so the angle is forced to exactly PI and
				// an axis is built by hand.
				if (dot < 0.0 && Common.isZero(length)) {
					angle = Math.PI;

					// a and b point in opposite directions: pick an axis perpendicular to a.
					rotateAxis.setValue(0, 1f);
					rotateAxis.setValue(1, 1f);
					rotateAxis.setValue(2, 1f);

					// Starting from (1,1,1), one component is solved so the dot with a is zero.
					// For a = (2,0,0), x = (-0-0)/2 = 0, giving axis (0,1,1). The first nonzero
					// component of a is used as divisor, so this relies on a being nonzero.
					if (a.getValue(0) != 0) {
						rotateAxis.setValue(0, (float) ((double) (-a.getValue(1) - a.getValue(2)) / a.getValue(0)));
					} else if (a.getValue(1) != 0) {
						rotateAxis.setValue(1, (float) ((double) (-a.getValue(0) - a.getValue(2)) / a.getValue(1)));
					} else {
						rotateAxis.setValue(2, (float) ((double) (-a.getValue(0) - a.getValue(1)) / a.getValue(2)));
					}
				}
				// Subtracting 2*PI keeps the same end direction but sweeps the other way round the
				// axis. An angle of PI/2 becomes -3*PI/2, a 270 degree turn.
				if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
					angle -= Math.PI * 2;
				}
				angles2.setValue(k, angle);

				rotateAxis.normalize();
			}
			// The three caches are assigned together after the loop, so angles turns non-null only
			// once axes and cachedArray are filled too.
			angles = angles2;
			axes = rotate_axes;
			cachedArray = points;
		}
	}

	// Rotates the segment's start direction about its axis and scales it to the interpolated length.
	private PointFloat3 rotatePointAlongSegment(double percent, int index1, PointFloat3[] inputPoints) {
		// Requires prepareSegmentRotations to have run for these same inputPoints, with index1 in
		// 0..pointCount-2. At percent 0 the result is a's unit direction times a's length, that is
		// a itself. At percent 1 its length is b's length.
		PointFloat3 a = inputPoints[index1];
		PointFloat3 b = inputPoints[index1 + 1];
		PointFloat3 rotate_axis = axes.getValue(index1);
		PointFloat3 cachedPoint = ((ArrayPointFloat3) cachedArray).getValue(index1);

		double angle = angles.getValue(index1);

		// The matrix below is the transpose of the standard axis-angle rotation, a turn by -(angle
		// * percent) about the axis. It holds only while rotate_axis has length 1.
		double cost = Math.cos(angle * percent);
		double sint = Math.sin(angle * percent);
		double length0 = a.length();
		double length1 = b.length();
		// The magnitude is interpolated linearly, apart from the turn: |a| = 2, |b| = 4 and
		// percent 0.25 give len 2.5.
		double len = length0 + percent * (length1 - length0);
		double x = rotate_axis.getValue(0);
		double y = rotate_axis.getValue(1);
		double z = rotate_axis.getValue(2);
		double x2 = (cost + x * x * (1.0 - cost)) * cachedPoint.getValue(0)
				+ (x * y * (1.0 - cost) + z * sint) * cachedPoint.getValue(1)
				+ (x * z * (1.0 - cost) - y * sint) * cachedPoint.getValue(2);
		double y2 = (x * y * (1 - cost) - z * sint) * cachedPoint.getValue(0)
				+ (cost + y * y * (1.0 - cost)) * cachedPoint.getValue(1)
				+ (y * z * (1 - cost) + x * sint) * cachedPoint.getValue(2);
		double z2 = (x * z * (1.0 - cost) + y * sint) * cachedPoint.getValue(0)
				+ (y * z * (1 - cost) - x * sint) * cachedPoint. getValue(1)
				+ (cost + z * z * (1.0 - cost)) * cachedPoint.getValue(2);
		x2 *= len;
		y2 *= len;
		z2 *= len;
		return new PointFloat3((float) x2, (float) y2, (float) z2);
	}

	/**
	 * Straight-line interpolation is computed in double and narrowed to float only at the end.
	 * fraction2 of 0 gives point1 and 1 gives point2, while values outside 0..1 extrapolate along
	 * the line.
	 */
	private PointFloat3 interpolatePoint(double fraction2, PointFloat3 point1, PointFloat3 point2) {
		double x = point1.getValue(0) + fraction2 * (point2.getValue(0) - point1.getValue(0));
		double y = point1.getValue(1) + fraction2 * (point2.getValue(1) - point1.getValue(1));
		double z = point1.getValue(2) + fraction2 * (point2.getValue(2) - point1.getValue(2));

		return new PointFloat3((float) x, (float) y, (float) z);
	}
    double doubleValue;

    /**
     * Builds, for each of the pointCount - 1 segments, the signed angle from the direction of
     * path[i] to that of path[i + 1], and the unit vector of path[i]. Both are measured from the
     * origin, not along the segment. path must hold at least pointCount points.
     */
    void computeAngles( PointFloat2[] path ) {
        // The table is built only once. Later calls reuse it even if path, pointCount or the
        // interpolation mode has changed, so angles must be reset to null before any of those take
        // effect.
        if ( angles == null ) {
            // Compute angles between unit normals for each point on the path.
            // These will be used during interpolation.
            ArrayDouble angs = new ArrayDouble( new Dimensions( pointCount - 1 ) );
            ArrayPointFloat2 norms = new ArrayPointFloat2( new Dimensions( pointCount - 1 ) );
            for ( int i = 0; i < pointCount - 1; i++ ) {
                PointFloat2 v1 = path[ i ];
                PointFloat2 v2 = path[ i + 1 ];
        
                PointFloat2 norm1 = new PointFloat2( v1 );
                norm1.normalize();
                norms.setValue( i, norm1 );
                PointFloat2 norm2 = new PointFloat2( v2 );
                norm2.normalize();
                double dot = norm2.dotProduct( norm1 );
                double cross = PointFloat2.crossProduct(norm1, norm2);
                // Unit vectors give a dot product in [-1, 1] only up to rounding. Math.acos
                // returns NaN just outside that range, so the opposite-direction case below sets
                // the angle to exactly PI instead of trusting acos.
                double angle = Math.acos( dot );
                if ( ( dot < 0 ) && ( Common.isZero( cross ) ) ) {  // Opposite directions
                    // Condition that rotation is 180 degrees can be treated as PI or -PI
                    angle = Math.PI;
                }
        
                // For the longest path, the angle goes the other way round the origin. For
                // example, PI/2 becomes -3PI/2. Directions that are the same (angle 0) become
                // -2PI, a full turn, and opposite ones (PI) become -PI.
                if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
                    angle = angle - 2.0 * Math.PI;
                }
        
                // This sign flip runs after the longest-path shift, so both compose. A clockwise
                // quarter turn gives PI/2, then -3PI/2, then 3PI/2. When cross is zero nothing is
                // flipped, whatever the mode.
                if ( cross < 0 ) {
                    // rotating in wrong direction (clockwise), use negative angle
                    angle = -angle;
                }
                // Stored in the range [-2PI, 2PI]: acos gives [0, PI], the longest shift subtracts
                // 2PI, and the flip only changes the sign.
                angs.setValue( i, angle );
            }
            angles = angs;
            // Both fields are assigned only after every segment succeeds, so the angles != null
            // test never sees a half-built table.
            cachedArray = norms;
        }
    }

    /**
     * Interpolates in polar form about the origin. The unit vector of path[index] is rotated by
     * angle * fraction, and its length runs linearly from |v1| to |v2|. At fraction 0 this
     * reproduces v1 up to float rounding.
     */
    private PointFloat2 interpolateSegment( double fraction, int index, PointFloat2[] path ) {
        PointFloat2 v1 = path[ index ];
        PointFloat2 v2 = path[ index + 1 ];
        // computeAngles must have run first. The cast holds because it stores an ArrayPointFloat2
        // here.
        PointFloat2 normal = ( (ArrayPointFloat2 ) cachedArray ).getValue( index );
        double angle  = angles.getValue( index );
        double cosAngle = Math.cos( angle * fraction );
        double sinAngle = Math.sin( angle * fraction );
        double len1 = v1.length();
        double len2 = v2.length();
        // For example, v1 = (2, 0) and v2 = (0, 3) at fraction 0.5 give length 2.5. With an angle
        // of magnitude PI/2 the point is turned a quarter of PI from v1, about (1.77, ±1.77).
        double length = len1 + fraction * ( len2 - len1 );
        // The signs in these two lines turn a positive angle counter-clockwise, as a positive cross
        // product in computeAngles means, so points swing towards v2.
        double u = ( cosAngle * normal.getValue( 0 ) - sinAngle * normal.getValue( 1 ) ) * length;
        double v = ( cosAngle * normal.getValue( 1 ) + sinAngle * normal.getValue( 0 ) ) * length;
        return new PointFloat2( (float) u, (float) v );
    }

    /**
     * Plain per-axis linear interpolation, done in double and narrowed to float. Fraction 0 gives
     * v1 and 1 gives v2, and values outside [0, 1] extrapolate along the line.
     */
    private PointFloat2 lerpPoint( double fraction, PointFloat2 v1, PointFloat2 v2 ) {
        double x = v1.getValue( 0 ) + fraction * ( v2.getValue( 0 ) - v1.getValue( 0 ) );
        double y = v1.getValue( 1 ) + fraction * ( v2.getValue( 1 ) - v1.getValue( 1 ) );
        return new PointFloat2( (float) x, (float) y );
    }

    /**
     * Maps each of the first count values to a point on the straight path. values and point must
     * hold at least count entries.
     */
    void applyStraight( double[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        // The loop is bounded by count, not by values.length.
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            // The mapping call sets the fields this.index and fraction for this value, and its
            // result says whether the point still has to be interpolated. The interpolation below
            // must stay after it, because it reads those fields.
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            // When the mapping returns false, this loop leaves point[index] unwritten.
            if ( setPoint ) {
                // this.index is the segment chosen by the mapping, not the loop variable that
                // shadows it. It must be at most pointCount - 2 so that this.index + 1 stays
                // inside path.
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    /**
     * Same loop as the straight version, but points follow the rotation between path points. The
     * angle table is prepared once before the loop and not per value.
     */
    void applySpherical( double[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    /**
     * 3D straight mapping. interpolatePoint takes the two segment endpoints picked by this.index.
     */
    void applyStraight( double[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    /**
     * 3D rotation mapping. prepareSegmentRotations runs once before the loop, as computeAngles
     * does for 2D.
     */
    void applySpherical( double[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    /**
     * Same as the double overload, with each value mapped by the float mapping call.
     */
    void applyStraight( float[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    void applySpherical( float[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( float[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( float[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( long[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    void applySpherical( long[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( long[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( long[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( int[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    void applySpherical( int[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( int[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( int[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( short[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    void applySpherical( short[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( short[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( short[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( byte[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    void applySpherical( byte[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( byte[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( byte[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDoubleToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    /**
     * Date values go through the Date mapping call. The segment and fraction are then used exactly
     * as for numbers.
     */
    void applyStraight( Date[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDateToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = lerpPoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    void applySpherical( Date[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDateToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fraction, this.index, path );
            }
        }
    }

    void applyStraight( Date[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDateToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fraction, path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( Date[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDateToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fraction, this.index, path );
            }
        }
    }

    /**
     * BigDecimal values take the segment from this.index but the position from fractionDecimal.
     */
    void applyStraight( BigDecimal[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDecimalToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                // The decimal mapping reports its position through fractionDecimal, not fraction.
                // This overload converts it to double only at interpolation time.
                point[ index ] = lerpPoint( fractionDecimal.doubleValue(), path[ this.index ], path[ this.index + 1 ] );
            }
        }     
    }

    /**
     * The spherical decimal variant also reads fractionDecimal instead of fraction.
     */
    void applySpherical( BigDecimal[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        computeAngles( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDecimalToPointFloat2s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolateSegment( fractionDecimal.doubleValue(), this.index, path );
            }
        }
    }

    void applyStraight( BigDecimal[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDecimalToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = interpolatePoint( fractionDecimal.doubleValue(), path[ this.index ], path[ this.index + 1 ] );
            }
        }
    }

    void applySpherical( BigDecimal[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        prepareSegmentRotations( path );
    
        boolean useNullMask = ( nullMask != null );
        for ( int index = 0; index < count; index++ ) {
            // Skip over null values
            if ( useNullMask && nullMask.getNull( index ) ) {
                setNullAt( index );
                continue;
            }
    
            boolean setPoint = mapDecimalToPointFloat3s( values[ index ] , index, position, point);
            if ( setPoint ) {
                point[ index ] = rotatePointAlongSegment( fractionDecimal.doubleValue(), this.index, path );
            }
        }
    }

    /**
     * Dispatches on the interpolation mode. For a mode other than these three, nothing is written
     * to point.
     */
    void interpolateValues( double[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            applyStraight( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            // Shortest and longest use the same loop. They differ only through the angles that
            // computeAngles stores, and that choice is fixed when the table is first built.
            applySpherical( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            applySpherical( values, path, position, point );
        }
    }

    /**
     * Range interpolation uses the same mode dispatch as interpolateValues. Both spherical modes
     * share one call, and for any other mode nothing is done.
     */
    void interpolateRange( double source, double target, PointFloat2[] path, PointFloat2[] position,
            PointFloat2[] point) {
        
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            interpolateLinear2D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            interpolateSpherical2D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            interpolateSpherical2D( source, target, path, position, point );
        }
    }

    /**
     * 3D counterpart of the 2D dispatch. Both spherical modes share one call.
     */
    void interpolateValues( double[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            applyStraight( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            applySpherical( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            applySpherical( values, path, position, point );
        }
    }

    /**
     * 3D range dispatch. For any mode other than these three, nothing is done.
     */
    void interpolateRange( double source, double target, PointFloat3[] path, PointFloat3[] position,
            PointFloat3[] point) {
        
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            interpolateLinear3D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            interpolateSpherical3D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            interpolateSpherical3D( source, target, path, position, point );
        }
    }

    /**
     * Float overload of the value dispatch, with the same three-way choice.
     */
    void interpolateValues( float[] values, PointFloat2[] path, PointFloat2[] position, PointFloat2[] point ) {
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            applyStraight( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            applySpherical( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            applySpherical( values, path, position, point );
        }
    }

    /**
     * Float range dispatch, with the same branches as the double version.
     */
    void interpolateRange( float source, float target, PointFloat2[] path, PointFloat2[] position,
            PointFloat2[] point) {
        
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            interpolateLinear2D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            interpolateSpherical2D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            interpolateSpherical2D( source, target, path, position, point );
        }
    }

    /**
     * Float, 3D value dispatch.
     */
    void interpolateValues( float[] values, PointFloat3[] path, PointFloat3[] position, PointFloat3[] point ) {
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            applyStraight( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            applySpherical( values, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            applySpherical( values, path, position, point );
        }
    }

    /**
     * Float, 3D range dispatch.
     */
    void interpolateRange( float source, float target, PointFloat3[] path, PointFloat3[] position,
            PointFloat3[] point) {
        
        if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT ) {
            interpolateLinear3D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST ) {
            interpolateSpherical3D( source, target, path, position, point );
        }
        else if ( dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST ) {
            interpolateSpherical3D( source, target, path, position, point );
        }
    }

  ////////////////////////////
  // interpolateXXX methods //
  ////////////////////////////

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateLongs2D(long[] values, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                          PointFloat2[] results) {
    // The mode is read again from dataMap for each comparison. STRAIGHT takes the values as
    // given. Both spherical modes reach the same call with the same arguments. Any other mode,
    // null included, runs no branch and leaves results unchanged.
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      // The same values, nodes, centers and results arrays pass through unchanged. This method
      // only picks the path.
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      // Checked only after STRAIGHT fails. If neither spherical mode matches, the method returns
      // without writing results.
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateLongRange2D(long start, long end, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                              PointFloat2[] results) {
    // Range form: start and end are spread over count points by the long overload of the span
    // fill for the chosen mode. Other modes leave results untouched.
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateLinear2D(start, end, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        // Both spherical modes share this call, so they produce the same points here.
        interpolateSpherical2D(start, end, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateSpherical2D(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateLongs3D(long[] values, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                          PointFloat3[] results) {
    // 3D counterpart of the long values path, with the same mode rules: unmatched modes write
    // nothing.
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }

    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateLongRange3D(long start, long end, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                              PointFloat3[] results) {
    // The long overload of the 3D fills is chosen by the parameter type. Other modes leave results
    // untouched.
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateLinear3D(start, end, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateSpherical3D(start, end, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateSpherical3D(start, end, nodes, segmentCenters, results);
      }

    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateInts2D(int[] values, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                         PointFloat2[] results) {
    // Int values go through the same dispatch as longs. Only the overload that is called differs.
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }

    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateIntRange2D(int start, int end, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                             PointFloat2[] results) {
    // Resolves to the int overloads of the span fills, where the subtraction happens in int.
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateLinear2D(start, end, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateSpherical2D(start, end, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateSpherical2D(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateInts3D(int[] values, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                         PointFloat3[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }

    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateIntRange3D(int start, int end, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                             PointFloat3[] results) {
    // Int range in 3D, with the same mode rules as the 2D int range.
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateLinear3D(start, end, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateSpherical3D(start, end, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateSpherical3D(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateShorts2D(short[] values, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                           PointFloat2[] results) {
    // Short values follow the same three-way dispatch. Unmatched modes write nothing.
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }

    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateShortRange2D(short start, short end, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                               PointFloat2[] results) {
    // In straight mode this reaches the short overload of interpolateLinear2D. The spherical modes
    // go to interpolateRangeFromStart instead of a spherical fill.
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateLinear2D(start, end, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateShorts3D(short[] values, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                           PointFloat3[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }

    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateShortRange3D(short start, short end, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                               PointFloat3[] results) {
    // For shorts in 3D, straight mode goes to interpolateRange rather than to a typed span fill.
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateBytes2D(byte[] values, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                          PointFloat2[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateByteRange2D(byte start, byte end, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                              PointFloat2[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      // Byte ranges go to interpolateRange in straight mode and to interpolateRangeFromStart in
      // both spherical modes.
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateBytes3D(byte[] values, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                          PointFloat3[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateByteRange3D(byte start, byte end, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                              PointFloat3[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDates2D(Date[] values, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                          PointFloat2[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDateRange2D(Date start, Date end, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                              PointFloat2[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      // Date ranges follow the same split: interpolateRange for STRAIGHT and
      // interpolateRangeFromStart for either spherical mode.
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDates3D(Date[] values, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                          PointFloat3[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDateRange3D(Date start, Date end, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                              PointFloat3[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDecimals2D(BigDecimal[] values, PointFloat2[] nodes, PointFloat2[] segmentCenters,
                             PointFloat2[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDecimalRange2D(BigDecimal start, BigDecimal end, PointFloat2[] nodes,
                                 PointFloat2[] segmentCenters, PointFloat2[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      // BigDecimal ranges are dispatched the same way as dates. Unmatched modes leave results
      // unchanged.
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses the given values to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDecimals3D(BigDecimal[] values, PointFloat3[] nodes, PointFloat3[] segmentCenters,
                             PointFloat3[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      applyStraight(values, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        applySpherical(values, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        applySpherical(values, nodes, segmentCenters, results);
      }
    }
  }

  /**
   * Uses a data range to interpolate to a set of coordinates along a multi-segment path
   */

  void interpolateDecimalRange3D(BigDecimal start, BigDecimal end, PointFloat3[] nodes,
                                 PointFloat3[] segmentCenters, PointFloat3[] results) {
    if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.STRAIGHT) {
      interpolateRange(start, end, nodes, segmentCenters, results);
    } else {
      if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_SHORTEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      } else if (dataMap.getCoordInterpolation() == CoordinateInterpolationEnum.SPHERICAL_LONGEST) {
        interpolateRangeFromStart(start, end, nodes, segmentCenters, results);
      }
    }
  }

  //////////////////////
  // span fill methods //
  //////////////////////

  void interpolateLinear2D(double start, double end, PointFloat2[] nodes,
                           PointFloat2[] segmentCenters, PointFloat2[] results) {
    // Fills results[0] through results[count - 1] in place, so results must hold at least
    // count entries. Nothing past that index is touched.
    double currentValue = start;
    // The step splits the span into count equal parts, but the loop stops one step short, so end
    // itself is never mapped. With start 0, end 10 and count 5 the values are 0, 2, 4, 6 and 8.
    // When count is 0 the loop body never runs, so the division result is never used.
    double increment = (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      // The mapping call must leave fraction and index set for this value before the next line
      // reads them. The point is built from those two fields, not from currentValue.
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        // nodes[index + 1] is read, so index must stay below nodes.length - 1. When the
        // mapping call returns false, this loop does not assign results[i] and leaves it as the
        // call left it.
        results[i] = lerpPoint(fraction, nodes[index],
            nodes[index + 1]);
      }
      // The value moves forward by repeated addition, so rounding error builds with each step.
      // With a large count the last values can differ slightly from start + i * increment.
      currentValue += increment;
    }
  }

  /**
   * Same walk as the straight fill. Only the point built from fraction and index differs.
   */
  void interpolateSpherical2D(double start, double end, PointFloat2[] nodes,
                              PointFloat2[] segmentCenters, PointFloat2[] results) {
    // Runs once over all nodes before any point is produced, so it stays ahead of the loop rather
    // than inside it.
    computeAngles(nodes);
    double currentValue = start;
    double increment = (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        // Same rule as the straight path: fraction and index come from the mapping call just
        // made for this i.
        results[i] = interpolateSegment(fraction, index, nodes);
      }
      currentValue += increment;
    }
  }

  /**
   * 3D form of the straight fill, with the same range, step and index rules as the 2D double
   * overload.
   */
  void interpolateLinear3D(double start, double end, PointFloat3[] nodes,
                           PointFloat3[] segmentCenters, PointFloat3[] results) {
    double currentValue = start;
    double increment = (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        // nodes[index + 1] is read here too, so the mapping call must leave index below the
        // last node.
        results[i] = interpolatePoint(fraction, nodes[index],
            nodes[index + 1]);
      }
      currentValue += increment;
    }
  }

  /**
   * 3D spherical fill, with the same walk as the others.
   */
  void interpolateSpherical3D(double start, double end, PointFloat3[] nodes,
                              PointFloat3[] segmentCenters, PointFloat3[] results) {
    // Node preparation runs once per call, before the loop, in the same place as in the 2D
    // spherical fill.
    prepareSegmentRotations(nodes);
    double currentValue = start;
    double increment = (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        // Reads the fraction and index left by the mapping call just above for this i.
        results[i] = rotatePointAlongSegment(fraction, index, nodes);
      }
      currentValue += increment;
    }
  }

  /**
   * Float overload. start widens to double, so the walk itself runs in double.
   */
  void interpolateLinear2D(float start, float end, PointFloat2[] nodes,
                           PointFloat2[] segmentCenters, PointFloat2[] results) {
    double currentValue = start;
    // end - start is subtracted in float before widening, so the step carries float precision even
    // though the walk is in double.
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = lerpPoint(fraction, nodes[index],
            nodes[index + 1]);
      }
      currentValue += increment;
    }
  }

  void interpolateSpherical2D(float start, float end, PointFloat2[] nodes,
                              PointFloat2[] segmentCenters, PointFloat2[] results) {
    computeAngles(nodes);
    double currentValue = start;
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = interpolateSegment(fraction, index, nodes);
      }
      currentValue += increment;
    }
  }

  void interpolateLinear3D(float start, float end, PointFloat3[] nodes,
                           PointFloat3[] segmentCenters, PointFloat3[] results) {
    double currentValue = start;
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        results[i] = interpolatePoint(fraction, nodes[index],
            nodes[index + 1]);
      }
      currentValue += increment;
    }
  }

  void interpolateSpherical3D(float start, float end, PointFloat3[] nodes,
                              PointFloat3[] segmentCenters, PointFloat3[] results) {
    prepareSegmentRotations(nodes);
    double currentValue = start;
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        results[i] = rotatePointAlongSegment(fraction, index, nodes);
      }
      currentValue += increment;
    }
  }

  /**
   * Long overload, reached from the long range entry points.
   */
  void interpolateLinear2D(long start, long end, PointFloat2[] nodes,
                           PointFloat2[] segmentCenters, PointFloat2[] results) {
    double currentValue = start;
    // The subtraction happens in long before the cast, so end - start has to fit in a long.
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = lerpPoint(fraction, nodes[index],
            nodes[index + 1]);
      }
      currentValue += increment;
    }
  }

  void interpolateSpherical2D(long start, long end, PointFloat2[] nodes,
                              PointFloat2[] segmentCenters, PointFloat2[] results) {
    computeAngles(nodes);
    double currentValue = start;
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = interpolateSegment(fraction, index, nodes);
      }
      currentValue += increment;
    }
  }

  void interpolateLinear3D(long start, long end, PointFloat3[] nodes,
                           PointFloat3[] segmentCenters, PointFloat3[] results) {
    double currentValue = start;
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        results[i] = interpolatePoint(fraction, nodes[index],
            nodes[index + 1]);
      }
      currentValue += increment;
    }
  }

  void interpolateSpherical3D(long start, long end, PointFloat3[] nodes,
                              PointFloat3[] segmentCenters, PointFloat3[] results) {
    prepareSegmentRotations(nodes);
    double currentValue = start;
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        results[i] = rotatePointAlongSegment(fraction, index, nodes);
      }
      currentValue += increment;
    }
  }

  /**
   * Int overload, reached from the int range entry points.
   */
  void interpolateLinear2D(int start, int end, PointFloat2[] nodes,
                           PointFloat2[] segmentCenters, PointFloat2[] results) {
    double currentValue = start;
    // The subtraction happens in int before the cast, so end - start has to fit in an int, or it
    // wraps before it reaches double.
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = lerpPoint(fraction, nodes[index],
            nodes[index + 1]);
      }
      currentValue += increment;
    }
  }

  void interpolateSpherical2D(int start, int end, PointFloat2[] nodes,
                              PointFloat2[] segmentCenters, PointFloat2[] results) {
    computeAngles(nodes);
    double currentValue = start;
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = interpolateSegment(fraction, index, nodes);
      }
      currentValue += increment;
    }
  }

  void interpolateLinear3D(int start, int end, PointFloat3[] nodes,
                           PointFloat3[] segmentCenters, PointFloat3[] results) {
    double currentValue = start;
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        results[i] = interpolatePoint(fraction, nodes[index],
            nodes[index + 1]);
      }
      currentValue += increment;
    }
  }

  void interpolateSpherical3D(int start, int end, PointFloat3[] nodes,
                              PointFloat3[] segmentCenters, PointFloat3[] results) {
    prepareSegmentRotations(nodes);
    double currentValue = start;
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat3s(currentValue, i, segmentCenters, results)) {
        results[i] = rotatePointAlongSegment(fraction, index, nodes);
      }
      currentValue += increment;
    }
  }

  /**
   * Short overload, used by the 2D short range path in straight mode.
   */
  void interpolateLinear2D(short start, short end, PointFloat2[] nodes,
                           PointFloat2[] segmentCenters, PointFloat2[] results) {
    double currentValue = start;
    // Two shorts are subtracted as ints, so the difference always fits and never wraps here.
    double increment = (double) (end - start) / (double) count;
    for (int i = 0; i < count; i++) {
      if (mapDoubleToPointFloat2s(currentValue, i, segmentCenters, results)) {
        results[i] = lerpPoint(fraction, nodes[index],
            nodes[index + 1]);
      }
      currentValue += increment;
    }
  }

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(short fromValue, short endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		// Runs once per call, before any sample, since interpolateSegment works from the whole
		// srcPoints array and an index rather than from a pair of points.
		computeAngles(srcPoints);
		// The short subtraction is done in int, so it cannot wrap. Sample i is fromValue + i *
		// increment for i below count, so endValue itself is never produced: 0 to 10 with a count
		// of 5 gives 0, 2, 4, 6, 8. A zero count yields an infinite or NaN increment that is never
		// used, because the loop does not run.
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			// The next line reads the fraction and index fields as prepareSegment left them for
			// this sample, so the call must come first. When it returns false, this loop does not
			// write dest[i].
			if (mapDoubleToPointFloat2s(f, i, nullPoints, dest)) {
				dest[i] = interpolateSegment(fraction, index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(short fromValue, short endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			if (mapDoubleToPointFloat3s(f, i, nullPoints, dest)) {
				// Reads srcPoints[index + 1], so index must stay at least one below the last
				// point.
				dest[i] = interpolatePoint(fraction, srcPoints[index], srcPoints[index+1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(short fromValue, short endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		// Runs once per call, before any sample, since rotatePointAlongSegment works from the
		// whole srcPoints array and an index rather than from a pair of points.
		prepareSegmentRotations(srcPoints);
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			if (mapDoubleToPointFloat3s(f, i, nullPoints, dest)) {
				dest[i] = rotatePointAlongSegment(fraction, index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(byte fromValue, byte endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		// The byte subtraction is done in int, so 127 - (-128) is 255 rather than a wrapped byte.
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			if (mapDoubleToPointFloat2s(f, i, nullPoints, dest)) {
				dest[i] = lerpPoint(fraction, srcPoints[index], srcPoints[index+1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(byte fromValue, byte endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		computeAngles(srcPoints);
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			if (mapDoubleToPointFloat2s(f, i, nullPoints, dest)) {
				dest[i] = interpolateSegment(fraction, index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(byte fromValue, byte endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			if (mapDoubleToPointFloat3s(f, i, nullPoints, dest)) {
				dest[i] = interpolatePoint(fraction, srcPoints[index], srcPoints[index+1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(byte fromValue, byte endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		prepareSegmentRotations(srcPoints);
		double increment = (endValue - fromValue) / (double)count;
		double f = fromValue;
		for (int i = 0; i < count; i++, f += increment) {
			if (mapDoubleToPointFloat3s(f, i, nullPoints, dest)) {
				dest[i] = rotatePointAlongSegment(fraction, index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(Date fromValue, Date endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		double f = fromValue.getTime();
		double increment = (endValue.getTime() - f) / (double) count;
		// f is a double, so fractional milliseconds are not lost between steps. For 10 ms over a
		// count of 4 the increment is 2.5, and the samples fall at 0, 2, 5 and 7 ms past fromValue.
		for (int i = 0; i < count; i++, f += increment) {
			if (mapDateToPointFloat2s(new Date((long) f), i, nullPoints, dest)) {
				dest[i] = lerpPoint(fraction, srcPoints[index], srcPoints[index + 1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(Date fromValue, Date endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		computeAngles(srcPoints);
		double f = fromValue.getTime();
		double increment = (endValue.getTime() - f) / (double) count;
		// f is a double, so the fractional milliseconds of the increment are not lost between
		// steps.
		for (int i = 0; i < count; i++, f += increment) {
			if (mapDateToPointFloat2s(new Date((long) f), i, nullPoints, dest)) {
				dest[i] = interpolateSegment(fraction, index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(Date fromValue, Date endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		double f = fromValue.getTime();
		double increment = (endValue.getTime() - f) / (double) count;
		// f is a double, so the fractional milliseconds of the increment are not lost between
		// steps.
		for (int i = 0; i < count; i++, f += increment) {
			if (mapDateToPointFloat3s(new Date((long) f), i, nullPoints, dest)) {
				dest[i] = interpolatePoint(fraction, srcPoints[index], srcPoints[index + 1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(Date fromValue, Date endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		prepareSegmentRotations(srcPoints);
		double f = fromValue.getTime();
		double increment = (endValue.getTime() - f) / (double) count;
		// f is a double, so the fractional milliseconds of the increment are not lost between
		// steps.
		for (int i = 0; i < count; i++, f += increment) {
			if (mapDateToPointFloat3s(new Date((long) f), i, nullPoints, dest)) {
				dest[i] = rotatePointAlongSegment(fraction, index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(BigDecimal fromValue, BigDecimal endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		BigDecimal f = fromValue;
		// divide keeps 28 decimal places with rounding mode 4, which is half-up. A zero count
		// makes divide throw ArithmeticException before the loop starts, whereas the double
		// overloads simply never enter their loop.
		BigDecimal span = Common.rescale(endValue.subtract(fromValue).divide(new BigDecimal((double) count), 28, 4));
		for (int i = 0; i < count; i++, f = f.add(span)) {
			if (mapDecimalToPointFloat2s(f, i, nullPoints, dest)) {
				// The BigDecimal overloads read fractionDecimal rather than fraction, converting
				// it to double only at the interpolation.
				dest[i] = lerpPoint(fractionDecimal.doubleValue(), srcPoints[index], srcPoints[index + 1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(BigDecimal fromValue, BigDecimal endValue, PointFloat2[] srcPoints, PointFloat2[] nullPoints, PointFloat2[] dest) {
		computeAngles(srcPoints);
		BigDecimal f = fromValue;
		// Same 28-place half-up step as the other BigDecimal overloads. A zero count throws
		// ArithmeticException here.
		BigDecimal span = Common.rescale(endValue.subtract(fromValue).divide(new BigDecimal((double) count), 28, 4));
		for (int i = 0; i < count; i++, f = f.add(span)) {
			if (mapDecimalToPointFloat2s(f, i, nullPoints, dest)) {
				dest[i] = interpolateSegment(fractionDecimal.doubleValue(), index, srcPoints);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating between neighbouring points
	void interpolateRange(BigDecimal fromValue, BigDecimal endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		BigDecimal f = fromValue;
		// Same 28-place half-up step as the other BigDecimal overloads. A zero count throws
		// ArithmeticException here.
		BigDecimal span = Common.rescale(endValue.subtract(fromValue).divide(new BigDecimal((double) count), 28, 4));
		for (int i = 0; i < count; i++, f = f.add(span)) {
			if (mapDecimalToPointFloat3s(f, i, nullPoints, dest)) {
				dest[i] = interpolatePoint(fractionDecimal.doubleValue(), srcPoints[index], srcPoints[index + 1]);
			}
		}
	}

	// fills dest with count values stepped evenly from fromValue, interpolating along the prepared point array
	void interpolateRangeFromStart(BigDecimal fromValue, BigDecimal endValue, PointFloat3[] srcPoints, PointFloat3[] nullPoints, PointFloat3[] dest) {
		prepareSegmentRotations(srcPoints);
		BigDecimal f = fromValue;
		// Same 28-place half-up step as the other BigDecimal overloads. A zero count throws
		// ArithmeticException here.
		BigDecimal span = Common.rescale(endValue.subtract(fromValue).divide(new BigDecimal((double) count), 28, 4));
		for (int i = 0; i < count; i++, f = f.add(span)) {
			if (mapDecimalToPointFloat3s(f, i, nullPoints, dest)) {
				dest[i] = rotatePointAlongSegment(fractionDecimal.doubleValue(), index, srcPoints);
			}
		}
	}

	void loadSourceBounds() {
		Array srcBounds = dataMap.getSrcBounds();
		Array srcScales = dataMap.getSrcScales();

		pointCount = srcBounds.getNumValues();

		// Only the array matching the bounds type is assigned; the other two keep whatever an
		// earlier call stored. Any type other than Date or BigDecimal is cast to double[], so any
		// other native array throws ClassCastException.
		if (srcBounds.getDataType() == Date.class) {
			dateValues = (Date[]) srcBounds.getNativeArray();
		} else if (srcBounds.getDataType() == BigDecimal.class) {
			decimalValues = (BigDecimal[]) srcBounds.getNativeArray();
		} else {
			values = (double[]) srcBounds.getNativeArray();
		}

		// As with the bounds, only one scales array is assigned per load. Any type other than
		// BigDecimal must have a double[] native array.
		if (srcScales.getDataType() == BigDecimal.class) {
			decimalScales = (BigDecimal[]) srcScales.getNativeArray();
		} else {
			doubleScales = (double[]) srcScales.getNativeArray();
		}

		// Cleared so that a mask set during the previous mapping is not returned with the next
		// result.
		outputNullMask = null;
		// Only BASE_10 turns on log scale; every other base leaves the mapping linear.
		logScale = (dataMap.getBase() == LogBaseEnum.BASE_10);
	}

	public ArrayResult mapValues(Dimensions dims, double[] src, NullMask nulls) {
		// Must run before the type branches, because it reloads the bounds from dataMap and clears
		// outputNullMask, which is returned at the end.
		loadSourceBounds();

		dimensions = dims;
		// count is the element total across all dimensions; for example, 4 by 3 gives 12.
		count = dimensions.calculateProduct();
		nullMask = nulls;
		Class dataType = dataMap.getDstBounds().getDataType();

		Array dest = null;
		if (dataType == double.class) {
			ArrayDouble d = new ArrayDouble(dimensions);
			interpolateDoubleSamplesIntoDoubles(src, (double[]) dataMap.getDstBounds().getNativeArray(), getDefaultDoubles(), d.getNativeArrayDouble());
			dest = d;
		} else if (dataType == float.class) {
			ArrayFloat d = new ArrayFloat(dimensions);
			interpolateDoubleSamplesIntoFloats(src, (float[]) dataMap.getDstBounds().getNativeArray(), getDefaultFloats(), d.getNativeArrayFloat());
			dest = d;
		} else if (dataType == long.class) {
			ArrayLong d = new ArrayLong(dimensions);
			interpolateLongByDoubleArray(src, (long[]) dataMap.getDstBounds().getNativeArray(), getDefaultLongs(), d.getNativeArrayLong());
			dest = d;
		} else if (dataType == int.class) {
			ArrayInt d = new ArrayInt(dimensions);
			interpolateIntByDoubleArray(src, (int[]) dataMap.getDstBounds().getNativeArray(), getDefaultInts(), d.getNativeArrayInt());
			dest = d;
		} else if (dataType == short.class) {
			ArrayShort d = new ArrayShort(dimensions);
			interpolateShortByDoubleArray(src, (short[]) dataMap.getDstBounds().getNativeArray(), getDefaultShorts(), d.getNativeArrayShort());
			dest = d;
		} else if (dataType == byte.class) {
			ArrayByte d = new ArrayByte(dimensions);
			interpolateByteByDoubleArray(src, (byte[]) dataMap.getDstBounds().getNativeArray(), getDefaultBytes(), d.getNativeArrayByte());
			dest = d;
		} else if (dataType == PointFloat3.class) {
			ArrayPointFloat3 d = new ArrayPointFloat3(dimensions);
			interpolateValues(src, (PointFloat3[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat3s(),
					d.getNativeArrayPointFloat3());
			dest = d;
		} else if (dataType == PointFloat2.class) {
			ArrayPointFloat2 d = new ArrayPointFloat2(dimensions);
			interpolateValues(src, (PointFloat2[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat2s(),
					d.getNativeArrayPointFloat2());
			dest = d;
		} else if (dataType == Color.class) {
			ArrayColor d = new ArrayColor(dimensions);
			// Colors take only the defaults; no destination bounds array is passed.
			mapDoubles(src, getDefaultColors(), d.getNativeArrayColor());
			dest = d;
		} else if (dataType == Date.class) {
			ArrayDate d = new ArrayDate(dimensions);
			interpolateDoubleSamplesIntoDates(src, (Date[]) dataMap.getDstBounds().getNativeArray(), getDefaultDates(), d.getNativeArrayDate());
			dest = d;
		} else if (dataType == BigDecimal.class) {
			ArrayBigDecimal d = new ArrayBigDecimal(dimensions);
			interpolateDecimalsFromDoubles(src, (BigDecimal[]) dataMap.getDstBounds().getNativeArray(), getDefaultDecimals(),
					d.getNativeArrayBigDecimal());
			dest = d;
		} else {
			// This throws Error rather than Exception, so a caller catching Exception will not
			// intercept it.
			throw new Error("unknown or unsupported destination mapping type");
		}
		return new ArrayResult(dest, outputNullMask);
	}

	public ArrayResult mapUniformRange(int n, double from, double to) {
		loadSourceBounds();

		// A uniform range is always one-dimensional with n elements.
		dimensions = new Dimensions(n);
		count = n;
		// A generated range has no input nulls, so any mask from an earlier call is dropped.
		nullMask = null;
		Class dataType = dataMap.getDstBounds().getDataType();

		Array dest = null;
		if (dataType == double.class) {
			ArrayDouble d = new ArrayDouble(dimensions);
			interpolateDoubleRangeIntoDoubles(from, to, (double[]) dataMap.getDstBounds().getNativeArray(), getDefaultDoubles(), d.getNativeArrayDouble());
			dest = d;
		} else if (dataType == float.class) {
			ArrayFloat d = new ArrayFloat(dimensions);
			interpolateDoubleRangeIntoFloats(from, to, (float[]) dataMap.getDstBounds().getNativeArray(), getDefaultFloats(), d.getNativeArrayFloat());
			dest = d;
		} else if (dataType == long.class) {
			ArrayLong d = new ArrayLong(dimensions);
			interpolateLongOverDoubleRange(from, to, (long[]) dataMap.getDstBounds().getNativeArray(), getDefaultLongs(), d.getNativeArrayLong());
			dest = d;
		} else if (dataType == int.class) {
			ArrayInt d = new ArrayInt(dimensions);
			interpolateIntOverDoubleRange(from, to, (int[]) dataMap.getDstBounds().getNativeArray(), getDefaultInts(), d.getNativeArrayInt());
			dest = d;
		} else if (dataType == short.class) {
			ArrayShort d = new ArrayShort(dimensions);
			interpolateShortOverDoubleRange(from, to, (short[]) dataMap.getDstBounds().getNativeArray(), getDefaultShorts(), d
					.getNativeArrayShort());
			dest = d;
		} else if (dataType == byte.class) {
			ArrayByte d = new ArrayByte(dimensions);
			interpolateByteOverDoubleRange(from, to, (byte[]) dataMap.getDstBounds().getNativeArray(), getDefaultBytes(), d.getNativeArrayByte());
			dest = d;
		} else if (dataType == PointFloat3.class) {
			ArrayPointFloat3 d = new ArrayPointFloat3(dimensions);
			interpolateRange(from, to, (PointFloat3[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat3s(),
					d.getNativeArrayPointFloat3());
			dest = d;
		} else if (dataType == PointFloat2.class) {
			ArrayPointFloat2 d = new ArrayPointFloat2(dimensions);
			interpolateRange(from, to, (PointFloat2[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat2s(),
					d.getNativeArrayPointFloat2());
			dest = d;
		} else if (dataType == Color.class) {
			ArrayColor d = new ArrayColor(dimensions);
			mapDoubleRange(from, to, getDefaultColors(), d.getNativeArrayColor());
			dest = d;
		} else if (dataType == Date.class) {
			ArrayDate d = new ArrayDate(dimensions);
			interpolateDatesFromDouble(from, to, (Date[]) dataMap.getDstBounds().getNativeArray(), getDefaultDates(), d.getNativeArrayDate());
			dest = d;
		} else if (dataType == BigDecimal.class) {
			ArrayBigDecimal d = new ArrayBigDecimal(dimensions);
			interpolateDecimalsByDouble(from, to, (BigDecimal[]) dataMap.getDstBounds().getNativeArray(),
					getDefaultDecimals(), d.getNativeArrayBigDecimal());
			dest = d;
		} else {
			// This throws Error rather than Exception, so a caller catching Exception will not
			// intercept it.
			throw new Error("unknown or unsupported destination mapping type");
		}
		return new ArrayResult(dest, outputNullMask);
	}

	public ArrayResult mapValues(Dimensions dims, float[] src, NullMask nulls) {

		// Must run first so that the bounds are current and outputNullMask starts cleared for this
		// result.
		loadSourceBounds();

		dimensions = dims;
		// count is the element total across all dimensions, which every interpolation loop uses as
		// its length.
		count = dimensions.calculateProduct();
		nullMask = nulls;
		Class dataType = dataMap.getDstBounds().getDataType();

		Array dest = null;
		if (dataType == double.class) {
			ArrayDouble d = new ArrayDouble(dimensions);
			interpolateFloatSamplesIntoDoubles(src, (double[]) dataMap.getDstBounds().getNativeArray(), getDefaultDoubles(), d
					.getNativeArrayDouble());
			dest = d;
		} else if (dataType == float.class) {
			ArrayFloat d = new ArrayFloat(dimensions);
			interpolateFloatSamplesIntoFloats(src, (float[]) dataMap.getDstBounds().getNativeArray(), getDefaultFloats(), d.getNativeArrayFloat());
			dest = d;
		} else if (dataType == long.class) {
			ArrayLong d = new ArrayLong(dimensions);
			interpolateLongByFloatArray(src, (long[]) dataMap.getDstBounds().getNativeArray(), getDefaultLongs(), d.getNativeArrayLong());
			dest = d;
		} else if (dataType == int.class) {
			ArrayInt d = new ArrayInt(dimensions);
			interpolateIntByFloatArray(src, (int[]) dataMap.getDstBounds().getNativeArray(), getDefaultInts(), d.getNativeArrayInt());
			dest = d;
		} else if (dataType == short.class) {
			ArrayShort d = new ArrayShort(dimensions);
			interpolateShortByFloatArray(src, (short[]) dataMap.getDstBounds().getNativeArray(), getDefaultShorts(), d.getNativeArrayShort());
			dest = d;
		} else if (dataType == byte.class) {
			ArrayByte d = new ArrayByte(dimensions);
			interpolateByteByFloatArray(src, (byte[]) dataMap.getDstBounds().getNativeArray(), getDefaultBytes(), d.getNativeArrayByte());
			dest = d;
		} else if (dataType == PointFloat3.class) {
			ArrayPointFloat3 d = new ArrayPointFloat3(dimensions);
			interpolateValues(src, (PointFloat3[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat3s(),
					d.getNativeArrayPointFloat3());
			dest = d;
		} else if (dataType == PointFloat2.class) {
			ArrayPointFloat2 d = new ArrayPointFloat2(dimensions);
			interpolateValues(src, (PointFloat2[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat2s(),
					d.getNativeArrayPointFloat2());
			dest = d;
		} else if (dataType == Color.class) {
			ArrayColor d = new ArrayColor(dimensions);
			mapFloats(src, getDefaultColors(), d.getNativeArrayColor());
			dest = d;
		} else if (dataType == Date.class) {
			ArrayDate d = new ArrayDate(dimensions);
			interpolateFloatSamplesIntoDates(src, (Date[]) dataMap.getDstBounds().getNativeArray(), getDefaultDates(), d.getNativeArrayDate());
			dest = d;
		} else if (dataType == BigDecimal.class) {
			ArrayBigDecimal d = new ArrayBigDecimal(dimensions);
			interpolateDecimalsFromFloats(src, (BigDecimal[]) dataMap.getDstBounds().getNativeArray(), getDefaultDecimals(),
					d.getNativeArrayBigDecimal());
			dest = d;
		} else {
			throw new Error("unknown or unsupported destination mapping type");
		}
		return new ArrayResult(dest, outputNullMask);
	}

	public ArrayResult mapUniformRange(int n, float from, float to) {
		// Must run first so that the bounds are current and outputNullMask starts cleared for this
		// result.
		loadSourceBounds();

		dimensions = new Dimensions(n);
		count = n;
		// A generated range has no input nulls, so any mask from an earlier call is dropped.
		nullMask = null;
		Class dataType = dataMap.getDstBounds().getDataType();

		Array dest = null;
		if (dataType == double.class) {
			ArrayDouble d = new ArrayDouble(dimensions);
			interpolateFloatRangeIntoDoubles(from, to, (double[]) dataMap.getDstBounds().getNativeArray(), getDefaultDoubles(), d
					.getNativeArrayDouble());
			dest = d;
		} else if (dataType == float.class) {
			ArrayFloat d = new ArrayFloat(dimensions);
			interpolateFloatRangeIntoFloats(from, to, (float[]) dataMap.getDstBounds().getNativeArray(), getDefaultFloats(), d.getNativeArrayFloat());
			dest = d;
		} else if (dataType == long.class) {
			ArrayLong d = new ArrayLong(dimensions);
			interpolateLongOverFloatRange(from, to, (long[]) dataMap.getDstBounds().getNativeArray(), getDefaultLongs(), d.getNativeArrayLong());
			dest = d;
		} else if (dataType == int.class) {
			ArrayInt d = new ArrayInt(dimensions);
			interpolateIntOverFloatRange(from, to, (int[]) dataMap.getDstBounds().getNativeArray(), getDefaultInts(), d.getNativeArrayInt());
			dest = d;
		} else if (dataType == short.class) {
			ArrayShort d = new ArrayShort(dimensions);
			interpolateShortOverFloatRange(from, to, (short[]) dataMap.getDstBounds().getNativeArray(), getDefaultShorts(), d
					.getNativeArrayShort());
			dest = d;
		} else if (dataType == byte.class) {
			ArrayByte d = new ArrayByte(dimensions);
			interpolateByteOverFloatRange(from, to, (byte[]) dataMap.getDstBounds().getNativeArray(), getDefaultBytes(), d.getNativeArrayByte());
			dest = d;
		} else if (dataType == PointFloat3.class) {
			ArrayPointFloat3 d = new ArrayPointFloat3(dimensions);
			interpolateRange(from, to, (PointFloat3[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat3s(),
					d.getNativeArrayPointFloat3());
			dest = d;
		} else if (dataType == PointFloat2.class) {
			ArrayPointFloat2 d = new ArrayPointFloat2(dimensions);
			interpolateRange(from, to, (PointFloat2[]) dataMap.getDstBounds().getNativeArray(), getDefaultPointFloat2s(),
					d.getNativeArrayPointFloat2());
			dest = d;
		} else if (dataType == Color.class) {
			ArrayColor d = new ArrayColor(dimensions);
			mapFloatRange(from, to, getDefaultColors(), d.getNativeArrayColor());
			dest = d;
		} else if (dataType == Date.class) {
			ArrayDate d = new ArrayDate(dimensions);
			interpolateDatesFromFloat(from, to, (Date[]) dataMap.getDstBounds().getNativeArray(), getDefaultDates(), d.getNativeArrayDate());
			dest = d;
		} else if (dataType == BigDecimal.class) {
			ArrayBigDecimal d = new ArrayBigDecimal(dimensions);
			interpolateDecimalsByFloat(from, to, (BigDecimal[]) dataMap.getDstBounds().getNativeArray(), getDefaultDecimals(), d
					.getNativeArrayBigDecimal());
			dest = d;
		} else {
			throw new Error("unknown or unsupported destination mapping type");
		}
		return new ArrayResult(dest, outputNullMask);
	}

	int sourceType;

	double[] defaultDoubles;

	Date[] defaultDates;

	BigDecimal[] defaultDecimals;

	double[] destinationDoubles;

	BigDecimal[] destinationDecimals;

	double doubleScale;

	double doubleOffset;

	BigDecimal decimalScale;

	BigDecimal decimalOffset;

	/**
	 * Maps values from a data map to a null mask.  This will map values from a long array to the 
	 * array including a null mask to indicate which cells should not been mapped.
	 * @param dimensions the shape of the array.
	 * @param input values to be mapped.
	 * @param mask the mask to indicate that positions in the long array that should be mapped or skipped.
	 * @return an ArrayResult of the same shape as the long array with the null mask providing the values
	 * mapped to that destination type from the associated data map.
	 */
	public ArrayResult mapValues(Dimensions dimensions, long[] input, NullMask mask) {

		// This runs before dimensions, count and nullMask are replaced. If it reads those fields,
		// it sees the previous call's values rather than this call's.
		this.loadSourceBounds();

		this.dimensions = dimensions;
		// The count comes from the shape, not from input.length. The caller must pass a shape that
		// matches the input it supplies.
		this.count = this.dimensions.calculateProduct();
		this.nullMask = mask;


		Array output = null;

		// This is an identity test on Class objects. The primitive double.class differs from
		// Double.class, so bounds that report a boxed wrapper type fall through to the Error at
		// the end.
		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		// The order of the branches carries no meaning. Exactly one Class can match, and each
		// branch allocates a fresh output of the call's shape.
		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			// The cast of getNativeArray throws ClassCastException if the bounds' native array
			// does not match the type that getDataType reported. The same rule holds for every
			// cast branch below.
			this
					.interpolateLongSamplesIntoDoubles(
							input,
							(double[]) this.dataMap.getDstBounds()
									.getNativeArray(), this.getDefaultDoubles(),
							buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateLongSamplesIntoFloats(input, (float[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultFloats(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongByLongArray(input,
					(long[]) this.dataMap.getDstBounds().getNativeArray(), this
							.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			this.interpolateIntByLongArray(input, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			this.interpolateShortByLongArray(input, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			this.interpolateByteByLongArray(input, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateLongs3D(input,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateLongs2D(input,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			// Colors are the one type mapped without destination bounds. The helper receives only
			// the input and the default colors.
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			this.mapLongs(input, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateLongSamplesIntoDates(input,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsFromLongs(input,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		// Execution reaches this line only when one branch matched. An unknown destination type
		// raises Error, which is unchecked and is not caught by a catch (Exception) block in
		// callers.
		return new ArrayResult(output, this.outputNullMask);

	}

	/**
	 * Maps values from a Range<long> mapping to a uniform range of values to a destination.
	 * @param count the number of elements in the uniform range.
	 * @param lb the lower bound the min of the range to be mapped across count elements.
	 * @param ub the upper bound the max of the range to be mapped across count elements.
	 * @return an uniform range of values mapped into the destination type from the associated data map.
	 */
	public ArrayResult mapUniformRange(int count, long lb, long ub) {

		// The steps follow the same order as mapValues: source bounds first, then the per-call
		// state, then dispatch on the destination type.
		this.loadSourceBounds();

		// A generated range is always one-dimensional, with count elements.
		this.dimensions = new Dimensions(count);
		this.count = count;
		// A null mask marks every generated cell for mapping. Without this reset, the mask from an
		// earlier mapValues call would still apply.
		this.nullMask = null;

		Array output = null;

		// The destination type is looked up again on every call, so a change to the data map's
		// bounds between calls takes effect on the next call.
		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			// lb and ub go to the helper as separate values instead of an input array. The output
			// is generated from the two endpoints and count alone.
			this.interpolateLongRangeIntoDoubles(lb, ub,
					(double[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultDoubles(), buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateLongRangeIntoFloats(lb, ub,
					(float[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultFloats(), buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongOverLongRange(lb, ub,
					(long[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			this.interpolateIntOverLongRange(lb, ub, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			this.interpolateShortOverLongRange(lb, ub, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			this.interpolateByteOverLongRange(lb, ub, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateLongRange3D(lb, ub,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateLongRange2D(lb, ub,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			// As in mapValues, the Color branch ignores the destination bounds and uses only the
			// endpoints and the default colors.
			this.mapLongRange(lb, ub, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateDatesFromLong(lb, ub,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsByLong(lb, ub,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		// An unmatched type throws Error before this line. The returned mask is the field as the
		// helper left it.
		return new ArrayResult(output, this.outputNullMask);

	}

	/**
	 * Maps values from a data map to a null mask.  This will map values from a int array to the 
	 * array including a null mask to indicate which cells should not been mapped.
	 * @param dimensions the shape of the array.
	 * @param input values to be mapped.
	 * @param mask the mask to indicate that positions in the int array that should be mapped or skipped.
	 * @return an ArrayResult of the same shape as the int array with the null mask providing the values
	 * mapped to that destination type from the associated data map.
	 */
	public ArrayResult mapValues(Dimensions dimensions, int[] input,
			NullMask mask) {

		// This is the int overload. It keeps the same order and state handling as the long
		// overload; only the input element type and the helper names differ.
		this.loadSourceBounds();

		this.dimensions = dimensions;
		// As with long input, the count comes from the shape, so a shape larger than the input
		// array leaves the helper without values to read.
		this.count = this.dimensions.calculateProduct();
		this.nullMask = mask;

		Array output = null;

		// The same identity dispatch applies here: primitive classes only, and a boxed wrapper
		// type ends in the Error branch.
		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			this
					.interpolateIntSamplesIntoDoubles(
							input,
							(double[]) this.dataMap.getDstBounds()
									.getNativeArray(), this.getDefaultDoubles(),
							buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateIntSamplesIntoFloats(input, (float[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultFloats(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongByIntArray(input,
					(long[]) this.dataMap.getDstBounds().getNativeArray(), this
							.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			// For an int-to-int map, the helper still receives the destination bounds and
			// defaults. The input is never copied to the output as it is.
			this.interpolateIntByIntArray(input, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			this.interpolateShortByIntArray(input, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			this.interpolateByteByIntArray(input, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateInts3D(input,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateInts2D(input,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			// The color mapping uses only the input and the defaults; the destination bounds are
			// never read for Color.
			this.mapInts(input, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateIntSamplesIntoDates(input,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsFromInts(input,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		// The mask is returned as it stands in the field, exactly as in the other overloads.
		return new ArrayResult(output, this.outputNullMask);

	}

	/**
	 * Maps values from a Range<int> mapping to a uniform range of values to a destination.
	 * @param count the number of elements in the uniform range.
	 * @param lb the lower bound the min of the range to be mapped across count elements.
	 * @param ub the upper bound the max of the range to be mapped across count elements.
	 * @return an uniform range of values mapped into the destination type from the associated data map.
	 */
	public ArrayResult mapUniformRange(int count, int lb, int ub) {

		// This is the int range overload. Bounds are loaded first, then the state is reset for a
		// one-dimensional range of count elements.
		this.loadSourceBounds();

		this.dimensions = new Dimensions(count);
		this.count = count;
		// Resetting the mask keeps a mask left by an earlier mapValues call from applying to the
		// generated range.
		this.nullMask = null;

		Array output = null;

		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			this.interpolateIntRangeIntoDoubles(lb, ub,
					(double[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultDoubles(), buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateIntRangeIntoFloats(lb, ub,
					(float[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultFloats(), buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongOverIntRange(lb, ub,
					(long[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			// Both endpoints and the destination bounds go to the helper; count reaches it only
			// through the field set above.
			this.interpolateIntOverIntRange(lb, ub, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			this.interpolateShortOverIntRange(lb, ub, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			this.interpolateByteOverIntRange(lb, ub, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateIntRange3D(lb, ub,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateIntRange2D(lb, ub,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			this.mapIntRange(lb, ub, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateDatesFromInt(lb, ub,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsByInt(lb, ub,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		// An unmatched destination type throws before this line is reached.
		return new ArrayResult(output, this.outputNullMask);

	}

	/**
	 * Maps values from a data map to a null mask.  This will map values from a short array to the 
	 * array including a null mask to indicate which cells should not been mapped.
	 * @param dimensions the shape of the array.
	 * @param input values to be mapped.
	 * @param mask the mask to indicate that positions in the short array that should be mapped or skipped.
	 * @return an ArrayResult of the same shape as the short array with the null mask providing the values
	 * mapped to that destination type from the associated data map.
	 */
	public ArrayResult mapValues(Dimensions dimensions, short[] input,
			NullMask mask) {

		// This is the short overload. It follows the same order as the long and int versions; only
		// the input element type and the helpers differ.
		this.loadSourceBounds();

		this.dimensions = dimensions;
		// The count comes from the shape rather than from the short array's length.
		this.count = this.dimensions.calculateProduct();
		this.nullMask = mask;

		Array output = null;

		// The same rule applies here: only the primitive classes and the listed object types are
		// accepted, and anything else ends in Error.
		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			this
					.interpolateShortSamplesIntoDoubles(
							input,
							(double[]) this.dataMap.getDstBounds()
									.getNativeArray(), this.getDefaultDoubles(),
							buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateShortSamplesIntoFloats(input,
					(float[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultFloats(), buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongByShortArray(input,
					(long[]) this.dataMap.getDstBounds().getNativeArray(), this
							.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			this.interpolateIntByShortArray(input, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			// Short-to-short still goes through interpolation between bounds and defaults rather
			// than a direct copy.
			this.interpolateShortByShortArray(input, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			this.interpolateByteByShortArray(input, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateShorts3D(input,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateShorts2D(input,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			// The color mapping reads only the input and the default colors.
			this.mapShorts(input, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateShortSamplesIntoDates(input,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsFromShorts(input,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		return new ArrayResult(output, this.outputNullMask);

	}

	/**
	 * Maps values from a Range<short> mapping to a uniform range of values to a destination.
	 * @param count the number of elements in the uniform range.
	 * @param lb the lower bound the min of the range to be mapped across count elements.
	 * @param ub the upper bound the max of the range to be mapped across count elements.
	 * @return an uniform range of values mapped into the destination type from the associated data map.
	 */
	public ArrayResult mapUniformRange(int count, short lb, short ub) {

		// This is the short range overload. Bounds are loaded first, then the shape is reset to
		// one dimension of count elements.
		this.loadSourceBounds();

		this.dimensions = new Dimensions(count);
		this.count = count;
		// The mask is cleared so that no earlier mapValues mask applies to the generated cells.
		this.nullMask = null;

		Array output = null;

		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			this.interpolateShortRangeIntoDoubles(lb, ub,
					(double[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultDoubles(), buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateShortRangeIntoFloats(lb, ub,
					(float[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultFloats(), buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongOverShortRange(lb, ub,
					(long[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			this.interpolateIntOverShortRange(lb, ub, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			// The short endpoints and the short destination bounds go to the helper together with
			// the defaults.
			this.interpolateShortOverShortRange(lb, ub, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			this.interpolateByteOverShortRange(lb, ub, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateShortRange3D(lb, ub,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateShortRange2D(lb, ub,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			this.mapShortRange(lb, ub, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateDatesFromShort(lb, ub,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsByShort(lb, ub,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		// The result carries the output and whatever mask the helper left in the field.
		return new ArrayResult(output, this.outputNullMask);

	}

	/**
	 * Maps values from a data map to a null mask.  This will map values from a byte array to the 
	 * array including a null mask to indicate which cells should not been mapped.
	 * @param dimensions the shape of the array.
	 * @param input values to be mapped.
	 * @param mask the mask to indicate that positions in the byte array that should be mapped or skipped.
	 * @return an ArrayResult of the same shape as the byte array with the null mask providing the values
	 * mapped to that destination type from the associated data map.
	 */
	public ArrayResult mapValues(Dimensions dimensions, byte[] input,
			NullMask mask) {

		// This is the byte overload, with the same sequence as the other mapValues methods.
		this.loadSourceBounds();

		this.dimensions = dimensions;
		// The count comes from the shape; the byte array's length is never checked here.
		this.count = this.dimensions.calculateProduct();
		this.nullMask = mask;

		Array output = null;

		// Class identity decides the branch, so byte.class matches but Byte.class does not.
		Class dstDataType = this.dataMap.getDstBounds().getDataType();

		if (dstDataType == double.class) {
			ArrayDouble ret = new ArrayDouble(this.dimensions);
			double[] buf = ret.getNativeArrayDouble();
			this
					.interpolateByteSamplesIntoDoubles(
							input,
							(double[]) this.dataMap.getDstBounds()
									.getNativeArray(), this.getDefaultDoubles(),
							buf);
			output = (Array) ret;

		} else if (dstDataType == float.class) {
			ArrayFloat ret = new ArrayFloat(this.dimensions);
			float[] buf = ret.getNativeArrayFloat();
			this.interpolateByteSamplesIntoFloats(input,
					(float[]) this.dataMap.getDstBounds().getNativeArray(),
					this.getDefaultFloats(), buf);
			output = (Array) ret;

		} else if (dstDataType == long.class) {
			ArrayLong ret = new ArrayLong(this.dimensions);
			long[] buf = ret.getNativeArrayLong();
			this.interpolateLongByByteArray(input,
					(long[]) this.dataMap.getDstBounds().getNativeArray(), this
							.getDefaultLongs(), buf);
			output = (Array) ret;

		} else if (dstDataType == int.class) {
			ArrayInt ret = new ArrayInt(this.dimensions);
			int[] buf = ret.getNativeArrayInt();
			this.interpolateIntByByteArray(input, (int[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultInts(), buf);
			output = (Array) ret;

		} else if (dstDataType == short.class) {
			ArrayShort ret = new ArrayShort(this.dimensions);
			short[] buf = ret.getNativeArrayShort();
			this.interpolateShortByByteArray(input, (short[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultShorts(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == byte.class) {
			ArrayByte ret = new ArrayByte(this.dimensions);
			byte[] buf = ret.getNativeArrayByte();
			// Byte-to-byte uses the destination bounds and defaults rather than copying the input.
			this.interpolateByteByByteArray(input, (byte[]) this.dataMap
					.getDstBounds().getNativeArray(), this.getDefaultBytes(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat3.class) {
			ArrayPointFloat3 ret = new ArrayPointFloat3(this.dimensions);
			PointFloat3[] buf = ret.getNativeArrayPointFloat3();
			this.interpolateBytes3D(input,
					(PointFloat3[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat3s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == PointFloat2.class) {
			ArrayPointFloat2 ret = new ArrayPointFloat2(this.dimensions);
			PointFloat2[] buf = ret.getNativeArrayPointFloat2();
			this.interpolateBytes2D(input,
					(PointFloat2[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultPointFloat2s(),
					buf);
			output = (Array) ret;

		} else if (dstDataType == Color.class) {
			ArrayColor ret = new ArrayColor(this.dimensions);
			Color[] buf = ret.getNativeArrayColor();
			// The color mapping takes only the input and the defaults; the destination bounds are
			// never read.
			this.mapBytes(input, this.getDefaultColors(), buf);
			output = (Array) ret;

		} else if (dstDataType == Date.class) {
			ArrayDate ret = new ArrayDate(this.dimensions);
			Date[] buf = ret.getNativeArrayDate();
			this.interpolateByteSamplesIntoDates(input,
					(Date[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDates(), buf);
			output = (Array) ret;

		} else if (dstDataType == BigDecimal.class) {
			ArrayBigDecimal ret = new ArrayBigDecimal(this.dimensions);
			BigDecimal[] buf = ret.getNativeArrayBigDecimal();
			this.interpolateDecimalsFromBytes(input,
					(BigDecimal[]) this.dataMap.getDstBounds()
							.getNativeArray(), this.getDefaultDecimals(), buf);
			output = (Array) ret;

		} else
			throw new Error("unknown or unsupported destination mapping type");

		// An unknown type has already thrown Error before this line, so the return always carries
		// an output array.
		return new ArrayResult(output, this.outputNullMask);

	}

    /**
     * Builds count mapped values for the byte range from start to end and returns them with
     * outputNullMask. The destination data type selects the output array class.
     */
    public ArrayResult mapUniformRange(int count, byte start, byte end) {
        // This runs before any per-call field is set and before any helper, so the helpers see
        // source bounds loaded from the data map for this call.
        loadSourceBounds();
        // The generated output is one-dimensional with count elements. count is also kept in its
        // own field, as in mapValues, where it comes from the dimension product.
        this.dimensions = new Dimensions(count);
        this.count = count;
        // A generated range has no input nulls, so this clears any mask left by an earlier
        // mapValues call.
        this.nullMask = null;
        Class dl = dataMap.getDstBounds().getDataType();
        Object dstValues = null;
        Array values = null;
        // double.class is the same Class object as Double.TYPE, which the other overloads use, so
        // these identity comparisons behave the same as theirs.
        if (dl == double.class) {
            ArrayDouble arrayDouble = new ArrayDouble(this.dimensions);
            // Each native array cast must match the destination type tested just above, or it
            // throws ClassCastException. The helper's return value is ignored, so it must fill the
            // output's backing array in place.
            interpolateByteRangeIntoDoubles(start, end, (double[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultDoubles(), arrayDouble.getNativeArrayDouble());
            values = arrayDouble;
        } else if (dl == float.class) {
            ArrayFloat arrayFloat = new ArrayFloat(this.dimensions);
            interpolateByteRangeIntoFloats(start, end, (float[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultFloats(), arrayFloat.getNativeArrayFloat());
            values = arrayFloat;
        } else if (dl == long.class) {
            ArrayLong arrayLong = new ArrayLong(this.dimensions);
            interpolateLongOverByteRange(start, end, (long[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultLongs(), arrayLong.getNativeArrayLong());
            values = arrayLong;
        } else if (dl == int.class) {
            ArrayInt arrayInt = new ArrayInt(this.dimensions);
            interpolateIntOverByteRange(start, end, (int[]) dataMap.getDstBounds().getNativeArray(), getDefaultInts(),
                arrayInt.getNativeArrayInt());
            values = arrayInt;
        } else if (dl == short.class) {
            ArrayShort arrayShort = new ArrayShort(this.dimensions);
            interpolateShortOverByteRange(start, end, (short[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultShorts(), arrayShort.getNativeArrayShort());
            values = arrayShort;
        } else if (dl == byte.class) {
            ArrayByte arrayByte = new ArrayByte(this.dimensions);
            interpolateByteOverByteRange(start, end, (byte[]) dataMap.getDstBounds().getNativeArray(), getDefaultBytes(),
                arrayByte.getNativeArrayByte());
            values = arrayByte;
        } else if (dl == PointFloat3.class) {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(this.dimensions);
            interpolateByteRange3D(start, end, (PointFloat3[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultPointFloat3s(), arrayPointFloat3.getNativeArrayPointFloat3());
            values = arrayPointFloat3;
        } else if (dl == PointFloat2.class) {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2(this.dimensions);
            interpolateByteRange2D(start, end, (PointFloat2[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultPointFloat2s(), arrayPointFloat2.getNativeArrayPointFloat2());
            values = arrayPointFloat2;
        } else if (dl == Color.class) {
            ArrayColor arrayColor = new ArrayColor(this.dimensions);
            // The Color branch passes no destination bounds array. Only the default colors reach
            // the helper.
            mapByteRange(start, end, getDefaultColors(), arrayColor.getNativeArrayColor());
            values = arrayColor;
        } else if (dl == Date.class) {
            ArrayDate arrayDate = new ArrayDate(this.dimensions);
            interpolateDatesFromByte(start, end, (Date[]) dataMap.getDstBounds().getNativeArray(), getDefaultDates(),
                arrayDate.getNativeArrayDate());
            values = arrayDate;
        } else if (dl == java.math.BigDecimal.class) {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(this.dimensions);
            interpolateDecimalsByByte(start, end, (BigDecimal[]) dataMap.getDstBounds().getNativeArray(),
                getDefaultDecimals(), arrayBigDecimal.getNativeArrayBigDecimal());
            values = arrayBigDecimal;
        } else
            throw new Error("unknown or unsupported destination mapping type");

        // outputNullMask is not assigned in this method. The result carries whatever the field
        // holds after the helper returns.
        return new ArrayResult(values, this.outputNullMask);
    }

    /**
     * Maps each Date sample through the data map. The output keeps the caller's dimensions rather
     * than being flattened.
     */
    public ArrayResult mapValues(Dimensions dimensions, java.util.Date[] values, NullMask nullMask) {
        loadSourceBounds();
        this.dimensions = dimensions;
        // The element count is the product of all dimension extents. For example, dimensions of 4
        // by 3 give a count of 12.
        this.count = this.dimensions.calculateProduct();
        // The caller's mask is stored for the helpers. Unlike the range overloads, it may be
        // non-null here.
        this.nullMask = nullMask;
        Class clazz = this.dataMap.getDstBounds().getDataType();
        Array mappedResult = null;
        Object dstValues = null;
        // Double.TYPE is the primitive double class. Because Class objects are compared with ==, a
        // boxed Double destination type would not match and would fall through to the Error.
        if (clazz == Double.TYPE) {
            ArrayDouble returnValues = new ArrayDouble(dimensions);
            // This passes the destination bounds, per-type defaults, and the output's backing
            // array. The helper must write into that array, because the array is what gets
            // returned.
            interpolateDateSamplesIntoDoubles(values, (double[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDoubles(), returnValues.getNativeArrayDouble());
            mappedResult = returnValues;
        }
        else if (clazz == Float.TYPE) {
            ArrayFloat returnValues = new ArrayFloat(dimensions);
            interpolateDateSamplesIntoFloats(values, (float[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultFloats(), returnValues.getNativeArrayFloat());
            mappedResult = returnValues;
        }
        else if (clazz == Long.TYPE) {
            ArrayLong returnValues = new ArrayLong(dimensions);
            interpolateLongByDateArray(values, (long[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultLongs(), returnValues.getNativeArrayLong());
            mappedResult = returnValues;
        }
        else if (clazz == Integer.TYPE) {
            ArrayInt returnValues = new ArrayInt(dimensions);
            interpolateIntByDateArray(values, (int[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultInts(), returnValues.getNativeArrayInt());
            mappedResult = returnValues;
        }
        else if (clazz == Short.TYPE) {
            ArrayShort returnValues = new ArrayShort(dimensions);
            interpolateShortByDateArray(values, (short[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultShorts(), returnValues.getNativeArrayShort());
            mappedResult = returnValues;
        }
        else if (clazz == Byte.TYPE) {
            ArrayByte returnValues = new ArrayByte(dimensions);
            interpolateByteByDateArray(values, (byte[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultBytes(), returnValues.getNativeArrayByte());
            mappedResult = returnValues;
        }
        else if (clazz == PointFloat3.class) {
            ArrayPointFloat3 returnValues = new ArrayPointFloat3(dimensions);
            interpolateDates3D(values, (PointFloat3[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultPointFloat3s(), returnValues.getNativeArrayPointFloat3());
            mappedResult = returnValues;
        }
        else if (clazz == PointFloat2.class) {
            ArrayPointFloat2 returnValues = new ArrayPointFloat2(dimensions);
            interpolateDates2D(values, (PointFloat2[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultPointFloat2s(), returnValues.getNativeArrayPointFloat2());
            mappedResult = returnValues;
        }
        else if (clazz == Color.class) {
            ArrayColor returnValues = new ArrayColor(dimensions);
            // As in the other Color branches, no destination bounds array is passed, only the
            // default colors.
            mapDates(values, this.getDefaultColors(), returnValues.getNativeArrayColor());
            mappedResult = returnValues;
        }
        else if (clazz == Date.class) {
        	ArrayDate returnValues = new ArrayDate(dimensions);
            interpolateDateSamplesIntoDates(values, (Date[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDates(), returnValues.getNativeArrayDate());
            mappedResult = returnValues;
        }
        else if (clazz == java.math.BigDecimal.class) {
            ArrayBigDecimal returnValues = new ArrayBigDecimal(dimensions);
            interpolateDecimalsFromDates(values, (BigDecimal[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDecimals(), returnValues.getNativeArrayBigDecimal());
            mappedResult = returnValues;
        }
        else {
            // This is reached for any destination type not listed above, including boxed wrapper
            // classes.
            throw new Error("unknown or unsupported destination mapping type");
        }

        // outputNullMask is not assigned in this method. The result takes whatever the field holds
        // once the helper has run.
        ArrayResult result = new ArrayResult(mappedResult, this.outputNullMask);
        return result;
    }

    /**
     * This is the Date range counterpart of the byte range overload. It follows the same steps and
     * produces the same output types; only the type of start and end differs.
     */
    public ArrayResult mapUniformRange(int count, Date start, Date end) {
        // This comes first, so the helpers see source bounds for this call before the per-call
        // fields are reset.
        loadSourceBounds();
        this.dimensions = new Dimensions(count);
        this.count = count;
        // There are no input nulls for a generated range, so any mask from an earlier mapValues
        // call is dropped.
        this.nullMask = null;
        Class clazz = this.dataMap.getDstBounds().getDataType();
        Array mappedResult = null;
        Object dstValues = null;
        if (clazz == Double.TYPE) {
            ArrayDouble returnValues = new ArrayDouble(this.dimensions);
            this.interpolateDateRangeIntoDoubles(start, end, (double[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDoubles(), returnValues.getNativeArrayDouble());
            mappedResult = returnValues;
        }
        else if (clazz == Float.TYPE) {
            ArrayFloat returnValues = new ArrayFloat(this.dimensions);
            this.interpolateDateRangeIntoFloats(start, end, (float[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultFloats(), returnValues.getNativeArrayFloat());
            mappedResult = returnValues;
        }
        else if (clazz == Long.TYPE) {
            ArrayLong returnValues = new ArrayLong(this.dimensions);
            this.interpolateDateRangeIntoLongs(start, end, (long[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultLongs(), returnValues.getNativeArrayLong());
            mappedResult = returnValues;
        }
        else if (clazz == Integer.TYPE) {
            ArrayInt returnValues = new ArrayInt(this.dimensions);
            this.interpolateDateRangeIntoInts(start, end, (int[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultInts(), returnValues.getNativeArrayInt());
            mappedResult = returnValues;
        }
        else if (clazz == Short.TYPE) {
            ArrayShort returnValues = new ArrayShort(this.dimensions);
            this.interpolateDateRangeIntoShorts(start, end, (short[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultShorts(), returnValues.getNativeArrayShort());
            mappedResult = returnValues;
        }
        else if (clazz == Byte.TYPE) {
            ArrayByte returnValues = new ArrayByte(this.dimensions);
            this.interpolateDateRangeIntoBytes(start, end, (byte[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultBytes(), returnValues.getNativeArrayByte());
            mappedResult = returnValues;
        }
        else if (clazz == PointFloat3.class) {
            ArrayPointFloat3 returnValues = new ArrayPointFloat3(this.dimensions);
            this.interpolateDateRange3D(start, end, (PointFloat3[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultPointFloat3s(), returnValues.getNativeArrayPointFloat3());
            mappedResult = returnValues;
        }
        else if (clazz == PointFloat2.class) {
            ArrayPointFloat2 returnValues = new ArrayPointFloat2(this.dimensions);
            this.interpolateDateRange2D(start, end, (PointFloat2[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultPointFloat2s(), returnValues.getNativeArrayPointFloat2());
            mappedResult = returnValues;
        }
        else if (clazz == Color.class) {
            ArrayColor returnValues = new ArrayColor(this.dimensions);
            // The Color branch passes only the default colors, with no destination bounds array.
            this.mapDateRange(start, end, this.getDefaultColors(), returnValues.getNativeArrayColor());
            mappedResult = returnValues;
        }
        else if (clazz == Date.class) {
        	ArrayDate returnValues = new ArrayDate(this.dimensions);
            this.interpolateDatesFromDate(start, end, (Date[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDates(), returnValues.getNativeArrayDate());
            mappedResult = returnValues;
        }
        else if (clazz == java.math.BigDecimal.class) {
        	ArrayBigDecimal returnValues = new ArrayBigDecimal(this.dimensions);
            this.interpolateDateRangeIntoDecimals(start, end, (BigDecimal[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDecimals(), returnValues.getNativeArrayBigDecimal());
            mappedResult = returnValues;
        }
        else {
            // This is an Error, not an Exception, so a general catch of Exception will not trap an
            // unsupported destination type.
            throw new Error("unknown or unsupported destination mapping type");
        }

        ArrayResult result = new ArrayResult(mappedResult, this.outputNullMask);
        return result;
    }

    /**
     * This is the BigDecimal counterpart of the Date mapValues overload. The caller's dimensions
     * and mask are kept, and count is their product.
     */
    public ArrayResult mapValues(Dimensions dimensions, java.math.BigDecimal[] values, NullMask nullMask) {
        loadSourceBounds();
        this.dimensions = dimensions;
        // For example, a single dimension of 7 gives a count of 7, and dimensions of 2 by 5 give
        // 10.
        this.count = this.dimensions.calculateProduct();
        // The caller's mask is kept here, whereas the range overloads always reset it to null.
        this.nullMask = nullMask;
        Class clazz = this.dataMap.getDstBounds().getDataType();
        Array mappedResult = null;
        Object dstValues = null;
        if (clazz == Double.TYPE) {
            ArrayDouble returnValues = new ArrayDouble(dimensions);
            interpolateDecimalSamplesIntoDoubles(values, (double[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDoubles(), returnValues.getNativeArrayDouble());
            mappedResult = returnValues;
        }
        else if (clazz == Float.TYPE) {
            ArrayFloat returnValues = new ArrayFloat(dimensions);
            interpolateDecimalSamplesIntoFloats(values, (float[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultFloats(), returnValues.getNativeArrayFloat());
            mappedResult = returnValues;
        }
        else if (clazz == Long.TYPE) {
            ArrayLong returnValues = new ArrayLong(dimensions);
            interpolateLongByBigDecimalArray(values, (long[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultLongs(), returnValues.getNativeArrayLong());
            mappedResult = returnValues;
        }
        else if (clazz == Integer.TYPE) {
            ArrayInt returnValues = new ArrayInt(dimensions);
            interpolateIntByBigDecimalArray(values, (int[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultInts(), returnValues.getNativeArrayInt());
            mappedResult = returnValues;
        }
        else if (clazz == Short.TYPE) {
            ArrayShort returnValues = new ArrayShort(dimensions);
            interpolateShortByBigDecimalArray(values, (short[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultShorts(), returnValues.getNativeArrayShort());
            mappedResult = returnValues;
        }
        else if (clazz == Byte.TYPE) {
            ArrayByte returnValues = new ArrayByte(dimensions);
            interpolateByteByBigDecimalArray(values, (byte[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultBytes(), returnValues.getNativeArrayByte());
            mappedResult = returnValues;
        }
        else if (clazz == PointFloat3.class) {
            ArrayPointFloat3 returnValues = new ArrayPointFloat3(dimensions);
            interpolateDecimals3D(values, (PointFloat3[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultPointFloat3s(), returnValues.getNativeArrayPointFloat3());
            mappedResult = returnValues;
        }
        else if (clazz == PointFloat2.class) {
            ArrayPointFloat2 returnValues = new ArrayPointFloat2(dimensions);
            interpolateDecimals2D(values, (PointFloat2[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultPointFloat2s(), returnValues.getNativeArrayPointFloat2());
            mappedResult = returnValues;
        }
        else if (clazz == Color.class) {
            ArrayColor returnValues = new ArrayColor(dimensions);
            // Only the default colors are passed to the helper; no destination bounds array is
            // cast for Color.
            this.fillColorsForValues(values, this.getDefaultColors(), returnValues.getNativeArrayColor());
            mappedResult = returnValues;
        }
        else if (clazz == Date.class) {
        	ArrayDate returnValues = new ArrayDate(dimensions);
            interpolateDecimalSamplesIntoDates(values, (Date[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDates(), returnValues.getNativeArrayDate());
            mappedResult = returnValues;
        }
        else if (clazz == java.math.BigDecimal.class) {
        	ArrayBigDecimal returnValues = new ArrayBigDecimal(dimensions);
            interpolateDecimalSamplesIntoDecimals(values, (BigDecimal[])this.dataMap.getDstBounds().getNativeArray(), this.getDefaultDecimals(), returnValues.getNativeArrayBigDecimal());
            mappedResult = returnValues;
        }
        else {
            throw new Error("unknown or unsupported destination mapping type");
        }

        // outputNullMask is not assigned here. The result uses the field's value after the helper
        // call.
        ArrayResult result = new ArrayResult(mappedResult, this.outputNullMask);
        return result;
    }

    /**
     * This is the BigDecimal range counterpart of the byte and Date range overloads. The output is
     * one-dimensional with count elements.
     */
    public ArrayResult mapUniformRange(int count, BigDecimal start, BigDecimal end) {
        // Source bounds are loaded before the per-call fields change and before any helper runs.
        loadSourceBounds();
        this.dimensions = new Dimensions(count);
        this.count = count;
        // A generated range carries no input nulls, so a mask from an earlier mapValues call must
        // not leak into this mapping.
        this.nullMask = null;
        Class clazz = this.dataMap.getDstBounds().getDataType();
        Array mappedResult = null;
        Object dstValues = null;
		if (clazz == Double.TYPE) {
			ArrayDouble returnValues = new ArrayDouble(this.dimensions);
			// The cast type must agree with the destination data type checked in this branch. The
			// helper fills the output's backing array in place, because its return value is not
			// used.
			this.interpolateDecimalRangeIntoDoubles(start, end, (double[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultDoubles(), returnValues.getNativeArrayDouble());
			mappedResult = returnValues;
		} else if (clazz == Float.TYPE) {
			ArrayFloat returnValues = new ArrayFloat(this.dimensions);
			this.interpolateDecimalRangeIntoFloats(start, end, (float[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultFloats(), returnValues.getNativeArrayFloat());
			mappedResult = returnValues;
		} else if (clazz == Long.TYPE) {
			ArrayLong returnValues = new ArrayLong(this.dimensions);
			this.interpolateDecimalRangeIntoLongs(start, end, (long[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultLongs(), returnValues.getNativeArrayLong());
			mappedResult = returnValues;
		} else if (clazz == Integer.TYPE) {
			ArrayInt returnValues = new ArrayInt(this.dimensions);
			this.interpolateDecimalRangeIntoInts(start, end, (int[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultInts(), returnValues.getNativeArrayInt());
			mappedResult = returnValues;
		} else if (clazz == Short.TYPE) {
			ArrayShort returnValues = new ArrayShort(this.dimensions);
			this.interpolateDecimalRangeIntoShorts(start, end, (short[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultShorts(), returnValues.getNativeArrayShort());
			mappedResult = returnValues;
		} else if (clazz == Byte.TYPE) {
			ArrayByte returnValues = new ArrayByte(this.dimensions);
			this.interpolateDecimalRangeIntoBytes(start, end, (byte[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultBytes(), returnValues.getNativeArrayByte());
			mappedResult = returnValues;
		} else if (clazz == PointFloat3.class) {
			ArrayPointFloat3 returnValues = new ArrayPointFloat3(this.dimensions);
			this.interpolateDecimalRange3D(start, end, (PointFloat3[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultPointFloat3s(), returnValues.getNativeArrayPointFloat3());
			mappedResult = returnValues;
		} else if (clazz == PointFloat2.class) {
			ArrayPointFloat2 returnValues = new ArrayPointFloat2(this.dimensions);
			this.interpolateDecimalRange2D(start, end, (PointFloat2[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultPointFloat2s(), returnValues.getNativeArrayPointFloat2());
			mappedResult = returnValues;
		} else if (clazz == Color.class) {
			ArrayColor returnValues = new ArrayColor(this.dimensions);
			// Only the default colors are passed; the Color branch casts no destination bounds
			// array.
			this.fillColorsForRange(start, end, this.getDefaultColors(), returnValues.getNativeArrayColor());
			mappedResult = returnValues;
		} else if (clazz == Date.class) {
			ArrayDate returnValues = new ArrayDate(this.dimensions);
			this.interpolateDatesFromDecimal(start, end, (Date[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultDates(), returnValues.getNativeArrayDate());
			mappedResult = returnValues;
		} else if (clazz == java.math.BigDecimal.class) {
			ArrayBigDecimal returnValues = new ArrayBigDecimal(this.dimensions);
			this.interpolateDecimalsByDecimal(start, end, (BigDecimal[]) this.dataMap.getDstBounds().getNativeArray(),
				this.getDefaultDecimals(), returnValues.getNativeArrayBigDecimal());
			mappedResult = returnValues;
		} else {
			// This is an Error rather than an Exception. The destination type must be one of the
			// eleven listed above.
			throw new Error("unknown or unsupported destination mapping type");
		}

        ArrayResult result = new ArrayResult(mappedResult, this.outputNullMask);
        return result;
    }
}
