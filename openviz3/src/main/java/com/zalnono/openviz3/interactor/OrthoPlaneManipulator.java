package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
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
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.ArrayList;

/** Orthogonal plane manipulator. */
public class OrthoPlaneManipulator extends DragManipulatorBase implements IOrthoPlaneManipulator {

  private static final String copyright = "Copyright 1997-2012 Example Corp";

  static final float unitScale = 1f;
  /**
   * The handle shapes are built about one unit wide, and buildHandleGeometry scales them by these
   * factors, so a handle is 0.05 by 0.05 of the plane's side and 0.02 deep before boxMatrix
   * stretches everything to the extents.
   */
  static final float handleScaleX = 0.05f;
  static final float handleScaleY = 0.05f;
  static final float handleScaleZ = 0.02f;

  /**
   * Axis the plane moves along; updatePlaneTransform turns it into a quarter-turn rotation inside
   * boxMatrix, and any other value, null included, reaches the Debug.assertion branch there.
   */
  AxisEnum axis;

  /**
   * Chooses whether the six extents fields are read as absolute coordinates (WORKBOX) or as
   * percentages of the workbox size (WORKBOX_PERCENT), which updatePlaneTransform converts on
   * every call.
   */
  OrthoPlaneExtentsUnitEnum extentsUnit;

  /**
   * Builds the part tree in a fixed order: create the groups and attributes, hang every part under
   * _geometryGroup, attach attributes to each part and to its active or inactive branch, then fill
   * the geometry with buildHandleGeometry and buildAppearanceGeometry, call _build, and register
   * the drag triggers last.
   */
  public OrthoPlaneManipulator() {
    super("OrthoPlaneManipulator", false);
    axis = AxisEnum.Z;
    extentsUnit = OrthoPlaneExtentsUnitEnum.WORKBOX;

    // build only most basic part structure
    outlineGroup = new GroupSceneNode();
    rectangleGroup = new GroupSceneNode();
    axesXYGroup = new GroupSceneNode();
    axisZGroup = new GroupSceneNode();
    labelGroup = new GroupSceneNode();
    handleNGroup = new GroupSceneNode();
    handleNEGroup = new GroupSceneNode();
    handleEGroup = new GroupSceneNode();
    handleSEGroup = new GroupSceneNode();
    handleSGroup = new GroupSceneNode();
    handleSWGroup = new GroupSceneNode();
    handleWGroup = new GroupSceneNode();
    handleNWGroup = new GroupSceneNode();

    // for convenience in changing appearance later on, we
    // keep all of the appearance specific geometry groups
    outlineGeometry = new GroupSceneNode();
    rectangleGeometry = new GroupSceneNode();
    outlineSelectedGeometry = new GroupSceneNode();
    rectangleSelectedGeometry = new GroupSceneNode();
    axesXYGeometry = new GroupSceneNode();
    axisZGeometry = new GroupSceneNode();
    labelGeometry = new GroupSceneNode();
    labelSelectedGeometry = new GroupSceneNode();
    handleNGeometry = new GroupSceneNode();
    handleNEGeometry = new GroupSceneNode();
    handleEGeometry = new GroupSceneNode();
    handleSEGeometry = new GroupSceneNode();
    handleSGeometry = new GroupSceneNode();
    handleSWGeometry = new GroupSceneNode();
    handleWGeometry = new GroupSceneNode();
    handleNWGeometry = new GroupSceneNode();
    handleNActiveGeometry = new GroupSceneNode();
    handleNEActiveGeometry = new GroupSceneNode();
    handleEActiveGeometry = new GroupSceneNode();
    handleSEActiveGeometry = new GroupSceneNode();
    handleSActiveGeometry = new GroupSceneNode();
    handleSWActiveGeometry = new GroupSceneNode();
    handleWActiveGeometry = new GroupSceneNode();
    handleNWActiveGeometry = new GroupSceneNode();

    // Each handle has its own scale attribute for its geometry and its own translation attribute
    // for its place on the plane edge, because applyOffsetToHandles writes a different in-plane
    // position into each translation.
    handleNMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleNEMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleEMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleSEMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleSMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleSWMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleWMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleNWMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);

    // These translations start as identity; the constructor later sets their in-plane x and y, and
    // applyOffsetToHandles rewrites only their z whenever the offset changes.
    handleNTranslation = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleNETranslation = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleETranslation = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleSETranslation = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleSTranslation = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleSWTranslation = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleWTranslation = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    handleNWTranslation = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);

    // Inactive plane fill, a mid gray; setColor and the COLOR reset write this same attribute
    // object, and getColor reads it back.
    surfaceColor = new AttributeColor("surfaceColor", new Color(0.50980395f, 0.50980395f, 0.50980395f),
        AttributeBehaviorModeEnum.INHERITABLE);
    // Active and inactive variants share attribute names such as surfaceColor and lineColor; which
    // one applies is decided by the branch the object is attached to below, not by the name.
    activeSurfaceColor = new AttributeColor("surfaceColor", new Color(1.0f, 1.0f, 0.0f), AttributeBehaviorModeEnum.INHERITABLE);
    // Only rectangleGroup receives surfaceOpacity, so setOpacity changes the filled quad and
    // leaves the outline, cross, axis line and handles opaque.
    surfaceOpacity = new AttributeDouble("surfaceOpacity", new Double(1.0), AttributeBehaviorModeEnum.INHERITABLE);

    // offsetMatrix is one object added to the outline, rectangle and XY-axes lists, so a single
    // setTranslation in applyOffsetToHandles moves all three; boxMatrix goes on _geometryGroup and
    // maps the unit plane onto the extents.
    offsetMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
    boxMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);

    axisZLineColor = new AttributeColor("lineColor", new Color(1.0f, 0.0f, 0.0f), AttributeBehaviorModeEnum.INHERITABLE);
    axisZLineWidth = new AttributeDouble("lineWidth", new Double(2.0), AttributeBehaviorModeEnum.INHERITABLE);

    // Set to false and attached to the active AxisZ branch, marking that line as not pickable.
    axisZPickable = new AttributeBoolean("pickableSceneNode", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);

    axesXYLineColor = new AttributeColor("lineColor", new Color(0.0f, 1.0f, 0.0f), AttributeBehaviorModeEnum.INHERITABLE);

    whiteLineColor = new AttributeColor("lineColor", new Color(1.0f, 1.0f, 1.0f), AttributeBehaviorModeEnum.INHERITABLE);

    activeOutlineLineColor = new AttributeColor("lineColor", new Color(1.0f, 1.0f, 0.0f), AttributeBehaviorModeEnum.INHERITABLE);

    outlineLineWidth = new AttributeDouble("lineWidth", new Double(1.0), AttributeBehaviorModeEnum.INHERITABLE);

    // Cell normals for the handle shapes; buildAppearanceGeometry sets CELL again in every
    // appearance branch, so this value survives appearance changes.
    generateNormals = new AttributeEnum("generateNormals", GenerateNormalsEnum.CELL, AttributeBehaviorModeEnum.INHERITABLE);
    handleSurfaceColor = new AttributeColor("surfaceColor", new Color(0.7058824f, 0.7058824f, 0.7058824f),
        AttributeBehaviorModeEnum.INHERITABLE);
    activeHandleSurfaceColor = new AttributeColor("surfaceColor", new Color(1.0f, 1.0f, 0.0f),
        AttributeBehaviorModeEnum.INHERITABLE);

    // Created without a value; getWorkboxSize reads each one only when its source mode is not
    // UNSET and otherwise falls back to 2 for that axis.
    xSize = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
    ySize = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
    zSize = new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true);

    ((ManipulatorGroupSceneNode) _geometryRoot).setOwner(this);
    // Every part hangs under _geometryGroup, so the boxMatrix added to that group below applies to
    // all of them, handles and axis line included.
    _geometryGroup.addChild(outlineGroup);
    _geometryGroup.addChild(rectangleGroup);
    _geometryGroup.addChild(axesXYGroup);
    _geometryGroup.addChild(axisZGroup);
    _geometryGroup.addChild(handleNGroup);
    _geometryGroup.addChild(handleNEGroup);
    _geometryGroup.addChild(handleEGroup);
    _geometryGroup.addChild(handleSEGroup);
    _geometryGroup.addChild(handleSGroup);
    _geometryGroup.addChild(handleSWGroup);
    _geometryGroup.addChild(handleWGroup);
    _geometryGroup.addChild(handleNWGroup);
    _geometryGroup.addChild(labelGroup);

    surfaceColor.setValue(new Color(0.50980395f, 0.50980395f, 0.50980395f));
    activeSurfaceColor.setValue(new Color(1.0f, 1.0f, 0.0f));
    surfaceOpacity.setValue(new Double(1.0));
    axisZLineColor.setValue(new Color(1.0f, 0.0f, 0.0f));
    axisZLineWidth.setValue(new Double(2.0));
    axisZPickable.setValue(Boolean.FALSE);
    axesXYLineColor.setValue(new Color(0.0f, 1.0f, 0.0f));
    whiteLineColor.setValue(new Color(0.0f, 1.0f, 0.0f));
    activeOutlineLineColor.setValue(new Color(1.0f, 1.0f, 0.0f));
    outlineLineWidth.setValue(new Double(1.0));
    generateNormals.setValue(GenerateNormalsEnum.CELL);
    handleSurfaceColor.setValue(new Color(0.7058824f, 0.7058824f, 0.7058824f));
    activeHandleSurfaceColor.setValue(new Color(1.0f, 1.0f, 0.0f));

    // The same objects that getWorkboxSize reads are placed on the root attribute list, so values
    // given to them there feed the WORKBOX_PERCENT conversion.
    AttributeList rootAttributeList = _geometryRoot.getAttributeList();
    rootAttributeList.addAttribute(xSize);
    rootAttributeList.addAttribute(ySize);
    rootAttributeList.addAttribute(zSize);

    // matrix that scales and orients the unit plane to the extents
    _geometryGroup.getAttributeList().addAttribute(boxMatrix);

    // _addPart registers the group under a name, and _findPart with true or false returns its
    // active or inactive branch group; attributes on the part group sit above both branches, those
    // on a branch group only above that branch.
    _addPart("Outline", outlineGroup);
    AttributeList attrList = outlineGroup.getAttributeList();
    attrList.addAttribute(offsetMatrix);
    attrList.addAttribute(outlineLineWidth);

    GroupSceneNode activePart;
    // The outline gets its yellow line colour only on the active branch; the inactive outline
    // carries just the line width set on the part.
    activePart = (GroupSceneNode) _findPart(outlineGroup, true);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(activeOutlineLineColor);

    _addPart("Rectangle", rectangleGroup);
    attrList = rectangleGroup.getAttributeList();
    attrList.addAttribute(offsetMatrix);
    attrList.addAttribute(surfaceOpacity);

    // The rectangle is the one part coloured on both branches: gray when inactive,
    // activeSurfaceColor when active, with the shared offset and opacity on the part above both.
    activePart = (GroupSceneNode) _findPart(rectangleGroup, false);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(surfaceColor);

    activePart = (GroupSceneNode) _findPart(rectangleGroup, true);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(activeSurfaceColor);

    // The label part gets no attributes at all; buildAppearanceGeometry gives both of its branches
    // an empty group.
    _addPart("Label", labelGroup);
    // the axes follow the plane through the offsetMatrix
    _addPart("AxesXY", axesXYGroup);
    attrList = axesXYGroup.getAttributeList();
    attrList.addAttribute(offsetMatrix);

    // The XY cross is coloured green only on its active branch, and buildHandleGeometry attaches
    // geometry to that branch alone, so the cross has no inactive geometry.
    activePart = (GroupSceneNode) _findPart(axesXYGroup, true);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(axesXYLineColor);

    // The axis line is not given offsetMatrix, so it stays fixed across the full box depth while
    // the plane slides along it; its width, red colour and non-pickable flag sit on the active
    // branch, which is also its only geometry branch.
    _addPart("AxisZ", axisZGroup);
    activePart = (GroupSceneNode) _findPart(axisZGroup, true);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(axisZLineWidth);
    attrList.addAttribute(axisZLineColor);
    attrList.addAttribute(axisZPickable);

    // 0.95 * 0.5 = 0.475 puts each handle centre just inside the ±0.5 edge of the unit square: N
    // at (0, 0.475), NE at (0.475, 0.475), SW at (-0.475, -0.475).
    float handleOffset = (0.95f * 0.5f);
    // The eight handle blocks repeat one pattern: shared inactive colour on the part, a per-handle
    // translation, cell normals, the active colour on the active branch, and visibility from
    // showHandles; only the signs of the translation differ.
    _addPart("HandleN", handleNGroup);
    attrList = handleNGroup.getAttributeList();
    attrList.addAttribute(handleSurfaceColor);
    // The z of this translation starts at 0 and is overwritten with the current offset by
    // applyOffsetToHandles, which keeps the x and y set here.
    handleNTranslation.setTranslation(new PointFloat3(0.f, handleOffset, 0.f));
    attrList.addAttribute(handleNTranslation);
    attrList.addAttribute(generateNormals);
    activePart = (GroupSceneNode) _findPart(handleNGroup, true);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(activeHandleSurfaceColor);
    // Visibility is set per handle group, which is why setShowHandles has to repeat the call for
    // all eight groups.
    handleNGroup.setVisible(showHandles);

    _addPart("HandleNE", handleNEGroup);
    attrList = handleNEGroup.getAttributeList();
    attrList.addAttribute(handleSurfaceColor);
    handleNETranslation.setTranslation(new PointFloat3(handleOffset, handleOffset, 0.f));
    attrList.addAttribute(handleNETranslation);
    attrList.addAttribute(generateNormals);
    handleNEGroup.setVisible(showHandles);
    activePart = (GroupSceneNode) _findPart(handleNEGroup, true);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(activeHandleSurfaceColor);

    _addPart("HandleE", handleEGroup);
    attrList = handleEGroup.getAttributeList();
    attrList.addAttribute(handleSurfaceColor);
    handleETranslation.setTranslation(new PointFloat3(handleOffset, 0.f, 0.f));
    attrList.addAttribute(handleETranslation);
    attrList.addAttribute(generateNormals);
    handleEGroup.setVisible(showHandles);
    activePart = (GroupSceneNode) _findPart(handleEGroup, true);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(activeHandleSurfaceColor);

    _addPart("HandleSE", handleSEGroup);
    attrList = handleSEGroup.getAttributeList();
    attrList.addAttribute(handleSurfaceColor);
    handleSETranslation.setTranslation(new PointFloat3(handleOffset, -handleOffset, 0.f));
    attrList.addAttribute(handleSETranslation);
    attrList.addAttribute(generateNormals);
    handleSEGroup.setVisible(showHandles);
    activePart = (GroupSceneNode) _findPart(handleSEGroup, true);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(activeHandleSurfaceColor);

    _addPart("HandleS", handleSGroup);
    attrList = handleSGroup.getAttributeList();
    attrList.addAttribute(handleSurfaceColor);
    handleSTranslation.setTranslation(new PointFloat3(0.f, -handleOffset, 0.f));
    attrList.addAttribute(handleSTranslation);
    attrList.addAttribute(generateNormals);
    handleSGroup.setVisible(showHandles);
    activePart = (GroupSceneNode) _findPart(handleSGroup, true);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(activeHandleSurfaceColor);

    _addPart("HandleSW", handleSWGroup);
    attrList = handleSWGroup.getAttributeList();
    attrList.addAttribute(handleSurfaceColor);
    handleSWTranslation.setTranslation(new PointFloat3(-handleOffset, -handleOffset, 0.f));
    attrList.addAttribute(handleSWTranslation);
    attrList.addAttribute(generateNormals);
    handleSWGroup.setVisible(showHandles);
    activePart = (GroupSceneNode) _findPart(handleSWGroup, true);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(activeHandleSurfaceColor);

    _addPart("HandleW", handleWGroup);
    attrList = handleWGroup.getAttributeList();
    attrList.addAttribute(handleSurfaceColor);
    handleWTranslation.setTranslation(new PointFloat3(-handleOffset, 0.f, 0.f));
    attrList.addAttribute(handleWTranslation);
    attrList.addAttribute(generateNormals);
    handleWGroup.setVisible(showHandles);
    activePart = (GroupSceneNode) _findPart(handleWGroup, true);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(activeHandleSurfaceColor);

    _addPart("HandleNW", handleNWGroup);
    attrList = handleNWGroup.getAttributeList();
    attrList.addAttribute(handleSurfaceColor);
    handleNWTranslation.setTranslation(new PointFloat3(-handleOffset, handleOffset, 0.f));
    attrList.addAttribute(handleNWTranslation);
    attrList.addAttribute(generateNormals);
    handleNWGroup.setVisible(showHandles);
    activePart = (GroupSceneNode) _findPart(handleNWGroup, true);
    attrList = activePart.getAttributeList();
    attrList.addAttribute(activeHandleSurfaceColor);

    // buildHandleGeometry runs only here and attaches the geometry groups to the parts;
    // buildAppearanceGeometry only fills those groups, which is why later appearance changes can
    // refill them without attaching anything again.
    buildHandleGeometry();
    buildAppearanceGeometry();

    _build();

    // register the drag event triggers
    _dragHandler.addTrigger(1, 0, 1, null);
    _dragHandler.addTrigger(1, 0, 64, null);
    _dragHandler.addTrigger(1, 0, 2, null);

  }

  /**
   * Every draw in WORKBOX_PERCENT mode rebuilds boxMatrix and rewrites all handle translations; in
   * the other mode the plane placement changes only through the setters and resets.
   */
  @Override
  public void drawComponent(Context context) {
    // percent extents depend on the current workbox size, so recompute the plane placement
    if (getExtentsUnit() == OrthoPlaneExtentsUnitEnum.WORKBOX_PERCENT)
      updatePlaneTransform();
  }

  /**
   * Set the range of the orthogonal plane. Specify the range of valid values for the <i>value</i>. The range minimum
   * and maximum correspond to the planes at opposite sides of the bounding box aligned with the ortho plane axis. The
   * default range is 0 to 1. As the range is changed, the <i>value</i> will be set accordingly.
   * @param rangeMin The minimum value for the range.
   * @param rangeMax The maximum value for the range.
   */
  @Override
  public void setRange(float rangeMin, float rangeMax) {
    // The plane keeps its place: offset is left unchanged and syncValueFromOffset rescales value
    // into the new range, so offset 0 with a new range of 10..30 gives value 20.
    this.rangeMin = rangeMin;
    this.rangeMax = rangeMax;
    syncValueFromOffset();
    // That rescaled value becomes what a VALUE reset restores; resetValue is assigned nowhere
    // else.
    resetValue = value;
  }

  /**
   * Get the range of the orthogonal plane. Specify the range of valid values for the <i>value</i>.
   * @return An array of floats of length 2 where <ul> <li>Returned[0]: The minimum value for the range.</li>
   *         <li>Returned[1]: The maximum value for the range.</li> </ul>
   */
  @Override
  public float[] getRange() {
    // A new array is built on each call, so a caller changing it does not change the stored range.
    float range[] = new float[2];
    range[0] = rangeMin;
    range[1] = rangeMax;
    return (range);
  }

  /**
   * Set the extent volume of the ortho plane. Specify the extent of the representation. Method will
   * throw an IllegalArgumentException if <i>extentsMinX</i> is greater than <i>extentsMaxX</i> or <i>extentsMinY</i> is
   * greater than <i>extentsMaxY</i> or <i>extentsMinZ</i> is greater than <i>extentsMaxZ</i>.
   * @param extentsMinX The minimum X corner of the extent volume.
   * @param extentsMinY The minimum Y corner of the extent volume.
   * @param extentsMinZ The minimum Z corner of the extent volume.
   * @param extentsMaxX The maximum X corner of the extent volume.
   * @param extentsMaxY The maximum Y corner of the extent volume.
   * @param extentsMaxZ The maximum Z corner of the extent volume.
   */
  @Override
  public void setExtents(float extentsMinX, float extentsMinY, float extentsMinZ, float extentsMaxX, float extentsMaxY,
      float extentsMaxZ) {
    // The check runs before any field is written, so a rejected call leaves the old extents in
    // place; equal minimum and maximum pass and give a zero scale on that axis.
    if ((extentsMaxX < extentsMinX) || (extentsMaxY < extentsMinY) || (extentsMaxZ < extentsMinZ))
      throw new IllegalArgumentException("Invalid extents");
    this.extentsMinX = extentsMinX;
    this.extentsMinY = extentsMinY;
    this.extentsMinZ = extentsMinZ;
    this.extentsMaxX = extentsMaxX;
    this.extentsMaxY = extentsMaxY;
    this.extentsMaxZ = extentsMaxZ;
    // In WORKBOX_PERCENT mode these numbers are percentages, so 0 and 100 on every axis span the
    // whole workbox.
    updatePlaneTransform();
  }

  /**
   * Get the extent volume of the ortho plane.
   * @return An array of two PointFloat3's where: <ul> <li> [0] The minimum corner of the extent volume. </li> <li> [1]
   *         The maximum corner of the extent volume. </li> </ul>
   */
  @Override
  public PointFloat3[] getExtents() {
    // New points are built on each call; editing them does not move the plane.
    PointFloat3 extents[] = new PointFloat3[2];
    extents[0] = new PointFloat3(extentsMinX, extentsMinY, extentsMinZ);
    extents[1] = new PointFloat3(extentsMaxX, extentsMaxY, extentsMaxZ);
    return (extents);
  }

  /**
   * Specify the axis for translation. This property specifies the axis direction for orthogonal plane translation. The
   * default is Z.
   * @param axis The axis value.
   */
  @Override
  public void setAxis(AxisEnum axis) {
    // The new axis takes effect at once through updatePlaneTransform; the offset is kept, so the
    // plane sits at the same relative depth along the new axis.
    this.axis = axis;
    updatePlaneTransform();
  }

  /**
   * Returns the axis for translation. This property specifies the axis direction for orthogonal plane translation.
   */
  @Override
  public AxisEnum getAxis() {
    return (axis);
  }

  /**
   * Set the value. Method will throw an IllegalArgumentException if the <i>value</i> is not between <i>range[0]</i> and
   * <i>range[1]</i>.
   * @param value The value.
   */
  @Override
  public void setValue(float value) {
    // Both bounds are inclusive, so rangeMin and rangeMax themselves are accepted.
    if ((value < rangeMin) || (value > rangeMax))
      throw new IllegalArgumentException("value out of range");
    this.value = value;
    // Inverse of syncValueFromOffset: with range 0..1 and maxOffset 0.5, value 0.25 gives offset
    // -0.5 + 0.25 * 2 * 0.5 = -0.25, and value rangeMax gives +0.5.
    offset = (float) (-maxOffset + ((this.value - rangeMin) / (rangeMax - rangeMin)) * 2.0 * maxOffset);
    // Only the offset translations change here; boxMatrix stays as it is, and no ValueChangeEvent
    // is fired for a value set in code.
    applyOffsetToHandles();
  }

  /** Returns the value. */
  @Override
  public float getValue() {
    return (value);
  }

  /**
   * Specify the color of the active plane. The active plane's color is the color of the plane while it is being
   * translated. The default is yellow.
   * @param color The color value for this plane.
   */
  @Override
  public void setActiveColor(Color color) {
    // One colour drives the active plane fill, the active outline and the active handles;
    // getActiveColor reads it back from the fill attribute alone.
    activeSurfaceColor.setValue(color);
    activeOutlineLineColor.setValue(color);
    activeHandleSurfaceColor.setValue(color);
  }

  /** Returns the active color. */
  @Override
  public Color getActiveColor() {
    // Returns the fill attribute's value, which equals the outline and handle colours as long as
    // only setActiveColor and the reset have written them.
    return (activeSurfaceColor.getValue());
  }

  /**
   * Specify the color of the ortho plane in the inactive state. The default is 50% gray.
   * @param color The color value.
   */
  @Override
  public void setColor(Color color) {
    // Only the inactive plane fill changes; handles keep handleSurfaceColor and the outline keeps
    // its inherited line colour.
    surfaceColor.setValue(color);
  }

  /** Returns the surface color. */
  @Override
  public Color getColor() {
    return (surfaceColor.getValue());
  }

  /**
   * Specify the translucency of the ortho plane. Default value of this <i>opacity</i> is 1, meaning that the ortho
   * plane is completely opaque.
   * @param opacity The opacity of the ortho plane.
   */
  @Override
  public void setOpacity(float opacity) {
    // Stored as a Double; getOpacity narrows it back to float, and a float widened to double and
    // narrowed again returns the same float.
    surfaceOpacity.setValue(new Double(opacity));
  }

  /** Returns the surfaceOpacity. */
  @Override
  public float getOpacity() {
    return ((float) surfaceOpacity.getValue().doubleValue());
  }

  /**
   * Set the appearance of the manipulator. Method will throw an IllegalArgumentException for any value other than
   * ManipulatorAppearanceEnum.TWO_D, PLAIN, SIMPLE or FANCY.
   * @param manipulatorAppearance The appearance of the manipulator.
   */
  @Override
  public void setAppearance(ManipulatorAppearanceEnum manipulatorAppearance) {
    // null fails every one of these comparisons and is rejected as well.
    if ((manipulatorAppearance != ManipulatorAppearanceEnum.TWO_D)
        && (manipulatorAppearance != ManipulatorAppearanceEnum.PLAIN)
        && (manipulatorAppearance != ManipulatorAppearanceEnum.SIMPLE)
        && (manipulatorAppearance != ManipulatorAppearanceEnum.FANCY))
      throw new IllegalArgumentException("Invalid manipulator appearance specified");

    appearance = manipulatorAppearance;

    // Same order as the constructor: the geometry groups are cleared and refilled first, then
    // _build runs on the new content.
    buildAppearanceGeometry();
    _build();
  }

  /** Returns the manipulator appearance. */
  @Override
  public ManipulatorAppearanceEnum getAppearance() {
    return (appearance);
  }

  /**
   * Set units of coordinates specified by accessors to the extents. Defaults to WORKBOX.
   * @param units The value.
   */
  public void setExtentsUnit(OrthoPlaneExtentsUnitEnum units) {
    // Switching units reinterprets the stored numbers without converting them: extents -0.5..0.5
    // read as percentages of a workbox of width 2 give x from -1.01 to -0.99, a thin sliver at the
    // workbox's minimum side.
    extentsUnit = units;
    updatePlaneTransform();
  }

  /**
   * Return units of coordinates specified by accessors to the extents.
   */
  public OrthoPlaneExtentsUnitEnum getExtentsUnit() {
    return (extentsUnit);
  }

  /**
   * Set whether events are sent always or only on mouse button release. When false a ValueChangeEvent is sent only
   * when the mouse button is released, indicating the end to a series of continuous changes. When true,
   * ValueChangeEvents are also sent while the mouse is actively changing the value.
   * @param alwaysSendEvent specifies if the events should always be sent when the mouse drags it.
   */
  @Override
  public void setAlwaysSendEvent(boolean alwaysSendEvent) {
    // Read only by fireValueChanged; the end-of-drag event is sent whatever this holds.
    this.alwaysSendEvent = alwaysSendEvent;
  }

  /** Return whether events are sent continuously or just when the mouse button is released. */
  @Override
  public boolean getAlwaysSendEvent() {
    return (alwaysSendEvent);
  }

  /**
   * Set whether manipulator handles should be visible. The default is visible.
   * @param showHandles true to display the handles, false to hide them.
   */
  @Override
  public void setShowHandles(boolean showHandles) {
    // Only the eight handle groups change; the plane, outline, cross and axis line keep their
    // visibility.
    this.showHandles = showHandles;
    handleNGroup.setVisible(this.showHandles);
    handleNEGroup.setVisible(this.showHandles);
    handleEGroup.setVisible(this.showHandles);
    handleSEGroup.setVisible(this.showHandles);
    handleSGroup.setVisible(this.showHandles);
    handleSWGroup.setVisible(this.showHandles);
    handleWGroup.setVisible(this.showHandles);
    handleNWGroup.setVisible(this.showHandles);
  }

  /**
   * Return whether manipulator handles should be visible.
   */
  @Override
  public boolean getShowHandles() {
    return (showHandles);
  }

  /**
   * Reset one ortho plane property, or all of them, to the initial value.
   * @param property One of OrthoPlaneManipulatorPropertyEnum.<NAME_OF_PROPERTY> or
   *        OrthoPlaneManipulatorPropertyEnum.ALL .
   */
  @Override
  public synchronized void resetProperty(OrthoPlaneManipulatorPropertyEnum property) {
    // A null argument fails the instanceof test and throws here; any non-null argument passes,
    // since the parameter already has this type.
    if (!(property instanceof OrthoPlaneManipulatorPropertyEnum))
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    // ALL walks every ordinal from RANGE to EXTENTS_UNIT inclusive, so it depends on those two
    // being the first and last resettable constants in declaration order; a single property gives
    // a one-pass loop.
    int startElem = property == OrthoPlaneManipulatorPropertyEnum.ALL ? OrthoPlaneManipulatorPropertyEnum.RANGE
        .ordinal() : property.ordinal();
    int endElem = property == OrthoPlaneManipulatorPropertyEnum.ALL ? OrthoPlaneManipulatorPropertyEnum.EXTENTS_UNIT
        .ordinal() : property.ordinal();
    // The flags defer the costly rebuilds to one call each after the loop, however many properties
    // set them during an ALL reset.
    boolean updateAppearance = false;
    boolean updatePlaneTransform = false;

    for (int i = startElem; i <= endElem; i++) {
      if (i == OrthoPlaneManipulatorPropertyEnum.RANGE.ordinal()) {
        // Unlike setRange, resetValue is not updated here, so the value a later VALUE reset
        // restores stays the one saved by the last setRange.
        rangeMin = 0.0f;
        rangeMax = 1.0f;
        syncValueFromOffset();
      }
      else if (i == OrthoPlaneManipulatorPropertyEnum.EXTENTS.ordinal()) {
        // Extents return to the unit cube around the origin; the unit is not touched, and the
        // plane is repositioned once after the loop.
        updatePlaneTransform = true;
        extentsMinZ = -0.5f;
        extentsMinY = -0.5f;
        extentsMinX = -0.5f;
        extentsMaxZ = 0.5f;
        extentsMaxY = 0.5f;
        extentsMaxX = 0.5f;
      }
      else if (i == OrthoPlaneManipulatorPropertyEnum.AXIS.ordinal()) {
        updatePlaneTransform = true;
        axis = AxisEnum.Z;
      }
      else if (i == OrthoPlaneManipulatorPropertyEnum.VALUE.ordinal()) {
        updatePlaneTransform = true;
        // value takes the saved resetValue and offset is recomputed with the setValue formula; the
        // handles move when updatePlaneTransform runs after the loop.
        value = resetValue;
        offset = (float) (-maxOffset + ((value - rangeMin) / (rangeMax - rangeMin)) * 2.0 * maxOffset);
      }
      else if (i == OrthoPlaneManipulatorPropertyEnum.ACTIVE_COLOR.ordinal()) {
        // These setters only change attribute values, so they act at once and need no deferred
        // flag.
        setActiveColor(new Color(1.0f, 1.0f, 0.0f));
      }
      else if (i == OrthoPlaneManipulatorPropertyEnum.COLOR.ordinal()) {
        setColor(new Color(0.50980395f, 0.50980395f, 0.50980395f));
      }
      else if (i == OrthoPlaneManipulatorPropertyEnum.OPACITY.ordinal()) {
        surfaceOpacity.setValue(new Double(1.0));
      }
      else if (i == OrthoPlaneManipulatorPropertyEnum.ALWAYS_SEND_EVENT.ordinal()) {
        // Continuous events are the default, matching the field's initial value.
        alwaysSendEvent = true;
      }
      else if (i == OrthoPlaneManipulatorPropertyEnum.APPEARANCE.ordinal()) {
        updateAppearance = true;
        // appearance is assigned directly instead of through setAppearance, so geometry is rebuilt
        // and _build runs only once, after the loop.
        appearance = ManipulatorAppearanceEnum.PLAIN;
      }
      else if (i == OrthoPlaneManipulatorPropertyEnum.SHOW_HANDLES.ordinal()) {
        setShowHandles(true);
      }
      else if (i == OrthoPlaneManipulatorPropertyEnum.EXTENTS_UNIT.ordinal()) {
        // setExtentsUnit already recomputes the transform; the flag adds one more recompute after
        // the loop, which also covers any extents or axis reset done in the same pass.
        setExtentsUnit(OrthoPlaneExtentsUnitEnum.WORKBOX);
        updatePlaneTransform = true;
      }
    }

    // Geometry is refilled before the transform update and _build comes last, the same order the
    // constructor and setAppearance use.
    if (updateAppearance)
      buildAppearanceGeometry();

    if (updatePlaneTransform)
      this.updatePlaneTransform();

    if (updateAppearance)
      _build();
  }

  /*******************************************************************************/
  /** Private variable member */
  float value = 0.0f;
  float resetValue = 0.0f; // this value is used to reset manipulator's value during "Reset"
  /**
   * Box corners per axis, in world units or in WORKBOX_PERCENT mode as percentages; the defaults
   * span the unit cube around the origin, the same values the EXTENTS reset writes.
   */
  float extentsMinX = -0.5f, extentsMinY = -0.5f, extentsMinZ = -0.5f, extentsMaxX = 0.5f, extentsMaxY = 0.5f,
      extentsMaxZ = 0.5f;

  /**
   * PLAIN is both the starting appearance and the one the APPEARANCE reset restores.
   */
  private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;

  /**
   * Attribute objects are shared: one instance can sit on several parts' lists, so setting its
   * value changes every part that carries it, as with handleSurfaceColor on all eight handles.
   */
  AttributeColor surfaceColor, activeSurfaceColor, axisZLineColor, axesXYLineColor, whiteLineColor,
  activeOutlineLineColor, handleSurfaceColor, activeHandleSurfaceColor;

  AttributeDouble surfaceOpacity, outlineLineWidth, axisZLineWidth;
  /**
   * boxMatrix sits on _geometryGroup above every part; offsetMatrix sits on the outline, rectangle
   * and XY-axes parts only.
   */
  AttributeMatrix4x4 offsetMatrix, boxMatrix;

  AttributeBoolean axisZPickable;
  AttributeEnum generateNormals;

  GroupSceneNode outlineGroup, rectangleGroup, axesXYGroup, axisZGroup, labelGroup;
  GroupSceneNode outlineGeometry, rectangleGeometry, outlineSelectedGeometry, rectangleSelectedGeometry, axesXYGeometry,
  axisZGeometry, labelGeometry, labelSelectedGeometry;

  // handle parts

  GroupSceneNode handleNGroup, handleNEGroup, handleEGroup, handleSEGroup, handleSGroup, handleSWGroup, handleWGroup,
  handleNWGroup;

  /**
   * Inactive and active geometry groups for the handles, sixteen in all; buildAppearanceGeometry
   * clears and refills every one of them on each call.
   */
  GroupSceneNode handleNGeometry, handleNEGeometry, handleEGeometry, handleSEGeometry, handleSGeometry, handleSWGeometry,
  handleWGeometry, handleNWGeometry;

  GroupSceneNode handleNActiveGeometry, handleNEActiveGeometry, handleEActiveGeometry, handleSEActiveGeometry,
  handleSActiveGeometry, handleSWActiveGeometry, handleWActiveGeometry, handleNWActiveGeometry;

  /**
   * Scale attributes placed on the handle geometry groups, sizing the unit handle shape down to a
   * small tile.
   */
  AttributeMatrix4x4 handleNMatrix, handleNEMatrix, handleEMatrix, handleSEMatrix, handleSMatrix, handleSWMatrix,
  handleWMatrix, handleNWMatrix;

  /**
   * Translation attributes placed on the handle part groups, holding each handle's in-plane
   * position and the current offset in z.
   */
  AttributeMatrix4x4 handleNTranslation, handleNETranslation, handleETranslation, handleSETranslation,
  handleSTranslation, handleSWTranslation, handleWTranslation, handleNWTranslation;

  /**
   * Read through getWorkboxSize, which supplies 2 for any of them left unset.
   */
  private AttributeDouble xSize, ySize, zSize;

  /*******************************************************************************/
  /** Drag related data members */
  PointFloat3 axisDirection = new PointFloat3(0.0f, 0.0f, 1.0f);

  // offset along the plane normal, in unit plane coordinates
  double offset = 0.0, dragStartOffset = 0.0;

  /**
   * Half the unit box depth: offset runs from -0.5 to 0.5, the two faces of the box along the
   * plane axis, and this span is what the value range is mapped onto.
   */
  double maxOffset = 0.5;
  /**
   * The default range 0..1 is also what the RANGE reset restores.
   */
  float rangeMin = 0.0f, rangeMax = 1.0f;

  boolean alwaysSendEvent = true;

  boolean showHandles = true;

  /**
   * Guarded by this object's lock in the add and remove methods and during the copy in
   * fireValueChanged.
   */
  protected ArrayList<ValueChangeListener> _valueChangeListeners = new ArrayList<>();

  // attaches the appearance geometry groups to the parts and sizes the handles
  private void buildHandleGeometry() {
    // The boolean picks the branch, as with _findPart in the constructor: false for inactive, true
    // for active; the XY cross and the axis line get geometry only on the active branch.
    _setPartGeometry(outlineGroup, outlineGeometry, false);
    _setPartGeometry(outlineGroup, outlineSelectedGeometry, true);

    _setPartGeometry(rectangleGroup, rectangleGeometry, false);
    _setPartGeometry(rectangleGroup, rectangleSelectedGeometry, true);

    _setPartGeometry(axesXYGroup, axesXYGeometry, true);
    _setPartGeometry(axisZGroup, axisZGeometry, true);

    _setPartGeometry(labelGroup, labelGeometry, false);
    _setPartGeometry(labelGroup, labelSelectedGeometry, true);

    // Scale 0.05 by 0.05 by 0.02 turns the unit shape into a thin tile: the PLAIN cube corner
    // (0.5, 0.5, 0.5) becomes (0.025, 0.025, 0.01) before the handle's translation applies.
    Matrix4x4 nMatrix = Matrix4x4.createScale(handleScaleX, handleScaleY, handleScaleZ);
    AttributeList attrList = handleNGeometry.getAttributeList();
    handleNMatrix.setMatrix(nMatrix);
    attrList.addAttribute(handleNMatrix);
    _setPartGeometry(handleNGroup, handleNGeometry, false);

    // The same scale attribute object is added to both the inactive and the active geometry list,
    // so one setMatrix sizes both branches of the handle.
    attrList = handleNActiveGeometry.getAttributeList();
    handleNMatrix.setMatrix(nMatrix);
    attrList.addAttribute(handleNMatrix);
    _setPartGeometry(handleNGroup, handleNActiveGeometry, true);

    // Each further handle repeats the same steps with its own scale attribute and its own pair of
    // geometry groups.
    Matrix4x4 neMatrix = Matrix4x4.createScale(handleScaleX, handleScaleY, handleScaleZ);
    attrList = handleNEGeometry.getAttributeList();
    handleNEMatrix.setMatrix(neMatrix);
    attrList.addAttribute(handleNEMatrix);
    _setPartGeometry(handleNEGroup, handleNEGeometry, false);

    attrList = handleNEActiveGeometry.getAttributeList();

    handleNEMatrix.setMatrix(neMatrix);
    attrList.addAttribute(handleNEMatrix);
    _setPartGeometry(handleNEGroup, handleNEActiveGeometry, true);

    Matrix4x4 eMatrix = Matrix4x4.createScale(handleScaleX, handleScaleY, handleScaleZ);
    attrList = handleEGeometry.getAttributeList();
    handleEMatrix.setMatrix(eMatrix);
    attrList.addAttribute(handleEMatrix);
    _setPartGeometry(handleEGroup, handleEGeometry, false);

    attrList = handleEActiveGeometry.getAttributeList();
    handleEMatrix.setMatrix(eMatrix);
    attrList.addAttribute(handleEMatrix);
    _setPartGeometry(handleEGroup, handleEActiveGeometry, true);

    Matrix4x4 seMatrix = Matrix4x4.createScale(handleScaleX, handleScaleY, handleScaleZ);
    attrList = handleSEGeometry.getAttributeList();
    handleSEMatrix.setMatrix(seMatrix);
    attrList.addAttribute(handleSEMatrix);
    _setPartGeometry(handleSEGroup, handleSEGeometry, false);

    attrList = handleSEActiveGeometry.getAttributeList();
    handleSEMatrix.setMatrix(seMatrix);
    attrList.addAttribute(handleSEMatrix);
    _setPartGeometry(handleSEGroup, handleSEActiveGeometry, true);

    Matrix4x4 sMatrix = Matrix4x4.createScale(handleScaleX, handleScaleY, handleScaleZ);
    attrList = handleSGeometry.getAttributeList();
    handleSMatrix.setMatrix(sMatrix);
    attrList.addAttribute(handleSMatrix);
    _setPartGeometry(handleSGroup, handleSGeometry, false);

    attrList = handleSActiveGeometry.getAttributeList();
    handleSMatrix.setMatrix(sMatrix);
    attrList.addAttribute(handleSMatrix);
    _setPartGeometry(handleSGroup, handleSActiveGeometry, true);

    Matrix4x4 swMatrix = Matrix4x4.createScale(handleScaleX, handleScaleY, handleScaleZ);
    attrList = handleSWGeometry.getAttributeList();
    handleSWMatrix.setMatrix(swMatrix);
    attrList.addAttribute(handleSWMatrix);
    _setPartGeometry(handleSWGroup, handleSWGeometry, false);

    attrList = handleSWActiveGeometry.getAttributeList();
    handleSWMatrix.setMatrix(swMatrix);
    attrList.addAttribute(handleSWMatrix);
    _setPartGeometry(handleSWGroup, handleSWActiveGeometry, true);

    Matrix4x4 wMatrix = Matrix4x4.createScale(handleScaleX, handleScaleY, handleScaleZ);
    attrList = handleWGeometry.getAttributeList();
    handleWMatrix.setMatrix(wMatrix);
    attrList.addAttribute(handleWMatrix);
    _setPartGeometry(handleWGroup, handleWGeometry, false);

    attrList = handleWActiveGeometry.getAttributeList();
    handleWMatrix.setMatrix(wMatrix);
    attrList.addAttribute(handleWMatrix);
    _setPartGeometry(handleWGroup, handleWActiveGeometry, true);

    Matrix4x4 nwMatrix = Matrix4x4.createScale(handleScaleX, handleScaleY, handleScaleZ);
    attrList = handleNWGeometry.getAttributeList();
    handleNWMatrix.setMatrix(nwMatrix);
    attrList.addAttribute(handleNWMatrix);
    _setPartGeometry(handleNWGroup, handleNWGeometry, false);

    attrList = handleNWActiveGeometry.getAttributeList();
    handleNWMatrix.setMatrix(nwMatrix);
    attrList.addAttribute(handleNWMatrix);
    _setPartGeometry(handleNWGroup, handleNWActiveGeometry, true);
  }

  /**
   * Fills every geometry group for the current appearance; the outline, quad, cross and axis line
   * are the same in all three branches, and only the handle shape differs: striped boxes for
   * SIMPLE, plain boxes for PLAIN and TWO_D, bevelled boxes with recessed slots for FANCY.
   * setAppearance admits no other value, so one branch always runs for appearances it set.
   */
  private void buildAppearanceGeometry() {
    // first remove all the stuff that we build before
    outlineGeometry.removeAllChildren();
    // Clearing first is what lets setAppearance and resetProperty call this again and again
    // without stacking old geometry under new.
    rectangleGeometry.removeAllChildren();
    outlineSelectedGeometry.removeAllChildren();
    rectangleSelectedGeometry.removeAllChildren();
    axesXYGeometry.removeAllChildren();
    axisZGeometry.removeAllChildren();
    labelGeometry.removeAllChildren();
    labelSelectedGeometry.removeAllChildren();
    handleNGeometry.removeAllChildren();
    handleNEGeometry.removeAllChildren();
    handleEGeometry.removeAllChildren();
    handleSEGeometry.removeAllChildren();
    handleSGeometry.removeAllChildren();
    handleSWGeometry.removeAllChildren();
    handleWGeometry.removeAllChildren();
    handleNWGeometry.removeAllChildren();
    handleNActiveGeometry.removeAllChildren();
    handleNEActiveGeometry.removeAllChildren();
    handleEActiveGeometry.removeAllChildren();
    handleSEActiveGeometry.removeAllChildren();
    handleSActiveGeometry.removeAllChildren();
    handleSWActiveGeometry.removeAllChildren();
    handleWActiveGeometry.removeAllChildren();
    handleNWActiveGeometry.removeAllChildren();

    if (appearance == ManipulatorAppearanceEnum.SIMPLE) {
      // Each appearance resets the inactive handle colour to a lighter gray than the one the
      // constructor set.
      handleSurfaceColor.setValue(new Color(0.8235294f, 0.8235294f, 0.8235294f));
      generateNormals.setValue(GenerateNormalsEnum.CELL);
      // this is a simple rect for the outline
      ArrayPointFloat3 fldPositions = new ArrayPointFloat3(new Dimensions(8));
      // Positions come in pairs, one pair per segment, so corners repeat: LineCellSet(4) reads the
      // 8 points as the left, top, right and bottom sides.
      fldPositions.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.f));
      fldPositions.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.f));

      fldPositions.setValue(2, new PointFloat3(-0.5f, 0.5f, 0.f));
      fldPositions.setValue(3, new PointFloat3(0.5f, 0.5f, 0.f));

      fldPositions.setValue(4, new PointFloat3(0.5f, 0.5f, 0.f));
      fldPositions.setValue(5, new PointFloat3(0.5f, -0.5f, 0.f));

      fldPositions.setValue(6, new PointFloat3(0.5f, -0.5f, 0.f));
      fldPositions.setValue(7, new PointFloat3(-0.5f, -0.5f, 0.f));

      LineCellSet csLines = new LineCellSet(4);
      UnstructuredField segField = new UnstructuredField(fldPositions);
      segField.addCellSet(csLines);
      GeometrySceneNode gnode = new GeometrySceneNode(segField);
      outlineGeometry.addChild(gnode);

      // A second scene node over the same segField serves the selected branch, so both branches
      // show identical outlines.
      gnode = new GeometrySceneNode(segField);
      outlineSelectedGeometry.addChild(gnode);

      fldPositions = new ArrayPointFloat3(new Dimensions(4));
      fldPositions.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.f));
      fldPositions.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.f));
      fldPositions.setValue(2, new PointFloat3(0.5f, 0.5f, 0.f));
      fldPositions.setValue(3, new PointFloat3(0.5f, -0.5f, 0.f));

      // One quad over the four positions, listed in order around the square.
      QuadrilateralCellSet quadPolys = new QuadrilateralCellSet(1);
      UnstructuredField quadField = new UnstructuredField(fldPositions);
      quadField.addCellSet(quadPolys);
      // add to the geometry part
      gnode = new GeometrySceneNode(quadField);
      rectangleGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(quadField);
      rectangleSelectedGeometry.addChild(gnode);

      fldPositions = new ArrayPointFloat3(new Dimensions(4));
      // Two segments of half-length 0.25 forming a cross at the plane centre, first along x and
      // then along y.
      fldPositions.setValue(0, new PointFloat3(-0.25f, 0.f, 0.f));
      fldPositions.setValue(1, new PointFloat3(0.25f, 0.f, 0.f));
      fldPositions.setValue(2, new PointFloat3(0.f, -0.25f, 0.f));
      fldPositions.setValue(3, new PointFloat3(0.f, 0.25f, 0.f));

      csLines = new LineCellSet(2);
      segField = new UnstructuredField(fldPositions);
      segField.addCellSet(csLines);
      gnode = new GeometrySceneNode(segField);
      axesXYGeometry.addChild(gnode);

      fldPositions = new ArrayPointFloat3(new Dimensions(2));
      // The axis line spans local z from -0.5 to 0.5, exactly the travel of the offset, so the
      // plane always slides within it.
      fldPositions.setValue(0, new PointFloat3(0.f, 0.f, -0.5f));
      fldPositions.setValue(1, new PointFloat3(0.f, 0.f, 0.5f));

      csLines = new LineCellSet(1);
      segField = new UnstructuredField(fldPositions);
      segField.addCellSet(csLines);
      gnode = new GeometrySceneNode(segField);
      axisZGeometry.addChild(gnode);

      // Points 0..7 are the unit cube corners; the rest sit on the two z faces and the two x faces
      // at ±0.4 with bands at ±0.1, dividing each of those faces into a frame, two slots and a
      // centre bar.
      ArrayPointFloat3 fldPos = new ArrayPointFloat3(new Dimensions(40));

      // box corners first
      fldPos.setValue(0, new PointFloat3(-0.5f, -0.5f, -0.5f));
      fldPos.setValue(1, new PointFloat3(0.5f, -0.5f, -0.5f));
      fldPos.setValue(2, new PointFloat3(-0.5f, 0.5f, -0.5f));
      fldPos.setValue(3, new PointFloat3(0.5f, 0.5f, -0.5f));

      fldPos.setValue(4, new PointFloat3(-0.5f, -0.5f, 0.5f));
      fldPos.setValue(5, new PointFloat3(0.5f, -0.5f, 0.5f));
      fldPos.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
      fldPos.setValue(7, new PointFloat3(0.5f, 0.5f, 0.5f));

      // interior points on the z faces
      fldPos.setValue(8, new PointFloat3(-0.4f, -0.4f, -0.5f));
      fldPos.setValue(9, new PointFloat3(0.4f, -0.4f, -0.5f));

      fldPos.setValue(10, new PointFloat3(-0.4f, -0.1f, -0.5f));
      fldPos.setValue(11, new PointFloat3(0.4f, -0.1f, -0.5f));

      fldPos.setValue(12, new PointFloat3(-0.4f, 0.1f, -0.5f));
      fldPos.setValue(13, new PointFloat3(0.4f, 0.1f, -0.5f));

      fldPos.setValue(14, new PointFloat3(-0.4f, 0.4f, -0.5f));
      fldPos.setValue(15, new PointFloat3(0.4f, 0.4f, -0.5f));

      fldPos.setValue(16, new PointFloat3(-0.4f, -0.4f, 0.5f));
      fldPos.setValue(17, new PointFloat3(0.4f, -0.4f, 0.5f));

      fldPos.setValue(18, new PointFloat3(-0.4f, -0.1f, 0.5f));
      fldPos.setValue(19, new PointFloat3(0.4f, -0.1f, 0.5f));

      fldPos.setValue(20, new PointFloat3(-0.4f, 0.1f, 0.5f));
      fldPos.setValue(21, new PointFloat3(0.4f, 0.1f, 0.5f));

      fldPos.setValue(22, new PointFloat3(-0.4f, 0.4f, 0.5f));
      fldPos.setValue(23, new PointFloat3(0.4f, 0.4f, 0.5f));

      // interior points on the x faces
      fldPos.setValue(24, new PointFloat3(-0.5f, -0.4f, -0.4f));
      fldPos.setValue(25, new PointFloat3(-0.5f, -0.4f, 0.4f));

      fldPos.setValue(26, new PointFloat3(-0.5f, -0.1f, -0.4f));
      fldPos.setValue(27, new PointFloat3(-0.5f, -0.1f, 0.4f));

      fldPos.setValue(28, new PointFloat3(-0.5f, 0.1f, -0.4f));
      fldPos.setValue(29, new PointFloat3(-0.5f, 0.1f, 0.4f));

      fldPos.setValue(30, new PointFloat3(-0.5f, 0.4f, -0.4f));
      fldPos.setValue(31, new PointFloat3(-0.5f, 0.4f, 0.4f));

      fldPos.setValue(32, new PointFloat3(0.5f, -0.4f, 0.4f));
      fldPos.setValue(33, new PointFloat3(0.5f, -0.4f, -0.4f));
      fldPos.setValue(34, new PointFloat3(0.5f, -0.1f, 0.4f));
      fldPos.setValue(35, new PointFloat3(0.5f, -0.1f, -0.4f));
      fldPos.setValue(36, new PointFloat3(0.5f, 0.1f, 0.4f));
      fldPos.setValue(37, new PointFloat3(0.5f, 0.1f, -0.4f));
      fldPos.setValue(38, new PointFloat3(0.5f, 0.4f, 0.4f));
      fldPos.setValue(39, new PointFloat3(0.5f, 0.4f, -0.4f));

      // rotate the handle geometry 90 degrees about x
      Matrix4x4 xformMatrix = new Matrix4x4();
      // The four entries replace the y-z block of the identity with a quarter-turn; each point is
      // then transformed in place, with the same object passed as source and target.
      xformMatrix.setValue(1, 1, 0.);
      xformMatrix.setValue(2, 2, 0.);
      xformMatrix.setValue(2, 1, -1.);
      xformMatrix.setValue(1, 2, 1.f);

      // The loop bound has to match the 40 positions allocated above, or some points stay
      // unrotated or an index runs out of range.
      for (int i = 0; i < 40; i++)
        xformMatrix.transform(fldPos.getValue(i), fldPos.getValue(i));

      ArrayInt indices;
      // 22 quads of 4 indices: each of the four striped faces gives four frame pieces and one
      // centre bar, and the two unstriped faces give one quad each.
      indices = new ArrayInt(new Dimensions(88)); // quads

      indices.setValue(0, 4);
      indices.setValue(1, 5);
      indices.setValue(2, 17);
      indices.setValue(3, 16);

      indices.setValue(4, 4);
      indices.setValue(5, 16);
      indices.setValue(6, 22);
      indices.setValue(7, 6);

      indices.setValue(8, 22);
      indices.setValue(9, 23);
      indices.setValue(10, 7);
      indices.setValue(11, 6);

      indices.setValue(12, 17);
      indices.setValue(13, 5);
      indices.setValue(14, 7);
      indices.setValue(15, 23);

      indices.setValue(16, 18);
      indices.setValue(17, 19);
      indices.setValue(18, 21);
      indices.setValue(19, 20);

      indices.setValue(20, 0);
      indices.setValue(21, 8);
      indices.setValue(22, 9);
      indices.setValue(23, 1);

      indices.setValue(24, 0);
      indices.setValue(25, 2);
      indices.setValue(26, 14);
      indices.setValue(27, 8);

      indices.setValue(28, 14);
      indices.setValue(29, 2);
      indices.setValue(30, 3);
      indices.setValue(31, 15);

      indices.setValue(32, 9);
      indices.setValue(33, 15);
      indices.setValue(34, 3);
      indices.setValue(35, 1);

      indices.setValue(36, 10);
      indices.setValue(37, 12);
      indices.setValue(38, 13);
      indices.setValue(39, 11);

      indices.setValue(40, 0);
      indices.setValue(41, 4);
      indices.setValue(42, 25);
      indices.setValue(43, 24);

      indices.setValue(44, 0);
      indices.setValue(45, 24);
      indices.setValue(46, 30);
      indices.setValue(47, 2);

      indices.setValue(48, 30);
      indices.setValue(49, 31);
      indices.setValue(50, 6);
      indices.setValue(51, 2);

      indices.setValue(52, 25);
      indices.setValue(53, 4);
      indices.setValue(54, 6);
      indices.setValue(55, 31);

      indices.setValue(56, 26);
      indices.setValue(57, 27);
      indices.setValue(58, 29);
      indices.setValue(59, 28);

      indices.setValue(60, 5);
      indices.setValue(61, 1);
      indices.setValue(62, 33);
      indices.setValue(63, 32);

      indices.setValue(64, 5);
      indices.setValue(65, 32);
      indices.setValue(66, 38);
      indices.setValue(67, 7);

      indices.setValue(68, 38);
      indices.setValue(69, 39);
      indices.setValue(70, 3);
      indices.setValue(71, 7);

      indices.setValue(72, 3);
      indices.setValue(73, 39);
      indices.setValue(74, 33);
      indices.setValue(75, 1);

      indices.setValue(76, 34);
      indices.setValue(77, 35);
      indices.setValue(78, 37);
      indices.setValue(79, 36);

      // The last two quads are the unstriped faces, closing the box.
      indices.setValue(80, 6);
      indices.setValue(81, 7);
      indices.setValue(82, 3);
      indices.setValue(83, 2);

      indices.setValue(84, 0);
      indices.setValue(85, 1);
      indices.setValue(86, 5);
      indices.setValue(87, 4);

      UnstructuredField field = new UnstructuredField(fldPos);

      CellSetBase csBase = new QuadrilateralCellSet(indices);

      field.addCellSet(csBase);

      // black inset quads on the faces
      indices = new ArrayInt(new Dimensions(32)); // quads

      // Eight black slots, two per striped face, each lying between the frame edge at ±0.4 and the
      // centre bar at ±0.1.
      indices.setValue(0, 20);
      indices.setValue(1, 21);
      indices.setValue(2, 23);
      indices.setValue(3, 22);

      indices.setValue(4, 16);
      indices.setValue(5, 17);
      indices.setValue(6, 19);
      indices.setValue(7, 18);

      indices.setValue(8, 12);
      indices.setValue(9, 14);
      indices.setValue(10, 15);
      indices.setValue(11, 13);

      indices.setValue(12, 8);
      indices.setValue(13, 10);
      indices.setValue(14, 11);
      indices.setValue(15, 9);

      indices.setValue(16, 28);
      indices.setValue(17, 29);
      indices.setValue(18, 31);
      indices.setValue(19, 30);

      indices.setValue(20, 24);
      indices.setValue(21, 25);
      indices.setValue(22, 27);
      indices.setValue(23, 26);

      indices.setValue(24, 36);
      indices.setValue(25, 37);
      indices.setValue(26, 39);
      indices.setValue(27, 38);

      indices.setValue(28, 32);
      indices.setValue(29, 33);
      indices.setValue(30, 35);
      indices.setValue(31, 34);

      QuadrilateralCellSet csQuads = new QuadrilateralCellSet(indices);

      // One colour per cell of csQuads, so the array length has to equal its 8 quads; the COLOR
      // tag marks the array as cell colours.
      Color colors[] = new Color[8];
      colors[7] = colors[6] = colors[5] = colors[4] = colors[3] = colors[2] = colors[1] = colors[0] = new Color(
          0.0f, 0.0f, 0.0f);
      DataArray ldc = new DataArray(colors);
      ldc.setTag(DataTagEnum.COLOR);
      csQuads.addCellData(ldc);
      field.addCellSet(csQuads);

      // Every handle branch gets its own scene node over the one shared field, so all sixteen show
      // the same shape.
      gnode = new GeometrySceneNode(field);
      handleNGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleNActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleNEGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleNEActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleEGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleEActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleSEGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleSEActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleSGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleSActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleSWGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleSWActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleWGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleWActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleNWGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleNWActiveGeometry.addChild(gnode);
    }
    else if ((appearance == ManipulatorAppearanceEnum.PLAIN) || (appearance == ManipulatorAppearanceEnum.TWO_D)) {
      // TWO_D gets exactly the geometry of PLAIN; nothing in this method tells them apart.
      handleSurfaceColor.setValue(new Color(0.8235294f, 0.8235294f, 0.8235294f));
      generateNormals.setValue(GenerateNormalsEnum.CELL);
      // this is a simple rect for the outline
      ArrayPointFloat3 fldPositions = new ArrayPointFloat3(new Dimensions(8));
      // 0 dim and 1 dim is x, y respectively
      fldPositions.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.f));
      fldPositions.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.f));

      fldPositions.setValue(2, new PointFloat3(-0.5f, 0.5f, 0.f));
      fldPositions.setValue(3, new PointFloat3(0.5f, 0.5f, 0.f));

      fldPositions.setValue(4, new PointFloat3(0.5f, 0.5f, 0.f));
      fldPositions.setValue(5, new PointFloat3(0.5f, -0.5f, 0.f));

      fldPositions.setValue(6, new PointFloat3(0.5f, -0.5f, 0.f));
      fldPositions.setValue(7, new PointFloat3(-0.5f, -0.5f, 0.f));

      // The outline, quad, cross and axis line built in this branch match the SIMPLE ones point
      // for point.
      LineCellSet csLines = new LineCellSet(4);
      UnstructuredField segField = new UnstructuredField(fldPositions);
      segField.addCellSet(csLines);
      GeometrySceneNode gnode = new GeometrySceneNode(segField);
      outlineGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(segField);
      outlineSelectedGeometry.addChild(gnode);

      // this is a simple quad
      fldPositions = new ArrayPointFloat3(new Dimensions(4));
      // positions
      fldPositions.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.f));
      fldPositions.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.f));
      fldPositions.setValue(2, new PointFloat3(0.5f, 0.5f, 0.f));
      fldPositions.setValue(3, new PointFloat3(0.5f, -0.5f, 0.f));

      QuadrilateralCellSet quadPolys = new QuadrilateralCellSet(1);
      UnstructuredField quadField = new UnstructuredField(fldPositions);
      quadField.addCellSet(quadPolys);
      // add to the geometry part
      gnode = new GeometrySceneNode(quadField);
      rectangleGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(quadField);
      rectangleSelectedGeometry.addChild(gnode);

      // geometry for the x-y axes
      fldPositions = new ArrayPointFloat3(new Dimensions(4));
      // positions
      fldPositions.setValue(0, new PointFloat3(-0.25f, 0.f, 0.f));
      fldPositions.setValue(1, new PointFloat3(0.25f, 0.f, 0.f));
      fldPositions.setValue(2, new PointFloat3(0.f, -0.25f, 0.f));
      fldPositions.setValue(3, new PointFloat3(0.f, 0.25f, 0.f));

      csLines = new LineCellSet(2);
      segField = new UnstructuredField(fldPositions);
      segField.addCellSet(csLines);
      gnode = new GeometrySceneNode(segField);
      axesXYGeometry.addChild(gnode);

      fldPositions = new ArrayPointFloat3(new Dimensions(2));
      // positions
      fldPositions.setValue(0, new PointFloat3(0.f, 0.f, -0.5f));
      fldPositions.setValue(1, new PointFloat3(0.f, 0.f, 0.5f));

      csLines = new LineCellSet(1);
      segField = new UnstructuredField(fldPositions);
      segField.addCellSet(csLines);
      gnode = new GeometrySceneNode(segField);
      axisZGeometry.addChild(gnode);

      // the handles are plain boxes
      ArrayPointFloat3 fldPos = new ArrayPointFloat3(new Dimensions(8));
      // Corners are indexed by bits: +x adds 1, +y adds 2, +z adds 4, so 7 is (0.5, 0.5, 0.5) and
      // 0 is (-0.5, -0.5, -0.5).
      fldPos.setValue(0, new PointFloat3(-0.5f, -0.5f, -0.5f));
      fldPos.setValue(1, new PointFloat3(0.5f, -0.5f, -0.5f));
      fldPos.setValue(2, new PointFloat3(-0.5f, 0.5f, -0.5f));
      fldPos.setValue(3, new PointFloat3(0.5f, 0.5f, -0.5f));

      fldPos.setValue(4, new PointFloat3(-0.5f, -0.5f, 0.5f));
      fldPos.setValue(5, new PointFloat3(0.5f, -0.5f, 0.5f));
      fldPos.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
      fldPos.setValue(7, new PointFloat3(0.5f, 0.5f, 0.5f));

      // Dimensions(4, 6) holds 24 entries, four indices for each of the six cube faces.
      ArrayInt indices = new ArrayInt(new Dimensions(4, 6)); // quads

      // Face z = -0.5 with corners 0, 2, 3, 1; the following groups are the faces x = -0.5, z =
      // +0.5, x = +0.5, y = +0.5 and y = -0.5.
      indices.setValue(0, 0);
      indices.setValue(1, 2);
      indices.setValue(2, 3);
      indices.setValue(3, 1);

      indices.setValue(4, 4);
      indices.setValue(5, 6);
      indices.setValue(6, 2);
      indices.setValue(7, 0);

      indices.setValue(8, 4);
      indices.setValue(9, 5);
      indices.setValue(10, 7);
      indices.setValue(11, 6);

      indices.setValue(12, 5);
      indices.setValue(13, 1);
      indices.setValue(14, 3);
      indices.setValue(15, 7);

      indices.setValue(16, 7);
      indices.setValue(17, 3);
      indices.setValue(18, 2);
      indices.setValue(19, 6);

      indices.setValue(20, 0);
      indices.setValue(21, 1);
      indices.setValue(22, 5);
      indices.setValue(23, 4);

      UnstructuredField field = new UnstructuredField(fldPos);

      CellSetBase csBase = new QuadrilateralCellSet(indices);

      field.addCellSet(csBase);

      gnode = new GeometrySceneNode(field);
      handleNGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleNActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleNEGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleNEActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleEGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleEActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleSEGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleSEActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleSGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleSActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleSWGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleSWActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleWGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleWActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleNWGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleNWActiveGeometry.addChild(gnode);
    }
    else if (appearance == ManipulatorAppearanceEnum.FANCY) {
      handleSurfaceColor.setValue(new Color(0.8235294f, 0.8235294f, 0.8235294f));
      generateNormals.setValue(GenerateNormalsEnum.CELL);
      // this is a simple rect for the outline
      ArrayPointFloat3 fldPositions = new ArrayPointFloat3(new Dimensions(8));
      // 0 dim and 1 dim is x, y respectively
      fldPositions.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.f));
      fldPositions.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.f));

      fldPositions.setValue(2, new PointFloat3(-0.5f, 0.5f, 0.f));
      fldPositions.setValue(3, new PointFloat3(0.5f, 0.5f, 0.f));

      fldPositions.setValue(4, new PointFloat3(0.5f, 0.5f, 0.f));
      fldPositions.setValue(5, new PointFloat3(0.5f, -0.5f, 0.f));

      fldPositions.setValue(6, new PointFloat3(0.5f, -0.5f, 0.f));
      fldPositions.setValue(7, new PointFloat3(-0.5f, -0.5f, 0.f));

      // Same outline, quad, cross and axis line as the other two branches; only the handle field
      // below differs.
      LineCellSet csLines = new LineCellSet(4);
      UnstructuredField segField = new UnstructuredField(fldPositions);
      segField.addCellSet(csLines);
      GeometrySceneNode gnode = new GeometrySceneNode(segField);
      outlineGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(segField);
      outlineSelectedGeometry.addChild(gnode);

      // this is a simple quad
      fldPositions = new ArrayPointFloat3(new Dimensions(4));
      // positions
      fldPositions.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.f));
      fldPositions.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.f));
      fldPositions.setValue(2, new PointFloat3(0.5f, 0.5f, 0.f));
      fldPositions.setValue(3, new PointFloat3(0.5f, -0.5f, 0.f));

      QuadrilateralCellSet quadPolys = new QuadrilateralCellSet(1);
      UnstructuredField quadField = new UnstructuredField(fldPositions);
      quadField.addCellSet(quadPolys);
      // add to the geometry part
      gnode = new GeometrySceneNode(quadField);
      rectangleGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(quadField);
      rectangleSelectedGeometry.addChild(gnode);

      // geometry for the x-y axes
      fldPositions = new ArrayPointFloat3(new Dimensions(4));
      // positions
      fldPositions.setValue(0, new PointFloat3(-0.25f, 0.f, 0.f));
      fldPositions.setValue(1, new PointFloat3(0.25f, 0.f, 0.f));
      fldPositions.setValue(2, new PointFloat3(0.f, -0.25f, 0.f));
      fldPositions.setValue(3, new PointFloat3(0.f, 0.25f, 0.f));

      csLines = new LineCellSet(2);
      segField = new UnstructuredField(fldPositions);
      segField.addCellSet(csLines);
      gnode = new GeometrySceneNode(segField);
      axesXYGeometry.addChild(gnode);

      fldPositions = new ArrayPointFloat3(new Dimensions(2));
      // positions
      fldPositions.setValue(0, new PointFloat3(0.f, 0.f, -0.5f));
      fldPositions.setValue(1, new PointFloat3(0.f, 0.f, 0.5f));

      csLines = new LineCellSet(1);
      segField = new UnstructuredField(fldPositions);
      segField.addCellSet(csLines);
      gnode = new GeometrySceneNode(segField);
      axisZGeometry.addChild(gnode);

      // handle geometry with bevelled edges
      ArrayPointFloat3 fldPos = new ArrayPointFloat3(new Dimensions(72));

      // Bevel width: every cube edge is cut back by 0.05, so vertex 0 is (-0.5, -0.45, -0.45)
      // instead of a sharp corner.
      float handleLinePos = 0.05f;

      // Points 0..23 form the bevelled cube: 0..7 the ring at z = -0.45, 8..11 the face at z =
      // -0.5, 12..19 the ring at z = 0.45, and 20..23 the face at z = 0.5.
      fldPos.setValue(0, new PointFloat3(-0.5f, -0.5f + handleLinePos, -0.5f + handleLinePos));
      fldPos.setValue(1, new PointFloat3(-0.5f + handleLinePos, -0.5f, -0.5f + handleLinePos));
      fldPos.setValue(2, new PointFloat3(0.5f - handleLinePos, -0.5f, -0.5f + handleLinePos));
      fldPos.setValue(3, new PointFloat3(0.5f, -0.5f + handleLinePos, -0.5f + handleLinePos));

      fldPos.setValue(4, new PointFloat3(-0.5f, 0.5f - handleLinePos, -0.5f + handleLinePos));
      fldPos.setValue(5, new PointFloat3(-0.5f + handleLinePos, 0.5f, -0.5f + handleLinePos));
      fldPos.setValue(6, new PointFloat3(0.5f - handleLinePos, 0.5f, -0.5f + handleLinePos));
      fldPos.setValue(7, new PointFloat3(0.5f, 0.5f - handleLinePos, -0.5f + handleLinePos));

      fldPos.setValue(8, new PointFloat3(-0.5f + handleLinePos, -0.5f + handleLinePos, -0.5f));
      fldPos.setValue(9, new PointFloat3(0.5f - handleLinePos, -0.5f + handleLinePos, -0.5f));
      fldPos.setValue(10, new PointFloat3(-0.5f + handleLinePos, 0.5f - handleLinePos, -0.5f));
      fldPos.setValue(11, new PointFloat3(0.5f - handleLinePos, 0.5f - handleLinePos, -0.5f));

      fldPos.setValue(12, new PointFloat3(-0.5f, -0.5f + handleLinePos, 0.5f - handleLinePos));
      fldPos.setValue(13, new PointFloat3(-0.5f + handleLinePos, -0.5f, 0.5f - handleLinePos));
      fldPos.setValue(14, new PointFloat3(0.5f - handleLinePos, -0.5f, 0.5f - handleLinePos));
      fldPos.setValue(15, new PointFloat3(0.5f, -0.5f + handleLinePos, 0.5f - handleLinePos));

      fldPos.setValue(16, new PointFloat3(-0.5f, 0.5f - handleLinePos, 0.5f - handleLinePos));
      fldPos.setValue(17, new PointFloat3(-0.5f + handleLinePos, 0.5f, 0.5f - handleLinePos));
      fldPos.setValue(18, new PointFloat3(0.5f - handleLinePos, 0.5f, 0.5f - handleLinePos));
      fldPos.setValue(19, new PointFloat3(0.5f, 0.5f - handleLinePos, 0.5f - handleLinePos));

      fldPos.setValue(20, new PointFloat3(-0.5f + handleLinePos, -0.5f + handleLinePos, 0.5f));
      fldPos.setValue(21, new PointFloat3(0.5f - handleLinePos, -0.5f + handleLinePos, 0.5f));
      fldPos.setValue(22, new PointFloat3(-0.5f + handleLinePos, 0.5f - handleLinePos, 0.5f));
      fldPos.setValue(23, new PointFloat3(0.5f - handleLinePos, 0.5f - handleLinePos, 0.5f));

      // interior points on the z faces
      fldPos.setValue(24, new PointFloat3(-0.4f, -0.4f, -0.5f));
      fldPos.setValue(25, new PointFloat3(0.4f, -0.4f, -0.5f));

      fldPos.setValue(26, new PointFloat3(-0.4f, -0.1f, -0.5f));
      fldPos.setValue(27, new PointFloat3(0.4f, -0.1f, -0.5f));

      fldPos.setValue(28, new PointFloat3(-0.4f, 0.1f, -0.5f));
      fldPos.setValue(29, new PointFloat3(0.4f, 0.1f, -0.5f));

      fldPos.setValue(30, new PointFloat3(-0.4f, 0.4f, -0.5f));
      fldPos.setValue(31, new PointFloat3(0.4f, 0.4f, -0.5f));

      fldPos.setValue(32, new PointFloat3(-0.4f, -0.4f, 0.5f));
      fldPos.setValue(33, new PointFloat3(0.4f, -0.4f, 0.5f));

      fldPos.setValue(34, new PointFloat3(-0.4f, -0.1f, 0.5f));
      fldPos.setValue(35, new PointFloat3(0.4f, -0.1f, 0.5f));

      fldPos.setValue(36, new PointFloat3(-0.4f, 0.1f, 0.5f));
      fldPos.setValue(37, new PointFloat3(0.4f, 0.1f, 0.5f));

      fldPos.setValue(38, new PointFloat3(-0.4f, 0.4f, 0.5f));
      fldPos.setValue(39, new PointFloat3(0.4f, 0.4f, 0.5f));

      // interior points on the x faces
      fldPos.setValue(40, new PointFloat3(-0.5f, -0.4f, -0.4f));
      fldPos.setValue(41, new PointFloat3(-0.5f, -0.4f, 0.4f));

      fldPos.setValue(42, new PointFloat3(-0.5f, -0.1f, -0.4f));
      fldPos.setValue(43, new PointFloat3(-0.5f, -0.1f, 0.4f));

      fldPos.setValue(44, new PointFloat3(-0.5f, 0.1f, -0.4f));
      fldPos.setValue(45, new PointFloat3(-0.5f, 0.1f, 0.4f));

      fldPos.setValue(46, new PointFloat3(-0.5f, 0.4f, -0.4f));
      fldPos.setValue(47, new PointFloat3(-0.5f, 0.4f, 0.4f));

      fldPos.setValue(48, new PointFloat3(0.5f, -0.4f, 0.4f));
      fldPos.setValue(49, new PointFloat3(0.5f, -0.4f, -0.4f));
      fldPos.setValue(50, new PointFloat3(0.5f, -0.1f, 0.4f));
      fldPos.setValue(51, new PointFloat3(0.5f, -0.1f, -0.4f));
      fldPos.setValue(52, new PointFloat3(0.5f, 0.1f, 0.4f));
      fldPos.setValue(53, new PointFloat3(0.5f, 0.1f, -0.4f));
      fldPos.setValue(54, new PointFloat3(0.5f, 0.4f, 0.4f));
      fldPos.setValue(55, new PointFloat3(0.5f, 0.4f, -0.4f));

      // Points 56..71 lie inside the box at ±0.3 and ±0.25, deeper than the slot openings on the
      // faces, and polygons below join the slot edges down to them so the slots are recessed;
      // 64..71 repeat positions of 56..63 under new indices for the x-face slots.
      fldPos.setValue(56, new PointFloat3(-0.3f, -0.25f, -0.3f));
      fldPos.setValue(57, new PointFloat3(0.3f, -0.25f, -0.3f));

      fldPos.setValue(58, new PointFloat3(-0.3f, 0.25f, -0.3f));
      fldPos.setValue(59, new PointFloat3(0.3f, 0.25f, -0.3f));

      fldPos.setValue(60, new PointFloat3(-0.3f, -0.25f, 0.3f));
      fldPos.setValue(61, new PointFloat3(0.3f, -0.25f, 0.3f));

      fldPos.setValue(62, new PointFloat3(-0.3f, 0.25f, 0.3f));
      fldPos.setValue(63, new PointFloat3(0.3f, 0.25f, 0.3f));

      fldPos.setValue(64, new PointFloat3(-0.3f, -0.25f, -0.3f));
      fldPos.setValue(65, new PointFloat3(-0.3f, -0.25f, 0.3f));

      fldPos.setValue(66, new PointFloat3(-0.3f, 0.25f, -0.3f));
      fldPos.setValue(67, new PointFloat3(-0.3f, 0.25f, 0.3f));

      fldPos.setValue(68, new PointFloat3(0.3f, -0.25f, 0.3f));
      fldPos.setValue(69, new PointFloat3(0.3f, -0.25f, -0.3f));

      fldPos.setValue(70, new PointFloat3(0.3f, 0.25f, 0.3f));
      fldPos.setValue(71, new PointFloat3(0.3f, 0.25f, -0.3f));

      // rotate the handle geometry 90 degrees about x
      Matrix4x4 xformMatrix = new Matrix4x4();
      xformMatrix.setValue(1, 1, 0.);
      xformMatrix.setValue(2, 2, 0.);
      xformMatrix.setValue(2, 1, -1.);
      xformMatrix.setValue(1, 2, 1.f);

      // The bound has to match the 72 positions allocated above.
      for (int i = 0; i < 72; i++)
        xformMatrix.transform(fldPos.getValue(i), fldPos.getValue(i));

      // 272 indices for 74 polygons of three or four vertices; polygon k uses the entries from
      // polyCounts[k] up to, but not including, polyCounts[k + 1].
      ArrayInt polyPts = new ArrayInt(new Dimensions(272)); // polygon vertex indices

      polyPts.setValue(0, 20);
      polyPts.setValue(1, 32);
      polyPts.setValue(2, 38);
      polyPts.setValue(3, 22);

      polyPts.setValue(4, 22);
      polyPts.setValue(5, 38);
      polyPts.setValue(6, 39);
      polyPts.setValue(7, 23);

      polyPts.setValue(8, 39);
      polyPts.setValue(9, 33);
      polyPts.setValue(10, 21);
      polyPts.setValue(11, 23);

      polyPts.setValue(12, 20);
      polyPts.setValue(13, 21);
      polyPts.setValue(14, 33);
      polyPts.setValue(15, 32);

      polyPts.setValue(16, 34);
      polyPts.setValue(17, 35);
      polyPts.setValue(18, 37);
      polyPts.setValue(19, 36);

      polyPts.setValue(20, 13);
      polyPts.setValue(21, 14);
      polyPts.setValue(22, 21);
      polyPts.setValue(23, 20);

      polyPts.setValue(24, 12);
      polyPts.setValue(25, 20);
      polyPts.setValue(26, 22);
      polyPts.setValue(27, 16);

      polyPts.setValue(28, 22);
      polyPts.setValue(29, 23);
      polyPts.setValue(30, 18);
      polyPts.setValue(31, 17);

      polyPts.setValue(32, 21);
      polyPts.setValue(33, 15);
      polyPts.setValue(34, 19);
      polyPts.setValue(35, 23);

      polyPts.setValue(36, 13);
      polyPts.setValue(37, 20);
      polyPts.setValue(38, 12);
      polyPts.setValue(39, 16);

      polyPts.setValue(40, 22);
      polyPts.setValue(41, 17);
      polyPts.setValue(42, 23);
      polyPts.setValue(43, 19);

      polyPts.setValue(44, 18);
      polyPts.setValue(45, 14);
      polyPts.setValue(46, 15);
      polyPts.setValue(47, 21);

      polyPts.setValue(48, 8);
      polyPts.setValue(49, 10);
      polyPts.setValue(50, 30);
      polyPts.setValue(51, 24);

      polyPts.setValue(52, 10);
      polyPts.setValue(53, 11);
      polyPts.setValue(54, 31);
      polyPts.setValue(55, 30);

      polyPts.setValue(56, 31);
      polyPts.setValue(57, 11);
      polyPts.setValue(58, 9);
      polyPts.setValue(59, 25);

      polyPts.setValue(60, 8);
      polyPts.setValue(61, 24);
      polyPts.setValue(62, 25);
      polyPts.setValue(63, 9);

      polyPts.setValue(64, 26);
      polyPts.setValue(65, 28);
      polyPts.setValue(66, 29);
      polyPts.setValue(67, 27);

      polyPts.setValue(68, 1);
      polyPts.setValue(69, 8);
      polyPts.setValue(70, 9);
      polyPts.setValue(71, 2);

      polyPts.setValue(72, 0);
      polyPts.setValue(73, 4);
      polyPts.setValue(74, 10);
      polyPts.setValue(75, 8);

      polyPts.setValue(76, 10);
      polyPts.setValue(77, 5);
      polyPts.setValue(78, 6);
      polyPts.setValue(79, 11);

      polyPts.setValue(80, 11);
      polyPts.setValue(81, 7);
      polyPts.setValue(82, 3);
      polyPts.setValue(83, 9);

      polyPts.setValue(84, 1);
      polyPts.setValue(85, 0);
      polyPts.setValue(86, 8);
      polyPts.setValue(87, 4);

      polyPts.setValue(88, 5);
      polyPts.setValue(89, 10);
      polyPts.setValue(90, 11);
      polyPts.setValue(91, 6);

      polyPts.setValue(92, 7);
      polyPts.setValue(93, 2);
      polyPts.setValue(94, 9);
      polyPts.setValue(95, 3);

      polyPts.setValue(96, 0);
      polyPts.setValue(97, 40);
      polyPts.setValue(98, 46);
      polyPts.setValue(99, 4);

      polyPts.setValue(100, 4);
      polyPts.setValue(101, 46);
      polyPts.setValue(102, 47);
      polyPts.setValue(103, 16);

      polyPts.setValue(104, 16);
      polyPts.setValue(105, 47);
      polyPts.setValue(106, 41);
      polyPts.setValue(107, 12);

      polyPts.setValue(108, 0);
      polyPts.setValue(109, 12);
      polyPts.setValue(110, 41);
      polyPts.setValue(111, 40);

      polyPts.setValue(112, 42);
      polyPts.setValue(113, 43);
      polyPts.setValue(114, 45);
      polyPts.setValue(115, 44);

      polyPts.setValue(116, 15);
      polyPts.setValue(117, 48);
      polyPts.setValue(118, 54);
      polyPts.setValue(119, 19);

      polyPts.setValue(120, 19);
      polyPts.setValue(121, 54);
      polyPts.setValue(122, 55);
      polyPts.setValue(123, 7);

      polyPts.setValue(124, 7);
      polyPts.setValue(125, 55);
      polyPts.setValue(126, 49);
      polyPts.setValue(127, 3);

      polyPts.setValue(128, 15);
      polyPts.setValue(129, 3);
      polyPts.setValue(130, 49);
      polyPts.setValue(131, 48);

      polyPts.setValue(132, 50);
      polyPts.setValue(133, 51);
      polyPts.setValue(134, 53);
      polyPts.setValue(135, 52);

      polyPts.setValue(136, 17);
      polyPts.setValue(137, 18);
      polyPts.setValue(138, 6);
      polyPts.setValue(139, 5);

      polyPts.setValue(140, 18);
      polyPts.setValue(141, 19);
      polyPts.setValue(142, 7);
      polyPts.setValue(143, 6);

      polyPts.setValue(144, 16);
      polyPts.setValue(145, 17);
      polyPts.setValue(146, 5);
      polyPts.setValue(147, 4);

      polyPts.setValue(148, 13);
      polyPts.setValue(149, 1);
      polyPts.setValue(150, 2);
      polyPts.setValue(151, 14);

      polyPts.setValue(152, 14);
      polyPts.setValue(153, 2);
      polyPts.setValue(154, 3);
      polyPts.setValue(155, 15);

      polyPts.setValue(156, 13);
      polyPts.setValue(157, 1);
      polyPts.setValue(158, 0);
      polyPts.setValue(159, 12);

      // From here on triangles and quads mix, so polygons no longer start on four-entry
      // boundaries: 160..162 is the triangle 32, 60, 34, and 163..166 the quad 34, 60, 61, 35.
      polyPts.setValue(160, 32);
      polyPts.setValue(161, 60);
      polyPts.setValue(162, 34);
      polyPts.setValue(163, 34);
      polyPts.setValue(164, 60);
      polyPts.setValue(165, 61);

      polyPts.setValue(166, 35);
      polyPts.setValue(167, 61);
      polyPts.setValue(168, 33);
      polyPts.setValue(169, 35);

      polyPts.setValue(170, 32);
      polyPts.setValue(171, 33);
      polyPts.setValue(172, 61);
      polyPts.setValue(173, 60);

      polyPts.setValue(174, 36);
      polyPts.setValue(175, 62);
      polyPts.setValue(176, 38);
      polyPts.setValue(177, 38);
      polyPts.setValue(178, 62);
      polyPts.setValue(179, 63);

      polyPts.setValue(180, 39);
      polyPts.setValue(181, 63);
      polyPts.setValue(182, 37);
      polyPts.setValue(183, 39);

      polyPts.setValue(184, 36);
      polyPts.setValue(185, 37);
      polyPts.setValue(186, 63);
      polyPts.setValue(187, 62);

      polyPts.setValue(188, 24);
      polyPts.setValue(189, 56);
      polyPts.setValue(190, 26);
      polyPts.setValue(191, 26);
      polyPts.setValue(192, 56);
      polyPts.setValue(193, 57);

      polyPts.setValue(194, 27);
      polyPts.setValue(195, 27);
      polyPts.setValue(196, 57);
      polyPts.setValue(197, 25);
      polyPts.setValue(198, 24);
      polyPts.setValue(199, 25);
      polyPts.setValue(200, 57);
      polyPts.setValue(201, 56);

      polyPts.setValue(202, 28);
      polyPts.setValue(203, 30);
      polyPts.setValue(204, 58);
      polyPts.setValue(205, 30);
      polyPts.setValue(206, 31);
      polyPts.setValue(207, 59);

      polyPts.setValue(208, 58);
      polyPts.setValue(209, 31);
      polyPts.setValue(210, 29);
      polyPts.setValue(211, 59);
      polyPts.setValue(212, 28);
      polyPts.setValue(213, 58);
      polyPts.setValue(214, 59);
      polyPts.setValue(215, 29);

      polyPts.setValue(216, 40);
      polyPts.setValue(217, 64);
      polyPts.setValue(218, 42);
      polyPts.setValue(219, 42);
      polyPts.setValue(220, 64);
      polyPts.setValue(221, 65);

      polyPts.setValue(222, 43);
      polyPts.setValue(223, 43);
      polyPts.setValue(224, 65);
      polyPts.setValue(225, 41);
      polyPts.setValue(226, 40);
      polyPts.setValue(227, 41);
      polyPts.setValue(228, 65);
      polyPts.setValue(229, 64);

      polyPts.setValue(230, 44);
      polyPts.setValue(231, 66);
      polyPts.setValue(232, 46);
      polyPts.setValue(233, 46);
      polyPts.setValue(234, 66);
      polyPts.setValue(235, 67);

      polyPts.setValue(236, 47);
      polyPts.setValue(237, 47);
      polyPts.setValue(238, 67);
      polyPts.setValue(239, 45);
      polyPts.setValue(240, 44);
      polyPts.setValue(241, 45);
      polyPts.setValue(242, 67);
      polyPts.setValue(243, 66);

      polyPts.setValue(244, 48);
      polyPts.setValue(245, 68);
      polyPts.setValue(246, 50);
      polyPts.setValue(247, 50);
      polyPts.setValue(248, 68);
      polyPts.setValue(249, 69);

      polyPts.setValue(250, 51);
      polyPts.setValue(251, 51);
      polyPts.setValue(252, 69);
      polyPts.setValue(253, 49);
      polyPts.setValue(254, 48);
      polyPts.setValue(255, 49);
      polyPts.setValue(256, 69);
      polyPts.setValue(257, 68);

      polyPts.setValue(258, 52);
      polyPts.setValue(259, 70);
      polyPts.setValue(260, 54);
      polyPts.setValue(261, 54);
      polyPts.setValue(262, 70);
      polyPts.setValue(263, 71);

      polyPts.setValue(264, 55);
      polyPts.setValue(265, 55);
      polyPts.setValue(266, 71);
      polyPts.setValue(267, 53);
      polyPts.setValue(268, 52);
      polyPts.setValue(269, 53);
      polyPts.setValue(270, 71);
      polyPts.setValue(271, 70);

      // start offsets of the polygons in polyPts, closed by the total count
      ArrayInt polyCounts = new ArrayInt(new Dimensions(75));
      // Offsets 36 and 39 give polygon 9 the three vertices 13, 20, 12, a corner triangle of the
      // bevel; the triangles at 36, 39, 42 and 45 close the four corners of the z = 0.5 face.
      polyCounts.setValue(0, 0);
      polyCounts.setValue(1, 4);
      polyCounts.setValue(2, 8);
      polyCounts.setValue(3, 12);
      polyCounts.setValue(4, 16);
      polyCounts.setValue(5, 20);
      polyCounts.setValue(6, 24);
      polyCounts.setValue(7, 28);
      polyCounts.setValue(8, 32);
      polyCounts.setValue(9, 36);
      polyCounts.setValue(10, 39);
      polyCounts.setValue(11, 42);
      polyCounts.setValue(12, 45);
      polyCounts.setValue(13, 48);
      polyCounts.setValue(14, 52);
      polyCounts.setValue(15, 56);
      polyCounts.setValue(16, 60);
      polyCounts.setValue(17, 64);
      polyCounts.setValue(18, 68);
      polyCounts.setValue(19, 72);
      polyCounts.setValue(20, 76);
      polyCounts.setValue(21, 80);
      polyCounts.setValue(22, 84);
      polyCounts.setValue(23, 87);

      polyCounts.setValue(24, 90);
      polyCounts.setValue(25, 93);
      polyCounts.setValue(26, 96);
      polyCounts.setValue(27, 100);

      polyCounts.setValue(28, 104);
      polyCounts.setValue(29, 108);
      polyCounts.setValue(30, 112);
      polyCounts.setValue(31, 116);

      polyCounts.setValue(32, 120);
      polyCounts.setValue(33, 124);
      polyCounts.setValue(34, 128);
      polyCounts.setValue(35, 132);

      polyCounts.setValue(36, 136);
      polyCounts.setValue(37, 140);
      polyCounts.setValue(38, 144);
      polyCounts.setValue(39, 148);

      polyCounts.setValue(40, 152);
      polyCounts.setValue(41, 156);
      polyCounts.setValue(42, 160);
      polyCounts.setValue(43, 163);

      polyCounts.setValue(44, 167);
      polyCounts.setValue(45, 170);
      polyCounts.setValue(46, 174);
      polyCounts.setValue(47, 177);

      polyCounts.setValue(48, 181);
      polyCounts.setValue(49, 184);
      polyCounts.setValue(50, 188);
      polyCounts.setValue(51, 191);

      polyCounts.setValue(52, 195);
      polyCounts.setValue(53, 198);
      polyCounts.setValue(54, 202);
      polyCounts.setValue(55, 205);

      polyCounts.setValue(56, 209);
      polyCounts.setValue(57, 212);
      polyCounts.setValue(58, 216);
      polyCounts.setValue(59, 219);

      polyCounts.setValue(60, 223);
      polyCounts.setValue(61, 226);
      polyCounts.setValue(62, 230);
      polyCounts.setValue(63, 233);

      polyCounts.setValue(64, 237);
      polyCounts.setValue(65, 240);
      polyCounts.setValue(66, 244);
      polyCounts.setValue(67, 247);

      polyCounts.setValue(68, 251);
      polyCounts.setValue(69, 254);
      polyCounts.setValue(70, 258);
      polyCounts.setValue(71, 261);

      polyCounts.setValue(72, 265);
      polyCounts.setValue(73, 268);
      // The last entry equals the length of polyPts, which closes polygon 73; with fewer than 75
      // entries the last polygon would have no end.
      polyCounts.setValue(74, 272);

      UnstructuredField field = new UnstructuredField(fldPos);

      // ConvexPolygonCellSet accepts polygons of varying size, which the mix of triangles and
      // quads in this mesh needs.
      ConvexPolygonCellSet csBase = new ConvexPolygonCellSet(polyPts, polyCounts);

      field.addCellSet(csBase);

      // As in the other branches, each of the sixteen handle groups gets its own node over the
      // shared field.
      gnode = new GeometrySceneNode(field);
      handleNGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleNActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleNEGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleNEActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleEGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleEActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleSEGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleSEActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleSGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleSActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleSWGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleSWActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleWGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleWActiveGeometry.addChild(gnode);

      gnode = new GeometrySceneNode(field);
      handleNWGeometry.addChild(gnode);
      gnode = new GeometrySceneNode(field);
      handleNWActiveGeometry.addChild(gnode);
    }

    // here we need to build the necessary stuff for the new active branch to be not empty
    GroupSceneNode node;
    node = new GroupSceneNode();
    labelGeometry.addChild(node);
    node = new GroupSceneNode();
    labelSelectedGeometry.addChild(node);
  }

  /**
   * Maps offset in [-maxOffset, maxOffset] linearly onto [rangeMin, rangeMax]: with range 10..20
   * and maxOffset 0.5, offset 0.25 gives 10 + 10 * 0.75 = 17.5.
   */
  void syncValueFromOffset() {
    value = (float) (rangeMin + ((rangeMax - rangeMin) / (2.0 * maxOffset)) * (offset + maxOffset));
    // Clamping keeps value inside the range even when offset lies slightly past ±maxOffset or
    // rounding overshoots an end.
    if (value > rangeMax)
      value = rangeMax;
    else if (value < rangeMin)
      value = rangeMin;
  }

  @Override
  protected void _finishUpdate(int updateFlag) {
    // Does nothing while the manipulator is inactive; otherwise it calls _activatePart with true
    // on every one of the thirteen parts, the same flag used for the active branches when the
    // parts were built.
    if (!getActive())
      return;

    _activatePart(axesXYGroup,  true);
    _activatePart(axisZGroup,  true);
    _activatePart(outlineGroup, true);
    _activatePart(rectangleGroup, true);
    _activatePart(labelGroup, true);
    _activatePart(handleNGroup, true);
    _activatePart(handleNEGroup, true);
    _activatePart(handleEGroup, true);
    _activatePart(handleSEGroup, true);
    _activatePart(handleSGroup, true);
    _activatePart(handleSWGroup, true);
    _activatePart(handleWGroup, true);
    _activatePart(handleNWGroup, true);
  }

  // moves the plane parts and the handles to the current offset along the plane normal
  private boolean applyOffsetToHandles() {
    PointFloat3 translation;

    // The shared offsetMatrix gets a pure translation along local z, moving the outline, rectangle
    // and XY cross at once; boxMatrix above them then carries that local z onto the chosen axis
    // and scale.
    translation = new PointFloat3(0, 0, (float) offset);
    offsetMatrix.setTranslation(translation);

    // Each handle translation is read, only its z replaced, and written back, so the in-plane
    // position set in the constructor survives: NE goes from (0.475, 0.475, 0) to (0.475, 0.475,
    // -0.25) for offset -0.25.
    translation = handleNTranslation.getTranslation();
    translation.setValue(2, (float) offset);
    handleNTranslation.setTranslation(translation);

    translation = handleNETranslation.getTranslation();
    translation.setValue(2, (float) offset);
    handleNETranslation.setTranslation(translation);

    translation = handleETranslation.getTranslation();
    translation.setValue(2, (float) offset);
    handleETranslation.setTranslation(translation);

    translation = handleSETranslation.getTranslation();
    translation.setValue(2, (float) offset);
    handleSETranslation.setTranslation(translation);

    translation = handleSTranslation.getTranslation();
    translation.setValue(2, (float) offset);
    handleSTranslation.setTranslation(translation);

    translation = handleSWTranslation.getTranslation();
    translation.setValue(2, (float) offset);
    handleSWTranslation.setTranslation(translation);

    translation = handleWTranslation.getTranslation();
    translation.setValue(2, (float) offset);
    handleWTranslation.setTranslation(translation);

    translation = handleNWTranslation.getTranslation();
    translation.setValue(2, (float) offset);
    handleNWTranslation.setTranslation(translation);

    return true;
  }

  /**
   * Falls back to 2 per axis when a size is unset, so in WORKBOX_PERCENT mode 0..100 percent then
   * maps to -1..1.
   */
  private float[] getWorkboxSize() {
    float[] size = new float[3];
    size[0] = size[1] = size[2] = 2;
    if (xSize.getSourceMode() != AttributeSourceModeEnum.UNSET)
      size[0] = (float) xSize.getValue().doubleValue();
    if (ySize.getSourceMode() != AttributeSourceModeEnum.UNSET)
      size[1] = (float) ySize.getValue().doubleValue();
    if (zSize.getSourceMode() != AttributeSourceModeEnum.UNSET)
      size[2] = (float) zSize.getValue().doubleValue();
    return (size);
  }

  //
  // updatePlaneTransform will apply the axis and ranges to
  // appropriately position the plane.
  //
  private void updatePlaneTransform() {
    // The diagonal is zeroed first, so each axis branch writes exactly the three non-zero entries
    // of its rotation; the Z branch restores the identity.
    Matrix4x4 matrix = new Matrix4x4();
    PointFloat3 scaleVector;

    matrix.setValue(0, 0, 0.0);
    matrix.setValue(1, 1, 0.0);
    matrix.setValue(2, 2, 0.0);

    if (axis == AxisEnum.Z) {
      axisDirection = new PointFloat3(0.0f, 0.0f, 1.0f);
      matrix.setValue(0, 0, 1.0);
      matrix.setValue(1, 1, 1.0);
      matrix.setValue(2, 2, 1.0);
    }
    else if (axis == AxisEnum.Y) {
      // The Y and X branches fill permutation matrices with one -1, each with determinant +1, so
      // they are quarter-turn rotations that carry the plane's local z onto the chosen axis, up to
      // sign.
      axisDirection = new PointFloat3(0.0f, 1.0f, 0.0f);
      matrix.setValue(0, 0, 1.0);
      matrix.setValue(2, 1, -1.0);
      matrix.setValue(1, 2, 1.0);
    }
    else if (axis == AxisEnum.X) {
      axisDirection = new PointFloat3(1.0f, 0.0f, 0.0f);
      matrix.setValue(2, 0, -1.0);
      matrix.setValue(1, 1, 1.0);
      matrix.setValue(0, 2, 1.0);
    }
    else {
      Debug.assertion(false);
    }

    // The locals start as the stored extents, which WORKBOX mode uses unchanged.
    float eX1 = extentsMinX, eY1 = extentsMinY, eZ1 = extentsMinZ, eX2 = extentsMaxX, eY2 = extentsMaxY, eZ2 = extentsMaxZ;

    // convert the percentages to world units for rendering in world coord.
    if (getExtentsUnit() == OrthoPlaneExtentsUnitEnum.WORKBOX_PERCENT) {
      float ws[] = getWorkboxSize();
      // Percent to world is -ws / 2 + ws * p / 100: with workbox width 10, p = 25 gives -5 + 2.5 =
      // -2.5 and p = 100 gives 5.
      eX1 = -ws[0] / 2.0f + (ws[0] * extentsMinX / 100.0f);
      eX2 = -ws[0] / 2.0f + (ws[0] * extentsMaxX / 100.0f);

      eY1 = -ws[1] / 2.0f + (ws[1] * extentsMinY / 100.0f);
      eY2 = -ws[1] / 2.0f + (ws[1] * extentsMaxY / 100.0f);

      eZ1 = -ws[2] / 2.0f + (ws[2] * extentsMinZ / 100.0f);
      eZ2 = -ws[2] / 2.0f + (ws[2] * extentsMaxZ / 100.0f);
    }

    // Box side lengths scale the unit plane, whose coordinates run from -0.5 to 0.5, so x extents
    // -1..3 give scale 4 and a plane 4 units wide.
    scaleVector = new PointFloat3(eX2 - eX1, eY2 - eY1, eZ2 - eZ1);
    Matrix4x4 scaleMatrix = Matrix4x4.createScale(scaleVector.getX(), scaleVector.getY(), scaleVector.getZ());
    // premultiply folds the scale into the rotation, so boxMatrix ends up holding both orientation
    // and size in one matrix.
    matrix.premultiply(scaleMatrix);

    // The midpoint of the box becomes the boxMatrix translation, e.g. x extents -1..3 give centre
    // x = 1.
    PointFloat3 center = new PointFloat3(0.5f * (eX2 + eX1), 0.5f * (eY2 + eY1), 0.5f * (eZ2 + eZ1));

    boxMatrix.setMatrix(matrix);
    boxMatrix.setTranslation(center);

    // The handles are repositioned after every placement change; offset itself is kept, so value
    // still means the same relative depth inside the new box.
    applyOffsetToHandles();
  }

  // convert the mouse movements into manipulated parameter
  //

  boolean moveByDrag(int button, float currentX, float currentY) {
    // project the plane normal to NDC and move the offset by the mouse movement along it
    PointFloat4 vec4, vec4_0;
    PointFloat3 vec3_1, vec3_0;
    float dist, length_0;

    // A null point from getNDC for this button ends the step with false and nothing moved.
    PointFloat3 dragStartPointNDC = getNDC(button);
    if (dragStartPointNDC == null)
      return (false);

    // The full plane transform, including projection: the local origin and local (0, 0, 1) go
    // through it, and their projected difference is the on-screen image of one unit of offset.
    Matrix4x4 transform = _getAccumulatedMatrixWithProjection(boxMatrix.getFullMatrix());
    vec4 = new PointFloat4(0, 0, 0, 1);
    // calculate the drag vector along the axis direction
    vec4_0 = new PointFloat4(vec4.getValue(0), vec4.getValue(1), 1, 1);

    transform.transform(vec4, vec4);
    transform.transform(vec4_0, vec4_0);

    vec3_1 = new PointFloat3(vec4_0.project().subtract(vec4.project()));
    // The depth component is dropped so only the direction and length on the screen count.
    vec3_1.setValue(2, 0.0f);
    // Mouse motion from the drag start point, in the same NDC units as the projected axis.
    vec3_0 = new PointFloat3(currentX - dragStartPointNDC.getX(), currentY - dragStartPointNDC.getY(), 0);

    length_0 = vec3_1.length();
    // When the axis points straight at the viewer its screen image has zero length; the drag then
    // leaves dragStartOffset as it is instead of dividing by zero.
    if (Common.isZero(length_0)) // catch divide by zero
    {
      // nothing to transform- do nothing;
    }
    else {
      // Projecting the mouse motion onto the unit screen direction and dividing by the screen
      // length of one offset unit converts NDC to offset: a motion of 0.1 along an axis image 0.4
      // long adds 0.25.
      vec3_1.normalize();
      dist = vec3_0.dotProduct(vec3_1);
      dist = dist / length_0;
      // The result accumulates into dragStartOffset, which _startDrag seeded with the offset at
      // the press.
      dragStartOffset += dist;
    }

    offset = dragStartOffset;
    // Offset is clamped to the box faces, so 0.7 becomes 0.5 and -0.6 becomes -0.5.
    if (Math.abs(offset) > maxOffset)
      offset = (offset > 0 ? 1 : -1) * maxOffset;

    // The parts move now; value is brought up to date by the caller through syncValueFromOffset.
    applyOffsetToHandles();
    return (true);
  }

  @Override
  protected boolean _startDrag(int button, float x, float y) {
    // Seeding the accumulator with the current offset makes the drag continue from where the plane
    // already is.
    dragStartOffset = offset;
    return false;
  }

  @Override
  protected boolean _endDrag(int button, float x, float y) {
    // the end of the gesture is always reported
    fireValueChanged(true);

    return (false);
  }

  @Override
  protected boolean _extendDrag(int button, float currentX, float currentY) {
    // moveByDrag updates offset, syncValueFromOffset derives value from it, and only then is the
    // event built, so listeners see the new value.
    boolean isOrthoPlaneMoved = moveByDrag(button, currentX, currentY);
    syncValueFromOffset();
    // false marks a mid-gesture event, which fireValueChanged sends only when alwaysSendEvent is
    // true.
    fireValueChanged(false);
    return isOrthoPlaneMoved;
  }

  /**
   * Adds a listener to receive ValueChange events when the value of the manipulator changes.
   * @param listener The listener to be added.
   */
  public synchronized void addValueChangeListener(ValueChangeListener listener) {
    // Duplicates are kept, so a listener added twice is called twice for each event.
    _valueChangeListeners.add(listener);
  }

  /**
   * Removes a listener to receive ValueChange events when the value of the manipulator changes.
   * @param listener The listener to be removed.
   */
  public synchronized void removeValueChangeListener(ValueChangeListener listener) {
    // ArrayList.remove drops only the first matching entry, so a listener added twice needs two
    // removals.
    _valueChangeListeners.remove(listener);
  }

  private void fireValueChanged(boolean isEndOfGesture) {
    // Fire an event only if alwaysSendEvent is true OR alwaysSendEvent is false and endOfGesture is true.
    if (alwaysSendEvent || (!alwaysSendEvent && isEndOfGesture)) {
      // The condition reduces to alwaysSendEvent or isEndOfGesture; the event carries value as it
      // stands at this moment.
      ValueChangeEvent event = new ValueChangeEvent(this, value, isEndOfGesture);
      ArrayList<ValueChangeListener> listeners;

      synchronized (this) {
        // The listener list is copied under the lock, so listeners may add or remove listeners
        // during the callback without disturbing this loop, and the callbacks themselves run
        // outside the lock.
        listeners = (ArrayList<ValueChangeListener>)_valueChangeListeners.clone();
      }
      for (int i = 0; i < listeners.size(); i++) {
        listeners.get(i).valueChanged(event);
      }
    }
  }
}
