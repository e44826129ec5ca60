/*
 * Exercises the interim package's generated shapes, field filters, tree and table builders, Swing
 * views and SVG template generator, each on small inputs built in place so that every expected
 * value can be worked out by hand. Drawn components go through colouredPixels, which renders one
 * scene node in a 120 by 120 software-rendered viewport and counts pixels that are not grey, so a
 * drawing check passes on any coloured output above a threshold rather than on exact pixels. Field
 * inputs come from squares and twoStrips, which build a new source on each call, so each filter
 * gets its own input. Swing views are searched for their JTree with tree, a depth-first walk of
 * the component hierarchy.
 */
package com.zalnono.openviz3.interim;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.BinnedAxisMapImpl;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.io.UnstructuredFieldBuilder;
import com.zalnono.openviz3.layout.Viewport3D;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SelectionList;
import com.zalnono.openviz3.viewer.SoftwareRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

/**
 * The interim components, drawn through ImageMaker where they draw.
 */
class InterimTest {

	/** Renders the node alone in a 3D viewport and counts the pixels that are not white or grey. */
	private static int colouredPixels(ISceneNode node) {
		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(120, 120));
		Viewport3D viewport = new Viewport3D();
		viewport.addChild(node);
		maker.addChild(viewport);
		// The cast expects getImage to return a BufferedImage; any other image type ends the test
		// with a ClassCastException.
		BufferedImage image = (BufferedImage) maker.getImage();
		int count = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				int c = image.getRGB(x, y);
				// The alpha byte above bit 24 is dropped, and only the red, green and blue bytes
				// are compared.
				int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
				// A pixel counts when the spread between its largest and smallest channel exceeds
				// 8. White and every grey have equal channels and a spread of 0, while (200, 195,
				// 205), for example, has a spread of 10 and counts.
				if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 8)
					count++;
			}
		return count;
	}

	/** Two unit squares side by side, as convex polygons, with the node data 1 to 6. */
	private static IFieldSource squares() {
		UnstructuredFieldBuilder builder = new UnstructuredFieldBuilder();
		builder.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0), new PointFloat3(2, 0, 0),
				new PointFloat3(0, 1, 0), new PointFloat3(1, 1, 0), new PointFloat3(2, 1, 0) });
		// Offsets 0, 4 and 8 split the list into two cells of four indices each. Cell 0 is points
		// 0, 1, 4, 3, which are (0,0), (1,0), (1,1), (0,1), and cell 1 is points 1, 2, 5, 4.
		builder.addCellSetWithOffsets(new int[] { 0, 1, 4, 3, 1, 2, 5, 4 }, new int[] { 0, 4, 8 }, CellTypeEnum.CONVEX_POLYGON);
		// One int per vertex, in vertex order, so node i carries the value i + 1.
		builder.addNodeDataArray(int.class, new int[] { 1, 2, 3, 4, 5, 6 }, null, DataTagEnum.NONE);
		return builder.getOutputField();
	}

	@Test
	void generatedShapesDraw() {
		Teapot teapot = new Teapot();
		// These counts set each patch's grid of nodes, and the cell-count check below expects 3 x
		// 4 cells from them, one fewer than the node count each way.
		teapot.setNumRows(4);
		teapot.setNumCols(5);
		teapot.setDoNodeColors(true);
		IField pot = teapot.getOutputField().getField();
		ICellSet surface = pot.getMesh().getCellSetCollection().getCellSet(0);
		assertEquals(CellTypeEnum.QUADRILATERAL, surface.getType());
		assertEquals(32 * 3 * 4, surface.getNumCells()); // 32 patches of 3 x 4 cells
		IDataArray normals = pot.getNodeDataCollection().getDataArray(0);
		assertEquals(DataTagEnum.NORMAL, normals.getTag());
		// Normals and coordinates are read as parallel arrays, with index i of one matching index
		// i of the other, and the outward check relies on that.
		ArrayPointFloat3 n = new ArrayPointFloat3(normals.getValues());
		ArrayPointFloat3 p = new ArrayPointFloat3(pot.getMesh().getCoordinates().getValues());
		for (int i = 0; i < n.getNumValues(); i++) {
			// Every normal must be of unit length to within 1e-4.
			assertEquals(1.0, n.getValue(i).length(), 1e-4);
			// on the body (turned patches, away from bottom and rim) normals point away from the z axis
			if (i < 24 * 20 && Math.hypot(p.getValue(i).getX(), p.getValue(i).getY()) > 0.5 && p.getValue(i).getZ() > 0.3 && p.getValue(i).getZ() < 1.9)
				assertTrue(n.getValue(i).getX() * p.getValue(i).getX() + n.getValue(i).getY() * p.getValue(i).getY() > 0,
						"outward at " + p.getValue(i));
		}
		// More than 500 of the 120 * 120 = 14400 pixels must be coloured.
		assertTrue(colouredPixels(teapot) > 500);

		Spirograph spirograph = new Spirograph();
		assertTrue(colouredPixels(spirograph) > 50);

		Polyhedron polyhedron = new Polyhedron();
		IField solid = polyhedron.getOutputField().getField();
		TruncatePolyhedron truncate = new TruncatePolyhedron();
		truncate.connectInputField(polyhedron.getOutputField());
		IField cut = truncate.getOutputField().getField();
		// The truncation is checked only by comparing point counts, the output's count against the
		// solid it was connected to. Faces and shape go unchecked.
		assertTrue(cut.getMesh().getCoordinates().getValues().getNumValues() > solid.getMesh().getCoordinates().getValues().getNumValues());

		GradientBackground background = new GradientBackground();
		// The background has a higher threshold than the other shapes: more than 1000 coloured
		// pixels.
		assertTrue(colouredPixels(background) > 1000);
		Box box = new Box();
		box.addZChild(new Spirograph()); // drawn flat on the box's z face
		assertTrue(colouredPixels(box) > 50);
	}

	@Test
	void fieldFiltersWorkOnTheirInput() {
		Centroid centroid = new Centroid();
		centroid.connectInputField(squares());
		ArrayPointFloat3 centres = new ArrayPointFloat3(centroid.getOutputField().getField().getMesh().getCoordinates().getValues());
		// Each centre is the mean of its square's four corners. In x that is (0+1+1+0)/4 = 0.5 for
		// the first square and (1+2+2+1)/4 = 1.5 for the second, and in y it is 0.5 for both.
		assertEquals(new PointFloat3(0.5f, 0.5f, 0), centres.getValue(0));
		assertEquals(new PointFloat3(1.5f, 0.5f, 0), centres.getValue(1));

		UnstructuredFieldBuilder path = new UnstructuredFieldBuilder();
		path.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0), new PointFloat3(2, 0, 0) });
		// Offsets 0 and 3 make one strip cell over all three points.
		path.addCellSetWithOffsets(new int[] { 0, 1, 2 }, new int[] { 0, 3 }, CellTypeEnum.LINE_STRIP);
		FancyLines lines = new FancyLines();
		lines.connectInputField(path.getOutputField());
		ArrayPointFloat3 band = new ArrayPointFloat3(lines.getOutputField().getField().getMesh().getCoordinates().getValues());
		assertEquals(6, band.getNumValues()); // two points across the line at each point of it
		// Points 0 and 1 are the pair across the first path point. Their y values must be twice
		// the line width apart, one width on each side of a path that runs along x.
		assertEquals(2 * lines.getLineWidth(), Math.abs(band.getValue(0).getY() - band.getValue(1).getY()), 1e-5);

		BitmaskFilter filter = new BitmaskFilter();
		filter.setInclusionMask(2); // keep values with bit 1 set: 2, 3 and 6
		filter.connectInputField(squares());
		IDataArray masked = filter.getOutputField().getField().getNodeDataCollection().getDataArray(0);
		// Values 1, 4 and 5 (001, 100, 101) lack bit 1, so their slots must be null, while 2, 3
		// and 6 (010, 011, 110) stay.
		boolean[] nulls = new boolean[6];
		for (int i = 0; i < 6; i++)
			nulls[i] = masked.getNullMask().getNull(i);
		assertArrayEquals(new boolean[] { true, false, false, true, true, false }, nulls);
		// The exclusion count for data array 0 must match the three nulled values.
		assertEquals(3, filter.getExclusionCount(0));

		BinnedFrequencyAxisMap bins = new BinnedFrequencyAxisMap();
		bins.setNumBins(2);
		bins.connectInputField(squares());
		// Only the presence of the axis map and the bin count are checked here; bin ranges are
		// checked in the later binning tests.
		assertNotNull(bins.getOutputAxisMap().getAxisMap());
		assertEquals(2, bins.getNumBins());
	}

	@Test
	void treeAndTableBuildersMakeFields() {
		TreeFieldBuilder tree = new TreeFieldBuilder();
		tree.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(-1, -1, 0), new PointFloat3(1, -1, 0) });
		// Edges name vertex indices into the points above: vertex 0 is joined to each of the two
		// lower points.
		tree.createEdge(0, 1);
		tree.createEdge(0, 2);
		IField field = tree.getOutputField().getField();
		assertEquals(MeshTypeEnum.TREE, field.getMesh().getType());
		assertEquals(2, tree.getNumEdges());

		TableMapper table = new TableMapper();
		// Each Object in the array is one column, so two double[] columns must become two node
		// data arrays.
		table.setColumns(new Object[] { new double[] { 1, 2 }, new double[] { 3, 4 } });
		IField mapped = table.getOutputField().getField();
		assertEquals(2, mapped.getNodeDataCollection().getNumDataArrays());
		// Array 1 is the second column, and index 1 is its second value, 4.
		assertEquals(4.0, ((double[]) mapped.getNodeDataCollection().getDataArray(1).getValues().getNativeArray())[1]);
	}

	@Test
	void swingViewsListTheSceneAndTheSelection() {
		com.zalnono.openviz3.fw.base.GroupSceneNode root = new com.zalnono.openviz3.fw.base.GroupSceneNode();
		Spirograph child = new Spirograph();
		root.addChild(child);
		SceneTreeControl sceneTree = new SceneTreeControl();
		sceneTree.update(root);
		// Once the group and its child are shown, the root of the control's tree model must have
		// at least one child.
		assertTrue(((TreeNode) tree(sceneTree).getModel().getRoot()).getChildCount() > 0);

		SelectionList selection = new SelectionList();
		selection.addSceneNode(child);
		SelectionListViewer viewer = new SelectionListViewer();
		viewer.update(selection);
		// The root must have exactly one child, for the single selected node.
		assertEquals(1, ((TreeNode) tree(viewer).getModel().getRoot()).getChildCount());
	}

	@Test
	void svgTemplateGeneratorWritesTheBehaviours() {
		SVGTemplateGenerator generator = new SVGTemplateGenerator();
		generator.addBehaviorForItems(SVGTemplateGenerator.TriggerEnum.ONMOUSEOVER, SVGTemplateGenerator.BehaviorEnum.GLOW);
		// The assertions check only for the xlink:href attribute, not the address given here.
		generator.setLinkTemplate("http://example.com/detail");
		String template = generator.getChartTemplate(SVGTemplateGenerator.ChartEnum.BAR);
		assertTrue(template.contains("onmouseover"), template);
		// one group insert for each bar, so each bar is wrapped once
		assertEquals(1, template.split("<insert tag='g' foreach='item'>", -1).length - 1, template);
		assertTrue(template.contains("xlink:href"), template);
		// GlowFilter must appear because GLOW was chosen as the mouse-over behaviour.
		assertTrue(template.contains("GlowFilter"), template);
		// The root template is checked separately, for its on_load handler.
		assertTrue(generator.getRootTemplate().contains("on_load"));
	}

	@Test
	void binningGivesTheAskedBins() {
		int[] values = new int[25];
		for (int i = 0; i < values.length; i++)
			values[i] = i;
		BinnedFrequencyAxisMap bins = new BinnedFrequencyAxisMap(); // ten bins by default
		// The range values hold two numbers per bin, so half their count is the bin count: the 25
		// values 0 to 24 in ten bins must give 20 range values.
		assertEquals(10, bins.intBinning(new DataArray(values)).getBinRangeValues().getNumValues() / 2);
		bins.setExcludeBins(new int[] { 0, 3 });
		// Excluding bins 0 and 3 drops two of the ten, which leaves 8.
		assertEquals(8, bins.intBinning(new DataArray(values)).getBinRangeValues().getNumValues() / 2);
	}

	@Test
	void cellsKeepTheirOwnPointsAndData() {
		// edges made child first: edge 0 is 1-2, edge 1 is 0-1; the edge data names each edge's child
		TreeFieldBuilder tree = new TreeFieldBuilder();
		tree.createEdge(1, 2);
		tree.createEdge(0, 1);
		tree.addEdgeDataArray(int.class, new int[] { 2, 1 }, null, DataTagEnum.NONE);
		ICellSet edges = tree.getOutputField().getField().getMesh().getCellSetCollection().getCellSet(0);
		// The cell data comes back as a plain int[] through getNativeArray.
		int[] data = (int[]) edges.getCellDataCollection().getDataArray(0).getValues().getNativeArray();
		for (int e = 0; e < 2; e++)
			assertEquals(edges.getNodeConnectivityList().getValue(2 * e + 1), data[e]);

		// the second of two line strips, on points 3 to 5 at y = 5
		UnstructuredFieldBuilder path = new UnstructuredFieldBuilder();
		path.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0), new PointFloat3(2, 0, 0),
				new PointFloat3(0, 5, 0), new PointFloat3(1, 5, 0), new PointFloat3(2, 5, 0) });
		path.addCellSetWithOffsets(new int[] { 0, 1, 2 }, new int[] { 0, 3 }, CellTypeEnum.LINE_STRIP);
		path.addCellSetWithOffsets(new int[] { 3, 4, 5 }, new int[] { 0, 3 }, CellTypeEnum.LINE_STRIP);
		FancyLines lines = new FancyLines();
		// Cell set 1 is the strip on points 3 to 5, and the index is set before the input is
		// connected.
		lines.setCellSetIndex(1);
		lines.connectInputField(path.getOutputField());
		ArrayPointFloat3 band = new ArrayPointFloat3(lines.getOutputField().getField().getMesh().getCoordinates().getValues());
		assertEquals(6, band.getNumValues());
		for (int i = 0; i < band.getNumValues(); i++)
			assertEquals(5, band.getValue(i).getY(), 0.3, "at " + i);
	}

	/** Two line strips, of two and three cells, with node data 1 to 6 and cell data 100 to 104. */
	private static IFieldSource twoStrips() {
		UnstructuredFieldBuilder path = new UnstructuredFieldBuilder();
		path.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0), new PointFloat3(2, 0, 0),
				new PointFloat3(0, 5, 0), new PointFloat3(1, 5, 0), new PointFloat3(2, 5, 0) });
		path.addCellSetWithOffsets(new int[] { 0, 1, 2 }, new int[] { 0, 3 }, CellTypeEnum.LINE_STRIP);
		// The pairs 3-4, 4-5 and 5-3 make three LINE cells, the last going back from point 5 to
		// point 3.
		path.addCellSetWithIndices(new int[] { 3, 4, 4, 5, 5, 3 }, CellTypeEnum.LINE);
		path.addNodeDataArray(int.class, new int[] { 1, 2, 3, 4, 5, 6 }, null, DataTagEnum.NONE);
		// Cell data is attached per cell set: two values for the two cells of set 0 and three for
		// the three cells of set 1.
		path.addCellDataArray(0, int.class, new int[] { 100, 101 }, null, DataTagEnum.NONE);
		path.addCellDataArray(1, int.class, new int[] { 102, 103, 104 }, null, DataTagEnum.NONE);
		return path.getOutputField();
	}

	@Test
	void binnedFrequencyAxisMapBinsTheChosenCellSetsCellData() {
		BinnedFrequencyAxisMap bins = new BinnedFrequencyAxisMap();
		bins.setNumBins(2);
		// Choosing the cell data of set 1 means only 102, 103 and 104 are binned.
		bins.setDataCollection(DataCollectionEnum.CELL_DATA);
		bins.setCellSetIndex(1);
		bins.connectInputField(twoStrips());
		ArrayDouble ranges = new ArrayDouble(((BinnedAxisMapImpl) bins.getOutputAxisMap().getAxisMap()).getBinRangeValues());
		// The first range value must be the smallest datum, 102, and the last the largest, 104.
		// The node data 1 to 6 and set 0's values 100 and 101 play no part.
		assertEquals(102.0, ranges.getValue(0));
		assertEquals(104.0, ranges.getValue(ranges.getNumValues() - 1));
	}

	@Test
	void sceneTreeCountsTheCellsOfEachCellSet() {
		com.zalnono.openviz3.fw.base.GroupSceneNode root = new com.zalnono.openviz3.fw.base.GroupSceneNode();
		// The field has cell sets of two and three cells, so the labels must show both counts.
		root.addChild(new GeometrySceneNode(twoStrips().getField()));
		SceneTreeControl sceneTree = new SceneTreeControl();
		sceneTree.update(root);
		java.util.List<String> labels = new java.util.ArrayList<>();
		// Labels are gathered from every node of the model, depth first, so the check does not
		// depend on where in the tree the cell counts sit.
		for (java.util.Enumeration<?> e = ((DefaultMutableTreeNode) tree(sceneTree).getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();)
			labels.add(String.valueOf(((DefaultMutableTreeNode) e.nextElement()).getUserObject()));
		assertTrue(labels.contains("2 Cells"), labels.toString());
		assertTrue(labels.contains("3 Cells"), labels.toString());
	}

	@Test
	void gradientLevelsGoForwardThroughBothCorners() {
		GradientBackground background = new GradientBackground();
		background.setXMin(0);
		background.setYMin(0);
		background.setXMax(3);
		background.setYMax(3); // square, so at 45 degrees both corners fall in the same step
		ArrayPointFloat3 p = new ArrayPointFloat3(background.getOutputFieldSource().getField().getMesh().getCoordinates().getValues());
		// The 1e-4 allowance lets equal sums pass despite float rounding; any point whose x + y
		// falls back below the previous one fails.
		for (int i = 1; i < p.getNumValues(); i++) // each level is a line x + y = constant
			assertTrue(p.getValue(i).getX() + p.getValue(i).getY() >= p.getValue(i - 1).getX() + p.getValue(i - 1).getY() - 1e-4, "at " + i);
	}

	@Test
	void swingTreesShowTheirRows() {
		com.zalnono.openviz3.fw.base.GroupSceneNode root = new com.zalnono.openviz3.fw.base.GroupSceneNode();
		Spirograph child = new Spirograph();
		root.addChild(child);
		SceneTreeControl sceneTree = new SceneTreeControl();
		sceneTree.update(root);
		// More than one row means child rows are showing, not only a single row.
		assertTrue(tree(sceneTree).getRowCount() > 1);

		SelectionList selection = new SelectionList();
		selection.addSceneNode(child);
		SelectionListViewer viewer = new SelectionListViewer();
		viewer.update(selection);
		assertEquals(2, tree(viewer).getRowCount()); // the root and the selected node
	}

	/**
	 * Depth-first search through nested containers for the first JTree, returning null when there
	 * is none. Callers use the result directly, so a missing tree ends the test with a
	 * NullPointerException.
	 */
	private static JTree tree(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTree)
				return (JTree) k;
			// A JTree is tested before this branch because a JTree is itself a Container and would
			// otherwise be searched instead of returned.
			if (k instanceof Container) {
				JTree t = tree((Container) k);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
