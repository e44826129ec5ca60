package com.zalnono.openviz3.geometry;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeFloat;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;

public class Background extends ManageableComponentSceneNode implements ISimpleDispatched
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Software";
    private static final String releaseInfo = "OV31/65479";

    private AttributeFloat xMinAttribute;
    private AttributeFloat xMaxAttribute;
    private AttributeFloat yMinAttribute;
    private AttributeFloat yMaxAttribute;

    private AttributeEnum styleAttribute;
    private AttributeColor startColorAttribute;
    private AttributeColor endColorAttribute;
    private AttributeEnum colorInterpolationAttribute;
    private AttributeEnum colorRepeatAttribute;
    private AttributeEnum gradientStyleAttribute;
    private AttributeDouble textureAspectRatioAttribute;
    private AttributeInt textureRepeatAttribute;
    private AttributeDouble xSizeAttribute;
    private AttributeDouble ySizeAttribute;

    /**
     * These hold the inputs of the last rebuild; draw compares them to decide whether the geometry
     * is stale.
     */
    private double aspectRatio;
    private double lastXSize;
    private double lastYSize;
    private boolean dirty;
    /**
     * These are the three ways draw can size the rectangle, used as switch labels in
     * computeCorners.
     */
    private final int aspectMode = 1;
    private final int sizeMode = 2;
    private final int explicitMode = 3;
    private int drawMode;

    private static final float defaultShadowDepth = 0.0f;
    private static final float defaultShadowJitter = 0.02f;

    /**
     * Constructs an instance of Background using the default name.
     **/
    public Background()
    {
        this("Background");
    }

    /**
     * Constructs an instance of Background using the passed name.
     * 
     * @param name
     *            Name of the new Background.
     **/
    public Background(String name)
    {
        super(name);

    	AttributeList list = this.getAttributeList();
    	xMinAttribute = new AttributeFloat("xMin", -1.0f);
    	list.addAttribute(xMinAttribute);
    	xMaxAttribute = new AttributeFloat("xMax", 1.0f);
    	list.addAttribute(xMaxAttribute);
    	yMinAttribute = new AttributeFloat("yMin", -1.0f);
    	list.addAttribute(yMinAttribute);
    	yMaxAttribute = new AttributeFloat("yMax", 1.0f);
    	list.addAttribute(yMaxAttribute);

    	styleAttribute = new AttributeEnum("style", BackgroundStyleEnum.GRADIENT);
    	list.addAttribute(this.styleAttribute);
    	this.startColorAttribute = new AttributeColor("startColor", Color.blue);
    	list.addAttribute(this.startColorAttribute);
    	this.endColorAttribute = new AttributeColor("endColor", Color.cyan);
    	list.addAttribute(this.endColorAttribute);
    	this.colorInterpolationAttribute = new AttributeEnum("colorInterpolation", GradientInterpolationEnum.HSV_COUNTERCLOCKWISE);
    	list.addAttribute(this.colorInterpolationAttribute);
    	this.colorRepeatAttribute = new AttributeEnum("colorRepeat", ColorRepeatEnum.START_END);
    	list.addAttribute(this.colorRepeatAttribute);
    	this.gradientStyleAttribute = new AttributeEnum("gradientStyle", GradientStyleEnum.DIAGONAL_UP);
    	list.addAttribute(this.gradientStyleAttribute);
    	// Created without a default. Aspect preservation in the texture applies only while a value
    	// is set locally on this node.
    	this.textureAspectRatioAttribute = new AttributeDouble("textureAspectRatio");
    	list.addAttribute(this.textureAspectRatioAttribute);
    	this.textureRepeatAttribute = new AttributeInt("textureRepeat", 1);
    	list.addAttribute(this.textureRepeatAttribute);
    	// xSize and ySize are inheritable, so a value set on an ancestor can switch this node into
    	// size mode.
    	this.xSizeAttribute = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
    	list.addAttribute(this.xSizeAttribute);
    	this.ySizeAttribute = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
    	list.addAttribute(this.ySizeAttribute);
    	
    	this._setDispatcher(new SimpleDispatcher(this));

    	aspectRatio = 1.0;
    	lastXSize = 0.0;
    	lastYSize = 0.0;
    	// dirty starts true so the first draw builds the geometry.
    	dirty = true;
    }

    /**
     * Gets the value of the XMin property.
     **/
    public final synchronized float getXMin()
    {
    	return this.xMinAttribute.getValue().floatValue();
    }

    /**
     * Sets the value of the XMin property.
     * 
     * @param xMin  the XMin value to set
     **/
    public final synchronized void setXMin(float xMin)
    {
    	// The early return needs both an equal value and a user-set source. Setting a value equal
    	// to a default or inherited one therefore still records it as set by the user.
    	if (this.getXMin() == xMin && this.xMinAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
    		return;
    	
    	this.xMinAttribute.setValue(Float.valueOf(xMin));
        this.sendUpdateNeeded();
    }

    /**
     * Gets the value of the XMax property.
     **/
    public final synchronized float getXMax()
    {
    	return this.xMaxAttribute.getValue().floatValue();
    }

    /**
     * Sets the value of the XMax property.
     * 
     * @param xMax  the XMax value to set
     **/
    public final synchronized void setXMax(float xMax)
    {
    	if (this.getXMax() == xMax && this.xMaxAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
    		return;
    	
    	this.xMaxAttribute.setValue(Float.valueOf(xMax));
        this.sendUpdateNeeded();
    }

    /**
     * Gets the value of the YMin property.
     **/
    public final synchronized float getYMin()
    {
    	return this.yMinAttribute.getValue().floatValue();
    }

    /**
     * Sets the value of the YMin property.
     * 
     * @param yMin  the YMin value to set
     **/
    public final synchronized void setYMin(float yMin)
    {
    	if (this.getYMin() == yMin && this.yMinAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
    		return;
    	
    	this.yMinAttribute.setValue(Float.valueOf(yMin));
        this.sendUpdateNeeded();
    }

    /**
     * Gets the value of the YMax property.
     **/
    public final synchronized float getYMax()
    {
    	return this.yMaxAttribute.getValue().floatValue();
    }

    /**
     * Sets the value of the YMax property.
     * 
     * @param yMax  the YMax value to set
     **/
    public final synchronized void setYMax(float yMax)
    {
    	if (this.getYMax() == yMax && this.yMaxAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
    		return;
    	
    	this.yMaxAttribute.setValue(Float.valueOf(yMax));
        this.sendUpdateNeeded();
    }

    /**
     * Gets the value of the property indicating style of the background.
     **/
    public final synchronized BackgroundStyleEnum getStyle()
    {
        return (BackgroundStyleEnum)this.styleAttribute.getValue();
    }

    /**
     * Sets the value of the property indicating style of the background.  The style determines how the Background is rendered:
     * 
     * <ul>
     * <li>SOLID (the background is a solid color.  The color is taken from the StartColor property.)</li>
     * <li>GRADIENT (the background varies from the StartColor to the EndColor.  The relative colors and gradient 
     *     direction are set by the ColorInterpolation, ColorRepeat, and GradientStyle properties.)</li>
     * <li>TEXTURE (the background is rendered using a 2 dimensional texture
     *     that is mapped across the background, and can be scaled
     *     and repeated.)</li>
     * </ul>
     * @param style  the Style value to set
     **/
    public final synchronized void setStyle(BackgroundStyleEnum style)
    {
    	if (this.getStyle() == style)
    		return;
    	
    	this.styleAttribute.setValue(style);
        this.sendUpdateNeeded();
    }

    /**
     * Gets the value of the settings for the starting color.
     **/
    public final synchronized Color getStartColor()
    {
        return this.startColorAttribute.getValue();
    }

    /**
     * Sets the value of the settings for the starting color.
     * 
     * @param startColor  the StartColor value to set
     **/
    public final synchronized void setStartColor(Color startColor)
    {
    	if (this.getStartColor() == startColor)
    		return;
    	
    	this.startColorAttribute.setValue(startColor);
        this.sendUpdateNeeded();
    }

    /**
     * Gets the value of the settings for the ending color.
     **/
    public final synchronized Color getEndColor()
    {
        return this.endColorAttribute.getValue();
    }

    /**
     * Sets the value of the settings for the ending color.
     * 
     * @param endColor  the EndColor value to set
     **/
    public final synchronized void setEndColor(Color endColor)
    {
    	if (this.getEndColor() == endColor)
    		return;
    	
    	this.endColorAttribute.setValue(endColor);
        this.sendUpdateNeeded();
    }

    /**
     * Gets the value of the settings for the color interpolation type.
     **/
    public final synchronized GradientInterpolationEnum getColorInterpolation()
    {
        return (GradientInterpolationEnum)this.colorInterpolationAttribute.getValue();
    }

    /**
     * Sets the value of the settings for the color interpolation type.
     * 
     * @param ci  the ColorInterpolation value to set
     **/
    public final synchronized void setColorInterpolation(GradientInterpolationEnum ci)
    {
        if (this.getColorInterpolation() == ci)
    		return;
    	
    	this.colorInterpolationAttribute.setValue(ci);
        this.sendUpdateNeeded();
    }

    /**
     * Gets the value of the settings for the color repeat type.
     **/
    public final synchronized ColorRepeatEnum getColorRepeat()
    {
        return (ColorRepeatEnum)this.colorRepeatAttribute.getValue();
    }

    /**
     * Sets the value of the settings for the color repeat type.
     * 
     * @param cr  the ColorRepeat value to set
     **/
    public final synchronized void setColorRepeat(ColorRepeatEnum cr)
    {
    	if (this.getColorRepeat() == cr)
    		return;
    
    	this.colorRepeatAttribute.setValue(cr);
        this.sendUpdateNeeded();
    }

	/**
	 * Gets the value of the settings for the gradient style.
	 **/
    public final synchronized GradientStyleEnum getGradientStyle()
    {
        return (GradientStyleEnum)this.gradientStyleAttribute.getValue();
    }

    /**
     * Sets the value of the settings for the gradient style.
     * 
     * @param gs  the GradientStyle value to set
     **/
    public final synchronized void setGradientStyle(GradientStyleEnum gs)
    {
    	if (this.getGradientStyle() == gs)
    		return;
    	
    	this.gradientStyleAttribute.setValue(gs);
        this.sendUpdateNeeded();
    }

	/**
	 * Gets the value of the TextureAspectRatio property.
	 **/
    public final synchronized Double getTextureAspectRatio()
    {
        return this.textureAspectRatioAttribute.getValue();
    }

    /**
	 * Sets the value of the TextureAspectRatio property.
	 * 
	 * @param aspect  the TextureAspectRatio value to set
	 **/
    public final synchronized void setTextureAspectRatio(Double aspect)
    {
        Double currentValue = getTextureAspectRatio();
        
        // null clears the local value, which makes the texture map without aspect correction. A
        // non-null value is rejected when it is zero or negative.
        if (currentValue == null && aspect == null)
            return;
        if (currentValue != null && aspect != null && currentValue.doubleValue() == aspect.doubleValue())
            return;
        
        if (aspect == null) {
            this.textureAspectRatioAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
        } else {
            if (aspect.doubleValue() <= 0.0)
                throw new IllegalArgumentException("value must be > 0");
            this.textureAspectRatioAttribute.setValue(aspect);
        }

        sendUpdateNeeded();
    }

    /**
     * Gets the value of the number of times the texture is repeated.
     **/
    public final synchronized int getTextureRepeat()
    {
        return this.textureRepeatAttribute.getValue().intValue();
    }

    /**
     * Sets the value of the number of times the texture is repeated.
     * 
     * @param repeat  the TextureRepeat value to set
     **/
    public final synchronized void setTextureRepeat(int repeat)
    {
    	// The repeat scales the texture coordinates, so it must be at least 1.
    	if (repeat <= 0)
    		throw new IllegalArgumentException("value must be > 0");
    
    	if (this.getTextureRepeat() == repeat)
    		return;
    	
    	this.textureRepeatAttribute.setValue(Integer.valueOf(repeat));
        this.sendUpdateNeeded();
    }

   
    /**
     * Overridden setBorderColor to call sendUpdateNeeded
     */
    @Override
    public synchronized void setBorderColor(Color borderColor)
    {
    	// The border is generated as child geometry of this node, so border changes must mark it
    	// for rebuilding.
    	super.setBorderColor(borderColor);
    	this.sendUpdateNeeded();
    }

    /**
     * Overridden setBorderLineWidth to call sendUpdateNeeded
     */
    @Override
    public synchronized void setBorderLineWidth(double borderLineWidth)
    {
    	super.setBorderLineWidth(borderLineWidth);
    	this.sendUpdateNeeded();
    }

    /**
     * Overridden setBorderLinePatternIndex to call sendUpdateNeeded
     */
    @Override
    public synchronized void setBorderLinePatternIndex(int borderLinePatternIndex)
    {
    	super.setBorderLinePatternIndex(borderLinePatternIndex);
    	this.sendUpdateNeeded();
    }

    /**
     * Restores the default values for the specified property that was set 
     * on this Object.
     * 
     * @param property the property to reset.
     */
    public synchronized void resetProperty(BackgroundPropertyEnum property)
    {
    	if (!(property instanceof BackgroundPropertyEnum))
    		throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    	// ALL expands to the whole X_MIN..TEXTURE_REPEAT range; any other constant resets only its
    	// own entry.
    	int startIndex = property == BackgroundPropertyEnum.ALL ? BackgroundPropertyEnum.X_MIN.ordinal() : property.ordinal();
        int endIndex = property == BackgroundPropertyEnum.ALL ? BackgroundPropertyEnum.TEXTURE_REPEAT.ordinal() : property.ordinal();
        boolean sendUpdateRequired = false;
        BackgroundPropertyEnum pXMin = BackgroundPropertyEnum.X_MIN;
        // The array must list the attributes in the same order as the BackgroundPropertyEnum
        // constants from X_MIN to TEXTURE_REPEAT, because each constant's ordinal minus the
        // ordinal of X_MIN is its index here. A new property has to be inserted at the matching
        // position in both.
        IAttribute[] attributes = new IAttribute[] {
    			this.xMinAttribute,
    			this.xMaxAttribute,
    			this.yMinAttribute,
    			this.yMaxAttribute,
    			this.styleAttribute,
    			this.startColorAttribute,
    			this.endColorAttribute,
    			this.colorInterpolationAttribute,
    			this.colorRepeatAttribute,
    			this.gradientStyleAttribute,
    			this.textureAspectRatioAttribute,
    			this.textureRepeatAttribute
    	};
    	for (int i = startIndex; i <= endIndex; i++)
    	{
    		// The source mode is read before resetValue runs, so the test sees whether the user
    		// had set the value. Once one user-set value is found the test short-circuits, but
    		// every attribute in the range is still reset.
    		sendUpdateRequired = sendUpdateRequired || attributes[i - pXMin.ordinal()].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
    		attributes[i-pXMin.ordinal()].resetValue();
    	}
    	
    	// No update is sent when none of the reset attributes had a user-set local value.
    	if (sendUpdateRequired)
            this.sendUpdateNeeded();
    }

    /**
     * Marks the geometry to be rebuilt on the next draw.
     **/
    @Override
    public synchronized void simpleUpdate()
    {
        // The rebuild is deferred to draw, so several property changes between draws cause a
        // single rebuild.
        dirty = true;
    }

    /**
     * Drop-shadows-first ordering is turned off for this subtree during DRAW. This push must stay
     * paired with the pop in postDraw under the same mode test, or the context stack is left
     * unbalanced.
     */
    @Override
    public TraverserResultEnum preDraw(Context context,
            TraversalContextModeEnum contextMode,
            DrawPassEnum pass)
    {
        if (contextMode == TraversalContextModeEnum.DRAW)
            context.pushDrawDropShadowsFirst(false);
        return super.preDraw(context, contextMode, pass);
    }
    
    @Override
    public DrawPassEnum postDraw(Context context,
            TraversalContextModeEnum contextMode,
            DrawPassEnum pass)
    {
        if (contextMode == TraversalContextModeEnum.DRAW)
            context.popDrawDropShadowsFirst();
        return super.postDraw(context, contextMode, pass);
    }

    @Override
    protected float getDefaultDropShadowDepth()
    {
        return defaultShadowDepth;
    }

    @Override
    protected float getDefaultDropShadowJitter()
    {
        return defaultShadowJitter;
    }

    /**
     * Walks up the parents and returns true only if an IAxisComponent is reached before any other
     * manageable component. The nearest such ancestor decides, and reaching the root gives false.
     */
    private boolean hasAxisParent()
    {
        boolean rc = false;
        IGroupSceneNode group = this.getParentSceneNode();
        while (group != null)
        {
            if (group instanceof IAxisComponent)
            {
                rc = true;
                break;
            }
            else if (group instanceof IManageableComponentSceneNode)
            {
                rc = false;
                break;
            }
            group = group.getParentSceneNode();
        }
        return rc;
    }

    /**
     * The rectangle is sized by the first source that applies: viewport bounds; then xSize/ySize,
     * when both have a source (inherited values count, since getSourceMode is used) and no axis
     * component is closer up the tree; and otherwise the explicit xMin..yMax properties. Geometry
     * is rebuilt only when the node is dirty, the mode changed, or that mode's own input changed.
     */
    @Override
    public void draw(Context context)
    {
    	ViewportBounds bounds = this.getBounds();
    	// drawMode starts at 0, which matches no mode, so the first draw always counts as a mode
    	// change.
    	int lastMode = this.drawMode;
    	boolean hasAxisParent = hasAxisParent();
    	if (bounds != null)
    	{
    		this.drawMode = aspectMode;
        	Viewport viewport = new Viewport(_bounds, context.getScreenResolution(), true);
        	double ratio = viewport.getAspectRatio();
    		
    		// A mode change forces a rebuild because the existing children were built from the
    		// previous mode's corners.
    		if (this.dirty || (!Common.isEqual(ratio, this.aspectRatio)) || lastMode != this.drawMode)
    		{
    			this.aspectRatio = ratio;
    			this.rebuildGeometry();
    		}
    	}
    	else if (!hasAxisParent && (this.xSizeAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET && this.ySizeAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET))
    	{
    		this.drawMode = sizeMode;
	    	double xSize = getXSize();
	    	double ySize = getYSize();
    		if (this.dirty || (!Common.isEqual(xSize, this.lastXSize)) || (!Common.isEqual(ySize, this.lastYSize)) || lastMode != this.drawMode)
    		{
    			this.lastXSize = xSize;
    			this.lastYSize = ySize;
    			this.rebuildGeometry();
    		}
    	}
    	else
    	{
    		this.drawMode = explicitMode;

    		if (this.dirty || lastMode != this.drawMode)
    			this.rebuildGeometry();
    	}
    	// The flag is cleared only after the rebuild decision, so a property change is acted on by
    	// exactly one draw.
    	this.dirty = false;

        super.draw(context);
    }

    private double getXSize()
    {
        return this.xSizeAttribute.getValue().doubleValue();
    }

    private double getYSize()
    {
        return this.ySizeAttribute.getValue().doubleValue();
    }

    private boolean hasTextureAspect()
    {
    	if (this.textureAspectRatioAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
    		return false;
    	return true;
    }

    private float getTextureAspectOrDefault()
    {
    	if (!this.hasTextureAspect())
            return 1.0f;
        return this.textureAspectRatioAttribute.getValue().floatValue();
    }

    private void rebuildGeometry()
    {
        // Children are regenerated from scratch; without this, each rebuild would stack another
        // copy of the fill and border.
        removeAllChildren();

        BackgroundStyleEnum style = getStyle();
        if (style == BackgroundStyleEnum.SOLID)
            buildSolidGeometry();
        else if (style == BackgroundStyleEnum.GRADIENT)
            buildGradientGeometry();
        else if (style == BackgroundStyleEnum.TEXTURE)
            buildTextureGeometry();
        // The border is added after the fill and only when a border color is set. A style other
        // than these three yields only the border.
        if (getBorderColor() != null)
            buildBorderGeometry();
    }

    private void buildSolidGeometry()
    {
        PointFloat2 min = new PointFloat2();
        PointFloat2 max = new PointFloat2();
        computeCorners(min, max);

        ArrayPointFloat3 verts = new ArrayPointFloat3(new Dimensions(4));
        verts.setValue(0, new PointFloat3(min.getValue(0), min.getValue(1), 0.0f));
        verts.setValue(1, new PointFloat3(max.getValue(0), min.getValue(1), 0.0f));
        verts.setValue(2, new PointFloat3(max.getValue(0), max.getValue(1), 0.0f));
        verts.setValue(3, new PointFloat3(min.getValue(0), max.getValue(1), 0.0f));

        UnstructuredField field = new UnstructuredField(verts);
        field.addCellSet(new QuadrilateralCellSet(1));
        GeometrySceneNode node = new GeometrySceneNode(field);
        addChild(node);
        AttributeList attributeList = node.getAttributeList();
        // The start color reaches the quad through an inheritable surfaceColor attribute on the
        // child node.
        AttributeColor surfaceColor = new AttributeColor("surfaceColor", getStartColor(), AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(surfaceColor);
    }

    private void buildBorderGeometry()
    {
        PointFloat2 min = new PointFloat2();
        PointFloat2 max = new PointFloat2();
        computeCorners(min, max);

        ArrayPointFloat3 verts = new ArrayPointFloat3(new Dimensions(4));
        verts.setValue(0, new PointFloat3(min.getValue(0), min.getValue(1), 0.0f));
        verts.setValue(1, new PointFloat3(max.getValue(0), min.getValue(1), 0.0f));
        verts.setValue(2, new PointFloat3(max.getValue(0), max.getValue(1), 0.0f));
        verts.setValue(3, new PointFloat3(min.getValue(0), max.getValue(1), 0.0f));

        UnstructuredField field = new UnstructuredField(verts);
        ArrayInt conn = new ArrayInt(new Dimensions(5));
        conn.setValue(0, 0);
        conn.setValue(1, 1);
        conn.setValue(2, 2);
        conn.setValue(3, 3);
        // Repeating vertex 0 closes the outline, so the single line strip has 5 indices and
        // offsets {0, 5}.
        conn.setValue(4, 0);
        ArrayInt startIndex = new ArrayInt(new Dimensions(2));
        startIndex.setValue(0, 0);
        startIndex.setValue(1, conn.getNumValues());
        field.addCellSet(new LineStripCellSet(conn, startIndex));
        GeometrySceneNode node = new GeometrySceneNode(field);
        node.getLineAttributes().setLineColor(getBorderColor());
        node.getLineAttributes().setLineWidth(getBorderLineWidth());
        node.getLineAttributes().setLinePatternIndex(getBorderLinePatternIndex());
        // The border casts no drop shadow.
        node.getDropShadowAttributes().setDropShadowVisible(false);
        addChild(node);

        AttributeList attributeList = node.getAttributeList();
        AttributeColor surfaceColor = new AttributeColor("surfaceColor", getStartColor(), AttributeBehaviorModeEnum.INHERITABLE);
        attributeList.addAttribute(surfaceColor);
    }

    private void buildGradientGeometry()
    {
    	int i,ii;
    	int n;
        PointFloat2 min = new PointFloat2();
        PointFloat2 max = new PointFloat2();
        computeCorners(min, max);

        GradientStyleEnum style = getGradientStyle();

        // n is odd so that sample 9 of 0..18 falls at exactly fraction 0.5, which lands on the
        // bend corner in fillBentVertices. With an even count no sample hits that corner and the
        // diagonal styles would cut it off. The fill methods divide by n - 1, so n must stay above
        // 1.
        n = 19;	// number of samples along each edge of a gradient strip
        
        // Temporary buffers
        ArrayPointFloat3 verts = null;
        ArrayColor colorArray = null;
        ArrayInt conn = null;
        ArrayInt start = null;

        if((style == GradientStyleEnum.VERTICAL) ||
           (style == GradientStyleEnum.HORIZONTAL) ||
           (style == GradientStyleEnum.DIAGONAL_UP) ||
           (style == GradientStyleEnum.DIAGONAL_DOWN))
        {
        	// Linear and diagonal styles use two rows of n vertices joined by one triangle strip
        	// that zigzags between them. The color depends only on the sample index, so it changes
        	// along the rows. For n = 19 this gives 38 vertices, 38 strip indices and start
        	// offsets {0, 38}.
        	verts = new ArrayPointFloat3(new Dimensions(2*n));
        	colorArray = new ArrayColor(new Dimensions(2*n));
        	conn = new ArrayInt(new Dimensions(2*n));
        	start = new ArrayInt(new Dimensions(2));
        	switch(style)
        	{
        	// Both rows run from the top edge to the bottom edge (right side, then left side), so
        	// the color bands are horizontal and the start color is at the top.
        	case HORIZONTAL:
        		fillLinearVertices(verts, 0*n, n, max, new PointFloat2(max.getValue(0),min.getValue(1)));
        		fillLinearVertices(verts, 1*n, n, new PointFloat2(min.getValue(0),max.getValue(1)), min);
        		break;
        	// Both rows run left to right (top edge, then bottom edge), so the bands are vertical
        	// and the start color is at the left.
        	case VERTICAL:
        		fillLinearVertices(verts, 0*n, n, new PointFloat2(min.getValue(0),max.getValue(1)), max);
        		fillLinearVertices(verts, 1*n, n, min, new PointFloat2(max.getValue(0),min.getValue(1)));
        		break;
        	// Both rows go from the upper-right corner to the lower-left one, one by way of the
        	// lower-right corner and one by way of the upper-left.
        	case DIAGONAL_DOWN:
        		fillBentVertices(verts, 0*n, n, max, new PointFloat2(max.getValue(0),min.getValue(1)), min);
        		fillBentVertices(verts, 1*n, n, max, new PointFloat2(min.getValue(0),max.getValue(1)), min);
        		break;
        	default:
        	// Both rows go from the upper-left corner to the lower-right one, one by way of the
        	// upper-right corner and one by way of the lower-left.
        	case DIAGONAL_UP:
        		PointFloat2 p1up = new PointFloat2(min.getValue(0),max.getValue(1));
        		PointFloat2 p2up = new PointFloat2(max.getValue(0),min.getValue(1));
        		fillBentVertices(verts, 0*n, n, p1up, max, p2up);
        		fillBentVertices(verts, 1*n, n, p1up, min, p2up);
        		break;
        	}
        	fillGradientColors(colorArray, n, new int[]{0*n, 1*n});

        	for(i=0;i< n;i++)
        	{
        		// Strip entries 2i and 2i+1 pair the two samples with index i, which share the
        		// same color.
        		ii = 2*i;
        		conn.setValue(ii+0,0*n+i);
        		conn.setValue(ii+1,1*n+i);
        	}
        	start.setValue(0, 0);
        	start.setValue(1, 2 * n);
        
        }
        else if(style == GradientStyleEnum.CENTER)
        {
        	// Color goes from center to the perimeter
        	verts = new ArrayPointFloat3(new Dimensions(4*n));
        	// Four lines of n samples run from the center to each corner, with four strips of 2n
        	// indices. Sample 0 of every line is the center, so the start color sits in the middle
        	// and the end color at the corners.
        	colorArray = new ArrayColor(new Dimensions(4*n));
        	conn = new ArrayInt(new Dimensions(8*n));
        	start = new ArrayInt(new Dimensions(5));

        	// Center of the rect, from which a line runs to each corner
        	PointFloat2 pc = new PointFloat2(0.5f*(min.getValue(0)+max.getValue(0)),0.5f*(min.getValue(1)+max.getValue(1)));
        	fillLinearVertices(verts,0*n,n,pc,new PointFloat2(min.getValue(0),max.getValue(1)));
        	fillLinearVertices(verts, 1*n, n, pc,new PointFloat2(max.getValue(0),max.getValue(1)));
        	fillLinearVertices(verts, 2*n, n, pc,new PointFloat2(max.getValue(0),min.getValue(1)));
        	fillLinearVertices(verts, 3*n, n, pc,new PointFloat2(min.getValue(0),min.getValue(1)));
        	fillGradientColors(colorArray, n, new int[]{0*n, 1*n, 2*n, 3*n});

        	// Each strip joins one corner line to the next, the last wrapping back to the first
        	for(int j = 0; j < 4; j++) {
        		for(i=0;i< n;i++)
        		{
        			ii = 2*i + j * 2 * n;
        			conn.setValue(ii+0,j*n+i);
        			// The modulo closes the fan: strip 3 joins the line to the lower-left corner
        			// back to line 0.
        			conn.setValue(ii+1,((j+1)%4)*n+i);
        		}
        		start.setValue(j, 2*n*j);
        	}
        	// The final offset 8n marks the end of the fourth strip, so start holds one more entry
        	// than there are strips.
        	start.setValue(4, 8*n);
        }
        else
        {
        	// Type must be corner
        	verts = new ArrayPointFloat3(new Dimensions(3*n));
        	colorArray = new ArrayColor(new Dimensions(3*n));
        	// Three lines run from corner c1 and are joined by two strips of 2n indices. The start
        	// color is at c1 and the end color at the far ends of the lines.
        	conn = new ArrayInt(new Dimensions(4*n));
        	start = new ArrayInt(new Dimensions(3));
        	PointFloat2 c1,c2,c3,c4;
        	c1 = c2 = c3 = c4 = null;
        	
            // The lines run from the chosen corner c1 to the other three corners
            if(style == GradientStyleEnum.LOWER_LEFT) {
                c1 = min;
                c2 = new PointFloat2(min.getValue(0), max.getValue(1));
                c3 = new PointFloat2(max.getValue(0), min.getValue(1));
                c4 = max;
            } else if(style == GradientStyleEnum.LOWER_RIGHT) {
                c1 = new PointFloat2(max.getValue(0), min.getValue(1));
                c2 = min;
                c3 = max;
                c4 = new PointFloat2(min.getValue(0), max.getValue(1));
            } else if(style == GradientStyleEnum.UPPER_RIGHT) {
                c1 = max;
                c2 = new PointFloat2(max.getValue(0), min.getValue(1));
                c3 = new PointFloat2(min.getValue(0), max.getValue(1));
                c4 = min;
            } else if(style == GradientStyleEnum.UPPER_LEFT) {
                c1 = new PointFloat2(min.getValue(0), max.getValue(1));
                c2 = max;
                c3 = min;
                c4 = new PointFloat2(max.getValue(0), min.getValue(1));
            }
            // The line to the opposite corner c4 must stay in the middle slot. Strip 0 (lines 0
            // and 1) then covers triangle c1-c2-c4 and strip 1 (lines 1 and 2) covers c1-c4-c3.
            // Reordering these calls would leave part of the rectangle uncovered.
            fillLinearVertices(verts, 0*n, n, c1, c2);
            fillLinearVertices(verts, 1*n, n, c1, c4);
            fillLinearVertices(verts, 2*n, n, c1, c3);
            fillGradientColors(colorArray, n, new int[]{0*n, 1*n, 2*n});
        	for(i=0;i< n;i++)
        	{
        		ii = 2*i;
        		conn.setValue(ii+0,0*n+i);
        		conn.setValue(ii+1,1*n+i);
        	}
        	for(i=0;i< n;i++)
        	{
        		ii = 2*i+2*n;
        		conn.setValue(ii+0,1*n+i);
        		conn.setValue(ii+1,2*n+i);
        	}
        	start.setValue(0, 0);
        	start.setValue(1, 2 * n);
        	// Offsets {0, 2n, 4n} split the 4n indices into two strips; for n = 19 that is {0, 38,
        	// 76}.
        	start.setValue(2, 4 * n);
        }
        
        UnstructuredField field = new UnstructuredField(verts);
        DataArray dataArray = new DataArray(colorArray);
        // Colors are per-vertex data indexed like verts, so colorArray needs exactly one entry per
        // vertex.
        dataArray.setTag(DataTagEnum.COLOR);
        field.addNodeData(dataArray);
        TriangleStripCellSet cellSet = new TriangleStripCellSet(conn, start);
        field.addCellSet(cellSet);
        GeometrySceneNode geometrySceneNode = new GeometrySceneNode(field);
        addChild(geometrySceneNode);
    }

    private void buildTextureGeometry()
    {
        PointFloat2 min = new PointFloat2();
        PointFloat2 max = new PointFloat2();
        computeCorners(min, max);

        ArrayPointFloat3 verts = new ArrayPointFloat3(new Dimensions(4));
        verts.setValue(0, new PointFloat3(min.getValue(0), min.getValue(1), 0.0f));
        verts.setValue(1, new PointFloat3(max.getValue(0), min.getValue(1), 0.0f));
        verts.setValue(2, new PointFloat3(max.getValue(0), max.getValue(1), 0.0f));
        verts.setValue(3, new PointFloat3(min.getValue(0), max.getValue(1), 0.0f));

        // Texture coordinates run up to repeat, so values above 1 tile the texture across the
        // rectangle.
        float repeat = getTextureRepeat();
        ArrayPointFloat2 texture = new ArrayPointFloat2(new Dimensions(4));
        // Without a locally set aspect ratio, the texture is stretched to fill the rectangle
        // exactly.
        if (hasTextureAspect())
        {
            // aspect is the rectangle's height divided by its width, and the texture aspect ratio
            // is compared against it in the same sense.
            double aspect = (double)(max.getValue(1) - min.getValue(1)) / (max.getValue(0) - min.getValue(0));
            double preserveTexture = getTextureAspectOrDefault();

            // When the rectangle is taller than the texture ratio, the u range is narrowed
            // symmetrically so that only a central slice of the texture width is shown
            // unstretched. Example: aspect 2 and texture ratio 1 give delta = (2 - 1) / 4 = 0.25,
            // so u runs 0.25..0.75 times repeat while v covers 0..repeat.
            if (aspect > preserveTexture)
            {                
                float delta = (float)((aspect - preserveTexture) / (2.0 * aspect));
                float upper = 1.0f - delta;
                float low = delta * repeat;
                float high = upper * repeat;
                texture.setValue(0, new PointFloat2(low, 0.0f));
                texture.setValue(1, new PointFloat2(high, 0.0f));
                texture.setValue(2, new PointFloat2(high, repeat));
                texture.setValue(3, new PointFloat2(low, repeat));
            }
            else
            {
                // The wider case uses the same calculation on the inverted ratios and narrows v
                // instead. Example: aspect 0.5 and texture ratio 1 invert to 2 and 1, giving delta
                // 0.25, so v runs 0.25..0.75 times repeat.
                aspect = 1.0 / aspect;
                double aspectInv = 1.0 / preserveTexture;
                float delta = (float)((aspect - aspectInv) / (2.0 * aspect));
                float upper = 1.0f - delta;
                float low = delta * repeat;
                float high = upper * repeat;
                texture.setValue(0, new PointFloat2(0.0f, low));
                texture.setValue(1, new PointFloat2(repeat, low));
                texture.setValue(2, new PointFloat2(repeat, high));
                texture.setValue(3, new PointFloat2(0.0f, high));
            }
        }
        else
        {
            texture.setValue(0, new PointFloat2(0.0f, 0.0f));
            texture.setValue(1, new PointFloat2(repeat, 0.0f));
            texture.setValue(2, new PointFloat2(repeat, repeat));
            texture.setValue(3, new PointFloat2(0.0f, repeat));
        }

        UnstructuredField field = new UnstructuredField(verts);
        DataArray dataArray = new DataArray(texture);
        dataArray.setTag(DataTagEnum.TEXTURE_INDEX);
        field.addNodeData(dataArray);
        field.addCellSet(new QuadrilateralCellSet(1));
        GeometrySceneNode node = new GeometrySceneNode(field);
        addChild(node);
    }

    /**
     * Writes the lower-left corner into min and the upper-right corner into max according to
     * drawMode. For any other drawMode both points keep the values they were passed with.
     */
    private void computeCorners(PointFloat2 min, PointFloat2 max)
    {
        switch (drawMode)
        {
        // Height is fixed at -1..1 and width follows the viewport; an aspect ratio of 1.5 gives x
        // from -1.5 to 1.5.
        case aspectMode:
            min.setValue(0, (float)-aspectRatio);
            min.setValue(1, (float)-1.0);
            max.setValue(0, (float)aspectRatio);
            max.setValue(1, (float)1.0);
            break;
        // The rectangle is centered on the origin; xSize 4 and ySize 2 give x -2..2 and y -1..1.
        case sizeMode:
            min.setValue(0, (float)(-getXSize() / 2));
            min.setValue(1, (float)(-getYSize() / 2));
            max.setValue(0, (float)(getXSize() / 2));
            max.setValue(1, (float)(getYSize() / 2));
            break;
        // The four properties are used as given, without reordering.
        case explicitMode:
        	min.setValue(0, this.getXMin());
        	min.setValue(1, this.getYMin());
        	max.setValue(0, this.getXMax());
        	max.setValue(1, this.getYMax());
        	break;
        default:
        	break;
        }
    }

    /**
     * Convert a color specified as an "hsv" to its equivalent "rgb" value.
     * 
     * @param hsv
     *            the hsv value
     * @return the equivalent rgb value
     */
    private Color hsvToColor(float[] hsv)
    {
        float h = hsv[0];
        float s = hsv[1];
        float v = hsv[2];

        float r = 0, g = 0, b = 0;

        // With zero saturation the hue has no effect and the result is a grey of value v.
        if (s == 0)
            return new Color(v, v, v);
        
        // After the +1 adjustments in fillGradientColors, interpolated hues lie in [0, 2). These
        // steps bring them back into [0, 1) before the six-sector split.
        if (h < 0)
            h += 1.0;
        if (h >= 1.0)
            h -= (float)(int)Math.floor(h);

        // Each sector covers a sixth of the hue circle and f is the position within it; h = 0.25
        // gives h6 = 1.5, sector 1 and f = 0.5.
        float h6 = 6 * h;
        int sector = (int)Math.floor(h6);
        float f = h6 - sector;
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - (1 - f) * s);
        switch (sector)
        {
        case 0:
            r = v;
            g = t;
            b = p;
            break;
        case 1:
            r = q;
            g = v;
            b = p;
            break;
        case 2:
            r = p;
            g = v;
            b = t;
            break;
        case 3:
            r = p;
            g = q;
            b = v;
            break;
        case 4:
            r = t;
            g = p;
            b = v;
            break;
        case 5:
            r = v;
            g = p;
            b = q;
            break;
        }

        return new Color(r, g, b);
    }

    /**
     * Convert the rgb representation of a color to the hsv representation of that color.
     * 
     * @param hsv
     *            the returned hsv representation of the color
     * @param color
     *            the input rgb representation of the color
     */
    private void colorToHsv(float[] hsv, Color color)
    {
        // Alpha is not used.
        float r = color.getRed() / 255.0f;
        float g = color.getGreen() / 255.0f;
        float b = color.getBlue() / 255.0f;
        float max = r > g ? (r > b ? r : b) : (g > b ? g : b);
        float min = r < g ? (r < b ? r : b) : (g < b ? g : b);
        // Hue and saturation come out in [0, 1] and value is the largest channel. A black input
        // leaves s at 0, and a grey input leaves h at 0.
        float h = 0, s = 0, v = max;

        if (max != 0)
            s = (max - min) / max;
        if (s != 0)
        {
            float dr = (max - r) / (max - min);
            float dg = (max - g) / (max - min);
            float db = (max - b) / (max - min);
            // Hue is first measured in sixths relative to the largest channel. The red case can be
            // negative, hence the wrap after dividing by 6.
            if (r == max)
                h = db - dg;
            else if (g == max)
                h = 2 + dr - db;
            else
                h = 4 + dg - dr;
            h /= 6;
            if (h < 0)
                h += 1;
        }

        hsv[0] = h;
        hsv[1] = s;
        hsv[2] = v;
    }
    
    /**
     * Linearly interpolate between two float values: start and end. When percent is 0.0, start is returned. When
     * percent is 1.0, end is returned.
     * 
     * @param start
     *            the value when percent is 0.0
     * @param end
     *            the value when percent is 1.0
     * @return the linearly interpolated value
     */
    private float lerpFloat(float start, float end, double percent)
    {
        return (float)(start + percent * ((double)end - start));
    }

    /**
     * Linearly interpolate between two colors start and end. When percent is 0.0, start is returned. When percent is
     * 1.0, end is returned.
     * 
     * @param start
     *            the color when percent is 0.0
     * @param end
     *            the color when percent is 1.0
     * @return the linearly interpolated color
     */
    private Color interpolateColor(Color start, Color end, double percent)
    {
        double startr = start.getRed() / 255.0;
        double startg = start.getGreen() / 255.0;
        double startb = start.getBlue() / 255.0;
        double endr = end.getRed() / 255.0;
        double endg = end.getGreen() / 255.0;
        double endb = end.getBlue() / 255.0;
        // The result is always opaque; the alpha of the inputs is not used.
        return new Color((float)(startr + percent * (endr - startr)), (float)(startg + percent
                * (endg - startg)), (float)(startb + percent * (endb - startb)));
    }

    /**
     * Linearly interpolate between two points start and end. When percent is 0.0, start is returned. When percent is
     * 1.0, end is returned.
     * 
     * @param result
     *            the interpolate point is returned in this
     * @param start
     *            the point when percent is 0.0
     * @param end
     *            the point when percent is 1.0
     */
    private void interpolatePoint(PointFloat2 result, PointFloat2 start, PointFloat2 end, double percent)
    {
        double ux = start.getValue(0);
        double uy = start.getValue(1);
        double vx = end.getValue(0);
        double vy = end.getValue(1);
        float dx = (float)(ux + percent * (vx - ux));
        float dy = (float)(uy + percent * (vy - uy));
        result.setValue(0, dx);
        result.setValue(1, dy);
    }

    /**
     * Fill the color buffer, using the specified number of colors, where the same colors are written at
     * several offsets.
     * 
     * @param colors
     *            the color array into which the linear colors are inserted
     * @param count
     *            the number of colors in each segment
     * @param offsets
     *            the offsets into colors of the segments
     */
    private void fillGradientColors(ArrayColor colors, int count, int[] offsets) {
    	int offsetsLength = offsets.length;
    	
    	int i = 0;
    	double fraction;
    	
        Color startColor = getStartColor();
        Color endColor = getEndColor();
        GradientInterpolationEnum colorInterpolation = getColorInterpolation();
        ColorRepeatEnum colorRepeat = getColorRepeat();

        // The reversed orders are produced by swapping the two colors, so END_START_END then
        // reuses the mirroring of START_END_START.
        if ((colorRepeat == ColorRepeatEnum.END_START) || (colorRepeat == ColorRepeatEnum.END_START_END)) {
            Color temp = startColor;
            startColor = endColor;
            endColor = temp;
        }

        if (colorInterpolation == GradientInterpolationEnum.RGB) {
            for (i = 0; i < count; i++) {
                // count must be at least 2, since count - 1 is the divisor. The first sample gets
                // exactly the start color and the last exactly the end color.
                fraction = (double) i / (double) (count - 1); 
                
                if ((colorRepeat == ColorRepeatEnum.START_END_START) || (colorRepeat == ColorRepeatEnum.END_START_END))
                {
                    // Mirroring doubles the fraction and folds it back. With count 19, sample 9
                    // reaches the end color and sample 18 returns to the start color.
                    fraction *= 2;
                    if (fraction > 1.0) {
                        fraction = 2.0 - fraction;
                    }
                }
                Color color = interpolateColor(startColor, endColor, fraction);
                // Every segment receives the same color at index i, which keeps same-index
                // vertices on different lines matched.
                for (int j = 0; j < offsetsLength; j++) {
                    colors.setValue(offsets[j] + i, color);
                }
            }
        } else {
            // Convert the RGB values to HSV values
            float[] startHSV = new float[3];
            float[] endHSV = new float[3];
            colorToHsv(startHSV, startColor);
            colorToHsv(endHSV, endColor);

            // Adding 1 to one hue selects the direction around the color circle, and hsvToColor
            // wraps the result. Counterclockwise decreases hue: start 0.2 and end 0.6 become 1.2
            // down to 0.6, passing through hue 0.
            if (colorInterpolation == GradientInterpolationEnum.HSV_COUNTERCLOCKWISE) {
                if (startHSV[0] < endHSV[0]) {
                    startHSV[0] += 1.0f;
                }
            } else if (colorInterpolation == GradientInterpolationEnum.HSV_CLOCKWISE) {
                if (endHSV[0] < startHSV[0]) {
                    endHSV[0] += 1.0f;
                }
            } else if (colorInterpolation == GradientInterpolationEnum.HSV_SHORTEST) {
                // Start 0.1 and end 0.9 differ by 0.8, so start becomes 1.1 and the path is only
                // 0.2 long.
                if (Math.abs(endHSV[0] - startHSV[0]) > 0.5) {
                    if (startHSV[0] < endHSV[0]) {
                        startHSV[0] += 1.0f;
                    } else {
                        endHSV[0] += 1.0f;
                    }
                }
            } else if (colorInterpolation == GradientInterpolationEnum.HSV_LONGEST) {
                // Equal hues also take this branch: the difference 0 is below 0.5, so the end hue
                // gains 1 and the gradient makes a full turn.
                if (Math.abs(endHSV[0] - startHSV[0]) < 0.5) {
                    if (startHSV[0] < endHSV[0]) {
                        startHSV[0] += 1.0f;
                    } else {
                        endHSV[0] += 1.0f;
                    }
                }
            }

            float[] valueHSV = new float[3];

            for (i = 0; i < count; i++) {
                fraction = (double) i / (double)(count - 1);
                if ((colorRepeat == ColorRepeatEnum.START_END_START) || (colorRepeat == ColorRepeatEnum.END_START_END)) {
                    fraction *= 2;
                    if (fraction > 1.0) {
                        fraction = 2.0 - fraction;
                    }
                }
                valueHSV[0] = lerpFloat(startHSV[0],endHSV[0], fraction);
                valueHSV[1] = lerpFloat(startHSV[1],endHSV[1], fraction);
                valueHSV[2] = lerpFloat(startHSV[2],endHSV[2], fraction);

                Color color = hsvToColor(valueHSV);
                for (int j = 0; j < offsetsLength; j++) {
                    colors.setValue(offsets[j] + i, color);
                }
            }
        }
    }

    /**
     * Writes count points evenly spaced from start to end inclusive, at z = 0; count must be at
     * least 2.
     */
    private void fillLinearVertices(ArrayPointFloat3 verts, int startIndex, int count,
            PointFloat2 start, PointFloat2 end)
    {
        PointFloat2 p = new PointFloat2();
        for (int i = 0; i < count; i++)
        {
            interpolatePoint(p, start, end, (double)i / (double)(count - 1));
            verts.setValue(startIndex + i, new PointFloat3(p.getValue(0), p.getValue(1), 0.0f));
        }
    }

    /**
     * Spaces count samples evenly along the path start, midPoint, end, with each leg taking half
     * of the fraction range. midPoint itself is produced only when a sample lies exactly at
     * fraction 0.5, that is when count is odd; with count 19 it is sample 9.
     */
    private void fillBentVertices(ArrayPointFloat3 verts, int startIndex, int count, PointFloat2 start, PointFloat2 midPoint,
            PointFloat2 end)
    {
        PointFloat2 p = new PointFloat2();
        for (int i = 0; i < count; i++)
        {
            double fraction = (double)i / (double)(count - 1);
            if (fraction < 0.5)
            {
                interpolatePoint(p, start, midPoint, 2.0 * fraction);
                verts.setValue(startIndex + i, new PointFloat3(p.getValue(0), p.getValue(1), 0.0f));
            }
            else
            {
                interpolatePoint(p, midPoint, end, 2.0 * fraction - 1.0);
                verts.setValue(startIndex + i, new PointFloat3(p.getValue(0), p.getValue(1), 0.0f));
            }
        }
    }

	@Override
	public String getReleaseInfo() {
		return Background.releaseInfo;
	}
}
