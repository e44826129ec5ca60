package com.zalnono.openviz3.fw.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wrapper for a ActionListener that calls System.exit().
 **/
public class ExitAction implements ActionListener
{
    /**
     * java.awt.event.ActionListener implementation.
     * Simply calls System.exit().
     */
    public void actionPerformed(ActionEvent evt)
    {
        // Ends the whole JVM with status 0 for any action event, with no confirmation.
        System.exit(0);
    }
        private static final String copyright = "Copyright 1997-2012 Example Vendor";
}
