package com.zalnono.openviz3.interactor;

/**
 * Indicates the keyboard modifiers involved in an interactor input event
 */
public final class ModifierKeysEnum {

  /**
   * No modifier keys
   */
  public final static int NONE = 0;

  /**
   * The Shift key
   */
  public final static int SHIFT = 1;

  /**
   * The Control key
   */
  public final static int CONTROL = 2;

  /**
   * The Alt key
   */
  public final static int ALT = 4;

  /**
   * Ignore modifier keys
   */
  public final static int IGNORE = -1;
}
