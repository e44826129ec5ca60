/*
 * Parse-tree node that builds a 2D or 3D float point from its two or three child expressions.
 * evaluateValueSpec checks the child count, merges the children's specs and sets the point type.
 * evaluate relies on the nEls stored there and builds one point per element index.
 */
package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

class NodeVector extends SimpleNode {
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	/** Token used for error reporting */
	Token token;
	int nEls;

	NodeVector(int i) {
		super(i);
	}

	NodeVector(ParseTreeGenerator p, int i) {
		super(p, i);
	}

	void setToken(Token vectorToken) {
		token = vectorToken;
	}

	@Override
	public ValueSpec evaluateValueSpec() throws Exception {
		nEls = jjtGetNumChildren();
		if (nEls != 2 && nEls != 3)
			throw new Exception(getErrorPrefix()
								+ "vector requires either two or three operands");
		// check first element
		ValueSpec spec1 = jjtGetChild(0).evaluateValueSpec();
		if (!spec1.isNumber() && !spec1.isNull()) {
			throw new Exception(getErrorPrefix()
								+ "component 1 is not a number");
		}
		// Each later component is unified into the first spec. Any failure is reported as that
		// component not being a number, e.g. component 3 for child index 2.
		for (int i = 1; i < nEls; i++) {
			ValueSpec specNext = jjtGetChild(i).evaluateValueSpec();
			try {
				spec1.unifyWith(specNext);
			} catch (Exception ex) {
				throw new Exception(getErrorPrefix() + "component " + (i + 1)
									+ "  is not a number");
			}
		}

		if (nEls == 2)
			spec1.setType(PointFloat2.class);
		else
			spec1.setType(PointFloat3.class);

		return spec1;
	}

	@Override
	public Value evaluate(int elIndex) throws Exception {
		Value out1 = jjtGetChild(0).evaluate(elIndex);
		Value out2 = jjtGetChild(1).evaluate(elIndex);
		// Any null component makes the whole point null; the third child is evaluated only after
		// the first two are non-null.
		if (out1.isNull() || out2.isNull())
			return new Value();

		if (nEls == 3) {
			Value out3 = jjtGetChild(2).evaluate(elIndex);
			if (out3.isNull())
				return new Value();
			return new Value(new PointFloat3(out1.getFloat(), out2.getFloat(),
											 out3.getFloat()));
		}
		return new Value(new PointFloat2(out1.getFloat(), out2.getFloat()));
	}

	String getErrorPrefix() {
		return "Error in vector line " + token.priority + " column "
			+ token.arity + " : ";
	}
}
