/*
 * Reads the fixed 100-byte header shared by shape and index files, then validates it. Subclass
 * constructors call readHeader and then validateHeader, because validation depends on the fields
 * the first call filled. A failed read clears the file code, so the check then fails. The
 * accessors and toString expose the parsed values.
 */
package com.zalnono.openviz3.io;

import java.io.IOException;

/*
 * This class represents an ESRI Shape file header
 */
class ESRIShapeFileBase extends ESRIRandomAccessFile {
    /*
     * Attributes
     */
    private static final String copyright = "Copyright 1997-2012 Example Corp";
    /**
     * Shape type codes accepted by validateHeader.
     */
    public static final int NullShape = 0;
    public static final int PointShape = 1;
    public static final int ArcShape = 3;
    public static final int PolygonShape = 5;
    public static final int MultiPointShape = 8;

    /**
     * Byte offsets of the header values; the bytes between them are not read.
     */
    private static final int headerLength = 100;
    private static final int fileCodeOffset = 0;
    private static final int fileLengthOffset = 24;
    private static final int versionOffset = 28;
    private static final int shapeTypeOffset = 32;
    private static final int xMinOffset = 36;
    private static final int yMinOffset = 44;
    private static final int xMaxOffset = 52;
    private static final int yMaxOffset = 60;


    /**
     * Filled by readHeader; until then every field holds zero.
     */
    int fileCode;
    int fileLength;
    int version;
    int shapeType;
    double xMin;
    double yMin;
    double xMax;
    double yMax;

    /*
     * Constructor
     */
    public ESRIShapeFileBase(String filename)
            throws IOException {
        super(filename);
    }


    /*
     * read ESRI Shape header
     */
    public void readHeader() {
        // Each value is read after seeking to its own offset, so the read order does not matter.
        // Any exception is printed and clears the file code so that validateHeader rejects the
        // header; other values not yet read keep their previous contents.
        try {
            seek(fileCodeOffset);
            fileCode = readInt();

            seek(fileLengthOffset);
            // File code and length are big-endian readInt values. The length counts 16-bit words,
            // so 500 becomes 1000 bytes.
            fileLength = readInt() * 2;  // Warning words -> bytes

            seek(versionOffset);
            // From here the header is little-endian, so the inherited getInt and getDouble are
            // used.
            version = getInt();


            seek(shapeTypeOffset);
            shapeType = getInt();


            seek(xMinOffset);
            xMin = getDouble();

            seek(yMinOffset);
            yMin = getDouble();

            seek(xMaxOffset);
            xMax = getDouble();

            seek(yMaxOffset);
            yMax = getDouble();
        } catch (Exception e) {
            System.err.println("Unable to read file header");
            fileCode = 0;
        }

    }

    /**
     * Checks run in order and stop at the first failure, printing its reason. A header passes only
     * with the expected file code, the expected version and one of the five listed shape types.
     */
    public boolean validateHeader() {
        if (fileCode != 9994) {
            System.err.println("Invalid magic number: " + fileCode);
            return false;
        }

        if (version != 1000) {
            System.err.println("Invalid file version: " + version);
            return false;
        }

        if (!(shapeType == NullShape ||
                shapeType == PointShape ||
                shapeType == ArcShape ||
                shapeType == PolygonShape ||
                shapeType == MultiPointShape)) {
            System.err.println("Invalid shape type: " + shapeType);
            return false;
        }

        return true;
    }

    @Override
    public String toString() {

        String sp = "File Code: " + fileCode + "\n";
        sp = sp + "File Length: " + fileLength + "\n";
        sp = sp + "Version: " + version + "\n";
        sp = sp + "Shape Type: " + shapeType + "\n";
        sp = sp + "X Min: " + xMin + "\n";
        sp = sp + "Y Min: " + yMin + "\n";
        sp = sp + "X Max: " + xMax + "\n";
        sp = sp + "Y Max: " + yMax + "\n";

        return sp;
    }


    /*
     * Accessors
     */
     public int getFileCode() { return fileCode; }
     public int getFileLength() { return fileLength; }
     /**
      * Always 100; ESRIIndexFile counts and locates its entries after it.
      */
     public int getHeaderLength() { return headerLength; }
     public int getVersion() { return version; }
     public int getShapeType() { return shapeType; }
     public double getXMin() { return xMin; }
     public double getYMin() { return yMin; }
     public double getXMax() { return xMax; }
    public double getYMax() { return yMax; }

}
