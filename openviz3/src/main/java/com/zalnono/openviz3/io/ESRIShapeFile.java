/*
 * Opens a .shp file, checks its header and decodes point, arc and polygon records at byte offsets
 * supplied by the caller. Each reader seeks to the offset, reads the big-endian record header,
 * skips the stored shape type and then reads little-endian coordinates. Arc and polygon readers
 * also read bounds, counts, a part table and point pairs. The counts are checked before any array
 * is sized from them.
 */
package com.zalnono.openviz3.io;

import java.io.IOException;

/*
 * This class represents an ESRI Shape file
 */
class ESRIShapeFile extends ESRIShapeFileBase
{

    /*
     * Attributes
     */
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /*
     * Constructor
     */
    public ESRIShapeFile(String filename)
            throws IOException {
        super(filename + ".shp");

        readHeader();
        // Closes the handle before throwing, since the caller never receives the object.
        if (!validateHeader()) {
            close();
            throw new IOException("Invalid shape file header: " + filename + ".shp");
        }
    }

    public PointData readPointShape(int offset, int contentLength)
            throws IOException {
        seek(offset);

        PointData shape = new PointData();
        shape.header = readRecordHeader();
        // The caller's choice of reader, not the stored type, decides the layout that follows.
        skipBytes(4); // Skip shape type
        shape.x = getDouble();
        shape.y = getDouble();

        return shape;
    }


    public ArcData readArcShape(int offset, int contentLength)
            throws IOException {
        seek(offset);

        ArcData shape = new ArcData();
        shape.header = readRecordHeader();
        skipBytes(4); // Skip shape type
        shape.xMin = getDouble();
        shape.yMin = getDouble();
        shape.xMax = getDouble();
        shape.yMax = getDouble();
        shape.numParts = getInt();
        shape.numPoints = getInt();
        // Checked before allocation, so a corrupt count cannot size the arrays beyond what the
        // file holds.
        checkCounts(shape.numParts, shape.numPoints);
       
        shape.parts = new int[shape.numParts];
        // One int per part, read before the points.
        for (int index = 0; index < shape.numParts; ++index)
            shape.parts[index] = getInt();

        shape.pointsX = new double[shape.numPoints];
        shape.pointsY = new double[shape.numPoints];
        // Points are stored as interleaved x, y pairs and split here into two parallel arrays.
        for (int index = 0; index < shape.numPoints; ++index) {
            shape.pointsX[index] = getDouble();
            shape.pointsY[index] = getDouble();
        }


        return shape;
    }




    public PolygonData readPolygonShape(int offset, int contentLength)
            throws IOException {
        seek(offset);

        PolygonData shape = new PolygonData();
        shape.header = readRecordHeader();
        skipBytes(4); // Skip shape type
        shape.xMin = getDouble();
        shape.yMin = getDouble();
        shape.xMax = getDouble();
        shape.yMax = getDouble();
        shape.numParts = getInt();
        shape.numPoints = getInt();
        // Same checks and layout as readArcShape.
        checkCounts(shape.numParts, shape.numPoints);


        shape.parts = new int[shape.numParts];
        for (int index = 0; index < shape.numParts; ++index)
            shape.parts[index] = getInt();

        shape.pointsX = new double[shape.numPoints];
        shape.pointsY = new double[shape.numPoints];
        for (int index = 0; index < shape.numPoints; ++index) {
            shape.pointsX[index] = getDouble();
            shape.pointsY[index] = getDouble();
        }

        return shape;
    }




    private void checkCounts(int numParts, int numPoints)
            throws IOException {
        // Each part entry takes 4 bytes and each point 16, so 2 parts and 10 points need 8 + 160 =
        // 168 bytes after the current position. The long arithmetic keeps huge counts from
        // overflowing into a small or negative total.
        long remaining = length() - getFilePointer();
        if (numParts < 0 || numPoints < 0 || 4L * numParts + 16L * numPoints > remaining)
            throw new IOException("Invalid shape record: " + numParts + " parts, " + numPoints + " points");
    }


    private RecordHeader readRecordHeader()
            throws IOException {

        RecordHeader recordHeader = new RecordHeader();
        recordHeader.recordNumber = readInt();
        // The record number and length are big-endian, and the length counts 16-bit words, so 20
        // becomes 40 bytes.
        recordHeader.contentLength = readInt() * 2;  // Warning words -> bytes

        return recordHeader;
    }



    /*
    Class represents a point shape
    */
    public static class PointData {
        /**
         * Record header plus x and y; only the coordinates are public.
         */
        RecordHeader header;
        public double x;
        public double y;
    }


    /*
    Class represents an arc shape
    */
    public static class ArcData {
        /**
         * Bounding box, counts and per-part entries, with pointsX and pointsY indexed together.
         */
        RecordHeader header;
        double xMin;
        double yMin;
        double xMax;
        double yMax;
        int numParts;
        int numPoints;
        int[] parts;
        double[] pointsX;
        double[] pointsY;
    }



    /*
    Class represents a polygon shape
    */
    public static class PolygonData {
        RecordHeader header;
        double xMin;
        double yMin;
        double xMax;
        double yMax;
        int numParts;
        int numPoints;
        int[] parts;
        double[] pointsX;
        double[] pointsY;
    }


    /*
    Class represents an ESRI Shape record header
    */
    public static class RecordHeader {
        int recordNumber;
        int contentLength;
    }



}
