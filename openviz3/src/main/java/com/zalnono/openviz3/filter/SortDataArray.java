package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.StructuredMesh;
import com.zalnono.openviz3.fw.field.UniformCoordinates;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.IComparator;
import com.zalnono.openviz3.fw.util.Misc;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * SortDataArray dispatcher.
 * 
 */
public class SortDataArray extends ComponentSceneNode implements ISimpleFieldDispatched
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Corp";
    public static final int E_PROPERTIES_NOT_SET = 1;
    public static final int E_INVALID_DATA_COLLECTION = 2;
    public static final int E_INVALID_DATA_ARRAY = 3;
    private static final String RELEASE_INFO = "OV31/65479";

    // The Field Sink/Source
    private FieldSourceProxy inputSource;
    private FieldSource outputSource;

    // The properties
    // Attribute to specify whether the dispatcher should be operating on Node data, Cell Set Data or Cell Data.
    // Defaults to Node Data.
    private AttributeEnum dataCollectionAttribute;
    // Attribute specifying the index of the CellSet to use (this is only required if dataCollection is
    // set to Cell Data).  Defaults to 0.
    private AttributeInt cellSetIndexAttribute;

    // Internal state
    private int groupIndex;
    private ArrayList<SortCriteria> sortCriteria;
    
    /**
     * One sort key: the position of a data array within the chosen collection and the direction to
     * sort it. Criteria are applied in the order addSort added them, the first being the primary
     * key.
     */
    private static class SortCriteria 
    {
    	private SortOrderEnum order;
    	private int index;
    	
    	public SortCriteria(int index, SortOrderEnum order)
    	{
    		this.index = index;
    		this.order = order;
    	}
    	
    	public int getIndex() 
    	{
    		return index;
    	}

    	public SortOrderEnum getOrder()
    	{
    		return order;
    	}
    }
    
    /**
     * Orders SortEntry objects by their boxed value. T must be the runtime type of every non-null
     * value passed in, or the unchecked cast fails with a ClassCastException at compareTo.
     */
    public static class Comparator<T extends Comparable<T>> implements IComparator<SortEntry> 
    {
        public int compare(SortEntry s1, SortEntry s2) 
        {
        	
        	T t1 = (T)s1.getValue();
        	T t2 = (T)s2.getValue();
		
        	// A null value (a masked entry) sorts before every non-null one and ties with other
        	// nulls, so in ascending order nulls come first.
        	if (t1 == null)
        		return (t2 == null ? 0 : -1);
        	else if (t2 == null)
        		return 1;
        	
        	return t1.compareTo(t2); 
        			
        }      
    	
    }
    
    /**
     * Pairs an original row number with the value read for that row. The value stays null for rows
     * the null mask marks.
     */
    private static class SortEntry
    {
    	private int index;
    	private Object value;
    	public SortEntry(int index, Object value) 
    	{
    		this.index = index;
    		this.value = value;
    	}
    	public SortEntry(int index) 
    	{
    		this.index = index;
    		this.value = null;
    	}
    	
    	public Object getValue() { return value; }
    	public int getIndex() { return index; }
    }

    /**
     * Constructor: SortDataArray
     */
    public SortDataArray()
    {
        this("SortDataArray");
    }

    /**
     * Constructor: SortDataArray
     * 
     * @param name
     *            name of object
     */
    public SortDataArray(String name)
    {
        super(name);

        // Initialize the internal state
        dataCollectionAttribute = new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA);
        // cellSetIndex is only read when dataCollection is CELL_DATA.
        cellSetIndexAttribute = new AttributeInt("cellSetIndex", new Integer(0));
        groupIndex = 0;
        sortCriteria = new ArrayList<SortCriteria>();
        
        // Add the properties to the object's attribute list
        AttributeList attrList = getAttributeList();
        attrList.addAttribute(dataCollectionAttribute);
        attrList.addAttribute(cellSetIndexAttribute);

        // Add arguments
        inputSource = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(inputSource);
        outputSource = new FieldSource(this, "outputField");
        _addOutputDataSource(outputSource);

        // Create the appropriate data dispatcher
        _setDispatcher(new SimpleFieldDispatcher(this));
    }

    /*
     * PROPERTY Accessors.
     */

    /**
     * Method: getDataCollection
     * 
     * @return value of dataCollection
     */
    public final synchronized DataCollectionEnum getDataCollection()
    {
        return (DataCollectionEnum) dataCollectionAttribute.getValue();
    }

    /**
     * Method: setDataCollection
     * 
     * @param value
     *            new value for dataCollection
     */
    public final synchronized void setDataCollection(DataCollectionEnum value)
    {

        // Setting the value already held sends no update.
        if (getDataCollection() == value)
        {
            return;
        }

        dataCollectionAttribute.setValue(value);
        sendUpdateNeeded();
    }

    /**
     * Method: getCellSetIndex
     * 
     * @return value of cellSetIndex
     */
    public final synchronized int getCellSetIndex()
    {
        return cellSetIndexAttribute.getValue().intValue();
    }

    /**
     * Method: setCellSetIndex
     * 
     * @param value
     *            new value for cellSetIndex
     */
    public final synchronized void setCellSetIndex(int value)
    {

        // Setting the value already held sends no update.
        if (getCellSetIndex() == value)
        {
            return;
        }

        cellSetIndexAttribute.setValue(new Integer(value));
        sendUpdateNeeded();
    }
    
    /**
     * Method: addSort
     * @param dataArrayIndex  index of data array to use as the sort criteria
     * @param order  sort order (ascending or descending)
     */
    public final synchronized void addSort(int dataArrayIndex, SortOrderEnum order)
    {
    	// Criteria accumulate and duplicates are kept. The data array index is only checked when
    	// an update runs, where an index with no array throws E_INVALID_DATA_ARRAY.
    	sortCriteria.add(new SortCriteria(dataArrayIndex, order));
    	sendUpdateNeeded();
    }
    
    /**
     * Method: removeAllSorts
     * 
     * Removes all previously added sort criteria
     */
    public final synchronized void removeAllSorts()
    {
    	// With no criteria left, simpleUpdate passes the collection through unsorted.
    	sortCriteria.clear();
    	sendUpdateNeeded();
    }
    
    /*
     * Input/Output Accessors
     */

    /**
     * Method: setInputField
     * 
     * Sets the input field source
     * 
     * @param pSource
     *            new input field source
     */
    public synchronized void setInputField(IFieldSource pSource)
    {
        inputSource.setSource(pSource);
    }

    /**
     * Method: connectInputField
     * 
     * Connects the input field source to the output of a exterior field source
     * 
     * @param pSource
     *            new input field source
     */
    public synchronized void connectInputField(IFieldSource pSource)
    {
        inputSource.connect(pSource);
    }

    /**
     * Method: getOutputField
     * 
     * Returns the outputField
     */
    public synchronized IFieldSource getOutputField()
    {
        return outputSource;
    }

    /**
     * Resets one property, or all of them for ALL, to its default. It sends an update only if
     * something changed.
     */
    public synchronized void resetProperty(SortDataArrayPropertyEnum propEnum)
    {
        // Check the input value type
        if (propEnum instanceof SortDataArrayPropertyEnum == false)
        {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        // Determine the range of arguments to reset
        int beginProp = (propEnum == SortDataArrayPropertyEnum.ALL ? SortDataArrayPropertyEnum.INPUT_FIELD.ordinal() : propEnum
                .ordinal());
        int endProp = (propEnum == SortDataArrayPropertyEnum.ALL ? SortDataArrayPropertyEnum.CELL_SET_INDEX.ordinal() : propEnum
                .ordinal());

        // Walk through the attribute list in order and reset them
        boolean attrsChanged = false;
        int inputFieldOrdinal = SortDataArrayPropertyEnum.INPUT_FIELD.ordinal();
        // Slots follow the enum order from INPUT_FIELD. The null slot stands for the input field,
        // which is not an attribute.
        IAttribute[] propArray =
        { null, this.dataCollectionAttribute, this.cellSetIndexAttribute };
        for (int i = beginProp; i <= endProp; ++i)
        {
            if (propArray[i - inputFieldOrdinal] != null)
            {
                // An attribute reset counts as a change only if the user had set it, so resetting
                // a default sends nothing.
                attrsChanged = (attrsChanged || propArray[i - inputFieldOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
                // Reset the property
                propArray[i - inputFieldOrdinal].resetValue();
            } else if (i == SortDataArrayPropertyEnum.INPUT_FIELD.ordinal())
            {
                // If the input source field was specified to be reset
                attrsChanged = true;
                // Disconnecting the input always counts as a change.
                inputSource.setSource(null);
            }
        }

        // Send an update if needed
        if ((attrsChanged))
        {
            sendUpdateNeeded();
        }
    }

    /**
     * Method: getReleaseInfo
     * 
     * Returns information on the release version of the Dispatcher
     * 
     * @return release information
     */
    public synchronized String getReleaseInfo()
    {
        return (RELEASE_INFO);
    }

    // Sort specified array withing its group and update group array if elements change groups
    private boolean sortAndGroup(SortOrderEnum order, IDataArray array, ArrayInt indexes, ArrayInt groupArray, int beginIndex, int endIndex)
    {
    	// Sorts positions beginIndex..endIndex (inclusive) of indexes by the values of array, then
    	// numbers the runs of equal values in groupArray from groupIndex upward. indexes holds
    	// original row numbers, so values and null-mask bits are always looked up through it.
    	// Example: beginIndex 4 and endIndex 7 give numValues 4.
    	int numValues = endIndex - beginIndex + 1; 
    	SortEntry[] sortedEntries = new SortEntry[numValues];
        int initialGroupIndex = groupIndex;
        
    	NullMask nullMask = array.getNullMask();
    	
    	// Populate the sort Entries for the given type of dataArray and sort - BigDecimal first
     	if (array.getDataClass() == BigDecimal.class)
    	{
    		ArrayBigDecimal dataArray = new ArrayBigDecimal(array.getValues());
    		if (nullMask != null)
    		{	
    			int i=0;
    			for(int index=beginIndex; i < numValues; i++, index++)
    			{
    				if (nullMask.getNull(indexes.getValue(index)))
    					sortedEntries[i] = new SortEntry(indexes.getValue(index));
    				else
    					sortedEntries[i] = new SortEntry(indexes.getValue(index), dataArray.getValue(indexes.getValue(index))) ;
    			}
    		}
    		else 
    		{
    			int i=0;
    			for(int index=beginIndex; i < numValues; i++, index++)
    				sortedEntries[i] = new SortEntry(indexes.getValue(index), dataArray.getValue(indexes.getValue(index))) ;
    		}
    		Misc.sort(sortedEntries, new Comparator<BigDecimal>());    		
    	} 
     	// Then numerics as doubles
    	else if (Common.isDataTypeNumeric(array.getDataClass()))
    	{
    		// Every numeric type is read as double here, so integer and floating arrays share one
    		// comparison.
    		ArrayDouble dataArray = new ArrayDouble(array.getValues());
    		if (nullMask != null)
    		{
    			int i=0;
    			for(int index=beginIndex; i < numValues; i++, index++)
    			{
    				if (nullMask.getNull(indexes.getValue(index)))
    					sortedEntries[i] = new SortEntry(indexes.getValue(index));
    				else
    					sortedEntries[i] = new SortEntry(indexes.getValue(index), new Double(dataArray.getValue(indexes.getValue(index)))) ;
    			}
    		} 
    		else {
    			int i=0;
    			for(int index=beginIndex; i < numValues; i++, index++)
    				sortedEntries[i] = new SortEntry(indexes.getValue(index), new Double(dataArray.getValue(indexes.getValue(index)))) ;
    		}
    		
    		Misc.sort(sortedEntries, new Comparator<Double>());    		    		
    	} 
    	// and finally as strings
    	else if (array.getDataClass() == String.class)
    	{
    		ArrayString dataArray = new ArrayString(array.getValues());
    		if (nullMask != null)
    		{
    			int i=0;
    			for(int index=beginIndex; i < numValues; i++, index++)
    			{
    				if (nullMask.getNull(indexes.getValue(index)))
    					sortedEntries[i] = new SortEntry(indexes.getValue(index));
    				else
    					sortedEntries[i] = new SortEntry(indexes.getValue(index), dataArray.getValue(indexes.getValue(index))) ;
    			}
    		}
    		else 
    		{
    			int i=0;
    			for(int index=beginIndex; i < numValues; i++, index++)
    				sortedEntries[i] = new SortEntry(indexes.getValue(index), dataArray.getValue(indexes.getValue(index))) ;
    		}
    		Misc.sort(sortedEntries, new Comparator<String>());
    	} 
    	// or Dates - as last choice
    	else if (array.getDataClass() == Date.class)
    	{
    		ArrayDate dataArray = new ArrayDate(array.getValues());
    		if (nullMask != null)
    		{
    			int i=0;
    			for(int index=beginIndex; i < numValues; i++, index++)
    			{
    				if (nullMask.getNull(indexes.getValue(index)))
    					sortedEntries[i] = new SortEntry(indexes.getValue(index));
    				else
    					sortedEntries[i] = new SortEntry(indexes.getValue(index), dataArray.getValue(indexes.getValue(index))) ;
    			}
    		}
    		else 
    		{
    			int i=0;
    			for(int index=beginIndex; i < numValues; i++, index++)
    				sortedEntries[i] = new SortEntry(indexes.getValue(index), dataArray.getValue(indexes.getValue(index))) ;
    		}
    		Misc.sort(sortedEntries, new Comparator<Date>());
    	}
     	
    	// Put sorted entries back in place in the index array 
    	if (order == SortOrderEnum.DESCENDING) 
    	{
    		for(int i = 0; i < numValues; i++)
    			indexes.setValue(endIndex-i, sortedEntries[i].getIndex());
    	} 
    	else 
    	{
    		for(int i = 0; i < numValues; i++)    	    
    			indexes.setValue(beginIndex+i, sortedEntries[i].getIndex());
    	}
    	
    	// Now, construct groupArray
    	// Handle NullMask with dataArray of each type first, specialized to BigDecimal/doubles/string/date types
    	if (nullMask != null)
    	{
    		// BigDecimal
        	if (array.getDataClass() == BigDecimal.class)
        	{
        		ArrayBigDecimal dataArray = new ArrayBigDecimal(array.getValues());
        		int i = beginIndex;
                while (i <= endIndex)
                {
                	groupArray.setValue(i, groupIndex);
                	if (nullMask.getNull(indexes.getValue(i)))
                	{
                		while ((i < endIndex) && (nullMask.getNull(indexes.getValue(i+1))))
                		{
                			i++;
                         	groupArray.setValue(i, groupIndex);                			
                		}
                	}
                	else
                	{
                		BigDecimal value = dataArray.getValue(indexes.getValue(i));
                		// compareTo is used rather than equals, so values that differ only in
                		// scale, such as 2.0 and 2.00, fall in one group, as they did in the sort.
                		while ((i < endIndex) && ((!nullMask.getNull(indexes.getValue(i+1))) &&
                				(value.compareTo(dataArray.getValue(indexes.getValue(i+1)))==0)))
                		{
                			i++;
                         	groupArray.setValue(i, groupIndex);
                		}
                	}
                	i++;
                	groupIndex++;
            	}
        	} // end of BigDecimal
        	// Next, numerics as doubles
        	else if (Common.isDataTypeNumeric(array.getDataClass()))
        	{
        		ArrayDouble dataArray = new ArrayDouble(array.getValues());
        		int i = beginIndex;
                while (i <= endIndex)
                {
                	groupArray.setValue(i, groupIndex);
                	if (nullMask.getNull(indexes.getValue(i)))
                	{
                		while ((i < endIndex) && (nullMask.getNull(indexes.getValue(i+1))))
                		{
                			i++;
                         	groupArray.setValue(i, groupIndex);                			
                		}
                	}
                	else
                	{
                		double value = dataArray.getValue(indexes.getValue(i));
                		// With ==, NaN never equals itself, so each NaN starts its own group.
                		while ((i < endIndex) && ((!nullMask.getNull(indexes.getValue(i+1))) &&
                				(value == dataArray.getValue(indexes.getValue(i+1)))))
                		{
    						i++;
                          	groupArray.setValue(i, groupIndex);
                		}
                	}
                	i++;
                	groupIndex++;
            	}
        	} // end of numerics
        	// and finally as strings
        	else if (array.getDataClass() == String.class)
        	{
        		ArrayString dataArray = new ArrayString(array.getValues());
        		int i = beginIndex;
                while (i <= endIndex)
                {
                	groupArray.setValue(i, groupIndex);
                	if (nullMask.getNull(indexes.getValue(i)))
                	{
                		while ((i < endIndex) && (nullMask.getNull(indexes.getValue(i+1))))
                		{
    						i++;
                          	groupArray.setValue(i, groupIndex);
                		}
                	}
                	else
                	{
                		String value = dataArray.getValue(indexes.getValue(i));
                		// Strings group only on exact equals, which matches the case-sensitive
                		// compareTo used to sort them.
                		while ((i < endIndex) && ((!nullMask.getNull(indexes.getValue(i+1))) &&
                				(value.equals(dataArray.getValue(indexes.getValue(i+1))))))
                		{
    						i++;
                          	groupArray.setValue(i, groupIndex);
                		}
                	}
                	i++;
                	groupIndex++;
            	}
        	} // end of String
        	// finally deal with Dates as last choice
        	else if (array.getDataClass() == Date.class)
        	{
        		ArrayDate dataArray = new ArrayDate(array.getValues());
        		int i = beginIndex;
                while (i <= endIndex)
                {
                	groupArray.setValue(i, groupIndex);
                	if (nullMask.getNull(indexes.getValue(i)))
                	{
                		while ((i < endIndex) && (nullMask.getNull(indexes.getValue(i+1))))
                		{
    						i++;
                          	groupArray.setValue(i, groupIndex);
                		}
                	}
                	else
                	{
                		Date value = dataArray.getValue(indexes.getValue(i));
                		while ((i < endIndex) && ((!nullMask.getNull(indexes.getValue(i+1))) &&
                				(value.equals(dataArray.getValue(indexes.getValue(i+1))))))
                		{
    						i++;
                          	groupArray.setValue(i, groupIndex);
                		}
                	}
                	i++;
                	groupIndex++;
            	}
        	} // end of Date
        	
    	} // done handling NullMask    	
     	// now deal with no NullMask - again dispatching based on dataArray type
     	else 
     	{
     		// BigDecimal
    		if (array.getDataClass() == BigDecimal.class)
    		{
    			ArrayBigDecimal dataArray = new ArrayBigDecimal(array.getValues());
        		int i = beginIndex;
                while (i <= endIndex)
                {
                	groupArray.setValue(i, groupIndex);
                	BigDecimal value = dataArray.getValue(indexes.getValue(i));
                	while ((i < endIndex) && (value.compareTo(dataArray.getValue(indexes.getValue(i+1))) == 0))
					{
                        i++;
                        groupArray.setValue(i, groupIndex);
                    }
                    i++;
                    groupIndex++;
                }
    		} // end of BigDecimal
    		// next numerics
    		else if (Common.isDataTypeNumeric(array.getDataClass()))
    		{
    			ArrayDouble dataArray = new ArrayDouble(array.getValues());
        		int i = beginIndex;
                while (i <= endIndex)
                {
                	groupArray.setValue(i, groupIndex);
                	double value = dataArray.getValue(indexes.getValue(i));
    				while ((i < endIndex) && (value == dataArray.getValue(indexes.getValue(i+1))))
					{
                        i++;
                        groupArray.setValue(i, groupIndex);
                    }
                    i++;
                    groupIndex++;
                }
    		} // end of numerics
    		// and finally as strings and dates
    		else if (array.getDataClass() == String.class)
    		{
    			ArrayString dataArray = new ArrayString(array.getValues());
        		int i = beginIndex;
                while (i <= endIndex)
                {
                	groupArray.setValue(i, groupIndex);
                	String value = dataArray.getValue(indexes.getValue(i));
    				while ((i < endIndex) && (value.equals(dataArray.getValue(indexes.getValue(i+1)))))
					{
                        i++;
                        groupArray.setValue(i, groupIndex);
                    }
                    i++;
                    groupIndex++;
                }   			
    		} // end of String
    		else if (array.getDataClass() == Date.class)
    		{
    			ArrayDate dataArray = new ArrayDate(array.getValues());
        		int i = beginIndex;
                while (i <= endIndex)
                {
                	groupArray.setValue(i, groupIndex);
                	Date value = dataArray.getValue(indexes.getValue(i));
    				while ((i < endIndex) && (value.equals(dataArray.getValue(indexes.getValue(i+1)))))
					{
                        i++;
                        groupArray.setValue(i, groupIndex);
                    }
                    i++;
                    groupIndex++;
                }   			
    		} // end of Date    		
     	}    		
    	
    	// return true if each element belongs to its own group
     	boolean isUniqSort = ((groupIndex - initialGroupIndex) == numValues);
     	
    	return (isUniqSort);
    }


    // Define the operations that must be performed before the Sort Field Dispatcher can perform
    // an update
    private boolean arePropertiesSet()
    {

        // Currently no required properties
        return true;
    }
    
    // Recursively sort data arrays for each criteria
    private void sortByCriteria(int criteriaIndex, IDataArrayCollection dataCollection, ArrayInt indexes, ArrayInt groupArray) {
    	// Applies criterion criteriaIndex to every run of positions that share a group number. It
    	// recurses to the next criterion only while some run still has ties, so the recursion
    	// depth is at most the number of criteria.
    	SortCriteria criteria = sortCriteria.get(criteriaIndex);
    	int dataArrayIndex = criteria.getIndex();
    	SortOrderEnum sortOrder = criteria.getOrder();
    	IDataArray dataArray = dataCollection.getDataArray(dataArrayIndex);
    	if (dataArray == null) {
    		throw new ComponentException(this,
                    ExceptionTypeEnum.COMPONENT, 
                    E_INVALID_DATA_ARRAY, 
                    "The specified data array was not found");
    	}
    	// The scan runs over this array's length, which must equal the length of indexes and
    	// groupArray.
    	int numValues = dataArray.getNumValues();
    	boolean isUniqSort = true;
    	int i=0;
    	while (i < numValues)
        {
    		int beginIndex = i;
    		int currentGroup = groupArray.getValue(i++);
    		while ((i < numValues) && (groupArray.getValue(i)==currentGroup)) i++;
    		int endIndex = i-1;
    		// A run of one position is already in place and is not re-sorted.
    		if (endIndex != beginIndex) isUniqSort = (sortAndGroup(sortOrder, dataArray, indexes, groupArray, beginIndex, endIndex) && isUniqSort);
        }
    	// With no ties left, or no criterion left, the current order is final.
    	if (!isUniqSort && (sortCriteria.size()>(criteriaIndex+1)))
    		sortByCriteria(criteriaIndex+1, dataCollection, indexes, groupArray);
    	return;
    }

    //	Sort collection according to all sort criteria added by addSort method.  
    //	The sorter relies on ArrayInts to keep indexes into collection for use in sorting and grouping.  
    //	-	The index array is sorted for each sort criterion, within the groups left by the previous one 
    //	-	Individual sort is done using Misc.sort() 
    //	-	NullMasks are taken into account during sort on a per column basis 
    // 
    //	Grouping: 
    //	-	After each sort, runs of equal values form a group in the group array. 
    //	-	Groups that are not unique are resorted using the next sort criterion, unless this was the last one. 
    //	-	isUniqSort keeps track of whether each element is in its own group after the last sort, in which case we are done. 
    private DataArrayCollection sortCollection(IDataArrayCollection dataCollection) {
    	
    	// Builds a reordered copy of every array in the collection, following the row order the
    	// criteria produce. It returns null for an empty collection, which leaves the output field
    	// unset.
    	int numDataArrays = dataCollection.getNumDataArrays();
    	if (numDataArrays <= 0) return null;

    	// The row count comes from the first array, and the one ordering is applied to every
    	// array.
    	int numValues = dataCollection.getDataArray(0).getNumValues();
    	
    	// Initialize groupArray to all zeroes
    	ArrayInt groupArray = new ArrayInt(new Dimensions(numValues));
    	// Initialize indexes array to identity
    	ArrayInt indexes = new ArrayInt(new Dimensions(numValues));
    	// All rows start in group 0 and in input order, so the first criterion sorts the whole
    	// collection as one range.
    	for (int i = 0; i < numValues; i++)
    	{
    		groupArray.setValue(i,0);
    		indexes.setValue(i, i);
    	}

    	sortByCriteria(0, dataCollection, indexes, groupArray);
      	
        // Sort done, use indexes to create a new sorted data collection
    	DataArrayCollection sortedDataCollection = new DataArrayCollection();
    	for(int i=0; i < numDataArrays; i++) {
    		IDataArray dataArray = dataCollection.getDataArray(i);
    		// Every array, including those not used as a key, is reordered by the same indexes so
    		// rows stay aligned.
    		Array values = dataArray.getValuesAtIndices(indexes);
    		DataArray sortedDataArray = new DataArray(values); 
    		// Handle the Nulls
	        NullMask sortedNullMask = null;
	        NullMask nullMask = dataArray.getNullMask();
	        if (nullMask != null) {
            	// The null mask is reordered by the same indexes so masked flags follow their
            	// values.
            	sortedNullMask = nullMask.getNullMaskAtIndices(indexes);
	        }
	        if (sortedNullMask != null) sortedDataArray.setNullMask(sortedNullMask);
	        
	        sortedDataCollection.addDataArray(sortedDataArray);
    	}
    	
    	// Done!
    	return sortedDataCollection;
    }

    /**
     * Method: simpleUpdate
     * 
     * Process the current dispatcher
     */
    public synchronized void simpleUpdate(IField inputField)
    {
    	// remove all children from the SceneNode tree
        removeAllChildren();

        // clear the previous output field from the outputSource in case of failure
        outputSource.setField(null);

        // If there is no more inputField then quit
        if (inputField == null)
        {
            // The output was already cleared above, so an empty or failed update never leaves the
            // previous result visible.
            return;
        }

        // Check to ensure that all the properties have been initialized properly.  If not, throw an
        // exception indicating that the error occurred.
        if (arePropertiesSet() == false)
        {
            throw new ComponentException(this,
                    ExceptionTypeEnum.COMPONENT, 
                    E_PROPERTIES_NOT_SET, 
                    "Required properties were not all properly initialized");
        }

        // Determine which data collection that we are dealing with
        IDataArrayCollection dataCollection = null;
        // NODE_DATA reads node data directly. The cell-set and cell variants need a mesh, and
        // CELL_DATA also needs a cell set collection. Any missing piece leaves dataCollection
        // null.
        if (getDataCollection() == DataCollectionEnum.NODE_DATA)
        {
            dataCollection = inputField.getNodeDataCollection();
        } else
        {
            IMesh mesh = inputField.getMesh();
            if (mesh != null)
            {
                if (getDataCollection() == DataCollectionEnum.CELL_SET_DATA)
                {
                    dataCollection = mesh.getCellSetDataCollection();
                } else if (getDataCollection() == DataCollectionEnum.CELL_DATA)
                {
                    ICellSetCollection theCellSets = mesh.getCellSetCollection();
                    if (theCellSets != null)
                    {
                        dataCollection = theCellSets.getCellSet(getCellSetIndex()).getCellDataCollection();
                    }
                }
            }
        }

        // If we found a data collection, then let's continue
        if (dataCollection == null)
        {
            // Thrown after the output was cleared, so no output remains for an unknown collection.
            throw new ComponentException(this,
                    ExceptionTypeEnum.COMPONENT, 
                    E_INVALID_DATA_COLLECTION, 
                    "The specified data collection was not found");
        }
        
        // Now, sort the collection if required
        IDataArrayCollection sortedDataCollection;
        // Without criteria the input collection itself is passed on, unsorted and uncopied.
        if (sortCriteria.size()>0) 
        	sortedDataCollection = sortCollection(dataCollection);
        else
        	sortedDataCollection = dataCollection;
        
        // Create the field from the sorted collection
        if ((sortedDataCollection != null) && (sortedDataCollection.getNumDataArrays() >0)) 
        {
        	// Create a 1D structured mesh with the same number of elements as the number of data points
        	Dimensions meshDims = new Dimensions(sortedDataCollection.getDataArray(0).getNumValues());
        	// Create a uniform coordinate mesh for this structured mesh
        	UniformCoordinates coordinates = new UniformCoordinates(meshDims);
        	// Create the structured mesh
        	StructuredMesh structuredMesh = new StructuredMesh(MeshTypeEnum.UNIFORM, coordinates);
        	// Create the output field
        	GenericField outputField = new GenericField(structuredMesh, sortedDataCollection, null);
        	// The output always sits on a new 1D uniform mesh with one point per value of the
        	// first array, whatever mesh the input had.
        	if (outputField != null)
            {
            	// Propagate the field through the dispatcher
            	outputSource.setField(outputField);
                // Add the geometry for the field to the SceneNode tree
                GeometrySceneNode geomSceneNode = new GeometrySceneNode(outputField);
                // The scene node shows only this update's field, because removeAllChildren ran at
                // the start.
                addChild(geomSceneNode);
            }
        }
    }

}
