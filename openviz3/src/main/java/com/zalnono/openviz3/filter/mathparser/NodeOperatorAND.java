/*
 * Logical AND over two or more operands, each a number or null, giving an Integer 0 or 1 for each
 * offset.
 */
package com.zalnono.openviz3.filter.mathparser;

class NodeOperatorAND extends NodeOpBin {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	NodeOperatorAND(int id) {
		super(id);
	}

	NodeOperatorAND(ParseTreeGenerator p, int id) {
		super(p, id);
	}

	/**
	 * Each later operand is unified into the first one's spec, and a failure is reported at the
	 * token just left of that operand. The result keeps the unified dimensions but takes type
	 * Integer.
	 */
	@Override
	public ValueSpec evaluateValueSpec() throws Exception {
		ValueSpec vs;
		int numOperands = getNumOperands();
		vs = jjtGetChild(0).evaluateValueSpec();
		if (!(vs.isNumber() || vs.isNull())) {
			throw new Exception(operatorErrorPrefix(0) + "left hand operand is not a number");
		}
		for (int i = 1; i < numOperands; i++) {
			ValueSpec vs1 = jjtGetChild(i).evaluateValueSpec();
			try {
				vs.unifyWith(vs1);
			} catch (Exception e) {
				throw new Exception(operatorErrorPrefix(i - 1) + "right hand operand is not a number");
			}
		}
		vs.setType(Integer.class);
		return vs;
	}


	/**
	 * Stops at the first operand that is null or zero, so later operands are never evaluated: 0 &&
	 * x returns 0 without evaluating x.
	 */
	@Override
	public Value evaluate(int offset) throws Exception {
		int numOperands = getNumOperands();
		for (int i = 0; i < numOperands; i++) {
			Value v;
			v = jjtGetChild(i).evaluate(offset);
			if (v.isNull() || v.getInt() == 0)	// logical AND
				return new Value(0);	// int false
		}
		return new Value(1);	// int true
	}
}
