package com.zalnono.openviz3.axis;

/**
 * An enumerated type containing the possible order of axis labels when the 
 * master labels are presented in a list.
 */
public enum AxisMasterLabelOrderEnum
{
   /**
    * The label text increases in value with the index.
    */
   ASCENDING,
   
   /**
    * The label text decreases in value with the index.
    */
   DESCENDING;
}
