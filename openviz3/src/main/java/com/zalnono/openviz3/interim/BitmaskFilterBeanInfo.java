/*
 * Supplies JavaBeans introspection data for BitmaskFilter: nine property descriptors, with
 * inputField write-only and outputField read-only, and an icon image for each of the four standard
 * icon kinds.
 */
package com.zalnono.openviz3.interim;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BitmaskFilterBeanInfo extends SimpleBeanInfo
	{
	private static final String	copyright = "Copyright 1997-2012 Example Software";
	private static final Class<BitmaskFilter> beanClass = BitmaskFilter.class;

	/**
	 * Gets the property descriptors.
	 *
	 * @return The property descriptors.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
		{
		try
			{
			// Passing null for the getter makes this property write-only to bean tools;
			// outputField below passes null for the setter, making it read-only.
			PropertyDescriptor inputDescriptor =
				new PropertyDescriptor("inputField",
					BitmaskFilterBeanInfo.beanClass, (String)null, "setInputField");
			inputDescriptor.setShortDescription("The input field source");

			PropertyDescriptor outputDescriptor =
				new PropertyDescriptor("outputField",
					BitmaskFilterBeanInfo.beanClass, "getOutputField", (String)null);
			outputDescriptor.setShortDescription("The output field source");

			// The two-argument constructor finds the accessors by the standard naming convention,
			// so renaming a getter or setter in BitmaskFilter makes it throw
			// IntrospectionException.
			PropertyDescriptor dataCollectionDescriptor =
				new PropertyDescriptor("dataCollection",
					BitmaskFilterBeanInfo.beanClass);

			PropertyDescriptor arrayIndexDescriptor =
				new PropertyDescriptor("arrayIndex",
					BitmaskFilterBeanInfo.beanClass);

			PropertyDescriptor checkIndexDescriptor =
				new PropertyDescriptor("checkArrayIndex",
					BitmaskFilterBeanInfo.beanClass);

			PropertyDescriptor cellSetIndexDescriptor =
				new PropertyDescriptor("cellSetIndex",
					BitmaskFilterBeanInfo.beanClass);

			PropertyDescriptor processAllArraysDescriptor =
				new PropertyDescriptor("processAllArrays",
					BitmaskFilterBeanInfo.beanClass);

			PropertyDescriptor processAllCellSetsDescriptor =
				new PropertyDescriptor("processAllCellSets",
					BitmaskFilterBeanInfo.beanClass);

			PropertyDescriptor inclusionMaskDescriptor =
				new PropertyDescriptor("inclusionMask",
					BitmaskFilterBeanInfo.beanClass);

			// inclusionOperator and includeZeroValues get no descriptor, so bean tools do not list
			// them.
			PropertyDescriptor result[] = new PropertyDescriptor[9];
			result[0] = inputDescriptor;
			result[1] = outputDescriptor;
			result[2] = dataCollectionDescriptor;
			result[3] = arrayIndexDescriptor;
			result[4] = checkIndexDescriptor;
			result[5] = cellSetIndexDescriptor;
			result[6] = processAllArraysDescriptor;
			result[7] = processAllCellSetsDescriptor;
			result[8] = inclusionMaskDescriptor;
			return result;
			}
		catch (Exception e)
			{
			// Any failure while building descriptors is logged and rethrown as an Error, so
			// introspection stops instead of returning a partial array.
			System.err.println("BeanInfo property mismatch for " + BitmaskFilterBeanInfo.beanClass.getName());
			throw new Error(e.toString());
			}
		}

	/**
	 * Returns an image icon suitable for visualizing this Bean.
	 *
	 * @param iconKind Indicates icon type.
	 * @return Image icon.
	 */
	@Override
	public Image getIcon(int iconKind)
		{
		// loadImage resolves each name as a resource relative to this class; any other icon kind
		// returns null, meaning no icon is available.
		switch (iconKind)
			{
			case BeanInfo.ICON_COLOR_16x16:
				return loadImage("AVSColor16x16.gif");

			case BeanInfo.ICON_COLOR_32x32:
				return loadImage("AVSColor32x32.gif");

			case BeanInfo.ICON_MONO_16x16:
				return loadImage("AVSMono16x16.gif");

			case BeanInfo.ICON_MONO_32x32:
				return loadImage("AVSMono32x32.gif");

			default:
				return null;
			}
		}
	}
