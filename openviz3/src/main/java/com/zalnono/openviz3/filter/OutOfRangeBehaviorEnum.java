package com.zalnono.openviz3.filter;

/**
 * The OutOfRangeBehaviorEnum class lists data out-of-range behavior choices.
 */

public enum OutOfRangeBehaviorEnum
{  
   /**
    * Clamps the input value to the range of 0.0 - 1.0 before being mapped to a color.
    */
   CLAMP,

   /**
    * Maps any value which falls outside a range of 0.0 - 1.0 with the value that was
    * specified as the default.
    */
   USE_DEFAULT,
   
   /**
    * Maps any value which falls outside a range of 0.0 - 1.0 to a color that specifies
    * a lack of value at this position.
    */
   USE_NULL,
   
   /**
    * Maps any value which falls outside a range of 0.0 - 1.0 to the color for
    * the corresponding wrapped value. For instance, a color for a value of
    * 1.1 will get mapped to the color for the value of 0.1 and a value of 3.45 will 
    * get mapped to the color for the value of 0.45.
    */
   WRAP   
}
