/*
 * Halves a node list by position. Weight here counts leaves, so every leaf weighs one and
 * getWeight is ignored.
 */
package com.zalnono.openviz3.chart.TreemapLayoutAlgorithms;

import com.zalnono.openviz3.chart.ITreeMapNode;

import java.util.List;

class SplitByNumber extends SplitStrategy
{
	private static final long	serialVersionUID	= -6484279333222332702L;

	@Override
	public void splitElements(List<ITreeMapNode> nodes, List<ITreeMapNode> listOne, List<ITreeMapNode> listTwo)
	{        
		int sizeNodes = nodes.size();
		// Integer division sends the odd node to the second list: five nodes give two and three.
		int sizeHalfNodes = sizeNodes / 2;
		int count = 0;

		for (int i = 0; i < sizeHalfNodes; i++)
		{
			count++;
			listOne.add(nodes.get(i));         
		}

		for (int i = count; i < sizeNodes; i++)
		{
			listTwo.add(nodes.get(i));        
		}
	}

	@Override
	public double doSumWeight(List<ITreeMapNode> nodes)
	{
		double weight = 0.0;

		for (ITreeMapNode node : nodes)
		{
			if (node.isLeaf())
			{
				weight += 1;
			}
			else
			{
				// Recursion counts leaves below inner nodes, so a node with three leaf children
				// adds 3.
				weight += doSumWeight(node.getSubRegions());
			}
		}
		return weight;
	}
}
