/*
 * Key input event that carries the event kind (press, release or typed), a timestamp and a key
 * code, on top of the base modifier bits.
 */
package com.zalnono.openviz3.interactor;

public class KeyInputEvent extends InputEventBase {
    public KeyInputEvent( Object source, long when, int keydesired, int keyCode ) {
        super( source );
        _when = when;
        _keydesired = keydesired;
        _keyCode = keyCode;
    }
    
    /**
     * Each kind is its own bit, so a trigger mask can AND against getType. ANY_EVENT is -1 with
     * every bit set, so it matches every kind.
     */
    public final static int PRESS_EVENT   = 0x0001;
    public final static int RELEASE_EVENT = 0x0002;
    public final static int TYPED_EVENT   = 0x0004;
    public final static int ANY_EVENT     = -1;
    
    public int getType() {
        return _keydesired;
    }
    
    /**
     * Package-private, so only this package can read the timestamp.
     */
    long getWhen() {
        return _when;
    }
    
    public int getKeyCode() {
        return _keyCode;
    }
    
    /**
     * Casting to char keeps only the low 16 bits of the code.
     */
    public char getKeyChar() {
        return (char) _keyCode;
    }
    
	private long _when;
    private int _keydesired;
    private int  _keyCode;
}
