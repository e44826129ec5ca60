package com.zalnono.openviz3.fw.field;

/**
 * Indexed collection of data arrays, counted by getNumDataArrays.
 */
public interface IDataArrayCollection {
    /*
     * Get data array.
     * 
     * @param index array index.
     * 
     * @return specified data array
     */
    IDataArray getDataArray(int index);

    /*
     * Get the number of data arrays.
     * 
     * @return number of data arrays
     */
    int getNumDataArrays();
}
