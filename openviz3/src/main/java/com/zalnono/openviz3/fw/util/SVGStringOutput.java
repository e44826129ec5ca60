package com.zalnono.openviz3.fw.util;

import java.awt.Color;
import java.io.IOException;
import java.io.StringWriter;

/**
 * Utility to manage the creation of SVG into a new String object.
 * 
 * The "last" closed string can be retrieved using getSVGString().  Each string
 * received from getSVGString() is complete and has no affinity to a future string so it
 * is safe to store the object in a variable or return it.
 */

public class SVGStringOutput
{
    /**
     * Stays null until the first non-null write() creates a writer.
     */
    private StringWriter _writer        =   null;
    private boolean      _suspended     =   false;
    /**
     * Starts true so the first write allocates a writer. close() sets it again, so the next write
     * starts a new string while getSVGString() still returns the closed one.
     */
    private boolean      _writerPending =   true;

    /**
     * Suspending output causes write operations to be ignored, but leaves the 
     * string open for further use.
     * 
     * <p>
     *    
     * @param doSuspend  boolean indicating output should be started (boolean == false) or suspended (boolean == true)
     * </p>
     */
    public void suspendOutput(boolean doSuspend)
    {
        _suspended = doSuspend;
    }
    /**
     * This should probably only be used for debugging
     * @return string
     */
    public String getSVGString()
    {
        return (_writer == null) ? "" : _writer.toString();
    }
    public void write(String st)
    {
        // A null string is ignored entirely and does not start a new string after close().
        if (st == null)
        {
            return;
        }

        // Each new string gets its own writer, so text read through getSVGString() is never
        // changed by later writes.
        if ((_writer == null) || _writerPending)
        {
            // The 1024 is just a guess at the ballpark size, but starting
            // pretty big will reduce the doubling expensive algorithm
            _writer = new StringWriter(1024);
            _writerPending = false;
        }

        // The writer is still created above while suspended, so a suspended write right after
        // close() leaves an empty new string.
        if (!_suspended)
        {
            _writer.write(st);
        }
    }
    /**
     * Close the string
     */
    public void close()
    {
        if ( _writer != null )
        {
            try
            {
                _writer.close();
            }
            catch (IOException e)
            {
                // Closing a StringWriter has no effect; this only turns the declared checked
                // exception into an unchecked one.
                throw new Error("couldn't close output string");
            }
        }
        // Set even when no writer exists yet; the next write allocates either way.
        _writerPending = true;
    }
    /**
     * Write a float attribute string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     */
    public void attribute(String name, float value)
    {
        attribute(name, value, "");
    }

    /**
     * Write a float attribute string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     * @param units Value post-pend
     */
    public void attribute(String name, float value, String units)
    {
        // Starts with a space so it can follow an element name directly, e.g. ("width", 2.5f,
        // "px") writes ' width="2.5px"'.
        write(" " + name + "=\"" + value + units + "\"");
    }

    /**
     * Write a double attribute string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     */
    public void attribute(String name, double value)
    {
        attribute(name, value, "");
    }

    /**
     * Write a double attribute string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     * @param units Value post-pend
     */
    public void attribute(String name, double value, String units)
    {
        write(" " + name + "=\"" + value + units + "\"");
    }

    /**
     * Write an attribute string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     */
    public void attribute(String name, int value)
    {
        attribute(name, value, "");
    }

    /**
     * Write an attribute string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     * @param units Value post-pend
     */
    public void attribute(String name, int value, String units)
    {
        write(" " + name + "=\"" + value + units + "\"");
    }

    /**
     * Write an attribute string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     */
    public void attribute(String name, String value)
    {
        attribute(name, value, "");
    }

    /**
     * Write an attribute string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     * @param units Value post-pend
     */
    public void attribute(String name, String value, String units)
    {
        write(" " + name + "=\"" + value + units + "\"");
    }

    public void attribute(String name, Color value)
    {
        attribute(name, colorToSVGString(value), "");
    }

    /**
     * Write a float property string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     */
    public void style(String name, float value)
    {
        style(name, value, "");
    }

    /**
     * Write a float property string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     * @param units Value post-pend
     */
    public void style(String name, float value, String units)
    {
        // Writes a CSS declaration, e.g. ("stroke-width", 2.0f, "px") writes '
        // stroke-width:2.0px;'.
        write(" " + name + ":" + value + units + ";");
    }
    /**
     * Write an int property string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     */
    public void style(String name, int value)
    {
        style(name, value, "");
    }

    /**
     * Write an int property string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     * @param units Value post-pend
     */
    public void style(String name, int value, String units)
    {
        write(" " + name + ":" + value + units + ";");
    }
    /**
     * Write a string property string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     */
    public void style(String name, String value)
    {
        style(name, value, "");
    }

    /**
     * Write a string property string into a string
     * 
     * @param name Attribute name
     * @param value Attribute value
     * @param units Value post-pend
     */
    public void style(String name, String value, String units)
    {
        write(" " + name + ":" + value + units + ";");
    }
    public void style(String name, Color value)
    {
        style(name, colorToSVGString(value), "");
    }
    /**
     * Opens a style element, a CDATA section and a class rule; style() calls that follow land
     * inside the rule until closeStyle().
     */
    public String openStyle(String prefixName)
    {
        write("<style type=\"text/css\"><![CDATA[\r\n");
        String realPrefixName = new String(prefixName);
        write("    ." + realPrefixName + " {");
        return realPrefixName;
    }
    public void closeStyle()
    {
        // Closes the rule, then the CDATA section and the style element, in the reverse order
        // openStyle() opened them.
        write("}\r\n");
        write("]]> </style>\r\n");
    }
    /**
     * Returns a svg compatible color string
     * 
     * <p>
     * NOTE: If the passed color is null, white is returned. Alpha is ignored.
     * </p>
     * 
     * @param color Color to translate
     * @return String in the form "#rrggbb"
     */
    public static String colorToSVGString(Color color)
    {
        // With a null color, -1 has every bit set, so every digit below becomes 'f' and the result
        // is "#ffffff".
        int colorValue = -1;

        if(color != null)
        {
            // The mask drops the alpha byte.
            colorValue = (color.getRGB() & 0x00FFFFFF);
        }

        int rgbDigit = 0xf;
        int digitValue;
        int nibble = 0;

        StringBuffer hexString = new StringBuffer(7);

        hexString.insert(0, '#');

        for (nibble=0; nibble < 6; nibble ++)
        {
            // Nibble 0 reads bits 20-23 and nibble 5 reads bits 0-3, e.g. 0xFF8000 gives
            // "#ff8000".
            digitValue = (colorValue >> (4 *((5-nibble)))) & rgbDigit;
            if(digitValue >= 10)
            {
                // Letter digits are lowercase.
                digitValue = digitValue -10 + 'a';
            }
            else
            {
                digitValue = digitValue + '0';
            }
            char digitChar = (char)digitValue;

            // The buffer always holds nibble+1 characters here, so this insert appends.
            hexString.insert(nibble+1, digitChar);
        }
        return hexString.toString();
    }
}
