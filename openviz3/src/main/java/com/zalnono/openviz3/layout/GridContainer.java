package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.IInternalInteractorSceneParent;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.base.ViewportInsets;
import com.zalnono.openviz3.fw.base.ViewportSize;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* A scene graph node that lays out components in a
* grid.  The grid dimensions are computed at layout
* time based on the number of children and the requested
* numbers of rows and columns.
* <p>
* GridContainer has a variety of layout algorithms ranging from
* simple (e.g. uniform size grid) to complex (e.g. arrange children at their
* preferred dimensions).
* <p>
* GridContainer accepts as children only Manageable types.
* <p>
* Normally, the cells of the grid will be laid out in row major order.  However,
* the <code>gridOrder</code> property can be used to cause the cells to be laid out
* in column major order.
* <p>
* Normally, all cells in the grid are occupied by children of the GridContainer.  However,
* the <code>cellOffset</code> property can be used to delay the start of the filling
* of the grid to some cell other than the first cell.
* <p>
* For example, if the grid is arranged for two rows and two columns, and there are
* two children.  Those children will normally occupy cells 0 and 1.  However, if the
* <code>cellOffset</code> property is set to 2, the two children will be placed into
* cells 2 and 3.
* <p>
* Normally, the dimensions of the cells are set so that all cells are of the same
* dimensions.  However, it is possible to influence the dimensions of each row and/or
* column using the row and column weight lists.  For example, a weights list of [2,1]
* means that the first row or column will be allocated 2/3 of the space and the second
* row or column will be allocated 1/3 of the space.
* <p>
* GridContainer uses a Workbox to manage the viewport for the GridContainer.
*/
public class GridContainer extends ManageableComponentSceneNode implements ISimpleDispatched, IInternalInteractorSceneParent
{
    private static final String    copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private static final String    releaseCode = "OV31/65479";
    /**
     * Null means no weights, and WEIGHTED and WEIGHTED_PROPORTIONAL then divide evenly. The
     * weights are reused cyclically over the rows or columns.
     */
    private int[]                  rowWeights;
    private int[]                  columnWeights;
    /**
     * This workbox holds the interactor scene nodes. While viewportAttached is true it is the last
     * child of this node and must be left out of every cell count.
     */
    private Workbox                viewportWorkbox = new Workbox();
    private boolean                viewportAttached;
    
    private AttributeInt           numRowsAttribute;
    private AttributeInt           numColumnsAttribute;
    private AttributeEnum          algorithmAttribute;
    private AttributeInt           cellOffsetAttribute;
    private AttributeEnum          gridOrderAttribute;
    /**
     * This stays null until setMasterChild is called, and matching only runs once it is set.
     */
    private Workbox                masterChild;
    private AttributeEnum          matchingWorkboxAttribute;
    /**
     * These entries are used only by CUSTOM matching, with at most one entry per workbox.
     */
    private ArrayList<MatchingChild> matchingChildren;
    
    /**
    * Warning code issued when the master workbox is not found
    * in the cells of the GridContainer.
    */
    public static final int W_INVALID_MASTER_WORKBOX = 1;

    /**
     * Construct a GridContainer with the default name.
     */
    public GridContainer()
    {
        this("GridContainer");
    }

    /**
     * Construct a GridContainer with a specified name.
     * 
     * @param name name for the node
     */
    public GridContainer(String name)
    {
        super(name);
        
        viewportWorkbox.setShowFrame(false);
        viewportAttached = false;
        rowWeights = null;
        columnWeights = null;
        _camera = null;
        matchingChildren = new ArrayList<MatchingChild>();
        
        AttributeList attr = getAttributeList();
        
        // add the property attributes and set default values
        numRowsAttribute = new AttributeInt("numRows");
        attr.addAttribute(numRowsAttribute);
        numColumnsAttribute = new AttributeInt("numColumns");
        attr.addAttribute(numColumnsAttribute);
        algorithmAttribute = new AttributeEnum("algorithm", GridContainerAlgorithmEnum.UNIFORM);
        attr.addAttribute(algorithmAttribute);
        cellOffsetAttribute = new AttributeInt("cellOffset", new Integer(0));
        attr.addAttribute(cellOffsetAttribute);
        gridOrderAttribute = new AttributeEnum("gridOrder", GridOrderEnum.ROW_ORDER);
        attr.addAttribute(gridOrderAttribute);
        masterChild = null;
        matchingWorkboxAttribute = new AttributeEnum("gridContainerMatchingWorkbox", GridContainerMatchingWorkboxEnum.ALL);
        attr.addAttribute(matchingWorkboxAttribute);
        
        // initialize the dispatcher used to attach to the scene graph
        _setDispatcher(new SimpleDispatcher(this));
    }

    //////////////////////////////////////////////////////
    // property methods
    //////////////////////////////////////////////////////

    /**
     * Set the specified number of rows. If the number of
     * rows is specified as null, numRows is implied.
     *
     * @param num  Number of rows or null to imply row count
     */
    public void setNumRows(Integer num)
    {
        // Null resets the value so computeGridDimensions derives the count. Zero and negative
        // values are rejected, so an explicit count is always at least 1.
        if (num != null)
        {
            if ( num.intValue() <= 0 )
                throw new IllegalArgumentException("numRows must be a positive number");
            
            numRowsAttribute.setValue(new Integer(num.intValue()));
        }
        else
            numRowsAttribute.resetValue();
    }
    
    /**
    *  Gets the attribute value for the property.
    * 
    *  When implied, the returned value is null.
    * 
    * @return Number of rows.
    */
    public Integer getNumRows()
    {
        // UNSET means implied, and the same test decides in computeGridDimensions whether the
        // value is used.
        if ( numRowsAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
            return new Integer(numRowsAttribute.getValue().intValue());
        else
            return null;
    }

    /**
     * Set the specified number of columns.  If the number of
     * columns is specified as null, numColumns is implied.
     * 
     * @param num Number of columns or null to imply column count
     */
    public void setNumColumns(Integer num)
    {
        // This follows the same rules as setNumRows.
        if (num != null)
        {
            if ( num.intValue() <= 0 )
                throw new IllegalArgumentException("numColumns must be a positive number");
            
            numColumnsAttribute.setValue(new Integer(num.intValue()));
        }
        else
            numColumnsAttribute.resetValue();
    }
    
    /**
    *  Gets the attribute value for the property.
    * 
    *  When implied, the returned value is null.
    * 
    * @return Number of columns.
    */
    public Integer getNumColumns()
    {
        if ( numColumnsAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
            return new Integer(numColumnsAttribute.getValue().intValue());
        else
            return null;
    }

    /**
    * Gets the attribute value for the property.
    * 
    * @return Algorithm value.
    */
    public final synchronized GridContainerAlgorithmEnum getAlgorithm()
    {
        return (GridContainerAlgorithmEnum) algorithmAttribute.getValue();
    }

    /**
    * Sets the attribute value for the cell layout algorithm.
    *
    * @param algorithm GridContainerAlgorithmEnum value.
    */
    public synchronized void setAlgorithm(GridContainerAlgorithmEnum algorithm)
    {
        // An equal value is not written again.
        if ( getAlgorithm() == algorithm )
            return;
        
        // Update the underlying attribute
        algorithmAttribute.setValue(algorithm);
    }
    
    /**
     * Set the number of empty cells at the beginning of the grid.
     */
    public void setCellOffset(int offset)
    {
        // Zero means no empty cells, and negatives are rejected. The offset shifts every child by
        // that many cells and can push trailing children out of the grid.
        if ( offset < 0 )
            throw new IllegalArgumentException("cellOffset must be a positive number");
        
        cellOffsetAttribute.setValue(new Integer(offset));
    }

    /**
     * Get the number of empty cells at the beginning of the grid.
     */
    public int getCellOffset()
    {
        return cellOffsetAttribute.getValue().intValue();
    }

    /**
    * Gets the attribute value for the grid order property. 
    * 
    * @return grid order value
    */
    public final synchronized GridOrderEnum getGridOrder()
    {
        return (GridOrderEnum) gridOrderAttribute.getValue();
    }
    
    /**
    * Sets the attribute value for the grid order property
    * 
    * @param value grid order value
    */
    public synchronized void setGridOrder(GridOrderEnum value)
    {
        if ( getGridOrder() == value )
            return;
        
        // Update the underlying attribute
        gridOrderAttribute.setValue(value);
    }
    
    /**
     * Set weights used when arranging the rows.
     */
    public void setRowWeights(int[] weights)
    {
        // range check the row weights
        for ( int i=0; i<weights.length; i++ )
        {
            // Zero weights are allowed and give that row no weighted space.
            if ( weights[i] < 0 )
                throw new IllegalArgumentException("weights must all be >= 0");
        }
        
        // The array is stored without a copy, so later changes to it are seen by the next layout.
        // resetProperty with ROW_WEIGHTS sets it back to null.
        rowWeights = weights;
    }
    
    /**
     * Set weights used when arranging the columns.
     */
    public void setColumnWeights(int[] weights)
    {
        // range check the column weights
        for (int i=0; i<weights.length; i++)
        {
            // This follows the same rule as setRowWeights.
            if (weights[i] < 0)
                throw new IllegalArgumentException("weights must all be >= 0");
        }
        
        columnWeights = weights;
    }
    
    /**
    * Reset a property value for a GridContainer node to its default state.
    */
    public synchronized void resetProperty(GridContainerPropertyEnum value)
    {
        // check that this is a valid enumerator
        if ( ! (value instanceof GridContainerPropertyEnum) )
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        // A null argument fails the instanceof test above and is rejected.
        int first;
        int last;
        
        // ALL covers the ordinal range from NUM_ROWS to MATCHING_WORKBOX, so every resettable
        // property of the enum must lie between these two.
        if ( value == GridContainerPropertyEnum.ALL ) // short-circuit for "all" case
        {
            first = GridContainerPropertyEnum.NUM_ROWS.ordinal();
            last = GridContainerPropertyEnum.MATCHING_WORKBOX.ordinal();
        }
        else
        {
            first = value.ordinal();
            last = value.ordinal();
        }
        
        boolean anythingChanged = false;
        
        // use the first and last values we have computed to reset the requested
        // range of properties
        int firstProperty = GridContainerPropertyEnum.NUM_ROWS.ordinal();
        
        // The array is indexed by ordinal minus the NUM_ROWS ordinal, so its order must match the
        // enum's declaration order. The null slots are the properties not held in attributes, and
        // the ordinal checks below handle them.
        IAttribute[] attrs = {
                numRowsAttribute, numColumnsAttribute,
                algorithmAttribute, null, null, cellOffsetAttribute, gridOrderAttribute, null, matchingWorkboxAttribute
        };
        
        for (int i = first; i <= last; ++i)
        {
            if (attrs[i-firstProperty] != null)
            {
                // record whether a user-set value is being reset
                anythingChanged = anythingChanged || 
                    ( attrs[i-firstProperty].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER );
                    
                attrs[i-firstProperty].resetValue();
            }        
            else if (i == GridContainerPropertyEnum.ROW_WEIGHTS.ordinal())
            {
                if (rowWeights != null)
                {
                    anythingChanged = true;
                    rowWeights = null;
                }
            }
            else if (i == GridContainerPropertyEnum.COLUMN_WEIGHTS.ordinal())
            {
                if (columnWeights != null)
                {
                    anythingChanged = true;
                    columnWeights = null;
                }
            }
            else if (i == GridContainerPropertyEnum.MASTER_CHILD.ordinal())
            {
                // The master child is cleared whether or not it was set; the matching children are
                // kept.
                masterChild = null;
            }
        }

        // no update notification is sent after a reset
    }
    
    /**
     * Get release ID info.
     */
    public synchronized String getReleaseInfo()
    {
        return releaseCode;
    }

    ///////////////////////////////////
    // scene management method
    ///////////////////////////////////
    
    /**
     * Method to return the workbox used for the viewport of the children
     *           
     * @return IManageableComponentSceneNode
     */
    public IManageableComponentSceneNode getInteractorViewport()
    {
        // This is the same workbox that layoutComponent keeps as the last child and sizes to the
        // whole container.
        return viewportWorkbox;
    }
    
    /**
     * The viewport workbox implements the viewport layout.
     */
    public void addInteractorSceneNode(ISceneNode node)
    {
        if ( node == null )
            return;
        
        // Interactor nodes go under the viewport workbox rather than into the grid, so they take
        // no cell.
        viewportWorkbox.addChild(node);
    }

    /**
     * The viewport workbox implements the viewport layout.
     */
    public void removeInteractorSceneNode(ISceneNode node)
    {
        if (node != null) {
            viewportWorkbox.removeChild(node);
        }
    }

    /**
     * The viewport workbox implements the viewport layout.
     */
    public void removeAllInteractorSceneNodes()
    {
        viewportWorkbox.removeAllChildren();
    }

    /**
     * Append a child to a GridContainer.  Children added via this method are
     * managed by the GridContainer (i.e. their viewport layout is fully decided
     * by the GridContainer).
     * 
     * <p>
     * @param node Scene node to use as child
     */
    public void addChild(ISceneNode node)
    {
        if ( node == null )
            return;
        
        // Only manageable nodes are accepted, and null is ignored above.
        if ( ! ( node instanceof IManageableComponentSceneNode ) )
        { 
            String kids = "Children of containers must be manageable";
            throw new IllegalArgumentException(kids);
        }
        
        // mark it managed
        IManageableComponentSceneNode comp = (IManageableComponentSceneNode)node;
        comp.setManaged(true);
        
        // perform the actual add
        super.addChild(node);
    }

    /**
    * Insert Manageable scene node at a specific index position.
    * 
    * @param node Scene node to insert
    * @param pos  Position at which to insert node
    * 
    */
    public void insertChildAt(ISceneNode node, int pos)
    {
        if ( node == null )
            return;
        
        // make sure the viewport is not attached
        // since we are about to change the children
        // list and we want to avoid having a bad index involved
        if ( viewportAttached )
        {
            // The workbox is detached before pos is used, so pos counts only grid children. This
            // happens even when the node is rejected below, and the next layout pass re-attaches
            // the workbox as the last child.
            super.removeChild(viewportWorkbox);
            viewportAttached = false;
        }
        
        if ( ! ( node instanceof IManageableComponentSceneNode ) )
        {
            String kids = "Children of containers must be manageable";
            throw new IllegalArgumentException(kids);
        }
        
        // mark it managed
        IManageableComponentSceneNode comp = (IManageableComponentSceneNode)node;
        comp.setManaged(true);
        
        // perform the actual add
        super.insertChildAt(node,pos);
    }

   /**
    * Remove a scene node and mark it as no longer managed.
    */
    public void removeChild(ISceneNode node)
    {
        // update the underlying node in the scene
        super.removeChild(node);
        
        // mark it unmanaged
        if ( node instanceof IManageableComponentSceneNode )
        {
            // Nodes that are not manageable are still removed, just without the flag change.
            IManageableComponentSceneNode comp = (IManageableComponentSceneNode)node;
            comp.setManaged(false);
        }
    }
    
    /**
     * Remove all scene nodes.
     */
    public void removeAllChildren()
    {
        // mark all the children unmanaged
        List children = getChildren();
        if ( children != null )  // could be no children
        {
            Iterator iter = children.iterator();
            while ( iter.hasNext() )
            {
                // The flags are cleared before the superclass removal, while the children can
                // still be iterated.
                ISceneNode node = (ISceneNode)iter.next();
                if ( node instanceof IManageableComponentSceneNode )
                {
                    IManageableComponentSceneNode comp = (IManageableComponentSceneNode)node;
                    comp.setManaged(false);
                } // if ( node instanceof IManageableComponentSceneNode )
            } // while ( iter.hasNext() )
        } // if ( children != null )
        
        // remove the underlying children in the scene
        super.removeAllChildren();
    } // removeAllChildren()

    /**
     * Overrides getMinimumSize from component
     */
    public ViewportSize getMinimumSize()
    {
        // we have to figure out what our children ask for in their minimums.
        
        // if the viewport workbox is attached, remove it
        if (viewportAttached)
        {
            // The viewport workbox is taken out first so the child list holds only grid children,
            // and layoutComponent puts it back. This happens even when a stored size is returned.
            super.removeChild(viewportWorkbox);
            viewportAttached = false;
        }

        double width;
        double height;

        // A non-null _minimumSize is returned unchanged without asking the children.
        if ( _minimumSize == null )
        {
            // initialize the width and height
            width = 0;
            height = 0;
            // get the children of this composite
            List children = getChildren();
            int numChildren = 0;
            if (children != null)
            {
                numChildren = children.size();
            }

            // if there are no children, the minimum size is (0,0)
            if (numChildren <= 0)
            {
                // No children give (0,0), with no insets added.
                return new ViewportSize(0.0, 0.0);
            }
            
            // compute the grid dimensionality
            int[] grid = new int[2];
            computeGridDimensions(numChildren, grid);
            int rows = grid[0];
            int columns = grid[1];
            double[] columnSize = new double[columns];
            double[] rowSize = new double[rows];
            ViewportSize cellSize = computeCellSizes(children, columnSize, rowSize, true);

            // get the insets for this component, if any, and add them on
            ViewportInsets _insets = getInsetsInCentimeters(null);
            // The minimum size is the sum of the widest minimum in each column plus the left and
            // right insets, in centimeters. Columns of 3 and 5 with insets of 0.5 each give 9.
            width = cellSize.getWidth() + _insets.getLeft() + _insets.getRight();
            height = cellSize.getHeight() + _insets.getTop() + _insets.getBottom();
        }
        else
        {
            // we know the size now. just return that.
            return _minimumSize;
        }
        
        return new ViewportSize(width,height);
    }
    
    /**
     * Overrides getPreferredSize from component
     */
    public ViewportSize getPreferredSize()
    {
        // we have to figure out what our children ask for in their preferred sizes.
        
        // if the viewport workbox is attached, remove it
        if (viewportAttached)
        {
            // This works the same way as getMinimumSize, but uses the children's preferred sizes
            // and _preferredSize.
            super.removeChild(viewportWorkbox);
            viewportAttached = false;
        }

        double width;
        double height;

        if ( _preferredSize == null )
        {
            // initialize the width and height
            width = 0;
            height = 0;
            // get the children of this composite
            List children = getChildren();
            int numChildren = 0;
            if (children != null)
            {
                numChildren = children.size();
            }

            // if there are no children, the preferred size is (0,0)
            if (numChildren <= 0)
            {
                return new ViewportSize(0.0, 0.0);
            }
            
            // compute the grid dimensionality
            int[] grid = new int[2];
            computeGridDimensions(numChildren, grid);
            int rows = grid[0];
            int columns = grid[1];

            double[] columnSize = new double[columns];
            double[] rowSize = new double[rows];
            ViewportSize cellSize = computeCellSizes(children, columnSize, rowSize, false);

            // get the insets for this component, if any, and add them on
            ViewportInsets _insets = getInsetsInCentimeters(null);
            width = cellSize.getWidth() + _insets.getLeft() + _insets.getRight();
            height = cellSize.getHeight() + _insets.getTop() + _insets.getBottom();
        }
        else
        {
            // we know the preferred size now. just return that.
            return _preferredSize;
        }
        
        return new ViewportSize(width,height);
    }

    /**
    * Set the master child workbox for this GridContainer node. Position and size of the master
    * workbox determine the positions and the sizes of other workboxes of the GridContainer.
    *
    * @param childNode Master child workbox for the GridContainer instance; must not be null.
    */
    public synchronized void setMasterChild(Workbox childNode)
    {
        // Null is rejected, so the master can only be cleared through resetProperty.
        if ( childNode == null || !(childNode instanceof Workbox) )
            throw new IllegalArgumentException("Master child must be a workbox and cannot be null");
    
        // Setting the same workbox again sends no update.
        if ( getMasterChild() == childNode )
            return;    // No change
        
        // Update the underlying field value
        masterChild = childNode;
        
        // Tell the affected nodes that they need to update themselves
        sendUpdateNeeded();
    }
    
    /**
    * Gets the master child node for this GridContainer node. 
    * The Workbox node will be null if no master child has been set.
    *
    * @return Workbox Master child workbox for the GridContainer instance.
    */
    public synchronized Workbox getMasterChild()
    {
        return masterChild;
    }

    /*
     * Return the matching child entry for a workbox of the GridContainer node. 
     * 
     * @param workbox the node whose information is needed
     */
    private MatchingChild findMatchingChild(Workbox workbox)
    {
        // Entries are compared by identity, not equals.
        for (int i = 0, n = matchingChildren.size(); i < n; i++) {
            MatchingChild child = matchingChildren.get(i);
            if (child.workbox == workbox)
                return child;
        }
        return null;
    }
    
    /*
     * Remove a matching child workbox from the GridContainer node. 
     * 
     * @param workbox the node to be removed
     */
    private boolean dropMatchingChild(Workbox workbox)
    {
        for (int i = 0, n = matchingChildren.size(); i < n; i++) {
            MatchingChild child = matchingChildren.get(i);
            if (child.workbox == workbox) {
                // The first entry for the workbox is removed; false is returned when there is
                // none.
                matchingChildren.remove(i);
                return true;
            }
        }
        return false;
    }
    
    /**
    * Add a matching workbox child node to this GridContainer node. The workbox will be matched to the master child 
    * node according to the <B>GridContainerWorkboxHorizontalAlignment</B>, <B>GridContainerWorkboxVerticalAlignment</B>, 
    * <B>GridContainerWorkboxSize</B> modes specified.
    * 
    * If the specified Workbox node is already in the list of matching workboxes, this method only updates
    * its <B>GridContainerWorkboxHorizontalAlignment</B>, <B>GridContainerWorkboxVerticalAlignment</B>, <B>GridContainerWorkboxSize</B>.  
    * Otherwise it is added to the list.
    *
    * @param node            Workbox node to add to the list of matching workboxes.
    * 
    * @param horizontalMode   Horizontal alignment mode for the matching workbox node. 
    * 
    * @param verticalMode     Vertical alignment mode for the matching workbox node. 
    * 
    * @param sizeMode        Size matching mode for the matching workbox node.
    */
    public synchronized void addMatchingChild(Workbox node, 
            GridContainerWorkboxHorizontalAlignmentEnum horizontalMode,
            GridContainerWorkboxVerticalAlignmentEnum verticalMode,
            GridContainerWorkboxSizeEnum sizeMode)
    {
        if ( node == null || !(node instanceof Workbox) )
            throw new IllegalArgumentException("Workbox child must be a workbox and cannot be null");
        
        // Null fails these instanceof tests, so each mode must be given.
        if (!(horizontalMode instanceof GridContainerWorkboxHorizontalAlignmentEnum))
            throw new IllegalArgumentException("Invalid GridContainerWorkboxHorizontalAlignmentEnum enumerator specified as argument");

        if (!(verticalMode instanceof GridContainerWorkboxVerticalAlignmentEnum))
            throw new IllegalArgumentException("Invalid GridContainerWorkboxVerticalAlignmentEnum enumerator specified as argument");

        if (!(sizeMode instanceof GridContainerWorkboxSizeEnum))
            throw new IllegalArgumentException("Invalid GridContainerWorkboxSizeEnum enumerator specified as argument");

        // Entries are found by identity, so adding the same workbox again only updates its modes
        // and keeps its place in the list.
        MatchingChild child = findMatchingChild(node);
        if (child == null) {
            child = new MatchingChild();
            child.workbox = node;
            matchingChildren.add(child);
        }
        child.horizontalAlignment = horizontalMode;
        child.verticalAlignment = verticalMode;
        child.sizeMode = sizeMode;

        // Tell the affected nodes that they need to update themselves
        sendUpdateNeeded();
    }
    
    /**
    * Remove a matching workbox child node from this GridContainer node. If the specified node is in the
    * list of matching workboxes, it is removed from the list.
    * 
    * <p>
    * @param node      Workbox node to remove from the list of matching workboxes.
    *
    * @return false if not found in the list else true
    */
    public synchronized boolean removeMatchingChild(Workbox node)
    {
        if ( node == null || ! (node instanceof Workbox) )
            throw new IllegalArgumentException("Workbox child must be a workbox and cannot be null");

        // An update is sent only when an entry was removed.
        boolean removedIt = dropMatchingChild(node);
        if (removedIt) {
            // Tell the affected nodes that they need to update themselves
            sendUpdateNeeded();
        }

        return removedIt;
    }

    /**
    * Remove all matching workbox child nodes from this GridContainer node.
    */
    public synchronized void removeAllMatchingChildren()
    {
        matchingChildren.clear();
    }

    /**
     * Gets the matching children mode for this GridContainer node. This specifies which 
     * workboxes of the GridContainer instance are matched to the master child. 
     *
     * @return GridContainerMatchingWorkboxEnum Matching children mode property for the GridContainer instance.
     */
    final public synchronized GridContainerMatchingWorkboxEnum getMatchingWorkbox()
    {
        return (GridContainerMatchingWorkboxEnum)matchingWorkboxAttribute.getValue();
    }
    
    /**
     * Sets the matching children mode for this GridContainer node: how the remaining workboxes of the 
     * GridContainer will relate to the master workbox.
     *
     * @param matchingWbox Matching children mode property for the GridContainer instance.
     */
    public synchronized void setMatchingWorkbox(GridContainerMatchingWorkboxEnum matchingWbox)
    { 
        // This returns early only when the equal value was set by the user; an equal value that
        // was not is still passed to setValue.
        if ( getMatchingWorkbox() == matchingWbox &&
             matchingWorkboxAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
            return;
        
        // Update the underlying attribute
        matchingWorkboxAttribute.setValue(matchingWbox);
    }
    ///////////////////////////////
    // draw methods
    ///////////////////////////////

    /**
     * simpleUpdate method
     */
    public void simpleUpdate()
    {
        // NOP
    }

    /**
    * Performs layout pass for the GridContainer and all of its managed children.
    * 
    * @param context An object that encapsulates the state information of the
    *                traversal.
    */
    protected TraverserResultEnum layoutComponent(Context context)
    {
        // re-attach the viewport workbox as the last child
        removeChild(viewportWorkbox); 
        // The removal above goes through this class's removeChild, and the add below goes through
        // addChild. Together they leave the workbox as the last child, marked managed. Every child
        // count in this class relies on it being last while viewportAttached is true.
        viewportAttached = false;
        // get the node in there
        addChild(viewportWorkbox);
        // It's now attached
        viewportAttached = true;
        
        // get this component's bounds, having been informed by the parent,
        // and including the insets.
        ViewportBounds traverserBounds = getBoundsWithInsets(context);
        
        // without bounds there is nothing to lay out
        if ( traverserBounds == null )
            return TraverserResultEnum.NO_DEEPER;

        // lay out the children only when this component is managed
        if ( _isManaged )
        {
            
            // NO_DEEPER is returned when there is nothing to lay out, and OK once the grid has
            // been assigned.
            TraverserResultEnum returnDefault = TraverserResultEnum.NO_DEEPER;
            
            // get the children of the grid container. we'll need to know how many we've got
            List children = getChildren();
            
            // if there are no children, there is nothing to lay out
            if ( children == null )
                return returnDefault;
            
            // get the number of children
            int numChildren = children.size();
            
            // the viewport workbox covers the whole area
            if ( viewportAttached )
            {
                // This is always reached, because the workbox was re-attached above. The workbox
                // gets the full inset bounds, overlapping the grid cells, and is left out of
                // numChildren.
                viewportWorkbox.setManaged(true);
                // set the bounds, which are with the insets, for the viewport
                viewportWorkbox.setBounds(new ViewportBounds(traverserBounds));
                // we have to drop one for the viewport workbox
                numChildren--;
            }
            
            // if there are no children, there is nothing to lay out
            if ( numChildren <= 0 )
                return returnDefault;
            
            // compute the grid dimensionality
            int[]    grid = new int[2];
            computeGridDimensions(numChildren,grid);
            int      rows = grid[0];
            int      columns = grid[1];
            
            // Get the layout algorithm for use in layoutComponent()
            GridContainerAlgorithmEnum gridAlgorithm = (GridContainerAlgorithmEnum)algorithmAttribute.getValue();
            
            double[] columnSize = new double[columns];
            double[] rowSize    = new double[rows];
            
            //
            // if we're doing 'UNIFORM' size layout, then we simply figure out the average
            //
            if ( gridAlgorithm == GridContainerAlgorithmEnum.UNIFORM )
            {    
                // build the column size vector
                double width = traverserBounds.getWidth()/columns;
                
                // Every column gets the bounds width divided by the number of columns, so 300 wide
                // over 3 columns gives 100 each. The rows are split the same way using the height.
                for ( int c=0; c<columns; c++ )
                    columnSize[c] = width;
                
                // build the row size vector
                double height = traverserBounds.getHeight()/rows;
                
                for ( int r=0; r<rows; r++ )
                    rowSize[r] = height;
                
            } // if ( gridAlgorithm == GridContainerAlgorithmEnum.UNIFORM )
            //
            // if we're doing 'WEIGHTED' space allocation layout, then we do it
            // based on the relative weights.
            //
            else if ( gridAlgorithm == GridContainerAlgorithmEnum.WEIGHTED )
            {
                // build the row vector
                boolean rowWeightingAllowed = false;
                // Weights are reused cyclically when there are fewer weights than rows. Weights
                // [2,1] over 3 rows total 2+1+2 = 5, so a height of 400 gives rows of 160, 80 and
                // 160. Only the entries that fall on used rows are summed, so extra entries are
                // ignored. A null array, or weights that sum to zero over the used rows, falls
                // back to the uniform split.
                if ( rowWeights != null )
                {
                    // get the total weight for the rows
                    int totalRowWeights = 0;
                    int numRowWeights = rowWeights.length;
                    for ( int r=0; r<rows; r++ )
                        totalRowWeights += rowWeights[r%numRowWeights];
                    
                    // the weights can only be used if their total is greater than zero
                    if ( totalRowWeights > 0 )
                    {
                        // one time divide cuts down on divides
                        double rowWeightBase = traverserBounds.getHeight()/totalRowWeights;
                        
                        // assign each row its appropriate portion of the space.
                        for ( int i=0; i<rows; i++ )
                            rowSize[i] = rowWeights[i%numRowWeights]*rowWeightBase;
                        
                        // this checking sets this flag, enabling us to detect success
                        rowWeightingAllowed = true;
                    } // if ( totalRowWeights > 0 )
                } // if ( rowWeights != null )
                
                // if we didn't allow row weighting, we can only space things out uniformly.
                if ( rowWeightingAllowed == false )
                {
                    // figure out the height
                    double height = traverserBounds.getHeight()/rows;
                    
                    // assign each row its appropriate portion of the space
                    for ( int r=0; r<rows; r++ )
                        rowSize[r] = height;
                    
                } // if ( rowWeightingAllowed == false )
                
                // build the column vector
                boolean columnWeightingAllowed = false;
                // The columns follow the same cyclic weighting and zero-total fallback as the
                // rows, applied to the width.
                if ( columnWeights != null )
                {
                    // get the total weight for the columns
                    int totalColumnWeights = 0;
                    int numColumnWeights = columnWeights.length;
                    for ( int i=0; i<columns; i++ )
                        totalColumnWeights += columnWeights[i%numColumnWeights];
                    
                    // the weights can only be used if their total is greater than zero
                    if ( totalColumnWeights > 0 )
                    {
                        // one time divide cuts down on divides
                        double columnWeightBase = traverserBounds.getWidth()/totalColumnWeights;
                        
                        // assign each column its appropriate portion of the space.
                        for ( int i=0; i<columns; i++ )
                         columnSize[i] = columnWeights[i%numColumnWeights]*columnWeightBase;
                        
                        // this checking sets this flag, enabling us to detect success
                        columnWeightingAllowed = true;
                    } // if ( totalColumnWeights > 0 )
                } // if ( columnWeights != null )
                
                // if we didn't allow column weighting, we can only space things out uniformly.
                if ( columnWeightingAllowed == false )
                {
                    // figure out the width
                    double width = traverserBounds.getWidth()/columns;
                    
                    // assign each column its appropriate portion of the space
                    for ( int c=0; c<columns; c++ )
                        columnSize[c] = width;
                    
                } // if ( columnWeightingAllowed == false )
                
            } // else if ( gridAlgorithm == GridContainerAlgorithmEnum.WEIGHTED )
            //
            // in the other cases, which involve values dependent on the sizes of the objects
            // gridded, we'll have to determine how they are to be mapped to
            // the dimensions of the resource we're inside.
            //
            else
            {
                // This branch holds the size-driven algorithms. When the whole preferred grid
                // fits, the cells start from the children's preferred sizes. Otherwise each
                // dimension that overflows starts from the minimum sizes instead, and its cells
                // are capped at their preferred sizes while the leftover space is handed out.
                // fitHoriz and fitVert record which dimensions start from preferred sizes and may
                // grow past them.
                boolean fitHoriz = true;
                boolean fitVert = true;
                
                // the preferred sizes of the cells
                double[] sizeColumnSize = new double[columns];
                double[] sizeRowSize = new double[rows]; 
                
                // this call gives us the preferred cell sizes and the overall size
                // for them. this will be the base for all our calculations
                ViewportSize sizeInfo = computeCellSizes(children, sizeColumnSize, sizeRowSize, false);
                
                // check to see if the preferred size of the overall grid fits in both dimensions
                if ( !(sizeInfo.getWidth() > traverserBounds.getWidth()) &&
                     !(sizeInfo.getHeight() > traverserBounds.getHeight()) )
                {
                    // Both dimensions fit, so the free space below is what remains beyond the
                    // preferred totals, and it is spread over the cells without a cap.
                    columnSize = sizeColumnSize;
                    rowSize = sizeRowSize;
                }
                else
                {
                    // compute the minimum sizes for the dimensions that don't fit
                    double[] minColumnSize = new double[columns];
                    double[] minRowSize = new double[rows];
                    // Only the dimensions that overflow switch to minimum sizes; the other
                    // dimension keeps its preferred sizes even in this branch.
                    ViewportSize minInfo = computeCellSizes(children, minColumnSize, minRowSize, true);
                    
                    // check to see if the size of the overall grid won't fit horizontally
                    if ( sizeInfo.getWidth() > traverserBounds.getWidth() )
                    {
                        // start from the minimum column sizes
                        fitHoriz = false;
                        columnSize = minColumnSize;
                        // sizeInfo now holds the minimum total for this dimension, so the free
                        // space below is measured from it.
                        sizeInfo.setWidth(minInfo.getWidth());
                    }
                    else
                    {
                        columnSize = sizeColumnSize;
                    }
                    
                    // check to see if the size of the overall grid won't fit vertically
                    if ( sizeInfo.getHeight() > traverserBounds.getHeight() )
                    {
                        // start from the minimum row sizes
                        fitVert = false;
                        rowSize = minRowSize;
                        sizeInfo.setHeight(minInfo.getHeight());
                    } // if ( sizeInfo.getHeight() > traverserBounds.getHeight() )
                    else
                    {
                        rowSize = sizeRowSize;
                    }  // else of if ( sizeInfo.getHeight() > traverserBounds.getHeight() )
                }
                
                // go ahead and start managing the free space along the way
                double columnFreeSpace = traverserBounds.getWidth() - sizeInfo.getWidth();
                double rowFreeSpace = traverserBounds.getHeight() - sizeInfo.getHeight();
                
                // check to see if there is no free space along the horizontal dimension
                boolean useMinSize = false;
                // A negative free space means even the minimum sizes overflow. It is clamped to
                // zero so no cell grows, and useMinSize triggers the left-to-right truncation at
                // the end.
                if ( columnFreeSpace < 0 )
                {
                    columnFreeSpace = 0;
                    useMinSize = true;
                }
                
                // check to see if there is no free space along the vertical dimension
                boolean rowUseMinSize = false;
                // This is the same clamp for the heights, and it triggers the top-to-bottom
                // truncation.
                if ( rowFreeSpace < 0 )
                {
                    rowFreeSpace = 0;
                    rowUseMinSize = true;
                }
                
                // these will be the increments which we divide the
                // free space with, for each column, row
                double[] columnExtra = new double[columns];
                double[] rowExtra = new double[rows];
                
                // some variables to use in the WEIGHTED_PROPORTIONAL case
                double totalColumnWeights = 0.0;
                // These totals stay 0.0 unless WEIGHTED_PROPORTIONAL finds weights. The
                // redistribution loops below use a positive total as their signal to apply
                // weights.
                double totalRowWeights = 0.0;
                // these next two variables are used to remember how long the weights
                // arrays are and are used to make sure that the modulo works in the
                // case where the arrays are short and the number of children along that
                // dimension is long
                int numColumnWeights = 0;
                int numRowWeights = 0;
                
                // uniformly divide the extra space for each column.
                for ( int i=0; i<columns; i++ )
                    columnExtra[i] = columnFreeSpace/columns;
                
                // uniformly divide the extra space for each row.
                for ( int i=0; i<rows; i++ )
                    rowExtra[i] = rowFreeSpace/rows;
                
                // WEIGHTED_PROPORTIONAL will use weights
                if ( gridAlgorithm == GridContainerAlgorithmEnum.WEIGHTED_PROPORTIONAL )
                {
                    // handle the weights for the columns here
                    if ( columnWeights != null )
                    {
                        // get the total weight for the columns
                        numColumnWeights = columnWeights.length;
                        // Weights cycle as in WEIGHTED. With 90 of free width and weights [2,1]
                        // over 3 columns (total 5), the shares become 36, 18 and 36 in place of
                        // the uniform 30 each.
                        for ( int i=0; i<columns; i++ )
                            totalColumnWeights += columnWeights[i%numColumnWeights];
                        
                        // if all the weights are zero, then we fall back to the uniform division
                        if ( totalColumnWeights > 0 )
                        {
                            for (int i=0; i<columns; i++ )
                                columnExtra[i] = columnWeights[i%numColumnWeights]*columnFreeSpace/totalColumnWeights;
                            
                        }
                    } // if ( columnWeights != null )
                    
                    // handle the weights for the rows here
                    if ( rowWeights != null )
                    {
                        // get the total weight for the rows
                        numRowWeights = rowWeights.length;
                        for ( int i=0; i<rows; i++ )
                            totalRowWeights += rowWeights[i%numRowWeights];
                        
                        // if all the weights are zero, then we fall back to the uniform division
                        if ( totalRowWeights > 0 )
                        {
                            for ( int i=0; i<rows; i++ )
                                rowExtra[i] = rowWeights[i%numRowWeights]*rowFreeSpace/totalRowWeights;
                            
                        }
                    } // if ( rowWeights != null )
                    
                } // if ( gridAlgorithm == GridContainerAlgorithmEnum.WEIGHTED_PROPORTIONAL )
                
                // when starting from the minimum sizes, a cell is not grown past its
                // preferred size
                
                // figure out the space for the columns and update the remaining space
                for ( int i=0; i<columns; i++ )
                {
                    // here's where we grow the size vectors with the free space, adjusting
                    // the free space every time we hand some out
                    if ( fitHoriz == true )
                    {
                        // A dimension that fits grows by its full share. The shares add up to the
                        // free space, so the cells fill the bounds exactly.
                        columnFreeSpace -= columnExtra[i];
                        columnSize[i] += columnExtra[i];
                    }
                    else
                    {
                        // we don't want to give away more than the preferred size
                        if ( columnSize[i]+columnExtra[i] > sizeColumnSize[i] )
                        {
                            // just get the amount that will saturate the thing
                            columnFreeSpace -= (sizeColumnSize[i] - columnSize[i]);
                            // now just plop the whole thing in there!
                            columnSize[i] = sizeColumnSize[i];
                        }
                        else
                        {
                            // Below the cap the whole share is taken. A capped cell takes only the
                            // part up to its preferred size, so free space can remain for the loop
                            // below.
                            columnFreeSpace -= columnExtra[i];
                            columnSize[i] += columnExtra[i];
                        }
                    }
                    
                } // for ( int i=0; i<columns; i++ )
                
                // now we ensure saturation of the column dimension if we _are_ over-allocation sensitive
                while ( (fitHoriz == false) && (ComparePrecision.reallyGreater(columnFreeSpace,0.0,1.0)) )
                {
                    // how many columns remain unsaturated?
                    int unsaturated = 0;
                    
                    // figure out how many columns remain unsaturated
                    for ( int i=0; i<columns; i++ )
                    {
                        // Columns still below their preferred width share whatever is left. For
                        // example, take bounds 250, minimum widths [50,100], preferred [200,110]
                        // and no weights. The free 100 gives shares of 50, so column 0 becomes 100
                        // and column 1 is capped at 110, which leaves 40. Only column 0 is
                        // unsaturated, so it gets the 40 and ends at 140, filling the 250. When no
                        // column is below preferred, the loop stops and any remaining width stays
                        // unused.
                        if ( columnSize[i] < sizeColumnSize[i] )
                            unsaturated ++;
                    }
                    
                    // if our count is zero, then we don't have to saturate anybody and we'll
                    // have excess space, regardless.
                    if ( unsaturated > 0 )
                    {
                        // redistribute the free space to the unsaturated ones uniformly.
                        for ( int i=0; i<columns; i++ )
                            columnExtra [i] = columnFreeSpace/unsaturated;
                        
                        // if we're doing weighted proportional, then adjust the distribution.
                        // if nobody is getting weights, then we won't do it at all and it will
                        // look just like before
                        if ( totalColumnWeights > 0 )
                        {
                            for ( int i=0; i<columns; i++ )
                                columnExtra[i] = columnWeights[i%numColumnWeights]*columnFreeSpace/totalColumnWeights;
                            
                        }
                        
                        // now we'll be in there assigning out columns
                        for ( int i=0; i<columns; i++ )
                        {
                            // check against the size we'll wind up with
                            if ( columnSize[i] + columnExtra[i] > sizeColumnSize[i] )
                            {
                                // just get the amount that will saturate the thing
                                columnFreeSpace -= (sizeColumnSize[i] - columnSize[i]);
                                // now just plop the whole thing in there!
                                columnSize[i] = sizeColumnSize[i];
                            }
                            else
                            {
                                columnFreeSpace -= columnExtra[i];
                                columnSize[i] += columnExtra[i];
                            }
                        }
                    } // if ( unsaturated > 0 )
                    // we're done! no saturation possible!
                    else
                        break;
                    
                } // while ( (fitHoriz == false) && (ComparePrecision.reallyGreater(columnFreeSpace,0,1)) )
                
                // figure out the space for the rows and update the remaining space
                for ( int i=0; i<rows; i++ )
                {
                    // here's where we grow the size vectors with the free space, adjusting
                    // the free space every time we hand some out
                    if ( fitVert == true )
                    {
                        // This is the same growth rule as for the columns, applied to the heights.
                        rowFreeSpace -= rowExtra[i];
                        rowSize[i] += rowExtra[i];
                    }
                    else
                    {
                        // we don't want to give away more than the preferred size
                        if ( rowSize[i]+rowExtra[i] > sizeRowSize[i] )
                        {
                            // just get the amount that will saturate the thing
                            rowFreeSpace -= (sizeRowSize[i] - rowSize[i]);
                            // now just plop the whole thing in there!
                            rowSize[i] = sizeRowSize[i];
                        }
                        else
                        {
                            rowFreeSpace -= rowExtra[i];
                            rowSize[i] += rowExtra[i];
                        }
                    }
                    
                } // for ( int i=0; i<rows; i++ )
                
                // now we ensure saturation of the row dimension if we _are_ over-allocation sensitive
                while ( (fitVert == false) && (ComparePrecision.reallyGreater(rowFreeSpace,0.0,1.0)) )
                {
                    // how many rows remain unsaturated?
                    int unsaturated = 0;
                    
                    // figure out how many rows remain unsaturated
                    for ( int i=0; i<rows; i++ )
                    {
                        // This is the same redistribution as for the columns, applied to rows
                        // still below their preferred height.
                        if ( rowSize[i] < sizeRowSize[i] )
                            unsaturated ++;
                    }
                    
                    // if our count is zero, then we don't have to saturate anybody and we'll
                    // have excess space, regardless.
                    if ( unsaturated > 0 )
                    {
                        // redistribute the free space to the unsaturated ones uniformly.
                        for ( int i=0; i<rows; i++ )
                            rowExtra[i] = rowFreeSpace/unsaturated;
                        
                        // if we're doing weighted proportional, then use the weights instead
                        if ( totalRowWeights > 0 )
                        {
                            for (int i=0; i<rows; i++ )
                                rowExtra[i] = rowWeights[i%numRowWeights]*rowFreeSpace/totalRowWeights;
                            
                        } 
                        
                        // now we'll be in there assigning out rows
                        for ( int i=0; i<rows; i++ )
                        {
                            // check against the size we'll wind up with
                            if ( rowSize[i] + rowExtra[i] > sizeRowSize[i] )
                            {
                                // just get the amount that will saturate the thing
                                rowFreeSpace -= (sizeRowSize[i] - rowSize[i]);
                                // now just plop the whole thing in there!
                                rowSize[i] = sizeRowSize[i];
                            }
                            else
                            {
                                rowFreeSpace -= rowExtra[i];
                                rowSize[i] += rowExtra[i];
                            }
                        }
                    } // if ( unsaturated > 0 )
                    // we're done! no saturation possible!
                    else
                        break;
                    
                } // while ( (fitVert == false) && (ComparePrecision.reallyGreater(rowFreeSpace,0,1)) )
                
                // if size assigments along the x dimension exceed the total, we should adjust them
                if (useMinSize)
                {
                    // Even the minimum widths overflow here, so the columns are given the
                    // available width from left to right. A width of 100 with minimum widths
                    // [60,60,30] gives 60, 40 and 0. Every column after the first cut gets
                    // nothing.
                    double totalColumnSize = traverserBounds.getWidth();
                    for (int c = 0; c < columns; ++c)
                    {
                        if (columnSize[c] > totalColumnSize)
                        {
                            columnSize[c] = totalColumnSize;
                            totalColumnSize = 0;
                        }
                        else
                        {
                            totalColumnSize -= columnSize[c];
                        }
                    }
                }
                
                // if size assigments along the y dimension exceed the total, we should adjust them
                if (rowUseMinSize)
                {
                    // This is the same truncation for the heights, applied in row index order.
                    double totalRowSize = traverserBounds.getHeight();
                    for (int r = 0; r < rows; ++r)
                    {
                        if (rowSize[r] > totalRowSize)
                        {
                            rowSize[r] = totalRowSize;
                            totalRowSize = 0;
                        }
                        else
                        {
                            totalRowSize -= rowSize[r];
                        }
                    }
                }
               
            } // else of if ( gridAlgorithm == GridContainerAlgorithmEnum.UNIFORM )
            
            // now that we have the sizes, do the positioning
            int childPos = 0;
            int r;
            // Each row starts at the bounds X, and rows follow one another from the bounds Y by
            // adding the row heights. Within a row, x advances by each column width whether the
            // cell is filled or not, so empty cells keep their space.
            double y = traverserBounds.getY();
            for ( r=0; r<rows; r++ )
            {
                // Assign all the cells in the row.
                double x = traverserBounds.getX();
                int c;
                for ( c=0; c<columns; c++ )
                {

                    // Compute the position of the node in the grid
                    if (getGridOrder() == GridOrderEnum.ROW_ORDER)
                        childPos = r*columns+c;
                    else
                        childPos = c*rows+r;
                    
                    // adjust the position for the empty cells at the start
                    childPos -= getCellOffset();
                    
                    // Cells before the offset, and cells past the last child, stay empty.
                    if ((childPos >= 0) && (childPos < numChildren))
                    {
                        // get the child
                        IManageableComponentSceneNode comp = (IManageableComponentSceneNode)children.get(childPos);
                        
                        // bounds covering the whole cell
                        ViewportBounds bounds =
                            new ViewportBounds(x, y, columnSize[c], rowSize[r]);
                        
                        // assign the cell bounds to the component
                        comp.setBounds(bounds);
                        // mark it managed
                        comp.setManaged(true);
                        // move to the right
                        x += columnSize[c];
                    }
                    else
                    {
                        // advance over the empty cell
                        x += columnSize[c];
                    }
                    
                } // for ( c=0; c<columns; c++ )
                
                // adjust the anchor point for the row's y coordinate
                y += rowSize[r];
                
            } // for ( r=0; ...
            
            // if there are more children than cells, clear the bounds of the children that don't fit
            if ( (rows*columns) < (numChildren+getCellOffset()) )
            {
                // figure out the first child without a cell
                int nullStart = (rows*columns) - getCellOffset();
                
                // Children without a cell get null bounds. A 2x2 grid with offset 1 and 5 children
                // places children 0 to 2, so children 3 and 4 are cleared. With an implied grid, 4
                // children and offset 1 still give a 2x2 grid, so child 3 is cleared. An offset
                // larger than the cell count clears every child.
                if ( nullStart < 0 )
                    nullStart = 0;
                
                for ( int i=nullStart; i<numChildren; i++ )
                {
                    // get the child
                    IManageableComponentSceneNode comp = (IManageableComponentSceneNode)children.get(i);
                    
                    // clear its bounds
                    comp.setBounds(null);
                    
                } // for ( int i=nullStart;i<numChildren;i++ )
                
            } // if ( (rows*columns) < (numChildren+getCellOffset()) )
            
        } // if ( _isManaged )
        else
        {
            // set the viewport to unmanaged, so it isn't responsive
            viewportWorkbox.setManaged(false);
            // set the bounds, which include the inset correction
            viewportWorkbox.setBounds(new ViewportBounds(traverserBounds));
        }
        
        // OK is also returned after the unmanaged branch, where only the viewport workbox gets
        // bounds and the children keep theirs.
        return TraverserResultEnum.OK;
    }
    
    /**
    * During the layout pass, matches the workboxes in the grid cells to the
    * master child, then delegates to the superclass.
    *
    * @param context    An object that encapsulates the state information of the
    *                   traversal.
    * @param cameraMode The traversal mode (e.g. render, layout, pick.)
    * @param drawPass   The current draw pass.
    *
    * @return the result of the superclass method
    */
    public DrawPassEnum postDraw(Context context, 
                                TraversalContextModeEnum cameraMode,
                                DrawPassEnum drawPass)
    {
        DrawPassEnum returnValue;
        
        // the matching relies on the bounds set by layoutComponent,
        // so it is only done in LAYOUT mode
        if ( ( cameraMode == TraversalContextModeEnum.LAYOUT ) )
        {
            // Matching reads the cell bounds assigned by layoutComponent, so it runs only in
            // LAYOUT mode and before the superclass postDraw.
            applyMasterAlignment(context);
        }
        
        returnValue = super.postDraw(context,cameraMode,drawPass);
        
        return returnValue;
    }
    
    ////////////////////////////////////
    // supporting methods (undocumented) 
    ////////////////////////////////////

    /*
     * Apply matching children and master child to other children of the GridContainer. 
     */
    private void applyMasterAlignment(Context context)
    {
        // make sure we are managed
        if ( ! _isManaged )
            return;

        ViewportBounds traverserBounds = getBoundsWithInsets(context);

        // without bounds there is nothing to match
        if ( traverserBounds == null )
            return;
        
        // get the children of the grid container. we'll need to know how many we've got
        List children = getChildren();

        // if there are no children, there is nothing to match
        if ( children == null )
            return;
        
        // get the number of children
        int numChildren = children.size();
        
        // The children are counted exactly as in layoutComponent, so the grid comes out identical
        // and cell (r, c) refers to the same child in both.
        if ( viewportAttached )
        {
            // we have to drop one for the viewport workbox
            numChildren--;
        }
        
        // if there are no children, there is nothing to match
        if ( numChildren <= 0 )
            return;
        
        // Nothing is matched until setMasterChild has been called; resetProperty can clear the
        // master again.
        if ( masterChild == null)
            return;

        // compute the grid dimensionality
        int[]    grid = new int[2];
        computeGridDimensions(numChildren, grid);
        
        int rows = grid[0];
        int columns = grid[1];
      
        int childPos = 0;
        int r;
        int c;
        boolean foundMaster = false;
        int masterColumn = -1;
        int masterRow = -1;
        double oldMasterX = 0;
        double oldMasterY = 0;
        double oldMasterWidth = 0;
        double oldMasterHeight = 0;
        
        // find master child to match other children against
        for (r = 0; r < rows; r++) 
        {
            for (c = 0; c < columns; c++) 
            {
                // Compute the position of the node in the grid
                if (getGridOrder() == GridOrderEnum.ROW_ORDER)
                    childPos = r*columns+c;
                else
                    childPos = c*rows+r;
          
                childPos -= getCellOffset();
                      
                if ((childPos >= 0) && (childPos < numChildren))
                {
                    // get the child
                    IManageableComponentSceneNode comp = (IManageableComponentSceneNode)children.get(childPos);
                    // The master is found by identity among the grid cells. A master that is not a
                    // child, or whose child has no cell, leads to the warning below.
                    if (comp instanceof Workbox && (Workbox)comp == masterChild)
                    {
                        foundMaster = true;
                        masterColumn = c;
                        masterRow = r;
                        
                        ViewportBounds oldMasterBounds = comp.getBounds();
                        double oldMasterSize = oldMasterBounds.getHeight();
                        // Workbox values are divided by scale = 2 / cell height to express them in
                        // the units of the cell bounds. With a master cell 10 high (scale 0.2) and
                        // an XSize of 1.0, oldMasterWidth is 5.
                        double scale = 2.0/oldMasterSize; // just to nicen up numbers
                        Workbox wb = (Workbox)comp;
                        oldMasterX = wb.getXOrigin()/scale;
                        oldMasterY = wb.getYOrigin()/scale;
                        oldMasterWidth = wb.getXSize()/scale;
                        oldMasterHeight = wb.getYSize()/scale;
                        
                        break;
                    }
                }
            }
        }

        // master child not found, just warn and return 
        if (foundMaster == false)
        {
            warning( W_INVALID_MASTER_WORKBOX, "Master workbox not found in the GridContainer cells." );
            return;
        }
        
        // Go find all the children that need to be matched with master child and set an appropriate size and/or position.
        for (r = 0; r < rows; r++) 
        {
            for (c = 0; c < columns; c++) 
            {
                // Compute the position of the node in the grid
                if (getGridOrder() == GridOrderEnum.ROW_ORDER)
                    childPos = r*columns+c;
                else
                    childPos = c*rows+r;
          
                childPos -= getCellOffset();
                      
                if ((childPos >= 0) && (childPos < numChildren))
                {
                    // get the child
                    IManageableComponentSceneNode comp = (IManageableComponentSceneNode)children.get(childPos);
                    
                    // Children that are not Workbox nodes can neither be the master nor be
                    // matched.
                    if (comp instanceof Workbox) 
                    {
                        Workbox workbox = (Workbox)comp;
                        if (workbox != masterChild)
                        {
                            // which sizes to match
                            int adjustXSize = 0;
                            int adjustYSize = 0;
                            
                            boolean useAlignment = false;
                            
                            ViewportBounds oldWorkboxBounds = comp.getBounds();
                            double oldWorkboxSize = oldWorkboxBounds.getHeight();
                            // Multiplying by this cell's own scale turns the master's values back
                            // into workbox values that give the same extent in bounds units. A
                            // cell 20 high has scale 0.1, so the master's width of 5 becomes an
                            // XSize of 0.5.
                            double scale = 2.0/oldWorkboxSize; // just to nicen up numbers
                            
                            MatchingChild child = null;
                            // initialize to NONE
                            GridContainerWorkboxHorizontalAlignmentEnum horizontalAlignment    = GridContainerWorkboxHorizontalAlignmentEnum.NONE;
                            GridContainerWorkboxVerticalAlignmentEnum verticalAlignment = GridContainerWorkboxVerticalAlignmentEnum.NONE;
                            // The mode decides which workboxes are matched. ALL matches every one,
                            // COLUMN_ROW those sharing the master's grid column or row, COLUMN and
                            // ROW only one of these, and CUSTOM only the workboxes added with
                            // addMatchingChild. Column and row are grid cell coordinates, so
                            // gridOrder and cellOffset decide which children share them.
                            if (matchingWorkboxAttribute.getValue() == GridContainerMatchingWorkboxEnum.ALL)
                            {
                                useAlignment = true;
                            } 
                            else if (matchingWorkboxAttribute.getValue() == GridContainerMatchingWorkboxEnum.COLUMN_ROW)
                            {
                                useAlignment = ((c == masterColumn) || (r == masterRow));
                            }
                            else if (matchingWorkboxAttribute.getValue() == GridContainerMatchingWorkboxEnum.COLUMN)
                            {
                                useAlignment = (c == masterColumn);
                            }
                            else if (matchingWorkboxAttribute.getValue() == GridContainerMatchingWorkboxEnum.ROW)
                            {
                                useAlignment = (r == masterRow);
                            }
                            else if (matchingWorkboxAttribute.getValue() == GridContainerMatchingWorkboxEnum.CUSTOM)
                            {
                                child = findMatchingChild(workbox); // may or may not exist
                                useAlignment = (child != null);
                            }

                            if (matchingWorkboxAttribute.getValue() == GridContainerMatchingWorkboxEnum.CUSTOM)
                            {
                                // CUSTOM takes the alignments and the size mode from the workbox's
                                // entry. A size mode other than HEIGHT_WIDTH, HEIGHT or WIDTH
                                // matches no size.
                                if (useAlignment)
                                {
                                    horizontalAlignment    = child.horizontalAlignment;
                                    verticalAlignment = child.verticalAlignment;
                                    // pick which sizes to match from the size mode
                                    if (child.sizeMode == GridContainerWorkboxSizeEnum.HEIGHT_WIDTH)
                                    {
                                        adjustXSize = 1;
                                        adjustYSize = 1;
                                    } 
                                    else if (child.sizeMode == GridContainerWorkboxSizeEnum.HEIGHT)
                                    {
                                        adjustYSize = 1;
                                    }
                                    else if (child.sizeMode == GridContainerWorkboxSizeEnum.WIDTH)
                                    {
                                        adjustXSize = 1;
                                    } 
                                }
                                // the else case, always none
                            }
                            else // all other case-statements
                            {
                                // non CUSTOM case
                                if (useAlignment)
                                {
                                    // ALL and COLUMN_ROW center the workbox on the master and copy
                                    // both sizes. COLUMN centers horizontally and copies the
                                    // width, and ROW uses MIDDLE vertically and copies the height.
                                    if (matchingWorkboxAttribute.getValue() == GridContainerMatchingWorkboxEnum.ALL || 
                                        matchingWorkboxAttribute.getValue() == GridContainerMatchingWorkboxEnum.COLUMN_ROW)
                                    {
                                        horizontalAlignment    = GridContainerWorkboxHorizontalAlignmentEnum.CENTER;
                                        verticalAlignment = GridContainerWorkboxVerticalAlignmentEnum.MIDDLE;
                                        adjustXSize = 1;
                                        adjustYSize = 1;
                                    }
                                    else if (matchingWorkboxAttribute.getValue() == GridContainerMatchingWorkboxEnum.COLUMN)
                                    {
                                        horizontalAlignment    = GridContainerWorkboxHorizontalAlignmentEnum.CENTER;
                                        adjustXSize = 1;
                                    }
                                    else if (matchingWorkboxAttribute.getValue() == GridContainerMatchingWorkboxEnum.ROW)
                                    {
                                        verticalAlignment = GridContainerWorkboxVerticalAlignmentEnum.MIDDLE;
                                        adjustYSize = 1;
                                    }
                                }
                            }
                            // we now know both the horizontalAlignment and verticalAlignment so we can set the sizes
                            if (adjustXSize != 0)
                            {
                                // Sizes are set before the origins because the alignment below
                                // reads the workbox's new size.
                                workbox.setXSizePreservingSource(new Double(oldMasterWidth*scale));
                            }
                            if (adjustYSize != 0)
                            {
                                workbox.setYSizePreservingSource(new Double(oldMasterHeight*scale));
                            }
                       
                            // ok set up the origins, first the x-origin
                            if (horizontalAlignment != GridContainerWorkboxHorizontalAlignmentEnum.NONE)
                            {
                                // Origins are treated as centers. LEFT puts the left edge at
                                // masterX - masterWidth/2, RIGHT puts the right edge at masterX +
                                // masterWidth/2, and any other alignment uses the master's center.
                                // With master X 0, master width 6 and a workbox 2 wide, LEFT gives
                                // origin -2 and RIGHT gives 2.
                                double workboxSizeOnX = workbox.getXSize()/scale;
                                double workboxOriginOnX = oldMasterX;
                                if (horizontalAlignment == GridContainerWorkboxHorizontalAlignmentEnum.LEFT)
                                {
                                    workboxOriginOnX = oldMasterX - oldMasterWidth/2 + workboxSizeOnX/2;
                                }
                                else if (horizontalAlignment == GridContainerWorkboxHorizontalAlignmentEnum.RIGHT)
                                {
                                    workboxOriginOnX = oldMasterX + oldMasterWidth/2 - workboxSizeOnX/2;
                                }
                                // workboxOriginOnX set so set the origin  on the x axis
                                workbox.setXOriginPreservingSource(new Double(workboxOriginOnX*scale));
                            }
                            // ok set up the origins, then the y-origin
                            if (verticalAlignment != GridContainerWorkboxVerticalAlignmentEnum.NONE)
                            {
                                // The same rule applies vertically. BOTTOM lines up the edges at
                                // origin minus half the height, TOP the edges at origin plus half
                                // the height, and other alignments use the master's center.
                                double workboxSizeOnY = workbox.getYSize()/scale;
                                double workboxOriginOnY = oldMasterY;
                                if (verticalAlignment == GridContainerWorkboxVerticalAlignmentEnum.BOTTOM)
                                {
                                    workboxOriginOnY = oldMasterY - oldMasterHeight/2 + workboxSizeOnY/2;
                                }
                                else if (verticalAlignment == GridContainerWorkboxVerticalAlignmentEnum.TOP)
                                {
                                    workboxOriginOnY = oldMasterY + oldMasterHeight/2 - workboxSizeOnY/2;
                                }
                                // workboxOriginOnY set so set the origin  on the y axis
                                workbox.setYOriginPreservingSource(new Double(workboxOriginOnY*scale));
                            }
                        } // workboxes excluding master
                    }
                    // we have a workbox as a child
                } // we found the child
            } // columns
        } // rows
   } // applyMasterAlignment

    /** compute reasonable grid dimensions
     * given the number of cells to be gridded
     */
    private void computeGridDimensions(int numChildren, int[] grid)
    {
        // Callers pass at least one child. A count that is set is used as it is, and an unset
        // count is derived from the other one: 3 fixed rows with 7 children give ceil(7/3) = 3
        // columns. When both are set nothing is derived, so the grid can have fewer cells than
        // there are children. The cell offset is not counted here, so it can push trailing
        // children out of an implied grid.
        int rows = 0;
        int columns = 0;
        
        // get rows
        if ( numRowsAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
            rows = numRowsAttribute.getValue().intValue();
        
        // get columns
        if (numColumnsAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            columns = numColumnsAttribute.getValue().intValue();
        }
    
        int square;
        // With neither count set, the columns become the square root of the child count rounded
        // up, and the rows follow from them: 5 children give 3 columns and 2 rows, 9 give 3 and 3,
        // and 10 give 4 and 3.
        if ((rows == 0) && (columns == 0))
        {
            // only the columns are set here; the rows are derived below
            square = (int)Math.sqrt(numChildren);
            
            if (square*square != numChildren)
                square++;
            
            columns = square;
        }
        
        // derive rows
        if (rows == 0)
            rows = (int)Math.ceil((double)numChildren / (double)columns);
        
        // derive columns
        if (columns == 0)
            columns = (int)Math.ceil((double)numChildren / (double)rows);
        
        // all resolved now
        grid[0] = rows;
        // grid[0] receives the rows and grid[1] the columns, so the caller's array needs room for
        // both.
        grid[1] = columns;
        
    }
    
    /** 
     * Computes the cell sizes. Also computes the overall 
     * minimum or preferred size for the grid and returns it.
     */
    private ViewportSize computeCellSizes(List children, double[] columnSize, 
                                          double[] rowSize, boolean useMinimum)
    {
        // This fills columnSize with the widest child in each column and rowSize with the tallest
        // child in each row, using minimum or preferred sizes, and returns the sums. The array
        // lengths define the grid. A 2x2 row-order grid with children of 3x1, 2x4, 5x2 and 1x1
        // gives columns [5,2], rows [4,2] and a total of 7 by 6.
        int columns = columnSize.length;
        int rows = rowSize.length;
        
        int numChildren = children.size();
        // The viewport workbox is the last child only while attached, and it is left out of the
        // count so it never takes a cell. Callers that detach it first get the full count.
        if ( viewportAttached )
        {
            // we have to drop one for the viewport workbox
            numChildren--;
        }

        // The arrays are reset to zero because the maximum below only ever raises values. Empty
        // cells, and children reporting a null size, add nothing.
        for (int c = 0; c < columns; c++)
        {
            columnSize[c] = 0;
        }
        for (int r = 0; r < rows; r++)
        {
            rowSize[r] = 0;
        }
        
        for ( int r=0; r<rows; r++ )
        {
            for ( int c=0; c<columns; c++ )
            {
                // Compute the position of the node in the grid
                int childPos;
                
                // Row order numbers the cells across each row and column order down each column.
                // The offset then shifts the numbering so the first cells stay empty. In a 2x2
                // row-order grid with offset 1, cell (0,0) is empty and cells (0,1), (1,0) and
                // (1,1) take children 0, 1 and 2.
                if (getGridOrder() == GridOrderEnum.ROW_ORDER)
                    childPos = r*columns+c;
                else
                    childPos = c*rows+r;
              
                childPos -= getCellOffset();
                      
                if ( (childPos >= 0) && (childPos<numChildren) )
                {
                    // get the child at that index
                    Object child = children.get(childPos);
                    
                    // if it exists and is manageable, ask for its size
                    if ( (child != null) && (child instanceof IManageableComponentSceneNode) )
                    {
                        IManageableComponentSceneNode elem = (IManageableComponentSceneNode)child;
                        ViewportSize childSize = null;
                        // get the minimum or preferred size of the child
                        if ( useMinimum )
                         childSize = elem.getMinimumSize();
                        else
                         childSize = elem.getPreferredSize();
                        
                        // if size info exists for the child, then use it
                        if ( childSize != null )
                        {
                            // check horizontal side
                            if ( childSize.getWidth() > columnSize[c] )
                                columnSize[c] = childSize.getWidth();
                            
                            // check vertical side
                            if ( childSize.getHeight() > rowSize[r] )
                             rowSize[r] = childSize.getHeight();
                            
                        } // if ( childSize != null )
                        
                    } // if ( (child != null) && (child instanceof IManageableComponentSceneNode) )
                    
                } // if ( (childPos >= 0) && (childPos<numChildren) )
                
            } // for ( int c=0; c<columns; c++ )
            
        } // for ( int r=0; ...
        
        // total up column widths
        double width = 0, height = 0;
        int c = 0;
        
        for (c = 0; c < columns; c++)
        {
            width += columnSize[c];
        }
        
        // total up row heights
        int r;
        for ( r=0; r<rows; r++ )
        {
            height += rowSize[r];
        }
        
        return new ViewportSize(width,height);
        
    } // computeCellSizes()
    
    /**
     * Holds the per-workbox settings for CUSTOM matching. addMatchingChild always fills all three
     * modes.
     */
    private static class MatchingChild
    {
        Workbox workbox = null;
        GridContainerWorkboxHorizontalAlignmentEnum horizontalAlignment = null;
        GridContainerWorkboxVerticalAlignmentEnum verticalAlignment = null;
        GridContainerWorkboxSizeEnum sizeMode = null;
    }
}
