package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.field.DataArray;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Concrete implementation of TableMapperBase that provides additional
 * setRows()/setColumns()/setData() methods as well as methods to remove, append and replace
 * rows and columns of the current data.
 * The superclass TableMapperBase does the actual mapping work.
 */
public class TableMapper extends TableMapperBase
{
  private static final String copyright = "Copyright 1997-2012 Example Vendor";
  private static final String productId = "OV31/65479";

  /**
   * Actual default constructor
   */
  public TableMapper()
  {
    // The default name is "TableMapper".
    this("TableMapper");
  }

  /**
   * Constructor just calls TableMapperBase
   */
  public TableMapper(String name)
  {
    super(name);
  }

//-------------------------------------------------
// SetData functions
//-------------------------------------------------

  /**
   * Overloads for various combinations of input. The setRows() variants call through to _setRowData(),
   * the others call through to the base class _setColumnData() function
   */
  public final synchronized void setRows(Object[] data, Class<?>[] types)
  {
    // setRows always maps with COLUMNS mode through _setRowData.
    _setRowData(data, MappingModeEnum.COLUMNS, types, null);
  }

  public final synchronized void setRows(Object[] data, Class<?>[] types, Object[] nullValues)
  {
    _setRowData(data, MappingModeEnum.COLUMNS, types, nullValues);
  }


  public final synchronized void setRows(Object[] data)
  {
    _setRowData(data, MappingModeEnum.COLUMNS, null, null);
  }

  public final synchronized void setRows(Object[] data, Object[] nullValues)
  {
    _setRowData(data, MappingModeEnum.COLUMNS, null, nullValues);
  }

  /**
   * Overridden only to make it final and synchronized; the work is done by TableMapperBase.
   */
  @Override
  public final synchronized void setColumns(Object[] data)
  {
    super.setColumns(data);
  }

  @Override
  public final synchronized void setColumns(Object[] data, Object[] nullValues)
  {
    super.setColumns(data, nullValues);
  }

  public final synchronized void setColumns(Object[] data, Class<?>[] types)
  {
    _setColumnData(data, MappingModeEnum.COLUMNS, types, null);
  }

  public final synchronized void setColumns(Object[] data, Class<?>[] types, Object[] nullValues)
  {
    _setColumnData(data, MappingModeEnum.COLUMNS, types, nullValues);
  }


  public final synchronized void setData(Object[] data)
  {
    // The one-argument form maps with COLUMNS mode.
    _setColumnData(data, MappingModeEnum.COLUMNS, null, null);

  }
  public final synchronized void setData(Object[] data, MappingModeEnum mappingMode)
  {
    _setColumnData(data, mappingMode, null, null);
  }


  public final synchronized void setData(Object[] data, MappingModeEnum mappingMode, Class<?>[] types)
  {
    _setColumnData(data, mappingMode, types, null);
  }

  public final synchronized void setData(Object[] data, MappingModeEnum mappingMode, Object[] nullValues)
  {
    _setColumnData(data, mappingMode, null,  nullValues);
  }

  public final synchronized void setData(Object[] data, MappingModeEnum mappingMode, Class<?>[] types, Object[] nullValues)
  {
    _setColumnData(data, mappingMode, types, nullValues);
  }


  /**
   * _setRowData from here on pertains to TableMapper specific functions and not the base class
   * @param data
   * @param mappingMode
   * @param types
   * @param nullValues
   */

  protected void _setRowData(Object[] data, MappingModeEnum mappingMode,
                                     Class<?> types[], Object[] nullValues)
  {
    // Cleared before mapping so that, if mapping throws, append and replace see no mode and
    // refuse; it is set again only at the end.
    _mappingMode = null;

    // The old arrays go first, so null data leaves an empty table and still posts an update.
    _listDataArray.clear();
    if (data == null) {
      sendUpdateNeeded();
      return;
    }

    // number rows is easy, it's just the size of the object array
    //
    _numRows = data.length;
    // The column count is the element count of the row entries, so every row must supply the same
    // number of values.
    _numColumns = _getNumElements("row", data);
    // With zero rows this returns before any update and leaves _mappingMode null, so append and
    // replace throw until data is set again.
    if (_numRows < 1) {
      return;
    }

    int numElements = _numColumns;
    if (mappingMode == MappingModeEnum.TABLE) {
      _fieldDims = _mapRowsToMesh(numElements, data, types, nullValues, _listDataArray);
    } else if (mappingMode == MappingModeEnum.COLUMNS){
      _fieldDims = _mapItemsToNodeData("row", "column", numElements, data, types, nullValues, _listDataArray);
    } else if (mappingMode == MappingModeEnum.ROWS){
      _fieldDims = _mapArraysToNodeData("row", "column", numElements, data, types, nullValues, _listDataArray, _copyArray);
    } else {
      // shouldn't ever get here
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
              E_INVALID_MAPPING_MODE,
              "invalid mapping mode specified");
    }
    // resize the null values and types lists to match the DataArray list
    //
    _nulls = resizeNullList(nullValues, _listDataArray);
    _types = resizeTypeList(_listDataArray);

    // Assigned only after mapping and the resizing of _nulls and _types have succeeded.
    _mappingMode = mappingMode;
    sendUpdateNeeded();
  }

  /**
   * removeListEntry remove an entry from the list, only checks the upper bound and doesn't adjust the dimensions
   * @param index index of the row or column
   */
  private void removeListEntry(int index)
  {
    // Only the upper bound is checked here; removeRowOrColumn has already rejected negative
    // indices.
    if (index >= _listDataArray.size()){
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INDEX,
              "Invalid row (or column) index specified. Value must be less than the number of rows (or columns) in the data");
    }
    _listDataArray.remove(index);
    // keep the null values and types parallel to the DataArray list
    Object[] newNulls = new Object[_nulls.length - 1];
    System.arraycopy(_nulls, 0, newNulls, 0, index);
    System.arraycopy(_nulls, index + 1, newNulls, index, _nulls.length - index - 1);
    _nulls = newNulls;
    Class<?>[] newTypes = new Class<?>[_types.length - 1];
    System.arraycopy(_types, 0, newTypes, 0, index);
    System.arraycopy(_types, index + 1, newTypes, index, _types.length - index - 1);
    _types = newTypes;
  }

  /**
   * removeValueFromArrays this method removes a value from *each* DataArray object by adjusting the arrays
   * @param index index of the row or column
   */
  private void removeValueFromArrays(int index)
  {
    // Every array is checked before any is changed, so a bad index leaves all arrays intact.
    for (DataArray dataArray : _listDataArray) {
      if (index >= dataArray.getNumValues()){
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INDEX,
                "Invalid row (or column) index specified. Value must be less than the number of rows (or columns) in the data");
      }
    }
    for (DataArray dataArray : _listDataArray) {
      dataArray.removeValue(index);
    }
    // adjust the fields dimensionality
    _fieldDims.setDimension(0, _fieldDims.getDimension(0) - 1);
  }

  /**
   * removeRowOrColumn remove a row or a column
   * @param mappingMode indicates if this is for a row or a column last determines how it is processed
   * @param removeIndex index to remove
   */
  private void removeRowOrColumn(MappingModeEnum mappingMode, int removeIndex)
  {
    // have user specify the mode first
    if (_mappingMode == null)
    {
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_MODE,
              "mapping mode has not been specified, SetData must be called first.");
    }
    // handling the case of table mode would be a whole different thing; not supported
    if (_mappingMode == MappingModeEnum.TABLE){
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NOT_SUPPORTED,
              "Removing a row in table mode is not yet supported");
    }
    // if rowValue or columnValue is negative report an error
    if (removeIndex < 0){
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INDEX,
              "Invalid negative row (or column) index specified, value must be greater than or equal to zero.");
    }

    // When the requested kind matches the stored orientation, each DataArray is one whole row or
    // column and the list entry is dropped. Otherwise one value is cut from every array and
    // dimension 0 shrinks by one.
    boolean sameMode = mappingMode == _mappingMode;
    // easy case - if we're in rows mode, and have row mode data, or vice versa
    if (sameMode){
      removeListEntry(removeIndex);
    } else {  // the combination of modes is hard don't want to even think about table mode

      removeValueFromArrays(removeIndex);
    }
  }

  /**
   * remove a row from the current data
   * @param rowValue
   */
  public void removeRow(int rowValue)
  {
    removeRowOrColumn(MappingModeEnum.ROWS, rowValue);
    // The count drops only after the removal succeeded; an exception leaves it as it was.
    _numRows--;
    sendUpdateNeeded();
  }

  /**
   * removeColumn remove a column from the current data
   * @param columnValue column index to remove
   */
  public void removeColumn(int columnValue)
  {
    removeRowOrColumn(MappingModeEnum.COLUMNS, columnValue);
    _numColumns--;
    sendUpdateNeeded();
  }

  /**
   * Internal method used to append rows/columns AFTER rows/columns
   * This method doesn't allow you to change the mapping mode used for the data
   *
   * @param mappingMode data mapping mode
   * @param arrayFormat format of array to append
   * @param data data to append
   * @param types optional list of input types
   * @param nullValues optional list of null labels
   *
   */

  private void appendData(MappingModeEnum mappingMode, ArrayFormatEnum arrayFormat,
                          Object[] data, Class<?> types[], Object[] nullValues)
  {
    // have user specify the mode first
    if (_mappingMode == null)
    {
      // E_INVALID_MAPPING_MODE here means no mode is stored: setData, setRows or setColumns never ran, found zero
      // rows, or failed part way.
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_MODE,
              "mapping mode has not been specified, SetData must be called first.");
    }

    //
    // map the data in the current table input mode
    //
    String itemName;
    String arrayName;
    int numArrays;
    int numValues;
    // number of values in each input array
    int numElements;

    // numArrays counts rows and numValues counts columns in the new data. Two columns of five rows
    // given AS_COLUMNS: data.length is 2, so numValues = 2 and numArrays = numElements = 5.
    if (mappingMode == MappingModeEnum.COLUMNS) {
      // appending columns to rows/columns mode data
      if (arrayFormat == ArrayFormatEnum.AS_COLUMNS) {
        itemName = "column";
        arrayName = "row";
        numArrays = _getNumElements(itemName, data);
        numValues = data.length;
        numElements = numArrays;
      } else {
        // column input as rows
        itemName = "row";
        arrayName = "column";
        numArrays = data.length;
        numValues = _getNumElements(itemName, data);
        numElements = numValues;
      }

      // Each new column must have exactly as many entries as the table has rows.
      if (_numRows != numArrays){
        String message = "Failed to append columns: the numner of rows in the existing data (" + _numRows +
                ") does not match the number of rows in the new columns (" + numArrays + ")";
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_SIZE_MISMATCH, message);
      }

    } else if (mappingMode == MappingModeEnum.ROWS){
      // appending rows to rows/columns mode data
      if (arrayFormat == ArrayFormatEnum.AS_COLUMNS) {
        itemName = "column";
        arrayName = "row";
        numArrays = _getNumElements(itemName, data);
        numValues = data.length;
        numElements = numArrays;
      } else {
        // row input as rows
        itemName = "row";
        arrayName = "column";
        numArrays = data.length;
        numValues = _getNumElements(itemName, data);
        numElements = numValues;
      }
      // Each new row must have exactly as many entries as the table has columns.
      if (_numColumns != numValues){
        String message = "Failed to append rows: the numner of columns in the existing data(" + _numColumns +
                ") does not match the number of columns in the new rows (" + numValues + ")";
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_SIZE_MISMATCH, message);
      }
    } else {
      // shouldn't get here
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
              E_INVALID_MAPPING_MODE,
              "invalid mapping mode specified");
    }

    ArrayList<DataArray> newListDataArray = new ArrayList<DataArray>();
    if (_mappingMode == MappingModeEnum.TABLE) {
      // can't to this - need to either fail or convert all the current ones to
      // rows/columns mode & tell use that appending in table mode is not yet implemented
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NOT_SUPPORTED,
              "Appending in table mode is not yet supported");

    } else {
      // current mapping mode is either rows mode or columns mode
      boolean sameMode = mappingMode == _mappingMode;
      // True when the input arrays run the same way as the stored DataArrays, so each input array
      // maps to one DataArray.
      boolean sameFormat =  (arrayFormat == ArrayFormatEnum.AS_COLUMNS && _mappingMode == MappingModeEnum.COLUMNS) ||
              (arrayFormat == ArrayFormatEnum.AS_ROWS && _mappingMode == MappingModeEnum.ROWS);

      // easy case - if we're in rows mode, and have row mode data, or vice versa
      if (sameMode){
        if (sameFormat) {
          // Here the mapped arrays become new list entries, and _nulls and _types are extended
          // below to stay parallel with _listDataArray.
          _mapArraysToNodeData(itemName, arrayName, numElements, data, types, nullValues, newListDataArray, true);
        } else {
          _mapItemsToNodeData(itemName, arrayName, numElements, data, types, nullValues, newListDataArray);
        }

        // make sure that the null values array is at least as long as the data array, catching errors
        Object[] newNullValues = resizeNullList(nullValues, newListDataArray);
        Class<?>[] newDataArrayType = resizeTypeList(newListDataArray);

        // grow the null values and types arrays to hold the new entries
        _listDataArray.addAll(newListDataArray);
        // Concatenation keeps _nulls[i] and _types[i] matched to the i-th DataArray; 3 existing
        // plus 2 new give 5 entries.
        Object[] newNullArray = new Object[_nulls.length + newNullValues.length];
        for (int i = 0; i < _nulls.length; i++) {
          newNullArray[i] = _nulls[i];
        }
        int nextIndex = _nulls.length;
        for (int i = 0; i < newNullValues.length; i++) {
          newNullArray[nextIndex+i] = newNullValues[i];
        }
        _nulls = newNullArray;
        Class<?>[] newTypesArray = new Class<?>[_types.length + newDataArrayType.length];
        for (int i = 0; i < _types.length; i++) {
          newTypesArray[i] = _types[i];
        }
        nextIndex = _types.length;
        for (int i = 0; i < newDataArrayType.length; i++) {
          newTypesArray[nextIndex +i] = newDataArrayType[i];
        }
        _types = newTypesArray;

      } else {
        // if we're not in the same mode, headed down the harder path where we have to create the input TypeList
        // need to handle null values as well, that is, if external ones were passed in
        Class<?>[] typeList = _types;
        // The stored types are always used, and caller null values only when given, so the new
        // values parse the same way as the arrays they extend.
        Object[] currentNullValues = nullValues != null ? nullValues : _nulls;
        Dimensions fieldDims;
        if (sameFormat) {
          fieldDims = _mapArraysToNodeData(itemName, arrayName, numElements, data, typeList, currentNullValues, newListDataArray, false);
        } else {
          fieldDims = _mapItemsToNodeData(itemName, arrayName, numElements, data, typeList, currentNullValues, newListDataArray);
        }

        // now go through the list of DataArrays and append the new data arrays to the ones that exist
        Iterator<DataArray> listIter = _listDataArray.iterator();
        Iterator<DataArray> newListIter = newListDataArray.iterator();
        // The k-th new array is appended to the k-th existing one; both lists are in the same row
        // or column order.
        while (listIter.hasNext()) {
          DataArray dataArray = listIter.next();
          DataArray newDataArray = newListIter.next();
          dataArray.appendDataArray(newDataArray);
        }
        // adjust the fields dimensionality
        _fieldDims.setDimension(0, _fieldDims.getDimension(0) + fieldDims.getDimension(0));
      }
    }

    //
    // update total number of rows or columns
    //
    if (mappingMode == MappingModeEnum.COLUMNS) {
      // Appending columns adds numValues columns and appending rows adds numArrays rows; the other
      // count is unchanged because it was checked to match.
      _numColumns += numValues;
    } else if (mappingMode == MappingModeEnum.ROWS){
      _numRows += numArrays;
    }

    sendUpdateNeeded();
  }

  /**
   * append rows to the existing data, rows format
   * @param data array of rows to append
   */
  public void appendRows(Object[] data)
  {
    // Rows given as row arrays, each holding one value per existing column.
    appendData(MappingModeEnum.ROWS, ArrayFormatEnum.AS_ROWS, data, null, null);
  }

  /**
   * append rows to the existing data, can specify column data as well
   * @param arrayFormat rows or columns
   * @param data array of rows to append
   */
  public void appendRows(ArrayFormatEnum arrayFormat, Object[] data)
  {
    appendData(MappingModeEnum.ROWS, arrayFormat,data, null, null);
  }


  /* Public methods for appending data.
   */
  public void appendColumns(Object[] data)
  {
    // Columns given as column arrays, each holding one value per existing row.
    appendData(MappingModeEnum.COLUMNS, ArrayFormatEnum.AS_COLUMNS, data, null, null);
  }


  public void appendColumns(Object[] data, Class<?>[] types)
  {
    appendData(MappingModeEnum.COLUMNS, ArrayFormatEnum.AS_COLUMNS, data, types, null);
  }

  public void appendColumns(Object[] data, Object[] nullValues)
  {
    appendData(MappingModeEnum.COLUMNS, ArrayFormatEnum.AS_COLUMNS, data, null,  nullValues);
  }

  public void appendColumns(Object[] data, Class<?>[] types, Object[] nullValues)
  {
    appendData(MappingModeEnum.COLUMNS, ArrayFormatEnum.AS_COLUMNS, data, types, nullValues);
  }

  /**
   * Internal method used to replace rows/columns starting at a given index
   * This method doesn't allow you to change the mapping mode used for the data
   *
   * @param mappingMode data mapping mode
   * @param arrayFormat format of array to put in
   * @param indexValue at which index to we replace the data
   * @param data replacement data
   * @param types optional list of input types
   * @param nullValues optional list of null labels
   *
   */

  private void replaceData(MappingModeEnum mappingMode, ArrayFormatEnum arrayFormat, int indexValue,
                          Object[] data, Class<?>[] types, Object[] nullValues)
  {
    // have user specify the mode first
    if (_mappingMode == null)
    {
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MAPPING_MODE,
              "mapping mode has not been specified, SetData must be called first.");
    }

    //
    // map the data in the current table input mode
    //
    String itemName;
    String arrayName;
    int numArrays;
    int numValues;
    // number of values in each input array
    int numElements;

    if (mappingMode == MappingModeEnum.COLUMNS) {
      if (arrayFormat == ArrayFormatEnum.AS_COLUMNS) {
        itemName = "column";
        arrayName = "row";
        numArrays = _getNumElements(itemName, data);
        numValues = data.length;
        numElements = numArrays;
      } else {
        // column input as rows
        itemName = "row";
        arrayName = "column";
        numArrays = data.length;
        numValues = _getNumElements(itemName, data);
        numElements = numValues;
      }

      // The whole replaced span must fit: index 2 with 3 new columns touches columns 2 to 4, so at
      // least 5 columns are needed.
      if (indexValue < 0 || indexValue + numValues-1 >= _numColumns) {
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 9,
                "Failed to replace columns: column index either out of range or too many new columns specified");
      }

      if (_numRows != numArrays){
        String message = "Failed to replace columns: the numner of rows in the existing data (" + _numRows +
                ") does not match the number of rows in the new columns (" + numArrays + ")";
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_SIZE_MISMATCH, message);
      }

    } else if (mappingMode == MappingModeEnum.ROWS){
      // replacing rows in rows/columns mode data
      if (arrayFormat == ArrayFormatEnum.AS_COLUMNS) {
        itemName = "column";
        arrayName = "row";
        numArrays = _getNumElements(itemName, data);
        numValues = data.length;
        numElements = numArrays;
      } else {
        // row input as rows
        itemName = "row";
        arrayName = "column";
        numArrays = data.length;
        numValues = _getNumElements(itemName, data);
        numElements = numValues;
      }

      // The whole replaced span must fit: index 1 with 2 new rows touches rows 1 and 2, so at
      // least 3 rows are needed.
      if (indexValue < 0 || indexValue + numArrays-1 >= _numRows) {
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 9,
                "Failed to replace rows: row index either out of range or too many new rows specified");
      }
      if (_numColumns != numValues){
        String message = "Failed to append rows: the numner of columns in the existing data(" + _numColumns +
                ") does not match the number of columns in the new rows (" + numValues + ")";
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_SIZE_MISMATCH, message);
      }
    } else {
      // shouldn't get here
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
              E_INVALID_MAPPING_MODE,
              "invalid mapping mode specified");
    }

    ArrayList<DataArray> newListDataArray = new ArrayList<DataArray>();
    if (_mappingMode == MappingModeEnum.TABLE) {
      // can't to this - need to either fail or convert all the current ones to
      // rows/columns mode & tell use that replacing in table mode is not yet implemented
      throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NOT_SUPPORTED,
              "Appending in table mode is not yet supported");

    } else {
      // current mapping mode is either rows mode or columns mode
      boolean sameMode = mappingMode == _mappingMode;
      boolean sameFormat =  (arrayFormat == ArrayFormatEnum.AS_COLUMNS && _mappingMode == MappingModeEnum.COLUMNS) ||
              (arrayFormat == ArrayFormatEnum.AS_ROWS && _mappingMode == MappingModeEnum.ROWS);

      // easy case - if we're in rows mode, and have row mode data, or vice versa
      if (sameMode){
        if (sameFormat) {
          // This is the same mapping as in appendData, but the results overwrite entries in place
          // instead of being added.
          _mapArraysToNodeData(itemName, arrayName, numElements, data, types, nullValues, newListDataArray, true);
        } else {
          _mapItemsToNodeData(itemName, arrayName, numElements, data, types, nullValues, newListDataArray);
        }
        // easy case we need to basically copy in the new data in location
        // make sure that the null values array is at least as long as the data array, catching errors
        Object[] newNullValues = resizeNullList(nullValues, newListDataArray);
        Class<?>[] newDataArrayType = resizeTypeList(newListDataArray);
        // indexValue + k  is the offset where the data needs to get set

        // now go through the list of DataArrays and copy in the new data arrays to the ones that exist
        // but also setting the null values...
        for (int k=0; k < newListDataArray.size(); k++) {
          _listDataArray.set(indexValue + k, newListDataArray.get(k));
          // handle resetting the appropriate type & nullValues
          _nulls[indexValue +k] = newNullValues[k];
          // The replaced entries at indexValue + k get their null value and type updated in step,
          // keeping _nulls and _types parallel to the list.
          _types[indexValue +k] = newDataArrayType[k];
        }

      } else {
        // if we're not in the same mode, headed down the harder path where we have to create the input TypeList
        // need to handle null values as well, that is, if external ones were passed in
        // so what needs to happen is that the data gets parsed into an array of DataArrays
        // then the contents of the data array's will need to get copied alright where stuff needs to get replaced.
        Class<?>[] typeList = _types;
        // The stored types are reused so the replacement values match the arrays they are written
        // into.
        Object[] currentNullValues = nullValues != null ? nullValues : _nulls;
        if (sameFormat) {
          _mapArraysToNodeData(itemName, arrayName, numElements, data, typeList, currentNullValues, newListDataArray, false);
        } else {
          _mapItemsToNodeData(itemName, arrayName, numElements, data, typeList, currentNullValues, newListDataArray);
        }

        // now go through the list of DataArrays and replace values in the ones that exist with the new data arrays
        Iterator<DataArray> listIter = _listDataArray.iterator();
        Iterator<DataArray> newListIter = newListDataArray.iterator();
        while (listIter.hasNext()) {
          DataArray dataArray = listIter.next();
          DataArray newDataArray = newListIter.next();
          // Every existing array gets the new values written from position indexValue on.
          dataArray.replaceValues(indexValue, newDataArray);
        }
      }
    }

    // Row and column counts stay unchanged, since the range checks kept the replacement inside the
    // current table.
    sendUpdateNeeded();
  }


  public void replaceRows(int rowIndex, Object[] data)
  {
    replaceData(MappingModeEnum.ROWS, ArrayFormatEnum.AS_ROWS, rowIndex, data, null, null);
  }

  public void replaceRows(int rowIndex, ArrayFormatEnum arrayFormat, Object[] data)
  {
    replaceData(MappingModeEnum.ROWS, arrayFormat, rowIndex, data, null, null);
  }
  /* Public methods for replacing data.
   */
  public void replaceColumns(int columnIndex, Object[] data)
  {
    replaceData(MappingModeEnum.COLUMNS, ArrayFormatEnum.AS_COLUMNS, columnIndex, data, null, null);
  }


  public void replaceColumns(int columnIndex, Object[] data, Class<?>[] types)
  {
    replaceData(MappingModeEnum.COLUMNS, ArrayFormatEnum.AS_COLUMNS, columnIndex, data, types, null);
  }

  public void replaceColumns(int columnIndex, Object[] data, Object[] nullValues)
  {
    replaceData(MappingModeEnum.COLUMNS, ArrayFormatEnum.AS_COLUMNS, columnIndex, data, null,  nullValues);
  }

  public void replaceColumns(int columnIndex, Object[] data, Class<?>[] types, Object[] nullValues)
  {
    replaceData(MappingModeEnum.COLUMNS, ArrayFormatEnum.AS_COLUMNS, columnIndex, data, types, nullValues);
  }
}
