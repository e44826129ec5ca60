package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FileReaderBase;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.UniformField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.Bitmap;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p>
 * The <CODE>ReadImage</CODE> class reads an image file and produces a 2D
 * Uniform Field with Data Tag = COLOR that can be viewed in the Viewer.
 * </p>
 */
public class ReadImage extends FileReaderBase
{
	private static final String	copyright		= "Copyright 1997-2012 Example Vendor";

	private static final String	releaseInfo		= "OV31/65479";

	/**
	 * Invalid filename
	 */
	public final static int		ERROR_INVALID_FILE_NAME		= 1;

	/**
	 * Invalid File Format
	 */
	public final static int		ERROR_INVALID_FILE_FORMAT	= 2;

	/**
	 * Wildcard string used by the File Choosers.
	 */
	public final static String	WILDCARD		= "*.*";

	/**
	 * Create a <CODE>ReadImage</CODE> component with default name "ReadImage".
	 */
	public ReadImage()
	{
		this("ReadImage");
	}

	/**
	 * Create a <CODE>ReadImage</CODE> component.
	 * 
	 * @param name
	 *            the component name.
	 */
	public ReadImage(String name)
	{
		super(name);
		_setDispatcher(new SimpleDispatcher(this));
	}

    /**
     * Returns the release info string for this component.
     * 
     * @return the release info string.
     */
    public String getReleaseInfo()
    {
        return releaseInfo;
    }

    /**
     * Returns the wildcard string for this component.
     * 
     * @return the wildcard string.
     */
    public String wildcard()
    {
        return WILDCARD;
    }


    /**
     * Reads image file and creates a <CODE>UniformField</CODE> object with a color DataArray
     * where each pixel's color has an RGBA value.
     * @param fileName the file name.
     * @return the resulting IField object.
     */
	protected IField _readFile(String fileName)
	{
		// Children from an earlier read are removed first, so repeated reads do not stack geometry
		// nodes.
		removeAllChildren();

		DataInputStream inputStream = null;
		try
		{
			inputStream = openInputStream(fileName);
		}
		catch(FileNotFoundException e)
		{
			// The stream was never opened, so nothing needs closing on this path.
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					ERROR_INVALID_FILE_NAME, "Invalid file name.");
		}
		Bitmap bitmap;
		int[] pixels;
		try
		{
			bitmap = new Bitmap(inputStream);
			pixels = bitmap.getPixels();
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch(IOException e)
			{
				// Nothing more can be done if the close itself fails.
			}
		}
		// A null pixel array means Bitmap could not decode the file. This is reported as a format
		// error, not a name error.
		if(pixels == null)
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					ERROR_INVALID_FILE_FORMAT, "Invalid file format.");
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Dimensions dims = new Dimensions(w, h);

		UniformField imageField = new UniformField(dims);
		// Source row i goes to field row h-i-1, so the first stored row becomes the last. With w=4
		// and h=3, source index 1 (row 0, column 1) lands at (3-0-1)*4+1 = 9. Color(int, true)
		// keeps the alpha byte of each packed pixel.
		ArrayColor colorArray = new ArrayColor(dims);
		// Rows are flipped vertically when copied into the field.
		for(int i = 0; i < h; i++)
			for(int j = 0; j < w; j++)
				colorArray.setValue((h - i - 1) * w + j, new Color(pixels[i * w + j], true));
		// The COLOR tag makes the node data read as per-pixel colors, not scalar values.
		DataArray dataArray = new DataArray(colorArray);
		dataArray.setTag(DataTagEnum.COLOR);
		imageField.addNodeData(dataArray);

		// The bitmap is disposed only after every pixel has been copied into colorArray.
		bitmap.dispose();
		// The same field is both shown as a child scene node and returned to the caller.
		addChild(new GeometrySceneNode(imageField));
		return imageField;
	}

	/**
	 * Read contents of a file in a binary data input stream
	 * 
	 * @param fname the file name
	 * @exception FileNotFoundException
	 *                if the specified file could not be located or opened
	 * @return the binary data input stream corresponding to the file
	 */
	private static DataInputStream openInputStream(String fname) throws FileNotFoundException
	{
		// The returned DataInputStream wraps the FileInputStream, so closing it closes the file.
		// The caller owns that close.
		FileInputStream fi = new FileInputStream(fname);
		BufferedInputStream bin = new BufferedInputStream(fi);
		return new DataInputStream(bin);
	}
}
