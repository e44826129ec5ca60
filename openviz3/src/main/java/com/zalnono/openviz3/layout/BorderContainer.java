package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.IInternalInteractorSceneParent;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.base.ViewportInsets;
import com.zalnono.openviz3.fw.base.ViewportSize;
import com.zalnono.openviz3.viewer.Context;

/**
 * This viewer component is a container for other viewer components that
 * arranges its children like a border layout.  The minimum/preferred sizes
 * are computed on request.  Additionally, this component overrides the
 * layoutComponent() method to recompute the layout every time the component
 * is traversed.
 */
public class BorderContainer extends ManageableComponentSceneNode 
	implements ISimpleDispatched, IInternalInteractorSceneParent {
    
    // *********************************************************************
    // Static values
	// *********************************************************************
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
	private static final String releaseVersion = "OV31/65479";

	///////////////////////////////////////////////////////////////////////////
	//
	// Instance Attributes
	//
	///////////////////////////////////////////////////////////////////////////
	
	// Workbox used for the viewport
	private Workbox workbox;
	
	// Siblings properties
	private IManageableComponentSceneNode north;
	private IManageableComponentSceneNode south;
	private IManageableComponentSceneNode east;
	private IManageableComponentSceneNode west;
	private IManageableComponentSceneNode center;
	
	// Compartment Percentages
	private AttributeInt northPercentAttribute = new AttributeInt("northPercent");
	private AttributeInt southPercentAttribute = new AttributeInt("southPercent");
	private AttributeInt eastPercentAttribute = new AttributeInt("eastPercent");
	private AttributeInt westPercentAttribute = new AttributeInt("westPercent");

	///////////////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	///////////////////////////////////////////////////////////////////////////
	public BorderContainer() {
		this("BorderContainer");
	}
	public BorderContainer(String name) {
		super(name);

		// The camera is returned from the children of this component
		_camera = null;

		// Initialize state
		workbox = new Workbox();
		workbox.setShowFrame(false);

		north = null;
		south = null;
		east = null;
		west = null;
		center = null;

		// Add attributes
		AttributeList list = getAttributeList();
		// Each percentage is registered with the component; layout later checks its local source
		// mode to choose between percentage and preferred size.
		list.addAttribute(northPercentAttribute);
		list.addAttribute(southPercentAttribute);
		list.addAttribute(eastPercentAttribute);
		list.addAttribute(westPercentAttribute);

		_setDispatcher(new SimpleDispatcher(this));
	}

	/**
	 * Getter for the release information of this class.
	 * @return release information
	 */
	public synchronized String getReleaseInfo() {
		return releaseVersion;
	}
	
	////////////////////////////////////////////////////////////////////////
	//
	// IInternalInteractorSceneParent
	//
	////////////////////////////////////////////////////////////////////////
    /**
     * Return the component that is fronting for an internal tree whose root 
     * may be a potential parent to an interactor
     * @return viewport that is fronting for this component
     */
    public IManageableComponentSceneNode getInteractorViewport() {
    	// The workbox is laid out over the full inset-adjusted bounds, so whatever is added
    	// through it spans all five regions.
    	return workbox;
    }

    
    ////////////////////////////////////////////////////////////////////////
    //
    // IInteractorParent
    //
    ////////////////////////////////////////////////////////////////////////
    /**
     * Add a scene node to the internal tree path that may support interactions
     * @param node scene node to add
     */
    public void addInteractorSceneNode(ISceneNode node) {
    	// Null nodes are ignored rather than passed to the workbox.
    	if (node != null) {
    		workbox.addChild(node);
    	}
    }

    /**
     * Remove a scene node from the internal tree path that may support interactions
     * @param node scene node to remove
     */
    public void removeInteractorSceneNode(ISceneNode node) {
    	if (node != null) {
    		workbox.removeChild(node);
    	}
    }
    
    /**
     * Remove all scene nodes from this component that may support interactions
     */
    public void removeAllInteractorSceneNodes() {
    	workbox.removeAllChildren();
    }

	
	
    ///////////////////////////////////////////////////////////////////////////
    //
    // Property Methods
    //
    ///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Set the north component in this container.
	 * @param component north component
	 */
	public void setNorth(IManageableComponentSceneNode component) {
		
		// Remove the existing component first
		if (north != null) {
			// Unmanage and detach the old component before replacing it, so it never stays a child
			// after losing its slot.
			north.setManaged(false);
			// super is required here because this class's own removeChild and addChild always
			// throw.
			super.removeChild(north);
		}
		
		// Set the property
		north = component;
		
		// Add the new component
		if (north != null) {
			// Null skips this and leaves the slot empty; the north strip then has zero height
			// unless northPercent was set.
			north.setManaged(true);
			super.addChild(north);
		}
	}
	
	/**
	 * Set the south component in this container.
	 * @param component south component
	 */
	public void setSouth(IManageableComponentSceneNode component) {
		
		// Remove the existing component first
		if (south != null) {
			// Same replace order as setNorth; super bypasses the throwing overrides.
			south.setManaged(false);
			super.removeChild(south);
		}
		
		// Set the property
		south = component;
		
		// Add the new component
		if (south != null) {
			south.setManaged(true);
			super.addChild(south);
		}
	}
	
	/**
	 * Set the east component in this container.
	 * @param component east component
	 */
	public void setEast(IManageableComponentSceneNode component) {
		
		// Remove the existing component first
		if (east != null) {
			// Same replace order as setNorth; super bypasses the throwing overrides.
			east.setManaged(false);
			super.removeChild(east);
		}
		
		// Set the property
		east = component;
		
		// Add the new component
		if (east != null) {
			east.setManaged(true);
			super.addChild(east);
		}
	}
	
	/**
	 * Set the west component in this container.
	 * @param component west component
	 */
	public void setWest(IManageableComponentSceneNode component) {
		
		// Remove the existing component first
		if (west != null) {
			// Same replace order as setNorth; super bypasses the throwing overrides.
			west.setManaged(false);
			super.removeChild(west);
		}
		
		// Set the property
		west = component;
		
		// Add the new component
		if (west != null) {
			west.setManaged(true);
			super.addChild(west);
		}
	}
	
	/**
	 * Set the center component in this container.
	 * @param component center component
	 */
	public void setCenter(IManageableComponentSceneNode component) {
		
		// Remove the existing component first
		if (center != null) {
			// Same replace order as setNorth. Center has no percentage and gets whatever space the
			// four edges leave.
			center.setManaged(false);
			super.removeChild(center);
		}
		
		// Set the property
		center = component;
				
		// Add the new component
		if (center != null) {
			center.setManaged(true);
			super.addChild(center);
		}
	}
	
	/**
	 * Setter for the percentage of the container height taken up by the north component.
	 * If this is set, a value of 0% means the north component will not be displayed.
	 * If this value is set to null, the size of the north component will be its preferred size.
	 * @param percent percent of the total height (0-100)
	 */
	public void setNorthPercent(Integer percent) {
		// The value is stored as given; layout scales an oversized north/south pair down to fit.
		if (percent != null) { 
			northPercentAttribute.setValue(percent);
		} else {
			// Resetting clears the user-set value; layout uses the percentage only while the
			// attribute's source mode is SET_BY_USER.
			northPercentAttribute.resetValue();
		}
	}
	
	/**
	 * Getter for the percentage of the container height taken up by the north component.
	 * @return percent percent of the total height (0-100)
	 */
	public Integer getNorthPercent() {
		// An unset attribute reads as 0, the same as an explicit 0%, yet layout gives unset the
		// preferred size and 0% no height.
		if (northPercentAttribute.getValue() == null) return new Integer(0);
		return new Integer(northPercentAttribute.getValue().intValue());
	}
	
	/**
	 * Setter for the percentage of the container height taken up by the south component.
	 * If this is set, a value of 0% means the south component will not be displayed.
	 * If this value is set to null, the size of the south component will be its preferred size.
	 * @param percent percent of the total height (0-100)
	 */
	public void setSouthPercent(Integer percent) {
		if (percent != null) { 
			southPercentAttribute.setValue(percent);
		} else {
			southPercentAttribute.resetValue();
		}
	}
	
	/**
	 * Getter for the percentage of the container height taken up by the south component.
	 * @return percent percent of the total height (0-100)
	 */
	public Integer getSouthPercent() {
		// Same rule as getNorthPercent: unset reads as 0.
		if (southPercentAttribute.getValue() == null) return new Integer(0);
		return new Integer(southPercentAttribute.getValue().intValue());
	}
	
	/**
	 * Setter for the percentage of the container width taken up by the east component.
	 * If this is set, a value of 0% means the east component will not be displayed.
	 * If this value is set to null, the size of the east component will be its preferred size.
	 * @param percent percent of the total width (0-100)
	 */
	public void setEastPercent(Integer percent) {
		if (percent != null) { 
			eastPercentAttribute.setValue(percent);
		} else {
			eastPercentAttribute.resetValue();
		}
	}
	
	/**
	 * Getter for the percentage of the container width taken up by the east component.
	 * @return percent percent of the total width (0-100)
	 */
	public Integer getEastPercent() {
		if (eastPercentAttribute.getValue() == null) return new Integer(0);
		return new Integer(eastPercentAttribute.getValue().intValue());
	}
	
	/**
	 * Setter for the percentage of the container width taken up by the west component.
	 * If this is set, a value of 0% means the west component will not be displayed.
	 * If this value is set to null, the size of the west component will be its preferred size.
	 * @param percent percent of the total width (0-100)
	 */
	public void setWestPercent(Integer percent) {
		if (percent != null) { 
			westPercentAttribute.setValue(percent);
		} else {
			westPercentAttribute.resetValue();
		}
	}
	
	/**
	 * Getter for the percentage of the container width taken up by the west component.
	 * @return percent percent of the total width (0-100)
	 */
	public Integer getWestPercent() {
		if (westPercentAttribute.getValue() == null) return new Integer(0);
		return new Integer(westPercentAttribute.getValue().intValue());
	}
	
	///////////////////////////////////////////////////////////////////////////
	//
	// Reset Methods
	//
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Reset the given property, or all properties for ALL, removing
	 * components and resetting percentage attributes.
	 * @param property property to reset
	 */
	public synchronized void resetProperty(BorderContainerPropertyEnum property) {

		// Validate input
		if (!(property instanceof BorderContainerPropertyEnum)) {
			// The instanceof test also fails for null, so a null property throws here instead of
			// failing later on ordinal().
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}

		// Get the range of enum constants to reset
		int nFrom = (property == BorderContainerPropertyEnum.ALL) ? BorderContainerPropertyEnum.NORTH.ordinal() : property.ordinal();
		int nTo = (property == BorderContainerPropertyEnum.ALL) ? BorderContainerPropertyEnum.WEST_PERCENT.ordinal() : property.ordinal();
		// Ordinals become attribs indexes by subtracting NORTH's: with ALL at 0, NORTH is 1, so
		// EAST_PERCENT (8) reads attribs[7].
		int nBase = BorderContainerPropertyEnum.NORTH.ordinal();
		boolean needsUpdate = false;

		// Reset the parameters/attributes
		IAttribute[] attribs = new IAttribute[]{
				null,
				null,
				null,
				null,
				null,
				northPercentAttribute,
				southPercentAttribute,
				eastPercentAttribute,
				westPercentAttribute};

		// attribs follows the enum order: five null slots for NORTH, SOUTH, WEST, EAST, CENTER,
		// then the four percentages; reordering the enum misaligns it.
		for (int i = nFrom; i <= nTo; i++) {
			// A non-null entry is a percentage attribute; null entries fall through to the
			// component branches, matched by ordinal.
			if (attribs[i - nBase] != null) { 
				needsUpdate = needsUpdate || (attribs[i - nBase].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
				attribs[i - nBase].resetValue();
			} else if (i == BorderContainerPropertyEnum.NORTH.ordinal()) {
				if (north != null) {
					needsUpdate = true;
					// Same unmanage-then-detach order as the setters, then the slot is cleared.
					north.setManaged(false);
					super.removeChild(north);
					north = null;
				}
			} else if (i == BorderContainerPropertyEnum.SOUTH.ordinal()) {
				if (south != null) {
					needsUpdate = true;
					south.setManaged(false);
					super.removeChild(south);
					south = null;
				}
			} else if (i == BorderContainerPropertyEnum.EAST.ordinal()) {
				if (east != null) {
					needsUpdate = true;
					east.setManaged(false);
					super.removeChild(east);
					east = null;
				}
			} else if (i == BorderContainerPropertyEnum.WEST.ordinal()) {
				if (west != null) {
					needsUpdate = true;
					west.setManaged(false);
					super.removeChild(west);
					west = null;
				}
			} else if (i == BorderContainerPropertyEnum.CENTER.ordinal()) {
				if (center != null) {
					needsUpdate = true;
					center.setManaged(false);
					super.removeChild(center);
					center = null;
				}
			}
		}
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	//
	// Sizing Methods
	//
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Computes and returns the minimum size for this component.
	 * @return component minimum size in centimeters
	 */
	public ViewportSize getMinimumSize() {

		// A non-null _minimumSize is returned unchanged; the computed value is never stored in it,
		// so every call recomputes from the children.
		if (_minimumSize == null) { 

			// Initialize
			double width = 0;
			double height = 0;
			double southWidth = 0;
			double westHeight = 0;
			double northWidth = 0;
			double eastHeight = 0;

			// The vertical components take up the full width.  However, the
			// contributed height is the sum of both the north and south components.
			if (north != null) {
				ViewportSize size = north.getMinimumSize();
				if (size != null) { 
					// North and south heights add up; a child whose size is null adds nothing.
					height += size.getHeight();
					// Only the no-center branch reads northWidth.
					northWidth = size.getWidth();
				}
			}
			if (south != null) {
				ViewportSize size = south.getMinimumSize();
				if (size != null) { 
					height += size.getHeight();
					southWidth = size.getWidth();
				}
			}

			// The horizontal components take up the full height.  However, the
			// contributed width is the sum of both the east and west components.
			if (east != null) {
				ViewportSize size = east.getMinimumSize();
				if (size != null) { 
					width += size.getWidth();
					eastHeight = size.getHeight();
				}
			}
			if (west != null) {
				ViewportSize size = west.getMinimumSize();
				if (size != null) { 
					width += size.getWidth();
					westHeight = size.getHeight();
				}
			}

			// Now add the center component.  Add its size to both the
			// width and height if it exists.  Otherwise, we will add the maximum
			// horizontal and vertical component width and height
			if (center != null) {
				ViewportSize size = center.getMinimumSize();
				if (size != null) { 
					// With a center, north and south widths are ignored, so a wide north strip
					// does not raise the minimum width.
					width += size.getWidth();
					height += size.getHeight();
				}
			}
			else {

				// We get here if the center node is null, but some
				// of the perimeter compartments are not
				height += Math.max(eastHeight,westHeight);
				// Example with no center: north 2x1, south 3x1, east 1x4, west 1x5 (width x
				// height) gives width 1+1+max(2,3)=5 and height 1+1+max(4,5)=7, before insets.
				width += Math.max(northWidth,southWidth);
			}

			// Add in the insets
			ViewportInsets insets = getInsetsInCentimeters(null);
			// Insets are added last, so they wrap the whole border layout.
			width += insets.getLeft() + insets.getRight();
			height += insets.getTop() + insets.getBottom();

			return new ViewportSize(width, height);
		}
		else {
			return _minimumSize;
		}
	}

	/**
	 * Computes and returns the preferred size for this component.
	 * @return component preferred size in centimeters
	 */
	public ViewportSize getPreferredSize() {

		// Same computation as getMinimumSize but from preferred sizes; a non-null _preferredSize
		// short-circuits it, and the result is never stored.
		if (_preferredSize == null) { 

			// Initialize
			double width = 0;
			double height = 0;
			double southWidth = 0;
			double westHeight = 0;
			double northWidth = 0;
			double eastHeight = 0;

			// The vertical components take up the full width.  However, the
			// contributed height is the sum of both the north and south components.
			if (north != null) {
				ViewportSize size = north.getPreferredSize();
				if (size != null) { 
					height += size.getHeight();
					// Only the no-center branch reads northWidth and southWidth.
					northWidth = size.getWidth();
				}
			}
			if (south != null) {
				ViewportSize size = south.getPreferredSize();
				if (size != null) { 
					height += size.getHeight();
					southWidth = size.getWidth();
				}
			}

			// The horizontal components take up the full height.  However, the
			// contributed width is the sum of both the east and west components.
			if (east != null) {
				ViewportSize size = east.getPreferredSize();
				if (size != null) { 
					width += size.getWidth();
					eastHeight = size.getHeight();
				}
			}
			if (west != null) {
				ViewportSize size = west.getPreferredSize();
				if (size != null) { 
					width += size.getWidth();
					westHeight = size.getHeight();
				}
			}

			// Now add the center component.  Add its size to both the
			// width and height if it exists.  Otherwise, we will add the maximum
			// horizontal and vertical component width and height
			if (center != null) {
				ViewportSize size = center.getPreferredSize();
				if (size != null) { 
					width += size.getWidth();
					height += size.getHeight();
				}
			}
			else {

				// We get here if the center node is null, but some
				// of the perimeter compartments are not
				height += Math.max(eastHeight,westHeight);
				width += Math.max(northWidth,southWidth);
			}

			// Add in the insets
			ViewportInsets insets = getInsetsInCentimeters(null);
			width += insets.getLeft() + insets.getRight();
			height += insets.getTop() + insets.getBottom();
			
			return new ViewportSize(width, height);
		}
		else {
			return _preferredSize;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// Children Methods
	//
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Override the superclass's addChild() method to keep it from being used
	 * @param node the node to add
	 */
	public void addChild(ISceneNode node) {
		// Children may only enter through the region setters, which call super.addChild directly
		// and keep each slot field in step with the child list.
		throw new RuntimeException("Can't add generic children to this container");
	}
	
	/**
	 * Override the superclass's insertChildAt() method to keep it from being used
	 * @param node the node to insert
	 * @param location the index to insert at
	 */
	public void insertChildAt(ISceneNode node, int location) {
		throw new RuntimeException("Can't add generic children to this container");
	}
	
	/**
	 * Override the superclass's removeChild() method to keep it from being used
	 * @param node the node to remove
	 */
	public void removeChild(ISceneNode node) {
		// Region components leave only through the setters or resetProperty, which call
		// super.removeChild.
		throw new RuntimeException("Can't remove generic children to this container");
	}
	
	
    ///////////////////////////////////////////////////////////////////////////
    //
    // ISimpleDispatched Methods
    //
    ///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Simple update method
	 */
	public void simpleUpdate() {
		// Nothing to do here; sizes are computed on request in
		// getMinimumSize and getPreferredSize, and layout in layoutComponent.
	}
	
	///////////////////////////////////////////////////////////////////////////
	//
	// Traverser Methods
	//
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Traverser pass for laying out the subcomponents in the container.
	 * @param context scene context
	 * @return traverser result
	 */
	protected TraverserResultEnum layoutComponent(Context context) {
				
		// Clean up the workbox
        super.removeChild(workbox);
        // Region setters append after the workbox, so it is moved back to the end on every
        // traversal.
        super.addChild(workbox); // keeps the workbox as the last child

		// Get the bounds corrected for insets
		ViewportBounds bounds = getBoundsWithInsets(context);
		
		// Did we get null back
		if (bounds == null) {
			// Without bounds nothing is placed: neither the regions nor the workbox get new bounds
			// this pass.
			return TraverserResultEnum.NO_DEEPER;
		}

		// Are we managed?
		if (_isManaged) { 

			// Compute the actual sizes of each perimeter component.  This is
			// either the user-set percentage of the bounds, or the component's
			// preferred size (0 if there is no component)
			double northHeight = computeVerticalSize(bounds,north,northPercentAttribute);
			// A set percentage reserves space even when its slot is empty, which shrinks the
			// regions beside it.
			double southHeight = computeVerticalSize(bounds,south,southPercentAttribute);
			double eastWidth = computeHorizontalSize(bounds,east,eastPercentAttribute);
			double westWidth = computeHorizontalSize(bounds,west,westPercentAttribute);
			
			// If the horizontal components are too wide, scale them down.  This
			// causes the center (if any) to be shrunk down.
			double totalHorizontalRequestedWidth = eastWidth + westWidth;
			// Example: width 10, east 8, west 6 gives ratio 10/14, so east is about 5.71, west
			// about 4.29, and center width 0.
			if (totalHorizontalRequestedWidth > bounds.getWidth()) {
				// Division happens only when the total exceeds the width, so the total is positive
				// whenever the width is not negative.
				double ratio = bounds.getWidth() / totalHorizontalRequestedWidth;
				eastWidth *= ratio;
				westWidth *= ratio;
			}
			
			// If the vertical components are too high, scale them down.  This
			// causes the center (if any) to be shrunk down.
			double totalVerticalRequestedHeight = northHeight + southHeight;
			// Same proportional scaling for north and south; it also caps a lone percentage above
			// 100 at the full height.
			if (totalVerticalRequestedHeight > bounds.getHeight()) {
				double ratio = bounds.getHeight() / totalVerticalRequestedHeight;
				northHeight *= ratio;
				southHeight *= ratio;
			}
			
			// The following bounds are based on the basic layout that all  
			// Border Container components look like:
			//
			//                                Height
			//    --------------------------------------------------------
			//   |                           North                        |   North Margin
			//   |------------------------------------------------------- |
			//   |            |                              |            |
			//   |            |                              |            |
			//   |    West    |                              |    East    |  Height - North Margin - South Margin 
			//   |            |          Center              |            |
			//   |            |                              |            |
			//   -----------------------------------------------------------
			//   |                           South                        |   South Margin
			//    --------------------------------------------------------
			//
			//                            Width
			
			// Give each component its own bounds
			if (north != null) {
				// North and south span the full width, corners included; east, west and center
				// share the height left between them.
				north.setBounds(new ViewportBounds(
					bounds.getX(), 
					bounds.getY(),
					bounds.getWidth(),
					northHeight));
			}
			if (south != null) {
				// South is anchored to the far edge at y + height - southHeight.
				south.setBounds(new ViewportBounds(
					bounds.getX(), 
					bounds.getY() + (bounds.getHeight() - southHeight),
					bounds.getWidth(),
					southHeight));
			}
			if (east != null) {
				// East starts at x + width - eastWidth, so it stays flush with the right edge
				// after scaling.
				east.setBounds(new ViewportBounds(
					bounds.getX() + (bounds.getWidth() - eastWidth),
					bounds.getY() + northHeight,
					eastWidth,
					bounds.getHeight() - northHeight - southHeight));
			}
			if (west != null) {
				west.setBounds(new ViewportBounds(
						bounds.getX(), 
						bounds.getY() + northHeight,
						westWidth,
						bounds.getHeight() - northHeight - southHeight));
			}
			if (center != null) {
				// Center gets the remainder on both axes, which the scaling above keeps from going
				// negative when edge sizes are non-negative.
				center.setBounds(new ViewportBounds(
					bounds.getX() + westWidth,
					bounds.getY() + northHeight,
					bounds.getWidth() - eastWidth - westWidth,
					bounds.getHeight() - northHeight - southHeight));
			}
			
			// make the workbox
			workbox.setManaged(true);
			// The workbox covers the whole inset-adjusted area, overlapping all five regions.
			workbox.setBounds(new ViewportBounds(bounds));
		}
		else {
			// Unmanaged: only the workbox is updated, and the regions keep whatever bounds they
			// had.
			workbox.setManaged(false);
			workbox.setBounds(new ViewportBounds(bounds));
		}

		return TraverserResultEnum.OK;	
	}
	
	/**
	 * Calculate and return a vertical component's size (height).
	 * @param bounds viewport bounds
	 * @param componentNode scene node
	 * @param percentAttribute percentage attribute
	 * @return double
	 */
	private double computeVerticalSize(ViewportBounds bounds, IManageableComponentSceneNode componentNode, AttributeInt percentAttribute) {
		// A user-set percentage wins over the preferred size; otherwise an empty slot or a null
		// size gives 0.
		double compartmentHeight = 0;
		if (percentAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			// Example: height 12 at 25% gives 12 * 25 / 100 = 3; the double product keeps the
			// division from truncating.
			compartmentHeight = bounds.getHeight() * percentAttribute.getValue()/100;
		} else if (componentNode != null) {
			ViewportSize preferredSize = componentNode.getPreferredSize();
			if (preferredSize != null) {
				compartmentHeight = preferredSize.getHeight();
			}
		}
		return compartmentHeight;

	}
	
	/**
	 * Calculate and return a horizontal component's size (width).
	 * @param bounds viewport bounds
	 * @param componentNode scene node
	 * @param percentAttribute percentage attribute
	 * @return double
	 */
	private double computeHorizontalSize(ViewportBounds bounds, IManageableComponentSceneNode componentNode, AttributeInt percentAttribute) {
		// Same rule as computeVerticalSize, applied to width.
		double compartmentWidth = 0;
		if (percentAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			compartmentWidth = bounds.getWidth() * percentAttribute.getValue()/100;
		} else if (componentNode != null) {
			ViewportSize preferredSize = componentNode.getPreferredSize();
			if (preferredSize != null) {
				compartmentWidth = preferredSize.getWidth();
			}
		}
		return compartmentWidth;
	}
	
}
