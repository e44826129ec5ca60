/*
 * Holds the mutable drawing state that a renderer carries while it walks a scene: colors, data
 * maps, line, point, glyph and text settings, lighting, fog, picking, highlight and drop-shadow
 * values, mostly as public fields that callers read and write directly. The constructor binds the
 * renderer and creates the viewport list and the three drop-shadow stacks once. reset() puts most
 * fields back to defaults and empties those collections in place. Some fields, such as
 * _background, _rotatedTextMode, _supersample, _eHighlightMode and the material values, keep
 * whatever they held. The few methods derive decisions from several fields at once: whether
 * surfaces are lit, which drop-shadow setting is in effect, the combined transform, and how
 * rotated text is drawn.
 */
package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.fw.FogStyleEnum;
import com.zalnono.openviz3.fw.GlyphAxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextProperty;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import com.zalnono.openviz3.viewer.HighlightModeEnum;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.PickDepthEnum;
import com.zalnono.openviz3.viewer.PickRectangle;
import com.zalnono.openviz3.viewer.PickTypeEnum;
import com.zalnono.openviz3.viewer.RotatedTextModeEnum;

import java.awt.Color;
import java.util.Stack;
import java.util.Vector;

public class RenderState {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * The collections are allocated only here; reset() clears them rather than replacing them, so
     * the same Vector and Stack objects last for the whole life of the state.
     */
    public RenderState(IRenderer renderer) {
        _renderer = renderer;
        _viewports = new Vector<Viewport>();
        _drawDropShadowsFirstFlags = new java.util.Stack<Boolean>();
        _dropShadowsPlanes = new Stack<PointFloat4>();
        _blendTransparentDropShadows = new Stack<Boolean>();
        Debug.assertion(_renderer != null);
    }

    /**
     * Some defaults here differ from the field declarations. A newly constructed state has a null
     * drop-shadow color, opacity 0 and scale 0 until reset() sets black, 1.0 and 1.0, so callers
     * that need those defaults must call reset() first.
     */
    public void reset() {
        _lightingOn = true;
        _frescoDepth = 0;
        _colorDataMap = null;
        _glyphScaleDataMap = null;
        _glyphOrientationDataMap = null;
        _glyphSecondaryOrientationDataMap = null;
        _glyphDataMap = null;
        _lineWidthDataMap = null;
        _linePatternDataMap = null;
        _lineStyle = 0;
        _lineSmoothing = false;
        _lineWidth = 1.0;
        _pointSize = 2.0;
        _glyphScale = 1.0;
        // A new vector is assigned instead of changing the old one in place, so any object that
        // kept the previous reference is not altered.
        _glyphSize = new PointFloat3(1.0f, 1.0f, 1.0f);
        // The per-primitive colors go back to the UNSET_COLOR sentinel, meaning no color has been
        // chosen for that primitive.
        _pointColor = UNSET_COLOR;
        _lineColor = UNSET_COLOR;
        _surfColor = UNSET_COLOR;
        _textColor = UNSET_COLOR;
        _highlightColor = UNSET_COLOR;
        _specularColor = UNSET_COLOR;
        _bBox = false;
        _glyphField = null;
        _nullGlyphField = null;
        _textProperty = new TextProperty();
        _eRenMode = RenderModeEnum.DRAW;
        _bUseGeometryNodeName = false;
        _bUseCellName = false;
        _bUseCellSetName = false;
        // After reset the modelview and camera are null, so getOverallTransformMatrix fails until
        // both are assigned again.
        _mModelView = null;
        _camera = null;
        _textureMapCache = null;
        _textMode = TextModeEnum.BILLBOARD;
        _textBaselineVector = new PointFloat3(1.0f, 0.0f, 0.0f);
        _textUpVector = new PointFloat3(0.0f, 1.0f, 0.0f);
        _surfaceLighting = true;
        _generateNormals = GenerateNormalsEnum.NODE;
        _cullFace = CullFaceEnum.NONE;
        _pickList = null;
        _selectionList = null;
        _bPickable = true;
        _bGroupSelected = false;
        _selectedGroup = null;
        _bSelectedSceneNode = false;
        _bEntirelySelectedSceneNode = false;
        _selectedCellSet = null;
        _viewportCounter = 0;
        _viewportType = ViewportTypeEnum.VIEWPORT_2D;
        _cmCurrent = ColorModeEnum.UNSET;
        _glyphCache = null;
        _nullGlyphCache = null;
        _textureMapField = null;
        _bDoTransparencyPass = false;
        _bDoAntialiasedTextPass = false;
        _bIsTransparent = false;
        _eViewportPass = DrawPassEnum.FIRST;
        _textAutoFlip = false;
        _fogEnable = true;
        _fogStyle = FogStyleEnum.NONE;
        _fogNear = 3.0;
        _fogFar = 5.0;
        _fogDensity = 1.0;
        // Cleared in place; with no viewports left, getOverallTransformMatrix falls back to
        // _window.
        _viewports.clear();
        _dropShadowVisible = false;
        _dropShadowColor = Color.black;
        _dropShadowOpacity = 1.0;
        _dropShadowOffset = null;
        _dropShadowScale = 1.0;
        _glyphSizeUnits = null;
        _hasDropShadows = false;
        _drawDropShadowsFirstFlags.clear();
        _dropShadowsPlanes.clear();
        _blendTransparentDropShadows.clear();
        _preciseSuperSampledLines = false;
        _excludeFromClipping = false;
        _imageMapArea = null;
        _lineOpacity = 1.0;
        _isLineTransparent = false;
        _lineColorDataMap = null;
        _surfaceColorDataMap = null;
        _pointColorDataMap = null;

        // The following variables do not get reset here:
        // _renderer
        // _window
    }

    /**
     * peek reads the top without removing it, so the innermost pushed flag stays in effect until a
     * caller pops it; with an empty stack the answer is false.
     */
    public final boolean drawDropShadowsFirst() {
        return _drawDropShadowsFirstFlags.size() > 0 ? _drawDropShadowsFirstFlags.peek() : false;
    }

    /**
     * Unlike the flag above, an empty stack yields true, so blending is on by default.
     */
    public final boolean blendTransparentDropShadows() {
        return _blendTransparentDropShadows.size() > 0 ? _blendTransparentDropShadows.peek() : true;
    }

    /**
     * When the stack is empty a new PointFloat4 is returned on each call. Otherwise the stack's
     * own top element is returned, so changing it also changes the stack.
     */
    public final PointFloat4 dropShadowsZPlane() {
        return _dropShadowsPlanes.size() > 0 ? _dropShadowsPlanes.peek() : new PointFloat4();
    }

    /**
     * All three conditions must hold, and _lightingOn is not consulted. For example, with
     * _surfaceLighting true and the viewport supporting lighting, a _frescoDepth of 1 still gives
     * false.
     */
    public final boolean isSurfaceLightingRequired() {
        if (_surfaceLighting && (_frescoDepth <= 0) && _doesViewportSupportLighting) {
            return true;
        }
        return false;
    }

    // Get combined projection/calibration/viewport + modelview transformation
    public final Matrix4x4 getOverallTransformMatrix() {
        // Requires _camera to be non-null, and also _mModelView for the final multiply; both are
        // null after reset().
        Matrix4x4 mIntermediate = new Matrix4x4(this._camera.getProjection());
        Viewport viewport;
        // The last element of _viewports is the innermost viewport; _window is used only when the
        // list is empty and must then be non-null.
        if (!this._viewports.isEmpty()) {
            viewport = this._viewports.lastElement();
        } else {
            viewport = this._window;
        }
        // A right-to-left viewport mirrors x by combining the scale (-1, 1, 1) with the projection
        // before the modelview is multiplied in.
        if (viewport.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT) {
            mIntermediate.premultiply(Matrix4x4.createScale(-1.0, 1.0, 1.0));
        }
        return mIntermediate.multiply(_mModelView);
    }

    // Determine if we use java2D to draw rotated text
    public final boolean useRotatedJava2DText(double del) {
        // Java2D is used only when the mode allows it and del is at least 2 in magnitude. For
        // example, del = 1.5 gives false and del = -30 gives true (unless the mode is
        // NEVER_USE_JAVA2D).
        if (_rotatedTextMode == RotatedTextModeEnum.NEVER_USE_JAVA2D)
            return false;
        else if (Math.abs(del) < 2.0)
            return false;
        else
            return true;
    }

    // Determine if we use antialiasing in Java2D rendering of rotated text
    public final boolean useJava2DTextAntialiasing(double del) {
        // In the default JAVA2D_EXCEPT_90S mode, antialiasing is skipped when del lies within 0.5
        // of a multiple of 90. IEEEremainder rounds to the nearest multiple, so del = 179.7 gives
        // -0.3, abs 0.3 < 0.5, and the result is false; del = 45 gives 45 and the result is true.
        if (_rotatedTextMode == RotatedTextModeEnum.NEVER_USE_JAVA2D)
            return false;
        else if (_rotatedTextMode == RotatedTextModeEnum.JAVA2D_ANTIALIASED)
            return true;
        else if (Math.abs(Math.IEEEremainder(del, 90)) < 0.5)
            return false;
        else
            return true;
    }

    /**
     * Any mode other than OFF counts as antialiased.
     */
    public final boolean isTextAntialiased() {
        return _textAntialiasingMode != TextAntialiasingModeEnum.OFF;
    }

    // Members
    public boolean _lightingOn = true;
    /**
     * Any value above zero turns off surface lighting in isSurfaceLightingRequired.
     */
    public int _frescoDepth = 0;

    public IDataMapSource _colorDataMap = null;
    public IDataMapSource _glyphScaleDataMap = null;
    public IDataMapSource _glyphOrientationDataMap = null;
    public IDataMapSource _glyphSecondaryOrientationDataMap = null;
    public IDataMapSource _glyphDataMap = null;
    public IDataMapSource _lineWidthDataMap = null;
    public IDataMapSource _linePatternDataMap = null;

    public int _lineStyle = 0;
    public boolean _lineSmoothing = false;
    public double _lineWidth = 1.0;
    public int _stippleIndex = 0;
    public double _pointSize = 2.0;
    public double _glyphScale = 1.0;
    public GlyphAxisEnum _glyphPrimaryAxis = GlyphAxisEnum.Z;
    public GlyphAxisEnum _glyphSecondaryAxis = GlyphAxisEnum.X;
    public PointFloat3 _glyphSize = new PointFloat3(1.0f, 1.0f, 1.0f); // in world coordinates
    public UnitsEnum _glyphSizeUnits = null; // If this is null, then _glyphSize dims are the
                                             // scales to be applied to glyph.
                                             // Else this is the absolute world-coordinate size of the box
                                             // around the glyph.

    public Color _background = null;
    /**
     * These initializers use the static UNSET_COLOR declared at the end of the class; static
     * initialization finishes before any instance exists, so the sentinel is already set here.
     */
    public Color _pointColor = UNSET_COLOR;
    public Color _lineColor = UNSET_COLOR;
    public Color _surfColor = UNSET_COLOR;
    public Color _textColor = UNSET_COLOR;
    public Color _highlightColor = UNSET_COLOR;

    // Variables used to control highlighting
    public Color _highlightPointColor = null;
    public Color _highlightLineColor = null;
    public Color _highlightSurfaceColor = null;
    public Color _highlightTextColor = null;

    public Color _specularColor = UNSET_COLOR;

    public boolean _bBox;

    public IField _glyphField;

    // Variables used to control highlighting
    public IField _highlightGlyphField;
    public IField _nullGlyphField;

    // Variable used to control text's font, size, style, and orientation
    public TextProperty _textProperty = new TextProperty();

    public RenderModeEnum _eRenMode = RenderModeEnum.DRAW;
    public boolean _bUseGeometryNodeName;
    public boolean _bUseCellName;
    public boolean _bUseCellSetName;
    /**
     * Multiplied after the projection in getOverallTransformMatrix; it has no initializer, so it
     * starts null.
     */
    public Matrix4x4 _mModelView;

    public IReadOnlyCamera _camera = null;
    /**
     * reset() does not touch this field. It is the fallback viewport when _viewports is empty.
     */
    public Viewport _window = null;

    public PickRectangle _pickRectangle;

    public TextureMapRenderCache _textureMapCache = null;

    // Variables used to control text's billboard mode
    public TextModeEnum _textMode = TextModeEnum.BILLBOARD;
    public PointFloat3 _textBaselineVector = new PointFloat3(1.0f, 0.0f, 0.0f);
    public PointFloat3 _textUpVector = new PointFloat3(0.0f, 1.0f, 0.0f);
    public TextProperty _savedTextProperty = null;
    public TextModeEnum _savedTextMode = null;
    public PointFloat3 _savedTextBaselineVector = null;
    public PointFloat3 _savedTextUpVector = null;
    public boolean _surfaceLighting = true;
    /**
     * Not reset; it is the third condition in isSurfaceLightingRequired.
     */
    public boolean _doesViewportSupportLighting = true;
    public GenerateNormalsEnum _generateNormals = GenerateNormalsEnum.NODE;
    public CullFaceEnum _cullFace = CullFaceEnum.NONE;
    public float _pixelSize;
    /**
     * Starts null and is not reset. SceneNodeRenderCache.isValid compares it with NONE, so null
     * counts as highlighting being on.
     */
    public HighlightModeEnum _eHighlightMode;

    // Variables used by picking
    public PickTypeEnum _ePickType;
    public PickDepthEnum _ePickDepth;
    public ISelectionList _pickList;
    public ISelectionList _selectionList;
    public boolean _bPickable = true;
    public boolean _bGroupSelected = false;
    public GroupSceneNode _selectedGroup = null;
    /**
     * In DRAW mode with highlighting on, a true value makes SceneNodeRenderCache.isValid report
     * the cache invalid, so the node is rebuilt.
     */
    public boolean _bSelectedSceneNode = false;
    public boolean _bEntirelySelectedSceneNode = false;
    public ISelectedCellSet _selectedCellSet;

    public int _viewportCounter = 0;
    public ViewportTypeEnum _viewportType = ViewportTypeEnum.VIEWPORT_2D;

    // Keep track of whether or not the current color mode matches the cached renders
    public ColorModeEnum _cmCurrent = ColorModeEnum.UNSET;

    public IRenderer _renderer;

    public GlyphRenderCache _glyphCache;
    public GlyphRenderCache _highlightGlyphCache;
    public GlyphRenderCache _nullGlyphCache;

    public IField _textureMapField;

    // Lighting related variables
    public double _materialAmbient;
    public double _materialDiffuse;
    public double _materialSpecular;
    public double _materialSpecularExponent;
    public double _surfaceOpacity = 1.0;

    // State of current rendering pass (_transparency pass vs normal, etc.)
    public boolean _bDoTransparencyPass = false;
    public boolean _bDoAntialiasedTextPass = false;

    // True if the current node has surfaces with opacity != 1.0
    public boolean _bIsTransparent = false;
    public boolean _adjustFontDPI = true;

    // What the viewport is being used for (i.e. detecting transparency? copying to image map)
    public DrawPassEnum _eViewportPass = DrawPassEnum.FIRST;

    public boolean _bUseColors = true;
    public boolean _textAutoFlip = false;

    /**
     * Replaced by a real Vector in the constructor; the null initializer never survives
     * construction.
     */
    public Vector<Viewport> _viewports = null;

    public boolean _fogEnable = true;
    public FogStyleEnum _fogStyle = FogStyleEnum.NONE;
    public double _fogNear = 3.0;
    public double _fogFar = 5.0;
    public double _fogDensity = 1.0;

    // How rotated text is rendered
    public RotatedTextModeEnum _rotatedTextMode = RotatedTextModeEnum.JAVA2D_EXCEPT_90S;

    // Supersampling setting
    public int _supersample = 1;

    // Whether content within the current node should excluded from image maps or not
    public boolean _excludeFromImageMap = false;
    public boolean _excludeSurfacesFromImageMap = false;
    public boolean _excludeLinesFromImageMap = false;
    public boolean _excludePointsFromImageMap = false;
    public boolean _excludeTextFromImageMap = false;
    public boolean _excludeGlyphsFromImageMap = false;

    // Color of stipple pattern if _showStippleBackground is true
    public Color _stippleColor = null;
    public boolean _showStippleBackground = false;
    public TextAntialiasingModeEnum _textAntialiasingMode = TextAntialiasingModeEnum.ON;
    public boolean _usesFractionalMetrics = false;

    // drop shadow states
    public boolean _dropShadowVisible;
    public Color _dropShadowColor;
    public double _dropShadowOpacity;
    public PointFloat2 _dropShadowOffset;
    public double _dropShadowScale;

    // flags to draw drop shadows before transparent graphic
    // objects if true, or after transparent graphic objects if false
    public Stack<Boolean> _drawDropShadowsFirstFlags = null;
    // Z plane on which drop shadows are drawn
    public Stack<PointFloat4> _dropShadowsPlanes;
    // transparent drop shadows are blended or not depending on this boolean
    public Stack<Boolean> _blendTransparentDropShadows;

    // If not null, this string should be used for areas instead of generating a value
    // based on the vertex and/or line number.
    public String _imageMapArea = null;
    public boolean _excludeFromClipping;
    public boolean _preciseSuperSampledLines = false;
    public boolean _hasDropShadows = false;

    // Primitive values
    public static final int TEXT_PRIMITIVE = 0;
    public static final int SURFACE_PRIMITIVE = 1;
    public static final int LINE_PRIMITIVE = 2;
    public static final int POINT_PRIMITIVE = 3;

    // Line opacity
    public double _lineOpacity = 1.0;
    public boolean _isLineTransparent = false;

    // Provide *ColorDataMaps for lines, points, and polygons
    public IDataMapSource _lineColorDataMap = null;
    public IDataMapSource _pointColorDataMap = null;
    public IDataMapSource _surfaceColorDataMap = null;
    
    // Define some static variables
    public static final Color UNSET_COLOR = Color.magenta;

}
