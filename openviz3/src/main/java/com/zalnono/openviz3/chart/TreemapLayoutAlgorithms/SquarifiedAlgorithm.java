package com.zalnono.openviz3.chart.TreemapLayoutAlgorithms;

import com.zalnono.openviz3.chart.ITreeMapLayoutAlgorithm;

/**
 * Executes a squarified algorithm for laying out data in the treemap
 */
public class SquarifiedAlgorithm extends SplitSquarified implements ITreeMapLayoutAlgorithm
{
	/**
	 * name is returned by toString only, so it acts as the display label. It defaults to the class
	 * name.
	 */
	private String	name;

	public SquarifiedAlgorithm()
	{
		this("SquarifiedAlgorithm");
	}

	public SquarifiedAlgorithm(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}

}
