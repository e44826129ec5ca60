package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * Adapter class that implements ICellSet on top of QuadrilateralMeshCellSet
 *
 */
public class QuadrilateralMeshCellSetAdapter extends CellSetAdapter
{

    /**
     * Constructs a QuadrilateralMeshCellSetAdapter, which implements the ICellSet interface for quad mesh cells.
     */
    public QuadrilateralMeshCellSetAdapter()
    {           
    }

    /**
     * Adapts the given cell set, which is assumed to be a quad mesh cell set. Cells can be accessed according to the ICellSet interface.
     * @param cellSet The cell set to be adapted for quadrilateral mesh cells
     */
    public QuadrilateralMeshCellSetAdapter( ICellSet cellSet )
    {
        CellTypeEnum cellType = cellSet.getType();
        // Only quadrilateral mesh sets are accepted, unlike QuadrilateralCellSetAdapter, which
        // also takes plain quadrilaterals.
        if ( cellType == CellTypeEnum.QUADRILATERAL_MESH  ) {
            _cellType = cellType;
            _cellSet = cellSet;
            _cellDataCollection = cellSet.getCellDataCollection();
            _numCellDatas = _cellDataCollection.getNumDataArrays();
        }
        else {
            throw new Error("Invalid cell type");
        }   
    }
     
    /** Gets the type of cell that this cell set contains
     @return the cell type for the cell set
    */
    public CellTypeEnum getCellType()
    {
        return CellTypeEnum.QUADRILATERAL_MESH;
    }

    /**
     * Gets the number of cells in the cell set.
     * @return the number of cells in the cell set
     */
    @Override
    public int getNumCells( )
    {
        return _cellSet.getNumCells();
    }

    /**
     * Gets the list of node indices for the specified cell (sorted according to the node order of the cell).
     * @param cellIndex The index of the cell, in the range [0, cellSet.NumCells).
     * @param nodeIndices The node indices of all nodes corresponding to the cell for the specified cell index, in canonical order. There are 4 values per cell; <em>i.e.</em> com.zalnono.openviz3.fw.Dimensions[0] = numCells * 4.
     * @param loopIndices The loop offsets of the cell; for a quadrilateral this is {0, 4}.
     */
    @Override
    public void getNodeIndicesForCell( int cellIndex, ArrayInt nodeIndices, ArrayInt loopIndices  )
    {
        CellIndexFlags indexFlags = _cellSet.getIndexFlags();
        
        int numCells = _cellSet.getNumCells();
        // An out-of-range index leaves both output arrays empty instead of throwing.
        if ( cellIndex < 0 || cellIndex >= numCells )
        {
            nodeIndices.resetSize(0);
            loopIndices.resetSize(0);
            return;
        }
        
        loopIndices.growTo( 2 );
        loopIndices.resetSize( 2 );
        loopIndices.setValue( 0, 0 );
        loopIndices.setValue( 1, 4 );
        
        nodeIndices.growTo( 4 );
        nodeIndices.resetSize( 4 );
        
        Dimensions connDim = _cellSet .getNodeConnectivityListDimensions();
        
        // Node count along a row; each row holds one fewer cell than this. It must be at least 2,
        // or the division below throws.
        int numCellDivisionsI = connDim.getDimension(0);
               
        // Example with 4 nodes per row: cell 5 gives cell_i 1 and cell_j 2, so its corners are
        // nodes 6, 7, 11 and 10.
        int cell_i = cellIndex/(numCellDivisionsI-1);
        int cell_j = cellIndex%(numCellDivisionsI-1);

        nodeIndices.setValue( 0, cell_i*(numCellDivisionsI) + cell_j );
        nodeIndices.setValue( 1, cell_i*(numCellDivisionsI)+cell_j+1 );
        nodeIndices.setValue( 2, (cell_i+1)*(numCellDivisionsI)+cell_j+1 );
        nodeIndices.setValue( 3,(cell_i+1)*(numCellDivisionsI)+cell_j );

        if ( indexFlags.isConnectivity() )
        {
            // Fetched once on first use and never refetched by this adapter.
            if ( nodeConnectivityCache == null )
                nodeConnectivityCache = _cellSet.getNodeConnectivityList();
            for ( int i=0; i<4;i++)
                nodeIndices.setValue( i, nodeConnectivityCache.getValue( nodeIndices.getValue(i) ) );
        }
    }

    /**
     * Gets the connectivity list for the entire data set, providing the node indices corresponding to each cell.
     * @return the array of connectivity indices for the entire cell set
     */
    @Override
    public ArrayInt getNodeConnectivityList()
    {
        if ( _cellType == CellTypeEnum.QUADRILATERAL_MESH )
        {   
            ArrayInt nodeConnectivityList;
            
            Dimensions dims = _cellSet.getNodeConnectivityListDimensions();
            nodeConnectivityList = _cellSet.getNodeConnectivityList();
            if ( nodeConnectivityList == null )
            {   // an array wasn't specified in the node descriptor, calculate it
                int sz = (int)dims.getProduct();
                int[] dummyArray = new int[sz];
                for (int i = 0; i< sz;i++ )
                    dummyArray[i] = i;
                // The identity list keeps the cell set's two-dimensional shape. The normal
                // computations below read that shape as node grid width and height.
                nodeConnectivityList = new ArrayInt( dummyArray, dims );
            }
            return nodeConnectivityList;
        }  
        else 
            return null;    
    }

    /**
     * Gets an array containing the offset indices to the arrays of loops to form the different areas in a cell
     * For example, a triangle will only have 3 indices to the start of the array and the array
     * will be of the form {0,3}. A quadrilateral will have 4 indices and the array will be of the
     * form {0,4}. A polygon could have a variable number of arrays and be of the form {0,6,10,... } and
     * could have a hole in it that is segmented into two pieces.
     * @return the offset indices 
     */
    @Override
    public ArrayInt getLoopConnectivityOffsets()
    {
        if ( _cellType == CellTypeEnum.QUADRILATERAL_MESH )
        {   
            ArrayInt loopConnectivityOffsets;
            
            loopConnectivityOffsets = _cellSet.getLoopConnectivityOffsets();
            if ( loopConnectivityOffsets == null )
            {   // an array wasn't specified in the node descriptor, calculate it
                // With no stored offsets, all connectivity entries form one range. For example, 4
                // by 3 dimensions give {0, 12}.
                Dimensions dims = _cellSet.getNodeConnectivityListDimensions();
                int[] dummyArray = new int[2];
                dummyArray[0] = 0;
                dummyArray[1] = (int)dims.getProduct();
                loopConnectivityOffsets = new ArrayInt( dummyArray );
            }
            return loopConnectivityOffsets;
        }  
        else 
            return null;    
    }
    
    /** Gets an array containing the offset indices to the arrays of loops to form the different areas (under each vertex index in the cell definition) 
     * For example, a triangle will only have 3 indices to the start of the array and the array
     * will be of the form {0,3}. A quadrilateral will have 4 indices and the array will be of the
     * form {0,4}. A polygon could have a variable number of arrays and be of the form {0,6,10,... } and
     * could have a hole in it that is segmented into two pieces.
     * @return the offset indices into the underlying loop connectivity list
    */
    public ArrayInt getCellLoopOffsets()
    {
        int[] tmpIndices = new int[2];
        tmpIndices[0] = 0;
        tmpIndices[1] = 2;
        return new ArrayInt( tmpIndices );
    }

    /** Gets the order of the cell set, which can be either 1 for a linear element or >=2 for a non-linear element. 
     * @return the order
    */
    @Override
    public int getOrder()                                   { return 1; }

    /** Gets the number of nodes in a specific cell.
     */
    public int getCellNumNodes( int cellIndex )             { return 4; }

    /** Gets the number of nodes in a specific cell at the corner (extreme boundary) of the cell.
     * Corner nodes form the outside surface of the cell.
     */
    public int getCellNumCornerNodes( int cellIndex )       { return 4; }
    
    /** Computes the vertex normals of a quadrilateral mesh cell set. 
     * It is assumed that the points making up a cell are listed in a counter clockwise 
     * order, so that the right hand rule by convention gives the normal. The vertex normal is the 
     * normalized sum of the normal vectors of the neighboring cells.
     * @param nodeIndices the cell to node connectivity of the geometry, if NULL the auto computed one is used
     * @return the normal for each vertex 
    */
    @Override
    public ArrayPointFloat3 computeVertexNormals( ArrayInt nodeIndices )
    {
        if ( _coordArray == null )
            throw new Error( "Haven't called SetMesh" );
        ArrayPointFloat3 pointArray = _coordArray;
        
        Dimensions dimsTmp;
        int i,j,k;
        
        dimsTmp = pointArray.getDimensions();
        int numVerts = (int)dimsTmp.getProduct();
        
        if ( nodeIndices == null )
            nodeIndices = getNodeConnectivityList();
        
        // note for accessing from top left corner
        // i (cell index i) spans the array width
        // j (cell index j) spans the array height
        
        dimsTmp = nodeIndices.getDimensions();
        // nodeIndices must be two-dimensional, with sizes equal to node counts. len_i and len_j
        // are then the cells per row and per column.
        int len_i = dimsTmp.getDimension(0)-1;
        int len_j = dimsTmp.getDimension(1)-1;

        // One normal per coordinate, indexed by node number rather than by grid position.
        Dimensions dims2D = new Dimensions( numVerts );
        ArrayPointFloat3 normalArray2D = new ArrayPointFloat3( dims2D );

        // initialize the array of normals
        for ( i = 0; i<numVerts ; ++i )
        {
            PointFloat3 normal = new PointFloat3();
            normalArray2D.setValue( i, normal );
        }
        
        for ( i=0; i<len_j ; ++i )
        {
            for ( j=0; j<len_i; ++j )
            {
                
                int[] nodeIndex = new int[4];
                PointFloat3[] vertex = new PointFloat3[4];
                PointFloat3 cellNormal = new PointFloat3();

                // Grid position of the cell's first corner, where a row holds len_i+1 nodes. With
                // len_i 2, the cell in row 1, column 1 starts at 4 and uses positions 4, 5, 8 and
                // 7.
                int corner = i*(len_i+1) + j;
                nodeIndex[0] = nodeIndices.getValue(corner);                   // lower left
                nodeIndex[1] = nodeIndices.getValue(corner+1);                 // lower right
                nodeIndex[2] = nodeIndices.getValue(corner+len_i+1+1);         // upper right
                nodeIndex[3] = nodeIndices.getValue(corner+len_i+1);           // upper left
                
                vertex[0] = pointArray.getValue(nodeIndex[0]);
                vertex[1] = pointArray.getValue(nodeIndex[1]);
                vertex[2] = pointArray.getValue(nodeIndex[2]);
                vertex[3] = pointArray.getValue(nodeIndex[3]);

                // Newell's method: the summed edge terms give a normal of length twice the quad's
                // area. A unit square gives (0,0,2).
                for ( k=0; k<4; k++ ) 
                {
                    int index = (k+1)%4;
                    PointFloat3 normal = new PointFloat3(   
                            (vertex[k].getY() - vertex[index].getY())*(vertex[k].getZ() + vertex[index].getZ()),
                            (vertex[k].getZ() - vertex[index].getZ())*(vertex[k].getX() + vertex[index].getX()),
                            (vertex[k].getX() - vertex[index].getX())*(vertex[k].getY() + vertex[index].getY()) );
                    cellNormal.add(normal);
                }
                // Normalised before accumulating, so each adjacent cell contributes equally
                // regardless of its size.
                cellNormal.normalize();
                // accumulate each cell normal to the vertices
                for (k=0; k<4; k++ )
                    normalArray2D.getValue(nodeIndex[k]).add(cellNormal);
            }
        }
        // normalize each vertex normal
        for ( i = 0; i<numVerts ; ++i )
        {
            // A vertex touched by no cell is still a zero vector at this point.
            normalArray2D.getValue(i).normalize();
        }
        
        return normalArray2D;
    }
    
    /** Computes the facet normals of a quadrilateral mesh cell set. 
     * It is assumed that the points making up a cell are listed in a counter clockwise order, so that the right hand rule by convention gives the normal.
     * @param nodeIndices the cell to node connectivity of the geometry, if NULL the auto computed one is used
     * @return the normal for each cell
    */
    @Override
    public ArrayPointFloat3 computeFacetNormals( ArrayInt nodeIndices )
    {
        if ( _coordArray == null )
            throw new Error( "Haven't called SetMesh" );
        ArrayPointFloat3 pointArray = _coordArray;
        
        Dimensions dimsTmp;
        int i,j,k;
        
        if ( nodeIndices == null )
            nodeIndices = getNodeConnectivityList();
        
        dimsTmp = nodeIndices.getDimensions();
        int len_i = dimsTmp.getDimension(0)-1;
        int len_j = dimsTmp.getDimension(1)-1;

        // The output is a len_i by len_j grid holding one normal per cell.
        Dimensions dims2D = new Dimensions(len_i,len_j);
        ArrayPointFloat3 cellNormalArray2D = new ArrayPointFloat3( dims2D );

        for ( i=0; i<len_j ; ++i )
        {
            for ( j=0; j<len_i; ++j )
            {
                
                int[] nodeIndex = new int[4];
                PointFloat3[] vertex = new PointFloat3[4];
                PointFloat3 cellNormal = new PointFloat3();

                // Same corner layout as in computeVertexNormals, with len_i+1 nodes per row.
                int corner = i*(len_i+1) + j;
                nodeIndex[0] = nodeIndices.getValue(corner);                   // lower left
                nodeIndex[1] = nodeIndices.getValue(corner+1);                 // lower right
                nodeIndex[2] = nodeIndices.getValue(corner+len_i+1+1);         // upper right
                nodeIndex[3] = nodeIndices.getValue(corner+len_i+1);           // upper left
                
                vertex[0] = pointArray.getValue(nodeIndex[0]);
                vertex[1] = pointArray.getValue(nodeIndex[1]);
                vertex[2] = pointArray.getValue(nodeIndex[2]);
                vertex[3] = pointArray.getValue(nodeIndex[3]);

                for ( k=0; k<4; k++ ) 
                {
                    int index = (k+1)%4;
                    PointFloat3 normal = new PointFloat3(   
                            (vertex[k].getY() - vertex[index].getY())*(vertex[k].getZ() + vertex[index].getZ()),
                            (vertex[k].getZ() - vertex[index].getZ())*(vertex[k].getX() + vertex[index].getX()),
                            (vertex[k].getX() - vertex[index].getX())*(vertex[k].getY() + vertex[index].getY()) );
                    cellNormal.add(normal);
                }
                cellNormal.normalize();
                // Row-major order: the cell in row i, column j is stored at j + i*len_i. For
                // example, row 1, column 2 with len_i 3 is stored at 5.
                cellNormalArray2D.setValue( j + i*len_i, cellNormal );
            }
        }
        
        return cellNormalArray2D;
    }

    /**
     * Gets the parametric UVW coordinates of the nodes in the specified cell.
     * @param cellIndex The index of the cell to use.
     * @return always null for this cell set
     */
    public ArrayDouble getCellUVW( int cellIndex )
    {
        return null;
    }
    
     /**
     * Gets the cell data array at the specified index of the cell data collection.
     * @param cellIndex The index of the data array.
     * @return The cell data object for the specified index
     */
    public IDataArray getCellData( int cellIndex )   
    {
        return _cellDataCollection.getDataArray(cellIndex); 
    }
    
    
    /** Gets the number of cell data objects in the cell set collection
     * @return number of cell data objects
     */
    public int getNumCellDatas( )                   
    { 
        return _numCellDatas; 
    } 

    /**
     * Only the mesh type is adaptable here, matching the constructor's check.
     */
    public static boolean isAdaptable( CellTypeEnum cellType ) {
        if ( cellType == CellTypeEnum.QUADRILATERAL_MESH )
            return true;
        return false;
    }
    
    /**
     * Filled lazily by getNodeIndicesForCell and then reused until the next attach.
     */
    private ArrayInt nodeConnectivityCache = null;

    // The cached list belongs to the attached cell set, so a new one starts without it.
    public void attach( ICellSet cellSet )
    {
        nodeConnectivityCache = null;
        super.attach( cellSet );
    }
    
    /**
     * Create a brand new instance of the underlying cell set
     * @return newly created cell with empty data
     */  
    @Override
    public CellSetBase createCellSet() {
        return new QuadrilateralMeshCellSet();
    }
    
}
