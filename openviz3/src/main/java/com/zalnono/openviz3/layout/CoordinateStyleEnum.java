package com.zalnono.openviz3.layout;

/**
 * <b>CoordinateStyleEnum</b> specifies the different ways of creating readable coordinates for an axis.
 */
public enum CoordinateStyleEnum
{
  
   /**
    * Nominal coordinates only (bin numbers)
    */
    BIN_NUMBER, 

   /**
    * Readable Coordinates are bin midpoints
    */
    MEAN_VALUE, 

   /**
    * Readable Coordinates taken from a field
    */
    INPUT_FIELD, 
    
   /**
    * User supplied readable coordinates
    */
    USER_SUPPLIED
}
