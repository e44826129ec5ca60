package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * Base class of all cell set classes that implement the ICellSet interface.
 * This provides methods for specifying the corner nodes of the cells and 
 * for adding data to the cells.
 * To set the corner nodes, use the appropriate derived 
 * classes' <b>addCell</b> method. To add data to the cells, use 
 * the <b>addCellData</b> method.
 * <p/>This defines the following properties:<ul>
 * <li/><b>cellType</b> - the type of cell in the cell set
 * <li/><b>numCells</b> - the number of cells in the cell set
 * <li/><b>cellDataCollection</b> - the collection of arrays of data which is defined over cells in the cell set
 * <li/><b>label</b> - the label of this cell set
 * <li/><b>connectivityArray</b> - the connectivity list for the cell set
 * </ul>
 */
public abstract class CellSetBase implements ICellSet
{
  private static final String copyright = "Copyright 1997-2012 Example Corp";
  
  //
  // Protected data
  //
  protected CellTypeEnum _cellType;
  
  /**
   * A null connectivity array with non-null dimensions means the node indices are implicit,
   * running 0, 1, 2 and so on up to the dimension size.
   */
  protected Dimensions _dimConnectivity;
  protected ArrayInt _connectivityArray;
  
  protected int _numLoop;
  protected ArrayInt _loopArray;

  protected int _numCell;
  protected ArrayInt _cellArray;
  
  /**
   * Not assigned in this class, so getNumCells returns 0 unless a subclass sets it or overrides
   * the method.
   */
  protected int _numCells;
  protected DataArrayCollection _cellDataCollection = new DataArrayCollection();
  protected String _label;

  /**
   * Constructor.
   * @param cellType The type of cells in this cell set.
   */
  public CellSetBase(CellTypeEnum cellType)
  {
    _cellType = cellType;
    
    _dimConnectivity = null;
    _connectivityArray = null;
    
    // Offset counts start at 2, one start and one end offset, which describes one cell even while
    // the offset array is null.
    _numLoop = 2;
    
    _loopArray = null;
  
    // Same default as _numLoop: two offsets, one cell.
    _numCell = 2;
    _cellArray = null;
  }

  /**
   * Gets the canonical cell type corresponding to a given cell type.
   * For example, LINE_STRIP maps to the canonical type LINE.
   * @param cellType a specific cell type 
   * @return Canonical {@link CellTypeEnum} that corresponds to the specified cell type,
   * or null if there is none.
   */
  public static CellTypeEnum getCanonicalTypeFromCellType(CellTypeEnum cellType)
  {
	    // TREE and null have no canonical type and yield null, so callers must handle a null
	    // result.
	    CellTypeEnum result = null;
	    if (cellType == CellTypeEnum.POINT)
	    {
	      result = CellTypeEnum.POINT;
	    }
	    else if (cellType == CellTypeEnum.LINE ||
	        cellType == CellTypeEnum.LINE_STRIP)
	    {
	      result = CellTypeEnum.LINE;
	    }
	    else if (cellType == CellTypeEnum.TRIANGLE ||
	        cellType == CellTypeEnum.TRIANGLE_STRIP ||
	        cellType == CellTypeEnum.CONVEX_POLYGON ||
	        cellType == CellTypeEnum.NONCONVEX_POLYGON)
	    {
	      result = CellTypeEnum.TRIANGLE;
	    }
	    else if (cellType == CellTypeEnum.QUADRILATERAL ||
	        cellType == CellTypeEnum.QUADRILATERAL_MESH)
	    {
	      result = CellTypeEnum.QUADRILATERAL;
	    }
	    else if (cellType == CellTypeEnum.TETRAHEDRON)
	    {
	      result = CellTypeEnum.TETRAHEDRON;
	    }
	    else if (cellType == CellTypeEnum.HEXAHEDRON ||
	        cellType == CellTypeEnum.HEXAHEDRON_MESH)
	    {
	      result = CellTypeEnum.HEXAHEDRON;
	    }
	    return result;
  }

  /**
   * Gets the canonical cell type of this CellSet.
   * Return the canonical cell type that corresponds to the {@link CellTypeEnum} of this cell set.
   */
  @Override
  public CellTypeEnum getCanonicalType()
  {  
	return getCanonicalTypeFromCellType(_cellType);
  }
  
  
  /**
   * Gets the number of cells in this cell set.
   */
  @Override
  public int getNumCells()
  {
    return _numCells;
  }

  
  /**
   * Gets the label of this cell set.
   */
  @Override
  public String getLabel()
  {
    return _label;
  }

  
  /**
   * Gets the node connectivity list dimensions.
   * @return The dimensions of the connectivity list.
   */
  @Override
  public Dimensions getNodeConnectivityListDimensions()
  {
    return _dimConnectivity;
  }
  
  
  /**
   * Gets the {@link CellTypeEnum}.
   */
  @Override
  public CellTypeEnum getType()
  {
    return _cellType;
  }


  /**
   * Adds a data array to this collection of arrays of data associated with the cells.
   * @param dataArray The array of data associated with the cells in this cell set.
   */
  public void addCellData(IDataArray dataArray)
  {
    _cellDataCollection.addDataArray(dataArray);
  }

  
  /**
   * Wraps an Array in a DataArray and adds it to this collection of arrays of data 
   * associated with the cells.
   * @param dataArray The array of data associated with the cells in this cell set.
   * @return The data array that was added.
   */
  public DataArray addArrayAsCellData(Array dataArray)
  {
    // Returns the wrapper so the caller can keep using the array that is now in the collection.
    DataArray daa = new DataArray(dataArray);
    addCellData(daa);
    return daa;
  }


  /**
   * Gets the collection of data arrays that are associated with this cell set.
   */
  @Override
  public IDataArrayCollection getCellDataCollection()
  {
    return _cellDataCollection;
  }

  
  /**
   * Sets the label of this cell set.
   * @param labelParam The label of this cell set.
   */
  public void setLabel(String labelParam)
  {
    _label = labelParam;
  }  


  /**
   * Gets loop connectivity offsets. These are offsets into the connectivity list
   * representing the start of each loop of connectivity data
   * for cells of this CellSet
   * @return Array of loop connectivity offsets, or null if not used.
   */
  @Override
  public ArrayInt getLoopConnectivityOffsets()
  {
    return _loopArray;
  } 
  
  
  /**
  * Gets the number of loop connectivity offsets.
  */
  @Override
  public int getNumLoopConnectivityOffsets()
  {
      return _numLoop;
  }
  
  
  /**
   * Gets loop offsets. These are offsets into the loop connectivity offset list
   * representing the start of each cell
   * for cells of this CellSet
   * @return Array of loop offsets, or null if not used.
   */
  @Override
  public ArrayInt getLoopOffsets()
  {
    return _cellArray;
  } 
  
  
  /**
   * Gets the number of loop offsets.
   */
  @Override
  public int getNumLoopOffsets()
  {
      return _numCell;
  }
  
  
  /**
   * Gets the connectivity list, where each value
   * is the index to a node (a specific position) in the coordinate list.
   * @return Array of indices representing connectivity list, or null if not used.
   */
  @Override
  public ArrayInt getNodeConnectivityList()
  {
    return _connectivityArray;
  }


  /**
   * Adds cell with given information. Does nothing in this base class.
   * @param connectivity
   */
  public void addCell(ArrayInt connectivity)
  {
  }

  /**
   * Adds cell with given information. Does nothing in this base class.
   * @param connectivity
   * @param cornerCounts
   */
  public void addCell(ArrayInt connectivity, ArrayInt cornerCounts)
  {  
  }

  /**
   * Gets the CellIndexFlags that define the type of index 
   * arrays used by this cell set.
   * @return The flags of the index arrays used by this cell set.
   */
  @Override
  public CellIndexFlags getIndexFlags()
  {
	// A new object is built on each call. Its flags reflect which arrays are non-null at that
	// moment, so they can change after addCell.
	CellIndexFlags cellIndexFlags = new CellIndexFlags();
	if(_connectivityArray != null)
	{
		cellIndexFlags.setConnectivity(true);
	}
	if(_loopArray != null)
	{
		cellIndexFlags.setLoop(true);
	}
	if(_cellArray != null)
	{
		cellIndexFlags.setCell(true);
	}

    return cellIndexFlags;	  
  }
 
}
