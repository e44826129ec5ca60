package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.awt.AwtUtil;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Customizer for FileReaderBase nodes. Provides a graphical interface for setting the file name
 * attribute.
 */

public class FileReaderBaseCustomizer extends Panel
	implements Customizer,
		ActionListener
{
    private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";
    
	// Change notification
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

   // UI components
	private Label filenameLabel;
	private TextField filenameField;
	private Button browseButton;

	private String           lastDirectory;

	protected String _wildcard;

	// The FileReaderBase being edited.
	private FileReaderBase reader;

	/**
	 * Default constructor. supports  java.beans.Customizer
	 */
    public FileReaderBaseCustomizer()
    {
        super();
        // With a null layout, doLayout positions every child itself.
        this.setLayout(null);          // Null layout

        // Create the label.
        this.filenameLabel = new Label("Filename");
        this.add(filenameLabel);

        // Create the filename field.
        this.filenameField = new TextField();
        this.add(this.filenameField);
        this.filenameField.addActionListener(this);

        // Create the filename browse button.
        this.browseButton = new Button("Browse...");
        this.add(this.browseButton);
        this.browseButton.addActionListener(this);
    }

    /**
     * Sets the FileReaderBase to be customized. supports  java.beans.Customizer
     * @param obj
     */
    @Override
    public void setObject(Object obj)
      {
      	// Must be given a FileReaderBase, or the cast throws. It must also be called before any
      	// action event, since actionPerformed uses reader.
      	this.reader = (FileReaderBase) obj;
        // A null wildcard leaves the file dialog without a preset file name.
        this._wildcard = reader.wildcard();

        // Get the filename attribute.
      	this.filenameField.setText(this.reader.getFilename());
      }

    /**
     *  supports  java.beans.Customizer
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l)
      {
          changeSupport.addPropertyChangeListener(l);
      }

    /**
     * supports  java.beans.Customizer
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener l)
      {
          changeSupport.removePropertyChangeListener(l);
      }

    /**
     * supports java.awt.event.ActionListener
     * @param e
     */
	@Override
	public void actionPerformed(ActionEvent e)
      {
      	String filename = null;

      	if (e.getSource() == this.browseButton)
      	{
       	    filename = browseForFile();
      	}
      	else if (e.getSource() == this.filenameField)
		  {
           	filename = this.filenameField.getText();
          }

        // A cancelled dialog or an empty entry changes nothing; setFilename also ignores an
        // unchanged name.
        if (filename != null && !filename.equals(""))
        {
      	     	this.reader.setFilename(filename);
            // The text field already shows typed text; only a browsed name has to be copied into
            // it.
            if (e.getSource() == this.browseButton)
              this.filenameField.setText(filename);
        }

        // Fires on every action, even when nothing was set, with an empty property name and null
        // values.
        changeSupport.firePropertyChange("", null, null);
      }

    /**
     * overrides <code>Panel</code>
     * @return the preferred size
     */
    @Override
    public Dimension getPreferredSize()
    {
        // Fixed width; the height is the label height, the taller of the
        // button and the filename field, plus 4 pixel paddings.
        int width = 230;
        int height;

        Dimension filenameLabelPreferredSize = this.filenameLabel.getPreferredSize();
        Dimension browseButtonPreferredSize = this.browseButton.getPreferredSize();
        Dimension filenameFieldPreferredSize = this.filenameField.getPreferredSize();

        // Three 4-pixel gaps plus the label and the taller control. A 20-pixel label, 25-pixel
        // button and 23-pixel field give 12 + 20 + 25 = 57.
        height = 4 * 3 + filenameLabelPreferredSize.height;
        if( browseButtonPreferredSize.height > filenameFieldPreferredSize.height)
            height += browseButtonPreferredSize.height;
        else
            height += filenameFieldPreferredSize.height;

        Dimension preferredSize = new Dimension(width, height);
        return preferredSize;
    }

    /**
     * overrides <code>Panel</code>
     */
    @Override
    public void doLayout()
    {
        // Position the various components to make best use of the space available.
        Dimension size = this.getSize();
        Insets insets = this.getInsets();
        final int spaceWidth = 4;
        final int fieldPadding = spaceWidth;

        Dimension filenameLabelPreferredSize = this.filenameLabel.getPreferredSize();
        Dimension browseButtonPreferredSize = this.browseButton.getPreferredSize();
        Dimension filenameFieldPreferredSize = this.filenameField.getPreferredSize();

        int left = insets.left + fieldPadding;
        int top  = insets.top + spaceWidth;
        // The label is given the full panel width starting at left.
        this.filenameLabel.setBounds(
            left,
            top,
            size.width,
            filenameLabelPreferredSize.height);
        this.filenameLabel.setVisible(true);

        // The button is right-aligned. With a width of 230, zero insets and a 70-pixel button,
        // right = 230 - 4 - 70 = 156.
        int right = size.width - insets.right - fieldPadding - browseButtonPreferredSize.width;
        // The button and the field share one row below the label.
        top += filenameLabelPreferredSize.height + spaceWidth;
        this.browseButton.setBounds(
            right,
            top,
            browseButtonPreferredSize.width,
            browseButtonPreferredSize.height);
        this.browseButton.setVisible(true);

        // The field fills the gap up to 4 pixels before the button. In the example above its width
        // is 156 - 4 - 4 = 148.
        this.filenameField.setBounds(
            left,
            top,
            right - spaceWidth - left,
            filenameFieldPreferredSize.height);
        this.filenameField.setVisible(true);
    }

    // Open the file dialog.
    private String browseForFile()
    {
        // Find our frame ancestor.
        Frame frame = AwtUtil.findFrameAncestor(this);

        // Without a frame ancestor no dialog can be created, so nothing changes.
        if( frame == null )
        {
            System.err.println("FileCustomizer: Can't find parent for dialog");
            return null;
        }
        // Open the file dialog, set the directory if previously set.
        FileDialog dialog = new FileDialog(frame, "Select File", FileDialog.LOAD);
        // The directory is remembered only within this customizer instance.
        if( this.lastDirectory != null )
            dialog.setDirectory(this.lastDirectory);

        if (_wildcard != null)
        {
            dialog.setFile(_wildcard);
        }

        // FileDialog is modal, so this blocks until the user closes it.
        dialog.show();
        dialog.dispose();

        String file = dialog.getFile();
        // Null when the user cancels.
        if( file == null )
            return null;

        // Save the directory for future file dialogs.
        this.lastDirectory = dialog.getDirectory();
        // The directory and file name are joined as returned, with no separator added.
        return this.lastDirectory + file;
    }
}
