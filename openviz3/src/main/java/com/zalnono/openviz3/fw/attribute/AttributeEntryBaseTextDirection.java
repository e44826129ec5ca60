package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.text.BaseTextDirectionEnum;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

/**
 * Maps the "baseTextDirection" attribute to the renderer's base text direction, and puts back a
 * default when it is removed.
 */
public class AttributeEntryBaseTextDirection extends AttributeEntry
{
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	public AttributeEntryBaseTextDirection()
	{
		super( "baseTextDirection", "Enum" );
	}

	/**
	 * Applies the attribute to the renderer object
	 * 
	 * @param attr
	 *            the attribute to apply
	 * @param renderer
	 *            the renderer to apply the attribute to (can't be null)
	 */
	@Override
	public void applyAttribute( 
			IAttribute attr, 
			IRenderer renderer  )
	{
		renderer.setBaseTextDirection( ( BaseTextDirectionEnum )attr.getObject() );
	}

	/**
	 * Removes the attribute from the renderer object
	 * 
	 * @param attr
	 *            the attribute to remove (possibly null)
	 * @param renderer
	 *            the renderer to remove the attribute from (can't be null)
	 */
	@Override
	public void unapplyAttribute( 
			IAttribute attr, 
			IRenderer renderer )
	{
		// A null attribute means no value is left to restore, so the renderer goes back to
		// DEFAULT; otherwise that value is applied again.
		if( attr != null )
		{
			this.applyAttribute( attr, renderer );
		}
		else
		{
			renderer.setBaseTextDirection( BaseTextDirectionEnum.DEFAULT );
		}
	}
}
