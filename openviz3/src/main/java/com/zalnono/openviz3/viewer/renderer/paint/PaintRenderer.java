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
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.LineCellSetAdapter;
import com.zalnono.openviz3.fw.field.LineStripCellSetAdapter;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.PointCellSetAdapter;
import com.zalnono.openviz3.fw.field.TransformFlags;
import com.zalnono.openviz3.fw.field.TriangleCellSetAdapter;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import com.zalnono.openviz3.viewer.renderer.RenderData;
import com.zalnono.openviz3.viewer.renderer.RenderDataFlags;
import com.zalnono.openviz3.viewer.renderer.SceneNodeRenderCache;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSetAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSetAdapter;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.renderer.GlyphRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;
import com.zalnono.openviz3.viewer.renderer.TextCellSetRenderCache;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat4;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.ICamera;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import java.util.List;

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

		// A viewport wholly outside the window is clipped to no area and has nothing to draw.
		if (viewportRect.getWidth() <= 0 || viewportRect.getHeight() <= 0)
			return TraverserResultEnum.NO_DEEPER;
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
		// The children get the modelview less its rotation. The model entry pushed is the one the
		// view turns into that modelview, so their own pushes go on from it; finishBillboard pops it.
		Matrix4x4 billboard = _billboardModelView(_renState._mModelView);
		matrixStack.add(new Matrix4x4(viewMatrix).invert().multiply(billboard));
		_renState._mModelView = billboard;
		matrix = billboard;
		enabledFlag = false;
		return TraverserResultEnum.OK;
	}

	/**
	 * Finish drawing a billboard.
	 */
	@Override
	public void finishBillboard(final GroupSceneNode gn) {
		popMatrix();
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
			r = tr > 255 ? 255 : (int)tr;
			g = tg > 255 ? 255 : (int)tg;
			b = tb > 255 ? 255 : (int)tb;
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

	/********************************************************************************
	 * Public methods
	 ********************************************************************************

	/*
	 * Handle lines from callback
	 */
	public void paintLines(ArrayPointFloat3 coordinates,
	                     RenderDataSourceEnum colorSource,			
			             Array colors,			
	                     RenderDataSourceEnum imageMapAreaSource,	
			             ArrayString imageMapAreas,	
						 RenderDataSourceEnum lineWidthSource,
						 ArrayFloat lineWidths,
						 RenderDataSourceEnum linePatternSource,
	                     ArrayByte linePatterns,
	                     RenderDataSourceEnum SVGFormatSource,	
	                     ArrayString SVGFormat,	
	                     ArrayFloat z,
						 LineAttribute attribute) 
	{
		// With no painter there is nothing to paint, and the call returns without side effects.
		if (_painter == null)
			return;
		if (attribute != null)
			_painter.setLineAttributes(attribute);
		// Clear the arrays left by the previous call. Any array whose source is NONE is not set
		// again, so only this call's data reaches the painter.
		_painter.resetArrays();
		if (colorSource != RenderDataSourceEnum.NONE) {
			// Lines have no front or back faces, so only the general color array is passed.
			_painter.setColorArrays(colors, null, null, colorSource);
		}
		if (imageMapAreaSource != RenderDataSourceEnum.NONE) {
			_painter.setImageMapAreaArray(imageMapAreas, imageMapAreaSource);
		}
		if (SVGFormatSource != RenderDataSourceEnum.NONE) {
			_painter.setSVGFormatArray(SVGFormat, SVGFormatSource);
		}
		if (lineWidthSource != RenderDataSourceEnum.NONE) {
			_painter.setLineWidthArray(lineWidths, lineWidthSource);
		}
		if (linePatternSource != RenderDataSourceEnum.NONE) {
			_painter.setLinePatternArray(linePatterns, linePatternSource);
		}
		_painter.paintLines(coordinates, z);
	}

	/**
	 * Same sequence as paintLines, but the coordinates are painted as strips.
	 */
	public void paintLineStrips(ArrayPointFloat3 coordinates,
						 RenderDataSourceEnum colorSource,			
						 Array colors,			
						 IDataMap colorMap,
	                     RenderDataSourceEnum imageMapAreaSource,	
			             ArrayString imageMapAreas,	
						 RenderDataSourceEnum lineWidthSource,
						 ArrayFloat lineWidths,
	                     RenderDataSourceEnum linePatternSource,	
			             ArrayByte linePatterns,
	                     RenderDataSourceEnum SVGFormatSource,	
	                     ArrayString SVGFormat,	
	                     ArrayFloat z,
						 LineAttribute attribute) 
	{
		
		// With no painter there is nothing to paint, and the call returns without side effects.
		if (_painter == null)
			return;
		if (attribute != null)
			_painter.setLineAttributes(attribute);
		// Clear the arrays from the previous call, so arrays whose source is NONE stay unset.
		_painter.resetArrays();
		if (colorSource != RenderDataSourceEnum.NONE) {
			_painter.setColorArrays(colors, null, null, colorSource);
		}
		if (imageMapAreaSource != RenderDataSourceEnum.NONE) {
			_painter.setImageMapAreaArray(imageMapAreas, imageMapAreaSource);
		}
		if (SVGFormatSource != RenderDataSourceEnum.NONE) {
			_painter.setSVGFormatArray(SVGFormat, SVGFormatSource);
		}
		if (lineWidthSource != RenderDataSourceEnum.NONE) {
			_painter.setLineWidthArray(lineWidths, lineWidthSource);
		}
		if (linePatternSource != RenderDataSourceEnum.NONE) {
			_painter.setLinePatternArray(linePatterns, linePatternSource);
		}
		_painter.paintLineStrip(coordinates);
	}

	/*
	 * Handle clipped triangles from callback
	 */
	@Override
	protected void clippedTriangleCallback(ArrayPointFloat3 coordinates,
						 RenderDataSourceEnum colorSource,			
						 Array colors,			
						 ArrayColor frontColors,			
						 ArrayColor backColors,			
						 ArrayPointFloat3 textures,
	                     RenderDataSourceEnum imageMapAreaSource,	
			             ArrayString imageMapAreas,	
	                     RenderDataSourceEnum SVGFormatSource,	
	                     ArrayString SVGFormat
						 ) 
	{

		// Only DRAW mode paints. Every other render mode sends the triangles to picking, so the
		// sorter and painter are never touched there.
		if (_renState._eRenMode==RenderModeEnum.DRAW) {
			// Triangles are handed to the sorter with no extra per-triangle data (NONE, null)
			// rather than painted now.
			if (_sorter!=null) {
				_sorter.addTriangles(
					coordinates, 
					colorSource, colors,
					frontColors, backColors, textures,
					imageMapAreaSource, imageMapAreas,
					SVGFormatSource, SVGFormat,
					RenderDataSourceEnum.NONE, null);
			}
			else {
				// A null attribute leaves the painter's current surface attributes in place.
				paintTriangles(
					coordinates, 
					colorSource, colors,
					frontColors, backColors, textures,
					imageMapAreaSource, imageMapAreas,
					SVGFormatSource, SVGFormat, null);
			}
		} else {
			_pickTriangles(coordinates);
		}
	}

	/*
	 * Handle triangles
	 */
	public void paintTriangles(ArrayPointFloat3 coordinates,
						   RenderDataSourceEnum colorSource,			
						   Array colors,			
						   ArrayColor frontColors,			
						   ArrayColor backColors,			
						   ArrayPointFloat3 textures,
	                       RenderDataSourceEnum imageMapAreaSource,	
			               ArrayString imageMapAreas,	
	                       RenderDataSourceEnum SVGFormatSource,	
			               ArrayString SVGFormat,	
			               SurfaceAttribute attribute) 
	{
		// With no painter there is nothing to paint.
		if (_painter == null)
			return;
		if (attribute != null)
			_painter.setSurfaceAttributes(attribute);
		// Clear the arrays from the previous call before setting this call's arrays.
		_painter.resetArrays();
		if (colorSource != RenderDataSourceEnum.NONE) {
			_painter.setColorArrays(colors, frontColors, backColors, colorSource);
		}
		// Set on every call, with no source check, so a null here replaces the previous texture
		// array.
		_painter.setTextureIndexArray(textures);
		if (imageMapAreaSource != RenderDataSourceEnum.NONE) {
			_painter.setImageMapAreaArray(imageMapAreas, imageMapAreaSource);
		}
		if (SVGFormatSource != RenderDataSourceEnum.NONE) {
			_painter.setSVGFormatArray(SVGFormat, SVGFormatSource);
		}
		_painter.paintTriangles(coordinates);
	}

	/*
	 * Handle quads from callback
	 */
	public void paintQuads(ArrayPointFloat3 coordinates,
						  RenderDataSourceEnum colorSource,			
						  Array colors,			
						  ArrayColor frontColors,			
						  ArrayColor backColors,			
						  ArrayPointFloat3 textures,
	                      RenderDataSourceEnum imageMapAreaSource,	
			              ArrayString imageMapAreas,	
	                      RenderDataSourceEnum SVGFormatSource,	
	                      ArrayString SVGFormat,	
	                      SurfaceAttribute attribute) 
	{
		if (attribute != null)
			_painter.setSurfaceAttributes(attribute);
		// Clear the arrays from the previous call before setting this call's arrays.
		_painter.resetArrays();
		if (colorSource != RenderDataSourceEnum.NONE) {
			_painter.setColorArrays(colors, frontColors, backColors, colorSource);
		}
		// Set on every call, so a null replaces the previous texture array.
		_painter.setTextureIndexArray(textures);
		if (imageMapAreaSource != RenderDataSourceEnum.NONE) {
			_painter.setImageMapAreaArray(imageMapAreas, imageMapAreaSource);
		}
		if (SVGFormatSource != RenderDataSourceEnum.NONE) {
			_painter.setSVGFormatArray(SVGFormat, SVGFormatSource);
		}
		_painter.paintQuads(coordinates);
	}

	/********************************************************************************
	 * Protected cell rendering methods
	 ********************************************************************************

	/*
	 * Render points
	 */
	@Override
	protected void _drawPoints(SceneNodeRenderCache cache, int index, IField field, 
								PointCellSetAdapter adapter, boolean draw) 
	{
		// The cell set adapter needs the mesh attached before connectivity and cell data can be
		// read from it.
		MeshAdapter meshAdapter = new MeshAdapter();
		meshAdapter.attach(field.getMesh());
		adapter.setMesh(meshAdapter);

		// Get coordinate data
		DataArrayAdapter coordArrayAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates(coordArrayAdapter);
		ArrayPointFloat3 coordinates = new ArrayPointFloat3(coordArrayAdapter.getValues());
		NullMask nullMask = coordArrayAdapter.getNullMask();

		// Get node connectivity data
		ArrayInt nodeConnectivityList = adapter.getNodeConnectivityList();

		// Setup colors
		RenderDataFlags dataFlags = new RenderDataFlags();
		dataFlags.setColor();
		if (_generatesImageMaps) {
			dataFlags.setImageMapArea();
		}
		if (_generatesSVG) {
			dataFlags.setSVGFormat();
		}
		dataFlags.setGlyphScale();
		RenderData renderData = new RenderData(field, field.getMesh(), adapter, dataFlags);
		IDataMap colorDataMap = null;
		// Drawing checks the color type without a data map; other passes use the scene color map
		// when one is set.
		if (!draw && (_renState._colorDataMap != null)) {
			colorDataMap = _renState._colorDataMap.getDataMap();
		}
		renderData.checkColorType(colorDataMap);
		renderData.checkImageMapAreaType(null);
		renderData.checkSVGFormatType(null);
		// Glyph scale goes through the glyph data map when one is set, and is used unmapped
		// otherwise.
		renderData.checkPointScaleType((_renState._glyphDataMap != null) ? _renState._glyphDataMap.getDataMap() : null);

		// Process colors, normals, and data
		ProcessedArrays arrays = _processArraysPoints(index, adapter, renderData, nodeConnectivityList, nullMask, adapter.getCellCounts(), draw);

		// Handle colors
		PaintPointCellSetRenderCache cellSetCache = new PaintPointCellSetRenderCache(this, index, draw);

		ITransform fieldTransform = field.getTransform();
		if (fieldTransform != null) {
			TransformFlags flags = fieldTransform.getFlags();
			// Only a linear, non-identity transform is stored. An identity needs no matrix, and
			// other transforms are not passed to the cache here.
			if (flags.isLinear() && !flags.isIdentity()) {
				cellSetCache.setFieldTransform(fieldTransform.getMatrix());
			}
		}
		
		cellSetCache.setCoordinates(coordinates);
		cellSetCache.setIndices(arrays.indicesArray);
		cellSetCache.setCellCounts(arrays.cellCountsArray);
		cellSetCache.setNullMask(arrays.nullCells);
		// A point-specific color map takes precedence over the general color map.
		IDataMapSource colorMap = (_renState._pointColorDataMap != null) ? _renState._pointColorDataMap:_renState._colorDataMap;
		cellSetCache.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), colorMap);
		cellSetCache.setImageMapAreas(arrays.imageMapAreasArray, renderData.getImageMapAreaSource(), null);
		cellSetCache.setSVGFormats(arrays.SVGFormatsArray, renderData.getSVGFormatSource());
		cellSetCache.setScales(arrays.pointScalesArray, renderData.getGlyphScaleSource(), _renState._glyphScaleDataMap);
		
		// handle cached or non-cached
		if ((_usesCaches) || (draw)) {
			if (cache.getCellSet(index) != null) {
				cache.setCellSet(index, cellSetCache);
			} else {
				cache.addCellSet(cellSetCache);
			}
		} else {
			cellSetCache.execute(_renState);
		}
	}

	/*
	 * Render lines
	 */
	@Override
	protected void _drawLines(SceneNodeRenderCache cache, int index, IField field, 
					LineCellSetAdapter adapter, boolean draw) 
	{
		// The cell set adapter needs the mesh attached before connectivity can be read from it.
		MeshAdapter meshAdapter = new MeshAdapter();
		meshAdapter.attach(field.getMesh());
		adapter.setMesh(meshAdapter);

		// Get coordinate data
		DataArrayAdapter coordArrayAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates(coordArrayAdapter);
		ArrayPointFloat3 coordinates = new ArrayPointFloat3(coordArrayAdapter.getValues());
		NullMask nullMask = coordArrayAdapter.getNullMask();

		// Get node connectivity data
		ArrayInt nodeConnectivityList = adapter.getNodeConnectivityList();

		// Setup colors
		RenderDataFlags dataFlags = new RenderDataFlags();
		dataFlags.setColor();
		dataFlags.setLineWidth();
		dataFlags.setLinePattern();
		if (_generatesImageMaps) {
			dataFlags.setImageMapArea();
		}
		if (_generatesSVG) {
			dataFlags.setSVGFormat();
		}
		RenderData renderData = new RenderData(field, field.getMesh(), adapter, dataFlags);

		// Process colors and data
		ProcessedArrays arrays = _processArraysLines(index, adapter, renderData, nodeConnectivityList, nullMask, draw);

		// Handle colors
		PaintLineCellSetRenderCache cellSetCache = new PaintLineCellSetRenderCache(this, index, draw);

		ITransform fieldTransform = field.getTransform();
		if (fieldTransform != null) {
			TransformFlags flags = fieldTransform.getFlags();
			// Only a linear, non-identity transform is stored as a matrix.
			if (flags.isLinear() && !flags.isIdentity()) {
				cellSetCache.setFieldTransform(fieldTransform.getMatrix());
			}
		}

		// Stored in the processed arrays so the cache and the processed data share one coordinate
		// array.
		arrays.coordinatesArray = coordinates;

		// save off arrays
		cellSetCache.setCoordinates(arrays.coordinatesArray);
		cellSetCache.setIndices(arrays.indicesArray);
		cellSetCache.setCellCounts(arrays.cellCountsArray);
		cellSetCache.setNullMask(arrays.nullCells);
		// A line-specific color map takes precedence over the general color map.
		IDataMapSource colorMap = (_renState._lineColorDataMap != null) ? _renState._lineColorDataMap:_renState._colorDataMap;
		cellSetCache.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), colorMap);
		cellSetCache.setImageMapAreas(arrays.imageMapAreasArray, renderData.getImageMapAreaSource(), null);
		cellSetCache.setSVGFormats(arrays.SVGFormatsArray, renderData.getSVGFormatSource());
		cellSetCache.setLineWidths(arrays.lineWidthsArray, renderData.getLineWidthSource(), _renState._lineWidthDataMap);
		cellSetCache.setLinePatterns(arrays.linePatternsArray, renderData.getLinePatternSource(), _renState._linePatternDataMap);

		// handle cached or non-cached
		if ((_usesCaches) || (draw)) {
			if (cache.getCellSet(index) != null) {
				cache.setCellSet(index, cellSetCache);
			} else {
				cache.addCellSet(cellSetCache);
			}
		} else {
			cellSetCache.execute(_renState);
		}

	}

	/*
	 * Process line strip data
	 */
	@Override
	protected void _drawLineStrip(SceneNodeRenderCache cache, int index, IField field, 
							LineStripCellSetAdapter adapter, boolean draw) 
	{
		// The cell set adapter needs the mesh attached before connectivity and loop offsets can be
		// read.
		MeshAdapter meshAdapter = new MeshAdapter();
		meshAdapter.attach(field.getMesh());
		adapter.setMesh(meshAdapter);

		// Get coordinate data
		DataArrayAdapter coordArrayAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates(coordArrayAdapter);
		ArrayPointFloat3 coordinates = new ArrayPointFloat3(coordArrayAdapter.getValues());
		NullMask nullMask = coordArrayAdapter.getNullMask();

		// Get mesh data
		ArrayInt nodeConnectivityList = adapter.getNodeConnectivityList();
		// Loop offsets go into processing and come back as the loops array handed to the cache.
		ArrayInt loopConnectivityOffsets = adapter.getLoopConnectivityOffsets();

		// Process colors, normals, and data
		RenderDataFlags dataFlags = new RenderDataFlags();
		dataFlags.setColor();
		dataFlags.setLineWidth();
		dataFlags.setLinePattern();
		if (_generatesImageMaps) {
			dataFlags.setImageMapArea();
		}
		if (_generatesSVG) {
			dataFlags.setSVGFormat();
		}
		RenderData renderData = new RenderData(field, field.getMesh(), adapter, dataFlags);

		// Process colors and data
		ProcessedArrays arrays = _processArraysLineStrip(index, adapter, renderData, nodeConnectivityList, loopConnectivityOffsets,
				nullMask, adapter.getCellCounts(), draw);

		PaintLineStripCellSetRenderCache cellSetCache = new PaintLineStripCellSetRenderCache(this, index, draw);

		ITransform fieldTransform = field.getTransform();
		if (fieldTransform != null) {
			TransformFlags flags = fieldTransform.getFlags();
			// Only a linear, non-identity transform is stored as a matrix.
			if (flags.isLinear() && !flags.isIdentity()) {
				cellSetCache.setFieldTransform(fieldTransform.getMatrix());
			}
		}

		cellSetCache.setCoordinates(coordinates);
		cellSetCache.setIndices(arrays.indicesArray);
		cellSetCache.setLoops(arrays.loopsArray);
		cellSetCache.setCellCounts(arrays.cellCountsArray);
		cellSetCache.setNullMask(arrays.nullCells);
		// A line-specific color map takes precedence over the general color map.
		IDataMapSource colorMap = (_renState._lineColorDataMap != null) ? _renState._lineColorDataMap:_renState._colorDataMap;
		cellSetCache.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), colorMap);
		cellSetCache.setImageMapAreas(arrays.imageMapAreasArray, renderData.getImageMapAreaSource(), null);
		cellSetCache.setSVGFormats(arrays.SVGFormatsArray, renderData.getSVGFormatSource());
		cellSetCache.setLineWidths(arrays.lineWidthsArray, renderData.getLineWidthSource(), _renState._lineWidthDataMap);
		cellSetCache.setLinePatterns(arrays.linePatternsArray, renderData.getLinePatternSource(), _renState._linePatternDataMap);
		
		// handle cached or non-cached
		if ((_usesCaches) || (draw)) {
			if (cache.getCellSet(index) != null) {
				cache.setCellSet(index, cellSetCache);
			} else {
				cache.addCellSet(cellSetCache);
			}
		} else {
			cellSetCache.execute(_renState);
		}
	}

	/*
	 * Process triangles
	 */
	@Override
	protected void _drawTriangles(SceneNodeRenderCache cache, int index, IField field, 
								TriangleCellSetAdapter adapter, boolean draw) 
	{
		
		// The cell set adapter needs the mesh attached before connectivity can be read from it.
		MeshAdapter meshAdapter = new MeshAdapter();
		meshAdapter.attach(field.getMesh());
		adapter.setMesh(meshAdapter);

		// Get coordinate data
		DataArrayAdapter coordArrayAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates(coordArrayAdapter);
		ArrayPointFloat3 coordinates = new ArrayPointFloat3(coordArrayAdapter.getValues());
		NullMask nullMask = coordArrayAdapter.getNullMask();

		// Get node connectivity data
		ArrayInt nodeConnectivityList = adapter.getNodeConnectivityList();

		// Process colors, normals, and data
		boolean requiresLighting = true;
		// Drawing always assumes lighting; otherwise the render state decides whether normals are
		// needed.
		if (!draw) {
			requiresLighting = _renState.isSurfaceLightingRequired();
		}

		RenderDataFlags dataFlags = new RenderDataFlags();
		dataFlags.setColor();
		if (requiresLighting) {
			// Normals are requested only when lighting is needed, so unlit surfaces skip normal
			// processing.
			dataFlags.setNormal();
		}
		dataFlags.setTextureIndex();
		if (_generatesImageMaps) {
			dataFlags.setImageMapArea();
		}
		if (_generatesSVG) {
			dataFlags.setSVGFormat();
		}
		RenderData renderData = new RenderData(field, field.getMesh(), adapter, dataFlags);

		// Setup normals
		renderData.checkNormalType(null);
		RenderDataSourceEnum normalSource = renderData.getNormalSource();
		NullMask normalNullMask = null;
		ArrayPointFloat3 normalVectors = null;
		// Field-supplied normals and their null mask are read only when the render data found a
		// source.
		if (normalSource != RenderDataSourceEnum.NONE) {
			normalVectors = new ArrayPointFloat3(renderData.getNormalArray().getValues());
			normalNullMask = renderData.getNormalArray().getNullMask();
		}

		// Setup images maps
		renderData.checkImageMapAreaType(null);
		renderData.checkSVGFormatType(null);

		// Process colors, normals, and data
		ProcessedArrays arrays = _processArrays(index, adapter, renderData, nodeConnectivityList, nullMask, normalSource, normalVectors,
				normalNullMask, draw);

		// When the field has no normals but lighting is needed, normals are generated as the state
		// says: NODE gives vertex normals, CELL gives facet normals. Any other setting leaves the
		// array from processing unchanged.
		if (normalSource == RenderDataSourceEnum.NONE) {
			if (requiresLighting) {
				if (_renState._generateNormals == GenerateNormalsEnum.NODE) {
					normalSource = RenderDataSourceEnum.NODE;
					// Normals are built from the processed index array, so they line up with the
					// indices handed to the cache below.
					arrays.normalsArray = adapter.computeVertexNormals(arrays.indicesArray);
				} else if (_renState._generateNormals == GenerateNormalsEnum.CELL) {
					normalSource = RenderDataSourceEnum.CELL;
					arrays.normalsArray = adapter.computeFacetNormals(arrays.indicesArray);
				}
			}
		}

		// Texture indices are checked as 2-component values, matching the ArrayPointFloat2 cast
		// further down.
		renderData.checkTextureIndexType(null, 2);
		arrays.coordinatesArray = coordinates;
		PaintTriangleCellSetRenderCache cellSetCache = new PaintTriangleCellSetRenderCache(this, index, draw);

		ITransform fieldTransform = field.getTransform();
		if (fieldTransform != null) {
			TransformFlags flags = fieldTransform.getFlags();
			// Only a linear, non-identity transform is stored as a matrix.
			if (flags.isLinear() && !flags.isIdentity()) {
				cellSetCache.setFieldTransform(fieldTransform.getMatrix());
			}
		}

		cellSetCache.setCoordinates(arrays.coordinatesArray);
		cellSetCache.setIndices(arrays.indicesArray);
		cellSetCache.setCellCounts(arrays.cellCountsArray);
		cellSetCache.setNullMask(arrays.nullCells);
		// A surface-specific color map takes precedence over the general color map.
		IDataMapSource surfaceColorMap = (_renState._surfaceColorDataMap != null) ? _renState._surfaceColorDataMap:_renState._colorDataMap;
		cellSetCache.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), surfaceColorMap);
		cellSetCache.setNormals(arrays.normalsArray, renderData.getNormalSource(), _renState._generateNormals, requiresLighting);
		// Only node-based texture coordinates reach the cache; any other source leaves the texture
		// unset.
		if (renderData.getTextureIndexSource() == RenderDataSourceEnum.NODE) {
			cellSetCache.setTexture2((ArrayPointFloat2)renderData.getTextureIndexArray().getValues());
		}
		cellSetCache.setImageMapAreas(arrays.imageMapAreasArray, renderData.getImageMapAreaSource(), null);
		cellSetCache.setSVGFormats(arrays.SVGFormatsArray, renderData.getSVGFormatSource());
		
		// handle cached or non-cached
		if ((_usesCaches) || (draw)) {
			if (cache.getCellSet(index) != null) {
				cache.setCellSet(index, cellSetCache);
			} else {
				cache.addCellSet(cellSetCache);
			}
		} else {
			cellSetCache.execute(_renState);
		}
	}


			/* -- Scene Node Render Cache methods  -- */
			
	/**	Override this function to handle quads.	*/
	@Override
	protected void _drawQuads(SceneNodeRenderCache node, int fieldId, IField f, 
			QuadrilateralCellSetAdapter qc, boolean pick_mode) {
		// With quads off, the quad cell set is reread as triangles and the triangle path does all
		// the work, including caching.
		if(!_drawsQuads) {
			//	Not ready to handle quads, draw using triangles
			TriangleCellSetAdapter tc = new TriangleCellSetAdapter(qc.getInterface());
			_drawTriangles(node, fieldId, f, tc, pick_mode);
		} else {
			PaintQuadCellSetRenderCache cur = null;
			
			MeshAdapter meshAdapter = new MeshAdapter();
			meshAdapter.attach(f.getMesh());
			
			
			// The adapter gets the mesh before its connectivity is read and before normals are
			// computed from it.
			qc.setMesh(meshAdapter);
			
			DataArrayAdapter arr = new DataArrayAdapter();
			meshAdapter.getCoordinates(arr);
			ArrayPointFloat3 coordArray = new ArrayPointFloat3(arr.getValues());
			
			NullMask meshNullMask = arr.getNullMask();
			ArrayInt pConnectTemp = qc.getNodeConnectivityList();
			
			boolean surfaceEnable = true;
			// Pick mode always asks for normals; otherwise they are requested only when the state
			// needs surface lighting.
			if(!pick_mode) surfaceEnable = _renState.isSurfaceLightingRequired();
			
			RenderDataFlags flags = new RenderDataFlags();
			flags.setColor();
			if(surfaceEnable) flags.setNormal();
			flags.setTextureIndex();
			if(_generatesImageMaps) flags.setImageMapArea();
			if(_generatesSVG) flags.setSVGFormat();
			RenderData rdata = new RenderData(f, f.getMesh(), qc, flags);
			
			rdata.checkNormalType(null);
			RenderDataSourceEnum normSrc = rdata.getNormalSource();
			
			NullMask normMask = null;
			ArrayPointFloat3 normArray = null;
			// Normals supplied by the data go to array processing; with NONE both the array and
			// its mask stay null.
			if(normSrc != RenderDataSourceEnum.NONE) {
				normArray = new ArrayPointFloat3(rdata.getNormalArray().getValues());
				normMask = rdata.getNormalArray().getNullMask();
			}
			
			rdata.checkImageMapAreaType(null);
			rdata.checkSVGFormatType(null);
			
			ProcessedArrays parrs =  _processArrays(fieldId, qc, rdata, pConnectTemp, meshNullMask, normSrc, normArray, normMask, pick_mode);
			
			//	Setup for lighting data
			if((normSrc == RenderDataSourceEnum.NONE) && surfaceEnable) {
				// Normals are generated only when the data has none and lighting is on. NODE gives
				// per-vertex and CELL per-facet normals, both computed from the processed indices;
				// any other mode leaves the processed normals as they are.
				RenderDataSourceEnum normSrcTemp = RenderDataSourceEnum.NODE;
				if(_renState._generateNormals == GenerateNormalsEnum.NODE) {
					normSrcTemp = RenderDataSourceEnum.NODE;
					parrs.normalsArray = qc.computeVertexNormals(parrs.indicesArray);
				} else if(_renState._generateNormals == GenerateNormalsEnum.CELL) {
					normSrcTemp = RenderDataSourceEnum.CELL;
					parrs.normalsArray = qc.computeFacetNormals(parrs.indicesArray);
				}
			}
	
			// Texture indices are checked as two-component, matching the ArrayPointFloat2 cast at
			// the setTexture2 call below.
			rdata.checkTextureIndexType(null, 2);
	
			// The mesh coordinates replace whatever processing left in coordinatesArray.
			parrs.coordinatesArray = coordArray;
	
			cur = new PaintQuadCellSetRenderCache(this, fieldId, pick_mode);
			ITransform transform = f.getTransform();
			// Only a linear, non-identity transform is handed to the cache as a matrix; any other
			// transform is not applied here.
			if (transform != null) {
				TransformFlags xformFlags = transform.getFlags();
				if (xformFlags.isLinear() && !xformFlags.isIdentity()) {
					cur.setFieldTransform(transform.getMatrix());
				}
			}
	
			cur.setCoordinates(parrs.coordinatesArray);
			cur.setIndices(parrs.indicesArray);
			cur.setCellCounts(parrs.cellCountsArray);
			cur.setNullMask(parrs.nullCells);
			// Quads prefer the surface color map and fall back to the general color map.
			IDataMapSource lineColorSource = _renState._colorDataMap;
			if(_renState._surfaceColorDataMap != null)
				lineColorSource = _renState._surfaceColorDataMap;
			cur.setColors(parrs.colorsArray, rdata.getOrigColorSource(), rdata.getColorSource(), lineColorSource);
			// The cache gets the data's normal source, which stays NONE when normals were
			// generated above, together with the generation mode.
			cur.setNormals(parrs.normalsArray, rdata.getNormalSource(), _renState._generateNormals, surfaceEnable);
	
			// Texture coordinates are passed only when they are given per node.
			if(rdata.getTextureIndexSource() == RenderDataSourceEnum.NODE)
				cur.setTexture2((ArrayPointFloat2)rdata.getTextureIndexArray().getValues());
			cur.setImageMapAreas(parrs.imageMapAreasArray, rdata.getImageMapAreaSource(), null);
			cur.setSVGFormats(parrs.SVGFormatsArray, rdata.getSVGFormatSource());
	
			// Without caching, draw at once; pick mode always stores the cache in the node, even
			// with caches off.
			if(!_usesCaches && !pick_mode)
				cur.execute(_renState);
			else {
				//	Cache cache if generating
				if(node.getCellSet(fieldId) != null) {
					// Replace the cell set already held at this field id, or append one when the
					// slot is empty.
					node.setCellSet(fieldId, cur);
				} else {
					node.addCellSet(cur);
				}
			}
		}
	}

	/** Override this function to handle quad meshes. */
	@Override
	protected void _drawQuadMesh(SceneNodeRenderCache node, int fieldId, IField f, 
			QuadrilateralMeshCellSetAdapter qmc, boolean pick_mode) {
		// Quad meshes go to the triangle path when quads are off, and otherwise are reread as a
		// plain quad cell set.
		if(!_drawsQuads) {
			//	Not ready to handle quads, draw using triangles
			TriangleCellSetAdapter tc = new TriangleCellSetAdapter(qmc.getInterface());
			_drawTriangles(node, fieldId, f, tc, pick_mode);
		} else {
			//	Not ready to handle quad meshes, draw using quads
			QuadrilateralCellSetAdapter qc = new QuadrilateralCellSetAdapter(qmc.getInterface());
			_drawQuads(node, fieldId, f, qc, pick_mode);
		}
	}

	/** Override this function to handle image cell sets. Images are drawn as quads. */
	@Override
	protected void _drawImage(SceneNodeRenderCache node, int fieldId, IField f, boolean pick_mode) {
		// The image's own cell set is drawn through the quad path.
		ICellSet cs = f.getMesh().getCellSetCollection().getCellSet(fieldId);
		QuadrilateralCellSetAdapter qc = new QuadrilateralCellSetAdapter(cs);
		_drawQuads(node, fieldId, f, qc, pick_mode);
	}
			
	/** Override this function to handle point text cell sets. */
	@Override
	protected void _drawText(SceneNodeRenderCache node, int fieldId, IField f, 
			PointCellSetAdapter pc, boolean pick_mode) throws RendererBase.InvalidDataException {
		MeshAdapter meshAdapter = new MeshAdapter();
		meshAdapter.attach(f.getMesh());
		// The adapter gets the mesh before its connectivity and cell counts are read.
		pc.setMesh(meshAdapter);
		
		DataArrayAdapter arr = new DataArrayAdapter();
		meshAdapter.getCoordinates(arr);
		 
		ArrayInt pConnectTemp = pc.getNodeConnectivityList();
		
		RenderDataFlags flags = new RenderDataFlags();
		flags.setColor();
		flags.setText();
		if(_generatesImageMaps) flags.setImageMapArea();
		if(_generatesSVG) flags.setSVGFormat();
		// 3D text needs baseline and up vectors; every other mode uses an alignment vector and a
		// rotation instead.
		if(_renState._textMode == TextModeEnum.THREE_D) {
			flags.setTextBaselineVector();
			flags.setTextUpVector();
		} else {
			flags.setTextAlignmentVector();
			flags.setTextRotation();
		}
		RenderData rdata = new RenderData(f, f.getMesh(), pc, flags);
		
		DataArrayAdapter coordAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates(coordAdapter);
		ArrayPointFloat3 coordArray = new ArrayPointFloat3(coordAdapter.getValues());

		// The coordinate null mask is what the string processing receives as its cell null mask.
		NullMask cellNullMask = coordAdapter.getNullMask();
	     
		ArrayInt cellCountPtr = pc.getCellCounts();
	
		rdata.checkImageMapAreaType(null);
		rdata.checkSVGFormatType(null);
	     
		// Formatted text is recognised by the tag of the text array and passed on to setStrings.
		boolean asFormattedText = rdata.getTextArray().getTag() == DataTagEnum.FORMATTED_TEXT;

		ProcessedArrays parrs = _processStringArrays(fieldId, rdata, pConnectTemp, cellNullMask, cellCountPtr, pick_mode);

		PaintTextCellSetRenderCache cur = new PaintTextCellSetRenderCache(this, fieldId, pick_mode);
		cur.setCoordinates(coordArray);

		ITransform transform = f.getTransform();
		if (transform != null) {
			TransformFlags xformFlags = transform.getFlags();
			if (xformFlags.isLinear() && !xformFlags.isIdentity()) {
				cur.setFieldTransform(transform.getMatrix());
			}
		}

		cur.setIndices(parrs.indicesArray);
		cur.setNullMask(parrs.nullCells);
		cur.setCellCounts(parrs.cellCountsArray);
		// Text prefers the point color map and falls back to the general color map.
		IDataMapSource defaultColorMap = _renState._colorDataMap;
		if(_renState._pointColorDataMap != null)
			defaultColorMap = _renState._pointColorDataMap;
		cur.setColors(parrs.colorsArray, rdata.getOrigColorSource(), rdata.getColorSource(), defaultColorMap);
		cur.setStrings(parrs.stringsArray, rdata.getTextSource(), asFormattedText);
		
		cur.setBaselineVectors(parrs.baselinesArray, rdata.getTextBaselineSource());
		cur.setUpVectors(parrs.upVectorsArray, rdata.getTextUpVectorSource());
		cur.setAlignmentVectors(parrs.alignmentsArray, rdata.getTextAlignmentVectorSource());
		cur.setRotations(parrs.textRotationsArray, rdata.getTextRotationSource());

		cur.setTextProperties(_renState._textMode, _renState._textProperty, 
				_renState._textBaselineVector, _renState._textUpVector);
	            
		cur.setImageMapAreas(parrs.imageMapAreasArray, rdata.getImageMapAreaSource(), null);
		cur.setSVGFormats(parrs.SVGFormatsArray, rdata.getSVGFormatSource());
	
		// Same rule as for quads: draw at once only when caches are off and not picking.
		if(!_usesCaches && !pick_mode)
			cur.execute(_renState);
		else {
			//	Cache cache if generating
			if(node.getCellSet(fieldId) != null) {
				node.setCellSet(fieldId, cur);
			} else {
				node.addCellSet(cur);
			}
		}
	}

	/** Override this function to handle point glyph cell sets. */
	@Override
	protected void _drawGlyph(SceneNodeRenderCache node, int fieldId, IField f, 
			PointCellSetAdapter pc, boolean pick_mode) {
		MeshAdapter meshAdapter = new MeshAdapter();
		meshAdapter.attach(f.getMesh());
		pc.setMesh(meshAdapter);
		
		DataArrayAdapter arr = new DataArrayAdapter();
		meshAdapter.getCoordinates(arr);
		ArrayPointFloat3 coordArray = new ArrayPointFloat3(arr.getValues());

		NullMask meshNullMask = arr.getNullMask();
	
		ArrayInt pConnectTemp = pc.getNodeConnectivityList();
	
		RenderDataFlags flags = new RenderDataFlags();
		// Every color kind is requested so each can be set on the cache separately below.
		flags.setProcessAllColors();
		flags.setColor();
		flags.setLineColor();
		flags.setSurfaceColor();
		flags.setPointColor();
		flags.setGlyphScale();
		flags.setGlyphOrientation();
		flags.setGlyphSecondaryOrientation();
		flags.setGlyph();
		if(_generatesImageMaps) flags.setImageMapArea();
		if(_generatesSVG) flags.setSVGFormat();
		RenderData rdata = new RenderData(f, f.getMesh(), pc, flags);
		
		ArrayInt cellCountPtr = pc.getCellCounts();
		
		// Use the field transform only when it is linear and not the identity
		ITransform transform = f.getTransform();
		// Computed before array processing because _processArraysGlyphs receives it; a non-linear
		// or identity transform leaves it null.
		Matrix4x4 fieldMatrix = null;
		if(transform != null) {
			TransformFlags xformFlags = transform.getFlags();
			if(xformFlags.isLinear() && !xformFlags.isIdentity()) {
				fieldMatrix = transform.getMatrix();
			}
		}
	
		rdata.checkImageMapAreaType(null);
		rdata.checkSVGFormatType(null);
		
		ProcessedArrays parrs = _processArraysGlyphs(fieldId, pc, rdata, pConnectTemp, meshNullMask, cellCountPtr, fieldMatrix, pick_mode);

		PaintGlyphCellSetRenderCache cur = new PaintGlyphCellSetRenderCache(this, fieldId, pick_mode);
	
		if(fieldMatrix != null)
			cur.setFieldTransform(fieldMatrix);

		cur.setCoordinates(coordArray);
	
		cur.setIndices(parrs.indicesArray);
		cur.setCellCounts(parrs.cellCountsArray);
		cur.setNullMask(parrs.nullCells);
		cur.setColors(parrs.colorsArray, rdata.getOrigColorSource(), rdata.getColorSource(), _renState._colorDataMap);
		cur.setLineColors(parrs.lineColorsArray, rdata.getOrigLineColorSource(), rdata.getLineColorSource(), _renState._lineColorDataMap);
		cur.setSurfaceColors(parrs.surfaceColorsArray, rdata.getOrigSurfaceColorSource(), rdata.getSurfaceColorSource(), _renState._surfaceColorDataMap);
		cur.setPointColors(parrs.pointColorsArray, rdata.getOrigPointColorSource(), rdata.getPointColorSource(), _renState._pointColorDataMap);
		cur.setScales(parrs.glyphScalesArray, rdata.getGlyphScaleSource(), _renState._glyphScaleDataMap);
	
		RenderDataSourceEnum orientSrc = rdata.getGlyphOrientationSource();
		RenderDataSourceEnum orientSrc2 = rdata.getGlyphSecondaryOrientationSource();
		
		// A finer-grained secondary orientation source replaces the primary: a CELL_SET primary
		// yields to a NODE or CELL secondary, a CELL primary only to a NODE secondary, and a NONE
		// primary always takes the secondary; a NODE primary is kept. For example, CELL with a
		// NODE secondary becomes NODE.
		if(orientSrc == RenderDataSourceEnum.CELL_SET){
			if((orientSrc2 == RenderDataSourceEnum.NODE) || (orientSrc2 == RenderDataSourceEnum.CELL))
				orientSrc = orientSrc2;
		} else if(orientSrc == RenderDataSourceEnum.CELL) {
			if(orientSrc2 == RenderDataSourceEnum.NODE)
				orientSrc = orientSrc2;
		} else if(orientSrc == RenderDataSourceEnum.NONE) {
			orientSrc = orientSrc2;
		}

		cur.setOrientations(parrs.glyphOrientationsArray, orientSrc, _renState._glyphOrientationDataMap, _renState._glyphSecondaryOrientationDataMap, _renState._glyphPrimaryAxis, _renState._glyphSecondaryAxis);
		cur.setImageMapAreas(parrs.imageMapAreasArray, rdata.getImageMapAreaSource(), null);
		cur.setSVGFormats(parrs.SVGFormatsArray, rdata.getSVGFormatSource());
	
		if(_usesCaches) {
			if(rdata.getGlyphSource() != RenderDataSourceEnum.NONE) {
				// Starts empty and gets one cache per glyph field, in the order of glyphsArray.
				ArrayObject glyphCache = new ArrayObject(new Dimensions(0));
				int n_glyphs = parrs.glyphsArray.getNumValues();
				for(int n=0; n<n_glyphs; n++) {
					// Each glyph entry must be an IFieldSource whose field is also an
					// IRenderDataCacheSource, or these casts throw ClassCastException.
					IFieldSource fieldSource = (IFieldSource)parrs.glyphsArray.getValue(n);
					IField glyphField = fieldSource.getField();
					IRenderDataCacheSource glyphFieldRDCS = (IRenderDataCacheSource)glyphField;
					GlyphRenderCache glyphCacheElement = (GlyphRenderCache)glyphFieldRDCS.getRenderDataCache();
					// A stored cache is reused only while it is valid for the current render
					// state; otherwise a new one is built and stored back on the field so later
					// passes can reuse it.
					boolean isValid = (glyphCacheElement != null);
					if(isValid) {
						isValid = glyphCacheElement.isValid(_renState);
					}
					if(!isValid) {
						glyphCacheElement = new PaintGlyphRenderCache(this, glyphFieldRDCS);
						_prepareGlyphCache(glyphCacheElement, glyphField);
						glyphFieldRDCS.setRenderDataCache(glyphCacheElement);
					}
					glyphCache.pushBack(glyphCacheElement);
				}
				cur.setGlyphCaches(glyphCache);
			}
			cur.setGlyphIndices(parrs.glyphIndicesArray, rdata.getGlyphSource(), _renState._glyphDataMap);
			IRenderDataCacheSource currentGlyphFieldSource;
			// Unlike the non-caching branch, the state's glyph caches stay pointing at the field
			// caches after this method.
			if(_renState._glyphField != null) {
				currentGlyphFieldSource = (IRenderDataCacheSource)_renState._glyphField;
				IRenderCache currentGlyphFieldRenderCache = currentGlyphFieldSource.getRenderDataCache();
				_renState._glyphCache = (GlyphRenderCache)currentGlyphFieldRenderCache;
				cur.setGlyphField(_renState._glyphField);
				boolean isValid = (_renState._glyphCache != null);
				if(isValid)
					isValid = _renState._glyphCache.isValid(_renState);
					
				if(!isValid) {
					_renState._glyphCache = new PaintGlyphRenderCache(this, currentGlyphFieldSource);
					_prepareGlyphCache(_renState._glyphCache, _renState._glyphField);
					currentGlyphFieldSource.setRenderDataCache(_renState._glyphCache);
				}
				cur.setGlyphCache(_renState._glyphCache);
			}
			
			if(_renState._nullGlyphField != null) {
				currentGlyphFieldSource = (IRenderDataCacheSource)_renState._nullGlyphField;
				_renState._nullGlyphCache = null;
				IRenderCache currentGlyphFieldRenderCache = currentGlyphFieldSource.getRenderDataCache();
				_renState._nullGlyphCache = (GlyphRenderCache)currentGlyphFieldRenderCache;
				boolean isValid = (_renState._nullGlyphCache != null);
				if(isValid)
					isValid = _renState._nullGlyphCache.isValid(_renState);
					
				if(!isValid) {
					_renState._nullGlyphCache = new PaintGlyphRenderCache(this, currentGlyphFieldSource);
					_prepareGlyphCache(_renState._nullGlyphCache, _renState._nullGlyphField);
					currentGlyphFieldSource.setRenderDataCache(_renState._nullGlyphCache);
				}
				cur.setNullGlyphCache(_renState._nullGlyphCache);
			}
		
			if(_renState._highlightGlyphField != null) {
				currentGlyphFieldSource = (IRenderDataCacheSource)_renState._highlightGlyphField;
				_renState._highlightGlyphCache = null;
				IRenderCache currentGlyphFieldRenderCache = currentGlyphFieldSource.getRenderDataCache();
				_renState._highlightGlyphCache = (GlyphRenderCache)currentGlyphFieldRenderCache;
				boolean isValid = (_renState._highlightGlyphCache != null);
				if(isValid)
					isValid = _renState._highlightGlyphCache.isValid(_renState);
					
				if(!isValid) {
					_renState._highlightGlyphCache = new PaintGlyphRenderCache(this, currentGlyphFieldSource);
					_prepareGlyphCache(_renState._highlightGlyphCache, _renState._highlightGlyphField);
					currentGlyphFieldSource.setRenderDataCache(_renState._highlightGlyphCache);
				}
				cur.setHighlightGlyphCache(_renState._highlightGlyphCache);
			}
		
			//	Cache node if generating
			if(node.getCellSet(fieldId) != null) {
				node.setCellSet(fieldId, cur);
			} else {
				node.addCellSet(cur);
			}
			
		} else {
			// Save the state's glyph caches; they are restored after execution.
			GlyphRenderCache tempCache = _renState._glyphCache;
			GlyphRenderCache nullCache = _renState._nullGlyphCache;
			GlyphRenderCache highCache = _renState._highlightGlyphCache;

			if(rdata.getGlyphSource() != RenderDataSourceEnum.NONE) {
				ArrayObject glyphCache = new ArrayObject(new Dimensions(0));
				int n_glyphs = parrs.glyphsArray.getNumValues();
				for(int n=0; n<n_glyphs; n++) {
					IFieldSource fieldSource = (IFieldSource)parrs.glyphsArray.getValue(n);
					IField glyphField = fieldSource.getField();
					// Built from scratch on every call; with caches off nothing is stored on the
					// glyph field.
					GlyphRenderCache glyphCacheElement = new GlyphRenderCache(null);
					_prepareGlyphCache(glyphCacheElement, glyphField);
					glyphCache.pushBack(glyphCacheElement);
				}
				cur.setGlyphCaches(glyphCache);
			}
			
			cur.setGlyphIndices(parrs.glyphIndicesArray, rdata.getGlyphSource(), _renState._glyphDataMap);
	         
			if(_renState._glyphField != null) {
				// This cache lives in the state only until execute returns.
				_renState._glyphCache = new GlyphRenderCache(null);
				_prepareGlyphCache(_renState._glyphCache, _renState._glyphField);
				cur.setGlyphCache(_renState._glyphCache);
			}
			
			if(_renState._nullGlyphField != null) {
				_renState._nullGlyphCache = new GlyphRenderCache(null);
				_prepareGlyphCache(_renState._nullGlyphCache, _renState._nullGlyphField);
				cur.setNullGlyphCache(_renState._nullGlyphCache);
			}
	
			if(_renState._highlightGlyphField != null) {
				_renState._highlightGlyphCache = new GlyphRenderCache(null);
				_prepareGlyphCache(_renState._highlightGlyphCache, _renState._highlightGlyphField);
				cur.setHighlightGlyphCache(_renState._highlightGlyphCache);
			}
        
			cur.execute(_renState);
			_renState._glyphCache = tempCache;
			_renState._nullGlyphCache = nullCache;
			_renState._highlightGlyphCache = highCache;
		}
	}

    @Override
    protected void _drawBoundingBox(SceneNodeRenderCache cacheNode, int offset, IField retVal, boolean appliedXform) {}

	public void startCellSet(int index) {_currentCellSet = index;}
	
	public void finishCellSet() {}

	public boolean prepareTextureMap()
	{
		// are we getting the data from the field
		if (_renState._textureMapField != null)
		{
			// get the cache
			IRenderDataCacheSource irds = (IRenderDataCacheSource) _renState._textureMapField;
			IRenderCache cache = irds.getRenderDataCache();
			// A cache of another type on the field is replaced by a new
			// PaintTextureMapRenderCache, and the new cache is stored back on the field so later
			// calls reuse it.
			if (cache instanceof PaintTextureMapRenderCache)
                _renState._textureMapCache = (PaintTextureMapRenderCache) cache;
			else
                _renState._textureMapCache = null;
			if (_renState._textureMapCache == null) {
                _renState._textureMapCache = new PaintTextureMapRenderCache(this, irds);
				irds.setRenderDataCache(_renState._textureMapCache);
			}

			// stale texture map
			if (_renState._textureMapCache.isValid(_renState) == false) {
				// create the new texture map
                ((PaintTextureMapRenderCache) _renState._textureMapCache).setTexture(createTextureMap(_renState._textureMapField));
			}

			// all is well, we have valid texture map
			return true;
		}

		// nope, we don't have a texture map
		return false;
	}

	public void startCell(int index)
	{
		_currentCell = index;
	}

	/**
	 * sets the point attributes and the transform, and makes the CellSet current
	 */
	public void startPointCellSet(int index, PointAttribute pointAttribute, Matrix4x4 mat)
	{
		_currentCellSet = index;
        
		// Attributes go to the sorter when there is one; the painter gets them directly only when
		// there is no sorter.
		if (_sorter != null)
			_sorter.setPointAttributes(pointAttribute);
		else if (_painter != null)
			_painter.setPointAttributes(pointAttribute);

		setTransform(mat, _renState._mModelView);
	}	

	/**
	 * sets the line attributes and the transform, and makes the CellSet current
	 */
	public void startLineCellSet(int index, LineAttribute lineAttribute, Matrix4x4 mat)
	{
		_currentCellSet = index;
		// Unlike the other cell-set starters, this one sets the line attributes on both the sorter
		// and the painter when both exist.
		if (_sorter != null)
			_sorter.setLineAttributes(lineAttribute);
        if (_painter != null)
            _painter.setLineAttributes(lineAttribute);
		setTransform(mat, _renState._mModelView);
	}	

	/**
	 * sets the line attributes and the transform, and makes the CellSet current
	 */
	public void startLineStripCellSet(int index, LineAttribute lineAttribute, Matrix4x4 mat)
	{
        // The line attributes and transform are set exactly as for a line cell set.
        startLineCellSet(index, lineAttribute, mat);
		// A painter that draws strips itself gets the line attributes again here.
		if (_drawsLineStrips) {
            if (_painter != null) {
                _painter.setLineAttributes(lineAttribute);
            }

        }
	}	

	/**
	 * sets the surface attributes for a glyph
	 */
	public void startGlyph(SurfaceAttribute surfaceAttribute)
	{
        if (_sorter != null) {
            _sorter.setSurfaceAttributes(surfaceAttribute);
        } else if (_painter != null) {
            _painter.setSurfaceAttributes(surfaceAttribute);
        }
	}	
	
	/**
	 * sets the surface attributes and the transform, and makes the CellSet current
	 */
	public void startTriangleCellSet(int index, SurfaceAttribute pAttr, Matrix4x4 mat)
	{
		_currentCellSet = index;
		if (_sorter != null)
			_sorter.setSurfaceAttributes(pAttr);
		else if (_painter != null)
			_painter.setSurfaceAttributes(pAttr);
		setTransform(mat, _renState._mModelView);
	}	

	/**
	 * sets the surface attributes and the transform, and makes the CellSet current
	 */
	public void startQuadCellSet(int index, SurfaceAttribute pAttr, Matrix4x4 mat)
	{
		_currentCellSet = index;
		if (_sorter != null)
			_sorter.setSurfaceAttributes(pAttr);
		else if(_painter != null)
			_painter.setSurfaceAttributes(pAttr);
		setTransform(mat, _renState._mModelView);
	}	

	/**
	 * sets the text attributes and the transform, and makes the CellSet current
	 */
	public void startTextCellSet(int index, TextAttribute pAttr, Matrix4x4 mat)
	{
		_currentCellSet = index;
		if (_sorter != null)
			_sorter.setTextAttributes(pAttr);
        else if (_painter != null)
			_painter.setTextAttributes(pAttr);
		setTransform(mat, _renState._mModelView);
	}	

	/**
	 * overrides the color of all geometry
	 */
    public void pushOverrideColor(Color color)
	{
        _overrideColor = color;
	}

	/**
	 * clears the override color
	 */
    public void popOverrideColor ()
	{
        _overrideColor = null;
	}

	/**
	 * overrides the line color
	 */
    public void pushOverrideLineColor(Color color)
	{
        _overrideLineColor = color;
	}

	/**
	 * clears the override line color
	 */
    public void popOverrideLineColor ()
	{
         _overrideLineColor = null;
	}

	/**
	 * overrides the surface color
	 */
    public void pushOverrideSurfaceColor(Color color)
	{
        _overrideSurfaceColor = color;
	}

	/**
	 * clears the override surface color
	 */
    public void popOverrideSurfaceColor ()
	{
        _overrideSurfaceColor = null;
	}

	/**
	 * overrides the point color
	 */
    public void pushOverridePointColor(Color color)
	{
        _overridePointColor = color;  
	}

    /**
     * The area string becomes the image-map string for shapes that carry none of their own.
     */
    public void pushOverrideImageMapArea(String area)
	{
        defaultString = area;
	}

	/**
	 * clears the override point color
	 */
    public void popOverridePointColor ()
	{
        _overridePointColor = null;
	}

    public void popOverrideImageMapArea ()
	{
        defaultString = null;
	}

    public void pushOverrideSVGFormat(String svgFormat)
	{
		pushSVGFormat(svgFormat);
	}

    public void popOverrideSVGFormat()
	{
		popSVGFormat();
	}

    @Override
    public float getScreenResolution() {
        // Divides the pixel size by 2.54, the number of centimetres in an inch, so a value of 254
        // gives 100.
        return _renState._pixelSize / (float)2.54;
    }
    
    public void releaseBitmaps() {
        // Bitmaps are disposed in reverse order of registration, and the stack is left empty.
        while (!bitmapReleaseStack.empty()) {
            Bitmap nextBitmap = bitmapReleaseStack.pop();
            nextBitmap.dispose();
        }
        // A SoftwarePainter keeps bitmaps of its own, and these are released as well.
        if (_painter instanceof SoftwarePainter) {
            ((SoftwarePainter)_painter).releaseBitmaps();
        }
    }
    
    public void pushBitmapRelease(Bitmap bmp) {
        bitmapReleaseStack.push(bmp);
    }
    
    public boolean useTextBitmaps(TextModeEnum mode) {
        // Text bitmaps are used only for billboard text drawn by a SoftwarePainter.
        if ((mode == TextModeEnum.BILLBOARD) && (_painter instanceof SoftwarePainter)) {
            return true;
        }
        else
            return false;
    }

	private void dropShadowPoints(ArrayPointFloat3 pArray, final RenderDataSourceEnum imageMapDataSet, ArrayString sArray,
                                  final RenderDataSourceEnum cellAttributeImageMapDataSet, ArrayString paArray, final RenderDataSourceEnum thicknessDataSet, ArrayDouble thicknessDataArray) {
        // With neither a sorter nor a painter there is nothing to set attributes on, so no shadow
        // is drawn.
        if (_painter == null && _sorter == null)
            return;

        Color saveColor = _renState._pointColor;
        Color shadowColor = _renState._dropShadowColor;
        double opacity = _renState._dropShadowOpacity;

        // Alpha is the opacity scaled to 0..255 and truncated, so 0.5 gives 127. java.awt.Color
        // throws if this falls outside 0..255, so the drop-shadow opacity must stay within 0..1.
        Color color = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), (int)(opacity * 255));
        _renState._pointColor = color;

        PointAttribute pa = _sorter != null ? _sorter.getPointAttributes() : _painter.getPointAttributes();
        double pointSize = pa.getPointSize() * _renState._dropShadowScale;
        if (_sorter != null) {
            PointAttribute pa2 = new PointAttribute(color, pointSize, opacity, true, _renState._imageMapArea);
            _sorter.setPointAttributes(pa2);
        } else {
            PointAttribute pa2 = new PointAttribute(color, pointSize, opacity, true, _renState._imageMapArea);
            _painter.setPointAttributes(pa2);
        }
        // The shadow coordinates go into a new array of the same length, so the input points are
        // left untouched.
        ArrayPointFloat3 outArray = new ArrayPointFloat3(new Dimensions(pArray.getNumValues()));
        generateDropShadowCoordinates(pArray, outArray);
        // Colour data is NONE, so the shadow takes the shadow colour placed in the render state
        // above rather than any override colour. The image-map and thickness data are still passed
        // through.
        _transformPoints(outArray, RenderDataSourceEnum.NONE, null, null,
                         imageMapDataSet, sArray, cellAttributeImageMapDataSet, paArray,
                         thicknessDataSet, thicknessDataArray);
        // The saved colour and attributes are put back only after the shadow is transformed,
        // because the real points drawn next must not inherit the shadow settings.
        _renState._pointColor = saveColor;

        if (_sorter != null) {
            _sorter.setPointAttributes(pa);
        } else {
            _painter.setPointAttributes(pa);
        }

    }

	/**
	 * draws a point list shape, applying any override color and image map area,
	 * and its drop shadow when drawing.
	 */
	public void processPoints(ArrayPointFloat3 pArray, final RenderDataSourceEnum ds, Array dArray, IDataMap cm, final RenderDataSourceEnum imageMapDataSet, 
		  ArrayString sArray, final RenderDataSourceEnum cellAttributeImageMapDataSet, ArrayString paArray, final RenderDataSourceEnum thicknessDataSet, ArrayDouble thicknessDataArray) 
	{
		// If override color is set, use it as the color array
		Array arr = dArray;
		RenderDataSourceEnum colorSet = ds;
		IDataMap cmap = cm;

		// No color data: use the override color, if any
		if (colorSet == RenderDataSourceEnum.NONE) {
            Color c = _overridePointColor != null ? _overridePointColor : _overrideColor;
            if (c != null) {
                ArrayColor arrc = new ArrayColor(new Dimensions(1));

                arrc.setValue(0, c);
                arr = arrc;
                // A one-entry colour array on CELL_SET gives the whole cell set a single colour.
                // The colour map is dropped so that colour is not mapped again.
                colorSet = RenderDataSourceEnum.CELL_SET;
                cmap = null;
            }
        }

		// Override image map area
		ArrayString patchStr = sArray;
		RenderDataSourceEnum patchStrDS = imageMapDataSet;
		// The default image-map string applies only when the shape carries no image-map strings of
		// its own.
		if (defaultString != null && patchStrDS == RenderDataSourceEnum.NONE) {
			patchStr = new ArrayString(new Dimensions(1));
			patchStr.setValue(0, defaultString);
			patchStrDS = RenderDataSourceEnum.CELL_SET;
		}
        // The shadow goes out before the geometry so the geometry is painted over it. It is drawn
        // only in DRAW mode, never in other render modes.
        if (_renState._eRenMode == RenderModeEnum.DRAW && drawDropShadows(3)) {
            dropShadowPoints(pArray, patchStrDS, patchStr, cellAttributeImageMapDataSet, paArray, thicknessDataSet, thicknessDataArray);
        }

        if (drawGeometry(3)) {
            _transformPoints(pArray, colorSet, arr, cmap, patchStrDS, patchStr, cellAttributeImageMapDataSet, paArray, thicknessDataSet, thicknessDataArray);
        }
	}
    	

	private void dropShadowLines(ArrayPointFloat3 pArray,  final RenderDataSourceEnum imageMapDataSet, ArrayString sArray, final RenderDataSourceEnum cellAttributeDataSet,
                                 ArrayFloat paArray, final RenderDataSourceEnum thicknessDataSet, ArrayByte lca, final RenderDataSourceEnum cellAttributeImageMapDataSet, ArrayString cellAttributeImageMapDataArray) {
        if (_painter == null && _sorter == null)
            return;

        Color saveColor = _renState._lineColor;

        LineAttribute la = _sorter != null ? _sorter.getLineAttributes() : _painter.getLineAttributes();
        double lineWidth = la.getLineWidth() * _renState._dropShadowScale;
        double opacity = _renState._dropShadowOpacity;
        Color shadowColor = _renState._dropShadowColor;
        Color color = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), (int)(opacity * 255));
        _renState._lineColor = color;

        if (_sorter != null) {
            LineAttribute la2 = new LineAttribute(color, lineWidth, la.getLineStyle(), opacity, true, _renState._imageMapArea);
            _sorter.setLineAttributes(la2);
        } else {
            LineAttribute la2 = new LineAttribute(color, lineWidth, la.getLineStyle(), opacity, true, _renState._imageMapArea);
            _painter.setLineAttributes(la2);
        }
        ArrayPointFloat3 outArray = new ArrayPointFloat3(new Dimensions(pArray.getNumValues()));
        generateDropShadowCoordinates(pArray, outArray);
        _transformLines(outArray, RenderDataSourceEnum.NONE, null, null,
                        imageMapDataSet, sArray, cellAttributeDataSet, paArray, thicknessDataSet, lca, cellAttributeImageMapDataSet, cellAttributeImageMapDataArray);
        _renState._lineColor = saveColor;
        if (_sorter != null) {
            _sorter.setLineAttributes(la);
        } else {
            _painter.setLineAttributes(la);
        }
    }
    	
	/**
	 * draws a line list shape, applying any override color and image map area,
	 * and its drop shadow when drawing.
	 */
	public void processLines(ArrayPointFloat3 pArray,  final RenderDataSourceEnum colorDataSet, Array dArray, IDataMap dMap,
		  final RenderDataSourceEnum imageMapDataSet, ArrayString imageMapStrings, final RenderDataSourceEnum cellAttributeDataSet, ArrayFloat cellAttributeData,
		  final RenderDataSourceEnum thicknessDataSet, ArrayByte thicknessData, final RenderDataSourceEnum cellAttributeImageMapDataSet,
		  ArrayString cellAttributeImageMapStrings) 
	{
        IDataMap cmap = dMap;

		// If override color is set, use it as the color array
        Array arr = dArray;
        RenderDataSourceEnum colorSet = colorDataSet;

		if (colorSet == RenderDataSourceEnum.NONE) {
			Color c = _overrideLineColor != null ? _overrideLineColor : _overrideColor;
			if (c != null) {
                ArrayColor arrc = new ArrayColor(new Dimensions(1));

				arrc.setValue(0, c);
				arr = arrc;
				colorSet = RenderDataSourceEnum.CELL_SET;
				cmap = null;
			}
		}

		// Override image map area
		ArrayString patchStrA = imageMapStrings;
		RenderDataSourceEnum patchStrDS = imageMapDataSet;
		if (defaultString != null && patchStrDS == RenderDataSourceEnum.NONE) {
			ArrayString asSA = new ArrayString(new Dimensions(1));
			asSA.setValue(0, defaultString);
			patchStrA = asSA;
			patchStrDS = RenderDataSourceEnum.CELL_SET;
		}
        if (_renState._eRenMode == RenderModeEnum.DRAW && drawDropShadows(2)) {
            dropShadowLines(pArray, patchStrDS, patchStrA, cellAttributeDataSet, cellAttributeData, thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapStrings);
        }

        // computeZFudge is private and never changed in this class, so false is always passed
        // here.
        if (drawGeometry(2, !computeZFudge)) {
            _transformLines(pArray, colorSet, arr, cmap,
                            patchStrDS, patchStrA, cellAttributeDataSet, cellAttributeData, 
                            thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapStrings);
        }
	}

	private void dropShadowLineStrip(ArrayPointFloat3 pArray,  final RenderDataSourceEnum imageMapDataSet, ArrayString imageMapStrings, final RenderDataSourceEnum cellAttributeDataSet,
                                     ArrayFloat cellAttributeData, final RenderDataSourceEnum thicknessDataSet, ArrayByte thicknessData,
                                     final RenderDataSourceEnum cellAttributeImageMapDataSet, ArrayString cellAttributeImageMapStrings) {
        if (_painter == null && _sorter == null)
            return;

        Color saveColor = _renState._lineColor;

        LineAttribute la = _sorter != null ? _sorter.getLineAttributes() : _painter.getLineAttributes();
        double lineWidth = la.getLineWidth() * _renState._dropShadowScale;
        double opacity = _renState._dropShadowOpacity;
        Color shadowColor = _renState._dropShadowColor;
        Color color = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), (int)(opacity * 255));
        _renState._lineColor = color;

        if (_sorter != null) {
            LineAttribute la2 = new LineAttribute(color, lineWidth, la.getLineStyle(), opacity, true, _renState._imageMapArea);
            _sorter.setLineAttributes(la2);
        } else {
            LineAttribute la2 = new LineAttribute(color, lineWidth, la.getLineStyle(), opacity, true, _renState._imageMapArea);
            _painter.setLineAttributes(la2);
        }
        ArrayPointFloat3 outArray = new ArrayPointFloat3(new Dimensions(pArray.getNumValues()));
        generateDropShadowCoordinates(pArray, outArray);
        // The 2D strip path is taken only when the painter draws strips itself and the viewport is
        // 2D; every other case uses the general strip transform.
        if (_drawsLineStrips && _renState._viewportType == ViewportTypeEnum.VIEWPORT_2D) {
            _transformLineStrip2(outArray, RenderDataSourceEnum.NONE, null, null,
                                 imageMapDataSet, imageMapStrings, cellAttributeDataSet, cellAttributeData, thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapStrings);
        } else {
            _transformLineStrip(outArray, RenderDataSourceEnum.NONE, null, null,
                                imageMapDataSet, imageMapStrings, cellAttributeDataSet, cellAttributeData, thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapStrings);
        }
        _renState._lineColor = saveColor;
        if (_sorter != null) {
            _sorter.setLineAttributes(la);
        } else {
            _painter.setLineAttributes(la);
        }
    }
	
	/**
	 * draws a line strip shape, applying any override color and image map area,
	 * and its drop shadow when drawing.
	 */
    public void processLineStrip(ArrayPointFloat3 pArray,  final RenderDataSourceEnum colorDataSet, Array colors, IDataMap colorMap,
		  final RenderDataSourceEnum imageMapDataSet, ArrayString imageMapStrings, final RenderDataSourceEnum cellAttributeDataSet, ArrayFloat cellAttributeData,
		  final RenderDataSourceEnum thicknessDataSet, ArrayByte thicknessData, final RenderDataSourceEnum cellAttributeImageMapDataSet, ArrayString cellAttributeImageMapDataArray) 
	{
		// If override color is set, use it as the color array
		Array arr = colors;
		RenderDataSourceEnum colorSet = colorDataSet;
        IDataMap cmap = colorMap;

		if (colorSet == RenderDataSourceEnum.NONE)	{
			Color c = _overrideLineColor != null ? _overrideLineColor : _overrideColor;
			if( c != null) {
				ArrayColor arrc = new ArrayColor(new Dimensions(1));
				arrc.setValue(0, c);
				arr = arrc;
				colorSet = RenderDataSourceEnum.CELL_SET;
				cmap = null;
			}
		}

		// Override image map area
		ArrayString patchStrA = imageMapStrings;
		RenderDataSourceEnum patchStrDS = imageMapDataSet;
		if (defaultString != null && patchStrDS == RenderDataSourceEnum.NONE) {
			ArrayString asSA = new ArrayString(new Dimensions(1));
			asSA.setValue(0, defaultString);
			patchStrA = asSA;
			patchStrDS = RenderDataSourceEnum.CELL_SET;
		}
        if (_renState._eRenMode == RenderModeEnum.DRAW && drawDropShadows(2)) {
            dropShadowLineStrip(pArray, patchStrDS, patchStrA, cellAttributeDataSet, cellAttributeData, thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapDataArray);
        }

        if (drawGeometry(2, !computeZFudge)) {
            // This uses the same strip-path choice as the shadow, so the shadow and the strip are
            // always emitted the same way.
            if (_drawsLineStrips && _renState._viewportType == ViewportTypeEnum.VIEWPORT_2D) {
                _transformLineStrip2(pArray, colorSet, arr, cmap, patchStrDS, patchStrA, cellAttributeDataSet, cellAttributeData, thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapDataArray);
            } else {
                _transformLineStrip(pArray, colorSet, arr, cmap, patchStrDS, patchStrA, cellAttributeDataSet, cellAttributeData, thicknessDataSet, thicknessData, cellAttributeImageMapDataSet, cellAttributeImageMapDataArray);
            }
        }
	}

    /**
     * The DRAW-mode check is not made here, so callers decide when triangle shadows are drawn.
     */
    public void processTriangleDropShadows(ArrayPointFloat3 coords, final RenderDataSourceEnum imageMapDataSet,
			ArrayString patchAsgmtA, final RenderDataSourceEnum cellAttributeImageMapDataSet, ArrayString cellAttributeImageMapStrings) 
	{
        if (_painter == null && _sorter == null)
            return;

        double saveOpacity = _renState._surfaceOpacity;
        _renState._surfaceOpacity = _renState._dropShadowOpacity;

        Color saveColor = _renState._surfColor;
        _renState._surfColor = _renState._dropShadowColor;

        boolean saveLighting = _renState._surfaceLighting;
        // Lighting is turned off so the shadow is painted as a flat colour. Opacity, colour and
        // lighting are restored after the triangles are transformed.
        _renState._surfaceLighting = false;

        SurfaceAttribute sa = _sorter != null ? _sorter.getSurfaceAttributes() : _painter.getSurfaceAttributes();
        // A stippled surface with its background hidden gets a fully opaque shadow; otherwise the
        // shadow uses the drop-shadow opacity. The stipple index, texture and cull face are
        // carried over from the current attributes.
        double opacity = sa.getStippleIndex() != 0 && !sa.getShowStippleBackground() ?
            1.0 : _renState._dropShadowOpacity;
        SurfaceAttribute sa1 = new SurfaceAttribute(_renState._dropShadowColor, opacity,
                                                    sa.getTexture(), sa.getStippleIndex(), _renState._dropShadowColor,
                                                    sa.getShowStippleBackground(), true, _renState._imageMapArea, _renState._cullFace);
        if (_sorter != null) {
            _sorter.setSurfaceAttributes(sa1);
        } else {
            _painter.setSurfaceAttributes(sa1);
        }
        ArrayPointFloat3 outArray = new ArrayPointFloat3(new Dimensions(coords.getNumValues()));
        generateDropShadowCoordinates(coords, outArray);
        // The colour, normal and thickness inputs are NONE, so the shadow triangles take their
        // colour from the attributes set above.
        _transformTriangles(outArray, RenderDataSourceEnum.NONE, null, RenderDataSourceEnum.NONE, null, null,
                            imageMapDataSet, patchAsgmtA, RenderDataSourceEnum.NONE, null, cellAttributeImageMapDataSet, cellAttributeImageMapStrings);

        _renState._surfaceOpacity = saveOpacity;
        _renState._surfaceLighting = saveLighting;
        _renState._surfColor = saveColor;
        if (_sorter != null) {
            _sorter.setSurfaceAttributes(sa);
        } else {
            _painter.setSurfaceAttributes(sa);
        }
    }

	/**
	 * draws the triangles used to pick text.
	 */
	public void  processTextPickTriangles(ArrayPointFloat3 coords) 
	{
			// The triangles are sent with no colour, normal or image-map data; only their
			// coordinates are used for picking.
			_transformTriangles(coords, RenderDataSourceEnum.NONE, null, RenderDataSourceEnum.NONE, null, null, 		
				RenderDataSourceEnum.NONE, null, RenderDataSourceEnum.NONE, null, RenderDataSourceEnum.NONE, null);
	}
  
  /** 
   * Renders the specified triangles (triangle set).
   * 
   * @param points Vertices of the triangle set (x,y,z points)
   * @param pointsSource Source passed on with the points array (node, cell, cell set, etc.)
   * @param normals Normals vectors for the triangle set (x,y,z vectors)
   * @param colorsSource Source to use for the colors array (node, cell, cell set, etc.)
   * @param colors Colors of the triangle set triangle cells (RGB colors)
   * @param colorMap Color map to use to map scalars to RGB colors for rendering
   * @param texCoordsSource Source to use for the textureCoords array (node, cell, cell set, etc.)
   * @param texCoords Texture coordinates of the triangle set
   * @param labelsSource Source to use for the labels array (node, cell, cell set, etc.)
   * @param labels Labels to associate with each point in the triangle text set (optional)
   * @param extraLabelsSource Source to use for the labelsExtra array (node, cell, cell set, etc.)
   * @param extraLabels Additional labels to associate with each point in the triangle text set (optional)
   */
  public void processTriangles(ArrayPointFloat3 points, RenderDataSourceEnum pointsSource, 
                               ArrayPointFloat3 normals, RenderDataSourceEnum colorsSource,
                               Array colors, IDataMap colorMap,
                               RenderDataSourceEnum texCoordsSource, ArrayPointFloat2 texCoords,
                               RenderDataSourceEnum labelsSource, ArrayString labels,
                               RenderDataSourceEnum extraLabelsSource, ArrayString extraLabels) {
    
    Array colorData = colors;
    RenderDataSourceEnum colorsSrc = colorsSource;
    IDataMap clrMap = colorMap;
    // With no colors supplied, the override surface color wins over the general override color and
    // is sent as a single CELL_SET color. The color map is dropped because that array holds an RGB
    // color, not scalars. If both overrides are null, the colors stay NONE.
    if (colorsSrc == RenderDataSourceEnum.NONE) {
      Color overrideColor = (_overrideSurfaceColor != null) ? _overrideSurfaceColor : _overrideColor;
      if (overrideColor != null) {
        ArrayColor overrideColorArray = new ArrayColor(new Dimensions(1));
        overrideColorArray.setValue(0, overrideColor);
        colorData = overrideColorArray; 
        colorsSrc = RenderDataSourceEnum.CELL_SET;
        clrMap = null;
      }
    }
    
    ArrayString labelsData = labels;   
    RenderDataSourceEnum labelsSrc = labelsSource;
    // A default label replaces absent labels as one CELL_SET string, shared by every cell.
    // Supplied labels are never replaced.
    if (defaultString != null && labelsSource == RenderDataSourceEnum.NONE) {
        labelsData = new ArrayString(new Dimensions(1));
        labelsData.setValue(0, defaultString);
        labelsSrc = RenderDataSourceEnum.CELL_SET;
    }
    
    // Draw any triangle dropshadows
    if (this._renState._eRenMode == RenderModeEnum.DRAW && this._renState._surfaceOpacity > 0 && drawDropShadows(1)) {
      processTriangleDropShadows(points, labelsSrc, labelsData, extraLabelsSource, extraLabels);
    }

    // Flag 1 is passed here and to drawDropShadows for surfaces; the text paths pass 0.
    if (drawGeometry(1)) {
      _transformTriangles(points, pointsSource, normals, colorsSrc, colorData, clrMap, labelsSrc, labelsData, 
                          texCoordsSource, texCoords, extraLabelsSource, extraLabels);
    }
    
  }
  

  /** 
   * Renders the specified quads (quad set).
   * 
   * @param points Vertices of the quad set (x,y,z points)
   * @param pointsSource Source passed on with the points array (node, cell, cell set, etc.)
   * @param normals Normals vectors for the quad set (x,y,z vectors)
   * @param colorsSource Source to use for the colors array (node, cell, cell set, etc.)
   * @param colors Colors of the quad set cells (RGB colors)
   * @param colorMap Color map to use to map scalars to RGB colors for rendering
   * @param texCoordsSource Source to use for the textureCoords array (node, cell, cell set, etc.)
   * @param texCoords Texture coordinates of the quad set
   * @param labelsSource Source to use for the labels array (node, cell, cell set, etc.)
   * @param labels Labels associated with each quad in the quad set (optional)
   * @param extraLabelsSource Source to use for the labelsExtra array (node, cell, cell set, etc.)
   * @param extraLabels Additional labels associated with each quad in the quad set (optional)
   */
  public void processQuads(ArrayPointFloat3 points, RenderDataSourceEnum pointsSource, 
                           ArrayPointFloat3 normals, RenderDataSourceEnum colorsSource,
                           Array colors, IDataMap colorMap,
                           RenderDataSourceEnum texCoordsSource, ArrayPointFloat2 texCoords,
                           RenderDataSourceEnum labelsSource, ArrayString labels,
                           RenderDataSourceEnum extraLabelsSource, ArrayString extraLabels)  {
    
    Array colorData = colors;
    RenderDataSourceEnum colorsSrc = colorsSource;
    IDataMap clrMap = colorMap;
    if (colorsSrc == RenderDataSourceEnum.NONE) {
      Color overrideColor = (_overrideSurfaceColor != null) ? _overrideSurfaceColor : _overrideColor;
      if (overrideColor != null) {
        ArrayColor overrideColorArray = new ArrayColor(new Dimensions(1));
        overrideColorArray.setValue(0, overrideColor);
        colorData = overrideColorArray; 
        colorsSrc = RenderDataSourceEnum.CELL_SET;
        clrMap = null;
      }
    }
    
    ArrayString labelsData = labels;   
    RenderDataSourceEnum labelsSrc = labelsSource;
    if (defaultString != null && labelsSource == RenderDataSourceEnum.NONE) {
        labelsData = new ArrayString(new Dimensions(1));
        labelsData.setValue(0, defaultString);
        labelsSrc = RenderDataSourceEnum.CELL_SET;
    }
        
    // Quads go straight to _transformQuads, with no drop shadow pass and no drawGeometry check.
    _transformQuads(points, pointsSource, normals, colorsSrc,
                      colorData, clrMap, labelsSrc, labelsData, 
                      texCoordsSource, texCoords, extraLabelsSource, extraLabels);   
  }
  
  /** 
   * Draws a drop shadow for 3D text.
   * 
   * @param textCoords (x,y,z point) coordinates accociated with passed in labels
   * @param labels Labels to draw shadows for
   * @param mirrorText Whether to mirror the text labels vertically 
   * @param labelsSource Source to use for the labelsExtra array (node, cell, cell set, etc.)
   * @param labelsExtra Labels data associated with each point in the label set (optional)
   * @param extraLabelsSource Source to use for the extraLabels array (node, cell, cell set, etc.)
   * @param extraLabels Additional labels associated with each point in the label set (optional)
   */
  private void drawText3DDropShadow(ArrayPointFloat3 textCoords, ArrayString labels, 
                                    boolean mirrorText, RenderDataSourceEnum labelsSource,
                                    ArrayString labelsExtra, RenderDataSourceEnum extraLabelsSource,
                                    ArrayString extraLabels) {
    // With neither a painter nor a sorter there is nothing to draw on. When both exist, the sorter
    // is used throughout.
    if (this._painter == null && this._sorter == null)
      return;
    
    TextAttribute textAttributes = null;
    if (_sorter != null)
      textAttributes = _sorter.getTextAttributes();
    else
      textAttributes = this._painter.getTextAttributes();
    
    // The render state's text color is replaced for the shadow pass, so the original is kept and
    // put back after drawing.
    Color origTextColor = this._renState._textColor;
    Color dropShadow = this._renState._dropShadowColor;
    double dropShadowOpc = this._renState._dropShadowOpacity;
    // Opacity becomes the alpha byte; 0.5 gives (int)127.5 = 127. java.awt.Color rejects alpha
    // outside 0..255, so the opacity must stay within 0..1.
    Color tmpColor = new Color(dropShadow.getRed(), dropShadow.getGreen(), dropShadow.getBlue(), 
                               (int)(dropShadowOpc * 255));
    this._renState._textColor = tmpColor;
    // Only the color and opacity change. Font properties, antialiasing, clipping exclusion and
    // image map area are carried over from the current attributes.
    TextAttribute tmpTextAttributes = 
        new TextAttribute(tmpColor, textAttributes.toTextProperty(),
                          this._renState._textMode,textAttributes.getTextAntialiasingMode(), true, 
                          textAttributes.getExcludeFromClipping(), 
                          textAttributes.getImageMapArea(), dropShadowOpc);
    if (_sorter != null)
      _sorter.setTextAttributes(tmpTextAttributes);
    else 
      this._painter.setTextAttributes(tmpTextAttributes);
    // Shadow positions go into a separate array of the same length, so the caller's coordinates
    // are left unchanged.
    ArrayPointFloat3 tmpTextCoords = new ArrayPointFloat3(new Dimensions(textCoords.getNumValues()));
    generateDropShadowCoordinates(textCoords, tmpTextCoords);
    // Passing NONE for colors lets the shadow take its color from the temporary text attributes.
    _transform3DText(tmpTextCoords, labels, mirrorText, 
                     RenderDataSourceEnum.NONE, null, null,
                     labelsSource, labelsExtra, 
                     extraLabelsSource, extraLabels);
    // The text color and the attributes are restored in the same order on both paths, so later
    // text draws with the normal color.
    this._renState._textColor = origTextColor;   
    if (_sorter != null)
      _sorter.setTextAttributes(textAttributes);
    else 
      this._painter.setTextAttributes(textAttributes);
  }
  
  /** 
   * Renders set of 3D text.
   * 
   * @param textCoords (x,y,z point) coordinates accociated with passed in labels
   * @param coordsSource Source to use for the points array (node, cell, cell set, etc.)
   * @param labels Labels to draw
   * @param mirrorText Whether to mirror the text labels vertically 
   * @param charBitmaps Optional input of prebuilt TextBitmap's corresponding to each label 
   * @param textColorsSource Source to use for the textColors array (node, cell, cell set, etc.)
   * @param textColors Text colors to associate with each label for coloring text when rendered.
   * @param labelsSource Source to use for the labelsExtra array (node, cell, cell set, etc.)
   * @param labelsExtra Labels data associated with each point in the label set (optional)
   * @param baselinesSource Source to use for the baselines array (node, cell, cell set, etc.)
   * @param baselines Baseline vectors for each label 
   * @param upVecsSource Source to use for the upVecs array (node, cell, cell set, etc.)
   * @param upVecs Up vectors for each label
   * @param extraLabelsSource Source to use for the extraLabels array (node, cell, cell set, etc.)
   * @param extraLabels Additional labels associated with each point in the label set (optional)
   */
  public void process3DText(ArrayPointFloat3 textCoords, RenderDataSourceEnum coordsSource, 
                            ArrayString labels, boolean mirrorText, 
                            TextBitmap[] charBitmaps, RenderDataSourceEnum textColorsSource, 
                            ArrayColor textColors, RenderDataSourceEnum labelsSource,
                            ArrayString labelsExtra, RenderDataSourceEnum baselinesSource,
                            ArrayPointFloat3 baselines, RenderDataSourceEnum upVecsSource,
                            ArrayPointFloat3 upVecs, RenderDataSourceEnum extraLabelsSource,
                            ArrayString extraLabels) {
    
    ArrayColor textColorsData = textColors;
    RenderDataSourceEnum textColorsSrc = textColorsSource;
    // Text uses the point override, not the surface override, falling back to the general override
    // color.
    if (textColorsSrc == RenderDataSourceEnum.NONE) {
      Color overrideColor = (_overridePointColor != null) ? _overridePointColor : _overrideColor;
      if (overrideColor != null) {
        ArrayColor overrideColorArray = new ArrayColor(new Dimensions(1));
        overrideColorArray.setValue(0, overrideColor);
        textColorsData = overrideColorArray; 
        textColorsSrc = RenderDataSourceEnum.CELL_SET;
      }
    }
    
    ArrayString labelsData = labelsExtra;   
    RenderDataSourceEnum labelsSrc = labelsSource;
    if (defaultString != null && labelsSource == RenderDataSourceEnum.NONE) {
        labelsData = new ArrayString(new Dimensions(1));
        labelsData.setValue(0, defaultString);
        labelsSrc = RenderDataSourceEnum.CELL_SET;
    }
    
    // labels is read by the same index as textCoords, so it needs at least as many values.
    int tmpNumCoords = textCoords.getNumValues();
    // This starts empty and gains four corner points per label with extents. These corners, not
    // the anchor points, are what gets drawn.
    ArrayPointFloat3 tmpTextCoords = new ArrayPointFloat3(new Dimensions(0));
    PointFloat3 baseline = null;
    PointFloat3 up = null;
    
    // A CELL_SET baseline applies its first value to all labels. Otherwise the render state vector
    // is the start value, and NODE or CELL sources replace it per label inside the loop.
    if (baselinesSource == RenderDataSourceEnum.CELL_SET)
      baseline = new PointFloat3(baselines.getValue(0));
    else
      baseline = new PointFloat3(this._renState._textBaselineVector);
    baseline.normalize();
    
    if (upVecsSource == RenderDataSourceEnum.CELL_SET)
      up = new PointFloat3(upVecs.getValue(0));
    else
      up = new PointFloat3(this._renState._textUpVector);

    up.normalize();
    for (int i = 0; i < tmpNumCoords; i++) {
      PointFloat3 coord = textCoords.getValue(i);
      String l = labels.getValue(i);
      // Per-label baseline and up vectors are set on the font state only between save and restore.
      // Extents and flips therefore see the label's own vectors, and the next label starts from
      // the saved state.
      saveFontAttributes();
      if (baselinesSource == RenderDataSourceEnum.NODE || baselinesSource == RenderDataSourceEnum.CELL) {
        baseline = new PointFloat3(baselines.getValue(i));
        baseline.normalize();
        setTextBaselineVector(baseline);
      }
      if (upVecsSource == RenderDataSourceEnum.NODE || upVecsSource == RenderDataSourceEnum.CELL) {
        up = new PointFloat3(upVecs.getValue(i));
        up.normalize();
        setTextUpVector(up);
      }
      
      // The corners follow the label's vectors: 0 to 1 runs along the baseline and 0 to 3 along
      // the up vector, so 1 to 2 runs up as well.
      ArrayPointFloat3 extents = this._getTextExtents3D(l, mirrorText, coord);
      //if we are using auto flip determine if we indeed flipped and if so change rectangle we are calling fill on
      if (_renState._textAutoFlip && extents != null) {
        Matrix4x4 overallTransform = _renState.getOverallTransformMatrix();
        // The flip test reads the _renState vectors, which still hold this label's overrides
        // because restore comes later.
        int textFlip = TextCellSetRenderCache._determineFlips(coord, this._renState._textBaselineVector, this._renState._textUpVector, overallTransform);
        // bit 1: horizontal flip
        if ((textFlip & 1) != 0) {
          // A horizontal flip swaps corners 0 with 1 and 3 with 2, reversing the baseline
          // direction.
          PointFloat3 tpB = extents.getValue(0);
          extents.setValue(0,extents.getValue(1));
          extents.setValue(1, tpB);
          tpB = extents.getValue(3);
          extents.setValue(3,extents.getValue(2));
          extents.setValue(2, tpB);
        }
        // bit 2: vertical flip
        if ((textFlip & 2) != 0) {
          // A vertical flip swaps 0 with 3 and 1 with 2. With both bits set (textFlip 3), corner 0
          // ends up holding the original corner 2 and corner 1 the original corner 3.
          PointFloat3 tp = extents.getValue(0);
          extents.setValue(0, extents.getValue(3));
          extents.setValue(3, tp);
          tp = extents.getValue(1);
          extents.setValue(1, extents.getValue(2));
          extents.setValue(2, tp);          
        }
      }
      restoreFontAttributes();
      if (extents != null) {
        // Corners are appended in 0..3 order, because the text transform reads them in groups of
        // four.
        tmpTextCoords.pushBack(extents.getValue(0));
        tmpTextCoords.pushBack(extents.getValue(1));
        tmpTextCoords.pushBack(extents.getValue(2));
        tmpTextCoords.pushBack(extents.getValue(3));
      }
    }
    
    // Draw any text dropshadows
    if (this._renState._eRenMode == RenderModeEnum.DRAW && drawDropShadows(0)) {
      // The shadow uses the computed corners and the resolved label data, like the main text pass
      // below.
      drawText3DDropShadow(tmpTextCoords, labels, mirrorText, labelsSrc, labelsData, extraLabelsSource, extraLabels);
    }

    if (drawGeometry(0)) {
      // The color map is null because text colors are already RGB.
      _transform3DText(tmpTextCoords, labels, mirrorText, textColorsSrc, textColorsData, null,
                        labelsSrc, labelsData, extraLabelsSource, extraLabels);
    }
            
  }
  
  /** 
   * Draws a drop shadow for billboard text.
   * 
   * @param points (x,y,z point) positions for the billboard text
   * @param labels Labels to use for the billboard text
   * @param mirrorText Whether to mirror the text labels vertically 
   * @param bitmaps Glyph bitmaps to use for the billboard text set.
   * @param valueSet Compact per label info which indexes into the bitmaps array
   * @param labelsSource Source to use for the labelsExtra array (node, cell, cell set, etc.)
   * @param labelsExtra Labels data associated with each point in the label set (optional)
   * @param angleSource Source to use for the angles array (node, cell, cell set, etc.)
   * @param angles Rotation angle associated with each label
   * @param extraLabelsSource Source to use for the extraLabels array (node, cell, cell set, etc.)
   * @param extraLabels Additional labels associated with each point in the label set (optional)
   * @param extraAngles Additional angle associated with each point in the label set (optional)
   */
  private void drawBillboardTextDropShadow(ArrayPointFloat3 points, 
                              ArrayString labels, boolean mirrorText, 
                              TextBitmap[] bitmaps, byte[] valueSet, 
                              RenderDataSourceEnum labelsSource, ArrayString labelsExtra, 
                              RenderDataSourceEnum angleSource, ArrayFloat angles,
                              RenderDataSourceEnum extraLabelsSource, ArrayString extraLabels, 
                              ArrayFloat extraAngles) {
    if (this._painter == null && this._sorter == null)
      return;
    
    TextAttribute textAttributes = null;
    if (_sorter != null)
      textAttributes = _sorter.getTextAttributes();
    else
      textAttributes = this._painter.getTextAttributes();
    
    // Unlike 3D text, billboard shadows leave the render state's text color untouched. The shadow
    // color and opacity go only into the temporary attributes.
    double dropShadowOpc = this._renState._dropShadowOpacity;
    TextAttribute tmpTextAttributes = 
        new TextAttribute(this._renState._dropShadowColor, textAttributes.toTextProperty(),
                          this._renState._textMode,textAttributes.getTextAntialiasingMode(), true, 
                          textAttributes.getExcludeFromClipping(), 
                          textAttributes.getImageMapArea(), dropShadowOpc);
    if (_sorter != null)
      _sorter.setTextAttributes(tmpTextAttributes);
    else
      this._painter.setTextAttributes(tmpTextAttributes);
    // Shadow positions are derived from the anchor points into a new array of equal length.
    ArrayPointFloat3 tmpTextCoords = new ArrayPointFloat3(new Dimensions(points.getNumValues()));
    generateDropShadowCoordinates(points, tmpTextCoords);
    // Colors are NONE so the shadow color comes from the attributes.
    _transformBillboardText(tmpTextCoords, labels, mirrorText, 
                      bitmaps, valueSet, 
                      RenderDataSourceEnum.NONE, null, null,
                      labelsSource, labelsExtra, 
                      angleSource, angles, extraLabelsSource, extraLabels, extraAngles);
    if (_sorter != null)
      _sorter.setTextAttributes(textAttributes);
    else
      this._painter.setTextAttributes(textAttributes);
  }
  
  /** 
   * Processes a set of billboard text.
   * 
   * @param points (x,y,z point) positions for the billboard text
   * @param pointSource Source to use for the points array (node, cell, cell set, etc.)
   * @param labels Labels to use for the billboard text
   * @param mirrorText Whether to mirror the text labels vertically 
   * @param bitmaps Glyph bitmaps to use for the billboard text set.
   * @param shadowCharBitmaps Optional glyph dropShadow bitmaps to use for the billboard text set.
   * @param valueSet Compact per label info which indexes into the bitmaps array
   * @param textColorsSource Source to use for the textColors array (node, cell, cell set, etc.)
   * @param textColors Text colors to associate with each label
   * @param labelsSource Source to use for the labelsExtra array (node, cell, cell set, etc.)
   * @param labelsExtra Labels data associated with each point in the label set (optional)
   * @param angleSource Source to use for the angles array (node, cell, cell set, etc.)
   * @param angles Rotation angle associated with each label
   * @param extraLabelsSource Source to use for the extraLabels array (node, cell, cell set, etc.)
   * @param extraLabels Additional labels associated with each point in the label set (optional)
   * @param extraAngles Additional angle associated with each point in the label set (optional)
   */
  public void processBillboardText(ArrayPointFloat3 points, RenderDataSourceEnum pointSource, 
                              ArrayString labels, boolean mirrorText, 
                              TextBitmap[] bitmaps, TextBitmap[] shadowCharBitmaps, 
                              byte[] valueSet, RenderDataSourceEnum textColorsSource,
                              ArrayColor textColors, RenderDataSourceEnum labelsSource, 
                              ArrayString labelsExtra, RenderDataSourceEnum angleSource, 
                              ArrayFloat angles, RenderDataSourceEnum extraLabelsSource,
                              ArrayString extraLabels, ArrayFloat extraAngles) { 
  
    //handling default case
    ArrayColor textColorsData = textColors;
    RenderDataSourceEnum textColorsSrc = textColorsSource;
    // Billboard text falls back to the point override, then the general override color, as 3D text
    // does.
    if (textColorsSrc == RenderDataSourceEnum.NONE) {
      Color overrideColor = (_overridePointColor != null) ? _overridePointColor : _overrideColor;
      if (overrideColor != null) {
        ArrayColor overrideColorArray = new ArrayColor(new Dimensions(1));
        overrideColorArray.setValue(0, overrideColor);
        textColorsData = overrideColorArray; 
        textColorsSrc = RenderDataSourceEnum.CELL_SET;
      }
    }
    
    ArrayString labelsData = labelsExtra;   
    RenderDataSourceEnum labelsSrc = labelsSource;
    if (defaultString != null && labelsSource == RenderDataSourceEnum.NONE) {
        labelsData = new ArrayString(new Dimensions(1));
        labelsData.setValue(0, defaultString);
        labelsSrc = RenderDataSourceEnum.CELL_SET;
    }
    
    // Draw any text dropshadows
    if (this._renState._eRenMode == RenderModeEnum.DRAW && drawDropShadows(0)) {
      // The shadow pass draws with the shadow glyph bitmaps, while the main pass uses the normal
      // bitmaps. Both share the same valueSet indexes.
      drawBillboardTextDropShadow(points, labels, mirrorText, shadowCharBitmaps, valueSet, 
                                  labelsSrc, labelsData, angleSource, angles, 
                                  extraLabelsSource, extraLabels, extraAngles);
    }
    
    if (drawGeometry(0)) {
      _transformBillboardText(points, labels, mirrorText, bitmaps, valueSet, 
                              textColorsSrc, textColorsData, null,
                              labelsSrc, labelsData, 
                              angleSource, angles, extraLabelsSource, extraLabels, extraAngles);
    }
    
  }

  
  /*
   * Transforms the point geometry chunk by chunk and draws each chunk.
   */
  protected void _transformPoints(ArrayPointFloat3 points, RenderDataSourceEnum pointColorSource, Array pointColors, 
                                IDataMap colorMap, RenderDataSourceEnum labelsSource, ArrayString labelsData,
                                RenderDataSourceEnum extraLabelsSource, ArrayString extraLabelsData, 
                                RenderDataSourceEnum sizeSource, ArrayDouble sizes) {

    int numPcoordSets = points.getNumValues();
    int numSpheres = 0;

    int totSize = numPcoordSets;
    // This chunk length must match the 32 used by PointChunkingCache, since the cached vertex
    // array is sized for it.
    int chunkSize = 32;                
    // Without chunking, the whole set is one chunk; an empty set gives a zero-length chunk and no
    // loop passes.
    if (!_usesChunks) {
      chunkSize = totSize;
    }
    // When chunking, the transformed coordinate chunk is taken from a chunking cache,
    // which is reset for each new set of geometry.
    ArrayPointFloat3 pf3Vertices;
    // The cache is only used with chunking, because its array has the fixed chunk length.
    boolean useCaching = _usesChunkingCache && this._usesChunks;
    if (useCaching) {
      if (pointCache == null) {
        pointCache = new PointChunkingCache();
      } else {
        // The cache is reset for each new point set, so no earlier set's vertices carry over.
        pointCache.resetCache();               
      }
      pf3Vertices = pointCache.pf3Vertices;
    } else {
      pf3Vertices = new ArrayPointFloat3(new Dimensions(chunkSize));
    }
    
    // This is sized for a full chunk and reused for every chunk. When a color map is used, it is
    // replaced by the map's result.
    ArrayColor colArray = new ArrayColor(new Dimensions(chunkSize));
    ArrayColor c1 = null;
    RenderDataSourceEnum fogColorSrc;
    // Fog yields a color per vertex, so colors are then passed on as NODE whatever their source.
    if (this._isFogEnabled()) {
      fogColorSrc = RenderDataSourceEnum.NODE;
    } else {
      fogColorSrc = pointColorSource;
    }
        
    ArrayString l1 = null;
    // CELL labels are copied into a chunk-sized buffer on each pass, while CELL_SET labels are
    // shared whole. Other sources give no labels to drawPoints.
    if (labelsSource == RenderDataSourceEnum.CELL) {
      l1 = new ArrayString(new Dimensions(chunkSize));    
    } else if (labelsSource == RenderDataSourceEnum.CELL_SET) {
      l1 = labelsData;  
    }

    ArrayString l1Extra = null;
    if (extraLabelsSource == RenderDataSourceEnum.CELL) {
        l1Extra = new ArrayString(new Dimensions(chunkSize));    
    } else if (extraLabelsSource == RenderDataSourceEnum.CELL_SET) {
        l1Extra = extraLabelsData;  
    }
    
    // CELL and NODE sizes are both one per point, so both are copied per chunk. CELL_SET sizes are
    // passed through whole.
    ArrayDouble s1 = null;
    if (sizeSource == RenderDataSourceEnum.CELL) {
      s1 = new ArrayDouble(new Dimensions(chunkSize));    
    } else if (sizeSource == RenderDataSourceEnum.NODE) {
      s1 = new ArrayDouble(new Dimensions(chunkSize));    
    } else if (sizeSource == RenderDataSourceEnum.CELL_SET) {
      s1 = sizes;  
    }
    
    while (numSpheres < totSize) {
        
      // The last chunk shrinks to the remainder; 70 points give chunks of 32, 32 and 6. The vertex
      // array is cut to match, so drawPoints sees only live vertices.
      if (numSpheres + chunkSize > totSize) {
        chunkSize = totSize - numSpheres;             
        pf3Vertices.setNumValues(chunkSize);
        pf3Vertices.setDimensions(new Dimensions(chunkSize));    
      }

      // Vertices     
      transformVertices(pf3Vertices, points, numSpheres, chunkSize);
        
      // Colors
      int numColors = 0;
      int colorStart = 0;
      // Per-point colors are taken from this chunk's slice. A CELL_SET color is always element 0
      // of a one-element slice. NONE reads no colors.
      if (pointColorSource == RenderDataSourceEnum.CELL || 
          pointColorSource == RenderDataSourceEnum.NODE) {
        numColors = chunkSize;
        colorStart = numSpheres;
      } else if (pointColorSource == RenderDataSourceEnum.CELL_SET) {
        numColors = 1;
        colorStart = 0;
      }
      
      if (pointColorSource != RenderDataSourceEnum.NONE) {
        // Without a map, pointColors holds colors to copy. With a map, it holds scalars, and the
        // chunk's slice is mapped to colors.
        if (colorMap == null) {
          ArrayColor color = new ArrayColor(pointColors);
          for (int i=0; i<numColors; i++) {
            colArray.setValue(i, color.getValue(colorStart+i));
          }
        } else { 
          ArrayDouble allScalars = new ArrayDouble(pointColors);
          ArrayDouble scalars  = new ArrayDouble(allScalars.getSubarray(colorStart, numColors));
          colArray = (ArrayColor)colorMap.mapValues(scalars, null).getArray(); 
        }      
      }
      
      if (labelsSource == RenderDataSourceEnum.CELL) {
        for (int i=0; i<chunkSize; i++) {      
          l1.setValue(i, labelsData.getValue(numSpheres+i));
        }        
      }
      
      if (extraLabelsSource == RenderDataSourceEnum.CELL) {
          for (int i=0; i<chunkSize; i++) {      
            l1Extra.setValue(i, extraLabelsData.getValue(numSpheres+i));
          }        
      }

      if (sizeSource == RenderDataSourceEnum.CELL) {
        for (int i=0; i<chunkSize; i++) {      
          s1.setValue(i, sizes.getValue(numSpheres+i));
        }        
      } else if (sizeSource == RenderDataSourceEnum.NODE) {
        for (int i=0; i<chunkSize; i++) {      
          s1.setValue(i, sizes.getValue(numSpheres+i));
        }        
      }
      
      c1 = colArray;
      
      if (_isFogEnabled()) {
        // Fog rewrites the chunk's colors from the transformed vertices. The original source and
        // the render state point color are passed so colors can be formed when the source is NONE
        // or CELL_SET.
        applyFog(c1, pf3Vertices, pointColorSource, 1, _renState._pointColor);
      }
      drawPoints(pf3Vertices, fogColorSrc, c1, null,
          labelsSource, l1, extraLabelsSource, l1Extra, sizeSource, s1);

      // Advancing by the possibly shrunk chunk length makes the loop end exactly at totSize.
      numSpheres += chunkSize;
                 
    }
  
  }

  
  /*
   * Chunking cache for transformed point vertices.
   */
  private static class PointChunkingCache extends ChunkingCache {
    PointChunkingCache() {
      // The 32 here must equal the chunk length in _transformPoints.
      super(new Dimensions(32));
    }
  }

	/**
	 * Holds 32 vertices, which is exactly 2 end points times the chunk size of 16 used by
	 * _transformLines and _transformLineStrip. If either chunk size grows, this cache no longer
	 * fits.
	 */
	private static class LineChunkingCache extends ChunkingCache {
		LineChunkingCache() {
			// room for the two end points of each of 16 lines per chunk
			super(new Dimensions(32));
		}

	}

	/**
	 * Points are read in pairs: points 2i and 2i+1 form line i. An odd trailing point is dropped
	 * by the integer division, so 7 points give 3 lines. Per-line (CELL) data is indexed by line,
	 * and per-node (NODE) data by point.
	 */
	protected void _transformLines(
			ArrayPointFloat3 points,
			RenderDataSourceEnum colorSrc,
			Array colorSrcData,
			IDataMap colorMap,
			RenderDataSourceEnum labelSrc,
			ArrayString labelSrcData,
			RenderDataSourceEnum scaleSrc,
			ArrayFloat scaleSrcData,
			RenderDataSourceEnum styleSrc,
			ArrayByte styleSrcData,
			RenderDataSourceEnum textSrc,
			ArrayString	textSrcData
	) {
		//
		// Lines are length 2, so take the number of points / 2 to get
		// the number of lines
		//
		int num = points.getNumValues() / 2;
		int chunkSize;

		//
		// If chunks are not being used, the maximum chunk size is 
		// just the number of lines
		//
		if (_usesChunks)
			chunkSize = 16;
		else
			chunkSize = num;

		//
		// Create any internal temporary buffers we need
		//
		ArrayPointFloat3 pf3Vertices;

		// The cached buffer is only used when chunking, because without chunks the buffer must
		// hold 2*num vertices and that varies from call to call. The same cache object is reset
		// and reused by every call here and in _transformLineStrip.
		if (_usesChunks && _usesChunkingCache) {
			if (lineCache == null) {
				lineCache = new LineChunkingCache();
			} else {
				lineCache.resetCache();
			}
			pf3Vertices = lineCache.pf3Vertices;
		} else {
			pf3Vertices = 
					new ArrayPointFloat3( new Dimensions(2*chunkSize) );
		}
		ArrayColor acPoints =
				new ArrayColor( new Dimensions(2*chunkSize) );

		////////////////////////////////////////
		//
		// fixup data sources
		//
		////////////////////////////////////////

		RenderDataSourceEnum colorSource = colorSrc;

		// With fog on, projectLines is always told the colors are per node. applyFog still
		// receives the original colorSrc.
		if( _isFogEnabled() ) {
			colorSource = RenderDataSourceEnum.NODE;
		}

		ArrayString privLabelSrcData = null;

		// CELL data is copied chunk by chunk into a chunk-sized buffer. CELL_SET data is passed
		// through whole, since a single value applies to every line. Any other source leaves the
		// buffer null.
		if(labelSrc == RenderDataSourceEnum.CELL) {
			privLabelSrcData = new ArrayString(new Dimensions(chunkSize));
		} else if(labelSrc == RenderDataSourceEnum.CELL_SET) {
			privLabelSrcData = labelSrcData;
		}
		
		ArrayString privTextSrcData = null;
		if(textSrc == RenderDataSourceEnum.CELL) {
			privTextSrcData = new ArrayString(new Dimensions(chunkSize));
		} else if(textSrc == RenderDataSourceEnum.CELL_SET) {
			privTextSrcData = textSrcData;
		}
		
		ArrayFloat privScaleSrcData = null;
		if(scaleSrc == RenderDataSourceEnum.CELL) {
			privScaleSrcData = new ArrayFloat(new Dimensions(chunkSize));
		} else if(scaleSrc == RenderDataSourceEnum.NODE) {
			// NODE scale needs one value per end point, so twice the chunk size.
			privScaleSrcData = new ArrayFloat(new Dimensions(2*chunkSize));
		} else if(scaleSrc == RenderDataSourceEnum.CELL_SET) {
			privScaleSrcData = scaleSrcData;
		} 
		ArrayByte privStyleSrcData = null;
		if(styleSrc == RenderDataSourceEnum.CELL) {
			privStyleSrcData = new ArrayByte(new Dimensions(chunkSize));
		} else if(styleSrc == RenderDataSourceEnum.NODE) {
			privStyleSrcData = new ArrayByte(new Dimensions(2*chunkSize));
		} else if(styleSrc == RenderDataSourceEnum.CELL_SET) {
			privStyleSrcData = styleSrcData;
		}
		int begin;
		int n;

		//////////////////
		//
		// Loop over chunks
		//
		/////////////////

		for( begin=0; begin<num; begin+=n ) {
			//
			// Calculate number of values to use this chunk - the
			// remainder of points will be less that the chunk size
			//
			n = chunkSize;

			if( begin+n > num ) {
				n = num-begin;
			}
			// fogged per-cell colors are handled one line at a time
			if( colorSrc == RenderDataSourceEnum.CELL && _isFogEnabled() ) {
				// Fogged per-cell colors handle one line per pass. The loop advances begin by n,
				// so this gives num passes regardless of the chunk size.
				n = 1;
			}
			//
			// adjust size if needed
			//
			if( n != 2*pf3Vertices.getNumValues() ) {
				pf3Vertices.setNumValues( 2*n );
				pf3Vertices.setDimensions( new Dimensions(2*n) );
			}
			//
			// transform vertices to transformed vertices
			//
			transformVertices( pf3Vertices, points,
					2*begin, 2*n );

			//
			// Apply color source and color data map
			//
			int offset = 0;
			int colSize = 0;

			// Color offsets follow the source granularity. With begin=16 and n=16, CELL reads
			// colors 16..31 and NODE reads colors 32..63. CELL_SET always reads only entry 0.
			if( colorSrc == RenderDataSourceEnum.CELL ) {
				offset = begin;
				colSize = n;
			} else if( colorSrc == RenderDataSourceEnum.NODE ) {
				offset = 2*begin;
				colSize = 2*n;
			} else if( colorSrc == RenderDataSourceEnum.CELL_SET ) {
				offset = 0;
				colSize = 1;
			} 
			if( colorSrc != RenderDataSourceEnum.NONE ) {
				if (colorMap == null) {
					// Without a data map, the source is treated as colors and copied into the
					// chunk buffer one value at a time.
					ArrayColor input = new ArrayColor(colorSrcData);
					for (int cnt = 0; cnt < colSize; cnt++) {
						acPoints.setValue(cnt, input.getValue(offset + cnt));
					}	
				} else {
					ArrayDouble input = new ArrayDouble(colorSrcData); 
					ArrayDouble subset = new ArrayDouble(
							input.getSubarray(offset, colSize));
					// The mapped result replaces acPoints. From here on the buffer holds colSize
					// values rather than 2*chunkSize.
					acPoints = (ArrayColor)colorMap.mapValues(subset,null).getArray();
				}
			}

			// label begin

			if(labelSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privLabelSrcData.setValue(v, labelSrcData.getValue(begin + v));
				}
			}

			// text begin

			if(textSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privTextSrcData.setValue(v, textSrcData.getValue(begin + v));
				}
			}	
			// scale begin

			if(scaleSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privScaleSrcData.setValue(v, scaleSrcData.getValue(begin + v));
				}
			} else if(scaleSrc == RenderDataSourceEnum.NODE) {
				for(int v = 0; v < 2*n; v++) {
					privScaleSrcData.setValue(v, scaleSrcData.getValue(2*begin + v));
				}
			}

			// style begin

			if(styleSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privStyleSrcData.setValue(v, styleSrcData.getValue(begin + v));
				}
			} else if(styleSrc == RenderDataSourceEnum.NODE) {
				for(int v = 0; v < 2*n; v++) {
					privStyleSrcData.setValue(v, styleSrcData.getValue(2*begin + v));
				}
			}

			if(_isFogEnabled()) {
				applyFog(acPoints, pf3Vertices, colorSrc, 2, _renState._lineColor);
			}
			
			// colorSource, not colorSrc, is passed here so that the fog override above takes
			// effect.
			this.projectLines( pf3Vertices, colorSource, acPoints, null, null, 
					labelSrc, privLabelSrcData, scaleSrc, privScaleSrcData, styleSrc, privStyleSrcData, textSrc, privTextSrcData);
		} // end for loop
	}
	
	/**
	 * _transformLineStrip2() transforms incoming paths in chunks
	 *   and passes them to _projectLineStrip()
	 */
	protected void _transformLineStrip2(
			ArrayPointFloat3 points,
			RenderDataSourceEnum colorSrc,
			Array colorSrcData,
			IDataMap colorMap,
			RenderDataSourceEnum labelSrc,
			ArrayString labelSrcData,
			RenderDataSourceEnum scaleSrc,
			ArrayFloat scaleSrcData,
			RenderDataSourceEnum styleSrc,
			ArrayByte styleSrcData,
			RenderDataSourceEnum textSrc,
			ArrayString textSrcData
	) {

		// A strip of N points has N-1 segments. With chunking on, 0 or 1 point gives num <= 0 and
		// nothing is drawn. This variant keeps the strip connected, so a chunk of n segments needs
		// n+1 points.
		int num = points.getNumValues() - 1;
		int chunkSize;

		// figure out the chunk size
		//
		if(_usesChunks) {
			chunkSize = 32;
		} else {
			chunkSize = num;
		}

		// create any internal temporary buffers we need

		ArrayPointFloat3 pf3Vertices = new ArrayPointFloat3( new Dimensions(chunkSize+1) );
		for (int i = 0; i <= chunkSize; i++) {
			pf3Vertices.setValue(i, new PointFloat3());
		}
		// Holds one extra point because the last point of each chunk ends its final segment.
		ArrayPointFloat3 pf3Points = new ArrayPointFloat3( new Dimensions(chunkSize+1) );
		ArrayColor acPoints = null;

		ArrayString privLabelSrcData = null;

		if(colorSrc == RenderDataSourceEnum.NODE) {
			acPoints = new ArrayColor( new Dimensions(chunkSize+1) );
		} else if(colorSrc == RenderDataSourceEnum.CELL) {
			acPoints = new ArrayColor( new Dimensions(chunkSize) );
		} else if(colorSrc == RenderDataSourceEnum.CELL_SET) {
			acPoints = new ArrayColor(new Dimensions(1));
			// A CELL_SET value is copied once before the loop and stays the same for every chunk.
			acPoints.setValue(0, ((ArrayColor)colorSrcData).getValue(0));
		}

		if(labelSrc == RenderDataSourceEnum.CELL) {
			privLabelSrcData = new ArrayString(new Dimensions(chunkSize));
		} else if(labelSrc == RenderDataSourceEnum.CELL_SET) {
			privLabelSrcData = labelSrcData;
		}
		ArrayString privTextSrcData = null;
		if(textSrc == RenderDataSourceEnum.CELL) {
			privTextSrcData = new ArrayString(new Dimensions(chunkSize));
		} else if(textSrc == RenderDataSourceEnum.CELL_SET) {
			privTextSrcData = textSrcData;
		}
		
		ArrayFloat privScaleSrcData = null;
		if(scaleSrc == RenderDataSourceEnum.NODE) {
			privScaleSrcData = new ArrayFloat(new Dimensions(chunkSize+1));
		} else if(scaleSrc == RenderDataSourceEnum.CELL) {
			privScaleSrcData = new ArrayFloat(new Dimensions(chunkSize));
		} else if(scaleSrc == RenderDataSourceEnum.CELL_SET) {
			privScaleSrcData = new ArrayFloat(new Dimensions(1));
			privScaleSrcData.setValue(0, scaleSrcData.getValue(0));
		} 
		ArrayByte privStyleSrcData = null;
		if(styleSrc == RenderDataSourceEnum.NODE) {
			privStyleSrcData = new ArrayByte(new Dimensions(chunkSize+1));
		} else if(styleSrc == RenderDataSourceEnum.CELL) {
			privStyleSrcData = new ArrayByte(new Dimensions(chunkSize));
		} else if(styleSrc == RenderDataSourceEnum.CELL_SET) {
			privStyleSrcData = new ArrayByte(new Dimensions(1));
			privStyleSrcData.setValue(0, styleSrcData.getValue(0));
		}

		ArrayFloat pfChunkDistance = null;

		if(_renState._lineStyle != 0) {
			pfChunkDistance = new ArrayFloat(new Dimensions(chunkSize+1));
		}

		int begin;

		//
		// trick to make the distance computation correct
		//
		float lastDist = 0.0f;
		//
		// outer loop. over all chunks
		//
		for( begin=0; begin<num; begin+=chunkSize ) {
			// calculate the number of values for this chunk
			// which will be less than the chunk size at the
			// very end of the loop
			//
			int n = chunkSize;

			// Only the final chunk can be short. The vertex buffer is shrunk so that
			// _projectLineStrip sees n+1 vertices. For example, 70 points give num=69 and chunks
			// starting at 0, 32 and 64, with the last chunk n=5 and 6 vertices.
			if( begin+n > num ) {
				n = num-begin;
				pf3Vertices.setNumValues( n+1 );
				pf3Vertices.setDimensions( new Dimensions(n+1) );
			}
			// load pf3Points buffer
			for(int i = 0; i<= n; i++) {
				// The chunk reads points begin..begin+n, so neighbouring chunks share one point.
				// This keeps the drawn strip continuous across chunk borders.
				pf3Points.setValue(i, points.getValue(begin + i));
			}
			// transform points to the raster
			//
			transformVertices( pf3Vertices, pf3Points, 0, n+1 );

			// fill up the color buffer
			//
			if(colorSrc == RenderDataSourceEnum.NODE) {
				if(colorMap == null) {
					for(int v = 0; v <= n; v++) {
						acPoints.setValue(v, ((ArrayColor)colorSrcData).getValue(begin + v));
					}
				} else {
					ArrayDouble input = new ArrayDouble(colorSrcData);
					acPoints = (ArrayColor)colorMap.mapValues(new ArrayDouble(input.getSubarray(begin, n+1)), null).getArray();
				}
			} else if(colorSrc == RenderDataSourceEnum.CELL) {
				if(colorMap == null) {
					for(int v = 0; v < n; v++) {
						acPoints.setValue(v, ((ArrayColor)colorSrcData).getValue(begin + v));
					}
				} else {
					ArrayDouble input = new ArrayDouble(colorSrcData);
					acPoints = (ArrayColor)colorMap.mapValues(new ArrayDouble(input.getSubarray(begin, n)), null).getArray();
				}
			} 

			// label begin

			if(labelSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privLabelSrcData.setValue(v, labelSrcData.getValue(begin + v));
				}
			}

			// text begin

			if(textSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privTextSrcData.setValue(v, textSrcData.getValue(begin + v));
				}
			}
		
			// scale begin

			if(scaleSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privScaleSrcData.setValue(v, scaleSrcData.getValue(begin + v));
				}
			} else if(scaleSrc == RenderDataSourceEnum.NODE) {
				for(int v = 0; v <= n; v++) {
					privScaleSrcData.setValue(v, scaleSrcData.getValue(begin + v));
				}
			}

			// style begin

			if(styleSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privStyleSrcData.setValue(v, styleSrcData.getValue(begin + v));
				}
			} else if(styleSrc == RenderDataSourceEnum.NODE) {
				for(int v = 0; v <= n; v++) {
					privStyleSrcData.setValue(v, styleSrcData.getValue(begin + v));
				}
			}

			if(_renState._lineStyle != 0) {
				for(int i = 0; i <= n; i++) {
					float accumDist;
					accumDist = (i == 0) ? lastDist : computeScreenDistance(pf3Vertices.getValue(i-1), pf3Vertices.getValue(i), lastDist);
					pfChunkDistance.setValue(i, accumDist);					
					lastDist = accumDist;

				}
			}
			_projectLineStrip(pf3Vertices,
					colorSrc, acPoints, null,
					pfChunkDistance,
					labelSrc, privLabelSrcData,
					scaleSrc, privScaleSrcData,
					styleSrc, privStyleSrcData,
					textSrc, privTextSrcData
					);
		}
	}


	/**
	 * This variant draws a strip as separate line segments. Each segment gets its own copy of both
	 * end points, so the data can go to projectLines in the same layout _transformLines uses.
	 */
	protected void _transformLineStrip(
			ArrayPointFloat3 points,
			RenderDataSourceEnum colorSrc,
			Array colorSrcData,
			IDataMap colorMap,
			RenderDataSourceEnum labelSrc,
			ArrayString labelSrcData,
			RenderDataSourceEnum scaleSrc,
			ArrayFloat scaleSrcData,
			RenderDataSourceEnum styleSrc,
			ArrayByte styleSrcData,
			RenderDataSourceEnum textSrc,
			ArrayString textSrcData
	) {

		// Number of segments, one fewer than the number of points.
		int num = points.getNumValues() - 1;
		int chunkSize;

		// figure out the chunk size
		//
		if(_usesChunks) {
			chunkSize = 16;
		} else {
			chunkSize = num;
		}

		// create any internal temporary buffers we need

		ArrayPointFloat3 pf3Points = new ArrayPointFloat3( new Dimensions(2*chunkSize) );

		ArrayPointFloat3 pf3Vertices;
		// The cached buffer fits 2*16 vertices, which matches the chunk size of 16 above.
		if(_usesChunks && _usesChunkingCache) {
			if (lineCache == null) {
				lineCache = new LineChunkingCache();
			} else {
				lineCache.resetCache();
			}
			pf3Vertices = lineCache.pf3Vertices;
		} else {
			pf3Vertices = new ArrayPointFloat3( new Dimensions(2*chunkSize) );
		}

		ArrayColor acPoints = null;

		ArrayString privLabelSrcData = null;

		if(colorSrc == RenderDataSourceEnum.NODE) {
			acPoints = new ArrayColor( new Dimensions(2*chunkSize) );
		} else if(colorSrc == RenderDataSourceEnum.CELL) {
			acPoints = new ArrayColor( new Dimensions(chunkSize) );
		} else if(colorSrc == RenderDataSourceEnum.CELL_SET) {
			acPoints = new ArrayColor(new Dimensions(1));
			acPoints.setValue(0, ((ArrayColor)colorSrcData).getValue(0));
		}

		if(labelSrc == RenderDataSourceEnum.CELL) {
			privLabelSrcData = new ArrayString(new Dimensions(chunkSize));
		} else if(labelSrc == RenderDataSourceEnum.CELL_SET) {
			privLabelSrcData = labelSrcData;
		}
		ArrayString privTextSrcData = null;
		if(textSrc == RenderDataSourceEnum.CELL) {
			privTextSrcData = new ArrayString(new Dimensions(chunkSize));
		} else if(textSrc == RenderDataSourceEnum.CELL_SET) {
			privTextSrcData = textSrcData;
		}
		
		ArrayFloat privScaleSrcData = null;
		if(scaleSrc == RenderDataSourceEnum.NODE) {
			privScaleSrcData = new ArrayFloat(new Dimensions(2*chunkSize));
		} else if(scaleSrc == RenderDataSourceEnum.CELL) {
			privScaleSrcData = new ArrayFloat(new Dimensions(chunkSize));
		} else if(scaleSrc == RenderDataSourceEnum.CELL_SET) {
			privScaleSrcData = new ArrayFloat(new Dimensions(1));
			privScaleSrcData.setValue(0, scaleSrcData.getValue(0));
		} 
		ArrayByte privStyleSrcData = null;
		if(styleSrc == RenderDataSourceEnum.NODE) {
			privStyleSrcData = new ArrayByte(new Dimensions(2*chunkSize));
		} else if(styleSrc == RenderDataSourceEnum.CELL) {
			privStyleSrcData = new ArrayByte(new Dimensions(chunkSize));
		} else if(styleSrc == RenderDataSourceEnum.CELL_SET) {
			privStyleSrcData = new ArrayByte(new Dimensions(1));
			privStyleSrcData.setValue(0, styleSrcData.getValue(0));
		}

		ArrayFloat pfChunkDistance = null;

		if(_renState._lineStyle != 0) {
			pfChunkDistance = new ArrayFloat(new Dimensions(2*chunkSize));
		}

		int begin;

		//
		// trick to make the distance computation correct
		//
		float lastDist = 0.0f;
		//
		// outer loop. over all chunks
		//
		for( begin=0; begin<num; begin+=chunkSize ) {
			// calculate the number of values for this chunk
			// which will be less than the chunk size at the
			// very end of the loop
			//
			int n = chunkSize;

			// Only the final chunk can be short. For example, 40 points give num=39 and chunks of
			// 16, 16 and 7 segments, so the last chunk uses 14 vertices.
			if( begin+n > num ) {
				n = num-begin;
				pf3Vertices.setNumValues( 2*n );
				pf3Vertices.setDimensions( new Dimensions(2*n) );
			}
			// load pf3Points buffer
			for(int i = 0; i<n; i++) {
				// Every interior point is written twice, as the end of one segment and the start
				// of the next. For example, 5 points become p0,p1,p1,p2,p2,p3,p3,p4.
				pf3Points.setValue(2*i + 0, points.getValue(begin + i));
				pf3Points.setValue(2*i + 1, points.getValue(begin + i + 1));
			}
			// transform points to the raster
			//
			transformVertices( pf3Vertices, pf3Points, 0, 2*n );

			// fill up the color buffer
			//
			if(colorSrc == RenderDataSourceEnum.NODE) {
				if(colorMap == null) {
					for(int v = 0; v < n; v++) {
						// Node colors are duplicated the same way as the points, so index 2v is
						// the start color and 2v+1 is the end color of segment v.
						acPoints.setValue(2*v + 0, ((ArrayColor)colorSrcData).getValue(begin + v));
						acPoints.setValue(2*v + 1, ((ArrayColor)colorSrcData).getValue(begin + v+1));
					}
				} else {
					ArrayDouble input = new ArrayDouble(colorSrcData);
					ArrayColor mapped = (ArrayColor)colorMap.mapValues(new ArrayDouble(input.getSubarray(begin, n+1)), null).getArray();
					for(int v = 0; v < n; v++) {
						acPoints.setValue(2*v + 0, mapped.getValue(v));
						acPoints.setValue(2*v + 1, mapped.getValue(v+1));
					}
				}
			} else if(colorSrc == RenderDataSourceEnum.CELL) {
				if(colorMap == null) {
					for(int v = 0; v < n; v++) {
						acPoints.setValue(v, ((ArrayColor)colorSrcData).getValue(begin + v));
					}
				} else {
					ArrayDouble input = new ArrayDouble(colorSrcData);
					acPoints = (ArrayColor)colorMap.mapValues(new ArrayDouble(input.getSubarray(begin, n)), null).getArray();
				}

			} 

			// label begin

			if(labelSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privLabelSrcData.setValue(v, labelSrcData.getValue(begin + v));
				}
			}

			// text begin

			if(textSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privTextSrcData.setValue(v, textSrcData.getValue(begin + v));
				}
			}

			// scale begin

			if(scaleSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privScaleSrcData.setValue(v, scaleSrcData.getValue(begin + v));
				}
			} else if(scaleSrc == RenderDataSourceEnum.NODE) {
				for(int v = 0; v < n; v++) {
					// Node scale and style follow the same start/end duplication as the colors.
					privScaleSrcData.setValue(2*v + 0, scaleSrcData.getValue(begin + v +0));
					privScaleSrcData.setValue(2*v + 1, scaleSrcData.getValue(begin + v + 1));
				}
			}

			// style begin

			if(styleSrc == RenderDataSourceEnum.CELL) {
				for(int v = 0; v < n; v++) {
					privStyleSrcData.setValue(v, styleSrcData.getValue(begin + v));
				}
			} else if(styleSrc == RenderDataSourceEnum.NODE) {
				for(int v = 0; v < n; v++) {
					privStyleSrcData.setValue(2*v + 0, styleSrcData.getValue(begin + v +0));
					privStyleSrcData.setValue(2*v + 1, styleSrcData.getValue(begin + v + 1));
				}
			}

			// Running screen distance for the line style. lastDist carries over between chunks so
			// the pattern continues without restarting at a chunk border. Even slots hold the
			// distance at a segment's start and odd slots the distance at its end.
			if(_renState._lineStyle != 0) {

				for(int i = 0; i<n; i++) {
					float accumDist;
					accumDist = computeScreenDistance(pf3Vertices.getValue(2*i+0), pf3Vertices.getValue(2*i+1), lastDist);
					pfChunkDistance.setValue(2*i+0, lastDist);
					pfChunkDistance.setValue(2*i+1, accumDist);					
					lastDist = accumDist;

				}
			}
			this.projectLines( pf3Vertices,
					colorSrc, acPoints, null,
					pfChunkDistance,
					labelSrc, privLabelSrcData,
					scaleSrc, privScaleSrcData,
					styleSrc, privStyleSrcData,
					textSrc, privTextSrcData
					);
		}
	}

private float[] buffer;

/**
 * Sized to match the 3D text chunk: eight strings of four corner vertices each, so 32 vertices.
 */
private static class ThreeDTextChunkingCache extends ChunkingCache
{
    ThreeDTextChunkingCache()
    {
        super(new Dimensions(32));
    }
}

private static final PointFloat3 Z_AXIS = new PointFloat3(0.0F, 0.0F, 1.0F);

/**
 * Each string owns four consecutive vertices, so string i uses vertices 4*i through 4*i+3.
 */
protected void _transform3DText(ArrayPointFloat3 vertices,
        ArrayString txtData,
        boolean useScreenFacing,
        RenderDataSourceEnum colorsSource,
        Array colorsData,
        IDataMap colorsMap,
        RenderDataSourceEnum groupingSource,
        ArrayString groupingData,
        RenderDataSourceEnum selectedSource,
        ArrayString selectedData)
{
    int nOrig = txtData.getNumValues();
    int n = nOrig;
    // With chunking off, the whole set is drawn in one pass.
    int numValsPerChunk = _usesChunks ? 8 : n;
    ArrayPointFloat3 txtVertices;
    // The cached buffer is reused across calls and reset first. Otherwise a fresh buffer is
    // allocated for this call.
    if (_usesChunkingCache && _usesChunks)
    {
        if (threeDTextCache == null)
        {
            threeDTextCache = new ThreeDTextChunkingCache();
        }
        else
        {
            threeDTextCache.resetCache();
        }
        txtVertices = threeDTextCache.pf3Vertices;
    }
    else
    {
        txtVertices = new ArrayPointFloat3(new Dimensions(numValsPerChunk * 4));
    }
    ArrayColor txtColors = new ArrayColor(new Dimensions(numValsPerChunk));
    IDataMap dummyColorsMap = null;
    RenderDataSourceEnum compositeColorsSource = colorsSource;
    // With fog on, colors are handed to the draw call as per-node data whatever their original
    // source.
    if (_isFogEnabled())
        compositeColorsSource = RenderDataSourceEnum.NODE;
    ArrayString txtGroupingData = null;
    // Per-cell grouping is copied chunk by chunk. A cell-set grouping applies to everything, so it
    // is passed through whole.
    if (groupingSource == RenderDataSourceEnum.CELL)
    {
        txtGroupingData = new ArrayString(new Dimensions(numValsPerChunk));
    }
    else if (groupingSource == RenderDataSourceEnum.CELL_SET)
    {
        txtGroupingData = groupingData;
    }
    ArrayString txtSelectedData = null;
    if (selectedSource == RenderDataSourceEnum.CELL)
    {
        txtSelectedData = new ArrayString(new Dimensions(numValsPerChunk));
    }
    else if (selectedSource == RenderDataSourceEnum.CELL_SET)
    {
        txtSelectedData = selectedData;
    }
    int aval = 0;
    int anum = 0;
    // With no strings the loop never runs and nothing is drawn.
    while (aval < nOrig)
    {
        anum = numValsPerChunk;
        // Only the final chunk can be short. The buffer is shrunk there, so no later chunk ever
        // sees the smaller size.
        if (aval + anum > nOrig)
        {
            anum = nOrig - aval;
            txtVertices.setNumValues(anum * 4);
            txtVertices.setDimensions(new Dimensions(anum * 4));
        }
        // For example, the second chunk (aval 8, anum 8) reads vertices 32 to 63.
        transformVertices(txtVertices, vertices, aval * 4, anum * 4);
        ArrayString txtStrings = new ArrayString(txtData.getSubarray(aval, anum));
        int caval = 0;
        int canum = 0;
        // Cell and node colors line up one per string. A cell set has a single color at index 0.
        if (colorsSource == RenderDataSourceEnum.CELL
                || colorsSource == RenderDataSourceEnum.NODE)
        {
            caval = aval;
            canum = anum;
        }
        else if (colorsSource == RenderDataSourceEnum.CELL_SET)
        {
            caval = 0;
            canum = 1;
        }
        int c;
        if (colorsSource != RenderDataSourceEnum.NONE)
        {
            if (colorsMap == null)
            {
                ArrayColor oColor = new ArrayColor(colorsData);
                for (c = 0; c < canum; ++c)
                {
                    txtColors.setValue(c, oColor.getValue(caval + c));
                }
            }
            else
            {
                ArrayDouble oDouble = new ArrayDouble(colorsData);
                // The mapped result replaces txtColors, so its length follows canum rather than
                // the chunk size.
                txtColors = (ArrayColor) colorsMap.mapValues(new ArrayDouble(
                        oDouble.getSubarray(caval, canum)), null).getArray();
            }
        }

        if (groupingSource == RenderDataSourceEnum.CELL)
        {
            for (c = 0; c < anum; ++c)
            {
                txtGroupingData.setValue(c, groupingData.getValue(aval + c));
            }
        }

        if (selectedSource == RenderDataSourceEnum.CELL)
        {
            for (c = 0; c < anum; ++c)
            {
                txtSelectedData.setValue(c, selectedData.getValue(aval + c));
            }
        }

        if (this._isFogEnabled())
        {
            // Fog is applied per text item at the center of its four corners
            ArrayPointFloat3 txtCenters = new ArrayPointFloat3(new Dimensions(
                    txtVertices.getNumValues() / 4));
            // Vertex i starts item j = i/4, so the centers array holds one entry per string in the
            // chunk.
            for (int i = 0, j = 0; i < txtVertices.getNumValues(); i += 4, j++)
            {
                float x = 0f;
                float y = 0f;
                float z = 0f;

                for (int k = 0; k < 4; k++)
                {
                    x += txtVertices.getValue(i + k).getX();
                    y += txtVertices.getValue(i + k).getY();
                    z += txtVertices.getValue(i + k).getZ();
                }

                x = x / 4f;
                y = y / 4f;
                z = z / 4f;

                txtCenters.setValue(j, new PointFloat3(x, y, z));
            }

            this.applyFog(txtColors, txtCenters, colorsSource, 1,
                    _renState._textColor);
        }

        draw3DText(txtVertices, txtStrings, useScreenFacing,
                compositeColorsSource, txtColors, dummyColorsMap,
                groupingSource, txtGroupingData, selectedSource,
                txtSelectedData);

        // Only the last chunk is short, so stepping by the full chunk size ends the loop right
        // after it.
        aval += numValsPerChunk;
    }
}

/**
 * Each point, string or bitmap uses exactly one vertex, so everything is sliced with the same aval
 * and anum.
 */
protected void _transformBillboardText(ArrayPointFloat3 vertices,
        ArrayString txtData, boolean useScreenFacing, TextBitmap[] txtBitmapData,
        byte[] faceIndexData, RenderDataSourceEnum colorsSource,
        Array colorsData, IDataMap colorsMap,
        RenderDataSourceEnum groupingSource, ArrayString groupingData,
        RenderDataSourceEnum sizeSource, ArrayFloat sizeData,
        RenderDataSourceEnum selectedSource, ArrayString selectedData,
        ArrayFloat txtSizeData)
{
    int nOrig = vertices.getNumValues();
    int n = nOrig;
    int numValsPerChunk = _usesChunks ? 32 : n;
    ArrayPointFloat3 points;
    if (_usesChunkingCache && _usesChunks)
    {
        if (pointCache == null)
        {
            pointCache = new PointChunkingCache();
        }
        else
        {
            pointCache.resetCache();
        }
        points = pointCache.pf3Vertices;
    }
    else
    {
        points = new ArrayPointFloat3(new Dimensions(numValsPerChunk));
    }
    ArrayColor txtColors = new ArrayColor(new Dimensions(numValsPerChunk));
    IDataMap dummyColorsMap = null;
    RenderDataSourceEnum compositeColorsSource = colorsSource;
    if (_isFogEnabled())
        compositeColorsSource = RenderDataSourceEnum.NODE;
    ArrayString txtGroupingData = null;
    if (groupingSource == RenderDataSourceEnum.CELL)
    {
        txtGroupingData = new ArrayString(new Dimensions(numValsPerChunk));
    }
    else if (groupingSource == RenderDataSourceEnum.CELL_SET)
    {
        txtGroupingData = groupingData;
    }
    ArrayString txtSelectedData = null;
    if (selectedSource == RenderDataSourceEnum.CELL)
    {
        txtSelectedData = new ArrayString(new Dimensions(numValsPerChunk));
    }
    else if (selectedSource == RenderDataSourceEnum.CELL_SET)
    {
        txtSelectedData = selectedData;
    }
    int aval = 0;
    int anum = 0;
    while (aval < nOrig)
    {
        anum = numValsPerChunk;
        if (aval + anum > nOrig)
        {
            anum = nOrig - aval;
            points.setNumValues(anum);
            points.setDimensions(new Dimensions(anum));
        }
        transformVertices(points, vertices, aval, anum);
        ArrayString txtStrings = null;
        TextBitmap[] txtBitmaps = null;
        ArrayFloat txtSizeRealData = null;
        // Items come either as strings or as prebuilt bitmaps. Per-item text sizes are sliced only
        // in the string case.
        if (txtBitmapData == null)
        {
            txtStrings = new ArrayString(txtData.getSubarray(aval, anum));
            if (txtSizeData != null)
            {
                txtSizeRealData = new ArrayFloat(txtSizeData.getSubarray(aval, anum));
            }
        }
        else
        {
            txtBitmaps = new TextBitmap[anum];
            for (int i = 0; i < anum; i++)
            {
                txtBitmaps[i] = txtBitmapData[aval + i];
            }
        }
        int caval = 0;
        int canum = 0;
        if (colorsSource == RenderDataSourceEnum.CELL
                || colorsSource == RenderDataSourceEnum.NODE)
        {
            caval = aval;
            canum = anum;
        }
        else if (colorsSource == RenderDataSourceEnum.CELL_SET)
        {
            caval = 0;
            canum = 1;
        }
        int c;
        if (colorsSource != RenderDataSourceEnum.NONE)
        {
            if (colorsMap == null)
            {
                ArrayColor oColor = new ArrayColor(colorsData);
                for (c = 0; c < canum; ++c)
                {
                    txtColors.setValue(c, oColor.getValue(caval + c));
                }
            }
            else
            {
                ArrayDouble oDouble = new ArrayDouble(colorsData);
                txtColors = (ArrayColor) colorsMap.mapValues(new ArrayDouble(
                        oDouble.getSubarray(caval, canum)), null).getArray();
            }
        }

        ArrayFloat txtSizes = null;
        // Sizes are sliced only for per-cell data. Any other size source passes a null size array.
        if (sizeSource == RenderDataSourceEnum.CELL && sizeData != null)
        {
            txtSizes = new ArrayFloat(sizeData.getSubarray(aval, anum));
        }

        if (groupingSource == RenderDataSourceEnum.CELL)
        {
            for (c = 0; c < anum; ++c)
            {
                txtGroupingData.setValue(c, groupingData.getValue(aval + c));
            }
        }

        if (selectedSource == RenderDataSourceEnum.CELL)
        {
            for (c = 0; c < anum; ++c)
            {
                txtSelectedData.setValue(c, selectedData.getValue(aval + c));
            }
        }

        byte[] faceIndices = null;
        // Face indices are per item and follow the same slice as the vertices.
        if (faceIndexData != null)
        {
            faceIndices = new byte[anum];
            for (int i = 0; i < anum; i++)
            {
                faceIndices[i] = faceIndexData[aval + i];
            }
        }

        if (this._isFogEnabled())
        {
            // Each billboard is fogged at its own anchor point, not at a computed center.
            this.applyFog(txtColors, points, colorsSource, 1,
                    _renState._textColor);
        }

        drawBillboardText(points, txtStrings, useScreenFacing, txtBitmaps,
                faceIndices, compositeColorsSource, txtColors, dummyColorsMap,
                sizeSource, txtSizes, groupingSource, txtGroupingData,
                selectedSource, txtSelectedData, txtSizeRealData);

        aval += numValsPerChunk;
    }
}

/**
 * Every three consecutive vertices form one triangle.
 */
protected void _transformTriangles(ArrayPointFloat3 vertices,
        RenderDataSourceEnum verticesSource, ArrayPointFloat3 normals,
        RenderDataSourceEnum colorsSource, Array colorsData, IDataMap colorsMap,
        RenderDataSourceEnum groupingSource, ArrayString groupingData,
        RenderDataSourceEnum textureSource, ArrayPointFloat2 textureData,
        RenderDataSourceEnum selectedSource, ArrayString selectedData)
{
    // nOrig counts triangles, not vertices.
    int nOrig = vertices.getNumValues() / 3;
    int n = nOrig;
    int numValsPerChunk = _usesChunks ? CHUNK_SIZE_LARGE : n;
    ArrayPointFloat3 trisVertices;
    ArrayPointFloat3 trisNormals;
    if (_usesChunkingCache && _usesChunks)
    {
        if (triangleCache == null)
        {
            triangleCache = new TriangleChunkingCache();
        }
        else
        {
            triangleCache.resetCache();
        }
        trisVertices = triangleCache.pf3Vertices;
        trisNormals = triangleCache.pf3Normals;
    }
    else
    {
        trisVertices = new ArrayPointFloat3(new Dimensions(numValsPerChunk * 3));
        trisNormals = new ArrayPointFloat3(new Dimensions(numValsPerChunk * 3));
    }
    ArrayColor trisColors = new ArrayColor(new Dimensions(numValsPerChunk * 3));
    ArrayColor calculatedColorTop = new ArrayColor(new Dimensions(
            numValsPerChunk * 3));
    ArrayColor calculatedColorBottom = new ArrayColor(new Dimensions(
            numValsPerChunk * 3));
    boolean doTextureOneNode = false;
    ArrayPointFloat3 trisCoordinates = null;
    if (textureSource == RenderDataSourceEnum.NODE)
    {
        doTextureOneNode = true;
        trisCoordinates = new ArrayPointFloat3(new Dimensions(
                numValsPerChunk * 3));
    }
    // A cell-set color is placed once at index 0. Later steps stretch it or copy it again per
    // chunk.
    if (colorsSource == RenderDataSourceEnum.CELL_SET)
    {
        Color oColor = ((ArrayColor) colorsData).getValue(0);
        trisColors.setValue(0, oColor);
    }
    boolean hasFog = this._isFogEnabled();
    IDataMap dummyColorsMap = null;
    ArrayString trisGroupingData = null;
    if (groupingSource == RenderDataSourceEnum.CELL)
    {
        trisGroupingData = new ArrayString(new Dimensions(numValsPerChunk));
    }
    else if (groupingSource == RenderDataSourceEnum.CELL_SET)
    {
        trisGroupingData = groupingData;
    }
    ArrayString trisSelectedData = null;
    if (selectedSource == RenderDataSourceEnum.CELL)
    {
        trisSelectedData = new ArrayString(new Dimensions(numValsPerChunk));
    }
    else if (selectedSource == RenderDataSourceEnum.CELL_SET)
    {
        trisSelectedData = selectedData;
    }
    int aval = 0;
    int anum = 0;
    while (aval < nOrig)
    {
        anum = numValsPerChunk;
        if (aval + anum > nOrig)
            anum = nOrig - aval;
        // Per-cell colors with fog are processed one triangle at a time. The loop steps by anum,
        // so this still covers every triangle.
        if ((colorsSource == RenderDataSourceEnum.CELL) && this._isFogEnabled())
        {
            anum = 1;
        }
        // The buffer is resized whenever the triangle count changes. That happens both on the last
        // chunk and in the one-triangle fog case.
        if (3 * anum != trisVertices.getNumValues())
        {
            trisVertices.setNumValues(3 * anum);
            trisVertices.setDimensions(new Dimensions(3 * anum));
        }
        transformVertices(trisVertices, vertices, 3 * aval, 3 * anum);

        RenderDataSourceEnum compositeColorsSource = colorsSource;

        int caval = 0;
        int canum = 0;
        if (colorsSource == RenderDataSourceEnum.CELL)
        {
            caval = aval;
            canum = anum;
        }
        else if (colorsSource == RenderDataSourceEnum.NODE)
        {
            // Node colors come three per triangle, so they start at 3*aval.
            caval = 3 * aval;
            canum = 3 * anum;
        }
        else if (colorsSource == RenderDataSourceEnum.CELL_SET)
        {
            caval = 0;
            canum = 1;
        }
        int c;
        if (colorsSource != RenderDataSourceEnum.NONE)
        {
            if (colorsMap == null)
            {
                ArrayColor oColor = new ArrayColor(colorsData);
                for (c = 0; c < canum; ++c)
                {
                    trisColors.setValue(c, oColor.getValue(caval + c));
                }
            }
            else
            {
                ArrayDouble oDouble = new ArrayDouble(colorsData);
                trisColors = (ArrayColor) colorsMap.mapValues(new ArrayDouble(
                        oDouble.getSubarray(caval, canum)), null).getArray();
            }
        }

        if (normals != null && _renState.isSurfaceLightingRequired())
        // Process surface lighting
        {

            ArrayPointFloat3 normVertices = null;
            boolean hasPointLight = this.hasPointLight();

            int anVal = 0;
            int anNum = 0;
            if (verticesSource == RenderDataSourceEnum.CELL)
            {
                anVal = aval;
                anNum = anum;

                // Point lights are evaluated at each triangle's centroid when normals are per
                // cell.
                if (hasPointLight == true)
                {
                    // Point lights need the center of each triangle
                    normVertices = new ArrayPointFloat3(new Dimensions(anNum));

                    for (int i = 0; i < anNum; i++)
                    {
                        PointFloat3 center = new PointFloat3(trisVertices
                                .getValue(3 * i));
                        center.add(trisVertices.getValue((3 * i) + 1));
                        center.add(trisVertices.getValue((3 * i) + 2));

                        // Scaling by 0.33333334f, the float nearest 1/3, turns the sum of three
                        // corners into their average.
                        center.scale(new PointFloat3(0.33333334f, 0.33333334f, 0.33333334f));

                        normVertices.setValue(i, center);
                    }

                }

            }
            else if (verticesSource == RenderDataSourceEnum.NODE)
            {
                anVal = 3 * aval;
                anNum = 3 * anum;

                if (hasPointLight == true)
                {
                    // With per-node normals, the triangle vertices themselves are the lighting
                    // positions.
                    normVertices = trisVertices;

                }
            }

            // Normals and lit colors are resized to anNum when it differs from a full chunk of
            // node values. For per-cell normals anNum is at most ten, so this always happens.
            if (anNum != 3 * numValsPerChunk)
            {
                trisNormals.setNumValues(anNum);
                trisNormals.setDimensions(new Dimensions(anNum));

                calculatedColorTop.setNumValues(anNum);
                calculatedColorTop.setDimensions(new Dimensions(anNum));

                calculatedColorBottom.setNumValues(anNum);
                calculatedColorBottom.setDimensions(new Dimensions(anNum));
            }

            if (canum > 0)
            {
                // There are fewer colors than normals, so colors are expanded to match before
                // blending. Afterwards they are treated as the same source as the normals.
                if (canum < anNum)
                {
                    if (colorsSource == RenderDataSourceEnum.CELL_SET)
                    { // Stretching one color out to N*3 nodes
                        Color oColor = trisColors.getValue(0);
                        for (c = 1; c < anNum; ++c)
                        {
                            trisColors.setValue(c, oColor);
                        }
                    }
                    else if (colorsSource == RenderDataSourceEnum.CELL)
                    {
                        // Stretching N cell colors out to N*3 nodes
                        for (c = anum - 1; c >= 0; --c)
                        {
                            // Walking from the last cell down keeps cell colors intact until they
                            // are read. Cell c writes slots 3c to 3c+2, which are never below c.
                            // For example, cell 1 fills slots 3 to 5 before cell 0 reads and then
                            // overwrites slot 0.
                            Color oColor = trisColors.getValue(c);
                            trisColors.setValue(3 * c + 0, oColor);
                            trisColors.setValue(3 * c + 1, oColor);
                            trisColors.setValue(3 * c + 2, oColor);
                        }
                    }
                    // Since arrays are now of type NODE, change source and
                    // dimensions
                    compositeColorsSource = verticesSource;
                    if (anNum != 3 * numValsPerChunk)
                    {
                        trisColors.setNumValues(anNum);
                        trisColors.setDimensions(new Dimensions(anNum));
                    }
                }
                else
                {
                    // Colors already match the normals in count. The array is only trimmed to
                    // canum.
                    if (canum != 3 * numValsPerChunk)
                    {
                        trisColors.setNumValues(canum);
                        trisColors.setDimensions(new Dimensions(canum));
                    }
                }
            }

            transformNormals(trisNormals, normals, anVal,
                    anNum);

            // Facing is computed per triangle when normals are per cell.
            boolean[] trisFacing = computeTriangleFacing(trisVertices,
                    verticesSource == RenderDataSourceEnum.CELL);
            computeLighting(calculatedColorTop, calculatedColorBottom,
                    trisNormals, normVertices, trisFacing);

            // With node textures, colors are not blended with lighting. The lit top and bottom
            // colors go to the projection instead.
            if (doTextureOneNode == false)
            {
                compositeColorsSource = blendColors(trisColors,
                        compositeColorsSource, calculatedColorTop,
                        calculatedColorBottom, verticesSource,
                        _renState._surfColor, 3);
            }
            else
            {
                compositeColorsSource = verticesSource;
            }
        }

        if (groupingSource == RenderDataSourceEnum.CELL)
        {
            for (c = 0; c < anum; ++c)
            {
                trisGroupingData.setValue(c, groupingData.getValue(aval + c));
            }
        }

        if (selectedSource == RenderDataSourceEnum.CELL)
        {
            for (c = 0; c < anum; ++c)
            {
                trisSelectedData.setValue(c, selectedData.getValue(aval + c));
            }
        }

        RenderDataSourceEnum modifiedColorsSource = compositeColorsSource;

        if (hasFog)
        {
            // The fogged colors are resized to one per vertex and passed on as node data.
            modifiedColorsSource = RenderDataSourceEnum.NODE;

            int numVals = trisVertices.getNumValues();
            int colorCount = trisColors.getNumValues();

            if (numVals != colorCount)
            {
                trisColors.setNumValues(numVals);
                trisColors.setDimensions(new Dimensions(numVals));
            }

            this.applyFog(trisColors, trisVertices, compositeColorsSource, 3,
                    _renState._surfColor);
        }

        if (doTextureOneNode == true)
        {
            // 2D texture coordinates are lifted to 3D with z fixed at 1.
            for (c = 0; c < 3 * anum; ++c)
            {
                PointFloat2 texCoord2D = textureData
                        .getValue((3 * aval) + c);
                PointFloat3 texCoord3D = new PointFloat3(texCoord2D.getX(),
                        texCoord2D.getY(), 1);
                trisCoordinates.setValue(c, texCoord3D);
            }

            projectTriangles(trisVertices, modifiedColorsSource, trisColors,
                    dummyColorsMap, calculatedColorTop, calculatedColorBottom,
                    RenderDataSourceEnum.NONE, null, doTextureOneNode,
                    trisCoordinates, groupingSource, trisGroupingData,
                    selectedSource, trisSelectedData);
        }
        else
        {
            projectTriangles(trisVertices, modifiedColorsSource, trisColors,
                    dummyColorsMap, null, null, RenderDataSourceEnum.NONE,
                    null, false, null, groupingSource, trisGroupingData,
                    selectedSource, trisSelectedData);
        }

        // Steps by the triangles actually processed, which may be fewer than the chunk size.
        aval += anum;
    }
}

    /**
     * Transforms, lights, fogs and projects quads in chunks. Each quad takes four consecutive
     * vertices in quads. Node data is indexed 4 * quad + corner, and cell data is indexed by quad.
     */
    protected void _transformQuads(ArrayPointFloat3 quads, RenderDataSourceEnum quadNormalsDataSource, ArrayPointFloat3 quadNormals, RenderDataSourceEnum quadColorDataSource, Array quadColor, IDataMap quadColorMapper, RenderDataSourceEnum quadCaptionDataSource, ArrayString quadCaption, RenderDataSourceEnum quadNodes2DDataSource, ArrayPointFloat2 quadNodes2D, RenderDataSourceEnum quadNodeLabels2DDataSource, ArrayString quadNodeLabels2D)
    {
	    // Integer division drops trailing vertices that do not make a whole quad, e.g. 10 vertices
	    // give 2 quads.
	    int numQuads = quads.getNumValues() / 4;

	    int maxChunkSize;
	    // Without chunking the whole set is one chunk. With zero quads the buffers get size 0 and
	    // the loop never runs.
	    if (_usesChunks)
	    	maxChunkSize = CHUNK_SIZE_SMALL;
	    else
	    	maxChunkSize = numQuads;

	    ArrayPointFloat3 newQuads;
	    ArrayPointFloat3 newQuadNormals;
        // The cached buffers are reset and reused across calls; otherwise fresh buffers sized for
        // a full chunk are allocated.
        if (_usesChunkingCache && _usesChunks)
        {
            if(this.quadCache == null)
                this.quadCache = new QuadChunkingCache();
            else
                this.quadCache.resetCache();
            newQuads = quadCache.pf3Vertices;
            newQuadNormals = quadCache.pf3Normals;
        }
        else
        {
            newQuads = new ArrayPointFloat3(new Dimensions(4 * maxChunkSize));
            newQuadNormals = new ArrayPointFloat3(new Dimensions(4 * maxChunkSize));
        }

	    // Sized for the largest chunk and shrunk in place when a chunk needs fewer entries.
	    ArrayColor newQuadColor = new ArrayColor(new Dimensions(4 * maxChunkSize));
    	ArrayColor frontQuadColors = new ArrayColor(new Dimensions(4 * maxChunkSize));
    	ArrayColor backQuadColors = new ArrayColor(new Dimensions(4 * maxChunkSize));
	    ArrayPointFloat3 newQuadNodes2D = null;
	    boolean quadNodes2DExists = false;
	    if (quadNodes2DDataSource == RenderDataSourceEnum.NODE)
	    {
	    	quadNodes2DExists = true;
	        newQuadNodes2D = new ArrayPointFloat3(new Dimensions(4 * maxChunkSize));
	    }
	    
	    // A single CELL_SET color is stored once at index 0 up front.
	    if (quadColorDataSource == RenderDataSourceEnum.CELL_SET)
	    	newQuadColor.setValue(0, ((ArrayColor)quadColor).getValue(0));

	    boolean fogEnabled = this._isFogEnabled();
	    
    	ArrayString newQuadCaption = null;
	    // Per-cell captions get a chunk-sized buffer refilled every chunk; a CELL_SET caption is
	    // passed through whole.
	    if (quadCaptionDataSource == RenderDataSourceEnum.CELL)
	    	newQuadCaption = new ArrayString(new Dimensions(maxChunkSize));
	    else if (quadCaptionDataSource == RenderDataSourceEnum.CELL_SET)
	    	newQuadCaption = quadCaption;

    	ArrayString newQuadNodeLabels2D = null;
	    // Same rule as the captions: CELL is copied per chunk, CELL_SET is shared.
	    if (quadNodeLabels2DDataSource == RenderDataSourceEnum.CELL)
	    	newQuadNodeLabels2D = new ArrayString(new Dimensions(maxChunkSize));
	    else if (quadNodeLabels2DDataSource == RenderDataSourceEnum.CELL_SET)
	    	newQuadNodeLabels2D = quadNodeLabels2D;
	    
	    int chunkSize;
	    // chunkSize is set at the top of each pass before the increment uses it.
	    for (int i = 0; i < numQuads; i += chunkSize)
	    {
	        chunkSize = maxChunkSize;
	        // The last chunk is trimmed, e.g. 20 quads run as 8, 8 and 4.
	        if (i + chunkSize > numQuads)
	        	chunkSize = numQuads - i;

	    	// Per-cell colors with fog are processed one quad at a time.
	    	if ( (quadColorDataSource == RenderDataSourceEnum.CELL) && _isFogEnabled() )
	    		chunkSize = 1;
	        
	        // Only resized when the count changes, i.e. on a short last chunk or forced
	        // single-quad chunks.
	        if (chunkSize * 4 != newQuads.getNumValues())
	        {
	            newQuads.setNumValues(4 * chunkSize);
	            newQuads.setDimensions(new Dimensions(4 * chunkSize));
	        }
            // Reads 4 * chunkSize vertices starting at the first vertex of quad i.
            transformVertices(newQuads, quads, 4 * i, 4 * chunkSize);
	        
	        // Maps the chunk to the color source layout: CELL gives one color per quad, NODE one
	        // per vertex, CELL_SET a single color at 0. For NONE both stay 0.
	        int quadColorStartIndex = 0;
	        int quadColorChunkSize = 0;
	        if (quadColorDataSource == RenderDataSourceEnum.CELL)
	        {
	        	quadColorStartIndex = i;
	        	quadColorChunkSize = chunkSize;
	        }
	        else if (quadColorDataSource == RenderDataSourceEnum.NODE)
	        {
	        	quadColorStartIndex = 4 * i;
	        	quadColorChunkSize = 4 * chunkSize;
	        }
	        else if (quadColorDataSource == RenderDataSourceEnum.CELL_SET)
	        {
	        	quadColorStartIndex = 0;
	        	quadColorChunkSize = 1;
	        }

	        if (quadColorDataSource != RenderDataSourceEnum.NONE)
			{
				if (quadColorMapper == null)
				{
	        		// Without a mapper the colors are already Color values and are copied into the
	        		// front of newQuadColor.
	        		ArrayColor tempColor = new ArrayColor(quadColor);
	        		for (int j = 0; j < quadColorChunkSize; j++)
	        			newQuadColor.setValue(j, tempColor.getValue(quadColorStartIndex + j));
				}
			    else
			    {
	        		// With a mapper the values are read as doubles and mapped. newQuadColor is
	        		// replaced by the mapper's result for this chunk only.
	        		ArrayDouble tempArrayDouble = new ArrayDouble(quadColor);
				    newQuadColor = (ArrayColor)quadColorMapper.mapValues(new ArrayDouble(tempArrayDouble.getSubarray(quadColorStartIndex, quadColorChunkSize)), null).getArray();
			    }
			}
	        
	        
	    	RenderDataSourceEnum quadColorsDataSourceEnum = quadColorDataSource;
			// Lighting runs only when normals are given and the state needs it; otherwise colors
			// go to projection unchanged.
			if (quadNormals != null && _renState.isSurfaceLightingRequired())
			{
				ArrayPointFloat3 newCenters = null;
				// Centers are only needed for point lights. With NODE normals the transformed
				// vertices themselves serve as positions.
				boolean pointLightExists = hasPointLight();
				int newQuadNormalsStartIndex = 0;
				int newQuadNormalsChunkSize = 0;

				if (quadNormalsDataSource == RenderDataSourceEnum.CELL)
				{
					newQuadNormalsStartIndex = i;
					newQuadNormalsChunkSize = chunkSize;

					if (pointLightExists)
					{
						// compute cell centers
						newCenters = new ArrayPointFloat3(new Dimensions(newQuadNormalsChunkSize));
						for (int j = 0; j < newQuadNormalsChunkSize; j++)					
						{
							// Center is the mean of the four corners, e.g. (0,0,0), (2,0,0),
							// (2,2,0) and (0,2,0) give (1,1,0).
							PointFloat3 quad = new PointFloat3(newQuads.getValue(4 * j));
							quad.add(newQuads.getValue(4 * j + 1));
							quad.add(newQuads.getValue(4 * j + 2));
							quad.add(newQuads.getValue(4 * j + 3));
							PointFloat3 scale = new PointFloat3(0.25f, 0.25f, 0.25f);
							quad.scale(scale);
							newCenters.setValue(j, quad);
						}
					}
				}
				else if (quadNormalsDataSource == RenderDataSourceEnum.NODE)
				{
					newQuadNormalsStartIndex = 4 * i;
					newQuadNormalsChunkSize = 4 * chunkSize;
					if (pointLightExists)
						newCenters = newQuads;
				}	

            	// 
            	// Allocate the needed data arrays if they need to be different size
            	//
				if (newQuadNormalsChunkSize != 4 * maxChunkSize)
            	{
					// CELL normals need chunkSize entries and NODE normals 4 * chunkSize, so the
					// shared buffers shrink for CELL normals or a short last chunk. Count and
					// dimensions are changed together.
					newQuadNormals.setNumValues(newQuadNormalsChunkSize);
					newQuadNormals.setDimensions(new Dimensions(newQuadNormalsChunkSize));
            		
					frontQuadColors.setNumValues(newQuadNormalsChunkSize);
					frontQuadColors.setDimensions(new Dimensions(newQuadNormalsChunkSize));

					backQuadColors.setNumValues(newQuadNormalsChunkSize);
					backQuadColors.setDimensions(new Dimensions(newQuadNormalsChunkSize));
            	}

            	// newQuadColor already holds the (mapped) colors of this chunk.
				if (quadColorChunkSize > 0)
				{
					// Fewer colors than normals means colors must be widened to the normals'
					// layout before blending.
					if (quadColorChunkSize < newQuadNormalsChunkSize)
					{
						if (quadColorDataSource == RenderDataSourceEnum.CELL_SET)
						{
							// copy each cell set value into all the vertices
							Color color = newQuadColor.getValue(0);
							for (int k = 1; k < newQuadNormalsChunkSize; k++)
								newQuadColor.setValue(k, color);
						}
						else if (quadColorDataSource == RenderDataSourceEnum.CELL)
						{
							// copy each color value into the 4 vertices of the quad (backwards)
							for (int k = chunkSize - 1; k >= 0; k--)
							{
								// Walking backwards keeps unread sources intact because target 4k
								// is never below source k. With 2 quads, k=1 reads index 1 and
								// writes 4..7, then k=0 reads index 0 and writes 0..3. Going
								// forwards, k=0 would overwrite index 1 before it is read.
								Color color = newQuadColor.getValue(k);
								newQuadColor.setValue(4 * k + 0, color);
								newQuadColor.setValue(4 * k + 1, color);
								newQuadColor.setValue(4 * k + 2, color);
								newQuadColor.setValue(4 * k + 3, color);
							}
						}
						
						// quadColor data from the CELL_SET or the CELL has been replicated to every vertex
						quadColorsDataSourceEnum = quadNormalsDataSource;
						
						if (newQuadNormalsChunkSize != 4 * maxChunkSize)
						{
							// newQuadColor now has all of the quadColor data
			            	newQuadColor.setNumValues(newQuadNormalsChunkSize);
			            	newQuadColor.setDimensions(new Dimensions(newQuadNormalsChunkSize));
						}
					}
					else
					{
						// newQuadColor now has all of the quadColor data
						if (quadColorChunkSize != 4 * maxChunkSize)
						{
							newQuadColor.setNumValues(quadColorChunkSize);
							newQuadColor.setDimensions(new Dimensions(quadColorChunkSize));
						}
					}
				}

			    // Normals are taken from the same start index and count as the layout chosen
			    // above.
			    transformNormals(newQuadNormals, quadNormals, newQuadNormalsStartIndex, newQuadNormalsChunkSize);
                // The flag tells computeQuadFacing whether normals are per quad or per vertex.
                boolean[] facing = computeQuadFacing(newQuads, quadNormalsDataSource == RenderDataSourceEnum.CELL);
                computeLighting( frontQuadColors, backQuadColors, newQuadNormals, newCenters, facing);

		    	// With 2D nodes no blending happens; projection below uses frontQuadColors and
		    	// backQuadColors as they are.
		    	if (quadNodes2DExists)
		    	{
		    		// 2D nodes are drawn with the front and back colors directly
		    		quadColorsDataSourceEnum = quadNormalsDataSource;
		    	}
		    	else
		    	{
		    		// 4 is the number of vertices per quad. The returned value is the data source
		    		// the blended newQuadColor now follows.
		    		quadColorsDataSourceEnum = blendColors( newQuadColor, quadColorsDataSourceEnum, frontQuadColors, backQuadColors, quadNormalsDataSource, _renState._surfColor, 4);
		    	}
			}
			
	    	if (quadCaptionDataSource == RenderDataSourceEnum.CELL)
	    	{
            	for (int j = 0; j < chunkSize; j++)
            		newQuadCaption.setValue(j, quadCaption.getValue(i + j));
	    	}

	    	if (quadNodeLabels2DDataSource == RenderDataSourceEnum.CELL)
	    	{
            	for (int j = 0; j < chunkSize; j++)
            		newQuadNodeLabels2D.setValue(j, quadNodeLabels2D.getValue(i + j));
	    	}	    	    
	    	    
	    	// Fogged colors are given per node
	    	RenderDataSourceEnum finalColorDataSource = quadColorsDataSourceEnum;
	    	if (fogEnabled)
	    	{
	    		finalColorDataSource = RenderDataSourceEnum.NODE;
	    		// After fog there is one color per vertex of this chunk, e.g. 32 colors for a full
	    		// chunk of 8 quads.
	    		int numPoints = newQuads.getNumValues();
				if (numPoints != newQuadColor.getNumValues())
				{
					newQuadColor.setNumValues(numPoints);
					newQuadColor.setDimensions(new Dimensions(numPoints));
				}
				// The pre-fog source is passed so applyFog can read the colors in their current
				// layout.
				applyFog( newQuadColor, newQuads, quadColorsDataSourceEnum, 4, _renState._surfColor);
	    	}
		    
			if (quadNodes2DExists)
			{
				int start = 4 * i;
				int chunkSizeQuads = 4 * chunkSize;
	        	for (int j = 0; j < chunkSizeQuads; j++)
	        	{
					PointFloat2 node2D = quadNodes2D.getValue(start + j);
					// 2D nodes are lifted to z = 1.0 so they fit the 3D point arrays projectQuads
					// takes.
					PointFloat3 node2D3D = new PointFloat3( node2D.getX(), node2D.getY(), 1.0f);
					newQuadNodes2D.setValue(j, node2D3D);
	        	}			

				projectQuads(
						newQuads, 
						RenderDataSourceEnum.NONE,
				        null,
				        null,
				        frontQuadColors, 
		        	    backQuadColors,
				        RenderDataSourceEnum.NONE,  
				        null,
					    true,  // 2-Dimensional  						
					    newQuadNodes2D,
					    quadCaptionDataSource,
					    newQuadCaption,
					    quadNodeLabels2DDataSource,
					    newQuadNodeLabels2D);
			}
			else
			{
				projectQuads(
						newQuads, 
						finalColorDataSource,
				        newQuadColor,
				        null,
				        null,
				        null,
				        RenderDataSourceEnum.NONE,  
				        null,
					    false,  // 2-Dimensional  						
					    null,
					    quadCaptionDataSource,
					    newQuadCaption,
					    quadNodeLabels2DDataSource,
					    newQuadNodeLabels2D);
			}
	    }		
    }
    
    /**
     * Transforms points with projection, clips them against the frustum and any clip planes, then
     * paints them, hands them to _sorter or creates hit records.
     */
    private void drawPoints(ArrayPointFloat3 points, RenderDataSourceEnum pointColorDataSource, Array pointColors, IDataMap pointColorMapper, RenderDataSourceEnum pointCaptionSource, ArrayString pointCaptions, RenderDataSourceEnum pointLabelSource, ArrayString pointNodeLabels2D, RenderDataSourceEnum pointSizeSource, ArrayDouble pointSizes) 
    {
	    int numPoints = points.getNumValues();
	    
	    // Transform the vertices
        ArrayPointFloat4 newPoints;
        if (_usesChunks && _usesChunkingCache)
        	newPoints = pointCache.getPoint4Buffer(points);
        else
        	newPoints = new ArrayPointFloat4(new Dimensions(numPoints));
        transformPointsWithProjection(newPoints, points, _usesChunks && _usesChunkingCache);
		    
        //
	    // Clip the points
	    //
	    int[] outcodes = new int[32];
        int outcode = computeOutcodes(newPoints, outcodes);
        // A zero result takes the fast path: every point is projected and drawn together without
        // per-point tests.
        if (outcode == 0)
        {
		    // Project the vertices and paint or create hit records
            ArrayPointFloat3 outnodes2d;
            if (_usesChunks && _usesChunkingCache && _sorter == null)
            {
                outnodes2d = pointCache.pf3Vertices;
                // Projects in place into the cached buffer, so no arrays are allocated on this
                // path.
                for (int j = 0; j < newPoints.getNumValues(); j++)
                  newPoints.getValue(j).project(outnodes2d.getValue(j));
            }
            else
            {
                outnodes2d = new ArrayPointFloat3(new Dimensions(numPoints));
            
    		    for (int j = 0; j < numPoints; j++)
                  outnodes2d.setValue(j, newPoints.getValue(j).project());
    		}
		    
		    // Paint or create hit records for the projected points.
		    if (_renState._eRenMode == RenderModeEnum.DRAW)
		    {
		        if (_sorter != null)
		          _sorter.addPoints(outnodes2d, pointColorDataSource, pointColors, pointCaptionSource, pointCaptions, pointLabelSource, pointNodeLabels2D, pointSizeSource, pointSizes);
		        else
		        paintPoints(outnodes2d, pointColorDataSource, pointColors, pointCaptionSource, pointCaptions, pointLabelSource, pointNodeLabels2D, pointSizeSource, pointSizes, null);
		    }
	        else
				this.createPointHitRecords(outnodes2d);
		}
		else
		{
			// When _outOut reports true for these outcodes, nothing is drawn.
			if (_outOut(outcodes, numPoints))
			    return;
		    
			// For each point that is actually in the viewing frustum, paint it or create its hit record
		    for (int i = 0; i < numPoints; i++)
			{
			    boolean clipped = false; // the point[i] is visible unless proved otherwise 
			    // An int mask holds 32 bits, so bit i identifies point i only while the point
			    // count stays within 32.
			    int mask = 1 << i;
			    for (int j = 0; j < 6 + _getNumClipPlanes(); j++)
				{
					if ((outcodes[j] & mask) == mask)
					{
						clipped = true;		// this point is outside of the frustum
						break;
					}
				}
				
			    if (!clipped)
				{
				    // Create and initialize data arrays for one vertex
				    ArrayPointFloat3 outnodes = new ArrayPointFloat3(new Dimensions(1));
				    outnodes.setValue(0, newPoints.getValue(i).project());
				    
                    ArrayColor nodeColors = null;
                    if (pointColors != null) {
                      // CELL_SET data is passed whole; any other source is cut down to the single
                      // entry for point i. Captions, labels and sizes follow the same rule.
                      if (pointColorDataSource == RenderDataSourceEnum.CELL_SET) 
                          nodeColors = new ArrayColor(pointColors);
                      else
                          nodeColors = new ArrayColor(pointColors.getSubarray(i, 1));
                    }


                    ArrayString nodeCaptions = null;
                    if (pointCaptions != null)
                    {
                        if (pointCaptionSource == RenderDataSourceEnum.CELL_SET)
                        {
                            nodeCaptions = pointCaptions;
                        }
                        else
                        {
                            nodeCaptions = new ArrayString(pointCaptions.getSubarray(i, 1));
                        }    
                    }

                    ArrayString nodeLabels = null;
                    if (pointNodeLabels2D != null)
                    {
                        if (pointLabelSource == RenderDataSourceEnum.CELL_SET)
                        {
                            nodeLabels = pointNodeLabels2D;
                        }
                        else
                        {
                            nodeLabels = new ArrayString(pointNodeLabels2D.getSubarray(i, 1));
                        }    
                    }

                    ArrayDouble nodeSizes = null;
                    if (pointSizes != null) {
                      if (pointSizeSource == RenderDataSourceEnum.CELL_SET)
                          nodeSizes = pointSizes;
                      else
                          nodeSizes = new ArrayDouble(pointSizes.getSubarray(i, 1));

                    }
				    
                    // Paint or create hit records for the projected point.
				    if (_renState._eRenMode == RenderModeEnum.DRAW)
				    {
				        if (_sorter != null)
				          _sorter.addPoints(outnodes, pointColorDataSource, nodeColors, pointCaptionSource, nodeCaptions, pointLabelSource, nodeLabels, pointSizeSource, nodeSizes);
				        else
				        paintPoints(outnodes, pointColorDataSource, nodeColors, pointCaptionSource, nodeCaptions, pointLabelSource, nodeLabels, pointSizeSource, nodeSizes, null);
				    }
                    else
                        this.createPointHitRecords(outnodes);

				}
		    }
		}
    }
    /**
     * Each text item takes four consecutive nodes in labelNodes, so buffers hold 4 * numText
     * points.
     */
    private void draw3DText(ArrayPointFloat3 labelNodes,
                                     ArrayString text,
                                     boolean isScreenAligned,
                                     RenderDataSourceEnum textColorDataSource,
                                     Array textColor,
                                     IDataMap labelColorMapper,
                                     RenderDataSourceEnum labelCaptionDataSource, 
                                     ArrayString labelCaption, 
                                     RenderDataSourceEnum labelFontSizeDataSource,
                                     ArrayString fontSize) 
    {
        int numText = labelNodes.getNumValues() / 4;
        ArrayPointFloat4 newFourVectors;
        if (_usesChunks && _usesChunkingCache)
          newFourVectors = threeDTextCache.getPoint4Buffer(labelNodes);
        else
          newFourVectors = new ArrayPointFloat4(new Dimensions(4 * numText));
      transformPointsWithProjection(newFourVectors, labelNodes, _usesChunks && _usesChunkingCache);

      int[] outcodes = new int[32];
      int outcode = computeOutcodes(newFourVectors, outcodes);
      if (outcode == 0)
      {
        // Project 4D points
          ArrayPointFloat3 outNode2D ;
          // Same buffer rule as drawPoints: the cache is used only without a sorter.
          if (_usesChunks && _usesChunkingCache && _sorter == null)
          {
            outNode2D = threeDTextCache.pf3Vertices;
            for (int j = 0; j < newFourVectors.getNumValues(); j++)
              newFourVectors.getValue(j).project(outNode2D.getValue(j));
          }
          else
          {
            outNode2D = new ArrayPointFloat3(new Dimensions(4 * numText));

            for (int j = 0; j < 4 * numText; j++)
              outNode2D.setValue(j, newFourVectors.getValue(j).project());
        }

        if (_renState._eRenMode == RenderModeEnum.DRAW)
        {
            if (_sorter != null)
              _sorter.add3DText(outNode2D, text, isScreenAligned, textColorDataSource, textColor, labelCaptionDataSource, labelCaption, labelFontSizeDataSource, fontSize);
            else
            paintThreeDText(outNode2D, text, isScreenAligned, textColorDataSource, textColor, labelCaptionDataSource, labelCaption, labelFontSizeDataSource, fontSize, null);
        }
        else
          this.createQuadHitRecords(outNode2D, text);
      }
      else
      {
          // Nothing to draw if all corners are outside one plane
          for (int i = 0; i < 6 + _getNumClipPlanes(); i++)
          {
              // If one plane's outcode equals the full mask for every node, all corners are
              // outside that plane and the whole text is skipped. Anything partly inside goes to
              // _clip3DText with the outcodes.
              if ((outcodes[i] == RendererBase._gdOutMasks[labelNodes.getNumValues()]))
                  return;
          }

          this._clip3DText(newFourVectors, text, isScreenAligned, textColorDataSource, textColor, labelColorMapper, labelCaptionDataSource, labelCaption, labelFontSizeDataSource, fontSize, outcodes);
      }
    }

    /**
     * Clips and projects one anchor point per label. Per-label color and caption arrays are cut to
     * entry i unless their source is CELL_SET; the other per-label arrays are always cut, and
     * labelAngleX is always passed whole.
     */
    private void drawBillboardText(ArrayPointFloat3 labelNodes,
                                     ArrayString text,
                					    boolean isScreenAligned,
                                     TextBitmap[] bitmaps,
                                     byte[] orientationFlag,
                                     RenderDataSourceEnum labelDataSource,
                                     Array labelColor, 
                                     IDataMap labelColorMapper,
                                     RenderDataSourceEnum labelColorDataSource,
                                     ArrayFloat labelAngle,
                                     RenderDataSourceEnum labelCaptionDataSource,
                                     ArrayString labelCaptionArray,
                                     RenderDataSourceEnum fontSizeDataSource,
                                     ArrayString fontSize,
                                     ArrayFloat labelAngleX)
    {
        int numPoints = labelNodes.getNumValues();
        ArrayPointFloat4 newPoints;
        if (_usesChunks && _usesChunkingCache)
          newPoints = pointCache.getPoint4Buffer(labelNodes);
        else
          newPoints = new ArrayPointFloat4(new Dimensions(numPoints));
      transformPointsWithProjection(newPoints, labelNodes, _usesChunks && _usesChunkingCache);
            
        int[] outcodes = new int[32];
        int outcode = computeOutcodes(newPoints, outcodes);

        if (outcode == 0)
        {
            ArrayPointFloat3 outNode2D ;
            // The cached pointCache buffer is written in place only when there is no sorter.
            if (_usesChunks && _usesChunkingCache && _sorter == null)
            {
                outNode2D = pointCache.pf3Vertices;
                for (int j = 0; j < newPoints.getNumValues(); j++)
                  newPoints.getValue(j).project(outNode2D.getValue(j));
            }
            else
            {
              outNode2D = new ArrayPointFloat3(new Dimensions(numPoints));
              for (int j = 0; j < numPoints; j++)
                outNode2D.setValue(j, newPoints.getValue(j).project());
            }

            if (_renState._eRenMode == RenderModeEnum.DRAW)
            {
                if (_sorter != null)
                  _sorter.addBillboardText(outNode2D, text, bitmaps, isScreenAligned, orientationFlag,
                          labelDataSource, labelColor, labelCaptionDataSource, labelCaptionArray, labelColorDataSource, labelAngle,
                          fontSizeDataSource, fontSize, labelAngleX);
                else
                  paintBillboardText(outNode2D, text, isScreenAligned, bitmaps, orientationFlag, 
                                     labelDataSource, labelColor, labelCaptionDataSource, labelCaptionArray,
                                     labelColorDataSource, labelAngle, fontSizeDataSource, fontSize, null, 
                                     labelAngleX);
            }
            else
              this.createStringPointHitRecords(outNode2D, text);
        }
        else
        {
            if (_outOut(outcodes, numPoints))
                return;

            for(int i=0;i<numPoints;i++)
            {
                // 
                // For each point that is actually in the viewing frustum, 
                // paint it or create its hit record.
                //
                boolean clipped = false;        // the point[i] might be visible
                int mask = 1 << i;
                // Point i is clipped if its bit is set in any plane's outcode.
                for (int j = 0; j < 6 + _getNumClipPlanes(); j++)
                {
                    if ((outcodes[j] & mask) == mask)
                    {
                      clipped = true;               // this point is outside of the frustum
                      break;
                    }
                }
                    
                //
                // Project the point
                //
                if (!clipped)
                {
                    // Create and initialize data arrays for one vertex
                    ArrayPointFloat3 outnodes = new ArrayPointFloat3(new Dimensions(1));
                    outnodes.setValue(0, newPoints.getValue(i).project());

                    TextBitmap[] labelBitmaps;
                    ArrayString labelText = null;
                    // Labels are drawn either from text or from prebuilt bitmaps. When bitmaps are
                    // given, labelText stays null, and that null is what the hit record path receives.
                    if (bitmaps == null)
                    {
                      labelText = new ArrayString(text.getSubarray(i, 1));
                      labelBitmaps = null;
                    }
                    else
                    {
                      labelBitmaps = new TextBitmap[1];
                      labelBitmaps[0] = bitmaps[i];
                    }
                    
                    ArrayColor labelColors = null;
                    if (labelColor != null)
                    {
                        if (labelDataSource == RenderDataSourceEnum.CELL_SET)
                            labelColors = new ArrayColor(labelColor);
                        else
                            labelColors = new ArrayColor(labelColor.getSubarray(i,1));
                    }
                    ArrayString labelCaptions = null;
                    if (labelCaptionArray != null)
                    {
                        if (labelCaptionDataSource == RenderDataSourceEnum.CELL_SET)
                            labelCaptions = labelCaptionArray;
                        else
                            labelCaptions = new ArrayString(labelCaptionArray.getSubarray(i, 1));
                    }
                    ArrayString labelFontSizes = null;
                    if (fontSize != null)
                    {
                        labelFontSizes = new ArrayString(fontSize.getSubarray(i, 1));
                    }
                    ArrayFloat labelAngles = null;
                    if (labelAngle != null)
                    {
                        labelAngles = new ArrayFloat(labelAngle.getSubarray(i, 1));                
                    }
                    byte[] labelOrientations = null;
                    if (orientationFlag != null)
                    {
                      labelOrientations = new byte[1];
                      // orientationFlag is indexed by label, the same as bitmaps.
                      labelOrientations[0] = orientationFlag[i];
                    }
                    
                    if (_renState._eRenMode == RenderModeEnum.DRAW)
                    {
                        if (_sorter != null)
                          _sorter.addBillboardText(outnodes, labelText, labelBitmaps, isScreenAligned,
                              labelOrientations, 
                              labelDataSource, labelColors, labelCaptionDataSource, labelCaptions, labelColorDataSource, labelAngles, fontSizeDataSource, labelFontSizes, labelAngleX);
                        else
                          paintBillboardText(outnodes, labelText, isScreenAligned, labelBitmaps, 
                              labelOrientations, 
                              labelDataSource, labelColors, labelCaptionDataSource, labelCaptions, labelColorDataSource, labelAngles, fontSizeDataSource, labelFontSizes, null, labelAngleX);
                    }
                    else
                    {
                        this.createStringPointHitRecords(outnodes, labelText);
                    }
                }                   
            }
        }
    }
	
    /**
     * Projects a line strip.
     * 
     * @param vertices vertices
     * @param colorSource RenderDataSourceEnum defining how to use colormapped
	 *  lines
     * @param colors colors used when colormapping lines
     * @param dataMap data map
     * @param lineWidths
     *            the width of the lines.
     * @param labelSource RenderDataSourceEnum defining where the labels
     *  associated with these lines come from.
     * @param labels labels associated with these lines
     * @param floatSource source of the float array.
     * @param floats
     *            the floats associated with these lines.
     * @param byteSource source of the byte array.
     * @param bytes
     *            the bytes associated with these lines.
     * @param labelSource2 RenderDataSourceEnum defining where the second label
     *  associated with these lines comes from.
     * @param labels2 second set of labels associated with these lines
     */
    protected void _projectLineStrip(ArrayPointFloat3 vertices,
            RenderDataSourceEnum colorSource,
            Array colors,
            IDataMap dataMap,
			ArrayFloat lineWidths,
            RenderDataSourceEnum labelSource,
	    	ArrayString labels,
            RenderDataSourceEnum floatSource,
	    	ArrayFloat floats,
			RenderDataSourceEnum byteSource,
	    	ArrayByte bytes,
            RenderDataSourceEnum labelSource2,
	    	ArrayString labels2)
    {
    	// Create a ArrayPointFloat4
    	ArrayPointFloat4 homogeneous = new ArrayPointFloat4(vertices.getDimensions());

    	// Project the points to homogeneous coords
    	transformPointsWithProjection (homogeneous, vertices, false);

    	// Convert back to ArrayPointFloat3
        ArrayPointFloat3 points3d = new ArrayPointFloat3(vertices.getDimensions());
    	// Strip points are not clipped. They are projected as they are into freshly allocated
    	// arrays, without the chunking cache.
    	for (int i = 0; i < homogeneous.getNumValues(); i++) 
    	{
    		PointFloat4 pointFloat4 = homogeneous.getValue(i);
    		points3d.setValue(i, pointFloat4.project());
    	}

    	// In picking mode a strip produces segment hit records, not line hit records.
    	if (_renState._eRenMode == RenderModeEnum.DRAW)
    	{
    		// Pass to sub-class to draw the line
    		paintLineStrips (points3d, colorSource, colors, dataMap, labelSource, labels, floatSource, floats, byteSource, bytes, labelSource2, labels2, lineWidths,
    				null);
    	}
    	else // Picking
    		createSegmentHitRecords(points3d);

    }
    
    /**
     * Project the lines
     */
    private void projectLines(
    		ArrayPointFloat3 vertices, 
            RenderDataSourceEnum colorSource,
            Array colors,
            IDataMap dataMap,
			ArrayFloat lineWidths,
            RenderDataSourceEnum labelSource,
	    	ArrayString labels,
            RenderDataSourceEnum floatSource,
	    	ArrayFloat floats,
			RenderDataSourceEnum byteSource,
	    	ArrayByte bytes,
            RenderDataSourceEnum labelSource2,
	    	ArrayString labels2)
    {
		// Get the cached ArrayPointFloat4 buffer
		ArrayPointFloat4 homogeneous = null;
		// The line cache's buffer is reused only when chunks and the cache are both on. lineCache
		// must have been created by then, or this dereferences null.
		if (this._usesChunks && this._usesChunkingCache)
		{
			homogeneous = this.lineCache.getPoint4Buffer(vertices);
		}
		else
		{
            homogeneous = new ArrayPointFloat4(vertices.getDimensions());
		}

        // Project the points to homogeneous coords
        transformPointsWithProjection(homogeneous, vertices,
                _usesChunks && _usesChunkingCache);
        
        // Now, if a line is totally outside one of the planes, we can
        // reject it.
 	    int[] outcodes = new int[32];
        int bigLoop;
        // There is one outcode word per plane: the 6 frustum planes plus _getNumClipPlanes() user
        // planes, so the array leaves room for at most 26 user planes. A clip level of 0 means no
        // vertex needs clipping, so the whole batch is projected and painted as it is.
        if (_determineClipLevel(homogeneous, outcodes) == 0) 
        {
        	ArrayPointFloat3 points3d = null;
    		// Each later call rewrites the cached pf3Vertices buffer, so it is used only when the
    		// points go straight to the painter. The sorter stores geometry, so it gets a freshly
    		// allocated array instead.
    		if (this._usesChunks && _usesChunkingCache && _sorter == null)
    		{
    			points3d = this.lineCache.pf3Vertices;
    			for (int i = 0; i < homogeneous.getNumValues(); i++) 
    			{
    				PointFloat4 homogeneousPoint = homogeneous.getValue(i);
    				PointFloat3 point3 = points3d.getValue(i);
    				homogeneousPoint.project(point3);
    			}
    		}
    		else
    		{
    			points3d = new ArrayPointFloat3(vertices.getDimensions());
	        	for (int i = 0; i < homogeneous.getNumValues(); i++) 
	        	{
	        		points3d.setValue(i, homogeneous.getValue(i).project());
	        	}
    		}

            // No clipping on the line, we can paint it
            // Check the render mode
            if (_renState._eRenMode == RenderModeEnum.DRAW) 
            {
            	boolean useSorter = (_sorter != null);
                LineAttribute lineAttribute = (_painter == null) ? null : _painter.getLineAttributes();
            	// With two-pass transparency on, translucent lines that are not drop shadows
            	// bypass the sorter and are painted at once.
            	if (_doesTwoPassTransparency && lineAttribute != null && (( ! lineAttribute.getIsDropShadowPrimitive()) && (lineAttribute.getOpacity() < 1.0F)))
            		useSorter = false;
				if (useSorter) 
				{
					_sorter.addLines(points3d, colorSource, colors, labelSource,
							labels, floatSource, floats, byteSource, bytes,
							labelSource2, labels2, lineWidths);
				}
				else
				{
					// Otherwise, pass to sub-class to draw the line
					paintLines(points3d, colorSource, colors, labelSource,
							labels, floatSource, floats, byteSource, bytes,
							labelSource2, labels2, lineWidths,
							null);
				}
            }
            else // Picking
            {
                createLineHitRecords (points3d);
            }

            // This return keeps an unclipped batch from also reaching the clipper below.
            return;
        } 
        
        // Check the outcodes to see if all points are rejected
        for (bigLoop = 0; bigLoop < 6 + _getNumClipPlanes(); bigLoop++)
        {
        	// If every vertex lies outside one plane, the whole batch is invisible and nothing
        	// reaches the clipper. The mask table is indexed by vertex count, so the count must
        	// stay within its range.
        	if (outcodes[bigLoop] == _gdOutMasks[vertices.getNumValues()])
        		return;
        }
        
        // Clip by planes
        _clipLines (homogeneous, colorSource, colors, dataMap, 
                labelSource, labels, floatSource, floats, byteSource, bytes,
                labelSource2, labels2, lineWidths, outcodes);
    }
    
	/**
	 * This overload does nothing; only the overload taking widths, floats and bytes projects a
	 * strip.
	 */
	protected void _projectLineStrip(ArrayPointFloat3 points3d,
			RenderDataSourceEnum renderDataLabel, Array labelColors,
			IDataMap dataMap2,
			RenderDataSourceEnum renderDataLabel2, ArrayString labels2,
			RenderDataSourceEnum renderDataType, ArrayString labelTypes) {
		// Nothing to do for this variant
	}
	
	/**
	 * Project the quads. 
	 * 
	 * @throws Error if clipping is enabled.
	 */
	private void projectQuads (ArrayPointFloat3 vertices, 
			RenderDataSourceEnum colorSource,
			Array colors, 
			IDataMap dataMap,
			ArrayColor frontColors,
			ArrayColor backColors,
			RenderDataSourceEnum floatSource,
			ArrayFloat floats,
			boolean applyWToUVS,
			ArrayPointFloat3 uvs,
            RenderDataSourceEnum renDataLabel,
			ArrayString labels,
			RenderDataSourceEnum renDataLabel2,
			ArrayString labels2)
	{
        // Quads have no clip path, so callers must turn _doesClipping off before projecting them.
        // Otherwise this throws an Error rather than an exception.
        if (_doesClipping) {
            throw new Error("Quads cannot be clipped.");
        }
        
		// Get the cached ArrayPointFloat4 buffer
		ArrayPointFloat4 homogeneous = null;
		if (this._usesChunks && this._usesChunkingCache)
		{
			homogeneous = this.quadCache.getPoint4Buffer(vertices);
		}
		else
		{
            homogeneous = new ArrayPointFloat4(vertices.getDimensions());
		}
		
        // Convert to homogenous coords
        transformPointsWithProjection(homogeneous, vertices,
        		(this._usesChunks && this._usesChunkingCache));
        
        // UVs are adjusted by the homogeneous w only when this flag is set, while the triangle
        // path calls applyWToUVS whenever it draws.
        if (applyWToUVS)
        	uvs = applyWToUVS(homogeneous, uvs, false);
        
        // Project back to 3D points
        ArrayPointFloat3 points3d = null;
		// The same rule as for lines applies: the cached buffer is used only when no sorter will
		// keep the points.
		if (this._usesChunks && this._usesChunkingCache && _sorter == null)
		{
			points3d = this.quadCache.pf3Vertices;
			for (int i = 0; i < homogeneous.getNumValues(); i++) 
			{
				PointFloat4 homogeneousPoint = homogeneous.getValue(i);
				PointFloat3 point3 = points3d.getValue(i);
				homogeneousPoint.project(point3);
			}
		}
		else
		{
	        points3d = new ArrayPointFloat3(vertices.getDimensions());
        	for (int i = 0; i < homogeneous.getNumValues(); i++) 
        	{
        		points3d.setValue(i, homogeneous.getValue(i).project());
        	}
		}

   
        // If we got this far, we can draw the quad. Pass to paint.
        if (_renState._eRenMode == RenderModeEnum.DRAW)
        {
            paintQuads (points3d, colorSource, colors, frontColors, backColors,
               uvs, renDataLabel, labels, renDataLabel2, labels2, 
               null);
        }
        else
        {
            // Picking: each quad is tested as its two triangles
            int[] corners = { 0, 1, 2, 0, 2, 3 };
            ArrayPointFloat3 triangles = new ArrayPointFloat3(new Dimensions(points3d.getNumValues() / 4 * 6));
            for (int i = 0; i < triangles.getNumValues(); i++)
                triangles.setValue(i, points3d.getValue(i / 6 * 4 + corners[i % 6]));
            _pickTriangles(triangles);
        }
	}
	
	/**
	 * Project the triangles.
	 */
	private void projectTriangles (ArrayPointFloat3 vertices, 
			RenderDataSourceEnum colorSource,
			Array colors,
			IDataMap dataMap,
			ArrayColor frontColors,
			ArrayColor backColors,
			RenderDataSourceEnum floatSource,
			ArrayFloat floats,
			boolean applyWToUVS,
			ArrayPointFloat3 uvs,
            RenderDataSourceEnum renDataLabel,
			ArrayString labels,
			RenderDataSourceEnum renDataLabel2,
			ArrayString labels2)
	{
		Object lightingPlanes = null;

        // Get the cached ArrayPointFloat4 buffer
		ArrayPointFloat4 homogeneous = null;
		if (this._usesChunks && this._usesChunkingCache)
		{
			// triangleCache must exist whenever chunks and the cache are both on.
			homogeneous = this.triangleCache.getPoint4Buffer(vertices);
		}
		else
		{
            homogeneous = new ArrayPointFloat4(vertices.getDimensions());
		}
		
        // Convert to homogenous coords
        transformPointsWithProjection(homogeneous, vertices,
        		(this._usesChunks && this._usesChunkingCache));
        
        int[] outcodes = new int[32];
        // With clipping off, the clip level is forced to 0, so every triangle is painted unclipped
        // and the outcodes stay zero.
        int out = (_doesClipping ? _determineClipLevel (homogeneous, outcodes) : 0);
        if (out == 0) 
        {
        	// Project back to 3D points
        	ArrayPointFloat3 points3d = null;
    		if (this._usesChunks && this._usesChunkingCache && _sorter == null)
    		{
    			points3d = this.triangleCache.pf3Vertices;
    			for (int i = 0; i < homogeneous.getNumValues(); i++) 
    			{
    				PointFloat4 homogeneousPoint = homogeneous.getValue(i);
    				PointFloat3 point3 = points3d.getValue(i);
    				homogeneousPoint.project(point3);
    			}
    		}
    		else
    		{
	        	points3d = new ArrayPointFloat3(homogeneous.getDimensions());
	        	for (int i = 0; i < homogeneous.getNumValues(); i++) 
	        	{
	        		points3d.setValue(i, homogeneous.getValue(i).project());
	        	}
    		}

            // If we got this far, we can draw the triangle. Pass to paint.
            if (_renState._eRenMode == RenderModeEnum.DRAW) 
            {
            	ArrayPointFloat3 newUVS = this.applyWToUVS(homogeneous, uvs, false);
            	
           		// Sorted triangles carry no extra data: the source is NONE and its array is null.
           		if (_sorter != null) 
           		{
                	_sorter.addTriangles (points3d, colorSource, colors, frontColors,
                            backColors, newUVS, renDataLabel, labels, renDataLabel2,
                            labels2, RenderDataSourceEnum.NONE, null);
           		}
           		else 
           		{
                	paintTriangles (points3d, colorSource, colors, frontColors,
                            backColors, newUVS, renDataLabel, labels, renDataLabel2,
                            labels2, null);
           		}
            } 
            else 
            {
                // Project the points to pick surface
                _pickTriangles(points3d);
            }
            return;
        }

        // Check the outcodes to see if all points are rejected
        for (int bigLoop = 0; bigLoop < 6 + _getNumClipPlanes(); bigLoop++)
        {
        	// This is the same whole-batch rejection as for lines, indexed here by the homogeneous
        	// count, which equals the vertex count.
        	if (outcodes[bigLoop] == _gdOutMasks[homogeneous.getNumValues()])
        		return;
        }
        
        // Clip by planes
        _clipTriangles (homogeneous, colorSource, colors, dataMap, frontColors,
                backColors, floatSource, floats, renDataLabel, labels, 
                renDataLabel2, labels2, applyWToUVS, uvs, outcodes);        
    }

    /**
     * Clips the lines at each of the planes. Fully visible lines are painted
     * (or picked) directly; partially visible lines are passed to
     * _lineClipper with their own slices of the attributes.
     * 
     * @param dataMap data map. Can be null.
     */
    protected void _clipLines(ArrayPointFloat4 vertices4,
            RenderDataSourceEnum colorSource,
			Array colors,
            IDataMap dataMap,
            RenderDataSourceEnum renderDataLabel,
	    	ArrayString labels, 
            RenderDataSourceEnum renDatafloat,
    		ArrayFloat floats,
    		RenderDataSourceEnum renDataByte,
    		ArrayByte bytes,
    		RenderDataSourceEnum renDataLabel2,
	    	ArrayString labels2,
			ArrayFloat lineWidths,
			int[] outcodes) 
	{
        // Per plane, bit k of outcodes[plane] marks vertex k as outside that plane. Shifting right
        // by one lines vertex 2i+1 up with vertex 2i. Bit 2i of outand is then set when both ends
        // of line i lie outside some single plane, and bit 2i of outor when either end lies
        // outside any plane. Only even bits are tested below; the odd bits mix neighbouring lines
        // and are never read.
        int outand = 0, outor = 0, i, j;
        for(i=0;i<6+_getNumClipPlanes();i++){
          outand |= outcodes[i] & (outcodes[i] >> 1);
          outor  |= outcodes[i] |  (outcodes[i] >> 1);
        }

        // p2 is the bit of line i's first vertex, 1 << 2i, so line 3 uses bit 6 (value 64).
        int p2 = 1;
        // Vertices come in pairs, one pair per line, and an odd trailing vertex is ignored. Each
        // outcode word holds one bit per vertex, so one call can cover at most 16 lines.
        int numLines = vertices4.getNumValues() / 2;
        for (i = 0; i < numLines; i++, p2<<=2) 
        {
        	// Index in the vertices array of the first vertex of the line. The segment
        	// is from that index to idx+1
        	int idx = 2*i;
        	
        	// Reject all lines whose points all lie in a bad plane
            if ((outand & p2) != 0)
            {
            	// When both ends are outside the same plane, no part of the segment can be
            	// visible.
            	continue;
            }
            
            ArrayPointFloat3 lineVertices = null;
        	ArrayColor lineColors = null;
            ArrayString segmentLabels = null;
            ArrayString segmentLabels2 = null;
            ArrayFloat segmentFloats = null;
            ArrayByte segmentBytes = null;
            ArrayFloat segmentLineWidths = null;

            // If no partially rejected lines, pass to sub-class to draw
            if ((outor & p2) == 0)
            {
                // Neither end lies outside any plane, so both ends are projected directly and the
                // segment needs no clipping.
                lineVertices = new ArrayPointFloat3(new Dimensions(2));
                for (int j2 = 0; j2 < 2; j2++)
                {
                	lineVertices.setValue(j2, vertices4.getValue(idx + j2).project());
                }

                // NODE data gives one value per vertex, two per segment starting at idx. CELL
                // gives one value per line at i, and CELL_SET shares the whole array. For line 3,
                // NODE colors are entries 6 and 7 and a CELL color is entry 3. Any other source
                // leaves the slice null.
                if (colors != null) 
                {
                	if ((colorSource == RenderDataSourceEnum.NODE))
            			lineColors = new ArrayColor(colors.getSubarray(idx, 2));
                	else if (colorSource == RenderDataSourceEnum.CELL)
            			lineColors = new ArrayColor(colors.getSubarray(i, 1));
                	else if (colorSource == RenderDataSourceEnum.CELL_SET)
            			lineColors = new ArrayColor(colors);
                }
                // Labels are only taken per line or per set; a NODE source leaves segmentLabels
                // null.
                if (labels != null)
                {
                	if (renderDataLabel == RenderDataSourceEnum.CELL)
            			segmentLabels = new ArrayString(labels.getSubarray(i, 1));
                	else if (renderDataLabel == RenderDataSourceEnum.CELL_SET)
            			segmentLabels = labels;
                }
                if (labels2 != null)
                {
                	if (renDataLabel2 == RenderDataSourceEnum.CELL)
            			segmentLabels2 = new ArrayString(labels2.getSubarray(i, 1));
                	else if (renDataLabel2 == RenderDataSourceEnum.CELL_SET)
            			segmentLabels2 = labels2;
                }
                
                if (floats != null)
                {
                	if (renDatafloat == RenderDataSourceEnum.NODE)
            			segmentFloats = new ArrayFloat(floats.getSubarray(idx, 2));
                	else if (renDatafloat == RenderDataSourceEnum.CELL)
            			segmentFloats = new ArrayFloat( floats.getSubarray(i, 1) );
                	else if (renDatafloat == RenderDataSourceEnum.CELL_SET)
            			segmentFloats = new ArrayFloat(floats);
                }
                
                if (bytes != null)
                {
                	if (renDataByte == RenderDataSourceEnum.NODE)
            			segmentBytes = new ArrayByte(bytes.getSubarray(idx, 2));
                	else if (renDataByte == RenderDataSourceEnum.CELL)
            			segmentBytes = new ArrayByte( bytes.getSubarray(i, 1) );
                	else if (renDataByte == RenderDataSourceEnum.CELL_SET)
            			segmentBytes = new ArrayByte(bytes);
                }
                
                // Widths are always sliced per vertex, two per segment, whatever source the other
                // data uses.
                if (lineWidths != null)
    				segmentLineWidths = new ArrayFloat(lineWidths.getSubarray(idx, 2));

               	// Check the render mode
                if (_renState._eRenMode == RenderModeEnum.DRAW) 
                {                
	                if (_sorter != null) 
	                {
						_sorter.addLines(lineVertices, colorSource, lineColors,
								renderDataLabel, segmentLabels,
								renDatafloat, segmentFloats, renDataByte,
								segmentBytes, renDataLabel2, segmentLabels2,
								segmentLineWidths);
	                }
	                else
					{
						// Otherwise, pass to sub-class to draw the line
						paintLines(lineVertices, colorSource, lineColors,
								renderDataLabel, segmentLabels,
								renDatafloat, segmentFloats, renDataByte,
								segmentBytes, renDataLabel2, segmentLabels2,
								segmentLineWidths,
								null);
					}
                }
                else
                {
                    // Picking: pass the segment to the picker.
                    createLineHitRecords (lineVertices);
				}
            
        	}
            else
            {  // Partially contained line
                int outcodesLocal[] = new int[32];
                for (j = 0; j < 6 + _getNumClipPlanes(); j++)
                {
                    // Keeps only this segment's two bits per plane: bit 0 for the first end and
                    // bit 1 for the second. For line 3 that is (outcodes[j] >> 6) & 0x3. Entries
                    // past 6 + _getNumClipPlanes() stay zero.
                    outcodesLocal[j] = (outcodes[j] >> (idx)) & 0x3;
                }

            	// Clipping works on the homogeneous coordinates, so the segment is passed on
            	// unprojected.
            	ArrayPointFloat4 lineVertices4 = new ArrayPointFloat4(vertices4.getSubarray(idx, 2));
                if (colors != null) 
                {
	                if ((colorSource == RenderDataSourceEnum.NODE))
	        			lineColors = new ArrayColor(colors.getSubarray(idx, 2));
	            	else if (colorSource == RenderDataSourceEnum.CELL)
	        			lineColors = new ArrayColor(colors.getSubarray(i, 1));
	            	else if (colorSource == RenderDataSourceEnum.CELL_SET)
	        			lineColors = new ArrayColor(colors);
                }
                if (labels != null)
                {
                	if (renderDataLabel == RenderDataSourceEnum.CELL)
            			segmentLabels = new ArrayString(labels.getSubarray(i, 1));
                	else if (renderDataLabel == RenderDataSourceEnum.CELL_SET)
            			segmentLabels = labels;
                }
                if (labels2 != null)
                {
                	if (renDataLabel2 == RenderDataSourceEnum.CELL)
            			segmentLabels2 = new ArrayString(labels2.getSubarray(i, 1));
                	else if (renDataLabel2 == RenderDataSourceEnum.CELL_SET)
            			segmentLabels2 = labels2;
                }
                if (floats != null)
                {
                	if (renDatafloat == RenderDataSourceEnum.NODE)
            			segmentFloats = new ArrayFloat(floats.getSubarray(idx, 2));
                	else if (renDatafloat == RenderDataSourceEnum.CELL)
            			segmentFloats = new ArrayFloat( floats.getSubarray(i, 1) );
                	else if (renDatafloat == RenderDataSourceEnum.CELL_SET)
            			segmentFloats = new ArrayFloat(floats);
                }
                
                if (bytes != null)
                {
                	if (renDataByte == RenderDataSourceEnum.NODE)
            			segmentBytes = new ArrayByte(bytes.getSubarray(idx, 2));
                	else if (renDataByte == RenderDataSourceEnum.CELL)
            			segmentBytes = new ArrayByte( bytes.getSubarray(i, 1) );
                	else if (renDataByte == RenderDataSourceEnum.CELL_SET)
            			segmentBytes = new ArrayByte(bytes);
                }
                
                if (lineWidths != null)
                {
                	segmentLineWidths = new ArrayFloat(lineWidths.getSubarray(idx, 2));
                }

                // Pass the line segment to the clipper
                _lineClipper(lineVertices4, colorSource, lineColors, dataMap,
                        renderDataLabel, segmentLabels, renDatafloat,
                        segmentFloats, renDataByte, segmentBytes, renDataLabel2,
                        segmentLabels2, segmentLineWidths, outcodesLocal);
            }
        }
    }
    
    /**
     * Clips 3D text by each of the clip planes.
     *  
     * @param vertices4 vertices, four per text quad
     * @param labels3d the texts, one per quad
     * @param renderDataLabel3D flag passed on with the texts
     * @param renderDataLabel RenderDataSourceEnum defining how the colors
     *  are used
     * @param labelColors colors of the texts
     * @param dataMap data map. Can be null.
     * @param renderDataLabel2 RenderDataSourceEnum defining where the second set
     *  of labels comes from.
     * @param labels2 second set of labels
     * @param renderDataType RenderDataSourceEnum defining where the label
     *  types come from.
     * @param labelTypes label types
     * @param outcodes the clipping codes for each vertex in the quads.
     */
    protected void _clip3DText(
    		ArrayPointFloat4 vertices4, 
    		ArrayString labels3d,
    		boolean renderDataLabel3D,
    		RenderDataSourceEnum renderDataLabel,
    		Array labelColors,
    		IDataMap dataMap,
    		RenderDataSourceEnum renderDataLabel2,
    		ArrayString labels2,
    		RenderDataSourceEnum renderDataType,
    		ArrayString labelTypes,
    		int[] outcodes)
    {
        // With four vertices per quad, shifts of 1, 2 and 3 align each quad's corners on bit 4i.
        // Outand gets that bit when all four corners lie outside one plane, and outor when any
        // corner lies outside any plane. One 32-bit word covers at most 8 quads.
        int outand = 0, outor = 0, i, j;
        for(i=0;i<6+_getNumClipPlanes();i++){
          outand |= outcodes[i] & (outcodes[i] >> 1) & (outcodes[i] >> 2) & (outcodes[i] >> 3);
          outor  |= outcodes[i] |  (outcodes[i] >> 1) |  (outcodes[i] >> 2) |  (outcodes[i] >> 3);
        }

        int p4, p4p1;
        int numQuads = vertices4.getNumValues() / 4;
        // p4 is 1 << 4i, so quad 2 uses bit 8 (value 256) and vertices 8 to 11.
        for (i = 0, p4 = 1; i < numQuads; i++, p4 <<= 4) 
        {
            if ((outand & p4) != 0)
            {
                continue;
            }

        	// quadCorners holds the four projected corners of the quad.
        	ArrayPointFloat3 quadCorners = null;
        	ArrayColor colors = null;
            ArrayString segmentLabels = null;
            ArrayString segmentLabels2 = null;
            ArrayString segmentLabelTypes = null;

            if ((outor & p4) == 0) 
            {
                // If no partially rejected quads, project the points and
                // pass to sub-class
               	quadCorners = new ArrayPointFloat3(new Dimensions(4));
                for (j = 0; j < 4; j++)
                {
                	quadCorners.setValue(j, vertices4.getValue(4 * i + j).project());
                }

        		// labels3d is read without a null check, so one label per quad is required.
        		segmentLabels = new ArrayString(labels3d.getSubarray(i, 1));
                if (labelColors != null) 
                {
                	// Colors are taken per quad for both NODE and CELL, so a NODE source still
                	// yields one color per text.
                	if ((renderDataLabel == RenderDataSourceEnum.NODE))
            			colors = new ArrayColor(labelColors.getSubarray(i, 1));
                	else if (renderDataLabel == RenderDataSourceEnum.CELL)
            			colors = new ArrayColor(labelColors.getSubarray(i, 1));
                	else if (renderDataLabel == RenderDataSourceEnum.CELL_SET)
            			colors = new ArrayColor(labelColors);
                }
                if (labels2 != null)
                {
                	if (renderDataLabel2 == RenderDataSourceEnum.CELL)
            			segmentLabels2 = new ArrayString(labels2.getSubarray(i, 1));
                	else if (renderDataLabel2 == RenderDataSourceEnum.CELL_SET)
            			segmentLabels2 = labels2;
                }
                if (labelTypes != null)
                {
                	if (renderDataType == RenderDataSourceEnum.CELL)
            			segmentLabelTypes = new ArrayString(labelTypes.getSubarray(i, 1));
                	else if (renderDataType == RenderDataSourceEnum.CELL_SET)
            			segmentLabelTypes = labelTypes;
                }

                // Check the render mode
                if (_renState._eRenMode == RenderModeEnum.DRAW) 
                {              
	                if (_sorter != null) 
	                {
	                 	_sorter.add3DText(quadCorners, segmentLabels, renderDataLabel3D, renderDataLabel, colors, renderDataLabel2, segmentLabels2, renderDataType, segmentLabelTypes);   
	                }
	                else
					{
	            		paintThreeDText (quadCorners, segmentLabels, renderDataLabel3D,
	                    		renderDataLabel, colors, renderDataLabel2, segmentLabels2,
	                    		renderDataType, segmentLabelTypes, null);
					}
                }
                else
                {
                    // Picking: pass the quad to the picker.
            		createQuadHitRecords (quadCorners, segmentLabels);
                }
            } 
            else 
            {
                // Partially contained Quads
                int[] outcodesLocal = new int[32];
                p4p1 = 4 * i;
                for (j = 0; j < (6 + _getNumClipPlanes()); j++)
                {
                    // Keeps the quad's four corner bits per plane; for quad 2 that is (outcodes[j]
                    // >> 8) & 0xf.
                    outcodesLocal[j] = (outcodes[j] >> p4p1) & 0xf;
                }

            	// The render state's text color is the fallback when the colors come from none of
            	// the listed sources. Otherwise labelColors must be an ArrayColor, since it is
            	// cast.
            	Color color = this._renState._textColor;
        		if ((renderDataLabel == RenderDataSourceEnum.NODE) || (renderDataLabel == RenderDataSourceEnum.CELL) ) 
                	color = ((ArrayColor)labelColors).getValue(i);            		
        		else if (renderDataLabel == RenderDataSourceEnum.CELL_SET) 
                	color = ((ArrayColor)labelColors).getValue(0);            		
                
            	// Partially visible text goes to the clipper as a single label, color and type
            	// rather than as arrays.
            	String label = labels3d.getValue(i);
            	
            	String label2 = null;
            	if ( renderDataLabel2 == RenderDataSourceEnum.CELL) 
            	{
                	label2 = labels2.getValue(i);            		
            	}
            	else if (renderDataLabel2 == RenderDataSourceEnum.CELL_SET) 
            	{
                	label2 = labels2.getValue(0);            		
            	}

            	String labelType = null;
            	if ( renderDataType == RenderDataSourceEnum.CELL) 
            	{
                	labelType = labelTypes.getValue(i);            		
            	}
            	else if (renderDataType == RenderDataSourceEnum.CELL_SET) 
            	{
                	labelType = labelTypes.getValue(0);            		
            	}

            	// Create the ArrayPointFloat3            	
                ArrayPointFloat3 vertices3 = new ArrayPointFloat3(new Dimensions(4));
                for (j = 0; j < 4; j++)
                {
                	vertices3.setValue(j, vertices4.getValue(4 * i + j).project());
                }

                // The recursive clipper receives both the homogeneous corners and their
                // projections, starting from 0 with this quad's own outcodes.
                ArrayPointFloat4 subArray = new ArrayPointFloat4(vertices4.getSubarray(4*i, 4));
                _recursive3DTextClipper(subArray, vertices3, label, renderDataLabel3D, color, label2, labelType, 0, outcodesLocal);
            }
        }
    }

    static final int DEFAULT_BLOCK_SIZE = 16;
    static final int MEDIUM_BLOCK_SIZE = 10;
    static final int SMALL_BLOCK_SIZE = 8;


    /**
     * Clips one segment against the 6 view-volume tests and then the user planes, in that order.
     * outcode needs one entry per test, with bit 0 set when vertex 0 is outside it and bit 1 set
     * when vertex 1 is outside it. Both vertexList and outcode are overwritten. With NODE colors,
     * lineColors must hold at least two values, and so must pointDialations when it is given.
     */
    protected void _lineClipper(ArrayPointFloat4 vertexList, RenderDataSourceEnum lineColorSource, Array lineColors, IDataMap dataMap, RenderDataSourceEnum lineThicknessSource, ArrayString lineThicknesses, RenderDataSourceEnum lineDialateSource, ArrayFloat lineDialations, RenderDataSourceEnum lineStyleSource, ArrayByte lineStyle, RenderDataSourceEnum pointStyleSource, ArrayString pointStyle, ArrayFloat pointDialations, int[] outcode)
    {
	    ArrayColor drawColors = null;

	    if (lineColorSource == RenderDataSourceEnum.NODE)
	    {
		    // The lines each have they own color so we cannot just use the original colors.
		    drawColors = new ArrayColor(new Dimensions(2));
		    // Copied so that clipping can replace the end colors without writing into lineColors.
		    ArrayColor lColors = new ArrayColor(lineColors);
		    drawColors.setValue(0, lColors.getValue(0));
		    drawColors.setValue(1, lColors.getValue(1));
	    }
	    else if (lineColorSource != RenderDataSourceEnum.NONE) 
        {
		    drawColors = new ArrayColor(lineColors);
        }

        ArrayFloat drawFloats = null;

        if (pointDialations != null)
        {
            // The lines each have they own float so we cannot just use the original values.
            drawFloats = new ArrayFloat(new Dimensions(2));
            drawFloats.setValue(0, pointDialations.getValue(0));
            drawFloats.setValue(1, pointDialations.getValue(1));
        }

	    // This value is used to determine if both points are out of the same clipping tests.
	    int outsides = 0;
	    // Set the number of clip planes to order.
	    int order = 6 + _getNumClipPlanes();	

	    // Perform 6 + numClipPlane tests and see if they cull or clip.
	    for (int i = 0; i < order; i++) 
	    {
		    // Test to see if both endpoints are outside or inside the same clipping area.
		    if (((outcode[i] ^ (outcode[i] >> 1)) & 1) == 0)
        {
			    // Equal bits mean both ends are inside this test (00) or both are outside it (11),
			    // so there is no crossing to split here.
			    continue;
        }

		    // The lines are one dimential clipped.
		    float t = _intersectEdge(vertexList.getValue(0), vertexList.getValue(1), i);
		    // t locates the crossing along vertex 0 to vertex 1. Color and dilation are
		    // interpolated with the same t so they stay matched to the moved end.
		    PointFloat4 newPos = _interpolate(vertexList.getValue(0), vertexList.getValue(1), t);

		    // Create optional values;
		    Color newColor = null;
		    if (lineColorSource == RenderDataSourceEnum.NODE)
        {
            // Interpolate between the colors.
            newColor = _interpolate(drawColors.getValue(0), drawColors.getValue(1), t);
        }

		    float newFloat = 0.0f;
            if (pointDialations != null)
            {
                // Interpolate between the values.
                newFloat = _interpolate(drawFloats.getValue(0), drawFloats.getValue(1), t);
            }
		
		    // Set the first or second vertex and update the outsides code for the vertex that was set.
		    if ((outcode[i] & 1) != 0) 
            { // if the first point
                vertexList.setValue(0, newPos);
                if (lineColorSource == RenderDataSourceEnum.NODE)
				{
					drawColors.setValue(0, newColor);
				}

                if (pointDialations != null)
                {
                    drawFloats.setValue(0, newFloat);
                }

                // Recalculate the outside codes of the remaining tests for the new point.
                for (int j = i + 1; j < order; j++) 
                {
	                // Only the tests after i are rechecked. n goes into bit 0 here and into bit 1
	                // for the other end, so it is expected to be 0 or 1.
	                int n = _regenOutcode(newPos, j, i);
	                // now possible for both points to be outside, but in different areas.	
	                // apply new code for point but first unset case this was possible first.
	                outcode[j] = (outcode[j] & 2);	
	                // now code is either 00 or 10, add those bits in. 
	                outcode[j] |= n;	
	                // Bit 1 for the other end was kept and bit 0 was rebuilt, so 3 means both ends
	                // are now outside test j. The segment is dropped with no paint, sorter entry
	                // or hit record.
	                outsides = outcode[j];
	                if (outsides == 3)
                    {
                        // both points are outside the same plane, so nothing is drawn
		                return;	
                    }
                }
            }
		    else 
            {
                vertexList.setValue(1, newPos);
			    if (lineColorSource == RenderDataSourceEnum.NODE)
				{
					drawColors.setValue(1, newColor);
				}

				if (pointDialations != null)
                {
                    drawFloats.setValue(1, newFloat);
                }

                // Recalculate the outside codes of the remaining tests for the new point.
                for (int j = i + 1; j < order; j++) 
                {
	                int n = _regenOutcode(newPos, j, i);
	                // now possible for both points to be outside, but in different areas
	                // apply new code for point but first unset case this was possible first.
	                outcode[j] = (outcode[j] & 1);	
	                // now code is either 01 or 00, add those bits in.
	                outcode[j] |= (n << 1);	
	                // Same rule as for the first end: both bits set means what is left of the
	                // segment is outside test j.
	                outsides = outcode[j];
                    if (outsides == 3)
	                {
		                // both points are outside the same plane, so nothing is drawn
		                return;	
	                }
                }
              }

            // Reset the outcode we just dealt with so we skip this case in the following test.
		    outcode[i] = 0;
	    }

	    // Now that the line has been clipped project the vertices. Then either draw it
	    // or add it to the line list.
        ArrayPointFloat3 linePoints = new ArrayPointFloat3(new Dimensions(2));
	    // Clipping is finished, so each end is converted from homogeneous to 3D with project().
	    for (int i = 0; i < 2; i++) 
	    {
            // Project the homogeneous vertex.
            PointFloat4 view4 = vertexList.getValue(i);
            PointFloat3 clipCoords = view4.project();
            linePoints.setValue(i, clipCoords);
        }

	    // If we are performing a draw render then draw otherwise add to hit records.
	    if (_renState._eRenMode == RenderModeEnum.DRAW)
	    {
		    // With a sorter the line is deferred for ordered drawing; without one it is painted at
		    // once.
		    if (_sorter != null)
            {
                // Add line to sorter list.
			    _sorter.addLines(linePoints, lineColorSource, drawColors, lineThicknessSource, lineThicknesses, lineDialateSource, lineDialations, lineStyleSource, lineStyle, pointStyleSource, pointStyle, drawFloats);
            }
		    else
            {
			    paintLines(linePoints, lineColorSource, drawColors, lineThicknessSource, lineThicknesses, lineDialateSource, lineDialations, lineStyleSource, lineStyle, pointStyleSource, pointStyle, drawFloats, null);
            }
	    }
	    else
        {
		    // Any mode other than DRAW produces hit records, spanning the z values of both ends.
		    createLineHitRecords(linePoints);
        }
    }

    /**
     * Clips a polygon in homogeneous coordinates against one test per call and recurses to the
     * next one. location 0 to 5 are the view-volume tests and 6 onward are the user planes.
     * outcode[location] must hold one bit per vertex of v. A polygon with every vertex outside a
     * test emits nothing. pos is never clipped: its first four points lead the emitted position
     * list, followed by the projected clipped vertices, so a quad left whole yields 8 positions.
     */
    protected void _recursive3DTextClipper(ArrayPointFloat4 v, ArrayPointFloat3 pos, String text, boolean doNUDC, Color color, String fontFamily, String fontStyle, int location, int[] outcode)
    {
        // Figure out how many vertexes have be input.
	    int numVertexes = v.getNumValues();

	    // Once all tests have been applied, emit the clipped text.
	    if (location == 6 + _getNumClipPlanes()) 
	    {
		    // Compile points list.
            ArrayPointFloat3 finalPos = new ArrayPointFloat3(new Dimensions(numVertexes + 4));

		    // Initialize list (the first 4 points remain unchanged).
		    for (int i = 0; i < 4; i++)
            {
                finalPos.setValue(i, pos.getValue(i));
            }

		    for (int i = 0; i < numVertexes; i++)
            {
                finalPos.setValue(4+i, v.getValue(i).project());
            }

		    // There is a single string, so the text, its color and any font values are one-element
		    // arrays tagged CELL.
		    ArrayString finalText = new ArrayString(new Dimensions(1));
		    finalText.setValue(0, text);
		    ArrayColor finalColor = new ArrayColor(new Dimensions(1));
		    finalColor.setValue(0, color);

		    // The string data can be any source type with only on value it must be cell.
		    RenderDataSourceEnum fontFamilySource = RenderDataSourceEnum.NONE;
            ArrayString finalFontFamily = null;
		    if (fontFamily != null) 
		    {
			    finalFontFamily = new ArrayString(new Dimensions(1));
			    finalFontFamily.setValue(0, fontFamily);
                fontFamilySource = RenderDataSourceEnum.CELL;
		    }

		    RenderDataSourceEnum fontStyleSource = RenderDataSourceEnum.NONE;
            ArrayString finalFontStyle = null;
		    if (fontStyle != null) 
		    {
			    finalFontStyle = new ArrayString(new Dimensions(1));
			    finalFontStyle.setValue(0, fontStyle);
                fontStyleSource = RenderDataSourceEnum.CELL;
		    }

		    if (_renState._eRenMode == RenderModeEnum.DRAW) 
	        {
			    if (_sorter != null) 
                {
				    _sorter.add3DText(finalPos, finalText, doNUDC, RenderDataSourceEnum.CELL, finalColor, fontFamilySource, finalFontFamily, fontStyleSource, finalFontStyle);
                }
			    else
                {
				    paintThreeDText(finalPos, finalText, doNUDC, RenderDataSourceEnum.CELL, finalColor, fontFamilySource, finalFontFamily, fontStyleSource, finalFontStyle, null);
			    }
		    }
		    else
            {
			    createQuadHitRecords(finalPos, finalText);
		    }
	    }
	    else 
	    {
		    // Test vertexes against the current test value.
		    int outcodes = outcode[location] & ((1<<numVertexes)-1);
		    // Need to set up the inside code.
            int inside = (1<<numVertexes)-1;
		
		    // if the polygon is completely inside then pass it through as is to the next level
		    if (outcodes == 0) 
		    {
			    // Nothing crosses this test, so v and its outcodes pass down unchanged.
			    _recursive3DTextClipper(v, pos, text, doNUDC, color, fontFamily, fontStyle, location+1, outcode);
		    }
		    else if (outcodes != inside) 
		    {
			    // Clip the polygon against the current plane.
                ArrayPointFloat4 result = new ArrayPointFloat4(new Dimensions(0));

			    // Start with the edge from the last vertex so that every crossing edge
			    // produces its intersection point.
			    int in = 1<<(numVertexes-1);
			    // Example: a quad with only vertex 2 outside (outcodes 0b0100) yields v0, v1, the
			    // crossing on edge 1-2, the crossing on edge 2-3, then v3, five vertices in all.
			    for (int i = 0; i < numVertexes; i++) 
			    {
				    // Previous vertex index, wrapping around: for i = 0 it is numVertexes - 1, so
				    // the closing edge is tested too.
				    int p0 = (i+numVertexes-1) % numVertexes;
				    int out = 1 << i;
				
				    // Either inside or outside.
				    if ((outcodes & out) == 0)
                    {	
    					// Point is inside.			
					    // If the previous point is out we need to put a point on the edge first.
					    if ((outcodes & in) != 0) 
					    {
						    // Entering the inside: the crossing point is emitted before the vertex
						    // itself.
						    float newT = _intersectEdge(v.getValue(p0), v.getValue(i), location);
						    PointFloat4 newPoint = _interpolate(v.getValue(p0), v.getValue(i), newT);
						    result.pushBack(newPoint);
					    }

                        // Now add point
					    result.pushBack(v.getValue(i));
				    }
				    else 
				    { 
					    // Point is outside. 
                        PointFloat4 newPoint;
                        
					    // If the previous point is in then we will have to insert a point here.
					    if ((outcodes & in) == 0) 
					    {
						    // Leaving the inside: only the crossing point is kept and the outside
						    // vertex is dropped.
						    float newT = _intersectEdge(v.getValue(p0), v.getValue(i), location);
						    newPoint = _interpolate(v.getValue(p0), v.getValue(i), newT);

						    result.pushBack(newPoint);
					    }

				    }
				
				    in = out;
			    }

			    // Build the outcodes for the next pass.
			    int[] newOutcode = new int[32];
			    // Outcodes are rebuilt from the clipped polygon for every test, and the returned
			    // union is not used. The new array has 32 entries, so 6 plus the clip plane count
			    // must not exceed 32.
			    computeOutcodes(result, newOutcode);

			    // pos passes through unchanged at every level.
			    _recursive3DTextClipper(result, pos, text, doNUDC, color, fontFamily, fontStyle, location+1, newOutcode);
		    }
	    }
    }

    /**
     * Blends colors: each output color is an input color multiplied by a second color,
     * plus a third color, clamped to [0, 1].
     * @param colorOut the colors that are read and written
     * @param srcType the source type of the colors in colorOut
     * @param srcA the colors to multiply with
     * @param srcB the colors to add
     * @param destType the source type returned when srcType is NONE
     * @param constColor the constant color used when srcType is NONE
     * @param destMultFactor the number of output colors per input color for node to cell blending
     * @return the source type of the blended colors
     */
    private static RenderDataSourceEnum blendColors(ArrayColor colorOut, RenderDataSourceEnum srcType, ArrayColor srcA, ArrayColor srcB, RenderDataSourceEnum destType, Color constColor, int destMultFactor)
    {
    // Each output is clamp(A * D + B) per channel, with channels scaled from 0..255 to 0..1. D is
    // the constant color in this branch and the existing colorOut value in the others. Example for
    // red: A 1.0, D 0.5, B 0.6 gives 1.1, clamped to 1.
    if (srcType == RenderDataSourceEnum.NONE) 
    {
        // Polygons are coming with either no or constant data.
        for (int i=0; i < srcA.getNumValues(); i++)
        {
        	float red1 = (float)constColor.getRed() / 255;
        	float green1 = (float)constColor.getGreen() / 255;
        	float blue1 = (float)constColor.getBlue() / 255;
        	
            // load into buffer A
        	Color A = srcA.getValue(i);
            float redA = (float)A.getRed() / 255;
            float greenA = (float)A.getGreen() / 255;
            float blueA = (float)A.getBlue() / 255;

            // B = A * color
    	   float redB = (red1) * (redA);
    	   float greenB = (green1) * (greenA);
    	   float blueB = (blue1) * (blueA);

           // C = B + D
           Color src2 = srcB.getValue(i);
           float redC = redB + (float)src2.getRed() / 255;
           float greenC = greenB + (float)src2.getGreen() / 255;
           float blueC = blueB + (float)src2.getBlue() / 255;
            
        	// Clamping is required because the float Color constructor rejects components outside
        	// 0..1.
        	colorOut.setValue(i, new Color(_clampf(redC, 0, 1),
                    _clampf(greenC, 0, 1),
                    _clampf(blueC, 0, 1)));

        }

        // The constant case reports destType; the other branches report srcType.
        return destType;

    }
    else if (srcType == RenderDataSourceEnum.NODE && destType == RenderDataSourceEnum.CELL) 
    {
        // Lines are coming with node data this means every 1 color is made up of more then one value.
        for (int i=0; i < srcA.getNumValues(); i++)
        {
    	    // Each A and B value covers destMultFactor consecutive outputs. With destMultFactor 2,
    	    // input 3 writes outputs 6 and 7, so colorOut needs srcA.getNumValues() *
    	    // destMultFactor values.
    	    int u = i * destMultFactor;
    	
    	    Color A = srcA.getValue(i);
    	    float redA = (float) A.getRed() / 255;
    	    float greenA = (float) A.getGreen() / 255;
    	    float blueA = (float) A.getBlue() / 255;
    	
            Color src2 = srcB.getValue(i);
            float redC = (float) src2.getRed() / 255;
            float greenC = (float) src2.getGreen() / 255;
            float blueC = (float) src2.getBlue() / 255;
            
            for (int p=0; p < destMultFactor; p++) 
            {
                Color D1 = colorOut.getValue(u + p);
                float redD = (float)D1.getRed() / 255;
                float greenD = (float)D1.getGreen() / 255;
                float blueD = (float)D1.getBlue() / 255;
                
                // B = A * color
                float redB = (redA) * (redD);
                float greenB = (greenA) * (greenD);
                float blueB = (blueA) * (blueD);

                // D = B + C
                redB += redC;
                greenB += greenC;
                blueB += blueC;

                float clampedRed = _clampf(redB, 0, 1);
            	colorOut.setValue(u+p, new Color(clampedRed,
                        _clampf(greenB, 0, 1),
                        _clampf(blueB, 0, 1)));
                _clampf(clampedRed, 0, 1);
            }
        }
        
    }
    else
    {
        // Lines are coming with only constant, cell or node data.
        for (int i=0; i < colorOut.getNumValues(); i++)
        {
        	// One-to-one: srcA and srcB must hold at least as many values as colorOut.
        	Color D1 = colorOut.getValue(i);
            float redD = (float)D1.getRed() / 255;
            float greenD = (float)D1.getGreen() / 255;
            float blueD = (float)D1.getBlue() / 255;

            // load into A and B the lines colors and data colors.
        	Color A = srcA.getValue(i);
            float redA = (float)A.getRed() / 255;
            float greenA = (float)A.getGreen() / 255;
            float blueA = (float)A.getBlue() / 255;

            Color src2 = srcB.getValue(i);
            float redC = (float)src2.getRed() / 255;
            float greenC = (float)src2.getGreen() / 255;
            float blueC = (float)src2.getBlue() / 255;
            
            // C = B * A
            float redC1 = redA * redD;
            float greenC1 = greenA * greenD;
            float blueC1 = blueA * blueD;
            
            // D = C + D
            redC1 += redC;
            greenC1 += greenC;
            blueC1 += blueC;

        	colorOut.setValue(i, new Color(_clampf(redC1, 0, 1),
                    _clampf(greenC1, 0, 1),
                    _clampf(blueC1, 0, 1)));
        }
    }

    return srcType;
}

/**
 * Computes the outcodes determining where an array of vertices is relative to a view volume.
 * @param v the array of vertices to be tested
 * @param outcode the outcode values of the array of vertices
 * @return the union of all outcodes
 */
private int computeOutcodes(ArrayPointFloat4 v, int[] outcode)
{
	// Figure out how many vertexes have be input.
	int numVertexes = v.getNumValues();
	
	// To set up the outcode list for the view volume.
	for (int i = 0; i < 6 + _getNumClipPlanes(); i++)
	{
		// Only the 6 + clip plane entries in use are cleared, so outcode must be at least that
		// long.
		outcode[i] = 0;
	}
	
	// Each vertex has its own bit in the outcodes.
	int currentBit = 1;
    // Vertex i sets bit 1 << i, so at most 32 vertices fit in an int.
    for (int i = 0; i < numVertexes; i++)
	{
		PointFloat4 world4 = v.getValue(i);
        float x = world4.getX();
        float y = world4.getY();
        float z = world4.getZ();
        float w = world4.getW();
		
		// Entries 0 to 5 test x, y and z against -w and w. A point exactly on a bound counts as
		// inside.
		if (x < -w)
		{
			outcode[0] = outcode[0] | currentBit;
		}
		if (x > w)
		{
			outcode[1] = outcode[1] | currentBit;
		}
		
		if (y < -w)
		{
			outcode[2] = outcode[2] | currentBit;
		}
		if (y > w)
		{
			outcode[3] = outcode[3] | currentBit;
		}
		
		if (z < -w)
		{
			outcode[4] = outcode[4] | currentBit;
		}
		if (z > w)
		{
			outcode[5] = outcode[5] | currentBit;
		}
		
        currentBit <<= 1;
	}
	
	int outcodes = outcode[0] | outcode[1] | outcode[2] | outcode[3] | outcode[4] | outcode[5];
	
	// Calculate the "user clipping plane" codes.
	if (_getNumClipPlanes() > 0)
	{
	    // Test all vertices against all planes.
		for (int i = 0; i < _getNumClipPlanes(); i++)
		{
			PointFloat4 c = getClipPlane(i);
            currentBit = 1;
			for (int j = 0; j < numVertexes; j++)
			{		
                PointFloat4 point = v.getValue(j);
                float result = point.getX() * c.getX() + point.getY() * c.getY() + point.getZ() * c.getZ() + point.getW() * c.getW();
				// A vertex is outside a user plane only when the plane dot product is negative;
				// zero counts as inside.
				if (result < 0)
				{
					outcode[6 + i] = outcode[6 + i] | currentBit;
				}
                currentBit <<= 1;
			}
		outcodes |= outcode[6 + i];
		}
	}
	
	// Zero means every vertex is inside every test.
	return outcodes;
}

	
	private PointFloat4 getClipPlane(int index)
	{
		return getClipPlaneCoeffs(index);
	}

	private void resetState() { }

    
    /**
     * Rebuilds the lookup table of powers when the specular exponent has changed.
     */
    private void updateGammaTable( )
    {
    	// The table is rebuilt only when the exponent differs from the one it was last built for.
    	if ( !Common.isEqual( this.gamma, this.getMaterialSpecularExponent( ) ) )
    	{
    		this.gamma = this.getMaterialSpecularExponent( );

    		if ( this.buffer == null )
    		{
    			this.buffer = new float[ 512 ];
    		}

    		for (int i=0; i<512; i++)
    		{
    			// Entry i holds (i / 511) raised to the exponent, so entry 0 is 0 and entry 511 is
    			// 1.
    			this.buffer[ i ] = (float) Math.pow( i / 511.0, this.gamma );
    		}
    	}
    }

    private float getMaterialAmbient()
    {
        return (float)_renState._materialAmbient;
    }

    private float getMaterialDiffuse()
    {
        return (float)_renState._materialDiffuse;
    }

    private float getMaterialSpecular()
    {
        return (float)_renState._materialSpecular;
    }

    private float getMaterialSpecularExponent()
    {
        return (float)_renState._materialSpecularExponent;
    }

    private Color getSpecularColor()
    {
        return _renState._specularColor;
    }
    
    private float gammaCorrect( float intensity )
    {
    	if ( intensity <= 0 )
    	{
    		return 0.0f;
    	}

    	if ( intensity >= 1 )
    	{
    		return 1.0f;
    	}

    	// An intensity in (0, 1) is truncated to an index from 0 to 510. For example, 0.5 reads
    	// entry 255, about 0.249 for exponent 2. The table must have been built first.
    	return this.buffer[ (int)( intensity * 511.0f ) ];
    }

    /**
     * Returns the ambient light color. 
     * @return the ambient light color
     */
    private Color getAmbientLight()
    {
        return this.ambientColor;
    }

    /**
     * Returns the number of lights in the scene. 
     * @return the number of lights
     */
    private int getLightCount()
    {
        return this.lights.size();
    }

    /**
     * Returns the type of the light associated with the given index.
     *
     * @param lightIndex the zero-based index of the light
     * @return the light type
     */
    private LightTypeEnum getLightType(int lightIndex)
    {
        // lightIndex must be between 0 and getLightCount() - 1.
        return this.lights.get( lightIndex ).type;
    }

    /**
     * Returns the color of the light associated with the given index. 
     * @param lightIndex the zero-based index of the light
     * @return the light color
     */
    private Color getLightColor(int lightIndex)
    {
        return this.lights.get( lightIndex ).color;
    }

    /**
     * Returns the direction of the light associated with the given index. 
     * @param lightIndex the zero-based index of the light
     * @return the light direction
     */
    private PointFloat3 getLightDirection(int lightIndex)
    {
        return this.lights.get( lightIndex ).direction;
    }

    /**
     * Returns the position of the light associated with the given index. 
     * @param lightIndex the zero-based index of the light
     * @return the light position
     */
    private PointFloat3 getLightPosition(int lightIndex)
    {
        return this.lights.get( lightIndex ).position;
    }

    /**
     * Resets the ambient light to black and removes all lights.
     */
    public void _resetLights()
    {
        this.ambientColor = Color.black;
        this.lights.clear();
    }


    private void createPointHitRecords(ArrayPointFloat3 verts)
    {
        for (int i=0; i<verts.getNumValues(); i++)
        {
            float z = verts.getValue( i ).getZ();
            this._createHitRecord( z, z );
        }
    }

    private void createQuadHitRecords(ArrayPointFloat3 verts, ArrayString text)
    {
        // Every four consecutive points form one quad, so points past the last multiple of four
        // are ignored. Each record spans the quad's lowest and highest z.
        for (int i=0; i<verts.getNumValues() / 4; i++)
        {
            float minZ = 0;
            float maxZ = 0;
            
            for (int j=0; j<4; j++)
            {
                float z = verts.getValue( i * 4 + j ).getZ();
                if (j == 0 || z < minZ)
                    minZ = z;
                if (j == 0 || z > maxZ)
                    maxZ = z;
            }
            
            this._createHitRecord( minZ, maxZ );
        }
    }

    private void createStringPointHitRecords(ArrayPointFloat3 location, ArrayString text)
    {
        for (int i=0; i<location.getNumValues(); i++)
        {
            float z = location.getValue( i ).getZ();
            this._createHitRecord( z, z );
        }
    }
   
    /**
     * Create hit records for separate lines, each given by a pair of points.
     */
    private void createLineHitRecords( ArrayPointFloat3 records )
    {
        // Points pair up as (0,1), (2,3) and so on; an odd last point is ignored.
        for (int i=0; i<records.getNumValues() / 2; i++)
        {
            float minZ = 0;
            float maxZ = 0;
            for (int j=0; j<2; j++)
            {
                float z = records.getValue( i*2 + j ).getZ();
                if (j == 0 || z < minZ)
                    minZ = z;
                if (j == 0 || z > maxZ)
                    maxZ = z;
            }
            
            this._createHitRecord( minZ, maxZ );
        }
    }

    /**
     * Create hit records for a line strip, one per segment between consecutive points.
     */
    private void createLineStripHitRecords( ArrayPointFloat3 records )
    {
        // n points give n - 1 segments that share ends; fewer than two points give no record.
        for (int i=0; i<records.getNumValues()-1; i++)
        {
            float minZ = 0;
            float maxZ = 0;
            for (int j=0; j<2; j++)
            {
                float z = records.getValue( i+j ).getZ();
                if (j == 0 || z < minZ)
                    minZ = z;
                if (j == 0 || z > maxZ)
                    maxZ = z;
            }
            
            this._createHitRecord( minZ, maxZ );
        }
    }
    
    /**
     * Create a texture map based on the first two-dimensional color array of the field's
     * node data, or a checkerboard texture if there is none.
     */
    private static SurfaceAttribute.TextureMap createTextureMap(IField textureField)
    {
        // A null field yields no texture, not the checkerboard.
        if (textureField == null)
            return null;

        IDataArrayCollection dimap = textureField.getNodeDataCollection();
        int numArrays = dimap.getNumDataArrays();

        // The first node data array that is tagged COLOR, two-dimensional and holds Color values
        // is used; any others are skipped.
        for( int j=0; j<numArrays; j++ ) 
        {
            // Right now we only support color arrays.
            IDataArray red = dimap.getDataArray( j );
            if( red.getTag() == DataTagEnum.COLOR ) 
            {
                Dimensions dim = red.getDimensions();
                if( dim.getNumDimensions() == 2 && red.getDataClass() == Color.class ) 
                {
                    ArrayColor clr = new ArrayColor( red.getValues() );
                    // At this point we know clr is a 2D color array. Convert this
                    // into an RGB array.
                    int w = dim.getDimension( 0 );
                    int h = dim.getDimension( 1 );

                    int[] rgbArray = new int[w*h];
                    for( int row=0; row<h; row++ ) {
                        for( int col=0; col<w; col++ ) {
                            // Dimension 0 is the width and varies fastest, so the color at (col,
                            // row) sits at row * w + col.
                            int ii = row*w+col;
                            Color c = clr.getValue( ii );
                            int rgb = c.getRGB();
                            rgbArray[ii] = rgb;
                        }
                    }

                    return new SurfaceAttribute.TextureMap( w, h, rgbArray );

                } // if(2d color)
            } // if(color)
        } // for( j=0..numArrays-1 )

        // Generate a texture map if all else fails
        int w = 64;
        int h = 64;
        int[] rgbArray = new int[w*h];
        // Fallback 64 by 64 checkerboard of 4-pixel squares. The low bit of (row / 4) XOR (col /
        // 4) picks opaque white or fully transparent black as ARGB; for example, row 0, col 4 is
        // white.
        for( int row=0; row<h; row++ )
            for( int col=0; col<w; col++ )
                rgbArray[row*w+col] = ((( row >> 2 ) ^ ( col >> 2 )) & 0x1) == 1 ? 0xFFFFFFFF : 0x00000000;

        return new SurfaceAttribute.TextureMap( w, h, rgbArray );
    }

	private void updateMatrices(ViewportTypeEnum eViewportType) 
    {
        // Throws Error rather than rendering without a camera.
        ICamera camera = (ICamera)_renState._camera;
        if( camera == null )
            throw new Error( "No access to camera" );

        // Set camera aspect ratio.
        camera.setAspectRatio( getViewport().getAspectRatio() );

        // 1. Get the view transform.
        viewMatrix = new Matrix4x4( camera.getViewTransform() );
        
        //     Multiply in the current model transform.
        _renState._mModelView = new Matrix4x4( viewMatrix );
        // The model transform is the top of matrixStack, which must not be empty.
        _renState._mModelView.multiply( matrixStack.get(matrixStack.size()-1) );

        //     Projection matrix needed for clipping calculations.
        enabledFlag = false;
        // Read after the aspect ratio is set so that it matches the current viewport.
        projectionMatrix = camera.getProjection();

        if ( getViewport().getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT )
        {
            // Mirrors x on a copy so that projectionMatrix keeps the unmirrored projection.
            adjustedProjection = new Matrix4x4( this.projectionMatrix );
            adjustedProjection.premultiply( Matrix4x4.createScale( -1.0, 1.0, 1.0 ) );
        }
        else
        { 
            // Here both fields refer to the same matrix, so changing adjustedProjection in place
            // would also change projectionMatrix.
            adjustedProjection = this.projectionMatrix;
        }
        
        //    Check if we're in pick mode.
        if ( _renState._eRenMode == RenderModeEnum.PICK_NODES || _renState._eRenMode == RenderModeEnum.PICK_CELL_SETS || _renState._eRenMode == RenderModeEnum.PICK_CELLS )
        {
            //        Update projection matrix with the pick matrix.
            Viewport viewport = this.getViewport();
            // The pick matrix is applied after any mirroring.
            adjustedProjection = _applyPickMatrix(adjustedProjection, _renState._pickRectangle, viewport);
        }
    }

	
private void resetMatrices()
{
}

private void setTransform(Matrix4x4 transform, Matrix4x4 baseTransform)
{
	// With a transform, the result is baseTransform times transform, built on a copy. With a null
	// transform, matrix refers to baseTransform itself rather than a copy.
	if (transform != null) 
	{
	    matrix = new Matrix4x4( baseTransform );
		matrix.multiply(transform);
	}
	else 
	{
        matrix = baseTransform;
	}
	
}

	/**
	 * Preallocated point buffers reused across chunks so transforms write into existing objects
	 * rather than allocating per vertex.
	 */
	private abstract static class ChunkingCache {
		protected ArrayPointFloat3 pf3Vertices;
		protected ArrayPointFloat4 pf4Vertices;
		protected final int numOfValues;

		ChunkingCache(Dimensions inDims) {
			pf3Vertices = new ArrayPointFloat3(new Dimensions(inDims));
			numOfValues = pf3Vertices.getNumValues();
			for (int i = 0; i < numOfValues; i++) {
				pf3Vertices.setValue(i, new PointFloat3());
			}

			pf4Vertices = new ArrayPointFloat4(new Dimensions(inDims));
			for (int i = 0; i < numOfValues; i++) {
				pf4Vertices.setValue(i, new PointFloat4());
			}
		}

		/**
		 * Restores the full capacity after a chunk has shrunk the value count.
		 */
		void resetCache() {
			pf3Vertices.setNumValues(numOfValues);
		}

		/**
		 * Resizes the 4-component buffer to match the input count and dimensions; the point
		 * objects themselves are kept.
		 */
		ArrayPointFloat4 getPoint4Buffer(ArrayPointFloat3 inArray) {
			if (pf4Vertices.getNumValues() != inArray.getNumValues()) {
				pf4Vertices.setNumValues(inArray.getNumValues());
				pf4Vertices.setDimensions(inArray.getDimensions());
			}
			return pf4Vertices;
		}
	}

	private abstract static class SurfaceChunkingCache extends ChunkingCache {
		protected ArrayPointFloat3 pf3Normals = null;

		@Override
		public void resetCache() {
			super.resetCache();
			pf3Normals.setNumValues(numOfValues);
		}

		private SurfaceChunkingCache(Dimensions inDims) {
			super(inDims);
			pf3Normals = new ArrayPointFloat3(new Dimensions(inDims));
			int numVertices = inDims.calculateProduct();
			for (int i = 0; i < numVertices; i++) {
				pf3Normals.setValue(i, new PointFloat3());
			}
		}
	}

	private static class QuadChunkingCache extends SurfaceChunkingCache {
		private QuadChunkingCache() {
			// 8 quads of 4 vertices each, 32 vertices.
			super(new Dimensions(CHUNK_SIZE_SMALL * 4));
		}
	}

	/*
	 * Methods for transforming data, used within rendering and computing screen
	 */

	private void transformVertices(ArrayPointFloat3 outVertices, ArrayPointFloat3 vertices, int offset, int numVertices) {
		// Chunked path writes into the PointFloat3 objects already held by outVertices, which must
		// hold at least numVertices entries; the other path allocates new points. offset selects
		// the slice of the input.
		if (_usesChunks && _usesChunkingCache) {
			for (int i = 0; i < numVertices; i++) {
				PointFloat3 value = outVertices.getValue(i);
				matrix.transform(vertices.getValue(offset + i), value);
			}
		} else {
			for (int i = 0; i < numVertices; i++) {
				PointFloat3 result = new PointFloat3();
				matrix.transform(vertices.getValue(offset + i), result);
				outVertices.setValue(i, result);
			}
		}
	}

	private void transformPointsWithScreen(ArrayPointFloat4 outPoints, ArrayPointFloat3 points, boolean forceCopy) {
		transformPoints(projectionMatrix, outPoints, points, forceCopy);
	}

	private void transformPointsWithProjection(ArrayPointFloat4 outPoints, ArrayPointFloat3 points, boolean forceCopy) {
		transformPoints(adjustedProjection, outPoints, points, forceCopy);
	}

	private static void transformPoints(Matrix4x4 matrix, ArrayPointFloat4 outPoints, ArrayPointFloat3 points, boolean forceCopy) {
		int n = points.getNumValues();

		// When forceCopy is set, outPoints must already hold n points, since results are written
		// into them in place.
		if (forceCopy) {
			// Potential optimization: ensure points size is same as outPoints before doing this assignment
			for (int i = 0; i < n; i++) {
				PointFloat4 result = outPoints.getValue(i);
				matrix.transform(points.getValue(i), result);
			}
		} else {
			for (int i = 0; i < n; i++) {
				PointFloat4 result = new PointFloat4();
				matrix.transform(points.getValue(i), result);
				outPoints.setValue(i, result);
			}
		}
	}

	private void transformNormals(ArrayPointFloat3 outNormals, ArrayPointFloat3 normals, int offset, int n) {
		updateNormalMatrix();

		if (enabledFlag) {
			if (_usesChunks && _usesChunkingCache) {
				for (int i = 0; i < n; i++) {
					PointFloat3 value = outNormals.getValue(i);
					cachedMatrix2.transform(normals.getValue(offset + i), value);
					// The inverse transpose does not keep unit length (a uniform scale of 2
					// shrinks normals to 0.5), so each result is normalized again.
					value.normalize();
				}
			} else {
				for (int i = 0; i < n; i++) {
					PointFloat3 result = new PointFloat3();
					cachedMatrix2.transform(normals.getValue(offset + i), result);
					result.normalize();
					outNormals.setValue(i, result);
				}
			}
		}
	}

	private void updateNormalMatrix() {
		if (enabledFlag) return;

		// Normals are transformed by the inverse transpose of the model view matrix,
		// so that non-translation operations such as scales are handled properly.
		cachedMatrix2 = new Matrix4x4(_renState._mModelView);
		// A normal is a direction: without the translation, the transposed inverse keeps w at 1,
		// so transform() neither scales nor flips it.
		for (int row = 0; row < 3; row++)
			cachedMatrix2.setValue(row, 3, 0);

		try {
			cachedMatrix2.invert();
			cachedMatrix2.transpose();
		} catch (Error e) {
			// if the inversion fails, just use the identity
			cachedMatrix2 = new Matrix4x4();
		}
		enabledFlag = true;
	}

	/**
	 * Vertices are read three per triangle; leftover vertices past a multiple of 3 are ignored.
	 * forceArray gives one flag per triangle, otherwise each triangle's flag is repeated for its
	 * three vertices. Uses the shared scratch points, so calls must not overlap.
	 */
	private boolean[] computeTriangleFacing(ArrayPointFloat3 vertices, boolean forceArray) {
		int n = vertices.getNumValues() / 3;
		boolean[] facing;
		if (forceArray) {
			facing = new boolean[n];
		} else {
			facing = new boolean[3 * n];
		}

		for (int i = 0; i < n; i++) {
			int index = 3 * i;

			projectionMatrix.transform(vertices.getValue(index + 0), scratchPoint4);
			scratchPoint4.project(scratchPoint3);
			float x0 = scratchPoint3.getX();
			float y0 = scratchPoint3.getY();

			projectionMatrix.transform(vertices.getValue(index + 1), scratchPoint4);
			scratchPoint4.project(scratchPoint3);
			float x1 = scratchPoint3.getX();
			float y1 = scratchPoint3.getY();

			projectionMatrix.transform(vertices.getValue(index + 2), scratchPoint4);
			scratchPoint4.project(scratchPoint3);
			float x2 = scratchPoint3.getX();
			float y2 = scratchPoint3.getY();

			// Sign of the z-component of the screen-space cross product (V1 - V0) x (V2 - V0)
			float d_vzzcross = (x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0);

			boolean orient = (d_vzzcross < 0);

			if (forceArray) {
				facing[i] = orient;
			} else {
				facing[3 * i + 0] = orient;
				facing[3 * i + 1] = orient;
				facing[3 * i + 2] = orient;
			}
		}

		return facing;
	}

	/**
	 * Only the first three vertices of each quad decide its facing; the fourth does not affect the
	 * result.
	 */
	private boolean[] computeQuadFacing(ArrayPointFloat3 vertices, boolean forceArray) {
		int n = vertices.getNumValues() / 4;
		boolean[] facing;
		if (forceArray) {
			facing = new boolean[n];
		} else {
			facing = new boolean[4 * n];
		}

		final Object nullObject = null;

		int imax = 4 * n;
		// transform the points to the projection space
		ArrayPointFloat4 transformedPoints = new ArrayPointFloat4(new Dimensions(imax));
		this.transformPointsWithScreen(transformedPoints, vertices, false);
		// we need the projected v-space coords as well
		ArrayPointFloat3 vScreenPoints = new ArrayPointFloat3(new Dimensions(imax));

		for (int i = 0; i < imax; i++) {
			vScreenPoints.setValue(i, transformedPoints.getValue(i).project());
		}

		for (int i = 0; i < n; i++) {

			// test cross prod for facing: get screen coords for first three points
			float x0 = vScreenPoints.getValue(4 * i + 0).getX();
			float y0 = vScreenPoints.getValue(4 * i + 0).getY();

			float x1 = vScreenPoints.getValue(4 * i + 1).getX();
			float y1 = vScreenPoints.getValue(4 * i + 1).getY();

			float x2 = vScreenPoints.getValue(4 * i + 2).getX();
			float y2 = vScreenPoints.getValue(4 * i + 2).getY();

			// Sign of the z-component of the screen-space cross product (V1 - V0) x (V2 - V0)
			float d_vzzcross = (x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0);

			boolean orient = (d_vzzcross < 0);

			if (forceArray) {
				facing[i] = orient;
			} else {
				facing[4 * i + 0] = orient;
				facing[4 * i + 1] = orient;
				facing[4 * i + 2] = orient;
				facing[4 * i + 3] = orient;
			}

		}

		return facing;
	}

	protected void setComputeZFudge(boolean computeZFudge) {
		this.computeZFudge = computeZFudge;
	}

	@Override
	public boolean doLineRenderCheck() {
		if (computeZFudge) {
			return super.doLineRenderCheck();
		} else {
			return super.doGeometryCheck(_renState._isLineTransparent || _renState._bIsTransparent);
		}
	}

	private GeometrySorter createSorter(DrawPassEnum passEnum) {
		// A sorter is built when always required, or on the transparent layer pass when sorting on
		// transparency; null means geometry is painted unsorted.
		if (_requiresSorter || (_sortOnTransparency && passEnum == DrawPassEnum.LAYER_TRANSPARENT)) {
			return new NNSSorter(computeZFudge);
		} else {
			return null;
		}
	}

	protected boolean usingSorter() {
		return (_sorter != null);
	}

	public Matrix4x4 getOverallTransformMatrix() {
		// Copies adjustedProjection so the product does not modify it; the result is projection
		// times model view.
		return new Matrix4x4(adjustedProjection).multiply(matrix);
	}

	/**
	 * Switches the transforms to device coordinates, saving the current ones.
	 */
	public void setMatricesToDeviceCoordinates() {
		// Must be paired with restoreMatrices; a second call before restoring overwrites the saved
		// matrices.
		cachedMatrixH = matrix;
		cachedMatrixG = adjustedProjection;
		matrix = new Matrix4x4();

		// Right-to-left viewports mirror x with a scale of -1.
		if (getViewport().getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT) {
			adjustedProjection = Matrix4x4.createScale(-1.0, 1.0, 1.0);
		} else {
			adjustedProjection = new Matrix4x4();
		}
	}

	/**
	 * Restores the matrices saved by setMatricesToDeviceCoordinates().
	 */
	public void restoreMatrices() {
		matrix = cachedMatrixH;
		adjustedProjection = cachedMatrixG;
	}

	/**
	 * A true dirty flag counts as a point light even when none is present.
	 */
	private boolean hasPointLight() {
		if (dirty) return true;

		for (int i = 0; i < getLightCount(); i++) {
			LightTypeEnum type = getLightType(i);
			if (type == LightTypeEnum.POINT) return true;
		}
		return false;
	}

	/**
	 * inverted needs one entry per normal; a true entry flips that normal before shading. Light
	 * and material colors are scaled from 0..255 to 0..1.
	 */
	private void computeLighting(ArrayColor outAmbDiff, ArrayColor outSpec, ArrayPointFloat3 normals, ArrayPointFloat3 points, boolean[] inverted) {
		PointFloat3 world = null;

		// When dirty is set, the eye is the camera position and specular uses the reflected light
		// vector; otherwise the eye is the fixed +z axis and specular uses the half vector.
		if (dirty) {
			world = _renState._camera.getPosition();
		} else {
			world = zAxis;
		}

		int np = normals.getNumValues();
		resetState();
		updateGammaTable();

		Color ambient = getAmbientLight();

		float rAmb = ambient.getRed() / 255.0f;
		float gAmb = ambient.getGreen() / 255.0f;
		float bAmb = ambient.getBlue() / 255.0f;

		Color specular = getSpecularColor();

		float rSpec = specular.getRed() / 255.0f;
		float gSpec = specular.getGreen() / 255.0f;
		float bSpec = specular.getBlue() / 255.0f;

		PointFloat3 N = new PointFloat3();
		PointFloat3 L = new PointFloat3();

		for (int ipt = 0; ipt < np; ipt++) {
			// Assign N to the normal
			N.setValues(normals.getValue(ipt));
			N.normalize();

			if (inverted[ipt]) {
				N.negate();
			}

			float ka = getMaterialAmbient();

			// Ambient term: ka 0.3 with full white ambient gives 0.3 per channel before any light
			// is added.
			float rAmbDiff = ka * rAmb;
			float gAmbDiff = ka * gAmb;
			float bAmbDiff = ka * bAmb;

			float rSpec1 = 0;
			float gSpec1 = 0;
			float bSpec1 = 0;

			for (int ilight = 0; ilight < getLightCount(); ilight++) {
				boolean lightOff = false;

				LightTypeEnum type = getLightType(ilight);

				// Directional lights use their direction as given; all other types aim from the
				// point to the light position.
				if (type == LightTypeEnum.DIRECTIONAL) {
					L.setValues(getLightDirection(ilight));
				} else {
					L.setValues(getLightPosition(ilight));
					L.subtract(points.getValue(ipt));
					L.normalize();
				}

				float NL = N.dotProduct(L);

				// A light behind the surface adds no diffuse and, through lightOff, no specular.
				if (NL < 0) {
					NL = 0;
					lightOff = true;
				}

				float diff = NL * getMaterialDiffuse();

				Color c = getLightColor(ilight);
				float lite_red = c.getRed() / 255.0f;
				float lite_green = c.getGreen() / 255.0f;
				float lite_blue = c.getBlue() / 255.0f;

				float rAmbDiff1 = diff * lite_red;
				rAmbDiff += rAmbDiff1;

				float gAmbDiff1 = diff * lite_green;
				gAmbDiff += gAmbDiff1;

				float bAmbDiff1 = diff * lite_blue;
				bAmbDiff += bAmbDiff1;

				float ks = getMaterialSpecular();

				// Specular is skipped when the material coefficient is at or below 0.001.
				if (ks > 0.001f && !lightOff) {
					float NH = 0;

					if (dirty) {
						// reflect the light vector about the normal
						L.negate();
						N.multiply(2 * L.dotProduct(N));
						PointFloat3 R = PointFloat3.subtract(L, N);

						// get the viewer vector
						PointFloat3 V = PointFloat3.subtract(world, points.getValue(ipt));

						V.normalize();

						NH = R.dotProduct(V);
					} else {
						// half vector between light and view direction
						PointFloat3 H = L.add(world);

						H.normalize();
						NH = H.dotProduct(N);
					}

					if (NH < 0) NH = 0;

					float gc = gammaCorrect(NH);
					float spec = gc * ks;

					float specred = spec * rSpec * lite_red;
					rSpec1 += specred;

					float specgreen = spec * gSpec * lite_green;
					gSpec1 += specgreen;

					float specblue = spec * bSpec * lite_blue;
					bSpec1 += specblue;
				}
			}

			// The sums can exceed 1 with several lights, and java.awt.Color rejects float
			// components outside 0..1, so each one is clamped first.
			float rAmbDiffClamp = _clampf(rAmbDiff, 0, 1);
			float gAmbDiffClamp = _clampf(gAmbDiff, 0, 1);
			float bAmbDiffClamp = _clampf(bAmbDiff, 0, 1);
			float rSpecClamp = _clampf(rSpec1, 0, 1);
			float gSpecClamp = _clampf(gSpec1, 0, 1);
			float bSpecClamp = _clampf(bSpec1, 0, 1);

			outAmbDiff.setValue(ipt, new Color(rAmbDiffClamp, gAmbDiffClamp, bAmbDiffClamp));
			outSpec.setValue(ipt, new Color(rSpecClamp, gSpecClamp, bSpecClamp));
		}
	}

	/**
	 * Computes distance between two points, in screen space units (about 1 unit/pixel.)
	 * Note that it assumes that the passed vertices are in model/local coordinates.
	 * 
	 * @param a
	 *            First vertex of segment.
	 * @param b
	 *            Last vertex of segment.
	 * @param length
	 *            Accumulated length up to this segment.
	 * @return Length of line in pixels.
	 */
	private float computeScreenDistance(PointFloat3 a, PointFloat3 b, float length) {
		// Transform to homogeneous coords
		PointFloat4 A = new PointFloat4(a);
		PointFloat4 B = new PointFloat4(b);

		projectionMatrix.transform(A, A);
		projectionMatrix.transform(B, B);

		// Project to 3-d NDC; we only need xy component
		PointFloat3 Ah = A.project();
		PointFloat3 Bh = B.project();

		// Get screen coordinates
		float scalex = 0.5f * _renState._window.getWidth();
		float scaley = 0.5f * _renState._window.getHeight();

		float dx = scalex * (Ah.getX() - Bh.getX());
		float dy = scaley * (Ah.getY() - Bh.getY());

		PointFloat2 deltaPixels = new PointFloat2(dx, dy);
		// The result is the running total passed in plus this segment.
		length += deltaPixels.length();

		return length;
	}

	private void applyFog(ArrayColor outColor, ArrayPointFloat3 points, RenderDataSourceEnum sourceIsNode, int stride, Color theColor) {

		// Compute scale factor: adjust scale by dividing by length of interval
		double zmin = _renState._fogNear;
		double zmax = _renState._fogFar;
		double range = zmax - zmin;
		double scale = 1.0 / range;

		// Intermediate quantities
		int n = points.getNumValues();
		Color bg = _renState._background;

		// Walks from the last point down so that the CELL and CELL_SET reads of outColor at i /
		// stride or 0, which are never above i, happen before that slot is overwritten. With
		// stride 3 and 6 points, i = 5 reads slot 1, and slot 1 is written only later, at i = 1.
		for (int i = n - 1; i >= 0; i--) {
			// Set color to appropriate value
			Color theColorx = theColor;
			if (sourceIsNode == RenderDataSourceEnum.NODE) {
				theColorx = outColor.getValue(i);
			} else if (sourceIsNode == RenderDataSourceEnum.CELL) {
				theColorx = outColor.getValue(i / stride);
			} else if (sourceIsNode == RenderDataSourceEnum.CELL_SET) {
				theColorx = outColor.getValue(0);
			}

			double z = Math.abs(points.getValue(i).getZ());

			// Perform blending
			if (z > zmax) {
				theColorx = bg;
			} else if (z > zmin) {
				theColorx = _interpolate(bg, theColorx, (z - zmin) * scale);
			}

			outColor.setValue(i, theColorx);
		}
	}

	/*
	 * Methods for Printing
	 */
	/**
	 * Set the printer DPI.
	 */
	protected void setPrinterDPI(float dpi) {
		_printerDPI = dpi;
	}

	@Override
	public void startViewportClipping(IViewport viewport) {
		super.startViewportClipping(viewport);
		// The clipping planes are forwarded only after the base class has set them up, and only
		// when a painter exists.
		if (_painter != null) {
			List rects = getClippingPlanes();
			_painter.setClippingPlanes(rects);
		}
	}

	@Override
	public void setTextAntialiasingMode(TextAntialiasingModeEnum mode) {
		super.setTextAntialiasingMode(mode);
		if (_painter != null) {
			_painter.setTextAntialiasingMode(mode);
		}
	}

	@Override
	public void setUsesFractionalFontMetrics(boolean usesFractionalMetrics) {
		super.setUsesFractionalFontMetrics(usesFractionalMetrics);
		if (_painter != null) {
			_painter.setUsesFractionalFontMetrics(usesFractionalMetrics);
		}
	}
	
	/*
	 * Method overridden from ISortCallbacks
	 */
	
	@Override
	public void pointCallback(
			int dimension, 
			ArrayPointFloat3 pointF3, RenderDataSourceEnum sourceDataPoint,
			Array pointColor, RenderDataSourceEnum sourceDataPointColor,
			ArrayString pointsLabels, RenderDataSourceEnum sourceDataPointsLabels,
			ArrayString pointsLabels0, RenderDataSourceEnum sourceDataPointsLabels0,
			ArrayDouble pointRadius, PointAttribute pointAttribute) {
		paintPoints(pointF3, sourceDataPoint, pointColor, sourceDataPointColor, pointsLabels, sourceDataPointsLabels, 
				pointsLabels0, sourceDataPointsLabels0, pointRadius, pointAttribute);
	}

	@Override
	public void billboardTextCallback(
			int dimension, 
			ArrayPointFloat3 textPointsF3, ArrayString billboardLabel, boolean sourceTextLabel,
			TextBitmap[] textStr, byte[] label0, 
			RenderDataSourceEnum sourceDataText, Array colors, RenderDataSourceEnum sourceDataColor,
			ArrayString label1, RenderDataSourceEnum sourceDataLabel, ArrayFloat textWidth, RenderDataSourceEnum sourceDataTextWidth,
			ArrayString label2, TextAttribute aTextAttributes, ArrayFloat locatorIndex) {
		paintBillboardText(textPointsF3, billboardLabel, sourceTextLabel, textStr, label0, sourceDataText, colors, 
				sourceDataColor, label1, sourceDataLabel, textWidth, sourceDataTextWidth, label2, aTextAttributes, locatorIndex);
	}

	@Override
	public void threedTextCallback(
			int dimension, 
			ArrayPointFloat3 points, ArrayString labels, boolean sourceText,
			RenderDataSourceEnum sourceText0, Array array, RenderDataSourceEnum sourceArray,
			ArrayString labels0, RenderDataSourceEnum sourceLabels, ArrayString labels1, 
			TextAttribute currentTextAttribute) {
		paintThreeDText(points, labels, sourceText, sourceText0, array, sourceArray, labels0, sourceLabels, labels1, currentTextAttribute);
	}

	@Override
	public void lineCallback(
			int dimension, 
			ArrayPointFloat3 linePointsF3, RenderDataSourceEnum sourceDataVertexPoints,
			Array sourceDataVertexColors, RenderDataSourceEnum sourceDataColors,
			ArrayString sourceDataVertexNormals, RenderDataSourceEnum nodeData,
			ArrayFloat sourceDataVertexNormals1, RenderDataSourceEnum nodeDataNormals,
			ArrayByte lineSize, RenderDataSourceEnum sourceDataLineSize, 
			ArrayString noTransparency, ArrayFloat geomAttributesLine, LineAttribute _currentLineAttribute) {
		paintLines(linePointsF3, sourceDataVertexPoints, sourceDataVertexColors, sourceDataColors, sourceDataVertexNormals, nodeData, 
				sourceDataVertexNormals1, nodeDataNormals, lineSize, sourceDataLineSize, noTransparency, geomAttributesLine, _currentLineAttribute);
	}

	@Override
	public void triangleCallback(
			int dimension, 
			ArrayPointFloat3 surfacePointsF3, RenderDataSourceEnum sourceDataSurfacePoints,
			Array sourceDataSurfaceColors1, ArrayColor sourceDataSurfaceColors2,
			ArrayColor sourceDataAmbientDiffuseColors, ArrayPointFloat3 sourceDataSurfaceNormals,
			RenderDataSourceEnum sourceSurfaceNormals, ArrayString sourceDataSurfaceAllowLighting,
			RenderDataSourceEnum sourceDataSurfaceFaceNormals, ArrayString surfaceGeomTypeEnum,
			RenderDataSourceEnum sourceDataSurfaceAllowLighting1, ArrayPointFloat3 fixedNormals, SurfaceAttribute aSurfAttr) {
		paintTriangles(surfacePointsF3, sourceDataSurfacePoints, sourceDataSurfaceColors1, sourceDataSurfaceColors2, sourceDataAmbientDiffuseColors, 
				sourceDataSurfaceNormals, sourceSurfaceNormals, sourceDataSurfaceAllowLighting, sourceDataSurfaceFaceNormals, 
				surfaceGeomTypeEnum, aSurfAttr);
	}

	@Override
	protected Matrix4x4 getModelView() { return matrix; }

	@Override
	protected Matrix4x4 getProjection() { return adjustedProjection; }
}
