package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.viewer.HighlightModeEnum;
import com.zalnono.openviz3.viewer.ISelectedCellSet;

/**
 * The <code> HighlightData </code> class is used by
 * renderers for highlighting graphical primitives.
 * All renderers will not use this class the same way.
 * Each renderer will have primitives for passing a 
 * HighlightData object.
 */
public class HighlightData
{
   private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

   /**
    * Number of selected cells.
    */
   public int nSelectedCells = 0;
   /**
    * A flag indicating whether or not highlighting
    * should be done using a highlight color.
    */
   public boolean bUseHighlightColor = false;
   
   /**
    * A flag indicating whether the entire cell set
    * should be highlighted or not.
    */
   public boolean bHighlightEntireCellSet = false;
   
   /**
    * Creates a new <code> HighlightData </code> object given 
    * required information.
    * @param selectedCells - ISelectedCellSet object.  This can be null
    * @param mode - the render mode setting
    * @param highlight - indicates whether objects should be highlighted
    *                    or not.
    */
   public HighlightData(ISelectedCellSet selectedCells, RenderModeEnum mode, HighlightModeEnum highlight)
   {
      // With no selection, highlight NONE, or a mode other than DRAW, the defaults stay in place.
      // In that case findCell returns false for every cell and no highlight color is used.
      if(selectedCells == null
      || highlight == HighlightModeEnum.NONE
      || mode != RenderModeEnum.DRAW)
         return;
         
      nSelectedCells = selectedCells.getNumberSelectedCells();
      // A selection object holding zero cells means the whole cell set is highlighted, and the
      // selected array is not fetched.
      bHighlightEntireCellSet = (nSelectedCells == 0);
      if(!bHighlightEntireCellSet)
         this.selectedCells = selectedCells.getSelectedCellsArray();
      bUseHighlightColor = true;
   }
   
   /**
    * Calling this method signifies that a new cell set is being opened.
    */
   public void startCellSet()
   {
      // The cursor must be reset before each cell set, or matching resumes from the previous set's
      // position.
      selectedCellIndex = 0;
   }
   
   /**
    * Determines if a cell has been been selected.
    * @param cellIndex - the cell index.
    * @return <code>true</code> if it has been selected,
    * <code>false</code> otherwise.
    */
   public boolean findCell(int cellIndex)
   {
      if(bHighlightEntireCellSet)
         return true;
      // This is a forward-only cursor. Callers must query cells in the order of the selected
      // array, each at most once. For a selection {2,5}, asking for 5 first returns false; then 2
      // returns true and moves the cursor past 5.
      if(selectedCellIndex < nSelectedCells
      && selectedCells[selectedCellIndex] == cellIndex)
      {
         selectedCellIndex++;
         return true;
      }
      else
         return false;
   }
   
   /**
    * This provides a renderer with a quick way to look up if there are any
    * selected cells that need highlighting.
    * @return if this returns 0, then there are not any cells to highlight.
    */
   public int getNumSelectedCells()
   {
      return nSelectedCells;
   }
   
   private int selectedCellIndex = 0;
   private int[] selectedCells;
}
