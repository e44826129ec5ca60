/*
 * Lays out the five-node tree r - {a, b, c}, a - a1 with each of five tree layout algorithms and
 * checks the node positions by the shape each algorithm is meant to give. The positions come from
 * the mesh of the chart's output field, in the order the nodes were created. For each algorithm
 * the test also runs a TreeLayout with a fresh instance of the same algorithm and expects the same
 * positions. It then renders the chart at 200 by 200 pixels and expects a patch of red at each
 * node, placed by the chart's axis map extents. A separate test checks which index properties a
 * single reset and a reset of ALL clear.
 */
package com.zalnono.openviz3.chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ITreeLayoutAlgorithm;
import com.zalnono.openviz3.io.TreeBuilder;
import com.zalnono.openviz3.layout.Domain;
import com.zalnono.openviz3.layout.Viewport2D;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SoftwareRenderer;

/**
 * Tree charts: the tree r - {a, b, c}, a - a1 laid out by each tree layout algorithm and
 * drawn through an ImageMaker.
 */
class TreeChartTest {

	/**
	 * Mesh vertex indexes of the nodes, following the order in which tree() creates them.
	 */
	private static final int R = 0, A = 1, B = 2, C = 3, A1 = 4;

	private static TreeBuilder tree() {
		TreeBuilder tree = new TreeBuilder();
		tree.createNode("r");
		for (String key : new String[] { "a", "b", "c" }) {
			tree.createNode(key);
			// Each edge to r is created right after its child node, so both ends exist when the
			// edge is made.
			tree.createEdge("r", key);
		}
		tree.createNode("a1");
		tree.createEdge("a", "a1");
		return tree;
	}

	private static BufferedImage render(TreeChart chart) {
		Domain domain = new Domain();
		// The domain takes all three of the chart's axis maps, so the chart's coordinate extents
		// fill the 200 by 200 view.
		domain.connectXAxisMap(chart.getOutputXAxisMap());
		domain.connectYAxisMap(chart.getOutputYAxisMap());
		domain.connectZAxisMap(chart.getOutputZAxisMap());
		domain.addChild(chart);
		Viewport2D viewport = new Viewport2D();
		viewport.addChild(domain);
		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(200, 200));
		// A white background makes the pure red node pixels the only ones the counter picks up.
		maker.setBackground(Color.white);
		maker.addChild(viewport);
		Image image = maker.getImage();
		// The image is copied into an RGB buffer so that getRGB can be read pixel by pixel.
		BufferedImage out = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		out.getGraphics().drawImage(image, 0, 0, null);
		return out;
	}

	private static int red(BufferedImage image, int cx, int cy) {
		int n = 0;
		// Counts pure red in the 13 by 13 square centred on (cx, cy), clipped to the image.
		for (int y = Math.max(0, cy - 6); y <= Math.min(199, cy + 6); y++)
			for (int x = Math.max(0, cx - 6); x <= Math.min(199, cx + 6); x++)
				if ((image.getRGB(x, y) & 0xffffff) == 0xff0000)
					n++;
		return n;
	}

	private static double distance(PointFloat3 p, PointFloat3 q) {
		double dx = p.getX() - q.getX(), dy = p.getY() - q.getY(), dz = p.getZ() - q.getZ();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	@Test
	void resettingTheNodeStyleIndexOrAllPropertiesClearsTheNodeStyleIndexOnly() {
		TreeChart chart = new TreeChart();
		chart.setInputField(tree().getOutputField());
		chart.setNodeStyleIndex(1);
		chart.setNodeScaleIndex(0);
		chart.setBorderColorIndex(0);
		// Resetting NODE_STYLE_INDEX clears that index alone; the scale and border colour indexes
		// keep 0.
		chart.resetProperty(TreeChartPropertyEnum.NODE_STYLE_INDEX);
		assertNull(chart.getNodeStyleIndex());
		assertEquals(Integer.valueOf(0), chart.getNodeScaleIndex());
		assertEquals(Integer.valueOf(0), chart.getBorderColorIndex());

		chart.setNodeStyleIndex(1);
		// ALL clears all three indexes back to null.
		chart.resetProperty(TreeChartPropertyEnum.ALL);
		assertNull(chart.getNodeStyleIndex());
		assertNull(chart.getNodeScaleIndex());
		assertNull(chart.getBorderColorIndex());
	}

	@Test
	void eachLayoutAlgorithmPlacesAndDrawsTheNodes() {
		ITreeLayoutAlgorithm[] algorithms = { new ClassicTreeLayoutAlgorithm(), new SimpleTreeLayoutAlgorithm(),
				new ConeTreeLayoutAlgorithm(), new BalloonTreeLayoutAlgorithm(), new RadialTreeLayoutAlgorithm() };
		for (ITreeLayoutAlgorithm algorithm : algorithms) {
			String name = algorithm.getClass().getSimpleName();
			TreeChart chart = new TreeChart();
			chart.setInputField(tree().getOutputField());
			chart.setTreeLayoutAlgorithm(algorithm);
			chart.setNodeColor(Color.red);

			BufferedImage image = render(chart);

			// The laid-out positions are read from the chart's output mesh, one vertex per node.
			ArrayPointFloat3 p = new ArrayPointFloat3(chart.getOutputField().getField().getMesh().getCoordinates().getValues());
			assertEquals(5, p.getNumValues(), name);
			PointFloat3 r = p.getValue(R), a = p.getValue(A), b = p.getValue(B), c = p.getValue(C), a1 = p.getValue(A1);

			if (algorithm instanceof ClassicTreeLayoutAlgorithm || algorithm instanceof SimpleTreeLayoutAlgorithm) {
				// levels top down at equal steps, siblings evenly spaced, parents over their children
				assertEquals(a.getY(), b.getY(), 1e-5, name);
				assertEquals(a.getY(), c.getY(), 1e-5, name);
				// The step from r to a equals the step from a to a1, so the levels are evenly
				// spaced.
				assertEquals(r.getY() - a.getY(), a.getY() - a1.getY(), 1e-5, name);
				assertTrue(r.getY() > a.getY(), name);
				assertEquals(b.getX() - a.getX(), c.getX() - b.getX(), 1e-5, name);
				assertEquals((a.getX() + c.getX()) / 2, r.getX(), 1e-5, name);
				assertEquals(a.getX(), a1.getX(), 1e-5, name);
			} else if (algorithm instanceof ConeTreeLayoutAlgorithm) {
				// the children ring the parent one level down, a third of a turn apart; a lone
				// child sits straight below its parent
				double ring = Math.hypot(a.getX() - r.getX(), a.getZ() - r.getZ());
				assertTrue(ring > 0, name);
				for (PointFloat3 child : new PointFloat3[] { a, b, c }) {
					assertEquals(a.getY(), child.getY(), 1e-5, name);
					assertEquals(ring, Math.hypot(child.getX() - r.getX(), child.getZ() - r.getZ()), 1e-4, name);
				}
				// Three children 120 degrees apart on a circle of radius ring lie ring times root
				// 3 apart; with ring 1 that is about 1.732.
				assertEquals(ring * Math.sqrt(3), distance(a, b), 1e-4, name);
				assertEquals(ring * Math.sqrt(3), distance(b, c), 1e-4, name);
				assertEquals(a.getX(), a1.getX(), 1e-5, name);
				assertEquals(a.getZ(), a1.getZ(), 1e-5, name);
				assertTrue(a1.getY() < a.getY(), name);
			} else {
				// balloon and radial trees are flat: the root's children ring the root
				for (PointFloat3 q : new PointFloat3[] { r, a, b, c, a1 })
					assertEquals(0, q.getZ(), 1e-5, name);
				double ring = distance(r, a);
				assertEquals(ring, distance(r, b), 1e-4, name);
				assertEquals(ring, distance(r, c), 1e-4, name);
				if (algorithm instanceof RadialTreeLayoutAlgorithm) {
					// the root in the middle, each level on the next ring, a1 beyond a
					assertEquals(0, distance(r, new PointFloat3()), 1e-5, name);
					// a1 lies 2 ring from the root and ring from a, so it sits on the next ring in
					// line with a.
					assertEquals(2 * ring, distance(r, a1), 1e-4, name);
					assertEquals(ring, distance(a, a1), 1e-4, name);
				} else {
					// In the balloon layout a1 is closer to a than a is to the root.
					assertTrue(distance(a, a1) > 0 && distance(a, a1) < ring, name);
				}
			}

			// the TreeLayout component lays the tree out the same way
			TreeLayout treeLayout = new TreeLayout();
			treeLayout.setInputField(tree().getOutputField());
			try {
				// The TreeLayout gets its own instance, made through the no-argument constructor,
				// rather than the one the chart holds.
				treeLayout.setTreeLayoutAlgorithm(algorithm.getClass().getConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			ArrayPointFloat3 laid = new ArrayPointFloat3(treeLayout.getOutputField().getField().getMesh().getCoordinates().getValues());
			for (int i = 0; i < 5; i++)
				assertEquals(0, distance(p.getValue(i), laid.getValue(i)), 1e-5, name + " TreeLayout node " + i);

			// each node is drawn where the axis maps put its position
			ArrayFloat xs = chart.getOutputXAxisMap().getAxisMap().getCoordinateExtents();
			ArrayFloat ys = chart.getOutputYAxisMap().getAxisMap().getCoordinateExtents();
			for (int i = 0; i < 5; i++) {
				PointFloat3 q = p.getValue(i);
				// Positions map linearly from the coordinate extents onto 0 to 200; for example, a
				// node halfway along x lands at pixel 100.
				int x = (int) Math.round((q.getX() - xs.getValue(0)) / (xs.getValue(1) - xs.getValue(0)) * 200);
				// y is flipped because image rows grow downward, so the top of the y extents lands
				// at row 0.
				int y = (int) Math.round(200 - (q.getY() - ys.getValue(0)) / (ys.getValue(1) - ys.getValue(0)) * 200);
				// More than 20 of the 169 pixels in the square must be red.
				assertTrue(red(image, x, y) > 20, name + " node " + i + " at " + x + "," + y);
			}
		}
	}
}
