/*
 * File-name property editor for ReadDTED that sets the inherited _wildcard to ReadDTED.WILDCARD.
 */
package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.editor.FileEditor;

public final class ReadDTEDFilenameEditor extends FileEditor
{
	private static final String  copyright          = "Copyright 1997-2012 Example Vendor";

    public ReadDTEDFilenameEditor()
    {
 	    _wildcard = ReadDTED.WILDCARD;
    }

}
