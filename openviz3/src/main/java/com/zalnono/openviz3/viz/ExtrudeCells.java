package com.zalnono.openviz3.viz;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IMeshTypeDispatched;
import com.zalnono.openviz3.fw.base.MeshTypeDispatcher;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viz.algorithms.ExtrudeCellsAlgorithm;
import com.zalnono.openviz3.viz.util.AlgorithmException;

/** ExtrudeCells extrudes the cells of the input field using the selected
 *  cell data or cell set data values.
 *  <P>The extruded data is returned as an output field and is also shown by
 *  a child scene node (type GeometrySceneNode).
 *  <P>An axis map is also provided.  The axis map maps the range of the data
 *  values used for extrusion to the extruded coordinates.
 *  <P>If <i>showWalls</i> is set to true, the component also computes the
 *  "walls" of the extruded cells; if <i>showEdges</i> is set to true, it also
 *  computes their edges.  Both are shown by child scene nodes of this component.
 *
 *<P><table border=1 rules=all width="100%"><BR>
 *<THEAD bgcolor=#bbccff><BR>
 *   <TR><TH align=left>Field Arguments<BR>
 *<TBODY bgcolor=#f5f5f5><BR>
 *   <TR><TD>Input<TD align=left>fld::IField (uniform, curvilinear, rectilinear, unstructured, tree, network)
 *              containing the mesh to be extruded.
 *   <TR><TD>Output<TD align=left>fld::IField containing the extruded version of the mesh input.
 *   <TR><TD>Output<TD align=left>Walls of the extruded volume data.
 *   <TR><TD>Output<TD align=left>Edges of the extruded volume data.
 *</TABLE>
 *
 *<P><table border=1 rules=all width="100%"><BR>
 *<THEAD bgcolor=#bbccff><BR>
 *   <TR><TH align=left>Error Code<TH align=left>Meaning<BR>
 *<TBODY bgcolor=#f5f5f5><BR>
 *      <TR><TD>0<TD>Invalid input field
 *      <TR><TD>1<TD>No mesh present
 *      <TR><TD>2<TD>Invalid mesh
 *      <TR><TD>3<TD>Invalid cell set
 *      <TR><TD>4<TD>Invalid cell set type
 *      <TR><TD>5<TD>Invalid cell data index
 *      <TR><TD>6<TD>Invalid cell set index
 *      <TR><TD>7<TD>Invalid cell data
 *      <TR><TD>8<TD>Scalar data expected in mesh
 *      <TR><TD>9<TD>Invalid cell set data index
 *      <TR><TD>10<TD>Invalid cell set data
 *      <TR><TD>100<TD>Invalid array type
 *</TABLE>
 *
 *<P><table border=1 rules=all width="100%"><BR>
 *<THEAD bgcolor=#bbccff><BR>
 *   <TR><TH align=left>Attributes<TH>Type<TH align=left>Enumeration Name<TH align=left>Description<BR>
 *<TBODY bgcolor=#f5f5f5><BR>
 *   <TR><TD>cellSetIndex<TD>int<TD>CELL_SET_INDEX
 *              <TD>Index of cell set used for extrusion.
 *              A value of -1 indicates that no cell set is selected
 *              and all cell sets are used.
 *              <P>Default: 0
 *   <TR><TD>cellDataIndex<TD>int<TD>CELL_DATA_INDEX
 *              <TD>Index of cell data component used for extrusion.
 *              <P>Default: 0
 *   <TR><TD>cellSetDataIndex<TD>int<TD>CELL_SET_DATA_INDEX
 *              <TD>The index of a cell set data element to be used for extrusion.  This
 *              value is applicable only when useCellSetData is true.
 *              <P>Default: 0
 *   <TR><TD>extrusionScale<TD>double<TD>EXTRUSION_SCALE
 *              <TD>Value set by the user to scale the extruded part.
 *              This value must be greater than zero.
 *              <P>Range: POSITIVE, Default: 1.00000
 *   <TR><TD>showEdges<TD>boolean<TD>SHOW_EDGES
 *              <TD>The edges of the extruded volume
 *              <br>(if <code>false</code> then the output edges field is null).
 *              <P>Default: <code>false</code>
 *   <TR><TD>showWalls<TD>boolean<TD>SHOW_WALLS
 *              <TD>The walls of the extruded volume
 *              <br>(if <code>false</code> then the output walls field is null).
 *              <P>Default: <code>false</code>
 *   <TR><TD>useCellSetData<TD>boolean<TD>USE_CELL_SET_DATA
 *              <TD>If true, cell set data of the mesh is used for
 *              extrusion instead of cell data.
 *              <P>Default: <code>false</code>
 *</TABLE>*/

public class ExtrudeCells extends ComponentSceneNode implements IMeshTypeDispatched
{
	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Error constant: Invalid input field.</jp>
	 */
	public final static int E_INVALID_INPUT_FIELD = 0;

	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Error constant: No mesh present.</jp>
	 */
	public final static int E_NO_MESH_PRESENT = 1;

	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Error constant: Invalid mesh.</jp>
	 */
	public final static int E_INVALID_MESH = 2;

	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Error constant: Invalid cell set.</jp>
	 */
	public final static int E_INVALID_CELL_SET = 3;

	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Error constant: Invalid cell set type.</jp>
	 */
	public final static int E_INVALID_CELL_SET_TYPE = 4;

	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Error constant: Invalid cell data index.</jp>
	 */
	public final static int E_INVALID_CELL_DATA_INDEX = 5;

	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Error constant: Invalid cell set index.</jp>
	 */
	public final static int E_INVALID_CELL_SET_INDEX = 6;

	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Error constant: Invalid cell data.</jp>
	 */
	public final static int E_INVALID_CELL_DATA = 7;

	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Error constant: Data is not scalar.</jp>
	 */
	public final static int E_DATA_NOT_SCALAR = 8;

	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Error constant: Invalid cell set data index.</jp>
	 */
	public final static int E_INVALID_CELL_SET_DATA_INDEX = 9;

	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Error constant: Invalid cell set data.</jp>
	 */
	public final static int E_INVALID_CELL_SET_DATA = 10;

	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Error constant: Invalid array type.</jp>
	 */
	public final static int E_INVALID_ARRAY_TYPE = 100;


  private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
  private static final String releaseId = "OV31/65479";
	
	private AttributeInt cellSetIndexAttribute = new AttributeInt("cellSetIndex", new Integer(0));
	private AttributeInt cellDataIndexAttribute = new AttributeInt("cellDataIndex", new Integer(0));
	private AttributeInt cellSetDataIndexAttribute = new AttributeInt("cellSetDataIndex", new Integer(0));
	private AttributeDouble extrusionScaleAttribute = new AttributeDouble("extrusionScale", new Double(1.0));
	private AttributeBoolean showWallsAttribute = new AttributeBoolean("showWalls", new Boolean(false));
	private AttributeBoolean showEdgesAttribute = new AttributeBoolean("showEdges", new Boolean(false));
	private AttributeBoolean useCellSetDataAttribute = new AttributeBoolean("useCellSetData", new Boolean(false));

	private FieldSource outputExtrudeFieldSource;
	private FieldSource outputEdgesFieldSource;
	private FieldSource outputWallsFieldSource;
	private AxisMapSource axisMapSource;

	/**
	 * True only after a positive scale has been set through setExtrusionScale; a null scale or a
	 * reset clears it. It tells the default scale of 1 apart from a scale the user chose, and it
	 * selects the axis map's target range.
	 */
	private boolean extrusionScaleSet;

	/**
	 * Results of the last update, kept so computeAxisMap can read the coordinates of
	 * extrudedField. Each is null when there is no result or its part is not shown.
	 */
	private IField extrudedField;
	private IField edgesField;
	private IField wallsField;

	private GeometrySceneNode extrudedCellsNode;
	private GeometrySceneNode wallsNode;
	private GeometrySceneNode edgesNode;

	private FieldSourceProxy inputFieldProxy;
	
	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Constructor, creates a ExtrudeCells instance with the unique name,
	 *  "ExtrudeCells".</jp>
	 */
	public ExtrudeCells()
	{
		this("ExtrudeCells");
	}


	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Constructor, creates a ExtrudeCells instance with the unique name 
	 *  specified.</jp>
	 *  @param name - 	<jp>unique name for the component.</jp>
	 */
	public ExtrudeCells(String name)
	{
		// Call super ctor
		super(name);
		// This component is its own mesh-type target; the update methods below are its
		// IMeshTypeDispatched callbacks.
		_setDispatcher(new MeshTypeDispatcher(this));

		// Add attributes
		AttributeList attrs = getAttributeList();
		attrs.addAttribute(cellSetIndexAttribute);
		attrs.addAttribute(cellDataIndexAttribute);
		attrs.addAttribute(cellSetDataIndexAttribute);
		attrs.addAttribute(extrusionScaleAttribute);
		attrs.addAttribute(showWallsAttribute);
		attrs.addAttribute(showEdgesAttribute);
		attrs.addAttribute(useCellSetDataAttribute);


		// Create our data sources
		inputFieldProxy = new FieldSourceProxy(this, "inputField");
		_addInputDataSource(inputFieldProxy);
		
		outputExtrudeFieldSource = new FieldSource(this, "outputExtrudeField");
		outputWallsFieldSource = new FieldSource(this, "outputWallsField");
		outputEdgesFieldSource = new FieldSource(this, "outputEdgesField");
		
		_addOutputDataSource(outputExtrudeFieldSource);
		_addOutputDataSource(outputEdgesFieldSource);
		_addOutputDataSource(outputWallsFieldSource);

		axisMapSource = new AxisMapSource(this, "axisMap");
		_addOutputDataSource(axisMapSource);


		// Create our scene graph nodes
		extrudedCellsNode = new GeometrySceneNode(null);
		// The child nodes start with no field. Each update fills the extruded node and leaves the
		// walls and edges nodes empty unless they are shown.
		addChild(extrudedCellsNode);
		
		wallsNode = new GeometrySceneNode(null);
		addChild(wallsNode);
		
		edgesNode = new GeometrySceneNode(null);
		addChild(edgesNode);

		extrusionScaleSet = false;

		extrudedField = null;
		edgesField = null;
		wallsField = null;
	}


	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Set the data input field.</jp>
	 *  @param field 	<jp>input field.</jp>
	 */
	public synchronized void setInputField(IFieldSource field)
	{
		inputFieldProxy.setSource(field);
	}


	/* ------------------------------------------------------------------ */ /**
	 * Connect the input field
	 *
	 * @param field - input field source
	 *
	 */
	public synchronized void connectInputField(IFieldSource field)
	{
		inputFieldProxy.connect(field);
	}


	/* ------------------------------------------------------------------ */ /**
	  * Computes the axis map from the range of the data used for extrusion
	  * and sets it on the axis map output.
	  *
	  * @param field - the input field
	  */
	 private void computeAxisMap(IField field)
	 {

		// Create the field adapter
		FieldAdapter fieldAdapter = new FieldAdapter(field);
		// The mesh and its data are read from the input field, while the target coordinate range
		// below comes from extrudedField.
		MeshAdapter meshAdapter = new MeshAdapter();
		fieldAdapter.getMesh(meshAdapter);

		// Create the start/end and min/max arrays
		ArrayFloat start = null;
		ArrayFloat mins = null;
		ArrayFloat end = null;
		ArrayFloat maxs = null;

		// A specific cell set is selected
		if (cellSetIndexAttribute.getValue().intValue() != -1)
		{

			// Set by cell set data
			if (useCellSetDataAttribute.getValue().booleanValue())
			{
				// Attempt to retrieve the cell set data
				DataArrayAdapter dataAdapter = new DataArrayAdapter();
				meshAdapter.getCellSetData(cellSetDataIndexAttribute.getValue().intValue(), dataAdapter);
				
				// Get the value
				ArrayInt indices = new ArrayInt(new Dimensions(0));
				// The index list starts empty and receives one entry, so exactly one value comes
				// back and is read at position 0.
				indices.pushBack(cellSetIndexAttribute.getValue().intValue());
				ArrayFloat values = new ArrayFloat(dataAdapter.getValuesAtIndices(indices));
				float val = values.getValue(0);

				// Without a user scale the map is the identity: start and end are one array
				// holding 0..val. For example, a value of 4 maps 0..4 onto 0..4. With a user
				// scale, the same data range is instead mapped onto the Z extent of the extruded
				// coordinates, so extrudedField must already hold this update's result.
				if(!extrusionScaleSet)
				{
					start = mins = new ArrayFloat(new Dimensions(2));
					mins.setValue(0, 0f);
					mins.setValue(1, val);
					end = maxs = mins;
				}	
				else
				{

					// Create the adapters
					FieldAdapter extrudedFieldAdapter = new FieldAdapter(extrudedField);
					MeshAdapter extrudedMeshAdapter = new MeshAdapter();
					extrudedFieldAdapter.getMesh(extrudedMeshAdapter);
					
					// Get the range of the values
					DataArrayAdapter values2 = new DataArrayAdapter();
					extrudedMeshAdapter.getCoordinates(values2);
					// A mesh without coordinate extents cannot give a Z range, so it is reported
					// as an invalid mesh instead of being read.
					if (values2.getExtents() == null)
					{
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MESH, "Invalid mesh");
					}

					ArrayPointFloat3 valuesF = new ArrayPointFloat3(values2.getExtents());

					start = mins = new ArrayFloat(new Dimensions(2));
					mins.setValue(0, 0f);
					mins.setValue(1, val);
					end = maxs = new ArrayFloat(new Dimensions(2));
					// Only the Z of the first and second extent points of the extruded coordinates
					// is used as the target range. For example, data 0..4 can map onto Z 0..8.
					maxs.setValue(0, valuesF.getValue(0).getZ());
					maxs.setValue(1, valuesF.getValue(1).getZ());
				}

			}
			else // Set by cell set value
			{
			
				// Attempt to retrieve the cell set
				CellSetAdapter cellsetAdapter = new CellSetAdapter();
				meshAdapter.getCellSet(cellSetIndexAttribute.getValue().intValue(), cellsetAdapter);

				// Compute the min/max of this cellset
				DataArrayAdapter adapter = new DataArrayAdapter();
				cellsetAdapter.getCellData(cellDataIndexAttribute.getValue().intValue(), adapter);
				Array cellDataArray = adapter.getExtents();
				// Extents hold the data range as two values, read below as the minimum at 0 and
				// the maximum at 1. Null extents are reported as invalid cell data.
				if (cellDataArray == null)
				{
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_DATA, "Invalid cell data");
				}
				ArrayDouble cellData = new ArrayDouble(cellDataArray);
				if (!extrusionScaleSet)
				{
					start = mins = new ArrayFloat(new Dimensions(2));
					mins.setValue(0,(float)cellData.getValue(0));
					mins.setValue(1,(float)cellData.getValue(1));
					end = maxs = mins;
				}	
				else
				{
					// Create the adapters
					FieldAdapter extrudedFieldAdapter = new FieldAdapter(extrudedField);
					MeshAdapter extrudedMeshAdapter = new MeshAdapter();
					extrudedFieldAdapter.getMesh(extrudedMeshAdapter);
					
					// Get the range of the values
					DataArrayAdapter values = new DataArrayAdapter();
					extrudedMeshAdapter.getCoordinates(values);
					Array valuesArray = values.getExtents();

					if (valuesArray == null)
					{
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MESH, "Invalid mesh");
					}

					ArrayPointFloat3 valuesF = new ArrayPointFloat3(valuesArray);


					start = mins = new ArrayFloat(new Dimensions(2));
					mins.setValue(0,(float)cellData.getValue(0));
					mins.setValue(1,(float)cellData.getValue(1));
					end = maxs = new ArrayFloat(new Dimensions(2));
					maxs.setValue(0, valuesF.getValue(0).getZ());
					maxs.setValue(1, valuesF.getValue(1).getZ());

				}
			}
		}
		else
		{
			// With no cell set selected, cell set data is read directly from the mesh at
			// cellSetDataIndex, and its extents give the range.
			if (useCellSetDataAttribute.getValue().booleanValue())
			{
			
				// Attempt to retrieve the cell set data
				DataArrayAdapter dataAdapter = new DataArrayAdapter();
				meshAdapter.getCellSetData(cellSetDataIndexAttribute.getValue().intValue(), dataAdapter);

				// Compute the min/max of the cell set data
				Array cellSetDataArray = dataAdapter.getExtents();
				// Null extents are reported as invalid cell set data, before any value is read.
				if (cellSetDataArray == null)
				{
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET_DATA, "Invalid cell set data");
				}
				ArrayDouble cellSetData = new ArrayDouble(cellSetDataArray);

				if (!extrusionScaleSet)
				{
					start = mins = new ArrayFloat(new Dimensions(2));
					mins.setValue(0,(float)cellSetData.getValue(0));
					mins.setValue(1,(float)cellSetData.getValue(1));
					end = maxs = mins;
				}	
				else
				{
					// Create the adapters
					FieldAdapter extrudedFieldAdapter = new FieldAdapter(extrudedField);
					MeshAdapter extrudedMeshAdapter = new MeshAdapter();
					extrudedFieldAdapter.getMesh(extrudedMeshAdapter);
					
					// Get the range of the values
					DataArrayAdapter values = new DataArrayAdapter();
					extrudedMeshAdapter.getCoordinates(values);
					Array valuesArray = values.getExtents();

					if (valuesArray == null)
					{
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MESH, "Invalid mesh");
					}

					ArrayPointFloat3 valuesF = new ArrayPointFloat3(valuesArray);

					start = mins = new ArrayFloat(new Dimensions(2));
					mins.setValue(0,(float)cellSetData.getValue(0));
					mins.setValue(1,(float)cellSetData.getValue(1));
					end = maxs = new ArrayFloat(new Dimensions(2));
					maxs.setValue(0, valuesF.getValue(0).getZ());
					maxs.setValue(1, valuesF.getValue(1).getZ());
				}
					
			}
			else
			{
			
				// Both bounds start at 0, so the combined range always includes zero. For example,
				// cell sets with ranges 2..5 and 3..8 give 0..8, and ranges -4..-1 and -2..-3 give
				// -4..0.
				double mindata = 0;
				double maxdata = 0;

				// Iterate over all of the cell sets
				for (int i = 0; i < meshAdapter.getNumCellSets(); i++)
				{
					// Attempt to retrieve the cell set
					CellSetAdapter cellsetAdapter = new CellSetAdapter();
					// Every cell set must carry cell data at cellDataIndex. The first one without
					// extents aborts the whole axis map.
					meshAdapter.getCellSet(i, cellsetAdapter);

					// Compute the min/max of this cellset
					DataArrayAdapter adapter = new DataArrayAdapter();
					cellsetAdapter.getCellData(cellDataIndexAttribute.getValue().intValue(), adapter);
					Array cellDataArray = adapter.getExtents();
					if (cellDataArray == null)
					{
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_DATA, "Invalid cell data");
					}
					ArrayDouble cellData = new ArrayDouble(cellDataArray);

					if (cellData.getValue(0) < mindata)
						mindata = cellData.getValue(0);
					if (cellData.getValue(1) > maxdata)
						maxdata = cellData.getValue(1);
				}
				if (!extrusionScaleSet)
				{

					start = mins = new ArrayFloat(new Dimensions(2));
					mins.setValue(0,(float)mindata);
					mins.setValue(1,(float)maxdata);
					end = maxs = mins;
				}	
				else
				{

					// Create the adapters
					FieldAdapter extrudedFieldAdapter = new FieldAdapter(extrudedField);
					MeshAdapter extrudedMeshAdapter = new MeshAdapter();
					extrudedFieldAdapter.getMesh(extrudedMeshAdapter);
					
					// Get the range of the values
					DataArrayAdapter values = new DataArrayAdapter();
					extrudedMeshAdapter.getCoordinates(values);
					Array valuesArray = values.getExtents();

					if (valuesArray == null)
					{
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MESH, "Invalid mesh");
					}

					ArrayPointFloat3 valuesF = new ArrayPointFloat3(valuesArray);

					start = mins = new ArrayFloat(new Dimensions(2));
					mins.setValue(0,(float)mindata);
					mins.setValue(1,(float)maxdata);
					end = maxs = new ArrayFloat(new Dimensions(2));
					maxs.setValue(0, valuesF.getValue(0).getZ());
					maxs.setValue(1, valuesF.getValue(1).getZ());
				}

			}

		}

		if (start != null && end != null)
		{
			// Only end is checked and widened. Without a user scale, start and end are the same
			// array, so both sides move together. For example, a flat range 3..3 becomes 2.5..3.5
			// on both the data side and the coordinate side, which keeps the linear map from
			// having a zero-width domain.
			float minVal = end.getValue(0);
			float maxVal = end.getValue(1);
			// Widen an empty range so the axis map stays valid
			if (Common.isEqual(minVal, maxVal))
			{
				end.setValue(0, (minVal - .5f));
				end.setValue(1, (maxVal + .5f));
			}

			// Set the axis map
			axisMapSource.setAxisMap(new LinearAxisMapImpl(start, end));
		}
	}


	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Retrieves the release identifier for this component.</jp>
	 */
	@Override
	public synchronized String getReleaseInfo()
	{
		return releaseId;
	}


	/* ------------------------------------------------------------------ */ /**
	 *  <jp>Retrieve the output's AxisMap.
	 *  @return				<jp>AxisMapSource - The AxisMapSource of this component.</jp>
	 */
	public synchronized AxisMapSource getAxisMap()
	{
		return axisMapSource;
	}

    /* ------------------------------------------------------------------ */ /**
     *  <jp>Returns the cellSetIndex attribute.
     *  Index of cell set used for extrusion; -1 means that no cell set
     *  is selected.</jp>
     */
	public final synchronized int getCellSetIndex()
	{
		return (cellSetIndexAttribute.getValue()).intValue();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Sets the cellSetIndex attribute.
     *  <p>Index of cell set used for extrusion; -1 means that no cell set
     *  is selected. (default value: 0)</jp>
     */
	public synchronized void setCellSetIndex(int value)
	{
		// The equality test comes first. Apart from -1, only indices of 0 or above are stored, and
		// they are not checked against the mesh here.
		if (value == getCellSetIndex())
			return;
			
		if (value < 0 && value != -1)
		{
			// Negative values other than -1 are ignored
			return;
		}

		cellSetIndexAttribute.setValue(Integer.valueOf(value));
		sendUpdateNeeded();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Returns the cellDataIndex attribute.
     *  Index of cell data component used for extrusion.</jp>
     */
	public final synchronized int getCellDataIndex()
	{
		return (cellDataIndexAttribute.getValue()).intValue();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Sets the cellDataIndex attribute.
     *  <p>Index of cell data component used for extrusion. (default value: 0)</jp>
     */
	public synchronized void setCellDataIndex(int value)
	{
		// No range check is made here, not even for negative values.
		if (value == getCellDataIndex())
			return;

		cellDataIndexAttribute.setValue(Integer.valueOf(value));
		sendUpdateNeeded();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Returns the cellSetDataIndex attribute.
     *  The index of a cell set data element to be used for extrusion.  This
     *  value is applicable only when <code>useCellSetData</code> is true.</jp>
     */
	public final synchronized int getCellSetDataIndex()
	{
		return (cellSetDataIndexAttribute.getValue()).intValue();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Sets the cellSetDataIndex attribute.
     *  <p>The index of a cell set data element to be used for extrusion.
     *  This value is applicable only when <code>useCellSetData</code> is
     *  true. (default value: 0)</jp>
     */
	public synchronized void setCellSetDataIndex(int value)
	{
		// No range check is made here, not even for negative values. The index is passed to the
		// algorithm whether or not useCellSetData is true.
		if (value == getCellSetDataIndex())
			return;

		cellSetDataIndexAttribute.setValue(Integer.valueOf(value));
		sendUpdateNeeded();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Returns the extrusionScale attribute.
     * Value set by the user to scale the extruded part.</jp>
     */
	public final synchronized Double getExtrusionScale()
	{
		// A new Double is returned on each call, so callers must compare by value.
		return new Double((extrusionScaleAttribute.getValue()).doubleValue());
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Sets the extrusionScale attribute.
     *  <p>Value set by the user to scale the extruded part.  The value must
     *  be positive; <code>null</code> resets it to one and marks it as
     *  not set.</jp>
     */
	public synchronized void setExtrusionScale(Double value)
	{

		// If the value is null, remove the extrusion scale
		if (value == null)
		{
			// A null value always sends an update, even if no scale had been set.
			extrusionScaleSet = false;

			// Reset the value
			extrusionScaleAttribute.setValue(Double.valueOf(1));

			sendUpdateNeeded();

			return;
		}

		// Check the values
		double newval = value.doubleValue();
		// The equality test runs before the range test, so passing the current value never throws.
		// Setting 1.0 while no scale is set returns here and leaves extrusionScaleSet false.
		if (newval == getExtrusionScale().doubleValue())
			return;

		// The value must be a positive double value
		else if (newval <= 0)
		{
			throw new IllegalArgumentException(
												 "Extrusion scale must be positive double value");
		}

		extrusionScaleAttribute.setValue(value);
		
		// Only a positive value that differs from the current one marks the scale as user-set.
		// Both the algorithm and computeAxisMap read this flag.
		extrusionScaleSet = true;
		sendUpdateNeeded();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Returns the showEdges attribute.
     * The edges of the extruded volume.</jp>
     */
	public final synchronized boolean getShowEdges()
	{
		return (showEdgesAttribute.getValue()).booleanValue();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Sets the showEdges attribute.
     *  <p>The edges of the extruded volume.  (default value: false)</jp>
     */
	public synchronized void setShowEdges(boolean value)
	{
		// Check the values
		if (value == getShowEdges())
			return;

		showEdgesAttribute.setValue(Boolean.valueOf(value));
		sendUpdateNeeded();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Returns the showWalls attribute.
     * The walls of the extruded volume.</jp>
     */
	public final synchronized boolean getShowWalls()
	{
		return (showWallsAttribute.getValue()).booleanValue();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Sets the showWalls attribute.
     *  <p>The walls of the extruded volume.  (default value: false)</jp>
     */
	public synchronized void setShowWalls(boolean value)
	{
		// Check the values
		if (value == getShowWalls())
			return;

		showWallsAttribute.setValue(Boolean.valueOf(value));
		sendUpdateNeeded();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Returns the useCellSetData attribute.
     *  If this property is true, cell set data of the mesh is used for
     *  extrusion.</jp>
     */
	public final synchronized boolean getUseCellSetData()
	{
		return (useCellSetDataAttribute.getValue()).booleanValue();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Sets the useCellSetData attribute.
     *  <p>If this property is true, cell set data of the mesh is used for
     *  extrusion. (default value: false)</jp>
     */
	public synchronized void setUseCellSetData(boolean b)
	{
		// Check the values
		if (b == getUseCellSetData())
			return;

		useCellSetDataAttribute.setValue(Boolean.valueOf(b));
		sendUpdateNeeded();
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Returns the outputExtrudeField output property.
     *  Field containing the extruded version of the mesh input.</jp>
     */
	public final synchronized IFieldSource getOutputExtrudeField()
	{
		return outputExtrudeFieldSource;
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Returns the outputWallsField output property.
     * Walls of the extruded volume data.</jp>
     */
	public final synchronized IFieldSource getOutputWallsField()
	{
		return outputWallsFieldSource;
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Returns the outputEdgesField output property.
     * Edges of the extruded volume data.</jp>
     */
	public final synchronized IFieldSource getOutputEdgesField()
	{
		return outputEdgesFieldSource;
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Return a reference to the extruded geometry wrapped in a scene node.</jp>
	 *	@return The scene node containing the extruded geometry object
     */
	public final synchronized IAttributeSceneNode getExtrudedCellsSceneNode()
	{
		return extrudedCellsNode;
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Return a reference to the walls geometry wrapped in a scene node.</jp>
	 *	@return The scene node containing the walls geometry
     */
	public final synchronized IAttributeSceneNode getWallsSceneNode()
	{
		return wallsNode;
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Return a reference to the edges geometry wrapped in a scene node.</jp>
	 *	@return The scene node containing the edges geometry
     */
	public final synchronized IAttributeSceneNode getEdgesSceneNode()
	{
		return edgesNode;
	}


    /* ------------------------------------------------------------------ */ /**
     *  <jp>Reset the desired property back to the default value.
     * If <code>ALL</code> is specified, then all the properties for the
     * component are reset.</jp>
     */
	public synchronized void resetProperty(ExtrudeCellsPropertyEnum val)
	{
		// Ensure valid
		if (!(val instanceof ExtrudeCellsPropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		// ALL walks every slot from INPUT_FIELD through CELL_SET_DATA_INDEX; any other value
		// resets only its own slot.
		int startIndex = (val == ExtrudeCellsPropertyEnum.ALL ? ExtrudeCellsPropertyEnum.INPUT_FIELD.ordinal() : val.ordinal());
		int endIndex = (val == ExtrudeCellsPropertyEnum.ALL ? ExtrudeCellsPropertyEnum.CELL_SET_DATA_INDEX.ordinal() : val.ordinal());
		boolean changed = false;

		// attrs is indexed by ordinal minus enumBase, so its order must follow the enum's
		// declaration order starting at INPUT_FIELD. INPUT_FIELD has no attribute and takes the
		// null slot.
		int enumBase = ExtrudeCellsPropertyEnum.INPUT_FIELD.ordinal();
		IAttribute[] attrs =
		{
			null,
			showWallsAttribute,
			showEdgesAttribute,
			cellSetIndexAttribute,
			cellDataIndexAttribute,
			extrusionScaleAttribute,
			useCellSetDataAttribute,
			cellSetDataIndexAttribute };

		// Walk the range of values
		for (int i=startIndex; i <= endIndex; i++)
		{
			if (attrs[i-enumBase] != null)
			{
				// Only attributes the user had set count as a change, so resetting values that are
				// already at their defaults sends no update.
				changed = changed || (attrs[i-enumBase].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
				// resetValue runs for every attribute in range, whether or not it counted as a
				// change.
				attrs[i-enumBase].resetValue();
				
				// The flag follows the attribute. After a reset the scale is again treated as not
				// chosen by the user, just as after setExtrusionScale(null).
				if (i == ExtrudeCellsPropertyEnum.EXTRUSION_SCALE.ordinal())
					extrusionScaleSet = false;
			}
			else
			{
				if (i == ExtrudeCellsPropertyEnum.INPUT_FIELD.ordinal())
				{
					// Clearing the input always counts as a change, even when no source was
					// connected.
					changed = true;
					inputFieldProxy.setSource(null);
				}
			}
		}

		// Mark as update needed
		if (changed)
		{
			sendUpdateNeeded();
		}
	}


	/* ------------------------------------------------------------------ */ /**
	 * Remove all of the output scene graph when we get a null field.
	 *
	 **/
	@Override
	public synchronized void updateNull()
	{
		// clear our list of children
		removeAllChildren();

		// put back the emptied nodes so that later updates are shown
		extrudedCellsNode.setField(null);
		wallsNode.setField(null);
		edgesNode.setField(null);
		addChild(extrudedCellsNode);
		addChild(wallsNode);
		addChild(edgesNode);

		//clear our internal output data
		wallsField = null;
		edgesField = null;
		extrudedField = null;
		
		// clear our outputs
		outputExtrudeFieldSource.setField(null);
		// Walls and edges outputs are cleared along with the extruded output, so every output
		// reads null after a null input.
		outputWallsFieldSource.setField(null);
		outputEdgesFieldSource.setField(null);
		axisMapSource.setAxisMap(null);
		
	}


	/* ------------------------------------------------------------------ */ /**
	 * Generates scene graph, for curvilinear fields
	 * @param inputField	- a curvilinear field object 
	 */
	@Override
	public synchronized void updateCurvilinear(IField inputField)
	{
		// Everything is cleared before the algorithm runs, so a failure leaves no result from the
		// previous input in the outputs or the scene nodes.
		wallsField = null;
		edgesField = null;
		extrudedField = null;

		// Ensure the meshes are clear
		extrudedCellsNode.setField(null);
		wallsNode.setField(null);
		edgesNode.setField(null);
		
		// Clear outputs
		outputExtrudeFieldSource.setField(null);
		outputWallsFieldSource.setField(null);
		outputEdgesFieldSource.setField(null);
		axisMapSource.setAxisMap(null);

		// The extruded field must be assigned before computeAxisMap is called. With a user scale,
		// computeAxisMap reads the coordinate extents of extrudedField, not of the input.
		try
		{
			// Construct the algorithm from the proper arguments
			ExtrudeCellsAlgorithm alg = new ExtrudeCellsAlgorithm(inputField, 
																  showWallsAttribute.getValue().booleanValue(),
																  showEdgesAttribute.getValue().booleanValue(),
																  extrusionScaleSet,
																  useCellSetDataAttribute.getValue().booleanValue(),
																  cellSetIndexAttribute.getValue().intValue(),
																  cellDataIndexAttribute.getValue().intValue(),
																  cellSetDataIndexAttribute.getValue().intValue(),
																  extrusionScaleAttribute.getValue().doubleValue());

			// Run the algorithm
			extrudedField = alg.computeStructured();
			
			
			// Set our field adapters with the results of the algorithm
			outputExtrudeFieldSource.setField(extrudedField);
				
			// Show the extruded geometry in its scene node
			extrudedCellsNode.setField(extrudedField);
				
			// Show the walls, if appropriate
			if (showWallsAttribute.getValue().booleanValue())
			{
				// Walls and edges are fetched only when they are shown; otherwise their outputs
				// stay null, as the attribute docs state.
				wallsField = alg.retrieveWallsField();
				outputWallsFieldSource.setField(wallsField);
				wallsNode.setField(wallsField);
			}
			
			// Show the edges, if appropriate
			if (showEdgesAttribute.getValue().booleanValue())
			{
				edgesField = alg.retrieveEdgesField();
				outputEdgesFieldSource.setField(edgesField);
				edgesNode.setField(edgesField);
			}

			// Compute the axis map
			computeAxisMap(inputField);
		}

		// Catch the algorithm error, and map it to a component error
		catch (AlgorithmException ex)
		{
			// Null the results
			outputEdgesFieldSource.setField(null);
			outputExtrudeFieldSource.setField(null);
			outputWallsFieldSource.setField(null);
			axisMapSource.setAxisMap(null);
			
			wallsField = null;
			edgesField = null;
			extrudedField = null;
			
			// Clear the scene nodes
			extrudedCellsNode.setField(null);
			wallsNode.setField(null);
			edgesNode.setField(null);

			// Algorithm codes share values with the E_ constants, so each code matched here is
			// rethrown as a component error with the same value and the algorithm's message.
			int code = ex.getCode();
			if (code == E_INVALID_CELL_SET)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET, ex.getMessage());
			else if (code == E_INVALID_CELL_DATA)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_DATA, ex.getMessage());
			else if (code == E_INVALID_ARRAY_TYPE)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_TYPE, ex.getMessage());
			else if (code == E_INVALID_INPUT_FIELD)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, ex.getMessage());
			else if (code == E_NO_MESH_PRESENT)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NO_MESH_PRESENT, ex.getMessage());
			else if (code == E_INVALID_MESH)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MESH, ex.getMessage());
			else if (code == E_INVALID_CELL_SET_INDEX)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET_INDEX, ex.getMessage());
			else if (code == E_INVALID_CELL_DATA_INDEX)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_DATA_INDEX, ex.getMessage());
			else if (code == E_INVALID_CELL_SET_DATA_INDEX)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET_DATA_INDEX, ex.getMessage());
			else if (code == E_DATA_NOT_SCALAR)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_DATA_NOT_SCALAR, ex.getMessage());
			else if (code == E_INVALID_CELL_SET_TYPE)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET_TYPE, ex.getMessage());
			else if (code == E_INVALID_CELL_SET_DATA)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET_DATA, ex.getMessage());
		}
	}


	/* ------------------------------------------------------------------ */ /**
	 * Generates scene graph, for uniform fields
	 * @param inputField	- a uniform mesh field object 
	 */
	@Override
	public synchronized void updateUniform(IField inputField)
	{
		// Code is same as curvilinear
		updateCurvilinear(inputField);

	}


	/* ------------------------------------------------------------------ */ /**
	 * Generates scene graph, for rectilinear fields
	 * @param inputField	- a rectilinear mesh field object 
	 */
	@Override
	public synchronized void updateRectilinear(IField inputField)
	{
		// Code is same as curvilinear
		updateCurvilinear(inputField);

	}


	/* ------------------------------------------------------------------ */ /**
	 * Generates scene graph, for unstructured fields
	 * @param inputField	- an unstructured mesh field object 
	 */
	@Override
	public synchronized void updateUnstructured(IField inputField)
	{
		// Ensure the meshes are clear
		extrudedCellsNode.setField(null);
		wallsNode.setField(null);
		edgesNode.setField(null);
		wallsField = null;
		edgesField = null;
		extrudedField = null;
		
		// Clear outputs
		outputExtrudeFieldSource.setField(null);
		outputWallsFieldSource.setField(null);
		outputEdgesFieldSource.setField(null);
		axisMapSource.setAxisMap(null);

		// The extruded field must be assigned before computeAxisMap is called, because with a user
		// scale it reads the Z extents of extrudedField.
		try
		{
			// Construct the algorithm from the proper arguments
			ExtrudeCellsAlgorithm alg = new ExtrudeCellsAlgorithm(inputField, 
																  showWallsAttribute.getValue().booleanValue(),
																  showEdgesAttribute.getValue().booleanValue(),
																  extrusionScaleSet,
																  useCellSetDataAttribute.getValue().booleanValue(),
																  cellSetIndexAttribute.getValue().intValue(),
																  cellDataIndexAttribute.getValue().intValue(),
																  cellSetDataIndexAttribute.getValue().intValue(),
																  extrusionScaleAttribute.getValue().doubleValue());

			// Run the algorithm
			extrudedField = alg.computeUnstructured();
			
			// Set our field adapters with the results of the algorithm
			outputExtrudeFieldSource.setField(extrudedField);
			
			// Show the extruded geometry in its scene node
			extrudedCellsNode.setField(extrudedField);
			
			// Show the walls, if appropriate
			if (showWallsAttribute.getValue().booleanValue())
			{
				// Walls and edges are fetched only when they are shown, so otherwise their outputs
				// stay null.
				wallsField = alg.retrieveWallsField();
				outputWallsFieldSource.setField(wallsField);
				wallsNode.setField(wallsField);
			}
			
			// Show the edges, if appropriate
			if (showEdgesAttribute.getValue().booleanValue())
			{
				edgesField = alg.retrieveEdgesField();
				outputEdgesFieldSource.setField(edgesField);
				edgesNode.setField(edgesField);
			}

			// Compute the axis map
			computeAxisMap(inputField);
		}

		// Catch the algorithm error, and map it to a component error
		catch (AlgorithmException ex)
		{
			// Null the results
			outputEdgesFieldSource.setField(null);
			outputExtrudeFieldSource.setField(null);
			outputWallsFieldSource.setField(null);
			axisMapSource.setAxisMap(null);
			
			wallsField = null;
			edgesField = null;
			extrudedField = null;
			
			// Clear the scene nodes
			extrudedCellsNode.setField(null);
			wallsNode.setField(null);
			edgesNode.setField(null);

			// Codes are passed through unchanged, as in updateCurvilinear.
			int code = ex.getCode();
			if (code == E_INVALID_CELL_SET)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET, ex.getMessage());
			else if (code == E_INVALID_CELL_DATA)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_DATA, ex.getMessage());
			else if (code == E_INVALID_ARRAY_TYPE)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_TYPE, ex.getMessage());
			else if (code == E_INVALID_INPUT_FIELD)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, ex.getMessage());
			else if (code == E_NO_MESH_PRESENT)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NO_MESH_PRESENT, ex.getMessage());
			else if (code == E_INVALID_MESH)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_MESH, ex.getMessage());
			else if (code == E_INVALID_CELL_SET_INDEX)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET_INDEX, ex.getMessage());
			else if (code == E_INVALID_CELL_DATA_INDEX)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_DATA_INDEX, ex.getMessage());
			else if (code == E_INVALID_CELL_SET_DATA_INDEX)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET_DATA_INDEX, ex.getMessage());
			else if (code == E_DATA_NOT_SCALAR)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_DATA_NOT_SCALAR, ex.getMessage());
			else if (code == E_INVALID_CELL_SET_TYPE)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET_TYPE, ex.getMessage());
			else if (code == E_INVALID_CELL_SET_DATA)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_CELL_SET_DATA, ex.getMessage());
		}
	}


	/* ------------------------------------------------------------------ */ /**
	 * Generates scene graph, for tree fields
	 * @param inputField	- a tree field object 
	 */
	@Override
	public synchronized void updateTree(IField inputField)
	{
		// Tree meshes take the same path as unstructured meshes, through computeUnstructured.
		updateUnstructured(inputField);
	}


	/* ------------------------------------------------------------------ */ /**
	 * Generates scene graph, for network fields
	 * @param inputField	- a network field object 
	 */
	@Override
	public synchronized void updateNetwork(IField inputField)
	{
		// Network meshes take the same path as unstructured meshes, through computeUnstructured.
		updateUnstructured(inputField);
	}

}
