/*
 * Exposes the minor tick mark settings of one or more axes as a single group object. Each property
 * is stored on the parent axes held in _vecParents, not in this object. A getter reads from the
 * first parent that was added, and a setter writes the same value to every parent in insertion
 * order. At least one parent must be attached, by the constructor or setParent, before any getter
 * is called. All accessors lock this object, not the parent axes.
 */
package com.zalnono.openviz3.axis;

import java.awt.Color;
import java.util.ArrayList;

/**
This class represents the minor tick mark group of an axis object.
<p>
Each setter applies the value to every parent axis; each getter
reads the value from the first parent axis.
*/

class MinorTickMarks implements IMinorTickMarks 
	{	
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	//	data members
	protected	ArrayList<AxisBase>	_vecParents = new ArrayList<AxisBase> ();

	//	constructors
	protected MinorTickMarks ()
		{
		}

	/**
	 * Attaches the owning axis as the first parent. The no-argument constructor leaves the list
	 * empty, so getters fail until setParent is called.
	 */
	protected MinorTickMarks (AxisBase	ab)
		{
		_vecParents.add (ab);
		}

	//	protected methods
	
	protected	void	setParent (AxisBase	ab)
		{
		// Appends without a duplicate check. A parent added twice receives every setter call
		// twice, and getters still read index 0.
		_vecParents.add (ab);
		}

	/**
	 * After clearing, every setter does nothing and every getter throws IndexOutOfBoundsException
	 * until a parent is added again.
	 */
	protected	void	removeParents ()
		{
		_vecParents.clear ();
		}

	@Override
	public	final synchronized AxisTickMarkJustificationEnum getJustification ()
		{
		// Only parent 0 is consulted. If another parent was changed directly on the axis, its
		// differing value is not reported here.
		return (_vecParents.get (0).getMinorTickMarkJustification ());
		}

	@Override
	public	final synchronized void setJustification (AxisTickMarkJustificationEnum attributeValue)
		{
		// Writes the value to each parent in the order they were added. The value passes through
		// unchecked, so any validation happens in the parent's own setter.
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).setMinorTickMarkJustification (attributeValue);
		}

	@Override
	public	final synchronized AxisMinorTickMarkRangeEnum getRange ()
		{
		return (_vecParents.get (0).getMinorTickMarkRange ());
		}

	@Override
	public	final synchronized void setRange (AxisMinorTickMarkRangeEnum attributeValue)
		{
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).setMinorTickMarkRange (attributeValue);
		}

	@Override
	public	final synchronized int getFrequency ()
		{
		// Reports the first parent's frequency as stored there. This group computes nothing
		// itself.
		return (_vecParents.get (0).getMinorTickMarkFrequency ());
		}

	@Override
	public	final synchronized void setFrequency (int attributeValue)
		{
		// With two parents, setFrequency(4) calls setMinorTickMarkFrequency(4) on both, one after
		// the other.
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).setMinorTickMarkFrequency (attributeValue);
		}

	@Override
	public	final synchronized double getLength ()
		{
		return (_vecParents.get (0).getMinorTickMarkLength ());
		}

	@Override
	public	final synchronized void setLength (double attributeValue)
		{
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).setMinorTickMarkLength (attributeValue);
		}

	@Override
	public	final synchronized DimensionUnitsEnum getLengthUnits ()
		{
		return (_vecParents.get (0).getMinorTickMarkLengthUnits ());
		}

	@Override
	public	final synchronized void setLengthUnits (DimensionUnitsEnum attributeValue)
		{
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).setMinorTickMarkLengthUnits (attributeValue);
		}

	@Override
	public	final synchronized double getClearance ()
		{
		return (_vecParents.get (0).getMinorTickMarkClearance ());
		}

	@Override
	public	final synchronized void setClearance (double attributeValue)
		{
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).setMinorTickMarkClearance (attributeValue);
		}

	@Override
	public	final synchronized DimensionUnitsEnum getClearanceUnits ()
		{
		return (_vecParents.get (0).getMinorTickMarkClearanceUnits ());
		}

	@Override
	public	final synchronized void setClearanceUnits (DimensionUnitsEnum attributeValue)
		{
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).setMinorTickMarkClearanceUnits (attributeValue);
		}

	@Override
	public	final synchronized Color getColor ()
		{
		return (_vecParents.get (0).getMinorTickMarkColor ());
		}

	@Override
	public	final synchronized void setColor (Color attributeValue)
		{
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).setMinorTickMarkColor (attributeValue);
		}

	@Override
	public	final synchronized AxisColorStyleEnum getColorStyle ()
		{
		return (_vecParents.get (0).getMinorTickMarkColorStyle ());
		}

	@Override
	public	final synchronized void setColorStyle (AxisColorStyleEnum attributeValue)
		{
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).setMinorTickMarkColorStyle (attributeValue);
		}

	@Override
	public	final synchronized int getStyle ()
		{
		return (_vecParents.get (0).getMinorTickMarkStyle ());
		}

	@Override
	public	final synchronized void setStyle (int attributeValue)
		{
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).setMinorTickMarkStyle (attributeValue);
		}

	@Override
	public	final synchronized double getWidth ()
		{
		return (_vecParents.get (0).getMinorTickMarkWidth ());
		}

	@Override
	public	final synchronized void setWidth (double attributeValue)
		{
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).setMinorTickMarkWidth (attributeValue);
		}

	@Override
	public	final synchronized AxisElementStatusEnum getElement ()
		{
		return (_vecParents.get (0).getMinorTickMarkElement ());
		}

	@Override
	public	synchronized void setElement (AxisElementStatusEnum attributeValue)
		{
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).setMinorTickMarkElement (attributeValue);
		}


	/**
	Resets the value of the specified property on every parent axis.

	@param property an enumerated type value for the axis property to be reset
	*/
	@Override
	public	synchronized void resetProperty (MinorTickMarksPropertyEnum	property)
		{
		// Passes the enum to each parent unchanged, including ALL. Which attributes get reset is
		// decided by resetMinorTickMarkProperties.
		for (int i = 0; i < _vecParents.size (); i ++)
			_vecParents.get (i).resetMinorTickMarkProperties (property);
		}

	}
