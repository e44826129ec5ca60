/*
 * Exposes the number-formatting settings of a list of NumericAxisBase parents as one object: each
 * getter reads the first parent and each setter writes every parent in list order. Several label
 * methods forward to differently named number methods on the parent, covering the decimal point,
 * sign strings, digit spacer, positive and negative formats, and zero symbol. The parent list is
 * filled by setParent or the single-axis constructor and emptied by removeParents, so
 * NumericAxisGroup can attach each axis it adds.
 */
package com.zalnono.openviz3.axis;

import java.util.ArrayList;

/**
 * Provides access to and manages the NumericStyle
 * attributes of its parent axes.
 */
class NumericStyle implements INumericStyle
{
	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized AxisLabelFormatEnum getLabelFormat()
	{
		// Reading index 0 means the result stands for all parents only while they hold equal
		// values; with no parents, ArrayList.get throws IndexOutOfBoundsException.
		return _vecParents.get(0).getLabelFormat();
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabelFormat(AxisLabelFormatEnum labelFormat)
	{
		// An empty parent list makes this and every other setter a no-op.
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setLabelFormat(labelFormat);
		}
	}


	/** 
 	* {@inheritDoc}
	*/
	@Override
	public final synchronized int getLabelDecimalPlaces()
	{
		return _vecParents.get(0).getLabelDecimalPlaces();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabelDecimalPlaces(int labelDecimalPlaces)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setLabelDecimalPlaces(labelDecimalPlaces);
		}
	}


	/** 
 	* {@inheritDoc}
	*/
	@Override
	public final synchronized int getLabelMinimumDecimalPlaces()
	{
		return _vecParents.get(0).getLabelMinimumDecimalPlaces();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabelMinimumDecimalPlaces(int labelMinimumDecimalPlaces)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setLabelMinimumDecimalPlaces(labelMinimumDecimalPlaces);
		}
	}


	/** 
 	* {@inheritDoc}
	*/
	@Override
	public final synchronized int getLabelMaximumDecimalPlaces()
	{
		return _vecParents.get(0).getLabelMaximumDecimalPlaces();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabelMaximumDecimalPlaces(int labelMaximumDecimalPlaces)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setLabelMaximumDecimalPlaces(labelMaximumDecimalPlaces);
		}
	}


	/** 
 	* {@inheritDoc}
	*/
	@Override
	public final synchronized int getLabelPower()
	{
		return _vecParents.get(0).getLabelPower();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabelPower(int power)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setLabelPower(power);
		}
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized AxisLabelZeroFractionsEnum getLabelZeroFractions()
	{
		return _vecParents.get(0).getLabelZeroFractions();
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabelZeroFractions(AxisLabelZeroFractionsEnum zeroFractions)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setLabelZeroFractions(zeroFractions);
		}
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized String getLabelDecimalPoint()
	{
		// The label decimal point maps to the parent's number decimal point; the setter below
		// writes through the same pair, so a value set here reads back unchanged.
		return _vecParents.get(0).getNumberDecimalPoint();
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabelDecimalPoint(String decimalPoint)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setNumberDecimalPoint(decimalPoint);
		}
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized String getLabelPlusSign()
	{
		return _vecParents.get(0).getNumberPositiveSign();
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabelPlusSign(String plusSign)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setNumberPositiveSign(plusSign);
		}
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized String getLabelMinusSign()
	{
		return _vecParents.get(0).getNumberNegativeSign();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabelMinusSign(String minusSign)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setNumberNegativeSign(minusSign);
		}
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized String getLabel3DigitSpacer()
	{
		return _vecParents.get(0).getNumberThreeDigitSpacer();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabel3DigitSpacer(String label3DigitSpacer)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setNumberThreeDigitSpacer(label3DigitSpacer);
		}
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized String getLabelPositiveFormat()
	{
		return _vecParents.get(0).getNumberPositiveFormat();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabelPositiveFormat(String positiveFormat)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setNumberPositiveFormat(positiveFormat);
		}
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized String getLabelNegativeFormat()
	{
		return _vecParents.get(0).getNumberNegativeFormat();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabelNegativeFormat(String negativeFormat)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setNumberNegativeFormat(negativeFormat);
		}
	}


	/** 
	* {@inheritDoc}
	*/
	@Override
	public final synchronized double getLabelScaleFactor()
	{
		return _vecParents.get(0).getLabelScaleFactor();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void setLabelScaleFactor(double labelScaleFactor)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setLabelScaleFactor(labelScaleFactor);
		}
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public synchronized char getZeroSymbol()
	{
		// Unlike most methods here, this getter and its setter are not final, so a subclass may
		// override them.
		return _vecParents.get(0).getNumberZeroSymbol();
	}


	/**
	* {@inheritDoc}
	*/
	@Override
	public synchronized void setZeroSymbol(char zeroSymbol)
	{
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).setNumberZeroSymbol(zeroSymbol);
		}
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public final synchronized void resetProperty(NumericStylePropertyEnum property)
	{
		// Reset is delegated to each parent's resetNumericStyle, which decides what ALL or a
		// single constant restores; nothing is stored in this object.
		for (int i=0; i<_vecParents.size(); i++)
		{
			_vecParents.get(i).resetNumericStyle(property);
		}
	}

	/**
	* Construct a NumericStyle with no parent axes.  Parents are
	* added with setParent.
	*/
	protected NumericStyle()
	{
		// Left empty so the owning group can attach axes later through setParent.
		_vecParents = new ArrayList<NumericAxisBase>();
	}
	
	/**
	* Construct a style for one axis.
	*/
	protected NumericStyle(NumericAxisBase axisBase)
	{
		// Starts with the one axis as its only parent, so getters and setters act on it directly.
		_vecParents = new ArrayList<NumericAxisBase>();
		_vecParents.add(axisBase);
	}

	protected void setParent(NumericAxisBase parent)
	{
		// There is no duplicate check: adding the same parent twice makes setters write it twice,
		// and getters are unaffected unless it is first.
		_vecParents.add(parent);
	}
	
	protected void removeParents()
	{
		// Clears references only; the axes keep whatever values were last written to them.
		_vecParents.clear();
	}
	
	// Fields //
	/////////////
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/**
	 * Parents in the order added; index 0 is the source for every getter.
	 */
	protected ArrayList<NumericAxisBase> _vecParents;
}
