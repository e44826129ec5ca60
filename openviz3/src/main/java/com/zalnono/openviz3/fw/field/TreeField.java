package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;

/**
 * Field over a TreeMesh. _treeMesh and _mesh refer to the same mesh so that tree-specific and
 * generic access agree.
 */
public class TreeField extends FieldBase {

	/** pointer to underlying mesh */
	protected TreeMesh _treeMesh;
	/*************************** public routines *************************************/

	/**
	 * Constructor: default constructor, for use in fields that will internally
	 * manage the mesh, e.g. field adapters.
	 */
	public TreeField() {
	}

	/**
	 * Constructor: uses coordinate array to initialize object
	 * 
	 * @param coords
	 *            point array
	 */
	public TreeField(ArrayPointFloat3 coords) {
		/* form tree mesh */
		DataArray coordinateDataArray = new DataArray(coords);
		// This mesh starts with an empty TreeCellSet, so edges must be added later.
		_treeMesh = new TreeMesh(coordinateDataArray);
		_mesh = _treeMesh;

		/* form node data collection */
		_nodeDataCollection = new DataArrayCollection();
	}

	/**
	 * Constructor: uses coordinate and connectivity arrays to initialize object
	 * 
	 * @param coords
	 *            point array
	 * @param indices
	 *            connectivity array
	 */
	public TreeField(ArrayPointFloat3 coords, ArrayInt indices) {
		/* form tree mesh */
		DataArray coordinateDataArray = new DataArray(coords);
		_treeMesh = new TreeMesh(coordinateDataArray);

		// Rejects null, odd-length or wrongly shaped indices with an Error before the mesh is
		// changed.
		TreeCellSet lineCellSet = new TreeCellSet(indices);
		// Replaces the mesh's default empty cell set instead of adding a second one.
		_treeMesh.setCellSet(lineCellSet);
		_mesh = _treeMesh;

		/* form node data collection */
		_nodeDataCollection = new DataArrayCollection();
	}

	/**
	 * Constructor: uses a tree mesh to initialize object
	 * 
	 * @param mesh
	 *            the tree mesh
	 */
	public TreeField(TreeMesh mesh) {
		/* form tree mesh */
		_treeMesh = mesh;
		// The mesh is used as given; null is not checked here.
		_mesh = _treeMesh;

		/* form node data collection */
		_nodeDataCollection = new DataArrayCollection();
	}

	/**
	 * add cell set data to mesh
	 * 
	 * @param data
	 *            cell data arrays
	 */
	public void addCellSetData(IDataArray data) {
		_treeMesh.addCellSetData(data);
	}

	/**
	 * get tree cell set
	 * 
	 * @return tree cell set object
	 */
	public TreeCellSet getCellSet() {
		return _treeMesh.getCellSet();
	}

}
