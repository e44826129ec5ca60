package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.FileReaderBase;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.UniformField;

import java.io.IOException;

/**
 * This module reads DTED (Digital Terrain Elevation Data) files. The elevation data is output
 * as a uniform field spanning the file's longitude and latitude range, and linear axis maps
 * for latitude and longitude are provided as additional outputs.
 */
public class ReadDTED extends FileReaderBase
    {
    /**
     * The copyright string for the ReadDTED class.
     */
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    
    /**
     * The release ID string for the ReadDTED class.
     */
    private static final String releaseInfo = "OV31/65479";

    /**
     * The wildcard for the ReadDTED class.
     */
    public static String WILDCARD = "*.dt0";
    
    // Axis map source for the latitude axis.
    private AxisMapSource latitudeSource;

    // Axis map source for the longitude axis.
    private AxisMapSource longitudeSource;

    /**
     * Constructs the ReadDTED with the default name of "ReadDTED".
     */
    public ReadDTED()
        {
        // Delegates so that both axis-map outputs are always registered.
        this("ReadDTED");
        }

    /**
     * Constructs the ReadDTED with the given name.
     *
     * @param name The name of the ReadDTED.
     */
    public ReadDTED(String name)
        {
        super(name);

        // Create the latitude axis map source and register it as an output.
        latitudeSource = new AxisMapSource(this, "latitudeAxisMap");
        // The latitude map is registered as an output in addition to the field returned by
        // _readFile.
        _addOutputDataSource(latitudeSource);

        // Similarly for longitude.
        longitudeSource = new AxisMapSource(this, "longitudeAxisMap");
        _addOutputDataSource(longitudeSource);
        }

    /**
     * Gets the release information string for this component.
     *
     * @return The release information string for this component.
     */
    @Override
    public String getReleaseInfo()
        {
        return releaseInfo;
        }
    
    /**
     * Gets the wildcard that defines which files of this type are shown in the GUI browser. 
     *
     * @return The wildcard that defines which files of this type are shown in the GUI browser.
     */
    @Override
    public String wildcard()
        {
        return WILDCARD;
        }

    /**
     * Returns the axis map source that defines the latitude axis.
     *
     * @return The axis map source that defines the latitude axis.
     */
    public AxisMapSource getLatitudeAxisMap()
        {
        return latitudeSource;
        }

    /**
     * Returns the axis map source that defines the longitude axis.
     *
     * @return The axis map source that defines the longitude axis.
     */
    public AxisMapSource getLongitudeAxisMap()
        {
        return longitudeSource;
        }

    /**
     * Reads the given DTED file and returns a uniform field of its elevation data, or null if
     * the file can't be read.
     */
    @Override
    protected IField _readFile(String filename)
        {
        DTEDFile dted = null;
        
        // Clear our axis-map outputs in case we encounter errors.
        latitudeSource.setAxisMap(null);
        longitudeSource.setAxisMap(null);
        
        UniformField field = null;
        try
            {
            dted = new DTEDFile(filename);
            
            short[] data = dted.getEntireData();
            if (data == null)
                {
                System.err.println("ReadDTED: Can't read file " + filename);
                // When no data is read, both axis maps stay null, as cleared above.
                return null;
                }
            
            // Get number of rows and columns.
            int numrows = dted.getNumRows();
            int numcols = dted.getNumColumns();
            
            // Set data size array from number of rows and columns.
            Dimensions dataSize = new Dimensions(numcols, numrows);
           
            // Set origin array and extents array.
            ArrayPointFloat3 originAndExtents = new ArrayPointFloat3(new Dimensions(2));
            
            double southLatitude = dted.getSouthLatitude();
            double northLatitude = dted.getNorthLatitude();
            double westLongitude = dted.getWestLongitude();
            double eastLongitude = dted.getEastLongitude();
            
            // Set the lower and upper corners.
            originAndExtents.setValue(0, new PointFloat3((float)westLongitude, (float)southLatitude, -1.0f));
            originAndExtents.setValue(1, new PointFloat3((float)eastLongitude, (float)northLatitude, 1.0f));
 
            // Create the output field.
            field = new UniformField(dataSize, originAndExtents);
        
            // Add the elevation values as node data.
            field.addNodeData(new DataArray(data, dataSize));

            // Create an array to store the two latitudes that we'll use to initialize
            // the latitude axis.
            double[] latitudes = {southLatitude, northLatitude};
            // The double endpoints define the axis domain.
            ArrayDouble latitudeValues = new ArrayDouble(latitudes);
            
            // Create an array of floats that correspond to the given latitudes.
            float[] latitudeFloats = {(float)southLatitude, (float)northLatitude};
            ArrayFloat floatLatitudeValues = new ArrayFloat(latitudeFloats);
            
            // Create a linear axis map that goes from the latitude values to the float values.
            LinearAxisMapImpl axisMap = new LinearAxisMapImpl(latitudeValues, floatLatitudeValues);
            
            // Store the axis map into the latitude AxisMapSource.
            latitudeSource.setAxisMap(axisMap);
            
            // Similarly create data for longitude and create an axis map for it.
            double[] longitudes = {westLongitude, eastLongitude};
            ArrayDouble longitudeValues = new ArrayDouble(longitudes);
            
            float[] longitudeFloats = {(float)westLongitude, (float)eastLongitude};
            ArrayFloat floatLongitudeValues = new ArrayFloat(longitudeFloats);
            
            // The variable is reused. The latitude source keeps its own reference to the first
            // map.
            axisMap = new LinearAxisMapImpl(longitudeValues, floatLongitudeValues);
            
            // Store the axis map into the longitude AxisMapSource.
            longitudeSource.setAxisMap(axisMap);
            }
        catch (IOException e)
            {
            System.err.println("ReadDTED: Can't read file " + filename + ": " + e.getMessage());
            return null;
            }
        finally
            {
            // The file is closed on every path. An exception from close is ignored, so it cannot
            // replace the result or the original error.
            if (dted != null) try { dted.close(); } catch (IOException e) {};
            }

        // Null if the field was never built.
        return field;
        }
    }
