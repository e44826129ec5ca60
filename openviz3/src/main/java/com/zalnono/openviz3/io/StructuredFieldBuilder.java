package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.LinearTransform;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.RectilinearCoordinates;
import com.zalnono.openviz3.fw.field.StructuredMesh;
import com.zalnono.openviz3.fw.field.UniformCoordinates;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * A component for building a StructuredField
 */
public
class StructuredFieldBuilder
extends ComponentSceneNode
implements ISimpleDispatched
{
    /** Error codes of the thrown ComponentExceptions */
    public static final int E_INVALID_NODE_DATA = 1;
    public static final int E_INVALID_CELLSET_DATA = 2;
    public static final int E_INVALID_CELL_DATA = 3;
    public static final int E_INVALID_INDEX = 4;
    public static final int E_INVALID_TRANSFORM = 5;
    public static final int E_INVALID_EXTENTS = 6;
    public static final int E_INVALID_COORDS = 7;
    public static final int E_INVALID_DIMENSIONS = 8;

    /**
     ** By default, this default constructor creates a component
     ** with the string "StructuredFieldBuilder" as the name.
     **/
    public StructuredFieldBuilder()
    {
        // Delegates so both constructors share the output source and dispatcher setup.
        this("StructuredFieldBuilder");
    }

    /**
     ** The constructor is passed the name string of the built component.
     **
     ** @param   compName   // IN - the component name
     **
     **/
    public StructuredFieldBuilder(String compName)
    {
        super(compName);

        // create and add an output data source
        _outputDataSource = new FieldSource(this, "outputField");
        // The output source must exist before any update runs, because simpleUpdate always clears
        // and sets its field.
        _addOutputDataSource(_outputDataSource);

        // Create a simple dispatcher
        _setDispatcher(new SimpleDispatcher(this));
    }

    /**
     ** Simple Dispatch method; invoked by a SimpleDispatcher when the component needs update.
     ** Implements the simpleUpdate() method defined in the ISimpleDispatched interface.
     **
     ** @see         com.zalnono.openviz3.fw.base.ISimpleDispatched
     **/
    @Override
    public synchronized void simpleUpdate()
    {
        // remove any prior children
        removeAllChildren();
        // The output is cleared first. If there is no mesh or a size check throws below, no stale
        // field stays published.
        _outputDataSource.setField(null);

        // no mesh so there is nothing to build
        if ( _mesh == null ) {
            // Without a mesh the output field stays null and no scene node is added.
            return;
        }

        // create a new field and set the transform if one exists
        FieldBase field = new FieldBase(_mesh);
        // An identity matrix is skipped, so the field carries no transform at all.
        if ( _transform != null && !_transform.isIdentity() ) {
            LinearTransform transform = new LinearTransform(_transform);
            field.setTransform(transform);
        }

        // get the topological dimensions for the field from the coordinates
        IDataArray coords = _mesh.getCoordinates();
        // Node data is per coordinate, so every node array must hold exactly this many values.
        final int numCoords = coords.getNumValues();
        // These dimensions are stamped onto each node array, reshaping flat values to the mesh
        // layout.
        final Dimensions topologicalDims = coords.getDimensions();

        // do the node data arrays
        final int nodeDataArrayCount = _nodeDataArrays.size();
        for ( int i = 0; i < nodeDataArrayCount; ++i ) {
            // retrieve the ith node data array
            final DataArray nda = (DataArray) _nodeDataArrays.get(i);

            // we might have a null array in this position
            if ( nda == null ) {
                // Removed entries leave null slots so that later indices stay stable; they are
                // skipped, not treated as errors.
                continue;
            }

            // the node data array must match the coordinates
            final int ndaNumValues = nda.getNumValues();
            // A mismatch aborts the whole update. The output field stays null and no children
            // remain.
            if ( ndaNumValues != numCoords ) {
                String msg =  "node data array (" + Integer.toString(i) + ") has a size of ";
                msg += Integer.toString(ndaNumValues) + " which does not match the number of coordinates ";
                msg += Integer.toString(numCoords);
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                             E_INVALID_NODE_DATA, msg);
            }

            // set the topological dimensions of the node data array values
            Array ndaValues = nda.getValues();
            // appendNodeData flattens values to one dimension, so this restores the mesh shape on
            // every update. The stored array itself is modified.
            ndaValues.setDimensions(topologicalDims);

            // if we have a null mask it must also be set
            NullMask nullMask = nda.getNullMask();
            if ( nullMask != null ) {
                // The mask must share the values' shape, so it is reshaped too.
                nullMask.setDimensions(topologicalDims);
            }

            // add this node data array to the field
            field.addNodeData(nda);
        }

        // the cell set data is 0D, so it has a single value
        final int numCellSets = 1;

        // do the base mesh cell set data arrays
        final int cellSetDataArrayCount = _cellSetDataArrays.size();
        // The structured mesh has a single cell set, so each cell set data array must hold exactly
        // one value.
        for ( int i = 0; i < cellSetDataArrayCount; ++i ) {
            // retrieve the ith cell set data array
            final DataArray csda = (DataArray) _cellSetDataArrays.get(i);

            // we might have a null array in this position
            if ( csda == null ) {
                continue;
            }

            // the cell set data array must match the cell sets
            final int csdaNumValues = csda.getNumValues();
            if ( csdaNumValues != numCellSets ) {
                String msg =  "cell set data array (" + Integer.toString(i) + ") has a size of ";
                msg += Integer.toString(csdaNumValues) + " which does not match the number of cell sets ";
                msg += Integer.toString(numCellSets);
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                             E_INVALID_CELLSET_DATA, msg);
            }

            // add this cell set data array to the mesh
            _mesh.addCellSetData(csda);
        }

        // get the number of cells
        CellSetBase cellSet = _mesh.getCellSet();
        // Each cell data array must hold one value per cell of this cell set.
        final int numCells = cellSet.getNumCells();

        // do the cell data arrays
        final int cellDataArrayCount = _cellDataArrays.size();
        for ( int i = 0; i < cellDataArrayCount; ++i ) {
            // retrieve the ith cell data array
            final DataArray cda = (DataArray) _cellDataArrays.get(i);

            // we might have a null array in this position
            if ( cda == null ) {
                continue;
            }

            // the cell data array must match the cells
            final int cdaNumValues = cda.getNumValues();
            if ( cdaNumValues != numCells ) {
                String msg =  "cell data array (" + Integer.toString(i) + ") has a size of ";
                msg += Integer.toString(cdaNumValues) + " which does not match the number of cells ";
                msg += Integer.toString(numCells);
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                             E_INVALID_CELL_DATA, msg);
            }

            // add this cell data array to the cell set
            cellSet.addCellData(cda);
        }

        // set the new field in the output data source
        _outputDataSource.setField(field);

        // add a geometry scene node to the component
        GeometrySceneNode gsn = new GeometrySceneNode(field);
        // The scene node is added only after the field is complete and published, so a failed
        // update leaves no children.
        addChild(gsn);
    }

    /**
     * Clear the mesh and all data arrays
     */
    public final synchronized void reset()
    {
        // clear up all state and indicate an update is needed
        clearAll();
        // clearAll drops the mesh and the data arrays but keeps the transform, so the next mesh
        // still uses the previous matrix.
        sendUpdateNeeded();
    }

    /**
     * Set a uniform mesh defined simply by its dimensions.
     * @param dims the dimensions of the uniform grid coordinates
     */
    public final synchronized void setUniformMesh(int dims[])
    {
        // Without extents, the uniform coordinates are built from the dimensions alone.
        buildUniformMesh(validateDimensions(dims), null);
    }

    /**
     * Set a uniform mesh specifying the frame extents.
     * @param dims the dimensions of the uniform grid cooordinates 
     * @param extents PointFloat3[] or PointFloat2[], specifying the frame bounds.
     * The extents are specified as: minimum, then maximum, eg [(xMin, yMin, zMin)]
     */
    public final synchronized void setUniformMesh(int dims[], Object extents)
    {	
        // verify the dimensions
        Dimensions d = validateDimensions(dims);

        // initialize the extents array
        ArrayPointFloat3 extentsArray;
        // Null extents fall back to dimension-only coordinates, the same as the one-argument
        // overload.
        if ( extents != null ) {
            // create the extents array
            ArrayUtil.Result r = null;
            try {
                // PointFloat2 or PointFloat3 input is converted to an ArrayPointFloat3.
                r = ArrayUtil.createArray(PointFloat3.class, extents);
            }
            catch (Throwable e) {
                // Any failure of the conversion is reported as invalid extents.
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                                             E_INVALID_EXTENTS, "failed to create extents");            
            }

            // no null values are allowed in the coords
            if ( r.getNullMask() != null ) {
                // Extents must be fully specified; any null mask from the conversion is rejected.
                String msg = "invalid null values in extents array";
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_EXTENTS, msg);
            }

            // we have a valid array
            extentsArray = (ArrayPointFloat3) r.getArray();
        }
        else {
            extentsArray = null;
        }

        // buildUniformMesh checks that there are exactly two extents.
        buildUniformMesh(d, extentsArray);
    }

    /**
     * Set a uniform mesh specifying the frame extents
     * @param dims the dimensions of the uniform grid cooordinates
     * @param extents an array of PointFloat2, specifying the frame bounds
     * The extents are specified as: minimum, then maximum, eg [(xMin, yMin)]
     */
    final synchronized void setUniformMeshPoint2Extents(int dims[], PointFloat2 extents[])
    {
        // verify the dimensions
        Dimensions d = validateDimensions(dims);

        // initialize the extents array
        ArrayPointFloat3 extentsArray;
        // Unlike the public overload, conversion failures here are not caught and propagate
        // unwrapped.
        if ( extents != null ) {
            // create the extents array
            ArrayUtil.Result r = ArrayUtil.createArray(PointFloat3.class, extents);
            // no null values are allowed in the coords
            if ( r.getNullMask() != null ) {
                String msg = "invalid null values in extents array";
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_EXTENTS, msg);
            }

            // we have a valid array
            extentsArray = (ArrayPointFloat3) r.getArray();
        }
        else {
            extentsArray = null;
        }

        buildUniformMesh(d, extentsArray);
    }

    /**
     * Set a uniform mesh specifying the frame extents
     * @param dims the dimensions of the uniform grid cooordinates
     * @param extents an array of PointFloat3, specifying the frame bounds
     * The extents are specified as: minimum, then maximum, eg [(xMin, yMin, zMin)]
     */
    final synchronized void setUniformMeshPoint3Extents(int dims[], PointFloat3 extents[])
    {
        // verify the dimensions
        Dimensions d = validateDimensions(dims);
        // Extents are used as given, without a null-mask check. buildUniformMesh still checks the
        // count.
        ArrayPointFloat3 extentsArray = new ArrayPointFloat3(extents);

        buildUniformMesh(d, extentsArray);
    }

    /**
     * Set a rectilinear mesh's x coordinates
     * @param coords1D a 1D array of values for the x axis
     */
    public final synchronized void setRectilinearMesh(Object coords1D)
    {
        // The x axis is required; xCoordsToPoints throws E_INVALID_COORDS for null.
        ArrayPointFloat3 xCoords = xCoordsToPoints(coords1D);
        RectilinearCoordinates coords = new RectilinearCoordinates(xCoords);
        // This replaces any previous mesh but keeps the data arrays, whose sizes are only checked
        // against the new mesh at the next update.
        _mesh = new StructuredMesh(MeshTypeEnum.RECTILINEAR, coords);
        sendUpdateNeeded();
    }

    /**
     * Set a rectilinear mesh's x and y coordinates
     * @param xCoords1D a 1D array of values for the x axis
     * @param yCoords1D a 1D array of values for the y axis
     */
    public final synchronized void setRectilinearMesh(Object xCoords1D, Object yCoords1D)
    {
        ArrayPointFloat3 xCoords = xCoordsToPoints(xCoords1D);
        ArrayPointFloat3 yCoords = yCoordsToPoints(yCoords1D);

        RectilinearCoordinates coords;
        // yCoordsToPoints returned null, so a 1D mesh is built from x alone.
        if ( yCoords1D == null ) {
            coords = new RectilinearCoordinates(xCoords);
        }
        else {
            coords = new RectilinearCoordinates(xCoords, yCoords);
        }
        _mesh = new StructuredMesh(MeshTypeEnum.RECTILINEAR, coords);
        sendUpdateNeeded();
    }

    /**
     * Set a rectilinear mesh's x, y and z coordinates
     * Note: it is not valid to set only x and z
     * @param xCoords1D a 1D array of values for the x axis
     * @param yCoords1D a 1D array of values for the y axis
     * @param zCoords1D a 1D array of values for the z axis
     */
    public final synchronized void setRectilinearMesh(Object xCoords1D, Object yCoords1D, Object zCoords1D)
    {
        ArrayPointFloat3 xCoords = xCoordsToPoints(xCoords1D);
        ArrayPointFloat3 yCoords = yCoordsToPoints(yCoords1D);
        ArrayPointFloat3 zCoords = yCoordsToPoints(zCoords1D);

        RectilinearCoordinates coords;
        // Axes are positional. Each coordinate is accepted only when all the axes before it are
        // present.
        if ( zCoords1D == null ) {
            if ( yCoords1D == null ) {
                coords = new RectilinearCoordinates(xCoords);
            }
            else {
                coords = new RectilinearCoordinates(xCoords, yCoords);
            }
        }
        else {
            // z without y is rejected.
            if ( yCoords1D == null ) {
                final String msg = "invalid empty yCoords array specified";
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDS, msg);
            }
            // yCoordsToPoints put the z values on the y axis, so they are moved onto the z axis.
            for ( int i = 0; i < zCoords.getNumValues(); ++i ) {
                zCoords.setValue(i, new PointFloat3(0.0F, 0.0F, zCoords.getValue(i).getY()));
            }
            coords = new RectilinearCoordinates(xCoords, yCoords, zCoords);
        }
        _mesh = new StructuredMesh(MeshTypeEnum.RECTILINEAR, coords);
        sendUpdateNeeded();
    }

    /**
     * Set a curvilinear mesh's coordinates
     * @param dims describing the dimensionality of the mesh
     * @param coords - an array of PointFloat2, or PointFloat3, 
     *                 specifiying the points of the mesh.
     */
    public final synchronized void setCurvilinearMesh(int dims[], Object coords)
    {
        // verify the dimensions
        Dimensions d = validateDimensions(dims);

        // create the coords array
        ArrayUtil.Result r = null;
        try {
            // Accepts PointFloat2 or PointFloat3 points, converted to PointFloat3.
            r = ArrayUtil.createArray(PointFloat3.class, coords);
        }
        catch (Exception e) {
            // Exceptions become E_INVALID_COORDS; an Error is not caught.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDS, e.getMessage());
        }
        ArrayPointFloat3 ca = (ArrayPointFloat3) r.getArray();

        // check that the arrays match
        final int numValues = ca.getNumValues();
        // There must be one point per grid node. For example, dims {3, 4} require exactly 12
        // points.
        if ( numValues != d.calculateProduct() ) {
            final String msg = "dimensions do not match coords array size";
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDS, msg);
        }

        // set the topological dimensions for both the coords
        final NullMask nullMask = r.getNullMask();
        ca.setDimensions(new Dimensions(d));
        DataArray coordsArray = new DataArray(ca);
        // Unlike extents and rectilinear axes, null points are allowed here and are kept as the
        // coordinates' null mask.
        if ( nullMask != null ) {
            nullMask.setDimensions(new Dimensions(d));
            coordsArray.setNullMask(nullMask);
        }

        //  Create a curvilinear mesh and send the update
        _mesh = new StructuredMesh(MeshTypeEnum.CURVILINEAR, coordsArray);
        sendUpdateNeeded();
    }

    /**
     * Add a cell data array.
     * The cell dimensions must match the cell set count and topological dimensions.
     * @param dataClass the class of data in <b>values</b>
     * @param values the data values themselves
     * @param nullMask the null mask which indicates which values are null, may be null
     * @param tag describing the type of data
     * @return the index of the added cell data array
     */
    public final synchronized int addCellDataArray(Class<?> dataClass, Object values, Object nullMask, DataTagEnum tag)
    {
        // create the array
        DataArray array = null;
        try {
            // Conversion failures are rewrapped as E_INVALID_CELL_DATA with no source component,
            // unlike the mesh setters.
            array = createDataArray(dataClass, values, nullMask, tag);
        }
        catch (Exception e) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_DATA, e.getMessage());
        }

        // defensive programming
        if ( array == null ) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_CELL_DATA, "invalid cell data array");
        }

        // save the array
        int rc = _cellDataArrays.put(array);
        // The size is not checked here; it is validated against the cell count only in
        // simpleUpdate.
        sendUpdateNeeded();

        // This index stays valid until removal, because removals never shift later entries.
        return rc;
    }

    /**
     * Append data to an existing cell data array.
     * @param index the index of the cell data array
     * @param arrayData the array of data
     * @param nullMask a mask specifying the null values in arrayData
     */
    public final synchronized void appendCellData(int index, Object arrayData, Object nullMask)
    {
        // check for defensive programming issue
        DataArray da = (DataArray) _cellDataArrays.get(index);
        // Both out-of-range and already removed indices give null here.
        if ( da == null ) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_INDEX, "invalid data array index");
        }

        try {
            // appendToArray converts the new data to the array's existing data class and requests
            // the update.
            appendToArray(da, arrayData, nullMask);
        }
        catch (Exception e) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_CELL_DATA, "invalid cell data array");
        }
    }

    /**
     * Remove a cell data array
     * @param index the index of the cell data array
     */
    public final synchronized void removeCellDataArray(int index)
    {
        // The slot is nulled, not compacted, so the index is never reused and other indices stay
        // valid.
        DataArray da = (DataArray) _cellDataArrays.remove(index);
        // Removing the same index twice fails the second time with E_INVALID_INDEX.
        if ( da == null ) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_INDEX, "invalid data array index");
        }
        sendUpdateNeeded();
    }

    /**
     * Add a node data array.  The cell dimensions must match the coordinates
     * topological dimensions.
     * @param dataClass the class of data in <b>values</b>
     * @param values the data values themselves
     * @param nullMask the null mask which indicates which values are null, may be null
     * @param tag describing the type of data
     * @return the index of the added data array
     */
    public final synchronized int addNodeDataArray(Class<?> dataClass, Object values, Object nullMask, DataTagEnum tag)
    {
        // create the array
        DataArray array = null;
        try {
            // Conversion failures are rewrapped as E_INVALID_NODE_DATA.
            array = createDataArray(dataClass, values, nullMask, tag);
        }
        catch (Exception e) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA, e.getMessage());
        }

        // defensive programming
        if ( array == null ) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_NODE_DATA, "invalid node data array");
        }

        // save the array
        int rc = _nodeDataArrays.put(array);
        // The value count is checked against the coordinate count only in simpleUpdate.
        sendUpdateNeeded();

        return rc;
    }

    /**
     * Append data to an existing node data array.
     * @param index the index of the node data array
     * @param arrayData the array of data
     * @param nullMask a mask specifying the null values in arrayData
     */
    public final synchronized void appendNodeData(int index, Object arrayData, Object nullMask)
    {
        // check for defensive programming issue
        DataArray da = (DataArray) _nodeDataArrays.get(index);
        if ( da == null ) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_INDEX, "invalid data array index");
        }

        // set the dimensions for the appended data array
        Array values = da.getValues();
        // Flattens the values to one dimension of the current count (for example 10x20 becomes
        // 200) before appending. simpleUpdate reshapes them to the mesh.
        Dimensions d = new Dimensions(values.getNumValues());
        values.setDimensions(d);

        try {
            appendToArray(da, arrayData, nullMask);
        }
        catch (Exception e) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_NODE_DATA, "invalid cell data array");
        }
    }

    /**
     * Remove node data array
     * @param index the index of the node data array
     */
    public final synchronized void removeNodeDataArray(int index)
    {
        // The slot is nulled, not compacted, so the remaining indices keep their meaning.
        DataArray da = (DataArray) _nodeDataArrays.remove(index);
        if ( da == null ) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_INDEX, "invalid data array index");
        }
        sendUpdateNeeded();
    }

    /**
     * Add a cell set data array.
     * There must be a single cell dimension (i.e. mesh count) and the cell should have one element.
     * @param dataClass the class of data in <b>values</b>
     * @param values the data values themselves
     * @param nullMask the null mask which indicates which values are null, may be null
     * @param tag describing the type of data
     * @return the index of the added data array
     */
    public final synchronized int addCellSetDataArray(Class<?> dataClass, Object values, Object nullMask,
                                                      DataTagEnum tag)
    {
        // create the array
        DataArray array = null;
        try {
            // Conversion failures are rewrapped as E_INVALID_CELLSET_DATA.
            array = createDataArray(dataClass, values, nullMask, tag);
        }
        catch (Exception e) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_CELLSET_DATA, e.getMessage());
        }

        // defensive programming
        if ( array == null ) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_CELLSET_DATA, "invalid node data array");
        }

        // save the array
        int rc = _cellSetDataArrays.put(array);
        // This array must hold exactly one value by the time simpleUpdate runs.
        sendUpdateNeeded();

        return rc;
    }

    /**
     * Append data to an existing cell set data array.
     * @param index the index of the cell set data array
     * @param arrayData the array of data
     * @param nullMask a mask specifying the null values in arrayData
     */
    public final synchronized void appendCellSetData(int index, Object arrayData, Object nullMask)
    {
        // check for defensive programming issue
        DataArray da = (DataArray) _cellSetDataArrays.get(index);
        // Both out-of-range and removed indices give null here.
        if ( da == null ) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_INVALID_INDEX,
                                         "invalid cell set data array index");
        }

        try {
            appendToArray(da, arrayData, nullMask);
        }
        catch (Exception e) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_CELLSET_DATA, "invalid cell data array");
        }
    }

    /**
     * Remove a cell set data array
     * @param index the index of the cell set data array
     */
    public final synchronized void removeCellSetDataArray(int index)
    {
        // The slot is nulled, not compacted, so the remaining indices keep their meaning.
        DataArray da = (DataArray) _cellSetDataArrays.remove(index);
        if ( da == null ) {
            throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,
                                         E_INVALID_INDEX, "invalid cell set data array index");
        }
        sendUpdateNeeded();
    }

    /**
     * Set the transform for the structured mesh
     * @param matrix the transform matrix which is a linear array of 16 values
     */
    public final synchronized void setTransform(Object matrix)
    {
        // if a null transform is passed in the transform is cleared
        if ( matrix == null ) {
            // With no transform, the next update builds the field untransformed.
            _transform = null;
        }
        else {
            // create the transform matrix
            ArrayUtil.Result r = null;
            try {
                // Any array convertible to double is accepted.
                r = ArrayUtil.createArray(double.class, matrix);
            }
            catch (Exception e) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_TRANSFORM, e.getMessage());
            }

            // no null values are allowed in the matrix
            if ( r.getNullMask() != null ) {
                String msg = "invalid null values in transform";
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_TRANSFORM, msg);
            }

            ArrayDouble matrixData = new ArrayDouble(r.getArray());
            // A 4x4 matrix is passed as 16 flat doubles, in the order given, to Matrix4x4.
            if ( matrixData.getNumValues() != 16 ) {
                final String msg = "transform matrix should be 4x4, with exactly 16 values";
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_TRANSFORM, msg);
            }

            // create the transform
            _transform = new Matrix4x4(matrixData.getNativeArrayDouble());
        }
        // An update is requested whether the transform was set or cleared.
        sendUpdateNeeded();
    }

    /**
     * Create and append data to an array.
     * @param array the array to append the data to
     * @param arrayData the array of data
     * @param nullData a mask specifying the null values in arrayData
     */
    private void appendToArray(DataArray array, Object arrayData, Object nullData)
    {
        // create an array from the specified data
        ArrayUtil.Result r = null;
        // New data is converted to the existing array's data class so the appended values match
        // it.
        Class arrayClass = array.getDataClass();
        // Conversion exceptions propagate; each caller wraps them with its own error code.
        r = ArrayUtil.createArray(arrayClass, arrayData, nullData);

        // append the data
        array.appendArray(r.getArray(), r.getNullMask());
        // This is the only update request made by the append operations.
        sendUpdateNeeded();
    }

    /**
     * Clear up all state
     */
    private void clearAll()
    {
        _mesh = null;

        // Fresh maps restart indices at 0, so indices returned earlier no longer refer to the same
        // arrays.
        _cellSetDataArrays = new Map();
        _nodeDataArrays = new Map();
        _cellDataArrays = new Map();
    }

    /**
     * Create a DataArray
     * @param dataClass the class of data in <b>values</b>
     * @param values the data values themselves
     * @param nullData the null mask which indicates which values are null, may be null
     * @param tag describing the type of data
     * @return the new DataArray
     */
    private DataArray createDataArray(Class<?> dataClass, Object values, Object nullData, DataTagEnum tag)
    {
        // May throw on unconvertible input; callers wrap the exception as a ComponentException.
        ArrayUtil.Result r = ArrayUtil.createArray(dataClass, values, nullData);
    
        // create DataArray 
        DataArray dataArray = new DataArray(r.getArray());

        // set any null mask
        if ( r.getNullMask() != null ) {
            // A mask is attached only when the input contained nulls.
            dataArray.setNullMask(r.getNullMask());
        }

        // set the tag and return
        dataArray.setTag(tag);

        return dataArray;
    }

    /**
     * Convert xCoords to a float 3 point array
     * @param xCoords the x coordinates
     * @return the coordinates
     */
    private ArrayPointFloat3 xCoordsToPoints(Object xCoords)
    {
        // the x coordinates are required
        if ( xCoords == null ) {
            // A rectilinear mesh needs at least the x axis.
            final String msg = "invalid empty xCoords array specified";
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDS, msg);
        }

        // convert to a floating point array
        ArrayUtil.Result r = null;
        try {
            r = ArrayUtil.createArray(float.class, xCoords);
        }
        catch (Exception e) {
            final String msg = "invalid xCoords specified";
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDS, msg);
        }
        // Axis values must all be present; null entries are rejected.
        if ( r.getNullMask() != null ) {
            String msg = "invalid null values in xCoords array";
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDS, msg);
        }
        ArrayFloat floatCoords = (ArrayFloat) r.getArray();
        final int numCoords = floatCoords.getNumValues();
        // Each value becomes a point on the x axis, for example 2.5 becomes (2.5, 0, 0).
        ArrayPointFloat3 xCoordsPoint = new ArrayPointFloat3(new Dimensions(numCoords));
        for ( int i = 0; i < numCoords; ++i ) {
            xCoordsPoint.setValue(i, new PointFloat3(floatCoords.getValue(i), 0.0F, 0.0F));
        }

        return xCoordsPoint;
    }

    /**
     * Convert yCoords to a float 3 point array
     * @param yCoords the y coordinates
     * @return the coordinates, or null if none are specified
     */
    private ArrayPointFloat3 yCoordsToPoints(Object yCoords)
    {
        // create the y coordinates array, if one is specified
        if ( yCoords == null ) {
            // Null means no y axis, and callers build a lower-dimensional mesh.
            return null;
        }

        // convert to a floating point array
        ArrayUtil.Result r = null;
        try {
            r = ArrayUtil.createArray(float.class, yCoords);
        }
        catch (Exception e) {
            final String msg = "invalid yCoords specified";
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDS, msg);
        }
        if ( r.getNullMask() != null ) {
            String msg = "invalid null values in yCoords array";
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_COORDS, msg);
        }
        ArrayFloat yfCoords = (ArrayFloat) r.getArray();
        final int numCoords = yfCoords.getNumValues();
        ArrayPointFloat3 yCoordsPoint = new ArrayPointFloat3(new Dimensions(numCoords));
        for ( int i = 0; i < numCoords; ++i ) {
            // Each value becomes a point on the y axis, for example 1.5 becomes (0, 1.5, 0).
            yCoordsPoint.setValue(i, new PointFloat3(0.0F, yfCoords.getValue(i), 0.0F));
        }

        return yCoordsPoint;
    }
    
    /**
     * Validate the dimensions
     * @param dims the dimensions to validate
     * @return the dimensions
     */
    private Dimensions validateDimensions(int dims[])
    {
        // verify the dimensions
        if ( dims == null ) {
            String msg = "dimensions must be non null";
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DIMENSIONS, msg);
        }
        // make sure all the dimensions are valid
        for ( int i = 0; i < dims.length; ++i ) {
            // Only negative sizes are rejected; zero sizes and an empty array pass.
            if ( dims[i] < 0 ) {
                String msg = "dimension may not be negative";
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DIMENSIONS, msg);
            }
        }

        // return the created dimensions
        return new Dimensions(dims);
    }

    /**
     * Build a uniform mesh
     * @param d the dimensions of the uniform grid cooordinates
     * @param extentsArray the minimum and maximum frame bounds, may be null
     */
    private void buildUniformMesh(Dimensions d, ArrayPointFloat3 extentsArray)
    {
        // validate the extents
        if ( extentsArray != null ) {
            final int numExtents = extentsArray.getNumValues();
            // Exactly a minimum and a maximum are required, for example [(0,0,0), (1,1,1)].
            if ( numExtents != 2 ) {
                String msg = "extents array should have 2 values, a minimum and a maximum value";
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_EXTENTS, msg);
            }
        }

        // create the coordinates and set them in the uniform mesh
        // an empty array is ok
        UniformCoordinates coords;
        if ( extentsArray == null ) {
            coords = new UniformCoordinates(d);
        }
        else {
            coords = new UniformCoordinates(d, extentsArray);
        }
        // This replaces any previous mesh; the data arrays are kept and rechecked at the next
        // update.
        _mesh = new StructuredMesh(MeshTypeEnum.UNIFORM, coords);

        // an update has been detected, so send an update needed
        sendUpdateNeeded();
    }

    /**
     ** This read-only attribute retrieves the output source for the field
     **
     ** @return    the output source for the field
     **
     **/
    public synchronized IFieldSource getOutputField()
    {
        // The same source object is returned for the component's lifetime; its field is replaced
        // on each update.
        return _outputDataSource;
    }

    /**
     ** This read-only attribute retrieves the release information.
     **
     ** @return    The releaseInfo string
     **
     **/
    @Override
    public synchronized String getReleaseInfo()
    {
        return releaseInfo;
    }

    /**
     * Class which stores a list of objects.
     * A limitation is that entries can only be added to the end of the list
     *
     */
    static class Map
    {
        /**
         * An append-only list with stable indices. Capacity grows linearly by this step: 256, 512,
         * 768 and so on.
         */
        private static int growthStep = 256;

        private int capacity;
        private int count;
        private Object[] items;

        public Map()
        {
            capacity = growthStep;
            count = 0;

            items = new Object[capacity];
        }

        public int size()
        {
            return count;
        }

        public int put(Object item)
        {
            // grow the map, if necessary
            if ( count >= capacity ) {
                // Copies every existing slot, including nulled ones, so indices are preserved.
                Object[] newItems = new Object[capacity+growthStep];
                for ( int i = 0; i < capacity; ++i ) {
                    newItems[i] = items[i];
                }
                capacity += growthStep;
                items = newItems;
            }

            // add the item
            items[count] = item;
        
            // return the index of the update, which is just count so do the
            // increment as we go
            return count++; 
        }

        /**
         * The count never decreases, so a removed index is never handed out again.
         */
        public Object remove(int index)
        {
            Object removed;
            // An out-of-range index returns null instead of throwing; callers map null to
            // E_INVALID_INDEX.
            if ( index < 0 || index >= count ) {
                removed =  null;
            }
            else {
                removed = items[index];
                items[index] = null;
            }

            return removed;
        }

        public Object get(int index)
        {
            Object item;
            // A removed slot also returns null, indistinguishable from an out-of-range index.
            if ( index < 0 || index >= count ) {
                item = null;
            }
            else {
                item = items[index];
            }

            return item;
        }
    }

    /////////////////////////////////////////////////////////
    ///// Member data
    /////////////////////////////////////////////////////////

    private static final String copyright = "Copyright 1997-2012 Example Corp";
    private static final String releaseInfo = "OV31/65479";
    private FieldSource _outputDataSource;
    /**
     * Null or identity means the field gets no transform.
     */
    private Matrix4x4 _transform = null;
    /**
     * Null means simpleUpdate publishes no field.
     */
    private StructuredMesh _mesh = null;
    /**
     * Keyed by the indices returned from the add methods; removed entries stay as null slots.
     */
    private Map _cellSetDataArrays = new Map();
    private Map _nodeDataArrays = new Map();
    private Map _cellDataArrays = new Map();
}

//////////////////////////////////////////////////////////////////////////////
// end of file
//////////////////////////////////////////////////////////////////////////////
