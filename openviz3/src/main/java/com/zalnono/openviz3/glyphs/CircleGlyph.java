package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.TriangleStripCellSet;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;

/** 
 * A simple circular glyph.
 */ 
public class CircleGlyph extends CustomGlyph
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
	
    /** "Invalid renderQuality" exception code. */
    public static final int E_INVALID_RENDER_QUALITY = 1;

    /** The render quality value. Must be between 1 and 10. Determines number of surface tesselation points */
    private int renderQuality = 3;

    /** True if the glyphdescription is valid, false otherwise */
    private boolean cacheValid = false;

    /**
     * Construct a new CircleGlyph with the default name.
    */
    public CircleGlyph()
    {
        this("CircleGlyph");
    }

    /**
     * Construct a new CircleGlyph with given name.
     * @param name the name of the CircleGlyph node.
    */
    public CircleGlyph(String name)
    {
        super(name);
    }

    /**
     * Get the renderQuality value. The renderQuality must be between 1 and 10 inclusive,
     * with 10 being the highest quality.
     * @return the renderQuality value.
     */
    public synchronized int getRenderQuality() {
        return renderQuality;
    }

    /**
     * Set the renderQuality value. The renderQuality must be between 1 and 10 inclusive,
     * with 10 being the highest quality. Throws an exception if renderQuality is invalid.
     * @param _renderQuality the new renderQuality value.
     * @throws ComponentException if renderQuality is out of range
     */
    public synchronized void setRenderQuality(int _renderQuality) {
        // The check runs before assignment, so a rejected value leaves the glyph unchanged.
        if (_renderQuality < 1 || _renderQuality > 10)
        {
            ComponentException ex = new ComponentException(this,
                    ExceptionTypeEnum.COMPONENT,
                    E_INVALID_RENDER_QUALITY, "Render quality must be between 1 and 10");
            throw (ex); // bail out, bad data
        }

        // Only a real change invalidates the cache and requests an update, so setting the same
        // value again does nothing.
        if (_renderQuality != renderQuality)
        {
            renderQuality = _renderQuality;
            cacheValid = false;
            sendUpdateNeeded();
        }
    }
    
    /** @inheritDoc */
    @Override
    protected boolean isGlyphCacheValid() {
        // The description is rebuilt if this glyph's quality changed or if the base class reports
        // its cache stale.
        return cacheValid && super.isGlyphCacheValid();
    }

    /**
     * Calculates the number of nodes for the circumference of the circle.
     *
     * @return the number of coords around the circumference
     */
    protected int getNumCircumferenceCoords()
    {
        // Node count is 8 + 2^q: quality 1 gives 10, the default 3 gives 16, and 10 gives 1032.
        // For q >= 1 the count is always even.
        return (8 + (int) Math.pow(2, renderQuality));
    }

    /** @inheritDoc */
    @Override
    protected CustomGlyph.GlyphInfo getGlyphDescription(boolean recalcInterpolatedGeom) {

        GlyphInfo info = null;
        //create points
        int numCoords = getNumCircumferenceCoords();

        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(numCoords));
        PointFloat3 point;
        for (int i = 0; i < numCoords; i++)
        {
            // Nodes lie on a circle of radius 0.5, running counter-clockwise from (0.5, 0).
            double angle = (Math.PI * 2 * i) / numCoords;

            point = new PointFloat3((float) Math.cos(angle) * 0.5f,
                                (float) Math.sin(angle) * 0.5f, 0);
            points.setValue(i, point);
        }

        // create connectivity list
        ArrayInt ci = new ArrayInt(new Dimensions(numCoords));
        ArrayInt cs = new ArrayInt(new Dimensions(2));

        int ii = 0;
        // The strip zig-zags from both ends toward the middle, so for 10 nodes it reads
        // 9,0,8,1,7,2,6,3,5,4. With an odd count, the middle node meets itself and is written only
        // once.
        for (int i = 0; i <= numCoords - 1 - i; i++)
        {
            ci.setValue(2 * i + 0, numCoords - 1 - i); // triangle strip order alternates
                                                        // between both ends of the circumference
            if (i != numCoords - 1 - i)
                ci.setValue(2 * i + 1, i);
        }

        // A single strip covers all numCoords indices.
        cs.setValue(0, 0);
        cs.setValue(1, numCoords);

        CellSetBase triStripCS = new TriangleStripCellSet(ci, cs);

        if (recalcInterpolatedGeom)
        {
            triStripCS = SurfaceFaceGeometrySceneNode.generateInterpolatedCellSet(null,
                    points, triStripCS, 3);
        }

        // create a border with its own geometry
        ii = 0;
        ci = new ArrayInt(new Dimensions(numCoords + 1));
        cs = new ArrayInt(new Dimensions(2));

        // list the points once and repeat the first one to close the loop
        cs.setValue(ii++, 0);
        // i % numCoords wraps the last index back to 0, so numCoords + 1 indices close the
        // outline.
        for (int i = 0; i < (numCoords + 1); i++)
        {
            ci.setValue(i, i % numCoords);
        }
        cs.setValue(ii++, ci.getNumValues());

        info = new GlyphInfo(points, ci, cs, triStripCS);

        // The cache is marked valid only after a complete build.
        cacheValid = true;

        return info;
    }
}
