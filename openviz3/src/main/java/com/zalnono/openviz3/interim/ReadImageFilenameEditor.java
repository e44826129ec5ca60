package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.editor.FileEditor;

/**
 * <p>
 * The <CODE>ReadImage</CODE> Filename property class.
 * </p>
 * 
 * see FileEditor
 */
public class ReadImageFilenameEditor extends FileEditor
{
	private static final String	copyright		= "Copyright 1997-2012 Example Vendor";

	public ReadImageFilenameEditor()
	{
		// The chooser filter reuses ReadImage.WILDCARD, so the editor and the reader stay in step.
		_wildcard = ReadImage.WILDCARD;
	}
}
