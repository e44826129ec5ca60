/*
 * Selects what resetProperty restores; resetProperty loops over ordinals, so the declaration order
 * matters.
 */
package com.zalnono.openviz3.filter;

public enum SeriesColorMapPropertyEnum
{
   ALL,
   PALETTE,
   USER_DEFINED_COLORS
}
