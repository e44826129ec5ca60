package com.zalnono.openviz3.fw.base;

import java.util.EventObject;

/**
 *  DataSourceChange Event is used to notify a data sink that a data source has 
 *  changed.
 */

public class DataSourceChangeEvent extends EventObject
{
	/**
	 * Names one output of the source object; proxies compare it with equals, so it must be
	 * non-null.
	 */
	private String sourceName;
	
    /**
     *  Creates the event passed to a DataSourceChangeListener.
     *
     * @param  source    used to specify the source object 
     * @param sourceName	String that represents the specific output data source
     *                      of the source object.
     */
	public DataSourceChangeEvent(Object source, String sourceName)
	{
		super(source);
		
		this.sourceName = sourceName;
	}
	
	/**
	 *  Returns The name of the source that is the cause of the change.
	 *
	 * @return    a String
	 */
	public String getSourceName()
	{
		// May be null if the constructor was given null.
		return sourceName;
	}
}
