package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;

import java.util.ArrayList;

/**
 * The PolygonOverlapUtil class contains utility methods to detect the overlap between polygons and to filter out bounding
 * boxes that are obscured by other bounding boxes.
 */
public class PolygonOverlapUtil
{
    /**
     * A list of bounding box points.
     */
    private ArrayList<ArrayPointFloat3> boundingBoxPoints = new ArrayList<ArrayPointFloat3>();

    /**
     * A list of bounding box depth arrays.
     */
    private ArrayList<ArrayDouble> boundingBoxDepths = new ArrayList<ArrayDouble>();

    /**
     * A list of LabelFilteringEnum per item.
     */
    private ArrayList<LabelFilteringEnum> labelFilteringOptions = new ArrayList<LabelFilteringEnum>();

    /**
     * An array of true false values depending on whether we should filter that particular label from a set or this bounding box is
     * overlapping with another.
     */
    private ArrayList<boolean[]> filterOutFlags = new ArrayList<boolean[]>();

    /**
     * An array of set number obscuring one bounding box in a set
     */
    private ArrayList<int[]> obscuringSetNumbers = new ArrayList<int[]>();

    /**
     * An array of indices of the bounding box obscuring one bounding box in a set
     */
    private ArrayList<int[]> obscuringIndices = new ArrayList<int[]>();

    /**
     * Parallel arrays: entry k names the set, the box index within it, the reverse id and the
     * minimum depth of one box. Their order is the processing order of the filter.
     */
    private ArrayInt sortedBoxNumbers = new ArrayInt();

    private ArrayInt sortedPointIndices = new ArrayInt();

    private ArrayInt sortedReverseIds = new ArrayInt();

    private ArrayDouble sortedDepths = new ArrayDouble();

    /**
     * Reports overlap when any corner of one quad lies inside or on the border of the other, or
     * when the center of either lies inside the other. Each array holds ten values: four x,y
     * corners followed by the first corner again. Boxes that only touch along an edge count as
     * overlapping.
     */
    public boolean isOverlap(double[] pointsA, double[] pointsB)
    {
        final int numBorderPoints = 4;
        final int minXIndex = 0;
        final int minYIndex = 1;

        // NOTE: Polygon A and Polygon B each have 5 sets of points since we repeat the first point.
        final int numPointsInPolygon = 5;

        // check if each point of Polygon B is inside or on the border of Polygon A
        for (int index = 0; index < numBorderPoints; index++)
        {
            // index * 2 steps over x,y pairs. Only corners 0 to 3 are read, so the repeated fifth
            // point is not tested again.
            if (isInsideOrAtBorder(pointsA, numPointsInPolygon, pointsB[(index * 2) + minXIndex],
                pointsB[(index * 2) + minYIndex]))
            {
                return true;
            }
        }
        // check if each point of Polygon A is inside or on the border of Polygon B
        for (int index = 0; index < numBorderPoints; index++)
        {
            if (isInsideOrAtBorder(pointsB, numPointsInPolygon, pointsA[(index * 2) + minXIndex],
                pointsA[(index * 2) + minYIndex]))
            {
                return true;
            }
        }

        // compute the center point of Polygon B and check if it is inside or on the border of Polygon A
        double xMid = 0, yMid = 0;
        // The center averages only the four corners; adding the repeated closing point would
        // weight the first corner twice. Example: corners (0,0), (4,0), (4,2), (0,2) give the
        // center (2,1).
        for (int index = 0; index < numBorderPoints; index++)
        {
            xMid += pointsB[(index * 2) + minXIndex];
            yMid += pointsB[(index * 2) + minYIndex];
        }
        xMid /= (double) numBorderPoints;
        yMid /= (double) numBorderPoints;

        if (isInsideOrAtBorder(pointsA, numPointsInPolygon, xMid, yMid))
        {
            return true;
        }

        // compute the center point of Polygon A and check if it is inside or on the border of Polygon B
        xMid = yMid = 0;
        for (int index = 0; index < numBorderPoints; index++)
        {
            xMid += pointsA[(index * 2) + minXIndex];
            yMid += pointsA[(index * 2) + minYIndex];
        }
        xMid /= (double) numBorderPoints;
        yMid /= (double) numBorderPoints;

        if (isInsideOrAtBorder(pointsB, numPointsInPolygon, xMid, yMid))
        {
            return true;
        }

        return false;
    }

    /**
     * Even-odd point-in-polygon test that also treats points on an edge as inside. poly holds n
     * x,y pairs with the closing point included, so it must have at least 2 * n values.
     */
    public boolean isInsideOrAtBorder(double[] poly, int n, double x, double y)
    {
        int minXIndex = 0;

        boolean odd_nodes = false;
        boolean at_border = false;

        // The polygon has n vertex (pairs of x,y). Assume first point == last point (to close the polygon)
        if (n > 2)
        { // Polygon needs to have at least 2 segments
            // Edges run from point i to point i + 1. With n of 2 or less no polygon is formed and
            // the result is false.
            for (int i = 0; i < (n - 1); i++)
            {
                int ji = i + 1;
                int iX = (i * 2) + minXIndex; // index to x value
                int iY = iX + 1; // index to y value
                int jiX = (ji * 2) + minXIndex;
                int jiY = jiX + 1;

                double ymin, ymax, xval, xmin, xmax;
                // Ordering each edge so its lower end comes first keeps the sign of status
                // independent of the winding direction of the polygon.
                if (poly[jiY] >= poly[iY])
                {
                    ymin = poly[iY];
                    ymax = poly[jiY];
                    xval = poly[iX];
                    xmin = poly[iX];
                    xmax = poly[jiX];
                }
                else
                {
                    ymin = poly[jiY];
                    ymax = poly[iY];
                    xval = poly[jiX];
                    xmin = poly[jiX];
                    xmax = poly[iX];
                }

                // The half-open range ymin <= y < ymax counts a vertex shared by two edges once,
                // so a ray passing through a vertex does not toggle the inside state twice.
                if (y < ymax)
                { // within Y range
                    if (ymin <= y)
                    {
                        // status is the cross product of the edge, taken from its lower end to its
                        // upper end, with the vector to the point. It is positive only when the
                        // point lies left of the edge at height y, so the loop counts crossings of
                        // a ray running toward +x. Example: an edge from (2,0) to (2,4) and the
                        // point (1,1) give (1-0)*(2-2) - (4-0)*(1-2) = 4 > 0, one crossing.
                        double status = (y - ymin) * (xmax - xmin) - (ymax - ymin) * (x - xval); // sign of orthogonal vector
                        if (status > 0)
                        {
                            odd_nodes = !odd_nodes; // toggle the inside state
                        }
                        else if (status == 0)
                        { // Point is exactly on a border
                            at_border = true;
                            // A border hit settles the result; the parity collected so far no
                            // longer matters.
                            break;
                        }
                    }
                }
                else if (y == ymax)
                { // point lies exactly on a horizontal line
                    // A horizontal edge never passes the y < ymax test above, so it is handled
                    // here: the point is on the border when x lies between the two end points,
                    // taken in either order.
                    if (y == ymin)
                    { // vector is horizontal (zero slope)
                        if ((x >= xval && x <= xmax) || (x >= xmax && x <= xval))
                        {
                            // x is contained within the horizontal segment
                            at_border = true; // point is on the border of the polygon
                            break;
                        }
                    }
                }
            }
        }
        return odd_nodes || at_border;
    }

    /**
     * Use this method to project world coordinates to window coordinates. The window coordinates are the actual coordinates in
     * the resulting rendering that depend only on the dimensions and the content of the viewport where the content is rendered.
     * 
     * @param ctx the current context
     * @param worldMatrix the world transform matrix.
     * @param boundingBoxes The world coordinates to be projected
     */
    public void projectWorldCoordinatesToWindow(Context ctx, Matrix4x4 worldMatrix, ArrayPointFloat3 boundingBoxes)
    {
        // Get the viewport view matrix from the Camera
        IReadOnlyCamera camera = ctx.getCamera();
        Matrix4x4 viewMatrix = camera.getViewTransform();
        Matrix4x4 projectionMatrix = camera.getProjection();

        // If the horizontal axis of this viewport is set to grow from right to left
        // mirror the x-axis.
        if (ctx.getViewport().getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
        {
            // The mirror is applied after the projection and negates device x for right-to-left
            // viewports.
            Matrix4x4 horizontalMirror = Matrix4x4.createScale(-1.0, 1.0, 1.0);
            projectionMatrix.premultiply(horizontalMirror);
        }

        // Premultiplying view and then projection composes a transform that applies world, then
        // view, then projection to each point.
        Matrix4x4 worldViewProjM = new Matrix4x4(worldMatrix);
        worldViewProjM.premultiply(viewMatrix);
        worldViewProjM.premultiply(projectionMatrix);

        Matrix4x4 wvpM = worldViewProjM;

        // Each point is overwritten with normalized device coordinates after the divide by w, not
        // with pixel positions; z becomes a normalized depth.
        for (int i = 0; i < boundingBoxes.getNumValues(); i++)
        {
            // Project World Coordinates into Normalized device coordinates
            PointFloat4 ndcPointF = new PointFloat4(boundingBoxes.getValue(i).getX(), boundingBoxes.getValue(i)
                .getY(), boundingBoxes.getValue(i).getZ(), 1.0f);
            // Transform it to normalized device coordinates
            wvpM.transform(ndcPointF, ndcPointF);
            // Project Homogeneous normalized coordinates to non-homogeneous normalized coordinates
            PointFloat3 ncPointF = new PointFloat3(ndcPointF.project());

            // Update the point in non-homogeneous normalized coordinates
            boundingBoxes.getValue(i).setValue(0, ncPointF.getX());
            boundingBoxes.getValue(i).setValue(1, ncPointF.getY());
            boundingBoxes.getValue(i).setValue(2, ncPointF.getZ());

        }

    }

    /**
     * Use this method to clear the list containing bounding boxes.
     * 
     */
    public void clearBoundingBoxes()
    {
        // Inputs and results are both dropped, which also lifts the rule that ties later sets to
        // having depths.
        this.filterOutFlags.clear();
        this.obscuringSetNumbers.clear();
        this.obscuringIndices.clear();

        this.boundingBoxPoints.clear();
        this.boundingBoxDepths.clear();
        this.labelFilteringOptions.clear();
    }

    /**
     * Use this method to add a series of bounding boxes to the list. The order of the points contributing to a bounding box are
     * expected to be given in a consistent manner throughout the list (all of them have the border points transmitted
     * clockwise, or counterclockwise). The points are from lower index to higher index. For every bounding box, the last expected
     * point is equal (not copied) to the first point.
     * 
     * @param newBoundingBoxes a series of bounding boxes, each of them defined by a series of 4 points.
     * @param filtering Defines the filtering option to be used when culling out annotations from the set of annotations
     * @return the index of the bounding box added to the list. A value of -1 is returned if the array provided is null, or if
     *         depths were provided in earlier calls.
     */
    public int addBoundingBoxes(ArrayPointFloat3 newBoundingBoxes, LabelFilteringEnum filtering)
    {
        // Null depths take the no-depth path, which returns -1 once any set was added with depths.
        return addBoundingBoxes(newBoundingBoxes, filtering, null);
    }

    /**
     * Use this method to add a series of bounding boxes to the list. The order of the points contributing to a bounding box are
     * expected to be given in a consistent manner throughout the list (all of them have the border points transmitted
     * clockwise, or counterclockwise). The points are from lower index to higher index. For every bounding box, the last expected
     * point is equal (not copied) to the first point.
     * 
     * @param newBoundingBoxes a series of bounding boxes, each of them defined by a series of 4 points (x-y-z points).
     * @param filtering Defines the filtering option to be used when culling out annotations from the set of annotations
     * @param newBoundingBoxesDepth the depth of each of the points contained in newBoundingBoxes. If no depths are provided for
     *            any of the sets, then the z-value of the 3D point is used instead.
     * @return the index of the bounding box added to the list. A value of -1 is returned if the array provided is null, or if
     *         depths are provided for some sets but not for others.
     */
    public int addBoundingBoxes(ArrayPointFloat3 newBoundingBoxes, LabelFilteringEnum filtering, ArrayDouble newBoundingBoxesDepth)
    {
        // Depths are accepted only while every stored set also has depths, keeping both lists
        // index-aligned. The depth array needs one value per point, four per box.
        if (newBoundingBoxes != null && newBoundingBoxesDepth != null
            && this.boundingBoxPoints.size() == this.boundingBoxDepths.size())
        {
            this.boundingBoxPoints.add(newBoundingBoxes);
            this.boundingBoxDepths.add(newBoundingBoxesDepth);
            this.labelFilteringOptions.add(filtering);
            return this.boundingBoxPoints.size() - 1;
        }

        else if (newBoundingBoxes != null && this.boundingBoxDepths.size() == 0)
        {
            // A set without depths is accepted only while no depths are stored at all; filtering
            // then uses corner z as depth.
            this.boundingBoxPoints.add(newBoundingBoxes);
            this.labelFilteringOptions.add(filtering);
            return this.boundingBoxPoints.size() - 1;
        }

        // Null points, or a set without depths after depths were stored, are rejected.
        return -1;
    }

    /**
     * Use this method to replace a bounding box in the internal list of bounding boxes.
     * 
     * @param index of the bounding box to be replaced.
     * @param newBoundingBoxes The set of points that defines a bounding boxe.
     * @param filtering The filtering option to be used when culling out annotations from the set of annotations
     * @return the index in the list where the bounding box was replaced. If -1, no substitution occurred because the array is
     *         null or the index is out of range (negative or not less than the number of items in the list of bounding boxes).
     */
    public int setBoundingBoxes(int index, ArrayPointFloat3 newBoundingBoxes, LabelFilteringEnum filtering)
    {
        if (newBoundingBoxes != null && index > -1 && index < this.boundingBoxPoints.size()
            && index < this.labelFilteringOptions.size())
        {
            // Stored depths at this index are left unchanged, and filtering reads them by the
            // point positions of the new set, four per box.
            this.boundingBoxPoints.set(index, newBoundingBoxes);
            this.labelFilteringOptions.set(index, filtering);
            return index;
        }
        return -1;
    }

    /**
     * Use this method to replace a bounding box in the internal list of bounding boxes.
     * 
     * @param index of the bounding box to be replaced.
     * @param newBoundingBoxes The set of points that defines a bounding boxe.
     * @return the index in the list where the bounding box was replaced. If -1, no substitution occurred because the array is
     *         null or the index is out of range (negative or not less than the number of items in the list of bounding boxes).
     */
    public int setBoundingBoxes(int index, ArrayPointFloat3 newBoundingBoxes)
    {
        // Unlike the three-argument form, this keeps the filtering option already stored at this
        // index.
        if (newBoundingBoxes != null && index > -1 && index < this.boundingBoxPoints.size())
        {
            this.boundingBoxPoints.set(index, newBoundingBoxes);
            return index;
        }
        return -1;
    }

    /**
     * Use this method to retrieve the bounding boxes for a given index in the collections of bounding boxes known to the class.
     * 
     * @param index in the collection of bounding boxes
     * @return the bounding boxes at this index, or null if the index is out of range.
     */
    public ArrayPointFloat3 getBoundingBoxes(int index)
    {
        if (index > -1 && index < this.boundingBoxPoints.size())
        {
            return this.boundingBoxPoints.get(index);
        }
        return null;
    }

    /**
     * Use this method to set the filtering option for the bounding boxes at a given index in the collection of bounding boxes.
     * 
     * @param index in the collection of bounding boxes
     * @param filterOption filtering option
     * @return The index at which the filter was set. If -1, this implies that no bounding box is registered at this index and
     *         therefore the filtering option were not set.
     */
    public int setLabelFilteringOption(int index, LabelFilteringEnum filterOption)
    {
        // One option is stored per added set, so valid indices match the stored sets.
        if (index > -1 && index < this.labelFilteringOptions.size())
        {
            this.labelFilteringOptions.set(index, filterOption);
            return index;
        }
        return -1;
    }

    /**
     * Use this method to get the filtering option for the bounding boxes at a given index in the collection of bounding boxes.
     * 
     * @param index in the collection of bounding boxes
     * @return The filtering option set at the given index. If null is returned, then no bounding box is registered at this index.
     */
    public LabelFilteringEnum getLabelFilteringOption(int index)
    {
        if (index > -1 && index < this.labelFilteringOptions.size())
        {
            return this.labelFilteringOptions.get(index);
        }
        return null;
    }

    /**
     * Use this method to evaluate the overlap between the bounding boxes and to flag those that are obscured by other bounding
     * boxes.
     *
     * Note that only four borders are expected in the array.
     */
    public void filterBehindAndObscuredBoundingBoxes()
    {
        // Results are rebuilt on every call with one entry per stored set, so their positions
        // match the indices used by getBoundingBoxes.
        this.filterOutFlags.clear();
        this.obscuringSetNumbers.clear();
        this.obscuringIndices.clear();

        // count the total number of boxes
        int numBoxes = 0;
        int accumulatedNumBoxes = 0;
        int sz[] = new int[this.boundingBoxPoints.size()];

        int boundingBoxSetIndex; // index of the bounding box

        double lastDepth = 0;
        int firstIndex = 0;

        // count the total number of boxes and create the result arrays of every bounding box set.
        for (boundingBoxSetIndex = 0; boundingBoxSetIndex < this.boundingBoxPoints.size(); boundingBoxSetIndex++)
        {
            // count the number of boxes each bounding box set has.
            sz[boundingBoxSetIndex] = this.boundingBoxPoints.get(boundingBoxSetIndex).getNumValues() / 4;
            // Integer division ignores leftover points that do not fill a box of four; 10 points
            // give 2 boxes.
            if (sz[boundingBoxSetIndex] > 0)
            {
                accumulatedNumBoxes = accumulatedNumBoxes + sz[boundingBoxSetIndex];
                // New boolean arrays start all false, so every box begins as shown.
                this.filterOutFlags.add(new boolean[sz[boundingBoxSetIndex]]);
                int[] startIndices = new int[sz[boundingBoxSetIndex]];
                int[] endIndices = new int[sz[boundingBoxSetIndex]];

                for (int n = 0; n < sz[boundingBoxSetIndex]; n++)
                {
                    startIndices[n] = -1; // Define this element as non-obscured
                    endIndices[n] = -1; // Define this element as non-obscured
                }
                this.obscuringSetNumbers.add(startIndices);
                this.obscuringIndices.add(endIndices);
            }
            else
            {
                // Empty sets still get null entries so that list positions keep matching set
                // indices.
                this.filterOutFlags.add(null);
                this.obscuringSetNumbers.add(null);
                this.obscuringIndices.add(null);
            }
        }
        numBoxes = accumulatedNumBoxes;

        // create the vectors containing the sorted depths and mapping indices that will be used in the foreground annotations
        // evaluation that follows
        this.sortedDepths = new ArrayDouble(new Dimensions(numBoxes));
        // These sorted arrays are sized to the total box count; with no boxes they are empty and
        // none of the loops below runs.
        this.sortedBoxNumbers = new ArrayInt(new Dimensions(numBoxes));
        this.sortedPointIndices = new ArrayInt(new Dimensions(numBoxes));
        this.sortedReverseIds = new ArrayInt(new Dimensions(numBoxes));

        // Compute the minimum depth of every box.
        int k = 0;
        // When depths were stored, each set's depth array is read; otherwise the z of each corner
        // is used.
        boolean useBoxPoints = boundingBoxDepths.size() > 0;
        int reverseId = numBoxes;
        for (boundingBoxSetIndex = 0; boundingBoxSetIndex < boundingBoxPoints.size(); boundingBoxSetIndex++)
        {
            int numBoxesInSet = boundingBoxPoints.get(boundingBoxSetIndex).getNumValues() / 4;

            for (int index = 0; index < numBoxesInSet; index++)
            {
                if (useBoxPoints)
                {
                    // A box's depth is the smallest of its four corner depths, read at index * 4
                    // to index * 4 + 3.
                    this.sortedDepths.setValue(k, this.boundingBoxDepths.get(boundingBoxSetIndex).getValue(index * 4));
                    for (int n = 1; n < 4; n++)
                    {
                        this.sortedDepths.setValue(
                            k,
                            Math.min(this.boundingBoxDepths.get(boundingBoxSetIndex).getValue(index * 4 + n),
                                this.sortedDepths.getValue(k)));
                    }
                }
                else
                {
                    this.sortedDepths.setValue(k, this.boundingBoxPoints.get(boundingBoxSetIndex).getValue(index * 4).getZ());
                    for (int n = 1; n < 4; n++)
                    {
                        this.sortedDepths.setValue(
                            k,
                            Math.min(this.boundingBoxPoints.get(boundingBoxSetIndex).getValue(index * 4 + n).getZ(),
                                this.sortedDepths.getValue(k)));
                    }
                }
                this.sortedBoxNumbers.setValue(k, boundingBoxSetIndex);
                this.sortedPointIndices.setValue(k, index);
                // Reverse ids count down from numBoxes - 1, so the last box added gets 0; with
                // three boxes the ids are 2, 1, 0. Sorting these ascending puts later boxes first
                // among equal depths.
                this.sortedReverseIds.setValue(k, --reverseId); // this is done in order to insure that annotations that are
                // added later on are always placed first when at the same depth
                k++;
            }
        }

        // sort ascending by depth
        this.tandemSortDepths(0, numBoxes - 1);

        // for those depths that are of the same value, sort in addition by reverse ID
        for (k = 0; k < numBoxes; k++)
        {
            // The assumption is that the depths are sorted in ascending order. The goal of this part of the method is to
            // ensure that when two annotations have an equal value in "depth", then the label that was declared later is
            // placed first in the list. To do so, we check whether two (or more) values have the same depth. If that is the
            // case, then we sort them using their reverse IDs.
            if (k == 0)
            {
                // Runs of equal depth are found by exact double comparison. tandemSortDepths is a
                // quick sort and does not keep the order in which boxes were added, so each run is
                // sorted again by reverse id.
                lastDepth = this.sortedDepths.getValue(k);
                firstIndex = k;
            }
            else
                // check if the depth values are equal to each other
                if (lastDepth == this.sortedDepths.getValue(k))
                {
                    // At the last box a run that is still open would never be closed by a later
                    // change of depth, so it is sorted here; a final run of a single box needs no
                    // sort.
                    if (k >= numBoxes - 1)
                    {
                        this.tandemSortIDs(firstIndex, k);
                    }
                }
                else
                {
                    // A new depth closes the run that ended at the previous box.
                    this.tandemSortIDs(firstIndex, k - 1);
                    firstIndex = k;
                    lastDepth = this.sortedDepths.getValue(k);
                }
        }

        // evaluate which of the overlapping bounding boxes are obscured by others.
        int index1, index2;
        // Boxes are visited in ascending depth. A box that is already flagged is skipped and flags
        // nothing, so a hidden label never hides a further one.
        for (k = 0; k < numBoxes; k++)
        {
            // index1 is the number of the bounding box set that contains this box. Please note that the bounding box set
            // numbers are not sorted by depth order.
            index1 = this.sortedBoxNumbers.getValue(k);
            int pointIndex1 = this.sortedPointIndices.getValue(k);
            LabelFilteringEnum filterOption = this.labelFilteringOptions.get(index1);
            // Boxes of sets whose filtering option is NONE are not tested for being filtered out
            if (filterOption == LabelFilteringEnum.NONE)
            {
                // No branch below ever flags a box of a NONE set, but such a box can still cause
                // box 1 to be flagged when it is met as box 2.
                continue;
            }

            // check that this wasn't flagged in the outer loop
            int numBoxesInBSet1 = this.boundingBoxPoints.get(index1).getNumValues() / 4;
            // Flagged boxes are never flagged again, so each one keeps the first box that flagged
            // it as its obscurer.
            if (!this.filterOutFlags.get(index1)[pointIndex1])
            {
                // Only x and y enter the polygons, so overlap is decided in the plane and depth
                // only decides which box is flagged. Each array holds ten values: four corners and
                // the first corner repeated, as isOverlap expects.
                double[] points1 = new double[10];
                double[] points2 = new double[10];
                // a set can contain multiple bounding boxes stored as multiple sets of four border points
                for (int n = 0; n < 4; n++)
                {
                    points1[(2 * n)] = this.boundingBoxPoints.get(index1).getValue((pointIndex1) * 4 + n).getX();
                    points1[(2 * n) + 1] = this.boundingBoxPoints.get(index1).getValue((pointIndex1) * 4 + n).getY();
                }
                // to close the shape, the last point is equal to the 1st
                points1[8] = points1[0];
                points1[9] = points1[1];

                double depthIndex1 = this.sortedDepths.getValue(k);

                for (int m = 0; m < numBoxes; m++)
                {
                    index2 = this.sortedBoxNumbers.getValue(m);
                    int pointIndex2 = this.sortedPointIndices.getValue(m);
                    // stop once box 1 has been filtered out
                    if (this.filterOutFlags.get(index1)[pointIndex1])
                    {
                        // Once box 1 is flagged it may flag no further boxes.
                        break;
                    }

                    // check that this wasn't flagged in the outer loop
                    int numBoxesInBSet2 = boundingBoxPoints.get(index2).getNumValues() / 4;
                    // The flag array of index2 is never null here, because every sorted entry
                    // comes from a set with at least one box.
                    if (!this.filterOutFlags.get(index2)[pointIndex2])
                    {
                        // A box is never compared with itself; two boxes differ in set or in
                        // position within the set.
                        if ((pointIndex1 != pointIndex2) || (index1 != index2))
                        {
                            for (int n = 0; n < 4; n++)
                            {
                                points2[(2 * n)] = boundingBoxPoints.get(index2).getValue((pointIndex2) * 4 + n).getX();
                                points2[(2 * n) + 1] = boundingBoxPoints.get(index2).getValue((pointIndex2) * 4 + n).getY();
                            }
                            // to close the shape, the last point is equal to the 1st
                            points2[8] = points2[0];
                            points2[9] = points2[1];

                            // There is an overlap between these two boxes or annotations
                            if (this.isOverlap(points1, points2))
                            {
                                // An end is point index 0 or the last index of its set. In a set
                                // with one box, that box is at both ends.
                                double depthIndex2 = this.sortedDepths.getValue(m);
                                // Both annotations are set to LabelFilteringEnum.ALL_EXCEPT_AT_ENDS
                                if (filterOption == LabelFilteringEnum.ALL_EXCEPT_AT_ENDS
                                    && labelFilteringOptions.get(index2) == LabelFilteringEnum.ALL_EXCEPT_AT_ENDS)
                                {
                                    // - If both are at the beginning or end, then neither of them is filtered out
                                    // - If only one of them is at the beginning or end, then the other one is filtered out
                                    // - If none of them is either at start or end, the depths decide which one is filtered
                                    // out
                                    if ((pointIndex1 == 0 || pointIndex1 == (numBoxesInBSet1 - 1))
                                        && (pointIndex2 == 0 || pointIndex2 == (numBoxesInBSet2 - 1)))
                                    {
                                        // Two overlapping end boxes are both kept.
                                        continue;
                                    }
                                    // set 1 is at an end and set 2 is not
                                    else if (pointIndex1 == 0 || pointIndex1 == (numBoxesInBSet1 - 1))
                                    {
                                        this.filterOutFlags.get(index2)[pointIndex2] = true;
                                        this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                        this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                    }
                                    // set 2 is at an end and set 1 is not
                                    else if (pointIndex2 == 0 || pointIndex2 == (numBoxesInBSet2 - 1))
                                    {
                                        this.filterOutFlags.get(index1)[pointIndex1] = true;
                                        this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                        this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                    }
                                    else if (depthIndex2 > depthIndex1)
                                    {
                                        // When the end rules do not decide, the box with the
                                        // greater depth is flagged.
                                        this.filterOutFlags.get(index2)[pointIndex2] = true;
                                        this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                        this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                    }
                                    else if (depthIndex2 == depthIndex1)
                                    {
                                        // Equal depth
                                        if (index2 > index1)
                                        {
                                            // At equal depth the box from the higher set index
                                            // survives, and within one set the higher point index
                                            // survives. This matches the tie order from the
                                            // reverse-id sort.
                                            this.filterOutFlags.get(index1)[pointIndex1] = true;
                                            this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                            this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                        }
                                        else if (index2 == index1)
                                        {
                                            // Annotations from the same set
                                            if (pointIndex2 > pointIndex1)
                                            {
                                                this.filterOutFlags.get(index1)[pointIndex1] = true;
                                                this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                                this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                            }
                                            else
                                            {
                                                this.filterOutFlags.get(index2)[pointIndex2] = true;
                                                this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                                this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                            }
                                        }
                                        else
                                        {
                                            this.filterOutFlags.get(index2)[pointIndex2] = true;
                                            this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                            this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                        }
                                    }
                                    else
                                    {
                                        this.filterOutFlags.get(index1)[pointIndex1] = true;
                                        this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                        this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                    }
                                }
                                // Only annotation # one is set to LabelFilteringEnum.ALL_EXCEPT_AT_ENDS
                                else if (filterOption == LabelFilteringEnum.ALL_EXCEPT_AT_ENDS)
                                {
                                    // An end box of an ALL_EXCEPT_AT_ENDS set stays. Box 2 is
                                    // flagged unless its set is NONE, in which case both stay.
                                    if (pointIndex1 == 0 || pointIndex1 == (numBoxesInBSet1 - 1))
                                    {
                                        // Annotation # one is at an end of its set and stays.
                                        if (labelFilteringOptions.get(index2) != LabelFilteringEnum.NONE)
                                        {
                                            this.filterOutFlags.get(index2)[pointIndex2] = true;
                                            this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                            this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                        }
                                    }
                                    else
                                    {
                                        if (depthIndex2 > depthIndex1)
                                        {
                                            // A NONE box is never flagged, so box 1 gives way even
                                            // though it has the smaller depth.
                                            if (labelFilteringOptions.get(index2) == LabelFilteringEnum.NONE)
                                            {
                                                this.filterOutFlags.get(index1)[pointIndex1] = true;
                                                this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                                this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                            }
                                            else
                                            {
                                                this.filterOutFlags.get(index2)[pointIndex2] = true;
                                                this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                                this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                            }
                                        }
                                        else if (depthIndex2 == depthIndex1)
                                        {
                                            // Equal depth
                                            if (index2 > index1)
                                            {
                                                this.filterOutFlags.get(index1)[pointIndex1] = true;
                                                this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                                this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                            }
                                            else if (index2 == index1)
                                            {
                                                if (pointIndex2 > pointIndex1)
                                                {
                                                    this.filterOutFlags.get(index1)[pointIndex1] = true;
                                                    this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                                    this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                                }
                                                else if (labelFilteringOptions.get(index2) == LabelFilteringEnum.NONE)
                                                {
                                                    this.filterOutFlags.get(index1)[pointIndex1] = true;
                                                    this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                                    this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                                }
                                                else
                                                {
                                                    this.filterOutFlags.get(index2)[pointIndex2] = true;
                                                    this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                                    this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                                }
                                            }
                                            else if (labelFilteringOptions.get(index2) == LabelFilteringEnum.NONE)
                                            {
                                                this.filterOutFlags.get(index1)[pointIndex1] = true;
                                                this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                                this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                            }
                                            else
                                            {
                                                this.filterOutFlags.get(index2)[pointIndex2] = true;
                                                this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                                this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                            }
                                        }
                                        else
                                        {
                                            this.filterOutFlags.get(index1)[pointIndex1] = true;
                                            this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                            this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                        }

                                    }
                                }
                                // Only annotation number 2 is set to LabelFilteringEnum.ALL_EXCEPT_AT_ENDS
                                else if (labelFilteringOptions.get(index2) == LabelFilteringEnum.ALL_EXCEPT_AT_ENDS)
                                {
                                    if (pointIndex2 == 0 || pointIndex2 == (numBoxesInBSet2 - 1))
                                    {
                                        // An end box of box 2's ALL_EXCEPT_AT_ENDS set wins over
                                        // box 1 whatever the depths.
                                        this.filterOutFlags.get(index1)[pointIndex1] = true;
                                        this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                        this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                    }
                                    else if (depthIndex2 > depthIndex1)
                                    {
                                        this.filterOutFlags.get(index2)[pointIndex2] = true;
                                        this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                        this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                    }
                                    else if (depthIndex2 == depthIndex1)
                                    {
                                        // Equal depth
                                        if (index2 > index1)
                                        {
                                            this.filterOutFlags.get(index1)[pointIndex1] = true;
                                            this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                            this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                        }
                                        else if (index2 == index1)
                                        {
                                            if (pointIndex2 > pointIndex1)
                                            {
                                                this.filterOutFlags.get(index1)[pointIndex1] = true;
                                                this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                                this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                            }
                                            else
                                            {
                                                this.filterOutFlags.get(index2)[pointIndex2] = true;
                                                this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                                this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                            }
                                        }
                                        else
                                        {
                                            this.filterOutFlags.get(index2)[pointIndex2] = true;
                                            this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                            this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                        }
                                    }
                                    else
                                    {
                                        this.filterOutFlags.get(index1)[pointIndex1] = true;
                                        this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                        this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                    }
                                }
                                // Neither set is set to LabelFilteringEnum.ALL_EXCEPT_AT_ENDS
                                else if (depthIndex2 > depthIndex1)
                                {
                                    // Even when neither set is ALL_EXCEPT_AT_ENDS, a NONE box 2 is
                                    // kept and box 1 is flagged in its place.
                                    if (labelFilteringOptions.get(index2) == LabelFilteringEnum.NONE)
                                    {
                                        this.filterOutFlags.get(index1)[pointIndex1] = true;
                                        this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                        this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                    }
                                    else
                                    {
                                        this.filterOutFlags.get(index2)[pointIndex2] = true;
                                        this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                        this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                    }
                                }
                                else if (depthIndex2 == depthIndex1)
                                {
                                    // Equal depth
                                    if (index2 > index1)
                                    {
                                        this.filterOutFlags.get(index1)[pointIndex1] = true;
                                        this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                        this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                    }
                                    else if (index2 == index1)
                                    {
                                        if (pointIndex2 > pointIndex1)
                                        {
                                            this.filterOutFlags.get(index1)[pointIndex1] = true;
                                            this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                            this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                        }
                                        else
                                        {
                                            if (labelFilteringOptions.get(index2) == LabelFilteringEnum.NONE)
                                            {
                                                this.filterOutFlags.get(index1)[pointIndex1] = true;
                                                this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                                this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                            }
                                            else
                                            {
                                                this.filterOutFlags.get(index2)[pointIndex2] = true;
                                                this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                                this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        if (labelFilteringOptions.get(index2) == LabelFilteringEnum.NONE)
                                        {
                                            this.filterOutFlags.get(index1)[pointIndex1] = true;
                                            this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                            this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                        }
                                        else
                                        {
                                            this.filterOutFlags.get(index2)[pointIndex2] = true;
                                            this.obscuringSetNumbers.get(index2)[pointIndex2] = index1;
                                            this.obscuringIndices.get(index2)[pointIndex2] = pointIndex1;
                                        }
                                    }
                                }
                                else
                                {
                                    // Box 2 has the smaller depth, so box 1 is flagged.
                                    this.filterOutFlags.get(index1)[pointIndex1] = true;
                                    this.obscuringSetNumbers.get(index1)[pointIndex1] = index2;
                                    this.obscuringIndices.get(index1)[pointIndex1] = pointIndex2;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Use this method to retrieve the collection of boolean values indicating whether an annotation label should be displayed or
     * should no longer be displayed. Those values are synchronized with the internal list of bounding boxes managed by this class
     * (by means of addBoundingBoxes, setBoundingBoxes, and getBoundingBoxes).
     * 
     * @return a collection of array of boolean indicating which of the bounding boxes in a given index-ed set should be
     *         eliminated. This parallels the list of bounding boxes that can be retrieved by getBoundingBoxes. The size of every
     *         array corresponds exactly to the number of bounding boxes in an index-ed set. An entry is null for a set without
     *         bounding boxes. The collection is filled by filterBehindAndObscuredBoundingBoxes.
     */
    public ArrayList<boolean[]> getFilterOutBoundingBoxes()
    {
        // The internal list is returned directly; the next filter call or clearBoundingBoxes
        // clears and refills it.
        return this.filterOutFlags;
    }

    /**
     * Use this method to retrieve the collection of integer array indicating for a given bounding box the index of the set
     * obscuring this particular bounding box. The order of the internal list of bounding boxes can be retrieved with
     * getBoundingBoxes.
     * 
     * The assumption is that an item will be obscured wholly or only partially by only one other bounding box at a time. These
     * arrays parallel the list of bounding boxes that can be retrived by getBoundingBoxes. The size of every array corresponds
     * exactly to the number of bounding boxes in an index-ed set.
     *
     * @return a collection of arrays of integer where every item reports the index of the set that is obscuring this bounding
     *         box, or -1 if it is not obscured. An entry is null for a set without bounding boxes. The collection is filled by
     *         filterBehindAndObscuredBoundingBoxes.
     */
    public ArrayList<int[]> getObscuringBoundingBoxesSetNumbers()
    {
        // The internal list is returned directly and holds -1 for boxes that were not flagged.
        return this.obscuringSetNumbers;
    }

    /**
     * Use this method to retrieve the collection of integer array indicating for a given bounding box the index of the
     * particular bounding box contained in the obscuring set number returned by getObscuringBoundingBoxesSetNumbers. The order
     * of the internal list of bounding boxes can be retrieved with getBoundingBoxes.
     * 
     * The assumption is that an item will be obscured wholly or only partially by only one other bounding box at a time. These
     * arrays parallel the list of bounding boxes that can be retrived by getBoundingBoxes. The size of every array corresponds
     * exactly to the number of bounding boxes in an index-ed set.
     *
     * @return a collection of arrays of integer where every item reports the index of the bounding box, within the obscuring
     *         set, that is obscuring this bounding box, or -1 if it is not obscured. An entry is null for a set without bounding
     *         boxes. The collection is filled by filterBehindAndObscuredBoundingBoxes.
     */
    public ArrayList<int[]> getObscuringBoundingBoxesIndices()
    {
        // The internal list is returned directly and is valid together with
        // getObscuringBoundingBoxesSetNumbers.
        return this.obscuringIndices;
    }

    /**
     * Quick sort for the depth values.
     * 
     * @param first index of the first value to sort
     * @param last index of the last value to sort
     */
    protected final void tandemSortDepths(int first, int last)
    {
        // Lomuto quick sort keyed on depth. Values strictly below the pivot go left and equal ones
        // go right, so the order among equal depths is not preserved.
        if (first >= last)
            return;

        // Moving the middle element to the front as pivot keeps the recursion shallow for input
        // that is already in order.
        this.swapDepths(first, (first + last) / 2);

        int pivot;

        pivot = first;
        int k;
        for (k = first + 1; k <= last; k++)
        {
            if (this.sortedDepths.getValue(k) < this.sortedDepths.getValue(first))
            {
                this.swapDepths(++pivot, k);
            }
        }
        // This puts the pivot in its final place, and each side is then sorted without it.
        this.swapDepths(first, pivot);
        this.tandemSortDepths(first, pivot - 1);
        this.tandemSortDepths(pivot + 1, last);
    }

    protected final void swapDepths(int i, int j)
    {
        if (i == j)
            return;
        // All four parallel arrays swap together so that position k always describes the same box.
        double tmpD = this.sortedDepths.getValue(i);
        this.sortedDepths.setValue(i, this.sortedDepths.getValue(j));
        this.sortedDepths.setValue(j, tmpD);

        int tmp = this.sortedBoxNumbers.getValue(i);
        this.sortedBoxNumbers.setValue(i, this.sortedBoxNumbers.getValue(j));
        this.sortedBoxNumbers.setValue(j, tmp);

        tmp = this.sortedPointIndices.getValue(i);
        this.sortedPointIndices.setValue(i, this.sortedPointIndices.getValue(j));
        this.sortedPointIndices.setValue(j, tmp);

        tmp = this.sortedReverseIds.getValue(i);
        this.sortedReverseIds.setValue(i, this.sortedReverseIds.getValue(j));
        this.sortedReverseIds.setValue(j, tmp);
    }

    /**
     * Quick sort by reverse ID for a range of entries that have equal depth values.
     * 
     * @param first index of the first value to sort
     * @param last index of the last value to sort
     */
    protected final void tandemSortIDs(int first, int last)
    {
        // Same scheme as tandemSortDepths, keyed on reverse id. It is called only on runs of equal
        // depth.
        if (first >= last)
            return;

        this.swapIDs(first, (first + last) / 2);

        int pivot;

        pivot = first;
        int k;
        for (k = first + 1; k <= last; k++)
        {
            if (this.sortedReverseIds.getValue(k) < this.sortedReverseIds.getValue(first))
            {
                this.swapIDs(++pivot, k);
            }
        }
        this.swapIDs(first, pivot);

        this.tandemSortIDs(first, pivot - 1);
        this.tandemSortIDs(pivot + 1, last);
    }

    protected final void swapIDs(int i, int j)
    {
        // Swapping through swapDepths also swaps the depths, which changes nothing within a run of
        // equal depths.
        this.swapDepths(i, j);
    }
}
