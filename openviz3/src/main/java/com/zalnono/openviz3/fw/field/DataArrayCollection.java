package com.zalnono.openviz3.fw.field;

import java.util.ArrayList;

/// An implementation of [IDataArrayCollection].
/// 
/// It encapsulates the functionality of a collection of [IDataArray]s.
/// 
public class DataArrayCollection extends ArrayList<IDataArray> implements IDataArrayCollection
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /// Get the [IDataArray] at the given index.
    /// 
    /// ***Parameters**
    /// - `index` - Index of the desired [IDataArray].
    /// 
    /// ***Returns**
    /// The [IDataArray].
    ///
    public IDataArray getDataArray(int index)
    {
        // Out-of-range indices throw IndexOutOfBoundsException from ArrayList.
        return get(index);
    }

    /// Get the number of [IDataArray]s in this collection.
    /// 
    /// ***Returns**
    /// Number of [IDataArray]s in this collection.
    ///
    public int getNumDataArrays()
    {
        return size();
    }

    /// Add an [IDataArray] to the collection.
    /// 
    /// ***Parameters**
    /// - `dataArray` - The [IDataArray] to add.
    ///
    public void addDataArray(IDataArray dataArray)
    {
        // Appends at the end; null entries and duplicates are accepted.
        add(dataArray);
    }
}
