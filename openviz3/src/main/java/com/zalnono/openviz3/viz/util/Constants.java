/*
 * Holds one global setting, a chunk size of 4096, read through a static getter.
 */
package com.zalnono.openviz3.viz.util;

/**
 * Global constants.
 * 
 */
public class Constants {

    public static final int getChunkSize() {
        return chunkSize;
    }

    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    private static int chunkSize = 4096;
}
