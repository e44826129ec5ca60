package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementation of IContourAlgorithmModule that computes iso curves and iso regions on uniform and rectilinear
 * meshes, using bilinear interpolation inside each quad of the grid.
 * <p>
 * The contour curves produced by this algorithm are a set of connected (or disconnected) line strips.
 * @see IContourAlgorithmModule
 */
public class ContourBilinearAlgorithm implements IContourAlgorithmModule
{

    //// Data members ////

    private int m_maxDepth; // subdivision depth.
    /**
     * Measured in the normalized unit square of a quad, not in mesh units.
     */
    private double m_tolerance; // Default value is 0.001
    /**
     * A fraction of the unit square; keeps saddle points off the quad's border.
     */
    private double m_clampEpsilon; // Default value is 0.0005

    private MeshTypeEnum m_meshType; // The mesh type that defines how we interpret
    // the data.

    private ArrayPointFloat3 m_meshCorners; // The min and max corners if the mesh
                                            // type is uniform.

    private int m_columnCount; // The number of columns of the mesh.

    private int m_rowCount; // The number of rows of the mesh.

    private ArrayDouble m_xCoords; // The x-coordinates of a rectilinear mesh.

    private ArrayDouble m_yCoords; // The y-coordinates of a rectilinear mesh.

    private ArrayDouble m_levels; // The iso values for which we to generate contour
                                  // curves and regions

    private ArrayDouble m_dataValues; // A copy of the user passed in data from
                                      // which the contours are extracted

    private NullMask m_nullMask; // A mask prescribing the location of null points in
                                 // the field.

    //
    // Data members used during the execution of the contouring algorithm
    //
    private HashMap<Integer, Vertex> m_vertexByEdge;
    private ArrayList<Vertex> m_vertices;
    private LineList m_lines;
    private ArrayPointFloat3 m_points;
    private ArrayInt m_connectivity;
    private ArrayInt m_lineOffsets;
    private double m_isoValue; // the iso value for which we currently generate
                               // contour curves
    private double m_lowLevel;
    private double m_highLevel; // low and high values for the current contour
                                // region
    private int m_nextPointIndex; // next free edge index for edges inside subdivided quads
    private double m_sqrt2 = Math.sqrt(2.d); // the square root of 2

    /**
     * Coefficients of the current segment's curve in the rotated (u, v) system, set by
     * addBilinearContour and read during subdivision.
     */
    private double m_quadraticA;
    private double m_quadraticB;
    private double m_quadraticC;
    private double m_quadraticConstant;
    /**
     * True means u is solved for a given v; false means v is solved for a given u.
     */
    private boolean m_negativeDiscriminant;
    private boolean m_useFirstRoot;

    /**
     * Set on each call from the level or region index; it changes the corner tests and the
     * whole-quad bounds.
     */
    private ContourCurveTypeEnum m_curveType;

    //// Constructors ////

    /**
     * Constructor
     */
    @SuppressWarnings("synthetic-access")
    public ContourBilinearAlgorithm()
    {
        m_meshType = null;
        // Depth 10 allows at most 2047 refined points per segment.
        m_maxDepth = 10;
        m_tolerance = 0.001d;
        m_clampEpsilon = 0.0005d;

        m_vertexByEdge = new HashMap<Integer, Vertex>();
        m_vertices = new ArrayList<Vertex>();

        m_lines = new LineList();
    }

    //// Operations ////

    /*
     * (non-Javadoc) @see
     * com.zalnono.openviz3.chart.IContourAlgorithmModule#setLevels(com.zalnono.openviz
     * 3.fw.ArrayDouble)
     */
    @Override
    public synchronized void setLevels(ArrayDouble levels)
    {
        m_levels = new ArrayDouble(levels);
    }

    /*
     * (non-Javadoc) @see
     * com.zalnono.openviz3.chart.IContourAlgorithmModule#setUniformMesh(int, int,
     * com.zalnono.openviz3.fw.ArrayPointFloat3)
     */
    @Override
    public synchronized void setUniformMesh(int columnCount, int rowCount, ArrayPointFloat3 corners)
    {
        m_meshType = MeshTypeEnum.UNIFORM;
        m_columnCount = columnCount;
        m_rowCount = rowCount;
        // Corner 0 gives the first grid point and corner 1 the last; only x and y are used.
        m_meshCorners = new ArrayPointFloat3(corners);
    }

    /*
     * (non-Javadoc) @see
     * com.zalnono.openviz3.chart.IContourAlgorithmModule#setRectilinearMesh(com
     * .avs.openviz3.fw.ArrayDouble, com.zalnono.openviz3.fw.ArrayDouble)
     */
    @Override
    public synchronized void setRectilinearMesh(ArrayDouble xCoords, ArrayDouble yCoords)
    {
        m_meshType = MeshTypeEnum.RECTILINEAR;
        m_xCoords = new ArrayDouble(xCoords);
        m_yCoords = new ArrayDouble(yCoords);
        m_columnCount = m_xCoords.getNumValues();
        m_rowCount = m_yCoords.getNumValues();
    }

    /*
     * (non-Javadoc) @see
     * com.zalnono.openviz3.chart.IContourAlgorithmModule#setCurvilinearMesh(com
     * .avs.openviz3.fw.ArrayPointFloat3)
     */
    @Override
    public synchronized void setCurvilinearMesh(ArrayPointFloat3 corners) throws Error
    {
        throw new Error("curvilinear meshes currently not supported");
    }

    /*
     * (non-Javadoc) @see
     * com.zalnono.openviz3.chart.IContourAlgorithmModule#setContourData
     * (com.zalnono.openviz3.fw.ArrayDouble, com.zalnono.openviz3.fw.NullMask)
     */
    @Override
    public synchronized void setContourData(ArrayDouble data, NullMask isNullMask)
    {
        m_dataValues = new ArrayDouble(data);
        // The mask is kept by reference; a null mask means no point is null.
        m_nullMask = isNullMask;
    }

    /**
     * Compute the edge indices
     */

    private int bottomEdgeIndex(int quadIndex)
    {
        // Horizontal edges are numbered row by row, m_columnCount - 1 per row. A quad's bottom
        // edge has the quad's own index and its top edge the same index one row up.
        return quadIndex;
    }

    private int topEdgeIndex(int quadIndex)
    {
        return quadIndex + (m_columnCount - 1);
    }

    private int leftEdgeIndex(int quadIndex)
    {
        // Vertical edges follow all horizontal ones and take the index of their lower point.
        // Example with 4 columns and 3 rows: there are 9 horizontal edges, so quad 4 has bottom 4,
        // top 7, left 14 and right 15.
        return horizontalEdgeCount() + lowerLeftPointIndex(quadIndex);
    }

    private int rightEdgeIndex(int quadIndex)
    {
        return horizontalEdgeCount() + lowerLeftPointIndex(quadIndex) + 1;
    }

    private int horizontalEdgeCount()
    {
        return (m_columnCount - 1) * m_rowCount;
    }

    private int verticalEdgeCount()
    {
        return m_columnCount * (m_rowCount - 1);
    }

    private int totalEdgeCount()
    {
        return horizontalEdgeCount() + verticalEdgeCount();
    }

    private int lowerLeftPointIndex(int quadIndex)
    {
        // Adds one point per completed row, because each row has one point more than it has quads.
        // Example: 4 columns give 3 quads per row, so quad 4 (row 1, column 1) has lower-left
        // point 4 + 1 = 5.
        return quadIndex + (quadIndex / (m_columnCount - 1));
    }

    /**
     * Allocate a new edge index for an edge inside a subdivided quad.
     * @return the next index
     */
    private int allocateIndex()
    {
        return (m_nextPointIndex++);
    }

    /**
     * Reset the next edge index to be totalEdgeCount()
     */
    private void resetPointIndex()
    {
        // Indices at and above totalEdgeCount() never clash with grid edge keys in m_vertexByEdge.
        // The counter is reset once per curve, so half-edges within one quad match while those of
        // different quads never do. Example: 4 columns by 3 rows give 17 grid edges, so the first
        // inner half-edge gets index 17.
        m_nextPointIndex = totalEdgeCount();
    }

    /**
     * Remove the given line from the line list.
     * @param li the handle of the line to remove
     */
    private void removeLine(LineList.LineIterator li)
    {
        li.remove();
    }

    /*****************************************************************************************
     * 
     * CL (connected lines) algorithm implementation
     * 
     *****************************************************************************************/

    /**
     * Compute an estimate for the value at the given quad point index. The estimate is based on the actual values from
     * surrounding quad points.
     * @param qpIndex the index of the quad point value to estimate
     * @param column the column number of the quad point
     * @param row the row number of the quad point
     * @return the estimate of the null value
     */
    private double estimateNullValue(int qpIndex, int column, int row)
    {
        // Uniform meshes use grid-step weights; rectilinear ones weigh by actual distance, since
        // their spacing varies.
        if (m_meshType == MeshTypeEnum.UNIFORM)
            return (estimateNullValueByGrid(qpIndex, column, row));
        else
            return (estimateNullValueByDistance(qpIndex, column, row));
    }

    /**
     * Return the coordinate of the given point.
     * @param column the column number of the grid point
     * @param row the row number of the grid point
     * @return the coordinate of the point
     * @throws Error in case of unsupported mesh types
     */
    private PointFloat3 gridPointCoord(int column, int row) throws Error
    {
        double xValue;
        double yValue;
        if (m_meshType == MeshTypeEnum.RECTILINEAR)
        {
            xValue = m_xCoords.getValue(column);
            yValue = m_yCoords.getValue(row);
        }
        else if (m_meshType == MeshTypeEnum.UNIFORM)
        {
            PointFloat3 p1 = m_meshCorners.getValue(0);
            PointFloat3 p2 = m_meshCorners.getValue(1);
            // Points are spaced evenly between corner 0 and corner 1. Example: 5 columns from x 0
            // to 8 put column 2 at x 4. z is always 0.
            xValue = p1.getX() + ((double) column / (double) (m_columnCount - 1)) * (p2.getX() - p1.getX());
            yValue = p1.getY() + ((double) row / (double) (m_rowCount - 1)) * (p2.getY() - p1.getY());
        }
        else
        {
            throw new Error("unsupported mesh type");
        }

        return (new PointFloat3((float) xValue, (float) yValue, 0.0f));
    }

    /**
     * Compute an estimate for the value at the given quad point index. The estimate is based on the actual values from
     * the surrounding quad points. Diagonal neighbors are weighted less than direct neighbors. Note that this routine
     * is tailored more towards data sets where the points are arranged in a regular grid pattern.
     * @param qpIndex the index of the quad point value to estimate
     * @param column the column number of the quad point
     * @param row the row number of the quad point
     * @return the estimate of the null value
     */
    private double estimateNullValueByGrid(int qpIndex, int column, int row)
    {
        // Direct neighbours weigh 1 and diagonal ones 1/sqrt2, about 0.707. Example: direct
        // neighbours 4 and 6 and one diagonal 10, with the rest null or outside, give (4 + 6 +
        // 7.071) / 2.707 = 6.31.
        double value = 0.0f;
        double totalWeight = 0.0f;
        double diagWeight = Math.sqrt(2.0f);
        int neighborIndex;

        // loop over the neighborhood of the point; the corners of the
        // neighborhood are the diagonal neighbors
        boolean calcDiag = false;
        for (int j = -1; j <= 1; j++)
            for (int i = -1; i <= 1; i++)
            {
                // The toggle runs before the range and null tests, so it stays in step with the
                // nine positions even when a neighbour is skipped. Positions 0, 2, 6 and 8, the
                // corners, are diagonal; the centre, position 4, is skipped as the point itself.
                calcDiag = (!calcDiag);

                int thisColumn = column + i;
                if ((thisColumn < 0) || (thisColumn >= m_columnCount))
                    continue;

                int thisRow = row + j;
                if ((thisRow < 0) || (thisRow >= m_rowCount))
                    continue;

                neighborIndex = thisColumn + (thisRow * m_columnCount);

                // This is reached only from buildNullableQuadInfo after the mask marked a point
                // null, so m_nullMask is set.
                if ((neighborIndex == qpIndex) || m_nullMask.getNull(neighborIndex))
                    continue;

                if (calcDiag)
                {
                    totalWeight += (1.0f / diagWeight);
                    value += (m_dataValues.getValue(neighborIndex) / diagWeight);
                }
                else
                {
                    totalWeight += 1.0f;
                    value += m_dataValues.getValue(neighborIndex);
                }
            }

        // With no usable neighbour the estimate is 0.
        if (totalWeight > 0.0f)
            value /= totalWeight;

        return (value);
    }

    /**
     * Compute an estimate for the value at the given quad point index. The estimate is based on the actual values from
     * the surrounding quad points. The surrounding quad points are weighted by the distance of their location to the
     * location of the selected grid point. Note that this routine is tailored more towards data sets where the points
     * are arranged in a non-uniform pattern.
     * @param qpIndex the index of the quad point value to estimate
     * @param column the column number of the quad point
     * @param row the row number of the quad point
     * @return the estimate of the null value
     */
    private double estimateNullValueByDistance(int qpIndex, int column, int row)
    {
        double totalValue = 0.0f;
        double totalWeight = 0.0f;

        // get our current position as a reference
        PointFloat3 curPos = gridPointCoord(column, row);

        int neighborIndex;
        for (int j = -1; j <= 1; j++)
            for (int i = -1; i <= 1; i++)
            {
                int thisColumn = column + i;
                if ((thisColumn < 0) || (thisColumn >= m_columnCount))
                    continue;

                int thisRow = row + j;
                if ((thisRow < 0) || (thisRow >= m_rowCount))
                    continue;

                neighborIndex = thisColumn + (thisRow * m_columnCount);

                if ((neighborIndex == qpIndex) || m_nullMask.getNull(neighborIndex))
                    continue;

                // compute a weight from the relative distance between our
                // position and this neighborhood
                PointFloat3 thisPos = gridPointCoord(column + i, row + j);
                float distance = thisPos.subtract(curPos).length();
                // Example: neighbours at distance 1 with value 2 and at distance 2 with value 8
                // weigh 1 and 0.5 and give (2 + 4) / 1.5 = 4. Grid coordinates must be distinct,
                // or the distance is zero and the weight infinite.
                double weight = 1.0f / distance;

                totalWeight += weight;
                totalValue += m_dataValues.getValue(neighborIndex) * weight;
            }

        // With no usable neighbour the estimate is 0.
        if (totalWeight > 0.0f)
            totalValue /= totalWeight;

        return (totalValue);
    }

    /**
     * Retrieve the coordinates and data values for the given raw cell.
     * @param quadIndex the quad's index
     * @return the info of the quad
     */
    private QuadInfo buildQuadInfo(int quadIndex)
    {
        // Corners are visited lower-left, lower-right (+1), upper-right (+m_columnCount),
        // upper-left (-1); data is stored row by row with the column varying fastest. Raw values
        // are used without null estimates, which suits lines from traceQuadContour, whose quads
        // have no nulls.
        QuadInfo quadInfo = new QuadInfo();
        int index = lowerLeftPointIndex(quadIndex);
        int column = index % m_columnCount;
        int row = index / m_columnCount;

        quadInfo.setLowerLeftValue(m_dataValues.getValue(index));
        quadInfo.setLowerLeftCoord(gridPointCoord(column, row));

        index += 1;
        column += 1;
        quadInfo.setLowerRightValue(m_dataValues.getValue(index));
        quadInfo.setLowerRightCoord(gridPointCoord(column, row));

        index += m_columnCount;
        row += 1;
        quadInfo.setUpperRightValue(m_dataValues.getValue(index));
        quadInfo.setUpperRightCoord(gridPointCoord(column, row));

        index -= 1;
        column -= 1;
        quadInfo.setUpperLeftValue(m_dataValues.getValue(index));
        quadInfo.setUpperLeftCoord(gridPointCoord(column, row));

        return (quadInfo);
    }

    /**
     * Retrieve the coordinates and data values for the given cell and replace the null values with estimated values.
     * @param quadIndex the index of the quad in the grid
     * @return an object that has the info on each point's location and null status
     */
    private QuadInfoResult buildNullableQuadInfo(int quadIndex)
    {
        // Without a mask every corner counts as present. A null corner gets an estimated value so
        // sub-quad midpoints can still be interpolated, and its flag tells the caller which
        // sub-quads to skip.
        QuadInfo quadInfo = new QuadInfo();
        QuadNullInfo quadNullInfo = new QuadNullInfo();
        boolean nullsFound = false;
        int index = lowerLeftPointIndex(quadIndex);
        int column = index % m_columnCount;
        int row = index / m_columnCount;

        quadNullInfo.setLowerLeftNull((m_nullMask == null) ? false : m_nullMask.getNull(index));
        if (quadNullInfo.getLowerLeftNull())
        {
            nullsFound = true;
            quadInfo.setLowerLeftValue(estimateNullValue(index, column, row));
        }
        else
        {
            quadInfo.setLowerLeftValue(m_dataValues.getValue(index));
        }

        quadInfo.setLowerLeftCoord(gridPointCoord(column, row));

        index += 1;
        column += 1;
        quadNullInfo.setLowerRightNull((m_nullMask == null) ? false : m_nullMask.getNull(index));
        if (quadNullInfo.getLowerRightNull())
        {
            nullsFound = true;
            quadInfo.setLowerRightValue(estimateNullValue(index, column, row));
        }
        else
        {
            quadInfo.setLowerRightValue(m_dataValues.getValue(index));
        }
        quadInfo.setLowerRightCoord(gridPointCoord(column, row));

        index += m_columnCount;
        row += 1;
        quadNullInfo.setUpperRightNull((m_nullMask == null) ? false : m_nullMask.getNull(index));
        if (quadNullInfo.getUpperRightNull())
        {
            nullsFound = true;
            quadInfo.setUpperRightValue(estimateNullValue(index, column, row));
        }
        else
        {
            quadInfo.setUpperRightValue(m_dataValues.getValue(index));
        }
        quadInfo.setUpperRightCoord(gridPointCoord(column, row));

        index -= 1;
        column -= 1;
        quadNullInfo.setUpperLeftNull((m_nullMask == null) ? false : m_nullMask.getNull(index));
        if (quadNullInfo.getUpperLeftNull())
        {
            nullsFound = true;
            quadInfo.setUpperLeftValue(estimateNullValue(index, column, row));
        }
        else
        {
            quadInfo.setUpperLeftValue(m_dataValues.getValue(index));
        }
        quadInfo.setUpperLeftCoord(gridPointCoord(column, row));

        return (new QuadInfoResult(quadInfo, quadNullInfo, nullsFound));
    }

    /**
     * Clear the vertex lookup tables.
     */
    private void clearVertices()
    {
        m_vertexByEdge.clear();
        m_vertices.clear();
    }

    /**
     * Append current count to the line offset array as the final offset.
     */
    private void closePolyline()
    {
        // lineOffsets starts with 0 and each polyline appends the connectivity count at its end,
        // so polyline k spans connectivity[lineOffsets[k]] up to lineOffsets[k + 1]. Example:
        // polylines of 3 and 5 indices give offsets 0, 3, 8.
        int count = m_connectivity.getNumValues();
        m_lineOffsets.pushBack(count);
    }

    /**
     * Add a bilinear contour to the current curve.
     * <p>
     * Assume tracing is proceeding in the correct direction.
     * @param start point of the first line segment
     * @param end point of the last line segment
     * @param quadInfo the coordinates of the four points in the quad
     * @param isoValue the iso value of the contour
     */
    private void addBilinearContour(PointFloat3 start, PointFloat3 end, QuadInfo quadInfo, double isoValue)
    {
        // Identical ends leave nothing to refine; the caller has already pushed the start.
        if (start.equals(end))
            return;

        // Normalize start and end into the unit square and rotate them by
        // 45 degrees into the (u, v) system.
        NormalizedQuadInfo normQuadInfo = new NormalizedQuadInfo(quadInfo);

        // Both points are mapped to the unit square from the lower-left and upper-right corners
        // only, so the quad must be an axis-aligned rectangle, as uniform, rectilinear and
        // sub-quad cells are. Example: a quad from (2, 4) to (6, 8) maps (3, 6) to (0.25, 0.5).
        double deltaX = (double) (start.getX() - normQuadInfo.getLowerLeftCoord().getX())
            / (normQuadInfo.getUpperRightCoord().getX() - normQuadInfo.getLowerLeftCoord().getX());
        double deltaY = (double) (start.getY() - normQuadInfo.getLowerLeftCoord().getY())
            / (normQuadInfo.getUpperRightCoord().getY() - normQuadInfo.getLowerLeftCoord().getY());
        double nextDeltaX = (double) (end.getX() - normQuadInfo.getLowerLeftCoord().getX())
            / (normQuadInfo.getUpperRightCoord().getX() - normQuadInfo.getLowerLeftCoord().getX());
        double nextDeltaY = (double) (end.getY() - normQuadInfo.getLowerLeftCoord().getY())
            / (normQuadInfo.getUpperRightCoord().getY() - normQuadInfo.getLowerLeftCoord().getY());

        // Rotate by 45 degrees: u = (x + y)/sqrt2, v = (y - x)/sqrt2. Example: (1, 0) becomes
        // (0.707, -0.707) and (1, 1) becomes (1.414, 0).
        double startU = (m_sqrt2 / 2.0f) * (deltaX + deltaY);
        double startV = (m_sqrt2 / 2.0f) * (deltaY - deltaX);

        double endU = (m_sqrt2 / 2.0f) * (nextDeltaX + nextDeltaY);
        double endV = (m_sqrt2 / 2.0f) * (nextDeltaY - nextDeltaX);

        // Compute start and end z values.
        double z0 = normQuadInfo.getLowerLeftValue();
        double z1 = normQuadInfo.getLowerRightValue();
        double z2 = normQuadInfo.getUpperLeftValue();
        double z3 = normQuadInfo.getUpperRightValue();
        // In the (u, v) system, with x = (u - v)/sqrt2 and y = (u + v)/sqrt2, the bilinear
        // function z0 + (z1 - z0)x + (z2 - z0)y + (z0 + z3 - z1 - z2)xy becomes A*u*u - A*v*v +
        // B*u + C*v + z0, where A, B and C are the three coefficients set below. The xy term turns
        // into (u*u - v*v)/2, which is why A carries the factor one half.
        double z = normQuadInfo.getNormalizeZValue(isoValue);

        // We only need the A, B, C coefficients.
        m_quadraticA = (z0 + z3 - z1 - z2) / 2.f;
        m_quadraticB = m_sqrt2 / 2.f * (z1 + z2 - 2.f * z0);
        m_quadraticC = m_sqrt2 / 2.f * (z2 - z1);

        m_quadraticConstant = z0 - z;
        double discrim = m_quadraticC * m_quadraticC - m_quadraticB * m_quadraticB;
        // Completing both squares gives A*(u + B/2A)^2 - A*(v - C/2A)^2 + (z0 - z) + (C*C -
        // B*B)/(4A). The value here is that last constant multiplied by A. It is zero when the
        // level passes through the saddle point, where the curve becomes two crossing straight
        // lines. Its sign tells which variable each hyperbola branch can be written as a function
        // of.
        discrim = m_quadraticConstant * m_quadraticA + discrim / 4.0f;

        // With a zero constant the curve is the pair of lines through the saddle parallel to the
        // axes. A segment whose ends share an x or a y runs along one of those lines and needs no
        // extra point. Any other segment turns at the saddle, so only the saddle point is inserted
        // and no subdivision is done.
        if (Common.isZero(discrim))
        {
            // the contour passes through the saddle point of the quad; add the
            // saddle point unless start and end share an x or y coordinate
            if (!(Common.isZero(deltaX - nextDeltaX) || Common.isZero(deltaY - nextDeltaY)))
            {
                addSaddleCrossing(normQuadInfo);
            }
            return;
        }

        // selectBilinearRoot reads this flag and the coefficients above, and
        // subdivideBilinearContour reads all of them on every level, so they must be set in this
        // order first.
        m_negativeDiscriminant = discrim < 0.0f;
        // pick the root that is closest to the start point
        m_useFirstRoot = selectBilinearRoot(startU, startV, normQuadInfo, z);

        // Refine the curve between start and end by recursive subdivision.
        subdivideBilinearContour(startU, startV, endU, endV, normQuadInfo, 0);
    }

    /**
     * Decide which root of the quadratic lies closest to the given point.
     * @param u the u coordinate of the point
     * @param v the v coordinate of the point
     * @param quadInfo the normalized quad
     * @param z the normalized iso value
     * @return true if the first root is the closest one
     */
    private boolean selectBilinearRoot(double u, double v, NormalizedQuadInfo quadInfo, double z)
    {
        double a;
        double b;
        double c;

        // With a negative discriminant u is solved for the given v: A*u*u + B*u + (-A*v*v + C*v +
        // constant) = 0. Otherwise v is solved for the given u: -A*v*v + C*v + (A*u*u + B*u +
        // constant) = 0. subdivideBilinearContour uses the same split.
        if (m_negativeDiscriminant)
        {
            a = m_quadraticA;
            b = m_quadraticB;
            c = -m_quadraticA * v * v + m_quadraticC * v + m_quadraticConstant;
        }
        else
        {
            a = -m_quadraticA;
            b = m_quadraticC;
            c = m_quadraticA * u * u + m_quadraticB * u + m_quadraticConstant;
        }

        // The roots are taken as q/a and c/q with q = -(b + sign(b)*sqrt(b*b - 4ac))/2, which
        // avoids subtracting two nearly equal numbers. A b of exactly zero takes the negative
        // sign. When a is zero and b is not, q is -b, root2 reduces to the linear root -c/b and
        // root1 is infinite, so the distance test below picks root2.
        double q = -.5f * (b + (b > 0.0f ? 1.0f : -1.0f) * (Math.sqrt(b * b - 4.0f * a * c)));

        double root1 = q / a;
        double root2 = c / q;

        // The root closest to the start point's own coordinate marks the branch the segment lies
        // on. The choice is kept for the whole segment through m_useFirstRoot.
        if (m_negativeDiscriminant)
            return (Math.abs(root1 - u) < Math.abs((root2 - u)));

        return (Math.abs(root1 - v) < Math.abs(root2 - v));
    }

    /**
     * Add the saddle point of the bilinear function of the quad to the current curve.
     * @param quadInfo the normalized info of the quad with the saddle point
     */
    private void addSaddleCrossing(NormalizedQuadInfo quadInfo)
    {
        double z0 = quadInfo.getLowerLeftValue();
        double z1 = quadInfo.getLowerRightValue();
        double z2 = quadInfo.getUpperLeftValue();
        double z3 = quadInfo.getUpperRightValue();

        double denom = z0 + z3 - z1 - z2;

        // no saddle point if the function has no bilinear term
        if (Common.isZero(denom))
            return;

        // The gradient of the bilinear function vanishes at x = (z0 - z2)/denom, y = (z0 -
        // z1)/denom in the unit square. Example: corners 0, 1, 1, 0 (lower-left, lower-right,
        // upper-left, upper-right) give denom -2 and a saddle at (0.5, 0.5). Normalized values
        // give the same position as raw ones, since shifting and scaling the values does not move
        // the saddle.
        double u = (z0 - z2) / denom;
        double v = (z0 - z1) / denom;

        // A saddle outside the unit square is not inside this quad, so no point is added.
        if (u < 0.f || u > 1.f || v < 0.f || v > 1.f)
            return;

        // Keep the saddle point slightly inside the quad.
        if (u < m_clampEpsilon)
            u = m_clampEpsilon;
        if (u > 1.0f - m_clampEpsilon)
            u = 1.0f - m_clampEpsilon;
        if (v < m_clampEpsilon)
            v = m_clampEpsilon;
        if (v > 1.0f - m_clampEpsilon)
            v = 1.0f - m_clampEpsilon;

        // After clamping, u and v lie in [m_clampEpsilon, 1 - m_clampEpsilon], with the default
        // [0.0005, 0.9995], so the saddle point never lands exactly on the quad's border.
        float px = (float) (quadInfo.getLowerLeftCoord().getX() + u
            * (quadInfo.getUpperRightCoord().getX() - quadInfo.getLowerLeftCoord().getX()));
        float py = (float) (quadInfo.getLowerLeftCoord().getY() + v
            * (quadInfo.getUpperRightCoord().getY() - quadInfo.getLowerLeftCoord().getY()));

        PointFloat3 saddlePoint = new PointFloat3(px, py, 0.0f);
        // The saddle point is a point of its own and is never shared through m_vertexByEdge.
        int pointIndex = m_points.getNumValues();
        m_points.pushBack(saddlePoint);
        m_connectivity.pushBack(pointIndex);
    }

    /**
     * Recursively subdivide the bilinear contour between two points and add the points found on the contour to the
     * current curve. The recursion stops once the midpoint lies on the contour within the tolerance or the maximum
     * depth is exceeded.
     * @param u0 the u value of the first point
     * @param v0 the v value of the first point
     * @param u1 the u value of the second point
     * @param v1 the v value of the second point
     * @param quadInfo the normalized info of the quad inducing the curve
     * @param depth the current recursion depth
     */
    private void subdivideBilinearContour(double u0, double v0, double u1, double v1, NormalizedQuadInfo quadInfo,
        int depth)
    {
        // The midpoint is taken in (u, v) and projected onto the chosen branch by solving for the
        // dependent coordinate. The other coordinate stays as the midpoint's.
        double u2 = (u0 + u1) / 2.f;
        double v2 = (v0 + v1) / 2.f;

        double a;
        double b;
        double c;
        if (m_negativeDiscriminant)
        {
            a = m_quadraticA;
            b = m_quadraticB;
            c = -m_quadraticA * v2 * v2 + m_quadraticC * v2 + m_quadraticConstant;
        }
        else
        {
            a = -m_quadraticA;
            b = m_quadraticC;
            c = m_quadraticA * u2 * u2 + m_quadraticB * u2 + m_quadraticConstant;
        }

        double q = -.5f * (b + +(b > 0.0f ? 1.0f : -1.0f) * (Math.sqrt(b * b - 4.0f * a * c)));

        double root1 = q / a;
        double root2 = c / q;

        double root;
        if (m_useFirstRoot)
            root = root1;
        else
            root = root2;

        if (m_negativeDiscriminant)
        {

            // When the midpoint is already within m_tolerance of the curve, or the depth limit is
            // passed, nothing is added for this piece and the chord between the two points stands.
            if (Math.abs(root - u2) < m_tolerance || depth > m_maxDepth)
                return;
            u2 = root;
        }
        else
        {
            if (Math.abs(root - v2) < m_tolerance || depth > m_maxDepth)
                return;
            v2 = root;
        }
        // Left half, then the midpoint, then right half, so points reach the connectivity array in
        // order from start to end. The end points themselves are never added here: the caller
        // pushed the start, and the end is pushed by the next segment or by appendVertex. With
        // m_maxDepth 10, depths 0 to 10 can add points, at most 1 + 2 + ... + 1024 = 2047 per
        // segment.
        depth++;
        // Find contour between U0 and U2.
        subdivideBilinearContour(u0, v0, u2, v2, quadInfo, depth);

        // Undo the 45 degree rotation and scale the unit square back to the quad's lower-left and
        // upper-right corners. Example: u = 1.414, v = 0 gives x = 1, y = 1, the upper-right
        // corner.
        double deltaX = (u2 - v2) / m_sqrt2;
        double deltaY = (u2 + v2) / m_sqrt2;
        float x = (float) (quadInfo.getLowerLeftCoord().getX() + deltaX
            * (quadInfo.getUpperRightCoord().getX() - quadInfo.getLowerLeftCoord().getX()));
        float y = (float) (quadInfo.getLowerLeftCoord().getY() + deltaY
            * (quadInfo.getUpperRightCoord().getY() - quadInfo.getLowerLeftCoord().getY()));
        PointFloat3 coord = new PointFloat3(x, y, 0.0f);
        int pointIndex = m_points.getNumValues();
        m_points.pushBack(coord);
        m_connectivity.pushBack(pointIndex);

        // Find contour between U2 and U1.
        subdivideBilinearContour(u2, v2, u1, v1, quadInfo, depth);
    }

    /**
     * Append the given vertex onto the the current curve.
     * @param v the vertex to append
     */
    private void appendVertex(Vertex v)
    {
        int pointIndex = v.getCoordIndex();
        m_connectivity.pushBack(pointIndex);
    }

    /**
     * Append the given line onto the the current curve.
     * @param v1 the first vertex of the line
     * @param v2 the second vertex of the line
     * @param l the data object of the line
     */
    private void appendLineSegment(Vertex v1, Vertex v2, Line l)
    {
        // Pushes the first vertex and the refined points towards the second one. The second vertex
        // itself is added by the next segment or by appendVertex.
        int pointIndex = v1.getCoordIndex();
        m_connectivity.pushBack(pointIndex);
        QuadInfo quadInfo = l.getQuadInfo();
        if (quadInfo == null)
            quadInfo = buildQuadInfo(l.getQuadIndex());
        addBilinearContour(m_points.getValue(v1.getCoordIndex()), m_points.getValue(v2.getCoordIndex()), quadInfo,
            m_isoValue);
    }

    /**
     * Either retrieve an existing vertex that corresponds to the given edge or create a new vertex from the given edge.
     * @param li the current line we're testing out edges on
     * @param edge an edge corresponding to this vertex
     * @return the vertex
     */
    private Vertex getOrCreateEdgeVertex(LineList.LineIterator li, ClQuadEdge edge)
    {
        // Lines meeting on one edge index share a single vertex. A vertex keeps at most two lines,
        // so each edge index may be reached by at most two lines.
        Integer edgeIntegerKey = Integer.valueOf(edge.edgeIndex());
        Vertex vertex = m_vertexByEdge.get(edgeIntegerKey);

        if (vertex == null)
        {
            PointFloat3 xp = edge.getCrossOverCoord(m_isoValue);
            int vertexIndex = m_points.getNumValues();
            m_points.pushBack(xp);
            vertex = new Vertex(vertexIndex, li);
            m_vertexByEdge.put(edgeIntegerKey, vertex);
            m_vertices.add(vertex);
        }
        else
        {
            // The second line on an edge becomes this vertex's second connection, which makes the
            // vertex an inner point of a chain.
            vertex.setConnectingLine(li);
        }
        return (vertex);
    }

    /**
     * Insert the edges into the LineList as vertices
     * @param li the handle of the line
     * @param leftEdge the left edge
     * @param rightEdge the right edge
     */
    private void connectLineToEdges(LineList.LineIterator li, ClQuadEdge leftEdge, ClQuadEdge rightEdge)
    {
        // The first vertex comes from leftEdge and the second from rightEdge; this order carries
        // the line's orientation.
        Line line = li.getLine();
        line.setFirstVertex(getOrCreateEdgeVertex(li, leftEdge));
        line.setSecondVertex(getOrCreateEdgeVertex(li, rightEdge));
    }

    private void addLineAtIndex(int quadIndex, ClQuadEdge leftEdge, ClQuadEdge rightEdge)
    {
        Line line = new Line(quadIndex);
        connectLineToEdges(m_lines.add(line), leftEdge, rightEdge);
    }

    private void addLineFromQuad(QuadInfo quadInfo, ClQuadEdge leftEdge, ClQuadEdge rightEdge)
    {
        Line line = new Line(quadInfo);
        connectLineToEdges(m_lines.add(line), leftEdge, rightEdge);
    }

    /**
     * Find the line segments composing the contour for the quad.
     * @param quadIndex a quad's grid index
     * @param quadInfo vertex info about the quad
     */
    private void traceQuadContour(int quadIndex, QuadInfo quadInfo)
    {
        QuadCorner lowerLeft = new QuadCorner(quadInfo.getLowerLeftCoord(), quadInfo.getLowerLeftValue());
        QuadCorner lowerRight = new QuadCorner(quadInfo.getLowerRightCoord(), quadInfo.getLowerRightValue());
        QuadCorner upperLeft = new QuadCorner(quadInfo.getUpperLeftCoord(), quadInfo.getUpperLeftValue());
        QuadCorner upperRight = new QuadCorner(quadInfo.getUpperRightCoord(), quadInfo.getUpperRightValue());

        // The bottom and left edges run from the lower-left corner, the top and right edges from
        // the upper-right corner, and getCrossOverCoord measures from the first corner. A grid
        // edge shared with a neighbour keeps the vertex of whichever quad reached it first in
        // m_vertexByEdge.
        ClQuadEdge bottom = new ClQuadEdge(bottomEdgeIndex(quadIndex), lowerLeft, lowerRight);
        ClQuadEdge left = new ClQuadEdge(leftEdgeIndex(quadIndex), lowerLeft, upperLeft);
        ClQuadEdge top = new ClQuadEdge(topEdgeIndex(quadIndex), upperRight, upperLeft);
        ClQuadEdge right = new ClQuadEdge(rightEdgeIndex(quadIndex), upperRight, lowerRight);

        // Bit 0x01 is the lower-left corner, 0x02 lower-right, 0x04 upper-left and 0x08
        // upper-right. A bit is set when the corner lies above the level; for the lowest level a
        // corner equal to the level also counts as above.
        int bitState = 0;
        if (m_curveType == ContourCurveTypeEnum.MINIMUM)
        {
            if (quadInfo.getLowerLeftValue() >= m_isoValue)
                bitState |= 0x01;
            if (quadInfo.getLowerRightValue() >= m_isoValue)
                bitState |= 0x02;
            if (quadInfo.getUpperLeftValue() >= m_isoValue)
                bitState |= 0x04;
            if (quadInfo.getUpperRightValue() >= m_isoValue)
                bitState |= 0x08;
        }
        else
        {
            if (quadInfo.getLowerLeftValue() > m_isoValue)
                bitState |= 0x01;
            if (quadInfo.getLowerRightValue() > m_isoValue)
                bitState |= 0x02;
            if (quadInfo.getUpperLeftValue() > m_isoValue)
                bitState |= 0x04;
            if (quadInfo.getUpperRightValue() > m_isoValue)
                bitState |= 0x08;
        }

        // Each line runs from its first edge to its second so that, with y pointing up, the
        // corners above the level lie on its right. A case k and its complement 15 - k list the
        // same edges in reverse order. traceLineChain depends on this orientation, since it takes
        // each next line's second vertex as the next point. Example: in case 1 the line goes from
        // the left edge to the bottom edge with the lower-left corner on its right.
        switch (bitState)
        {
            case 0:
            case 15:
                break;
            case 1:
                addLineAtIndex(quadIndex, left, bottom);
                break;
            case 2:
                addLineAtIndex(quadIndex, bottom, right);
                break;
            case 3:
                addLineAtIndex(quadIndex, left, right);
                break;
            case 4:
                addLineAtIndex(quadIndex, top, left);
                break;
            case 8:
                addLineAtIndex(quadIndex, right, top);
                break;
            case 5:
                addLineAtIndex(quadIndex, top, bottom);
                break;
            case 10:
                addLineAtIndex(quadIndex, bottom, top);
                break;
            case 6:
                // Cases 6 and 9 are saddles with two lines. Both fractions are positions measured
                // from the left along the bottom and top edges, and their denominators are nonzero
                // because each of those edges has one corner on each side of the level. Example
                // with corners 0, 4, 4, 0 (lower-left, lower-right, upper-left, upper-right):
                // level 1 gives 0.25 against 0.75, so the lines cut off the low lower-left and
                // upper-right corners; level 3 gives 0.75 against 0.25, so they cut off the high
                // corners instead.
                if ((m_isoValue - quadInfo.getLowerLeftValue())
                    / (quadInfo.getLowerRightValue() - quadInfo.getLowerLeftValue()) < (m_isoValue - quadInfo
                    .getUpperLeftValue())
                    / (quadInfo.getUpperRightValue() - quadInfo.getUpperLeftValue()))
                {
                    addLineAtIndex(quadIndex, bottom, left);
                    addLineAtIndex(quadIndex, top, right);
                }
                else
                {
                    addLineAtIndex(quadIndex, top, left);
                    addLineAtIndex(quadIndex, bottom, right);
                }
                break;
            case 11:
                addLineAtIndex(quadIndex, left, top);
                break;
            case 9:
                if ((m_isoValue - quadInfo.getLowerLeftValue())
                    / (quadInfo.getLowerRightValue() - quadInfo.getLowerLeftValue()) < (m_isoValue - quadInfo
                    .getUpperLeftValue())
                    / (quadInfo.getUpperRightValue() - quadInfo.getUpperLeftValue()))
                {
                    addLineAtIndex(quadIndex, left, bottom);
                    addLineAtIndex(quadIndex, right, top);
                }
                else
                {
                    addLineAtIndex(quadIndex, left, top);
                    addLineAtIndex(quadIndex, right, bottom);
                }
                break;
            case 7:
                addLineAtIndex(quadIndex, top, right);
                break;
            case 14:
                addLineAtIndex(quadIndex, bottom, left);
                break;
            case 12:
                addLineAtIndex(quadIndex, right, left);
                break;
            case 13:
                addLineAtIndex(quadIndex, right, bottom);
                break;
        }
    }

    /**
     * Trace the contour lines through a quad that has null corners.
     * @param quadIndex the index of the quad
     * @param quadInfo this quad's data values and coordinates
     * @param quadNullInfo this quad's null list
     */
    private void traceQuadWithNulls(int quadIndex, QuadInfo quadInfo, QuadNullInfo quadNullInfo)
    {
        // Only the sub-quads away from the null corners are traced.
        // Rotations and reflection are used to reduce the cases to a few handlers.
        int nullCode = 0;
        if (quadNullInfo.getLowerLeftNull())
            nullCode |= 0x01;
        if (quadNullInfo.getLowerRightNull())
            nullCode |= 0x02;
        if (quadNullInfo.getUpperLeftNull())
            nullCode |= 0x04;
        if (quadNullInfo.getUpperRightNull())
            nullCode |= 0x08;
        // Each transform moves the null corners to a fixed place: one null to the upper right, two
        // nulls to the top or to the right side, a diagonal pair to the lower-left and
        // upper-right. The edge indices are then passed in the matching swapped order. rotate180
        // swaps left with right and bottom with top, flipHorizontial swaps the bottom and top
        // rows, and flipVertical swaps the left and right columns. Three or four null corners
        // trace nothing.
        switch (nullCode)
        {
            case 0:
                break;
            // After the rotation the quad's right edge is on the left and its top edge at the
            // bottom, hence the swapped index order. A rotation keeps line orientation, so reverse
            // is false. The mirror cases below pass true because a mirror reverses it.
            case 1:
                quadInfo.rotate180();
                traceTripleSubQuads(rightEdgeIndex(quadIndex), leftEdgeIndex(quadIndex), topEdgeIndex(quadIndex),
                    bottomEdgeIndex(quadIndex), quadInfo, false);
                break;
            case 2:
                quadInfo.flipHorizontial();
                traceTripleSubQuads(leftEdgeIndex(quadIndex), rightEdgeIndex(quadIndex), topEdgeIndex(quadIndex),
                    bottomEdgeIndex(quadIndex), quadInfo, true);
                break;
            case 3:
                quadInfo.flipHorizontial();
                tracePairSubQuads(leftEdgeIndex(quadIndex), rightEdgeIndex(quadIndex), topEdgeIndex(quadIndex),
                    bottomEdgeIndex(quadIndex), quadInfo, true);
                break;
            case 4:
                quadInfo.flipVertical();
                traceTripleSubQuads(rightEdgeIndex(quadIndex), leftEdgeIndex(quadIndex), bottomEdgeIndex(quadIndex),
                    topEdgeIndex(quadIndex), quadInfo, true);
                break;
            case 5:
                quadInfo.flipVertical();
                traceLeftSubQuads(rightEdgeIndex(quadIndex), leftEdgeIndex(quadIndex), bottomEdgeIndex(quadIndex),
                    topEdgeIndex(quadIndex), quadInfo, true);
                break;
            case 6:
                quadInfo.flipVertical();
                traceUpperLeftLowerRightSubQuads(rightEdgeIndex(quadIndex), leftEdgeIndex(quadIndex),
                    bottomEdgeIndex(quadIndex), topEdgeIndex(quadIndex), quadInfo, true);
                break;
            case 8:
                traceTripleSubQuads(leftEdgeIndex(quadIndex), rightEdgeIndex(quadIndex), bottomEdgeIndex(quadIndex),
                    topEdgeIndex(quadIndex), quadInfo, false);
                break;
            case 9:
                traceUpperLeftLowerRightSubQuads(leftEdgeIndex(quadIndex), rightEdgeIndex(quadIndex),
                    bottomEdgeIndex(quadIndex), topEdgeIndex(quadIndex), quadInfo, false);
                break;
            case 10:
                traceLeftSubQuads(leftEdgeIndex(quadIndex), rightEdgeIndex(quadIndex), bottomEdgeIndex(quadIndex),
                    topEdgeIndex(quadIndex), quadInfo, false);
                break;
            case 12:
                tracePairSubQuads(leftEdgeIndex(quadIndex), rightEdgeIndex(quadIndex), bottomEdgeIndex(quadIndex),
                    topEdgeIndex(quadIndex), quadInfo, false);
                break;
            default:
                break;
        }
    }

    /**
     * Traces the three sub-quads that avoid the upper-right corner: upper-left, lower-left and
     * lower-right. Each half of an outer edge reuses the grid edge's index, so its crossing joins
     * the neighbouring quad's line on that edge.
     */
    private void traceTripleSubQuads(int leftEdge, int rightEdge, int bottomEdge, int topEdge, QuadInfo quadInfo,
        boolean reverse)
    {
        // bottomPointIndex is the half-edge shared by the upper-left and lower-left sub-quads, and
        // rightPointIndex the one shared by the lower-left and lower-right sub-quads.
        // leftPointIndex and topPointIndex border the untraced upper-right sub-quad, so lines
        // ending there become chain end points.
        int leftPointIndex = allocateIndex();
        int rightPointIndex = allocateIndex();
        int bottomPointIndex = allocateIndex();
        int topPointIndex = allocateIndex();
        SubQuadInfo subQuadInfo = new SubQuadInfo(quadInfo);
        traceSubQuad(leftEdge, leftPointIndex, bottomPointIndex, topEdge, subQuadInfo.getUpperLeftSubQuad(), reverse);
        traceSubQuad(leftEdge, rightPointIndex, bottomEdge, bottomPointIndex, subQuadInfo.getLowerLeftSubQuad(),
            reverse);
        traceSubQuad(rightPointIndex, rightEdge, bottomEdge, topPointIndex, subQuadInfo.getLowerRightSubQuad(),
            reverse);
    }

    /**
     * Traces the lower-left and lower-right sub-quads, which avoid the two upper corners.
     * leftPointIndex is the half-edge they share; rightPointIndex and topPointIndex are their
     * tops, next to the untraced upper half.
     */
    private void tracePairSubQuads(int leftEdge, int rightEdge, int bottomEdge, int topEdge, QuadInfo quadInfo,
        boolean reverse)
    {
        int leftPointIndex = allocateIndex();
        int rightPointIndex = allocateIndex();
        int topPointIndex = allocateIndex();
        SubQuadInfo subQuadInfo = new SubQuadInfo(quadInfo);
        traceSubQuad(leftEdge, leftPointIndex, bottomEdge, rightPointIndex, subQuadInfo.getLowerLeftSubQuad(), reverse);
        traceSubQuad(leftPointIndex, rightEdge, bottomEdge, topPointIndex, subQuadInfo.getLowerRightSubQuad(),
            reverse);
    }

    /**
     * Traces the lower-left and upper-left sub-quads, which avoid the two right corners.
     * leftPointIndex is the half-edge between them; rightPointIndex and topPointIndex face the
     * untraced right half.
     */
    private void traceLeftSubQuads(int leftEdge, int rightEdge, int bottomEdge, int topEdge, QuadInfo quadInfo,
        boolean reverse)
    {
        int leftPointIndex = allocateIndex();
        int rightPointIndex = allocateIndex();
        int topPointIndex = allocateIndex();
        SubQuadInfo subQuadInfo = new SubQuadInfo(quadInfo);
        traceSubQuad(leftEdge, rightPointIndex, bottomEdge, leftPointIndex, subQuadInfo.getLowerLeftSubQuad(), reverse);
        traceSubQuad(leftEdge, topPointIndex, leftPointIndex, topEdge, subQuadInfo.getUpperLeftSubQuad(), reverse);
    }

    /**
     * Traces the upper-left and lower-right sub-quads, which avoid the lower-left and upper-right
     * corners. The two share no edge, so lines reaching any of the four allocated half-edges end
     * there.
     */
    private void traceUpperLeftLowerRightSubQuads(int leftEdge, int rightEdge, int bottomEdge, int topEdge,
        QuadInfo quadInfo, boolean reverse)
    {
        int leftPointIndex = allocateIndex();
        int rightPointIndex = allocateIndex();
        int bottomPointIndex = allocateIndex();
        int topPointIndex = allocateIndex();
        SubQuadInfo subQuadInfo = new SubQuadInfo(quadInfo);
        traceSubQuad(leftEdge, leftPointIndex, bottomPointIndex, topEdge, subQuadInfo.getUpperLeftSubQuad(), reverse);
        traceSubQuad(rightPointIndex, rightEdge, bottomEdge, topPointIndex, subQuadInfo.getLowerRightSubQuad(),
            reverse);
    }

    /**
     * Uses the same case table as traceQuadContour, for a sub-quad whose edges carry the given
     * indices. Lines keep the sub-quad's own values, since buildQuadInfo can only rebuild a whole
     * grid quad.
     */
    private void traceSubQuad(int leftEdge, int rightEdge, int bottomEdge, int topEdge, QuadInfo quadInfo, boolean flip)
    {
        QuadCorner lowerLeft = new QuadCorner(quadInfo.getLowerLeftCoord(), quadInfo.getLowerLeftValue());
        QuadCorner lowerRight = new QuadCorner(quadInfo.getLowerRightCoord(), quadInfo.getLowerRightValue());
        QuadCorner upperLeft = new QuadCorner(quadInfo.getUpperLeftCoord(), quadInfo.getUpperLeftValue());
        QuadCorner upperRight = new QuadCorner(quadInfo.getUpperRightCoord(), quadInfo.getUpperRightValue());

        ClQuadEdge bottom = new ClQuadEdge(bottomEdge, lowerLeft, lowerRight);
        ClQuadEdge left = new ClQuadEdge(leftEdge, lowerLeft, upperLeft);
        ClQuadEdge top = new ClQuadEdge(topEdge, upperRight, upperLeft);
        ClQuadEdge right = new ClQuadEdge(rightEdge, upperRight, lowerRight);

        int bitState = 0;
        if (m_curveType == ContourCurveTypeEnum.MINIMUM)
        {
            if (quadInfo.getLowerLeftValue() >= m_isoValue)
                bitState |= 0x01;
            if (quadInfo.getLowerRightValue() >= m_isoValue)
                bitState |= 0x02;
            if (quadInfo.getUpperLeftValue() >= m_isoValue)
                bitState |= 0x04;
            if (quadInfo.getUpperRightValue() >= m_isoValue)
                bitState |= 0x08;
        }
        else
        {
            if (quadInfo.getLowerLeftValue() > m_isoValue)
                bitState |= 0x01;
            if (quadInfo.getLowerRightValue() > m_isoValue)
                bitState |= 0x02;
            if (quadInfo.getUpperLeftValue() > m_isoValue)
                bitState |= 0x04;
            if (quadInfo.getUpperRightValue() > m_isoValue)
                bitState |= 0x08;
        }

        // Inverting all four bits turns case k into 15 - k, which lists the same edges in reverse
        // and so undoes the orientation reversal of a mirrored quad.
        if (flip)
            bitState = 0x0F ^ bitState;
        switch (bitState)
        {
            case 0:
            case 15:
                break;
            case 1:
                addLineFromQuad(quadInfo, left, bottom);
                break;
            case 2:
                addLineFromQuad(quadInfo, bottom, right);
                break;
            case 3:
                addLineFromQuad(quadInfo, left, right);
                break;
            case 4:
                addLineFromQuad(quadInfo, top, left);
                break;
            case 8:
                addLineFromQuad(quadInfo, right, top);
                break;
            case 5:
                addLineFromQuad(quadInfo, top, bottom);
                break;
            case 10:
                addLineFromQuad(quadInfo, bottom, top);
                break;
            case 6:
                if ((m_isoValue - quadInfo.getLowerLeftValue())
                    / (quadInfo.getLowerRightValue() - quadInfo.getLowerLeftValue()) < (m_isoValue - quadInfo
                    .getUpperLeftValue())
                    / (quadInfo.getUpperRightValue() - quadInfo.getUpperLeftValue()))
                {
                    addLineFromQuad(quadInfo, bottom, left);
                    addLineFromQuad(quadInfo, top, right);
                }
                else
                {
                    addLineFromQuad(quadInfo, top, left);
                    addLineFromQuad(quadInfo, bottom, right);
                }
                break;
            case 11:
                addLineFromQuad(quadInfo, left, top);
                break;
            case 9:
                if ((m_isoValue - quadInfo.getLowerLeftValue())
                    / (quadInfo.getLowerRightValue() - quadInfo.getLowerLeftValue()) < (m_isoValue - quadInfo
                    .getUpperLeftValue())
                    / (quadInfo.getUpperRightValue() - quadInfo.getUpperLeftValue()))
                {
                    addLineFromQuad(quadInfo, left, bottom);
                    addLineFromQuad(quadInfo, right, top);
                }
                else
                {
                    addLineFromQuad(quadInfo, left, top);
                    addLineFromQuad(quadInfo, right, bottom);
                }
                break;
            case 7:
                addLineFromQuad(quadInfo, top, right);
                break;
            case 14:
                addLineFromQuad(quadInfo, bottom, left);
                break;
            case 12:
                addLineFromQuad(quadInfo, right, left);
                break;
            case 13:
                addLineFromQuad(quadInfo, right, bottom);
                break;
        }
    }

    /**
     * Connect the given line to its line chain, by appending itself and its connecting lines to the connectivity
     * array.
     * @param startIter a handle into the m_lines line list defining the starting line
     */

    private void traceLineChain(LineList.LineIterator startIter)
    {
        // Walks from the start line through shared vertices, appending points and removing every
        // visited line except the start line, which the caller removes.
        Line startLine = startIter.getLine();
        Vertex startVertex = startLine.getFirstVertex();
        Vertex endVertex = startLine.getSecondVertex();

        // append the initial vertices
        appendLineSegment(startVertex, endVertex, startLine);

        // if no more links, no need to search
        if (endVertex.isEndPoint())
        {
            appendVertex(endVertex);
            closePolyline();
            return;
        }

        // find the line connected to the end vertex
        Vertex v = endVertex;
        LineList.LineIterator iter;
        // A vertex joins at most two lines; the one that is not the current line leads on.
        if (startIter == v.getFirstIter())
            iter = v.getSecondIter();
        else
            iter = v.getFirstIter();

        Vertex prev;
        boolean closedCurve = false;

        while (true)
        {
            // append a segment to the chain
            prev = v;
            // By the consistent orientation the next line's first vertex is prev, so its second
            // vertex is the next point.
            v = iter.getLine().getSecondVertex();
            // append this line
            appendLineSegment(prev, v, iter.getLine());

            // if no more links, no need to search
            if (v.isEndPoint())
            {
                removeLine(iter);
                break;
            }

            // locate next connecting line
            LineList.LineIterator nextIter;
            if (iter == v.getFirstIter())
                nextIter = v.getSecondIter();
            else
                nextIter = v.getFirstIter();

            // if the contour is circular
            if (nextIter == startIter)
            {
                // Back at the start line, v is the start line's first vertex, so appending it
                // after the loop repeats the first point and closes the curve.
                closedCurve = true;
                removeLine(iter);
                break;
            }
            removeLine(iter);
            iter = nextIter;
        }

        // append final vertices
        appendVertex(v);

        // An open chain begun at a vertex with two lines leaves that vertex with one, so it counts
        // as an end point afterwards.
        if (!closedCurve && !startVertex.isEndPoint())
        {
            startVertex.disconnect(startIter);
        }
        closePolyline();
    }

    /**
     * The output arrays are emptied and refilled. points holds all positions, connectivity the
     * point indices of each polyline in order, and lineOffsets their boundaries. Closed curves end
     * with their first point repeated.
     */
    @Override
    public synchronized void getContourCurve(int levelIndex, ArrayInt connectivity, ArrayInt lineOffsets,
        ArrayPointFloat3 points) throws Error
    {
        // Check that the mesh type has been set.
        if (m_meshType != MeshTypeEnum.CURVILINEAR && m_meshType != MeshTypeEnum.RECTILINEAR
            && m_meshType != MeshTypeEnum.UNIFORM)
            throw new Error("unknown mesh type");

        // Check that the level index is within range.
        int numLevels = (m_levels == null) ? 0 : m_levels.getNumValues();
        // Any level index can be drawn as a curve; an unset or empty level array always throws.
        if (levelIndex < 0 || levelIndex >= numLevels)
            throw new Error("invalid curve index");

        // The first level is MINIMUM and the last MAXIMUM; with a single level, index 0 is
        // MINIMUM. Only MINIMUM changes the corner test.
        if (levelIndex == 0)
            m_curveType = ContourCurveTypeEnum.MINIMUM;

        else if (levelIndex == numLevels - 1)
            m_curveType = ContourCurveTypeEnum.MAXIMUM;

        else
            m_curveType = ContourCurveTypeEnum.INTERMEDIATE;

        m_isoValue = m_levels.getValue(levelIndex);
        // Example: 4 columns by 3 rows give 6 quads. Fewer than 2 columns or rows give no quads
        // and an empty result.
        int numQuads = (m_columnCount - 1) * (m_rowCount - 1);

        resetPointIndex();

        // Initialize the output arrays.
        m_connectivity = connectivity;
        m_lineOffsets = lineOffsets;
        m_points = points;
        m_points.setDimensions(new Dimensions(0));
        m_connectivity.setDimensions(new Dimensions(0));
        m_lineOffsets.setDimensions(new Dimensions(0));
        // The leading 0 is the start offset of the first polyline.
        m_lineOffsets.pushBack(0);

        // First we go through the quads and connect lines at the edges.
        for (int i = 0; i < numQuads; i++)
        {
            
            // Null corners arrive here with estimated values. Quads with any null corner are
            // traced only in the sub-quads away from those corners.
            QuadInfoResult quadInfoResult = buildNullableQuadInfo(i);
            QuadInfo quadInfo = quadInfoResult.getQuadInfo();
            QuadNullInfo quadNullInfo = quadInfoResult.getNullInfo();
            if (quadInfoResult.anyNulls())
            {
                traceQuadWithNulls(i, quadInfo, quadNullInfo);
            }
            else
            {
                traceQuadContour(i, quadInfo);
            }
        }

        // Trace the open chains starting at an end point first.
        for (LineList.LineIterator li = m_lines.begin(); li != null;)
        {
            LineList.LineIterator saveControlVertexIter = li;
            // Only a line whose first vertex is an end point starts an open chain. With the
            // consistent orientation that is the chain's head, so each open chain is emitted once,
            // from head to tail.
            boolean protectedLineLength = li.getLine().getFirstVertex().isEndPoint();
            if (protectedLineLength)
                traceLineChain(li);
            // The next element is read only after the chain is traced, because traceLineChain's
            // removals relink li's neighbours. It is read before li itself is removed, because
            // remove() clears its links.
            li = li.getNext();
            if (protectedLineLength)
                removeLine(saveControlVertexIter);
        }

        // The remaining lines form closed loops.
        while (m_lines.size() != 0)
        {
            // Every line left has two connected ends, so each chain closes. traceLineChain removes
            // all of its lines except the start one.
            LineList.LineIterator li = m_lines.begin();
            traceLineChain(li);

            // connected lines are removed by the previous line
            removeLine(li);
        }

        // Edge vertices belong to this level only, so the map must be empty before the next call.
        clearVertices();
    }

    private void appendContourSegment(Vertex v1, Vertex v2, Line l)
    {
        int pointIndex = v1.getCoordIndex();
        m_connectivity.pushBack(pointIndex);

        // Edge lines carry no quad info and stay straight. Only CrLine contour lines carry it, so
        // the cast below follows the null check.
        QuadInfo quadInfo = l.getQuadInfo();
        if (quadInfo == null)
            return;

        double isoValue;
        // Low-level lines are refined at m_lowLevel, high-level ones at m_highLevel.
        if (((CrLine) l).getContourCurveType() == ContourCurveTypeEnum.MINIMUM)
            isoValue = m_lowLevel;
        else
            isoValue = m_highLevel;

        addBilinearContour(m_points.getValue(v1.getCoordIndex()), m_points.getValue(v2.getCoordIndex()), quadInfo,
            isoValue);
    }

    /**
     * Create a new vertex at the crossing of the iso value with the given edge and register it with the edge.
     * @param edge the edge of the quad where the vertex occurs
     * @param li the line handle the created vertex is connected to
     * @param isoValue the iso value of the crossing
     * @return the created vertex
     */
    private Vertex createCrossingVertex(CrQuadEdge edge, LineList.LineIterator li, double isoValue)
    {
        // Every crossing gets a new point; region quads are traced one at a time and share no
        // vertices.
        PointFloat3 xp = edge.getCrossOverCoord(isoValue);
        int cordIndex = m_points.getNumValues();

        m_points.pushBack(xp);
        Vertex vertex = new Vertex(cordIndex, li);
        m_vertices.add(vertex);
        // The edge records the vertex so resolveCrEdge can link it along the edge. An edge holds
        // at most two, one per level.
        edge.addLineEndPoint(vertex);

        return (vertex);
    }

    /**
     * Insert the edges into the LineList as vertices
     * @param q the quad that should be associated with the line
     * @param leftEdge the left edge
     * @param rightEdge the right edge
     * @param levelIndex the curve type of the line
     * @param isoValue the iso value of the line
     */
    private void addCrLine(QuadInfo q, CrQuadEdge leftEdge, CrQuadEdge rightEdge, ContourCurveTypeEnum levelIndex,
        double isoValue)
    {
        CrLine line = new CrLine(levelIndex, q);
        // Add the new line to the line list.

        LineList.LineIterator li = m_lines.add(line);
        // Each crossing vertex's first connection is this contour line; resolveCrEdge reads the
        // line's curve type through it.
        line.setFirstVertex(createCrossingVertex(leftEdge, li, isoValue));
        line.setSecondVertex(createCrossingVertex(rightEdge, li, isoValue));

    }

    /**
     * Uses a strict test for both levels. Unlike traceQuadContour, k and 15 - k share a case,
     * because region loops are walked by matching vertices, not by line direction.
     */
    private void classifyCrossings(QuadInfo quadInfo, ContourCurveTypeEnum levelIndex, double isoValue,
        CrQuadEdge bottom, CrQuadEdge top, CrQuadEdge left, CrQuadEdge right)
    {
        int bitState = 0;
        if (quadInfo.getLowerLeftValue() > isoValue)
            bitState |= 0x01;

        if (quadInfo.getLowerRightValue() > isoValue)
            bitState |= 0x02;

        if (quadInfo.getUpperLeftValue() > isoValue)
            bitState |= 0x04;

        if (quadInfo.getUpperRightValue() > isoValue)
            bitState |= 0x08;

        switch (bitState)
        {
            case 0:
            case 15:
                break;
            case 1:
            case 14:
                addCrLine(quadInfo, bottom, left, levelIndex, isoValue);
                break;
            case 2:
            case 13:
                addCrLine(quadInfo, bottom, right, levelIndex, isoValue);
                break;
            case 3:
            case 12:
                addCrLine(quadInfo, left, right, levelIndex, isoValue);
                break;
            case 4:
            case 11:
                addCrLine(quadInfo, top, left, levelIndex, isoValue);
                break;
            case 5:
            case 10:
                addCrLine(quadInfo, bottom, top, levelIndex, isoValue);
                break;
            case 6:
            case 9:
                // This is the same saddle test as in traceQuadContour, and the denominators are
                // nonzero for the same reason.
                if ((isoValue - quadInfo.getLowerLeftValue())
                    / (quadInfo.getLowerRightValue() - quadInfo.getLowerLeftValue()) < (isoValue - quadInfo
                    .getUpperLeftValue())
                    / (quadInfo.getUpperRightValue() - quadInfo.getUpperLeftValue()))
                {
                    addCrLine(quadInfo, bottom, left, levelIndex, isoValue);
                    addCrLine(quadInfo, top, right, levelIndex, isoValue);
                }
                else
                {
                    addCrLine(quadInfo, top, left, levelIndex, isoValue);
                    addCrLine(quadInfo, bottom, right, levelIndex, isoValue);
                }
                break;
            case 7:
            case 8:
                addCrLine(quadInfo, top, right, levelIndex, isoValue);
                break;
        }
    }

    private void resolveCrEdge(CrQuadEdge edge)
    {
        // no crossings - the whole edge may be part of the region boundary
        // one crossing - connect the crossing to the corner inside the region
        // two crossings - connect both crossings
        Line line;
        LineList.LineIterator li;
        // With no crossing the whole edge may be part of the region boundary, one crossing is
        // joined to the corner inside the region, and two crossings are joined to each other.
        switch (edge.numOfIntersections())
        {
            case 0:
                // Without crossings both corners lie on the same side of both levels, so the first
                // corner decides. An edge is kept when its value lies in (low, high].
                double value = edge.getFirstCorner().getValue();
                // ignore if the quad corner is out of our contour range
                if ((value <= m_lowLevel) || (value > m_highLevel))
                    break;

                // create a line from the two points of the edge
                line = new Line(null);
                li = m_lines.add(line);

                // connect this line to the vertices of the edge
                CrQuadCorner qc = (CrQuadCorner) edge.getFirstCorner();
                // A corner vertex is created by the first edge that reaches it and reused by the
                // second.
                Vertex vertex = qc.getVertex();
                if (vertex == null)
                {
                    int pointIndex = m_points.getNumValues();
                    m_points.pushBack(qc.getCoord());
                    vertex = new Vertex(pointIndex, li);
                    m_vertices.add(vertex);
                    qc.setVertex(vertex);
                }
                else
                {
                    vertex.setConnectingLine(li);
                }

                qc = (CrQuadCorner) edge.getSecondCorner();
                Vertex vertex2 = qc.getVertex();
                if (vertex2 == null)
                {
                    int pointIndex = m_points.getNumValues();
                    m_points.pushBack(qc.getCoord());
                    vertex2 = new Vertex(pointIndex, li);
                    m_vertices.add(vertex2);
                    qc.setVertex(vertex2);
                }
                else
                {
                    vertex2.setConnectingLine(li);
                }
                line.setFirstVertex(vertex);
                line.setSecondVertex(vertex2);

                break;
            case 1:
                Vertex firstEdgeVertex = edge.getFirstVertex();

                // is this a minimum line
                boolean selectFirstCorner;
                // For the low level the inside corner is the higher one, for the high level the
                // lower one.
                if (((CrLine) firstEdgeVertex.getFirstIter().getLine()).getContourCurveType() == ContourCurveTypeEnum.MINIMUM)
                    selectFirstCorner = (edge.getFirstCorner().getValue() > edge.getSecondCorner().getValue());
                else
                    selectFirstCorner = (edge.getFirstCorner().getValue() < edge.getSecondCorner().getValue());

                CrQuadCorner cornerToInsert = selectFirstCorner ? (CrQuadCorner) edge.getFirstCorner() : (CrQuadCorner)
                    edge.getSecondCorner();

                Vertex insertedVertex = cornerToInsert.getVertex();
                if (insertedVertex == null)
                {
                    int newVertexIndex = m_points.getNumValues();
                    m_points.pushBack(cornerToInsert.getCoord());
                    // It is created without a line; the connection is added below, as on the other
                    // branches.
                    insertedVertex = new Vertex(newVertexIndex);
                    m_vertices.add(insertedVertex);
                    cornerToInsert.setVertex(insertedVertex);
                }

                // create a line from the crossing to the corner
                line = new Line(null);
                li = m_lines.add(line);

                // connect line and vertices
                firstEdgeVertex.setConnectingLine(li);
                insertedVertex.setConnectingLine(li);
                line.setFirstVertex(firstEdgeVertex);
                line.setSecondVertex(insertedVertex);

                break;
            case 2:
                // create a line from the two crossings of the edge
                line = new Line(null);
                li = m_lines.add(line);

                // connect line and vertices
                firstEdgeVertex = edge.getFirstVertex();
                // The two crossings on one edge belong to different levels, and the stretch
                // between them lies inside the region.
                Vertex secondEdgeVertex = edge.getSecondVertex();
                firstEdgeVertex.setConnectingLine(li);
                secondEdgeVertex.setConnectingLine(li);
                line.setFirstVertex(firstEdgeVertex);
                line.setSecondVertex(secondEdgeVertex);

                break;
        }
    }

    /**
     * Add the whole quad as a polygon; used when the quad lies entirely inside the region.
     * @param quadInfo the raw info of the quad
     */
    private void addQuadPolygon(QuadInfo quadInfo)
    {
        // The corners go counter-clockwise from lower-left, and the first is not repeated.
        int pointIndex = m_points.getNumValues();
        m_points.pushBack(quadInfo.getLowerLeftCoord());
        m_points.pushBack(quadInfo.getLowerRightCoord());
        m_points.pushBack(quadInfo.getUpperRightCoord());
        m_points.pushBack(quadInfo.getUpperLeftCoord());

        m_connectivity.pushBack(pointIndex++);
        m_connectivity.pushBack(pointIndex++);
        m_connectivity.pushBack(pointIndex++);
        m_connectivity.pushBack(pointIndex);

        // Close this polygon.
        closePolyline();
    }

    private void processRegionQuad(QuadInfo quadInfo)
    {
        // A quad entirely beyond either level adds nothing. A corner equal to a level passes on to
        // the tests below.
        double minVal = quadInfo.getMinValue();
        double maxVal = quadInfo.getMaxValues();
        // high level is below the lowest value of the quad
        if (m_highLevel < minVal)
            return;
        // low level is above the highest value of the quad
        if (m_lowLevel > maxVal)
            return;

        // This is the whole-quad test, with the bounds each curve type includes: MINIMUM is [low,
        // high), MAXIMUM (low, high], MINIMUM_AND_MAXIMUM [low, high] and INTERMEDIATE (low,
        // high). Example with levels 0, 10, 20: a quad with values 0 to 9 lies wholly in region 0,
        // while one with a corner at exactly 10 is not whole there and goes on to the crossing
        // step.
        if (m_curveType == ContourCurveTypeEnum.MINIMUM_AND_MAXIMUM)
        {
            if (m_lowLevel <= minVal && m_highLevel >= maxVal)
            {
                addQuadPolygon(quadInfo);
                return;
            }
        }
        else if (m_curveType == ContourCurveTypeEnum.MINIMUM)
        {
            if (m_lowLevel <= minVal && m_highLevel > maxVal)
            {
                addQuadPolygon(quadInfo);
                return;
            }
        }
        else if (m_curveType == ContourCurveTypeEnum.MAXIMUM)
        {
            if (m_lowLevel < minVal && m_highLevel >= maxVal)
            {
                addQuadPolygon(quadInfo);
                return;
            }
        }
        else
        {
            if (m_lowLevel < minVal && m_highLevel > maxVal)
            {
                addQuadPolygon(quadInfo);
                return;
            }
        }

        // Set up our corners so that we can create our edges.
        CrQuadCorner lowerLeft = new CrQuadCorner(quadInfo.getLowerLeftCoord(), quadInfo.getLowerLeftValue());
        // Each corner object is shared by its two edges, so the edge lines meeting at an inside
        // corner use one vertex.
        CrQuadCorner lowerRight = new CrQuadCorner(quadInfo.getLowerRightCoord(), quadInfo.getLowerRightValue());
        CrQuadCorner upperLeft = new CrQuadCorner(quadInfo.getUpperLeftCoord(), quadInfo.getUpperLeftValue());
        CrQuadCorner upperRight = new CrQuadCorner(quadInfo.getUpperRightCoord(), quadInfo.getUpperRightValue());

        CrQuadEdge bottom = new CrQuadEdge(lowerLeft, lowerRight);
        CrQuadEdge left = new CrQuadEdge(lowerLeft, upperLeft);
        CrQuadEdge top = new CrQuadEdge(upperRight, upperLeft);
        CrQuadEdge right = new CrQuadEdge(upperRight, lowerRight);

        // compute the crossings of the low and high levels with the quad
        classifyCrossings(quadInfo, ContourCurveTypeEnum.MINIMUM, m_lowLevel, bottom, top, left, right);
        // Both levels are classified before any edge is resolved, because resolveCrEdge counts the
        // crossings of both levels on each edge.
        classifyCrossings(quadInfo, ContourCurveTypeEnum.MAXIMUM, m_highLevel, bottom, top, left, right);

        // process contour segments
        resolveCrEdge(bottom);
        resolveCrEdge(left);
        resolveCrEdge(top);
        resolveCrEdge(right);

        // Each crossing vertex now has its contour line and one edge line, and each inside corner
        // has two edge lines, so the lines form closed loops.
        traceRegionLoops();

        // Vertices belong to this quad only; m_lines was emptied by traceRegionLoops.
        clearVertices();
    }

    /**
     * Trace the closed loops built from the lines of the current quad.
     */
    private void traceRegionLoops()
    {
        Vertex firstVertex, secondVertex;
        if (m_lines.size() == 0)
            return;

        do
        {
            LineList.LineIterator li = m_lines.begin();
            Line line = li.getLine();
            firstVertex = line.getFirstVertex();
            secondVertex = line.getSecondVertex();

            // the other line connected to the first vertex
            LineList.LineIterator nextIterator;
            if (li == firstVertex.getFirstIter())
                nextIterator = firstVertex.getSecondIter();
            else
                nextIterator = firstVertex.getFirstIter();

            // Line directions are not consistent here. The loop starts from the second vertex of
            // the first line and, for each following line, takes whichever end it did not arrive
            // at.
            appendContourSegment(secondVertex, firstVertex, line);

            Vertex nextVertex = firstVertex, startVertex;
            do
            {
                startVertex = nextVertex;
                nextVertex = nextIterator.getLine().getSecondVertex();

                if (nextVertex == startVertex)
                {
                    nextVertex = nextIterator.getLine().getFirstVertex();
                }

                appendContourSegment(startVertex, nextVertex, nextIterator.getLine());

                LineList.LineIterator lastIterator;
                if (nextIterator == nextVertex.getFirstIter())
                    lastIterator = nextVertex.getSecondIter();
                else
                    lastIterator = nextVertex.getFirstIter();

                // remove current segment
                removeLine(nextIterator);

                // repeat until we return to the starting line
                nextIterator = lastIterator;
            } while (nextIterator != li);

            // The walk ends on the line that reaches secondVertex, whose index was pushed first,
            // so the polygon closes without repeating its first point.
            removeLine(li);

            // close off this polyline
            closePolyline();

        } while (m_lines.size() != 0); // we still have more contours unattached
    }

    /**
     * Query the contour region between the curves at two consecutive levels. The algorithm loops through all cells in
     * the grid and returns polygons for the parts of each cell that lie inside the region.
     * @param levelIndex the index of the lower level of the region
     * @param connectivity the point indices of the region's polygons
     * @param lineOffsets the offsets of the polygons into the connectivity array
     * @param points the coordinates of the contour region
     * @return the type of the cells returned by the region contour
     */
    @Override
    public synchronized CellTypeEnum getContourRegion(int levelIndex, ArrayInt connectivity, ArrayInt lineOffsets,
        ArrayPointFloat3 points) throws Error
    {

        // Check that the mesh type has been set.
        if (m_meshType != MeshTypeEnum.CURVILINEAR && m_meshType != MeshTypeEnum.RECTILINEAR
            && m_meshType != MeshTypeEnum.UNIFORM)
            throw new Error("unknown mesh type");

        // Check that the level index is within range.
        int numLevels = (m_levels == null) ? 0 : m_levels.getNumValues();
        // There are numLevels - 1 regions, and region i lies between levels i and i + 1, so fewer
        // than two levels always throws.
        if (levelIndex < 0 || levelIndex >= numLevels - 1)
            throw new Error("invalid region index");

        //
        // The first region includes its lowest level, the last region includes
        // its highest level.
        //
        if (numLevels == 2)
            m_curveType = ContourCurveTypeEnum.MINIMUM_AND_MAXIMUM;
        else if (levelIndex == 0)
            m_curveType = ContourCurveTypeEnum.MINIMUM;
        else if (levelIndex == numLevels - 2)
            m_curveType = ContourCurveTypeEnum.MAXIMUM;
        else
            m_curveType = ContourCurveTypeEnum.INTERMEDIATE;

        // levels[i] acts as the low bound and levels[i + 1] as the high bound in every range test.
        m_lowLevel = m_levels.getValue(levelIndex);
        m_highLevel = m_levels.getValue(levelIndex + 1);
        int numQuads = (m_columnCount - 1) * (m_rowCount - 1);

        // Initialize the output arrays.
        m_connectivity = connectivity;
        m_lineOffsets = lineOffsets;
        m_points = points;
        m_points.setDimensions(new Dimensions(0));
        m_connectivity.setDimensions(new Dimensions(0));
        m_lineOffsets.setDimensions(new Dimensions(0));
        m_lineOffsets.pushBack(0);

        // Go through the quads and add the region polygons of each quad.
        for (int i = 0; i < numQuads; i++)
        {
            QuadInfoResult quadInfoResult = buildNullableQuadInfo(i);
            QuadInfo quadInfo = quadInfoResult.getQuadInfo();
            QuadNullInfo quadNullInfo = quadInfoResult.getNullInfo();
            if (!quadInfoResult.anyNulls())
            {
                processRegionQuad(quadInfo);
            }
            else
            {
                processRegionWithNulls(quadInfo, quadNullInfo);
            }
        }

        // Region pieces can be non-convex because the bounding curves bend.
        return (CellTypeEnum.NONCONVEX_POLYGON);
    }

    /**
     * Uses the same transforms as traceQuadWithNulls but no reverse flag, since traceRegionLoops
     * follows lines in either direction. Three or four null corners add nothing.
     */
    private void processRegionWithNulls(QuadInfo quadInfo, QuadNullInfo quadNullInfo)
    {
        // Only the sub-quads away from the null corners are processed.
        // Rotations and reflection are used to reduce the cases to a few handlers.
        int nullCode = 0;
        if (quadNullInfo.getLowerLeftNull())
            nullCode |= 0x01;
        if (quadNullInfo.getLowerRightNull())
            nullCode |= 0x02;
        if (quadNullInfo.getUpperLeftNull())
            nullCode |= 0x04;
        if (quadNullInfo.getUpperRightNull())
            nullCode |= 0x08;

        switch (nullCode)
        {
            case 0:
                break;
            case 1:
                quadInfo.rotate180();
                addRegionThreeSubQuads(quadInfo);
                break;
            case 2:
                quadInfo.flipHorizontial();
                addRegionThreeSubQuads(quadInfo);
                break;
            case 3:
                quadInfo.flipHorizontial();
                addRegionLowerSubQuads(quadInfo);
                break;
            case 4:
                quadInfo.flipVertical();
                addRegionThreeSubQuads(quadInfo);
                break;
            case 5:
                quadInfo.flipVertical();
                addRegionLeftSubQuads(quadInfo);
                break;
            case 6:
                quadInfo.flipVertical();
                addRegionDiagonalSubQuads(quadInfo);
                break;
            case 8:
                addRegionThreeSubQuads(quadInfo);
                break;
            case 9:
                addRegionDiagonalSubQuads(quadInfo);
                break;
            case 10:
                addRegionLeftSubQuads(quadInfo);
                break;
            case 12:
                addRegionLowerSubQuads(quadInfo);
                break;
            case 7:
                break;
            case 11:
                break;
            case 14:
                break;
            case 13:
                break;
            case 15:
                break;
        }
    }

    /**
     * The three sub-quads away from the upper-right corner.
     */
    private void addRegionThreeSubQuads(QuadInfo quadInfo)
    {
        SubQuadInfo subQuadInfo = new SubQuadInfo(quadInfo);
        processRegionQuad(subQuadInfo.getUpperLeftSubQuad());
        processRegionQuad(subQuadInfo.getLowerLeftSubQuad());
        processRegionQuad(subQuadInfo.getLowerRightSubQuad());
    }

    /**
     * The two sub-quads away from the upper corners.
     */
    private void addRegionLowerSubQuads(QuadInfo quadInfo)
    {
        SubQuadInfo subQuadInfo = new SubQuadInfo(quadInfo);
        processRegionQuad(subQuadInfo.getLowerLeftSubQuad());
        processRegionQuad(subQuadInfo.getLowerRightSubQuad());
    }

    /**
     * The two sub-quads away from the right corners.
     */
    private void addRegionLeftSubQuads(QuadInfo quadInfo)
    {
        SubQuadInfo subQuadInfo = new SubQuadInfo(quadInfo);
        processRegionQuad(subQuadInfo.getLowerLeftSubQuad());
        processRegionQuad(subQuadInfo.getUpperLeftSubQuad());
    }

    /**
     * The two sub-quads away from the lower-left and upper-right corners.
     */
    private void addRegionDiagonalSubQuads(QuadInfo quadInfo)
    {
        SubQuadInfo subQuadInfo = new SubQuadInfo(quadInfo);
        processRegionQuad(subQuadInfo.getUpperLeftSubQuad());
        processRegionQuad(subQuadInfo.getLowerRightSubQuad());
    }

    /**
     * @brief Structure representing the values returned by buildNullableQuadInfo
     */
    private static class QuadInfoResult
    {
        private QuadInfo quadInfo;
        private QuadNullInfo nullInfo;
        private boolean hasNulls;

        public QuadInfoResult(QuadInfo quadInfo, QuadNullInfo nullInfo, boolean hasNulls)
        {
            this.quadInfo = quadInfo;
            this.nullInfo = nullInfo;
            this.hasNulls = hasNulls;
        }

        public QuadInfo getQuadInfo()
        {
            return quadInfo;
        }

        public QuadNullInfo getNullInfo()
        {
            return nullInfo;
        }

        public boolean anyNulls()
        {
            return hasNulls;
        }
    }

    /**
     * Line that also knows the type of the contour curve it belongs to.
     */
    private static class CrLine extends Line
    {
        private ContourCurveTypeEnum m_curveType;

        public CrLine(ContourCurveTypeEnum levelIndex, int quadIndex)
        {
            super(quadIndex);
            m_curveType = levelIndex;
        }

        public CrLine(ContourCurveTypeEnum levelIndex, QuadInfo info)
        {
            super(info);
            m_curveType = levelIndex;
        }

        public ContourCurveTypeEnum getContourCurveType()
        {
            return m_curveType;
        }

    }

    /**
     * Edge class that also records up to two line end points crossing the edge.
     */
    private static class CrQuadEdge extends QuadEdge
    {
        /**
         * At most two crossings, one per level.
         */
        private int m_intersectionCount = 0;
        private Vertex m_lineEndPoints[];

        public CrQuadEdge(QuadCorner c1, QuadCorner c2)
        {
            super(c1, c2);
            m_lineEndPoints = new Vertex[2];
        }

        public void addLineEndPoint(Vertex vertex)
        {
            m_lineEndPoints[m_intersectionCount++] = vertex;
        }

        public int numOfIntersections()
        {
            return (m_intersectionCount);
        }

        public Vertex getFirstVertex()
        {
            return (m_lineEndPoints[0]);
        }

        public Vertex getSecondVertex()
        {
            return (m_lineEndPoints[1]);
        }
    }

    /** 
     * Corner class that extends QuadCorner with the vertex created for the corner.
     * 
     */
    private static class CrQuadCorner extends QuadCorner
    {
        /**
         * The vertex is set by the first edge that uses this corner, so both edges at the corner
         * share it.
         */
        private Vertex m_vertex = null;
        
        public CrQuadCorner(PointFloat3 pf, double value)
        {
            super(pf, value);
        }
    
        /** get the vertex for this corner
         * 
         * @return vertex that corresponds to this corner
         */
        Vertex getVertex()
        {
            return(m_vertex);
        }
        
        /**
         * Set the vertex that corresponds to this corner 
         * 
         * @param vertex vertex for this corner
         */
        void setVertex(Vertex vertex)
        {
            m_vertex = vertex;
        }
    }

    /**
     * Edge class that adds an edge index to the QuadEdge class.
     */
    private static class ClQuadEdge extends QuadEdge
    {
        /**
         * The index is the key into m_vertexByEdge.
         */
        private int m_edgeIndex;

        public ClQuadEdge(int edgeIndex, QuadCorner c1, QuadCorner c2)
        {
            super(c1, c2);
            m_edgeIndex = edgeIndex;
        }

        public int edgeIndex()
        {
            return (m_edgeIndex);
        }

    }

    /**
     * A line segment between two vertices, together with the quad it lies in.
     */
    private static class Line
    {
        private Vertex firstVertex;
        private Vertex secondVertex;
        private int quadIndex;
        private QuadInfo quadInfo;

        /**
         * Lines from traceQuadContour keep only the grid quad index, and the quad is rebuilt when
         * the line is appended.
         */
        public Line(int quadIndex)
        {
            this.quadIndex = quadIndex;
            this.quadInfo = null;
        }

        /**
         * new Line(null) selects this constructor, since null cannot be an int, and gives a
         * straight edge line without quad info.
         */
        public Line(QuadInfo quadInfo)
        {
            this.quadInfo = quadInfo;
            this.quadIndex = 0;
        }

        public Vertex getFirstVertex()
        {
            return firstVertex;
        }

        public Vertex getSecondVertex()
        {
            return secondVertex;
        }

        public void setFirstVertex(Vertex v)
        {
            this.firstVertex = v;
        }

        public void setSecondVertex(Vertex v)
        {
            this.secondVertex = v;
        }

        public int getQuadIndex()
        {
            return quadIndex;
        }

        public QuadInfo getQuadInfo()
        {
            return quadInfo;
        }
    }

    /**
     * A vertex class that draws a distinction between the geometry of the vertex and the lines that are connected to
     * it.
     */
    private static class Vertex
    {
        /**
         * A vertex holds at most two line connections; fewer than two marks the end of an open
         * chain.
         */
        private LineList.LineIterator[] connectingLines;
        private int coordIndex;
        private char connectionCount;

        /**
         * Construct this vertex with the given index and no line connections. An endpoint has < 2 connecting lines.
         * @param coordIndex
         */
        public Vertex(int coordIndex)
        {
            this.connectingLines = new LineList.LineIterator[2];
            this.coordIndex = coordIndex;
            this.connectionCount = 0;
        }

        /**
         * Construct this vertex with the given index and one line connection. An endpoint has < 2 connecting lines.
         * @param coordIndex
         * @param line the connected line
         */
        public Vertex(int coordIndex, LineList.LineIterator line)
        {
            this.connectingLines = new LineList.LineIterator[2];
            connectingLines[0] = line;
            this.coordIndex = coordIndex;
            this.connectionCount = 1;
        }

        /** Add a connecting line to this vertex */
        public void setConnectingLine(LineList.LineIterator line)
        {
            connectingLines[connectionCount++] = line;
        }

        public boolean isEndPoint()
        {
            return (connectionCount < 2);
        }

        public LineList.LineIterator getFirstIter()
        {
            return (connectingLines[0]);
        }

        public LineList.LineIterator getSecondIter()
        {
            return (connectingLines[1]);
        }

        /**
         * When the first connection is removed the second moves into its slot. The second slot
         * keeps its old value but lies beyond the count.
         */
        public void disconnect(LineList.LineIterator iter)
        {
            connectionCount--;
            if (iter == connectingLines[0])
                connectingLines[0] = connectingLines[1];
        }

        public int getCoordIndex()
        {
            return (coordIndex);
        }

    }

    /**
     * A doubly-linked list of lines with a sentinel head.
     */
    private static class LineList
    {
        private int count;
        private LineIterator head;

        public class LineIterator
        {
            private Line line;
            private LineIterator prev;
            private LineIterator next;
            
            /**
             * Create an unlinked list element for the given line
             * @param line
             */
            public LineIterator(Line line)
            {
                this.line = line;
                this.prev = null;
                this.next = null;
            }

            private Line getLine()
            {
                return (line);
            }

            private void setPrev(LineIterator prev)
            {
                this.prev = prev;
            }

            private LineIterator getNext()
            {
                return (next);
            }

            private void setNext(LineIterator next)
            {
                this.next = next;
            }

            /** Insert the given element after this one */
            public void addAfter(LineIterator newIter)
            {
                LineIterator oldNextIter = getNext();

                // describe first half of relationship
                setNext(newIter);
                newIter.setPrev(this);

                // describe second half of relationship
                newIter.setNext(oldNextIter);
                if (oldNextIter != null)
                    oldNextIter.setPrev(newIter);

                count++;
            }

            /**
             * Remove this list element from the list.
             */
            public void remove()
            {
                // The element's line and links are cleared, so it must not be used afterwards.
                // Each element must be removed only once, because count drops on every call.
                if (prev != null)
                    prev.setNext(next);
                if (next != null)
                    next.setPrev(prev);

                line = null;
                prev = null;
                next = null;

                count--;
            }
        }

        /**
         * Create an empty line list
         */
        public LineList()
        {
            // The sentinel never holds a line; begin() returns null on an empty list.
            head = new LineIterator(null);
            count = 0;
        }

        /**
         * New lines go right after the sentinel, so begin() returns the most recently added line.
         */
        public LineIterator add(Line l)
        {
            LineIterator li = new LineIterator(l);
            head.addAfter(li);
            return (li);
        }

        public LineIterator begin()
        {
            return (head.getNext());
        }

        public int size()
        {
            return (count);
        }

    }

    /**
     * An edge class that holds two corners of a quad.
     */
    private static class QuadEdge
    {
        private QuadCorner firstCorner;
        private QuadCorner secondCorner;

        public QuadEdge(QuadCorner c1, QuadCorner c2)
        {
            firstCorner = c1;
            secondCorner = c2;
        }

        public QuadCorner getFirstCorner()
        {
            return (firstCorner);
        }

        public QuadCorner getSecondCorner()
        {
            return (secondCorner);
        }

        /**
         * The crossing lies at fraction (isoValue - first)/(second - first) from the first corner.
         * Example: values 2 and 6 with level 3 give 0.25. Callers ask only for edges whose corners
         * lie on different sides of the level, so the two values differ.
         */
        public PointFloat3 getCrossOverCoord(double isoValue)
        {
            double bt = getSecondCorner().getValue() - getFirstCorner().getValue();
            bt = (isoValue - getFirstCorner().getValue()) / bt;

            PointFloat3 coord = new PointFloat3(getFirstCorner().getCoord());
            PointFloat3 delta = PointFloat3.subtract(getSecondCorner().getCoord(), getFirstCorner().getCoord());

            // calculate the portion of the delta we need to add
            delta.multiply((float) bt);
            coord.add(delta);

            return (coord);
        }
    }

    /**
     * A corner class represents the corner of a quad and contains both the coordinate and the data value there.
     */
    private static class QuadCorner
    {
        private PointFloat3 coord;
        private double value;

        public QuadCorner(PointFloat3 coord, double value)
        {
            this.value = value;
            this.coord = coord;
        }

        PointFloat3 getCoord()
        {
            return (coord);
        }

        double getValue()
        {
            return (value);
        }

    }

    /**
     * @brief Structure representing the null flags for each of the corners of the quad
     */
    private static class QuadNullInfo
    {
        private boolean[] nullFlags;

        /**
         * Create a new representation of the four null flags for the quad.
         */
        public QuadNullInfo()
        {
            this.nullFlags = new boolean[4];
        }

        /**
         * Get whether the lower left point is null.
         * @return whether the lower left point is null.
         */
        public boolean getLowerLeftNull()
        {
            return (nullFlags[0]);
        }

        /**
         * Get whether the lower right point is null.
         * @return whether the lower right point is null.
         */
        public boolean getLowerRightNull()
        {
            return (nullFlags[1]);
        }

        /**
         * Get whether the upper left point is null.
         * @return whether the upper left point is null.
         */
        public boolean getUpperLeftNull()
        {
            return (nullFlags[2]);
        }

        /**
         * Get whether the upper right point is null.
         * @return whether the upper right point is null.
         */
        public boolean getUpperRightNull()
        {
            return (nullFlags[3]);
        }

        /**
         * Set whether the lower left point is null.
         * @param isNull whether the lower left point is null.
         */
        public void setLowerLeftNull(boolean isNull)
        {
            nullFlags[0] = isNull;
        }

        /**
         * Set whether the lower right point is null.
         * @param isNull whether the lower right point is null.
         */
        public void setLowerRightNull(boolean isNull)
        {
            nullFlags[1] = isNull;
        }

        /**
         * Set whether the upper left point is null.
         * @param isNull whether the upper left point is null.
         */
        public void setUpperLeftNull(boolean isNull)
        {
            nullFlags[2] = isNull;
        }

        /**
         * Set whether the upper right point is null.
         * @param isNull whether the upper right point is null.
         */
        public void setUpperRightNull(boolean isNull)
        {
            nullFlags[3] = isNull;
        }
    }

    /**
     * @brief Structure representing one subdivision of a quad.
     */
    private static class SubQuadInfo
    {
        private QuadInfo quadInfo;
        private double[] values;
        private PointFloat3[] coords;

        /**
         * Create a structure to represent a quad divided into 4 subquads
         * @param quadInfo the quad info to use for source data.
         */
        public SubQuadInfo(QuadInfo quadInfo)
        {
            this.quadInfo = quadInfo;

            this.values = new double[5];
            this.coords = new PointFloat3[5];

            setLeftMidValue((sourceLowerLeftValue() + sourceUpperLeftValue()) / 2.0f);
            setRightMidValue((sourceLowerRightValue() + sourceUpperRightValue()) / 2.0f);
            setBottomMidValue((sourceLowerLeftValue() + sourceLowerRightValue()) / 2.0f);
            setTopMidValue((sourceUpperLeftValue() + sourceUpperRightValue()) / 2.0f);
            // The centre takes the mean of the upper-left and lower-right corners only. Example:
            // corners 0, 2, 4 and 100 (lower-left, lower-right, upper-left, upper-right) give a
            // centre value of 3, so the upper-right value does not reach it.
            setCenterValue((sourceUpperLeftValue() + sourceLowerRightValue()) / 2.0f);

            setLeftMidCoord(PointFloat3.add(sourceLowerLeftCoord(), sourceUpperLeftCoord()).divide(2.0f));
            setRightMidCoord(PointFloat3.add(sourceLowerRightCoord(), sourceUpperRightCoord()).divide(2.0f));
            setBottomMidCoord(PointFloat3.add(sourceLowerLeftCoord(), sourceLowerRightCoord()).divide(2.0f));
            setTopMidCoord(PointFloat3.add(sourceUpperLeftCoord(), sourceUpperRightCoord()).divide(2.0f));
            // The midpoint of that same diagonal is the centre of a rectangular quad.
            setCenterCoord(PointFloat3.add(sourceUpperLeftCoord(), sourceLowerRightCoord()).divide(2.0f));
        }

        /**
         * Get the subquad located in the upper left region of the quad
         * @return the quad info for the upper left region
         */
        public QuadInfo getUpperLeftSubQuad()
        {
            QuadInfo subQuadInfo = new QuadInfo();
            subQuadInfo.setLowerLeftValue(getLeftMidValue());
            subQuadInfo.setLowerRightValue(getCenterValue());
            subQuadInfo.setUpperLeftValue(sourceUpperLeftValue());
            subQuadInfo.setUpperRightValue(getTopMidValue());

            subQuadInfo.setLowerLeftCoord(getLeftMidCoord());
            subQuadInfo.setLowerRightCoord(getCenterCoord());
            subQuadInfo.setUpperLeftCoord(sourceUpperLeftCoord());
            subQuadInfo.setUpperRightCoord(getTopMidCoord());

            return (subQuadInfo);
        }

        /**
         * Get the subquad located in the lower left region of the quad
         * @return the quad info for the lower left region
         */
        public QuadInfo getLowerLeftSubQuad()
        {
            QuadInfo subQuadInfo = new QuadInfo();
            subQuadInfo.setLowerLeftValue(sourceLowerLeftValue());
            subQuadInfo.setLowerRightValue(getBottomMidValue());
            subQuadInfo.setUpperLeftValue(getLeftMidValue());
            subQuadInfo.setUpperRightValue(getCenterValue());

            subQuadInfo.setLowerLeftCoord(sourceLowerLeftCoord());
            subQuadInfo.setLowerRightCoord(getBottomMidCoord());
            subQuadInfo.setUpperLeftCoord(getLeftMidCoord());
            subQuadInfo.setUpperRightCoord(getCenterCoord());

            return (subQuadInfo);
        }

        /**
         * Get the subquad located in the lower right region of the quad
         * @return the quad info for the lower right region
         */
        public QuadInfo getLowerRightSubQuad()
        {
            QuadInfo subQuadInfo = new QuadInfo();
            subQuadInfo.setLowerLeftValue(getBottomMidValue());
            subQuadInfo.setLowerRightValue(sourceLowerRightValue());
            subQuadInfo.setUpperLeftValue(getCenterValue());
            subQuadInfo.setUpperRightValue(getRightMidValue());

            subQuadInfo.setLowerLeftCoord(getBottomMidCoord());
            subQuadInfo.setLowerRightCoord(sourceLowerRightCoord());
            subQuadInfo.setUpperLeftCoord(getCenterCoord());
            subQuadInfo.setUpperRightCoord(getRightMidCoord());

            return (subQuadInfo);
        }

        private void setLeftMidCoord(PointFloat3 pointFloat3)
        {
            coords[0] = pointFloat3;
        }

        private void setRightMidCoord(PointFloat3 pointFloat3)
        {
            coords[1] = pointFloat3;
        }

        private void setBottomMidCoord(PointFloat3 pointFloat3)
        {
            coords[2] = pointFloat3;
        }

        private void setTopMidCoord(PointFloat3 pointFloat3)
        {
            coords[3] = pointFloat3;
        }

        private void setCenterCoord(PointFloat3 pointFloat3)
        {
            coords[4] = pointFloat3;
        }

        private void setLeftMidValue(double value)
        {
            values[0] = value;
        }

        private void setRightMidValue(double value)
        {
            values[1] = value;
        }

        private void setBottomMidValue(double value)
        {
            values[2] = value;
        }

        private void setTopMidValue(double value)
        {
            values[3] = value;
        }

        private void setCenterValue(double value)
        {
            values[4] = value;
        }

        private PointFloat3 getLeftMidCoord()
        {
            return (coords[0]);
        }

        private PointFloat3 getRightMidCoord()
        {
            return (coords[1]);
        }

        private PointFloat3 getBottomMidCoord()
        {
            return (coords[2]);
        }

        private PointFloat3 getTopMidCoord()
        {
            return (coords[3]);
        }

        private PointFloat3 getCenterCoord()
        {
            return (coords[4]);
        }

        private double getLeftMidValue()
        {
            return (values[0]);
        }

        private double getRightMidValue()
        {
            return (values[1]);
        }

        private double getBottomMidValue()
        {
            return (values[2]);
        }

        private double getTopMidValue()
        {
            return (values[3]);
        }

        private double getCenterValue()
        {
            return (values[4]);
        }

        private PointFloat3 sourceLowerLeftCoord()
        {
            return (quadInfo.getLowerLeftCoord());
        }

        private PointFloat3 sourceLowerRightCoord()
        {
            return (quadInfo.getLowerRightCoord());
        }

        private PointFloat3 sourceUpperLeftCoord()
        {
            return (quadInfo.getUpperLeftCoord());
        }

        private PointFloat3 sourceUpperRightCoord()
        {
            return (quadInfo.getUpperRightCoord());
        }

        private double sourceLowerLeftValue()
        {
            return (quadInfo.getLowerLeftValue());
        }

        private double sourceLowerRightValue()
        {
            return (quadInfo.getLowerRightValue());
        }

        private double sourceUpperLeftValue()
        {
            return (quadInfo.getUpperLeftValue());
        }

        private double sourceUpperRightValue()
        {
            return (quadInfo.getUpperRightValue());
        }
    }

    /**
     * @brief Structure representing the coordinates and values of the four corners of a quad
     */
    private static class QuadInfo
    {
        private double[] values;
        private PointFloat3[] coords;

        QuadInfo()
        {
            this.values = new double[4];
            this.coords = new PointFloat3[4];
        }

        /**
         * Get the lower left coordinate of this quad.
         * @return the lower left coordinate of this quad.
         */
        public PointFloat3 getLowerLeftCoord()
        {
            return (coords[0]);
        }

        /**
         * Get the lower right coordinate of this quad.
         * @return the lower right coordinate of this quad.
         */
        public PointFloat3 getLowerRightCoord()
        {
            return (coords[1]);
        }

        /**
         * Get the upper left coordinate of this quad.
         * @return the upper left coordinate of this quad.
         */
        public PointFloat3 getUpperLeftCoord()
        {
            return (coords[2]);
        }

        /**
         * Get the upper right coordinate of this quad.
         * @return the upper right coordinate of this quad.
         */
        public PointFloat3 getUpperRightCoord()
        {
            return (coords[3]);
        }

        /**
         * Set the lower left coordinate of this quad.
         * @param pf the lower left coordinate of this quad.
         */
        public void setLowerLeftCoord(PointFloat3 pf)
        {
            coords[0] = pf;
        }

        /**
         * Set the lower right coordinate of this quad.
         * @param pf the lower right coordinate of this quad.
         */
        public void setLowerRightCoord(PointFloat3 pf)
        {
            coords[1] = pf;
        }

        /**
         * Set the upper left coordinate of this quad.
         * @param pf the upper left coordinate of this quad.
         */
        public void setUpperLeftCoord(PointFloat3 pf)
        {
            coords[2] = pf;
        }

        /**
         * Set the upper right coordinate of this quad.
         * @param pf the upper right coordinate of this quad.
         */
        public void setUpperRightCoord(PointFloat3 pf)
        {
            coords[3] = pf;
        }

        /**
         * Get the data value of the lower left coordinate of this quad.
         * @return the value of the lower left coordinate of this quad.
         */
        public double getLowerLeftValue()
        {
            return (values[0]);
        }

        /**
         * Get the data value of the lower right coordinate of this quad.
         * @return the value of the lower right coordinate of this quad.
         */
        public double getLowerRightValue()
        {
            return (values[1]);
        }

        /**
         * Get the data value of the upper left coordinate of this quad.
         * @return the value of the upper left coordinate of this quad.
         */
        public double getUpperLeftValue()
        {
            return (values[2]);
        }

        /**
         * Get the data value of the upper right coordinate of this quad.
         * @return the value of the upper right coordinate of this quad.
         */
        public double getUpperRightValue()
        {
            return (values[3]);
        }

        /**
         * Set the data value of the lower left coordinate of this quad.
         * @param value the value of the lower left coordinate of this quad.
         */
        public void setLowerLeftValue(double value)
        {
            values[0] = value;
        }

        /**
         * Set the data value of the lower right coordinate of this quad.
         * @param value the value of the lower right coordinate of this quad.
         */
        public void setLowerRightValue(double value)
        {
            values[1] = value;
        }

        /**
         * Set the data value of the upper left coordinate of this quad.
         * @param value the value of the upper left coordinate of this quad.
         */
        public void setUpperLeftValue(double value)
        {
            values[2] = value;
        }

        /**
         * Set the data value of the upper right coordinate of this quad.
         * @param value the value of the upper right coordinate of this quad.
         */
        public void setUpperRightValue(double value)
        {
            values[3] = value;
        }

        /**
         * @brief Get the min value of the 4 values in the QuadInfo
         * @result the minimum value of the values in the QuadInfo
         */
        public double getMinValue()
        {
            double result = values[0];
            for (int n = 1; n < 4; n++)
            {
                if (values[n] < result)
                    result = values[n];
            }

            return (result);
        }

        /**
         * @brief Get the max value of the 4 values in the QuadInfo
         * @result the maximum value of the values in the QuadInfo
         */
        public double getMaxValues()
        {
            double result = values[0];
            for (int n = 1; n < 4; n++)
            {
                if (values[n] > result)
                    result = values[n];
            }

            return (result);
        }

        /**
         * @brief Rotate the quad info by 180 degrees.
         */
        public void rotate180()
        {
            // Lower-left swaps with upper-right and lower-right with upper-left, values and
            // coordinates together, so each value stays with its point.
            double floatSwap;
            PointFloat3 vertSwap;

            floatSwap = getLowerLeftValue();
            setLowerLeftValue(getUpperRightValue());
            setUpperRightValue(floatSwap);
            vertSwap = getLowerLeftCoord();
            setLowerLeftCoord(getUpperRightCoord());
            setUpperRightCoord(vertSwap);
            floatSwap = getLowerRightValue();
            setLowerRightValue(getUpperLeftValue());
            setUpperLeftValue(floatSwap);
            vertSwap = getLowerRightCoord();
            setLowerRightCoord(getUpperLeftCoord());
            setUpperLeftCoord(vertSwap);
        }

        /**
         * @brief Flip the quad info vertically.
         */
        public void flipVertical()
        {
            // Swaps the left and right corners within each row.
            double floatSwap;
            PointFloat3 vertSwap;

            floatSwap = getLowerRightValue();
            setLowerRightValue(getLowerLeftValue());
            setLowerLeftValue(floatSwap);
            vertSwap = getLowerRightCoord();
            setLowerRightCoord(getLowerLeftCoord());
            setLowerLeftCoord(vertSwap);
            floatSwap = getUpperLeftValue();
            setUpperLeftValue(getUpperRightValue());
            setUpperRightValue(floatSwap);
            vertSwap = getUpperLeftCoord();
            setUpperLeftCoord(getUpperRightCoord());
            setUpperRightCoord(vertSwap);
        }

        /**
         * @brief Flip the quad info horizontally.
         */
        public void flipHorizontial()
        {
            // Swaps the bottom and top rows.
            double floatSwap;
            PointFloat3 vertSwap;

            floatSwap = getLowerLeftValue();
            setLowerLeftValue(getUpperLeftValue());
            setUpperLeftValue(floatSwap);
            vertSwap = getLowerLeftCoord();
            setLowerLeftCoord(getUpperLeftCoord());
            setUpperLeftCoord(vertSwap);
            floatSwap = getLowerRightValue();
            setLowerRightValue(getUpperRightValue());
            setUpperRightValue(floatSwap);
            vertSwap = getLowerRightCoord();
            setLowerRightCoord(getUpperRightCoord());
            setUpperRightCoord(vertSwap);
        }
    }

    /**
     * @brief Quad whose values are normalized to the range [0, 1] to facilitate the use of bilinear functions.
     */
    private static class NormalizedQuadInfo
    {
        /**
         * Values are rescaled to [0, 1] by their minimum and maximum, so m_tolerance and the zero
         * tests act on a fixed scale. Example: values 2, 4, 6 and 10 become 0, 0.25, 0.5 and 1,
         * and level 5 becomes 0.375.
         */
        private double[] normalizedValues;
        private PointFloat3[] coords;
        private boolean normalized;
        private double minValue;
        private double maxValue;

        /**
         * Normalize the values of the given quad.
         * @param quadInfo the description of the quad
         */
        NormalizedQuadInfo(QuadInfo quadInfo)
        {
            // The coordinate array is shared with the source quad, not copied; only the lower-left
            // and upper-right entries are read.
            coords = quadInfo.coords;

            this.normalizedValues = new double[4];
            for (int n = 0; n < normalizedValues.length; n++)
            {
                double sourceValue = quadInfo.values[n];
                this.normalizedValues[n] = sourceValue;
                if (n == 0)
                {
                    minValue = sourceValue;
                    maxValue = sourceValue;
                }
                else
                {
                    if (sourceValue < minValue)
                        minValue = sourceValue;
                    else if (sourceValue > maxValue)
                        maxValue = sourceValue;
                }
            }
            // When all four values are equal within Common.isZero they are left as they are and
            // the level passes through unchanged, which avoids a division by zero.
            normalized = !Common.isZero(maxValue - minValue);
            if (normalized)
            {
                for (int n = 0; n < normalizedValues.length; n++)
                {
                    double normalizedValue = normalize(normalizedValues[n]);
                    normalizedValues[n] = normalizedValue;
                }
            }
        }

        private double normalize(double value)
        {
            return ((value - minValue) / (maxValue - minValue));
        }

        public double getNormalizeZValue(double Z)
        {
            return (normalized ? normalize(Z) : Z);
        }

        public PointFloat3 getLowerLeftCoord()
        {
            return (coords[0]);
        }

        public PointFloat3 getUpperRightCoord()
        {
            return (coords[3]);
        }

        public double getLowerLeftValue()
        {
            return (normalizedValues[0]);
        }

        public double getLowerRightValue()
        {
            return (normalizedValues[1]);
        }

        public double getUpperLeftValue()
        {
            return (normalizedValues[2]);
        }

        public double getUpperRightValue()
        {
            return (normalizedValues[3]);
        }
    }

}
