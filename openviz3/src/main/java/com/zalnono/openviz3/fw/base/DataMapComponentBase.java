/*
 * Component base that data maps can report exceptions through.
 */
package com.zalnono.openviz3.fw.base;

public abstract class DataMapComponentBase extends ComponentBase implements IComponentExceptionGenerator {

  private static final String copyright = "Copyright 1997-2012 Example Corp";

  /**
   * Public constructor for DataMapComponentBase.
   */
  public DataMapComponentBase(String name) {
    super(name);
  }

  @Override
  public void generateComponentExceptionEvent(ComponentException e) {
    // Rewraps with this component as owner, keeping type, code and message; a null exception
    // becomes INTERNAL with code 0.
    super.generateComponentExceptionEvent(new ComponentException(e, this));
  }

}
