package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.Plane;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.HighlightModeEnum;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.LightTypeEnum;
import com.zalnono.openviz3.viewer.ToolkitUtil;
import com.zalnono.openviz3.viewer.renderer.Bitmap;
import com.zalnono.openviz3.viewer.renderer.OutputTypeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RendererBase;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Abstract base class for paint rendering. It extends RendererBase and hands the drawing
 * of geometry and text objects to a Painter, which wraps the graphics device.
 */
public abstract class PaintRenderer extends RendererBase implements ISortCallbacks {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	protected boolean _requiresSorter = true;            // true if renderer uses GeometrySorter
	protected boolean _sortOnTransparency = false;       // true if sorting is used with transparency
	protected boolean _generatesSVG = false;             // true if renderer writes SVG
	protected boolean _doesClipping = true;              // true if renderer clips before calling Painter
	protected boolean _drawsQuads = false;               // true if renderer draws quad chunks as quads (as opposed to triangles)
	protected boolean _drawsLineStrips = false;          // true if renderer draws line chunks as line strips (as opposed to lines)

	protected float _printerDPI = 72.0F;	// printer resolution
	
	protected Painter _painter;
	
	// protected member variables
	protected boolean _usesChunks = true;                // true if sorter sorts chunks
	protected GeometrySorter _sorter;

	protected Color _overrideColor;			// semi-transparent color override
	protected Color _overrideLineColor;		// line override color
	protected Color _overrideSurfaceColor;	// surface override color
	protected Color _overridePointColor;	// point override color
	
	private ArrayList<Matrix4x4> matrixStack;
	private boolean computeZFudge = true;
	private boolean enabledFlag;
	protected boolean _usesChunkingCache = true;

	// private variables
	private boolean dirty = false;
	private ArrayList<LightStructure> lights; 
	private Matrix4x4 viewMatrix, projectionMatrix, adjustedProjection, matrix, cachedMatrix2;
	private Matrix4x4 cachedMatrixG, cachedMatrixH;
	private PointFloat3 scratchPoint3 = new PointFloat3();
	private PointFloat4 scratchPoint4 = new PointFloat4();
	private float[] scratchFloats;
	private String defaultString;
	private Color ambientColor;
	private float gamma;
	private Stack<Bitmap> bitmapReleaseStack = new Stack<Bitmap>();

	// number of viewports started on the painter
	private int viewportDepth = 0;

	// for chunking caches 
	static final int defaultChunkSize = 32;				    // size of arrays in cache 
	/**
	 * 32 / 2 = 16.
	 */
	static final int CHUNK_CAPACITY = defaultChunkSize/2;
	static final int CHUNK_SIZE_LARGE = 10;
	static final int CHUNK_SIZE_SMALL = 8;
	private TriangleChunkingCache triangleCache = null;		
	private PointChunkingCache pointCache = null;
	private LineChunkingCache lineCache = null;
	private ThreeDTextChunkingCache threeDTextCache = null;
	private QuadChunkingCache quadCache = null;

	// private static variables
	private static final PointFloat3 zAxis = new PointFloat3(0, 0, 1);	

	/**
	 * Default constructor.
	 */
	public PaintRenderer() {

		_usesCaches = true;
		_painter = null;

		// start the matrix stack with an identity modelview matrix
		matrixStack = new ArrayList<Matrix4x4>(); 
		matrixStack.add(new Matrix4x4());
		gamma = -1.0f;
		enabledFlag = false;

		lights = new ArrayList<LightStructure>();

		// Paint renderer stores pixel size in renState
		_renState._pixelSize = ToolkitUtil.getScreenResolution();
	}

	/**
	 * Sets the output of the painter. The handle holds the actual device context.
	 */
	public void setOutput(Object contextHandle, OutputTypeEnum type) {

		// Printers use the fixed _printerDPI as the pixel size, and other outputs use the screen
		// resolution.
		if (type == OutputTypeEnum.PRINTER)
			_renState._pixelSize = _printerDPI;
		else
			_renState._pixelSize = ToolkitUtil.getScreenResolution();

		if (_painter != null)
			_painter.setOutput(contextHandle, type);
	}

	/**
	 * Returns render component.
	 */
	@Override
	public Object getComponent() {
		return null;
	}

	/**
	 * Starts a scene. Called at the start of drawing a scene.
	 * @param root the scene root
	 * @param modeOfRendering the mode of rendering
	 * @param selectionList the selection list
	 */
	@Override
	public TraverserResultEnum startSceneRoot(final GroupSceneNode root, RenderModeEnum modeOfRendering, ISelectionList selectionList) {
		super.startSceneRoot(root, modeOfRendering, selectionList);

		if (_painter != null) {
			_painter.setBackgroundColor(_renState._background);
			_painter.setWindow(_renState._window);
		}

		// finishSceneRoot branches on this stored mode, so it must be set on every start.
		_renState._eRenMode = modeOfRendering;
		_renState._bGroupSelected = false;
		_renState._selectedGroup = null;

		// notify painter that a scene is starting
		if (modeOfRendering == RenderModeEnum.DRAW )  {
			if (_painter != null)
				_painter.startScene();
			_renState._selectionList = selectionList;
		}
		else if (modeOfRendering != RenderModeEnum.UPDATE) {
			// Every mode other than DRAW and UPDATE is handled as picking.
			startSceneRootPicking(modeOfRendering, selectionList);
		}

		// Reset on every scene so a fresco left unbalanced in one scene cannot block fresco
		// handling in the next.
		_renState._frescoDepth = 0;

		// reset lights
		_resetLights();
		return TraverserResultEnum.OK;
	}

	/**
	 * Finishes a scene. Called when the scene has finished drawing.
	 * @param root the scene root
	 * @param selectionList the selection list
	 */
	@Override
	public void finishSceneRoot(final GroupSceneNode root, ISelectionList selectionList) {
		if (_renState._eRenMode == RenderModeEnum.DRAW )  {
			if (_painter != null) {
				_painter.finishScene();
			}
		}
		else if (_renState._eRenMode != RenderModeEnum.UPDATE )
			finishSceneRootPicking(selectionList);
	}

	/**
	 * Starts drawing a viewport - called before a field is drawn.
	 * @param viewport the viewport to draw
	 * @param viewportRect the viewport rectangle
	 * @param drawPass the draw pass
	 */
	@Override
	public TraverserResultEnum startViewport(IViewport viewport, Viewport viewportRect, DrawPassEnum drawPass) {
		// The viewport is clipped to the window before it is recorded or sent to the painter.
		if (!_renState._window.contains(viewportRect))
			viewportRect = _renState._window.clip(viewportRect);
		ViewportTypeEnum type = ViewportTypeEnum.VIEWPORT_2D;
		if (viewport != null) 
			type = viewport.getViewportType();
		_renState._viewportType = type;
		_renState._viewportCounter++;
		_renState._viewports.add(viewportRect);

		// In DRAW pass we track a stack of transparent drop shadow settings.
		if (_renState._eRenMode == RenderModeEnum.DRAW)  {
			// A null viewport defaults to blending drop shadows. The push happens only in DRAW
			// mode and finishViewport pops only in DRAW mode, so the mode must not change between
			// the two calls.
			Boolean bDropShadows = (viewport == null ? true : viewport.getBlendTransparentDropShadows());
			_renState._blendTransparentDropShadows.push(bDropShadows);
		}
		if (_painter != null) {
			_painter.setBlendTransparentDropShadows(_renState.blendTransparentDropShadows());
		}

		// tell painter to start drawing viewport
		Color background = null, borderColor = null;
		double borderWidth = 1;
		int borderStyle = 0;
		// Background and border come from the viewport only on the first pass. Other passes send
		// null colors, width 1 and style 0.
		if (viewport != null && drawPass == DrawPassEnum.FIRST) {
			background = viewport.getBackgroundColor();
			borderColor = viewport.getBorderColor();
			borderWidth = viewport.getBorderLineWidth();
			borderStyle = viewport.getBorderLinePatternIndex();
		}

		if (_painter != null) {
			// set line information
			LineAttribute line = new LineAttribute(borderColor,  _renState._lineWidth, _renState._lineStyle,
					_renState._lineOpacity, false, _renState._preciseSuperSampledLines, _renState._imageMapArea);
			_painter.setLineAttributes(line);
			_painter.setViewport(viewportRect, background, borderColor, borderWidth, borderStyle);
		}

		// Without a camera the viewport stops here: no sorter is made, viewportDepth is not raised
		// and picking is not started.
		if (_renState._camera == null) {
			return TraverserResultEnum.OK;
		}

		// check and set viewport type
		_renState._doesViewportSupportLighting = (type == ViewportTypeEnum.VIEWPORT_3D || 
				_renState._camera.getType() == CameraTypeEnum.ORTHOGRAPHIC_TWO_AND_HALF_D);
		// Matrices are updated before the UPDATE early return so that update traversals also see
		// the current view and projection.
		updateMatrices(type);

		if (_renState._eRenMode == RenderModeEnum.UPDATE) {
			return TraverserResultEnum.OK;
		}

		_renState._eViewportPass = DrawPassEnum.FIRST;
		// Only 3D viewports get a sorter; 2D viewports draw straight to the painter. Both branches
		// mark the transparent layer pass in the same way.
		if (type == ViewportTypeEnum.VIEWPORT_3D) {
			_sorter = createSorter(drawPass);
			if (drawPass == DrawPassEnum.LAYER_TRANSPARENT)
				_renState._eViewportPass = DrawPassEnum.LAYER_TRANSPARENT;
		}
		else {
			_sorter = null;
			if (drawPass == DrawPassEnum.LAYER_TRANSPARENT)
				_renState._eViewportPass = DrawPassEnum.LAYER_TRANSPARENT;
		}

		// drop shadows may need a second pass, but not on layer passes
		if (drawPass == DrawPassEnum.FIRST)
			_renState._bDoTransparencyPass = _renState.drawDropShadowsFirst();
		else
			_renState._bDoTransparencyPass = false;

		// tell painter to begin drawing viewport
		viewportDepth++;
		if (_painter != null)
			_painter.startViewport(type, (_renState._eViewportPass == DrawPassEnum.FIRST ? true : false));
		_renState._hasDropShadows = false;

		return startViewportPicking(viewportRect);
	}

	/**
	 * Finish drawing a viewport.
	 * @param drawSurface draw surface group
	 */
	@Override
	public DrawPassEnum finishViewport(GroupSceneNode drawSurface)  {
		// reset modelview matrix & get rid of projection matrix
		resetMatrices();

		// Removes the rectangle added in startViewport; this runs in every mode, including UPDATE.
		_renState._viewports.remove(_renState._viewports.size() - 1);

		if (_renState._eRenMode == RenderModeEnum.DRAW)  {
			_renState._blendTransparentDropShadows.pop();
		}

		// UPDATE returns before any sorting or painter calls, matching the early return in
		// startViewport.
		if (_renState._eRenMode == RenderModeEnum.UPDATE)  {
			return DrawPassEnum.DONE;
		}

		// sort the collected geometry, which is drawn through the sort callbacks
		if (_sorter != null)
			_sorter.sort(this);

		// Sorting happens just above, and draws through the ISortCallbacks of this renderer, so it
		// must run before the painter viewport is closed. The depth check skips
		// painter.finishViewport for viewports that returned before the depth was raised.
		if (viewportDepth > 0) {
			viewportDepth--;
			if (_painter != null)
				_painter.finishViewport();
		}

		// After the pop, the painter gets the drop shadow setting of the enclosing viewport.
		if (_painter != null) {
			_painter.setBlendTransparentDropShadows(_renState.blendTransparentDropShadows());
		}

		// Cleared so later frescos and viewports without a sorter of their own do not reuse this
		// one.
		_sorter = null;	
		_resetLights();
		finishViewportPicking();

		if (_renState._bDoTransparencyPass) 
			return DrawPassEnum.LAYER_TRANSPARENT;

		// A LAYER_TRANSPARENT result asks for a second pass; it can only be set on a first pass,
		// so the second pass always ends with DONE.
		return DrawPassEnum.DONE;
	}

	/***
	 * Start fresco node.
	 * @param fresco - fresco node
	 */
	@Override
	public TraverserResultEnum startFresco(final GroupSceneNode fresco)  {

		_renState._frescoDepth++;

		// don't re-enter fresco
		if (_renState._frescoDepth > 1) {
			return TraverserResultEnum.OK;
		}

		if (_painter == null)
			return TraverserResultEnum.OK;

		// With a sorter, the geometry is collected and sorted later, so the sorter gets the fresco
		// plane now; without one, the painter is told at finish instead.
		if (_sorter != null) {
			// figure out plane normal (NDC) of fresco
			PointFloat4 xAxis = new PointFloat4(1, 0, 0, 1);
			PointFloat4 yAxis = new PointFloat4 (0, 1, 0, 1);
			PointFloat4 origin = new PointFloat4 (0, 0, 0, 1);
			// Projection times modelview maps the fresco's local x-y plane into NDC. If that
			// product were the identity, the projected points would be origin (0,0,0), x (1,0,0)
			// and y (0,1,0), and x cross y gives the normal (0,0,1).
			Matrix4x4  frescoMatrix = new Matrix4x4(adjustedProjection);
			frescoMatrix.multiply(_renState._mModelView);

			// transform to NDC
			frescoMatrix.transform (origin, origin);
			frescoMatrix.transform (xAxis, xAxis);
			frescoMatrix.transform (yAxis, yAxis);

			// project to unit cube and derive normal
			PointFloat3 origin3 = origin.project();
			PointFloat3 xxAxis = xAxis.project();
			PointFloat3 yyAxis = yAxis.project();
			PointFloat3 v1 = PointFloat3.subtract(xxAxis, origin3);
			PointFloat3 v2 = PointFloat3.subtract(yyAxis, origin3);
			PointFloat3 normal = PointFloat3.crossProduct(v1, v2);

			// tell sorter the plane of the fresco
			Plane frescoPlane = new Plane(origin3, normal);
			_sorter.startFresco(frescoPlane);
		}
		else {
			_painter.startFresco();
		}
		return TraverserResultEnum.OK;
	}


	/***
	 * Finish fresco node.
	 * @param fresco - fresco node
	 */
	@Override
	public void finishFresco(final GroupSceneNode fresco)  {

		_renState._frescoDepth--;

		// don't re-exit fresco
		if (_renState._frescoDepth > 0) {
			return;
		}

		if (_painter == null)
			return;

		if (_sorter != null) {
			_sorter.finishFresco();
		}
		else {
			// figure out plane normal (NDC) of fresco
			PointFloat4 xAxis = new PointFloat4 (1, 0, 0, 1);
			PointFloat4 yAxis = new PointFloat4 (0, 1, 0, 1);
			PointFloat4 origin = new PointFloat4 (0, 0, 0, 1);
			// The plane is taken from the modelview current at finish time, which must match the
			// one at start for the plane to describe the same fresco.
			Matrix4x4  frescoMatrix = new Matrix4x4(adjustedProjection);
			frescoMatrix.multiply(_renState._mModelView);

			// transform to NDC
			frescoMatrix.transform (origin, origin);
			frescoMatrix.transform (xAxis, xAxis);
			frescoMatrix.transform (yAxis, yAxis);

			// project to unit cube and derive normal
			PointFloat3 origin3 = origin.project();
			PointFloat3 xxAxis = xAxis.project();
			PointFloat3 yyAxis = yAxis.project();
			PointFloat3 v1 = PointFloat3.subtract(xxAxis, origin3);
			PointFloat3 v2 = PointFloat3.subtract(yyAxis, origin3);
			PointFloat3 normal = PointFloat3.crossProduct(v1, v2);

			// tell painter the plane of the fresco
			Plane frescoPlane = new Plane(origin3, normal);
			_painter.finishFresco(frescoPlane);
		}
	}

	/**
	 * Start drawing a billboard.
	 * @param gn the group node
	 */
	@Override
	public TraverserResultEnum startBillboard(final GroupSceneNode gn) {
		return TraverserResultEnum.OK;
	}

	/**
	 * Finish drawing a billboard.
	 */
	@Override
	public void finishBillboard(final GroupSceneNode gn) {
	}

	/**
	 * Start drawing a shadow box.
	 * @param gn the group node
	 */
	@Override
	public TraverserResultEnum startShadowBox(final GroupSceneNode gn) {
		return TraverserResultEnum.OK;
	}

	/**
	 * Finish drawing a shadow box.
	 */
	@Override
	public void finishShadowBox(final GroupSceneNode gn) {
	}

	/**
	 * Start drawing a group.
	 * @param group the group node
	 */
	@Override
	public TraverserResultEnum startGroup(final GroupSceneNode group) {
		// track selection state of the group
		if (_renState._selectionList != null && _renState._eRenMode == RenderModeEnum.DRAW && _renState._eHighlightMode != HighlightModeEnum.NONE) {
			// Only the first selected group on the way down is recorded; selected groups nested
			// inside it do not replace it. finishGroup clears the state only when that same group
			// finishes.
			if (_renState._selectedGroup == null && _renState._selectionList.isSceneNodeSelected(group) == true) {
				_renState._bGroupSelected = true;
				_renState._selectedGroup = group;
			}
		}  
		return TraverserResultEnum.OK;
	}

	/**
	 * Finish drawing a group.
	 * @param group the group node
	 */
	@Override
	public void finishGroup(final GroupSceneNode group) {

		if (group == _renState._selectedGroup) {
			_renState._bGroupSelected = false;
			_renState._selectedGroup = null;
		}
	}

	/****************************************************************
	 * Implementations for standard matrix traverser interfaces
	 **************************************************************/

	/**
	 * Push a matrix onto the matrix stack (to the current top of stack).
	 * @param m the matrix
	 */
	@Override
	public void pushMatrix(Matrix4x4 m) {
		// The new top is the previous top times m, so each stack entry holds the full model
		// transform from the root; the base entry is the identity set up in the constructor.
		Matrix4x4 newMat = new Matrix4x4(matrixStack.get(matrixStack.size()-1));
		newMat.multiply(m);
		matrixStack.add(newMat);

		// without a view matrix there is no modelview matrix
		if (viewMatrix == null) {
			this._renState._mModelView = null;
		}
		else {
			// The modelview is rebuilt as view times model on every push so it always matches the
			// current top of the stack.
			_renState._mModelView = new Matrix4x4(viewMatrix);
			_renState._mModelView.multiply(newMat);
			matrix = _renState._mModelView;
		}
		enabledFlag = false;
	};

	/**
	 * Pop the last matrix off of the stack.
	 */
	@Override
	public void popMatrix() {	
		// Calls must pair with pushMatrix: popping the identity base entry leaves the stack empty,
		// and the get below then throws IndexOutOfBoundsException.
		matrixStack.remove(matrixStack.size()-1);
		Matrix4x4 topMat = matrixStack.get(matrixStack.size()-1);

		// without a view matrix there is no modelview matrix
		if (viewMatrix == null) {
			this._renState._mModelView = null;
		}
		else {
			// Recomputes the modelview from the restored top so it matches the state before the
			// matching push.
			_renState._mModelView = new Matrix4x4(viewMatrix);
			_renState._mModelView.multiply(topMat);
			matrix = _renState._mModelView;
		}
		enabledFlag = false;
	}

	/************************************************************************
	 * Methods to provide attributes common to all paint renderers
	 **********************************************************************/
	/**
	 * Pick geometry scene node.
	 */
	@Override
	public void pickGeometrySceneNode(GeometrySceneNode sceneNode)  {
		// _currentNode names the node being picked only for the duration of the draw.
		_currentNode = sceneNode;
		drawGeometrySceneNode(sceneNode);
		_currentNode = null;
	}

	/**
	 * Draw geometry scene node.
	 */
	@Override
	public void drawGeometrySceneNode(GeometrySceneNode sceneNode)  {
		if (_painter == null)
			return;
		super.drawGeometrySceneNode(sceneNode);
	}

	/** 
	 * Set texture map to render as image fill.
	 * @param textureMap the texture map
	 */
	@Override
	public void setTextureMap(IField textureMap) {
		_renState._textureMapField = textureMap;
	}

	/**
	 * Set a light in the scene.
	 * @param lightNum light number
	 * @param type the type of light
	 * @param lightColor the color of the light
	 * @param direction the direction of the light
	 * @param position the position of the light
	 * @param intensity the intensity of the light
	 */
	@Override
	public void setLight(int lightNum, LightTypeEnum type, Color lightColor, PointFloat3 direction, PointFloat3 position, double intensity) {

		if (type == LightTypeEnum.AMBIENT) {
			float r = ambientColor.getRed();
			float g = ambientColor.getGreen();
			float b = ambientColor.getBlue();
			float tr = r +  lightColor.getRed();
			float tg = g + lightColor.getGreen();
			float tb = b + lightColor.getBlue();
			// Each ambient light is added to the running ambient color, and each channel is
			// clamped to 255. For example 200 + 100 = 300 gives 255. ambientColor must already
			// hold a color here, because it is read before being replaced.
			r = (float) tr > 255 ? 255 : (int)tr;
			g = (float) tg > 255 ? 255 : (int)tg;
			b = (float) tb > 255 ? 255 : (int)tb;
			ambientColor = new Color((int)r, (int)g, (int)b);
		}
		else if (type == LightTypeEnum.DIRECTIONAL) {

			LightStructure light = new LightStructure();
			light.type = LightTypeEnum.DIRECTIONAL;
			light.color = lightColor;
			light.direction = direction; 
			// Directional and point lights accumulate in the list until _resetLights is called,
			// which happens at every scene start and viewport finish.
			lights.add(light);
		}
		else if (type == LightTypeEnum.POINT) {

			LightStructure light = new LightStructure();
			light.type = LightTypeEnum.POINT;
			light.color = lightColor;
			light.position = position; 
			lights.add(light);
		}
	}

	/**
	 * Paint an array of points.  
	 * @param points point positions
	 * @param colorRSource type of color
	 * @param colors color values
	 * @param imageMapAreaRSource type of image map area
	 * @param imageMapAreas image map area definitions
	 * @param svgRSource type of SVG
	 * @param svgArray SVG definitions
	 * @param scaleRSource type of source for scale data
	 * @param pointScales the scale values of the points
	 * @param pointAttr the point attributes
	 */
	public void paintPoints(ArrayPointFloat3 points, 
			RenderDataSourceEnum colorRSource,
			Array colors,
			RenderDataSourceEnum imageMapAreaRSource,
			ArrayString	imageMapAreas,
			RenderDataSourceEnum svgRSource,
			ArrayString svgArray,
			RenderDataSourceEnum scaleRSource,
			ArrayDouble pointScales,
			PointAttribute pointAttr) {

		if (_painter == null)
			return;
		// give painter the point data
		if (pointAttr != null) _painter.setPointAttributes(pointAttr);

		// Arrays are cleared first so data from an earlier call is not reused; a NONE source
		// leaves that array unset.
		_painter.resetArrays();
		if (colorRSource != RenderDataSourceEnum.NONE)
			_painter.setColorArrays(colors, null, null, colorRSource);
		if (imageMapAreaRSource != RenderDataSourceEnum.NONE)
			_painter.setImageMapAreaArray(imageMapAreas, imageMapAreaRSource);
		if (svgRSource != RenderDataSourceEnum.NONE)
			_painter.setSVGFormatArray(svgArray, svgRSource);
		if (scaleRSource != RenderDataSourceEnum.NONE)
			_painter.setPointScaleArray(pointScales, scaleRSource);

		_painter.paintPoints(points);
	}

	/**
	 * Paint screen-aligned text objects.
	 * @param points point positions
	 * @param text text strings
	 * @param onTop true if text should be on top
	 * @param bitmaps prerendered text bitmaps, or null
	 * @param fontIndex font index
	 * @param colorRSource type of source for color data
	 * @param colors color values
	 * @param imageMapAreaRSource type of source for image map area data
	 * @param imageMapAreas image map area definitions
	 * @param rotationRSource type of source for rotation data
	 * @param rotations rotation values
	 * @param svgRSource type of SVG source
	 * @param svgArray SVG definitions
	 * @param textAttr text attributes
	 * @param scales scales values
	 */
	public void paintBillboardText(ArrayPointFloat3 points, ArrayString text, boolean onTop,		
			TextBitmap[] bitmaps, byte[] fontIndex,
			RenderDataSourceEnum colorRSource,
			Array colors,
			RenderDataSourceEnum imageMapAreaRSource,
			ArrayString	imageMapAreas,
			RenderDataSourceEnum rotationRSource,
			ArrayFloat rotations,
			RenderDataSourceEnum svgRSource,
			ArrayString svgArray,
			TextAttribute textAttr,
			ArrayFloat scales) {    

		if (_painter == null)
			return;
		// give painter the text data
		if (textAttr != null) _painter.setTextAttributes(textAttr);

		_painter.resetArrays();
		if (colorRSource != RenderDataSourceEnum.NONE)
			_painter.setColorArrays(colors, null, null, colorRSource);
		if (rotationRSource != RenderDataSourceEnum.NONE)
			_painter.setTextRotationArray(rotations, rotationRSource);
		if (imageMapAreaRSource != RenderDataSourceEnum.NONE)
			_painter.setImageMapAreaArray(imageMapAreas, imageMapAreaRSource);
		if (svgRSource != RenderDataSourceEnum.NONE)
			_painter.setSVGFormatArray(svgArray, svgRSource);

		// With prerendered bitmaps, the strings, onTop and scales are not passed to the painter.
		if (bitmaps == null)
			_painter.paintBillboardText(points, text, onTop, fontIndex, scales);
		else 
			_painter.paintBillboardText(points, bitmaps, fontIndex);	
	}

	/**
	 * Paint a vector of 3D text objects.
	 * @param points point positions
	 * @param text text strings
	 * @param onTop true if text should be on top
	 * @param colorRSource type of source for color data
	 * @param colors color values
	 * @param imageMapAreaRSource type of source for image map area data
	 * @param imageMapAreas image map area definitions
	 * @param svgRSource type of SVG source
	 * @param svgArray SVG definitions
	 * @param textAttr text attributes
	 */
	public void paintThreeDText(ArrayPointFloat3 points, ArrayString text, boolean onTop,
			RenderDataSourceEnum colorRSource,
			Array colors,
			RenderDataSourceEnum imageMapAreaRSource,
			ArrayString	imageMapAreas,
			RenderDataSourceEnum svgRSource,
			ArrayString svgArray,
			TextAttribute textAttr) {    

		if (_painter == null)
			return;
		// give painter the text data
		if (textAttr != null) _painter.setTextAttributes(textAttr);

		_painter.resetArrays();
		if (colorRSource != RenderDataSourceEnum.NONE)
			_painter.setColorArrays(colors, null, null, colorRSource);
		if (imageMapAreaRSource != RenderDataSourceEnum.NONE)
			_painter.setImageMapAreaArray(imageMapAreas, imageMapAreaRSource);
		if (svgRSource != RenderDataSourceEnum.NONE)
			_painter.setSVGFormatArray(svgArray, svgRSource);

		_painter.paint3DText(points, text, onTop);	
	}

	////////////////////////////////////////// Private Classes /////////////////////////////

	private static class TriangleChunkingCache extends SurfaceChunkingCache  {
		private TriangleChunkingCache() {
			// Triangle caches use chunks of defaultChunkSize - 2 = 30 entries, while the other
			// caches use 32.
			super(new Dimensions(defaultChunkSize - 2));
		}
	}

	private static class QuadChunkingCache extends SurfaceChunkingCache  {
		private QuadChunkingCache() {
			super(new Dimensions(defaultChunkSize));
		}
	}

	private static class PointChunkingCache extends ChunkingCache {
		PointChunkingCache() {
			super(new Dimensions(defaultChunkSize));
		}  
	}

	private static class LineChunkingCache extends ChunkingCache  {
		LineChunkingCache() {
			super(new Dimensions(defaultChunkSize));
		}
	}

	private static class ThreeDTextChunkingCache extends ChunkingCache {
		ThreeDTextChunkingCache() {
			super(new Dimensions(defaultChunkSize));
		}
	}

	/**
	 * A directional light fills only direction and a point light fills only position; the other
	 * field stays null.
	 */
	private static class LightStructure {
		public LightTypeEnum type;
		public Color color;
		public PointFloat3 direction;
		public PointFloat3 position;

		private LightStructure() {
		}
	}
	
}
