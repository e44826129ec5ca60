/*
 * Exposes one set of axis text properties over a list of AxisBase parents, so a single object can
 * drive the text of several axes at once. Every setter walks the parents in insertion order and
 * forwards the value to the matching parent setter. Every getter reads from the first parent only,
 * so a value set directly on another parent is not seen here. At least one parent must be attached
 * before any getter runs, or get(0) throws. Access is serialized on this object's own lock, not on
 * the parents' locks.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

import java.awt.Color;
import java.util.ArrayList;

class AxisText implements IAxisText
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Parents are kept in insertion order; duplicates are allowed and then receive each forwarded
	 * value twice.
	 */
	protected ArrayList<AxisBase> _vecParents = new ArrayList<AxisBase>();
	
	protected AxisText()
	{		
	}
	
	/**
	 * Starts with one parent. The no-argument constructor leaves the list empty, so setParent must
	 * be called before any getter.
	 */
	protected AxisText(AxisBase parent)
	{
		 _vecParents.add(parent);
	}
	
	protected void setParent(AxisBase parent)
	{
		_vecParents.add(parent);
	}

	/**
	 * Only detaches the parents; this class keeps no other per-parent state that would need
	 * clearing.
	 */
	protected void removeParents()
	{
		_vecParents.clear();
	}

	/**
	 * Positions are plain Object values, passed to and from the parents unchanged with no type
	 * check here.
	 */
	public final synchronized Object getFirstPosition()
    {
		return _vecParents.get(0).getFirstTextPosition();
    }
    
	/**
	 * Example: with parents A and B, setFirstPosition(p) calls A.setFirstTextPosition(p) and then
	 * B.setFirstTextPosition(p), and getFirstPosition afterwards returns A's value.
	 */
	public final synchronized void setFirstPosition(Object newPosition)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setFirstTextPosition(newPosition);
		}
    }
	
	public final synchronized Object getSecondPosition()
    {
		return _vecParents.get(0).getSecondTextPosition();
    }
    
	public final synchronized void setSecondPosition(Object newPosition)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setSecondTextPosition(newPosition);
		}
    }
	
	public final synchronized AxisCoordinateUnitsEnum getFirstPositionUnits()
    {
		return _vecParents.get(0).getFirstTextPositionUnits();
    }
    
	public final synchronized void setFirstPositionUnits(AxisCoordinateUnitsEnum newUnits)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setFirstTextPositionUnits(newUnits);
		}
    }
	
	public final synchronized AxisCoordinateUnitsEnum getSecondPositionUnits()
    {
		return _vecParents.get(0).getSecondTextPositionUnits();
    }
    
	public final synchronized void setSecondPositionUnits(AxisCoordinateUnitsEnum newUnits)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setSecondTextPositionUnits(newUnits);
		}
    }	
	
    public final synchronized String getText()
    {
    	return _vecParents.get(0).getTextText();
    }
    
    public final synchronized void setText(String newText)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextText(newText);
		}
    }
    
    /**
     * This justification uses AxisJustificationEnum and is a separate property from
     * getTextJustification below, which uses the text package's TextJustificationEnum; each maps
     * to a different parent accessor.
     */
    public final synchronized AxisJustificationEnum getJustification()
    {
    	return _vecParents.get(0).getTextJustification();
    }
    
    public final synchronized void setJustification(AxisJustificationEnum newJustification)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextJustification(newJustification);
		}
    }
    
    public final synchronized double getSize()
    {
       	return _vecParents.get(0).getTextSize();
     }
    
    /**
     * The size is a double forwarded as is; no range check happens here, so zero or negative sizes
     * reach each parent unchanged.
     */
    public final synchronized void setSize(double newSize)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextSize(newSize);
		}
    }
    
    /**
     * The parent accessors repeat the word Text, so this angle is read with getTextTextAngle. The
     * billboard angle restriction below is a separate setting.
     */
    public final synchronized double getTextAngle()
    {
    	return _vecParents.get(0).getTextTextAngle();
    }
    
    public final synchronized void setTextAngle(double newAngle)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextTextAngle(newAngle);
		}
    }

    public final synchronized BillboardTextAngleRangeEnum getRestrictBillboardTextAngle()
    {
    	return _vecParents.get(0).getRestrictTextBillboardTextAngle();
    }
    
    public final synchronized void setRestrictBillboardTextAngle(BillboardTextAngleRangeEnum newRestrictBillboardTextAngle)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setRestrictTextBillboardTextAngle(newRestrictBillboardTextAngle);
		}
    }    
    
    public final synchronized TextHorizontalAlignmentEnum getTextHorizontalAlignment()
    {
    	return _vecParents.get(0).getTextTextHorizontalAlignment();
    }
    
    public final synchronized void setTextHorizontalAlignment(TextHorizontalAlignmentEnum newValue)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextTextHorizontalAlignment(newValue);
		}
    }
    
    public final synchronized TextVerticalAlignmentEnum getTextVerticalAlignment()
    {
    	return _vecParents.get(0).getTextTextVerticalAlignment();
    }
    
    public final synchronized void setTextVerticalAlignment(TextVerticalAlignmentEnum newValue)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextTextVerticalAlignment(newValue);
		}
    }

    public final synchronized TextJustificationEnum getTextJustification()
    {
    	return _vecParents.get(0).getTextTextJustification();
    }
    
    public final synchronized void setTextJustification(TextJustificationEnum newValue)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextTextJustification(newValue);
		}
    }    
    
    public final synchronized Color getTextColor()
    {
    	return _vecParents.get(0).getTextTextColor();
    }
    
    public final synchronized void setTextColor(Color newColor)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextTextColor(newColor);
		}
    }
    
    public final synchronized AxisColorStyleEnum getColorStyle()
    {
    	return _vecParents.get(0).getTextColorStyle();
    }
    
    /**
     * Color style and text color are separate parent properties; setting one here leaves the other
     * as it was.
     */
    public final synchronized void setColorStyle(AxisColorStyleEnum newColorStyle)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextColorStyle(newColorStyle);
		}
    }

    /**
     * Clearance and its units are forwarded by two separate calls, and this class does not convert
     * the number when the units change.
     */
    public final synchronized double getClearance()
    {
    	return  _vecParents.get(0).getTextClearance();
    }
    
    public final synchronized void setClearance(double newClearance)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextClearance(newClearance);
		}
    }
    
    public final synchronized DimensionUnitsEnum getClearanceUnits()
    {
    	return  _vecParents.get(0).getTextClearanceUnits();
    }
    
    public final synchronized void setClearanceUnits(DimensionUnitsEnum newUnits)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextClearanceUnits(newUnits);
		}
    }

    /**
     * A null family name is forwarded like any other value, because no setter in this class checks
     * its argument for null.
     */
    public final synchronized String getFontFamily()
    {
    	return  _vecParents.get(0).getTextFontFamily();
    }
    
    public final synchronized void setFontFamily(String newFontFamily)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextFontFamily(newFontFamily);
		}
    }

    public final synchronized FontStyleEnum getFontStyle()
    {
    	return  _vecParents.get(0).getTextFontStyle();
    }
    
    public final synchronized void setFontStyle(FontStyleEnum newFontStyle)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextFontStyle(newFontStyle);
		}
    }
    
    public final synchronized FontWeightEnum getFontWeight()
    {
    	return  _vecParents.get(0).getTextFontWeight();
    }
    
    public final synchronized void setFontWeight(FontWeightEnum newFontWeight)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextFontWeight(newFontWeight);
		}
    }
    
    /**
     * Underline and strike-through are independent booleans; setting one does not touch the other.
     */
    public final synchronized boolean getTextUnderlined()
    {
    	return  _vecParents.get(0).getTextTextUnderlined();
    }
    
    public final synchronized void setTextUnderlined(boolean newUnderlined)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextTextUnderlined(newUnderlined);
		}
    }
    
    public final synchronized boolean getTextStrikeThrough()
    {
    	return  _vecParents.get(0).getTextTextStrikeThrough();
    }
    
    public final synchronized void setTextStrikeThrough(boolean newStrikeThrough)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextTextStrikeThrough(newStrikeThrough);
		}
    }    
    
    public final synchronized AxisElementStatusEnum getElement() 
	{
    	return  _vecParents.get(0).getTextElement();
	}

    /**
     * Unlike the other accessors, this method is not final, so a subclass can override how the
     * element status is forwarded.
     */
    public synchronized void setElement(AxisElementStatusEnum element) 
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextElement(element);
		}
	}                                                               
    
    /**
     * This getter and its setter are not synchronized, so they do not take this object's lock
     * while walking the parent list.
     */
    public String getImageMapTemplate()
    {
    	return  _vecParents.get(0).getTextImageMapTemplate();
    }
    
    public void setImageMapTemplate(String imageMapTemplate)
    {
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setTextImageMapTemplate(imageMapTemplate);
		}
    }
    
	/**
	 * Forwards the enum unchanged to every parent's resetTextProperties; which fields ALL or a
	 * single constant clears is decided there.
	 */
	public synchronized void resetProperty(AxisTextPropertyEnum property)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).resetTextProperties(property);
		}
	}
}
