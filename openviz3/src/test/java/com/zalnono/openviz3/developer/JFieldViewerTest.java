/*
 * Tests a viewer that shows a field's structure as a Swing TreeModel of labelled rows. Each test
 * builds a field, either two triangles over four vertices with one node data array or a
 * rectilinear mesh, and hands it to the viewer through connectInputField or setInputField. It then
 * reads row labels back through childrenOf, a depth-first search by label. The checks cover the
 * mesh, cell set and data array rows, the tree after the source goes away or is replaced by an
 * empty field, a limit on listed values, and axis rows left from an earlier mesh. The last test
 * also checks a file editor's Java initialization string.
 */
package com.zalnono.openviz3.developer;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IDataSourceComponent;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.editor.FileEditor;
import com.zalnono.openviz3.io.StructuredFieldBuilder;
import com.zalnono.openviz3.io.UnstructuredFieldBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

class JFieldViewerTest {

	/** Labels of the children of the node with the given label, searched depth first. */
	private static List<String> childrenOf(TreeModel model, Object node, String label) {
		// The first node met depth first whose label matches wins, so a label that occurs twice
		// gives the children of the earlier one only.
		if (node.toString().equals(label)) {
			List<String> out = new ArrayList<>();
			for (int i = 0; i < model.getChildCount(node); i++)
				out.add(model.getChild(node, i).toString());
			return out;
		}
		for (int i = 0; i < model.getChildCount(node); i++) {
			List<String> found = childrenOf(model, model.getChild(node, i), label);
			if (found != null)
				return found;
		}
		// Null means no node below this one has the label; the loop above then tries the next
		// sibling, and a top-level null makes the test fail when the list is used.
		return null;
	}

	/**
	 * A unit square whose four vertices are split along the diagonal 0–2 into triangles (0,1,2)
	 * and (0,2,3), with one double per vertex, 1.5 first.
	 */
	private static UnstructuredFieldBuilder twoTriangles() {
		UnstructuredFieldBuilder builder = new UnstructuredFieldBuilder();
		builder.appendVerts(new PointFloat3[] { new PointFloat3(0, 0, 0), new PointFloat3(1, 0, 0),
				new PointFloat3(1, 1, 0), new PointFloat3(0, 1, 0) });
		builder.addCellSetWithIndices(new int[] { 0, 1, 2, 0, 2, 3 }, CellTypeEnum.TRIANGLE);
		builder.addNodeDataArray(double.class, new double[] { 1.5, 2.5, 3.5, 4.5 }, null, DataTagEnum.NONE);
		return builder;
	}

	@Test
	void showsMeshCellSetsAndDataArraysOfTheField() {
		JFieldViewer viewer = new JFieldViewer();
		viewer.connectInputField(twoTriangles().getOutputField());
		TreeModel model = viewer.getModel();
		Object root = model.getRoot();

		assertEquals("Field", root.toString());
		// The root's children come in this order, and the mesh row carries the mesh type in its
		// label.
		assertEquals(List.of("Mesh: UNSTRUCTURED", "Transform", "Node Data Collection"), childrenOf(model, root, "Field"));

		List<String> mesh = childrenOf(model, root, "Mesh: UNSTRUCTURED");
		// Only the node count's position is fixed; Coordinates and Cell Sets are checked for
		// presence, so their order may change.
		assertEquals("Number of Nodes: 4", mesh.get(0));
		assertTrue(mesh.contains("Coordinates"), mesh.toString());
		assertTrue(mesh.contains("Cell Sets"), mesh.toString());

		assertEquals(List.of("Number of Cell Sets: 1", "Cell Set 0"), childrenOf(model, root, "Cell Sets"));
		List<String> cellSet = childrenOf(model, root, "Cell Set 0");
		assertEquals("Cell Type: TRIANGLE", cellSet.get(0));
		// Six indices of triangle type give two cells.
		assertEquals("Number of Cells: 2", cellSet.get(1));

		assertEquals(List.of("Number of Arrays: 1", "Data Array 0"), childrenOf(model, root, "Node Data Collection"));
	}

	@Test
	void emptiesTheTreeWhenTheSourceGoesAway() {
		JFieldViewer viewer = new JFieldViewer();
		viewer.setInputField(twoTriangles().getOutputField());
		// Clearing the input after a real field must rebuild the tree: the root reads "Null" and
		// the mesh "Unset", with no rows left from the triangles.
		viewer.setInputField(null);
		Object root = viewer.getModel().getRoot();
		assertEquals("Null", root.toString());
		assertEquals("Mesh: Unset", viewer.getModel().getChild(root, 0).toString());
	}

	@Test
	void cutsArraysToOneRowWhenOneDataElementIsAsked() {
		JFieldViewer viewer = new JFieldViewer();
		// The limit is set before any field arrives, so the first build already lists only one
		// value, 1.5, under "Data".
		viewer.setNumDataElements(1);
		viewer.setInputField(twoTriangles().getOutputField());
		TreeModel model = viewer.getModel();
		assertEquals(List.of("[0] = 1.5"), childrenOf(model, model.getRoot(), "Data"));
	}

	@Test
	void dropsCellSetAndDataArrayRowsWhenTheFieldHasNone() {
		JFieldViewer viewer = new JFieldViewer();
		viewer.setInputField(twoTriangles().getOutputField());
		// A field with no mesh and no data, behind a source with no component; it replaces the
		// triangles so the test sees whether their rows survive.
		IField empty = new GenericField(null, null, null);
		viewer.setInputField(new IFieldSource() {
			public IField getField() {
				return empty;
			}

			public IDataSourceComponent getComponent() {
				return null;
			}

			public String getSourceName() {
				return "empty";
			}
		});
		TreeModel model = viewer.getModel();
		List<String> mesh = childrenOf(model, model.getRoot(), "Mesh: Unset");
		assertFalse(mesh.contains("Cell Sets"), mesh.toString());
		// With no data collection the count reads "Unset" and no "Data Array" row follows.
		assertEquals(List.of("Number of Arrays: Unset"), childrenOf(model, model.getRoot(), "Node Data Collection"));
	}

	@Test
	void dropsStaleAxisRowsAndEditorWritesNullLiteral() {
		StructuredFieldBuilder builder = new StructuredFieldBuilder();
		builder.setRectilinearMesh(new float[] { 0, 1 }, new float[] { 0, 2 });
		JFieldViewer viewer = new JFieldViewer();
		viewer.setInputField(builder.getOutputField());
		// The same builder is given a mesh with one axis and fed again, so any Y axis row still
		// shown would come from the earlier 2D mesh.
		builder.setRectilinearMesh(new float[] { 0, 1, 3 });
		viewer.setInputField(builder.getOutputField());
		List<String> mesh = childrenOf(viewer.getModel(), viewer.getModel().getRoot(), "Mesh: RECTILINEAR");
		assertTrue(mesh.stream().noneMatch(row -> row.startsWith("Y Axis")), mesh.toString());

		FileEditor editor = new FileEditor();
		assertEquals("null", editor.getJavaInitializationString());
	}
}
