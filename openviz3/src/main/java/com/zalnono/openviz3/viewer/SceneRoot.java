package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISceneParent;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

/**
 * SceneRoot node
 * <p> SceneRoot is the root SceneNode used by the viewer 
 */

public class SceneRoot extends GroupSceneNode implements ISceneParent {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
  private RenderModeEnum renderMode;
  private ISelectionList selectionList;
  private GeometrySceneNode titleNode;
  private GeometrySceneNode expiryNode;
  private Camera camera;
  /**
   * Starts negative, so no child is drawn until updateLabels or resetLabels sets a count of zero
   * or more.
   */
  private int daysLeft = -2;
  private String title = null;
  private String caption = null;
  
  public SceneRoot() {
    setPassLayout(true);
  }
  
  /*
   * Adds an ISceneNode.
   *
   * @param node the ISceneNode to add.
   */
  @Override
  public void addChild(ISceneNode node) {
    super.addChild(node);
  }

  /*
   * Removes an ISceneNode.
   *
   * @param node the ISceneNode to remove.
   */
  @Override
  public void removeChild(ISceneNode node) {
    super.removeChild(node);
  }

  /*
   * Insert a new ISceneNode at a specified index.
   *
   * @param node the ISceneNode to insert.
   * @param childIndex the index for insert.
   */
  @Override
  public void insertChildAt(ISceneNode node, int childIndex) {
    super.insertChildAt(node, childIndex);
  }
  
  /*
   * Returns the maximum legal childIndex.
   *
   * @return Returns maxChildIndex.
   */
  @Override
  public int getMaxChildIndex() {
    return super.getMaxChildIndex();
  }

  /*
   * Used by viewer make sure all viewport Nodes are updated to same bounds.
   *
   * @param viewportBounds the viewport bounds setting to set on Viewport.
   */
  public void setViewport(ViewportBounds viewportBounds) {
    // list of viewport nodes is implicit, so rather than create and maintain
    // look through children and update if they are viewport nodes
    List children = super.getChildren();
    // getChildren may return null when there are no children.
    if (children != null) {
    for (Iterator i = children.iterator(); i.hasNext();) {
      ISceneNode sceneNode = (ISceneNode) i.next();
      // Only manageable component children get the shared bounds and are marked managed; all other
      // children are left unchanged.
      if ((sceneNode != null) && (sceneNode instanceof IManageableComponentSceneNode)) {
        IManageableComponentSceneNode manageableComponentSceneNode = (IManageableComponentSceneNode)sceneNode;
        manageableComponentSceneNode.setBounds(viewportBounds);
        manageableComponentSceneNode.setManaged(true);
      }
    }
    }
  }

  /*
   * Starts the scene root; children are skipped when daysLeft is negative.
   */
  @Override
  public TraverserResultEnum preDraw(Context context, TraversalContextModeEnum traversalContextMode, DrawPassEnum pass) {
	TraverserResultEnum result = context.startSceneRoot(this, renderMode, selectionList);
 	// startSceneRoot is called even when children are skipped, so it always pairs with the
 	// finishSceneRoot call in postDraw.
 	if (daysLeft < 0) {	
 		// reject trying to draw children
 		result = TraverserResultEnum.NO_DEEPER;
 	} 
    return result;
  }
	

 /* Draws the splash screen text, if any, and finishes the scene root.
   *
   * @return DrawPassEnum.DONE
   */
  @Override
  public DrawPassEnum postDraw(Context context, TraversalContextModeEnum traversalContextMode, DrawPassEnum pass) {
    
	// Text is drawn only in DRAW mode and only after updateLabels was last called with
	// showSplashScreen true.
	if (traversalContextMode == TraversalContextModeEnum.DRAW && (titleNode != null)) {
      // Saved here and restored in the finally block, so the font settings below never persist
      // past this node, even if drawing throws.
      context.saveFontAttributes();
      try {
	    // The camera is created on first use and reused on later frames.
	    if (camera == null) {
	    	// default camera for the splash screen text, created once
	    	camera = new Camera(new ViewVolume(), ReadOnlyCamera.PositionDefault, ReadOnlyCamera.OrientationDefault, true);
	    }
	    context.setCamera(camera);
	
	    Viewport viewport = context.getWindow();
	    // Spans the whole window; closed by finishViewport below.
	    context.startViewport(null, viewport, DrawPassEnum.FIRST);
	    context.setFontSize(22.0);
	    context.setFontFamily("Arial");  
	    context.setFontWeight(FontWeightEnum.BOLD);
	    context.setTextColor(new Color(.75f, .75f, .75f));
	    context.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.CENTER);
	    context.drawGeometrySceneNode(titleNode);	// draw the title
	
	    // draw the caption and days left
	    double vpWidth = viewport.getWidth();
	    double vpHeight = viewport.getHeight();

	    if (expiryNode != null) {
    		double offset = 0.0;
    		// A zero height leaves the offset at 0. For an 800x600 window the offset is 800/600 -
    		// 1, about 0.333; a square window gives 0.
    		if (vpHeight > 0.0) {
       			offset = (vpWidth / vpHeight) - 1.0;
       		}
       		// translate across to the right by offset
    		context.pushMatrix(Matrix4x4.createTranslation(new PointFloat3((float) offset, 0.0f, 0.0f)));
       	    	    
	    // we use a smaller font for the caption
	    	context.setFontSize(10.0);
	    	context.setFontFamily("Arial");  
	    	context.setFontStyle(FontStyleEnum.NORMAL);
	    	context.setFontWeight(FontWeightEnum.BOLD);
	    	context.setTextColor(new Color(.5f, .5f, .5f));
	    	context.setTextHorizontalAlignment(TextHorizontalAlignmentEnum.RIGHT);
	    	context.setTextJustification(TextJustificationEnum.END); // text anchored right
	    	context.setTextVerticalAlignment(TextVerticalAlignmentEnum.BOTTOM);	
	    	// billboard text is sized by the font size
	    	context.setBillboardTextSizeMode(BillboardTextSizeModeEnum.FONT_SIZE);	
	    	context.drawGeometrySceneNode(expiryNode);
	    	// Pops the translation pushed above, before the viewport is finished.
	    	context.popMatrix();
	    }
	    context.finishViewport(this);
      }
      finally {
        context.restoreFontAttributes();
      }
    }
	
    // Runs in every traversal mode, whether or not splash text was drawn.
    context.finishSceneRoot(this, selectionList);
    this.getAttributeList().clearDirties();
	return DrawPassEnum.DONE;
  }
  
  /*
   * Set to actual RenderMode used by current renderer for SceneObjects.
   */
  public void setRenderMode(RenderModeEnum renderMode) {
    this.renderMode = renderMode;
  }

  /*
   * Set to SelectionList used to collect/highlight current selection.
   */
  void setSelectionList(ISelectionList selectionList) {
    this.selectionList = selectionList;
  }
  
  /* 
   * Updates the labels with no days left, title, caption or expiry text.
   */
  void resetLabels(boolean showSplashScreen) {
	 // A count of zero lets preDraw draw children again.
	 updateLabels(showSplashScreen, 0,  null,  null,  null); 
  }

  /*
   * Turns the splash labels off; turning them on keeps the labels updateLabels last set.
   */
  void setLabelsOn(boolean labelsOn) {
    if (!labelsOn) {
      resetLabels(false);
    }
  }

  /*
   * Sets whether the scene is shown as an evaluation: without one the labels are off.
   */
  void setEvaluation(boolean evaluation) {
    setLabelsOn(evaluation);
  }

  /*
   * Shows or hides the watermark labels.
   */
  void setShowWatermark(boolean show) {
    setLabelsOn(show);
  }

  /* Updates the information on the splash screen referenced by the scene.
   */
  void updateLabels(boolean showSplashScreen, int daysLeft, 
		  			String title, String caption, String licenseExpiry) {
	// Stored before the nodes are built; preDraw reads it to decide whether children are drawn.
	this.daysLeft = daysLeft;
	if (title == null) {
		this.title = null;
	} else {
		this.title = new String(title);
	}
	if (caption == null) {
		this.caption = null;
	} else {
		this.caption = new String(caption);
	}
	   
	// With both nodes null, postDraw draws no splash text.
	if (!showSplashScreen) {
		titleNode = null;
		expiryNode = null;
	} else { // need to create scene
	    // construct a unstructured field containing a single point
	    // to position the text geometry at the center of the view volume
	    {
		    // points are stored in a ArrayPointFloat3
	    	ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(1));
		    // The title sits at the origin and is centred by the alignment set in postDraw.
		    points.setValue(0, new PointFloat3(0.0f, 0.0f, 0.0f));
		
		    // indices into the points array are stored in a ArrayInt
		    ArrayInt indices = new ArrayInt(new Dimensions(1));
		    indices.setValue(0, 0);
		
		    // create the PointCellSet with the array of point indices
		    PointCellSet pointCellSet = new PointCellSet(indices);
		
		    // the text to display is stored in a ArrayString; it must have one element
		    ArrayString stringArray = new ArrayString(new Dimensions(1));
		    stringArray.setValue(0, this.title);
		
			// create the unstructured field with the points to be used for title
		    UnstructuredField field = new UnstructuredField(points);
		
		    // add the cell set and data to the field
		    field.addCellSet(pointCellSet);
		    DataArray textData = new DataArray(stringArray);
		
		    // the data are "formatted" so designate them this way
		    textData.setTag(DataTagEnum.FORMATTED_TEXT);
		    field.addNodeData(textData);
		    titleNode = new GeometrySceneNode(field);
		}
	    
	    {
		    // points are stored in a ArrayPointFloat3
	    	ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(1));
		    // Just inside the lower right corner, so the right- and bottom-aligned caption set in
		    // postDraw ends at that corner.
		    points.setValue(0, new PointFloat3(0.9999f, -0.9999f, 0.0f));
		
		    // indices into the points array are stored in a ArrayInt
		    ArrayInt indices = new ArrayInt(new Dimensions(1));
		    indices.setValue(0, 0);
		
		    // create the PointCellSet with the array of point indices
		    PointCellSet pointCellSet = new PointCellSet(indices);
		
		    // the text to display is stored in a ArrayString; it must have one element
		    ArrayString stringArray = new ArrayString(new Dimensions(1));
		    String tempCaption = new String(this.caption);
			// A negative count shows the licenseExpiry text in place of a count. A count of 1 uses
			// the singular, and any other count the plural, for example "0 days left". The break
			// puts this on a line below the caption.
			if (daysLeft < 0) {
				tempCaption = tempCaption + "<BR/>"+licenseExpiry;
			} else if (daysLeft == 1) {
				tempCaption = tempCaption+"<BR/>1 day left";
			} else {
				tempCaption = tempCaption+"<BR/>"+daysLeft+" days left";
			}
		    stringArray.setValue(0, tempCaption);
		    // create the unstructured field with the points to be used
		    UnstructuredField field = new UnstructuredField(points);
		
		    // add the cell set and data to the field
		    field.addCellSet(pointCellSet);
		    DataArray textData = new DataArray(stringArray);
		
		    // the data are "formatted" so designate them this way
		    textData.setTag(DataTagEnum.FORMATTED_TEXT);
		    field.addNodeData(textData);
		    expiryNode = new GeometrySceneNode(field);
	    }
	}
  }
	
}
