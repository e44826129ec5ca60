package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeFloat;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.TriangleStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;

/**
	 * The GradientBackground component is a simple viewer scene node that creates a rectangular
	 * gradient field.  When the component is managed, the field spans the current viewport and is
	 * rebuilt on every draw; otherwise it spans the box given by the xMin, yMin, xMax and yMax
	 * parameters.  The direction and colors of the gradient are controlled by parameters.  The
	 * field uses the data tag COLOR to set node-centered colors that vary according to the
	 * desired pattern.
	 * 
	 * Inputs
	 * 
	 * None
	 * 
	 * Outputs
	 * 
	 * Field - The generated field
	 * 
	 * Parameters
	 * 
	 * Angle The angle of the gradient in degrees (0 - vary horizontally, 90 - vary vertically)
	 * StartColor The color at the start of the gradient
	 * EndColor The color at the end of the gradient
	 * XMin The XMin parameter of the viewport
	 * YMin The YMin parameter of the viewport
	 * XMax The XMax parameter of the viewport
	 * YMax The YMax parameter of the viewport
	 *
	 * @see GradientBackgroundBeanInfo
	 */
public class GradientBackground extends ManageableComponentSceneNode implements ISimpleDispatched  
{
    private static final String copyright = "Copyright 1997-2012 Example Graphics";
    private static final String releaseCode = "OV31/65479";

	FieldSource outputSource;

	private AttributeDouble angleAttribute;
	private AttributeColor startColorAttribute;
	private AttributeColor endColorAttribute;
	private AttributeFloat xMinAttribute; 
	private AttributeFloat yMinAttribute;
	private AttributeFloat xMaxAttribute;
	private AttributeFloat yMaxAttribute;

	public GradientBackground() 
	{
		this("GradientBackground");
	}

	public GradientBackground(String name) 
	{
		super(name);
        
        // Create and add the attribute.
		AttributeList attributes = this.getAttributeList();

		// These attribute names match the bean property names listed in
		// GradientBackgroundBeanInfo.
		this.angleAttribute = new AttributeDouble("angle", new Double(45.0));
		attributes.addAttribute(this.angleAttribute);
		 
		this.startColorAttribute = new AttributeColor("startColor", java.awt.Color.blue);
		attributes.addAttribute(this.startColorAttribute);
		 
		this.endColorAttribute = new AttributeColor("endColor", java.awt.Color.yellow);
		attributes.addAttribute(this.endColorAttribute);

		this.xMinAttribute = new AttributeFloat("xMin", new Float(-1.0F));
		attributes.addAttribute(this.xMinAttribute);
	
		this.yMinAttribute = new AttributeFloat("yMin", new Float(-1.0F));
		attributes.addAttribute(this.yMinAttribute);

		this.xMaxAttribute = new AttributeFloat("xMax", new Float(1.0F));
		attributes.addAttribute(this.xMaxAttribute);
	
		this.yMaxAttribute = new AttributeFloat("yMax", new Float(1.0F));
		attributes.addAttribute(this.yMaxAttribute);
		
        // Add the output data source.
        this.outputSource = new FieldSource(this, "outputField");
        this._addOutputDataSource(this.outputSource);
  
		 // Add a simple dispatcher to dispatch update events to the
        // simpleUpdate method.
        this._setDispatcher(new SimpleDispatcher(this));
	}

	/**
	 * Return the field data source of this scene node.
	 * 
	 * @return The field data source of this scene node
	 */
	public final IFieldSource getOutputFieldSource() 
	{
		return this.outputSource;
	}

	/**
	 * Returns the angle of the gradient in degrees
	 * 
	 * @return The angle of the gradient in degrees
	 */
    public final double getAngle()
	{
		return this.angleAttribute.getValue().doubleValue();
	}

	/**
	 * Sets the angle of the gradient in degrees
	 * 
	 * @param newAngle the new angle of the gradient in degrees
	 */
    public final void setAngle(double newAngle)  
	{
		// if the angle is not changing, don't recalculate the field
		if(this.getAngle() == newAngle) return;

		// Set the new value in the attribute
		this.angleAttribute.setValue(new Double(newAngle));

		// Notify the framework that the field needs updating.
		this.sendUpdateNeeded();
	}

	/**
	 * Returns the starting color of the gradient
	 * 
	 * @return The starting color of the gradient
	 */
    public final Color getStartColor() 
	{
		return this.startColorAttribute.getValue();
	}

	/**
	 * Sets the starting color of the gradient
	 * 
	 * @param newColor the new starting color of the gradient
	 */
    public final void setStartColor(Color newColor)  
	{
		if(this.getStartColor().equals(newColor)) {
			return;
		}

		this.startColorAttribute.setValue(newColor);

		this.sendUpdateNeeded();
	}

	/**
	 * Returns the ending color of the gradient
	 * 
	 * @return The ending color of the gradient
	 */
    public final Color getEndColor() 
	{
		return this.endColorAttribute.getValue();
	}

	/**
	 * Sets the ending color of the gradient
	 * 
	 * @param newColor the new ending color of the gradient
	 */
    public final void setEndColor(Color newColor)  
	{
		if(this.getEndColor().equals(newColor)){ 
			return;
		}

		this.endColorAttribute.setValue(newColor);

		this.sendUpdateNeeded();
	}

	/**
	 * Returns the xMin value of the viewport
	 * 
	 * @return The xMin value
	 */
    public final float getXMin()
	{
		return this.xMinAttribute.getValue().floatValue();
	}

	/**
	 * Sets the xMin value of the viewport
	 * 
	 * @param newValue the new xMin value
	 */
    public final void setXMin(float newValue)  
	{
		if(this.getXMin() == newValue){ 
			return;
		}

		this.xMinAttribute.setValue(new Float(newValue));

		this.sendUpdateNeeded();
	}

	/**
	 * Returns the yMin value of the viewport
	 * 
	 * @return The yMin value
	 */
    public final float getYMin()
	{
		return this.yMinAttribute.getValue().floatValue();
	}

	/**
	 * Sets the yMin value of the viewport
	 * 
	 * @param newValue the new yMin value
	 */
    public final void setYMin(float newValue)  
	{
		if(this.getYMin() == newValue){ 
			return;
		}

		this.yMinAttribute.setValue(new Float(newValue));

		this.sendUpdateNeeded();
	}

	/**
	 * Returns the xMax value of the viewport
	 * 
	 * @return The xMax value
	 */
    public final float getXMax()
	{
		return this.xMaxAttribute.getValue().floatValue();
	}

	/**
	 * Sets the xMax value of the viewport
	 * 
	 * @param newValue the new xMax value
	 */
    public final void setXMax(float newValue)  
	{
		if(this.getXMax() == newValue){ 
			return;
		}

		this.xMaxAttribute.setValue(new Float(newValue));

		this.sendUpdateNeeded();
	}

	/**
	 * Returns the yMax value of the viewport
	 * 
	 * @return The yMax value
	 */
    public final float getYMax()
	{
		return this.yMaxAttribute.getValue().floatValue();
	}

	/**
	 * Sets the yMax value of the viewport
	 * 
	 * @param newValue the new yMax value
	 */
    public final void setYMax(float newValue)  
	{
		if(this.getYMax() == newValue){ 
			return;
		}

		this.yMaxAttribute.setValue(new Float(newValue));

		this.sendUpdateNeeded();
	}

	/**
	 * Called by the framework to get information about the copyright/release.
	 * Do not call this method yourself.
	 */
	@Override
	public String getReleaseInfo() 
	{
		return releaseCode;
	}

	/**
	 * Called in response to an update event.  Do not call this method yourself.
	 * 
	 */
	@Override
	public void simpleUpdate() 
	{
		// If the component is managed, then an update does nothing.  
		if (!this._isManaged) {
			// Only an unmanaged node builds its field here, from the xMin to yMax attributes. A
			// managed node rebuilds in draw instead.
			this.outputSource.setField(null);
			this.removeAllChildren();
		
			IField field = this.createGradientField(
				this.xMinAttribute.getValue().doubleValue(),
				this.yMinAttribute.getValue().doubleValue(),
				this.xMaxAttribute.getValue().doubleValue(),
				this.yMaxAttribute.getValue().doubleValue()
			);	
			if (field != null) {
				this.outputSource.setField(field);

				// Add a child to the render hierarchy so the field is rendered.
				this.addChild(new GeometrySceneNode(field));
			}
		}
	}

	/**
	 * Called in response to a draw event.  Do not call this method yourself.
	 * 
	 */
	@Override
	public void draw(Context renderState) 
	{
		// If the component is managed, then we are free to generate a field.  
		if (this._isManaged) {
			// The field is rebuilt on every draw so that it follows the current viewport shape.
			this.outputSource.setField(null);
			this.removeAllChildren();

			// The box spans the viewport height from -1 to 1 and is widened by the aspect ratio.
			// An aspect ratio of 1.5 gives x from -1.5 to 1.5.
			double aspectRatio = renderState.getViewport().getAspectRatio();
			IField field = this.createGradientField(-aspectRatio, -1.0, aspectRatio, 1.0);	

			if (field != null) {
				// Send the field to the data source
				this.outputSource.setField(field);

				// Add a child to the render hierarchy so the field is rendered.
				this.addChild(new GeometrySceneNode(field));
			}
		}
	}
		
	/**
	 * Builds a triangle strip over the box xMin, yMin, xMax, yMax.  Each level of the strip
	 * is a line perpendicular to the gradient direction; its two ends are where that line
	 * crosses the edges of the box, and its color is interpolated between the start and
	 * end colors.
	 */
    private IField createGradientField(double xMin, double yMin, double xMax, double yMax)
	{
		ArrayPointFloat3 positions = new ArrayPointFloat3(new Dimensions(0));
		ArrayColor colors = new ArrayColor(new Dimensions(0));

		// Convert the angle to radians
		double angle = this.angleAttribute.getValue().doubleValue();
		// Degrees to radians. The default 45 becomes about 0.785, giving dx = dy of about 0.707.
		angle = angle*Math.PI/180.0;

		//calculate a unit vector in the direction of the angle
		double dx = Math.cos(angle);
		double dy = Math.sin(angle);

		// p2 is the point where the gradient begins
		PointFloat3 p2 = null;
		
		// p3 is the point where the gradient ends
		PointFloat3 p3 = null;		

		//Determine the start and end points
		
		// If dx is positive, then we start from the left and end on the right
		if(dx > 0) {
			// p2 is the box corner with the smallest projection onto (dx, dy) and p3 the one with
			// the largest, so the gradient covers the whole box. A component of exactly zero
			// counts as non-positive.
			if(dy > 0) {
				// We are angled up and away from the origin, so start from lower left
				// hand corner and continue to the upper right
				p2 = new PointFloat3((float)xMin, (float)yMin, 0.0F);
				p3 = new PointFloat3((float)xMax, (float)yMax, 0.0F);				
			} else {
				// We are angled down and away from the origin, so start at upper left
				// hand corner and continue down to the lower right
				p2 = new PointFloat3((float)xMin, (float)yMax, 0.0F);
				p3 = new PointFloat3((float)xMax, (float)yMin, 0.0F);
			}
		} else {
			// If dx is 0 (or negative), then we start on the right and end up on the left
			if(dy > 0) {
				// We are angled up and to the left, so start from the right and 
				// continue to the upper left
				p2 = new PointFloat3((float)xMax, (float)yMin, 0.0F);
				p3 = new PointFloat3((float)xMin, (float)yMax, 0.0F);				
			} else {
				// We are angled down and away from the left edge, so start at upper right
				// hand corner and continue down to the lower left corner
				p2 = new PointFloat3((float)xMax, (float)yMax, 0.0F);
				p3 = new PointFloat3((float)xMin, (float)yMin, 0.0F);
			}
		}

		// Convert the start and end colors to HSV space so we can easily interpolate between them
		HSVColor startColor = this.toHsv(this.startColorAttribute.getValue());
		HSVColor endColor = this.toHsv(this.endColorAttribute.getValue());

		// Distances of the start and end points along the gradient direction
		double startDist = p2.getX()*dx + p2.getY()*dy;
		// Each level is the line dx*x + dy*y = dist. dist moves linearly from the value at p2 to
		// the value at p3.
		double endDist = p3.getX()*dx + p3.getY()*dy;

		// The parameter "d" runs from 0 at p2 to 1 at p3.  For each level, t is the fraction
		// of the way from p2.y to p3.y at which the level line crosses the vertical edge
		// through p2, and u is the fraction of the way from p2.x to p3.x at which it crosses
		// the horizontal edge through p2.  Once t or u reaches 1 the crossing moves to the
		// opposite edge of the box.
		boolean p4Found = false, p5Found = false;
		double lastT = 0.0, lastU = 0.0, lastD = 0.0;
		float z = 0.0F;
		
		// Number of steps to create in the xy plane
		int divisions = 51;

		// Internal distance parameter (0 to divisions)
		int i = 0;		

		// Calculate the field in steps of the distance parameter
		while(i <= divisions)
		{
			// i runs from 0 to 51, giving 52 regular levels with d stepping by 1/51. At most one
			// extra level is inserted at each of the two corners.
			double d = i/(double)divisions;
			double dist = startDist + d*(endDist - startDist);

			// Solving dx*p2.x + dy*y = dist for y, as a fraction of p2.y to p3.y, gives t. A zero
			// dy or a box of zero height leaves t at 1, so the crossing is taken on the far edge
			// from the start.
			double t = 1.0;
			if(p3.getY() != p2.getY() && dy != 0.0) {
				t = (dist - startDist)/(dy*(p3.getY() - p2.getY()));
			}
			// u is found the same way from the horizontal edge through p2.
			double u = 1.0;
			if(p3.getX() != p2.getX() && dx != 0.0) {
				u = (dist - startDist)/(dx*(p3.getX() - p2.getX()));
			}

			// If this step has passed the corner where t reaches 1, insert a level exactly
			// at that corner and repeat the step afterwards.
			if(t > 1.0 && p4Found == false)
			{
				// Interpolating between the previous level's t and this one finds where t equals
				// 1. For example, at i = 30 with lastT 0.8 and t 1.2, d = (29 + 0.5)/51. i is not
				// advanced, so level i is computed again on the next pass, after p4Found has been
				// set.
				d = ((i - 1) + (1.0 - lastT)/(t - lastT))/divisions;
				dist = startDist + d*(endDist - startDist);
				t = 1.0;
				if(p3.getX() != p2.getX()) {
					u = (dist - startDist)/(dx*(p3.getX() - p2.getX()));
				}
			}
			// Likewise for the corner where u reaches 1
			else if(u > 1.0 && p5Found == false)
			{
				// Same as above for u, but measured from the previous level's d, which may be an
				// inserted corner level. p5Found is set when the inserted level is built.
				d = lastD + (1.0 - lastU)/(u - lastU)*(d - lastD);
				dist = startDist + d*(endDist - startDist);
				if(p3.getY() != p2.getY()) {
					t = (dist - startDist)/(dy*(p3.getY() - p2.getY()));
				}
				u = 1.0;
			}
			else
			{
				i++;
			}
			// These saved values are the previous level's t, u and d, which the corner
			// interpolation needs.
			lastT = t;
			lastU = u;
			lastD = d;

			// Colors are blended linearly in HSV, hue included, without taking the shorter way
			// around the hue circle. With the default blue (hue 2/3) and yellow (hue 1/6), the
			// midpoint hue 5/12 lies between green and cyan.
			Color color = toColor(
				(startColor.hue + d*(endColor.hue - startColor.hue)),
				(startColor.saturation + d*(endColor.saturation - startColor.saturation)),
				(startColor.value + d*(endColor.value - startColor.value))
			);

			// now we need to take the scalar values of t and u and calculate the actual x and y
			// coordinate values for the new points

			PointFloat3 p5;
			// p5 slides along the horizontal edge through p2 until u reaches 1, then along the
			// vertical edge through p3.
			if(u < 1.0)
			{
				p5 = new PointFloat3((float)(p2.getX() + u*(p3.getX() - p2.getX())), p2.getY(), z);
			}
			else
			{
				// The line crosses the vertical edge through p3
				double s = 0.0;
				if(dy != 0.0)
				{
					// s solves dx*p3.x + dy*y = dist for y, as a fraction of p2.y to p3.y.
					s = (dist - dx*p3.getX() - dy*p2.getY())/(dy*(p3.getY() - p2.getY()));
				}
				p5 = new PointFloat3(p3.getX(), (float)(p2.getY() + s*(p3.getY() - p2.getY())), z);
				p5Found = true;
			}

			PointFloat3 p4;
			// p4 climbs the vertical edge through p2 until t reaches 1, then follows the
			// horizontal edge through p3.
			if(t < 1.0)
			{
				p4 = new PointFloat3(p2.getX(), (float)(p2.getY() + t*(p3.getY() - p2.getY())), z);
			}
			else
			{
				// The line crosses the horizontal edge through p3
				double s = 0.0;
				if(dx != 0.0)
				{
					// s solves dx*x + dy*p3.y = dist for x, as a fraction of p2.x to p3.x.
					s = (dist - dx*p2.getX() - dy*p3.getY())/(dx*(p3.getX() - p2.getX()));
				}
				p4 = new PointFloat3((float)(p2.getX() + s*(p3.getX() - p2.getX())), p3.getY(), z);
				p4Found = true;
			}

			if(i != 0)
			{
				// Each level adds p4 and then p5 with the same color, so the strip alternates
				// between the two sides and each pair of triangles fills one band.
				positions.pushBack(p4);
				colors.pushBack(color);
			}
			positions.pushBack(p5);
			colors.pushBack(color);
		}
		UnstructuredField field = new UnstructuredField(positions);
		DataArray colorData = new DataArray(colors);
		colorData.setTag(DataTagEnum.COLOR);
		field.addNodeData(colorData);
		// A strip of n vertices makes n-2 triangles. 52 levels give 104 vertices and 102
		// triangles, plus two more for each inserted corner level.
		field.addCellSet(new TriangleStripCellSet(positions.getNumValues()-2));		
		return(field);
	}

	/**
	 * All three components are on the range 0 to 1.
	 */
	private static class HSVColor
	{
		public double hue, saturation, value;
	}

	/**
	 * Converts java.awt.Color to HSV Color (which has hue on the range 0 to 1 instead of degrees)
	 */
	private HSVColor toHsv(Color color)
	{
		// The RGB color components are on the range (0,255)
		// We want them on the range (0,1)
		double r = color.getRed()/255.0;
		double g = color.getGreen()/255.0;
		double b = color.getBlue()/255.0;
		HSVColor hsv = new HSVColor();
		double min = r;
		if (g < min) min = g;
		if (b < min) min = b;
		  
		double max = r;
		if (g > max) max = g;
		if (b > max) max = b; 
		 
		// We now have the "min" and "max" color components. These
		// are needed for the other calculations.

		hsv.value = max;
		
		// Black has max 0, so saturation is set to 0 rather than dividing by zero.
		if (max != 0) {
			hsv.saturation = (max - min)/max;
		} else {
			hsv.saturation = 0;
		}		
		
		if (hsv.saturation == 0) {
			// The RGB color is a shade of grey.  In this case, we can
			// arbitrarily pick the hue to be 0
			hsv.hue = 0;
		} else {
			// Red-dominant colors fall near hue 0, green near 2 and blue near 4, before dividing
			// by 6. For pure blue, r2 = g2 = 1 and hue = (4 + 1 - 1)/6 = 2/3.
			double r2 = (max - r)/(max - min);
			double g2 = (max - g)/(max - min);
			double b2 = (max - b)/(max - min);
			if (r == max) {
				hsv.hue = b2 - g2;
			} else if (g == max) {
				hsv.hue = 2.0 + r2 - b2;
			} else {
				hsv.hue = 4.0 + g2 - r2;
			}
			hsv.hue /= 6.0;
			// A red-dominant color with more blue than green gives a negative hue, and adding 1
			// keeps it in [0, 1).
			if(hsv.hue < 0.0) hsv.hue += 1.0;
		}
		return(hsv);
	}
	
	/**
	 * Converts an HSV color (hue on the range 0 to 1 instead of degrees) to java.awt.Color
	 */
    private Color toColor(double hue, double saturation, double value)
	{
		// Zero saturation is grey, with all channels equal to value and hue ignored.
		if(saturation == 0.0)
		{
			return(new Color((float)value, (float)value, (float)value));
		}
		else
		{
			// Wraps hue into the range 0 to 1 before it is split into six sectors.
			if(hue < 0.0) hue += 1.0; // it's negative
			if(hue >= 1.0) hue -= (int) hue;
			hue *=6;
			// i is the sector from 0 to 5 and f the position within it. For example, hue 0.5
			// becomes 3.0, giving sector 3 and f = 0.
			int i = (int)hue;
			double f = hue - i;
			double p, q, t, r, g, b;

			// value sets the range for r, g, b
			p = value*(1 - saturation);
			q = value*(1 - f*saturation);
			t = value*(1 - (1 - f)*saturation);
			
			switch(i)
			{
				case 0:
					r = value; g = t; b = p;
					break;
				case 1:
					r = q; g = value; b = p;
					break;
				case 2:
					r = p; g = value; b = t;
					break;
				case 3:
					r = p; g = q; b = value;
					break;
				case 4:
					r = t; g = p; b = value;
					break;
				case 5:
					r = value; g = p; b = q;
					break;
				default:
					r = 0.0; g = 0.0; b = 0.0;
					break;
			}
			// Color(float, float, float) throws if a component is outside 0 to 1. A hue in [0, 1)
			// with value and saturation inside 0 to 1 keeps r, g and b inside.
			return(new Color((float)r, (float)g, (float)b));
		}
	}
}
