package com.zalnono.openviz3.interactor;

/**
 * Base for mouse-driven interactors; subclasses own the triggers. Modifiers are bit flags, so
 * SHIFT | CONTROL gives 3.
 */
abstract public class MouseInteractorBase extends InteractorBase {
  @SuppressWarnings("unused")
  private final static String copyright = "Copyright 1997-2012 Example Vendor";

  /**
   * Package-private, so only classes in this package can extend it.
   */
  MouseInteractorBase(String name) {
    super(name);
  }

  /**
   * Add an input trigger to the interactor. When one of these triggers occurs from the user, the associated
   * function should execute.
   * @param button button that triggers an interactor event.
   * @param modifiers a valid combination of ModifierKeysEnum that trigger an interactor event.
   * @param inputEvent the event that initiates an interactor event from the input device.
   * @param param a property object that can be used any way the interactor wants.
   */
  abstract public void addTrigger(int button, int modifiers, Enum<?>inputEvent, Object param);

  /**
   * Remove a trigger set. The arguments must match one set up when adding the set to the interactor.
   * @param button button that triggers an interactor event.
   * @param modifiers a valid combination of ModifierKeysEnum that trigger an interactor event.
   * @param inputEvent the event that initiates an interactor event from the input device.
   * @param param a property object that can be used any way the interactor wants.
   */
  abstract public void removeTrigger(int button, int modifiers, Enum<?>inputEvent, Object param);

  /**
   * Remove all triggers.
   */
  abstract public void removeAllTriggers();

  /**
   * Set the pixel distance over which the mouse must move to trigger a drag event.
   * @param threshold the mouse move threshold.
   */
  abstract public void setDragThreshold(int threshold);

  /**
   * Get the pixel distance over which the mouse must move to trigger a drag event.
   * @return the mouse move threshold.
   */
  abstract public int getDragThreshold();

}
