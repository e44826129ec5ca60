package com.zalnono.openviz3.chart.TreemapLayoutAlgorithms;

import com.zalnono.openviz3.chart.ITreeMapNode;

import java.util.ArrayList;
import java.util.List;

class SplitSquarified extends SplitStrategy
{
	/**
	 * These fields pass state from calculatePositionsRec to splitElements and back. They are not
	 * thread-safe, and one instance must not lay out two trees at once.
	 */
	private int					w1, h1;

	private int					x, y, w, h;

	private int					secondX, secondY, secondWidth, secondHeight;

	@Override
	public void splitElements(List<ITreeMapNode> elements, List<ITreeMapNode> firstPart, List<ITreeMapNode> secondPart)
	{
		double cumulativeFraction, relativeArea;
		// These calculations are against the current region that needs splitting
		int regionWidth = w;
		int regionHeight = h;

		double sumWeightNodesAtStart = doSumWeight(elements);

		// First set the cumulativeFraction to node area of first node relative to the node set
		int index = 0;
		// This throws on an empty list, so callers only pass lists of more than two elements.
		cumulativeFraction = elements.get(index).getWeight() / sumWeightNodesAtStart;

		if (regionWidth < regionHeight)
		{
			relativeArea = cumulativeFraction;
			// Items are added to the strip one at a time. Adding stops when one more would make
			// its worst aspect ratio worse.
			while (index + 1 < elements.size())
			{
				double currentWorst = worstAspectRatio(regionHeight, regionWidth, cumulativeFraction, relativeArea);
				// Relative area as per 'number value' for node item
				double itemAreaCurrent = elements.get(index + 1).getWeight() / sumWeightNodesAtStart;
				double projectedWorst = worstAspectRatio(regionHeight, regionWidth, cumulativeFraction, relativeArea + itemAreaCurrent);
				if (projectedWorst > currentWorst)
				{
					break;
				}
				++index;
				// This is relative area as a relation to the parent area.
				relativeArea += itemAreaCurrent;
			}
			int i;
			// The first part takes elements 0 through index inclusive, and the rest fall to the
			// second part.
			for (i = 0; (i <= index) && (i < elements.size()); ++i)
			{
				firstPart.add(elements.get(i));
			}
			for (; i < elements.size(); ++i)
			{
				secondPart.add(elements.get(i));
			}

			// The first part takes a strip across the top, the rest goes below it
			h1 = (int) Math.round(regionHeight * relativeArea);
			w1 = regionWidth;

			secondX = x;
			secondY = (int) Math.round(y + regionHeight * relativeArea);

			secondWidth = regionWidth;
			secondHeight = regionHeight - h1;
		}
		else
		{
			relativeArea = cumulativeFraction;
			while (index + 1 < elements.size())
			{
				double currentWorst = worstAspectRatio(regionWidth, regionHeight, cumulativeFraction, relativeArea);
				// Relative area as per 'number value' for node item
				double itemAreaCurrent = elements.get(index + 1).getWeight() / sumWeightNodesAtStart;
				double projectedWorst = worstAspectRatio(regionWidth, regionHeight, cumulativeFraction, relativeArea + itemAreaCurrent);
				if (projectedWorst > currentWorst)
				{
					break;
				}
				++index;
				// This is relative area as a relation to the parent area.
				relativeArea += itemAreaCurrent;
			}
			int i;
			for (i = 0; (i <= index) && (i < elements.size()); ++i)
			{
				firstPart.add(elements.get(i));
			}
			for (; i < elements.size(); ++i)
			{
				secondPart.add(elements.get(i));
			}

			// The first part takes a strip on the left, the rest goes to its right
			h1 = regionHeight;
			w1 = (int) Math.round(regionWidth * relativeArea);

			secondX = (int) Math.round(x + regionWidth * relativeArea);
			secondY = y;

			secondWidth = regionWidth - w1;
			secondHeight = regionHeight;
		}
	}

	@Override
	protected void calculatePositionsRec(int x1, int y1, int w, int h, double sumWeightNodesAtStart, List<ITreeMapNode> nodes)
	{
		List<ITreeMapNode> children = new ArrayList<ITreeMapNode>(nodes);

		// Sort the array
		sortVector(children);
		
		// With two or fewer children, a plain slice gives the layout and no strip search is run.
		if (children.size() <= 2)
		{
			SplitBySlice.splitInSlice(x1, y1, w, h, children, doSumWeight(children));
		}
		else
		{
			ArrayList<ITreeMapNode> leftChildren = new ArrayList<ITreeMapNode>();
			ArrayList<ITreeMapNode> rightChildren = new ArrayList<ITreeMapNode>();

			x = x1;
			y = y1;
			this.w = w;
			this.h = h;


			splitElements(children, leftChildren, rightChildren);

			int nextX, nextY, nextWidth, nextHeight;
			// The second region is copied into locals because the recursive call overwrites these
			// fields.
			nextX = secondX;
			nextY = secondY;
			nextWidth = secondWidth;
			nextHeight = secondHeight;
			
			SplitBySlice.splitInSlice(x1, y1, w1, h1, leftChildren, doSumWeight(leftChildren));

			calculatePositionsRec(nextX, nextY, nextWidth, nextHeight, doSumWeight(rightChildren), rightChildren);
		}
	}

	private double aspectRatio(double len2, double stripe, double area, double cumulativeFraction)
	{
		return (len2 * cumulativeFraction) / ((stripe * area) / cumulativeFraction);    
	}

	private double worstAspectRatio(double len2, double stripe, double area, double cumulativeFraction)
	{
		// The result is never below 1, so 0.5 and 2 count as equally unsquare.
		double x = aspectRatio(len2, stripe, area, cumulativeFraction);
		if (x<1.0)
		{
			return 1.0 / x;
		}
		else
		{
			return x;
		}
	}
}
