package com.zalnono.openviz3.fw.field;

/** Defines the usage of index arrays that are returned by calls to
 * {@link ICellSet#getIndexFlags "ICellSet.getIndexFlags"}.
 * A true value for a flag indicates that the corresponding index array is valid for the 
 * cell set. When two or more flags are true, the corresponding index arrays 
 * describe nested ranks, as depicted in the following example:
 * <ul>
 * <li/>cell,0
 *   <ul>
 *   <li/>loop,0
 *     <ul>
 *     <li/>connectivity,0 = 30
 *     <li/>connectivity,1 = 32
 *     <li/>connectivity,2 = 31
 *     <li/>connectivity,3 = 33
 *     </ul>
 * 
 *   <li/>loop,1
 *     <ul>
 *     <li/>connectivity,0 = 40
 *     <li/>connectivity,1 = 41
 *     <li/>connectivity,2 = 43
 *     <li/>connectivity,3 = 42
 *     </ul>
 * 
 *   </ul>
 *  
 * <li/>cell,1
 *   <ul>
 *   <li/>loop,2
 *     <ul>
 *     <li/>connectivity,4 = 20
 *     <li/>connectivity,5 = 22
 *     <li/>connectivity,6 = 21
 *     <li/>connectivity,7 = 23
 *     </ul>
 * 
 *   <li/>loop,3
 *     <ul>
 *     <li/>connectivity,8 = 10
 *     <li/>connectivity,9 = 11
 *     <li/>connectivity,10 = 13
 *     <li/>connectivity,11 = 12
 *     </ul>
 * 
 *   <li/>loop,4
 *     <ul>
 *     <li/>connectivity,12 = 50
 *     <li/>connectivity,13 = 51
 *     <li/>connectivity,14 = 53
 *     <li/>connectivity,15 = 52
 *     </ul>
 * 
 *   </ul>
 *  
 * </ul>
 * The nodes of the first quad in the mesh are defined by connectivity indices 0 to 3, including 
 * those for inscribed quads. The nodes of the second quad are defined by connectivity indices 4 to 15, 
 * including those for inscribed quads.
 */
public class CellIndexFlags
{
  /**
   * A new instance has all three flags false, so isAny reports false until a setter is called.
   */
  private static final String copyright = "Copyright 1997-2012 Example Corp";
  
  //
  // Private data
  //
  private boolean connectivity = false;
  private boolean loop = false;
  private boolean cell = false;
  
  /**
   * Sets the connectivity index flag.
   * @param flag \a true to indicate that connectivity indices are used
   */
  public void setConnectivity(boolean flag)
  {
      // The setters only record the flag. Nothing here enforces the nesting, so cell can be set
      // without loop or connectivity.
      connectivity = flag;
  }
  
  /**
   * Sets the loop index flag.
   * @param flag \a true to indicate that loop indices are used
   */
  public void setLoop(boolean flag)
  {
      loop = flag;
   }
  
  /**
   * Sets the cell index flag.
   * @param flag \a true to indicate that cell indices are used
   */
  public void setCell(boolean flag)
  {
      cell = flag;
  }
  
  /**
   * Returns the connectivity index flag.
   */
  public boolean isConnectivity()
  {
      return connectivity;
  }
  
  /**
   * Returns the loop index flag.
   */
  public boolean isLoop()
  {
      return loop;
  }

  /**
   * Returns the cell index flag.
   */
  public boolean isCell()
  {
	  return cell;
  }

  /**
   * Returns true if any index flag is set.
   */
  public boolean isAny()
  {
	  // True when at least one of the three index arrays is in use; e.g. only loop set gives true.
	  if (connectivity || loop || cell)
	  {
		  return true;
	  }

	  return false;
  }

}
