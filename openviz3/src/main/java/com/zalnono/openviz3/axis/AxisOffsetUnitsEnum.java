package com.zalnono.openviz3.axis;

/**
 * An enumerated type that specifies the units used to measure the 
 * axis offset distance from the origin.
 */
public enum AxisOffsetUnitsEnum
{
   /**
    * The WorkBox coordinate system is used and the offset
    * is measured in the same units as the workbox dimension.
    */
   WORKBOX,

   /**
    * The offset is measured relative to the size of the workbox.
    */
   WORKBOX_PERCENT,

   /**
    * The offset is measured relative to the size of the workbox in the x direction.
    */
   X_WORKBOX_PERCENT,

   /**
    * The offset is measured relative to the size of the workbox in the y direction.
    */
   Y_WORKBOX_PERCENT,

   /**
    * The offset is measured relative to the size of the workbox in the z direction.
    */
   Z_WORKBOX_PERCENT;
}
