package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

public class AxisSystem extends ComponentSceneNode implements IContextDispatched, ComponentExceptionListener, 
	IAxisSystem, IAxisComponent, IAxis
{
	
	/**
	 * Widens one of six projected extents so it includes the given workbox point;
	 * extentUnInitialized marks slots not yet seeded.
	 */
	protected final void updateTickLineProjectedExtents(int index, int extent, boolean[] extentUnInitialized, float[] extents, PointFloat3 workboxPoint)
	{
		boolean smallerThan = true ;
		int workboxAxisIndex = 0 ;
		// Extents 0/1 are min/max of workbox axis 0, 3/2 are min/max of axis 1, and 4/5 are
		// min/max of axis 2. Any other extent keeps the defaults, a minimum along axis 0.
		switch (extent)
		{
		case 0:
			smallerThan = true ;
			workboxAxisIndex = 0 ;
			break ;
		case 1:
			smallerThan = false ;
			workboxAxisIndex = 0 ;
			break ;
		case 2:
			smallerThan = false ;
			workboxAxisIndex = 1 ;
			break ;
		case 3:
			smallerThan = true ;
			workboxAxisIndex = 1 ;
			break ;
		case 4:
			smallerThan = true ;
			workboxAxisIndex = 2 ;
			break ;
		case 5:
			smallerThan = false ;
			workboxAxisIndex = 2 ;
			break ;
		}
		
		// The first point always seeds the slot, whatever its value.
		if (extentUnInitialized[extent])
		{
			extents[extent] = workboxPoint.getValue(workboxAxisIndex) ;
			extentUnInitialized[extent] = false ;
		}
		else if (smallerThan)
		{
			// The point replaces the extent only when ComparePrecision finds it beyond, using
			// precision 1.0f.
			if (ComparePrecision.reallySmallerFloat(workboxPoint.getValue(workboxAxisIndex), extents[extent], 1.0f))
			{
				extents[extent] = workboxPoint.getValue(workboxAxisIndex) ;
			}
		}
		else
		{
			if (ComparePrecision.reallyGreaterFloat(workboxPoint.getValue(workboxAxisIndex), extents[extent], 1.0f))
			{
				extents[extent] = workboxPoint.getValue(workboxAxisIndex) ;
			}
		}
	}
	
	/**
	 * Converts an AxisEnum from domain axis to workbox axis, using the axis order attribute
	 *
	 * @param  ae is AxisEnum to convert
	 * @return AxisEnum converted
	 */
	protected AxisEnum domainAxisToWorkboxAxis(AxisEnum ae)
	{
		AxisEnum[] zxyAxisOrder = {AxisEnum.Y, AxisEnum.Z, AxisEnum.X};
		AxisEnum[] yzxAxisOrder = {AxisEnum.Z, AxisEnum.X, AxisEnum.Y};
		AxisEnum[] yxzAxisOrder = {AxisEnum.Y, AxisEnum.X, AxisEnum.Z};
		AxisEnum[] zyxAxisOrder = {AxisEnum.Z, AxisEnum.Y, AxisEnum.X};
		AxisEnum[] xzyAxisOrder = {AxisEnum.X, AxisEnum.Z, AxisEnum.Y};

		// Any axis other than X or Y is treated as the third domain axis.
		int index = 2;
		if (ae == AxisEnum.X)  index = 0;
		else if (ae == AxisEnum.Y) index = 1;

		// For ZXY order, X maps to Y, Y to Z and Z to X.
		if (_axisOrder.getValue() == AxisOrderEnum.ZXY) return zxyAxisOrder[index]; 
		if (_axisOrder.getValue() == AxisOrderEnum.YZX) return yzxAxisOrder[index]; 
		if (_axisOrder.getValue() == AxisOrderEnum.YXZ) return yxzAxisOrder[index]; 
		if (_axisOrder.getValue() == AxisOrderEnum.ZYX) return zyxAxisOrder[index]; 
		if (_axisOrder.getValue() == AxisOrderEnum.XZY) return xzyAxisOrder[index]; 
		
		// Any other order returns the axis unchanged.
		return ae;
	}
	
	protected AttributeEnum _axisOrder;
	
    private AxisBase[] axes = new AxisBase[13];
    
    /**
     * Returns the first axis that has a picked element for the given scene node.
     *
     * @param root is the scene node to test
     * @return  picked axis or null if no axis is picked
     */
    @Override
    public final synchronized IAxisComponent getPickedAxis(GeometrySceneNode root)
    {
        // Slots are scanned in index order, so the lowest-indexed picked axis is returned.
        for (int i = 0; i < 12; ++i)
        {
            if (axes[i] != null)
            {
				if (axes[i]._getPickedAxisElement(root) != null)
				{
					return axes[i] ;
				}
            }
        }
        return null ;
    }

	private IScales scales;



}
