package com.zalnono.openviz3.chart.TreemapLayoutAlgorithms;

import com.zalnono.openviz3.chart.ITreeMapNode;
import com.zalnono.openviz3.fw.base.IDataSinkComponent;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the treemap split strategies. The sub-regions of a node are split in two lists by
 * splitElements, each list gets a part of the client rectangle in proportion to its weight, and
 * the lists are split again until each holds one sub-region, which then takes the rectangle left.
 */
abstract class SplitStrategy implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Splits the nodes in two lists; the first list takes the first part of the rectangle.
	 */
	public abstract void splitElements(List<ITreeMapNode> nodes, List<ITreeMapNode> listOne, List<ITreeMapNode> listTwo);

	/**
	 * Lays out the sub-regions of the root within its client rectangle.
	 */
	public void calculatePositions(ITreeMapNode root)
	{
		if (root == null)
			return;
		List<ITreeMapNode> nodes = root.getSubRegions();
		if (nodes == null || nodes.isEmpty())
			return;
		calculatePositionsRec(root.getClientX(), root.getClientY(), root.getClientWidth(), root.getClientHeight(), doSumWeight(nodes), nodes);
	}

	public void attachedComponent(IDataSinkComponent dataSinkComponent)
	{
	}

	public void unattachedComponent(IDataSinkComponent dataSinkComponent)
	{
	}

	/**
	 * The weight of the nodes: the sum of their weights.
	 */
	public double doSumWeight(List<ITreeMapNode> nodes)
	{
		double weight = 0.0;
		for (ITreeMapNode node : nodes)
		{
			weight += node.getWeight();
		}
		return weight;
	}

	/**
	 * Splits the nodes, gives each list a part of the rectangle along its longer side in
	 * proportion to the list's weight, and goes on with each part. A single node takes the whole
	 * rectangle.
	 */
	protected void calculatePositionsRec(int x, int y, int width, int height, double sumWeightNodesInParam, List<ITreeMapNode> nodes)
	{
		if (nodes.size() == 1)
		{
			nodes.get(0).setDimension(x, y, width, height);
			return;
		}
		if (nodes.isEmpty())
			return;

		if (sumWeightNodesInParam == 0.0)
		{
			// nothing to share: every node gets an empty rectangle
			for (ITreeMapNode node : nodes)
			{
				node.setDimension(x, y, 0, 0);
			}
			return;
		}

		List<ITreeMapNode> listOne = new java.util.ArrayList<ITreeMapNode>();
		List<ITreeMapNode> listTwo = new java.util.ArrayList<ITreeMapNode>();
		splitElements(nodes, listOne, listTwo);

		double weightOne = doSumWeight(listOne);
		double weightTwo = doSumWeight(listTwo);

		int x2, y2, w1, h1, w2, h2;
		if (width > height)
		{
			w1 = (int) Math.round(width * weightOne / sumWeightNodesInParam);
			w2 = width - w1;
			h1 = height;
			h2 = height;
			x2 = x + w1;
			y2 = y;
		}
		else
		{
			w1 = width;
			w2 = width;
			h1 = (int) Math.round(height * weightOne / sumWeightNodesInParam);
			h2 = height - h1;
			x2 = x;
			y2 = y + h1;
		}

		calculatePositionsRec(x, y, w1, h1, weightOne, listOne);
		calculatePositionsRec(x2, y2, w2, h2, weightTwo, listTwo);
	}

	/**
	 * Sorts the nodes by decreasing weight.
	 */
	protected void sortVector(List<ITreeMapNode> nodes)
	{
		Collections.sort(nodes, new Comparator<ITreeMapNode>()
		{
			public int compare(ITreeMapNode a, ITreeMapNode b)
			{
				return Double.compare(b.getWeight(), a.getWeight());
			}
		});
	}

	/**
	 * Fills listOne with the first nodes until their weight is nearest to half of sumWeight, and
	 * listTwo with the rest. listOne gets at least one node.
	 */
	protected void workOutWeight(List<ITreeMapNode> nodes, List<ITreeMapNode> listOne, List<ITreeMapNode> listTwo, double sumWeight)
	{
		double half = sumWeight / 2.0;
		double weightOne = 0.0;
		Iterator<ITreeMapNode> iter = nodes.iterator();
		while (iter.hasNext())
		{
			ITreeMapNode node = iter.next();
			double weight = node.getWeight();
			if (weightOne + weight < half)
			{
				weightOne += weight;
				listOne.add(node);
				continue;
			}
			// the middle is passed with this node: it goes where the split is nearer the middle
			if (listOne.isEmpty() || (half - weightOne) > (weightOne + weight - half))
				listOne.add(node);
			else
				listTwo.add(node);
			while (iter.hasNext())
			{
				listTwo.add(iter.next());
			}
		}
	}
}
