package com.zalnono.openviz3.io;

/**
 Defines values for format of data array loaded into the field.
 */
public enum ArrayFormatEnum
{
    /**
    Specifies data in columns.
    */
    AS_COLUMNS,

    /**
    Specifies data in rows.
    */
    AS_ROWS
}
