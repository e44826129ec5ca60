package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.Rotation;
import com.zalnono.openviz3.fw.util.Debug;

/**
 An object of this class contains definitions of just how the three dimensional
 world should be transformed into a two dimensional view.
 This includes the position of the camera, through what part of the world to view,
 and how the camera will view it.  In order to create projections of objects
 in your world, objects must be contained in the Camera's frustum.
 <br>
 <ul>
 <li><b>position</b> The position of the camera in the world.
 <li><b>orientation</b> The orientation of the camera in the world.
 <li><b>viewVolume</b> The view volume for the scene rendered by the camera.
 <li><b>projection</b> This read-only attribute is the projection matrix for the camera based on its point of view and type of projection.  The projection matrix is the matrix that maps model/world coordinates to window/viewport coordinates.
 <li><b>rightVector</b> This read-only attribute is the vector (in world coordinates) in the direction of the XP axis in window (viewport) coordinates.  In addition, rightVector is the cross product of direction and upVector.
 <li><b>upVector</b> This read-only attribute is the vector (in world coordinates) in the viewer's up direction.  The upVector must be at right angles to the direction vector.  It is possible to specify that the camera be able to rotate freely or to maintain its up direction.  If a locked up direction is desired, its up vector is a direction.
 </ul>

This class is NOT a Bean and its instances are not SceneNodes.
@see Camera
@see ViewVolume

 */
public class ReadOnlyCamera implements IReadOnlyCamera
{
    private static final String copyrightNotice =
        "Copyright 1997-2012 Example Vendor";

    /**
     * Defaults put the camera at z 4 looking down -Z, with +Y up and +X right.
     */
    protected static final PointFloat3 UpVectorDefault = new PointFloat3(0f, 1f, 0f);
    protected static final PointFloat3 RightVectorDefault = new PointFloat3(1f, 0f, 0f);
    protected static final PointFloat3 PositionDefault = new PointFloat3(0f, 0f, 4f);
    protected static final Rotation OrientationDefault = new Rotation();
    protected static final PointFloat3 DirectionDefault = new PointFloat3(0f, 0f, -1f);
    protected static final Frustum ViewVolumeDefault = new Frustum(45f, 1f, 1f, 7f);

    /**
     * Retrieve the copy of the translation defining the position of the camera in
     * the world.
     * @return the position of the camera in the world
     */
    @Override
    public PointFloat3 getPosition()
    {return new PointFloat3(_position);}


   /**
     * Retrieve the copy of the Rotation defining the orientation of the camera in
     * the world.
     * @return the orientation of the camera in the world
     */
    @Override
    public Rotation getOrientation()
    {return new Rotation(_orientation);}



    /**
     * Retrieve the view volume that is used to define how three dimensional data
     * will be transformed into the two dimensional window.
     * This may be a frustum to define a perspective view, or a view volume
     * which defines an orthographic projection.
     *
     * @return the camera's view volume
     * @see Frustum
     * @see OrthographicViewVolume
     */
	@Override
	public ViewVolumeBase getViewVolume()
	    {
	    // A clone is returned, so callers cannot change this camera's view volume.
	    return (ViewVolumeBase)_viewVolume.clone();
        }



   /**
     * This read-only attribute is the view transform for the camera. The view transform is the matrix that maps model/world coordinates to camera coordinates.
     * @return the camera view transform
     * @see IReadOnlyCamera#getViewTransform
     */
	@Override
	public Matrix4x4 getViewTransform(){
        // The view rotation is the inverse of the camera orientation. Working on a copy leaves
        // _orientation unchanged.
        Rotation or = new Rotation(_orientation);
        or.invert();

        Matrix4x4 matView = or.getValues();

        PointFloat3 pf3Position = new PointFloat3();
        // Translation is the camera position rotated into camera space and negated. With the
        // default orientation and position (0,0,4), the last column becomes (0,0,-4).
        matView.transform(_position, pf3Position);

        matView.setValue(0, 3, -pf3Position.getX());
        matView.setValue(1, 3, -pf3Position.getY());
        matView.setValue(2, 3, -pf3Position.getZ());

        // A locked up vector adds a roll about the view axis, computed below.
        if (_upVector != null)
        {
            Matrix4x4 matViewInverse = new Matrix4x4(matView);

            matViewInverse.invert();

            PointFloat3 pf3CameraDirection = new PointFloat3(0,0,0);
            // Mapping the camera-space origin back through the inverse gives the camera's world
            // position.
            matViewInverse.transform(pf3CameraDirection, pf3CameraDirection);
            
            PointFloat3 pf3CameraUpVector = new PointFloat3(_upVector);
            // The up vector is a direction, so it is offset from the camera position to form a
            // point before going through the view matrix.
            pf3CameraUpVector.add(pf3CameraDirection);

            matView.transform(pf3CameraUpVector, pf3CameraUpVector);
            PointFloat3 pf3RotationAxis = pf3CameraUpVector.crossProduct(DirectionDefault);
            // The double cross product with the view axis removes the component along that axis.
            // This leaves the up vector projected onto the screen plane.
            pf3RotationAxis = PointFloat3.crossProduct(DirectionDefault, pf3RotationAxis);

            // Zero length means the up vector is parallel to the view direction, and no roll is
            // applied.
            if (pf3RotationAxis.length() > 0.0f)
            {
                float v0 = pf3RotationAxis.dotProduct(UpVectorDefault);
                float v1 = UpVectorDefault.length();
                float v2 = pf3RotationAxis.length();
                // This is the angle in radians between the projected up vector and +Y. Acos alone
                // gives 0 to pi, so the sign comes from the Z of the cross product.
                double dTheta = Math.acos(v0 / (v1 * v2));
                double dRight = PointFloat3.crossProduct(pf3RotationAxis, UpVectorDefault).getZ();
                dTheta *= (dRight<0.0)?1.0:-1.0;

                Matrix4x4 matRotation = Matrix4x4.createRotation(dTheta, DirectionDefault);
                // Premultiplying applies the roll after the view transform, in camera space.
                matView.premultiply(matRotation);
            }
        }

	    return matView;
    }

    /**
     * Retrieve the projection matrix for this camera based on the view volume in
     * this camera. This matrix maps normalized device coordinates
     * to window coordinates.
     * @param width the width of the window
     * @param height the height of the window
     * @return the appropriate projection matrix for this camera.
     *
     */
    @Override
    public	Matrix4x4 getProjection(float width, float height)
	{
	return _viewVolume.getTransform(width, height);
	}

    /**
     * Retrieve the projection matrix for this camera based on the view volume in
     * this camera, using a width and height of 0.
     * @return the appropriate projection matrix for this camera.
     *
     * @see ViewVolumeBase
     */
    @Override
    public Matrix4x4 getProjection()
    {
        // Zero width and height are passed through to the view volume unchanged.
        return getProjection(0,0);
    }



	/**
	 * This read-only attribute is the vector (in world coordinates) in the direction of the XP axis in window (viewport) coordinates.  In addition, rightVector is the cross product of direction and upVector.
	 @return This read-only attribute is the vector (in world coordinates) in the direction of the XP axis in window (viewport) coordinates.  In addition, rightVector is the cross product of direction and upVector.
	 */
    @Override
    public PointFloat3	getRightVector(){

        // The origin and +X are transformed through the inverse view and subtracted. This cancels
        // the translation and leaves the world direction of screen +X.
        Matrix4x4	mInv = new Matrix4x4( getViewTransform() );
                mInv.invert();	// inverse is view-to-modeling



        PointFloat3 direction	   = new PointFloat3(0, 0, 0);
                mInv.transform(direction, direction);
        PointFloat3 rightVector    = new PointFloat3();
                mInv.transform(RightVectorDefault,	rightVector);


        return rightVector.subtract(direction);

    }


	/**
	 * This read-only attribute is the vector (in world coordinates) in the viewer's up direction.  The upVector must be at right angles to the direction vector.  It is possible to specify that the camera be able to rotate freely or to maintain its up direction.  If a locked up direction is desired, its up vector is a direction.
	  @return This read-only attribute is the vector (in world coordinates) in the viewer's up direction.  The upVector must be at right angles to the direction vector.  It is possible to specify that the camera be able to rotate freely or to maintain its up direction.  If a locked up direction is desired, its up vector is a direction.
	 */
    @Override
    public PointFloat3	getUpVector() {


        // Without a locked up vector, the up vector is derived from the view transform the same
        // way as the right vector.
        if (_upVector == null)
        {
            Matrix4x4	mInv = new Matrix4x4( getViewTransform() );
                    mInv.invert();	// inverse is view-to-modeling



            PointFloat3 direction	   = new PointFloat3(0, 0, 0);
                    mInv.transform(direction, direction);
            PointFloat3 upVector    = new PointFloat3();
                    mInv.transform(UpVectorDefault,	upVector);


            return upVector.subtract(direction);
        }

       // A copy of the stored locked vector is returned.
       return new PointFloat3(_upVector);
    }

    /**
     * Null means the up direction follows the orientation. Non-null locks it in getViewTransform.
     */
    protected PointFloat3           _upVector = null;

    /**Retrieve the type of this Camera.
     * @return the type of this Camera
     * @see CameraTypeEnum
     */
	@Override
	public CameraTypeEnum getType()
	{return _type;}

//
// CLASS PROTECTED
//

    protected ReadOnlyCamera(ViewVolumeBase VV, PointFloat3 position,
                    Rotation orientation, boolean is2d)
    {
        Debug.assertion(VV != null && position != null && orientation != null);

        // Inputs are copied, so later changes by the caller do not affect this camera.
        _position = new PointFloat3(position);
        _orientation = new Rotation(orientation);
        // is2d only matters for non-perspective volumes, where it chooses between TWO_D and
        // ORTHOGRAPHIC.
        if (VV.isPerspective())
        {_type = CameraTypeEnum.PERSPECTIVE;
        _viewVolume = (ViewVolumeBase)VV.clone();
        }
        else
        {
        if (is2d)
        {_type = CameraTypeEnum.TWO_D;}
        else
        {_type = CameraTypeEnum.ORTHOGRAPHIC;}
        _viewVolume = (ViewVolumeBase)VV.clone();
        }
    }


    protected ViewVolumeBase _viewVolume;
    protected Rotation         _orientation;
    protected PointFloat3           _position;
    protected CameraTypeEnum  _type;


}
