package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * Base class for returning the data from a cell set and overriding its data with generic
 * canonical data.
 * <p>
 * Use the factory methods {@link #createCellSetAdapter(CellTypeEnum)} and 
 * {@link #createCellSetAdapter(CellTypeEnum, CellTypeEnum[])} to create an adapter.
 */
public class CellSetAdapter
{
  private static final String copyright = "Copyright 1997-2012 Example Corp";
  
  //
  // Protected data
  //
  protected CellTypeEnum _cellType;
  protected ICellSet _cellSet;
  /**
   * Before attach this is an empty collection and the count is 0. attach replaces it with whatever
   * the cell set returns.
   */
  protected IDataArrayCollection _cellDataCollection = new DataArrayCollection();
  protected int _numCellDatas;

  protected ArrayPointFloat3 _coordArray;
  
  /**
   * Creates an empty CellSetAdapter.
   * The attach method may then be used to attached to a cellSet.
   */
  public CellSetAdapter()
  {
  }
  
  /**
   * Constructor.
   * Creates a CellSetAdapter to work around or to hide some of the details of the
   * ICellSet interface
   * @param cellSet The cell set to modify
   */
  public CellSetAdapter(ICellSet cellSet)
  {
	  // cellSet must not be null, because attach reads its type and data collection at once.
	  attach(cellSet);
  }
  
  /**
   * Attach CellSetAdapter to cell set.
   * @param cellSet The cell set to which this adapter is attached.
   */
  public void attach(ICellSet cellSet)
  {
	  // Type and data array count are read only here. Data arrays added to the cell set later are
	  // not counted until attach is called again.
	  _cellType = cellSet.getType();
	  _cellSet = cellSet;
	  _cellDataCollection = cellSet.getCellDataCollection();
	  _numCellDatas = _cellDataCollection.getNumDataArrays();
  }
  
  /**
   * Get cell set interface
   * @return cell set interface
   */
  public ICellSet getInterface()
  {
    return _cellSet;
  }
  
  /**
   * Returns the canonical cell type that corresponds to the {@link CellTypeEnum} of the attached cell set.
   */
  public CellTypeEnum getCanonicalType()
  {
	  return _cellSet.getCanonicalType();
  }
  
  /**
   * Attaches the given data array adapter to a cell data array of the cell set.
   * @param cellDataIndex The index of the cell data array.
   * @param dataArray Data array adapter from which the data will be returned.
   */
  public void getCellData(int cellDataIndex, DataArrayAdapter dataArray)
  {
	  // Fills the caller's adapter rather than returning a value. cellDataIndex must be a valid
	  // index into the attached collection.
	  dataArray.attach(_cellDataCollection.getDataArray(cellDataIndex));
  }  
  
  /**
   * Gets the loop connectivity offsets of the cell set.
   * @return Array of loop connectivity offsets.
   */
  public ArrayInt getLoopConnectivityOffsets()
  {
    return _cellSet.getLoopConnectivityOffsets();
  } 
  
  /**
   * Gets the loop offsets of the cell set.
   * @return Array of loop offsets.
   */
  public ArrayInt getLoopOffsets()
  {
    return _cellSet.getLoopOffsets();
  } 
  
  /**
   * Gets the connectivity list of the cell set, where each value
   * is the index to a node in the coordinate list.
   * @return Array of indices representing the connectivity list.
   */
  public ArrayInt getNodeConnectivityList()
  {
    return _cellSet.getNodeConnectivityList();
  }

  /**
   * Gets node connectivity indices defined for a given cell.
   * Not implemented in this base class.
   * @param cell index of cell of interest
   * @param indices Array of indices representing connectivity list (input).
   * @param cornerCounts Optional reference to an <see cref="ArrayInt"/>,
   * which specifies the number of corners for each loop in the given cell.
   */
  public void getNodeIndicesForCell(int cell, ArrayInt indices, ArrayInt cornerCounts)
  {
	  // Always throws in this class, so callers need a subclass that provides it.
	  throw new Error("Not implemented");
  }  
  
  /**
   * Gets the number of cell data components.
   */
  public int getNumCellData()
  {
    return _numCellDatas;
  }
  
  /**
   * Gets the number of cells in the cell set.
   */
  public int getNumCells()
  {
    return _cellSet.getNumCells();
  }

  /**
   * Gets the label of the cell set.
   */
  public String getLabel()
  {
    return _cellSet.getLabel();
  }
  
  /**
   * Gets the number of corner nodes defined by the given cell.
   * @param cell The index of the cell.
   * @return Returns the number of corner nodes of the cell.
   */
  public int getNumCornerNodesForCell(int cell)
  { 
	    // The count depends only on the cell type; the cell index is not used. Strips report the
	    // size of one element, e.g. TRIANGLE_STRIP gives 3. Polygon types and TREE reach the Error
	    // branch.
	    if (_cellType == CellTypeEnum.POINT)
	    {
	      return 1;
	    }
	    else if (_cellType == CellTypeEnum.LINE || _cellType == CellTypeEnum.LINE_STRIP)
	    {
	      return 2;
	    }
	    else if ((_cellType == CellTypeEnum.TRIANGLE || _cellType == CellTypeEnum.TRIANGLE_STRIP))
	    {
	      return 3;
	    }
	    else if (_cellType == CellTypeEnum.QUADRILATERAL || _cellType == CellTypeEnum.QUADRILATERAL_MESH)
	    {
	      return 4;
	    }
	    else if (_cellType == CellTypeEnum.HEXAHEDRON || _cellType == CellTypeEnum.HEXAHEDRON_MESH)
	    {
	      return 8;
	    }
	    else if (_cellType == CellTypeEnum.TETRAHEDRON)
	    {
	        return 4;
	    }
	    else
	    {
	      throw(new Error("Invalid cell type"));
	    } 
  }
  
  /**
   * Gets the number of nodes defined by the given cell.
   * @param cell The index of the cell.
   * @return Returns the number of defined nodes of the cell.
   */
  public int getNumNodesForCell(int cell)
  {

	    // Gives the same table as getNumCornerNodesForCell. Polygon types and TREE also throw
	    // here.
	    if (_cellType == CellTypeEnum.POINT)
	    {
	      return 1;
	    }
	    else if (_cellType == CellTypeEnum.LINE || _cellType == CellTypeEnum.LINE_STRIP)
	    {
	      return 2;
	    }
	    else if ((_cellType == CellTypeEnum.TRIANGLE || _cellType == CellTypeEnum.TRIANGLE_STRIP))
	    {
	      return 3;
	    }
	    else if (_cellType == CellTypeEnum.QUADRILATERAL || _cellType == CellTypeEnum.QUADRILATERAL_MESH)
	    {
	      return 4;
	    }
	    else if (_cellType == CellTypeEnum.HEXAHEDRON || _cellType == CellTypeEnum.HEXAHEDRON_MESH)
	    {
	      return 8;
	    }
	    else if (_cellType == CellTypeEnum.TETRAHEDRON)
	    {
	        return 4;
	    }
	    else
	    {
	      throw(new Error("Invalid cell type"));
	    } 
  }
  
  /**
   * Gets the dimensionality of the cell.
   * @return Returns the dimensionality of the cell (ie. 0, 1, 2, or 3).
   */
  public int getNumDimensions()
  {
    // Polygons count as two-dimensional here, although the node count methods throw for them. TREE
    // throws.
    if (_cellType == CellTypeEnum.POINT)
    {
      return 0;
    }
    else if (_cellType == CellTypeEnum.LINE || _cellType == CellTypeEnum.LINE_STRIP)
    {
      return 1;
    }
    else if ((_cellType == CellTypeEnum.TRIANGLE || _cellType == CellTypeEnum.TRIANGLE_STRIP)
          || (_cellType == CellTypeEnum.QUADRILATERAL || _cellType == CellTypeEnum.QUADRILATERAL_MESH)
          || (_cellType == CellTypeEnum.CONVEX_POLYGON || _cellType == CellTypeEnum.NONCONVEX_POLYGON))
    {
      return 2;
    }
    else if (_cellType == CellTypeEnum.HEXAHEDRON || _cellType == CellTypeEnum.HEXAHEDRON_MESH
            || _cellType == CellTypeEnum.TETRAHEDRON)
    {
      return 3;
    }
    else
    {
      throw(new Error("Invalid cell type"));
    } 
  }

  /**
   * Gets the order of the cell.
   */
  public int getOrder()
  {
	  // Fixed at 1 in this class.
	  return 1;
  }

  /**
   * Gets the {@link CellTypeEnum}.
   */
  public CellTypeEnum getType()
  {
    return _cellType;
  }
   
  /**
   * Computes vertex normals; this base implementation returns null.
   */
  public ArrayPointFloat3 computeVertexNormals(ArrayInt facetNormals)
  {
	  return null;
  }
    
  /**
   * Computes facet normals; this base implementation returns null.
   */
  public ArrayPointFloat3 computeFacetNormals(ArrayInt vertexNormals)
  {
	  return null;
  }
  
  /**
   * Retrieves u,v,w values for a given cell; this base implementation returns null.
   * @param cellId
   * @return data
   */
  public ArrayDouble getUVWForCell(int cellId)
  {
	  return null;
  }
  
  /**
   * Returns default canonical cell counts
   */
  public ArrayInt getCellCounts()
  {
	  // One canonical cell per cell; e.g. 3 cells gives [1, 1, 1], and 0 cells gives an empty
	  // array.
	  int numCells = _cellSet.getNumCells();
	  ArrayInt counts = new ArrayInt(new Dimensions(numCells));
	  for (int i = 0; i < numCells; ++i)
	  {
		  counts.setValue(i, 1);
	  }
	  return counts;
  }

  /**
   * Takes the coordinate array of the given mesh for use by this adapter.
   * @param mesh The mesh whose coordinates are used.
   */
  public void setMesh(MeshAdapter mesh)
  {
	  DataArrayAdapter daa = new DataArrayAdapter();
	  mesh.getCoordinates(daa);
	  // The coordinate values must be an ArrayPointFloat3, or this cast throws ClassCastException.
	  _coordArray = (ArrayPointFloat3)daa.getValues();  
  }
  
  /**
   * Creates a cell set of the type of this cell set adapter.
   */
  public CellSetBase createCellSet()
  {
	  // Always throws in this class.
	  throw(new Error("Not implemented"));
  }

  /**
   * Creates an empty cell set adapter for cells of a specific type
   * @param cellType type of the resulting cell
   * @return new adapter depending on the cell type, or null if the type is not supported.
   */
  public static CellSetAdapter createCellSetAdapter(CellTypeEnum cellType)
  {
      // Stays null when no branch matches, e.g. for TREE or a null type.
      CellSetAdapter adapter = null;

	  // The returned adapter is not attached to any cell set; call attach before reading data.
	  if (cellType == CellTypeEnum.CONVEX_POLYGON)
      {
          adapter = new ConvexPolygonCellSetAdapter();
      }
      else if (cellType == CellTypeEnum.HEXAHEDRON)
      {
          adapter = new HexahedronCellSetAdapter();
      }
      else if (cellType == CellTypeEnum.HEXAHEDRON_MESH)
      {
          adapter = new HexahedronMeshCellSetAdapter();
      }
      else if (cellType == CellTypeEnum.LINE)
      {
          adapter = new LineCellSetAdapter();
      }
      else if (cellType == CellTypeEnum.LINE_STRIP)
      {
          adapter = new LineStripCellSetAdapter();
      }
      else if (cellType == CellTypeEnum.NONCONVEX_POLYGON)
      {
          adapter = new NonconvexPolygonCellSetAdapter();
      }
      else if (cellType == CellTypeEnum.POINT)
      {
          adapter = new PointCellSetAdapter();
      }
      else if (cellType == CellTypeEnum.QUADRILATERAL)
      {
          adapter = new QuadrilateralCellSetAdapter();
      }
      else if (cellType == CellTypeEnum.QUADRILATERAL_MESH)
      {
          adapter = new QuadrilateralMeshCellSetAdapter();
      }
      else if (cellType == CellTypeEnum.TETRAHEDRON)
      {
          adapter = new TetrahedronCellSetAdapter();
      }
      else if (cellType == CellTypeEnum.TRIANGLE)
      {
          adapter = new TriangleCellSetAdapter();
      }
      else if (cellType == CellTypeEnum.TRIANGLE_STRIP)
      {
          adapter = new TriangleStripCellSetAdapter();
      }
      return adapter;
  }
  
  /**
   * Creates an empty canonical cell set adapter for cells of a specific type
   * @param cellType type of the resulting cell
   * @return new adapter depending on the canonical cell type.
   */
  public static CellSetAdapter createCanonicalCellSetAdapter(CellTypeEnum cellType)
  {
	  // E.g. CONVEX_POLYGON maps to TRIANGLE and yields a TriangleCellSetAdapter. TREE maps to
	  // null, so this returns null.
	  return createCellSetAdapter(CellSetBase.getCanonicalTypeFromCellType(cellType));
  }

  /**
   * Creates an empty cell set adapter for cells of a specific type.
   * <p/>This method iterates through the candidate cell types in order and creates an adapter
   * for the first one that can adapt cells of the given type.
   * @param cellType type of the cells to adapt
   * @param backupCellTypes candidate types of the resulting adapter, in order of preference.
   * @return new adapter, or null if no candidate type can adapt the given type.
   */
  public static CellSetAdapter createCellSetAdapter(CellTypeEnum cellType, CellTypeEnum[] backupCellTypes)
  {
	  // Candidates are tried in array order and the first adaptable one wins. Unlisted types leave
	  // found false and are skipped. An empty array returns null.
	  for (int i = 0; i < backupCellTypes.length; i++)
	  {
		  boolean found = false;
		  if (backupCellTypes[i] == CellTypeEnum.CONVEX_POLYGON)
		  {
			  found = ConvexPolygonCellSetAdapter.isAdaptable(cellType);
		  }
	      else if (backupCellTypes[i] == CellTypeEnum.HEXAHEDRON)
	      {
	          found = HexahedronCellSetAdapter.isAdaptable(cellType);
	      }
	      else if (backupCellTypes[i] == CellTypeEnum.HEXAHEDRON_MESH)
	      {
	          found = HexahedronMeshCellSetAdapter.isAdaptable(cellType);
	      }
	      else if (backupCellTypes[i] == CellTypeEnum.LINE)
	      {
	          found = LineCellSetAdapter.isAdaptable(cellType);
	      }
	      else if (backupCellTypes[i] == CellTypeEnum.LINE_STRIP)
	      {
	          found = LineStripCellSetAdapter.isAdaptable(cellType);
	      }
	      else if (backupCellTypes[i] == CellTypeEnum.NONCONVEX_POLYGON)
	      {
	          found = NonconvexPolygonCellSetAdapter.isAdaptable(cellType);
	      }
	      else if (backupCellTypes[i] == CellTypeEnum.POINT)
	      {
	          found = PointCellSetAdapter.isAdaptable(cellType);
	      }
	      else if (backupCellTypes[i] == CellTypeEnum.QUADRILATERAL)
	      {
	          found = QuadrilateralCellSetAdapter.isAdaptable(cellType);
	      }
	      else if (backupCellTypes[i] == CellTypeEnum.QUADRILATERAL_MESH)
	      {
	          found = QuadrilateralMeshCellSetAdapter.isAdaptable(cellType);
	      }
	      else if (backupCellTypes[i] == CellTypeEnum.TETRAHEDRON)
	      {
	          found = TetrahedronCellSetAdapter.isAdaptable(cellType);
	      }
	      else if (backupCellTypes[i] == CellTypeEnum.TRIANGLE)
	      {
	          found = TriangleCellSetAdapter.isAdaptable(cellType);
	      }
	      else if (backupCellTypes[i] == CellTypeEnum.TRIANGLE_STRIP)
	      {
	          found = TriangleStripCellSetAdapter.isAdaptable(cellType);
	      }
		  
		  if (found)
		  {
			  // Builds the adapter for the candidate type, not for cellType, and leaves it
			  // unattached.
			  return createCellSetAdapter(backupCellTypes[i]);
		  }
	  }
	  return null;
  }
}
