package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.filter.aggregators.AggregatorFactory;
import com.zalnono.openviz3.filter.aggregators.AxisBinArray;
import com.zalnono.openviz3.filter.aggregators.FieldIndexBinArray;
import com.zalnono.openviz3.filter.aggregators.NodeDataBinArray;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viz.algorithms.ColumnDataToBinsAlgorithm;

import java.util.HashMap;
import java.util.Map;

/**
A filter component which sorts input nodes into bins according to integer node data values,
and generates aggregated output data for the bins.
*/
public class BinStatistics extends ComponentSceneNode implements ISimpleFieldDispatched
{
    private static final String copyrightNotice = "Copyright 1997-2001 Example Vendor";
    private static final String releaseVersion = "OV31/65479";
    
    /**
     * Filter errors
     */
    public static final int E_INVALID_ARRAY_INDEX = 1;
    public static final int E_INVALID_FIELD = 2;
    public static final int E_INVALID_DATA_TYPE = 3;
    public static final int E_BINNING_FAILED = 4;
    
    /**
     * Reference to the filters input data axis maps
     */
    private AxisMapSourceProxy xAxisMapProxy = new AxisMapSourceProxy(this, "xAxisMap");
    private AxisMapSourceProxy yAxisMapProxy = new AxisMapSourceProxy(this, "yAxisMap");
    private AxisMapSourceProxy zAxisMapProxy = new AxisMapSourceProxy(this, "zAxisMap");

	/**
	 * The input field proxy.
	 */
	protected FieldSourceProxy _inputField;
	
	/**
	 * The output field <p>
	 */
	protected FieldSource _outputField;
	
	/**
	 * Output field type (Rectilinear or Uniform or Unstructured) <p>
	 */
	protected AttributeEnum _outputFieldType;
	
	protected AttributeInt _xBinIndex;
	protected AttributeInt _yBinIndex;
	protected AttributeInt _zBinIndex;
	
	// Bin Array container object, contains arrays for node data arrays
	protected HashMap<Integer, NodeDataBinArray> _nodeDataBinArrays;
	protected FieldIndexBinArray _fieldIndexBinArray;
	protected AxisBinArray _xAxisBinArray;
	protected AxisBinArray _yAxisBinArray;
	protected AxisBinArray _zAxisBinArray;
	
	protected int _outputArrayCount;
	
	/**
     * Constructs the node.
     * 
     * Calling this constructor is equivalent to calling BinStatistics("BinStatistics").
     * 
     */
    public BinStatistics()
    {
        this("BinStatistics");
    }

    /**
     * Constructs the node with the specified name.
     * 
     * @param name  Specifies the name to assign to the component.
     */
    public BinStatistics(String name) 
    {
        super(name);
        
		_outputFieldType = new AttributeEnum("outputFieldType", MeshTypeEnum.UNIFORM);
		_xBinIndex = new AttributeInt("xBinIndex");	
		_yBinIndex = new AttributeInt("yBinIndex");	
		_zBinIndex = new AttributeInt("zBinIndex");	
		// setup the attributes for this component
		AttributeList attributeList = getAttributeList();
		attributeList.addAttribute(_outputFieldType);
		attributeList.addAttribute(_xBinIndex);
		attributeList.addAttribute(_yBinIndex);
		attributeList.addAttribute(_zBinIndex);

		// create the input field and output field proxy objects. These will allow
        // the users to connect input and output fields

        _inputField = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(_inputField);
        _outputField = new FieldSource(this, "outputField");
        _addOutputDataSource(_outputField);

		// setup a Simple Field Dispatcher for this component; it calls
		// simpleUpdate with the input field.
		_setDispatcher(new SimpleFieldDispatcher(this));
		
		// No node data specs exist until addNodeData is called. The field-index array is created
		// only when first needed.
		_outputArrayCount = 0;
		_fieldIndexBinArray = null;
		_nodeDataBinArrays = new HashMap<Integer, NodeDataBinArray>();
		_xAxisBinArray = new AxisBinArray();
		_yAxisBinArray = new AxisBinArray();
		_zAxisBinArray = new AxisBinArray();
    }
    
	
	/**
     * Gets the output Field type
     * 
     * @return OutputFieldType
     */
	public final synchronized MeshTypeEnum getOutputFieldType()
	{
		return (MeshTypeEnum)_outputFieldType.getValue();
	}
	
	/**
     * Sets the output Field type
     * 
     * @param value OutputFieldType.
     */
	public final synchronized void setOutputFieldType(MeshTypeEnum value)
	{
	  	// Only these three mesh types are accepted; any other value throws before the attribute
	  	// changes.
	  	if (value != MeshTypeEnum.UNIFORM && 
			value != MeshTypeEnum.UNSTRUCTURED &&
			value != MeshTypeEnum.RECTILINEAR)
			throw new IllegalArgumentException("BinStatistics can only generate Rectilinear, Uniform and Unstructured fields");

		// Setting the current value again does not trigger an update.
		if(value == (MeshTypeEnum)_outputFieldType.getValue())
			return;
		_outputFieldType.setValue(value);
		
		sendUpdateNeeded();
	}

	public synchronized Integer getXBinIndex()
	{
		// Returns null while the index is unset, so callers can tell "not set" from a value of 0.
		if(_xBinIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;
			
		return new Integer(_xBinIndex.getValue().intValue());
	}
	
	public synchronized void setXBinIndex(Integer value)
	{
		// Null resets the index to unset. Nothing is sent if it is already unset or if the new
		// value equals the current one.
		if(value == null)
		{
			if(_xBinIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			_xBinIndex.resetValue();
		}
		else
		{
			if(_xBinIndex.getSourceMode() != AttributeSourceModeEnum.UNSET
				&& _xBinIndex.getValue().intValue() == value.intValue())
				return;
			_xBinIndex.setValue(value);
		}
			
		sendUpdateNeeded();
	}

	public synchronized Integer getYBinIndex()
	{
		if(_yBinIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;
			
		return new Integer(_yBinIndex.getValue().intValue());
	}
	
	public synchronized void setYBinIndex(Integer value)
	{
		if(value == null)
		{
			if(_yBinIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			_yBinIndex.resetValue();
		}
		else
		{
			if(_yBinIndex.getSourceMode() != AttributeSourceModeEnum.UNSET
				&& _yBinIndex.getValue().intValue() == value.intValue())
				return;
			_yBinIndex.setValue(value);
		}
			
		sendUpdateNeeded();
	}

	public synchronized Integer getZBinIndex()
	{
		if(_zBinIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;
			
		return new Integer(_zBinIndex.getValue().intValue());
	}
	
	public synchronized void setZBinIndex(Integer value)
	{
		if(value == null)
		{
			if(_zBinIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			_zBinIndex.resetValue();
		}
		else
		{
			if(_zBinIndex.getSourceMode() != AttributeSourceModeEnum.UNSET
				&& _zBinIndex.getValue().intValue() == value.intValue())
				return;
			_zBinIndex.setValue(value);
		}
			
		sendUpdateNeeded();
	}

	public synchronized int addNodeData(int index, NodeDataSetupEnum enumArg)
	{
		return addNodeData(index, enumArg, null);
	}
	
	public synchronized int addNodeData(int index, NodeDataSetupEnum enumArg, Object arg)
	{
		AggregatorFactory factory;
		
		if(enumArg == NodeDataSetupEnum.BIN_VALUE ||
			enumArg == NodeDataSetupEnum.BIN_MINIMUM ||
			enumArg == NodeDataSetupEnum.BIN_MAXIMUM ||
			enumArg == NodeDataSetupEnum.BIN_INDEX)
		{
			// Bin value, minimum, maximum and index outputs describe an axis, so arg must be an
			// AxisEnum.
			if(arg == null || !(arg instanceof AxisEnum))
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 7, 
					"invalid node data spec specified");

			AxisEnum axis = (AxisEnum)arg;
			if(axis == AxisEnum.X)
				_xAxisBinArray.addAxisDataSpec(_outputArrayCount, enumArg);
			else if(axis == AxisEnum.Y)
				_yAxisBinArray.addAxisDataSpec(_outputArrayCount, enumArg);
			else if(axis == AxisEnum.Z)
				_zAxisBinArray.addAxisDataSpec(_outputArrayCount, enumArg);
		}
		else
		{
			try
			{
				// Errors raised while building the factory are reported as a ComponentException
				// with code 7 and the same message.
				factory = AggregatorFactory.createAggregatorFactory(enumArg, index, _outputArrayCount, arg);
			}
			catch(Error e)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 7, e.getMessage());
			}
			if(factory == null)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 7, 
					"invalid node data spec specified");

			// All field-index aggregations share one lazily created FieldIndexBinArray.
			if(factory.getFactoryType() == AggregatorFactory.fieldIndexFactory)
			{
				if(_fieldIndexBinArray == null)
					_fieldIndexBinArray = new FieldIndexBinArray();
				_fieldIndexBinArray.addAggregatorFactory(factory);
			}
			else if(factory.getFactoryType() == AggregatorFactory.nodeDataFactory)
			{
				// Node data aggregations are grouped by input array index, so several statistics
				// on the same input array share one NodeDataBinArray.
				NodeDataBinArray nodeArray = _nodeDataBinArrays.get(new Integer(index));
				if(nodeArray == null)
				{
					nodeArray = new NodeDataBinArray();
					_nodeDataBinArrays.put(new Integer(index), nodeArray);
				}
				nodeArray.addAggregatorFactory(factory);
			}
		}
		sendUpdateNeeded();
		// Returns the output array slot for this spec, then advances the counter. Slots are
		// numbered from 0 in call order and are shared by axis specs and aggregator factories.
		// clearNodeData restarts the numbering at 0.
		return _outputArrayCount++;
	}

	public synchronized void clearNodeData()
	{
		_nodeDataBinArrays.clear();
		_fieldIndexBinArray = null;
		_outputArrayCount = 0;
		_xAxisBinArray.clear();
		_yAxisBinArray.clear();
		_zAxisBinArray.clear();
		sendUpdateNeeded();
	}


	/**
     * Returns a String containing information about the version of this software component. 
     * 
     * @return    String containing the release information.
     */ 
    @Override
    public String getReleaseInfo()
    {
        return releaseVersion;
    }

    /**
     * Sets XAxisMap input to the component.  Same as call to setSource(XAxisMapSource).
     * 
     * @param xMap incoming axis map.
     */ 
    public synchronized void setXAxisMap(IAxisMapSource xMap)
    {
        xAxisMapProxy.setSource(xMap);
    }
    
    /**
     * Sets the XAxisMap input to the component.  Same as call to connect(XAxisMapSource).
     * 
     * @param xMap incoming axis map.
     */ 
    public synchronized void connectXAxisMap(IAxisMapSource xMap)
    {
        xAxisMapProxy.connect(xMap);
    }
    
    /**
     * Sets YAxisMap input to the component.  Same as call to setSource(YAxisMapSource).
     * 
     * @param yMap incoming axis map.
     */ 
    public synchronized void setYAxisMap(IAxisMapSource yMap)
    {
        yAxisMapProxy.setSource(yMap);
    }
    
    /**
     * Sets the YAxisMap input to the component.  Same as call to connect(YAxisMapSource).
     * 
     * @param yMap incoming axis map.
     */ 
    public synchronized void connectYAxisMap(IAxisMapSource yMap)
    {
        yAxisMapProxy.connect(yMap);
    }
    
    /**
     * Sets ZAxisMap input to the component.  Same as call to setSource(ZAxisMapSource).
     * 
     * @param zMap incoming axis map.
     */ 
    public synchronized void setZAxisMap(IAxisMapSource zMap)
    {
        zAxisMapProxy.setSource(zMap);
    }
    
    /**
     * Sets the ZAxisMap input to the component.  Same as call to connect(ZAxisMapSource).
     * 
     * @param zMap incoming axis map.
     */ 
    public synchronized void connectZAxisMap(IAxisMapSource zMap)
    {
        zAxisMapProxy.connect(zMap);
    }

    /**
     * Sets input field to the component.  Same as call to setSource(FieldSource).
     * 
     * @param inputField the incoming Field.
     */ 
    public synchronized void setInputField(IFieldSource inputField)
    {
        _inputField.setSource(inputField);
    }
    
    /**
     * Sets the input field to the component.  Same as call to connect(FieldSource).
     * 
     * @param inputField the incoming Field.
     */ 
    public synchronized void connectInputField(IFieldSource inputField)
    {
        _inputField.connect(inputField);
    }
   
    /**
     * Gets the output field from the component.
     * 
     * @return    outputField
     */ 
    public synchronized IFieldSource getOutputField()
    {
        return _outputField;
    }

	public synchronized void resetProperty(BinStatisticsPropertyEnum property)
	{
		if(!(property instanceof BinStatisticsPropertyEnum))
			throw new IllegalArgumentException(
				"Invalid reset property enumerator specified as argument");
		
		// ALL expands to every property from INPUT_FIELD through OUTPUT_FIELD_TYPE. Any other
		// value resets just that one property.
		int startProperty = property == BinStatisticsPropertyEnum.ALL ?
			BinStatisticsPropertyEnum.INPUT_FIELD.ordinal() : property.ordinal();
		int endProperty = property == BinStatisticsPropertyEnum.ALL ?
			BinStatisticsPropertyEnum.OUTPUT_FIELD_TYPE.ordinal() : property.ordinal();
		int controlProp = BinStatisticsPropertyEnum.INPUT_FIELD.ordinal();
		boolean updateNeeded = false;
		
		// order is important in the array below
		IAttribute [] array = 
		{
			null, 		// INPUT_FIELD
			_xBinIndex,
			_yBinIndex,
			_zBinIndex,
			null,      // axis map proxy
			null,      // axis map proxy
			null,		// axis map proxy
			_outputFieldType,
		};
		
		// loop thru all the attributes
		for(int i = startProperty; i <= endProperty; ++i)
		{
			// Enum ordinals are shifted so that INPUT_FIELD maps to array slot 0.
			if(array[i - controlProp] != null)
			{
				// Resetting an attribute triggers an update only if it was set locally by the
				// user. Clearing a connection always triggers one.
				updateNeeded = updateNeeded ||
					(array[i - controlProp].getLocalSourceMode() == 
					AttributeSourceModeEnum.SET_BY_USER);
				array[i - controlProp].resetValue();
			}
			else if(i == BinStatisticsPropertyEnum.INPUT_FIELD.ordinal())
			{
				updateNeeded = true;
				_inputField.setSource(null);
			}
			else if(i == BinStatisticsPropertyEnum.X_AXIS_MAP.ordinal())
			{
				updateNeeded = true;
				xAxisMapProxy.setSource(null);
			}
			else if(i == BinStatisticsPropertyEnum.Y_AXIS_MAP.ordinal())
			{
				updateNeeded = true;
				yAxisMapProxy.setSource(null);
			}
			else if(i == BinStatisticsPropertyEnum.Z_AXIS_MAP.ordinal())
			{
				updateNeeded = true;
				zAxisMapProxy.setSource(null);
			}
		}
		if(updateNeeded)
			sendUpdateNeeded();
	}

	private boolean hasXBinIndex()
	{
		// Tests the local source mode, whereas the getters test getSourceMode.
		return _xBinIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
	}

	private boolean hasYBinIndex()
	{
		return _yBinIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
	}

	private boolean hasZBinIndex()
	{
		return _zBinIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
	}

	/**
	 * Checks, in order: the X bin index is set, lies in [0, number of node data arrays) and refers
	 * to an int, short or byte array. Z may be set only together with Y. Y and Z are checked like
	 * X. Every input array named in addNodeData is in range and is accepted by its aggregators.
	 */
	void validateBinInputs(IField field)
	{
		try
		{
			FieldAdapter fieldAdapter = new FieldAdapter(field);
			int numNodeDataArrays = fieldAdapter.getNumNodeData();
			int indexValue;
			
			// Validate inputs ---
			
			// input index values must be specified
			if(!hasXBinIndex())
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX, 
					"X bin index has not been set");
			indexValue = _xBinIndex.getValue().intValue();
			if(indexValue < 0 || indexValue >= numNodeDataArrays)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
						"X bin index is out of range, it does not reference a valid node data array");
			
			// array referenced by input values must be integer type 
			DataArrayAdapter adapter = new DataArrayAdapter();
			{
				fieldAdapter.getNodeData(indexValue, adapter);
				Class arrayClass = adapter.getDataClass();
				
				// Only int, short and byte arrays are accepted. Long and floating point arrays are
				// rejected.
				if(arrayClass != int.class && arrayClass != short.class && arrayClass != byte.class)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_TYPE,
						"X bin index must reference an integer type array");
			}
			
			// Y bin index must be set if Z is set
			if(hasZBinIndex() && !hasYBinIndex())
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
					"Y bin index must be set if Z bin index has been set");

			// check Y values
			if(hasYBinIndex())
			{
				indexValue = _yBinIndex.getValue().intValue();
				if(indexValue < 0 || indexValue >= numNodeDataArrays)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
					"Y bin index is out of range, it does not reference a valid node data array");

				{
					fieldAdapter.getNodeData(indexValue, adapter);
					Class arrayClass = adapter.getDataClass();
					
					if(arrayClass != int.class && arrayClass != short.class && arrayClass != byte.class)
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_TYPE,
							"Y bin index must reference an integer type array");
				}
			}

			// check Z values
			if(hasZBinIndex())
			{
				indexValue = _zBinIndex.getValue().intValue();
				if(indexValue < 0 || indexValue >= numNodeDataArrays)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
						"Z bin index is out of range, it does not reference a valid node data array");

				{
					fieldAdapter.getNodeData(indexValue, adapter);
					Class arrayClass = adapter.getDataClass();
					
					if(arrayClass != int.class && arrayClass != short.class && arrayClass != byte.class)
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_TYPE,
							"Z bin index must reference an integer type array");
				}
			}
			
			for(Map.Entry<Integer, NodeDataBinArray> entry : _nodeDataBinArrays.entrySet())
			{
				Integer arrayIndex = entry.getKey();
				NodeDataBinArray binArray = entry.getValue();

				if(arrayIndex < 0 || arrayIndex >= numNodeDataArrays)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARRAY_INDEX,
						"out of range data array index specified in call to AddNodeData");
				
				fieldAdapter.getNodeData(arrayIndex, adapter);
				try
				{
					binArray.checkInputNodeData(adapter.getValues());
				}
				catch(Error e)
				{
					// The failing input array index is appended so the message identifies which
					// addNodeData spec was rejected.
					String message = e.getMessage() + " for input array index " + arrayIndex.toString();
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_TYPE, message);
				}
			}
		}
		catch(Error e)
		{
			// Any other Error raised during validation is reported with code 2, E_INVALID_FIELD.
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD, e.getMessage());
		}
	}
	
	/**
	Executes the algorithm.  This method is called by this
	component's SimpleFieldDispatcher Dispatcher.
	*/
	@Override
	public synchronized void simpleUpdate(IField inputField) throws ComponentException 
	{
		// Remove any existing children from the SceneNode
		removeAllChildren();
		
		// the basic pattern is that if the dispatcher is told that the inputField 
		// has changed it will call the simpleUpdate method with the new inputField.
		// The algorithm is then applied to the inputField to create the new
		// outputField. If the inputField is null, clear out the existing outputField
		
		// clear the output field before computing the new one
		_outputField.setField(null);

		if(inputField == null)
			return;

		IAxisMap xMap = null;
		if(xAxisMapProxy.isConnected())
			xMap = xAxisMapProxy.getSource().getAxisMap();
		// Axis maps are refreshed on every update. An unconnected input sets null on the bin
		// array.
		_xAxisBinArray.setAxisMap(xMap);

		IAxisMap yMap = null;
		if(yAxisMapProxy.isConnected())
			yMap = yAxisMapProxy.getSource().getAxisMap();
		_yAxisBinArray.setAxisMap(yMap);

		IAxisMap zMap = null;
		if(zAxisMapProxy.isConnected())
			zMap = zAxisMapProxy.getSource().getAxisMap();
		_zAxisBinArray.setAxisMap(zMap);

		// validate input data object
		validateBinInputs(inputField);
		
		// Since we have a valid input field, produce a valid output field
		FieldAdapter fieldAdapter = new FieldAdapter(inputField);
		ArrayInt xValues, yValues, zValues;
		xValues = null;
		yValues = null;
		zValues = null;
		NullMask xNullMask, yNullMask = null, zNullMask = null;
		int nodeDataIndex;
		
		DataArrayAdapter vAdapter = new DataArrayAdapter();
		nodeDataIndex = _xBinIndex.getValue().intValue();
		fieldAdapter.getNodeData(nodeDataIndex, vAdapter);
		ArrayInt extents = new ArrayInt(vAdapter.getExtents());
		// With fewer than two extents values no bin count can be taken. The update ends here with
		// the output field already cleared and no child added.
		if (extents == null || extents.getNumValues() < 2)
			return;
		xValues = new ArrayInt(vAdapter.getValues());
		xNullMask = vAdapter.getNullMask();
		// The bin count along X is the second extents value plus one. A value of 9 gives 10 bins,
		// numbered 0 to 9.
		int xSize = extents.getValue(1) + 1;
		int numNodeData = xValues.getNumValues();
		int ySize = 0;
		int zSize = 0;
		
		// get Y values
		if(hasYBinIndex())
		{
			nodeDataIndex = _yBinIndex.getValue().intValue();
			fieldAdapter.getNodeData(nodeDataIndex, vAdapter);
			extents = new ArrayInt(vAdapter.getExtents());
			if (extents == null || extents.getNumValues() < 2)
				return;
			ySize = extents.getValue(1) + 1;
			yValues = new ArrayInt(vAdapter.getValues());
			// Each node needs one value from every bin index array, so all of them must hold the
			// same number of values as the X array.
			if(yValues.getNumValues() != numNodeData)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
					"bin index array lengths do not match");
			yNullMask = vAdapter.getNullMask();
		}

		// get Z values
		if(hasZBinIndex())
		{
			nodeDataIndex = _zBinIndex.getValue().intValue();
			fieldAdapter.getNodeData(nodeDataIndex, vAdapter);
			extents = new ArrayInt(vAdapter.getExtents());
			if (extents == null || extents.getNumValues() < 2)
				return;
			zSize = extents.getValue(1) + 1;
			zValues = new ArrayInt(vAdapter.getValues());
			if(zValues.getNumValues() != numNodeData)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FIELD,
					"bin index array lengths do not match");
			zNullMask = vAdapter.getNullMask();
		}
			
		// compute the output dimensions and the bin index of each node
		int i, j, k, bin;
		ArrayInt outIndecies = new ArrayInt(new Dimensions(numNodeData));
		{
			NullMask nMask;
			Dimensions newDims;
			
			// Validation guarantees that Y is set whenever Z is, so this branch covers every case
			// with a Z bin index.
			if(hasZBinIndex() && hasYBinIndex())
			{
				newDims = new Dimensions(xSize, ySize, zSize);
				// A node that is null in any of the bin index arrays is treated as null. Null
				// masks may be absent, so a missing mask defers to the other one before or() is
				// applied.
				nMask = xNullMask == null ? yNullMask : xNullMask.or(yNullMask);
				nMask = nMask == null ? zNullMask : nMask.or(zNullMask);
		
				// calculate new indecies
				if(nMask != null && nMask.hasNullValues())
				{
					// The masked and unmasked loops compute the same indices. The unmasked loop
					// only drops the per-node null test when no node is null.
					for(int p = 0; p < numNodeData; ++p)
					{
						if(nMask.getNull(p))
							continue;
						i = xValues.getValue(p);
						j = yValues.getValue(p);
						k = zValues.getValue(p);
						// Bins are numbered with X varying fastest, then Y, then Z. With xSize 4
						// and ySize 3, node values (1, 2, 1) give 1 + 4 * (2 + 3 * 1) = 21.
						bin = i + (xSize * (j + (ySize * k)));
						outIndecies.setValue(p, bin);
					}
				}
				else
				{
					for(int p = 0; p < numNodeData; ++p)
					{
						i = xValues.getValue(p);
						j = yValues.getValue(p);
						k = zValues.getValue(p);
						bin = i + (xSize * (j + (ySize * k)));
						outIndecies.setValue(p, bin);
					}
				}
			}
			else if(hasYBinIndex())
			{
				newDims = new Dimensions(xSize, ySize);
				
				nMask = xNullMask == null ? yNullMask : xNullMask.or(yNullMask);

				// calculate new indecies
				if(nMask != null && nMask.hasNullValues())
				{
					for(int p = 0; p < numNodeData; ++p)
					{
						if(nMask.getNull(p))
							continue;
						i = xValues.getValue(p);
						j = yValues.getValue(p);
						// Same layout in two dimensions. With xSize 5, node values (3, 2) give 3 +
						// 5 * 2 = 13.
						bin = i + (xSize * j);
						outIndecies.setValue(p, bin);
					}
				}
				else
				{
					for(int p = 0; p < numNodeData; ++p)
					{
						i = xValues.getValue(p);
						j = yValues.getValue(p);
						bin = i + (xSize * j);
						outIndecies.setValue(p, bin);
					}
				}
			}
			else
			{ // no Y value, just x
				newDims = new Dimensions(xSize);
				
				nMask = xNullMask;

				// calculate new indecies
				if(nMask != null && nMask.hasNullValues())
				{
					for(int p = 0; p < numNodeData; ++p)
					{
						if(nMask.getNull(p))
							continue;
						i = xValues.getValue(p);
						bin = i;
						outIndecies.setValue(p, bin);
					}
				}
				else
				{
					for(int p = 0; p < numNodeData; ++p)
					{
						i = xValues.getValue(p);
						bin = i;
						outIndecies.setValue(p, bin);
					}
				}
			}

			// From here on, xNullMask holds the combined mask, and that is the mask handed to the
			// binning algorithm. Entries of outIndecies for masked nodes are never written above.
			xNullMask = nMask;
		
			FieldBase aggregatedField = null;
		
			MeshTypeEnum fieldType = (MeshTypeEnum)(_outputFieldType.getValue());
			// now compute the new field
			try
			{
				// The bin arrays and _outputArrayCount passed here are the state built up by
				// addNodeData since the last clearNodeData.
				ColumnDataToBinsAlgorithm binAlgorithm = new ColumnDataToBinsAlgorithm(
					this,
					inputField, 
					newDims, 
					_outputArrayCount,
					_nodeDataBinArrays, 
					_xAxisBinArray, _yAxisBinArray, _zAxisBinArray, _fieldIndexBinArray, 
					fieldType, 
					outIndecies,
					xNullMask, 
					false, false);
				aggregatedField = binAlgorithm.compute();
			}
			catch(Error e)
			{
				// Errors from the algorithm are reported as E_BINNING_FAILED.
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BINNING_FAILED,
					e.getMessage());
			}
		
			// set the new output field to the output field
			if(aggregatedField != null)
			{
				_outputField.setField(aggregatedField);
		
				// Add a GeometrySceneNode and add that as a child to this SceneNode
				GeometrySceneNode gsn = new GeometrySceneNode(aggregatedField);
				addChild(gsn);
			}
		}
	}
}
