package com.zalnono.openviz3.fw.field;

/**
 * Collection interface for cell sets
 */
public interface ICellSetCollection {

    /**
     * Get the nth cell set 
     * 
     * @param nIndex index of cell set being specified
     * @return specified cell set
     */
    ICellSet 		getCellSet  	(int nIndex);

    
    /**
     * Get the number of cell sets 
     * 
     * @return number of cell sets
     */
    int 		getNumCellSets();
    
}
