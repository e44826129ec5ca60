/*
 * Checks stock, whisker, error-bar and band charts over the four columns OPEN, HIGH, LOW and
 * CLOSE, rendered through ChartScene. shapes gathers the vertices of every geometry node under a
 * chart in scene order, so each test picks its wicks, bodies, caps or bands by index in that list.
 * The rows sit at x = 0, 1, 2, 3, and the tests compare vertex y values with the column values.
 * Three more tests check messages: whisker values out of order, and a band series pointing at a
 * missing column.
 */
package com.zalnono.openviz3.chart;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Stock, whisker, error-bar and band charts. */
class StockChartTest {

	/**
	 * Only row 1 falls, from open 3 to close 2; rows 0, 2 and 3 close above their open.
	 */
	private static final double[] OPEN = { 2, 3, 4, 5 };
	private static final double[] HIGH = { 5, 6, 7, 8 };
	private static final double[] LOW = { 1, 2, 3, 4 };
	private static final double[] CLOSE = { 3, 2, 5, 6 };

	/** The vertices of each geometry node below the chart, in scene order. */
	private static List<ArrayPointFloat3> shapes(ISceneNode chart) {
		// The list keeps the scene order, since callers pick shapes by position.
		List<ArrayPointFloat3> out = new ArrayList<>();
		for (GeometrySceneNode node : ChartScene.geometry(chart))
			out.add(new ArrayPointFloat3(node.getMesh().getCoordinates().getValues()));
		return out;
	}

	/** Asserts that vertices 2i and 2i+1 run from (x, from[i]) to (x, to[i]) at x = i. */
	private static void assertVerticalLines(double[] from, double[] to, ArrayPointFloat3 lines) {
		for (int i = 0; i < from.length; i++) {
			assertEquals(i, lines.getValue(2 * i).getX(), 1e-5);
			assertEquals(from[i], lines.getValue(2 * i).getY(), 1e-5);
			assertEquals(to[i], lines.getValue(2 * i + 1).getY(), 1e-5);
		}
	}

	@Test
	void candlesHaveBodiesFromOpenToCloseAndWicksToHighAndLow() {
		StockChart chart = new StockChart();
		chart.setInputField(ChartScene.columns(OPEN, HIGH, LOW, CLOSE));
		chart.newCandleSeries(0, 1, 2, 3);
		BufferedImage image = ChartScene.render(false, chart);

		List<ArrayPointFloat3> shapes = shapes(chart);
		// Wicks of the first candle: close up to the high, the low up to the open.
		ArrayPointFloat3 wicks = shapes.get(0);
		assertEquals(3, wicks.getValue(0).getY(), 1e-5);
		assertEquals(5, wicks.getValue(2).getY(), 1e-5);
		assertEquals(1, wicks.getValue(4).getY(), 1e-5);
		assertEquals(2, wicks.getValue(6).getY(), 1e-5);
		// The falling candle (open 3, close 2) has a body of its own; the rising ones share one.
		ArrayPointFloat3 falling = shapes.get(1);
		// One falling candle gives four body vertices; x 0.75 is row 1 less a half width of 0.25,
		// and y runs from close 2 to open 3.
		assertEquals(4, falling.getNumValues());
		assertEquals(0.75, falling.getValue(0).getX(), 1e-5);
		assertEquals(2, falling.getValue(0).getY(), 1e-5);
		assertEquals(3, falling.getValue(2).getY(), 1e-5);
		// The three rising candles share one body node of four vertices each, twelve in all.
		assertEquals(12, shapes.get(2).getNumValues());
		assertTrue(ChartScene.drawnPixels(image, false) > 200);
	}

	@Test
	void whiskersBoxTheQuartilesAndReachTheExtremes() {
		WhiskerChart chart = new WhiskerChart();
		// Column j holds the j-th value of each row: row 0 reads 1, 2, 3, 4, 6 and row 1 reads 2,
		// 4, 5, 7, 9.
		chart.setInputField(ChartScene.columns(new double[] { 1, 2 }, new double[] { 2, 4 }, new double[] { 3, 5 },
				new double[] { 4, 7 }, new double[] { 6, 9 }));
		chart.newSeries(0, 1, 2, 3, 4);
		ChartScene.render(false, chart);

		List<ArrayPointFloat3> shapes = shapes(chart);
		ArrayPointFloat3 box = shapes.get(0);
		assertEquals(2, box.getValue(0).getY(), 1e-5);
		assertEquals(4, box.getValue(2).getY(), 1e-5);
		// Whisker lines: upper quartile to top, bottom to lower quartile.
		ArrayPointFloat3 whiskers = shapes.get(2);
		// For row 0 the upper whisker goes from 4 to 6 and the lower from 1 to 2.
		assertArrayEquals(new float[] { 4, 6, 1, 2 }, new float[] { whiskers.getValue(0).getY(),
				whiskers.getValue(1).getY(), whiskers.getValue(2).getY(), whiskers.getValue(3).getY() }, 1e-5f);
		ArrayPointFloat3 means = shapes.get(4);
		// The mean marks sit at the middle column's values: vertex 0 at 3 for row 0, vertex 2 at 5
		// for row 1.
		assertEquals(3, means.getValue(0).getY(), 1e-5);
		assertEquals(5, means.getValue(2).getY(), 1e-5);
	}

	@Test
	void whiskerValuesOutOfOrderAreReported() {
		WhiskerChart chart = new WhiskerChart();
		// The row 3, 2, 3, 4, 6 starts with a value above the next one, which the chart must
		// report.
		chart.setInputField(ChartScene.columns(new double[] { 3 }, new double[] { 2 }, new double[] { 3 },
				new double[] { 4 }, new double[] { 6 }));
		chart.newSeries(0, 1, 2, 3, 4);
		List<String> messages = new ArrayList<>();
		chart.addComponentExceptionListener(e -> messages.add(e.getMessage()));
		ChartScene.render(false, chart);
		assertTrue(messages.stream().anyMatch(m -> m.contains("invalid values")), messages.toString());
	}

	@Test
	void errorBarsRunFromBottomToTopWithCaps() {
		ErrorBarChart chart = new ErrorBarChart();
		chart.setInputField(ChartScene.columns(OPEN, HIGH, LOW, CLOSE));
		chart.newSeries(1, 2);
		ChartScene.render(false, chart);

		List<ArrayPointFloat3> shapes = shapes(chart);
		// The series names column 1 (HIGH) and column 2 (LOW); each bar runs from its row's low to
		// its high at x = row.
		assertVerticalLines(LOW, HIGH, shapes.get(0));
		ArrayPointFloat3 bottomCaps = shapes.get(1);
		// Caps reach 0.125 to each side of the row's x.
		assertEquals(-0.125, bottomCaps.getValue(0).getX(), 1e-5);
		assertEquals(0.125, bottomCaps.getValue(1).getX(), 1e-5);
		assertEquals(LOW[0], bottomCaps.getValue(0).getY(), 1e-5);
		// Four rows of two cap vertices make eight, so vertex 7 ends row 3's top cap at HIGH[3] =
		// 8.
		assertEquals(HIGH[3], shapes.get(2).getValue(7).getY(), 1e-5);
	}

	@Test
	void bandsFillBetweenLowAndHighAroundTheMidLine() {
		BandChart chart = new BandChart();
		chart.setInputField(ChartScene.columns(OPEN, HIGH, LOW, CLOSE));
		// Column 2 (LOW) is the band's lower edge, column 3 (CLOSE) the mid line and column 1
		// (HIGH) the upper edge.
		chart.newSeries(2, 3, 1);
		ChartScene.render(false, chart);

		List<ArrayPointFloat3> shapes = shapes(chart);
		ArrayPointFloat3 band = shapes.get(0);
		// Each interval's fill goes around low 0, high 0, high 1, low 1, with values 1, 5, 6, 2.
		assertEquals(LOW[0], band.getValue(0).getY(), 1e-5);
		assertEquals(HIGH[0], band.getValue(1).getY(), 1e-5);
		assertEquals(HIGH[1], band.getValue(2).getY(), 1e-5);
		assertEquals(LOW[1], band.getValue(3).getY(), 1e-5);
		ArrayPointFloat3 mid = shapes.get(1);
		for (int i = 0; i < CLOSE.length; i++)
			assertEquals(CLOSE[i], mid.getValue(i).getY(), 1e-5);
	}

	@Test
	void aBandSeriesWithAMissingArrayIsReported() {
		BandChart chart = new BandChart();
		chart.setInputField(ChartScene.columns(OPEN, HIGH, LOW, CLOSE));
		// Index 9 is past the four columns, so the chart reports code 4 for series 0.
		chart.newSeries(2, 3, 9);
		List<String> messages = new ArrayList<>();
		chart.addComponentExceptionListener(e -> messages.add(e.getCode() + ": " + e.getMessage()));
		ChartScene.render(false, chart);
		assertTrue(messages.contains("4: Data array specified for series 0 does not exist."), messages.toString());
	}
}
