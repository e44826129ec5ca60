/*
 * Keeps ITransform flags as bits in one int, where each TransformFlagEnum value maps to the mask
 * ordinal + 1: LINEAR to 1 and IDENTITY to 2.
 */
package com.zalnono.openviz3.fw.field;

/**
 * Contains and interprets ITransform flags.
 */
public class TransformFlags {
    private final static String copyright = "Copyright 1997-2012 Example Vendor";

    private int flags = 0;

    /**
     * Setting a flag twice has no further effect; setting both flags gives 3.
     */
    public void setFlag(TransformFlagEnum flag) {
    	this.flags |= (flag.ordinal() + 1);
    }
    
    public void clearFlag(TransformFlagEnum flag) {
    	this.flags &= (~(flag.ordinal() + 1));
    }

    public boolean isLinear() {
        return (this.flags & (TransformFlagEnum.LINEAR.ordinal() + 1)) != 0;
    }

    public boolean isIdentity() {
    	return (this.flags & (TransformFlagEnum.IDENTITY.ordinal() + 1)) != 0;
    }
    
    /**
     * Both flags give "Linear | Identity"; no flags give an empty string.
     */
    public String toString() {
        String result = "";
        if (isLinear()) {
        	if ( isIdentity() ) {
        		result += "Linear" + " | " + "Identity";
        	}
        	else {
        		result += "Linear";
        	}
        }
        else if ( isIdentity() ) {
        	result += "Identity";
        }
        
        return result;
     }
}
