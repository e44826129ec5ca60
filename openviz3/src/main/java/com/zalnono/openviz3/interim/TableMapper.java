package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.io.TableMapperBase;

/**
 * Enables viewing of user-supplied collection of columns as a table.
 * The collection must be loaded with the setColumns() method specified by TableMapperBase. 
 * The user must specify for each column a Java array of values.
 * The user may also optionally specify row labels.
 * 
 * DataChanged() checks whether the input data has changed and
 * regenerates the field if needed.
 */
public class TableMapper extends TableMapperBase
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private static final String releaseId = "OV31/65479";

    private Object[] columns = null;
    private Object[] rowLabels =  null;
    private boolean dirty = true;


    /**
     * Constructs a table mapper with a default name
     */
    public TableMapper()
    {
        this("TableMapper");
    }

    /**
    * Constructs a table mapper with the specified name
    * @param name the name to be assigned to this table mapper
    */
    public TableMapper(String name)
    {
        super(name);
        _copyArray = false;
    }
    
    //clears the columns and rowLabels members and marks the component as dirty
    private void reset()
    {
        columns = null;
        rowLabels = null;
        dirty = true;
    }

    /**
     * Sets the columns list for display, calls TableMapperBase.setColumns and resets the columns member.
     * @param columns array of objects to be set indexed by column
     */
    @Override
    public final synchronized void setColumns(Object[] columns)
    {
        // reset marks the table dirty, so the next simpleUpdate rebuilds. The arrays are
        // remembered after the base has accepted them.
        reset();
        super.setColumns(columns);
        this.columns = columns;
        this.rowLabels = null;
    }

    /**
     * Sets the columns list and rowLabels for display, 
     * calls TableMapperBase.setColumns(Object[] columnList, Object[] rowLabels) and resets the columns and rowLabels members.
     * @param cols array of objects to be set indexed by column
     * @param rows array to be set as values for rowLabels
     */
    @Override
    public final synchronized void setColumns(Object[] cols, Object[] rows)
    {
        reset();
        super.setColumns(cols, rows);
        this.columns = cols;
        this.rowLabels = rows;
    }
    
    /**
     * If rowLabels is not null then the component is marked as dirty,
     * otherwise, for each column,
     * the value of member columns is examined to see if the reference to the data array 
     * of the list data array for each column is the same; if there is a difference 
     * the dirty flag is set. 
     * If the dirty flag is set after this first check,
     * the input data is set again for this table mapper via by calling setColumns.
     * This component is then marked as dirty via markDirty().
     */
    public void DataChanged()
    {
        synchronized (this)
        {
        // Checks to see if the new columns are the same as the previous ones
        dirty = false;
        // Any row labels force a rebuild. Only label-free tables are compared column by column.
        if (rowLabels != null)
        {
            dirty = true;
        }
        else if (columns != null)
        {            
            for (int nCol = 0; nCol < columns.length; nCol++)
            {
                // A column with no data array, or with null values, counts as unchanged.
                DataArray dataArray = (_listDataArray == null) ? null : _listDataArray.get(nCol);
                Object values = null;
                if(dataArray!=null)
                {
                   Array vals = dataArray.getValues();
                   if(vals!=null)
                   {
                     values = vals.getNativeArray();
                     // Compared by reference: only a different array object marks the table dirty.
                     // Changed elements inside the same array do not.
                     if (!(columns[nCol] == values))
                     {
                        dirty = true;
                        break;
                     }
                   }
                }
            }
        }
        // When columns and rowLabels are both null, nothing is compared, dirty stays false and no
        // rebuild happens.
        if (dirty)
        {
            // Pushes the stored arrays back to the base so the rebuild uses them.
            super.setColumns(columns, rowLabels);
        }
        }
        // Called even when nothing changed; simpleUpdate then skips the base rebuild because dirty
        // is false.
        this.markDirty();
    }
    
    /**
     * If the member dirty is true, then the operation of TableMapperBase.simpleUpdate is called.
     * The dirty flag is then reset.
     */
    @Override
    public synchronized void simpleUpdate()
    {
        if(dirty)
            super.simpleUpdate();
        // Cleared whether or not the base update ran.
        dirty = false;
    }

}
