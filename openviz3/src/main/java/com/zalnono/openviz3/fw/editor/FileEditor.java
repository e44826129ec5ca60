package com.zalnono.openviz3.fw.editor;

import com.zalnono.openviz3.fw.awt.AwtUtil;

import java.awt.Button;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

/**
 *  FileEditor provides a PropertyEditor for automatically editing file name
 *  property values. The purpose of a PropertyEditor is to provide a user
 *  interface for the value using a particular class. This object is rendered
 *  as a button which, when clicked, brings up a modal file selection dialog.
 *
 *  @see PropertyEditor
 * */
public class FileEditor extends Panel implements ActionListener,
    PropertyEditor
{

    public FileEditor()
	{
	  super();

      browseButton = new Button("Select file...");
      add(browseButton);
      browseButton.addActionListener(this);
	}

    public Object getValue()
    {
        return filePath;
    }

    /**
     * value must be a String or null, otherwise the cast throws ClassCastException. Neither this
     * method nor setAsText fires a change event.
     */
    public void setValue(Object value)
    {
        filePath = (String)value;
    }


    public boolean isPaintable()
    {
        return true;
    }

    /**
     * Draws an inset box with the path inside it. The text is limited to the box width minus the
     * border and a margin on each side. A null or empty path shows as "(unset)".
     */
    public void paintValue(Graphics g, Rectangle box)
    {
        g.drawRect(box.x, box.y, box.width - 3, box.height - 3);
        FontMetrics metrics = g.getFontMetrics();
        final int MARGIN = 5;
        // This is half the height left over beyond the ascent. The baseline sits that far above
        // the bottom, which centers the text vertically.
        int y0 = (box.height - metrics.getAscent()) / 2;
        String string =
            (filePath != null && filePath.length() >= 1) ? filePath : "(unset)";
        g.drawString(
            AwtUtil.clipStringFromLeft(
                string, metrics, box.width - 3 - 2 * MARGIN, "... "),
            box.x + MARGIN, box.y + box.height - y0);
    }

    public String getJavaInitializationString()
    {
        return filePath == null ? "null" : "\""
            + filePath.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public String getAsText()
    {
        return filePath;
    }

    public void setAsText(String text)
        throws IllegalArgumentException
    {
        this.filePath = text;
    }

    /**
     * null means the value is not chosen from a fixed set of tags.
     */
    public String[] getTags()
    {
        return null;
    }

    public Component getCustomEditor()
    {
        return this;
    }

    public boolean supportsCustomEditor()
    {
        return true;
    }

    private PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    public void addPropertyChangeListener(
        PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(
        PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /** ActionListener interface. */
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() != browseButton)
            return;
        // FileDialog needs a Frame owner. Without one, a click only logs a message and does
        // nothing.
        Frame parent = AwtUtil.findFrameAncestor(this);
        if (parent == null)
        {
            System.err.println(
                "FileEditor.actionPerformed: Can't find parent for dialog");
            return;
        }

        FileDialog dialog = new FileDialog(parent, "Select File",
            FileDialog.LOAD);

        if (directory != null)
            dialog.setDirectory(directory);

        if (_wildcard != null)
			dialog.setFile(_wildcard);

        // The dialog is modal, so this call blocks until the user picks a file or cancels.
        dialog.setVisible(true);

        String file = dialog.getFile();
        if (file == null)
            return; /* Dialog was cancelled. */
        // The chosen directory is kept so the next dialog opens there.
        directory = dialog.getDirectory();
        // The event below has an empty name and null old and new values, and PropertyChangeSupport
        // fires it anyway. Listeners must read the new path through getValue.
        filePath = directory + file;

            /* Generate PCE (Property Change Event) to notify
               interested objects that the new filePath may be available. */
        propertyChangeSupport.firePropertyChange("", null, null);
	}

    //--------------------------------------------------------------------------
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    //--------------------------------------------------------------------------

    /* selected file name */
    private String filePath;

    /* Button which brings up file selection dialog. */
    private Button browseButton;

    /* Directory (from most recent file selection dialog). */
    private String directory;

    /* Wildcard used as the dialog's initial file name, if set. */
    protected String _wildcard;

}
