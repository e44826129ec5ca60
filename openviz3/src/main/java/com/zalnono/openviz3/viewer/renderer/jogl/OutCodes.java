package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.PointFloat4;

/**
 * Utility class that counts, for each of the six clip planes, how many
 * checked points lie outside it. Call resetOutcodes() to start, clipCheck(PointFloat4)
 * for each transformed point, and areAllOut() to find whether all points
 * lie outside one of the planes.
 */
public class OutCodes
{

    public OutCodes()
    {
        outCodeCounts = new int[6];
        pointCount = 0;
    }

    public void resetOutcodes()
    {
        for (int i = 0; i < 6; i++)
			outCodeCounts[i] = 0;
        pointCount = 0;
    }

    /**
     * A point is inside when each coordinate lies in [-w, w]. Counts run x < -w, x > w, then y and
     * z in the same order.
     */
    public void clipCheck(PointFloat4 tPoint)
    {
        float x = tPoint.getX();
        float y = tPoint.getY();
        float z = tPoint.getZ();
        float w = tPoint.getW();

        // count the point against each clip plane it lies outside
        if (x < -w) outCodeCounts[0]++;
        if (x >  w) outCodeCounts[1]++;
        if (y < -w) outCodeCounts[2]++;
        if (y >  w) outCodeCounts[3]++;
        if (z < -w) outCodeCounts[4]++;
        if (z >  w) outCodeCounts[5]++;
        pointCount++;
    }


    public boolean areAllOut()
    {
        boolean allOut = false;

        for (int i = 0; i < 6; i++)
		{			
			// True when every checked point is outside one and the same plane; with no points
			// checked, 0 == 0 makes it true.
			if (outCodeCounts[i] == pointCount)
			{
				allOut = true;
				break;
			}
		}
		
        return allOut;
    }
	
	private int[] outCodeCounts;
	private int pointCount;
}
