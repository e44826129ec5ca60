package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/** Base class for QuadrilateralMesh cell topology descriptor.
 *    <p>
 *    Index ordering of nodes, for example, within a cell follows the order in this table.
 * <table>
 *     <tr><td>QuadrilateralMesh Cell
 *     <td><img src="CellQuadrilateralMesh.gif">
 *     <tr><td><b>Node ordering</b></td></tr>
 * </table>
 */
public class QuadrilateralMeshCellSet extends CellSetBase
{   
    /** Construct a new QuadrilateralMeshCellSet.
     */
    public QuadrilateralMeshCellSet()
    {
        super(CellTypeEnum.QUADRILATERAL_MESH);
        _dimConnectivity = new Dimensions( 0 );
    }

    /** Construct a new QuadrilateralMeshCellSet.
     * @param cellsPerEdgeI The number of cells along the edge i
     * @param cellsPerEdgeJ The number of cells along the edge j
     */     
    public QuadrilateralMeshCellSet( int cellsPerEdgeI, int cellsPerEdgeJ )
    {
        super(CellTypeEnum.QUADRILATERAL_MESH);
        // Dimensions count nodes, one more than the cells along each edge. For example, 3 by 2
        // cells gives dimensions (4, 3).
        _dimConnectivity = new Dimensions( cellsPerEdgeI+1, cellsPerEdgeJ+1 );
        _connectivityArray = null;  // no connectivity array, this is a packed layout scheme
    }

    /** Construct a new QuadrilateralMeshCellSet.
     * @param connectivityArray The 2D array of connectivity indices associated with this topology.
     */
    public QuadrilateralMeshCellSet( ArrayInt connectivityArray )
    {
        super(CellTypeEnum.QUADRILATERAL_MESH);
        Dimensions connDims = connectivityArray.getDimensions();
        // Only a two-dimensional connectivity grid is accepted. Its dimensions become the node
        // grid, and the array reference is stored, not copied.
        if ( connDims.getNumDimensions() == 2 )
        {
            _dimConnectivity = connDims;
            _connectivityArray = connectivityArray;
            
        }
        else
            throw new Error("Invalid connectivity array");
    }

    /** The number of cells represented by this cell descriptor
     * @return the number of cells
     */
    @Override
    public int getNumCells()               
    { 
        // Cells per direction are the node counts minus one. Dimensions (4, 3) give 3 times 2,
        // which is 6 cells.
        return (_dimConnectivity.getDimension(0)-1)*(_dimConnectivity.getDimension(1)-1); 
    }

    /** Add a cell definition to the cell set
     *  Not implemented for this class
     *  @param nodeIndices the node indices that make up the cell
    */
    @Override
    public void addCell(ArrayInt nodeIndices)
    {
        throw new Error( "Not implemented" );  
    }

    /** Add a cell definition to the cell set
     *  Not implemented for this class
     *  @param nodeIndices the node indices that make up the cell
     *  @param loopConnectivityOffsets the start offsets for each loop within nodeIndices
    */
    @Override
    public void addCell(ArrayInt nodeIndices, ArrayInt loopConnectivityOffsets)
    {
        // Delegates to the single-argument form, so this also always throws; the loop offsets are
        // ignored.
        addCell( nodeIndices );
    } 
}
