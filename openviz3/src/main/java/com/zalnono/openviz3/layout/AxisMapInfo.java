/*
 * Answers queries about whichever axis map the connected input source supplies at the moment of
 * the call, and keeps no copy of that map. Every query goes through getValidAxisMap, which reads
 * the map from the single inputAxisMapProxy each time, so results follow the source as it changes.
 * General queries work on any map. The others first test the map against a capability interface
 * (log, discrete, binned, binned date-time or hierarchical) and throw IllegalStateException when
 * it does not implement it. Scalar mappings wrap the argument in a one-element typed Array, call
 * the map's batch method, and unwrap element 0; a null-mask hit becomes a null result.
 */
package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentBase;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IBinnedDateTimeAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapInfo;
import com.zalnono.openviz3.fw.field.IHierarchicalAxisMapInfo;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.TypeUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * AxisMapInfo pulls information out of the axis map currently
 * associated with the input source of the AxisMapInfo component.
 * Note that AxisMapInfo only returns information using the <b>current</b>
 * axis map, regardless of whether that axis map was 
 * specifically set as a property of AxisMapInfo or whether it
 * was set at runtime due to being output from another component.
 *
 */
public class AxisMapInfo
      extends ComponentBase
{
   /**
    * Passes the default name "AxisMapInfo" to the named constructor, so both constructors register
    * the input proxy.
    */
   public AxisMapInfo()
   {
      this("AxisMapInfo");
   }

   public AxisMapInfo(String name)
   {
      super(name);
      // The proxy field is already set here because field initializers run before the constructor
      // body. Registering it with ComponentBase makes it this component's input data source.
      _addInputDataSource(inputAxisMapProxy);
   }
   
   /**
    * Returns the fixed releaseInfo string. The result does not depend on the input axis map.
    */
   public synchronized String getReleaseInfo() 
   {
      return releaseInfo;
   }

   /**
    * Sets the input axis map source
    * @param value The new input axis map source
    */
   public final synchronized void setInputAxisMap(/*@non_null@*/IAxisMapSource value)
   {
      inputAxisMapProxy.setSource(value);
   }
   public final synchronized void connectInputAxisMap(/*@non_null@*/IAxisMapSource value)
   {
      inputAxisMapProxy.connect(value);
   }
   /**
    * Unlike the other queries, this does not throw for a missing axis map. It returns true when
    * the connected source currently has none, so callers can test before querying. It still throws
    * IllegalStateException when the proxy is not connected, and it judges that by isConnected
    * rather than by getSource.
    */
   public synchronized boolean isNull()
   {
      if (!inputAxisMapProxy.isConnected()) throw new IllegalStateException("InputAxisMap not specified");
      return inputAxisMapProxy.getSource().getAxisMap() == null;
   }
   
   /**
    * Gets the label for the current axis map
    * @return The label for the current axis map
    */
   public final synchronized String getLabel()
   {
      return getValidAxisMap().getLabel();
   }
   /**
    * Gets the unit for the current axis map
    * @return The unit for the current axis map
    */
   public final synchronized String getUnit()
   {
      return getValidAxisMap().getUnit();
   }
   /**
    * Gets the type for the current axis map, so you can cast
    * the results of other get methods if necessary
    * @return The type for the current axis map
    */
   public final synchronized Class<?> getDataClass()
   {
      return getValidAxisMap().getDataClass();
   }
   /**
    * Gets the value extents for the current axis map
    * @return The value extents for the current axis map
    */
   public final synchronized Object getValueExtents()
   {
      // The extents array is cloned and then unwrapped to its native Java array. The element type
      // follows getDataClass, so callers cast the Object result accordingly.
      return ((Array)getValidAxisMap().getValueExtents().clone()).getNativeArray();
   }
    /**
    * Gets the coordinate extents for the current axis map
    * @return The coordinate extents for the current axis map
    */
   public final synchronized float[] getCoordinateExtents()
   {
      // Coordinate extents always come back as a float[] taken from cloneFloat(), whatever the
      // axis map's value type.
      return getValidAxisMap().getCoordinateExtents().cloneFloat().getNativeArrayFloat();
   }
   /**
    * Returns the coordinate corresponding to the specified value.
    * Note: Discrete axis maps might need to interpolate to return a coordinate,
    * so the coordinate might not be exactly equal to one of the coordinates
    * of the discrete axis. To determine if the expected value is found, check to 
    * see if mapCoordinateToValue() of the corresponding coordinate returns
    * an equal value
    * @param value The value to map to a coordinate
    * @return The coordinate corresponding to the input value
    */
   public final synchronized Float mapValueToCoordinate(Object value)
   {
      Array array;
      // BigDecimal is tested before the general number check, so it stays exact in an
      // ArrayBigDecimal instead of becoming a double. Other numbers, for example an Integer 3, are
      // stored as the double 3.0. Types that are not a number, Date or String throw
      // IllegalArgumentException.
      if (value instanceof BigDecimal)
      {
         array = new ArrayBigDecimal(new Dimensions(1));
         ((ArrayBigDecimal)array).setValue(0, (BigDecimal)value);
      }
      else if (TypeUtil.isNumber(value))
      {
         array = new ArrayDouble(new Dimensions(1));
         ((ArrayDouble)array).setValue(0, TypeUtil.doubleValue(value));
      }
      else if (value instanceof java.util.Date)
      {
         array = new ArrayDate(new Dimensions(1));
         ((ArrayDate)array).setValue(0, (java.util.Date)value);
      }
      else if (value instanceof String )
      {
         array = new ArrayString(new Dimensions(1));
         ((ArrayString)array).setValue(0, (String)value);
      }
      else throw new IllegalArgumentException("Unsupported Data Type");
      // The batch mapper receives a one-element array and a null second argument, and only index 0
      // of its result is read.
      ArrayResult result = getValidAxisMap().mapValuesToCoordinates(array, null);
      // A null mask means no element is null. A set bit at index 0 means the value has no
      // coordinate, and that is reported as null rather than as a Float.
      if (result.getNullMask() != null && result.getNullMask().getNull(0)) return null;
      ArrayFloat coord = (ArrayFloat)result.getArray();
      return new Float(coord.getValue(0));
   }

   /**
    * Returns the value corresponding to the specified coordinate
    * of the current axis map
    * @param coordinate The coordinate to map to a value
    * @return The value corresponding to the coordinate
    */
   public final synchronized Object mapCoordinateToValue(float coordinate)
   {
      IAxisMap axisMap = getValidAxisMap();
      ArrayFloat coordinatesIn = new ArrayFloat(new Dimensions(1));
      coordinatesIn.setValue(0, coordinate);
      // Mirrors mapValueToCoordinate: the float goes in as a one-element ArrayFloat, and the
      // single mapped value comes back, or null when the result mask flags index 0.
      ArrayResult result = axisMap.mapCoordinatesToValues(coordinatesIn, null);
      if (result.getNullMask() != null && result.getNullMask().getNull(0)) return null;
      Array valuesOut = result.getArray();

      // The order of the type checks matters. BigDecimal is checked before the generic numeric
      // test so it is not widened to Double. Any other numeric element type, for example an int 7,
      // is wrapped in ArrayDouble and comes back as Double 7.0. String and Date values are
      // returned as they are, and any other data class throws IllegalStateException.
      if (valuesOut.getDataClass() == java.math.BigDecimal.class)
      {
         return new ArrayBigDecimal( valuesOut ).getValue(0);
      }
      else if (Common.isDataTypeNumeric(valuesOut.getDataClass()))
      {
         ArrayDouble outVal = new ArrayDouble(valuesOut);
         return new Double(outVal.getValue(0));
      }
      else if (valuesOut.getDataClass() == String.class)
      {
         return new ArrayString(valuesOut).getValue(0);
      }
      else if (valuesOut.getDataClass() == java.util.Date.class)
      {
         return new ArrayDate(valuesOut).getValue(0);
      }
      else throw new IllegalStateException("Invalid axis map");
   }

   /**
    * Only maps implementing ILogAxisMapInfo answer this; any other map throws
    * IllegalStateException. The remaining type-specific queries follow the same guard pattern.
    */
   public LogBaseEnum getLogBase()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof ILogAxisMapInfo))
         throw new IllegalStateException("Current axis map does not support this query");
      return ((ILogAxisMapInfo)axisMap).getBase();
   }
   /**
    * getNumBins, getBinValues, getCoordinates and getBinRangeCoordinates all require
    * IDiscreteAxisMapBase.
    */
   public int getNumBins()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IDiscreteAxisMapBase))
         throw new IllegalStateException("Current axis map does not support this query");
      return ((IDiscreteAxisMapBase)axisMap).getNumBins();
   }
   public Object getBinValues()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IDiscreteAxisMapBase))
         throw new IllegalStateException("Current axis map does not support this query");
      // Bin values are cloned and returned as a native array whose element type follows the axis
      // map's data class.
      return ((Array)((IDiscreteAxisMapBase)axisMap).getValues().clone()).getNativeArray();
   }
   public float[] getCoordinates()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IDiscreteAxisMapBase))
         throw new IllegalStateException("Current axis map does not support this query");
      // Bin coordinates are returned as a float[] taken from cloneFloat().
      return ((IDiscreteAxisMapBase)axisMap).getCoordinates().cloneFloat().getNativeArrayFloat();
   }
   public float[] getBinRangeCoordinates()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IDiscreteAxisMapBase))
         throw new IllegalStateException("Current axis map does not support this query");
      // Bin range coordinates come back as a float[] from cloneFloat(), in the same way as
      // getCoordinates.
      return ((IDiscreteAxisMapBase)axisMap).getBinRangeCoordinates().cloneFloat().getNativeArrayFloat();
   }
   /**
    * Converts the argument exactly as mapValueToCoordinate does. Because this happens before the
    * axis map is fetched, an unsupported argument type fails with IllegalArgumentException even
    * when the map is missing or not discrete.
    */
   public final synchronized Integer mapValueToBinIndex(Object value)
   {
      Array array;
      if (value instanceof BigDecimal)
      {
         array = new ArrayBigDecimal(new Dimensions(1));
         ((ArrayBigDecimal)array).setValue(0, (BigDecimal)value);
      }
      else if (TypeUtil.isNumber(value))
      {
         array = new ArrayDouble(new Dimensions(1));
         ((ArrayDouble)array).setValue(0, TypeUtil.doubleValue(value));
      }
      else if (value instanceof java.util.Date)
      {
         array = new ArrayDate(new Dimensions(1));
         ((ArrayDate)array).setValue(0, (java.util.Date)value);
      }
      else if (value instanceof String )
      {
         array = new ArrayString(new Dimensions(1));
         ((ArrayString)array).setValue(0, (String)value);
      }
      else throw new IllegalArgumentException("Unsupported Data Type");
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IDiscreteAxisMapBase))
         throw new IllegalStateException("Current axis map does not support this query");
      // Returns the bin index from element 0 of the int result, or null when the result mask flags
      // index 0.
      ArrayResult result = ((IDiscreteAxisMapBase)axisMap).mapValuesToBinIndices(array, null);
      if (result.getNullMask() != null && result.getNullMask().getNull(0)) return null;
      ArrayInt binIndex = (ArrayInt)result.getArray();
      return new Integer(binIndex.getValue(0));
   }
   /**
    * Reverse lookup of mapValueToBinIndex, but it requires the narrower IDiscreteAxisMapInfo
    * rather than IDiscreteAxisMapBase. The returned value is converted in the same BigDecimal,
    * numeric-to-Double, String, Date order as mapCoordinateToValue.
    */
   public final synchronized Object mapBinIndexToValue(int index)
   {
      ArrayInt inArray = new ArrayInt(new Dimensions(1));
      inArray.setValue(0, index);
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IDiscreteAxisMapInfo))
         throw new IllegalStateException("Current axis map does not support this query");
      ArrayResult result = ((IDiscreteAxisMapInfo)axisMap).mapBinIndicesToValues(inArray, null);
      if (result.getNullMask() != null && result.getNullMask().getNull(0)) return null;
      Array array = result.getArray();
      if (array.getDataClass() == java.math.BigDecimal.class)
      {
         return new ArrayBigDecimal(array).getValue(0);
      }
      else if (Common.isDataTypeNumeric(array.getDataClass()))
      {
         ArrayDouble arrayDouble = new ArrayDouble(array);
         return new Double(arrayDouble.getValue(0));
      }
      else if (array.getDataClass() == String.class)
      {
         return new ArrayString(array).getValue(0);
      }
      else if (array.getDataClass() == java.util.Date.class)
      {
         return new ArrayDate(array).getValue(0);
      }
      else throw new IllegalStateException("Invalid axis map");
   }
   /**
    * End bounds, and the bin range values and labels below, require IBinnedAxisMapInfo.
    */
   public AxisEndBoundsEnum getEndBounds()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IBinnedAxisMapInfo))
         throw new IllegalStateException("Current axis map does not support this query");
      return ((IBinnedAxisMapInfo)axisMap).getEndBounds();
   }
   public Object getBinRangeValues()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IBinnedAxisMapInfo))
         throw new IllegalStateException("Current axis map does not support this query");
      return ((Array)((IBinnedAxisMapInfo)axisMap).getBinRangeValues().clone()).getNativeArray();
   }
   public String[] getBinLabels()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IDiscreteAxisMapBase))
         throw new IllegalStateException("Current axis map does not support this query");
      ArrayString labels = ((IDiscreteAxisMapBase)axisMap).getBinLabels();
      // Labels may be absent; a null from the map is passed through rather than turned into an
      // empty array.
      if (labels != null)
         return labels.cloneString().getNativeArrayString();
      return null;
   }
   public String[] getBinRangeLabels()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IBinnedAxisMapInfo))
         throw new IllegalStateException("Current axis map does not support this query");
      ArrayString labels = ((IBinnedAxisMapInfo)axisMap).getBinRangeLabels();
      // Range labels are handled like getBinLabels: null passes through, and otherwise a cloned
      // String[] is returned.
      if (labels != null)
         return labels.cloneString().getNativeArrayString();
      return null;
   }

   /**
    * Shared precondition check used by every query. It throws IllegalStateException when no source
    * is set or when the source currently has no axis map, so callers never receive a null map. It
    * takes no lock of its own.
    */
   private IAxisMap getValidAxisMap()
   {
      if (inputAxisMapProxy.getSource() == null)
         throw new IllegalStateException("The input axis map has not been set");
      IAxisMap axisMap = inputAxisMapProxy.getSource().getAxisMap();
      if (axisMap == null) throw new IllegalStateException("The input axis map is not valid");
      return axisMap;
   }

   /**
    * The binning time element and bin mapping come only from IBinnedDateTimeAxisMapInfo maps.
    */
   public final synchronized AxisTimeElementEnum getBinningTimeElement()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IBinnedDateTimeAxisMapInfo))
          throw new IllegalStateException("Current axis map does not support this query");
      return ((IBinnedDateTimeAxisMapInfo)axisMap).getBinningTimeElement();
   }

   public final synchronized BinMappingEnum getBinMapping()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IBinnedDateTimeAxisMapInfo))
          throw new IllegalStateException("Current axis map does not support this query");
      return ((IBinnedDateTimeAxisMapInfo)axisMap).getBinMapping();
   }

   /**
    * The hierarchical queries from here on require IHierarchicalAxisMapInfo. Those that return
    * arrays pass a null from the map straight through and otherwise clone before converting.
    */
   public final synchronized int getMaxDepth()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IHierarchicalAxisMapInfo))
          throw new IllegalStateException("Current axis map does not support this query");
      return ((IHierarchicalAxisMapInfo)axisMap).getMaxDepth();
   }
   public final synchronized int[] getBinDepths()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IHierarchicalAxisMapInfo))
          throw new IllegalStateException("Current axis map does not support this query");
      ArrayInt binDepths = ((IHierarchicalAxisMapInfo)axisMap).getBinDepths();
      if (binDepths == null) return null;
      return binDepths.cloneInt().getNativeArrayInt();
   }
   public final synchronized int[] getNumLeafNodesInBins()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IHierarchicalAxisMapInfo))
          throw new IllegalStateException("Current axis map does not support this query");
      ArrayInt nodes = ((IHierarchicalAxisMapInfo)axisMap).getNumLeafNodesInBins();
      if (nodes == null) return null;
      return nodes.cloneInt().getNativeArrayInt();
   }
   /**
    * No range check is done on depth here; it is handed to the axis map as it is.
    */
   public final synchronized Object getValuesAtDepth(int depth)
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IHierarchicalAxisMapInfo))
          throw new IllegalStateException("Current axis map does not support this query");
      Array values = ((IHierarchicalAxisMapInfo)axisMap).getValuesAtDepth(depth);
      if (values == null) return null;
      return ((Array)values.clone()).getNativeArray();
   }
   public final synchronized int[] getBinIndicesAtDepth(int depth)
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IHierarchicalAxisMapInfo))
          throw new IllegalStateException("Current axis map does not support this query");
      ArrayInt nodes = ((IHierarchicalAxisMapInfo)axisMap).getBinIndicesAtDepth(depth);
      if (nodes == null) return null;
      return nodes.cloneInt().getNativeArrayInt();
   }
   /**
    * Node indices at a depth are returned as a cloned int[], or null when the map has none.
    */
   public final synchronized int[] getNodeIndicesAtDepth(int depth)
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IHierarchicalAxisMapInfo))
          throw new IllegalStateException("Current axis map does not support this query");
      ArrayInt indices = ((IHierarchicalAxisMapInfo)axisMap).getNodeIndicesAtDepth(depth);
      if (indices == null) return null;
      return indices.cloneInt().getNativeArrayInt();
   }
   public final synchronized int[] getEdges()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IHierarchicalAxisMapInfo))
          throw new IllegalStateException("Current axis map does not support this query");
      ArrayInt edges = ((IHierarchicalAxisMapInfo)axisMap).getEdges();
      if (edges == null) return null;
      return edges.cloneInt().getNativeArrayInt();
   }
   public final synchronized boolean[] getBinRollupStatus()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IHierarchicalAxisMapInfo))
          throw new IllegalStateException("Current axis map does not support this query");
      // Each null bit of the rollup mask becomes a true entry at the same index. For example, a
      // 3-value mask with only bit 1 set yields {false, true, false}. A null mask gives null.
      NullMask mask = ((IHierarchicalAxisMapInfo)axisMap).getBinRollupStatus();
      if (mask == null) return null;
      int numVals = mask.getNumValues();
      boolean[] values = new boolean[numVals];
      for (int i=0; i<numVals; i++)
      {
         values[i] = mask.getNull(i);
      }
      return values;
   }
   /**
    * The leaf node offsets are returned unchanged from the hierarchical map.
    */
   public final synchronized int getFirstLeafNodeOffset()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IHierarchicalAxisMapInfo))
          throw new IllegalStateException("Current axis map does not support this query");
      return ((IHierarchicalAxisMapInfo)axisMap).getFirstLeafNodeOffset();
   }
   public final synchronized int getLastLeafNodeOffset()
   {
      IAxisMap axisMap = getValidAxisMap();
      if (!(axisMap instanceof IHierarchicalAxisMapInfo))
          throw new IllegalStateException("Current axis map does not support this query");
      return ((IHierarchicalAxisMapInfo)axisMap).getLastLeafNodeOffset();
   }

   // Private data values
   private static final String copyrightNotice =
      "Copyright 1997-2012 Sample Vendor";
   /**
    * Fixed string returned by getReleaseInfo.
    */
   private static final String releaseInfo = "OV31/65479";
   /**
    * The single input connection that setInputAxisMap, connectInputAxisMap, isNull and
    * getValidAxisMap all act on. Its name "inputAxisMap" matches the property exposed in
    * AxisMapInfoBeanInfo.
    */
   private AxisMapSourceProxy inputAxisMapProxy = new AxisMapSourceProxy(this, "inputAxisMap");
}
