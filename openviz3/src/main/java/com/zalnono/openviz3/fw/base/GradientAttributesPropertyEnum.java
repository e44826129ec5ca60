package com.zalnono.openviz3.fw.base;

/**
 * Flags to pass to the <code>resetProperty</code> interface method of those fw.base components which implement the
 * IGradientAttributes interface. See the documentation in <CODE>IGradientAttributes</CODE> for details about each
 * property.
 * 
 * @see IGradientAttributes#resetProperty(GradientAttributesPropertyEnum)
 */

public enum GradientAttributesPropertyEnum
{
   /** <UL>
    * <LI> Reset all properties including the following: {@link GradientAttributesPropertyEnum#GRADIENT_DIRECTION },
    * {@link GradientAttributesPropertyEnum#START_COLOR}, {@link GradientAttributesPropertyEnum#END_COLOR}, and
    * {@link GradientAttributesPropertyEnum#LINEAR_GRADIENT_ANGLE}.
    * </UL> */
   ALL,
   /** <UL>
    * <LI> Reset the <CODE>gradientDirection</CODE> property of the <CODE>IGradientAttributes</CODE> interface to its
    * default state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>gradientDirection</CODE> property is defined in the <CODE>IGradientAttributes</CODE>
    * interface documentation.
    */
   GRADIENT_DIRECTION,
   /** <UL>
    * <LI> Reset the <CODE>startColor</CODE> property of the <CODE>IGradientAttributes</CODE> interface to its default
    * state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>startColor</CODE> property is defined in the <CODE>IGradientAttributes</CODE>
    * interface documentation.
    */
   START_COLOR,
   /** <UL>
    * <LI> Reset the <CODE>endColor</CODE> property of the <CODE>IGradientAttributes</CODE> interface to its default
    * state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>endColor</CODE> property is defined in the <CODE>IGradientAttributes</CODE>
    * interface documentation.
    */
   END_COLOR,
   /** <UL>
    * <LI> Reset the <CODE>colorRepeat</CODE> property of the <CODE>IGradientAttributes</CODE> interface to its default
    * state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>colorRepeat</CODE> property is defined in the <CODE>IGradientAttributes</CODE>
    * interface documentation.
    */
   COLOR_REPEAT,
   /** <UL>
    * <LI> Reset the <CODE>linearGradientAngle</CODE> property of the <CODE>IGradientAttributes</CODE> interface to its
    * default state.
    * </UL>
    * <P>
    * <BR>
    * The default value for the <CODE>linearGradientAngle</CODE> property is defined in the
    * <CODE>IGradientAttributes</CODE> interface documentation.
    */
   LINEAR_GRADIENT_ANGLE
}
