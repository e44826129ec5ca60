/*
 * Checks the bar chart's geometry after software rendering, for clustered, stacked, percent and
 * progressive layouts, value labels, and the error codes it reports. Each test builds a chart with
 * one series per column, renders it through ChartScene, and then reads the extents of a bar's
 * scene node back into data units with span. Bars exist only after a render, so every test renders
 * before it measures. Errors are caught by registering an exception listener before the render.
 */
package com.zalnono.openviz3.chart;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.axis.AxisSystem;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.layout.DiscreteAxisMap;
import com.zalnono.openviz3.layout.Domain;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BarChartTest {

	/**
	 * Series i reads column i. A null type keeps the chart's default layout, which the first test
	 * expects to place the series side by side.
	 */
	private static BarChart chart(ChartTypeEnum type, double[]... columns) {
		BarChart chart = new BarChart();
		chart.setInputField(ChartScene.columns(columns));
		for (int i = 0; i < columns.length; i++)
			chart.newSeries(i);
		if (type != null)
			chart.setType(type);
		return chart;
	}

	/**
	 * Bottom, top, left and right of bar i of series s, after rendering, in data units: the bars are
	 * built in the scale of the chart's inherited matrix.
	 */
	private static float[] span(BarChart chart, int s, int i) {
		// Index 0 of the extents is the min corner and index 1 the max corner. Dividing by the
		// matrix scales turns scene units back into data values, so a top at 1.5 with a y scale of
		// 0.5 reads as 3.
		ArrayPointFloat3 e = ChartScene.extents(chart.getSelectedSceneNode(chart.getSeries(s), i));
		float x = (float) chart.getAttributeMatrix().getXScale(), y = (float) chart.getAttributeMatrix().getYScale();
		return new float[] { e.getValue(0).getY() / y, e.getValue(1).getY() / y, e.getValue(0).getX() / x,
				e.getValue(1).getX() / x };
	}

	@Test
	void clusteredBarsInAnAxisSystemTakeTheirHeightsFromTheData() {
		// Series 0 is {1, 3, 2} and series 1 is {2, 1, 4} over categories a, b and c.
		BarChart chart = chart(null, new double[] { 1, 3, 2 }, new double[] { 2, 1, 4 });
		DiscreteAxisMap categories = new DiscreteAxisMap();
		categories.setValues(new String[] { "a", "b", "c" });
		// The domain scales the chart and its axis system alike from the category and value maps.
		Domain domain = new Domain();
		domain.connectXAxisMap(categories.getOutputAxisMap());
		domain.connectYAxisMap(chart.getOutputValueAxisMap());
		AxisSystem axes = new AxisSystem();
		domain.addAxis(axes);
		domain.addChild(chart);

		// The render builds the bar nodes and the value axis extents that the assertions below
		// read.
		BufferedImage image = ChartScene.render(false, domain);

		double[][] values = { { 1, 3, 2 }, { 2, 1, 4 } };
		for (int s = 0; s < 2; s++)
			for (int i = 0; i < 3; i++) {
				float[] bar = span(chart, s, i);
				assertEquals(0, bar[0], 1e-5);
				assertEquals(values[s][i], bar[1], 1e-5);
				// The half-cell slot of category i is split between the two series.
				assertEquals(0.25, bar[3] - bar[2], 1e-5);
				// Series 0 sits left of the category centre and series 1 right of it. For category
				// 2, series 0 spans 1.75 to 2.0 and series 1 spans 2.0 to 2.25.
				assertEquals(s == 0 ? i - 0.25 : i, bar[2], 1e-5);
			}
		// The value axis runs from the zero baseline up to the largest value, 4 (series 1,
		// category c).
		ArrayDouble valueAxis = new ArrayDouble(chart.getOutputValueAxisMap().getAxisMap().getValueExtents());
		assertEquals(0, valueAxis.getValue(0), 1e-9);
		assertEquals(4, valueAxis.getValue(1), 1e-9);
		assertTrue(ChartScene.drawnPixels(image, false) > 1000);
	}

	@Test
	void stackedPercentAndProgressiveBarsAccumulateTheSeries() {
		BarChart stack = chart(ChartTypeEnum.STACK, new double[] { 1, 3, 2 }, new double[] { 2, 1, 4 });
		ChartScene.render(false, stack);
		// Series 1 rests on series 0: category a spans 1 to 1+2=3, and category c spans 2 to
		// 2+4=6.
		assertArrayEquals(new float[] { 1, 3 }, new float[] { span(stack, 1, 0)[0], span(stack, 1, 0)[1] }, 1e-5f);
		assertArrayEquals(new float[] { 2, 6 }, new float[] { span(stack, 1, 2)[0], span(stack, 1, 2)[1] }, 1e-5f);

		BarChart percent = chart(ChartTypeEnum.PERCENT, new double[] { 1, 3, 2 }, new double[] { 2, 1, 4 });
		ChartScene.render(false, percent);
		// Category b totals 3+1=4, so series 0 tops out at 3/4 = 75 percent and series 1 at 100.
		assertEquals(75, span(percent, 0, 1)[1], 1e-3);
		assertEquals(100, span(percent, 1, 1)[1], 1e-3);

		// Each category starts where the previous one ended; the value axis reaches the total.
		BarChart progressive = chart(ChartTypeEnum.PROGRESSIVE, new double[] { 1, 3, 2 }, new double[] { 2, 1, 4 });
		ChartScene.render(false, progressive);
		// The category totals are 3, 4 and 6, so category c starts at 7. Series 0 adds 2 to reach
		// 9, and series 1 adds 4 to reach 13, the grand total.
		assertArrayEquals(new float[] { 9, 13 }, new float[] { span(progressive, 1, 2)[0], span(progressive, 1, 2)[1] }, 1e-5f);
		assertEquals(13, new ArrayDouble(progressive.getOutputValueAxisMap().getAxisMap().getValueExtents()).getValue(1), 1e-9);
	}

	@Test
	void valueLabelsAreAnchoredOnTheBarTops() {
		BarChart chart = chart(null, new double[] { 1, 3, 2 });
		chart.getSeries(0).setLabelTemplate("<Value>");
		ChartScene.render(false, chart);
		// The first label geometry node spans all the label anchors. Its y range 1 to 3 covers the
		// values, and its max x of 2 is the last category index.
		ArrayPointFloat3 anchors = ChartScene.extents(ChartScene.geometry(chart.getSeries(0)._getLabelSceneNode()).get(0));
		assertEquals(1, anchors.getValue(0).getY(), 1e-3);
		assertEquals(3, anchors.getValue(1).getY(), 1e-3);
		assertEquals(2, anchors.getValue(1).getX(), 1e-3);
	}

	@Test
	void invalidTypesAndNegativeProgressiveValuesAreReported() {
		List<Integer> codes = new ArrayList<>();
		// The overlap type is rejected by this chart, and the error code arrives through the
		// listener during rendering.
		BarChart overlap = chart(ChartTypeEnum.OVERLAP, new double[] { 1, 2 });
		overlap.addComponentExceptionListener(e -> codes.add(e.getCode()));
		ChartScene.render(false, overlap);
		assertTrue(codes.contains(BarChart.E_INVALID_CHARTTYPE), codes.toString());

		codes.clear();
		// Progressive accumulation treats the -2 in series 0 as bad data.
		BarChart progressive = chart(ChartTypeEnum.PROGRESSIVE, new double[] { 1, -2 }, new double[] { 2, 1 });
		progressive.addComponentExceptionListener(e -> codes.add(e.getCode()));
		ChartScene.render(false, progressive);
		assertTrue(codes.contains(BarChart.E_BAD_DATA), codes.toString());
	}
}
