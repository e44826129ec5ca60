/*
 * Line placement used by the text visitors: START, MIDDLE or END against the widest line.
 */
package com.zalnono.openviz3.fw.text;

public enum TextJustificationEnum
{
   START,
   MIDDLE,
   END
}
