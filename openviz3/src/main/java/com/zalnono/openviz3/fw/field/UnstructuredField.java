package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayPointFloat3;

/**
 * FieldBase which supports unstructured CellSets.
 *
 */
public class UnstructuredField extends FieldBase {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/**
	 * Constructor for UnstructuredField.
	 * 
	 * @param coordsArray
	 *            an array of points, each point represented by an instance of {@link PointFloat3} which contains the coordinates of a vertex of the grid.
	 */
	public UnstructuredField(ArrayPointFloat3 coordsArray) {
		// The point array is wrapped in a DataArray and handed to a new UnstructuredMesh.
		// addCellSet and addCellSetData cast getMesh() back to that type, so they rely on the mesh
		// built here.
		super(new UnstructuredMesh(new DataArray(coordsArray)));
	}

	/**
	 * Add a CellSet to the unstructured mesh of this UnstructuredField.
	 * 
	 * @param cellSet
	 *            the CellSet to add to this mesh.
	 */
	public void addCellSet(ICellSet cellSet) {
		((UnstructuredMesh)getMesh()).addCellSet(cellSet);
	}

	/**
	 * Add a DataArray of CellSet data to the unstructured mesh of this UnstructuredField.
	 * 
	 * @param dataArray
	 *            the DataArray of CellSet data to add to this mesh.
	 */
	public void addCellSetData( IDataArray dataArray) {
		((UnstructuredMesh)getMesh()).addCellSetData(dataArray);
	}
}
