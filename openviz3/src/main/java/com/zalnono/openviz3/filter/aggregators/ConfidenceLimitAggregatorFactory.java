package com.zalnono.openviz3.filter.aggregators;

import com.zalnono.openviz3.fw.util.TypeUtil;

import java.math.BigDecimal;

class ConfidenceLimitAggregatorFactory extends AggregatorFactory {
  private double zValue;
  
  // rational approximation of the standard normal quantile for probability p
  private double normalQuantile(double p) {
    // Example: p = 0.975 gives t of about 2.716 before the correction and about 1.960 after it.
    double c[] = {2.515517,0.802853,0.010328};
    double d[] = {1.432788,0.189269,0.001308};
    double t;
    
    // The tail is chosen so the log argument stays in (0, 0.5]. p must lie strictly between 0 and
    // 1.
    if (p <= 0.5)
      t = Math.sqrt(-2.0 * Math.log(p));
    else  {
      t = Math.sqrt(-2.0 * Math.log(1.0 - p));
    }
    t = t - ((c[2] * t + c[1]) * t + c[0]) / (((d[2] * t + d[1]) * t + d[0]) * t + 1.0);
    if (p <= 0.5)
      t = -t;
    return t;
  }
  
  
  public ConfidenceLimitAggregatorFactory(int outputArrayIndex, int type, Object parameter) {
    super(type, parameter);
    
    double d;
    
    if (isValueDouble(parameter) == false)
      throw new Error("invalid parameter specified for ConfidenceLimit aggregator");
    d = TypeUtil.doubleValue(parameter);
    if (d <= 0.0 || d >= 100.0)
      throw new Error("Confidence range should be between 0.0 and 100.0");
    // Both branches give the d/100 quantile: 97.5 gives about 1.96, and 2.5 gives about -1.96.
    if (d < 50.0)
      zValue = -normalQuantile(1.0 - (d / 100.0));
    else
      zValue = normalQuantile(d / 100.0);    
  }

  /**
   * Returns the factory type.
   */  
  @Override
  public int getFactoryType() {
    return nodeDataFactory;
  }
  
  /**
   * This is called to begin aggregation operations. It chooses the output
   * type from the type of the input values.
   */
  @Override
  public void startBinning(Class<?> type, int numSamples) {
    // All numeric primitives give a double limit; BigDecimal input keeps BigDecimal.
    if (type == byte.class || type == short.class || type == int.class || type == long.class 
        || type == float.class || type == double.class)
      _outputType = double.class;
    else if (type == java.math.BigDecimal.class)
		_outputType = BigDecimal.class;
    else 
      throw new Error("invalid type \"" + type.toString() + "\" passed to ConfidenceLimit aggregator");
  }

  /**
   * This is called to notify the AggregatorFactory that binning is complete.
   */
  @Override
  public void endBinning() {
  }


  /**
   * Creates an Aggregator object that uses the z value of this factory.
   * 
   * @return created aggregator object
   */
  @Override
  public Aggregator createAggregator() {
    return new ConfidenceLimitAggregator(zValue);
  }
  
  
  private static class ConfidenceLimitAggregator extends StandardDeviationAggregatorFactory.StandardDeviationAggregator {
    private double zValue;
    
    public ConfidenceLimitAggregator(double zValue) {
      super();
      
      this.zValue = zValue;
    }
    
    /**
     * called to retrieve the confidence limit
     * 
     * @return double value of the confidence limit
     */
    
    @Override
    public double getDoubleResult() {
      double v;
      
      // Example: mean 10, _result 2, n 16, z 1.96 gives 10.98. With n = 0 the result is not
      // finite.
      v = _mean + zValue * _result / Math.sqrt((double)_numValues);
      
      return v;
    }
    
    /**
     * called to retrieve the confidence limit as a BigDecimal
     * 
     * @return BigDecimal value of the confidence limit
     */
    
    @Override
    public java.math.BigDecimal getCurrencyResult() {
      double v;
      
      v = _mean + zValue * _result / Math.sqrt((double)_numValues);
      
      // new BigDecimal throws NumberFormatException for NaN or infinity.
      return new BigDecimal(v);
    }
  }
}
