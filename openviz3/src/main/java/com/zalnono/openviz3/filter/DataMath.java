package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.filter.mathparser.InputIndexedVariable;
import com.zalnono.openviz3.filter.mathparser.NullVariable;
import com.zalnono.openviz3.filter.mathparser.OutputIndexedVariable;
import com.zalnono.openviz3.filter.mathparser.ParseEngine;
import com.zalnono.openviz3.filter.mathparser.StandardDimensionVariables;
import com.zalnono.openviz3.filter.mathparser.StandardFuncsAndVariables;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.CellSetCollection;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.GenericMesh;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ProxyCellSet;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.util.ArrayList;

/**
 The DataMath class implements a component that applies a user-defined
 mathematical expression to the node data, cell set data or cell data
 of an input field and produces an output field with the computed data.

 <ul>
   <li>inputField
   <li>outputField
   <li>expression (String)
   <li>dataCollection (DataCollectionEnum)
   <li>cellSetIndex (int)
   <li>processAllCellSets (boolean)
 </ul>

*/
public class DataMath extends ComponentSceneNode implements ISimpleFieldDispatched
{
	private static final String copyrightNotice = 
		"Copyright 1997-2012 Sample Vendor";

	/** Identifies the version of this component */
	private static final String releaseInfo = "OV31/65479";

	/**
	 * Error codes carried by the ComponentException instances this component throws, so callers
	 * can tell the failing stage apart.
	 */
	public static final int E_NULL_EXPRESSION      = 1;
	public static final int E_PARSE_FAILED         = 2;
	public static final int E_EVALUATION_FAILED    = 3;
	public static final int E_UNSUPPORTED_DATATYPE = 4;
	public static final int E_INVALID_INPUT_FIELD  = 5;
	public static final int E_INVALID_DATA_COLLECTION = 6;

	InputIndexedVariable inputVariable;
	OutputIndexedVariable outputVariable;
	/**
	 * True until the current expression has been parsed successfully; only setExpression, resetProperty and the
	 * constructor set it, and evaluateCollection clears it only after createParseTree succeeds.
	 */
	boolean parseNeeded;
	ParseEngine parseEngine;

    private FieldSourceProxy inputFieldProxy;
    private FieldSource outputFieldSource;
	

	private AttributeString expressionAttribute
		= new AttributeString("expression");
	private AttributeEnum dataCollectionAttribute
		= new AttributeEnum("dataCollection", DataCollectionEnum.NODE_DATA);
	private AttributeInt cellSetIndexAttribute
		= new AttributeInt("cellSetIndex", new Integer(0));
	private AttributeBoolean processAllCellSetsAttribute
		= new AttributeBoolean("processAllCellSets", new Boolean(false));

    /**
     * Construct a DataMath  with a default name.
     */
	public DataMath() 
	{
		this("DataMath");
	}

	/**
	 * Construct a DataMath  with given name.
	 */
	public DataMath(
		String name
		) 
	{
		super(name);

        this._setDispatcher(new SimpleFieldDispatcher(this));

		// Create and register attributes
		AttributeList attributes = getAttributeList();
		attributes.addAttribute(this.expressionAttribute);
		attributes.addAttribute(this.dataCollectionAttribute);
		attributes.addAttribute(this.cellSetIndexAttribute);
		attributes.addAttribute(this.processAllCellSetsAttribute);

        // Input field source
        this.inputFieldProxy = new FieldSourceProxy(this, "inputField");
        this._addInputDataSource(this.inputFieldProxy);

        // Output field source 
        this.outputFieldSource = new FieldSource(this, "outputField");
        this._addOutputDataSource(this.outputFieldSource);

		// Initialize the expression parser
		this.parseEngine = new ParseEngine();
		// The expression refers to these two variables by the names "input" and "output". They are
		// registered before any parse so the parse tree can resolve them.
		this.inputVariable = new InputIndexedVariable(this.parseEngine);
		this.outputVariable = new OutputIndexedVariable();
	    this.parseEngine.registerIndexedVariable("input", this.inputVariable);
	    this.parseEngine.registerIndexedVariable("output", this.outputVariable);
		// This section populates the standard functions and variables for the expression parser.
		new StandardFuncsAndVariables(this.parseEngine);
		// Set up dimension variables
		new StandardDimensionVariables(this.parseEngine);
		// Register the null variable
		NullVariable nullVariable = new NullVariable();
		this.parseEngine.registerVariable("null", nullVariable);

		// Parse hasn't been run yet
		this.parseNeeded = true;
	}

	/*************** Component Interface Implementation ********************/
	
	/** Return the expression to process.
	 *  <pre> Name:     expression   
	 *  Type:     String </pre> */
	public final synchronized String getExpression()
	{
		return this.expressionAttribute.getValue();
	}

	/** Set the expression to process.
	 *  <pre> Name:     expression   
	 *  Type:     String </pre> */
	public final synchronized void setExpression(String expression)
	{
		String oldValue = getExpression();
		// An unchanged expression returns here, keeping the existing parse tree and sending no
		// update. A null old value always falls through to the set.
		if ((oldValue != null) && oldValue.equals(expression))
		{
			return;
		}

		this.expressionAttribute.setValue(expression);

		// Set flag to ensure parse step will be performed
		this.parseNeeded = true;  
		
		this.sendUpdateNeeded();
	}

	/** Return whether to operate on node data, cell set data or cell data.
	 *  <pre> Name:     dataCollection   
	 *  Type:     DataCollectionEnum </pre> */
	public final synchronized DataCollectionEnum getDataCollection()
	{
		return (DataCollectionEnum) this.dataCollectionAttribute.getValue();
	}

	/** Set whether to operate on node data, cell set data or cell data.
	 *  <pre> Name:     dataCollection   
	 *  Type:     DataCollectionEnum </pre> */
	public final synchronized void setDataCollection(
		DataCollectionEnum dataCollection
		)
	{
		if (getDataCollection() == dataCollection)
		{
			return;
		}

		this.dataCollectionAttribute.setValue(dataCollection);

		this.sendUpdateNeeded();
	}

	/** Return the zero-based index of the cell set to operate on.
	 *  <pre> Name:     cellSetIndex   
	 *  Type:     int </pre> */
	public final synchronized int getCellSetIndex()
	{
		return this.cellSetIndexAttribute.getValue().intValue();
	}

	/** Set the zero-based index of the cell set to operate on.
	 *  <pre> Name:     cellSetIndex   
	 *  Type:     int </pre> */
	public synchronized void setCellSetIndex(
		int cellSetIndex
		)
	{
		if (getCellSetIndex() == cellSetIndex)
		{
			return;
		}

		this.cellSetIndexAttribute.setValue(new Integer(cellSetIndex));

		this.sendUpdateNeeded();
	}

	/** Return whether to operate on all cell sets in cell data mode.
	 *  <pre> Name:     processAllCellSets   
	 *  Type:     boolean </pre> */
	public final synchronized boolean getProcessAllCellSets()
	{
		return this.processAllCellSetsAttribute.getValue().booleanValue();
	}

	/** Set whether to operate on all cell sets in cell data mode.
	 *  <pre> Name:     processAllCellSets   
	 *  Type:     boolean </pre> */
	public final synchronized void setProcessAllCellSets(
		boolean processAllCellSets
		)
	{
		if (getProcessAllCellSets() == processAllCellSets)
		{
			return;
		}

		this.processAllCellSetsAttribute.setValue(new Boolean(processAllCellSets));

		this.sendUpdateNeeded();
	}

    /** Set the main input field source 
     *  <pre> Name:     field   
     *  Type:     IFieldSource </pre> */
    public synchronized void setInputField(
        IFieldSource fieldSource
        )
    {
        this.inputFieldProxy.setSource(fieldSource);
    }

    /**
     * Connects the specified IFieldSource as the input source for the component. 
     * 
     * @see setInputField
     **/
    public synchronized void connectInputField(IFieldSource fieldSrc)
    {
    	this.inputFieldProxy.connect(fieldSrc);
    }

    /** Return the output field source containing the computed field.
     *  <pre> Name:     field   
     *  Type:     IFieldSource </pre> */
    public synchronized IFieldSource getOutputField()
    {
        return this.outputFieldSource;
    }

	/** Return the release information string for the component.
	 *  <pre> Name:     releaseInfo   
	 *  Type:     String </pre> */
	@Override
	public synchronized String getReleaseInfo()
	{
		return releaseInfo;
	}

    /**
     * Resets the specified property, or all properties, to its default value.
     *
     * @param property The dataMath property to reset to its default value
     */
    public synchronized void resetProperty(DataMathPropertyEnum property)
    {            
        // A null argument fails this instanceof test, so null is rejected here with
        // IllegalArgumentException.
        if ((property instanceof DataMathPropertyEnum) == false)
        {           
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");  
        }

        DataMathPropertyEnum firstIndex; 
        DataMathPropertyEnum lastIndex;      

        // ALL expands to the contiguous ordinal range INPUT_FIELD..PROCESS_ALL_CELL_SETS. Any
        // other value resets just itself.
        if (property == DataMathPropertyEnum.ALL)
        {
            firstIndex = DataMathPropertyEnum.INPUT_FIELD;
            lastIndex  = DataMathPropertyEnum.PROCESS_ALL_CELL_SETS;
        }
        else
        { 
            firstIndex = property;
            lastIndex  = property;
        }

        boolean sendRefresh = false;

		// Entries must stay in the same order as the enum constants from INPUT_FIELD onward,
		// because the loop indexes this array by ordinal minus INPUT_FIELD's ordinal.
		IAttribute[] attributeArray =
		{
		    null, // The input field has no attribute
		    this.expressionAttribute,
		    this.dataCollectionAttribute,
		    this.cellSetIndexAttribute,
		    this.processAllCellSetsAttribute
		};

		// Offset that maps an ordinal to an array slot. For example, EXPRESSION has ordinal 2 and
		// INPUT_FIELD has ordinal 1, so EXPRESSION uses slot 1.
		int firstIndexOrd = DataMathPropertyEnum.INPUT_FIELD.ordinal();   

		for (int i = firstIndex.ordinal(); i <= lastIndex.ordinal(); i++)
		{
		    if (attributeArray[i - firstIndexOrd] != null)
		    {
		    	// Once set, sendRefresh stays true. Resetting values that were never set by the
		    	// user triggers no update on its own.
		    	if (sendRefresh ||
		    	   (attributeArray[i - firstIndexOrd].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
		    	{
		    	    // Refresh if any user-set property has been reset
		    	    sendRefresh = true;  
		    	}

		    	attributeArray[i - firstIndexOrd].resetValue();

		    	if (attributeArray[i - firstIndexOrd] == this.expressionAttribute)
		    	{
		    	    // Ensure the reset expression is parsed again
		    	    this.parseNeeded = true;
		    	}
            }

            // Reset input field
		    else if (i == DataMathPropertyEnum.INPUT_FIELD.ordinal())
		    {
		        // Disconnecting the input always triggers an update, since the output must be
		        // recomputed without it.
		        sendRefresh = true;  
		            
		        this.inputFieldProxy.setSource(null);
		    }       
        } 
 
		// Redraw after reseting properties
		if (sendRefresh)
		{
		    this.sendUpdateNeeded();
		}	
    }
    
    /*************** Internal-only methods ********************/

	/** Evaluate expression on a collection of data arrays.
	 * @param input The input data collection
	 * @param dims Supplementary dimensions data
	 * @returns output data collection */
	private IDataArrayCollection evaluateCollection(
		IDataArrayCollection input,
		Dimensions dims
		)
	{
		// Error for invalid input field
		if (input == null)
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_INPUT_FIELD, "Invalid input data collection");

		// Bind the input collection; this also yields the dimensions of the input variable
		try {
			// The input must be bound first, because binding yields the dimensions that the output
			// variable is sized from.
			dims = this.inputVariable.setDataArrayCollection(input, dims);
		} catch (Exception ex) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, ex.getMessage());
		}

		// Tell output variable how many to allocate
		this.outputVariable.fixDimensions(dims);

		// Parse if necessary
		if (this.parseNeeded)
		{
			try {
				// The tree is built once and reused for later updates. If parsing throws,
				// parseNeeded stays true, so the next update retries the parse.
				this.parseEngine.createParseTree(this.expressionAttribute.getValue());
			} catch (Exception ex) {
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_PARSE_FAILED, ex.getMessage());
			}

			// Reset parse needed flag
			this.parseNeeded = false;
		}

		// Analyze and evaluate parse tree
		try {
			this.parseEngine.analyzeAndEvaluateTree();
		} catch (Exception ex) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_EVALUATION_FAILED, ex.getMessage());
		}

		// The result is taken before cleanup, so the variables can be rebound for the next
		// collection in the same update.
		IDataArrayCollection collection = this.outputVariable.getDataArrayCollection();

		// Cleanup the variables
		this.outputVariable.cleanup();
		this.inputVariable.cleanup();

		return collection;
	}

	/**
     * Override of simpleUpdate in the ISimpleFieldDispatched interface.
     * Called by the standard dispatcher when the inputField is dispatched.
     *
     * @param inputFieldIn The input field.
     */
    @Override
    public synchronized void simpleUpdate(IField inputFieldIn)
    {
        // dataList and dimList are parallel: entry i of dimList gives the array size for entry i
        // of dataList.
        ArrayList<IDataArrayCollection> dataList = new ArrayList<IDataArrayCollection>();

        ArrayList<Dimensions> dimList = new ArrayList<Dimensions>();
        Dimensions dims;

        // Initialize output
        this.removeAllChildren();
        this.outputFieldSource.setField(null);
        
        if (inputFieldIn == null)
        {
            return;
        }
        
        DataCollectionEnum dataCollection = this.getDataCollection();        
       
        if (dataCollection == DataCollectionEnum.NODE_DATA)
        {
        	// Get resolution of coordinate data
			dims = inputFieldIn.getMesh().getCoordinates().getDimensions();

        	// Node data
			dataList.add(inputFieldIn.getNodeDataCollection());
            dimList.add(dims);
        }        
        else
        {
            IMesh mesh = inputFieldIn.getMesh();         
            if (mesh != null)
            {
                if (dataCollection == DataCollectionEnum.CELL_SET_DATA)
                {
                	// Cell set data
                    dataList.add(mesh.getCellSetDataCollection());
                    // Cell set data holds one value per cell set, so the arrays are sized by the
                    // cell set count. For example, 3 cell sets give Dimensions(3).
                    int numCellSets = mesh.getCellSetCollection().getNumCellSets();

                    // Pass the number of cellsets as the size of the arrays 
                    dimList.add(new Dimensions(numCellSets));
                }
                else if (dataCollection == DataCollectionEnum.CELL_DATA)
                {       
        			ICellSetCollection cellSetCollection = mesh.getCellSetCollection();

        			if (cellSetCollection != null)
        			{
        				int numCellSets = cellSetCollection.getNumCellSets();        				

		                if (this.getProcessAllCellSets() == true)
		                {   
		                    // Entries are added in cell set order, which the CELL_DATA composition
		                    // loop below depends on when it assigns results.
		                    for (int i=0; i < numCellSets; i++)
		                    {  
		                        ICellSet cellSet = cellSetCollection.getCellSet(i);
		                    
		                        // Put each cell data into the array
		                        dataList.add(cellSet.getCellDataCollection()); 		                    

		                        int numCells =  cellSet.getNumCells();

		                        // Pass the individual cell set dimensions (size of the arrays)
		                        dimList.add(new Dimensions(numCells));
		                    } 		   		                
		                }		                
		                else // Process only the selected cell set
		                { 
		                	int cellSetIndex = this.getCellSetIndex();

		                	// An out-of-range index adds nothing, which leads to the "not found"
		                	// exception below.
		                	if ((cellSetIndex >= 0) && (cellSetIndex < numCellSets))
		                	{
			                    ICellSet cellSet = cellSetCollection.getCellSet(cellSetIndex);
			                    
			                    dataList.add(cellSet.getCellDataCollection());
			                    
   		                        int numCells =  cellSet.getNumCells();

		                        // Pass the individual cell set dimensions (size of the arrays)
		                        dimList.add(new Dimensions(numCells));
		                   }
		                }
        			}
                }   
            }              
        }

        // A missing mesh, a missing cell set collection, a bad index, or an absent collection all
        // end here. Only the first entry is checked for null.
        if ((dataList.size() == 0) || (dataList.get(0) == null))
        {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_DATA_COLLECTION, "The specified data collection was not found");
        }

        // Convert each input dataitem to an output dataitem
        int length = dataList.size();
        IDataArrayCollection[] dataArray = new IDataArrayCollection[length];
        for(int index=0;index<length;index++)
        {
            dataArray[index] = evaluateCollection(dataList.get(index), dimList.get(index));
        }
        // Clear dataList
        dataList.clear();

        // Composite the data as the appropriate field type 
        GenericField field = null;

        if (dataCollection == DataCollectionEnum.NODE_DATA)
        {
            // Node data mode keeps the input mesh unchanged and replaces only the node data.
            field = new GenericField(
                inputFieldIn.getMesh(), 
                dataArray[0], 
                inputFieldIn.getTransform());
        }
        else if (dataCollection == DataCollectionEnum.CELL_SET_DATA)
        {
            IMesh inMesh = inputFieldIn.getMesh();

            // Cell set data mode keeps coordinates and cell sets and replaces only the cell set
            // data. The input's node data is carried through.
            GenericMesh mesh = new GenericMesh(inMesh.getType(), inMesh.getCoordinates(), inMesh.getCellSetCollection(), dataArray[0]);

            field = new GenericField(
                mesh, 
                inputFieldIn.getNodeDataCollection(), 
                inputFieldIn.getTransform());
        }  
        else if (dataCollection == DataCollectionEnum.CELL_DATA)
        { 
        	int cellSetIndex = this.getCellSetIndex();
        	
            IMesh inMesh = inputFieldIn.getMesh();
            
            ICellSetCollection inCollection = inMesh.getCellSetCollection();
            CellSetCollection outCollection = new CellSetCollection();

            // Advances only for processed cell sets, matching the order in which dataArray was
            // filled. For example, with processAllCellSets false and cellSetIndex 2, cell set 2
            // receives dataArray[0].
            int dataIndex = 0;
            
			int numCellSets = inCollection.getNumCellSets();        				

            for (int i=0; i < numCellSets; i++)
            {   
                ICellSet cellSet = inCollection.getCellSet(i);

                // This test must select the same cell sets as the collection step above; otherwise
                // dataIndex and dataArray fall out of step.
                if ((this.getProcessAllCellSets() == true) || (i == cellSetIndex))
                {	                
                    ProxyCellSet subCellSet = new ProxyCellSet(cellSet, dataArray[dataIndex]);
  
                    // add the new cell set to collection 
                    outCollection.addCellSet(subCellSet);

                    dataIndex++;
                }
                else
                {
                    // Add unprocessed cell set to collection
                    outCollection.addCellSet(cellSet);
                }
            }
            
            GenericMesh mesh = new GenericMesh(inMesh.getType(), inMesh.getCoordinates(), outCollection, inMesh.getCellSetDataCollection());

            field = new GenericField(
                mesh, 
                inputFieldIn.getNodeDataCollection(), 
                inputFieldIn.getTransform());
        } 		       
   
        if (field != null)
        {
            // The output is published before the geometry node is attached, and only when one of
            // the three modes produced a field.
            this.outputFieldSource.setField(field); 
            
            // Add scene geometry node to visualize the field
            GeometrySceneNode geometryNode = new GeometrySceneNode(field);
            
            this.addChild(geometryNode);
        }       
    }
}
