package com.zalnono.openviz3.filter;
import com.zalnono.openviz3.fw.BoundsIntervalEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.OuterOpenBoundEnum;
import java.math.BigDecimal;
import java.util.Date;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import java.awt.Color;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.base.ArrayResult;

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
        }else if ((val.compareTo(bigDecimalBoundaries[middle+1]) == 0) &&
                  (bigDecimalBoundaries[middle].compareTo(bigDecimalBoundaries[middle+1]) != 0)){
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
        }else if ((val.compareTo(bigDecimalBoundaries[middle]) == 0) &&
                  (bigDecimalBoundaries[middle].compareTo(bigDecimalBoundaries[middle+1]) != 0)){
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
    // The increment is computed to the precision of the math context, and the last edge is
    // max itself. numValues must be nonzero.
    BigDecimal increment =
           dataMap.getMaxDecimal().subtract(minimum).divide(new BigDecimal(numValues),
                                                            java.math.MathContext.DECIMAL128);
    BigDecimal decimals[] = new BigDecimal[numValues+1];

    for(int i=0; i<=numValues; i++){
      decimals[i] = minimum.add(increment.multiply(new BigDecimal(i)));
    }
    decimals[numValues] = dataMap.getMaxDecimal();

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


    /**
     * map the key data to the values of one byte[] input field. Used in non-uniform case with one byte[] input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, double[] keyData, byte[] inputData,
            byte[] defaultData, byte[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        // The boundaries reach findInterval through fields, not arguments, so they are stored here
        // before the first lookup. Each call replaces whatever the previous call left.
        boundaries = boundaryPoints;

        // The fast path below runs only when both masks are absent. If only inputNullMask2 is set,
        // checkNullMask stays false and key nulls are never tested.
        boolean noNullMask = (inputNullMask == null);
        boolean checkNullMask = !noNullMask;
        boolean noNullMask2 = (inputNullMask2 == null);
        // without null masks no null checks are needed
        if (noNullMask && noNullMask2) {
            // process
            for (int i = 0; i < binCount; i++) {
                // A result of -1 means no interval holds the key. Any other result indexes
                // inputData directly and must be below inputData.length.
                int ix = findInterval(keyData[i]);
                // Out-of-range behaviors other than USE_DEFAULT and USE_NULL match neither branch,
                // so outputData[i] and its null state are left exactly as the caller had them.
                if (ix == -1) {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        // USE_DEFAULT with no default array falls back to a null output rather
                        // than failing.
                        if (defaultData == null) {
                            // markNull receives the output position i. outputData[i] itself is not
                            // written, so its previous value stays in the array.
                            markNull(i);
                        } else {
                            // Only the first default value is used. A non-null but empty
                            // defaultData throws ArrayIndexOutOfBoundsException here.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    // Example: if the key at position 3 lies in interval 2, outputData[3] takes
                    // inputData[2]. Several keys in one interval all receive that same value.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else {
            // there is a null mask
            for (int i = 0; i < binCount; i++) {
                // Null keys are checked before the lookup, so a null key never reaches
                // findInterval or the out-of-range rules.
                if (checkNullMask && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }
                // Reached only for keys that are not flagged null.
                int ix = findInterval(keyData[i]);
                if (ix == -1) {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    // key not out of range
                    if (inputNullMask2 != null && inputNullMask2.getNull(ix)) {
                        // The value mask is tested with ix, so an interval whose input value is
                        // null yields a null output for every key that falls in it.
                        markNull(i);
                        continue;
                    }
                    // Reached only when neither the key nor the interval's value is null.
                    outputData[i] = inputData[ix];
                }
            }
        }
    }


    /**
     * map the key data to the values of one {@link PointFloat2} input field. Used in
     * non-uniform case with one PointFloat2 input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, double[] keyData,
            PointFloat2[] inputData, PointFloat2[] defaultData, PointFloat2[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        // Must be set before the loop below, as in every overload.
        boundaries = boundaryPoints;
        boolean noNullMask = (inputNullMask == null);
        boolean checkNullMask = !noNullMask;
        // Same mask roles as the byte[] overload: the first is indexed by key, the second by
        // interval.
        boolean noNullMask2 = (inputNullMask2 == null);
        // without null masks no null checks are needed
        if (noNullMask && noNullMask2)
        {
            // process
            for (int i = 0; i < binCount; i++)
            {
                // Same -1 convention. A non-negative index must be valid for inputData.
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        }
                        else {
                            // The default reference itself is stored, so every out-of-range entry
                            // shares one PointFloat2 object with defaultData.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // The reference is assigned, not a copy, so output entries share PointFloat2
                    // objects with inputData. A change made through either array shows in the
                    // other.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else
        {
            // there is a null mask
            for (int i = 0; i < binCount; i++)
            {
                // A null key is skipped before its interval is looked up.
                if (checkNullMask && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // key not out of range
                    if (inputNullMask2 != null && inputNullMask2.getNull(ix))
                    {
                        markNull(i);
                        continue;
                    }
                    outputData[i] = inputData[ix];
                }
            }
        }
    }


    /**
     * map the key data to the values of one {@link PointFloat3} input field. Used in
     * non-uniform case with one PointFloat3 input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, double[] keyData,
            PointFloat3[] inputData, PointFloat3[] defaultData, PointFloat3[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        boundaries = boundaryPoints;
        // The same roles as the other overloads' flags, expressed as positive tests.
        boolean usingNullMask = (inputNullMask != null);
        boolean usingNullMask2 = (inputNullMask2 != null);
        // without null masks no null checks are needed
        if (!usingNullMask && !usingNullMask2)
        {
            // process
            for (int i = 0; i < binCount; i++)
            {
                // -1 marks a key outside every interval.
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            // Every out-of-range entry receives the very same PointFloat3 object.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // Output entries refer to the same PointFloat3 objects as inputData, with no
                    // copy.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else
        {
            // there is null mask
            for (int i = 0; i < binCount; i++)
            {
                // usingNullMask guards the dereference. With only inputNullMask2 present, this
                // test is skipped and every key is looked up.
                if (usingNullMask && inputNullMask.getNull(i))
                {
                    markNull(i);
                    continue;
                }
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // keydata out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // key not out of range
                    if (usingNullMask2 && inputNullMask2.getNull(ix))
                    {
                        // An interval with a null input value makes every key in it null.
                        markNull(i);
                        continue;
                    }
                    // The assigned reference is shared with inputData.
                    outputData[i] = inputData[ix];
                }
            }
        }
    }


    /**
     * map the key data to the values of one Date[] input field. Used in
     * non-uniform case with one Date[] input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, double[] keyData, Date[] inputData,
            Date[] defaultData, Date[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        // Stored before any lookup, replacing the previous call's boundaries.
        boundaries = boundaryPoints;
        boolean noNullMask = (inputNullMask == null);
        boolean checkNullMask = !noNullMask;
        boolean noNullMask2 = (inputNullMask2 == null);
        // without null masks no null checks are needed
        if (noNullMask && noNullMask2)
        {
            // process
            for (int i = 0; i < binCount; i++)
            {
                // -1 means the key is outside every interval.
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            // Date is mutable and this shares one object across all out-of-range
                            // entries and defaultData. Changing one entry's time changes them all.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // The output shares Date objects with inputData. Two keys in the same interval
                    // end up holding one Date instance.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else
        {
            // there is a null mask
            for (int i = 0; i < binCount; i++)
            {
                // Null keys are marked before the lookup.
                if (checkNullMask && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // key not out of range
                    if (inputNullMask2 != null && inputNullMask2.getNull(ix))
                    {
                        markNull(i);
                        continue;
                    }
                    // Reference shared with inputData, as in the fast path.
                    outputData[i] = inputData[ix];
                }
            }
        }
    }


    /**
     * map the key data to the values of one {@link Color} input field. Used in
     * non-uniform case with one Color input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, double[] keyData,
            Color[] inputData, Color[] defaultData, Color[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        // Set before the loop so the lookups use this call's boundaries.
        boundaries = boundaryPoints;
        boolean noNullMask = (inputNullMask == null);
        boolean checkNullMask = !noNullMask;
        boolean noNullMask2 = (inputNullMask2 == null);
        // without null masks no null checks are needed
        if (noNullMask && noNullMask2)
        {
            // process
            for (int i = 0; i < binCount; i++)
            {
                // -1 triggers the out-of-range rules below.
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        }
                        else {
                            // java.awt.Color cannot be changed after construction, so sharing the
                            // default reference across entries has no side effects.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // Assigns the same Color instance. No new Color is created per entry.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else
        {
            // there is a null mask
            for (int i = 0; i < binCount; i++)
            {
                // A null key never reaches the interval lookup.
                if (checkNullMask && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // key not out of range
                    if (inputNullMask2 != null && inputNullMask2.getNull(ix))
                    {
                        markNull(i);
                        continue;
                    }
                    // Reached only when the key and its interval's value are both non-null.
                    outputData[i] = inputData[ix];
                }
            }
        }
    }



    /**
     * map the key data to the values of one String[] input field. Used in
     * non-uniform case with one String[] input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, double[] keyData,
            String[] inputData, String[] defaultData, String[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        // Set before the loop so the lookups use this call's boundaries.
        boundaries = boundaryPoints;
        boolean noNullMask = (inputNullMask == null);
        boolean checkNullMask = !noNullMask;
        boolean noNullMask2 = (inputNullMask2 == null);
        // without null masks no null checks are needed
        if (noNullMask && noNullMask2)
        {
            // process
            for (int i = 0; i < binCount; i++)
            {
                // -1 means no interval; other values index inputData.
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            // Strings cannot change, so all out-of-range entries can share the one
                            // default string.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // The string reference is shared with inputData.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else
        {
            // there is a null mask
            for (int i = 0; i < binCount; i++)
            {
                // Null keys are handled before the lookup.
                if (checkNullMask && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // key not out of range
                    if (inputNullMask2 != null && inputNullMask2.getNull(ix))
                    {
                        // A null input value for the interval makes this output null.
                        markNull(i);
                        continue;
                    }
                    outputData[i] = inputData[ix];
                }
            }
        }
    }


    /**
     * map the key data to the values of one BigDecimal[] input field. Used in
     * non-uniform case with one BigDecimal[] input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, double[] keyData,
            BigDecimal[] inputData, BigDecimal[] defaultData, BigDecimal[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        // Stored before the first lookup.
        boundaries = boundaryPoints;
        boolean noNullMask = (inputNullMask == null);
        boolean checkNullMask = !noNullMask;
        boolean noNullMask2 = (inputNullMask2 == null);
        // without null masks no null checks are needed
        if (noNullMask && noNullMask2)
        {
            // process
            for (int i = 0; i < binCount; i++)
            {
                // -1 means out of range.
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            // BigDecimal values cannot change, so sharing the first default across
                            // entries is enough.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // The BigDecimal reference is shared with inputData.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else
        {
            // there is a null mask
            for (int i = 0; i < binCount; i++)
            {
                // A null key skips the lookup and the value mask.
                if (checkNullMask && inputNullMask.getNull(i))
                {
                    markNull(i);
                    continue;
                }
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // key not out of range
                    if (inputNullMask2 != null && inputNullMask2.getNull(ix))
                    {
                        markNull(i);
                        continue;
                    }
                    outputData[i] = inputData[ix];
                }
            }
        }
    }


    /**
     * map the key data to the values of one Object[] input field. Used in
     * non-uniform case with one Object[] input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, double[] keyData,
            Object[] inputData, Object[] defaultData, Object[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        // Stored before the first lookup.
        boundaries = boundaryPoints;
        boolean noNullMask = (inputNullMask == null);
        boolean checkNullMask = !noNullMask;
        boolean noNullMask2 = (inputNullMask2 == null);
        // without null masks no null checks are needed
        if (noNullMask && noNullMask2)
        {
            // process
            for (int i = 0; i < binCount; i++)
            {
                // -1 means out of range.
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            // The reference is shared as is. Whether that matters depends on
                            // whether the stored objects can be changed.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // There is no copy: outputData[i] and inputData[ix] refer to the same object
                    // afterwards.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else
        {
            // there is a null mask
            for (int i = 0; i < binCount; i++)
            {
                // Null keys are marked before any lookup.
                if (checkNullMask && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // key not out of range
                    if (inputNullMask2 != null && inputNullMask2.getNull(ix))
                    {
                        markNull(i);
                        continue;
                    }
                    outputData[i] = inputData[ix];
                }
            }
        }
    }


    /**
     * map the key data to the values of one double[] input field. Used in
     * non-uniform case with one double[] input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, float[] keyData,
            double[] inputData, double[] defaultData, double[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        // Keys are float in this and the following numeric overloads, while the boundaries stay
        // double.
        boundaries = boundaryPoints;
        boolean noNullMask = (inputNullMask == null);
        boolean checkNullMask = !noNullMask;
        boolean noNullMask2 = (inputNullMask2 == null);

        // without null masks no null checks are needed
        if (noNullMask && noNullMask2)
        {
            // process
            for (int i = 0; i < binCount; i++)
            {
                // -1 marks a key outside every interval.
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            // Primitive copy: later changes to defaultData do not affect
                            // outputData.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                } else {
                    // The double value is copied, so outputData does not depend on inputData after
                    // the call.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else
        {
            // there is a null mask
            for (int i = 0; i < binCount; i++)
            {
                // Null keys never reach the lookup.
                if (checkNullMask && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // key not out of range
                    if (inputNullMask2 != null && inputNullMask2.getNull(ix))
                    {
                        markNull(i);
                        continue;
                    }
                    outputData[i] = inputData[ix];
                }
            }
        }
    }


    /**
     * map the key data to the values of one float[] input field. Used in
     * non-uniform case with one float[] input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, float[] keyData,
            float[] inputData, float[] defaultData, float[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        // Stored before the first lookup.
        boundaries = boundaryPoints;
        boolean noNullMask = (inputNullMask == null);
        boolean checkNullMask = !noNullMask;
        boolean noNullMask2 = (inputNullMask2 == null);

        // without null masks no null checks are needed
        if (noNullMask && noNullMask2)
        {
            // process
            for (int i = 0; i < binCount; i++)
            {
                // -1 means out of range.
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            // Only defaultData[0] is ever read. An empty non-null array throws
                            // here.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // Plain float copy with no conversion, since input and output share the type.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else
        {
            // there is a null mask
            for (int i = 0; i < binCount; i++)
            {
                // Null keys are marked first.
                if (checkNullMask && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // key not out of range
                    if (inputNullMask2 != null && inputNullMask2.getNull(ix))
                    {
                        markNull(i);
                        continue;
                    }
                    outputData[i] = inputData[ix];
                }
            }
        }
    }


    /**
     * map the key data to the values of one long[] input field. Used in
     * non-uniform case with one long[] input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, float[] keyData,
            long[] inputData, long[] defaultData, long[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        // Stored before the first lookup.
        boundaries = boundaryPoints;
        boolean noNullMask = (inputNullMask == null);
        boolean checkNullMask = !noNullMask;
        boolean noNullMask2 = (inputNullMask2 == null);
        // without null masks no null checks are needed
        if (noNullMask && noNullMask2)
        {
            // process
            for (int i = 0; i < binCount; i++)
            {
                // -1 marks a key outside every interval.
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            // Only the first default is used. An empty non-null array throws
                            // ArrayIndexOutOfBoundsException.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // Plain long copy. The key type, float, does not affect the value type.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else
        {
            // there is a null mask
            for (int i = 0; i < binCount; i++)
            {
                // Null keys skip the lookup.
                if (checkNullMask && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // key not out of range
                    if (inputNullMask2 != null && inputNullMask2.getNull(ix))
                    {
                        markNull(i);
                        continue;
                    }
                    outputData[i] = inputData[ix];
                }
            }
        }
    }


    /**
     * map the key data to the values of one int[] input field. Used in
     * non-uniform case with one int[] input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, float[] keyData,
            int[] inputData, int[] defaultData, int[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        // Stored before the first lookup.
        boundaries = boundaryPoints;
        boolean noNullMask = (inputNullMask == null);
        boolean checkNullMask = !noNullMask;
        boolean noNullMask2 = (inputNullMask2 == null);
        // without null masks no null checks are needed
        if (noNullMask && noNullMask2)
        {
            // process
            for (int i = 0; i < binCount; i++)
            {
                // -1 marks a key outside every interval.
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            // Only defaultData[0] is read.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // Plain int copy with no conversion.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else
        {
            // there is a null mask
            for (int i = 0; i < binCount; i++)
            {
                // Null keys skip the lookup.
                if (checkNullMask && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // key not out of range
                    if (inputNullMask2 != null && inputNullMask2.getNull(ix))
                    {
                        markNull(i);
                        continue;
                    }
                    outputData[i] = inputData[ix];
                }
            }
        }
    }



    /**
     * map the key data to the values of one short[] input field. Used in
     * non-uniform case with one short input field.
     * 
     * @param boundaryPoints
     *            the boundaries defining the intervals
     * @param keyData
     *            the input data used as keys
     * @param inputData
     *            the input fielddata array to be mapped
     * @param defaultData
     *            the default fielddata array, its first value is used
     * @param outputData
     *            the output array, where the result will be stored
     */
    public void nonUniformMapValues(double[] boundaryPoints, float[] keyData,
            short[] inputData, short[] defaultData, short[] outputData)
    {
        // initialize
        edgeCount = boundaryPoints.length;
        // Stored before the first lookup.
        boundaries = boundaryPoints;
        boolean noNullMask = (inputNullMask == null);
        boolean checkNullMask = !noNullMask;
        boolean noNullMask2 = (inputNullMask2 == null);
        // without null masks no null checks are needed
        if (noNullMask && noNullMask2)
        {
            // process
            for (int i = 0; i < binCount; i++)
            {
                // -1 marks a key outside every interval.
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            // Only defaultData[0] is read. An empty non-null array throws
                            // ArrayIndexOutOfBoundsException.
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // Plain short copy. Input and output share the type, so no narrowing happens.
                    outputData[i] = inputData[ix];
                }
            }
        }
        else
        {
            // there is a null mask
            for (int i = 0; i < binCount; i++)
            {
                // Null keys skip the lookup.
                if (checkNullMask && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }
                int ix = findInterval(keyData[i]);
                if (ix == -1)
                {
                    // key out of range, apply map
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
                    {
                        if (defaultData == null) {
                            markNull(i);
                        } else {
                            outputData[i] = defaultData[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                    {
                        markNull(i);
                    }
                }
                else
                {
                    // key not out of range
                    if (inputNullMask2 != null && inputNullMask2.getNull(ix))
                    {
                        markNull(i);
                        continue;
                    }
                    outputData[i] = inputData[ix];
                }
            }
        }
    }

    /**
     * Maps each of the first binCount inputs to the source entry of the interval it falls in. Null
     * masks and the out-of-range behavior decide which elements are marked null instead. Bytes are
     * copied by value.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		byte[] sources, byte[] defaults, byte[] destinations) {
        // A null boundaries array throws NullPointerException here, before any destination element
        // is written.
        edgeCount = boundaries.length;
        // These fields are overwritten on every call, so the instance keeps only the most recent
        // call's boundaries and edge count. Two calls running at once on one instance would
        // overwrite each other's values.
        this.boundaries = boundaries;
        // The mask flags are taken once, so a mask assigned while the loop is running has no
        // effect on this call.
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        // This fast path is used only when neither mask exists, so no per-element mask test is
        // made. The result matches the masked loop below with both masks null.
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    // Only USE_DEFAULT and USE_NULL write anything for an out-of-range input.
                    // Under any other behavior destinations[i] keeps whatever it held before the
                    // call.
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        // Only defaults[0] is ever used, whatever the array's length. A null
                        // defaults array falls back to null-marking, but an empty one throws on
                        // defaults[0].
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    // src indexes sources directly. Every index findInterval can return must
                    // therefore lie within sources, or this line throws.
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            // At least one mask exists here. Each mask is still tested for null separately,
            // because either one may be absent on its own.
            for (int i = 0; i < binCount; i++) {
                // A masked input is marked null before findInterval runs, so its stored value is
                // never examined. The source mask is not consulted for it either.
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    // Reached only for inputs that are not masked, or when there is no input mask
                    // at all.
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            // The source mask is checked only after the range test, so it is never
                            // asked about src -1. A masked source turns an otherwise valid mapping
                            // into a null, even though the input itself is not masked.
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Same mapping as the byte overload. destinations receive references to the PointFloat2
     * instances in sources or defaults, and no copy is made here.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		PointFloat2[] sources, PointFloat2[] defaults, PointFloat2[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    // Several destination slots can end up holding the same instance, namely every
                    // input that falls in one interval.
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Same mapping for PointFloat3. Like the PointFloat2 overload, it stores shared references
     * rather than copies.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		PointFloat3[] sources, PointFloat3[] defaults, PointFloat3[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    // All inputs in the same interval receive the same PointFloat3 instance.
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Same mapping for Date. Date is mutable, so changing a mapped entry later also changes the
     * corresponding source or default, and every other slot that shares it.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		Date[] sources, Date[] defaults, Date[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        // With defaults present, every out-of-range slot shares the single Date
                        // object in defaults[0].
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    // Stores the reference held in sources. A null element in sources is written
                    // as a plain null, without calling markNull.
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Same mapping for Color. Color is immutable, so sharing instances between slots has no side
     * effects.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		Color[] sources, Color[] defaults, Color[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    // A null element in sources is copied as a null reference. It does not go
                    // through markNull, so only the null mask records nulls.
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Same mapping for String. As in the other reference overloads, a null element in sources
     * reaches destinations as a plain null reference.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		String[] sources, String[] defaults, String[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Same mapping for BigDecimal. BigDecimal is immutable, so shared references cannot change
     * through another slot.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		BigDecimal[] sources, BigDecimal[] defaults, BigDecimal[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Catch-all overload for any reference type. It has the same aliasing rule as the others:
     * destinations hold the very objects in sources or defaults.
     */
    public void nonUniformMapValues(double[] boundaries, float[] inputs,
    		Object[] sources, Object[] defaults, Object[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * The long-input overloads below compute the interval from a long value. The boundaries are
     * still doubles, so the comparison depends on how findInterval handles the long argument.
     */
    public void nonUniformMapValues(double[] boundaries, long[] inputs,
    		double[] sources, double[] defaults, double[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                // inputs[i] is passed as a long, not converted to float as in the overloads above.
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Maps long inputs onto float sources. Values are copied unchanged, with no conversion between
     * the source, default and destination arrays, which all share one type.
     */
    public void nonUniformMapValues(double[] boundaries, long[] inputs,
    		float[] sources, float[] defaults, float[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Maps long inputs onto long sources. Destination values come only from sources or
     * defaults[0], never from the input value itself.
     */
    public void nonUniformMapValues(double[] boundaries, long[] inputs,
    		long[] sources, long[] defaults, long[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Maps long inputs onto int sources. Each slot that is not marked null receives exactly one
     * source value or defaults[0].
     */
    public void nonUniformMapValues(double[] boundaries, long[] inputs,
    		int[] sources, int[] defaults, int[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

    /**
     * Maps long inputs onto short sources. The semantics for nulls, range and defaults are the
     * same as in the byte overload.
     */
    public void nonUniformMapValues(double[] boundaries, long[] inputs,
    		short[] sources, short[] defaults, short[] destinations) {
        edgeCount = boundaries.length;
        this.boundaries = boundaries;
        boolean noMask = (inputNullMask == null);
        boolean hasMask = !noMask;
        boolean noMask2 = (inputNullMask2 == null);
        if (noMask && noMask2) {
            for (int i = 0; i < binCount; i++) {
                int src = findInterval(inputs[i]);
                
                if (src == -1) {  // outside boundary range
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                        if (defaults == null) 
                            markNull(i);
                        else 
                            destinations[i] = defaults[0];
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);   
                } else {
                    destinations[i] = sources[src]; 
                }
            }  // next i
        } else {
            for (int i = 0; i < binCount; i++) {
                if (hasMask && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int src = findInterval(inputs[i]);
                    if (src == -1) {  // outside boundary range
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {                
                            if (defaults == null) 
                                markNull(i);
                            else 
                                destinations[i] = defaults[0];
                        }
                        else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                                markNull(i);   
                    } else if (inputNullMask2 != null && inputNullMask2.getNull(src)) { // source value marked null
                            markNull(i);
                    } else {
                        // The short value is copied as is. No widening or narrowing happens,
                        // because sources and destinations share the same type.
                        destinations[i] = sources[src]; 
                    }
                }
            }  // next i
        }               
    }

	/**
		nonUniformMapValues
		used to map keys to values for non-uniform bin configurations.
	*	@param floatKeyArray	the bin boundaries
	*	@param keyArray		the input keys
	*	@param in			the values per bin
	*	@param nullValue	the default value for keys out of range
	*	@param out			the output values
	*/ 
	public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, byte[] in, byte[] nullValue, byte[] out) 
	{
	
		// Each of the first binCount keys is looked up among the edges, and its bin's value goes
		// to the same position in out. Every output slot is either written or passed to markNull,
		// never both.
		edgeCount = floatKeyArray.length;

		int idx;
		// The caller's array is kept by reference, not copied, so later changes to it show through
		// boundaries. edgeCount records its length at this call.
		boundaries = floatKeyArray;
		
		// ka is true only when the key mask exists. It gates every key-mask read in the masked
		// loop.
		boolean nullKey = (inputNullMask == null);
		boolean ka = !nullKey;
		
		boolean nullData = (inputNullMask2 == null);
	
		if (nullKey && nullData) 		// there is no null in the input
		{	
			// binCount, not keyArray.length, bounds the loop. keyArray and out need at least
			// binCount entries, and in needs an entry for every index findInterval can return.
			// Duplicate keys are mapped on their own, so keys in the same bin get the same value.
			for (int i=0; i<binCount; i++)
			{
				idx = findInterval(keyArray[i]);
				// -1 marks a key outside the edges; any other result indexes in directly.
				if (idx == -1)
				{
					// If the behavior is neither USE_DEFAULT nor USE_NULL, out[i] keeps whatever
					// it held before the call and nothing is marked. getOutOfRangeBehavior2 is
					// read only for out-of-range keys, so dataMap is not touched while every key
					// lands in a bin.
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
					 	// Only nullValue[0] is used. A null array falls back to marking the slot
					 	// null, but a non-null empty array throws ArrayIndexOutOfBoundsException.
					 	if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else
					out[i] = in[idx];
			}	
		}
		else							// the keys or the values have a null mask
		{
			// This branch runs when at least one mask exists, so each mask is still tested before
			// use. ka guards the key mask, and an explicit null test guards the data mask.
			for (int i=0; i<binCount; i++)
			{
				// The key mask is indexed by output position i and is checked before the lookup. A
				// null key is therefore never passed to findInterval, and it always gives a null
				// output whatever the out-of-range setting.
				if (ka && inputNullMask.getNull(i))
				{
					markNull(i);
				}
				else
				{
					idx = findInterval(keyArray[i]);

					if (idx == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (nullValue == null)
								markNull(i);
							else 
								out[i] = nullValue[0];
						}
						else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					}
					else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
					{	
						markNull(i);
					}
					else
						out[i] = in[idx];
				}
			}	
		}
	}

//==================================================================================================
//                      nonUniformMapValues
//==================================================================================================
/**
	nonUniformMapValues
*	@param floatKeyArray	the bin boundaries
*	@param keyArray		the input keys
*	@param in			the values per bin
*	@param nullValue	the default value for keys out of range
*	@param out			the output values
*/ 
public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, PointFloat2[] in, PointFloat2[] nullValue, PointFloat2[] out) 
{
	// Same rules as the byte overload. Points are stored by reference, so out[i] is the same
	// object as in[idx] or nullValue[0].
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;
	
	boolean nullData = (inputNullMask2 == null);

	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval(keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//============================================================================================
//							nonUniformMapValues
//============================================================================================
/**
nonUniformMapValues
*	@param floatKeyArray	the bin boundaries
*	@param keyArray		the input keys
*	@param in			the values per bin
*	@param nullValue	the default value for keys out of range
*	@param out			the output values
*/ 
public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, PointFloat3[] in, PointFloat3[] nullValue, PointFloat3[] out) 
{
		// Same rules as the byte overload. Points are shared with in and nullValue, not copied, so
		// changing one stored point changes every slot that holds it.
		edgeCount = floatKeyArray.length;

		int idx;
		boundaries = floatKeyArray;

		boolean nullKey = (inputNullMask == null);
		boolean ka = !nullKey;
		
		boolean nullData = (inputNullMask2 == null);
	
		if (nullKey && nullData) 		// there is no null in the input
		{
			for (int i=0; i<binCount; i++)
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else
					out[i] = in[idx];
			}	
		}
		else							// the keys or the values have a null mask
		{
			for (int i=0; i<binCount; i++)
			{
				if (ka && inputNullMask.getNull(i))
				{
					markNull(i);
				}
				else
				{
					idx = findInterval(keyArray[i]);
					if (idx == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (nullValue == null)
								markNull(i);
							else 
								out[i] = nullValue[0];
						}
						else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					}
					else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
					{	
						markNull(i);
					}
					else
						out[i] = in[idx];
				}
			}	
		}
	}
	
//==============================================================================================
//									nonUniformMapValues
//==============================================================================================
/**
	nonUniformMapValues
*	@param floatKeyArray	the bin boundaries
*	@param keyArray		the input keys
*	@param in			the values per bin
*	@param nullValue	the default value for keys out of range
*	@param out			the output values
*/ 
public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, Date[] in, Date[] nullValue, Date[] out) 
{
	// Date is mutable and is stored by reference. Keys in the same bin share one Date with in, and
	// every USE_DEFAULT slot shares nullValue[0], so changing one changes them all.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;
	
	boolean nullData = (inputNullMask2 == null);

	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval(keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{

					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//============================================================================================
//							nonUniformMapValues
//============================================================================================
/**
	nonUniformMapValues
*	@param floatKeyArray	the bin boundaries
*	@param keyArray		the input keys
*	@param in			the values per bin
*	@param nullValue	the default value for keys out of range
*	@param out			the output values
*/ 
public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, Color[] in, Color[] nullValue, Color[] out) 
{
	// Same rules as the byte overload. Each output slot holds the same Color object as its source.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;
	
	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;
	
	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval(keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//==============================================================================================
//							nonUniformMapValues
//	@param floatKeyArray	the bin boundaries
//	@param keyArray		the input keys
//	@param in			the values per bin
//	@param nullValue	the default value for keys out of range
//	@param out			the output values
	
public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, String[] in, String[] nullValue, String[] out) 
{
	// Same rules as the byte overload. Strings are shared by reference.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;
	
	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval(keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//=============================================================================================
//									nonUniformMapValues	

public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, BigDecimal[] in, BigDecimal[] nullValue, BigDecimal[] out) 
{
	// Same rules as the byte overload. BigDecimal values are shared by reference.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;
	
	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;

	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval(keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}
	
//=============================================================================================
//							nonUniformMapValues
//	@param floatKeyArray	the bin boundaries
//	@param keyArray		the input keys
//	@param in			the values per bin
//	@param nullValue	the default value for keys out of range
//	@param out			the output values
	
public void nonUniformMapValues(double[] floatKeyArray, long[] keyArray, Object[] in, Object[] nullValue, Object[] out) 
{
	// Same rules as the byte overload. Objects are stored by reference, so a mutable value stays
	// linked to in or nullValue.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;
	
	boolean nullData = (inputNullMask2 == null);

	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval(keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval(keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//==============================================================================================
//								nonUniformMapValues
	
public void nonUniformMapValues(double[] floatKeyArray, int[] keyArray, double[] in, double[] nullValue, double[] out) 
{
	// Keys are int here rather than long; the rules are otherwise the same as the byte overload.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;

	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			// Every int is exact as a double, so the cast never moves a key into a different bin.
			idx = findInterval((double) keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval((double) keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
					 	if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//==============================================================================================
//									nonUniformMapValues
	
public void nonUniformMapValues(double[] floatKeyArray, int[] keyArray, float[] in, float[] nullValue, float[] out) 
{
	// Same rules as the byte overload with int keys. Float values are copied, so out does not
	// change with in.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;

	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval((double) keyArray[i]);
			if (idx == -1)
			{
				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval((double) keyArray[i]);
				if (idx == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];

					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//=================================================================================================
//									nonUniformMapValues
	
public void nonUniformMapValues(double[] floatKeyArray, int[] keyArray, long[] in, long[] nullValue, long[] out) 
{
	// Same rules as the byte overload with int keys. Long values are copied, so out does not
	// change with in.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;

	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval((double) keyArray[i]);
			if (idx == -1)
			{

				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval((double) keyArray[i]);
				if (idx == -1)
				{

					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

//==============================================================================================
//									nonUniformMapValues
	
public void nonUniformMapValues(double[] floatKeyArray, int[] keyArray, int[] in, int[] nullValue, int[] out) 
{
	// Same rules as the byte overload with int keys. Int values are copied, so out does not change
	// with in.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;

	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval((double) keyArray[i]);
			if (idx == -1)
			{

				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval((double) keyArray[i]);
				if (idx == -1)
				{

					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];
					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
				{
					out[i] = in[idx];
				}
			}
		}	
	}
}

//==============================================================================================
//									nonUniformMapValues
	
public void nonUniformMapValues(double[] floatKeyArray, int[] keyArray, short[] in, short[] nullValue, short[] out) 
{
	// Same rules as the byte overload with int keys. Short values are copied, so out does not
	// change with in.
	edgeCount = floatKeyArray.length;

	int idx;
	boundaries = floatKeyArray;

	boolean nullKey = (inputNullMask == null);
	boolean ka = !nullKey;

	boolean nullData = (inputNullMask2 == null);
	
	if (nullKey && nullData) 		// there is no null in the input
	{
		for (int i=0; i<binCount; i++)
		{
			idx = findInterval((double) keyArray[i]);
			if (idx == -1)
			{

				if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
				{
					if (nullValue == null)
						markNull(i);
					else 
						out[i] = nullValue[0];
				}
				else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
				{
					markNull(i);
				}
			}
			else
				out[i] = in[idx];
		}	
	}
	else							// the keys or the values have a null mask
	{
		for (int i=0; i<binCount; i++)
		{
			if (ka && inputNullMask.getNull(i))
			{
				markNull(i);
			}
			else
			{
				idx = findInterval((double) keyArray[i]);
				if (idx == -1)
				{

					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (nullValue == null)
							markNull(i);
						else 
							out[i] = nullValue[0];

					}
					else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				}
				else if (inputNullMask2 != null && inputNullMask2.getNull(idx))		// if this point has a null value
				{	
					markNull(i);
				}
				else
					out[i] = in[idx];
			}
		}	
	}
}

   /**
    * Maps each of the first binCount values through findInterval and copies the matching entry of
    * inputs into outputs. Every index other than -1 that findInterval can return must be valid for
    * inputs. Positions that end up null are marked through markNull, and their outputs slot keeps
    * whatever it held before.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, byte[] inputs, byte[] defaults, byte[] outputs) {
         // The edge count and boundaries are stored on the instance before the first findInterval
         // call, which receives only the value. A null boundaries array throws
         // NullPointerException here, before any output is touched.
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      // bMap2 only chooses between the two loops; the second loop tests inputNullMask2 directly.
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         // Fast path: with neither mask present, no null lookups are needed. Both loops must keep
         // the same out-of-range rules, so a change to one needs the same change in the other.
         for (int i = 0; i < binCount; i++) {
            // int values widen to double exactly, so no value is rounded before the interval
            // search.
            int mapInx = findInterval(input[i]);
            // -1 is the out-of-range result; any other result is taken as an index into inputs.
            if (mapInx == -1) {
               // Only the first entry of defaults is ever used, whatever its length. For a
               // behavior other than USE_DEFAULT or USE_NULL the slot is neither written nor
               // marked null, so outputs keeps its earlier contents there. getOutOfRangeBehavior2
               // is read up to twice for each out-of-range value.
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  // A null defaults array makes USE_DEFAULT give the same result as USE_NULL.
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // For example, with binCount 3 and findInterval giving 1, -1 and 0 under
               // USE_DEFAULT, outputs becomes inputs[1], defaults[0], inputs[0]. If findInterval
               // returns an index past the end of inputs, ArrayIndexOutOfBoundsException stops the
               // loop with the earlier slots already written.
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         // Runs when either mask is present. With only inputNullMask2 set, bMap1 is false and the
         // per-value check is skipped.
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               // Input nulls are tested before findInterval, so a null value is never looked up
               // and never falls under the out-of-range behavior, whatever number is stored at
               // that position.
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            // Out-of-range handling here must match the fast path above.
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  // A bin whose table entry is null makes the output null even though the value
                  // itself was in range. continue leaves outputs[i] unwritten.
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }   
   
   /**
    * Same mapping for PointFloat2 entries. outputs receives references to elements of inputs or
    * defaults, not copies, so several output slots can share one object.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, PointFloat2[] inputs, PointFloat2[] defaults, PointFloat2[] outputs) {
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < binCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping for PointFloat3 entries. References are stored, not copies, so every slot mapped
    * to one bin holds the same object.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, PointFloat3[] inputs, PointFloat3[] defaults, PointFloat3[] outputs) {
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < binCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping for Date entries. Date is mutable and outputs holds the same objects as inputs
    * and defaults, so changing one output afterwards also changes the table entry it came from and
    * every other slot sharing it.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, java.util.Date[] inputs, java.util.Date[] defaults, java.util.Date[] outputs) {
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < binCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping for Color entries. Each output refers to the very Color object in inputs or
    * defaults[0].
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, java.awt.Color[] inputs, java.awt.Color[] defaults, java.awt.Color[] outputs) {
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < binCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping for String entries. A null string in inputs is copied as an ordinary value
    * unless inputNullMask2 flags its bin.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, String[] inputs, String[] defaults, String[] outputs) {
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < binCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping for BigDecimal entries. The table entry's reference is stored unchanged, with no
    * rescaling or rounding.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, java.math.BigDecimal[] inputs, java.math.BigDecimal[] defaults, java.math.BigDecimal[] outputs) {
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < binCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Catch-all for reference types: a call whose static array types match a more specific overload
    * resolves there instead. Java arrays are covariant, so outputs may be a narrower array type at
    * run time. Storing an element of another type then throws ArrayStoreException partway through,
    * leaving earlier slots written.
    */
   public void nonUniformMapValues(double[] boundaries, int[] input, Object[] inputs, Object[] defaults, Object[] outputs) {
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < binCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping with short values and a double table. short widens exactly to double for the
    * search. Values are copied as primitives, so outputs never aliases inputs.
    */
   public void nonUniformMapValues(double[] boundaries, short[] input, double[] inputs, double[] defaults, double[] outputs) {
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < binCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping with short values and a float table. Entries are copied unchanged, with no
    * conversion between the table and outputs.
    */
   public void nonUniformMapValues(double[] boundaries, short[] input, float[] inputs, float[] defaults, float[] outputs) {
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < binCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping with short values and a long table. The short value only selects the bin; it is
    * never written to outputs.
    */
   public void nonUniformMapValues(double[] boundaries, short[] input, long[] inputs, long[] defaults, long[] outputs) {
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < binCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping with short values and an int table. Only the bin index reaches outputs, so the
    * table entries may lie outside the short range.
    */
   public void nonUniformMapValues(double[] boundaries, short[] input, int[] inputs, int[] defaults, int[] outputs) {
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < binCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }
   
   /**
    * Same mapping with short values and a short table. outputs receives table entries, not the
    * input values, even though both arrays are short.
    */
   public void nonUniformMapValues(double[] boundaries, short[] input, short[] inputs, short[] defaults, short[] outputs) {
         edgeCount = boundaries.length;
      this.boundaries = boundaries;
      boolean bMap1 = inputNullMask != null;
      boolean bMap2 = inputNullMask2 != null;

      // If we don't map either null mask just run the loop
      if (!bMap1 && !bMap2) {
         for (int i = 0; i < binCount; i++) {
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               outputs[i] = inputs[mapInx];
            }
         }
      } else {
         for (int i = 0; i < binCount; i++) {
            if (bMap1) {
               if (inputNullMask.getNull(i)) {
                  markNull(i);
                  continue;
               }
            }

            // Apply the out-of-range behavior to this value
            int mapInx = findInterval(input[i]);
            if (mapInx == -1) {
               if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                  if (defaults == null)
                     markNull(i);
                  else
                     outputs[i] = defaults[0];
               } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                  markNull(i);
               }
            } else {
               // If the mapped value is null, the resulting value is null
               if (inputNullMask2 != null) {
                  if (inputNullMask2.getNull(mapInx)) {
                     markNull(i);
                     continue;
                  }
               }

               // Apply the mapped value
               outputs[i] = inputs[mapInx];
            }
         }
      }
   }

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, byte[] tableValues, byte[] defaultValue, byte[] output)
	{
		// Both fields are assigned before the loop and keep these values after return. For
		// example, boundaries {0.0, 2.5, 10.0} gives edgeCount 3. A null boundaries array throws
		// NullPointerException here, before any output is written.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		// Fast path for when neither mask exists, so no element pays for a per-element null test.
		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				// Short input spans -32768 to 32767 and is passed to findInterval as is.
				int index = findInterval(input[i]);
				if (index == -1)
				{
					// Only USE_DEFAULT and USE_NULL act; under any other behavior the output slot
					// and its null state keep whatever they held before the call.
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						// Only the first element of the default array is used; a null default
						// array marks the element null instead of writing anything.
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					// tableValues needs an entry at every index findInterval can return other than
					// -1.
					output[i] = tableValues[index];
				}
			}
		} else
		{
			// Reached when either mask exists. inputContainsNull is true only when inputNullMask
			// is non-null, which keeps the dereference below from running when only the bin mask
			// is present.
			for (int i = 0; i < binCount; i++)
			{
				// The element mask is tested before the lookup, so a masked element is never
				// looked up, defaulted or written.
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					// The bin mask is consulted only for in-range results; an out-of-range element
					// follows the out-of-range behavior whatever the bin mask holds.
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, PointFloat2[] tableValues, PointFloat2[] defaultValue, PointFloat2[] output)
	{
		// Same rules as the byte-table overload.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					// Output slots receive the same PointFloat2 references held in tableValues,
					// not copies, so one table entry can fill many slots.
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, PointFloat3[] tableValues, PointFloat3[] defaultValue, PointFloat3[] output)
	{
		// Same rules as the byte-table overload.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					// Output slots receive the same PointFloat3 references held in tableValues,
					// not copies.
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, Date[] tableValues, Date[] defaultValue, Date[] output)
	{
		// Same rules as the byte-table overload. Date is mutable, and every slot mapped to a bin
		// holds that bin's single instance.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						// The one default Date instance fills every out-of-range slot, so mutating
						// one of those slots changes them all.
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					// Mutating a Date taken from output changes the table entry and every other
					// slot mapped to that bin.
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, Color[] tableValues, Color[] defaultValue, Color[] output)
	{
		// Same rules as the byte-table overload; the Color table entries are shared, not copied.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, String[] tableValues, String[] defaultValue, String[] output)
	{
		// Same rules as the byte-table overload; the String table entries are shared, not copied.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, BigDecimal[] tableValues, BigDecimal[] defaultValue, BigDecimal[] output)
	{
		// Same rules as the byte-table overload; the BigDecimal table entries are shared, not
		// copied.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, short[] input, Object[] tableValues, Object[] defaultValue, Object[] output)
	{
		// Same rules as the byte-table overload. Whatever objects tableValues holds are shared by
		// reference, so mutable ones are visible through every slot mapped to their bin.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						// The runtime type of output must accept defaultValue[0], or the store
						// throws ArrayStoreException.
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					// The runtime type of output must accept the table element, or the store
					// throws ArrayStoreException.
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, byte[] input, double[] tableValues, double[] defaultValue, double[] output)
	{
		// Byte input is signed, so a stored 0xFF reaches findInterval as -1, not 255. Otherwise
		// the rules match the short-input overloads.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					// Primitive table values are copied into output, so later changes to
					// tableValues do not reach results already written.
					output[i] = tableValues[index];
				}
			}
		} else
		{
			// Reached when either mask exists; elements masked by inputNullMask skip the lookup
			// entirely.
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, byte[] input, float[] tableValues, float[] defaultValue, float[] output)
	{
		// Byte input is signed, so a stored 0xFF reaches findInterval as -1, not 255.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, byte[] input, long[] tableValues, long[] defaultValue, long[] output)
	{
		// Byte input is signed, so a stored 0xFF reaches findInterval as -1, not 255.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, byte[] input, int[] tableValues, int[] defaultValue, int[] output)
	{
		// Byte input is signed, so a stored 0xFF reaches findInterval as -1, not 255.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

	/*****************************************************************************
	 * Maps each input value to the table value of the non-uniform bin it falls in,
	 * handling out of range and null values
	 *****************************************************************************/
	public void nonUniformMapValues(double[] boundaries, byte[] input, short[] tableValues, short[] defaultValue, short[] output)
	{
		// Byte input is signed, so a stored 0xFF reaches findInterval as -1, not 255.
		edgeCount = boundaries.length;
		this.boundaries = boundaries;
		// ability to handle null values for input mask if it exists
		boolean noInputNullMask = inputNullMask == null;

		// check to see if the input is null using the inputNullMask
		boolean inputContainsNull = !noInputNullMask;

		// determine if mapper contains null values
		boolean nonInputNullMapper = inputNullMask2 == null;

		if (noInputNullMask && nonInputNullMapper)
		{
			for (int i = 0; i < binCount; i++)
			{
				int index = findInterval(input[i]);
				if (index == -1)
				{
					if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
					{
						if (defaultValue == null)
							markNull(i);
						else
							output[i] = defaultValue[0];
					} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
					{
						markNull(i);
					}
				} else
				{
					output[i] = tableValues[index];
				}
			}
		} else
		{
			for (int i = 0; i < binCount; i++)
			{
				if (inputContainsNull && inputNullMask.getNull(i))
					markNull(i);
				else
				{
					int index = findInterval(input[i]);
					if (index == -1)
					{
						if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT)
						{
							if (defaultValue == null)
								markNull(i);
							else
								output[i] = defaultValue[0];
						} else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
						{
							markNull(i);
						}
					} else if (inputNullMask2 != null && inputNullMask2.getNull(index))
						markNull(i);
					else
						output[i] = tableValues[index];
				}
			}
		}
	}

    /** Nonuniform-bins mapping: each data value is looked up among the bin boundaries.
     * Values are byte. */
    public void nonUniformMapValues(double[] boundaries, byte[] data, byte[] values, byte[] defaults, byte[]
                result) {
        // Kept in fields because findInterval receives only the value being looked up.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        // checkNull and checkNulls always hold the same flag.
        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        // The loop is written twice. This copy tests the masks per element; the no-nulls copy
        // skips those tests when neither mask exists. Any change to the out-of-range rules has to
        // be made in both copies.
        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                // Null data is settled before the lookup, so a null element never reaches the
                // out-of-range rules, even if its stored value lies outside the boundaries.
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                // The byte widens as signed, so a stored 0xFF looks up -1.0, not 255.0. A return
                // of -1 means the value lies outside every interval.
                if ((index = findInterval((double) data[i])) == -1) {
                    // The behavior is read again for each out-of-range element. When it is neither
                    // USE_DEFAULT nor USE_NULL, result[i] keeps whatever it held before and is not
                    // marked null.
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            // Only the first default is used, whatever the length of defaults.
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                // The values mask is indexed by interval, not by i. Every data element that lands
                // in a bin whose value is null becomes null.
                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            // Same rules as the masked loop, without the null tests.
            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are PointFloat2 */

    public void nonUniformMapValues(double[] boundaries, byte[] data, PointFloat2[] values, PointFloat2[] defaults,
                              PointFloat2[] result) {
        // Same rules as the byte-valued overload. Array assignment copies references, so equal
        // bins share one PointFloat2 object with values, and every defaulted element shares
        // defaults[0].
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are PointFloat3 */

    public void nonUniformMapValues(double[] boundaries, byte[] data, PointFloat3[] values, PointFloat3[] defaults,
                              PointFloat3[] result) {
        // Same rules as the byte-valued overload. Results hold references to the PointFloat3
        // objects in values and defaults, so changing a point through result also changes it for
        // every element in that bin.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are Date[] */
    public void nonUniformMapValues(double[] boundaries, byte[] data, Date[] values, Date[] defaults,
                              Date[] result) {
        // Same rules as the byte-valued overload. Date is mutable and is shared by reference here,
        // so changing one result changes every element mapped to that bin and the value in the
        // map.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are Color[] */
    public void nonUniformMapValues(double[] boundaries, byte[] data, Color[] values, Color[] defaults,
                              Color[] result) {
        // Same rules as the byte-valued overload. Results reference the Color objects in values
        // and defaults.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are String[] */
    public void nonUniformMapValues(double[] boundaries, byte[] data, String[] values, String[] defaults,
                              String[] result) {
        // Same rules as the byte-valued overload. Results reference the strings in values and
        // defaults.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are BigDecimal[] */
    public void nonUniformMapValues(double[] boundaries, byte[] data, BigDecimal[] values, BigDecimal[] defaults,
                              BigDecimal[] result) {
        // Same rules as the byte-valued overload. Results reference the BigDecimal objects in
        // values and defaults.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** values are Object[] */
    public void nonUniformMapValues(double[] boundaries, byte[] data, Object[] values, Object[] defaults,
                              Object[] result) {
        // Same rules as the byte-valued overload, for any element type. Results share references
        // with values and defaults.
        edgeCount = boundaries.length;
        this.boundaries = boundaries;

        int index;

        boolean checkNull = inputNullMask != null;
        boolean checkNulls = checkNull; // data can contain nulls
        boolean checkNull2 = inputNullMask2 != null; // mapped values can contain nulls

        boolean haveNulls = checkNull || checkNull2; // data or mapped values can have nulls

        if (haveNulls) {

            for (int i = 0; i < binCount; i++) {
                if (checkNulls && inputNullMask.getNull(i)) {
                    markNull(i);
                    continue;
                }

                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                if (checkNull2 && inputNullMask2.getNull(index)) {
                    markNull(i);
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end _haveNulls
        else { //no nulls

            for (int i = 0; i < binCount; i++) {
                if ((index = findInterval((double) data[i])) == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaults == null) {
                            markNull(i);
                        }
                        else {
                            result[i] = defaults[0];
                        }
                    }
                    else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                    continue;
                }

                result[i] = values[index];
            } //END foreach bin

        } //end not _hasNull

    }

    /** Maps double data onto double values; returns the null mask of the result. */
    public NullMask mapValues(double[] data, double[] result) {
        // The values, their null mask and the default are read from dataMap on every call, so
        // changes to the map take effect on the next call.
        Array valueArray = dataMap.getDestinationValues();
        // This cast requires the native storage to be double[]. Any other element type throws
        // ClassCastException here, outside the try below.
        double[] values = (double[]) valueArray.getNativeArray();
        numValues = valueArray.getNumValues();
        // This replaces the mask left by the previous call.
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        double[] defaults;
        if (defaultValue == null) {
            defaults = null;
        }
        else {
            try {
                ArrayDouble defaultArray;
                // An array default is converted through Array. A scalar must be exactly a Double:
                // an Integer 3 fails the cast and lands in the catch.
                if (defaultValue.getClass().isArray()) {
                    defaultArray = new ArrayDouble(new Array(defaultValue));
                }
                else {
                    defaultArray = new ArrayDouble(new Dimensions(1));
                    defaultArray.setValue(0, (Double) defaultValue);
                }
                defaults = defaultArray.getNativeArrayDouble();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared before mapping so the returned mask covers only this call. If no element is
        // marked null, this null is what gets returned.
        outputNullMask = null;
        // Relative and absolute boundaries are both taken as double[]. Any other bin mapping uses
        // uniformDoubles().
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), data, values, defaults, result);
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), data, values, defaults, result);
        }
        else {
            nonUniformMapValues(uniformDoubles(), data, values, defaults, result);
        }
        return outputNullMask;
    }

    /** Maps double data onto float values; returns the null mask of the result. */
    public NullMask mapValues(double[] data, float[] result) {
        Array valueArray = dataMap.getDestinationValues();
        // This cast requires float[] native storage and throws ClassCastException outside the try
        // otherwise.
        float[] values = (float[]) valueArray.getNativeArray();
        numValues = valueArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        float[] defaults;
        if (defaultValue == null) {
            defaults = null;
        }
        else {
            try {
                ArrayFloat defaultArray;
                // A scalar default must be exactly a Float: a Double 1.0 fails the cast and
                // becomes an Error.
                if (defaultValue.getClass().isArray()) {
                    defaultArray = new ArrayFloat(new Array(defaultValue));
                }
                else {
                    defaultArray = new ArrayFloat(new Dimensions(1));
                    defaultArray.setValue(0, (Float) defaultValue);
                }
                defaults = defaultArray.getNativeArrayFloat();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared so the returned mask covers only this call. It stays null if nothing is marked.
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), data, values, defaults, result);
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), data, values, defaults, result);
        }
        else {
            nonUniformMapValues(uniformDoubles(), data, values, defaults, result);
        }
        return outputNullMask;
    }

    /** Maps double data onto long values; returns the null mask of the result. */
    public NullMask mapValues(double[] data, long[] result) {
        Array valueArray = dataMap.getDestinationValues();
        // This cast requires long[] native storage and throws ClassCastException outside the try
        // otherwise.
        long[] values = (long[]) valueArray.getNativeArray();
        numValues = valueArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        long[] defaults;
        if (defaultValue == null) {
            defaults = null;
        }
        else {
            try {
                ArrayLong defaultArray;
                // A scalar default must be exactly a Long: an Integer 5 fails the cast and becomes
                // an Error.
                if (defaultValue.getClass().isArray()) {
                    defaultArray = new ArrayLong(new Array(defaultValue));
                }
                else {
                    defaultArray = new ArrayLong(new Dimensions(1));
                    defaultArray.setValue(0, (Long) defaultValue);
                }
                defaults = defaultArray.getNativeArrayLong();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared so the returned mask covers only this call. It stays null if nothing is marked.
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), data, values, defaults, result);
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), data, values, defaults, result);
        }
        else {
            nonUniformMapValues(uniformDoubles(), data, values, defaults, result);
        }
        return outputNullMask;
    }

    /** Maps double data onto int values; returns the null mask of the result. */
    public NullMask mapValues(double[] data, int[] result) {
        Array valueArray = dataMap.getDestinationValues();
        // This cast requires int[] native storage and throws ClassCastException outside the try
        // otherwise.
        int[] values = (int[]) valueArray.getNativeArray();
        numValues = valueArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        int[] defaults;
        if (defaultValue == null) {
            defaults = null;
        }
        else {
            try {
                ArrayInt defaultArray;
                // A scalar default must be exactly an Integer: a Long 5L fails the cast and
                // becomes an Error.
                if (defaultValue.getClass().isArray()) {
                    defaultArray = new ArrayInt(new Array(defaultValue));
                }
                else {
                    defaultArray = new ArrayInt(new Dimensions(1));
                    defaultArray.setValue(0, (Integer) defaultValue);
                }
                defaults = defaultArray.getNativeArrayInt();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared so the returned mask covers only this call. It stays null if nothing is marked.
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), data, values, defaults, result);
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), data, values, defaults, result);
        }
        else {
            nonUniformMapValues(uniformDoubles(), data, values, defaults, result);
        }
        return outputNullMask;
    }

    /** Maps double data onto short values; returns the null mask of the result. */
    public NullMask mapValues(double[] data, short[] result) {
        Array valueArray = dataMap.getDestinationValues();
        // This cast requires short[] native storage and throws ClassCastException outside the try
        // otherwise.
        short[] values = (short[]) valueArray.getNativeArray();
        numValues = valueArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        short[] defaults;
        if (defaultValue == null) {
            defaults = null;
        }
        else {
            try {
                ArrayShort defaultArray;
                // A scalar default must be exactly a Short: a boxed int literal such as Integer 7
                // fails the cast and becomes an Error.
                if (defaultValue.getClass().isArray()) {
                    defaultArray = new ArrayShort(new Array(defaultValue));
                }
                else {
                    defaultArray = new ArrayShort(new Dimensions(1));
                    defaultArray.setValue(0, (Short) defaultValue);
                }
                defaults = defaultArray.getNativeArrayShort();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared so the returned mask covers only this call. It stays null if nothing is marked.
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), data, values, defaults, result);
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), data, values, defaults, result);
        }
        else {
            nonUniformMapValues(uniformDoubles(), data, values, defaults, result);
        }
        return outputNullMask;
    }

    /** Maps double data onto byte values; returns the null mask of the result. */
    public NullMask mapValues(double[] data, byte[] result) {
        Array valueArray = dataMap.getDestinationValues();
        // This cast requires byte[] native storage and throws ClassCastException outside the try
        // otherwise.
        byte[] values = (byte[]) valueArray.getNativeArray();
        numValues = valueArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        byte[] defaults;
        if (defaultValue == null) {
            defaults = null;
        }
        else {
            try {
                ArrayByte defaultArray;
                // A scalar default must be exactly a Byte: an Integer 1 fails the cast and becomes
                // an Error.
                if (defaultValue.getClass().isArray()) {
                    defaultArray = new ArrayByte(new Array(defaultValue));
                }
                else {
                    defaultArray = new ArrayByte(new Dimensions(1));
                    defaultArray.setValue(0, (Byte) defaultValue);
                }
                defaults = defaultArray.getNativeArrayByte();
            }
            catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared so the returned mask covers only this call. It stays null if nothing is marked.
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), data, values, defaults, result);
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), data, values, defaults, result);
        }
        else {
            nonUniformMapValues(uniformDoubles(), data, values, defaults, result);
        }
        return outputNullMask;
    }

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of float
	 * @param outputs output values array of double
	 * @return NullMask for output
	 */
	public NullMask mapValues(float[] inputs, double[] outputs) {
		// The destination value table must already hold a double[] natively. Otherwise the cast
		// below throws ClassCastException, which nothing here catches.
		Array destValues = dataMap.getDestinationValues();
		double[] outputValues = (double[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		double[] defaultValues = null;
		// With no default, defaultValues stays null. A scalar default becomes a one-element array,
		// so 2.5 becomes {2.5}. An array default goes through the Array and ArrayDouble wrappers.
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				// Only array defaults pass through the framework's conversion. A scalar default is
				// cast and never converted.
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayDouble(new Array(defaultObject)).getNativeArrayDouble();
				}
				else {
					ArrayDouble tmpArray = new ArrayDouble(new Dimensions(1));
					// The cast needs exactly a Double. A default boxed as Float or Integer throws
					// ClassCastException, and the catch below turns that into the Error.
					tmpArray.setValue(0,(Double)defaultObject);
					defaultValues = tmpArray.getNativeArrayDouble();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		// Reset here so a mask from an earlier call is never returned for this one.
		outputNullMask = null;

		// NONUNIFORM_RELATIVE maps with the scaled bounds and NONUNIFORM_ABSOLUTE with the source
		// bounds. Every other mapping kind takes its bounds from uniformDoubles, so all three
		// paths end in the same nonUniformMapValues routine. Both bounds arrays must be double[]
		// natively, whatever the output type.
		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		// Null unless the mapping step assigned a mask during this call.
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of float
	 * @param outputs output values array of float
	 * @return NullMask for output
	 */
	public NullMask mapValues(float[] inputs, float[] outputs) {
		// Same steps as the double-output overload, except that the destination native array must
		// be float[].
		Array destValues = dataMap.getDestinationValues();
		float[] outputValues = (float[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		float[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayFloat(new Array(defaultObject)).getNativeArrayFloat();
				}
				else {
					ArrayFloat tmpArray = new ArrayFloat(new Dimensions(1));
					// A scalar default must be boxed as Float. A Double default, such as the
					// literal 2.5 stored as an Object, is rejected and reported as the Error.
					tmpArray.setValue(0,(Float)defaultObject);
					defaultValues = tmpArray.getNativeArrayFloat();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			// The bounds stay double[] even though the outputs are float.
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of float
	 * @param outputs output values array of long
	 * @return NullMask for output
	 */
	public NullMask mapValues(float[] inputs, long[] outputs) {
		// The destination native array must be long[] for this overload.
		Array destValues = dataMap.getDestinationValues();
		long[] outputValues = (long[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		long[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayLong(new Array(defaultObject)).getNativeArrayLong();
				}
				else {
					ArrayLong tmpArray = new ArrayLong(new Dimensions(1));
					// A scalar default must be boxed as Long. The literal 7 stored as an Object is
					// boxed as Integer, so it fails this cast.
					tmpArray.setValue(0,(Long)defaultObject);
					defaultValues = tmpArray.getNativeArrayLong();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of float
	 * @param outputs output values array of int
	 * @return NullMask for output
	 */
	public NullMask mapValues(float[] inputs, int[] outputs) {
		// The destination native array must be int[] for this overload.
		Array destValues = dataMap.getDestinationValues();
		int[] outputValues = (int[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		int[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayInt(new Array(defaultObject)).getNativeArrayInt();
				}
				else {
					ArrayInt tmpArray = new ArrayInt(new Dimensions(1));
					// A scalar default must be boxed as Integer. A Long or Short default fails
					// this cast and surfaces as the Error.
					tmpArray.setValue(0,(Integer)defaultObject);
					defaultValues = tmpArray.getNativeArrayInt();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of float
	 * @param outputs output values array of short
	 * @return NullMask for output
	 */
	public NullMask mapValues(float[] inputs, short[] outputs) {
		// The destination native array must be short[] for this overload.
		Array destValues = dataMap.getDestinationValues();
		short[] outputValues = (short[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		short[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayShort(new Array(defaultObject)).getNativeArrayShort();
				}
				else {
					ArrayShort tmpArray = new ArrayShort(new Dimensions(1));
					// A scalar default must be boxed as Short. An int literal such as 3 is boxed
					// as Integer and fails this cast.
					tmpArray.setValue(0,(Short)defaultObject);
					defaultValues = tmpArray.getNativeArrayShort();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of float
	 * @param outputs output values array of byte
	 * @return NullMask for output
	 */
	public NullMask mapValues(float[] inputs, byte[] outputs) {
		// The destination native array must be byte[] for this overload.
		Array destValues = dataMap.getDestinationValues();
		byte[] outputValues = (byte[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		byte[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayByte(new Array(defaultObject)).getNativeArrayByte();
				}
				else {
					ArrayByte tmpArray = new ArrayByte(new Dimensions(1));
					// A scalar default must be boxed as Byte. An int literal such as 3 is boxed as
					// Integer and fails this cast.
					tmpArray.setValue(0,(Byte)defaultObject);
					defaultValues = tmpArray.getNativeArrayByte();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of long
	 * @param outputs output values array of double
	 * @return NullMask for output
	 */
	public NullMask mapValues(long[] inputs, double[] outputs) {
		// The long-input overloads repeat the float-input steps unchanged. Only the element type
		// of inputs differs, and the bounds are still double[].
		Array destValues = dataMap.getDestinationValues();
		double[] outputValues = (double[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		double[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayDouble(new Array(defaultObject)).getNativeArrayDouble();
				}
				else {
					ArrayDouble tmpArray = new ArrayDouble(new Dimensions(1));
					// As with float inputs, a double output needs a Double scalar default.
					tmpArray.setValue(0,(Double)defaultObject);
					defaultValues = tmpArray.getNativeArrayDouble();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of long
	 * @param outputs output values array of float
	 * @return NullMask for output
	 */
	public NullMask mapValues(long[] inputs, float[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		float[] outputValues = (float[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		float[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayFloat(new Array(defaultObject)).getNativeArrayFloat();
				}
				else {
					ArrayFloat tmpArray = new ArrayFloat(new Dimensions(1));
					// A float output needs a Float scalar default even when the inputs are long.
					tmpArray.setValue(0,(Float)defaultObject);
					defaultValues = tmpArray.getNativeArrayFloat();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of long
	 * @param outputs output values array of long
	 * @return NullMask for output
	 */
	public NullMask mapValues(long[] inputs, long[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		long[] outputValues = (long[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		long[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayLong(new Array(defaultObject)).getNativeArrayLong();
				}
				else {
					ArrayLong tmpArray = new ArrayLong(new Dimensions(1));
					// A long output needs a Long scalar default. The input type has no bearing on
					// this cast.
					tmpArray.setValue(0,(Long)defaultObject);
					defaultValues = tmpArray.getNativeArrayLong();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of long
	 * @param outputs output values array of int
	 * @return NullMask for output
	 */
	public NullMask mapValues(long[] inputs, int[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		int[] outputValues = (int[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		int[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayInt(new Array(defaultObject)).getNativeArrayInt();
				}
				else {
					ArrayInt tmpArray = new ArrayInt(new Dimensions(1));
					// An int output needs an Integer scalar default.
					tmpArray.setValue(0,(Integer)defaultObject);
					defaultValues = tmpArray.getNativeArrayInt();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of long
	 * @param outputs output values array of short
	 * @return NullMask for output
	 */
	public NullMask mapValues(long[] inputs, short[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		short[] outputValues = (short[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		short[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayShort(new Array(defaultObject)).getNativeArrayShort();
				}
				else {
					ArrayShort tmpArray = new ArrayShort(new Dimensions(1));
					// A short output needs a Short scalar default.
					tmpArray.setValue(0,(Short)defaultObject);
					defaultValues = tmpArray.getNativeArrayShort();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of long
	 * @param outputs output values array of byte
	 * @return NullMask for output
	 */
	public NullMask mapValues(long[] inputs, byte[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		byte[] outputValues = (byte[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		byte[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayByte(new Array(defaultObject)).getNativeArrayByte();
				}
				else {
					ArrayByte tmpArray = new ArrayByte(new Dimensions(1));
					// A byte output needs a Byte scalar default.
					tmpArray.setValue(0,(Byte)defaultObject);
					defaultValues = tmpArray.getNativeArrayByte();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of int
	 * @param outputs output values array of double
	 * @return NullMask for output
	 */
	public NullMask mapValues(int[] inputs, double[] outputs) {
		// The int-input overloads repeat the same steps. The destination and default types follow
		// the output array, never the input array.
		Array destValues = dataMap.getDestinationValues();
		double[] outputValues = (double[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		double[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayDouble(new Array(defaultObject)).getNativeArrayDouble();
				}
				else {
					ArrayDouble tmpArray = new ArrayDouble(new Dimensions(1));
					// A double output needs a Double scalar default here as well.
					tmpArray.setValue(0,(Double)defaultObject);
					defaultValues = tmpArray.getNativeArrayDouble();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of int
	 * @param outputs output values array of float
	 * @return NullMask for output
	 */
	public NullMask mapValues(int[] inputs, float[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		float[] outputValues = (float[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		float[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayFloat(new Array(defaultObject)).getNativeArrayFloat();
				}
				else {
					ArrayFloat tmpArray = new ArrayFloat(new Dimensions(1));
					// A float output needs a Float scalar default.
					tmpArray.setValue(0,(Float)defaultObject);
					defaultValues = tmpArray.getNativeArrayFloat();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of int
	 * @param outputs output values array of long
	 * @return NullMask for output
	 */
	public NullMask mapValues(int[] inputs, long[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		long[] outputValues = (long[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		long[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayLong(new Array(defaultObject)).getNativeArrayLong();
				}
				else {
					ArrayLong tmpArray = new ArrayLong(new Dimensions(1));
					// A long output needs a Long scalar default, so an Integer default fails even
					// though the inputs are int.
					tmpArray.setValue(0,(Long)defaultObject);
					defaultValues = tmpArray.getNativeArrayLong();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of int
	 * @param outputs output values array of int
	 * @return NullMask for output
	 */
	public NullMask mapValues(int[] inputs, int[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		int[] outputValues = (int[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		int[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayInt(new Array(defaultObject)).getNativeArrayInt();
				}
				else {
					ArrayInt tmpArray = new ArrayInt(new Dimensions(1));
					// An int output needs an Integer scalar default.
					tmpArray.setValue(0,(Integer)defaultObject);
					defaultValues = tmpArray.getNativeArrayInt();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

	/**
	 * map values from input to output value array using specified binned mapping
	 * @param inputs input values array of int
	 * @param outputs output values array of short
	 * @return NullMask for output
	 */
	public NullMask mapValues(int[] inputs, short[] outputs) {
		Array destValues = dataMap.getDestinationValues();
		short[] outputValues = (short[]) destValues.getNativeArray();

		numValues = destValues.getNumValues();
		inputNullMask2 = dataMap.getDestinationNullMask();
		short[] defaultValues = null;
		Object defaultObject = dataMap.getDefaultValue2();
		if (defaultObject != null ) {
			try {
				if (defaultObject.getClass().isArray()){
					defaultValues = new ArrayShort(new Array(defaultObject)).getNativeArrayShort();
				}
				else {
					ArrayShort tmpArray = new ArrayShort(new Dimensions(1));
					// A short output needs a Short scalar default.
					tmpArray.setValue(0,(Short)defaultObject);
					defaultValues = tmpArray.getNativeArrayShort();
				}
			} catch (Throwable e) {
				throw new Error("failed to coerce the default value");
			}
		} 
		outputNullMask = null;

		if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE){
			nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE){
			nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(),inputs, outputValues, defaultValues, outputs);
		} else {
			double[] tempBounds = uniformDoubles();
			nonUniformMapValues(tempBounds,inputs, outputValues, defaultValues, outputs);
		}
		return outputNullMask;
	}

    /**
     * Maps the input values into the output array through the bin bounds, using the
     * destination values and the default value of the data map; returns the output null mask.
     */
    public NullMask mapValues(int[] input, byte[] output) {
        Array interp = dataMap.getDestinationValues();
        // The destination values must hold a byte[] natively, or this cast throws
        // ClassCastException before any mapping. The overload is chosen by the output array type,
        // so the destination type has to match it.
        byte[] out = (byte[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        // numValues and inputNullMask2 are overwritten on each call before the mapping runs, so
        // nothing from a previous call carries over into this one.
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        byte[] default_val;
        // A missing default stays null and is passed on as null, not as an empty array.
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayByte default_val_array;
                // An array default is converted element by element to byte through ArrayByte, so
                // it may have any length. A scalar default becomes a one-element array instead.
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayByte(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayByte(new Dimensions(1));
                    // A scalar default must already be a boxed Byte. Any other wrapper, such as an
                    // Integer, fails this cast, and the catch below turns that into the same Error
                    // as any other coercion failure.
                    default_val_array.setValue(0, (Byte)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayByte();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared before mapping so that a mask left by an earlier call is never returned. If the
        // mapping sets nothing, the method returns null.
        this.outputNullMask = null;

        // Only the two nonuniform modes read stored bounds: relative uses the scaled bounds and
        // absolute uses the source bounds. Any other mapping falls through to uniformDoubles().
        // Both stored bound arrays must be double[] natively, or the cast throws.
        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for short input. The destination values must be
     * double[] natively, and a scalar default must be a boxed Double.
     */
    public NullMask mapValues(short[] input, double[] output) {
        Array interp = dataMap.getDestinationValues();
        double[] out = (double[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        double[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayDouble default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayDouble(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayDouble(new Dimensions(1));
                    default_val_array.setValue(0, (Double)default_val_temp);
                }
                default_val = default_val_array.getNativeArrayDouble();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for short input. The destination values must be
     * float[] natively, and a scalar default must be a boxed Float.
     */
    public NullMask mapValues(short[] input, float[] output) {
        Array interp = dataMap.getDestinationValues();
        float[] out = (float[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        float[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayFloat default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayFloat(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayFloat(new Dimensions(1));
                    default_val_array.setValue(0, (Float)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayFloat();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for short input. The destination values must be
     * long[] natively, and a scalar default must be a boxed Long.
     */
    public NullMask mapValues(short[] input, long[] output) {
        Array interp = dataMap.getDestinationValues();
        long[] out = (long[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        long[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayLong default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayLong(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayLong(new Dimensions(1));
                    default_val_array.setValue(0, (Long)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayLong();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for short input. The destination values must be
     * int[] natively, and a scalar default must be a boxed Integer.
     */
    public NullMask mapValues(short[] input, int[] output) {
        Array interp = dataMap.getDestinationValues();
        int[] out = (int[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        int[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayInt default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayInt(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayInt(new Dimensions(1));
                    default_val_array.setValue(0, (Integer)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayInt();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for short input. The destination values must be
     * short[] natively, and a scalar default must be a boxed Short.
     */
    public NullMask mapValues(short[] input, short[] output) {
        Array interp = dataMap.getDestinationValues();
        short[] out = (short[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        short[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayShort default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayShort(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayShort(new Dimensions(1));
                    default_val_array.setValue(0, (Short)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayShort();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for short input. The destination values must be
     * byte[] natively, and a scalar default must be a boxed Byte.
     */
    public NullMask mapValues(short[] input, byte[] output) {
        Array interp = dataMap.getDestinationValues();
        byte[] out = (byte[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        byte[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayByte default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayByte(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayByte(new Dimensions(1));
                    default_val_array.setValue(0, (Byte)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayByte();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for byte input. The destination values must be
     * double[] natively, and a scalar default must be a boxed Double.
     */
    public NullMask mapValues(byte[] input, double[] output) {
        Array interp = dataMap.getDestinationValues();
        double[] out = (double[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        double[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayDouble default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayDouble(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayDouble(new Dimensions(1));
                    default_val_array.setValue(0, (Double)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayDouble();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for byte input. The destination values must be
     * float[] natively, and a scalar default must be a boxed Float.
     */
    public NullMask mapValues(byte[] input, float[] output) {
        Array interp = dataMap.getDestinationValues();
        float[] out = (float[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        float[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayFloat default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayFloat(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayFloat(new Dimensions(1));
                    default_val_array.setValue(0, (Float)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayFloat();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for byte input. The destination values must be
     * long[] natively, and a scalar default must be a boxed Long.
     */
    public NullMask mapValues(byte[] input, long[] output) {
        Array interp = dataMap.getDestinationValues();
        long[] out = (long[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        long[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayLong default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayLong(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayLong(new Dimensions(1));
                    default_val_array.setValue(0, (Long)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayLong();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for byte input. The destination values must be int[]
     * natively, and a scalar default must be a boxed Integer.
     */
    public NullMask mapValues(byte[] input, int[] output) {
        Array interp = dataMap.getDestinationValues();
        int[] out = (int[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        int[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayInt default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayInt(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayInt(new Dimensions(1));
                    default_val_array.setValue(0, (Integer)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayInt();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for byte input. The destination values must be
     * short[] natively, and a scalar default must be a boxed Short.
     */
    public NullMask mapValues(byte[] input, short[] output) {
        Array interp = dataMap.getDestinationValues();
        short[] out = (short[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        short[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayShort default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayShort(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayShort(new Dimensions(1));
                    default_val_array.setValue(0, (Short)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayShort();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for byte input. The destination values must be
     * byte[] natively, and a scalar default must be a boxed Byte.
     */
    public NullMask mapValues(byte[] input, byte[] output) {
        Array interp = dataMap.getDestinationValues();
        byte[] out = (byte[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        byte[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayByte default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayByte(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayByte(new Dimensions(1));
                    default_val_array.setValue(0, (Byte)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayByte();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for double input. The destination values must be
     * PointFloat2[] natively, and a scalar default must be a single PointFloat2.
     */
    public NullMask mapValues(double[] input, PointFloat2[] output) {
        Array interp = dataMap.getDestinationValues();
        PointFloat2[] out = (PointFloat2[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        PointFloat2[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayPointFloat2 default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayPointFloat2(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayPointFloat2(new Dimensions(1));
                    default_val_array.setValue(0, (PointFloat2)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayPointFloat2();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for double input. The destination values must be
     * PointFloat3[] natively, and a scalar default must be a single PointFloat3.
     */
    public NullMask mapValues(double[] input, PointFloat3[] output) {
        Array interp = dataMap.getDestinationValues();
        PointFloat3[] out = (PointFloat3[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        PointFloat3[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayPointFloat3 default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayPointFloat3(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayPointFloat3(new Dimensions(1));
                    default_val_array.setValue(0, (PointFloat3)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayPointFloat3();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

    /**
     * Same steps as mapValues(int[], byte[]), for double input. The destination values must be
     * Date[] natively, and a scalar default must be a single Date.
     */
    public NullMask mapValues(double[] input, Date[] output) {
        Array interp = dataMap.getDestinationValues();
        Date[] out = (Date[]) interp.getNativeArray();
        this.numValues = interp.getNumValues();
        this.inputNullMask2 = dataMap.getDestinationNullMask();
        Object default_val_temp = this.dataMap.getDefaultValue2();
        Date[] default_val;
        if (default_val_temp == null) {
            default_val = null;
        } else {
            try {
                ArrayDate default_val_array;
                if (default_val_temp.getClass().isArray()) {
                    default_val_array = new ArrayDate(new Array(default_val_temp));
                } else {
                    default_val_array = new ArrayDate(new Dimensions(1));
                    default_val_array.setValue(0, (Date)default_val_temp );
                }
                default_val = default_val_array.getNativeArrayDate();
            } catch (Throwable t) {
                throw new Error("failed to coerce the default value");
            }
        }
        this.outputNullMask = null;

        if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            this.nonUniformMapValues((double[]) this.dataMap.getScaledBounds().getNativeArray(), input, out, default_val, output);
        } else if (this.dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            this.nonUniformMapValues((double[]) this.dataMap.getSourceBounds().getNativeArray(), input, out, default_val, output);
        } else {
            this.nonUniformMapValues(this.uniformDoubles(), input, out, default_val, output);
        }
        return this.outputNullMask;
    }

   /**
   * The mapping function.
   * @param values the array of values to be mapped.
   * @param nativeNotedValues the returned array of encoded values.
   * @return <code>NullMask</code> of the output Array or
   * <code>null</code> if there's no NullMask
   */
   public NullMask mapValues(
      double[] values, Color[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      // The cast requires the destination values to be backed by a Color array. Any other element
      // type throws ClassCastException here, before anything is mapped.
      Color[] idests = (Color[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      // These values go into instance fields, not locals, so each call replaces the previous
      // call's values. Interleaved calls on one instance would see each other's state.
      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      // This stays null when the data map has no default value. Otherwise it holds one or more
      // coerced defaults.
      Color iDef[] = null;
      if (defVal != null) {
         try {
            ArrayColor array;
            // An array default is wrapped whole, so a three-entry Color[] gives a three-entry
            // iDef. Any other object becomes the single entry of a one-entry array.
            if (defVal.getClass().isArray()) {
               array = new ArrayColor(new Array(defVal));
            } else {
               array = new ArrayColor(new Dimensions(1));
               array.setValue(0, (Color) defVal);
            }
            iDef = array.getNativeArrayColor();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      // This must be cleared before the mapping step, or a mask left from an earlier call would be
      // returned.
      outputNullMask = null;
      // getBinMapping2 is read twice. RELATIVE maps against the scaled bounds and ABSOLUTE against
      // the source bounds. Every other value, including null, falls through to implicit uniform
      // bins.
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         // The bounds must be backed by a double array, or this cast throws ClassCastException.
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      // This is null unless the mapping step stored a mask during this call.
      return outputNullMask;
   }

   /**
    * This has the same steps as the double-to-Color overload, but with String destinations. The
    * destination array and any default must hold String values, or a cast throws.
    */
   public NullMask mapValues(
      double[] values, String[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      String[] idests = (String[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      String iDef[] = null;
      if (defVal != null) {
         try {
            ArrayString array;
            if (defVal.getClass().isArray()) {
               array = new ArrayString(new Array(defVal));
            } else {
               array = new ArrayString(new Dimensions(1));
               array.setValue(0, (String) defVal);
            }
            iDef = array.getNativeArrayString();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * This has the same steps with BigDecimal destinations. The destination array and any single
    * default must be BigDecimal.
    */
   public NullMask mapValues(
      double[] values, BigDecimal[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      BigDecimal[] idests = (BigDecimal[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      BigDecimal iDef[] = null;
      if (defVal != null) {
         try {
            ArrayBigDecimal array;
            if (defVal.getClass().isArray()) {
               array = new ArrayBigDecimal(new Array(defVal));
            } else {
               array = new ArrayBigDecimal(new Dimensions(1));
               array.setValue(0, (BigDecimal) defVal);
            }
            iDef = array.getNativeArrayBigDecimal();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * This has the same steps with Object destinations. The destination native array must still be
    * an Object[] subtype, and a primitive array fails the cast.
    */
   public NullMask mapValues(
      double[] values, Object[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      Object[] idests = (Object[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      Object iDef[] = null;
      if (defVal != null) {
         try {
            ArrayObject array;
            if (defVal.getClass().isArray()) {
               array = new ArrayObject(new Array(defVal));
            } else {
               array = new ArrayObject(new Dimensions(1));
               // This cast cannot fail, so any non-array default is accepted as the single entry.
               array.setValue(0, defVal);
            }
            iDef = array.getNativeArrayObject();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to PointFloat2 destinations. The bin bounds are still read as double
    * arrays, whatever the source type.
    */
   public NullMask mapValues(
      float[] values, PointFloat2[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      PointFloat2[] idests = (PointFloat2[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      PointFloat2 iDef[] = null;
      if (defVal != null) {
         try {
            ArrayPointFloat2 array;
            if (defVal.getClass().isArray()) {
               array = new ArrayPointFloat2(new Array(defVal));
            } else {
               array = new ArrayPointFloat2(new Dimensions(1));
               array.setValue(0, (PointFloat2) defVal);
            }
            iDef = array.getNativeArrayPointFloat2();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to PointFloat3 destinations. The bounds stay double arrays, and the
    * destination array must hold PointFloat3.
    */
   public NullMask mapValues(
      float[] values, PointFloat3[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      PointFloat3[] idests = (PointFloat3[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      PointFloat3 iDef[] = null;
      if (defVal != null) {
         try {
            ArrayPointFloat3 array;
            if (defVal.getClass().isArray()) {
               array = new ArrayPointFloat3(new Array(defVal));
            } else {
               array = new ArrayPointFloat3(new Dimensions(1));
               array.setValue(0, (PointFloat3) defVal);
            }
            iDef = array.getNativeArrayPointFloat3();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to Date destinations. A non-array default must be a Date, or the
    * coercion raises Error.
    */
   public NullMask mapValues(
      float[] values, Date[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      Date[] idests = (Date[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      Date iDef[] = null;
      if (defVal != null) {
         try {
            ArrayDate array;
            if (defVal.getClass().isArray()) {
               array = new ArrayDate(new Array(defVal));
            } else {
               array = new ArrayDate(new Dimensions(1));
               array.setValue(0, (Date) defVal);
            }
            iDef = array.getNativeArrayDate();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to Color destinations. This follows the double-to-Color overload step
    * for step.
    */
   public NullMask mapValues(
      float[] values, Color[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      Color[] idests = (Color[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      Color iDef[] = null;
      if (defVal != null) {
         try {
            ArrayColor array;
            if (defVal.getClass().isArray()) {
               array = new ArrayColor(new Array(defVal));
            } else {
               array = new ArrayColor(new Dimensions(1));
               array.setValue(0, (Color) defVal);
            }
            iDef = array.getNativeArrayColor();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to String destinations. Bounds and default handling match the other
    * overloads.
    */
   public NullMask mapValues(
      float[] values, String[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      String[] idests = (String[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      String iDef[] = null;
      if (defVal != null) {
         try {
            ArrayString array;
            if (defVal.getClass().isArray()) {
               array = new ArrayString(new Array(defVal));
            } else {
               array = new ArrayString(new Dimensions(1));
               array.setValue(0, (String) defVal);
            }
            iDef = array.getNativeArrayString();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to BigDecimal destinations. A non-array default must be a BigDecimal.
    */
   public NullMask mapValues(
      float[] values, BigDecimal[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      BigDecimal[] idests = (BigDecimal[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      BigDecimal iDef[] = null;
      if (defVal != null) {
         try {
            ArrayBigDecimal array;
            if (defVal.getClass().isArray()) {
               array = new ArrayBigDecimal(new Array(defVal));
            } else {
               array = new ArrayBigDecimal(new Dimensions(1));
               array.setValue(0, (BigDecimal) defVal);
            }
            iDef = array.getNativeArrayBigDecimal();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Float source values map to Object destinations. Any non-array default is accepted without a
    * type check.
    */
   public NullMask mapValues(
      float[] values, Object[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      Object[] idests = (Object[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      Object iDef[] = null;
      if (defVal != null) {
         try {
            ArrayObject array;
            if (defVal.getClass().isArray()) {
               array = new ArrayObject(new Array(defVal));
            } else {
               array = new ArrayObject(new Dimensions(1));
               // This cast cannot fail, so only the Array wrapping below can reject a default.
               array.setValue(0, defVal);
            }
            iDef = array.getNativeArrayObject();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Long source values map to PointFloat2 destinations. The bounds are still double arrays, so
    * long values are compared against double bounds.
    */
   public NullMask mapValues(
      long[] values, PointFloat2[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      PointFloat2[] idests = (PointFloat2[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      PointFloat2 iDef[] = null;
      if (defVal != null) {
         try {
            ArrayPointFloat2 array;
            if (defVal.getClass().isArray()) {
               array = new ArrayPointFloat2(new Array(defVal));
            } else {
               array = new ArrayPointFloat2(new Dimensions(1));
               array.setValue(0, (PointFloat2) defVal);
            }
            iDef = array.getNativeArrayPointFloat2();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Long source values map to PointFloat3 destinations. This has the same steps as the float
    * version.
    */
   public NullMask mapValues(
      long[] values, PointFloat3[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      PointFloat3[] idests = (PointFloat3[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      PointFloat3 iDef[] = null;
      if (defVal != null) {
         try {
            ArrayPointFloat3 array;
            if (defVal.getClass().isArray()) {
               array = new ArrayPointFloat3(new Array(defVal));
            } else {
               array = new ArrayPointFloat3(new Dimensions(1));
               array.setValue(0, (PointFloat3) defVal);
            }
            iDef = array.getNativeArrayPointFloat3();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Long source values map to Date destinations. A non-array default must be a Date.
    */
   public NullMask mapValues(
      long[] values, Date[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      Date[] idests = (Date[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      Date iDef[] = null;
      if (defVal != null) {
         try {
            ArrayDate array;
            if (defVal.getClass().isArray()) {
               array = new ArrayDate(new Array(defVal));
            } else {
               array = new ArrayDate(new Dimensions(1));
               array.setValue(0, (Date) defVal);
            }
            iDef = array.getNativeArrayDate();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Long source values map to Color destinations. The destination array must hold Color, or the
    * first cast throws.
    */
   public NullMask mapValues(
      long[] values, Color[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      Color[] idests = (Color[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      Color iDef[] = null;
      if (defVal != null) {
         try {
            ArrayColor array;
            if (defVal.getClass().isArray()) {
               array = new ArrayColor(new Array(defVal));
            } else {
               array = new ArrayColor(new Dimensions(1));
               array.setValue(0, (Color) defVal);
            }
            iDef = array.getNativeArrayColor();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

   /**
    * Long source values map to String destinations. This has the same steps as the other
    * overloads.
    */
   public NullMask mapValues(
      long[] values, String[] nativeNotedValues) {
      Array destArray = dataMap.getDestinationValues();
      String[] idests = (String[])destArray.getNativeArray();
      numValues = destArray.getNumValues();

      inputNullMask2 = dataMap.getDestinationNullMask();
      Object defVal = dataMap.getDefaultValue2();
      String iDef[] = null;
      if (defVal != null) {
         try {
            ArrayString array;
            if (defVal.getClass().isArray()) {
               array = new ArrayString(new Array(defVal));
            } else {
               array = new ArrayString(new Dimensions(1));
               array.setValue(0, (String) defVal);
            }
            iDef = array.getNativeArrayString();
         } catch (Throwable t) {
            throw new Error( "failed to coerce the default value");
         }
      }

      double[] imap;
      outputNullMask = null;
      if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
         imap = (double[])dataMap.getScaledBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else if ( dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE ) {
         imap = (double[])dataMap.getSourceBounds().getNativeArray();
         nonUniformMapValues(imap, values, idests, iDef, nativeNotedValues);
      } else {
         // Generate implicit uniform bins
         double dbounds[] = uniformDoubles();
         nonUniformMapValues(dbounds, values, idests, iDef, nativeNotedValues);
      }

      return outputNullMask;
   }

    /**
     * Uses long bin indices with BigDecimal values. The destination must be backed by
     * BigDecimal[], otherwise the cast below throws ClassCastException before anything is mapped.
     */
    public NullMask mapValues(long[] mapping, BigDecimal[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        BigDecimal[] outputValues = (BigDecimal[]) outputArray.getNativeArray();
        // The count comes from the destination array, not from mapping or inputValues, so the
        // destination size decides numValues.
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        // A null default leaves defaultValue null. An array default is wrapped as it is. A single
        // value becomes a one-element array, so a default of BigDecimal 5 turns into {5}.
        Object defaultObject = dataMap.getDefaultValue2();
        BigDecimal[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayBigDecimal array;
                // Only a scalar default is cast to the element type; an array default goes through
                // the Array wrapper instead.
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayBigDecimal(new Array(defaultObject));
                } else {
                    array = new ArrayBigDecimal(new Dimensions(1));
                    array.setValue(0, (BigDecimal) defaultObject);
                }
                defaultValue = array.getNativeArrayBigDecimal();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Cleared before mapping so a mask left by an earlier call is never returned from this
        // one. The value returned is whatever the mapping step leaves here, and it may be null.
        outputNullMask = null;
        // Relative mode reads the scaled bounds and absolute mode reads the source bounds. Both
        // must be backed by double[], or the cast throws ClassCastException.
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Same steps as the long and BigDecimal overload, but the destination must be backed by
     * Object[]. A scalar default is stored without any cast to an element type.
     */
    public NullMask mapValues(long[] mapping, Object[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Object[] outputValues = (Object[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Object[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayObject array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayObject(new Array(defaultObject));
                } else {
                    array = new ArrayObject(new Dimensions(1));
                    array.setValue(0, defaultObject);
                }
                defaultValue = array.getNativeArrayObject();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with PointFloat2 values. The destination must be backed by PointFloat2[],
     * and a scalar default must be a PointFloat2, or the casts fail.
     */
    public NullMask mapValues(int[] mapping, PointFloat2[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        PointFloat2[] outputValues = (PointFloat2[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        PointFloat2[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayPointFloat2 array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayPointFloat2(new Array(defaultObject));
                } else {
                    array = new ArrayPointFloat2(new Dimensions(1));
                    array.setValue(0, (PointFloat2) defaultObject);
                }
                defaultValue = array.getNativeArrayPointFloat2();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with PointFloat3 values. The destination must be backed by PointFloat3[],
     * and a scalar default must be a PointFloat3.
     */
    public NullMask mapValues(int[] mapping, PointFloat3[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        PointFloat3[] outputValues = (PointFloat3[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        PointFloat3[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayPointFloat3 array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayPointFloat3(new Array(defaultObject));
                } else {
                    array = new ArrayPointFloat3(new Dimensions(1));
                    array.setValue(0, (PointFloat3) defaultObject);
                }
                defaultValue = array.getNativeArrayPointFloat3();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with Date values. The destination must be backed by Date[], and a scalar
     * default must be a Date.
     */
    public NullMask mapValues(int[] mapping, Date[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Date[] outputValues = (Date[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Date[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayDate array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayDate(new Array(defaultObject));
                } else {
                    array = new ArrayDate(new Dimensions(1));
                    array.setValue(0, (Date) defaultObject);
                }
                defaultValue = array.getNativeArrayDate();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with Color values. The destination must be backed by Color[], and a scalar
     * default must be a Color.
     */
    public NullMask mapValues(int[] mapping, Color[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Color[] outputValues = (Color[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Color[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayColor array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayColor(new Array(defaultObject));
                } else {
                    array = new ArrayColor(new Dimensions(1));
                    array.setValue(0, (Color) defaultObject);
                }
                defaultValue = array.getNativeArrayColor();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with String values. The destination must be backed by String[], and a scalar
     * default must be a String.
     */
    public NullMask mapValues(int[] mapping, String[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        String[] outputValues = (String[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        String[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayString array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayString(new Array(defaultObject));
                } else {
                    array = new ArrayString(new Dimensions(1));
                    array.setValue(0, (String) defaultObject);
                }
                defaultValue = array.getNativeArrayString();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with BigDecimal values; apart from the index type this matches the long
     * overload at the top.
     */
    public NullMask mapValues(int[] mapping, BigDecimal[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        BigDecimal[] outputValues = (BigDecimal[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        BigDecimal[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayBigDecimal array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayBigDecimal(new Array(defaultObject));
                } else {
                    array = new ArrayBigDecimal(new Dimensions(1));
                    array.setValue(0, (BigDecimal) defaultObject);
                }
                defaultValue = array.getNativeArrayBigDecimal();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Int bin indices with Object values. A scalar default of any class is stored without a cast,
     * as in the long overload.
     */
    public NullMask mapValues(int[] mapping, Object[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Object[] outputValues = (Object[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Object[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayObject array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayObject(new Array(defaultObject));
                } else {
                    array = new ArrayObject(new Dimensions(1));
                    array.setValue(0, defaultObject);
                }
                defaultValue = array.getNativeArrayObject();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * From here on the overloads take short bin indices. Apart from the index type each one
     * matches its int counterpart above. The destination must be backed by PointFloat2[] and a
     * scalar default must be a PointFloat2.
     */
    public NullMask mapValues(short[] mapping, PointFloat2[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        PointFloat2[] outputValues = (PointFloat2[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        PointFloat2[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayPointFloat2 array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayPointFloat2(new Array(defaultObject));
                } else {
                    array = new ArrayPointFloat2(new Dimensions(1));
                    array.setValue(0, (PointFloat2) defaultObject);
                }
                defaultValue = array.getNativeArrayPointFloat2();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Short bin indices with PointFloat3 values; the destination and a scalar default must both be
     * PointFloat3.
     */
    public NullMask mapValues(short[] mapping, PointFloat3[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        PointFloat3[] outputValues = (PointFloat3[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        PointFloat3[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayPointFloat3 array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayPointFloat3(new Array(defaultObject));
                } else {
                    array = new ArrayPointFloat3(new Dimensions(1));
                    array.setValue(0, (PointFloat3) defaultObject);
                }
                defaultValue = array.getNativeArrayPointFloat3();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Short bin indices with Date values; the destination and a scalar default must both be Date.
     */
    public NullMask mapValues(short[] mapping, Date[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Date[] outputValues = (Date[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Date[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayDate array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayDate(new Array(defaultObject));
                } else {
                    array = new ArrayDate(new Dimensions(1));
                    array.setValue(0, (Date) defaultObject);
                }
                defaultValue = array.getNativeArrayDate();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Short bin indices with Color values; the destination and a scalar default must both be
     * Color.
     */
    public NullMask mapValues(short[] mapping, Color[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Color[] outputValues = (Color[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Color[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayColor array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayColor(new Array(defaultObject));
                } else {
                    array = new ArrayColor(new Dimensions(1));
                    array.setValue(0, (Color) defaultObject);
                }
                defaultValue = array.getNativeArrayColor();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Short bin indices with String values; the destination and a scalar default must both be
     * String.
     */
    public NullMask mapValues(short[] mapping, String[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        String[] outputValues = (String[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        String[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayString array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayString(new Array(defaultObject));
                } else {
                    array = new ArrayString(new Dimensions(1));
                    array.setValue(0, (String) defaultObject);
                }
                defaultValue = array.getNativeArrayString();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Short bin indices with BigDecimal values; the destination and a scalar default must both be
     * BigDecimal.
     */
    public NullMask mapValues(short[] mapping, BigDecimal[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        BigDecimal[] outputValues = (BigDecimal[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        BigDecimal[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayBigDecimal array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayBigDecimal(new Array(defaultObject));
                } else {
                    array = new ArrayBigDecimal(new Dimensions(1));
                    array.setValue(0, (BigDecimal) defaultObject);
                }
                defaultValue = array.getNativeArrayBigDecimal();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    /**
     * Short bin indices with Object values. A scalar default is stored without any cast to an
     * element type.
     */
    public NullMask mapValues(short[] mapping, Object[] inputValues) {
        Array outputArray = dataMap.getDestinationValues();
        Object[] outputValues = (Object[]) outputArray.getNativeArray();
        numValues = outputArray.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();

        Object defaultObject = dataMap.getDefaultValue2();
        Object[] defaultValue = null;
        if (defaultObject != null) {
            try {
                ArrayObject array;
                if (defaultObject.getClass().isArray()) {
                    array = new ArrayObject(new Array(defaultObject));
                } else {
                    array = new ArrayObject(new Dimensions(1));
                    array.setValue(0, defaultObject);
                }
                defaultValue = array.getNativeArrayObject();
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[]) dataMap.getScaledBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[]) dataMap.getSourceBounds().getNativeArray(), mapping, outputValues, defaultValue, inputValues);
        } else {
            double[] uniformBounds = uniformDoubles();
            nonUniformMapValues(uniformBounds, mapping, outputValues, defaultValue, inputValues);
        }
        return outputNullMask;
    }

    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, PointFloat2[] values) {
        // The destination values are the lookup table. Output element i becomes dest[binIndex] for
        // the bin that input i falls in.
        Array destValues = dataMap.getDestinationValues();
        // The native array must really be PointFloat2[]; any other element type throws
        // ClassCastException here, before anything is mapped.
        PointFloat2[] dest = (PointFloat2[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        // Kept in a field so the mapping loop can turn a hit on a null destination slot into a
        // null output instead of copying that slot.
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayPointFloat2 arrayOfDefaultValue;
        PointFloat2 [] defaultVals = null;

        // With no default value, defaultVals stays null. Out-of-range inputs under USE_DEFAULT are
        // then marked null rather than filled.
        if (defaultValue != null) {
            try {
                // An array default is wrapped whole, while a single value becomes a one-element
                // array. The mapping loops only ever read element 0, so later elements of an array
                // default have no effect there.
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayPointFloat2(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayPointFloat2(new Dimensions(1));
                    arrayOfDefaultValue.setValue(0,(PointFloat2)defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayPointFloat2();
            } catch (Throwable _ex) {
                // Any failure here, including a non-array default of the wrong class failing the
                // cast, becomes an Error. The original exception is not attached to it.
                throw new Error("failed to coerce the default value");
            }
        }

        // Reset before mapping so a mask left over from an earlier call is never returned for this
        // one.
        this.outputNullMask = null;

        // Mode decides which bounds the indices are placed in: scaled bounds for
        // NONUNIFORM_RELATIVE, source bounds for NONUNIFORM_ABSOLUTE, and uniformDoubles()
        // otherwise. Each branch returns at once so only one mapping runs.
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            // Argument order matters. The lookup table goes in as the source, and the caller's
            // values array is the output that gets written.
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        // Any mode other than the two NONUNIFORM values lands here.
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }
    
    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, PointFloat3[] values) {
        Array destValues = dataMap.getDestinationValues();
        // Same steps as the PointFloat2 overload. The destination native array must be
        // PointFloat3[].
        PointFloat3[] dest = (PointFloat3[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayPointFloat3 arrayOfDefaultValue;
        PointFloat3 [] defaultVals = null;

        if (defaultValue != null) {
            try {
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayPointFloat3(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayPointFloat3(new Dimensions(1));
                    // A non-array default that is not a PointFloat3 fails this cast and comes out
                    // as the Error below.
                    arrayOfDefaultValue.setValue(0,(PointFloat3)defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayPointFloat3();
            } catch (Throwable _ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        this.outputNullMask = null;

        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }    
    
    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, Date[] values) {
        Array destValues = dataMap.getDestinationValues();
        // Same steps as the PointFloat2 overload. The destination native array must be Date[].
        Date[] dest = (Date[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayDate arrayOfDefaultValue;
        Date [] defaultVals = null;

        if (defaultValue != null) {
            try {
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayDate(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayDate(new Dimensions(1));
                    arrayOfDefaultValue.setValue(0,(Date)defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayDate();
            } catch (Throwable _ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        this.outputNullMask = null;

        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }        
    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, Color[] values) {
        Array destValues = dataMap.getDestinationValues();
        // Same steps as the PointFloat2 overload. The destination native array must be Color[].
        Color[] dest = (Color[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayColor arrayOfDefaultValue;
        Color [] defaultVals = null;

        if (defaultValue != null) {
            try {
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayColor(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayColor(new Dimensions(1));
                    arrayOfDefaultValue.setValue(0,(Color)defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayColor();
            } catch (Throwable _ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        this.outputNullMask = null;

        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }    

    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, String[] values) {
        Array destValues = dataMap.getDestinationValues();
        // Same steps as the PointFloat2 overload. The destination native array must be String[].
        String[] dest = (String[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayString arrayOfDefaultValue;
        String [] defaultVals = null;

        if (defaultValue != null) {
            try {
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayString(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayString(new Dimensions(1));
                    arrayOfDefaultValue.setValue(0,(String)defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayString();
            } catch (Throwable _ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        this.outputNullMask = null;

        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }    
    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, BigDecimal[] values) {
        Array destValues = dataMap.getDestinationValues();
        // Same steps as the PointFloat2 overload. The destination native array must be
        // BigDecimal[].
        BigDecimal[] dest = (BigDecimal[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayBigDecimal arrayOfDefaultValue;
        BigDecimal [] defaultVals = null;

        if (defaultValue != null) {
            try {
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayBigDecimal(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayBigDecimal(new Dimensions(1));
                    arrayOfDefaultValue.setValue(0,(BigDecimal)defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayBigDecimal();
            } catch (Throwable _ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        this.outputNullMask = null;

        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }
    
    // ************** mapValues() method *************** //
    public NullMask mapValues(byte[] indices, Object[] values) {
        Array destValues = dataMap.getDestinationValues();
        // Same steps as the PointFloat2 overload. The destination native array must be Object[].
        Object[] dest = (Object[])destValues.getNativeArray();
        this.numValues = destValues.getNumValues(); 
        this.inputNullMask2 = this.dataMap.getDestinationNullMask();

        Object defaultValue = dataMap.getDefaultValue2();
        ArrayObject arrayOfDefaultValue;
        Object [] defaultVals = null;

        if (defaultValue != null) {
            try {
                if (defaultValue.getClass().isArray()) {
                    arrayOfDefaultValue = new ArrayObject(new Array(defaultValue));
                } else {
                    arrayOfDefaultValue = new ArrayObject(new Dimensions(1));
                    // No cast is needed here, so any non-array object is taken as the default.
                    arrayOfDefaultValue.setValue(0,defaultValue);
                }
                defaultVals = arrayOfDefaultValue.getNativeArrayObject();
            } catch (Throwable _ex) {
                throw new Error("failed to coerce the default value");
            }
        }

        this.outputNullMask = null;

        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            nonUniformMapValues((double[])dataMap.getScaledBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            nonUniformMapValues((double[])dataMap.getSourceBounds().getNativeArray(), indices, dest, defaultVals, values);
            return this.outputNullMask;
        }
        nonUniformMapValues(uniformDoubles(), indices, dest, defaultVals, values);
        return this.outputNullMask;
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, double[] source, double[] defaultValue, double[] dest)

    {
        // Bounds and their count are stored before the first findInterval call, so anything that
        // method reads from these fields sees this call's bounds.
        this.edgeCount = sourceBounds.length;
        this.dateBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        // A null input mask means every input is treated as present.
        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        // A destination mask is checked per bin, using binIndex and not i.
        doNullCheck2 = this.inputNullMask2 != null;

        // Fast path, taken only when neither mask exists, so no null lookups are done per element.
        // The loop body must otherwise match the general loop below.
        if ((noInputsNull) && (!doNullCheck2)) {


            // Runs binCount times, so bins and dest need at least binCount elements. Source must
            // cover every index that findInterval can return.
            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                // -1 means the input lies outside every bin. Example with USE_NULL: if
                // findInterval gives 2, -1 and 0 for three inputs, the outputs are source[2], null
                // and source[0].
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        // USE_DEFAULT with no default value falls back to a null output.
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        // Under any behavior other than USE_DEFAULT or USE_NULL, dest[i] is not
                        // written and keeps whatever it held before.
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    // A primitive copy, so later changes to source do not reach dest.
                    dest[i] = source[binIndex];
                }
            }

        } else {
            // General path, used when at least one of the two masks exists.
            for (int i = 0; i < this.binCount; ++i) {

                // A null input is marked null without any bin lookup. Its output never comes from
                // the default value.
                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        // A bin whose destination slot is null yields a null output even though
                        // the input was in range.
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    // Inputs flagged null in the input mask end up here.
                    markNull(i);
                }
            }
        }
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, float[] source, float[] defaultValue, float[] dest)

    {
        // Same rules as the double overload, for float values.
        this.edgeCount = sourceBounds.length;
        this.dateBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        doNullCheck2 = this.inputNullMask2 != null;

        if ((noInputsNull) && (!doNullCheck2)) {


            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    dest[i] = source[binIndex];
                }
            }

        } else {
            for (int i = 0; i < this.binCount; ++i) {

                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    markNull(i);
                }
            }
        }
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, long[] source, long[] defaultValue, long[] dest)

    {
        // Same rules as the double overload, for long values.
        this.edgeCount = sourceBounds.length;
        this.dateBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        doNullCheck2 = this.inputNullMask2 != null;

        if ((noInputsNull) && (!doNullCheck2)) {


            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    dest[i] = source[binIndex];
                }
            }

        } else {
            for (int i = 0; i < this.binCount; ++i) {

                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    markNull(i);
                }
            }
        }
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, int[] source, int[] defaultValue, int[] dest)

    {
        // Same rules as the double overload, for int values.
        this.edgeCount = sourceBounds.length;
        this.dateBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        doNullCheck2 = this.inputNullMask2 != null;

        if ((noInputsNull) && (!doNullCheck2)) {


            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    dest[i] = source[binIndex];
                }
            }

        } else {
            for (int i = 0; i < this.binCount; ++i) {

                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    markNull(i);
                }
            }
        }
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, short[] source, short[] defaultValue, short[] dest)

    {
        // Same rules as the double overload, for short values.
        this.edgeCount = sourceBounds.length;
        this.dateBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        doNullCheck2 = this.inputNullMask2 != null;

        if ((noInputsNull) && (!doNullCheck2)) {


            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    dest[i] = source[binIndex];
                }
            }

        } else {
            for (int i = 0; i < this.binCount; ++i) {

                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    markNull(i);
                }
            }
        }
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, byte[] source, byte[] defaultValue, byte[] dest)

    {
        // Same rules as the double overload, for byte values.
        this.edgeCount = sourceBounds.length;
        this.dateBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        doNullCheck2 = this.inputNullMask2 != null;

        if ((noInputsNull) && (!doNullCheck2)) {


            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    dest[i] = source[binIndex];
                }
            }

        } else {
            for (int i = 0; i < this.binCount; ++i) {

                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    markNull(i);
                }
            }
        }
    }
    
    // ************** nonUniformMapValues() method *************** //

    public void nonUniformMapValues(Date[] sourceBounds, Date[] bins, PointFloat2[] source, PointFloat2[] defaultValue, PointFloat2[] dest)

    {
        // Same rules as the double overload, but the elements are object references.
        this.edgeCount = sourceBounds.length;
        this.dateBoundaries = sourceBounds;

        boolean noInputsNull = false;
        boolean doNullCheck;
        boolean doNullCheck2;

        if (this.inputNullMask == null) {
            noInputsNull = true;
        }

        doNullCheck = !noInputsNull;
        doNullCheck2 = this.inputNullMask2 != null;

        if ((noInputsNull) && (!doNullCheck2)) {


            for (int i = 0; i < this.binCount; ++i) {

                // determine which bin this index belongs to
                int binIndex = findInterval(bins[i]);
                if (binIndex == -1) {
                    // now look at the dataMap's out of Range behavior
                    if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(i);
                        } else {
                            // Every out-of-range slot gets the same default object, so changing
                            // one of them changes all of them.
                            dest[i] = defaultValue[0];
                        }
                    } else {
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    }
                } else {
                    // The reference is copied, not the point, so dest[i] and source[binIndex] are
                    // one object, and several outputs can share one point.
                    dest[i] = source[binIndex];
                }
            }

        } else {
            for (int i = 0; i < this.binCount; ++i) {

                if ((!doNullCheck) || (!this.inputNullMask.getNull(i))) {

                    // determine which bin this index belongs to
                    int binIndex = findInterval(bins[i]);
                    if (binIndex == -1) {
                        // now look at the dataMap's out of Range behavior
                        if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(i);
                            } else {
                                dest[i] = defaultValue[0];
                            }
                        } else {
                            if (this.dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                                markNull(i);
                            }
                        }
                    } else {
                        if ((!doNullCheck2) || (!this.inputNullMask2.getNull(binIndex))) {
                            // As in the fast path, the output shares the PointFloat2 object held
                            // in the lookup table.
                            dest[i] = source[binIndex];
                        } else {
                            markNull(i);
                        }
                    }
                } else {
                    markNull(i);
                }
            }
        }
    }

                    
                    
    /**
     * Maps each of the first binCount source dates to the value of the bin it falls in, writing
     * into nativeValues. dest holds one value per bin and dv holds the default value. src and
     * nativeValues must each have at least binCount elements.
     */
    public void nonUniformMapValues(Date[] bounds, Date[] src, PointFloat3[] dest, PointFloat3[] dv, PointFloat3[] nativeValues)
                {
                // Stored before the loop, so the bounds of this call are in the fields whenever
                // findInterval runs.
                edgeCount = bounds.length;
                dateBoundaries = bounds;

                boolean maskNull = (inputNullMask == null);
                boolean use_null_mask = !maskNull;

                boolean maskNull2 = (inputNullMask2 == null);
                boolean use_null_mask2 = !maskNull2;
                

                
                // Fast path when there is neither a source mask nor a bin mask. If either one is
                // set, the masked loop below checks each of them separately.
                if(maskNull && maskNull2) {
                
                    for (int i = 0; i < binCount; i++) {
                
                                                                        
                    // A result of -1 is handled as out of range. Any other result is used directly
                    // as an index into dest.
                    int result_bin = findInterval (src[i]);
                    // The empty "else;" after the USE_NULL check is what ties the later "else" to
                    // this result_bin == -1 test. Without it, the in-range block would attach to
                    // the USE_NULL check. When the value is out of range and the behavior is
                    // neither USE_DEFAULT nor USE_NULL, nativeValues[i] is left as it was.
                    if (result_bin == -1)
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            // With no default value, USE_DEFAULT falls back to a null output.
                            if (dv == null)
                                markNull(i);
                            else {
                                // Only the first element of the default array is used, whatever
                                // its length.
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);
                        else;  
                    else {

                        // dest must have more elements than the largest bin index findInterval can
                        // return.
                        nativeValues[i] = dest[result_bin];

                    }

                    }

                }
                else {
                
                    

                     for (int i = 0; i < binCount; i++) {

                        // A masked source element is set null before any bin lookup. Out-of-range
                        // handling and the default value never apply to it.
                        if (use_null_mask && inputNullMask.getNull(i)) {
                            markNull(i);
                            continue;
                        }
                        
                    

                     int result_bin = findInterval (src[i]);
                     // Same branch structure as the unmasked loop. The empty "else;" keeps the
                     // in-range "else" on this test.
                     if (result_bin == -1)
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                markNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);
                        else;  
                     else {

                        
                        // inputNullMask2 is indexed by bin number, not by source position. For example,
                        // if src[i] lands in bin 3 and inputNullMask2.getNull(3) is true, output i is
                        // set null even though the source value is present.
                        if (use_null_mask2) {
                            if (inputNullMask2.getNull(result_bin))
                                markNull(i);
                            else
                                nativeValues[i] = dest[result_bin];
                        } 
                        else
                            nativeValues[i] = dest[result_bin];
                            


                     }
                     
                    }
                    
                }
                
            }
                            
        
                    
                    
    /**
     * Same mapping as the PointFloat3 overload, with Date bin values.
     */
    public void nonUniformMapValues(Date[] bounds, Date[] src, Date[] dest, Date[] dv, Date[] nativeValues)
                {
                edgeCount = bounds.length;
                dateBoundaries = bounds;

                boolean maskNull = (inputNullMask == null);
                boolean use_null_mask = !maskNull;

                boolean maskNull2 = (inputNullMask2 == null);
                boolean use_null_mask2 = !maskNull2;
                

                
                if(maskNull && maskNull2) {
                
                    for (int i = 0; i < binCount; i++) {
                
                                                                        
                    int result_bin = findInterval (src[i]);
                    // The empty "else;" below keeps the in-range "else" bound to this -1 test.
                    // Out-of-range values under any other behavior leave nativeValues[i]
                    // unchanged.
                    if (result_bin == -1)
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                markNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);
                        else;  
                    else {

                        nativeValues[i] = dest[result_bin];

                    }

                    }

                }
                else {
                
                    

                     for (int i = 0; i < binCount; i++) {

                        if (use_null_mask && inputNullMask.getNull(i)) {
                            markNull(i);
                            continue;
                        }
                        
                    

                     int result_bin = findInterval (src[i]);
                     if (result_bin == -1)
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                markNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);
                        else;  
                     else {

                        
                        if (use_null_mask2) {
                            if (inputNullMask2.getNull(result_bin))
                                markNull(i);
                            else
                                nativeValues[i] = dest[result_bin];
                        } 
                        else
                            nativeValues[i] = dest[result_bin];
                            


                     }
                     
                    }
                    
                }
                
            }
                            
        
                    
                    
    /**
     * Same mapping as the PointFloat3 overload, with Color bin values.
     */
    public void nonUniformMapValues(Date[] bounds, Date[] src, Color[] dest, Color[] dv, Color[] nativeValues)
                {
                edgeCount = bounds.length;
                dateBoundaries = bounds;

                boolean maskNull = (inputNullMask == null);
                boolean use_null_mask = !maskNull;

                boolean maskNull2 = (inputNullMask2 == null);
                boolean use_null_mask2 = !maskNull2;
                

                
                if(maskNull && maskNull2) {
                
                    for (int i = 0; i < binCount; i++) {
                
                                                                        
                    int result_bin = findInterval (src[i]);
                    // The empty "else;" below keeps the in-range "else" bound to this -1 test.
                    // Out-of-range values under any other behavior leave nativeValues[i]
                    // unchanged.
                    if (result_bin == -1)
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                markNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);
                        else;  
                    else {

                        nativeValues[i] = dest[result_bin];

                    }

                    }

                }
                else {
                
                    

                     for (int i = 0; i < binCount; i++) {

                        if (use_null_mask && inputNullMask.getNull(i)) {
                            markNull(i);
                            continue;
                        }
                        
                    

                     int result_bin = findInterval (src[i]);
                     if (result_bin == -1)
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                markNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);
                        else;  
                     else {

                        
                        if (use_null_mask2) {
                            if (inputNullMask2.getNull(result_bin))
                                markNull(i);
                            else
                                nativeValues[i] = dest[result_bin];
                        } 
                        else
                            nativeValues[i] = dest[result_bin];
                            


                     }
                     
                    }
                    
                }
                
            }
                            
        
                    
                    
    /**
     * Same mapping as the PointFloat3 overload, with String bin values.
     */
    public void nonUniformMapValues(Date[] bounds, Date[] src, String[] dest, String[] dv, String[] nativeValues)
                {
                edgeCount = bounds.length;
                dateBoundaries = bounds;

                boolean maskNull = (inputNullMask == null);
                boolean use_null_mask = !maskNull;

                boolean maskNull2 = (inputNullMask2 == null);
                boolean use_null_mask2 = !maskNull2;
                

                
                if(maskNull && maskNull2) {
                
                    for (int i = 0; i < binCount; i++) {
                
                                                                        
                    int result_bin = findInterval (src[i]);
                    // The empty "else;" below keeps the in-range "else" bound to this -1 test.
                    // Out-of-range values under any other behavior leave nativeValues[i]
                    // unchanged.
                    if (result_bin == -1)
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                markNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);
                        else;  
                    else {

                        nativeValues[i] = dest[result_bin];

                    }

                    }

                }
                else {
                
                    

                     for (int i = 0; i < binCount; i++) {

                        if (use_null_mask && inputNullMask.getNull(i)) {
                            markNull(i);
                            continue;
                        }
                        
                    

                     int result_bin = findInterval (src[i]);
                     if (result_bin == -1)
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                markNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);
                        else;  
                     else {

                        
                        if (use_null_mask2) {
                            if (inputNullMask2.getNull(result_bin))
                                markNull(i);
                            else
                                nativeValues[i] = dest[result_bin];
                        } 
                        else
                            nativeValues[i] = dest[result_bin];
                            


                     }
                     
                    }
                    
                }
                
            }
                            
        
                    
                    
    /**
     * Same mapping as the PointFloat3 overload, with Object bin values.
     */
    public void nonUniformMapValues(Date[] bounds, Date[] src, Object[] dest, Object[] dv, Object[] nativeValues)
                {
                edgeCount = bounds.length;
                dateBoundaries = bounds;

                boolean maskNull = (inputNullMask == null);
                boolean use_null_mask = !maskNull;

                boolean maskNull2 = (inputNullMask2 == null);
                boolean use_null_mask2 = !maskNull2;
                

                
                if(maskNull && maskNull2) {
                
                    for (int i = 0; i < binCount; i++) {
                
                                                                        
                    int result_bin = findInterval (src[i]);
                    // The empty "else;" below keeps the in-range "else" bound to this -1 test.
                    // Out-of-range values under any other behavior leave nativeValues[i]
                    // unchanged.
                    if (result_bin == -1)
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                markNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);
                        else;  
                    else {

                        nativeValues[i] = dest[result_bin];

                    }

                    }

                }
                else {
                
                    

                     for (int i = 0; i < binCount; i++) {

                        if (use_null_mask && inputNullMask.getNull(i)) {
                            markNull(i);
                            continue;
                        }
                        
                    

                     int result_bin = findInterval (src[i]);
                     if (result_bin == -1)
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (dv == null)
                                markNull(i);
                            else {
                                nativeValues[i] = dv[0];
                            }
                        }
                        else
                         if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL)
                            markNull(i);
                        else;  
                     else {

                        
                        if (use_null_mask2) {
                            if (inputNullMask2.getNull(result_bin))
                                markNull(i);
                            else
                                nativeValues[i] = dest[result_bin];
                        } 
                        else
                            nativeValues[i] = dest[result_bin];
                            


                     }
                     
                    }
                    
                }
                
            }
                            
        
                    
                    
    /**
     * Maps src into the caller's dest array, which is the output. The dataMap's destination values
     * supply the per-bin values. Returns outputNullMask, which is null unless it is set while
     * mapping.
     */
    public NullMask mapValues(Date[] src, double[] dest) {
        
        Array aArray_dest = dataMap.getDestinationValues();
        // The dataMap's destination values must be backed by a double[]; any other backing type throws
        // ClassCastException here.
        double[] dest_nat =  (double[]) aArray_dest.getNativeArray();
        
        numValues = aArray_dest.getNumValues();
        {
            // Replaced on every call, so the bin mask always comes from the current dataMap, including
            // a null meaning no masked bins.
            inputNullMask2 = dataMap.getDestinationNullMask();
        }
        double[] dv_nat;
        {
            Object aObject = dataMap.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayDouble array_dv; 
                   // An array default is converted as a whole. Any other default must be a Double,
                   // for example 0.5, and becomes a one-element array.
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayDouble(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayDouble(new Dimensions(1));
                       array_dv.setValue(0,(Double) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayDouble();
            }
            catch (Throwable th) {                
                 // Any failure, including a default of another boxed type such as Integer, becomes
                 // an Error rather than an Exception. The original cause is not attached.
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        // Reset so that a mask from an earlier call is never returned.
        outputNullMask = null; 
        
        
        
        // NONUNIFORM_RELATIVE uses the scaled bounds and NONUNIFORM_ABSOLUTE the source bounds.
        // Every other bin mapping uses uniformDates().
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = dataMap.getScaledBounds();
            // This cast is outside the try block, so bounds that are not Date-backed throw
            // ClassCastException directly.
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = dataMap.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outputNullMask;
        }
        
    }
    
    
                    
                    
    /**
     * Same steps as the double overload, for float output.
     */
    public NullMask mapValues(Date[] src, float[] dest) {
        
        Array aArray_dest = dataMap.getDestinationValues();
        float[] dest_nat =  (float[]) aArray_dest.getNativeArray();
        
        numValues = aArray_dest.getNumValues();
        {
            inputNullMask2 = dataMap.getDestinationNullMask();
        }
        float[] dv_nat;
        {
            Object aObject = dataMap.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayFloat array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayFloat(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayFloat(new Dimensions(1));
                       // A scalar default must be a Float; a Double such as 0.5 fails this cast
                       // and ends in the Error below.
                       array_dv.setValue(0,(Float) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayFloat();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outputNullMask = null; 
        
        
        
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = dataMap.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = dataMap.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outputNullMask;
        }
        
    }
    
    
                    
                    
    /**
     * Same steps as the double overload, for long output.
     */
    public NullMask mapValues(Date[] src, long[] dest) {
        
        Array aArray_dest = dataMap.getDestinationValues();
        long[] dest_nat =  (long[]) aArray_dest.getNativeArray();
        
        numValues = aArray_dest.getNumValues();
        {
            inputNullMask2 = dataMap.getDestinationNullMask();
        }
        long[] dv_nat;
        {
            Object aObject = dataMap.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayLong array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayLong(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayLong(new Dimensions(1));
                       // A scalar default must be a Long; an Integer fails this cast and ends in
                       // the Error below.
                       array_dv.setValue(0,(Long) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayLong();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outputNullMask = null; 
        
        
        
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = dataMap.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = dataMap.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outputNullMask;
        }
        
    }
    
    
                    
                    
    /**
     * Same steps as the double overload, for int output.
     */
    public NullMask mapValues(Date[] src, int[] dest) {
        
        Array aArray_dest = dataMap.getDestinationValues();
        int[] dest_nat =  (int[]) aArray_dest.getNativeArray();
        
        numValues = aArray_dest.getNumValues();
        {
            inputNullMask2 = dataMap.getDestinationNullMask();
        }
        int[] dv_nat;
        {
            Object aObject = dataMap.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayInt array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayInt(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayInt(new Dimensions(1));
                       // A scalar default must be an Integer; a Long or Short fails this cast.
                       array_dv.setValue(0,(Integer) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayInt();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outputNullMask = null; 
        
        
        
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = dataMap.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = dataMap.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outputNullMask;
        }
        
    }
    
    
                    
                    
    /**
     * Same steps as the double overload, for short output.
     */
    public NullMask mapValues(Date[] src, short[] dest) {
        
        Array aArray_dest = dataMap.getDestinationValues();
        short[] dest_nat =  (short[]) aArray_dest.getNativeArray();
        
        numValues = aArray_dest.getNumValues();
        {
            inputNullMask2 = dataMap.getDestinationNullMask();
        }
        short[] dv_nat;
        {
            Object aObject = dataMap.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayShort array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayShort(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayShort(new Dimensions(1));
                       // A scalar default must be a Short; an Integer such as 7 fails this cast.
                       array_dv.setValue(0,(Short) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayShort();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outputNullMask = null; 
        
        
        
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = dataMap.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = dataMap.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outputNullMask;
        }
        
    }
    
    
                    
                    
    /**
     * Same steps as the double overload, for byte output.
     */
    public NullMask mapValues(Date[] src, byte[] dest) {
        
        Array aArray_dest = dataMap.getDestinationValues();
        byte[] dest_nat =  (byte[]) aArray_dest.getNativeArray();
        
        numValues = aArray_dest.getNumValues();
        {
            inputNullMask2 = dataMap.getDestinationNullMask();
        }
        byte[] dv_nat;
        {
            Object aObject = dataMap.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayByte array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayByte(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayByte(new Dimensions(1));
                       // A scalar default must be a Byte; an Integer fails this cast.
                       array_dv.setValue(0,(Byte) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayByte();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outputNullMask = null; 
        
        
        
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = dataMap.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = dataMap.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outputNullMask;
        }
        
    }
    
  
    
    /**
     * Same steps as the double overload, for PointFloat2 output.
     */
    public NullMask mapValues(Date[] src, PointFloat2[] dest) {
        
        Array aArray_dest = dataMap.getDestinationValues();
        PointFloat2[] dest_nat =  (PointFloat2[]) aArray_dest.getNativeArray();
        
        numValues = aArray_dest.getNumValues();
        {
            inputNullMask2 = dataMap.getDestinationNullMask();
        }
        PointFloat2[] dv_nat;
        {
            Object aObject = dataMap.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayPointFloat2 array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayPointFloat2(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayPointFloat2(new Dimensions(1));
                       array_dv.setValue(0,(PointFloat2) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayPointFloat2();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outputNullMask = null; 
        
        
        
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = dataMap.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = dataMap.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outputNullMask;
        }
        
    }
    
    
  
    
    /**
     * Same steps as the double overload, for PointFloat3 output.
     */
    public NullMask mapValues(Date[] src, PointFloat3[] dest) {
        
        Array aArray_dest = dataMap.getDestinationValues();
        PointFloat3[] dest_nat =  (PointFloat3[]) aArray_dest.getNativeArray();
        
        numValues = aArray_dest.getNumValues();
        {
            inputNullMask2 = dataMap.getDestinationNullMask();
        }
        PointFloat3[] dv_nat;
        {
            Object aObject = dataMap.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayPointFloat3 array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayPointFloat3(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayPointFloat3(new Dimensions(1));
                       array_dv.setValue(0,(PointFloat3) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayPointFloat3();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outputNullMask = null; 
        
        
        
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = dataMap.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = dataMap.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outputNullMask;
        }
        
    }
    
    
  
    
    /**
     * Same steps as the double overload, for Date output.
     */
    public NullMask mapValues(Date[] src, Date[] dest) {
        
        Array aArray_dest = dataMap.getDestinationValues();
        Date[] dest_nat =  (Date[]) aArray_dest.getNativeArray();
        
        numValues = aArray_dest.getNumValues();
        {
            inputNullMask2 = dataMap.getDestinationNullMask();
        }
        Date[] dv_nat;
        {
            Object aObject = dataMap.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayDate array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayDate(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayDate(new Dimensions(1));
                       array_dv.setValue(0,(Date) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayDate();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outputNullMask = null; 
        
        
        
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = dataMap.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = dataMap.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outputNullMask;
        }
        
    }
    
    
  
    
    /**
     * Same steps as the double overload, for Color output.
     */
    public NullMask mapValues(Date[] src, Color[] dest) {
        
        Array aArray_dest = dataMap.getDestinationValues();
        Color[] dest_nat =  (Color[]) aArray_dest.getNativeArray();
        
        numValues = aArray_dest.getNumValues();
        {
            inputNullMask2 = dataMap.getDestinationNullMask();
        }
        Color[] dv_nat;
        {
            Object aObject = dataMap.getDefaultValue2();
            if (aObject == null)
                dv_nat = null;
            else
            {
            
            try {
                   com.zalnono.openviz3.fw.ArrayColor array_dv; 
                   if (aObject.getClass().isArray()) {
                       array_dv = new com.zalnono.openviz3.fw.ArrayColor(new Array(aObject));
                   }
                   else
                   {
                       
                       array_dv = new com.zalnono.openviz3.fw.ArrayColor(new Dimensions(1));
                       array_dv.setValue(0,(Color) aObject);
                   }
                   dv_nat = array_dv.getNativeArrayColor();
            }
            catch (Throwable th) {                
                 throw new Error("failed to coerce the default value");
            } 
            
            }
            
        }
        outputNullMask = null; 
        
        
        
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE)
        {
            Array aArray = dataMap.getScaledBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        if(dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE)
        {
            Array aArray = dataMap.getSourceBounds();
            nonUniformMapValues((Date []) aArray.getNativeArray(),src, dest_nat, dv_nat, dest);
        }
        else
        nonUniformMapValues(uniformDates(),src, dest_nat, dv_nat, dest);
        
        
        {
            return outputNullMask;
        }
        
    }

    /**
     * Maps an array of dates onto a String[].
     */
    public NullMask mapValues(Date[] dates, String[] values) {
        // Get destination arrays.
        Array destArray = dataMap.getDestinationValues();
        // The destination values must be held as a String[] here; any other native array type
        // throws ClassCastException.
        String[] dests = (String[]) destArray.getNativeArray();

        numValues = destArray.getNumValues();

        // A null result means destination values are never treated as null when a bucket is found.
        inputNullMask2 = dataMap.getDestinationNullMask();

        // Get default value.
        String[] defValues = null;
        // The default may be a single value or an array; both are turned into a String[] so the
        // mapping code always reads defValues[0].
        Object defValue = dataMap.getDefaultValue2();
        if (defValue != null) {
            try {
                ArrayString defArray;
                if (defValue.getClass().isArray()) {
                    // An array default is wrapped as-is, so its element type must be convertible
                    // by ArrayString or the catch below fires.
                    defArray = new ArrayString(new Array(defValue));
                } else {
                    defArray = new ArrayString(new Dimensions(1));
                    // A non-String scalar fails this cast with ClassCastException, which is
                    // reported as the Error below.
                    defArray.setValue(0, (String) defValue);
                }
                defValues = defArray.getNativeArrayString();
            } catch (Throwable t) {
                // Any failure, including an Error, becomes this Error with a fixed message; the
                // original throwable is not attached as its cause.
                throw new Error("failed to coerce the default value");
            }
        }

        // Cleared so a mask from an earlier call is never returned; it stays null unless something
        // during the mapping assigns it.
        outputNullMask = null;
        // RELATIVE uses the scaled bounds, ABSOLUTE the source bounds; every other mode, including
        // a null mode, falls through to uniformDates().
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            // Get bin boundaries.
            Array binBoundsArray = dataMap.getScaledBounds();
            // The bounds array must hold Date values here, or this cast throws ClassCastException.
            Date[] binBounds = (Date[]) binBoundsArray.getNativeArray();
            // Map input values using 'dates'.
            nonUniformMapValues(binBounds, dates, dests, defValues, values);

        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            // Get bin boundaries.
            Array binBoundsArray = dataMap.getSourceBounds();
            Date[] binBounds = (Date[]) binBoundsArray.getNativeArray();
            // Map input values using 'dates'.
            nonUniformMapValues(binBounds, dates, dests, defValues, values);

        } else {
            // Get bin boundaries.
            Date[] uniformDates = uniformDates();
            // Map input values using 'dates'.
            nonUniformMapValues(uniformDates, dates, dests, defValues, values);
        }

        // May be null, which callers receive when no output was marked.
        return outputNullMask;
    }

    /**
     * Maps an array of dates onto an Object[].
     */
    public NullMask mapValues(Date[] dates, Object[] values) {
        // Get destination arrays.
        Array destArray = dataMap.getDestinationValues();
        // The destination values must be held as an Object[] here; other native array types throw
        // ClassCastException.
        Object[] dests = (Object[]) destArray.getNativeArray();

        numValues = destArray.getNumValues();

        // Checked per bucket during mapping, not per input point.
        inputNullMask2 = dataMap.getDestinationNullMask();

        // Get default value.
        Object[] defValues = null;
        // A scalar default of any type is accepted and stored unchanged; an array default is
        // converted through ArrayObject.
        Object defValue = dataMap.getDefaultValue2();
        if (defValue != null) {
            try {
                ArrayObject defArray;
                if (defValue.getClass().isArray()) {
                    defArray = new ArrayObject(new Array(defValue));
                } else {
                    defArray = new ArrayObject(new Dimensions(1));
                    defArray.setValue(0, defValue);
                }
                defValues = defArray.getNativeArrayObject();
            } catch (Throwable t) {
                // All conversion failures surface as this Error with a fixed message and no cause
                // attached.
                throw new Error("failed to coerce the default value");
            }
        }

        outputNullMask = null;
        // Mode selection matches the String overload: scaled bounds for RELATIVE, source bounds
        // for ABSOLUTE, uniformDates() otherwise.
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            // Get bin boundaries.
            Array binBoundsArray = dataMap.getScaledBounds();
            Date[] binBounds = (Date[]) binBoundsArray.getNativeArray();
            // Map input values using 'dates'.
            nonUniformMapValues(binBounds, dates, dests, defValues, values);
        }

        else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            // Get bin boundaries.
            Array binBoundsArray = dataMap.getSourceBounds();
            Date[] binBounds = (Date[]) binBoundsArray.getNativeArray();
            // Map input values using 'dates'.
            nonUniformMapValues(binBounds, dates, dests, defValues, values);
        }

        else {
            // Get bin boundaries.
            Date[] uniformDates = uniformDates();
            // Map input values using 'dates'.
            nonUniformMapValues(uniformDates, dates, dests, defValues, values);
        }

        // May be null, which callers receive when no output was marked.
        return outputNullMask;
    }

    /**
     * Maps input values onto double[] destination values using a non-uniform bins.
     * 
     * @param bigDecimalBoundaries Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] points, double[] inValues, double[] defValues,
            double[] values) {
        // The bounds are stored in fields, overwritten on each call and set before any
        // findInterval call in the loops below.
        edgeCount = bigDecimalBoundaries.length;
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        // Two copies of the loop exist so the common unmasked case skips both mask tests per
        // element. Any change to the mapping rules has to be made in both loops, and in every
        // overload.
        if (input || input2) {
            // The loop runs over binCount, not points.length, so binCount must be set before this
            // call, and points, values and any inputNullMask must each hold at least binCount
            // entries. Otherwise the loop throws ArrayIndexOutOfBoundsException or leaves trailing
            // outputs unmapped.
            for (int i = 0; i < binCount; i++) {
                // The per-point mask is checked before findInterval, so a point flagged null is
                // never looked up. Its entry in points is not read at all.
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        // A bucket of -1 means the point lies outside every bin. If the behavior
                        // is neither USE_DEFAULT nor USE_NULL, values[i] keeps whatever it held
                        // before the call and markNull is not called.
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            // USE_DEFAULT with no default value degrades to a null output rather
                            // than failing.
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                // Only the first default entry is ever used, whatever the point
                                // index, so a longer default array adds nothing here.
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        // inputNullMask2 is indexed by bucket, not by i. A bin whose destination
                        // value is flagged null makes every point landing in that bin null.
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            // bucket indexes inValues directly, so inValues (and inputNullMask2,
                            // when present) needs an entry for every index findInterval can
                            // return.
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto float[] destination values using a non-uniform bins.
     * 
     * @param bigDecimalBoundaries Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] points, float[] inValues, float[] defValues,
            float[] values) {
        // Same rules as the double[] overload: binCount points are visited, the per-point mask is
        // tested before lookup, the per-bin mask after it, and only defValues[0] is used.
        edgeCount = bigDecimalBoundaries.length;
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto long[] destination values using a non-uniform bins.
     * 
     * @param bigDecimalBoundaries Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] points, long[] inValues, long[] defValues,
            long[] values) {
        // Same rules as the double[] overload; an out-of-range point under any behavior other than
        // USE_DEFAULT or USE_NULL leaves values[i] unchanged.
        edgeCount = bigDecimalBoundaries.length;
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto int[] destination values using a non-uniform bins.
     * 
     * @param bigDecimalBoundaries Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] points, int[] inValues, int[] defValues,
            int[] values) {
        // Same rules as the double[] overload; values, points and any inputNullMask need at least
        // binCount entries.
        edgeCount = bigDecimalBoundaries.length;
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto short[] destination values using a non-uniform bins.
     * 
     * @param bigDecimalBoundaries Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] points, short[] inValues, short[] defValues,
            short[] values) {
        // Same rules as the double[] overload; inValues and inputNullMask2 are indexed by bucket,
        // not by point.
        edgeCount = bigDecimalBoundaries.length;
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto byte[] destination values using a non-uniform bins.
     * 
     * @param bigDecimalBoundaries Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] points, byte[] inValues, byte[] defValues,
            byte[] values) {
        // Same rules as the double[] overload; a missing default under USE_DEFAULT yields a null
        // output.
        edgeCount = bigDecimalBoundaries.length;
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto PointFloat2[] destination values using a non-uniform bins.
     * 
     * @param bigDecimalBoundaries Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] points, PointFloat2[] inValues,
            PointFloat2[] defValues, PointFloat2[] values) {
        // Same rules as the double[] overload.
        edgeCount = bigDecimalBoundaries.length;
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            // The bin's PointFloat2 reference is stored, not a copy, so every
                            // point in the same bin shares one object.
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto PointFloat3[] destination values using a non-uniform bins.
     * 
     * @param bigDecimalBoundaries Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] points, PointFloat3[] inValues,
            PointFloat3[] defValues, PointFloat3[] values) {
        // Same rules as the double[] overload.
        edgeCount = bigDecimalBoundaries.length;
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            // The bin's PointFloat3 reference is stored, so points in the same bin
                            // share one object.
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto Date[] destination values using a non-uniform bins.
     * 
     * @param bigDecimalBoundaries Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] points, Date[] inValues, Date[] defValues,
            Date[] values) {
        // Same rules as the double[] overload; Date references are stored, so outputs in one bin
        // share the same Date instance.
        edgeCount = bigDecimalBoundaries.length;
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto BigDecimal[] destination values using a non-uniform bins.
     * 
     * @param bigDecimalBoundaries Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] points, BigDecimal[] inValues,
            BigDecimal[] defValues, BigDecimal[] values) {
        // Same rules as the double[] overload.
        edgeCount = bigDecimalBoundaries.length;
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps input values onto Color[] destination values using a non-uniform bins.
     * 
     * @param bigDecimalBoundaries Bin boundaries.
     * @param points Points to map, one per output value.
     * @param inValues Destination value for each bin.
     * @param defValues Default destination values (can be null).
     * @param values Output destination values.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] points, Color[] inValues, Color[] defValues,
            Color[] values) {
        // Same rules as the double[] overload; outputs in one bin share the bin's Color reference.
        edgeCount = bigDecimalBoundaries.length;
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        boolean input = inputNullMask != null;
        boolean input2 = inputNullMask2 != null;

        if (input || input2) {
            for (int i = 0; i < binCount; i++) {
                if (input && inputNullMask.getNull(i)) {
                    markNull(i);
                } else {
                    int bucket = findInterval(points[i]);
                    if (bucket == -1) {
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defValues == null) {
                                markNull(i);
                            } else {
                                values[i] = defValues[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(i);
                        }
                    } else {
                        if (input2 && inputNullMask2.getNull(bucket)) {
                            markNull(i);
                        } else {
                            values[i] = inValues[bucket];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < binCount; i++) {
                int bucket = findInterval(points[i]);
                if (bucket == -1) {
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defValues == null) {
                            markNull(i);
                        } else {
                            values[i] = defValues[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(i);
                    }
                } else {
                    values[i] = inValues[bucket];
                }
            }
        }
    }

    /**
     * Maps each of the first binCount entries of values to a destination string; the interval
     * index from findInterval selects newValues[index]. binCount, inputNullMask and dataMap must
     * be set before the call, and values and result must hold at least binCount entries. Only
     * defaultValue[0] is ever read, so a longer default array adds nothing.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] values, String[] newValues, String[] defaultValue, String[] result) {
        // load up bounds (absolute) and validate
        edgeCount = bigDecimalBoundaries.length;							// re-number
        // Both fields are set before the first findInterval call in this method, since
        // findInterval receives only the value being looked up.
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        // A null mask means every entry counts as valid. When both are null, neither mask is read.
        boolean autoValid = (inputNullMask == null);			// no input mask: all input valid
        boolean autoValid2 = (inputNullMask2 == null);			// no destination mask: all destinations valid
        boolean valid, valid2;

        // has input validity info?
        if (autoValid && autoValid2) {
            for (int bin = 0; bin < binCount; bin++) {
                int index = findInterval (values[bin]);
                // -1 is the only index treated as out of range. Any other value is used directly
                // as an index into newValues (and into the destination mask in the loop below), so
                // both must cover every index findInterval can return.
                if (index == -1) {		// if out of bounds, use default
                    // When the behavior is neither USE_DEFAULT nor USE_NULL, result[bin] is not
                    // written and the bin is not marked. Whatever the caller left in result for
                    // that bin stays as it was.
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        // USE_DEFAULT with no default falls back to a null bin rather than leaving
                        // the result unset.
                        if (defaultValue == null) {
                            markNull(bin);
                        } else {
                            result[bin] = defaultValue[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(bin);
                    }
                } else {
                    result[bin] = newValues[index];
                }
            }
        } else {
            for (int bin = 0; bin < binCount; bin++) {
                // The input mask is indexed by bin, the position in values.
                valid = (autoValid || (!inputNullMask.getNull(bin)));
                if (!valid) {
                    markNull(bin);
                } else {
                    // do test, find interval in sorted array
                    int index = findInterval (values[bin]);

                    if (index == -1) {		// if out of bounds, use default
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(bin);
                            } else {
                                result[bin] = defaultValue[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(bin);
                        }
                    } else {
                        // validate output
                        valid2 = (autoValid2 || (!inputNullMask2.getNull(index)));
                        // The destination mask is indexed by interval, not by bin. If findInterval
                        // returns 2 for bin 7, bin 7 is marked null exactly when destination 2 is
                        // null. Otherwise bin 7 gets newValues[2].
                        if (!valid2) {
                            markNull(bin);
                        } else {
                            result[bin] = newValues[index];
                        }
                    }
                }
            }
        }
    }

    /**
     * Same steps as the String overload, for Object destinations, with the same preconditions and
     * out-of-range rules. The two must be kept in step.
     */
    public void nonUniformMapValues(BigDecimal[] bigDecimalBoundaries, BigDecimal[] values, Object[] newValues, Object[] defaultValue, Object[] result) {
        // load up bounds (absolute) and validate
        edgeCount = bigDecimalBoundaries.length;							// re-number
        this.bigDecimalBoundaries = bigDecimalBoundaries;

        boolean autoValid = (inputNullMask == null);			// no input mask: all input valid
        boolean autoValid2 = (inputNullMask2 == null);			// no destination mask: all destinations valid
        boolean valid, valid2;

        // has input validity info?
        if (autoValid && autoValid2) {
            for (int bin = 0; bin < binCount; bin++) {
                int index = findInterval (values[bin]);
                if (index == -1) {		// if out of bounds, use default
                    if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                        if (defaultValue == null) {
                            markNull(bin);
                        } else {
                            result[bin] = defaultValue[0];
                        }
                    } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                        markNull(bin);
                    }
                } else {
                    result[bin] = newValues[index];
                }
            }
        } else {
            for (int bin = 0; bin < binCount; bin++) {
                valid = (autoValid || (!inputNullMask.getNull(bin)));
                if (!valid) {
                    markNull(bin);
                } else {
                    // do test, find interval in sorted array
                    int index = findInterval (values[bin]);

                    if (index == -1) {		// if out of bounds, use default
                        if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_DEFAULT) {
                            if (defaultValue == null) {
                                markNull(bin);
                            } else {
                                result[bin] = defaultValue[0];
                            }
                        } else if (dataMap.getOutOfRangeBehavior2() == OutOfRangeBehaviorEnum.USE_NULL) {
                            markNull(bin);
                        }
                    } else {
                        // validate output
                        valid2 = (autoValid2 || (!inputNullMask2.getNull(index)));
                        if (!valid2) {
                            markNull(bin);
                        } else {
                            result[bin] = newValues[index];
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps values into result using the destination values, destination null mask, default and bin
     * mapping held by dataMap. Returns the null mask for this call, which stays null unless
     * marking during this call sets it. inputNullMask is not touched here, so it must already
     * describe the input.
     */
    public NullMask mapValues (BigDecimal[] values, double[] result){
        Array v = dataMap.getDestinationValues();
        // The destination native array must be a double[]. Any other element type fails here with
        // a ClassCastException, which is not caught.
        double[] newValues = (double[]) v.getNativeArray();
        numValues = v.getNumValues();
        // Read fresh on every call, so a destination mask from an earlier map is never reused.
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        double[] defaultArray = null;
        double[] coercedArray = null;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                // An array default is converted through ArrayDouble, so its elements need not
                // already be double. A scalar default goes into a one-element array. Either way
                // only element 0 is used later.
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayDouble coercedDefaultData = new ArrayDouble(defaultData);

                    coercedArray = coercedDefaultData.getNativeArrayDouble();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayDouble coercedDefaultDataNotArray = new ArrayDouble(dimensions);
                    // The scalar must be a boxed Double exactly. For example, an Integer 5 throws
                    // a ClassCastException here and surfaces as the Error below, not as 5.0.
                    coercedDefaultDataNotArray.setValue(0, (double) ((Double) defaultValue));
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayDouble();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        // Reset before mapping so a mask left from the previous call is never returned for this
        // one.
        outputNullMask = null;
        // Relative maps use the scaled bounds and absolute maps use the source bounds. Both native
        // arrays must be BigDecimal[] or the cast fails uncaught. Every other mapping mode builds
        // its bounds with uniformDecimals.
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with float destinations and defaults. The destination
     * native array must be a float[].
     */
    public NullMask mapValues (BigDecimal[] values, float[] result){
        Array v = dataMap.getDestinationValues();
        float[] newValues = (float[]) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        float[] defaultArray = null;
        float[] coercedArray = null;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayFloat coercedDefaultData = new ArrayFloat(defaultData);

                    coercedArray = coercedDefaultData.getNativeArrayFloat();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayFloat coercedDefaultDataNotArray = new ArrayFloat(dimensions);
                    // A scalar default must be a boxed Float; a Double such as 1.5 fails the cast
                    // and becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (float) ((Float) defaultValue));
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayFloat();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with long destinations and defaults. The destination
     * native array must be a long[].
     */
    public NullMask mapValues (BigDecimal[] values, long[] result){
        Array v = dataMap.getDestinationValues();
        long[] newValues = (long[]) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        long[] defaultArray = null;
        long[] coercedArray = null;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayLong coercedDefaultData = new ArrayLong(defaultData);

                    coercedArray = coercedDefaultData.getNativeArrayLong();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayLong coercedDefaultDataNotArray = new ArrayLong(dimensions);
                    // A scalar default must be a boxed Long; an Integer such as 4 fails the cast
                    // and becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (long) ((Long) defaultValue));
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayLong();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with int destinations and defaults. The destination
     * native array must be an int[].
     */
    public NullMask mapValues (BigDecimal[] values, int[] result){
        Array v = dataMap.getDestinationValues();
        int[] newValues = (int[]) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        int[] defaultArray = null;
        int[] coercedArray = null;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayInt coercedDefaultData = new ArrayInt(defaultData);

                    coercedArray = coercedDefaultData.getNativeArrayInt();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayInt coercedDefaultDataNotArray = new ArrayInt(dimensions);
                    // A scalar default must be a boxed Integer; a Long or a Short fails the cast
                    // and becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (int) ((Integer) defaultValue));
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayInt();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with short destinations and defaults. The destination
     * native array must be a short[].
     */
    public NullMask mapValues (BigDecimal[] values, short[] result){
        Array v = dataMap.getDestinationValues();
        short[] newValues = (short[]) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        short[] defaultArray = null;
        short[] coercedArray = null;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayShort coercedDefaultData = new ArrayShort(defaultData);
                    coercedArray = coercedDefaultData.getNativeArrayShort();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayShort coercedDefaultDataNotArray = new ArrayShort(dimensions);
                    // A scalar default must be a boxed Short; an Integer such as 3 fails, since a
                    // reference cast does not narrow.
                    coercedDefaultDataNotArray.setValue(0, (short) ((Short) defaultValue));
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayShort();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }
    /**
     * Same steps as the double overload, with byte destinations and defaults. The destination
     * native array must be a byte[].
     */
    public NullMask mapValues (BigDecimal[] values, byte[] result){
        Array v = dataMap.getDestinationValues();
        byte[] newValues = (byte[]) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        byte[] defaultArray = null;
        byte[] coercedArray = null;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayByte coercedDefaultData = new ArrayByte(defaultData);
                    coercedArray = coercedDefaultData.getNativeArrayByte();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayByte coercedDefaultDataNotArray = new ArrayByte(dimensions);
                    // A scalar default must be a boxed Byte; an Integer such as 3 fails the cast
                    // and becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (byte) ((Byte) defaultValue));
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayByte();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }
    /**
     * Same steps as the double overload, with PointFloat2 destinations. The destination native
     * array must be a PointFloat2[].
     */
    public NullMask mapValues (BigDecimal[] values, PointFloat2[] result){
        Array v = dataMap.getDestinationValues();
        PointFloat2[] newValues = (PointFloat2 []) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        PointFloat2[] defaultArray = null;
        PointFloat2[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayPointFloat2 coercedDefaultData = new ArrayPointFloat2(defaultData);
                    coercedArray = coercedDefaultData.getNativeArrayPointFloat2();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayPointFloat2 coercedDefaultDataNotArray = new ArrayPointFloat2(dimensions);
                    // A scalar default must itself be a PointFloat2; anything else becomes the
                    // Error below.
                    coercedDefaultDataNotArray.setValue(0, (PointFloat2) defaultValue);
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayPointFloat2();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }
    /**
     * Same steps as the double overload, with PointFloat3 destinations. The destination native
     * array must be a PointFloat3[].
     */
    public NullMask mapValues (BigDecimal[] values, PointFloat3[] result){
        Array v = dataMap.getDestinationValues();
        PointFloat3[] newValues = (PointFloat3 []) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        PointFloat3[] defaultArray = null;
        PointFloat3[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayPointFloat3 coercedDefaultData = new ArrayPointFloat3(defaultData);
                    coercedArray = coercedDefaultData.getNativeArrayPointFloat3();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayPointFloat3 coercedDefaultDataNotArray = new ArrayPointFloat3(dimensions);
                    // A scalar default must itself be a PointFloat3; anything else becomes the
                    // Error below.
                    coercedDefaultDataNotArray.setValue(0, (PointFloat3) defaultValue);
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayPointFloat3();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }
    /**
     * Same steps as the double overload, with Date destinations. The destination native array must
     * be a Date[].
     */
    public NullMask mapValues (BigDecimal[] values, Date[] result){
        Array v = dataMap.getDestinationValues();
        Date[] newValues = (Date []) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        Date[] defaultArray = null;
        Date[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayDate coercedDefaultData = new ArrayDate(defaultData);
                    coercedArray = coercedDefaultData.getNativeArrayDate();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayDate coercedDefaultDataNotArray = new ArrayDate(dimensions);
                    // A scalar default must itself be a Date; a number or a string is not
                    // converted and becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (Date) defaultValue);
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayDate();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with BigDecimal destinations. The destination native
     * array must be a BigDecimal[].
     */
    public NullMask mapValues (BigDecimal[] values, BigDecimal[] result){
        Array v = dataMap.getDestinationValues();
        BigDecimal[] newValues = (BigDecimal []) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        BigDecimal[] defaultArray = null;
        BigDecimal[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayBigDecimal coercedDefaultData = new ArrayBigDecimal(defaultData);
                    coercedArray = coercedDefaultData.getNativeArrayBigDecimal();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayBigDecimal coercedDefaultDataNotArray = new ArrayBigDecimal(dimensions);
                    // A scalar default must itself be a BigDecimal; a Double such as 2.5 is not
                    // converted and becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (BigDecimal) defaultValue);
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayBigDecimal();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with Color destinations. The destination native array
     * must be a Color[].
     */
    public NullMask mapValues (BigDecimal[] values, Color[] result){
        Array v = dataMap.getDestinationValues();
        Color[] newValues = (Color []) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        Color[] defaultArray = null;
        Color[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayColor coercedDefaultData = new ArrayColor(defaultData);
                    coercedArray = coercedDefaultData.getNativeArrayColor();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayColor coercedDefaultDataNotArray = new ArrayColor(dimensions);
                    // A scalar default must itself be a Color; anything else becomes the Error
                    // below.
                    coercedDefaultDataNotArray.setValue(0, (Color) defaultValue);
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayColor();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with String destinations. The destination native array
     * must be a String[].
     */
    public NullMask mapValues (BigDecimal[] values, String[] result){
        Array v = dataMap.getDestinationValues();
        String[] newValues = (String[]) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        String[] defaultArray = null;
        String[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayString coercedDefaultData = new ArrayString(defaultData);
                    coercedArray = coercedDefaultData.getNativeArrayString();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayString coercedDefaultDataNotArray = new ArrayString(dimensions);
                    // A scalar default must itself be a String; a number is not converted and
                    // becomes the Error below.
                    coercedDefaultDataNotArray.setValue(0, (String) defaultValue);
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayString();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    /**
     * Same steps as the double overload, with Object destinations. The destination native array
     * must be an Object[].
     */
    public NullMask mapValues (BigDecimal[] values, Object[] result){
        Array v = dataMap.getDestinationValues();
        Object[] newValues = (Object []) v.getNativeArray();
        numValues = v.getNumValues();
        inputNullMask2 = dataMap.getDestinationNullMask();
        Object defaultValue = dataMap.getDefaultValue2();
        Object[] defaultArray = null;
        Object[] coercedArray;
        if (defaultValue == null) {
            defaultArray = null;
        } else {
            try {
                if (defaultValue.getClass().isArray()) {
                    Array defaultData = new Array(defaultValue);
                    ArrayObject coercedDefaultData = new ArrayObject(defaultData);
                    coercedArray = coercedDefaultData.getNativeArrayObject();
                } else {
                    Dimensions dimensions = new Dimensions(1);
                    ArrayObject coercedDefaultDataNotArray = new ArrayObject(dimensions);
                    // Any scalar default is accepted here, since no cast is applied before storing
                    // it.
                    coercedDefaultDataNotArray.setValue(0, defaultValue);
                    coercedArray = coercedDefaultDataNotArray.getNativeArrayObject();
                }
                defaultArray = coercedArray;
            } catch (Throwable e) {
                throw new Error("failed to coerce the default value");
            }
        }
        outputNullMask = null;
        if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_RELATIVE) {
            BigDecimal[] arrayValues = (BigDecimal[]) dataMap.getScaledBounds().getNativeArray();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        } else if (dataMap.getBinMapping2() == BinMappingEnum.NONUNIFORM_ABSOLUTE) {
            BigDecimal[] doubleBounds = (BigDecimal[]) dataMap.getSourceBounds().getNativeArray();
            nonUniformMapValues (doubleBounds, values, newValues, defaultArray, result);
        } else {
            BigDecimal [] arrayValues = uniformDecimals();
            nonUniformMapValues (arrayValues, values, newValues, defaultArray, result);
        }

        return outputNullMask;
    }

    // Each overload allocates an output array of the data map's destination type
    // and fills it from the input values, returning the array with its null mask.

    public ArrayResult mapValues(Dimensions dimensions, double[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        // Branches compare Class objects by identity, so only an exact match selects a branch. A
        // subclass of Date or BigDecimal, or a boxed type such as Double.class, matches none of
        // them and ends in the Error below.
        Class dstType = dataMap.getDestinationValuesDataType ();

        // The fields are assigned before the destination type is checked. An unknown type
        // therefore still leaves binCount, dimensions and inputNullMask updated to this call when
        // the Error is thrown. A null dimensions argument fails here.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        // Double.TYPE is the primitive double class, not Double.class. A data map must report
        // primitive types in this form for the numeric branches to match.
        if (dstType == Double.TYPE)
        {
            // The output is sized from dimensions, not from scalarValues.length. Both are handed
            // to the element overload, which receives the input array and the native output array.
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            // Overload resolution picks the element overload from the static types of both
            // arguments, here double[] into double[]. Each branch therefore reaches a different
            // two-argument mapValues.
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            // java.lang.Error is not a subclass of Exception, so callers that catch only Exception
            // will not intercept an unsupported destination type.
            throw new Error ("unknown destination mapping type");
        }
        // The result pairs the new array with the mask returned by the element overload. The
        // caller's input mask is kept only in inputNullMask.
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * Same dispatch as the double[] overload, for float input. The order of the destination
     * branches and the Error for unknown types are the same, so a change to the set of supported
     * destinations must be made in every overload.
     */
    public ArrayResult mapValues(Dimensions dimensions, float[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationValuesDataType ();

        // Same field updates as in the double[] overload, done before the type dispatch.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * Long-input variant. Each branch passes long[] together with the destination's native array,
     * so the chosen element overload depends on both static types.
     */
    public ArrayResult mapValues(Dimensions dimensions, long[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationValuesDataType ();

        // Assigned before dispatch, as in the other overloads. An unknown destination type still
        // leaves these fields reflecting this call.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * Int-input variant, with the same thirteen destination types in the same order.
     */
    public ArrayResult mapValues(Dimensions dimensions, int[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationValuesDataType ();

        // The bin count is the product of the dimensions. For example, a single dimension of size
        // 256 gives 256, independent of scalarValues.length.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * Short-input variant. It differs from the others only in the static type of scalarValues
     * passed to each element overload.
     */
    public ArrayResult mapValues(Dimensions dimensions, short[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationValuesDataType ();

        // Same per-call state update as the other overloads.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * Byte-input variant, with the same dispatch and the same Error for an unrecognised
     * destination.
     */
    public ArrayResult mapValues(Dimensions dimensions, byte[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationValuesDataType ();

        // Same per-call state update as the other overloads.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * Date-input variant. Date is a reference type, so the input array itself may hold null
     * elements as well as having an input null mask. The dispatch is unchanged.
     */
    public ArrayResult mapValues(Dimensions dimensions, Date[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationValuesDataType ();

        // Same per-call state update as the other overloads.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            // A Date destination with Date input still goes through an element overload into a
            // newly allocated ArrayDate, so the result never shares the caller's array.
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }

    /**
     * BigDecimal-input variant. Like Date, the input is a reference array, so null elements are
     * possible. The destination dispatch is identical to the numeric overloads.
     */
    public ArrayResult mapValues(Dimensions dimensions, BigDecimal[] scalarValues, NullMask nullMask)
    {
        ArrayResult          result = null;
        Array                targetArray = null;
        NullMask             targetNullMask = null;

        Class dstType = dataMap.getDestinationValuesDataType ();

        // Same per-call state update as the other overloads.
        binCount = dimensions.calculateProduct ();
        this.dimensions = dimensions;
        this.inputNullMask = nullMask;

        if (dstType == Double.TYPE)
        {
            ArrayDouble arrayDouble = new ArrayDouble (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDouble.getNativeArrayDouble());
            targetArray = arrayDouble;
        }
        else if (dstType == Float.TYPE)
        {
            ArrayFloat arrayFloat = new ArrayFloat (dimensions);
            targetNullMask = mapValues(scalarValues, arrayFloat.getNativeArrayFloat());
            targetArray = arrayFloat;
        }
        else if (dstType == Long.TYPE)
        {
            ArrayLong arrayLong = new ArrayLong (dimensions);
            targetNullMask = mapValues(scalarValues, arrayLong.getNativeArrayLong());
            targetArray = arrayLong;
        }
        else if (dstType == Integer.TYPE)
        {
            ArrayInt arrayInt = new ArrayInt (dimensions);
            targetNullMask = mapValues(scalarValues, arrayInt.getNativeArrayInt());
            targetArray = arrayInt;
        }
        else if (dstType == Short.TYPE)
        {
            ArrayShort arrayShort = new ArrayShort (dimensions);
            targetNullMask = mapValues(scalarValues, arrayShort.getNativeArrayShort());
            targetArray = arrayShort;
        }
        else if (dstType == Byte.TYPE)
        {
            ArrayByte arrayByte = new ArrayByte (dimensions);
            targetNullMask = mapValues(scalarValues, arrayByte.getNativeArrayByte());
            targetArray = arrayByte;
        }
        else if (dstType == PointFloat3.class)
        {
            ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat3.getNativeArrayPointFloat3());
            targetArray = arrayPointFloat3;
        }
        else if (dstType == PointFloat2.class)
        {
            ArrayPointFloat2 arrayPointFloat2 = new ArrayPointFloat2 (dimensions);
            targetNullMask = mapValues(scalarValues, arrayPointFloat2.getNativeArrayPointFloat2());
            targetArray = arrayPointFloat2;
        }
        else if (dstType == Color.class)
        {
            ArrayColor arrayColor = new ArrayColor (dimensions);
            targetNullMask = mapValues(scalarValues, arrayColor.getNativeArrayColor());
            targetArray = arrayColor;
        }
        else if (dstType == Date.class)
        {
            ArrayDate arrayDate = new ArrayDate (dimensions);
            targetNullMask = mapValues(scalarValues, arrayDate.getNativeArrayDate());
            targetArray = arrayDate;
        }
        else if (dstType == BigDecimal.class)
        {
            // A BigDecimal destination with BigDecimal input still fills a newly allocated
            // ArrayBigDecimal sized from dimensions.
            ArrayBigDecimal arrayBigDecimal = new ArrayBigDecimal (dimensions);
            targetNullMask = mapValues(scalarValues, arrayBigDecimal.getNativeArrayBigDecimal());
            targetArray = arrayBigDecimal;
        }
        else if (dstType == String.class)
        {
            ArrayString arrayString = new ArrayString (dimensions);
            targetNullMask = mapValues(scalarValues, arrayString.getNativeArrayString());
            targetArray = arrayString;
        }
        else if (dstType == Object.class)
        {
            ArrayObject arrayObject = new ArrayObject (dimensions);
            targetNullMask = mapValues(scalarValues, arrayObject.getNativeArrayObject());
            targetArray = arrayObject;
        }
        else
        {
            throw new Error ("unknown destination mapping type");
        }
        result = new ArrayResult(targetArray, targetNullMask);
        return result;
    }
}
