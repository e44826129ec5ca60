/*
 * Runs each visualization component on small fields built in the test and checks the geometry,
 * counts and data of its output. Inputs are StructuredFieldBuilder grids whose node value equals
 * the x index, or UnstructuredFieldBuilder meshes assembled vertex by vertex. Each component takes
 * its input through connectInputField and its result is read back through
 * getOutputField().getField(). Helpers pull points and cell sets out of an output field, and one
 * runs CropSpatial on a square under a linear transform. Further tests cover a rendered slice, a
 * closed isosurface, error codes sent to listeners, and interpolation of whole-number arrays.
 */
package com.zalnono.openviz3.viz;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSetAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LinearTransform;
import com.zalnono.openviz3.io.StructuredFieldBuilder;
import com.zalnono.openviz3.io.UnstructuredFieldBuilder;
import com.zalnono.openviz3.layout.Viewport3D;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SoftwareRenderer;
import com.zalnono.openviz3.viz.util.IsoInterpolator;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Each visualization component on a small field made here. The grids carry the value
 * x at every node, so isolines and isosurfaces lie on the planes x = level.
 */
class VizTest {

	/** A uniform grid from 0 to n-1 along each axis with the node data x. */
	private static IFieldSource grid(int... dims) {
		// The data holds i % dims[0], the x index, because the first dimension runs fastest in
		// node order. For dims (3, 3) that gives 0, 1, 2, 0, 1, 2, 0, 1, 2.
		StructuredFieldBuilder builder = new StructuredFieldBuilder();
		builder.setUniformMesh(dims);
		// count becomes the product of all dims, which is the number of nodes.
		int count = 1;
		for (int d : dims)
			count *= d;
		double[] x = new double[count];
		for (int i = 0; i < count; i++)
			x[i] = i % dims[0];
		builder.addNodeDataArray(double.class, x, null, DataTagEnum.NONE);
		return builder.getOutputField();
	}

	private static ArrayPointFloat3 points(IField field) {
		// Copies the output mesh's coordinates into an ArrayPointFloat3 so they can be read as
		// points.
		return new ArrayPointFloat3(field.getMesh().getCoordinates().getValues());
	}

	private static ICellSet cellSet(IField field, int i) {
		return field.getMesh().getCellSetCollection().getCellSet(i);
	}

	private static void allOnPlaneX(IField field, float x) {
		ArrayPointFloat3 p = points(field);
		// Requiring at least one point keeps the check from passing on an empty output. Every x
		// must then lie within 1e-5 of the plane.
		assertTrue(p.getNumValues() > 0);
		for (int i = 0; i < p.getNumValues(); i++)
			assertEquals(x, p.getValue(i).getX(), 1e-5, "point " + p.getValue(i));
	}

	@Test
	void isolinesAndIsosurfacesOnStructuredGrids() {
		IsoLine lines = new IsoLine();
		// Level 0.5 lies between the x values 0 and 1, so only the first column of cells is cut.
		lines.setLevels(new double[] { 0.5 });
		lines.connectInputField(grid(3, 3));
		IField iso = lines.getOutputField().getField();
		assertEquals(CellTypeEnum.LINE, cellSet(iso, 0).getType());
		assertEquals(2, cellSet(iso, 0).getNumCells()); // one segment per row of cells
		allOnPlaneX(iso, 0.5f);

		IsoSurface surface = new IsoSurface();
		// Level 1.5 lies between x 1 and 2, the second column of cubes, which holds 2 by 2 cubes
		// in a 3 by 3 by 3 grid.
		surface.setLevels(new double[] { 1.5 });
		surface.connectInputField(grid(3, 3, 3));
		IField sheet = surface.getOutputField().getField();
		assertEquals(CellTypeEnum.TRIANGLE, cellSet(sheet, 0).getType());
		assertEquals(8, cellSet(sheet, 0).getNumCells()); // 4 cut cubes, 2 triangles each
		allOnPlaneX(sheet, 1.5f);
	}

	@Test
	void isolinesAndIsosurfacesOnUnstructuredCells() {
		UnstructuredFieldBuilder square = new UnstructuredFieldBuilder();
		square.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(2, 0, 0),
				new PointFloat3(2, 2, 0), new PointFloat3(0, 2, 0) });
		// Two triangles, (0, 1, 2) and (0, 2, 3), share the diagonal 0-2. The node values equal x:
		// 0 at x = 0 and 2 at x = 2.
		square.addCellSetWithIndices(new int[] { 0, 1, 2, 0, 2, 3 }, CellTypeEnum.TRIANGLE);
		square.addNodeDataArray(double.class, new double[] { 0, 2, 2, 0 }, null, DataTagEnum.NONE);
		IsoLine lines = new IsoLine();
		// Level 1 cuts edge 0-1 at (1, 0), the diagonal at (1, 1) and edge 2-3 at (1, 2), which
		// makes two segments meeting at the diagonal point.
		lines.setLevels(new double[] { 1 });
		lines.connectInputField(square.getOutputField());
		IField iso = lines.getOutputField().getField();
		assertEquals(2, cellSet(iso, 0).getNumCells());
		assertEquals(3, points(iso).getNumValues()); // the cut on the shared diagonal is one point
		allOnPlaneX(iso, 1f);

		UnstructuredFieldBuilder tet = new UnstructuredFieldBuilder();
		tet.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0),
				new PointFloat3(0, 1, 0), new PointFloat3(0, 0, 1) });
		tet.addCellSetWithIndices(new int[] { 0, 1, 2, 3 }, CellTypeEnum.TETRAHEDRON);
		// Only node 1, at x = 1, carries 2 and the rest carry 0, so the level-1 surface is one
		// triangle across the three edges leaving node 1.
		tet.addNodeDataArray(double.class, new double[] { 0, 2, 0, 0 }, null, DataTagEnum.NONE);
		IsoSurface surface = new IsoSurface();
		surface.setLevels(new double[] { 1 });
		surface.connectInputField(tet.getOutputField());
		IField sheet = surface.getOutputField().getField();
		assertEquals(1, cellSet(sheet, 0).getNumCells());
		allOnPlaneX(sheet, 0.5f); // halfway along the three edges from node 1
	}

	@Test
	void sliceBoundaryBoxAndCrops() {
		Orthoslice slice = new Orthoslice();
		// Axis 2 is z and plane 1 is the middle of the three z planes. The slice keeps the 3 by 3
		// in-plane grid along with its x values.
		slice.setAxis(2);
		slice.setPlane(1);
		slice.connectInputField(grid(3, 3, 3));
		IField plane = slice.getOutputField().getField();
		assertArrayEquals(new int[] { 3, 3 }, plane.getMesh().getCoordinates().getDimensions().getDimensions());
		assertArrayEquals(new double[] { 0, 1, 2, 0, 1, 2, 0, 1, 2 },
				new ArrayDouble(plane.getNodeDataCollection().getDataArray(0).getValues()).getNativeArrayDouble(), 0);

		Boundary boundary = new Boundary();
		// With edges shown, the outline of a 3 by 3 grid has two segments on each of its four
		// sides. The loop sums over every cell set, because the segments may be split among them.
		boundary.setShowEdges(true);
		boundary.connectInputField(grid(3, 3));
		IField outline = boundary.getOutputField().getField();
		int segments = 0;
		for (int i = 0; i < outline.getMesh().getCellSetCollection().getNumCellSets(); i++)
			segments += cellSet(outline, i).getNumCells();
		assertEquals(8, segments); // four sides of two segments each

		BoundingBox box = new BoundingBox();
		box.connectInputField(grid(3, 2));
		// getExtents gives the minimum and maximum corners; grid(3, 2) spans 0 to 2 in x and 0 to
		// 1 in y.
		ArrayPointFloat3 corners = new ArrayPointFloat3(box.getOutputField().getField().getMesh().getCoordinates().getExtents());
		assertEquals(new PointFloat3(0, 0, 0), corners.getValue(0));
		assertEquals(new PointFloat3(2, 1, 0), corners.getValue(1));

		CropStructured cropIndices = new CropStructured();
		cropIndices.setIMin(1);
		cropIndices.setIMax(2);
		cropIndices.setJMax(2);
		cropIndices.connectInputField(grid(3, 3));
		IField cropped = cropIndices.getOutputField().getField();
		assertArrayEquals(new int[] { 2, 3 }, cropped.getMesh().getCoordinates().getDimensions().getDimensions());
		assertEquals(1.0, new ArrayDouble(cropped.getNodeDataCollection().getDataArray(0).getValues()).getValue(0));

		UnstructuredFieldBuilder row = new UnstructuredFieldBuilder();
		row.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0), new PointFloat3(2, 0, 0),
				new PointFloat3(3, 0, 0) });
		// Four POINT cells at x 0 to 3. The box x -1 to 1.5 holds the first two.
		row.addCellSetWithIndices(new int[] { 0, 1, 2, 3 }, CellTypeEnum.POINT);
		CropSpatial cropSpace = new CropSpatial();
		cropSpace.setXMin(-1);
		cropSpace.setXMax(1.5f);
		cropSpace.setYMin(-1);
		cropSpace.setYMax(1);
		cropSpace.setZMin(-1);
		cropSpace.setZMax(1);
		cropSpace.connectInputField(row.getOutputField());
		IField inside = cropSpace.getOutputField().getField();
		int kept = 0;
		for (int i = 0; i < inside.getMesh().getCellSetCollection().getNumCellSets(); i++)
			kept += cellSet(inside, i).getNumCells();
		assertEquals(2, kept);
	}

	/** The nodes CropSpatial keeps of the square (0, 0)-(2, 2) under the transform with the given columns. */
	private static int nodesKeptOfTransformedSquare(double[] columns, float xMin, float xMax, float yMin, float yMax) {
		UnstructuredFieldBuilder square = new UnstructuredFieldBuilder();
		square.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(2, 0, 0), new PointFloat3(0, 2, 0),
				new PointFloat3(2, 2, 0) });
		square.addCellSetWithIndices(new int[] { 0, 1, 2, 3 }, CellTypeEnum.POINT);
		((FieldBase) square.getOutputField().getField()).setTransform(new LinearTransform(new Matrix4x4(columns)));
		CropSpatial crop = new CropSpatial();
		crop.setXMin(xMin);
		crop.setXMax(xMax);
		crop.setYMin(yMin);
		crop.setYMax(yMax);
		crop.setZMin(-1);
		crop.setZMax(1);
		crop.connectInputField(square.getOutputField());
		IField inside = crop.getOutputField().getField();
		// A crop that keeps nothing may leave no output field, and that case counts as zero nodes.
		return (inside == null) ? 0 : inside.getMesh().getCoordinates().getNumValues();
	}

	@Test
	void cropSpatialTestsTheNodesWhereTheFieldsTransformPutsThem() {
		// moved 10 to the right, the square lies wholly right of the box around its stored place
		assertEquals(0, nodesKeptOfTransformedSquare(new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 10, 0, 0, 1 },
				-1, 3, -1, 3));
		// turned 45 degrees, the square's side corners lie at x = -1.41 and 1.41, beside the box
		double c = Math.sqrt(0.5);
		// With c = sqrt(0.5), the columns (c, c) and (-c, c) rotate by 45 degrees. (2, 0) goes to
		// (1.41, 1.41), (0, 2) to (-1.41, 1.41) and (2, 2) to (0, 2.83). Only (0, 0) and (2, 2)
		// have x within -0.5 to 0.5 and y within -0.5 to 3, so two nodes are kept.
		assertEquals(2, nodesKeptOfTransformedSquare(new double[] { c, c, 0, 0, -c, c, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 },
				-0.5f, 0.5f, -0.5f, 3));
	}

	@Test
	void aSliceIsShownWhereItLiesInANormalizedView() {
		// the last z plane of the grid lies at z = 11, placed there by the slice field's transform
		Orthoslice slice = new Orthoslice();
		slice.setAxis(2);
		slice.setPlane(11);
		slice.connectInputField(grid(12, 12, 12));
		Viewport3D viewport = new Viewport3D();
		viewport.addChild(slice);
		viewport.normalizeView();
		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(160, 120));
		maker.addChild(viewport);

		BufferedImage image = (BufferedImage) maker.getImage();

		// the square slice fills the height, centred, and leaves the sides clear
		assertNotEquals(0xffffff, image.getRGB(30, 100) & 0xffffff);
		assertNotEquals(0xffffff, image.getRGB(130, 10) & 0xffffff);
		assertEquals(0xffffff, image.getRGB(5, 60) & 0xffffff);
		assertEquals(0xffffff, image.getRGB(155, 60) & 0xffffff);
	}

	@Test
	void extrudeCellsLiftsEachCellByItsValue() {
		UnstructuredFieldBuilder squares = new UnstructuredFieldBuilder();
		squares.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0), new PointFloat3(2, 0, 0),
				new PointFloat3(0, 1, 0), new PointFloat3(1, 1, 0), new PointFloat3(2, 1, 0) });
		// Two unit squares side by side. The returned cell set index is used to attach one value
		// per cell.
		int cells = squares.addCellSetWithIndices(new int[] { 0, 1, 4, 3, 1, 2, 5, 4 }, CellTypeEnum.QUADRILATERAL);
		squares.addCellDataArray(cells, double.class, new double[] { 3, 5 }, null, DataTagEnum.NONE);
		ExtrudeCells extrude = new ExtrudeCells();
		extrude.setShowWalls(true);
		// Scale 2 lifts the cell with value 3 to z = 6 and the cell with value 5 to z = 10. The
		// first cell's corners are points 0 to 3 and the second's are 4 to 7.
		extrude.setExtrusionScale(2.0);
		extrude.connectInputField(squares.getOutputField());

		IField tops = extrude.getOutputExtrudeField().getField();
		ArrayPointFloat3 p = points(tops);
		assertEquals(8, p.getNumValues()); // each cell keeps its own corners
		assertEquals(6f, p.getValue(0).getZ());
		assertEquals(10f, p.getValue(4).getZ());
		IField walls = extrude.getOutputWallsField().getField();
		assertEquals(8, cellSet(walls, 0).getNumCells()); // four sides per cell
		assertEquals(CellTypeEnum.QUADRILATERAL, cellSet(walls, 0).getType());
	}

	@Test
	void isosurfaceOfABallIsClosed() {
		// Seven nodes per axis put the centre at (3, 3, 3). r2 holds the squared distance from it,
		// taking i % n, i / n % n and i / (n * n) as the x, y and z indices.
		int n = 7;
		StructuredFieldBuilder builder = new StructuredFieldBuilder();
		builder.setUniformMesh(new int[] { n, n, n });
		double[] r2 = new double[n * n * n];
		for (int i = 0; i < r2.length; i++) {
			double x = i % n - 3, y = i / n % n - 3, z = i / (n * n) - 3;
			r2[i] = x * x + y * y + z * z;
		}
		builder.addNodeDataArray(double.class, r2, null, DataTagEnum.NONE);
		IsoSurface surface = new IsoSurface();
		// Level 5 is a sphere of radius sqrt(5), about 2.24, which stays inside the 0 to 6 grid,
		// so the surface never meets the boundary.
		surface.setLevels(new double[] { 5 });
		surface.connectInputField(builder.getOutputField());
		IField ball = surface.getOutputField().getField();
		int[] triangles = cellSet(ball, 0).getNodeConnectivityList().getNativeArrayInt();
		Map<Long, Integer> uses = new HashMap<>();
		for (int t = 0; t < cellSet(ball, 0).getNumCells(); t++)
			for (int k = 0; k < 3; k++) {
				// Each triangle gives three edges, (k, k + 1 mod 3), and no edge may join a node
				// to itself.
				int a = triangles[3 * t + k], b = triangles[3 * t + (k + 1) % 3];
				assertNotEquals(a, b);
				// The edge key is the smaller index times 100000 plus the larger, so both
				// triangles sharing an edge add to one key while node indices stay below 100000.
				uses.merge(Math.min(a, b) * 100000L + Math.max(a, b), 1, Integer::sum);
			}
		for (int count : uses.values())
			assertEquals(2, count, "every edge of a closed surface joins two triangles");
		ArrayPointFloat3 p = points(ball);
		for (int i = 0; i < p.getNumValues(); i++) {
			PointFloat3 q = p.getValue(i);
			double d = Math.sqrt((q.getX() - 3) * (q.getX() - 3) + (q.getY() - 3) * (q.getY() - 3) + (q.getZ() - 3) * (q.getZ() - 3));
			// The points come from interpolating along grid edges, so they can lie slightly off
			// the sphere; 0.3 allows for that.
			assertEquals(Math.sqrt(5), d, 0.3);
		}
	}

	@Test
	void isolineReportsWhichIndexIsWrong() {
		List<Integer> codes = new ArrayList<>();
		IsoLine lines = new IsoLine();
		// The listener records the code of every component exception, so both the number and the
		// order of reports can be checked.
		lines.addComponentExceptionListener(e -> codes.add(e.getCode()));
		lines.setLevels(new double[] { 0.5 });
		lines.connectInputField(grid(3, 3));
		lines.setMapNodeData(new int[] { 4 }); // no node data array 4 to carry onto the lines
		// A map index with no matching data array leaves no output field and reports one
		// E_INVALID_NODE_DATA_INDEX.
		assertNull(lines.getOutputField().getField());
		assertEquals(List.of(IsoLine.E_INVALID_NODE_DATA_INDEX), codes);
		// Setting a valid map index again brings the output back.
		lines.setMapNodeData(new int[] { 0 });
		assertNotNull(lines.getOutputField().getField());
		lines.setNodeDataIndex(3); // no node data array 3 to contour
		assertNull(lines.getOutputField().getField());
		// The bad contour index adds a second entry of the same code, and no other code was
		// reported in between.
		assertEquals(List.of(IsoLine.E_INVALID_NODE_DATA_INDEX, IsoLine.E_INVALID_NODE_DATA_INDEX), codes);
	}

	private static double[] cellData(IField field, int cellSet) {
		// Reads the first cell data array of the given cell set as doubles.
		return new ArrayDouble(cellSet(field, cellSet).getCellDataCollection().getDataArray(0).getValues()).getNativeArrayDouble();
	}

	@Test
	void cropSpatialKeepsWholePolygonsAndStripCellsWithTheirData() {
		UnstructuredFieldBuilder shapes = new UnstructuredFieldBuilder();
		shapes.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0), new PointFloat3(1, 1, 0),
				new PointFloat3(0, 1, 0), new PointFloat3(2, 0, 0), new PointFloat3(3, 0, 0), new PointFloat3(3, 1, 0),
				new PointFloat3(2, 1, 0), new PointFloat3(4, 0, 0), new PointFloat3(5, 0, 0), new PointFloat3(4, 1, 0) });
		// a square left of the box, then a square and a triangle inside it
		int polygons = shapes.addCellSetWithOffsets(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, new int[] { 0, 4, 8, 11 },
				CellTypeEnum.CONVEX_POLYGON);
		// Offsets 0, 4, 8 and 11 give polygons of 4, 4 and 3 nodes, and the values 10, 20 and 30
		// belong to them in order.
		shapes.addCellDataArray(polygons, double.class, new double[] { 10, 20, 30 }, null, DataTagEnum.NONE);
		// two line strips of two segments each, the first left of the box
		int strips = shapes.addCellSetWithOffsets(new int[] { 0, 1, 2, 4, 5, 6 }, new int[] { 0, 3, 6 }, CellTypeEnum.LINE_STRIP);
		// The cell data is given per segment: 1 and 2 for the strip through nodes 0 to 2, and 3
		// and 4 for the strip through nodes 4 to 6.
		shapes.addCellDataArray(strips, double.class, new double[] { 1, 2, 3, 4 }, null, DataTagEnum.NONE);
		CropSpatial crop = new CropSpatial();
		// xMin 1.5 leaves out the square at x 0 to 1 and the first strip, whose nodes also lie at
		// x 0 to 1.
		crop.setXMin(1.5f);
		crop.setXMax(6);
		crop.setYMin(-1);
		crop.setYMax(2);
		crop.setZMin(-1);
		crop.setZMax(1);
		crop.connectInputField(shapes.getOutputField());
		IField inside = crop.getOutputField().getField();

		ConvexPolygonCellSetAdapter kept = new ConvexPolygonCellSetAdapter(cellSet(inside, 0));
		// Kept polygons keep their whole loops. Offsets 0, 4 and 7 are the second square and the
		// triangle, renumbered from zero.
		assertArrayEquals(new int[] { 0, 4, 7 }, kept.getLoopConnectivityOffsets().getNativeArrayInt());
		ArrayPointFloat3 p = points(inside);
		int[] ids = kept.getNodeConnectivityList().getNativeArrayInt();
		assertEquals(new PointFloat3(2, 0, 0), p.getValue(ids[0]));
		// The first kept node is the second square's first corner, and the seventh is the
		// triangle's last corner.
		assertEquals(new PointFloat3(4, 1, 0), p.getValue(ids[6]));
		assertArrayEquals(new double[] { 20, 30 }, cellData(inside, 0));
		// The strip cells keep their per-segment values 3 and 4, with the first strip's values
		// dropped.
		assertArrayEquals(new double[] { 3, 4 }, cellData(inside, 1));
	}

	@Test
	void extrudeCellsUsesTheChosenCellSetsValueAndShowsAFieldAfterANullOne() {
		UnstructuredFieldBuilder squares = new UnstructuredFieldBuilder();
		squares.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0), new PointFloat3(2, 0, 0),
				new PointFloat3(0, 1, 0), new PointFloat3(1, 1, 0), new PointFloat3(2, 1, 0) });
		squares.addCellSetWithIndices(new int[] { 0, 1, 4, 3 }, CellTypeEnum.QUADRILATERAL);
		squares.addCellSetWithIndices(new int[] { 1, 2, 5, 4 }, CellTypeEnum.QUADRILATERAL);
		// Cell set data gives one value per cell set: 3 for set 0 and 5 for set 1.
		squares.addCellSetDataArray(double.class, new double[] { 3, 5 }, null, DataTagEnum.NONE);
		ExtrudeCells extrude = new ExtrudeCells();
		extrude.setUseCellSetData(true);
		extrude.setCellSetDataIndex(0);
		extrude.setCellSetIndex(1);
		extrude.connectInputField(squares.getOutputField());
		// Extruding cell set 1 by cell set data array 0 should give 5, which the axis map shows as
		// the upper end of its value extents.
		assertEquals(5.0, new ArrayDouble(extrude.getAxisMap().getAxisMap().getValueExtents()).getValue(1), 1e-6);

		// A null input clears the output. Reconnecting the field must restore both the output and
		// the extruded-cells scene node among the children.
		extrude.setInputField(null);
		assertNull(extrude.getOutputExtrudeField().getField());
		extrude.connectInputField(squares.getOutputField());
		assertNotNull(extrude.getOutputExtrudeField().getField());
		assertTrue(extrude.getChildren().contains(extrude.getExtrudedCellsSceneNode()));
	}

	@Test
	void isoInterpolationKeepsLargeWholeNumbers() {
		long ms = 1_600_000_000_123L;
		ArrayLong a = new ArrayLong(new long[] { ms, ms });
		ArrayLong b = new ArrayLong(new long[] { ms + 1000, ms });
		ArrayLong out = new ArrayLong(new Dimensions(0));
		// Scalars 0 and 2 at the two ends with level 1 put the cut halfway, so the first pair
		// gives ms + 500. The second pair has equal data at both ends and gives ms.
		new IsoInterpolator(new ArrayDouble(new double[] { 0, 0 }), new ArrayDouble(new double[] { 2, 0 }), 1)
				.interpolateData(a, b, out);
		assertEquals(ms + 500, out.getValue(0));
		assertEquals(ms, out.getValue(1));

		int seconds = 1_600_000_001;
		ArrayInt i = new ArrayInt(new int[] { seconds });
		ArrayInt outInt = new ArrayInt(new Dimensions(0));
		// Both scalars are 0, so there is no fraction between them, and the output is expected to
		// be the first input's value.
		new IsoInterpolator(new ArrayDouble(new double[] { 0 }), new ArrayDouble(new double[] { 0 }), 1)
				.interpolateData(i, new ArrayInt(new int[] { seconds + 10 }), outInt);
		assertEquals(seconds, outInt.getValue(0));
	}
}
