/*
 * Overrides getCircumferenceAndCenterCoord from AbstractCrossGlyph to return sixteen points: one
 * at the origin, then fifteen outline points. The outline is symmetric about the y axis, runs from
 * (-1, 0) out to x = -3, peaks at (0, 5.456) and comes back to (1, 0). It is then shifted and
 * scaled into a unit-high box.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;

public class ChaletGlyph extends AbstractCrossGlyph
{
	/** Copyright Notice */
	private static final String copyrightNotice = "Copyright 1997-2009 Lumen Graphics";	
	
	private static final String releaseCode = "OV31/65479";
	
	/** @inheritDoc */
	@Override
	public synchronized String getReleaseInfo()
	{
    	return releaseCode;
	}
	
    public ChaletGlyph()
    {
        this("ChaletGlyph");
    }

    public ChaletGlyph(String _name)
    {
        super(_name);
    }

    @Override
    protected ArrayPointFloat3 getCircumferenceAndCenterCoord()
    {
        int ci = 0;
        int numElem = 16;
        // dist is half the apex height, 2 × 2.728 = 5.456, so subtracting it and multiplying by
        // ratio = 1/5.456 maps y from [0, 5.456] onto [-0.5, 0.5]; x from [-3, 3] becomes about
        // ±0.55.
        float dist = 2.728f;
        float ratio = 1.0f/(dist*2);
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(numElem));
        // node 0 will be origin
	    points.setValue(ci++, new PointFloat3());
	    
	    // outline
	    points.setValue(ci++, new PointFloat3(-1,0,0));
	    points.setValue(ci++, new PointFloat3(-1.6f,0.4f, 0));
	    points.setValue(ci++, new PointFloat3(-2f,1f, 0));
	    points.setValue(ci++, new PointFloat3(-2f,2f, 0));
	    points.setValue(ci++, new PointFloat3(-2.71f,2.29f, 0));
	    points.setValue(ci++, new PointFloat3(-3.0f,3f, 0));
	    points.setValue(ci++, new PointFloat3(-2.71f,3.707f, 0));
	    points.setValue(ci++, new PointFloat3(0f,5.456f, 0));
	    points.setValue(ci++, new PointFloat3(2.71f,3.707f, 0));
	    points.setValue(ci++, new PointFloat3(3.0f,3f, 0));
	    points.setValue(ci++, new PointFloat3(2.71f,2.29f, 0));
	    points.setValue(ci++, new PointFloat3(2f,2f, 0));
	    points.setValue(ci++, new PointFloat3(2f,1f, 0));
	    points.setValue(ci++, new PointFloat3(1.6f,0.4f, 0));
	    points.setValue(ci++, new PointFloat3(1,0,0));
        
        // offset in y axis to put origin at correct place, and scale
        for (int i=1; i<numElem; i++)
        {
            // The loop starts at 1, so point 0 stays at the origin, the middle of the scaled
            // height; e.g. (-1, 0) becomes about (-0.183, -0.5).
            PointFloat3 pt = points.getValue(i);
            points.setValue(i, new PointFloat3(pt.getValue(0)*ratio, (pt.getValue(1)-dist)*ratio, 0));
        }
        
        return points;
    }
}
