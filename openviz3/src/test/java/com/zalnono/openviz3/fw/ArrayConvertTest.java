/*
 * Checks ArrayConvert.convertArray on boxed, decimal, primitive and vector inputs. Each call
 * returns a Result that holds the converted array and a null mask. A boxed null element becomes
 * zero in a primitive target and is flagged in the mask. The overloads that take a null value and
 * a true flag also flag elements equal to that value. Conversions with no meaning raise an Error
 * whose message names both sides.
 */
package com.zalnono.openviz3.fw;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ArrayConvertTest {

	@Test
	void boxedAndDecimalInputsConvertWithTheirNullsMasked() {
		ArrayConvert.Result r = ArrayConvert.convertArray(double.class, new Short[] { 1, null, 3 }, false);
		// The null Short becomes 0.0 in the double array, and only its slot is flagged.
		assertArrayEquals(new double[] { 1, 0, 3 }, (double[]) r.getArray());
		assertFalse(r.getNullMask().getNull(0));
		assertTrue(r.getNullMask().getNull(1));

		r = ArrayConvert.convertArray(double.class, new BigDecimal[] { new BigDecimal("1.5"), null }, false);
		assertArrayEquals(new double[] { 1.5, 0 }, (double[]) r.getArray());
		assertTrue(r.getNullMask().getNull(1));

		// With no target type the promoted type of the input is used: Integer[] becomes int[].
		r = ArrayConvert.convertArray(null, new Integer[] { 1, 2 }, false);
		// No element is null, so no mask is created at all.
		assertArrayEquals(new int[] { 1, 2 }, (int[]) r.getArray());
		assertNull(r.getNullMask());

		r = ArrayConvert.convertArray(PointFloat2.class, new Byte[] { 1, 2, 3, 4 }, false);
		// Four scalars are consumed pairwise into two 2D points.
		assertArrayEquals(new PointFloat2[] { new PointFloat2(1, 2), new PointFloat2(3, 4) }, (PointFloat2[]) r.getArray());
	}

	@Test
	void nullValuesOfPrimitiveInputsAreMasked() {
		ArrayConvert.Result r = ArrayConvert.convertArray(int.class, new double[] { 1.7, -999, 3 }, -999.0, true);
		// 1.7 is truncated to 1 in the int target; -999 matches the null value, so it becomes 0
		// and is flagged.
		assertArrayEquals(new int[] { 1, 0, 3 }, (int[]) r.getArray());
		assertTrue(r.getNullMask().getNull(1));
		assertFalse(r.getNullMask().getNull(2));

		r = ArrayConvert.convertArray(long.class, new long[] { 4, 0, 6 }, 0L, true);
		// A null value of 0 is honored too; the stored value stays 0, and only the mask tells it
		// apart from a real zero.
		assertArrayEquals(new long[] { 4, 0, 6 }, (long[]) r.getArray());
		assertTrue(r.getNullMask().getNull(1));

		r = ArrayConvert.convertArray(BigDecimal.class, new long[] { 5, 7 }, false);
		assertArrayEquals(new BigDecimal[] { new BigDecimal(5.0), new BigDecimal(7.0) }, (BigDecimal[]) r.getArray());
	}

	@Test
	void conversionsWithoutMeaningAreRefused() {
		Error e = assertThrows(Error.class, () -> ArrayConvert.convertArray(Date.class, new String[] { "x" }, false));
		assertEquals("Can't automatically convert from String to Date", e.getMessage());
		e = assertThrows(Error.class,
				() -> ArrayConvert.convertArray(float.class, new PointFloat2[] { new PointFloat2(1, 2) }, false));
		assertEquals("Can't automatically convert from vector to scalar", e.getMessage());
		// A value that is not an array is refused as well.
		assertThrows(Error.class, () -> ArrayConvert.convertArray(double.class, "not an array", false));
	}

	@Test
	void boxedNullsAreMaskedWhenConvertingToDecimalsWithANullValue() {
		ArrayConvert.Result r = ArrayConvert.convertArray(BigDecimal.class, new Double[] { 1.5, null, -1.0 }, -1.0, true);
		// For a decimal target, a boxed null and an element equal to -1.0 both become null
		// elements and are both flagged.
		assertArrayEquals(new BigDecimal[] { new BigDecimal(1.5), null, null }, (BigDecimal[]) r.getArray());
		assertFalse(r.getNullMask().getNull(0));
		assertTrue(r.getNullMask().getNull(1));
		assertTrue(r.getNullMask().getNull(2));
	}
}
