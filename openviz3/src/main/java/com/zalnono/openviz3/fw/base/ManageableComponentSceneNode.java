package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.Rotation;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.Camera;
import com.zalnono.openviz3.viewer.ClippingArea;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.ViewVolume;

/**
 * Base class for component scene nodes that can be managed inside an enclosing
 * viewport, that is, positioned and sized by their container, and that can
 * start a viewport of their own while being drawn.
 *
 * Render-time flow of a ManageableComponentSceneNode based object begins by a
 * call to the preDraw() method, followed by the draw() method, followed by the
 * postDraw() method.
 */
public abstract class ManageableComponentSceneNode extends ComponentSceneNode
		implements IManageableComponentSceneNode, IViewport {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/**
	 * The preferred viewport size
	 */
	protected ViewportSize _preferredSize;

	/**
	 * The minimum viewport size
	 */
	protected ViewportSize _minimumSize;

	/**
	 * Bounds - client viewport bounds rectangle relative to parent
	 */
	protected ViewportBounds _bounds;

	/**
	 * Insets within the bounds
	 */
	protected ViewportInsets _insets;

	/**
	 * Insets units to use for specifying insets
	 */
	protected InsetsUnitsEnum _insetsUnits;

	/**
	 * Display camera set on the context when the viewport is started.
	 */
	protected Camera _camera;

	/**
	 * Background color
	 */
	protected java.awt.Color _backgroundColor;

	/**
	 * Border color
	 */
	protected java.awt.Color _borderColor;

	/**
	 * Border line width
	 */
	protected double _borderLineWidth;

	/**
	 * Border line pattern index
	 */
	protected int _borderLinePatternIndex;

	/**
	 * True if clipping is enabled (false by default)
	 */
	protected boolean _clippingEnabled;

	/**
	 * Managed state
	 */
	protected boolean _isManaged;

	/**
	 * Create viewport flag
	 */
	protected boolean _createViewport;

	/**
	 * Viewport dirty flag
	 */
	protected boolean _viewportDirty;

	/** Scene has drop shadows */
	protected boolean _sceneHasDropShadows;

	/**
	 * Depth of the drop shadow plane pushed while drawing. When null, the value
	 * of getDefaultDropShadowDepth() is used.
	 */
	protected Float _dropShadowPlaneDepth;
	/**
	 * Specifies whether or not we want transparent drop shadows to be blended.
	 */
	protected boolean _blendTransparentDropShadows = false;
	/** Used to just tag when the dropShadowPlane was pushed */
	private boolean dropShadowPlanePushed = false;

	/**
	 * Horizontal direction used for the viewport bounds.
	 */
	protected ViewportHorizontalDirectionEnum _viewportHorizontalDirection = ViewportHorizontalDirectionEnum.LEFT_TO_RIGHT;

	/**
	 * Constructor for ManageableComponentSceneNode
	 *
	 * @param name
	 *            name for ComponentSceneNode instance
	 */
	public ManageableComponentSceneNode(String name) {
		super(name);

		// A new node is unmanaged but will create its own viewport once it becomes managed.
		this._isManaged = false;
		this._createViewport = true;

		this._preferredSize = null;
		this._minimumSize = null;
		this._bounds = null;
		this._insets = new ViewportInsets();
		this._insetsUnits = InsetsUnitsEnum.CM;

		this._backgroundColor = null;

		this._borderColor = null;
		this._borderLineWidth = 1;
		this._borderLinePatternIndex = 0;

		this._clippingEnabled = false;

		this._camera = new Camera(new ViewVolume(), new PointFloat3(0f, 0f, 4f), new Rotation(), true);

		this._dropShadowPlaneDepth = null;
	}

	/**
	 * Returns true if this component is managed by an outer viewport component.
	 *
	 * @return managed state
	 */
	@Override
	public synchronized boolean isManaged() {
		return (_isManaged);
	}

	/**
	 * Sets whether or not the component is managed by an outer viewport
	 * component.
	 *
	 * @param managed
	 *            managed state
	 */
	@Override
	public synchronized void setManaged(boolean managed) {
		_isManaged = managed;
	}

	/**
	 * Create viewport flag. If true and the component is managed, preDraw()
	 * starts a viewport for the component.
	 *
	 * @param createViewport
	 *            create viewport state
	 */
	@Override
	public synchronized void setCreateViewport(boolean createViewport) {
		_createViewport = createViewport;
	}

	/**
	 * Returns the camera currently in use for this viewport.
	 *
	 * @return display camera
	 */
	@Override
	public synchronized Camera getCamera() {
		return _camera;
	}

	/**
	 * Returns the minimum size of the viewport, or null if it is not set.
	 *
	 * @return viewport minimum size
	 */
	@Override
	public synchronized ViewportSize getMinimumSize() {
		return (_minimumSize);
	}

	/**
	 * Sets the minimum size of the viewport. Setting it to null results in it
	 * being undefined. The size is stored as a copy.
	 *
	 * @param size
	 *            viewport minimum size
	 */
	@Override
	public synchronized void setMinimumSize(ViewportSize size) {
		if (size != null) {
			_minimumSize = new ViewportSize(size);
			// The size is copied, so later changes to the caller's object do not affect it. A
			// negative dimension is clamped to zero in the stored minimum size.
			if (_minimumSize.getWidth() < 0.0) {
				_minimumSize.setWidth(0.0);
			}
			if (_minimumSize.getHeight() < 0.0) {
				_minimumSize.setHeight(0.0);
			}
		} else {
			_minimumSize = null;
		}
	}

	/**
	 * Returns the preferred size of the viewport, or null if it is not set.
	 *
	 * @return viewport preferred size
	 */
	@Override
	public synchronized ViewportSize getPreferredSize() {
		return (_preferredSize);
	}

	/**
	 * Sets the preferred size of the viewport. Setting it to null results in it
	 * being undefined. The size is stored as a copy.
	 *
	 * @param size
	 *            viewport preferred size
	 */
	@Override
	public synchronized void setPreferredSize(ViewportSize size) {
		if (size != null) {
			_preferredSize = new ViewportSize(size);
			// A negative dimension is clamped to zero in the stored preferred size.
			if (_preferredSize.getWidth() < 0.0) {
				_preferredSize.setWidth(0.0);
			}
			if (_preferredSize.getHeight() < 0.0) {
				_preferredSize.setHeight(0.0);
			}
		} else {
			_preferredSize = null;
		}
	}

	/**
	 * Returns the bounds of the viewport, which specify its position in its parent
	 * coordinate system.
	 *
	 * @return viewport bounds
	 */
	@Override
	public synchronized ViewportBounds getBounds() {
		return (_bounds);
	}

	/**
	 * Sets the bounds of the viewport, which specify its position in its parent
	 * coordinate system. Negative width and height are clamped to zero. If a
	 * bounds rectangle was previously set, and this call does not modify any
	 * part of that bounds, then the viewport dirty flag is not set.
	 *
	 * @param bounds
	 *            viewport bounds in parent coordinates
	 */
	@Override
	public synchronized void setBounds(ViewportBounds bounds) {
		ViewportBounds previousBounds = _bounds;

		if (bounds != null) {
			// The stored copy always takes this node's current horizontal direction, so the
			// comparison below also detects a direction change.
			_bounds = new ViewportBounds(bounds, _viewportHorizontalDirection);
			if (_bounds.getWidth() < 0.0) {
				_bounds.setWidth(0.0);
			}
			if (_bounds.getHeight() < 0.0) {
				_bounds.setHeight(0.0);
			}
			if (previousBounds == null) {
				_viewportDirty = true;
			} else {
				// Exact double comparison, done after clamping, so re-setting identical bounds, or
				// a negative size that clamps to the existing zero, leaves the dirty flag
				// untouched.
				if ((previousBounds.getWidth() != _bounds.getWidth())
						|| (previousBounds.getHeight() != _bounds.getHeight())
						|| (previousBounds.getX() != _bounds.getX()) || (previousBounds.getY() != _bounds.getY())
						|| (previousBounds.getViewportHorizontalDirection() != _bounds.getViewportHorizontalDirection())) {
					_viewportDirty = true;
				}
			}
		} else {
			// Clearing bounds marks the viewport dirty only if bounds were set before.
			_bounds = null;

			if (previousBounds != null) {
				_viewportDirty = true;
			}
		}
	}

	/**
	 * Returns the insets that inset the bounds rectangle.
	 *
	 * @return insets in the current insets units
	 */
	@Override
	public synchronized ViewportInsets getInsets() {
		return (_insets);
	}

	/**
	 * Sets the insets, which are the amount to inset the bounding rectangle on
	 * all sides. Negative values are clamped to zero; null sets all insets to
	 * zero.
	 *
	 * @param insets
	 *            insets in the current insets units
	 */
	@Override
	public synchronized void setInsets(ViewportInsets insets) {
		if (insets != null) {
			// The insets are copied and each side is clamped independently, so insets of (-1, 2,
			// 0, 3) are stored as (0, 2, 0, 3).
			_insets = new ViewportInsets(insets);
			if (_insets.getTop() < 0.0) {
				_insets.setTop(0.0);
			}
			if (_insets.getBottom() < 0.0) {
				_insets.setBottom(0.0);
			}
			if (_insets.getLeft() < 0.0) {
				_insets.setLeft(0.0);
			}
			if (_insets.getRight() < 0.0) {
				_insets.setRight(0.0);
			}
		} else {
			_insets = new ViewportInsets(0.0);
		}
	}

	/**
	 * Gets the units type for the component's Insets
	 *
	 * @return insets units
	 */
	@Override
	public synchronized InsetsUnitsEnum getInsetsUnits() {
		return _insetsUnits;
	}

	/**
	 * Sets the units type for the component's Insets
	 *
	 * @param insetsUnits
	 *            new insets units
	 */
	@Override
	public synchronized void setInsetsUnits(InsetsUnitsEnum insetsUnits) {
		// A null argument fails this instanceof test and throws.
		if (!(insetsUnits instanceof InsetsUnitsEnum)) {
			throw new IllegalArgumentException("Invalid insets units enumerator specified as argument");
		}
		_insetsUnits = insetsUnits;
	}

	/**
	 * Sets the background color of the viewport. It can be null.
	 *
	 * @param color
	 *            background color
	 */
	@Override
	public synchronized void setBackgroundColor(java.awt.Color color) {
		_backgroundColor = color;
	}

	/**
	 * Returns the background color of the viewport. It can be null.
	 *
	 * @return background color
	 */
	@Override
	public synchronized java.awt.Color getBackgroundColor() {
		return (_backgroundColor);
	}

	/**
	 * Sets the border color of the viewport. It can be null.
	 *
	 * @param color
	 *            border color
	 */
	@Override
	public synchronized void setBorderColor(java.awt.Color color) {
		_borderColor = color;
	}

	/**
	 * Returns the border color of the viewport. It can be null.
	 *
	 * @return border color
	 */
	@Override
	public synchronized java.awt.Color getBorderColor() {
		return (_borderColor);
	}

	/**
	 * Sets the width of lines drawn for a viewport's border.
	 *
	 * @param lineWidth
	 *            border line width, must not be negative
	 */
	@Override
	public synchronized void setBorderLineWidth(double lineWidth) {
		// Zero is accepted; only negative widths are rejected.
		if (lineWidth < 0) {
			throw new IllegalArgumentException("LineWidth must be positive");
		}

		_borderLineWidth = lineWidth;
	}

	/**
	 * Gets the width of lines drawn for a viewport's border.
	 *
	 * @return border line width
	 */
	@Override
	public synchronized double getBorderLineWidth() {
		return (_borderLineWidth);
	}

	/**
	 * Sets the pattern index used for drawing a viewport's border line.
	 *
	 * @param patternIndex
	 *            pattern index value, must not be negative
	 */
	@Override
	public synchronized void setBorderLinePatternIndex(int patternIndex) {
		if (patternIndex < 0) {
			throw new IllegalArgumentException("Invalid line pattern index");
		}

		_borderLinePatternIndex = patternIndex;
	}

	/**
	 * Gets the pattern index used for drawing a viewport's border line.
	 *
	 * @return viewport border line pattern index value
	 */
	@Override
	public synchronized int getBorderLinePatternIndex() {
		return (_borderLinePatternIndex);
	}

	/**
	 * Sets state of clipping flag.
	 *
	 * @param clippingEnabled
	 *            clipping state
	 */
	@Override
	public synchronized void setClippingEnabled(boolean clippingEnabled) {
		_clippingEnabled = clippingEnabled;
	}

	/**
	 * Gets state of clipping flag for the component.
	 *
	 * @return clipping enabled
	 */
	@Override
	public synchronized boolean getClippingEnabled() {
		return _clippingEnabled;
	}

	/**
	 * Returns the type of the viewport, which is always
	 * ViewportTypeEnum.VIEWPORT_2D here.
	 *
	 * @return type of viewport
	 */
	@Override
	public synchronized ViewportTypeEnum getViewportType() {
		// This class always reports a 2D viewport.
		return ViewportTypeEnum.VIEWPORT_2D;
	}

	/**
	 * Resets one or all of the properties of a ManageableComponentSceneNode
	 * derived object.
	 *
	 * @param property
	 *            property to reset (see ManageableComponentSceneNodePropertyEnum
	 *            for list)
	 */
	@Override
	public synchronized void resetProperty(ManageableComponentSceneNodePropertyEnum property) {
		// instanceof is false for null, so a null property throws IllegalArgumentException rather
		// than being ignored.
		if (!(property instanceof ManageableComponentSceneNodePropertyEnum)) {
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}

		// ALL becomes the ordinal range MINIMUM_SIZE to BLEND_TRANSPARENT_DROP_SHADOWS, and any
		// other constant becomes a range of one, so the loop depends on the enum's declaration
		// order. A constant declared outside that range is never reset by ALL.
		int startPropertyValue = (property == ManageableComponentSceneNodePropertyEnum.ALL)
				? ManageableComponentSceneNodePropertyEnum.MINIMUM_SIZE.ordinal()
				: property.ordinal();
		int endPropertyValue = (property == ManageableComponentSceneNodePropertyEnum.ALL)
				? ManageableComponentSceneNodePropertyEnum.BLEND_TRANSPARENT_DROP_SHADOWS.ordinal()
				: property.ordinal();

		for (int i = startPropertyValue; i <= endPropertyValue; i++) {
			if (i == ManageableComponentSceneNodePropertyEnum.MINIMUM_SIZE.ordinal()) {
				_minimumSize = null;
			} else if (i == ManageableComponentSceneNodePropertyEnum.PREFERRED_SIZE.ordinal()) {
				_preferredSize = null;
			} else if (i == ManageableComponentSceneNodePropertyEnum.BOUNDS.ordinal()) {
				ViewportBounds bounds = _bounds;

				_bounds = null;

				// The dirty flag is raised only when bounds actually existed, matching
				// setBounds(null).
				if (bounds != null) {
					_viewportDirty = true;
				}
			} else if (i == ManageableComponentSceneNodePropertyEnum.INSETS.ordinal()) {
				// This restores the default-constructed insets from the constructor, while
				// setInsets(null) uses explicit zero insets instead.
				_insets = new ViewportInsets();
			} else if (i == ManageableComponentSceneNodePropertyEnum.BACKGROUND_COLOR.ordinal()) {
				_backgroundColor = null;
			} else if (i == ManageableComponentSceneNodePropertyEnum.CLIPPING_ENABLED.ordinal()) {
				_clippingEnabled = false;
			} else if (i == ManageableComponentSceneNodePropertyEnum.IS_MANAGED.ordinal()) {
				_isManaged = false;
			} else if (i == ManageableComponentSceneNodePropertyEnum.INSETS_UNITS.ordinal()) {
				_insetsUnits = InsetsUnitsEnum.CM;
			} else if (i == ManageableComponentSceneNodePropertyEnum.CREATE_VIEWPORT.ordinal()) {
				_createViewport = true;
			} else if (i == ManageableComponentSceneNodePropertyEnum.DROP_SHADOW_PLANE_DEPTH.ordinal()) {
				_dropShadowPlaneDepth = null;
			} else if (i == ManageableComponentSceneNodePropertyEnum.BLEND_TRANSPARENT_DROP_SHADOWS.ordinal()) {
				_blendTransparentDropShadows = false;
			}

		}
	}

	/**
	 * Returns the bounds reduced by the insets in centimeters. Width and height
	 * are clamped to zero. Returns null if no bounds are set.
	 *
	 * @param context
	 *            context object
	 * @return adjusted bounds
	 */
	protected ViewportBounds getBoundsWithInsets(Context context) {
		ViewportBounds adjustedBounds = null;

		if (_bounds != null) {
			ViewportInsets insetsInCentimeters = getInsetsInCentimeters(context);

			adjustedBounds = new ViewportBounds(_bounds);

			// Left and top shift the origin, and both sides of each axis shrink the size. For
			// example, bounds (1, 1, 10, 5) with insets left 1, right 2, top 0.5 and bottom 0.5 cm
			// give (2, 1.5, 7, 4).
			adjustedBounds.setX(adjustedBounds.getX() + insetsInCentimeters.getLeft());
			adjustedBounds.setY(adjustedBounds.getY() + insetsInCentimeters.getTop());
			adjustedBounds.setWidth(
					adjustedBounds.getWidth() - (insetsInCentimeters.getLeft() + insetsInCentimeters.getRight()));
			adjustedBounds.setHeight(
					adjustedBounds.getHeight() - (insetsInCentimeters.getTop() + insetsInCentimeters.getBottom()));
			// Insets larger than the bounds would give a negative size, so it is clamped to zero.
			if (adjustedBounds.getWidth() < 0.0) {
				adjustedBounds.setWidth(0.0);
			}
			if (adjustedBounds.getHeight() < 0.0) {
				adjustedBounds.setHeight(0.0);
			}
		}

		return (adjustedBounds);
	}

	/**
	 * Returns insets in centimeters units based on current insets units set and the
	 * viewport's current bounds. Uses an approximate value of screen resolution if
	 * insets unit are pixels and no context is given.
	 *
	 * @param context
	 *            context object for querying the screen resolution, which will only
	 *            be accessed if pixels are the units for the ViewportInsets.
	 * @return insets in centimeters
	 */
	protected ViewportInsets getInsetsInCentimeters(Context context) {
		double topInsetInCentimeters = 0.0;
		double bottomInsetInCentimeters = 0.0;
		double leftInsetInCentimeters = 0.0;
		double rightInsetInCentimeters = 0.0;

		double horizontalUnitsFactorInCentimeters = 0.0;
		double verticalUnitsFactorInCentimeters = 0.0;

		double top = _insets.getTop();
		double bottom = _insets.getBottom();
		double left = _insets.getLeft();
		double right = _insets.getRight();

		// Any unit not handled below leaves both factors at 0, which gives zero insets.
		if (_insetsUnits == InsetsUnitsEnum.CM) {
			horizontalUnitsFactorInCentimeters = 1.0;
			verticalUnitsFactorInCentimeters = 1.0;
		} else if (_insetsUnits == InsetsUnitsEnum.IN) {
			horizontalUnitsFactorInCentimeters = 2.54;
			verticalUnitsFactorInCentimeters = 2.54;
		} else if (_insetsUnits == InsetsUnitsEnum.POINT) {
			// centimeters per point
			horizontalUnitsFactorInCentimeters = 0.035145980351459806;
			verticalUnitsFactorInCentimeters = horizontalUnitsFactorInCentimeters;
		} else if (_insetsUnits == InsetsUnitsEnum.PIXEL) {
			// The factor is 1 / screenResolution centimeters per pixel. For example, 10 pixel
			// insets at 40 pixels per centimeter give 0.25 cm. A resolution that is not really
			// greater than zero leaves the factor at 0, which makes all insets zero.
			if (context != null) {
				float screenResolution = context.getScreenResolution();

				if (ComparePrecision.reallyGreaterFloat(screenResolution, 0.0f, 1.0f)) {
					horizontalUnitsFactorInCentimeters = 1.0 / screenResolution;
					verticalUnitsFactorInCentimeters = horizontalUnitsFactorInCentimeters;
				}
			} else {
				// Without a context, 40 pixels per centimeter is assumed, so 8 pixels become 0.2
				// cm.
				horizontalUnitsFactorInCentimeters = 1.0 / 40.0;
				verticalUnitsFactorInCentimeters = 1.0 / 40.0;
			}
		} else if (_insetsUnits == InsetsUnitsEnum.BOUNDS_PERCENT) {
			// Percentages are taken separately of width and height. For example, with bounds 20 by
			// 10 cm, a left inset of 5 is 1 cm and a top inset of 5 is 0.5 cm. Without bounds the
			// factors stay 0 and every inset is zero.
			if (_bounds != null) {
				horizontalUnitsFactorInCentimeters = _bounds.getWidth() / 100.0;
				verticalUnitsFactorInCentimeters = _bounds.getHeight() / 100.0;
			}
		}

		topInsetInCentimeters = top * verticalUnitsFactorInCentimeters;
		bottomInsetInCentimeters = bottom * verticalUnitsFactorInCentimeters;
		leftInsetInCentimeters = left * horizontalUnitsFactorInCentimeters;
		rightInsetInCentimeters = right * horizontalUnitsFactorInCentimeters;

		return new ViewportInsets(topInsetInCentimeters, bottomInsetInCentimeters, leftInsetInCentimeters,
				rightInsetInCentimeters);
	}

	/**
	 * Component preDraw method common for derived classes. When the component is
	 * managed and creating a viewport is enabled, it sets the camera on the
	 * context and starts the component's viewport. In update mode the context's
	 * current window is used; otherwise a new viewport is created from the
	 * bounds, marked dirty if this component's or the context's viewport is
	 * dirty.
	 *
	 * @param context
	 *            display context
	 * @param traversalMode
	 *            traversal mode
	 * @param drawPass
	 *            draw pass
	 * @return result of starting the viewport, or OK if no viewport is started
	 */
	@Override
	public TraverserResultEnum preDraw(Context context, TraversalContextModeEnum traversalMode, DrawPassEnum drawPass) {
		super.preDraw(context, traversalMode, drawPass);

		// This is reset on every pass so postDraw pops the drop shadow plane only when draw()
		// pushed it during this traversal.
		dropShadowPlanePushed = false;

		if (_isManaged && _createViewport) {
			Viewport newViewport = null;

			if (traversalMode == TraversalContextModeEnum.UPDATE) {
				// This flag is recomputed by postDraw from the context after the update traversal,
				// so it starts each update pass false.
				_sceneHasDropShadows = false;

				newViewport = context.getWindow();
			} else {
				// The new viewport is drawn dirty if either this component's bounds changed or the
				// enclosing viewport is dirty. This node's own flag is cleared only in postDraw
				// after a DRAW traversal.
				boolean dirty = _viewportDirty;
				if (context.getViewport().getDirty()) {
					dirty = true;
				}

				newViewport = new Viewport(_bounds, context.getScreenResolution(), dirty);
			}

			// The camera is set before the viewport starts so that the viewport uses this
			// component's camera.
			context.setCamera(_camera);

			TraverserResultEnum result = context.startViewport(this, newViewport, drawPass);

			return result;
		} else {
			return TraverserResultEnum.OK;
		}
	}

	/**
	 * Component draw method common for derived classes. Pushes the drop shadow
	 * plane, calls the base class draw() method and starts viewport clipping.
	 *
	 * @param context
	 *            context object
	 */
	@Override
	public void draw(Context context) {

		// A null depth falls back to getDefaultDropShadowDepth(), which is -1 here and may be
		// overridden.
		context.pushDropShadowPlane(_dropShadowPlaneDepth != null ? _dropShadowPlaneDepth : (getDefaultDropShadowDepth()),
				getDefaultDropShadowJitter());
		// This is set only after the push succeeds, so postDraw does not pop a plane that was
		// never pushed.
		dropShadowPlanePushed = true;

		super.draw(context);

		context.startViewportClipping(this);

	}

	/**
	 * Component postDraw method common for derived classes. Pops the drop shadow
	 * plane if draw() pushed it, records whether the scene has drop shadows in
	 * update mode, clears the viewport dirty flag in draw mode, finishes
	 * viewport clipping, and finishes the viewport if one was started.
	 *
	 * @param context
	 *            display context
	 * @param traversalMode
	 *            traversal mode
	 * @param drawPass
	 *            draw pass
	 * @return result of finishing the viewport, or DONE if no viewport was
	 *         started
	 */
	@Override
	public DrawPassEnum postDraw(Context context, TraversalContextModeEnum traversalMode, DrawPassEnum drawPass) {
		super.postDraw(context, traversalMode, drawPass);

		if (dropShadowPlanePushed) {
			context.popDropShadowsPlane();
		}

		if (traversalMode == TraversalContextModeEnum.UPDATE) {

			_sceneHasDropShadows = context.sceneHasDropShadows();
		} else if (traversalMode == TraversalContextModeEnum.DRAW) {
			// Clearing happens only after a DRAW traversal, so bounds changes made earlier keep
			// the viewport dirty through UPDATE passes until it is actually drawn.
			_viewportDirty = false;
		}

		context.finishViewportClipping(this);

		// This must test the same condition as preDraw, so that every viewport started there is
		// finished here and none is finished without being started.
		if (_isManaged && _createViewport) {
			return (context.finishViewport(this));
		} else {
			return (DrawPassEnum.DONE);
		}
	}

	/**
	 * Component's layout method common for derived classes. Calls
	 * layoutComponent() and reports any exception as a component exception
	 * event.
	 *
	 * @param context
	 *            context object
	 * @return result of layoutComponent, or OK if it failed
	 */
	@Override
	public TraverserResultEnum layout(Context context) {
		TraverserResultEnum result = TraverserResultEnum.OK;

		try {
			// Debug bit 0x10 enables this layout trace message.
			if ((getDebugLevel() & NonDispatchedComponent.DEBUG_LEVEL_LAYOUT) != 0) {
				infoMessage(NonDispatchedComponent.DEBUG_LEVEL_LAYOUT, "Calling component layout method");
			}

			result = layoutComponent(context);
		} catch (ComponentException e) {
			generateComponentExceptionEvent(e);
		} catch (Throwable t) {
			generateComponentExceptionEvent(
					new ComponentException(this, ExceptionTypeEnum.INTERNAL, InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION, t
							.toString()));
		}

		return (result);
	}

	/**
	 * Component's layoutComponent method, called from the layout method. Derived
	 * component classes that do any layout override it. The default does
	 * nothing.
	 *
	 * @param context
	 *            context object
	 * @return result of layout operation
	 */
	protected TraverserResultEnum layoutComponent(Context context) {
		return (TraverserResultEnum.OK);
	}

	/**
	 * Returns the component's 2D clipping region. Default implementation returns
	 * null. Derived objects should override this method if they have a custom
	 * clipping region.
	 */
	@Override
	public ClippingArea getClippingRegion() {
		return null;
	}

	@Override
	public void setDropShadowPlaneDepth(Float depth) {
		_dropShadowPlaneDepth = depth;
	}

	@Override
	public Float getDropShadowPlaneDepth() {
		return _dropShadowPlaneDepth;
	}

	@Override
	public boolean getBlendTransparentDropShadows() {
		return _blendTransparentDropShadows;
	}

	public void setBlendTransparentDropShadows(boolean blendTransparentDropShadows) {
		_blendTransparentDropShadows = blendTransparentDropShadows;
	}

	protected float getDefaultDropShadowDepth() {
		return -1f;
	}

	protected float getDefaultDropShadowJitter() {
		return 0f;
	}

}
