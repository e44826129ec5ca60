/*
 * Supplies JavaBeans introspection metadata for Teapot: a fixed list of 27 property descriptors
 * and four icon images. A builder tool calls getPropertyDescriptors and getIcon. Each descriptor
 * ties a property name string to Teapot's accessor methods, so renaming an accessor without
 * updating its string is caught only at runtime, when introspection fails. Icons come from gif
 * resources read through SimpleBeanInfo.loadImage.
 */
package com.zalnono.openviz3.interim;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <p><b>Purpose  : Implements BeanInfo interface for the Teapot class.</b></p>
 */
public class TeapotBeanInfo extends SimpleBeanInfo{
    
    private final static String COPYRIGHT = "Copyright 1997-2012 Example Corp"; 
   
    /**
     * Used as the bean class for every descriptor and named in the mismatch message, so all
     * properties are resolved against Teapot.
     */
    private static final Class<Teapot> teapotClass = Teapot.class; 
    
   /**
    * Returns an array of PropertyDescriptor for the Teapot class.
    * @return  A PropertyDescriptor[] describing each property to be exposed.
    */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        //create descriptor properties for appropriate properties of the Teapot class
        try
        {     
            // The two-argument constructor derives accessor names by capitalising the property
            // name, so "numRows" needs getNumRows (or isNumRows for a boolean) and setNumRows. If
            // either is absent it throws IntrospectionException, which means each of these 26
            // properties must be both readable and writable.
            PropertyDescriptor numRowsDescriptor = 
                new PropertyDescriptor("numRows", teapotClass);
            PropertyDescriptor numColsDescriptor = 
                new PropertyDescriptor("numCols", teapotClass);
            PropertyDescriptor doPointsDescriptor = 
                new PropertyDescriptor("doPoints", teapotClass);
            PropertyDescriptor doLinesDescriptor = 
                new PropertyDescriptor("doLines", teapotClass);
            PropertyDescriptor doSurfaceDescriptor = 
                new PropertyDescriptor("doSurface", teapotClass);
            PropertyDescriptor doControlPointsDescriptor = 
                new PropertyDescriptor("doControlPoints", teapotClass);
            PropertyDescriptor doControlGridDescriptor = 
                new PropertyDescriptor("doControlGrid", teapotClass);
            PropertyDescriptor doNormalsDescriptor = 
                new PropertyDescriptor("doNormals", teapotClass);
            PropertyDescriptor doLabelsDescriptor = 
                new PropertyDescriptor("doLabels", teapotClass);
            PropertyDescriptor doNodeColorsDescriptor = 
                new PropertyDescriptor("doNodeColors", teapotClass);
            PropertyDescriptor doCellColorsDescriptor = 
                new PropertyDescriptor("doCellColors", teapotClass);
            PropertyDescriptor doCellSetColorsDescriptor = 
                new PropertyDescriptor("doCellSetColors", teapotClass);
            PropertyDescriptor doNodeGlyphScalesDescriptor =
                    new PropertyDescriptor("doNodeGlyphScales", teapotClass);
            PropertyDescriptor doCellGlyphScalesDescriptor =
                    new PropertyDescriptor("doCellGlyphScales", teapotClass);
            PropertyDescriptor doCellSetGlyphScalesDescriptor =
                    new PropertyDescriptor("doCellSetGlyphScales", teapotClass);
            PropertyDescriptor doNodeGlyphOrientationsDescriptor =
                    new PropertyDescriptor("doNodeGlyphOrientations", teapotClass);
            PropertyDescriptor doCellGlyphOrientationsDescriptor =
                    new PropertyDescriptor("doCellGlyphOrientations", teapotClass);
            PropertyDescriptor doCellSetGlyphOrientationsDescriptor =
                    new PropertyDescriptor("doCellSetGlyphOrientations", teapotClass);
            PropertyDescriptor doNodeTextVectorsDescriptor =
                    new PropertyDescriptor("doNodeTextVectors", teapotClass);
            PropertyDescriptor doCellTextVectorsDescriptor = 
                    new PropertyDescriptor("doCellTextVectors", teapotClass);
            PropertyDescriptor doCellSetTextVectorsDescriptor = 
                    new PropertyDescriptor("doCellSetTextVectors", teapotClass);
            PropertyDescriptor doColorDataMapDescriptor = 
                new PropertyDescriptor("doColorDataMap", teapotClass);
            PropertyDescriptor doGlyphScaleDataMapDescriptor = 
                new PropertyDescriptor("doGlyphScaleDataMap", teapotClass);
            PropertyDescriptor doGlyphOrientationDataMapDescriptor = 
                new PropertyDescriptor("doGlyphOrientationDataMap", teapotClass);
            PropertyDescriptor doFieldTransformDescriptor = 
                new PropertyDescriptor("doFieldTransform", teapotClass);
            PropertyDescriptor doTextureIndicesDescriptor = 
                    new PropertyDescriptor("doTextureIndices", teapotClass);
           
            //'read only' PropertyDescriptor for outputField (no write method)
            
            PropertyDescriptor outputFieldDescriptor =
                new PropertyDescriptor("outputField", teapotClass, "getOutputField", null);
            
 
            // The array order is the order tools see the properties in. It holds 26 read-write
            // descriptors and outputField last, whose write method was passed as null so editors
            // show it without a setter. A new property needs both its own descriptor above and an
            // entry here.
            return new PropertyDescriptor[]{
                numRowsDescriptor,
                numColsDescriptor,
                doPointsDescriptor,
                doLinesDescriptor,
                doSurfaceDescriptor,
                doControlPointsDescriptor,
                doControlGridDescriptor,
                doNormalsDescriptor,
                doLabelsDescriptor,
                doNodeColorsDescriptor,
                doCellColorsDescriptor,
                doCellSetColorsDescriptor,
                doNodeGlyphScalesDescriptor,
                doCellGlyphScalesDescriptor,
                doCellSetGlyphScalesDescriptor,
                doNodeGlyphOrientationsDescriptor,
                doCellGlyphOrientationsDescriptor,
                doCellSetGlyphOrientationsDescriptor,
                doNodeTextVectorsDescriptor,
                doCellTextVectorsDescriptor,
                doCellSetTextVectorsDescriptor,
                doColorDataMapDescriptor,
                doGlyphScaleDataMapDescriptor,
                doGlyphOrientationDataMapDescriptor,
                doFieldTransformDescriptor,     
                doTextureIndicesDescriptor,
                outputFieldDescriptor
            };
        }
        catch (IntrospectionException ex)
        {
            //should never get here; indicates mismatch between property strings 
            //in PropertyDescriptor creation and getXXXX/setXXXX methods in Teapot
            System.err.println("BeanInfo property mismatch for " + teapotClass.getName());
            // Wrapping in Error lets this override keep SimpleBeanInfo's signature without
            // declaring the checked IntrospectionException. Only the exception's text is carried
            // over, as the Error's message.
            throw new Error(ex.toString());  //unchecked exception, can be thrown by code  
        }
    }

    /**
     * Maps the four standard BeanInfo icon kinds to gif files. The colour and mono variants each
     * come in 16 and 32 pixel sizes.
     */
    @Override
    public Image getIcon(int iconType)
    {
        // The switch has no default, so control falls to the final return for any unmatched
        // iconType.
        switch (iconType)
        {
            case BeanInfo.ICON_COLOR_16x16:
                // For example, a tool asking for ICON_COLOR_16x16 gets the image built from this
                // file, with the name resolved as a resource relative to this class.
                return loadImage("AVSColor16x16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("AVSColor32x32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("AVSMono16x16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("AVSMono32x32.gif");
        }
        // Any other iconType value yields null, which BeanInfo defines as "no icon available". A
        // null result is also possible from the cases above if a named resource cannot be loaded.
        return null;
    }
}
