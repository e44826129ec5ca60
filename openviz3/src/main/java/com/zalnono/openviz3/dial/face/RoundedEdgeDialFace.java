package com.zalnono.openviz3.dial.face;

import com.zalnono.openviz3.dial.DialBevelStyleEnum;
import com.zalnono.openviz3.dial.DialManipulator;
import com.zalnono.openviz3.dial.IDialComponent;
import com.zalnono.openviz3.dial.IDialFace;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.GradientDirectionEnum;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.SurfaceFaceAttributesImpl;
import com.zalnono.openviz3.fw.util.SurfaceFaceUtil;
import com.zalnono.openviz3.geometry.ColorRepeatEnum;
import com.zalnono.openviz3.geometry.GradientInterpolationEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;

/**
 * This class implements a dial face with rounded edges.
 * 
 * The face consists of a dial background, a border and any number of sector indicators.
 * 
 */
public class RoundedEdgeDialFace extends DialFace implements IDialFace
{
	//Data members
	private DialFaceSectorCollection sectors;
	private RoundedEdgeDialFaceBackground background;
	private DialBorder border;
	private SectorGroupSceneNode sectorGroup;

	private AttributeDouble _dialRadius;
	private AttributeDouble _pivotPointRadius;
	private AttributePointFloat3 _dialPivotPoint;
	private AttributeDouble _dialStartAngle;
	private AttributeDouble _dialEndAngle;
	private AttributeDouble _dialAxisInnerRadius;
	private AttributeDouble _dialAxisOuterRadius;
	
    /**
     * This overlap is shared by the background and the border outline. Its sine sets the width of
     * the rounded corners relative to the pivot radius.
     */
    private static final double ARC_OVERLAP_DEGREES = 45.0;

	/**
	 * Public default constructor for RoundedEdgeDialFace, default name "RoundedEdgeDialFace" . 
	 */
	public RoundedEdgeDialFace()
	{
		this("RoundedEdgeDialFace");
	}
	/**
	 * Public constructor for RoundedEdgeDialFace that accepts a name that will be used as a reference.
	 */
	public RoundedEdgeDialFace(String name)
	{
		super(name);
		
		AttributeList attributeList = getAttributeList();
		_dialRadius = new AttributeDouble("dialRadius", new Double(1.0));
		attributeList.addAttribute(_dialRadius);
		_pivotPointRadius = new AttributeDouble("pivotPointRadius", new Double(0.1));
		attributeList.addAttribute(_pivotPointRadius);
		_dialPivotPoint = new AttributePointFloat3("", new PointFloat3());
		attributeList.addAttribute(_dialPivotPoint);
		_dialStartAngle = new AttributeDouble("dialStartAngle", new Double(0.0));
		attributeList.addAttribute(_dialStartAngle);
		_dialEndAngle = new AttributeDouble("dialEndAngle", new Double(180.0));
		attributeList.addAttribute(_dialEndAngle);
		_dialAxisInnerRadius = new AttributeDouble("dialAxisInnerRadius", new Double(0.80));
		attributeList.addAttribute(_dialAxisInnerRadius);
		_dialAxisOuterRadius = new AttributeDouble("dialAxisOuterRadius", new Double(0.95));
		attributeList.addAttribute(_dialAxisOuterRadius);

		// Each part is created here and added as a child. The sector collection wraps sectorGroup,
		// so sectors hang under that node rather than under the face itself.
		background = new RoundedEdgeDialFaceBackground(this);
		this.addChild(background);
		border = new DialBorder(this);
		this.addChild(border);
		sectorGroup = new SectorGroupSceneNode(this);
		this.addChild(sectorGroup);
		sectors = new DialFaceSectorCollection(sectorGroup);
	}
	//IDialFace Implementation
	/**
	 * 
	 * @return Returns the <code>IRoundedEdgeDialBorder</code> associated with this 
	 * <code>RoundedEdgeDialFace</code>.
	 */
	public IRoundedEdgeDialBorder getDialBorder()
	{
		return border;
	}
	/**
	 * 
	 * @return Returns the <code>IDialFaceSectorCollection</code> associated with
	 * this <code>RoundedEdgeDialFace</code>. 
	 */
	public IDialFaceSectorCollection getDialSectors()
	{
		return sectors;
	}
	/**
	 * 
	 * @return The radius of the dial face.
	 */
	public double getDialRadius()
	{
		return _dialRadius.getValue().doubleValue();
	}
	/**
	 * Sets the radius for the dial face object.
	 * @param dialRadius Specifies the radius of the dial
	 */
	public void setDialRadius(double dialRadius)
	{
		// An unchanged value skips relayoutDial. The same guard is used by every setter below.
		if(getDialRadius() == dialRadius)
			return;
		_dialRadius.setValue(new Double(dialRadius));
		relayoutDial();
	}
	/**
	 * 
	 * @return The radius of the pivot point.
	 */
	public double getPivotPointRadius()
	{
		return _pivotPointRadius.getValue().doubleValue();
	}
	/**
	 * Sets the radius for the dials pivot point
	 * @param dialRadius Specifies the radius of the pivot point
	 */
	public void setPivotPointRadius(double dialRadius)
	{
		if(getPivotPointRadius() == dialRadius)
			return;
		_pivotPointRadius.setValue(new Double(dialRadius));
		relayoutDial();
	}
	/**
	 * 
	 * @return Returns the center point for the <code>RoundedEdgeDialFace</code> object.
	 */
	public PointFloat3 getDialPivotPoint()
	{
		return _dialPivotPoint.getValue();
	}
	/**
	 * Sets the dial pivot point for the current <code>RoundedEdgeDialFace</code> object.
	 * 
	 * @param dialPivotPoint Specifies a point defined as <code>PointFloat3</code>
	 */
	public void setDialPivotPoint(PointFloat3 dialPivotPoint)
	{
		if(getDialPivotPoint() == dialPivotPoint)
			return;
		// A copy is stored, so later changes to the caller's point do not move the dial.
		_dialPivotPoint.setValue(new PointFloat3(dialPivotPoint));
		relayoutDial();
	}
	/**
	 * 
	 * @return Returns the starting angle, in degrees, of the dial. 
	 */
	public double getDialStartAngle()
	{
		return _dialStartAngle.getValue().doubleValue();
	}
	/**
	 * Sets the start angle of the dial.  This angle defines the starting angle for the start of the dials 
	 * faces angular region.
	 * 
	 * @param dialStartAngle Specifies the angle where the dial face begins its angular region.
	 */
	public void setDialStartAngle(double dialStartAngle)
	{
		if(getDialStartAngle() == dialStartAngle)
			return;
		_dialStartAngle.setValue(new Double(dialStartAngle));
		relayoutDial();
	}
	/**
	 * 
	 * @return Returns the angle, in degrees, that defines the ending angle of the dial.
	 */
	public double getDialEndAngle()
	{
		return _dialEndAngle.getValue().doubleValue();
	}
	/**
	 * Sets the end angle of the dial.  The end angle, in degrees, identifies the ending point of 
	 * the dials angular region.
	 * @param dialEndAngle Specifies the angle, in degrees, that defines the dials ending angle.
	 */
	public void setDialEndAngle(double dialEndAngle)
	{
		if(getDialEndAngle() == dialEndAngle)
			return;
		_dialEndAngle.setValue(new Double(dialEndAngle));
		relayoutDial();
	}
	/**
	 * 
	 * @return Returns the inner radius of a dial axis.
	 */
	public double getDialAxisInnerRadius()
	{
		return _dialAxisInnerRadius.getValue().doubleValue();
	}
	/**
	 * Sets the radius for the inner dial axis.
	 * 
	 * @param dialAxisInnerRadius Specifies the inner radius of the dial axis.
	 */
	public void setDialAxisInnerRadius(double dialAxisInnerRadius)
	{
		if(getDialAxisInnerRadius() == dialAxisInnerRadius)
			return;
		_dialAxisInnerRadius.setValue(new Double(dialAxisInnerRadius));
		relayoutDial();
	}
	/**
	 * 
	 * @return Returns the radius of the outer axis.
	 */
	public double getDialAxisOuterRadius()
	{
		return _dialAxisOuterRadius.getValue().doubleValue();
	}
	/**
	 * Sets the radius for the outer dial axis.
	 * 
	 * @param dialAxisOuterRadius Specified the outer radius of the dial axis.
	 */
	public void setDialAxisOuterRadius(double dialAxisOuterRadius)
	{
		if(getDialAxisOuterRadius() == dialAxisOuterRadius)
			return;
		_dialAxisOuterRadius.setValue(new Double(dialAxisOuterRadius));
		relayoutDial();
	}
	/**
	 * Retrieves a reference to the <code>IRoundedEdgeDialFaceBackground</code> object associated with this object.
	 * 
	 * @return Returns a reference to the <code>IRoundedEdgeDialFaceBackground</code> object for
	 * this <code>RoundedEdgeDialFace</code>
	 */
	public IRoundedEdgeDialFaceBackground getDialBackground()
	{
		return background;
	}

	//DialFace Implementation
	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.dial.face.DialFace#getPerferedInnerRadius()
	 */
	protected double getPerferedInnerRadius()
	{
		// The preferred inner and outer radii are the dial axis radii, 0.80 and 0.95 by default.
		return getDialAxisInnerRadius();
	}
	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.dial.face.DialFace#getPerferedOuterRadius()
	 */
	protected double getPerferedOuterRadius()
	{
		return getDialAxisOuterRadius();
	}
	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.dial.face.DialFace#getPivotPoint()
	 */
	protected PointFloat3 getPivotPoint()
	{		
		return getDialPivotPoint();
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.dial.face.DialFace#getPreferedMaximumAngle()
	 */
	protected double getPreferedMaximumAngle() 
	{
		// The preferred angle range is the dial's own start and end angles.
		return getDialEndAngle();
	}
	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.dial.face.DialFace#getPreferedMinimumAngle()
	 */
	protected double getPreferedMinimumAngle() 
	{
		return getDialStartAngle();
	}
	
	/**
	 * Lays out the sectors and marks the background and border for update.
	 * 
	 * @param context The current context information.
	 */
	public void updateGeometry(Context context) 
	{
		// Sectors are laid out first, then given the current radius and pivot. Background and
		// border are only marked dirty here and rebuild their geometry later in contextUpdate.
		layoutDialArcs(getDialStartAngle(), getDialEndAngle(), sectors);
        
		//Inform our children of new values
		for(DialFaceSector sector : sectors)
		{
			sector.setDialRadius(getDialRadius());
			sector.setPivotPoint(getPivotPoint());
		}
		background.markDirty();
        border.markDirty();
	}

	/**
	 * Background surface behind the dial. It draws an outline that wraps round the pivot, has
	 * rounded corners at both ends of the dial range, and follows the dial radius on the outside.
	 */
	private static class RoundedEdgeDialFaceBackground extends DialManipulator.DialComponent implements IRoundedEdgeDialFaceBackground
	{
		private GeometrySceneNode		    sceneNode;
		private AttributeBoolean showBorderAttribute = new AttributeBoolean("showBorder", new Boolean(true));
		private AttributeBoolean showBackgroundAttribute = new AttributeBoolean("showBackground", new Boolean(true));
		private SurfaceFaceAttributesImpl	m_surfaceAttributes;
        private RoundedEdgeDialFace face;

		/**
		 * Public constructor for RoundedEdgeDialFaceBackground that takes its name from the
		 * given face.
		 */
		public RoundedEdgeDialFaceBackground(RoundedEdgeDialFace face)
		{
			// The background takes the face's name, whereas the border below always uses
			// "DialBorder".
			super(face.getName());
			AttributeList attributeList = getAttributeList();
			attributeList.addAttribute(showBorderAttribute);
			attributeList.addAttribute(showBackgroundAttribute);

			// Surface type, colours and texture settings are stored in this node's own attribute
			// list.
			m_surfaceAttributes = new SurfaceFaceAttributesImpl(attributeList, this);
            this.face = face;
			sceneNode = new GeometrySceneNode(null);
			this.addChild(sceneNode);
		}

		public ISurfaceFaceAttributes getSurfaceFaceAttributes()
		{
			return m_surfaceAttributes.getSurfaceFaceAttributes();
		}

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.face.RoundedEdgeDialFace.IRoundedEdgeDialFaceBackground#getShowBackground()
		 */
		public final synchronized boolean getShowBackground()
		{
			return showBackgroundAttribute.getValue().booleanValue();
		}

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.face.RoundedEdgeDialFace.IRoundedEdgeDialFaceBackground#setShowBackground(boolean)
		 */
		public final synchronized void setShowBackground(boolean show)
		{			
			// This returns early only when the value already matches and was set by the user. A
			// matching value from any other source is still written and triggers an update.
			if (getShowBackground() == show && showBackgroundAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				return;

			showBackgroundAttribute.setValue(new Boolean(show));
			sendUpdateNeeded();
		}
		
		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.face.RoundedEdgeDialFace.IRoundedEdgeDialFaceBackground#getShowBorder()
		 */
		public final synchronized boolean getShowBorder()
		{
			return showBorderAttribute.getValue().booleanValue();
		}
		
		/* (non-Javadoc)
		* @see com.zalnono.openviz3.dial.face.RoundedEdgeDialFace.IRoundedEdgeDialFaceBackground#setShowBorder(boolean)
		*/
		public final synchronized void setShowBorder(boolean show)
		{			
			// Same rule as setShowBackground, except that this check uses getSourceMode rather
			// than getLocalSourceMode.
			if (getShowBorder() == show && showBorderAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				return;

			showBorderAttribute.setValue(new Boolean(show));
			sendUpdateNeeded();
		}

        /**
         * Appends vectors that define an arc for a rounded edged background
         * surface.  This version of function always generates vectors on the same
         * z plane as the center point.
         * @param apf The array of vectors to append to
         * @param pf The center point of the arc
         * @param startAngle The start angle of the arc
         * @param endAngle The end angle of the arc
         * @param radius The radius of the arc
         */
        private void appendArcPoints(ArrayPointFloat3 apf, PointFloat3 pf, double startAngle, double endAngle, double radius)
        {
            float centerX = pf.getX();
            float centerY = pf.getY();
            float centerZ = pf.getZ();
            double start = Math.toRadians(startAngle);
            double end = Math.toRadians(endAngle);
            // An equal or reversed pair of angles becomes a sweep up to one full turn, so equal
            // start and end angles draw a complete circle rather than nothing.
            if (end <= start)
                end += 2 * Math.PI;
            // This holds only when start exceeds end by more than a full turn; the arc then
            // collapses to a single angle instead of sweeping backwards.
            if (end < start)
                end = start;
            // The sample count scales with the fraction of a full circle covered. If
            // getAngularSamples() returned 64, a 90 degree arc would get 16 steps.
            int numSamples = (int)(getAngularSamples() * ((end - start) / (2 * Math.PI)));
            // At least one step is kept, so even a zero-length arc emits two points.
            if (numSamples < 1)
                numSamples = 1;
            double step = (end - start) / numSamples;

            // The loop runs numSamples + 1 times, so both the start and the end angle are emitted
            // and consecutive arcs share their joining points.
            for (double angle = start, i = 0; i < numSamples + 1; i++, angle += step)
            {
                float x = centerX + (float) (radius * Math.cos(angle));
                float y = centerY + (float) (radius * Math.sin(angle));
                PointFloat3 pfArcPoint = new PointFloat3(x, y, centerZ);
                apf.pushBack(pfArcPoint);
            }
        }

        /**
         * Appends vectors that define a rounded edge for a background
         * surface.  This version of function always generates vectors on the same
         * z plane as the center point.
         * @param apf The array of vectors to append to
         * @param pf The center point of the arc
         * @param dialAngleStart The starting angle of the dial range
         * @param dialAngleEnd The ending angle of the dial range
         * @param arcRadius The radius of the arc
         * @param arcCurvature The curvatures
         * @param overlap By how much to overlap the rounded surface
         */
        private void appendRoundedEdgePoints(ArrayPointFloat3 apf, PointFloat3 pf, double dialAngleStart, double dialAngleEnd,
            double arcRadius, double arcCurvature, double overlap)
        {
            //Create the inner arc of the background
            appendArcPoints(apf, pf, dialAngleEnd + overlap, dialAngleStart - overlap, arcCurvature);

            //angular insertion from the outer edge
            double aCurve = arcCurvature * Math.sin(Math.toRadians(overlap));

            //create the curved edge at the start of the dial range
            //First create a circle of radius aCurve located at the start angle on the dial radius
            double dRadius = arcRadius;
            // The corner circle is centred on the dial radius at the start angle, not on the
            // pivot, and sweeps the quarter turn leading into the outer arc.
            float x = (float) (dRadius * Math.cos(Math.toRadians(dialAngleStart))) + pf.getX();
            float y = (float) (dRadius * Math.sin(Math.toRadians(dialAngleStart))) + pf.getY();
            float z = pf.getZ();
            PointFloat3 pf1 = new PointFloat3(x, y, z);
            appendArcPoints(apf, pf1, dialAngleStart - 90, dialAngleStart, aCurve);
        
            //Now create the bottom arc of the background
            appendArcPoints(apf, pf, dialAngleStart, dialAngleEnd, arcRadius + aCurve);

            //create the curved edge from the end of the dial range to the end of the arc
            //First create a circle of radius aCurve at the end of the bottom arc that we just created
            x = (float) (dRadius * Math.cos(Math.toRadians(dialAngleEnd))) + pf.getX();
            y = (float) (dRadius * Math.sin(Math.toRadians(dialAngleEnd))) + pf.getY();
            z = pf.getZ();
            pf1 = new PointFloat3(x, y, z);
            // This mirrors the start corner, sweeping from the end angle a quarter turn onward so
            // the outline returns towards the inner arc.
            appendArcPoints(apf, pf1, dialAngleEnd, dialAngleEnd + 90, aCurve);
        }
        
        private SurfaceTypeEnum getSurfaceType()
        {
            return m_surfaceAttributes.getSurfaceType();
        }

        private GradientDirectionEnum getGradientDirection()
        {
            return m_surfaceAttributes.getGradientDirection();
        }

        private double getLinearGradientAngle()
        {
            return m_surfaceAttributes.getLinearGradientAngle();
        }

        private Color getStartColor()
        {
            return m_surfaceAttributes.getStartColor();
        }

        private Color getEndColor()
        {
            return m_surfaceAttributes.getEndColor();
        }

        private ColorRepeatEnum getColorRepeat()
        {
            return m_surfaceAttributes.getColorRepeat();
        }

        private Double getTextureAspectRatio()
        {
            return m_surfaceAttributes.getTextureAspectRatio();
        }

        private int getTextureRepeat()
        {
            return m_surfaceAttributes.getTextureRepeat();
        }

        private GradientInterpolationEnum getGradientInterpolation()
        {
            // gradients are always interpolated in RGB
            return GradientInterpolationEnum.RGB;
        }

        private boolean hasTextureAspectRatio()
        {
            return m_surfaceAttributes.isTextureAspectRatioSet();
        }


		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.DialManipulator.DialComponent#contextUpdate(com.zalnono.openviz3.viewer.Context)
		 */
		public void contextUpdate(Context context) 
		{
			// The old field is cleared first, so a hidden background leaves no stale geometry
			// behind when this returns early.
			sceneNode.setField(null);
			boolean on = (getShowBackground() || getShowBorder());
			if(!on)
				return;

			//Grab the properties from the face that we need to render
			PointFloat3 pf = new PointFloat3(face.getDialPivotPoint());
			// The background is drawn slightly below the pivot plane. The border uses the same
			// offset, so both share one plane.
			pf.setValue(2, pf.getZ() - 0.0025F); // lower the z value slightly
			double dialAngleStart = normalizeAngle(face.getDialStartAngle());
			double dialAngleEnd = normalizeAngle(face.getDialEndAngle());
			// The end angle is pushed past the start so that the range always increases. For
			// example, a start of 300 and an end of 60 become 300 to 420.
			if(dialAngleEnd < dialAngleStart)
				dialAngleEnd += 360.0;
			double dialRadius = face.getDialRadius();
			double pivotRadius = face.getPivotPointRadius();

			//Build a data array that holds vertices to display our rounded edge dial faces background
			ArrayPointFloat3 apf = new ArrayPointFloat3(new Dimensions(0));
			// The pivot point is stored as the first vertex, ahead of the outline points appended
			// next.
			apf.pushBack(new PointFloat3(pf));
            // The pivot point radius is passed as the curvature, so the inner arc hugs the pivot
            // while the outer arc follows the dial radius.
            appendRoundedEdgePoints(apf, pf, dialAngleStart, dialAngleEnd, dialRadius, pivotRadius, ARC_OVERLAP_DEGREES);
            // The outline is built whenever either flag is on, but a field is attached only when
            // the background is shown.
            if (getShowBackground())
            {
                // The field wraps apf, so the cell set and node data below index the same vertex
                // order that was appended above.
                UnstructuredField field = new UnstructuredField(apf);
                sceneNode.setField(field);
                // create a cellset of arc segments
                generateArcSegmentCellset(field, apf, true, true, 0, 1);

                if (getSurfaceType() == SurfaceTypeEnum.GRADIENT)
                {
                    // Specify the locations and colors of the surface vertices so we can
                    // generate colors for each vertex location.  Specify color data as node data
                    DataArray da = new DataArray(apf);
                    // The gradient is computed per vertex from the pivot centre out to the dial
                    // radius, and attached as colour node data.
                    ArrayColor ac = SurfaceFaceUtil.generateGradientColors(AxisOrderEnum.XYZ, da, getStartColor(), getEndColor(),
                        getGradientInterpolation(), getColorRepeat(), getGradientDirection(), getLinearGradientAngle(), pf.getX(),
                        pf.getY(), 0.0, dialRadius);
                    DataArray ada = new DataArray(ac);
                    ada.setTag(DataTagEnum.COLOR);
                    field.addNodeData(ada);
                }
                else if (getSurfaceType() == SurfaceTypeEnum.TEXTURE)
                {
                    // The aspect ratio stays null unless it was explicitly set, and is passed to
                    // generateSectorUVCoordinates as such.
                    Double textureAspectRatio = null;
                    if (hasTextureAspectRatio())
                        textureAspectRatio = getTextureAspectRatio();

                    // specify texture coordinates so we can generate appropriate texture UVs for each vertex location
                    ArrayPointFloat2 uvs = SurfaceFaceUtil.generateSectorUVCoordinates(apf, getTextureRepeat(), textureAspectRatio,
                        pf.getX(), pf.getY(), dialRadius, dialAngleStart, dialAngleEnd);
                    DataArray uv = new DataArray(uvs);
                    uv.setTag(DataTagEnum.TEXTURE_INDEX);
                    field.addNodeData(uv);
                }
                
            }
		}
	}

	/**
	 * This node holds no geometry of its own and only parents the sector nodes, so its update does
	 * nothing.
	 */
	private static class SectorGroupSceneNode extends DialManipulator.DialComponent
	{
		public SectorGroupSceneNode(RoundedEdgeDialFace face)
		{
			super(face.getName());
		}
		public void contextUpdate(Context context)
		{
		}
	}

	/**
	 * Border around the dial outline. A LINE width draws a vertical surface at the dial radius,
	 * and the other widths draw a 3D arc segment out to a larger radius.
	 */
	private static class DialBorder extends DialManipulator.DialComponent implements IRoundedEdgeDialBorder
	{
		private AttributeEnum widthAttribute;
		private AttributeDouble heightAttribute;
		private AttributeEnum bevelStyleAttribute;
		private AttributeDouble bevelRadiusAttribute;
		protected AttributeBoolean _showBorder;
		private GeometrySceneNode geometryNode;
        private RoundedEdgeDialFace face;

		/**
		 * Public constructor for DialBorder.
		 */
		public DialBorder(RoundedEdgeDialFace face)
		{
			super("DialBorder");

			AttributeList attributeList = getAttributeList();
			// The border defaults to a LINE width, 0.10 height and ROUND bevel, and starts hidden.
			widthAttribute = new AttributeEnum("borderWidth", DialFaceBorderWidthEnum.LINE);
			attributeList.addAttribute(widthAttribute);
			heightAttribute = new AttributeDouble("borderHeight", new Double(0.10));
			attributeList.addAttribute(heightAttribute);
			bevelStyleAttribute = new AttributeEnum("bevelStyle", DialBevelStyleEnum.ROUND);
			attributeList.addAttribute(bevelStyleAttribute);
			bevelRadiusAttribute = new AttributeDouble("bevelRadius", new Double(0.025));
			attributeList.addAttribute(bevelRadiusAttribute);
			_showBorder = new AttributeBoolean("showBorder", new Boolean(false));
			attributeList.addAttribute(_showBorder);

			geometryNode = new GeometrySceneNode(null);
			super.addChild(geometryNode);
            this.face = face;
		}
		// IRoundedEdgeDialBorder implementation

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.face.IDialBorder#getWidth()
		 */
		public DialFaceBorderWidthEnum getWidth()
		{
			return (DialFaceBorderWidthEnum)widthAttribute.getValue();
		}

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.face.IDialBorder#setWidth(com.zalnono.openviz3.dial.face.DialFaceBorderWidthEnum)
		 */
		public void setWidth(DialFaceBorderWidthEnum value)
		{
			if (getWidth() == value)
				return;
			widthAttribute.setValue(value);
			sendUpdateNeeded();
		}
		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.face.IDialBorder#getHeight()
		 */
		public double getHeight()
		{
			return heightAttribute.getValue().doubleValue();
		}

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.face.IDialBorder#setHeight(double)
		 */
		public void setHeight(double value)
		{
			if (getHeight() == value)
				return;
			heightAttribute.setValue(new Double(value));
			sendUpdateNeeded();
		}
	
		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.face.IDialBorder#getBevelStyle()
		 */
		public DialBevelStyleEnum getBevelStyle()
		{
			return (DialBevelStyleEnum)bevelStyleAttribute.getValue();
		}
	
		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.face.IDialBorder#setBevelStyle(com.zalnono.openviz3.dial.DialBevelStyleEnum)
		 */
		public void setBevelStyle(DialBevelStyleEnum value)
		{
			if (getBevelStyle() == value)
				return;
			bevelStyleAttribute.setValue(value);
			sendUpdateNeeded();
		}
		
		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.face.IDialBorder#getBevelRadius()
		 */
		public double getBevelRadius()
		{
			return bevelRadiusAttribute.getValue().doubleValue();
		}
	
		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.face.IDialBorder#setBevelRadius(double)
		 */
		public void setBevelRadius(double value)
		{
			if (getBevelRadius() == value)
				return;
			bevelRadiusAttribute.setValue(new Double(value));
			sendUpdateNeeded();
		}
		
		/* 
		 * Returns flag indicating if the border should be displayed
		 * 
		 * @see com.zalnono.openviz3.dial.face.RoundedEdgeDialFace.IRoundedEdgeDialBorder#getShowBorder()
		 */
		public boolean getShowBorder()
		{
			return _showBorder.getValue().booleanValue();
		}

		/* 
		 * Sets flag identifying border to display
		 * 
		 * @see com.zalnono.openviz3.dial.face.RoundedEdgeDialFace.IRoundedEdgeDialBorder#setShowBorder(boolean)
		 */
		public void setShowBorder(boolean show)
		{
			// The same value is written again unless it was already set by the user, so an
			// explicit call always counts as a user setting.
			if (getShowBorder() == show && _showBorder.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
				return;

			_showBorder.setValue(new Boolean(show));
			sendUpdateNeeded();
		}

        /**
         * Appends vectors that define an arc segment with differing inner radii.
         * This function will append a single series of points defining a single arc location.
         * The series of points will not close the arc. If closing the arc is desired, then
         * the caller needs to add this series again at the start location.
         * @param apf The vector array to append the points to.
         * @param pf The center coordinate of the arc.
         * @param startAngle The start angle of the arc.
         * @param endAngle The ending angle of the arc.
         * @param iRadius The distances of the given start angle from the center of the arc.
         * @param dimOffsets The Z values of the vector vertices. If null, then the z value of
         * the center is used for all vertices.
         */
        private void appendVaryingArcPoints(ArrayPointFloat3 apf, PointFloat3 pf, double startAngle, double endAngle,
            double[] iRadius, double[] dimOffsets)
        {
            float centerX = pf.getX();
            float centerY = pf.getY();
            float centerZ = pf.getZ();
            double start = Math.toRadians(startAngle);
            double end = Math.toRadians(endAngle);
            // This uses the same wrap and clamp rules as appendArcPoints in the background, so
            // both outlines sample angles identically.
            if (end <= start)
                end += 2 * Math.PI;
            if (end < start)
                end = start;
            int numSamples = (int)(getAngularSamples() * ((end - start) / (2 * Math.PI)));
            if (numSamples < 1)
                numSamples = 1;
            double step = (end - start) / numSamples;
            // Points are emitted angle by angle, one per radius. With two radii and four steps
            // this gives ten points, in five interleaved pairs.
            for (double angle = start, i = 0; i < numSamples + 1; i++, angle += step)
            {
                for (int j = 0; j < iRadius.length; j++)
                {
                    double radius = iRadius[j];

                    float z = centerZ;
                    // dimOffsets is indexed by radius, so when present it needs at least as many
                    // entries as iRadius.
                    if (dimOffsets != null)
                        z = (float) dimOffsets[j];
                    float x = centerX + (float) (radius * Math.cos(angle));
                    float y = centerY + (float) (radius * Math.sin(angle));

                    PointFloat3 pfPoint = new PointFloat3(x, y, z);
                    apf.pushBack(pfPoint);
                }
            }
        }

        /**
         * Fill in the arc coordinates for a typical rounded edge.
         * A rounded edge will contain a main section plus two connecting sections that round off
         * the corners. The function will generate only the points that make up the sections of 
         * the arc. The caller is responsible for providing methods of connecting the sections
         * if desired.
         * @param apf The vector array to fill in with vertices.
         * @param pf The center coordinate of the arc.
         * @param dialStartAngle The angle in degrees that the arc starts at. 90 degrees 
         * corresponds going straight up.
         * @param dialEndAngle The angle in degrees that the arc ends at.
         * @param iRadius The list of radii that make up the inner sections of the arc. The first
         * radius value is located at the start angle.
         * @param dimOffsets The Z values of the vector vertices. This array may be
         * <code>null</code>.
         */
        protected void generateArcSegmentCoordinates(ArrayPointFloat3 apf, PointFloat3 pf, double dialStartAngle, double dialEndAngle,
			double[] iRadius, double[] dimOffsets)
		{
            double pivotRadius = face.getPivotPointRadius();
            double dialRadius = face.getDialRadius();
    		double overlap = ARC_OVERLAP_DEGREES;

            //offset the inner radius ranges so that they start at the rounded value for this center point
            double[] iInnerRadius = new double[iRadius.length];
            // The radii are shifted so that the first one lands on the pivot radius while the
            // spacing between them is kept. For example, {1.0, 1.05} becomes {0.1, 0.15}.
            for(int i=0; i < iInnerRadius.length; i++)
                iInnerRadius[i] = pivotRadius + iRadius[i] - iRadius[0];
            //Create the inner arc
			appendVaryingArcPoints(apf, pf, dialEndAngle + overlap, dialStartAngle - overlap, iInnerRadius, dimOffsets);

			//angular insertion from the outer edge
			double aCurve = pivotRadius * Math.sin(Math.toRadians(overlap));

			//create the curved edge at the start of the dial range
			//First create a circle of radius aCurve located at the start angle on the dial radius
			double dRadius = dialRadius;
			float x = (float) (dRadius * Math.cos(Math.toRadians(dialStartAngle))) + pf.getX();
			float y = (float) (dRadius * Math.sin(Math.toRadians(dialStartAngle))) + pf.getY();
			float z = pf.getZ();
			PointFloat3 pf1 = new PointFloat3(x, y, z);
            // iRadius2 is reused and overwritten before each of the three outer sections. Each
            // section reads it only after its own loop has refilled it.
            double[] iRadius2 = new double[iRadius.length];
            for(int i=0; i < iRadius2.length; i++)
                iRadius2[i] = aCurve + iRadius[i] - iRadius[0];
			appendVaryingArcPoints(apf, pf1, dialStartAngle - 90, dialStartAngle, iRadius2, dimOffsets);

            //Now create the bottom arc of the background
            for(int i=0; i < iRadius2.length; i++)
                iRadius2[i] = dRadius + aCurve + iRadius[i] - iRadius[0];
			appendVaryingArcPoints(apf, pf, dialStartAngle, dialEndAngle, iRadius2, dimOffsets);

			//create the curved edge from the end of the dial range to the end of the arc
			//First create a circle of radius aCurve at the end of the bottom arc that we just created
			x = (float) (dRadius * Math.cos(Math.toRadians(dialEndAngle))) + pf.getX();
			y = (float) (dRadius * Math.sin(Math.toRadians(dialEndAngle))) + pf.getY();
			z = pf.getZ();
			pf1 = new PointFloat3(x, y, z);
            for(int i=0; i < iRadius2.length; i++)
                iRadius2[i] = aCurve + iRadius[i] - iRadius[0];
			appendVaryingArcPoints(apf, pf1, dialEndAngle, dialEndAngle + 90, iRadius2, dimOffsets);
		}

		/**
         * Returns a flag that indicates if an arc between the two given angles
         * should be handled as a closed loop or not.
         * This always returns true, so all arcs are treated as closed segments.
         * @param startAngle The starting angle of the arc.
         * @param endAngle The ending angle of the arc.
         * @return True if the arc should be treated as a closed loop.
         */
        protected boolean isArcClosed(double startAngle, double endAngle)
        {
			// Every arc is treated as closed whatever angles are passed.
			return true;
        }


		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.DialManipulator.DialComponent#contextUpdate(com.zalnono.openviz3.viewer.Context)
		 */
		public synchronized void contextUpdate(Context context) 
		{
			double dialAngleStart = normalizeAngle(face.getDialStartAngle());
			double dialAngleEnd = normalizeAngle(face.getDialEndAngle());
			if(dialAngleEnd < dialAngleStart)
				dialAngleEnd += 360.0;
			double dialRadius = face.getDialRadius();
			PointFloat3 pf = new PointFloat3(face.getDialPivotPoint());
			// Same 0.0025 drop as the background, so the border and background share one plane
			// below the pivot.
			pf.setValue(2, pf.getZ() - 0.0025F);

			// The previous field is detached while the new geometry is built, and attached again
			// at the end.
			geometryNode.setField(null);

			ArrayPointFloat3 apf = new ArrayPointFloat3(new Dimensions(0));
			// The field wraps apf before any points exist. The generate methods append into this
			// same array, so the field sees them.
			UnstructuredField field = new UnstructuredField(apf);
			if(getWidth() == DialFaceBorderWidthEnum.LINE)
				generateVerticalRadiusSurface(field, apf, pf, dialRadius, getHeight(), dialAngleStart, dialAngleEnd, getShowBorder());
			else
			{
				double depthRadius = 0.0;

				// Border depth is a fixed multiple of the dial radius: 1.05 for SHALLOW and 1.10
				// for DEEP, so a radius of 1 gives 1.05 or 1.10. Any other width leaves the depth
				// at 0.
				if(getWidth() == DialFaceBorderWidthEnum.SHALLOW)
					depthRadius = dialRadius * 1.05;
				else if(getWidth() == DialFaceBorderWidthEnum.DEEP)
					depthRadius = dialRadius * 1.10;

				generateArcSegment3DSurface(field, apf, pf, dialRadius, depthRadius, dialAngleStart, dialAngleEnd, getHeight(),
					true, true, getBevelRadius(), getBevelStyle(), getShowBorder());
			}
			geometryNode.setField(field);
		}
	}


	/**
	 * Interface that extends ISurfaceFaceAttributeSceneNode and IDialComponent.  It provides specialized functionality
	 * for the rounded edge dial background.
	 */
	public interface IRoundedEdgeDialFaceBackground extends
		ISurfaceFaceAttributeSceneNode,
		IDialComponent
	{
		/**
		 * Returns a <code>boolean</code> value that determines if background is visible or invisible
		 * with respect to the current state of the <code>RoundedEdgeDialFaceBackground</code> object.
		 * See {@link #setShowBackground setShowBackground} for further information.
		 * @return <code>boolean</code> value that identifies the current visibility state.
		 * @see #setShowBackground setShowBackground
		 */
		public boolean getShowBackground();

		/**
		 * Specifies whether the <code>RoundedEdgeDialFaceBackground</code> object is visible or
		 * invisible.
		 * @param show Identifies the visibility state. If <code>true</code>, the background is visible.
		 * @see #getShowBackground getShowBackground
		 */
		public void setShowBackground(boolean show);

		/**
		 * Returns a <code>boolean</code> value that determines if background 's border is visible or invisible
		 * with respect to the current state of the <code>RoundedEdgeDialFaceBackground</code> object.
		 * See {@link #setShowBorder setShowBorder} for further information.
		 * @return <code>boolean</code> value that identifies the current visibility state.
		 * @see #setShowBorder setShowBorder
		 */
		public boolean getShowBorder();

		/**
		 * Specifies whether the <code>RoundedEdgeDialFaceBackground</code> object's border is visible or
		 * invisible.
		 * @param show Identifies the visibility state. If <code>true</code>, the background 's border is visible.
		 * @see #getShowBorder getShowBorder
		 */
		public void setShowBorder(boolean show);

	}
	
	/**
	 * Interface that extends IDialBorder.  It provides specialized functionality
	 * for the rounded edge dial border.
	 */
	public interface IRoundedEdgeDialBorder extends IDialBorder
	{
		/**
		 * Returns a <code>boolean</code> value that determines if the border
		 * is visible or invisible.
		 * See {@link #setShowBorder setShowBorder} for further information.
		 * @return <code>boolean</code> value that identifies the current visibility state.
		 * @see #setShowBorder setShowBorder
		 */
	    public boolean getShowBorder();
	
	    /**
		 * Specifies whether the border is visible or
		 * invisible.
		 * @param show Identifies the visibility state. If <code>true</code>, the border is visible.
		 * @see #getShowBorder getShowBorder
		 */
	    public void setShowBorder(boolean show);
	}
}
