/*
 * Builds and drives a 3D range scroll bar: two arrows, a whole or split track, a draggable box and
 * two thumbs marking the selected minimum and maximum. setupGeometry attaches shared matrices and
 * rebuildGeometry fills the part groups for the chosen appearance. Each draw runs updateTransform,
 * which calls updateLayout for the layout fractions and then places thumbs and box through
 * updateTransforms. Arrow or bar presses step both thumb offsets and start a repeating timer; box
 * and thumb drags go through _extendDrag to dragActivePart. updateNormalizedValues turns thumb
 * offsets into currentMin and currentMax, which fireRangeChanged reports to listeners.
 */
package com.zalnono.openviz3.interactor;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.awt.ITimer;
import com.zalnono.openviz3.fw.awt.SwingTimer;
import com.zalnono.openviz3.fw.awt.Timer;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;

import java.awt.Color;
import java.util.ArrayList;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.awt.TimerEvent;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;

/**
 * RangeScrollBarManipulator is a manipulator for a Viewer which allows you to 
 * select a range of values from a plane-constrained scroll bar.  
 * The RangeScrollBarManipulator is a DragManipulatorBase and has all the functionality
 * of a DragManipulatorBase.  Its geometry consists of a left arrow, a right arrow,
 * a range bar (optionally split into a lower and an upper bar) and boxes.
 * Pressing an arrow or the range bar steps the range and starts an auto-repeat
 * timer.  Registered RangeChangeListener interfaces are notified of range changes.
 * 
 * @see com.zalnono.openviz3.interactor.DragManipulatorBase
 * @see com.zalnono.openviz3.interactor.IRangeScrollBarManipulator
 */
public class RangeScrollBarManipulator extends DragManipulatorBase implements
		IRangeScrollBarManipulator, TimerListener {

   private final static String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";

   /**
    * Default sizes in the bar's local units, where the whole bar runs from x = 0 to x = 1
    * (unitValue): the trackNode arrow is centered at arrowScale/2 and the minEndNode arrow at 1 -
    * arrowScale/2. The arrow, handle and track defaults only seed the fields below. updateLayout
    * replaces arrowScale, handleSize and trackLength whenever it runs, once the requested size and
    * its units are known.
    */
   private static final float DEFAULT_LENGTH = 1.0F;
   /**
    * Default step of the arrows and of the bar, in value units. Each is turned into a track
    * distance by taking its share of (maxValue - minValue) and multiplying by rangeTravel.
    */
   private static final float DEFAULT_SMALL_CHANGE = 0.1F;
   private static final float DEFAULT_WIDTH = 0.2F;
   private static final float DEFAULT_HEIGHT = 0.2F;
   private static final float DEFAULT_TRACK_LENGTH = 0.8F;
   private static final float DEFAULT_ARROW_SCALE = 0.1F;
   private static final float DEFAULT_HANDLE_SIZE = 0.1F;
   private static final float DEFAULT_LARGE_CHANGE = 0.1F;
   private static final float DEFAULT_BOX_WIDTH = 0.2F;
   private static final float DEFAULT_BOX_HEIGHT = 0.2F;
   private static final float DEFAULT_BAR_WIDTH = 0.15F;

   private AxisEnum orientation = AxisEnum.X;
   /**
    * plane is the caller's choice. While prominentOrientation is set, updateLayout and
    * updateTransform read alternatePlane instead, so a plane set then has no visible effect until
    * the flag is cleared.
    */
   private AxesPlaneEnum plane = AxesPlaneEnum.XY;
   private AxesPlaneEnum activePlane = AxesPlaneEnum.XY;
   /**
    * Bar position, read at draw time by updateTransform and setProminentPlane. It is taken as
    * workbox coordinates, or as percentages of the box per axis when positionUnit is
    * WORKBOX_PERCENT: 0 maps to -size/2, 50 to the center and 100 to +size/2. getPosition hands
    * back a new point built from it.
    */
   private PointFloat3 position = new PointFloat3(0.0F, 0.0F, 0.0F);

   /**
    * Group defining the left arrow of the scroll bar.
    */
   private GroupSceneNode trackNode = new GroupSceneNode();
   /**
    * Group defining the right arrow of the scroll bar.
    */
   private GroupSceneNode minEndNode = new GroupSceneNode();
   /**
    * Group defining the box of the scroll bar.
    */
   private GroupSceneNode boxNode = new GroupSceneNode();
   /**
    * Group defining the range bar of the scroll bar.
    */
   private GroupSceneNode barNode = new GroupSceneNode();
   /**
    * Group defining the lower half of the split range bar.
    */
   private GroupSceneNode lowerGroup = new GroupSceneNode();
   /**
    * Group defining the upper half of the split range bar.
    */
   private GroupSceneNode upperGroup = new GroupSceneNode();
   /**
     * Group defining the minimum box of the scroll bar.
    */
   private GroupSceneNode minBoxNode  = new GroupSceneNode();
   /**
    * Group defining the maximum box of the scroll bar.
    */
   private GroupSceneNode endThumbGroup  = new GroupSceneNode();

   /**
    * Geometry group registered for trackNode with the false flag; frontArrowGroup is its
    * counterpart registered with true. Both carry endCapMatrix, so one matrix update resizes or
    * turns both forms at once, and rebuildGeometry refills both with the same shape for the
    * current appearance.
    */
   private GroupSceneNode frontGroup      = new GroupSceneNode();

   /**
    * The same pair for minEndNode: backGroup is registered with the false flag and backArrowGroup
    * with true. Both are scaled by leftCapMatrix.
    */
   private GroupSceneNode backGroup	  = new GroupSceneNode();

   /**
    * Box geometry registered for boxNode with the false flag; edgeNode is the true-flag form. Both
    * share edgeTransform, whose x scale of 1 leaves the box length entirely to the (0,0) entry of
    * boxTransform on boxNode.
    */
   private GroupSceneNode cornerNode	   = new GroupSceneNode();

   /**
    * Part named LowerBar. It only carries geometry when splitBar is set, in which case
    * rebuildGeometry attaches leftTrackNormal and edgeUpperNode to it: the track piece to the left
    * of the start thumb.
    */
   private GroupSceneNode leftHandleNode	   = new GroupSceneNode();
   
   /**
    * Left track piece, scaled and moved by leftTrackMatrix. updateTransforms sets its length to
    * lowerOffset, so it fills the track from its left end up to the start thumb's offset.
    */
   private GroupSceneNode            leftTrackNormal	   = new GroupSceneNode();

   /**
    * Right track piece for rightHandleNode with the false flag, with pickNode as its true-flag
    * form. Both are sized by cornerTransform to the part of the track left over past endPos.
    */
   private GroupSceneNode            labelNode			= new GroupSceneNode();

   /**
    * Start-thumb geometry for minBoxNode, with shadowNode as its true-flag form; both are scaled
    * by handleTransform.
    */
   private GroupSceneNode            startThumbNormal		= new GroupSceneNode();

   /**
    * End-thumb geometry for endThumbGroup, with endThumbHighlight as its true-flag form; both are
    * scaled by endThumbMatrix.
    */
   private GroupSceneNode            endThumbNormal		= new GroupSceneNode();

   private GroupSceneNode		   frontArrowGroup		= new GroupSceneNode();

   private GroupSceneNode		   backArrowGroup		= new GroupSceneNode();

   private GroupSceneNode            edgeNode		= new GroupSceneNode();

   /**
    * True-flag form of the whole, unsplit track on barNode. It shares trackMatrix with lowerGroup,
    * which is the false-flag form.
    */
   private GroupSceneNode            edgeLowerNode		= new GroupSceneNode();

   /**
    * True-flag form of the left track piece, sharing leftTrackMatrix with leftTrackNormal so both
    * follow the start thumb together.
    */
   private GroupSceneNode            edgeUpperNode		= new GroupSceneNode();
   
   private GroupSceneNode pickNode = new GroupSceneNode();

   private GroupSceneNode shadowNode	  = new GroupSceneNode();
   
   private GroupSceneNode            endThumbHighlight = new GroupSceneNode();
  /**
   * x scale, and in some appearances a half turn, of the minEndNode arrow geometry (backGroup and
   * backArrowGroup). rebuildGeometry writes the whole matrix per appearance. updateLayout later
   * rewrites only the (0,0) entry to plus or minus arrowScale, keeping whatever sign the
   * appearance chose.
   */
  private AttributeMatrix4x4 leftCapMatrix = new AttributeMatrix4x4(
        "matrix",
        new Matrix4x4(),
        new PointFloat3(),
        AttributeBehaviorModeEnum.BINARY_OPERATION);
   /**
    * The same role for the trackNode arrow geometry, frontGroup and frontArrowGroup.
    */
   private AttributeMatrix4x4 endCapMatrix =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   /**
    * Scale of the whole track: x is trackLength, y and z are SMALL_SIZE. updateLayout writes a new
    * scale each time it derives a new trackLength.
    */
   private AttributeMatrix4x4 trackMatrix =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   /**
    * Base scale of the draggable box geometry. Its x of 1 means the box length comes only from the
    * entry updateTransforms writes into boxTransform. Its y and z, set in setupGeometry, make the
    * box 1.5 times as thick as the track.
    */
   private AttributeMatrix4x4 edgeTransform =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   
   /**
    * Scale of the start thumb. Its x is handleSize, so the thumb covers handleSize along the bar,
    * centered on the position minBoxTransform gives it.
    */
   private AttributeMatrix4x4 handleTransform =
	   new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   
   /**
    * Scale of the end thumb, kept equal to handleTransform's scale by updateLayout.
    */
   private AttributeMatrix4x4 endThumbMatrix =
		   new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);

   /**
    * Transformation of the geometry group, also used to locate the range bar on screen.
    */
   private AttributeMatrix4x4 barTransform =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   /**
    * Translation of the trackNode part to arrowScale/2, which centers that arrow on [0,
    * arrowScale] at the low end of the bar. updateLayout recomputes it whenever arrowScale
    * changes.
    */
   private AttributeMatrix4x4 leftArrowTransform =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   /**
    * Translation of the minEndNode part to 1 - arrowScale/2, centering that arrow on [1 -
    * arrowScale, 1]. With arrowScale 0.2 the center is at 0.9.
    */
   private AttributeMatrix4x4 endCapTranslation =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   /**
    * Placement of boxNode. updateTransforms writes the box length into entry (0,0) and moves it to
    * the midpoint of the two thumbs.
    */
   private AttributeMatrix4x4 boxTransform =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   /**
    * transformation used to place the range bars along the scroll bar.
    */
   private AttributeMatrix4x4 barsTransform =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   /**
    * Scale and translation of the right track piece, relative to the track center that
    * barsTransform puts at x = 0.5.
    */
   private AttributeMatrix4x4 cornerTransform=
		   new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   /**
    * Scale and translation of the left track piece, relative to the same track center.
    */
   private AttributeMatrix4x4 leftTrackMatrix =
		   new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   /**
    * Translation of minBoxNode to the start thumb's x position, barMinX + lowerOffset.
    */
   private AttributeMatrix4x4 minBoxTransform =
		   new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   /**
    * Translation of endThumbGroup to the end thumb's x position, barMaxX + endPos.
    */
   private AttributeMatrix4x4 endPositionMatrix =
		   new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
  /**
   * Inheritable matrix on the geometry root. getAxisScale reads its per-axis scale to turn
   * physical sizes into local units. setProminentPlane inverts it to bring the camera position
   * into the bar's coordinate frame.
   */
  private AttributeMatrix4x4  baseMatrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * Set by setActiveColor and cleared by resetProperty(ACTIVE_COLOR). While it is set, the XP
	 * and JAVA branches of rebuildGeometry leave the highlight colors alone instead of replacing
	 * them with their own.
	 */
	private boolean activeColorSet = false;

  /**
   * Color of the trackNode part. bodyColorAlt below plays the same role for minEndNode. The XP
   * appearance replaces both.
   */
  private AttributeColor bodyColor = new AttributeColor("surfaceColor",
      new Color(80/255f, 80/255f, 80/255f),
      AttributeBehaviorModeEnum.INHERITABLE);
   private AttributeColor bodyColorAlt =
          new AttributeColor("surfaceColor", new Color(80, 80, 80), AttributeBehaviorModeEnum.INHERITABLE);
   /**
    * The yellow color used to highlight the arrows.
    */
   private AttributeColor arrowHighlightColor = 
 		  new AttributeColor("surfaceColor", new Color(255, 255, 0), AttributeBehaviorModeEnum.INHERITABLE);
   /**
    * Color of boxNode; the XP and JAVA appearances replace it.
    */
   private AttributeColor boxColor = new AttributeColor("surfaceColor", new Color(130, 130, 130),
		   AttributeBehaviorModeEnum.INHERITABLE);

   private AttributeColor activeColor = new AttributeColor("surfaceColor", new Color(255, 255, 0),
		   AttributeBehaviorModeEnum.INHERITABLE);

   /**
    * Color shared by barNode and both halves of the split bar, since all three get this same
    * attribute object. XP switches it to light gray.
    */
   private AttributeColor barColor = new AttributeColor("surfaceColor",
		   new Color(160, 160, 160),
		   AttributeBehaviorModeEnum.INHERITABLE);


   /**
    * Highlight color shared by the true-flag groups of barNode and both split-bar halves. XP
    * replaces it unless an active color was set.
    */
   private AttributeColor barHighlightColor = new AttributeColor("surfaceColor", new Color(255, 255, 0),
		   AttributeBehaviorModeEnum.INHERITABLE);

   /**
    * Color of the start thumb, minBoxNode; endThumbGroup is colored by bottomColor below.
    */
   private AttributeColor minBoxColor = new AttributeColor("surfaceColor", new Color(130, 130, 130),
		   AttributeBehaviorModeEnum.INHERITABLE);

   private AttributeColor bottomColor = new AttributeColor("surfaceColor", new Color(130, 130, 130),
		   AttributeBehaviorModeEnum.INHERITABLE);

   /**
    * Per-part pick switches, each attached to one part's attribute list. barPickable is attached
    * to barNode and both halves of the split bar, so a single value governs all three.
    */
   private AttributeBoolean leftArrowPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
		   AttributeBehaviorModeEnum.INHERITABLE);

   private AttributeBoolean rightArrowPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
		   AttributeBehaviorModeEnum.INHERITABLE);

   private AttributeBoolean boxPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
		   AttributeBehaviorModeEnum.INHERITABLE);

   private AttributeBoolean barPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
		   AttributeBehaviorModeEnum.INHERITABLE);

   private AttributeBoolean minBoxPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
		   AttributeBehaviorModeEnum.INHERITABLE);

   private AttributeBoolean maxBoxPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
		   AttributeBehaviorModeEnum.INHERITABLE);
  /**
   * Normal generation for everything under the geometry group. Every appearance sets CELL except
   * TWO_D, which sets NONE for its flat squares and outlines.
   */
  private AttributeEnum normalGeneration =
        new AttributeEnum("generateNormals", GenerateNormalsEnum.CELL, AttributeBehaviorModeEnum.INHERITABLE);

  /**
   * Layout fractions of the unit bar length. updateLayout sets arrowScale and handleSize to the
   * same ratio of thickness to length, and trackLength to 1 - 2*arrowScale. With the default 1 x
   * 0.2 x 0.2 size that gives 0.2, 0.2 and 0.6.
   */
  private float arrowScale = DEFAULT_ARROW_SCALE;
   private float handleSize = DEFAULT_HANDLE_SIZE;
   private float trackLength = DEFAULT_TRACK_LENGTH;
   /**
    * The minimum value of the scroll bar range.
    */
   private float minValue = 0.0f;
   /**
    * The maximum value of the scroll bar range.
    */
   private float maxValue = 1.0f;
	/**
	 * When false, fireRangeChanged drops every event whose dragFinished flag is false, so
	 * listeners only hear about presses, releases and the end of a drag, not about each drag move
	 * or timer step.
	 */
	private boolean alwaysSendEvent = true;
   /**
    * Whether the manipulator orients itself to best face the view.
    */
   private boolean prominentOrientation = false;
   private boolean reverseDirection = false;

   /**
    * Requested size, interpreted at draw time through lengthUnits, widthUnits and heightUnits;
    * setSize only stores these.
    */
   private float lengthValue = DEFAULT_LENGTH;
   private float widthValue = DEFAULT_WIDTH;
   private float heightValue = DEFAULT_HEIGHT;

   /**
    * Start of the interval over which the box is dragged. dragActivePart maps pointer motion along
    * barStart to barStart + rangeTravel onto the track.
    */
   private float barStart = arrowScale + handleSize / 2.0f;

   /**
    * The minimum x coordinate of the range slider bar
    */
   private float barMinX = arrowScale + handleSize / 2.0f;

    /* the maximum position of the scroll bar center, when in start
        position, in x */
    private  float barMaxX = arrowScale+1.5f*handleSize;

   /**
    * Current selected values, which are the lasting state of the selection. updateLayout rebuilds
    * lowerOffset and endPos from them, and updateNormalizedValues writes them back from the
    * offsets after each move.
    */
   private float currentMin = 0.0f;

   private float currentMax = 1.0f;
	/**
	 * Track distance the start thumb can travel, trackLength - 2*handleSize. lowerOffset runs from
	 * 0 to startSpan as currentMin runs from minValue to maxValue; with trackLength 0.6 and
	 * handleSize 0.2 it is 0.2.
	 */
	private float startSpan = trackLength - (handleSize*2.0f);
    /**
     * The same travel for the end thumb; endPos maps onto currentMax over it.
     */
    private  float endSpan = trackLength - 2*handleSize;

    /* the minimum position of the scroll bar, as an offset along the track, in x */
    private float lowerOffset = 0;
    /* the maximum position of the scroll bar, as an offset along the track, in x */
    private float endPos = trackLength - 2*handleSize;
   /**
    * The lower offset at the time of the last press.
    */
   private float dragStartPosition = 0.0f;
   /**
    * The end position at the time of the last press.
    */
   private float dragEndPosition = 0.0f;
	/**
	 * Distance between the thumbs' offsets, endPos - lowerOffset. Box drags and arrow or bar steps
	 * keep it fixed when they clamp at either end, so the width of the selected range survives
	 * hitting a limit.
	 */
	private float positionSpan = endPos - lowerOffset;


   /**
    * The range change of one arrow step.
    */
   private float smallChange = DEFAULT_SMALL_CHANGE;
   /**
    * The range change of one range bar step.
    */
   private float largeChange = DEFAULT_LARGE_CHANGE;
   /**
    * The track distance produced by each arrow step.
    */
   private float arrowStepLength = 0.01f;
   /**
    * The track distance produced by each range bar step.
    */
   private float barStepLength = 0.01f;
   /**
    * The step applied while an arrow or the range bar is held down.
    */
   private float dragDelta = 0.0f;
   /**
    * The pressed position along the bar axis as a fraction of the axis length.
    */
   private float centerLimit = 0.0f;
   /**
    * The range span to which the bar move range is constrained.   
    */
   private float rangeTravel = trackLength - handleSize * 2.0f;
   /**
    * Offsets of the bar from its position, stored in the units of parallelOffsetUnit and
    * perpendicularOffsetUnit; computeOffset converts them at draw time. The parallel one moves the
    * bar along the other axis of its plane, the perpendicular one along the remaining axis.
    */
   private float parallelOffset = 0.0f;
   private float perpendicularOffset = 0.0f;

   /**
    * How computeOffset picks the sign of the parallel offset. NONE keeps the converted value, AUTO
    * follows the sign of the position on that axis and gives 0 at zero, and AUTO_POSITIVE and
    * AUTO_NEGATIVE do the same but choose plus or minus at zero.
    */
   private AttributeEnum parallelOffsetModifier= 
		   new AttributeEnum("scrollBarParallelOffsetModifier", 
				   ScrollBarOffsetModifierEnum.AUTO,                 
		           AttributeBehaviorModeEnum.NONE);
   private AttributeEnum perpendicularOffsetModifier= 
		   new AttributeEnum("scrollBarPerpendicularOffsetModifier", 
				   ScrollBarOffsetModifierEnum.AUTO,                
				   AttributeBehaviorModeEnum.NONE);
           
   /**
    * Units of parallelOffset. WORKBOX_PERCENT takes the workbox extent along the axis the offset
    * moves on; the X, Y and Z percent units take the named axis instead.
    */
   private AttributeEnum parallelOffsetUnit= 
		   new AttributeEnum("scrollBarParallelOffsetUnit", 
				   ScrollBarSizeUnitsEnum.WORKBOX,             
		           AttributeBehaviorModeEnum.NONE);
   private AttributeEnum perpendicularOffsetUnit= 
		   new AttributeEnum("scrollBarPerpendicularOffsetUnit", 
				   ScrollBarSizeUnitsEnum.WORKBOX,              
				   AttributeBehaviorModeEnum.NONE);

    //  scrollBarPositionUnit: Enum  (Default = WORKBOX) 
    private AttributeEnum positionUnit = 
        new AttributeEnum("scrollBarPositionUnit", ScrollBarPositionUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);

    // scrollBarLengthUnit: Enum: (Default = WORKBOX).  the scroll bar size unit .
    private AttributeEnum lengthUnits = new AttributeEnum("scrollBarLengthUnit", ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);
   /**
    * Units of widthValue, read by updateLayout and updateTransform; heightUnits below does the
    * same for heightValue.
    */
   private AttributeEnum widthUnits= 
		   new AttributeEnum("scrollBarWidthUnit", 
				   ScrollBarSizeUnitsEnum.WORKBOX,           
				   AttributeBehaviorModeEnum.NONE);
   private AttributeEnum heightUnits= 
		   new AttributeEnum("scrollBarHeightUnit", 
				   ScrollBarSizeUnitsEnum.WORKBOX,           
				   AttributeBehaviorModeEnum.NONE);
   
   private AttributeDouble originXAttribute=
		   new AttributeDouble("xOrigin", AttributeBehaviorModeEnum.INHERITABLE, true);
   private AttributeDouble originYAttribute= 
		   new AttributeDouble("yOrigin", AttributeBehaviorModeEnum.INHERITABLE, true);
   private AttributeDouble originZAttribute= 
		   new AttributeDouble("zOrigin", AttributeBehaviorModeEnum.INHERITABLE, true);

    //  xSize: double; (default = 2.0).  Size of workbox dimension along X axis
    private AttributeDouble sizeXAttribute = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
    //  ySize: double; (default = 2.0).  Size of workbox dimension along Y axis
    private AttributeDouble sizeYAttribute = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
    //  zSize: double; (default = 2.0).  Size of workbox dimension along Z axis
    private AttributeDouble sizeZAttribute = new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true);
   
   
   /**
    * Default delay given to the auto-repeat timer created in the constructor; setTrackingInterval
    * can change it later.
    */
   private static final int DEFAULT_TIMER_INTERVAL = 50;
   /**
    * The interval of the auto-repeat timer started by a press.
    */
   private int timerInterval = DEFAULT_TIMER_INTERVAL;

   /**
    * Selects which shapes rebuildGeometry builds. TWO_D also makes updateLayout take the arrow and
    * thumb ratio from height alone.
    */
   private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;

   /**
    * The list of range change listeners to be notified when the range has been
    * changed.
    */
   private ArrayList<RangeChangeListener> rangeChangeListeners = new ArrayList<RangeChangeListener>();  // ms between events

    /**
     * Auto-repeat timer with this object as its listener; timerTriggered ignores events whose
     * source is anything else.
     */
    private ITimer timer;
   /**
    * Time of the last press in milliseconds. timerTriggered does nothing until 400 ms after it, so
    * a short click steps only once.
    */
   private long lastPressTime;
   /**
    * True between a press on an arrow or the bar and its release. It keeps a release after a box
    * or thumb drag from stopping the timer or firing events, and lets timer ticks step the range
    * only while the press is held.
    */
   private boolean active = false;
  // when set, the bar geometry is split between the two handle parts
  private boolean splitBar = false;

   /**
    * RangeScrollBarManipulator constructs an instance of a RangeScrollBarManipulator initialized
    * with its default properties.  The default properties are:
    * <ul>
    * <li> orientation - AxisEnum.X
    * <li> plane - AxesPlaneEnum.XY
    * <li> position - {0,0,0}
    * <li> minValue - 0.0
    * <li> maxValue - 1.0
    * </ul>
    */
   public RangeScrollBarManipulator() {
      super("RangeScrollBarManipulator", true);

      ((ManipulatorGroupSceneNode) _geometryRoot).setOwner(this);
      // All part groups hang under _geometryGroup, whose attribute list carries barTransform, so
      // they share one placement. rightHandleNode is declared further down, but every field
      // initializer runs before this body, so it is already set here.
      _geometryGroup.addChild(barNode);
      _geometryGroup.addChild(leftHandleNode);
      _geometryGroup.addChild(rightHandleNode);

      _geometryGroup.addChild(trackNode);
      _geometryGroup.addChild(minEndNode);
      _geometryGroup.addChild(boxNode);
      _geometryGroup.addChild(minBoxNode);
      _geometryGroup.addChild(endThumbGroup);


      // Converts value steps into track distances: step / (maxValue - minValue) * rangeTravel.
      // With the starting values, 0.1 / 1 * (0.8 - 2*0.1) gives 0.06 for both. setRange,
      // setSmallChange and setLargeChange recompute them the same way.
      double range = maxValue - minValue;
      this.barStepLength = (float)((largeChange / range) * rangeTravel);
      this.arrowStepLength = (float)((smallChange / range) * rangeTravel);

      // Colors are written again with their starting values; the XP and JAVA branches of
      // rebuildGeometry replace several of them.
      bodyColor.setValue(new Color(80, 80, 80));
      bodyColorAlt.setValue(new Color(80, 80, 80));

      boxColor.setValue(new Color(130, 130, 130));
      activeColor.setValue(new Color(255, 255, 0));

      barColor.setValue(new Color(160, 160, 160));

      barHighlightColor.setValue(new Color(255, 255, 0));
      this.arrowHighlightColor.setValue(new Color(255, 255, 0));

      minBoxColor.setValue(new Color(130, 130, 130));
      bottomColor.setValue(new Color(130, 130, 130));

      this.leftArrowPickable.setValue(Boolean.TRUE);
      this.rightArrowPickable.setValue(Boolean.TRUE);
      this.boxPickable.setValue(Boolean.TRUE);
      this.barPickable.setValue(Boolean.TRUE);

      this.minBoxPickable.setValue(Boolean.TRUE);
      this.maxBoxPickable.setValue(Boolean.TRUE);

      this.normalGeneration.setValue(GenerateNormalsEnum.CELL);

      // The root's attribute list holds baseMatrix, the offset and unit enums and the workbox
      // origin and size attributes. getBoxSizes uses a size attribute only when its source mode is
      // not UNSET and falls back to 2 per axis otherwise.
      AttributeList attributeList = _geometryRoot.getAttributeList();

      attributeList.addAttribute(baseMatrix);

      attributeList.addAttribute(parallelOffsetModifier);
      attributeList.addAttribute(perpendicularOffsetModifier);
      attributeList.addAttribute(parallelOffsetUnit);
      attributeList.addAttribute(perpendicularOffsetUnit);
      attributeList.addAttribute(positionUnit);
      attributeList.addAttribute(lengthUnits);
      attributeList.addAttribute(widthUnits);
      attributeList.addAttribute(heightUnits);
      
      attributeList.addAttribute(originXAttribute);
      attributeList.addAttribute(originYAttribute);
      attributeList.addAttribute(originZAttribute);
      attributeList.addAttribute(sizeXAttribute);
      attributeList.addAttribute(sizeYAttribute);
      attributeList.addAttribute(sizeZAttribute);
      
      // The geometry group's list carries barTransform, which updateTransform sets on each draw,
      // and normalGeneration, which rebuildGeometry sets per appearance.
      AttributeList attributeList1 = _geometryGroup.getAttributeList();

      attributeList1.addAttribute(barTransform);
      attributeList1.addAttribute(normalGeneration);

      // Each part follows the same pattern: register it under a name, give its attribute list a
      // transform, a color and a pick switch, then put a highlight color on the group _findPart
      // returns for the true flag.
      _addPart("LeftArrow", this.trackNode);

      // Set plane related transform on LH arrow
      AttributeList scr = this.trackNode.getAttributeList();
      scr.addAttribute(this.leftArrowTransform);
      scr.addAttribute(this.bodyColor);
      scr.addAttribute(this.leftArrowPickable);

      // Starting translation from the default arrowScale, 0.1 / 2 = 0.05. updateLayout moves it
      // once the real arrowScale is known.
      this.leftArrowTransform.setTranslation(new PointFloat3(arrowScale / 2, 0, 0));
      ((GroupSceneNode) (_findPart(trackNode, true))).getAttributeList().addAttribute(arrowHighlightColor);
      _addPart("RightArrow", this.minEndNode);

      // Add plane related transform to RH arrow
      AttributeList slr = this.minEndNode.getAttributeList();

      slr.addAttribute(endCapTranslation);
      slr.addAttribute(bodyColorAlt);
      slr.addAttribute(rightArrowPickable);

      // With the default arrowScale this is 1 - 0.05 = 0.95.
      this.endCapTranslation.setTranslation(new PointFloat3(1 - arrowScale / 2, 0, 0));
      ((GroupSceneNode) (_findPart(minEndNode, true))).getAttributeList().addAttribute(arrowHighlightColor);
      _addPart("Bar", this.barNode);
      _addPart("LowerBar", this.leftHandleNode);
      _addPart("UpperBar", this.rightHandleNode);
      AttributeList sl = this.barNode.getAttributeList();

      // The same barsTransform, barColor and barPickable objects go on the bar and its two handle
      // halves, so all three bar forms share one placement, one color and one pick setting.
      sl.addAttribute(barsTransform);
      sl.addAttribute(barColor);
      sl.addAttribute(barPickable);
      AttributeList sll = leftHandleNode.getAttributeList();
      sll.addAttribute(barsTransform);
      sll.addAttribute(barColor);
      sll.addAttribute(barPickable);
      AttributeList slu = rightHandleNode.getAttributeList();
      slu.addAttribute(barsTransform);
      slu.addAttribute(barColor);
      slu.addAttribute(barPickable);

      // Puts the track center at x = 0.5, the middle of the unit bar. The track geometry is
      // centered on its own origin, so with trackLength 0.6 it covers 0.2 to 0.8, between the two
      // arrows.
      this.barsTransform.setTranslation(new PointFloat3(.5f, 0, 0));
      ((GroupSceneNode) (_findPart(barNode, true))).getAttributeList().addAttribute(barHighlightColor);
      ((GroupSceneNode) (_findPart(leftHandleNode, true))).getAttributeList().addAttribute(barHighlightColor);
      ((GroupSceneNode) (_findPart(rightHandleNode, true))).getAttributeList().addAttribute(barHighlightColor);
      _addPart("Box", this.boxNode);
      AttributeList bl = boxNode.getAttributeList();
      bl.addAttribute(boxTransform);
      bl.addAttribute(boxColor);
      bl.addAttribute(boxPickable);
      ((GroupSceneNode) (_findPart(boxNode, true))).getAttributeList().addAttribute(activeColor);
      // Start thumb part: minBoxTransform moves it and minBoxColor colors it.
      _addPart("MinBox", minBoxNode);
      AttributeList minl = minBoxNode.getAttributeList();
      minl.addAttribute(minBoxTransform);
      minl.addAttribute(minBoxColor);
      minl.addAttribute(minBoxPickable);
      ((GroupSceneNode) (_findPart(minBoxNode, true))).getAttributeList().addAttribute(activeColor);
      // End thumb part, named MaxBox: endPositionMatrix moves it and bottomColor colors it.
      _addPart("MaxBox", endThumbGroup);
      AttributeList red = endThumbGroup.getAttributeList();
      red.addAttribute(endPositionMatrix);
      red.addAttribute(bottomColor);
      red.addAttribute(maxBoxPickable);
      ((GroupSceneNode) (_findPart(endThumbGroup, true))).getAttributeList().addAttribute(activeColor);


      // setupGeometry attaches the shared matrices and registers the part geometry groups.
      // rebuildGeometry then fills those groups with shapes for the current appearance and hooks
      // the bar groups up according to splitBar. _build comes last so it sees the finished graph.
      setupGeometry();
      rebuildGeometry();
      this._build();
      _dragHandler.addTrigger(1, 0, 1, null);
      _dragHandler.addTrigger(1, 0, 64, null);
      _dragHandler.addTrigger(1, 0, 2, null);

      // SwingTimer is tried first. Any Throwable from its construction, errors included, falls
      // back to Timer with the same interval and listener.
      try {
         timer = new SwingTimer(this.timerInterval, this);
      } catch (Throwable total) {
    	  timer = new Timer(this.timerInterval, this);
      }
   }
   /**
    * Rebuilds the geometry and the graph even when the value is unchanged, because rebuildGeometry
    * is what moves the track pieces between barNode and the two handle parts.
    */
   public void setSplitBar(boolean split)
   {
	   this.splitBar = split;
	   this.rebuildGeometry();
	   this._build();
   }
   public boolean getSplitBar()
   {
	   return this.splitBar;
   }
   /**
    * Sets whether the manipulator orients itself to best face the view when
    * it is drawn.
    * 
    * @see com.zalnono.openviz3.interactor.DragManipulatorBase
    */
   public void setProminentOrientation(boolean val)
   {
	   // Only read at draw time, so nothing is rebuilt here; the next drawComponent goes through
	   // setProminentPlane.
	   this.prominentOrientation = val;
   }
   /**
    * This method returns the flag for orienting the scroll bar towards the camera.
    * @return true if the scroll bar orients itself towards the camera
    */
   public boolean getProminentOrientation()
   {
	   return this.prominentOrientation;
   }

   /**
    * The drawComponent method is called from the Viewer to draw all of 
    * the geometry of the DragManipulatorBase.
    */
   @Override
   public void drawComponent(Context context) {
	   
	   // setProminentPlane chooses alternatePlane and then calls updateTransform itself, so every
	   // draw ends in updateTransform and the layout is recomputed on each frame.
	   if(prominentOrientation)
		   setProminentPlane(context);
	   else
		   updateTransform(context);
   }

   /**
    * Starts an auto-repeat timer if the press is on an arrow or on the range bar,
    * and steps the range based on the grabbed part.
    * 
    * @param event The pointer press event.
    * @param dragData ignored.
    * @return false if the pointer has no normalized device coordinates, true otherwise
    */
   @Override
   public boolean dragManipPointerPress(PointerInputEvent event, Object dragData) {

	   // Snapshot of both offsets. adjustRangeForNode adds dragDelta to these snapshots rather
	   // than to the live offsets.
	   this.dragStartPosition = lowerOffset;
	   this.dragEndPosition = endPos;
      Integer pointerId = event.getEventPointer().getId();
      GroupSceneNode grabbedGroup = getActivePart(pointerId.intValue());
      PointFloat3 pointer3 = getNDC(pointerId);

      // Without normalized coordinates the press is refused before any step or timer start.
      // Presses on the box or thumbs return true here without starting the timer; their movement
      // arrives later through _extendDrag.
      if (pointer3 == null) {
         return false;
      } else if (!((grabbedGroup == this.trackNode) || (grabbedGroup == this.minEndNode) ||
    		  (grabbedGroup == this.barNode)|| (grabbedGroup == this.leftHandleNode)||
    		  (grabbedGroup == this.rightHandleNode))) {
         // nothing to do if not picked on range modifier
         return true;
      }
      // The trackNode arrow steps both offsets down by arrowStepLength and the minEndNode arrow
      // steps them up. With smallChange 0.1, range 1 and rangeTravel 0.6 that is 0.06 of track per
      // step.
      if (grabbedGroup == this.trackNode) {
         this.dragDelta = -this.arrowStepLength;
      } else if (grabbedGroup == this.minEndNode) {
         this.dragDelta = this.arrowStepLength;
      } else if ((grabbedGroup == this.barNode) || (grabbedGroup == this.leftHandleNode) || (grabbedGroup == this.rightHandleNode)){
         // For a bar press, the box center in local x and the point x = 1 are taken through the
         // accumulated matrix with projection, so they can be compared with the pointer in the
         // same normalized screen space.
         Matrix4x4 tform = this._getAccumulatedMatrixWithProjection(this.barTransform.getFullMatrix());
         float pos = this.barMinX + this.lowerOffset;
         float endPos = this.barMaxX + this.endPos;
         // Center of the box between the two thumb positions. With barMinX 0.3, barMaxX 0.5,
         // lowerOffset 0 and endPos 0.2 it is (0.3 + 0.7) / 2 = 0.5.
         float center = (pos + endPos) * 0.5f;

         PointFloat4 cPt4 = new PointFloat4(center, 0.0f, 0.0f, 1.0f);
         PointFloat4 xPt4 = new PointFloat4(1.0f, 0.0f, 0.0f, 1.0f);

         tform.transform(cPt4, cPt4);
         PointFloat3 cPt = cPt4.project();

         tform.transform(xPt4, xPt4);
         PointFloat3 xPt = xPt4.project();

         // The z components are dropped so only on-screen direction counts. A positive dot product
         // means the pointer lies on the +x side of the box center, so the bar steps up by
         // barStepLength; otherwise, including exactly zero, it steps down.
         PointFloat3 offset = new PointFloat3(pointer3.getX() - cPt.getValue(0), pointer3.getY() - cPt.getValue(1), 0.0f);
         PointFloat3 xVector = xPt.subtract(cPt);
         xVector.setValue(2, 0);
         // step towards the side of the bar center on which the pointer was pressed
         double sense = (xVector.dotProduct(offset) > 0.0f ? 1.0 : -1.0);
         this.dragDelta = (float)((this.barStepLength * sense));

         PointFloat4 origin4 = new PointFloat4(0.0f, 0.0f, 0.0f, 1.0f);

         tform.transform(origin4, origin4);
         PointFloat3 origin = origin4.project();

         // centerLimit is the pointer's place along the bar in local x: its screen offset from the
         // image of x = 0, projected on the screen axis toward x = 1 and divided by that axis's
         // screen length. A pointer three quarters of the way to the image of x = 1 gives 0.75.
         // adjustRangeForNode stops stepping once the box center reaches it.
         PointFloat3 axis = xPt.subtract(origin);
         axis.setValue(2, 0);
         offset = new PointFloat3(pointer3.getX() - origin.getValue(0), pointer3.getY() - origin.getValue(1), 0.0f);
         double length = axis.length();
         axis.normalize();
         this.centerLimit = (float)((offset.dotProduct(axis) / length));
      }
      // The first step happens right away, before any timer tick, and is reported with
      // dragFinished true, which always passes the alwaysSendEvent filter.
      highlightPart(grabbedGroup);
      adjustRangeForNode(grabbedGroup);
      fireRangeChanged(true);

      this.fireInteractorEvent();

      // Recording the press time lets timerTriggered hold back repeats for the first 400 ms. The
      // assertion expects no earlier press to be still active when the timer starts.
      this.lastPressTime = System.currentTimeMillis();
      Debug.assertion(!this.active);
      this.active = true;
      this.timer.start();

      return true;
   }

   /**
    * Shows the active (highlight) geometry of the grabbed part. The whole bar and its two halves
    * (the split bar's handle parts) are forms of one bar, so a press on any of them highlights all
    * three.
    */
   private void highlightPart(GroupSceneNode part) {
      if ((part == this.barNode) || (part == this.leftHandleNode) || (part == this.rightHandleNode)) {
         _activatePart(this.barNode, true);
         _activatePart(this.leftHandleNode, true);
         _activatePart(this.rightHandleNode, true);
      } else {
         _activatePart(part, true);
      }
   }
  /**
   * Full local length of the bar. updateLayout subtracts two arrow widths from it to get
   * trackLength, and updateTransform divides the requested length by it to get the x scale.
   */
  private static final float  unitValue        = 1.0f;
  /**
   * y and z scale given to both thumbs by updateLayout, matching the 2 * SMALL_SIZE that
   * setupGeometry started them with.
   */
  private static final float  DEFAULT_EXTENT   = 0.2f;
  private static final float  HIGH_RATIO       = 0.8f;

                                        // the most recent value for an axis
    private AxisEnum axis = AxisEnum.X;
  /**
   * Plane picked by setProminentPlane; it replaces plane in updateLayout and updateTransform while
   * prominentOrientation is set.
   */
  private AxesPlaneEnum       alternatePlane   = AxesPlaneEnum.XY;

  @Override
  public boolean dragManipPointerRelease(PointerInputEvent pie, Object indicator)
  {
    // Only a press that started the timer is undone here: the timer stops and a final event with
    // dragFinished true goes out. A box or thumb drag never sets active, so its release does
    // nothing here.
    if (active)
    {
      active = false;
      timer.stop();
      fireRangeChanged(true);
      fireInteractorEvent();
    }
    return true;
  }

  // Public method(s)
  @Override
  public void setRange(float min, float max)
  {
    // max must exceed min, so every later division by maxValue - minValue has a positive divisor.
    if ( max <= min )
      throw new IllegalArgumentException("setRange: invalid range");

    minValue = min;
    maxValue = max;

    // The thumbs keep their track offsets and the values are rescaled to the new range: offsets 0
    // and 0.2 over a span of 0.2 become 10 and 20 when the range is set to 10..20. The step
    // lengths are then rederived from the unchanged smallChange and largeChange.
    updateNormalizedValues();
    double range = (maxValue - minValue);
    arrowStepLength = (float)((smallChange / range) * rangeTravel);
    barStepLength = (float)((largeChange / range) * rangeTravel);
  }

  @Override
  public float[] getRange()
  {
    float[] ret = new float[] { minValue, maxValue };
    return ret;
  }

  @Override
  public void setPosition(float x, float y, float z)
  {
    // Stored only; updateTransform reads it on the next draw.
    position = new PointFloat3(x, y, z);
  }

  @Override
  public PointFloat3 getPosition()
  {
    return new PointFloat3(position);
  }

  /**
   * Scale of baseMatrix along one axis, used to turn physical sizes into the bar's local units. An
   * axis other than X, Y or Z leaves 0.0.
   */
  private double getAxisScale(final AxisEnum ae)
  {
    double scale = 0.0;
    Matrix4x4 matrix = baseMatrix.getMatrix();

    if ( ae == AxisEnum.X  )
      scale = matrix.getXScale();
    else if ( ae == AxisEnum.Y  )
      scale = matrix.getYScale();
    else if ( ae == AxisEnum.Z  )
      scale = matrix.getZScale();

    return scale;
  }

  /**
   * Turns the requested size into the local layout fractions and the matrices and offsets that
   * depend on them. It runs through updateTransform on every draw, before the bar's own transform
   * is computed.
   */
  private void updateLayout(Context context)
  {
    // Workbox extents per axis, 2 each unless the size attributes are set.
    float[] extents = getBoxSizes();
    float parallelValue = 0.0f;
    float width = 0.0f;
    float height = 0.0f;
    AxisEnum parallelAxis = axis;
    AxisEnum heightAxis = null;
    AxisEnum widthAxis = null;
    AxesPlaneEnum tempPlane;

    if (prominentOrientation)
      tempPlane = alternatePlane;
    else
      tempPlane = plane;

    // parallelValue is the extent along the bar's axis. height and width take the extents of the
    // two other axes, with the plane deciding which is which, and they only matter as the base for
    // WORKBOX_PERCENT. For axis X in plane XY, height comes from Y and width from Z.
    if (axis == AxisEnum.X)
    {
      parallelValue = extents[0];
      if (tempPlane == AxesPlaneEnum.ZX)
      {
        height = extents[2];
        width = extents[1];
        heightAxis = AxisEnum.Z;
        widthAxis = AxisEnum.Y;
      }
      else
      {
        height = extents[1];
        width = extents[2];
        heightAxis = AxisEnum.Y;
        widthAxis = AxisEnum.Z;
      }
    }
    else if (axis == AxisEnum.Y)
    {
      parallelValue = extents[1];
      if (tempPlane == AxesPlaneEnum.YZ)
      {
        height = extents[2];
        width = extents[0];
        heightAxis = AxisEnum.Z;
        widthAxis = AxisEnum.X;
      }
      else
      {
        height = extents[0];
        width = extents[2];
        heightAxis = AxisEnum.X;
        widthAxis = AxisEnum.Z;
      }
    }
    else if (axis == AxisEnum.Z)
    {
      parallelValue = extents[2];
      if (tempPlane == AxesPlaneEnum.ZX)
      {
        height = extents[0];
        width = extents[1];
        heightAxis = AxisEnum.X;
        widthAxis = AxisEnum.Y;
      }
      else
      {
        height = extents[1];
        width = extents[0];
        heightAxis = AxisEnum.Y;
        widthAxis = AxisEnum.X;
      }
    }
    else
      Debug.assertion(false);

    boolean widthInWorkboxUnits = false;
    boolean heightInWorkboxUnits = false;
    float length;

    // Length
    if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
      length = (extents[0] * lengthValue) / 100.0f;
    else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
      length = (extents[1] * lengthValue) / 100.0f;
    else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
      length = (extents[2] * lengthValue) / 100.0f;
    else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
      length = parallelValue * (lengthValue / 100.0f);
    else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
      length = lengthValue;
    else
    {
      // Physical units are converted to workbox units and then divided by baseMatrix's scale along
      // the bar axis. If the conversion gives 0.5 and the X scale is 2, length becomes 0.25.
      if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.CM)
        parallelValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.CM);
      else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.INCH)
        parallelValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.INCH);
      else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
        parallelValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.PIXEL);
      else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.POINT)
        parallelValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.POINT);
      length = parallelValue / (float)getAxisScale(parallelAxis);
    }

    // Width
    if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
      width = (extents[0] * widthValue) / 100.0f;
    else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
      width = (extents[1] * widthValue) / 100.0f;
    else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
      width = (extents[2] * widthValue) / 100.0f;
    else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
      width = width * (widthValue / 100.0f);
    else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
      width = widthValue;
    else
    {
      // Marks the width as physical, so that if it ends up setting the ratio, the ratio is divided
      // by the bar axis scale below.
      widthInWorkboxUnits = true;
      if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.CM)
        width = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.CM);
      else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.INCH)
        width = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.INCH);
      else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
        width = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.PIXEL);
      else if (widthUnits.getValue() == ScrollBarSizeUnitsEnum.POINT)
        width = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.POINT);
    }

    // Height
    if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
      height = (extents[0] * heightValue) / 100.0f;
    else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
      height = (extents[1] * heightValue) / 100.0f;
    else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
      height = (extents[2] * heightValue) / 100.0f;
    else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
      height = height * (heightValue / 100.0f);
    else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
      height = heightValue;
    else
    {
      // The same mark for a physical height.
      heightInWorkboxUnits = true;
      if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.CM)
        height = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.CM);
      else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.INCH)
        height = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.INCH);
      else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
        height = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.PIXEL);
      else if (heightUnits.getValue() == ScrollBarSizeUnitsEnum.POINT)
        height = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.POINT);
    }

    float aScale, hScale, wScale, heightRatio;
    boolean useWorkboxUnits;

    // The arrow and thumb ratio comes from the thicker of height and width, width when they are
    // equal, or from height alone for TWO_D. A 1 x 0.2 x 0.3 bar gives 0.3 / 1 = 0.3.
    if (appearance == ManipulatorAppearanceEnum.TWO_D)
    {
      aScale = heightRatio = height / length;
      useWorkboxUnits = heightInWorkboxUnits;
    }
    else if (height > width)
    {
      aScale = heightRatio = height / length;
      useWorkboxUnits = heightInWorkboxUnits;
    }
    else
    {
      aScale = heightRatio = width / length;
      useWorkboxUnits = widthInWorkboxUnits;
    }

    if (heightInWorkboxUnits)
      hScale = height / (float)getAxisScale(heightAxis);
    if (widthInWorkboxUnits)
      wScale = width / (float)getAxisScale(widthAxis);

    // A ratio taken from a physical size is also divided by the bar axis scale, so it is compared
    // with the length on the same scale.
    if (useWorkboxUnits)
    {
      float axisScale = (float)getAxisScale(parallelAxis);
      aScale /= axisScale;
      heightRatio /= axisScale;
    }

    // What is left for the track after two arrows; a ratio of 0.2 leaves 0.6. When the comparisons
    // report the track as zero or negative, the method returns before touching any field, so the
    // previous layout stays in use.
    float trackRatio = unitValue - (2 * aScale);

    if (ComparePrecision.reallySmallerFloat(trackRatio, 0.0f, 1.0f) || 
        ComparePrecision.reallyIdenticalFloat(trackRatio, 0.0f, 1.0f)) 
      return;

    // Arrows and thumbs share one ratio, so the thumbs are as long along the bar as the arrows.
    arrowScale = aScale;
    handleSize = heightRatio;
    trackLength = trackRatio;

    // Only the magnitude of the x scale is replaced. Appearances that turn a cap store a negative
    // entry here, and keeping the sign keeps that cap turned.
    Matrix4x4 leftCapMat = leftCapMatrix.getLocalMatrix();
    if (leftCapMat.getValue(0, 0) > 0.0)
    {
      leftCapMat.setValue(0, 0, arrowScale);
    }
    else
    {
      leftCapMat.setValue(0, 0, -arrowScale);
    }
    leftCapMatrix.setMatrix(leftCapMat);

    // Arrows are re-centered at arrowScale/2 and 1 - arrowScale/2 for the new arrowScale.
    leftArrowTransform.setTranslation(new PointFloat3(arrowScale / 2.0f, 0.0f, 0.0f));

    Matrix4x4 endCapMat = endCapMatrix.getLocalMatrix();
    if (endCapMat.getValue(0, 0) > 0.0)
    {
      endCapMat.setValue(0, 0, arrowScale);
    }
    else
    {
      endCapMat.setValue(0, 0, -arrowScale);
    }
    endCapMatrix.setMatrix(endCapMat);
    endCapTranslation.setTranslation(new PointFloat3(unitValue - (arrowScale / 2.0f), 0.0f, 0.0f));

    Matrix4x4 scaleMat = Matrix4x4.createScale(trackLength, 0.1f, 0.1f);
    trackMatrix.setMatrix(scaleMat);

    // All offsets are rederived from the new fractions. With arrowScale = handleSize = 0.2 and
    // trackLength 0.6: barMinX 0.3, barMaxX 0.5, both spans 0.2, and currentMin 0, currentMax 1
    // over 0..1 give lowerOffset 0 and endPos 0.2. Because barMaxX - barMinX always equals
    // handleSize, equal offsets leave the thumbs handleSize apart, side by side.
    barStart = arrowScale + handleSize / 2.0f;
    barMinX = arrowScale + handleSize / 2.0f;
    barMaxX = arrowScale + handleSize * 1.5f;
    startSpan = (trackLength - handleSize * 2.0f);
    endSpan = (trackLength - handleSize * 2.0f);
    lowerOffset = startSpan / (maxValue - minValue) * (currentMin - minValue);
    endPos = endSpan / (maxValue - minValue) * (currentMax - minValue);
    // The drag snapshot is reset to the fresh offsets, so a drag that continues across a draw
    // starts from where the thumbs are now.
    dragStartPosition = lowerOffset;
    dragEndPosition = endPos;
    positionSpan = endPos - lowerOffset;
    // Distance the box can travel, also used to turn value steps into track distance; it has the
    // same value as both spans.
    rangeTravel = trackLength - handleSize * 2.0f;

    scaleMat = Matrix4x4.createScale(handleSize, DEFAULT_EXTENT, DEFAULT_EXTENT);
    handleTransform.setMatrix(scaleMat);

    scaleMat = Matrix4x4.createScale(handleSize, DEFAULT_EXTENT, DEFAULT_EXTENT);
    endThumbMatrix.setMatrix(scaleMat);
  }

  @Override
  public void setSize(float length, float width, float height)
  {
    // Stored only; the units are applied in updateLayout and updateTransform on the next draw.
    lengthValue = length;
    heightValue = height;
    widthValue = width;
  }

  @Override
  public PointFloat3 getSize()
  {
    return new PointFloat3(lengthValue, widthValue, heightValue);
  }

  @Override
  public void setAxis(AxisEnum axis)
  {
    // Stored only; the next draw uses it for the layout, the rotation and the prominent plane.
    this.axis = axis;
  }

  @Override
  public AxisEnum getAxis()
  {
    return axis;
  }

  @Override
  public void setPlane(AxesPlaneEnum axesPlane)
  {
    plane = axesPlane;
  }

  @Override
  public AxesPlaneEnum getPlane()
  {
    return plane;
  }

  @Override
  public void setValues(float min, float max)
  {
    // Both values must lie inside minValue..maxValue. They are mapped onto the track: with range
    // 0..10 and startSpan 0.2, setValues(2, 5) gives lowerOffset 0.04 and endPos 0.1. The box
    // moves immediately through updateTransforms, and no listener is notified.
    if (max > maxValue || min < minValue)
      throw new IllegalArgumentException("setValues: values out of range");
    currentMin = min;
    currentMax = max;
    lowerOffset = startSpan / (maxValue - minValue) * (currentMin - minValue);
    endPos = endSpan / (maxValue - minValue) * (currentMax - minValue);
    dragStartPosition = lowerOffset;
    dragEndPosition = endPos;
    positionSpan = endPos - lowerOffset;
    updateTransforms();
  }

  @Override
  public float[] getValues()
  {
    float[] ret = new float[] { currentMin, currentMax };
    return ret;
  }

  @Override
  public void setActiveColor(Color color)
  {
    // One color goes to all three highlight attributes, and activeColorSet stops XP and JAVA from
    // replacing it on a later rebuild.
    arrowHighlightColor.setValue(color);
    barHighlightColor.setValue(color);
    activeColor.setValue(color);
    activeColorSet = true;
  }

  @Override
  public Color getActiveColor()
  {
    return activeColor.getValue();
  }

  @Override
  public void setLargeChange(float incAmount)
  {
    // A step larger than the whole range is refused. The step length uses the current rangeTravel:
    // largeChange 2 over a range of 10 with rangeTravel 0.2 gives 0.04.
    if (incAmount > maxValue - minValue)
      throw new IllegalArgumentException("setLargeChange: invalid value");
    largeChange = incAmount;
    double range = maxValue - minValue;
    barStepLength = (float)((largeChange / range) * rangeTravel);
  }

  @Override
  public float getLargeChange()
  {
    return largeChange;
  }

  @Override
  public void setSmallChange(float decAmount)
  {
    // The same rule and conversion for the arrow step.
    if (decAmount > maxValue - minValue)
      throw new IllegalArgumentException("setSmallChange: invalid value");
    smallChange = decAmount;
    double range = maxValue - minValue;
    arrowStepLength = (float)((smallChange / range) * rangeTravel);
  }

  @Override
  public float getSmallChange()
  {
    return smallChange;
  }

  @Override
  public void setAlwaysSendEvent(boolean onCapture)
  {
    alwaysSendEvent = onCapture;
  }

  @Override
  public boolean getAlwaysSendEvent()
  {
    return alwaysSendEvent;
  }

  @Override
  public void setAppearance(ManipulatorAppearanceEnum appearance)
  {
    // Rebuilds right away; XP and JAVA also rewrite several colors while rebuilding.
    this.appearance = appearance;
    rebuildGeometry();
    this._build();
  }

  @Override
  public ManipulatorAppearanceEnum getAppearance()
  {
    return appearance;
  }

  public void setParallelOffset(float offset)
  {
    // Stored as given; computeOffset converts it at draw time using parallelOffsetUnit.
    parallelOffset = offset;
  }

  public float getParallelOffset()
  {
    return parallelOffset;
  }

  public void setPerpendicularOffset(float offset)
  {
    // Stored as given; computeOffset converts it at draw time using perpendicularOffsetUnit.
    perpendicularOffset = offset;
  }

  public float getPerpendicularOffset()
  {
    return perpendicularOffset;
  }

  public void setParallelOffsetModifier(ScrollBarOffsetModifierEnum mod)
  {
    // Written into the root attribute; updateTransform reads it back and hands it to
    // computeOffset.
    parallelOffsetModifier.setValue(mod);
  }

  public ScrollBarOffsetModifierEnum getParallelOffsetModifier()
  {
    return (ScrollBarOffsetModifierEnum)parallelOffsetModifier.getValue();
  }

  public void setPerpendicularOffsetModifier(ScrollBarOffsetModifierEnum mod)
  {
    perpendicularOffsetModifier.setValue(mod);
  }

  public ScrollBarOffsetModifierEnum getPerpendicularOffsetModifier()
  {
    return (ScrollBarOffsetModifierEnum)perpendicularOffsetModifier.getValue();
  }

  public void setPositionUnits(ScrollBarPositionUnitsEnum u)
  {
    // The parameter already has this type, so the instanceof test fails only for null, which is
    // rejected with IllegalArgumentException; the unit setters below follow the same rule.
    if (u instanceof ScrollBarPositionUnitsEnum)
      positionUnit.setValue(u);
    else
      throw new IllegalArgumentException("Invalid position units specified as argument");
  }

  public ScrollBarPositionUnitsEnum getPositionUnits()
  {
    return (ScrollBarPositionUnitsEnum)positionUnit.getValue();
  }

  public void setLengthUnits(ScrollBarSizeUnitsEnum u)
  {
    if (u instanceof ScrollBarSizeUnitsEnum)
      lengthUnits.setValue(u);
    else
      throw new IllegalArgumentException("Invalid length units specified as argument");
  }

  public ScrollBarSizeUnitsEnum getLengthUnits()
  {
    return (ScrollBarSizeUnitsEnum)lengthUnits.getValue();
  }

  public void setWidthUnits(ScrollBarSizeUnitsEnum u)
  {
    if (u instanceof ScrollBarSizeUnitsEnum)
      widthUnits.setValue(u);
    else
      throw new IllegalArgumentException("Invalid width units specified as argument");
  }

  public ScrollBarSizeUnitsEnum getWidthUnits()
  {
    return (ScrollBarSizeUnitsEnum)widthUnits.getValue();
  }

  public void setHeightUnits(ScrollBarSizeUnitsEnum u)
  {
    if (u instanceof ScrollBarSizeUnitsEnum)
      heightUnits.setValue(u);
    else
      throw new IllegalArgumentException("Invalid height units specified as argument");
  }

  public ScrollBarSizeUnitsEnum getHeightUnits()
  {
    return (ScrollBarSizeUnitsEnum)heightUnits.getValue();
  }

  public void setParallelOffsetUnits(ScrollBarSizeUnitsEnum u)
  {
    if (u instanceof ScrollBarSizeUnitsEnum)
      parallelOffsetUnit.setValue(u);
    else
      throw new IllegalArgumentException("Invalid parallel offset units specified as argument");
  }

  public ScrollBarSizeUnitsEnum getParallelOffsetUnits()
  {
    return (ScrollBarSizeUnitsEnum)parallelOffsetUnit.getValue();
  }
	/**
	 * Divisor for the height and width scales in updateTransform. The part geometry is built this
	 * thick, so a height of 0.2 gives a y scale of 1 and 0.4 doubles it. It is also the thickness
	 * restored by resetProperty(SIZE).
	 */
	private static final float DEFAULT_THICKNESS = 0.2f;
	/**
	 * Step value restored for both the small and the large change by resetProperty.
	 */
	private static final float DEFAULT_CHANGE = 0.1f;
	/**
	 * Part named UpperBar. With splitBar set it holds the right track piece, labelNode and
	 * pickNode.
	 */
	private GroupSceneNode rightHandleNode = new GroupSceneNode();


	/**
	 * Choose the size measurement units used for the perpendicular scrollbar offset
	 * parameter.
	 * The scroll bar perpendicular offset can be expressed in units of
	 * 0.0 - 1.0 using ScrollBarSizeUnitsEnum.WORKBOX or as a a size in similar
	 * units as the values of the size property using one of the following
	 * ScrollBarSizeUnitsEnum values: CM, INCH, PIXEL, POINT, WORKBOX_PERCENT,
	 * X_WORKBOX_PERCENT, Y_WORKBOX_PERCENT, or Z_WORKBOX_PERCENT.
	 * @param units for the perpendicular scrollbar offset property.
	 */
	public void setPerpendicularOffsetUnits(ScrollBarSizeUnitsEnum units)
	{
		// verify argument
		if (!(units instanceof ScrollBarSizeUnitsEnum)) {
			throw new IllegalArgumentException("Invalid perpendicular offset units specified as argument");
		}

		perpendicularOffsetUnit.setValue(units);
	}

	/**
	 * Get the size measurement units used for the perpendicular scrollbar offset parameter.
	 * The default is ScrollBarSizeUnitsEnum.WORKBOX.
	 * @return the size units currently being used for perpendicularOffset
	 */
	public ScrollBarSizeUnitsEnum getPerpendicularOffsetUnits()
	{
		return (ScrollBarSizeUnitsEnum)perpendicularOffsetUnit.getValue(); 
	}

	/**
	 * Reset a property, or all properties, to its default value.
	 * @param whichProperty {@link RangeScrollBarManipulatorPropertyEnum} of property to be reset.
	 * @exception IllegalArgumentException if whichProperty is not a valid enumerator
	 */
	@Override
	public synchronized void resetProperty(RangeScrollBarManipulatorPropertyEnum whichProperty) {
		// Only null fails this test.
		if (!(whichProperty instanceof RangeScrollBarManipulatorPropertyEnum)) {
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}

		// flags for geometry rebuild, range-dependent step lengths and thumb positions
		boolean rebuild = false;
		// Flags gathered during the loop, so rebuilding, thumb placement and step recomputation
		// each run once, after every requested property is back at its default.
		boolean calcRange = false;
		boolean calcPositions = false;
		
		int startValue, endValue;
		// ALL walks every ordinal from RANGE to PERPENDICULAR_OFFSET_UNITS, so RANGE is the first
		// one handled. A single property runs the loop once for its own ordinal.
		if(whichProperty == RangeScrollBarManipulatorPropertyEnum.ALL) {
			// ALL covers every property from RANGE through PERPENDICULAR_OFFSET_UNITS
			startValue = RangeScrollBarManipulatorPropertyEnum.RANGE.ordinal();
			endValue = RangeScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET_UNITS.ordinal();
		} else {
			startValue = endValue = whichProperty.ordinal();
		}
		for (int ii = startValue; ii <= endValue; ii++) {
			if(ii == RangeScrollBarManipulatorPropertyEnum.RANGE.ordinal()) {        
				// The range goes back to 0..1; values and step lengths are redone after the loop
				// through calcRange.
				minValue =  0.0f;
				maxValue =  1.0f;
				calcRange = true;
			}
			else if (ii == RangeScrollBarManipulatorPropertyEnum.POSITION.ordinal()) {
				position = new PointFloat3(0.0f, 0.0f, 0.0f);
			}
			else if (ii == RangeScrollBarManipulatorPropertyEnum.SIZE.ordinal()) {
				lengthValue = DEFAULT_LENGTH;
				widthValue = DEFAULT_THICKNESS;
				heightValue = DEFAULT_THICKNESS;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.AXIS.ordinal()) {
				axis = AxisEnum.X;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PLANE.ordinal()) {
				plane = AxesPlaneEnum.XY;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.VALUES.ordinal()) {
				// The defaults 0 and 1 must lie inside the current range. Under ALL, RANGE was
				// handled first, so the range is already 0..1 when this check runs.
				if((maxValue <unitValue) || (minValue > 0.0f))
					throw new IllegalArgumentException("Cannot reset current min and max values - min or max value is out of range");
				currentMin = 0.0f;
				currentMax = 1.0f;
				calcPositions = true;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.SMALL_CHANGE.ordinal()) {
				// Goes through the setter, so the step length is recomputed at once and 0.1 must
				// not exceed the current range.
				setSmallChange(DEFAULT_CHANGE);
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.LARGE_CHANGE.ordinal()) {
				setLargeChange(DEFAULT_CHANGE);
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.APPEARANCE.ordinal()) {
				rebuild = true;
				appearance = ManipulatorAppearanceEnum.PLAIN;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.ACTIVE_COLOR.ordinal()) {
				// Restores yellow, then clears the flag that setActiveColor just set, so
				// appearances may choose their own highlights again.
				setActiveColor(new Color(1.0f, 1.0f, 0.0f));
				activeColorSet = false;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.ALWAYS_SEND_EVENT.ordinal()) {
				alwaysSendEvent = true;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.SPLIT_BAR.ordinal()) {
				splitBar = false;
				rebuild = true;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PROMINENT_ORIENTATION.ordinal()) {
				prominentOrientation = false;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PARALLEL_OFFSET.ordinal()) {
				parallelOffset= 0.0f;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET.ordinal()) {
				perpendicularOffset= 0.0f;
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PARALLEL_OFFSET_MODIFIER.ordinal()) {
				parallelOffsetModifier.setValue(ScrollBarOffsetModifierEnum.AUTO);
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET_MODIFIER.ordinal()) {
				perpendicularOffsetModifier.setValue(ScrollBarOffsetModifierEnum.AUTO);
			}
			else if(ii == ScrollBarManipulatorPropertyEnum.LENGTH_UNITS.ordinal()) {
				lengthUnits.resetValue();
			}
			else if(ii == ScrollBarManipulatorPropertyEnum.HEIGHT_UNITS.ordinal()) {
				heightUnits.resetValue();
			}
			else if(ii == ScrollBarManipulatorPropertyEnum.WIDTH_UNITS.ordinal()) {
				widthUnits.resetValue();
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PARALLEL_OFFSET_UNITS.ordinal()) {
				parallelOffsetUnit.setValue(ScrollBarSizeUnitsEnum.WORKBOX);
			}
			else if(ii == RangeScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET_UNITS.ordinal()) {
				perpendicularOffsetUnit.setValue(ScrollBarSizeUnitsEnum.WORKBOX);
			}
		}
		// Geometry is rebuilt before the thumbs are placed, and the graph is built again only at
		// the end, after every value is final.
		if (rebuild) {
			rebuildGeometry();
		}

		if (calcPositions) {
			// Same mapping as setValues: with range 0..1 and spans 0.2, values 0 and 1 give
			// offsets 0 and 0.2.
			lowerOffset = ((startSpan/(maxValue-minValue))*(currentMin-minValue));
			endPos = ((endSpan/(maxValue-minValue))*(currentMax-minValue));
			dragStartPosition = lowerOffset;
			dragEndPosition = endPos;
			positionSpan = endPos - lowerOffset;
			updateTransforms();
		}

		if (calcRange) {
			// Values are rederived from the offsets under the reset range, then the step lengths
			// follow from it.
			updateNormalizedValues();
			double rn = (maxValue - minValue);
			arrowStepLength = (float)((smallChange/rn)*rangeTravel);
			barStepLength = (float)((largeChange/rn)*rangeTravel);
		}

		if (rebuild) {
			_build();
		}
	}


	@Override
	protected final void _finishUpdate(int pointerID) {
	}


	@Override
	protected boolean _startDrag(int pointerID, float newX, float newY) {
		// Snapshot of the offsets at the start of a drag; dragActivePart accumulates pointer
		// motion onto these.
		dragStartPosition = lowerOffset;
		dragEndPosition = endPos;
		return false;
	}

	@Override
	protected boolean _endDrag(int pointerID, float newX, float newY) {
		// The final event of a drag, sent with dragFinished true so it passes the alwaysSendEvent
		// filter.
		fireRangeChanged(true);
		return false;
	}

	@Override
	protected boolean _extendDrag(int pointerID, float newX, float newY) {
		GroupSceneNode node = getActivePart(pointerID);

		if (node == null) {
			return false;
		}

		// Arrows and the bar are stepped by the press and the timer, so drag motion on them is
		// ignored.
		if (node == trackNode || node == minEndNode || node == barNode || node == leftHandleNode || node == rightHandleNode) {
			// drags on these parts are ignored
			return false; 
		}

		// Moves the grabbed box or thumb, maps the offsets back to values, and notifies listeners
		// with dragFinished false, which fireRangeChanged drops unless alwaysSendEvent is set.
		boolean handled = dragActivePart(pointerID, newX, newY);
		updateNormalizedValues();
		if (handled) {
			fireRangeChanged(false);
		}
		
		return handled;
	}


	/**
	 * 	Adds the specified range change listener to receive range change events from this manipulator.
	 *	@param rcl the range change listener.
	 */
	public synchronized void addRangeChangeListener(RangeChangeListener rcl) {
		// Additions and removals lock on this object, the same lock fireRangeChanged holds while
		// copying the list.
		rangeChangeListeners.add(rcl);
	}


	/**
	 * 	Removes the specified range change listener so that it no longer receives range change events from
	 *  this manipulator.
	 *	@param rcl the range change listener.
	 */
	public synchronized void removeRangeChangeListener(RangeChangeListener rcl) {
		rangeChangeListeners.remove(rcl);
	}


	// events during a drag are only sent when alwaysSendEvent is set
	private final void fireRangeChanged(boolean dragFinished) {
		if (!alwaysSendEvent) {
			if (!dragFinished) {
				return;
			}
		}

		// The event carries the values at this moment and whether the interaction has finished.
		RangeChangeEvent rce = new RangeChangeEvent(this, this.currentMin , this.currentMax, dragFinished);

		ArrayList<RangeChangeListener> l;
		synchronized(this) {
			// Listeners are called on a copy taken under the lock, and outside it, so a listener
			// may add or remove listeners during dispatch without disturbing this loop.
			l = (ArrayList<RangeChangeListener>)rangeChangeListeners.clone();
		}

		for (int ii = 0; ii < l.size(); ii++) {
			l.get(ii).rangeChanged(rce);
		}
	}


	/** 
	 * Computes the bar's scale, rotation and translation from its axis, plane, position, offsets and size.
	 * @param context A context which provides access to objects describing the view.
	 */ 
	private void updateTransform(Context context) {
		// Recomputes the layout first, then builds the bar's scale, axis permutation and
		// translation and writes them into barTransform.
		float transX = 0;
    	float transY = 0;
	    float transZ = 0;
		double lengthScaled;
		double widthScaled;
		double heightScaled;
        double mainSize = 0.0;
        double alternateSize = 0.0;
        double rotateSize = 0.0;
    	updateLayout(context);
    	ScrollBarOffsetModifierEnum localParallelOffset = (ScrollBarOffsetModifierEnum)parallelOffsetModifier.getValue();
    	ScrollBarOffsetModifierEnum localPerpendicularOffset = (ScrollBarOffsetModifierEnum)perpendicularOffsetModifier.getValue();

	    // Zeroing the diagonal lets each case below write a signed permutation of the axes for the
	    // chosen axis and plane.
	    Matrix4x4 rotate = new Matrix4x4();
	    rotate.setValue(0,0, (double)0);
	    rotate.setValue(1,1, (double)0);
	    rotate.setValue(2,2, (double)0);
	    AxesPlaneEnum localPlane;
	    if(prominentOrientation) {
	    	localPlane = alternatePlane;
	    } else { 
	    	localPlane = plane;
	    }

        float[] leftBottom = zeroOffsets();
        float[] boxSize = getBoxSizes();
        float xPos;
        float yPos;
        float zPos;
        // Percent positions are measured across the workbox: 0 maps to -size/2, 50 to the center
        // and 100 to +size/2. A box of size 2 and a value of 75 give 0 + 1 * (1.5 - 1) = 0.5.
        if(positionUnit.getValue() == ScrollBarPositionUnitsEnum.WORKBOX_PERCENT) {
	    	// adjust coordinates for 2D workboxes, use left bottom
	    	xPos = leftBottom[0] + ((boxSize[0]/2.0f)*(position.getValue(0)/50.0f-1.0f));
	    	yPos = leftBottom[1] + ((boxSize[1]/2.0f)*(position.getValue(1)/50.0f-1.0f));
	    	zPos = leftBottom[2] + ((boxSize[2]/2.0f)*(position.getValue(2)/50.0f-1.0f));
        } else {
        	xPos = position.getValue(0);
        	yPos = position.getValue(1);
        	zPos = position.getValue(2);
        }

    	AxisEnum localAxis = axis;
        AxisEnum rotateAxis = null;
        AxisEnum alternateAxis = null;
    	// In each case mainSize is the extent along the bar's axis, rotateSize the extent of the
    	// other axis in the plane and alternateSize that of the remaining axis. The parallel
    	// offset is applied along the plane's other axis and the perpendicular offset along the
    	// remaining one, each signed by the position on its own axis.
    	if(axis == AxisEnum.X) {
    		mainSize = boxSize[0];  
    		if(localPlane == AxesPlaneEnum.ZX) {
      			// horizontal xz
    			rotate.setValue(0, 0, (double)1);
    			rotate.setValue(2, 1, (double)-1);
    			rotate.setValue(1,2, (double)1);
    	    	transZ = computeOffset(context, localParallelOffset, zPos, parallelOffset, AxisEnum.Z, parallelOffsetUnit);
    	    	transY = computeOffset(context, localPerpendicularOffset, yPos, perpendicularOffset, AxisEnum.Y, perpendicularOffsetUnit);    			

    			rotateSize = boxSize[2]; alternateSize = boxSize[1]; rotateAxis = AxisEnum.Z; alternateAxis = AxisEnum.Y; 
    		} else {
    			// x y
    			rotate.setValue(0, 0, (double)1);
    			rotate.setValue(1, 1, (double)1);
    			rotate.setValue(2, 2, (double)1);
    	    	transY = computeOffset(context, localParallelOffset, yPos, parallelOffset, AxisEnum.Y, parallelOffsetUnit);
    	    	transZ = computeOffset(context, localPerpendicularOffset, zPos, perpendicularOffset, AxisEnum.Z, perpendicularOffsetUnit);

    			rotateSize = boxSize[1]; alternateSize = boxSize[2]; rotateAxis = AxisEnum.Y; alternateAxis = AxisEnum.Z;
    		}
    	} else if(axis == AxisEnum.Y) {
    		mainSize = boxSize[1]; 
    		if(localPlane == AxesPlaneEnum.YZ) {
    			// yz
    			rotate.setValue(2, 1, (double)-1);
    			rotate.setValue(1, 0, (double)1);
    			rotate.setValue(0,2, (double)-1);
    	    	transZ = computeOffset(context, localParallelOffset, zPos, parallelOffset, AxisEnum.Z, parallelOffsetUnit);
    	    	transX = computeOffset(context, localPerpendicularOffset, xPos, perpendicularOffset, AxisEnum.X, perpendicularOffsetUnit);

    			rotateSize = boxSize[2]; alternateSize = boxSize[0]; rotateAxis = AxisEnum.Z; alternateAxis = AxisEnum.X;
    		} else {
    			rotate.setValue(0, 1, (double)-1);
    			rotate.setValue(1, 0, (double)1);
    			rotate.setValue(2, 2, (double)1);
    	    	transX = computeOffset(context, localParallelOffset, xPos, parallelOffset, AxisEnum.X, parallelOffsetUnit);
    	    	transZ = computeOffset(context, localPerpendicularOffset, zPos, perpendicularOffset, AxisEnum.Z, perpendicularOffsetUnit);
    			rotateSize = boxSize[0]; alternateSize = boxSize[2]; rotateAxis = AxisEnum.X; alternateAxis = AxisEnum.Z;
    		}
    	} else if(axis == AxisEnum.Z) {
    		mainSize = boxSize[2]; 
    		if(localPlane == AxesPlaneEnum.ZX) {
    			// zx
    			rotate.setValue(2, 0, (double)1);
    			rotate.setValue(0, 1, (double)1);
    			rotate.setValue(1,2, (double)1);
    	    	transX = computeOffset(context, localParallelOffset, xPos, parallelOffset, AxisEnum.X, parallelOffsetUnit);
    	    	transY = computeOffset(context, localPerpendicularOffset, yPos, perpendicularOffset, AxisEnum.Y, perpendicularOffsetUnit);

    			rotateSize = boxSize[0]; alternateSize = boxSize[1]; rotateAxis = AxisEnum.X; alternateAxis = AxisEnum.Y; 
    		} else {
    			// zy
    			rotate.setValue(2, 0, (double)1);
    			rotate.setValue(1, 1, (double)1);
    			rotate.setValue(0,2, (double)-1);

    	    	transY = computeOffset(context, localParallelOffset, yPos, parallelOffset, AxisEnum.Y, parallelOffsetUnit);
    	    	transX = computeOffset(context, localPerpendicularOffset, xPos, perpendicularOffset, AxisEnum.X, perpendicularOffsetUnit);

    			rotateSize = boxSize[1]; alternateSize = boxSize[0]; rotateAxis = AxisEnum.Y; alternateAxis = AxisEnum.X; 
    		}
    	} else {
    		Debug.assertion(false);
    	}

        // Same unit handling as updateLayout; physical lengths are divided by the scale of the
        // bar's axis.
        if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
        	lengthScaled = boxSize[0]*lengthValue/100f;
        } else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
        	lengthScaled = boxSize[1]*lengthValue/100f;
        } else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
        	lengthScaled = boxSize[2]*lengthValue/100f;
        } else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
        	lengthScaled = ((lengthValue/100f)*mainSize);
        } else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX) {
        	lengthScaled = (lengthValue);
        } else {
        	if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.CM) {
        		mainSize = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.CM);
        	} else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.INCH) {
        		mainSize = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.INCH);
        	} else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL) {
        		mainSize = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.PIXEL);
        	} else if(lengthUnits.getValue() == ScrollBarSizeUnitsEnum.POINT) {
        		mainSize = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.POINT);
        	}
        	// scale the converted size by the axis scale
        	lengthScaled = (mainSize/getAxisScale(localAxis));
        }
	
        // Width percentages take the remaining axis's extent, and physical widths are divided by
        // that axis's scale.
        if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
        	widthScaled = boxSize[0]*widthValue/100f;
        } else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
        	widthScaled = boxSize[1]*widthValue/100f;
        } else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
        	widthScaled = boxSize[2]*widthValue/100f;
        } else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
        	widthScaled = ((widthValue/100f)*alternateSize);
        } else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX) {
        	widthScaled = (widthValue);
        } else {
	    	if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.CM) {
	    		alternateSize = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.CM);
	    	} else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.INCH) {
	    		alternateSize = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.INCH);
	    	} else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL) {
	    		alternateSize = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.PIXEL);
	    	} else if(widthUnits.getValue() == ScrollBarSizeUnitsEnum.POINT) {
	    		alternateSize = (float)context.convertToWorkboxUnits(null, widthValue, UnitsEnum.POINT);
	    	}
	        	// scale the converted size by the axis scale
	       	widthScaled = (alternateSize/getAxisScale(alternateAxis));
        }

        // Height percentages take the extent of the plane's other axis, and physical heights are
        // divided by that axis's scale.
        if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
        	heightScaled = boxSize[0]*heightValue/100f;
        } else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
        	heightScaled = boxSize[1]*heightValue/100f;
        } else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
        	heightScaled = boxSize[2]*heightValue/100f;
        } else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
        	heightScaled = ((heightValue/100f)*rotateSize);
        } else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX) {
        	heightScaled = (heightValue);
        } else {
	    	if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.CM) {
	    		rotateSize = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.CM);
	    	} else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.INCH) {
	    		rotateSize = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.INCH);
	    	} else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL) {
	    		rotateSize = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.PIXEL);
	    	} else if(heightUnits.getValue() == ScrollBarSizeUnitsEnum.POINT) {
	    		rotateSize = (float)context.convertToWorkboxUnits(null, heightValue, UnitsEnum.POINT);
	    	}
	        	// scale the converted size by the axis scale
	       	heightScaled = (rotateSize/getAxisScale(rotateAxis));
        }

       	// The x scale is the length over the unit bar; y and z are height and width over
       	// DEFAULT_THICKNESS. A 1 x 0.2 x 0.2 request gives (1, 1, 1); a height of 0.4 gives a y
       	// scale of 2.
       	Matrix4x4 scale = Matrix4x4.createScale(lengthScaled/unitValue,heightScaled/DEFAULT_THICKNESS,widthScaled/DEFAULT_THICKNESS);
       	scale.premultiply(rotate);
       	
    	// note separate rotate and translate since they are applied on different sides of size
       	barTransform.setMatrix(scale);
       	// Position plus offsets; computeOffset has already turned the offsets into signed local
       	// units.
       	barTransform.setTranslation(new PointFloat3(xPos+transX, yPos+transY, zPos+transZ));
       	// The box, thumbs and track pieces follow the new layout fractions.
       	updateTransforms();
	}

    /**
     * Thickness of the track pieces; arrows and thumbs are built twice as thick and the box 1.5
     * times.
     */
    private static final float SMALL_SIZE = 0.1f;

    private void updateTransforms()
    {
        // Thumb centers and the box between them. With barMinX 0.3, barMaxX 0.5, offsets 0 and 0.2
        // and handleSize 0.2: start 0.3, end 0.7, box length 0.7 - 0.3 - 0.2 = 0.2 centered at
        // 0.5, so the box runs from the inner edge of one thumb to the inner edge of the other.
        float start = barMinX + lowerOffset;
        float end = barMaxX + endPos;
        float boxWidth = end - start - handleSize;
        boxTransform.getLocalMatrix().setValue(0, 0, boxWidth);
        boxTransform.setTranslation(new PointFloat3(0.5f * (start + end), 0, 0));

        minBoxTransform.setTranslation(new PointFloat3(start, 0, 0));
        endPositionMatrix.setTranslation(new PointFloat3(end, 0, 0));

        float lowerOffset = this.lowerOffset;
        // The left piece starts at the left end of the track, -trackLength/2 from its center, and
        // is lowerOffset long. With trackLength 0.6 and lowerOffset 0.04 it is centered at -0.28.
        float leftX = -trackLength / 2 + lowerOffset / 2;
        leftTrackMatrix.setMatrix(Matrix4x4.createScale(lowerOffset, SMALL_SIZE, SMALL_SIZE));
        leftTrackMatrix.setTranslation(new PointFloat3(leftX, 0, 0));
        // The right piece is what remains past endPos, anchored at the right end of the track.
        // With endSpan 0.2 and endPos 0.1 it is 0.1 long and centered at 0.3 - 0.05 = 0.25.
        float span = endSpan - endPos;
        float rightX = trackLength / 2 - span / 2;
        cornerTransform.setMatrix(Matrix4x4.createScale(span, SMALL_SIZE, SMALL_SIZE));
        cornerTransform.setTranslation(new PointFloat3(rightX, 0, 0));
    }

    // Moves the dragged part (whole box, start thumb or end thumb) along the track
    // by projecting the pointer movement onto the track's screen direction.
    final boolean dragActivePart(int pointerId, float ndcX, float ndcY)
    {
        // Each branch finds the bar's screen direction by projecting two local points, and
        // expresses the pointer motion as a fraction of that screen length times the part's
        // travel.
        GroupSceneNode activePart = getActivePart(pointerId);
        PointFloat3 ndc = getNDC(pointerId);

        if (ndc == null)
            return false;

        Matrix4x4 matrix = _getAccumulatedMatrixWithProjection(barTransform.getFullMatrix());
        if (activePart == this.boxNode)
        {
            // Box: measured over barStart..barStart + rangeTravel. If that segment is 0.4 long on
            // screen and the pointer moves 0.1 along it, the box moves 0.25 * rangeTravel; with
            // rangeTravel 0.2 that is 0.05.
            PointFloat4 startPoint = new PointFloat4(barStart, 0, 0, 1);
            PointFloat4 endPoint = new PointFloat4(barStart + rangeTravel, 0, 0, 1);

            matrix.transform(startPoint, startPoint);
            matrix.transform(endPoint, endPoint);

            PointFloat3 direction = endPoint.project().subtract(startPoint.project());

            direction.setValue(2, 0);
            // Motion between the coordinates passed in and those getNDC returns, in the screen
            // plane only.
            PointFloat3 pointerOffset = new PointFloat3(ndcX - ndc.getX(), ndcY - ndc.getY(), 0);

            float length = direction.length();
            // When the bar is seen end-on its screen length is zero and the pointer motion is
            // ignored.
            if (!Common.isZero(length))
            {
                direction.normalize();
                double distance = (pointerOffset.dotProduct(direction) / length) * rangeTravel;
                dragStartPosition += distance;
                dragEndPosition += distance;
            }

            lowerOffset = dragStartPosition;
            endPos = dragEndPosition;

            // Clamping keeps positionSpan, so the box stops at either end without changing the
            // width of the range.
            if (lowerOffset < 0.0)
            {
                lowerOffset = 0;
                endPos = lowerOffset + positionSpan;
            }
            else if (endPos > endSpan)
            {
                endPos = endSpan;
                lowerOffset = endPos - positionSpan;
            }

            dragStartPosition = lowerOffset;
            dragEndPosition = endPos;
        }
        else if (activePart == this.minBoxNode)
        {
            // Start thumb: measured over its own travel startSpan and clamped to 0..startSpan.
            PointFloat4 startPoint = new PointFloat4(barMinX, 0, 0, 1);
            PointFloat4 endPoint = new PointFloat4(barMinX + startSpan, 0, 0, 1);

            matrix.transform(startPoint, startPoint);
            matrix.transform(endPoint, endPoint);

            PointFloat3 direction = endPoint.project().subtract(startPoint.project());
            direction.setValue(2, 0);
            PointFloat3 pointerOffset = new PointFloat3(ndcX - ndc.getX(), ndcY - ndc.getY(), 0);
            float length = direction.length();
            if (!Common.isZero(length))
            {
                direction.normalize();
                double distance = (pointerOffset.dotProduct(direction) / length) * startSpan;
                dragStartPosition += distance;
            }
            lowerOffset = dragStartPosition;
            if (lowerOffset > startSpan)
            {
                lowerOffset = startSpan;
            }
            else if (lowerOffset < 0)
            {
                lowerOffset = 0;
            }
            positionSpan = endPos - lowerOffset;
            // If the start thumb passes the end thumb, lowerOffset becomes endPos + barMaxX -
            // handleSize - barMinX. Since barMaxX - barMinX equals handleSize this is endPos,
            // which leaves the two thumbs side by side.
            if (positionSpan < 0.0f)
            {
                positionSpan = handleSize;
                lowerOffset = endPos + barMaxX - positionSpan - barMinX;
            }
            dragStartPosition = lowerOffset;
        }
        else if (activePart == this.endThumbGroup)
        {
            // End thumb: measured over endSpan and clamped to 0..endSpan.
            PointFloat4 startPoint = new PointFloat4(barMaxX, 0, 0, 1);
            PointFloat4 endPoint = new PointFloat4(barMaxX + endSpan, 0, 0, 1);

            matrix.transform(startPoint, startPoint);
            matrix.transform(endPoint, endPoint);

            PointFloat3 direction = endPoint.project().subtract(startPoint.project());
            direction.setValue(2, 0.0f);
            PointFloat3 pointerOffset = new PointFloat3(ndcX - ndc.getX(), ndcY - ndc.getY(), 0.0f);
            float length = direction.length();

            if (!Common.isZero(length))
            {
                direction.normalize();
                double distance = (pointerOffset.dotProduct(direction) / length) * endSpan;
                dragEndPosition += distance;
            }

            endPos = dragEndPosition;
            endPos = dragEndPosition;

            if (endPos > endSpan)
            {
                endPos = endSpan;
            }
            else if (endPos < 0.0f)
            {
                endPos = 0;
            }

            positionSpan = endPos - lowerOffset;
            // If the end thumb passes the start thumb it is put back to lowerOffset + barMinX +
            // handleSize - barMaxX, which equals lowerOffset, so the thumbs end up side by side.
            if (positionSpan < 0.0f)
            {
                positionSpan = handleSize;
                endPos = lowerOffset + barMinX + positionSpan - barMaxX;
            }

            dragEndPosition = endPos;
        }

        // All three cases end by moving the geometry; true is returned whenever normalized
        // coordinates existed, even if nothing moved.
        updateTransforms();

        return true;
    }

    /**
     * Returns an offset in local units along axis: amount is converted from the units in
     * sizeAttribute, and the modifier chooses its sign from offset, the bar position on that axis.
     */
    private float computeOffset(Context context, ScrollBarOffsetModifierEnum modifier, float offset, float amount, AxisEnum axis,
            AttributeEnum sizeAttribute)
    {
        float actualAmount;

        float[] boxSizes = getBoxSizes();

        ScrollBarSizeUnitsEnum units = (ScrollBarSizeUnitsEnum) sizeAttribute.getValue();
        // convert amount from given units to workbox units
        if (units == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
        {
            // WORKBOX_PERCENT takes the extent of the axis the offset moves along: 10 on a box of
            // size 2 gives 0.2.
            if (axis == AxisEnum.X)
            {
                actualAmount = amount * (boxSizes[0] / 100.0f);
            }
            else if (axis == AxisEnum.Y)
            {
                actualAmount = amount * (boxSizes[1] / 100.0f);
            }
            else
            {
                actualAmount = amount * (boxSizes[2] / 100.0f);
            }
        }
        else if (units == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
        {
            actualAmount = amount * (boxSizes[0] / 100.0f);
        }
        else if (units == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
        {
            actualAmount = amount * (boxSizes[1] / 100.0f);
        }
        else if (units == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
        {
            actualAmount = amount * (boxSizes[2] / 100.0f);
        }
        else
        {
            if (units == ScrollBarSizeUnitsEnum.CM)
            {
                actualAmount = (float) context.convertToWorkboxUnits(null, amount, UnitsEnum.CM);
            }
            else if (units == ScrollBarSizeUnitsEnum.INCH)
            {
                actualAmount = (float) context.convertToWorkboxUnits(null, amount, UnitsEnum.INCH);
            }
            else if (units == ScrollBarSizeUnitsEnum.PIXEL)
            {
                actualAmount = (float) context.convertToWorkboxUnits(null, amount, UnitsEnum.PIXEL);
            }
            else if (units == ScrollBarSizeUnitsEnum.POINT)
            {
                actualAmount = (float) context.convertToWorkboxUnits(null, amount, UnitsEnum.POINT);
            }
            else
            {
                // WORKBOX and any other unit take the amount as given; like the physical units, it
                // is then divided by that axis's scale in baseMatrix.
                actualAmount = amount;
            }

            actualAmount /= (float) getAxisScale(axis);
        }

        // get final offset based on modifier
        if (modifier == ScrollBarOffsetModifierEnum.NONE)
        {
            return actualAmount;
        }
        else if (modifier == ScrollBarOffsetModifierEnum.AUTO)
        {
            // AUTO points the offset away from zero on the side of the position: a position of
            // -0.5 and an amount of 0.1 give -0.1, and a position within 1e-7 of zero gives no
            // offset.
            if (Common.isZero(offset, 1.0e-7f))
                return 0;
            else if (offset > 0)
            {
                return Math.abs(actualAmount);
            }
            else
            {
                return -Math.abs(actualAmount);
            }
        }
        else if (modifier == ScrollBarOffsetModifierEnum.AUTO_POSITIVE)
        {
            // At a zero position AUTO_POSITIVE chooses plus and AUTO_NEGATIVE minus; elsewhere
            // both follow the position's sign like AUTO.
            if (Common.isZero(offset, 1.0e-7f))
            {
                return Math.abs(actualAmount);
            }
            return (offset > 0) ? Math.abs(actualAmount) : -Math.abs(actualAmount);
        }
        else if (modifier == ScrollBarOffsetModifierEnum.AUTO_NEGATIVE)
        {
            if (Common.isZero(offset, 1.0e-7f))
            {
                return -Math.abs(actualAmount);
            }
            return (offset > 0) ? Math.abs(actualAmount) : -Math.abs(actualAmount);
        }

        // A modifier not listed above gives no offset.
        return 0;
    }

    // Maps the thumb positions onto the value range and clamps the results to it.
    private void updateNormalizedValues()
    {
        // Inverse of the mapping in setValues: with range 0..10 and startSpan 0.2, lowerOffset
        // 0.04 gives currentMin 2. Results are clamped to the range, and positionSpan is refreshed
        // from the current offsets.
        currentMin = minValue + (maxValue - minValue) / startSpan * lowerOffset;
        currentMax = minValue + (maxValue - minValue) / endSpan * endPos;

        if (currentMax > maxValue)
        {
            currentMax = maxValue;
        }
        else if (currentMax < minValue)
        {
            currentMax = minValue;
        }

        if (currentMin > maxValue)
        {
            currentMin = maxValue;
        }
        else if (currentMin < minValue)
        {
            currentMin = minValue;
        }

        positionSpan = endPos - lowerOffset;
    }

    /**
     * Attaches each shared matrix to the geometry groups and registers those groups as part
     * geometry. A matrix object added to two groups makes both forms of a part follow one update.
     * The starting values use the default fractions and are overwritten by updateLayout on the
     * first draw.
     */
    private void setupGeometry()
    {
        // front and back plates
        Matrix4x4 frontScale = Matrix4x4.createScale(arrowScale, 2 * SMALL_SIZE, 2 * SMALL_SIZE);

        endCapMatrix.setMatrix(frontScale);
        frontGroup.getAttributeList().addAttribute(endCapMatrix);
        _setPartGeometry(trackNode, frontGroup, false);
        frontArrowGroup.getAttributeList().addAttribute(endCapMatrix);
        _setPartGeometry(trackNode, frontArrowGroup, true);

        Matrix4x4 backScale = Matrix4x4.createScale(arrowScale, 2 * SMALL_SIZE, 2 * SMALL_SIZE);
        leftCapMatrix.setMatrix(backScale);
        backGroup.getAttributeList().addAttribute(leftCapMatrix);
        _setPartGeometry(minEndNode, backGroup, false);
        backArrowGroup.getAttributeList().addAttribute(leftCapMatrix);
        _setPartGeometry(minEndNode, backArrowGroup, true);

        // draggable box
        Matrix4x4 boxScale = Matrix4x4.createScale(1, SMALL_SIZE * 1.5f, SMALL_SIZE * 1.5f);
        edgeTransform.setMatrix(boxScale);

        cornerNode.getAttributeList().addAttribute(edgeTransform);
        _setPartGeometry(boxNode, cornerNode, false);
        edgeNode.getAttributeList().addAttribute(edgeTransform);
        _setPartGeometry(boxNode, edgeNode, true);

        // normal track (bar) used to the left of draggable box
        Matrix4x4 leftTrackScale = Matrix4x4.createScale(trackLength / 2, SMALL_SIZE, SMALL_SIZE);
        // Left and right pieces start at half the track each, centered a quarter track from the
        // middle: with trackLength 0.8 each is 0.4 long, centered at -0.2 and 0.2.
        leftTrackMatrix.setMatrix(leftTrackScale);
        leftTrackMatrix.setTranslation(new PointFloat3(-trackLength / 2 / 2, 0, 0));
        leftTrackNormal.getAttributeList().addAttribute(leftTrackMatrix);
        edgeUpperNode.getAttributeList().addAttribute(leftTrackMatrix);

        // track (bar) used to the right of draggable box
        Matrix4x4 rightTrackScale = Matrix4x4.createScale(trackLength / 2, SMALL_SIZE, SMALL_SIZE);
        cornerTransform.setMatrix(rightTrackScale);
        cornerTransform.setTranslation(new PointFloat3(trackLength / 2 / 2, 0, 0));
        labelNode.getAttributeList().addAttribute(cornerTransform);
        pickNode.getAttributeList().addAttribute(cornerTransform);

        // full track (bar)
        Matrix4x4 barScale = Matrix4x4.createScale(trackLength, SMALL_SIZE, SMALL_SIZE);
        // Full track, trackLength long, shared by lowerGroup and edgeLowerNode.
        trackMatrix.setMatrix(barScale);
        lowerGroup.getAttributeList().addAttribute(trackMatrix);
        edgeLowerNode.getAttributeList().addAttribute(trackMatrix);

        // start thumb
        Matrix4x4 handleScale = Matrix4x4.createScale(handleSize, 2 * SMALL_SIZE, 2 * SMALL_SIZE);
        // Thumbs start handleSize long and 2 * SMALL_SIZE thick.
        handleTransform.setMatrix(handleScale);
        startThumbNormal.getAttributeList().addAttribute(handleTransform);
        _setPartGeometry(minBoxNode, startThumbNormal, false);
        shadowNode.getAttributeList().addAttribute(handleTransform);
        _setPartGeometry(minBoxNode, shadowNode, true);

        // end thumb
        Matrix4x4 endThumbScale = Matrix4x4.createScale(handleSize, 2 * SMALL_SIZE, 2 * SMALL_SIZE);
        endThumbMatrix.setMatrix(endThumbScale);
        endThumbNormal.getAttributeList().addAttribute(endThumbMatrix);
        _setPartGeometry(endThumbGroup, endThumbNormal, false);
        endThumbHighlight.getAttributeList().addAttribute(endThumbMatrix);
        _setPartGeometry(endThumbGroup, endThumbHighlight, true);
    }

    /**
     * Geometry node with its own inheritable color attribute under the given name; rebuildGeometry
     * uses it for arrow heads and grip ridges drawn in a fixed color.
     */
    private class ColoredSceneNode extends GeometrySceneNode
    {

        public ColoredSceneNode(IField field,String name, Color color)
        {
            super(field);
            AttributeColor colorAttribute = new AttributeColor(name, color, AttributeBehaviorModeEnum.INHERITABLE);
            colorAttribute.setValue(color);
            getAttributeList().addAttribute(colorAttribute);
        }
    }

  /**
   * Rebuilds the shapes for the current appearance. Every group is emptied first, so repeated
   * calls replace geometry rather than add to it.
   */
  private void rebuildGeometry() {
    // clear all these nodes:
    frontGroup.removeAllChildren();
    backGroup.removeAllChildren();
    cornerNode.removeAllChildren();
    lowerGroup.removeAllChildren();
    leftTrackNormal.removeAllChildren();
    labelNode.removeAllChildren();
    startThumbNormal.removeAllChildren();
    endThumbNormal.removeAllChildren();
    frontArrowGroup.removeAllChildren();
    backArrowGroup.removeAllChildren();
    edgeNode.removeAllChildren();
    edgeLowerNode.removeAllChildren();
    edgeUpperNode.removeAllChildren();
    pickNode.removeAllChildren();
    shadowNode.removeAllChildren();
    endThumbHighlight.removeAllChildren();

    // detach the current geometry of each part node
    _setPartGeometry(barNode, new GroupSceneNode(), false);
    // Registering fresh empty groups for both flags detaches whatever geometry the three bar parts
    // had, so only the form chosen below stays attached.
    _setPartGeometry(barNode, new GroupSceneNode(), true);
    barNode.removeAllChildren();
    _setPartGeometry(leftHandleNode, new GroupSceneNode(), false);
    _setPartGeometry(leftHandleNode, new GroupSceneNode(), true);
    leftHandleNode.removeAllChildren();
    _setPartGeometry(rightHandleNode, new GroupSceneNode(), false);
    _setPartGeometry(rightHandleNode, new GroupSceneNode(), true);
    rightHandleNode.removeAllChildren();

    // re-parent the nodes:
    if(splitBar) {
      // Split: the left piece goes to leftHandleNode and the right piece to rightHandleNode, each
      // sized by updateTransforms to the track outside the thumbs. Unsplit: barNode carries the
      // full track.
      _setPartGeometry(leftHandleNode, leftTrackNormal, false);
      _setPartGeometry(leftHandleNode, edgeUpperNode, true);
      _setPartGeometry(rightHandleNode, labelNode, false);
      _setPartGeometry(rightHandleNode, pickNode, true);
    } else {
      _setPartGeometry(barNode, lowerGroup, false);
      _setPartGeometry(barNode, edgeLowerNode, true);
    }

    // rebuild the specific geometry for each node:
    // note that many of these nodes contain copies of the same geometry.

    if(appearance == ManipulatorAppearanceEnum.PLAIN) {
      // PLAIN uses one unit cube with corners at plus and minus 0.5 for every group, and the
      // matrices give each part its size. The connectivity is six quads of four corner indices
      // each.
      normalGeneration.setValue(GenerateNormalsEnum.CELL);
      // create a simple box
      ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(8));
      points.setValue(0, new PointFloat3(-0.5f,-0.5f,-0.5f));
      points.setValue(1, new PointFloat3( 0.5f,-0.5f,-0.5f));
      points.setValue(2, new PointFloat3(-0.5f, 0.5f,-0.5f));
      points.setValue(3, new PointFloat3( 0.5f, 0.5f,-0.5f));
      points.setValue(4, new PointFloat3(-0.5f,-0.5f, 0.5f));
      points.setValue(5, new PointFloat3( 0.5f,-0.5f, 0.5f));
      points.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
      points.setValue(7, new PointFloat3( 0.5f, 0.5f, 0.5f));

      ArrayInt conn = new ArrayInt(new Dimensions(4,6));
      int inx=0;
      // front
      conn.setValue(inx++, 0);
      conn.setValue(inx++, 2);
      conn.setValue(inx++, 3);
      conn.setValue(inx++, 1);

      // left
      conn.setValue(inx++, 4);
      conn.setValue(inx++, 6);
      conn.setValue(inx++, 2);
      conn.setValue(inx++, 0);

      // back
      conn.setValue(inx++, 4);
      conn.setValue(inx++, 5);
      conn.setValue(inx++, 7);
      conn.setValue(inx++, 6);

      // right
      conn.setValue(inx++, 5);
      conn.setValue(inx++, 1);
      conn.setValue(inx++, 3);
      conn.setValue(inx++, 7);

      // top
      conn.setValue(inx++, 7);
      conn.setValue(inx++, 3);
      conn.setValue(inx++, 2);
      conn.setValue(inx++, 6);

      // bottom
      conn.setValue(inx++, 0);
      conn.setValue(inx++, 1);
      conn.setValue(inx++, 5);
      conn.setValue(inx++, 4);

      // One field is shared by all groups, each wrapped in its own GeometrySceneNode.
      UnstructuredField field = new UnstructuredField(points);
      QuadrilateralCellSet cells = new QuadrilateralCellSet(conn);
      field.addCellSet(cells);

      GeometrySceneNode n;
      n = new GeometrySceneNode(field);
      frontGroup.addChild(n);
      n = new GeometrySceneNode(field);
      frontArrowGroup.addChild(n);
      n = new GeometrySceneNode(field);
      backGroup.addChild(n);
      n = new GeometrySceneNode(field);
      backArrowGroup.addChild(n);

      lowerGroup.addChild(new GeometrySceneNode(field));
      leftTrackNormal.addChild(new GeometrySceneNode(field));
      labelNode.addChild(new GeometrySceneNode(field));
      edgeLowerNode.addChild(new GeometrySceneNode(field));
      edgeUpperNode.addChild(new GeometrySceneNode(field));
      pickNode.addChild(new GeometrySceneNode(field));

      n = new GeometrySceneNode(field);
      cornerNode.addChild(n);

      n = new GeometrySceneNode(field);
      edgeNode.addChild(n);

      n = new GeometrySceneNode(field);
      startThumbNormal.addChild(n);

      n = new GeometrySceneNode(field);
      shadowNode.addChild(n);

      n = new GeometrySceneNode(field);
      endThumbNormal.addChild(n);

      n = new GeometrySceneNode(field);
      endThumbHighlight.addChild(n);
    } else if(appearance == ManipulatorAppearanceEnum.SIMPLE) {
      // SIMPLE keeps the cube for the track and the box but builds arrows with inset heads and
      // ridged thumbs.
      normalGeneration.setValue(GenerateNormalsEnum.CELL);

      // make a simple box for the bar geometry
      ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(8));
      points.setValue(0, new PointFloat3(-0.5f,-0.5f,-0.5f));
      points.setValue(1, new PointFloat3( 0.5f,-0.5f,-0.5f));
      points.setValue(2, new PointFloat3(-0.5f, 0.5f,-0.5f));
      points.setValue(3, new PointFloat3( 0.5f, 0.5f,-0.5f));
      points.setValue(4, new PointFloat3(-0.5f,-0.5f, 0.5f));
      points.setValue(5, new PointFloat3( 0.5f,-0.5f, 0.5f));
      points.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
      points.setValue(7, new PointFloat3( 0.5f, 0.5f, 0.5f));

      ArrayInt conn = new ArrayInt(new Dimensions(4,6));
      int inx=0;
      // front
      conn.setValue(inx++, 0);
      conn.setValue(inx++, 2);
      conn.setValue(inx++, 3);
      conn.setValue(inx++, 1);

      // left
      conn.setValue(inx++, 4);
      conn.setValue(inx++, 6);
      conn.setValue(inx++, 2);
      conn.setValue(inx++, 0);

      // back
      conn.setValue(inx++, 4);
      conn.setValue(inx++, 5);
      conn.setValue(inx++, 7);
      conn.setValue(inx++, 6);

      // right
      conn.setValue(inx++, 5);
      conn.setValue(inx++, 1);
      conn.setValue(inx++, 3);
      conn.setValue(inx++, 7);

      // top
      conn.setValue(inx++, 7);
      conn.setValue(inx++, 3);
      conn.setValue(inx++, 2);
      conn.setValue(inx++, 6);

      // bottom
      conn.setValue(inx++, 0);
      conn.setValue(inx++, 1);
      conn.setValue(inx++, 5);
      conn.setValue(inx++, 4);

      UnstructuredField field = new UnstructuredField(points);
      field.addCellSet(new QuadrilateralCellSet(conn));

      lowerGroup.addChild(new GeometrySceneNode(field));
      leftTrackNormal.addChild(new GeometrySceneNode(field));
      labelNode.addChild(new GeometrySceneNode(field));
      edgeLowerNode.addChild(new GeometrySceneNode(field));
      edgeUpperNode.addChild(new GeometrySceneNode(field));
      pickNode.addChild(new GeometrySceneNode(field));

      GeometrySceneNode n;
      n = new GeometrySceneNode(field);
      cornerNode.addChild(n);

      n = new GeometrySceneNode(field);
      edgeNode.addChild(n);

      // arrow box: a box with triangular arrow heads set into four of its faces
      ArrayPointFloat3 arrowPoints = new ArrayPointFloat3(new Dimensions(20));
      arrowPoints.setValue(0, new PointFloat3(-0.5f,-0.5f,-0.5f));
      arrowPoints.setValue(1, new PointFloat3( 0.5f,-0.5f,-0.5f));
      arrowPoints.setValue(2, new PointFloat3(-0.5f, 0.5f,-0.5f));
      arrowPoints.setValue(3, new PointFloat3( 0.5f, 0.5f,-0.5f));
      arrowPoints.setValue(4, new PointFloat3(-0.5f,-0.5f, 0.5f));
      arrowPoints.setValue(5, new PointFloat3( 0.5f,-0.5f, 0.5f));
      arrowPoints.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
      arrowPoints.setValue(7, new PointFloat3( 0.5f, 0.5f, 0.5f));

      // Points 8 to 19 are arrow-head triangles set into the faces at z = -0.5, z = 0.5, y = -0.5
      // and y = 0.5, each with its tip at x = -0.4 and its base at x = 0.4.
      arrowPoints.setValue(8,  new PointFloat3(-0.4f,   0.0f,  -0.5f));
      arrowPoints.setValue(9,  new PointFloat3( 0.4f,  -0.4f,  -0.5f));
      arrowPoints.setValue(10, new PointFloat3( 0.4f,   0.4f,  -0.5f));
      arrowPoints.setValue(11, new PointFloat3(-0.4f,   0.0f,   0.5f));
      arrowPoints.setValue(12, new PointFloat3( 0.4f,  -0.4f,   0.5f));
      arrowPoints.setValue(13, new PointFloat3( 0.4f,   0.4f,   0.5f));

      arrowPoints.setValue(14, new PointFloat3(-0.4f,   -0.5f,   0.0f));
      arrowPoints.setValue(15, new PointFloat3( 0.4f,   -0.5f,   0.4f));
      arrowPoints.setValue(16, new PointFloat3( 0.4f,   -0.5f,  -0.4f));

      arrowPoints.setValue(17, new PointFloat3(-0.4f,   0.5f,   0.0f));
      arrowPoints.setValue(18, new PointFloat3( 0.4f,   0.5f,   0.4f));
      arrowPoints.setValue(19, new PointFloat3( 0.4f,   0.5f,  -0.4f));

      // Polygons around the arrow heads plus the two end faces. faceConn lists where each polygon
      // starts in arrowConn, and its last entry, 68, is arrowConn's length.
      ArrayInt arrowConn = new ArrayInt(new Dimensions(4*17));
      inx=0;
      arrowConn.setValue(inx++, 4);
      arrowConn.setValue(inx++, 11);
      arrowConn.setValue(inx++, 6);
      arrowConn.setValue(inx++, 4);
      arrowConn.setValue(inx++, 5);
      arrowConn.setValue(inx++, 12);
      arrowConn.setValue(inx++, 11);
      arrowConn.setValue(inx++, 12);
      arrowConn.setValue(inx++, 5);
      arrowConn.setValue(inx++, 7);
      arrowConn.setValue(inx++, 13);
      arrowConn.setValue(inx++, 6);
      arrowConn.setValue(inx++, 11);
      arrowConn.setValue(inx++, 13);
      arrowConn.setValue(inx++, 7);
      arrowConn.setValue(inx++, 0);
      arrowConn.setValue(inx++, 2);
      arrowConn.setValue(inx++, 8);
      arrowConn.setValue(inx++, 0);
      arrowConn.setValue(inx++, 8);
      arrowConn.setValue(inx++, 9);
      arrowConn.setValue(inx++, 1);
      arrowConn.setValue(inx++, 1);
      arrowConn.setValue(inx++, 9);
      arrowConn.setValue(inx++, 10);
      arrowConn.setValue(inx++, 3);
      arrowConn.setValue(inx++, 8);
      arrowConn.setValue(inx++, 2);
      arrowConn.setValue(inx++, 3);
      arrowConn.setValue(inx++, 10);
      arrowConn.setValue(inx++, 6);
      arrowConn.setValue(inx++, 17);
      arrowConn.setValue(inx++, 2);
      arrowConn.setValue(inx++, 6);
      arrowConn.setValue(inx++, 7);
      arrowConn.setValue(inx++, 18);
      arrowConn.setValue(inx++, 17);
      arrowConn.setValue(inx++, 18);
      arrowConn.setValue(inx++, 7);
      arrowConn.setValue(inx++, 3);
      arrowConn.setValue(inx++, 19);
      arrowConn.setValue(inx++, 17);
      arrowConn.setValue(inx++, 19);
      arrowConn.setValue(inx++, 3);
      arrowConn.setValue(inx++, 2);
      arrowConn.setValue(inx++, 0);
      arrowConn.setValue(inx++, 14);
      arrowConn.setValue(inx++, 4);
      arrowConn.setValue(inx++, 0);
      arrowConn.setValue(inx++, 1);
      arrowConn.setValue(inx++, 16);
      arrowConn.setValue(inx++, 14);
      arrowConn.setValue(inx++, 16);
      arrowConn.setValue(inx++, 1);
      arrowConn.setValue(inx++, 5);
      arrowConn.setValue(inx++, 15);
      arrowConn.setValue(inx++, 4);
      arrowConn.setValue(inx++, 14);
      arrowConn.setValue(inx++, 15);
      arrowConn.setValue(inx++, 5);
      arrowConn.setValue(inx++, 0);
      arrowConn.setValue(inx++, 4);
      arrowConn.setValue(inx++, 6);
      arrowConn.setValue(inx++, 2);
      arrowConn.setValue(inx++, 5);
      arrowConn.setValue(inx++, 1);
      arrowConn.setValue(inx++, 3);
      arrowConn.setValue(inx++, 7);

      ArrayInt faceConn = new ArrayInt(new Dimensions(19));
      inx=0;
      // each face starts at the indicated vertex:
      faceConn.setValue(inx++, 0);
      faceConn.setValue(inx++, 3);
      faceConn.setValue(inx++, 7);
      faceConn.setValue(inx++, 11);
      faceConn.setValue(inx++, 15);
      faceConn.setValue(inx++, 18);
      faceConn.setValue(inx++, 22);
      faceConn.setValue(inx++, 26);
      faceConn.setValue(inx++, 30);
      faceConn.setValue(inx++, 33);
      faceConn.setValue(inx++, 37);
      faceConn.setValue(inx++, 41);
      faceConn.setValue(inx++, 45);
      faceConn.setValue(inx++, 48);
      faceConn.setValue(inx++, 52);
      faceConn.setValue(inx++, 56);
      faceConn.setValue(inx++, 60);
      faceConn.setValue(inx++, 64);
      faceConn.setValue(inx++, 68);

      UnstructuredField arrowField = new UnstructuredField(arrowPoints);
      arrowField.addCellSet(new ConvexPolygonCellSet(arrowConn, faceConn));

      // the arrow heads
      ArrayInt triConn = new ArrayInt(new Dimensions(12));
      // The four head triangles fill the holes left in the faces and are drawn in black through
      // ColoredSceneNode.
      triConn.setValue(0, 11);
      triConn.setValue(1, 12);
      triConn.setValue(2, 13);
      triConn.setValue(3, 9);
      triConn.setValue(4, 8);
      triConn.setValue(5, 10);
      triConn.setValue(6, 14);
      triConn.setValue(7, 16);
      triConn.setValue(8, 15);
      triConn.setValue(9, 17);
      triConn.setValue(10, 18);
      triConn.setValue(11, 19);

      Color arrowHeadColor = Color.black;
      TriangleCellSet triCells = new TriangleCellSet(triConn);
      UnstructuredField triField = new UnstructuredField(arrowPoints);
      triField.addCellSet(triCells);

      // Negating x and z is a half turn about y: the shape points the other way along the bar, and
      // the determinant stays +1 so face winding is unchanged. Here endCapMatrix, used by the
      // trackNode groups, gets the turned scale and leftCapMatrix, used by minEndNode, the plain
      // one.
      Matrix4x4 flipMatrix = new Matrix4x4();
      flipMatrix.setValue(0,0, -1);
      flipMatrix.setValue(2,2, -1);

      // the left cap is only scaled, the end cap is also flipped:
      Matrix4x4 m3 = Matrix4x4.createScale(arrowScale,0.2f,0.2f);
      leftCapMatrix.setMatrix(m3);
      flipMatrix.premultiply(m3);
      endCapMatrix.setMatrix(flipMatrix);

      n = new GeometrySceneNode(arrowField);
      frontGroup.addChild(n);
      n = new ColoredSceneNode(triField, "surfaceColor", arrowHeadColor);
      frontGroup.addChild(n);

      n = new GeometrySceneNode(arrowField);
      frontArrowGroup.addChild(n);
      n = new ColoredSceneNode(triField, "surfaceColor", arrowHeadColor);
      frontArrowGroup.addChild(n);

      n = new GeometrySceneNode(arrowField);
      backGroup.addChild(n);
      n = new ColoredSceneNode(triField, "surfaceColor", arrowHeadColor);
      backGroup.addChild(n);

      n = new GeometrySceneNode(arrowField);
      backArrowGroup.addChild(n);
      n = new ColoredSceneNode(triField, "surfaceColor", arrowHeadColor);
      backArrowGroup.addChild(n);

      // thumb box with grip ridges
      ArrayPointFloat3 thumbPoints = new ArrayPointFloat3(new Dimensions(56));
      thumbPoints.setValue(0, new PointFloat3(-0.5f,-0.5f,-0.5f));
      thumbPoints.setValue(1, new PointFloat3( 0.5f,-0.5f,-0.5f));
      thumbPoints.setValue(2, new PointFloat3(-0.5f, 0.5f,-0.5f));
      thumbPoints.setValue(3, new PointFloat3( 0.5f, 0.5f,-0.5f));

      thumbPoints.setValue(4, new PointFloat3(-0.5f,-0.5f, 0.5f));
      thumbPoints.setValue(5, new PointFloat3( 0.5f,-0.5f, 0.5f));
      thumbPoints.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
      thumbPoints.setValue(7, new PointFloat3( 0.5f, 0.5f, 0.5f));

      // ridge points on the z = -0.5 face
      thumbPoints.setValue(8, new PointFloat3(-0.45f,-0.45f,-0.5f));
      thumbPoints.setValue(9, new PointFloat3(-0.25f,-0.45f,-0.5f));
      thumbPoints.setValue(10, new PointFloat3(-0.45f, 0.45f,-0.5f));
      thumbPoints.setValue(11, new PointFloat3(-0.25f, 0.45f,-0.5f));

      thumbPoints.setValue(12, new PointFloat3(-0.1f,-0.45f,-0.5f));
      thumbPoints.setValue(13, new PointFloat3( 0.1f,-0.45f,-0.5f));
      thumbPoints.setValue(14, new PointFloat3(-0.1f, 0.45f,-0.5f));
      thumbPoints.setValue(15, new PointFloat3( 0.1f, 0.45f,-0.5f));

      thumbPoints.setValue(16, new PointFloat3(0.25f,-0.45f,-0.5f));
      thumbPoints.setValue(17, new PointFloat3(0.45f,-0.45f,-0.5f));
      thumbPoints.setValue(18, new PointFloat3(0.25f, 0.45f,-0.5f));
      thumbPoints.setValue(19, new PointFloat3(0.45f, 0.45f,-0.5f));

      // on the z = 0.5 face
      thumbPoints.setValue(20, new PointFloat3(-0.45f,-0.45f,0.5f));
      thumbPoints.setValue(21, new PointFloat3(-0.25f,-0.45f,0.5f));
      thumbPoints.setValue(22, new PointFloat3(-0.45f, 0.45f,0.5f));
      thumbPoints.setValue(23, new PointFloat3(-0.25f, 0.45f,0.5f));

      thumbPoints.setValue(24, new PointFloat3(-0.1f,-0.45f,0.5f));
      thumbPoints.setValue(25, new PointFloat3( 0.1f,-0.45f,0.5f));
      thumbPoints.setValue(26, new PointFloat3(-0.1f, 0.45f,0.5f));
      thumbPoints.setValue(27, new PointFloat3( 0.1f, 0.45f,0.5f));

      thumbPoints.setValue(28, new PointFloat3(0.25f,-0.45f,0.5f));
      thumbPoints.setValue(29, new PointFloat3(0.45f,-0.45f,0.5f));
      thumbPoints.setValue(30, new PointFloat3(0.25f, 0.45f,0.5f));
      thumbPoints.setValue(31, new PointFloat3(0.45f, 0.45f,0.5f));

      // on the bottom face
      thumbPoints.setValue(32, new PointFloat3(-0.45f,-0.5f,0.45f));
      thumbPoints.setValue(33, new PointFloat3(-0.25f,-0.5f,0.45f));
      thumbPoints.setValue(34, new PointFloat3(-0.45f,-0.5f,-0.45f));
      thumbPoints.setValue(35, new PointFloat3(-0.25f,-0.5f,-0.45f));

      thumbPoints.setValue(36, new PointFloat3(-0.1f,-0.5f,0.45f));
      thumbPoints.setValue(37, new PointFloat3( 0.1f,-0.5f,0.45f));
      thumbPoints.setValue(38, new PointFloat3(-0.1f,-0.5f,-0.45f));
      thumbPoints.setValue(39, new PointFloat3( 0.1f,-0.5f,-0.45f));

      thumbPoints.setValue(40, new PointFloat3(0.25f,-0.5f,0.45f));
      thumbPoints.setValue(41, new PointFloat3(0.45f,-0.5f,0.45f));
      thumbPoints.setValue(42, new PointFloat3(0.25f,-0.5f,-0.45f));
      thumbPoints.setValue(43, new PointFloat3(0.45f,-0.5f,-0.45f));

      // on the top face
      thumbPoints.setValue(44, new PointFloat3(-0.45f,0.5f,0.45f));
      thumbPoints.setValue(45, new PointFloat3(-0.25f,0.5f,0.45f));
      thumbPoints.setValue(46, new PointFloat3(-0.45f,0.5f,-0.45f));
      thumbPoints.setValue(47, new PointFloat3(-0.25f,0.5f,-0.45f));

      thumbPoints.setValue(48, new PointFloat3(-0.1f,0.5f,0.45f));
      thumbPoints.setValue(49, new PointFloat3(0.1f,0.5f,0.45f));
      thumbPoints.setValue(50, new PointFloat3(-0.1f,0.5f,-0.45f));
      thumbPoints.setValue(51, new PointFloat3(0.1f,0.5f,-0.45f));

      thumbPoints.setValue(52, new PointFloat3(0.25f,0.5f,0.45f));
      thumbPoints.setValue(53, new PointFloat3(0.45f,0.5f,0.45f));
      thumbPoints.setValue(54, new PointFloat3(0.25f,0.5f,-0.45f));
      thumbPoints.setValue(55, new PointFloat3(0.45f,0.5f,-0.45f));

      // 26 quads: each of the four ridged faces is split into four border quads and two quads
      // between the ridges, plus the two plain faces at x = -0.5 and x = 0.5.
      ArrayInt thumbConn = new ArrayInt(new Dimensions(104));
      inx=0;

      // z = 0.5 face
      thumbConn.setValue(inx++, 4);
      thumbConn.setValue(inx++, 5);
      thumbConn.setValue(inx++, 29);
      thumbConn.setValue(inx++, 20);

      thumbConn.setValue(inx++, 4);
      thumbConn.setValue(inx++, 20);
      thumbConn.setValue(inx++, 22);
      thumbConn.setValue(inx++, 6);

      thumbConn.setValue(inx++, 6);
      thumbConn.setValue(inx++, 22);
      thumbConn.setValue(inx++, 31);
      thumbConn.setValue(inx++, 7);

      thumbConn.setValue(inx++, 5);
      thumbConn.setValue(inx++, 7);
      thumbConn.setValue(inx++, 31);
      thumbConn.setValue(inx++, 29);

      thumbConn.setValue(inx++, 21);
      thumbConn.setValue(inx++, 24);
      thumbConn.setValue(inx++, 26);
      thumbConn.setValue(inx++, 23);

      thumbConn.setValue(inx++, 25);
      thumbConn.setValue(inx++, 28);
      thumbConn.setValue(inx++, 30);
      thumbConn.setValue(inx++, 27);

      // z = -0.5 face
      thumbConn.setValue(inx++, 0);
      thumbConn.setValue(inx++, 2);
      thumbConn.setValue(inx++, 10);
      thumbConn.setValue(inx++, 8);

      thumbConn.setValue(inx++, 0);
      thumbConn.setValue(inx++, 8);
      thumbConn.setValue(inx++, 17);
      thumbConn.setValue(inx++, 1);

      thumbConn.setValue(inx++, 2);
      thumbConn.setValue(inx++, 3);
      thumbConn.setValue(inx++, 19);
      thumbConn.setValue(inx++, 10);

      thumbConn.setValue(inx++, 19);
      thumbConn.setValue(inx++, 3);
      thumbConn.setValue(inx++, 1);
      thumbConn.setValue(inx++, 17);

      thumbConn.setValue(inx++, 9);
      thumbConn.setValue(inx++, 11);
      thumbConn.setValue(inx++, 14);
      thumbConn.setValue(inx++, 12);

      thumbConn.setValue(inx++, 13);
      thumbConn.setValue(inx++, 15);
      thumbConn.setValue(inx++, 18);
      thumbConn.setValue(inx++, 16);

      // top face
      thumbConn.setValue(inx++, 6);
      thumbConn.setValue(inx++, 7);
      thumbConn.setValue(inx++, 53);
      thumbConn.setValue(inx++, 44);

      thumbConn.setValue(inx++, 6);
      thumbConn.setValue(inx++, 44);
      thumbConn.setValue(inx++, 46);
      thumbConn.setValue(inx++, 2);

      thumbConn.setValue(inx++, 2);
      thumbConn.setValue(inx++, 46);
      thumbConn.setValue(inx++, 55);
      thumbConn.setValue(inx++, 3);

      thumbConn.setValue(inx++, 3);
      thumbConn.setValue(inx++, 55);
      thumbConn.setValue(inx++, 53);
      thumbConn.setValue(inx++, 7);

      thumbConn.setValue(inx++, 45);
      thumbConn.setValue(inx++, 48);
      thumbConn.setValue(inx++, 50);
      thumbConn.setValue(inx++, 47);

      thumbConn.setValue(inx++, 49);
      thumbConn.setValue(inx++, 52);
      thumbConn.setValue(inx++, 54);
      thumbConn.setValue(inx++, 51);

      // bottom face
      thumbConn.setValue(inx++, 4);
      thumbConn.setValue(inx++, 32);
      thumbConn.setValue(inx++, 41);
      thumbConn.setValue(inx++, 5);

      thumbConn.setValue(inx++, 4);
      thumbConn.setValue(inx++, 0);
      thumbConn.setValue(inx++, 34);
      thumbConn.setValue(inx++, 32);

      thumbConn.setValue(inx++, 0);
      thumbConn.setValue(inx++, 1);
      thumbConn.setValue(inx++, 43);
      thumbConn.setValue(inx++, 34);

      thumbConn.setValue(inx++, 43);
      thumbConn.setValue(inx++, 1);
      thumbConn.setValue(inx++, 5);
      thumbConn.setValue(inx++, 41);

      thumbConn.setValue(inx++, 33);
      thumbConn.setValue(inx++, 35);
      thumbConn.setValue(inx++, 38);
      thumbConn.setValue(inx++, 36);

      thumbConn.setValue(inx++, 37);
      thumbConn.setValue(inx++, 39);
      thumbConn.setValue(inx++, 42);
      thumbConn.setValue(inx++, 40);

      // sides
      thumbConn.setValue(inx++, 0);
      thumbConn.setValue(inx++, 4);
      thumbConn.setValue(inx++, 6);
      thumbConn.setValue(inx++, 2);

      thumbConn.setValue(inx++, 5);
      thumbConn.setValue(inx++, 1);
      thumbConn.setValue(inx++, 3);
      thumbConn.setValue(inx++, 7);

      UnstructuredField thumbField = new UnstructuredField(thumbPoints);
      thumbField.addCellSet(new QuadrilateralCellSet(thumbConn));

      // the ridges themselves
      ArrayInt ridgeConn = new ArrayInt(new Dimensions(48));
      inx=0;
      ridgeConn.setValue(inx++, 8);
      ridgeConn.setValue(inx++, 10);
      ridgeConn.setValue(inx++, 11);
      ridgeConn.setValue(inx++, 9);
      ridgeConn.setValue(inx++, 12);
      ridgeConn.setValue(inx++, 14);
      ridgeConn.setValue(inx++, 15);
      ridgeConn.setValue(inx++, 13);
      ridgeConn.setValue(inx++, 16);
      ridgeConn.setValue(inx++, 18);
      ridgeConn.setValue(inx++, 19);
      ridgeConn.setValue(inx++, 17);
      ridgeConn.setValue(inx++, 20);
      ridgeConn.setValue(inx++, 21);
      ridgeConn.setValue(inx++, 23);
      ridgeConn.setValue(inx++, 22);
      ridgeConn.setValue(inx++, 24);
      ridgeConn.setValue(inx++, 25);
      ridgeConn.setValue(inx++, 27);
      ridgeConn.setValue(inx++, 26);
      ridgeConn.setValue(inx++, 28);
      ridgeConn.setValue(inx++, 29);
      ridgeConn.setValue(inx++, 31);
      ridgeConn.setValue(inx++, 30);
      ridgeConn.setValue(inx++, 32);
      ridgeConn.setValue(inx++, 34);
      ridgeConn.setValue(inx++, 35);
      ridgeConn.setValue(inx++, 33);
      ridgeConn.setValue(inx++, 36);
      ridgeConn.setValue(inx++, 38);
      ridgeConn.setValue(inx++, 39);
      ridgeConn.setValue(inx++, 37);
      ridgeConn.setValue(inx++, 40);
      ridgeConn.setValue(inx++, 42);
      ridgeConn.setValue(inx++, 43);
      ridgeConn.setValue(inx++, 41);
      ridgeConn.setValue(inx++, 44);
      ridgeConn.setValue(inx++, 45);
      ridgeConn.setValue(inx++, 47);
      ridgeConn.setValue(inx++, 46);
      ridgeConn.setValue(inx++, 48);
      ridgeConn.setValue(inx++, 49);
      ridgeConn.setValue(inx++, 51);
      ridgeConn.setValue(inx++, 50);
      ridgeConn.setValue(inx++, 52);
      ridgeConn.setValue(inx++, 53);
      ridgeConn.setValue(inx++, 55);
      ridgeConn.setValue(inx++, 54);

      Color ridgeColor = Color.black;
      // Twelve ridge quads, three per ridged face, over the same points and drawn in black.
      QuadrilateralCellSet ridgeCells = new QuadrilateralCellSet(ridgeConn);
      UnstructuredField ridgeField = new UnstructuredField(thumbPoints);
      ridgeField.addCellSet(ridgeCells);

      n = new GeometrySceneNode(thumbField);
      startThumbNormal.addChild(n);
      n = new ColoredSceneNode(ridgeField, "surfaceColor", ridgeColor);
      startThumbNormal.addChild(n);

      n = new GeometrySceneNode(thumbField);
      shadowNode.addChild(n);
      n = new ColoredSceneNode(ridgeField, "surfaceColor", ridgeColor);
      shadowNode.addChild(n);

      n = new GeometrySceneNode(thumbField);
      endThumbNormal.addChild(n);
      n = new ColoredSceneNode(ridgeField, "surfaceColor", ridgeColor);
      endThumbNormal.addChild(n);

      n = new GeometrySceneNode(thumbField);
      endThumbHighlight.addChild(n);
      n = new ColoredSceneNode(ridgeField, "surfaceColor", ridgeColor);
      endThumbHighlight.addChild(n);
    } else if(appearance == ManipulatorAppearanceEnum.FANCY) {
      normalGeneration.setValue(GenerateNormalsEnum.CELL);
      // arrow box with bevelled corners and an arrow head notched into four faces
      ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(132));
      // Points 0 to 7 outline the bevelled left end at x = -0.5, 8 to 15 the same outline at x =
      // 0.5 - 2b, and 16 to 19 a smaller square at x = 0.5, so the right end tapers.
      float b = 0.05f; // relative amount cut off of corners
      points.setValue(0, new PointFloat3(-0.5f,-(0.5f-b),-0.5f));
      points.setValue(1, new PointFloat3(-0.5f, 0.5f-b,-0.5f));
      points.setValue(2, new PointFloat3(-0.5f, 0.5f,-(0.5f-b)));
      points.setValue(3, new PointFloat3(-0.5f, 0.5f,0.5f-b));

      points.setValue(4, new PointFloat3(-0.5f, 0.5f-b,0.5f));
      points.setValue(5, new PointFloat3(-0.5f,-(0.5f-b),0.5f));
      points.setValue(6, new PointFloat3(-0.5f,-0.5f,0.5f-b));
      points.setValue(7, new PointFloat3(-0.5f,-0.5f,-(0.5f-b)));

      points.setValue(8,  new PointFloat3(0.5f-2.0f*b,-(0.5f-b),-0.5f));
      points.setValue(9,  new PointFloat3(0.5f-2.0f*b, 0.5f-b,-0.5f));
      points.setValue(10, new PointFloat3(0.5f-2.0f*b, 0.5f,-(0.5f-b)));
      points.setValue(11, new PointFloat3(0.5f-2.0f*b, 0.5f,0.5f-b));

      points.setValue(12, new PointFloat3(0.5f-2.0f*b, 0.5f-b,0.5f));
      points.setValue(13, new PointFloat3(0.5f-2.0f*b,-(0.5f-b),0.5f));
      points.setValue(14, new PointFloat3(0.5f-2.0f*b,-0.5f,0.5f-b));
      points.setValue(15, new PointFloat3(0.5f-2.0f*b,-0.5f,-(0.5f-b)));

      points.setValue(16, new PointFloat3(0.5f,-(0.5f-b),-(0.5f-b)));
      points.setValue(17, new PointFloat3(0.5f, 0.5f-b,-(0.5f-b)));
      points.setValue(18, new PointFloat3(0.5f, 0.5f-b,0.5f-b));
      points.setValue(19, new PointFloat3(0.5f,-(0.5f-b),0.5f-b));

      // outer corners of the arrow heads
      points.setValue(20, new PointFloat3(-0.4f, -0.2f, -0.5f));
      points.setValue(21, new PointFloat3(-0.4f,  0.2f, -0.5f));
      points.setValue(22, new PointFloat3(-0.4f,  0.5f, -0.2f));
      points.setValue(23, new PointFloat3(-0.4f,  0.5f,  0.2f));
      points.setValue(24, new PointFloat3(-0.4f,  0.2f,  0.5f));
      points.setValue(25, new PointFloat3(-0.4f, -0.2f,  0.5f));
      points.setValue(26, new PointFloat3(-0.4f, -0.5f,  0.2f));
      points.setValue(27, new PointFloat3(-0.4f, -0.5f, -0.2f));
      points.setValue(28, new PointFloat3(0.3f,  0.0f, -0.5f));
      points.setValue(29, new PointFloat3(0.3f,  0.5f,  0.0f));
      points.setValue(30, new PointFloat3(0.3f,  0.0f,  0.5f));
      points.setValue(31, new PointFloat3(0.3f, -0.5f,  0.0f));

      // sunken inner corners of the arrow heads
      float wid = 0.1f;
      // wid is how deep the heads sink into the faces, and len how far their inner corners sit
      // back from the outer ones along x.
      float len = 0.2f;
      points.setValue(32, new PointFloat3(-0.4f+0.5f*len, -(0.2f-0.433f*len), -(0.5f-wid)));
      points.setValue(33, new PointFloat3(-0.4f+0.5f*len, 0.2f-0.433f*len, -(0.5f-wid)));
      points.setValue(34, new PointFloat3(-0.4f+0.5f*len, 0.5f-wid, -(0.2f-0.433f*len)));
      points.setValue(35, new PointFloat3(-0.4f+0.5f*len, 0.5f-wid, 0.2f-0.433f*len));
      points.setValue(36, new PointFloat3(-0.4f+0.5f*len, 0.2f-0.433f*len, 0.5f-wid));
      points.setValue(37, new PointFloat3(-0.4f+0.5f*len, -(0.2f-0.433f*len), 0.5f-wid));
      points.setValue(38, new PointFloat3(-0.4f+0.5f*len, -(0.5f-wid), 0.2f-0.433f*len));
      points.setValue(39, new PointFloat3(-0.4f+0.5f*len, -(0.5f-wid), -(0.2f-0.433f*len)));
      points.setValue(40, new PointFloat3(0.3f-len, 0.0f, -(0.5f-wid)));
      points.setValue(41, new PointFloat3(0.3f-len, 0.5f-wid, 0.0f));
      points.setValue(42, new PointFloat3(0.3f-len, 0.0f, 0.5f-wid));
      points.setValue(43, new PointFloat3(0.3f-len, -(0.5f-wid), 0.0f));

      ArrayInt conn = new ArrayInt(new Dimensions(176));
      int inx = 0;
      // left end cap
      conn.setValue(inx++, 7); conn.setValue(inx++, 6); conn.setValue(inx++, 5); conn.setValue(inx++, 4);
      conn.setValue(inx++, 3); conn.setValue(inx++, 2); conn.setValue(inx++, 1); conn.setValue(inx++, 0);

      // bevelled long edges
      conn.setValue(inx++, 0); conn.setValue(inx++, 8); conn.setValue(inx++, 15); conn.setValue(inx++, 7);
      conn.setValue(inx++, 2); conn.setValue(inx++, 10); conn.setValue(inx++, 9); conn.setValue(inx++, 1);
      conn.setValue(inx++, 4); conn.setValue(inx++, 12); conn.setValue(inx++, 11); conn.setValue(inx++, 3);
      conn.setValue(inx++, 6); conn.setValue(inx++, 14); conn.setValue(inx++, 13); conn.setValue(inx++, 5);

      // tapered right end
      conn.setValue(inx++, 16); conn.setValue(inx++, 8); conn.setValue(inx++, 9); conn.setValue(inx++, 17);
      conn.setValue(inx++, 17); conn.setValue(inx++, 10); conn.setValue(inx++, 11); conn.setValue(inx++, 18);
      conn.setValue(inx++, 18); conn.setValue(inx++, 12); conn.setValue(inx++, 13); conn.setValue(inx++, 19);
      conn.setValue(inx++, 19); conn.setValue(inx++, 14); conn.setValue(inx++, 15); conn.setValue(inx++, 16);
      conn.setValue(inx++, 16); conn.setValue(inx++, 15); conn.setValue(inx++, 8);
      conn.setValue(inx++, 17); conn.setValue(inx++, 9); conn.setValue(inx++, 10);
      conn.setValue(inx++, 18); conn.setValue(inx++, 11); conn.setValue(inx++, 12);
      conn.setValue(inx++, 19); conn.setValue(inx++, 13); conn.setValue(inx++, 14);
      conn.setValue(inx++, 16); conn.setValue(inx++, 17); conn.setValue(inx++, 18); conn.setValue(inx++, 19);

      // faces around the arrow heads
      conn.setValue(inx++, 0); conn.setValue(inx++, 1); conn.setValue(inx++, 21); conn.setValue(inx++, 20);
      conn.setValue(inx++, 0); conn.setValue(inx++, 20); conn.setValue(inx++, 28); conn.setValue(inx++, 8);
      conn.setValue(inx++, 8); conn.setValue(inx++, 28); conn.setValue(inx++, 9);
      conn.setValue(inx++, 1); conn.setValue(inx++, 9); conn.setValue(inx++, 28); conn.setValue(inx++, 21);

      conn.setValue(inx++, 2); conn.setValue(inx++, 3); conn.setValue(inx++, 23); conn.setValue(inx++, 22);
      conn.setValue(inx++, 2); conn.setValue(inx++, 22); conn.setValue(inx++, 29); conn.setValue(inx++, 10);
      conn.setValue(inx++, 10); conn.setValue(inx++, 29); conn.setValue(inx++, 11);
      conn.setValue(inx++, 3); conn.setValue(inx++, 11); conn.setValue(inx++, 29); conn.setValue(inx++, 23);

      conn.setValue(inx++, 4); conn.setValue(inx++, 5); conn.setValue(inx++, 25); conn.setValue(inx++, 24);
      conn.setValue(inx++, 4); conn.setValue(inx++, 24); conn.setValue(inx++, 30); conn.setValue(inx++, 12);
      conn.setValue(inx++, 12); conn.setValue(inx++, 30); conn.setValue(inx++, 13);
      conn.setValue(inx++, 5); conn.setValue(inx++, 13); conn.setValue(inx++, 30); conn.setValue(inx++, 25);

      conn.setValue(inx++, 6); conn.setValue(inx++, 7); conn.setValue(inx++, 27); conn.setValue(inx++, 26);
      conn.setValue(inx++, 6); conn.setValue(inx++, 26); conn.setValue(inx++, 31); conn.setValue(inx++, 14);
      conn.setValue(inx++, 14); conn.setValue(inx++, 31); conn.setValue(inx++, 15);
      conn.setValue(inx++, 7); conn.setValue(inx++, 15); conn.setValue(inx++, 31); conn.setValue(inx++, 27);

      // sunken arrow heads
      conn.setValue(inx++, 32); conn.setValue(inx++, 33); conn.setValue(inx++, 40);
      conn.setValue(inx++, 34); conn.setValue(inx++, 35); conn.setValue(inx++, 41);
      conn.setValue(inx++, 36); conn.setValue(inx++, 37); conn.setValue(inx++, 42);
      conn.setValue(inx++, 38); conn.setValue(inx++, 39); conn.setValue(inx++, 43);

      // walls of the arrow head notches
      conn.setValue(inx++, 20); conn.setValue(inx++, 21); conn.setValue(inx++, 33); conn.setValue(inx++, 32);
      conn.setValue(inx++, 21); conn.setValue(inx++, 28); conn.setValue(inx++, 40); conn.setValue(inx++, 33);
      conn.setValue(inx++, 28); conn.setValue(inx++, 20); conn.setValue(inx++, 32); conn.setValue(inx++, 40);
      conn.setValue(inx++, 22); conn.setValue(inx++, 23); conn.setValue(inx++, 35); conn.setValue(inx++, 34);
      conn.setValue(inx++, 23); conn.setValue(inx++, 29); conn.setValue(inx++, 41); conn.setValue(inx++, 35);
      conn.setValue(inx++, 29); conn.setValue(inx++, 22); conn.setValue(inx++, 34); conn.setValue(inx++, 41);
      conn.setValue(inx++, 24); conn.setValue(inx++, 25); conn.setValue(inx++, 37); conn.setValue(inx++, 36);
      conn.setValue(inx++, 25); conn.setValue(inx++, 30); conn.setValue(inx++, 42); conn.setValue(inx++, 37);
      conn.setValue(inx++, 30); conn.setValue(inx++, 24); conn.setValue(inx++, 36); conn.setValue(inx++, 42);
      conn.setValue(inx++, 26); conn.setValue(inx++, 27); conn.setValue(inx++, 39); conn.setValue(inx++, 38);
      conn.setValue(inx++, 27); conn.setValue(inx++, 31); conn.setValue(inx++, 43); conn.setValue(inx++, 39);
      conn.setValue(inx++, 31); conn.setValue(inx++, 26); conn.setValue(inx++, 38); conn.setValue(inx++, 43);

      // Offsets of each polygon in conn; the last entry, 176, is conn's length.
      ArrayInt faceConn = new ArrayInt(new Dimensions(47));
      inx = 0;
      // each face starts at the indicated vertex:
      faceConn.setValue(inx++, 0);
      faceConn.setValue(inx++, 8);
      faceConn.setValue(inx++, 12);
      faceConn.setValue(inx++, 16);
      faceConn.setValue(inx++, 20);
      faceConn.setValue(inx++, 24);
      faceConn.setValue(inx++, 28);
      faceConn.setValue(inx++, 32);
      faceConn.setValue(inx++, 36);
      faceConn.setValue(inx++, 40);
      faceConn.setValue(inx++, 43);
      faceConn.setValue(inx++, 46);
      faceConn.setValue(inx++, 49);
      faceConn.setValue(inx++, 52);
      faceConn.setValue(inx++, 56);
      faceConn.setValue(inx++, 60);
      faceConn.setValue(inx++, 64);
      faceConn.setValue(inx++, 67);
      faceConn.setValue(inx++, 71);
      faceConn.setValue(inx++, 75);
      faceConn.setValue(inx++, 79);
      faceConn.setValue(inx++, 82);
      faceConn.setValue(inx++, 86);
      faceConn.setValue(inx++, 90);
      faceConn.setValue(inx++, 94);
      faceConn.setValue(inx++, 97);
      faceConn.setValue(inx++, 101);
      faceConn.setValue(inx++, 105);
      faceConn.setValue(inx++, 109);
      faceConn.setValue(inx++, 112);
      faceConn.setValue(inx++, 116);
      faceConn.setValue(inx++, 119);
      faceConn.setValue(inx++, 122);
      faceConn.setValue(inx++, 125);
      faceConn.setValue(inx++, 128);
      faceConn.setValue(inx++, 132);
      faceConn.setValue(inx++, 136);
      faceConn.setValue(inx++, 140);
      faceConn.setValue(inx++, 144);
      faceConn.setValue(inx++, 148);
      faceConn.setValue(inx++, 152);
      faceConn.setValue(inx++, 156);
      faceConn.setValue(inx++, 160);
      faceConn.setValue(inx++, 164);
      faceConn.setValue(inx++, 168);
      faceConn.setValue(inx++, 172);
      faceConn.setValue(inx++, 176);

      UnstructuredField arrowField = new UnstructuredField(points);
      arrowField.addCellSet(new ConvexPolygonCellSet(conn, faceConn));

      // Here the roles are swapped: endCapMatrix gets the plain scale and leftCapMatrix the
      // half-turned one.
      Matrix4x4 flipMatrix = new Matrix4x4();
      flipMatrix.setValue(0,0, -1);
      flipMatrix.setValue(2,2, -1);

      // the end cap is only scaled, the left cap is also flipped:
      Matrix4x4 m3 = Matrix4x4.createScale(arrowScale,0.2f,0.2f);
      endCapMatrix.setMatrix(m3);
      flipMatrix.premultiply(m3);
      leftCapMatrix.setMatrix(flipMatrix);

      GeometrySceneNode n;
      n = new GeometrySceneNode(arrowField);
      frontGroup.addChild(n);
      n = new GeometrySceneNode(arrowField);
      frontArrowGroup.addChild(n);
      n = new GeometrySceneNode(arrowField);
      backGroup.addChild(n);
      n = new GeometrySceneNode(arrowField);
      backArrowGroup.addChild(n);

      // bar box with bevelled long edges
      ArrayPointFloat3 barPoints = new ArrayPointFloat3(new Dimensions(16));
      // Bar with bevelled long edges: eight points around each end and 14 quads, three on each end
      // and eight along the sides.
      barPoints.setValue(0, new PointFloat3(-0.5f, -0.5f,-(0.5f-b)));
      barPoints.setValue(1, new PointFloat3(-0.5f, -(0.5f-b),-0.5f));
      barPoints.setValue(2, new PointFloat3(-0.5f, 0.5f-b,-0.5f));
      barPoints.setValue(3, new PointFloat3(-0.5f, 0.5f,-(0.5f-b)));

      barPoints.setValue(4, new PointFloat3(-0.5f, 0.5f, 0.5f-b));
      barPoints.setValue(5, new PointFloat3(-0.5f, 0.5f-b, 0.5f));
      barPoints.setValue(6, new PointFloat3(-0.5f, -(0.5f-b), 0.5f));
      barPoints.setValue(7, new PointFloat3(-0.5f,-0.5f,0.5f-b));

      barPoints.setValue(8,  new PointFloat3(0.5f,-0.5f,-(0.5f-b)));
      barPoints.setValue(9,  new PointFloat3(0.5f,-(0.5f-b),-0.5f));
      barPoints.setValue(10, new PointFloat3(0.5f, 0.5f-b,-0.5f));
      barPoints.setValue(11, new PointFloat3(0.5f, 0.5f,-(0.5f-b)));

      barPoints.setValue(12, new PointFloat3(0.5f, 0.5f,0.5f-b));
      barPoints.setValue(13, new PointFloat3(0.5f, 0.5f-b, 0.5f));
      barPoints.setValue(14, new PointFloat3(0.5f, -(0.5f-b), 0.5f));
      barPoints.setValue(15, new PointFloat3(0.5f,-0.5f,0.5f-b));

      ArrayInt barConn = new ArrayInt(new Dimensions(56));
      int inx1 = 0;
      barConn.setValue(inx1++, 0); barConn.setValue(inx1++, 7); barConn.setValue(inx1++, 6); barConn.setValue(inx1++, 1);
      barConn.setValue(inx1++, 1); barConn.setValue(inx1++, 6); barConn.setValue(inx1++, 5); barConn.setValue(inx1++, 2);
      barConn.setValue(inx1++, 2); barConn.setValue(inx1++, 5); barConn.setValue(inx1++, 4); barConn.setValue(inx1++, 3);
      barConn.setValue(inx1++, 8); barConn.setValue(inx1++, 9); barConn.setValue(inx1++, 14); barConn.setValue(inx1++, 15);
      barConn.setValue(inx1++, 9); barConn.setValue(inx1++, 10); barConn.setValue(inx1++, 13); barConn.setValue(inx1++, 14);
      barConn.setValue(inx1++, 10); barConn.setValue(inx1++, 11); barConn.setValue(inx1++, 12); barConn.setValue(inx1++, 13);

      barConn.setValue(inx1++, 0); barConn.setValue(inx1++, 1); barConn.setValue(inx1++, 9); barConn.setValue(inx1++, 8);
      barConn.setValue(inx1++, 1); barConn.setValue(inx1++, 2); barConn.setValue(inx1++, 10); barConn.setValue(inx1++, 9);
      barConn.setValue(inx1++, 2); barConn.setValue(inx1++, 3); barConn.setValue(inx1++, 11); barConn.setValue(inx1++, 10);
      barConn.setValue(inx1++, 3); barConn.setValue(inx1++, 4); barConn.setValue(inx1++, 12); barConn.setValue(inx1++, 11);
      barConn.setValue(inx1++, 4); barConn.setValue(inx1++, 5); barConn.setValue(inx1++, 13); barConn.setValue(inx1++, 12);
      barConn.setValue(inx1++, 5); barConn.setValue(inx1++, 6); barConn.setValue(inx1++, 14); barConn.setValue(inx1++, 13);
      barConn.setValue(inx1++, 6); barConn.setValue(inx1++, 7); barConn.setValue(inx1++, 15); barConn.setValue(inx1++, 14);
      barConn.setValue(inx1++, 7); barConn.setValue(inx1++, 0); barConn.setValue(inx1++, 8); barConn.setValue(inx1++, 15);

      UnstructuredField barField = new UnstructuredField(barPoints);
      barField.addCellSet(new QuadrilateralCellSet(barConn));

      lowerGroup.addChild(new GeometrySceneNode(barField));
      leftTrackNormal.addChild(new GeometrySceneNode(barField));
      labelNode.addChild(new GeometrySceneNode(barField));
      edgeLowerNode.addChild(new GeometrySceneNode(barField));
      edgeUpperNode.addChild(new GeometrySceneNode(barField));
      pickNode.addChild(new GeometrySceneNode(barField));

      n = new GeometrySceneNode(barField);
      cornerNode.addChild(n);
      n = new GeometrySceneNode(barField);
      edgeNode.addChild(n);

      // thumb: grip pattern along each of the four long edges, 22 points per edge
      ArrayPointFloat3 edgePoints = new ArrayPointFloat3(new Dimensions(3,88));
      for(int i = 0; i < 264; i++)
        edgePoints.setValue(i, new PointFloat3());

      // w spaces the grip pattern and off keeps its points inside the bevel.
      float w = 1/7f;
      float off = 0.5f-b;
      // along is always x. For sides 0 and 2 the face normal is z and across is y; for sides 1 and
      // 3 the normal is y and across is z. Side 1 then negates y and side 2 negates z, so the
      // sides land on z = 0.5, y = -0.5, z = -0.5 and y = 0.5.
      for(int side = 0; side < 4; side++) {
        // coordinate running along the edge, across it and normal to the face:
        int along = 0;
        int across;
        int depth;
        if(side != 0 && side != 2) {
          across = 2;
          depth = 1;
        } else {
          across = 1;
          depth = 2;
        }

        // Per side, points 0 to 3 are the face corners, 4 to 15 two rows of six at -(off - w) and
        // off - w across, and 16 to 21 the ridge points sunk 0.25*w below the face.
        edgePoints.getValue(22*side+0).setValue(along, -0.5f);
        edgePoints.getValue(22*side+0).setValue(across, -off);
        edgePoints.getValue(22*side+0).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+1).setValue(along, 0.5f);
        edgePoints.getValue(22*side+1).setValue(across, -off);
        edgePoints.getValue(22*side+1).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+2).setValue(along, -0.5f);
        edgePoints.getValue(22*side+2).setValue(across, off);
        edgePoints.getValue(22*side+2).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+3).setValue(along, 0.5f);
        edgePoints.getValue(22*side+3).setValue(across, off);
        edgePoints.getValue(22*side+3).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+4).setValue(along, -(0.5f-w));
        edgePoints.getValue(22*side+4).setValue(across, -(off-w));
        edgePoints.getValue(22*side+4).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+5).setValue(along, -(0.5f-2.0f*w));
        edgePoints.getValue(22*side+5).setValue(across, -(off-w));
        edgePoints.getValue(22*side+5).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+6).setValue(along, -(0.5f-3.0f*w));
        edgePoints.getValue(22*side+6).setValue(across, -(off-w));
        edgePoints.getValue(22*side+6).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+7).setValue(along, 0.5f-3.0f*w);
        edgePoints.getValue(22*side+7).setValue(across, -(off-w));
        edgePoints.getValue(22*side+7).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+8).setValue(along, 0.5f-2.0f*w);
        edgePoints.getValue(22*side+8).setValue(across, -(off-w));
        edgePoints.getValue(22*side+8).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+9).setValue(along, 0.5f-w);
        edgePoints.getValue(22*side+9).setValue(across, -(off-w));
        edgePoints.getValue(22*side+9).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+10).setValue(along, -(0.5f-w));
        edgePoints.getValue(22*side+10).setValue(across, off-w);
        edgePoints.getValue(22*side+10).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+11).setValue(along, -(0.5f-2.0f*w));
        edgePoints.getValue(22*side+11).setValue(across, off-w);
        edgePoints.getValue(22*side+11).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+12).setValue(along, -(0.5f-3.0f*w));
        edgePoints.getValue(22*side+12).setValue(across, off-w);
        edgePoints.getValue(22*side+12).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+13).setValue(along, 0.5f-3.0f*w);
        edgePoints.getValue(22*side+13).setValue(across, off-w);
        edgePoints.getValue(22*side+13).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+14).setValue(along, 0.5f-2.0f*w);
        edgePoints.getValue(22*side+14).setValue(across, off-w);
        edgePoints.getValue(22*side+14).setValue(depth, 0.5f);

        edgePoints.getValue(22*side+15).setValue(along, 0.5f-w);
        edgePoints.getValue(22*side+15).setValue(across, off-w);
        edgePoints.getValue(22*side+15).setValue(depth, 0.5f);

        // slightly sunken ridge points
        edgePoints.getValue(22*side+16).setValue(along, -(0.5f-1.5f*w));
        edgePoints.getValue(22*side+16).setValue(across, -(off-1.5f*w));
        edgePoints.getValue(22*side+16).setValue(depth, 0.5f-0.25f*w);

        edgePoints.getValue(22*side+17).setValue(along, 0.0f);
        edgePoints.getValue(22*side+17).setValue(across, -(off-1.5f*w));
        edgePoints.getValue(22*side+17).setValue(depth, 0.5f-0.25f*w);

        edgePoints.getValue(22*side+18).setValue(along, 0.5f-1.5f*w);
        edgePoints.getValue(22*side+18).setValue(across, -(off-1.5f*w));
        edgePoints.getValue(22*side+18).setValue(depth, 0.5f-0.25f*w);

        edgePoints.getValue(22*side+19).setValue(along, -(0.5f-1.5f*w));
        edgePoints.getValue(22*side+19).setValue(across, off-1.5f*w);
        edgePoints.getValue(22*side+19).setValue(depth, 0.5f-0.25f*w);

        edgePoints.getValue(22*side+20).setValue(along, 0.0f);
        edgePoints.getValue(22*side+20).setValue(across, off-1.5f*w);
        edgePoints.getValue(22*side+20).setValue(depth, 0.5f-0.25f*w);

        edgePoints.getValue(22*side+21).setValue(along, 0.5f-1.5f*w);
        edgePoints.getValue(22*side+21).setValue(across, off-1.5f*w);
        edgePoints.getValue(22*side+21).setValue(depth, 0.5f-0.25f*w);

        if(side == 1) {
          // flip the Y coords of this side's points:
          for(int k = 0; k < 22; k++) {
            edgePoints.getValue(22*side+k).setValue(1, -edgePoints.getValue(22*side+k).getValue(1));
          }
        } else if(side == 2) {
          // flip the Z coords of this side's points:
          for(int k = 0; k < 22; k++) {
            edgePoints.getValue(22*side+k).setValue(2, -edgePoints.getValue(22*side+k).getValue(2));
          }
        }
      }

      // Each side uses 114 indices, 38 triangles, starting at 114*side; the 60 indices from 456
      // join neighbouring sides along the bevels, for 516 in all.
      ArrayInt edgeConn = new ArrayInt(new Dimensions(516));
      for(int side = 0; side < 4; side++) {
        int p = 22*side;
        inx = 114*side;
        edgeConn.setValue(inx++, p+0); edgeConn.setValue(inx++, p+1); edgeConn.setValue(inx++, p+7);
        edgeConn.setValue(inx++, p+0); edgeConn.setValue(inx++, p+7); edgeConn.setValue(inx++, p+6);
        edgeConn.setValue(inx++, p+0); edgeConn.setValue(inx++, p+6); edgeConn.setValue(inx++, p+5);
        edgeConn.setValue(inx++, p+0); edgeConn.setValue(inx++, p+5); edgeConn.setValue(inx++, p+4);
        edgeConn.setValue(inx++, p+0); edgeConn.setValue(inx++, p+4); edgeConn.setValue(inx++, p+10);
        edgeConn.setValue(inx++, p+0); edgeConn.setValue(inx++, p+10); edgeConn.setValue(inx++, p+2);
        edgeConn.setValue(inx++, p+1); edgeConn.setValue(inx++, p+8); edgeConn.setValue(inx++, p+7);
        edgeConn.setValue(inx++, p+1); edgeConn.setValue(inx++, p+9); edgeConn.setValue(inx++, p+8);
        edgeConn.setValue(inx++, p+1); edgeConn.setValue(inx++, p+15); edgeConn.setValue(inx++, p+9);
        edgeConn.setValue(inx++, p+1); edgeConn.setValue(inx++, p+3); edgeConn.setValue(inx++, p+15);
        edgeConn.setValue(inx++, p+2); edgeConn.setValue(inx++, p+10); edgeConn.setValue(inx++, p+11);
        edgeConn.setValue(inx++, p+2); edgeConn.setValue(inx++, p+11); edgeConn.setValue(inx++, p+12);
        edgeConn.setValue(inx++, p+2); edgeConn.setValue(inx++, p+12); edgeConn.setValue(inx++, p+13);
        edgeConn.setValue(inx++, p+2); edgeConn.setValue(inx++, p+13); edgeConn.setValue(inx++, p+3);
        edgeConn.setValue(inx++, p+3); edgeConn.setValue(inx++, p+13); edgeConn.setValue(inx++, p+14);
        edgeConn.setValue(inx++, p+3); edgeConn.setValue(inx++, p+14); edgeConn.setValue(inx++, p+15);
        edgeConn.setValue(inx++, p+5); edgeConn.setValue(inx++, p+6); edgeConn.setValue(inx++, p+12);
        edgeConn.setValue(inx++, p+5); edgeConn.setValue(inx++, p+12); edgeConn.setValue(inx++, p+11);
        edgeConn.setValue(inx++, p+7); edgeConn.setValue(inx++, p+8); edgeConn.setValue(inx++, p+14);
        edgeConn.setValue(inx++, p+7); edgeConn.setValue(inx++, p+14); edgeConn.setValue(inx++, p+13);

        // sunken ridges
        edgeConn.setValue(inx++, p+4); edgeConn.setValue(inx++, p+5); edgeConn.setValue(inx++, p+16);
        edgeConn.setValue(inx++, p+5); edgeConn.setValue(inx++, p+19); edgeConn.setValue(inx++, p+16);
        edgeConn.setValue(inx++, p+5); edgeConn.setValue(inx++, p+11); edgeConn.setValue(inx++, p+19);
        edgeConn.setValue(inx++, p+19); edgeConn.setValue(inx++, p+11); edgeConn.setValue(inx++, p+10);
        edgeConn.setValue(inx++, p+4); edgeConn.setValue(inx++, p+19); edgeConn.setValue(inx++, p+10);
        edgeConn.setValue(inx++, p+4); edgeConn.setValue(inx++, p+16); edgeConn.setValue(inx++, p+19);

        edgeConn.setValue(inx++, p+6); edgeConn.setValue(inx++, p+7); edgeConn.setValue(inx++, p+17);
        edgeConn.setValue(inx++, p+7); edgeConn.setValue(inx++, p+20); edgeConn.setValue(inx++, p+17);
        edgeConn.setValue(inx++, p+7); edgeConn.setValue(inx++, p+13); edgeConn.setValue(inx++, p+20);
        edgeConn.setValue(inx++, p+20); edgeConn.setValue(inx++, p+13); edgeConn.setValue(inx++, p+12);
        edgeConn.setValue(inx++, p+6); edgeConn.setValue(inx++, p+20); edgeConn.setValue(inx++, p+12);
        edgeConn.setValue(inx++, p+6); edgeConn.setValue(inx++, p+17); edgeConn.setValue(inx++, p+20);

        edgeConn.setValue(inx++, p+8); edgeConn.setValue(inx++, p+9); edgeConn.setValue(inx++, p+18);
        edgeConn.setValue(inx++, p+9); edgeConn.setValue(inx++, p+21); edgeConn.setValue(inx++, p+18);
        edgeConn.setValue(inx++, p+9); edgeConn.setValue(inx++, p+15); edgeConn.setValue(inx++, p+21);
        edgeConn.setValue(inx++, p+21); edgeConn.setValue(inx++, p+15); edgeConn.setValue(inx++, p+14);
        edgeConn.setValue(inx++, p+8); edgeConn.setValue(inx++, p+21); edgeConn.setValue(inx++, p+14);
        edgeConn.setValue(inx++, p+8); edgeConn.setValue(inx++, p+18); edgeConn.setValue(inx++, p+21);
      }

      // bevels joining the four sides:
      inx = 456;
      edgeConn.setValue(inx++, 2); edgeConn.setValue(inx++, 3); edgeConn.setValue(inx++, 69);
      edgeConn.setValue(inx++, 2); edgeConn.setValue(inx++, 69); edgeConn.setValue(inx++, 68);
      edgeConn.setValue(inx++, 24); edgeConn.setValue(inx++, 25); edgeConn.setValue(inx++, 1);
      edgeConn.setValue(inx++, 24); edgeConn.setValue(inx++, 1); edgeConn.setValue(inx++, 0);
      edgeConn.setValue(inx++, 46); edgeConn.setValue(inx++, 47); edgeConn.setValue(inx++, 67);
      edgeConn.setValue(inx++, 46); edgeConn.setValue(inx++, 67); edgeConn.setValue(inx++, 66);
      edgeConn.setValue(inx++, 44); edgeConn.setValue(inx++, 45); edgeConn.setValue(inx++, 22);
      edgeConn.setValue(inx++, 45); edgeConn.setValue(inx++, 23); edgeConn.setValue(inx++, 22);
      edgeConn.setValue(inx++, 25); edgeConn.setValue(inx++, 23); edgeConn.setValue(inx++, 1);
      edgeConn.setValue(inx++, 1); edgeConn.setValue(inx++, 23); edgeConn.setValue(inx++, 45);
      edgeConn.setValue(inx++, 1); edgeConn.setValue(inx++, 45); edgeConn.setValue(inx++, 3);
      edgeConn.setValue(inx++, 3); edgeConn.setValue(inx++, 45); edgeConn.setValue(inx++, 47);
      edgeConn.setValue(inx++, 3); edgeConn.setValue(inx++, 47); edgeConn.setValue(inx++, 69);
      edgeConn.setValue(inx++, 69); edgeConn.setValue(inx++, 47); edgeConn.setValue(inx++, 67);
      edgeConn.setValue(inx++, 24); edgeConn.setValue(inx++, 22); edgeConn.setValue(inx++, 0);
      edgeConn.setValue(inx++, 0); edgeConn.setValue(inx++, 22); edgeConn.setValue(inx++, 44);
      edgeConn.setValue(inx++, 0); edgeConn.setValue(inx++, 44); edgeConn.setValue(inx++, 2);
      edgeConn.setValue(inx++, 2); edgeConn.setValue(inx++, 44); edgeConn.setValue(inx++, 46);
      edgeConn.setValue(inx++, 2); edgeConn.setValue(inx++, 46); edgeConn.setValue(inx++, 68);
      edgeConn.setValue(inx++, 68); edgeConn.setValue(inx++, 46); edgeConn.setValue(inx++, 66);

      UnstructuredField thumbField = new UnstructuredField(edgePoints);
      thumbField.addCellSet(new TriangleCellSet(edgeConn));

      n = new GeometrySceneNode(thumbField);
      startThumbNormal.addChild(n);
      n = new GeometrySceneNode(thumbField);
      shadowNode.addChild(n);
      n = new GeometrySceneNode(thumbField);
      endThumbNormal.addChild(n);
      n = new GeometrySceneNode(thumbField);
      endThumbHighlight.addChild(n);
    } else if(appearance == ManipulatorAppearanceEnum.TWO_D) {
      // TWO_D draws flat squares in z = 0 with outlines, so normals are off; one lineWidth
      // attribute object is shared by every node.
      normalGeneration.setValue(GenerateNormalsEnum.NONE);
      CellSetBase cells;
      DataArray colorData;
      AttributeDouble lineWeight =  new AttributeDouble("lineWidth",
          new Double(0.5), AttributeBehaviorModeEnum.INHERITABLE);
      lineWeight.setValue(new Double(0.5));

      {
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(4));
        points.setValue(0, new PointFloat3(-0.5f,-0.5f,0));
        points.setValue(1, new PointFloat3( 0.5f,-0.5f,0));
        points.setValue(2, new PointFloat3( 0.5f, 0.5f,0));
        points.setValue(3, new PointFloat3(-0.5f, 0.5f,0));

        ArrayInt conn = new ArrayInt(new Dimensions(4,1));
        int inx=0;
        conn.setValue(inx++, 0);
        conn.setValue(inx++, 1);
        conn.setValue(inx++, 2);
        conn.setValue(inx++, 3);

        QuadrilateralCellSet quadCells = new QuadrilateralCellSet(conn);
        UnstructuredField quadField = new UnstructuredField(points);
        quadField.addCellSet(quadCells);

        // border lines with per-cell colors:
        ArrayInt triConn = new ArrayInt(new Dimensions(4));
        triConn.setValue(0, 0);
        triConn.setValue(1, 1);
        triConn.setValue(2, 2);
        triConn.setValue(3, 2);

        // Line cells over the square's corners with one color per cell, black for the first and
        // white for the second.
        cells = new LineCellSet(triConn);
        Color[] colors = new Color[4];
        colors[0] = new Color(0.0f, 0.0f, 0.0f);
        colors[1] = new Color(1.0f, 1.0f, 1.0f);
        colorData = new DataArray(colors);
        colorData.setTag(DataTagEnum.COLOR);
        cells.addCellData(colorData);
        quadField.addCellSet(cells);

        GeometrySceneNode n;
        n = new GeometrySceneNode(quadField);
        n.getAttributeList().addAttribute(lineWeight);
        lowerGroup.addChild(n);

        n = new GeometrySceneNode(quadField);
        n.getAttributeList().addAttribute(lineWeight);
        leftTrackNormal.addChild(n);

        n = new GeometrySceneNode(quadField);
        n.getAttributeList().addAttribute(lineWeight);
        labelNode.addChild(n);

        n = new GeometrySceneNode(quadField);
        n.getAttributeList().addAttribute(lineWeight);
        edgeLowerNode.addChild(n);

        n = new GeometrySceneNode(quadField);
        n.getAttributeList().addAttribute(lineWeight);
        edgeUpperNode.addChild(n);

        n = new GeometrySceneNode(quadField);
        n.getAttributeList().addAttribute(lineWeight);
        pickNode.addChild(n);
      }

      {
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(8));
        points.setValue(0, new PointFloat3(-0.5f,-0.5f,0));
        points.setValue(1, new PointFloat3( 0.5f,-0.5f,0));
        points.setValue(2, new PointFloat3( 0.5f, 0.5f,0));
        points.setValue(3, new PointFloat3(-0.5f, 0.5f,0));

        // inner square for the thumb's raised border
        points.setValue(4, new PointFloat3(-0.35f,-0.35f,0));
        points.setValue(5, new PointFloat3( 0.35f,-0.35f,0));
        points.setValue(6, new PointFloat3( 0.35f, 0.35f,0));
        points.setValue(7, new PointFloat3(-0.35f, 0.35f,0));

        ArrayInt conn2 = new ArrayInt(new Dimensions(4,1));
        int inx2 = 0;
        conn2.setValue(inx2++, 0);
        conn2.setValue(inx2++, 1);
        conn2.setValue(inx2++, 2);
        conn2.setValue(inx2++, 3);

        QuadrilateralCellSet quadCells2 = new QuadrilateralCellSet(conn2);
        UnstructuredField quadField2 = new UnstructuredField(points);
        quadField2.addCellSet(quadCells2);

        // outer and inner border lines:
        ArrayInt lineConn = new ArrayInt(new Dimensions(16));
        inx2 = 0;
        lineConn.setValue(inx2++, 0);
        lineConn.setValue(inx2++, 1);

        lineConn.setValue(inx2++, 1);
        lineConn.setValue(inx2++, 2);

        lineConn.setValue(inx2++, 2);
        lineConn.setValue(inx2++, 3);

        lineConn.setValue(inx2++, 3);
        lineConn.setValue(inx2++, 0);

        // inner rectangle made of four edges:
        lineConn.setValue(inx2++, 4);
        lineConn.setValue(inx2++, 5);

        lineConn.setValue(inx2++, 5);
        lineConn.setValue(inx2++, 6);

        lineConn.setValue(inx2++, 6);
        lineConn.setValue(inx2++, 7);

        lineConn.setValue(inx2++, 7);
        lineConn.setValue(inx2++, 4);

        // Outer bottom and right lines and inner top and left lines are black, the rest white, so
        // light and dark swap between the outer and inner edges.
        CellSetBase lineCells2 = new LineCellSet(lineConn);
        Color[] colors2 = new Color[8];
        colors2[7] = colors2[6] = colors2[1] = colors2[0] = new Color(0.0f, 0.0f, 0.0f);
        colors2[5] = colors2[4] = colors2[3] = colors2[2] = new Color(1.0f, 1.0f, 1.0f);
        DataArray colorData2 = new DataArray(colors2);
        colorData2.setTag(DataTagEnum.COLOR);
        lineCells2.addCellData(colorData2);
        quadField2.addCellSet(lineCells2);

        GeometrySceneNode n2;
        n2 = new GeometrySceneNode(quadField2);
        n2.getAttributeList().addAttribute(lineWeight);
        startThumbNormal.addChild(n2);

        n2 = new GeometrySceneNode(quadField2);
        n2.getAttributeList().addAttribute(lineWeight);
        shadowNode.addChild(n2);

        n2 = new GeometrySceneNode(quadField2);
        n2.getAttributeList().addAttribute(lineWeight);
        endThumbNormal.addChild(n2);

        n2 = new GeometrySceneNode(quadField2);
        n2.getAttributeList().addAttribute(lineWeight);
        endThumbHighlight.addChild(n2);
      }

      {
        GeometrySceneNode n;
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(4));
        points.setValue(0, new PointFloat3(-0.5f,-0.5f,0));
        points.setValue(1, new PointFloat3( 0.5f,-0.5f,0));
        points.setValue(2, new PointFloat3( 0.5f, 0.5f,0));
        points.setValue(3, new PointFloat3(-0.5f, 0.5f,0));

        ArrayInt conn = new ArrayInt(new Dimensions(4,1));
        int inx=0;
        conn.setValue(inx++, 0);
        conn.setValue(inx++, 1);
        conn.setValue(inx++, 2);
        conn.setValue(inx++, 3);

        QuadrilateralCellSet quadCells = new QuadrilateralCellSet(conn);
        UnstructuredField quadField = new UnstructuredField(points);
        quadField.addCellSet(quadCells);

        // border lines with per-cell colors:
        ArrayInt triConn = new ArrayInt(new Dimensions(4));
        triConn.setValue(0, 0);
        triConn.setValue(1, 1);
        triConn.setValue(2, 2);
        triConn.setValue(3, 2);

        cells = new LineCellSet(triConn);
        Color[] colors = new Color[4];
        colors[0] = new Color(0.0f, 0.0f, 0.0f);
        colors[1] = new Color(1.0f, 1.0f, 1.0f);
        colorData = new DataArray(colors);
        colorData.setTag(DataTagEnum.COLOR);
        cells.addCellData(colorData);
        quadField.addCellSet(cells);

        n = new GeometrySceneNode(quadField);
        n.getAttributeList().addAttribute(lineWeight);
        cornerNode.addChild(n);

        n = new GeometrySceneNode(quadField);
        n.getAttributeList().addAttribute(lineWeight);
        edgeNode.addChild(n);
      }

      {
        // both caps share the same, unflipped scale:
        Matrix4x4 arrowMatrix = Matrix4x4.createScale(arrowScale,0.2f,0.2f);
        // Both caps get the same unturned scale; direction comes from the two arrow shapes below
        // instead, the first pointing to -x for the trackNode groups and the second to +x for
        // minEndNode.
        leftCapMatrix.setMatrix(arrowMatrix);
        endCapMatrix.setMatrix(arrowMatrix);

        // square with an arrow head pointing to -x
        ArrayPointFloat3 arrowPoints = new ArrayPointFloat3(new Dimensions(7));
        arrowPoints.setValue(0, new PointFloat3(-0.5f,-0.5f,0));
        arrowPoints.setValue(1, new PointFloat3( 0.5f,-0.5f,0));
        arrowPoints.setValue(2, new PointFloat3( 0.5f, 0.5f,0));
        arrowPoints.setValue(3, new PointFloat3(-0.5f, 0.5f,0));

        arrowPoints.setValue(4, new PointFloat3(-0.4f,  -0.0f,0));
        arrowPoints.setValue(5, new PointFloat3( 0.4f, -0.4f,0));
        arrowPoints.setValue(6, new PointFloat3( 0.4f,  0.4f,0));

        ArrayInt arrowConn = new ArrayInt(new Dimensions(4,1));
        int k=0;
        arrowConn.setValue(k++, 0);
        arrowConn.setValue(k++, 1);
        arrowConn.setValue(k++, 2);
        arrowConn.setValue(k++, 3);

        QuadrilateralCellSet arrowQuads = new QuadrilateralCellSet(arrowConn);
        UnstructuredField arrowField = new UnstructuredField(arrowPoints);
        arrowField.addCellSet(arrowQuads);

        ArrayInt lineConn3 = new ArrayInt(new Dimensions(8));
        k=0;
        lineConn3.setValue(k++, 0);
        lineConn3.setValue(k++, 1);

        lineConn3.setValue(k++, 1);
        lineConn3.setValue(k++, 2);

        lineConn3.setValue(k++, 2);
        lineConn3.setValue(k++, 3);

        lineConn3.setValue(k++, 3);
        lineConn3.setValue(k++, 0);

        // Bottom and right edges black, top and left white.
        CellSetBase lineCells3 = new LineCellSet(lineConn3);
        Color[] colors3 = new Color[4];
        colors3[0] = colors3[1] = new Color(0.0f, 0.0f, 0.0f);
        colors3[2] = colors3[3] = new Color(1.0f, 1.0f, 1.0f);
        DataArray colorData3 = new DataArray(colors3);
        colorData3.setTag(DataTagEnum.COLOR);
        lineCells3.addCellData(colorData3);
        arrowField.addCellSet(lineCells3);

        ArrayInt arrowHeadConn = new ArrayInt(new Dimensions(3));
        arrowHeadConn.setValue(0, 4);
        arrowHeadConn.setValue(1, 5);
        arrowHeadConn.setValue(2, 6);

        Color arrowHeadColor = Color.black;

        TriangleCellSet arrowHeadCells = new TriangleCellSet(arrowHeadConn);
        UnstructuredField arrowHeadField = new UnstructuredField(arrowPoints);
        arrowHeadField.addCellSet(arrowHeadCells);

        GeometrySceneNode n2, n3;
        n2 = new GeometrySceneNode(arrowField);
        n2.getAttributeList().addAttribute(lineWeight);
        frontGroup.addChild(n2);
        n3 = new ColoredSceneNode(arrowHeadField, "surfaceColor", arrowHeadColor);
        frontGroup.addChild(n3);

        n2 = new GeometrySceneNode(arrowField);
        n2.getAttributeList().addAttribute(lineWeight);
        frontArrowGroup.addChild(n2);
        n3 = new ColoredSceneNode(arrowHeadField, "surfaceColor", arrowHeadColor);
        frontArrowGroup.addChild(n3);

        // square with an arrow head pointing to +x
        arrowPoints = new ArrayPointFloat3(new Dimensions(7));
        arrowPoints.setValue(0, new PointFloat3(-0.5f,-0.5f,0));
        arrowPoints.setValue(1, new PointFloat3( 0.5f,-0.5f,0));
        arrowPoints.setValue(2, new PointFloat3( 0.5f, 0.5f,0));
        arrowPoints.setValue(3, new PointFloat3(-0.5f, 0.5f,0));

        arrowPoints.setValue(4, new PointFloat3(-0.4f,  -0.4f,0));
        arrowPoints.setValue(5, new PointFloat3(-0.4f, 0.4f,0));
        arrowPoints.setValue(6, new PointFloat3( 0.4f,    0.0f,0));

        arrowConn = new ArrayInt(new Dimensions(4,1));
        k=0;
        arrowConn.setValue(k++, 0);
        arrowConn.setValue(k++, 1);
        arrowConn.setValue(k++, 2);
        arrowConn.setValue(k++, 3);

        arrowQuads = new QuadrilateralCellSet(arrowConn);
        arrowField = new UnstructuredField(arrowPoints);
        arrowField.addCellSet(arrowQuads);

        lineConn3 = new ArrayInt(new Dimensions(8));
        k=0;
        lineConn3.setValue(k++, 0);
        lineConn3.setValue(k++, 1);

        lineConn3.setValue(k++, 1);
        lineConn3.setValue(k++, 2);

        lineConn3.setValue(k++, 2);
        lineConn3.setValue(k++, 3);

        lineConn3.setValue(k++, 3);
        lineConn3.setValue(k++, 0);

        lineCells3 = new LineCellSet(lineConn3);
        colors3 = new Color[4];
        colors3[0] = colors3[1] = new Color(0.0f, 0.0f, 0.0f);
        colors3[2] = colors3[3] = new Color(1.0f, 1.0f, 1.0f);
        colorData3 = new DataArray(colors3);
        colorData3.setTag(DataTagEnum.COLOR);
        lineCells3.addCellData(colorData3);
        arrowField.addCellSet(lineCells3);

        arrowHeadConn = new ArrayInt(new Dimensions(3));
        arrowHeadConn.setValue(0, 4);
        arrowHeadConn.setValue(1, 5);
        arrowHeadConn.setValue(2, 6);

        arrowHeadCells = new TriangleCellSet(arrowHeadConn);
        arrowHeadField = new UnstructuredField(arrowPoints);
        arrowHeadField.addCellSet(arrowHeadCells);

        n2 = new GeometrySceneNode(arrowField);
        n2.getAttributeList().addAttribute(lineWeight);
        backGroup.addChild(n2);
        n3 = new ColoredSceneNode(arrowHeadField, "surfaceColor", arrowHeadColor);
        backGroup.addChild(n3);

        n2 = new GeometrySceneNode(arrowField);
        n2.getAttributeList().addAttribute(lineWeight);
        backArrowGroup.addChild(n2);
        n3 = new ColoredSceneNode(arrowHeadField, "surfaceColor", arrowHeadColor);
        backArrowGroup.addChild(n3);
      }

    } else if(appearance == ManipulatorAppearanceEnum.MOTIF) {
      // a is the half depth of the bar box; v is the height of the arrow and thumb bevels above
      // and below z = 0.
      normalGeneration.setValue(GenerateNormalsEnum.CELL);
      float a = 0.25f;
      float v = 0.5f;

      // triangular arrow prism, pointing to -x
      ArrayPointFloat3 arrowPoints = new ArrayPointFloat3(new Dimensions(9));
      // A triangle in z = 0 with its tip at -x, and smaller copies at z = v and z = -v; the side
      // quads join them into a double-bevelled arrow.
      arrowPoints.setValue(0, new PointFloat3(-0.5f, 0.0f, 0.0f));
      arrowPoints.setValue(1, new PointFloat3( 0.5f,-0.5f, 0.0f));
      arrowPoints.setValue(2, new PointFloat3( 0.5f, 0.5f, 0.0f));
      arrowPoints.setValue(3, new PointFloat3(-0.3f, 0.0f, v));
      arrowPoints.setValue(4, new PointFloat3( 0.4f,-0.4f, v));
      arrowPoints.setValue(5, new PointFloat3( 0.4f, 0.4f, v));
      arrowPoints.setValue(6, new PointFloat3(-0.3f, 0.0f, -v));
      arrowPoints.setValue(7, new PointFloat3( 0.4f,-0.4f, -v));
      arrowPoints.setValue(8, new PointFloat3( 0.4f, 0.4f, -v));

      // the two triangular caps
      ArrayInt capConn = new ArrayInt(new Dimensions(6));
      capConn.setValue(0, 3);
      capConn.setValue(1, 4);
      capConn.setValue(2, 5);
      capConn.setValue(3, 6);
      capConn.setValue(4, 8);
      capConn.setValue(5, 7);

      // Offsets into capConn: two triangles, ending at 6.
      ArrayInt capFaces = new ArrayInt(new Dimensions(3));
      capFaces.setValue(0, 0);
      capFaces.setValue(1, 3);
      capFaces.setValue(2, 6);

      // the bevelled sides
      ArrayInt sideConn = new ArrayInt(new Dimensions(32));
      sideConn.setValue(0, 0);
      sideConn.setValue(1, 3);
      sideConn.setValue(2, 4);
      sideConn.setValue(3, 1);
      sideConn.setValue(4, 1);
      sideConn.setValue(5, 4);
      sideConn.setValue(6, 5);
      sideConn.setValue(7, 2);
      sideConn.setValue(8, 0);
      sideConn.setValue(9, 2);
      sideConn.setValue(10, 5);
      sideConn.setValue(11, 3);
      sideConn.setValue(12, 0);
      sideConn.setValue(13, 6);
      sideConn.setValue(14, 7);
      sideConn.setValue(15, 1);
      sideConn.setValue(16, 1);
      sideConn.setValue(17, 7);
      sideConn.setValue(18, 8);
      sideConn.setValue(19, 2);
      sideConn.setValue(20, 0);
      sideConn.setValue(21, 2);
      sideConn.setValue(22, 8);
      sideConn.setValue(23, 6);

      // Six side quads in the first 24 indices; the last offset, 24, closes the list.
      ArrayInt sideFaces = new ArrayInt(new Dimensions(7));
      sideFaces.setValue(0, 0);
      sideFaces.setValue(1, 4);
      sideFaces.setValue(2, 8);
      sideFaces.setValue(3, 12);
      sideFaces.setValue(4, 16);
      sideFaces.setValue(5, 20);
      sideFaces.setValue(6, 24);

      // dark and light bevels
      Color[] colors = new Color[6];
      colors[0] = new Color(32, 32, 32);
      colors[1] = new Color(32, 32, 32);
      colors[2] = new Color(240, 240, 240);
      colors[3] = new Color(32, 32, 32);
      colors[4] = new Color(32, 32, 32);
      colors[5] = new Color(240, 240, 240);

      ConvexPolygonCellSet capCells = new ConvexPolygonCellSet(capConn, capFaces);
      ConvexPolygonCellSet sideCells = new ConvexPolygonCellSet(sideConn, sideFaces);
      DataArray colorData = new DataArray(colors);
      colorData.setTag(DataTagEnum.COLOR);
      sideCells.addCellData(colorData);
      UnstructuredField arrowField = new UnstructuredField(arrowPoints);
      arrowField.addCellSet(capCells);
      arrowField.addCellSet(sideCells);

      GeometrySceneNode n;
      n = new GeometrySceneNode(arrowField);
      frontGroup.addChild(n);
      n = new GeometrySceneNode(arrowField);
      frontArrowGroup.addChild(n);

      // same arrow with the bevel shading reversed
      Color[] colors1 = new Color[6];
      colors1[0] = new Color(240, 240, 240);
      colors1[1] = new Color(32, 32, 32);
      colors1[2] = new Color(32, 32, 32);
      colors1[3] = new Color(240, 240, 240);
      colors1[4] = new Color(32, 32, 32);
      colors1[5] = new Color(32, 32, 32);

      ConvexPolygonCellSet capCells2 = new ConvexPolygonCellSet(capConn, capFaces);
      ConvexPolygonCellSet sideCells2 = new ConvexPolygonCellSet(sideConn, sideFaces);
      DataArray colorData1 = new DataArray(colors1);
      colorData1.setTag(DataTagEnum.COLOR);
      sideCells2.addCellData(colorData1);
      UnstructuredField arrowField2 = new UnstructuredField(arrowPoints);
      arrowField2.addCellSet(capCells2);
      arrowField2.addCellSet(sideCells2);

      // Negating x and y is a half turn about z; leftCapMatrix gets the plain scale and
      // endCapMatrix the turned one.
      Matrix4x4 flipMatrix = new Matrix4x4();
      flipMatrix.setValue(0,0, -1);
      flipMatrix.setValue(1,1, -1);

      // the left cap is only scaled, the end cap is also flipped:
      Matrix4x4 m2 = Matrix4x4.createScale(arrowScale, 0.2f, 0.2f);
      leftCapMatrix.setMatrix(m2);
      flipMatrix.premultiply(m2);
      endCapMatrix.setMatrix(flipMatrix);

      n = new GeometrySceneNode(arrowField2);
      backGroup.addChild(n);
      n = new GeometrySceneNode(arrowField2);
      backArrowGroup.addChild(n);

      // flat box for the bar
      ArrayPointFloat3 boxPoints = new ArrayPointFloat3(new Dimensions(8));
      // Flat box of half depth a in z, used for the track pieces and the draggable box.
      boxPoints.setValue(0, new PointFloat3(-0.5f,-0.5f,-a));
      boxPoints.setValue(1, new PointFloat3( 0.5f,-0.5f,-a));
      boxPoints.setValue(2, new PointFloat3(-0.5f, 0.5f,-a));
      boxPoints.setValue(3, new PointFloat3( 0.5f, 0.5f,-a));

      boxPoints.setValue(4, new PointFloat3(-0.5f,-0.5f, a));
      boxPoints.setValue(5, new PointFloat3( 0.5f,-0.5f, a));
      boxPoints.setValue(6, new PointFloat3(-0.5f, 0.5f, a));
      boxPoints.setValue(7, new PointFloat3( 0.5f, 0.5f, a));

      ArrayInt boxConn = new ArrayInt(new Dimensions(4,6));
      int inx=0;

      // front
      boxConn.setValue(inx++, 0);
      boxConn.setValue(inx++, 2);
      boxConn.setValue(inx++, 3);
      boxConn.setValue(inx++, 1);

      // left
      boxConn.setValue(inx++, 4);
      boxConn.setValue(inx++, 6);
      boxConn.setValue(inx++, 2);
      boxConn.setValue(inx++, 0);

      // back
      boxConn.setValue(inx++, 4);
      boxConn.setValue(inx++, 5);
      boxConn.setValue(inx++, 7);
      boxConn.setValue(inx++, 6);

      // right
      boxConn.setValue(inx++, 5);
      boxConn.setValue(inx++, 1);
      boxConn.setValue(inx++, 3);
      boxConn.setValue(inx++, 7);

      // top
      boxConn.setValue(inx++, 7);
      boxConn.setValue(inx++, 3);
      boxConn.setValue(inx++, 2);
      boxConn.setValue(inx++, 6);

      // bottom
      boxConn.setValue(inx++, 0);
      boxConn.setValue(inx++, 1);
      boxConn.setValue(inx++, 5);
      boxConn.setValue(inx++, 4);

      UnstructuredField boxField = new UnstructuredField(boxPoints);
      boxField.addCellSet(new QuadrilateralCellSet(boxConn));

      n = new GeometrySceneNode(boxField);
      lowerGroup.addChild(n);

      n = new GeometrySceneNode(boxField);
      edgeLowerNode.addChild(n);

      n = new GeometrySceneNode(boxField);
      leftTrackNormal.addChild(n);

      n = new GeometrySceneNode(boxField);
      edgeUpperNode.addChild(n);

      n = new GeometrySceneNode(boxField);
      labelNode.addChild(n);

      n = new GeometrySceneNode(boxField);
      pickNode.addChild(n);

      n = new GeometrySceneNode(boxField);
      cornerNode.addChild(n);

      n = new GeometrySceneNode(boxField);
      edgeNode.addChild(n);

      // thumb: a flat slab with bevelled faces
      ArrayPointFloat3 pointList = new ArrayPointFloat3(new Dimensions(12));
      // A unit square in z = 0 with smaller squares at z = v and z = -v, joined by eight sloped
      // quads.
      pointList.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f));
      pointList.setValue(1, new PointFloat3(0.5f, -0.5f, 0.0f));
      pointList.setValue(2, new PointFloat3(-0.5f, 0.5f, 0.0f));
      pointList.setValue(3, new PointFloat3(0.5f, 0.5f, 0.0f));

      pointList.setValue(4, new PointFloat3(-0.4f, -0.4f, v));
      pointList.setValue(5, new PointFloat3(0.4f, -0.4f, v));
      pointList.setValue(6, new PointFloat3(-0.4f, 0.4f, v));
      pointList.setValue(7, new PointFloat3(0.4f, 0.4f, v));

      pointList.setValue(8, new PointFloat3(-0.4f, -0.4f, -v));
      pointList.setValue(9, new PointFloat3(0.4f, -0.4f, -v));
      pointList.setValue(10, new PointFloat3(-0.4f, 0.4f, -v));
      pointList.setValue(11, new PointFloat3(0.4f, 0.4f, -v));

      // Two cap quads for the small squares, at offsets 0 and 4, ending at 8.
      ArrayInt thumbCapConn = new ArrayInt(new Dimensions(8));
      thumbCapConn.setValue(0, 8);
      thumbCapConn.setValue(1, 9);
      thumbCapConn.setValue(2, 11);
      thumbCapConn.setValue(3, 10);
      thumbCapConn.setValue(4, 4);
      thumbCapConn.setValue(5, 5);
      thumbCapConn.setValue(6, 7);
      thumbCapConn.setValue(7, 6);

      ArrayInt thumbCapFaces = new ArrayInt(new Dimensions(3));
      thumbCapFaces.setValue(0, 0);
      thumbCapFaces.setValue(1, 4);
      thumbCapFaces.setValue(2, 8);

      ArrayInt thumbSideConn = new ArrayInt(new Dimensions(32));
      thumbSideConn.setValue(0, 0);
      thumbSideConn.setValue(1, 1);
      thumbSideConn.setValue(2, 5);
      thumbSideConn.setValue(3, 4);
      thumbSideConn.setValue(4, 1);
      thumbSideConn.setValue(5, 3);
      thumbSideConn.setValue(6, 7);
      thumbSideConn.setValue(7, 5);
      thumbSideConn.setValue(8, 0);
      thumbSideConn.setValue(9, 4);
      thumbSideConn.setValue(10, 6);
      thumbSideConn.setValue(11, 2);
      thumbSideConn.setValue(12, 2);
      thumbSideConn.setValue(13, 6);
      thumbSideConn.setValue(14, 7);
      thumbSideConn.setValue(15, 3);
      thumbSideConn.setValue(16, 0);
      thumbSideConn.setValue(17, 8);
      thumbSideConn.setValue(18, 9);
      thumbSideConn.setValue(19, 1);
      thumbSideConn.setValue(20, 1);
      thumbSideConn.setValue(21, 9);
      thumbSideConn.setValue(22, 11);
      thumbSideConn.setValue(23, 3);
      thumbSideConn.setValue(24, 0);
      thumbSideConn.setValue(25, 2);
      thumbSideConn.setValue(26, 10);
      thumbSideConn.setValue(27, 8);
      thumbSideConn.setValue(28, 2);
      thumbSideConn.setValue(29, 3);
      thumbSideConn.setValue(30, 11);
      thumbSideConn.setValue(31, 10);

      ArrayInt thumbSideFaces = new ArrayInt(new Dimensions(9));
      int k=0;
      thumbSideFaces.setValue(k++, 0);
      thumbSideFaces.setValue(k++, 4);
      thumbSideFaces.setValue(k++, 8);
      thumbSideFaces.setValue(k++, 12);
      thumbSideFaces.setValue(k++, 16);
      thumbSideFaces.setValue(k++, 20);
      thumbSideFaces.setValue(k++, 24);
      thumbSideFaces.setValue(k++, 28);
      thumbSideFaces.setValue(k++, 32);

      // One color per sloped quad, in pairs of dark then light.
      Color[] colors2 = new Color[8];
      colors2[0] = new Color(32, 32, 32);
      colors2[1] = new Color(32, 32, 32);
      colors2[2] = new Color(240, 240, 240);
      colors2[3] = new Color(240, 240, 240);
      colors2[4] = new Color(32, 32, 32);
      colors2[5] = new Color(32, 32, 32);
      colors2[6] = new Color(240, 240, 240);
      colors2[7] = new Color(240, 240, 240);

      ConvexPolygonCellSet thumbCapCells = new ConvexPolygonCellSet(thumbCapConn, thumbCapFaces);
      ConvexPolygonCellSet thumbSideCells = new ConvexPolygonCellSet(thumbSideConn, thumbSideFaces);
      DataArray colorData2 = new DataArray(colors2);
      colorData2.setTag(DataTagEnum.COLOR);
      thumbSideCells.addCellData(colorData2);

      UnstructuredField thumbField = new UnstructuredField(pointList);
      thumbField.addCellSet(thumbCapCells);
      thumbField.addCellSet(thumbSideCells);

      n = new GeometrySceneNode(thumbField);
      startThumbNormal.addChild(n);
      n = new GeometrySceneNode(thumbField);
      shadowNode.addChild(n);
      n = new GeometrySceneNode(thumbField);
      endThumbNormal.addChild(n);
      n = new GeometrySceneNode(thumbField);
      endThumbHighlight.addChild(n);
    } else if(appearance == ManipulatorAppearanceEnum.XP) {
      // XP recolors the parts, and the highlights too unless setActiveColor was used.
      normalGeneration.setValue(GenerateNormalsEnum.CELL);
      bodyColor.setValue(new Color(170, 190, 240));
      bodyColorAlt.setValue(new Color(170, 190, 240));
      boxColor.setValue(new Color(170, 190, 240));
      if(activeColorSet == false) {
        // don't overwrite these if we have a current active color:
        activeColor.setValue(new Color(100, 130, 250));
        barHighlightColor.setValue(new Color(130, 130, 130));
        arrowHighlightColor.setValue(new Color(100,130,250));
      }
      minBoxColor.setValue(new Color(170, 190, 240));
      bottomColor.setValue(new Color(170, 190, 240));
      barColor.setValue(Color.lightGray);

      ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(92));
      float quarter = 0.25f;
      float half = 0.5f;
      // rounded outline on the z = half face
      points.setValue(0, new PointFloat3(-0.4f, -0.5f, half));
      points.setValue(1, new PointFloat3(0.4f, -0.5f, half));
      points.setValue(2, new PointFloat3(-0.35f, -0.45f, half));
      points.setValue(3, new PointFloat3(0.35f, -0.45f, half));
      points.setValue(4, new PointFloat3(-0.5f, -0.4f, half));
      points.setValue(5, new PointFloat3(0.5f, -0.4f, half));
      points.setValue(6, new PointFloat3(-0.45f, -0.35f, half));
      points.setValue(7, new PointFloat3(0.45f, -0.35f, half));
      points.setValue(8, new PointFloat3(-0.45f, 0.35f, half));
      points.setValue(9, new PointFloat3(0.45f, 0.35f, half));
      points.setValue(10, new PointFloat3(-0.5f, 0.4f, half));
      points.setValue(11, new PointFloat3(0.5f, 0.4f, half));
      points.setValue(12, new PointFloat3(-0.35f, 0.45f, half));
      points.setValue(13, new PointFloat3(0.35f, 0.45f, half));
      points.setValue(14, new PointFloat3(-0.4f, 0.5f, half));
      points.setValue(15, new PointFloat3(0.4f, 0.5f, half));

      // same on the z = -half face
      points.setValue(16, new PointFloat3(-0.4f, -0.5f, -half));
      points.setValue(17, new PointFloat3(0.4f, -0.5f, -half));
      points.setValue(18, new PointFloat3(-0.35f, -0.45f, -half));
      points.setValue(19, new PointFloat3(0.35f, -0.45f, -half));
      points.setValue(20, new PointFloat3(-0.5f, -0.4f, -half));
      points.setValue(21, new PointFloat3(0.5f, -0.4f, -half));
      points.setValue(22, new PointFloat3(-0.45f, -0.35f, -half));
      points.setValue(23, new PointFloat3(0.45f, -0.35f, -half));
      points.setValue(24, new PointFloat3(-0.45f, 0.35f, -half));
      points.setValue(25, new PointFloat3(0.45f, 0.35f, -half));
      points.setValue(26, new PointFloat3(-0.5f, 0.4f, -half));
      points.setValue(27, new PointFloat3(0.5f, 0.4f, -half));
      points.setValue(28, new PointFloat3(-0.35f, 0.45f, -half));
      points.setValue(29, new PointFloat3(0.35f, 0.45f, -half));
      points.setValue(30, new PointFloat3(-0.4f, 0.5f, -half));
      points.setValue(31, new PointFloat3(0.4f, 0.5f, -half));

      // inset cap outlines
      points.setValue(32, new PointFloat3(-0.35f, -0.45f, quarter));
      points.setValue(33, new PointFloat3(0.35f, -0.45f, quarter));
      points.setValue(34, new PointFloat3(-0.45f, -0.35f, quarter));
      points.setValue(35, new PointFloat3(0.45f, -0.35f, quarter));
      points.setValue(36, new PointFloat3(-0.45f, 0.35f, quarter));
      points.setValue(37, new PointFloat3(0.45f, 0.35f, quarter));
      points.setValue(38, new PointFloat3(-0.35f, 0.45f, quarter));
      points.setValue(39, new PointFloat3(0.35f, 0.45f, quarter));
      points.setValue(40, new PointFloat3(-0.35f, -0.45f, -quarter));
      points.setValue(41, new PointFloat3(0.35f, -0.45f, -quarter));
      points.setValue(42, new PointFloat3(-0.45f, -0.35f, -quarter));
      points.setValue(43, new PointFloat3(0.45f, -0.35f, -quarter));
      points.setValue(44, new PointFloat3(-0.45f, 0.35f, -quarter));
      points.setValue(45, new PointFloat3(0.45f, 0.35f, -quarter));
      points.setValue(46, new PointFloat3(-0.35f, 0.45f, -quarter));
      points.setValue(47, new PointFloat3(0.35f, 0.45f, -quarter));

      // chevron arrow on both faces
      points.setValue(48, new PointFloat3(0.3f, 0.0f, half));
      points.setValue(49, new PointFloat3(-0.1f, 0.35f, half));
      points.setValue(50, new PointFloat3(-0.2f, 0.25f, half));
      points.setValue(51, new PointFloat3(0.15f, 0.0f, half));
      points.setValue(52, new PointFloat3(-0.2f, -0.25f, half));
      points.setValue(53, new PointFloat3(-0.1f, -0.35f, half));
      points.setValue(54, new PointFloat3(0.3f, 0.0f, -half));
      points.setValue(55, new PointFloat3(-0.1f, 0.35f, -half));
      points.setValue(56, new PointFloat3(-0.2f, 0.25f, -half));
      points.setValue(57, new PointFloat3(0.15f, 0.0f, -half));
      points.setValue(58, new PointFloat3(-0.2f, -0.25f, -half));
      points.setValue(59, new PointFloat3(-0.1f, -0.35f, -half));

      // four grip ridges through the thumb
      points.setValue(60, new PointFloat3(-0.175f, -0.3f, half));
      points.setValue(61, new PointFloat3(-0.125f, -0.3f, half));
      points.setValue(62, new PointFloat3(-0.125f, 0.3f, half));
      points.setValue(63, new PointFloat3(-0.175f, 0.3f, half));
      points.setValue(64, new PointFloat3(-0.175f, -0.3f, -half));
      points.setValue(65, new PointFloat3(-0.125f, -0.3f, -half));
      points.setValue(66, new PointFloat3(-0.125f, 0.3f, -half));
      points.setValue(67, new PointFloat3(-0.175f, 0.3f, -half));

      points.setValue(68, new PointFloat3(-0.075f, -0.3f, half));
      points.setValue(69, new PointFloat3(-0.025f, -0.3f, half));
      points.setValue(70, new PointFloat3(-0.025f, 0.3f, half));
      points.setValue(71, new PointFloat3(-0.075f, 0.3f, half));
      points.setValue(72, new PointFloat3(-0.075f, -0.3f, -half));
      points.setValue(73, new PointFloat3(-0.025f, -0.3f, -half));
      points.setValue(74, new PointFloat3(-0.025f, 0.3f, -half));
      points.setValue(75, new PointFloat3(-0.075f, 0.3f, -half));

      points.setValue(76, new PointFloat3(0.075f, -0.3f, half));
      points.setValue(77, new PointFloat3(0.025f, -0.3f, half));
      points.setValue(78, new PointFloat3(0.025f, 0.3f, half));
      points.setValue(79, new PointFloat3(0.075f, 0.3f, half));
      points.setValue(80, new PointFloat3(0.075f, -0.3f, -half));
      points.setValue(81, new PointFloat3(0.025f, -0.3f, -half));
      points.setValue(82, new PointFloat3(0.025f, 0.3f, -half));
      points.setValue(83, new PointFloat3(0.075f, 0.3f, -half));

      points.setValue(84, new PointFloat3(0.175f, -0.3f, half));
      points.setValue(85, new PointFloat3(0.125f, -0.3f, half));
      points.setValue(86, new PointFloat3(0.125f, 0.3f, half));
      points.setValue(87, new PointFloat3(0.175f, 0.3f, half));
      points.setValue(88, new PointFloat3(0.175f, -0.3f, -half));
      points.setValue(89, new PointFloat3(0.125f, -0.3f, -half));
      points.setValue(90, new PointFloat3(0.125f, 0.3f, -half));
      points.setValue(91, new PointFloat3(0.175f, 0.3f, -half));

      // the two inset caps
      ArrayInt capConn = new ArrayInt(new Dimensions(18));
      // Two inset caps of nine indices each, the ninth repeating the first; capFaces marks them at
      // 0 and 9 and ends at 18.
      int inx = 0;
      capConn.setValue(inx++, 32); capConn.setValue(inx++, 33); capConn.setValue(inx++, 35); capConn.setValue(inx++, 37);
      capConn.setValue(inx++, 39); capConn.setValue(inx++, 38); capConn.setValue(inx++, 36); capConn.setValue(inx++, 34);
      capConn.setValue(inx++, 32);
      capConn.setValue(inx++, 40); capConn.setValue(inx++, 42); capConn.setValue(inx++, 44); capConn.setValue(inx++, 46);
      capConn.setValue(inx++, 47); capConn.setValue(inx++, 45); capConn.setValue(inx++, 43); capConn.setValue(inx++, 41);
      capConn.setValue(inx++, 40);

      ArrayInt capFaces = new ArrayInt(new Dimensions(3));
      capFaces.setValue(0, 0);
      capFaces.setValue(1, 9);
      capFaces.setValue(2, 18);

      // rounded faces and the rim between them
      ArrayInt rimConn = new ArrayInt(new Dimensions(128));
      // 32 quads: eight on the z = half face, eight on the z = -half face and sixteen joining the
      // two; rimFaces are multiples of 4 up to 128.
      inx = 0;
      rimConn.setValue(inx++, 1); rimConn.setValue(inx++, 5); rimConn.setValue(inx++, 7); rimConn.setValue(inx++, 3);
      rimConn.setValue(inx++, 5); rimConn.setValue(inx++, 11); rimConn.setValue(inx++, 9); rimConn.setValue(inx++, 7);
      rimConn.setValue(inx++, 11); rimConn.setValue(inx++, 15); rimConn.setValue(inx++, 13); rimConn.setValue(inx++, 9);
      rimConn.setValue(inx++, 13); rimConn.setValue(inx++, 15); rimConn.setValue(inx++, 14); rimConn.setValue(inx++, 12);
      rimConn.setValue(inx++, 12); rimConn.setValue(inx++, 14); rimConn.setValue(inx++, 10); rimConn.setValue(inx++, 8);
      rimConn.setValue(inx++, 8); rimConn.setValue(inx++, 10); rimConn.setValue(inx++, 4); rimConn.setValue(inx++, 6);
      rimConn.setValue(inx++, 6); rimConn.setValue(inx++, 4); rimConn.setValue(inx++, 0); rimConn.setValue(inx++, 2);
      rimConn.setValue(inx++, 0); rimConn.setValue(inx++, 1); rimConn.setValue(inx++, 3); rimConn.setValue(inx++, 2);

      rimConn.setValue(inx++, 17); rimConn.setValue(inx++, 21); rimConn.setValue(inx++, 23); rimConn.setValue(inx++, 19);
      rimConn.setValue(inx++, 21); rimConn.setValue(inx++, 27); rimConn.setValue(inx++, 25); rimConn.setValue(inx++, 23);
      rimConn.setValue(inx++, 27); rimConn.setValue(inx++, 31); rimConn.setValue(inx++, 29); rimConn.setValue(inx++, 25);
      rimConn.setValue(inx++, 29); rimConn.setValue(inx++, 31); rimConn.setValue(inx++, 30); rimConn.setValue(inx++, 28);
      rimConn.setValue(inx++, 28); rimConn.setValue(inx++, 30); rimConn.setValue(inx++, 26); rimConn.setValue(inx++, 24);
      rimConn.setValue(inx++, 24); rimConn.setValue(inx++, 26); rimConn.setValue(inx++, 20); rimConn.setValue(inx++, 22);
      rimConn.setValue(inx++, 22); rimConn.setValue(inx++, 20); rimConn.setValue(inx++, 16); rimConn.setValue(inx++, 18);
      rimConn.setValue(inx++, 16); rimConn.setValue(inx++, 17); rimConn.setValue(inx++, 19); rimConn.setValue(inx++, 18);

      rimConn.setValue(inx++, 1); rimConn.setValue(inx++, 0); rimConn.setValue(inx++, 16); rimConn.setValue(inx++, 17);
      rimConn.setValue(inx++, 5); rimConn.setValue(inx++, 1); rimConn.setValue(inx++, 17); rimConn.setValue(inx++, 21);
      rimConn.setValue(inx++, 11); rimConn.setValue(inx++, 5); rimConn.setValue(inx++, 21); rimConn.setValue(inx++, 27);
      rimConn.setValue(inx++, 15); rimConn.setValue(inx++, 11); rimConn.setValue(inx++, 27); rimConn.setValue(inx++, 31);
      rimConn.setValue(inx++, 14); rimConn.setValue(inx++, 15); rimConn.setValue(inx++, 31); rimConn.setValue(inx++, 30);
      rimConn.setValue(inx++, 10); rimConn.setValue(inx++, 14); rimConn.setValue(inx++, 30); rimConn.setValue(inx++, 26);
      rimConn.setValue(inx++, 4); rimConn.setValue(inx++, 10); rimConn.setValue(inx++, 26); rimConn.setValue(inx++, 20);
      rimConn.setValue(inx++, 0); rimConn.setValue(inx++, 4); rimConn.setValue(inx++, 20); rimConn.setValue(inx++, 16);

      rimConn.setValue(inx++, 3); rimConn.setValue(inx++, 7); rimConn.setValue(inx++, 23); rimConn.setValue(inx++, 19);
      rimConn.setValue(inx++, 7); rimConn.setValue(inx++, 9); rimConn.setValue(inx++, 25); rimConn.setValue(inx++, 23);
      rimConn.setValue(inx++, 9); rimConn.setValue(inx++, 13); rimConn.setValue(inx++, 29); rimConn.setValue(inx++, 25);
      rimConn.setValue(inx++, 13); rimConn.setValue(inx++, 12); rimConn.setValue(inx++, 28); rimConn.setValue(inx++, 29);
      rimConn.setValue(inx++, 12); rimConn.setValue(inx++, 8); rimConn.setValue(inx++, 24); rimConn.setValue(inx++, 28);
      rimConn.setValue(inx++, 8); rimConn.setValue(inx++, 6); rimConn.setValue(inx++, 22); rimConn.setValue(inx++, 24);
      rimConn.setValue(inx++, 6); rimConn.setValue(inx++, 2); rimConn.setValue(inx++, 18); rimConn.setValue(inx++, 22);
      rimConn.setValue(inx++, 2); rimConn.setValue(inx++, 3); rimConn.setValue(inx++, 19); rimConn.setValue(inx++, 18);

      ArrayInt rimFaces = new ArrayInt(new Dimensions(33));
      for(int i = 0; i < 33; i++)
        rimFaces.setValue(i, 4*i);

      Color[] colors = new Color[32];
      for(int i = 0; i < 32; i++)
        colors[i] = new Color(240, 240, 240);

      // chevron arrows
      ArrayInt arrowConn = new ArrayInt(new Dimensions(40));
      // Chevrons: two quads on each face and six joining them around the edge, ten quads with
      // offsets up to 40.
      inx = 0;
      arrowConn.setValue(inx++, 48); arrowConn.setValue(inx++, 49); arrowConn.setValue(inx++, 50); arrowConn.setValue(inx++, 51);
      arrowConn.setValue(inx++, 48); arrowConn.setValue(inx++, 51); arrowConn.setValue(inx++, 52); arrowConn.setValue(inx++, 53);
      arrowConn.setValue(inx++, 54); arrowConn.setValue(inx++, 57); arrowConn.setValue(inx++, 56); arrowConn.setValue(inx++, 55);
      arrowConn.setValue(inx++, 54); arrowConn.setValue(inx++, 59); arrowConn.setValue(inx++, 58); arrowConn.setValue(inx++, 57);
      arrowConn.setValue(inx++, 48); arrowConn.setValue(inx++, 53); arrowConn.setValue(inx++, 59); arrowConn.setValue(inx++, 54);
      arrowConn.setValue(inx++, 53); arrowConn.setValue(inx++, 52); arrowConn.setValue(inx++, 58); arrowConn.setValue(inx++, 59);
      arrowConn.setValue(inx++, 52); arrowConn.setValue(inx++, 51); arrowConn.setValue(inx++, 57); arrowConn.setValue(inx++, 58);
      arrowConn.setValue(inx++, 51); arrowConn.setValue(inx++, 50); arrowConn.setValue(inx++, 56); arrowConn.setValue(inx++, 57);
      arrowConn.setValue(inx++, 50); arrowConn.setValue(inx++, 49); arrowConn.setValue(inx++, 55); arrowConn.setValue(inx++, 56);
      arrowConn.setValue(inx++, 49); arrowConn.setValue(inx++, 48); arrowConn.setValue(inx++, 54); arrowConn.setValue(inx++, 55);

      ArrayInt arrowFaces = new ArrayInt(new Dimensions(11));
      for(int i = 0; i < 11; i++)
        arrowFaces.setValue(i, 4*i);

      // six faces for each of the four ridge boxes
      ArrayInt ridgeConn = new ArrayInt(new Dimensions(96));
      // Each ridge uses eight consecutive points from 60, four in z = half and four in z = -half,
      // and six quads; p advances by 8 per ridge.
      int p = 60;
      inx = 0;
      for(int ridge = 0; ridge < 4; ridge++) {
        ridgeConn.setValue(inx++, p+0); ridgeConn.setValue(inx++, p+1); ridgeConn.setValue(inx++, p+2); ridgeConn.setValue(inx++, p+3);
        ridgeConn.setValue(inx++, p+7); ridgeConn.setValue(inx++, p+6); ridgeConn.setValue(inx++, p+5); ridgeConn.setValue(inx++, p+4);
        ridgeConn.setValue(inx++, p+0); ridgeConn.setValue(inx++, p+3); ridgeConn.setValue(inx++, p+7); ridgeConn.setValue(inx++, p+4);
        ridgeConn.setValue(inx++, p+1); ridgeConn.setValue(inx++, p+5); ridgeConn.setValue(inx++, p+6); ridgeConn.setValue(inx++, p+2);
        ridgeConn.setValue(inx++, p+2); ridgeConn.setValue(inx++, p+6); ridgeConn.setValue(inx++, p+7); ridgeConn.setValue(inx++, p+3);
        ridgeConn.setValue(inx++, p+0); ridgeConn.setValue(inx++, p+4); ridgeConn.setValue(inx++, p+5); ridgeConn.setValue(inx++, p+1);
        p += 8;
      }

      ArrayInt ridgeFaces = new ArrayInt(new Dimensions(25));
      for(int i = 0; i < 25; i++)
        ridgeFaces.setValue(i, 4*i);

      ConvexPolygonCellSet capCells = new ConvexPolygonCellSet(capConn, capFaces);
      ConvexPolygonCellSet rimCells = new ConvexPolygonCellSet(rimConn, rimFaces);
      ConvexPolygonCellSet arrowCells = new ConvexPolygonCellSet(arrowConn, arrowFaces);
      ConvexPolygonCellSet ridgeCells = new ConvexPolygonCellSet(ridgeConn, ridgeFaces);
      DataArray colorData = new DataArray(colors);
      colorData.setTag(DataTagEnum.COLOR);
      rimCells.addCellData(colorData);

      // bodyField and thumbField share the same points and the same cap and rim cell set objects.
      UnstructuredField bodyField = new UnstructuredField(points);
      bodyField.addCellSet(capCells);
      bodyField.addCellSet(rimCells);
      Color arrowColor = new Color(32, 32, 32);
      UnstructuredField arrowField = new UnstructuredField(points);
      arrowField.addCellSet(arrowCells);

      GeometrySceneNode n;
      n = new GeometrySceneNode(bodyField);
      backGroup.addChild(n);
      n = new ColoredSceneNode(arrowField, "surfaceColor", arrowColor);
      backGroup.addChild(n);
      n = new GeometrySceneNode(bodyField);
      backArrowGroup.addChild(n);
      n = new ColoredSceneNode(arrowField, "surfaceColor", arrowColor);
      backArrowGroup.addChild(n);

      // Negating x and y is a half turn about z; here endCapMatrix gets the plain scale and
      // leftCapMatrix the turned one.
      Matrix4x4 flipMatrix = new Matrix4x4();
      flipMatrix.setValue(0,0, -1);
      flipMatrix.setValue(1,1, -1);

      // the end cap is only scaled, the left cap is also flipped:
      Matrix4x4 m2 = Matrix4x4.createScale(arrowScale, 0.2f, 0.2f);
      endCapMatrix.setMatrix(m2);
      flipMatrix.premultiply(m2);
      leftCapMatrix.setMatrix(flipMatrix);

      n = new GeometrySceneNode(bodyField);
      frontGroup.addChild(n);
      n = new ColoredSceneNode(arrowField, "surfaceColor", arrowColor);
      frontGroup.addChild(n);
      n = new GeometrySceneNode(bodyField);
      frontArrowGroup.addChild(n);
      n = new ColoredSceneNode(arrowField, "surfaceColor", arrowColor);
      frontArrowGroup.addChild(n);

      // thumb: the same rounded body with grip ridges
      UnstructuredField thumbField = new UnstructuredField(points);
      thumbField.addCellSet(capCells);
      thumbField.addCellSet(rimCells);
      Color ridgeColor = new Color(130, 160, 240);
      UnstructuredField ridgeField = new UnstructuredField(points);
      ridgeField.addCellSet(ridgeCells);

      n = new GeometrySceneNode(thumbField);
      startThumbNormal.addChild(n);
      n = new ColoredSceneNode(ridgeField, "surfaceColor", ridgeColor);
      startThumbNormal.addChild(n);
      n = new GeometrySceneNode(thumbField);
      shadowNode.addChild(n);
      n = new ColoredSceneNode(ridgeField, "surfaceColor", ridgeColor);
      shadowNode.addChild(n);
      n = new GeometrySceneNode(thumbField);
      endThumbNormal.addChild(n);
      n = new ColoredSceneNode(ridgeField, "surfaceColor", ridgeColor);
      endThumbNormal.addChild(n);
      n = new GeometrySceneNode(thumbField);
      endThumbHighlight.addChild(n);
      n = new ColoredSceneNode(ridgeField, "surfaceColor", ridgeColor);
      endThumbHighlight.addChild(n);

      // flat box for the bar
      ArrayPointFloat3 pointList = new ArrayPointFloat3(new Dimensions(8));
      // Flat box of half depth quarter, used for the track pieces and the draggable box.
      pointList.setValue(0, new PointFloat3(-0.5f, -0.5f, -quarter));
      pointList.setValue(1, new PointFloat3(0.5f, -0.5f, -quarter));
      pointList.setValue(2, new PointFloat3(-0.5f, 0.5f, -quarter));
      pointList.setValue(3, new PointFloat3(0.5f, 0.5f, -quarter));

      pointList.setValue(4, new PointFloat3(-0.5f, -0.5f, quarter));
      pointList.setValue(5, new PointFloat3(0.5f, -0.5f, quarter));
      pointList.setValue(6, new PointFloat3(-0.5f, 0.5f, quarter));
      pointList.setValue(7, new PointFloat3(0.5f, 0.5f, quarter));

      ArrayInt faceConn = new ArrayInt(new Dimensions(4,6));
      inx = 0;
      // front
      faceConn.setValue(inx++, 0);
      faceConn.setValue(inx++, 2);
      faceConn.setValue(inx++, 3);
      faceConn.setValue(inx++, 1);

      // left
      faceConn.setValue(inx++, 4);
      faceConn.setValue(inx++, 6);
      faceConn.setValue(inx++, 2);
      faceConn.setValue(inx++, 0);

      // back
      faceConn.setValue(inx++, 4);
      faceConn.setValue(inx++, 5);
      faceConn.setValue(inx++, 7);
      faceConn.setValue(inx++, 6);

      // right
      faceConn.setValue(inx++, 5);
      faceConn.setValue(inx++, 1);
      faceConn.setValue(inx++, 3);
      faceConn.setValue(inx++, 7);

      // top
      faceConn.setValue(inx++, 7);
      faceConn.setValue(inx++, 3);
      faceConn.setValue(inx++, 2);
      faceConn.setValue(inx++, 6);

      // bottom
      faceConn.setValue(inx++, 0);
      faceConn.setValue(inx++, 1);
      faceConn.setValue(inx++, 5);
      faceConn.setValue(inx++, 4);

      UnstructuredField boxField = new UnstructuredField(pointList);
      boxField.addCellSet(new QuadrilateralCellSet(faceConn));

      n = new GeometrySceneNode(boxField);
      cornerNode.addChild(n);
      n = new GeometrySceneNode(boxField);
      edgeNode.addChild(n);

      n = new GeometrySceneNode(boxField);
      lowerGroup.addChild(n);
      n = new GeometrySceneNode(boxField);
      edgeLowerNode.addChild(n);

      n = new GeometrySceneNode(boxField);
      leftTrackNormal.addChild(n);
      n = new GeometrySceneNode(boxField);
      edgeUpperNode.addChild(n);

      n = new GeometrySceneNode(boxField);
      labelNode.addChild(n);
      n = new GeometrySceneNode(boxField);
      pickNode.addChild(n);
    } else if(appearance == ManipulatorAppearanceEnum.JAVA) {
      // JAVA uses plain cubes for everything but the arrows, which repeat SIMPLE's inset-head
      // shape.
      normalGeneration.setValue(GenerateNormalsEnum.CELL);

      // Recolors the box and thumbs; highlights are replaced only when no active color was set.
      boxColor.setValue(new Color(150, 150, 200));
      minBoxColor.setValue(new Color(150, 150, 200));
      bottomColor.setValue(new Color(150, 150, 200));
      if(activeColorSet == false) {
        activeColor.setValue(new Color(100, 100, 170));
        arrowHighlightColor.setValue(new Color(100,100,170));
      }
      // create a simple box
      ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(8));
      points.setValue(0, new PointFloat3(-0.5f,-0.5f,-0.5f));
      points.setValue(1, new PointFloat3( 0.5f,-0.5f,-0.5f));
      points.setValue(2, new PointFloat3(-0.5f, 0.5f,-0.5f));
      points.setValue(3, new PointFloat3( 0.5f, 0.5f,-0.5f));
      points.setValue(4, new PointFloat3(-0.5f,-0.5f, 0.5f));
      points.setValue(5, new PointFloat3( 0.5f,-0.5f, 0.5f));
      points.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
      points.setValue(7, new PointFloat3( 0.5f, 0.5f, 0.5f));

      ArrayInt conn = new ArrayInt(new Dimensions(4,6));
      int inx=0;
      // front
      conn.setValue(inx++, 0);
      conn.setValue(inx++, 2);
      conn.setValue(inx++, 3);
      conn.setValue(inx++, 1);

      // left
      conn.setValue(inx++, 4);
      conn.setValue(inx++, 6);
      conn.setValue(inx++, 2);
      conn.setValue(inx++, 0);

      // back
      conn.setValue(inx++, 4);
      conn.setValue(inx++, 5);
      conn.setValue(inx++, 7);
      conn.setValue(inx++, 6);

      // right
      conn.setValue(inx++, 5);
      conn.setValue(inx++, 1);
      conn.setValue(inx++, 3);
      conn.setValue(inx++, 7);

      // top
      conn.setValue(inx++, 7);
      conn.setValue(inx++, 3);
      conn.setValue(inx++, 2);
      conn.setValue(inx++, 6);

      // bottom
      conn.setValue(inx++, 0);
      conn.setValue(inx++, 1);
      conn.setValue(inx++, 5);
      conn.setValue(inx++, 4);

      UnstructuredField field = new UnstructuredField(points);
      QuadrilateralCellSet cells = new QuadrilateralCellSet(conn);
      field.addCellSet(cells);

      GeometrySceneNode n;
      n = new GeometrySceneNode(field);
      lowerGroup.addChild(n);
      n = new GeometrySceneNode(field);
      edgeLowerNode.addChild(n);
      n = new GeometrySceneNode(field);
      leftTrackNormal.addChild(n);
      n = new GeometrySceneNode(field);
      edgeUpperNode.addChild(n);
      n = new GeometrySceneNode(field);
      labelNode.addChild(n);
      n = new GeometrySceneNode(field);
      pickNode.addChild(n);

      n = new GeometrySceneNode(field);
      cornerNode.addChild(n);
      n = new GeometrySceneNode(field);
      edgeNode.addChild(n);

      n = new GeometrySceneNode(field);
      startThumbNormal.addChild(n);

      n = new GeometrySceneNode(field);
      shadowNode.addChild(n);

      n = new GeometrySceneNode(field);
      endThumbNormal.addChild(n);

      n = new GeometrySceneNode(field);
      endThumbHighlight.addChild(n);

      ArrayPointFloat3 points2 = new ArrayPointFloat3(new Dimensions(20));
      points2.setValue(0, new PointFloat3(-0.5f,-0.5f,-0.5f));
      points2.setValue(1, new PointFloat3( 0.5f,-0.5f,-0.5f));
      points2.setValue(2, new PointFloat3(-0.5f, 0.5f,-0.5f));
      points2.setValue(3, new PointFloat3( 0.5f, 0.5f,-0.5f));
      points2.setValue(4, new PointFloat3(-0.5f,-0.5f, 0.5f));
      points2.setValue(5, new PointFloat3( 0.5f,-0.5f, 0.5f));
      points2.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
      points2.setValue(7, new PointFloat3( 0.5f, 0.5f, 0.5f));

      points2.setValue(8,  new PointFloat3(-0.4f,   0.0f,  -0.5f));
      points2.setValue(9,  new PointFloat3( 0.4f,  -0.4f,  -0.5f));
      points2.setValue(10, new PointFloat3( 0.4f,   0.4f,  -0.5f));
      points2.setValue(11, new PointFloat3(-0.4f,   0.0f,   0.5f));
      points2.setValue(12, new PointFloat3( 0.4f,  -0.4f,   0.5f));
      points2.setValue(13, new PointFloat3( 0.4f,   0.4f,   0.5f));

      points2.setValue(14, new PointFloat3(-0.4f,   -0.5f,   0.0f));
      points2.setValue(15, new PointFloat3( 0.4f,   -0.5f,   0.4f));
      points2.setValue(16, new PointFloat3( 0.4f,   -0.5f,  -0.4f));

      points2.setValue(17, new PointFloat3(-0.4f,   0.5f,   0.0f));
      points2.setValue(18, new PointFloat3( 0.4f,   0.5f,   0.4f));
      points2.setValue(19, new PointFloat3( 0.4f,   0.5f,  -0.4f));

      ArrayInt conn2 = new ArrayInt(new Dimensions(4*17));
      int inx2=0;

      conn2.setValue(inx2++, 4);
      conn2.setValue(inx2++, 11);
      conn2.setValue(inx2++, 6);
      conn2.setValue(inx2++, 4);
      conn2.setValue(inx2++, 5);
      conn2.setValue(inx2++, 12);
      conn2.setValue(inx2++, 11);
      conn2.setValue(inx2++, 12);
      conn2.setValue(inx2++, 5);
      conn2.setValue(inx2++, 7);
      conn2.setValue(inx2++, 13);
      conn2.setValue(inx2++, 6);
      conn2.setValue(inx2++, 11);
      conn2.setValue(inx2++, 13);
      conn2.setValue(inx2++, 7);
      conn2.setValue(inx2++, 0);
      conn2.setValue(inx2++, 2);
      conn2.setValue(inx2++, 8);
      conn2.setValue(inx2++, 0);
      conn2.setValue(inx2++, 8);
      conn2.setValue(inx2++, 9);
      conn2.setValue(inx2++, 1);
      conn2.setValue(inx2++, 1);
      conn2.setValue(inx2++, 9);
      conn2.setValue(inx2++, 10);
      conn2.setValue(inx2++, 3);
      conn2.setValue(inx2++, 8);
      conn2.setValue(inx2++, 2);
      conn2.setValue(inx2++, 3);
      conn2.setValue(inx2++, 10);
      conn2.setValue(inx2++, 6);
      conn2.setValue(inx2++, 17);
      conn2.setValue(inx2++, 2);
      conn2.setValue(inx2++, 6);
      conn2.setValue(inx2++, 7);
      conn2.setValue(inx2++, 18);
      conn2.setValue(inx2++, 17);
      conn2.setValue(inx2++, 18);
      conn2.setValue(inx2++, 7);
      conn2.setValue(inx2++, 3);
      conn2.setValue(inx2++, 19);
      conn2.setValue(inx2++, 17);
      conn2.setValue(inx2++, 19);
      conn2.setValue(inx2++, 3);
      conn2.setValue(inx2++, 2);
      conn2.setValue(inx2++, 0);
      conn2.setValue(inx2++, 14);
      conn2.setValue(inx2++, 4);
      conn2.setValue(inx2++, 0);
      conn2.setValue(inx2++, 1);
      conn2.setValue(inx2++, 16);
      conn2.setValue(inx2++, 14);
      conn2.setValue(inx2++, 16);
      conn2.setValue(inx2++, 1);
      conn2.setValue(inx2++, 5);
      conn2.setValue(inx2++, 15);
      conn2.setValue(inx2++, 4);
      conn2.setValue(inx2++, 14);
      conn2.setValue(inx2++, 15);
      conn2.setValue(inx2++, 5);
      conn2.setValue(inx2++, 0);
      conn2.setValue(inx2++, 4);
      conn2.setValue(inx2++, 6);
      conn2.setValue(inx2++, 2);
      conn2.setValue(inx2++, 5);
      conn2.setValue(inx2++, 1);
      conn2.setValue(inx2++, 3);
      conn2.setValue(inx2++, 7);

      ArrayInt faceConn2 = new ArrayInt(new Dimensions(19));
      inx2=0;
      // each face starts at the indicated vertex:
      faceConn2.setValue(inx2++, 0);
      faceConn2.setValue(inx2++, 3);
      faceConn2.setValue(inx2++, 7);
      faceConn2.setValue(inx2++, 11);
      faceConn2.setValue(inx2++, 15);
      faceConn2.setValue(inx2++, 18);
      faceConn2.setValue(inx2++, 22);
      faceConn2.setValue(inx2++, 26);
      faceConn2.setValue(inx2++, 30);
      faceConn2.setValue(inx2++, 33);
      faceConn2.setValue(inx2++, 37);
      faceConn2.setValue(inx2++, 41);
      faceConn2.setValue(inx2++, 45);
      faceConn2.setValue(inx2++, 48);
      faceConn2.setValue(inx2++, 52);
      faceConn2.setValue(inx2++, 56);
      faceConn2.setValue(inx2++, 60);
      faceConn2.setValue(inx2++, 64);
      faceConn2.setValue(inx2++, 68);

      UnstructuredField arrowField = new UnstructuredField(points2);
      ConvexPolygonCellSet polyCells = new ConvexPolygonCellSet(conn2, faceConn2);
      arrowField.addCellSet(polyCells);

      // draw the arrow head triangles:
      ArrayInt triConn = new ArrayInt(new Dimensions(12));
      triConn.setValue(0, 11);
      triConn.setValue(1, 12);
      triConn.setValue(2, 13);

      triConn.setValue(3, 9);
      triConn.setValue(4, 8);
      triConn.setValue(5, 10);

      triConn.setValue(6, 14);
      triConn.setValue(7, 16);
      triConn.setValue(8, 15);

      triConn.setValue(9, 17);
      triConn.setValue(10, 18);
      triConn.setValue(11, 19);

      Color arrowHeadColor = Color.black;

      TriangleCellSet triCells = new TriangleCellSet(triConn);
      UnstructuredField triField = new UnstructuredField(points2);
      triField.addCellSet(triCells);

      // As in SIMPLE, endCapMatrix for the trackNode groups gets the half-turned scale.
      Matrix4x4 flipMatrix = new Matrix4x4();
      flipMatrix.setValue(0,0, -1);
      flipMatrix.setValue(2,2, -1);

      // the left cap is only scaled, the end cap is also flipped:
      Matrix4x4 m3 = Matrix4x4.createScale(arrowScale,0.2f,0.2f);
      leftCapMatrix.setMatrix(m3);
      flipMatrix.premultiply(m3);
      endCapMatrix.setMatrix(flipMatrix);

      GeometrySceneNode n2, n3;
      n2 = new GeometrySceneNode(arrowField);
      frontGroup.addChild(n2);
      n3 = new ColoredSceneNode(triField, "surfaceColor", arrowHeadColor);
      frontGroup.addChild(n3);

      n2 = new GeometrySceneNode(arrowField);
      frontArrowGroup.addChild(n2);
      n3 = new ColoredSceneNode(triField, "surfaceColor", arrowHeadColor);
      frontArrowGroup.addChild(n3);

      n2 = new GeometrySceneNode(arrowField);
      backGroup.addChild(n2);
      n3 = new ColoredSceneNode(triField, "surfaceColor", arrowHeadColor);
      backGroup.addChild(n3);

      n2 = new GeometrySceneNode(arrowField);
      backArrowGroup.addChild(n2);
      n3 = new ColoredSceneNode(triField, "surfaceColor", arrowHeadColor);
      backArrowGroup.addChild(n3);
    }
  }

    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
    private static final float UNIT_VALUE = 1f;
    private static final float DEFAULT_FRACTION = .8f;

    // set once the prominent plane has been chosen
    private boolean needsRebuild = false;

    public int getTrackingInterval()
    {
        return(timerInterval);
    }

    public void setTrackingInterval(int timerInterval)
    {
        // Also passes the new delay to the existing timer.
        this.timerInterval = timerInterval;
        timer.setDelay(timerInterval);
    }

    /** When the user holds the mouse down for a little while, this listener is fired.
      */
    @Override
    public void timerTriggered(TimerEvent evt)
    {

        // Only this manipulator's own timer drives steps.
        if (evt.getSource() != timer)
                                        // not my timer
            return;

        long lDuration = System.currentTimeMillis() - lastPressTime;
        // Ticks within 400 ms of the press are ignored; after that each tick steps once more, so
        // holding gives one step per timer interval.
        if (lDuration < 400) return;

        if (active)
        {
            // Each active part is stepped; adjustRangeForNode asserts on any part that is not an
            // arrow or the bar.
            for (GroupSceneNode node : getActiveParts())
            {
                adjustRangeForNode(node);
            }

            // Repeat steps report dragFinished false, so they reach listeners only when
            // alwaysSendEvent is set.
            fireRangeChanged(false);
            fireInteractorEvent();
        }
    }

    /** Adjust the range according to whichever node was selected.
      */
    void adjustRangeForNode(GroupSceneNode node)
    {
        // Both offsets move by dragDelta from the snapshot and are then clamped at 0 and endSpan,
        // keeping positionSpan.
        if (node == trackNode || node == minEndNode ||
            node == barNode || node == leftHandleNode || node == rightHandleNode)
        {
            dragStartPosition +=  dragDelta;
            dragEndPosition +=  dragDelta;

            // handle this, plus constrain
            lowerOffset = dragStartPosition;
            endPos = dragEndPosition;

            if (lowerOffset < 0.0)
            {
                lowerOffset = 0.0f;
                endPos = lowerOffset + positionSpan;
            }
            if (endPos > endSpan)
            {
                endPos = (endSpan);
                lowerOffset = (endPos - positionSpan);
            }

            // For bar presses the step stops once the box center reaches centerLimit. With barMinX
            // 0.3, barMaxX 0.5, offsets 0 and 0.1 and centerLimit 0.5, the box spans 0.3..0.6, so
            // centerLimitS is 0.35; a step of 0.06 puts fmin at 0.36, so lowerOffset becomes 0.05
            // and the center lands on 0.5.
            if (node == barNode || node == leftHandleNode || node == rightHandleNode )
            {
                // clip so the bar never moves past the center limit.
                float fmin = barMinX+lowerOffset;
                float fmax = barMaxX+endPos;
                float scrollBarLength = fmax - fmin;
                float centerLimitS = centerLimit - 0.5f*scrollBarLength;
                if (dragDelta > 0 && fmin > centerLimitS)
                {
                    lowerOffset = centerLimitS - barMinX;
                    endPos = lowerOffset + positionSpan;
                }
                // Stepping down clips the same way from the other side, so repeated ticks leave
                // the box centered under the pointer.
                if (dragDelta <= 0 && fmin < centerLimitS)
                {
                    lowerOffset = centerLimitS - barMinX;
                    endPos = lowerOffset + positionSpan;
                }
            }
        }
        else
        {
            Debug.assertion(false);
        }
        // Snapshot, geometry and values are brought in line with the clamped offsets.
        dragStartPosition = lowerOffset;
        dragEndPosition  = endPos;
        updateTransforms();
        updateNormalizedValues();
    }

    /**
     * Reference point that percent positions are measured from: the origin on every axis.
     */
    private float[] zeroOffsets()
    {
        return new float[] { 0, 0, 0, };
    }

    /**
     * Workbox extent per axis: 2 unless the matching size attribute has a source.
     */
    private float[] getBoxSizes()
    {
        float[] size = new float[3];
        size[0] = size[1] = size[2] = 2;
        if (sizeXAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
            size[0] = (float)sizeXAttribute.getValue().doubleValue();
        if (sizeYAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
            size[1] = (float)sizeYAttribute.getValue().doubleValue();
        if (sizeZAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
            size[2] = (float)sizeZAttribute.getValue().doubleValue();
        return size;
    }

    /** Chooses the axes plane that best faces the camera and updates the
      * scroll bar's transform for it.
      */
    protected void setProminentPlane(Context context)
    {
        // eye's starting value is replaced by the camera position before it is used.
        double[] pointOnNewPlane = new double[3];
        double[] eye = {0.0, 0.0, 4.0};

        int selected;

        float[] zeroOffsets = zeroOffsets();
        float[] boxSizes = getBoxSizes();
        float newLengthValue = 0.0f;
        float px, py, pz;
        // translate from user units to local workbox units for calculations
        if (positionUnit.getValue() == ScrollBarPositionUnitsEnum.WORKBOX_PERCENT)
        {
            // Same percent mapping as updateTransform.
            px = zeroOffsets[0] + boxSizes[0] / 2.0f*(position.getValue(0)/50.0f-1.0f);
            py = zeroOffsets[1] + boxSizes[1] / 2.0f*(position.getValue(1)/50.0f-1.0f);
            pz = zeroOffsets[2] + boxSizes[2] / 2.0f*(position.getValue(2)/50.0f-1.0f);
        }
        else
        {
            px = position.getValue(0);
            py = position.getValue(1);
            pz = position.getValue(2);
        }

        // Calculate the size of the length value in the current Workscene size units.
        if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
        {
            // Length in local units as in updateLayout. WORKBOX_PERCENT matches none of these
            // units and is set per axis below from the extent along the bar's own axis.
            newLengthValue = boxSizes[0]*lengthValue/100.0f;
        }
        else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
        {
            newLengthValue = boxSizes[1]*lengthValue/100.0f;
        }
        else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
        {
            newLengthValue = boxSizes[2]*lengthValue/100.0f;
        }
        else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
        {
            newLengthValue = lengthValue;
        }
        else
        {
            if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.CM)
            {
                newLengthValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.CM);
            }
            else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.INCH)
            {
                newLengthValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.INCH);
            }
            else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
            {
                newLengthValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.PIXEL);
            }
            else if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.POINT)
            {
                newLengthValue = (float)context.convertToWorkboxUnits(null, lengthValue, UnitsEnum.POINT);
            }
            newLengthValue = newLengthValue / (float)getAxisScale(axis);
        }

        if (axis == AxisEnum.X)
        {
            if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
                newLengthValue = boxSizes[0]*lengthValue/100.0f;

            // selected is the bar axis as 1, 2 or 3, and the probe point is the middle of the bar
            // along that axis.
            selected = 1;
            pointOnNewPlane[0] = px+newLengthValue/2.0;
            pointOnNewPlane[1] = py;
            pointOnNewPlane[2] = pz;
        }
        else if (axis == AxisEnum.Y)
        {
            if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
                newLengthValue = boxSizes[1]*lengthValue/100.0f;

            selected = 2;
            pointOnNewPlane[0] = px;
            pointOnNewPlane[1] = py+newLengthValue/2.0;
            pointOnNewPlane[2] = pz;
        }
        else
        {
            if (lengthUnits.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
                newLengthValue = boxSizes[2]*lengthValue/100.0f;

            selected = 3;
            pointOnNewPlane[0] = px;
            pointOnNewPlane[1] = py;
            pointOnNewPlane[2] = pz+newLengthValue/2.0;
        }

        IReadOnlyCamera camera = context.getCamera();
        // The camera position is in world coordinates; the inverse of baseMatrix takes it into the
        // bar's frame. A zero determinant throws an Error before inversion.
        Matrix4x4 m = new Matrix4x4(baseMatrix.getMatrix());
        double det = m.determinant();
        if (Common.isZero(det))
                throw(new Error("Degenerate matrix"));
        m = m.invert(det);

        PointFloat3 ePF3 = camera.getPosition();   // position is in World Coordinates
        m.transform(ePF3,ePF3);
        eye[0] = ePF3.getValue(0);
        eye[1] = ePF3.getValue(1);
        eye[2] = ePF3.getValue(2);

        // find the coordinate, other than the scroll bar's axis, in which the
        // eye is farthest from the bar; the plane normal to it faces the camera
        int farthest = 2;
        double dist = 0;
        boolean first = true;
        // Among the two axes other than the bar's, pick the one along which the eye is farthest
        // from the bar's middle; the plane normal to it always contains the bar's axis. A bar
        // along X at the origin, length 1, with the eye at (0.5, 1, 5) gives distances 1 in y and
        // 5 in z, so XY is chosen.
        for (int c=0; c<3; c++)
        {
            if (c+1 == selected)
                continue;

            double temp = (pointOnNewPlane[c] - eye[c]);
            if (first)
            {
                farthest = c;
                dist = Math.abs(temp);
                first = false;
            }
            else if (ComparePrecision.reallyGreater(Math.abs(temp), dist, 1.0))
            {
                farthest = c;
                dist = Math.abs(temp);
            }
        }

        AxesPlaneEnum newPlane;
        // Axis 0 maps to YZ, 1 to ZX and 2 to XY, the plane normal to that axis.
        switch (farthest)
        {
            case 0: newPlane = AxesPlaneEnum.YZ; break;
            case 1: newPlane = AxesPlaneEnum.ZX; break;
            default: newPlane = AxesPlaneEnum.XY; break;
        }

        // Both branches call updateTransform; the first also records the plane and sets
        // needsRebuild, so alternatePlane always ends up equal to newPlane.
        if (!needsRebuild || newPlane != alternatePlane)
        {
            needsRebuild = true;

            alternatePlane = newPlane;

            updateTransform(context);
        }
        else
        {
            updateTransform(context);
        }
    }
}
