/*
 * Tests data maps that turn arrays of source values into destination values. Discrete maps match
 * values exactly, linear and log maps interpolate between bounds, binned maps pick an interval, a
 * functional map evaluates an expression, and a series colour map assigns colours by index. Each
 * map is set up through its setters and fetched as an IDataMap from getOutputDataMap. mapValues
 * takes an Array and an optional null mask, and text() turns the result into space-separated
 * values with "null" for masked entries and colours as hex RGB. One test chains two ApplyDataMap
 * filters over a table field. The other tests cover each source type, out-of-range and interval
 * rules, order, duplicates and sampling of uniform ranges.
 */
package com.zalnono.openviz3.filter;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.BoundsIntervalEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.OrderStyleEnum;
import com.zalnono.openviz3.fw.OuterOpenBoundEnum;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IUniformDataMapInfo;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.io.TableMapper;

class DataMapsTest {

	/** Values of a mapping result, with "null" where the result's mask is set. */
	static String text(ArrayResult r) {
		// A result is printed by its array and its mask, through the overload below.
		return text(r.getArray(), r.getNullMask());
	}

	static String text(Array a, NullMask mask) {
		// The native array is read through reflection, so one loop serves both primitive and
		// object arrays of any element type.
		Object v = a.getNativeArray();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < java.lang.reflect.Array.getLength(v); i++) {
			// A null mask means no entry is null.
			Object o = (mask != null && mask.getNull(i)) ? null : java.lang.reflect.Array.get(v, i);
			if (o instanceof Color)
				o = Integer.toHexString(((Color) o).getRGB() & 0xffffff);
			b.append(i == 0 ? "" : " ").append(o);
		}
		return b.toString();
	}

	static String text(IDataArray d) {
		return text(d.getValues(), d.getNullMask());
	}

	@Test
	void applyDataMapColoursTheFieldThroughDiscreteAndLinearMaps() {
		TableMapper table = new TableMapper();
		// Two columns: "d" is not among the discrete map's source values, and 20 lies beyond the
		// linear map's bounds 0..10.
		table.setColumns(new Object[] { new String[] { "a", "b", "a", "c", "d" }, new double[] { 0, 5, 10, 20, 2.5 } });

		DiscreteDataMap discrete = new DiscreteDataMap();
		discrete.setSourceValues(String.class, new String[] { "a", "b", "c" });
		discrete.setDestinationValues(Color.class, new Color[] { Color.red, Color.green, Color.blue });
		ApplyDataMap byName = new ApplyDataMap();
		byName.setInputField(table.getOutputField());
		byName.setInputDataMap(discrete.getOutputDataMap());
		byName.setArrayIndex(0);

		LinearDataMap linear = new LinearDataMap();
		linear.setSourceBounds(new double[] { 0, 10 });
		linear.setDestinationBounds(Color.class, new Color[] { Color.black, Color.white });
		ApplyDataMap byValue = new ApplyDataMap();
		// The second filter reads the first one's output, so the final field carries both mapped
		// arrays: colours by name in array 0 and colours by number in array 1.
		byValue.setInputField(byName.getOutputField());
		byValue.setInputDataMap(linear.getOutputDataMap());
		byValue.setArrayIndex(1);

		IField out = byValue.getOutputField().getField();
		// a→red, b→green, a→red, c→blue; "d" has no match and no default, so it is null.
		assertEquals("ff0000 ff00 ff0000 ff null", text(out.getNodeDataCollection().getDataArray(0)));
		// Black to white over 0..10: 5 gives half of 255, shown as 7f; 10 gives ffffff; 2.5 gives
		// 3f; 20 is out of range and null.
		assertEquals("0 7f7f7f ffffff null 3f3f3f", text(out.getNodeDataCollection().getDataArray(1)));
	}

	@Test
	void everySourceTypeMapsAlike() {
		// -5 lies below every bound; 25 lies inside the binned bounds but beyond the linear map's
		// last bound, 20.
		int[] keys = { 0, 5, 10, 15, 20, 25, -5 };
		double[] d = new double[keys.length];
		float[] f = new float[keys.length];
		long[] l = new long[keys.length];
		short[] s = new short[keys.length];
		byte[] b = new byte[keys.length];
		Date[] t = new Date[keys.length];
		BigDecimal[] m = new BigDecimal[keys.length];
		for (int i = 0; i < keys.length; i++) {
			// Each key is cast to byte and then widened into each array; all the keys fit in a
			// byte, so the values stay unchanged.
			d[i] = f[i] = l[i] = s[i] = b[i] = (byte) keys[i];
			// Dates the key's number of milliseconds after the epoch.
			t[i] = new Date(keys[i]);
			m[i] = new BigDecimal(keys[i]);
		}
		Array[] inputs = { new ArrayDouble(d), new ArrayFloat(f), new ArrayLong(l), new ArrayInt(keys),
				new ArrayShort(s), new ArrayByte(b) };

		LinearDataMap linear = new LinearDataMap();
		// Three bounds make two pieces: 0..10 moves x from 0 to 10 and 10..20 moves y, so 5 gives
		// (5,0,0) and 15 gives (10,5,0).
		linear.setSourceBounds(new double[] { 0, 10, 20 });
		linear.setDestinationBounds(PointFloat3.class,
				new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(10, 0, 0), new PointFloat3(10, 10, 0) });
		BinnedDataMap binned = new BinnedDataMap();
		binned.setSourceBounds(new double[] { 0, 10, 20, 30 });
		// Bins [0,10), [10,20) and [20,30] give 100, 200 and 400, so 25 gives 400 and -5 gives
		// null.
		binned.setDestinationValues(int.class, new int[] { 100, 200, 400 });
		for (Array in : inputs) {
			// The same strings are expected for all six numeric source types.
			assertEquals("{0.0,0.0,0.0} {5.0,0.0,0.0} {10.0,0.0,0.0} {10.0,5.0,0.0} {10.0,10.0,0.0} null null",
					text(linear.getOutputDataMap().getDataMap().mapValues(in, null)), in.getDataClass().toString());
			assertEquals("100 100 200 200 400 400 null",
					text(binned.getOutputDataMap().getDataMap().mapValues(in, null)), in.getDataClass().toString());
		}

		LinearDataMap byDate = new LinearDataMap();
		byDate.setSourceBounds(new Date[] { new Date(0), new Date(10), new Date(20) });
		// 5 ms is halfway between the bounds at 0 and 10 ms, giving 150; 15 ms is halfway between
		// 10 and 20 ms, giving 300.
		byDate.setDestinationBounds(double.class, new double[] { 100, 200, 400 });
		assertEquals("100.0 150.0 200.0 300.0 400.0 null null",
				text(byDate.getOutputDataMap().getDataMap().mapValues(new ArrayDate(t), null)));
		BinnedDataMap byDecimal = new BinnedDataMap();
		byDecimal.setSourceBounds(new BigDecimal[] { new BigDecimal(0), new BigDecimal(10), new BigDecimal(20), new BigDecimal(30) });
		byDecimal.setDestinationValues(String.class, new String[] { "low", "mid", "high" });
		assertEquals("low low mid mid high high null",
				text(byDecimal.getOutputDataMap().getDataMap().mapValues(new ArrayBigDecimal(m), null)));

		DiscreteDataMap points = new DiscreteDataMap();
		// Points match only when they are equal, so (9,0,0) has no match and maps to null.
		points.setSourceValues(PointFloat3.class, new PointFloat3[] { new PointFloat3(1, 0, 0), new PointFloat3(2, 0, 0) });
		points.setDestinationValues(PointFloat2.class, new PointFloat2[] { new PointFloat2(1, 1), new PointFloat2(2, 2) });
		assertEquals("{2.0,2.0} null {1.0,1.0}", text(points.getOutputDataMap().getDataMap().mapValues(
				new ArrayPointFloat3(new PointFloat3[] { new PointFloat3(2, 0, 0), new PointFloat3(9, 0, 0), new PointFloat3(1, 0, 0) }), null)));
	}

	@Test
	void sphericalInterpolationTurnsTowardsTheNextPoint() {
		LinearDataMap linear = new LinearDataMap();
		linear.setSourceBounds(new double[] { 0, 10 });
		linear.setDestinationBounds(PointFloat2.class, new PointFloat2[] { new PointFloat2(2, 0), new PointFloat2(0, 2) });
		// Between (2,0) and (0,2), value 5 is halfway along the arc: (√2, √2) keeps radius 2,
		// where a straight line would give (1,1).
		linear.setCoordinateInterpolation(CoordinateInterpolationEnum.SPHERICAL_SHORTEST);
		PointFloat2[] p = (PointFloat2[]) linear.getOutputDataMap().getDataMap()
				.mapValues(new ArrayDouble(new double[] { 5, 10 }), null).getArray().getNativeArray();
		assertArrayEquals(new float[] { (float) Math.sqrt(2), (float) Math.sqrt(2), 0, 2 },
				new float[] { p[0].getX(), p[0].getY(), p[1].getX(), p[1].getY() }, 1e-5f);
	}

	@Test
	void dateRangeMapsOntoDecimals() {
		LinearDataMap linear = new LinearDataMap();
		linear.setSourceBounds(new Date[] { new Date(0), new Date(10), new Date(20) });
		linear.setDestinationBounds(BigDecimal.class, new BigDecimal[] { new BigDecimal(100), new BigDecimal(200), new BigDecimal(400) });
		// Four samples over 0..20 ms fall at 0, 5, 10 and 15 ms; those on a bound print as the
		// bound's decimal (100, 200), and the rest carry a fraction digit.
		IUniformDataMapInfo uniform = (IUniformDataMapInfo) linear.getOutputDataMap().getDataMap();
		assertEquals("100 150.0 200 300.0",
				text(uniform.mapUniformRange(new ArrayDate(new Date[] { new Date(0), new Date(20) }), 4)));
	}

	@Test
	void dateRangeStepsKeepTheirFraction() {
		// four samples over 10 ms fall at 0, 2.5, 5 and 7.5 ms, that is 0, 2, 5 and 7 in whole ms
		LinearDataMap linear = new LinearDataMap();
		linear.setSourceBounds(new Date[] { new Date(0), new Date(10) });
		linear.setDestinationBounds(double.class, new double[] { 0, 100 });
		IUniformDataMapInfo uniform = (IUniformDataMapInfo) linear.getOutputDataMap().getDataMap();
		assertEquals("0.0 20.0 50.0 70.0",
				text(uniform.mapUniformRange(new ArrayDate(new Date[] { new Date(0), new Date(10) }), 4)));
	}

	@Test
	void outOfRangeAndIntervalRules() {
		Array in = new ArrayInt(new int[] { -5, 0, 10, 20, 25 });
		LinearDataMap linear = new LinearDataMap();
		linear.setSourceBounds(new double[] { 0, 20 });
		linear.setDestinationBounds(double.class, new double[] { 0, 100 });
		IDataMap map = linear.getOutputDataMap().getDataMap();
		// The map was fetched before these setters are called, so each result shows that it reads
		// the current setting.
		linear.setOutOfRangeBehavior(OutOfRangeBehaviorEnum.CLAMP);
		assertEquals("0.0 0.0 50.0 100.0 100.0", text(map.mapValues(in, null)));
		linear.setOutOfRangeBehavior(OutOfRangeBehaviorEnum.WRAP);
		// Wrapping over the range of 20 takes -5 to 15, giving 75, and 25 to 5, giving 25.
		assertEquals("75.0 0.0 50.0 100.0 25.0", text(map.mapValues(in, null)));
		linear.setOutOfRangeBehavior(OutOfRangeBehaviorEnum.USE_DEFAULT);
		linear.setDefaultValue(-1.0);
		assertEquals("-1.0 0.0 50.0 100.0 -1.0", text(map.mapValues(in, null)));

		// An edge value belongs to the bin on its right under OPEN_RIGHT and to the left one under
		// OPEN_LEFT; an open outer bound leaves the end value itself out of range.
		BinnedDataMap binned = new BinnedDataMap();
		binned.setSourceBounds(new double[] { 0, 10, 20 });
		binned.setDestinationValues(String.class, new String[] { "A", "B" });
		Array edges = new ArrayDouble(new double[] { 0, 10, 20 });
		// By default an edge goes to the bin on its right; 20 is the last edge and still falls in
		// B.
		assertEquals("A B B", text(binned.getOutputDataMap().getDataMap().mapValues(edges, null)));
		binned.setBoundsIntervalBehavior(BoundsIntervalEnum.OPEN_LEFT);
		assertEquals("A A B", text(binned.getOutputDataMap().getDataMap().mapValues(edges, null)));
		binned.setOuterOpenBoundBehavior(OuterOpenBoundEnum.OPEN);
		// The open outer bound now leaves out 0, the first edge under OPEN_LEFT.
		assertEquals("null A B", text(binned.getOutputDataMap().getDataMap().mapValues(edges, null)));

		LogDataMap log = new LogDataMap();
		log.setSourceBounds(new double[] { 1, 100 });
		log.setDestinationBounds(double.class, new double[] { 0, 1 });
		// 10 lies halfway between 1 and 100 on a log scale, giving 0.5.
		assertEquals("0.0 0.5 1.0", text(log.getOutputDataMap().getDataMap().mapValues(new ArrayDouble(new double[] { 1, 10, 100 }), null)));
	}

	@Test
	void decimalBinsSpanTheExtentsAndDescendingBoundsMapInOrder() {
		// 0 to 10 in three uniform bins ends the last bin at 10, not at 9
		BinnedDataMap uniform = new BinnedDataMap();
		// Three bins of 10/3 each: 3.5 and 6.5 fall in the middle one, and 9.5 falls in the last.
		uniform.setBinMapping(BinMappingEnum.UNIFORM);
		uniform.setMinExtent(new BigDecimal(0));
		uniform.setMaxExtent(new BigDecimal(10));
		uniform.setDestinationValues(String.class, new String[] { "A", "B", "C" });
		Array values = new ArrayBigDecimal(new BigDecimal[] { new BigDecimal(0), new BigDecimal("3.5"),
				new BigDecimal("6.5"), new BigDecimal("9.5") });
		assertEquals("A B B C", text(uniform.getOutputDataMap().getDataMap().mapValues(values, null)));

		// whole-number bounds 0..3 scaled onto extents 0..1 keep their fractions
		BinnedDataMap relative = new BinnedDataMap();
		// Bounds 0..3 become edges 0, 1/3, 2/3 and 1, so 0.4 and 0.6 both fall in B.
		relative.setBinMapping(BinMappingEnum.NONUNIFORM_RELATIVE);
		relative.setSourceBounds(new BigDecimal[] { new BigDecimal(0), new BigDecimal(1), new BigDecimal(2), new BigDecimal(3) });
		relative.setMinExtent(new BigDecimal(0));
		relative.setMaxExtent(new BigDecimal(1));
		relative.setDestinationValues(String.class, new String[] { "A", "B", "C" });
		assertEquals("A B B C", text(relative.getOutputDataMap().getDataMap().mapValues(
				new ArrayBigDecimal(new BigDecimal[] { new BigDecimal("0.1"), new BigDecimal("0.4"),
						new BigDecimal("0.6"), new BigDecimal("0.9") }), null)));

		// bounds given high to low map the high end to the first destination value
		LinearDataMap descending = new LinearDataMap();
		// 0 maps to 100, 5 to 75 and 20 to 0.
		descending.setSourceBounds(new double[] { 20, 0 });
		descending.setDestinationBounds(double.class, new double[] { 0, 100 });
		assertEquals("100.0 75.0 0.0", text(descending.getOutputDataMap().getDataMap().mapValues(new ArrayDouble(new double[] { 0, 5, 20 }), null)));
	}

	@Test
	void decimalEdgeValueWithOtherScaleFallsInTheEdgesBin() {
		BinnedDataMap binned = new BinnedDataMap();
		binned.setSourceBounds(new BigDecimal[] { new BigDecimal(0), new BigDecimal(10), new BigDecimal(20), new BigDecimal(30) });
		binned.setDestinationValues(String.class, new String[] { "A", "B", "C" });
		// BigDecimal.equals counts scale, so 10.0 is not equal to 10; the expected bins show that
		// edges are matched by value.
		Array edges = new ArrayBigDecimal(new BigDecimal[] { new BigDecimal("10.0"), new BigDecimal("20.0") });
		assertEquals("B C", text(binned.getOutputDataMap().getDataMap().mapValues(edges, null)));
		binned.setBoundsIntervalBehavior(BoundsIntervalEnum.OPEN_LEFT);
		assertEquals("A B", text(binned.getOutputDataMap().getDataMap().mapValues(edges, null)));
	}

	@Test
	void discreteMapDefaultsNullsOrderAndDuplicates() {
		DiscreteDataMap map = new DiscreteDataMap();
		// In source order, c→x, a→y and b→z.
		map.setSourceValues(String.class, new String[] { "c", "a", "b" });
		map.setDestinationValues(String.class, new String[] { "x", "y", "z" });
		Array in = new ArrayString(new String[] { "a", "b", "c", "q" });
		NullMask mask = new NullMask(new Dimensions(4));
		mask.setNull(1, true);
		// b is masked and q has no match and no default, so both give null.
		assertEquals("y null x null", text(map.getOutputDataMap().getDataMap().mapValues(in, mask)));
		map.setDefaultValue("?");
		assertEquals("y z x ?", text(map.getOutputDataMap().getDataMap().mapValues(in, null)));
		// In ascending order the sources are sorted to a, b, c and paired with x, y, z.
		map.setOrderStyle(OrderStyleEnum.ASCENDING);
		assertEquals("x y z ?", text(map.getOutputDataMap().getDataMap().mapValues(in, null)));

		// Duplicate source values make mapping throw.
		map.setSourceValues(String.class, new String[] { "a", "a" });
		assertThrows(RuntimeException.class, () -> map.getOutputDataMap().getDataMap().mapValues(in, null));
	}

	@Test
	void functionalMapAndSeriesColours() {
		FunctionalDataMap functional = new FunctionalDataMap();
		// The expression runs for each input, and inputs of 1 or less give null.
		functional.setExpression("output = input > 1 ? input * 2 : null;");
		assertEquals("null 4.0 6.0",
				text(functional.getOutputDataMap().getDataMap().mapValues(new ArrayDouble(new double[] { 1, 2, 3 }), null)));

		SeriesColorMap series = new SeriesColorMap();
		IDataMap colours = series.getOutputDataMap().getDataMap();
		String first = text(colours.mapValues(new ArrayInt(new int[] { 0, 1 }), null));
		int n = 1;
		// Searches for the first index from 1 that gets index 0's colour, stopping at 1000; n > 1
		// then shows that index 1 differs.
		while (n < 1000 && !text(colours.mapValues(new ArrayInt(new int[] { n }), null)).equals(first.split(" ")[0]))
			n++;
		assertTrue(n > 1 && n < 1000);
		// The pair n, n+1 repeats the colours of 0 and 1, so n is the length of the cycle, and the
		// pair -n, -n-1 gives the same two colours.
		assertEquals(first, text(colours.mapValues(new ArrayInt(new int[] { n, n + 1 }), null)));
		assertEquals(first, text(colours.mapValues(new ArrayInt(new int[] { -n, -n - 1 }), null)));
	}
}
