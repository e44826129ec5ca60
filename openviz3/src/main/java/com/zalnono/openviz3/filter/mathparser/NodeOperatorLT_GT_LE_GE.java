/*
 * Orders two numeric operands at each offset, giving an Integer 1 or 0. evaluateValueSpec requires
 * numbers or nulls, unifies the specs into a copy of the first, and records the unified type in
 * valueClass. evaluate deals with nulls first, then sends each pair of values to a helper for that
 * type. In every helper token.kind picks the relation, per the labels in compareNulls: 25 less, 24
 * greater, 29 less-or-equal, 30 greater-or-equal. Any other kind throws.
 */
package com.zalnono.openviz3.filter.mathparser;

class NodeOperatorLT_GT_LE_GE extends NodeOpBinSingle {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	NodeOperatorLT_GT_LE_GE(int id) {
		super(id);
	}

	NodeOperatorLT_GT_LE_GE(ParseTreeGenerator p, int id) {
		super(p, id);
	}

  ValueSpec operandType;

  /**
   * Only the first operand is tested directly. The second is checked through unifyWith alone, so
   * any unify failure is reported as a non-numeric second operand whatever its real cause. The
   * result keeps the unified dimensions.
   */
  @Override
  public ValueSpec evaluateValueSpec() throws Exception {
    checkNumOperands();
    // we need value, not reference value, hence the clone
    ValueSpec vs0 = new ValueSpec(jjtGetChild(0).evaluateValueSpec());
    if (!(vs0.isNumber() || vs0.isNull()))
      throw new Exception(errorPrefix() + "first operand is not a number");
    ValueSpec vs1 = jjtGetChild(1).evaluateValueSpec();
    try {
      vs0.unifyWith(vs1);
    } catch (Exception e) {
      throw new Exception(errorPrefix() + "second operand is not a number");
    }       

    // Taken before setType replaces the type with Integer, because evaluate needs the operands'
    // unified type to pick a helper: a unified Double selects compareDoubles.
    valueClass = vs0.getType();
    vs0.setType(Integer.class);   // final result is always of java.lang.Integer
    return vs0;
  }


  @Override
  public Value evaluate(int offset) throws Exception { 
    Value v0;
    Value v1;
    v0 = jjtGetChild(0).evaluate(offset);
    v1 = jjtGetChild(1).evaluate(offset);
    if (v0.isNull() || v1.isNull()) {  // special case for comparison with NULL
       return compareNulls(v0, v1);
    }

    // Only numeric types are handled. Any other valueClass throws.
    if (valueClass == java.lang.Byte.class) {
      return compareBytes(v0, v1);
    } else if (valueClass == java.lang.Short.class) {
       return compareShorts(v0, v1);
    } else if (valueClass == java.lang.Integer.class) {
      return compareInts(v0, v1);
    } else if (valueClass == java.lang.Long.class) {
      return compareLongs(v0, v1);
    } else if (valueClass == java.lang.Float.class) {
      return compareFloats(v0, v1);
    } else if (valueClass == java.lang.Double.class) {
      return compareDoubles(v0, v1);
    } else
      throw new Exception(errorPrefix() + "internal error");
  }


  /**
   * With a null on either side, < and > give 0, while <= and >= give 1 only when both sides are
   * null. NULL < 5 gives 0, NULL <= 5 gives 0 and NULL <= NULL gives 1.
   */
  private Value compareNulls(Value v0, Value v1) throws Exception {
    int b;
    switch (token.kind) {
      case 25:    // less than
      case 24:    // greater than
        b = 0;    // NULL < N is false
        break;
      case 29:    // less or equal
      case 30:    // greater or equal
        b = v0.isNull() && v1.isNull() ? 1 : 0;  // NULL >= NULL is true
        break;
      default:
        throw new Exception(errorPrefix() + "internal error");
    }
    return new Value(b);
  }

   
  /**
   * Both values are read as bytes: 3 against 3 gives 0 for < and >, and 1 for <= and >=.
   */
  private Value compareBytes(Value v0, Value v1) throws Exception {
    byte[] b = new byte[2];
    b[0] = v0.getByte();
    b[1] = v1.getByte();
    int i;
    switch (token.kind) {
      case 25:
        i = b[0] < b[1] ? 1 : 0;
        break;
      case 24:
        i = b[0] > b[1] ? 1 : 0;
        break;
      case 29:
        i = b[0] <= b[1] ? 1 : 0;
        break;
      case 30:
        i = b[0] >= b[1] ? 1 : 0;
        break;
      default:
        throw new Exception(errorPrefix() + "internal error");
    }
    return new Value(i);
  }


  private Value compareShorts(Value v0, Value v1) throws Exception {
    short[] b = new short[2];
    b[0] = v0.getShort();
    b[1] = v1.getShort();
    int i;
    switch (token.kind) {
      case 25:
        i = b[0] < b[1] ? 1 : 0;
        break;
      case 24:
        i = b[0] > b[1] ? 1 : 0;
        break;
      case 29:
        i = b[0] <= b[1] ? 1 : 0;
        break;
      case 30:
        i = b[0] >= b[1] ? 1 : 0;
        break;
      default:
        throw new Exception(errorPrefix() + "internal error");
    }
    return new Value(i);
  }


  /**
   * Same mapping on int values: 2 against 7 gives 1 for < and <=, and 0 for > and >=.
   */
  private Value compareInts(Value v0, Value v1) throws Exception {
    int[] b = new int[2];
    b[0] = v0.getInt();
    b[1] = v1.getInt();
    int i;
    switch (token.kind) {
      case 25:
        i = b[0] < b[1] ? 1 : 0;
        break;
      case 24:
        i = b[0] > b[1] ? 1 : 0;
        break;
      case 29:
        i = b[0] <= b[1] ? 1 : 0;
        break;
      case 30:
        i = b[0] >= b[1] ? 1 : 0;
        break;
      default:
        throw new Exception(errorPrefix() + "internal error");
    }
    return new Value(i);
  }


  /**
   * Both values are read through getLong, so the comparison uses long values rather than int.
   */
  private Value compareLongs(Value v0, Value v1) throws Exception {
    long[] b = new long[2];
    b[0] = v0.getLong();
    b[1] = v1.getLong();
    int i;
    switch (token.kind) {
      case 25:
        i = b[0] < b[1] ? 1 : 0;
        break;
      case 24:
        i = b[0] > b[1] ? 1 : 0;
        break;
      case 29:
        i = b[0] <= b[1] ? 1 : 0;
        break;
      case 30:
        i = b[0] >= b[1] ? 1 : 0;
        break;
      default:
        throw new Exception(errorPrefix() + "internal error");
    }
    return new Value(i);
  }


  /**
   * Primitive float comparison: if either side is NaN, every relation, including <= and >=, gives
   * 0.
   */
  private Value compareFloats(Value v0, Value v1) throws Exception {
    float[] b = new float[2];
    b[0] = v0.getFloat();
    b[1] = v1.getFloat();
    int i;
    switch (token.kind) {
      case 25:
        i = b[0] < b[1] ? 1 : 0;
        break;
      case 24:
        i = b[0] > b[1] ? 1 : 0;
        break;
      case 29:
        i = b[0] <= b[1] ? 1 : 0;
        break;
      case 30:
        i = b[0] >= b[1] ? 1 : 0;
        break;
      default:
        throw new Exception(errorPrefix() + "internal error");
    }
    return new Value(i);
  }


  /**
   * Double counterpart of compareFloats, with the same NaN behaviour.
   */
  private Value compareDoubles(Value v0, Value v1) throws Exception {
    double[] b = new double[2];
    b[0] = v0.getDouble();
    b[1] = v1.getDouble();
    int i;
    switch (token.kind) {
      case 25:
        i = b[0] < b[1] ? 1 : 0;
        break;
      case 24:
        i = b[0] > b[1] ? 1 : 0;
        break;
      case 29:
        i = b[0] <= b[1] ? 1 : 0;
        break;
      case 30:
        i = b[0] >= b[1] ? 1 : 0;
        break;
      default:
        throw new Exception(errorPrefix() + "internal error");
    }
    return new Value(i);
  }

}
