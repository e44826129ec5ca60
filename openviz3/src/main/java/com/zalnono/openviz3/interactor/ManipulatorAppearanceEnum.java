/*
 * Visual styles that a manipulator's setAppearance accepts.
 */
package com.zalnono.openviz3.interactor;

public enum ManipulatorAppearanceEnum {
	PLAIN,
	SIMPLE,
	FANCY,
	TWO_D,
	MOTIF,
	XP,
	JAVA
}
