package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;

/**
 * Class StandardDimensionVariables
 *  
 * @see ParseEngine 
 **/
public class StandardDimensionVariables 
{
private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

/**
 * The inner variable classes are not static, so they read this field to reach the engine's
 * dimensions at evaluation time.
 */
ParseEngine parseEngine;


/**
 * Class ReadOnlyIntegerVariable
 *  
 **/
static abstract class ReadOnlyIntegerVariable
implements VariableInterface
{

/**
 * setValue - illegal, variable is read only 
 * 
 * @param index The index of the element within the variable
 * @param val   the value to set
 **/
@Override
public void setValue(int index, Value val)
throws Exception
{
    // All of these variables are computed from the engine's dimensions or from the index, so any
    // assignment is rejected.
    throw new Exception("variable is read only"); // ERROR
}

/**
 * getType
 **/
@Override
public Class<Integer> getType()
{
    return Integer.class;
}


/**
 * setType
 **/
@Override
public boolean setType(Class<?> t)
{
    // The type stays Integer, and a request to change it is refused by returning false.
    return false;
}


/**
 * getDimensions
 *  
 * @return null, the variable is not an array
 **/
@Override
public Dimensions getDimensions()
{
    return null;
}


/**
 * setDimensions - does nothing as this variable is not an array 
 * 
 * @param newDims ignored
 **/
@Override
public boolean setDimensions(Dimensions newDims)
{
    return false;
}


/**
 * allocStorage 
 *  
 * @return false
 **/
@Override
public boolean allocStorage()
{
    return false;
}


/**
 * evaluationFinished - called when the evaluation is finished where 
 * getValue or setValue was used 
 **/
@Override
public void evaluationFinished()
{
}


/**
 * isReadable 
 *  
 * @return true
 **/
@Override
public boolean isReadable() 
{
    return true;
}


/**
 * isWriteable 
 *  
 * @return false
 **/
@Override
public boolean isWriteable() 
{
    return false;
}

/**
 * areDimsFixed
 *  
 * @return false
 **/
 @Override
 public boolean areDimsFixed()
 {
    return false;
 }
 

/**
 * keepCurrentValues - does nothing because values are not stored
 **/
@Override
public void keepCurrentValues()
{
}


/**
 * cleanup - does nothing, no resources owned
 **/
@Override
public void cleanup()
{
}

} // End of  CLASS ReadOnlyIntegerVariable

/**
 * Class NumValues
 *  
 **/
class NumValues
extends ReadOnlyIntegerVariable
{

/**
 * getValue 
 * 
 * @param index index of the element within the variable
 * 
 * @return the number of values in the field (calculated from the dimensions)
 **/
@Override
public Value getValue(int index)
throws Exception
{
    Dimensions dims;
    
    // a parse engine is needed to look up the dimensions
    if (parseEngine==null)
        throw (new Exception("no parse engine specified")); // ERROR
        
    dims=parseEngine.getDimensions();
    
    // With no dimensions the field is treated as one value.
    if (dims==null)
        return (new Value(1));
    else
        return (new Value(dims.calculateProduct()));
}

} // End of  CLASS NumValues


/**
 * Class NumDims
 *  
 **/
class NumDims
extends ReadOnlyIntegerVariable
{

/**
 * getValue 
 * 
 * @param index index of this value in the variable
 * 
 * @return the number of dimensions, 1 if there are none
 **/
@Override
public Value getValue(int index)
throws Exception
{
    Dimensions dims;
    
    // a parse engine is needed to look up the dimensions
    if (parseEngine==null)
        throw (new Exception("no parse engine specified")); // ERROR
        
     dims=parseEngine.getDimensions();
    
    if (dims==null)
        return (new Value(1));
    else
        return (new Value(dims.getNumDimensions()));
}

} // End of  CLASS NumDims


/**
 * Class DimsX
 *  
 **/
class DimsX
extends ReadOnlyIntegerVariable
{

/**
 * getValue 
 * 
 * @param index index of this value in the variable
 * 
 * @return the size of the first dimension, 1 if there are no dimensions
 **/
@Override
public Value getValue(int index)
throws Exception
{
    Dimensions dims;
    
    // a parse engine is needed to look up the dimensions
    if (parseEngine==null)
        throw (new Exception("no parse engine specified")); // ERROR
        
     dims=parseEngine.getDimensions();
    
    if (dims==null)
        return (new Value(1));
    else
        return (new Value(dims.getDimension(0)));
}

} // End of  CLASS DimsX

/**
 * Class DimsY
 *  
 **/
class DimsY
extends ReadOnlyIntegerVariable
{

/**
 * getValue 
 * 
 * @param index index of this value in the variable
 * 
 * @return the size of the second dimension, 1 if there is none
 **/
@Override
public Value getValue(int index)
throws Exception
{
    Dimensions dims;
    
    // a parse engine is needed to look up the dimensions
    if (parseEngine==null)
        throw (new Exception("no parse engine specified")); // ERROR
        
     dims=parseEngine.getDimensions();
    
    // A field with fewer than two dimensions reports a size of 1 for the second.
    if (dims==null || dims.getNumDimensions()<2)
        return (new Value(1));
    else
        return (new Value(dims.getDimension(1)));
}

} // End of  CLASS DimsY

/**
 * Class DimsZ
 *  
 **/
class DimsZ
extends ReadOnlyIntegerVariable
{

/**
 * getValue 
 * 
 * @param index index of this value in the variable
 * 
 * @return the size of the third dimension, 1 if there is none
 **/
@Override
public Value getValue(int index)
throws Exception
{
    Dimensions dims;
    
    // a parse engine is needed to look up the dimensions
    if (parseEngine==null)
        throw (new Exception("no parse engine specified")); // ERROR
        
    dims=parseEngine.getDimensions();
    
    // A field with fewer than three dimensions reports a size of 1 for the third.
    if (dims==null || dims.getNumDimensions()<3)
        return (new Value(1));
    else
        return (new Value(dims.getDimension(2)));
}

} // End of  CLASS DimsZ

/**
 * Class Index
 *  
 **/
class Index
extends ReadOnlyIntegerVariable
{

/**
 * getValue 
 * 
 *  
 * @return the index of the value in the field (1-d form)
 **/
@Override
public Value getValue(int index)
throws Exception
{
    // This needs no engine, so unlike the other variables it does not fail when parseEngine is
    // null.
    return (new Value(index));
}

} // End of  CLASS Index

/**
 * Class IndexX
 *  
 **/
class IndexX
extends ReadOnlyIntegerVariable
{

/**
 * getValue 
 * 
 * @param index the index to get the value for
 * 
 * @return index within the field in first dimension
 **/
@Override
public Value getValue(int index)
throws Exception
{
    Dimensions dims;
    int indexInField;
    
    // a parse engine is needed to look up the dimensions
    if (parseEngine==null)
        throw (new Exception("no parse engine specified")); // ERROR
        
    dims=parseEngine.getDimensions();
    
    // The index is taken as flat, with the first dimension varying fastest. Without dimensions it
    // is used unchanged.
    if (dims==null)
        indexInField=index;
    else
        {
        switch (dims.getNumDimensions())
            {
            case 1:
                indexInField=index;
                break;
                        
            case 2:
                // For example, with dimensions 4 by 3, index 7 gives 7 % 4 = 3.
                indexInField=index%(dims.getDimension(0));
                break;
                        
            case 3:
                // For example, with dimensions 4 by 3 by 2, index 17 gives 17 % 12 = 5, and 5 % 4
                // = 1.
                indexInField=(index%(dims.getDimension(0)*dims.getDimension(1)))%dims.getDimension(0);
                break;
                
           // More than three dimensions, and also zero, end evaluation with an exception.
           default: throw(new Exception("indexing is only supported for 3D,2D or 1D arrays")); // ERROR
            }
        }

    return (new Value(indexInField));
}

} // End of  CLASS indexX

/**
 * Class IndexY
 *  
 **/
class IndexY
extends ReadOnlyIntegerVariable
{

/**
 * getValue 
 * 
 * @param index index to get value for
 * 
 * @return index within the field in second dimension
 **/
@Override
public Value getValue(int index)
throws Exception
{
    Dimensions dims;
    int indexInField;
    
    // a parse engine is needed to look up the dimensions
    if (parseEngine==null)
        throw (new Exception("no parse engine specified")); // ERROR
        
    dims=parseEngine.getDimensions();
    
    if (dims==null)
        indexInField=0;
    else
        {
        switch (dims.getNumDimensions())
            {
            case 1:
                indexInField=0;
                break;
                        
            case 2:
                // For example, with dimensions 4 by 3, index 7 gives 7 / 4 = 1.
                indexInField= index/(dims.getDimension(0));
                break;
                        
            case 3:
                // For example, with dimensions 4 by 3 by 2, index 17 gives 17 % 12 = 5, and 5 / 4
                // = 1.
                indexInField=(index%(dims.getDimension(0)*dims.getDimension(1)))/dims.getDimension(0);
                break;
                
           default: throw(new Exception("indexing is only supported for 3D,2D or 1D arrays")); // ERROR
            }
        }

        return (new Value(indexInField));
}

} // End of  CLASS IndexY

/**
 * Class IndexZ
 *  
 **/
class IndexZ
    extends ReadOnlyIntegerVariable
    {
    
    /**
         * getValue 
         * 
         * @param index index to get value for
         * 
         * @return index within the field in third dimension
         **/
    @Override
    public Value getValue(int index)
    throws Exception
        {
        Dimensions dims;
        int indexInField;
        
        // a parse engine is needed to look up the dimensions
        if (parseEngine==null)
            throw (new Exception("no parse engine specified")); // ERROR
            
        dims=parseEngine.getDimensions();
        
        if (dims==null)
            indexInField=0;
        else
            {
            switch (dims.getNumDimensions())
                {
                case 1:
                    indexInField=0;
                    break;
                    
                case 2:
                    indexInField=0;
                    break;
                    
                case 3:
                    // For example, with dimensions 4 by 3 by 2, index 17 gives 17 / 12 = 1.
                    indexInField=index/(dims.getDimension(0)*dims.getDimension(1));
                    break;
                    
                default: throw(new Exception("indexing is only supported for 3D,2D or 1D arrays")); // ERROR
                }
            }
        
        return (new Value(indexInField));
        }
    
    } // End of  CLASS IndexZ

/**
 * Constructor StandardDimensionVariables
 **/
public StandardDimensionVariables(ParseEngine parseEng)
    {
    // Field initializers run before this body, so all nine variables exist by the time they are
    // registered. A null engine fails here on the first registerVariable call.
    this.parseEngine = parseEng;
    // These names are what expressions use to refer to the variables, so renaming one changes the
    // accepted syntax.
    parseEng.registerVariable("numValues", numValuesVariable);
    parseEng.registerVariable("numDims", numDimsVariable);
    parseEng.registerVariable("dimsX", dimsXVariable);
    parseEng.registerVariable("dimsY", dimsYVariable);
    parseEng.registerVariable("dimsZ", dimsZVariable);
    parseEng.registerVariable("index", indexVariable);
    parseEng.registerVariable("indexX", indexXVariable);
    parseEng.registerVariable("indexY", indexYVariable);
    parseEng.registerVariable("indexZ", indexZVariable);
    }
    
    NumValues numValuesVariable = new NumValues();
    NumDims numDimsVariable = new NumDims();
    DimsX dimsXVariable = new DimsX();
    DimsY dimsYVariable = new DimsY();
    DimsZ dimsZVariable = new DimsZ();
    Index indexVariable = new Index();
    IndexX indexXVariable = new IndexX();
    IndexY indexYVariable = new IndexY();
    IndexZ indexZVariable = new IndexZ();
    
} // End of  CLASS StandardDimensionVariables
