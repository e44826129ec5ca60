package com.zalnono.openviz3.fw.base;

/**
 * ComponentException is thrown if there is a problem with calling a component.
 */
public class ComponentException extends RuntimeException implements IComponentException {

  private static final String copyright = "Copyright 1997-2012 Example Corp";

  protected int _code;

  protected IComponent _component;

  protected ExceptionTypeEnum _type;

  /**
   * Public constructor for ComponentException.
   * @param component Component that generated exception.
   * @param type Exception type.
   * @param code integer code for that can be used to lookup localized user message for exception.
   * @param message Exception message.
   */
  public ComponentException(IComponent component, ExceptionTypeEnum type, int code, String message) {
    super(message);
    this._code = code;
    this._component = component;
    this._type = type;
  }

  /**
   * Copies only the type, code and message of e, not a cause. A null e gives INTERNAL, code 0 and
   * the message "<unknown>".
   */
  public ComponentException(IComponentException e, IComponent component) {
    this(component, (e != null ? e.getType() : ExceptionTypeEnum.INTERNAL), (e != null ? e.getCode() : 0),
        (e != null ? e.getMessage() : "<unknown>"));
  }

  /**
   * Get the integer code associated with this exception. This can be used to lookup localized user message for the
   * exception.
   * @return Exception code.
   */
  @Override
  public int getCode() {
    return this._code;
  }

  /**
   * Get the component associated with this exception.
   * @return Exception component associated with this exception.
   */
  @Override
  public IComponent getComponent() {
    return _component;
  }

  @Override
  public ExceptionTypeEnum getType() {
    return this._type;
  }

  /**
   * Sets the component only when none is set yet, so a later call never replaces an existing one.
   */
  public void initComponent(IComponent component) {
    if (this._component == null) {
      this._component = component;
    }
  }
}
