package com.zalnono.openviz3.axis;

/**
 * The various properties of an {@link IAxle}. These values are used in an
 * {@link IAxle#resetProperty Axle resetProperty} call to reset a property.
 */
public enum AxlePropertyEnum {
    /** Corresponds to all properties. */
    ALL,
    /** The color of the {@link IAxle}. */
    COLOR,
    /** The color style of the {@link IAxle}. */
    COLOR_STYLE,
    /** The style of the {@link IAxle}. */
    STYLE,
    /** The width of the {@link IAxle}. */
    WIDTH,
    /**
     * The flag that determines whether to draw the {@link IAxle}.
     */
    ELEMENT
}
