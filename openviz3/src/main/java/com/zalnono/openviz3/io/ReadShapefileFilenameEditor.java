package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.editor.FileEditor;

/**
 * File name property editor for the ReadShapefile component, restricted to shape files.
 */
public class ReadShapefileFilenameEditor extends FileEditor {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	
	public ReadShapefileFilenameEditor() {
		super();
		// Shares the reader's constant so the editor's filter always matches
		// ReadShapefile.WILDCARD.
		this._wildcard = ReadShapefile.WILDCARD;
	}
}
