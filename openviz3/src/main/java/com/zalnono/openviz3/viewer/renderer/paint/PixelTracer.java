/*
 * Turns a width-by-height grid of integer pixel values into boundary chains, one or more per
 * region of equal value, which callers read back as point lists and ids. Tracing is lazy: the
 * first call to getNumPolygons, getPolygon, getPolygonId or getChains runs trace once, and later
 * calls reuse the saved chains. trace feeds the inner PixelBuffer one row at a time; it keeps the
 * previous and current rows, scans each 2x2 cell, and for each value in the cell extends, turns,
 * swaps, joins or starts chain ends held in a map of open ends. Chains are collected in saveChain,
 * which drops earlier same-value chains that the new one contains.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.ArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Trace regions in the PixelBuffer.
 */
class PixelTracer implements EdgeChain.Owner {
    /**
     * Read row-major: pixel (x, y) is at index y * width + x.
     */
    private IPixelBuffer pixelBuffer = null;
    private int width;
    private int height;
    /**
     * Only read by getQuality.
     */
    private int qualityLevel;
    private boolean traced = false;
    /**
     * Stays null until the first saveChain call.
     */
    private ArrayList<EdgeChain> chains = null;

    public PixelTracer(IPixelBuffer pixelBuffer, int width, int height, int qualityLevel) {
        this.pixelBuffer = pixelBuffer;
        this.width = width;
        this.height = height;
        this.qualityLevel = qualityLevel;
    }

    private void trace() {
        PixelBuffer buf = new PixelBuffer(width);
        buf.initialize();
        for (int y = 0; y < height; y++) {
            buf.loadRow(pixelBuffer, y * width, width);
            buf.processRow(y);
        }

        // After the last pixel row, advanceRow moves that row up and fills the current row with
        // -1, so processRow(height) sees the bottom border and can finish chains that touch the
        // bottom edge.
        buf.advanceRow();
        //process last row.
        buf.processRow(height);
    }

    /**
     * Returns 0 when no chain has been saved, because chains is still null.
     */
    public int getNumPolygons() {
        if (!this.traced) {
            this.trace();
            this.traced = true;
        }
        if (chains == null) {
            return 0;
        } else {
            return chains.size();
        }
    }

    /**
     * p indexes chains in save order, counted after saveChain has removed contained same-value
     * chains.
     */
    public Point[] getPolygon(int p) {
        if (!this.traced) {
            this.trace();
            this.traced = true;
        }
        return (chains.get(p)).getPoints();
    }

    public int getPolygonId(int p) {
        if (!this.traced) {
            this.trace();
            this.traced = true;
        }
        return (chains.get(p)).getValue();
    }

    /**
     * Each chain created in applyCase is given this tracer as its owner. A saved chain removes
     * every earlier chain with the same value that it contains; for example, if chain A with value
     * 5 is saved and later chain B with value 5 contains A, only B remains, while chains with
     * other values are kept.
     */
    @Override
    public void saveChain(EdgeChain chain) {
        if (chains == null) {
            chains = new ArrayList<EdgeChain>();
        }

        //If we are saving a smaller region of the same highlight color,
        //getting rid of the previous one.

        //find any previous chain that has the same value as the saving chain,
        //but is contained within the saving chain
        ListIterator<EdgeChain> iterator = chains.listIterator();
        while (iterator.hasNext()) {
            final EdgeChain chain1 = iterator.next();
            if (chain1.getValue() == chain.getValue()
                    && chain.contains(chain1))
                iterator.remove();
        }

        chains.add(chain);
    }

    public List<EdgeChain> getChains() {
        if (!this.traced) {
            this.trace();
            this.traced = true;
        }

        // Returns null, not an empty list, when no chain was saved.
        return chains;
    }

    /**
     * Maps the quality level to a factor that falls as the level rises, from 8 at level 1 to 0.5
     * at level 10.
     */
    @Override
    public double getQuality() {
        switch (this.qualityLevel) {
            case 1:
                return 8;
            case 2:
                return 4;
            case 4:
                return 1.2;
            case 5:
                return 1;
            case 6:
                return 0.8;
            case 7:
                return 0.75;
            case 8:
                return 0.7;
            case 9:
                return 0.6;
            case 10:
                return 0.5;
            // Level 3, and any level outside 1 to 10, gets 2, which sits between level 2 (4) and
            // level 4 (1.2).
            default:
                return 2;
        }
    }

    private final class PixelBuffer {
        //Stores the previous and the current row of pixel values used for edge scanning,
        //with an extra column left and right for clean boundary detection.
        int rowLength;
        /**
         * Always 2: row 0 is the previous pixel row and row 1 is the current one.
         */
        int rowCount;
        /**
         * The rows of pixels values. The current row is at index 1.
         */
        int[] cells = null;

        //Pixel values of an individual cell (square) obtained from
        //cells buffer.
        //2*2 arrangement: index=0-> top left,1-> top right,
        //index=2-> bottom left, index=3-> bottom right.
        int[] corners = new int[4];

        //Distinct values already handled in the current cell.
        int[] seenValues = new int[4];

        //Points to the current unclosed chain per value.
        //This map is used for figuring out if a new chain
        //should be started or joined to an existing unclosed chain.
        HashMap<DangleKey, EdgeChain.End> dangles = null;

        public PixelBuffer(int width) {
            // One -1 column is added on each side, so a width of 3 gives rows of 5 cells.
            this.rowLength = width + 2;
            this.rowCount = 2;
            this.cells = new int[rowLength * rowCount];
            // The first loadRow shifts this -1 row into row 0, so the image's top row is compared
            // against an empty row above it.
            for (int x = 0; x < this.rowLength; x++) {
                //the pixel value '-1' tells that no color has been set.
                this.cells[1 * this.rowLength + x] = -1;
            }
        }

        private final void loadRow(IPixelBuffer buffer, int offset, int width) {
            // The current row must be moved up before it is overwritten, so each cell sees the
            // rows y-1 and y.
            ArrayUtil.arraycopy(this.cells, 1 * rowLength, this.cells, 0 * rowLength, rowLength);
            //load pixel values; leave space for an extra band of -1 to left and right margins.
            for (int x = 0; x < width; x++) {
                // Pixel x goes to padded column x + 1, which leaves column 0 for the left margin.
                this.cells[1 * this.rowLength + x + 1] = buffer.getPixel(offset + x);
            }

            // Keeping both border cells at -1 gives every region that touches the left or right
            // image edge a boundary there.
            this.cells[1 * rowLength + 0] = -1;
            this.cells[1 * rowLength + rowLength - 1] = -1;
        }

        private final void advanceRow() {
            ArrayUtil.arraycopy(this.cells, 1 * rowLength, this.cells, 0 * rowLength, rowLength);
            for (int i = 0; i < this.rowLength; i++) {
                this.cells[1 * this.rowLength + i] = -1;
            }
        }

        private final void processRow(int Y) {
            // Cells run from 0 to rowLength - 2; with width 3 that makes four cells spanning the
            // five padded columns.
            for (int x = 0; x < rowLength - 1; x++) {
                this.corners[0] = this.cells[0 * this.rowLength + x + 0];
                this.corners[1] = this.cells[0 * this.rowLength + x + 1];
                this.corners[2] = this.cells[1 * this.rowLength + x + 0];
                this.corners[3] = this.cells[1 * this.rowLength + x + 1];
                processCell(this.corners, Y, x);
            }
        }

        /**
         * Calls applyCase once for each distinct non -1 value in the cell; for corners {5, 5, 7,
         * -1}, value 5 gets pattern 3 and value 7 gets pattern 4.
         */
        private final void processCell(int corners[], int Y, int x) {
            int numDistinctValues = 0;
            for (int i = 0; i < 4; i++) {
                int c = corners[i];
                // -1 marks an unset pixel, and no chain is traced for it.
                if (c == -1) continue;

                boolean alreadyPresent = false;
                for (int j = 0; j < numDistinctValues; j++) {
                    if (c == this.seenValues[j]) {
                        alreadyPresent = true;
                        break;
                    }
                }
                if (!alreadyPresent) {
                    applyCase(corners, Y, x, c);
                    // Four slots are enough, since a cell has at most four distinct values.
                    this.seenValues[numDistinctValues] = c;
                    numDistinctValues++;
                }
            }
        }

        /**
         * For corners {2, 3, 2, 2} and value 2, bits 0, 2 and 3 are set, giving pattern 13.
         */
        private final void applyCase(int[] corners, int Y, int x, int value) {
            //Bit i of the pattern is set when corner i holds the given value.
            int pattern = 0;
            for (int i = 0; i < 4; i++) {
                if (corners[i] == value) {
                    pattern = pattern | (1 << i);
                }
            }

            // Patterns n and 15 - n mostly share a branch, since the value and its complement see
            // the same edge through the cell; 7/8 and 6/9 have their own branches.
            switch (pattern) {
                // The row's open end and the open end waiting at column x meet in this cell, so
                // they are joined and both map entries are removed.
                case 14:
                case 1:
                {
                    EdgeChain.End dangle1 = this.getDangle(value);
                    EdgeChain.End dangle2 = this.getDangleAt(value, x);
                    dangle1.getChain().join(dangle1, dangle2);
                    this.setDangle(value, null);
                    this.setDangleAt(value, x, null);
                    break;
                }
                case 13:
                // The end coming down at column x turns and becomes the row's open end.
                case 2:
                {
                    EdgeChain.End dangle = this.getDangleAt(value, x);
                    dangle.addHorizontalEdge(x, Y);
                    this.setDangle(value, dangle);
                    this.setDangleAt(value, x, null);
                    break;
                }
                case 12:
                // The row's open end continues horizontally through this cell.
                case 3:
                {
                    EdgeChain.End dangle = this.getDangle(value);
                    dangle.addHorizontalEdge(x, Y);
                    break;
                }
                case 11:
                // The row's open end turns down and waits at column x for the next row.
                case 4:
                {
                    EdgeChain.End dangle = this.getDangle(value);
                    dangle.addVerticalEdge(x, Y);
                    this.setDangleAt(value, x, dangle);
                    this.setDangle(value, null);
                    break;
                }
                case 10:
                // The end at column x continues vertically to the next row.
                case 5:
                {
                    EdgeChain.End dangle = this.getDangleAt(value, x);
                    dangle.addVerticalEdge(x, Y);
                    break;
                }
                // Diagonal top-left and bottom-right: two separate ends cross this cell, so each
                // is extended and they trade places.
                case 9:
                {
                    EdgeChain.End dangleAtX = this.getDangleAt(value, x);

                    EdgeChain.End dangle = this.getDangle(value);
                    //Two separate dangles pass through this cell: extend each one
                    //and swap their positions.
                    dangleAtX.addHorizontalEdge(x, Y);
                    dangle.addVerticalEdge(x, Y);
                    this.setDangleAt(value, x, dangle);
                    this.setDangle(value, dangleAtX);
                    break;
                }
                // Only the bottom-right corner holds the value, so a new chain starts here with
                // one end going down at column x and one going right along the row.
                case 8:
                {
                    EdgeChain chain = new EdgeChain(PixelTracer.this, value);
                    EdgeChain.End point1 = chain.getEnd();
                    EdgeChain.End point2 = chain.getStart();
                    point1.addVerticalEdge(x, Y);
                    point2.addHorizontalEdge(x, Y);

                    this.setDangleAt(value, x, point1);
                    this.setDangle(value, point2);
                    break;
                }
                // Only the bottom-right corner lacks the value; a new chain starts as in case 8,
                // but with its start and end ends in swapped roles.
                case 7:
                {
                    EdgeChain chain = new EdgeChain(PixelTracer.this, value);
                    EdgeChain.End end0 = chain.getStart();
                    EdgeChain.End end1 = chain.getEnd();
                    end0.addVerticalEdge(x, Y);
                    end1.addHorizontalEdge(x, Y);
                    this.setDangleAt(value, x, end0);
                    this.setDangle(value, end1);
                    break;
                }
                // Diagonal top-right and bottom-left: the two incoming ends are joined first, and
                // then a new chain is started as in case 8.
                case 6:
                {
                    //join the dangling chain at this column to the row's dangling chain.
                    EdgeChain.End dangle1 = this.getDangle(value);
                    EdgeChain.End dangle2 = this.getDangleAt(value, x);
                    dangle1.getChain().join(dangle1, dangle2);

                    EdgeChain newChain = new EdgeChain(PixelTracer.this, value);
                    EdgeChain.End point1 = newChain.getStart();
                    EdgeChain.End point2 = newChain.getEnd();
                    point1.addVerticalEdge(x, Y);
                    point2.addHorizontalEdge(x, Y);

                    this.setDangleAt(value, x, point1);
                    this.setDangle(value, point2);
                    break;
                }
                // Pattern 15 is an interior cell; pattern 0 cannot occur, since value was taken
                // from one of the corners.
                default: {
                    // The remaining patterns produce no edge in this cell.
                }
            }
        }


        /**
         * Column -1 marks the row's open end; any other column marks an end waiting at that column
         * for the next row.
         */
        private final class DangleKey {
            public int _value;
            public int _column;

            @Override
            public int hashCode() {
                // Value 5 at column 2 hashes to 5 ^ 16 = 21; keys that are equal in both fields
                // always get the same hash.
                return this._value ^ (this._column << 3);
            }

            @Override
            public boolean equals(Object object) {
                if (!(object instanceof DangleKey)) {
                    return false;
                }

                DangleKey other = (DangleKey) object;
                if (this._value != other._value) {
                    return false;
                }

                if (this._column != other._column) {
                    return false;
                }
                return true;
            }
        }

        private EdgeChain.End getDangle(int value) {
            DangleKey key = new DangleKey();
            key._value = value;
            key._column = -1;

            EdgeChain.End dangle = this.dangles.get(key);
            return dangle;
        }

        private void setDangle(int value, EdgeChain.End dangle) {
            DangleKey key = new DangleKey();
            key._value = value;
            key._column = -1;

            // A null end removes the entry, so the map holds only ends that are still open.
            if (dangle == null) {
                this.dangles.remove(key);
            } else {
                this.dangles.put(key, dangle);
            }
        }

        private EdgeChain.End getDangleAt(int value, int column) {
            DangleKey key = new DangleKey();
            key._value = value;
            key._column = column;

            EdgeChain.End dangle = this.dangles.get(key);
            return dangle;
        }

        private void setDangleAt(int value, int column, EdgeChain.End dangle) {
            DangleKey key = new DangleKey();
            key._value = value;
            key._column = column;

            if (dangle == null) {
                this.dangles.remove(key);
            } else {
                this.dangles.put(key, dangle);
            }
        }

        /**
         * Called once in trace before the first row, so tracing starts with no open ends.
         */
        public void initialize() {
            if (this.dangles == null) {
                this.dangles = new HashMap<DangleKey, EdgeChain.End>();
            }
            this.dangles.clear();
        }

    }

}
