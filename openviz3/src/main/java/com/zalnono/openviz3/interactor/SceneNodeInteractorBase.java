package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IInternalInteractorSceneParent;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISceneParent;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.util.CoordinateConversion;
import com.zalnono.openviz3.viewer.Camera;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;

class SceneNodeInteractorBase
{
	/***********************************************************************************************************************************************
	 * Members
	 **********************************************************************************************************************************************/

	private static final String	COPYRIGHT_NOTICE	= "Copyright 1997-2012 Example Vendor";

	protected ISceneNode	_sceneNode;
	/**
	 * Default false. Updated only as a side effect of the transform walks and findManagedNode, so
	 * it reflects the last such call.
	 */
	protected boolean		_layerIs2D;
	protected ISceneNode	_actualSceneParent;

	/***********************************************************************************************************************************************
	 * Properties
	 **********************************************************************************************************************************************/

	/**
	 * Gets an ISceneNode object representing the place in the scene to add interactor-related scene nodes.
	 * 
	 * @return ISceneNode object
	 */
	public ISceneNode getSceneNode()
	{
		return _sceneNode;
	}

	/**
	 * Gets a value which is true if the layer where the interactor is located is 2D and false otherwise.
	 * 
	 * @return Boolean stating whether or not the layer underneath the interactor is 2D or not.
	 */
	boolean isLayer2D()
	{
		return _layerIs2D;
	}

	ISceneNode getActualSceneParent()
	{
		return _actualSceneParent;
	}

	public void setSceneNode(ISceneNode value)
	{
		_sceneNode = value;
		if (_sceneNode != null)
		{
			if (_sceneNode instanceof ISceneParent)
			{
				ISceneParent sn = (ISceneParent) _sceneNode;
				IInternalInteractorSceneParent isi = null;

				// Temporarily attach a probe node to learn which node actually becomes its parent
				ISceneNode sceneNode = new GroupSceneNode();

				if (_sceneNode instanceof IInternalInteractorSceneParent)
				{
					isi = (IInternalInteractorSceneParent) _sceneNode;
					isi.addInteractorSceneNode(sceneNode);
				}
				else
				{
					sn.addChild(sceneNode);
				}
				// The probe's parent can differ from _sceneNode when the node places added
				// children under another node. That parent is the actual scene parent; if the
				// probe has no parent, _sceneNode itself is used.
				_actualSceneParent = sceneNode.getParentSceneNode();
				if (_actualSceneParent == null)
				{
					_actualSceneParent = _sceneNode;
				}

				// The probe is removed through the same route that added it, so it never stays in
				// the scene.
				if (isi != null)
				{
					isi.removeInteractorSceneNode(sceneNode);
				}
				else
				{
					sn.removeChild(sceneNode);
				}
			}
			else
			{
				// A node that cannot hold children is treated as its own actual parent.
				_actualSceneParent = _sceneNode;
			}
		}
		else
		{
			// A null scene node clears the actual parent as well.
			_actualSceneParent = null;
		}
	}

	/**
	 * Computes the total of all transforms up the scene tree from the current position.
	 * 
	 * @return View-Modelmatrix.
	 */
	Matrix4x4 computeViewMatrix()
	{
		// Builds the matrix from the scene node up to and including the nearest managed viewport's
		// view transform, without the projection. If no such viewport exists, only the ancestor
		// matrices are combined.
		Matrix4x4 md = new Matrix4x4();
		ISceneNode n = _sceneNode;
		ISceneNode parent;
		while (n != null)
		{
			ISceneNode child = n;
			parent = n.getParentSceneNode();
			if (parent != null)
			{
				// Each parent's matrix is premultiplied, so ancestors higher in the tree end up
				// leftmost. The managed viewport's own parent matrix is included before the camera
				// view transform.
				md.premultiply(findMatrix(parent));
				if (child instanceof IManageableComponentSceneNode)
				{
					IManageableComponentSceneNode mcsn = (IManageableComponentSceneNode) child;
					if (mcsn.isManaged())
					{
						if (child instanceof IViewport)
						{
							IViewport viewport = (IViewport) child;
							Camera camera = viewport.getCamera();
							if (camera instanceof IReadOnlyCamera)
							{
								IReadOnlyCamera cameraToUse = (IReadOnlyCamera) camera;
								md.premultiply(cameraToUse.getViewTransform());
								_layerIs2D = true;
								// The layer counts as 2D only when the camera type is TWO_D.
								if (cameraToUse.getType() != CameraTypeEnum.TWO_D)
								{
									_layerIs2D = false;
								}
							}
							// The walk stops at the first managed viewport even if its camera is
							// not an IReadOnlyCamera. In that case no camera transform is applied
							// and _layerIs2D is left unchanged.
							break;
						}
					}
				}
			}
			n = parent;
		}
		return md;
	}

	/**
	 * Takes a matrix and applies the transforms up the scene tree from the node on which the interactor lies, including the view and
	 * projection of the managed viewport, returning the result as a new matrix.
	 * 
	 * @param theInMatrix
	 *            the matrix onto which to apply the transforms
	 * @return Resultant Matrix.
	 */
	Matrix4x4 applyNodeTransform(Matrix4x4 theInMatrix)
	{
		return applyNodeTransform(_sceneNode, theInMatrix);
	}

	Matrix4x4 applyNodeTransform(ISceneNode theNode, Matrix4x4 theInMatrix)
	{
		Matrix4x4 md = new Matrix4x4(theInMatrix);
		ISceneNode n = theNode;
		ISceneNode parent;
		while (n != null)
		{
			ISceneNode child = n;
			parent = n.getParentSceneNode();
			if (parent != null)
			{
				md.premultiply(findMatrix(parent));
				if (child instanceof IManageableComponentSceneNode)
				{
					IManageableComponentSceneNode mcsn = (IManageableComponentSceneNode) child;
					if (mcsn.isManaged())
					{
						if (child instanceof IViewport)
						{
							IViewport viewport = (IViewport) child;
							Camera camera = viewport.getCamera();
							if (camera instanceof IReadOnlyCamera)
							{
								ViewportBounds vb = mcsn.getBounds();
								// The aspect ratio is set on the camera from the viewport bounds
								// before the projection is read. This changes the camera itself,
								// not only the returned matrix.
								camera.setAspectRatio(vb.getWidth() / vb.getHeight());
								IReadOnlyCamera cameraToUse = (IReadOnlyCamera) camera;
								Matrix4x4 viewMatrix = cameraToUse.getViewTransform();
								Matrix4x4 projMatrix = cameraToUse.getProjection();
								// The view transform is applied before the projection, giving
								// projection * view * (ancestor matrices) * input.
								md.premultiply(viewMatrix);
								md.premultiply(projMatrix);
								_layerIs2D = true;
								if (cameraToUse.getType() != CameraTypeEnum.TWO_D)
								{
									_layerIs2D = false;
								}
							}
							break;
						}
					}
				}
			}
			n = parent;
		}
		return md;
	}

	/**
	 * Finds the root managed node that's controlling this scene node.
	 * 
	 * @param theViewMatrix
	 *            the view matrix
	 * @param theProjectionMatrix
	 *            the projection matrix
	 * @return the manageable component scene node
	 */
	IManageableComponentSceneNode findManagedNode(Matrix4x4 theViewMatrix, Matrix4x4 theProjectionMatrix)
	{
		return getMatrices(theViewMatrix, theProjectionMatrix, false);
	}

	/**
	 * Finds the root managed node that's controlling the given scene node.
	 * 
	 * @param theViewMatrix
	 *            the view matrix
	 * @param theProjectionMatrix
	 *            the projection matrix
	 * @param theSceneNode
	 *            the scene node
	 * @return the manageable component scene node
	 */
	IManageableComponentSceneNode findManagedNode(Matrix4x4 theViewMatrix, Matrix4x4 theProjectionMatrix, ISceneNode theSceneNode)
	{
		return findManagedNode(theViewMatrix, theProjectionMatrix, theSceneNode, false);
	}

	/**
	 * Returns the root managed node for _sceneNode. findLargestSubViewport is passed through to
	 * CoordinateConversion.getMatrices.
	 */
	public IManageableComponentSceneNode getMatrices(Matrix4x4 theViewMatrix, Matrix4x4 theProjectionMatrix, boolean findLargestSubViewport)
	{
		return findManagedNode(theViewMatrix, theProjectionMatrix, _sceneNode, findLargestSubViewport);
	}

	IManageableComponentSceneNode findManagedNode(	Matrix4x4 theViewMatrix,
													Matrix4x4 theProjectionMatrix,
													ISceneNode theSceneNode,
													boolean findLargestSubViewport)
	{
		IManageableComponentSceneNode root = null;
		CoordinateConversion.MatricesResult matrix = CoordinateConversion.getMatrices(	theViewMatrix,
																						theProjectionMatrix,
																						theSceneNode,
																						findLargestSubViewport);
		// On a null result, null is returned and _layerIs2D keeps its previous value.
		if (matrix != null)
		{
			_layerIs2D = matrix.getLayerIs2D();
			root = matrix.getRoot();
		}
		return root;
	}

	/**
	 * Returns the nearest managed viewport at or above the scene node, or null. A node without a
	 * parent is never tested, so a parentless viewport is not found.
	 */
	IManageableComponentSceneNode findManagedViewportNode()
	{
		ISceneNode n = _sceneNode;
		ISceneNode parent;
		while (n != null)
		{
			ISceneNode child = n;
			parent = n.getParentSceneNode();
			if (parent != null)
			{
				if (child instanceof IManageableComponentSceneNode)
				{
					IManageableComponentSceneNode mcsn = (IManageableComponentSceneNode) child;
					if (mcsn.isManaged())
					{
						if (child instanceof IViewport)
						{
							return (IManageableComponentSceneNode) child;
						}
					}
				}
			}
			n = parent;
		}
		return null;
	}

	Matrix4x4 findMatrix(ISceneNode theSceneNode)
	{
		return CoordinateConversion.findMatrix(theSceneNode);
	}

	static public PointFloat3 reverseTransformPoint(float x,
													float y,
													Matrix4x4 viewMatrix,
													Matrix4x4 projectionMatrix,
													AxesPlaneEnum plane)
	{
		return CoordinateConversion.reverseTransformPoint(x, y, viewMatrix, projectionMatrix, plane);
	}

	static public PointFloat3 transformPointOntoPlane(	float x,
														float y,
														Matrix4x4 viewMatrix,
														Matrix4x4 projectionMatrix,
														PointFloat3 intersectPoint,
														AxesPlaneEnum plane)
	{
		return CoordinateConversion.transformPointOntoPlane(x, y, viewMatrix, projectionMatrix, intersectPoint, plane);
	}
}
