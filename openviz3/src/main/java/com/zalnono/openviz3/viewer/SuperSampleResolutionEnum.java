package com.zalnono.openviz3.viewer;

/**
 * This class specifies the possible values for the supersample resolution of Renderers. Valid
 * values are:
 *<dl>
 *<dt>NONE
 *<dd>
 *<br>
 *No super sampling. This is the fastest rendering mode. This resolution mode is the same one
 * returned by getSupersampleResolution() if supersample is false.
 *<dt>TWO_BY_TWO
 *<dd>
 *<br>
 *A 2x2 averaging will be applied.
 *<dt>THREE_BY_THREE
 *<dd>
 *<br>
 *A 3x3 averaging will be applied. This is the slowest and highest quality mode.
 *</dl>
 */
public enum SuperSampleResolutionEnum {
  /**
   * SoftwareRenderer maps these to supersample factors 1, 2 and 3 by name comparison, not by
   * ordinal.
   */
  NONE, TWO_BY_TWO, THREE_BY_THREE;
}
