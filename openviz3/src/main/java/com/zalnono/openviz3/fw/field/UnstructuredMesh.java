package com.zalnono.openviz3.fw.field;

/**
* MeshBase for FieldBase which supports unstructured CellSets.
*/
public class UnstructuredMesh extends MeshBase {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	
	/**
	 * Constructor for UnstructuredMesh.
	 * 
	 * @param coordinates
	 *    the array of node coordinates.
	 */
	public UnstructuredMesh(IDataArray coordinates) {
		// The mesh type is fixed to UNSTRUCTURED for every instance.
		super(MeshTypeEnum.UNSTRUCTURED, coordinates);
		
	}

	/**
	 * Add a CellSet to this UnstructuredMesh.
	 * @param cellSet
	 *    the CellSet to add to this mesh.
	 */
	@Override
	public void addCellSet(ICellSet cellSet) {
		// Adds nothing to the base behaviour; the cell set is passed on unchanged.
		super.addCellSet(cellSet);
	}
}
