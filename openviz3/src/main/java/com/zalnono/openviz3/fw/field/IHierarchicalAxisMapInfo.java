package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.NullMask;

/**
 * Discrete axis map whose bins are the leaves of a tree. Depths run from 0 at the top to
 * getMaxDepth(), and a maximum depth of zero means a flat axis. getEdges returns flat parent,
 * child pairs. A map derived from another answers the "original" bin queries through that map.
 */
public interface IHierarchicalAxisMapInfo extends IDiscreteAxisMapBase
{
	/**
	 * Get maximum depth of the discrete axis map. A value of zero means the axis map is not hierarchical.
	 * 
	 * @return maximum depth of the axis map.
	 */	
	int 	getMaxDepth();

    
    /**
     *  Get an array defining the depth in the hierarchy for each bin in the layout
     *  
     *  @return an array defining the depth in the hierarchy for each bin in the layout.
     */
    ArrayInt getBinDepths();
    
    /**
     * Get the number of leaf nodes corresponding to each bin.
     * 
     * @return the number of leaf nodes in each bin
     */
    ArrayInt getNumLeafNodesInBins();
    
    /**
     * Get values at specified hierarchical level.
     * 
     * @param index specified hierarchical level.
     * 
     * @return values of data at specified hierarchical level.
     */
    Array 	getValuesAtDepth(int index);
    
    /**
     * Get an array of bin indices for a given depth.
     * 
     * @param depth specified depth of the hierarchical level.
     * 
     * @return an array of bin indices.
     */
    ArrayInt 	getBinIndicesAtDepth(int depth);
    
    /**
     * Get indices 
     * 
     * @param depth specified depth of the hierarchical level.
     * 
     * @return indices of nodes at the specified level.
     */
    ArrayInt 	getNodeIndicesAtDepth(int depth);
    
    
    /**
     * Get edges
     * 
     * @return edges as (parent, child) index pairs defining a tree structured graph.
     */
    ArrayInt getEdges();
    
    /**
     * The rollup status associated with each bin
     * 
     * @return rollup status associated with each bin.
     */
    NullMask getBinRollupStatus();
    
    
    /**
     * The offset for the corresponding leaf node for the first bin
     * 
     * @return offset for the corresponding leaf node for the first bin
     */
    int getFirstLeafNodeOffset();
    
    /**
     * The offset for the corresponding leaf node for the last bin
     * 
     * @return offset for the corresponding leaf node for the  last bin 
     */
    int getLastLeafNodeOffset();
    
    
    /**
     * Maps the coordinates to bin indices. The index of the first value is 0.
     * 
     * @param coordinate coordinate to map
	 * 
	 * @return index of the coordinate
     */
    int 			mapCoordinateToBinIndex (float coordinate);
    
    /**
     * Maps the coordinates to bin indices in the original model. The index of the first value is 0.
     *  
     * @param coordinate coordinate to map
	 * 
	 * @return index of the coordinate in the original model.
     */
    int 		mapCoordinateToOriginalBinIndex (float coordinate);

    /**
     * Get the number of bins in the original model.
     *  
     * @return number of bins in the original model.
     */
    int 		getNumOrigBins();
}
