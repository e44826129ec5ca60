/*
 * Lays nodes out as parallel slices of one rectangle, each sized by its weight's share of the
 * given total. calculatePositionsRec delegates here, and splitElements leaves both lists
 * untouched.
 */
package com.zalnono.openviz3.chart.TreemapLayoutAlgorithms;

import com.zalnono.openviz3.chart.ITreeMapNode;

import java.util.List;

class SplitBySlice extends SplitStrategy
{
	private static final long	serialVersionUID	= 8484486418097321160L;

	public static void splitInSlice(int x, int y, int width, int height, List<ITreeMapNode> nodes, double sumWeightNodesInParam)
	{
		int cumPos = 0;
		// Slices run across the longer side: a taller region gets full-width rows stepped down in
		// y; a wider or square one gets full-height columns stepped along x.
		boolean isHorizontal = (height > width);
		int w=0;
		int h=0;

		for (ITreeMapNode node : nodes)
		{
			if (isHorizontal)
			{
				node.setX(x);
				node.setWidth(width);

				node.setY(y + cumPos);
				// Round to the nearest pixel
				h = (int) Math.round((node.getWeight() * height) / sumWeightNodesInParam);
				node.setHeight(h);
				cumPos = cumPos + h;
			}
			else
			{
				node.setX(x + cumPos);
				// Round to the nearest pixel
				w = (int) Math.round((node.getWeight() * width) / sumWeightNodesInParam);
				node.setWidth(w);

				node.setY(y);
				node.setHeight(height);
				cumPos = cumPos + w;
			}
		}

		// The last item will have its boundary adjusted to take into account rounding errors from item sizes
		if (nodes.isEmpty())
			return;
		
		ITreeMapNode lastItem = nodes.get(nodes.size() - 1);
		
		if (isHorizontal)
		{
			// The last slice absorbs rounding: 33 - 99 + 100 = 34, so the three rows fill exactly
			// 100.
			if (height != cumPos)
				lastItem.setHeight(h - cumPos + height);
		}
		else
		{
			if (width != cumPos)
				lastItem.setWidth(w - cumPos + width);
		}
	}

	@Override
	public void splitElements(List<ITreeMapNode> nodes, List<ITreeMapNode> listOne, List<ITreeMapNode> listTwo)
	{
	}

	@Override
	protected void calculatePositionsRec(int x, int y, int width, int height, double sumWeightNodesInParam, List<ITreeMapNode> nodes)
	{
		splitInSlice(x, y, width, height, nodes, sumWeightNodesInParam);
	}
}
