package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.util.TypeUtil;
import java.util.HashMap;

/**
 * Maps index values to values of a target primitive type, with one overload per source and
 * destination type pair. Entries are read through lookup, while the default value and the
 * destination null mask come from dataMap. All six overloads follow the same decision order, so a
 * change to one of them has to be carried to the others to keep their results consistent.
 */
public class DiscreteMapper
    extends HashMap<Object, Object> {
  private static final String copyright = "Copyright 1997-2000 Example Vendor";

  /**
   * The data map that supplies the default value and the destination null mask.
   */
  private DiscreteDataMap.DataMap dataMap;

  /**
   * Maps an input array of index values into an output array of mapped values from
   * those indexes.  This sets the destination array directly and returns a NullMask
   * marking the null values of the output.  <p>
   * The input array is interpreted as a 1D array of values flattened to a 1D array in
   * row major order.
   * If sourceNullMask is null, the sourceArray is treated as if there are no
   * null values in it.
   * Values in the destinationArray that are associated with null values in the
   * sourceNullMask are set to the null mapping, if there is one, and are
   * otherwise marked null.  Indexes without a mapping take the defaultValue.
   *
   * @param dimensions dimensions of the sourceArray and destinationArray
   * @param sourceArray array of index values into this discrete map
   *
   * @param sourceNullMask null mask indicating null values in the sourceArray
   *
   * @param destinationArray array containing the mapped values from the indexes
   *
   * @return NullMask indicating the null values in the destinationArray,
   *         or null if there are none
   */
  public NullMask mapValues(Dimensions dimensions, int[] sourceArray,
                            NullMask sourceNullMask, int[] destinationArray) {
    // Count of elements processed; both arrays must hold at least this many. For example,
    // dimensions of 3 by 4 give 12, so indexes 0 to 11 of each array are used. A product of zero
    // skips every loop and returns null.
    int length = dimensions.calculateProduct();

    //Check for a default value
    NullMask resultNullMask = null;
    ArrayInt tmpArray = null;
    int[] defaultInt = null;
    // dataMap is dereferenced without a check, so it must be set before any mapValues call. The
    // default is fetched once per call, before any element is visited.
    Object defaultObj = dataMap.getDefaultValue3();
    if (defaultObj == null) {
      defaultInt = null;
    }
    else {
      try {
        // An array default is converted element by element into an int array, while a scalar is
        // coerced into a one-element array. Both shapes are then read the same way, through
        // element 0.
        tmpArray = (defaultObj.getClass().isArray()) ?
            new ArrayInt(new Array(defaultObj)) :
            new ArrayInt(new Dimensions(1));
        if (! (defaultObj.getClass().isArray()) ) {
          tmpArray.setValue(0, TypeUtil.intValue(defaultObj));
        }
        // Only element 0 of this array is read later, so an array default must hold at least one
        // element; any further elements are ignored.
        defaultInt = tmpArray.getNativeArrayInt();
      }
      catch (Throwable e) {
        // Any failure while converting the default, of any Throwable type, surfaces as an Error
        // carrying this fixed message and no cause. It is raised before the loop, so it happens
        // even when no element would have needed the default, and even when there are no elements
        // at all.
        throw new Error("failed to coerce the default value");
      }
    }
    // Only whether this mask is null matters here; its contents are never read. A non-null mask
    // turns on the null-marker test in the loops below, and a null one leaves that test out.
    NullMask destinationNullMask = dataMap.getDestinationNullMask();

    // The four loops cover every combination of source mask and destination mask, so no loop tests
    // a mask that is absent. Each element is settled by the first matching rule: source null, then
    // missing entry, then null marker, then a plain value.
    if (sourceNullMask == null) {
      if (destinationNullMask == null) {
        for (int i = 0; i < length; i++) {
          Object obj = this.lookup(sourceArray[i]);
          // A null result means the index has no entry; the element then takes the default or,
          // when there is none, is marked null.
          if (obj == null) {
            // Inputs are not masked by this point.
            if (defaultInt == null) {  // There is no default value.
              // The result mask is created on the first null output only, so a null return means
              // every element received a value. Once created it spans the whole dimensions, not
              // just the marked positions.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              // Positions marked null are never written, so the destination keeps whatever value
              // the caller left at those indexes.
              resultNullMask.setNull(i, true);
            }
            else { // There is a default value.
              destinationArray[i] = defaultInt[0];
            }
          }
          else {
            destinationArray[i] = TypeUtil.intValue(obj);
          }
        }
      }
      else { // destinationNullMask != null
        for (int i = 0; i < length; i++) {
          Object obj = this.lookup(sourceArray[i]);
          if (obj == null) {
            // Inputs are not masked by this point.
            if (defaultInt == null) {  // There is no default value.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else { // There is a default value.
              destinationArray[i] = defaultInt[0];
            }
          }
          else if (obj == this.nullMarker) {
            if (resultNullMask == null) {
              resultNullMask = new NullMask(dimensions);
            }
            resultNullMask.setNull(i, true);
          }
          else {
            destinationArray[i] = TypeUtil.intValue(obj);
          }
        }
      }
    }
    else { // sourceNullMask != null
      // Evaluated once per call rather than once per element, since null source elements depend on
      // this flag alone.
      boolean hasNullMapping = this.hasNullMapping();
      if (destinationNullMask == null) {
        for (int i = 0; i < length; i++) {
          // A null source element takes precedence over its index value. It is never looked up, so
          // neither an entry for that index nor the default applies to it; only the null mapping
          // or a null output can result.
          if (sourceNullMask.getNull(i)) {
            if (hasNullMapping) { // There is a null mapping.
              // The null mapping is converted anew for every null source element, whereas the
              // default was converted once before the loop. A failed conversion here is not turned
              // into the Error used for the default.
              destinationArray[i] = TypeUtil.intValue(this.getNullMapping());
            }
            else { // There is not a null mapping.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
          }
          else {
            Object obj = this.lookup(sourceArray[i]);
            if (obj == null) {
              // Inputs are not masked by this point.
              if (defaultInt == null) { // There is no default value.
                if (resultNullMask == null) {
                  resultNullMask = new NullMask(dimensions);
                }
                resultNullMask.setNull(i, true);
              }
              else { // There is a default value.
                destinationArray[i] = defaultInt[0];
              }
            }
            else {
              destinationArray[i] = TypeUtil.intValue(obj);
            }
          }
        }
      }
      else { // destinationNullMask != null
        for (int i = 0; i < length; i++) {
          if (sourceNullMask.getNull(i)) {
            if (hasNullMapping) { // There is a null mapping.
              destinationArray[i] = TypeUtil.intValue(this.getNullMapping());
            }
            else { // There is not a null mapping.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
          }
          else {
            // Only elements that were not null in the source reach the lookup and, after it, the
            // null-marker test.
            Object obj = this.lookup(sourceArray[i]);
            if (obj == null) {
              // Inputs are not masked by this point.
              if (defaultInt == null) { // There is no default value.
                if (resultNullMask == null) {
                  resultNullMask = new NullMask(dimensions);
                }
                resultNullMask.setNull(i, true);
              }
              else { // There is a default value.
                destinationArray[i] = defaultInt[0];
              }
            }
            else if (obj == this.nullMarker) {
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else {
              destinationArray[i] = TypeUtil.intValue(obj);
            }
          }
        }
      }
    }

    // Either null or a mask with at least one element marked; an empty mask is never returned.
    return resultNullMask;
  }

  /**
   * Maps an input array of index values into an output array of mapped values from
   * those indexes.  This sets the destination array directly and returns a NullMask
   * marking the null values of the output.  <p>
   * The input array is interpreted as a 1D array of values flattened to a 1D array in
   * row major order.
   * If sourceNullMask is null, the sourceArray is treated as if there are no
   * null values in it.
   * Values in the destinationArray that are associated with null values in the
   * sourceNullMask are set to the null mapping, if there is one, and are
   * otherwise marked null.  Indexes without a mapping take the defaultValue.
   *
   * @param dimensions dimensions of the sourceArray and destinationArray
   * @param sourceArray array of index values into this discrete map
   *
   * @param sourceNullMask null mask indicating null values in the sourceArray
   *
   * @param destinationArray array containing the mapped values from the indexes
   *
   * @return NullMask indicating the null values in the destinationArray,
   *         or null if there are none
   */
  public NullMask mapValues(Dimensions dimensions, int[] sourceArray,
                            NullMask sourceNullMask, short[] destinationArray) {
    // Same decision order as the int[] destination overload. Mapped entries, the default and the
    // null mapping are all converted with TypeUtil.shortValue.
    int length = dimensions.calculateProduct();

    //Check for a default value
    NullMask resultNullMask = null;
    ArrayShort tmpArray = null;
    short[] defaultShort = null;
    Object defaultObj = dataMap.getDefaultValue3();
    if (defaultObj == null) {
      defaultShort = null;
    }
    else {
      try {
        tmpArray = (defaultObj.getClass().isArray()) ?
            new ArrayShort(new Array(defaultObj)) :
            new ArrayShort(new Dimensions(1));
        if (! (defaultObj.getClass().isArray()) ) {
          tmpArray.setValue(0, TypeUtil.shortValue(defaultObj));
        }
        // As in every overload, only element 0 of the converted default is read, so an array
        // default needs at least one element.
        defaultShort = tmpArray.getNativeArrayShort();
      }
      catch (Throwable e) {
        // Raised before any element is visited, even when no index would need the default.
        throw new Error("failed to coerce the default value");
      }
    }
    NullMask destinationNullMask = dataMap.getDestinationNullMask();

    if (sourceNullMask == null) {
      if (destinationNullMask == null) {
        for (int i = 0; i < length; i++) {
          Object obj = this.lookup(sourceArray[i]);
          if (obj == null) {
            // Inputs are not masked by this point.
            if (defaultShort == null) {  // There is no default value.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else { // There is a default value.
              destinationArray[i] = defaultShort[0];
            }
          }
          else {
            destinationArray[i] = TypeUtil.shortValue(obj);
          }
        }
      }
      else { // destinationNullMask != null
        for (int i = 0; i < length; i++) {
          Object obj = this.lookup(sourceArray[i]);
          if (obj == null) {
            // Inputs are not masked by this point.
            if (defaultShort == null) {  // There is no default value.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else { // There is a default value.
              destinationArray[i] = defaultShort[0];
            }
          }
          else if (obj == this.nullMarker) {
            if (resultNullMask == null) {
              resultNullMask = new NullMask(dimensions);
            }
            resultNullMask.setNull(i, true);
          }
          else {
            destinationArray[i] = TypeUtil.shortValue(obj);
          }
        }
      }
    }
    else { // sourceNullMask != null
      // Read once per call; null source elements bypass lookup entirely and are settled by this
      // flag.
      boolean hasNullMapping = this.hasNullMapping();
      if (destinationNullMask == null) {
        for (int i = 0; i < length; i++) {
          if (sourceNullMask.getNull(i)) {
            if (hasNullMapping) { // There is a null mapping.
              destinationArray[i] = TypeUtil.shortValue(this.getNullMapping());
            }
            else { // There is not a null mapping.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
          }
          else {
            Object obj = this.lookup(sourceArray[i]);
            if (obj == null) {
              // Inputs are not masked by this point.
              if (defaultShort == null) { // There is no default value.
                if (resultNullMask == null) {
                  resultNullMask = new NullMask(dimensions);
                }
                resultNullMask.setNull(i, true);
              }
              else { // There is a default value.
                destinationArray[i] = defaultShort[0];
              }
            }
            else {
              destinationArray[i] = TypeUtil.shortValue(obj);
            }
          }
        }
      }
      else { // destinationNullMask != null
        for (int i = 0; i < length; i++) {
          if (sourceNullMask.getNull(i)) {
            if (hasNullMapping) { // There is a null mapping.
              destinationArray[i] = TypeUtil.shortValue(this.getNullMapping());
            }
            else { // There is not a null mapping.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
          }
          else {
            Object obj = this.lookup(sourceArray[i]);
            if (obj == null) {
              // Inputs are not masked by this point.
              if (defaultShort == null) { // There is no default value.
                if (resultNullMask == null) {
                  resultNullMask = new NullMask(dimensions);
                }
                resultNullMask.setNull(i, true);
              }
              else { // There is a default value.
                destinationArray[i] = defaultShort[0];
              }
            }
            else if (obj == this.nullMarker) {
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else {
              destinationArray[i] = TypeUtil.shortValue(obj);
            }
          }
        }
      }
    }

    return resultNullMask;
  }

  /**
   * Maps an input array of index values into an output array of mapped values from
   * those indexes.  This sets the destination array directly and returns a NullMask
   * marking the null values of the output.  <p>
   * The input array is interpreted as a 1D array of values flattened to a 1D array in
   * row major order.
   * If sourceNullMask is null, the sourceArray is treated as if there are no
   * null values in it.
   * Values in the destinationArray that are associated with null values in the
   * sourceNullMask are set to the null mapping, if there is one, and are
   * otherwise marked null.  Indexes without a mapping take the defaultValue.
   *
   * @param dimensions dimensions of the sourceArray and destinationArray
   * @param sourceArray array of index values into this discrete map
   *
   * @param sourceNullMask null mask indicating null values in the sourceArray
   *
   * @param destinationArray array containing the mapped values from the indexes
   *
   * @return NullMask indicating the null values in the destinationArray,
   *         or null if there are none
   */
  public NullMask mapValues(Dimensions dimensions, int[] sourceArray,
                            NullMask sourceNullMask, byte[] destinationArray) {
    // Same decision order as the int[] destination overload. Mapped entries, the default and the
    // null mapping are all converted with TypeUtil.byteValue.
    int length = dimensions.calculateProduct();

    //Check for a default value
    NullMask resultNullMask = null;
    ArrayByte tmpArray = null;
    byte[] defaultByte = null;
    Object defaultObj = dataMap.getDefaultValue3();
    if (defaultObj == null) {
      defaultByte = null;
    }
    else {
      try {
        tmpArray = (defaultObj.getClass().isArray()) ?
            new ArrayByte(new Array(defaultObj)) :
            new ArrayByte(new Dimensions(1));
        if (! (defaultObj.getClass().isArray()) ) {
          tmpArray.setValue(0, TypeUtil.byteValue(defaultObj));
        }
        // Element 0 of this array is the only default used for indexes without an entry.
        defaultByte = tmpArray.getNativeArrayByte();
      }
      catch (Throwable e) {
        // Raised before any element is visited, so a default that cannot be converted fails the
        // call even if every index has an entry.
        throw new Error("failed to coerce the default value");
      }
    }
    NullMask destinationNullMask = dataMap.getDestinationNullMask();

    if (sourceNullMask == null) {
      if (destinationNullMask == null) {
        for (int i = 0; i < length; i++) {
          Object obj = this.lookup(sourceArray[i]);
          if (obj == null) {
            // Inputs are not masked by this point.
            if (defaultByte == null) {  // There is no default value.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else { // There is a default value.
              destinationArray[i] = defaultByte[0];
            }
          }
          else {
            destinationArray[i] = TypeUtil.byteValue(obj);
          }
        }
      }
      else { // destinationNullMask != null
        for (int i = 0; i < length; i++) {
          Object obj = this.lookup(sourceArray[i]);
          if (obj == null) {
            // Inputs are not masked by this point.
            if (defaultByte == null) {  // There is no default value.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else { // There is a default value.
              destinationArray[i] = defaultByte[0];
            }
          }
          else if (obj == this.nullMarker) {
            if (resultNullMask == null) {
              resultNullMask = new NullMask(dimensions);
            }
            resultNullMask.setNull(i, true);
          }
          else {
            destinationArray[i] = TypeUtil.byteValue(obj);
          }
        }
      }
    }
    else { // sourceNullMask != null
      // Null source elements are settled by this flag alone and never looked up.
      boolean hasNullMapping = this.hasNullMapping();
      if (destinationNullMask == null) {
        for (int i = 0; i < length; i++) {
          if (sourceNullMask.getNull(i)) {
            if (hasNullMapping) { // There is a null mapping.
              destinationArray[i] = TypeUtil.byteValue(this.getNullMapping());
            }
            else { // There is not a null mapping.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
          }
          else {
            Object obj = this.lookup(sourceArray[i]);
            if (obj == null) {
              // Inputs are not masked by this point.
              if (defaultByte == null) { // There is no default value.
                if (resultNullMask == null) {
                  resultNullMask = new NullMask(dimensions);
                }
                resultNullMask.setNull(i, true);
              }
              else { // There is a default value.
                destinationArray[i] = defaultByte[0];
              }
            }
            else {
              destinationArray[i] = TypeUtil.byteValue(obj);
            }
          }
        }
      }
      else { // destinationNullMask != null
        for (int i = 0; i < length; i++) {
          if (sourceNullMask.getNull(i)) {
            if (hasNullMapping) { // There is a null mapping.
              destinationArray[i] = TypeUtil.byteValue(this.getNullMapping());
            }
            else { // There is not a null mapping.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
          }
          else {
            Object obj = this.lookup(sourceArray[i]);
            if (obj == null) {
              // Inputs are not masked by this point.
              if (defaultByte == null) { // There is no default value.
                if (resultNullMask == null) {
                  resultNullMask = new NullMask(dimensions);
                }
                resultNullMask.setNull(i, true);
              }
              else { // There is a default value.
                destinationArray[i] = defaultByte[0];
              }
            }
            else if (obj == this.nullMarker) {
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else {
              destinationArray[i] = TypeUtil.byteValue(obj);
            }
          }
        }
      }
    }

    return resultNullMask;
  }

  /**
   * Maps an input array of index values into an output array of mapped values from
   * those indexes.  This sets the destination array directly and returns a NullMask
   * marking the null values of the output.  <p>
   * The input array is interpreted as a 1D array of values flattened to a 1D array in
   * row major order.
   * If sourceNullMask is null, the sourceArray is treated as if there are no
   * null values in it.
   * Values in the destinationArray that are associated with null values in the
   * sourceNullMask are set to the null mapping, if there is one, and are
   * otherwise marked null.  Indexes without a mapping take the defaultValue.
   *
   * @param dimensions dimensions of the sourceArray and destinationArray
   * @param sourceArray array of index values into this discrete map
   *
   * @param sourceNullMask null mask indicating null values in the sourceArray
   *
   * @param destinationArray array containing the mapped values from the indexes
   *
   * @return NullMask indicating the null values in the destinationArray,
   *         or null if there are none
   */
  public NullMask mapValues(Dimensions dimensions, short[] sourceArray,
                            NullMask sourceNullMask, double[] destinationArray) {
    // Source indexes come from a short array, so every key passed to lookup lies between -32768
    // and 32767; entries keyed outside that range cannot be reached through this overload. Results
    // are converted with TypeUtil.doubleValue.
    int length = dimensions.calculateProduct();

    //Check for a default value
    NullMask resultNullMask = null;
    ArrayDouble tmpArray = null;
    double[] defaultDouble = null;
    Object defaultObj = dataMap.getDefaultValue3();
    if (defaultObj == null) {
      defaultDouble = null;
    }
    else {
      try {
        tmpArray = (defaultObj.getClass().isArray()) ?
            new ArrayDouble(new Array(defaultObj)) :
            new ArrayDouble(new Dimensions(1));
        if (! (defaultObj.getClass().isArray()) ) {
          tmpArray.setValue(0, TypeUtil.doubleValue(defaultObj));
        }
        // Only element 0 is read for unmapped indexes, so an array default must not be empty.
        defaultDouble = tmpArray.getNativeArrayDouble();
      }
      catch (Throwable e) {
        throw new Error("failed to coerce the default value");
      }
    }
    NullMask destinationNullMask = dataMap.getDestinationNullMask();

    if (sourceNullMask == null) {
      if (destinationNullMask == null) {
        for (int i = 0; i < length; i++) {
          Object obj = this.lookup(sourceArray[i]);
          if (obj == null) {
            // Inputs are not masked by this point.
            if (defaultDouble == null) {  // There is no default value.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else { // There is a default value.
              destinationArray[i] = defaultDouble[0];
            }
          }
          else {
            destinationArray[i] = TypeUtil.doubleValue(obj);
          }
        }
      }
      else { // destinationNullMask != null
        for (int i = 0; i < length; i++) {
          Object obj = this.lookup(sourceArray[i]);
          if (obj == null) {
            // Inputs are not masked by this point.
            if (defaultDouble == null) {  // There is no default value.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else { // There is a default value.
              destinationArray[i] = defaultDouble[0];
            }
          }
          else if (obj == this.nullMarker) {
            if (resultNullMask == null) {
              resultNullMask = new NullMask(dimensions);
            }
            resultNullMask.setNull(i, true);
          }
          else {
            destinationArray[i] = TypeUtil.doubleValue(obj);
          }
        }
      }
    }
    else { // sourceNullMask != null
      // Read once; null source elements never reach lookup.
      boolean hasNullMapping = this.hasNullMapping();
      if (destinationNullMask == null) {
        for (int i = 0; i < length; i++) {
          if (sourceNullMask.getNull(i)) {
            if (hasNullMapping) { // There is a null mapping.
              destinationArray[i] = TypeUtil.doubleValue(this.getNullMapping());
            }
            else { // There is not a null mapping.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
          }
          else {
            Object obj = this.lookup(sourceArray[i]);
            if (obj == null) {
              // Inputs are not masked by this point.
              if (defaultDouble == null) { // There is no default value.
                if (resultNullMask == null) {
                  resultNullMask = new NullMask(dimensions);
                }
                resultNullMask.setNull(i, true);
              }
              else { // There is a default value.
                destinationArray[i] = defaultDouble[0];
              }
            }
            else {
              destinationArray[i] = TypeUtil.doubleValue(obj);
            }
          }
        }
      }
      else { // destinationNullMask != null
        for (int i = 0; i < length; i++) {
          if (sourceNullMask.getNull(i)) {
            if (hasNullMapping) { // There is a null mapping.
              destinationArray[i] = TypeUtil.doubleValue(this.getNullMapping());
            }
            else { // There is not a null mapping.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
          }
          else {
            Object obj = this.lookup(sourceArray[i]);
            if (obj == null) {
              // Inputs are not masked by this point.
              if (defaultDouble == null) { // There is no default value.
                if (resultNullMask == null) {
                  resultNullMask = new NullMask(dimensions);
                }
                resultNullMask.setNull(i, true);
              }
              else { // There is a default value.
                destinationArray[i] = defaultDouble[0];
              }
            }
            else if (obj == this.nullMarker) {
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else {
              destinationArray[i] = TypeUtil.doubleValue(obj);
            }
          }
        }
      }
    }

    return resultNullMask;
  }

  /**
   * Maps an input array of index values into an output array of mapped values from
   * those indexes.  This sets the destination array directly and returns a NullMask
   * marking the null values of the output.  <p>
   * The input array is interpreted as a 1D array of values flattened to a 1D array in
   * row major order.
   * If sourceNullMask is null, the sourceArray is treated as if there are no
   * null values in it.
   * Values in the destinationArray that are associated with null values in the
   * sourceNullMask are set to the null mapping, if there is one, and are
   * otherwise marked null.  Indexes without a mapping take the defaultValue.
   *
   * @param dimensions dimensions of the sourceArray and destinationArray
   * @param sourceArray array of index values into this discrete map
   *
   * @param sourceNullMask null mask indicating null values in the sourceArray
   *
   * @param destinationArray array containing the mapped values from the indexes
   *
   * @return NullMask indicating the null values in the destinationArray,
   *         or null if there are none
   */
  public NullMask mapValues(Dimensions dimensions, short[] sourceArray,
                            NullMask sourceNullMask, float[] destinationArray) {
    // Source indexes again come from a short array, limiting reachable keys to -32768 through
    // 32767. Results are converted with TypeUtil.floatValue.
    int length = dimensions.calculateProduct();

    //Check for a default value
    NullMask resultNullMask = null;
    ArrayFloat tmpArray = null;
    float[] defaultFloat = null;
    Object defaultObj = dataMap.getDefaultValue3();
    if (defaultObj == null) {
      defaultFloat = null;
    }
    else {
      try {
        tmpArray = (defaultObj.getClass().isArray()) ?
            new ArrayFloat(new Array(defaultObj)) :
            new ArrayFloat(new Dimensions(1));
        if (! (defaultObj.getClass().isArray()) ) {
          tmpArray.setValue(0, TypeUtil.floatValue(defaultObj));
        }
        // Only element 0 is read for unmapped indexes, so an array default must not be empty.
        defaultFloat = tmpArray.getNativeArrayFloat();
      }
      catch (Throwable e) {
        throw new Error("failed to coerce the default value");
      }
    }
    NullMask destinationNullMask = dataMap.getDestinationNullMask();

    if (sourceNullMask == null) {
      if (destinationNullMask == null) {
        for (int i = 0; i < length; i++) {
          Object obj = this.lookup(sourceArray[i]);
          if (obj == null) {
            // Inputs are not masked by this point.
            if (defaultFloat == null) {  // There is no default value.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else { // There is a default value.
              destinationArray[i] = defaultFloat[0];
            }
          }
          else {
            destinationArray[i] = TypeUtil.floatValue(obj);
          }
        }
      }
      else { // destinationNullMask != null
        for (int i = 0; i < length; i++) {
          Object obj = this.lookup(sourceArray[i]);
          if (obj == null) {
            // Inputs are not masked by this point.
            if (defaultFloat == null) {  // There is no default value.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else { // There is a default value.
              destinationArray[i] = defaultFloat[0];
            }
          }
          else if (obj == this.nullMarker) {
            if (resultNullMask == null) {
              resultNullMask = new NullMask(dimensions);
            }
            resultNullMask.setNull(i, true);
          }
          else {
            destinationArray[i] = TypeUtil.floatValue(obj);
          }
        }
      }
    }
    else { // sourceNullMask != null
      // Read once; null source elements never reach lookup.
      boolean hasNullMapping = this.hasNullMapping();
      if (destinationNullMask == null) {
        for (int i = 0; i < length; i++) {
          if (sourceNullMask.getNull(i)) {
            if (hasNullMapping) { // There is a null mapping.
              destinationArray[i] = TypeUtil.floatValue(this.getNullMapping());
            }
            else { // There is not a null mapping.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
          }
          else {
            Object obj = this.lookup(sourceArray[i]);
            if (obj == null) {
              // Inputs are not masked by this point.
              if (defaultFloat == null) { // There is no default value.
                if (resultNullMask == null) {
                  resultNullMask = new NullMask(dimensions);
                }
                resultNullMask.setNull(i, true);
              }
              else { // There is a default value.
                destinationArray[i] = defaultFloat[0];
              }
            }
            else {
              destinationArray[i] = TypeUtil.floatValue(obj);
            }
          }
        }
      }
      else { // destinationNullMask != null
        for (int i = 0; i < length; i++) {
          if (sourceNullMask.getNull(i)) {
            if (hasNullMapping) { // There is a null mapping.
              destinationArray[i] = TypeUtil.floatValue(this.getNullMapping());
            }
            else { // There is not a null mapping.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
          }
          else {
            Object obj = this.lookup(sourceArray[i]);
            if (obj == null) {
              // Inputs are not masked by this point.
              if (defaultFloat == null) { // There is no default value.
                if (resultNullMask == null) {
                  resultNullMask = new NullMask(dimensions);
                }
                resultNullMask.setNull(i, true);
              }
              else { // There is a default value.
                destinationArray[i] = defaultFloat[0];
              }
            }
            else if (obj == this.nullMarker) {
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else {
              destinationArray[i] = TypeUtil.floatValue(obj);
            }
          }
        }
      }
    }

    return resultNullMask;
  }

  /**
   * Maps an input array of index values into an output array of mapped values from
   * those indexes.  This sets the destination array directly and returns a NullMask
   * marking the null values of the output.  <p>
   * The input array is interpreted as a 1D array of values flattened to a 1D array in
   * row major order.
   * If sourceNullMask is null, the sourceArray is treated as if there are no
   * null values in it.
   * Values in the destinationArray that are associated with null values in the
   * sourceNullMask are set to the null mapping, if there is one, and are
   * otherwise marked null.  Indexes without a mapping take the defaultValue.
   *
   * @param dimensions dimensions of the sourceArray and destinationArray
   * @param sourceArray array of index values into this discrete map
   *
   * @param sourceNullMask null mask indicating null values in the sourceArray
   *
   * @param destinationArray array containing the mapped values from the indexes
   *
   * @return NullMask indicating the null values in the destinationArray,
   *         or null if there are none
   */
  public NullMask mapValues(Dimensions dimensions, short[] sourceArray,
                            NullMask sourceNullMask, long[] destinationArray) {
    // Source indexes again come from a short array, limiting reachable keys to -32768 through
    // 32767. Results are converted with TypeUtil.longValue.
    int length = dimensions.calculateProduct();

    //Check for a default value
    NullMask resultNullMask = null;
    ArrayLong tmpArray = null;
    long[] defaultLong = null;
    Object defaultObj = dataMap.getDefaultValue3();
    if (defaultObj == null) {
      defaultLong = null;
    }
    else {
      try {
        tmpArray = (defaultObj.getClass().isArray()) ?
            new ArrayLong(new Array(defaultObj)) :
            new ArrayLong(new Dimensions(1));
        if (! (defaultObj.getClass().isArray()) ) {
          tmpArray.setValue(0, TypeUtil.longValue(defaultObj));
        }
        // Only element 0 is read for unmapped indexes, so an array default must not be empty.
        defaultLong = tmpArray.getNativeArrayLong();
      }
      catch (Throwable e) {
        throw new Error("failed to coerce the default value");
      }
    }
    NullMask destinationNullMask = dataMap.getDestinationNullMask();

    if (sourceNullMask == null) {
      if (destinationNullMask == null) {
        for (int i = 0; i < length; i++) {
          Object obj = this.lookup(sourceArray[i]);
          if (obj == null) {
            // Inputs are not masked by this point.
            if (defaultLong == null) {  // There is no default value.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else { // There is a default value.
              destinationArray[i] = defaultLong[0];
            }
          }
          else {
            destinationArray[i] = TypeUtil.longValue(obj);
          }
        }
      }
      else { // destinationNullMask != null
        for (int i = 0; i < length; i++) {
          Object obj = this.lookup(sourceArray[i]);
          if (obj == null) {
            // Inputs are not masked by this point.
            if (defaultLong == null) {  // There is no default value.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else { // There is a default value.
              destinationArray[i] = defaultLong[0];
            }
          }
          else if (obj == this.nullMarker) {
            if (resultNullMask == null) {
              resultNullMask = new NullMask(dimensions);
            }
            resultNullMask.setNull(i, true);
          }
          else {
            destinationArray[i] = TypeUtil.longValue(obj);
          }
        }
      }
    }
    else { // sourceNullMask != null
      // Read once; null source elements never reach lookup.
      boolean hasNullMapping = this.hasNullMapping();
      if (destinationNullMask == null) {
        for (int i = 0; i < length; i++) {
          if (sourceNullMask.getNull(i)) {
            if (hasNullMapping) { // There is a null mapping.
              destinationArray[i] = TypeUtil.longValue(this.getNullMapping());
            }
            else { // There is not a null mapping.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
          }
          else {
            Object obj = this.lookup(sourceArray[i]);
            if (obj == null) {
              // Inputs are not masked by this point.
              if (defaultLong == null) { // There is no default value.
                if (resultNullMask == null) {
                  resultNullMask = new NullMask(dimensions);
                }
                resultNullMask.setNull(i, true);
              }
              else { // There is a default value.
                destinationArray[i] = defaultLong[0];
              }
            }
            else {
              destinationArray[i] = TypeUtil.longValue(obj);
            }
          }
        }
      }
      else { // destinationNullMask != null
        for (int i = 0; i < length; i++) {
          if (sourceNullMask.getNull(i)) {
            if (hasNullMapping) { // There is a null mapping.
              destinationArray[i] = TypeUtil.longValue(this.getNullMapping());
            }
            else { // There is not a null mapping.
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
          }
          else {
            Object obj = this.lookup(sourceArray[i]);
            if (obj == null) {
              // Inputs are not masked by this point.
              if (defaultLong == null) { // There is no default value.
                if (resultNullMask == null) {
                  resultNullMask = new NullMask(dimensions);
                }
                resultNullMask.setNull(i, true);
              }
              else { // There is a default value.
                destinationArray[i] = defaultLong[0];
              }
            }
            else if (obj == this.nullMarker) {
              if (resultNullMask == null) {
                resultNullMask = new NullMask(dimensions);
              }
              resultNullMask.setNull(i, true);
            }
            else {
              destinationArray[i] = TypeUtil.longValue(obj);
            }
          }
        }
      }
    }

    // Null when every output element received a value, otherwise a mask spanning the full
    // dimensions.
    return resultNullMask;
  }

  /**
   * A singleton marker value for values mapped to null.
   */
  private static Null nullMarker = new Null();
}
