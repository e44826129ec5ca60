package com.zalnono.openviz3.interactor;

/**
 * Indicates the mouse buttons involved in an interactor input event
 */
public final class MouseButtonsEnum {

  /**
   * The left button
   */
  public final static int LEFT = 1;

  /**
   * The middle button
   */
  public final static int MIDDLE = 2;

  /**
   * The right button
   */
  public final static int RIGHT = 4;

  /**
   * Any button
   */
  public final static int ANY = LEFT | MIDDLE | RIGHT;


}
