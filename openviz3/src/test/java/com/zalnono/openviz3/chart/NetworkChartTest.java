package com.zalnono.openviz3.chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.layout.Domain;
import com.zalnono.openviz3.layout.Viewport2D;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SoftwareRenderer;

/**
 * A network chart of three nodes and two edges, laid out by its own axis maps and drawn
 * through an ImageMaker.
 */
class NetworkChartTest {

	private static final int RED = 0xff0000, BLUE = 0x0000ff;

	/** Nodes a (0,0), b (0,10), c (10,10), clear of the licence label; edges a-b and b-c. */
	private static NetworkChart network() {
		NetworkChart chart = new NetworkChart();
		chart.createNode("a").setPosition(new PointFloat3(0, 0, 0));
		chart.createNode("b").setPosition(new PointFloat3(0, 10, 0));
		chart.createNode("c").setPosition(new PointFloat3(10, 10, 0));
		chart.createEdge("a", "b").setData(new Object[] { Integer.valueOf(0) });
		chart.createEdge("b", "c").setData(new Object[] { Integer.valueOf(1) });
		chart.setNodeColor(Color.red);
		chart.setEdgeColor(Color.blue);
		return chart;
	}

	private static BufferedImage render(NetworkChart chart) {
		Domain domain = new Domain();
		domain.connectXAxisMap(chart.getOutputXAxisMap());
		domain.connectYAxisMap(chart.getOutputYAxisMap());
		domain.addChild(chart);
		Viewport2D viewport = new Viewport2D();
		viewport.addChild(domain);
		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(200, 200));
		maker.setBackground(Color.white);
		maker.addChild(viewport);
		Image image = maker.getImage();
		BufferedImage out = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		out.getGraphics().drawImage(image, 0, 0, null);
		return out;
	}

	private static int count(BufferedImage image, int x0, int y0, int x1, int y1, int rgb) {
		int n = 0;
		for (int y = Math.max(0, y0); y <= Math.min(199, y1); y++)
			for (int x = Math.max(0, x0); x <= Math.min(199, x1); x++)
				if ((image.getRGB(x, y) & 0xffffff) == rgb)
					n++;
		return n;
	}

	/** Pixel of a network position: the axis maps span -0.5..10.5 on both axes. */
	private static int px(double x) { return (int) ((x + 0.5) / 11 * 200); }
	private static int py(double y) { return 199 - px(y); }

	@Test
	void nodesAndEdgesAreDrawnAtTheirPositions() {
		NetworkChart chart = network();
		assertEquals(3, chart.getNumNodes());
		assertEquals(2, chart.getNumEdges());
		assertEquals(2, chart.getNode("b").getNumEdges());

		BufferedImage image = render(chart);

		// the axis maps cover the positions plus half a node on each side
		ArrayFloat x = chart.getOutputXAxisMap().getAxisMap().getCoordinateExtents();
		assertEquals(-0.5f, x.getValue(0), 1e-5f);
		assertEquals(10.5f, x.getValue(1), 1e-5f);
		// a node of size 1 is a square of 200/11 pixels on its position
		for (double[] p : new double[][] { { 0, 0 }, { 0, 10 }, { 10, 10 } }) {
			int n = count(image, px(p[0]) - 12, py(p[1]) - 12, px(p[0]) + 12, py(p[1]) + 12, RED);
			assertEquals(18 * 18, n, 60, "node at " + p[0] + "," + p[1]);
		}
		assertEquals(0, count(image, 40, 40, 160, 160, RED));
		// edges a-b (left side) and b-c (top), nothing on the diagonal a-c
		assertTrue(count(image, px(0) - 2, py(8), px(0) + 2, py(2), BLUE) > 100);
		assertTrue(count(image, px(2), py(10) - 2, px(8), py(10) + 2, BLUE) > 100);
		assertEquals(0, count(image, px(3), py(7), px(7), py(3), BLUE));
	}

	@Test
	void arrowIndexAndRemovedNodeDecideWhatIsDrawn() {
		// The end arrow of each edge follows the edge's flag in data array 0: only b-c gets one
		NetworkChart chart = network();
		chart.setArrowSize(new PointFloat3(1f, 1f, 1f));
		chart.setShowEndArrowsIndex(0);
		BufferedImage image = render(chart);
		int nearC = count(image, px(8), py(10) - 10, px(9), py(10) + 10, BLUE);
		int nearB = count(image, px(0) - 10, py(9), px(0) + 10, py(8), BLUE);
		// both stretches hold one unit of edge line; only the one before c holds an arrow head too
		assertTrue(nearB < 25, "no arrow at b: " + nearB);
		assertTrue(nearC > nearB + 20, "arrow at c: " + nearC);

		// Without node c, the network spans a and b only: one column with the edge a-b
		chart = network();
		chart.removeNode("c");
		image = render(chart);
		ArrayFloat x = chart.getOutputXAxisMap().getAxisMap().getCoordinateExtents();
		assertEquals(-0.5f, x.getValue(0), 1e-5f);
		assertEquals(0.5f, x.getValue(1), 1e-5f);
		assertTrue(count(image, 98, py(8), 102, py(2), BLUE) > 100);
		assertEquals(0, count(image, 120, 0, 199, 199, BLUE));
		assertEquals(0, count(image, 0, 0, 80, 199, RED));
	}

	@Test
	void nodesAndEdgesCanBeRemovedByTheObjectsTheChartReturned() {
		NetworkChart chart = network();
		INetworkEdge edge = chart.createEdge("a", "c");
		chart.removeEdge(edge);
		assertEquals(2, chart.getNumEdges());
		assertNull(chart.getEdge(edge));

		chart.removeNode(chart.getNode("c"));
		assertEquals(2, chart.getNumNodes());
		assertNull(chart.getNode("c"));
	}
}
