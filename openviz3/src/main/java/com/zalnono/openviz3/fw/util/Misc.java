package com.zalnono.openviz3.fw.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Misc
{

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    public static Class<?> getArrayComponentType( Object object )
    {
        if ( object == null )
        {
            return null;
        }

        Class<?> ourClass = object.getClass();
        if( !ourClass.isArray() )
        {
            return null;
        }
        return ourClass.getComponentType();
    }


    /**
     * The str param is converted into a character array, the first
     * character in the array is replaced with its upper case representation
     * then a new string is constructed from the character array and returned.
     */
    public static final String firstCharToUpperCase( String str )
    {
        // An empty string fails here with ArrayIndexOutOfBoundsException, and a null string fails
        // with NullPointerException.
        char[] chars = str.toCharArray();
        chars[0] = Character.toUpperCase( chars[0] );


        return new String( chars );
    }

    /**
     * The str param is converted into a character array, the first
     * character in the array is replaced with its lower case representation
     * then a new string is constructed from the character array and returned.
     */
    public static final String firstCharToLowerCase( String str )
    {
        char[] chars = str.toCharArray();
        chars[0] = Character.toLowerCase( chars[0] );

        return new String( chars );
    }

    /**
     * Each occurrence of targetStr will be replaced with replacementStr
     * in the source string
     *
     */
    public static final String replaceSubstring( String source, String targetStr, String replacementStr )
    {
        int index = 0;
        int fromIndex = 0;
        int targetStrLength = targetStr.length();
        index = source.indexOf( targetStr, fromIndex );

        if (index < 0)
        {
            return source;
        }

        fromIndex = index;
        // The buffer starts with the text before the first match. Because fromIndex equals index,
        // the first pass of the loop appends nothing extra.
        StringBuffer buffer = new StringBuffer( source.substring(0, index) );

        while ( (index = source.indexOf( targetStr, index )) > -1 )
        {
            buffer.append( source.substring(fromIndex, index) );
            buffer.append( replacementStr );

            // The search resumes after the whole match, so overlapping matches are not replaced.
            // For example, replacing "aa" with "x" in "aaa" gives "xa".
            index += targetStrLength;
            fromIndex = index;
        }
        // This appends the text after the last match.
        buffer.append( source.substring(fromIndex, source.length()) );

        return buffer.toString();
    }

    /**
     * This method sorts the array in ascending order
     */
    public static void sort( double[] array )
    {
        Arrays.sort( array );
    }

    /**
     * This method sorts the array in ascending order
     */
    public static void sort( int[] array )
    {
        Arrays.sort( array );
    }

    /**
     * This method sorts the list in the order given by the comparator
     *
     */
    public static <T> void sort( List<T> v, Comparator<T> c )
    {
        Collections.sort( v, c );
    }

    /**
     * This method sorts the array in the order given by the comparator
     *
     */
    public static final <T> void sort( T[] array, Comparator<T> c )
    {
        Arrays.sort( array, c );
    }

    /**
     * Sorts the entries of the list from left (inclusive) to right
     * (exclusive) in place using a heap sort.
     *
     *
     * @param list - list to sort in place
     * @param left - index of first element in list to consider
     * @param right - index of past last element in list to consider
     * @param comparator - used to order the elements
     */
    public static final <T> void 
        heapSort(
            List<T> list,    // input
            int      left,   // first entry to sort (zero based)
            int      right,  // past last entry to sort (zero based)
            IComparator<T> comparator
        )
    {
        T temp;

        int size = right - left;
        
        // Ranges of fewer than two entries, including right < left, are already in order.
        if (size < 2)
            return; // Nothing to do

        // The heap is built from position size/2 downward. For size 7, l starts at 4, so the first
        // sift is at position 3, the last parent.
        int initial_left = 1 + (size >> 1);
        int initial_right = size;
        
        // Heap positions are one based and relative to left
        int l = initial_left;
        // Position p maps to list index left + p - 1, and its children are positions 2p and 2p +
        // 1.
        int r = initial_right;
        while (true) 
        {
          if (l > 1)		// The heap construction procedure
          {
            l--;
            temp = list.get(left + l - 1);
          } 
          else 			// The heap selection procedure
          {
            // The largest entry moves from the root to position r, and the heap shrinks by one.
            // This leaves the range in ascending order.
            temp = list.get(left + r - 1);
            list.set(left + r - 1, list.get(left));
            r--;
            if (r == 1) 
            {
              list.set(left, temp);
              return;  // leave
            }
          }
          int i = l;
          int j = l + l;
            
          while (j <= r) 
          {
            T v0 = list.get(left + j - 1);
            T v = null;
            if (j < r) 
            {
              v = list.get(left + j);
              // This picks the larger child, and on a tie it picks the right child.
              boolean less = (comparator.compare(v0, v) <= 0); //  less or equal
              if (less) 
              {
                j++;
                v0 = v;
              }
            }
            v = v0;
            // The larger child moves up into the hole while temp is not greater than it. Equal
            // entries may swap, so the sort is not stable.
            boolean less = (comparator.compare(temp, v) <= 0); //  less or equal
            if (less) 
            {
              list.set(left + i - 1, list.get(left + j - 1));
              i = j;
              j = j + j;
            } 
            else 
            {
              // This forces the loop to exit, and the hole at i receives temp.
              j = r + 1;
            }
          }
          list.set(left + i - 1, temp);
        }                
    } // heap_sort
}
