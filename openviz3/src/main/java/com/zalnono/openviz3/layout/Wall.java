package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeFloat;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;

/**
 *  Defines a 2D plane in 3D space.
 */
public class Wall  extends ComponentSceneNode implements ISimpleDispatched {
    private final static String       copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private final static String	version = "OV31/65479";

	/**
	 * Declared and added in the order orientation, x, y, z, which resetProperty's array depends
	 * on.
	 */
	private AttributeEnum orientationAttribute;
	private AttributeFloat xAttribute;
	private AttributeFloat yAttribute;
	private AttributeFloat zAttribute;
	private AttributeMatrix4x4 matrixAttribute;

/**
 *  Constructs a Wall with the default name.
 */
    public Wall() {
	this("Wall");
    }

/**
 *  Constructs a Wall with the specified name.
 *  @param name Node name.  This is used when writing diagnostic messages.
 */
    public Wall(String name) {
	super(name);
	AttributeList attributeList = getAttributeList();
	orientationAttribute = new AttributeEnum("orientation", AxisOrderEnum.XYZ);
	attributeList.addAttribute(orientationAttribute);
	xAttribute = new AttributeFloat("x",new Float(0f));
	attributeList.addAttribute(xAttribute);
	yAttribute = new AttributeFloat("y",new Float(0f));
	attributeList.addAttribute(yAttribute);
	zAttribute = new AttributeFloat("z",new Float(0f));
	attributeList.addAttribute(zAttribute);
	// simpleUpdate rebuilds this from the orientation and the x, y and z values.
	matrixAttribute = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
	attributeList.addAttribute(matrixAttribute);

	// Instantiate our dispatcher.
	_setDispatcher(new SimpleDispatcher(this));

    }


/**
 *  Returns the ordering of the x, y and z axis.
 *  @return Ordering of the x, y and z axis.
 *  @see     AxisOrderEnum
 */
    public final synchronized AxisOrderEnum getOrientation() {
	return (AxisOrderEnum) orientationAttribute.getValue();
    }

/**
 *  Sets the ordering of the x, y and z axis.
 *    @param  orientation Ordering of the x, y and z axis.
 *    @see    AxisOrderEnum
 */
    public final synchronized void setOrientation(AxisOrderEnum orientation) {
	// No update is sent when the value is unchanged.
	if (getOrientation() == orientation) return;
	orientationAttribute.setValue(orientation);
	sendUpdateNeeded();
    }

/**
   Gets the x of this Wall.
   @return The x of the Wall.
   @see #setX
*/
    public final synchronized float getX() {
	return xAttribute.getValue().floatValue();
    }


/**
   Sets the x of this Wall and requests an update.
   @param x The X of the Wall.
   @see #getX
*/
    public final synchronized void setX(float x) {
	// Float ==, so setting -0f over 0f does nothing, while NaN never equals itself and always
	// sends an update.
	if (getX() == x) return;
	xAttribute.setValue(new Float(x));
	sendUpdateNeeded();
    }

/**
   Gets the y of this Wall.
   @return The y of the Wall.
   @see #setY
*/
    public final synchronized float getY() {
	return yAttribute.getValue().floatValue();
    }

/**
   Sets the y of this Wall and requests an update.
   @param y The Y of the Wall.
   @see #getY
*/
    public final synchronized void setY(float y) {
	if (getY() == y) return;
	yAttribute.setValue(new Float(y));
	sendUpdateNeeded();
    }

/**
   Gets the z of this Wall.
   @return The z of the Wall.
   @see #setZ
*/
    public final synchronized float getZ() {
	return zAttribute.getValue().floatValue();
    }

/**
   Sets the z of this Wall and requests an update.
   @param z The Z of the Wall.
   @see #getZ
*/
    public final synchronized void setZ(float z) {
	if (getZ() == z) return;
	zAttribute.setValue(new Float(z));
	sendUpdateNeeded();
    }

/**
 *    Resets the specified properties of the Wall to a default value.
 *    @param  property Enumerator specifying which property to reset.
 *    @see    WallPropertyEnum
 *    @see    #setOrientation
 *    @see    #setX
 *    @see    #setY
 *    @see    #setZ
*/
    public synchronized void resetProperty(WallPropertyEnum property)
    {
	boolean anyReset = false;
	// Also rejects null, since instanceof is false for null.
	if (!(property instanceof WallPropertyEnum))
	{
	    throw new IllegalArgumentException
		("Invalid reset property enumerator specified as argument");
	}
	// ALL covers ORIENTATION through Z. This assumes WallPropertyEnum declares ORIENTATION, X, Y,
	// Z consecutively, matching attribs. For Y alone, i - orientationIndex is 2, which selects
	// yAttribute.
	int firstIndex = property == WallPropertyEnum.ALL ?
	    WallPropertyEnum.ORIENTATION.ordinal() :
	    property.ordinal();
	int lastIndex = property == WallPropertyEnum.ALL ?
	    WallPropertyEnum.Z.ordinal() :
	    property.ordinal();
	int orientationIndex = WallPropertyEnum.ORIENTATION.ordinal();
	IAttribute[] attribs = {orientationAttribute, xAttribute, yAttribute, zAttribute};
	for (int i = firstIndex; i <= lastIndex; i++)
	{
	    // Once true, the || skips the source-mode check, but resetValue below still runs for every
	    // attribute in the range; an update is sent only if one of them was set by the user.
	    anyReset = anyReset ||
			attribs[i - orientationIndex].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	    attribs[i - orientationIndex].resetValue();
	}
		if( anyReset )		// Is there a change?
	{
	    sendUpdateNeeded();
	}
  }

/**
    Gets the version identifier for this version of Object Viewer framework.
    @return The version identifier for this version of Object Viewer framework.
*/
    public String getReleaseInfo()
    {
	return version;
    }

/**
    Called by the Dispatcher when a change is notified.  Rebuilds the wall
    matrix from the orientation and the x, y and z position.
*/
   	public synchronized void simpleUpdate()
    {
		Matrix4x4 mat = null;
		// Every non-identity orientation is built from quarter-turn rotations.
		double piDiv2 = Math.PI/(double)2;
		AxisOrderEnum orientation = getOrientation();
		if (orientation == AxisOrderEnum.XYZ) {
			// XYZ means no rotation.
			mat = new Matrix4x4();
		} else if (orientation == AxisOrderEnum.XZY) {
			mat = Matrix4x4.createEulerRotation(piDiv2, 0, 0);
		} else if (orientation == AxisOrderEnum.YXZ) {
			mat = Matrix4x4.createEulerRotation(piDiv2*2, 0, piDiv2);
		} else if (orientation == AxisOrderEnum.YZX) {
			mat = Matrix4x4.createEulerRotation(piDiv2, 0, piDiv2);
		} else if (orientation == AxisOrderEnum.ZXY) {
			mat = Matrix4x4.createEulerRotation(-piDiv2, -piDiv2, 0);
		} else if (orientation == AxisOrderEnum.ZYX) {
			mat = Matrix4x4.createEulerRotation(0,-piDiv2, 0);
		}

		matrixAttribute.setValue(mat);

		// Set the translation
		float x = getX();
		float y = getY();
		float z = getZ();
		// x, y and z become the translation part of the wall matrix.
		matrixAttribute.setTranslation(new PointFloat3(x, y, z));
    }

}
