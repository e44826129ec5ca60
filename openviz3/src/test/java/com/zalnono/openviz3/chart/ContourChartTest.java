/*
 * Checks the geometry of contour, patch and surface charts built from one 3 by 3 grid, and the
 * entries of a color map legend. Each test compares mesh vertices against the grid's closed-form
 * value (x + 1)(y + 1). The vertices helper reads raw mesh coordinates after rendering, and
 * getImage or render must run before any of them is read.
 */
package com.zalnono.openviz3.chart;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.filter.LinearDataMap;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.io.MappingModeEnum;
import com.zalnono.openviz3.io.TableMapper;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Contour, patch and surface charts, and the color map legend. */
class ContourChartTest {

	/** A 3 by 3 grid whose value at (x, y) is (x + 1)(y + 1), from 1 to 9. */
	private static IFieldSource grid() {
		// The table is symmetric, so it makes no difference to any expected value whether a row
		// maps to x or to y.
		TableMapper table = new TableMapper();
		table.setData(new Object[] { new double[] { 1, 2, 3 }, new double[] { 2, 4, 6 }, new double[] { 3, 6, 9 } },
				MappingModeEnum.TABLE);
		return table.getOutputField();
	}

	private static ArrayPointFloat3 vertices(Object node) {
		// The node must be a GeometrySceneNode, or the cast throws.
		return new ArrayPointFloat3(((GeometrySceneNode) node).getMesh().getCoordinates().getValues());
	}

	@Test
	void contourCurvesFollowTheLevelsAndTheLegendShowsTheColorMap() {
		LinearDataMap colors = new LinearDataMap();
		// The source bounds match the grid's minimum and maximum, 1 and 9.
		colors.setSourceBounds(new double[] { 1, 9 });
		colors.setDestinationBounds(Color.class, new Color[] { Color.BLUE, Color.RED });
		ContourChart chart = new ContourChart();
		chart.setInputField(grid());
		// Four levels include both ends of the 1..9 range, so the step is 8/3.
		chart.setNumLevels(4);
		chart.setShowRegions(true);
		((AttributeDataMap) chart.getAttributeList().lookupAttribute("colorMap")).setValue(colors.getOutputDataMap());
		ColorMapLegend legend = new ColorMapLegend();
		legend.setInputColorMap(colors.getOutputDataMap());

		// The legend sits in the viewport, beside the workbox that holds the chart.
		BufferedImage image = (BufferedImage) ChartScene.maker(false, new ISceneNode[] { legend }, new ISceneNode[] { chart }).getImage();

		double[] levels = chart.getLevelValues();
		assertArrayEquals(new double[] { 1, 1 + 8 / 3.0, 1 + 16 / 3.0, 9 }, levels, 1e-9);
		// The curves of the inner levels lie where the bilinear grid value equals the level.
		for (int c = 1; c <= 2; c++) {
			ArrayPointFloat3 curve = vertices(chart.getCurve(c));
			assertTrue(curve.getNumValues() > 2);
			for (int i = 0; i < curve.getNumValues(); i++) {
				PointFloat3 p = curve.getValue(i);
				assertEquals(levels[c], (p.getX() + 1) * (p.getY() + 1), 1e-3, "curve " + c + " vertex " + i);
			}
		}
		// Four levels bound three regions, and each must have vertices.
		for (int r = 0; r < 3; r++)
			assertTrue(vertices(chart.getRegion(r)).getNumValues() > 0);
		// The legend's entries are labelled with the ends of the color map.
		List<String> entries = new ArrayList<>();
		// Only LegendTitle children are collected, so any other node under the entry text is
		// ignored.
		for (ISceneNode node : ((GroupSceneNode) legend.getEntryTextSceneNode()).getChildren())
			if (node instanceof ColorMapLegend.LegendTitle)
				entries.add(((ColorMapLegend.LegendTitle) node).getText());
		assertEquals(List.of("1", "9"), entries);
		assertTrue(ChartScene.drawnPixels(image, false) > 5000);
	}

	@Test
	void patchCellsSurroundTheGridPointsAndTheSurfaceRisesToTheValues() {
		PatchChart patch = new PatchChart();
		patch.setInputField(grid());
		SurfaceSeries surface = new SurfaceSeries();
		surface.setInputField(grid());
		ChartScene.render(false, patch);
		ChartScene.render(true, surface);

		ArrayPointFloat3 cells = vertices(ChartScene.geometry(patch).get(0));
		// Nine grid points with four corners per cell give 36 vertices.
		assertEquals(36, cells.getNumValues());
		// The second cell surrounds grid point (1, 0).
		assertEquals(0.5, cells.getValue(4).getX(), 1e-6);
		assertEquals(1.5, cells.getValue(5).getX(), 1e-6);
		assertEquals(-0.5, cells.getValue(5).getY(), 1e-6);

		ArrayPointFloat3 heights = vertices(ChartScene.geometry(surface).get(0));
		// The surface keeps one vertex per grid point and lifts its z to the grid value.
		assertEquals(9, heights.getNumValues());
		for (int i = 0; i < 9; i++) {
			PointFloat3 p = heights.getValue(i);
			assertEquals((p.getX() + 1) * (p.getY() + 1), p.getZ(), 1e-6);
		}
	}
}
