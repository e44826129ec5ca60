/*
 * Turns AWT key events into KeyInputEvents. It does this by copying the kind, timestamp and code,
 * and by changing AWT's extended modifier bits into InputEventBase masks. It then hands each event
 * to every registered listener, such as InteractorManager. It must be added to an AWT component as
 * a KeyListener to get events.
 */
package com.zalnono.openviz3.interactor;

public class KeyInputMapper extends InputMapperBase implements
		java.awt.event.KeyListener {

	/**
	 * These values are the same as the AWT KeyEvent virtual key codes of the same names, so they
	 * can be checked against getKeyCode.
	 */
	public static final int VK_ESCAPE = 27;
	public static final int VK_LEFT = 37;
	public static final int VK_RIGHT = 39;
	public static final int VK_UP = 38;
	public static final int VK_DOWN = 40;

	public KeyInputMapper() {
		setName("KeyInputDevice");
	}

	public void keyPressed(java.awt.event.KeyEvent e) {
		KeyInputEvent je = new KeyInputEvent(this, e.getWhen(),
				KeyInputEvent.PRESS_EVENT, e.getKeyCode());
		je.setModifiers(_mapModifiers(e));
		_generateInputEvent(je);
	}

	public void keyReleased(java.awt.event.KeyEvent e) {
		KeyInputEvent je = new KeyInputEvent(this, e.getWhen(),
				KeyInputEvent.RELEASE_EVENT, e.getKeyCode());
		je.setModifiers(_mapModifiers(e));
		_generateInputEvent(je);
	}

	/**
	 * Passes getKeyChar as the code, so typed events carry a character, while press and release
	 * events carry a virtual key code.
	 */
	public void keyTyped(java.awt.event.KeyEvent e) {
		KeyInputEvent je = new KeyInputEvent(this, e.getWhen(),
				KeyInputEvent.TYPED_EVENT, e.getKeyChar());
		je.setModifiers(_mapModifiers(e));
		_generateInputEvent(je);
	}

	/**
	 * Maps each AWT extended modifier bit to its matching mask in InputEventBase. Shift and Ctrl
	 * held gives 0x08 | 0x10 = 0x18, and no buttons or keys gives 0. It is static and protected so
	 * other mappers can reuse it.
	 */
	protected static int _mapModifiers(java.awt.event.InputEvent e) {
		int inputModifiers = e.getModifiersEx();
		int modifiers = 0;
		if ((inputModifiers & java.awt.event.InputEvent.BUTTON1_DOWN_MASK) != 0) {
			modifiers |= InputEventBase.BUTTON1_MASK;
		}
		if ((inputModifiers & java.awt.event.InputEvent.BUTTON2_DOWN_MASK) != 0) {
			modifiers |= InputEventBase.BUTTON2_MASK;
		}
		if ((inputModifiers & java.awt.event.InputEvent.BUTTON3_DOWN_MASK) != 0) {
			modifiers |= InputEventBase.BUTTON3_MASK;
		}
		if ((inputModifiers & java.awt.event.InputEvent.SHIFT_DOWN_MASK) != 0) {
			modifiers |= InputEventBase.SHIFT_MASK;
		}
		if ((inputModifiers & java.awt.event.InputEvent.CTRL_DOWN_MASK) != 0) {
			modifiers |= InputEventBase.CTRL_MASK;
		}
		if ((inputModifiers & java.awt.event.InputEvent.ALT_DOWN_MASK) != 0) {
			modifiers |= InputEventBase.ALT_MASK;
		}
		if ((inputModifiers & java.awt.event.InputEvent.META_DOWN_MASK) != 0) {
			modifiers |= InputEventBase.META_MASK;
		}
		return modifiers;
	}

}
