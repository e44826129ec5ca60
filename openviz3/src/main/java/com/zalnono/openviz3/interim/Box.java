package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeFloat;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.FrescoSceneNode;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;

import java.util.List;

/**
 * Class that defines and displays a three dimensional box.
 * 
 * <p> This class will display a three dimensional box.  The faces of the box are drawn with a
 * given thickness.  If the thickness is set to 0, then only three flat faces of the box are
 * drawn, without depth.  The box is defined by specifying the minimum and maximum x, y,
 * and z values.
 */
public class Box extends ComponentSceneNode implements ISimpleDispatched
{

	/**
	 * Constructs a Box.
	 */
	public Box ()
	{
		// Defaults give a box from -1 to 1 on each axis, with walls 0.1 thick.
		this("Box");

	} // CTOR

	/**
	 * Constructs a Box.
	 * 
	 * @param name
	 *            the name of the box.
	 */
	public Box (String name)
	{
		super(name);

		AttributeList a = this.getAttributeList();

		this.m_xMinAttribute = new AttributeFloat("xMin", new Float(-1.0f));
		a.addAttribute(this.m_xMinAttribute);

		this.m_yMinAttribute = new AttributeFloat("yMin", new Float(-1.0f));
		a.addAttribute(this.m_yMinAttribute);

		this.m_zMinAttribute = new AttributeFloat("zMin", new Float(-1.0f));
		a.addAttribute(this.m_zMinAttribute);

		this.m_xMaxAttribute = new AttributeFloat("xMax", new Float(1.0f));
		a.addAttribute(this.m_xMaxAttribute);

		this.m_yMaxAttribute = new AttributeFloat("yMax", new Float(1.0f));
		a.addAttribute(this.m_yMaxAttribute);

		this.m_zMaxAttribute = new AttributeFloat("zMax", new Float(1.0f));
		a.addAttribute(this.m_zMaxAttribute);

        this.m_thicknessAttribute = new AttributeFloat("thickness", new Float(0.1));
        a.addAttribute(this.m_thicknessAttribute);
        
        // _matrix is set by a field initializer, so it already exists here. Field initializers run
        // right after super(name) and before the rest of this body.
        this._matrix.setValue(new Matrix4x4(), AttributeSourceModeEnum.INITIALIZED);
        
        this.getAttributeList().addAttribute(this._matrix);       

		this.m_xChildScene = new FrescoSceneNode();
		this.m_yChildScene = new FrescoSceneNode();
		this.m_zChildScene = new FrescoSceneNode();
		
		// All three child scenes share this one attribute instance. Zeroing diagonal entry (2,2)
		// flattens every child onto its own z = 0 plane. The group transforms below then turn that
		// plane onto a box face.
		AttributeMatrix4x4 transform = 
			new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
				AttributeBehaviorModeEnum.BINARY_OPERATION);
		
		Matrix4x4 t = new Matrix4x4();
		t.setValue(2,2,0.0);
		transform.setMatrix(t);
		
		m_xChildScene.getAttributeList().addAttribute(transform);
		m_yChildScene.getAttributeList().addAttribute(transform);
		m_zChildScene.getAttributeList().addAttribute(transform);

		GroupSceneNode xGroup = new GroupSceneNode();
		this.addChild(xGroup);
		xGroup.addChild(this.m_xChildScene);

		GroupSceneNode yGroup = new GroupSceneNode();
		this.addChild(yGroup);
		yGroup.addChild(this.m_yChildScene);

		GroupSceneNode zGroup = new GroupSceneNode();
		this.addChild(zGroup);
		zGroup.addChild(this.m_zChildScene);
		
		// The child scenes stay hidden until a child is added. The m_has flags stay false, so
		// drawComponent keeps all three solid faces.
		this.m_xChildScene.setVisible(false);
		this.m_yChildScene.setVisible(false);
		this.m_zChildScene.setVisible(false);
		
		this.m_hasXChild = false;
		this.m_hasYChild = false;
		this.m_hasZChild = false;
		
		// For each axis that has a child, drawComponent rewrites these group transforms, because
		// the face they sit on follows the viewpoint.
		this.m_xTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
		
		this.m_yTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
		
		this.m_zTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
		
		xGroup.getAttributeList().addAttribute(this.m_xTransform);
		yGroup.getAttributeList().addAttribute(this.m_yTransform);
		zGroup.getAttributeList().addAttribute(this.m_zTransform);

		this._setDispatcher(new SimpleDispatcher(this));

	} // CTOR

	/**
	 * Gets the X value to begin the box.
	 * @return The value to begin the box along the X axis.
	 */
	public final float getXMin ()
	{
		return this.m_xMinAttribute.getValue().floatValue();

	} // getXMin

	/**
	 * Sets the X value to begin the box.
	 * @param xMin the new value for the starting X value of the box.
	 */
	public final void setXMin (float xMin)
	{
		// An equal value returns without an update request, and the other setters do the same. The
		// float comparison is exact, and NaN never equals itself, so setting NaN always requests
		// an update.
		if (this.getXMin() == xMin)
			return;
		this.m_xMinAttribute.setValue(new Float(xMin));
		this.sendUpdateNeeded();

	} // setXMin

	/**
	 * Gets the Y value to begin the box.
	 * @return The value to begin the box along the Y axis.
	 */
	public final float getYMin ()
	{
		return this.m_yMinAttribute.getValue().floatValue();

	} // getYMin

	/**
	 * Sets the Y value to begin the box.
	 * @param yMin the new value for the starting Y value of the box.
	 */

	public final void setYMin (float yMin)
	{
		if (this.getYMin() == yMin)
			return;
		this.m_yMinAttribute.setValue(new Float(yMin));
		this.sendUpdateNeeded();

	} // setYMin

	/**
	 * Gets the Z value to begin the box.
	 * @return The value to begin the box along the Z axis.
	 */
	public final float getZMin ()
	{
		return this.m_zMinAttribute.getValue().floatValue();

	} // getZMin

	/**
	 * Sets the Z value to begin the box.
	 * @param zMin the new value for the starting Z value of the box.
	 */
	public final void setZMin (float zMin)
	{
		if (this.getZMin() == zMin)
			return;
		this.m_zMinAttribute.setValue(new Float(zMin));
		this.sendUpdateNeeded();

	} // setZMin

	/**
	 * Gets the value to end the box along the X axis.
	 * @return The value to end the box along the X axis.
	 */
	public final float getXMax ()
	{
		return this.m_xMaxAttribute.getValue().floatValue();

	} // getXMax

	/**
	 * Sets the value to end the box along the X axis.
	 * @param xMax the new value to end the box along the X axis.
	 */
	public final void setXMax (float xMax)
	{
		if (this.getXMax() == xMax)
			return;
		this.m_xMaxAttribute.setValue(new Float(xMax));
		this.sendUpdateNeeded();

	} // setXMax

	/**
	 * Gets the value to end the box along the Y axis.
	 * @return The value to end the box along the Y axis.
	 */
	public final float getYMax ()
	{
		return this.m_yMaxAttribute.getValue().floatValue();

	} // getYMax

	/**
	 * Sets the value to end the box along the Y axis.
	 * @param yMax the new value to end the box along the Y axis.
	 */
	public final void setYMax (float yMax)
	{
		if (this.getYMax() == yMax)
			return;
		this.m_yMaxAttribute.setValue(new Float(yMax));
		this.sendUpdateNeeded();

	} // setYMax

	/**
	 * Gets the value to end the box along the Z axis.
	 * @return The value to end the box along the Z axis.
	 */
	public final float getZMax ()
	{
		return this.m_zMaxAttribute.getValue().floatValue();

	} // getZMax

	/**
	 * Sets the value to end the box along the Z axis.
	 * @param zMax the new value to end the box along the Z axis.
	 */

	public final void setZMax (float zMax)
	{
		if (this.getZMax() == zMax)
			return;
		this.m_zMaxAttribute.setValue(new Float(zMax));
		this.sendUpdateNeeded();

	} // setZMax

	/**
	 * Gets the thickness of the box.  If the thickness is zero, then only three flat
	 * faces are drawn.  If thickness is greater than zero, then the faces are drawn
	 * with that depth.
	 * @return The thickness of the box.
	 */
	public final float getThickness ()
	{
		return this.m_thicknessAttribute.getValue().floatValue();

	} // getThickness

	/**
	 * Sets the new thickness of the box.  If the thickness is zero, then only three flat
	 * faces are drawn.  If thickness is greater than zero, then the faces are drawn
	 * with that depth.
	 * @param thickness the new thickness of the box.
	 */
	public final void setThickness (float thickness)
	{
		if (this.getThickness() == thickness)
			return;
		this.m_thicknessAttribute.setValue(new Float(thickness));
		this.sendUpdateNeeded();

	} // setThickness

	/**
	 * Adding a child drops the solid face across x from the generated geometry and shows the child
	 * there instead. This takes effect on the next drawComponent.
	 */
	public void addXChild (ISceneNode node)
	{
		this.m_xChildScene.addChild(node);
		this.m_hasXChild = true;
		this.m_xChildScene.setVisible(true);
	} // addXChild

	public void removeXChild (ISceneNode node)
	{
		this.m_xChildScene.removeChild(node);
		List l = this.m_xChildScene.getChildren();

		// && binds tighter than ||. The scene counts as empty when nothing is left, or when one
		// node is left while m_xGeometry is set. Which node remains is not checked.
		if ((l.size() == 0) || (l.size() == 1) && (this.m_xGeometry != null))
		{
			this.m_hasXChild = false;
			this.m_xChildScene.setVisible(false);
		}

	} // removeXChild

	public void addYChild (ISceneNode node)
	{
		this.m_yChildScene.addChild(node);
		this.m_hasYChild = true;
		this.m_yChildScene.setVisible(true);
	} // addYChild

	public void removeYChild (ISceneNode node)
	{
		this.m_yChildScene.removeChild(node);
		List l = this.m_yChildScene.getChildren();

		if ((l.size() == 0) || (l.size() == 1) && (this.m_xGeometry != null))
		{
			this.m_hasYChild = false;
			this.m_yChildScene.setVisible(false);
		}

	} // removeYChild

	public void addZChild (ISceneNode node)
	{
		this.m_zChildScene.addChild(node);
		this.m_hasZChild = true;
		this.m_zChildScene.setVisible(true);
	} // addZChild

	public void removeZChild (ISceneNode node)
	{
		this.m_zChildScene.removeChild(node);
		List l = this.m_zChildScene.getChildren();

		// Same emptiness test as for x, using m_zGeometry.
		if ((l.size() == 0) || (l.size() == 1) && (this.m_zGeometry != null))
		{
			this.m_hasZChild = false;
			this.m_zChildScene.setVisible(false);
		}

	} // removeZChild

	public String getReleaseInfo ()
	{
		return Box.releaseTag;
	} // getReleaseInfo

	public void simpleUpdate ()
	{
		// nothing to do here; the geometry is rebuilt in drawComponent
	} // simpleUpdate

	public void drawComponent (Context context)
	{
		// The geometry is rebuilt on every draw because the chosen corner depends on the camera.
		// The previous m_geometry is detached first, so repeated draws do not stack generated
		// nodes.
		if (this.m_geometry != null)
		{
			this.removeChild(this.m_geometry);
			this.m_geometry = null;
		}

		if (this.m_xGeometry != null)
		{
			this.m_xChildScene.removeChild(this.m_xGeometry);
			this.m_xGeometry = null;
		}

		if (this.m_yGeometry != null)
		{
			this.m_yChildScene.removeChild(this.m_yGeometry);
			this.m_yGeometry = null;
		}

		if (this.m_yGeometry != null)
		{
			this.m_yChildScene.removeChild(this.m_yGeometry);
			this.m_yGeometry = null;
		}

		IReadOnlyCamera cam = context.getCamera();
		PointFloat3 rightV = cam.getRightVector();
		PointFloat3 upV = cam.getUpVector();
		PointFloat3 vec = PointFloat3.crossProduct(upV, rightV); // vector
		// perpendicular to
		// camera plane

		Matrix4x4 mscene = cam.getViewTransform(); //camera transform
		Matrix4x4 m = this._matrix.getValue();  // group transform
		// View transform times group transform, so the sign test sees the box axes as the camera
		// does.
		Matrix4x4 mcombined = new Matrix4x4(mscene);
		mcombined.multiply(m);
		
		//We don't know which sides of the box will be visible, so determine the signs
		//of the unit vectors. Transform a point at 0 and the unit vectors into
		//view space and do the dot product there.
		//The DOT product will be positive if the angle between the two vectors
		//is less than 90 degrees. Then we can take the sign of that value

		//transform the origin and the unit vectors
		//into scene space (x,y, and z), in place;
		PointFloat3[] inVectors = new PointFloat3[4];
		inVectors[0] = new PointFloat3(0.0f,0.0f,0.0f);
		inVectors[1] = new PointFloat3(1.0f,0.0f,0.0f);
		inVectors[2] = new PointFloat3(0.0f,1.0f,0.0f);
		inVectors[3] = new PointFloat3(0.0f,0.0f,1.0f);
		// Transforming points includes translation. Subtracting the transformed origin below
		// cancels it, leaving only the axis directions.
		mcombined.transform(inVectors, inVectors);
		
		//get x,y,z vectors (scene space) and find sign. 
		int signFlags = 0;
		// Bit i is set when axis i has a positive dot product with vec; exactly 0 leaves it clear.
		// For example, x along vec with y and z against it gives signFlags = 1.
		for(int i=0; i<3; i++)
		{
			PointFloat3 v = new PointFloat3(inVectors[i+1]);
			v.subtract(inVectors[0]);					
			float dot = v.dotProduct(vec);
			if (dot>0.0f)
				signFlags = signFlags | (1<<i);
		}
		
		
		//start with points in ("real") world space.
		PointFloat3 min = new PointFloat3(
				this.m_xMinAttribute.getValue().floatValue(),  
				this.m_yMinAttribute.getValue().floatValue(),  
				this.m_zMinAttribute.getValue().floatValue()  
		);
		
		PointFloat3 max = new PointFloat3(
				this.m_xMaxAttribute.getValue().floatValue(),  
				this.m_yMaxAttribute.getValue().floatValue(),  
				this.m_zMaxAttribute.getValue().floatValue()  
		);
			
		//Compute the corner of the box from which the
		//extent vectors start, one coordinate per axis.
		PointFloat3 corner = new PointFloat3();	
		// Each corner coordinate is max where the bit is set, else min. With x from -1 to 1 and
		// bit 0 set, corner x is 1.
		corner.setValue(0, ((signFlags&1)==1) ? max.getX() : min.getX());
		corner.setValue(1, ((signFlags&2)==2) ? max.getY() : min.getY());
		corner.setValue(2, ((signFlags&4)==4) ? max.getZ() : min.getZ());
		
		//Now use the number of set flags to choose the order of the
		//y and z axes.
		int xIdx;
		int yIdx;
		int zIdx;
		int flagCount=0;
		for(int i=0; i<3; i++)
		{
			if((signFlags&(1<<i))!=0)
				flagCount++;
		}
		// True when one or three bits are set; when false, yIdx and zIdx swap. Each set bit
		// negates one extent, and the swap is one more reflection. So the extent frame always has
		// the same handedness, and the quads below keep a consistent vertex order whichever corner
		// is chosen.
		boolean evenFlagCount = (flagCount&1)==1;
		xIdx=0;
		yIdx = (evenFlagCount) ? 1 : 2;
		zIdx = (evenFlagCount) ? 2 : 1;
		
		//Now determine the three extent vectors (scaled 1 or -1). These will be used to
		//create the vertices of the box.
		PointFloat3 xExtentem1 = new PointFloat3();
		PointFloat3 yExtentem1 = new PointFloat3();
		PointFloat3 zExtentem1 = new PointFloat3();

		// Each unit extent points from the corner across the box. It is -1 where the corner took
		// max and +1 where it took min.
		xExtentem1.setValue(
			xIdx, 
			(signFlags&(1<<xIdx))!=0? -1.0f : 1.0f);
		yExtentem1.setValue(
			yIdx, 
			(signFlags&(1<<yIdx))!=0? -1.0f : 1.0f);
		zExtentem1.setValue(
			zIdx, 
			(signFlags&(1<<zIdx))!=0? -1.0f : 1.0f);
		
		//Note: the normals are the same as the unit extents above.
		PointFloat3 xNormal = xExtentem1; 
		PointFloat3 yNormal = yExtentem1;
		PointFloat3 zNormal = zExtentem1;
		
		//Use scaled unit extent vectors to create the final extent vectors that will be used to 
		//create the vertices of the box along each axis. 
		PointFloat3 xExtent = new PointFloat3(xExtentem1); 
		PointFloat3 yExtent = new PointFloat3(yExtentem1); 
		PointFloat3 zExtent = new PointFloat3(zExtentem1); 		
	
		//set extents 
		xExtent.multiply(max.getValue(xIdx)-min.getValue(xIdx));
		yExtent.multiply(max.getValue(yIdx)-min.getValue(yIdx));  
		zExtent.multiply(max.getValue(zIdx)-min.getValue(zIdx));
		
		//Now use the thickness to find the thickness vectors along each axis;
		PointFloat3 thicknessVectorxUnit = new PointFloat3(xExtentem1);
		PointFloat3 thicknessVectoryUnit = new PointFloat3(yExtentem1);
		PointFloat3 thicknessVectorzUnit = new PointFloat3(zExtentem1);
		
		//set correct thickness
		float thickness = this.m_thicknessAttribute.getValue().floatValue();
		// Negated so the thickness grows away from the box. Corner x = 1, unit x = -1 and
		// thickness 0.1 give an offset of +0.1, putting vertex 7 at x = 1.1.
		thicknessVectorxUnit.multiply(-thickness);
		thicknessVectoryUnit.multiply(-thickness);
		thicknessVectorzUnit.multiply(-thickness);	
		
		//Now we determine the vertices (7 corners of the box plus 7 offset by the thickness)
		ArrayPointFloat3 verticesAr = new ArrayPointFloat3(new Dimensions(14)); 
		verticesAr.setValue(0, corner);
		verticesAr.setValue(1, PointFloat3.add(corner, xExtent));
		verticesAr.setValue(2, PointFloat3.add(corner, yExtent));
		verticesAr.setValue(3, PointFloat3.add(corner, zExtent));
		verticesAr.setValue(4, PointFloat3.add(corner, PointFloat3.add(xExtent, zExtent)));
		verticesAr.setValue(5, PointFloat3.add(corner, PointFloat3.add(xExtent, yExtent)));
		verticesAr.setValue(6, PointFloat3.add(corner, PointFloat3.add(yExtent, zExtent)));
		verticesAr.setValue(7, PointFloat3.add(corner, PointFloat3.add(thicknessVectorxUnit, PointFloat3.add(thicknessVectoryUnit, thicknessVectorzUnit))));
		verticesAr.setValue(8, PointFloat3.add(verticesAr.getValue(1), PointFloat3.add(thicknessVectoryUnit, thicknessVectorzUnit)));
		verticesAr.setValue(9, PointFloat3.add(verticesAr.getValue(2), PointFloat3.add(thicknessVectorxUnit, thicknessVectorzUnit)));
		verticesAr.setValue(10, PointFloat3.add(verticesAr.getValue(3), PointFloat3.add(thicknessVectorxUnit, thicknessVectoryUnit)));
		verticesAr.setValue(11, PointFloat3.add(verticesAr.getValue(4), thicknessVectoryUnit));
		verticesAr.setValue(12, PointFloat3.add(verticesAr.getValue(5), thicknessVectorzUnit));
		verticesAr.setValue(13, PointFloat3.add(verticesAr.getValue(6), thicknessVectorxUnit));
		
		//OK. Vertices are made. Now we need to tell which faces are drawn
		//and therefore which ones we need to make cells out of.
		//(note that if thickness=0 we will not make the 9 faces that make the thickness depth)
		int numCells=3;
		if(thickness>0)
			numCells+=9;
		if(this.m_hasXChild)		
			numCells--;
		if(this.m_hasYChild)		
			numCells--;
		if(this.m_hasZChild)		
			numCells--;
		
		//then make cells
		ArrayInt cellIds = new ArrayInt(new Dimensions(4*numCells));
		
		PointFloat3 xNormalInv = PointFloat3.subtract(new PointFloat3(), xNormal);
		PointFloat3 yNormalInv = PointFloat3.subtract(new PointFloat3(), yNormal);
		PointFloat3 zNormalInv = PointFloat3.subtract(new PointFloat3(), zNormal);		
		
		ArrayPointFloat3 cellDataAr = new ArrayPointFloat3(new Dimensions(numCells));
		int cellIdx=0;
		// This quad spans xExtent and yExtent, so it lies across axis zIdx. That is world z when
		// evenFlagCount is true and world y otherwise, and the child on that axis replaces it.
		if(         ((evenFlagCount) && (this.m_hasZChild==false))
				||
				    (((evenFlagCount)==false) && (this.m_hasYChild==false)))
		{		
			cellIds.setValue((4*cellIdx) + 0, 0);
			cellIds.setValue((4*cellIdx) + 1, 2);
			cellIds.setValue((4*cellIdx) + 2, 5);
			cellIds.setValue((4*cellIdx) + 3, 1);
			cellDataAr.setValue(cellIdx, zNormal);
			cellIdx++;
		}	
		
		// This quad spans the y and z extents at the corner, and an x child replaces it.
		if(this.m_hasXChild==false)
		{			
			cellIds.setValue((4*cellIdx) + 0, 0);
			cellIds.setValue((4*cellIdx) + 1, 3);
			cellIds.setValue((4*cellIdx) + 2, 6);
			cellIds.setValue((4*cellIdx) + 3, 2);
			cellDataAr.setValue(cellIdx, xNormal);
			cellIdx++;
		}
		
		// This quad spans xExtent and zExtent, so it lies across axis yIdx, and the child on that
		// axis replaces it.
		if(
		       ((evenFlagCount) && (this.m_hasYChild==false))
			   ||
			   (((evenFlagCount)==false) && (this.m_hasZChild==false)))
		{			
			cellIds.setValue((4*cellIdx) + 0, 0);
			cellIds.setValue((4*cellIdx) + 1, 1);
			cellIds.setValue((4*cellIdx) + 2, 4);
			cellIds.setValue((4*cellIdx) + 3, 3);
			cellDataAr.setValue(cellIdx, yNormal);
			cellIdx++;
		}	
		
		// First come the three outer copies of the faces, with reversed order and inverted
		// normals. Then six rim quads join the edges of the inner faces to the outer ones.
		if(thickness>0)
		{
				
			cellIds.setValue((4*cellIdx) + 0, 7);
			cellIds.setValue((4*cellIdx) + 1, 8);
			cellIds.setValue((4*cellIdx) + 2, 12);
			cellIds.setValue((4*cellIdx) + 3, 9);
			cellDataAr.setValue(cellIdx, zNormalInv);
			cellIdx++;
		
			cellIds.setValue((4*cellIdx) + 0, 7);
			cellIds.setValue((4*cellIdx) + 1, 9);
			cellIds.setValue((4*cellIdx) + 2, 13);
			cellIds.setValue((4*cellIdx) + 3, 10);
			cellDataAr.setValue(cellIdx, xNormalInv);
			cellIdx++;
							
			cellIds.setValue((4*cellIdx) + 0, 7);
			cellIds.setValue((4*cellIdx) + 1, 10);
			cellIds.setValue((4*cellIdx) + 2, 11);
			cellIds.setValue((4*cellIdx) + 3, 8);
			cellDataAr.setValue(cellIdx, yNormalInv);
			cellIdx++;
				
			cellIds.setValue((4*cellIdx) + 0, 1);
			cellIds.setValue((4*cellIdx) + 1, 5);
			cellIds.setValue((4*cellIdx) + 2, 12);
			cellIds.setValue((4*cellIdx) + 3, 8);
			cellDataAr.setValue(cellIdx, xNormal);
			cellIdx++;
		
			cellIds.setValue((4*cellIdx) + 0, 2);
			cellIds.setValue((4*cellIdx) + 1, 9);
			cellIds.setValue((4*cellIdx) + 2, 12);
			cellIds.setValue((4*cellIdx) + 3, 5);
			cellDataAr.setValue(cellIdx, yNormal);
			cellIdx++;
			
			cellIds.setValue((4*cellIdx) + 0, 2);
			cellIds.setValue((4*cellIdx) + 1, 6);
			cellIds.setValue((4*cellIdx) + 2, 13);
			cellIds.setValue((4*cellIdx) + 3, 9);
			cellDataAr.setValue(cellIdx, yNormal);
			cellIdx++;
			
			cellIds.setValue((4*cellIdx) + 0, 3);
			cellIds.setValue((4*cellIdx) + 1, 10);
			cellIds.setValue((4*cellIdx) + 2, 13);
			cellIds.setValue((4*cellIdx) + 3, 6);
			cellDataAr.setValue(cellIdx, zNormal);
			cellIdx++;
			
			cellIds.setValue((4*cellIdx) + 0, 3);
			cellIds.setValue((4*cellIdx) + 1, 4);
			cellIds.setValue((4*cellIdx) + 2, 11);
			cellIds.setValue((4*cellIdx) + 3, 10);
			cellDataAr.setValue(cellIdx, zNormal);
			cellIdx++;
	
			cellIds.setValue((4*cellIdx) + 0, 1);
			cellIds.setValue((4*cellIdx) + 1, 8);
			cellIds.setValue((4*cellIdx) + 2, 11);
			cellIds.setValue((4*cellIdx) + 3, 4);
			cellDataAr.setValue(cellIdx, xNormal);
			cellIdx++;				
		}
	
		UnstructuredField uField = new UnstructuredField(verticesAr);
		// With thickness 0 and a child on every axis, numCells is 0. The field then carries
		// vertices but no cell set.
		if(numCells>0)
		{
			QuadrilateralCellSet qCellSet = new QuadrilateralCellSet(cellIds);
			DataArray dataArray = new DataArray(cellDataAr);
			dataArray.setTag(DataTagEnum.NORMAL);
			qCellSet.addCellData(dataArray);
			uField.addCellSet(qCellSet);
		}
		
		// This turns the flattened child plane onto the face across x. Entry (0,3) moves it to the
		// corner's x, and y and z get no offset.
		if(this.m_hasXChild)
		{
			Matrix4x4 transform = new Matrix4x4();
			transform.setValue(0,0,0.0);
			transform.setValue(1,0,1.0);
			transform.setValue(2,0,0.0);
			transform.setValue(0,1,0.0);
			transform.setValue(1,1,0.0);
			transform.setValue(2,1,1.0);
			transform.setValue(0,2,1.0);
			transform.setValue(1,2,0.0);
			transform.setValue(2,2,0.0);
			transform.setValue(0, 3, corner.getX());
			this.m_xTransform.setValue(transform);
		}
	
		// Same for the face across y, moved to the corner's y.
		if(this.m_hasYChild)
		{
			Matrix4x4 transform = new Matrix4x4();
			transform.setValue(0,0,0.0);
			transform.setValue(1,0,0.0);
			transform.setValue(2,0,1.0);
			transform.setValue(0,1,1.0);
			transform.setValue(1,1,0.0);
			transform.setValue(2,1,0.0);
			transform.setValue(0,2,0.0);
			transform.setValue(1,2,1.0);
			transform.setValue(2,2,0.0);
			transform.setValue(1, 3, corner.getY());
			this.m_yTransform.setValue(transform);
		}
		
		// No rotation is needed: the flattened child already lies in an xy-plane and is only moved
		// to the corner's z.
		if(this.m_hasZChild)
		{
			Matrix4x4 transform = new Matrix4x4();
			transform.setValue(2,3, corner.getZ());
			this.m_zTransform.setValue(transform);
		}
		
		// Kept in m_geometry so the next draw can detach it.
		this.m_geometry = new GeometrySceneNode(uField);
		this.addChild(m_geometry);
		
	} // drawComponent

	private static final String releaseTag = "OV31/65479";

	private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

	private AttributeFloat m_xMinAttribute;
	private AttributeFloat m_yMinAttribute;
	private AttributeFloat m_zMinAttribute;
	private AttributeFloat m_xMaxAttribute;
	private AttributeFloat m_yMaxAttribute;
	private AttributeFloat m_zMaxAttribute;
	private AttributeFloat m_thicknessAttribute;
	private FrescoSceneNode m_xChildScene;
	private FrescoSceneNode m_yChildScene;
	private FrescoSceneNode m_zChildScene;
	private GeometrySceneNode m_geometry;
	private GeometrySceneNode m_xGeometry;
	private GeometrySceneNode m_yGeometry;
	private GeometrySceneNode m_zGeometry;
	private boolean m_hasXChild;
	private boolean m_hasYChild;
	private boolean m_hasZChild;
	private AttributeMatrix4x4 m_xTransform;
	private AttributeMatrix4x4 m_yTransform;
	private AttributeMatrix4x4 m_zTransform;
	
	
    /**
     * drawComponent reads this as the box's group transform when choosing the corner.
     */
    public AttributeMatrix4x4 _matrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
	
		
} // Box
