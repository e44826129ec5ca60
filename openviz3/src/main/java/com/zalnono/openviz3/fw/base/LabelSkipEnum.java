package com.zalnono.openviz3.fw.base;

/**
 * Defines which labels to draw when labels are skipped for an axis.
 */
public enum LabelSkipEnum 
{
   /** No label skipping is enabled */
   NONE,

   /** Odd labels are skipped */
   ODD,

   /** Even labels are skipped */
   EVEN;
}
