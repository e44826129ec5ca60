package com.zalnono.openviz3.chart.TreemapLayoutAlgorithms;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.zalnono.openviz3.chart.ITreeMapLayoutAlgorithm;
import com.zalnono.openviz3.chart.ITreeMapNode;
import com.zalnono.openviz3.chart.ITreeMapRegion;
import com.zalnono.openviz3.chart.TreeMap;
import com.zalnono.openviz3.fw.base.IDataSinkComponent;
import com.zalnono.openviz3.io.TreeBuilder;
import com.zalnono.openviz3.layout.Viewport2D;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SoftwareRenderer;

/**
 * Treemaps: a root with leaves of weight 1 (red), 3 (green) and 6 (blue) on a 200x200
 * image, laid out by each split. The root takes the viewport, 20000 x 20000 region units, and the
 * 2D viewport shows it in its upper right quarter.
 */
class TreeMapSplitsTest {

	private static final Color[] COLOURS = { Color.red, Color.green, Color.blue };

	/** The package's split strategies used as layout algorithms, as the public ones are. */
	private static ITreeMapLayoutAlgorithm layout(final SplitStrategy split) {
		return new ITreeMapLayoutAlgorithm() {
			public void attachedComponent(IDataSinkComponent component) { split.attachedComponent(component); }
			public void unattachedComponent(IDataSinkComponent component) { split.unattachedComponent(component); }
			public void calculatePositions(ITreeMapNode root) { split.calculatePositions(root); }
		};
	}

	/** Draws the tree map of a root with leaves of the given weights, laid out by the algorithm. */
	private static BufferedImage draw(TreeMap treeMap, ITreeMapLayoutAlgorithm algorithm, double... weights) {
		TreeBuilder tree = new TreeBuilder();
		tree.createNode("root").setData(new Object[] { 10.0, Color.black });
		for (int i = 0; i < weights.length; i++) {
			tree.createNode("leaf" + i).setData(new Object[] { weights[i], COLOURS[i % COLOURS.length] });
			tree.createEdge("root", "leaf" + i);
		}
		treeMap.setInputField(tree.getOutputField());
		treeMap.setWeightIndex(0);
		treeMap.setColorIndex(1);
		treeMap.setTreeMapLayoutAlgorithm(algorithm);

		Viewport2D viewport = new Viewport2D();
		viewport.addChild(treeMap);
		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(200, 200));
		maker.setBackground(Color.white);
		maker.addChild(viewport);
		Image image = maker.getImage();
		BufferedImage drawn = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		drawn.getGraphics().drawImage(image, 0, 0, null);
		return drawn;
	}

	/** Lays out the leaves and checks each leaf's rectangle {x, y, width, height} and its drawing. */
	private static void assertLayout(ITreeMapLayoutAlgorithm algorithm, int[][] expected) {
		TreeMap treeMap = new TreeMap();
		BufferedImage drawn = draw(treeMap, algorithm, 1, 3, 6);

		String name = algorithm.toString();
		ITreeMapRegion root = treeMap.getRootRegion();
		assertEquals(3, root.getNumSubRegions(), name);
		for (int i = 0; i < 3; i++) {
			ITreeMapNode leaf = (ITreeMapNode) root.getSubRegion(i);
			int[] r = expected[i];
			assertArrayEquals(r, new int[] { leaf.getClientX(), leaf.getClientY(), leaf.getClientWidth(), leaf.getClientHeight() },
					name + " leaf " + i);
			// 200 region units a pixel, edges at the nearest pixel, y up from the middle of the image
			int[] box = box(drawn, COLOURS[i].getRGB() & 0xffffff);
			assertNotNull(box, name + " leaf " + i + " drawn");
			assertArrayEquals(new int[] { 100 + (r[0] + 100) / 200, 100 - (r[1] + r[3] + 100) / 200, 100 + (r[0] + r[2] + 100) / 200 - 1, 100 - (r[1] + 100) / 200 - 1 },
					box, name + " leaf " + i + " pixels");
		}
	}

	private static int[] box(BufferedImage image, int rgb) {
		int[] b = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1 };
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xffffff) == rgb) {
					b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y);
					b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y);
				}
		return b[2] < 0 ? null : b;
	}

	@Test
	void eachSplitGivesTheLeavesRectanglesByWeight() {
		// squarified: the two heaviest leaves share a strip of 9/10, as the heaviest is squarer in it
		int[][] squarified = { { 18000, 0, 2000, 20000 }, { 0, 13333, 18000, 6667 }, { 0, 0, 18000, 13333 } };
		assertLayout(new SquarifiedAlgorithm(), squarified);
		assertLayout(layout(new SplitSquarified()), squarified);

		// strip: slices in leaf order across the square
		assertLayout(new StripAlgorithm(), new int[][] { { 0, 0, 2000, 20000 }, { 2000, 0, 6000, 20000 }, { 8000, 0, 12000, 20000 } });

		// by number: one leaf against two, each leaf counting one
		assertLayout(layout(new SplitByNumber()), new int[][] { { 0, 0, 20000, 6667 }, { 0, 6667, 10000, 13333 }, { 10000, 6667, 10000, 13333 } });

		// by weight, in leaf order: 1 + 3 against 6, then 1 against 3
		assertLayout(layout(new SplitByWeight()), new int[][] { { 0, 0, 5000, 8000 }, { 5000, 0, 15000, 8000 }, { 0, 8000, 20000, 12000 } });

		// by sorted weight: 6 against 3 + 1, then 3 against 1
		assertLayout(layout(new SplitBySortedWeight()), new int[][] { { 15000, 12000, 5000, 8000 }, { 0, 12000, 15000, 8000 }, { 0, 0, 20000, 12000 } });
	}

	@Test
	void squarifiedLeavesTakeAreasByWeight() {
		double[] weights = { 4, 1, 2, 3 };
		for (ITreeMapLayoutAlgorithm algorithm : new ITreeMapLayoutAlgorithm[] { new SquarifiedAlgorithm(), layout(new SplitSquarified()) }) {
			TreeMap treeMap = new TreeMap();
			draw(treeMap, algorithm, weights);
			for (int i = 0; i < weights.length; i++) {
				ITreeMapNode leaf = (ITreeMapNode) treeMap.getRootRegion().getSubRegion(i);
				assertEquals(weights[i] / 10, leaf.getClientWidth() * (double) leaf.getClientHeight() / (20000.0 * 20000), 1e-3,
						algorithm + " leaf " + i);
			}
		}
	}
}
