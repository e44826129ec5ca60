/*
 * Base input event that carries a bit set of pressed buttons and held modifier keys, next to the
 * event source.
 */
package com.zalnono.openviz3.interactor;

import java.util.EventObject;

public class InputEventBase extends EventObject {
	/**
	 * Each mask is its own bit, so masks combine with OR; Shift plus Ctrl gives 0x08 | 0x10 =
	 * 0x18.
	 */
	public final static int NONE_MASK = 0x0000;
	public final static int BUTTON1_MASK = 0x0001;
	public final static int BUTTON2_MASK = 0x0002;
	public final static int BUTTON3_MASK = 0x0004;
	public final static int SHIFT_MASK = 0x0008;
	public final static int CTRL_MASK = 0x0010;
	public final static int ALT_MASK = 0x0020;
	public final static int META_MASK = 0x0040;

	public InputEventBase( Object source ) {
		super( source );
	}
    
	public int getModifiers() {
		return _modifiers;
	}

	public void setModifiers( int m ) {
		_modifiers = m;
	}
    
    private int _modifiers = 0;
}
