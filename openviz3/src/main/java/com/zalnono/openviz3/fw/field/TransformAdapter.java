package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Matrix4x4;

/**
 * Convenience adapter that reads the flags and matrix of the ITransform to
 * which it is attached.
 */
public class TransformAdapter {
    private final static String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * May be null; the getters then return null instead of throwing.
     */
    ITransform transform;

    public TransformAdapter() {
    }

    public TransformAdapter(ITransform itrans) {
        attach(itrans);
    }

    /**
     * Replaces any earlier transform; passing null detaches it.
     */
    public void attach(ITransform itrans) {
        this.transform = itrans;
    }

    public TransformFlags getFlags() {
        return (transform == null) ? null : transform.getFlags();
    }

    /**
     * Returns the matrix of the attached transform, or null if none is attached.
     */
    public Matrix4x4 getMatrix() {
        return (transform == null) ? null : transform.getMatrix();
    }

}
