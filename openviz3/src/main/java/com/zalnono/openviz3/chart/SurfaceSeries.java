package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IMeshTypeDispatched;
import com.zalnono.openviz3.fw.base.MeshTypeDispatcher;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSetAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSet;
import com.zalnono.openviz3.fw.field.StructuredMesh;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * The surfaceSeries component maps from field data to a listof structured
 * and/or unstructured cellsets of 3D nodes.
 */
public class SurfaceSeries
extends ComponentSceneNode
implements IMeshTypeDispatched, IChartComponent {

    /// <summary>
    /// Copyright information
    /// </summary>
    private static final String copyrightNotice =
        "Copyright 1997-2012 Example Vendor";

    /// <summary>
    /// Release information
    /// </summary>
    private static final String releaseInfo =
        "OV31/65479";

    /**
     * Error code for invalid input field
     */
    public static final int E_INVALID_INPUT_FIELD = 1;
    /**
     * Error code for no mesh present
     */
    public static final int E_NO_MESH_PRESENT = 2;
    /**
     * Error code for invalid mesh
     */
    public static final int E_INVALID_MESH = 3;
    /**
     * Error code for invalid cell set
     */
    public static final int E_INVALID_CELL_SET = 4;
    /**
     * Error code for invalid cell set type
     */
    public static final int E_INVALID_CELL_SET_TYPE = 5;
    /**
     * Error code for node offset index
     */
    public static final int E_INVALID_OFFSET_DATA_INDEX = 6;
    /**
     * Error code for invalid cell set index
     */
    public static final int E_INVALID_CELL_SET_INDEX = 7;
    /**
     * Error code for offset node not scalar
     */
    public static final int E_OFFSET_NODE_NOT_SCALAR = 8;
    /**
     * Error code for invalid offset node
     */
    public static final int E_INVALID_OFFSET_NODE = 9;
    /**
     * Error code for invalid array type
     */
    public static final int E_INVALID_ARRAY_TYPE = 100;
    /**
     * Error code for invalid axismap
     */
    public static final int E_INVALID_AXISMAP = 11;

    /**
     * Max chunk size for operations
     */
    private static final int MAX_CHUNK_SIZE = 4096;
    /**
     * Tolerance for treating a z coordinate as zero
     */
    private static final double NORMAL_TOLERANCE = 1e-3;

    /**
     * This attribute specifies the index of the node data which is used to
     * determine the distance of the surface from the x-y plane. Node data
     * indices start at 0.
     */
    private AttributeInt offsetNodeIndex;
    /**
     * This attribute specifies the index of the cell set which is used as the
     * input to the surface. Cell set indices start at 0.
     */
    private AttributeInt cellSetIndex;
    /**
     * This attribute specifies the scale factor by whicm the surface extrusion
     * is multiplied. A value of 1.0 results in no scaling.
     */
    private AttributeDouble extrusionScale;
    /**
     * This attribute specifies whether the gridlines of the input surface are
     * drawn.
     */
    private AttributeBoolean showGrid;
    /**
     * This attribute specifies whether the walls enclosing the region beneath
     * the surface are drawn.
     */
    private AttributeBoolean showWalls;
    /**
     * This attribute specifies whether the texture coordinates are generated.
     */
    private AttributeBoolean generateTextureCoordinates;

    /**
     * The input field source specifies the field which defines the 2D data
     * surface which is extruded based on the values in a specified node data
     * array.
     */
    private FieldSourceProxy inputField;

    /**
     * This input data source specifies the AxisMap which is used to map the
     * metric of the offset node data to the distance from the plane. If no
     * AxisMap is installed, the raw float values from the node data define
     * the distance from the plane.
     */
    private AxisMapSourceProxy inputValueAxisMap;

    /**
     * This output data source installs a field containing the surface.
     */
    private FieldSource outputSurfaceField;
    /**
     * This output data source installs a field containing the gridlines. The
     * mesh contains linestrip cellsets for the rows and the columns of the
     * surface.
     */
    private FieldSource outputLinesField;
    /**
     * This output data source installs a field containing the walls.
     */
    private FieldSource outputWallsField;

    // internal data
    /**
     * The field containing the output surface.
     */
    private FieldBase surfaceField;
    /**
     * The field containing the grid lines.
     */
    private FieldBase linesField;
    /**
     * The field containing the walls.
     */
    private FieldBase wallsField;

    /**
     * The curvilinear surface mesh.
     */
    private StructuredMesh curvilinearMesh;
    /**
     * The line strip mesh for the grid.
     */
    private UnstructuredMesh linesMesh;
    /**
     * The quad mesh for the walls.
     */
    private UnstructuredMesh wallsMesh;

    /**
     * The node in the scene graph which draws the surface.
     */
    private GeometrySceneNode surfaceNode;
    /**
     * The scene graph node which draws the lines.
     */
    private GeometrySceneNode linesNode;
    /**
     * The scene graph node which draws the walls.
     */
    private GeometrySceneNode wallsNode;

    /**
     * The offset into the vertex array of the first wall vertex.
     */
    private int wallVertexOffset;

    /**
     * Whether a user-set extrusion scale is applied.
     */
    private boolean extrusionScaled;

    /**
     * Axis map for the values.
     */
    private ValueAxisMapSource outputValueAxisMap;

    /**
     * Whether the output value axis map has already been computed.
     */
    private boolean valueAxisMapComputed;

    public SurfaceSeries() {
        this("SurfaceSeries");
    }

    /**
     * Creates an empty SurfaceSeries component object.
     * @param label  The string name for the component.
     */
    
    public SurfaceSeries(String label) {
        super(label);

        // Every update* method below serves this mesh-type dispatcher.
        this._setDispatcher(new MeshTypeDispatcher(this));

        // declare the properties
        AttributeList attributes = this.getAttributeList();
        this.offsetNodeIndex = new AttributeInt("offsetNodeIndex", new Integer(0));
        attributes.addAttribute(this.offsetNodeIndex);
        this.cellSetIndex = new AttributeInt("cellSetIndex", new Integer(0));
        attributes.addAttribute (this.cellSetIndex);
        this.extrusionScale = new AttributeDouble("extrusionScale", new Double(1.0));
        attributes.addAttribute (this.extrusionScale);
        // The attribute names drawGrid, drawWalls and textureCoordinates differ from the field
        // names.
        this.showGrid = new AttributeBoolean("drawGrid", new Boolean(false));
        attributes.addAttribute (this.showGrid);
        this.showWalls = new AttributeBoolean("drawWalls", new Boolean(false));
        attributes.addAttribute (this.showWalls);
        this.generateTextureCoordinates = new AttributeBoolean("textureCoordinates", new Boolean(false));
        attributes.addAttribute (this.generateTextureCoordinates);

        // declare input & output data sources
        this.inputField = new FieldSourceProxy(this, "inputField");
        this._addInputDataSource(this.inputField);
        this.inputValueAxisMap = new AxisMapSourceProxy(this, "inputValueAxisMap");
        this._addInputDataSource(this.inputValueAxisMap);
        this.outputSurfaceField = new FieldSource(this, "outputSurfaceField");
        this.outputLinesField = new FieldSource(this, "outputLinesField");
        this.outputWallsField = new FieldSource(this, "outputWallsField");
        this._addOutputDataSource(this.outputSurfaceField);
        this._addOutputDataSource(this.outputLinesField);
        this._addOutputDataSource(this.outputWallsField);

        this.outputValueAxisMap = new ValueAxisMapSource(this);
        this._addOutputDataSource(this.outputValueAxisMap);

        // initialize internal data members
        this.valueAxisMapComputed = false;
        this.wallVertexOffset = 0;
        this.extrusionScaled = false;
        this.curvilinearMesh = null;
        this.linesMesh = null;
        this.wallsMesh = null;
        this.surfaceField = null;
        this.linesField = null;
        this.wallsField = null;

        // create scene graph
        this.surfaceNode = new GeometrySceneNode(null);
        this.linesNode = new GeometrySceneNode(null);
        this.wallsNode = new GeometrySceneNode(null);
        // add primitive nodes as children of surface series node
        this.addChild(this.surfaceNode);
        this.addChild(this.linesNode);
        this.addChild(this.wallsNode);
    }

    /**
     * Set method for the input field property
     */
    
    
    public synchronized void setInputField(IFieldSource source) {
    	inputField.setSource(source);
    }

    /**
     * Connect method for the inputField input data source
     * Set or Reset a connection source for the inputField data source.
     * If a connectionSource argument is specified, this method sets
     * up a connection to the source argument.
     * @param source  The source argument specifies a data source
     * to use for the source of the inputField connection.
     * If the source argument is specified as null,
     * any existing connection for the inputField data source
     * is reset (disconnected).
     */
    public synchronized void connectInputField(IFieldSource source) {
        this.inputField.connect(source);
    }

    /**
     * Set method for the inputValueAxisMap data source property
     * Sets or resets a source for the inputValueAxis data source.
     * If a connection exists, the connection is automatically reset (disconnected).
     * If source is null, it leaves the source cleared.
     * @param source  The data source to use (null to clear source)
     */
    public synchronized void setInputValueAxisMap(IAxisMapSource source) {
        this.inputValueAxisMap.setSource(source);
        this.sendUpdateNeeded();
    }

    /**
     * Connect method for the inputValueAxisMap input data source
     * Set or Reset a connection source for the inputValueAxisMap data source.
     * If a connectionSource argument is specified, this method sets
     * up a connection to the source argument.
     * @param source  The source argument specifies a data source
     * to use for the source of the inputValueAxisMap connection.
     * If the source argument is specified as null,
     * any existing connection for the inputValueAxisMap data source
     * is reset (disconnected).
     */
    public synchronized void connectInputValueAxisMap(IAxisMapSource source) {
        this.inputValueAxisMap.connect(source);
        this.sendUpdateNeeded();
    }

    /**
     * Gets the value of a release string indicating the version of this code
     * @return  the value of a property
     */
    @Override
    public String getReleaseInfo() { return releaseInfo; }

    /**
     * Get method for the offsetNodeIndex property
     * @return  index of the data array to use for the offset values.
     */
    
    public final synchronized int getOffsetNodeIndex () {
        return this.offsetNodeIndex.getValue().intValue();
    }

    /**
     * Set method for the offsetNodeIndex property
     * @param value  index of the data array to use for the offset values. (Indices start at 0.)
     */
    
    public synchronized void setOffsetNodeIndex( int value ) {
    	
        if( this.getOffsetNodeIndex() == value )
            return;

        this.offsetNodeIndex.setValue (new Integer(value));
        this.sendUpdateNeeded();
    }

    /**
     * Public method to get the value axismap of the data series.
     * @return AxisMapSource
     */
    public synchronized AxisMapSource getOutputValueAxisMap() {
        return this.outputValueAxisMap;
    }

    /**
     * Get method for the cellSetIndex property
     * @return  index of the input cell set. (Indicies start at 0.)
     */
    
    public final synchronized int getCellSetIndex() {
        return this.cellSetIndex.getValue().intValue();
    }

    /**
     * Set method for the cellSetIndex property
     * @param value  index of the input cell set. (Indicies start at 0.)
     */
    
    public synchronized void setCellSetIndex( int value ) {
        if( this.getCellSetIndex() == value )
            return;

        this.cellSetIndex.setValue (new Integer(value));
        this.sendUpdateNeeded();
    }

    /**
     * Get method for the extrusionScale property
     * @return  scale factor of the extrusion
     */
    
    public final synchronized Double getExtrusionScale() {
        // A new Double is returned, not the attribute's stored object.
        return new Double(this.extrusionScale.getValue().doubleValue());
    }

    /**
     * Set method for the extrusionScale property
     * @param value  scale factor of the extrusion
     */
    
    public synchronized void setExtrusionScale( Double value ) {

        // Null restores 1.0 as an initialized, not user-set, value and turns scaling off.
        if( value == null ) {
        	this.extrusionScaled = false;
        	this.extrusionScale.setValue( new Double(1.0), AttributeSourceModeEnum.INITIALIZED);
            this.valueAxisMapComputed = false;
            this.sendUpdateNeeded();
            return;
        }

        double dValue = value.doubleValue();
        // A repeated value returns before the positivity check. Zero or negative values throw.
        if( this.extrusionScale.getValue().doubleValue() == dValue )
            return;

        if( dValue <= 0 ) {
            throw new IllegalArgumentException("Extrusion scale must be positive double value.");
        }
        this.extrusionScale.setValue (value);
        this.extrusionScaled = true;
        this.sendUpdateNeeded();
    }

    /**
     * Get method for the showGrid property
     * @return  whether gridlines are shown on the surface
     */
    
    public final synchronized boolean  getShowGrid () {
        return this.showGrid.getValue().booleanValue();
    }

    /**
     * Set method for the showGrid property
     * @param value  specifies whether gridlines are shown on the surface
     */
    
    public synchronized void setShowGrid( boolean value ) {
        if( this.getShowGrid() == value )
            return;

        this.showGrid.setValue (new Boolean (value));
        this.sendUpdateNeeded();
    }

    /**
     * Get method for the generateTextureCoordinates property
     * @return  whether texture coordinates are generated for the surface field
     */
    
    public final synchronized boolean getGenerateTextureCoordinates(){
        return this.generateTextureCoordinates.getValue().booleanValue();
    }

    /// <summary>
    /// Set method for the generateTextureCoordinates property
    /// </summary>
    
    public synchronized void setGenerateTextureCoordinates(boolean value ) {
        if( this.getGenerateTextureCoordinates() == value )
            return;

        this.generateTextureCoordinates.setValue (new Boolean (value));
        this.sendUpdateNeeded();
    }

    /**
     * Get method for the showWalls property
     * @return  whether walls of the surface are shown.
     */
    
    public final synchronized boolean getShowWalls(){
        return this.showWalls.getValue().booleanValue();
    }

    /**
     * Set method for the showWalls property
     * @param value  specifies whether walls of the surface are shown.
     */
    
    public synchronized void setShowWalls(boolean value ) {
        if( this.getShowWalls() == value )
            return;

        this.showWalls.setValue (new Boolean (value));
        this.sendUpdateNeeded();
    }

    /**
     * Get method for the surfaceField output data source
     * @return  the data source installed with the field containing the surface.
     */
    
    public final synchronized IFieldSource getOutputSurfaceField(){
        return this.outputSurfaceField;
    }

    /**
     * Get method for the outputWallsField output data source
     * @return  the data source installed with the field containing the walls.
     */
    
    public final synchronized IFieldSource getOutputWallsField(){
        return this.outputWallsField;
    }

    /**
     * Get method for the GridLinesField output data source
     * @return  the data source installed with the field containing the gridlines. The
     * mesh contains linestrip cellsets for the rows and the columns of the surface.
     */
    
    public final synchronized IFieldSource getOutputLinesField(){
        return this.outputLinesField;
    }

    /**
     * Method to reset one or more property to its defined value.
     * The specified property will be reset to the defined initial value
     * (initialized/event cache setting and default or set value).
     * Resetting the ALL property is equivalent to resetting each property
     * in the component to its initialized value.
     */
    
    public synchronized void resetProperty(SurfaceSeriesPropertyEnum propertyEnum) {
        // The parameter type already restricts the argument, so this only rejects null.
        if( !(propertyEnum instanceof SurfaceSeriesPropertyEnum) ) {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        // update all properties?
        int firstProperty = (propertyEnum == SurfaceSeriesPropertyEnum.ALL) ? SurfaceSeriesPropertyEnum.INPUT_FIELD.ordinal() : propertyEnum.ordinal();
        int lastProperty = (propertyEnum == SurfaceSeriesPropertyEnum.ALL) ? SurfaceSeriesPropertyEnum.CELL_SET_INDEX.ordinal(): propertyEnum.ordinal();

        boolean propertyChanged = false;

        int firstProp = SurfaceSeriesPropertyEnum.INPUT_FIELD.ordinal();
        
        // Entries must follow SurfaceSeriesPropertyEnum ordinal order from INPUT_FIELD. The null
        // slots are the input field and the extrusion scale, which are reset by hand below.
        IAttribute[] attrs = {null,  // enum value for inputField
                                      this.offsetNodeIndex,
                                      null,
                                      this.showGrid,
                                      this.showWalls,
                                      this.generateTextureCoordinates,
                                      this.cellSetIndex };

        for( int i = firstProperty; i <= lastProperty; ++i ) {
            if( attrs[i - firstProp] != null) {
                // A reset counts as a change only if the value was set by the user. Resetting the
                // input field always counts.
                propertyChanged = propertyChanged || attrs[i - firstProp].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;

                attrs[i - firstProp].resetValue ();
            }
            else if( i == SurfaceSeriesPropertyEnum.INPUT_FIELD.ordinal () ) { 
                propertyChanged = true;
                this.inputField.setSource( null );
                
            }
            else if (i == SurfaceSeriesPropertyEnum.EXTRUSION_SCALE.ordinal () ) {
                propertyChanged = propertyChanged || this.extrusionScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;

                this.extrusionScale.resetValue ();
                this.extrusionScaled = false;
                this.valueAxisMapComputed = false;
            }
        }

        if( propertyChanged ) {
            // set flag for update needed
            this.sendUpdateNeeded();
        }
    }

    @Override
    public synchronized void updateValueAxisMap() {

        // If connection exist, use connected axismap
        if( this.inputValueAxisMap.isConnected() ) {
            // A connected axis map is passed through on every call and is never cached.
            IAxisMap valueAxisMap = this.inputValueAxisMap.getSource().getAxisMap();
            this.outputValueAxisMap.setAxisMap( valueAxisMap );
            return;
        }

        // If we've already computed the valueAxisMap return
        if( this.valueAxisMapComputed ) {
            return;
        }

        // Always clear the valueAxis map at the begining
        this.outputValueAxisMap.setAxisMap( null );

        IField inputField = this.inputField.getSource().getField();
        if( inputField == null ) {
            return;
        }

        // validate the input
        this.validateInput( inputField );

        // create field accessor
        FieldAdapter field = new FieldAdapter( inputField );

        MeshAdapter mesh = new MeshAdapter();
        field.getMesh( mesh );

        // The mesh must be uniform, rectilinaer or planar curvilinear
        boolean validMesh = false;
        MeshTypeEnum meshType = mesh.getType();
        if( (meshType == MeshTypeEnum.UNIFORM) || (meshType == MeshTypeEnum.RECTILINEAR) ) {
            validMesh = true;
        }
        else if( meshType == MeshTypeEnum.CURVILINEAR ) {
            // create adapter to read coordinates
            DataArrayAdapter dataArray = new DataArrayAdapter();
            mesh.getCoordinates( dataArray );
            ArrayPointFloat3 coords = new ArrayPointFloat3( dataArray.getExtents() );
            // getExtents gives the minimum and maximum points. A curvilinear mesh is accepted only
            // when both z values lie within NORMAL_TOLERANCE of 0, that is, in the x-y plane.
            if( ( Math.abs(coords.getValue(0).getZ()) <= NORMAL_TOLERANCE) &&
                  (Math.abs(coords.getValue(1).getZ()) <= NORMAL_TOLERANCE)  ) {
                validMesh = true;
            }
        }
        if( !validMesh ) {
            return;
        }

        // now get the data array used for the offsets
        DataArrayAdapter offsetDataArray = new DataArrayAdapter();
        field.getNodeData( this.getOffsetNodeIndex(), offsetDataArray );

        // Get the extents
        ArrayFloat flatData = new ArrayFloat (offsetDataArray.getExtents());

        // Value 0 is the offset data minimum and value 1 the maximum.
        float min = flatData.getValue(0);
        float max = flatData.getValue(1);
        if( this.extrusionScaled ) {
        	double datamin[] = { (double)min, (double)max }; 
        	ArrayDouble axismapvalues = new ArrayDouble (datamin );
        		
        	// The map sends data range [min, max] to [min * scale, max * scale]. Example: -2 and 8
        	// with scale 0.5 map to -1 and 4.
        	float coordinates[] = { (float)(min * this.extrusionScale.getValue().doubleValue()), (float)(max * this.extrusionScale.getValue().doubleValue()) }; 
               ArrayFloat axismapcoordinates = new ArrayFloat(coordinates);

               LinearAxisMapImpl axismap = new LinearAxisMapImpl(axismapvalues, axismapcoordinates, null);
               this.outputValueAxisMap.setAxisMap( axismap );
        }
        else {
            double datamin[] = { (double)min, (double)max };
            ArrayDouble axismapvalues = new ArrayDouble ( datamin );
            
            float coordinates[] = { min, max };
            ArrayFloat axismapcoordinates = new ArrayFloat(coordinates);

            LinearAxisMapImpl axismap = new LinearAxisMapImpl ( axismapvalues, axismapcoordinates, null);
            this.outputValueAxisMap.setAxisMap( axismap );
        }

        // This flag is cleared by every update method, by setExtrusionScale(null) and by resetting
        // EXTRUSION_SCALE, so the map is rebuilt after those.
        this.valueAxisMapComputed = true;
    }

    @Override
    public synchronized void updateSeriesAxisMap() {}

    @Override
    public synchronized void updateCategoryAxisMap() {}

    @Override
    public synchronized void updateNull() {
        this.clearOutputs();
    }

    @Override
    public synchronized void updateCurvilinear( IField inputField ) {

        // Outputs are cleared first, so a validation failure leaves every output empty. The offset
        // and cached map are reset for the new data.
        this.clearOutputs();
        this.wallVertexOffset = 0;
        this.valueAxisMapComputed = false;
        // validate the input
        this.validateInput( inputField );

        // Build the surface and the optional outputs
        buildOptionalOutputs( inputField );

        // Now set the field on output fields and scene graph
        this.outputSurfaceField.setField( this.surfaceField );
        this.outputLinesField.setField( this.linesField );
        this.outputWallsField.setField( this.wallsField );
        this.surfaceNode.setField( this.surfaceField );
        this.linesNode.setField( this.linesField );
        this.wallsNode.setField( this.wallsField );
    }

    @Override
    public synchronized void updateUniform( IField inputField ) {

        // Uniform and rectilinear inputs go through the curvilinear path, so their output surface
        // is always a curvilinear mesh.
        this.updateCurvilinear( inputField );
    }

    @Override
    public synchronized void updateRectilinear( IField inputField ) {

        this.updateCurvilinear( inputField );
    }

    @Override
    public synchronized void updateUnstructured(IField inputField ) {

        // Clear all the outputs
        this.clearOutputs();
        this.wallVertexOffset = 0;
        this.valueAxisMapComputed = false;
        // validate the input
        this.validateInput( inputField );

        // Now just copy up the last field
        this.copyUnstructuredField( inputField );

        // Now set the field on output fields and scene graph
        this.outputSurfaceField.setField( this.surfaceField );
        this.outputLinesField.setField( this.linesField );
        this.outputWallsField.setField( this.wallsField );
        this.surfaceNode.setField( this.surfaceField );
        this.linesNode.setField( this.linesField );
        this.wallsNode.setField( this.wallsField );
    }

    @Override
    public synchronized void updateTree( IField inputField ) {
        this.updateUnstructured( inputField );
    }

    @Override
    public synchronized void updateNetwork( IField inputField ) {
        this.updateUnstructured( inputField );
    }

    private void clearOutputs() {
        // Clear all the outputs
        this.wallsField = null;
        this.linesField = null;
        this.surfaceField = null;
        this.curvilinearMesh = null;
        this.wallsMesh = null;
        this.linesMesh = null;
        this.outputSurfaceField.setField( null );
        this.outputLinesField.setField( null );
        this.outputWallsField.setField( null );
        this.surfaceNode.setField(null);
        this.linesNode.setField(null);
        this.wallsNode.setField(null);
    }

    /**
     * Ensure that the input field is valid for this component.
     * @param inputField  The field being validated.
     */
    private void validateInput( IField inputField ) {

        if( inputField == null ) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD,"Invalid input field");
        }

        // create field accessor
        FieldAdapter field = new FieldAdapter( inputField );

        // check if the index is valid
        if( (getOffsetNodeIndex() < 0) || (getOffsetNodeIndex() >= field.getNumNodeData()) ) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_OFFSET_DATA_INDEX,"Invalid offset data index");
        }

        // get the data array
        DataArrayAdapter node = new DataArrayAdapter();
        field.getNodeData( getOffsetNodeIndex(), node );

        // With an axis map connected, the map turns the values into coordinates, so a scalar type
        // is not required.
        if( !this.inputValueAxisMap.isConnected() ) {
            // make sure it is a scalar type
            Class inputArrayType = node.getDataClass();
            if( (inputArrayType != double.class) &&
                (inputArrayType != short.class) &&
                (inputArrayType != byte.class) &&
                (inputArrayType != int.class) &&
                (inputArrayType != float.class) ) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_OFFSET_NODE_NOT_SCALAR,"Offset node data is not scalar");
            }
        }

        // make sure there is a mesh first
        MeshAdapter mesh = new MeshAdapter();
        try {
            // Any failure to get the mesh is reported as E_NO_MESH_PRESENT.
            field.getMesh( mesh );
        } catch( Throwable e  ) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NO_MESH_PRESENT,"No mesh present");
        }

        // get the coordinates
        DataArrayAdapter coords = new DataArrayAdapter();
        mesh.getCoordinates( coords );
        // make sure the mesh is 2D
        Dimensions dims = coords.getDimensions();
        // The coordinate array must be two-dimensional, since grid lines, walls and texture
        // coordinates index nodes by two extents.
        if( dims.getNumDimensions() != 2) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MESH,"Invalid mesh dimensions");
        }

        // check the cellset here
        // make sure the cellset is valid
        int numCellSets = mesh.getNumCellSets();
        if( (numCellSets == 0) || (this.getCellSetIndex() < 0) || (this.getCellSetIndex() >= numCellSets) ) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET_INDEX,"Invalid cell set index");
        }

        // get the current cell set
        CellSetAdapter cellset = new CellSetAdapter();
        mesh.getCellSet( this.getCellSetIndex(), cellset );

        // make sure it is a 2D set
        if( cellset.getNumDimensions() != 2 ) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,E_INVALID_CELL_SET_TYPE,"Invalid cell set type");
        }

        // make sure there are cells in the cell set
        if( cellset.getNumCells() <= 0 ) {
            throw new ComponentException (this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET, "Invalid cell set");
        }
    }

    /**
     * Builds the surface and the optional outputs for the input field.
     */
    private void buildOptionalOutputs( IField inputField ) {
        // The surface is built first, because the walls, grid lines and texture coordinates read
        // surfaceField.
        this.buildCurvilinearSurface( inputField );

        // Build the optional outputs
        if( this.getShowWalls() ) {
            this.buildWalls( inputField );
        }

        // buildGridLines also reads getShowWalls, so walls add boundary lines to the grid too.
        if( this.getShowGrid() ) {
            this.buildGridLines( inputField );
        }

        if( this.getGenerateTextureCoordinates() ) {
            this.addTextureCoordinates( inputField );
        }
    }

    /**
     * Copies the all of the input field to the surface field without modification.
     */
    private void copyUnstructuredField( IField inputField ) {

        // create a field accessor
        FieldAdapter field = new FieldAdapter( inputField );

        // create an adapter for the mesh
        MeshAdapter mesh = new MeshAdapter();

        // get the mesh
        field.getMesh( mesh );

        // now create the field
        this.surfaceField = new FieldBase ( inputField.getMesh() );
        this.surfaceField.setTransform(inputField.getTransform() );

        // Copy the node data arrays
    	int numDataArrays = field.getNumNodeData();
        for (int i=0; i < numDataArrays; i++) {
            DataArrayAdapter node = new DataArrayAdapter();
            field.getNodeData(i, node  );
            this.surfaceField.addNodeData( node.getInterface() );
        }
    }

    /**
     * Builds the base surface field and cell set
     */
    private void buildCurvilinearSurface( IField inputField ) {

        // Compute the surface normal
    	MeshAdapter mesh = new MeshAdapter (inputField.getMesh() );
    	PointFloat3 base = computeSurfaceNormal( mesh );

        // extrude the surface along the normal and create surface mesh and node data
    	extrudeSurface( inputField, base );

        // now set the field
        this.surfaceField = new FieldBase ( this.curvilinearMesh );
        this.surfaceField.setTransform(inputField.getTransform() );

        // Copy the node data arrays
        IDataArrayCollection nodeDataCollection = inputField.getNodeDataCollection();
        int numDataArrays = nodeDataCollection.getNumDataArrays();
        for( int i = 0; i < numDataArrays; i++ ) {
            IDataArray node = nodeDataCollection.getDataArray( i );
            this.surfaceField.addNodeData( node );
        }
    }

    private PointFloat3 computeSurfaceNormal( MeshAdapter mesh ) {
        // Get the cellset
        CellSetAdapter tempCellSet = new CellSetAdapter();
        mesh.getCellSet( this.getCellSetIndex(), tempCellSet );
        QuadrilateralCellSetAdapter cellSet = new QuadrilateralCellSetAdapter( tempCellSet.getInterface() );
        ArrayInt cellIndices = new ArrayInt();
        ArrayInt junk = new ArrayInt();
        // validateInput guarantees at least one cell, so cell 0 exists.
        cellSet.getNodeIndicesForCell( 0, cellIndices, junk );

        // Get the corresponding coordinates
        DataArrayAdapter pointCoords = new DataArrayAdapter();
        mesh.getCoordinates( pointCoords );
        ArrayPointFloat3 coords = new ArrayPointFloat3( pointCoords.getValuesAtIndices(cellIndices) );

        // compute the normal using the first three coordinates
        PointFloat3 point0 = new PointFloat3( coords.getValue(0) );
        PointFloat3 point1 = new PointFloat3( coords.getValue(1) );
        PointFloat3 point2 = new PointFloat3( coords.getValue(2) );

        // The normal is (p1 - p0) x (p2 - p0) from the first cell's first three nodes, so it
        // assumes a planar input. The node order fixes its sign. Example: (0,0,0), (1,0,0),
        // (1,1,0) give (0,0,1).
        PointFloat3 normal = point1.subtract( point0 );
        
        // crossProduct and normalize change normal in place; their return values are not used.
        normal.crossProduct( point2.subtract( point0 ) );
        normal.normalize();
        return normal;
    }

    // Offsets each surface point along the given direction by its (optionally scaled) offset value.
    private void extrudeSurface( IField inputField, PointFloat3 extrusionDirection ) {
        // create a field accessor
        FieldAdapter field = new FieldAdapter(inputField);

        // create an adapter for the mesh
        MeshAdapter mesh = new MeshAdapter();

        // get the mesh
        field.getMesh( mesh );

        // create an data array adapter for the coordinates and corresponding offset values
        DataArrayAdapter coordDataArray = new DataArrayAdapter();
        mesh.getCoordinates( coordDataArray );
        DataArrayAdapter offsetDataArray = new DataArrayAdapter();
        field.getNodeData( getOffsetNodeIndex(), offsetDataArray );

        ArrayFloat offsetValues = null;
        Dimensions offsetIndices = new Dimensions( coordDataArray.getDimensions() );
        ArrayPointFloat3 currentPoints = new ArrayPointFloat3( offsetIndices );
        int numPoints = coordDataArray.getNumValues();

        int offsetIndex = 0;
        // Points are processed in chunks of at most MAX_CHUNK_SIZE. Example: 10000 points give
        // chunks of 4096, 4096 and 1808.
        while (numPoints > 0 ) {
            int chunkPts = (numPoints < MAX_CHUNK_SIZE) ? numPoints : MAX_CHUNK_SIZE;

            // Get the base points of this chunk
            ArrayPointFloat3 basePoints = new ArrayPointFloat3( coordDataArray.getSubarray(offsetIndex,chunkPts) );

            // Get the offset values and their null values
            
            Array offsetValuesToUse = offsetDataArray.getSubarray(offsetIndex,chunkPts);
            NullMask nullMask = offsetDataArray.getSubNullMask(offsetIndex,chunkPts);

            // If we have an axismap, use it and convert the values to floats
            if( this.inputValueAxisMap.isConnected() ) {
                // get the valueAxisMap
                IAxisMap valueAxisMap = this.inputValueAxisMap.getSource().getAxisMap();
                if( valueAxisMap == null ) {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,E_INVALID_AXISMAP, "Failed to get axis map");
                }

                // Map using the axisMap
                ArrayResult result;
                try {
                    result = valueAxisMap.mapValuesToCoordinates (offsetValuesToUse, nullMask );
                } catch (Throwable e) {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXISMAP, "Failed to map offset values using specified input value axismap");
                }

                offsetValues = new ArrayFloat (result.getArray());
                // The mapped values bring their own null mask, which replaces the offset array's
                // mask for this chunk.
                nullMask = result.getNullMask();
            } else {
                // Wrap offset values in a float array
                ArrayFloat flatOffsetValues = new ArrayFloat( offsetValuesToUse );

                offsetValues = flatOffsetValues;
            }

            Object offsetArraySubRange =  null;
            // Loop through the subrange
            for( int i = 0; i < chunkPts; ++i ) {
                PointFloat3 currentPoint = null;

                // Extrude the points
                // If there is no value for this point just leave the point at the xy-plane
                if( ( nullMask != null ) && nullMask.getNull(i) ) {
                    // A zero offset plus the base point below leaves a null-valued node at its
                    // input coordinates.
                    currentPoint = new PointFloat3();
                }
                else {
                    // Scale the values
                    float currentValue;
                    float currentScale = 0.0f;
                    if( this.extrusionScaled ) {
                        // The extrusion scale also applies after axis-map mapping. Example: base
                        // (1,2,0), normal (0,0,1), value 5, scale 2 give (1,2,10).
                        currentValue = offsetValues.getValue(i) * (float)this.extrusionScale.getValue().doubleValue();
                    }
                    else currentValue = offsetValues.getValue(i);

                    // multiply by extrusion direction
                    float x = currentValue * extrusionDirection.getX();
                    float y = currentValue * extrusionDirection.getY();
                    float z = currentValue * extrusionDirection.getZ();

                    // now create the extruded point
                    currentPoint = new PointFloat3(x, y, z);
                }

                // Add the base point coordinates
                currentPoint.add( basePoints.getValue(i) );
                // Extruded points keep the input node's flat index, so input node data stays
                // aligned with the surface mesh.
                currentPoints.setValue(i+offsetIndex, currentPoint);
            }

            numPoints -= chunkPts;
            offsetIndex += chunkPts;
        }

        DataArray dataArray = new DataArray( currentPoints );

        NullMask nullMask;
        // The offset array's mask marks the matching surface nodes as null.
        nullMask = offsetDataArray.getNullMask();
        if (nullMask != null)
        	dataArray.setNullMask(nullMask);

        this.curvilinearMesh = new StructuredMesh( MeshTypeEnum.CURVILINEAR,  dataArray );
    }

    private void buildGridLines( IField inputField ) {
        // Create linestrip cell sets for the rows and the columns of the surface.
        // We build the cellset based up the number of nodes in the mesh (not taking blanking) into account

        // build the lines mesh
        this.buildLinesMesh();

        // get the coordinates to get the number of points
        DataArrayAdapter points = new DataArrayAdapter ( inputField.getMesh().getCoordinates() );
        Dimensions extents = points.getDimensions();

        int numPointsInXDir = extents.getDimension( 0 );
        int numPointsInYDir = extents.getDimension( 1 );

        // Create rows
        ArrayInt nodes = new ArrayInt(new Dimensions(0));        // contains index
        ArrayInt sliceCounts = new ArrayInt(new Dimensions(0));  // num nodes for each cellset
        sliceCounts.pushBack (0);
        
        for( int column = 0; column < numPointsInYDir; ++column ) {
            for( int row = 0; row < numPointsInXDir; ++row ) {
                // Node index is column * numPointsInXDir + row, so dimension 0 varies fastest.
                // sliceCounts starts with 0 and holds cumulative end offsets. Example: a 3 x 2
                // grid gives nodes 0,1,2,3,4,5 with counts 0,3,6.
                nodes.pushBack(((column * numPointsInXDir) + row));
            }
            sliceCounts.pushBack(nodes.getNumValues());
        }
        LineStripCellSet rows = new LineStripCellSet(nodes, sliceCounts);
        this.linesMesh.addCellSet( rows );

        // Create columns
        ArrayInt columnNodes = new ArrayInt(new Dimensions(0));
        ArrayInt columnCounts = new ArrayInt(new Dimensions(0));
        columnCounts.pushBack (0);
        for( int row = 0; row < numPointsInXDir; row++ ) {

            for( int column = 0; column < numPointsInYDir; column++ ) {
                // These strips run along dimension 1. Example: a 3 x 2 grid gives nodes
                // 0,3,1,4,2,5 with counts 0,2,4,6.
                columnNodes.pushBack(((column * numPointsInXDir) + row));
            }
            columnCounts.pushBack(columnNodes.getNumValues());
        }
        LineStripCellSet columns = new LineStripCellSet(columnNodes, columnCounts);
        this.linesMesh.addCellSet( columns );

        // add em to walls if shown
        if( this.getShowWalls() ) {
            // Adds vertical boundary lines from the surface to the unextruded edges. They use the
            // input coordinates, not the extruded ones.
            this.buildGridWalls( points, extents );
        }
    }

    private void buildLinesMesh() {
        // Base the gridlines on the surface nodes
        MeshAdapter mesh = new MeshAdapter(this.surfaceField.getMesh());
        DataArrayAdapter positions = new DataArrayAdapter();
        mesh.getCoordinates( positions );
        ArrayPointFloat3 pointArray = new ArrayPointFloat3 (positions.getValues() );
        NullMask nullMask = positions.getNullMask();

        int numNodes = pointArray.getNumValues();
        // The surface coordinates are cloned and flattened to one dimension for the unstructured
        // lines mesh. Node i keeps the index it has in the surface mesh, so the strips built from
        // row * xDim + col address the right points. Appending boundary nodes later grows only
        // this copy.
        ArrayPointFloat3 newPointArray = new ArrayPointFloat3( (Array)pointArray.clone() );
    	newPointArray.setDimensions( new Dimensions( numNodes ) );
        DataArray coords = new DataArray( newPointArray );
        if( nullMask != null ) {
            NullMask newNullMask = (NullMask)nullMask.clone();
            newNullMask.setDimensions( new Dimensions(numNodes));
            coords.setNullMask( newNullMask );
        }

        // now build the mesh
        this.linesMesh = new UnstructuredMesh( coords );

        this.linesField = new FieldBase( this.linesMesh );
        this.linesField.setTransform(this.surfaceField.getTransform() );
    }

    /**
     * Needs surfaceField and curvilinearMesh, so it runs after buildCurvilinearSurface. For each
     * edge, addWallQuads must run before appendWallNodeData, so coordinates and node data grow
     * together.
     */
    private void buildWalls( IField inputField ) {
        // create the manadatory node data arrays for these walls, copying tags and null values
        this.buildWallNodeData(inputField);

        // Get the extents of the outer surface mesh
        DataArrayAdapter outerSurfaceCoords = new DataArrayAdapter(inputField.getMesh().getCoordinates());
        Dimensions extents = outerSurfaceCoords.getDimensions();

        // Add the 4 edges from the outside surface and the corresponding ones from the shrunk surface
        Dimensions start = new Dimensions(0,0);
        Dimensions end = new Dimensions(0,0);
        // edge at the first index of dimension 1
        start.setDimension(0,0);
        start.setDimension(1,0);
        // Subtracting one from an extent gives the last index. Example: extents 5 x 4 give the
        // edges (0,0)-(4,0), (4,0)-(4,3), (0,3)-(4,3) and (0,0)-(0,3), with the corner nodes
        // shared.
        end.setDimension(0,extents.getDimension(0) - (0+1));
        end.setDimension(1,0);
        this.addWallQuads( start, end, outerSurfaceCoords, extents, true );
        this.appendWallNodeData(start,end,extents,inputField);

        // edge at the last index of dimension 0

        start.setDimension(0,extents.getDimension(0) - (0+1));
        start.setDimension(1,0);
        end.setDimension(0,extents.getDimension(0) - (0+1));
        end.setDimension(1,extents.getDimension(1) - (0+1));
        this.addWallQuads( start, end, outerSurfaceCoords, extents, true );
        this.appendWallNodeData( start, end, extents,inputField );

        // Now do the inverse: edge at the last index of dimension 1

        start.setDimension(0,0);
        start.setDimension(1,extents.getDimension(1) - (0+1));
        end.setDimension(0,extents.getDimension(0) - (0+1));
        end.setDimension(1,extents.getDimension(1) - (0+1));
        this.addWallQuads( start, end, outerSurfaceCoords, extents, false );
        this.appendWallNodeData( start, end, extents,inputField );

        // edge at the first index of dimension 0

        start.setDimension(0,0);
        start.setDimension(1,0);
        end.setDimension(0,0);
        end.setDimension(1,extents.getDimension(1) - (0+1));
        this.addWallQuads( start, end, outerSurfaceCoords, extents, false );
        this.appendWallNodeData( start, end, extents,inputField );
    }

    private void buildWallNodeData(IField inputField) {
        // Start with an empty coordinate array
        DataArray coords = new DataArray( new ArrayPointFloat3(new Dimensions(0)) );
        this.wallsMesh = new UnstructuredMesh( coords );

        // now build the field
    	this.wallsField = new FieldBase ( this.wallsMesh );
        this.wallsField.setTransform(this.surfaceField.getTransform() );

        FieldAdapter inputField2 = new FieldAdapter(inputField);

        // create an data array adapter for the input data array
        DataArrayAdapter inputDataArray = new DataArrayAdapter();

        // shrink the input data arrays and copy them into the output field
        for (int i=0; i < inputField2.getNumNodeData(); i++) {

            // get the data
            inputField2.getNodeData(i, inputDataArray);

            // get the data values array
            Array dataArray = ArrayUtil.pseudoCloneArray(inputDataArray, 0);
            // Wall node arrays are filled edge by edge in appendWallNodeData, so index i in each
            // array refers to the same wall vertex. Each one keeps the input array's extents and
            // tag.
            DataArray newNodeData = this.wallsField.addArrayAsNodeData( dataArray );
            newNodeData.setExtents( inputDataArray.getExtents() );

            if( inputDataArray.getNullMask() != null ) {
            	// create an empty null mask with the right dimension
                NullMask emptyNullMask = new NullMask(new Dimensions(0));
                newNodeData.setNullMask(emptyNullMask);
            }
            newNodeData.setTag (inputDataArray.getTag() );
        }
    }

    private void addWallQuads( Dimensions min, Dimensions max, DataArrayAdapter outerSurfaceCoords, Dimensions outerSurfaceDims, boolean shouldReverse ) {
        // Get the new wallsMesh adapter
        MeshAdapter wallMesh = new MeshAdapter( this.wallsMesh );

        // create an adapter for the coordinates of the outer surface
        DataArrayAdapter surfaceCoords = new DataArrayAdapter(this.curvilinearMesh.getCoordinates());

        // Append the two edges to the wall field.
        // The order of the two edges determines the orientation of the quads.
        if( shouldReverse ) {
            // outerSurfaceCoords are the unextruded input coordinates and surfaceCoords are the
            // extruded ones, so each wall spans from the base to the surface. Each edge is walked
            // from lower to higher index, and buildWalls passes true for the first two edges and
            // false for the last two.
            this.appendCoordinates(min, max, outerSurfaceCoords, wallMesh);
            this.appendCoordinates(min, max, surfaceCoords, wallMesh);
        } else {
            this.appendCoordinates(min, max, surfaceCoords, wallMesh);
            this.appendCoordinates(min, max, outerSurfaceCoords, wallMesh);
        }

        // Create the walls mesh
        int xextent = (max.getDimension(0) - min.getDimension(0)) + 1;
        int yextent = (max.getDimension(1) - min.getDimension(1)) + 1;
        int cellCount = xextent * yextent;
        int indexCount = 2;
        ArrayInt indices = new ArrayInt(new Dimensions (cellCount, indexCount));

        for (int i = 0; i < indexCount; i++) {
            for (int j = 0; j < cellCount; j++) {
                // The walls index grid is cellCount by 2: the first row numbers the first edge
                // copy appended above and the second row the other copy. Both start at
                // wallVertexOffset, so the numbering must follow the order in which coordinates
                // were appended. Example: the edge (0,0)-(4,0) at offset 0 gives 0..4 and 5..9.
                indices.setValue (i * cellCount + j, this.wallVertexOffset + (i * cellCount) + j);
            }
            
        }

        QuadrilateralMeshCellSet quadMeshCellSet = new QuadrilateralMeshCellSet( indices );
        this.wallsMesh.addCellSet( quadMeshCellSet );
        // wallVertexOffset must always equal the number of coordinates already in wallsMesh. Each
        // edge adds two copies of its nodes. The update methods reset it to 0 before a rebuild.
        this.wallVertexOffset = this.wallVertexOffset + indexCount * cellCount;
    }

    private void appendWallNodeData( Dimensions min, Dimensions max, Dimensions dims, IField inputField ) {
        FieldAdapter field = new FieldAdapter(inputField);

        // create an data array adapter for the input data array
        DataArrayAdapter inputArray = new DataArrayAdapter();

        IDataArrayCollection wallsCollection = this.wallsField.getNodeDataCollection();

        // Create an array of the node indices within the range
        ArrayInt nodeIndices = this.indicesInRange(min,max,dims);
        for( int i = 0; i < field.getNumNodeData(); ++i ) {

            // get the input data values
            field.getNodeData(i, inputArray );
            Array inputDataValues = inputArray.getValuesAtIndices(nodeIndices);

            // Get the existing walls data array
            IDataArray wallsDataArray = wallsCollection.getDataArray(i);
            Array wallsDataValues = wallsDataArray.getValues();

            // now append the input data values
            ArrayUtil.appendArray(wallsDataValues, inputDataValues);
            // The values are appended twice because addWallQuads appends each edge's nodes twice,
            // once extruded and once unextruded. Both copies carry the same values, so their order
            // does not matter, and each wall node array stays the same length as the wall
            // coordinates.
            ArrayUtil.appendArray(wallsDataValues, inputDataValues);

            // now append the extra null values
            if( inputArray.getNullMask() != null ) {

                NullMask subNullMask = inputArray.getNullMaskAtIndices( nodeIndices );

                    NullMask wallsNullMask = wallsDataArray.getNullMask();
                    wallsNullMask.appendNullMask( subNullMask );
                    // The mask is appended twice for the same reason as the values. wallsNullMask
                    // exists here because buildWallNodeData gives a wall array an empty mask
                    // exactly when the input array has one.
                    wallsNullMask.appendNullMask( subNullMask );
            }
        }
    }

    private void buildGridWalls( DataArrayAdapter outerSurfaceCoords, Dimensions extents ) {
        // Add the 4 edges from the outside surface and the corresponding ones from the shrunk surface
        Dimensions start = new Dimensions(0, 0);
        Dimensions end = new Dimensions(0, 0);
        // edge at the first index of dimension 1

        start.setDimension (0, 0);
        start.setDimension (1, 0);
        end.setDimension (0, extents.getDimension (0) - (0+1));
        end.setDimension (1, 0);
        this.addBoundaryLines( start, end, extents, outerSurfaceCoords );

        // edge at the last index of dimension 0

        start.setDimension (0, extents.getDimension (0) - (0+1));
        start.setDimension (1, 0);
        end.setDimension (0, extents.getDimension (0) - (0+1));
        end.setDimension (1, extents.getDimension (1) - (0+1));
        this.addBoundaryLines( start, end, extents, outerSurfaceCoords );

        // edge at the last index of dimension 1

        start.setDimension (0, 0);
        start.setDimension (1, extents.getDimension (1) - (0+1));
        end.setDimension (0, extents.getDimension (0) - (0+1));
        end.setDimension (1, extents.getDimension (1) - (0+1));
        this.addBoundaryLines( start, end, extents, outerSurfaceCoords );

        // edge at the first index of dimension 0

        start.setDimension (0, 0);
        start.setDimension (1, 0);
        end.setDimension (0, 0);
        end.setDimension (1, extents.getDimension (1) - (0+1));
        this.addBoundaryLines( start, end, extents, outerSurfaceCoords );
    }

    private void addBoundaryLines( Dimensions min, Dimensions max, Dimensions extents, DataArrayAdapter surfaceCoords ) {

        // Get the node indices corresponding to these boundaries
        ArrayInt indices = this.indicesInRange(min, max, extents);

        DataArrayAdapter linesPositions = new DataArrayAdapter();
        MeshAdapter linesMesh2 = new MeshAdapter( this.linesMesh );
        linesMesh2.getCoordinates( linesPositions );
        // This is read before appendCoordinates and again after it. appendArray's result is not
        // kept, so the new count can only come from the mesh's coordinate array growing in place.
        int startLineIndex = linesPositions .getNumValues();

        // Add the nodes of the given range
        this.appendCoordinates(min, max, surfaceCoords, linesMesh2);

        int endLineIndex = linesPositions.getNumValues();
        int numLineNodes = endLineIndex - startLineIndex;

        // Create cellsets of lines connecting the preceeding nodes to the nodes just added
        ArrayInt nodes = new ArrayInt(new Dimensions(0));
        ArrayInt counts = new ArrayInt(new Dimensions(0));
        counts.pushBack ( 0);

        for( int i = 0; i < numLineNodes; ++i ) {
            int firstNodeIndex = indices.getValue(i);
            // The nodes of this edge were appended starting at startLineIndex, in the same order
            // as indices. Each two-node strip joins a surface node to the unextruded node below
            // it.
            int secondNodeIndex = startLineIndex + i;
            nodes.pushBack (firstNodeIndex);
            nodes.pushBack (secondNodeIndex);
            counts.pushBack (nodes.getNumValues());

        }
        LineStripCellSet lineStrips = new LineStripCellSet( nodes,  counts );
        this.linesMesh.addCellSet( lineStrips );
    }

    private void appendCoordinates( Dimensions min, Dimensions max, DataArrayAdapter surfaceCoords, MeshAdapter mesh ) {

        // Get a view of the slice
        ArrayPointFloat3 points = new ArrayPointFloat3(surfaceCoords.getSection (min,max));
        NullMask nullMask = surfaceCoords.getNullMaskSection (min, max);

        DataArrayAdapter meshCoords = new DataArrayAdapter ();
        mesh.getCoordinates( meshCoords );
        ArrayUtil.appendArray(meshCoords.getValues(), points);

        NullMask newNullMask = meshCoords.getNullMask();
        if( newNullMask != null ) {
            if( nullMask == null ) {
                // When the target mesh carries a mask but the section has none, a mask sized to
                // the appended points keeps the mask as long as the coordinates. If the target has
                // no mask, the section's mask is not kept.
                nullMask = new NullMask(points.getNumValues());
            }
            newNullMask. appendNullMask (nullMask);
        }
    }

    private void addTextureCoordinates( IField inputField ) {
        // Get the number of nodes
        IMesh surfaceMesh = this.surfaceField.getMesh();
        DataArrayAdapter surfaceCoords = new DataArrayAdapter( surfaceMesh.getCoordinates());
        int numNodes = surfaceCoords.getNumValues();

        IMesh inputMesh = inputField.getMesh();
        DataArrayAdapter coords = new DataArrayAdapter( inputMesh.getCoordinates() );
        Dimensions dimensions = new Dimensions( coords.getDimensions() );

        PointFloat2 points[] = new PointFloat2[numNodes];
        int xDim = dimensions.getDimension(0);
        int yDim = dimensions.getDimension(1);
        float xRange = 0f;
        float yRange = 0f;

        // texture coordinates run from 0 to 1 across each dimension
        for( int col = 0; col < xDim; col++) {
            for( int row = 0; row < yDim; row++) {
                // Texture coordinates run from 0 to 1 along each dimension, stored at the node's
                // flat index. Example: xDim 3 gives u = 0, 0.5, 1.
                points[(row * xDim) + col] = new PointFloat2( (float)col / (xDim - 1), (float)row / (yDim - 1) );
            }
        }

        // create the texture data array to attach to the meshnodes
        DataArray textures = new DataArray ( new ArrayPointFloat2(points) );
        textures.setTag (DataTagEnum.TEXTURE_INDEX);
        this.surfaceField.addNodeData( textures );
    }

    private ArrayInt indicesInRange( Dimensions min, Dimensions max, Dimensions extents ) {
        int rowIndex = 0;
        ArrayInt indices = new ArrayInt(new Dimensions(0));

        int xDim = extents.getDimension(0);
        for( int col = min.getDimension(0); col <= max.getDimension(0); ++col) {
            for( int row = min.getDimension(1); row <= max.getDimension(1); ++row) {
                // The outer loop is over dimension 0 and the index is row * xDim + col. Example:
                // extents 4 x 3 with min (3,0) and max (3,2) give 3, 7, 11.
                indices.pushBack ( (row * xDim) + col);
            }
        }

        return indices;
    }

}
