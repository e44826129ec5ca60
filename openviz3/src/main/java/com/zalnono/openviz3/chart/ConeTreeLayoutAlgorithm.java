package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.TreeDirection;

/**
 * A class to layout a tree using a cone tree style where the nodes are laid out in a concentric cone based on the
 * tree structure.
 */
public class ConeTreeLayoutAlgorithm extends ConeTreeLayoutImpl implements IConeTreeLayoutAlgorithm {

    /**
     * Default constructor.
     */
    public ConeTreeLayoutAlgorithm() {
        // Matches the TOP_TO_BOTTOM branch of computeExtents, which is the default orientation;
        // change both together. _balloonStyle is set to false here.
        super();

        _xAxis = 0;
        _yAxis = 1;
        _zAxis = 2;

        _reversed = true;
        _balloonStyle = false;
    }


    /**
     * Get the cone radius scale, which is the scale applied to each cone when computing the
     * radius of the cone.
     *
     * @return the cone radius scale
     */
    @Override
    public synchronized double getConeRadiusScale() {
        return _radiusScale;
    }


    /**
     * Set the cone radius scale, which is the scale applied to each cone when computing the
     * radius of the cone.
     *
     * @param radiusScale the cone radius scale.
     */
    @Override
    public synchronized void setConeRadiusScale(double radiusScale) {
        // Equal values return before markDirty, so repeated sets do not trigger a new layout. The
        // comparison is exact.
        if (radiusScale == _radiusScale) {
            return;
        }
        _radiusScale = radiusScale;
        markDirty();
    }


    /**
     * Set the method used to compute the level spacing in the layout.
     *
     * @param method the layout method
     */
    @Override
    public void setLevelSpacingCalcMethod(TreeChartLevelSpacingCalcEnum method) {
        // A null method is ignored and the current one is kept.
        if ((method == null) || method.equals(_levelSpacingCalcMethod)) {
            return;
        }
        _levelSpacingCalcMethod = method;
        markDirty();
    }


    /**
     * Get the method used to compute the level spacing in the layout.
     *
     * @return the layout method
     */
    @Override
    public TreeChartLevelSpacingCalcEnum getLevelSpacingCalcMethod() {
        return _levelSpacingCalcMethod;
    }


    /**
     * Get the level spacing scale, which is either the scale applied to the node height
     * when spacing out the nodes along the tree length, or the fixed spacing between
     * levels depending on the {@link #getLevelSpacingCalcMethod() level spacing layout method}.
     *
     * @return the level spacing scale
     */
    @Override
    public double getLevelSpacingScale() {
        return _levelSpacingScale;
    }


    /**
     * Set the level spacing scale, which is either the scale applied to the node height
     * when spacing out the nodes along the tree length, or the fixed spacing between
     * levels depending on the {@link #getLevelSpacingCalcMethod() spacing layout method}.
     *
     * @param scale the level spacing scale
     *
     * @see #getLevelSpacingCalcMethod
     */
    @Override
    public void setLevelSpacingScale(double scale) {
        if (scale == _levelSpacingScale) {
            return;
        }
        _levelSpacingScale = scale;
        markDirty();
    }


    /**
     * Get the tree orientation.
     *
     * @return the tree orientation
     */
    @Override
    public TreeOrientationEnum getTreeOrientation() {
        return _treeOrientation;
    }


    /**
     * Set the tree orientation.
     * <p>
     * Default value is {@link TreeOrientationEnum#TOP_TO_BOTTOM}
     *
     * @param orientation the tree orientation
     */
    @Override
    public void setTreeOrientation(TreeOrientationEnum orientation) {
        // The axes and reversal are recomputed from the new orientation before the layout is
        // marked dirty.
        if (orientation == _treeOrientation) {
            return;
        }
        _treeOrientation = orientation;

        //based on the orientation set the values of the x,y,z axis and whether the tree is
        //reversed or not
        //
        computeExtents();

        markDirty();
    }


    /**
     * Get the tree direction. The tree direction is given by the axis that the tree is rendered along.
     * The axis value returned in the TreeDirection object corresponds to the y axis.
     * <p>
     * Note: the tree direction is set using the {@link #setTreeOrientation(TreeOrientationEnum) orientation} property
     * on this class.
     *
     * @return the tree direction
     */
    @Override
    public TreeDirection getTreeDirection() {
        // The y axis here is the axis the levels are laid along; the reversed flag comes from the
        // orientation.
        return new TreeDirection(_yAxis, _reversed);
    }


    /**
     * Set the x, y and z axes and whether the tree is reversed from the current tree orientation.
     */
    private void computeExtents() {
        // Uses the same mapping as ClassicTreeLayoutAlgorithm.applyOrientation, so keep the two
        // alike. LEFT_TO_RIGHT and RIGHT_TO_LEFT swap axes 0 and 1. An orientation that matches no
        // branch leaves the axes unchanged.
        if (_treeOrientation == TreeOrientationEnum.TOP_TO_BOTTOM) {
            _xAxis = 0;
            _yAxis = 1;
            _zAxis = 2;

            _reversed = true;
        }
        else if (_treeOrientation == TreeOrientationEnum.BOTTOM_TO_TOP) {
            _xAxis = 0;
            _yAxis = 1;
            _zAxis = 2;

            _reversed = false;
        }
        else if (_treeOrientation == TreeOrientationEnum.LEFT_TO_RIGHT) {
            _xAxis = 1;
            _yAxis = 0;
            _zAxis = 2;

            _reversed = false;
        }
        else if (_treeOrientation == TreeOrientationEnum.RIGHT_TO_LEFT) {
            _xAxis = 1;
            _yAxis = 0;
            _zAxis = 2;

            _reversed = true;
        }
        else if (_treeOrientation == TreeOrientationEnum.FRONT_TO_BACK) {
            _xAxis = 0;
            _yAxis = 2;
            _zAxis = 1;

            _reversed = true;
        }
        else if (_treeOrientation == TreeOrientationEnum.BACK_TO_FRONT) {
            _xAxis = 0;
            _yAxis = 2;
            _zAxis = 1;

            _reversed = false;
        }
    }



    /**
     * Must agree with the axes set in the constructor, which does not call computeExtents.
     */
    protected TreeOrientationEnum _treeOrientation = TreeOrientationEnum.TOP_TO_BOTTOM;
};
