package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;

/**
 * The first child is the quantity. The other one to three children give the position at which it
 * is read instead of the current point.
 */
public class NodeOffSet extends SimpleNode
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
private Token token;

  public NodeOffSet(int id) {
    super(id);
  }

  public NodeOffSet(ParseTreeGenerator p, int id) {
    super(p, id);
  }

  /**
   * @method public ValueSpec evaluateValueSpec()
   * @desc The first child is the adjusted quantity, for which the ValueSpec
   *       is returned. The 2nd, 3rd and 4th children (if exist) contain the
   *       expressions that calculate the offsets along the 1st, 2nd and 3rd
   *       dimensions, respectively. Note that the Nth children has the 
   *       corresponding offset for the (N-1)th dimension.
   */
  @Override
  public ValueSpec evaluateValueSpec() throws Exception {
    int numOfOffsets = jjtGetNumChildren() - 1;
    // One to three offsets. Each must be a single number, which lets evaluate read it with getInt.
    if (numOfOffsets<1 || numOfOffsets>3)
      throw new Exception(errorPrefix() +numOfOffsets+"D offsets are not supported");
    for (int i=1; i<jjtGetNumChildren(); i++) {
      ValueSpec offsetSpec;
      offsetSpec = jjtGetChild(i).evaluateValueSpec();
      if (offsetSpec.getElementCount() != 1 || !offsetSpec.isNumber())
        throw new Exception(errorPrefix() + "offset #"+i+" must be a single numerical value");
    }
    return jjtGetChild(0).evaluateValueSpec();
  }


  /**
   * @method public Value evaluate(int offset)
   * @desc Evaluates the adjusted quantity at the point given by the offset
   *       children; an offset out of range gives a null value.
   */
  @Override
  public Value evaluate(int offset) throws Exception {
    int numOfOffsets = jjtGetNumChildren() - 1;
    Dimensions dims = parser.getParseEngine().getDimensions();
    int dim0, dim1, dim2;
    // Missing dimensions count as 1. More than three dimensions fall into case 3 and use only the
    // first three.
    if (dims==null) {
      dim0 = dim1 = dim2 = 1;
    } else {
      switch (dims.getNumDimensions()) {
        case 1:
          dim0 = dims.getDimension(0);
          dim1 = dim2 = 1;
          break;
        case 2:
          dim0 = dims.getDimension(0);
          dim1 = dims.getDimension(1);
          dim2 = 1; 
          break;
        default:
        case 3:
          dim0 = dims.getDimension(0);
          dim1 = dims.getDimension(1);
          dim2 = dims.getDimension(2);
      }
    }

    // find the offset with respect to the "current point"
    switch(numOfOffsets) {
    default: 
      throw new Exception("unexpected error, invalid numOfOffsets");
    case 1:
      // A single offset indexes the flattened data, so its valid range is 0 to product-1.
      int d = dims == null ? 1 : dims.calculateProduct();
      int offset1 = jjtGetChild(1).evaluate(offset).getInt();
      // An out-of-range offset gives a null Value rather than an exception.
      if (offset1<0 || offset1>=d)
        return new Value();
      offset = offset1;
      break;
    case 2:
      int offset11 = jjtGetChild(1).evaluate(offset).getInt();
      if (offset11<0 || offset11>=dim0)
        return new Value();
      int offset12 = jjtGetChild(2).evaluate(offset).getInt();
      if (offset12<0 || offset12>=dim1)
        return new Value();
      // The first index varies fastest. With dims 4x3, (2,1) gives 2 + 1*4 = 6.
      offset = offset11 + offset12*dim0;
      break;
    case 3:
      int offset21 = jjtGetChild(1).evaluate(offset).getInt();
      if (offset21<0 || offset21>=dim0)
        return new Value();
      int offset22 = jjtGetChild(2).evaluate(offset).getInt();
      if (offset22<0 || offset22>=dim1)
        return new Value();
      int offset23 = jjtGetChild(3).evaluate(offset).getInt();
      if (offset23<0 || offset23>=dim2)
        return new Value();
      // With dims 4x3x2, (1,2,1) gives 1 + 2*4 + 1*4*3 = 21.
      offset = offset21 + offset22*dim0 + offset23*dim0*dim1;
      break;
    }

    return jjtGetChild(0).evaluate(offset);
  }

  void setToken(Token op) {
    this.token = op;
  }

  /**
   * setToken must have been called before any error message is built.
   */
  String errorPrefix() {
		return "Error at variable offset: line "+token.priority
			+" column "+token.arity+" : ";
  }

}
