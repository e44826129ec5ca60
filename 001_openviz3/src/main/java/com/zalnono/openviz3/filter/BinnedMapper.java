package com.zalnono.openviz3.filter;
import com.zalnono.openviz3.fw.BoundsIntervalEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.OuterOpenBoundEnum;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Maps each input value to the bin it falls in and writes that bin's lookup-table entry to the
 * output. Bin k spans boundaries[k] to boundaries[k+1], so n edges give n-1 bins, and lookup
 * tables need at least n-1 entries. Edges must be ascending for the binary search. A repeated edge
 * forms a zero-width bin that only its exact value lands in.
 */
public class BinnedMapper{

  /**
   * Supplies the interval rule, the outer-bound rule, the out-of-range behavior and the uniform
   * minimum and maximum. Every findInterval call reads it, so it must not be null.
   */
  private BinnedDataMap.DataMap dataMap = null;

  // number of primary/dependent values to process
  //
  int binCount;

  // number of uniform bins
  //
  int numValues;

  // number of bin edges
  //
  int edgeCount;

  // dimensions used for the output null mask
  //
  Dimensions dimensions;

  // null masks
  //
  NullMask inputNullMask, inputNullMask2, outputNullMask;

  // bin boundary values (double)
  //
  double[] boundaries;

  // bin boundary values (Date)
  //
  Date[] dateBoundaries;

  // bin boundary values (BigDecimal)
  //
  BigDecimal[] bigDecimalBoundaries;


  /**
   * The counts, masks, boundaries and dimensions are not set here and must be assigned before
   * mapping.
   */
  public BinnedMapper(BinnedDataMap.DataMap dataMap){
    this.dataMap = dataMap;
  }

  /**
   * Mark output element as NULL.
   *
   * @param index index of NULL output element.
   */
  void markNull(int index){
    // The output mask is created only on the first NULL, so it stays null when every element maps.
    // dimensions must be set before then.
    if(outputNullMask == null)
      outputNullMask = new NullMask(dimensions);
    outputNullMask.setNull(index, true);
  }

  /**
   * Determine which bin a data value falls into. Returns -1 if the value is
   * out of range and is neither clamped nor wrapped.
   */
  int findInterval(double val){

    // The search keeps the answer between low and high, and middle is always below high. So
    // boundaries[middle+1] stays in range and the result never exceeds edgeCount-2. This needs
    // edgeCount and boundaries to be set, with at least two edges; with one edge, CLAMP above the
    // range would return -1.
    int low = 0;
    int high = edgeCount-1;
    int middle = 0;

    // with OPEN_RIGHT, a value on an internal edge goes to the bin on its
    // right, unless that edge is repeated
    //
    if((dataMap.getBoundsInterval() == BoundsIntervalEnum.OPEN_RIGHT)){

      // if the val falls outside of the defined boundaries, it will
      // either be ignored or it will be put in the nearest bin
      //
      if(val < boundaries[0]){
        // Below the first edge is out of range under OPEN_RIGHT whatever the outer bound, since
        // the first edge itself belongs to bin 0.
        if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.CLAMP){
          return 0;
        }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.WRAP){
          // Wrapped values fall through to the search below rather than returning here.
          val = wrapFromBelowClosed(val);
        }else{
          // out of range; the caller decides
          //
          return -1;
        }
      }else{
        boolean leftEdge = false;
        // The outer bound decides whether the last edge itself is in range: OPEN leaves it out,
        // otherwise it belongs to the last bin. With edges {0,10,20,30}, 30 is out of range only
        // when OPEN.
        if(dataMap.getOuterOpenBound() == OuterOpenBoundEnum.OPEN){
          leftEdge = (val >= boundaries[edgeCount-1]);
        }else{
          leftEdge = (val > boundaries[edgeCount-1]);
        }
        if(leftEdge){
          if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.CLAMP){
            return edgeCount-2;
          }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.WRAP){
            // The open form maps into [first, last) and the closed form into (first, last],
            // matching which end of the range is included.
            if(dataMap.getOuterOpenBound() == OuterOpenBoundEnum.OPEN){
              val = wrapFromAboveOpen(val);
            }else{
              val = wrapFromAboveClosed(val);
            }
          }else{
            // out of range; the caller decides
            //
            return -1;
          }
        }
      }

      // With edges {0,10,20,30}, 10 probes bin 1 and returns it. 20 matches the right edge of bin
      // 1, moves on and returns bin 2.
      while(low != high){
        middle = (low + high) / 2;
        if(val < boundaries[middle]){ // less
          high = middle;
        }else if(val > boundaries[middle+1]){ // greater
          low = middle + 1;
        }else if ((val==boundaries[middle+1]) &&
                  (boundaries[middle] != boundaries[middle+1])){
          // This equality test with distinct edges is what sends an edge value to the right-hand
          // bin. With edges {0,10,10,20}, 10 stops at bin 1, the zero-width bin, because its two
          // edges are equal.
          low = middle + 1;
        }else{
          return middle;
        }
      }

    }else{  // OPEN_LEFT

      // if the val falls outside of the defined boundaries, it will
      // either be ignored or it will be put in the nearest bin
      //
      boolean leftEdge = false;
      // Mirror of the OPEN_RIGHT case: the first edge belongs to bin 0 unless the outer bound is
      // OPEN, and the last edge is always in range.
      if(dataMap.getOuterOpenBound() == OuterOpenBoundEnum.OPEN){
        leftEdge = (val <= boundaries[0]);
      }else{
        leftEdge = (val < boundaries[0]);
      }
      if(leftEdge){
        if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.CLAMP){
          return 0;
        }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.WRAP){
          if(dataMap.getOuterOpenBound() == OuterOpenBoundEnum.OPEN){
            val = wrapFromBelowOpen(val);
          }else{
            val = wrapFromBelowClosed(val);
          }
        }else{
          // out of range; the caller decides
          //
          return -1;
        }
      }else if(val > boundaries[edgeCount-1]){
        if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.CLAMP){
          return edgeCount-2;
        }else if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.WRAP){
          // The last edge is in range under OPEN_LEFT, so the wrap keeps it: with edges 0 and 10,
          // 20 wraps to 10.
          val = wrapFromAboveClosed(val);
        }else{
          // out of range; the caller decides
          //
          return -1;
        }
      }

      while(low != high){
        middle = (low + high) / 2;
        if(val < boundaries[middle]){
          high = middle;
        }else if(val > boundaries[middle+1]){
          low = middle + 1;
        }else if ((val==boundaries[middle]) &&
                  (boundaries[middle] != boundaries[middle+1])){
          // An edge value goes to the bin on its left here. With edges {0,10,20,30}, 10 first
          // probes bin 1, sees its left edge, narrows and returns bin 0.
          high = middle;
        }else{
          return middle;
        }
      }
    }

    // Reached when the search narrows to a single edge, which happens for an in-range value on an
    // outermost edge. 30 under OPEN_RIGHT with a closed outer bound ends with middle 2, the last
    // bin. 0 under OPEN_LEFT with a closed outer bound ends with middle 0.
    return middle;
  }

  /**
   * Determine which bin a data value falls into. Returns -1 if the value is
   * out of range and is neither clamped nor wrapped.
   */
  int findInterval(Date val){

    // Same search as the double version, on dateBoundaries, which must be set along with
    // edgeCount. before and after are strict, so "after or equals" stands for >= and "before or
    // equals" for <=.
    int low = 0;
    int high = edgeCount-1;
    int middle = 0;

    // with OPEN_RIGHT, a value on an internal edge goes to the bin on its
    // right, unless that edge is repeated
    //
    if((dataMap.getBoundsInterval() == BoundsIntervalEnum.OPEN_RIGHT)){

      // if the val falls outside of the defined boundaries, it will
      // either be ignored or it will be put in the nearest bin
      //
      if(val.before(dateBoundaries[0])){ // less
        if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.CLAMP){
          return 0;
        }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.WRAP){
          val = wrapFromBelowClosed(val);
        }else{
          // out of range; the caller decides
          //
          return -1;
        }
      }else{ // not less
        boolean leftEdge = false;
        if(dataMap.getOuterOpenBound() == OuterOpenBoundEnum.OPEN){
          leftEdge = (val.after(dateBoundaries[edgeCount-1]) ||
                      val.equals(dateBoundaries[edgeCount-1]));
        }else{
          leftEdge = (val.after(dateBoundaries[edgeCount-1]));
        }
        if(leftEdge){ // off right end-point
          if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.CLAMP){
            return edgeCount-2;
          }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.WRAP){
            if(dataMap.getOuterOpenBound() == OuterOpenBoundEnum.OPEN){
              val = wrapFromAboveOpen(val);
            }else{
              val = wrapFromAboveClosed(val);
            }
          }else{
            // out of range; the caller decides
            //
            return -1;
          }
        }
      }

      while(low != high){
        middle = (low + high) / 2;
        if(val.before(dateBoundaries[middle])){ // less
          high = middle;
        }else if(val.after(dateBoundaries[middle+1])){ // greater
          low = middle + 1;
        }else if ((val.equals(dateBoundaries[middle+1])) &&
                  (!dateBoundaries[middle].equals(dateBoundaries[middle+1]))){
          low = middle + 1;
        }else{
          return middle;
        }
      }

    }else{  // OPEN_LEFT

      // if the val falls outside of the defined boundaries, it will
      // either be ignored or it will be put in the nearest bin
      //
      boolean leftEdge = false;
      if(dataMap.getOuterOpenBound() == OuterOpenBoundEnum.OPEN){
        leftEdge = (val.before(dateBoundaries[0]) ||
                    val.equals(dateBoundaries[0]));
      }else{
        leftEdge = (val.before(dateBoundaries[0]));
      }
      if(leftEdge){ // off left end-point
        if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.CLAMP){
          return 0;
        }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.WRAP){
          if(dataMap.getOuterOpenBound() == OuterOpenBoundEnum.OPEN){
            val = wrapFromBelowOpen(val);
          }else{
            val = wrapFromBelowClosed(val);
          }
        }else{
          // out of range; the caller decides
          //
          return -1;
        }
      }else if(val.after(dateBoundaries[edgeCount-1])){ // greater
        if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.CLAMP){
          return edgeCount-2;
        }else if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.WRAP){
          val = wrapFromAboveClosed(val);
        }else{
          // out of range; the caller decides
          //
          return -1;
        }
      }

      while(low != high){
        middle = (low + high) / 2;
        if(val.before(dateBoundaries[middle])){ // less
          high = middle;
        }else if(val.after(dateBoundaries[middle+1])){ // greater
          low = middle + 1;
        }else if ((val.equals(dateBoundaries[middle])) &&
                  (!dateBoundaries[middle].equals(dateBoundaries[middle+1]))){
          high = middle;
        }else{
          return middle;
        }
      }
    }

    return middle;
  }

  /**
   * Determine which bin a data value falls into. Returns -1 if the value is
   * out of range and is neither clamped nor wrapped.
   */
  int findInterval(BigDecimal val){

    // Same search as the double version, on bigDecimalBoundaries, with compareTo standing in for
    // the order tests.
    int low = 0;
    int high = edgeCount-1;
    int middle = 0;

    // with OPEN_RIGHT, a value on an internal edge goes to the bin on its
    // right, unless that edge is repeated
    //
    if((dataMap.getBoundsInterval() == BoundsIntervalEnum.OPEN_RIGHT)){

      // if the val falls outside of the defined boundaries, it will
      // either be ignored or it will be put in the nearest bin
      //
      if(val.compareTo(bigDecimalBoundaries[0]) < 0){ // less
        if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.CLAMP){
          return 0;
        }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.WRAP){
          val = wrapFromBelowClosed(val);
        }else{
          // out of range; the caller decides
          //
          return -1;
        }
      }else{ // not less
        boolean leftEdge = false;
        if(dataMap.getOuterOpenBound() == OuterOpenBoundEnum.OPEN){
          leftEdge = (val.compareTo(bigDecimalBoundaries[edgeCount-1]) >= 0);
        }else{
          leftEdge = (val.compareTo(bigDecimalBoundaries[edgeCount-1]) > 0);
        }
        if(leftEdge){ // off right end-point
          if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.CLAMP){
            return edgeCount-2;
          }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.WRAP){
            if(dataMap.getOuterOpenBound() == OuterOpenBoundEnum.OPEN){
              val = wrapFromAboveOpen(val);
            }else{
              val = wrapFromAboveClosed(val);
            }
          }else{
            // out of range; the caller decides
            //
            return -1;
          }
        }
      }

      while(low != high){
        middle = (low + high) / 2;
        if(val.compareTo(bigDecimalBoundaries[middle]) < 0){ // less
          high = middle;
        }else if(val.compareTo(bigDecimalBoundaries[middle+1]) > 0){ // greater
          low = middle + 1;
        }else if ((val.equals(bigDecimalBoundaries[middle+1])) &&
                  (!bigDecimalBoundaries[middle].equals(bigDecimalBoundaries[middle+1]))){
          low = middle + 1;
        }else{
          return middle;
        }
      }

    }else{  // OPEN_LEFT

      // if the val falls outside of the defined boundaries, it will
      // either be ignored or it will be put in the nearest bin
      //
      boolean leftEdge = false;
      if(dataMap.getOuterOpenBound() == OuterOpenBoundEnum.OPEN){
        leftEdge = (val.compareTo(bigDecimalBoundaries[0]) <= 0);
      }else{
        leftEdge = (val.compareTo(bigDecimalBoundaries[0]) < 0);
      }
      if(leftEdge){ // off left end-point
        if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.CLAMP){
          return 0;
        }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.WRAP){
          if(dataMap.getOuterOpenBound() == OuterOpenBoundEnum.OPEN){
            val = wrapFromBelowOpen(val);
          }else{
            val = wrapFromBelowClosed(val);
          }
        }else{
          // out of range; the caller decides
          //
          return -1;
        }
      }else if(val.compareTo(bigDecimalBoundaries[edgeCount-1]) > 0){
        if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.CLAMP){
          return edgeCount-2;
        }else if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.WRAP){
          val = wrapFromAboveClosed(val);
        }else{
          // out of range; the caller decides
          //
          return -1;
        }
      }

      while(low != high){
        middle = (low + high) / 2;
        if(val.compareTo(bigDecimalBoundaries[middle]) < 0){
          high = middle;
        }else if(val.compareTo(bigDecimalBoundaries[middle+1]) > 0){
          low = middle + 1;
        }else if ((val.equals(bigDecimalBoundaries[middle])) &&
                  (!bigDecimalBoundaries[middle].equals(bigDecimalBoundaries[middle+1]))){
          high = middle;
        }else{
          return middle;
        }
      }
    }

    return middle;
}

  /**
   * Modulo wrap function for values above max.
   */
  double wrapFromAboveOpen(double val){

    // Maps a value at or past the last edge into [first, last): with edges 0 and 10, 25 becomes 5
    // and 10 becomes 0. The last edge must exceed the first or the width is zero.
    double left  = boundaries[0];
    double right = boundaries[edgeCount-1];

    return val - ((Math.floor( (val-left) / (right-left) )) * (right-left));
  }

  /**
   * Modulo wrap function for values above max. Max is inclusive.
   */
  double wrapFromAboveClosed(double val){

    // Maps a value past the last edge into (first, last]: with edges 0 and 10, 20 becomes 10 and
    // 25 becomes 5.
    double left  = boundaries[0];
    double right = boundaries[edgeCount-1];

    return val - (((Math.ceil( (val-left) / (right-left) )) - 1.0) * (right-left));
  }

  /**
   * Modulo wrap function for values below min. Min is inclusive.
   */
  double wrapFromBelowClosed(double val){

    // Maps a value below the first edge into [first, last): with edges 0 and 10, -5 becomes 5 and
    // -10 becomes 0.
    double left  = boundaries[0];
    double right = boundaries[edgeCount-1];

    return val + (((Math.ceil( (right-val) / (right-left) )) - 1.0) * (right-left));
  }

  /**
   * Modulo wrap function for values below min.
   */
  double wrapFromBelowOpen(double val){

    // Maps a value at or below the first edge into (first, last]: with edges 0 and 10, 0 and -10
    // become 10 and -5 becomes 5.
    double left  = boundaries[0];
    double right = boundaries[edgeCount-1];

    return val + (Math.floor( (right-val) / (right-left) )) * (right-left);
  }

  /**
   * Modulo wrap function for Date values above max.
   */
  Date wrapFromAboveOpen(Date val){

    long left  = dateBoundaries[0].getTime();
    long right = dateBoundaries[edgeCount-1].getTime();

    // Works on epoch milliseconds. Both operands of the long division are positive when v is at or
    // past the last edge, so the truncated quotient already equals the floor. With equal first and
    // last edges the long division throws ArithmeticException.
    long v = val.getTime();
    long w = v - (long)((Math.floor(((v-left) / (right-left)))) * (right-left));
    return new Date(w);
  }

  /**
   * Modulo wrap function for Date values above max. Max is inclusive.
   */
  Date wrapFromAboveClosed(Date val){

    long left  = dateBoundaries[0].getTime();
    long right = dateBoundaries[edgeCount-1].getTime();

    long v = val.getTime();
    // The cast to double is needed here: long division would truncate the quotient before ceil
    // could round it up. With edges 0 and 10 and v 25, the double quotient 2.5 rounds up to 3,
    // giving 5.
    long w = v - (long)(((Math.ceil((double)(v-left) / (right-left))) - 1.0) * (right-left));
    return new Date(w);
  }

  /**
   * Modulo wrap function for Date values below min. Min is inclusive.
   */
  Date wrapFromBelowClosed(Date val){

    long left  = dateBoundaries[0].getTime();
    long right = dateBoundaries[edgeCount-1].getTime();

    long v = val.getTime();
    // Cast to double for the same reason as in wrapFromAboveClosed.
    long w = v + (long)(((Math.ceil((double)(right-v) / (right-left))) - 1.0) * (right-left));
    return new Date(w);
  }

  /**
   * Modulo wrap function for Date values below min.
   */
  Date wrapFromBelowOpen(Date val){

    long left  = dateBoundaries[0].getTime();
    long right = dateBoundaries[edgeCount-1].getTime();

    long v = val.getTime();
    // As in wrapFromAboveOpen, right-v is positive for values at or below the first edge, so long
    // division already floors.
    long w = v + (long)((Math.floor(((right-v) / (right-left)))) * (right-left));
    return new Date(w);
  }

  /**
   * Modulo wrap function for BigDecimal values above max.
   */
  BigDecimal wrapFromAboveOpen(BigDecimal val){

    BigDecimal left  = bigDecimalBoundaries[0];
    BigDecimal right = bigDecimalBoundaries[edgeCount-1];

    // divide with scale 0 and ROUND_FLOOR yields the whole number of widths to remove, as
    // Math.floor does in the double version. Equal first and last edges make divide throw
    // ArithmeticException.
    return (val.subtract(
                         (val.subtract(left).divide(right.subtract(left), 0,
                                                   java.math.BigDecimal.ROUND_FLOOR
                                                  )
                         ).multiply(right.subtract(left))
                        )
           );
  }

  /**
   * Modulo wrap function for BigDecimal values above max. Max is inclusive.
   */
  BigDecimal wrapFromAboveClosed(BigDecimal val){

    BigDecimal left  = bigDecimalBoundaries[0];
    BigDecimal right = bigDecimalBoundaries[edgeCount-1];
    BigDecimal one   = new BigDecimal(1);

    // Scale 0 with ROUND_CEILING gives the rounded-up count of widths; subtracting one leaves the
    // value in (first, last].
    return val.subtract(
           val.subtract(left).divide(right.subtract(left), 0,
                           java.math.BigDecimal.ROUND_CEILING
                          ).subtract(one).multiply(right.subtract(left))
         );
  }

  /**
   * Modulo wrap function for BigDecimal values below min. Min is inclusive.
   */
  BigDecimal wrapFromBelowClosed(BigDecimal val){

    BigDecimal left  = bigDecimalBoundaries[0];
    BigDecimal right = bigDecimalBoundaries[edgeCount-1];
    BigDecimal one   = new BigDecimal(1);

    // Adds (ceil((last - val) / width) - 1) widths, landing in [first, last).
    return val.add(//Order of operations!!!
            (right.subtract(val)).divide(right.subtract(left), 0,
                                              java.math.BigDecimal.ROUND_CEILING
                                            ).subtract(one).multiply(right.subtract(left))
           );
  }

  /**
   * Modulo wrap function for BigDecimal values below min.
   */
  BigDecimal wrapFromBelowOpen(BigDecimal val){

    BigDecimal left  = bigDecimalBoundaries[0];
    BigDecimal right = bigDecimalBoundaries[edgeCount-1];

    // Adds floor((last - val) / width) widths, landing in (first, last].
    return val.add(//Order of operations!!!
            (right.subtract(val)).divide(right.subtract(left), 0,
                                              java.math.BigDecimal.ROUND_FLOOR
                                            ).multiply(right.subtract(left))
           );
  }

  /**
   * Create array of uniform double bins.
   */
  double[] uniformDoubles(){

    // numValues bins need numValues+1 edges, the last at or near the maximum. With minimum 0,
    // maximum 10 and 4 bins the edges are 0, 2.5, 5, 7.5, 10. numValues must be positive.
    double minimum = dataMap.getMinValue();
    double increment = (dataMap.getMaxValue() - minimum) / numValues;
    double doubles[] = new double[numValues+1];

    for(int i=0; i<=numValues; i++){
      doubles[i] = (minimum + (increment*i));
    }
    return doubles;
  }

  /**
   * Create array of uniform date bins.
   */
  Date[] uniformDates(){

    // Edges are whole milliseconds; the (long) cast truncates each product toward zero.
    long minimum = dataMap.getMinTime();
    double increment = (dataMap.getMaxTime()-minimum)/numValues;
    Date dates[] = new Date[numValues+1];

    for(int i=0; i<=numValues; i++){
      dates[i] = new Date(minimum + (long)(increment*i));
    }

    return dates;
  }

  /**
   * Create array of uniform BigDecimal bins.
   */
  BigDecimal[] uniformDecimals(){

    BigDecimal minimum = dataMap.getMinDecimal();
    // divide with only a rounding mode keeps the scale of max - min, so the increment is rounded
    // to that scale. Minimum 0, maximum 10 and 3 bins give increment 3 and edges 0, 3, 6, 9.
    // numValues must be nonzero.
    BigDecimal increment =
           dataMap.getMaxDecimal().subtract(minimum).divide(new BigDecimal(numValues),
                                                            BigDecimal.ROUND_HALF_UP);
    BigDecimal decimals[] = new BigDecimal[numValues+1];

    for(int i=0; i<=numValues; i++){
      decimals[i] = minimum.add(increment.multiply(new BigDecimal(i)));
    }

    return decimals;
  }


  /**
   * Convert input data to index into lookup table for double data.
   *
   * @param   boundaries   Boundaries for each bin.
   *
   * @param   inData       Input values to determine which bin the data
   *                       element falls in.
   *
   * @param   lookupTable  Mapping table with a unique value to
   *                       represent each range defined by the boundaries
   *                       parameter.
   *
   * @param   nullSubstitutes Array of single-element NULL substitutes for OUT_OF_RANGE cases.
   *                       Used if the out-of-range behavior is USE_DEFAULT.
   *
   * @param   ret          Table of 'mapped' return values for each
   *                       value in the inData array.
   *
   */
  public void nonUniformMapValues(double[] boundaries,
                                  double[] inData,
                                  double[] lookupTable,
                                  double[] nullSubstitutes,
                                  double[] ret){

    // remember for use where needed
    //
    edgeCount = boundaries.length;
    // findInterval reads these fields rather than the parameter, so both must be set before the
    // loop. They stay in place after the call.
    this.boundaries = boundaries;

    // inputNullMask is indexed by input element and inputNullMask2 by bin index, so the second one
    // marks lookup entries that are NULL.
    boolean noNullMask = (inputNullMask == null);
    boolean nullMaskExists = !noNullMask;
    boolean noNullMask2 = (inputNullMask2 == null);

    // if there are no NULLs
    //
    if(noNullMask && noNullMask2){
      // Fast path with no per-element mask tests. binCount elements are read and written, so
      // inData and ret must hold at least that many, and lookupTable at least edgeCount-1 entries.
      for(int i=0; i<binCount; i++){

        // find into which bin the value falls and use that index to get
        // determine the matching 'rounded' value
        //
        int index = findInterval(inData[i]);
        // -1 comes back only when the value is out of range and the behavior is neither CLAMP nor
        // WRAP. Any behavior other than USE_DEFAULT and USE_NULL leaves ret[i] as it was and
        // unmarked.
        if(index == -1){
          // get outofrange behavior
          if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_DEFAULT){
            // get nullSubstitutes; use first element if defined
            if (nullSubstitutes == null){
              markNull(i);
            }else{
              // Only the first substitute is used, for every out-of-range element.
              ret[i] = nullSubstitutes[0];
            }
          }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_NULL){
            markNull(i);
          }
        }else{
          ret[i] = lookupTable[index];
        }
      }
    }else{
      // do null tests separately
      //
      for(int i=0; i<binCount; i++){
        // Testing the input mask first keeps NULL input values out of findInterval, so their data
        // never reaches the output.
        if(nullMaskExists && inputNullMask.getNull(i)){ // (remember to test the input null mask first)
          markNull(i);
        }else{
          // find into which bin the value falls and use that index to get
          // determine the matching 'rounded' value
          //
          int index = findInterval(inData[i]);
          if(index == -1){
            // get outofrange behavior
            if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_DEFAULT){
              // get nullSubstitutes, use first element if defined
              if (nullSubstitutes == null){
                markNull(i);
              }else{
                ret[i] = nullSubstitutes[0];
              }
            }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_NULL){
              markNull(i);
            }
          }else if((inputNullMask2 != null) &&
                   (inputNullMask2.getNull(index))){
            // A valid bin whose lookup entry is masked NULL makes the output element NULL too.
            markNull(i);
          }else{
            ret[i] = lookupTable[index];
          }
        }
      }
    }

  }

  /**
   * Convert input data to index into lookup table for float data.
   *
   * @param   boundaries   Boundaries for each bin.
   *
   * @param   inData       Input values to determine which bin the data
   *                       element falls in.
   *
   * @param   lookupTable  Mapping table with a unique value to
   *                       represent each range defined by the boundaries
   *                       parameter.
   *
   * @param   nullSubstitutes Array of single-element NULL substitutes for OUT_OF_RANGE cases.
   *                       Used if the out-of-range behavior is USE_DEFAULT.
   *
   * @param   ret          Table of 'mapped' return values for each
   *                       value in the inData array.
   *
   */
  public void nonUniformMapValues(double[] boundaries,
                                  double[] inData,
                                  float[] lookupTable,
                                  float[] nullSubstitutes,
                                  float[] ret){

    // remember for use where needed
    //
    edgeCount = boundaries.length;
    // Same steps and rules as the double-table overload; only the lookup, substitute and output
    // element types differ.
    this.boundaries = boundaries;

    boolean noNullMask = (inputNullMask == null);
    boolean nullMaskExists = !noNullMask;
    boolean noNullMask2 = (inputNullMask2 == null);

    // if there are no NULLs
    //
    if(noNullMask && noNullMask2){
      for(int i=0; i<binCount; i++){

        // find into which bin the value falls and use that index to get
        // determine the matching 'rounded' value
        //
        int index = findInterval(inData[i]);
        if(index == -1){
          // get outofrange behavior
          if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_DEFAULT){
            // get nullSubstitutes; use first element if defined
            if (nullSubstitutes == null){
              markNull(i);
            }else{
              ret[i] = nullSubstitutes[0];
            }
          }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_NULL){
            markNull(i);
          }
        }else{
          ret[i] = lookupTable[index];
        }
      }
    }else{
      // do null tests separately
      //
      for(int i=0; i<binCount; i++){
        if(nullMaskExists && inputNullMask.getNull(i)){ // (remember to test the input null mask first)
          markNull(i);
        }else{
          // find into which bin the value falls and use that index to get
          // determine the matching 'rounded' value
          //
          int index = findInterval(inData[i]);
          if(index == -1){
            // get outofrange behavior
            if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_DEFAULT){
              // get nullSubstitutes, use first element if defined
              if (nullSubstitutes == null){
                markNull(i);
              }else{
                ret[i] = nullSubstitutes[0];
              }
            }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_NULL){
              markNull(i);
            }
          }else if((inputNullMask2 != null) &&
                   (inputNullMask2.getNull(index))){
            markNull(i);
          }else{
            ret[i] = lookupTable[index];
          }
        }
      }
    }

  }

  /**
   * Convert input data to index into lookup table for long data.
   *
   * @param   boundaries   Boundaries for each bin.
   *
   * @param   inData       Input values to determine which bin the data
   *                       element falls in.
   *
   * @param   lookupTable  Mapping table with a unique value to
   *                       represent each range defined by the boundaries
   *                       parameter.
   *
   * @param   nullSubstitutes Array of single-element NULL substitutes for OUT_OF_RANGE cases.
   *                       Used if the out-of-range behavior is USE_DEFAULT.
   *
   * @param   ret          Table of 'mapped' return values for each
   *                       value in the inData array.
   *
   */
  public void nonUniformMapValues(double[] boundaries,
                                  double[] inData,
                                  long[] lookupTable,
                                  long[] nullSubstitutes,
                                  long[] ret){

    // remember for use where needed
    //
    edgeCount = boundaries.length;
    // Same steps and rules as the double-table overload; only the lookup, substitute and output
    // element types differ.
    this.boundaries = boundaries;

    boolean noNullMask = (inputNullMask == null);
    boolean nullMaskExists = !noNullMask;
    boolean noNullMask2 = (inputNullMask2 == null);

    // if there are no NULLs
    //
    if(noNullMask && noNullMask2){
      for(int i=0; i<binCount; i++){

        // find into which bin the value falls and use that index to get
        // determine the matching 'rounded' value
        //
        int index = findInterval(inData[i]);
        if(index == -1){
          // get outofrange behavior
          if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_DEFAULT){
            // get nullSubstitutes; use first element if defined
            if (nullSubstitutes == null){
              markNull(i);
            }else{
              ret[i] = nullSubstitutes[0];
            }
          }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_NULL){
            markNull(i);
          }
        }else{
          ret[i] = lookupTable[index];
        }
      }
    }else{
      // do null tests separately
      //
      for(int i=0; i<binCount; i++){
        if(nullMaskExists && inputNullMask.getNull(i)){ // (remember to test the input null mask first)
          markNull(i);
        }else{
          // find into which bin the value falls and use that index to get
          // determine the matching 'rounded' value
          //
          int index = findInterval(inData[i]);
          if(index == -1){
            // get outofrange behavior
            if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_DEFAULT){
              // get nullSubstitutes, use first element if defined
              if (nullSubstitutes == null){
                markNull(i);
              }else{
                ret[i] = nullSubstitutes[0];
              }
            }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_NULL){
              markNull(i);
            }
          }else if((inputNullMask2 != null) &&
                   (inputNullMask2.getNull(index))){
            markNull(i);
          }else{
            ret[i] = lookupTable[index];
          }
        }
      }
    }

  }

  /**
   * Convert input data to index into lookup table for int data.
   *
   * @param   boundaries   Boundaries for each bin.
   *
   * @param   inData       Input values to determine which bin the data
   *                       element falls in.
   *
   * @param   lookupTable  Mapping table with a unique value to
   *                       represent each range defined by the boundaries
   *                       parameter.
   *
   * @param   nullSubstitutes Array of single-element NULL substitutes for OUT_OF_RANGE cases.
   *                       Used if the out-of-range behavior is USE_DEFAULT.
   *
   * @param   ret          Table of 'mapped' return values for each
   *                       value in the inData array.
   *
   */
  public void nonUniformMapValues(double[] boundaries,
                                  double[] inData,
                                  int[] lookupTable,
                                  int[] nullSubstitutes,
                                  int[] ret){

    // remember for use where needed
    //
    edgeCount = boundaries.length;
    // Same steps and rules as the double-table overload; only the lookup, substitute and output
    // element types differ.
    this.boundaries = boundaries;

    boolean noNullMask = (inputNullMask == null);
    boolean nullMaskExists = !noNullMask;
    boolean noNullMask2 = (inputNullMask2 == null);

    // if there are no NULLs
    //
    if(noNullMask && noNullMask2){
      for(int i=0; i<binCount; i++){

        // find into which bin the value falls and use that index to get
        // determine the matching 'rounded' value
        //
        int index = findInterval(inData[i]);
        if(index == -1){
          // get outofrange behavior
          if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_DEFAULT){
            // get nullSubstitutes; use first element if defined
            if (nullSubstitutes == null){
              markNull(i);
            }else{
              ret[i] = nullSubstitutes[0];
            }
          }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_NULL){
            markNull(i);
          }
        }else{
          ret[i] = lookupTable[index];
        }
      }
    }else{
      // do null tests separately
      //
      for(int i=0; i<binCount; i++){
        if(nullMaskExists && inputNullMask.getNull(i)){ // (remember to test the input null mask first)
          markNull(i);
        }else{
          // find into which bin the value falls and use that index to get
          // determine the matching 'rounded' value
          //
          int index = findInterval(inData[i]);
          if(index == -1){
            // get outofrange behavior
            if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_DEFAULT){
              // get nullSubstitutes, use first element if defined
              if (nullSubstitutes == null){
                markNull(i);
              }else{
                ret[i] = nullSubstitutes[0];
              }
            }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_NULL){
              markNull(i);
            }
          }else if((inputNullMask2 != null) &&
                   (inputNullMask2.getNull(index))){
            markNull(i);
          }else{
            ret[i] = lookupTable[index];
          }
        }
      }
    }

  }

  /**
   * Convert input data to index into lookup table for short data.
   *
   * @param   boundaries   Boundaries for each bin.
   *
   * @param   inData       Input values to determine which bin the data
   *                       element falls in.
   *
   * @param   lookupTable  Mapping table with a unique value to
   *                       represent each range defined by the boundaries
   *                       parameter.
   *
   * @param   nullSubstitutes Array of single-element NULL substitutes for OUT_OF_RANGE cases.
   *                       Used if the out-of-range behavior is USE_DEFAULT.
   *
   * @param   ret          Table of 'mapped' return values for each
   *                       value in the inData array.
   *
   */
  public void nonUniformMapValues(double[] boundaries,
                                  double[] inData,
                                  short[] lookupTable,
                                  short[] nullSubstitutes,
                                  short[] ret){

    // remember for use where needed
    //
    edgeCount = boundaries.length;
    // Same steps and rules as the double-table overload; only the lookup, substitute and output
    // element types differ.
    this.boundaries = boundaries;

    boolean noNullMask = (inputNullMask == null);
    boolean nullMaskExists = !noNullMask;
    boolean noNullMask2 = (inputNullMask2 == null);

    // if there are no NULLs
    //
    if(noNullMask && noNullMask2){
      for(int i=0; i<binCount; i++){

        // find into which bin the value falls and use that index to get
        // determine the matching 'rounded' value
        //
        int index = findInterval(inData[i]);
        if(index == -1){
          // get outofrange behavior
          if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_DEFAULT){
            // get nullSubstitutes; use first element if defined
            if (nullSubstitutes == null){
              markNull(i);
            }else{
              ret[i] = nullSubstitutes[0];
            }
          }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_NULL){
            markNull(i);
          }
        }else{
          ret[i] = lookupTable[index];
        }
      }
    }else{
      // do null tests separately
      //
      for(int i=0; i<binCount; i++){
        if(nullMaskExists && inputNullMask.getNull(i)){ // (remember to test the input null mask first)
          markNull(i);
        }else{
          // find into which bin the value falls and use that index to get
          // determine the matching 'rounded' value
          //
          int index = findInterval(inData[i]);
          if(index == -1){
            // get outofrange behavior
            if (dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_DEFAULT){
              // get nullSubstitutes, use first element if defined
              if (nullSubstitutes == null){
                markNull(i);
              }else{
                ret[i] = nullSubstitutes[0];
              }
            }else if(dataMap.getOutOfRangeBehavior2()==OutOfRangeBehaviorEnum.USE_NULL){
              markNull(i);
            }
          }else if((inputNullMask2 != null) &&
                   (inputNullMask2.getNull(index))){
            markNull(i);
          }else{
            ret[i] = lookupTable[index];
          }
        }
      }
    }

  }


}
