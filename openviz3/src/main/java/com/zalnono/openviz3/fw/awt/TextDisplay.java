package com.zalnono.openviz3.fw.awt;

import java.awt.TextArea;

/**
 * Similar to TextArea, but uneditable.
 */
@SuppressWarnings("serial")
public class TextDisplay extends TextArea
{
    /**
     * Standard constructor.
     */
    public TextDisplay()
    {
        super();
        // Every constructor calls setEditable(false) right after super. Text can still be set by
        // code but not typed by the user.
        this.setEditable(false);
    }
    
    /**
     * Standard constructor.
     * @param str The initial text.
     */
    public TextDisplay(String str)
    {
        super(str);
        this.setEditable(false);
    }
    
    /**
     * Standard constructor.
     * @param nrows The number of text rows to display.
     * @param ncols The number of text columns to display.
     */
    public TextDisplay(int nrows, int ncols)
    {
        super(nrows, ncols);
        this.setEditable(false);
    }
    
    /**
     * Standard constructor.
     * @param str The initial text.
     * @param nrows The number of text rows to display.
     * @param ncols The number of text colunns to display.
     */
    public TextDisplay(String str, int nrows, int ncols)
    {
        super(str, nrows, ncols);
       this.setEditable(false);
    }
    
    /**
     * Standard constructor.
     * @param str The initial text.
     * @param nrows The number of text rows to display.
     * @param ncols The number of text colunns to display.
     * @param scrollbars The type of scrollbars to display -- either BOTH, VERTICAL, or HORIZONTAL.
     */
    public TextDisplay(String str, int nrows, int ncols, int scrollbars)
    {
        // scrollbars takes the TextArea SCROLLBARS_ constants.
        super(str, nrows, ncols, scrollbars);
       this.setEditable(false);
    }

   /**
    * Returns false (this is non-focusable).
    * @return false (this object cannot be traversed to using focus traversal).
    **/
    public boolean isFocusTraversable()
    {
        // This excludes the component from focus traversal, so Tab skips it.
        return false;
    }
    
   private static final String copyright = "Copyright 1997-2012 Example Vendor";
}
