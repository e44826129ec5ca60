package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayConvert;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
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
import com.zalnono.openviz3.fw.field.CellSetCollection;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.GenericMesh;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.ProxyCellSet;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.TypeUtil;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The clamp data array filter creates and updates its output field by clamping
 * the values in a data array belonging to the input field to specified
 * minimum and maximum values. The data array may be of type numeric or date and
 * it may exist on nodal data, cell data, or cell set data. If the data array
 * exists on cell data, then a specific cell set is selected by its index unless
 * all cell sets are processed. The output field is the same as the input
 * field, except that the specified data array has values that have been
 * clamped to the specified lower and upper bounds.
 * 
 */

@SuppressWarnings("nls")
public class ClampDataArray extends ComponentSceneNode implements ISimpleDispatched
{

	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	// Error numbers
	public static final int E_PROPERTIES_NOT_SET = 1;
	public static final int E_INVALID_DATA_COLLECTION = 2;
	public static final int E_INVALID_DATA_ARRAY = 3;
	public static final int E_NON_NUMERIC_DATA = 4;
	public static final int E_INVALID_PROPERTY = 5;


	// Filter version
	private static final String version = "OV31/65479";
	
	// This filter's data sources
	private FieldSourceProxy inputFieldProxy;
	private FieldSource outputFieldSource;

	/**
	 * Constructor will create the ClampDataArray filter.
	 */
	public ClampDataArray()
	{
		this("ClampDataArray");
	}
	
	/**
	 * Constructor will create the ClampDataArray filter with the
	 * given user-friendly name.
	 * 
	 * @param name		user-friendly name for the filter
	 */
	public ClampDataArray(String name)
	{
		super(name);
		
		AttributeList attrList = getAttributeList();

		// Create the property for the array index
		arrayIndexAttribute = new AttributeInt("arrayIndex", new Integer(0));
		attrList.addAttribute(arrayIndexAttribute);
		
		// Create the data collection property
		dataCollectionAttribute = new AttributeEnum("dataCollection", 
				DataCollectionEnum.NODE_DATA);
		attrList.addAttribute(dataCollectionAttribute);
		
		// Create the cell set index property
		cellSetIndexAttribute = new AttributeInt("cellSetIndex", new Integer(0));
		attrList.addAttribute(cellSetIndexAttribute);
		
		// Create the process all arrays property
		processAllArraysAttribute = new AttributeBoolean("processAllArrays", new Boolean(false));
		attrList.addAttribute(processAllArraysAttribute);

		// Create the process all cell sets property
		processAllCellSetsAttribute = new AttributeBoolean("processAllCellSets", new Boolean(false));
		attrList.addAttribute(processAllCellSetsAttribute);

		// Create the minimum value property
		minValueAttribute = new AttributeObject("minValue");
		attrList.addAttribute(minValueAttribute);

		// Create the maximum value property
		maxValueAttribute = new AttributeObject("maxValue");
		attrList.addAttribute(maxValueAttribute);

		// Create input and output data source pins
		inputFieldProxy = new FieldSourceProxy(this, "inputField");
		// The input is held through a proxy so its source can be swapped or cleared, as
		// resetProperty does, without re-registering the pin.
		this._addInputDataSource(inputFieldProxy);
		outputFieldSource = new FieldSource(this, "outputField");
		this._addOutputDataSource(outputFieldSource);

		// Use a simple dispatcher - this filter recreates the branch at each update
		this._setDispatcher(new SimpleDispatcher(this));
	}
	
	/**
	 * Retrieves the property that specifies the data collection in which the 
	 * data array to clamp is located.
	 * 
	 * @return The data collection.
 	 */
	public final DataCollectionEnum getDataCollection()
	{
		return (DataCollectionEnum)dataCollectionAttribute.getValue();
	}
	
	/**
	 * Sets the data collection property.
	 * 
	 * @param propertyValue The data collection.
	 */
	public final void setDataCollection(DataCollectionEnum propertyValue)
	{
		// Setting the current value again returns early and sends no update.
		if(getDataCollection() == propertyValue)
		{
			return;
		}
		dataCollectionAttribute.setValue(propertyValue);
		sendUpdateNeeded();
	}
	
	/**
	 * Retrieves the property that specifies the index of the data array to clamp.
	 * 
	 * @return The index of the data array.
 	 */
	public final int getArrayIndex()
	{
		return arrayIndexAttribute.getValue().intValue();
	}
	
	/**
	 * Sets the index of the data array property.
	 * 
	 * @param propertyValue The index of the data array.
	 */
	public final void setArrayIndex(int propertyValue)
	{
		// Setting the current index again returns early and sends no update.
		if(getArrayIndex() == propertyValue)
		{
			return;
		}
		arrayIndexAttribute.setValue(new Integer(propertyValue));
		sendUpdateNeeded();
	}
	
	/**
	 * Retrieves the property that specifies the index of the cell set to clamp.
	 * 
	 * @return The index of the cell set.
 	 */
	public final int getCellSetIndex()
	{
		return cellSetIndexAttribute.getValue().intValue();
	}
	
	/**
	 * Sets the cell set index property.
	 * 
	 * @param propertyValue The index of the cell set.
	 */
	public final void setCellSetIndex(int propertyValue)
	{
		if(getCellSetIndex() == propertyValue)
		{
			return;
		}
		cellSetIndexAttribute.setValue(new Integer(propertyValue));
		sendUpdateNeeded();
	}
	
	/**
	 * Retrieves a boolean value specifying whether or not the filter will
	 * clamp all data arrays or just those that are specified by arrayIndex.
	 * 
	 * @return The current value of the "processAllArrays" option.
	 */
	public final boolean getProcessAllArrays()
	{
		return processAllArraysAttribute.getValue().booleanValue();
	}
	
	/**
	 * Enables clamping all arrays or just those chosen using the arrayIndex
	 * property.
	 * 
	 * @param enabled Boolean value to enable clamping all data arrays.
	 */
	public final void setProcessAllArrays(boolean enabled)
	{
		// Setting the current flag again returns early and sends no update.
		if(getProcessAllArrays() == enabled)
		{
			return;
		}
		
		processAllArraysAttribute.setValue(new Boolean(enabled));
		sendUpdateNeeded();
	}
	
	/**
	 * Retrieves a boolean value specifying whether or not the filter will
	 * process all cell sets or just the one specified by cellSetIndex.
	 * 
	 * @return The current value of the "processAllCellSets" option.
	 */
	public final boolean getProcessAllCellSets()
	{
		return processAllCellSetsAttribute.getValue().booleanValue();
	}
	
	/**
	 * Enables clamping all cell set or just those chosen using the cellSetIndex
	 * property.
	 * 
	 * @param enabled Boolean value to enable clamping all cell sets.
	 */
	public final void setProcessAllCellSets(boolean enabled)
	{
		if(getProcessAllCellSets() == enabled)
		{
			return;
		}
		
		processAllCellSetsAttribute.setValue(new Boolean(enabled));
		sendUpdateNeeded();
	}
	
	/**
	 * Retrieves the minimum value property.
	 * 
	 * @return The minimum value.
	 */
	public final Object getMinValue()
	{
		return minValueAttribute.getValue();
	}

	/**
	 * Sets the minimum value property. If the value is null, then the filter will
	 * no longer clamp the lower bound of the data array.
	 * 
	 * @param value The minimum value.
	 */
	public final void setMinValue(Object value)
	{
		if(value != null)
		{
			if(!TypeUtil.isNumber(value) && !TypeUtil.isDate(value))
			{
				throw new IllegalArgumentException("Invalid data type for minimum value");
			}
			// The equality shortcut applies only to a value the user already set. Setting a value
			// equal to an unset or inherited value still marks it as user-set and sends an update.
			if(minValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && 
					value.equals(getMinValue()))
			{
				return;
			}
			minValueAttribute.setValue(value);
		}
		else
		{
			// Clearing an already unset bound is a no-op and sends no update.
			if(minValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
			{
				return;
			}
			minValueAttribute.resetValue();
		}
		sendUpdateNeeded();
	}

	/**
	 * Retrieves the maximum value property.
	 * 
	 * @return The maximum value.
	 */
	public final Object getMaxValue()
	{
		return maxValueAttribute.getValue();
	}

	/**
	 * Sets the maximum value property. If the value is null, then the filter will
	 * no longer clamp the upper bound of the data array.
	 * 
	 * @param value The maximum value.
	 */
	public final void setMaxValue(Object value)
	{
		if(value != null)
		{
			if(!TypeUtil.isNumber(value) && !TypeUtil.isDate(value))
			{
				throw new IllegalArgumentException("Invalid data type for maximum value");
			}
			if(maxValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && 
					value.equals(getMaxValue()))
			{
				return;
			}
			maxValueAttribute.setValue(value);
		}
		else
		{
			if(maxValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
			{
				return;
			}
			maxValueAttribute.resetValue();
		}
		sendUpdateNeeded();
	}

	/**
	 * Connects an input field source to this filter. The input field will be used as the
	 * reference field source when creating the output field.
	 * 
	 * @param value		The source of the input field.
	 */
	public final synchronized void setInputField(IFieldSource value)
	{
		// Any change of source, including null, triggers an update. A null source makes
		// simpleUpdate produce no output.
		this.inputFieldProxy.setSource(value);
		sendUpdateNeeded();
	}

	/**
	 * Connects an input field source to this filter through the proxy's connect call.
	 * 
	 * @param value		The source of the input field.
	 */
	public final synchronized void connectInputField(IFieldSource value)
	{
		this.inputFieldProxy.connect(value);
		sendUpdateNeeded();
	}

	/**
	 * Retrieves the output field source.
	 */
	public final synchronized IFieldSource getOutputField()
	{
		return outputFieldSource;
	}
	
	public synchronized void resetProperty(ClampDataArrayPropertyEnum propEnum)
	{
		// Validate the property enumerator
		if(!(propEnum instanceof ClampDataArrayPropertyEnum))
		{
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}
		
		// Determine whether to reset all or just requested property
		int startIndex;
		int endIndex;
		// ALL expands to the full range INPUT_FIELD through MAX_VALUE. Any other enumerator resets
		// just its own slot.
		startIndex = (propEnum == ClampDataArrayPropertyEnum.ALL)
			? ClampDataArrayPropertyEnum.INPUT_FIELD.ordinal()
			: propEnum.ordinal();
			endIndex = (propEnum == ClampDataArrayPropertyEnum.ALL)
			? ClampDataArrayPropertyEnum.MAX_VALUE.ordinal()
			: propEnum.ordinal();
			
		// Reset the property
		int enumStart = ClampDataArrayPropertyEnum.INPUT_FIELD.ordinal();
		boolean fieldChanged = false;
		// The array order must match the enum ordinals from INPUT_FIELD to MAX_VALUE, because
		// entries are looked up by ordinal minus enumStart. INPUT_FIELD has no attribute, so its
		// slot is null and the loop disconnects the input instead.
		IAttribute[] enumProperties = { 
				null, //INPUT_FIELD
				dataCollectionAttribute,
				arrayIndexAttribute,
				cellSetIndexAttribute,
				processAllArraysAttribute,
				processAllCellSetsAttribute,
				minValueAttribute,
				maxValueAttribute	
		};
		for(int iter = startIndex; iter <= endIndex; iter++)
		{
			if(enumProperties[iter - enumStart] != null)
			{
				// The source mode is read before resetValue runs. An update is sent only if a
				// property was actually set by the user, but the reset itself still runs for every
				// property in the range.
				fieldChanged = fieldChanged ||
					enumProperties[iter - enumStart].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
				enumProperties[iter - enumStart].resetValue();
			}
			else if (iter == ClampDataArrayPropertyEnum.INPUT_FIELD.ordinal())
			{
				fieldChanged = true;
				inputFieldProxy.setSource(null);
			}
		}
		
		if(fieldChanged)
		{
			// Force an update since the state of a property has changed
			sendUpdateNeeded();
		}		
	}

    /**
	 * Retrieves the release information for this component
	 * 
	 * @return The release information.
	 */
	@Override
	public String getReleaseInfo()
	{
		return version;
	}

	/**
	 * Updates the filter based on the current properties and inputs. Overrides the ComponentSceneNode
	 * simpleUpdate.
	 */
	@Override
	public void simpleUpdate( )
	{
		// The previous output is cleared first, so each early return below leaves no output rather
		// than a stale one.
		removeAllChildren();
		outputFieldSource.setField(null);

		// Nothing to do without a connected input
		if(inputFieldProxy.isConnected() == false)
		{
			return;
		}

		// Output stays null when the input has no field
		IField inputField = inputFieldProxy.getSource().getField();
		if(inputField == null)
		{
			return;
		}

		// Validate all basic properties
		if(!validateProperties())
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
				E_PROPERTIES_NOT_SET, "Required properties were not all properly initialized");
		}

		// Get the parts needed to build a field from the input field
		IMesh mesh = inputField.getMesh();
		ITransform xform = inputField.getTransform();
		GenericField outputField = null;

		if(getDataCollection() == DataCollectionEnum.NODE_DATA)
		{
			IDataArrayCollection nodeDataCollection = inputField.getNodeDataCollection();
			if(nodeDataCollection == null)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
					E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
			}
			DataArrayCollection clampedNodeCollection = clampDataArrayCollection(nodeDataCollection);
			outputField = new GenericField(mesh, clampedNodeCollection, xform);
		}
		else
		{

			// Get parts used to reproduce the mesh
			MeshTypeEnum meshType = mesh.getType();
			IDataArray coordinates = mesh.getCoordinates();
			ICellSetCollection cellSetCollection = mesh.getCellSetCollection();
			IDataArrayCollection nodeDataCollection = inputField.getNodeDataCollection();

			if(getDataCollection() == DataCollectionEnum.CELL_SET_DATA)
			{
				IDataArrayCollection cellSetDataCollection = mesh.getCellSetDataCollection();
				if(cellSetDataCollection == null)
				{
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
						E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
				}
				// Only the cell set data collection is replaced. The coordinates, the cell sets,
				// the node data and the transform are shared with the input.
				DataArrayCollection clampedCellSetCollection = clampDataArrayCollection(cellSetDataCollection);
				GenericMesh newMesh = new GenericMesh(meshType, coordinates, 
					cellSetCollection, clampedCellSetCollection);
				outputField = new GenericField(newMesh, nodeDataCollection, xform);
			}
			else if(getDataCollection() == DataCollectionEnum.CELL_DATA)
			{
				IDataArrayCollection cellSetDataCollection = mesh.getCellSetDataCollection();
				int numCellSets = cellSetCollection.getNumCellSets();

				CellSetCollection newCellSetCollection = new CellSetCollection();
				ICellSet cellSet;
				for(int iter = 0; iter < numCellSets; iter++)
				{
					cellSet = cellSetCollection.getCellSet(iter);
					// A cellSetIndex outside the range matches no cell set, so every cell set
					// passes through unclamped. Only the selected cell sets need cell data. Cell
					// sets that are not selected are not checked.
					if(getProcessAllCellSets() || iter == getCellSetIndex())
					{
						IDataArrayCollection cellDataCollection = cellSet.getCellDataCollection();
						if(cellDataCollection == null)
						{
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
								E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
						}
						DataArrayCollection clampedCellDataCollection = clampDataArrayCollection(cellDataCollection);
						// The proxy keeps the original cell set and swaps in only its clamped cell
						// data.
						ProxyCellSet newCellSet = new ProxyCellSet(cellSet, clampedCellDataCollection);
						newCellSetCollection.addCellSet(newCellSet);
					}
					else
					{
						newCellSetCollection.addCellSet(cellSet);
					}
					// The mesh and field are rebuilt on every pass, and only the field from the
					// last pass is kept, which holds every cell set. When the collection has no
					// cell sets, the loop never runs, outputField stays null and no output is
					// delivered.
					GenericMesh newMesh = new GenericMesh(meshType, coordinates, 
						newCellSetCollection, cellSetDataCollection);
					outputField = new GenericField(newMesh, nodeDataCollection, xform);
				}
			}
		}

		// Deliver output
		if(outputField != null)
		{
			outputFieldSource.setField(outputField);
			addChild(new GeometrySceneNode(outputField));
		}
	}

	/*
	 * Validates that all required properties are in place.
	 */
	private boolean validateProperties()
	{
		// If the data collection property is not set, then the default of NODE_DATA
		// will be used.
		DataCollectionEnum dataCollection = getDataCollection();
		// A null or unknown collection value fails here with E_INVALID_PROPERTY. This method never
		// returns false: every failure throws.
		if(dataCollection != DataCollectionEnum.NODE_DATA && 
				dataCollection != DataCollectionEnum.CELL_DATA &&
				dataCollection != DataCollectionEnum.CELL_SET_DATA)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
				E_INVALID_PROPERTY, "One of the input properties was not valid");
		}
		
		// The bounds are only cross-checked when both of them are set
		if(minValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
				maxValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		{
			return true;
		}

		// BigDecimal is tested before isNumber so two decimal bounds are compared exactly rather
		// than through doubleValue. Equal bounds are allowed because the test is a strict
		// greater-than.
		if(getMinValue() instanceof BigDecimal)
		{
			// Both must be BigDecimals
			if(!(getMaxValue() instanceof BigDecimal))
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
					E_INVALID_PROPERTY, "One of the input properties was not valid");
			}
			if(((BigDecimal)getMinValue()).compareTo(((BigDecimal)getMaxValue())) > 0)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
					E_INVALID_PROPERTY, "One of the input properties was not valid");
			}
		}
		else if(minValueAttribute.isNumber())
		{
			// Both must be numbers
			if(!maxValueAttribute.isNumber())
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
					E_INVALID_PROPERTY, "One of the input properties was not valid");
			}
			// Mixed numeric bounds are compared as doubles.
			if(minValueAttribute.doubleValue() > maxValueAttribute.doubleValue())
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
					E_INVALID_PROPERTY, "One of the input properties was not valid");
			}
		}
		else if(getMinValue() instanceof Date)
		{
			// Both must be dates
			if(!(getMaxValue() instanceof Date))
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
					E_INVALID_PROPERTY, "One of the input properties was not valid");
			}
			if(((Date)getMinValue()).after(((Date)getMaxValue())))
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
					E_INVALID_PROPERTY, "One of the input properties was not valid");
			}
		}
		else
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
				E_INVALID_PROPERTY, "One of the input properties was not valid");
		}

		return true;
	}
	
	/*
	 * Clamps a data array based on the component's extents properties.
	 */
	private IDataArray clampDataArray(IDataArray dataArray)
	{
		IDataArray newDataArray = null;

		// A bound counts as set by its source mode, not by its value. A null passed to setMinValue
		// or setMaxValue resets the bound back to UNSET.
		boolean minValueSet = minValueAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
		boolean maxValueSet = maxValueAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
		Class arrayDataType = dataArray.getDataClass();
		// The BigDecimal check comes before the generic numeric check so decimal arrays demand
		// decimal bounds and are compared exactly. An unset bound is never type-checked. Any other
		// element class fails with E_NON_NUMERIC_DATA.
		if(arrayDataType == BigDecimal.class)
		{
			if((minValueSet && !minValueAttribute.isDecimal()) ||
					(maxValueSet && !maxValueAttribute.isDecimal()))
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
					E_INVALID_PROPERTY, "The specified data array type and the extents data type did not match");
			}
		}
		else if(Common.isDataTypeNumeric(arrayDataType))
		{
			if((minValueSet && !minValueAttribute.isNumber()) ||
					(maxValueSet && !maxValueAttribute.isNumber()))
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
					E_INVALID_PROPERTY, "The specified data array type and the extents data type did not match");
			}
		}		
		else if(arrayDataType == Date.class)
		{
			if((minValueSet && !minValueAttribute.isDate()) ||
					(maxValueSet && !maxValueAttribute.isDate()))
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
					E_INVALID_PROPERTY, "The specified data array type and the extents data type did not match");
			}
		}	
		else 
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
					E_NON_NUMERIC_DATA, "The specified data array was not scalar numeric or date");
		}

		if(arrayDataType == BigDecimal.class)
		{
			// Get the minimum value
			BigDecimal minValue = new BigDecimal(0.0);
			if(minValueSet)
			{
				minValue = (BigDecimal)getMinValue();
			}

			// Get the maximum value
			BigDecimal maxValue = new BigDecimal(0.0);
			if(maxValueSet)
			{
				maxValue = (BigDecimal)getMaxValue();
			}

			// Get the extents of this data array
			ArrayBigDecimal dataExtents = new ArrayBigDecimal(dataArray.getExtents());
			
			// Determine if we must populate a new data array
			boolean processValues = false;
			if(minValueSet && minValue.compareTo(dataExtents.getValue(0)) > 0)
			{
				processValues = true;
			}
			
			if(maxValueSet && maxValue.compareTo(dataExtents.getValue(1)) < 0)
			{
				processValues = true;
			}
			
			if(processValues)
			{
				// Read all values in the array
				ArrayBigDecimal origArray = new ArrayBigDecimal(dataArray.getValues());
				int numValues = dataArray.getNumValues();
				BigDecimal[] newArray = new BigDecimal[numValues];
	
				// Process the values if the array has nulls
				if(dataArray.getNullMask() != null &&
						dataArray.getNullMask().hasNullValues())
				{ // Three-way compare
					NullMask nullMask = dataArray.getNullMask();
					for(int iter = 0; iter < numValues; iter++)
					{
						BigDecimal val = origArray.getValue(iter);
						if(nullMask.getNull(iter))
						{
							newArray[iter] = val;
						}
						else if(minValueSet && val.compareTo(minValue) < 0)
						{
							newArray[iter] = minValue;
						}
						else if(maxValueSet && val.compareTo(maxValue) > 0)
						{
							newArray[iter] = maxValue;
						}
						else
						{
							newArray[iter] = val;
						}
					}
					
				}
				else
				{ // Two-way compare
					for(int iter = 0; iter < numValues; iter++)
					{
						BigDecimal val = origArray.getValue(iter);
						if(minValueSet && val.compareTo(minValue) < 0)
						{
							newArray[iter] = minValue;
						}
						else if(maxValueSet && val.compareTo(maxValue) > 0)
						{
							newArray[iter] = maxValue;
						}
						else
						{
							newArray[iter] = val;
						}
					}
				}

				ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal(newArray, 
					dataArray.getDimensions());
				DataArray clampedArray = new DataArray(arrayBigDecimal);
				// The label, unit, tag and null mask are carried over so the clamped array
				// replaces the original transparently.
				clampedArray.setNullMask(dataArray.getNullMask());
				clampedArray.setLabel(dataArray.getLabel());
				clampedArray.setUnit(dataArray.getUnit());
				clampedArray.setTag(dataArray.getTag());
				newDataArray = clampedArray;
			}
			else
			{
				newDataArray = dataArray;
			}
		}
		else if(Common.isDataTypeNumeric(arrayDataType))
		{
			// Get the minimum value
			double minValue = 0;
			if(minValueSet)
			{
				minValue = minValueAttribute.doubleValue();
			}

			// Get the maximum value
			double maxValue = 0;
			if(maxValueSet)
			{
				maxValue = maxValueAttribute.doubleValue();
			}
			
			// Get the extents of this data array
			ArrayDouble dataExtents = new ArrayDouble(dataArray.getExtents());
			
			// Determine if we must populate a new data array
			boolean processValues = false;
			if(minValueSet && minValue > dataExtents.getValue(0))
			{
				processValues = true;
			}
			
			if(maxValueSet && maxValue < dataExtents.getValue(1))
			{
				processValues = true;
			}
			
			if(processValues)
			{
				// Read all values in the array
				ArrayDouble origArray = new ArrayDouble(dataArray.getValues());
				int numValues = dataArray.getNumValues();
				double[] newArray = new double[numValues];
	
				// Process the values if the array has nulls
				if(dataArray.getNullMask() != null &&
						dataArray.getNullMask().hasNullValues())
				{ // Three-way compare
					NullMask nullMask = dataArray.getNullMask();
					for(int iter = 0; iter < numValues; iter++)
					{
						double val = origArray.getValue(iter);
						if(nullMask.getNull(iter))
						{
							newArray[iter] = val;
						}
						else if(minValueSet && val < minValue)
						{
							newArray[iter] = minValue;
						}
						else if(maxValueSet && val > maxValue)
						{
							newArray[iter] = maxValue;
						}
						else
						{
							newArray[iter] = val;
						}
					}
					
				}
				else
				{ // Two-way compare
					for(int iter = 0; iter < numValues; iter++)
					{
						double val = origArray.getValue(iter);
						if(minValueSet && val < minValue)
						{
							newArray[iter] = minValue;
						}
						else if(maxValueSet && val > maxValue)
						{
							newArray[iter] = maxValue;
						}
						else
						{
							newArray[iter] = val;
						}
					}
				}

				// Populate the data array based on the type of the input data array
				Array typedArray;
				Dimensions dimensions = dataArray.getDimensions();
				if(arrayDataType == byte.class)
				{
					typedArray = new ArrayByte((byte[])ArrayConvert.convertToByte(newArray).getArray(), 
							dimensions);
				}
				else if(arrayDataType == short.class)
				{
					typedArray = new ArrayShort((short[])ArrayConvert.convertToShort(newArray).getArray(), 
							dimensions);
				}
				else if(arrayDataType == int.class)
				{
					typedArray = new ArrayInt((int[])ArrayConvert.convertToInt(newArray).getArray(), 
							dimensions);
				}
				else if(arrayDataType == float.class)
				{
					typedArray = new ArrayFloat((float[])ArrayConvert.convertToFloat(newArray).getArray(), 
							dimensions);
				}
				else if(arrayDataType == double.class)
				{
					typedArray = new ArrayDouble(newArray, dimensions);
				}
				else
				{
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
						E_NON_NUMERIC_DATA, "The specified data array was not numeric");
				}
				DataArray clampedArray = new DataArray(typedArray);
				clampedArray.setNullMask(dataArray.getNullMask());
				clampedArray.setLabel(dataArray.getLabel());
				clampedArray.setUnit(dataArray.getUnit());
				clampedArray.setTag(dataArray.getTag());
				newDataArray = clampedArray;
			}
			else
			{
				newDataArray = dataArray;
			}
		}
		else if(arrayDataType == Date.class)
		{
			// Get the minimum value
			Date minValue = null;
			if(minValueSet)
			{
				minValue = (Date)getMinValue();
			}

			// Get the maximum value
			Date maxValue = null;
			if(maxValueSet)
			{
				maxValue = (Date)getMaxValue();
			}
			

			// Get the extents of this data array
			ArrayDate dataExtents = new ArrayDate(dataArray.getExtents());

			// Determine if we must populate a new data array
			boolean processValues = false;
			// When a bound is set, its value is non-null, because clearing a bound returns it to
			// UNSET. Otherwise the Date comparisons here would fail on null.
			if(minValueSet && minValue.after(dataExtents.getValue(0)))
			{
				processValues = true;
			}
			
			if(maxValueSet && maxValue.before(dataExtents.getValue(1)))
			{
				processValues = true;
			}
			
			if(processValues)
			{
				// Read all values in the array
				ArrayDate origArray = new ArrayDate(dataArray.getValues());
				int numValues = dataArray.getNumValues();
				Date[] newArray = new Date[numValues];
	
				// Process the values if the array has nulls
				if(dataArray.getNullMask() != null &&
						dataArray.getNullMask().hasNullValues())
				{ // Three-way compare
					NullMask nullMask = dataArray.getNullMask();
					for(int iter = 0; iter < numValues; iter++)
					{
						Date val = origArray.getValue(iter);
						if(nullMask.getNull(iter))
						{
							newArray[iter] = val;
						}
						else if(minValueSet && val.before(minValue))
						{
							newArray[iter] = minValue;
						}
						else if(maxValueSet && val.after(maxValue))
						{
							newArray[iter] = maxValue;
						}
						else
						{
							newArray[iter] = val;
						}
					}
				}
				else
				{ // Two-way compare
					for(int iter = 0; iter < numValues; iter++)
					{
						Date val = origArray.getValue(iter);
						if(minValueSet && val.before(minValue))
						{
							newArray[iter] = minValue;
						}
						else if(maxValueSet && val.after(maxValue))
						{
							newArray[iter] = maxValue;
						}
						else
						{
							newArray[iter] = val;
						}
					}
				}

				ArrayDate arrayDate = new ArrayDate(newArray);
				DataArray clampedArray = new DataArray(arrayDate);
				clampedArray.setNullMask(dataArray.getNullMask());
				clampedArray.setLabel(dataArray.getLabel());
				clampedArray.setUnit(dataArray.getUnit());
				clampedArray.setTag(dataArray.getTag());
				newDataArray = clampedArray;
			}
			else
			{
				newDataArray = dataArray;
			}
		}
		return newDataArray;
	}
	
	/*
	 * Clamps data arrays in the data array collection.
	 */
	private DataArrayCollection clampDataArrayCollection(IDataArrayCollection dataArrays)
	{
		DataArrayCollection newDataArrays = new DataArrayCollection();
		int numDataArrays = dataArrays.getNumDataArrays();
		int arrayIndex = getArrayIndex();

		// The index is range-checked only when one array is chosen. With processAllArrays set,
		// arrayIndex is ignored.
		if(!getProcessAllArrays())
		{
			// An empty collection always fails here unless processAllArrays is set. With
			// processAllArrays set, an empty collection yields an empty copy.
			if(arrayIndex < 0 || arrayIndex >= numDataArrays)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 
					E_INVALID_DATA_ARRAY, "The specified data array was not found");
			}
		}
		
		// The output keeps the same count and order as the input. Arrays that are not selected,
		// and arrays already within bounds, are added by reference, not copied.
		for(int iter = 0; iter < numDataArrays; iter++)
		{
			if(getProcessAllArrays() || iter == arrayIndex)
			{
				IDataArray newDataArray = clampDataArray(dataArrays.getDataArray(iter));
				newDataArrays.addDataArray(newDataArray);
			}
			else
			{
				newDataArrays.addDataArray(dataArrays.getDataArray(iter));
			}
		}
		return newDataArrays;
	}
	
	// This filter's properties
	private AttributeInt arrayIndexAttribute;
	private AttributeEnum dataCollectionAttribute;
	private AttributeInt cellSetIndexAttribute;
	private AttributeBoolean processAllArraysAttribute;
	private AttributeBoolean processAllCellSetsAttribute;
	private AttributeObject minValueAttribute;
	private AttributeObject maxValueAttribute;
}
