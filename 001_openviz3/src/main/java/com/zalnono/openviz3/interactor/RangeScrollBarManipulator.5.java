package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;

/**
 * Range scroll bar manipulator whose shape comes from a ManipulatorAppearanceEnum preset. The
 * group fields are long-lived containers that rebuildGeometry empties and refills rather than
 * replaces. All geometry is modelled around the origin, in the unit cube (±0.5) or, for TWO_D, the
 * unit square in z = 0.
 */
public class RangeScrollBarManipulator extends DragManipulatorBase implements IRangeScrollBarManipulator, TimerListener
{
  private static final float DEFAULT_EXTENT = (float) 0.2;
  private static final float HIGH_RATIO = (float) 0.8;
  private static final float DEFAULT_CHANGE = (float) 0.1;

  private GroupSceneNode barNode = new GroupSceneNode();
  private GroupSceneNode leftHandleNode = new GroupSceneNode();
  private GroupSceneNode rightHandleNode = new GroupSceneNode();
  private GroupSceneNode frontGroup = new GroupSceneNode();
  private GroupSceneNode backGroup = new GroupSceneNode();
  private GroupSceneNode cornerNode = new GroupSceneNode();
  private GroupSceneNode lowerGroup = new GroupSceneNode();
  private GroupSceneNode leftTrackNormal = new GroupSceneNode();
  private GroupSceneNode labelNode = new GroupSceneNode();
  private GroupSceneNode startThumbNormal = new GroupSceneNode();
  private GroupSceneNode endThumbNormal = new GroupSceneNode();
  private GroupSceneNode frontArrowGroup = new GroupSceneNode();
  private GroupSceneNode backArrowGroup = new GroupSceneNode();
  private GroupSceneNode edgeNode = new GroupSceneNode();
  private GroupSceneNode edgeLowerNode = new GroupSceneNode();
  private GroupSceneNode edgeUpperNode = new GroupSceneNode();
  private GroupSceneNode pickNode = new GroupSceneNode();
  private GroupSceneNode shadowNode = new GroupSceneNode();
  private GroupSceneNode endThumbHighlight = new GroupSceneNode();
  /**
   * Every appearance except PLAIN rewrites leftCapMatrix and endCapMatrix with a scale of
   * arrowScale × 0.2 × 0.2. For all but TWO_D, one of the two also gets a 180° turn, so a single
   * arrow model serves both ends. PLAIN leaves both matrices as they were.
   */
  private AttributeMatrix4x4 leftCapMatrix = new AttributeMatrix4x4(
        "matrix",
        new Matrix4x4(),
        new PointFloat3(),
        AttributeBehaviorModeEnum.BINARY_OPERATION);

  private AttributeMatrix4x4 endCapMatrix = new AttributeMatrix4x4(
        "matrix",
        new Matrix4x4(),
        new PointFloat3(),
        AttributeBehaviorModeEnum.BINARY_OPERATION);

  // when set, the appearance presets leave the active colors alone
  private boolean activeColorSet = false;

  /**
   * All color attributes share the name surfaceColor and are INHERITABLE. Within rebuildGeometry
   * only the XP and JAVA branches write them, and the other branches leave their current values in
   * place.
   */
  private AttributeColor bodyColor = new AttributeColor("surfaceColor",
      new Color(80/255f, 80/255f, 80/255f),
      AttributeBehaviorModeEnum.INHERITABLE);
  private AttributeColor bodyColorAlt = new AttributeColor("surfaceColor",
      new Color(80/255f, 80/255f, 80/255f),
      AttributeBehaviorModeEnum.INHERITABLE);
  private AttributeColor arrowHighlightColor = new AttributeColor("surfaceColor",
      new Color(255/255f, 255/255f, 0/255f),
      AttributeBehaviorModeEnum.INHERITABLE);
  private AttributeColor boxColor = new AttributeColor("surfaceColor",
      new Color(130/255f, 130/255f, 130/255f),
      AttributeBehaviorModeEnum.INHERITABLE);
  private AttributeColor activeColor = new AttributeColor("surfaceColor",
      new Color(255/255f, 255/255f, 0/255f),
      AttributeBehaviorModeEnum.INHERITABLE);
  private AttributeColor barColor = new AttributeColor("surfaceColor",
      new Color(160/255f, 160/255f, 160/255f),
      AttributeBehaviorModeEnum.INHERITABLE);
  private AttributeColor barHighlightColor = new AttributeColor("surfaceColor",
      new Color(255/255f, 255/255f, 0/255f),
      AttributeBehaviorModeEnum.INHERITABLE);
  private AttributeColor minBoxColor = new AttributeColor("surfaceColor",
      new Color(130/255f, 130/255f, 130/255f),
      AttributeBehaviorModeEnum.INHERITABLE);
  private AttributeColor bottomColor = new AttributeColor("surfaceColor",
      new Color(130/255f, 130/255f, 130/255f),
      AttributeBehaviorModeEnum.INHERITABLE);
  /**
   * Set to CELL or NONE at the start of each appearance branch. Only TWO_D, whose geometry is flat
   * in z = 0, uses NONE.
   */
  private AttributeEnum normalGeneration =
        new AttributeEnum("generateNormals", GenerateNormalsEnum.CELL, AttributeBehaviorModeEnum.INHERITABLE);

  /**
   * x scale of both arrow caps; y and z are fixed at 0.2. With 0.1, the unit arrow model spans x
   * from -0.05 to 0.05 and y and z from -0.1 to 0.1.
   */
  private float arrowScale = (float) 0.1;
  private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;
  // when set, the bar geometry is split between the two handle parts
  private boolean splitBar = false;

  /**
   * Geometry node with its own color attribute, used for the arrow heads, ridges and chevrons.
   * Each instance creates its own attribute, so changing one node's color leaves other nodes on
   * the same field alone.
   */
  private class ColoredSceneNode extends GeometrySceneNode {
    public ColoredSceneNode(IField field, String name, Color color) {
      super(field);
      AttributeColor coloratt = new AttributeColor(name,
            color, AttributeBehaviorModeEnum.INHERITABLE);
      coloratt.setValue(color);
      getAttributeList().addAttribute(coloratt);
    }
  }

  /**
   * Rebuilds every part for the current appearance and splitBar. Order matters: the groups are
   * emptied, the part nodes are reset and emptied, the chosen groups are re-attached, and only
   * then are the groups refilled. An appearance with no matching branch leaves all sixteen groups
   * empty.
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
    // Each part is reset for both flag values. The parts not chosen below (barNode when splitBar
    // is set, both handles when it is not) are left with these empty groups.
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
      // PLAIN uses one unit box for every group, so all sixteen parts draw the same shape.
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

      // Dimensions(4,6) holds 4 corners for each of 6 quads, 24 entries in all. Each face is
      // listed so the right-hand rule gives an outward normal; the front face 0-2-3-1, for
      // example, gives -z.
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

      // Every group cleared at the top is filled here. A new appearance must fill all sixteen, or
      // that part has no geometry.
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
      // SIMPLE keeps the PLAIN box for the bar, corner and edge parts and adds an arrow box and a
      // ridged thumb.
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
      // Points 0 to 7 are the unit box corners, indexed as x → 1, y → 2, z → 4 (point 5 = +x, -y,
      // +z). Points 8-10, 11-13, 14-16 and 17-19 are arrow triangles pointing -x on the faces z =
      // -0.5, z = +0.5, y = -0.5 and y = +0.5.
      arrowPoints.setValue(0, new PointFloat3(-0.5f,-0.5f,-0.5f));
      arrowPoints.setValue(1, new PointFloat3( 0.5f,-0.5f,-0.5f));
      arrowPoints.setValue(2, new PointFloat3(-0.5f, 0.5f,-0.5f));
      arrowPoints.setValue(3, new PointFloat3( 0.5f, 0.5f,-0.5f));
      arrowPoints.setValue(4, new PointFloat3(-0.5f,-0.5f, 0.5f));
      arrowPoints.setValue(5, new PointFloat3( 0.5f,-0.5f, 0.5f));
      arrowPoints.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
      arrowPoints.setValue(7, new PointFloat3( 0.5f, 0.5f, 0.5f));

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

      // 68 entries = 18 faces. Each of the four arrow faces is one triangle and three quads that
      // leave its arrow triangle open (15 entries each), followed by the two plain end faces x =
      // -0.5 and x = +0.5.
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

      // 19 offsets for 18 faces. The last one, 68, equals the length of arrowConn and closes the
      // final face. An offset grows by 3 after a triangle and by 4 after a quad.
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
      // These four triangles fill exactly the openings left in arrowConn, wound so that each faces
      // away from the box.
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
      // This second field reuses arrowPoints, so ColoredSceneNode can color the heads black
      // without changing the color the box inherits.
      UnstructuredField triField = new UnstructuredField(arrowPoints);
      triField.addCellSet(triCells);

      // Negating x and z is a 180° turn about y, not a mirror. Winding is kept, and the -x arrow
      // points +x.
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
      // Points 8 to 55 outline three ridge strips per long face. Each strip is 0.2 wide in x
      // (-0.45 to -0.25, -0.1 to 0.1, 0.25 to 0.45) and spans ±0.45 across. Points 8-19 lie on z =
      // -0.5, 20-31 on z = +0.5, 32-43 on y = -0.5 and 44-55 on y = +0.5.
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

      // 104 entries = 26 quads. Each long face gets a frame of four trapezoids out to the box edge
      // and two fillers between the strips, which leaves its three ridge strips open. The last two
      // quads are the end faces x = ±0.5.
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
      float b = 0.05f; // relative amount cut off of corners
      // Points 0 to 7 form the bevelled octagon at x = -0.5. Each unit-square corner is cut by b,
      // so the flat sides run to ±0.45. Points 8 to 15 repeat it at x = 0.5 - 2b = 0.4, and 16 to
      // 19 are the smaller ±0.45 square the end tapers to at x = 0.5.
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
      float len = 0.2f;
      // Worked numbers: inner base x = -0.4 + 0.5*0.2 = -0.3, inner base half-width = 0.2 -
      // 0.433*0.2 ≈ 0.113, and inner tip x = 0.3 - 0.2 = 0.1. The floor sits 0.5 - 0.1 = 0.4 from
      // the centre, so each notch is 0.1 deep and its floor is a smaller triangle pointing the
      // same way.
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

      // 176 entries: 8 for the left octagon, 16 for the corner strips, 16 + 12 + 4 for the tapered
      // end, 4 × 15 around the notches, 12 for the notch floors and 48 for the notch walls.
      // faceConn must stay in step with any change here.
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

      // 47 offsets for 46 faces. Each entry is where a face starts in conn, and the last one, 176,
      // equals the length of conn and closes the final face. A triangle moves the offset on by 3,
      // a quad by 4 and the left octagon by 8.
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

      // Negating two axes is a 180° turn about the third axis (here y), not a mirror. Face winding
      // is therefore kept while the arrow's +x direction becomes -x.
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

      // 56 entries = 14 quads. Three quads tile each octagonal end (x = -0.5 first, then x =
      // +0.5), and eight join the two octagons along the long sides.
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

      // w = 1/7 is the step between groove edges. The six groove edges along x sit at ±0.357,
      // ±0.214 and ±0.071, which leaves three grooves, each w wide.
      float w = 1/7f;
      // off = 0.5 - b = 0.45 keeps each face rectangle inside the 0.05 bevel, matching the
      // bevelled bar and arrow box.
      float off = 0.5f-b;
      // Each pass writes one face of the thumb through the along, across and depth axes, so one
      // set of offsets serves all four faces. Side 0 ends up on z = +0.5, side 1 on y = -0.5, side
      // 2 on z = -0.5 and side 3 on y = +0.5. The points of a side start at 22*side, so side 3
      // uses points 66 to 87.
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

        // Points 0 to 3 are the face corners at along = ±0.5 and across = ±off. Every point of the
        // block gets depth 0.5 or just below it, so each face starts on the positive side of its
        // axis until the flip further down.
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

        // Points 4 to 9 are the groove edges on the -across side and 10 to 15 the same on the
        // +across side. They sit at along = ∓(0.5 - k*w) for k = 1, 2, 3, which with w = 1/7 gives
        // -0.357, -0.214, -0.071, 0.071, 0.214 and 0.357.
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

        // The flip negates the coordinate that holds depth for sides 1 and 2, moving those faces
        // to y = -0.5 and z = -0.5; sides 0 and 3 keep their positive faces. This side test has to
        // agree with the across/depth choice above, or two faces land on the same side of the box.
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

      // 516 = 4 × 114 + 60. Each side has 20 face triangles and 18 groove triangles (38 × 3 =
      // 114), and 20 more triangles join the sides and close the ends.
      ArrayInt edgeConn = new ArrayInt(new Dimensions(516));
      for(int side = 0; side < 4; side++) {
        int p = 22*side;
        // The write position is set from side, not carried over, so each side block must write
        // exactly 114 entries or the blocks overlap or leave gaps.
        inx = 114*side;
        // These 20 triangles tile the face rectangle (corners 0 to 3) around the three groove
        // rectangles 4-5-11-10, 6-7-13-12 and 8-9-15-14, which stay open for the grooves below.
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
      // Starts right after the four side blocks (4 × 114 = 456). These eight triangles fill the
      // 45° strips between neighbouring faces (sides 0 and 3, 1 and 0, 2 and 3, 2 and 1), using
      // each face's corners 0 to 3 offset by 22*side.
      edgeConn.setValue(inx++, 2); edgeConn.setValue(inx++, 3); edgeConn.setValue(inx++, 69);
      edgeConn.setValue(inx++, 2); edgeConn.setValue(inx++, 69); edgeConn.setValue(inx++, 68);
      edgeConn.setValue(inx++, 24); edgeConn.setValue(inx++, 25); edgeConn.setValue(inx++, 1);
      edgeConn.setValue(inx++, 24); edgeConn.setValue(inx++, 1); edgeConn.setValue(inx++, 0);
      edgeConn.setValue(inx++, 46); edgeConn.setValue(inx++, 47); edgeConn.setValue(inx++, 67);
      edgeConn.setValue(inx++, 46); edgeConn.setValue(inx++, 67); edgeConn.setValue(inx++, 66);
      edgeConn.setValue(inx++, 44); edgeConn.setValue(inx++, 45); edgeConn.setValue(inx++, 22);
      edgeConn.setValue(inx++, 45); edgeConn.setValue(inx++, 23); edgeConn.setValue(inx++, 22);
      // These six triangles close the octagonal end at x = +0.5 from the along = +0.5 corners 1,
      // 3, 23, 25, 45, 47, 67 and 69.
      edgeConn.setValue(inx++, 25); edgeConn.setValue(inx++, 23); edgeConn.setValue(inx++, 1);
      edgeConn.setValue(inx++, 1); edgeConn.setValue(inx++, 23); edgeConn.setValue(inx++, 45);
      edgeConn.setValue(inx++, 1); edgeConn.setValue(inx++, 45); edgeConn.setValue(inx++, 3);
      edgeConn.setValue(inx++, 3); edgeConn.setValue(inx++, 45); edgeConn.setValue(inx++, 47);
      edgeConn.setValue(inx++, 3); edgeConn.setValue(inx++, 47); edgeConn.setValue(inx++, 69);
      edgeConn.setValue(inx++, 69); edgeConn.setValue(inx++, 47); edgeConn.setValue(inx++, 67);
      // These six close the end at x = -0.5 from the along = -0.5 corners 0, 2, 22, 24, 44, 46, 66
      // and 68.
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
      // Flat geometry in z = 0 drawn with colored border lines, so no normals are generated.
      normalGeneration.setValue(GenerateNormalsEnum.NONE);
      CellSetBase cells;
      DataArray colorData;
      // One lineWidth attribute instance is added to every node below, so all TWO_D outlines share
      // the 0.5 width.
      AttributeDouble lineWeight =  new AttributeDouble("lineWidth",
          new Double(0.5), AttributeBehaviorModeEnum.INHERITABLE);
      lineWeight.setValue(new Double(0.5));

      {
        // Bar square of ±0.5 in z = 0, used for all six bar groups.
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
        // 16 entries = 8 segments, one per edge of the two squares, each a line cell that takes
        // the colors2 entry of the same index.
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

        CellSetBase lineCells2 = new LineCellSet(lineConn);
        // One color per segment: outer bottom (0) and right (1) black, outer top (2) and left (3)
        // white; inner bottom (4) and right (5) white, inner top (6) and left (7) black. The two
        // frames are shaded in opposite ways.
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
        leftCapMatrix.setMatrix(arrowMatrix);
        endCapMatrix.setMatrix(arrowMatrix);

        // square with an arrow head pointing to -x
        ArrayPointFloat3 arrowPoints = new ArrayPointFloat3(new Dimensions(7));
        // Points 0 to 3 are the square; 4 to 6 are the arrow head, with tip 4 at x = -0.4 and the
        // base at x = 0.4 spanning ±0.4.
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

        CellSetBase lineCells3 = new LineCellSet(lineConn3);
        // One color per border segment, in lineConn3 order: bottom and right black, top and left
        // white, the same shading as the thumb's outer frame.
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

        // The -x arrow goes to frontGroup and frontArrowGroup; the +x arrow built next goes to
        // backGroup and backArrowGroup.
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

        // Tip 6 at x = +0.4 and base 4-5 at x = -0.4 make this the mirror of the first arrow head.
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
      normalGeneration.setValue(GenerateNormalsEnum.CELL);
      // a is the half-depth of the bar box (0.5 thick in z). v is the z of the arrow and thumb
      // caps.
      float a = 0.25f;
      float v = 0.5f;

      // triangular arrow prism, pointing to -x
      ArrayPointFloat3 arrowPoints = new ArrayPointFloat3(new Dimensions(9));
      // Points 0 to 2 are the outer outline in z = 0, with the tip at x = -0.5 and the base at x =
      // +0.5 spanning ±0.5. Points 3-5 and 6-8 are smaller copies at z = +v and z = -v (tip -0.3,
      // base 0.4, ±0.4), so the sides slope on both faces.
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

      // Offsets 0, 3 and 6 describe two triangles; the last entry equals the length of capConn.
      ArrayInt capFaces = new ArrayInt(new Dimensions(3));
      capFaces.setValue(0, 0);
      capFaces.setValue(1, 3);
      capFaces.setValue(2, 6);

      // the bevelled sides
      ArrayInt sideConn = new ArrayInt(new Dimensions(32));
      // Six quads. The first three join the outline to the +v cap and the last three to the -v
      // cap. Each set runs lower slanted side, base, upper slanted side.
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

      // Offsets 0 to 24 in steps of 4 describe the six quads.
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
      // One color per side quad, in sideConn order. In each half the lower slanted side and the
      // base are dark (32) and the upper slanted side is light (240).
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
      // Here the lower slanted sides are light and the upper ones dark, while the base stays dark.
      colors1[0] = new Color(240, 240, 240);
      colors1[1] = new Color(32, 32, 32);
      colors1[2] = new Color(32, 32, 32);
      colors1[3] = new Color(240, 240, 240);
      colors1[4] = new Color(32, 32, 32);
      colors1[5] = new Color(32, 32, 32);

      // Fresh cell sets over the same connectivity arrays, so sideCells2 carries colors1 while
      // sideCells keeps colors.
      ConvexPolygonCellSet capCells2 = new ConvexPolygonCellSet(capConn, capFaces);
      ConvexPolygonCellSet sideCells2 = new ConvexPolygonCellSet(sideConn, sideFaces);
      DataArray colorData1 = new DataArray(colors1);
      colorData1.setTag(DataTagEnum.COLOR);
      sideCells2.addCellData(colorData1);
      UnstructuredField arrowField2 = new UnstructuredField(arrowPoints);
      arrowField2.addCellSet(capCells2);
      arrowField2.addCellSet(sideCells2);

      // Negating x and y is a 180° turn about z, not a mirror. The arrow stays in its plane with
      // bevels on both z sides, and the -x arrow points +x.
      Matrix4x4 flipMatrix = new Matrix4x4();
      flipMatrix.setValue(0,0, -1);
      flipMatrix.setValue(1,1, -1);

      // the left cap is only scaled, the end cap is also flipped:
      Matrix4x4 m2 = Matrix4x4.createScale(arrowScale, 0.2f, 0.2f);
      // This arrow points -x, so the plain scale goes to leftCapMatrix. With arrowScale 0.1,
      // endCapMatrix holds diag(-0.1, -0.2, 0.2).
      leftCapMatrix.setMatrix(m2);
      flipMatrix.premultiply(m2);
      endCapMatrix.setMatrix(flipMatrix);

      n = new GeometrySceneNode(arrowField2);
      backGroup.addChild(n);
      n = new GeometrySceneNode(arrowField2);
      backArrowGroup.addChild(n);

      // flat box for the bar
      ArrayPointFloat3 boxPoints = new ArrayPointFloat3(new Dimensions(8));
      // Same corner indexing as the unit box, but only ±a = ±0.25 deep in z, half the thickness of
      // the arrows and thumb.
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
      // An outline square of ±0.5 in z = 0 with ±0.4 caps at z = +v and z = -v. The eight side
      // quads slope from the outline to the caps.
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

      // Nine offsets for eight quads; the last one, 32, equals the length of thumbSideConn.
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

      // One color per thumbSideConn quad, in the order bottom, right, left, top for the +v half
      // and then the same for the -v half. Bottom and right are dark (32), left and top light
      // (240).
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
      normalGeneration.setValue(GenerateNormalsEnum.CELL);
      // The body, box, minimum box, bottom and bar colors are replaced every time this preset is
      // built, whatever activeColorSet says.
      bodyColor.setValue(new Color(170, 190, 240));
      bodyColorAlt.setValue(new Color(170, 190, 240));
      boxColor.setValue(new Color(170, 190, 240));
      // activeColorSet guards only activeColor, barHighlightColor and arrowHighlightColor.
      if(activeColorSet == false) {
        // don't overwrite these if we have a current active color:
        activeColor.setValue(new Color(100, 130, 250));
        barHighlightColor.setValue(new Color(130, 130, 130));
        arrowHighlightColor.setValue(new Color(100,130,250));
      }
      minBoxColor.setValue(new Color(170, 190, 240));
      bottomColor.setValue(new Color(170, 190, 240));
      barColor.setValue(Color.lightGray);

      // 92 points: 0-31 are the rounded outline on both faces, 32-47 the inset cap octagons at z =
      // ±0.25, 48-59 the chevron on both faces, and 60-91 four ridge boxes of eight points each.
      ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(92));
      float quarter = 0.25f;
      float half = 0.5f;
      // rounded outline on the z = half face
      points.setValue(0, new PointFloat3(-0.4f, -0.5f, half));
      points.setValue(1, new PointFloat3(0.4f, -0.5f, half));
      // Points 2, 3, 6, 7, 8, 9, 12 and 13 form the inner octagon (±0.35 by ±0.45). The outer ring
      // 0, 1, 4, 5, 10, 11, 14, 15 cuts each box corner at ±0.4 by ±0.5.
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
      int inx = 0;
      // Each cap is the inner octagon at z = ±0.25, listed with its first point repeated at the
      // end. A face therefore takes 9 entries, and capFaces reads 0, 9, 18. The +z cap is wound
      // for a +z normal and the -z cap in reverse for -z.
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
      inx = 0;
      // 128 entries = 32 quads in four rings of eight. The rings are the frame between outer and
      // inner outline on z = +0.5, the same on z = -0.5, the outer wall joining the two outer
      // outlines, and the inner wall along the octagonal opening. The face centres stay open, and
      // the caps at z = ±0.25 close that inner tube, so the centre sits 0.25 deep.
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

      // Outer wall, from the z = +0.5 outline to the z = -0.5 outline.
      rimConn.setValue(inx++, 1); rimConn.setValue(inx++, 0); rimConn.setValue(inx++, 16); rimConn.setValue(inx++, 17);
      rimConn.setValue(inx++, 5); rimConn.setValue(inx++, 1); rimConn.setValue(inx++, 17); rimConn.setValue(inx++, 21);
      rimConn.setValue(inx++, 11); rimConn.setValue(inx++, 5); rimConn.setValue(inx++, 21); rimConn.setValue(inx++, 27);
      rimConn.setValue(inx++, 15); rimConn.setValue(inx++, 11); rimConn.setValue(inx++, 27); rimConn.setValue(inx++, 31);
      rimConn.setValue(inx++, 14); rimConn.setValue(inx++, 15); rimConn.setValue(inx++, 31); rimConn.setValue(inx++, 30);
      rimConn.setValue(inx++, 10); rimConn.setValue(inx++, 14); rimConn.setValue(inx++, 30); rimConn.setValue(inx++, 26);
      rimConn.setValue(inx++, 4); rimConn.setValue(inx++, 10); rimConn.setValue(inx++, 26); rimConn.setValue(inx++, 20);
      rimConn.setValue(inx++, 0); rimConn.setValue(inx++, 4); rimConn.setValue(inx++, 20); rimConn.setValue(inx++, 16);

      // Inner wall, along the octagonal opening through the body.
      rimConn.setValue(inx++, 3); rimConn.setValue(inx++, 7); rimConn.setValue(inx++, 23); rimConn.setValue(inx++, 19);
      rimConn.setValue(inx++, 7); rimConn.setValue(inx++, 9); rimConn.setValue(inx++, 25); rimConn.setValue(inx++, 23);
      rimConn.setValue(inx++, 9); rimConn.setValue(inx++, 13); rimConn.setValue(inx++, 29); rimConn.setValue(inx++, 25);
      rimConn.setValue(inx++, 13); rimConn.setValue(inx++, 12); rimConn.setValue(inx++, 28); rimConn.setValue(inx++, 29);
      rimConn.setValue(inx++, 12); rimConn.setValue(inx++, 8); rimConn.setValue(inx++, 24); rimConn.setValue(inx++, 28);
      rimConn.setValue(inx++, 8); rimConn.setValue(inx++, 6); rimConn.setValue(inx++, 22); rimConn.setValue(inx++, 24);
      rimConn.setValue(inx++, 6); rimConn.setValue(inx++, 2); rimConn.setValue(inx++, 18); rimConn.setValue(inx++, 22);
      rimConn.setValue(inx++, 2); rimConn.setValue(inx++, 3); rimConn.setValue(inx++, 19); rimConn.setValue(inx++, 18);

      // 33 offsets in steps of 4 for the 32 quads. colors needs one entry per quad, so it must
      // grow with rimConn.
      ArrayInt rimFaces = new ArrayInt(new Dimensions(33));
      for(int i = 0; i < 33; i++)
        rimFaces.setValue(i, 4*i);

      // One color per rim quad. All of them are the same light grey, so when rimConn changes only
      // the count has to follow.
      Color[] colors = new Color[32];
      for(int i = 0; i < 32; i++)
        colors[i] = new Color(240, 240, 240);

      // chevron arrows
      ArrayInt arrowConn = new ArrayInt(new Dimensions(40));
      inx = 0;
      // The chevron points +x, with tip 48 at x = 0.3. Two quads fill each face's chevron
      // (48-49-50-51 and 48-51-52-53, in mirrored order on -z), and six quads join the two
      // outlines through the body.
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

      // 11 offsets for 10 quads.
      ArrayInt arrowFaces = new ArrayInt(new Dimensions(11));
      for(int i = 0; i < 11; i++)
        arrowFaces.setValue(i, 4*i);

      // six faces for each of the four ridge boxes
      ArrayInt ridgeConn = new ArrayInt(new Dimensions(96));
      // Each box owns eight consecutive points starting at 60: four on z = +0.5, then four on z =
      // -0.5, 0.05 wide in x and ±0.3 in y. p moves on by 8 per box, and each box writes 24
      // entries.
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

      // 25 offsets for 24 quads (four boxes × six faces).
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

      UnstructuredField bodyField = new UnstructuredField(points);
      bodyField.addCellSet(capCells);
      bodyField.addCellSet(rimCells);
      // The chevron and ridges sit on separate fields over the same points, so ColoredSceneNode
      // can give them their own surfaceColor while the body keeps the inherited one.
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

      // Negating x and y is a 180° turn about z. The +x chevron then points -x, and winding is
      // kept.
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
      // Only ±quarter = ±0.25 deep in z, so the bar sits inside the 1.0-thick body of arrows and
      // thumb.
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
      normalGeneration.setValue(GenerateNormalsEnum.CELL);

      // Unlike XP, this preset leaves bodyColor, bodyColorAlt, barColor and barHighlightColor as
      // they are. activeColorSet guards activeColor and arrowHighlightColor.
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

      // The same arrow box as SIMPLE: unit box corners plus -x arrow triangles on z = -0.5 (8-10),
      // z = +0.5 (11-13), y = -0.5 (14-16) and y = +0.5 (17-19).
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

      // 68 entries = 18 faces: a triangle and three quads around each arrow opening, then the two
      // end faces. faceConn2 must list 19 offsets ending at 68.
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
      // A second field over points2, so the arrow heads can carry their own black surfaceColor.
      UnstructuredField triField = new UnstructuredField(points2);
      triField.addCellSet(triCells);

      // Negating x and z turns the -x arrow 180° about y so it points +x without mirroring.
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
}
