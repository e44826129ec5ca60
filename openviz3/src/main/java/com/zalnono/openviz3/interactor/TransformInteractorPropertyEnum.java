/*
 * Constants naming transform interactor properties; MATRIX and the two mapping constants match
 * TransformInteractorBeanInfo.
 */
package com.zalnono.openviz3.interactor;

public enum TransformInteractorPropertyEnum {
	ALL, SCALE_MAPPING, Z_TRANSLATION_MAPPING, MATRIX, GESTURE_ACTIONS, GESTURE_MODE
}
