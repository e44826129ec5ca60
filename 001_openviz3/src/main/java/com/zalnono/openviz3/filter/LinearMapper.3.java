package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.NullMask;
import java.math.BigDecimal;
import java.util.Date;

// Interpolation routines that fill output arrays from lookup tables and from evenly spaced ranges.
// The per-value mapping methods (setNullAt, mapDoubleToLongs, mapDateToInts, mapDecimalToBytes, ...)
// and the assignment of the interpolation state fields are declared elsewhere in this class.
public class LinearMapper
{
	/**
	 * Every method here takes a parameter named dataMap that shadows this field, so the field is
	 * not read in these methods.
	 */
	private ContinuousDataMap.DataMapBase dataMap;
	/**
	 * When null, no element is treated as null.
	 */
	NullMask nullMask;

	/**
	 * Lower entry of the table segment used for the current element.
	 */
	int index;
	/**
	 * Position between dataMap[index] and dataMap[index + 1]. A value of 0 yields the lower entry
	 * and 1 yields the upper.
	 */
	double fraction;
	/**
	 * Number of elements each method fills. The loops use it instead of array lengths, so every
	 * data and output array must hold at least count entries.
	 */
	int count;
	/**
	 * Used in place of fraction by the BigDecimal variants, which convert it with doubleValue.
	 */
	BigDecimal fractionDecimal;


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

}
