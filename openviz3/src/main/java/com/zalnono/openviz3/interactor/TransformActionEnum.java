/*
 * Four transform actions: rotate, scale, translate, and translation along z.
 */
package com.zalnono.openviz3.interactor;

public enum TransformActionEnum {
	ROTATE, SCALE, TRANSLATE, Z_TRANSLATE
}
