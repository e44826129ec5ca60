package com.zalnono.openviz3.fw.awt;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;

/**
 * Utility methods for AWT.
 * <p>
 * All methods are static.
 **/
public class AwtUtil
{
      /**
       * Determines if the Swing classes are present.
       */
    static public boolean isSwingPresent()
    {
        // 0 means the check has not run yet. Once swingState is 1 or -1 it is never reset here, so
        // later calls to setUseSwingIfPresent no longer change the answer.
        if (swingState == 0)
        {
            if (useSwing)
            {
                try
                {
                    // Presence is tested by loading this class by name. A ClassNotFoundException
                    // records Swing as absent.
                    Class.forName("javax.swing.JFrame");
                    swingState = 1;
                }
                catch (ClassNotFoundException e)
                {
                    swingState = -1;
                }
            }
            else
            {
                // When Swing use is turned off, absence is recorded without probing for the class.
                swingState = -1;
            }
        }
        return (swingState > 0);
    }

    /**
     * Sets whether to use Swing components if present.
     * @param useSwing If true, Swing will be used.  Otherwise, non-Swing will be used.
     */
    static public void setUseSwingIfPresent(boolean useSwing)
    {
        // This flag is read only while swingState is still 0, so it must be set before the first
        // isSwingPresent call to have any effect.
        AwtUtil.useSwing = useSwing;
    }

    /**
     * Finds the AWT Frame that is an ancestor of the specified Component.
     * @param comp The Component from which to search upwards.
     * @return If found, the Frame that is an ancestor of the specified Component.
     * Otherwise, null.
      */
   static public Frame findFrameAncestor(Component comp)
   {
      // Walks up the parent chain. A Frame passed in is returned as is. The result is null if comp
      // is null or no ancestor is a Frame.
      while((comp != null) && !(comp instanceof Frame))
      {
         comp = comp.getParent();
      }
      // comp is either null or a Frame here, so the cast cannot fail.
      return (Frame) comp;
   }
    
    /**
     * Clips a String based on the available width.
     * @param s The String to clip.
     * @param fm The FontMetrics for determining if clipping is required.
     * @param maxWidth The maximum hypothetical width allowed for the String
     * before it is to be clipped.
     * @param fromRight If true, the String is clipped from the right.
     * Otherwise, the String is clipped from the left.
     * @param ellipsis Additional String to append to the clipped _text.  Specify null 
     * if no additional String is to be appended.
     * @return The clipped String.  If no clipping was required, the same String
     * as specified by the caller is returned (a new object is not allocated).
      */
    static public String clipString(String s, FontMetrics fm, int maxWidth,
        boolean fromRight, String ellipsis)
    {
        // If we don't need to clip anything
        if (fm.stringWidth(s) <=  maxWidth)
        {
            // Return the same String
            return s;
        }

        // Store the String in a StringBuffer
        StringBuffer sb = new StringBuffer(s);

        // Store the StringBuffer in an array of char's
        int numChars = sb.length();
        // The characters are copied once so each candidate can be built by slicing.
        char chars[] = new char[numChars];
        sb.getChars(0, numChars, chars, 0);

        // Initialize the clipped string to the ellipsis if specified
        String clippedString = ((ellipsis != null) ? ellipsis : "");

        // Initialize the new String width to 0
        int newStringWidth = 0;

        // Initialize the number of character positions to remove
        int lastPosToRemove = 0;

        // Use a new StringBuffer for appending chars from the original String
        sb = new StringBuffer();

        // Each pass builds a candidate keeping one more character of s, and measures it with the
        // ellipsis included. Example with s "abcdef", fromRight and ellipsis "...": the candidates
        // are "a...", "ab...", "abc...". The result is the last candidate measured narrower than
        // maxWidth. If even the first candidate is too wide, the result is the ellipsis alone, or
        // "" when ellipsis is null.
        while ((newStringWidth < maxWidth) && (lastPosToRemove < numChars))
        {
            // If a previous candidate fit, keep it as the clipped String
            if (sb.length() > 0)
            {
                // Set the clipped String to the StringBuffer data
                clippedString = sb.toString();
            }

            // Clear the StringBuffer by setting the length to 0
            sb.setLength(0);

            // If the clipping is from the left and we want an embedded ellipsis
            if ((fromRight == false) && (ellipsis != null))
            {
                // Append the ellipsis
                sb.append(ellipsis);
            }

            // This is the number of characters of s kept in this candidate, taken from the start
            // when fromRight is true and from the end otherwise.
            lastPosToRemove++;

            // If the String is clipped from the right
            if (fromRight == true)
            {
                 // Append the first part of the String
                 sb.append(chars, 0, lastPosToRemove);
            }
            else
            {
                 // Append the last part of the String
                 sb.append(chars, numChars - lastPosToRemove, lastPosToRemove);
            }

            // If the clipping is from the right and we want an embedded ellipsis
            if ((fromRight == true) && (ellipsis != null))
            {
                // Append the ellipsis
                sb.append(ellipsis);
            }

            // Set the new String width based on the clipped string
            newStringWidth = fm.stringWidth(sb.toString());

            // Leaving here means the too-wide candidate never becomes clippedString.
            if (newStringWidth > maxWidth)
            {
                // Now break out of the loop since the last clipped String was valid
                break;
            }
        }

        // Return the new clipped String
        return clippedString;
    }
    
    /**
     * Clips a String based on the available width from the left.
     * @param s The String to clip.
     * @param fm The FontMetrics for determining if clipping is required.
     * @param maxWidth The maximum hypothetical width allowed for the String
     * before it is to be clipped.
     * @param ellipsis Additional String to append to the _text.  Specify null 
     * if no additional String is to be appended to the beginning.
     * @return The clipped String.  If no clipping was required, the same String
     * as specified by the caller is returned (a new object is not allocated).
     */
    static public String clipStringFromLeft(String s, FontMetrics fm, int maxWidth,
        String ellipsis)
    {
        return AwtUtil.clipString(s, fm, maxWidth, false, ellipsis);
    }
   
    /**
     * Clips a String based on the available width from the right.
     * @param s The String to clip.
     * @param fm The FontMetrics for determining if clipping is required.
     * @param maxWidth The maximum hypothetical width allowed for the String
     * before it is to be clipped.
     * @param ellipsis Additional String to append to the _text.  Specify null 
     * if no additional String is to be appended to the end.
     * @return The clipped String.  If no clipping was required, the same String
     * as specified by the caller is returned (a new object is not allocated).
    */
    static public String clipStringFromRight(String s, FontMetrics fm, int maxWidth,
        String ellipsis)
    {
        return AwtUtil.clipString(s, fm, maxWidth, true, ellipsis);
    }
   
   /**
    * Defaults to using Swing when it is found.
    */
   private static boolean useSwing = true;
   /** -1 if not present; 0 if not yet determined; 1 if present */
    private static int swingState = 0;
    
   private static final String copyright = "Copyright 1997-2012 Example Vendor";
}
