package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.field.IField;

/**
 * This file reader node reads the field from a specified file and makes it
 * available through its "outputField" field source.
 */
public abstract class FileReaderBase extends ComponentSceneNode
		implements ISimpleDispatched {
	private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

	protected AttributeString _filename;
	protected FieldSource _outputField;

	/**
	 * Constructs a new FileReaderBase with the given name.
	 */
	public FileReaderBase(String name) {
		super(name);
		AttributeList attributeList = this.getAttributeList();
		// Starts as "", so getFilename returns a non-null value until null is explicitly set.
		_filename = new AttributeString("filename", "");
		attributeList.addAttribute(_filename);

		_outputField = new FieldSource(this, "outputField");
		_addOutputDataSource(_outputField);

		_setDispatcher(new SimpleDispatcher(this));
	}

	/**
	 * Gets the file specification.
	 * 
	 * @return the file specification
	 */
	public final String getFilename() {
		return _filename.getValue();
	}

	/**
	 * Sets the file specification
	 */
	public void setFilename(String filename) {
		// don't mark the node dirty if the string hasn't changed
		String oldFilename = getFilename();
		// An unchanged name returns early, so no update is requested and the file is not re-read.
		if (oldFilename == null ? filename == null : oldFilename.equals(filename))
		// no change - don't update
		{
			return;
		}
		_filename.setValue(filename);
		// Runs only after the new name is stored, so the update sees it.
		sendUpdateNeeded();
	}

	/**
	 * Gets the file data as a field.
	 * 
	 * @return the field
	 */
	public final IFieldSource getOutputField() {
		return _outputField;
	}

	/**
	 * Simple update method For component scenenode.
	 */
	@Override
	public void simpleUpdate() {
		// default to null field
		_outputField.setField(null);

		// The output field is already cleared, so a null, empty or blank name leaves it null.
		String filename = getFilename();
		if (filename != null) {
			// The trimmed name is what reaches _readFile; "  data.txt " is read as "data.txt".
			filename = filename.trim();
			if (filename.length() > 0) {
				// Whatever _readFile returns, including null, becomes the output field.
				_outputField.setField(_readFile(filename));
			}
		}
	}

	/**
	 * Returns a string to use for a wildcard in a file selection dialog. The
	 * implementation returns null.
	 */
	public String wildcard() {
		return null;
	}

	// --------- abstract methods
	/**
	 * Implemented by the derived class to read the specified file and return
	 * its contents as an IField object.
	 * 
	 * @param filename
	 *            the name of the file to load
	 * @return field generated from contents of the file
	 */
	protected abstract IField _readFile(String filename);
}
