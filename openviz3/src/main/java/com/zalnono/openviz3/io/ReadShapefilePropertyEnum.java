package com.zalnono.openviz3.io;

/**
 * Provides enumerator values for each of the run-time properties of a component.
 * <P>This class enumerates the run-time properties of the ReadShapefile component. 
 * It is used by the resetProperty method to control the behavior of the component.
 * <P>The following is a list of the enumerated properties.
 * <UL>
 * <LI>ReadShapefilePropertyEnum.ALL - All of the properties listed below.
 * <LI>ReadShapefilePropertyEnum.SOURCE_FILE - The name of the input data or files.
 * <LI>ReadShapefilePropertyEnum.ATTRIBUTE_MODE - Indicates the shape attribute storage input mode.
 * <LI>ReadShapefilePropertyEnum.CELL_SET_MODE - Indicates the cell set storage mode.
 * <LI>ReadShapefilePropertyEnum.GENERATE_POLYGONS - Whether the reader generates nonconvex polygon CellSet 
 * objects for polygon shapes read from the source file.
 * <LI>ReadShapefilePropertyEnum.GENERATE_BORDERS - Whether the reader generates line strip CellSet 
 * objects for the borders of polygon shapes.
 * </UL>
 * 
 * @see ReadShapefile#resetProperty
 */
public enum ReadShapefilePropertyEnum {
		/**
		 * Order is relied on: resetProperty indexes its attribute array by ordinal minus
		 * SOURCE_FILE's ordinal, and ALL covers SOURCE_FILE through GENERATE_BORDERS. Reordering
		 * or inserting here must be matched there.
		 */
		ALL,
		SOURCE_FILE,
		ATTRIBUTE_MODE,
		CELL_SET_MODE,
		GENERATE_POLYGONS,
		GENERATE_BORDERS
}
