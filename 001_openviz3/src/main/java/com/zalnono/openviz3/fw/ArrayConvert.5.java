package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.util.TypeUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Static conversions between array element types. Entries that cannot be converted are masked in a
 * NullMask rather than failing the call. Only shape mismatches and unsupported type pairs throw
 * Error.
 */
public class ArrayConvert {
    /**
     * Pairs a converted array with its null mask. The array is an Object because it may be a
     * primitive array such as double[] or an object array such as PointFloat2[]. A null mask means
     * no entry is masked.
     */
    public static class Result {
        private NullMask nullMask;
        private Object array;
        public Result(Object array, NullMask nullMask) {
            this.array = array;
            this.nullMask = nullMask;
        }

        public Object getArray() {
            return array;
        }

        public NullMask getNullMask() {
            return nullMask;
        }
    }

    /**
     * Converts mixed objects to BigDecimal, masking nulls and values that cannot be parsed. Masked
     * slots in the result stay null.
     */
    private static Result convertToDecimals(Object[] array) {
        BigDecimal[] ret = new BigDecimal[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null){
                // The mask is created on the first masked entry only. A Result with a null mask
                // therefore means every element converted.
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else if (array[i] instanceof BigDecimal) {
                // An existing BigDecimal is stored as the same reference, unchanged.
                ret[i] = (BigDecimal)array[i];
            } else if (TypeUtil.isNumber(array[i])) {
                ret[i] = new BigDecimal(TypeUtil.doubleValue(array[i]));
            } else {
                // Whatever is not a number is parsed from its toString() form.
                String val = array[i].toString();
                try {
                    // Double.valueOf accepts "NaN" and "Infinity", but the BigDecimal constructor
                    // rejects them with a NumberFormatException. Both cases fall into the same
                    // catch and end up masked.
                    Double d = Double.valueOf(val);
                    // The decimal holds the exact binary value of the double, so "0.1" becomes
                    // 0.1000000000000000055511151231257827021181583404541015625.
                    ret[i] = new BigDecimal(d.doubleValue());
                } catch (NumberFormatException e) {
                    if(mask == null){
                        mask =  new NullMask(new Dimensions(array.length));
                    }
                    mask.setNull(i, true);
                }
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Adds masking of entries equal to nullValue to convertToDecimals. A null nullValue matches
     * nothing, because equals(null) is false.
     */
    private static Result convertToDecimalsWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        BigDecimal[] ret = new BigDecimal[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            // equals is called on the element, not on nullValue, so the element type's equals
            // decides the match.
            if(array[i] == null || array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else if (array[i] instanceof BigDecimal) {
                ret[i] = (BigDecimal)array[i];
            } else if (TypeUtil.isNumber(array[i])) {
                ret[i] = new BigDecimal(TypeUtil.doubleValue(array[i]));
            } else {
                String val = array[i].toString();
                try {
                    Double d = Double.valueOf(val);
                    ret[i] = new BigDecimal(d.doubleValue());
                } catch (NumberFormatException e) {
                    if(mask == null){
                        mask =  new NullMask(new Dimensions(array.length));
                    }
                    mask.setNull(i, true);
                }
            }
        }
        return new Result(ret, mask);
    }

    /**
     * toString() of every non-null entry. Only null entries are masked.
     */
    private static Result convertToStrings(Object[] array) {
        String[] ret = new String[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = array[i].toString();
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToStringsWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        String[] ret = new String[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = array[i].toString();
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Entries that are not already PointFloat2 are masked, not converted or rejected.
     */
    private static Result convertToPointFloat2s(Object[] array) {
        PointFloat2[] ret = new PointFloat2[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof PointFloat2)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (PointFloat2)array[i];
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToPointFloat2sWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        PointFloat2[] ret = new PointFloat2[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            // The instanceof test runs before equals, so only PointFloat2 entries are ever
            // compared with nullValue.
            if(array[i] == null || ! (array[i] instanceof PointFloat2) || array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (PointFloat2)array[i];
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToPointFloat3s(Object[] array) {
        PointFloat3[] ret = new PointFloat3[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof PointFloat3)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (PointFloat3)array[i];
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToPointFloat3sWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        PointFloat3[] ret = new PointFloat3[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof PointFloat3)|| array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (PointFloat3)array[i];
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToPointFloat4s(Object[] array) {
        PointFloat4[] ret = new PointFloat4[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof PointFloat4) ){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (PointFloat4)array[i];
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToPointFloat4sWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        PointFloat4[] ret = new PointFloat4[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof PointFloat4) || array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (PointFloat4)array[i];
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Only existing Color instances pass. Every other type is masked.
     */
    private static Result convertToColors(Object[] array) {
        Color[] ret = new Color[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof Color)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (Color)array[i];
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToColorsWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        Color[] ret = new Color[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null|| ! (array[i] instanceof Color) || array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (Color)array[i];
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Only existing Date instances pass. Numbers and strings are masked, not parsed.
     */
    private static Result convertToDates(Object[] array) {
        Date[] ret = new Date[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null || ! (array[i] instanceof Date)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (Date)array[i];
            }
        }
        return new Result(ret, mask);
    }

    private static Result convertToDatesWithNull(Object[] array, Object nullValue, boolean useNullValue) {
        Date[] ret = new Date[array.length];
        NullMask mask = null;
        for (int i = 0; i < array.length; i++) {
            if(array[i] == null|| ! (array[i] instanceof Date) || array[i].equals(nullValue)){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else{
                ret[i] = (Date)array[i];
            }
        }
        return new Result(ret, mask);
    }


    /**
     * Packs consecutive pairs into points, so six doubles give three PointFloat2. Each component
     * is narrowed to float.
     */
    private static Result doublesToPointFloat2s(double[] array) {
        // An odd length cannot be grouped and throws Error, not an Exception, so ordinary catch
        // blocks for Exception will not see it.
        if(array.length % 2 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");
        }
        PointFloat2[] ret = new PointFloat2[array.length/2];
        for(int i = 0; i<ret.length;i++){
            ret[i] = new PointFloat2((float)array[2*i],  (float)array[2*i+1]);
        }
        return new Result(ret, null);
    }

    private static Result doublesToPointFloat2sWithNull(double[] array, Object nullValue, boolean useNullValue) {
        if(array.length % 2 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");
        }
        NullMask mask = null;
        PointFloat2[] ret = new PointFloat2[array.length/2];
        double nullAsDouble = getNullAsDouble(nullValue);
        for(int i = 0; i<ret.length;i++){
            // One matching component masks the whole point. With a null of -1, {0, -1, 2, 3} masks
            // point 0 and keeps point 1 as (2, 3).
            if(array[2*i] == nullAsDouble || array[2*i+1] == nullAsDouble){
                if(mask == null){
                    // The mask is sized to the output, ret.length, not to the input length. Six
                    // doubles give a mask of three.
                    mask =  new NullMask(new Dimensions(ret.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new PointFloat2((float) array[2 * i], (float) array[2 * i + 1]);
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Groups of three, so nine doubles give three points. A length that is not a multiple of three
     * throws Error.
     */
    private static Result doublesToPointFloat3s(double[] array) {
        if(array.length % 3 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");
        }
        PointFloat3[] ret = new PointFloat3[array.length/3];
        for(int i = 0; i<ret.length;i++){
            ret[i] = new PointFloat3((float)array[3*i],  (float)array[3*i+1], (float)array[3*i+2]);
        }
        return new Result(ret, null);
    }

    /**
     * Any of the three components matching the null value masks that point.
     */
    private static Result doublesToPointFloat3sWithNull(double[] array, Object nullValue, boolean useNullValue) {
        if(array.length % 3 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");
        }
        NullMask mask = null;
        PointFloat3[] ret = new PointFloat3[array.length/3];
        double nullAsDouble = getNullAsDouble(nullValue);
        for(int i = 0; i<ret.length;i++){
            if(array[3*i] == nullAsDouble || array[3*i+1] == nullAsDouble || array[3*i+2] == nullAsDouble){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(ret.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new PointFloat3((float) array[3 * i], (float) array[3 * i + 1], (float) array[3 * i + 2]);
            }
        }
        return new Result(ret, mask);
    }


    /**
     * Groups of four, so eight doubles give two points. A length that is not a multiple of four
     * throws Error.
     */
    private static Result doublesToPointFloat4s(double[] array) {
        if(array.length % 4 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
        }
        PointFloat4[] ret = new PointFloat4[array.length/4];
        for(int i = 0; i<ret.length;i++){
            ret[i] = new PointFloat4((float)array[4*i],  (float)array[4*i+1],(float)array[4*i+2],
                                     (float)array[4*i+3]);
        }
        return new Result(ret, null);
    }

    /**
     * Any of the four components matching the null value masks that point.
     */
    private static Result doublesToPointFloat4sWithNull(double[] array, Object nullValue, boolean useNullValue) {
        if(array.length % 4 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
        }
        NullMask mask = null;
        PointFloat4[] ret = new PointFloat4[array.length/4];
        double nullAsDouble = getNullAsDouble(nullValue);
        for(int i = 0; i<ret.length;i++){
            if(array[4*i] == nullAsDouble || array[4*i+1] == nullAsDouble || array[4*i+2] == nullAsDouble || array[4*i+3]==nullAsDouble){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(ret.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new PointFloat4((float) array[4 * i], (float) array[4 * i + 1], (float) array[4 * i + 2],
                        (float) array[4 * i + 3]);
            }
        }
        return new Result(ret, mask);
    }

    /**
     * String.valueOf(double) writes 1 as "1.0" and 1e7 as "1.0E7".
     */
    private static Result doublesToStrings(double[] array) {
        String[] ret = new String[array.length];
        for(int i = 0; i<array.length;i++){
            ret[i] = String.valueOf(array[i]);
        }
        return new Result(ret, null);
    }

    private static Result doublesToStringsWithNull(double[] array, Object nullValue, boolean useNullValue) {
        String[] ret = new String[array.length];

        NullMask mask = null;
        double nullAsDouble = getNullAsDouble(nullValue);
        for(int i = 0; i<array.length;i++){
            // Masked slots in the String result stay null.
            if(array[i] == nullAsDouble){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = String.valueOf(array[i]);
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Parses each string as a double, masking null and unparsable entries. Masked slots keep 0.0,
     * so {"1", "x", null, "2"} gives {1.0, 0.0, 0.0, 2.0} with entries 1 and 2 masked. "NaN"
     * parses and is stored unmasked.
     */
    private static Result stringsToDoubles(String[] array) {
        double[] ret = new double[array.length];
        int i = 0;
        NullMask mask = null;
        // unparsable entries are masked and the conversion resumes after them
        while(i < array.length) {
            try{
                // A NumberFormatException leaves this loop at the failing index. The outer loop
                // then re-enters here at the next index, so the loop runs once per failure, not
                // once per element.
                while(i < array.length) {
                    if (array[i] == null) {
                        if (mask == null) {
                            mask = new NullMask(new Dimensions(array.length));
                        }
                        mask.setNull(i, true);
                    } else {
                        ret[i] = Double.valueOf(array[i]);
                    }
                    i++;
                }
            } catch(NumberFormatException nfe){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
                // Stepping past the failing entry is required. Without it the same string would
                // throw again forever.
                i++;
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Like stringsToDoubles, but entries equal to nullStr are also masked. The match is exact, so
     * " 1" is not equal to "1". A null nullStr matches nothing, because equals(null) is false.
     */
    private static Result stringsToDoublesWithNull(String[] array, Object nullValue, boolean useNullValue) {
        double[] ret = new double[array.length];
        String nullStr = getNullAsString(nullValue);
        int i = 0;
        NullMask mask = null;
        while(i < array.length) {
            try{
                while(i < array.length) {
                    // The null test must come first so equals is never called on a null entry.
                    if (array[i] == null || array[i].equals(nullStr)) {
                        if (mask == null) {
                            mask = new NullMask(new Dimensions(array.length));
                        }
                        mask.setNull(i, true);
                    } else {
                        ret[i] = Double.valueOf(array[i]);
                    }
                    i++;
                }
            } catch(NumberFormatException nfe){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
                i++;
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Always throws. Points are never flattened to scalars; the same holds for the other vector
     * and color to scalar methods below.
     */
    private static Result pointFloat2sToDoubles(PointFloat2[] array) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    private static Result pointFloat2sToDoublesWithNull(PointFloat2[] array, Object nullValue, boolean useNullValue) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    private static Result pointFloat3sToDoubles(PointFloat3[] array) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    private static Result pointFloat3sToDoublesWithNull(PointFloat3[] array, Object nullValue, boolean useNullValue) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    private static Result pointFloat4sToDoubles(PointFloat4[] array) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    private static Result pointFloat4sToDoublesWithNull(PointFloat4[] array, Object nullValue, boolean useNullValue) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    /**
     * Each value becomes a gray with equal red, green and blue. AWT's Color(float, float, float)
     * throws IllegalArgumentException for a component outside 0.0 to 1.0, so 1.5 fails.
     */
    private static Result doublesToColors(double[] array) {
        Color[] ret = new Color[array.length];
        for(int i = 0; i<array.length;i++){
            ret[i] = new Color((float)array[i], (float)array[i], (float)array[i]) ;
        }
        return new Result(ret, null);
    }

    /**
     * Entries equal to the null value are masked and left null. The others follow the same 0.0 to
     * 1.0 rule as doublesToColors.
     */
    private static Result doublesToColorsWithNull(double[] array, Object nullValue, boolean useNullValue) {
        Color[] ret = new Color[array.length];

        NullMask mask = null;
        double nullAsDouble = getNullAsDouble(nullValue);
        for(int i = 0; i<array.length;i++){
            if(array[i] == nullAsDouble){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new Color((float)array[i], (float)array[i], (float)array[i]) ;
            }
        }
        return new Result(ret, mask);
    }

    private static Result colorsToDoubles(Color[] array) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    private static Result colorsToDoublesWithNull(Color[] array, Object nullValue, boolean useNullValue) {
        throw new Error("Can't automatically convert from vector to scalar");
    }

    /**
     * Always throws Error. Numbers are never read as dates here.
     */
    private static Result doublesToDates(double[] array) {
        throw new Error("Can't automatically convert from value to date");
    }

    private static Result doublesToDatesWithNull(double[] array, Object nullValue, boolean useNullValue) {
        throw new Error("Can't automatically convert from value to date");
    }

    /**
     * Always throws Error. Dates are never turned into numbers here.
     */
    private static Result datesToDoubles(Date[] array) {
        throw new Error("Can't automatically convert from date to value");
    }

    private static Result datesToDoublesWithNull(Date[] array, Object nullValue, boolean useNullValue) {
        throw new Error("Can't automatically convert from date to value");
    }

    /**
     * Same grouping as doublesToPointFloat2s, with no narrowing because the input is already
     * float.
     */
    private static Result floatsToPointFloat2s(float[] array) {
        if(array.length % 2 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");
        }
        PointFloat2[] ret = new PointFloat2[array.length/2];
        for(int i = 0; i<ret.length;i++){
            ret[i] = new PointFloat2(array[2*i],  array[2*i+1]);
        }
        return new Result(ret, null);
    }

    private static Result floatsToPointFloat2sWithNull(float[] array, Object nullValue, boolean useNullValue) {
        if(array.length % 2 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");
        }
        NullMask mask = null;
        PointFloat2[] ret = new PointFloat2[array.length/2];
        float nullAsFloat = getNullAsFloat(nullValue);
        for(int i = 0; i<ret.length;i++){
            // The comparison is exact float equality, made after the null value is obtained as a
            // float.
            if(array[2*i] == nullAsFloat || array[2*i+1] == nullAsFloat){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(ret.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new PointFloat2(array[2 * i], array[2 * i + 1]);
            }
        }
        return new Result(ret, mask);
    }

    private static Result floatsToPointFloat3s(float[] array) {
        if(array.length % 3 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");
        }
        PointFloat3[] ret = new PointFloat3[array.length/3];
        for(int i = 0; i<ret.length;i++){
            ret[i] = new PointFloat3(array[3*i],  array[3*i+1], array[3*i+2]);
        }
        return new Result(ret, null);
    }

    private static Result floatsToPointFloat3sWithNull(float[] array, Object nullValue, boolean useNullValue) {
        if(array.length % 3 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");
        }
        NullMask mask = null;
        PointFloat3[] ret = new PointFloat3[array.length/3];
        float nullAsFloat = getNullAsFloat(nullValue);
        for(int i = 0; i<ret.length;i++){
            if(array[3*i] == nullAsFloat || array[3*i+1] == nullAsFloat || array[3*i+2] == nullAsFloat){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(ret.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new PointFloat3(array[3 * i], array[3 * i + 1], array[3 * i + 2]);
            }
        }
        return new Result(ret, mask);
    }


    private static Result floatsToPointFloat4s(float[] array) {
        if(array.length % 4 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
        }
        PointFloat4[] ret = new PointFloat4[array.length/4];
        for(int i = 0; i<ret.length;i++){
            ret[i] = new PointFloat4(array[4*i],  array[4*i+1],array[4*i+2],
                    array[4*i+3]);
        }
        return new Result(ret, null);
    }

    private static Result floatsToPointFloat4sWithNull(float[] array, Object nullValue, boolean useNullValue) {
        if(array.length % 4 != 0) {
            throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");
        }
        NullMask mask = null;
        PointFloat4[] ret = new PointFloat4[array.length/4];
        float nullAsFloat = getNullAsFloat(nullValue);
        for(int i = 0; i<ret.length;i++){
            if(array[4*i] == nullAsFloat || array[4*i+1] == nullAsFloat || array[4*i+2] == nullAsFloat || array[4*i+3]==nullAsFloat){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(ret.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = new PointFloat4(array[4 * i], array[4 * i + 1], array[4 * i + 2],
                        array[4 * i + 3]);
            }
        }
        return new Result(ret, mask);
    }

    /**
     * String.valueOf(float) writes 1f as "1.0".
     */
    private static Result floatsToStrings(float[] array) {
        String[] ret = new String[array.length];
        for(int i = 0; i<array.length;i++){
            ret[i] = String.valueOf(array[i]);
        }
        return new Result(ret, null);
    }

    private static Result floatsToStringsWithNull(float[] array, Object nullValue, boolean useNullValue) {
        String[] ret = new String[array.length];

        NullMask mask = null;
        float nullAsFloat = getNullAsFloat(nullValue);
        for(int i = 0; i<array.length;i++){
            if(array[i] == nullAsFloat){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
            } else {
                ret[i] = String.valueOf(array[i]);
            }
        }
        return new Result(ret, mask);
    }

    /**
     * Same recovery scheme as stringsToDoubles. Masked slots stay 0.0f.
     */
    private static Result stringsToFloats(String[] array) {
        float[] ret = new float[array.length];
        int i = 0;
        NullMask mask = null;
        while(i < array.length) {
            try{
                while(i < array.length) {
                    if (array[i] == null) {
                        if (mask == null) {
                            mask = new NullMask(new Dimensions(array.length));
                        }
                        mask.setNull(i, true);
                    } else {
                        // The string is parsed as a double and then narrowed, so "1e40" becomes
                        // Float.POSITIVE_INFINITY rather than failing.
                        ret[i] = Double.valueOf(array[i]).floatValue();
                    }
                    i++;
                }
            } catch(NumberFormatException nfe){
                if(mask == null){
                    mask =  new NullMask(new Dimensions(array.length));
                }
                mask.setNull(i, true);
                i++;
            }
        }
        return new Result(ret, mask);
    }


}
