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

   private static final float DEFAULT_LENGTH = 1.0F;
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
   private AxesPlaneEnum plane = AxesPlaneEnum.XY;
   private AxesPlaneEnum activePlane = AxesPlaneEnum.XY;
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

   private GroupSceneNode frontGroup      = new GroupSceneNode();

   private GroupSceneNode backGroup	  = new GroupSceneNode();

   private GroupSceneNode cornerNode	   = new GroupSceneNode();

   private GroupSceneNode leftHandleNode	   = new GroupSceneNode();
   
   private GroupSceneNode            leftTrackNormal	   = new GroupSceneNode();

   private GroupSceneNode            labelNode			= new GroupSceneNode();

   private GroupSceneNode            startThumbNormal		= new GroupSceneNode();

   private GroupSceneNode            endThumbNormal		= new GroupSceneNode();

   private GroupSceneNode		   frontArrowGroup		= new GroupSceneNode();

   private GroupSceneNode		   backArrowGroup		= new GroupSceneNode();

   private GroupSceneNode            edgeNode		= new GroupSceneNode();

   private GroupSceneNode            edgeLowerNode		= new GroupSceneNode();

   private GroupSceneNode            edgeUpperNode		= new GroupSceneNode();
   
   private GroupSceneNode pickNode = new GroupSceneNode();

   private GroupSceneNode shadowNode	  = new GroupSceneNode();
   
   private GroupSceneNode            endThumbHighlight = new GroupSceneNode();

   private AttributeMatrix4x4 leftCapMatrix =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   private AttributeMatrix4x4 endCapMatrix =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   private AttributeMatrix4x4 trackMatrix =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   private AttributeMatrix4x4 edgeTransform =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   
   private AttributeMatrix4x4 handleTransform =
	   new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   
   private AttributeMatrix4x4 endThumbMatrix =
		   new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);

   /**
    * Transformation of the geometry group, also used to locate the range bar on screen.
    */
   private AttributeMatrix4x4 barTransform =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   private AttributeMatrix4x4 leftArrowTransform =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   private AttributeMatrix4x4 endCapTranslation =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   private AttributeMatrix4x4 boxTransform =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   /**
    * transformation used to place the range bars along the scroll bar.
    */
   private AttributeMatrix4x4 barsTransform =
          new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   private AttributeMatrix4x4 cornerTransform=
		   new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   private AttributeMatrix4x4 leftTrackMatrix =
		   new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   private AttributeMatrix4x4 minBoxTransform =
		   new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
   private AttributeMatrix4x4 endPositionMatrix =
		   new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);

   private AttributeMatrix4x4 baseMatrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);

   private boolean activeColorSet = false;
   /**
    * The gray color of the left arrow.
    */
   private AttributeColor bodyColor =
          new AttributeColor("surfaceColor", new Color(80, 80, 80), AttributeBehaviorModeEnum.INHERITABLE);
   private AttributeColor bodyColorAlt =
          new AttributeColor("surfaceColor", new Color(80, 80, 80), AttributeBehaviorModeEnum.INHERITABLE);
   /**
    * The yellow color used to highlight the arrows.
    */
   private AttributeColor arrowHighlightColor = 
 		  new AttributeColor("surfaceColor", new Color(255, 255, 0), AttributeBehaviorModeEnum.INHERITABLE);
   private AttributeColor boxColor = new AttributeColor("surfaceColor", new Color(130, 130, 130),
		   AttributeBehaviorModeEnum.INHERITABLE);

   private AttributeColor activeColor = new AttributeColor("surfaceColor", new Color(255, 255, 0),
		   AttributeBehaviorModeEnum.INHERITABLE);

   private AttributeColor barColor = new AttributeColor("surfaceColor",
		   new Color(160, 160, 160),
		   AttributeBehaviorModeEnum.INHERITABLE);


   private AttributeColor barHighlightColor = new AttributeColor("surfaceColor", new Color(255, 255, 0),
		   AttributeBehaviorModeEnum.INHERITABLE);

   private AttributeColor minBoxColor = new AttributeColor("surfaceColor", new Color(130, 130, 130),
		   AttributeBehaviorModeEnum.INHERITABLE);

   private AttributeColor bottomColor = new AttributeColor("surfaceColor", new Color(130, 130, 130),
		   AttributeBehaviorModeEnum.INHERITABLE);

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

   private AttributeEnum normalGeneration = new AttributeEnum("generateNormals", GenerateNormalsEnum.CELL,
		   AttributeBehaviorModeEnum.INHERITABLE);


   /**
    * The size of the end arrows as a fraction of the overall length.
    */
   private float arrowScale = 0.1f;
   /**
    * handleSize and trackLength start at DEFAULT_HANDLE_SIZE and DEFAULT_TRACK_LENGTH and feed the
    * derived positions below.
    */
   private float handleSize = 0.1f;
   private float trackLength = 0.8f;
   /**
    * The minimum value of the scroll bar range.
    */
   private float minValue = 0.0f;
   /**
    * The maximum value of the scroll bar range.
    */
   private float maxValue = 1.0f;
   private boolean alwaysSendEvent = true;
   /**
    * Whether the manipulator orients itself to best face the view.
    */
   private boolean prominentOrientation = false;
   private boolean reverseDirection = false;

   /**
    * These start at DEFAULT_LENGTH, DEFAULT_WIDTH and DEFAULT_HEIGHT.
    */
   private float lengthValue = 1.0f;
   private float widthValue = 0.2f;
   private float heightValue = 0.2f;

   /**
    * Field initializers run once, in textual order, and read arrowScale, handleSize and
    * trackLength as declared above. With defaults, barStart and barMinX are 0.1 + 0.05 = 0.15 and
    * barMaxX is 0.1 + 0.15 = 0.25. startSpan, endSpan, endPos, positionSpan and rangeTravel below
    * all come to 0.8 - 0.2 = 0.6. Moving these above the fields they read would break that order.
    */
   private float barStart = arrowScale + handleSize / 2.0f;

   /**
    * The minimum x coordinate of the range slider bar
    */
   private float barMinX = arrowScale + handleSize / 2.0f;
   /**
    * The maximum x coordinate of the range slider bar
    */
   private float barMaxX = arrowScale + handleSize * 1.5f;

   /**
    * currentMin and currentMax start equal to minValue and maxValue, so the full range is selected
    * at first.
    */
   private float currentMin = 0.0f;

   private float currentMax = 1.0f;

   /**
    * The track length minus the two grab handles.
    */
   private float startSpan = trackLength - handleSize * 2.0f;
   /**
    * The track length minus the two grab handles.
    */
   private float endSpan = trackLength - handleSize * 2.0f;


   /**
    * The offset of the lower end of the range bar.
    */
   private float lowerOffset = 0.0f;
   /**
    * The position of the upper end of the range bar.
    */
   private float endPos = trackLength - (handleSize * 2.0f);
   /**
    * The lower offset at the time of the last press.
    */
   private float dragStartPosition = 0.0f;
   /**
    * The end position at the time of the last press.
    */
   private float dragEndPosition = 0.0f;
   /**
    * The span between the lower offset and the end position.
    */
   private float positionSpan = endPos - lowerOffset;


   /**
    * The range change of one arrow step.
    */
   private float smallChange = 0.1f;
   /**
    * The range change of one range bar step.
    */
   private float largeChange = 0.1f;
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
   private float parallelOffset = 0.0f;
   private float perpendicularOffset = 0.0f;

   /**
    * The modifier and unit attributes use NONE behavior, unlike the INHERITABLE color, pick and
    * origin attributes.
    */
   private AttributeEnum parallelOffsetModifier= 
		   new AttributeEnum("scrollBarParallelOffsetModifier", 
				   ScrollBarOffsetModifierEnum.AUTO,                 
		           AttributeBehaviorModeEnum.NONE);
   private AttributeEnum perpendicularOffsetModifier= 
		   new AttributeEnum("scrollBarPerpendicularOffsetModifier", 
				   ScrollBarOffsetModifierEnum.AUTO,                
				   AttributeBehaviorModeEnum.NONE);
           
   private AttributeEnum parallelOffsetUnit= 
		   new AttributeEnum("scrollBarParallelOffsetUnit", 
				   ScrollBarSizeUnitsEnum.WORKBOX,             
		           AttributeBehaviorModeEnum.NONE);
   private AttributeEnum perpendicularOffsetUnit= 
		   new AttributeEnum("scrollBarPerpendicularOffsetUnit", 
				   ScrollBarSizeUnitsEnum.WORKBOX,              
				   AttributeBehaviorModeEnum.NONE);
   private AttributeEnum positionUnit= 
		   new AttributeEnum("scrollBarPositionUnit", 
				   ScrollBarPositionUnitsEnum.WORKBOX,           
				   AttributeBehaviorModeEnum.NONE);
   private AttributeEnum lengthUnits= 
		   new AttributeEnum("scrollBarLengthUnit", 
				   ScrollBarSizeUnitsEnum.WORKBOX,           
				   AttributeBehaviorModeEnum.NONE);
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
   private AttributeDouble sizeXAttribute= 
		   new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
   private AttributeDouble sizeYAttribute= 
		   new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
   private AttributeDouble sizeZAttribute= 
		   new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true);
   
   
   private static final int DEFAULT_TIMER_INTERVAL = 50;
   /**
    * The interval of the auto-repeat timer started by a press.
    */
   private int timerInterval = DEFAULT_TIMER_INTERVAL;

   private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;

   /**
    * The list of range change listeners to be notified when the range has been
    * changed.
    */
   private ArrayList<RangeChangeListener> rangeChangeListeners = new ArrayList<RangeChangeListener>();
   private ITimer timer;
   private long lastPressTime;
   private boolean active = false;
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
      // The parts are added to _geometryGroup first. Their part names and attributes are attached
      // further down, before the geometry is set up.
      _geometryGroup.addChild(barNode);
      _geometryGroup.addChild(lowerGroup);
      _geometryGroup.addChild(upperGroup);

      _geometryGroup.addChild(trackNode);
      _geometryGroup.addChild(minEndNode);
      _geometryGroup.addChild(boxNode);
      _geometryGroup.addChild(minBoxNode);
      _geometryGroup.addChild(endThumbGroup);


      // The defaults give a range of 1.0 and rangeTravel 0.6, so both steps become (0.1 / 1.0) *
      // 0.6 = 0.06 and replace the 0.01 initial values. The steps are worked out once, here, from
      // the values at construction.
      double range = maxValue - minValue;
      this.barStepLength = (float)((largeChange / range) * rangeTravel);
      this.arrowStepLength = (float)((smallChange / range) * rangeTravel);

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

      // The unit, modifier, origin and size attributes go on the geometry root. barTransform and
      // normal generation go on _geometryGroup below.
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
      
      AttributeList attributeList1 = _geometryGroup.getAttributeList();

      // The press handler also uses barTransform to map the bar onto the screen.
      attributeList1.addAttribute(barTransform);
      attributeList1.addAttribute(normalGeneration);

      _addPart("LeftArrow", this.trackNode);

      // Set plane related transform on LH arrow
      AttributeList scr = this.trackNode.getAttributeList();
      scr.addAttribute(this.leftArrowTransform);
      scr.addAttribute(this.bodyColor);
      scr.addAttribute(this.leftArrowPickable);

      // Places the left arrow at arrowScale / 2 = 0.05 along the unit length, using arrowScale as
      // it stands at construction.
      this.leftArrowTransform.setTranslation(new PointFloat3(arrowScale / 2, 0, 0));
      ((GroupSceneNode) (_findPart(trackNode, true))).getAttributeList().addAttribute(arrowHighlightColor);
      _addPart("RightArrow", this.minEndNode);

      // Add plane related transform to RH arrow
      AttributeList slr = this.minEndNode.getAttributeList();

      slr.addAttribute(endCapTranslation);
      slr.addAttribute(bodyColorAlt);
      slr.addAttribute(rightArrowPickable);

      // Places the right arrow at 1 - 0.05 = 0.95, mirroring the left arrow at the far end.
      this.endCapTranslation.setTranslation(new PointFloat3(1 - arrowScale / 2, 0, 0));
      ((GroupSceneNode) (_findPart(minEndNode, true))).getAttributeList().addAttribute(arrowHighlightColor);
      _addPart("Bar", this.barNode);
      _addPart("LowerBar", this.lowerGroup);
      _addPart("UpperBar", this.upperGroup);
      AttributeList sl = this.barNode.getAttributeList();

      // The same barsTransform, barColor and barPickable objects go on the bar, lower and upper
      // groups, so all three bar forms share one placement, one color and one pick setting.
      sl.addAttribute(barsTransform);
      sl.addAttribute(barColor);
      sl.addAttribute(barPickable);
      AttributeList sll = lowerGroup.getAttributeList();
      sll.addAttribute(barsTransform);
      sll.addAttribute(barColor);
      sll.addAttribute(barPickable);
      AttributeList slu = upperGroup.getAttributeList();
      slu.addAttribute(barsTransform);
      slu.addAttribute(barColor);
      slu.addAttribute(barPickable);

      // The bar groups are placed at 0.5, the middle of the unit length. This is also the center
      // the press handler computes from the default offsets.
      this.barsTransform.setTranslation(new PointFloat3(.5f, 0, 0));
      ((GroupSceneNode) (_findPart(barNode, true))).getAttributeList().addAttribute(barHighlightColor);
      ((GroupSceneNode) (_findPart(lowerGroup, true))).getAttributeList().addAttribute(barHighlightColor);
      ((GroupSceneNode) (_findPart(upperGroup, true))).getAttributeList().addAttribute(barHighlightColor);
      _addPart("Box", this.boxNode);
      AttributeList bl = boxNode.getAttributeList();
      bl.addAttribute(boxTransform);
      bl.addAttribute(boxColor);
      bl.addAttribute(boxPickable);
      ((GroupSceneNode) (_findPart(boxNode, true))).getAttributeList().addAttribute(activeColor);
      _addPart("MinBox", minBoxNode);
      AttributeList minl = minBoxNode.getAttributeList();
      minl.addAttribute(minBoxTransform);
      minl.addAttribute(minBoxColor);
      minl.addAttribute(minBoxPickable);
      ((GroupSceneNode) (_findPart(minBoxNode, true))).getAttributeList().addAttribute(activeColor);
      _addPart("MaxBox", endThumbGroup);
      AttributeList red = endThumbGroup.getAttributeList();
      red.addAttribute(endPositionMatrix);
      red.addAttribute(bottomColor);
      red.addAttribute(maxBoxPickable);
      ((GroupSceneNode) (_findPart(endThumbGroup, true))).getAttributeList().addAttribute(activeColor);


      // setupGeometry, rebuildGeometry and _build run only after every part has its attributes and
      // highlight color.
      setupGeometry();
      rebuildGeometry();
      this._build();
      _dragHandler.addTrigger(1, 0, 1, null);
      _dragHandler.addTrigger(1, 0, 64, null);
      _dragHandler.addTrigger(1, 0, 2, null);

      // Any Throwable from building the Swing-based timer, errors included, falls back to Timer
      // with the same interval and listener.
      try {
         timer = new SwingTimer(this.timerInterval, this);
      } catch (Throwable total) {
    	  timer = new Timer(this.timerInterval, this);
      }
   }
   /**
    * Each call rebuilds the geometry and builds the scene again, even when the value is unchanged.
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
	   // This only stores the flag. drawComponent reads it on every draw.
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
	   
	   // Each draw either orients the manipulator toward the view or applies the regular
	   // transform, never both.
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

	   // The snapshot is taken before any check, so even a press that returns early overwrites the
	   // drag start and end positions.
	   this.dragStartPosition = lowerOffset;
	   this.dragEndPosition = endPos;
      Integer pointerId = event.getEventPointer().getId();
      GroupSceneNode grabbedGroup = getActivePart(pointerId.intValue());
      PointFloat3 pointer3 = getNDC(pointerId);

      // Without normalized device coordinates nothing is highlighted, no event is fired and the
      // timer is not started.
      if (pointer3 == null) {
         return false;
      } else if (!((grabbedGroup == this.trackNode) || (grabbedGroup == this.minEndNode) ||
    		  (grabbedGroup == this.barNode)|| (grabbedGroup == this.lowerGroup)||
    		  (grabbedGroup == this.upperGroup))) {
         // nothing to do if not picked on range modifier
         return true;
      }
      // Only the two arrows and the three bar groups get here. Other parts, such as the boxes,
      // return true above without a step, an event or a timer.
      if (grabbedGroup == this.trackNode) {
         // The left arrow steps down and the right arrow steps up by one arrow step, which is 0.06
         // of the track with the defaults.
         this.dragDelta = -this.arrowStepLength;
      } else if (grabbedGroup == this.minEndNode) {
         this.dragDelta = this.arrowStepLength;
      } else if ((grabbedGroup == this.barNode) || (grabbedGroup == this.lowerGroup) || (grabbedGroup == this.upperGroup)){
         // The accumulated matrix includes the projection, so transformed points can be compared
         // directly with the pointer position from getNDC.
         Matrix4x4 tform = this._getAccumulatedMatrixWithProjection(this.barTransform.getFullMatrix());
         // The local endPos hides the field, so this.endPos is the stored upper offset. With
         // defaults the bar runs from 0.15 + 0.0 = 0.15 to 0.25 + 0.6 = 0.85, giving a center of
         // 0.5, the same point barsTransform is translated to.
         float pos = this.barMinX + this.lowerOffset;
         float endPos = this.barMaxX + this.endPos;
         float center = (pos + endPos) * 0.5f;

         PointFloat4 cPt4 = new PointFloat4(center, 0.0f, 0.0f, 1.0f);
         PointFloat4 xPt4 = new PointFloat4(1.0f, 0.0f, 0.0f, 1.0f);

         tform.transform(cPt4, cPt4);
         PointFloat3 cPt = cPt4.project();

         tform.transform(xPt4, xPt4);
         PointFloat3 xPt = xPt4.project();

         // The offset and the axis are both kept in the screen x-y plane, with z set to 0, so
         // depth plays no part in choosing the step direction.
         PointFloat3 offset = new PointFloat3(pointer3.getX() - cPt.getValue(0), pointer3.getY() - cPt.getValue(1), 0.0f);
         PointFloat3 xVector = xPt.subtract(cPt);
         xVector.setValue(2, 0);
         // step towards the side of the bar center on which the pointer was pressed
         double sense = (xVector.dotProduct(offset) > 0.0f ? 1.0 : -1.0);
         // A pointer exactly on the center, or square to the axis, gives a zero dot product and so
         // a negative step. With defaults a press on the +x side of the center steps by +0.06 and
         // any other press by -0.06.
         this.dragDelta = (float)((this.barStepLength * sense));

         PointFloat4 origin4 = new PointFloat4(0.0f, 0.0f, 0.0f, 1.0f);

         tform.transform(origin4, origin4);
         PointFloat3 origin = origin4.project();

         PointFloat3 axis = xPt.subtract(origin);
         axis.setValue(2, 0);
         offset = new PointFloat3(pointer3.getX() - origin.getValue(0), pointer3.getY() - origin.getValue(1), 0.0f);
         // The length is read before normalize() so the dot product can be turned back into a
         // fraction of the unnormalized axis.
         double length = axis.length();
         axis.normalize();
         // centerLimit is the pointer's distance along the projected x axis from the bar origin,
         // divided by the projected length of one unit. It is 0 at the origin and 1 at x = 1; an
         // axis 200 long on screen with the pointer 50 along it gives 0.25.
         this.centerLimit = (float)((offset.dotProduct(axis) / length));
      }
      // The order is highlight, then range listeners, then interactor listeners, then the repeat
      // timer, so listeners see the first step before any repeat.
      highlightPart(grabbedGroup);
      fireRangeChanged(true);

      this.fireInteractorEvent();

      // The press time is stamped just before the timer starts.
      this.lastPressTime = System.currentTimeMillis();
      // A press must be followed by a release before the next press, so active must still be false
      // here.
      Debug.assertion(!this.active);
      this.active = true;
      this.timer.start();

      return true;
   }

}
