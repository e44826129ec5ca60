package com.zalnono.openviz3.fw.field;

/**
 * Mesh of a field: coordinates, typed cells grouped into cell sets, and data arrays attached to
 * those cell sets.
 */
public interface IMesh {
    /**
     * Mesh type.
     * 
     * @return specified mesh type
     */
    MeshTypeEnum getType();

    /**
     * Get the cells of the mesh.
     * 
     * @return cells of the mesh
     */
    ICellSetCollection getCellSetCollection();

    /**
     * Get the coordinates of the mesh.
     * 
     * @return coordinates of the mesh.
     */
    IDataArray getCoordinates();

    /**
     * Get the IMesh cell set data fields.
     * 
     * @return cell set data fields of the mesh.
     */
    IDataArrayCollection getCellSetDataCollection();
}
