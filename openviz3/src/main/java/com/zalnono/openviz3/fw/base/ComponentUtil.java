package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.field.IField;

import java.util.List;

/**
 * Utility class for components.
 */
public class ComponentUtil {
  
  private static final String copyright = "Copyright 1997-2012 Example Corp";

  /** Gets the first Field input to a components update method. Some component types call for only a single field 
   * to be considered, (generally any type of mapping). This method should only be called if the component has only 
   * one field free variable (and one field output variable if their is an output to the component). This should be 
   * true for any mapping component. The contextFieldDispatcher calls this method for you
   * , so you may not need to call it directly.
   */
  public static IField getInputField(List<IDataSourceProxy> dataSources ) {
    // Returns null for a null or empty list, a null first proxy, or a proxy without a source. Only
    // index 0 is examined.
    if ( dataSources == null || dataSources.size() == 0) {
      return null;
    }
    
    IDataSourceProxy proxy = dataSources.get(0);
    if ( proxy == null ) {
      return null;
    }
    
    if (! (proxy instanceof FieldSourceProxy )) {
      // Thrown with no component; a caller can attach one through initComponent().
      throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_FIELD_SOURCE, 
          "Expected IFieldSource in data source list");
    }
    
    if ( ((FieldSourceProxy)proxy).getSource() == null) {
      return null;
    }
    
    return ((FieldSourceProxy)proxy).getSource().getField();
  }
  

}
