package com.zalnono.openviz3.fw.base;

import java.util.EventObject;

/**
 * EventObject used to pass exception information from a component to listener.
 */
public class ComponentExceptionEvent extends EventObject implements IComponentException {

  private static final String copyright = "Copyright 1997-2012 Example Corp";

  /** The related exception. */
  ComponentException exception;

  /**
   * Constructor that takes event source and exception.
   */
  public ComponentExceptionEvent(Object source, ComponentException exception) {
    // The source is the EventObject source; getComponent() comes from the exception and need not
    // be the same object.
    super(source);
    this.exception = exception;
  }

  /**
   * Get the integer code associated with this exception. This can be used to lookup localized user message for the exception. 
   * @return Exception code. 
   */
  @Override
  public int getCode() {
    return exception.getCode();
  }

  /**
   * Get the component associated with this exception. 
   * @return Exception component associated with this exception. 
   */
  @Override
  public IComponent getComponent() {
    return exception.getComponent();
  }

  /**
   * Get the message associated with this exception. 
   * @return Exception message associated with this exception. 
   */
  @Override
  public String getMessage() {
    return exception.getMessage();
  }

  /**
   * Get the exception type. 
   * @return Exception type associated with this exception. 
   */
  @Override
  public ExceptionTypeEnum getType() {
    return exception.getType();
  }

  /**
   * Get the related exception. 
   * @return Exception. 
   */
  public ComponentException getException() {
    return exception;
  }
}
