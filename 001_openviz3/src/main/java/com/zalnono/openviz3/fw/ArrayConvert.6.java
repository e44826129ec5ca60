package com.zalnono.openviz3.fw;

import java.awt.Color;
import java.util.Date;

/**
 * This class is used for type conversion of arrays.
 */
public class ArrayConvert {
	/**
	 * Used for returning the result of conversion, plus the NullMask.
	 */
	static public class Result {
		/**
		 * Constructs a Result object
		 * @param array the converted value
		 * @param nullMask the associated NullMask, may be null
		 */
		public Result(Object array, NullMask nullMask) {
			this.array = array;
			this.nullMask = nullMask;
		}
		/**
		 * Gets the converted array
		 * @return the array
		 */
		public Object getArray() {
			return array;
		}
		/**
		 * Gets the associated NullMask
		 * @return the NullMask, may be null
		 */
		public NullMask getNullMask()
		{
			return nullMask;
		}
		/**
		 * A null mask means no element is null. In this class a non-null mask always has one entry
		 * per element of array, which for point results means per point, not per input scalar.
		 */
		private NullMask nullMask;
		private Object array;
	}

	/**
	 * Converts from String to float array
	 *
	 */
	private static Result stringsToFloats(String[] in, 
			Object nullValue, boolean fillFlag) {
		float[] out = new float[in.length];
		//Don't initialize out, since it's already zeros.
		String nullAsString = getNullAsString(nullValue);
		// The mask is created only when the first null entry appears. A fully valid input
		// therefore returns a null mask rather than an all-false one.
		NullMask nullMask = null;
		for (int i = 0; i < in.length; i++)
		{
			try 
			{
				// The null check must come before equals, or a null entry would throw
				// NullPointerException. If nullAsString is null, equals is always false, so only
				// Java nulls and unparsable text get masked.
				if (in[i] == null || in[i].equals(nullAsString))
				{
					if ( nullMask == null )
						nullMask = new NullMask(new Dimensions(in.length));

					nullMask.setNull(i, true);
				}
				else
				{
				   // Text that Double cannot parse throws NumberFormatException, which is caught
				   // below. out[i] then stays at its default of 0.
				   out[i] = new Double(in[i]).floatValue();
				}
			} 
			catch (NumberFormatException e) 
			{
				// An unparsable entry is treated as null instead of failing the whole conversion.
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			} 
		}
		Result result = new Result(out, nullMask);
		return result;
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat2sAsScalar(PointFloat2[] in) {
		// This throws Error, not an exception, so handlers that catch Exception will not stop it.
		// Every reject method throws on every call and never returns a Result.
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat2sAsScalarWithDefault(
			PointFloat2[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}


	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat3sAsScalar(PointFloat3[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat3sAsScalarWithDefault(
			PointFloat3[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat4sAsScalar(PointFloat4[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat4sAsScalarWithDefault(
			PointFloat4[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Converts from float to Color array
	 *
	 */
	private static Result floatsToColors(float[] in) {
		Color[] out = new Color[in.length];
		for (int i = 0; i < in.length; i++) 
		{
			// Each float becomes a gray with equal red, green and blue. Values outside 0.0 to 1.0
			// make Color throw IllegalArgumentException, so 0.5 gives mid gray and 1.5 throws.
			out[i] = new Color(in[i],in[i],in[i]);
		}
		Result result = new Result(out, null);
		return result;
	}

	/**
	 * Converts from float to Color array
	 *
	 */
	private static Result floatsToColorsWithNull(float[] in,
			Object nullValue, boolean fillFlag) {
		// Masked slots are never assigned, so they stay null in the Color array.
		Color[] out = new Color[in.length];
		float nullFloat = getNullAsFloat(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < in.length; i++)
		{
			// This is exact float equality. A NaN null value never matches anything, since NaN is
			// not equal to itself, so in that case no entry is masked.
			if ( in[i] == nullFloat )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new Color(in[i],in[i],in[i]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectColorsAsScalar(Color[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectColorsAsScalarWithDefault(
			Color[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Don't allow conversion float to Date
	 */
	private static Result rejectFloatsAsDates(float[] in) {
		// Numbers are never turned into dates here, whatever the array holds, even when it is
		// empty.
		throw new Error(
			"Can't automatically convert from value to date");
	}
	/**
	 * Don't allow conversion float to Date
	 */
	private static Result rejectFloatsAsDatesWithDefault(float[] in, 
			Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from value to date");
	}

	/**
	 * Don't allow Date to value.
	 */
	private static Result rejectDatesAsValues(Date[] in) {
		// Dates are never turned into numbers. The call fails even for an empty array.
		throw new Error(
			"Can't automatically convert from date to value");
	}
	/**
	 * Don't allow Date to value.
	 */
	private static Result rejectDatesAsValuesWithDefault(
			Date[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from date to value");
	}

	private static Result longPairsToPointFloat2s(long[] in)
	{
		// The length must be a multiple of 2, so an input of length 5 throws Error rather than
		// dropping the last value. Point i takes in[2i] and in[2i+1], so {1,2,3,4} gives (1,2) and
		// (3,4).
		if (in.length % 2 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");

		PointFloat2[] out = new PointFloat2[in.length / 2];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat2(in[i*2], in[i*2+1]);
		}
		Result result = new Result(out, null);
		return result;
	}
	private static Result longPairsToPointFloat2sWithNull(
			long[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 2 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");

		PointFloat2[] out = new PointFloat2[in.length / 2];
		long nullLong = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			// A point is masked if either component equals the null value. The mask is indexed by
			// point: for {1,2,-1,4} with null value -1, out has 2 points, point 1 is masked and
			// its slot stays null.
			if ( in[i*2] == nullLong || in[i*2 + 1] == nullLong )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat2(in[i*2], in[i*2+1]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}


	private static Result longTriplesToPointFloat3s(long[] in)
	{
		// The length must be a multiple of 3. Point i takes in[3i] through in[3i+2], so 6 values
		// give 2 points.
		if (in.length % 3 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");

		PointFloat3[] out = new PointFloat3[in.length / 3];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat3(in[i*3], in[i*3+1], in[i*3+2]);
		}
		Result result = new Result(out, null);
		return result;
	}
	private static Result longTriplesToPointFloat3sWithNull(
			long[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 3 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");

		PointFloat3[] out = new PointFloat3[in.length / 3];
		long nullLong = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			// If any of the three components matches the null value, the whole point is masked.
			// The mask has in.length / 3 entries, not in.length.
			if ( in[i*3] == nullLong || in[i*3 + 1] == nullLong || in[i*3 + 2] == nullLong )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat3(in[i*3], in[i*3 + 1], in[i*3 + 2]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}


	private static Result longQuadsToPointFloat4s(long[] in)
	{
		// The length must be a multiple of 4. Point i takes in[4i] through in[4i+3].
		if (in.length % 4 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");

		PointFloat4[] out = new PointFloat4[in.length / 4];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat4(in[i*4], in[i*4 + 1], in[i*4 + 2], in[i*4 + 3]);
		}
		Result result = new Result(out, null);
		return result;
	}
	private static Result longQuadsToPointFloat4sWithNull(
			long[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 4 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");

		PointFloat4[] out = new PointFloat4[in.length / 4];
		long nullLong = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			// If any of the four components matches the null value, the whole point is masked, and
			// its slot in out stays null.
			if ( in[i*4] == nullLong || in[i*4 + 1] == nullLong || in[i*4 + 2] == nullLong || in[i*4 + 3] == nullLong )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat4(in[i*4], in[i*4 + 1], in[i*4 + 2], in[i*4 + 3]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}

	private static Result longsToStrings(long[] in)
	{
		String[] out = new String[in.length];
		for (int i=0; i<in.length; i++) 
		{
			// There is no null handling here, so every value becomes text, including one that a
			// caller may treat as a null marker.
			out[i] = String.valueOf(in[i]);
		}
		Result result = new Result(out, null);
		return result;
	}
	private static Result longsToStringsWithNull(
			long[] in, Object nullValue, boolean fillFlag) {

		String[] out = new String[in.length];
		long nullLong = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i=0; i<in.length; i++) 
		{
			// Masked entries stay null in out, so callers must check the mask before using a
			// string.
			if ( in[i] == nullLong )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = String.valueOf(in[i]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}

	private static Result stringsToLongs(String[] in) {
		int i;
		long[] out = new long[in.length];
		//Don't initialize out since it's already zeros.
		NullMask nullMask = null;
		for (i = 0; i < in.length; i++)
		{
			try 
			{
				// Even without a null value, Java null entries and unparsable text are masked.
				// Only the comparison against a null string is absent.
				if (in[i] == null)
				{
					if ( nullMask == null )
						nullMask = new NullMask(new Dimensions(in.length));

					nullMask.setNull(i, true);
				}
				else 
				{
				   // Parsing goes through Double, so "2.5e3" becomes 2500 and "7.8" becomes 7.
				   // Values beyond the long range saturate, and integers above 2^53 can lose
				   // precision on the way through double.
				   out[i] = new Double(in[i]).longValue();
				}
			} 
			catch  (NumberFormatException e) 
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}
	private static Result stringsToLongsWithNull(
			String[] in, Object nullValue, boolean fillFlag) {
		int i;
		long[] out = new long[in.length];
		//Don't initialize out since it's already zeros.
		String nullAsString = getNullAsString(nullValue);
		NullMask nullMask = null;
		for (i = 0; i < in.length; i++)
		{
			try 
			{
				// Null is checked before equals, or a null entry would throw NullPointerException.
				// A string equal to the null text is masked and its out slot stays 0.
				if (in[i] == null || in[i].equals(nullAsString))
				{
					if ( nullMask == null )
						nullMask = new NullMask(new Dimensions(in.length));

					nullMask.setNull(i, true);
				}
				else 
				{
				   out[i] = new Double(in[i]).longValue();
				}
			} 
			catch  (NumberFormatException e) 
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat2sAsScalar2(PointFloat2[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat2sAsScalarWithDefault2(
			PointFloat2[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}


	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat3sAsScalar2(PointFloat3[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat3sAsScalarWithDefault2(
			PointFloat3[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat4sAsScalar2(PointFloat4[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat4sAsScalarWithDefault2(
			PointFloat4[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Converts from long to Color array
	 *
	 */
	private static Result longsToColors(long[] in) {
		Color[] out = new Color[in.length];
		for (int i = 0; i < in.length; i++) 
		{
			// Color(float, float, float) accepts only components from 0.0 to 1.0 and throws
			// IllegalArgumentException otherwise, so only 0 and 1 convert. 0 gives black, 1 gives
			// white and 2 throws.
			out[i] = new Color((float)in[i],(float)in[i],(float)in[i]);
		}
		Result result = new Result(out, null);
		return result;
	}

	/**
	 * Converts from long to Color array
	 *
	 */
	private static Result longsToColorsWithNull(
			long[] in, Object nullValue, boolean fillFlag) {
		Color[] out = new Color[in.length];
		long nullLong = getNullAsLong(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < in.length; i++)
		{
			if ( in[i] == nullLong )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
			else
			{
				// The same range rule as the unmasked version applies. A non-null value other than
				// 0 or 1 throws IllegalArgumentException from Color, and masked entries stay null
				// in out.
				out[i] = new Color((float)in[i],(float)in[i],(float)in[i]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectColorsAsScalar2(Color[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectColorsAsScalarWithDefault2(
			Color[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Don't allow conversion long to Date
	 */
	private static Result rejectLongsAsDates(long[] in) {
		throw new Error(
			"Can't automatically convert from value to date");
	}
	/**
	 * Don't allow conversion long to Date
	 */
	private static Result rejectLongsAsDatesWithDefault(long[] in, 
			Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from value to date");
	}

	/**
	 * Don't allow Date to value.
	 */
	private static Result rejectDatesAsValues2(Date[] in) {
		throw new Error(
			"Can't automatically convert from date to value");
	}
	/**
	 * Don't allow Date to value.
	 */
	private static Result rejectDatesAsValuesWithDefault2(
			Date[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from date to value");
	}

	private static Result intPairsToPointFloat2s(int[] in)
	{
		if (in.length % 2 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");

		PointFloat2[] out = new PointFloat2[in.length / 2];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat2(in[i*2], in[i*2+1]);
		}
		Result result = new Result(out, null);
		return result;
	}
	private static Result intPairsToPointFloat2sWithNull(
			int[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 2 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");

		PointFloat2[] out = new PointFloat2[in.length / 2];
		int nullInt = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			// If either int component equals the null value, the point is masked. The mask index
			// is the point index i, not 2i.
			if ( in[i*2] == nullInt || in[i*2 + 1] == nullInt )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat2(in[i*2], in[i*2+1]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}


	private static Result intTriplesToPointFloat3s(int[] in)
	{
		if (in.length % 3 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");

		PointFloat3[] out = new PointFloat3[in.length / 3];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat3(in[i*3], in[i*3+1], in[i*3+2]);
		}
		Result result = new Result(out, null);
		return result;
	}
	private static Result intTriplesToPointFloat3sWithNull(
			int[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 3 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");

		PointFloat3[] out = new PointFloat3[in.length / 3];
		int nullInt = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			// If any of the three components matches, the point is masked. The mask is sized to
			// out.length.
			if ( in[i*3] == nullInt || in[i*3 + 1] == nullInt || in[i*3 + 2] == nullInt )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat3(in[i*3], in[i*3 + 1], in[i*3 + 2]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}


	private static Result intQuadsToPointFloat4s(int[] in)
	{
		if (in.length % 4 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");

		PointFloat4[] out = new PointFloat4[in.length / 4];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat4(in[i*4], in[i*4 + 1], in[i*4 + 2], in[i*4 + 3]);
		}
		Result result = new Result(out, null);
		return result;
	}
	private static Result intQuadsToPointFloat4sWithNull(
			int[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 4 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat4 values to convert ");

		PointFloat4[] out = new PointFloat4[in.length / 4];
		int nullInt = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			// If any of the four components matches, the point is masked. The mask is sized to
			// out.length.
			if ( in[i*4] == nullInt || in[i*4 + 1] == nullInt || in[i*4 + 2] == nullInt || in[i*4 + 3] == nullInt )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat4(in[i*4], in[i*4 + 1], in[i*4 + 2], in[i*4 + 3]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}

	private static Result intsToStrings(int[] in)
	{
		String[] out = new String[in.length];
		for (int i=0; i<in.length; i++) 
		{
			out[i] = String.valueOf(in[i]);
		}
		Result result = new Result(out, null);
		return result;
	}
	private static Result intsToStringsWithNull(
			int[] in, Object nullValue, boolean fillFlag) {

		String[] out = new String[in.length];
		int nullInt = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i=0; i<in.length; i++) 
		{
			if ( in[i] == nullInt )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = String.valueOf(in[i]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}

	private static Result stringsToInts(String[] in) {
		int i;
		int[] out = new int[in.length];
		//Don't initialize out since it's already zeros.
		NullMask nullMask = null;
		for (i = 0; i < in.length; i++)
		{
			try 
			{
				if (in[i] == null)
				{
					if ( nullMask == null )
						nullMask = new NullMask(new Dimensions(in.length));

					nullMask.setNull(i, true);
				}
				else 
				{
				   // Parsing goes through Double, so "3.9" becomes 3 and "-3.9" becomes -3,
				   // truncating toward zero. Values past the int range saturate to
				   // Integer.MAX_VALUE or MIN_VALUE, and "NaN" parses and becomes 0 without being
				   // masked.
				   out[i] = new Double(in[i]).intValue();
				}
			} 
			catch  (NumberFormatException e) 
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}
	private static Result stringsToIntsWithNull(
			String[] in, Object nullValue, boolean fillFlag) {
		int i;
		int[] out = new int[in.length];
		//Don't initialize out since it's already zeros.
		String nullAsString = getNullAsString(nullValue);
		NullMask nullMask = null;
		for (i = 0; i < in.length; i++)
		{
			try 
			{
				// A matching null string, a Java null and unparsable text (handled below) all
				// leave out[i] at 0 and mark it in the mask.
				if (in[i] == null || in[i].equals(nullAsString))
				{
					if ( nullMask == null )
						nullMask = new NullMask(new Dimensions(in.length));

					nullMask.setNull(i, true);
				}
				else 
				{
				   out[i] = new Double(in[i]).intValue();
				}
			} 
			catch  (NumberFormatException e) 
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat2sAsScalar3(PointFloat2[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat2sAsScalarWithDefault3(
			PointFloat2[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}


	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat3sAsScalar3(PointFloat3[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat3sAsScalarWithDefault3(
			PointFloat3[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat4sAsScalar3(PointFloat4[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectPointFloat4sAsScalarWithDefault3(
			PointFloat4[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Converts from int to Color array
	 *
	 */
	private static Result intsToColors(int[] in) {
		Color[] out = new Color[in.length];
		for (int i = 0; i < in.length; i++) 
		{
			// Only 0 and 1 pass the 0.0 to 1.0 range check in Color. Any other int throws
			// IllegalArgumentException and ends the whole conversion.
			out[i] = new Color((float)in[i],(float)in[i],(float)in[i]);
		}
		Result result = new Result(out, null);
		return result;
	}

	/**
	 * Converts from int to Color array
	 *
	 */
	private static Result intsToColorsWithNull(
			int[] in, Object nullValue, boolean fillFlag) {
		Color[] out = new Color[in.length];
		int nullInt = getNullAsInt(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < in.length; i++)
		{
			if ( in[i] == nullInt )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(in.length));

				nullMask.setNull(i, true);
			}
			else
			{
				// A non-null value other than 0 or 1 throws IllegalArgumentException from Color.
				// Masked entries are skipped and stay null.
				out[i] = new Color((float)in[i],(float)in[i],(float)in[i]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}

	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectColorsAsScalar3(Color[] in) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}
	/**
	 * Don't allow this, as this goes from vector to scalar.
	 */
	private static Result rejectColorsAsScalarWithDefault3(
			Color[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from vector to scalar");
	}

	/**
	 * Don't allow conversion int to Date
	 */
	private static Result rejectIntsAsDates(int[] in) {
		throw new Error(
			"Can't automatically convert from value to date");
	}
	/**
	 * Don't allow conversion int to Date
	 */
	private static Result rejectIntsAsDatesWithDefault(int[] in, 
			Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from value to date");
	}

	/**
	 * Don't allow Date to value.
	 */
	private static Result rejectDatesAsValues3(Date[] in) {
		throw new Error(
			"Can't automatically convert from date to value");
	}
	/**
	 * Don't allow Date to value.
	 */
	private static Result rejectDatesAsValuesWithDefault3(
			Date[] in, Object nullValue, boolean fillFlag) {
		throw new Error(
			"Can't automatically convert from date to value");
	}

	private static Result shortPairsToPointFloat2s(short[] in)
	{
		if (in.length % 2 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");

		PointFloat2[] out = new PointFloat2[in.length / 2];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat2(in[i*2], in[i*2+1]);
		}
		Result result = new Result(out, null);
		return result;
	}
	private static Result shortPairsToPointFloat2sWithNull(
			short[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 2 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat2 values to convert ");

		PointFloat2[] out = new PointFloat2[in.length / 2];
		short nullShort = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			// Both shorts are promoted to int for the comparison, so only an exact match masks the
			// point.
			if ( in[i*2] == nullShort || in[i*2 + 1] == nullShort )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat2(in[i*2], in[i*2+1]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}


	private static Result shortTriplesToPointFloat3s(short[] in)
	{
		if (in.length % 3 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");

		PointFloat3[] out = new PointFloat3[in.length / 3];
		for (int i=0; i<out.length; i++)
		{
			out[i] = new PointFloat3(in[i*3], in[i*3+1], in[i*3+2]);
		}
		Result result = new Result(out, null);
		return result;
	}
	private static Result shortTriplesToPointFloat3sWithNull(
			short[] in, Object nullValue, boolean fillFlag) {

		if (in.length % 3 != 0) 
			throw new Error("scalar array must make a complete set of pointfloat3 values to convert ");

		PointFloat3[] out = new PointFloat3[in.length / 3];
		short nullShort = getNullAsShort(nullValue);
		NullMask nullMask = null;
		for (int i = 0; i < out.length; i++)
		{
			// If any of the three short components equals the null value, the whole point is
			// masked.
			if ( in[i*3] == nullShort || in[i*3 + 1] == nullShort || in[i*3 + 2] == nullShort )
			{
				if ( nullMask == null )
					nullMask = new NullMask(new Dimensions(out.length));

				nullMask.setNull(i, true);
			}
			else
			{
				out[i] = new PointFloat3(in[i*3], in[i*3 + 1], in[i*3 + 2]);
			}
		}
		Result result = new Result(out, nullMask);
		return result;
	}


}
