package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FileReaderBase;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.NonconvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The PDC for ESRI shape (.shp) files.
 * <P>This PDC will read ESRI (Environmental Systems Research Institute, Inc.) shape files, and convert them
 * into OpenViz3D UnstructuredField objects. This class can read files containing 2D point, linestring or polygon 
 * shape data. Included in the file are regions described in world coordinate units. Although ESRI shape (.shp) 
 * files support Z and M values in the geometries, only X and Y values are read in by this class. Therefore in the 
 * resulting UnstructuredField object the points will have an empty Z value (=0). A .dbf file containing associated 
 * arbitrary attributes accompanies each shapefile. These attributes may be brought into the UnstructuredField
 * as node or cell data along with the ID of the associated geometric feature.
 * @opointdbg The ReadShapefile will handle erroneous input file entries by issuing an exception.
 */

public class ReadShapefile extends FileReaderBase implements ISimpleDispatched{	

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	private static final String releaseVersion = "OV31/65479";
	
	/** Read wildcard expression */
	public static final String WILDCARD	= "*.shp";

	/** Exception type*/

	public static final int E_BAD_INPUT_FILE			= 1;
	
	/** File processing objects */
	
	private ESRIIndexFile indexFile;
	private ESRIShapeFile shapeFile;
	private DBFFile dbfFile;
	/**
	 * Set only at the end of openFiles, after all three files were constructed, and cleared by
	 * closeFiles; _readFile and getCellType check it before touching any file.
	 */
	private boolean opened = false;

	/**
	 * The ReadShapefile constructor.
	 * <P>Create an instance of the ReadShapefile with the default name "ReadShapefile".
	 */
	public ReadShapefile() {
		this("ReadShapefile");
	}

	/**
	 * The ReadShapefile constructor.
	 * <P>Create a named instance of the ReadShapefile.
	 * @param name The name of the instance
	 */
	public ReadShapefile(
		String name	
		) {
		super(name);
	
		// Establish state that is unique to this component
		AttributeList attrList = getAttributeList();
		attributeModeAttribute = new AttributeEnum("attributeMode", ShapefileAttributeModeEnum.NO_ATTRIBUTES);
		attrList.addAttribute(attributeModeAttribute);
		cellSetModeAttribute = new AttributeEnum("cellSetMode", ShapefileCellSetModeEnum.SINGLE_CELL_SET);
		attrList.addAttribute(cellSetModeAttribute);
		generatePolygonsAttribute = new AttributeBoolean("generatePolygons", new Boolean(true));
		attrList.addAttribute(generatePolygonsAttribute);
		generateBordersAttribute = new AttributeBoolean("generateBorders", new Boolean(false));
		attrList.addAttribute(generateBordersAttribute);
		// Dispatcher is installed last, after all four attributes are registered in the attribute
		// list.
		_setDispatcher(new SimpleDispatcher(this));
	}
	
	/** Finalizes the object and explicitly cleans up internal data structures.*/
	protected void finalize() throws Throwable {
	    super.finalize();
	    // closeFiles skips files that are already null, so finalizing after an explicit close is
	    // harmless.
	    closeFiles();
	}

	/**
	 * Gets the shape attribute storage mode.
	 * <P>Return the current setting of the shape point attribute storage mode. 
     * The default for this attribute is <code>ShapefileAttributeModeEnum.NO_ATTRIBUTES</code>.
	 * @return The current shape attribute storage input mode as an enumerated value.
	 * @see ShapefileAttributeModeEnum
	 * @see #setAttributeMode
	 */

	public final ShapefileAttributeModeEnum getAttributeMode()
	{
		return (ShapefileAttributeModeEnum) attributeModeAttribute.getValue();
	}
	// Attribute object
	private AttributeEnum attributeModeAttribute;
	
	/**
	 * Sets shape attribute storage mode.
	 * <P>Set the shape attribute storage mode.
     * @param mode The new shape attribute storage mode.
     * @see #getAttributeMode
	 */
	public final void setAttributeMode(ShapefileAttributeModeEnum mode)
	{
		ShapefileAttributeModeEnum currentMode = 
			getAttributeMode();

		// Setting the current value again returns early, so no update is sent.
		if (currentMode == mode)
			return;

		attributeModeAttribute.setValue(mode);

		sendUpdateNeeded();
	}

	/**
	 * Get the storage mode for the CellSet objects that comprise the shapes.
	 * <P>Get the ShapefileCellSetModeEnum value. The
	 * default value for this field is <code>ShapefileCellSetModeEnum.SINGLE_CELL_SET</code>.
	 * @return The current CellSet storage mode as an enumerated value.
	 * @see #setCellSetMode
	 * @see #getAttributeMode
	 * @see ShapefileCellSetModeEnum
	 */

	public final ShapefileCellSetModeEnum getCellSetMode()
	{
		return (ShapefileCellSetModeEnum) cellSetModeAttribute.getValue();
	}
	private AttributeEnum cellSetModeAttribute;

	/**
	 * Set the storage mode for the CellSet objects that comprise the shapes.
	 * <P>Set the ShapefileCellSetModeEnum value.  
	 * @param mode The new CellSet storage mode
	 * @see #getCellSetMode
	 * @see #getAttributeMode
	 * @see ShapefileCellSetModeEnum
	 */
	
	public final void setCellSetMode(ShapefileCellSetModeEnum mode)
	{
		ShapefileCellSetModeEnum currentMode = 
			getCellSetMode();

		if (currentMode == mode)
			return;

		cellSetModeAttribute.setValue(mode);

		sendUpdateNeeded();
	}

	/**
	 * Get the polygon generation mode.
	 * <P>Get the current setting for the polygon generation mode for this reader. 
	 * The default is <code>true</code>.
	 * @return The current value of the polygon generation mode flag.
	 * @see #setGeneratePolygons
	 * @see #getGenerateBorders
	 */
	public final boolean getGeneratePolygons()
	{
		return (generatePolygonsAttribute.getValue()).booleanValue();
	}
	private AttributeBoolean generatePolygonsAttribute;

	/** 
	 * Set the polygon generation mode.
	 * <P> Set new value of the polygon generation mode flag. 
	 * @param on Requested new value of the flag.
	 * @see #getGeneratePolygons
	 * @see #setGenerateBorders
	 */
	public final void setGeneratePolygons(boolean on)
	{
		boolean currentMode = this.getGeneratePolygons();

		if (currentMode == on)
			return;

		generatePolygonsAttribute.setValue(new Boolean(on));

		sendUpdateNeeded();
	}

	/**
	 * Get the border generation mode.
	 * <P>Get the current value of the border generation mode flag for this reader. The default is <code>false</code>.
	 * @return The current value of the border generation mode flag.
	 * @see #setGenerateBorders
	 * @see #getGeneratePolygons
	 */
	public final boolean getGenerateBorders()
	{
		return (generateBordersAttribute.getValue()).booleanValue();
	}
	private AttributeBoolean generateBordersAttribute;

	/** 
	 * Set the border generation mode.
	 * <P> Set new value of the border generation mode flag. 
	 * @param on Requested new value of the flag.
	 * @see #getGenerateBorders
	 * @see #setGeneratePolygons
	 */
	public final void setGenerateBorders(boolean on)
	{
		boolean currentMode = this.getGenerateBorders();

		if (currentMode == on)
			return;

		generateBordersAttribute.setValue(new Boolean(on));

		sendUpdateNeeded();
	}

	/**
	 * Set the values of the ReadShapefile property attributes to their default values.
	 * <P>Sets one or all of the writable property attributes to their default values.  
	 * @param which The property to reset
	 * @see ReadShapefilePropertyEnum
	*/
	public synchronized void resetProperty(ReadShapefilePropertyEnum which)
	{
		// A null argument fails this test and throws; a non-null enum value always passes.
		if (!(which instanceof ReadShapefilePropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		// Determine the beginning and ending property for which to reset the values
		int startIndex = (which == ReadShapefilePropertyEnum.ALL) 
			? ReadShapefilePropertyEnum.SOURCE_FILE.ordinal() 
			: which.ordinal();
		int endIndex = (which == ReadShapefilePropertyEnum.ALL) 
			? ReadShapefilePropertyEnum.GENERATE_BORDERS.ordinal() 
			: which.ordinal();
		
		int minimumIndex = ReadShapefilePropertyEnum.SOURCE_FILE.ordinal();
		boolean updated = false;
		// Slots follow the enum order starting at SOURCE_FILE, e.g. CELL_SET_MODE has ordinal 3,
		// and 3 - 1 = 2 picks cellSetModeAttribute. The source file has no attribute object, so
		// its slot is null.
		IAttribute[] attributeObjects = 
		{
			null,
			this.attributeModeAttribute,
			this.cellSetModeAttribute,
			this.generatePolygonsAttribute,
			this.generateBordersAttribute
		};
		
		for (int index = startIndex; index <= endIndex; index++)
		{
			if (attributeObjects[index - minimumIndex] != null)
			{
				// An update is sent only if a reset value had been set by the user; the reset
				// itself always happens.
				updated = updated 
					|| attributeObjects[index - minimumIndex].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
				attributeObjects[index - minimumIndex].resetValue();
			}
			else if (index == ReadShapefilePropertyEnum.SOURCE_FILE.ordinal() && opened)
			{
				this.closeFiles();
				updated = true;
			} 
		}
		if (updated)
			this.sendUpdateNeeded();
	}
	

	
	/**
	 * Gets the component release information.
	 * <P>Return any information describing the current release of the PDC.
	 * @return Returns release information in a character string.
	 */

	public String getReleaseInfo() 
	{
		return releaseVersion;
	}

	/**
	 * Fetches the file wildcard.
	 * <P>Gets the file wildcard appropriate for this reader.
	 * @return Returns the file wildcard in a character string.
	 */
	public String wildcard() {
		return WILDCARD;
	}
	
	/**
	 * Get the cell type.
	 * <P>Fetch the CellTypeEnum value for the currently opened shape file.
	 * @return The cell type, or null if no file is open or the shape type is unsupported
	 * @see #getAttributeMode
	 * @see #getCellSetMode
	 */
	public CellTypeEnum getCellType() {
		if ( !opened )
			return null;

		// Only shape type codes 1, 3 and 5 are mapped; every other code gives null.
		switch (indexFile.getShapeType()) {
		case ESRIShapeFileBase.PointShape: // point
			return CellTypeEnum.POINT;
		case ESRIShapeFileBase.ArcShape: // arc
			return CellTypeEnum.LINE_STRIP;
		case ESRIShapeFileBase.PolygonShape: // polygon
			return CellTypeEnum.NONCONVEX_POLYGON;
		}
		return null;
	}

	/**
	 * Establishes the source file.
	 * <P>Set the read file to get data from.
	 * @param file A character string containing the filename.
	 * @see #getSourceFile
	 */

	public void setFilename(
		String file
		)
	{
		setSourceFile(file);
	}

	/**
     * Establishes the source file.
     * <P>Set the read file to get data from.
     * @param file A character string containing the filename including extension.
     * @see #getSourceFile
     */
	public void setSourceFile(String file)
	{
		super.setFilename(file);
		String name = file;
		int dot_loc = file.lastIndexOf('.');
		// Strips only a three-character extension that is not at the start, e.g. "roads.shp" gives
		// "roads", while ".shp" and "a.gz" are kept whole.
		if ( dot_loc > 0 && dot_loc == file.length() - 4 )
			name = file.substring(0, dot_loc);
		try {
			// The .shp, index and .dbf files are all opened from this one base name.
			openFiles(name);
		}
		catch ( Exception e ) {
			// Open failures are only reported here; closeFiles leaves opened false, so a later
			// read returns null.
			System.err.println("Unable to open file " + name);
			closeFiles();
		}
	}

	/**
	 * Fetches the source file.
	 * <P>Gets the file name to read data from.
	 * @return Returns the filename as a character string.
	 * @see #setSourceFile
	 */
	public String getSourceFile() {
		return this.getFilename();
	}

	/**
	 * Reads the actual binary shape data, and converts into OpenViz UnstructuredField.
	 * <P>This method reads the binary shape data from the opened shape, index and dbf files.
	 * @return Returns an IField object defining the data read from the file, or null if nothing was read.
	 */
	protected IField _readFile(String filename) {

		// Children are removed before the opened check, so reading with no open file also clears
		// the previous scene.
		removeAllChildren();

		if ( ! opened )
			return null;

		ArrayPointFloat3 nodes = new ArrayPointFloat3(new Dimensions(0));
		ArrayList cellSets = new ArrayList();
		UnstructuredField out = null;
		ArrayInt origIds = null;
		ArrayInt primIds = null;
		String[] attribNames = null;
		Array indexArray;
		Array[] loadArray = null;
		Array[] storeArray = null;

		try {
			// loadArray[0] collects feature IDs and loadArray[j + 1] collects rows for
			// attribNames[j], in step with storeArray[j]. Float columns use ArrayFloat and all
			// others ArrayString.
			if ( getAttributeMode() != ShapefileAttributeModeEnum.NO_ATTRIBUTES ) {
				if ( getAttributeMode() == ShapefileAttributeModeEnum.NUMERIC_ATTRIBUTES ) {
					attribNames = dbfFile.getNumericFieldNames();
				} else {
					attribNames = dbfFile.getFieldNames();
				}
				storeArray = new Array[attribNames.length];
				loadArray = new Array[attribNames.length + 1];
				indexArray = new ArrayInt(new Dimensions(0));
				loadArray[0] = indexArray;
				for ( int index = 0; index < attribNames.length; ++index ) {
					storeArray[index] = dbfFile.loadAttribute(attribNames[index]);
					if ( storeArray[index].getDataType() == float.class ) {
						indexArray = new ArrayFloat(new Dimensions(0));
						loadArray[index + 1] = indexArray;
					} else {
						indexArray = new ArrayString(new Dimensions(0));
						loadArray[index + 1] = indexArray;
					}
				}
			}
			else {
				loadArray = new Array[1];
				indexArray = new ArrayInt(new Dimensions(0));
				loadArray[0] = indexArray;
			}
			int numberOfRecords = indexFile.getNumberOfDataRecords();
			// In single mode, one pair of index arrays is shared by every record. In multiple
			// mode, each record gets a new pair below.
			if ( getCellSetMode() == ShapefileCellSetModeEnum.SINGLE_CELL_SET ) {
				primIds = new ArrayInt(new Dimensions(0));
				origIds = new ArrayInt(new Dimensions(0));
			}
		
			switch ( indexFile.getShapeType())
			{
			
				//if POINT shape type
				case ESRIShapeFileBase.PointShape:
			
					for ( int index = 0; index < numberOfRecords; ++index ) {
						if (getCellSetMode() == ShapefileCellSetModeEnum.MULTIPLE_CELL_SETS) {
							origIds = new ArrayInt(new Dimensions(0));
						}
						
						ESRIIndexFile.IndexRecordData currentData = indexFile.readIndexRecord(index);
						ESRIShapeFile.PointData shapePoint = shapeFile.readPointShape(currentData.offset, currentData.length);
						// The node count is read before the push, so it is the index of the node
						// about to be added.
						origIds.pushBack(nodes.getNumValues());
						nodes.pushBack(new PointFloat3((float) shapePoint.x, (float) shapePoint.y, 0.0f)); 
						
						if (getCellSetMode() == ShapefileCellSetModeEnum.MULTIPLE_CELL_SETS) {
							cellSets.add(new PointCellSet(origIds));
						}
						
						((ArrayInt)loadArray[0]).pushBack(index);
						if (attribNames != null) {
							for (int j = 0; j < attribNames.length; j++) {
								if (storeArray[j].getDataType() == float.class) {
									((ArrayFloat) loadArray[j + 1])
											.pushBack(((ArrayFloat) storeArray[j]).getValue(index));
								} else {
									((ArrayString) loadArray[j + 1])
											.pushBack(((ArrayString) storeArray[j]).getValue(index));
								}
							}
						}
					}
					if ( getCellSetMode() == ShapefileCellSetModeEnum.SINGLE_CELL_SET ) {
						cellSets.add(new PointCellSet(origIds));
					}

					break;
				
				//if ARC shape type
				case ESRIShapeFileBase.ArcShape:
				
					for (int index = 0; index < numberOfRecords; ++index) 
					{
						if (getCellSetMode() == ShapefileCellSetModeEnum.MULTIPLE_CELL_SETS) 
						{
							primIds = new ArrayInt(new Dimensions(0));
							origIds = new ArrayInt(new Dimensions(0));
						}

						ESRIIndexFile.IndexRecordData currentData = indexFile.readIndexRecord(index);
						ESRIShapeFile.ArcData shapeLine = shapeFile.readArcShape(currentData.offset, currentData.length);
					
						//Loop through all portions of line
						for (int partIndex = 0; partIndex < shapeLine.numParts; partIndex++)
						{
							// primIds holds the start of each part in origIds, and one more entry
							// after the last part closes it. For example, parts of 3 and 2 points
							// give [0, 3, 5].
							primIds.pushBack(origIds.getNumValues());
							// A part ends where the next part starts; the last part ends at
							// numPoints.
							int lastPoint = (partIndex < shapeLine.numParts - 1) ? 
								shapeLine.parts[partIndex + 1] : (shapeLine.numPoints);
							
							//Loop through all points of this portion of line
							for (int pointIndex = shapeLine.parts[partIndex]; pointIndex < lastPoint; ++pointIndex) {
								origIds.pushBack(nodes.getNumValues());
							
								nodes
										.pushBack(new PointFloat3((float) shapeLine.pointsX[pointIndex],
												(float) shapeLine.pointsY[pointIndex], 0.0f));

								// In single mode, a part of k points adds k - 1 rows, one for each
								// point after its first. In multiple mode, only the first point of
								// the first part adds a row, so each record adds exactly one.
								if ((getCellSetMode() == ShapefileCellSetModeEnum.SINGLE_CELL_SET && pointIndex != shapeLine.parts[partIndex])
										|| (getCellSetMode() == ShapefileCellSetModeEnum.MULTIPLE_CELL_SETS && partIndex == 0 && pointIndex == shapeLine.parts[partIndex])) {
									((ArrayInt) loadArray[0]).pushBack(index);
									if (attribNames != null) {
										for (int j = 0; j < attribNames.length; j++) {
											if (storeArray[j].getDataType() == float.class) {
												((ArrayFloat) loadArray[j + 1])
														.pushBack(((ArrayFloat) storeArray[j]).getValue(index));
											} else {
												((ArrayString) loadArray[j + 1])
														.pushBack(((ArrayString) storeArray[j]).getValue(index));
											}
										}
									}
								}
							}
						}
						if ( getCellSetMode() == ShapefileCellSetModeEnum.MULTIPLE_CELL_SETS ) {
							primIds.pushBack(origIds.getNumValues());
							cellSets.add(new LineStripCellSet(origIds, primIds));
						}
					}//END for each record in shape file
					if ( getCellSetMode() == ShapefileCellSetModeEnum.SINGLE_CELL_SET ) {
						primIds.pushBack(origIds.getNumValues());
						cellSets.add(new LineStripCellSet(origIds, primIds));
					}

					break;
			
				//if POLYGON shape type
				case ESRIShapeFileBase.PolygonShape:
					for ( int index = 0; index < numberOfRecords; ++index ) {
						if ( getCellSetMode() == ShapefileCellSetModeEnum.MULTIPLE_CELL_SETS ) {
							primIds = new ArrayInt(new Dimensions(0));
							origIds = new ArrayInt(new Dimensions(0));
						}

						ESRIIndexFile.IndexRecordData currentData = indexFile.readIndexRecord(index);
						ESRIShapeFile.PolygonData shapePolygon = shapeFile.readPolygonShape(currentData.offset, currentData.length);
				
						// Loop through all portions of polygon
						for ( int partIndex = 0; partIndex < shapePolygon.numParts; ++partIndex ) {
							primIds.pushBack(origIds.getNumValues());

							// The part runs from parts[partIndex] up to, but not including, this
							// end index.
							int lastIndex = partIndex < shapePolygon.numParts - 1 ? shapePolygon.parts[partIndex + 1]
									: shapePolygon.numPoints;

							// Signed area of this part of polygon, used to find its orientation
							double vx = (shapePolygon.pointsX[lastIndex - 1]);
							double vy = (shapePolygon.pointsY[lastIndex - 1]);
							double sum = 0.0d;
							for ( int sindex = shapePolygon.parts[partIndex]; sindex < lastIndex; ++sindex ) {
								double wx = shapePolygon.pointsX[sindex];
								double wy = shapePolygon.pointsY[sindex];
								sum -= (wx - vx) * (wy + vy);
								vx = wx;
								vy = wy;
							}

							// Emit each part counter-clockwise, reversing clockwise parts
							if ( sum > 0.0 ) { // counter-clockwise
								// Loop through all points of this portion of shape
								for ( int n = shapePolygon.parts[partIndex]; n < lastIndex; ++n ) {
									origIds.pushBack(nodes.getNumValues());
									nodes.pushBack(new PointFloat3((float) shapePolygon.pointsX[n],
											(float) shapePolygon.pointsY[n], 0.0f));
								}
							} else {
								for ( int n = lastIndex - 1; n >= shapePolygon.parts[partIndex]; --n ) {
									origIds.pushBack(nodes.getNumValues());
									nodes.pushBack(new PointFloat3((float) shapePolygon.pointsX[n],
											(float) shapePolygon.pointsY[n], 0.0f));
								}
							}
							// Polygons add one row per part in single mode, and one row per record
							// in multiple mode.
							if (partIndex == 0 || getCellSetMode() == ShapefileCellSetModeEnum.SINGLE_CELL_SET) {
								((ArrayInt) loadArray[0]).pushBack(index);
								if (attribNames != null) {
									for (int j = 0; j < attribNames.length; j++) {
										if (storeArray[j].getDataType() == float.class) {
											((ArrayFloat) loadArray[j + 1])
													.pushBack(((ArrayFloat) storeArray[j]).getValue(index));
										} else {
											((ArrayString) loadArray[j + 1])
													.pushBack(((ArrayString) storeArray[j]).getValue(index));
										}
									}
								}
							}
						} // end for each part

						if ( getCellSetMode() == ShapefileCellSetModeEnum.MULTIPLE_CELL_SETS ) {
							primIds.pushBack(origIds.getNumValues());
							// Polygon and border cell sets share the same origIds and primIds, so
							// both index the same nodes.
							if ( getGeneratePolygons() ) {
								cellSets.add(new NonconvexPolygonCellSet(origIds, primIds));
							}
							if ( getGenerateBorders() ) {
								cellSets.add(new LineStripCellSet(origIds, primIds));
							}
						}
					} // end for each polygon shape
					if ( getCellSetMode() == ShapefileCellSetModeEnum.SINGLE_CELL_SET ) {
						primIds.pushBack(origIds.getNumValues());
						if ( getGeneratePolygons() ) {
							cellSets.add(new NonconvexPolygonCellSet(origIds, primIds));
						}
						if ( getGenerateBorders() ) {
							cellSets.add(new LineStripCellSet(origIds, primIds));
						}

					}

					break;
				default:
					{
						System.err.println("Unsupported shape type");
						// An unsupported type also closes the files, so later reads return null
						// until a new source file is set.
						closeFiles();
						return null; /* unsupported shape type */
					}
			} 
			
			// end switch
			
			if ( cellSets.size() > 0 ) {
				out = new UnstructuredField(nodes);
				Iterator csIterator = cellSets.iterator();
				while ( csIterator.hasNext() ) {
					out.addCellSet((CellSetBase)csIterator.next());
				}

				DataArray indexData = new DataArray(loadArray[0]);
				indexData.setLabel("Feature ID");
				// Points store feature data on nodes. Single mode attaches it to the first cell
				// set only, which is the polygon set when both polygons and borders are built.
				// Multiple mode stores one value per cell set.
				if ( indexFile.getShapeType() == ESRIShapeFileBase.PointShape ) {
					out.addNodeData(indexData);
				} else if ( getCellSetMode() == ShapefileCellSetModeEnum.SINGLE_CELL_SET ) {
					((CellSetBase) cellSets.get(0)).addCellData(indexData);
				} else {
					out.addCellSetData(indexData);
				}
				if ( attribNames != null ) {
					for ( int j = 0; j < attribNames.length; j++ ) {
						DataArray data = new DataArray(loadArray[j + 1]);
						data.setLabel(attribNames[j]);
						if ( indexFile.getShapeType() == ESRIShapeFileBase.PointShape ) {
							out.addNodeData(data);
						} else if ( getCellSetMode() == ShapefileCellSetModeEnum.SINGLE_CELL_SET ) {
							((CellSetBase) cellSets.get(0)).addCellData(data);
						} else {
							out.addCellSetData(data);
						}
					}
				}
			}
		} catch ( Exception e ) {
			// Any failure while reading, including a bad cast or index, becomes one
			// E_BAD_INPUT_FILE exception, and the cause is not kept.
			String errorString = "Unable to read input file " + this.getFilename();
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_INPUT_FILE, errorString);
		}
		
		if ( out != null ) {
			this.addChild(new GeometrySceneNode(out));
		}
		return out;
	}
	
	private void openFiles(String basename) throws IOException
	{
		// If a later constructor throws, the earlier files stay assigned and opened stays false;
		// the caller's closeFiles releases them.
		closeFiles();
		shapeFile = new ESRIShapeFile(basename);
        indexFile = new ESRIIndexFile(basename);
        dbfFile = new DBFFile(basename);

        opened = true;
	}

	private void closeFiles()
	{
		try
		{
			// Each file is nulled after closing, so repeated calls are no-ops.
			if ( shapeFile != null )
			{
				shapeFile.close();
				shapeFile = null;
			}
			if ( indexFile != null )
			{
				indexFile.close();
				indexFile = null;
			}
			if ( dbfFile != null )
			{
				dbfFile.close();
				dbfFile = null;
			}
			opened = false;
		}
		catch ( Exception e )
		{
			System.err.println("ReadShapefile: Internal file access error...");
		}
	}
}
