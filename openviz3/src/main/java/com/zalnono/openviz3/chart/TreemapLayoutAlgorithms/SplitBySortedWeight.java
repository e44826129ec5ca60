/*
 * Splits a node list into two lists by sorting a copy of it and handing that copy, with the total
 * weight of the nodes, to the inherited weight-splitting routine.
 */
package com.zalnono.openviz3.chart.TreemapLayoutAlgorithms;

import com.zalnono.openviz3.chart.ITreeMapNode;

import java.util.ArrayList;
import java.util.List;

class SplitBySortedWeight extends SplitStrategy
{
	private static final long	serialVersionUID	= 1600419780258843122L;

	@Override
	public void splitElements(List<ITreeMapNode> nodes, List<ITreeMapNode> listOne, List<ITreeMapNode> listTwo)
	{
		// The sort works on a copy, so the caller's list keeps its order.
		List<ITreeMapNode> nodesOrigAtStart = new ArrayList<ITreeMapNode>(nodes);
		double sumWeightNodesAtStartWithinParam = doSumWeight(nodes);

		sortVector(nodesOrigAtStart);

		// listOne and listTwo are filled from the sorted copy, not from the caller's list.
		workOutWeight(nodesOrigAtStart, listOne, listTwo, sumWeightNodesAtStartWithinParam);
	}
}
