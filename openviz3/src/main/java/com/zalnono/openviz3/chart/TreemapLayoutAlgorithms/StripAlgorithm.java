package com.zalnono.openviz3.chart.TreemapLayoutAlgorithms;

import com.zalnono.openviz3.chart.ITreeMapLayoutAlgorithm;

/**
 * Executes a strip algorithm for laying out data in the treemap 
 */
public class StripAlgorithm extends SplitBySlice implements ITreeMapLayoutAlgorithm
{
	/**
	 * name is what toString returns, so it is the display label; it defaults to "StripAlgorithm".
	 */
	private String	name;

	public StripAlgorithm()
	{
		this("StripAlgorithm");
	}

	public StripAlgorithm(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}

}
