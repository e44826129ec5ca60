package com.zalnono.openviz3.layout;

/**
 * An enumeration of log bases (for a Bean interface)
 * 
 */
public enum LogBaseEnum
{
    /**
     * Only one base is declared, so values() always has length one.
     */
    BASE_10;
}
