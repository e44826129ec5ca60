package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;
import java.util.Iterator;

/**
 * The Network Chart draws and labels nodes and edges.
 */
public class NetworkChart extends ComponentSceneNode implements ISimpleDispatched
{
	static final private String copyrightNotice = "Copyright 1997-2001 Sample Vendor";
	static final private String productCode = "OV31/65479";

	FieldSource fieldSource;
	AxisMapSource xAxisMapSource;
	AxisMapSource yAxisMapSource;

	protected AttributeEnum _nodeStyle;
	protected AttributeColor _nodeColor;
	protected AttributeBoolean _showBorder;
	protected AttributePointFloat3 _nodeSize;

	protected AttributeInt _nodeColorIndex;
	protected AttributeInt _nodeScaleIndex;
	private AttributeInt borderColorIndex;
	private AttributeInt borderColorIndexAttribute;
	private AttributeInt nodeSizeAttribute;
	private AttributeInt edgeBorderSizeAttribute;
	private DataMapSourceProxy nodeScaleMapProxy;
	private DataMapSourceProxy nodeStyleMapProxy;

	protected AttributeBoolean _showStartArrows;
	protected AttributeBoolean _showEndArrows;
	protected AttributeColor _edgeColor;
	protected AttributeInt _edgeColorIndex;
	protected AttributeInt _edgeLineWidthIndex;
	protected AttributeInt _edgeLinePatternIndex;

	protected AttributeEnum _nodePlane;
	protected AttributePointFloat3 _arrowSize;
	protected AttributeBoolean _autoScaleText;
	protected AttributeEnum _nodeLabelPosition;

	private AttributeBoolean autoScaleTextAttribute;
	private AttributeEnum axisOrderAttribute;

	protected NetworkGroup _node;
	protected NetworkGroup _nodeBorder;
	protected NetworkGroup _edge;
	protected NetworkManager _nodeManager;
	protected NetworkManager _nodeBorderManager;
	protected NetworkManager _edgeManager;

	/**
	 * Map that ignores the caller's key and hands out its own Long keys 0, 1, 2, ... in creation
	 * order. Keys are never reused: after edges 0, 1 and 2 exist and 1 is removed, the next edge
	 * still gets 3.
	 */
	private static class KeyGeneratorMap<V> extends Map<V>
	{
		private KeyGeneratorMap() {
			super();
		}

		public boolean isKeyGenerator() {
			return true;
		}

		/**
		 * The key argument is ignored. The generated key is returned so the caller can store it on
		 * the object.
		 */
		public Object put(Object key, V obj) {
			Long nkey = new Long(nextKey++);
			treeMap.put(nkey,(V)obj);
			return nkey; 
		}
		private long nextKey = 0;
	}

	/**
	 * Keyed store backed by a TreeMap. Keys must therefore be mutually comparable, and iteration
	 * runs in key order, not insertion order. put with an existing key replaces the earlier value.
	 */
	private static class Map<V> implements Iterable<V>
	{
		private Map() {
			treeMap = new java.util.TreeMap<Object,V>();
		}
		public boolean isKeyGenerator() {
			return false;
		}
		public Object put(Object key, V obj) {
			treeMap.put(key,(V)obj);
			return key;
		}
		public int size() {
			return treeMap.size();
		}
		public void remove(Object key) {
			treeMap.remove(key);
		}
		public Object get(Object key) {
			return treeMap.get(key);
		}

		public Iterator<V> iterator() {
			return treeMap.values().iterator();
		}

		protected java.util.TreeMap<Object,V> treeMap;
	}

	private Map<NetworkNode> nodeMap;
	private Map<NetworkEdge> edgeMap;
	// pick indices at or above this offset belong to labels
	private int labelIdOffset;

	public synchronized void setEdgeColor(Color color)
	{
		// A null color clears the user value. Both branches return early when nothing would
		// change, so no redundant update is sent.
		if (color == null)
		{
			if (_edgeColor.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			_edgeColor.resetValue();
		}
		else
		{
			if ((_edgeColor.getSourceMode() != AttributeSourceModeEnum.UNSET) && _edgeColor.getValue().equals(color))
				return; // value has not been changed

			_edgeColor.setValue(color);
		}

		sendUpdateNeeded();
	}

	public synchronized Integer getEdgeColorIndex()
	{
		if (_edgeColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;

		return new Integer(_edgeColorIndex.getValue().intValue());
	}

	public synchronized void setEdgeColorIndex(Integer value)
	{
		// A null index clears the user value. An update is requested only when the stored value
		// actually changes.
		if (value == null)
		{
			if (_edgeColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			_edgeColorIndex.resetValue();
		}
		else
		{
			if ((_edgeColorIndex.getSourceMode() != AttributeSourceModeEnum.UNSET)
				&& _edgeColorIndex.getValue().equals(value))
				return; // value has not been changed

			_edgeColorIndex.setValue(value);
		}

		// Index properties change the edge geometry, so the edges are rebuilt rather than only
		// redrawn.
		requestEdgeRebuild();
	}

	public synchronized Integer getShowStartArrowsIndex()
	{
		if (this.nodeSizeAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;

		return new Integer(this.nodeSizeAttribute.getValue().intValue());
	}

	public synchronized void setShowStartArrowsIndex(Integer value)
	{
		if (value == null)
		{
			if (this.nodeSizeAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			this.nodeSizeAttribute.resetValue();
		}
		else
		{
			if ((this.nodeSizeAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
				&& this.nodeSizeAttribute.getValue().equals(value))
				return; // value has not been changed

			this.nodeSizeAttribute.setValue(value);
		}

		requestEdgeRebuild();
	}

	public synchronized Integer getShowEndArrowsIndex()
	{
		if (this.edgeBorderSizeAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;

		return new Integer(this.edgeBorderSizeAttribute.getValue().intValue());
	}

	public synchronized void setShowEndArrowsIndex(Integer value)
	{
		if (value == null)
		{
			if (this.edgeBorderSizeAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			this.edgeBorderSizeAttribute.resetValue();
		}
		else
		{
			if ((this.edgeBorderSizeAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
				&& this.edgeBorderSizeAttribute.getValue().equals(value))
				return; // value has not been changed

			this.edgeBorderSizeAttribute.setValue(value);
		}

		requestEdgeRebuild();
	}

	public synchronized Integer getEdgeLineWidthIndex()
	{
		if (_edgeLineWidthIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;

		return new Integer(_edgeLineWidthIndex.getValue().intValue());
	}

	public synchronized void setEdgeLineWidthIndex(Integer value)
	{
		if (value == null)
		{
			if (_edgeLineWidthIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			_edgeLineWidthIndex.resetValue();
		}
		else
		{
			if ((_edgeLineWidthIndex.getSourceMode() != AttributeSourceModeEnum.UNSET)
				&& _edgeLineWidthIndex.getValue().equals(value))
				return; // value has not been changed

			_edgeLineWidthIndex.setValue(value);
		}

		requestEdgeRebuild();
	}

	public synchronized Integer getEdgeLinePatternIndex()
	{
		if (_edgeLinePatternIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
			return null;

		return new Integer(_edgeLinePatternIndex.getValue().intValue());
	}

	public synchronized void setEdgeLinePatternIndex(Integer value)
	{
		if (value == null)
		{
			if (_edgeLinePatternIndex.getSourceMode() == AttributeSourceModeEnum.UNSET)
				return;
			_edgeLinePatternIndex.resetValue();
		}
		else
		{
			if ((_edgeLinePatternIndex.getSourceMode() != AttributeSourceModeEnum.UNSET)
				&& _edgeLinePatternIndex.getValue().equals(value))
				return; // value has not been changed

			_edgeLinePatternIndex.setValue(value);
		}

		requestEdgeRebuild();
	}

	public final synchronized NetworkChartLabelPositionEnum getNodeLabelPosition()
	{
		return (NetworkChartLabelPositionEnum) _nodeLabelPosition.getValue();
	}

	public final synchronized void setNodeLabelPosition(NetworkChartLabelPositionEnum value)
	{
		// Enum values are compared by identity, and an unchanged value sends no update.
		if (getNodeLabelPosition() == value)
			return;
		_nodeLabelPosition.setValue(value);
		sendUpdateNeeded();
	}

	public final synchronized boolean getAutoScaleText()
	{
		return _autoScaleText.getValue().booleanValue();
	}

	public final synchronized void setAutoScaleText(boolean value)
	{
		if (getAutoScaleText() == value)
			return;
		_autoScaleText.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	public final synchronized PointFloat3 getArrowSize()
	{
		return _arrowSize.getValue();
	}

	public final synchronized void setArrowSize(PointFloat3 value)
	{
		if (getArrowSize().equals(value))
			return;
		// Stored as a new PointFloat3, so later changes to the caller's object do not reach the
		// attribute.
		_arrowSize.setValue(new PointFloat3(value));
		sendUpdateNeeded();
	}

	public final synchronized NetworkChartPlaneEnum getNodePlane()
	{
		return (NetworkChartPlaneEnum) _nodePlane.getValue();
	}

	public final synchronized void setNodePlane(NetworkChartPlaneEnum value)
	{
		if (getNodePlane() == value)
			return;
		_nodePlane.setValue(value);
		sendUpdateNeeded();
	}

	public final synchronized AxisOrderEnum getAxisOrder()
	{
		return (AxisOrderEnum) this.axisOrderAttribute.getValue();
	}

	public final synchronized void setAxisOrder(AxisOrderEnum value)
	{
		if (getAxisOrder() == value)
			return;
		this.axisOrderAttribute.setValue(value);
		sendUpdateNeeded();
	}

	public synchronized long getNumNodes()
	{
		// Maps are created lazily by the first create call, so before that the count is 0.
		return this.nodeMap == null ? 0 : this.nodeMap.size();
	}

	public synchronized long getNumEdges()
	{
		return this.edgeMap == null ? 0 : this.edgeMap.size();
	}

	public synchronized void reset()
	{
		// Dropping the maps also discards the chosen key mode, so the next createEdge may pick
		// either mode again.
		clearMaps();
		requestNodeRebuild();
	}

	public synchronized INetworkNode createNode()
	{
		// A null key is passed on to createNode2, which decides how the node is keyed.
		return createNode2(null);
	}

	public synchronized INetworkNode createNode(Object key)
	{
		return createNode2(key);
	}

	public synchronized INetworkNode getNode(Object key)
	{
		return findNode(key);
	}

	public synchronized void removeNode(Object key)
	{
		// A null key is rejected explicitly before any lookup.
		if (key == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												13,
												"invalid null key specified");
		}
		NetworkNode node = findNode(key);
		if (node == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												13,
												"could not find the specified node");
		}
		// detach this node from the edges attached to it
		Iterator iter = node.getEdges2().iterator();
		while (iter.hasNext())
		{
			NetworkEdge nedge = (NetworkEdge)iter.next();
			if (nedge.getStartNode() == node)
			{
				nedge.setStartNode(null);
			}
			if (nedge.getEndNode() == node)
			{
				nedge.setEndNode(null);
			}
		}
		// remove node
		this.nodeMap.remove(key);
		requestNodeRebuild();
	}

	public synchronized INetworkEdge createEdge(Object startNodeKey, Object endNodeKey)
	{
		return createEdge(null, startNodeKey, endNodeKey);
	}

	public synchronized INetworkEdge createEdge(Object key, Object startNodeKey, Object endNodeKey)
	{
		// determine edge key
		if (key == null)
		{
			if (this.edgeMap == null)
				this.edgeMap = new KeyGeneratorMap<NetworkEdge>();
			else if (this.edgeMap.isKeyGenerator() == false)
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
													13,
													"inconsistient use of createEdge, either all edge keys must be specified or none");
			}
		}
		else
		{
			if (this.edgeMap == null)
				this.edgeMap = new Map<NetworkEdge>();
			else
			{
				if (this.edgeMap.isKeyGenerator())
				{
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
														13,
														"inconsistient use of createEdge, either all edge keys must be specified or none");
				}
			}
			if (this.edgeMap.isKeyGenerator() == false)
			{
				if (this.edgeMap.get(key) != null)
				{
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
														13,
														"the edge specified by the key \"" + key.toString() + "\" already exists");
				}
			}
		}

		// get or create start and end nodes
		NetworkNode startNode = getOrCreateNode(startNodeKey);
		NetworkNode endNode = getOrCreateNode(endNodeKey);

		// create edge
		NetworkEdge nedge = new NetworkEdge();
		nedge.setComponent(this);
		nedge.setStartNode(startNode);
		nedge.setEndNode(endNode);
		startNode.addEdge(nedge);
		endNode.addEdge(nedge);

		// add edge to map
		nedge.setKey(this.edgeMap.put(key, nedge));

		requestNodeRebuild();
		return nedge;
	}

	public synchronized INetworkEdge getEdge(Object key)
	{
		return findEdge(key);
	}

	public synchronized void removeEdge(Object key)
	{
		if (key == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												13,
												"invalid null key specified");
		}
		NetworkEdge nedge = findEdge(key);
		if (nedge == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												13,
												"could not find the specified edge");
		}
		// remove edge from start node
		if (nedge.getStartNode() != null)
		{
			NetworkNode node = findNode(nedge.getStartNodeKey());
			if (node != null)
				node.removeEdge2(nedge);
		}
		// remove edge from end node
		if (nedge.getEndNode() != null)
		{
			NetworkNode node = findNode(nedge.getEndNodeKey());
			if (node != null)
				node.removeEdge2(nedge);
		}

		// remove edge from map
		edgeMap.remove(key);
		requestNodeRebuild();
	}


	public synchronized INetworkChartAttributes getNodes()
	{
		return _node;
	}

	public synchronized IAttributeSceneNode getNodeLabels()
	{
		return _node;
	}

	public synchronized IAttributeSceneNode getNodeBorders()
	{
		return _nodeBorder;
	}

	public synchronized INetworkChartAttributes getEdges()
	{
		return _edge;
	}

	public synchronized IAttributeSceneNode getEdgeLabels()
	{
		return _edge;
	}

	public synchronized NetworkChartSelectedTypeEnum getTypeOfSelection(ISelectionList selectionList)
	{
		SelectedItem selectedItem;

		// Errors and runtime exceptions from reading the selection are both rethrown as
		// ComponentException code 12. getSelectedNode and getSelectedEdge wrap only Error.
		try
		{
			selectedItem = new SelectedItem(selectionList);
		}
		catch(Error err)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												12,
												err.getMessage());
		}
		catch(RuntimeException rte)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												12,
												rte.getMessage());
		}
		return getSelectedType(selectedItem.getSceneNode(), selectedItem.getCellSetIndex(),
										selectedItem.getCellIndex());
	}

	private synchronized NetworkChartSelectedTypeEnum getSelectedType(ISceneNode pickedElement,
										int pickedCellSet, int pickedCell)
	{
		int pickedId = 0;
		NetworkChartSelectedTypeEnum selectedType = null;

		// A picked element that lies under one of the chart's groups but is not that manager's
		// scene node yields null rather than an exception.
		if (pickedElement == null)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												12,
												"the picked scene node is null");
		}

		// Which group owns the picked scene node decides whether it belongs to an edge, a node or
		// a node border.
		IGroupSceneNode parentNode = pickedElement.getParentSceneNode();

		// determine if the selected item is a node, node label, edge or edge label
		if (parentNode == _edge) // edge or edge label selected
		{
			if (pickedElement == this._edgeManager.getSceneNode())
			{
				pickedId = this._edgeManager.getPickMap().getPickedIndex(pickedCellSet, pickedCell);

				// if pickedId is less than the labelIdOffset, then the edge was picked, otherwise the
				// edge label was picked
				if (pickedId < this.labelIdOffset)
					selectedType = NetworkChartSelectedTypeEnum.EDGE;
				else
					selectedType = NetworkChartSelectedTypeEnum.EDGE_LABEL;
			}
		}
		else if (parentNode == this._node) // node or node label selected
		{
			if (pickedElement == this._nodeManager.getSceneNode())
			{
				pickedId = this._nodeManager.getPickMap().getPickedIndex(pickedCellSet, pickedCell);

				// if pickedId is less than the labelIdOffset, then the node was picked, otherwise the
				// node label was picked
				if (pickedId < this.labelIdOffset)
					selectedType = NetworkChartSelectedTypeEnum.NODE;
				else
					selectedType = NetworkChartSelectedTypeEnum.NODE_LABEL;
			}
		}
		else if (parentNode == this._nodeBorder)
		{
			if (pickedElement == this._nodeBorderManager.getSceneNode())
			{
				selectedType = NetworkChartSelectedTypeEnum.NODE_BORDER;
			}
		}
		else
		{
			// Anything not under one of this chart's three groups is rejected.
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												12,
												"the picked element was not part of the Network");
		}

		return selectedType;
	}

	public synchronized Object getSelectedNode(ISelectionList selectionList)
	{
		SelectedItem selectedItem;

		try
		{
			selectedItem = new SelectedItem(selectionList);
		}
		catch(Error err)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												12,
												err.getMessage());
		}
		int nodeIndex = pickedNodeIndex(selectedItem.getSceneNode(), selectedItem.getCellSetIndex(),
										selectedItem.getCellIndex());
		return getNodeKeyAt(nodeIndex);
	}

	private synchronized int pickedNodeIndex(ISceneNode pickedElement, int pickedCellSet, int pickedCell)
	{
		// Stays -1 when the picked element sits under the node group but is not the node manager's
		// scene node.
		int pickedId = -1;

		try
		{
			IGroupSceneNode parentNode = pickedElement.getParentSceneNode();

			if (parentNode == this._node) // node or node label picked
			{
				if (pickedElement == this._nodeManager.getSceneNode())
				{
					pickedId = this._nodeManager.getPickMap().getPickedIndex(pickedCellSet, pickedCell);

					// Folding the label range back onto the item range means picking a node or its
					// label gives the same node index. With an offset of 100, 103 becomes 3.
					if (pickedId >= this.labelIdOffset)
						pickedId = pickedId - this.labelIdOffset;
				}
			}
			else if (parentNode == this._nodeBorder)
			{
				// Border pick indices carry no label range, so they are used as node indices
				// directly.
				if (pickedElement == this._nodeBorderManager.getSceneNode())
					pickedId = this._nodeBorderManager.getPickMap().getPickedIndex(pickedCellSet, pickedCell);
			}
			else
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												12,
												"the picked element was not a valid network node");
			}
		}
		catch(Error err)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												12,
												err.getMessage());
		}
		return pickedId;
	}

	public synchronized Object getSelectedEdge(ISelectionList selectionList)
	{
		SelectedItem selectedItem;

		try
		{
			selectedItem = new SelectedItem(selectionList);
		}
		catch(Error err)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												12,
												err.getMessage());
		}
		int nodeIndex = pickedEdgeIndex(selectedItem.getSceneNode(), selectedItem.getCellSetIndex(),
										selectedItem.getCellIndex());
		return getEdgeKeyAt(nodeIndex);
	}

	private synchronized int pickedEdgeIndex(ISceneNode pickedElement, int pickedCellSet, int pickedCell)
	{
		int pickedId = -1;

		try
		{
			IGroupSceneNode parentNode = pickedElement.getParentSceneNode();

			if (parentNode == this._edge) // edge or edge label was picked
			{
				if (pickedElement == this._edgeManager.getSceneNode())
				{
					pickedId = this._edgeManager.getPickMap().getPickedIndex(pickedCellSet, pickedCell);

					if (pickedId >= this.labelIdOffset)
						pickedId = pickedId - this.labelIdOffset;
				}
			}
			else
			{
				throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												12,
												"the picked element was not a valid network edge");
			}
		}
		catch(Error err)
		{
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
												12,
												err.getMessage());
		}
		return pickedId;
	}

	public synchronized SelectionList getNodeSelectionList(Object key)
	{
		SelectionList selectionList = new SelectionList();
		int nodeIndex = this.getNodeIndex(key);

		// get node selection
		this._nodeManager.getPickMap().selectObject(nodeIndex, this._nodeManager.getSceneNode(), selectionList);

		// get node border selection
		this._nodeBorderManager.getPickMap().selectObject(nodeIndex, this._nodeBorderManager.getSceneNode(), selectionList);

		return selectionList;
	}

	public synchronized SelectionList getNodeLabelSelectionList(Object key)
	{
		SelectionList selectionList = new SelectionList();
		int nodeIndex = this.getNodeIndex(key);

		// Labels are picked at the item index plus labelIdOffset. Node 3 with an offset of 100
		// selects pick index 103.
		this._nodeManager.getPickMap().selectObject(nodeIndex + this.labelIdOffset, this._nodeManager.getSceneNode(), selectionList);
		return selectionList;
	}

	public synchronized SelectionList getEdgeSelectionList(Object key)
	{
		SelectionList selectionList = new SelectionList();
		int edgeIndex = this.getEdgeIndex(key);

		this._edgeManager.getPickMap().selectObject(edgeIndex, this._edgeManager.getSceneNode(), selectionList);
		return selectionList;
	}

	public synchronized SelectionList getEdgeLabelSelectionList(Object key)
	{
		SelectionList selectionList = new SelectionList();
		int edgeIndex = this.getEdgeIndex(key);

		this._edgeManager.getPickMap().selectObject(edgeIndex + this.labelIdOffset, this._edgeManager.getSceneNode(), selectionList);
		return selectionList;
	}


	public synchronized void resetProperty(NetworkChartPropertyEnum propertyEnum)
	{
		// make sure the property enum is a NetworkChartPropertyEnum enumerator
		if (propertyEnum instanceof NetworkChartPropertyEnum)
		;	// everything is OK
		else
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		int firstPropertyEnum;
		int lastPropertyEnum;

		// ALL resets every ordinal from NODE_SCALE_MAP through EDGE_LINE_PATTERN_INDEX. Any other
		// value resets just its own ordinal.
		if (propertyEnum == NetworkChartPropertyEnum.ALL)
		{
			firstPropertyEnum = NetworkChartPropertyEnum.NODE_SCALE_MAP.ordinal();
			lastPropertyEnum = NetworkChartPropertyEnum.EDGE_LINE_PATTERN_INDEX.ordinal();
		}
		else
		{
			firstPropertyEnum = propertyEnum.ordinal();
			lastPropertyEnum = propertyEnum.ordinal();
		}

		// ordinal of the first property, used as offset into the array below
		int start = NetworkChartPropertyEnum.NODE_SCALE_MAP.ordinal();

		// attributes by property ordinal (null if the property is a map)
		IAttribute propertyMap[] =
		{
			null, // node scale map attribute (placeholder)
			null, // node style map attribute (placeholder)
			axisOrderAttribute,
			autoScaleTextAttribute,
			_autoScaleText,
			_nodeLabelPosition,
			_nodePlane,
			_nodeSize,
			_nodeStyle,
			_nodeColor,
			_edgeColor,
			_arrowSize,
			_showBorder,
			_showStartArrows,
			_showEndArrows,
			_nodeColorIndex,
			_nodeScaleIndex,
			borderColorIndex,
			borderColorIndexAttribute,
			_edgeColorIndex,
			nodeSizeAttribute,
			edgeBorderSizeAttribute,
			_edgeLineWidthIndex,
			_edgeLinePatternIndex,
		};

		// flag for sending update
		boolean someValueChanged = false;

		for (int index = firstPropertyEnum; index <= lastPropertyEnum; ++index)
		{
			// Only attributes whose local mode is SET_BY_USER are reset. Inherited or initialized
			// values stay as they are.
			if (propertyMap[index-start] != null) // property is not a mapping
			{
				someValueChanged = someValueChanged ||
									(propertyMap[index-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);

				if (propertyMap[index-start].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				{
					propertyMap[index-start].resetValue();
					someValueChanged = true;

					// Resetting node color would leave it without a value, so a default is stored
					// as INITIALIZED. It then no longer counts as set by the user.
					if (index == NetworkChartPropertyEnum.NODE_COLOR.ordinal())
					{
						_nodeColor.setValue(new Color(0.5F, 0.5F, 1.0F), AttributeSourceModeEnum.INITIALIZED);
					}
				}

				// These requests run for every index in the range, even when nothing was set by
				// the user and nothing was reset.
				if ((index >= NetworkChartPropertyEnum.NODE_COLOR_INDEX.ordinal()) &&
						   (index <= NetworkChartPropertyEnum.BORDER_COLOR_INDEX.ordinal()))
					requestNodeDataUpdate();
				if ((index >= NetworkChartPropertyEnum.EDGE_COLOR_INDEX.ordinal()) &&
						   (index <= NetworkChartPropertyEnum.EDGE_LINE_PATTERN_INDEX.ordinal()))
					requestEdgeRebuild();
			}
			else // property is a mapping
			{
				// Clearing a map source does not set someValueChanged. The node data update
				// requested here is the only refresh it triggers.
				if (index == NetworkChartPropertyEnum.NODE_SCALE_MAP.ordinal())
				{
					nodeScaleMapProxy.setSource(null);

					requestNodeDataUpdate();
				}
				else if (index == NetworkChartPropertyEnum.NODE_STYLE_MAP.ordinal())
				{
					nodeStyleMapProxy.setSource(null);

					requestNodeDataUpdate();
				}
			}
		}

		// send update needed if at least one attribute value has changed
		if (someValueChanged == true)
			sendUpdateNeeded();
	}

}
