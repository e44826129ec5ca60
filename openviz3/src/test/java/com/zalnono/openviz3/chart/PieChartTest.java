/*
 * Checks pie charts over one column of the values 1 to 4, built, rendered and read back through
 * ChartScene. The plain pie is checked for sector percents, sector angles and the outward shift of
 * an exploded sector. The radial-labelled and side-labelled pies are checked for where their
 * labels are anchored. Each of the three types is also checked to draw nothing and report no
 * message once its input field is reset. All geometry is read after a render through
 * ChartScene.geometry, so the order of nodes under a sector decides which one is the surface and
 * which the label.
 */
package com.zalnono.openviz3.chart;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PieChartTest {

	/**
	 * The values sum to 10, so each unit is 10 percent or 36 degrees: the sectors span 0-36,
	 * 36-108, 108-216 and 216-360 degrees.
	 */
	private static final double[] VALUES = { 1, 2, 3, 4 };

	/** The sector's surface, and the anchor point of its label. */
	private static ArrayPointFloat3 surface(ISceneNode sector) {
		// The first geometry node under the sector is the surface; the test reads point 0 of its
		// extents as the lower corner and point 1 as the upper one.
		return ChartScene.extents(ChartScene.geometry(sector).get(0));
	}

	private static PointFloat3 labelAnchor(ISceneNode sector) {
		// The last geometry node under the sector is taken as its label, and the lower corner of
		// its extents as the anchor.
		List<GeometrySceneNode> nodes = ChartScene.geometry(sector);
		return ChartScene.extents(nodes.get(nodes.size() - 1)).getValue(0);
	}

	@Test
	void sectorsSpanAnglesInProportionToTheValues() {
		PieChart chart = new PieChart();
		chart.setInputField(ChartScene.columns(VALUES));
		PieChart.PieSeries series = chart.newSeries(0);
		BufferedImage image = ChartScene.render(false, chart);

		// With a total of 10, each percent is the value times ten, for example 3 gives 30.
		for (int i = 0; i < VALUES.length; i++)
			assertEquals(VALUES[i] * 10, series.getSector(i).getPercent(), 1e-9);
		// 10 % of the circle from angle 0: 36 degrees.
		ArrayPointFloat3 first = surface(series.getSector(0));
		// Sector 0 runs from angle 0 to 36 degrees, so its largest x is 1, at angle 0, and its
		// largest y is sin 36 degrees, at the far edge.
		assertEquals(1, first.getValue(1).getX(), 1e-5);
		assertEquals(Math.sin(Math.toRadians(36)), first.getValue(1).getY(), 1e-5);
		// The second sector, 36 to 108 degrees, ends left of the y axis.
		assertEquals(Math.cos(Math.toRadians(108)), surface(series.getSector(1)).getValue(0).getX(), 1e-5);
		assertTrue(ChartScene.drawnPixels(image, false) > 1000);
	}

	@Test
	void radialLabelsFollowTheBisectorAndSideLabelsLineUpAtTheSides() {
		RadialLabeledPieChart radial = new RadialLabeledPieChart();
		radial.setInputField(ChartScene.columns(VALUES));
		RadialLabeledPieChart.RadialLabeledPieSeries radialSeries = radial.newSeries(0);
		SideLabeledPieChart side = new SideLabeledPieChart();
		side.setInputField(ChartScene.columns(VALUES));
		SideLabeledPieChart.SideLabeledPieSeries sideSeries = side.newSeries(0);
		ChartScene.render(false, radial);
		ChartScene.render(false, side);

		// start collects 36 degrees per unit of the earlier sectors; for example sector 2 starts
		// at 108 and has its bisector at 108 + 54 = 162 degrees.
		double start = 0;
		for (int i = 0; i < VALUES.length; i++) {
			// Each unit of value takes 36 degrees; the label sits on the sector's bisector.
			double bisector = Math.toRadians(start + 18 * VALUES[i]);
			start += 36 * VALUES[i];
			PointFloat3 r = labelAnchor(radialSeries.getSector(i));
			double angle = Math.atan2(r.getY(), r.getX());
			// atan2 returns angles from -pi to pi, so the bisector of sector 3 at 288 degrees
			// comes back as -72 and is lifted by 2 pi before comparing.
			assertEquals(bisector, angle < 0 ? angle + 2 * Math.PI : angle, 0.02);
			PointFloat3 s = labelAnchor(sideSeries.getSector(i));
			// The bisectors at 18, 72 and 288 degrees have a positive cosine and put their labels
			// at x = 1.15; only sector 2, at 162 degrees, goes to -1.15.
			assertEquals(Math.cos(bisector) > 0 ? 1.15 : -1.15, s.getX(), 1e-5);
		}
	}

	@Test
	void aPieWhoseInputFieldIsResetDrawsNothingAndReportsNoError() {
		PieChart pie = new PieChart();
		RadialLabeledPieChart radial = new RadialLabeledPieChart();
		SideLabeledPieChart side = new SideLabeledPieChart();
		pie.setInputField(ChartScene.columns(VALUES));
		pie.newSeries(0);
		radial.setInputField(ChartScene.columns(VALUES));
		radial.newSeries(0);
		side.setInputField(ChartScene.columns(VALUES));
		side.newSeries(0);
		// Each chart is drawn once through its own maker, its input field is reset, and the same
		// maker is drawn again.
		for (PieChartBase chart : new PieChartBase[] { pie, radial, side }) {
			String name = chart.getClass().getSimpleName();
			List<String> messages = new ArrayList<>();
			chart.addComponentExceptionListener(e -> messages.add(e.getMessage()));
			com.zalnono.openviz3.viewer.ImageMaker maker = ChartScene.maker(false, chart);
			assertTrue(ChartScene.drawnPixels((BufferedImage) maker.getImage(), false) > 1000, name);
			// Each chart type has its own property enum, so the reset must name INPUT_FIELD from
			// the matching one.
			if (chart == pie)
				pie.resetProperty(PieChartPropertyEnum.INPUT_FIELD);
			else if (chart == radial)
				radial.resetProperty(RadialLabeledPieChartPropertyEnum.INPUT_FIELD);
			else
				side.resetProperty(SideLabeledPieChartPropertyEnum.INPUT_FIELD);
			// Zero drawn pixels together with an empty message list show that a missing input
			// field blanks the chart without being reported as an error.
			assertEquals(0, ChartScene.drawnPixels((BufferedImage) maker.getImage(), false), name);
			assertEquals(List.of(), messages, name);
		}
	}

	@Test
	void explodedSectorMovesOutAlongItsBisector() {
		PieChart chart = new PieChart();
		chart.setInputField(ChartScene.columns(VALUES));
		PieChart.PieSeries series = chart.newSeries(0);
		com.zalnono.openviz3.viewer.ImageMaker maker = ChartScene.maker(false, chart);
		// The first image builds the scene before the explode scale is set, so the second image
		// shows the change applied to an existing scene.
		maker.getImage();
		series.getSector(0).setExplodeScale(0.5);
		maker.getImage();
		// Shifted by 0.5 along the 18 degree bisector, the apex moves to about (0.476, 0.155) and
		// stays the lower corner, since every arc point lies at a larger x and no smaller y.
		PointFloat3 apex = surface(series.getSector(0)).getValue(0);
		assertEquals(0.5 * Math.cos(Math.toRadians(18)), apex.getX(), 1e-5);
		assertEquals(0.5 * Math.sin(Math.toRadians(18)), apex.getY(), 1e-5);
	}
}
