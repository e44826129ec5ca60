/*
 * Parse-tree node for a named variable: it resolves the token's text through the ParseEngine to a
 * plain or indexed variable, then serves either as an assignment target or as an operand. As a
 * target, lookupVariable, prepareAssignment, allocateStorage, repeated setValue calls and
 * finishEvaluation run in that order. As an operand, evaluateValueSpec fixes the result class that
 * evaluate later casts each element to.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;

class NodeVariable extends SimpleNode {
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	// / variable to hold indexed variables
	protected IndexedVariableInterface _indexVariable = null;
	// / variable to hold named variables
	protected VariableInterface _variable = null;
	// / token for this node
	protected Token _token = null;

	NodeVariable(int i) {
		super(i);
	}

	NodeVariable(ParseTreeGenerator p, int i) {
		super(p, i);
	}

	/** Set the tokens to be used with an instance of this node. */
	void setToken(Token _token) {
		this._token = _token;
	}

	/** Check if a registered indexed variable corresponds to the current token. */
	boolean findIndexedVariable() {
		// Stores the lookup result in _indexVariable as a side effect, so later getAllVariables or
		// setAllVariables calls act on whatever this last found.
		_indexVariable = parser.getParseEngine().
			getIndexedVariable(_token.text);
		return (_indexVariable != null);
	}

	Object getAllVariables() throws Exception {
		// Yields null when the name is not an indexed variable; failures from the indexed variable
		// keep their message behind the error prefix.
		Object allVars = null;
		if (_indexVariable != null) {
			try {
				allVars = _indexVariable.getAllVariables();
			} catch (Exception ex) {
				throw new Exception(getErrorPrefix() + ex.getMessage());
			}
		}
		return allVars;
	}

	void setAllVariables(Object allVars) throws Exception {
		if (_indexVariable == null)
			return; // don't need
		try {
			_indexVariable.setAllVariables(allVars);
		} catch (Exception ex) {
			throw new Exception(getErrorPrefix() + ex.getMessage());
		}
	}

	void lookupVariable() throws Exception {
		// A null result is kept, and prepareAssignment then treats the name as new and creates a
		// temporary, so this lookup must come first for a registered variable to be used.
		_variable = parser.getParseEngine().getVariable(_token.text);
	}

	/** Assign the variable an expression. */
	void prepareAssignment(ValueSpec expSpec) throws Exception {
		ParseEngine engine = parser.getParseEngine();
		String name = _token.text;
		// find the variable
		if (_variable == null) { // temporary var
			// A bare name registered as indexed cannot become a temporary; it must be written with
			// an index.
			if (findIndexedVariable())
				throw new Exception(getErrorPrefix()
									+ " variable is indexed, requires a valid index");
			_variable = new TemporaryVariable();
			engine.registerTemporaryVariable(name, _variable);
		}
		if (!_variable.isWriteable())
			throw new Exception(getErrorPrefix() + "variable is not writeable");

		if (_variable.areDimsFixed()) {
			Dimensions varDims = _variable.getDimensions();
			Dimensions expDims = expSpec.getDimensions();
			// A single-element expression takes the variable's dimensions, so a scalar can fill a
			// fixed-shape variable; any other shape must match exactly.
			if (expSpec.getElementCount() == 1) { // scalar. shape matches
				// variable
				expSpec.setDimensions(varDims);
			} else if (!ValueSpec.sameDimensions(varDims, expDims)) {
				throw new Exception(getErrorPrefix()
									+ "the dimensions of the LHS variable and RHS expression do not match");
			}
		} else {
			// An unfixed variable adopts the expression's dimensions, but it may still refuse
			// them.
			if (!_variable.setDimensions(expSpec.getDimensions()))
				throw new Exception(getErrorPrefix()
									+ "cannot set the variable's dimensions");
		}
		if (!_variable.setType(expSpec.getPrimitiveType()))
			throw new Exception(getErrorPrefix()
								+ "could not set the type to "
								+ expSpec.getPrimitiveType().getName());
	}

	void allocateStorage() throws Exception {
		if (!_variable.allocStorage())
			throw new Exception(getErrorPrefix() + "failed to allocated storage");
	}

	void setValue(int index, Value value) throws Exception {
		_variable.setValue(index, value);
	}

	@Override
	public ValueSpec evaluateValueSpec() throws Exception {
		ParseEngine engine = parser.getParseEngine();
		_variable = engine.getVariable(_token.text);
		// The indexed check runs before the null check, so a name registered only as indexed
		// reports the index error rather than no such variable.
		if (findIndexedVariable())
			throw new Exception(getErrorPrefix()
								+ " variable is indexed, requires a valid index");
		if (_variable == null) {
			throw new Exception(getErrorPrefix() + "no such variable");
		}
		if (!_variable.isReadable()) {
			throw new Exception(getErrorPrefix()
								+ "variable is not readable");
		}
		ValueSpec spec;
		try {
			Class dataClass = ValueSpec.checkSupportedType(_variable.getType());
			spec = new ValueSpec(dataClass, _variable.getDimensions());
		} catch (Exception ex) {
			throw new Exception(getErrorPrefix() + ex.getMessage());
		}
		
		// the variable is read within its own assignment: keep its current values
		NodeVariable curVar = (NodeVariable) (engine.getCurrentNode());
		if (curVar != null) {
			if (_variable == curVar._variable)
				_variable.keepCurrentValues();
		}
		// evaluate casts every element to this class, so this method must run before evaluate.
		valueClass = spec.getType();
		return spec;
	}

	@Override
	public Value evaluate(int elIndex) throws Exception {
		Value value;
		try {
			value = _variable.getValue(elIndex);
			// convert the variable's value into the desired type
			value.castTo(valueClass);
		} catch (Exception ex) {
			throw new Exception(getErrorPrefix() + ex.getMessage());
		}
		return value;
	}

	void finishEvaluation() {
		_variable.evaluationFinished();
	}

	void printValue() throws Exception {
		StringBuffer str = new StringBuffer(_token.text + " = ");
		// created as a data array collection, which is not a single piece of data
		if (_indexVariable != null && _variable == null)
			str.append("{data array collection}");
		else {
			int els = ValueSpec.countElements(_variable.getDimensions());
			if (els == 1)
				str.append(_variable.getValue(0).toString());
			else {
				str.append("{ ");
				// Elements a, b, c print as name = { a,b,c}.
				for (int i = 0; i < els; i++) {
					str.append(_variable.getValue(i).toString());
					if (i != els - 1)
						str.append(",");
				}
				str.append("}");
			}
		}
		System.out.println(str);
	}

	String getErrorPrefix() {
		// Reports the token's priority and arity under the labels line and column.
		return "Error at variable \"" + _token.text + "\" line "
			+ _token.priority + " column " + _token.arity + " : ";
	}
}
