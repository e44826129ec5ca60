/*
 * Supplies JavaBeans introspection metadata for ReadVolume. It pairs the bean with the
 * FileReaderBase customizer, exposes one property named "filename" that uses
 * ReadVolumeFilenameEditor, and returns icons in four kinds. It also chains FileReaderBaseBeanInfo
 * as additional info, so the base reader's descriptors are merged in.
 */
package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.base.FileReaderBaseBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ReadVolumeBeanInfo
extends SimpleBeanInfo
{
    public BeanDescriptor getBeanDescriptor() 
    {
        BeanDescriptor d = new BeanDescriptor(CteBeanClass, 
                             com.zalnono.openviz3.fw.base.FileReaderBaseCustomizer.class);
        d.setDisplayName("ReadVolume");
        return d;
    }

    public PropertyDescriptor[] getPropertyDescriptors ()
    {
        try {
            PropertyDescriptor prop = null;
            // This throws IntrospectionException unless ReadVolume has matching accessor methods
            // for "filename".
            prop = new PropertyDescriptor("filename", CteBeanClass);
            prop.setPropertyEditorClass(ReadVolumeFilenameEditor.class);
            PropertyDescriptor rv[] = {prop};
            return rv;
        } 
        catch (IntrospectionException ex) {
            // The checked exception can't pass through this signature, so it is logged and
            // rethrown as an Error.
            System.err.println("BeanInfo property mismatch for " + CteBeanClass.getName());
            throw new Error(ex.toString());
        }
    }

    public BeanInfo[] getAdditionalBeanInfo () 
    {
        return CteAdditionalBeanInfos;
    }

    public Image getIcon(int iconKind) 
    {
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16: 
            // loadImage looks up the name as a resource relative to this class and returns null
            // when the resource is missing.
            return loadImage(ReadVolumeColor16x16_GIF);
        case BeanInfo.ICON_COLOR_32x32: 
            return loadImage(ReadVolumeColor32x32_GIF);
        case BeanInfo.ICON_MONO_16x16: 
            return loadImage(ReadVolumeMono16x16_GIF);
        case BeanInfo.ICON_MONO_32x32: 
            return loadImage(ReadVolumeMono32x32_GIF);
        default:
            // Returning null tells the builder tool there is no icon of that kind.
            return null;
        }
    }

    private static final String copyright = "Copyright 1997-2012 Example Corp";
    private static final Class CteBeanClass = ReadVolume.class;
    private static final String ReadVolumeColor16x16_GIF = "ReadVolumeColor16x16.gif";
    private static final String ReadVolumeColor32x32_GIF = "ReadVolumeColor32x32.gif";
    private static final String ReadVolumeMono16x16_GIF = "ReadVolumeMono16x16.gif";
    private static final String ReadVolumeMono32x32_GIF = "ReadVolumeMono32x32.gif";
    /**
     * Descriptors from this BeanInfo take precedence over those of the additional BeanInfo.
     */
    private static final BeanInfo[] CteAdditionalBeanInfos  = {
        new FileReaderBaseBeanInfo()
    };
}

//////////////////////////////////////////////////////////////////////////////
// end of file
//////////////////////////////////////////////////////////////////////////////
