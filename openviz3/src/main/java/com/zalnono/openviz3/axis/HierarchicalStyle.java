package com.zalnono.openviz3.axis;

import java.util.ArrayList;

/**
 * Facade over one or more parent axes. Setters are applied to every parent in order, while getters
 * read only from the first parent. If the parents have been set differently by other means, a
 * getter reports only the first parent's value.
 */
class HierarchicalStyle implements IHierarchicalStyle
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Starts with no parents. Until setParent is called, every getter and getLabelsAtDepth throws
	 * IndexOutOfBoundsException.
	 */
	protected HierarchicalStyle()
	{
		_vecParents = new ArrayList<DiscreteAxisBase>();
		_vecLabelsLevel = new ArrayList<AxisLabelsLevel>();
	}

	/**
	 * Makes the given axis the first parent, so it becomes the source for all getters.
	 */
	protected HierarchicalStyle(DiscreteAxisBase parent)
	{
		_vecParents = new ArrayList<DiscreteAxisBase>();
		_vecLabelsLevel = new ArrayList<AxisLabelsLevel>();
		_vecParents.add(parent);
	}

	/**
	 * Appends without checking for duplicates or null. The parent added first stays the one all
	 * getters read from.
	 */
	protected void setParent(DiscreteAxisBase parent)
	{
		_vecParents.add(parent);
	}

	/**
	 * Only the parent list is cleared. Labels levels that were already created keep the parent
	 * they were given and are not removed.
	 */
	protected void removeParents()
	{
		_vecParents.clear();
	}

	/**
	 * Get whether or not hierarchical labels are displayed.
	 * 
	 * @see #setEnabled(boolean)
	 */
	@Override
	public final synchronized boolean getEnabled()
	{
		// Reads from index 0, so at least one parent must be set.
		return _vecParents.get(0).isHierarchicalStyleEnabled();
	}

	/**
	 * Set whether or not hierarchical labels are displayed.
	 * 
	 * @see #getEnabled()
	 */
	@Override
	public final synchronized void setEnabled(boolean enabled)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setHierarchicalStyleEnabled(enabled);
		}
	}

	/**
	 * Get the layout style.
	 * 
	 * @see #setLayout(AxisHierarchicalLayoutEnum)
	 */
	@Override
	public final synchronized AxisHierarchicalLayoutEnum getLayout()
	{
		// Reads from index 0, so at least one parent must be set.
		return _vecParents.get(0).getHierarchicalLayout();
	}

	/**
	 * Set the layout style.
	 * 
	 * @see #getLayout()
	 * @see AxisHierarchicalLayoutEnum
	 */
	@Override
	public final synchronized void setLayout(AxisHierarchicalLayoutEnum layout)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setHierarchicalLayout(layout);
		}
	}

	/**
	 * Get the text to prefix labels that are rolled up.
	 * 
	 * @see #setRolledUpLabelPrefix(String)
	 */
	@Override
	public final synchronized String getRolledUpLabelPrefix()
	{
		return _vecParents.get(0).getRolledUpLabelPrefix();
	}

	/**
	 * Set the text to prefix labels that are rolled up.
	 * 
	 * @see #getRolledUpLabelPrefix()
	 */
	@Override
	public final synchronized void setRolledUpLabelPrefix(String text)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setRolledUpLabelPrefix(text);
		}
	}

	/**
	 * Get the text to prefix labels that are rolled down.
	 * 
	 * @see #setRolledDownLabelPrefix(String)
	 */
	@Override
	public final synchronized String getRolledDownLabelPrefix()
	{
		return _vecParents.get(0).getRolledDownLabelPrefix();
	}

	/**
	 * Set the text to prefix labels that are rolled down.
	 * 
	 * @see #getRolledDownLabelPrefix()
	 */
	@Override
	public final synchronized void setRolledDownLabelPrefix(String text)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setRolledDownLabelPrefix(text);
		}
	}

	/**
	 * Get the alignment style for a labeling level.
	 * 
	 * @see #setLabelAlignment(AxisLabelLevelAlignmentEnum)
	 */
	@Override
	public final synchronized AxisLabelLevelAlignmentEnum getLabelAlignment()
	{
		return _vecParents.get(0).getLabelLevelAlignment();
	}

	/**
	 * Set the alignment style for a labeling level.
	 * 
	 * @see #getLabelAlignment()
	 * @see AxisLabelLevelAlignmentEnum
	 */
	@Override
	public final synchronized void setLabelAlignment(AxisLabelLevelAlignmentEnum alignment)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setLabelLevelAlignment(alignment);
		}
	}

	/**
	 * Get the maximum length of the label string at a particular depth.
	 * 
	 * @see #setMaxLabelLengthAtDepth(int,int)
	 */
	@Override
	public final synchronized int getMaxLabelLengthAtDepth(int depth)
	{
		return _vecParents.get(0).getMaxLabelLengthForLevel(depth);
	}

	/**
	 * Set the maximum length of the label string at a particular depth.
	 * 
	 * @see #getMaxLabelLengthAtDepth(int)
	 */
	@Override
	public final synchronized void setMaxLabelLengthAtDepth(int depth, int length)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			// The parent's method takes the length first and the depth second, the reverse of this
			// method's parameters; keep this order.
			_vecParents.get(i).setMaxLabelLengthForLevel(length, depth);
		}
	}

	/**
	 * Get a value determining if labels are interpreted as full paths through the hierarchy when determining label mapped regions.
	 * 
	 * @see #setIncludeFullPathInImageMap(boolean)
	 */
	@Override
	public synchronized boolean getIncludeFullPathInImageMap()
	{
		return _vecParents.get(0).getIncludeFullPathInImageMap();
	}

	/**
	 * Set a value determining if labels are interpreted as full paths through the hierarchy when determining label mapped regions.
	 * 
	 * @see #getIncludeFullPathInImageMap()
	 */
	@Override
	public synchronized void setIncludeFullPathInImageMap(boolean propVal)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setIncludeFullPathInImageMap(propVal);
		}
	}

	/**
	 * Get the string used to delineate levels in the hierarchical axis when including the full path in the image map.
	 * 
	 * @see #setFullPathSeparator(String)
	 */
	@Override
	public synchronized String getFullPathSeparator()
	{
		return _vecParents.get(0).getFullPathSeparator();
	}

	/**
	 * Set the string used to delineate levels in the hierarchical axis when including the full path in the image map.
	 * 
	 * @see #getFullPathSeparator()
	 */
	@Override
	public synchronized void setFullPathSeparator(String propVal)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).setFullPathSeparator(propVal);
		}
	}

	/**
	 * Get the axis labels for this hierarchy at a particular level
	 * 
	 * @param depth the nesting depth for these labels
	 * 
	 * @return the axis labels object for this hierarchy at this depth if the depth level was greater than or equal zero; <code>null</code> otherwise.
	 */
	@Override
	public final synchronized IAxisLabels getLabelsAtDepth(int depth)
	{
		// A negative depth returns null and creates nothing.
		if (depth < 0)
		{
			return null;
		}

		for (int i = 0; i < _vecLabelsLevel.size(); i++)
		{
			if (_vecLabelsLevel.get(i).getLevel() == depth)
			{
				return _vecLabelsLevel.get(i);
			}
		}

		// There is no level for this depth yet, so one is created, tied to the first parent only,
		// and cached. Later calls with the same depth return this same object.
		AxisLabelsLevel label = new AxisLabelsLevel();
		label.setParent(_vecParents.get(0));
		label.setLevel(depth);
		_vecLabelsLevel.add(label);

		return label;

	}

	/**
	 * Unlike getLabelsLevel, this never creates a level, so it can be used to test for a level
	 * without side effects.
	 */
	protected boolean labelsLevelExists(int depth)
	{
		for (int i = 0; i < _vecLabelsLevel.size(); i++)
		{
			if (_vecLabelsLevel.get(i).getLevel() == depth)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Same lookup and create-on-miss as getLabelsAtDepth, but returns the concrete type. A
	 * negative depth still gives null.
	 */
	protected AxisLabelsLevel getLabelsLevel(int depth)
	{
		if (depth < 0)
		{
			return null;
		}

		for (int i = 0; i < _vecLabelsLevel.size(); i++)
		{
			if (_vecLabelsLevel.get(i).getLevel() == depth)
			{
				return _vecLabelsLevel.get(i);
			}
		}

		AxisLabelsLevel labels = new AxisLabelsLevel();
		labels.setParent(_vecParents.get(0));
		labels.setLevel(depth);
		_vecLabelsLevel.add(labels);

		return labels;
	}

	/**
	 * 
	 * Reset a property to its default.
	 * 
	 * @param propertyToReset The property to reset.
	 */
	@Override
	public synchronized void resetProperty(HierarchicalStylePropertyEnum propertyToReset)
	{
		for (int i = 0; i < _vecParents.size(); i++)
		{
			_vecParents.get(i).resetHierarchicalStyleProperty(propertyToReset);
		}
	}

	/**
	 * Order matters: index 0 is the parent every getter and new labels level uses.
	 */
	protected ArrayList<DiscreteAxisBase> _vecParents;
	protected ArrayList<AxisLabelsLevel> _vecLabelsLevel;

}
