package com.zalnono.openviz3.fw.util;

/**
 * Provides lexicographic String comparison
 */
public class StringComparator implements IComparator<String>
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
     * Compare two strings 
     * @return 0 if they are the same, a positive value if st1 is greater than st2, a negative value if st1 is less than st2
     */
    @Override
    public int compare(String st1, String st2)
    {
    	// String.compareTo orders by UTF-16 code units and is case-sensitive; a null argument
    	// throws NullPointerException.
    	return st1.compareTo(st2);
    }
}
