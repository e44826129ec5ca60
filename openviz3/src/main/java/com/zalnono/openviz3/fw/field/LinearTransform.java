package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Matrix4x4;

/**
 * This is the implementation for the <code>ITransform</code> interface.
 * LinearTransform represents a transform which can be represented as a
 * simple matrix operation.
 * 
 * <p>
 * Each instance has a flag set to indicate it's linear behavior. 
 * <br><code>
 *	getFlags() = LINEAR
 * </code></p>
 * Further a check is done to see if the matrix is the identity matrix and if it 
 * is then the IDENTITY flag is set:
 * <br><code>
 *	getFlags() = LINEAR|IDENTITY
 * </code></p>
 */

public class LinearTransform extends Matrix4x4 implements ITransform {
    /** Flags for the Transform */
    private TransformFlags flags = new TransformFlags();
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    /** Constructs a LinearTransform from a Matrix4x4
	 * @param mat Matrix 
	 */
    public LinearTransform(Matrix4x4 mat) {
        // Every constructor sets LINEAR; IDENTITY is not set here but added by getFlags.
        super(mat);

        flags.setFlag(TransformFlagEnum.LINEAR);
    }

    /** Constructs a LinearTransform from another LinearTransform
	 */
    public LinearTransform(LinearTransform other) {
        // getMatrix returns the other transform itself, so that object is what is passed as the
        // matrix.
        super(other.getMatrix());
        flags.setFlag(TransformFlagEnum.LINEAR);
    }


    /** Constructs Identity Transform
	 */
    public LinearTransform() {
        this(new Matrix4x4());
    }

    /**
	 * Returns a reference to the underlying matrix
	 * 
	 * This returns a reference to this, as this matrix and the matrix of the Linear
	 * Transform are one and the same.
	 */
    @Override
    public final Matrix4x4 getMatrix() {
        // Changes made through the returned reference change this transform and what getFlags
        // reports.
        return this;
    }

    /**
	 * Returns the Flags describing the transform.
	 * The matrix is checked with isIdentity() on every call, and the
	 * IDENTITY flag is set if it is the identity matrix.
	 * 
	 * @see TransformFlags
	 */
    @Override
    public TransformFlags getFlags() {
        // IDENTITY is set here on each call when the matrix is the identity, and cleared when it
        // is not.
        if (isIdentity()) {
            flags.setFlag(TransformFlagEnum.IDENTITY);
        } else {
            flags.clearFlag(TransformFlagEnum.IDENTITY);
        }
        return flags;
    }
}
