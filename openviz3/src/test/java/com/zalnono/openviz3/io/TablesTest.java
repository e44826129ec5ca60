/*
 * Tests that turn column arrays, a live H2 query result and parent/child node keys into fields,
 * and that build structured and unstructured fields directly. Each test fills one component, pulls
 * the field through getOutputField().getField(), and checks the mesh type, sizes and node or cell
 * data arrays. Two tests also change a component after a first read: one removes a column and then
 * appends rows, and one corrects tree node data after a listener has recorded a size-mismatch
 * code. FieldInfo reads its extents from a mapper's output field, so the mapper must be filled
 * before the info is asked.
 */
package com.zalnono.openviz3.io;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.NonconvexPolygonCellSetAdapter;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tables and databases mapped to fields, trees built from parent and child columns, and
 * the structured and unstructured field builders.
 */
class TablesTest {

	@Test
	void tableMapperTurnsColumnsIntoNodeData() {
		TableMapper mapper = new TableMapper();
		// Each element of the Object[] is one column, here a double column and a String column of
		// three rows each, so the uniform mesh gets one node per row (dimension 0 is 3) and one
		// node data array per column, in the given order.
		mapper.setColumns(new Object[] { new double[] { 1.5, 2.5, 4.0 }, new String[] { "a", "b", "c" } });
		IField field = mapper.getOutputField().getField();
		assertEquals(MeshTypeEnum.UNIFORM, field.getMesh().getType());
		assertEquals(3, field.getMesh().getCoordinates().getDimensions().getDimension(0));
		assertEquals(2, field.getNodeDataCollection().getNumDataArrays());
		assertArrayEquals(new double[] { 1.5, 2.5, 4.0 },
				new ArrayDouble(field.getNodeDataCollection().getDataArray(0).getValues()).getNativeArrayDouble(), 0);
		assertEquals("b", new ArrayString(field.getNodeDataCollection().getDataArray(1).getValues()).getValue(1));
		assertEquals(3, mapper.getNumRows());
		assertEquals(2, mapper.getNumColumns());
	}

	@Test
	void resultSetMapperMapsARealQuery() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after the last connection
		// closes, so the table survives between the statements below.
		try (Connection db = DriverManager.getConnection("jdbc:h2:mem:tables;DB_CLOSE_DELAY=-1")) {
			try (Statement s = db.createStatement()) {
				s.execute("CREATE TABLE sales (region VARCHAR(20), amount DOUBLE)");
			}
			try (PreparedStatement insert = db.prepareStatement("INSERT INTO sales VALUES (?, ?)")) {
				String[] regions = { "north", "south", "east" };
				double[] amounts = { 10.0, 20.5, 7.25 };
				for (int i = 0; i < 3; i++) {
					insert.setString(1, regions[i]);
					insert.setDouble(2, amounts[i]);
					insert.executeUpdate();
				}
			}
			// The filter amount > 8.0 drops east (7.25) and ORDER BY puts north (10.0) before
			// south (20.5), so row 0 is "north" and the amount column is {10.0, 20.5}.
			try (PreparedStatement query = db.prepareStatement("SELECT region, amount FROM sales WHERE amount > ? ORDER BY amount")) {
				query.setDouble(1, 8.0);
				ResultSet rows = query.executeQuery();
				JDBCResultSetMapper mapper = new JDBCResultSetMapper();
				// The mapper reads the rows while the query statement is still open inside this
				// try block.
				mapper.setResultSet(rows);
				IField field = mapper.getOutputField().getField();
				assertEquals(2, mapper.getNumRows());
				assertEquals(2, mapper.getNumColumns());
				assertEquals("north", new ArrayString(field.getNodeDataCollection().getDataArray(0).getValues()).getValue(0));
				assertArrayEquals(new double[] { 10.0, 20.5 },
						new ArrayDouble(field.getNodeDataCollection().getDataArray(1).getValues()).getNativeArrayDouble(), 0);
			}
		}
	}

	@Test
	void treeBuilderJoinsParentAndChildColumns() {
		String[] parent = { "root", "root", "a" };
		String[] child = { "a", "b", "c" };
		TreeBuilder tree = new TreeBuilder();
		// The root has no parent row, so it is created on its own before the loop.
		tree.createNode("root");
		for (int i = 0; i < child.length; i++) {
			tree.createNode(child[i]);
			tree.createEdge(parent[i], child[i]);
		}
		IField field = tree.getOutputField().getField();
		// Four nodes are root plus the three children, and three edges are one per parent/child
		// pair.
		assertEquals(4, tree.getNumNodes());
		assertEquals(3, tree.getNumEdges());
		assertEquals(MeshTypeEnum.TREE, field.getMesh().getType());
		ArrayPointFloat3 xyz = new ArrayPointFloat3(field.getMesh().getCoordinates().getValues());
		PointFloat3 root = xyz.getValue(tree.mapKeyToNodeIndex("root"));
		PointFloat3 a = xyz.getValue(tree.mapKeyToNodeIndex("a"));
		PointFloat3 b = xyz.getValue(tree.mapKeyToNodeIndex("b"));
		PointFloat3 c = xyz.getValue(tree.mapKeyToNodeIndex("c"));
		// children share a level, the grandchild lies one level further on
		assertEquals(a.getY(), b.getY(), 1e-6);
		assertNotEquals(root.getY(), a.getY(), 1e-6);
		// Level spacing is even: the step from root to a matches the step from a to c within 1e-5.
		assertEquals(a.getY() - root.getY(), c.getY() - a.getY(), 1e-5);
	}

	@Test
	void fieldBuildersBuildTheMeshesTheyAreGiven() {
		StructuredFieldBuilder structured = new StructuredFieldBuilder();
		// A 3 by 2 uniform grid has 6 nodes, which is why the node data array holds six values and
		// dimension 1 is 2.
		structured.setUniformMesh(new int[] { 3, 2 });
		structured.addNodeDataArray(double.class, new double[] { 0, 1, 2, 3, 4, 5 }, null, DataTagEnum.NONE);
		IField grid = structured.getOutputField().getField();
		assertEquals(MeshTypeEnum.UNIFORM, grid.getMesh().getType());
		assertEquals(2, grid.getMesh().getCoordinates().getDimensions().getDimension(1));
		assertEquals(6, grid.getNodeDataCollection().getDataArray(0).getValues().getNumValues());

		UnstructuredFieldBuilder unstructured = new UnstructuredFieldBuilder();
		unstructured.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0), new PointFloat3(0, 1, 0) });
		// The three indices make one triangle over the three appended vertices.
		unstructured.addCellSetWithIndices(new int[] { 0, 1, 2 }, CellTypeEnum.TRIANGLE);
		unstructured.addNodeDataArray(float.class, new float[] { 1, 2, 3 }, null, DataTagEnum.NONE);
		IField triangle = unstructured.getOutputField().getField();
		assertEquals(MeshTypeEnum.UNSTRUCTURED, triangle.getMesh().getType());
		assertEquals(CellTypeEnum.TRIANGLE, triangle.getMesh().getCellSetCollection().getCellSet(0).getType());
		assertEquals(3, triangle.getMesh().getCoordinates().getValues().getNumValues());
	}

	@Test
	void structuredBuilderPutsRectilinearZValuesOnTheZAxis() {
		StructuredFieldBuilder structured = new StructuredFieldBuilder();
		// Three axes of two values each give 2 x 2 x 2 = 8 nodes; node 7, the last, takes the last
		// entry of each axis, so it sits at (1, 2, 7) with the z values on the z axis.
		structured.setRectilinearMesh(new float[] { 0, 1 }, new float[] { 0, 2 }, new float[] { 5, 7 });
		ArrayPointFloat3 nodes = (ArrayPointFloat3) structured.getOutputField().getField().getMesh().getCoordinates().getValues();
		assertEquals(new PointFloat3(1, 2, 7), nodes.getValue(7));
	}

	/** Rows appended after a column was removed take the types of the columns that are left. */
	@Test
	void tableMapperAppendsRowsAfterAColumnIsRemoved() {
		TableMapper mapper = new TableMapper();
		mapper.setColumns(new Object[] { new double[] { 1.5, 2.5 }, new String[] { "a", "b" } });
		// After column 0 is gone only the String column is left, so the appended row is a
		// one-element String column, and the two old rows plus it put "c" at index 2.
		mapper.removeColumn(0);
		mapper.appendRows(new Object[] { new String[] { "c" } });
		IField field = mapper.getOutputField().getField();
		assertEquals(1, field.getNodeDataCollection().getNumDataArrays());
		assertEquals("c", new ArrayString(field.getNodeDataCollection().getDataArray(0).getValues()).getValue(2));
	}

	@Test
	void fieldInfoGivesBigDecimalExtentsOfNumericData() {
		TableMapper mapper = new TableMapper();
		// One column of 1.5, -2.0 and 4.0 has true extents -2 to 4; compareTo is used because
		// BigDecimal.equals also compares scale.
		mapper.setColumns(new Object[] { new double[] { 1.5, -2.0, 4.0 } });
		FieldInfo info = new FieldInfo();
		info.setInputField(mapper.getOutputField());
		BigDecimal[] trueExtents = info.getNodeDataTrueExtentsAsBigDecimal(0);
		assertEquals(0, trueExtents[0].compareTo(new BigDecimal("-2")));
		assertEquals(0, trueExtents[1].compareTo(new BigDecimal("4")));
		// With only array 0 listed, the combined maximum and the stacked minimum are that array's
		// own 4 and -2.
		BigDecimal[] combined = info.getCombinedExtentsAsBigDecimal(List.of(0));
		assertEquals(0, combined[1].compareTo(new BigDecimal("4")));
		BigDecimal[] stacked = info.getStackedExtentsAsBigDecimal(List.of(0));
		assertEquals(0, stacked[0].compareTo(new BigDecimal("-2")));
	}

	/** A node without data is masked, and a tree rebuilds once bad node data is put right. */
	@Test
	void treeBuilderCopesWithMissingAndCorrectedNodeData() {
		TreeBuilder tree = new TreeBuilder();
		// createNode returns the node, so data is set in the same statement; b gets no data, yet
		// the field still has one node data array.
		tree.createNode("root").setData(1.0);
		tree.createNode("a").setData(2.0);
		tree.createNode("b");
		tree.createEdge("root", "a");
		tree.createEdge("root", "b");
		IField field = tree.getOutputField().getField();
		assertEquals(1, field.getNodeDataCollection().getNumDataArrays());

		List<Integer> codes = new ArrayList<>();
		// The listener keeps every code raised; a two-element array on b, where the other nodes
		// hold single values, must raise exactly one E_ARRAY_SIZE_MISMATCH on the next read.
		tree.addComponentExceptionListener(e -> codes.add(e.getCode()));
		tree.getNode("b").setData(new double[] { 3, 4 });
		tree.getOutputField().getField();
		assertEquals(List.of(TreeBuilder.E_ARRAY_SIZE_MISMATCH), codes);
		// Setting b back to one value lets the next read rebuild the field with three nodes and
		// three data values.
		tree.getNode("b").setData(3.0);
		field = tree.getOutputField().getField();
		assertEquals(3, field.getMesh().getCoordinates().getValues().getNumValues());
		assertEquals(3, field.getNodeDataCollection().getDataArray(0).getValues().getNumValues());
	}

	@Test
	void unstructuredBuilderBuildsACountedPolygon() {
		UnstructuredFieldBuilder builder = new UnstructuredFieldBuilder();
		builder.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0),
				new PointFloat3(1, 1, 0), new PointFloat3(0, 1, 0) });
		builder.addCellSet(2, 0, CellTypeEnum.NONCONVEX_POLYGON);
		// Cell set 0 is the only cell set this builder was given.
		ICellSet square = builder.getOutputField().getField().getMesh().getCellSetCollection().getCellSet(0);
		assertEquals(CellTypeEnum.NONCONVEX_POLYGON, square.getType());
		assertEquals(1, square.getNumCells());
		// two counted triangles make one polygon of four corners
		assertEquals(4, new NonconvexPolygonCellSetAdapter(square).getNumNodesForCell(0));
	}
}
