/*
 * Checks scatter charts over the columns X, Y and Z, rendered through ChartScene. Point positions
 * are read from the glyph node's mesh and drop line ends from the drop node's mesh, then compared
 * with the raw column values. One test checks that the glyph the caller set survives the chart's
 * own mappings. Another removes the first of two series and checks that its labels leave the scene
 * and that the remaining series is reported at index 0. The last checks where drop lines end in a
 * flat chart and in a three-dimensional one.
 */
package com.zalnono.openviz3.chart;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeField;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.geometry.DiamondGlyph;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ScatterChartTest {

	/**
	 * Y spans 1 to 4 and Z spans 5 to 8; these minimums and maximums are what the axis and drop
	 * line checks expect.
	 */
	private static final double[] X = { 1, 2, 3, 4 };
	private static final double[] Y = { 2, 1, 4, 3 };
	private static final double[] Z = { 5, 6, 7, 8 };

	private static ArrayPointFloat3 vertices(GeometrySceneNode node) {
		return new ArrayPointFloat3(node.getMesh().getCoordinates().getValues());
	}

	@Test
	void pointsCarryTheSeriesGlyphAtTheirDataPositions() {
		ScatterChart chart = new ScatterChart();
		chart.setInputField(ChartScene.columns(X, Y, Z));
		ScatterChart.ScatterSeries series = chart.newSeries(0, 1, 2);
		IFieldSource diamond = new DiamondGlyph().getOutputField();
		series.getGlyphSceneNode().getGlyphAttributes().setGlyph(diamond);

		BufferedImage image = ChartScene.render(false, chart);

		// The glyph node's mesh holds one vertex per row at its (X, Y) position, four in all.
		ArrayPointFloat3 points = vertices((GeometrySceneNode) series.getGlyphSceneNode());
		assertEquals(4, points.getNumValues());
		for (int i = 0; i < 4; i++) {
			assertEquals(X[i], points.getValue(i).getX(), 1e-6);
			assertEquals(Y[i], points.getValue(i).getY(), 1e-6);
		}
		// The glyph the caller set is still the series' glyph after the chart applied its mappings.
		assertSame(diamond, ((AttributeField) series.getGlyphSceneNode().getAttributeList().lookupAttribute("glyph")).getValue());
		// The upper value extent of the y axis map is 4, the largest value in Y.
		assertEquals(4, new ArrayDouble(chart.getOutputYAxisMap().getAxisMap().getValueExtents()).getValue(1), 1e-9);
		assertTrue(ChartScene.drawnPixels(image, false) > 20);
	}

	@Test
	void removingTheFirstSeriesTakesItsLabelsAwayAndTheOtherIsSelectedAsFirst() {
		ScatterChart chart = new ScatterChart();
		chart.setInputField(ChartScene.columns(X, Y, Z));
		ScatterChart.ScatterSeries first = chart.newSeries(0, 1, 2);
		// The second series swaps the y and z columns.
		ScatterChart.ScatterSeries second = chart.newSeries(0, 2, 1);
		first.setLabelTemplate("<Value>");
		com.zalnono.openviz3.viewer.ImageMaker maker = ChartScene.maker(false, chart);
		// The label nodes are collected after the first image, when the test expects them to be
		// there.
		maker.getImage();
		List<GeometrySceneNode> labels = ChartScene.geometry(first.getLabelSceneNode());
		assertFalse(labels.isEmpty());

		chart.removeSeries(0);
		maker.getImage();
		// After series 0 is removed and the image is redrawn, none of its old label nodes are
		// still under the chart.
		assertTrue(Collections.disjoint(labels, ChartScene.geometry(chart)));
		SelectionList selection = new SelectionList();
		selection.addSceneNode((GeometrySceneNode) second.getGlyphSceneNode());
		// Removing series 0 moves the remaining series down to index 0, so selecting its glyph
		// node reports 0.
		assertEquals(0, chart.getSelectedSeries(selection));
	}

	@Test
	void dropLinesFallToTheValueAxisMinimum() {
		ScatterChart flat = new ScatterChart();
		flat.setInputField(ChartScene.columns(X, Y, Z));
		ScatterChart.ScatterSeries s2 = flat.newSeries(0, 1, 2);
		flat.setShowDropLines(true);
		ChartScene.render(false, flat);
		ArrayPointFloat3 drops = vertices((GeometrySceneNode) s2.getDropSceneNode());
		// Each of the four points has two vertices; vertices 4 and 5 belong to point 2 at (3, 4)
		// and drop to y = 1, the minimum of Y.
		assertEquals(8, drops.getNumValues());
		assertEquals(4, drops.getValue(4).getY(), 1e-6);
		assertEquals(1, drops.getValue(5).getY(), 1e-6);

		ScatterChart deep = new ScatterChart();
		deep.setInputField(ChartScene.columns(X, Y, Z));
		ScatterChart.ScatterSeries s3 = deep.newSeries(0, 1, 2);
		deep.setType(ScatterChartTypeEnum.THREED);
		deep.setShowDropLines(true);
		// The three-dimensional chart is rendered with ChartScene's flag set to true.
		ChartScene.render(true, deep);
		drops = vertices((GeometrySceneNode) s3.getDropSceneNode());
		// In three dimensions the drops run along z: point 2 falls from Z = 7 to 5, the minimum of
		// Z, and the z axis map tops out at 8.
		assertEquals(7, drops.getValue(4).getZ(), 1e-6);
		assertEquals(5, drops.getValue(5).getZ(), 1e-6);
		assertEquals(8, new ArrayDouble(deep.getOutputZAxisMap().getAxisMap().getValueExtents()).getValue(1), 1e-9);
	}
}
