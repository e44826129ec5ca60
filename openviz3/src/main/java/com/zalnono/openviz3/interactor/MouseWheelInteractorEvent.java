package com.zalnono.openviz3.interactor;

import java.util.EventObject;

/**
 * Event object describing a mouse wheel scroll.
 */
public class MouseWheelInteractorEvent extends EventObject {
  @SuppressWarnings("unused")
  private final static String copyright = "Copyright 1997-2012 Example Vendor";

  /**
   * Pointer position of the event.
   */
  private int dragX, dragY;


  /**
   * The number of wheel clicks
   */
  private int delta;

  /**
   * Parameter property associated with this event.
   */
  private Object param;

  /**
   * Constructor taking the source, pointer position, wheel delta and parameter.
   * @param source the event source.
   * @param dragX the x position of the pointer.
   * @param dragY the y position of the pointer.
   * @param delta the number of wheel clicks.
   * @param param the parameter associated with the event.
   */
  public MouseWheelInteractorEvent(Object source, int dragX, int dragY, int delta, Object param) {
    // EventObject rejects a null source with IllegalArgumentException.
    super(source);

    this.dragX = dragX;
    this.dragY = dragY;
    this.delta = delta;
    this.param = param;
  }

  /**
   * Obtain the x coordinate of the pointer.
   * @return x position.
   */
  public float getX() {
    // Stored as an int, so the returned float never has a fractional part.
    return dragX;
  }

  /**
   * Obtain the y coordinate of the pointer.
   * @return y position.
   */
  public float getY() {
    return dragY;
  }

  /**
   * Obtain the interactor's parameterization.
   * @return param parameterization.
   */
  public Object getParam() {
    return param;
  }

  /**
   * Obtain the number of wheel clicks
   * @return the wheel clicks delta
   */
  public int getDelta() {
    return delta;
  }

  @Override
  public String toString() {
    // A null param prints as "(null)" instead of failing.
    String text = param != null ? param.toString() : "(null)";
    return(super.toString() + " dragX=" + dragX + " dragY=" + dragY + " delta=" + delta
        + " param=" + text);
  }

}
