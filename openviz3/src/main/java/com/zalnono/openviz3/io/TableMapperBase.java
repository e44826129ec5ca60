/*
 * Turns a table, given as an Object array of equal-length one-dimensional arrays, into the node
 * data of a uniform field that is published through an output field source and drawn as a geometry
 * child. _setColumnData validates the arrays and maps them in one of three modes: COLUMNS makes
 * one data array per input array, ROWS gathers element j of every input array into the j-th data
 * array, and TABLE interleaves all arrays into one two-dimensional mesh array. Type-specific fill
 * methods convert each element and build a NullMask for entries that are null, unparsable or equal
 * to a caller-supplied null value. The resulting arrays and dimensions wait in shared fields until
 * simpleUpdate, the ISimpleDispatched hook, assembles a fresh UniformField from them.
 */
package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayConvert;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.UniformField;
import com.zalnono.openviz3.fw.util.TypeUtil;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The TableMapperBase component is a base class for filters that accept table data and produce field output. Input
 * is an Object array whose entries are one-dimensional arrays of any type, interpreted as the columns or rows
 * of a table.<p>
 *
 * The incoming array data is mapped onto the node data of a uniform output field.
 */
public class TableMapperBase extends ComponentSceneNode implements ISimpleDispatched, IDataMapper
{
    private final static String copyrightNotice = "Copyright 1997-2000 Example Software"; //NON-NLS-1$
    
    /** 
     * The array data is not valid.
     */
    public final static int E_INVALID_ARRAY_DATA = 3;

    /** 
     * The specified mapping mode is not valid.
     */
    public final static int E_INVALID_MAPPING_MODE = 4;

    /** 
     * The specified null value is not valid.
     */
    public final static int E_INVALID_NULL_VALUE = 6;

    /** 
     * The data cannot be converted to the requested type.
     */
    public final static int E_DATA_CONVERSION = 7;

    /** 
     * The requested type is not supported.
     */
    public final static int E_UNSUPPORTED_TYPE = 8; 

    /** 
     * The sizes of the data do not match.
     */
    public final static int E_SIZE_MISMATCH = 9;

    /** 
     * The operation is not supported.
     */
    public final static int E_NOT_SUPPORTED = 10;
    
    /** 
     * The specified index is not valid.
     */ 
    public final static int E_INVALID_INDEX = 11; 

    /** 
     * Make sure the column data specified with #setColumns is valid.
     */
    public static final int E_INVALID_COLUMN_DATA = E_INVALID_ARRAY_DATA; //NON-NLS-1 

    /**
     * Returned unchanged by getReleaseInfo; no other member of this class reads it.
     */
    private static final String releaseCode = "OV31/65479";


    // the array data extracted from the column input
    // this is cleared whenever new column data is set 
    protected ArrayList<DataArray> _listDataArray; 

    // additional information about the array data that may be set when the data is set 
    protected Object[] _nulls; 
    /**
     * Filled by resizeTypeList right after each successful mapping with the data class of every
     * DataArray, so at that moment its length equals the size of _listDataArray and entry i
     * describes data array i; _nulls is resized to the same length just before it.
     */
    protected Class<?>[] _types; 

    /**
     * Set to null at the start of _setColumnData and assigned the requested mode only after
     * mapping, null resizing and type listing have all returned normally, so null here means the
     * last input was null, empty, or failed part-way.
     */
    protected MappingModeEnum _mappingMode;

    // The output field data source
    protected FieldSource _outputField;
    
    // The number of input columns
    protected int _numColumns;
    /**
     * Common length of every input array as counted by _getNumElements, while _numColumns is the
     * number of those arrays; in ROWS mode both still describe the input arrays, not the shape of
     * the output field.
     */
    protected int _numRows;

    // the dimensions of the field
    protected Dimensions _fieldDims; 

    // whether to copy arrays, or share the source javaArray arrays 
    protected boolean _copyArray = true; 
    
    
    /**
     * Create a TableMapperBase component instance to convert table data to Field output.
     *
     * @param name The name of the component.
     */
    public TableMapperBase(String name)
    {
        // The component is named before anything else is set up; the SimpleDispatcher that follows
        // is built around this node, which implements ISimpleDispatched and so supplies the
        // simpleUpdate step the dispatcher works with.
        super(name);
        
        // Attach a dispatcher directly to the node.
        _setDispatcher(new SimpleDispatcher(this)); 

        // Both counts start at zero and are only changed by _setColumnData once it has non-null
        // input that passes the length checks.
        _numColumns = 0; 
        _numRows = 0; 

        // Created once and reused for the life of the component: _setColumnData clears it in place
        // and the mapping methods append to it, while simpleUpdate reads it to build the field.
        _listDataArray = new ArrayList<DataArray>();

        // register output data source 
        _outputField = new FieldSource(this, "outputField");  //NON-NLS-1$
        // Registering the FieldSource makes outputField visible as a data source; simpleUpdate
        // then sets its field to null and, when there is data, to a newly built UniformField on
        // each call.
        _addOutputDataSource(_outputField);
    }

    /**
     * Gets the output Field derived from the input data.
     *
     * @return the output Field derived from the input data.
     */
    @Override
    public IFieldSource getOutputField()
    {
        // Returns the same FieldSource object for the whole life of the component; new results
        // reach callers through the field it holds, not through a new source.
        return _outputField;
    }

    /**
     * Gets the number of columns in the table.
     *
     * @return the number of columns in the table.
     */
    @Override
    public final synchronized int getNumColumns()
    {
        // synchronized so the count is read under the same lock that setColumns holds while
        // _setColumnData updates it.
        return _numColumns;
    }
    
    /**
     * Gets the number of rows in the table.
     *
     * @return the number of rows in the table.
     */
    @Override
    public final synchronized int getNumRows()
    {
        // The row count is the common length of the input arrays, not the number of data arrays in
        // the output, which differs in ROWS and TABLE modes.
        return _numRows;
    }
    
    /**
     * Sets the column data in the table.
     *
     * @param columns an array of Objects to be interpreted as the columns of the table, and
     * used to construct an output Field.  These Objects should be one-dimensional arrays 
     *  of a Java primitive or String type.
     *
     * @throws ComponentException with error code of the form COMPONENT:<int> if the input data is not valid.
     *
     */
    public synchronized void setColumns(Object[] columns)
    {
        // Uses COLUMNS mapping with no type overrides and no null values, so each array becomes
        // its own node-data array of its promoted element type, converted by ArrayUtil.createArray
        // with the current _copyArray setting.
        _setColumnData(columns, MappingModeEnum.COLUMNS, null, null);
    }

    /**
     * Sets the column data in the table. 
     *
     * @param columns an array of Objects to be interpreted as the columns of the table, and
     * used to construct an output Field.  These Objects should be one-dimensional arrays 
     * of a Java primitive or String type.
     * @param nulls Objects representing the null value of each column, or null
     *
     * @throws ComponentException with error code of the form COMPONENT:<int> if the input data is not valid.
     *
     */
    public synchronized void setColumns(Object[] columns, Object[] nulls)
    {
        // nulls[j] becomes the null value of column j; a shorter nulls array leaves the later
        // columns without one, and entries past the last column are never read by the mapping and
        // are dropped by resizeNullList.
        _setColumnData(columns, MappingModeEnum.COLUMNS, null, nulls);
    }


    /**
     * Gets the release information.
     *
     * @return a release information String
     */
    @Override
    public synchronized String getReleaseInfo()
    {
        return releaseCode;
    }


    /**
     * Implementation of ISimpleDispatched.simpleUpdate().  Rebuilds the output field from the current data arrays.
     */
    @Override
    public synchronized void simpleUpdate()
    {
        // Children are removed first so the previous GeometrySceneNode is not drawn beside the new
        // one, and the output field is cleared next so consumers see no field whenever the method
        // returns early below.
        removeAllChildren();
 
        // discard the previous version of the field
        _outputField.setField(null);

        // If no input data, don't produce any output.
        if (_listDataArray.size() == 0)
            return;
            
        // Covers the case where data arrays exist but no mapping method has yet returned
        // dimensions: _fieldDims is only assigned when a mapping method returns normally, and it
        // keeps its last value otherwise.
        if (_fieldDims == null) return; 
        
        // create the output field 
        UniformField field = new UniformField(new Dimensions(_fieldDims)); 
        
        // set all of the field nodedata array sources 
        for (DataArray dataArray : _listDataArray) 
        {
            // Each DataArray becomes one node-data component in list order, so COLUMNS input
            // yields one component per input array, ROWS input one per row index, and TABLE input
            // exactly one.
            field.addNodeData(dataArray); 
        }

        // set the field in the output field data source 
        _outputField.setField(field);
        
        // add the field as a child to draw it
        addChild(new GeometrySceneNode(field));
    }


    /**
     *  Upon receiving input data, store it in our input data objects.
     *
     * @param columns the table data, an Object[] whose entries are one-dimensional arrays of primitive or other type
     * @param mappingMode the MappingModeEnum specifying how the data is mapped
     * @param types the Class array for the type for each column, used to specify a desired type instead
     * of the default type, or null
     * @param nulls the optional Objects specifying the null value in each column, or null
     */
    protected void _setColumnData(Object[] columns, MappingModeEnum mappingMode, Class<?>[] types, Object[] nulls)
    {
        // Mode and data list are cleared before any validation, so an exception thrown anywhere
        // below leaves a null mode and a list that is either empty or holds only the arrays mapped
        // before the failure.
        _mappingMode = null; 

        _listDataArray.clear(); 
                
        // A null table still requests an update after clearing the list, so the next simpleUpdate
        // finds no data and removes the previous output; the row and column counts are not touched
        // on this path.
        if (columns == null)
        {
            sendUpdateNeeded(); 
            return;
        }

        // before altering any of the table array fields, determine the equality of their size, throw 
        // Exception if column data causes an error 
        int  numRows = _getNumElements("column", columns); 

        // set row count and column count

        this._numRows  = numRows; 
        
        // _getNumElements has already thrown for any null, non-array or unequal-length entry
        // before either count is written, so a rejected table leaves the previous counts in place.
        // Example: three arrays of length 5 give _numRows 5 and _numColumns 3. An empty columns
        // array sets both to 0 and returns next without a new mode, new dimensions or an update
        // request.
        this._numColumns = columns.length;
        
        
        // If no data, don't produce any output.
        if (_numColumns < 1)
            return;
    
        // TABLE packs every input array into one two-dimensional array of columns.length by
        // numRows, with the column index varying fastest; a null mappingMode matches none of the
        // three branches and reaches the invalid-mode exception.
        if (mappingMode == MappingModeEnum.TABLE)
        {
            // the TABLE mapping is columns input interpreted as a mesh of numRows by columns.length 
            _fieldDims = mapTableToMesh(numRows, columns, types, nulls, _listDataArray);
        
        }
        else if (mappingMode == MappingModeEnum.COLUMNS)
        {
            // COLUMNS converts each input array as a whole; the returned one-dimensional
            // dimensions use numRows, the common array length, and _copyArray is forwarded to
            // ArrayUtil.createArray for every column.
            _fieldDims = _mapArraysToNodeData("column", "row", numRows, columns, types, nulls, _listDataArray, _copyArray); 
        }
        else if (mappingMode == MappingModeEnum.ROWS)
        {
            // ROWS transposes the table: element j of every input array is gathered into the j-th
            // output array. Example: 5 arrays of length 3 give 3 data arrays of length 5 and
            // one-dimensional dimensions of 5.
            _fieldDims = _mapItemsToNodeData("column", "row", numRows, columns, types, nulls, _listDataArray);  
        }
        else  // invalid mapping mode specified 
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
                                        E_INVALID_MAPPING_MODE, "invalid mapping mode specified"); //NON-NLS-1$ 
        
        // The null list is padded with nulls or trimmed to one entry per DataArray, so after TABLE
        // mapping, which produces a single array, only nulls[0] is kept; in ROWS mode entry j is
        // the null value of row j.
        _nulls = resizeNullList(nulls, _listDataArray);
        
        // Records each DataArray's data class, which reflects the converted element type after
        // promotion or a user-specified type rather than the raw input types.
        _types = resizeTypeList(_listDataArray);
        
        // Now that the all of the data has been received, store the mode
        // indicating the data mapping that was received.
        _mappingMode = mappingMode;
    
        // send an update needed message out to the field owner 
        sendUpdateNeeded(); 
    }
   
    
    /**
     * For every row index j below numItems, createColumnArray collects element j from each input
     * array into a new array of length columns.length. The element type comes from
     * findRowElementType over that row, replaced by types[j] when resolveColumnType accepts it,
     * and nulls[j] supplies the row's null value. Every failure while filling is rethrown as a
     * ComponentException with E_INVALID_COLUMN_DATA, and the result is one-dimensional dimensions
     * of columns.length.
     */
    protected Dimensions _mapItemsToNodeData(String itemName, String colName, 
                                                  int numItems, Object[] columns, 
                                                  Class<?>[] types, Object[] nulls, List<DataArray> listDataArray) 
    {
        // copy each row into standard array
        for (int j = 0; j < numItems; j++) 
        {
            // find the Class type of the jth row by looping over all of the columns in that row
            Class<?> findType = findRowElementType(columns, j); 
    
            // type starts as the promoted row type and is replaced only when types is non-null,
            // long enough to have an entry j, and that entry is non-null.
            Class<?> type = findType; 
                                
            if (types != null && types.length > j && types[j] != null) 
            {
                // a valid type was specified, we need to insure that the user specified type 
                // promotes to the discovered findType, otherwise, we should throw an exception 
                // because it will not be possible to convert the row to the user specified type 
                type = types[j];  

                // Only the null test on the result matters here: once accepted, types[j] itself,
                // not compatibleType, is what createColumnArray receives. A row whose discovered
                // type is String passes whenever the requested type reduces to byte, short, int,
                // float or double.
                Class<?> compatibleType = this.resolveColumnType(type, findType); 
                if (compatibleType == null)
                {
                    String msg = "cannot convert " + colName + " "
                                    + Integer.toString(j)
                                    + " from type  "
                                    + findType.toString();
                    msg += " to user specified type " + type.toString(); //NON-NLS-L-1

                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                        E_DATA_CONVERSION, msg);
                }
            }

            // Retrieve null value for this row, or null if none was specified.
            Object nullValue = null;
            // A row index at or past the end of nulls has no null value, so its mask can only come
            // from null elements or, for numeric and decimal types, strings that fail to parse.
            if (nulls != null && j < nulls.length)
                nullValue = nulls[j];

            
            // copy data as primitive type
            ArrayUtil.Result result = null; 
            
            // The catch takes every Throwable, so the plain Error from the PointFloat3, Color and
            // Date fills and the E_UNSUPPORTED_TYPE exception from createColumnArray all reach the
            // caller as E_INVALID_COLUMN_DATA, with the row index added to the message.
            try
            {
                // create the component or vector array
                result = this.createColumnArray(type, columns, j, nullValue);
            }
            catch (Throwable ex)
            {
                // The original message is kept and the row named after it; for example a failure
                // message M on row 2 becomes "M in row 2".
                String msg = ex.getMessage() + " in " + colName + " " + Integer.toString(j); //NON-NLS-1
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COLUMN_DATA, msg);
            }

            Array javaArray = result.getArray();
            NullMask nullMask = result.getNullMask();
            DataArray dataArray = new DataArray(javaArray);
            // A mask is attached only when the fill flagged at least one entry; the fill methods
            // create it lazily, so a row without nulls yields a DataArray with no mask at all.
            if (nullMask != null) 
                dataArray.setNullMask(nullMask); 

            // Appending in loop order keeps data array j paired with row j, which resizeNullList
            // and resizeTypeList rely on when they line up nulls and types by position.
            listDataArray.add(dataArray); 
        }   

        // One node per input array, matching the length of every row array built above; 4 input
        // arrays give a 4-node field whatever the number of rows.
        return new Dimensions(columns.length);
    }
    
                                                  
    /**
     * Builds one DataArray per input array by converting each whole array with
     * ArrayUtil.createArray, either to its promoted component type or to types[j] when
     * resolveColumnType accepts it. nulls[j] is passed as the null value of array j and copyArray
     * is passed through unchanged. The returned one-dimensional dimensions use the numColumns
     * argument, which _setColumnData fills with the common array length, so each input array is
     * one node-data component over that many nodes.
     */
    protected Dimensions _mapArraysToNodeData(String itemName, String colName, int numColumns, Object[] columns, 
                                               Class<?>[] types, Object[] nulls, List<DataArray> listDataArray, boolean copyArray) 
    {
        // copy each column into standard array

        for (int j = 0; j < columns.length; j++) 
        {
            Object column = columns[j]; 
            
            // find the Class type of the jth column
            Class<?> findType = TypeUtil.getPromotedArrayComponentType(column); 

            Class<?> type = findType; 
                                
            if (types != null && types.length > j && types[j] != null) 
            {
                // a valid type was specified, we need to insure that the user specified type 
                // promotes to the discovered findType, otherwise, we should throw an exception 
                // because it will not be possible to convert the column to the user specified type 
                type = types[j];  

                // As in the row mapping, a rejected conversion raises E_DATA_CONVERSION naming the
                // column index, while an accepted one keeps types[j] as the target type.
                Class<?> compatibleType = this.resolveColumnType(type, findType); 
                if (compatibleType == null)
                {
                    String msg = "cannot convert " + itemName + " "
                                    + Integer.toString(j)
                                    + " from type  "
                                    + findType.toString();
                    msg += " to user specified type " + type.toString(); //NON-NLS-L-1

                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                        E_DATA_CONVERSION, msg);
                }
            }

            // Retrieve null value for this column, or null if none was specified.
            Object nullValue = null;
            if (nulls != null && j < nulls.length)
                nullValue = nulls[j];

            
            // copy data as primitive type
            ArrayUtil.Result result = null; 
            
            try
            {
                // The column, its null value and the copy flag go to ArrayUtil.createArray, which
                // returns the converted array together with its mask in an ArrayUtil.Result.
                result = ArrayUtil.createArray(type, column, nullValue, copyArray);
            }
            catch (Throwable ex)
            {
                // Any Throwable from the conversion is rethrown with E_INVALID_COLUMN_DATA and the
                // column named after the message, e.g. " in column 4" for the fifth input array.
                String msg = ex.getMessage() + " in " + itemName + " " + Integer.toString(j); //NON-NLS-1
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COLUMN_DATA, msg);
            }

            Array array = result.getArray();
            NullMask nullMask = result.getNullMask();
            DataArray dataArray = new DataArray(array);
            if (nullMask != null) 
                dataArray.setNullMask(nullMask); 

            // The list keeps input order, so data array j here corresponds to input array j,
            // nulls[j] and types[j].
            listDataArray.add(dataArray); 
        }   

        // Returns one-dimensional dimensions of the value passed in, which _setColumnData sets to
        // the row count, so 3 arrays of length 7 give a 7-node field with 3 components.
        return new Dimensions(numColumns);
    }
    
    /**
     * Packs all columns into one array of dimensions numColumns by numRows with the column index
     * varying fastest, so element i of column j lands at flat index j + i * numColumns; with 3
     * columns and 4 rows, column 1 row 2 goes to 1 + 2 * 3 = 7. One element type, from
     * findMeshElementType or types[0], and one null value, nulls[0], serve the whole table. A
     * single NullMask sized to the whole mesh is threaded through every copyMeshColumn call.
     */
    private Dimensions mapTableToMesh(int numRows, Object[] columns, Class<?>[] types, Object[] nulls, List<DataArray> listDataArray) 
    {
        int numColumns = columns.length; 
        
        // find the promoted type for the whole table array, use user specified type if available  
        Class<?> findType = findMeshElementType(columns); 
        
        // types[0] overrides the table-wide type; no later entry of types is read in this mode.
        Class<?> type = findType; 
        
        // init the type if necessary, verify compatibility 
        if (types != null && types.length > 0 && types[0] != null)
        {
            type = types[0]; 
            
            // Only a null result rejects the override; an accepted types[0] is used as given when
            // the mesh array is created.
            Class<?> compatibleType = this.resolveColumnType(type, findType); 
            if (compatibleType == null)
            {
                String msg = "cannot convert mesh from type  "
                                + findType.toString();
                msg += " to user specified type " + type.toString(); //NON-NLS-L-1

                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                    E_DATA_CONVERSION, msg);
            }
        }
            
        // init the null value as the first specified 
        Object nullValue = null; 
        
        // The first null value applies to every column of the mesh; later entries are never read
        // here and are trimmed away by resizeNullList.
        if (nulls != null && nulls.length >= 1)
            nullValue = nulls[0]; 
                  
        // array and nativeArray stay null until the first loop pass creates them, and nullMask
        // stays null until some fill method flags an entry.
        Array array = null; 
        NullMask nullMask = null; 
        Object nativeArray = null; 
        
        // target dimensions 
        Dimensions dims = new Dimensions(numColumns, numRows);
        
        // loop over the columns, placing them into the array at the specified indexes 
        for (int j=0; j<numColumns; ++j)
        {
            // create table when j = 0 
            if (j == 0)  
            {
                // The mesh array is created once, on the first column, at the full mesh
                // dimensions; nativeArray is its backing Java array, written in place by every
                // later copyMeshColumn call.
                array = ArrayUtil.createArray(type, dims); 
                
                nativeArray = array.getNativeArray(); 
            }   
            
            Object javaArray = columns[j];
            
            // outRows is passed as the stride: consecutive elements of one input column sit
            // numColumns apart in the flat mesh, and outRow is the starting offset. Example with 3
            // columns: column 2 fills indexes 2, 5, 8 and onward.
            int outRows = numColumns; 
            int outRow = j; 
            
            try
            {
                // The argument order is (numColumns, numRows, start, stride); copyMeshColumn takes
                // its bulk-copy path only when its first argument is 1, which here means a single
                // column whose elements are contiguous. The mask returned is passed back in for
                // the next column, so it accumulates flags for the whole mesh.
                nullMask = copyMeshColumn(numColumns, numRows, outRow, outRows, nullValue, javaArray, nativeArray, nullMask);
                
                // The fill methods create the mask with only the flat length of the mesh, so its
                // dimensions are set to the mesh shape after each column that produced or extended
                // it.
                if (nullMask != null) nullMask.setDimensions(dims); 
            }
            catch (Throwable ex)
            {
                // Names the failing column by its input index, e.g. " in column 2" for the third
                // array, while keeping E_INVALID_COLUMN_DATA as the code.
                String msg = ex.getMessage() + " in column " + Integer.toString(j);
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COLUMN_DATA, msg);
            }
                
        }
            
        // create datarray 
        DataArray dataArray = new DataArray(array);
        // The single mask, if any entry in any column was flagged, covers all numColumns * numRows
        // positions of the mesh.
        if (nullMask != null) {
            dataArray.setNullMask(nullMask); 
        }

        listDataArray.add(dataArray); 
            
        // These dimensions become _fieldDims, so simpleUpdate builds a two-dimensional field of
        // numColumns by numRows around the one DataArray.
        return dims; 
    }
    
    
    
    /**
     * Width is the size of the mesh along the x dimension.
     */
    protected Dimensions _mapRowsToMesh(int width, Object[] rows, Class<?>[] types, Object[] nulls, List<DataArray> listDataArray) 
    {
        // Packs each input row into one contiguous stretch of a width by rows.length mesh: row j
        // starts at flat index j * width and is written with stride 1, one entry per element of
        // the row. Type selection and the single null value work as in mapTableToMesh, through
        // types[0] and nulls[0]. Example: width 4 and 3 rows give a 4 by 3 mesh, and row 2 fills
        // indexes 8 to 11.
        int numRows = rows.length; 
        
        // find the promoted type for the whole table array, use user specified type if available  
        Class<?> findType = findMeshElementType(rows); 
        
        // One type for the whole mesh, replaced by types[0] when present and accepted by
        // resolveColumnType.
        Class<?> type = findType; 
        
        // init the type if necessary, verify compatibility 
        if (types != null && types.length > 0 && types[0] != null)
        {
            type = types[0]; 
            
            // A null result means the discovered mesh type cannot be represented by types[0], and
            // mapping stops with E_DATA_CONVERSION before any array is created.
            Class<?> compatibleType = this.resolveColumnType(type, findType); 
            if (compatibleType == null)
            {
                String msg = "cannot convert mesh from type  "
                                + findType.toString();
                msg += " to user specified type " + type.toString(); //NON-NLS-L-1

                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                    E_DATA_CONVERSION, msg);
            }
        }
            
        // init the null value as the first specified 
        Object nullValue = null; 
        
        // Only nulls[0] is used, and it applies to every row of the mesh.
        if (nulls != null && nulls.length >= 1)
            nullValue = nulls[0]; 
                  
        Array array = null; 
        NullMask nullMask = null; 
        Object nativeArray = null; 
        
        // target dimensions 
        Dimensions dims = new Dimensions(width, numRows);
        
        // loop over the rows, placing them into the array at the specified indexes 
        for (int j=0; j<numRows; ++j)
        {
            // on the first row, create the array 
            if (j == 0)  
            {
                // Created on the first row at width by rows.length; every later row writes into
                // the same native array.
                array = ArrayUtil.createArray(type, dims); 
                nativeArray = array.getNativeArray(); 
            }   
            
            Object javaArray = rows[j];
            
            // Stride 1 with a start of j * width places each row in one contiguous block. Example:
            // width 5 puts row 3 at indexes 15 to 19.
            int outRows = 1; 
            int column = j * width; 
            
            try
            {
                // Here the first argument is rows.length, so the bulk arraycopy path in
                // copyMeshColumn is taken only when there is a single row; with several rows each
                // element is converted one by one into the same positions.
                nullMask = copyMeshColumn(numRows, width, column, outRows, nullValue, javaArray, nativeArray, nullMask);
                if (nullMask != null) nullMask.setDimensions(dims); 
            }
            catch (Throwable ex)
            {
                // Failures are reported with the row index, e.g. " in row 0" for the first row,
                // under E_INVALID_COLUMN_DATA.
                String msg = ex.getMessage() + " in row " + Integer.toString(j);
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COLUMN_DATA, msg);
            }
                
        }
            
        // create datarray 
        DataArray dataArray = new DataArray(array);
        if (nullMask != null) {
            dataArray.setNullMask(nullMask); 
        }

        // As in mapTableToMesh, exactly one DataArray is added, carrying a mask only if some entry
        // was flagged.
        listDataArray.add(dataArray); 
            
        // The caller receives width by rows.length dimensions for the resulting field.
        return dims; 
    }
    
    
    
    /**
     * Validates one entry of the input and returns its length through ArrayUtil.getArrayLength. A
     * null or non-array entry throws E_INVALID_COLUMN_DATA with a message built from the item name
     * and index, e.g. "column 2 is null" or "column 0 is not an array".
     */
    private int checkArrayLength(String type, Object[] columns, int index)
    {
        Object column = columns[index];
        
        if (column == null)
        {
            String msg = type + " " + Integer.toString(index) + " is null";  
            
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
                                    E_INVALID_COLUMN_DATA, msg); 
        }
        // isArray is checked on the runtime class, so any array passes here, including an Object[]
        // of mixed values; element types are examined later by the mapping methods.
        if (column.getClass().isArray() == false)
        {
            String msg = type + " " + Integer.toString(index) + " is not an array";  
            
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
                                    E_INVALID_COLUMN_DATA, msg); 
        }
                                
        return ArrayUtil.getArrayLength(column); 
    }
    

    /**
     * Counts the number of elements in each other array, also checks for null in the array.
     *
     * @param item the String specifying the object type to put in an error message
     * @param objects the Objects to be checked
     *
     */
    protected int _getNumElements(String item, Object[]objects)
    {
        // An empty input yields 0 without checking anything, which _setColumnData then stores as 0
        // rows before returning for lack of columns.
        if (objects.length == 0) return 0; 
        
        // get length of first column 
        int length = checkArrayLength(item, objects, 0); 
        
        // count each successive column or row  
        for (int j = 1; j < objects.length; j++) 
        {
            // Every array is measured and compared with the first. Example: lengths 5, 5, 4 fail
            // at index 2 with "length mismatch in column 2, all columns must have the same
            // length".
            int m = checkArrayLength(item, objects, j);
            if (m != length)
            {
                String msg = "length mismatch in " + item + " " + Integer.toString(j); //NON-NLS-1 
                
                msg += ", all " + item + "s must have the same length"; 
                
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
                                    E_INVALID_COLUMN_DATA, msg); 
            }
        }
        
        // The common length is returned only after every entry has been checked, so the caller can
        // size rows from it without further checks.
        return length; 
    }
    
    

    /**
     * Decides whether the requested type can hold the discovered type. The requested type is first
     * reduced with TypeUtil.getPrimitiveType; String data is accepted directly for byte, short,
     * int, float and double targets. Otherwise the pair is promoted, and for String data any
     * promotion that differs from the requested type is rejected with null. For other data the
     * promoted type is returned as is, and every caller only tests it against null.
     */
    private Class<?> resolveColumnType(Class<?> type, Class<?> findType)
    {
        Class<?> ptype = TypeUtil.getPrimitiveType(type); 
        
        // strings may always be converted to these primitive types 
        if (findType == String.class)
        {
            // long is not in this list, so String data with a long target goes through the
            // promotion test below and is accepted only if promotion yields exactly the requested
            // type.
            if (ptype == byte.class || 
                ptype == short.class || 
                ptype == int.class || 
                ptype == float.class || 
                ptype == double.class)
                return ptype; 
        }
        
        // promoteTypes may choose a type wider than the request; for String data such a widened
        // result counts as a failed conversion.
        Class<?> findPromotedType = TypeUtil.promoteTypes(ptype, findType); 
    
        // if string is in the table, only promotion to the requested type is ok  
        if (findType == String.class && findPromotedType != ptype)
            return null; 
        
        return findPromotedType; 
    }
    
    
    /**
     * Gets an output array for a row in the table.
     * @param type the element type of the row
     * @param columns the column Objects
     * @param index the row to place in the table
     * @param nullValue the Object specifying the nullValue.
     * @return the array and null mask of the input data
     */
    private ArrayUtil.Result createColumnArray(Class<?> type, Object[] columns, int index, Object nullValue)
    {
        // The new array has one slot per input array, and index selects which element of each
        // input array is taken. Dispatch compares type by identity with the supported classes, so
        // a wrapper class such as Integer.class matches none of them and reaches the
        // unsupported-type exception.
        Array array = ArrayUtil.createArray(type, new Dimensions(columns.length)); 
        
        // fill the array 
        
        NullMask nullMask = null; 
        
        // nativeArray is the array backing the new Array; each fill method casts it to its own
        // element type, writes into it directly and returns the mask it built, or null if no entry
        // was flagged.
        Object nativeArray = array.getNativeArray(); 
        
        if (type == double.class)
            nullMask = fillDoubleColumn(columns, (double[]) nativeArray, index, nullValue); 
        else if (type == float.class)   
            nullMask = fillFloatColumn(columns, (float[]) nativeArray, index, nullValue); 
        else if (type == long.class)
            nullMask = fillLongColumn(columns, (long[]) nativeArray, index, nullValue); 
        else if (type == int.class)     
            nullMask = fillIntColumn(columns, (int[]) nativeArray, index, nullValue); 
        else if (type == short.class)   
            nullMask = fillShortColumn(columns, (short[]) nativeArray, index, nullValue);  
        else if (type == byte.class)
            nullMask = fillByteColumn(columns, (byte[]) nativeArray, index, nullValue);  
        else if (type == PointFloat3.class)
            nullMask = fillPointFloat3Column(columns, (PointFloat3[]) nativeArray, index, nullValue);
        else if (type == Color.class)
            nullMask = fillColorColumn(columns, (Color[]) nativeArray, index, nullValue);
        else if (type == Date.class)
            nullMask = fillDateColumn(columns, (Date[]) nativeArray, index, nullValue);    
        else if (type == String.class)      
            nullMask = fillStringColumn(columns, (String[]) nativeArray, index, nullValue);  
        else if (type == BigDecimal.class)  
            nullMask = fillBigDecimalColumn(columns, (BigDecimal[]) nativeArray, index, nullValue);  
        else  
        {
            // Example message: "cannot convert row 3 to unsupported type class java.lang.Integer"
            // when types[3] is Integer.class.
            String msg = "cannot convert row " + Integer.toString(index)
                         + " to unsupported type " + type.toString(); //NON-NLS-1
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_UNSUPPORTED_TYPE, msg);
        }
 
        return new ArrayUtil.Result(array, nullMask); 
    }

    
    
    /**
     * Fills slot j with new PointFloat3(obj) for element index of input array j. A null element is
     * masked and its slot left unwritten; any other non-point element raises an Error naming its
     * class. With a null value given, points equal to it are stored and also masked.
     */
    private NullMask fillPointFloat3Column(Object[] columns, PointFloat3[] pt3Array, int index, Object nullValue)
    {
        NullMask nullMask = null;
        boolean queryMode = false; 
        PointFloat3 nullPoint = null;

        // create a point3 from the nullValue object if present
        if (nullValue != null)
        {
            queryMode = true;
            // ArrayConvert turns the caller's null value into the point that elements are compared
            // with, and queryMode records that such a comparison is needed at all.
            nullPoint = ArrayConvert.getNullAsPointFloat3(nullValue);
        }

        // fill the point3 array
        for (int j = 0; j < columns.length; j++) 
        {
            Object column = columns[j];
            
            Object obj = ArrayUtil.getArrayElement(column, index); 
            
            if (obj instanceof PointFloat3)
            {
                pt3Array[j] = new PointFloat3((PointFloat3) obj); 
    
                // A matching point keeps its value in the array and is additionally flagged in the
                // mask.
                if (queryMode && pt3Array[j].equals(nullPoint) == true) 
                {
                    if (nullMask == null)
                        nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                    // The mask is created at columns.length the first time an entry is flagged, so
                    // a row without matches produces no mask.
                    nullMask.setNull(j, true);  
                }   
            }
            else 
            {
                if (obj != null)
                {
                    String msg = "failed to convert value of type " + obj.getClass().toString() + 
                                 " to PointFloat3 in column " + Integer.toString(j); //NON-NLS-1-L 
                    
                    // The Error message uses the loop index, which here is the input array
                    // position, e.g. "... to PointFloat3 in column 1"; _mapItemsToNodeData rewraps
                    // it with E_INVALID_COLUMN_DATA.
                    throw new Error(msg);
                }
                
                if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(columns.length)); 
                    
                // A null element is flagged even when no null value was given, because queryMode
                // only governs the equality test.
                nullMask.setNull(j, true);
            }
        }

        return nullMask; 
    }


    /**
     * Same scheme as the PointFloat3 fill, except that each Color element is stored by reference
     * rather than rebuilt.
     */
    private NullMask fillColorColumn(Object[] columns, Color[] colorArray, int index, Object nullValue)
    {
        NullMask nullMask = null;
        boolean queryMode = false; 
        Color nullColor = null;

        // create a Color from the nullValue object if present
        if (nullValue != null)
        {
            queryMode = true;
            // The null value is converted once, before the loop, into the Color that elements are
            // compared with.
            nullColor = ArrayConvert.getNullAsColor(nullValue);
        }

        // fill the color array
        for (int j = 0; j < columns.length; j++) 
        {
            Object column = columns[j];
            
            Object obj = ArrayUtil.getArrayElement(column, index); 
            
            if (obj instanceof Color)
            {
                colorArray[j] = (Color) obj; 
    
                // Color.equals compares the packed ARGB value, so a color that differs from the
                // null color only in alpha is not masked.
                if (queryMode && colorArray[j].equals(nullColor) == true) 
                {
                    if (nullMask == null)
                        nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                    nullMask.setNull(j, true);  
                }   
            }
            else 
            {
                if (obj != null)
                {
                    String msg = "failed to convert value of type " + obj.getClass().toString() + 
                                 " to Color in column " + Integer.toString(j); //NON-NLS-1-L 
                    
                    // Any non-null element that is not a Color stops the row with an Error naming
                    // its class and the input position.
                    throw new Error(msg);
                }
                
                if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(columns.length)); 
                    
                nullMask.setNull(j, true);
            }
        }

        return nullMask; 
    }
    
    
    /**
     * Same scheme again; each Date is stored as a new Date with the same millisecond time rather
     * than the input object.
     */
    private NullMask fillDateColumn(Object[] columns, Date[] date, int index, Object nullValue)
    {
        NullMask nullMask = null;
        boolean queryMode = false; 
        Date nullDate = null;

        // create a Date from the nullValue object if present
        if (nullValue != null)
        {
            queryMode = true;
            nullDate = ArrayConvert.getNullAsDate(nullValue);
        }

        // fill the date array
        for (int j = 0; j < columns.length; j++) 
        {
            Object column = columns[j];
            
            Object obj = ArrayUtil.getArrayElement(column, index); 
            
            if (obj instanceof Date)
            {
                date[j] = new Date(((Date) obj).getTime()); 
    
                // Date.equals compares millisecond times, so only an entry at exactly the instant
                // of the null date is masked.
                if (queryMode && date[j].equals(nullDate) == true) 
                {
                    if (nullMask == null)
                        nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                    nullMask.setNull(j, true);  
                }   
            }
            else 
            {
                if (obj != null)
                {
                    String msg = "failed to convert value of type " + obj.getClass().toString() + 
                                 " to Date in column " + Integer.toString(j); //NON-NLS-1-L 
                    
                    // A non-Date element such as a String stops the row with an Error instead of
                    // being parsed.
                    throw new Error(msg);
                }
                
                if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(columns.length)); 
                    
                nullMask.setNull(j, true);
            }
        }

        return nullMask; 
    }
    
        
    /**
     * Stores each element's toString() text, so numbers, dates or any other object become strings;
     * only a null element is masked without a value. With a null value given, text equal to its
     * String form is stored and also masked. Example: elements 7, null and "n/a" with a null
     * string of "n/a" give "7", an unwritten slot that is masked, and "n/a" that is masked.
     */
    private NullMask fillStringColumn(Object[] columns, String[] stringArray, int index, Object nullValue)
    {
        NullMask nullMask = null;
        
        boolean queryMode  = false; 
        String  nullString = null;  
        
        // first check if a null string has been defined 
        if (nullValue != null)
        {
            queryMode = true; 
            // The null value is reduced once to the string used for comparison, so every element
            // is matched as text.
            nullString = ArrayConvert.getNullAsString(nullValue); 
        }

        for (int j = 0; j < columns.length; j++) 
        {
            Object column = columns[j];
            
            Object obj = ArrayUtil.getArrayElement(column, index); 
            
            if (obj == null)
            {
                if (nullMask == null) nullMask = new NullMask(new Dimensions(columns.length)); 
                
                nullMask.setNull(j, true); 
            }
            else  
            {
                // toString() is used on every non-null element, so a Double 1.0 becomes "1.0" and
                // must match the null string in that exact form.
                stringArray[j] = obj.toString(); 
    
                // if input string is the null string, set nullmask 
                if (queryMode && stringArray[j].equals(nullString) == true) 
                {
                    if (nullMask == null)
                        nullMask = new NullMask(new Dimensions(columns.length)); 
                                            
                    nullMask.setNull(j, true);  
                }
            }
        }
        
        return nullMask; 
    }


    /**
     * Primitive arrays are converted through new BigDecimal(double), so the result is the exact
     * binary value of the double, e.g. 0.1 becomes
     * 0.1000000000000000055511151231257827021181583404541015625; long, int, short and byte values
     * are cast to double first. Object elements are kept when already BigDecimal and otherwise
     * parsed from toString(). Null or unparsable elements are masked and skip the null value test.
     */
    private NullMask fillBigDecimalColumn(Object[] columns, BigDecimal[] decimalArray, int index, Object nullValue)
    {
        NullMask nullMask = null;
        
        boolean queryMode = false;
        BigDecimal nullDecimal = null; 
                    
        if (nullValue != null)
        {
            queryMode = true; 
            // The null value is converted once into the BigDecimal used for the equality test.
            nullDecimal = ArrayConvert.getNullAsBigDecimal(nullValue); 
        }

        
        for (int j = 0; j < columns.length; j++) 
        {
            Object column = columns[j];

            // column is a non-null array here, because _getNumElements rejected null and non-array
            // entries before any mapping ran.
            Class<?> compType = column.getClass().getComponentType(); 
            
            if (compType == double.class)
            {
                decimalArray[j] = new BigDecimal(((double []) column)[index]);
            }   
            else if (compType == float.class)
            {
                decimalArray[j] = new BigDecimal(((float []) column)[index]);
            }   
            else if (compType == long.class)
            {
                decimalArray[j] = new BigDecimal((double) ((long []) column)[index]);
            }   
            else if (compType == int.class)
            {
                decimalArray[j] = new BigDecimal((double) ((int []) column)[index]);
            }   
            else if (compType == short.class)
            {
                decimalArray[j] = new BigDecimal((double) ((short []) column)[index]);
            }   
            else if (compType == byte.class)
            {
                decimalArray[j] = new BigDecimal((double) ((byte []) column)[index]);
            }   
            else
            {
                Object obj = ArrayUtil.getArrayElement(column, index); 
                    
                if (obj == null)
                {
                    if (nullMask == null) nullMask = new NullMask(new Dimensions(columns.length));
                    
                    nullMask.setNull(j, true);
                    
                    continue; 
                }
                
                // An existing BigDecimal element is stored by reference; other objects are parsed
                // from their text, so a String "12.50" becomes 12.50 with scale 2.
                if (obj instanceof BigDecimal)
                {
                    decimalArray[j] = (BigDecimal) obj; 
                }
                else
                {
                    String str = obj.toString();
                    try
                    {
                        // new BigDecimal(String) rejects text such as "abc" or "" with
                        // NumberFormatException, which the catch below turns into a masked entry.
                        decimalArray[j] = new BigDecimal(str);  
                    }
                    catch (NumberFormatException ex)
                    {
                        if (nullMask == null) nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true);  
                        
                        continue; 
                    }
                }
            }
        
            // init the null mask array for this column
            if (queryMode && decimalArray[j].equals(nullDecimal) == true)  
            {
                // BigDecimal.equals compares scale as well as value, so 2.0 and 2.00 do not match;
                // the null value has to carry the same scale as the converted entry to mask it.
                if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(columns.length)); 
                
                nullMask.setNull(j, true);  
            }
        }

        return nullMask; 
    }
        
    /**
     * Converts element index of each input array to double: primitive arrays are read directly by
     * component type, Number objects through TypeUtil.doubleValue, and other objects by parsing
     * toString() with Double.valueOf, e.g. "1e3" gives 1000.0. A null element or a string that
     * fails to parse is masked and skips the null value test. Any stored value equal to the null
     * value stays in the array and is also masked.
     */
    private NullMask fillDoubleColumn(Object[] columns, double[] doubleArray, int index, Object nullValue)
    {
        NullMask nullMask = null;
        
        boolean queryMode = false;
        // nullDouble stays 0.0 when no null value is given, but queryMode is then false, so zeros
        // are never masked by comparison.
        double nullDouble = 0.0; 
        
        if (nullValue != null)
        {
            queryMode = true; 
            
            nullDouble = ArrayConvert.getNullAsDouble(nullValue); 
        }

        
        for (int j = 0; j < columns.length; j++) 
        {
            Object column = columns[j];

            // Dispatch is per input array, so one row can mix, for example, an int[] column and a
            // double[] column; each element is converted on its own.
            Class<?> compType = column.getClass().getComponentType(); 
            
            if (compType == double.class)
            {
                doubleArray[j] = ((double []) column)[index];
            }   
            else if (compType == float.class)
            {
                doubleArray[j] = ((float []) column)[index];
            }   
            else if (compType == long.class)
            {
                // A long is widened to double here, which is exact only up to 2^53 in magnitude.
                doubleArray[j] = ((long []) column)[index];
            }   
            else if (compType == int.class)
            {
                doubleArray[j] = ((int []) column)[index];
            }   
            else if (compType == short.class)
            {
                doubleArray[j] = ((short []) column)[index];
            }   
            else if (compType == byte.class)
            {
                doubleArray[j] = ((byte []) column)[index];
            }   
            else
            {
                Object obj = ArrayUtil.getArrayElement(column, index); 
                     
                // Number objects are converted before the null check, and a null element fails
                // isNumber, so it reaches the null branch below.
                if (TypeUtil.isNumber(obj) == true)
                {
                    double val = TypeUtil.doubleValue(obj); 
                    
                    doubleArray[j] = val; 
                }
                else
                {
                    if (obj == null)
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true); 
                        
                        continue; 
                    }

                    String str = obj.toString();
                    try 
                    { 
                        // Double.valueOf accepts forms such as "NaN", "-Infinity" and "1e3", and
                        // rejects text such as "12,5", which is then masked.
                        doubleArray[j] = Double.valueOf(str).doubleValue(); 
                    }
                    catch(NumberFormatException ex)
                    {
                        // an unparsable value is marked as null
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true); 
                        
                        continue; 
                    }
                }
            }
        
            // init the null mask array for this column
            if (queryMode && doubleArray[j] == nullDouble)  
            {
                // init null mask for the first time 
                if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(columns.length)); 
                
                // The comparison above uses ==, so a NaN null value never matches anything, while
                // 0.0 and -0.0 compare equal.
                nullMask.setNull(j, true);  
            }
        }
       
        return nullMask; 
    }


    /**
     * Float variant of the row fill: doubles are narrowed by a cast, integer types widened, Number
     * objects read with TypeUtil.floatValue and strings parsed with Float.valueOf. Position j in
     * the result is input array j, and masking follows fillDoubleColumn exactly.
     */
    private NullMask fillFloatColumn(Object[] columns, float[] floatArray, int row, Object nullValue)
    {
        NullMask nullMask = null;
        
        boolean queryMode = false;
        double nullFloat = 0.0f; 
        
        if (nullValue != null)
        {
            queryMode = true; 
            
            // The null value is held in a double, and each stored float is widened to double for
            // the == test at the end of the loop.
            nullFloat = ArrayConvert.getNullAsFloat(nullValue); 
        }

        
        for (int j = 0; j < columns.length; j++) 
        {
            Object column = columns[j];

            Class<?> compType = column.getClass().getComponentType(); 
            
            if (compType == double.class)
            {
                // Narrowing a double to float rounds to the nearest float, and values beyond the
                // float range become infinite.
                floatArray[j] = (float) ((double []) column)[row];
            }   
            else if (compType == float.class)
            {
                floatArray[j] = ((float []) column)[row];
            }   
            else if (compType == long.class)
            {
                floatArray[j] = ((long []) column)[row];
            }   
            else if (compType == int.class)
            {
                floatArray[j] = ((int []) column)[row];
            }   
            else if (compType == short.class)
            {
                floatArray[j] = ((short []) column)[row];
            }   
            else if (compType == byte.class)
            {
                floatArray[j] = ((byte []) column)[row];
            }   
            else
            {
                Object obj = ArrayUtil.getArrayElement(column, row); 
                     
                if (TypeUtil.isNumber(obj) == true)
                {
                    float val = TypeUtil.floatValue(obj); 
                    
                    floatArray[j] = val; 
                }
                else
                {
                    if (obj == null)
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true); 
                        
                        continue; 
                    }

                    String str = obj.toString();
                    try 
                    { 
                        // Float.valueOf accepts the same text forms as Double.valueOf; unparsable
                        // text is masked instead of stopping the row.
                        floatArray[j] = Float.valueOf(str).floatValue(); 
                    }
                    catch(NumberFormatException ex)
                    {
                        // an unparsable value is marked as null
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true); 
                        
                        continue; 
                    }
                }
            }
        
            // init the null mask array for this column
            if (queryMode && floatArray[j] == nullFloat)  
            {
                // init null mask for the first time 
                if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(columns.length)); 
                
                nullMask.setNull(j, true);  
            }
        }
       
        return nullMask; 
    }


    /**
     * Long variant: doubles and floats are truncated toward zero by the cast, e.g. -2.7 gives -2,
     * and saturate at the long limits, with NaN giving 0. Number objects go through
     * TypeUtil.longValue, and strings are parsed with Long.decode, which accepts hex such as
     * "0x1F" (31) and treats a leading zero as octal, so "010" gives 8.
     */
    private NullMask fillLongColumn(Object[] columns, long[] longArray, int row, Object nullValue)
    {
        NullMask nullMask = null;
        
        boolean queryMode = false;
        double nullLong = 0; 
        
        if (nullValue != null)
        {
            queryMode = true; 
            
            // The null value is held in a double, so each stored long is widened to double for the
            // == test.
            nullLong = ArrayConvert.getNullAsLong(nullValue); 
        }

        
        for (int j = 0; j < columns.length; j++) 
        {
            Object column = columns[j];

            Class<?> compType = column.getClass().getComponentType(); 
            
            if (compType == double.class)
            {
                longArray[j] = (long) ((double []) column)[row];
            }   
            else if (compType == float.class)
            {
                longArray[j] = (long) ((float []) column)[row];
            }   
            else if (compType == long.class)
            {
                longArray[j] = ((long []) column)[row];
            }   
            else if (compType == int.class)
            {
                longArray[j] = ((int []) column)[row];
            }   
            else if (compType == short.class)
            {
                longArray[j] = ((short []) column)[row];
            }   
            else if (compType == byte.class)
            {
                longArray[j] = ((byte []) column)[row];
            }   
            else
            {
                Object obj = ArrayUtil.getArrayElement(column, row); 
                     
                if (TypeUtil.isNumber(obj) == true)
                {
                    long val = TypeUtil.longValue(obj); 
                    
                    longArray[j] = val; 
                }
                else
                {
                    if (obj == null)
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true); 
                        
                        continue; 
                    }

                    String str = obj.toString();
                    try 
                    { 
                        // Long.decode rejects text with a fraction such as "1.5", which is
                        // therefore masked rather than truncated.
                        longArray[j] = Long.decode(str).longValue(); 
                    }
                    catch(NumberFormatException ex)
                    {
                        // an unparsable value is marked as null
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true); 
                        
                        continue; 
                    }
                }
            }
        
            // init the null mask array for this column
            if (queryMode && longArray[j] == nullLong)  
            {
                // init null mask for the first time 
                if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(columns.length)); 
                
                nullMask.setNull(j, true);  
            }
        }
       
        return nullMask; 
    }

    

    /**
     * Int variant: doubles and floats are truncated and saturate at the int limits, while a long
     * keeps only its low 32 bits, e.g. 4294967297L gives 1. Strings are decoded as long and cut
     * the same way, so "0x100000001" also gives 1. Masking follows the other row fills.
     */
    private NullMask fillIntColumn(Object[] columns, int[] intArray, int row, Object nullValue)
    {
        NullMask nullMask = null;
        
        boolean queryMode = false;
        double nullInt = 0; 
        
        if (nullValue != null)
        {
            queryMode = true; 
            
            // The null value is held in a double and each stored int is widened for the
            // comparison.
            nullInt = ArrayConvert.getNullAsInt(nullValue); 
        }

        
        for (int j = 0; j < columns.length; j++) 
        {
            Object column = columns[j];

            Class<?> compType = column.getClass().getComponentType(); 
            
            if (compType == double.class)
            {
                intArray[j] = (int) ((double []) column)[row];
            }   
            else if (compType == float.class)
            {
                intArray[j] = (int) ((float []) column)[row];
            }   
            else if (compType == long.class)
            {
                // The (int) cast of a long discards the high 32 bits instead of saturating.
                intArray[j] = (int) ((long []) column)[row];
            }   
            else if (compType == int.class)
            {
                intArray[j] = ((int []) column)[row];
            }   
            else if (compType == short.class)
            {
                intArray[j] = ((short []) column)[row];
            }   
            else if (compType == byte.class)
            {
                intArray[j] = ((byte []) column)[row];
            }   
            else
            {
                Object obj = ArrayUtil.getArrayElement(column, row); 
                     
                if (TypeUtil.isNumber(obj) == true)
                {
                    int val = TypeUtil.intValue(obj); 
                    
                    intArray[j] = val; 
                }
                else
                {
                    if (obj == null)
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true); 
                        
                        continue; 
                    }

                    String str = obj.toString();
                    try 
                    { 
                        // Decoding as long first lets text beyond the int range parse, after which
                        // the cast keeps the low 32 bits.
                        intArray[j] = (int) Long.decode(str).longValue(); 
                    }
                    catch(NumberFormatException ex)
                    {
                        // an unparsable value is marked as null
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true); 
                        
                        continue; 
                    }
                }
            }
        
            // init the null mask array for this column
            if (queryMode && intArray[j] == nullInt)  
            {
                // init null mask for the first time 
                if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(columns.length)); 
                
                nullMask.setNull(j, true);  
            }
        }
       
        return nullMask; 
    }

    


    /**
     * Short variant: floating values are first truncated to int and then cut to 16 bits, e.g.
     * 70000.7 becomes 70000 and then 4464; longs pass through int the same way, and ints are cut
     * directly. Strings are decoded with Long.decode and cast straight to short.
     */
    private NullMask fillShortColumn(Object[] columns, short[] shortArray, int row, Object nullValue)
    {
        NullMask nullMask = null;
        
        boolean queryMode = false;
        double nullShort = 0; 
        
        if (nullValue != null)
        {
            queryMode = true; 
            
            // The null value is held in a double and each stored short is widened for the
            // comparison.
            nullShort = ArrayConvert.getNullAsShort(nullValue); 
        }

        
        for (int j = 0; j < columns.length; j++) 
        {
            Object column = columns[j];

            Class<?> compType = column.getClass().getComponentType(); 
            
            if (compType == double.class)
            {
                // The detour through int keeps truncation toward zero before the 16-bit cut.
                shortArray[j] = (short) ((int) ((double []) column)[row]);
            }   
            else if (compType == float.class)
            {
                shortArray[j] = (short)((int) ((float []) column)[row]);
            }   
            else if (compType == long.class)
            {
                shortArray[j] = (short)((int) ((long []) column)[row]);
            }   
            else if (compType == int.class)
            {
                shortArray[j] = (short)((int []) column)[row];
            }   
            else if (compType == short.class)
            {
                shortArray[j] = ((short []) column)[row];
            }   
            else if (compType == byte.class)
            {
                shortArray[j] = ((byte []) column)[row];
            }   
            else
            {
                Object obj = ArrayUtil.getArrayElement(column, row); 
                     
                if (TypeUtil.isNumber(obj) == true)
                {
                    short val = TypeUtil.shortValue(obj); 
                    
                    shortArray[j] = val; 
                }
                else
                {
                    if (obj == null)
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true); 
                        
                        continue; 
                    }

                    String str = obj.toString();
                    try 
                    { 
                        // Any decoded long is cut to its low 16 bits, so "65536" stores 0.
                        shortArray[j] = (short) Long.decode(str).longValue(); 
                    }
                    catch(NumberFormatException ex)
                    {
                        // an unparsable value is marked as null
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true); 
                        
                        continue; 
                    }
                }
            }
        
            // init the null mask array for this column
            if (queryMode && shortArray[j] == nullShort)  
            {
                // init null mask for the first time 
                if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(columns.length)); 
                
                nullMask.setNull(j, true);  
            }
        }
       
        return nullMask; 
    }

    

    
    /**
     * Byte variant: every wider value keeps only its low 8 bits after any truncation to int, e.g.
     * 300.0 becomes 300 and then 44, and -129 becomes 127. Strings are decoded with Long.decode
     * and cast to byte, and masking follows the other row fills.
     */
    private NullMask fillByteColumn(Object[] columns, byte[] byteArray, int row, Object nullValue)
    {
        NullMask nullMask = null;
        
        boolean queryMode = false;
        double nullByte = 0; 
        
        if (nullValue != null)
        {
            queryMode = true; 
            
            // The null value is held in a double and each stored byte is widened for the
            // comparison.
            nullByte = ArrayConvert.getNullAsByte(nullValue); 
        }

        
        for (int j = 0; j < columns.length; j++) 
        {
            Object column = columns[j];

            Class<?> compType = column.getClass().getComponentType(); 
            
            if (compType == double.class)
            {
                // Floating values are truncated to int before the 8-bit cut, so 255.9 becomes 255
                // and then -1.
                byteArray[j] = (byte) ((int) ((double []) column)[row]);
            }   
            else if (compType == float.class)
            {
                byteArray[j] = (byte) ((int) ((float []) column)[row]);
            }   
            else if (compType == long.class)
            {
                byteArray[j] = (byte) ((int) ((long []) column)[row]);
            }   
            else if (compType == int.class)
            {
                byteArray[j] = (byte) ((int []) column)[row];
            }   
            else if (compType == short.class)
            {
                byteArray[j] = (byte) ((short []) column)[row];
            }   
            else if (compType == byte.class)
            {
                byteArray[j] = ((byte []) column)[row];
            }   
            else
            {
                Object obj = ArrayUtil.getArrayElement(column, row); 
                     
                if (TypeUtil.isNumber(obj) == true)
                {
                    byte val = TypeUtil.byteValue(obj); 
                    
                    byteArray[j] = val; 
                }
                else
                {
                    if (obj == null)
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true); 
                        
                        continue; 
                    }

                    String str = obj.toString();
                    try 
                    { 
                        // Any decoded long is cut to 8 bits, so "0x100" stores 0.
                        byteArray[j] = (byte) Long.decode(str).longValue(); 
                    }
                    catch(NumberFormatException ex)
                    {
                        // an unparsable value is marked as null
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(columns.length)); 
                        
                        nullMask.setNull(j, true); 
                        
                        continue; 
                    }
                }
            }
        
            // init the null mask array for this column
            if (queryMode && byteArray[j] == nullByte)  
            {
                // init null mask for the first time 
                if (nullMask == null)
                    nullMask = new NullMask(new Dimensions(columns.length)); 
                
                nullMask.setNull(j, true);  
            }
        }
       
        return nullMask; 
    }

    
    
    
    
    /**
     * Writes one source array into the flat destination starting at outCol and stepping by stride.
     * When element types match, the first argument is 1 and the type is primitive, the whole
     * source is copied with one ArrayUtil.arraycopy of outRows elements, which relies on stride
     * being 1 in that case, as both mesh callers arrange. Otherwise it dispatches on the
     * destination component type to the matching span fill, passing the running NullMask through.
     */
    private NullMask copyMeshColumn(int numRows, int outRows, int outCol, int stride, Object nullValue, Object srcArray, Object dstArray, NullMask nullMask)
    {
        Class<?> srcType = srcArray.getClass().getComponentType(); 
        Class<?> dstType = dstArray.getClass().getComponentType(); 
                
        // The bulk path needs identical component types, because arraycopy does not convert
        // between element types.
        if (dstType == srcType && numRows == 1)
        {
            // Object arrays of the same type skip the bulk copy so the span fills can rebuild or
            // mask each element.
            if (srcType.isPrimitive() == true)
            {
                // The incoming mask is returned unchanged: a bulk copy flags no entries, even when
                // a null value was supplied.
                ArrayUtil.arraycopy(srcArray, 0, dstArray, outCol, outRows); 
                
                return nullMask; 
            }  
        }
        
        if (dstType == double.class)
        {
            return fillDoubleSpan(outCol, stride, nullValue, srcArray, (double[]) dstArray, nullMask); 
        }
        else if (dstType == float.class)
        {
            return fillFloatSpan(outCol, stride, nullValue, srcArray, (float[]) dstArray, nullMask); 
        }
        else if (dstType == long.class)
        {
            return fillLongSpan(outCol, stride, nullValue, srcArray, (long[]) dstArray, nullMask); 
        }
        else if (dstType == int.class)
        {
            return fillIntSpan(outCol, stride, nullValue, srcArray, (int[]) dstArray, nullMask); 
        }
        else if (dstType == short.class)
        {
            return fillShortSpan(outCol, stride, nullValue, srcArray, (short[]) dstArray, nullMask); 
        }
        else if (dstType == byte.class)
        {
            return fillByteSpan(outCol, stride, nullValue, srcArray, (byte[]) dstArray, nullMask); 
        }
        else if (dstType == PointFloat3.class)
        {
            return fillPointFloat3Span(outCol, stride, nullValue, srcArray, (PointFloat3[]) dstArray, nullMask); 
        }
        else if (dstType == Color.class)
        {
            return fillColorSpan(outCol, stride, nullValue, srcArray, (Color[]) dstArray, nullMask); 
        }
        else if (dstType == Date.class)
        {
            return fillDateSpan(outCol, stride, nullValue, srcArray, (Date[]) dstArray, nullMask); 
        }
        else if (dstType == String.class)
        {
            return fillStringSpan(outCol, stride, nullValue, srcArray, (String[]) dstArray, nullMask); 
        }
        else if (dstType == BigDecimal.class)
        {
            return fillBigDecimalSpan(outCol, stride, nullValue, srcArray, (BigDecimal[]) dstArray, nullMask); 
        }
        else
        {
            // This Error is caught by the Throwable handler in the mesh mapping and reported as
            // E_INVALID_COLUMN_DATA with the column or row index appended.
            String msg = "cannot convert to unsupported type " + dstType.toString();
            
            throw new Error(msg); 
        }
    }
    
    
    /**
     * Copies column into doubleArray at positions row, row + numRows, row + 2 * numRows and so on;
     * here row is the start offset, numRows the stride, and row is advanced in place. Example:
     * start 1, stride 3 and a 4-element column write indexes 1, 4, 7 and 10. Mask indexes are
     * these flat positions, and a newly created mask covers the whole destination array.
     */
    private NullMask fillDoubleSpan(
                        int row, int numRows, Object nullValue, 
                        Object column, double[] doubleArray, 
                        NullMask nullMask)
    {
        Class<?> srcType = column.getClass().getComponentType(); 

        // Without a null value only null or unparsable object elements are masked; the else branch
        // repeats the same conversions and also masks values equal to the converted null value.
        if (nullValue == null)
        {
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    doubleArray[row] = srcArray[j];
                    
                    // The position advances by the stride after each element whatever branch wrote
                    // it, which keeps later elements in their own rows of the mesh.
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    doubleArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    doubleArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    doubleArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    doubleArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    doubleArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else
            {
                // Object arrays are read element by element: Number objects convert through
                // TypeUtil.doubleValue, null elements are masked and their slot left unwritten,
                // and other objects are parsed from toString().
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    if (TypeUtil.isNumber(obj) == true)
                    {
                        doubleArray[row] = TypeUtil.doubleValue(obj); 
                    }
                    else if (obj == null) 
                    {
                        // The mask is sized to the whole destination, not to this column, because
                        // it is shared by every column of the mesh.
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(doubleArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    else
                    {
                        String str = obj.toString();
                        try 
                        { 
                            // Text that Double.valueOf rejects leaves the slot unwritten and marks
                            // it null; the position still advances below.
                            doubleArray[row] = Double.valueOf(str).doubleValue(); 
                        }
                        catch(NumberFormatException ex)
                        {
                            // an unparsable value is marked as null
                            if (nullMask == null)
                                nullMask = new NullMask(new Dimensions(doubleArray.length)); 
                            
                            nullMask.setNull(row, true); 
                        }
                    }
                    
                    row += numRows; 
                }
            }
        }
        else
        {
            // The null value is converted once per column call; each value is written first and
            // then compared with ==, so a matching entry keeps its number and is also masked.
            double nullDouble = ArrayConvert.getNullAsDouble(nullValue); 
            
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    doubleArray[row] = srcArray[j];
 
                    // With a null value of -999, an element -999.0 is stored and its flat position
                    // flagged.
                    if (doubleArray[row] == nullDouble) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(doubleArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    doubleArray[row] = srcArray[j];
 
                    if (doubleArray[row] == nullDouble) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(doubleArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    doubleArray[row] = srcArray[j];
 
                    if (doubleArray[row] == nullDouble) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(doubleArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    doubleArray[row] = srcArray[j];
 
                    if (doubleArray[row] == nullDouble) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(doubleArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    doubleArray[row] = srcArray[j];
 
                    if (doubleArray[row] == nullDouble) 
                    {
                        if (nullMask == null) 
                        nullMask = new NullMask(new Dimensions(doubleArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    doubleArray[row] = srcArray[j];
 
                    if (doubleArray[row] == nullDouble) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(doubleArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else
            {
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    if (TypeUtil.isNumber(obj) == true)
                    {
                        double z = TypeUtil.doubleValue(obj); 
                        
                        // In the object branch the converted value is compared before it is
                        // stored; the outcome matches the primitive branches.
                        if (z == nullDouble) 
                        {
                            if (nullMask == null) 
                                nullMask = new NullMask(new Dimensions(doubleArray.length)); 
                                
                            nullMask.setNull(row, true); 
                        }
                        
                        doubleArray[row] = z; 
                    }
                    else if (obj == null) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(doubleArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    else
                    {
                        String str = obj.toString();
                        try 
                        { 
                            // A parsed string is subject to the same null value test as a number,
                            // so "-999" with a null value of -999 is masked.
                            double z = Double.valueOf(str).doubleValue(); 
                            
                            if (z == nullDouble) 
                            {
                                if (nullMask == null) 
                                    nullMask = new NullMask(new Dimensions(doubleArray.length)); 
                                    
                                nullMask.setNull(row, true); 
                            }
                            
                            doubleArray[row] = z; 
                        }
                        catch(NumberFormatException ex)
                        {
                            // an unparsable value is marked as null
                            if (nullMask == null)
                                nullMask = new NullMask(new Dimensions(doubleArray.length)); 
                            
                            nullMask.setNull(row, true); 
                        }
                    }
                    
                    // Advancing here, after every branch, keeps masked and unmasked elements on
                    // the same stride.
                    row += numRows; 
                }
            }
        }
            
        return nullMask; 
    }
    

    /**
     * Float version of the strided copy: doubles are narrowed by a cast, integer types widened,
     * Number objects read with TypeUtil.floatValue and strings parsed with Float.valueOf. Start
     * offset, stride and masking follow fillDoubleSpan exactly.
     */
    private NullMask fillFloatSpan(
            int row, int numRows, Object nullValue, 
            Object column, float[] floatArray, 
            NullMask nullMask)
{
        Class<?> srcType = column.getClass().getComponentType(); 

        if (nullValue == null)
        {
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    // The cast rounds each double to the nearest float before it is stored.
                    floatArray[row] = (float) srcArray[j];
                    
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    floatArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    floatArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    floatArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    floatArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    floatArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else
            {
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    if (TypeUtil.isNumber(obj) == true)
                    {
                        floatArray[row] = TypeUtil.floatValue(obj); 
                    }
                    else if (obj == null) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(floatArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    else
                    {
                        String str = obj.toString();
                        try 
                        { 
                            // Unparsable text leaves the float slot unwritten and is flagged in
                            // the shared mask.
                            floatArray[row] = Float.valueOf(str).floatValue(); 
                        }
                        catch(NumberFormatException ex)
                        {
                            // an unparsable value is marked as null
                            if (nullMask == null)
                                nullMask = new NullMask(new Dimensions(floatArray.length)); 
                            
                            nullMask.setNull(row, true); 
                        }
                    }
                    
                    row += numRows; 
                }
            }
        }
        else
        {
            // The null value is held as a double, and each stored float is widened before the ==
            // test.
            double nullFloat = ArrayConvert.getNullAsFloat(nullValue); 
            
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    floatArray[row] = (float) srcArray[j];
 
                    if (floatArray[row] == nullFloat) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(floatArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    floatArray[row] = srcArray[j];
 
                    if (floatArray[row] == nullFloat) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(floatArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    floatArray[row] = srcArray[j];
 
                    if (floatArray[row] == nullFloat) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(floatArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    floatArray[row] = srcArray[j];
 
                    if (floatArray[row] == nullFloat) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(floatArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    floatArray[row] = srcArray[j];
 
                    if (floatArray[row] == nullFloat) 
                    {
                        if (nullMask == null) 
                        nullMask = new NullMask(new Dimensions(floatArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    floatArray[row] = srcArray[j];
 
                    if (floatArray[row] == nullFloat) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(floatArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else
            {
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    if (TypeUtil.isNumber(obj) == true)
                    {
                        float z = TypeUtil.floatValue(obj); 
                        
                        // The converted float is widened for the comparison and only then stored.
                        if (z == nullFloat) 
                        {
                            if (nullMask == null) 
                                nullMask = new NullMask(new Dimensions(floatArray.length)); 
                                
                            nullMask.setNull(row, true); 
                        }
                        
                        floatArray[row] = z; 
                    }
                    else if (obj == null) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(floatArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    else
                    {
                        String str = obj.toString();
                        try 
                        { 
                            float z = Float.valueOf(str).floatValue(); 
                            
                            if (z == nullFloat) 
                            {
                                if (nullMask == null) 
                                    nullMask = new NullMask(new Dimensions(floatArray.length)); 
                                    
                                nullMask.setNull(row, true); 
                            }
                            
                            floatArray[row] = z; 
                        }
                        catch(NumberFormatException ex)
                        {
                            // an unparsable value is marked as null
                            if (nullMask == null)
                                nullMask = new NullMask(new Dimensions(floatArray.length)); 
                            
                            nullMask.setNull(row, true); 
                        }
                    }
                    
                    row += numRows; 
                }
            }
        }
            
        return nullMask; 
    }
    

    /**
     * Long version of the strided copy: floating values are truncated by the cast and saturate at
     * the long limits, strings are parsed with Long.decode so hex and leading-zero octal forms are
     * accepted, and start offset, stride and masking follow fillDoubleSpan.
     */
    private NullMask fillLongSpan(
            int row, int numRows, Object nullValue, 
            Object column, long[] longArray, 
            NullMask nullMask)
    {
        Class<?> srcType = column.getClass().getComponentType(); 

        if (nullValue == null)
        {
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    // Truncation toward zero: 3.99 stores 3 and -3.99 stores -3.
                    longArray[row] = (long) srcArray[j];
                    
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    longArray[row] = (long) srcArray[j];
                    
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    longArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    longArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    longArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    longArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else
            {
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    if (TypeUtil.isNumber(obj) == true)
                    {
                        longArray[row] = TypeUtil.longValue(obj); 
                    }
                    else if (obj == null) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(longArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    else
                    {
                        String str = obj.toString();
                        try 
                        { 
                            // "0x10" decodes to 16 and "010" to 8; "1.0" fails and is masked.
                            longArray[row] = Long.decode(str).longValue(); 
                        }
                        catch(NumberFormatException ex)
                        {
                            // an unparsable value is marked as null
                            if (nullMask == null)
                                nullMask = new NullMask(new Dimensions(longArray.length)); 
                            
                            nullMask.setNull(row, true); 
                        }
                    }
                    
                    row += numRows; 
                }
            }
        }
        else
        {
            // The null value is held as a double, so stored longs are widened before the == test.
            double nullLong = ArrayConvert.getNullAsLong(nullValue);
             
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    longArray[row] = (long) srcArray[j];
 
                    if (longArray[row] == nullLong) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(longArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    longArray[row] = (long) srcArray[j];
 
                    if (longArray[row] == nullLong) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(longArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    longArray[row] = srcArray[j];
 
                    if (longArray[row] == nullLong) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(longArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    longArray[row] = srcArray[j];
 
                    if (longArray[row] == nullLong) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(longArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    longArray[row] = srcArray[j];
 
                    if (longArray[row] == nullLong) 
                    {
                        if (nullMask == null) 
                        nullMask = new NullMask(new Dimensions(longArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    longArray[row] = srcArray[j];
 
                    if (longArray[row] == nullLong) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(longArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else
            {
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    if (TypeUtil.isNumber(obj) == true)
                    {
                        long z = TypeUtil.longValue(obj); 
                        
                        if (z == nullLong) 
                        {
                            if (nullMask == null) 
                                nullMask = new NullMask(new Dimensions(longArray.length)); 
                                
                            nullMask.setNull(row, true); 
                        }
                        
                        longArray[row] = z; 
                    }
                    else if (obj == null) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(longArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    else
                    {
                        String str = obj.toString();
                        try 
                        { 
                            // The decoded value is compared with the null value before being
                            // stored, as in the Number branch above.
                            long z = Long.decode(str).longValue(); 
                            
                            if (z == nullLong) 
                            {
                                if (nullMask == null) 
                                    nullMask = new NullMask(new Dimensions(longArray.length)); 
                                    
                                nullMask.setNull(row, true); 
                            }
                            
                            longArray[row] = z; 
                        }
                        catch(NumberFormatException ex)
                        {
                            // an unparsable value is marked as null
                            if (nullMask == null)
                                nullMask = new NullMask(new Dimensions(longArray.length)); 
                            
                            nullMask.setNull(row, true); 
                        }
                    }
                    
                    row += numRows; 
                }
            }
        }
            
        return nullMask; 
    }
    

    /**
     * Int version: floating values truncate and saturate at the int range, longs keep their low 32
     * bits, and strings are decoded as long and then cut to int, e.g. "-0x1" gives -1. Start
     * offset, stride and masking follow fillDoubleSpan.
     */
    private NullMask fillIntSpan(
            int row, int numRows, Object nullValue, 
            Object column, int[] intArray, 
            NullMask nullMask)
    {
        Class<?> srcType = column.getClass().getComponentType(); 

        if (nullValue == null)
        {
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    // A double of 3e9 saturates at Integer.MAX_VALUE rather than wrapping.
                    intArray[row] = (int) srcArray[j];
                    
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    intArray[row] = (int) srcArray[j];
                    
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    // A long of 4294967297L stores 1, because only the low 32 bits survive.
                    intArray[row] = (int) srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    intArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    intArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    intArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else
            {
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    if (TypeUtil.isNumber(obj) == true)
                    {
                        intArray[row] = TypeUtil.intValue(obj); 
                    }
                    else if (obj == null) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(intArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    else
                    {
                        String str = obj.toString();
                        try 
                        { 
                            // Decoding as long first lets text beyond the int range parse before
                            // the cast cuts it.
                            intArray[row] = (int) Long.decode(str).longValue(); 
                        }
                        catch(NumberFormatException ex)
                        {
                            // an unparsable value is marked as null
                            if (nullMask == null)
                                nullMask = new NullMask(new Dimensions(intArray.length)); 
                            
                            nullMask.setNull(row, true); 
                        }
                    }
                    
                    row += numRows; 
                }
            }
        }
        else
        {
            // The null value is held as a double and each stored int is widened for the
            // comparison.
            double nullInt = ArrayConvert.getNullAsInt(nullValue);

            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    intArray[row] = (int) srcArray[j];
 
                    if (intArray[row] == nullInt) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(intArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    intArray[row] = (int) srcArray[j];
 
                    if (intArray[row] == nullInt) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(intArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    intArray[row] = (int) srcArray[j];
 
                    if (intArray[row] == nullInt) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(intArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    intArray[row] = srcArray[j];
 
                    if (intArray[row] == nullInt) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(intArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    intArray[row] = srcArray[j];
 
                    if (intArray[row] == nullInt) 
                    {
                        if (nullMask == null) 
                        nullMask = new NullMask(new Dimensions(intArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    intArray[row] = srcArray[j];
 
                    if (intArray[row] == nullInt) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(intArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else
            {
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    if (TypeUtil.isNumber(obj) == true)
                    {
                        int z = TypeUtil.intValue(obj); 
                        
                        if (z == nullInt) 
                        {
                            if (nullMask == null) 
                                nullMask = new NullMask(new Dimensions(intArray.length)); 
                                
                            nullMask.setNull(row, true); 
                        }
                        
                        intArray[row] = z; 
                    }
                    else if (obj == null) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(intArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    else
                    {
                        String str = obj.toString();
                        try 
                        { 
                            // The cut-down int is compared with the null value, so the stored
                            // value, not the decoded long, decides masking.
                            int z = (int) Long.decode(str).longValue(); 
                            
                            if (z == nullInt) 
                            {
                                if (nullMask == null) 
                                    nullMask = new NullMask(new Dimensions(intArray.length)); 
                                    
                                nullMask.setNull(row, true); 
                            }
                            
                            intArray[row] = z; 
                        }
                        catch(NumberFormatException ex)
                        {
                            // an unparsable value is marked as null
                            if (nullMask == null)
                                nullMask = new NullMask(new Dimensions(intArray.length)); 
                            
                            nullMask.setNull(row, true); 
                        }
                    }
                    
                    row += numRows; 
                }
            }
        }
            
        return nullMask; 
    }
    

    /**
     * Short version: floating and long values pass through int before the 16-bit cut, and ints are
     * cut directly, e.g. int 65535 becomes -1. Strings are decoded as long and cast to short.
     * Start offset, stride and masking follow fillDoubleSpan.
     */
    private NullMask fillShortSpan(
            int row, int numRows, Object nullValue, 
            Object column, short[] shortArray, 
            NullMask nullMask)
    {
        Class<?> srcType = column.getClass().getComponentType(); 

        if (nullValue == null)
        {
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    // Truncation to int happens before the 16-bit cut, so 40000.5 becomes 40000
                    // and then -25536.
                    shortArray[row] = (short) ((int) srcArray[j]);
                    
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    shortArray[row] = (short) ((int) srcArray[j]);
                    
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    shortArray[row] = (short) ((int) srcArray[j]);
 
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    // Only the low 16 bits of each int are kept.
                    shortArray[row] = (short) srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    shortArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    shortArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else
            {
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    if (TypeUtil.isNumber(obj) == true)
                    {
                        shortArray[row] = TypeUtil.shortValue(obj); 
                    }
                    else if (obj == null) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(shortArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    else
                    {
                        String str = obj.toString();
                        try 
                        { 
                            // "70000" decodes to 70000 and is stored as 4464 after the cast.
                            shortArray[row] = (short) Long.decode(str).longValue(); 
                        }
                        catch(NumberFormatException ex)
                        {
                            // an unparsable value is marked as null
                            if (nullMask == null)
                                nullMask = new NullMask(new Dimensions(shortArray.length)); 
                            
                            nullMask.setNull(row, true); 
                        }
                    }
                    
                    row += numRows; 
                }
            }
        }
        else
        {
            // The null value is held as a double and each stored short is widened for the
            // comparison.
            double nullShort = ArrayConvert.getNullAsShort(nullValue); 
            
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    shortArray[row] = (short)((int) srcArray[j]);
 
                    if (shortArray[row] == nullShort) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(shortArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    shortArray[row] = (short)((int) srcArray[j]);
 
                    if (shortArray[row] == nullShort) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(shortArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    shortArray[row] = (short)((int) srcArray[j]);
 
                    if (shortArray[row] == nullShort) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(shortArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    // The comparison sees the cut value, so an int 65535 matches a null value of
                    // -1.
                    shortArray[row] = (short) srcArray[j];
 
                    if (shortArray[row] == nullShort) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(shortArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    shortArray[row] = srcArray[j];
 
                    if (shortArray[row] == nullShort) 
                    {
                        if (nullMask == null) 
                        nullMask = new NullMask(new Dimensions(shortArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    shortArray[row] = srcArray[j];
 
                    if (shortArray[row] == nullShort) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(shortArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else
            {
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    if (TypeUtil.isNumber(obj) == true)
                    {
                        short z = TypeUtil.shortValue(obj); 
                        
                        if (z == nullShort) 
                        {
                            if (nullMask == null) 
                                nullMask = new NullMask(new Dimensions(shortArray.length)); 
                                
                            nullMask.setNull(row, true); 
                        }
                        
                        shortArray[row] = z; 
                    }
                    else if (obj == null) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(shortArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    else
                    {
                        String str = obj.toString();
                        try 
                        { 
                            // The cast happens before the null value test, as in the primitive
                            // branches.
                            short z = (short) Long.decode(str).longValue(); 
                            
                            if (z == nullShort) 
                            {
                                if (nullMask == null) 
                                    nullMask = new NullMask(new Dimensions(shortArray.length)); 
                                    
                                nullMask.setNull(row, true); 
                            }
                            
                            shortArray[row] = z; 
                        }
                        catch(NumberFormatException ex)
                        {
                            // an unparsable value is marked as null
                            if (nullMask == null)
                                nullMask = new NullMask(new Dimensions(shortArray.length)); 
                            
                            nullMask.setNull(row, true); 
                        }
                    }
                    
                    row += numRows; 
                }
            }
        }
            
        return nullMask; 
    }
    
    
    /**
     * Byte version: every wider value keeps its low 8 bits, after truncation to int for floating
     * and long values, e.g. short 255 becomes -1 and double 255.9 becomes 255 and then -1. Strings
     * are decoded as long and cast to byte. Start offset, stride and masking follow
     * fillDoubleSpan.
     */
    private NullMask fillByteSpan(
            int row, int numRows, Object nullValue, 
            Object column, byte[] byteArray, 
            NullMask nullMask)
    {
        Class<?> srcType = column.getClass().getComponentType(); 

        if (nullValue == null)
        {
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    // Floating values go through int before the 8-bit cut, so 200.0 becomes -56.
                    byteArray[row] = (byte) ((int) srcArray[j]);
                    
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    byteArray[row] = (byte) ((int) srcArray[j]);
                    
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    byteArray[row] = (byte) ((int) srcArray[j]);
 
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    // Only the low 8 bits of each int are kept, so 256 stores 0.
                    byteArray[row] = (byte) srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    byteArray[row] = (byte) srcArray[j];
 
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    byteArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else
            {
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    if (TypeUtil.isNumber(obj) == true)
                    {
                        byteArray[row] = TypeUtil.byteValue(obj);
                    }
                    else if (obj == null) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(byteArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    else
                    {
                        String str = obj.toString();
                        try 
                        { 
                            // "0xFF" decodes to 255 and is stored as -1.
                            byteArray[row] = (byte) Long.decode(str).longValue(); 
                        }
                        catch(NumberFormatException ex)
                        {
                            // an unparsable value is marked as null
                            if (nullMask == null)
                                nullMask = new NullMask(new Dimensions(byteArray.length)); 
                            
                            nullMask.setNull(row, true); 
                        }
                    }
                    
                    row += numRows; 
                }
            }
        }
        else
        {
            // The null value is held as a double and each stored byte is widened for the
            // comparison.
            double nullByte = ArrayConvert.getNullAsByte(nullValue); 
            
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    byteArray[row] = (byte)((int) srcArray[j]);
 
                    if (byteArray[row] == nullByte) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(byteArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }                                                                                       
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    byteArray[row] = (byte)((int) srcArray[j]);
 
                    if (byteArray[row] == nullByte) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(byteArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    byteArray[row] = (byte)((int) srcArray[j]);
 
                    if (byteArray[row] == nullByte) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(byteArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    // The test compares the cut byte, so int 255 matches a null value of -1.
                    byteArray[row] = (byte) srcArray[j];
 
                    if (byteArray[row] == nullByte) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(byteArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    byteArray[row] = (byte) srcArray[j];
 
                    if (byteArray[row] == nullByte) 
                    {
                        if (nullMask == null) 
                        nullMask = new NullMask(new Dimensions(byteArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    byteArray[row] = srcArray[j];
 
                    if (byteArray[row] == nullByte) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(byteArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else
            {
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    if (TypeUtil.isNumber(obj) == true)
                    {
                        byte z = TypeUtil.byteValue(obj); 
                        
                        if (z == nullByte) 
                        {
                            if (nullMask == null) 
                                nullMask = new NullMask(new Dimensions(byteArray.length)); 
                                
                            nullMask.setNull(row, true); 
                        }
                        
                        byteArray[row] = z; 
                    }
                    else if (obj == null) 
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(byteArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                    else
                    {
                        String str = obj.toString();
                        try 
                        { 
                            // As in the primitive branches, the byte after the cast is what the
                            // null value is compared with.
                            byte z = (byte) Long.decode(str).longValue(); 
                            
                            if (z == nullByte) 
                            {
                                if (nullMask == null) 
                                    nullMask = new NullMask(new Dimensions(byteArray.length)); 
                                    
                                nullMask.setNull(row, true); 
                            }
                            
                            byteArray[row] = z; 
                        }
                        catch(NumberFormatException ex)
                        {
                            // an unparsable value is marked as null
                            if (nullMask == null)
                                nullMask = new NullMask(new Dimensions(byteArray.length)); 
                            
                            nullMask.setNull(row, true); 
                        }
                    }
                    
                    row += numRows; 
                }
            }
        }
            
        return nullMask; 
    }
    

    
    /**
     * Strided copy for points: each PointFloat3 element is stored as new PointFloat3(obj), and
     * anything else, including null, is masked instead of raising the Error that the row fill
     * raises. With a null value, a point equal to it is masked and its slot left unwritten.
     */
    private NullMask fillPointFloat3Span(
                        int row, int numRows, Object nullValue, 
                        Object column,  PointFloat3[] pointArray, 
                        NullMask nullMask)
    {
        // the input should be an array of points, 
        // it was already checked to be an array in _getNumElements()
        int length = ArrayUtil.getArrayLength(column);

        // Both branches walk the full source length with the same start offset and stride; only
        // the null value test differs.
        if (nullValue == null)
        {
            for (int j = 0; j < length; j++)
            {
                Object obj = ArrayUtil.getArrayElement(column, j); 
                
                if (obj instanceof PointFloat3)
                {
                    // Each stored point is a new PointFloat3 built from the element, not the
                    // element itself.
                    pointArray[row] = new PointFloat3((PointFloat3) obj); 
                }
                else
                {
                    if (nullMask == null) nullMask = new NullMask(new Dimensions(pointArray.length)); 
                        
                    nullMask.setNull(row, true); 
                }
                
                row += numRows; 
            }
        }
        else
        {
            // The null value is converted once per column call into the point used for comparison.
            PointFloat3 nullPt = ArrayConvert.getNullAsPointFloat3(nullValue); 
            
            for (int j = 0; j < length; j++)
            {
                Object obj = ArrayUtil.getArrayElement(column, j);
                
                if (obj instanceof PointFloat3)
                {
                    // A matching point is flagged and not stored, so its slot keeps whatever the
                    // array held before.
                    if (nullPt.equals(obj) == true)
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(pointArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    else 
                        pointArray[row] = new PointFloat3((PointFloat3) obj); 
                }
                else
                {
                    if (nullMask == null)
                        nullMask = new NullMask(new Dimensions(pointArray.length)); 
                        
                        nullMask.setNull(row, true); 
                }    
                
                row += numRows; 
            }    
        }
        
        return nullMask;
    }
    
    
    /**
     * Strided copy for colors: Color elements are stored by reference, any other element is
     * masked, and with a null value a matching color is masked and its slot left unwritten. Start
     * offset and stride follow fillDoubleSpan.
     */
    private NullMask fillColorSpan(
        int row, int numRows, Object nullValue, 
        Object column,  Color[] colorArray, 
        NullMask nullMask)
    {
        // the input should be an array of colors, 
        // it was already checked to be an array in _getNumElements()
        int length = ArrayUtil.getArrayLength(column);

        // Non-Color elements, including null, are masked rather than raising an error as
        // fillColorColumn does.
        if (nullValue == null)
        {
            for (int j = 0; j < length; j++)
            {
                Object obj = ArrayUtil.getArrayElement(column, j); 
                
                if (obj instanceof Color)
                {
                    // Colors are stored by reference, unlike points and dates, which are rebuilt.
                    colorArray[row] = (Color) obj; 
                }
                else
                {
                    if (nullMask == null) nullMask = new NullMask(new Dimensions(colorArray.length)); 
                        
                    nullMask.setNull(row, true); 
                }
                
                row += numRows; 
            }
        }
        else
        {
            // The null value is converted once per column call into the Color used for comparison.
            Color nullColor = ArrayConvert.getNullAsColor(nullValue); 
            
            for (int j = 0; j < length; j++)
            {
                Object obj = ArrayUtil.getArrayElement(column, j);
                
                if (obj instanceof Color)
                {
                    // Color.equals compares the packed ARGB value, so alpha must match as well.
                    if (nullColor.equals(obj) == true)
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(colorArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    else 
                        colorArray[row] = (Color) obj; 
                }
                else
                {
                    if (nullMask == null)
                        nullMask = new NullMask(new Dimensions(colorArray.length)); 
                        
                        nullMask.setNull(row, true); 
                }    
                
                row += numRows; 
            }    
        }
        
        return nullMask;
    }

    
    /**
     * Strided copy for dates: each Date is stored as a new Date with the same time, non-Date
     * elements are masked, and a date equal to the null value is masked and not stored.
     * Date.equals compares millisecond times, so the null date must match to the millisecond.
     */
    private NullMask fillDateSpan(
        int row, int numRows, Object nullValue, 
        Object column,  Date[] dateArray, 
        NullMask nullMask)
    {
        // the input should be an array of dates, 
        // it was already checked to be an array in _getNumElements()
        int length = ArrayUtil.getArrayLength(column);

        if (nullValue == null)
        {
            for (int j = 0; j < length; j++)
            {
                Object obj = ArrayUtil.getArrayElement(column, j); 
                
                if (obj instanceof Date)
                {
                    // A new Date with the same time is stored for each element rather than the
                    // input object.
                    dateArray[row] = new Date(((Date) obj).getTime()); 
                }
                else
                {
                    if (nullMask == null) nullMask = new NullMask(new Dimensions(dateArray.length)); 
                        
                    nullMask.setNull(row, true); 
                }
                
                row += numRows; 
            }
        }
        else
        {
            // The null value is converted once per column call into the Date used for comparison.
            Date nullDate = ArrayConvert.getNullAsDate(nullValue); 
            
            for (int j = 0; j < length; j++)
            {
                Object obj = ArrayUtil.getArrayElement(column, j);
                
                if (obj instanceof Date)
                {
                    // A matching date is only flagged; its slot is left unwritten.
                    if (nullDate.equals(obj) == true)
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(dateArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    else 
                        dateArray[row] = new Date(((Date) obj).getTime()); 
                }
                else
                {
                    if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(dateArray.length)); 
                        
                        nullMask.setNull(row, true); 
                }    
                
                row += numRows; 
            }    
        }
        
        return nullMask;
    }

    
    /**
     * Strided copy for strings: each non-null element is stored as its toString() text and null
     * elements are masked. With a null value, matching text is masked but still stored, unlike the
     * point, color and date spans.
     */
    private NullMask fillStringSpan(
        int row, int numRows, Object nullValue, 
        Object column,  String[] stringArray, 
        NullMask nullMask)
    {
        // the column was already checked to be an array in _getNumElements()
        int length = ArrayUtil.getArrayLength(column);

        if (nullValue == null)
        {
            for (int j = 0; j < length; j++)
            {
                // Any element type is accepted here, because every non-null object has a text
                // form.
                Object obj = ArrayUtil.getArrayElement(column, j);  
                
                if (obj == null)
                {
                    if (nullMask == null)
                        nullMask = new NullMask(new Dimensions(stringArray.length)); 
                    
                    nullMask.setNull(row, true); 
                }
                else 
                    stringArray[row] = obj.toString(); 
                    
                row += numRows; 
            }   
             
        }
        else
        {
            // The null value is reduced once to the string every element's text is compared with.
            String nullString = ArrayConvert.getNullAsString(nullValue); 
            
            for (int j = 0; j < length; j++)
            {
                Object obj = ArrayUtil.getArrayElement(column, j);
               
                if (obj == null)
                {
                    if (nullMask == null)
                        nullMask = new NullMask(new Dimensions(stringArray.length)); 
                    
                    nullMask.setNull(row, true); 
                }

                // store the string representation of the value in the array 
                else 
                {
                    String str = obj.toString();
                    
                    // Comparison is exact and case-sensitive, so "NA" does not match a null string
                    // of "na".
                    if (nullString.equals(str) == true)
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(stringArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    // The text is stored whether or not it matched, so masked entries still carry
                    // their original text.
                    stringArray[row] = str; 
                } 
                
                row += numRows; 
            }        
        }
        
        return nullMask;
    }
    

    /**
     * Strided copy for decimals: primitive sources go through new BigDecimal(double), BigDecimal
     * arrays are stored element by element, and object arrays keep BigDecimal elements, convert
     * other Number objects through TypeUtil.doubleValue, and mask anything else. Unlike
     * fillBigDecimalColumn, string elements are masked here rather than parsed.
     */
    private NullMask fillBigDecimalSpan(
        int row, int numRows, Object nullValue, 
        Object column,  BigDecimal[] decimalArray, 
        NullMask nullMask)
    {    
        Class<?> srcType = column.getClass().getComponentType(); 

        if (nullValue == null)
        {
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    // new BigDecimal(double) keeps the exact binary value, so a double 0.1 is not
                    // stored as 0.1 exactly.
                    decimalArray[row] = new BigDecimal((double) srcArray[j]);
                    
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    decimalArray[row] = new BigDecimal((double) srcArray[j]);
                    
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    decimalArray[row] = new BigDecimal((double) srcArray[j]);
 
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    decimalArray[row] = new BigDecimal((double) srcArray[j]);
 
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    decimalArray[row] = new BigDecimal((double) srcArray[j]);
 
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    decimalArray[row] = new BigDecimal((double) srcArray[j]);
 
                    row += numRows; 
                }   
            }
            else if (srcType == BigDecimal.class)
            {
                // Elements of a BigDecimal[] source are stored as given, nulls included, with no
                // masking in this branch.
                BigDecimal[] srcArray = (BigDecimal[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    decimalArray[row] = srcArray[j];
 
                    row += numRows; 
                }   
            }
            else
            {
            
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    // BigDecimal elements are tested first, so they are kept unchanged instead of
                    // going through double.
                    if (obj instanceof BigDecimal)
                    {
                        decimalArray[row] = (BigDecimal) obj; 
                    }
                    else if (TypeUtil.isNumber(obj) == true)
                    {
                        // Other Number objects pass through double before becoming a BigDecimal.
                        double z = TypeUtil.doubleValue(obj); 
                   
                        decimalArray[row] = new BigDecimal(z); 
                    }
                    else
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(decimalArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
                
                    row += numRows; 
                }
            }
        }
        else
        {
            // The null value is converted once per column call; without a BigDecimal[] branch on
            // this side, BigDecimal arrays are handled by the object branch below.
            BigDecimal nullDecimal = ArrayConvert.getNullAsBigDecimal(nullValue); 
            
            if (srcType == double.class)
            {
                double[] srcArray = (double[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    // new BigDecimal(5.0) has scale 0, so it matches a null value of 5 only if
                    // that value also has scale 0, because BigDecimal.equals compares scale as
                    // well as value.
                    decimalArray[row] = new BigDecimal((double) srcArray[j]);
 
                    if (decimalArray[row].equals(nullDecimal))
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(decimalArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == float.class)
            {
                float[] srcArray = (float[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    decimalArray[row] = new BigDecimal((double) srcArray[j]);
 
                    if (decimalArray[row].equals(nullDecimal))
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(decimalArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == long.class)
            {
                long[] srcArray = (long[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    decimalArray[row] = new BigDecimal((double) srcArray[j]);
 
                    if (decimalArray[row].equals(nullDecimal))
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(decimalArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == int.class)
            {
                int[] srcArray = (int[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    decimalArray[row] = new BigDecimal((double) srcArray[j]);
 
                    if (decimalArray[row].equals(nullDecimal))
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(decimalArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == short.class)
            {
                short[] srcArray = (short[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    decimalArray[row] = new BigDecimal((double) srcArray[j]);
 
                    if (decimalArray[row].equals(nullDecimal))
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(decimalArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else if (srcType == byte.class)
            {
                byte[] srcArray = (byte[]) column; 
                for (int j = 0; j < srcArray.length; j++)
                {
                    decimalArray[row] = new BigDecimal((double) srcArray[j]);
 
                    if (decimalArray[row].equals(nullDecimal))
                    {
                        if (nullMask == null)
                            nullMask = new NullMask(new Dimensions(decimalArray.length)); 
                        
                        nullMask.setNull(row, true); 
                    }
                    
                    row += numRows; 
                }   
            }
            else
            {
            
                // Object elements are either kept, converted from Number, or masked; masked
                // entries bypass the null value test below.
                int length = ArrayUtil.getArrayLength(column); 
                
                for (int j = 0; j < length; j++)
                {
                    // the column was already checked to be an array in _getNumElements()
                    Object obj = ArrayUtil.getArrayElement(column, j); 
                    
                    // An existing BigDecimal element is stored by reference and then compared with
                    // the null decimal.
                    if (obj instanceof BigDecimal)
                    {
                        decimalArray[row] = (BigDecimal) obj; 
                    }
                    else if (TypeUtil.isNumber(obj) == true)
                    {
                        double z = TypeUtil.doubleValue(obj); 
                   
                        decimalArray[row] = new BigDecimal(z); 
                    }
                    else
                    {
                        // not a number: mark as null and skip the null value comparison
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(decimalArray.length)); 
                            
                        nullMask.setNull(row, true); 
                        
                        // The position must be advanced before continue, because the shared
                        // advance at the end of the loop body is skipped.
                        row += numRows; 
                        
                        continue; 
                    }
                    
                    // Converted and existing decimals alike are compared with BigDecimal.equals,
                    // so scale matters here too.
                    if (decimalArray[row].equals(nullDecimal))
                    {
                        if (nullMask == null) 
                            nullMask = new NullMask(new Dimensions(decimalArray.length)); 
                            
                        nullMask.setNull(row, true); 
                    }
        
                    row += numRows; 
                }
            }
        }
        
        return nullMask;
    }
    
                  
    /**
     * Determines the class of the elements in a particular row of element arrays. 
     *
     * @param elements the array of element arrays
     * @param index the row number in the element arrays
     *
     */
    private Class<?> findRowElementType(Object[] elements, int index)
    {
        // Scans element index of every input array and folds their classes with
        // TypeUtil.promoteTypes, starting from the primitive form of the first non-null element's
        // class. A pair that promoteTypes cannot combine becomes String, and the scan stops once
        // String is reached, since no later type changes it. Null elements are skipped, so a row
        // of only nulls returns null.
        Class<?> promotedType = null; 
                
        // loop over each array, and find a type that can represent all other types  
        for (int i=0; i<elements.length; ++i)
        {
            Object obj = ArrayUtil.getArrayElement(elements[i], index); 
             
            // skip over null values, they carry no type information
            if (obj == null) continue; 
            
            // The class comes from the element object itself, so the result depends on values, not
            // on the declared array type.
            Class<?> type = obj.getClass(); 
            
            if (promotedType == null)   
            {
                // initialize the promoted type from the first object
                promotedType = TypeUtil.getPrimitiveType(type); 
            }
            else 
            {
                // find the promoted type of the current promoted type and the specific type 
                promotedType = TypeUtil.promoteTypes(promotedType, type); 
                
                // Whenever promoteTypes returns null for the current pair, String is used as the
                // common type, since every value has a text form.
                if (promotedType == null) promotedType = String.class;  
            }
            
            // if the promoted type is a string, it can never change, so return it. 
            if (promotedType == String.class) break; 
        }
        
        return promotedType; 
    }
    


    /**
     * Determines the element type for an array of array objects. 
     *
     * @param objects the array of arrays
     *
     */
    private Class<?> findMeshElementType(Object[] objects)
    {
        // Same folding as findRowElementType, but over whole arrays through each array's promoted
        // component type, and with every entry contributing. The result is one element type for
        // the full mesh; a String[] entry ends the scan with String.
        Class<?> promotedType = null; 

        // loop over each array, and find a type that can represent all other types  
        for (int i=0; i<objects.length; ++i)
        {
            Object obj = objects[i]; 
            
            // Each array contributes a single type regardless of its values, unlike the row scan,
            // which inspects each element.
            Class<?> type = TypeUtil.getPromotedArrayComponentType(obj);
            
            if (promotedType == null)   
            {
                // initialize the promoted type from the first object
                promotedType = TypeUtil.getPrimitiveType(type); 
            }
            else 
            {
                // find the promoted type of the current promoted type and the specific type 
                promotedType = TypeUtil.promoteTypes(promotedType, type); 
                
                // As in the row scan, a pair that cannot be combined becomes String, which ends
                // the scan immediately below.
                if (promotedType == null) promotedType = String.class;  
            }
            
            // once the type is String it can no longer change, so return it immediately  
            if (promotedType == String.class) return promotedType; 
        }
        
        return promotedType; 
    }
    
    

    /**
     * Ensure that the null list length matches the data array list length;
     * missing entries are filled with null.
     *
     * @param nulls an Object array of user specified null values, or null
     * @param list the current list of DataArrays
     * @return the a resized version of the null Object array
     */
    protected Object[] resizeNullList(Object[] nulls, List<DataArray> list)
    {
        // number of nulls should match size of array list 
        int len = list.size(); 
        
        // The given array itself is returned when its length already matches, so _nulls then
        // refers to the caller's array.
        if (nulls != null && nulls.length == len) 
            return nulls; 
           
        // otherwise, resize the null list to match the list size
        Object[] newNulls = new Object[len];
    
        if (nulls != null)
        {
            // Copies only the overlap. Example: nulls of length 3 with 5 data arrays gives [n0,
            // n1, n2, null, null]; with 1 data array only n0 is kept.
            int minLen = nulls.length > len ? len : nulls.length ; 
    
            for (int j = 0; j < minLen; j++)
                newNulls[j] = nulls[j];
            
        }
        
        // A null nulls argument yields an array of list.size() nulls, never a null array.
        return newNulls;
    }


    /**
     * Builds the list of data classes of the given data arrays. 
     *
     * @param list the current list of DataArrays
     * @return the data class of each data array
     */
    protected Class<?>[] resizeTypeList(List<DataArray> list)
    {
        // one type per data array 
        Class<?>[] types = new Class[list.size()]; 
        
        // One entry per DataArray in list order, so index i always pairs with data array i.
        for (int i=0; i<types.length; ++i)
        {
            DataArray dataArray = list.get(i); 
            
            // getDataClass is read after conversion, so this is the output element type rather
            // than the input element type.
            types[i] = dataArray.getDataClass(); 
        }
        
        // For ROWS input this holds one class per row index, for TABLE input a single class.
        return types;
    }
    
    

}
