package com.zalnono.openviz3.fw.awt;

import java.awt.Frame;

/**
 * Standard question dialog.
 **/
@SuppressWarnings("serial")
public class QuestionDialog extends MessageDialog
{
    /**
     * Standard constructor.
     * @param parent The parent Frame.
     * @param title The dialog title.
     * @param question The question.
     * @param options The button labels.
    **/
    public QuestionDialog(Frame parent, String title, String question, String[] options)
    {
        // The superclass shows the modal dialog, so getState can be read as soon as this
        // constructor returns.
        super(parent, title, question, options);
    }

    /**
     * Standard constructor.
     * @param parent The parent Frame.
     * @param title The dialog title.
     * @param question The question.
    **/
    public QuestionDialog(Frame parent, String title, String question)
    {
        this(parent, title, question, defaultOptions);
    }

    /**
     * Returns whether the first button was selected.
     * @return true if the first button was pressed, otherwise false.
    **/
    public boolean getState()
    {
        // This is true only for the first option. With the default options, Cancel and a
        // window-manager close both give false.
        return (this.getSelectedButton() == 0);
    }

    private static String[] defaultOptions = { "OK", "Cancel" };

   private static final String copyright = "Copyright 1997-2012 Example Vendor";
}
