/*
 * Builds a five-button pad as a scene-graph manipulator and turns its child node by rewriting the
 * child's "matrix" attribute from stored angles. The constructor hangs each button part and the
 * three shared colour attributes under the geometry group, then builds the prisms, sizes the pad
 * and calls _build. Angle, limit, axis and start-matrix setters all end in applyRotation, so the
 * child's matrix follows every change. Presses come in through _press, which steps an angle,
 * records the held part, swaps its look and tells listeners; _release and _finishUpdate bring the
 * looks back.
 */
package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttributes;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.ArrayList;

/**
 * A pad of five buttons that tilts and twists the manipulator's child (see setChild). The up and
 * down arrows tilt it by the tilt increment, the left and right arrows twist it by the twist
 * increment, and the centre button resets both angles to their defaults. Each press sends the
 * matching TiltManipulatorListener call.
 *
 * <p>The pad faces along its axis. Tilting turns about the pad's horizontal direction, twisting
 * about its vertical one: x and y for the Z axis, y and z for the X axis, z and x for the Y axis.
 * The child's matrix is rebuilt from the start matrix on every change, so angles do not add up
 * rounding errors. Angles are in degrees.
 */
public class TiltManipulator extends PointManipulatorBase
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Defaults for the plain, active and pressed looks; they seed the colour attributes below and
     * are what resetProperty restores.
     */
    private static final Color DEFAULT_COLOR = new Color(130, 130, 130);
    private static final Color DEFAULT_ACTIVE_COLOR = new Color(255, 255, 0);
    private static final Color DEFAULT_PRESSED_COLOR = new Color(255, 160, 0);

    // Part outlines in the unit square of the pad, counter-clockwise.
    private static final float[][] UP_OUTLINE = {{0.3f, 0.7f}, {0.7f, 0.7f}, {0.5f, 1.0f}};
    /**
     * Each arrow's base lies 0.3 in from the pad's edge and its tip touches the edge it points to;
     * for example DOWN spans x 0.3 to 0.7 at y 0.3 and reaches down to y 0.0.
     */
    private static final float[][] DOWN_OUTLINE = {{0.5f, 0.0f}, {0.7f, 0.3f}, {0.3f, 0.3f}};
    private static final float[][] LEFT_OUTLINE = {{0.0f, 0.5f}, {0.3f, 0.3f}, {0.3f, 0.7f}};
    private static final float[][] RIGHT_OUTLINE = {{1.0f, 0.5f}, {0.7f, 0.7f}, {0.7f, 0.3f}};
    /**
     * The reset square fills the centre from 0.35 to 0.65 on both sides, so it stays clear of the
     * arrow bases at 0.3 and 0.7.
     */
    private static final float[][] RESET_OUTLINE = {{0.35f, 0.35f}, {0.65f, 0.35f}, {0.65f, 0.65f}, {0.35f, 0.65f}};

    /**
     * Each part node shows exactly one holder child at a time (plain, active or pressed), which
     * showHolder swaps in; _press tells the buttons apart by comparing against these fields by
     * identity.
     */
    private GroupSceneNode upNode = new GroupSceneNode();
    private GroupSceneNode downNode = new GroupSceneNode();
    private GroupSceneNode leftNode = new GroupSceneNode();
    private GroupSceneNode rightNode = new GroupSceneNode();
    private GroupSceneNode resetNode = new GroupSceneNode();

    /**
     * Rewritten by updateTransform from minExtent and maxExtent, and attached to the geometry
     * group once in the constructor.
     */
    private AttributeMatrix4x4 extentsMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(),
            new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);

    /**
     * One attribute instance per look is added to the matching holder of all five parts, so a
     * single setValue recolours every button at once.
     */
    private AttributeColor color = new AttributeColor("surfaceColor", DEFAULT_COLOR,
            AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeColor activeColor = new AttributeColor("surfaceColor", DEFAULT_ACTIVE_COLOR,
            AttributeBehaviorModeEnum.INHERITABLE);
    private AttributeColor pressedColor = new AttributeColor("surfaceColor", DEFAULT_PRESSED_COLOR,
            AttributeBehaviorModeEnum.INHERITABLE);

    /**
     * The default box is the unit square with depth 0.1, the same values resetProperty passes to
     * setExtents.
     */
    private PointFloat3 minExtent = new PointFloat3(0.0f, 0.0f, 0.0f);
    private PointFloat3 maxExtent = new PointFloat3(1.0f, 1.0f, 0.1f);

    private AxisEnum axis = AxisEnum.Z;
    private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;
    private boolean remainActive = false;

    /**
     * Limits act only while the matching limits flag is on, and the enabled flags gate only the
     * arrow buttons in _press, not setTiltAngle or setTwistAngle.
     */
    private float defaultTiltAngle = 0.0f;
    private float defaultTwistAngle = 0.0f;
    private float minTiltAngle = -45.0f;
    private float maxTiltAngle = 45.0f;
    private float minTwistAngle = -45.0f;
    private float maxTwistAngle = 45.0f;
    private boolean tiltEnabled = true;
    private boolean tiltLimitsEnabled = false;
    private boolean twistEnabled = true;
    private boolean twistLimitsEnabled = false;
    /**
     * Degrees applied per arrow press; a negative increment makes each arrow turn the other way.
     */
    private float tiltIncrement = 5.0f;
    private float twistIncrement = 5.0f;
    private float tiltAngle = 0.0f;
    private float twistAngle = 0.0f;

    /**
     * Base that applyRotation starts from on every rebuild, so the child's matrix is always start
     * matrix plus the current two angles.
     */
    private Matrix4x4 startMatrix = new Matrix4x4();

    // The part held down, or null.
    private GroupSceneNode pressedPart = null;

    /**
     * Changed only under the object lock; fireTiltEvent iterates over a snapshot taken under the
     * same lock.
     */
    private ArrayList<TiltManipulatorListener> tiltListeners = new ArrayList<TiltManipulatorListener>();

    /**
     * Creates a tilt pad filling the unit square, facing along Z.
     */
    public TiltManipulator()
    {
        super("TiltManipulator");

        _geometryGroup.getAttributeList().addAttribute(extentsMatrix);
        GroupSceneNode[] parts = {upNode, downNode, leftNode, rightNode, resetNode};
        String[] names = {"Up", "Down", "Left", "Right", "Reset"};
        for (int i = 0; i < parts.length; i++) {
            _geometryGroup.addChild(parts[i]);
            // Registers the part under its name; the plain, active and pressed holders looked up
            // by index just below must exist once this returns.
            _addPart(names[i], parts[i], 3);
            ((GroupSceneNode) _findPart(parts[i], ButtonManipulator.PLAIN_HOLDER)).getAttributeList().addAttribute(color);
            ((GroupSceneNode) _findPart(parts[i], ButtonManipulator.ACTIVE_HOLDER)).getAttributeList().addAttribute(activeColor);
            ((GroupSceneNode) _findPart(parts[i], ButtonManipulator.PRESSED_HOLDER)).getAttributeList().addAttribute(pressedColor);
        }

        // Prisms and the extents transform are in place before _build runs; the child's matrix is
        // not touched here.
        buildGeometry();
        updateTransform();
        _build();
    }

    /**
     * No ordering check is made: the scale is max minus min per axis, so equal values give a zero
     * scale on that axis and min above max gives a negative one.
     */
    public void setExtents(float minx, float miny, float minz, float maxx, float maxy, float maxz)
    {
        minExtent = new PointFloat3(minx, miny, minz);
        maxExtent = new PointFloat3(maxx, maxy, maxz);
        updateTransform();
    }

    /**
     * The tilt and twist directions depend on the axis, so both the prisms and the child's matrix
     * are rebuilt.
     */
    public void setAxis(AxisEnum axis)
    {
        this.axis = axis;
        buildGeometry();
        applyRotation();
    }

    public AxisEnum getAxis()
    {
        return axis;
    }

    /**
     * Only TWO_D gives flat prisms of depth 0; every other appearance gives depth 1.
     */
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
     * Read by _release and _finishUpdate to keep buttons in the active look after the pointer
     * leaves.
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
     * Used only by the reset button and by resetProperty for TILT_ANGLE; setting it does not move
     * the child.
     */
    public void setDefaultTiltAngle(float angle)
    {
        defaultTiltAngle = angle;
    }

    public float getDefaultTiltAngle()
    {
        return defaultTiltAngle;
    }

    public void setDefaultTwistAngle(float angle)
    {
        defaultTwistAngle = angle;
    }

    public float getDefaultTwistAngle()
    {
        return defaultTwistAngle;
    }

    /**
     * Re-applying the current angle clamps it to the new bound at once when limits are enabled.
     */
    public void setMinTiltAngle(float angle)
    {
        minTiltAngle = angle;
        setTiltAngle(tiltAngle);
    }

    public float getMinTiltAngle()
    {
        return minTiltAngle;
    }

    public void setMaxTiltAngle(float angle)
    {
        maxTiltAngle = angle;
        setTiltAngle(tiltAngle);
    }

    public float getMaxTiltAngle()
    {
        return maxTiltAngle;
    }

    public void setMinTwistAngle(float angle)
    {
        minTwistAngle = angle;
        setTwistAngle(twistAngle);
    }

    public float getMinTwistAngle()
    {
        return minTwistAngle;
    }

    public void setMaxTwistAngle(float angle)
    {
        maxTwistAngle = angle;
        setTwistAngle(twistAngle);
    }

    public float getMaxTwistAngle()
    {
        return maxTwistAngle;
    }

    /**
     * Only stored; the up and down buttons check it on each press.
     */
    public void setTiltEnabled(boolean enabled)
    {
        tiltEnabled = enabled;
    }

    public boolean getTiltEnabled()
    {
        return tiltEnabled;
    }

    /**
     * Turning limits on clamps the current angle at once; turning them off keeps the clamped value
     * rather than restoring an earlier one.
     */
    public void setTiltLimitsEnabled(boolean enabled)
    {
        tiltLimitsEnabled = enabled;
        setTiltAngle(tiltAngle);
    }

    public boolean getTiltLimitsEnabled()
    {
        return tiltLimitsEnabled;
    }

    public void setTwistEnabled(boolean enabled)
    {
        twistEnabled = enabled;
    }

    public boolean getTwistEnabled()
    {
        return twistEnabled;
    }

    public void setTwistLimitsEnabled(boolean enabled)
    {
        twistLimitsEnabled = enabled;
        setTwistAngle(twistAngle);
    }

    public boolean getTwistLimitsEnabled()
    {
        return twistLimitsEnabled;
    }

    public void setTiltIncrement(float increment)
    {
        tiltIncrement = increment;
    }

    public float getTiltIncrement()
    {
        return tiltIncrement;
    }

    public void setTwistIncrement(float increment)
    {
        twistIncrement = increment;
    }

    public float getTwistIncrement()
    {
        return twistIncrement;
    }

    /**
     * Sets the tilt angle, held within the limits when they are enabled, and turns the child.
     */
    public void setTiltAngle(float angle)
    {
        if (tiltLimitsEnabled) {
            // With limits -45 to 45 and tilt 40, an up press of 10 asks for 50 and is held at 45.
            // If min exceeds max the max wins: min 10, max 5, angle 0 gives max(0,10)=10, then
            // min(10,5)=5.
            angle = Math.min(Math.max(angle, minTiltAngle), maxTiltAngle);
        }
        tiltAngle = angle;
        // Without a suitable child only the field changes; see applyRotation.
        applyRotation();
    }

    public float getTiltAngle()
    {
        return tiltAngle;
    }

    /**
     * Sets the twist angle, held within the limits when they are enabled, and turns the child.
     */
    public void setTwistAngle(float angle)
    {
        if (twistLimitsEnabled) {
            // Clamped the same way as tilt, with the twist bounds.
            angle = Math.min(Math.max(angle, minTwistAngle), maxTwistAngle);
        }
        twistAngle = angle;
        applyRotation();
    }

    public float getTwistAngle()
    {
        return twistAngle;
    }

    /**
     * Sets the child's matrix at tilt and twist 0.
     */
    public void setStartMatrix(Matrix4x4 matrix)
    {
        startMatrix = new Matrix4x4(matrix);
        // The current angles are kept and re-applied on top of the new base.
        applyRotation();
    }

    public Matrix4x4 getStartMatrix()
    {
        return new Matrix4x4(startMatrix);
    }

    public void setColor(Color c)
    {
        // The attribute is shared by every part's plain holder, so all five buttons change
        // together.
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
     * Reset a property to its default value.
     */
    public synchronized void resetProperty(TiltManipulatorPropertyEnum property)
    {
        // For ALL the loop walks every ordinal from EXTENTS through START_MATRIX, covering the
        // constants declared between them in declaration order; a single property gives a one-pass
        // loop.
        int minIndex = (property == TiltManipulatorPropertyEnum.ALL) ?
                TiltManipulatorPropertyEnum.EXTENTS.ordinal() : property.ordinal();
        int maxIndex = (property == TiltManipulatorPropertyEnum.ALL) ?
                TiltManipulatorPropertyEnum.START_MATRIX.ordinal() : property.ordinal();

        // Each branch goes through the public setter, so side effects such as geometry rebuilds,
        // clamping and applyRotation happen exactly as for a direct call.
        for (int i = minIndex; i <= maxIndex; ++i) {
            // TILT_ANGLE and TWIST_ANGLE reset to whatever default is held when their branch runs,
            // so under ALL the result depends on whether the default-angle branches ran earlier in
            // the walk.
            if (i == TiltManipulatorPropertyEnum.EXTENTS.ordinal())
                setExtents(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.1f);
            else if (i == TiltManipulatorPropertyEnum.AXIS.ordinal())
                setAxis(AxisEnum.Z);
            else if (i == TiltManipulatorPropertyEnum.APPEARANCE.ordinal())
                setAppearance(ManipulatorAppearanceEnum.PLAIN);
            else if (i == TiltManipulatorPropertyEnum.REMAIN_ACTIVE.ordinal())
                setRemainActive(false);
            else if (i == TiltManipulatorPropertyEnum.DEFAULT_TILT_ANGLE.ordinal())
                setDefaultTiltAngle(0.0f);
            else if (i == TiltManipulatorPropertyEnum.DEFAULT_TWIST_ANGLE.ordinal())
                setDefaultTwistAngle(0.0f);
            else if (i == TiltManipulatorPropertyEnum.TILT_INCREMENT.ordinal())
                setTiltIncrement(5.0f);
            else if (i == TiltManipulatorPropertyEnum.TWIST_INCREMENT.ordinal())
                setTwistIncrement(5.0f);
            else if (i == TiltManipulatorPropertyEnum.MAX_TILT_ANGLE.ordinal())
                setMaxTiltAngle(45.0f);
            else if (i == TiltManipulatorPropertyEnum.MAX_TWIST_ANGLE.ordinal())
                setMaxTwistAngle(45.0f);
            else if (i == TiltManipulatorPropertyEnum.MIN_TILT_ANGLE.ordinal())
                setMinTiltAngle(-45.0f);
            else if (i == TiltManipulatorPropertyEnum.MIN_TWIST_ANGLE.ordinal())
                setMinTwistAngle(-45.0f);
            else if (i == TiltManipulatorPropertyEnum.TILT_ENABLED.ordinal())
                setTiltEnabled(true);
            else if (i == TiltManipulatorPropertyEnum.TILT_LIMITS_ENABLED.ordinal())
                setTiltLimitsEnabled(false);
            else if (i == TiltManipulatorPropertyEnum.TWIST_ENABLED.ordinal())
                setTwistEnabled(true);
            else if (i == TiltManipulatorPropertyEnum.TWIST_LIMITS_ENABLED.ordinal())
                setTwistLimitsEnabled(false);
            else if (i == TiltManipulatorPropertyEnum.TILT_ANGLE.ordinal())
                setTiltAngle(defaultTiltAngle);
            else if (i == TiltManipulatorPropertyEnum.TWIST_ANGLE.ordinal())
                setTwistAngle(defaultTwistAngle);
            else if (i == TiltManipulatorPropertyEnum.COLOR.ordinal())
                setColor(DEFAULT_COLOR);
            else if (i == TiltManipulatorPropertyEnum.ACTIVE_COLOR.ordinal())
                setActiveColor(DEFAULT_ACTIVE_COLOR);
            else if (i == TiltManipulatorPropertyEnum.PRESSED_COLOR.ordinal())
                setPressedColor(DEFAULT_PRESSED_COLOR);
            else if (i == TiltManipulatorPropertyEnum.START_MATRIX.ordinal())
                setStartMatrix(new Matrix4x4());
        }
    }

    public synchronized void addTiltManipulatorListener(TiltManipulatorListener listener)
    {
        // ArrayList allows duplicates, so a listener added twice receives each event twice.
        tiltListeners.add(listener);
    }

    public synchronized void removeTiltManipulatorListener(TiltManipulatorListener listener)
    {
        // Removes only the first matching entry, so a listener added twice must be removed twice.
        tiltListeners.remove(listener);
    }

    /**
     * A press on one of the five buttons applies its step and tells the listeners.
     */
    @Override
    protected boolean _press(GroupSceneNode part, float screenX, float screenY)
    {
        // Only one part can be held at a time; a second press is refused until _release clears
        // pressedPart.
        if (part == null || pressedPart != null) {
            return false;
        }
        int action;
        // When an arrow's movement is disabled the chain falls to the last else, so the part is
        // not marked pressed and no event is sent.
        if (part == upNode && tiltEnabled) {
            setTiltAngle(tiltAngle + tiltIncrement);
            // Action codes map to listener calls in fireTiltEvent: 1 up, 2 down, 3 left, 4 right,
            // and 0 (the default branch) reset.
            action = 1;
        } else if (part == downNode && tiltEnabled) {
            setTiltAngle(tiltAngle - tiltIncrement);
            action = 2;
        } else if (part == leftNode && twistEnabled) {
            // Left lowers the twist and right raises it: from 0 with increment 5, left gives -5
            // and right gives 5.
            setTwistAngle(twistAngle - twistIncrement);
            action = 3;
        } else if (part == rightNode && twistEnabled) {
            setTwistAngle(twistAngle + twistIncrement);
            action = 4;
        } else if (part == resetNode) {
            // The fields are set directly rather than through the setters, so the defaults are not
            // clamped even when limits are enabled.
            tiltAngle = defaultTiltAngle;
            twistAngle = defaultTwistAngle;
            applyRotation();
            action = 0;
        } else {
            return false;
        }
        // Marked only after a step has been taken, so refused presses leave no held part behind.
        pressedPart = part;
        showHolder(part, ButtonManipulator.PRESSED_HOLDER);
        // Events go out even when clamping left the angle unchanged; at the 45 limit an up press
        // still sends rotateUp.
        fireTiltEvent(action);
        fireInteractorEvent();
        return true;
    }

    /**
     * Releasing a held button gives it back its active or plain look.
     */
    @Override
    protected boolean _release(GroupSceneNode part, float screenX, float screenY)
    {
        // Releases with nothing held, such as after a refused press, are not consumed.
        if (pressedPart == null) {
            return false;
        }
        // The held part comes from pressedPart, not from the part argument, so releasing the
        // pointer off the button still restores that button.
        GroupSceneNode released = pressedPart;
        pressedPart = null;
        // The released button keeps the active look when remainActive is set or the base class
        // still lists it among the active parts; otherwise it goes back to plain.
        showHolder(released, remainActive || getActiveParts().contains(released) ?
                ButtonManipulator.ACTIVE_HOLDER : ButtonManipulator.PLAIN_HOLDER);
        return true;
    }

    /**
     * Once no pointer holds a part, the parts return to their plain look, unless they are to
     * remain active or one is still held down.
     */
    @Override
    protected void _finishUpdate(int pointerIndex)
    {
        // Nothing is reset while a button is held, so the pressed look survives until _release has
        // cleared pressedPart.
        if (!getActive() && !remainActive && pressedPart == null) {
            GroupSceneNode[] parts = {upNode, downNode, leftNode, rightNode, resetNode};
            for (GroupSceneNode p : parts) {
                showHolder(p, ButtonManipulator.PLAIN_HOLDER);
            }
        }
    }

    private void showHolder(GroupSceneNode part, int index)
    {
        // Clearing first guarantees only the requested holder is under the part, so exactly one
        // look is drawn.
        part.removeAllChildren();
        part.addChild(_findPart(part, index));
    }

    private void fireTiltEvent(int action)
    {
        // One event object is built and handed to every listener.
        TiltManipulatorEvent event = new TiltManipulatorEvent(this);
        ArrayList<TiltManipulatorListener> listeners;
        // The shallow clone is taken under the lock, so listeners can add or remove listeners
        // during dispatch and the callbacks run without holding the lock.
        synchronized (this) {
            @SuppressWarnings("unchecked")
            ArrayList<TiltManipulatorListener> copy = (ArrayList<TiltManipulatorListener>) tiltListeners.clone();
            listeners = copy;
        }
        for (TiltManipulatorListener l : listeners) {
            switch (action) {
            case 1: l.rotateUp(event); break;
            case 2: l.rotateDown(event); break;
            case 3: l.rotateLeft(event); break;
            case 4: l.rotateRight(event); break;
            default: l.reset(event); break;
            }
        }
    }

    /**
     * Rebuilds the child's matrix: the start matrix, twisted about the pad's vertical direction,
     * then tilted about its horizontal direction. Without a child only the angles are kept.
     */
    private void applyRotation()
    {
        // If the child is absent or carries no attributes, only the angle fields keep the change.
        if (!(_child instanceof IAttributeSceneNode)) {
            return;
        }
        IAttributes attributes = ((IAttributeSceneNode) _child).getAttributeList();
        IAttributeMatrix4x4 matrix = (IAttributeMatrix4x4) attributes.lookupAttribute("matrix");
        // The first rebuild on a child without a "matrix" attribute adds an inheritable one, so
        // later rebuilds find and overwrite it.
        if (matrix == null) {
            AttributeMatrix4x4 created = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                    new PointFloat3(), AttributeBehaviorModeEnum.INHERITABLE);
            attributes.addAttribute(created);
            matrix = created;
        }
        // X uses y and z, Y uses z and x, and any other axis falls to the Z case of x and y.
        PointFloat3 horizontal;
        PointFloat3 vertical;
        if (axis == AxisEnum.X) {
            horizontal = new PointFloat3(0, 1, 0);
            vertical = new PointFloat3(0, 0, 1);
        } else if (axis == AxisEnum.Y) {
            horizontal = new PointFloat3(0, 0, 1);
            vertical = new PointFloat3(1, 0, 0);
        } else {
            horizontal = new PointFloat3(1, 0, 0);
            vertical = new PointFloat3(0, 1, 0);
        }
        Matrix4x4 m = new Matrix4x4(startMatrix);
        // Degrees are converted here: a tilt of 5 on axis Z becomes a turn of about 0.0873 radians
        // about the x direction.
        m.premultiply(Matrix4x4.createRotation(Math.toRadians(twistAngle), vertical));
        m.premultiply(Matrix4x4.createRotation(Math.toRadians(tiltAngle), horizontal));
        matrix.setMatrix(m);
    }

    private void updateTransform()
    {
        // Scale is max minus min and translation is min; the defaults give scale (1, 1, 0.1) and
        // no translation.
        extentsMatrix.setMatrix(Matrix4x4.createScale(maxExtent.getX() - minExtent.getX(),
                maxExtent.getY() - minExtent.getY(), maxExtent.getZ() - minExtent.getZ()));
        extentsMatrix.setTranslation(new PointFloat3(minExtent));
    }

    private void buildGeometry()
    {
        // TWO_D gives zero depth; every other appearance gives depth 1.
        float depth = (appearance == ManipulatorAppearanceEnum.TWO_D) ? 0.0f : 1.0f;
        GroupSceneNode[] parts = {upNode, downNode, leftNode, rightNode, resetNode};
        float[][][] outlines = {UP_OUTLINE, DOWN_OUTLINE, LEFT_OUTLINE, RIGHT_OUTLINE, RESET_OUTLINE};
        for (int p = 0; p < parts.length; p++) {
            // One field per part is wrapped by a fresh node for each of its three holders, so the
            // looks share one shape and differ only by their colour attributes.
            UnstructuredField field = ButtonManipulator.buildPrism(outlines[p], depth, axis, false);
            for (int i = ButtonManipulator.PLAIN_HOLDER; i <= ButtonManipulator.PRESSED_HOLDER; i++) {
                _setPartGeometry(parts[p], new GeometrySceneNode(field), i);
            }
        }
    }
}
