/*
 * Totals the node weights once with doSumWeight, then passes that total with both lists to
 * workOutWeight.
 */
package com.zalnono.openviz3.chart.TreemapLayoutAlgorithms;

import com.zalnono.openviz3.chart.ITreeMapNode;

import java.util.List;

class SplitByWeight extends SplitStrategy
{
	private static final long	serialVersionUID	= 1136669403687512925L;

	@Override
	public void splitElements(List<ITreeMapNode> nodes, List<ITreeMapNode> listOne, List<ITreeMapNode> listTwo)
	{
		double sumWeightNodesAtStart = doSumWeight(nodes);
		workOutWeight(nodes, listOne, listTwo, sumWeightNodesAtStart);
	}
}
