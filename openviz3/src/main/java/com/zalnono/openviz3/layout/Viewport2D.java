package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.ForwardTraverser;
import com.zalnono.openviz3.fw.base.FramelessForwardTraverser;
import com.zalnono.openviz3.fw.base.GetProjectedExtentsVisitor;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.ManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.MeasureVisitor;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.base.ViewportSize;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.ClippingArea;
import com.zalnono.openviz3.viewer.Context;

import java.util.List;

/**
<p>
The Viewport2D component node maintains a matrix attribute, 2D transform matrix, that can be 
manipulated to move its content child objects.
<p>
When autoLayout is set to true, the layout pass will optimize layout of its children.  A matrix
will be computed that scales and moves the children objects to fill the allocated bounds given 
by the parent component as well as centralize its children. The location of the scene is fit to
that of the window.
<p>
When clipping is enabled, Viewport2D content is clipped to the unit square mapped through its
content transform.
</p>
**/
public class Viewport2D
extends ManageableComponentSceneNode
implements ISimpleDispatched
{

// Class interface =================================================================================

    //Constructors
	/**
	Constructor for class Viewport2D.  Empty Viewport2D Constructor that sets default values for
	member variables and adds a GroupSceneNode to its child object.
	**/
    public Viewport2D()
    {
        this("Viewport2D");
    }

    /**
    Constructor for class Viewport2D.  Empty Viewport2D Constructor that sets default values for
    member variables and adds a GroupSceneNode to its child object.
    @param name String
    **/
    public Viewport2D(String name)
    { 
        // call super
        super(name);

        // _matrix comes from its field initializer, which runs before this body.
        getAttributeList().addAttribute(_matrix);

        // create and install a GroupSceneNode instance to store the content objects
        contentGroup = new GroupSceneNode();
        // Use super.addChild here, because this class's addChild puts nodes into contentGroup.
        super.addChild(contentGroup);
        
        contentGroup.setPassLayout(true);
        
        // default settings
        _groupMatrix = new AttributeMatrix4x4
        (
        	"matrix",
        	new Matrix4x4(),
        	new PointFloat3(),
        	AttributeBehaviorModeEnum.INHERITABLE
        );

        // fitScene and getClippingRegion work on _groupMatrix, so this group carries the content
        // transform.
        contentGroup.getAttributeList().addAttribute(_groupMatrix);

        autoLayout = false;
        autoTranslation = false;
        _oneShotLayout = false;

        // set a suggested viewport size 
        setPreferredSize(new ViewportSize(2.0,2.0));

        _setDispatcher(new SimpleDispatcher(this));
    }
            
    //Class properties
	/**
	Returns the products release number.
	@return String The products release number.
	*/
    public synchronized String getReleaseInfo()
    {
        return RELEASE_INFO;
    }

// properties =======================================================

    /**
    Returns a boolean to indicate whether the automatic layout feature is on.  
    When set to true, layout will optimize the scene render scale with the parent's allocated
    bounds and optimize scene location to its centralized location. This
    scale factor and translation are also maintained throughout all drawing passes.
    When set to false, all objects created and added onto this group node will be drawn locally.
    @return boolean Flag of whether auto layout is on.  True if on, False if off.
    */
    public boolean getAutoLayout() 
    { 
        return this.autoLayout;
    }

    /**
    Sets the automatic layout flag.  This method explicitly overrides manual transformation. Default 
    method values are false.
    @param autoLayout boolean Flag of whether auto layout is on.  True if on, False if off.
    */
    public void setAutoLayout(boolean autoLayout) 
    {
       	// Only a real change triggers an update.
       	if (this.getAutoLayout() != autoLayout)
       	{
             this.autoLayout = autoLayout;
          
            // update if this value has changed
            sendUpdateNeeded();
       }   
    }

    /**
    Returns a boolean to indicate if autotranslation of the scene is on or off.  
    @return boolean Flag of whether autotranslation is on or off.  True if on, False if off.
    */
    public boolean getAutoTranslation()
    {
        return this.autoTranslation;
    }

    /**
    Set the automatic translation flag.  When set to true the layout
    adjusts the viewport to keep the objects center in view.
    @param autoTranslation boolean Flag of whether autotranslation is on or off.  
    True if on, False if off.  
    */
    public void setAutoTranslation(boolean autoTranslation)
    {
       	if (this.getAutoTranslation() != autoTranslation)
       	{
             this.autoTranslation= autoTranslation;
           
            // update if this value has changed
            sendUpdateNeeded();
       }   
    }

    /**
	Causes a one-time fit of the scene to the allocated window.
    **/
    public void normalizeView()
    {
        // set the OneShot flag to have fitScene called on the next pass
        _oneShotLayout = true;
        // The flag is consumed and cleared at the end of fitScene.
        sendUpdateNeeded();
    }

	// the ISimpleDispatched update does nothing here
	public void simpleUpdate() {}

    /**
     * Accept method for the traverser.
     */
    public TraverserResultEnum accept
    (
        TraverserBase traverser
    )
    {
        // keep a local reference to the traverser
        // so the visitors operations can juggle its state.
        this._traverser = traverser;

        TraverserResultEnum tr = traverser.traverseComponentSceneNode(this);

        return tr;
    }

    // override the ManageableComponentSceneNode method, layoutComponent.  This method
    // is called when laying out the scene.  The Viewport2D checks for the existence of manageable
    // child nodes, hands them its bounds and sets the Viewport2D local managed flag to true.
    protected TraverserResultEnum layoutComponent(Context context)
    {
        // compute the real bounds within the parent given its insets
        ViewportBounds intrinsicBounds = getBoundsWithInsets(context);

        // traverse through the immediate children looking for manageable components
        List children = contentGroup.getChildren();
        if(children != null)
        {
            java.util.Iterator it = children.iterator();
            while(it.hasNext())
            {
                // loop with iterator
                ISceneNode node = (ISceneNode)it.next();

                // Only manageable children are placed. They give up their own viewport and get
                // this node's inset bounds.
                if(node instanceof IManageableComponentSceneNode)
                {
                    // the node will subordinate any parent viewport creation
                    ((IManageableComponentSceneNode)node).setManaged(true); 

                    // the child does not create its own viewport
                    ((IManageableComponentSceneNode)node).setCreateViewport(false);

                    // layout phase, at least one node wants to be managed by parent
                    _isManaged = true;

                    // and send the node its bounds
                    ((IManageableComponentSceneNode)node).setBounds(intrinsicBounds);
                }
            }
        }   

        // if no children were managed then there is no reason to intercept the traverser
        if(!_isManaged)
        {
            // No managed child means the traverser need not go deeper.
            return TraverserResultEnum.NO_DEEPER;
        }

        return TraverserResultEnum.OK;
    }
        
    // override the ManageableComponentSceneNode drawComponent method
    protected void drawComponent(Context cx)
    { 
        // fit the scene on request or when auto-layout is on and no child is managed
        if ((_oneShotLayout) || (autoLayout && !_isManaged))
        {
            // Managed children are placed through their bounds, so auto-layout fits the scene only
            // when none is managed.
            fitScene(cx);
        }
    }
    
    protected float getDefaultDropShadowDepth()
    {
        return 0.0f;
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Override the ISceneNode preDraw and postDraw methods.  Push and pop the drop shadow
    // state and fit the scene at the end of the layout pass.
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public TraverserResultEnum preDraw
    (
        Context cx, 
        TraversalContextModeEnum tcMode, 
        DrawPassEnum drawPass
    )
    {   
        // monitor the state of drop shadows needed in the scene
        if(tcMode == TraversalContextModeEnum.DRAW)
        {
            // Push and pop share this condition. It must not change between preDraw and postDraw,
            // or the drop shadow state gets out of balance.
            if(_isManaged && _createViewport)
            {
                cx.pushDrawDropShadowsFirst(_sceneHasDropShadows);
            }
        }
    
        return super.preDraw(cx, tcMode, drawPass);
    }

    public DrawPassEnum postDraw
    (
        Context cx, 
        TraversalContextModeEnum tcMode, 
        DrawPassEnum drawPass
    )
    {
        // pop the drop shadow state pushed on the way down
        if(tcMode == TraversalContextModeEnum.DRAW)
        {
            if(_isManaged && _createViewport)
            {
                cx.popDrawDropShadowsFirst();
            }
        }

        // fit the scene at the end of the layout pass
        if(tcMode == TraversalContextModeEnum.LAYOUT)
        {
            // This runs after every layout pass. fitScene changes nothing unless autoLayout or a
            // one-shot request is set.
            fitScene(cx);
        }

        // call super
        return super.postDraw(cx, tcMode, drawPass);
    }

    /**
     * Fit the scene to the view by iteratively scaling and, when auto translation or a one-shot
     * layout is requested, translating the content group's matrix so the projected extents
     * of the content fill the view volume.
     * @param context the drawing context
     */
    protected void fitScene(Context context)
    {
		Matrix4x4 camMatrix = null;
		PointFloat3 ext[];
        // Without autoLayout or a pending one-shot request, nothing below changes the matrices.
        boolean doIt = autoLayout || _oneShotLayout;
        int i, wasDefined;
        double s0;
        PointFloat3 c, minPt, maxPt;
        PointFloat3 t0 = new PointFloat3();
        IManageableComponentSceneNode managed;
        Matrix4x4 cvtInverse = null;
        Matrix4x4 origWoW = null;
        // One slot per pass, indexed by i.
        double scales[] = new double[7];
        
        if (doIt)
        {
            ViewportBounds vpp = new ViewportBounds();
            List<ISceneNode> nodeList = contentGroup.getChildren();
            if(nodeList !=null)
            { 
                for(java.util.Iterator it = nodeList.iterator(); it.hasNext();)                
                {
                    ISceneNode node = (ISceneNode)it.next();
                
                    // get and test the object
                    managed = (node instanceof IManageableComponentSceneNode) 
                            ? (IManageableComponentSceneNode)node
                            : null;
                                    
                    // Managed children are released and handed empty bounds while the scene is
                    // fitted.
                    if (managed != null)
                    {
                        // release the node from management while measuring
                        managed.setManaged(false);
                        
                        // hand the node empty bounds
                        managed.setBounds(vpp); 
                    }
                }
            }
                    
            // Snapshot the full and local transforms, then move the full transform onto the
            // content group so the fit runs with _matrix reset.
            origWoW = new Matrix4x4(_matrix.getFullMatrix());
            _savedMatrix = new AttributeMatrix4x4("matrix", _matrix.getMatrix(), _matrix.getTranslation(), AttributeBehaviorModeEnum.INHERITABLE);

            _matrix.resetValue();

            // When the determinant is within 1e-13 of zero, no inverse is kept. The block
            // restoring _matrix after the fit is then skipped, and the original transform stays
            // folded into _groupMatrix.
            if (!Common.isZero(origWoW.determinant(), 1.e-13))
            {
                cvtInverse = new Matrix4x4(origWoW);
                cvtInverse.invert(origWoW.determinant());
            }
            
            _groupMatrix.setMatrix(origWoW);       

        }

        // iterate while computing the view scale factor
        wasDefined = 0;
        for(i=0;doIt;i++)
        {
            // The first pass measures the content as it is. Later passes first apply the previous
            // pass's offset and scale.
            if (wasDefined != 0)
            {
		        if (autoTranslation || _oneShotLayout)
                {
		            _groupMatrix.translate(t0.getX(), t0.getY(), t0.getZ());
                }
                _groupMatrix.premultiply(camMatrix);       
            }
		
            MeasureVisitor measureBoundsVisitor = new MeasureVisitor(context);
		    // _traverser is set in accept, which must run before any call to fitScene.
		    ForwardTraverser boundsTraverser = new ForwardTraverser(measureBoundsVisitor, this._traverser.getAttributes());
            boundsTraverser.traverse(contentGroup);

            // combined projection and view transform of the camera
            Matrix4x4 projViewMatrix = new Matrix4x4(_camera.getProjection());
            projViewMatrix.multiply(_camera.getViewTransform());
		    
            // traverse the content nodes with the coordinate mapping visitor
            GetProjectedExtentsVisitor projVtx = new GetProjectedExtentsVisitor(context, new Matrix4x4(), null);
            // Use a full-frame traverser only when measuring reported that one is needed.
            TraverserBase traverser = measureBoundsVisitor.needsFullFrameTraverser()
                    ? new ForwardTraverser(projVtx, _traverser.getAttributes())
                    : new FramelessForwardTraverser(projVtx);
            traverser.traverse(contentGroup);

            // No projected extents, as with empty content, ends the fit here.
            if(projVtx.getMin() == null || projVtx.getMax() == null)
            {
                wasDefined = 0;
                break;
            }

            minPt = new PointFloat3(projVtx.getMin());
            maxPt = new PointFloat3(projVtx.getMax());

            if (autoTranslation || _oneShotLayout)
            {
                // compute a general translation
                t0 = PointFloat3.add(minPt, maxPt);
                // t0 = -(min+max)/2 moves the centre of the projected box to the origin. For
                // example min (-1,0,2) and max (3,4,2) give t0 (-1,-2,-2) and corrected extents
                // (-2,-2,0) to (2,2,0).
                t0.multiply(-0.5f);

                // correct the min and max extents for local translation
                minPt.add(t0);
                maxPt.add(t0);
            }    
            
            // compute the smallest positive scale that puts an extent point on a clip plane
            s0 = 0.; wasDefined = 0;
            
            ext = projVtx.getCoordinateExtents();
            // For each extent point c and each axis, solve for the uniform scale s that puts s*c
            // on a clip plane of projViewMatrix. The smallest positive s over all points and
            // planes is the largest scale that keeps every point inside. With an identity
            // projViewMatrix and c at 0.5 on an axis, the back plane gives s = 1/0.5 = 2 and the
            // front plane gives -2, which is rejected.
            for (int j=0; j<ext.length; j++)
            {
                c = ext[j];
                for (int axis=0; axis<3; axis++)
                {
                    // Set the points to the back plane and solve for the scale
                    double denom = 0;
                    for(int k=0; k<3; k++)
                    {
                        // Back plane: row axis equals row 3, so s times this sum must equal
                        // M[axis][3] - M[3][3].
                        denom += c.getValue(k)*(projViewMatrix.getValue(3, k) - projViewMatrix.getValue(axis, k));
                    }
                    // A zero denominator means scaling this point never reaches the plane, so the
                    // point is skipped.
                    if (!Common.isZero(denom))
                    {
                        double q = (projViewMatrix.getValue(axis, 3) - projViewMatrix.getValue(3, 3))/denom;
                        if (q > 0. && (wasDefined == 0 || q < s0))
                        {
                            wasDefined = 1;
                            s0 = q;
                        }
                    }
                    // Set the points to the front plane and solve for the scale.
                    denom = 0;
                    for(int k=0; k<3; k++)
                    {
                        // Front plane: row axis equals minus row 3, giving the sum of both rows
                        // and the negated constant.
                        denom += c.getValue(k)*(projViewMatrix.getValue(3, k) + projViewMatrix.getValue(axis, k));
                    }
                    if (!Common.isZero(denom))
                    {
                        double q = -(projViewMatrix.getValue(axis, 3) + projViewMatrix.getValue(3, 3))/denom;
                        if (q > 0. && (wasDefined == 0 || q < s0))
                        {
                            wasDefined = 1;
                            s0 = q;
                        }
                    }
                }
            }
  
            if (wasDefined != 0)
            {
                // Each pass measures the scale still needed, so s0 near 1 means the content
                // already fits. Passes 1 and 2 stop within 0.001 of 1, and passes 3 to 5 accept
                // 0.98 to 1.06. Pass 6 always stops, which limits the loop to seven measurements
                // and keeps i inside scales.
                switch (i)
                {
                case 0:
                    scales[i] = s0;
                    break;
                case 1:
                case 2:
                    scales[i] = s0;
                    if (s0 > 1.-.001 && s0 < 1.+.001)
                    {
                        doIt = false;
                    }
                    else if (scales[i-1] < 1. && scales[i] < 1.)
                    {
                        // Two successive passes below 1 shrink further than measured, by a factor
                        // of 0.6.
                        s0 = .6 * s0;
                    }
                    else if (scales[i-1] > 1. && scales[i] > 1.)
                    {
                        // Two successive passes above 1 grow by an extra 1%.
                        s0 = 1.01 * s0;
                    }
                
                    break;
                // From pass 3, alternating above and below 1 halves the distance to 1, e.g. 1.2
                // becomes 1.1 and 0.8 becomes 0.9.
                case 3:
                case 4:
                case 5:
                    scales[i] = s0;
                    if (s0 > 1.-.02 && s0 < 1.+.06)
                    {
                        doIt = false;
                    }
                    else if (scales[i-1] < 1. && scales[i] < 1.)
                    {
                        s0 = .6 * s0;
                    }
                    else if (scales[i-1] > 1. && scales[i] > 1.)
                    {
                        s0 = 1.01 * s0;
                    }
                    else 
                    {
                        // oscillating between being too small and too large
                        s0 = (s0 - 1.) /2. + 1.;
                    }
                    
                    break;
                case 6:
                    scales[i] = s0;
                    doIt = false;
                    break;   
                }
		            
                if (autoTranslation || _oneShotLayout)
                {
                    // Rescale the centring offset about the group's current translation t1: t0 =
                    // s0*(t0+t1) - t1. For example t0 (1,0,0), t1 (2,0,0) and s0 2 give (4,0,0).
                    PointFloat3 t1 = _groupMatrix.getTranslation();
                    t0.add(t1);
                    t0.multiply((float)s0);
                    t0.subtract(t1);
                }
                    
                // scale to apply on the next step
                camMatrix = Matrix4x4.createScale(s0);
            }
            else
            {
                // No point yields a positive scale, so stop without another step.
                doIt = false;
            }
        }
	        
        // Apply the step computed by the last pass.
        if (wasDefined != 0)
        {
            if (autoTranslation || _oneShotLayout)
            {
                _groupMatrix.translate(t0.getX(), t0.getY(), t0.getZ());
            }
            _groupMatrix.premultiply(camMatrix);
        }
    
        // If I had to do a normalize transform, pre-transform the result by the inverse of it and then
        // put the resulting transform back in the original space.
        if (cvtInverse != null)
        {
            // Express the fitted group transform through the inverse of the original, then put the
            // original back on _matrix so the fit does not replace it.
            Matrix4x4 tmpMatrix = new Matrix4x4(_groupMatrix.getFullMatrix());
            tmpMatrix.premultiply(cvtInverse);       
            _groupMatrix.resetValue();
            _groupMatrix.setMatrix(tmpMatrix);       
            _matrix.setInheritedMatrix(_savedMatrix);
            _matrix.setMatrix(origWoW);
        }
    
        // reset the one-shot flag
        _oneShotLayout = false;
    }
    
    /**
     * Add a child to the Viewport2D.
     * @param <ISceneNode> child    A child node.
     */
    public synchronized void addChild
    (
        ISceneNode child
    )
    {
        // Content goes into contentGroup so it takes _groupMatrix.
        contentGroup.addChild(child);
    }
    
    /**
     * Remove a child from the Viewport2D.
     * @param <ISceneNode> child    A child node.
     */
    public synchronized void removeChild
    (
        ISceneNode child
    )
    {
        // A detached manageable node may create its own viewport again.
        contentGroup.removeChild(child);

        // release the detached node
        if(child instanceof IManageableComponentSceneNode)
        {
            ((IManageableComponentSceneNode)child).setManaged(false);

            // set the node to be free to make its own viewport
            ((IManageableComponentSceneNode)child).setCreateViewport(true);    
        }
      
    }

    /**
     * Remove all children from the Viewport2D.  The local group is kept.
     */
    public synchronized void removeAllChildren()
    {
        List children = contentGroup.getChildren();

        // release all children
        if(children != null)
        {
            java.util.Iterator it = children.iterator();
            while(it.hasNext())
            {
                ISceneNode node = (ISceneNode)it.next();
                if(node instanceof IManageableComponentSceneNode)
                {
                    ((IManageableComponentSceneNode)node).setManaged(false);

                    // set the node to be free to make its own viewport
                    ((IManageableComponentSceneNode)node).setCreateViewport(true);    

                }
            }
        }   

        // clean the whole subgraph and add back the contentGroup
        super.removeAllChildren();
        contentGroup.removeAllChildren();
        // super.removeAllChildren also detaches contentGroup. Re-adding it keeps nodes from later
        // addChild calls under this node.
        super.addChild(contentGroup);
    }
   
    /**
	Returns the horizontal direction desired of the viewport.  
    See ViewportHorizontalDirectionEnum for values.
	@return ViewportHorizontalDirectionEnum 
	**/
    public ViewportHorizontalDirectionEnum getViewportHorizontalDirection()
    {
        return _viewportHorizontalDirection;
    }

    /**
	Sets the horizontal direction of the viewport.
	See ViewportHorizontalDirectionEnum for values.
		                                                           
	@param horizontalDirection ViewportHorizontalDirectionEnum 
    The horizontal direction to set.
	@return void
	**/
	public void setViewportHorizontalDirection
	(
		ViewportHorizontalDirectionEnum horizontalDirection
	)
	{
		// setter method
		_viewportHorizontalDirection = horizontalDirection;
	}
   
    /**
     * Returns the clipping area given by the unit square mapped through the content
     * group's local matrix, or null when clipping is disabled.
     */
	public ClippingArea getClippingRegion()
	{
		ClippingArea ca = null;
		if (this.getClippingEnabled())
		{
			PointFloat2 lo = new PointFloat2(-1.0f, -1.0f);
			PointFloat2 hi = new PointFloat2(1.0f, 1.0f);
			// Only the group's local matrix is applied to the unit square's corners. A mirroring
			// matrix leaves lo above hi.
			this._groupMatrix.getLocalMatrix().transform(lo, lo);
			this._groupMatrix.getLocalMatrix().transform(hi, hi);
			ca = new ClippingArea(lo.getX(), hi.getX(), lo.getY(), hi.getY());
		}
		
		return ca;
	}

// ====================================================================================================


	// constants
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	
	// Release notes for the class.
	private static final String RELEASE_INFO = "OV31/65479" ;

    // implementation storage
    protected TraverserBase _traverser;
    /**
     * Initialised here so the constructor can add it to the attribute list before anything else.
     */
    protected AttributeMatrix4x4 _matrix = new AttributeMatrix4x4("matrix", 
		new Matrix4x4(),
		new PointFloat3(), 
		AttributeBehaviorModeEnum.INHERITABLE);
	// used to reset the value
    protected AttributeMatrix4x4 _savedMatrix;
    // matrix attribute of the content group
    protected AttributeMatrix4x4 _groupMatrix;
    private boolean autoLayout;
    private boolean autoTranslation;
    // Requests a single fit of the scene, set by normalizeView
    protected boolean _oneShotLayout;
    // Internal group node that holds the content children
    private GroupSceneNode contentGroup;
   
}
