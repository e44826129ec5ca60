/*
 * Writes a text dump of a field to standard output whenever setTriggerPrint is called, provided an
 * input field source has been set. The source is asked for its current field on every trigger, so
 * each dump shows the field as it is at that moment. _printField walks the field in a fixed order:
 * the mesh (its type, coordinates and each cell set with connectivity and cell data), then the
 * node data arrays, then the transform. Each static helper prints a "No ..." line and returns when
 * its part is null, and every line goes out through printLine.
 */
package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Prints the contents of a field to standard output.
 */
public class PrintField implements Serializable
{
	/**
	 * Set the input field source.
	 * @param inputFieldSource input field source
	 */
	public void setInputFieldSource(IFieldSource inputFieldSource)
	{
		this.inputFieldSource = inputFieldSource;
	}

	/**
	 * getTriggerPrint
	 */
	public int getTriggerPrint()
	{
		return triggerPrint;
	}

	/**
	 * setTriggerPrint
	 */
	public void setTriggerPrint(int t)
	{
		// The value is stored before any printing, and its size plays no part: any call prints
		// again, so repeated calls with the same value still produce repeated dumps.
		triggerPrint = t;
		if(inputFieldSource!=null)
			_printField(inputFieldSource.getField());
	}

	/**
	 * Every dump, including the null case, is framed by a blank line and a "PrintField:" header at
	 * the start and a blank line at the end, so consecutive dumps stay visually separated.
	 */
	protected static void _printField(IField field)
	{
		printLine("");
		printLine("PrintField:");
		if(field==null)
		{
			printLine("Null field");
			printLine("");
			return;
		}
		_printMesh(field.getMesh());
		_printNodeData(field.getNodeDataCollection());
		_printTransform(field.getTransform());
		printLine("");
	}

	protected static void _printMesh(IMesh mesh)
	{
		IDataArray da;
		if (mesh == null)
		{
			printLine("No mesh");
			return;
		}
		printLine("Mesh type: " + mesh.getType());

		da = mesh.getCoordinates();
		if (da != null)
		{
			printLine("Coordinates:");
			_printDataArray(da);
		}
		else
			printLine("No coordinates");
		_printCellSets(mesh.getCellSetCollection());
	}

	/**
	 * Components are numbered from 0 in collection order, and each is printed in full by
	 * _printDataArray.
	 */
	protected static void _printNodeData(IDataArrayCollection collection)
	{
		if (collection == null)
		{
			printLine("No node data");
			return;
		}
		for (int i = 0; i < collection.getNumDataArrays(); i++)
		{
			printLine("Node data component " + i + ":");
			_printDataArray(collection.getDataArray(i));
		}
	}

	protected static void _testIndices(IDataArray data)
	{
		int numIndices = 5;
		int[][] indices = new int[numIndices][3];
		indices[0][0] = 2;
		indices[0][1] = 2;
		indices[0][2] = 2;
		indices[1][0] = 1;
		indices[1][1] = 2;
		indices[1][2] = 0;
		indices[2][0] = 0;
		indices[2][1] = 3;
		indices[2][2] = 3;
		indices[3][0] = 2;
		indices[3][1] = 0;
		indices[3][2] = 4;
		indices[4][0] = 0;
		indices[4][1] = 0;
		indices[4][2] = 2;
		printLine("=== Output from getValuesAtIndices ===");
		printLine("=== End of output from getValuesAtIndices ===");
	}

	protected static void _printCellSets(ICellSetCollection cellSetCollection)
	{
		if (cellSetCollection == null)
		{
			printLine("No cell sets");
			return;
		}
		// A null entry in the collection is reported by _printCellSet as a warning, and the loop
		// still goes on to the remaining cell sets.
		for (int i = 0; i < cellSetCollection.getNumCellSets(); i++)
		{
			printLine("Cell set " + i + ":");
			_printCellSet(cellSetCollection.getCellSet(i));
		}
	}

	protected static void _printCellSet(ICellSet cellSet)
	{
		if (cellSet == null)
		{
			printLine("WARNING: Non-existent cell set!");
			return;
		}

		printLine("Cell type: " + cellSet.getType());
		printLine("Canonical type: " + cellSet.getCanonicalType());
		printLine("Number of cells: " + cellSet.getNumCells());

		printLine("Label: " + cellSet.getLabel());
		// connectivity
		int[] data = null;
		// The connectivity list is read as one flat int array of node indices, and each entry is
		// printed with its position in that flat array, not grouped per cell.
		ArrayInt connList = cellSet.getNodeConnectivityList();
		if(connList!=null)
			data = (int[])connList.getNativeArray();
		if (data != null)
		{
			printLine("Connectivity:");
			for (int i = 0; i < data.length; i++)
			{
				printLine(i + ": " + data[i]);
			}
		}
		else
		{
			printLine("No connectivity info");
		}

		IDataArrayCollection cellDataCollection = cellSet.getCellDataCollection();

		_printCellData(cellDataCollection);
	}

	protected static void _printCellData(IDataArrayCollection collection)
	{
		if (collection == null)
		{
			printLine("No cell data");
			return;
		}
		for (int i = 0; i < collection.getNumDataArrays(); i++)
		{
			printLine("Cell data component " + i + ":");
			_printDataArray(collection.getDataArray(i));
		}
	}
	protected static void _printTransform(ITransform xForm)
	{
		if(xForm==null)
		{
			printLine("No transform");
			return;
		}
		printLine("(_printTransform not implemented yet)");
	}

	/**
	 * dataArray must be non-null, because its methods are called directly. A header is printed
	 * first (class name, value count, dimension sizes, tag and label), and then the values are
	 * printed only if the class matches one of the nine types tested below.
	 */
	protected static void _printDataArray(IDataArray dataArray)
	{
		Class dataType = dataArray.getDataClass();
		printLine("Data array type is " + dataType.getName());
		printLine("Total size is " + dataArray.getNumValues());
		// With zero dimensions the "Dimensions are:" heading is skipped and the loop below prints
		// nothing.
		int dimension = dataArray.getDimensions().getNumDimensions();
		printLine("Number of dimensions is " + dimension);
		if (dimension > 0)
			printLine("Dimensions are:");
		Dimensions dims = dataArray.getDimensions();
		for (int i = 0; i < dimension; i++)
		{
			printLine(i + ": " + dims.getDimension(i));
		}
		printLine("Data tag: " + dataArray.getTag());
		String label = dataArray.getLabel();
		if (label == null)
			printLine("There is no label");
		else
			printLine("Label is " + label);

		// The primitive cases compare against the primitive class objects, such as Double.TYPE,
		// which is double.class, so a boxed Double element class would not match. Because the
		// class can equal only one of these objects, at most one branch prints values.
		if (dataType == Double.TYPE)
		{
			double[] data = (double[])dataArray.getValues().getNativeArray();
			printLine("Array values are:");
			for (int i = 0; i < dataArray.getNumValues(); i++)
			{
				printLine(i + ": " + data[i]);
			}
		}
		if (dataType == Float.TYPE)
		{
			float[] data = (float[])dataArray.getValues().getNativeArray();
			printLine("Array values are:");
			for (int i = 0; i < dataArray.getNumValues(); i++)
			{
				printLine(i + ": " + data[i]);
			}
		}
		if (dataType == Long.TYPE)
		{
			long[] data = (long[])dataArray.getValues().getNativeArray();
			printLine("Array values are:");
			for (int i = 0; i < dataArray.getNumValues(); i++)
			{
				printLine(i + ": " + data[i]);
			}
		}
		if (dataType == Integer.TYPE)
		{
			int[] data = (int[])dataArray.getValues().getNativeArray();
			printLine("Array values are:");
			for (int i = 0; i < dataArray.getNumValues(); i++)
			{
				printLine(i + ": " + data[i]);
			}
		}
		if (dataType == Short.TYPE)
		{
			short[] data = (short[])dataArray.getValues().getNativeArray();
			printLine("Array values are:");
			for (int i = 0; i < dataArray.getNumValues(); i++)
			{
				printLine(i + ": " + data[i]);
			}
		}
		if (dataType == Byte.TYPE)
		{
			byte[] data = (byte[])dataArray.getValues().getNativeArray();
			printLine("Array values are:");
			for (int i = 0; i < dataArray.getNumValues(); i++)
			{
				printLine(i + ": " + data[i]);
			}
		}
		// Object elements are printed through string concatenation, so a null element shows as
		// "null" rather than failing.
		if (dataType == PointFloat3.class)
		{
			PointFloat3[] data = (PointFloat3[]) dataArray.getValues().getNativeArray();
			printLine("Array values are:");
			for (int i = 0; i < dataArray.getNumValues(); i++)
			{
				printLine(i + ": " + data[i]);
			}
		}
		if (dataType == Date.class)
		{
			Date[] data = (Date[]) dataArray.getValues().getNativeArray();
			printLine("Array values are:");
			for (int i = 0; i < dataArray.getNumValues(); i++)
			{
				printLine(i + ": " + data[i]);
			}
		}
		if (dataType == BigDecimal.class)
		{
			BigDecimal[] data = (BigDecimal[]) dataArray.getValues().getNativeArray();
			printLine("Array values are:");
			for (int i = 0; i < dataArray.getNumValues(); i++)
			{
				printLine(i + ": " + data[i]);
			}
		}
	}

	/**
	 * All output passes through this one method, so sending the dump elsewhere means changing only
	 * this line.
	 */
	private static void printLine(String str)
	{
		System.out.println(str);
	}

	/**
	 * This is the last value given to setTriggerPrint, kept only so getTriggerPrint can return it.
	 */
	private int triggerPrint;
	/**
	 * This is the source whose field is fetched on each trigger. While it is null, triggers store
	 * their value but print nothing.
	 */
	private IFieldSource inputFieldSource;
} // end class PrintField
