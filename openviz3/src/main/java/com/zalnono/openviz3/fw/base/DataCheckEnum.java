package com.zalnono.openviz3.fw.base;

/**
 * This enum indicates a result from a IDataMap method call. 
 * 
 */
public enum DataCheckEnum {

  /** Returned if the data map can handle the argument. */
  YES,
  
  /** Returned if the data map cannot handle the argument. */
  NO,
  
  /** Returned if the data map cannot determine the answer with the information provided (as in the case of a null input).  */
  MAYBE;
}
