/*
 * Exposes the label and unit settings of one date-time element (day, month, or quarter for any
 * other element) as a single style object that forwards to one or more date-time axes. Each getter
 * reads the matching property from the first registered parent only. Each setter, and
 * resetProperty, walks every parent in insertion order and applies the same value. Parents are
 * added through the two-argument constructor or setParent and dropped with removeParents, so at
 * least one parent must be registered before any getter is called. Every public accessor
 * synchronizes on this style instance, not on the parents.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.layout.AxisTimeElementEnum;

import java.util.ArrayList;

class DateTimeNamesStyle implements IDateTimeNamesStyle {
    static final private String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    
	/**
	 * Axes that receive forwarded calls, kept in the order they were added; duplicates are kept.
	 * Entries are typed as AxisBase, but every accessor casts them to DateTimeAxisBase. A parent
	 * of another type therefore fails with ClassCastException at the first access, not when it is
	 * added.
	 */
	protected ArrayList<AxisBase> _vecParents;
    /**
     * Selects the property family: DAY and MONTH map to their own accessors, and every other
     * value, null included, falls through to the quarter accessors.
     */
    protected AxisTimeElementEnum _timeElement;
	
    /**
     * Leaves the parent list empty. Getters throw IndexOutOfBoundsException until setParent is
     * called, and setters and resetProperty do nothing.
     */
    protected DateTimeNamesStyle(AxisTimeElementEnum element)
	{
		_vecParents = new ArrayList<AxisBase>();
		_timeElement = element;
	}
    /**
     * The given axis becomes parent 0, the one all getters read from.
     */
    protected DateTimeNamesStyle(DateTimeAxisBase parent, AxisTimeElementEnum element)
	{
		_vecParents = new ArrayList<AxisBase>();
		_vecParents.add(parent);
		_timeElement = element;
	}
	/**
	 * Appends without checking for duplicates, so an axis added twice receives every setter call
	 * twice. The first axis ever added stays the read source unless removeParents clears the list.
	 */
	protected void setParent(AxisBase parent)
	{
        _vecParents.add(parent);
	}

	/**
	 * Empties the list, returning the style to the state left by the one-argument constructor.
	 */
	protected void removeParents()
	{
        _vecParents.clear();
	}

	@Override
	public final  synchronized double getLabelSize()
	{
		// Reads only index 0, so a value changed directly on a later parent is not reflected here.
		// Example: with parents A then B on a DAY style, this returns A.getDayLabelSize().
		if(_timeElement == AxisTimeElementEnum.DAY){
			return ((DateTimeAxisBase)_vecParents.get(0)).getDayLabelSize();
        }
		else if(_timeElement == AxisTimeElementEnum.MONTH){
			return ((DateTimeAxisBase)_vecParents.get(0)).getMonthLabelSize();
        }
		else{
			return ((DateTimeAxisBase)_vecParents.get(0)).getQuarterLabelSize();
        }
	}

	@Override
	public final synchronized void setLabelSize(double value)
	{
        int i;
        // Broadcasts the value to every parent. For example, setLabelSize(12.0) on a DAY style
        // with parents A and B calls A.setDayLabelSize(12.0) then B.setDayLabelSize(12.0), so a
        // later getLabelSize returns 12.0 from A. An exception from one parent stops the loop and
        // leaves later parents unchanged.
        if(_timeElement == AxisTimeElementEnum.DAY){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setDayLabelSize(value);
            }
        }
		else if(_timeElement == AxisTimeElementEnum.MONTH){
			for (i = 0; i < _vecParents.size(); i += 1){
				( ( DateTimeAxisBase)_vecParents.get(i)).setMonthLabelSize(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setQuarterLabelSize(value);
            }
        }
	}
	
	@Override
	public final synchronized  AxisElementStatusEnum getLabelElement()
	{
		if (_timeElement == AxisTimeElementEnum.DAY){
			return (( DateTimeAxisBase)_vecParents.get(0)).getDayLabelElement();
        }
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			return (( DateTimeAxisBase)_vecParents.get(0)).getMonthLabelElement();
        }
		else{
			return (( DateTimeAxisBase)_vecParents.get(0)).getQuarterLabelElement();
        }
	}

	/**
	 * Unlike most accessors here, this method is not final, so a subclass may override it; as
	 * written it follows the same broadcast pattern.
	 */
	@Override
	public synchronized void setLabelElement(AxisElementStatusEnum value)
	{
		int i;
        if (_timeElement == AxisTimeElementEnum.DAY){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setDayLabelElement(value);
            }
		}
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMonthLabelElement(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setQuarterLabelElement(value);
            }
        }
	}
	
	@Override
	public final  synchronized AxisElementEndsEnum getLabelEnds()
	{
		if (_timeElement == AxisTimeElementEnum.DAY){
			return (( DateTimeAxisBase)_vecParents.get(0)).getDayLabelEnds();
        }
        else if (_timeElement == AxisTimeElementEnum.MONTH){
            return (( DateTimeAxisBase)_vecParents.get(0)).getMonthLabelEnds();
        }
        else{
            return (( DateTimeAxisBase)_vecParents.get(0)).getQuarterLabelEnds();
        }
	}

	@Override
	public final  synchronized  void setLabelEnds(AxisElementEndsEnum value)
	{
		int i;
        if (_timeElement == AxisTimeElementEnum.DAY){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setDayLabelEnds(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMonthLabelEnds(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setQuarterLabelEnds(value);
            }
        }
	}
	
	@Override
	public final  synchronized String getLabelLevelFormat()
	{
		if (_timeElement == AxisTimeElementEnum.DAY){
			return (( DateTimeAxisBase)_vecParents.get(0)).getDayLabelLevelFormat();
        }
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			return (( DateTimeAxisBase)_vecParents.get(0)).getMonthLabelLevelFormat();
        }
		else{
			return (( DateTimeAxisBase)_vecParents.get(0)).getQuarterLabelLevelFormat();
        }
	}

	@Override
	public final  synchronized void setLabelLevelFormat(String value)
	{
		int i;
        if (_timeElement == AxisTimeElementEnum.DAY){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setDayLabelLevelFormat(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMonthLabelLevelFormat(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setQuarterLabelLevelFormat(value);
            }
        }
	}
	
	@Override
	public final  synchronized String[] getLabelNames()
	{
		// Returns whatever array the first parent supplies for the selected element.
		if (_timeElement == AxisTimeElementEnum.DAY){
			return (( DateTimeAxisBase)_vecParents.get(0)).getDayLabelNames();
        }
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			return (( DateTimeAxisBase)_vecParents.get(0)).getMonthLabelNames();
        }
		else{
			return (( DateTimeAxisBase)_vecParents.get(0)).getQuarterLabelNames();
        }
	}

	@Override
	public final  synchronized void setLabelNames(String[] value)
	{
        // The same array reference is handed to every parent; any copying is up to each parent's
        // setter.
        int i;
        if (_timeElement == AxisTimeElementEnum.DAY){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setDayLabelNames(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMonthLabelNames(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setQuarterLabelNames(value);
            }
        }
	}

	@Override
	public final  synchronized double getUnitSize()
	{
		if (_timeElement == AxisTimeElementEnum.DAY){
			return (( DateTimeAxisBase)_vecParents.get(0)).getDayUnitSize();
        }
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			return (( DateTimeAxisBase)_vecParents.get(0)).getMonthUnitSize();
        }
		else{
			return (( DateTimeAxisBase)_vecParents.get(0)).getQuarterUnitSize();
        }
	}

	@Override
	public final  synchronized void setUnitSize(double value)
	{
        int i;
        if (_timeElement == AxisTimeElementEnum.DAY){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setDayUnitSize(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMonthUnitSize(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setQuarterUnitSize(value);
            }
        }
	}
	
	@Override
	public final  synchronized AxisElementStatusEnum getUnitElement()
	{
		if (_timeElement == AxisTimeElementEnum.DAY){
			return (( DateTimeAxisBase)_vecParents.get(0)).getDayUnitElement();
        }
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			return (( DateTimeAxisBase)_vecParents.get(0)).getMonthUnitElement();
        }
		else{
			return (( DateTimeAxisBase)_vecParents.get(0)).getQuarterUnitElement();
        }
	}

	/**
	 * Not final, like setLabelElement. An override that skips some parents would leave them out of
	 * step with parent 0, which getUnitElement reads.
	 */
	@Override
	public synchronized void setUnitElement(AxisElementStatusEnum value)
	{
        int i;
        if (_timeElement == AxisTimeElementEnum.DAY){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setDayUnitElement(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMonthUnitElement(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setQuarterUnitElement(value);
            }
        }
	}
	
	@Override
	public final  synchronized String getUnitName()
	{
		if (_timeElement == AxisTimeElementEnum.DAY){
			return (( DateTimeAxisBase)_vecParents.get(0)).getDayUnitName();
        }
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			return (( DateTimeAxisBase)_vecParents.get(0)).getMonthUnitName();
        }
		else{
			return (( DateTimeAxisBase)_vecParents.get(0)).getQuarterUnitName();
        }
	}

	@Override
	public final synchronized void setUnitName(String value)
	{
		int i;
        if (_timeElement == AxisTimeElementEnum.DAY){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setDayUnitName(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MONTH){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMonthUnitName(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setQuarterUnitName(value);
            }
        }
	}
	
	@Override
	public final synchronized void resetProperty(DateTimeNamesStylePropertyEnum property)
    {
        // Passes this style's element together with the requested property to each parent's
        // resetNamesStyleProperty, which decides what the reset restores. ALL and each
        // single-property value are forwarded unchanged.
        for (int i = 0; i < _vecParents.size(); i += 1)
        {
            (( DateTimeAxisBase)_vecParents.get(i)).resetNamesStyleProperty(_timeElement, property);
        }
    }
}
