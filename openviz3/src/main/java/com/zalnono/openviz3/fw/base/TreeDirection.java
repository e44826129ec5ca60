package com.zalnono.openviz3.fw.base;

/**
 * TreeDirection class.
 * <p>
 * TreeDirection allow the control of the direction of the tree along the three axis.
 * It is initialized by specifying the axis, and optionally the direction along the axis.
 */
public class TreeDirection
{
    /**
     * Any int is stored as given. getTreeAxis documents 0, 1 and 2, plus -1 for no axis.
     */
    private int treeAxis;
    private boolean reversed;
    
    /**
     * Create a TreeDirection specifying the axis.
     * 
     * @param axis
     *          The tree direction axis.
     */
    public TreeDirection (int axis) {
        treeAxis = axis;
        reversed = false;
    }
    
    /**
     * Create a TreeDirection specifying the axis and its direction.
     * 
     * @param axis
     *          The tree direction axis.
     * @param isReversed
     *          True for a reverse direction along the axis, otherwise false.
     */
    public TreeDirection (int axis, boolean isReversed) {
       treeAxis = axis;
       reversed = isReversed;
    }
    
    /**
     * Default constructor specifies no axis (-1).
     */
    public TreeDirection() {
        // -1 marks that no axis was given, so new TreeDirection() equals new TreeDirection(-1,
        // false).
        treeAxis = -1;
        reversed = false;
    }
    
    @Override
    /** 
     * Compares two TreeDirection objects
     * 
     * @returns True if they are equal otherwise false.
     */
    public boolean equals(Object obj) {
        // Null and objects of other classes fail instanceof and compare unequal. Both the axis and
        // the reversed flag must match, so (1, true) differs from (1, false).
        if (obj instanceof TreeDirection) {
            TreeDirection td = (TreeDirection) obj;
            if (td.getTreeAxis() == getTreeAxis() && td.isReversed() == isReversed()) {
                return true;
            }
            return false;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        return 31 * getTreeAxis() + (isReversed() ? 1 : 0);
    }
    
    /**
     * Get the axis of the TreeDirection.  
     * 
     * @return Can be 0 (x axis), 1 (y axis), 2 (z axis), or -1 if no axis was specified.
     */
    public int getTreeAxis () {
       return treeAxis; 
    }
    
    /**
     * Gets whether the direction along the axis is reversed (or negated) or not. 
     * 
     * @return True if is reversed, otherwise false.
     */
    public boolean isReversed() {
        return reversed;
    }
}
