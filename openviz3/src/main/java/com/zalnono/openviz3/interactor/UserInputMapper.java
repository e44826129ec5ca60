/*
 * Turns raw pointer and key callbacks into PointerInputEvent and KeyInputEvent objects and hands
 * each to the inherited _generateInputEvent. Every public method stamps the event with the current
 * wall-clock time and this mapper as source. It then converts the caller's button and modifier
 * bits from this class's masks to the InputEventBase masks through _mapModifiers before dispatch.
 * Callers must therefore encode buttons and modifiers with the constants declared here, not with
 * the event classes' masks.
 */
package com.zalnono.openviz3.interactor;

public class UserInputMapper extends InputMapperBase {

	// button and modifier masks accepted by the pointer and key methods
	public static final int NONE_MASK = 0;
	/**
	 * Button masks use bits 0 to 2 and modifier masks bits 3 to 6, so any set can be ORed into one
	 * int without overlap; for example SHIFT_MASK | CTRL_MASK is 24.
	 */
	public static final int BUTTON1_MASK = 1;
	public static final int BUTTON2_MASK = 2;
	public static final int BUTTON3_MASK = 4;
	public static final int SHIFT_MASK = 8;
	public static final int CTRL_MASK = 16;
	public static final int ALT_MASK = 32;
	public static final int META_MASK = 64;

	public UserInputMapper() {
		super();
		this.setName("UserInputDevice");
	}
	
	public void pointerClicked(int buttons, int modifiers, int x, int y, int numClicks) {
		// numClicks is passed through unchanged, unlike pointerDoubleClicked, which fixes the
		// count.
		PointerInputEvent event = new PointerInputEvent(this, System.currentTimeMillis(), PointerInputEvent.CLICK_EVENT, x, y, numClicks);
		event.setModifiers(_mapModifiers(buttons, modifiers));
		_generateInputEvent(event);
	}
	
	public void pointerDoubleClicked(int buttons, int modifiers, int x, int y) {
		// The click count is always 2, whatever the caller observed.
		PointerInputEvent event = new PointerInputEvent(this, System.currentTimeMillis(), PointerInputEvent.DOUBLECLICK_EVENT, x, y, 2);
		event.setModifiers(_mapModifiers(buttons, modifiers));
		_generateInputEvent(event);
	}
	
	public void pointerEntered(int buttons, int modifiers, int x, int y) {
		// Enter, exit, move, drag, press and release events all carry a click count of 0.
		PointerInputEvent event = new PointerInputEvent(this, System.currentTimeMillis(), PointerInputEvent.ENTER_EVENT, x, y, 0);
		event.setModifiers(_mapModifiers(buttons, modifiers));
		_generateInputEvent(event);
	}
	
	public void pointerExited(int buttons, int modifiers, int x, int y) {
		PointerInputEvent event = new PointerInputEvent(this, System.currentTimeMillis(), PointerInputEvent.EXIT_EVENT, x, y, 0);
		event.setModifiers(_mapModifiers(buttons, modifiers));
		_generateInputEvent(event);
	}
	
	public void pointerMoved(int buttons, int modifiers, int x, int y) {
		PointerInputEvent event = new PointerInputEvent(this, System.currentTimeMillis(), PointerInputEvent.MOVE_EVENT, x, y, 0);
		event.setModifiers(_mapModifiers(buttons, modifiers));

		_generateInputEvent(event);
	}
	
	public void pointerDragged(int buttons, int modifiers, int x, int y) {
		PointerInputEvent event = new PointerInputEvent(this, System.currentTimeMillis(), PointerInputEvent.DRAG_EVENT, x, y, 0);
		event.setModifiers(_mapModifiers(buttons, modifiers));
		_generateInputEvent(event);
	}

	public void pointerPressed(int buttons, int modifiers, int x, int y) {
		PointerInputEvent event = new PointerInputEvent(this, System.currentTimeMillis(), PointerInputEvent.PRESS_EVENT, x, y, 0);
		event.setModifiers(_mapModifiers(buttons, modifiers));
		_generateInputEvent(event);
	}

	public void pointerReleased(int buttons, int modifiers, int x, int y) {
		PointerInputEvent event = new PointerInputEvent(this, System.currentTimeMillis(), PointerInputEvent.RELEASE_EVENT, x, y, 0);
		event.setModifiers(_mapModifiers(buttons, modifiers));
		_generateInputEvent(event);
	}
	
	public void keyPressed(int modifiers, int keycode) {
		KeyInputEvent event = new KeyInputEvent(this, System.currentTimeMillis(), KeyInputEvent.PRESS_EVENT, keycode);
		// Key events pass 0 as buttons, so they never carry button bits even while a button is
		// held.
		event.setModifiers(_mapModifiers(0, modifiers));
		_generateInputEvent(event);
	}
	
	public void keyReleased(int modifiers, int keycode) {
		KeyInputEvent event = new KeyInputEvent(this, System.currentTimeMillis(), KeyInputEvent.RELEASE_EVENT, keycode);
		event.setModifiers(_mapModifiers(0, modifiers));
		_generateInputEvent(event);		
	}
	
	public void keyTyped(int modifiers, int keycode) {
		KeyInputEvent event = new KeyInputEvent(this, System.currentTimeMillis(), KeyInputEvent.TYPED_EVENT, keycode);
		event.setModifiers(_mapModifiers(0, modifiers));
		_generateInputEvent(event);		
	}
	
	/**
	 * Builds the event-level mask one bit at a time: button bits are read only from buttons and
	 * modifier bits only from modifiers, and any other bits are dropped. For example, buttons 5
	 * and modifiers 24 yield the InputEventBase BUTTON1, BUTTON3, SHIFT and CTRL bits, while a
	 * SHIFT bit passed in buttons is ignored.
	 */
	protected int _mapModifiers(int buttons, int modifiers) {
		// Starts empty, so NONE_MASK for both arguments maps to 0.
		int cleanModifiers = 0;
		if ((buttons & BUTTON1_MASK) != 0) cleanModifiers |= InputEventBase.BUTTON1_MASK;
		if ((buttons & BUTTON2_MASK) != 0) cleanModifiers |= InputEventBase.BUTTON2_MASK;
		if ((buttons & BUTTON3_MASK) != 0) cleanModifiers |= InputEventBase.BUTTON3_MASK;
		if ((modifiers & SHIFT_MASK) != 0) cleanModifiers |= InputEventBase.SHIFT_MASK;
		if ((modifiers & CTRL_MASK) != 0)  cleanModifiers |= InputEventBase.CTRL_MASK;
		if ((modifiers & ALT_MASK) != 0)   cleanModifiers |= InputEventBase.ALT_MASK;
		if ((modifiers & META_MASK) != 0)  cleanModifiers |= InputEventBase.META_MASK;
		return cleanModifiers;
	}
}
