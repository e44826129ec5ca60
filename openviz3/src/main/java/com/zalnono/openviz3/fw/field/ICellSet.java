package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * Cell set: defined by a collection of cells.
 */
public interface ICellSet {
    /**
     * Get label of this cell set.
     * 
     * @return label string of the data set.
     */
    String getLabel();

    /**
     * Get type of this cell set.
     * 
     * @return the type of this cell set
     */
    CellTypeEnum getType();

    /**
     * Get canonical cell type of this cell set.
     * 
     * @return the canonical type of this cell set
     */
    CellTypeEnum getCanonicalType();

    /**
     * Get the collection of data fields
     * 
     * @return collection of data array fields
     */
    IDataArrayCollection getCellDataCollection();

    /**
     * Get number of cells.
     * 
     * @return a number of cells of the data set.
     */
    int getNumCells();

    /**
     * Get node connectivity list.
     * 
     * @return node connectivity list of the cell set.
     */
    ArrayInt getNodeConnectivityList();

    
    /**
     * Get node connectivity list dimensions.
     * 
     * @return node connectivity list dimensions  of the cell set.
     */
    Dimensions getNodeConnectivityListDimensions();

    /**
     * Get loop offsets.
     * 
     * @return loop offsets
     */
    ArrayInt getLoopOffsets();

    /**
     * Get number of loop offsets.
     * 
     * @return number of loop offsets
     */
    int getNumLoopOffsets();

    /**
     * Get loop connectivity offsets
     * 
     * @return loop connectivity offsets of the cell set.
     */
    ArrayInt getLoopConnectivityOffsets();

    /**
     * Get total number of constructed loop connectivity offsets
     * 
     * @return Total number of constructed loop connectivity offsets of the cell set.
     */
    int getNumLoopConnectivityOffsets();

    /**
     * Get cell indexing flags
     * 
     * @return cell indexing flag of the cell set.
     */
    CellIndexFlags getIndexFlags();
}
