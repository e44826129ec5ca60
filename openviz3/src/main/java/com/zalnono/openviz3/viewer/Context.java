package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.Matrix4x4;

/**
 * The <code>Context</code> class is responsible for drawing <code>IReadOnlyScene</code> objects,
 * handling picking and measurement. The actual rendering of the geometry is done by
 * the <code>IRenderer</code> set on the renderer bridge.
 * <B>Notes:</B><BR>
 * Rendering of geometry is always delegated to the <code>IRenderer</code> object.
 * It is possible to use the <code>Context</code> object when there is no
 * <code>IRenderer</code> installed, but nothing will happen.
 *
 * @see RendererBridge
 *
 */
public class Context extends RendererBridge
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Local copy kept as a fallback for getCamera when the bridge has none.
     */
    private IReadOnlyCamera camera;

    /**
     * Push a transform onto the renderer's current matrix. This allows a context to establish a coordinate system
     * which will remain in effect until <code>popTransform</code> is called.
     *
     * @param mat         The matrix for the new coordinate system.
     */
    public void pushTransform(Matrix4x4 mat)
    {
        // Each push must be matched by a popTransform so later drawing keeps the right coordinate
        // system.
        pushMatrix(mat);
    }

    /**
     * Pop the last transform from the current matrix stack.<br>
     */
    public void popTransform()
    {
        popMatrix();
    }

    /**
     * Internal method to set the camera.
     */
    @Override
    public void setCamera(IReadOnlyCamera camera)
    {
        // save the camera in case we need to access it again
        this.camera = camera;
        // Stored here before handing on, so getCamera can fall back to it.
        super.setCamera(this.camera);
    }

    /**
     * Get the current camera for this context
     */
    @Override
    public IReadOnlyCamera getCamera()
    {
        // The bridge's camera wins; the local copy is used only when the bridge returns null, and
        // both may be null.
        IReadOnlyCamera  cam = super.getCamera();
        if (cam == null) cam = this.camera;
        return cam;
    }
}
