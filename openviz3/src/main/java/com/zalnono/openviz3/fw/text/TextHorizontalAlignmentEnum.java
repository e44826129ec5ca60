package com.zalnono.openviz3.fw.text;

/**
 * The visitors shown place lines with TextJustificationEnum instead.
 */
public enum TextHorizontalAlignmentEnum
{
  LEFT,     // Left justify the text
  CENTER,   // Center the text
  RIGHT;    // Right justify the text
}
