/*
 * Builds a closed, rainbow-colored planar curve from four attributes: numerator, denominator,
 * inner radius and outer radius. Each setter stores its value in its attribute and calls
 * sendUpdateNeeded only when the value changes. The SimpleDispatcher then calls simpleUpdate,
 * which reduces the ratio, samples the curve, and colors each point by hue. It wraps the points in
 * an UnstructuredField holding one closed line-strip cell set, shows the field through a single
 * child GeometrySceneNode, and publishes it on the output field source once it is complete.
 */
package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;

/**
 * Generates a cycloid shape as a color-graded closed line strip.
 */
public class Spirograph extends ComponentSceneNode 
        implements ISimpleDispatched
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private static final String releaseId = "OV31/65479";

    /**
     * Output field source registered in the constructor; it holds null while simpleUpdate
     * rebuilds, and receives the new field only after the geometry is finished.
     */
    private FieldSource outputField;

    // Attributes
    private AttributeInt numeratorAttr;

    private AttributeInt denominatorAttr;

    private AttributeDouble innerRadiusAttr;

    private AttributeDouble outerRadiusAttr;

    // constructors/initializers
    public Spirograph()
    {
        this("Spirograph");
    }

    public Spirograph(String name)
    {
        super(name);

        // Add the attributes for this instance
        AttributeList attrList = getAttributeList();
        // Defaults give numerator 1 over denominator 2, with inner radius 1.0 and outer radius
        // 0.5.
        numeratorAttr = new AttributeInt("numerator", new Integer(1));
        attrList.addAttribute(numeratorAttr);
        denominatorAttr = new AttributeInt("denominator", new Integer(2));
        attrList.addAttribute(denominatorAttr);

        innerRadiusAttr = new AttributeDouble("innerRadius", new Double(1));
        attrList.addAttribute(innerRadiusAttr);

        outerRadiusAttr = new AttributeDouble("outerRadius", new Double(0.5));
        attrList.addAttribute(outerRadiusAttr);

        // Create the output field source
        outputField = new FieldSource(this, "outputField");
        _addOutputDataSource(outputField);

        // Set dispatcher for this object
        _setDispatcher(new SimpleDispatcher(this));
    }

    public final int getNumerator()
    {
        return numeratorAttr.getValue().intValue();
    }

    public final void setNumerator(int numerator)
    {
        // Skips sendUpdateNeeded when the value is unchanged, so setting the same numerator again
        // does not rebuild the curve; the radius setters compare doubles exactly in the same way.
        if (getNumerator() == numerator)
            return;
        numeratorAttr.setValue(new Integer(numerator));
        sendUpdateNeeded();
    }

    public final int getDenominator()
    {
        return denominatorAttr.getValue().intValue();
    }

    public final void setDenominator(int denominator)
    {
        if (getDenominator() == denominator)
            return;
        denominatorAttr.setValue(new Integer(denominator));
        sendUpdateNeeded();
    }

    public final double getInnerRadius()
    {
        return innerRadiusAttr.getValue().doubleValue();
    }

    public final void setInnerRadius(double innerRadius)
    {
        if (getInnerRadius() == innerRadius)
            return;
        innerRadiusAttr.setValue(new Double(innerRadius));
        sendUpdateNeeded();
    }

    public final double getOuterRadius()
    {
        return outerRadiusAttr.getValue().doubleValue();
    }

    public final void setOuterRadius(double outerRadius)
    {
        if (getOuterRadius() == outerRadius)
            return;
        outerRadiusAttr.setValue(new Double(outerRadius));
        sendUpdateNeeded();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // These are the outputField methods to get access to the outputFields.
    // Each method begins with "get" and ends with the name of the output data
    // source or output field source as defined above in the constructor.
    // ///////////////////////////////////////////////////////////////////////////
    public IFieldSource getOutputField()
    {
        return outputField;
    }
    
    /**
     * This is the release string, which should not be configured as an
     * attribute.
     */
    @Override
    public String getReleaseInfo()
    {
		return releaseId;
    }

    @Override
    public void simpleUpdate()
    {
        // make sure the old outputs are not in the pipeline
        outputField.setField(null);
        removeAllChildren();

        // Build the curve from the numerator/denominator ratio
        int n = numeratorAttr.getValue().intValue();
        int d = denominatorAttr.getValue().intValue();

        // reduce the fraction to lowest terms
        int gcd = gcd(n, d);
        if (gcd > 1)
        {
            n /= gcd;
            d /= gcd;
        }

        int samplesPerPeriod = 1024;
        // theta0 covers n full turns, and theta1 = theta0 * (n + d) / n then covers n + d turns,
        // so both angles end on whole turns and the last sample sits just before the starting
        // point; for example, n = 3 gives 3072 samples.
        int numSamples = samplesPerPeriod * n;

        ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(
                numSamples));
        ArrayColor colors = new ArrayColor(new Dimensions(numSamples));

        double r = innerRadiusAttr.getValue().doubleValue();
        double s = outerRadiusAttr.getValue().doubleValue();

        for (int i = 0; i < numSamples; i++)
        {
            double theta0 = 2 * Math.PI * i / samplesPerPeriod;
            double theta1 = theta0 * (1 + ((double) d / n));
            // Sum of a circle of radius r * (1 + n/d) traced at theta0 and a circle of radius s
            // traced at theta1; with the defaults this is 1.5 * (cos t, sin t) + 0.5 * (cos 3t,
            // sin 3t), flat in z.
            double x = r * (1 + ((double) n / d)) * Math.cos(theta0) + s
                    * Math.cos(theta1);
            double y = r * (1 + ((double) n / d)) * Math.sin(theta0) + s
                    * Math.sin(theta1);
            coords.setValue(i, new PointFloat3((float) x, (float) y, 0));
            // Hue runs from 0 up to just below 1 along the curve at full saturation and value, so
            // the colors go once around the color wheel.
            colors.setValue(i, hsvToColor(i / (double) numSamples, 1.0, 1.0));
        }

        UnstructuredField field = new UnstructuredField(coords);
        DataArray colorData = new DataArray(colors);
        colorData.setTag(DataTagEnum.COLOR);
        field.addNodeData(colorData);

        // Connectivity lists every point index in order and repeats index 0 at the end to close
        // the loop; with 1024 samples that is 1025 entries, and offsets 0 and 1025 make them a
        // single strip.
        ArrayInt cellData = new ArrayInt(new Dimensions(numSamples + 1));
        for (int i = 0; i < numSamples; i++)
            cellData.setValue(i, i);
        cellData.setValue(numSamples, 0);
        ArrayInt offsetData = new ArrayInt(new Dimensions(2));
        offsetData.setValue(0, 0);
        offsetData.setValue(1, numSamples + 1);
        LineStripCellSet cellSet = new LineStripCellSet(cellData, offsetData);

        field.addCellSet(cellSet);

        GeometrySceneNode geomNode = new GeometrySceneNode(field);
        addChild(geomNode);

        // Set output fields
        outputField.setField(field);

    }

    // Euclidean Algorithm
    private int gcd(int a, int b)
    {
        // Swaps so that a is the larger value, then applies Euclid's remainder loop: gcd(4, 6)
        // swaps to 6, 4, then steps to 4, 2 and to 2, 0, and returns 2. When b is zero, a is
        // returned unchanged.
        int result = 0;
        if (b > a)
        {
            result = a;
            a = b;
            b = result;
        }

        while (b != 0)
        {
            result = a % b;
            a = b;
            b = result;
        }
        return a;
    }

    private Color hsvToColor(double h, double s, double v)
    {
        // Black & White
        if (s == 0.0)
            return new Color((float) v, (float) v, (float) v);

        // Wraps the hue into [0, 1): one is added to a negative hue, and the whole part is dropped
        // from a hue of 1 or more.
        if (h < 0.0)
            h += 1;
        if (h >= 1.0)
            h -= (int) h;

        // The hue selects one of six sectors i, with fraction f inside it, and p, q and t are the
        // falling and rising channel levels for that sector. For h = 0.5 with s = v = 1, i is 3
        // and f is 0, giving red 0, green 1 and blue 1, which is cyan.
        double dh = 6.0 * h;
        int i = (int) dh;
        double f = dh - i;
        double p = v * (1 - s);
        double q = v * (1 - s * f);
        double t = v * (1 - s * (1 - f));

        double red = 0.0, green = 0.0, blue = 0.0;

        switch (i)
        {
        case 0:
            red = v;
            green = t;
            blue = p;
            break;
        case 1:
            red = q;
            green = v;
            blue = p;
            break;
        case 2:
            red = p;
            green = v;
            blue = t;
            break;
        case 3:
            red = p;
            green = q;
            blue = v;
            break;
        case 4:
            red = t;
            green = p;
            blue = v;
            break;
        case 5:
            red = v;
            green = p;
            blue = q;
            break;
        default:
            break;
        }
        return new Color((float) red, (float) green, (float) blue);
    }

} // Spirograph
