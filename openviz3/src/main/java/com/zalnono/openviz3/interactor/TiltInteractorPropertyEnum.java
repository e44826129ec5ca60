/*
 * Constants for each TiltInteractorBeanInfo property except sceneNode, plus an ALL constant.
 */
package com.zalnono.openviz3.interactor;

public enum TiltInteractorPropertyEnum {
	ALL, HORIZONTAL_TILT, MAX_TILT_ANGLE, MAX_TWIST_ANGLE, MIN_TILT_ANGLE, MIN_TWIST_ANGLE, TILT_ENABLED, TILT_LIMITS_ENABLED, TILT_TRACKING_ENABLED, TWIST_ENABLED, TWIST_LIMITS_ENABLED, TWIST_TRACKING_ENABLED, TILT_ANGLE, TWIST_ANGLE
}
