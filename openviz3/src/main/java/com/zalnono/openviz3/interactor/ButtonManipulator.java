package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.ArrayList;

/**
 * A push button. Pressing the button with the pointer (or a key while it is active) sinks it along
 * its axis, draws it in the pressed color and sends buttonPressed to the listeners; releasing it
 * raises it again and sends buttonReleased.
 *
 * <p>The button is a block filling its extents. Its face points along the axis; with the TWO_D
 * appearance only the face is drawn.
 */
public class ButtonManipulator extends PointManipulatorBase
{
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    // Geometry holders of a part: plain, active (picked), pressed.
    static final int PLAIN_HOLDER = 0;
    static final int ACTIVE_HOLDER = 1;
    static final int PRESSED_HOLDER = 2;

    private static final Color DEFAULT_COLOR = new Color(130, 130, 130);
    private static final Color DEFAULT_ACTIVE_COLOR = new Color(255, 255, 0);
    private static final Color DEFAULT_PRESSED_COLOR = new Color(255, 160, 0);

    private GroupSceneNode buttonNode = new GroupSceneNode();

    private AttributeMatrix4x4 extentsMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(),
            new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);

    private AttributeColor color = new AttributeColor("surfaceColor", DEFAULT_COLOR,
            AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeColor activeColor = new AttributeColor("surfaceColor", DEFAULT_ACTIVE_COLOR,
            AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeColor pressedColor = new AttributeColor("surfaceColor", DEFAULT_PRESSED_COLOR,
            AttributeBehaviorModeEnum.INHERITABLE);

    private PointFloat3 minExtent = new PointFloat3(0.0f, 0.0f, 0.0f);
    private PointFloat3 maxExtent = new PointFloat3(1.0f, 1.0f, 0.25f);

    private AxisEnum axis = AxisEnum.Z;
    private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;
    private boolean remainActive = false;
    private boolean generateTextureIndices = false;

    // True between a press on the button and its release.
    private boolean pressed = false;

    private ArrayList<ButtonManipulatorListener> buttonListeners = new ArrayList<ButtonManipulatorListener>();

    /**
     * Creates a button filling the unit square, facing along Z.
     */
    public ButtonManipulator()
    {
        super("ButtonManipulator");

        _geometryGroup.addChild(buttonNode);
        _addPart("Button", buttonNode, 3);
        buttonNode.getAttributeList().addAttribute(extentsMatrix);

        ((GroupSceneNode) _findPart(buttonNode, PLAIN_HOLDER)).getAttributeList().addAttribute(color);
        ((GroupSceneNode) _findPart(buttonNode, ACTIVE_HOLDER)).getAttributeList().addAttribute(activeColor);
        ((GroupSceneNode) _findPart(buttonNode, PRESSED_HOLDER)).getAttributeList().addAttribute(pressedColor);

        buildGeometry();
        updateTransform();
        _build();
    }

    /**
     * Sets the box the button fills.
     */
    public void setExtents(float minx, float miny, float minz, float maxx, float maxy, float maxz)
    {
        minExtent = new PointFloat3(minx, miny, minz);
        maxExtent = new PointFloat3(maxx, maxy, maxz);
        updateTransform();
    }

    /**
     * @return the minimum and the maximum corner of the button.
     */
    public PointFloat3[] getExtents()
    {
        return new PointFloat3[] {new PointFloat3(minExtent), new PointFloat3(maxExtent)};
    }

    public void setAxis(AxisEnum axis)
    {
        this.axis = axis;
        buildGeometry();
        updateTransform();
    }

    public AxisEnum getAxis()
    {
        return axis;
    }

    public void setAppearance(ManipulatorAppearanceEnum appearance)
    {
        this.appearance = appearance;
        buildGeometry();
    }

    public ManipulatorAppearanceEnum getAppearance()
    {
        return appearance;
    }

    /**
     * When true, the button keeps its active look after it is released.
     */
    public void setRemainActive(boolean remainActive)
    {
        this.remainActive = remainActive;
    }

    public boolean getRemainActive()
    {
        return remainActive;
    }

    /**
     * When true, the button's face carries texture indices, so a texture map can be laid on it.
     */
    public void setGenerateTextureIndices(boolean generate)
    {
        this.generateTextureIndices = generate;
        buildGeometry();
    }

    public boolean getGenerateTextureIndices()
    {
        return generateTextureIndices;
    }

    public void setColor(Color c)
    {
        color.setValue(c);
    }

    public Color getColor()
    {
        return color.getValue();
    }

    public void setActiveColor(Color c)
    {
        activeColor.setValue(c);
    }

    public Color getActiveColor()
    {
        return activeColor.getValue();
    }

    public void setPressedColor(Color c)
    {
        pressedColor.setValue(c);
    }

    public Color getPressedColor()
    {
        return pressedColor.getValue();
    }

    /**
     * @return true while the button is held down.
     */
    public boolean getPressed()
    {
        return pressed;
    }

    /**
     * Reset a property to its default value.
     */
    public synchronized void resetProperty(ButtonManipulatorPropertyEnum property)
    {
        int minIndex = (property == ButtonManipulatorPropertyEnum.ALL) ?
                ButtonManipulatorPropertyEnum.EXTENTS.ordinal() : property.ordinal();
        int maxIndex = (property == ButtonManipulatorPropertyEnum.ALL) ?
                ButtonManipulatorPropertyEnum.ACTIVE_COLOR.ordinal() : property.ordinal();

        for (int i = minIndex; i <= maxIndex; ++i) {
            if (i == ButtonManipulatorPropertyEnum.EXTENTS.ordinal())
                setExtents(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.25f);
            else if (i == ButtonManipulatorPropertyEnum.AXIS.ordinal())
                setAxis(AxisEnum.Z);
            else if (i == ButtonManipulatorPropertyEnum.APPEARANCE.ordinal())
                setAppearance(ManipulatorAppearanceEnum.PLAIN);
            else if (i == ButtonManipulatorPropertyEnum.REMAIN_ACTIVE.ordinal())
                setRemainActive(false);
            else if (i == ButtonManipulatorPropertyEnum.GENERATE_TEXTURE_INDICES.ordinal())
                setGenerateTextureIndices(false);
            else if (i == ButtonManipulatorPropertyEnum.COLOR.ordinal())
                setColor(DEFAULT_COLOR);
            else if (i == ButtonManipulatorPropertyEnum.PRESSED_COLOR.ordinal())
                setPressedColor(DEFAULT_PRESSED_COLOR);
            else if (i == ButtonManipulatorPropertyEnum.ACTIVE_COLOR.ordinal())
                setActiveColor(DEFAULT_ACTIVE_COLOR);
        }
    }

    public synchronized void addButtonManipulatorListener(ButtonManipulatorListener listener)
    {
        buttonListeners.add(listener);
    }

    public synchronized void removeButtonManipulatorListener(ButtonManipulatorListener listener)
    {
        buttonListeners.remove(listener);
    }

    /**
     * A press on the button sinks it and sends buttonPressed. A press elsewhere is not handled.
     */
    @Override
    protected boolean _press(GroupSceneNode part, float screenX, float screenY)
    {
        if (part != buttonNode || pressed) {
            return false;
        }
        pressed = true;
        showHolder(PRESSED_HOLDER);
        updateTransform();
        fireButtonEvent(true);
        fireInteractorEvent();
        return true;
    }

    /**
     * Releasing a pressed button raises it and sends buttonReleased. The part may already have
     * been released by the manipulator interactor, so only the pressed state is tested.
     */
    @Override
    protected boolean _release(GroupSceneNode part, float screenX, float screenY)
    {
        if (!pressed) {
            return false;
        }
        pressed = false;
        showHolder(remainActive || getActive() ? ACTIVE_HOLDER : PLAIN_HOLDER);
        updateTransform();
        fireButtonEvent(false);
        fireInteractorEvent();
        return true;
    }

    /**
     * Once no pointer holds the button it returns to its plain look, unless it is to remain
     * active or is still held down.
     */
    @Override
    protected void _finishUpdate(int pointerIndex)
    {
        if (!getActive() && !remainActive && !pressed) {
            showHolder(PLAIN_HOLDER);
        }
    }

    private void showHolder(int index)
    {
        buttonNode.removeAllChildren();
        buttonNode.addChild(_findPart(buttonNode, index));
    }

    private void fireButtonEvent(boolean press)
    {
        ButtonManipulatorEvent event = new ButtonManipulatorEvent(this);
        ArrayList<ButtonManipulatorListener> listeners;
        synchronized (this) {
            @SuppressWarnings("unchecked")
            ArrayList<ButtonManipulatorListener> copy = (ArrayList<ButtonManipulatorListener>) buttonListeners.clone();
            listeners = copy;
        }
        for (ButtonManipulatorListener l : listeners) {
            if (press)
                l.buttonPressed(event);
            else
                l.buttonReleased(event);
        }
    }

    /**
     * Maps the unit block onto the extents. A pressed button keeps half its depth along the axis.
     */
    private void updateTransform()
    {
        float sx = maxExtent.getX() - minExtent.getX();
        float sy = maxExtent.getY() - minExtent.getY();
        float sz = maxExtent.getZ() - minExtent.getZ();
        if (pressed) {
            if (axis == AxisEnum.X)
                sx *= 0.5f;
            else if (axis == AxisEnum.Y)
                sy *= 0.5f;
            else
                sz *= 0.5f;
        }
        extentsMatrix.setMatrix(Matrix4x4.createScale(sx, sy, sz));
        extentsMatrix.setTranslation(new PointFloat3(minExtent));
    }

    private void buildGeometry()
    {
        float depth = (appearance == ManipulatorAppearanceEnum.TWO_D) ? 0.0f : 1.0f;
        float[][] square = {{0.0f, 0.0f}, {1.0f, 0.0f}, {1.0f, 1.0f}, {0.0f, 1.0f}};
        UnstructuredField field = buildPrism(square, depth, axis, generateTextureIndices);
        for (int i = PLAIN_HOLDER; i <= PRESSED_HOLDER; i++) {
            _setPartGeometry(buttonNode, new GeometrySceneNode(field), i);
        }
    }

    /**
     * Builds a flat-topped block over a convex outline given counter-clockwise in the unit square
     * of the face. The face lies at height depth along the axis, the sides run down to 0; with a
     * depth of 0 only the face is built. Face coordinates (u, v) and height w go to x, y, z for
     * the Z axis, to y, z, x for the X axis and to z, x, y for the Y axis.
     */
    static UnstructuredField buildPrism(float[][] outline, float depth, AxisEnum axis, boolean textured)
    {
        int n = outline.length;
        boolean sides = depth > 0.0f;
        ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(sides ? 2 * n : n));
        for (int i = 0; i < n; i++) {
            coords.setValue(i, place(outline[i][0], outline[i][1], depth, axis));
            if (sides)
                coords.setValue(n + i, place(outline[i][0], outline[i][1], 0.0f, axis));
        }

        UnstructuredField field = new UnstructuredField(coords);

        ArrayInt triangles = new ArrayInt(new Dimensions(3, n - 2));
        for (int t = 0; t < n - 2; t++) {
            triangles.setValue(3 * t, 0);
            triangles.setValue(3 * t + 1, t + 1);
            triangles.setValue(3 * t + 2, t + 2);
        }
        field.addCellSet(new TriangleCellSet(triangles));

        if (sides) {
            ArrayInt quads = new ArrayInt(new Dimensions(4, n));
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                quads.setValue(4 * i, n + i);
                quads.setValue(4 * i + 1, n + j);
                quads.setValue(4 * i + 2, j);
                quads.setValue(4 * i + 3, i);
            }
            field.addCellSet(new QuadrilateralCellSet(quads));
        }

        if (textured) {
            ArrayPointFloat2 uv = new ArrayPointFloat2(new Dimensions(sides ? 2 * n : n));
            for (int i = 0; i < n; i++) {
                uv.setValue(i, new PointFloat2(outline[i][0], outline[i][1]));
                if (sides)
                    uv.setValue(n + i, new PointFloat2(outline[i][0], outline[i][1]));
            }
            DataArray uvArray = new DataArray(uv);
            uvArray.setTag(DataTagEnum.TEXTURE_INDEX);
            field.addNodeData(uvArray);
        }
        return field;
    }

    private static PointFloat3 place(float u, float v, float w, AxisEnum axis)
    {
        if (axis == AxisEnum.X)
            return new PointFloat3(w, u, v);
        if (axis == AxisEnum.Y)
            return new PointFloat3(v, w, u);
        return new PointFloat3(u, v, w);
    }
}
