/*
 * Computes, for each index of two value arrays, the fraction of the way from the first value to
 * the second at which a given iso value is crossed, then reuses those fractions to blend other
 * pairs of arrays into a result array. The constructor is called first with the arrays that define
 * the crossing. interpolateData can then be called as often as needed, once per attribute array,
 * and every call shares the stored weights. Weight ii pairs element ii of both source arrays, so
 * every array must list its entries in the same order.
 */
package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * An iso field interpolator. 
 */
public class IsoInterpolator {
	/**
	 * Holds one weight per index, set by the constructor; interpolateData reads weights[ii] for
	 * every ii it visits, so its arrays must not hold more values than the shorter array given to
	 * the constructor.
	 */
	private float [] weights;
	
	/**
	 * Example: values 2 and 6 with iso value 3 give weight (3-2)/(6-2) = 0.25.
	 */
	public IsoInterpolator( Array dataGroup1, Array dataGroup2, double isoValue ) {

		// Only the shorter of the two lengths is used, so extra trailing values in the longer
		// array are ignored.
		int valueCount = dataGroup1.getNumValues();
			if (dataGroup2.getNumValues() < valueCount)
				valueCount = dataGroup2.getNumValues();
		// Both sources are read as doubles whatever type they store, so the weight division is
		// done in double and only then narrowed to float.
		ArrayDouble real1 = new ArrayDouble( dataGroup1 );
		ArrayDouble real2 = new ArrayDouble( dataGroup2 );
		
		// set up weights for interpolation
		weights = new float[valueCount];
			// Equal end values give weight 0, which avoids a division by zero and makes the
			// blended result equal the first value.
			for (int ii = 0; ii < valueCount; ++ii)
				if (real1.getValue(ii) == real2.getValue(ii))
					weights[ii] = 0;
				else
					weights[ii] = (float)((isoValue - real1.getValue(ii))/(real2.getValue(ii) - real1.getValue(ii)));
	}

	/**
	* Interpolate data for iso value using stored weights.
	* @param dataGroup1 source array for interpolation
	* @param dataGroup2 other source array for interpolation
	* @param resultGroup array to be filled by this method with interpolated
	* values
	*/
	public void interpolateData(Array dataGroup1, Array dataGroup2, Array resultGroup ) {

		// get number of values on smaller list
		int valueCount = dataGroup1.getNumValues();
		if (dataGroup2.getNumValues() < valueCount)
			valueCount = dataGroup2.getNumValues();
		// get arrays of correct type
		Class dataType = dataGroup1.getDataClass();
		// Only the element type of dataGroup1 picks the branch; dataGroup2 is converted to that
		// type and resultGroup is cast to it, so a result array of any other type fails the cast.
		if ( dataType == byte.class ) {
			ArrayByte good1 = new ArrayByte( dataGroup1 );
			ArrayByte good2 = new ArrayByte( dataGroup2 );
			ArrayByte good3 = (ArrayByte)resultGroup;
			for (int ii = 0; ii < valueCount; ++ii) {
				float val1 = good1.getValue(ii);
				float val2 = good2.getValue(ii);
				// With weight 0.25, values 10 and 30 give 10 + 0.25*20 = 15; the cast to byte then
				// drops any fraction.
				float val3 = val1 + weights[ii]*(val2 - val1);
				// Results are appended, so values already in the result array stay ahead of the
				// new ones.
				good3.pushBack( (byte)val3 );
			}
		} else if ( dataType == short.class ) {
			ArrayShort good1 = new ArrayShort( dataGroup1 );
			ArrayShort good2 = new ArrayShort( dataGroup2 );
			ArrayShort good3 = (ArrayShort)resultGroup;
			for (int ii = 0; ii < valueCount; ++ii) {
				float val1 = good1.getValue(ii);
				float val2 = good2.getValue(ii);
				float val3 = val1 + weights[ii]*(val2 - val1);
				good3.pushBack( (short)val3 );
			}
		} else if ( dataType == int.class ) {
			ArrayInt good1 = new ArrayInt( dataGroup1 );
			ArrayInt good2 = new ArrayInt( dataGroup2 );
			ArrayInt good3 = (ArrayInt)resultGroup;
			for (int ii = 0; ii < valueCount; ++ii) {
				int val1 = good1.getValue(ii);
				int val2 = good2.getValue(ii);
				// The int branch blends in double rather than float, because float cannot hold
				// every int exactly.
				double val3 = val1 + (double)weights[ii]*(val2 - val1);
				good3.pushBack( (int)val3 );
			}
		} else if ( dataType == long.class ) {
			ArrayLong good1 = new ArrayLong( dataGroup1 );
			ArrayLong good2 = new ArrayLong( dataGroup2 );
			ArrayLong good3 = (ArrayLong)resultGroup;
			for (int ii = 0; ii < valueCount; ++ii) {
				long val1 = good1.getValue(ii);
				long val2 = good2.getValue(ii);
				// Long values pass through double, so magnitudes beyond 2^53 lose precision.
				double val3 = val1 + (double)weights[ii]*(val2 - val1);
				good3.pushBack( (long)val3 );
			}
		} else if ( dataType == float.class ) {
			ArrayFloat good1 = new ArrayFloat( dataGroup1 );
			ArrayFloat good2 = new ArrayFloat( dataGroup2 );
			ArrayFloat good3 = (ArrayFloat)resultGroup;
			for (int ii = 0; ii < valueCount; ++ii) {
				float val1 = good1.getValue(ii);
				float val2 = good2.getValue(ii);
				float val3 = val1 + weights[ii]*(val2 - val1);
				good3.pushBack( val3 );
			}
		} else if ( dataType == double.class ) {
			ArrayDouble good1 = new ArrayDouble( dataGroup1 );
			ArrayDouble good2 = new ArrayDouble( dataGroup2 );
			ArrayDouble good3 = (ArrayDouble)resultGroup;
			for (int ii = 0; ii < valueCount; ++ii) {
				double val1 = good1.getValue(ii);
				double val2 = good2.getValue(ii);
				double val3 = val1 + weights[ii]*(val2 - val1);
				good3.pushBack( val3 );
			}
		} else if ( dataType == PointFloat3.class ) {
			ArrayPointFloat3 good1 = new ArrayPointFloat3( dataGroup1 );
			ArrayPointFloat3 good2 = new ArrayPointFloat3( dataGroup2 );
			ArrayPointFloat3 good3 = (ArrayPointFloat3)resultGroup;
			for (int ii = 0; ii < valueCount; ++ii) {
				float val1x = good1.getValue(ii).getX();
				float val2x = good2.getValue(ii).getX();
				// All three coordinates use the same weight, so the new point lies on the straight
				// line between the two source points.
				double val3x = val1x + weights[ii]*(val2x - val1x);
				float val1y = good1.getValue(ii).getY();
				float val2y = good2.getValue(ii).getY();
				double val3y = val1y + weights[ii]*(val2y - val1y);
				float val1z = good1.getValue(ii).getZ();
				float val2z = good2.getValue(ii).getZ();
				double val3z = val1z + weights[ii]*(val2z - val1z);
				good3.pushBack( new PointFloat3( (float)val3x, (float)val3y, (float)val3z  ) );
			}
		} else
			throw new AlgorithmException("Unknown type for coersion");
	}
}
