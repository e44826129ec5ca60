/*
 * Checks polar, radar and parallel-coordinates charts over the three columns A, B and C, rendered
 * through ChartScene. Each series' line is read as the vertices of the last geometry node under
 * it, and the points are compared with values worked out from the columns' ranges. Two more tests
 * check that a radius index past the last column gives exactly one message while the grid is still
 * drawn, and that resetting the ring grid line count restores ten lines that draw without input.
 */
package com.zalnono.openviz3.chart;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Polar, radar and parallel-coordinates charts. */
class PolarChartTest {

	/**
	 * In the polar test column A gives the angles in degrees and column B, spanning 5 to 8, the
	 * radii; in the radar test each column is one axis.
	 */
	private static final double[] A = { 2, 3, 4, 5 };
	private static final double[] B = { 5, 6, 7, 8 };
	private static final double[] C = { 3, 2, 5, 6 };

	private static IFieldSource data() {
		return ChartScene.columns(A, B, C);
	}

	/** The vertices of the series' line. */
	private static ArrayPointFloat3 line(ISceneNode series) {
		List<GeometrySceneNode> nodes = ChartScene.geometry(series);
		// The last geometry node under a series is taken to be its line.
		return new ArrayPointFloat3(nodes.get(nodes.size() - 1).getMesh().getCoordinates().getValues());
	}

	private static void assertPoint(double x, double y, ArrayPointFloat3 points, int i) {
		assertEquals(x, points.getValue(i).getX(), 1e-5, "x of point " + i);
		assertEquals(y, points.getValue(i).getY(), 1e-5, "y of point " + i);
	}

	@Test
	void polarPointsSitAtTheirAnglesAndRadii() {
		PolarChart chart = new PolarChart();
		chart.setInputField(data());
		chart.newSeries(0, 1);
		BufferedImage image = ChartScene.render(false, chart);

		// Angles in degrees; the radius axis runs from the smallest radius (5) to the largest (8).
		ArrayPointFloat3 points = line(chart.getSeries(0));
		for (int i = 0; i < A.length; i++) {
			// Radii are scaled onto the 5 to 8 range of column B: point 1 has B = 6, so r = 1/3 at
			// 3 degrees.
			double r = (B[i] - 5) / 3, angle = Math.toRadians(A[i]);
			assertPoint(r * Math.cos(angle), r * Math.sin(angle), points, i);
		}
		assertTrue(ChartScene.drawnPixels(image, false) > 200);
	}

	@Test
	void aBadRadiusIndexIsReportedAndTheGridStillDrawn() {
		PolarChart chart = new PolarChart();
		chart.setInputField(data());
		// Radius index 7 points past the three columns.
		chart.newSeries(0, 7);
		List<String> messages = new ArrayList<>();
		chart.addComponentExceptionListener(e -> messages.add(e.getMessage()));
		BufferedImage image = ChartScene.render(false, chart);
		assertEquals(List.of("Invalid radiusArrayIndex"), messages);
		assertTrue(ChartScene.drawnPixels(image, false) > 200);
	}

	@Test
	void aChartWithoutInputDrawsItsGridWithTheDefaultCountAfterAReset() {
		PolarChart chart = new PolarChart();
		chart.getRingGridLines().setNumOfGridLines(3);
		// After the count is set to 3 and then reset, the chart is back to 10 lines, and index 9
		// exists again.
		chart.getRingGridLines().resetProperty(PolarChartGridLineCollectionPropertyEnum.NUM_OF_GRID_LINES);
		assertEquals(10, chart.getRingGridLines().getNumOfGridLines());
		assertNotNull(chart.getRingGridLines().getGridLine(9));

		List<String> messages = new ArrayList<>();
		chart.addComponentExceptionListener(e -> messages.add(e.getMessage()));
		BufferedImage image = ChartScene.render(false, chart);
		assertEquals(List.of(), messages);
		assertTrue(ChartScene.drawnPixels(image, false) > 200);
	}

	@Test
	void radarAndParallelSeriesCrossEachAxisAtTheirValue() {
		RadarChart radar = new RadarChart();
		radar.setInputField(data());
		ParallelCoordinatesChart parallel = new ParallelCoordinatesChart();
		parallel.setInputField(data());
		// Both charts get one axis for each column and a series for row 1, whose values are 3, 6
		// and 2.
		for (RadarChartImpl chart : new RadarChartImpl[] { radar, parallel }) {
			for (int axis = 0; axis < 3; axis++)
				chart.newAxis(axis);
			chart.newSeries(1);
		}
		ChartScene.render(false, radar);
		ChartScene.render(false, parallel);

		// Row 1 lies a third of the way along the first two axes and at the start of the third.
		ArrayPointFloat3 outline = line((ISceneNode) radar.getSeries(0));
		// On the ranges 2-5, 5-8 and 2-6, row 1 gives 1/3, 1/3 and 0; with the axes 120 degrees
		// apart, vertices 1 to 3 are the three axes, vertex 0 equals vertex 3 at the centre, and
		// vertex 4 repeats vertex 1.
		assertPoint(0, 0, outline, 0);
		assertPoint(1 / 3.0, 0, outline, 1);
		assertPoint(Math.cos(Math.toRadians(120)) / 3, Math.sin(Math.toRadians(120)) / 3, outline, 2);
		assertPoint(0, 0, outline, 3);
		assertPoint(1 / 3.0, 0, outline, 4);

		ArrayPointFloat3 polyline = line((ISceneNode) parallel.getSeries(0));
		// The parallel axes stand at x = -1, 0 and 1 and span y from -0.2 to 0.2, so 1/3 of the
		// way gives -0.2 + 0.4/3, about -0.067.
		assertPoint(-1, -0.2 + 0.4 / 3, polyline, 0);
		assertPoint(0, -0.2 + 0.4 / 3, polyline, 1);
		assertPoint(1, -0.2, polyline, 2);
	}
}
