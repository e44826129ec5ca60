/*
 * Lets generic cell-set code read a LINE or LINE_STRIP cell set as plain two-node line cells. It
 * reads the wrapped set through the base class's _cellSet, _cellType and cell-data fields. Strip
 * segments come out as separate lines: getNodeIndicesForCell maps one cell to its node pair, and
 * getNodeConnectivityList expands all strips into a flat list of pairs. The node connectivity list
 * is cached on first use in getNodeIndicesForCell and cleared by attach, so the cache always
 * belongs to the current cell set.
 */
package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

public class LineCellSetAdapter extends CellSetAdapter
{
	/**
	 * @exclude
	 */
    private static final String copyrightNotice = 
        "Copyright 1997-2012 Example Corp";

    public LineCellSetAdapter() { }

    /**
     * Throws an Error for any type other than LINE or LINE_STRIP. It also records the cell set's
     * data arrays and their count for later per-cell lookups.
     */
    public LineCellSetAdapter(ICellSet cellSet)
    {
        CellTypeEnum t = cellSet.getType();

        if ( (t != CellTypeEnum.LINE) && (t != CellTypeEnum.LINE_STRIP) ) {
            throw new Error("Invalid cell type");
        }

        _cellType          = t;
        _cellSet           = cellSet;
        _cellDataCollection  = cellSet.getCellDataCollection();
        _numCellDatas = _cellDataCollection.getNumDataArrays();
    }

	public void getNodeIndicesForCell(int iCell, ArrayInt nodeIndices, ArrayInt offsets) {
	   CellIndexFlags indexFlags = _cellSet.getIndexFlags();
	   
	   int numCells = _cellSet.getNumCells();
	   // An index outside [0, numCells) empties both output arrays rather than throwing.
	   if(iCell<0 || iCell>=numCells) {
		   nodeIndices.resetSize(0);
		   offsets.resetSize(0);
		   return;
	   }

	   // output offsets array
	   offsets.growTo(2); 
	   // Every cell has exactly two nodes, so the offsets are always [0, 2].
	   offsets.resetSize(2);
	   offsets.setValue(0,0);
	   offsets.setValue(1,2);

	   nodeIndices.growTo(2); 
	   nodeIndices.resetSize(2);

	   // Plain lines store two entries per cell, so cell 3 uses entries 6 and 7.
	   if (_cellType == CellTypeEnum.LINE)
	   {
		   for(int j = 0; j < 2; j++) {
			   nodeIndices.setValue(j,2*iCell+j);
		   }
		   // With a connectivity list, the positions just computed are replaced by the node
		   // numbers stored at them.
		   if (indexFlags.isConnectivity()) {
			   if(nodeConnectivityCache == null) {
				   nodeConnectivityCache = _cellSet.getNodeConnectivityList();
			   }
			   for(int j = 0; j < 2; j++) {
				   nodeIndices.setValue(j,nodeConnectivityCache.getValue(nodeIndices.getValue(j)));
			   }
		   }

	   } else if(_cellType == CellTypeEnum.LINE_STRIP) {
		   int startingIndex = iCell;

		   // Skips the shared loop end nodes. With loop offsets [0, 3, 5], cell 1 has i=0 and 2 <
		   // 3, so it starts at 1 and gives nodes 1 and 2. Cell 2 fails at i=0 (3 < 3) but passes
		   // at i=1 (4 < 5), so it starts at 3 and gives nodes 3 and 4.
		   if (indexFlags.isLoop()) {
			   // Compensate for indices sharing vertices between loops
			   // Compare iCell to the start indices of each loop
			   ArrayInt lco = _cellSet.getLoopConnectivityOffsets();
			   int loopOffsetsSize = lco.getNumValues();
			   for (int i = 0; i < loopOffsetsSize; i++) {
				   if (iCell + i + 1 < lco.getValue(i + 1)) {
					   startingIndex = iCell + i;
					   break;
				   }
			   }
		   }

		   nodeIndices.setValue(0, startingIndex);
		   nodeIndices.setValue(1, startingIndex + 1);
		   
		   if (indexFlags.isConnectivity()) {
		      if(nodeConnectivityCache == null) {
		    	  nodeConnectivityCache = _cellSet.getNodeConnectivityList();
		      }
		      for(int j = 0; j < 2; j++) {
			      nodeIndices.setValue(j,nodeConnectivityCache.getValue(nodeIndices.getValue(j)));
		      }
		   }
	   }
	}


    /**
     * Describes the expanded list as a single loop. It holds 2*numCells entries, matching the list
     * getNodeConnectivityList builds.
     */
    public ArrayInt getLoopConnectivityOffsets()
    {
        int numCells  = _cellSet.getNumCells();

        int[] loopOffsetsData = new int[2];
        loopOffsetsData[0] = 0;
        loopOffsetsData[1] = 2*numCells;

        ArrayInt loopOffsets = new ArrayInt(loopOffsetsData);

        return loopOffsets;
    }

    /**
     * One cell spans two entries of the connectivity list.
     */
    public ArrayInt getLoopOffsets()
    {
        int[] loopOffsetsData = new int[2];
        loopOffsetsData[0] = 0;
        loopOffsetsData[1] = 2;

        ArrayInt loopOffsets = new ArrayInt(loopOffsetsData);

        return loopOffsets;
    }

    public ArrayInt getNodeConnectivityList()
    {
        ArrayInt connectList = null;
        
        if (_cellType == CellTypeEnum.LINE)
        {
	        Dimensions nodeConnectivityDims = _cellSet.getNodeConnectivityListDimensions();
	        ArrayInt nodeConnectivity = _cellSet.getNodeConnectivityList();
            
            // without a connectivity list the nodes are used in order
            if (nodeConnectivity == null) {
                // Identity list, one entry per node in the connectivity dimensions.
                int numNodes = (int)nodeConnectivityDims.getProduct();
                
                int[] indices = new int[numNodes];
                
                for(int i = 0; i < numNodes; i++) {
                    indices[i] = i;
                }
                
                nodeConnectivity = new ArrayInt(indices);
            }
            
            connectList = nodeConnectivity;
            
        }
        else if (_cellType == CellTypeEnum.LINE_STRIP)
        {
            int    nVertices = 2;
            int    istart;
            int    iend;
            int    numCells  = _cellSet.getNumCells();

            Dimensions nnDims   = _cellSet.getNodeConnectivityListDimensions();

            int numLoopOffsets = _cellSet.getNumLoopConnectivityOffsets();
            
            ArrayInt nconnect = _cellSet.getNodeConnectivityList();
            
            ArrayInt loopOffsets = _cellSet.getLoopConnectivityOffsets();
            // loopOffsets could be null

            int rowWidth = nnDims.getDimension(0);

            // Two entries per strip segment, filled in order by the loops below.
            int[] list = new int[2*numCells];

            int[] pNodeConnectivityData = null;
            
            int[] pLoopOffsets = null;
            
            if (nconnect != null) {
                pNodeConnectivityData = (int[])nconnect.getNativeArray();
            }

            if (loopOffsets != null) {
            	 pLoopOffsets = (int[])loopOffsets.getNativeArray();
            }

            int index = 0;

            // Each loop of n nodes yields n-1 segments. With loop offsets [0, 3, 5] and no
            // connectivity data, the list becomes [0,1, 1,2, 3,4]. Without loop offsets, the whole
            // first dimension is treated as one strip.
            for (int j = 0; j < numLoopOffsets-1 ; j++) {

                if (pLoopOffsets == null) {
                    istart = 0;
                    iend   = rowWidth;
                } else {
                    istart = pLoopOffsets[j+0];
                    iend   = pLoopOffsets[j+1];
                }

                for (int jj = istart; jj < iend-1 ; jj++) {
                    int indexNode0, indexNode1;

                    if (pNodeConnectivityData == null) {
                        indexNode0 = jj;
                        indexNode1 = jj+1;
                    } else {
                        indexNode0 = pNodeConnectivityData[jj];
                        indexNode1 = pNodeConnectivityData[jj+1];
                    }

                    // each strip segment becomes one line cell
                    list[index*nVertices + 0] = indexNode0;
                    list[index*nVertices + 1] = indexNode1;
                    index++;
                    
                }
            }
            connectList = new ArrayInt(list);
        }

        return connectList;
    }

    public int getNumCornerNodesForCell(int iCell) {
        return 2;
     }
    
     public int getNumNodesForCell(int iCell) {
        return 2;
     }

    /**
     * Reports LINE even when wrapping a strip, because every cell it exposes is a two-node line.
     */
    public CellTypeEnum getType() 
    {
        return CellTypeEnum.LINE;
    }

    public static boolean isAdaptable(CellTypeEnum cellType)
    {
        if ((cellType == CellTypeEnum.LINE) || (cellType == CellTypeEnum.LINE_STRIP))
        {
            return true;
        }

        return false;
    }

    /**
     * Returns an empty LineCellSet as the target type for adapted data.
     */
    public CellSetBase createCellSet() 
    {
        return new LineCellSet();
    }
    
    private ArrayInt nodeConnectivityCache = null;

    // The cached list belongs to the attached cell set, so a new one starts without it.
    public void attach(ICellSet cellSet)
    {
        nodeConnectivityCache = null;
        super.attach(cellSet);
    }
}
