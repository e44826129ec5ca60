package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.FogStyleEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.ForwardTraverser;
import com.zalnono.openviz3.fw.base.FramelessForwardTraverser;
import com.zalnono.openviz3.fw.base.GetProjectedExtentsVisitor;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.base.IViewport3D;
import com.zalnono.openviz3.fw.base.IViewportFog;
import com.zalnono.openviz3.fw.base.ManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.MeasureVisitor;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.base.ViewportSize;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.Camera;
import com.zalnono.openviz3.viewer.ClippingArea;
import com.zalnono.openviz3.viewer.ClippingVolume;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.ILight;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.Light;
import com.zalnono.openviz3.viewer.LightTypeEnum;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
    Defines a 3D viewport.  All components comprising a 3D viewport are children of the viewport.

    A 3D viewpoint is controlled by a {@link Camera}, and is lit by one or more {@link Light} objects,
    which control the amount and direction of light cast upon the components within the viewport.<P>

    This class contains a hidden GroupSceneNode where all children of the viewport are added.  The result of this is that all
    children added to a Viewport3D are transformed by the same matrix.
*/
public class Viewport3D extends ManageableComponentSceneNode implements
	IViewport3D, ISimpleDispatched, IViewportFog
{
        private final static String    copyrightNotice = "Copyright 1997-2012 Example Vendor";
        private final static String    version         = "OV31/65479";

    /**
     * Order matters: preDraw uses each light's list index as its slot number in context.setLight.
     */
    private ArrayList<ILight> lights;
    private FogStyleEnum fogStyle;
    private double fogNear;
    private double fogFar;
    private double fogDensity;
    /**
     * Set by accept; drawComponent reads its attributes, so a traversal must pass through accept
     * before any layout runs.
     */
    protected TraverserBase _traverser;
    protected AttributeMatrix4x4 _matrix = new AttributeMatrix4x4( "matrix",
	new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.INHERITABLE );

	// State saved away while camera is normalized.
    protected AttributeMatrix4x4 _savedMatrix;

	// _groupMatrix is a child of _matrix.  All children of a Viewport3D have this as a parent.
    protected AttributeMatrix4x4 _groupMatrix;
	private boolean autoLayout;
	private boolean autoTranslation;
	protected boolean _oneShotLayout;
	/**
	 * The only direct child of this node; the public addChild and removeChild redirect into it, so
	 * every child shares _groupMatrix.
	 */
	private GroupSceneNode groupNode;

/**
    Constructs a Viewport3D with a default name.
*/
    public Viewport3D() {
	this( "Viewport3D" );
    }

/**
    Constructs a Viewport3D with a specified name.
 */
    public Viewport3D( String name ) {
	super( name );
	// Registered under "matrix" so that getNodeMatrix finds it, and inheriting nodes below compose
	// with it.
	getAttributeList() .addAttribute( _matrix );
	groupNode = new GroupSceneNode();
	// Goes through super because this class's addChild would put the group node inside itself.
	super.addChild( groupNode );
	// Same attribute name as _matrix and also INHERITABLE, so the group's transform stacks under
	// the viewport's.
	_groupMatrix = new AttributeMatrix4x4( "matrix",
	    new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.INHERITABLE );
	groupNode.getAttributeList() .addAttribute( _groupMatrix );
	autoLayout = false;
	autoTranslation = false;
	_oneShotLayout = false;
	_camera = new Camera();
	lights = new ArrayList<>();
	// A new viewport starts with one ambient and one directional light; removeAllLights leaves
	// none.
	lights .add( new Light( LightTypeEnum.AMBIENT ) );
	lights .add( new Light( LightTypeEnum.DIRECTIONAL ) );
	fogStyle = FogStyleEnum.NONE;
	// preDraw passes near and far to setDepthCue whatever the style is; {3,5} stands until a
	// LINEAR call replaces it.
	fogNear = 3.0;
	fogFar = 5.0;
	fogDensity = 1.0;
	setPreferredSize( new ViewportSize( 2.0, 2.0 ) );

		// Instantiate our dispatcher.
	_setDispatcher( new SimpleDispatcher( this ) );
    }

/**
    Gets the version identifier for this version of the Object Viewer framework.
    @return The version identifier for this version of the Object Viewer framework.
 */
	public synchronized String getReleaseInfo() {
		return version;
    }

/**
    Gets the type of this viewport.
    @return The type of this viewport.
 */
	public ViewportTypeEnum getViewportType() {
		return ViewportTypeEnum.VIEWPORT_3D;
    }

/**
    Gets the number of lights in this viewport.
    @return The number of lights in this viewport.
 */
	public int getNumLights() {
		return lights .size();
    }

/**
    Removes a light from this viewport.
    @param light The light to remove from this viewport.
 */
	public void removeLight( ILight light ) {
		// Removes only the first entry equal to the argument; an argument not in the list, null
		// included, throws and leaves the list unchanged.
		int index = lights .indexOf( light );
		if( index >= 0 ) {
			lights .remove( index );
		} else {
			throw new IllegalArgumentException( "Invalid light specified for remove" );
		}
    }

/**
    Removes all lights from this viewport.
 */
	public void removeAllLights() {
		lights .clear();
    }

/**
    Gets the {@link ILight} associated with the specified index.
    @param index The index of the light to get.
    @return The ILight associated with the specified index.
 */
	public ILight getLight( int index ) {
		// An index outside 0 to getNumLights()-1 throws IndexOutOfBoundsException.
		return lights .get( index );
    }

/**
    Creates a new light.
    @param type The type of light to create.
    @return The light created.
 */
	public ILight newLight( LightTypeEnum type ) {
		ILight light = new Light( type );
		// Appended, so the new light's slot is the previous light count.
		lights .add( light );
		return light;
    }

/**
    Sets the fog style and the fog parameters.
    @param style An enumerated value indicating fog style.
    The default is FogStyleEnum.NONE.
        @param params Applies to FogStyleEnum.LINEAR only,
        where it is a two element array {near,far}.
        The default is {3.,5.}.
    @see FogStyleEnum
    @see IViewportFog
 */
	public void setFog( FogStyleEnum style, double[] params ) {
		// NONE ignores params and keeps the old near and far values.
		if( style == FogStyleEnum.NONE ) {
			fogStyle = FogStyleEnum.NONE;
		} else if( style == FogStyleEnum.LINEAR ) {
			if( params == null || params.length != 2 ) {
				throw new IllegalArgumentException(
					"FogStyleEnum.LINEAR requires {near,far}" );
			}
			// Rule 0 < near < far: {3,5} passes, while {0,5} and {5,5} throw and leave the fog
			// unchanged.
			if( params[0] <= 0.0 || params[1] <= params[0] ) {
				throw new IllegalArgumentException(
					"0<near<far required" );
			}
			fogStyle = style;
			fogNear = params[0];
			fogFar = params[1];
			// Density is set back to 1 whenever LINEAR is chosen.
			fogDensity = 1.0;
		} else {
			// Any other style, null included, throws and leaves the fog state as it was.
			throw new IllegalArgumentException( "Invalid fog style" );
		}
    }

/**
    Return the fog style.
    @return The fog style.
    @see FogStyleEnum
    @see IViewportFog
 */
	public FogStyleEnum getFogStyle() {
		return fogStyle;
    }

/**
    Return the fog parameters.
    @return fog parameters applying to the
        current fog style.  May be null.
    @see FogStyleEnum
    @see IViewportFog
 */
	public double[] getFogParams() {
		if( fogStyle == FogStyleEnum.NONE ) {
			return null;
		} else if( fogStyle == FogStyleEnum.LINEAR ) {
			// A fresh array on each call; writing to it does not change the fog.
			double[] params = new double[ 2 ];
			params[ 0 ] = fogNear;
			params[ 1 ] = fogFar;
			return params;
		}
		return null;
    }

/**
    Queries whether or not the specified viewport will be automatically laid out when
    components are added to it.

    @return True if the input viewport will be automatically laid out.
*/
	public boolean getAutoLayout() {
		return autoLayout;
	}

/**
    Indicates whether or not the specified viewport will be automatically laid out when
    components are added to it.  By default this flag is set to false.

    @param autoLayout true if the input viewport will be automatically laid out.
*/
	public void setAutoLayout( boolean autoLayout ) {
		// An update is requested only when the flag really changes.
		if( getAutoLayout() != autoLayout ) {
			this.autoLayout = autoLayout;
			sendUpdateNeeded();
		}
	}

/**
    Queries whether or not the components in the viewport will be automatically translated when they are laid out.
    This is done to center all components in the viewport.

    @return True if the input viewport will automatically center all of it's components.
*/
	public boolean getAutoTranslation() {
		return autoTranslation;
	}

/**
    Indicates whether or not the components in the specified viewport will be automatically translated when they are laid out.
    This is done to center all components in the viewport.  By default this flag is set to false.

    @param autoTranslation true if the input viewport will automatically center all of it's components.
*/
	public void setAutoTranslation( boolean autoTranslation ) {
		if( getAutoTranslation() != autoTranslation ) {
			this.autoTranslation = autoTranslation;
			sendUpdateNeeded();
		}
	}

/**
    Scales and positions this viewport to fill its allotted space on the next layout.
*/
	public void normalizeView() {
		// No update is requested here; the flag is read and cleared by the next drawComponent.
		_oneShotLayout = true;
	}

/**
    Called by the Dispatcher when a change is notified.  Nothing to do here.
*/
	public void simpleUpdate() {
	}

	public TraverserResultEnum preDraw( Context context,
		TraversalContextModeEnum renderMode, DrawPassEnum drawPass ) {
		// An unmanaged viewport sets no lights, camera or fog and starts no viewport; postDraw
		// then returns DONE.
		if( _isManaged == false ) {
			return TraverserResultEnum.OK;
		}

		// Null or disabled entries skip their slot, so slot numbers follow list positions and may
		// have gaps.
		for( int light = 0; light < lights.size(); light++ ) {
			ILight lightNode = lights.get( light );
			if( lightNode != null && lightNode.getEnabled() ) {
				LightTypeEnum type = lightNode.getType();
				java.awt.Color lightColor = lightNode.getColor();
				PointFloat3 direction = lightNode.getDirection();
				PointFloat3 position = lightNode.getPosition();
				double angle = lightNode.getAngle();

				// With a node attached, direction and position are taken from that node's frame
				// into the frame of the nearest viewport above it.
				ISceneNode attachedNode = lightNode.getSceneNode();
				if( attachedNode != null ) {
					Matrix4x4 mat = getWorldMatrix( attachedNode );
					PointFloat3 pt1 = new PointFloat3();
					mat.transform( pt1, pt1 );
					mat.transform( direction, direction );
					mat.transform( position, position );
					// Subtracting the transformed origin strips translation from the direction. A
					// shift of (5,0,0) maps direction (0,0,1) to (5,0,1); minus (5,0,0) that gives
					// (0,0,1) again, which is then normalized.
					direction.subtract( pt1 );
					direction.normalize();
				}

				context.setLight( light, type, lightColor,
					direction, position, angle );
			}
		}

		Viewport localViewport = null;
		// The UPDATE pass uses the whole window and clears _viewportDirty; other passes are dirty
		// if either the context's viewport or this one is.
		if( renderMode == TraversalContextModeEnum.UPDATE ) {
			_viewportDirty = false;
			localViewport = context.getWindow();
		} else {
			boolean dirty = context .getViewport() .getDirty() || _viewportDirty;

			// If this is not the update pass, then the bounds have the insets and
			// the border removed.  Make a new viewport, based on these dimensions.
			localViewport = new Viewport(
				getBoundsWithInsets( context ),
				context.getScreenResolution(), dirty );
		}

		// Camera and fog must be in the context before startViewport.
		context.setCamera( _camera );
		context.setDepthCue( fogStyle, fogNear, fogFar, fogDensity );

		// Start of this viewport.
		TraverserResultEnum status = context.startViewport( this, localViewport, drawPass );
		return status;
	}

/**
    This method is called after a Viewport node has been expanded.  This method
    restores context drawing attributes.

    @param context Context object used to track traversal specific context information.
    @param renderMode This specifies how to traverse the scene graph with respect to
    how the individual GeometryObjects should be submitted to the traversal system.
    @param drawPass This indicates which drawing pass to prepare for.
    @return The result of finishing the viewport, or DrawPassEnum.DONE if this
    viewport is not managed.
*/
	public DrawPassEnum postDraw( Context context,
		TraversalContextModeEnum renderMode, DrawPassEnum drawPass ) {
		// Pop the clip planes down before finishing the viewport.  This will ensure
		// that that clip planes are not still active while the rest of the viewports
		// are drawn.
		context .finishViewportClipping( this );

		// End of this viewport.
		if( _isManaged ) {
			return context .finishViewport( this );
		} else {
			return DrawPassEnum.DONE;
		}
    }

/**
    Returns a matrix which transforms from the specified node's frame to world space.
    @param node The node to compute the transformation matrix for.
    @return The transformation matrix for the specified node.
*/
    private Matrix4x4 getWorldMatrix( ISceneNode node ) {
	// Starts at identity and walks up from the node, premultiplying each matrix, until it reaches
	// the first IViewport, which may be this viewport.
	Matrix4x4 worldMatrix = new Matrix4x4();
	// With no IViewport above the node, the walk runs to the root and includes every ancestor.
	while( node != null ) {
			// Take the object's transformation.  This will be the matrix with
			// which to transform the object.
		Matrix4x4 childMatrix = getNodeMatrix( node );
		worldMatrix .premultiply( childMatrix );

			// Apply parent world transformation immediately above viewport
			// because we are computing a relative transformation.
		if( node instanceof IViewport ) {
			IViewport viewport = (IViewport)node;
			IReadOnlyCamera camera = viewport .getCamera();
			if( camera instanceof IReadOnlyCamera ) {
				worldMatrix .premultiply( camera .getViewTransform() );
			}
			// Ancestors above the first viewport are never included.
			break;
		}
		node = node.getParentSceneNode();
	}
	return worldMatrix;
    }

/**
    Gets the transformation matrix node associated with the specified node.  If none exists,
    one is created with the identity matrix.
    @param node The node to get the transformation matrix for.
    @return The computed transformation matrix.
*/
    private Matrix4x4 getNodeMatrix( ISceneNode node ) {
	// A node with no "matrix" attribute, or one of another type, counts as identity.
	Matrix4x4 childMatrix = null;
	if( node instanceof IAttributeSceneNode ) {
		IAttribute attribute = ((IAttributeSceneNode)node) .getAttributeList() .lookupAttribute( "matrix" );
		if( attribute != null && attribute instanceof IAttributeMatrix4x4 ) {
			IAttributeMatrix4x4 matrixAttribute = (IAttributeMatrix4x4)attribute;
			childMatrix = matrixAttribute.getFullMatrix();
		}
	}
	if( childMatrix == null ) {
		childMatrix = new Matrix4x4();
	}
	return childMatrix;
    }

/**
    Called internally by traversers when determining a traversal order.
    @param traverser The traverser visiting this node.
    @return The result of traversal through this node.
*/
	public TraverserResultEnum accept( TraverserBase traverser ) {
		_traverser = traverser;
		return traverser.traverseComponentSceneNode( this );
	}

/**
    Lays out the children of this viewport when automatic layout or a one-shot
    normalization is requested.
    @param context Context object with which to perform the drawing
*/
	protected void drawComponent( Context context ) {
		// Without auto layout or a one-shot request the loop never runs, nothing is installed, and
		// only the one-shot flag is cleared.
		boolean layoutNeeded = autoLayout || _oneShotLayout;
		double scale = 0.;
		boolean haveScale = false;
		int pass = 0;
		Matrix4x4 scaleMatrix = null;
		PointFloat3 translate = new PointFloat3( 0f, 0f, 0f );
		Matrix4x4 savedWorldMatrix = null;
		Matrix4x4 invWorldMatrix = null;	// The inverse of world matrix

		// One slot for each pass from 0 to 6.
		double[] passData = new double[ 7 ];

		// If the viewport is to be auto laid out, we will laid out the group node.  This node's matrix is found
		// in the _groupMatrix.  First, we will make a copy of the _matrix's full matrix, then clear it.
		// Also, we will give the autolayout matrix the saved state as it's local part.
		// When we are all done the saved state will have been transformed to match what automatic
		// layout computed.  We will forward this from _savedMatrix to _matrix and compute the inverse.
		// In the code after the loop we use the invWorldMatrix multiplied on the previously
		// computed automatic composition to produce _groupMatrix, which we put under _matrix.
		if( layoutNeeded ) {
			// Copied before resetValue clears _matrix.
			savedWorldMatrix = new Matrix4x4( _matrix.getFullMatrix() );
			_savedMatrix = new AttributeMatrix4x4( "matrix", _matrix.getMatrix(),
				_matrix.getTranslation(), AttributeBehaviorModeEnum.INHERITABLE );
			_matrix.resetValue();
			// An inverse exists only when |det| exceeds 1e-13; otherwise the block after the loop
			// that splits and restores the matrices does not run.
			if( !Common.isZero( savedWorldMatrix.determinant(), 1.e-13 ) ) {
				invWorldMatrix = new Matrix4x4( savedWorldMatrix );
				invWorldMatrix.invert( savedWorldMatrix.determinant() );
			}
			// The group begins with the full saved transform, so the measured extents match what
			// was on screen.
			_groupMatrix.setMatrix( savedWorldMatrix );
		}
		while( layoutNeeded ) {

			// Pass 0 measures the scene unchanged; each later pass first applies the translation
			// and scale found by the pass before it.
			if( pass != 0 ) {

				// Move to center
				if( autoTranslation || _oneShotLayout ) {
					_groupMatrix.translate( translate.getX(), translate.getY(), translate.getZ() );
				}

				// Scale
				_groupMatrix.premultiply( scaleMatrix );
			}

			// None of the children in the viewport are guaranteed to be laid out yet.
			// Accordingly, we need to call the MeasureVisitor to figure this out (otherwise
			// the GetProjectedExtentsVisitor could have a problem with proportional layouts).
			MeasureVisitor measureVisitor = new MeasureVisitor( context );
			ForwardTraverser traverser = new ForwardTraverser(
				measureVisitor, _traverser.getAttributes() );
			// Measuring must come before the extents traversal.
			traverser .traverse( groupNode );

			// Compute scene bounding box.
			Matrix4x4 wcToECMatrix = new Matrix4x4( _camera.getProjection() );
			wcToECMatrix .multiply( _camera .getViewTransform() );
			GetProjectedExtentsVisitor extentsVisitor = new GetProjectedExtentsVisitor(
				context, new Matrix4x4(), pass == 0 ? null : wcToECMatrix );

			// Use a full-frame traverser when the children require it; otherwise
			// a frameless one is sufficient.
			if( measureVisitor.needsFullFrameTraverser() ) {
				new ForwardTraverser( extentsVisitor, _traverser.getAttributes() ) .traverse( groupNode );
			} else {
				new FramelessForwardTraverser( extentsVisitor ) .traverse( groupNode );
			}

			// Get the extents components.
			PointFloat3 localMin;
			// Leaving the loop here skips the install step below, but the saved matrices are
			// still restored.
			if( extentsVisitor.getMin() != null && extentsVisitor.getMax() != null ) {
				localMin = new PointFloat3( extentsVisitor.getMin() );
			} else {
				// No bounding box (no children?);
				haveScale = false;
				break;
			}
			PointFloat3 localMax = new PointFloat3( extentsVisitor.getMax() );

			if( autoTranslation || _oneShotLayout ) {
				// Compute translation so that the box is centered.
				translate = PointFloat3.add( localMin, localMax );
				translate.multiply( -0.5f );
				localMin.add( translate );
				localMax.add( translate );
			}

			// Test the clip planes and determine the scaling.  Because of the translation
			// computed above, the object is centered within the clip cube.
			scale = 0.;
			haveScale = false;
			// For each extent point p and axis c, scaleLow is the factor s at which s*p lands
			// where clip coordinate c equals w, and scaleHigh is where it equals -w. The smallest
			// positive s over all points and planes is the largest uniform scale that keeps every
			// point in -w..w. A zero sum means no crossing on that plane, and it is skipped.
			PointFloat3[] thePoints = extentsVisitor.getCoordinateExtents();
			for( int point = 0; point < thePoints.length; point++ ) {
					// The inverse of the projection matrix is not needed; the clip plane
					// equations are written out explicitly.
				PointFloat3 testPoint = thePoints[ point ];

				for( int clipPlane = 0; clipPlane < 3; clipPlane++ ) {	// 0=x 1=y 2=z
					double lowSum = 0.;
					for( int i = 0; i < 3; i++ ) {
						lowSum += testPoint.getValue( i ) *
							(wcToECMatrix.getValue( 3, i ) - wcToECMatrix.getValue( clipPlane, i ));
					}
					if( !Common.isZero( lowSum )) {
						double scaleLow = (wcToECMatrix.getValue( clipPlane, 3 ) -
							wcToECMatrix.getValue( 3, 3 )) / lowSum;
						if( scaleLow > 0. && (!haveScale || scaleLow < scale) ) {
							scale = scaleLow;
							haveScale = true;

						}
					}

					double highSum = 0.;
					for( int i = 0; i < 3; i++ ) {
						highSum += testPoint.getValue( i ) *
							(wcToECMatrix.getValue( 3, i ) + wcToECMatrix.getValue( clipPlane, i ));
					}
					if( !Common.isZero( highSum )) {
						double scaleHigh = -(wcToECMatrix.getValue( clipPlane, 3 ) +
							wcToECMatrix.getValue( 3, 3 )) / highSum;
						if( scaleHigh > 0. && (!haveScale || scaleHigh < scale) ) {
							scale = scaleHigh;
							haveScale = true;
						}
					}
				}
			}

			if( haveScale ) {
				// Pass 0 only records the scale.  Passes 1 and 2 stop once the scale is
				// within 0.1% of 1, passes 3 to 5 once it lies between 0.98 and 1.06.
				// Two successive results on the same side of 1 are damped (0.6 below,
				// 1.01 above); in passes 3 to 5 a change of side halves the step towards 1.
				// Pass 6 is a cutoff.
				switch( pass ) {
					case 0:
						passData[ pass ] = scale;
						break;

					case 1:
					case 2:
						passData[ pass ] = scale;

						if( scale > 0.999 && scale < 1.001 ) {
							layoutNeeded = false;
						} else if( passData[ pass - 1 ] < 1. && passData[ pass ] < 1. ) {
							// For example, if the last two passes gave 0.5 and then 0.7, this pass
							// uses 0.42.
							scale *= 0.6;
						} else if( passData[ pass - 1 ] > 1. && passData[ pass ] > 1. ) {
							scale *= 1.01;
						}
						break;	// case 2:

					case 3:
					case 4:
					case 5:
						passData[ pass ] = scale;

						if( scale > 0.98 && scale < 1.06 ) {
							layoutNeeded = false;
						} else if( passData[ pass - 1 ] < 1. && passData[ pass ] < 1. ) {
							scale *= 0.6;
						} else if( passData[ pass - 1 ] > 1. && passData[ pass ] > 1. ) {
							scale *= 1.01;
						} else {
							// Pulls the step halfway towards 1: 0.9 becomes 0.95 and 1.2 becomes
							// 1.1.
							scale = scale - 1.0;
							scale = scale / 2.0;
							scale = scale + 1.0;
						}
						break;	// case 5:

					case 6:
						// This pass is a cutoff, basically.
						passData[ pass ] = scale;
						// Pass 6's scale is not damped; it is still installed once after the loop.
						layoutNeeded = false;
						break;	// case 6:
					default:
						break;
				}

				// If scaling, move back to start
				if( autoTranslation || _oneShotLayout ) {
					// Keeps the pivot consistent: new = s*(translate + t) - t. With t (1,0,0),
					// translate (-2,0,0) and s 0.5, that gives (-1.5,0,0).
					PointFloat3 orsTranslate = _groupMatrix.getTranslation();
					translate.add( orsTranslate );
					translate.multiply( (float)scale );
					translate.subtract( orsTranslate );
				}

				// Scale
				scaleMatrix = Matrix4x4.createScale( scale );
			} else {
				// No positive scale found: the loop stops, and with haveScale false nothing more
				// is installed after it.
				layoutNeeded = false;
			}
			pass++;
		}

		// Must make sure to install a scale or translation, if necessary.
		if( haveScale ) {

			// Move to center
			if( autoTranslation || _oneShotLayout ) {
				_groupMatrix.translate( translate.getX(), translate.getY(), translate.getZ() );
			}

			// Scale
			_groupMatrix.premultiply( scaleMatrix );
		}

		// Output world is composed to form the resultant group node matrix.  Extract any
		// changes automatic layout made and post them to the full matrix.
		if( invWorldMatrix != null ) {
			// Takes the saved world part back out of the group matrix, leaving only the change
			// made by layout as the group's local matrix.
			Matrix4x4 autoLayoutMatrix = new Matrix4x4( _groupMatrix.getFullMatrix() );
			autoLayoutMatrix .premultiply( invWorldMatrix );

			// Put the result of autoLayout to the groupMatrix as local only part
			_groupMatrix.resetValue();
			_groupMatrix.setMatrix( autoLayoutMatrix  );

			// Restore the saved state to it's proper place.
			_matrix .setInheritedMatrix( _savedMatrix );
			_matrix .setMatrix( savedWorldMatrix );
		}
		// Cleared on every call, whether or not layout ran.
		_oneShotLayout = false;
	}

/**
    Adds a specified node as a new child of this node's list of children.
    @param newChild New child node to add.
*/
	public synchronized void addChild( ISceneNode newChild ) {
		groupNode.addChild( newChild );
	}

/**
    Removes a specified node from the current node's list of children.
    @param target The node to remove.
*/
	public synchronized void removeChild( ISceneNode target ) {
		groupNode.removeChild( target );
	}

/**
    Removes all of the children from this node, then re-adds the hidden group node.
*/
	public synchronized void removeAllChildren() {
		// The base removal also drops groupNode, so it is added back to keep it as the only direct
		// child.
		super.removeAllChildren();
		groupNode.removeAllChildren();
		super.addChild( groupNode );
	}

    /**
     * Gets the horizontal direction in which the viewport grows relative to the camera.
     */
    public ViewportHorizontalDirectionEnum getViewportHorizontalDirection() {
	return _viewportHorizontalDirection;
    }

    public void setViewportHorizontalDirection( ViewportHorizontalDirectionEnum direction ) {
	_viewportHorizontalDirection = direction;
    }

    	/** Gets the clipping region for this viewport.
	@return A ClippingArea indicating the clipping area, or null if clipping is disabled.
	*/
    public ClippingArea getClippingRegion() {
	// Null when clipping is disabled.
	ClippingVolume cv = null;

	// Are we clipping the viewport?
	if( getClippingEnabled() ) {
		// The default clip region.
	    PointFloat3 min = new PointFloat3( -1, -1, -1 );
	    PointFloat3 max = new PointFloat3( 1, 1, 1 );

		// Transform with respect to the matrix in the internal group node.
	    _groupMatrix.getLocalMatrix() .transform( min, min );
	    _groupMatrix.getLocalMatrix() .transform( max, max );
	    	// Form the clip region.
	    cv = new ClippingVolume(
		    min.getX(), max.getX(),
		    min.getY(), max.getY(),
		    min.getZ(), max.getZ() );
	}
	return cv;
    }

    /**
      Marks all manageable children held in the internal group node as unmanaged.
      @param context Context object with which to perform the drawing
      @return TraverserResultEnum.NO_DEEPER
    */
    protected TraverserResultEnum layoutComponent( Context context ) {
	    // Internally, a GroupSceneNode wraps all children contained within this component,
	    // meaning that it deviates from the system we use in viewport and container, where
	    // any manageable children add themselves to the list of components.  To make
	    // up for this difference, we simply make sure that all the children contained in
	    // the group node are marked as unmanaged (just like in container).
	List<ISceneNode> children = groupNode.getChildren();
	// A null child list marks nothing.
	if( children != null ) {
	    for( ISceneNode child : children ) {
		// Only manageable children are marked; other children are left as they are.
		if( child instanceof IManageableComponentSceneNode ) {
		    ((IManageableComponentSceneNode) child) .setManaged( false );
		}
	    }
	}
	return TraverserResultEnum.NO_DEEPER;
    }
}
