/*
 * Concatenates the node data of several one-dimensional uniform fields into one uniform field
 * whose point count is the sum of theirs. Inputs are held as a list of field source proxies in the
 * order they were added. simpleUpdate walks that list, takes the first readable field's arrays as
 * accumulators and appends each later field's arrays onto them. It can then add an int array
 * recording which list position each output point came from. The result is published on
 * outputField and drawn through a GeometrySceneNode child, and each configuration change calls
 * sendUpdateNeeded.
 */
package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshBase;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.UniformCoordinates;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.util.ArrayList;

/**
 * This class merges a list of one-dimensional uniform fields with the same number of node
 * data arrays into one larger field.
 */
public class CombineFields extends ComponentSceneNode implements ISimpleDispatched
{
    private static final String copyright = "Copyright 1997-2001 Example Vendor";
    private static final String releaseInfo = "OV31/65479";
    @Override
    public String getReleaseInfo() { return releaseInfo; }

    /* Errors that can be thrown by this filter */
    public static final int E_INVALID_FIELD = 1;
    /**
     * Thrown when appending a node data array fails; it is also the code for the softer warning
     * given when data classes merely differ.
     */
    public static final int E_DATA_TYPE_MISMATCH = 2;
    /**
     * Thrown when a later field's node data count differs from that of the first field read.
     */
    public static final int E_NUM_OF_DATA_ARRAY_MISMATCH = 3;
    
    /** list of input sources */
    protected ArrayList<FieldSourceProxy> _inputFields;

    /** output field */
    protected FieldSource _outputField;
    
    /** whether or not to generate an index array */
    protected AttributeBoolean _generateIndexArray = 
        new AttributeBoolean("generateIndexArray", new Boolean(true));

    /** Constructor */
    public CombineFields() { this("CombineFields"); }

    /** Constructor */
    public CombineFields(String name)
    {
        super(name);
        // Registering the attribute puts it in this object's attribute list; its initial value is
        // true, so index arrays are generated unless turned off.
        getAttributeList().addAttribute(_generateIndexArray);

        _inputFields = new ArrayList<FieldSourceProxy>();

        _outputField = new FieldSource(this, "outputField");
        _addOutputDataSource(_outputField);

        _setDispatcher(new SimpleDispatcher(this));
    }

    /** Return the source of the merged output field */
    public synchronized IFieldSource getOutputField() { return _outputField; }
        
    /** (see associated attribute {@link #_generateIndexArray}) */
    public final synchronized boolean getGenerateIndexArray()
    {
        return _generateIndexArray.getValue().booleanValue();
    }

    public final synchronized void setGenerateIndexArray(boolean value)
    {
        // An unchanged value returns early, so setting the same flag twice sends no update
        // request.
        if(value == _generateIndexArray.getValue().booleanValue()) return;
        _generateIndexArray.setValue(new Boolean(value));
        sendUpdateNeeded();
    }

    /** removes all input fields */
    public final synchronized void removeAllInputFields()
    {
        // Proxies are detached first, while the list still holds them; clearing first would leave
        // nothing to detach.
        disconnectInputFields();
        _inputFields.clear();;
        sendUpdateNeeded();
    }

    /** adds an input field to the list of fields to be merged */
    public final synchronized void addInputField(IFieldSource value)
    {
        // Each call makes a fresh proxy, so adding the same source twice merges its field twice,
        // at two list positions.
        FieldSourceProxy dsProxy = new FieldSourceProxy(this, "addInputField");
        
        dsProxy.connect(value);
        _inputFields.add(dsProxy);
        sendUpdateNeeded();
    }

    /** Reset the indicated property, or all the properties, to the value it has 
     * when the filter is created.
     */
    public synchronized void resetProperty(CombineFieldsPropertyEnum value)
    {
        // A null argument also fails this instanceof test and raises IllegalArgumentException.
        if(value instanceof CombineFieldsPropertyEnum == false) throw new IllegalArgumentException(
            "Invalid reset property enumerator specified as argument");
        
        // ALL and GENERATE_INDEX_ARRAY both reduce to the single range [1, 1], since
        // GENERATE_INDEX_ARRAY is the only property.
        int startIndex = 
            (value == CombineFieldsPropertyEnum.ALL) ? CombineFieldsPropertyEnum.GENERATE_INDEX_ARRAY.ordinal() : value.ordinal(); 
        int endIndex = (value == CombineFieldsPropertyEnum.ALL) ? 
            CombineFieldsPropertyEnum.GENERATE_INDEX_ARRAY.ordinal() : value.ordinal(); 
            
        // Subtracting this offset maps an enum ordinal onto the attributes array, so ordinal 1
        // reads attributes[0].
        int offSetIndex = CombineFieldsPropertyEnum.GENERATE_INDEX_ARRAY.ordinal(); //offset index: min allowed index
        boolean validProperty = false;
        
        IAttribute [] attributes = new IAttribute[]{ _generateIndexArray};
          
        for(int index = startIndex; index <= endIndex; index++) {
            // Once true, validProperty stays true. It turns true for an attribute whose source
            // mode is SET_BY_USER, checked before resetValue changes it, so resetting a value
            // still at its default sends no update.
            validProperty = ((validProperty == false) && 
                (attributes[index-offSetIndex].getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER)) ? 
                false : true;
            attributes[index-offSetIndex].resetValue();
        }
            
        if(validProperty) sendUpdateNeeded();

    }

    
    /**
     * Implement simple method
     */
    @Override
    public synchronized void simpleUpdate()
    {
        /* remove children and previous visuals */
        _outputField.setField(null);
        // The output is cleared before any check, so an early return or an exception leaves no
        // stale field or visuals.
        removeAllChildren();        

        /* cancel if no input */
        if(_inputFields.size() < 1) return;

        // Starts empty and grows by one entry per point; with fields of 3 and 2 points it ends as
        // [0, 0, 0, 1, 1].
        ArrayInt fieldIndexArray = new ArrayInt(new Dimensions(0));//(n)indices used to track fields of origin
        
        //setup arrays for merging
        ArrayList<DataArray> nodeDataArrays = new ArrayList<DataArray>();
        // firstField flips on the first field actually read, which may come after list position 0
        // when earlier proxies are disconnected or empty.
        boolean firstField = true;
        int numOfNodeDataValues = 0;
        
        //total number of points of all the input fields
        int numOfPoints = 0;
        
        int fieldIndex = 0;
        //for every field input
        for (FieldSourceProxy dataSourceProxy : _inputFields)
        {
            // Proxies that are disconnected, or whose source or field is null, are skipped and add
            // no points or arrays, yet fieldIndex still advances for them below.
            if(dataSourceProxy.isConnected()) {
                IFieldSource dataSource = dataSourceProxy.getSource();
                if(dataSource != null)
                {
                    IField inputField = dataSource.getField();
                    if(inputField != null) {
                        try {
                            //retrieve input field
                            FieldAdapter inputFieldAdapter = new FieldAdapter(inputField);
                            int numOfNodeDataValuesNext = inputFieldAdapter.getNumNodeData();
                            
                            //get number of points that would be generated
                            MeshAdapter meshAdapter = new MeshAdapter();
                            inputFieldAdapter.getMesh(meshAdapter);
                            // Only uniform meshes are accepted, because the output builds its
                            // coordinates as one new uniform range and uses none of the inputs'
                            // own coordinates.
                            if(meshAdapter.getType() != MeshTypeEnum.UNIFORM) {
                                String errorMsg = "input field must be uniform";
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD, errorMsg);
                            }
                            DataArrayAdapter coordDataArrays = new DataArrayAdapter();
                            meshAdapter.getCoordinates(coordDataArrays);
                            Dimensions coordinateDims = coordDataArrays.getDimensions();
                            if(coordinateDims.getNumDimensions() != 1) {
                                String errorMsg = "input field must be one dimensional";
                                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD, errorMsg);
                            }
                            // The coordinate value count is taken as this field's number of points
                            // and added to the running total that sizes the output mesh.
                            numOfPoints += coordDataArrays.getNumValues();
                            
                            //create index array
                            if(_generateIndexArray.getValue().booleanValue()) {
                                for(int mIndex = 0; mIndex < coordDataArrays.getNumValues(); mIndex++) {
                                    fieldIndexArray.pushBack(fieldIndex);
                                }
                            }
    
                            //merge node data
                            DataArrayAdapter nodeDataArray = new DataArrayAdapter();
                            //if first field, copy its arrays
                            if(firstField) {
                                // The first field read fixes how many node data arrays every later
                                // field must have.
                                numOfNodeDataValues = numOfNodeDataValuesNext;
                                firstField = false;
                                
                                //get data array interface
                                for(int dataIndex = 0; dataIndex < numOfNodeDataValues; dataIndex++) {
                                    inputFieldAdapter.getNodeData(dataIndex, nodeDataArray);
                                    //get input data
                                    Array inputArray = ArrayUtil.clone(nodeDataArray.getValues());
                                    NullMask inputNullMask = nodeDataArray.getNullMask();
                                    if(inputNullMask != null)
                                        inputNullMask = (NullMask)inputNullMask.clone();
                                    //save data
                                    DataArray outPutNodeData = new DataArray(inputArray); 
                                    outPutNodeData.setNullMask(inputNullMask);
                                    nodeDataArrays.add(outPutNodeData);
                                }
                            }
                            //any other field to merge
                            else {
                                // Arrays are matched by position, so a differing count cannot be
                                // aligned and aborts the whole update.
                                if(numOfNodeDataValuesNext != numOfNodeDataValues) {
                                    String errorMsg = "Mismatched number of data arrays in input fields";
                                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NUM_OF_DATA_ARRAY_MISMATCH, errorMsg);
                                }
                                
                                //append input arrays and null masks to the output
                                for(int dataIndex = 0; dataIndex < numOfNodeDataValues; dataIndex++) {
                                    inputFieldAdapter.getNodeData(dataIndex, nodeDataArray);
                                    //get input data
                                    Array inputArray = nodeDataArray.getValues();
                                    NullMask inputNullMask = nodeDataArray.getNullMask();
                                    // Differing data classes only produce a warning here; whether
                                    // the append can coerce them is up to appendArray, and its
                                    // failure is reported as E_DATA_TYPE_MISMATCH.
                                    warnIfMismatchedTypes(nodeDataArrays.get(dataIndex), inputArray);
                                    //save data
                                    try {nodeDataArrays.get(dataIndex).appendArray(inputArray, inputNullMask); }
                                    catch(Error e) {
                                        String errorMsg = 
                                            "Could not merge node data arrays, mismatched types.";
                                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_DATA_TYPE_MISMATCH, errorMsg);                                    
                                    }
                                }
                            }
                        }
                        catch(Error e) {
                            // error in field or mesh
                            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD, e.getMessage());
                        }
                    }
                }
            }
            // Incremented for every proxy, read or skipped, so index values name list positions:
            // if the second of three proxies is skipped, the third field's points get index 2.
            fieldIndex++;
        }
        
        //output: 1D uniform field with node data and field index array

        //create 1D uniform coordinates for all the points
        UniformCoordinates oUCoords = new UniformCoordinates(new Dimensions(numOfPoints));
        //create output Mesh
        MeshBase oFMesh = new MeshBase(MeshTypeEnum.UNIFORM, oUCoords);
        //create output field with its mesh
        FieldBase oField = new FieldBase(oFMesh);
        //add node data
        for(int i = 0; i < numOfNodeDataValues; i++) {
            // Node data keeps the input order, so output array i is array i of every input laid
            // end to end.
            oField.addNodeData(nodeDataArrays.get(i));
        }
        //add field index array
        DataArray fieldIndexData = null;
        if(_generateIndexArray.getValue().booleanValue()) {
            // The index array goes after all merged arrays; with two node data arrays per field it
            // is node data index 2. If no field was read, numOfPoints is 0 and this array is
            // empty.
            fieldIndexData = new DataArray(fieldIndexArray);
            oField.addNodeData(fieldIndexData);
        }
                
        /* store output to output */
        _outputField.setField(oField);

        /* create visuals for output */          
        addChild(new GeometrySceneNode(oField));

        return;
    }
    
    /** disconnect all fields */
    private void disconnectInputFields()
    {
        for(FieldSourceProxy inputListInstance : _inputFields) {
            // Each proxy is connected to null rather than removed here; taking it out of the list
            // is left to the caller.
            inputListInstance.connect(null);
        }        
    }
    
    private void warnIfMismatchedTypes(DataArray dataArray, Array newArray)
    {
        // Compares the exact Class objects, so an int array appended to a float array, for
        // example, triggers the warning while merging still goes on.
        Class<?> dataClassExisting = dataArray.getDataClass();
        Class<?> dataClassNew = newArray.getDataClass();
        
        if(dataClassNew != dataClassExisting) {
            warning(E_DATA_TYPE_MISMATCH, "Attempting to coerce mismatched data types.");
        }
        
        return;
    }
}
