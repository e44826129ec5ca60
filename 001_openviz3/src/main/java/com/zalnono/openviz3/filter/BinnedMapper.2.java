package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Maps key values onto output arrays: each key is placed in an interval of the
 * boundaries and the input value of that interval is copied to the output.
 * Keys out of range are handled according to the out-of-range behavior of the data map.
 */
public class BinnedMapper
{
    /**
     * Read only for keys that fall in no interval. If every key is inside the boundaries it is
     * never touched, so it must be non-null only when some key can fall outside.
     */
    private BinnedDataMap.DataMap dataMap;
    /**
     * The number of keys handled per call. Every loop runs to this count, not to an array length,
     * so keyData, outputData and inputNullMask must cover at least binCount positions. With
     * binCount 5 and a keyData of length 4, the fifth pass throws ArrayIndexOutOfBoundsException.
     */
    int binCount;
    /**
     * Overwritten with the boundary count at the start of every mapping call.
     */
    int edgeCount;
    /**
     * Indexed by key position i. A set entry means that key is null, and its output is marked null
     * before any interval lookup.
     */
    NullMask inputNullMask;
    /**
     * Indexed by the interval index found for a key, not by key position. It flags null values in
     * inputData, not null keys.
     */
    NullMask inputNullMask2;
    /**
     * Holds the boundaries of the latest call only. These fields are shared instance state, so two
     * calls running on one instance at once would see each other's boundaries and counts.
     */
    double[] boundaries;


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

}
