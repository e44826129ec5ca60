package com.zalnono.openviz3.io;

/**
 * Mapping mode specifier that tells how columns of a resultset are mapped
 * into field data.
 */
public enum MappingModeEnum
{
   /**
    * Declaration order fixes each constant's ordinal; reordering changes those values.
    */
   TABLE,
   COLUMNS,
   ROWS;
}
