/*
 * Presents one hierarchical-style view over one or more DiscreteAxis parents. Each setter writes
 * its value to every parent in the order the parents were added, and each getter reads it back
 * from the first parent only. At least one parent must therefore be attached before any getter is
 * called, or ArrayList.get(0) throws. Per-depth label objects are created lazily by
 * getLabelsAtDepth, each wired to all parents present at creation, and kept in a list that
 * removeParents clears along with the parents. The protected index helpers read that list by
 * position.
 */
package com.zalnono.openviz3.axis;

import java.util.ArrayList;

class AxisSystemHierarchicalStyle implements IHierarchicalStyle
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Parents are kept in insertion order, and nothing stops the same axis being added twice, in
	 * which case every setter writes to it twice.
	 */
	protected ArrayList<DiscreteAxis> _vecParents = new ArrayList<DiscreteAxis>();
	
	protected AxisSystemHierarchicalStyle()
	{
	}
	
	protected AxisSystemHierarchicalStyle(DiscreteAxis parent)
	{
		_vecParents.add(parent);
	}

	/**
	 * A parent added here is not attached to level objects that getLabelsAtDepth has already
	 * created; only levels created afterwards see it.
	 */
	protected void setParent(DiscreteAxis parent)
	{
		_vecParents.add(parent);
	}

	protected void removeParents()
	{
		// Level objects hold their own references to the old parents, so they are dropped here and
		// rebuilt on the next getLabelsAtDepth call.
		_vecAxisSystemLabelsLevel.clear();
		_vecParents.clear();
	}
	
	public final synchronized boolean getEnabled()
	{
		return _vecParents.get(0).isHierarchicalStyleEnabled();
	}	
	
	public final synchronized void setEnabled(boolean value)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setHierarchicalStyleEnabled(value);
		}
	}
	
	public final synchronized AxisHierarchicalLayoutEnum getLayout()
	{
		return _vecParents.get(0).getHierarchicalLayout();
	}	

	public final synchronized void setLayout(AxisHierarchicalLayoutEnum value)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setHierarchicalLayout(value);
		}
	}	

	public final synchronized String getRolledUpLabelPrefix()
	{
		return _vecParents.get(0).getRolledUpLabelPrefix();
	}	

	public final synchronized void setRolledUpLabelPrefix(String value)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setRolledUpLabelPrefix(value);
		}
	}	

	public final synchronized String getRolledDownLabelPrefix()
	{
		return _vecParents.get(0).getRolledDownLabelPrefix();
	}		
	
	public final synchronized void setRolledDownLabelPrefix(String value)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setRolledDownLabelPrefix(value);
		}
	}	

	public final synchronized AxisLabelLevelAlignmentEnum getLabelAlignment()
	{
		return _vecParents.get(0).getLabelLevelAlignment();
	}
	
	public final synchronized void setLabelAlignment(AxisLabelLevelAlignmentEnum value)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setLabelLevelAlignment(value);
		}
	}

	public final synchronized int getMaxLabelLengthAtDepth(int idx)
	{
		return _vecParents.get(0).getMaxLabelLengthForLevel(idx);
	}
	
	public final synchronized void setMaxLabelLengthAtDepth(int idx, int value)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setMaxLabelLengthForLevel(value, idx);
		}
	}
	
	public synchronized boolean getIncludeFullPathInImageMap()
	{
		return _vecParents.get(0).getIncludeFullPathInImageMap();
	}
	
	public synchronized void setIncludeFullPathInImageMap(boolean value)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setIncludeFullPathInImageMap(value);
		}
	}
	
	public synchronized String getFullPathSeparator()
	{
		return _vecParents.get(0).getFullPathSeparator();
	}
	
	public synchronized void setFullPathSeparator(String value)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setFullPathSeparator(value);
		}
	}

	/**
	 * Level objects are stored in creation order, not sorted by level: requesting depth 3 and then
	 * depth 1 puts level 3 at index 0 and level 1 at index 1.
	 */
	protected ArrayList<AxisSystemAxisLabelsLevel> _vecAxisSystemLabelsLevel = new ArrayList<AxisSystemAxisLabelsLevel>(); 

	public final synchronized IAxisLabels getLabelsAtDepth(int level)
	{
		// A negative depth returns null and creates nothing.
		if (level < 0)
		{
			return null;
		}
		
		for (int i = 0; i < _vecAxisSystemLabelsLevel.size(); i++)
		{			
			AxisSystemAxisLabelsLevel labels = _vecAxisSystemLabelsLevel.get(i);

			if (labels.getLevel() == level)
			{
				return labels;
			}
		}
		// not found, create a label at that level and return
		AxisSystemAxisLabelsLevel axisSystemAxisLabelsLevel = new AxisSystemAxisLabelsLevel();
		// The new object gets the current parents, and later lookups find it by level, so calling
		// getLabelsAtDepth(2) twice returns the same instance both times.
		for (int i = 0; i < _vecParents.size(); i++)
		{
			axisSystemAxisLabelsLevel.setParent(_vecParents.get(i));
		}
		axisSystemAxisLabelsLevel.setLevel(level);
		_vecAxisSystemLabelsLevel.add(axisSystemAxisLabelsLevel);
		
		return axisSystemAxisLabelsLevel;
	}	
	
	protected int getNumLevels()
	{
		return _vecAxisSystemLabelsLevel.size();
	}

	protected boolean isElementSetAtIndex(int idx)
	{
		// The index helpers take a list position, not a depth. A position past the end yields
		// false, EXCLUDE or -1, while a negative position reaches get and throws.
		if (idx < _vecAxisSystemLabelsLevel.size())
		{
			return _vecAxisSystemLabelsLevel.get(idx).isElementSet();
		}
		else
		{
			return false;
		}
	}

	protected AxisElementStatusEnum getElementAtIndex(int idx)
	{
		if (idx < _vecAxisSystemLabelsLevel.size())
		{
			return _vecAxisSystemLabelsLevel.get(idx).getElementSet();
		}
		else
		{
			return AxisElementStatusEnum.EXCLUDE;
		}
	}

	protected int getLevelAtIndex(int idx)
	{
		if (idx < _vecAxisSystemLabelsLevel.size())
		{
			return _vecAxisSystemLabelsLevel.get(idx).getLevel();
		}
		else
		{
			return -1;
		}
	}
	
	public synchronized void resetProperty(HierarchicalStylePropertyEnum property)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).resetHierarchicalStyleProperty(property);
		}
	}
}
