/*
 * Reads and writes one element of an indexed variable, written as a name with a single index
 * expression. The variable is fetched from the parse engine by the token's text. The index child
 * is evaluated once, at offset 0, into arrayIndex and range-checked for reading or writing.
 * Assignment runs lookupVariable, prepareAssignment, allocateStorage, then setValue. Reading runs
 * evaluateValueSpec, evaluate for each offset, then finishEvaluation. Both paths depend on
 * _indexVariable and arrayIndex from their first step, and evaluate also depends on valueClass.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;

class NodeIndexedVariable extends NodeVariable
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
private int arrayIndex=-1;

NodeIndexedVariable(int id) {
    super(id);
  }

  NodeIndexedVariable(ParseTreeGenerator p, int id) {
    super(p, id);
  }


  /**
   * The index must be one child whose spec is a single numeric element. It is evaluated only at
   * offset 0, so every offset uses the same element: an index expression giving 2 sets arrayIndex
   * to 2. readMode picks the read or the write range check. The range error is built after
   * arrayIndex is set, so the message names the rejected index.
   */
  private void checkIndex(boolean readMode) throws Exception {
    if (jjtGetNumChildren() != 1)
      throw new Exception(getErrorPrefix() + "variable should have one and only one index");

    Node indexNode = jjtGetChild(0);
    ValueSpec vs = indexNode.evaluateValueSpec();
    if (vs.getElementCount() != 1 || !vs.isNumber())
      throw new Exception(getErrorPrefix() + "the array index must be a scalar numerical value");
    Value v;
    try {
     v = indexNode.evaluate(0);
    } catch (Exception e) {
      throw new Exception(getErrorPrefix() + e.getMessage());
    }
    if (v.isNull())
      throw new Exception(getErrorPrefix() + "the array index is null");

    arrayIndex = v.getInt();
    boolean arrayIndexIsInRange;
    if (readMode)
    	arrayIndexIsInRange=_indexVariable.checkArrayIndexForReading(arrayIndex);
    else
    	arrayIndexIsInRange=_indexVariable.checkArrayIndexForWriting(arrayIndex);
    if (!arrayIndexIsInRange)
        throw new Exception(indexedErrorPrefix() + "index " + arrayIndex + " is out of range");
  }


  /**
   * Write-side lookup: resolves the variable and checks the index for writing. prepareAssignment
   * relies on the _indexVariable and arrayIndex set here.
   */
  @Override
  void lookupVariable() throws Exception {
    ParseEngine server = parser.getParseEngine();
    _indexVariable = server.getIndexedVariable(_token.text);
    if (_indexVariable == null)
      throw new Exception(getErrorPrefix() + "no such variable");
    checkIndex(false);
  }


  /**
   * With fixed dimensions, a one-element right-hand side is given the variable's dimensions, and
   * any other must match them exactly. Otherwise the variable takes the right-hand side's
   * dimensions. The element type then follows the right-hand side, and a false return from the
   * variable at either step becomes an exception.
   */
  @Override
  void prepareAssignment(ValueSpec rhs) throws Exception {
    if (_indexVariable == null)
      throw new Exception(getErrorPrefix() + "no such variable");
    if (!_indexVariable.isWriteable(arrayIndex))
      throw new Exception(indexedErrorPrefix() + "variable is not writeable");
    
    if (_indexVariable.areDimsFixed()) {
      Dimensions varDims = _indexVariable.getDimensions(0);
      Dimensions rhsDims = rhs.getDimensions();
      if (rhs.getElementCount() == 1)
        rhs.setDimensions(varDims);   // scalar assignment
      else if (!ValueSpec.sameDimensions(varDims, rhsDims))
        throw new Exception(indexedErrorPrefix() + "the dimensions of the LHS variable and RHS expression do not match");
    } else {
     if (_indexVariable.setDimensions(rhs.getDimensions()) == false)
        throw new Exception(indexedErrorPrefix() + "cannot set the variable's dimensions");
    }
    if (_indexVariable.setType(rhs.getPrimitiveType()) == false)
      throw new Exception(indexedErrorPrefix() + "cannot set type to " + rhs.getPrimitiveType().getName());
  }


  @Override
  void allocateStorage() throws Exception {
    if (_indexVariable.allocStorage() == false)
      throw new Exception(indexedErrorPrefix() + "failed to allocated storage");
  }


  @Override
  void setValue(int offset, Value rhs) throws Exception {
    _indexVariable.setValue(offset, rhs);
  }

  /**
   * Resolves the variable again, so this does not depend on lookupVariable having run. The index
   * is range-checked before readability. The element's type goes through
   * ValueSpec.checkSupportedType before the spec is built.
   */
  @Override
  public ValueSpec evaluateValueSpec() throws Exception {
    ParseEngine server = parser.getParseEngine();
    _indexVariable = server.getIndexedVariable(_token.text);
    if (_indexVariable == null)
      throw new Exception(getErrorPrefix() + "no such variable");
    checkIndex(true);
    if (!_indexVariable.isReadable(arrayIndex))
      throw new Exception(indexedErrorPrefix() + "variable is not readable");
    ValueSpec vs;
    try {
    	Class <?> primType=_indexVariable.getType(arrayIndex);
    	primType=ValueSpec.checkSupportedType(primType);
      vs = new ValueSpec(primType, _indexVariable.getDimensions(arrayIndex));
    }
    catch (Exception e) {
      throw new Exception(indexedErrorPrefix() + e.getMessage());
    }

    // reading the same element that the current indexed node writes: keep its current values
    if (server.isIndexedNode()) {
      // The cast assumes that isIndexedNode means the current node is a NodeIndexedVariable. The
      // match needs the same variable object and an equal index: reading a[1] while assigning a[1]
      // qualifies, but reading a[2] does not.
      NodeIndexedVariable indexNode = (NodeIndexedVariable) server.getCurrentNode();
      if (_indexVariable == indexNode._indexVariable && arrayIndex == indexNode.arrayIndex)
        _indexVariable.keepCurrentValues();
    }

    // evaluate casts every element to this type, so this must run before any evaluate call.
    valueClass = vs.getType();
    return vs;
  }

  @Override
  public Value evaluate(int offset) throws Exception {
    Value v;    
    try {
      v = _indexVariable.getValue(arrayIndex, offset);
      v.castTo(valueClass);     // explicit cast when accessing the element of an array
      return v;
    }
    catch (Exception e) {
      throw new Exception(indexedErrorPrefix() + e.getMessage());
    }
  }

  @Override
  void finishEvaluation() {
    _indexVariable.evaluationFinished();
  }

	@Override
	boolean findIndexedVariable() {
		return false;
	}


  /**
   * Includes the current arrayIndex. It reports the token's priority field as the line and its
   * arity field as the column.
   */
  String indexedErrorPrefix() {
    return "Error at variable "+ "\""+_token.text+"["+arrayIndex+"]"+ "\""
      + " line "+_token.priority
      +" column "+_token.arity+" : ";
  }

	@Override
  String getErrorPrefix() {
    return "Error at indexed variable "+ "\""+_token.text+ "\""
      + " line "+_token.priority
      +" column "+_token.arity+" : ";
  }

}
