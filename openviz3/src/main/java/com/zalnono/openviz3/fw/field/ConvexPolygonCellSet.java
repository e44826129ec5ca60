package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * This class represents the collection of cells for the Polygon topology, 
 * where each cell defines a convex polygon.
 * @see ICellSet
 */
public class ConvexPolygonCellSet extends CellSetBase
{
  private static final String copyright = "Copyright 1997-2012 Example Corp";
  
  /**
   * Creates a default ConvexPolygonCellSet object.
   */
  public ConvexPolygonCellSet()
  {
    super(CellTypeEnum.CONVEX_POLYGON);
    
    // Zero-length implicit connectivity with null offset arrays, yet getNumCells reports 1 because
    // _numLoop starts at 2.
    _dimConnectivity = new Dimensions(0);
  }
  
  /**
   * Constructs a ConvexPolygonCellSet with a specific array of indices into coordinates.
   * @param indices One-dimensional array of indices representing connectivity list to the coordinate list
   * @param cornerCounts Optional one-dimensional array of loop offsets into the connectivity list; may be null
   */
  public ConvexPolygonCellSet(ArrayInt indices, ArrayInt cornerCounts)
  {
    super(CellTypeEnum.CONVEX_POLYGON);
    
    Dimensions dims = indices.getDimensions();
    // Only one-dimensional index arrays are accepted.
    if (dims.getNumDimensions() != 1)
    {
      throw(new Error("Invalid indices array"));
    }
    
    _dimConnectivity = dims;
    _connectivityArray = indices;

    if (cornerCounts != null)
    {
	  Dimensions dimsL = cornerCounts.getDimensions();
	  if (dimsL.getNumDimensions() != 1)
	  {
	    throw(new Error("Invalid loops array"));
	  }
	  
	  // Entries are offsets, so cells are entries minus one; e.g. [0, 4, 9] gives 2 cells.
	  _numLoop = (int)dimsL.getProduct();
	  _loopArray = cornerCounts;
    }
    else
    {
      _numLoop = 2;
      _loopArray = null; 
    }
  }
  
  /**
   * Gets the number of cells in the cellSet, derived from the number of loop offsets.
   * @return The number of cells in the cellSet.
   */
  @Override
  public int getNumCells()
  {
    // Offsets minus one; e.g. 3 offsets gives 2 cells.
    return _numLoop -1;
  }
  
  
  /**
   * Adds a convex polygon cell.
   * @param connectivity The indices of the corners defining the cell
   */
  @Override
  public void addCell(ArrayInt connectivity)
  {
    int i;
    // Current connectivity length, which is where the new cell's indices begin.
    int start = (int)_dimConnectivity.getProduct();
    int numValues = connectivity.getNumValues();
    
    if (_connectivityArray == null)
    {
      // An explicit array is only needed when the indices do not simply continue the implicit sequence
      boolean hasConnectivity = true;
      // The connectivity stays implicit only if the new indices continue the running sequence.
      // E.g. start 4 with [4, 5, 6] stays implicit, while [4, 6, 5] forces an explicit array.
      for (i = 0; i < numValues; i++)
      {
        if (connectivity.getValue(i) != (start+i))
        {
          hasConnectivity = false;
          break;
        }
      }
    
      _dimConnectivity = new Dimensions(start+numValues);
    
      if (!hasConnectivity)
      {
        _connectivityArray = new ArrayInt(_dimConnectivity);
        // Earlier cells were implicit, so their identity indices 0 to start-1 must be written
        // first.
        for (i = 0; i < start; i++)
        {
          _connectivityArray.setValue(i, i);
        }
        for (i = 0; i < numValues; i++)
        {
          _connectivityArray.setValue(start + i, connectivity.getValue(i));
        }      
      }
    }
    else
    {
      for (i = 0; i < numValues; i++)
      {
        _connectivityArray.pushBack(connectivity.getValue(i));
      }
      // Re-read so the next addCell computes start from the grown list.
      _dimConnectivity = _connectivityArray.getDimensions();
    }
    
    if (_loopArray == null)
    {
      if (start > 0)
      {
        _loopArray = new ArrayInt(new Dimensions(3));
        _loopArray.setValue(0, 0);
        _loopArray.setValue(1, start);
        _loopArray.setValue(2, (int)_dimConnectivity.getProduct());
        _numLoop = 3;
      }
      else
      {
        _loopArray = new ArrayInt(new Dimensions(2));
        _loopArray.setValue(0, 0);
        // First cell with start 0 and 4 values gives offsets [0, 4].
        _loopArray.setValue(1, (int)_dimConnectivity.getProduct());
        _numLoop = 2;
      }
    }
    else
    {
      // Each later cell appends its end offset; e.g. [0, 4] plus 3 values gives [0, 4, 7].
      _loopArray.pushBack((int)_dimConnectivity.getProduct());
      _numLoop++;
    }
  }
  
  
  /**
   * Adds a single cell; the corner counts are ignored.
   */
  @Override
  public void addCell(ArrayInt indices, ArrayInt cornerCounts)
  {
    // cornerCounts is ignored, so each call adds exactly one polygon.
    addCell(indices);
  }

}
