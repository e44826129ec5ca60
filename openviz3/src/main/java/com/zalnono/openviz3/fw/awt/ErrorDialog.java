package com.zalnono.openviz3.fw.awt;

import java.awt.Frame;

/**
 * Standard Error dialog.
 **/
@SuppressWarnings("serial")
public class ErrorDialog extends MessageDialog
{
    /**
     * Constructor.
     * @param parent The parent Frame.
     * @param text The error message.
     **/
    public ErrorDialog(Frame parent, String text)
    {
        // The message dialog is modal and shows itself, so this constructor returns only after the
        // user closes it. It shows a single OK button.
        super(parent, "Error", text);
    }
   
      private static final String copyright = "Copyright 1997-2012 Example Vendor";
}
