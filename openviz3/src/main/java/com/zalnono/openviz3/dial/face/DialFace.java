package com.zalnono.openviz3.dial.face;

import com.zalnono.openviz3.dial.DialManipulator;
import com.zalnono.openviz3.dial.IDialFace;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.viewer.Context;

/**
 * Package-private base for dial faces that adapts DialManipulator.DialFace to IDialFace.
 */
abstract class DialFace extends DialManipulator.DialFace implements IDialFace
{
    /*
     * Constructor
     */

    /**
     * The constructor.
     * 
     * @param name The component's name
     */
    public DialFace(String name)
    {
        super(name);
    }

    /*
     * Inner classes
     */

    /**
     * DialFaceSector.
     */
    abstract static class DialFaceSector extends DialManipulator.DialArc
    {
        protected double _dialFaceRadius;

        /*
         * Protected constructor, allows derivitive classes to specify a different name.
         */
        protected DialFaceSector(String name) 
        {
            super(name);
        }

        /**
         * Final, so no subclass can skip the null-angle guard. Geometry is built only after both
         * angles are set.
         */
        @Override
        public final void contextUpdate(Context context)
        {
            // The start/end angles have not been specified yet
            if (_startAngle.getValue() == null || _endAngle.getValue() == null)
            {
                return;
            }

            this.updateGeometry(context);
        }

        /**
         * Derivitive classes must implement this method.
         * 
         * @param context Context to associate with update event.
         */
        protected abstract void updateGeometry(Context context);

        /**
         * Called by CircularDialFace.updateGeometry. The value is 0 until that first runs.
         */
        protected void setDialRadius(double radius)
        {
            _dialFaceRadius = radius;
        }

        /**
         * Redeclared in this package so CircularDialFace can call it on a DialFace.DialFaceSector
         * reference.
         */
        @Override
        protected void setPivotPoint(PointFloat3 pivotPoint)
        {
            super.setPivotPoint(pivotPoint);
        }
    }

}
