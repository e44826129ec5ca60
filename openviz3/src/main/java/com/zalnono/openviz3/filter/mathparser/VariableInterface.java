/*
 * Defines what the math parser needs from a variable. For reading, the variable reports its type,
 * dimensions and element values by index. For writing, the parser can query whether the dimensions
 * are fixed, set the type and dimensions, allocate storage, store element values and signal when
 * evaluation ends.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;

/*****************************************************************************
**
** INTERFACE VariableInterface - variable read and written by the math parser
**
*****************************************************************************/

public interface VariableInterface 
{
    boolean isReadable();
    Class<?> getType();
    Dimensions getDimensions();
    
	Value getValue(int index) throws Exception;
	void cleanup();
	
	boolean isWriteable();
	boolean areDimsFixed();
	boolean setDimensions(Dimensions d);
	boolean setType(Class<?> type);

	void keepCurrentValues();
	boolean allocStorage();
	
	void setValue(int index, Value val) throws Exception;
	void evaluationFinished();
}
