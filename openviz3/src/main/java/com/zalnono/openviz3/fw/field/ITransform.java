package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Matrix4x4;

/**
 * Interface to 4x4 transformation matrix. 
 */

public interface ITransform {
	/**
	 * Gets 4x4 transformation matrix.
	 * @return 4x4 matrix
	 */
	public Matrix4x4 getMatrix();
	/**
	 * Gets transformation flags.
	 * @return flags
	 */
	public TransformFlags getFlags();
}
