package com.zalnono.openviz3.chart;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayPointFloat3;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class FunnelChartTest {

	private static FunnelChart.FunnelSeries funnel(FunnelChart chart) {
		chart.setInputField(ChartScene.columns(new double[] { 1, 2, 3, 4 }));
		return chart.newSeries(0);
	}

	/** Bottom and top of each sector's surface, from the bottom of the funnel up. */
	private static float[][] spans(FunnelChart.FunnelSeries series) {
		float[][] out = new float[4][];
		for (int i = 0; i < 4; i++) {
			ArrayPointFloat3 e = ChartScene.extents(ChartScene.geometry(series.getSector(i)).get(0));
			out[i] = new float[] { e.getValue(0).getY(), e.getValue(1).getY(), e.getValue(1).getX() };
		}
		return out;
	}

	@Test
	void sectorHeightsFollowTheValues() {
		FunnelChart chart = new FunnelChart();
		FunnelChart.FunnelSeries series = funnel(chart);
		BufferedImage image = ChartScene.render(false, chart);

		// Stem 1 and funnel 4 high: 5 units shared 1:2:3:4.
		float[][] spans = spans(series);
		float bottom = 0;
		for (int i = 0; i < 4; i++) {
			assertEquals(bottom, spans[i][0], 1e-5);
			assertEquals(0.5 * (i + 1), spans[i][1] - spans[i][0], 1e-5);
			bottom = spans[i][1];
		}
		// The funnel widens from the stem (1) to its top width (4).
		assertEquals(0.5, spans[0][2], 1e-5);
		assertEquals(2, spans[3][2], 1e-5);
		assertTrue(ChartScene.drawnPixels(image, false) > 1000);
	}

	@Test
	void areaWeightingGivesEachSectorItsShareOfTheArea() {
		FunnelChart chart = new FunnelChart();
		FunnelChart.FunnelSeries series = funnel(chart);
		chart.setWeightingAlgorithm(FunnelChartAlgorithmEnum.AREA);
		ChartScene.render(false, chart);

		// Total area 11: the first sector's 1.1 is the stem (1) and 0.1 of the funnel above it,
		// where the width grows from 1 by 0.75 per unit of height.
		double h = (-1 + Math.sqrt(1 + 4 * 0.375 * 0.1)) / (2 * 0.375);
		assertEquals(1 + h, spans(series)[0][1], 1e-4);
		assertEquals(5, spans(series)[3][1], 1e-5);
	}

	@Test
	void mainPrintsTheFunnelAreaAndTheHeightsOfAreas() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			FunnelChart.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		List<String> lines = buffer.toString().lines().toList();
		assertEquals("Funnel Area = 11.0", lines.get(0));
		assertEquals("Area = 2.0 x = 1.0", lines.get(1));
		assertEquals("Area = 11.0 x = 4.0", lines.get(2));
		assertEquals(9, lines.size());
		assertEquals("Area = 0.0 x = 0.0", lines.get(3));
	}
}
