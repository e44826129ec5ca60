/*
 * Builds and draws a discrete chart legend: a grid of entries, each with a text label and optional
 * swatch, line and point geometry, plus an optional title, background and borders. Public setters
 * store values in attributes and request an update. contextUpdate captures viewport scale factors
 * and marks the legend dirty, and drawComponent then rebuilds every geometry field in a fixed
 * order. layoutLegend measures the text, picks rows and columns, shrinks the text until the grid
 * fits, places the legend by its justification and stores all positions in the shared
 * layoutPosition record, which the field builders and layoutEntries read, so they must run after
 * it. Selection helpers map scene nodes and cell indices back to entries and legend elements.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeField;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat2;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IInternalComponent;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.ManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.SurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportInsets;
import com.zalnono.openviz3.fw.base.ViewportSize;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import com.zalnono.openviz3.fw.util.SurfaceFaceUtil;
import com.zalnono.openviz3.geometry.ColorRepeatEnum;
import com.zalnono.openviz3.geometry.GradientInterpolationEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Scene node that owns the legend attributes, a fixed set of child nodes, the title entry and the
 * list of series entries. Most public accessors synchronize on the legend, and the setters that
 * change a value end by requesting an update, either directly or, for the title, through the title
 * entry.
 */
public class DiscreteLegend extends ManageableComponentSceneNode implements IContextDispatched
{
	/**
	 * Returned by getDefaultDropShadowDepth, so the legend's default drop shadow has zero depth.
	 */
	private static final float ZERO_VALUE = 0.0f;
	/** Component copyright information */
	private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
	/** Component release version information */
	private static final String RELEASE_INFO = "OV31/65479";

	/** Error code for an invalid argument */
	public static final int E_INVALID_ARG = 1;

	// Attributes
	private AttributeDouble xAttribute;
	private AttributeDouble yAttribute;
	/**
	 * Width and height of the legend area, in the same units as the computed grid, where the
	 * viewport height spans 2. The setters reject values at or below zero. When the legend is
	 * managed, drawComponent fills any side the user did not set with a CALCULATED value.
	 */
	private AttributeDouble widthAttribute;
	private AttributeDouble heightAttribute;
	private AttributeEnum justificationAttribute;
	private AttributeEnum layoutAttribute;
	/**
	 * Caps the number of rows in a vertical layout or of columns in a horizontal one, and the
	 * other dimension grows to hold the remaining entries.
	 */
	private AttributeInt maxEntriesAttribute;
	private AttributeBoolean backgroundAttribute;
	private AttributeBoolean backgroundBorderAttribute;
	private AttributeBoolean entryBorderAttribute;
	/**
	 * Without entryWidthUnits this is a percentage in (0, 100] of the widest entry text, checked
	 * each time computeEntryWidth runs. With units it is a length that contextUpdate converts into
	 * entryWidthInUnits.
	 */
	private AttributeDouble entryWidthAttribute;
	/**
	 * Clearance percentages apply on each side of an entry, so the setters allow 0 to 50. With 25,
	 * the swatch keeps (100 - 2 * 25) / 100 = 0.5 of the cell width, and the height clearance adds
	 * 0.5 of the text height between rows.
	 */
	private AttributeDouble entryWidthClearanceAttribute;
	private AttributeDouble entryHeightClearanceAttribute;
	private AttributeBoolean entryBackgroundAttribute;
	private AttributeBoolean entryLinesAttribute;
	private AttributeBoolean entryPointsAttribute;
	private AttributeDouble entryTextMinimumFontSizeAttribute;
	private AttributeDouble entryTextMinimumTextScaleAttribute;
	private AttributeDataMap seriesDefaultColorMapAttribute;
	private AttributeDataMap seriesDefaultLinePatternMapAttribute;
	private AttributeDataMap seriesDefaultSurfaceStippleMapAttribute;
	private AttributeDataMap seriesDefaultGlyphMapAttribute;
	private AttributeBoolean showLegendTitleAttribute;
	private AttributeEnum legendTitlePlacementAttribute;
	private AttributeDouble titleWidthClearanceAttribute;
	private AttributeDouble titleHeightClearanceAttribute;
	private AttributeDouble titleMinimumFontSizeAttribute;
	private AttributeDouble titleMinimumTextScaleAttribute;
	private AttributeString entryImageMapTemplateAttribute;
	private AttributeString titleImageMapTemplateAttribute;
	/**
	 * Created with no default, so getEntryWidthUnits returns null until it is set, and null
	 * selects the percentage meaning of entryWidth.
	 */
	private AttributeEnum entryWidthUnitsAttribute;
	// Scene graph nodes
	Background backgroundNode;
	/**
	 * Holds backgroundNode and pushes false for the draw-drop-shadows-first setting while the
	 * background subtree is traversed.
	 */
	BackgroundGroup backgroundGroupNode;
	GeometrySceneNode backgroundBorderNode;
	GroupSceneNode entryGroupNode;
	GeometrySceneNode entryBorderNode;
	/**
	 * One text field holds the labels of all shown entries, one point per label indexed by entry,
	 * so a selected cell index on this node equals an entry index.
	 */
	GeometrySceneNode entryTextNode;
	GroupSceneNode titleGroupNode;
	GeometrySceneNode titleTextNode;
	/**
	 * Quads over each entry label and over the title, built only when an image map template is
	 * set. The constructor gives both nodes zero surface opacity.
	 */
	GeometrySceneNode entryImageMapNode;
	GeometrySceneNode titleImageMapNode;
	// Legend entries
	private DiscreteLegendEntry titleEntry;
	/**
	 * Entries in creation order. An entry's position in this list is the series index that
	 * applyDataMaps passes to the data maps and that the selection helpers return.
	 */
	private ArrayList<DiscreteLegendEntry> entries;
	/**
	 * Set by the constructor, contextUpdate and markDirty2, and cleared only at the very end of a
	 * successful drawComponent. While it is false and the viewport is not dirty, drawComponent
	 * does no work.
	 */
	private boolean dirty;
	/**
	 * Shared record written by computeTextExtents, computeEntryExtents and layoutLegend and read
	 * by every field builder and by layoutEntries. Its values only match the current attributes
	 * after layoutLegend has run during the current draw.
	 */
	DiscreteLegendPosition layoutPosition;
	/**
	 * Text size and mode settings live on entryGroupNode and titleGroupNode rather than on the
	 * legend, so entry and title text are sized separately. The layout code checks each one's
	 * local source mode to decide whether it may change that size.
	 */
	AttributeDouble entryFontSizeAttribute;
	AttributeDouble entryTextScaleAttribute;
	AttributeEnum entryTextModeAttribute;
	AttributeEnum entryBillboardTextSizeModeAttribute;
	AttributeDouble titleFontSizeAttribute;
	AttributeDouble titleTextScaleAttribute;
	AttributeEnum titleTextModeAttribute;
	AttributeEnum titleBillboardTextSizeModeAttribute;
	AttributeDouble backgroundBorderLineWidthAttribute;
	private AttributeBoolean trimToFitAttribute;
	private AttributeBoolean showEllipsisAttribute;
	/**
	 * Multiplier applied to the text size while fitting the layout. It is reset to 1.0 at the
	 * start of each draw and lowered by layoutLegend until the grid fits or a size floor is
	 * reached.
	 */
	double baseTextScale;
	/**
	 * Set in contextUpdate to the viewport height divided by twice the screen resolution.
	 * computePreferredSize multiplies grid sizes, measured where the viewport height spans 2, by
	 * this factor before adding sizes from getInsetsInCentimeters.
	 */
	double viewportCentimeterScale;
	/**
	 * Screen resolution from the last contextUpdate. computePreferredSize divides drop shadow
	 * offsets by it.
	 */
	double screenResolution;
	/**
	 * Set in contextUpdate to 2 / viewport height. It converts a length counted along the viewport
	 * height into units where the height spans 2. With a 400-high viewport, a shadow offset of 10
	 * moves the legend by 10 * 0.005 = 0.05.
	 */
	double viewportUnitScale;
	/** Attribute to keep track of the width of an entry in relation to the viewport (in Units). */
	private double entryWidthInUnits = 0.0;
	/** Attribute to control the visibility of a drop-shadow behind the background border. */
	private AttributeBoolean backgroundBorderDropShadowVisibleAttribute;
	/** Attribute to control a drop-shadow's offset behind the background border. */
	private AttributePointFloat2 backgroundBorderDropShadowOffsetAttribute;
	/** Attribute to control the visibility of a drop-shadow behind the background. */
	private AttributeBoolean backgroundDropShadowVisibleAttribute;
	/** Attribute to control a drop-shadow's offset behind the background. */
	private AttributePointFloat2 backgroundDropShadowOffsetAttribute;
	/**
	 * Attribute to control the ordering of the entries. false, the default, is FIFO (first in, first out). true is LIFO
	 * (last in, first out).
	 */
	private AttributeBoolean reverseEntryOrderedAttribute;
	/** Attribute to control whether or not the entries are sized to their glyphs. */
	private AttributeBoolean adjustEntrySizeToFitGlyphAttribute;

	/**
	 * Creates a legend with the default node name.
	 */
	public DiscreteLegend()
	{
		this( "DiscreteLegend" );
	}

	/**
	 * Registers every legend attribute with its default and builds the fixed child nodes and the
	 * title entry. It then puts the text size attributes on the entry and title groups and the
	 * drop shadow attributes on the background and its border. It starts dirty so the first draw
	 * performs a full layout.
	 */
	public DiscreteLegend( String name )
	{
		super( name );

		final AttributeList legendAttrList = getAttributeList();

		// x

		this.xAttribute = new AttributeDouble( "x", new Double( 0.0 ) );
		legendAttrList.addAttribute( this.xAttribute );

		// y

		this.yAttribute = new AttributeDouble( "y", new Double( 0.0 ) );
		legendAttrList.addAttribute( this.yAttribute );

		// width

		this.widthAttribute = new AttributeDouble( "width", new Double( 1.0 ) );
		legendAttrList.addAttribute( this.widthAttribute );

		// height

		this.heightAttribute = new AttributeDouble( "height", new Double( 1.0 ) );
		legendAttrList.addAttribute( this.heightAttribute );

		// justification

		this.justificationAttribute = new AttributeEnum( "justification", DiscreteLegendJustificationEnum.UPPER_LEFT );
		legendAttrList.addAttribute( this.justificationAttribute );

		// layout

		this.layoutAttribute = new AttributeEnum( "layout", DiscreteLegendLayoutEnum.VERTICAL );
		legendAttrList.addAttribute( this.layoutAttribute );

		// maxEntries

		this.maxEntriesAttribute = new AttributeInt( "maxEntries", new Integer( 5 ) );
		legendAttrList.addAttribute( this.maxEntriesAttribute );

		// background

		this.backgroundAttribute = new AttributeBoolean( "background", new Boolean( false ) );
		legendAttrList.addAttribute( this.backgroundAttribute );

		// backgroundBorder

		this.backgroundBorderAttribute = new AttributeBoolean( "backgroundBorder", new Boolean( true ) );
		legendAttrList.addAttribute( this.backgroundBorderAttribute );

		// entryBorder

		this.entryBorderAttribute = new AttributeBoolean( "entryBorder", new Boolean( true ) );
		legendAttrList.addAttribute( this.entryBorderAttribute );

		// entryWidth

		this.entryWidthAttribute = new AttributeDouble( "entryWidth", new Double( 100.0 ) );
		legendAttrList.addAttribute( this.entryWidthAttribute );

		// entryWidthClearance

		this.entryWidthClearanceAttribute = new AttributeDouble( "entryWidthClearance", new Double( 25.0 ) );
		legendAttrList.addAttribute( this.entryWidthClearanceAttribute );

		// entryHeightClearance

		this.entryHeightClearanceAttribute = new AttributeDouble( "entryHeightClearance", new Double( 25.0 ) );
		legendAttrList.addAttribute( this.entryHeightClearanceAttribute );

		// entryBackground

		this.entryBackgroundAttribute = new AttributeBoolean( "entryBackground", new Boolean( true ) );
		legendAttrList.addAttribute( this.entryBackgroundAttribute );

		// entryLines

		this.entryLinesAttribute = new AttributeBoolean( "entryLines", new Boolean( false ) );
		legendAttrList.addAttribute( this.entryLinesAttribute );

		// entryPoints

		this.entryPointsAttribute = new AttributeBoolean( "entryPoints", new Boolean( false ) );
		legendAttrList.addAttribute( this.entryPointsAttribute );

		// entryTextMinimumFontSize

		this.entryTextMinimumFontSizeAttribute = new AttributeDouble( "entryTextMinimumFontSize", new Double( 1.0 ) );
		legendAttrList.addAttribute( this.entryTextMinimumFontSizeAttribute );

		// entryTextMinimumTextScale (no default value)

		this.entryTextMinimumTextScaleAttribute = new AttributeDouble( "entryTextMinimumTextScale" );
		// Because this attribute has no value, getEntryTextMinimumTextScale reports NaN, and the
		// layout code consults the minimum text scale only after a user has set it.
		legendAttrList.addAttribute( this.entryTextMinimumTextScaleAttribute );

		// showLegendTitle

		this.showLegendTitleAttribute = new AttributeBoolean( "showLegendTitle", new Boolean( true ) );
		legendAttrList.addAttribute( this.showLegendTitleAttribute );

		// legendTitlePlacement

		this.legendTitlePlacementAttribute = new AttributeEnum( "legendTitlePlacement",
				LegendTitlePlacementEnum.UPPER_CENTER );
		legendAttrList.addAttribute( this.legendTitlePlacementAttribute );

		// titleWidthClearance

		this.titleWidthClearanceAttribute = new AttributeDouble( "titleWidthClearance", new Double( 25.0 ) );
		legendAttrList.addAttribute( this.titleWidthClearanceAttribute );

		// titleHeightClearance

		this.titleHeightClearanceAttribute = new AttributeDouble( "titleHeightClearance", new Double( 25.0 ) );
		legendAttrList.addAttribute( this.titleHeightClearanceAttribute );

		// titleMinimumFontSize

		this.titleMinimumFontSizeAttribute = new AttributeDouble( "titleMinimumFontSize", new Double( 1.0 ) );
		legendAttrList.addAttribute( this.titleMinimumFontSizeAttribute );

		// titleMinimumTextScale (no default value)

		this.titleMinimumTextScaleAttribute = new AttributeDouble( "titleMinimumTextScale" );
		legendAttrList.addAttribute( this.titleMinimumTextScaleAttribute );

		// entryImageMapTemplate

		this.entryImageMapTemplateAttribute = new AttributeString( "entryImageMapTemplate" );
		legendAttrList.addAttribute( this.entryImageMapTemplateAttribute );

		// titleImageMapTemplate

		this.titleImageMapTemplateAttribute = new AttributeString( "titleImageMapTemplate" );
		legendAttrList.addAttribute( this.titleImageMapTemplateAttribute );

		// trimToFit

		this.trimToFitAttribute = new AttributeBoolean( "trimToFit", new Boolean( true ) );
		legendAttrList.addAttribute( this.trimToFitAttribute );

		// showEllipsis

		this.showEllipsisAttribute = new AttributeBoolean( "showEllipsis", new Boolean( false ) );
		legendAttrList.addAttribute( this.showEllipsisAttribute );

		// Create AttributeDataMap objects.

		this.seriesDefaultColorMapAttribute = new AttributeDataMap( "seriesDefaultColorMap",
				AttributeBehaviorModeEnum.INHERITABLE, true );
		this.seriesDefaultLinePatternMapAttribute = new AttributeDataMap( "seriesDefaultLinePatternMap",
				AttributeBehaviorModeEnum.INHERITABLE, true );
		this.seriesDefaultSurfaceStippleMapAttribute = new AttributeDataMap( "seriesDefaultSurfaceStippleMap",
				AttributeBehaviorModeEnum.INHERITABLE, true );
		this.seriesDefaultGlyphMapAttribute = new AttributeDataMap( "seriesDefaultGlyphMap",
				AttributeBehaviorModeEnum.INHERITABLE, true );

		// Each map turns a series index into a color, line pattern, stipple index or glyph inside
		// applyDataMaps. A map whose source mode is UNSET is skipped.
		legendAttrList.addAttribute( this.seriesDefaultColorMapAttribute );
		legendAttrList.addAttribute( this.seriesDefaultLinePatternMapAttribute );
		legendAttrList.addAttribute( this.seriesDefaultSurfaceStippleMapAttribute );
		legendAttrList.addAttribute( this.seriesDefaultGlyphMapAttribute );

		// entryWidthUnits

		this.entryWidthUnitsAttribute = new AttributeEnum( "entryWidthUnits" );
		legendAttrList.addAttribute( this.entryWidthUnitsAttribute );

		// reverseEntryOrdered

		this.reverseEntryOrderedAttribute = new AttributeBoolean( "reverseEntryOrdered", Boolean.FALSE );
		legendAttrList.addAttribute( this.reverseEntryOrderedAttribute );

		// adjustEntrySizeToFitGlyph

		this.adjustEntrySizeToFitGlyphAttribute = new AttributeBoolean( "adjustEntrySizeToFitGlyph", Boolean.FALSE );
		legendAttrList.addAttribute( this.adjustEntrySizeToFitGlyphAttribute );

		// entries in creation order; the index is the series index
		this.entries = new ArrayList<DiscreteLegendEntry>();

		// One position record, reused and overwritten by every layout pass.
		this.layoutPosition = new DiscreteLegendPosition();

		// initialize dirty flag

		this.dirty = true;

		// create scene graph nodes

		this.backgroundNode = new Background();
		this.backgroundGroupNode = new BackgroundGroup();
		this.backgroundBorderNode = new GeometrySceneNode( null );
		this.entryGroupNode = new GroupSceneNode();
		this.entryBorderNode = new GeometrySceneNode( null );
		this.entryTextNode = new GeometrySceneNode( null );
		this.entryImageMapNode = new GeometrySceneNode( null );
		// Zero opacity keeps the image map quads from being seen while they remain geometry in the
		// scene.
		this.entryImageMapNode.getSurfaceAttributes().setSurfaceOpacity( 0.0 );
		this.titleGroupNode = new GroupSceneNode();
		this.titleTextNode = new GeometrySceneNode( null );
		this.titleImageMapNode = new GeometrySceneNode( null );
		this.titleImageMapNode.getSurfaceAttributes().setSurfaceOpacity( 0.0 );

		// create title entry

		this.titleEntry = new DiscreteLegendEntry();
		// The title is a DiscreteLegendEntry as well, so it shares text layout and extent code
		// with the series entries. It sits under titleGroupNode, whose text attributes are created
		// inheritable.
		titleGroupNode.addChild( this.titleEntry );
		this.titleEntry.setOwner( this );

		// set up scene graph

		this.backgroundGroupNode.addChild( this.backgroundNode );
		this.addChild( this.backgroundBorderNode );
		this.addChild( this.backgroundGroupNode );
		this.addChild( this.titleGroupNode );
		this.addChild( this.entryGroupNode );
		this.addChild( this.entryBorderNode );
		// The text and image map nodes are added first. newSeriesEntry then inserts each entry at
		// index entries.size(), so the entries stay in front of these two children and in list
		// order.
		this.entryGroupNode.addChild( this.entryTextNode );
		this.entryGroupNode.addChild( this.entryImageMapNode );
		this.titleGroupNode.addChild( this.titleTextNode );
		this.titleGroupNode.addChild( this.titleImageMapNode );

		// entryGroup node attributes
		AttributeList entryGroupAttrList = this.entryGroupNode.getAttributeList();

		// fontSize

		this.entryFontSizeAttribute = new AttributeDouble( "fontSize", AttributeBehaviorModeEnum.INHERITABLE );
		entryGroupAttrList.addAttribute( this.entryFontSizeAttribute );

		// textMode

		this.entryTextModeAttribute = new AttributeEnum( "textMode", AttributeBehaviorModeEnum.INHERITABLE );
		entryGroupAttrList.addAttribute( this.entryTextModeAttribute );

		// billboardTextSizeMode

		this.entryBillboardTextSizeModeAttribute = new AttributeEnum( "billboardTextSizeMode",
				AttributeBehaviorModeEnum.INHERITABLE );
		entryGroupAttrList.addAttribute( this.entryBillboardTextSizeModeAttribute );

		// textScale

		this.entryTextScaleAttribute = new AttributeDouble( "textScale", new Double( 0.1 ),
				AttributeBehaviorModeEnum.INHERITABLE );
		// The default text scale is 0.1. The layout multiplies this by the fitted scale, so at a
		// scale of 0.5 the text is drawn at 0.05.
		entryGroupAttrList.addAttribute( this.entryTextScaleAttribute );

		// titleGroup node attributes
		AttributeList titleGroupAttrList = this.titleGroupNode.getAttributeList();

		// fontSize

		this.titleFontSizeAttribute = new AttributeDouble( "fontSize", AttributeBehaviorModeEnum.INHERITABLE );
		titleGroupAttrList.addAttribute( this.titleFontSizeAttribute );

		// textMode

		this.titleTextModeAttribute = new AttributeEnum( "textMode", AttributeBehaviorModeEnum.INHERITABLE );
		titleGroupAttrList.addAttribute( this.titleTextModeAttribute );

		// billboardTextSizeMode

		this.titleBillboardTextSizeModeAttribute = new AttributeEnum( "billboardTextSizeMode",
				AttributeBehaviorModeEnum.INHERITABLE );
		titleGroupAttrList.addAttribute( this.titleBillboardTextSizeModeAttribute );

		// textScale

		this.titleTextScaleAttribute = new AttributeDouble( "textScale", new Double( 0.1 ),
				AttributeBehaviorModeEnum.INHERITABLE );
		titleGroupAttrList.addAttribute( this.titleTextScaleAttribute );

		// backgroundBorder node attributes
		AttributeList backgroundBorderAttrList = this.backgroundBorderNode.getAttributeList();

		// Border line width, used by computePreferredSize and by the border inset in layoutLegend.
		// Both treat any value below 1 as 1.
		this.backgroundBorderLineWidthAttribute = new AttributeDouble( "lineWidth",
				AttributeBehaviorModeEnum.INHERITABLE );
		backgroundBorderAttrList.addAttribute( this.backgroundBorderLineWidthAttribute );

		// Start at full text size. drawComponent and layoutLegend reset this again before each
		// layout.
		this.baseTextScale = 1.0;
		// Installs a ContextDispatcher created on this legend.
		this._setDispatcher( new ContextDispatcher( this ) );

		// Drop shadow attributes
		this.backgroundBorderDropShadowVisibleAttribute = new AttributeBoolean( "dropShadowVisible",
				AttributeBehaviorModeEnum.INHERITABLE );
		this.backgroundBorderDropShadowOffsetAttribute = new AttributePointFloat2( "dropShadowOffset",
				AttributeBehaviorModeEnum.INHERITABLE );
		// The dropShadowVisible and dropShadowOffset attributes on the border and background nodes
		// are read in computePreferredSize, to enlarge the preferred size, and in layoutLegend, to
		// shift the background so the shadow stays inside.
		this.backgroundBorderNode.getAttributeList().addAttribute( this.backgroundBorderDropShadowVisibleAttribute );
		this.backgroundBorderNode.getAttributeList().addAttribute( this.backgroundBorderDropShadowOffsetAttribute );

		this.backgroundDropShadowVisibleAttribute = new AttributeBoolean( "dropShadowVisible",
				AttributeBehaviorModeEnum.INHERITABLE );
		this.backgroundDropShadowOffsetAttribute = new AttributePointFloat2( "dropShadowOffset",
				AttributeBehaviorModeEnum.INHERITABLE );
		this.backgroundNode.getAttributeList().addAttribute( this.backgroundDropShadowVisibleAttribute );
		this.backgroundNode.getAttributeList().addAttribute( this.backgroundDropShadowOffsetAttribute );
	}

	public final synchronized double getX()
	{
		return this.xAttribute.getValue().doubleValue();
	}

	/**
	 * Returns early when the value is unchanged, so repeating a value requests no update. The
	 * other plain setters below follow the same pattern.
	 */
	public final synchronized void setX( double value )
	{
		if ( getX() == value )
			return;
		this.xAttribute.setValue( new Double( value ) );
		sendUpdateNeeded();
	}

	public final synchronized double getY()
	{
		return this.yAttribute.getValue().doubleValue();
	}

	public final synchronized void setY( double value )
	{
		if ( getY() == value )
			return;
		this.yAttribute.setValue( new Double( value ) );
		sendUpdateNeeded();
	}

	public final synchronized double getWidth()
	{
		return this.widthAttribute.getValue().doubleValue();
	}

	/**
	 * Rejects zero and negative widths with E_INVALID_ARG before the unchanged-value test, so an
	 * invalid value throws even when it equals the stored one.
	 */
	public final synchronized void setWidth( double value )
	{
		if ( value <= 0.0 )
		{
			throw new ComponentException( this,
					ExceptionTypeEnum.COMPONENT,
					E_INVALID_ARG,
					"Invalid argument value specified." );
		}

		if ( getWidth() == value )
			return;

		this.widthAttribute.setValue( new Double( Math.abs( value ) ) );
		sendUpdateNeeded();
	}

	public final synchronized double getHeight()
	{
		return this.heightAttribute.getValue().doubleValue();
	}

	public final synchronized void setHeight( double value )
	{
		if ( value <= 0.0 )
		{
			throw new ComponentException( this,
					ExceptionTypeEnum.COMPONENT,
					E_INVALID_ARG,
					"Invalid argument value specified." );
		}

		if ( getHeight() == value )
			return;

		this.heightAttribute.setValue( new Double( Math.abs( value ) ) );
		sendUpdateNeeded();
	}

	public final synchronized DiscreteLegendJustificationEnum getJustification()
	{
		return (DiscreteLegendJustificationEnum) this.justificationAttribute.getValue();
	}

	public final synchronized void setJustification( DiscreteLegendJustificationEnum justification )
	{
		if ( getJustification() == justification )
			return;
		this.justificationAttribute.setValue( justification );
		sendUpdateNeeded();
	}

	public final synchronized DiscreteLegendLayoutEnum getLayout()
	{
		return (DiscreteLegendLayoutEnum) this.layoutAttribute.getValue();
	}

	public final synchronized void setLayout( DiscreteLegendLayoutEnum layout )
	{
		if ( getLayout() == layout )
			return;
		this.layoutAttribute.setValue( layout );
		sendUpdateNeeded();
	}

	public final synchronized int getMaxEntries()
	{
		return this.maxEntriesAttribute.getValue().intValue();
	}

	public final synchronized void setMaxEntries( int value )
	{
		if ( getMaxEntries() == value )
			return;
		this.maxEntriesAttribute.setValue( new Integer( value ) );
		sendUpdateNeeded();
	}

	public final synchronized boolean getShowBackground()
	{
		return this.backgroundAttribute.getValue().booleanValue();
	}

	public final synchronized void setShowBackground( boolean value )
	{
		if ( getShowBackground() == value )
			return;
		this.backgroundAttribute.setValue( new Boolean( value ) );
		sendUpdateNeeded();
	}

	public final synchronized boolean getShowBackgroundBorder()
	{
		return this.backgroundBorderAttribute.getValue().booleanValue();
	}

	public final synchronized void setShowBackgroundBorder( boolean value )
	{
		if ( getShowBackgroundBorder() == value )
			return;
		this.backgroundBorderAttribute.setValue( new Boolean( value ) );
		sendUpdateNeeded();
	}

	public final synchronized boolean getShowEntryBorder()
	{
		return this.entryBorderAttribute.getValue().booleanValue();
	}

	public final synchronized void setShowEntryBorder( boolean value )
	{
		if ( getShowEntryBorder() == value )
			return;
		this.entryBorderAttribute.setValue( new Boolean( value ) );
		sendUpdateNeeded();
	}

	public final synchronized double getEntryWidth()
	{
		return this.entryWidthAttribute.getValue().doubleValue();
	}

	public final synchronized void setEntryWidth( double value )
	{
		if ( getEntryWidth() == value )
			return;
		this.entryWidthAttribute.setValue( new Double( value ) );
		sendUpdateNeeded();
	}

	/**
	 * Returns units used to determine fixed entry width (in relation to the viewport).
	 * 
	 * @return units used to determine fixed entry width
	 */
	public final synchronized UnitsEnum getEntryWidthUnits()
	{
		return (UnitsEnum) this.entryWidthUnitsAttribute.getValue();
	}

	/**
	 * Sets units used to determine fixed entry width.
	 * 
	 * @param units
	 *            Units.
	 */
	public final synchronized void setEntryWidthUnits( UnitsEnum units )
	{
		if ( getEntryWidthUnits() == units )
			return;
		this.entryWidthUnitsAttribute.setValue( units );
		sendUpdateNeeded();
	}

	public final synchronized double getEntryWidthClearance()
	{
		return this.entryWidthClearanceAttribute.getValue().doubleValue();
	}

	/**
	 * The range test runs only after the unchanged test, so storing the current value again never
	 * reaches it. Values outside 0 to 50 percent per side throw E_INVALID_ARG.
	 */
	public final synchronized void setEntryWidthClearance( double value )
	{
		if ( getEntryWidthClearance() == value )
			return;
		if ( value < 0.0 || value > 50.0 )
		{
			throw new ComponentException( this,
					ExceptionTypeEnum.COMPONENT,
					E_INVALID_ARG,
					"Invalid argument value specified." );
		}
		this.entryWidthClearanceAttribute.setValue( new Double( value ) );
		sendUpdateNeeded();
	}

	public final synchronized double getEntryHeightClearance()
	{
		return this.entryHeightClearanceAttribute.getValue().doubleValue();
	}

	public final synchronized void setEntryHeightClearance( double value )
	{
		if ( getEntryHeightClearance() == value )
			return;
		if ( value < 0.0 || value > 50.0 )
		{
			throw new ComponentException( this,
					ExceptionTypeEnum.COMPONENT,
					E_INVALID_ARG,
					"Invalid argument value specified." );
		}
		this.entryHeightClearanceAttribute.setValue( new Double( value ) );
		sendUpdateNeeded();
	}

	public final synchronized double getTitleWidthClearance()
	{
		return this.titleWidthClearanceAttribute.getValue().doubleValue();
	}

	/**
	 * Title clearances allow up to 500 percent, unlike the 50 percent limit on entry clearances.
	 */
	public final synchronized void setTitleWidthClearance( double value )
	{
		if ( getTitleWidthClearance() == value )
			return;
		if ( value < 0.0 || value > 500.0 )
		{
			throw new ComponentException( this,
					ExceptionTypeEnum.COMPONENT,
					E_INVALID_ARG,
					"Invalid argument value specified." );
		}
		this.titleWidthClearanceAttribute.setValue( new Double( value ) );
		sendUpdateNeeded();
	}

	public final synchronized double getTitleHeightClearance()
	{
		return this.titleHeightClearanceAttribute.getValue().doubleValue();
	}

	public final synchronized void setTitleHeightClearance( double value )
	{
		if ( getTitleHeightClearance() == value )
			return;
		if ( value < 0.0 || value > 500.0 )
		{
			throw new ComponentException( this,
					ExceptionTypeEnum.COMPONENT,
					E_INVALID_ARG,
					"Invalid argument value specified." );
		}
		this.titleHeightClearanceAttribute.setValue( new Double( value ) );
		sendUpdateNeeded();
	}

	/**
	 * Counts every entry, including any that the grid leaves out when it is trimmed.
	 */
	public final synchronized int getNumEntries()
	{
		return this.entries.size();
	}

	public final synchronized boolean getShowEntryBackground()
	{
		return this.entryBackgroundAttribute.getValue().booleanValue();
	}

	public final synchronized void setShowEntryBackground( boolean value )
	{
		if ( getShowEntryBackground() == value )
			return;
		this.entryBackgroundAttribute.setValue( new Boolean( value ) );
		sendUpdateNeeded();
	}

	public final synchronized boolean getShowEntryLines()
	{
		return this.entryLinesAttribute.getValue().booleanValue();
	}

	public final synchronized void setShowEntryLines( boolean value )
	{
		if ( getShowEntryLines() == value )
			return;
		this.entryLinesAttribute.setValue( new Boolean( value ) );
		sendUpdateNeeded();
	}

	public final synchronized boolean getShowEntryPoints()
	{
		return this.entryPointsAttribute.getValue().booleanValue();

	}

	/**
	 * The early return needs both an equal value and SET_BY_USER. Passing the default value
	 * therefore still marks the minimum as user-set, which makes the layout enforce it even above
	 * the font size. Values below 1 throw.
	 */
	public final synchronized void setEntryTextMinimumFontSize( double value )
	{
		if ( getEntryTextMinimumFontSize() == value
				&& this.entryTextMinimumFontSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		if ( value < 1.0 )
		{
			throw new ComponentException( this,
					ExceptionTypeEnum.COMPONENT,
					E_INVALID_ARG,
					"Invalid argument value specified." );
		}
		this.entryTextMinimumFontSizeAttribute.setValue( new Double( value ) );
		sendUpdateNeeded();
	}

	public final synchronized double getEntryTextMinimumFontSize()
	{
		return this.entryTextMinimumFontSizeAttribute.getValue().doubleValue();
	}

	/**
	 * Same pattern as the minimum font size setter. Zero and negative scales throw.
	 */
	public final synchronized void setEntryTextMinimumTextScale( double value )
	{
		if ( getEntryTextMinimumTextScale() == value
				&& this.entryTextMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		if ( value <= 0.0 )
		{
			throw new ComponentException( this,
					ExceptionTypeEnum.COMPONENT,
					E_INVALID_ARG,
					"Invalid argument value specified." );
		}
		this.entryTextMinimumTextScaleAttribute.setValue( new Double( value ) );
		sendUpdateNeeded();
	}

	/**
	 * NaN signals that no minimum text scale is set, since the attribute is created without a
	 * default.
	 */
	public final synchronized double getEntryTextMinimumTextScale()
	{
		if ( this.entryTextMinimumTextScaleAttribute.getValue() != null )
			return this.entryTextMinimumTextScaleAttribute.getValue().doubleValue();
		return Double.NaN;
	}

	public final synchronized void setShowEntryPoints( boolean value )
	{
		if ( getShowEntryPoints() == value )
			return;
		this.entryPointsAttribute.setValue( new Boolean( value ) );
		sendUpdateNeeded();
	}

	public final synchronized ISurfaceFaceAttributeSceneNode getBackSceneNode()
	{
		return this.backgroundNode;
	}

	public final synchronized IAttributeSceneNode getBackBorderSceneNode()
	{
		return this.backgroundBorderNode;
	}

	public final synchronized IAttributeSceneNode getEntrySceneNode()
	{
		return this.entryGroupNode;
	}

	public final synchronized IAttributeSceneNode getEntryBorderSceneNode()
	{
		return this.entryBorderNode;
	}

	public final synchronized IAttributeSceneNode getEntryTextSceneNode()
	{
		return this.entryGroupNode;
	}

	public final synchronized String getTitle()
	{
		return this.titleEntry.getText();
	}

	/**
	 * Delegates to the title entry. Its setText requests an update from this legend when the text
	 * changes.
	 */
	public final synchronized void setTitle( String title )
	{
		this.titleEntry.setText( title );
	}

	public final synchronized boolean getShowTitle()
	{
		return this.showLegendTitleAttribute.getValue().booleanValue();
	}

	public final synchronized void setShowTitle( boolean value )
	{
		if ( getShowTitle() == value )
			return;
		this.showLegendTitleAttribute.setValue( new Boolean( value ) );
		sendUpdateNeeded();
	}

	public final synchronized LegendTitlePlacementEnum getTitlePlacement()
	{
		return (LegendTitlePlacementEnum) this.legendTitlePlacementAttribute.getValue();
	}

	/**
	 * The instanceof test is false for null, so a null placement throws IllegalArgumentException
	 * instead of being stored.
	 */
	public final synchronized void setTitlePlacement( LegendTitlePlacementEnum placement )
	{
		if ( !( placement instanceof LegendTitlePlacementEnum ) )
		{
			throw new IllegalArgumentException( "Invalid legend title placement property enumerator specified as argument" );
		}

		if ( getTitlePlacement() == placement )
			return;
		this.legendTitlePlacementAttribute.setValue( placement );
		sendUpdateNeeded();
	}

	public final synchronized IAttributeSceneNode getTitleSceneNode()
	{
		return this.titleGroupNode;
	}

	public final synchronized void setTitleMinimumFontSize( double value )
	{
		if ( getTitleMinimumFontSize() == value
				&& this.titleMinimumFontSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		if ( value < 1.0 )
		{
			throw new ComponentException( this,
					ExceptionTypeEnum.COMPONENT,
					E_INVALID_ARG,
					"Invalid argument value specified." );
		}
		this.titleMinimumFontSizeAttribute.setValue( new Double( value ) );
		sendUpdateNeeded();
	}

	public final synchronized double getTitleMinimumFontSize()
	{
		return this.titleMinimumFontSizeAttribute.getValue().doubleValue();
	}

	public final synchronized void setTitleMinimumTextScale( double value )
	{
		if ( getTitleMinimumTextScale() == value
				&& this.titleMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		if ( value <= 0.0 )
		{
			throw new ComponentException( this,
					ExceptionTypeEnum.COMPONENT,
					E_INVALID_ARG,
					"Invalid argument value specified." );
		}
		this.titleMinimumTextScaleAttribute.setValue( new Double( value ) );
		sendUpdateNeeded();
	}

	public final synchronized double getTitleMinimumTextScale()
	{
		if ( this.titleMinimumTextScaleAttribute.getValue() != null )
			return this.titleMinimumTextScaleAttribute.getValue().doubleValue();
		return Double.NaN;
	}

	public final synchronized boolean getTrimToFit()
	{
		return this.trimToFitAttribute.getValue().booleanValue();
	}

	public final synchronized void setTrimToFit( boolean value )
	{
		if ( getTrimToFit() == value )
			return;
		this.trimToFitAttribute.setValue( new Boolean( value ) );
		sendUpdateNeeded();
	}

	public final synchronized boolean getShowEllipsis()
	{
		return this.showEllipsisAttribute.getValue().booleanValue();
	}

	public final synchronized void setShowEllipsis( boolean value )
	{
		if ( getShowEllipsis() == value )
			return;
		this.showEllipsisAttribute.setValue( new Boolean( value ) );
		sendUpdateNeeded();
	}

	/**
	 * Returns order flag for laying out entries. If set to false, the ordering of entries in the legend follows the
	 * order in which entries are created (FIFO, first in first out). If set to true, the ordering of entries in the
	 * legend is reversed (LIFO, last in first out).
	 * 
	 * @return order flag
	 */
	public final synchronized boolean getReverseEntryOrdered()
	{
		return this.reverseEntryOrderedAttribute.getValue().booleanValue();
	}

	/**
	 * Sets order flag for laying out entries. If set to false, the ordering of entries in the legend follows the order
	 * in which entries are created (FIFO, first in first out). If set to true, the ordering of entries in the legend is
	 * reversed (LIFO, last in first out).
	 * 
	 * @param value
	 *            Order flag.
	 */
	public final synchronized void setReverseEntryOrdered( boolean value )
	{
		if ( getReverseEntryOrdered() == value )
			return;
		this.reverseEntryOrderedAttribute.setValue( new Boolean( value ) );
		sendUpdateNeeded();
	}

	/**
	 * Returns flag to fit size of each entry to its glyph. If set to false, each entry is laid out in a fixed-size grid.
	 * If set to true, entry widths and row heights grow to fit the glyph sizes of the entries.
	 * 
	 * @return fit-to-glyph flag
	 */
	public final synchronized boolean getAdjustEntrySizeToFitGlyph()
	{
		return this.adjustEntrySizeToFitGlyphAttribute.getValue().booleanValue();
	}

	/**
	 * Sets flag to fit size of each entry to its glyph. If set to false, each entry is laid out in a fixed-size grid.
	 * If set to true, entry widths and row heights grow to fit the glyph sizes of the entries.
	 * 
	 * @param value
	 *            Fit-to-glyph flag.
	 */
	public final synchronized void setAdjustEntrySizeToFitGlyph( boolean value )
	{
		if ( getAdjustEntrySizeToFitGlyph() == value )
			return;
		this.adjustEntrySizeToFitGlyphAttribute.setValue( new Boolean( value ) );
		sendUpdateNeeded();
	}

	/** {@inheritDoc} */
	@Override
	public String getReleaseInfo()
	{
		return RELEASE_INFO;
	}

	/** {@inheritDoc} */
	@Override
	public ViewportSize getMinimumSize()
	{
		// Reports the preferred size as the minimum, so the two never differ.
		return getPreferredSize();
	}

	/** {@inheritDoc} */
	@Override
	public ViewportSize getPreferredSize()
	{
		// A preferred size set through the superclass wins. Otherwise the size is computed from
		// the stored text extents, and the result is null when there are no entries and the title
		// is enabled but empty.
		if ( super.getPreferredSize() != null )
			return super.getPreferredSize();
		return computePreferredSize();
	}

	/**
	 * Returns entry image map template.
	 * 
	 * @return entry image map template, or null if none
	 */
	public final synchronized String getEntryImageMapTemplate()
	{
		return this.entryImageMapTemplateAttribute.getValue();
	}

	/**
	 * Sets entry image map template.
	 * 
	 * @param template
	 *            Entry image map template, or null to clear.
	 */
	public final synchronized void setEntryImageMapTemplate( String template )
	{
		// Null clears the template through resetValue instead of storing null. An update is
		// requested even when nothing changed.
		if ( template != null )
			this.entryImageMapTemplateAttribute.setValue( template );
		else
			this.entryImageMapTemplateAttribute.resetValue();
		sendUpdateNeeded();
	}

	/**
	 * Returns title image map template.
	 * 
	 * @return title image map template, or null if none
	 */
	public final synchronized String getTitleImageMapTemplate()
	{
		return this.titleImageMapTemplateAttribute.getValue();
	}

	/**
	 * Sets title image map template.
	 * 
	 * @param template
	 *            Title image map template, or null to clear.
	 */
	public final synchronized void setTitleImageMapTemplate( String template )
	{
		// Same null handling as the entry template. An update is requested on every call.
		if ( template != null )
			this.titleImageMapTemplateAttribute.setValue( template );
		else
			this.titleImageMapTemplateAttribute.resetValue();
		sendUpdateNeeded();
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void contextUpdate( Context context )
	{
		// Forces the next draw to redo the layout for the new viewport.
		this.dirty = true;
		// conversion factors for the current viewport
		screenResolution = context.getScreenResolution();
		// Example: a 600-high viewport at resolution 30 gives 600 / 60 = 10 for
		// viewportCentimeterScale and 2 / 600 for viewportUnitScale.
		viewportCentimeterScale = context.getViewport().getHeight() / ( context.getScreenResolution() * 2.0f );
		viewportUnitScale = (double) 2 / context.getViewport().getHeight();
		// title text alignment follows the title placement
		if ( this.legendTitlePlacementAttribute.getValue() == LegendTitlePlacementEnum.LOWER_LEFT )
		{
			this.layoutPosition.s = TextHorizontalAlignmentEnum.LEFT;
			this.layoutPosition.t = TextVerticalAlignmentEnum.BOTTOM;
		}
		else if ( this.legendTitlePlacementAttribute.getValue() == LegendTitlePlacementEnum.LOWER_RIGHT )
		{
			this.layoutPosition.s = TextHorizontalAlignmentEnum.RIGHT;
			this.layoutPosition.t = TextVerticalAlignmentEnum.BOTTOM;
		}
		else if ( this.legendTitlePlacementAttribute.getValue() == LegendTitlePlacementEnum.UPPER_LEFT )
		{
			this.layoutPosition.s = TextHorizontalAlignmentEnum.LEFT;
			this.layoutPosition.t = TextVerticalAlignmentEnum.TOP;
		}
		else if ( this.legendTitlePlacementAttribute.getValue() == LegendTitlePlacementEnum.UPPER_RIGHT )
		{
			this.layoutPosition.s = TextHorizontalAlignmentEnum.RIGHT;
			this.layoutPosition.t = TextVerticalAlignmentEnum.TOP;
		}
		else if ( this.legendTitlePlacementAttribute.getValue() == LegendTitlePlacementEnum.LOWER_CENTER )
		{
			this.layoutPosition.s = TextHorizontalAlignmentEnum.CENTER;
			this.layoutPosition.t = TextVerticalAlignmentEnum.BOTTOM;
		}
		else
		{
			this.layoutPosition.s = TextHorizontalAlignmentEnum.CENTER;
			this.layoutPosition.t = TextVerticalAlignmentEnum.TOP;
		}

		// The mapping above treats every placement not listed, including UPPER_CENTER, as centered
		// and top aligned. The title entry gets this pair now, and layoutLegend computes the same
		// pair again when it places the title.
		this.titleEntry.getTextAttributes().setTextHorizontalAlignment( this.layoutPosition.s );
		this.titleEntry.getTextAttributes().setTextVerticalAlignment( this.layoutPosition.t );

		for ( int i = 0; i < this.entries.size(); i++ )
		{
			this.entries.get( i ).markDirty();
		}
		if ( titleEntry != null )
			titleEntry.markDirty();

		// Convert the entry width from user specified units to workbox units.
		UnitsEnum units = getEntryWidthUnits();
		// Without units the entry width stays a percentage and entryWidthInUnits is zeroed. With
		// units the width is converted once per context update, and computeEntryWidth later
		// divides it by the clearance ratio.
		if ( units == null )
			entryWidthInUnits = 0.0;
		else
		{
			entryWidthInUnits = context.convertToWorkboxUnits( null, getEntryWidth(), units );
		}
	}

	@Override
	protected float getDefaultDropShadowDepth()
	{
		return ZERO_VALUE;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The <code>DiscreteLegend</code> overrides from {@link ComponentSceneNode} to push the drop shadow box setting.
	 */
	@Override
	public TraverserResultEnum preDraw( Context context, TraversalContextModeEnum tcm, DrawPassEnum pass )
	{
		// Pushes the scene's draw-drop-shadows-first setting only in the draw traversal of a
		// managed legend that creates its own viewport. BackgroundGroup then pushes false for the
		// background subtree and pops it afterwards.
		if ( tcm == TraversalContextModeEnum.DRAW && this._isManaged && _createViewport )
		{
			context.pushDrawDropShadowsFirst( _sceneHasDropShadows );
		}
		return super.preDraw( context, tcm, pass );
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void drawComponent( Context context )
	{
		// Any exception thrown below is caught and ignored. dirty is then still true, so the next
		// draw starts the rebuild again from the beginning.
		try
		{
			if ( !getVisible() )
				return;
			final Viewport viewport = context.getViewport();
			// Nothing changed since the last completed rebuild, so the existing fields stay as
			// they are.
			if ( !this.dirty && !viewport.getDirty() )
				return;

			// empty legend

			this.backgroundNode.setField( null );
			// These clears, with the one above, drop all previous geometry, so an early return
			// below leaves an empty legend rather than stale shapes.
			this.backgroundBorderNode.setField( null );
			this.entryBorderNode.setField( null );
			this.entryTextNode.setField( null );
			this.entryImageMapNode.setField( null );
			this.titleTextNode.setField( null );
			this.titleImageMapNode.setField( null );
			this.baseTextScale = 1.0;
			// No entries with the title enabled but empty means there is nothing to draw, and
			// dirty stays true, so this test repeats on each draw. With no entries and the title
			// hidden, the draw continues and the background can still appear.
			if ( this.entries.size() == 0 && this.showLegendTitleAttribute.getValue().booleanValue()
					&& ( this.titleEntry.getText() == null || this.titleEntry.getText().length() == 0 ) )
			{
				return;
			}

			// set attributes that don't use inheritance

			for ( int i = 0; i < this.entries.size(); i++ )
			{
				// Entry geometry is cleared and the data maps are reapplied on each rebuild, so
				// calculated colors, patterns, stipples and glyphs follow the current maps.
				// Entries left out of the grid keep no old geometry.
				this.entries.get( i ).clearGeometryFields();
				applyDataMaps( i );
			}

			// Compute width and height when they are not set by the user.

			if ( _isManaged )
			{
				// Only a managed legend derives its width and height. newWidth starts at 1 and
				// becomes the width-to-height ratio of the size used when either side is not
				// user-set.
				double newWidth = 1;
				// 2 divided by the bounds height converts inset lengths into legend units, in
				// which the bounds height spans 2.
				double cmPerUnit = 2.0 / getBounds().getHeight();
				ViewportInsets insetsInCms = getInsetsInCentimeters( context );
				ViewportSize preferredSize = null;
				if ( this.widthAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER
						|| this.heightAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
				{
					// If user has defined preferredSize use that for guidance.
					if ( super.getPreferredSize() != null )
					{
						// The user's preferred size is clamped to the bounds. If both sides are
						// non-positive, both take the bounds. If one side is non-positive, it is
						// rebuilt from the other with the bounds aspect ratio, for example a 300
						// by 200 bounds with preferred width 150 and height 0 gives height 150 /
						// 1.5 = 100.
						preferredSize = new ViewportSize( super.getPreferredSize() );
						preferredSize.setHeight( Math.min( getBounds().getHeight(), preferredSize.getHeight() ) );
						preferredSize.setWidth( Math.min( getBounds().getWidth(), preferredSize.getWidth() ) );

						if ( preferredSize.getHeight() <= 0 && preferredSize.getWidth() <= 0 )
						{
							preferredSize.setHeight( getBounds().getHeight() );
							preferredSize.setWidth( getBounds().getWidth() );
						}
						else if ( preferredSize.getHeight() <= 0 )
						{
							double ratio = getBounds().getWidth() / getBounds().getHeight();
							preferredSize.setHeight( preferredSize.getWidth() / ratio );
						}
						else if ( preferredSize.getWidth() <= 0 )
						{
							double ratio = getBounds().getWidth() / getBounds().getHeight();
							preferredSize.setWidth( preferredSize.getHeight() * ratio );
						}
					}
					else
					{
						// use the bounds
						preferredSize = new ViewportSize( this.getBounds().getWidth(), this.getBounds().getHeight() );
					}
					// aspect ratio of the size used
					newWidth = preferredSize.getWidth() / preferredSize.getHeight();
				}
				// The width comes from one of three sources: the preferred size minus the side
				// insets, a user height times the ratio, or the full height of 2 times the ratio
				// minus the insets. Example without a preferred size: a 300 by 200 bounds gives a
				// ratio of 1.5 and a width of 3 minus the side insets.
				if ( this.widthAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
				{
					if ( super.getPreferredSize() != null )
					{
						double atom = ( insetsInCms.getLeft() + insetsInCms.getRight() ) * cmPerUnit;
						double w = preferredSize.getWidth() * cmPerUnit - atom;
						this.widthAttribute.setValue( new Double( w ), AttributeSourceModeEnum.CALCULATED );
					}
					else if ( this.heightAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
					{
						// width from the user's height, without the insets
						double atom = ( insetsInCms.getLeft() + insetsInCms.getRight() ) * cmPerUnit;
						double atom2 = ( insetsInCms.getTop() + insetsInCms.getBottom() ) * cmPerUnit;
						// The user height plus the top and bottom insets is the full height.
						// Scaling that by the ratio and removing the side insets gives the inner
						// width.
						double w = newWidth * ( this.heightAttribute.getValue().doubleValue() + atom2 ) - atom;
						this.widthAttribute.setValue( new Double( w ), AttributeSourceModeEnum.CALCULATED );
					}
					else
					{
						// width from the bounds, without the insets
						double w = newWidth * 2 - ( insetsInCms.getLeft() + insetsInCms.getRight() ) * cmPerUnit;
						this.widthAttribute.setValue( new Double( w ), AttributeSourceModeEnum.CALCULATED );
					}
				}
				// Height mirrors the width rules. A user width plus the side insets, divided by
				// the ratio, gives the full height, and removing the top and bottom insets gives
				// the inner height. Without any size given, the height is 2 minus those insets.
				if ( this.heightAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
				{
					if ( super.getPreferredSize() != null )
					{
						double atom = ( insetsInCms.getTop() + insetsInCms.getBottom() ) * cmPerUnit;
						double h = preferredSize.getHeight() * cmPerUnit - atom;
						this.heightAttribute.setValue( new Double( h ), AttributeSourceModeEnum.CALCULATED );
					}
					else if ( this.widthAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
					{
						// height from the user's width, without the insets
						double atom = ( insetsInCms.getLeft() + insetsInCms.getRight() ) * cmPerUnit;
						double atom2 = ( insetsInCms.getTop() + insetsInCms.getBottom() ) * cmPerUnit;
						double h = ( this.widthAttribute.getValue().doubleValue() + atom ) / newWidth - atom2;
						this.heightAttribute.setValue( new Double( h ), AttributeSourceModeEnum.CALCULATED );
					}
					else
					{
						// height from the bounds, without the insets
						double h = 2 - ( insetsInCms.getTop() + insetsInCms.getBottom() ) * cmPerUnit;
						this.heightAttribute.setValue( new Double( h ), AttributeSourceModeEnum.CALCULATED );
					}
				}
			}
			// rebuild geometry sets in dependency order

			layoutLegend( context );
			// Every field builder from here on reads the rectangle and grid positions that
			// layoutLegend has just stored.
			if ( this.getShowBackground() )
			{
				FieldBase backField = (FieldBase) createBackgroundField();
				this.backgroundNode.setField( backField );
			}
			if ( this.getShowBackgroundBorder() )
			{
				final FieldBase backBorderField = (FieldBase) createBackgroundBorderField();
				this.backgroundBorderNode.setField( backBorderField );
			}
			// Places each shown entry's swatch, line and point geometry at its grid cell.
			layoutEntries();
			if ( this.getShowEntryBorder() )
			{
				FieldBase entryBorderField = (FieldBase) createEntryBorderField();
				this.entryBorderNode.setField( entryBorderField );
			}

			// Returns null without an image map template, which leaves the image map node empty.
			FieldBase entryImageMapField = (FieldBase) createEntryImageMapField();
			this.entryImageMapNode.setField( entryImageMapField );

			FieldBase textField = (FieldBase) createEntryTextField();
			this.entryTextNode.setField( textField );
			// The text mode decides which attribute sets the size. Billboard text sized by font
			// size uses fontSize. Other billboard text and the inline modes use textScale. Only a
			// size not set by the user is adjusted.
			if ( textField != null )
			{
				// the text size is only adjusted when it is not set by the user
				boolean recalc = false;
				if ( this.entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
				{
					if ( this.entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
					{
						recalc = this.entryFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
					}
					else
					{
						recalc = this.entryTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
					}
				}
				else
				{
					recalc = this.entryTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
				}
				// size stays 1 when the size is user-set, so the user's value is applied
				// unchanged.
				double size = 1.0;
				if ( recalc )
				{
					// The minimum font size or text scale limits how far the fitted baseTextScale
					// may shrink the text. Example: font size 10, base scale 0.5 and a user
					// minimum of 6 give max(6 / 10, 0.5) = 0.6. With the default minimum of 1, the
					// ratio is min(10, 1) / 10 = 0.1, so the base scale 0.5 wins.
					if ( this.entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
					{
						if ( this.entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
						{
							if ( this.entryTextMinimumFontSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
							{
								size = Math.max( this.entryTextMinimumFontSizeAttribute.getValue().doubleValue()
										/ this.entryFontSizeAttribute.getValue().doubleValue(),
										this.baseTextScale );
							}
							else
							{
								size = Math.max( Math.min( this.entryFontSizeAttribute.getValue().doubleValue(),
										this.entryTextMinimumFontSizeAttribute.getValue().doubleValue() )
										/ this.entryFontSizeAttribute.getValue().doubleValue(),

								this.baseTextScale );
							}
						}
						else
						{
							if ( this.entryTextMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
							{
								size = Math.max( this.entryTextMinimumTextScaleAttribute.getValue().doubleValue()
										/ this.entryTextScaleAttribute.getValue().doubleValue(), this.baseTextScale );
							}
							else
							{
								size = this.baseTextScale;
							}
						}
					}
					else
					{
						if ( this.entryTextMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
						{
							size = Math.max( this.entryTextMinimumTextScaleAttribute.getValue().doubleValue()
									/ this.entryTextScaleAttribute.getValue().doubleValue(), this.baseTextScale );
						}
						else
						{
							size = this.baseTextScale;
						}
					}
				}

				// The chosen multiplier goes into the attribute that the mode uses. The labels are
				// anchored left and middle at the text positions computed by layoutLegend.
				if ( this.entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
				{
					if ( this.entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
					{
						this.entryTextNode.getTextAttributes().setFontSize( size
								* this.entryFontSizeAttribute.getValue().doubleValue() );
					}
					else
					{
						this.entryTextNode.getTextAttributes().setTextScale( size
								* this.entryTextScaleAttribute.getValue().doubleValue() );
					}
				}
				else
				// TextModeEnum.INLINE3D and TextModeEnum.INLINE2D
				{
					this.entryTextNode.getTextAttributes().setTextScale( size
							* this.entryTextScaleAttribute.getValue().doubleValue() );
				}
				this.entryTextNode.getTextAttributes().setTextHorizontalAlignment( TextHorizontalAlignmentEnum.LEFT );
				this.entryTextNode.getTextAttributes().setTextVerticalAlignment( TextVerticalAlignmentEnum.MIDDLE );
			}
			// The title follows the same sizing rules with its own attributes. Its alignment comes
			// from layoutPosition, which layoutLegend set from the title placement.
			FieldBase titleField = (FieldBase) createTitleTextField();
			this.titleTextNode.setField( titleField );

			FieldBase titleImageMapField = (FieldBase) createTitleImageMapField();
			this.titleImageMapNode.setField( titleImageMapField );

			if ( titleField != null )
			{
				// the text size is only adjusted when it is not set by the user
				boolean recalc = false;
				if ( this.titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
				{
					if ( this.titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
					{
						recalc = this.titleFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
					}
					else
					{
						recalc = this.titleTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
					}
				}
				else
				{
					recalc = this.titleTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
				}
				double size = 1.0;
				if ( recalc )
				{
					if ( this.titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
					{
						if ( this.titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
						{
							if ( this.titleMinimumFontSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
							{
								size = Math.max( this.titleMinimumFontSizeAttribute.getValue().doubleValue()
										/ this.titleFontSizeAttribute.getValue().doubleValue(), this.baseTextScale );
							}
							else
							{
								size = Math.max( Math.min( this.titleFontSizeAttribute.getValue().doubleValue(),
										this.titleMinimumFontSizeAttribute.getValue().doubleValue() )
										/ this.titleFontSizeAttribute.getValue().doubleValue(),
								this.baseTextScale );
							}
						}
						else
						{
							if ( this.titleMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
							{
								size = Math.max( this.titleMinimumTextScaleAttribute.getValue().doubleValue()
										/ this.titleTextScaleAttribute.getValue().doubleValue(), this.baseTextScale );
							}
							else
							{
								size = this.baseTextScale;
							}
						}
					}
					else
					{
						if ( this.titleMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
						{
							size = Math.max( this.titleMinimumTextScaleAttribute.getValue().doubleValue()
									/ this.titleTextScaleAttribute.getValue().doubleValue(), this.baseTextScale );
						}
						else
						{
							size = this.baseTextScale;
						}
					}
				}

				if ( this.titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
				{
					if ( this.titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
					{
						this.titleTextNode.getTextAttributes().setFontSize( size
								* this.titleFontSizeAttribute.getValue().doubleValue() );
					}
					else
					{
						this.titleTextNode.getTextAttributes().setTextScale( size
								* this.titleTextScaleAttribute.getValue().doubleValue() );
					}
				}
				else
				// TextModeEnum.INLINE3D and TextModeEnum.INLINE2D
				{
					this.titleTextNode.getTextAttributes().setTextScale( size
							* this.titleTextScaleAttribute.getValue().doubleValue() );
				}
				this.titleTextNode.getTextAttributes().setTextHorizontalAlignment( this.layoutPosition.s );
				this.titleTextNode.getTextAttributes().setTextVerticalAlignment( this.layoutPosition.t );
			}
			// Reached only when every step above succeeded, so a failed draw is retried.
			this.dirty = false;
		}
		catch ( Exception ex )
		{
			// ignore exceptions thrown during draw...
		}
	}

	// Returns the entry width for the given maximum text width, either as a percentage of it or from the
	// entry width in user specified units.
	private double computeEntryWidth( double width )
	{
		double entryWidth;

		UnitsEnum entryWidthUnits = getEntryWidthUnits();
		// In percentage mode, a text width of 0.8 and an entryWidth of 50 give 0.8 * 0.5 = 0.4.
		if ( entryWidthUnits == null )
		{
			// The value is checked on every call, so an out-of-range entryWidth throws from inside
			// the layout or the preferred size computation. Within drawComponent the exception is
			// caught and the draw stops.
			entryWidth = getEntryWidth();
			// Validate.
			if ( entryWidth <= 0.0 || entryWidth > 100.0 )
			{
				throw new ComponentException( this, ExceptionTypeEnum.COMPONENT, E_INVALID_ARG, "Invalid argument value specified." );
			}
			entryWidth = width * ( entryWidth / 100.0 );
		}
		else
		{
			// the width in units is the width without clearance
			double ratio = ( 100 - ( getEntryWidthClearance() * 2.0 ) ) / 100.0;
			// The converted width excludes the clearance, so dividing by the kept fraction gives
			// the full width. With 25 percent per side, 0.3 becomes 0.3 / 0.5 = 0.6.
			entryWidth = this.entryWidthInUnits / ratio;
		}
		return entryWidth;
	}

	/**
	 * Compute the preferred size of the legend.
	 */
	private ViewportSize computePreferredSize()
	{
		// layout entries and/or title

		int entryCount = this.entries.size();
		// Same empty-legend rule as drawComponent, reported here as no preferred size.
		if ( entryCount == 0 && this.showLegendTitleAttribute.getValue().booleanValue()
				&& ( this.titleEntry.getText() == null || this.titleEntry.getText().length() == 0 ) )
		{
			return null;
		}

		// Compute maximum size (in text units) of entries and title.
		computeEntryExtents();

		// The extents come from label vertices stored at scale 1 by each entry's contextUpdate, so
		// the preferred size assumes unshrunk text and is zero-sized text space before any context
		// update.
		int maxEntries = getMaxEntries();
		int rows = 0;
		int columns = 0;
		// initialize entry layout

		if ( getLayout() == DiscreteLegendLayoutEnum.VERTICAL )
		{
			// Example: 7 entries with maxEntries 5 in a vertical layout give 5 rows and (7 - 1) /
			// 5 + 1 = 2 columns. With no entries the integer division gives 0 columns, and the
			// guards below raise both counts to 1.
			rows = Math.max( 1, ( entryCount < maxEntries ? entryCount : maxEntries ) );
			columns = ( ( entryCount - 1 ) / rows ) + 1;
		}
		else
		{
			columns = Math.max( 1, entryCount < maxEntries ? entryCount : maxEntries );
			rows = ( ( entryCount - 1 ) / columns ) + 1;
		}
		// Ensure non-zero's.
		rows = Math.max( 1, rows );
		columns = Math.max( 1, columns );

		// compute layout

		double combinedHeight, combinedWidth;
		// x and y are the widest and tallest entry texts. A cell is the text width plus the swatch
		// width across, and the text height plus its clearance down.
		double x = layoutPosition.o;
		double w = computeEntryWidth( x );
		double y = layoutPosition.p;
		// entry height clearance
		double h = ( y * ( getEntryHeightClearance() * 2 / 100.0 ) );
		// With glyph fitting, the per-row heights and the widest glyph come from the glyph sizes
		// stored at the last context update, since no context is passed.
		if ( getAdjustEntrySizeToFitGlyph() )
		{
			EntryDimensions dimensionData = computeEntryDimensions( null, rows, columns, entryCount, w, y );
			w = dimensionData.getEntryWidth();
			combinedHeight = dimensionData.getTotalHeight() + ( h * rows );
		}
		else
			combinedHeight = ( y + h ) * rows;
		combinedWidth = ( x + w ) * columns;

		double titleHeight = 0;
		double titleWidth = 0;

		if ( this.showLegendTitleAttribute.getValue().booleanValue() && this.titleEntry.getText() != null
				&& this.titleEntry.getText().length() != 0 )
		{

			// Title padding adds a share of the title text height on both axes. Example: title
			// text 1.2 wide and 0.1 high with 25 percent clearances gives 1.2 + 0.05 = 1.25 wide
			// and 0.1 + 0.05 = 0.15 high.
			final double titleHorizPadding = this.layoutPosition.u
					+ this.layoutPosition.v * ( this.titleWidthClearanceAttribute.getValue().doubleValue() * 2 / 100.0 );
			final double titleVertPadding = this.layoutPosition.v + this.layoutPosition.v
					* ( this.titleHeightClearanceAttribute.getValue().doubleValue() * 2 / 100.0 );

			titleHeight = 1 * titleVertPadding;
			titleWidth = 1 * titleHorizPadding;
		}

		// The title sits above or below the grid, so the heights add while the width takes the
		// larger of the two.
		combinedWidth = Math.max( combinedWidth, titleWidth );
		combinedHeight += titleHeight;
		// Converts from legend units into the units of the insets added further down.
		combinedWidth *= viewportCentimeterScale;
		combinedHeight *= viewportCentimeterScale;
		// Add the background border line width.
		double cmPerUnit = 0;
		// A visible border adds its line width, at least 1, times a fixed factor to both
		// dimensions.
		if ( backgroundBorderAttribute.getValue().booleanValue() )
		{
			double lineWidth = 1;
			if ( this.backgroundBorderLineWidthAttribute.getValue() != null )
				lineWidth = Math.max( lineWidth,
						this.backgroundBorderLineWidthAttribute.getValue().doubleValue() );
			cmPerUnit = lineWidth * 0.035277777777777776;
		}

		combinedWidth = combinedWidth + cmPerUnit;
		combinedHeight = combinedHeight + cmPerUnit;

		// Take into account any drop shadows for the legend.
		PointFloat2 shadowOffset = null;
		// Border and background shadow offsets are combined per axis. When the border offset is
		// positive and the background offset negative, the magnitudes add; otherwise the larger
		// magnitude wins. Example: (3, -2) and (-4, 5) give (7, 5).
		if ( backgroundBorderDropShadowVisibleAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET
				&& backgroundBorderDropShadowVisibleAttribute.getValue() != null
				&& backgroundBorderDropShadowVisibleAttribute.getValue().booleanValue() )
			shadowOffset = backgroundBorderDropShadowOffsetAttribute.getValue();

		if ( backgroundDropShadowVisibleAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET
				&& backgroundDropShadowVisibleAttribute.getValue() != null
				&& backgroundDropShadowVisibleAttribute.getValue().booleanValue() )
		{
			PointFloat2 backgroundOffset = backgroundDropShadowOffsetAttribute.getValue();
			if ( shadowOffset == null )
				shadowOffset = backgroundOffset;
			else if ( backgroundOffset != null )
			{
				float shadowX = shadowOffset.getX();
				float shadowY = shadowOffset.getY();
				float combinedX;
				if ( shadowX > 0 && backgroundOffset.getX() < 0 )
				{
					combinedX = Math.abs( shadowX ) + Math.abs( backgroundOffset.getX() );
				}
				else
				{
					combinedX = Math.max( Math.abs( shadowX ), Math.abs( backgroundOffset.getX() ) );
				}
				float combinedY;
				if ( shadowY > 0 && backgroundOffset.getY() < 0 )
				{
					combinedY = Math.abs( shadowY ) + Math.abs( backgroundOffset.getY() );
				}
				else
				{
					combinedY = Math.max( Math.abs( shadowY ), Math.abs( backgroundOffset.getY() ) );
				}
				shadowOffset = new PointFloat2( combinedX, combinedY );
			}
		}
		if ( shadowOffset != null )
		{
			float dropShadowx = Math.abs( shadowOffset.getX() );
			float dropShadowy = Math.abs( shadowOffset.getY() );

			// Shadow offsets are divided by the screen resolution before they enlarge the size.
			combinedWidth += ( dropShadowx / this.screenResolution );
			combinedHeight += ( dropShadowy / this.screenResolution );
		}
		// Add the insets to the preferred size.
		ViewportInsets insetsInCms = getInsetsInCentimeters( null );
		combinedWidth = combinedWidth + ( insetsInCms.getLeft() + insetsInCms.getRight() );
		combinedHeight = combinedHeight + ( insetsInCms.getTop() + insetsInCms.getBottom() );

		ViewportSize preferredSize = new ViewportSize( combinedWidth, combinedHeight );

		return preferredSize;
	}

	// lay out entries and title, shrinking the text to fit, and store the positions in layoutPosition
	private void layoutLegend( Context context )
	{
		int entryCount = this.entries.size();
		int maxEntries = getMaxEntries();
		// Start each layout from full size. The fitting below lowers this.
		this.baseTextScale = 1.0;

		// layout at the specified text size to obtain text extents
		computeTextExtents( context );

		// entry text size is only recomputed when it is not set by the user
		boolean recalc;
		// recalc tells whether the entry text size may be changed, judged by the attribute the
		// current text mode sizes by.
		if ( this.entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
		{
			if ( this.entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
			{
				recalc = this.entryFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
			}
			else
			{
				recalc = this.entryTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
			}
		}
		else
		{
			recalc = this.entryTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
		}

		double titleWidth = 0.0;
		double titleHeight = 0.0;
		// 1 when the title is shown, else 0
		int titleRows = 0;
		// titleRows counts the title as one extra row in the fit calculations below.
		if ( this.showLegendTitleAttribute.getValue().booleanValue() && this.titleEntry.getText() != null
				&& this.titleEntry.getText().length() != 0 )
		{
			titleRows = 1;
			titleWidth = this.layoutPosition.u
					+ this.layoutPosition.v * ( this.titleWidthClearanceAttribute.getValue().doubleValue() * 2.0 / 100.0 );
			titleHeight = this.layoutPosition.v + this.layoutPosition.v
					* ( this.titleHeightClearanceAttribute.getValue().doubleValue() * 2.0 / 100.0 );
		}
		double clearance = 0.0;
		int rows = 0;
		int columns = 0;
		double entryHeight;
		double entryWidth;
		double cellHeight;
		double cellWidth;
		if ( entryCount != 0 )
		{
			entryHeight = this.layoutPosition.p;
			// Example: text 0.1 high with 25 percent height clearance gives a clearance of 0.05
			// and a cell height of 0.15.
			clearance = entryHeight * ( getEntryHeightClearance() * 2.0 / 100.0 );
			cellHeight = entryHeight + clearance;
			entryWidth = computeEntryWidth( this.layoutPosition.o );
			cellWidth = this.layoutPosition.o + entryWidth;
			// Rows and columns that fit at the current size, at least 1 each. Example: height 2,
			// title height 0.2 and cell height 0.25 give (int) (1.8 / 0.25) = 7 rows.
			int maxRows = Math.max( 1, (int) ( ( getHeight() - titleHeight ) / cellHeight ) );
			int maxColumns = Math.max( 1, (int) ( getWidth() / cellWidth ) );
			if ( getLayout() == DiscreteLegendLayoutEnum.VERTICAL )
			{
				// A vertical layout fills rows up to the fit and maxEntries, then adds columns.
				// For example, 10 entries with 7 fitting rows and maxEntries 5 give 5 rows and 9 /
				// 5 + 1 = 2 columns.
				rows = entryCount <= maxRows ? entryCount : maxRows;
				if ( rows > maxEntries )
				{
					rows = maxEntries;
				}
				columns = ( ( entryCount - 1 ) / rows ) + 1;
			}
			else
			{
				columns = entryCount <= maxColumns ? entryCount : maxColumns;
				if ( columns > maxEntries )
				{
					columns = maxEntries;
				}
				rows = ( ( entryCount - 1 ) / columns ) + 1;
			}
		}
		else
		{
			cellHeight = 0.0;
			entryHeight = 0.0;
			cellWidth = 0.0;
			entryWidth = 0.0;
		}
		double gridHeight = cellHeight * rows + titleHeight;
		double gridWidth = Math.max( cellWidth * columns, titleWidth );

		// Shrinking is allowed if the entry text, or the title text when it is shown, has a size
		// that the user did not set.
		boolean resize = recalc;
		if ( titleRows != 0 && !resize )
		{
			if ( this.titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
			{
				if ( this.titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
				{
					resize = this.titleFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
				}
				else
				{
					resize = this.titleTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
				}
			}
			else
			{
				resize = this.titleTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
			}
		}

		// shrink the text if the layout does not fit
		if ( resize && ( ComparePrecision.reallyGreater( gridWidth, getWidth(), 1.0, 0.0004999999873689376 )
				|| ComparePrecision.reallyGreater( gridHeight, getHeight(), 1.0, 0.0004999999873689376 ) ) )
		{
			// The first estimate compares the share of width and height each column and row would
			// get with the current cell and title sizes. The smaller of the width and height
			// factors becomes the starting scale.
			double columnWidth = getWidth() / Math.max( titleRows, columns );
			double rowHeight = getHeight() / ( rows + titleRows );
			double widthScale = 1.0;
			double heightScale = 1.0;
			if ( entryCount != 0 && titleRows != 0 )
			{
				widthScale = Math.min( columnWidth / cellWidth, columnWidth / titleWidth );
				heightScale = Math.min( rowHeight / cellHeight, rowHeight / titleHeight );
			}
			else if ( entryCount != 0 )
			{
				widthScale = columnWidth / cellWidth;
				heightScale = rowHeight / cellHeight;
			}
			else if ( titleRows != 0 )
			{
				widthScale = columnWidth / titleWidth;
				heightScale = rowHeight / titleHeight;
			}
			// The search adds a column when height is the limit and removes one when width is. It
			// keeps each change that raises the scale, and it takes the first change whenever a
			// step is allowed. Example: 6 entries in 6 rows that are too tall move to 2 columns of
			// 3 rows.
			double bestScale = heightScale < widthScale ? heightScale : widthScale;
			boolean first = true;
			// change the number of columns while that improves the scale
			while ( true )
			{
				int newColumns;
				int newRows;
				if ( heightScale < widthScale )
				{
					// Stops adding columns once maxEntries is reached, when there are no entries,
					// or when only one row is left.
					if ( columns >= maxEntries || entryCount == 0 || rows <= 1 )
					{
						break;
					}
					newColumns = columns + 1;
					newRows = ( ( entryCount - 1 ) / newColumns ) + 1;
				}
				else
				{
					if ( columns <= 1 || entryCount == 0 )
					{
						break;
					}
					newColumns = columns - 1;
					newRows = ( ( entryCount - 1 ) / newColumns ) + 1;
				}
				double newColumnWidth = getWidth() / newColumns;
				double newRowHeight = getHeight() / ( newRows + titleRows );
				if ( entryCount != 0 && titleRows != 0 )
				{
					widthScale = Math.min( newColumnWidth / cellWidth, newColumnWidth / titleWidth );
					heightScale = Math.min( newRowHeight / cellHeight, newRowHeight / titleHeight );
				}
				else if ( entryCount != 0 )
				{
					widthScale = newColumnWidth / cellWidth;
					heightScale = newRowHeight / cellHeight;
				}
				else if ( titleRows != 0 )
				{
					widthScale = newColumnWidth / titleWidth;
					heightScale = newRowHeight / titleHeight;
				}
				// Capped at 1, so the search never grows text beyond its measured size.
				double scale = Math.min( 1.0, heightScale < widthScale ? heightScale : widthScale );
				if ( scale <= bestScale && !first )
					break;
				bestScale = scale;
				rows = newRows;
				columns = newColumns;
				first = false;
			}

			// First scale guess. It is raised to 1 point when a computed billboard font size would
			// fall below that. Example: font size 12 at a scale of 0.05 gives 0.6 points, so the
			// scale becomes 1 / 12.
			double textScale = this.baseTextScale * bestScale;
			if ( entryCount != 0 )
			{
				boolean computed;
				if ( entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
				{
					if ( entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
					{
						computed = entryFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
					}
					else
					{
						computed = entryTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
					}
				}
				else
				{
					computed = entryTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
				}
				// do not shrink a font below 1 point
				if ( computed && entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD
						&& entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE
						&& textScale * this.entryFontSizeAttribute.getValue().doubleValue() < 1.0 )
				{
					textScale = 1.0 / this.entryFontSizeAttribute.getValue().doubleValue();
				}
			}
			if ( titleRows != 0 )
			{
				boolean computed;
				if ( titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
				{
					if ( titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
					{
						computed = titleFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
					}
					else
					{
						computed = titleTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
					}
				}
				else
				{
					computed = titleTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
				}
				if ( computed && titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD
						&& titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE
						&& textScale * this.titleFontSizeAttribute.getValue().doubleValue() < 1.0 )
				{
					textScale = 1.0 / this.titleFontSizeAttribute.getValue().doubleValue();
				}
			}
			this.baseTextScale = textScale;
			// Re-measures the text at the new scale and rebuilds the cell and title sizes from the
			// fresh extents.
			computeTextExtents( context );
			if ( entryCount != 0 )
			{
				entryHeight = this.layoutPosition.p;
				clearance = entryHeight * ( getEntryHeightClearance() * 2.0 / 100.0 );
				cellHeight = entryHeight + clearance;
				entryWidth = computeEntryWidth( this.layoutPosition.o );
				cellWidth = this.layoutPosition.o + entryWidth;
			}
			else
			{
				cellHeight = 0.0;
				entryHeight = 0.0;
				cellWidth = 0.0;
				entryWidth = 0.0;
			}
			double entriesHeight = cellHeight * rows;
			double entriesWidth = cellWidth * columns;
			if ( this.showLegendTitleAttribute.getValue().booleanValue()
					&& ( this.titleEntry.getText() != null && this.titleEntry.getText().length() != 0 ) )
			{
				titleWidth = this.layoutPosition.u
						+ this.layoutPosition.v * ( this.titleWidthClearanceAttribute.getValue().doubleValue() * 2.0 / 100.0 );
				titleHeight = this.layoutPosition.v + this.layoutPosition.v
						* ( this.titleHeightClearanceAttribute.getValue().doubleValue() * 2.0 / 100.0 );
			}
			gridWidth = Math.max( entriesWidth, titleWidth );
			gridHeight = entriesHeight + titleHeight;
			// Each pass multiplies the scale by the remaining misfit and re-measures. The loop
			// stops once the grid fits or a size floor is hit. For billboard font sizes the floor
			// is 1 point and the scale is clamped to it. For a text scale below 1e-06, the loop
			// ends after that pass.
			double fitScale = this.baseTextScale;
			boolean limitHit = false;
			// keep shrinking until the layout fits or a size limit is hit
			do
			{
				// The fit is tested with ComparePrecision and a small tolerance, so tiny rounding
				// overshoots do not force another pass.
				if ( !ComparePrecision.reallyGreater( gridWidth, getWidth(), 1.0, 0.0004999999873689376 )
						&& !ComparePrecision.reallyGreater( gridHeight, getHeight(), 1.0, 0.0004999999873689376 ) )
				{
					break;
				}
				double fitColumnWidth = getWidth() / Math.max( columns, titleRows );
				double fitRowHeight = getHeight() / ( rows + titleRows );
				double fitWidthScale = 1.0;
				double fitHeightScale = 1.0;
				if ( entryCount != 0 && titleRows != 0 )
				{
					fitWidthScale = Math.min( fitColumnWidth / cellWidth, fitColumnWidth / titleWidth );
					fitHeightScale = Math.min( fitRowHeight / cellHeight, fitRowHeight / titleHeight );
				}
				else if ( entryCount != 0 )
				{
					fitWidthScale = fitColumnWidth / cellWidth;
					fitHeightScale = fitRowHeight / cellHeight;
				}
				else if ( titleRows != 0 )
				{
					fitWidthScale = fitColumnWidth / titleWidth;
					fitHeightScale = fitRowHeight / titleHeight;
				}
				fitScale *= Math.min( 1.0, fitHeightScale < fitWidthScale ? fitHeightScale : fitWidthScale );
				if ( entryCount != 0 )
				{
					boolean computed;
					if ( entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
					{
						if ( entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
						{
							computed = entryFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
						}
						else
						{
							computed = entryTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
						}
					}
					else
					{
						computed = entryTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
					}
					if ( computed )
					{
						if ( entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
						{
							if ( entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
							{
								// avoid shrinking text smaller than 1 point
								if ( fitScale * this.entryFontSizeAttribute.getValue().doubleValue() < 1.0 )
								{
									fitScale = 1.0 / this.entryFontSizeAttribute.getValue().doubleValue();
									limitHit = true;
								}
							}
							else if ( fitScale * this.entryTextScaleAttribute.getValue().doubleValue() < 1e-06 )
							{
								limitHit = true;
							}
						}
						else if ( fitScale * this.entryTextScaleAttribute.getValue().doubleValue() < 1e-06 )
						{
							limitHit = true;
						}
					}
				}
				if ( titleRows != 0 )
				{
					boolean computed;
					if ( titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
					{
						if ( titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
						{
							computed = titleFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
						}
						else
						{
							computed = titleTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
						}
					}
					else
					{
						computed = titleTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
					}
					if ( computed )
					{
						if ( titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
						{
							if ( titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
							{
								// avoid shrinking text smaller than 1 point
								if ( fitScale * this.titleFontSizeAttribute.getValue().doubleValue() < 1.0 )
								{
									fitScale = 1.0 / this.titleFontSizeAttribute.getValue().doubleValue();
									limitHit = true;
								}
							}
							else if ( fitScale * this.titleTextScaleAttribute.getValue().doubleValue() < 1e-06 )
							{
								limitHit = true;
							}
						}
						else if ( fitScale * this.titleTextScaleAttribute.getValue().doubleValue() < 1e-06 )
						{
							limitHit = true;
						}
					}
				}
				// The scale is stored before re-measuring because computeTextExtents reads
				// baseTextScale.
				this.baseTextScale = fitScale;

				// recompute label vertices and dimensions for this text scale
				computeTextExtents( context );
				if ( entryCount != 0 )
				{
					entryHeight = this.layoutPosition.p;
					clearance = entryHeight * ( getEntryHeightClearance() * 2.0 / 100.0 );
					entryWidth = computeEntryWidth( this.layoutPosition.o );
					cellHeight = entryHeight + clearance;
					cellWidth = this.layoutPosition.o + entryWidth;
				}
				else
				{
					cellHeight = 0.0;
					entryHeight = 0.0;
					cellWidth = 0.0;
					entryWidth = 0.0;
				}
				double newEntriesHeight = cellHeight * rows;
				double newEntriesWidth = cellWidth * columns;
				if ( this.showLegendTitleAttribute.getValue().booleanValue()
						&& ( this.titleEntry.getText() != null && this.titleEntry.getText().length() != 0 ) )
				{
					titleWidth = this.layoutPosition.u
							+ this.layoutPosition.v * ( this.titleWidthClearanceAttribute.getValue().doubleValue() * 2.0 / 100.0 );
					titleHeight = this.layoutPosition.v + this.layoutPosition.v
							* ( this.titleHeightClearanceAttribute.getValue().doubleValue() * 2.0 / 100.0 );
				}
				gridWidth = Math.max( newEntriesWidth, titleWidth );
				gridHeight = newEntriesHeight + titleHeight;
			}
			while ( !limitHit );
		}

		// Entry sizes after fitting. computeEntryDimensions widens the entries and grows the row
		// heights to fit glyphs when that option is on; otherwise it returns the uniform sizes.
		double baseEntryWidth = entryWidth;
		EntryDimensions dimensionData = computeEntryDimensions( context, rows, columns, entryCount, baseEntryWidth, entryHeight );
		double fittedEntryWidth = dimensionData.getEntryWidth();
		// Legend height is the sum of the row heights, plus one clearance per row and the title
		// height.
		double legendHeight = dimensionData.getTotalHeight() + rows * clearance + titleHeight;
		double fittedCellWidth = this.layoutPosition.o + fittedEntryWidth;
		double legendWidth = Math.max( fittedCellWidth * columns, titleWidth );
		// Trim the legend to fit the viewport.
		if ( getTrimToFit() )
		{
			// display as many complete columns as will fit
			int maxColumns = Math.max( 1, (int) ( getWidth() / fittedCellWidth ) );
			// Trimming only shrinks the grid, and entries beyond rows * columns are then left out
			// by getVisibleEntryCount. Example: width 2 and a fitted cell width of 0.6 allow (int)
			// 3.33 = 3 columns.
			columns = columns < maxColumns ? columns : maxColumns;
			double height = getHeight();
			// then drop rows until the height fits
			while ( true )
			{
				// The row heights are recomputed for each row count because glyph fitting makes
				// them differ per row.
				dimensionData = computeEntryDimensions( context, rows, columns, entryCount, baseEntryWidth, entryHeight );
				fittedEntryWidth = dimensionData.getEntryWidth();
				legendHeight = dimensionData.getTotalHeight() + rows * clearance + titleHeight;
				if ( rows > 1 && legendHeight > height )
				{
					rows--;
					continue;
				}
				if ( rows <= 1 || !( legendHeight > height ) )
				{
					fittedCellWidth = this.layoutPosition.o + fittedEntryWidth;
					legendWidth = Math.max( fittedCellWidth * columns, titleWidth );
					break;
				}
			}
		}

		// upper left corner of the legend
		double legendX = 0.0;
		double legendY = 0.0;
		// A managed legend is placed inside the viewport, which spans -aspect to aspect across and
		// -1 to 1 up, with insets and the border kept inside. An unmanaged legend is anchored at
		// its x and y attributes.
		if ( _isManaged )
		{
			// viewport coordinates: height is 2, width is 2 * aspect ratio
			double aspect = context.getViewport().getAspectRatio();
			double factor = 2.0 / getBounds().getHeight();
			ViewportInsets insetsInCms = getInsetsInCentimeters( context );

			// keep half of the background border line inside the viewport
			double borderInset = 0.0;
			// The line width, at least 1, is converted by a fixed factor and by the 2 / bounds
			// height ratio, and half of it becomes borderInset.
			if ( backgroundBorderAttribute.getValue().booleanValue() )
			{
				double lineWidth = 1.0;
				if ( this.backgroundBorderLineWidthAttribute.getValue() != null )
					lineWidth = Math.max( lineWidth,
							this.backgroundBorderLineWidthAttribute.getValue().doubleValue() );
				borderInset = 0.5 * ( lineWidth * ( 0.035277777777777776 * factor ) );
			}
			DiscreteLegendJustificationEnum justification = getJustification();
			// legendX and legendY are the upper left corner. Lower placements add legendHeight to
			// the bottom edge, right placements subtract legendWidth, and centered placements use
			// half. Example: UPPER_LEFT with aspect 1.5 and no insets or border gives (-1.5, 1).
			if ( justification == DiscreteLegendJustificationEnum.LOWER_LEFT )
			{
				legendX = borderInset - aspect + insetsInCms.getLeft() * factor;
				legendY = borderInset - 1.0 + legendHeight + insetsInCms.getBottom() * factor;
			}
			else if ( justification == DiscreteLegendJustificationEnum.LOWER_RIGHT )
			{
				legendX = -borderInset + aspect - legendWidth - insetsInCms.getRight() * factor;
				legendY = borderInset - 1.0 + legendHeight + insetsInCms.getBottom() * factor;
			}
			else if ( justification == DiscreteLegendJustificationEnum.UPPER_LEFT )
			{
				legendX = borderInset - aspect + insetsInCms.getLeft() * factor;
				legendY = -borderInset + 1.0 - insetsInCms.getTop() * factor;
			}
			else if ( justification == DiscreteLegendJustificationEnum.UPPER_RIGHT )
			{
				legendX = -borderInset + aspect - legendWidth - insetsInCms.getRight() * factor;
				legendY = -borderInset + 1.0 - insetsInCms.getTop() * factor;
			}
			else if ( justification == DiscreteLegendJustificationEnum.CENTER_LEFT )
			{
				legendX = borderInset - aspect + insetsInCms.getLeft() * factor;
				legendY = 0.0 + legendHeight * 0.5;
			}
			else if ( justification == DiscreteLegendJustificationEnum.CENTER_RIGHT )
			{
				legendX = -borderInset + aspect - legendWidth - insetsInCms.getRight() * factor;
				legendY = 0.0 + legendHeight * 0.5;
			}
			else if ( justification == DiscreteLegendJustificationEnum.UPPER_CENTER )
			{
				legendX = 0.0 - legendWidth * 0.5;
				legendY = -borderInset + 1.0 - insetsInCms.getTop() * factor;
			}
			else if ( justification == DiscreteLegendJustificationEnum.LOWER_CENTER )
			{
				legendX = 0.0 - legendWidth * 0.5;
				legendY = borderInset - 1.0 + legendHeight + insetsInCms.getBottom() * factor;
			}
			else if ( justification == DiscreteLegendJustificationEnum.CENTER )
			{
				legendX = 0.0 - legendWidth * 0.5;
				legendY = 0.0 + legendHeight * 0.5;
			}
		}
		else
		{
			double x = getX();
			double y = getY();
			DiscreteLegendJustificationEnum justification = getJustification();
			// x and y name the point that the justification refers to. For LOWER_RIGHT the corner
			// is (x - legendWidth, y + legendHeight).
			if ( justification == DiscreteLegendJustificationEnum.LOWER_LEFT )
			{
				legendX = x;
				legendY = y + legendHeight;
			}
			else if ( justification == DiscreteLegendJustificationEnum.LOWER_RIGHT )
			{
				legendX = x - legendWidth;
				legendY = y + legendHeight;
			}
			else if ( justification == DiscreteLegendJustificationEnum.UPPER_LEFT )
			{
				legendX = x;
				legendY = y;
			}
			else if ( justification == DiscreteLegendJustificationEnum.UPPER_RIGHT )
			{
				legendX = x - legendWidth;
				legendY = y;
			}
			else if ( justification == DiscreteLegendJustificationEnum.CENTER_LEFT )
			{
				legendX = x;
				legendY = y + legendHeight * 0.5;
			}
			else if ( justification == DiscreteLegendJustificationEnum.CENTER_RIGHT )
			{
				legendX = x - legendWidth;
				legendY = y + legendHeight * 0.5;
			}
			else if ( justification == DiscreteLegendJustificationEnum.UPPER_CENTER )
			{
				legendX = x - legendWidth * 0.5;
				legendY = y;
			}
			else if ( justification == DiscreteLegendJustificationEnum.LOWER_CENTER )
			{
				legendX = x - legendWidth * 0.5;
				legendY = y + legendHeight;
			}
			else if ( justification == DiscreteLegendJustificationEnum.CENTER )
			{
				legendX = x - legendWidth * 0.5;
				legendY = y + legendHeight * 0.5;
			}
		}
		// The text and entry columns both start at the legend's left edge and top, and a title at
		// the top lowers both.
		double textLeft = legendX;
		double textTop = legendY;
		double entryLeft = legendX;
		double entryTop = legendY;

		// position the title; a title at the top moves the entries down
		if ( titleRows != 0 )
		{
			// Title offsets are one side's share of the title clearances, measured in title text
			// heights. Example: text height 0.1 and 25 percent give 0.025, and a title at the top
			// lowers the grid by 0.1 + 0.05 = 0.15, matching titleHeight.
			double hadjust = this.layoutPosition.v * ( titleHeightClearanceAttribute.getValue().doubleValue() / 100.0 );
			double wadjust = this.layoutPosition.v * ( titleWidthClearanceAttribute.getValue().doubleValue() / 100.0 );

			// Lower placements put the title just above the bottom edge and leave the grid at the
			// top.
			if ( this.legendTitlePlacementAttribute.getValue() == LegendTitlePlacementEnum.LOWER_LEFT )
			{
				this.layoutPosition.q = legendX + wadjust;
				this.layoutPosition.r = legendY - legendHeight + hadjust;
				this.layoutPosition.s = TextHorizontalAlignmentEnum.LEFT;
				this.layoutPosition.t = TextVerticalAlignmentEnum.BOTTOM;
			}
			else if ( this.legendTitlePlacementAttribute.getValue() == LegendTitlePlacementEnum.LOWER_RIGHT )
			{
				this.layoutPosition.q = legendX + legendWidth - wadjust;
				this.layoutPosition.r = legendY - legendHeight + hadjust;
				this.layoutPosition.s = TextHorizontalAlignmentEnum.RIGHT;
				this.layoutPosition.t = TextVerticalAlignmentEnum.BOTTOM;
			}
			else if ( this.legendTitlePlacementAttribute.getValue() == LegendTitlePlacementEnum.UPPER_LEFT )
			{
				this.layoutPosition.q = legendX + wadjust;
				this.layoutPosition.r = legendY - hadjust;
				this.layoutPosition.s = TextHorizontalAlignmentEnum.LEFT;
				this.layoutPosition.t = TextVerticalAlignmentEnum.TOP;
				textTop -= this.layoutPosition.v + hadjust * 2.0;
				entryTop -= this.layoutPosition.v + hadjust * 2.0;
			}
			else if ( this.legendTitlePlacementAttribute.getValue() == LegendTitlePlacementEnum.UPPER_RIGHT )
			{
				this.layoutPosition.q = legendX + legendWidth - wadjust;
				this.layoutPosition.r = legendY - hadjust;
				this.layoutPosition.s = TextHorizontalAlignmentEnum.RIGHT;
				this.layoutPosition.t = TextVerticalAlignmentEnum.TOP;
				textTop -= this.layoutPosition.v + hadjust * 2.0;
				entryTop -= this.layoutPosition.v + hadjust * 2.0;
			}
			else if ( this.legendTitlePlacementAttribute.getValue() == LegendTitlePlacementEnum.LOWER_CENTER )
			{
				this.layoutPosition.q = legendX + legendWidth * 0.5;
				this.layoutPosition.r = legendY - legendHeight + hadjust;
				this.layoutPosition.s = TextHorizontalAlignmentEnum.CENTER;
				this.layoutPosition.t = TextVerticalAlignmentEnum.BOTTOM;
			}
			else
			{
				this.layoutPosition.q = legendX + legendWidth * 0.5;
				this.layoutPosition.r = legendY - hadjust;
				this.layoutPosition.s = TextHorizontalAlignmentEnum.CENTER;
				this.layoutPosition.t = TextVerticalAlignmentEnum.TOP;
				textTop -= this.layoutPosition.v + hadjust * 2.0;
				entryTop -= this.layoutPosition.v + hadjust * 2.0;
			}
		}

		// For the first entry, the text starts after the swatch plus 5 percent of the widest text
		// width. Both text and swatch are centered on the first row's height plus the clearance.
		double entryRight = textLeft + fittedEntryWidth;
		double textY = textTop - ( ( rows > 0 ? dimensionData.getEntryHeight( 0 ) : 0.0 ) + clearance ) / 2.0;
		double textX = entryRight + this.layoutPosition.o * 0.05;
		double entryCenterX = entryLeft + fittedEntryWidth / 2.0;
		double entryCenterY = entryTop - ( ( rows > 0 ? dimensionData.getEntryHeight( 0 ) : 0.0 ) + clearance ) / 2.0;
		// The grid size a * b stored here decides in getVisibleEntryCount how many entries are
		// shown.
		this.layoutPosition.a = rows;
		this.layoutPosition.b = columns;

		// move the background so that the drop shadows stay inside
		PointFloat2 shadowOffset = null;
		// Here the offsets combine as the smaller x and the larger y. A negative x moves the
		// legend right and a positive y moves it down, by the offset in viewport units. Example:
		// (3, -2) and (-4, 5) give (-4, 5).
		if ( backgroundBorderDropShadowVisibleAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET
				&& backgroundBorderDropShadowVisibleAttribute.getValue() != null
				&& backgroundBorderDropShadowVisibleAttribute.getValue().booleanValue() )
			shadowOffset = backgroundBorderDropShadowOffsetAttribute.getValue();
		if ( backgroundDropShadowVisibleAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET
				&& backgroundDropShadowVisibleAttribute.getValue() != null
				&& backgroundDropShadowVisibleAttribute.getValue().booleanValue() )
		{
			PointFloat2 backgroundOffset = backgroundDropShadowOffsetAttribute.getValue();
			if ( shadowOffset == null )
				shadowOffset = backgroundOffset;
			else if ( backgroundOffset != null )
			{
				float shadowX = shadowOffset.getX();
				float shadowY = shadowOffset.getY();
				if ( backgroundOffset.getX() < shadowX )
					shadowX = backgroundOffset.getX();
				if ( backgroundOffset.getY() > shadowY )
					shadowY = backgroundOffset.getY();
				shadowOffset = new PointFloat2( shadowX, shadowY );
			}
		}
		if ( shadowOffset != null )
		{
			float shadowX = shadowOffset.getX();
			float shadowY = shadowOffset.getY();
			if ( shadowX < 0.0f )
				legendX -= shadowX * this.viewportUnitScale;
			if ( shadowY > 0.0f )
				legendY -= shadowY * this.viewportUnitScale;
		}

		// Save the computed values for use elsewhere...
		this.layoutPosition.c = legendX;
		// The shadow shift reaches only the background corner stored in c and d. The entry, text
		// and title positions computed above keep the unshifted corner. j, set below, is the
		// fitted width less both clearances, 0.6 * 0.5 = 0.3 at 25 percent.
		this.layoutPosition.d = legendY;
		this.layoutPosition.e = legendWidth;
		this.layoutPosition.f = legendHeight;
		this.layoutPosition.g = fittedCellWidth;
		this.layoutPosition.l = dimensionData.getEntryHeights();
		this.layoutPosition.h = entryCenterX;
		this.layoutPosition.i = entryCenterY;
		// entry width without the clearance
		this.layoutPosition.j = fittedEntryWidth * ( ( 100.0 - getEntryWidthClearance() * 2.0 ) / 100.0 );
		this.layoutPosition.k = clearance;
		this.layoutPosition.m = textX;
		this.layoutPosition.n = textY;
	}

	// Collects the height of each row and the widest entry; when entries are sized to their glyphs,
	// the glyph sizes enlarge them.
	private EntryDimensions computeEntryDimensions( Context context,
			int rows,
			int columns,
			int entryCount,
			double entryWidth,
			double entryHeight )
	{
		// Every row starts at the uniform entry height. With no rows the array is empty and the
		// total height is 0.
		final ArrayDouble entryHeightValues = new ArrayDouble( new Dimensions( rows ) );
		for ( int i = 0; i < rows; i++ )
			entryHeightValues.setValue( i, entryHeight );
		// The method works on the drawn width without clearance so that glyph widths compare like
		// for like, and converts back at the end. Example: entryWidth 0.6 at 25 percent gives 0.3.
		// A 0.4-wide glyph raises it, and 0.4 / 0.5 = 0.8 is returned.
		final double ratio = ( 100 - ( getEntryWidthClearance() * 2 ) ) / 100.0;
		double ewidth = entryWidth * ratio;
		if ( getAdjustEntrySizeToFitGlyph() )
		{
			int lowerBound, upperBound, increment;
			if ( getLayout() == DiscreteLegendLayoutEnum.VERTICAL )
			{
				// Entries are visited in display order, reversed when reverseEntryOrdered is set.
				// The walk stops once all entryCount entries are seen, which handles a partly
				// filled last column or row.
				lowerBound = getReverseEntryOrdered() ? entryCount - 1 : 0;
				upperBound = getReverseEntryOrdered() ? -1 : entryCount;
				increment = getReverseEntryOrdered() ? -1 : 1;
				// entries fill each column from top to bottom
				for ( int i = 0; i < columns; i++ )
				{
					for ( int j = 0; j < rows; j++ )
					{
						DiscreteLegendEntry entry = this.entries.get( lowerBound );
						// A null context reads the glyph size stored by the entry's last
						// contextUpdate, as computePreferredSize requires. With a context, the
						// size is computed fresh.
						PointFloat2 glyph = context == null ? entry.getConvertedGlyphSize()
								: entry.computeGlyphSize( context );
						if ( glyph.getX() > ewidth )
							ewidth = glyph.getX();
						final double currHeight = glyph.getY();
						if ( currHeight > entryHeightValues.getValue( j ) )
							entryHeightValues.setValue( j, currHeight );
						lowerBound += increment;
						if ( lowerBound == upperBound )
							break;
					}
					if ( lowerBound == upperBound )
						break;
				}
			}
			else
			{
				lowerBound = getReverseEntryOrdered() ? entryCount - 1 : 0;
				upperBound = getReverseEntryOrdered() ? -1 : entryCount;
				increment = getReverseEntryOrdered() ? -1 : 1;
				// entries fill each row from left to right
				for ( int i = 0; i < rows; i++ )
				{
					for ( int j = 0; j < columns; j++ )
					{
						// The horizontal branch reads the stored glyph size whether or not a
						// context was passed.
						final PointFloat2 glyph = this.entries.get( lowerBound ).getConvertedGlyphSize();
						if ( glyph.getX() > ewidth )
							ewidth = glyph.getX();
						final double currHeight = glyph.getY();
						if ( currHeight > entryHeightValues.getValue( i ) )
							entryHeightValues.setValue( i, currHeight );
						lowerBound += increment;
						if ( lowerBound == upperBound )
							break;
					}
					if ( lowerBound == upperBound )
						break;
				}
			}
		}
		return new EntryDimensions( entryHeightValues, ewidth / ratio );
	}

	// compute maximum bounds in text units of the entries and of the title from their stored label vertices
	private void computeEntryExtents()
	{
		// Measures from label vertices stored at scale 1. The x distance from vertex 0 to 1 is the
		// width and the y distance from 1 to 2 is the height. Entries without text have no
		// vertices and add nothing.
		int entryCount = this.entries.size();
		double maxWidth = 0.0;
		double maxHeight = 0.0;
		// The widest text is later widened by 10 percent, so 0.5 becomes 0.55 in o.
		for ( int i = 0; i < entryCount; i++ )
		{
			final DiscreteLegendEntry entry = this.entries.get( i );
			final ArrayPointFloat3 vertices = entry.getLabelVertices();
			if ( vertices != null && vertices.getNumValues() != 0 )
			{
				final double width = vertices.getValue( 1 ).getX()
						- vertices.getValue( 0 ).getX();
				if ( maxWidth < width )
					maxWidth = width;
				final double height = vertices.getValue( 2 ).getY()
						- vertices.getValue( 1 ).getY();
				if ( maxHeight < height )
					maxHeight = height;
			}
		}
		// 10% extra width
		this.layoutPosition.o = maxWidth * 1.1;
		this.layoutPosition.p = maxHeight;

		// title extents
		maxWidth = 0.0;
		maxHeight = 0.0;

		// Title extents stay zero when the title is hidden, so no title space is reserved.
		if ( this.showLegendTitleAttribute.getValue().booleanValue() )
		{
			final ArrayPointFloat3 vertices = this.titleEntry.getLabelVertices();
			if ( vertices != null && vertices.getNumValues() != 0 )
			{
				double width = vertices.getValue( 1 ).getX()
						- vertices.getValue( 0 ).getX();
				if ( maxWidth < width )
					maxWidth = width;
				double height = vertices.getValue( 2 ).getY()
						- vertices.getValue( 1 ).getY();
				if ( maxHeight < height )
					maxHeight = height;
			}
		}
		this.layoutPosition.u = maxWidth;
		this.layoutPosition.v = maxHeight;
	}

	// lay out the entry and title texts at the current base text scale and store their maximum extents
	private void computeTextExtents( Context context )
	{
		// Unlike computeEntryExtents, this lays the text out again with the given context at the
		// current scale. The vertices it returns drive the fit in layoutLegend.
		final int entryCount = this.entries.size();
		double maxWidth = 0.0;
		double maxHeight = 0.0;
		// textScale stays 1 when the user set the size, so user sizes are measured as given.
		// Otherwise it applies the same minimum-size rule as drawComponent.
		double textScale = 1.0;

		// the text scale is only adjusted when the text size is not set by the user
		boolean recalc = false;
		if ( this.entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
		{
			if ( this.entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
			{
				recalc = this.entryFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
			}
			else
			{
				recalc = this.entryTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
			}
		}
		else
		{
			recalc = this.entryTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
		}

		if ( recalc )
		{
			if ( this.entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
			{
				if ( this.entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
				{
					if ( this.entryTextMinimumFontSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
					{
						textScale = Math.max( this.entryTextMinimumFontSizeAttribute.getValue().doubleValue()
								/ this.entryFontSizeAttribute.getValue().doubleValue(), this.baseTextScale );
					}
					else
					{
						textScale = Math.max( Math.min( this.entryFontSizeAttribute.getValue().doubleValue(),
								this.entryTextMinimumFontSizeAttribute.getValue().doubleValue() )
								/ this.entryFontSizeAttribute.getValue().doubleValue(), this.baseTextScale );
					}
				}
				else
				{
					if ( this.entryTextMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
					{
						textScale = Math.max( this.entryTextMinimumTextScaleAttribute.getValue().doubleValue()
								/ this.entryTextScaleAttribute.getValue().doubleValue(), this.baseTextScale );
					}
					else
					{
						textScale = this.baseTextScale;
					}
				}
			}
			else
			{
				if ( this.entryTextMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
				{
					textScale = Math.max( this.entryTextMinimumTextScaleAttribute.getValue().doubleValue()
							/ this.entryTextScaleAttribute.getValue().doubleValue(), this.baseTextScale );
				}
				else
				{
					textScale = this.baseTextScale;
				}
			}
		}
		// Each entry is laid out at textScale. Entries without text return null and are skipped.
		for ( int i = 0; i < entryCount; i++ )
		{
			final DiscreteLegendEntry entry = this.entries.get( i );
			final ArrayPointFloat3 vertices = entry.layoutText( context, textScale );
			if ( vertices != null && vertices.getNumValues() != 0 )
			{
				final double width = vertices.getValue( 1 ).getX()
						- vertices.getValue( 0 ).getX();
				if ( maxWidth < width )
					maxWidth = width;
				final double height = vertices.getValue( 2 ).getY()
						- vertices.getValue( 1 ).getY();

				if ( maxHeight < height )
					maxHeight = height;
			}
		}
		// 10% extra width
		this.layoutPosition.o = maxWidth * 1.1;
		this.layoutPosition.p = maxHeight;

		if ( this.titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
		{
			if ( this.titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
			{
				recalc = this.titleFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
			}
			else
			{
				recalc = this.titleTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
			}
		}
		else
		{
			recalc = this.titleTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
		}
		// The title derives its own scale from its own attributes, starting again from 1.
		textScale = 1.0;
		if ( recalc )
		{
			if ( this.titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
			{
				if ( this.titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE )
				{
					if ( this.titleMinimumFontSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
					{
						textScale = Math.max( this.titleMinimumFontSizeAttribute.getValue().doubleValue()
								/ this.titleFontSizeAttribute.getValue().doubleValue(), this.baseTextScale );
					}
					else
					{
						textScale = Math.max( Math.min( this.titleFontSizeAttribute.getValue().doubleValue(),
								this.titleMinimumFontSizeAttribute.getValue().doubleValue() )
								/ this.titleFontSizeAttribute.getValue().doubleValue(), this.baseTextScale );
					}
				}
				else
				{
					if ( this.titleMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
					{
						textScale = Math.max( this.titleMinimumTextScaleAttribute.getValue().doubleValue()
								/ this.titleTextScaleAttribute.getValue().doubleValue(), this.baseTextScale );
					}
					else
					{
						textScale = this.baseTextScale;
					}
				}
			}
			else
			{
				if ( this.titleMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
				{
					textScale = Math.max( this.titleMinimumTextScaleAttribute.getValue().doubleValue()
							/ this.titleTextScaleAttribute.getValue().doubleValue(), this.baseTextScale );
				}
				else
				{
					textScale = this.baseTextScale;
				}
			}
		}

		// Title extents are measured only when the title is enabled and are zero otherwise.
		maxWidth = maxHeight = 0;
		// check for title
		if ( this.showLegendTitleAttribute.getValue().booleanValue() )
		{
			final ArrayPointFloat3 vertices = this.titleEntry.layoutText( context, textScale );
			if ( vertices != null && vertices.getNumValues() != 0 )
			{
				final double width = vertices.getValue( 1 ).getX()
						- vertices.getValue( 0 ).getX();
				if ( maxWidth < width )
					maxWidth = width;
				final double height = vertices.getValue( 2 ).getY()
						- vertices.getValue( 1 ).getY();
				if ( maxHeight < height )
					maxHeight = height;
			}
		}
		this.layoutPosition.u = maxWidth;
		this.layoutPosition.v = maxHeight;
	}

	private IField createBackgroundField()
	{
		// A single quad from the stored upper left corner, across the top, down the right side and
		// back along the bottom, in the z = 0 plane.
		final float x = (float) this.layoutPosition.c;
		final float y = (float) this.layoutPosition.d;
		final float w = (float) this.layoutPosition.e;
		final float h = (float) this.layoutPosition.f;
		final ArrayPointFloat3 coords = new ArrayPointFloat3( new Dimensions( 4 ) );
		coords.setValue( 0, new PointFloat3( x, y, 0 ) );
		coords.setValue( 1, new PointFloat3( x + w, y, 0 ) );
		coords.setValue( 2, new PointFloat3( x + w, y - h, 0 ) );
		coords.setValue( 3, new PointFloat3( x, y - h, 0 ) );
		final UnstructuredField retval = new UnstructuredField( coords );
		final QuadrilateralCellSet cs = new QuadrilateralCellSet( 1 );
		retval.addCellSet( cs );
		return retval;
	}

	private IField createBackgroundBorderField()
	{
		final float x = (float) this.layoutPosition.c;
		final float y = (float) this.layoutPosition.d;
		final float w = (float) this.layoutPosition.e;
		final float h = (float) this.layoutPosition.f;
		// Five points, with the first repeated, close the outline as one line strip of four
		// segments.
		final ArrayPointFloat3 coords = new ArrayPointFloat3( new Dimensions( 5 ) );
		coords.setValue( 0, new PointFloat3( x, y, 0 ) );
		coords.setValue( 1, new PointFloat3( x + w, y, 0 ) );
		coords.setValue( 2, new PointFloat3( x + w, y - h, 0 ) );
		coords.setValue( 3, new PointFloat3( x, y - h, 0 ) );
		coords.setValue( 4, new PointFloat3( x, y, 0 ) );
		final UnstructuredField retval = new UnstructuredField( coords );
		final LineStripCellSet cs = new LineStripCellSet( 4 );
		retval.addCellSet( cs );
		return retval;
	}

	private int getVisibleEntryCount()
	{
		// leave room for the ellipsis when entries are hidden
		final int gridSize = this.layoutPosition.a * this.layoutPosition.b;
		// Example: a 3 by 2 grid holds 6 entries. With 8 entries and the ellipsis on, 5 entries
		// get geometry, and the sixth text slot shows the ellipsis.
		int entryCount = this.entries.size();
		if ( entryCount > gridSize )
		{
			entryCount = gridSize;
			if ( getShowEllipsis() )
				entryCount--;
		}
		return entryCount;
	}

	private void layoutEntries()
	{
		// Places each shown entry's geometry at its cell center. A vertical layout fills a column
		// top to bottom, then moves right by one cell width.
		final int entryCount = getVisibleEntryCount();
		if ( entryCount == 0 )
			return;
		final float width = (float) this.layoutPosition.j;
		int lowerBound, upperBound, increment;
		if ( getLayout() == DiscreteLegendLayoutEnum.VERTICAL )
		{
			// Reversed order starts at the last shown entry and counts down to 0, so that entry
			// lands in the first cell. The loops stop as soon as every shown entry is placed.
			lowerBound = getReverseEntryOrdered() ? entryCount - 1 : 0;
			upperBound = getReverseEntryOrdered() ? -1 : entryCount;
			increment = getReverseEntryOrdered() ? -1 : 1;
			// entries fill each column from top to bottom
			float by = (float) this.layoutPosition.h;
			for ( int i = 0; i < this.layoutPosition.b; i++ )
			{
				// by carries the x coordinate and bx the y coordinate of the cell center, matching
				// layoutGeometry's cx and cy.
				float bx = (float) this.layoutPosition.i;
				for ( int j = 0; j < this.layoutPosition.a; j++ )
				{
					final float height = (float) this.layoutPosition.l.getValue( j );
					this.entries.get( lowerBound ).layoutGeometry( by, bx, width, height,
							getAdjustEntrySizeToFitGlyph() );
					// Moving to the next row steps down by half of each of the two row heights
					// plus the clearance. Example: rows 0.2 and 0.4 high with clearance 0.1 step
					// by 0.3 + 0.1 = 0.4.
					if ( j < this.layoutPosition.a - 1)
						bx -= ( ( this.layoutPosition.l.getValue( j ) + this.layoutPosition.l.getValue( j + 1 ) ) / 2 + this.layoutPosition.k );
					lowerBound += increment;
					if ( lowerBound == upperBound )
						break;
				}
				by += this.layoutPosition.g;
				if ( lowerBound == upperBound )
					break;
			}
		}
		else
		{
			// A horizontal layout fills each row left to right, then steps down to the next row.
			lowerBound = getReverseEntryOrdered() ? entryCount - 1 : 0;
			upperBound = getReverseEntryOrdered() ? -1 : entryCount;
			increment = getReverseEntryOrdered() ? -1 : 1;
			// entries fill each row from left to right
			float bx = (float) this.layoutPosition.i;
			for ( int i = 0; i < this.layoutPosition.a; i++ )
			{
				float by = (float) this.layoutPosition.h;
				for ( int j = 0; j < this.layoutPosition.b; j++ )
				{
					this.entries.get( lowerBound ).layoutGeometry( by, bx, width,
							(float) this.layoutPosition.l.getValue( i ), getAdjustEntrySizeToFitGlyph() );
					by += this.layoutPosition.g;
					lowerBound += increment;
					if ( lowerBound == upperBound )
						break;
				}
				if ( i < this.layoutPosition.a - 1)
					bx -= ( ( this.layoutPosition.l.getValue( i ) + this.layoutPosition.l.getValue( i + 1 ) ) / 2 + this.layoutPosition.k );
				if ( lowerBound == upperBound )
					break;
			}
		}
	}

	private IField createEntryBorderField()
	{
		// No shown entry means no border field, which leaves the border node empty.
		final int entryCount = getVisibleEntryCount();
		if ( entryCount == 0 )
			return null;
		final float width = (float) this.layoutPosition.j;
		// Four corners and five connectivity slots per entry, with the first corner repeated to
		// close each loop. sizes holds the start offset of each strip plus a final end offset.
		// Example: 3 entries give 0, 5, 10, 15.
		final ArrayPointFloat3 coords = new ArrayPointFloat3( new Dimensions( 4 * entryCount ) );
		final ArrayInt conn = new ArrayInt( new Dimensions( 5 * entryCount ) );
		final ArrayInt sizes = new ArrayInt( new Dimensions( entryCount + 1 ) );
		int offset = 0;
		if ( getLayout() == DiscreteLegendLayoutEnum.VERTICAL )
		{
			float by = (float) this.layoutPosition.h;
			for ( int i = 0; i < this.layoutPosition.b; i++ )
			{
				float bx = (float) this.layoutPosition.i;
				for ( int j = 0; j < this.layoutPosition.a; j++ )
				{
					final int n = offset * 4;
					final int m = offset * 5;
					// each entry's border is a line strip of 5 vertices;
					// the first vertex is repeated to close the boundary
					final float height = (float) this.layoutPosition.l.getValue( j );
					// The corners outline the drawn swatch rectangle around the cell center, the
					// same rectangle that layoutGeometry fills.
					coords.setValue( n + 0, new PointFloat3( by - ( width * 0.5f ), bx - ( height * 0.5f ), 0 ) );
					coords.setValue( n + 1, new PointFloat3( by + ( width * 0.5f ), bx - ( height * 0.5f ), 0 ) );
					coords.setValue( n + 2, new PointFloat3( by + ( width * 0.5f ), bx + ( height * 0.5f ), 0 ) );
					coords.setValue( n + 3, new PointFloat3( by - ( width * 0.5f ), bx + ( height * 0.5f ), 0 ) );
					conn.setValue( m + 0, n + 0 );
					conn.setValue( m + 1, n + 1 );
					conn.setValue( m + 2, n + 2 );
					conn.setValue( m + 3, n + 3 );
					conn.setValue( m + 4, n + 0 );
					sizes.setValue( offset, offset * 5 );
					if ( j < this.layoutPosition.a - 1)
						bx -= ( ( this.layoutPosition.l.getValue( j ) + this.layoutPosition.l.getValue( j + 1 ) ) / 2 + this.layoutPosition.k );
					offset++;
					if ( offset == entryCount )
						break;
				}
				by += this.layoutPosition.g;
				if ( offset == entryCount )
					break;
			}
			// The closing offset marks where the last strip ends.
			sizes.setValue( offset, offset * 5 );
		}
		else
		{
			float bx = (float) this.layoutPosition.i;
			for ( int i = 0; i < this.layoutPosition.a; i++ )
			{
				float by = (float) this.layoutPosition.h;
				for ( int j = 0; j < this.layoutPosition.b; j++ )
				{
					final int n = offset * 4;
					final int m = offset * 5;
					// each entry's border is a line strip of 5 vertices;
					// the first vertex is repeated to close the boundary
					final float height = (float) this.layoutPosition.l.getValue( i );
					coords.setValue( n + 0, new PointFloat3( by - ( width * 0.5f ), bx - ( height * 0.5f ), 0 ) );
					coords.setValue( n + 1, new PointFloat3( by + ( width * 0.5f ), bx - ( height * 0.5f ), 0 ) );
					coords.setValue( n + 2, new PointFloat3( by + ( width * 0.5f ), bx + ( height * 0.5f ), 0 ) );
					coords.setValue( n + 3, new PointFloat3( by - ( width * 0.5f ), bx + ( height * 0.5f ), 0 ) );
					conn.setValue( m + 0, n + 0 );
					conn.setValue( m + 1, n + 1 );
					conn.setValue( m + 2, n + 2 );
					conn.setValue( m + 3, n + 3 );
					conn.setValue( m + 4, n + 0 );
					sizes.setValue( offset, offset * 5 );
					by += this.layoutPosition.g;
					offset++;
					if ( offset == entryCount )
						break;
				}
				if ( i < this.layoutPosition.a - 1)
					bx -= ( ( this.layoutPosition.l.getValue( i ) + this.layoutPosition.l.getValue( i + 1 ) ) / 2 + this.layoutPosition.k );
				if ( offset == entryCount )
					break;
			}
			sizes.setValue( offset, offset * 5 );
		}
		final DataArray da = new DataArray( coords );
		final UnstructuredMesh mesh = new UnstructuredMesh( da );
		final LineStripCellSet cs;
		cs = new LineStripCellSet( conn, sizes );
		mesh.addCellSet( cs );
		return new FieldBase( mesh );
	}

	private IField createEntryTextField()
	{
		// This uses the full grid rather than getVisibleEntryCount, because the last grid slot
		// carries the ellipsis text when entries are left out.
		final int gridSize = this.layoutPosition.a * this.layoutPosition.b;
		int entryCount = this.entries.size();
		boolean hiddenEntries = false;
		if ( getShowEllipsis() && entryCount > gridSize )
			hiddenEntries = true;
		if ( entryCount > gridSize )
			entryCount = gridSize;
		if ( entryCount == 0 )
			return null;
		final Dimensions dims = new Dimensions( entryCount );
		final ArrayPointFloat3 coords = new ArrayPointFloat3( dims );
		final ArrayInt conn = new ArrayInt( dims );
		final ArrayString strings = new ArrayString( dims );
		ArrayString imageMapValues = null;
		LegendImageMapAreaParser parser = null;
		final String imageMapTemplate = getEntryImageMapTemplate();
		// Image map strings are attached only to billboard text.
		if ( imageMapTemplate != null && this.entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
		{
			imageMapValues = new ArrayString( dims );
			parser = new LegendImageMapAreaParser( imageMapTemplate );
		}
		DataTagEnum textDataTag = DataTagEnum.SIMPLE_TEXT;

		int lowerBound, upperBound, increment;
		if ( getLayout() == DiscreteLegendLayoutEnum.VERTICAL )
		{
			lowerBound = getReverseEntryOrdered() ? entryCount - 1 : 0;
			upperBound = getReverseEntryOrdered() ? -1 : entryCount;
			increment = getReverseEntryOrdered() ? -1 : 1;
			// Label positions are indexed by entry index, not by grid order, so with reversed
			// order the arrays fill from the end.
			float by = (float) this.layoutPosition.m;
			for ( int i = 0; i < this.layoutPosition.b; i++ )
			{
				float bx = (float) this.layoutPosition.n;
				for ( int j = 0; j < this.layoutPosition.a; j++ )
				{
					coords.setValue( lowerBound, new PointFloat3( by, bx, 0 ) );
					String entryString;
					// The slot that would hold the last shown entry gets the ellipsis text and an
					// empty image map value. That slot is index entryCount - 1, or 0 when
					// reversed.
					if ( hiddenEntries
							&& ( lowerBound == ( this.getReverseEntryOrdered() ? 0 : entryCount - 1 ) ) )
					{
						entryString = "...";
						if ( imageMapValues != null )
							imageMapValues.setValue( lowerBound, "" );
					}
					else
					{
						entryString = this.entries.get( lowerBound ).getText();
						if ( imageMapValues != null )
							imageMapValues.setValue( lowerBound, parser.expandTemplate( lowerBound, entryString ) );
					}
					strings.setValue( lowerBound, entryString );
					// Once any label has formatting tags, the whole text set is tagged as
					// formatted and later labels are not scanned.
					if ( textDataTag != DataTagEnum.FORMATTED_TEXT )
					{
						// scan for any formatted text tag to determine whether to tag all text in set as formatted
						final FormattedTextParser formattedTextParser = new FormattedTextParser( entryString );
						if ( formattedTextParser.containsTags() )
							textDataTag = DataTagEnum.FORMATTED_TEXT;
					}

					conn.setValue( lowerBound, lowerBound );
					if ( j < this.layoutPosition.a - 1)
						bx -= ( ( this.layoutPosition.l.getValue( j ) + this.layoutPosition.l.getValue( j + 1 ) ) / 2 + this.layoutPosition.k );
					lowerBound += increment;
					if ( lowerBound == upperBound )
						break;
				}
				by += this.layoutPosition.g;
				if ( lowerBound == upperBound )
					break;
			}
		}
		else
		{
			lowerBound = getReverseEntryOrdered() ? entryCount - 1 : 0;
			upperBound = getReverseEntryOrdered() ? -1 : entryCount;
			increment = getReverseEntryOrdered() ? -1 : 1;
			float bx = (float) this.layoutPosition.n;
			for ( int i = 0; i < this.layoutPosition.a; i++ )
			{
				float by = (float) this.layoutPosition.m;
				for ( int j = 0; j < this.layoutPosition.b; j++ )
				{
					coords.setValue( lowerBound, new PointFloat3( by, bx, 0 ) );
					String entryString;
					if ( hiddenEntries
							&& ( lowerBound == ( this.getReverseEntryOrdered() ? 0 : entryCount - 1 ) ) )
					{
						entryString = "...";
						if ( imageMapValues != null )
							imageMapValues.setValue( lowerBound, "" );
					}
					else
					{
						entryString = this.entries.get( lowerBound ).getText();
						if ( imageMapValues != null )
							imageMapValues.setValue( lowerBound, parser.expandTemplate( lowerBound, entryString ) );
					}
					strings.setValue( lowerBound, entryString );
					if ( textDataTag != DataTagEnum.FORMATTED_TEXT )
					{
						// scan for any formatted text tag to determine whether to tag all text in set as formatted
						final FormattedTextParser formattedTextParser = new FormattedTextParser( entryString );
						if ( formattedTextParser.containsTags() )
							textDataTag = DataTagEnum.FORMATTED_TEXT;
					}
					conn.setValue( lowerBound, lowerBound );
					by += this.layoutPosition.g;
					lowerBound += increment;
					if ( lowerBound == upperBound )
						break;
				}
				if ( i < this.layoutPosition.a - 1)
					bx -= ( ( this.layoutPosition.l.getValue( i ) + this.layoutPosition.l.getValue( i + 1 ) ) / 2 + this.layoutPosition.k );
				if ( lowerBound == upperBound )
					break;
			}
		}
		final DataArray da = new DataArray( coords );
		final UnstructuredMesh mesh = new UnstructuredMesh( da );
		// One point cell per label, with its own index as connectivity. Image map values become
		// cell data and the strings become node data.
		final PointCellSet cs = new PointCellSet( conn );
		if ( imageMapValues != null )
		{
			DataArray da2 = new DataArray( imageMapValues );
			da2.setTag( DataTagEnum.IMAGE_MAP_AREA );
			cs.addCellData( da2 );
		}
		mesh.addCellSet( cs );
		final FieldBase field = new FieldBase( mesh );
		DataArray da2 = new DataArray( strings );
		da2.setTag( textDataTag );
		field.addNodeData( da2 );
		return field;
	}

	private IField createEntryImageMapField()
	{
		// Builds one quad per shown entry from its label corners moved to the text position. Each
		// quad carries the template expanded for that entry.
		final int entryCount = getVisibleEntryCount();
		if ( entryCount == 0 )
			return null;
		String imageMapTemplate = getEntryImageMapTemplate();
		if ( imageMapTemplate == null )
			return null;

		LegendImageMapAreaParser parser = new LegendImageMapAreaParser( imageMapTemplate );

		final ArrayPointFloat3 coords = new ArrayPointFloat3( new Dimensions( 4 * entryCount ) );

		final ArrayString imageMapAreas = new ArrayString( new Dimensions( entryCount ) );

		if ( getLayout() == DiscreteLegendLayoutEnum.VERTICAL )
		{
			int lowerBound, upperBound, increment;
			lowerBound = getReverseEntryOrdered() ? entryCount - 1 : 0;
			upperBound = getReverseEntryOrdered() ? -1 : entryCount;
			increment = getReverseEntryOrdered() ? -1 : 1;
			float by = (float) this.layoutPosition.m;
			for ( int i = 0; i < this.layoutPosition.b; i++ )
			{
				float bx = (float) this.layoutPosition.n;
				for ( int j = 0; j < this.layoutPosition.a; j++ )
				{
					DiscreteLegendEntry entry = this.entries.get( lowerBound );
					ArrayPointFloat3 labelVertices = entry.getLabelVertices();
					// The label vertices stored at scale 1 are used, so the quads match the label
					// at its unshrunk size.
					for ( int k = 0; labelVertices != null && k < labelVertices.getNumValues(); k++ )
					{
						PointFloat3 vertex = new PointFloat3( labelVertices.getValue( k ) );
						vertex.add( new PointFloat3( by, bx, 0 ) );
						coords.setValue( ( lowerBound * 4 ) + k, vertex );
					}
					// Template expansion receives the entry index and text.
					imageMapAreas.setValue( lowerBound, parser.expandTemplate( lowerBound, entry.getText() ) );
					if ( j < this.layoutPosition.a - 1)
						bx -= ( ( this.layoutPosition.l.getValue( j ) + this.layoutPosition.l.getValue( j + 1 ) ) / 2 + this.layoutPosition.k );
					lowerBound += increment;
					if ( lowerBound == upperBound )
						break;
				}
				by += this.layoutPosition.g;
				if ( lowerBound == upperBound )
					break;
			}
		}
		else
		{
			int lowerBound, upperBound, increment;
			lowerBound = getReverseEntryOrdered() ? entryCount - 1 : 0;
			upperBound = getReverseEntryOrdered() ? -1 : entryCount;
			increment = getReverseEntryOrdered() ? -1 : 1;
			float bx = (float) this.layoutPosition.n;
			for ( int i = 0; i < this.layoutPosition.a; i++ )
			{
				float by = (float) this.layoutPosition.m;
				for ( int j = 0; j < this.layoutPosition.b; j++ )
				{
					DiscreteLegendEntry entry = this.entries.get( lowerBound );
					ArrayPointFloat3 labelVertices = entry.getLabelVertices();
					for ( int k = 0; labelVertices != null && k < labelVertices.getNumValues(); k++ )
					{
						PointFloat3 vertex = new PointFloat3( labelVertices.getValue( k ) );
						vertex.add( new PointFloat3( by, bx, 0 ) );
						coords.setValue( ( lowerBound * 4 ) + k, vertex );
					}
					imageMapAreas.setValue( lowerBound, parser.expandTemplate( lowerBound, entry.getText() ) );

					by += this.layoutPosition.g;
					lowerBound += increment;
					if ( lowerBound == upperBound )
						break;
				}
				if ( i < this.layoutPosition.a - 1)
					bx -= ( ( this.layoutPosition.l.getValue( i ) + this.layoutPosition.l.getValue( i + 1 ) ) / 2 + this.layoutPosition.k );
				if ( lowerBound == upperBound )
					break;
			}
		}

		DataArray da = new DataArray( coords );
		UnstructuredMesh mesh = new UnstructuredMesh( da );
		QuadrilateralCellSet cs = new QuadrilateralCellSet( entryCount );

		mesh.addCellSet( cs );

		DataArray da2 = new DataArray( imageMapAreas );
		da2.setTag( DataTagEnum.IMAGE_MAP_AREA );
		cs.addCellData( da2 );
		final FieldBase field = new FieldBase( mesh );

		return field;
	}

	private IField createTitleTextField()
	{
		// No title field when the title is hidden or its text is empty.
		if ( this.showLegendTitleAttribute.getValue().booleanValue() == false )
			return null;
		if ( this.titleEntry.getText() == null || this.titleEntry.getText().length() == 0 )
			return null;
		Dimensions dims = new Dimensions( 1 );
		final ArrayPointFloat3 coords = new ArrayPointFloat3( dims );
		final ArrayInt conn = new ArrayInt( dims );
		final ArrayString strings = new ArrayString( dims );
		ArrayString imageMapValues = null;
		LegendImageMapAreaParser parser = null;
		final String imageMapTemplate = getTitleImageMapTemplate();

		if ( imageMapTemplate != null && this.titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD )
		{
			imageMapValues = new ArrayString( dims );
			parser = new LegendImageMapAreaParser( imageMapTemplate );
		}

		int i = 0;
		// The title is placed at the anchor stored by layoutLegend. drawComponent applies the
		// alignment that goes with it.
		float x = (float) this.layoutPosition.q;
		float y = (float) this.layoutPosition.r;

		coords.setValue( i, new PointFloat3( x, y, 0 ) );
		strings.setValue( i, titleEntry.getText() );
		if ( imageMapValues != null )
			imageMapValues.setValue( i, parser.expandTemplate( i, titleEntry.getText() ) );

		DataTagEnum textDataTag = DataTagEnum.SIMPLE_TEXT;
		// scan for any formatted text tag to determine whether to tag all text in set as formatted
		final FormattedTextParser formattedTextParser = new FormattedTextParser( titleEntry.getText() );
		if ( formattedTextParser.containsTags() )
			textDataTag = DataTagEnum.FORMATTED_TEXT;

		conn.setValue( i, i );
		final DataArray da = new DataArray( coords );
		final UnstructuredMesh mesh = new UnstructuredMesh( da );
		final PointCellSet cs = new PointCellSet( conn );
		if ( imageMapValues != null )
		{
			DataArray da2 = new DataArray( imageMapValues );
			da2.setTag( DataTagEnum.IMAGE_MAP_AREA );
			cs.addCellData( da2 );
		}
		mesh.addCellSet( cs );
		final FieldBase field = new FieldBase( mesh );
		DataArray da2 = new DataArray( strings );
		da2.setTag( textDataTag );
		field.addNodeData( da2 );
		return field;

	}

	private IField createTitleImageMapField()
	{
		if ( this.showLegendTitleAttribute.getValue().booleanValue() == false )
			return null;
		if ( this.titleEntry.getText() == null || this.titleEntry.getText().length() == 0 )
			return null;
		String imageMapTemplate = getTitleImageMapTemplate();
		if ( imageMapTemplate == null )
			return null;

		LegendImageMapAreaParser parser = new LegendImageMapAreaParser( imageMapTemplate );

		int entryCount = 1;

		final ArrayPointFloat3 coords = new ArrayPointFloat3( new Dimensions( 4 * entryCount ) );

		final ArrayString imageMapAreas = new ArrayString( new Dimensions( entryCount ) );

		int i = 0;
		float x = (float) this.layoutPosition.q;
		float y = (float) this.layoutPosition.r;

		// The title's stored label corners are moved to the title anchor to form a single quad.
		ArrayPointFloat3 labelVertices = this.titleEntry.getLabelVertices();
		for ( int k = 0; k < labelVertices.getNumValues(); k++ )
		{
			PointFloat3 corner = new PointFloat3( labelVertices.getValue( k ) );
			corner.add( new PointFloat3( x, y, 0 ) );
			coords.setValue( ( i * 4 ) + k, corner );
		}
		imageMapAreas.setValue( i, parser.expandTemplate( i, titleEntry.getText() ) );

		DataArray da = new DataArray( coords );
		UnstructuredMesh mesh = new UnstructuredMesh( da );
		QuadrilateralCellSet cs = new QuadrilateralCellSet( entryCount );

		mesh.addCellSet( cs );

		DataArray da2 = new DataArray( imageMapAreas );
		da2.setTag( DataTagEnum.IMAGE_MAP_AREA );
		cs.addCellData( da2 );
		final FieldBase field = new FieldBase( mesh );

		return field;

	}

	void markDirty2()
	{
		// Called by entries from their contextUpdate, so a change to any entry's measured label or
		// glyph size forces a fresh legend layout.
		this.dirty = true;
	}

	private void applyDataMaps( int index )
	{
		// always start fresh in case a data map is not specified
		DiscreteLegendEntry entry = this.entries.get( index );

		// Each property first drops any earlier calculated value, so removing a map also removes
		// its effect. User-set surface, line and point colors, patterns, stipples and glyphs are
		// kept.
		entry.clearCalculatedColors();
		if ( this.seriesDefaultColorMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET )
		{
			IDataMapSource dataMapSource = this.seriesDefaultColorMapAttribute.getValue();
			IDataMap dataMap = null;
			if ( dataMapSource != null )
				dataMap = dataMapSource.getDataMap();
			if ( dataMap != null )
			{
				// The series index is mapped as a one-element array and the first result is taken.
				// Entry 2, for example, receives whatever the map yields for 2.
				int[] seriesArray = new int[] { index };
				entry.applyColor( new ArrayColor( dataMap
						.mapValues( new ArrayInt( seriesArray ), null ).getArray() ).getValue( 0 ) );
			}
		}
		entry.clearCalculatedLinePattern();
		if ( this.seriesDefaultLinePatternMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET )
		{
			IDataMapSource dataMapSource = this.seriesDefaultLinePatternMapAttribute.getValue();
			IDataMap dataMap = null;
			if ( dataMapSource != null )
				dataMap = dataMapSource.getDataMap();
			if ( dataMap != null )
			{
				int[] seriesArray = new int[] { index };
				entry.setCalculatedLinePattern( new ArrayInt( dataMap.mapValues( new ArrayInt( seriesArray ), null )
						.getArray() ).getValue( 0 ) );
			}
		}
		entry.clearCalculatedStipple();
		if ( this.seriesDefaultSurfaceStippleMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET )
		{
			IDataMapSource dataMapSource = this.seriesDefaultSurfaceStippleMapAttribute.getValue();
			IDataMap dataMap = null;
			if ( dataMapSource != null )
				dataMap = dataMapSource.getDataMap();
			if ( dataMap != null )
			{
				int[] seriesArray = new int[] { index };
				entry.setCalculatedStipple( new ArrayInt( dataMap.mapValues( new ArrayInt( seriesArray ), null )
						.getArray() ).getValue( 0 ) );
			}
		}
		entry.clearCalculatedGlyph();
		if ( this.seriesDefaultGlyphMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET )
		{
			IDataMapSource dataMapSource = this.seriesDefaultGlyphMapAttribute.getValue();
			IDataMap dataMap = null;
			if ( dataMapSource != null )
				dataMap = dataMapSource.getDataMap();
			if ( dataMap != null )
			{
				int[] seriesArray = new int[] { index };
				// The glyph map's result is cast to IFieldSource before it is applied.
				entry.setCalculatedGlyph( (IFieldSource) new ArrayObject( dataMap
						.mapValues( new ArrayInt( seriesArray ), null ).getArray() ).getValue( 0 ) );
			}
		}
	}

	/**
	 * Creates a new entry and adds it after the existing entries.
	 * 
	 * @param text
	 *            the text for the new entry
	 * @return the newly created entry
	 */
	public synchronized DiscreteLegendEntry newSeriesEntry( String text )
	{
		final DiscreteLegendEntry entry = new DiscreteLegendEntry( text );
		entry.setOwner( this );
		// Inserting at index entries.size() places the new entry after the earlier entries and
		// ahead of the text and image map nodes.
		this.entryGroupNode.insertChildAt( entry, this.entries.size() );
		this.entries.add( entry );
		sendUpdateNeeded();
		return entry;
	}

	public synchronized DiscreteLegendEntry getEntry( int _index )
	{
		// Out-of-range indices return null instead of throwing.
		if ( _index < 0 || _index >= this.entries.size() )
			return null;

		return this.entries.get( _index );
	}

	// Removes all entries.
	public synchronized void freeAllEntries()
	{
		// Detaches each entry, then clears the list and the shared border and text fields, so no
		// label or border of a removed entry remains until the next draw.
		for ( DiscreteLegendEntry entry : this.entries )
			this.entryGroupNode.removeChild( entry );
		this.entries.clear();
		this.entryBorderNode.setField( null );
		this.entryTextNode.setField( null );
		sendUpdateNeeded();
	}

	public synchronized ISelectionList getEntrySelectionList( int entryIndex )
	{
		ISelectionList selList = null;
		if ( ( entryIndex > -1 ) && ( entryIndex < this.entries.size() ) )
		{
			DiscreteLegendEntry entry = this.entries.get( entryIndex );
			if ( entry != null )
			{
				selList = new SelectionList();
				selList.addSceneNode( entry.getSurfaceNode() );
				selList.addSceneNode( entry.getLineNode() );
				selList.addSceneNode( entry.getPointNode() );
				// all of the text in the legend is contained within
				// one text set, so text set index of 0 and cell index
				// of entryIndex
				selList.addCell( this.entryTextNode, 0, entryIndex );

				// Selects four consecutive border cell indices starting at 4 * entryIndex, for
				// example 8 to 11 for entry 2.
				int[] cellIds = new int[4];
				for ( int i = 0; i < 4; i++ )
				{
					cellIds[i] = ( 4 * entryIndex ) + i;
				}
				// all of the entry border lines are contained within
				// one line set, so set index of 0
				selList.addCells( this.entryBorderNode, 0, cellIds );
			}
		}
		return selList;
	}

	public synchronized int getSelectedEntry( ISelectionList selectionList )
	{
		// Returns the index of the first selected node that belongs to an entry, or a cell-derived
		// index from the text or border node, and -1 when nothing matches.
		int selectedEntry = -1;
		final int selNodeCount = selectionList.getNumberSelectedSceneNodes();
		if ( selNodeCount > 0 )
		{
			for ( int i = 0; i < selNodeCount; i++ )
			{
				ISelectedSceneNode ssNode = selectionList.getSelectedSceneNode( i );
				if ( ssNode != null )
				{
					ISceneNode sceneNode = ssNode.getSceneNode();
					if ( sceneNode != null && sceneNode instanceof GeometrySceneNode )
					{
						ISelectedCellSet selCellSet = null;
						GeometrySceneNode geoNode = (GeometrySceneNode) sceneNode;
						DiscreteLegendEntry entry = null;
						// Entry-owned nodes are checked first because they identify the entry
						// directly.
						for ( int entryIndex = 0; entryIndex < this.entries.size(); entryIndex++ )
						{
							entry = this.entries.get( entryIndex );
							if ( entry != null )
							{
								if ( entry.getElementFor( geoNode ) != null )
								{
									selectedEntry = entryIndex;
									return selectedEntry;
								}
							}
						}
						if ( geoNode == this.entryTextNode )
						{
							// entryTextNode contains all of the text in the legend
							// within one text set, so text set index of 0
							selCellSet = ssNode.getSelectedCellSet( 0 );
							if ( selCellSet != null )
							{
								// Text cells are indexed by entry, so the first selected cell is
								// the entry index.
								return selCellSet.getSelectedCell( 0 );
							}
							else
							{
								// A text or border node without a selected cell set ends the
								// search, and -1 is returned.
								break;
							}
						}
						else if ( geoNode == this.entryBorderNode )
						{
							selCellSet = ssNode.getSelectedCellSet( 0 );
							if ( selCellSet != null )
							{
								// index reported by selCellSet is one of the 4
								// lines associated with the entry. dividing
								// by 4 yields the entry index
								return selCellSet.getSelectedCell( 0 ) / 4;
							}
							else
							{
								break;
							}
						}
					}
				}
			}
		}

		return selectedEntry;
	}

	public synchronized ISelectionList getLegendElementSelectionList( DiscreteLegendElementEnum element, int seriesIndex )
	{
		// Index -1 selects every entry for ENTRY, ENTRY_BORDER and ENTRY_TEXT, and other
		// out-of-range indices give null. BACKGROUND, BACKGROUND_BORDER and TITLE ignore the
		// index.
		ISelectionList selList = null;
		if ( element == DiscreteLegendElementEnum.BACKGROUND )
		{
			selList = new SelectionList();
			selList.addSceneNode( this.backgroundNode );
		}
		else if ( element == DiscreteLegendElementEnum.BACKGROUND_BORDER )
		{
			selList = new SelectionList();
			selList.addSceneNode( this.backgroundBorderNode );
		}
		else if ( element == DiscreteLegendElementEnum.ENTRY )
		{
			if ( ( seriesIndex > -1 ) && ( seriesIndex < this.entries.size() ) )
			{
				final DiscreteLegendEntry entry = this.entries.get( seriesIndex );
				if ( entry != null )
				{
					selList = new SelectionList();
					selList.addSceneNode( entry.getSurfaceNode() );
					selList.addSceneNode( entry.getLineNode() );
					selList.addSceneNode( entry.getPointNode() );
				}
			}
			else if ( seriesIndex == -1 )
			{
				for ( int entryIndex = 0; entryIndex < this.entries.size(); entryIndex++ )
				{
					final DiscreteLegendEntry entry = this.entries.get( entryIndex );
					if ( entry != null )
					{
						if ( selList == null )
						{
							selList = new SelectionList();
						}
						selList.addSceneNode( entry.getSurfaceNode() );
						selList.addSceneNode( entry.getLineNode() );
						selList.addSceneNode( entry.getPointNode() );
					}
				}
			}
		}
		else if ( element == DiscreteLegendElementEnum.ENTRY_BORDER )
		{
			if ( ( seriesIndex > -1 ) && ( seriesIndex < this.entries.size() ) )
			{
				if ( this.entries.get( seriesIndex ) != null )
				{
					selList = new SelectionList();
					final int[] cellIndices = new int[4];
					for ( int i = 0; i < 4; i++ )
					{
						cellIndices[i] = ( 4 * seriesIndex ) + i;
					}
					// all of the entry border lines are contained within
					// one line set, so set index of 0
					selList.addCells( this.entryBorderNode, 0, cellIndices );
				}
			}
			else if ( seriesIndex == -1 )
			{
				for ( int entryIndex = 0; entryIndex < this.entries.size(); entryIndex++ )
				{
					if ( this.entries.get( entryIndex ) != null )
					{
						if ( selList == null )
						{
							selList = new SelectionList();
						}
						final int[] cellIndices = new int[4];
						for ( int i = 0; i < 4; i++ )
						{
							cellIndices[i] = ( 4 * entryIndex ) + i;
						}
						// all of the entry border lines are contained within
						// one line set, so set index of 0
						selList.addCells( this.entryBorderNode, 0, cellIndices );
					}
				}
			}
		}
		else if ( element == DiscreteLegendElementEnum.ENTRY_TEXT )
		{
			if ( ( seriesIndex > -1 ) && ( seriesIndex < this.entries.size() ) )
			{
				if ( this.entries.get( seriesIndex ) != null )
				{
					selList = new SelectionList();
					// all of the text in the legend is contained within
					// one text set, so text set index of 0
					selList.addCell( this.entryTextNode, 0, seriesIndex );
				}
			}
			else if ( seriesIndex == -1 )
			{
				selList = new SelectionList();
				// select the whole entry text node
				selList.addSceneNode( this.entryTextNode );
			}
		}
		else if ( element == DiscreteLegendElementEnum.TITLE )
		{
			selList = new SelectionList();
			selList.addSceneNode( this.titleTextNode );
		}
		return selList;
	}

	public synchronized DiscreteLegendElementEnum getSelectedLegendElement( ISelectionList selectionList )
	{
		// Entry-owned nodes report ENTRY. The shared nodes are then matched by identity, and the
		// result is null when no selected node belongs to this legend.
		DiscreteLegendElementEnum selectedElement = null;
		final int selNodeCount = selectionList.getNumberSelectedSceneNodes();
		if ( selNodeCount > 0 )
		{
			for ( int i = 0; i < selNodeCount; i++ )
			{
				ISelectedSceneNode ssNode = selectionList.getSelectedSceneNode( i );
				if ( ssNode != null )
				{
					final ISceneNode sceneNode = ssNode.getSceneNode();
					if ( sceneNode != null && sceneNode instanceof GeometrySceneNode )
					{
						GeometrySceneNode geoNode = (GeometrySceneNode) sceneNode;
						DiscreteLegendEntry entry = null;
						for ( int entryIndex = 0; entryIndex < this.entries.size(); entryIndex++ )
						{
							entry = this.entries.get( entryIndex );
							if ( entry != null )
							{
								selectedElement = entry.getElementFor( geoNode );
								if ( selectedElement != null )
								{
									return selectedElement;
								}
							}
						}
						if ( geoNode == this.entryTextNode )
						{
							return DiscreteLegendElementEnum.ENTRY_TEXT;
						}
						else if ( geoNode == this.titleTextNode )
						{
							return DiscreteLegendElementEnum.TITLE;
						}
						else if ( geoNode == this.backgroundNode )
						{
							return DiscreteLegendElementEnum.BACKGROUND;
						}
						else if ( geoNode == this.entryBorderNode )
						{
							return DiscreteLegendElementEnum.ENTRY_BORDER;
						}
						else if ( geoNode == this.backgroundBorderNode )
						{
							return DiscreteLegendElementEnum.BACKGROUND_BORDER;
						}
					}
				}
			}
		}

		return selectedElement;
	}

	public synchronized void resetProperty( DiscreteLegendPropertyEnum propertyIndex )
	{
		// The instanceof test is false for null, so a null argument throws.
		if ( !( propertyIndex instanceof DiscreteLegendPropertyEnum ) )
		{
			throw new IllegalArgumentException( "Invalid reset property enumerator specified as argument" );
		}

		int propertyIndex1 = propertyIndex.ordinal();
		int propertyIndex2 = propertyIndex.ordinal();

		// ALL expands to the range from X to ADJUST_ENTRY_SIZE_TO_FIT_GLYPH. The attrs array must
		// list attributes in the same order as those enum constants, offset by X's ordinal.
		if ( propertyIndex == DiscreteLegendPropertyEnum.ALL )
		{
			propertyIndex1 = DiscreteLegendPropertyEnum.X.ordinal();
			propertyIndex2 = DiscreteLegendPropertyEnum.ADJUST_ENTRY_SIZE_TO_FIT_GLYPH.ordinal();
		}

		int offset = DiscreteLegendPropertyEnum.X.ordinal();
		boolean valueChanged = false;

		// the title has no attribute (null slot); it is reset through the title entry
		final IAttribute[] attrs = { this.xAttribute, this.yAttribute, this.widthAttribute, this.heightAttribute,
				this.justificationAttribute, this.layoutAttribute, this.maxEntriesAttribute, this.backgroundAttribute,
				this.backgroundBorderAttribute, this.entryBorderAttribute, this.entryWidthAttribute,
				this.entryWidthClearanceAttribute, this.entryHeightClearanceAttribute, this.entryBackgroundAttribute,
				this.entryLinesAttribute, this.entryPointsAttribute,
				null,
				this.showLegendTitleAttribute, this.legendTitlePlacementAttribute, this.titleWidthClearanceAttribute,
				this.titleHeightClearanceAttribute, this.entryTextMinimumFontSizeAttribute,
				this.entryTextMinimumTextScaleAttribute, this.titleMinimumFontSizeAttribute,
				this.titleMinimumTextScaleAttribute,
				this.entryImageMapTemplateAttribute, this.titleImageMapTemplateAttribute, this.entryWidthUnitsAttribute,
				this.reverseEntryOrderedAttribute, this.adjustEntrySizeToFitGlyphAttribute };

		// Example: resetting TITLE reaches the null slot and clears the title text instead.
		// valueChanged tracks only user-set attributes, so the title reset relies on the title
		// entry requesting its own update.
		for ( int i = propertyIndex1; i <= propertyIndex2; i++ )
		{
			if ( attrs[i - offset] != null )
			{
				// The source mode is read before resetValue, which may change it.
				valueChanged = valueChanged
						|| attrs[i - offset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;

				attrs[i - offset].resetValue();
			}
			else if ( i == DiscreteLegendPropertyEnum.TITLE.ordinal() )
			{
				this.titleEntry.setText( null );
			}
		}

		if ( valueChanged )
			sendUpdateNeeded();
	}

	// class to encapsulate position and size of DiscreteLegend entries
	static class DiscreteLegendPosition
	{
		int a, b; // number of rows and columns
		double c, d; // background upper left position
		double e, f, g; // background width, height, and entry cell width (with offset)
		double h, i; // center position of the first entry
		double j, k; // entry width without clearance and entry height clearance
		ArrayDouble l = null; // entry height of each row
		double m, n; // entry text position of the first entry
		double o, p; // maximum entry text width and height
		double q, r; // legend title position
		/**
		 * Title alignment defaults, used until contextUpdate or layoutLegend sets them.
		 */
		TextHorizontalAlignmentEnum s = TextHorizontalAlignmentEnum.CENTER;
		TextVerticalAlignmentEnum t = TextVerticalAlignmentEnum.BOTTOM;
		double u, v; // maximum title text width and height
	}

	private static class EntryDimensions
	{
		/**
		 * Per-row heights and the full entry width including clearance, as returned by
		 * computeEntryDimensions.
		 */
		private ArrayDouble entryHeights;
		private double entryWidth;

		public EntryDimensions( ArrayDouble entryHeights, double width )
		{
			setEntryHeights( entryHeights );
			setEntryWidth2( width );
		}

		public ArrayDouble getEntryHeights()
		{
			return entryHeights;
		}

		private void setEntryHeights( ArrayDouble entryHeights )
		{
			this.entryHeights = entryHeights;
		}

		public double getEntryWidth()
		{
			return entryWidth;
		}

		private void setEntryWidth2( double entryWidth )
		{
			this.entryWidth = entryWidth;
		}

		private double getEntryHeight( int index )
		{
			return this.entryHeights.getValue( index );
		}

		private double getTotalHeight()
		{
			// The sum of the row heights without clearances; layoutLegend adds one clearance per
			// row itself.
			double total = 0;

			for ( int i = 0; i < this.entryHeights.getNumValues(); i++ )
			{
				total += this.entryHeights.getValue( i );
			}

			return total;
		}
	}

	// group for the background that draws its drop shadows in normal order
	private static class BackgroundGroup extends GroupSceneNode
	{
		private BackgroundGroup()
		{
		}

		/**
		 * {@inheritDoc}
		 * <p>
		 * The <code>BackgroundGroup</code> overrides from {@link GroupSceneNode} to push the drop shadow box setting.
		 */
		@Override
		public TraverserResultEnum preDraw( Context context, TraversalContextModeEnum tcm, DrawPassEnum pass )
		{
			// Pushes false for the background subtree. postDraw pops it again, so the push and pop
			// stay paired within each traversal.
			context.pushDrawDropShadowsFirst( false );
			return super.preDraw( context, tcm, pass );
		}

		/**
		 * {@inheritDoc}
		 * <p>
		 * The <code>BackgroundGroup</code> overrides from {@link GroupSceneNode} to pop the drop shadow box setting.
		 */
		@Override
		public DrawPassEnum postDraw( Context context, TraversalContextModeEnum tcm, DrawPassEnum pass )
		{
			context.popDrawDropShadowsFirst();
			return super.postDraw( context, tcm, pass );
		}
	}

	// background rectangle with surface face attributes
	private static class Background extends SurfaceFaceGeometrySceneNode
	{
		public Background()
		{
		}
	}

	// a single legend entry: text plus optional surface, line and point geometry
	public class DiscreteLegendEntry extends ComponentSceneNode implements IInternalComponent, IContextDispatched, ISurfaceFaceAttributeSceneNode
	{
		/**
		 * color holds the series color. The surface, line and point colors sit on the child
		 * geometry nodes and take calculated values from applyColor unless the user set them.
		 */
		private AttributeColor colorAttribute = new AttributeColor( "color", new Color( 0, 0, 0 ), AttributeBehaviorModeEnum.INHERITABLE,
				true );
		private AttributeString textAttribute = new AttributeString( "text", AttributeBehaviorModeEnum.INHERITABLE, true );
		/**
		 * Per-entry overrides of the legend's show flags. They count only once user-set, as
		 * shouldShowEntryBackground shows.
		 */
		private AttributeBoolean showEntryBackgroundAttribute = new AttributeBoolean( "entryBackground", new Boolean( true ) );
		private AttributeBoolean showEntryLinesAttribute = new AttributeBoolean( "entryLines", new Boolean( false ) );
		private AttributeBoolean showEntryPointsAttribute = new AttributeBoolean( "entryPoints", new Boolean( false ) );

		private AttributeColor surfaceColorAttribute = new AttributeColor( "surfaceColor", AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeColor lineColorAttribute = new AttributeColor( "lineColor", AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeColor pointColorAttribute = new AttributeColor( "pointColor", AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeInt linePatternIndexAttribute = new AttributeInt( "linePatternIndex",
				AttributeBehaviorModeEnum.INHERITABLE, true );

		private AttributeInt surfaceStippleIndexAttribute = new AttributeInt( "surfaceStippleIndex",
				AttributeBehaviorModeEnum.INHERITABLE, true );

		private AttributeField glyphAttribute = new AttributeField( "glyph", AttributeBehaviorModeEnum.INHERITABLE, true );

		// TextAttributes attributes
		private AttributeDouble fontSizeAttribute = new AttributeDouble( "fontSize", AttributeBehaviorModeEnum.INHERITABLE, true );
		/**
		 * Text attributes read by layoutText and copied into its TextLayout on each call.
		 */
		private AttributeString fontFamilyAttribute = new AttributeString( "fontFamily", AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeEnum fontStyleAttribute = new AttributeEnum( "fontStyle", AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeEnum fontWeightAttribute = new AttributeEnum( "fontWeight", AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeBoolean textUnderlinedAttribute = new AttributeBoolean( "textUnderlined", Boolean.FALSE,
				AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeBoolean textStrikeThroughAttribute = new AttributeBoolean( "textStrikeThrough", Boolean.FALSE,
				AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeBoolean textAutoFlipAttribute = new AttributeBoolean( "textAutoFlip", Boolean.TRUE, AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributePointFloat3 textBaselineVectorAttribute = new AttributePointFloat3( "textBaselineVector", new PointFloat3( 1.0f,
				0.0f, 0.0f ), AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeColor textColorAttribute = new AttributeColor( "textColor", AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeEnum textHorizontalAlignmentAttribute = new AttributeEnum( "textHorizontalAlignment",
				TextHorizontalAlignmentEnum.LEFT, AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeEnum textJustificationAttribute = new AttributeEnum( "textJustification",
				AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeEnum textModeAttribute = new AttributeEnum( "textMode", AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeEnum billboardTextSizeModeAttribute = new AttributeEnum( "billboardTextSizeMode",
				AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeDouble textRotationAttribute = new AttributeDouble( "textRotation",
				AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeDouble textScaleAttribute = new AttributeDouble( "textScale", AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributePointFloat3 textUpVectorAttribute = new AttributePointFloat3( "textUpVector", new PointFloat3( 0.0f, 1.0f,
				0.0f ), AttributeBehaviorModeEnum.INHERITABLE, true );
		private AttributeEnum textVerticalAlignmentAttribute = new AttributeEnum( "textVerticalAlignment",
				TextVerticalAlignmentEnum.MIDDLE, AttributeBehaviorModeEnum.INHERITABLE, true );

		// Surface Attribute Objects
		private AttributeEnum surfaceTypeAttribute = new AttributeEnum( "surfaceType", SurfaceTypeEnum.SOLID,
				AttributeBehaviorModeEnum.INHERITABLE );
		/**
		 * Surface type and gradient settings decide in layoutGeometry whether the swatch carries
		 * gradient colors or texture coordinates.
		 */
		private AttributeEnum gradientDirectionAttribute = new AttributeEnum( "gradientDirection",
				GradientDirectionEnum.VERTICAL, AttributeBehaviorModeEnum.INHERITABLE );
		private AttributeDouble linearGradientAngleAttribute = new AttributeDouble( "linearGradientAngle",
				AttributeBehaviorModeEnum.INHERITABLE );
		private AttributeColor startColorAttribute = new AttributeColor( "startColor", Color.blue,
				AttributeBehaviorModeEnum.INHERITABLE );
		private AttributeColor endColorAttribute = new AttributeColor( "endColor", Color.cyan,
				AttributeBehaviorModeEnum.INHERITABLE );
		private AttributeEnum colorRepeatAttribute = new AttributeEnum( "colorRepeat", ColorRepeatEnum.START_END,
				AttributeBehaviorModeEnum.INHERITABLE );
		private AttributeEnum glyphSizeUnitsAttribute = new AttributeEnum( "glyphSizeUnits",
				AttributeBehaviorModeEnum.INHERITABLE );
		private AttributePointFloat3 glyphSizeAttribute = new AttributePointFloat3( "glyphSize",
				AttributeBehaviorModeEnum.INHERITABLE );
		private AttributeDouble glyphScaleAttribute = new AttributeDouble( "glyphScale",
				AttributeBehaviorModeEnum.INHERITABLE );
		private AttributeDouble textureAspectRatioAttribute = new AttributeDouble( "textureAspectRatio",
				AttributeBehaviorModeEnum.INHERITABLE );
		private AttributeInt textureRepeatAttribute = new AttributeInt( "textureRepeat", new Integer( 1 ),
				AttributeBehaviorModeEnum.INHERITABLE );
		private AttributeMatrix4x4 matrixAttribute = new AttributeMatrix4x4( "matrix", AttributeBehaviorModeEnum.INHERITABLE );

		private GeometrySceneNode surfaceNode;
		private GeometrySceneNode lineNode;
		private GeometrySceneNode pointNode;

		/**
		 * Glyph size computed in contextUpdate and read when the layout runs without a context.
		 */
		private PointFloat2 convertedGlyphSize;

		/**
		 * The legend that receives this entry's update requests. It stays null until setOwner
		 * runs.
		 */
		private DiscreteLegend owner = null;
		/**
		 * A single TextLayout reused by every layoutText call on this entry.
		 */
		private TextLayout textLayout = new TextLayout();
		/**
		 * Label corners at scale 1 from the last contextUpdate. The value is null before that
		 * update or when the text is empty.
		 */
		private ArrayPointFloat3 labelVertices = null;
		private ISurfaceFaceAttributes surfaceFaceAttributes;

		public DiscreteLegendEntry( Color color, String text )
		{
			// The text is set first. The color follows and also fills the calculated swatch
			// colors.
			this( text );
			applyColor( color );
		}

		public DiscreteLegendEntry()
		{
			this( null );
		}

		public DiscreteLegendEntry( String text )
		{
			super( "DiscreteLegendEntry" );

			// Registers the entry and text attributes on the entry itself. Color, pattern, stipple
			// and glyph attributes go on the surface, line and point child nodes that draw the
			// swatch.
			final AttributeList entryAttrList = getAttributeList();

			entryAttrList.addAttribute( this.colorAttribute );
			entryAttrList.addAttribute( this.textAttribute );
			entryAttrList.addAttribute( this.showEntryBackgroundAttribute );
			entryAttrList.addAttribute( this.showEntryLinesAttribute );
			entryAttrList.addAttribute( this.showEntryPointsAttribute );

			// text attributes
			entryAttrList.addAttribute( this.fontSizeAttribute );
			entryAttrList.addAttribute( this.fontFamilyAttribute );
			entryAttrList.addAttribute( this.fontStyleAttribute );
			entryAttrList.addAttribute( this.fontWeightAttribute );
			entryAttrList.addAttribute( this.textUnderlinedAttribute );
			entryAttrList.addAttribute( this.textStrikeThroughAttribute );
			entryAttrList.addAttribute( this.textAutoFlipAttribute );
			entryAttrList.addAttribute( this.textBaselineVectorAttribute );
			entryAttrList.addAttribute( this.textColorAttribute );
			entryAttrList.addAttribute( this.textHorizontalAlignmentAttribute );
			entryAttrList.addAttribute( this.textJustificationAttribute );
			entryAttrList.addAttribute( this.textModeAttribute );
			entryAttrList.addAttribute( this.billboardTextSizeModeAttribute );
			entryAttrList.addAttribute( this.textRotationAttribute );
			entryAttrList.addAttribute( this.textScaleAttribute );
			entryAttrList.addAttribute( this.textUpVectorAttribute );
			entryAttrList.addAttribute( this.textVerticalAlignmentAttribute );

			// matrix
			entryAttrList.addAttribute( this.matrixAttribute );

			// surface attributes
			entryAttrList.addAttribute( this.surfaceTypeAttribute );
			entryAttrList.addAttribute( this.gradientDirectionAttribute );
			entryAttrList.addAttribute( this.linearGradientAngleAttribute );
			entryAttrList.addAttribute( this.startColorAttribute );
			entryAttrList.addAttribute( this.endColorAttribute );
			entryAttrList.addAttribute( this.colorRepeatAttribute );

			// texture attributes
			entryAttrList.addAttribute( this.textureAspectRatioAttribute );
			entryAttrList.addAttribute( this.textureRepeatAttribute );

			// glyph attributes
			entryAttrList.addAttribute( this.glyphSizeAttribute );
			entryAttrList.addAttribute( this.glyphSizeUnitsAttribute );
			entryAttrList.addAttribute( this.glyphScaleAttribute );

			// create and set up scene-node hierarchy

			this.surfaceNode = new GeometrySceneNode( null );
			this.lineNode = new GeometrySceneNode( null );
			this.pointNode = new GeometrySceneNode( null );

			this.addChild( this.surfaceNode );
			this.addChild( this.lineNode );
			this.addChild( this.pointNode );

			// Two attributes used by surface node

			final AttributeList surfaceAttrList = this.surfaceNode.getAttributeList();

			surfaceAttrList.addAttribute( this.surfaceColorAttribute );
			surfaceAttrList.addAttribute( this.surfaceStippleIndexAttribute );

			// Two attributes used by line node

			final AttributeList lineAttrList = this.lineNode.getAttributeList();

			lineAttrList.addAttribute( this.lineColorAttribute );
			lineAttrList.addAttribute( this.linePatternIndexAttribute );

			// Two attributes used by point node

			final AttributeList pointAttrList = this.pointNode.getAttributeList();

			pointAttrList.addAttribute( this.pointColorAttribute );
			pointAttrList.addAttribute( this.glyphAttribute );

			// set entry text
			setText( text );

			_setDispatcher( new ContextDispatcher( this ) );
			// Surface face attributes are bound to this entry's own attribute list.
			this.surfaceFaceAttributes = new SurfaceFaceAttributes( this.getAttributeList() );
		}

		private SurfaceTypeEnum getSurfaceType()
		{
			return (SurfaceTypeEnum) surfaceTypeAttribute.getValue();
		}

		private GradientDirectionEnum getGradientDirection()
		{
			return (GradientDirectionEnum) gradientDirectionAttribute.getValue();
		}

		private double getLinearGradientAngle()
		{
			final Number value = linearGradientAngleAttribute.getValue();
			// An unset angle reads as 0.
			return value == null ? 0.0 : value.doubleValue();
		}

		private Color getStartColor()
		{
			return startColorAttribute.getValue();
		}

		private Color getEndColor()
		{
			return endColorAttribute.getValue();
		}

		private ColorRepeatEnum getColorRepeat()
		{
			return (ColorRepeatEnum) colorRepeatAttribute.getValue();
		}

		private Double getTextureAspectRatio()
		{
			return textureAspectRatioAttribute.getValue();
		}

		private int getTextureRepeat()
		{
			return textureRepeatAttribute.getValue().intValue();
		}

		//
		// Internal component members
		//

		/** {@inheritDoc} */
		@Override
		public synchronized void contextUpdate( Context context )
		{
			// Re-measures the label at scale 1 and the glyph size for the new context, then marks
			// the owning legend dirty so that its next draw lays out again.
			this.labelVertices = computeLabelVertices( context );

			convertedGlyphSize = computeGlyphSize( context );
			if ( this.owner != null )
			{
				this.owner.markDirty2();
			}
		}

		void setOwner( DiscreteLegend owner )
		{
			this.owner = owner;
		}

		private static final String RELEASE_INFO = "OV31/65479";
		private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

		@Override
		public String getReleaseInfo()
		{
			return RELEASE_INFO;
		}

		private void clearCalculatedColors()
		{
			// Only CALCULATED colors are released, so user-set colors remain.
			if ( this.surfaceColorAttribute.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED )
			{
				this.surfaceColorAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
			}
			if ( this.lineColorAttribute.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED )
			{
				this.lineColorAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
			}
			if ( this.pointColorAttribute.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED )
			{
				this.pointColorAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
			}
		}

		private void applyColor( Color color )
		{
			// The surface takes the color unless it is user-set. Lines and points take it only
			// when no background swatch is shown; otherwise their non-user values are reset.
			this.colorAttribute.setValue( color );
			if ( this.surfaceColorAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
			{
				this.surfaceColorAttribute.setValue( color, AttributeSourceModeEnum.CALCULATED );
			}
			if ( !shouldShowEntryBackground() )
			{
				if ( this.lineColorAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
					this.lineColorAttribute.setValue( color, AttributeSourceModeEnum.CALCULATED );
				if ( this.pointColorAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
					this.pointColorAttribute.setValue( color, AttributeSourceModeEnum.CALCULATED );
			}
			else
			{
				if ( this.lineColorAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
					this.lineColorAttribute.resetValue();
				if ( this.pointColorAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
					this.pointColorAttribute.resetValue();
			}
			// owner is still null while a constructor runs, so an entry built with a color
			// requests no legend update until it is attached.
			if ( this.owner != null )
			{
				this.owner.sendUpdateNeeded();
			}
		}

		private void clearCalculatedLinePattern()
		{
			if ( this.linePatternIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED )
			{
				this.linePatternIndexAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
			}
		}

		private void setCalculatedLinePattern( int value )
		{
			// A calculated pattern never replaces a user-set one, and the same rule holds for the
			// stipple and the glyph below.
			if ( this.linePatternIndexAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
			{
				this.linePatternIndexAttribute.setValue( new Integer( value ), AttributeSourceModeEnum.CALCULATED );
			}
		}

		private void clearCalculatedStipple()
		{
			if ( this.surfaceStippleIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED )
			{
				this.surfaceStippleIndexAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
			}
		}

		private void setCalculatedStipple( int value )
		{
			if ( this.surfaceStippleIndexAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
			{
				this.surfaceStippleIndexAttribute.setValue( new Integer( value ), AttributeSourceModeEnum.CALCULATED );
			}
		}

		private void clearCalculatedGlyph()
		{
			if ( this.glyphAttribute.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED )
			{
				this.glyphAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
			}
		}

		private void setCalculatedGlyph( IFieldSource value )
		{
			if ( this.glyphAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
			{
				this.glyphAttribute.setValue( value, AttributeSourceModeEnum.CALCULATED );
			}
		}

		public final synchronized String getText()
		{
			return this.textAttribute.getValue();
		}

		public final synchronized void setText( String text )
		{
			if ( getText() == text )
				return;
			this.textAttribute.setValue( text );
			// The entry requests its own update and then its owner's, so the legend lays out again
			// for the new text.
			sendUpdateNeeded();
			if ( this.owner != null )
				this.owner.sendUpdateNeeded();
		}

		public final synchronized boolean getShowEntryBackground()
		{
			return this.showEntryBackgroundAttribute.getValue().booleanValue();
		}

		public final synchronized void setShowEntryBackground( boolean value )
		{
			// There is no unchanged-value test, so the owner's update is requested even when the
			// value is the same.
			this.showEntryBackgroundAttribute.setValue( new Boolean( value ) );
			if ( this.owner != null )
				this.owner.sendUpdateNeeded();
		}

		public final synchronized boolean getShowEntryLines()
		{
			return this.showEntryLinesAttribute.getValue().booleanValue();
		}

		public final synchronized void setShowEntryLines( boolean value )
		{
			this.showEntryLinesAttribute.setValue( new Boolean( value ) );
			if ( this.owner != null )
				this.owner.sendUpdateNeeded();
		}

		public final synchronized boolean getShowEntryPoints()
		{
			return this.showEntryPointsAttribute.getValue().booleanValue();
		}

		public final synchronized void setShowEntryPoints( boolean value )
		{
			this.showEntryPointsAttribute.setValue( new Boolean( value ) );
			if ( this.owner != null )
				this.owner.sendUpdateNeeded();
		}

		public synchronized void resetProperty( DiscreteLegendEntryPropertyEnum propertyIndex )
		{
			if ( !( propertyIndex instanceof DiscreteLegendEntryPropertyEnum ) )
			{
				throw new IllegalArgumentException( "Invalid reset property enumerator specified as argument" );
			}

			// Same range scheme as the legend's resetProperty. ALL covers COLOR through
			// SHOW_ENTRY_POINTS, and attrs must follow that enum order.
			int propertyIndex1 = propertyIndex.ordinal();
			int propertyIndex2 = propertyIndex.ordinal();

			if ( propertyIndex == DiscreteLegendEntryPropertyEnum.ALL )
			{
				propertyIndex1 = DiscreteLegendEntryPropertyEnum.COLOR.ordinal();
				propertyIndex2 = DiscreteLegendEntryPropertyEnum.SHOW_ENTRY_POINTS.ordinal();
			}

			int offset = DiscreteLegendEntryPropertyEnum.COLOR.ordinal();
			boolean valueChanged = false;

			final IAttribute[] attrs = {
					this.colorAttribute,
					this.textAttribute,
					this.showEntryBackgroundAttribute,
					this.showEntryLinesAttribute,
					this.showEntryPointsAttribute};

			for ( int i = propertyIndex1; i <= propertyIndex2; i++ )
			{
				valueChanged = valueChanged || attrs[i - offset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;

				attrs[i-offset].resetValue();
			}

			// Both the owner and the entry request updates, and only when a user-set value was
			// reset.
			if ( valueChanged && this.owner != null )
				this.owner.sendUpdateNeeded();
			if ( valueChanged )
				sendUpdateNeeded();
		}

		// entry setting if set by the user, else the legend's setting
		private boolean shouldShowEntryBackground()
		{
			// The entry's value counts only when user-set; otherwise the legend-wide flag applies.
			if ( this.showEntryBackgroundAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
				return this.showEntryBackgroundAttribute.getValue().booleanValue();
			return DiscreteLegend.this.getShowEntryBackground();
		}

		private boolean shouldShowEntryLines()
		{
			if ( this.showEntryLinesAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
				return this.showEntryLinesAttribute.getValue().booleanValue();
			return DiscreteLegend.this.getShowEntryLines();
		}

		private boolean shouldShowEntryPoints()
		{
			if ( this.showEntryPointsAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
				return this.showEntryPointsAttribute.getValue().booleanValue();
			return DiscreteLegend.this.getShowEntryPoints();
		}

		/**
		 * Called before the data maps are reapplied on each draw, so entries left out of the grid
		 * keep no old geometry.
		 */
		private void clearGeometryFields()
		{
			this.surfaceNode.setField( null );
			this.lineNode.setField( null );
			this.pointNode.setField( null );
		}

		private DiscreteLegendElementEnum getElementFor( GeometrySceneNode geoNode )
		{
			// Matches only this entry's own geometry nodes and returns null for any other node.
			if ( geoNode == this.surfaceNode || geoNode == this.pointNode || geoNode == this.lineNode )
			{
				return DiscreteLegendElementEnum.ENTRY;
			}
			return null;
		}

		private GeometrySceneNode getSurfaceNode()
		{
			return this.surfaceNode;
		}

		private GeometrySceneNode getLineNode()
		{
			return this.lineNode;
		}

		private GeometrySceneNode getPointNode()
		{
			return this.pointNode;
		}

		private PointFloat3 getMatrixScale()
		{
			// Scale factors of the entry matrix, used to size the texture coordinates.
			return new PointFloat3( (float)matrixAttribute.getMatrix().getXScale(),
					(float)matrixAttribute.getMatrix().getYScale(),
					(float)matrixAttribute.getMatrix().getZScale());
		}

		private boolean usesGradientGeometry()
		{
			// An unset surface type or direction counts as none, so gradient geometry is requested
			// only for an explicit GRADIENT with CENTER or RECTANGULAR direction.
			SurfaceTypeEnum surface = null;
			if ( surfaceTypeAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET )
				surface = (SurfaceTypeEnum) surfaceTypeAttribute.getValue();
			GradientDirectionEnum direction = null;
			if ( gradientDirectionAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET )
				direction = (GradientDirectionEnum) gradientDirectionAttribute.getValue();
			return ( surface == SurfaceTypeEnum.GRADIENT && ((direction == GradientDirectionEnum.CENTER) ||
					(direction == GradientDirectionEnum.RECTANGULAR) ));
		}

		private void layoutGeometry( float cx, float cy, float width, float height, boolean fitToGlyph )
		{
			// cx and cy are the cell center, and width and height the drawn swatch size. The
			// background draws a quad, lines a horizontal segment through the center, and points a
			// single point, each only when enabled.
			if ( shouldShowEntryBackground() )
			{
				final PointFloat3 lowerLeft = new PointFloat3( cx - ( width * 0.5f ), cy - ( height * 0.5f ), 0 );
				final PointFloat3 lowerRight = new PointFloat3( cx + ( width * 0.5f ), cy - ( height * 0.5f ), 0 );
				final PointFloat3 upperRight = new PointFloat3( cx + ( width * 0.5f ), cy + ( height * 0.5f ), 0 );
				final PointFloat3 upperLeft = new PointFloat3( cx - ( width * 0.5f ), cy + ( height * 0.5f ), 0 );
				ShapeBuilder builder = new ShapeBuilder( true );
				builder.setNeedsGradientGeometry( usesGradientGeometry() );
				builder.generateQuad( lowerLeft, lowerRight, upperRight, upperLeft );
				UnstructuredField field = builder.getUnstructuredField();

				SurfaceTypeEnum surfaceType = getSurfaceType();

				// Gradient swatches get per-node colors and texture swatches get UV coordinates,
				// both computed from the quad's own coordinates.
				if ( surfaceType == SurfaceTypeEnum.GRADIENT )
				{
					IDataArray nodesArray = field.getMesh().getCoordinates();
					final ArrayColor colors = SurfaceFaceUtil.generateGradientColors( AxisOrderEnum.XYZ, nodesArray, getStartColor(), getEndColor(),
							GradientInterpolationEnum.RGB, getColorRepeat(), getGradientDirection(), getLinearGradientAngle());

					DataArray da = new DataArray( colors );
					da.setTag( DataTagEnum.COLOR );
					field.addNodeData( da );
				}
				else if ( surfaceType == SurfaceTypeEnum.TEXTURE )
				{
					IDataArray nodesArray = field.getMesh().getCoordinates();
					final ArrayPointFloat2 retval = SurfaceFaceUtil.generateUVCoordinates( AxisOrderEnum.XYZ,
							getMatrixScale(), nodesArray, getTextureRepeat(), getTextureAspectRatio() );

					DataArray da = new DataArray( retval );
					da.setTag( DataTagEnum.TEXTURE_INDEX );
					field.addNodeData( da );
				}
				final QuadrilateralCellSet cs = new QuadrilateralCellSet( 1 );
				field.addCellSet( cs );
				this.surfaceNode.setField( field );
			}
			if ( shouldShowEntryLines() )
			{
				final ArrayPointFloat3 coords = new ArrayPointFloat3( new Dimensions( 2 ) );
				coords.setValue( 0, new PointFloat3( cx - ( width * 0.5f ), cy, 0 ) );
				coords.setValue( 1, new PointFloat3( cx + ( width * 0.5f ), cy, 0 ) );
				final UnstructuredField field = new UnstructuredField( coords );
				LineCellSet cs = new LineCellSet( 1 );
				field.addCellSet( cs );
				this.lineNode.setField( field );
			}
			if ( shouldShowEntryPoints() )
			{
				final ArrayPointFloat3 coords = new ArrayPointFloat3( new Dimensions( 1 ) );
				coords.setValue( 0, new PointFloat3( cx, cy, 0 ) );
				final UnstructuredField field = new UnstructuredField( coords );
				PointCellSet cs = new PointCellSet( 1 );
				field.addCellSet( cs );
				this.pointNode.setField( field );

				// Without glyph fitting, the point glyph is scaled to the smaller swatch side; 0.3
				// wide and 0.15 high give 0.15.
				if (!fitToGlyph)
				{
					this.pointNode.getGlyphAttributes().setGlyphScale( Math.min( height, width ) );
				}
			}
		}

		ArrayPointFloat3 layoutText( Context context, double scale )
		{
			// No text means no label. null is returned and the callers skip this entry.
			if ( textAttribute.getValue() == null || textAttribute.getValue().length() == 0 )
				return null;

			// lay out the text at the origin to get its label vertices

			int nlabels = 1;
			// A single label at the origin, so the returned vertices are offsets that callers add
			// to the text position.
			ArrayInt ugridLabelConn = new ArrayInt( new Dimensions( nlabels ) );
			ArrayPointFloat3 ugridLabelCoords = new ArrayPointFloat3( new Dimensions( nlabels ) );
			ArrayString ugridLabelNodeStrings = new ArrayString( new Dimensions( nlabels ) );
			ugridLabelConn.setValue( 0, 0 );
			ugridLabelCoords.setValue( 0, new PointFloat3( 0, 0, 0 ) );
			ugridLabelNodeStrings.setValue( 0, textAttribute.getValue() );

			textLayout.setStrings( ugridLabelNodeStrings );
			textLayout.setCoords( ugridLabelCoords );
			textLayout.setBorder( true ); // Enable border

			textLayout.setFontFamily( fontFamilyAttribute.getValue() );
			// The scale multiplies both the font size and the text scale. An unset font size or
			// rotation is not passed to the layout.
			if ( fontSizeAttribute.getValue() != null )
				textLayout.setFontSize( scale * fontSizeAttribute.getValue().doubleValue() );
			textLayout.setFontStyle( (FontStyleEnum) fontStyleAttribute.getValue() );
			textLayout.setFontWeight( (FontWeightEnum) fontWeightAttribute.getValue() );
			textLayout.setTextUnderlined( textUnderlinedAttribute.getValue().booleanValue() );
			textLayout.setTextStrikeThrough( textStrikeThroughAttribute.getValue().booleanValue() );
			textLayout.setTextAutoFlip( textAutoFlipAttribute.getValue().booleanValue() );
			textLayout.setTextBaselineVector( textBaselineVectorAttribute.getValue() );
			textLayout.setTextColor( textColorAttribute.getValue() );
			textLayout.setTextHorizontalAlignment( (TextHorizontalAlignmentEnum) textHorizontalAlignmentAttribute.getValue() );
			textLayout.setTextJustification( (TextJustificationEnum) textJustificationAttribute.getValue() );
			textLayout.setTextMode( (TextModeEnum) textModeAttribute.getValue() );
			textLayout.setBillboardTextSizeMode( (BillboardTextSizeModeEnum) billboardTextSizeModeAttribute.getValue() );
			if ( textRotationAttribute.getValue() != null )
				textLayout.setTextRotation( textRotationAttribute.getValue().doubleValue() );
			textLayout.setTextScale( scale * textScaleAttribute.getValue().doubleValue() );
			textLayout.setTextUpVector( textUpVectorAttribute.getValue() );
			textLayout.setTextVerticalAlignment( (TextVerticalAlignmentEnum) textVerticalAlignmentAttribute.getValue() );
			DataTagEnum textDataTag = DataTagEnum.SIMPLE_TEXT;
			// scan for any formatted text tag to determine whether to tag all text in set as formatted
			final FormattedTextParser formattedTextParser = new FormattedTextParser( textAttribute.getValue() );
			if ( formattedTextParser.containsTags() )
				textDataTag = DataTagEnum.FORMATTED_TEXT;
			textLayout.setTextDataTag( textDataTag );

			Matrix4x4 matrix = new Matrix4x4( matrixAttribute.getMatrix() );
			// Lays the text out with the entry matrix and returns the label's background corners.
			// Callers take the x distance from vertex 0 to 1 as the width and the y distance from
			// 1 to 2 as the height.
			this.textLayout.layoutOnPoints( context, matrix, false, false, false );
			return this.textLayout.getLabelBackgroundVertices();
		}

		ArrayPointFloat3 getLabelVertices()
		{
			return this.labelVertices;
		}

		private ArrayPointFloat3 computeLabelVertices( Context context )
		{
			// Measures at scale 1, the basis that contextUpdate stores for computeEntryExtents and
			// the image map quads.
			return layoutText( context, 1.0 );
		}

		@Override
		public ISurfaceFaceAttributes getSurfaceFaceAttributes()
		{
			return surfaceFaceAttributes;
		}

		// glyph size in workbox units, from its units if set, else scaled by the glyph scale
		PointFloat2 computeGlyphSize( Context context  )
		{
			// Without units, the glyph size is multiplied by the glyph scale. With units, both
			// sides are converted to workbox units through the context. Example: size (2, 1) and
			// scale 0.1 give (0.2, 0.1).
			PointFloat3 glyphSize = glyphSizeAttribute.getValue();
			double entryWidthCombined = glyphSize.getX();
			double entryHeightCombined = glyphSize.getY();

			if ( glyphSizeUnitsAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET
					|| glyphSizeUnitsAttribute.getValue() == null )
			{
				double glyphScale = glyphScaleAttribute.getValue().doubleValue();
				entryWidthCombined = entryWidthCombined * glyphScale;
				entryHeightCombined = entryHeightCombined * glyphScale;
			}
			else
			{
				UnitsEnum glyphSizeUnits = (UnitsEnum) this.glyphSizeUnitsAttribute.getValue();

				entryWidthCombined = context.convertToWorkboxUnits( null, entryWidthCombined, glyphSizeUnits );
				entryHeightCombined = context.convertToWorkboxUnits( null, entryHeightCombined, glyphSizeUnits );
			}

			return new PointFloat2( (float)(entryWidthCombined), (float)(entryHeightCombined) );
		}

		PointFloat2 getConvertedGlyphSize()
		{
			// Null until the first contextUpdate.
			return convertedGlyphSize;
		}
	}
}
