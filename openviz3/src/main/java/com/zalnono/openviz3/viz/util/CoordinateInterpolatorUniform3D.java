package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.IField;

/** CoordinateInterpolatorUniform3D interpolates edge points. */
public class CoordinateInterpolatorUniform3D implements CoordinateInterpolatorStructured {
	private int rowOffset;
	private int columns, rows, layers;
	private int sliceSize;
	private double invColumns, invSliceSize;
	private double xCoords[] = new double[2];
	private double yCoords[] = new double[2];
	private double zCoords[] = new double[2];
	private double dx, dy, dz;

	/**
	 * Create a coordinate interpolator.
	 * @param field a uniform coordinate field
	 */
	public CoordinateInterpolatorUniform3D(IField field) {
		// Uniform mesh coordinates come as extents: value 0 is the first corner and value 1 the
		// opposite corner.
		ArrayPointFloat3 coordinates = new ArrayPointFloat3(field.getMesh().getCoordinates().getExtents());
		PointFloat3 firstPoint = coordinates.getValue(0);
		PointFloat3 secondPoint = coordinates.getValue(1);
		int[] fieldDims = field.getMesh().getCoordinates().getDimensions().getDimensions();

		columns = fieldDims[0];
		rows = fieldDims[1];
		layers = fieldDims[2];
		sliceSize = columns * rows;
		// Layers count from 0 until setRow gives another offset.
		rowOffset = 0;
	
		xCoords[0] = firstPoint.getX();
		xCoords[1] = secondPoint.getX();
		yCoords[0] = firstPoint.getY();
		yCoords[1] = secondPoint.getY();
		zCoords[0] = firstPoint.getZ();
		zCoords[1] = secondPoint.getZ();

		if (columns != 0) invColumns = 1.0 / columns;
		else invColumns = 0;
	
		if (sliceSize != 0) invSliceSize = 1.0 / sliceSize;
		else invSliceSize = 0;
	
		// Node spacing per axis. For example, x from 0 to 10 over 6 columns gives dx = 2. An axis
		// with fewer than two nodes gets zero spacing, which keeps it from dividing by zero.
		if (columns > 1) dx = (xCoords[1] - xCoords[0]) / (columns-1);
		else dx = 0;
	
		if (rows > 1) dy = (yCoords[1] - yCoords[0]) / (rows-1);
		else dy = 0;
	
		if (layers > 1) dz = (zCoords[1] - zCoords[0]) / (layers-1);
		else dz = 0;
	}

	/**
	 * Set the current row.
	 * @param index the row
	 */
	@Override
	public void setRow(int index) { rowOffset = index; }

	/**
	 * Interpolate a point along an edge.
	 * @param startIndex index from which to start
	 * @param endIndex index at which to stop
	 * @param factor a value between 0 and 1 used for interpolation
	 */
	@Override
	public PointFloat3 interpolatePoint(int startIndex, int endIndex, double factor) {
		/* Offsets */
		int layerStart = (int)((startIndex + 0.1) * invSliceSize);
		// The added 0.1 keeps an index that is an exact multiple of the divisor from truncating
		// one too low through reciprocal rounding. For example, sliceSize 12 and index 24 give
		// 24.1/12 = 2.008, which is layer 2.
		int layerEnd = (int)((endIndex + 0.1) * invSliceSize);
		int zStart = startIndex - (layerStart * sliceSize);
		int zEnd = endIndex - (layerEnd * sliceSize);
		int yStart = (int)((zStart + 0.1) * invColumns);
		int yEnd = (int)((zEnd + 0.1) * invColumns);
		int xStart = zStart - (yStart * columns);
		int xEnd = zEnd - (yEnd * columns);
		// layer indices are relative to the current row
		int shiftedLayerStart = layerStart + rowOffset;
		int shiftedLayerEnd = layerEnd + rowOffset;
	
		/* Compute interpolation */
		float newX = (float)(xCoords[0] + (xStart + factor * (xEnd - xStart)) * dx);
		float newY = (float)(yCoords[0] + (yStart + factor * (yEnd - yStart)) * dy);
		// Only z is shifted by rowOffset. x and y come from the position inside one slice.
		float newZ = (float)(zCoords[0] + (shiftedLayerStart + factor * (shiftedLayerEnd - shiftedLayerStart)) * dz);

		return new PointFloat3(newX,newY,newZ);
	}
}
