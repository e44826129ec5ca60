package com.zalnono.openviz3.layout;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
  <code>BeanInfo</code> class for a {@link Viewport3D}.<P>

  Only the viewportHorizontalDirection property is exposed.
*/

public class Viewport3DBeanInfo extends SimpleBeanInfo
{
    private final static String    copyrightNotice = "Copyright 1997-2012 Example Vendor";
    /**
     * Used both for the property lookup and in the error message.
     */
    private final static Class<Viewport3D>  viewportClass = Viewport3D.class;

/**
      Reveal certain properties of the class with which this {@link BeanInfo}
      is associated.
    @return descriptors of properties of the class with which this {@link BeanInfo}
      is associated.  In this class, only the viewportHorizontalDirection property is returned.
*/
    public PropertyDescriptor[] getPropertyDescriptors() {
	PropertyDescriptor[] pd;
	try {
	    // Requires get/setViewportHorizontalDirection on Viewport3D; if either is absent,
	    // introspection fails and an Error is thrown instead of returning.
	    PropertyDescriptor p = new PropertyDescriptor
			("viewportHorizontalDirection", viewportClass);
	    
	    pd = new PropertyDescriptor[] {p};
	} catch( IntrospectionException ex ) {
	    System.err.println( "BeanInfo property mismatch for " +
			viewportClass.getName() );
	    throw new Error( ex.toString() );
	}
	return pd;
    }

    public Image getIcon( int iconKind ) {
	Image img = null;
	// An unknown iconKind returns null; loadImage also gives null when the named resource cannot
	// be found next to this class.
	switch( iconKind ) {
	case BeanInfo.ICON_COLOR_16x16 :
	    img = loadImage( "Viewport3DColor16x16.gif" );
	    break;
	case BeanInfo.ICON_COLOR_32x32 :
	    img = loadImage( "Viewport3DColor32x32.gif" );
	    break;
	case BeanInfo.ICON_MONO_16x16 :
	    img = loadImage( "Viewport3DMono16x16.gif" );
	    break;
	case BeanInfo.ICON_MONO_32x32 :
	    img = loadImage( "Viewport3DMono32x32.gif" );
	    break;
	}
	return img;
    }

}
