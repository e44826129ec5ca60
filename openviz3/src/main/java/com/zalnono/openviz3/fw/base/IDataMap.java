/*
 * Declares a value-mapping contract: mapValues takes an Array with its NullMask and returns an
 * ArrayResult, alongside label, unit, sequence number and output-type queries.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.NullMask;

public interface IDataMap {
    public int getSequenceNumber();

    public String getLabel();

    public String getUnit();

    public ArrayResult mapValues(Array values, NullMask nullMask);

    public Class<?> getOutputDataType(Class<?> inputDataType);

    public DataCheckEnum checkOutputDataType(Class<?> outputDataType);
}
