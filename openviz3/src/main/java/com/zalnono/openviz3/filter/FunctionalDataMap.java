package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.filter.mathparser.InputVariable;
import com.zalnono.openviz3.filter.mathparser.NullVariable;
import com.zalnono.openviz3.filter.mathparser.OutputVariable;
import com.zalnono.openviz3.filter.mathparser.ParseEngine;
import com.zalnono.openviz3.filter.mathparser.StandardFuncsAndVariables;
import com.zalnono.openviz3.filter.mathparser.Value;
import com.zalnono.openviz3.filter.mathparser.VariableInterface;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.DataCheckEnum;
import com.zalnono.openviz3.fw.base.DataMapBase;
import com.zalnono.openviz3.fw.base.DataMapComponentBase;
import com.zalnono.openviz3.fw.base.DataMapSource;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;

/**
 * Description:
 * The FunctionalDataMap component creates maps of dependent data based on some 
 * multi-dimensional mathematical function.  It runs an algebraic
 * equation parser to evaluate arbitrary expressions.
 */
public class FunctionalDataMap extends DataMapComponentBase implements ISimpleDispatched {

    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";   
    
    private static final String releaseInfo = "OV31/65479";   
    
    // exceptions

    /**
     * Exception: no expression specified
     */
    public final static int E_NULL_EXPRESSION = 1;

    /**
     * Exception: failed to create parse tree
     */
    public final static int E_PARSE_FAILED = 3;

    /**
     * Exception: evaluation of parse tree failed 
     */
    public final static int E_EVALUATION_FAILED = 4;

    /**
     * Exception: unsupported data type for input array
     */
    public final static int E_UNSUPPORTED_DATATYPE = 5;


    private DataMapSource outputDataMapSource;
    private FunctionalMap functionalMap;
        
    /** 
     * Construct a new component with default name "FunctionalDataMap".
     */
    public FunctionalDataMap() {
        this("FunctionalDataMap");
    }

    /** 
     * Construct a new component with the specified name.
     * @param name the name to associate with the component.
     */
    public FunctionalDataMap(String name) {
        super(name);

        // The map is created first because the output source is handed it right away.
        functionalMap = new FunctionalMap(this);

        // create the output source. add it to the output list too.
        outputDataMapSource = new DataMapSource(this, "outputDataMap");
        outputDataMapSource.setDataMap(functionalMap);
        _addOutputDataSource(outputDataMapSource);
        
        // set the dispatcher
        _setDispatcher(new SimpleDispatcher(this));
    }

    // --------------------------------------
    // properties
    // --------------------------------------

    /**
    * Gets the expression to be evaluated.
    * @return a String specifying the expression.
    */
    public final synchronized String getExpression() {
        return functionalMap.getExpression();
    }

    /**
    * Sets the expression to be evaluated.  The variables "input", "output"
    * and "null" (the input's null mask) are available, along with the
    * standard functions and variables of the parser.
    * The default value is null.
    * @param expression the expression to be evaluated.
    */
    public final synchronized void setExpression(String expression) {
        functionalMap.setExpression(expression);
    }

    /**
     * Retrieves information about the output data map.
     * @return the output source
     */
    public final synchronized IDataMapSource getOutputDataMap() {
      return (IDataMapSource) outputDataMapSource;
    }
 
    /**
    * Gets the component's release/build information.
    * @return a String specifying the component's release/build information.
    */
  @Override
  public synchronized String getReleaseInfo() {
  	return releaseInfo;
  }
    // --------------------------------------
    // implementation
    // --------------------------------------

    @Override
    public void simpleUpdate() {
        // Nothing to do;
    }

    /**
     * This holds the expression and a parse engine shared by type analysis and evaluation. The
     * parse tree is reused until the expression changes.
     */
    private static class FunctionalMap extends DataMapBase { 

        String expression;
        boolean parseNeeded;
        ParseEngine parseEngine;
        private InputVariable inputVariable = null;
        private OutputVariable outputVariable = null;
        
        public FunctionalMap(FunctionalDataMap functionalDataMap) {
            super(functionalDataMap);
            
            inputVariable = new InputVariable();
            outputVariable = new OutputVariable();

            parseEngine = new ParseEngine();

            // registers the standard functions and variables with the engine
            new StandardFuncsAndVariables(parseEngine);

            NullVariable nullVar = new NullVariable();
            // Only "null" is registered once here. "input" and "output" are rebound on every call
            // because the two methods below bind those names to different variable objects.
            parseEngine.registerVariable("null", nullVar);

            parseNeeded = true;   
        }

        public synchronized String getExpression() {
            return expression;
        }
        
        public synchronized void setExpression(String expression) {
            
            String oldExpression = getExpression();
            // An identical expression is ignored, so downstream components are not told to
            // recompute.
            if (oldExpression == null ? expression == null : oldExpression.equals(expression))
                return;
            
            this.expression = expression == null ? null : new String(expression);
            // This forces the next type query or mapping to rebuild the parse tree.
            parseNeeded = true;
            
            // we've modified ourself, so notify any downstream components
            incrementSequenceNumber();          
        }



        @Override
        public Class<?> _getOutputDataType(Class<?> inputType) {

            if (expression == null) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_NULL_EXPRESSION, "no expression specified");
            }

            
            // These are fresh per query. They carry only a type, so the analysis can report the
            // output type without touching data.
            CheckInTypeVariable inputVariable = new CheckInTypeVariable();
            CheckOutTypeVariable outputVariable = new CheckOutTypeVariable();
            
            // add the input and output variables
            this.parseEngine.registerVariable("input", inputVariable);
            this.parseEngine.registerVariable("output", outputVariable);
        
            inputVariable.setTypeToCheck(inputType);
            

            // If parsing throws, parseNeeded stays true and the next call parses again.
            if (parseNeeded) {
                try {
                    this.parseEngine.createParseTree(expression);
                    parseNeeded = false;
                }
                catch(Exception e) {
                    throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,  E_PARSE_FAILED, e.getMessage());
                }
            }
     

            try {
                parseEngine.analyzeOnly();
            }
            catch (Exception e) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,  E_EVALUATION_FAILED, e.getMessage());
            }

            return outputVariable.getType();
        }

        @Override
        public DataCheckEnum _checkOutputDataType(Class<?> outputType) {
            // This always answers MAYBE; no output type is rejected before mapping.
            return DataCheckEnum.MAYBE;
        }

       
        @Override
        public ArrayResult _mapValues (Array inputValues, NullMask nullMask) {
            
             if (expression == null) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, E_NULL_EXPRESSION, "no expression specified");
            }
            // The values and null mask are wrapped together so the expression can read both
            // through "input".
            DataArray inputDataArray = new DataArray(inputValues);
            inputDataArray.setNullMask(nullMask);
        
            // now set up our variables for the component            
            try {
                parseEngine.registerVariable("input", this.inputVariable );
                parseEngine.registerVariable("output", this.outputVariable );
                
                this.inputVariable.setDataArray(inputDataArray);         
                // The output is fixed to the input's dimensions, so the result has one value per
                // input value.
                this.outputVariable.fixDimensions(inputDataArray.getDimensions());
            }
            catch (Exception e) {
                // Any failure while binding the data is reported as an unsupported data type.
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,  E_UNSUPPORTED_DATATYPE,e.getMessage());
            }                                             

            // create the parse tree
            if(parseNeeded) {
                try {
                    parseEngine.createParseTree(expression);
                    parseNeeded = false;
                }
                catch(Exception e) {
                    throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,  E_PARSE_FAILED, e.getMessage());                
                }
            }
                
            DataArray resultDataArray;
            try {
            // analyze and evaluate the parse tree
            try {	            
                parseEngine.analyzeAndEvaluateTree();
            }
            catch(Exception e) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,  E_EVALUATION_FAILED, e.getMessage());                
            }

            resultDataArray = this.outputVariable.getDataArray();
            // A tree that never assigns "output" leaves no result array.
            if(resultDataArray == null) {
                throw new ComponentException(null, ExceptionTypeEnum.COMPONENT,  E_EVALUATION_FAILED, "output data array is empty");                            
            }

            } finally {
            // tell the input and output variables to release any checked out storage
            inputVariable.cleanup();
            outputVariable.cleanup();
            }

            // pass in the result values and null mask to the result object that will be returned.
            ArrayResult arrayResult = new ArrayResult(resultDataArray.getValues(), resultDataArray.getNullMask());

            return arrayResult;
        }
        
    }
        
    /**
     * This write-only variable is used only during type analysis. It records the type assigned to
     * "output", accepts any dimensions, and discards values.
     */
    private static class CheckOutTypeVariable implements VariableInterface {
        private Class<?>  type;
        CheckOutTypeVariable() {
        }

        @Override
        public Class<?> getType() {
            return type;
        }

        @Override
        public boolean setType(Class<?> type) {
            this.type = type;
            return true;
        }
        
        @Override
        public Dimensions getDimensions () {
            return new Dimensions(1);
        }
        
        @Override
        public boolean setDimensions(Dimensions dims) {
            return true;
        }
            
        @Override
        public void keepCurrentValues() {   
        }

        @Override
        public boolean allocStorage()  {
            return true;
        }
        
        @Override
        public void evaluationFinished() {
        }
            
        @Override
        public boolean isReadable(){
            return false;
        }

        @Override
        public boolean isWriteable(){
            return true;
        }

        @Override
        public boolean areDimsFixed() {
            return false;
        }

        @Override
        public void setValue(int index, Value v) {
        }

        @Override
        public Value getValue(int index) {
            // This variable is only written, never read, by a valid expression.
            throw new Error("variable is write only");
        }
        @Override
        public void cleanup() {
        }             
    }    

    /**
     * This read-only variable is used only during type analysis. It reports the input type with
     * dimensions of 1 and refuses type, dimension and storage changes. It holds no values, so
     * getValue returns null.
     */
    private static class CheckInTypeVariable implements VariableInterface {
        private Class<?> typeToCheck = null;

        public void setTypeToCheck(Class<?> typeToCheck) {
            this.typeToCheck = typeToCheck;
        }
        
        CheckInTypeVariable() {
        }

        @Override
        public Class<?> getType() {
            return typeToCheck;
        }

        @Override
        public boolean setType(Class<?> type)  {
            return false;
        }
        
        @Override
        public Dimensions getDimensions () {
            return new Dimensions(1);
        }
        
        @Override
        public boolean setDimensions(Dimensions dims) {
            return false;
        }
            
        @Override
        public void keepCurrentValues() {   
        }

        @Override
        public boolean allocStorage()  {
            return false;
        }
        
        @Override
        public void evaluationFinished() {
        }
            
        @Override
        public boolean isReadable() {
            return true;
        }

        @Override
        public boolean isWriteable() {
            return false;
        }

        @Override
        public boolean areDimsFixed() {
            return true;
        }

        @Override
        public void setValue(int index, Value v) {
            throw new Error("variable is read only");
        }

        @Override
        public Value getValue(int index) {
            return null;
        }
        
        @Override
        public void cleanup(){
        }            
        
    }    
    
}
