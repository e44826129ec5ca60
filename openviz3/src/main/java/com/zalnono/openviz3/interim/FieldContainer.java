/*
 * Lays out child scene nodes as markers inside a viewport, one child per coordinate of an input
 * field's mesh. simpleUpdate reads the field and caches its coordinates, their null mask, an
 * optional per-node scale array and the X/Y world extents, which come from connected axis maps or
 * are computed from the data. layoutComponent then reads that cached state, maps each coordinate
 * from world extents into the viewport (or into bounds derived from an overlay workbox), applies
 * the container's matrix scale and translation, and sets bounds on the child with the same index.
 * So simpleUpdate must have run before a layout, and an interactor workbox is kept as the last
 * child.
 */
package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IInternalInteractorSceneParent;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.base.ViewportSize;
import com.zalnono.openviz3.fw.base.VisitorBase;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.layout.Workbox;
import com.zalnono.openviz3.viewer.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Container scene node whose children are positioned by field data; it also hosts interactor nodes
 * in a frameless workbox and can drive an optional overlay workbox's matrix.
 */
public class FieldContainer extends ManageableComponentSceneNode implements ISimpleDispatched, IInternalInteractorSceneParent
{
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	private static final String releaseInfo = "OV31/65479";

	public String getReleaseInfo()
	{
		return releaseInfo;
	}

	/**
	 * Detail codes passed to ComponentException: field, mesh and coordinate failures use
	 * E_INVALID_FIELD, axis map failures E_INVALID_AXIS_MAP, a bad scaleIndex
	 * E_INVALID_NODE_DATA_INDEX, an unsupported scale data type E_INVALID_NODE_DATA_ARRAY and a
	 * failing scale map E_SCALE_MAP_FAILED.
	 */
	public static final int E_INVALID_FIELD = 1;
	public static final int E_INVALID_AXIS_MAP = 2;
	public static final int E_INVALID_NODE_DATA_INDEX = 3;
	public static final int E_INVALID_NODE_DATA_ARRAY = 4;
	public static final int E_SCALE_MAP_FAILED = 9;

	public FieldContainer()
	{
		this("FieldContainer");
	}

	public FieldContainer(String name)
	{
		super(name);

		// _xAxisMap is created by its field initializer, which runs after super(name) and before
		// this line, so it is already non-null here; the other proxies must be built before they
		// are registered.
		_addInputDataSource(_xAxisMap);
		_yAxisMap = new AxisMapSourceProxy(this, "yAxisMap");
		_addInputDataSource(_yAxisMap);
		_inputField = new FieldSourceProxy(this, "inputField");
		_addInputDataSource(_inputField);
		_scaleMap = new DataMapSourceProxy(this, "scaleMap");
		_addInputDataSource(_scaleMap);

		// Default marker size is one world unit square; only X and Y are read back by getSize and
		// getNodeSize.
		_size = new AttributePointFloat3("size", new PointFloat3(1.0f, 1.0f, 0.0f));
		_scaleIndex = new AttributeInt("scaleIndex");
		_preserveAspectRatio = new AttributeBoolean("preserveAspectRatio", new Boolean(true));

		getAttributeList().addAttribute((IAttribute)_preserveAspectRatio);
		getAttributeList().addAttribute((IAttribute)_scaleIndex);
		getAttributeList().addAttribute((IAttribute)_size);

		_camera = null;

		// The workbox is not a child yet; layoutComponent appends it on each layout so it stays
		// last.
		_interactorWorkbox = new Workbox();
		_interactorWorkbox.setShowFrame(false);
		_interactorWorkboxAdded = false;

		// Inheritable matrix whose local scale and translation are applied to every placed child
		// in layoutComponent and copied onto the overlay in accept.
		_matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
		getAttributeList().addAttribute((IAttribute)_matrix);

		// The dispatcher is handed this instance, which implements ISimpleDispatched through
		// simpleUpdate.
		_setDispatcher(new SimpleDispatcher(this));
		listeners = new ArrayList<IFieldContainerListener>();

	}

	//Some component are "listeners" but do not directly
	//get involved in the event process.  For these
	//components, use a list so that listeners
	//can be added as needed.

	List<IFieldContainerListener> listeners;

	/**
	 * Adds and removes lock the list, the same lock fireLayoutChanged holds while iterating, so
	 * the list is not changed in the middle of a notification.
	 */
	public void addFieldContainerListener(IFieldContainerListener listener)
	{
		synchronized (listeners)
		{
			listeners.add(listener);
		}
	}
	public void removeFieldContainerListener(IFieldContainerListener listener)
	{
		synchronized (listeners)
		{
			listeners.remove(listener);
		}
	}

	/**
	 * Refreshes the cached coordinates, null mask, scale array and extents; with no connected
	 * field, or a null field, it returns early and leaves the previous cache in place, while any
	 * failure getting the mesh or coordinates becomes a ComponentException.
	 */
	public void simpleUpdate()
	{
		if (!_inputField.isConnected())
		{
			return;
		}

		IField field;
		try
		{
			field = _inputField.getSource().getField();
		}
		catch (Throwable e)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_FIELD, "Invalid input data field specified");
		}

		if (field == null)
			return;

		// The scale array must be current before extents are computed, since computeExtents sizes
		// each node through getNodeSize, which reads _scaleArray.
		updateScaleArray(field);

		IMesh mesh;
		try
		{
			mesh = field.getMesh();
		}
		catch (Throwable e)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_FIELD, "Input field does not have a valid mesh");
		}

		if (mesh == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_FIELD, "Input field does not have a valid mesh");
		}
		IDataArray iDataCoordinates;
		try
		{
			iDataCoordinates = mesh.getCoordinates();
		}
		catch (Throwable e)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_FIELD, "Input field must have coordinates");
		}
		if (iDataCoordinates == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_FIELD, "Input field must have coordinates");
		}

		try
		{
			coordinates = new ArrayPointFloat3(iDataCoordinates.getValues());
		}
		catch (Throwable e)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_FIELD, "Failed to get coordinates from the input field");
		}

		try
		{
			// A null mask is allowed; layoutComponent and computeExtents then treat every
			// coordinate as present.
			coordinatesNullMask = iDataCoordinates.getNullMask();
		}
		catch (Throwable e)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_FIELD, "Failed to get coordinate nullmask from the input field");
		}

		IAxisMap iAxisMap;
		// Extents are two-element arrays holding the minimum at index 0 and the maximum at index
		// 1.
		if (_xAxisMap.isConnected())
		{
			try
			{
				iAxisMap = _xAxisMap.getSource().getAxisMap();
			}
			catch (Throwable e)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_AXIS_MAP, "Invalid X axismap specified");
			}
			if (iAxisMap == null)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_AXIS_MAP, "Invalid X axismap specified");
			}
			try
			{
				xExtents = iAxisMap.getCoordinateExtents();
			}
			catch (Throwable e)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_AXIS_MAP, "Failed to get X axismap coordinate extents");
			}
		}
		else
		{
			// Without an X axis map both axes are computed from the data here, and yExtents is
			// replaced later only if a Y axis map is connected.
			xExtents = new ArrayFloat(new Dimensions(2));
			yExtents = new ArrayFloat(new Dimensions(2));
			computeExtents(xExtents, yExtents);
		}

		if (_yAxisMap.isConnected())
		{
			try
			{
				iAxisMap = _yAxisMap.getSource().getAxisMap();
			}
			catch (Throwable e)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_AXIS_MAP, "Invalid Y axismap specified");
			}
			if (iAxisMap == null)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_AXIS_MAP, "Invalid Y axismap specified");
			}
			try
			{
				yExtents = iAxisMap.getCoordinateExtents();
			}
			catch (Throwable e)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_AXIS_MAP, "Failed to get Y axismap coordinate extents");
			}
		}
		else
		{
			// Only the X-map-without-Y-map case computes Y here; X is written into a local array,
			// so the X extents taken from the axis map are kept.
			if (_xAxisMap.isConnected())
			{
				// A special case -- connect an x axis map but no y axis map.  In that
				// case extents need to be computed because they're used by the scale
				// operation in placing a node...
				ArrayFloat xExtents = new ArrayFloat(new Dimensions(2));
				yExtents = new ArrayFloat(new Dimensions(2));
				computeExtents(xExtents, yExtents);
			}
		}
	}

	public synchronized void connectXAxisMap(IAxisMapSource source)
	{
		_xAxisMap.connect(source);
	}

	public synchronized void connectYAxisMap(IAxisMapSource source)
	{
		_yAxisMap.connect(source);
	}

	public synchronized void connectInputField(IFieldSource source)
	{
		_inputField.connect(source);
	}
	public final synchronized boolean getPreserveAspectRatio()
	{
		return _preserveAspectRatio.getValue().booleanValue();
	}

	public final synchronized void setPreserveAspectRatio(boolean pPreserveAspectRatio)
	{
		boolean bPreserveAspectRatio = pPreserveAspectRatio;
		// The early return needs both an equal value and a user-set source mode, so explicitly
		// setting the default value still marks it user-set and requests an update.
		if ((getPreserveAspectRatio() == bPreserveAspectRatio) && (_preserveAspectRatio.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
		{
			return;
		}

		_preserveAspectRatio.setValue(new Boolean(bPreserveAspectRatio));
		sendUpdateNeeded();
	}

	public final synchronized PointFloat2 getSize()
	{
		// Drops the Z component of the stored 3D size.
		PointFloat2 pSize = new PointFloat2(_size.getValue().getX(), _size.getValue().getY());
		return pSize;
	}

	public final synchronized void setSize(PointFloat2 pSize)
	{
		if (pSize == null)
		{
			throw new NullPointerException("invalid size value, must be non-null");
		}

		PointFloat2 size = getSize();
		// An equal size is a no-op, so no update is requested.
		if (size.equals(pSize))
		{
			return;
		}
		_size.setValue(new PointFloat3(pSize));
		sendUpdateNeeded();
	}

	// nullable properties
	public synchronized Integer getScaleIndex()
	{
		// An unset index reads as null, and updateScaleArray then clears the scale array so every
		// node uses the plain size.
		if (_scaleIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;
		return new Integer(_scaleIndex.getValue().intValue());
	}

	public synchronized void setScaleIndex(Integer pScaleIndex)
	{
		Integer scaleIndex = pScaleIndex;
		// Null resets the attribute to unset; the update is skipped only if it was unset already.
		if (scaleIndex == null)
		{
			if (_scaleIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
			{
				return;
			}
			_scaleIndex.resetValue();
		}
		else
		{
			// An equal value is a no-op only when the attribute is already set; otherwise setting
			// it marks it set and requests an update.
			if ((_scaleIndex.getSourceMode() != AttributeSourceModeEnum.UNSET) && (_scaleIndex.getValue().equals(scaleIndex)))
			{
				return;
			}
			_scaleIndex.setValue(scaleIndex);
		}
		sendUpdateNeeded();
	}
	/**
	 * Only a Workbox is accepted as overlay, and null clears it; no update is requested, so the
	 * change shows on the next traversal and layout.
	 */
	public void setOverlay(ISceneNode overlay)
	{
		if (overlay == null)
		{
			_overlayWorkbox = null;
		}
		else
		{
			if (!(overlay instanceof Workbox))
			{
				throw new IllegalArgumentException("Currently only workbox supported for overlay.");
			}
			_overlayWorkbox = (Workbox)overlay;
		}
	}

	public void addChild(ISceneNode sceneNode)
	{
		// Every child is marked managed so that it takes the bounds this container assigns during
		// layout.
		if (!(sceneNode instanceof IManageableComponentSceneNode))
		{
			throw new IllegalArgumentException("Children of containers must be manageable");
		}
		((IManageableComponentSceneNode)sceneNode).setManaged(true);
		super.addChild(sceneNode);
	}

	public void insertChildAt(ISceneNode sceneNode, int index)
	{
		// The interactor workbox must always be the last child
		if (_interactorWorkboxAdded)
		{
			super.removeChild(_interactorWorkbox);
			_interactorWorkboxAdded = false;
		}

		if (!(sceneNode instanceof IManageableComponentSceneNode))
		{
			throw new IllegalArgumentException("Children of containers must be manageable");
		}
		((IManageableComponentSceneNode)sceneNode).setManaged(true);
		super.insertChildAt(sceneNode, index);
	}

	public void removeChild(ISceneNode sceneNode)
	{
		if (!(sceneNode instanceof IManageableComponentSceneNode))
		{
			throw new IllegalArgumentException("Children of containers must be manageable");
		}
		((IManageableComponentSceneNode)sceneNode).setManaged(false);
		super.removeChild(sceneNode);
	}

	public void removeAllChildren()
	{
		// Each manageable child is unmanaged before the list is cleared by the superclass.
		java.util.List children = getChildren();

		if (children != null)
		{
			for (Iterator iter = children.iterator(); iter.hasNext();)
			{
				ISceneNode child = (ISceneNode)iter.next();
				if (child instanceof IManageableComponentSceneNode)
				{
					((IManageableComponentSceneNode)child).setManaged(false);
				}
			}
		}

		super.removeAllChildren();
	}

	public synchronized ViewportSize getMinimumSize()
	{
		return super.getMinimumSize();
	}

	public synchronized ViewportSize getPreferredSize()
	{
		return super.getPreferredSize();
	}

	public IManageableComponentSceneNode getInteractorViewport()
	{
		return _interactorWorkbox;
	}

	/**
	 * Interactor nodes go into the workbox, not into this container's child list, so they do not
	 * consume a coordinate index.
	 */
	public void addInteractorSceneNode(ISceneNode child)
	{
		if (child == null)
		{
			throw new NullPointerException();
		}

		if (_interactorWorkbox != null)
		{
			_interactorWorkbox.addChild(child);
		}
		else
		{
			throw new IllegalStateException();
		}
	}

	public void removeInteractorSceneNode(ISceneNode child)
	{
		if (child == null)
		{
			throw new NullPointerException();
		}

		if (_interactorWorkbox != null)
		{
			_interactorWorkbox.removeChild(child);
		}
		else
		{
			throw new IllegalStateException();
		}
	}

	public void removeAllInteractorSceneNodes()
	{
		if (_interactorWorkbox != null)
		{
			_interactorWorkbox.removeAllChildren();
		}
		else
		{
			throw new IllegalStateException();
		}
	}

	/**
	 * Returns NO_DEEPER without a visitor context; otherwise an overlay, if set, is given this
	 * container's local X/Y scale and X/Y translation (Z dropped), laid over the inset bounds and
	 * traversed before this container itself.
	 */
	public TraverserResultEnum accept(TraverserBase visitor)
	{
		if (visitor == null)
		{
			throw new NullPointerException();
		}

		VisitorBase traverseeVisitor = visitor.getVisitor();
		if (traverseeVisitor == null)
		{
			return TraverserResultEnum.NO_DEEPER;
		}

		Context context = traverseeVisitor.getContext();
		if (context == null)
		{
			return TraverserResultEnum.NO_DEEPER;
		}
		if (_overlayWorkbox != null)
		{
			Matrix4x4 mat = this._matrix.getLocalMatrix();

			double xScale = mat.getXScale();
			double yScale = mat.getYScale();

			PointFloat3 translation = this._matrix.getTranslation();
			Matrix4x4 translateMatrix = Matrix4x4.createTranslation(new PointFloat3(translation.getX(), translation.getY(), 0));
			Matrix4x4 scaleMatrix = Matrix4x4.createScale(xScale, yScale, 1);
			scaleMatrix.premultiply(translateMatrix);


			// If the overlay has no matrix attribute, lookup gives null and a new inheritable
			// matrix attribute holding the same transform is added instead.
			IAttribute matrix = this._overlayWorkbox.getAttributeList().lookupAttribute("matrix");
			IAttributeMatrix4x4 overlayomatrix = (IAttributeMatrix4x4)matrix;
			if (overlayomatrix != null)
			{
				overlayomatrix.setMatrix(scaleMatrix);
			}
			else
			{
				AttributeMatrix4x4 overlayMatrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
				overlayMatrix.setMatrix(scaleMatrix);
				_overlayWorkbox.getAttributeList().addAttribute((IAttribute)overlayMatrix);
			}
            ViewportBounds bounds = getBoundsWithInsets(context);

	        if (_overlayWorkbox != null)
	        {
	            _overlayWorkbox.setManaged(true);
	            _overlayWorkbox.setBounds(bounds);
	            _overlayWorkbox.accept(visitor);
	        }
		}
		return visitor.traverseComponentSceneNode(this);
	}

	/**
	 * Marks the node managed and applies the computed bounds; fieldBounds is passed so overriding
	 * code can see the field area.
	 */
	void placeNode(IManageableComponentSceneNode node, ViewportBounds bounds, ViewportBounds fieldBounds)
	{

		node.setManaged(true);
		node.setBounds(bounds);
	}

	private void fireLayoutChanged(ViewportBounds bounds, ViewportBounds fieldBounds)
	{

		// Each listener receives both the container's inset bounds and the bounds the field
		// occupies within them.
		if (listeners.size() > 0)
		{
			synchronized (listeners)
			{
				for (Iterator iter = listeners.iterator(); iter.hasNext();)
				{

					((IFieldContainerListener)iter.next()).layoutChanged(bounds, fieldBounds);
				}
			}
		}
	}

	/**
	 * Places child i at coordinate i for as many pairs as exist; nothing is placed unless this
	 * container is managed.
	 */
	public TraverserResultEnum layoutComponent(Context context)
	{
		ViewportBounds bounds = getBoundsWithInsets(context);
		ViewportBounds elementBounds = new ViewportBounds();

		// Remove the interactor workbox and then add it
		// at the end of the child list.
		removeChild(_interactorWorkbox);
		_interactorWorkboxAdded = false;
		addChild(_interactorWorkbox);
		_interactorWorkboxAdded = true;
		Matrix4x4 mat = this._matrix.getLocalMatrix();

		double xScale = mat.getXScale();
		double yScale = mat.getYScale();

		PointFloat3 translation = this._matrix.getTranslation();
		// Translation is measured in half viewport heights and Y is negated because viewport Y
		// grows downward; a 400 high viewport and translation (0.5, 0.25) give offsets of 100 and
		// -50.
		double height2 = bounds.getHeight() / 2.0;
		double xTranslation = translation.getX() * height2;
		double yTranslation = -translation.getY() * height2;

		// Center of the inset bounds, used as the pivot for the matrix scale below.
		double centerX = bounds.getX() + bounds.getWidth() / 2.0;
		double centerY = bounds.getY() + bounds.getHeight() / 2.0;

		if (this._isManaged)
		{
			int numChildren = getChildren().size();
			// The workbox is the last child and is given the full bounds, so it is excluded from
			// the count and index i below never reaches it.
			if (_interactorWorkboxAdded)
			{
				_interactorWorkbox.setManaged(true);
				_interactorWorkbox.setBounds(bounds);
				numChildren--;
			}

			if (numChildren <= 0)
			{
				return TraverserResultEnum.OK;
			}

			int numCoordinates = coordinates.getNumValues();
			// Children beyond the coordinate count are left unplaced, and coordinates beyond the
			// child count are ignored.
			int length = (numChildren > numCoordinates) ? numCoordinates : numChildren;

			// Compute the width and height of the field in world coordinates
			double fieldWidth = xExtents.getValue(1) - xExtents.getValue(0);
			double fieldHeight = yExtents.getValue(1) - yExtents.getValue(0);

			ViewportBounds fieldBounds = null;


			if (_overlayWorkbox != null)
			{
				fieldBounds = new ViewportBounds();

				// Determine the origin and size of field based on the overlay
        double x = this._overlayWorkbox.getXOrigin();
        double width = this._overlayWorkbox.getXSize();
        double y = this._overlayWorkbox.getYOrigin();
        double height = this._overlayWorkbox.getYSize();
        double aspect = bounds.getHeight() / bounds.getWidth();
        x *= aspect;
        double w2 = (width) * aspect / 2.0;
        double tw = ((x - w2) - -1)/2.0 * bounds.getWidth();

        fieldBounds.setX(bounds.getX() + tw);
        fieldBounds.setWidth(w2 * bounds.getWidth());

        double h2 = (height / 2.0);
        tw = (1 - (y + h2))/2.0 * bounds.getHeight();
				fieldBounds.setY(bounds.getY() + tw);
				fieldBounds.setHeight(h2 * bounds.getHeight());
			}
			else
			{
				fieldBounds = new ViewportBounds(bounds);
			}
			// Listeners are notified before any child is moved.
			fireLayoutChanged(bounds, fieldBounds);

			for (int i = 0; i < length; i++)
			{
				if (coordinatesNullMask != null)
				{
					// A null coordinate is skipped, so its child keeps whatever bounds it had
					// before.
					if (coordinatesNullMask.getNull(i))
					{
						continue;
					}
				}

							// Get the coordinates for the element center in world space
				PointFloat3 elementCenter = coordinates.getValue(i);

				PointFloat2 elementWorldSize = getNodeSize(i);

				// Calculate the scale to be applied to the element to convert from world
				// space to viewport space
				double scaleX = fieldBounds.getWidth() / fieldWidth;
				double scaleY = fieldBounds.getHeight() / fieldHeight;

				// Calculate the center of the element in viewport space
				double centerXViewport = fieldBounds.getX() + ((double)elementCenter.getX() - xExtents.getValue(0)) * scaleX;
				double centerYViewport = fieldBounds.getY() + ((double)yExtents.getValue(1) - elementCenter.getY()) * scaleY;

				// Calculate the element bounds in viewport space
				if (this.getPreserveAspectRatio())
				{
					// Use the smaller of the two scales for both axes
					if (scaleX > scaleY)
					{
						scaleX = scaleY;
					}
					else
					{
						scaleY = scaleX;
					}
				}
				double widthViewport = elementWorldSize.getX() * scaleX;
				double heightViewport = elementWorldSize.getY() * scaleY;
				elementBounds.setX(centerXViewport - widthViewport / 2.0);
				elementBounds.setY(centerYViewport - heightViewport / 2.0);

				// Now do the scale/translate fu
				// xOut = centerX + (xIn-centerX) * scale;
				// yOut = centerY + (yIn-centerY) * scale;
				elementBounds.setX(centerX + (elementBounds.getX() - centerX) * xScale);
				elementBounds.setX(elementBounds.getX() + xTranslation);
				elementBounds.setY(centerY + (elementBounds.getY() - centerY) * yScale);
				elementBounds.setY(elementBounds.getY() + yTranslation);
				elementBounds.setWidth(widthViewport * xScale);
				elementBounds.setHeight(heightViewport * yScale);

				// Children are matched to coordinates by position, so the child order defines
				// which data point each child shows.
				ISceneNode sceneNode = getChildren().get(i);
				if (sceneNode instanceof IManageableComponentSceneNode)
				{
					placeNode((IManageableComponentSceneNode)sceneNode, elementBounds, fieldBounds);
				}
			}
		}
		return TraverserResultEnum.OK;
	}

	public DrawPassEnum postDraw(Context context, TraversalContextModeEnum drawMode, DrawPassEnum currentPass)
	{
		return super.postDraw(context, drawMode, currentPass);
	}

	void updateScaleArray(IField field)
	{
		// Checks the local source mode, so a scaleIndex inherited from elsewhere does not select a
		// scale array here.
		if (_scaleIndex.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			IDataArrayCollection nodeDataCollection = field.getNodeDataCollection();
			int numArrays = nodeDataCollection.getNumDataArrays();

			int nodeScaleIndex = getScaleIndex().intValue();
			// The index must name an existing node data array; with three arrays only 0 to 2 pass.
			if (nodeScaleIndex < 0 || nodeScaleIndex >= numArrays)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldContainer.E_INVALID_NODE_DATA_INDEX, "Invalid ScaleIndex specified");
			}

			IDataArray iDataArray = nodeDataCollection.getDataArray(nodeScaleIndex);
			Array nodeScale = iDataArray.getValues();
			NullMask nullMask = iDataArray.getNullMask();

			// With a connected scale map the raw node data is replaced by the mapped values and
			// their mask; otherwise the raw data and its mask are used directly.
			if (this._scaleMap.isConnected())
			{
				IDataMap iDataMap = this._scaleMap.getSource().getDataMap();
				if (iDataMap != null)
				{
					try
					{
						ArrayResult result = iDataMap.mapValues(nodeScale, nullMask);
						_scaleArray = result.getArray();
						_scaleNullMask = result.getNullMask();
					}
					catch (Throwable e)
					{
						throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_SCALE_MAP_FAILED, "failed to map values using scale map");
					}
				}
			}
			else
			{
				_scaleArray = nodeScale;
				_scaleNullMask = nullMask;
			}
		}
		else
		{
			_scaleArray = null;
			_scaleNullMask = null;
		}

	}
	/**
	 * Returns the base size when there is no scale array and zero for a null scale entry; a
	 * PointFloat2 scale multiplies each axis separately, any listed scalar type multiplies both,
	 * and other types raise E_INVALID_NODE_DATA_ARRAY, so base (1,1) with scalar 3 gives (3,3).
	 */
	PointFloat2 getNodeSize(int elementNum)
	{
		PointFloat2 elementSize = new PointFloat2(_size.getValue().getX(), _size.getValue().getY());
		PointFloat2 zero = new PointFloat2();

		if (_scaleArray == null)
		{
			return elementSize;
		}
		if (_scaleNullMask != null)
		{
			if (_scaleNullMask.getNull(elementNum))
			{
				return zero;
			}
		}

		Class eType = _scaleArray.getDataType();
		if (eType == PointFloat2.class)
		{
			ArrayPointFloat2 scalePt = new ArrayPointFloat2(_scaleArray);
			PointFloat2 scale = scalePt.getValue(elementNum);

			elementSize.scale(scale);
			return elementSize;
		}
		else
		{
			float scale = 0;
			if (eType == byte.class)
			{
				ArrayByte scaleByte = new ArrayByte(_scaleArray);
				scale = (float)scaleByte.getValue(elementNum);
			}
			else if (eType == short.class)
			{
				ArrayShort scaleShort = new ArrayShort(_scaleArray);
				scale = scaleShort.getValue(elementNum);
			}
			else if (eType == int.class)
			{
				ArrayInt scaleInt = new ArrayInt(_scaleArray);
				scale = scaleInt.getValue(elementNum);
			}
			else if (eType == float.class)
			{
				ArrayFloat scaleFloat = new ArrayFloat(_scaleArray);
				scale = scaleFloat.getValue(elementNum);
			}
			else if (eType == double.class)
			{
				ArrayDouble scaleDouble = new ArrayDouble(_scaleArray);
				scale = (float)scaleDouble.getValue(elementNum);
			}
			else
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_DATA_ARRAY, "invalid data array eType specified by nodeScaleIndex");
			}

			elementSize = elementSize.multiply(scale);

			return elementSize;
		}
	}
	/**
	 * Grows a bounding box over each non-null node's center plus or minus half its size; centers
	 * (0,0) and (4,2) with size 1x1 give X -0.5 to 4.5 and Y -0.5 to 2.5, and with no non-null
	 * node the arrays are left unwritten.
	 */
	void computeExtents(ArrayFloat xExtents, ArrayFloat yExtents)
	{
		int nElementTotal = coordinates.getNumValues();
		boolean bFirstTime = true;
		for (int elementCenterIndex = 0; elementCenterIndex < nElementTotal; elementCenterIndex++)
		{
			if (coordinatesNullMask != null)
			{
				if (coordinatesNullMask.getNull(elementCenterIndex))
				{
					continue;
				}
			}

			PointFloat2 elementCenter = new PointFloat2(coordinates.getValue(elementCenterIndex).getValue(0), coordinates.getValue(elementCenterIndex).getValue(1));
			PointFloat2 size = getNodeSize(elementCenterIndex);
			PointFloat2 halfElementSize = size.divide(2.0f);

			PointFloat2 min = elementCenter.subtract(halfElementSize);
			PointFloat2 max = elementCenter.add(halfElementSize);

			if (bFirstTime)
			{
				xExtents.setValue(0, min.getValue(0));
				xExtents.setValue(1, max.getValue(0));
				yExtents.setValue(0, min.getValue(1));
				yExtents.setValue(1, max.getValue(1));
				bFirstTime = false;
			}
			else
			{
				if (min.getValue(0) < xExtents.getValue(0))
				{
					xExtents.setValue(0, min.getValue(0));
				}
				if (max.getValue(0) > xExtents.getValue(1))
				{
					xExtents.setValue(1, max.getValue(0));
				}
				if (min.getValue(1) < yExtents.getValue(0))
				{
					yExtents.setValue(0, min.getValue(1));
				}
				if (max.getValue(1) > yExtents.getValue(1))
				{
					yExtents.setValue(1, max.getValue(1));
				}
			}
		}
	}
	protected DataMapSourceProxy _scaleMap;
	protected FieldSourceProxy _inputField;
	protected AxisMapSourceProxy _xAxisMap = new AxisMapSourceProxy(this, "xAxisMap");
	protected AxisMapSourceProxy _yAxisMap;
	protected Workbox _interactorWorkbox;
	/**
	 * True while the interactor workbox is appended as the last child; insertChildAt clears it and
	 * layoutComponent sets it again.
	 */
	protected boolean _interactorWorkboxAdded;
	/**
	 * Optional overlay whose origin and size define the field bounds in layoutComponent and whose
	 * matrix accept keeps in step with this container's.
	 */
	protected Workbox _overlayWorkbox;
	protected AttributeInt _scaleIndex;
	protected AttributePointFloat3 _size;
	protected AttributeBoolean _preserveAspectRatio;
	protected IAttributeMatrix4x4 _matrix;

	//We keep track of the array of data values that has been selected using the ScaleIndex attribute,
	//as well as the null mask for those values
	protected Array _scaleArray;
	/**
	 * Either both null (no scaleIndex) or set together by updateScaleArray, indexed like the
	 * coordinates.
	 */
	protected NullMask _scaleNullMask;

	/**
	 * Cached by simpleUpdate and read by layoutComponent to map world positions into the viewport.
	 */
	private ArrayFloat xExtents;
	private ArrayFloat yExtents;
	/**
	 * Node centers in world space; only X and Y are used for placement.
	 */
	private ArrayPointFloat3 coordinates;
	private NullMask coordinatesNullMask;

}
