package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * Adapter class that implements ICellSet on top of QuadrilateralCellSet
 *
 */
public class QuadrilateralCellSetAdapter extends CellSetAdapter
{
    /**
     * Constructs a QuadrilateralCellSetAdapter, which implements the ICellSet interface for quad or quad mesh cells.
     */
    public QuadrilateralCellSetAdapter()
    {           
    }   

    /**
     * Adapts the given cell set, which is assumed to be either quad 
     *     or quad mesh cell set. Cells can be accessed according to the ICellSet interface.
     * @param cellSet The cell set to be adapted for quadrilateral or quadrilateral mesh cells
     */
    public QuadrilateralCellSetAdapter( ICellSet cellSet )
    {
        // Only plain quadrilateral and quadrilateral mesh sets are accepted. Any other type
        // throws, so every method below can assume four nodes per cell.
        CellTypeEnum cellType = cellSet.getType();
        if ( cellType == CellTypeEnum.QUADRILATERAL || cellType == CellTypeEnum.QUADRILATERAL_MESH ) {
            _cellType = cellType;
            _cellSet = cellSet;
            // store cell data collection and data array count
            _cellDataCollection = cellSet.getCellDataCollection();
            // The data array count is captured once, at construction time.
            _numCellDatas = _cellDataCollection.getNumDataArrays();
        }
        else {
            throw new Error("Invalid cell type");
        }
    }
 
    /**
     * Gets the list of node indices for the specified cell (sorted according to
     *     the node order of the cell).
     * @param cellIndex The index of the cell, in the range [0..cellSet.NumCells).
     * @param nodeIndices The node indices of all nodes corresponding to the cell
     *         for the specified cell index, in canonical order.<BR>
     *         There are 4 values per cell; <em>i.e.</em> com.zalnono.openviz3.fw.Dimensions[0] = numCells * 4.
     * @param loopOffsets The offsets of the vertices that start each loop in a polygon.  
     *     For many cells, there is just one loop; in this case, com.zalnono.openviz3.fw.Dimensions[0] = 2 and 
     *     loopOffset.Data[0] = 0 and loopOffset.Data[1] = numNodes for the cell.  However, for cells 
     *     such as 3D polygons, there is an offset for each planar external loop and each interior hole.  
     */
    @Override
    public void getNodeIndicesForCell( int cellIndex, ArrayInt nodeIndices, ArrayInt loopOffsets )
    {
        CellIndexFlags indexFlags = _cellSet.getIndexFlags();
        // Every quadrilateral is a single loop of four nodes, so the loop offsets are always {0,
        // 4}.
        loopOffsets.growTo( 2 );
        loopOffsets.resetSize( 2 );
        loopOffsets.setValue( 0, 0 );
        loopOffsets.setValue( 1, 4 );


        nodeIndices.growTo( 4 );
        nodeIndices.resetSize( 4 );

        if ( _cellType == CellTypeEnum.QUADRILATERAL )
        {
            // Without connectivity, quad c owns the consecutive nodes 4c to 4c+3. For example,
            // cell 2 uses nodes 8, 9, 10 and 11.
            for (int i=0;i<4; i++ )
                nodeIndices.setValue( i, 4*cellIndex + i );
        
            // With connectivity, the positions computed above are indices into the connectivity
            // list, and the list maps them to node numbers.
            if ( indexFlags.isConnectivity() )
            {
                // The list is fetched on first use and never refetched by this adapter. It
                // therefore reflects the cell set as it was at that first call.
                if ( nodeConnectivityCache == null )
                    nodeConnectivityCache = _cellSet.getNodeConnectivityList();
                for ( int i=0; i<4;i++)
                    nodeIndices.setValue( i, nodeConnectivityCache.getValue( nodeIndices.getValue(i) ) );
            }
        }
        else if ( _cellType == CellTypeEnum.QUADRILATERAL_MESH )
        {
            // Dimension 0 counts nodes along a row, so each row holds one fewer cell than that. It
            // must be at least 2, or the division below throws ArithmeticException.
            int numCellDivisionsI = _cellSet.getNodeConnectivityListDimensions().getDimension(0);
            // Example with 4 nodes per row: cell 5 gives cell_i 1 and cell_j 2, so its corners are
            // nodes 6, 7, 11 and 10.
            int cell_i = cellIndex/(numCellDivisionsI-1);
            int cell_j = cellIndex%(numCellDivisionsI-1);
        
            // Corners run around the cell in order: this node, its next neighbour, then the two
            // matching nodes one row further on.
            nodeIndices.setValue( 0, cell_i*(numCellDivisionsI) + cell_j );
            nodeIndices.setValue( 1, cell_i*(numCellDivisionsI)+cell_j+1 );
            nodeIndices.setValue( 2, (cell_i+1)*(numCellDivisionsI)+cell_j+1 );
            nodeIndices.setValue( 3,(cell_i+1)*(numCellDivisionsI)+cell_j );
            if ( indexFlags.isConnectivity() )
            {
                if ( nodeConnectivityCache == null )
                    nodeConnectivityCache = _cellSet.getNodeConnectivityList();
                for ( int i=0; i<4;i++)
                    nodeIndices.setValue( i, nodeConnectivityCache.getValue( nodeIndices.getValue(i) ) );
            }
        }
    }

    /** Gets the offsets of the vertices that start each loop in a polygon.  
     * For many cells, there is just one loop; in this case, loopConnectivityOffsets will contain an array equal
     * to numCells+1, and loopConnectivityOffsets.Data[0] = 0.  However, for cells 
     * such as 3D polygons, there is an offset for each planar external loop and each interior hole.  
     * Therefore, the array will be larger than numCells+1 and there will be an offset inserted between cells. <p>
     * For example, if each element of the following array represents a cell, the offsets will 
     * be as shown in the following table:<p>
     *     loopConnectivityOffsets = [v0, v1, v2, v3 v4 v5 v6 v7 v8 v9 v10 v11...]<p>
     * Example offsets:<p>
     * <table border frame="box">
     *    <tr>
     *    <td><em>CellType</em></td>
     *    <td><em>loopOffsets</em></td>
     *    </tr>
     *    <tr>
     *    <td>HEXAHEDRON(0)</td>
     *    <td>[0 8 16 24 ...]</td>
     *    </tr>
     *    <tr>
     *    <td>PRISM(0)</td>
     *    <td>[0 6  11 17 ...]</td>
     *    </tr>
     *    <tr>
     *    <td>TRIANGLE(0)</td>
     *    <td>[0 3  5 8 11 ...]</td>
     *    </tr>
     *    <tr>
     *    <td>POLYGON(0)</td>
     *    <td>[0 7 9 16 ...]</td>
     *    </tr>
     * </table>
     * <p>
     * If the underlying cell set has no offsets, the array {0, number of connectivity entries} is returned.
     * @return the array of offset values
     */
    @Override
    public ArrayInt getLoopConnectivityOffsets( )
    {
        ArrayInt loopConnectivityOffsets = _cellSet.getLoopConnectivityOffsets();
        
        // With no stored offsets, all connectivity entries form one range starting at 0. For
        // example, connectivity dimensions of 2 by 3 give {0, 6}.
        if ( loopConnectivityOffsets == null )
        {
            Dimensions dims = _cellSet.getNodeConnectivityListDimensions();
            int[] dummy;
            dummy = new int[2];
            dummy[0] = 0;
            dummy[1] = (int)dims.getProduct();
            loopConnectivityOffsets = new ArrayInt( dummy );
        }
            
        return loopConnectivityOffsets;
    }   

    /** Gets the offsets of the vertices that start each loop in a polygon.  
     * For many cells, there is just one loop; in this case, loopConnectivityOffsets will contain an array equal
     * to numCells+1, and loopConnectivityOffsets.Data[0] = 0, and loopConnectivityOffset.Data[1] = numPointsInCell.  
     * However, for cells such as 3D polygons, there is an offset for each planar external loop and each interior hole.  
     * If the underlying cell set has no offsets, the array {0, number of loop connectivity offsets} is returned.
     * @return the array of offset values
     */
    @Override
    public ArrayInt getLoopOffsets( )
    {
        ArrayInt loopConnectivityOffsets = _cellSet.getLoopConnectivityOffsets();
        
        // With no stored offsets, the fallback is {0, n}, where n is the cell set's loop
        // connectivity offset count.
        if ( loopConnectivityOffsets == null )
        {
            int numCells = _cellSet.getNumLoopConnectivityOffsets();
            int[] dummy;
            dummy = new int[2];
            dummy[0] = 0;
            dummy[1] = numCells;
            loopConnectivityOffsets = new ArrayInt( dummy );
        }
            
        return loopConnectivityOffsets;
    }   

    /**
     * Gets the node connectivity list for the entire data set, providing the node indices corresponding to
     *     each cell.
     * @return the array of node connectivity indices for the entire cell set
     */
    @Override
    public ArrayInt getNodeConnectivityList( )

    {
        if ( _cellType == CellTypeEnum.QUADRILATERAL )
        {   
            ArrayInt nodeConnectivityList;
            
            Dimensions dims = _cellSet.getNodeConnectivityListDimensions();
            nodeConnectivityList = _cellSet.getNodeConnectivityList();
            // With no explicit list, entry i is simply node i. This matches the 4c to 4c+3 layout
            // used by getNodeIndicesForCell.
            if ( nodeConnectivityList == null )
            {   // an array wasn't specified in the node descriptor, calculate it
                int sz = (int)dims.getProduct();
                int[] dummyArray = new int[sz];
                for (int i = 0; i< sz;i++ )
                    dummyArray[i] = i;
                nodeConnectivityList = new ArrayInt( dummyArray );
            }
            return nodeConnectivityList;
        }  
        else if ( _cellType == CellTypeEnum.QUADRILATERAL_MESH )
        {
            // - calculate the connectivity list, allocating a array the right size
            ArrayInt nodeConnectivityList = null;
            
            int numCells = _cellSet.getNumCells();
            int numNodesPerCell = 4;
            Dimensions connectivityDims = _cellSet.getNodeConnectivityListDimensions();
            // Mesh connectivity must be a two-dimensional grid of nodes; any other shape throws.
            if ( connectivityDims.getNumDimensions() != 2 )
                throw new Error("Invalid connectivity array");
            int nodesPerPrimRow = connectivityDims.getDimension(0);
            int numPrimRows = connectivityDims.getDimension(1);
            ArrayInt connectivityArray = _cellSet.getNodeConnectivityList();
            // Sized from getNumCells. That count must equal (nodesPerPrimRow-1)*(numPrimRows-1),
            // the number of cells the loops below write.
            int[] dummyArray = new int[numCells*numNodesPerCell];
            
            int[] arrayData = null;
            // When an explicit connectivity array exists, the grid positions computed below are
            // mapped through it. Its native storage is cast to an int array.
            if ( connectivityArray != null )    
                arrayData = (int[])connectivityArray.getNativeArray();
            
            new ArrayInt( arrayData );
            // - now fill it in
            int outCount = 0;
            
            int[] indices = new int[4];
             
            // Rows form the outer loop, so cells are emitted row by row. Example with 3 by 3
            // nodes: four cells, the first using positions 0, 1, 4 and 3.
            for ( int j = 0; j < numPrimRows - 1; ++j){
                for ( int i = 0; i < nodesPerPrimRow - 1; ++i){
                    int index = j*nodesPerPrimRow + i;
                    indices[0] = index;
                    indices[1] = index+1; 
                    indices[2] = index + 1 + nodesPerPrimRow; 
                    indices[3] = index + nodesPerPrimRow;
                    if ( arrayData != null )
                        for ( int k=0; k<4; k++ )
                            indices[k] = arrayData[indices[k]];
                    // now copy these indices to the output
                    for ( int k=0; k<4; k++ )
                        dummyArray[outCount++] = indices[k];
                    
                }
            }
            nodeConnectivityList = new ArrayInt( dummyArray );
            return nodeConnectivityList;
        }
        else
            return null;
    }
    
    /** Gets the number of nodes in a specific cell at the corners of the cell.
     * Corner nodes form the outside surface of the cell.
     * @param cellIndex The index of the cell for which to find the number of corner nodes.
     * @return the number of corner nodes associated with the cell.
     */
    @Override
    public int getNumCornerNodesForCell( int cellIndex )
    {
        // Every quadrilateral has exactly four nodes and all of them are corners, whatever the
        // index.
        return 4;
    }

    /** Gets the number of nodes in a specific cell.
     * @param cellIndex The index of the cell for which to find the number of nodes.
     * @return the number of nodes associated with the cell.
     */
    @Override
    public int getNumNodesForCell( int cellIndex )
    {
        return 4;
    }

    /** Return the cell type
     * @return cell type enumeration
     */
    @Override
    public CellTypeEnum getType()                           { return CellTypeEnum.QUADRILATERAL; } 

    /** Computes the vertex normals of a QuadrilateralCellSet. 
     * It is assumed that the points making up a cell are listed in a counter clockwise order, so that the right hand rule by convention gives the normal.
     * @param nodeIndices the cell to node connectivity of the geometry, if NULL the auto computed one is used
     * @return the normal for each vertex 
    */
    
    @Override
    public ArrayPointFloat3 computeVertexNormals( ArrayInt nodeIndices )
    {
        if ( _coordArray == null )
            throw new Error( "Haven't called SetMesh" );
        ArrayPointFloat3 pointArray = _coordArray;
        
        Dimensions dims = pointArray.getDimensions();
        int numVerts = (int)dims.getProduct();
        
        if ( nodeIndices == null )
            nodeIndices = getNodeConnectivityList();
        
        // The list holds four entries per cell, so its length divided by 4 is the cell count. Any
        // trailing partial cell is dropped by the integer division.
        int numCells = (int)nodeIndices.getDimensions().getProduct();
        numCells /= 4;
        
        ArrayPointFloat3 normalArray = new ArrayPointFloat3(dims);
        
        int v,c,i,j;
        
        // initialize the array of normals
        for ( v = 0; v<numVerts ; v++ ) {
            // Each vertex starts as a zero vector so that cell normals can be summed into it.
            normalArray.setValue(v, new PointFloat3() );
        }
        for ( c=0; c<numCells; c++ ) {
            int[] nodeIndex = new int[4];
            PointFloat3[] vertex = new PointFloat3[4];
            PointFloat3 cellNormal = new PointFloat3();
            for ( i=0; i<4; i++ ){
                nodeIndex[i] = nodeIndices.getValue(4*c+i);
            }
            
            for ( i=0; i<4; i++ ){
                vertex[i] = new PointFloat3( pointArray.getValue(nodeIndex[i]) );
            }
            // Newell's method: summing these edge terms gives a vector normal to the quad, with
            // length twice its area, and it tolerates slightly non-planar quads. For the unit
            // square (0,0,0), (1,0,0), (1,1,0), (0,1,0) the sum is (0,0,2).
            for ( i=0; i<4; i++ ){
                j = (i+1)%4;
                PointFloat3 normal = new PointFloat3(   (vertex[i].getY() - vertex[j].getY())*(vertex[i].getZ() + vertex[j].getZ()),
                        (vertex[i].getZ() - vertex[j].getZ())*(vertex[i].getX() + vertex[j].getX()),
                        (vertex[i].getX() - vertex[j].getX())*(vertex[i].getY() + vertex[j].getY()) );
                cellNormal.add(normal);
            }
            // The cell normal is added without normalising, so larger cells weigh more in the
            // vertex normal. Every vertex of the cell receives the same sum.
            for ( i = 0; i< 4; i++ ) 
                normalArray.getValue(nodeIndex[i]).add(cellNormal);         //accumulate each cell normal to the vertices
        }
        // normalize each vertex normal
        for ( v = 0; v<numVerts; v++ ) {
            // A vertex used by no cell still holds a zero vector when it reaches this step.
            normalArray.getValue(v).normalize();
        }
        
        return normalArray;
    }
    
    /** Computes the facet normals of a QuadrilateralCellSet. 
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
        
        Dimensions dims;
        if ( nodeIndices == null )
            nodeIndices = getNodeConnectivityList();
        
        dims = nodeIndices.getDimensions();
        // Four entries per cell; the integer division drops any trailing partial cell.
        int numCells = (int)dims.getProduct();
        numCells /= 4;
        dims = new Dimensions(numCells);
        
        ArrayPointFloat3 cellNormalArray = new ArrayPointFloat3(dims);

        int c,i,j;
        
        for ( c=0; c<numCells; c++ ) {
            int[] nodeIndex = new int[4];
            PointFloat3[] vertex = new PointFloat3[4];
            PointFloat3 cellNormal = new PointFloat3();
            for ( i=0; i<4; i++ )
                nodeIndex[i] = nodeIndices.getValue(4*c+i);

            for ( i=0; i<4; i++ )
                vertex[i] = new PointFloat3( pointArray.getValue(nodeIndex[i]) );

            // Same Newell sum as in computeVertexNormals. A unit square gives (0,0,2) before
            // normalising.
            for ( i=0; i<4; i++ ){
                j = (i+1)%4;
                PointFloat3 normal = new PointFloat3(   (vertex[i].getY() - vertex[j].getY())*(vertex[i].getZ() + vertex[j].getZ()),
                        (vertex[i].getZ() - vertex[j].getZ())*(vertex[i].getX() + vertex[j].getX()),
                        (vertex[i].getX() - vertex[j].getX())*(vertex[i].getY() + vertex[j].getY()) );
                cellNormal.add( normal );
            }
            // Normalised here, so every facet normal has unit length regardless of cell area.
            cellNormal.normalize();
            cellNormalArray.setValue( c, cellNormal );
        }
        
        return cellNormalArray;
    }

    /**
     * Accepts exactly the two types the constructor accepts.
     */
    public static boolean isAdaptable( CellTypeEnum cellType ) {
        if ( cellType == CellTypeEnum.QUADRILATERAL || 
            cellType == CellTypeEnum.QUADRILATERAL_MESH )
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
        return new QuadrilateralCellSet();
    }
}
