package com.zalnono.openviz3.viz.util;

/**
 * This exception class is used to signal an error in computing algorithm.
 */
public class AlgorithmException extends RuntimeException {

    /**
     * Constructor. Initializes member variables.
     * @param code User code associated with the exception
     * @param message Error message
     */
    public AlgorithmException(int code, String message) {
        // The message is kept here rather than passed to RuntimeException, so getMessage must be
        // overridden to return it.
        this.code = code;
        this.message = message;
    }

    /**
     * Constructor. Initializes member variables.
     * @param message Error message
     */
    public AlgorithmException(String message) {
        // Code 0 means no code was given.
        this.code = 0;
        this.message = message;
    }

    /**
     * Returns the user code that was set in the constructor
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the error message set in the constructor
     */
    @Override
    public String getMessage() {
        // Without this override, the message would be RuntimeException's own, which stays null.
        return message;
    }
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    private int code;
    private String message;
}
