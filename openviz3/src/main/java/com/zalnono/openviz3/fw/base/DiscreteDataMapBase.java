/*
 * Gives subclasses a fixed shape for the three discrete data-map queries. Each public getter first
 * calls the inherited update(), then delegates to the matching abstract underscore method that a
 * subclass implements. A ComponentException from that method is reported through
 * generateComponentExceptionEvent and then rethrown as a RuntimeException.
 */
package com.zalnono.openviz3.fw.base;

/**
 * Base class for components that implement IDiscreteDataMapInfo.
 */
public abstract class DiscreteDataMapBase
	extends DataMapBase
    implements IDiscreteDataMapInfo
{
    private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

    /**
     * @param generator the generator used for component exceptions
     */
    public DiscreteDataMapBase(IComponentExceptionGenerator generator)
    {
        super(generator);
    }

	@Override
	public int getNumValues()
	{
        this.update();
        
		try
		{
			return _getNumValues();
		}
		catch (ComponentException e)
		{
			generateComponentExceptionEvent(e);
			// Only the message text is passed on to callers; the original exception is not
			// attached as the cause of the new RuntimeException.
			throw new RuntimeException(e.getMessage());
		}		
	}
	
	protected abstract int _getNumValues();

	@Override
	public ArrayResult getInputValues()
	{
        this.update();
        
		try
		{
			return _getInputValues();
		}
		catch (ComponentException e)
		{
			generateComponentExceptionEvent(e);
			throw new RuntimeException(e.getMessage());
		}		
	}
	
	protected abstract ArrayResult _getInputValues();
	
	@Override
	public ArrayResult getOutputValues()
	{
        this.update();
        
		try
		{
			return _getOutputValues();
		}
		catch (ComponentException e)
		{
			generateComponentExceptionEvent(e);
			throw new RuntimeException(e.getMessage());
		}		
	}
	
	protected abstract ArrayResult _getOutputValues();
}
