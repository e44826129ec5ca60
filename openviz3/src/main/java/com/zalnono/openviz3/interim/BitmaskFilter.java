/*
 * Filters the data arrays of an input field by bitwise tests against a 64-bit inclusion mask,
 * hiding rejected values through null masks rather than removing them, and publishes the result as
 * a new field plus a geometry child node. Settings live in attributes whose setters call
 * sendUpdateNeeded. simpleUpdate then reads the input, picks the node, cell-set or per-cell-set
 * data collection, and hands each collection to processDataArrayCollection. That method decides
 * which array supplies the mask and which arrays receive it. createIntMask and createLongMask
 * build the masks and record how many values each hid in exclusionCounts, which getExclusionCount
 * reads after forcing any pending update.
 */
package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeLong;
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
import com.zalnono.openviz3.fw.field.ProxyDataArray;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.util.HashMap;

public class BitmaskFilter extends ComponentSceneNode implements ISimpleDispatched
	{
	private static final String	copyright = "Copyright 1997-2006 Example Software";
	/**
	 * Error codes passed to ComponentException when a collection or array is missing or an array's
	 * element type is unsupported.
	 */
	private static final int		errorCodeCollectionNotFound = 2;
	private static final int		errorCodeArrayNotFound = 3;
	private static final int		errorCodeInvalidDataType = 4;
	private static final String releaseInfo = "OV31/65479";

	private FieldSourceProxy inputSource;
	private FieldSource outputSource;

	private AttributeInt arrayIndexAttribute;
	private AttributeInt checkArrayIndexAttribute;
	private AttributeEnum dataCollectionAttribute;
	private AttributeInt cellSetIndexAttribute;
	private AttributeBoolean processAllArraysAttribute;
	private AttributeBoolean processAllCellSetsAttribute;
	private AttributeLong inclusionMaskAttribute;
	private AttributeBoolean includeZeroValuesAttribute;
	private AttributeEnum inclusionOperatorAttribute;

	/**
	 * Maps a data array's position in its collection to the number of non-null values its mask hid
	 * in the most recent update; cleared at the start of every simpleUpdate.
	 */
	private HashMap<Integer,Integer> exclusionCounts = new HashMap<Integer,Integer>();

	public BitmaskFilter()
		{
		this("BitmaskFilter");
		}

	public BitmaskFilter(String name)
		{
		super(name);

		// create attributes
		AttributeList attrs = this.getAttributeList();

		// Default 0 selects the first array when processAllArrays is false.
		this.arrayIndexAttribute = new AttributeInt("arrayIndex", new Integer(0));
		attrs.addAttribute(this.arrayIndexAttribute);

		// No default value: while its source mode stays UNSET no check array is used, and
		// processDataArrayCollection and getExclusionCount test that mode rather than a value.
		this.checkArrayIndexAttribute = new AttributeInt("checkArrayIndex");
		attrs.addAttribute(this.checkArrayIndexAttribute);

		this.dataCollectionAttribute = new AttributeEnum("dataCollection",
			DataCollectionEnum.NODE_DATA);
		attrs.addAttribute(this.dataCollectionAttribute);

		this.cellSetIndexAttribute = new AttributeInt("cellSetIndex", new Integer(0));
		attrs.addAttribute(this.cellSetIndexAttribute);

		this.processAllArraysAttribute = new AttributeBoolean("processAllArrays", new Boolean(false));
		attrs.addAttribute(this.processAllArraysAttribute);

		this.processAllCellSetsAttribute = new AttributeBoolean("processAllCellSets", new Boolean(false));
		attrs.addAttribute(this.processAllCellSetsAttribute);

		this.includeZeroValuesAttribute = new AttributeBoolean("includeZeroValues", new Boolean(false));
		attrs.addAttribute(this.includeZeroValuesAttribute);

		// -1 sets all 64 bits, so under the union test every non-zero value passes.
		this.inclusionMaskAttribute = new AttributeLong("inclusionMask", new Long(-1));
		attrs.addAttribute(this.inclusionMaskAttribute);

		this.inclusionOperatorAttribute = new AttributeEnum("inclusionOperator",
			InclusionOperatorEnum.UNION);
		attrs.addAttribute(this.inclusionOperatorAttribute);

		// create the data sources
		this.inputSource = new FieldSourceProxy(this, "inputField");
		this._addInputDataSource(this.inputSource);

		this.outputSource = new FieldSource(this, "outputField");
		this._addOutputDataSource(this.outputSource);

		// set the simple dispatcher
		this._setDispatcher(new SimpleDispatcher(this));
		}

	public final DataCollectionEnum getDataCollection()
		{
		return (DataCollectionEnum)this.dataCollectionAttribute.getValue();
		}

	public final void setDataCollection(DataCollectionEnum dataCollection)
		{
		if (dataCollection == null)
			throw new NullPointerException();
		else if (this.getDataCollection() == dataCollection)
			return;

		this.dataCollectionAttribute.setValue(dataCollection);
		this.sendUpdateNeeded();
		}

	public final int getArrayIndex()
		{
		return this.arrayIndexAttribute.getValue().intValue();
		}

	public final void setArrayIndex(int index)
		{
		if (this.getArrayIndex() == index)
			return;

		this.arrayIndexAttribute.setValue(new Integer(index));
		this.sendUpdateNeeded();
		}

	public final Integer getCheckArrayIndex()
		{
		return this.checkArrayIndexAttribute.getValue();
		}

	/**
	 * A null argument returns the attribute to UNSET, which disables the check array. A value
	 * equal to the current one only skips the update when the attribute is already set, because an
	 * UNSET attribute's value carries no meaning.
	 */
	public final void setCheckArrayIndex(Integer index)
		{
		if (index != null)
			{
			if ((this.checkArrayIndexAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
				&& (this.getCheckArrayIndex().intValue() == index.intValue()))
				return;

			this.checkArrayIndexAttribute.setValue(new Integer(index.intValue()));
			}
		else
			{
			if (this.checkArrayIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
				return;

			this.checkArrayIndexAttribute.resetValue();
			}

		this.sendUpdateNeeded();
		}

	public final int getCellSetIndex()
		{
		return this.cellSetIndexAttribute.getValue().intValue();
		}

	public final void setCellSetIndex(int index)
		{
		if (this.getCellSetIndex() == index)
			return;

		this.cellSetIndexAttribute.setValue(new Integer(index));
		this.sendUpdateNeeded();
		}

	public final boolean getProcessAllArrays()
		{
		return this.processAllArraysAttribute.getValue().booleanValue();
		}

	public final void setProcessAllArrays(boolean processAllArrays)
		{
		if (this.getProcessAllArrays() == processAllArrays)
			return;

		this.processAllArraysAttribute.setValue(new Boolean(processAllArrays));
		this.sendUpdateNeeded();
		}

	public final boolean getProcessAllCellSets()
		{
		return this.processAllCellSetsAttribute.getValue().booleanValue();
		}

	public final void setProcessAllCellSets(boolean processAllCellSets)
		{
		if (this.getProcessAllCellSets() == processAllCellSets)
			return;

		this.processAllCellSetsAttribute.setValue(new Boolean(processAllCellSets));
		this.sendUpdateNeeded();
		}

	public final long getInclusionMask()
		{
		return this.inclusionMaskAttribute.getValue().longValue();
		}

	/**
	 * Unlike the other setters there is no equality check, so every call sends an update.
	 */
	public final void setInclusionMask(long mask)
		{
		this.inclusionMaskAttribute.setValue(new Long(mask));
		this.sendUpdateNeeded();
		}

	public final InclusionOperatorEnum getInclusionOperator()
		{
		return (InclusionOperatorEnum)this.inclusionOperatorAttribute.getValue();
		}

	public final void setInclusionOperator(InclusionOperatorEnum operator)
		{
		if (operator == null)
			throw new NullPointerException();
		else if (this.getInclusionOperator() == operator)
			return;

		this.inclusionOperatorAttribute.setValue(operator);
		this.sendUpdateNeeded();
		}

	/**
	 * Sets whether zero values are included in the output data. Setting to
	 * false will result in a null mask being applied to the output data.
	 * The behaviour of the filter depends upon the inclusion operator and data
	 * type.
	 * 
	 * @param includeZeros <code>true</code> to include, <code>false</code> to
	 * exclude.
	 */
	public final void setIncludeZeroValues(boolean includeZeros)
		{
		if (this.getIncludeZeroValues() == includeZeros)
			return;

		this.includeZeroValuesAttribute.setValue(new Boolean(includeZeros));
		this.sendUpdateNeeded();
		}

	/**
	 * Gets whether zero values are included in the output data.
	 * 
	 * @return <code>true</code> if included, <code>false</code> otherwise.
	 */
	public final boolean getIncludeZeroValues()
		{
		return this.includeZeroValuesAttribute.getValue().booleanValue();
		}

	public synchronized final void setInputField(IFieldSource source)
		{
		this.inputSource.setSource(source);
		this.sendUpdateNeeded();
		}

	public synchronized final void connectInputField(IFieldSource source)
		{
		this.inputSource.connect(source);
		this.sendUpdateNeeded();
		}

	public synchronized final IFieldSource getOutputField()
		{
		return this.outputSource;
		}

	/**
	 * A null argument fails the instanceof test and raises IllegalArgumentException. ALL expands
	 * to the range INPUT_FIELD through INCLUDE_ZERO_VALUES; any other value resets only itself.
	 */
	public synchronized void resetProperty(BitmaskFilterPropertyEnum property)
		{
		if (!(property instanceof BitmaskFilterPropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		int startPropertyRange = (property == BitmaskFilterPropertyEnum.ALL) ?
			BitmaskFilterPropertyEnum.INPUT_FIELD.ordinal() : property.ordinal();

		int endPropertyRange = (property == BitmaskFilterPropertyEnum.ALL) ?
			BitmaskFilterPropertyEnum.INCLUDE_ZERO_VALUES.ordinal() : property.ordinal();

		int inputFieldOrdinal = BitmaskFilterPropertyEnum.INPUT_FIELD.ordinal();

		boolean resetPerformed = false;

		// Reset the property range
		IAttribute[] attributes = {
			(IAttribute)null,
			this.dataCollectionAttribute,
			this.arrayIndexAttribute,
			this.checkArrayIndexAttribute,
			this.cellSetIndexAttribute,
			this.processAllArraysAttribute,
			this.processAllCellSetsAttribute,
			this.inclusionMaskAttribute,
			this.inclusionOperatorAttribute,
			this.includeZeroValuesAttribute };

		// The array is indexed by ordinal minus INPUT_FIELD's ordinal, so its order must follow
		// the enum: INCLUSION_MASK, ordinal 8, maps to slot 7, inclusionMaskAttribute. The null
		// slot 0 stands for the input field, which is reset by clearing its source.
		for(int i = startPropertyRange; i <= endPropertyRange; i++)
			{
			if (attributes[i - inputFieldOrdinal] != null)
				{
				// Only attributes the user had set count as a change, so resetting attributes
				// still at their defaults sends no update; resetting the input field always
				// counts.
				resetPerformed = (resetPerformed ||
					(attributes[i - inputFieldOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
				attributes[i - inputFieldOrdinal].resetValue();
				}
			else if (i == BitmaskFilterPropertyEnum.INPUT_FIELD.ordinal())
				{
				resetPerformed =  true;
				this.inputSource.setSource(null);
				}
			}

		// Send update needed
		if (resetPerformed)
			this.sendUpdateNeeded();
		}

	private void updateIfNeeded()
		{
		// update(null) reruns the component so that exclusionCounts reflect the current settings
		// before they are read.
		if (this.needsUpdate())
			this.update(null);
		}

	/**
	 * Forces an update first so the counts match the current settings. Per-array lookup is only
	 * possible when all arrays are processed and no check array is set. Otherwise only the count of
	 * the check array, or without one of the array at arrayIndex, is stored.
	 */
	public int getExclusionCount(int arrayIndex)
		{
		this.updateIfNeeded();

		if (this.getProcessAllArrays()
			&& (this.checkArrayIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
			{
			// Keys are array positions, so an index outside the collection, or one not processed
			// in the last update, has no entry.
			Integer exclusionCount = this.exclusionCounts.get(new Integer(arrayIndex));
			if (exclusionCount == null)
				throw new IllegalArgumentException("Index out of range");

			return exclusionCount.intValue();
			}

		// Without a check array the single processed array's count is stored, under arrayIndex.
		Integer chkArrayIndex = (this.checkArrayIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
			? new Integer(this.getArrayIndex()) : this.getCheckArrayIndex();
		Integer exclusionCount = this.exclusionCounts.get(chkArrayIndex);
		if (exclusionCount == null)
			throw new IllegalArgumentException("CheckIndex out of range");

		return exclusionCount.intValue();
		}

	/**
	 * @return The release info for the component.
	 */
	@Override
	public String getReleaseInfo()
		{
		return releaseInfo;
		}

	/**
	 * Output, children and counts are cleared before any check so that a disconnected input or a
	 * missing field leaves no stale result.
	 */
	@Override
	public void simpleUpdate()
		{
		// Clear all scene nodes attached
		this.removeAllChildren();
		this.outputSource.setField(null);

		this.exclusionCounts.clear();

		// Returning here leaves the output null and exclusionCounts empty.
		if (!this.inputSource.isConnected())
			return;

		// Get the field
		IField field = this.inputSource.getSource().getField();
		if (field == null)
			return;

		// Generate a new field
		IMesh mesh = field.getMesh();
		ITransform transform = field.getTransform();
		GenericField newField = null;

		// For node data the mesh is reused as it is and only the node arrays are filtered.
		if (this.getDataCollection() == DataCollectionEnum.NODE_DATA)
			{
			IDataArrayCollection nodeDataArrays = field.getNodeDataCollection();

			// Make sure we got a data array collection
			if (nodeDataArrays == null)
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					BitmaskFilter.errorCodeCollectionNotFound,
					"The specified data collection was not found");

			// Process the data array collection
			DataArrayCollection filteredArrays = this.processDataArrayCollection(nodeDataArrays);
			newField = new GenericField(mesh, filteredArrays, transform);
			}
		else
			{
			// Cell-based collections need a new mesh, built from the same type, coordinates and
			// cell sets as the input.
			MeshTypeEnum meshType = mesh.getType();
			IDataArray coordinates = mesh.getCoordinates();
			ICellSetCollection cellSets = mesh.getCellSetCollection();

			// The node data is passed through unchanged
			IDataArrayCollection nodeDataArrays = field.getNodeDataCollection();
			
			if (this.getDataCollection() == DataCollectionEnum.CELL_SET_DATA)
				{
				IDataArrayCollection cellSetDataArrays = mesh.getCellSetDataCollection();

				// Make sure we got a data array collection
				if (cellSetDataArrays == null)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
						BitmaskFilter.errorCodeCollectionNotFound,
						"The specified data collection was not found");

				// Process the data array collections
				DataArrayCollection filteredArrays = this.processDataArrayCollection(cellSetDataArrays);

				// Create the generic mesh
				GenericMesh newMesh = new GenericMesh(
					meshType, coordinates, cellSets, filteredArrays);

				// Create the generic field
				newField = new GenericField(newMesh, nodeDataArrays, transform);
				}
			else if (this.getDataCollection() == DataCollectionEnum.CELL_DATA)
				{
				// The mesh's cell-set data collection is passed through unchanged in this branch;
				// only the cell data held by each cell set is filtered.
				IDataArrayCollection nullCellSetDataArrays = mesh.getCellSetDataCollection();

				// With zero cell sets the loop never runs and newField stays null, so no output
				// field or child is set.
				int nCellSets = cellSets.getNumCellSets();
				CellSetCollection cellSetCollection = new CellSetCollection();
				for(int i = 0; i < nCellSets; i++)
					{
					// Get the next cell set
					ICellSet cellSet = cellSets.getCellSet(i);

					// Process all cell sets, or that specified
					if (this.getProcessAllCellSets() || (i == this.getCellSetIndex()))
						{
						// Get the cell data array collection
						IDataArrayCollection cellSetDataArrays = cellSet.getCellDataCollection();
						if (cellSetDataArrays == null)
							throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
								BitmaskFilter.errorCodeCollectionNotFound,
								"The specified data collection was not found");

						// Process the data array collection
						DataArrayCollection filteredArrays = this.processDataArrayCollection(cellSetDataArrays);
						cellSetCollection.addCellSet(new ProxyCellSet(cellSet, filteredArrays));
						}
					else
						cellSetCollection.addCellSet(cellSet);

					// Create a generic mesh and field
					GenericMesh newMesh = new GenericMesh(
						meshType, coordinates, cellSetCollection, nullCellSetDataArrays);
					// The field built on the last pass holds every cell set, so it is the one that
					// reaches the output.
					newField = new GenericField(newMesh, nodeDataArrays, transform);
					}
				}
			}

		if (newField != null)
			{
			this.outputSource.setField(newField);
			this.addChild(new GeometrySceneNode(newField));
			}
		}

	/**
	 * Dispatches on the array's element type. byte and short arrays raise NotImplementedException,
	 * and any other non-int, non-long type raises a ComponentException. Int arrays receive the low
	 * 32 bits of the mask through the cast, and & ~0 leaves the value unchanged. So the default -1
	 * stays -1, while a mask with only bit 40 set becomes 0.
	 */
	private NullMask createMaskForDataClass(int index, IDataArray data)
		{
		long inclusionMask = this.getInclusionMask();

		if (data.getDataClass() == byte.class)
			throw new Debug.NotImplementedException("");
		else if (data.getDataClass() == short.class)
			throw new Debug.NotImplementedException("");
		else if (data.getDataClass() == int.class)
			return this.createIntMask(((int)(inclusionMask & ~0)), index, data);
		else if (data.getDataClass() == long.class)
			return this.createLongMask(inclusionMask, index, data);
		else
			{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
				BitmaskFilter.errorCodeInvalidDataType,
				"The specified data array must be of type: " +
				"byte, short, int or long.");
			}
		}

	/**
	 * Returns a mask hiding the values that fail the test, or null when nothing needs hiding. A
	 * zero value is removed only when includeZeroValues is false. A non-zero value is removed when
	 * it shares no bit with the mask: with mask 6, value 4 is kept (4&6=4) and value 1 removed
	 * (1&6=0). The inclusion operator is not read here.
	 */
	private NullMask createLongMask(long inclusionMask, int index, IDataArray data)
		{
		NullMask mask = null;
		int numRemoved = 0;

		boolean removeZeros = !this.getIncludeZeroValues();
		// With zeros included and all 64 bits set no value can fail, so the array's own null mask
		// is returned and the stored count is 0.
		if (!removeZeros && (inclusionMask == -1))
			mask = data.getNullMask();
		else
			{
			ArrayLong views = new ArrayLong(data.getValues());
			int nViews = data.getNumValues();

			// Values already null in the input are copied into the new mask but not counted as
			// removed.
			if ((data.getNullMask() != null) && data.getNullMask().hasNullValues())
				{
				NullMask eMask = data.getNullMask();
				for(int i = 0; i < nViews; i++)
					{
					long view = views.getValue(i);
					if (eMask.getNull(i))
						{
						// The mask is created on first need, so a null result means no value was
						// hidden.
						if (mask == null)
							mask = new NullMask(data.getDimensions());

						mask.setNull(i, true);
						}
					else
						{
						boolean removeCell = (view == 0) ? removeZeros : ((view & inclusionMask) == 0);
						if (removeCell)
							{
							numRemoved++;

							if (mask == null)
								mask = new NullMask(data.getDimensions());

							mask.setNull(i, true);
							}
						}
					}
				}
			else
				{
				for(int i = 0; i < nViews; i++)
					{
					long view = views.getValue(i);
					boolean removeCell = (view == 0) ? removeZeros : ((view & inclusionMask) == 0);
					if (removeCell)
						{
						numRemoved++;

						if (mask == null)
							mask = new NullMask(data.getDimensions());

						mask.setNull(i, true);
						}
					}
				}
			}

		this.exclusionCounts.put(new Integer(index), new Integer(numRemoved));
		return mask;
		}

	/**
	 * Follows createLongMask but also reads the inclusion operator. Under INTERSECT a non-zero
	 * value survives only if it has every mask bit set: with mask 6, value 7 passes (7&6=6) and
	 * value 2 fails (2&6=2, not 6). Under UNION it uses the shared-bit test of createLongMask.
	 */
	private NullMask createIntMask(int inclusionMask, int index, IDataArray data)
		{
		NullMask mask = null;
		int numRemoved = 0;

		boolean removeZeros = !this.getIncludeZeroValues();
		boolean intersect =
			(this.getInclusionOperator() == InclusionOperatorEnum.INTERSECT);

		// The shortcut applies only to union; an intersect always scans the values.
		if (!intersect && !removeZeros && (inclusionMask == -1))
			mask = data.getNullMask();
		else
			{
			ArrayInt views = new ArrayInt(data.getValues());
			int nViews = data.getNumValues();

			if ((data.getNullMask() != null) && data.getNullMask().hasNullValues())
				{
				NullMask eMask = data.getNullMask();
				if (intersect)
					{
					// A zero mask is replaced by 1 as the comparison target. Since view & 0 is 0,
					// every non-zero value then fails and is removed.
					int value = (inclusionMask == 0) ? 1 : inclusionMask;
					for(int i = 0; i < nViews; i++)
						{
						int view = views.getValue(i);
						if (eMask.getNull(i))
							{
							if (mask == null)
								mask = new NullMask(data.getDimensions());

							mask.setNull(i, true);
							}
						else
							{
							boolean removeCell = (view == 0) ? removeZeros : ((view & inclusionMask) != value);
							if (removeCell)
								{
								numRemoved++;

								if (mask == null)
									mask = new NullMask(data.getDimensions());

								mask.setNull(i, true);
								}
							}
						}
					}
				else
					{
					for(int i = 0; i < nViews; i++)
						{
						int view = views.getValue(i);
						if (eMask.getNull(i))
							{
							if (mask == null)
								mask = new NullMask(data.getDimensions());

							mask.setNull(i, true);
							}
						else
							{
							boolean removeCell = (view == 0) ? removeZeros : ((view & inclusionMask) == 0);
							if (removeCell)
								{
								numRemoved++;

								if (mask == null)
									mask = new NullMask(data.getDimensions());

								mask.setNull(i, true);
								}
							}
						}
					}
				}
			else
				{
				if (intersect)
					{
					int value = (inclusionMask == 0) ? 1 : inclusionMask;
					for(int i = 0; i < nViews; i++)
						{
						int view = views.getValue(i);
						boolean removeCell = (view == 0) ? removeZeros : ((view & inclusionMask) != value);
						if (removeCell)
							{
							numRemoved++;

							if (mask == null)
								mask = new NullMask(data.getDimensions());

							mask.setNull(i, true);
							}
						}
					}
				else
					{
					for(int i = 0; i < nViews; i++)
						{
						int view = views.getValue(i);
						boolean removeCell = (view == 0) ? removeZeros : ((view & inclusionMask) == 0);
						if (removeCell)
							{
							numRemoved++;

							if (mask == null)
								mask = new NullMask(data.getDimensions());

							mask.setNull(i, true);
							}
						}
					}
				}
			}

		this.exclusionCounts.put(new Integer(index), new Integer(numRemoved));
		return mask;
		}

	/**
	 * Three cases. With a check array set, that array's mask is built once. With processAllArrays
	 * false and no check array, the mask of the array at arrayIndex is built once. With
	 * processAllArrays true and no check array, each array gets its own mask.
	 */
	private DataArrayCollection processDataArrayCollection(IDataArrayCollection arrays)
		{
		// Create a filtered data array collection
		DataArrayCollection newArrays = new DataArrayCollection();

		// Process all or one
		int numArrays = arrays.getNumDataArrays();

		// Stays -1 only in the per-array case, where it is never used to fetch an array.
		int index = -1;
		if (this.checkArrayIndexAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
			{
			index = this.getCheckArrayIndex().intValue();
			// An out-of-range index raises errorCodeArrayNotFound before any array is fetched.
			if ((index < 0) || (index >= numArrays))
				{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					BitmaskFilter.errorCodeArrayNotFound,
					"The specified data array was not found");
				}
			}
		else if (!this.getProcessAllArrays())
			{
			index = this.getArrayIndex();
			if ((index < 0) || (index >= numArrays))
				{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					BitmaskFilter.errorCodeArrayNotFound,
					"The specified data array was not found");
				}
			}

		NullMask mask = null;
		if (!this.getProcessAllArrays() || (this.checkArrayIndexAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET))
			{
			IDataArray data = arrays.getDataArray(index);
			mask = this.createMaskForDataClass(index, data);
			}

		// When processAllArrays is true, a shared mask goes to every array; when it is false, it
		// goes only to the array at arrayIndex. For example, check array 2, arrayIndex 0 and
		// processAllArrays false mask array 0 with array 2's test and pass arrays 1 and 2
		// unchanged. Arrays whose mask is null also pass unchanged.
		for(int i = 0; i < numArrays; i++)
			{
			// Get the next data array
			IDataArray data = arrays.getDataArray(i);

			// Process all arrays, or that specified
			if (this.getProcessAllArrays() && (this.checkArrayIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
				mask = this.createMaskForDataClass(i, data);

			// Add the data array
			if ((mask == null) ||
				(!this.getProcessAllArrays() && (i != this.getArrayIndex())))
				newArrays.addDataArray(data);
			else
				{
				// Create a proxy data array for the new array
				// Create a null mask using the OR of the mask and
				// the original array null mask
				ProxyDataArray newArray = new ProxyDataArray(data, data.getTag());
				// The wrapper's mask is the OR of both masks, so values null in the input stay
				// null alongside those the filter hid.
				NullMask arrayMask = data.getNullMask();
				if (arrayMask != null)
					newArray.setNullMask(arrayMask.or(mask));
				else
					newArray.setNullMask(mask);

				// Add to the new collection
				newArrays.addDataArray(newArray);
				}
			}

		return newArrays;
		}
	}
