package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.base.IFieldSource;

/**
 Interface for classes implementing the Data I/O interface for FieldMapper.
 */
public interface IDataMapper
{
    /**
     * Get the number of columns in the dataset
     *
     * @return the number of columns
     */
    int getNumColumns();

    /**
     * Get the number of rows in the dataset
     *
     * @return the number of rows
     */
    int getNumRows();

    /**
     * Get the IFieldSource representing the FieldMapper output.
     *
     * @return The IFieldSource representing the FieldMapper output.
     */
    IFieldSource getOutputField();
}
