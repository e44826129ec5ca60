/*
 * Enumerates the two inclusion operators, UNION and INTERSECT, callers choose between.
 */
package com.zalnono.openviz3.interim;

public enum InclusionOperatorEnum {
    UNION,
    INTERSECT
}
