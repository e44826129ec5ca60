package com.zalnono.openviz3.filter.aggregators;

import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;

import java.util.List;

/**
 * Bins field indices into a BinArray.
 * <p>
 * To use FieldIndexBinArray call initBins(), then for each item being binned
 * call binValue(int itemIndex, int binIndex).
 * <p>
 * Only field index aggregator factories may be added.
 * @see AggregatorFactory
 */
public class FieldIndexBinArray extends BinArray {
  /**
   * Add an aggregator factory. All aggregator factories must be added before
   * call to initBins().
   * 
   * @param aggregatorFactory factory of type fieldIndexFactory
   */
  public void addAggregatorFactory(AggregatorFactory aggregatorFactory) {
    // Only fieldIndexFactory factories are accepted, because each bin casts all of its aggregators
    // to FieldIndexAggregator when binning.
    if (aggregatorFactory.getFactoryType() != AggregatorFactory.fieldIndexFactory) {
      throw new Error(
          "FieldIndexBinArray.addAggregatorFactory: factory is not a fieldIndex factory");
    }

    _aggregatorFactories.add(aggregatorFactory);
  }

  /**
   * Create the internal bins and prepare for binning.
   * 
   * @param inputFieldArrayCollection collection passed to the aggregators
   * @param dimensions                dimensions of bins to create
   */
  public void initBins(IDataArrayCollection inputFieldArrayCollection, Dimensions dimensions) {
    initBins(inputFieldArrayCollection, dimensions, 1);
  }

  /**
   * Create the internal bins and prepare for binning.

   * @param inputFieldArrayCollection collection passed to the aggregators
   * @param dimensions                dimensions of bins to create
   * @param valuesPerComponent        number of values per output field component
   */
  public void initBins(IDataArrayCollection inputFieldArrayCollection, Dimensions dimensions, int valuesPerComponent)
{
   
    // This must run first, because the loops below read _numBins and fill _bins as the base class
    // sets them up.
    super.initBins(dimensions, valuesPerComponent);
    
    for (int i = 0; i < _numBins; i++) {
      // Every slot gets a FieldIndexBin, and binValue and isBinEmpty depend on that when they
      // cast.
      _bins[i] = new FieldIndexBin(i, _aggregatorFactories, inputFieldArrayCollection);
    }

    // This runs once per factory, after all bins exist, so factories used here must accept a null
    // dataType.
    for (AggregatorFactory aggregatorFactory : _aggregatorFactories) {
      // field index aggregators do not use data_type
      aggregatorFactory.startBinning(null, _numBins);
    }
    
  }

  /**
   * Adds a field index to a bin.
   * 
   * @param dataPoint     field index to add to bin
   * @param binArrayIndex index of bin which value is added to
   */
  public void binValue(int dataPoint, int binArrayIndex) {
    // binArrayIndex must lie in 0.._numBins-1, and initBins must already have run.
    FieldIndexBin fieldIndexBinArray = (FieldIndexBin) _bins[binArrayIndex];

        fieldIndexBinArray.binValue(dataPoint);
  }

  /**
   * Returns true if the given bin is empty, i.e. there are no field indices in the bin.
   * 
   * @param binIndex index of bin to be tested
   * @return true if specified bin is empty and false otherwise
   */
  public boolean isBinEmpty(int binIndex) {
    return ((FieldIndexBin) _bins[binIndex]).isBinEmpty();
  }

  /**
   * Defines a bin as a collection of field indexes to bin.
   */
  static class FieldIndexBin extends Bin {
    /**
     * Records whether binValue was ever called, independently of any aggregator's own result.
     */
    private boolean empty;

    public FieldIndexBin(int binIndex, List<AggregatorFactory> _aggregatorFactories,
        IDataArrayCollection inputFieldArrayCollection)

    {
      super(_aggregatorFactories);

      for (AggregatorFactory.Aggregator aggregator : _aggregators.values()) {
        // A fieldIndexFactory must still produce field index aggregators; anything else fails here
        // when the bin is created, not later in binValue.
        if (aggregator.getAggregatorType() == AggregatorFactory.fieldIndexAggregator) {
          AggregatorFactory.FieldIndexAggregator fieldIndexAggregator = (AggregatorFactory.FieldIndexAggregator) aggregator;

          // pass in the aggregator the bin index and the input field
          fieldIndexAggregator.initAggregation(binIndex, inputFieldArrayCollection);
        } else {
          throw new Error("invalid aggregator type for field index binning");
        }
      }

      empty = true;
    }

    /**
     * Bin a value to this bin
     * @param value field index to bin
     */
    public void binValue(int value) {
      // Cleared before forwarding, so the bin counts as non-empty even when it holds no
      // aggregators.
      empty = false;

      for (AggregatorFactory.Aggregator aggregator : _aggregators.values()) {
        ((AggregatorFactory.FieldIndexAggregator) aggregator).binFieldIndex(value);

      }
    }

    /**
     * Flush a bin.  Aggregation is complete.
     */
    public void flushBin() {
      // Called once this bin's aggregation is complete, so each aggregator can finish its own
      // result.
      for (AggregatorFactory.Aggregator aggregator : _aggregators.values()) {
        ((AggregatorFactory.FieldIndexAggregator) aggregator).endAggregation();
      }
    }

    public boolean isBinEmpty() {
      return empty;
    }
  }
}
