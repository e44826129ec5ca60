package com.zalnono.openviz3.filter;

public interface IBinInfo {
    int getBinIndex();

    int[] getFieldIndices(); // returned indices point to the index into the field 

    // and not the array index in the DataArray

    Object[] getDataValuesForBin(int dataArrayIndex);

    /**
     * dataArrayIndex selects the same array as in getDataValuesForBin.
     */
    Class<?> getDataType(int dataArrayIndex);
}
