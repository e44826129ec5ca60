package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
  * Scene node which calculates the centroid of a 2-D field.
  * Input: A field containing a 2-D set of cells of a convex or non-convex polygon type.
  * Output: A field containing a single set of points representing the centroid
  * 	of each 2-D cell, with any associated cell data preserved on the new points.
  * Attributes: The zero-based index of the cell set to be processed.
  */
public class Centroid extends ComponentSceneNode implements ISimpleFieldDispatched
{
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Corp";

	private static final String RELEASE_INFO = "OV31/65479";

	private FieldSourceProxy inputFieldProxy;
	private FieldSource outputField;

	private AttributeInt cellSetIndexAttribute;


	// Error codes
	private static final int ERROR_INVALID_CELL			= 1;
	private static final int ERROR_UNSUPPORTED_DATA		= 2;


	public Centroid()
	{
		this("Centroid");
	}


	public Centroid(String name)
	{
		super(name);

		AttributeList attributes = getAttributeList();
		cellSetIndexAttribute = new AttributeInt("cellSetIndex", new Integer(0));
		attributes.addAttribute(cellSetIndexAttribute);

		inputFieldProxy = new FieldSourceProxy(this, "inputField");
		_addInputDataSource(inputFieldProxy);

		outputField = new FieldSource(this, "outputField");
		_addOutputDataSource(outputField);

		SimpleFieldDispatcher dispatcher = new SimpleFieldDispatcher(this);
		_setDispatcher(dispatcher);
	}


	//====================
	// Attribute methods
	//====================

	/**
	  * Get the index of the cell set to be processed
	  * @return Cell set index
	  */
	public final int getCellSetIndex()
	{
		return cellSetIndexAttribute.getValue().intValue();
	}


	/**
	  * Set the index of the cell set to be processed.
	  * @param cellSetIndex New cell set index
	  */
	public final void setCellSetIndex(int cellSetIndex)
	{
		if (getCellSetIndex() == cellSetIndex)
			return;

		cellSetIndexAttribute.setValue(new Integer(cellSetIndex));
		sendUpdateNeeded();
	}


	//================
	// Data methods
	//================

	public final synchronized void setInputField(IFieldSource inputField)
	{
		inputFieldProxy.setSource(inputField);
		sendUpdateNeeded();
	}


	public final synchronized void connectInputField(IFieldSource inputField)
	{
		inputFieldProxy.connect(inputField);
		sendUpdateNeeded();
	}


	/**
	  * Return field source containing output field.
	  * @return Output field
	  */
	public final synchronized IFieldSource getOutputField()
	{
		return outputField;
	}


	/**
	  * Returns release information.
	  * @return java.lang.String Release Information
	  */
	@Override
	public String getReleaseInfo()
	{
		return RELEASE_INFO;
	}


	/**
	 * Calculates the centroids of the cells in the selected cell set and
	 * publishes them as a point field.
	 *
	 * @param field The single input field.
	 */
	@Override
	public void simpleUpdate(IField field)
	{
		removeAllChildren();
		outputField.setField(null);

		FieldAdapter inputFieldAdapter = new FieldAdapter(field);
		MeshAdapter meshAdapter = new MeshAdapter();
		inputFieldAdapter.getMesh(meshAdapter);

		DataArrayAdapter coordAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates(coordAdapter);
		ArrayPointFloat3 fieldCoords =
				new ArrayPointFloat3(coordAdapter.getValues());

		// Make sure cell set index is valid

		int numCellSets = meshAdapter.getNumCellSets();
		int cellSetIndex = getCellSetIndex();
		if ((cellSetIndex < 0) || (cellSetIndex >= numCellSets))
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
							ERROR_INVALID_CELL, "Invalid cell set index");
		}

		// Check cell set type

		CellSetAdapter cellSet = new CellSetAdapter();
		meshAdapter.getCellSet(cellSetIndex, cellSet);
		CellTypeEnum cellType = cellSet.getType();
		if ((cellType != CellTypeEnum.CONVEX_POLYGON) &&
			(cellType != CellTypeEnum.NONCONVEX_POLYGON))
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
										ERROR_INVALID_CELL, "Invalid cell type");
		}

		// Access connectivity info for the cell set.

		ArrayInt nodeConnList = cellSet.getNodeConnectivityList();
		ArrayInt loopConnOffs = cellSet.getLoopConnectivityOffsets();
		int numCells = cellSet.getNumCells();

		// Allocate arrays for the new field

		int numCellData = cellSet.getNumCellData();
		int cellIndex, dataIndex, point;

		ArrayInt cellGroupNums = null; // Cell group numbers
		int cellGroupNum;
		boolean groupComplete;

		ArrayInt cellSetIndices = new ArrayInt(new Dimensions(0));
		ArrayPointFloat3 cellCentroids = new ArrayPointFloat3(new Dimensions(0));
		Array[] cellDataCentroids = new Array[numCellData];

		// An integer first cell data array holds group numbers; consecutive
		// cells with the same group number are combined into one centroid

		if (numCellData >= 1)
		{
			DataArrayAdapter dataAdapter0 = new DataArrayAdapter();
			cellSet.getCellData(0, dataAdapter0);
			if (dataAdapter0.getDataClass() == int.class)
				cellGroupNums = new ArrayInt(dataAdapter0.getValues());
		}

		// Set up the data in the resulting field to match that in the cell set

		for (cellIndex = 0; cellIndex < numCellData; cellIndex++)
		{
			DataArrayAdapter dataAdapter = new DataArrayAdapter();
			cellSet.getCellData(cellIndex, dataAdapter);
			Class dataClass = dataAdapter.getDataClass();

			if (dataClass == byte.class)
				cellDataCentroids[cellIndex] = new ArrayByte(new Dimensions(0));
			else if (dataClass == short.class)
				cellDataCentroids[cellIndex] = new ArrayShort(new Dimensions(0));
			else if (dataClass == int.class)
				cellDataCentroids[cellIndex] = new ArrayInt(new Dimensions(0));
			else if (dataClass == float.class)
				cellDataCentroids[cellIndex] = new ArrayFloat(new Dimensions(0));
			else if (dataClass == double.class)
				cellDataCentroids[cellIndex] = new ArrayDouble(new Dimensions(0));
			else if (dataClass == String.class)
				cellDataCentroids[cellIndex] = new ArrayString(new Dimensions(0));
			else if (dataClass == PointFloat3.class)
				cellDataCentroids[cellIndex] = new ArrayPointFloat3(new Dimensions(0));
			else
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ERROR_UNSUPPORTED_DATA,
					"Unsupported cell data type");
			}
		}


		// Go through the cell set, calculating cell centroids

		cellIndex = 0;
		while (cellIndex < numCells)
		{
			// Initialize the total areas, centroid sums, and weighted coordinate sums.

			// Summation of twice the triangular areas
			double cx = 0.0, cy = 0.0, cz = 0.0;

			// Summation of coordinate sums multiplied by the area
			double cxy = 0.0, cxz = 0.0, cyx = 0.0, cyz = 0.0,
				   czx = 0.0, czy = 0.0;

			// Summation of coordinates
			double sx = 0.0, sy = 0.0, sz = 0.0;

			// Number of coordinates summed
			int numCum = 0;

			if (cellGroupNums == null)
				cellGroupNum = 0;
			else
				cellGroupNum = cellGroupNums.getValue(cellIndex);

			int start = loopConnOffs.getValue(cellIndex);
			int end = loopConnOffs.getValue(cellIndex + 1);
			cellIndex++;

			do
			{
				// Start at the last point
				PointFloat3 pointCur;
				PointFloat3 pointPrev =
					fieldCoords.getValue(nodeConnList.getValue(end - 1));

				// Process segments between each previous point and the current point
				for (point = start; point < end; point++)
				{
					pointCur = fieldCoords.getValue(nodeConnList.getValue(point));

					// Coordinates of the line segment from the previous point.
					double x1 = pointPrev.getX();
					double y1 = pointPrev.getY();
					double z1 = pointPrev.getZ();
					double x2 = pointCur.getX();
					double y2 = pointCur.getY();
					double z2 = pointCur.getZ();

					// Calculate area and add to total areas (for centroid)
					double a1 = x1 * y2 - x2 * y1;
					double a2 = y1 * z2 - y2 * z1;
					double a3 = z1 * x2 - z2 * x1;

					// Sums of the segment's end coordinates
					double b1 = x1 + x2;
					double b2 = y1 + y2;
					double b3 = z1 + z2;

					// Sum coordinates multiplied by the area of adjacent triangle
					cxy += b1 * a1;
					cxz += b1 * a3;
					cyz += b2 * a2;
					cyx += b2 * a1;
					czx += b3 * a3;
					czy += b3 * a2;

					// Sum areas for centroid x, y, and z
					cx += a1;
					cy += a2;
					cz += a3;

					sx += pointPrev.getX();
					sy += pointPrev.getY();
					sz += pointPrev.getZ();

					numCum++;

					pointPrev = pointCur;
				}

				// Cell group check; see if next cell is in same group as this one
				groupComplete = true;
				if ((cellGroupNums != null) &&
				    (cellIndex < numCells) &&
				    (cellGroupNums.getValue(cellIndex) == cellGroupNum))
				{
					start = loopConnOffs.getValue(cellIndex);
					end = loopConnOffs.getValue(cellIndex + 1);
					cellIndex++;
					groupComplete = false;
				}
			} while (groupComplete == false);

			// Calculate centroid coordinates for the current cell

			double maxC;

			// If the area sum of the triangles is zero, use the average point

			float cellCentroidX;

			if (Math.abs(cx) > Math.abs(cz))
				maxC = 3.0 * cx;	// |cx| > |cz|
			else
				maxC = 3.0 * cz;	// |cx| <= |cz|

			if (Common.isZero(maxC))
			{
				// Centroid x is average of the point coordinates
				cellCentroidX = (float)((double)sx / (double)numCum);
			}
			else if (Math.abs(cx) > Math.abs(cz))
				cellCentroidX = (float)(cxy / (3.0d * cx));
			else
				cellCentroidX = (float)(cxz / (3.0d * cz));

			// If the area sum of the triangles is zero, use the average point

			float cellCentroidY;

			if (Math.abs(cy) > Math.abs(cx))
				maxC = 3.0 * cy;	// |cy| > |cx|
			else
				maxC = 3.0 * cx;	// |cy| <= |cx|

			if (Common.isZero(maxC))
			{
				// Centroid y is average of the point coordinates
				cellCentroidY = (float)( (double)sy / (double)numCum );
			}
			else if (Math.abs(cy) > Math.abs(cx))
				cellCentroidY = (float)(cyz / (3.0d * cy));
			else
				cellCentroidY = (float)(cyx / (3.0d * cx));

			// If the area sum of the triangles is zero, use the average point

			float cellCentroidZ;

			if (Math.abs(cz) > Math.abs(cy))
				maxC = 3.0 * cz;	// |cz| > |cy|
			else
				maxC = 3.0 * cy;	// |cz| <= |cy|

			if (Common.isZero(maxC))
			{
				// Centroid z is average of the point coordinates
				cellCentroidZ = (float)((double)sz / (double)numCum);
			}
			else if (Math.abs(cz) > Math.abs(cy))
				cellCentroidZ = (float)(czx / (3.0d * cz));
			else
				cellCentroidZ = (float)(czy / (3.0d * cy));

			// Add data to the result.

			cellSetIndices.pushBack(cellCentroids.getNumValues());
			cellCentroids.pushBack(new PointFloat3(cellCentroidX, cellCentroidY, cellCentroidZ));

			// Add each of the cell data of the last cell processed to this point
			for (dataIndex = 0; dataIndex < numCellData; dataIndex++)
			{
				DataArrayAdapter dataAdapter = new DataArrayAdapter();
				cellSet.getCellData(dataIndex, dataAdapter);
				Class dataClass = dataAdapter.getDataClass();

				if (dataClass == byte.class)
				{
					ArrayByte arrayByte = (ArrayByte)dataAdapter.getValues();
					((ArrayByte)cellDataCentroids[dataIndex]).pushBack(arrayByte.getValue(cellIndex - 1));
				}
				else if (dataClass == short.class)
				{
					ArrayShort arrayShort = (ArrayShort)dataAdapter.getValues();
					((ArrayShort)cellDataCentroids[dataIndex]).pushBack(arrayShort.getValue(cellIndex - 1));
				}
				else if (dataClass == int.class)
				{
					ArrayInt arrayInt = (ArrayInt)dataAdapter.getValues();
					((ArrayInt)cellDataCentroids[dataIndex]).pushBack(arrayInt.getValue(cellIndex - 1));
				}
				else if (dataClass == float.class)
				{
					ArrayFloat arrayFloat = (ArrayFloat)dataAdapter.getValues();
					((ArrayFloat)cellDataCentroids[dataIndex]).pushBack(arrayFloat.getValue(cellIndex - 1));
				}
				else if (dataClass == double.class)
				{
					ArrayDouble arrayDouble = (ArrayDouble)dataAdapter.getValues();
					((ArrayDouble)cellDataCentroids[dataIndex]).pushBack(arrayDouble.getValue(cellIndex - 1));
				}
				else if (dataClass == String.class)
				{
					ArrayString arrayString = (ArrayString)dataAdapter.getValues();
					((ArrayString)cellDataCentroids[dataIndex]).pushBack(arrayString.getValue(cellIndex - 1));
				}
				else if (dataClass == PointFloat3.class)
				{
					ArrayPointFloat3 arrayPointFloat3 = (ArrayPointFloat3)dataAdapter.getValues();
					((ArrayPointFloat3)cellDataCentroids[dataIndex]).pushBack(arrayPointFloat3.getValue(cellIndex - 1));
				}
			} // END Add each of the cell data to this point
		} // END Go through the cell set, calculating cell centroids

		// Create field from the centroids

		UnstructuredField outputFieldTmp = new UnstructuredField(cellCentroids);
		PointCellSet centCellSet = new PointCellSet(cellSetIndices);
		outputFieldTmp.addCellSet(centCellSet);

		// Add centroid data

		for (dataIndex = 0; dataIndex < numCellData; dataIndex++)
		{
			DataArray dataArray = new DataArray(cellDataCentroids[dataIndex]);

			DataArrayAdapter dataAdapter = new DataArrayAdapter();
			cellSet.getCellData(dataIndex, dataAdapter);
			dataArray.setLabel(dataAdapter.getLabel());

			outputFieldTmp.addNodeData(dataArray);
		}

		// Set the output field
		outputField.setField(outputFieldTmp);


		// Visualize the field in the scene
		GeometrySceneNode geomNode = new GeometrySceneNode(outputFieldTmp);
		addChild(geomNode);
	}
}
