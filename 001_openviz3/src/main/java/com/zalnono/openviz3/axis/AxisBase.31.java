package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;

public abstract class AxisBase extends ComponentSceneNode
                    implements IContextDispatched,
                               IAxisComponent
{
    protected static final int[] XWALL = {2,1,1,3,3,2};
    protected static final int[] YWALL = {3,3,2,2,1,1};
    protected static final int[] ZWALL = {1,2,3,1,2,3};
    protected AttributeEnum _direction;
    protected int _xPlane;
    protected int _yPlane;
    protected double _planeLevel;
    protected int _wall;
    protected double _rollAngle;
    protected AxisEnum _actualAxis;
    protected double _xStart;
    protected double _xEnd;
    protected double _yStart;
    protected double _yEnd;
    protected double _referenceAxleLength;
    protected double _pointToWorkbox;
    protected double _pointToViewportNDC;
    protected double _pixelToViewportNDC;
    protected AttributeEnum _textMode;
    protected AttributeMatrix4x4 _matrix;

    protected AttributeEnum _axisDimension;
    protected AttributeBoolean _viewportIs25D;
    protected AttributeEnum _axisScope;
    
    protected AttributeString _labelFontFamily;
    protected AttributeEnum _labelFontStyle;
    protected AttributeEnum _labelFontWeight;
    protected AttributeBoolean _labelTextUnderlined;
    protected AttributeBoolean _labelTextStrikeThrough;
    
    private double defaultScale = 1.0;
    

    // Permutate one axis
    protected int permutateAxes(Context context,
    		                     double[] vert3,
    		                     double[] bbox,
    		                     int[] permutat,
    		                     int mode)
    {
        double[] next = new double[3];
        double[] point = new double[3];
        double length = 0.00;
        double  currentSin = 0;
        double currentValue = 0;
        double bestValue = 0;
        int firstAxis = 0;
        int secondAxis =0;

        // The step length is 10% of the smallest box extent, from the index pairs (4,2), (5,1) and
        // (6,0), so bbox needs at least 7 entries. Extents 10, 4 and 20 give 0.4. Any zero extent
        // makes it 0, hence the 0.1 fallback.
        for (int k = 0; k < 3; k++)
        {
            if (k == 0)
                length = 0.10 * Math.abs(bbox[3 + k + 1] - bbox[3 - k - 1]);
            else
                length = Math.min(length, 0.10 * Math.abs(bbox[3 + k + 1] - bbox[3 - k - 1]));
        }

        if (length == 0.00)
            length = 0.10;

        IReadOnlyCamera cam = context.getCamera();
        Matrix4x4 viewXform = cam.getViewTransform();
        Matrix4x4 projXform = cam.getProjection();

        double aspectRatio = context.getViewport().getAspectRatio();

	    Matrix4x4 aspectXform = Matrix4x4.createScale(aspectRatio,1.0,1.0);

        // Compose model, view, projection, then x scaling by the aspect ratio. This way screen
        // angles are measured in true proportions.
        Matrix4x4 matrix = new Matrix4x4(_matrix.getMatrix());

        matrix.premultiply(viewXform);
        matrix.premultiply(projXform);
        matrix.premultiply(aspectXform);

        // Step from vert3 by length along each of the six directions, skipping i == 0. For i > 0
        // the +z, +y, +x slots get +length; for i < 0 the x, y, z slots get -length. The projected
        // direction with the largest sine, the most upward on screen, is kept in currentValue and
        // currentSin.
        for  (int i = -3; i < 4; i++)
        {
			for (int k = 0; k < 3; k++)
				point[k] = next[k] = vert3[k];

			if (i != 0)
			{
				if (i > 0)
					next[3 - i] = vert3[3 - i] + length;
				else
					next[3 + i] = vert3[3 + i] - length;

				PointFloat4 pt0_1 = new PointFloat4();
				PointFloat4 pt1_1 = new PointFloat4();
				pt0_1.setValue(0,(float)(point[0]));
				pt0_1.setValue(1,(float)(point[1]));
				pt0_1.setValue(2,(float)(point[2]));
				pt0_1.setValue(3,(float)(1));
				pt1_1.setValue(0,(float)(next[0]));
				pt1_1.setValue(1,(float)(next[1]));
				pt1_1.setValue(2,(float)(next[2]));
				pt1_1.setValue(3,(float)(1));
				matrix.transform(pt0_1, pt0_1);
				matrix.transform(pt1_1, pt1_1);
				PointFloat3 pt = pt0_1.project();
				PointFloat3 ptn = pt1_1.project();
				double diff0 = ptn.getValue(0) - pt.getValue(0);
				double diff1 = ptn.getValue(1) - pt.getValue(1);

				double angle = Math.atan2(diff1, diff0);

				double cosine = Math.cos(angle);
				double sine = Math.sin(angle);

				if (i == -3)
				{
					currentValue = cosine;
					currentSin = sine;
					bestValue = sine;
				}
				else
				{
					if (sine > bestValue)
					{
						currentValue = cosine;
						currentSin = sine;
						bestValue = sine;
					}
				}
			}
        }

        boolean foundOneAxis = false;

        int axisIndex;
        if (_actualAxis == AxisEnum.X)
            axisIndex = 0;
		else if (_actualAxis == AxisEnum.Y)
			axisIndex = 1;
		else
            axisIndex = 2;

		// Try the four signed rotations of the permutat pair. Each candidate's projected unit
		// direction is dotted with the upward direction found above. Near-ties within
		// ComparePrecision go to the candidate pointing left (cosine < 0).
		for (int i = 0; i < 4; i++)
		{
			for (int k = 0; k < 3; k++)
				point[k] = next[k] = vert3[k];

			int j = permutat[1];
			// permutat[1] is a signed 1-based axis index whose sign gives the step direction. It
			// must not be 0, or the integer division throws.
			next[Math.abs(j) - 1] = vert3[Math.abs(j) - 1] + (j / Math.abs(j)) * length;

            PointFloat4 pt0_2 = new PointFloat4();
            PointFloat4 pt1_2 = new PointFloat4();
            pt0_2.setValue(0,(float)(point[0]));
            pt0_2.setValue(1,(float)(point[1]));
            pt0_2.setValue(2,(float)(point[2]));
            pt0_2.setValue(3,(float)(1));
            pt1_2.setValue(0,(float)(next[0]));
            pt1_2.setValue(1,(float)(next[1]));
            pt1_2.setValue(2,(float)(next[2]));
            pt1_2.setValue(3,(float)(1));

            matrix.transform(pt0_2, pt0_2);
            matrix.transform(pt1_2, pt1_2);

            PointFloat3 pt = new PointFloat3(pt0_2.project());

			PointFloat3 ptn = new PointFloat3(pt1_2.project());
			double diff0 = ptn.getValue(0) - pt.getValue(0);
			double diff1 = ptn.getValue(1) - pt.getValue(1);

			double angle = Math.atan2(diff1, diff0);

			double cosine = Math.cos(angle);
			double sine = Math.sin(angle);

			double value = cosine * currentValue + sine * currentSin;

            if (mode == -1)
            {
				if (i == 0 || ComparePrecision.reallyGreater(value, bestValue, 1.0) || (ComparePrecision.reallyIdentical(value, bestValue, 1.0) && cosine < 0))
				{
					firstAxis = permutat[0];
					secondAxis = permutat[1];
					bestValue = value;
				}
            }
            else if ((axisIndex + 1 == Math.abs(permutat[0]) && mode == 0) || (axisIndex + 1 != Math.abs(permutat[0]) && mode == 1))
            {
				if (foundOneAxis)
				{
					if (ComparePrecision.reallyGreater(value, bestValue, 1.0) || (ComparePrecision.reallyIdentical(value, bestValue, 1.0) && cosine < 0))
					{
						firstAxis = permutat[0];
						secondAxis = permutat[1];
						bestValue = value;
					}
				}
				else
				{
					firstAxis = permutat[0];
					secondAxis = permutat[1];
					bestValue = value;
					foundOneAxis = true;
				}
            }

			// Rotate (a, b) to (b, -a). Four turns return to the start, e.g. (1,2) (2,-1) (-1,-2)
			// (-2,1).
			int temp = permutat[1];
			permutat[1] = -permutat[0];
			permutat[0] = temp;
		}

		// The chosen pair is written back into the caller's array.
		permutat[0] = firstAxis;
		permutat[1] = secondAxis;

        // A mode of -1 is resolved to 0 or 1 from the winner, so the caller can pass it back in
        // later.
        if (mode == -1)
        {
            if (axisIndex + 1 == Math.abs(permutat[0]))
                mode = 0;
            else
                mode = 1;
        }

        return mode;
    } // permutateAxes

    // compute the master axis deviation angle; in billboard text mode _rollAngle is set to this angle
    protected double computeAxisDeviationAngle(Context context)
    {
        double angle = 0.0;

        // compute index for proper coordinates
        int index1 = XWALL[_wall] - 1;
        int index2 = YWALL[_wall] - 1;
        int index3 = ZWALL[_wall] - 1;
        float p1[] = new float[3];
        float p2[] = new float[3];

        p1[index1] = (float)_xStart;
        p1[index2] = (float)_yStart;
        p1[index3] = (float)_planeLevel;

        p2[index1] = (float)_xEnd;
        p2[index2] = (float)_yEnd;
        p2[index3] = (float)_planeLevel;

        IReadOnlyCamera cam = context.getCamera();
        Matrix4x4 viewXform = cam.getViewTransform();
        Matrix4x4 projXform = cam.getProjection();

        double aspectRatio = context.getViewport().getAspectRatio();

	    Matrix4x4 aspectXform = Matrix4x4.createScale(aspectRatio,1.0,1.0);

        Matrix4x4 matrix = new Matrix4x4(_matrix.getMatrix());

        matrix.premultiply(viewXform);
        matrix.premultiply(projXform);
        matrix.premultiply(aspectXform);

	    PointFloat4 pt0_s = new PointFloat4((float)(p1[0]),(float)(p1[1]),(float)(p1[2]),(float)(1));
	    PointFloat4 pt1_s = new PointFloat4((float)(p2[0]),(float)(p2[1]),(float)(p2[2]),(float)(1));

	    matrix.transform(pt0_s, pt0_s);
	    matrix.transform(pt1_s, pt1_s);


        PointFloat3 pt0 = new PointFloat3(pt0_s.project());

        PointFloat3 pt1 = new PointFloat3(pt1_s.project());

        // hypo holds the screen x difference and adj the y difference, so the angle is measured
        // from screen +x.
        double hypo = pt1.getValue(0) - pt0.getValue(0);
        double adj = pt1.getValue(1) - pt0.getValue(1);
        angle = Math.atan2(adj, hypo);

        angle = Common.radiansToDegrees(angle);

        // A Y-direction axis is turned by -90 so that drawing straight up reads 0. A negative
        // plane side flips the angle by 180.
        if (_direction.getValue() == AxisDirectionEnum.Y)
        {
            angle -= 90.0;
            if (_yPlane < 0)
                angle += 180.0;
        }
        else
        {
            if (_xPlane < 0)
                angle += 180.0;
        }

        angle = normalizeAngle(angle);

		if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            _rollAngle = angle;
        else
            _rollAngle = 0;

        return angle;
    }

    protected void computePointsToWorkBoxUnitsFactor(Context context)
    {
    	int index1 = XWALL[_wall] - 1;
        int index2 = YWALL[_wall] - 1;
        int index3 = ZWALL[_wall] - 1;
        float[] p1 = new float[3];
        float[] p2 = new float[3];

        p1[index1] = 1.0f;
        p1[index2] = 0.0f;
        p1[index3] = 0.0f;

        p2[index1] = 0.0f;
        p2[index2] = 1.0f;
        p2[index3] = 0.0f;

        PointFloat3 pt0;
        PointFloat3 pt1;

        pt0 = new PointFloat3(0.0f, 0.0f, 0.0f);
        pt1 = null;

        double angles[] = {0.0, 90.0};

        pt0.setValue(index1, 0.0f);
        pt0.setValue(index2, 0.0f);
        pt0.setValue(index3, 0.0f);

        ArrayPointFloat3 extents = null;
        // Font attributes are changed only for measuring; the finally block restores them even if
        // measuring throws.
        context.saveFontAttributes();
        try
        {
           context.setTextVerticalAlignment(TextVerticalAlignmentEnum.MIDDLE);
           context.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.CENTER);
           for (int k=0;k<angles.length;k++)
           {
              // Measure the extents of "0" at font size 10 in billboard mode. Then length / 10 is
              // world units per point, e.g. a 0.5 diagonal gives 0.05.
              setTextAttributesToContext(context,AxisElementEnum.LABEL,-1,_labelFontFamily,_labelFontStyle,_labelFontWeight,_labelTextUnderlined,_labelTextStrikeThrough,_textMode,angles[k]-_rollAngle);
              if (_textMode.getValue() != TextModeEnum.BILLBOARD)
              {
                 context.setTextMode(TextModeEnum.BILLBOARD);
                 context.setTextRotation(angles[k]);
              }
              context.setBillboardTextSizeMode(BillboardTextSizeModeEnum.FONT_SIZE);
              context.setFontSize(10.0);
              extents =
              context.getTextExtents("0",false,pt0,pt1);
              double length =
                 Math.sqrt(
                    Math.pow(extents.getValue(3).getValue(0) - extents.getValue(0).getValue(0),2.0) +
                    Math.pow(extents.getValue(3).getValue(1) - extents.getValue(0).getValue(1),2.0) +
                    Math.pow(extents.getValue(3).getValue(2) - extents.getValue(0).getValue(2),2.0));

               // If the corner-0 to corner-3 diagonal is degenerate, fall back to the 0-to-1 edge
               // scaled by 1.3.
               if ((length == 0) || Double.isInfinite(length) || Double.isNaN(length))
               {
                  length =
                      Math.sqrt(
                      Math.pow(extents.getValue(1).getValue(0) - extents.getValue(0).getValue(0),2.0) +
                      Math.pow(extents.getValue(1).getValue(1) - extents.getValue(0).getValue(1),2.0) +
                      Math.pow(extents.getValue(1).getValue(2) - extents.getValue(0).getValue(2),2.0));
                  length *= 1.3;
              }
              if ((length == 0) || Double.isInfinite(length) || Double.isNaN(length))
                 _pointToWorkbox = 0.0;
              else
                 _pointToWorkbox = (length / 10.0);
              // The 90 degree rotation is tried only when 0 degrees gives nothing. After both
              // fail, 0.01 is used, so the factor is never left at 0.
              if (_pointToWorkbox != 0)
                 break;
              else if (k==angles.length-1)
                 // _pointToWorkbox should never be zero, if zero then fall back to a small default
                 _pointToWorkbox = 0.01;
           }
        }
        finally
        {
           context.restoreFontAttributes();
        }

        if (context.getCamera().getType() == CameraTypeEnum.TWO_D)
        {
            // Point and pixel scale factors for 2D viewports, derived from the screen
            // resolution and the viewport height in pixels.
            if ((context.getViewport().getHeight() != 0) && ( context.getScreenResolution() != 0.0))
            {
                _pointToViewportNDC = 0.35145980351459805 * (context.getScreenResolution() * 2.0) / (10.0 * context.getViewport().getHeight());
                // NDC spans 2 units across the viewport height, e.g. 500 pixels gives 0.004 per
                // pixel.
                _pixelToViewportNDC = 2.0 / context.getViewport().getHeight();
            }
            else
            {
                _pointToViewportNDC = 0.01;
                _pixelToViewportNDC = 0.01;
            }
        }
        else
        {
            // Outside 2D cameras, points and pixels both use the workbox factor.
            _pointToViewportNDC = _pointToWorkbox;
            _pixelToViewportNDC = _pointToWorkbox;
        }
    }

    protected void determineDimension(Context context)
    {
        // The dimension is derived only when the attribute has no local value. It is stored with
        // source mode UNSET, so it is derived again on every call.
        if ((_axisDimension.getLocalSourceMode() == AttributeSourceModeEnum.UNSET))
        {
            IReadOnlyCamera cam = context.getCamera();

            // Without a camera, nothing is changed.
            if (cam == null)
                return;
            CameraTypeEnum camType = cam.getType();

            if (camType == CameraTypeEnum.TWO_D)
            {
                // Explicitly set UNSET so that getLocalSourceMode will return UNSET
                _axisDimension.setValue(AxisDimensionEnum.TWO_D, AttributeSourceModeEnum.UNSET);
            }
            else
            {
                // A singular model matrix flattens the axis, so it is treated as 2D.
                if (Common.isZero(_matrix.getMatrix().determinant()))
                // Explicitly set UNSET so that getLocalSourceMode will return UNSET
                {
                    _axisDimension.setValue(AxisDimensionEnum.TWO_D, AttributeSourceModeEnum.UNSET);
                }
                else
                    _axisDimension.setValue(AxisDimensionEnum.THREE_D, AttributeSourceModeEnum.UNSET);
                if (camType == CameraTypeEnum.ORTHOGRAPHIC_TWO_AND_HALF_D)
                    _viewportIs25D.setValue(new Boolean(true));
            }
        }
        else
        {
        	// An explicitly set value must be an AxisDimensionEnum, or exception 164 is thrown.
        	if (!(_axisDimension.getValue() instanceof AxisDimensionEnum))
            {
                throwAxisException(164,
                                   _axisDimension.getValue().toString(),
                                   _axisDimension.getName());

            }
            _viewportIs25D.resetValue();
        }
    }

    protected void evaluateReferenceAxleLength(Context context,
    		                                    double major,
    		                                    double[] minor)
    {
        // Compute the reference axle length according to the axis scope
        _referenceAxleLength = 0;
        // LOCAL scope uses the axis' own major length. Global scopes combine the minor lengths,
        // skipping zero entries.
        if (_axisScope.getValue() == AxisScopeEnum.LOCAL)
        {
            _referenceAxleLength = major;

        }
        else
        {
            // Global scopes depend on the dimension, so derive it first if not set explicitly.
            // minor needs 2 entries for 2D and 3 for 3D.
            if (_axisDimension.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                determineDimension(context);
			int denominatorInt = 0;
			if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D)
            {
				if (_axisScope.getValue() == AxisScopeEnum.GLOBAL_MIN)
                {
					if (minor[0] != 0)
                    {
						_referenceAxleLength = minor[0];

					}
					if (minor[1] != 0)
                    {
						_referenceAxleLength = Math.min(minor[1],_referenceAxleLength);

                    }
                }
				else if (_axisScope.getValue() == AxisScopeEnum.GLOBAL_MAX)
                {
					if (minor [0] != 0)
                    {
						_referenceAxleLength = minor [0];

					}
					if (minor[1] != 0)
                    {
						_referenceAxleLength = Math.max(minor[1],_referenceAxleLength);

					}
                }
				else
                {
					// Average of the nonzero entries, e.g. {2, 0, 4} in 3D gives 3. All zeros
					// leave 0.
					for (int i = 0; i < 2; i++)
                    {
						if (minor[i] != 0)
                        {
							_referenceAxleLength += minor[i];
							denominatorInt++;
						}
					}
					if (denominatorInt > 1)
						_referenceAxleLength /= (double)denominatorInt;
                }
            }
			else
            {
				if (_axisScope.getValue() == AxisScopeEnum.GLOBAL_MIN)
                {
					if (minor[0] != 0)
                    {
						_referenceAxleLength = minor[0];

					}
					if (minor[1] != 0)
                    {
						_referenceAxleLength = Math.min(minor [1],_referenceAxleLength);

					}
					if (minor[2] != 0)
                    {
						_referenceAxleLength = Math.min(minor [2],_referenceAxleLength);

					}
                }
				else if (_axisScope.getValue() == AxisScopeEnum.GLOBAL_MAX)
                {
					if ( minor [0] != 0)
                    {
						_referenceAxleLength = minor [0];

					}
					if (minor [1] != 0)
                    {
						_referenceAxleLength = Math.max(minor [1],_referenceAxleLength);

					}
					if (minor [2] != 0)
                    {
						_referenceAxleLength = Math.max(minor [2],_referenceAxleLength);

					}
                }
				else
                {
					for (int i = 0; i < 3; i++)
                    {
						if (minor[i] != 0)
                        {
							_referenceAxleLength += minor[i];
							denominatorInt++;
						}
                    }
					if (denominatorInt > 1)
						_referenceAxleLength /= (double)denominatorInt;
                }
            }
        }
    }
} // end AxisBase
