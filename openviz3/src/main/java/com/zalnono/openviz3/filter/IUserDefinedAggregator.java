package com.zalnono.openviz3.filter;

/**
 * Binning protocol: startBinning, then getAggregatedValueForBin for each bin, then endBinning. The
 * Class returned by endBinning must describe every value returned since startBinning.
 */
public interface IUserDefinedAggregator {
    /**
     *  Called at the start of a binning operation.
     *  The aggregator should initialize its internal state here.
     *  
     *  @param xBins		The number of bins in X
     *  @param yBins		The number of bins in Y
     *  @param zBins		The number of bins in Z
     *  	  
     */
     
    public void startBinning(int xBins, int yBins, int zBins);
    
    /**
     *  Returns the aggregated value of a bin.
     *  
     *  @param bin		The object containing details of the bin whose aggregated value is needed.
     */
     
    public Object getAggregatedValueForBin(IBinInfo bin);
   
    /**
     * Called at the end of a binning operation.
     * 
     * @return Class of the aggregated values returned for the bins between
     * the most recent calls to startBinning and endBinning.
	 */
	 
	public Class<?> endBinning();
}
