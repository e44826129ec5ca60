/*
 * Lists ALL plus constants for the input field and the six source and destination axis maps.
 */
package com.zalnono.openviz3.filter;

public enum RemapCoordinatesPropertyEnum
{
   ALL,
   INPUT_FIELD,
   SOURCE_X_AXISMAP,
   SOURCE_Y_AXISMAP,
   SOURCE_Z_AXISMAP,
   DEST_X_AXIS_MAP,
   DEST_Y_AXIS_MAP,
   DEST_Z_AXIS_MAP
}
