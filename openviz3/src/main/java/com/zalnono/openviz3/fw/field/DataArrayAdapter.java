package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;

/// Adapts an [IDataArray] object.
/// Every call is forwarded to the attached [IDataArray].
///
public class DataArrayAdapter
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /// The [IDataArray] wrapped by this object.
    IDataArray dataArray;

    /// Constructor.
    public DataArrayAdapter()
    {
    }

    /// Constructor that attaches to the given [IDataArray].
    /// 
    ///**Parameters**
    /// - `value` - The [IDataArray] to wrap.
    ///
    public DataArrayAdapter(IDataArray value)
    {
        // Same as attaching afterwards; the no-argument constructor leaves the wrapped array null.
        attach(value);
    }

    /// Specifies the [IDataArray] to attach to.
    /// 
    ///**Parameters**
    /// - `value` - The [IDataArray] to wrap.
    ///
    public void attach(IDataArray value)
    {
        // Held by reference with no null check, and a later attach replaces it. While it is null,
        // every forwarding method throws NullPointerException.
        dataArray = value;
    }

    /// See [IDataArray::getDataClass].
    ///
    public Class<?> getDataClass()
    {
        // Each result comes straight from the wrapped array; nothing is cached or copied here.
        return dataArray.getDataClass();
    }

    /// See [IDataArray::getDimensions].
    ///
    public Dimensions getDimensions()
    {
        return dataArray.getDimensions();
    }

    /// See [IDataArray::getExtents].
    ///
    public Array getExtents()
    {
        return dataArray.getExtents();
    }

    /// See [IDataArray::getTrueExtents].
    ///
    public Array getTrueExtents()
    {
        return dataArray.getTrueExtents();
    }

    /// See [IDataArray::getLabel].
    ///
    public String getLabel()
    {
        return dataArray.getLabel();
    }

    /// See [IDataArray::getUnit].
    ///
    public String getUnit()
    {
        return dataArray.getUnit();
    }

    /// See [IDataArray::getNullMask].
    ///
    public NullMask getNullMask()
    {
        return dataArray.getNullMask();
    }

    /// See [IDataArray::getNullMaskAtIndices].
    ///
    public NullMask getNullMaskAtIndices(ArrayInt arrayIndices)
    {
        return dataArray.getNullMaskAtIndices(arrayIndices);
    }

    /// See [IDataArray::getNullMaskSection].
    ///
    public NullMask getNullMaskSection(Dimensions minSection, Dimensions maxSection)
    {
        return dataArray.getNullMaskSection(minSection, maxSection);
    }

    /// See [IDataArray::getSubNullMask].
    ///
    public NullMask getSubNullMask(int offset, int length)
    {
        return dataArray.getSubNullMask(offset, length);
    }

    /// See [IDataArray::getNumValues].
    ///
    public int getNumValues()
    {
        return dataArray.getNumValues();
    }

    /// See [IDataArray::getSection].
    ///
    public Array getSection(Dimensions minSection, Dimensions maxSection)
    {
        return dataArray.getSection(minSection, maxSection);
    }

    /// See [IDataArray::getSubarray].
    ///
    public Array getSubarray(int offset, int length)
    {
        return dataArray.getSubarray(offset, length);
    }

    /// See [IDataArray::getTag].
    ///
    public DataTagEnum getTag()
    {
        return dataArray.getTag();
    }

    /// See [IDataArray::getValues].
    ///
    public Array getValues()
    {
        return dataArray.getValues();
    }

    /// See [IDataArray::getValuesAtIndices].
    ///
    public Array getValuesAtIndices(ArrayInt arrayIndices)
    {
        return dataArray.getValuesAtIndices(arrayIndices);
    }

    /// Return the wrapped [IDataArray].
    ///
    public IDataArray getInterface()
    {
        // The same object passed to attach, or null if none was attached.
        return dataArray;
    }
}
