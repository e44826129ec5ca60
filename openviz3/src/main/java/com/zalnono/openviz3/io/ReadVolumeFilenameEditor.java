package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.editor.FileEditor;

/**
 * A filename editor for the ReadVolume filename property
 */
public final class ReadVolumeFilenameEditor
extends FileEditor
{
    /**
     * Filters the file chooser by the same wildcard pattern that ReadVolume defines.
     */
    public ReadVolumeFilenameEditor()
    {
        _wildcard = ReadVolume.WILDCARD;
    }

    private static final String copyright = "Copyright 1997-2012 Example Corp";
}

//////////////////////////////////////////////////////////////////////////////
// end of file
//////////////////////////////////////////////////////////////////////////////
