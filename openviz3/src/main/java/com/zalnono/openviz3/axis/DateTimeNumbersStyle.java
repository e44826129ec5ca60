/*
 * Presents the label and unit settings of one numeric time element as a style object that forwards
 * to one or more date-time axes. SECOND, MINUTE and HOUR select their own accessor families, and
 * any other element value selects the year accessors. Getters consult only the first parent in the
 * list, whereas setters and resetProperty loop over all parents in insertion order and push the
 * same value to each. Parents arrive through the two-argument constructor or setParent and are
 * dropped by removeParents, so a parent must be registered before any read. Every public accessor
 * synchronizes on this style instance, not on the parents.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.layout.AxisTimeElementEnum;

import java.util.ArrayList;

class DateTimeNumbersStyle implements IDateTimeNumbersStyle {
	static final private String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    
	/**
	 * Axes that receive forwarded calls, kept in insertion order with duplicates allowed. They are
	 * stored as AxisBase yet cast to DateTimeAxisBase on each access. A parent of any other type
	 * therefore fails, with ClassCastException, only when an accessor reaches it.
	 */
	protected ArrayList<AxisBase> _vecParents;
    /**
     * Chooses the accessor family. The if-chains test SECOND, MINUTE and HOUR in that order and
     * send every remaining value, including null, to the year accessors.
     */
    protected AxisTimeElementEnum _timeElement;
	
    /**
     * Starts with no parents. Getters throw IndexOutOfBoundsException, and setters and
     * resetProperty do nothing, until setParent adds one.
     */
    protected DateTimeNumbersStyle(AxisTimeElementEnum element)
	{
		_vecParents = new ArrayList<AxisBase>();
		_timeElement = element;
	}
	/**
	 * The given axis becomes parent 0, the source for all getters.
	 */
	protected DateTimeNumbersStyle(DateTimeAxisBase parent, AxisTimeElementEnum element)
	{
		_vecParents = new ArrayList<AxisBase>();
		_vecParents.add(parent);
		_timeElement = element;
	}
	/**
	 * Appends with no duplicate check, so an axis registered twice is written twice per setter
	 * call. The first axis added remains the read source until removeParents.
	 */
	protected void setParent(AxisBase parent){
        _vecParents.add(parent);
	}
	
	/**
	 * Clears every parent, after which getters fail just as after the one-argument constructor.
	 */
	protected void removeParents(){
		_vecParents.clear();
	}

	@Override
	public  final synchronized double getLabelSize()
	{
        // Only parent 0 is read. For example, with parents A then B on an HOUR style, this returns
        // A.getHourLabelSize() even if B holds a different value set directly on B.
        if (_timeElement == AxisTimeElementEnum.SECOND){
			return (( DateTimeAxisBase)_vecParents.get(0)).getSecondLabelSize();
        }
        else if (_timeElement == AxisTimeElementEnum.MINUTE){
            return (( DateTimeAxisBase)_vecParents.get(0)).getMinuteLabelSize();
        }
        else if (_timeElement == AxisTimeElementEnum.HOUR){
            return (( DateTimeAxisBase)_vecParents.get(0)).getHourLabelSize();
        }
        else{
            return (( DateTimeAxisBase)_vecParents.get(0)).getYearLabelSize();
        }
	}
	@Override
	public final synchronized void setLabelSize(double value)
	{
		int i;
        // Writes to every parent: on a MINUTE style with parents A and B, setLabelSize(10.0) calls
        // A.setMinuteLabelSize(10.0) and then B.setMinuteLabelSize(10.0). If A throws, B is never
        // reached and the two parents disagree.
        if (_timeElement == AxisTimeElementEnum.SECOND){
			for (i = 0; i < _vecParents.size(); i += 1){
				( ( DateTimeAxisBase)_vecParents.get(i)).setSecondLabelSize(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			for (i = 0; i < _vecParents.size(); i += 1){
				((DateTimeAxisBase)_vecParents.get(i)).setMinuteLabelSize(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setHourLabelSize(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setYearLabelSize(value);
            }
        }
	}
	
	@Override
	public final  synchronized  AxisElementStatusEnum getLabelElement()
	{
		if (_timeElement == AxisTimeElementEnum.SECOND){
			return (( DateTimeAxisBase)_vecParents.get(0)).getSecondLabelElement();
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			return (( DateTimeAxisBase)_vecParents.get(0)).getMinuteLabelElement();
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			return (( DateTimeAxisBase)_vecParents.get(0)).getHourLabelElement();
        }
		else{
			return (( DateTimeAxisBase)_vecParents.get(0)).getYearLabelElement();
        }
	}

	/**
	 * Not final, unlike most accessors here, so a subclass may override it; as written it
	 * broadcasts the status to every parent like the other setters.
	 */
	@Override
	public synchronized void setLabelElement( AxisElementStatusEnum value)
	{
		int i;
		if (_timeElement == AxisTimeElementEnum.SECOND){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setSecondLabelElement(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMinuteLabelElement(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setHourLabelElement(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setYearLabelElement(value);
            }
        }
	}
	
	@Override
	public final  synchronized  AxisElementEndsEnum getLabelEnds()
	{
		if (_timeElement == AxisTimeElementEnum.SECOND){
			return (( DateTimeAxisBase)_vecParents.get(0)).getSecondLabelEnds();
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			return (( DateTimeAxisBase)_vecParents.get(0)).getMinuteLabelEnds();
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			return (( DateTimeAxisBase)_vecParents.get(0)).getHourLabelEnds();
        }
		else{
			return (( DateTimeAxisBase)_vecParents.get(0)).getYearLabelEnds();
        }
	}

	@Override
	public final synchronized  void setLabelEnds(AxisElementEndsEnum value)
	{
		int i;
		if (_timeElement == AxisTimeElementEnum.SECOND){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setSecondLabelEnds(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMinuteLabelEnds(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setHourLabelEnds(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setYearLabelEnds(value);
            }
        }
	}

	@Override
	public final  synchronized String getLabelLevelFormat()
	{
		// Returns the format string held by parent 0 for the selected element; this class does not
		// interpret it.
		if (_timeElement == AxisTimeElementEnum.SECOND){
			return (( DateTimeAxisBase)_vecParents.get(0)).getSecondLabelLevelFormat();
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			return (( DateTimeAxisBase)_vecParents.get(0)).getMinuteLabelLevelFormat();
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			return (( DateTimeAxisBase)_vecParents.get(0)).getHourLabelLevelFormat();
        }
		else{
			return (( DateTimeAxisBase)_vecParents.get(0)).getYearLabelLevelFormat();
        }
	}

	@Override
	public final  synchronized void setLabelLevelFormat(String value)
	{
		int i;
		if (_timeElement == AxisTimeElementEnum.SECOND){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setSecondLabelLevelFormat(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMinuteLabelLevelFormat(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setHourLabelLevelFormat(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setYearLabelLevelFormat(value);
            }
        }
	}

	@Override
	public final  synchronized double getUnitSize()
	{
		// A style built for an element outside SECOND, MINUTE and HOUR, such as DAY, fails every
		// test here and reads the year unit size.
		if (_timeElement == AxisTimeElementEnum.SECOND){
			return (( DateTimeAxisBase)_vecParents.get(0)).getSecondUnitSize();
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			return (( DateTimeAxisBase)_vecParents.get(0)).getMinuteUnitSize();
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			return (( DateTimeAxisBase)_vecParents.get(0)).getHourUnitSize();
        }
		else{
			return (( DateTimeAxisBase)_vecParents.get(0)).getYearUnitSize();
        }
	}

	@Override
	public final  synchronized void setUnitSize(double value)
	{
		int i;
		if (_timeElement == AxisTimeElementEnum.SECOND){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setSecondUnitSize(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMinuteUnitSize(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setHourUnitSize(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setYearUnitSize(value);
            }
        }
	}

	@Override
	public final  synchronized  AxisElementStatusEnum getUnitElement()
	{
		if (_timeElement == AxisTimeElementEnum.SECOND){
			return (( DateTimeAxisBase)_vecParents.get(0)).getSecondUnitElement();
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			return (( DateTimeAxisBase)_vecParents.get(0)).getMinuteUnitElement();
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			return (( DateTimeAxisBase)_vecParents.get(0)).getHourUnitElement();
        }
		else{
			return (( DateTimeAxisBase)_vecParents.get(0)).getYearUnitElement();
        }
	}

	/**
	 * Also not final. An override that skips some parents would leave them out of step with parent
	 * 0, which getUnitElement reads.
	 */
	@Override
	public synchronized void setUnitElement( AxisElementStatusEnum value)
	{
		int i;
		if (_timeElement == AxisTimeElementEnum.SECOND){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setSecondUnitElement(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMinuteUnitElement(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setHourUnitElement(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setYearUnitElement(value);
            }
        }
	}

	@Override
	public final  synchronized String getUnitName()
	{
		if (_timeElement == AxisTimeElementEnum.SECOND){
			return (( DateTimeAxisBase)_vecParents.get(0)).getSecondUnitName();
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			return (( DateTimeAxisBase)_vecParents.get(0)).getMinuteUnitName();
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			return (( DateTimeAxisBase)_vecParents.get(0)).getHourUnitName();
        }
		else{
			return (( DateTimeAxisBase)_vecParents.get(0)).getYearUnitName();
        }
	}

	@Override
	public final synchronized void setUnitName(String value)
	{
		int i;
		// The string is forwarded unchanged to each parent, null included.
		if (_timeElement == AxisTimeElementEnum.SECOND){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setSecondUnitName(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.MINUTE){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setMinuteUnitName(value);
            }
        }
		else if (_timeElement == AxisTimeElementEnum.HOUR){
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setHourUnitName(value);
            }
        }
		else{
			for (i = 0; i < _vecParents.size(); i += 1){
				(( DateTimeAxisBase)_vecParents.get(i)).setYearUnitName(value);
            }
        }
	}
	
	@Override
	public final synchronized void resetProperty(DateTimeNumbersStylePropertyEnum property)
    {
        // Forwards this style's element together with the property, so each parent's
        // resetNumbersStyleProperty can tell which element's settings to restore. Parents are
        // visited in the same order the setters use.
        for (int i = 0; i < _vecParents.size(); i += 1)
        {
            (( DateTimeAxisBase)_vecParents.get(i)).resetNumbersStyleProperty(_timeElement, property);
        }
    }
}
