package com.zalnono.openviz3.fw.field;

/// Enumeration for the various classes of data collection.
///
public enum DataCollectionEnum
{
    /// Node Centered Data.
    NODE_DATA,

    /// Cell Centered Data.
    CELL_DATA,

    /// Cell Set Data.
    CELL_SET_DATA
}
