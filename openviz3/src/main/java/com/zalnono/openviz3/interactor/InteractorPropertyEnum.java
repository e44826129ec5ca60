/*
 * Properties that InteractorBase.resetProperty can reset. The order counts, since ALL resets the
 * range from ENABLED to VIEWPORT by ordinal.
 */
package com.zalnono.openviz3.interactor;

public enum InteractorPropertyEnum {
	ALL,
	ENABLED,
	VIEWER,
	VIEWPORT
}
