/*
 * Checks the vertices of line and area charts for plain lines, staircases, Catmull-Rom smoothing
 * and stacked areas, and checks that stacking leaves the input nulls in place. Each test builds
 * one series per column, renders, and then compares each series' chartSceneNode mesh with expected
 * points. In those points x is the sample index and y the value or running sum.
 */
package com.zalnono.openviz3.chart;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class LineAreaChartTest {

	/**
	 * Series i reads column i. The area flag switches from lines to filled areas.
	 */
	private static LineAreaChart chart(boolean area, double[]... columns) {
		LineAreaChart chart = new LineAreaChart();
		chart.setInputField(ChartScene.columns(columns));
		for (int i = 0; i < columns.length; i++)
			chart.newSeries(i);
		chart.setShowArea(area);
		return chart;
	}

	private static ArrayPointFloat3 vertices(LineAreaChart chart, int series) {
		// The series' chartSceneNode field is read directly, and its mesh holds the line or area
		// outline.
		return new ArrayPointFloat3(chart.getSeries(series).chartSceneNode.getMesh().getCoordinates().getValues());
	}

	private static void assertVertices(float[][] expected, ArrayPointFloat3 actual) {
		// The vertex count is compared first, with the full vertex list as the failure message.
		assertEquals(expected.length, actual.getNumValues(), actual.toString());
		for (int i = 0; i < expected.length; i++) {
			PointFloat3 p = actual.getValue(i);
			assertEquals(expected[i][0], p.getX(), 1e-5, "x of vertex " + i);
			assertEquals(expected[i][1], p.getY(), 1e-5, "y of vertex " + i);
		}
	}

	@Test
	void linesRunThroughTheSamplesAndLabelsAreBuilt() {
		LineAreaChart chart = chart(false, new double[] { 1, 3, 2, 5 }, new double[] { 2, 1, 4, 3 });
		chart.getSeries(0).setLabelTemplate("<Value>");
		BufferedImage image = ChartScene.render(false, chart);

		assertVertices(new float[][] { { 0, 1 }, { 1, 3 }, { 2, 2 }, { 3, 5 } }, vertices(chart, 0));
		assertVertices(new float[][] { { 0, 2 }, { 1, 1 }, { 2, 4 }, { 3, 3 } }, vertices(chart, 1));
		// The value axis spans the data's minimum and maximum, 1 to 5, with no zero baseline,
		// unlike the bar chart.
		ArrayDouble axis = new ArrayDouble(chart.getOutputValueAxisMap().getAxisMap().getValueExtents());
		assertEquals(1, axis.getValue(0), 1e-9);
		assertEquals(5, axis.getValue(1), 1e-9);
		assertFalse(ChartScene.geometry(chart.getSeries(0).getLabelGroupSceneNode()).isEmpty());
		assertTrue(ChartScene.drawnPixels(image, false) > 100);
	}

	@Test
	void staircaseStylesPlaceTheRisers() {
		LineAreaChart left = chart(false, new double[] { 1, 3, 2 });
		left.setStaircaseStyle(StaircaseStyleEnum.LEFT);
		ChartScene.render(false, left);
		// The riser to each new value stands at the previous sample's x, so value 3 spans x 0 to
		// 1, and the first point appears twice.
		assertVertices(new float[][] { { 0, 1 }, { 0, 1 }, { 0, 3 }, { 1, 3 }, { 1, 2 }, { 2, 2 } }, vertices(left, 0));

		LineAreaChart center = chart(false, new double[] { 1, 3, 2 });
		center.setStaircaseStyle(StaircaseStyleEnum.CENTER);
		ChartScene.render(false, center);
		// Risers stand halfway between samples, at 0.5 and 1.5. The line ends at the first and
		// last sample.
		assertVertices(new float[][] { { 0, 1 }, { 0.5f, 1 }, { 0.5f, 3 }, { 1.5f, 3 }, { 1.5f, 2 }, { 2, 2 } },
				vertices(center, 0));
	}

	@Test
	void curveSmoothingPassesThroughTheSamples() {
		LineAreaChart chart = chart(false, new double[] { 1, 3, 2, 5 });
		chart.setCurveSmoothingAlgorithm(CurveSmoothingAlgorithmEnum.CAT_MULLROM);
		ChartScene.render(false, chart);
		ArrayPointFloat3 curve = vertices(chart, 0);
		// Render quality 3 gives 11 parts between samples.
		assertEquals(34, curve.getNumValues());
		float[] samples = { 1, 3, 2, 5 };
		for (int i = 0; i < samples.length; i++) {
			assertEquals(i, curve.getValue(11 * i).getX(), 1e-5);
			assertEquals(samples[i], curve.getValue(11 * i).getY(), 1e-5);
		}
	}

	@Test
	void stackedAreasRestOnTheSeriesBelow() {
		LineAreaChart chart = chart(true, new double[] { 1, 3, 2, 5 }, new double[] { 2, 1, 4, 3 });
		chart.setType(ChartTypeEnum.STACK);
		ChartScene.render(false, chart);
		// The first series fills down to the axis minimum, the second from the first up to the sum.
		assertVertices(new float[][] { { 0, 1 }, { 1, 1 }, { 2, 1 }, { 3, 1 }, { 0, 1 }, { 1, 3 }, { 2, 2 }, { 3, 5 } },
				vertices(chart, 0));
		ArrayPointFloat3 top = vertices(chart, 1);
		// Series 1's highest point is 5+3=8 at x=3. Its second-to-last vertex is the sum 2+4=6 at
		// x=2.
		assertEquals(8, ChartScene.extents(chart.getSeries(1).chartSceneNode).getValue(1).getY(), 1e-5);
		assertEquals(new PointFloat3(2, 6, 0).getY(), top.getValue(top.getNumValues() - 2).getY(), 1e-5);
	}

	@Test
	void stackingKeepsTheNullsOfTheInputData() {
		com.zalnono.openviz3.io.TableMapper table = new com.zalnono.openviz3.io.TableMapper();
		// A value of -1 marks a null in either column, so only row 1 of column 0 is null.
		table.setColumns(new Object[] { new double[] { 1, -1, 2, 5 }, new double[] { 2, 1, 4, 3 } },
				new Object[] { Double.valueOf(-1), Double.valueOf(-1) });
		LineAreaChart chart = new LineAreaChart();
		chart.setInputField(table.getOutputField());
		chart.newSeries(0);
		chart.newSeries(1);
		chart.setType(ChartTypeEnum.STACK);
		ChartScene.render(false, chart);

		// After stacking, the input field still marks that row null, so the stacking did not clear
		// the mask.
		assertTrue(table.getOutputField().getField().getNodeDataCollection().getDataArray(0).getNullMask().getNull(1));
	}
}
