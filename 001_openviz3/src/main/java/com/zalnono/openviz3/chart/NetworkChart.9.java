package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

public class NetworkChart extends ComponentSceneNode implements ISimpleDispatched
{

	// NetworkObject class

	abstract static private class NetworkObject {
		
		public NetworkObject() {
			super();
		}

		/**
		 * This must be called before any subclass setter runs, because those setters call back
		 * into _component.
		 */
		public void setComponent(NetworkChart component) {
			_component = component;
		}

		public void setKey(Object key) {
			_key = key;
		}

		public Object getKey() {
			return _key;
		}

		public abstract Object getData();

		protected abstract void setData(Object data);

		protected NetworkChart _component = null;
		protected Object _key;
		protected Object _data;

	}

	// NetworkNode class

	static private class NetworkNode extends NetworkObject implements INetworkNode {

		NetworkNode() {
			super();
			edges = new ArrayList<NetworkEdge>();
			position = new PointFloat3((float)0.0, (float)0.0, (float)0.0);
		}

		public synchronized Object getNodeKey() {
			return getKey();
		}

		public synchronized String getLabel() {
			return label;
		}

		public synchronized void setLabel(String label) {
			this.label = label;
			_component.requestNodeDataUpdate();
		}

		public synchronized PointFloat3 getPosition() {
			return position;
		}

		/**
		 * The position is kept as given, not copied, and getPosition returns that same instance.
		 * Null is rejected with error code 1 and leaves the old position in place.
		 */
		public synchronized void setPosition(PointFloat3 position) {
			if (position != null) {
				this.position = position;
				_component.requestPositionUpdate();
			}
			else {
				throw new ComponentException(_component, ExceptionTypeEnum.COMPONENT, 1, "non-null position must be specified");
			}
		}

		public synchronized Object getData() {
			return _data;
		}

		public synchronized void setData(Object value) {
			_data = value; 
			_component.requestNodeDataUpdate();
		}

		public synchronized int getNumEdges() {
			return edges.size();
		}
 
		/**
		 * Valid indices are 0 to getNumEdges() - 1. Anything else throws with error code 14, so a
		 * node with no edges rejects every index.
		 */
		public synchronized INetworkEdge getEdge(int index) {
			if (index >= 0 && index < edges.size()) {
				return edges.get(index); 
			}
			else {
				throw new ComponentException(_component, ExceptionTypeEnum.COMPONENT, 14, "invalid edge index specified");
			}
		}
		
		/**
		 * There is no duplicate check; the same edge can be listed more than once.
		 */
		void addEdge(NetworkEdge edge) {
			edges.add(edge);
		}

		/**
		 * ArrayList.remove drops only the first matching entry and does nothing if the edge is not
		 * listed.
		 */
		void removeEdge2(NetworkEdge edge) {
			edges.remove(edge);
		}

		/**
		 * This returns the live list without locking, so changes through it change the node
		 * directly.
		 */
		ArrayList<NetworkEdge> getEdges2() { return edges; }

		int getIndex() {
			return index;
		}

		void setIndex(int value) {
			index = value;
		}

		private String label;
		private PointFloat3 position;
		private ArrayList<NetworkEdge>edges;
		/**
		 * This stays -1 until setIndex assigns a value.
		 */
		private int index = -1;
	}

	// NetworkEdge class

	static private class NetworkEdge extends NetworkObject implements INetworkEdge {

		NetworkEdge() {
			super();
		}

		public synchronized Object getEdgeKey() {
			return getKey(); 
		}

		public synchronized Object getStartNodeKey() {
			if (startNode != null) {
				return startNode.getNodeKey();
			}
			else {
				return null;
			}
		}

		/**
		 * Order matters: the edge leaves the old start node's list before it joins the new one.
		 * startNode must already be set on entry, because its list is updated first.
		 */
		public synchronized void setStartNodeKey(Object key) {
			if (key != null) {
				NetworkNode newStartNode = _component.getOrCreateNode(key);
				startNode.removeEdge2(this);
				newStartNode.addEdge(this);
				setStartNode(newStartNode);
				_component.requestNodeRebuild();
			}
			else {
				throw new ComponentException(_component, ExceptionTypeEnum.COMPONENT, 13, "invalid null key specified");
			}
		}

		public synchronized Object getEndNodeKey() {
			if (endNode != null) {
				return endNode.getNodeKey();
			}
			else {
				return null;
			}
		}

		/**
		 * Same order as for the start node, and endNode must already be set on entry.
		 */
		public synchronized void setEndNodeKey(Object key) {
			if (key != null) {
				NetworkNode newEndNode = _component.getOrCreateNode(key);
				endNode.removeEdge2(this);
				newEndNode.addEdge(this);
				setEndNode(newEndNode);
				_component.requestNodeRebuild();
			}
			else {
				throw new ComponentException(_component, ExceptionTypeEnum.COMPONENT, 13, "invalid null key specified");
			}
		}

		public synchronized Object getData() {
			return _data;
		}

		/**
		 * Edge data asks for an edge rebuild, while node data only asks for a node data update.
		 */
		public synchronized void setData(Object data) {
			_data = data; 
			_component.requestEdgeRebuild();
		}

		synchronized public ArrayPointFloat3 getPositions() {
			return positions;
		}
    
		/**
		 * The array is stored as given, null included, and a node rebuild is requested.
		 */
		synchronized public void setPositions(ArrayPointFloat3 positions) {
			this.positions = positions;
			_component.requestNodeRebuild();
		}

		public synchronized com.zalnono.openviz3.chart.INetworkNode getStartNode() {
			return startNode;
		}

		public synchronized com.zalnono.openviz3.chart.INetworkNode getEndNode() {
			return endNode;
		}

		NetworkNode getStartNodeRef() {
			return startNode;
		}

		NetworkNode getEndNodeRef() {
			return endNode;
		}

		void setStartNode(NetworkNode Node) {
			startNode = Node;
		}

		void setEndNode(NetworkNode Node) {
			endNode = Node;
		}

		int getStartIndex() {
			return startIndex;
		}

		void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		int getEndIndex() {
			return endIndex;
		}

		void setEndIndex(int endIndex) {
			this.endIndex = endIndex;
		}

		int getMark() {
			return mark;
		}

		void setMark(int mark) {
			this.mark = mark;
		}

		NetworkNode startNode = null;
		NetworkNode endNode = null;
		ArrayPointFloat3 positions;
		/**
		 * Both indices stay -1 until assigned; mark starts at 0.
		 */
		int startIndex = -1;
		int endIndex = -1;
		int mark = 0;

	}


	private static class LabelTemplateAttributes extends TemplateAttributes {

		public LabelTemplateAttributes(AttributeList attributeList) {
			super("labelTemplate", "labelNullString", attributeList);
		}

	}

	private static class ImageMapTemplateAttributes extends TemplateAttributes {

		public ImageMapTemplateAttributes(AttributeList attributeList) {
			super("imageMapTemplate", "imageMapNullString", attributeList);
		}

		/**
		 * A null string, from a missing template, turns the image map area off for this item
		 * instead of setting it to an empty one.
		 */
		public void setCurrentImageMapArea(ShapeBuilder builder, int dataIndex, int itemIndex, IDataArrayCollection dataArrayCollection) {
			String imageMapArea = getString(dataIndex, itemIndex, dataArrayCollection);
			builder.setCurrentImageMapArea(imageMapArea != null, imageMapArea);
		}

	}

	private static class TemplateAttributes implements ITemplateParserAttributes {

		public TemplateAttributes(String templateName, String nullStringName, AttributeList attributeList) {
			templateAttribute = new AttributeString(templateName, AttributeBehaviorModeEnum.INHERITABLE, true);
			nullStringAttribute = new AttributeString(nullStringName, AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(templateAttribute);
			attributeList.addAttribute(nullStringAttribute);
			imageMapParser = null;
		}

		/**
		 * UNSET reads back as null here, and setTemplate(null) resets the value, so null
		 * round-trips as "no template".
		 */
		public synchronized String getTemplate() {
			if (templateAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
				return null;
			}
			else {
				return templateAttribute.getValue();
			}
		}

		public synchronized void setTemplate(String Template) {
			if (Template == null) {
				templateAttribute.resetValue();
			}
			else {
				templateAttribute.setValue(Template);
			}
		}

		public synchronized java.lang.String getNullString() {
			if (nullStringAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
				return null;
			}
			else {
				return nullStringAttribute.getValue();
			}
		}

		/**
		 * As with the template, null resets the attribute rather than storing null.
		 */
		public synchronized void setNullString(String nullString) {
			if (nullString == null) {
				nullStringAttribute.resetValue();
			}
			else {
				nullStringAttribute.setValue(nullString);
			}
		}

		public synchronized void resetProperty(TemplateParserAttributesPropertyEnum whichprop) {
			int i, first, last;
			final int bottom = TemplateParserAttributesPropertyEnum.TEMPLATE.ordinal();

			IAttribute tpa[] = {templateAttribute,nullStringAttribute};

			// A null argument also fails this test, so null is reported as
			// IllegalArgumentException, not NullPointerException.
			if (!(whichprop instanceof TemplateParserAttributesPropertyEnum)) {
				throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
			}
			// ALL expands to the TEMPLATE..NULL_STRING ordinal range and resets both attributes;
			// any other value resets only its own slot.
			if (whichprop == TemplateParserAttributesPropertyEnum.ALL) {
				first = TemplateParserAttributesPropertyEnum.TEMPLATE.ordinal();
				last = TemplateParserAttributesPropertyEnum.NULL_STRING.ordinal();
			}
			else {
				first = last = whichprop.ordinal();
			}

			for (i = first; i <= last; i++) {
				// tpa must hold the attributes in enum order, because index i - bottom maps
				// TEMPLATE to slot 0. This only holds while NULL_STRING directly follows TEMPLATE
				// in the enum.
				tpa[i - bottom].resetValue();
			}
		}

		/**
		 * The parser is cleared first, so an unset or null template leaves hasTemplate false and
		 * getString returning null.
		 */
		public void initTemplate() {
			imageMapParser = null;
			String template = templateAttribute.getValue();
			if (template != null && templateAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				String nullString = nullStringAttribute.getValue();
				imageMapParser = new ImageMapAreaParser(template);
				if (nullString != null) {
					imageMapParser.setNullString(nullString);
				}
			}
		}

		public String getString(int dataIndex, int itemIndex, IDataArrayCollection dataArrayCollection) {
			String string = null;
			if (imageMapParser != null) {
				string = imageMapParser.getString(dataIndex, itemIndex, dataArrayCollection);
			}
			return string;
		}

		public boolean hasTemplate() {
			return imageMapParser != null;
		}

		private AttributeString templateAttribute;
		private AttributeString nullStringAttribute;
		private ImageMapAreaParser imageMapParser;

	}

	private static class TextAndFontAttributes {

		public TextAndFontAttributes(AttributeList attributeList) {
			attributeList.addAttribute(_billboardTextSizeMode);
			_textMode = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_textMode);
			_textVerticalAlignment = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE, false);
			attributeList.addAttribute(_textVerticalAlignment);
			_textHorizontalAlignment = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE, false);
			attributeList.addAttribute(_textHorizontalAlignment);
			_textUpVector = new AttributePointFloat3("textUpVector", AttributeBehaviorModeEnum.INHERITABLE, false);
			attributeList.addAttribute(_textUpVector);
			_textBaselineVector = new AttributePointFloat3("textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE, false);
			attributeList.addAttribute(_textBaselineVector);
			_textScale = new AttributeDouble("textScale", AttributeBehaviorModeEnum.INHERITABLE, false);
			attributeList.addAttribute(_textScale);
			_fontSize = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE, false);
			attributeList.addAttribute(_fontSize);
			_fontFamily = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_fontFamily);
			_fontStyle = new AttributeEnum("fontStyle", AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_fontStyle);
			_fontWeight = new AttributeEnum("fontWeight", AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_fontWeight);
			_textUnderlined = new AttributeBoolean("textUnderlined", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_textUnderlined);
			_textStrikeThrough = new AttributeBoolean("textStrikeThrough", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_textStrikeThrough);
			_textJustification = new AttributeEnum("textJustification", AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_textJustification);
			_textRotation = new AttributeDouble("textRotation", AttributeBehaviorModeEnum.INHERITABLE, true);
			attributeList.addAttribute(_textRotation);
		}

		public AttributeEnum getTextMode() {
			return _textMode;
		}

		public AttributeEnum getBillboardTextSizeMode() {
			return _billboardTextSizeMode;
		}

		public AttributeEnum getTextHorizontalAlignment() {
			return _textHorizontalAlignment;
		}

		public AttributeEnum getTextVerticalAlignment() {
			return _textVerticalAlignment;
		}

		public AttributePointFloat3 getTextBaselineVector() {
			return _textBaselineVector;
		}

		public AttributePointFloat3 getTextUpVector() {
			return _textUpVector;
		}

		public AttributeDouble getTextScale() {
			return _textScale;
		}

		public AttributeDouble getFontSize() {
			return _fontSize;
		}

		public AttributeString getFontFamily() {
			return _fontFamily;
		}

		public AttributeEnum getFontWeight() {
			return _fontWeight;
		}

		public AttributeBoolean getTextUnderlined() {
			return _textUnderlined;
		}

		public AttributeBoolean getTextStrikeThrough() {
			return _textStrikeThrough;
		}

		public AttributeEnum getFontStyle() {
			return _fontStyle;
		}

		public AttributeEnum getTextJustification() {
			return _textJustification;
		}

		public AttributeDouble getTextRotation() {
			return _textRotation;
		}

		protected AttributeEnum _textMode;
		/**
		 * This is initialized at its declaration, which runs before the constructor body, so it is
		 * already non-null when the constructor registers it first.
		 */
		protected AttributeEnum _billboardTextSizeMode = new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE, true);
		protected AttributeEnum _textHorizontalAlignment;
		protected AttributeEnum _textVerticalAlignment;
		protected AttributePointFloat3 _textBaselineVector;
		protected AttributePointFloat3 _textUpVector;
		protected AttributeDouble _textScale;
		protected AttributeDouble _fontSize;
		protected AttributeString _fontFamily;
		protected AttributeEnum _fontStyle;
		protected AttributeEnum _fontWeight;
		protected AttributeBoolean _textUnderlined;
		protected AttributeBoolean _textStrikeThrough;
		protected AttributeEnum _textJustification;
		protected AttributeDouble _textRotation;

	}

	private static class NetworkChartAttributes implements INetworkChartAttributes {

		public NetworkChartAttributes(AttributeList attributeList) {
			labelTemplate = new LabelTemplateAttributes(attributeList);
			imageMapTemplate = new ImageMapTemplateAttributes(attributeList);
			textAndFont = new TextAndFontAttributes(attributeList);
		}

		LabelTemplateAttributes getLabelTemplateAttributes2() {
			return labelTemplate;
		}

		ImageMapTemplateAttributes getImageMapTemplateAttributes2() {
			return imageMapTemplate;
		}

		TextAndFontAttributes getTextAndFontAttributes() {
			return textAndFont;
		}

		public synchronized ITemplateParserAttributes getImageMapAttributes() {
			return getImageMapTemplateAttributes2();
		}

		public synchronized ITemplateParserAttributes getLabelAttributes() {
			return getLabelTemplateAttributes2();
		}

		private LabelTemplateAttributes labelTemplate;
		private ImageMapTemplateAttributes imageMapTemplate;
		private TextAndFontAttributes textAndFont;
	}

	private static class NetworkGroup extends GroupSceneNode implements INetworkChartAttributes {

		public NetworkGroup() {
			// Each group registers its own set of template and text attributes on its own list;
			// they are all INHERITABLE.
			attributes = new NetworkChartAttributes(super.getAttributeList());
		}

		public ITemplateParserAttributes getImageMapAttributes() {
			return attributes.getImageMapAttributes();
		}

		public ITemplateParserAttributes getLabelAttributes() {
			return attributes.getLabelAttributes();
		}

		public NetworkChartAttributes getAttributes() {
			return attributes;
		}

		private NetworkChartAttributes attributes;
	}

	private static class NetworkScene extends GeometrySceneNode implements INetworkChartAttributes {

		public NetworkScene() {
			super(null);

			attributes = new NetworkChartAttributes(super.getAttributeList());
		}

		public ITemplateParserAttributes getImageMapAttributes() {
			return attributes.getImageMapAttributes();
		}

		public ITemplateParserAttributes getLabelAttributes() {
			return attributes.getLabelAttributes();
		}

		public LabelTemplateAttributes getLabelTemplateAttributes() {
			return attributes.getLabelTemplateAttributes2();
		}

		public ImageMapTemplateAttributes getImageMapTemplateAttributes() {
			return attributes.getImageMapTemplateAttributes2();
		}

		/**
		 * One color drives both surfaces and points, so they cannot differ through this call.
		 */
		public void setColorAttributes(Color color) {
			getSurfaceAttributes().setSurfaceColor(color);
			getPointAttributes().setPointColor(color);
		}

		private NetworkChartAttributes attributes;
	}

	private static class NetworkManager {

		public NetworkManager(NetworkScene scene) {
			_sceneNode = scene;
		}

		public NetworkScene getNetworkScene() {
			return _sceneNode;
		}

		public GeometrySceneNode getSceneNode() {
			return _sceneNode;
		}

		public GeometryBuilder.PickMap getPickMap() {
			return _pickMap;
		}

		public void setBuilder(ShapeBuilder value) {
			_builder = value;
		}

		public ShapeBuilder getBuilder() {
			return _builder;
		}

		/**
		 * The builder is used once. After its field and pick map are taken it is dropped, so a
		 * second call does nothing until setBuilder is called again.
		 */
		public void createGeometry() {
			if (_builder != null) {
				_sceneNode.setField(_builder.getField());
				_pickMap = _builder.getPickMap();
				_builder = null;
			}
		}

		/**
		 * Unlike createGeometry, this also removes the field from the scene and forgets the pick
		 * map.
		 */
		public void clear() {
			_sceneNode.setField(null);
			_builder = null;
			_pickMap = null;
		}

		/**
		 * This needs a live builder, so it must run before createGeometry drops it; the data index
		 * passed is always 0.
		 */
		public void setImageMapArea(int index, IDataArrayCollection dataArrayCollection) {
			_sceneNode.getImageMapTemplateAttributes().setCurrentImageMapArea(_builder, 0, index, dataArrayCollection);
		}

		public void initTemplates() {
			_sceneNode.getLabelTemplateAttributes().initTemplate();
			_sceneNode.getImageMapTemplateAttributes().initTemplate();
		}

		protected NetworkScene _sceneNode;
		protected ShapeBuilder _builder;
		protected GeometryBuilder.PickMap _pickMap;

	}

	// KeyGeneratorMap<V> class: ignores the given key and hands out sequential Long keys

	private static class KeyGeneratorMap<V> extends NetworkChart.Map<V> {

		private KeyGeneratorMap() {
			super();
		}

		public boolean isKeyGenerator() {
			return true;
		}

		/**
		 * The caller's key is ignored and keys run 0, 1, 2 and so on as Long, so the returned key
		 * is the only way to find the value again.
		 */
		public Object put(Object key, V value) {
			Long newKey = new Long(nextKey++);
			treeMap.put(newKey, value);
			return newKey;
		}

		private long nextKey = 0;
	}

	// Map<V> class

	private static class Map<V> implements Iterable<V>{

		private Map() {
		}

		public boolean isKeyGenerator() {
			return false;
		}

		/**
		 * Returns the key as given, so callers can treat both map kinds alike by always keeping
		 * the returned key.
		 */
		public Object put(Object key, V value) {
			treeMap.put(key, value); 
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

		/**
		 * Values iterate in key order. Keys must be mutually comparable, so a null key or keys of
		 * mixed types make put throw.
		 */
		protected java.util.TreeMap<Object,V> treeMap = new java.util.TreeMap<Object,V>();

	}

	private static final String COPYRIGHT = "Copyright 1997-2001 Example Vendor";
	private static final String PRODUCT_CODE = "OV31/65479";
	FieldSource fieldSource;
	AxisMapSource xAxisMapSource;
	AxisMapSource yAxisMapSource;
	AxisMapSource zAxisMapSource;
	private AttributeInt intAttribute;
	private DataMapSourceProxy dataMapSourceProxy;
	private Map<NetworkNode> nodeMap;
	private ArrayList<DataArray> dataArrays;

}
