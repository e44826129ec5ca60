package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * Represents a rectangular area of a view, typically used to define the part of a display area to
 * use as a scene viewport with respect to the parent viewport
 *
 * {@hide All implementation specifics} {@publicproperties {@componentgettableproperty Origin X}
 *                      {@componentgettableproperty Origin Y}
 *                      {@componentgettableproperty Width}
 *                      {@componentgettableproperty Height}
 *                      {@componentgettableproperty Aspect Ratio}
 *                      {@componentgettableproperty Dirty}
 *                      {@componentgettableproperty Viewport as string}
 *                      }
 */
public final class Viewport {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    private int originX = 0;
    private int originY = 0;
    private int width = 0;
    private int height = 0;
    private boolean dirty = false; // if true, clients need to re-create internal data for this
                                   // viewport
    private ViewportHorizontalDirectionEnum horizontalDirection;

    //--------------------------------------------------------------------------------------------
    /**
     * Construct a Viewport with specified origin and width and height
     * 
     * {@insert
     *
     * Construct a Viewport with specified origin and width and height }
     *
     * @param originX
     *          specifies the x position of the lower left corner
     * @param originY
     *          specifies the y position of the lower left corner
     * @param width
     *          specifies the width of the viewport
     * @param height
     *          specifies the height of the viewport
     * 
     *          {@icon}
     * 
     *          {@graphic}
     * 
     *          {@graphic}
     * @category Constructors
     */
    public Viewport(int originX, int originY, int width, int height) {
        // Delegates with dirty set to false. The direction defaults to LEFT_TO_RIGHT.
        this(originX, originY, width, height, false);
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Construct a Viewport with specified origin, width and height and dirty
     * 
     * {@insert
     * 
     * Construct a Viewport with specified origin, width and height and dirty }
     * 
     * @param originX
     *          specifies the x position of the lower left corner
     * @param originY
     *          specifies the y position of the lower left corner
     * @param width
     *          specifies the width of the viewport
     * @param height
     *          specifies the height of the viewport
     * @param dirty
     *          indicates if client data needs to be refreshed
     * @category Constructors
     */
    public Viewport(int originX, int originY, int width, int height, boolean dirty) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.dirty = dirty;
        // Constructors that take explicit coordinates always start left-to-right. Only the copy
        // constructors can carry RIGHT_TO_LEFT.
        this.horizontalDirection = ViewportHorizontalDirectionEnum.LEFT_TO_RIGHT;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Construct a Viewport based on an Viewport object
     * 
     * {@insert
     *
     * Construct a Viewport based on an Viewport object }
     *
     * @param v
     *          specifies the Viewport to copy; if null, an empty dirty viewport is created
     * @category Constructors
     */

    public Viewport(Viewport v) {
        // A null source gives a 0x0 viewport at the origin marked dirty. The ViewportBounds
        // constructor instead keeps the caller's dirty flag when given null.
        if (v != null) {
            this.originX = v.originX;
            this.originY = v.originY;
            this.width = v.width;
            this.height = v.height;
            this.dirty = v.dirty;
            this.horizontalDirection = v.horizontalDirection;
        } else {
            this.originX = 0;
            this.originY = 0;
            this.width = 0;
            this.height = 0;
            this.dirty = true;
            this.horizontalDirection = ViewportHorizontalDirectionEnum.LEFT_TO_RIGHT;
        }
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Construct a Viewport from a ViewportBounds and scale object
     * 
     * {@insert
     *
     * Construct a Viewport from a ViewportBounds and scale object }
     *
     * @param v
     *          specifies the ViewportBounds
     * @param scale
     *          overall scale value
     * @category Constructors
     */
    public Viewport(ViewportBounds v, float scale) {
        this(v, scale, false);
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Construct a Viewport based on a ViewportBounds and scale object and dirty
     * 
     * {@insert
     * 
     * Construct a Viewport based on a ViewportBounds and scale object and dirty }
     * 
     * @param v
     *          specifies the ViewportBounds
     * @param scale
     *          overall scale value
     * @param dirty
     *          indicates if client data needs to be refreshed
     * @category Constructors
     */

    public Viewport(ViewportBounds v, float scale, boolean dirty) {

        if (v != null) {
            // The origin is truncated, while width and height add 0.5 before truncating. For
            // example, x=0.25, width=0.5 and scale=801 give originX (int)200.25 = 200 and width
            // (int)(400.5+0.5) = 401. For negative values the cast truncates toward zero, so
            // adding 0.5 does not round to nearest.
            this.originX = (int) (v.getX() * scale);
            this.originY = (int) (v.getY() * scale);
            this.width = (int) (v.getWidth() * scale + 0.5);
            this.height = (int) (v.getHeight() * scale + 0.5);
            this.horizontalDirection = v.getViewportHorizontalDirection();
        } else {
            this.originX = 0;
            this.originY = 0;
            this.width = 0;
            this.height = 0;
            this.horizontalDirection = ViewportHorizontalDirectionEnum.LEFT_TO_RIGHT;
        }
        // The dirty flag comes from the argument in both branches, including null bounds.
        this.dirty = dirty;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Returns the dirty flag.
     * 
     * {@componentgettableproperty {@insert
     *
     * Returns the dirty flag. } Dirty}
     * 
     * @return dirty flag
     * @category Access
     */

    public boolean getDirty() {
        return this.dirty;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Returns the origin X value.
     * 
     * {@componentgettableproperty {@insert
     *
     * Returns the origin X value. } Origin X}
     * 
     * @return origin X value
     * @category Access
     */
    public int getOriginX() {
        return originX;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Returns the origin Y value.
     * 
     * {@componentgettableproperty {@insert
     *
     * Returns the origin Y value. } Origin Y}
     * 
     * @return origin Y value
     * @category Access
     */

    public int getOriginY() {
        return originY;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Returns the width of the viewport.
     * 
     * {@componentgettableproperty {@insert
     *
     * Returns the width of the viewport. } Width}
     * 
     * @return width of the viewport
     * @category Access
     */

    public int getWidth() {
        return width;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Returns the height of the viewport.
     * 
     * {@componentgettableproperty {@insert
     *
     * Returns the height of the viewport. } Height}
     * 
     * @return height of the viewport
     * @category Access
     */
    public int getHeight() {
        return height;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Returns the width over height ratio.
     * 
     * {@componentgettableproperty {@insert
     *
     * Returns the width over height ratio. } Aspect Ratio}
     * 
     * @return aspect ratio
     * @category Access
     */
    public double getAspectRatio() {
        // Floating-point division, so a zero height gives Infinity (or NaN when width is also 0)
        // rather than an exception. For example, 640x480 gives about 1.333.
        return ((double) width / (double) height);
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Transform from window to normalized device
     * 
     * {@insert
     *
     * Transform from window to normalized device }
     * 
     *
     * @param point
     *          point to transform
     * @param forText
     *          whether the point is part of text
     * @return normalized device point
     * @category Access
     */
    public PointFloat3 windowToNormalizedDevice(PointFloat3 point, boolean forText) {
        // Maps originX..originX+width onto -1..1. For example, originX=100, width=200, x=150 gives
        // 50/100 - 1 = -0.5. A width of 0 yields infinite or NaN coordinates.
        double dX = ((double) point.getX() - originX) / (width / 2.0) - 1.0;
        if (forText) {
            // Mirroring applies only to text in a RIGHT_TO_LEFT viewport. The 2D overload and
            // normalizedDeviceToWindow never mirror, so a text point converted here does not map
            // back to its window position.
            if (this.horizontalDirection == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT) {
                dX = -dX;
            }
        }

        double dY = ((double) point.getY() - originY) / (height / 2.0) - 1.0;
        // z passes through untouched. Only x and y are normalized.
        float fZ = point.getZ();

        // A new point is returned. Reassigning the parameter does not change the caller's object.
        point = new PointFloat3((float) dX, (float) dY, fZ);

        return point;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Transform from window to normalized device
     * 
     * {@insert
     *
     * Transform from window to normalized device }
     *
     * @param point
     *          point to transform
     * @return normalized device point
     * @category Access
     */
    public PointFloat3 windowToNormalizedDevice(PointFloat3 point) {
        return windowToNormalizedDevice(point, false);
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Transform from window to normalized device
     * 
     * {@insert
     *
     * Transform from window to normalized device }
     * 
     *
     * @param point
     *          {@componentgettableproperty {@insert
     *
     *          to transform } Point}
     * @return normalized device point
     * @category Access
     */
    public PointFloat2 windowToNormalizedDevice(PointFloat2 point) {
        // Same mapping as the 3D overload, without direction handling.
        double dX = ((double) point.getX() - originX) / (width / 2.0) - 1.0;
        double dY = ((double) point.getY() - originY) / (height / 2.0) - 1.0;

        point = new PointFloat2((float) dX, (float) dY);

        return point;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Transform from normalized device to window
     * 
     * {@insert
     *
     * Transform from normalized device to window }
     * 
     *
     * @param point
     *          point to transform
     * @return window point
     * @category Access
     */
    public PointFloat3 normalizedDeviceToWindow(PointFloat3 point) {
        // Inverse of windowToNormalizedDevice: -1 maps to originX and 1 to originX+width. For
        // example, x=-0.5 with originX=100 and width=200 gives 0.5*100+100 = 150. The result is
        // float, not rounded to pixels.
        double dX = (point.getX() + 1.0) * width / 2.0 + originX;
        double dY = (point.getY() + 1.0) * height / 2.0 + originY;
        float fZ = point.getZ();

        point = new PointFloat3((float) dX, (float) dY, fZ);

        return point;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Transform from normalized device to window
     * 
     * {@insert
     *
     * Transform from normalized device to window }
     *
     * @param point
     *          point to transform
     * @return window point
     * @category Access
     */
    public PointFloat2 normalizedDeviceToWindow(PointFloat2 point) {
        double dX = (point.getX() + 1.0) * width / 2.0 + originX;
        double dY = (point.getY() + 1.0) * height / 2.0 + originY;

        point = new PointFloat2((float) dX, (float) dY);

        return point;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Returns the viewport as int array {@insert}
     *
     * @return {@insert} originX
     *          {@componentgettableproperty {@insert
     *          Result[0]> the origin x component of the viewport (lower left) } Origin X}
     *          originY
     *          {@componentgettableproperty {@insert
     *          Result[1]> the origin y component of the viewport (lower left) } Origin Y}
     *          width
     *          {@componentgettableproperty {@insert
     *          Result[2]> the width of the viewport } Width}
     *          height
     *          {@componentgettableproperty {@insert
     *          Result[3]> the height of the viewport } Height}
     * @category Access
     */
    public int[] getArray() {
        // A fresh array is built on each call, in the order x, y, width, height. Direction and
        // dirty are not included.
        int[] a = new int[4];
        a[0] = this.originX;
        a[1] = this.originY;
        a[2] = this.width;
        a[3] = this.height;
        return a;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Returns the viewport in string form {@insert}
     * 
     * Format x:y:w:h:direction
     *
     * @return {@componentgettableproperty {@insert
     *
     *         Viewport as string }} string representing the viewport
     * @category Access
     */

    @Override
    public String toString() {
        // Colon-separated format, for example "0:0:640:480:LEFT_TO_RIGHT". ViewportBounds uses a
        // different separator pattern.
        String string = "";
        string = string + Integer.toString(originX);
        string = string + ":";
        string = string + Integer.toString(originY);
        string = string + ":";
        string = string + Integer.toString(width);
        string = string + ":";
        string = string + Integer.toString(height);
        string = string + ":";
        string = string + this.horizontalDirection.toString();

        return string;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Returns whether the passed-in viewport is contained within this one {@insert}
     *
     * @param viewport
     *          viewport to test for containment
     * @return contained true if viewport contained within this viewport
     * @category Access
     */

    public boolean contains(Viewport viewport) {
        // Edges are inclusive, so a viewport that touches this one's border, or equals it, counts
        // as contained. Dirty and direction are ignored, and a null argument throws
        // NullPointerException.
        if (viewport.originX < this.originX)
            return false;

        if (viewport.originY < this.originY)
            return false;

        // The far edges are compared as origin plus size in int arithmetic.
        if ((viewport.originX + viewport.width) > (this.originX + this.width))
            return false;

        if ((viewport.originY + viewport.height) > (this.originY + this.height))
            return false;

        return true;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Returns a new viewport clipped to this viewport {@insert}
     *
     * @param viewport
     *          viewport to clip to this viewport
     * @return viewport new viewport, clipped version of viewport. Will have the dirty flag of the
     *         input viewport.
     * @category Access
     */
    public Viewport clip(Viewport viewport) {
        int vLeft, vRight, vBottom, vTop;

        // First, get the encompassing values of the passed-in viewport
        vLeft = viewport.originX;
        // Each edge is clamped separately. For example, this=0,0,100,100 and
        // viewport=50,50,100,100 give 50,50,50,50.
        vBottom = viewport.originY;
        vRight = viewport.originX + viewport.width;
        vTop = viewport.originY + viewport.height;

        // Now, clamp these values to the limits of the current viewport
        if (vLeft < this.originX)
            vLeft = this.originX;

        if (vBottom < this.originY)
            vBottom = this.originY;

        if (vRight > this.originX + this.width)
            vRight = this.originX + this.width;

        if (vTop > this.originY + this.height)
            vTop = this.originY + this.height;

        // The result keeps the input's dirty flag but gets LEFT_TO_RIGHT from the five-argument
        // constructor, not the direction of either viewport.
        Viewport rv = new Viewport(vLeft, vBottom, Math.max(0, vRight - vLeft),
                Math.max(0, vTop - vBottom), viewport.dirty);
        return rv;
    }

    public ViewportHorizontalDirectionEnum getViewportHorizontalDirection() {
        return this.horizontalDirection;
    }

}
