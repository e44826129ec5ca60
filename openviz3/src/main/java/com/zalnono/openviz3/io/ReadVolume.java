package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FileReaderBase;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.UniformField;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This file reader allows users to load volumetric data from a binary file into an OpenViz
 * field.
 * <P>This reader can load a volumetric binary data file specified via the 
 * {@link #setFilename} access method.  
 * The file starts with three unsigned bytes giving the x, y and z sizes, followed by
 * one unsigned byte per sample; each sample is stored as a short integer in a
 * {@link com.zalnono.openviz3.fw.field.UniformField UniformField}
 * object that is provided as the output from the reader.
 */
public class ReadVolume extends FileReaderBase {

	/** Copyright string. */
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/** Version string. */
	private static final String releaseVersion = "OV31/65479";

	/** Read wildcard expression */
	public static String WILDCARD		= "*.dat";

	/** Missing or bad file */
	public static final int E_INVALID_FILE_NAME	= 1;

	/** File processing error */
	public static final int E_INVALID_FILE_FORMAT= 2;

	/**
	 * The ReadVolume reader constructor.
	 * <P>Creates an instance of the ReadVolume reader component with the default name "ReadVolume".
	 */
	public ReadVolume() {
		super("ReadVolume");
	}

	/**
	 * The ReadVolume reader constructor.
	 * <P>Creates an instance of the ReadVolume reader component with the specified name.
	 * @param name The name of the instance
	 */
	public ReadVolume(String name) {
		super(name);
	}

	/**
	 * Gets the component release information.
	 * <P>Returns a character string containing the current version of the reader.
	 * @return The release information.
	 */
	public synchronized String getReleaseInfo() {
		return releaseVersion;
	}

	/**
	 * Fetches the file wildcard.
	 * <P>Gets the current file wildcard appropriate for this reader.
	 * @return The file wildcard specifier
	 */
	public synchronized String wildcard() {
	    return WILDCARD;
	}

	/**
	 * Reads the actual binary volume data, and converts into an OpenViz UniformField.
	 * <P>This method reads the binary volume data from a specified path.
	 * @param filename The name of the file to extract data from
	 * @return IField object representing the data contained in the file.
	 */
	protected synchronized IField _readFile(String filename) {

		UniformField	data = null;
		RandomAccessFile rafile = null;

		try {
				// A missing file and any other open failure both report E_INVALID_FILE_NAME.
				rafile = ReadVolume.openFile(filename);
		}
		catch (FileNotFoundException e) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FILE_NAME,
				"Invalid file name.");
		}
		catch (IOException e) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FILE_NAME,
				"Invalid file name.");
		}

		try {
			// A short file raises an IOException before close, and a bad header raises a
			// ComponentException; both are reported as E_INVALID_FILE_FORMAT.
			data = readVolumeData(rafile);
			rafile.close();
		}
		catch (IOException e) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FILE_FORMAT,
				"Invalid file format.");
		}
		catch (ComponentException e) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FILE_FORMAT,
				"Invalid file format.");
		}
		finally {
			try {
				rafile.close();
			}
			catch (IOException e) {
			}
		}

		return data;
	}

	/**
	 * Open a volume data file
	 *
	 * @param fname the name of the file
	 *
	 * @return a RandomAccessFile instance representing the file
	 *
	 * @throws FileNotFoundException if the file isn't found
	 * @throws IOException if the file can't be opened
	 *
	 */
	static private RandomAccessFile openFile(String fname)
					throws FileNotFoundException, IOException
	{
		RandomAccessFile	rafile;

		rafile = new RandomAccessFile(fname, "r");
		return rafile;
	}

	/**
	 * Read the volume data
	 *
	 * @param rafile a RandomAccessfile representing the file.
	 *
	 * @return a UniformField instance of the values and dimensions.
	 *
	 * @throws IOException if the volume can't be read
	 *
	 */
	private UniformField readVolumeData(RandomAccessFile rafile) throws IOException
	{
		UniformField field = null;		// Return value
		Dimensions dim;					// #Samples in each dimension
		int xsize, ysize, zsize;		// #Samples in each dimension
		int numsamples;					// Total number of samples
		short samples[];				// An array to hold the converted values

		// Each size is one unsigned byte, so 0 to 255 samples per axis.
		xsize = rafile.readUnsignedByte();
		ysize = rafile.readUnsignedByte();
		zsize = rafile.readUnsignedByte();

		// For example, 64 x 64 x 32 gives 131072 samples, each read as one byte.
		numsamples = xsize * ysize * zsize;

		// A zero size on any axis is rejected, so an empty volume is never built.
		if ( (xsize <= 0) || (ysize <= 0) || (zsize <= 0) ||
			 (numsamples > 1000000000) )
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_FILE_FORMAT,
				"Invalid file format.");
		}

		samples = new short[numsamples];
		for (int i = 0; i < numsamples; i++)
		{
			// Stored in a short so sample values 128 to 255 stay positive instead of wrapping as a
			// signed byte would.
			samples[i] = (short) rafile.readUnsignedByte();
		}

		// The dimensions are given x, y, z, in the same order as the header.
		dim = new Dimensions(xsize, ysize, zsize);
		field = new UniformField(dim);
		field.addNodeData(new DataArray(samples, dim));

		return field;
	}
}
