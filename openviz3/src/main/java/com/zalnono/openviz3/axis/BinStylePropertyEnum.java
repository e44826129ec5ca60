package com.zalnono.openviz3.axis;

/**
 * The various properties of an {@link IBinStyle}. These values are used in an
 * {@link IBinStyle#resetProperty IBinStyle resetProperty} call to reset a
 * property.
 */
public enum BinStylePropertyEnum {
    /** Corresponds to all properties. */
    ALL,
    /** Whether bin style is enabled in the axis. */
    ENABLED,
    /** The fitting of the bin labels. */
    LABEL_FITTING,
    /** The format of the bin labels. */
    LABEL_FORMAT,
    /**
     * The alignment of the bin labels with respect to the plotted bins.
     */
    LABEL_ALIGNMENT,
    /** The rotation of the bin labels. */
    LABEL_ROTATION,
    /** The maximum length of the bin labels. */
    MAX_LABEL_LENGTH,
    /** The ellipsis of the bin labels. */
    LABEL_ELLIPSIS,
    /** The truncation of the bin labels. */
    LABEL_TRUNCATION
}
