/*
 * Keeps a scene graph under a SceneRoot along with the root attribute defaults, an attribute
 * registry, a shared Context and an AttributeFrame. It drives that graph through update, layout,
 * draw, pick, SVG and cache-release passes. Each pass picks a viewport: the one from setViewport,
 * or else the full getWidth by getHeight window. It puts that viewport into the context, sets the
 * root's render mode, and walks the tree with a ForwardTraverser and a visitor. Picking is lazy:
 * setters store a ray or rectangle and null the cached lists, and the getters run pick traversals
 * only for lists that are still null.
 */
package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.GlyphAxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEntry;
import com.zalnono.openviz3.fw.attribute.AttributeEntryBaseTextDirection;
import com.zalnono.openviz3.fw.attribute.AttributeEntryBillboardTextSizeMode;
import com.zalnono.openviz3.fw.attribute.AttributeEntryColorMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryCullFace;
import com.zalnono.openviz3.fw.attribute.AttributeEntryDropShadowColor;
import com.zalnono.openviz3.fw.attribute.AttributeEntryDropShadowOffset;
import com.zalnono.openviz3.fw.attribute.AttributeEntryDropShadowOpacity;
import com.zalnono.openviz3.fw.attribute.AttributeEntryDropShadowScale;
import com.zalnono.openviz3.fw.attribute.AttributeEntryDropShadowVisible;
import com.zalnono.openviz3.fw.attribute.AttributeEntryExcludeFromClipping;
import com.zalnono.openviz3.fw.attribute.AttributeEntryExcludeFromImageMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryExcludeGlyphsFromImageMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryExcludeLinesFromImageMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryExcludePointsFromImageMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryExcludeSurfacesFromImageMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryExcludeTextFromImageMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryFontFamily;
import com.zalnono.openviz3.fw.attribute.AttributeEntryFontSize;
import com.zalnono.openviz3.fw.attribute.AttributeEntryFontStyle;
import com.zalnono.openviz3.fw.attribute.AttributeEntryFontWeight;
import com.zalnono.openviz3.fw.attribute.AttributeEntryGenerateNormals;
import com.zalnono.openviz3.fw.attribute.AttributeEntryGlyph;
import com.zalnono.openviz3.fw.attribute.AttributeEntryGlyphMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryGlyphOrientationMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryGlyphPrimaryAxis;
import com.zalnono.openviz3.fw.attribute.AttributeEntryGlyphScale;
import com.zalnono.openviz3.fw.attribute.AttributeEntryGlyphScaleMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryGlyphSecondaryAxis;
import com.zalnono.openviz3.fw.attribute.AttributeEntryGlyphSecondaryOrientationMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryGlyphSize;
import com.zalnono.openviz3.fw.attribute.AttributeEntryGlyphSizeUnits;
import com.zalnono.openviz3.fw.attribute.AttributeEntryHighlightColor;
import com.zalnono.openviz3.fw.attribute.AttributeEntryHighlightGlyph;
import com.zalnono.openviz3.fw.attribute.AttributeEntryHighlightLineColor;
import com.zalnono.openviz3.fw.attribute.AttributeEntryHighlightPointColor;
import com.zalnono.openviz3.fw.attribute.AttributeEntryHighlightSurfaceColor;
import com.zalnono.openviz3.fw.attribute.AttributeEntryHighlightTextColor;
import com.zalnono.openviz3.fw.attribute.AttributeEntryImageMapArea;
import com.zalnono.openviz3.fw.attribute.AttributeEntryLineColor;
import com.zalnono.openviz3.fw.attribute.AttributeEntryLineColorMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryLineOpacity;
import com.zalnono.openviz3.fw.attribute.AttributeEntryLinePatternIndex;
import com.zalnono.openviz3.fw.attribute.AttributeEntryLinePatternMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryLineSmoothing;
import com.zalnono.openviz3.fw.attribute.AttributeEntryLineWidth;
import com.zalnono.openviz3.fw.attribute.AttributeEntryLineWidthMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryMaterialAmbient;
import com.zalnono.openviz3.fw.attribute.AttributeEntryMaterialDiffuse;
import com.zalnono.openviz3.fw.attribute.AttributeEntryMaterialRoughness;
import com.zalnono.openviz3.fw.attribute.AttributeEntryMaterialSpecular;
import com.zalnono.openviz3.fw.attribute.AttributeEntryMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeEntryNullGlyph;
import com.zalnono.openviz3.fw.attribute.AttributeEntryPickableSceneNode;
import com.zalnono.openviz3.fw.attribute.AttributeEntryPointColor;
import com.zalnono.openviz3.fw.attribute.AttributeEntryPointColorMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntryPointSize;
import com.zalnono.openviz3.fw.attribute.AttributeEntryPreciseSuperSampledLines;
import com.zalnono.openviz3.fw.attribute.AttributeEntrySVGFormat;
import com.zalnono.openviz3.fw.attribute.AttributeEntryShowStippleBackground;
import com.zalnono.openviz3.fw.attribute.AttributeEntrySpecularColor;
import com.zalnono.openviz3.fw.attribute.AttributeEntryStippleColor;
import com.zalnono.openviz3.fw.attribute.AttributeEntrySurfaceColor;
import com.zalnono.openviz3.fw.attribute.AttributeEntrySurfaceColorMap;
import com.zalnono.openviz3.fw.attribute.AttributeEntrySurfaceLighting;
import com.zalnono.openviz3.fw.attribute.AttributeEntrySurfaceOpacity;
import com.zalnono.openviz3.fw.attribute.AttributeEntrySurfaceStippleIndex;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextAntialiasingMode;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextAutoFlip;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextBaselineVector;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextColor;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextHorizontalAlignment;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextJustification;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextMode;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextRotation;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextScale;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextStrikeThrough;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextUnderlined;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextUpVector;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextVerticalAlignment;
import com.zalnono.openviz3.fw.attribute.AttributeEntryTextureMap;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeFrame;
import com.zalnono.openviz3.fw.attribute.AttributeGlyph;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat2;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeRegistry;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.AttributeTextureMap;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.TextAttributeGroup;
import com.zalnono.openviz3.fw.base.DrawVisitor;
import com.zalnono.openviz3.fw.base.ForwardTraverser;
import com.zalnono.openviz3.fw.base.FramelessForwardTraverser;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISceneParent;
import com.zalnono.openviz3.fw.base.LayoutVisitor;
import com.zalnono.openviz3.fw.base.PickCellVisitor;
import com.zalnono.openviz3.fw.base.PickNodeVisitor;
import com.zalnono.openviz3.fw.base.ReleaseCachesVisitor;
import com.zalnono.openviz3.fw.base.ResetTransformationVisitor;
import com.zalnono.openviz3.fw.base.UpdateVisitor;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.text.BaseTextDirectionEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.CoordinateConversion;
import com.zalnono.openviz3.interactor.IInputMapper;
import com.zalnono.openviz3.interactor.IInteractor;
import com.zalnono.openviz3.interactor.InputMapperBase;
import com.zalnono.openviz3.interactor.InteractorManager;
import com.zalnono.openviz3.viewer.renderer.IImageMapRenderer;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.ISVGRenderer;
import com.zalnono.openviz3.viewer.renderer.OutputTypeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface;
import com.zalnono.openviz3.viewer.renderer.paint.PaintRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SceneTreeRenderer is an implementation of {@link ISceneTreeRenderer} that updates, lays out, draws and picks
 * a scene graph.
 */
public abstract class SceneTreeRenderer implements ISceneTreeRenderer, ISceneParent {

    private final static String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /**
     * Builds the default state in a fixed order. Pick settings and background come first, then the
     * SceneRoot, which must exist before getAttributeList is called because that method reads
     * _sceneRoot. The registry is filled before the AttributeFrame is built from it. The default
     * resolution divides the toolkit screen resolution by 2.54, so a reported 96 becomes about
     * 37.8.
     */
    public SceneTreeRenderer(String name) {
        _debugLevel = 0;
        _selectionListeners = new ArrayList<SelectionListener>();

        // default resolution
        _resolution = ToolkitUtil.getScreenResolution() / 2.54f;

        // initialize interactor manager
        this.interactorManager = new InteractorManager();

        // set defaults for other properties
        _eHighlightMode = HighlightModeEnum.NONE;

        // Picking starts valid, as a ray at (0,0) with a one-pixel rectangle from (0,0) to (1,1)
        // in reserve. A pick requested before any setter runs uses these coordinates. Null lists
        // mean no pick result has been computed yet.
        pickValid = true;
        pickedCellList = null;
        pickedCellSetList = null;
        pickedSceneNodeList = null;
        _ePickType = PickTypeEnum.RAY;
        _ePickDepth = PickDepthEnum.CLOSEST;
        pickRayX = 0;
        pickRayY = 0;
        pickRectLeft = 0;
        pickRectTop = 0;
        pickRectRight = 1;
        pickRectBottom = 1;

        // Stored through setBackground, the same way later changes are stored. The draw, image,
        // pick and SVG passes copy _backgroundColor into the context when they run.
        setBackground(Color.white);

        // Created before any attribute work, because getAttributeList below delegates to this
        // root.
        _sceneRoot = new SceneRoot();
        _attrRegistry = new AttributeRegistry();
        // Registers one entry per attribute name that scene nodes may carry. This block runs
        // before the AttributeFrame at the end of the constructor is given the registry.
        _attrRegistry.addEntry(new AttributeEntryColorMap());
        _attrRegistry.addEntry(new AttributeEntryLineColorMap());
        _attrRegistry.addEntry(new AttributeEntryPointColorMap());
        _attrRegistry.addEntry(new AttributeEntrySurfaceColorMap());
        _attrRegistry.addEntry(new AttributeEntryFontFamily());
        _attrRegistry.addEntry(new AttributeEntryFontSize());
        _attrRegistry.addEntry(new AttributeEntryFontStyle());
        _attrRegistry.addEntry(new AttributeEntryFontWeight());
        _attrRegistry.addEntry(new AttributeEntryGlyph());
        _attrRegistry.addEntry(new AttributeEntryHighlightGlyph());
        _attrRegistry.addEntry(new AttributeEntryGlyphOrientationMap());
        _attrRegistry.addEntry(new AttributeEntryGlyphSecondaryOrientationMap());
        _attrRegistry.addEntry(new AttributeEntryGlyphScale());
        _attrRegistry.addEntry(new AttributeEntryGlyphScaleMap());
        _attrRegistry.addEntry(new AttributeEntryGlyphMap());
        _attrRegistry.addEntry(new AttributeEntryGlyphSize());
        _attrRegistry.addEntry(new AttributeEntryGlyphPrimaryAxis());
        _attrRegistry.addEntry(new AttributeEntryGlyphSecondaryAxis());
        _attrRegistry.addEntry(new AttributeEntryLineColor());
        _attrRegistry.addEntry(new AttributeEntryLinePatternIndex());
        _attrRegistry.addEntry(new AttributeEntryLineSmoothing());
        _attrRegistry.addEntry(new AttributeEntryLineWidth());
        _attrRegistry.addEntry(new AttributeEntryLineWidthMap());
        _attrRegistry.addEntry(new AttributeEntryLinePatternMap());
        _attrRegistry.addEntry(new AttributeEntryMatrix4x4());
        _attrRegistry.addEntry(new AttributeEntryNullGlyph());
        _attrRegistry.addEntry(new AttributeEntryPointColor());
        _attrRegistry.addEntry(new AttributeEntryPointSize());
        _attrRegistry.addEntry(new AttributeEntrySurfaceColor());
        _attrRegistry.addEntry(new AttributeEntrySpecularColor());
        _attrRegistry.addEntry(new AttributeEntryTextBaselineVector());
        _attrRegistry.addEntry(new AttributeEntryTextColor());
        _attrRegistry.addEntry(new AttributeEntryTextHorizontalAlignment());
        _attrRegistry.addEntry(new AttributeEntryTextMode());
        _attrRegistry.addEntry(new AttributeEntryTextRotation());
        _attrRegistry.addEntry(new AttributeEntryTextScale());
        _attrRegistry.addEntry(new AttributeEntryTextUpVector());
        _attrRegistry.addEntry(new AttributeEntryTextVerticalAlignment());
        _attrRegistry.addEntry(new AttributeEntryTextJustification());
        _attrRegistry.addEntry(new AttributeEntryBillboardTextSizeMode());
        _attrRegistry.addEntry(new AttributeEntryGenerateNormals());
        _attrRegistry.addEntry(new AttributeEntryCullFace());
        _attrRegistry.addEntry(new AttributeEntrySurfaceLighting());
        _attrRegistry.addEntry(new AttributeEntryHighlightColor());
        _attrRegistry.addEntry(new AttributeEntryHighlightPointColor());
        _attrRegistry.addEntry(new AttributeEntryHighlightLineColor());
        _attrRegistry.addEntry(new AttributeEntryHighlightSurfaceColor());
        _attrRegistry.addEntry(new AttributeEntryHighlightTextColor());
        _attrRegistry.addEntry(new AttributeEntryPickableSceneNode());
        _attrRegistry.addEntry(new AttributeEntryMaterialAmbient());
        _attrRegistry.addEntry(new AttributeEntryMaterialDiffuse());
        _attrRegistry.addEntry(new AttributeEntryMaterialSpecular());
        _attrRegistry.addEntry(new AttributeEntryMaterialRoughness());
        _attrRegistry.addEntry(new AttributeEntrySurfaceOpacity());
        _attrRegistry.addEntry(new AttributeEntrySurfaceStippleIndex());
        _attrRegistry.addEntry(new AttributeEntryTextureMap());
        _attrRegistry.addEntry(new AttributeEntryTextAutoFlip());
        _attrRegistry.addEntry(new AttributeEntryImageMapArea());
        _attrRegistry.addEntry(new AttributeEntrySVGFormat());
        _attrRegistry.addEntry(new AttributeEntryExcludeFromImageMap());
        _attrRegistry.addEntry(new AttributeEntryExcludeSurfacesFromImageMap());
        _attrRegistry.addEntry(new AttributeEntryExcludeLinesFromImageMap());
        _attrRegistry.addEntry(new AttributeEntryExcludePointsFromImageMap());
        _attrRegistry.addEntry(new AttributeEntryExcludeTextFromImageMap());
        _attrRegistry.addEntry(new AttributeEntryExcludeGlyphsFromImageMap());
        _attrRegistry.addEntry(new AttributeEntryTextAntialiasingMode());
        _attrRegistry.addEntry(new AttributeEntryStippleColor());
        _attrRegistry.addEntry(new AttributeEntryShowStippleBackground());
        _attrRegistry.addEntry(new AttributeEntryDropShadowColor());
        _attrRegistry.addEntry(new AttributeEntryDropShadowOffset());
        _attrRegistry.addEntry(new AttributeEntryDropShadowOpacity());
        _attrRegistry.addEntry(new AttributeEntryDropShadowScale());
        _attrRegistry.addEntry(new AttributeEntryDropShadowVisible());
        _attrRegistry.addEntry(new AttributeEntryGlyphSizeUnits());
        _attrRegistry.addEntry(new AttributeEntryExcludeFromClipping());
        // excludeFromSceneExtents has no dedicated entry class here, so it is registered through
        // the generic AttributeEntry with its name and a type name string.
        _attrRegistry.addEntry(new AttributeEntry("excludeFromSceneExtents", "Boolean"));
        _attrRegistry.addEntry(new AttributeEntryPreciseSuperSampledLines());
        _attrRegistry.addEntry(new AttributeEntryLineOpacity());
        _attrRegistry.addEntry(new AttributeEntryBaseTextDirection());
        _attrRegistry.addEntry(new AttributeEntryTextUnderlined());
        _attrRegistry.addEntry(new AttributeEntryTextStrikeThrough());

        // initialize attributes
        nameAttribute =
            new AttributeString("name",name);
        // These initial values become the viewer-wide defaults once the attributes are added to
        // the root list below. The matrix starts from a default Matrix4x4 and PointFloat3. It is
        // the one attribute here created with BINARY_OPERATION; every other attribute given a mode
        // uses INHERITABLE.
        matrixAttribute = new AttributeMatrix4x4(
            "matrix", new Matrix4x4(),
            new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
        // Line pattern index and line width both start at zero. Line smoothing starts at NONE.
        linePatternIndexAttribute =
            new AttributeInt("linePatternIndex",
                new Integer(0), AttributeBehaviorModeEnum.INHERITABLE);
        lineSmoothingAttribute = new AttributeEnum(
            "lineSmoothing",
            LineSmoothingEnum.NONE, AttributeBehaviorModeEnum.INHERITABLE);
        lineWidthAttribute = new AttributeDouble(
            "lineWidth",
            new Double(0), AttributeBehaviorModeEnum.INHERITABLE);
        lineWidthMapAttribute =
            new AttributeDataMap("lineWidthMap",
                AttributeBehaviorModeEnum.INHERITABLE);
        linePatternMapAttribute =
            new AttributeDataMap("linePatternMap",
                AttributeBehaviorModeEnum.INHERITABLE);
        // The float Color constructor takes components from 0 to 1 and rounds each one times 255.
        // So (1.0f, 0.5f, 0.5f) becomes RGB 255, 128, 128, and the surface default (0.5f, 0.5f,
        // 1.0f) becomes 128, 128, 255.
        pointColorAttribute =
            new AttributeColor(
                "pointColor",
                new Color(1.0f, 0.5f, 0.5f),
                AttributeBehaviorModeEnum.INHERITABLE);
        lineColorAttribute =
            new AttributeColor(
                "lineColor",
                Color.black,
                AttributeBehaviorModeEnum.INHERITABLE);
        surfaceColorAttribute =
            new AttributeColor(
                "surfaceColor",
                new Color(0.5f, 0.5f, 1.0f),
                AttributeBehaviorModeEnum.INHERITABLE);
        specularColorAttribute =
            new AttributeColor(
                "specularColor",
                new Color(1.0f, 1.0f, 1.0f),
                AttributeBehaviorModeEnum.INHERITABLE);
        // Only the general highlight color gets a starting value, pure red. The four specific
        // highlight colors below are created with no value.
        highlightColorAttribute =
            new AttributeColor(
                "highlightColor",
                new Color(1.0f, 0.0f, 0.0f),
                AttributeBehaviorModeEnum.INHERITABLE);
        highlightPointColorAttribute =
            new AttributeColor(
                "highlightPointColor",
                AttributeBehaviorModeEnum.INHERITABLE);
        highlightLineColorAttribute =
            new AttributeColor(
                "highlightLineColor",
                AttributeBehaviorModeEnum.INHERITABLE);
        highlightSurfaceColorAttribute =
            new AttributeColor(
                "highlightSurfaceColor",
                AttributeBehaviorModeEnum.INHERITABLE);
        highlightTextColorAttribute =
            new AttributeColor(
                "highlightTextColor",
                AttributeBehaviorModeEnum.INHERITABLE);
        // Points default to a size of 2. The glyph and null glyph below are created with no glyph.
        pointSizeAttribute = new AttributeDouble(
            "pointSize",
            new Double(2), AttributeBehaviorModeEnum.INHERITABLE);
        glyphAttribute =
            new AttributeGlyph(
                "glyph",
                AttributeBehaviorModeEnum.INHERITABLE);
        nullGlyphAttribute =
            new AttributeGlyph(
                "nullGlyph",
                AttributeBehaviorModeEnum.INHERITABLE);
        // Glyph scale starts at 1.0 and glyph size at (1, 1, 1). Glyph size units are created with
        // no starting enum value.
        glyphScaleAttribute = new AttributeDouble(
            "glyphScale",
            new Double(1.0), AttributeBehaviorModeEnum.INHERITABLE);
        glyphSizeAttribute = new AttributePointFloat3(
            "glyphSize",
            new PointFloat3(1.0f, 1.0f, 1.0f),
            AttributeBehaviorModeEnum.INHERITABLE);
        glyphSizeUnitsAttribute = new AttributeEnum(
            "glyphSizeUnits",
            AttributeBehaviorModeEnum.INHERITABLE);
        // The color, scale, orientation and glyph data maps are created empty, with only a name
        // and the inheritable mode.
        colorMapAttribute =
            new AttributeDataMap("colorMap",
                AttributeBehaviorModeEnum.INHERITABLE);
        lineColorMapAttribute =
            new AttributeDataMap("lineColorMap",
                AttributeBehaviorModeEnum.INHERITABLE);
        surfaceColorMapAttribute =
            new AttributeDataMap("surfaceColorMap",
                AttributeBehaviorModeEnum.INHERITABLE);
        pointColorMapAttribute =
            new AttributeDataMap("pointColorMap",
                AttributeBehaviorModeEnum.INHERITABLE);
        glyphScaleMapAttribute =
            new AttributeDataMap("glyphScaleMap",
                AttributeBehaviorModeEnum.INHERITABLE);
        glyphOrientationMapAttribute =
            new AttributeDataMap("glyphOrientationMap",
                AttributeBehaviorModeEnum.INHERITABLE);
        glyphSecondaryOrientationMapAttribute = new AttributeDataMap(
            "glyphSecondaryOrientationMap",
            AttributeBehaviorModeEnum.INHERITABLE);
        glyphMapAttribute =
            new AttributeDataMap("glyphMap",
                AttributeBehaviorModeEnum.INHERITABLE);
        // The primary glyph axis defaults to Z and the secondary axis to X, so the two defaults
        // never coincide.
        glyphPrimaryAxisAttribute = new AttributeEnum(
            "glyphPrimaryAxis",
            GlyphAxisEnum.Z, AttributeBehaviorModeEnum.INHERITABLE);
        glyphSecondaryAxisAttribute = new AttributeEnum(
            "glyphSecondaryAxis",
            GlyphAxisEnum.X, AttributeBehaviorModeEnum.INHERITABLE);
        fontStyleAttribute =
            new AttributeEnum("fontStyle",
                FontStyleEnum.NORMAL, AttributeBehaviorModeEnum.INHERITABLE);
        fontWeightAttribute =
            new AttributeEnum("fontWeight",
                FontWeightEnum.NORMAL, AttributeBehaviorModeEnum.INHERITABLE);
        // Text defaults: no rotation, scale 0.5 and BILLBOARD mode. The up vector (0,1,0) and
        // baseline vector (1,0,0) are perpendicular, with the baseline along x.
        textRotationAttribute = new AttributeDouble(
            "textRotation",
            new Double(0.0), AttributeBehaviorModeEnum.INHERITABLE);
        textScaleAttribute = new AttributeDouble(
            "textScale",
            new Double(0.5), AttributeBehaviorModeEnum.INHERITABLE);
        textModeAttribute =
            new AttributeEnum("textMode",
                TextModeEnum.BILLBOARD, AttributeBehaviorModeEnum.INHERITABLE);
        textUpVectorAttribute = new AttributePointFloat3(
            "textUpVector",
            new PointFloat3(0, 1, 0), AttributeBehaviorModeEnum.INHERITABLE);
        textBaselineVectorAttribute = new AttributePointFloat3(
            "textBaselineVector",
            new PointFloat3(1, 0, 0), AttributeBehaviorModeEnum.INHERITABLE);
        billboardTextSizeModeAttribute = new AttributeEnum(
            "billboardTextSizeMode",
            BillboardTextSizeModeEnum.FONT_SIZE, AttributeBehaviorModeEnum.INHERITABLE);
        // Normals are generated per NODE, no face culling is applied, and lighting is on.
        generateNormalsAttribute =
            new AttributeEnum(
                "generateNormals",
                GenerateNormalsEnum.NODE,
                AttributeBehaviorModeEnum.INHERITABLE);
        cullFaceAttribute =
            new AttributeEnum(
                "cullFace",
                CullFaceEnum.NONE,
                AttributeBehaviorModeEnum.INHERITABLE);
        surfaceLightingAttribute =
            new AttributeBoolean(
                "surfaceLighting",
                Boolean.TRUE,
                AttributeBehaviorModeEnum.INHERITABLE);
        // Scene nodes start pickable. Node picking works with this root default unless a node
        // changes it.
        pickableSceneNodeAttribute =
            new AttributeBoolean(
                "pickableSceneNode",
                Boolean.TRUE,
                AttributeBehaviorModeEnum.INHERITABLE);
        // Material lighting coefficients: ambient 0.31, diffuse 0.7, specular 1.0, roughness
        // 0.177. Surface opacity is fully opaque at 1.0.
        materialAmbientAttribute =
            new AttributeDouble(
                "materialAmbient",
                new Double(0.31),
                AttributeBehaviorModeEnum.INHERITABLE);
        materialDiffuseAttribute =
            new AttributeDouble(
                "materialDiffuse",
                new Double(0.7),
                AttributeBehaviorModeEnum.INHERITABLE);
        materialSpecularAttribute =
            new AttributeDouble(
                "materialSpecular",
                new Double(1.0),
                AttributeBehaviorModeEnum.INHERITABLE);
        materialRoughnessAttribute =
            new AttributeDouble(
                "materialRoughness",
                new Double(0.177),
                AttributeBehaviorModeEnum.INHERITABLE);
        surfaceOpacityAttribute =
            new AttributeDouble(
                "surfaceOpacity",
                new Double(1.0),
                AttributeBehaviorModeEnum.INHERITABLE);
        surfaceStippleIndexAttribute =
            new AttributeInt(
                "surfaceStippleIndex",
                new Integer(0),
                AttributeBehaviorModeEnum.INHERITABLE);
        // The texture map, image map area and SVG format start with an explicit null value rather
        // than a default object.
        textureMapAttribute =
            new AttributeTextureMap(
                "textureMap",
                null,
                AttributeBehaviorModeEnum.INHERITABLE);
        textAutoFlipAttribute =
            new AttributeBoolean(
                "textAutoFlip",
                Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        imageMapAreaAttribute =
            new AttributeString(
                "imageMapArea", null,
                AttributeBehaviorModeEnum.INHERITABLE);
        svgFormatAttribute =
            new AttributeString(
                "SVGFormat", null,
                AttributeBehaviorModeEnum.INHERITABLE);
        // The image map exclusion flags all start false, so nothing is excluded from the image map
        // by default.
        excludeFromImageMapAttribute =
            new AttributeBoolean(
                "excludeFromImageMap",
                Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        excludeSurfacesFromImageMapAttribute =
            new AttributeBoolean(
                "excludeSurfacesFromImageMap",
                Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        excludeLinesFromImageMapAttribute =
            new AttributeBoolean(
                "excludeLinesFromImageMap",
                Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        excludePointsFromImageMapAttribute =
            new AttributeBoolean(
                "excludePointsFromImageMap",
                Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        excludeTextFromImageMapAttribute =
            new AttributeBoolean(
                "excludeTextFromImageMap",
                Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        excludeGlyphsFromImageMapAttribute =
            new AttributeBoolean(
                "excludeGlyphsFromImageMap",
                Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        // Text antialiasing starts ON. Stippling draws in black without a background.
        textAntialiasingModeAttribute =
            new AttributeEnum(
                "textAntialiasingMode",
                TextAntialiasingModeEnum.ON, 
                AttributeBehaviorModeEnum.INHERITABLE);
        stippleColorAttribute =
            new AttributeColor(
                "stippleColor",
                Color.black, AttributeBehaviorModeEnum.INHERITABLE);
        showStippleBackgroundAttribute =
            new AttributeBoolean(
                "showStippleBackground", 
                Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        // Drop shadows default to black, opacity 1.0, scale 1.0 and an offset of (5, 5), but are
        // hidden until dropShadowVisible is set to true.
        dropShadowColorAttribute =
            new AttributeColor(
                "dropShadowColor", 
                new Color(0.0f, 0.0f, 0.0f),
                AttributeBehaviorModeEnum.INHERITABLE);
        dropShadowOffsetAttribute =
            new AttributePointFloat2(
                "dropShadowOffset",
                new PointFloat2(5.0f, 5.0f),
                AttributeBehaviorModeEnum.INHERITABLE);
        dropShadowOpacityAttribute =
            new AttributeDouble(
                "dropShadowOpacity",
                new Double(1.0), 
                AttributeBehaviorModeEnum.INHERITABLE);
        dropShadowScaleAttribute =
            new AttributeDouble(
                "dropShadowScale",
                new Double(1.0), 
                AttributeBehaviorModeEnum.INHERITABLE);
        dropShadowVisibleAttribute =
            new AttributeBoolean(
                "dropShadowVisible",
                Boolean.FALSE,
                AttributeBehaviorModeEnum.INHERITABLE);
        // Line opacity starts at 1.0. Base text direction starts at DEFAULT, and underline and
        // strike-through start false.
        lineOpacityAttribute =
            new AttributeDouble(
                "lineOpacity", 
                new Double(1.0), 
                AttributeBehaviorModeEnum.INHERITABLE);
        baseTextDirectionAttribute =
            new AttributeEnum(
                "baseTextDirection",
                BaseTextDirectionEnum.DEFAULT, 
                AttributeBehaviorModeEnum.INHERITABLE);
       	textUnderlinedAttribute =
            new AttributeBoolean(
                    "textUnderlined", 
                    Boolean.FALSE,
                    AttributeBehaviorModeEnum.INHERITABLE);
       	textStrikeThroughAttribute =
            new AttributeBoolean(
                    "textStrikeThrough", 
                    Boolean.FALSE,
                    AttributeBehaviorModeEnum.INHERITABLE);

        // add attributes to scene root attribute list
        AttributeList attrList = getAttributeList();
        // The fields above are only held by this class until this block puts them on the root's
        // list. A new default therefore needs both an initialization above and an addAttribute
        // call here. The text group built after this block receives the same list along with
        // Serif, 10, black, LEFT, BASELINE and START. Its font family, size and color attributes
        // are the ones updateText later changes.
        attrList.addAttribute(nameAttribute);
        attrList.addAttribute(matrixAttribute);
        attrList.addAttribute(linePatternIndexAttribute);
        attrList.addAttribute(lineSmoothingAttribute);
        attrList.addAttribute(lineWidthAttribute);
        attrList.addAttribute(lineWidthMapAttribute);
        attrList.addAttribute(linePatternMapAttribute);
        attrList.addAttribute(pointColorAttribute);
        attrList.addAttribute(lineColorAttribute);
        attrList.addAttribute(highlightColorAttribute);
        attrList.addAttribute(highlightPointColorAttribute);
        attrList.addAttribute(highlightLineColorAttribute);
        attrList.addAttribute(highlightSurfaceColorAttribute);
        attrList.addAttribute(highlightTextColorAttribute);
        attrList.addAttribute(surfaceColorAttribute);
        attrList.addAttribute(specularColorAttribute);
        attrList.addAttribute(pointSizeAttribute);
        attrList.addAttribute(glyphAttribute);
        attrList.addAttribute(nullGlyphAttribute);
        attrList.addAttribute(glyphScaleAttribute);
        attrList.addAttribute(glyphSizeAttribute);
        attrList.addAttribute(glyphSizeUnitsAttribute);
        attrList.addAttribute(colorMapAttribute);
        attrList.addAttribute(lineColorMapAttribute);
        attrList.addAttribute(surfaceColorMapAttribute);
        attrList.addAttribute(pointColorMapAttribute);
        attrList.addAttribute(glyphScaleMapAttribute);
        attrList.addAttribute(glyphOrientationMapAttribute);
        attrList.addAttribute(glyphSecondaryOrientationMapAttribute);
        attrList.addAttribute(glyphMapAttribute);
        attrList.addAttribute(glyphPrimaryAxisAttribute);
        attrList.addAttribute(glyphSecondaryAxisAttribute);
        attrList.addAttribute(fontStyleAttribute);
        attrList.addAttribute(fontWeightAttribute);
        attrList.addAttribute(textRotationAttribute);
        attrList.addAttribute(textScaleAttribute);
        attrList.addAttribute(textModeAttribute);
        attrList.addAttribute(textUpVectorAttribute);
        attrList.addAttribute(textBaselineVectorAttribute);
        attrList.addAttribute(billboardTextSizeModeAttribute);
        attrList.addAttribute(generateNormalsAttribute);
        attrList.addAttribute(cullFaceAttribute);
        attrList.addAttribute(surfaceLightingAttribute);
        attrList.addAttribute(pickableSceneNodeAttribute);
        attrList.addAttribute(materialAmbientAttribute);
        attrList.addAttribute(materialDiffuseAttribute);
        attrList.addAttribute(materialSpecularAttribute);
        attrList.addAttribute(materialRoughnessAttribute);
        attrList.addAttribute(surfaceOpacityAttribute);
        attrList.addAttribute(surfaceStippleIndexAttribute);
        attrList.addAttribute(textureMapAttribute);
        attrList.addAttribute(imageMapAreaAttribute);
        attrList.addAttribute(svgFormatAttribute);
        attrList.addAttribute(excludeFromImageMapAttribute);
        attrList.addAttribute(excludeSurfacesFromImageMapAttribute);
        attrList.addAttribute(excludeLinesFromImageMapAttribute);
        attrList.addAttribute(excludePointsFromImageMapAttribute);
        attrList.addAttribute(excludeTextFromImageMapAttribute);
        attrList.addAttribute(excludeGlyphsFromImageMapAttribute);
        attrList.addAttribute(textAntialiasingModeAttribute);
        attrList.addAttribute(stippleColorAttribute);
        attrList.addAttribute(showStippleBackgroundAttribute);
        attrList.addAttribute(dropShadowColorAttribute);
        attrList.addAttribute(dropShadowOffsetAttribute);
        attrList.addAttribute(dropShadowOpacityAttribute);
        attrList.addAttribute(dropShadowScaleAttribute);
        attrList.addAttribute(dropShadowVisibleAttribute);
        attrList.addAttribute(lineOpacityAttribute);
        attrList.addAttribute(textAutoFlipAttribute);
        attrList.addAttribute(baseTextDirectionAttribute);
        attrList.addAttribute(textUnderlinedAttribute);
        attrList.addAttribute(textStrikeThroughAttribute);

        // text attribute defaults
        this.textAttributeGroup = new TextAttributeGroup(attrList,
            "Serif",
            10,
            Color.black,
            TextHorizontalAlignmentEnum.LEFT,
            TextVerticalAlignmentEnum.BASELINE,
            TextJustificationEnum.START);

        // series default maps
        attrList.addAttribute(new AttributeDataMap(
            "seriesDefaultColorMap",
            AttributeBehaviorModeEnum.INHERITABLE));
        // This class keeps no field for the two series default maps. They are reachable only
        // through the root attribute list.
        attrList.addAttribute(new AttributeDataMap(
            "seriesDefaultGlyphMap",
            AttributeBehaviorModeEnum.INHERITABLE));


        // create the encapsulated context and attribute frame
        _context = new Context();
        // The frame is built from the now-filled registry and the new context. update, layout,
        // draw and the inner traversals all use _context and _attrFrame, so no pass may run before
        // the constructor finishes.
        _attrFrame = new AttributeFrame(_attrRegistry,_context);
    }

    /**
     * Gets the name of the node
     * 
     * @return Returns the name of the node
     */
    public String getName() {
        return nameAttribute.getValue();
    }

    /**
     * Sets the name of the scene tree renderer.
     * 
     * @param value name for the scene tree renderer.
     */
    public void setName(String value) {
        nameAttribute.setValue(value);
    }

    /**
     * Gets the debug level.
     */
    public synchronized int getDebugLevel() {
        // Both accessors synchronize on this viewer, so a level written on one thread is seen by
        // another thread reading it.
        return this._debugLevel;
    }

    /**
     * Sets the debug level.
     * 
     * @param debugLevel
     */
    public synchronized void setDebugLevel(int debugLevel) {
        this._debugLevel = debugLevel;

        return;
    }

    /**
     * Gets the {@link AttributeList} for this {@link ISceneTreeRenderer}. This
     * {@link AttributeList} represents the top-most {@link AttributeList}
     * created for this viewer.
     * 
     * @return AttributeList that contains the defaults for this viewer.
     */
    public AttributeList getAttributeList() {
        // Delegates to _sceneRoot. It throws NullPointerException if called before the root
        // exists, which is why the constructor creates the root before it reads the list.
        return _sceneRoot.getAttributeList();
    }

    /**
     * Gets a new Viewport representing the width and height of
     * this {@link ISceneTreeRenderer}.
     * 
     * @return A new Viewport of the bounds of this viewer
     */
    public Viewport getWindow() {
        // Always starts at origin (0,0) and uses getWidth and getHeight. It ignores any viewport
        // stored through setViewport, unlike update, layout and draw, which use _viewport when it
        // is set.
        int width;
        int height;

        width = getWidth();
        height = getHeight();

        return new Viewport(0, 0, width, height);
    }

    /**
     * Protected API to set the resolution of the viewer.
     * 
     * @param resolution
     *            Resolution for the viewer in pixels per world coordinate unit.
     */
    protected void setResolution(float resolution) {
        // Changes only the resolution and leaves _viewport as it is. Later passes divide by this
        // value to turn pixel sizes into world units.
        this._resolution = resolution;

        return;
    }

    /**
     * Gets the resolution of the viewer in pixels per world coordinate unit.
     * 
     * @return Resolution for the viewer in pixels per world coordinate unit.
     */
    @Override
    public float getResolution() {
        // Passes use 1 / _resolution as a scale factor. A value of 0 makes that factor infinite,
        // and so do the world-unit bounds pushed to the root.
        return this._resolution;

    }

    /**
     * Sets the background color for the viewer.
     * 
     * @param color
     *            The background color
     */
    public void setBackground(Color color) {
        // Any value, null included, is stored as given. It reaches the context on the next draw,
        // pick, SVG or image pass.
        _backgroundColor = color;
    }

    /**
     * Gets the background color for the viewer.
     * 
     * @return The background color
     */
    public Color getBackground() {
        return _backgroundColor;
    }

    /**
     * Updates the text defaults that were not set by the user.
     * 
     * @param color
     *            The color to use when rendering text, or null to keep it
     * @param fontFamilyName
     *            The font to use when rendering text, or null to reset the font
     * @param fontSize
     *            The font size to use when rendering text
     */
    protected void updateText(Color color, String fontFamilyName, int fontSize) {
        // The color is optional: null leaves both the text color and the line color untouched. A
        // non-null color goes to the text color and also to the root line color, each only when
        // its local source mode is not SET_BY_USER. It is stored as INITIALIZED, so a later call
        // may replace it again.
        if (color != null) {
            AttributeColor textColor = textAttributeGroup.getTextColor();
            if (textColor.getLocalSourceMode() 
                    != AttributeSourceModeEnum.SET_BY_USER) {
                textColor.setValue(color, AttributeSourceModeEnum.INITIALIZED);
            }
            if (lineColorAttribute.getLocalSourceMode() 
                    != AttributeSourceModeEnum.SET_BY_USER) {
                ((AttributeColor)lineColorAttribute)
                    .setValue(color, AttributeSourceModeEnum.INITIALIZED);
            }
        }
        // The family and size handled below are attributes owned by the text group built in the
        // constructor.
        AttributeString textFontFamily = textAttributeGroup.getFontFamily();
        AttributeDouble textFontSize = textAttributeGroup.getFontSize();
        
        // If custom settings were set, use them...
        if (fontFamilyName != null) {
            // The font size is tied to the family argument and is applied only when fontFamilyName
            // is non-null. Example: updateText(null, "Serif", 12) sets the family to Serif and the
            // size to 12.0, unless the user had set either one.
            if (textFontFamily.getLocalSourceMode()
                    != AttributeSourceModeEnum.SET_BY_USER) {
                textFontFamily.setValue(fontFamilyName,
                    AttributeSourceModeEnum.INITIALIZED);
            }
            if (textFontSize.getLocalSourceMode()
                    != AttributeSourceModeEnum.SET_BY_USER) {
                Double doubleValue = new Double(fontSize);
                textFontSize.setValue(doubleValue,
                    AttributeSourceModeEnum.INITIALIZED);
            }
        }

        // ...otherwise reset them to their defaults
        else {
            // With a null family, both family and size go back to their reset values and the
            // fontSize argument is ignored. For example, updateText(Color.gray, null, 12) changes
            // the colors, but the 12 has no effect.
            if (textFontFamily.getLocalSourceMode()
                    != AttributeSourceModeEnum.SET_BY_USER) {
                textFontFamily.resetValue();
            }
            if (textFontSize.getLocalSourceMode()
                    != AttributeSourceModeEnum.SET_BY_USER) {
                textFontSize.resetValue();
            }
        }
        return;
    }

    /**
     * Gets the {@link IAttributeSceneNode} that represents the top-most
     * {@link IAttributeSceneNode} in the Scene Graph.
     * 
     * @return IAttributeSceneNode that represents the top-most
     *         node in the Scene Graph.
     */
    public IAttributeSceneNode getSceneRoot() {
        return _sceneRoot;
    }

    /**
     * Sets the renderer of this viewer
     * 
     * @param renderer
     */
    public void setRenderer(IRenderer renderer) {
        // The field and the context's renderer are set together. The image and SVG traversals
        // follow the same pairing when they swap renderers temporarily.
        _renderer = renderer;
        _context.setRenderer(_renderer);
        return;
    }

    /**
     * Gets the renderer of this viewer
     * 
     * @return the renderer for this viewer
     */
    public IRenderer getRenderer() {
        return _renderer;
    }

    /**
     * Sets the SVG render for this viewer.
     * 
     * @param renderer
     * @throws IllegalArgumentException
     *             if renderer does not implement ISVGRenderer.
     */
    public synchronized void setSVGRenderer(SVGRenderer renderer) {
        // The parameter type already names SVGRenderer, but the ISVGRenderer check still guards
        // the field, and getSVG's cast relies on it. A null argument fails instanceof and throws
        // IllegalArgumentException, so the field cannot be cleared through this method.
        if (renderer instanceof ISVGRenderer) {
            _SVGRenderer = renderer;
        } else {
            throw new IllegalArgumentException(
                "Renderer must implement ISVGRenderer");
        }
    }

    /**
     * Gets the SVG render for this viewer.
     * 
     * @return the SVG Renderer for this viewer.
     */
    public synchronized IRenderer getSVGRenderer() {
        return _SVGRenderer;
    }

    /**
     * Gets the SVG rendering of the Viewer.
     * 
     * @return the SVG output, or null if no SVG renderer is set.
     */
    protected String getSVG() {
        // Without an SVG renderer this returns null, whereas SVGTraversal on its own would throw.
        // The steps run in a fixed order: initialize the renderer, run the traversal that makes it
        // the active renderer for its passes, then read the collected output.
        if (_SVGRenderer == null) {
            return null;
        }

        ISVGRenderer svg = (ISVGRenderer) _SVGRenderer;
        svg.initialize();

        SVGTraversal traversal = new SVGTraversal();
        traversal.traverse(_context, _attrFrame);

        return svg.getSVG();
    }

    /**
     * Sets the image map renderer of this viewer
     * 
     * @param renderer
     * @throws IllegalArgumentException
     *             if renderer does not implement IImageMapRenderer.
     */
    public void setImageMapRenderer(IRenderer renderer) {
        // A null argument also fails instanceof and is rejected. On a failed check, the exception
        // leaves the previous image map renderer in place.
        if (renderer instanceof IImageMapRenderer) {
            _imageMapRenderer = renderer;
        } else {
            throw new IllegalArgumentException(
                "Renderer must implement IImageMapRenderer");
        }

        return;
    }

    /**
     * Gets the image map renderer of this viewer
     * 
     * @return the image map renderer for this viewer
     */
    public IRenderer getImageMapRenderer() {
        return _imageMapRenderer;
    }

    /**
     * Clears all pick results, requiring that a pick() method be called again.
     */
    private void clearPickCache() {
        // All three lists are nulled together because the cell and cell set results are computed
        // from the scene node list. Each getter treats a null list as a request to recompute.
        pickedCellList = null;
        pickedCellSetList = null;
        pickedSceneNodeList = null;
    }

    /**
     * Convert window coordinates to normalized device coordinates: (0,0) is in
     * the center of the viewport and each axis ranges from -1 to 1.
     * 
     * @param windowPoint
     *            point in window coords from typical x,y graphics mouse
     *            routines
     */
    @Override
    public PointFloat2 windowToNormalizedDevice(PointFloat2 windowPoint) {
        // Maps x from [0, width] to [-1, 1] as x / (width / 2) - 1, and y the same way using
        // height, with no flip. Example: with width 800 and height 600, point (200, 450) gives x =
        // 200/400 - 1 = -0.5 and y = 450/300 - 1 = 0.5. A zero width or height makes the division
        // yield infinity or NaN.
        PointFloat2 returnValue = null;
        int width;
        int height;
        float x;
        float y;

        width = getWidth();
        height = getHeight();

        returnValue = new PointFloat2();
        x = (float) (windowPoint.getX() / (width / 2.0) - 1.0);
        y = (float) (windowPoint.getY() / (height / 2.0) - 1.0);

        returnValue.setValue(0, x);
        returnValue.setValue(1, y);

        return returnValue;
    }

    /**
     * Resets all transforms in the scene graph.
     */
    @Override
    public void resetTransforms() {
        // Uses FramelessForwardTraverser, which is built without an attribute frame, and starts
        // the walk at _sceneRoot with the reset visitor.
        ResetTransformationVisitor visitor = new ResetTransformationVisitor();
        FramelessForwardTraverser traverser = new FramelessForwardTraverser(visitor);
        traverser.traverse(_sceneRoot);
    }

    /**
     * Protected API to set the rectangular portion of the viewer in use for
     * rendering.
     * 
     * @param viewport
     *            struct containing x,y,width,height of viewport
     * @param resolution
     *            Resolution for the viewer in pixels per world coordinate unit.
     */
    protected void setViewport(Viewport viewport, float resolution) {
        // Stores the region and resolution together. Once _viewport is non-null, update, layout,
        // draw and the inner traversals use it instead of building a full-window viewport from
        // getWidth and getHeight.
        _viewport = viewport;
        _resolution = resolution;
    }

    /**
     * The rendering target and its kind. Both stay null until a setOutput overload runs. update,
     * layout and draw hand them to a PaintRenderer before each pass.
     */
    private Object output = null;
    private OutputTypeEnum outputType = null;

    /**
     * Protected API to set the rendering target and set the output type to
     * WINDOW.
     * 
     * @param output
     *            rendering target.
     */
    protected void setOutput(Object output) {
        // Records the target as WINDOW output only. It changes neither the background nor the
        // renderer now; a PaintRenderer receives the target at the next update, layout or draw.
        this.output = output;
        outputType = OutputTypeEnum.WINDOW;

        return;
    }

    /**
     * Protected API to set the rendering target and target type for supporting
     * rendering to an internal image or the window widget.
     * 
     * @param output
     *            rendering target.
     * @param outputType
     *            OutputType enumerant: WINDOW | IMAGE.
     * @param backgroundColor
     *            background color. If null, the color is not changed.
     */
    protected void setOutput(Object output, 
        OutputTypeEnum outputType, Color backgroundColor) {
        
        // The background changes only for WINDOW output with a non-null color. The image and pick
        // traversals pass null, so rendering to an image leaves the viewer background as it was.
        // Unlike the one-argument overload, this one also gives the target to a PaintRenderer
        // right away.
        this.output = output;
        this.outputType = outputType;

        if (this.outputType == OutputTypeEnum.WINDOW) {
            if (backgroundColor != null) {
                setBackground(backgroundColor);
            }
        }
        if (_renderer instanceof PaintRenderer) {
            ((PaintRenderer) _renderer).setOutput(output, OutputTypeEnum.IMAGE);
        }
    }

    /**
     * Add a child scene node
     * 
     * @param sceneNode
     *            The scene node to insert
     * @throws IllegalArgumentException
     *             if the scene node is not manageable.
     */
    @Override
    public void addChild(ISceneNode sceneNode) {
        // Only IManageableComponentSceneNode instances may be added directly under the viewer. Any
        // other node is rejected before the root is touched.
        if (sceneNode instanceof IManageableComponentSceneNode) {
            _sceneRoot.addChild(sceneNode);
        } else {
            throw new IllegalArgumentException("Viewer's children "
                + "must be manageable");
        }
    }

    /**
     * Inserts a child scene node at the given index value.
     * 
     * @param sceneNode
     *            The scene node to insert.
     * @param index
     *            The index to insert the new child at.
     * @throws IllegalArgumentException
     *             if the scene node is not manageable.
     */
    @Override
    public void insertChildAt(ISceneNode sceneNode, int index) {
        // The same manageable-node rule applies here. The index is passed unchanged to the root's
        // insertChildAt.
        if (sceneNode instanceof IManageableComponentSceneNode) {
            _sceneRoot.insertChildAt(sceneNode, index);
        } else {
            throw new IllegalArgumentException("Viewer's children "
                + "must be manageable");
        }
    }

    /**
     * Remove a child scene node
     * 
     * @param sceneNode
     *            The scene node to remove
     */
    @Override
    public void removeChild(ISceneNode sceneNode) {
        // Unlike add and insert, removal does no type check and leaves any outcome to the root.
        _sceneRoot.removeChild(sceneNode);
    }

    /**
     * Gets the maximum child index for this object
     * 
     * @return The maximum child index
     */
    @Override
    public int getMaxChildIndex() {
        int returnValue;

        returnValue = _sceneRoot.getMaxChildIndex();

        return returnValue;
    }

    /**
     * Adds an InputMapper to the set of InputMappers used when processing
     * events for the Viewer
     * 
     * @param inputMapper
     */
    public synchronized void addInputMapper(InputMapperBase inputMapper) {
        // The input mapper methods synchronize on this viewer and hand each call to the
        // InteractorManager created in the constructor.
        this.interactorManager.addInputMapper(inputMapper);
    }

    /**
     * Removes an InputMapper from the set of InputMappers used when processing
     * events for the Viewer
     * 
     * @param inputMapper
     */
    public synchronized void removeInputMapper(InputMapperBase inputMapper) {
        this.interactorManager.removeInputMapper(inputMapper);
    }

    /**
     * Removes all InputMappers
     */
    public synchronized void removeAllInputMappers() {
        this.interactorManager.removeAllInputMappers();
    }

    /**
     * Gets the inputMapper at the desired index from the Viewers internal list
     * 
     * @param index
     *            The index of the desired inputMapper within the list
     * @return The desired InputMapper
     */
    public synchronized InputMapperBase getInputMapper(int index) {
        return this.interactorManager.getInputMapper(index);
    }

    /**
     * Gets the inputMapper list from the Viewers internal list
     * 
     * @return The list of input mappers
     */
    ArrayList<IInputMapper> getInputMappers() {
        // Package-private and not synchronized, unlike the other input mapper accessors. It
        // returns whatever list the manager gives back.
        return this.interactorManager.getInputMappers();
    }

    /**
     * Adds an {@link IInteractor} to the set of active interactors for this
     * viewer.
     * 
     * @param interactor
     *            {@link IInteractor} to add.
     * @throws IllegalArgumentException
     *             if the interactor is null.
     */
    @Override
    public synchronized void addInteractor(IInteractor interactor) {
        // The interactor is pointed at this viewer before it joins the manager, so it already
        // knows its viewer when the manager holds it. Null is rejected with
        // IllegalArgumentException.
        if (null != interactor) {
            interactor.setViewer(this);
            this.interactorManager.addInteractor(interactor);
        } else {
            throw new IllegalArgumentException("Interactor was null");
        }
    }

    /**
     * Removes an {@link IInteractor} from the set of active interactors for
     * this viewer.
     * 
     * @param interactor
     *            {@link IInteractor} to remove.
     * @throws IllegalArgumentException
     *             if the interactor is null.
     */
    @Override
    public synchronized void removeInteractor(IInteractor interactor) {
        // Null is rejected here too, rather than passed on to the manager.
        if (null != interactor) {
            this.interactorManager.removeInteractor(interactor);
        } else {
            throw new IllegalArgumentException("Interactor was null");
        }
    }

    /**
     * Removes all {@link IInteractor}'s from the set of active interactors for
     * this viewer.
     */
    @Override
    public synchronized void removeAllInteractors() {
        this.interactorManager.removeAllInteractors();
    }

    /**
     * Gets the number of {@link IInteractor}'s associated with this
     * viewer.
     * 
     * @return Count of the number of {@link IInteractor}'s associated with this
     *         viewer.
     */
    @Override
    public synchronized int getNumberInteractors() {
        return this.interactorManager.getNumberInteractors();
    }

    /**
     * Get the {@link IInteractor} at the given index of the list.
     * 
     * @param index
     *            Index of the IInteractor to get.
     * @return {@link IInteractor} at the given index of this
     *         viewer.
     */
    @Override
    public synchronized IInteractor getInteractor(int index) {
        return this.interactorManager.getInteractor(index);
    }

    /**
     * Gets the mode setting for highlighting
     */
    @Override
    public HighlightModeEnum getHighlightMode() {
        return this._eHighlightMode;
    }

    /**
     * Sets the mode setting for highlighting
     * 
     * @param eHighlightMode
     *            HighlightModeEnum
     */
    @Override
    public void setHighlightMode(HighlightModeEnum eHighlightMode) {
        // Only stored here. draw copies it into the context before the draw pass.
        _eHighlightMode = eHighlightMode;

        return;
    }

    /**
     * Gets the list of items used for highlighting
     */
    @Override
    public ISelectionList getSelectionList() {
        return this._selectionList;
    }

    /**
     * Sets the list of items used for highlighting.
     * @param selectionList
     *      ISelectionList
     */
    @Override
    public void setSelectionList(ISelectionList selectionList) {
        // Used by the next draw, which installs it on the root in DRAW mode. update and layout set
        // the root's list to null.
        this._selectionList = selectionList;

        return;
    }

    // pick settings

    private int pickRectLeft;
    /**
     * Rectangle corners are in window pixels. After setPickRectangle, left <= right and top <=
     * bottom. The ray coordinates below satisfy 0 <= x < width and 0 <= y < height whenever they
     * were last accepted.
     */
    private int pickRectTop;
    private int pickRectRight;
    private int pickRectBottom;
    private int pickRayX;
    private int pickRayY;

    /**
     * A single context and attribute frame are shared by every pass, which sets the window,
     * background and renderer on them before it traverses.
     */
    protected Context _context;
    protected AttributeFrame _attrFrame;

    protected AttributeRegistry _attrRegistry;
    protected IRenderer _renderer = null;
    protected IRenderer _imageMapRenderer = null;
    /**
     * The SVG and image map renderers are kept apart from _renderer. SVGTraversal swaps
     * _SVGRenderer in only for the duration of its passes.
     */
    protected IRenderer _SVGRenderer = null;
    protected Viewport _viewport = null;

    // default attributes of the scene root
    private AttributeString nameAttribute;
    /**
     * Fields keep direct handles on the root defaults for the constructor and updateText.
     * lineColorAttribute is typed IAttribute, so updateText casts it to AttributeColor before
     * setting it.
     */
    private IAttribute matrixAttribute;
    private IAttribute linePatternIndexAttribute;
    private IAttribute lineSmoothingAttribute;
    private IAttribute lineWidthAttribute;
    private IAttribute pointSizeAttribute;
    private IAttribute lineWidthMapAttribute;
    private IAttribute linePatternMapAttribute;
    private IAttribute pointColorAttribute;
    private IAttribute lineColorAttribute;
    private IAttribute surfaceColorAttribute;
    private IAttribute highlightColorAttribute;
    private IAttribute highlightPointColorAttribute;
    private IAttribute highlightLineColorAttribute;
    private IAttribute highlightSurfaceColorAttribute;
    private IAttribute highlightTextColorAttribute;
    private IAttribute specularColorAttribute;
    /**
     * Owns the text font family, font size and text color attributes that updateText reads and
     * changes.
     */
    private TextAttributeGroup textAttributeGroup;
    private IAttribute textRotationAttribute;
    private IAttribute fontStyleAttribute;
    private IAttribute fontWeightAttribute;
    private IAttribute textScaleAttribute;
    private IAttribute textModeAttribute;
    private IAttribute textBaselineVectorAttribute;
    private IAttribute textUpVectorAttribute;
    private IAttribute billboardTextSizeModeAttribute;
    private IAttribute glyphAttribute;
    private IAttribute nullGlyphAttribute;
    private IAttribute glyphScaleAttribute;
    private IAttribute glyphSizeAttribute;
    private IAttribute glyphSizeUnitsAttribute;
    private IAttribute colorMapAttribute;
    private IAttribute lineColorMapAttribute;
    private IAttribute surfaceColorMapAttribute;
    private IAttribute pointColorMapAttribute;
    private IAttribute glyphScaleMapAttribute;
    private IAttribute glyphOrientationMapAttribute;
    private IAttribute glyphSecondaryOrientationMapAttribute;
    private IAttribute glyphMapAttribute;
    private IAttribute glyphPrimaryAxisAttribute;
    private IAttribute glyphSecondaryAxisAttribute;
    private IAttribute generateNormalsAttribute;
    private IAttribute cullFaceAttribute;
    private IAttribute surfaceLightingAttribute;
    private IAttribute pickableSceneNodeAttribute;
    private IAttribute materialAmbientAttribute;
    private IAttribute materialDiffuseAttribute;
    private IAttribute materialSpecularAttribute;
    private IAttribute materialRoughnessAttribute;
    private IAttribute surfaceOpacityAttribute;
    private IAttribute surfaceStippleIndexAttribute;
    private IAttribute textureMapAttribute;
    private IAttribute textAutoFlipAttribute;
    private IAttribute imageMapAreaAttribute;
    private IAttribute svgFormatAttribute;
    private IAttribute excludeFromImageMapAttribute;
    private IAttribute excludeSurfacesFromImageMapAttribute;
    private IAttribute excludeLinesFromImageMapAttribute;
    private IAttribute excludePointsFromImageMapAttribute;
    private IAttribute excludeTextFromImageMapAttribute;
    private IAttribute excludeGlyphsFromImageMapAttribute;
    private IAttribute textAntialiasingModeAttribute;
    private IAttribute stippleColorAttribute;
    private IAttribute showStippleBackgroundAttribute;
    private IAttribute dropShadowColorAttribute;
    private IAttribute dropShadowOffsetAttribute;
    private IAttribute dropShadowOpacityAttribute;
    private IAttribute dropShadowScaleAttribute;
    private IAttribute dropShadowVisibleAttribute;
    private IAttribute lineOpacityAttribute;
    private IAttribute baseTextDirectionAttribute;
    private IAttribute textUnderlinedAttribute;
    private IAttribute textStrikeThroughAttribute;

    /**
     * Every interactor and input mapper method above delegates to this manager.
     */
    private InteractorManager interactorManager;
    
    /**
     * Factory used by all three pick paths. It passes a null target, so PickTraversal.traverse
     * leaves the output as it is. A subclass may override it to supply a different PickTraversal.
     */
    protected PickTraversal _createPickTraversal(RenderModeEnum renderMode, ISelectionList selectionList) {
        PickTraversal traversal = new PickTraversal(null, renderMode, selectionList);
        return traversal;
    }

    /**
     * Renders a traversal event synchronously.
     * @param traversalEvent
     *      ITraversalEvent instance describing the traversal.
     * @param renderer
     *      the renderer to use through the traversal. 
     */
    public void startSynchronousTraversal(
        ITraversalEvent traversalEvent, IRenderer renderer) {
        
        // Runs the event on the calling thread with the viewer's own context and frame, and
        // returns when traverse returns. The pick getters rely on this to read the traversal's
        // list immediately after the call.
        traversalEvent.traverse(_context, _attrFrame);
    }

    // picking

    /**
     * Gets the list of scene nodes under the pick region.
     * @return
     *      ISelectionList containing ISceneNode instances for each of the 
     *      objects that were picked. An empty collection is returned if the 
     *      pick area does not contain any selectable objects. 
     */
    @Override
    public synchronized ISelectionList getPickedSceneNodes() {
        // Recomputes only when no node list is cached, and returns a clone rather than the cached
        // list. An invalid pick with exceptions enabled throws here, through updatePickResults.
        if (null == pickedSceneNodeList) {
            updatePickResults();
        }
        
        return (ISelectionList) pickedSceneNodeList.clone();
    }

    /**
     * Gets the lists of cell sets under the pick region.
     * @return 
     *      ISelectionList containing ICellSet instances for each of the cell 
     *      sets that were picked. An empty collection is returned if the 
     *      pick area does not contain any selectable cell sets or 
     *      objects.
     */
    @Override
    public synchronized ISelectionList getPickedCellSets() {
        // Builds on the scene node pick. Because the node list is non-null by this point, the
        // PICK_CELL_SETS traversal skips the node pass and runs only the cell set pass, on its own
        // clone of that list.
        if (pickedCellSetList == null) {
            if (pickedSceneNodeList == null) {
                updatePickResults();
            }
            
            // PickTraversal with pick cell sets flag
            PickTraversal traversal = this._createPickTraversal(
                RenderModeEnum.PICK_CELL_SETS, pickedSceneNodeList);
            startSynchronousTraversal(traversal, this.getRenderer());
            // Cached until clearPickCache runs, which happens on draw, on a pick setting change,
            // or before a new node pick.
            pickedCellSetList = traversal.getList();
        }
        
        return (ISelectionList) pickedCellSetList.clone();
    }

    /**
     * Gets the lists of cells under the pick region.
     * @return 
     *      ISelectionList containing ICell instances for each of the cells 
     *      that were picked. An empty collection is returned if the pick area 
     *      does not contain any selectable cells or objects. 
     */
    @Override
    public synchronized ISelectionList getPickedCells() {
        // pick results are computed lazily
        if (pickedCellList == null) {
            // In PICK_CELLS mode the traversal first runs a cell set pass if pickedCellSetList is
            // still null, then runs the cell pass. Both passes use one cloned copy of the node
            // list. The result is stored only as the cell list, so pickedCellSetList stays null
            // afterwards.
            if (pickedSceneNodeList == null) {
                // update PickedSceneNodeList via PickNodeVisitor
                updatePickResults();
            }
            // create PickTraversal with pick cells flag
            PickTraversal ptt = this._createPickTraversal(
                    RenderModeEnum.PICK_CELLS, pickedSceneNodeList);
            // start the PickTraversal
            startSynchronousTraversal(ptt, this.getRenderer());
            pickedCellList = ptt.getList();
        }
        return (ISelectionList) pickedCellList.clone();
    }

    /**
     * Initiate a pick process using the current picking configuration 
     * (pick ray, rectangle, depth)
     */
    @Override
    public void pick() {
        // fire SelectionEvent from here.
        updatePickResults();
        // The event fires whenever the stored ray or rectangle is valid, even when
        // updatePickResults reused a cached list without a new traversal. With an invalid pick and
        // exceptions off, the node list becomes empty and no event is sent.
        if (pickValid) {
            SelectionEvent selectionEvent = new SelectionEvent(this);
            fireSelectionEvent(selectionEvent);            
        }
    }

    /**
     * Updates the pick list to reflect a new pick results. pick() fires a 
     * SelectionEvent after a successful pick; this method does not.
     */
    private void updatePickResults() {
        // On an invalid pick, the empty list is stored before the possible throw. With
        // throwOnInvalidPick set, the exception therefore leaves an empty node cache behind, and
        // the getters return that empty list until a setter or draw clears it.
        if (pickValid) {
            pickSceneNode();
        } else {
            pickedSceneNodeList = new SelectionList();
            if (throwOnInvalidPick) {
                throw new RuntimeException("pick: invalid ray or rectangle");
            }
        }
    }

    /**
     * Initiate a scene node pick process using the current picking 
     * configuration (pick ray, rectangle, depth)
     */
    @Override
    public synchronized void pickSceneNode() {
        // Does nothing while a node list is cached; clearPickCache, a pick setter or draw forces a
        // new traversal. It does not check pickValid itself, since that check lives in
        // updatePickResults. Passing the null list makes PickTraversal run its node pass and start
        // from a new empty SelectionList.
        if (pickedSceneNodeList == null) {
            // Also drops any cell and cell set lists, since they belong to the previous node pick.
            clearPickCache(); // use lazy update approach
            // create a PickTraversal with pick nodes flag
            PickTraversal pttr = this._createPickTraversal(
                RenderModeEnum.PICK_NODES, pickedSceneNodeList);
            // start the PickTraversal
            startSynchronousTraversal(pttr, this.getRenderer());
            pickedSceneNodeList = pttr.getList();
        }
    }

    /**
     * Adds a {@link SelectionListener}
     * 
     * @param selectionListener
     */
    @Override
    public synchronized void addSelectionListener(SelectionListener selectionListener) {
        // ArrayList allows duplicates, so a listener added twice is notified twice. Removal drops
        // only the first matching occurrence.
        _selectionListeners.add(selectionListener);
    }

    /**
     * Removes a {@link SelectionListener}
     * 
     * @param selectionListener
     */
    @Override
    public synchronized void removeSelectionListener(SelectionListener selectionListener) {
        _selectionListeners.remove(selectionListener);
    }

    /**
     * Notifies all selection listeners of the given event.
     */
    protected void fireSelectionEvent(SelectionEvent selectionEvent) {
    	// Copies the listener list under the lock and notifies outside it. A listener may
    	// therefore add or remove listeners inside pickListChanged without changing this loop, and
    	// synchronized methods on this viewer stay available while listeners run.
    	ArrayList SelectionListeners;
    	synchronized(this) {
    		SelectionListeners = (ArrayList)_selectionListeners.clone();
    	}
    	
        // iterate through the selection listeners, firing pickListChanged
        for (int i = 0; i < SelectionListeners.size(); i++) {
            SelectionListener selectionListener = (SelectionListener) SelectionListeners.get(i);
            selectionListener.pickListChanged(selectionEvent);
        }
    }

    /**
     * Update the renderer and any other scene node properties (such as extents,
     * etc) that are affected by viewport changes.
     */
    protected void update() {
        // The current output and outputType are re-sent to a PaintRenderer before the pass; other
        // renderer types are not touched.
        if (_renderer instanceof PaintRenderer) {
            ((PaintRenderer) _renderer).setOutput(output, outputType);
        }

        
        int width;
        int height;
        
        Viewport viewport;
 
        viewport = _viewport;

        // Without an explicit viewport the pass covers the whole window, from origin (0,0) to
        // getWidth by getHeight.
        if (viewport == null)  {
            width = getWidth();
            height = getHeight();
            
            viewport = new Viewport(0, 0, width, height);
        }

        _context.setWindow(viewport);

        double resolution;
        
        // _resolution is pixels per world unit, so multiplying pixel sizes by its inverse gives
        // world units. Example: with _resolution 40 and an 800x600 viewport at the origin, the
        // root gets bounds 0, 0, 20, 15.
        resolution = 1.0 / _resolution;
        
        _sceneRoot.setViewport(new ViewportBounds(viewport.getOriginX() * resolution,
            viewport.getOriginY() * resolution, viewport.getWidth() * resolution,
            viewport.getHeight() * resolution));

        // Runs in UPDATE mode and clears any selection list left on the root by an earlier draw or
        // pick.
        _sceneRoot.setRenderMode(RenderModeEnum.UPDATE);
        _sceneRoot.setSelectionList(null);

        // The visitor reads the shared context and the traverser carries the attribute frame, so
        // the update sees the window set above.
        UpdateVisitor visitor = new UpdateVisitor(_context);
        ForwardTraverser traverser = new ForwardTraverser(visitor, _attrFrame);
        traverser.traverse(_sceneRoot);

        return;
    }

    /**
     * Lays out the scene graph for the current viewport.
     */
    protected void layout() {
        // Repeats update's output, viewport and root preparation so that layout can also run on
        // its own. The root stays in UPDATE mode for the layout visitor.
        if (_renderer instanceof PaintRenderer) {
            ((PaintRenderer) _renderer).setOutput(output, outputType);
        }

        
        int width;
        int height;
        
        Viewport viewport;
 
        viewport = _viewport;

        if (viewport == null)  {
            width = getWidth();
            height = getHeight();
            
            viewport = new Viewport(0, 0, width, height);
        }

        _context.setWindow(viewport);

        double resolution;
        
        resolution = 1.0 / _resolution;
        
        _sceneRoot.setViewport(new ViewportBounds(viewport.getOriginX() * resolution,
            viewport.getOriginY() * resolution, viewport.getWidth() * resolution,
            viewport.getHeight() * resolution));

        _sceneRoot.setRenderMode(RenderModeEnum.UPDATE);
        _sceneRoot.setSelectionList(null);

        // The layout visitor uses the same context and frame as the update pass.
        LayoutVisitor visitor = new LayoutVisitor(_context);
        ForwardTraverser traverser = new ForwardTraverser(visitor, _attrFrame);
        traverser.traverse(_sceneRoot);

        return;
    }

    /**
     * Draws the scene graph into the current output.
     */
    protected void draw() {
    		// Drawing clears cached pick results, so the next pick getter re-runs its traversal.
    		clearPickCache();

    		if ( _renderer instanceof PaintRenderer) {
        		((PaintRenderer)_renderer).setOutput(output, outputType);
        }
    	
        int width;
        int height;
        
        Viewport viewport;
 
        viewport = _viewport;

        // Unlike update and layout, draw only sets the context window. It pushes no world-unit
        // bounds to the root, so the root keeps the bounds from the last pass that set them.
        if (viewport == null)  {
            width = getWidth();
            height = getHeight();
            
            viewport = new Viewport(0, 0, width, height);
        }

        _context.setWindow(viewport);
        // Among update, layout and draw, only draw copies the background and highlight mode into
        // the context.
        _context.setBackgroundColor(_backgroundColor);
        _context.setHighlightMode(_eHighlightMode);
    	
        // DRAW mode is paired with the user's selection list, which update and layout replace with
        // null.
        _sceneRoot.setRenderMode(RenderModeEnum.DRAW);
        _sceneRoot.setSelectionList(_selectionList);

        DrawVisitor visitor = new DrawVisitor(_context);
        ForwardTraverser traverser = new ForwardTraverser(visitor, _attrFrame);
        traverser.traverse(_sceneRoot);

        return;
    }

    /**
     * Shows or hides the watermark.
     * 
     * @param update
     */
    protected void setShowWatermark(boolean update) {
        // Delegates the flag to the root.
        _sceneRoot.setShowWatermark(update);
        return;
    }

    protected void setShowWatermark(boolean update, int days, String productName, String levelName, String testMessage) {
        // Passes the flag and the label values unchanged to the root's updateLabels; no value is
        // checked here.
        _sceneRoot.updateLabels(update, days, productName, levelName, testMessage);
        return;
    }

    /**
     * Governs both pick setters and updatePickResults. With false, invalid coordinates only mark
     * the pick invalid, and the node getters return an empty list.
     */
    protected void setThrowExceptionOnInvalidPick(boolean throwException) {
        this.throwOnInvalidPick = throwException;
    }

    /*
     * Member data
     */

    protected HighlightModeEnum _eHighlightMode;
    protected PickDepthEnum _ePickDepth;
    protected PickTypeEnum _ePickType;
    /**
     * Becomes false after a rejected ray or rectangle and stays false until a valid one is set.
     * Meanwhile the stored coordinates keep their last accepted values.
     */
    private boolean pickValid;
    
    
    /**
     * Traversal that renders the scene into an image output, optionally with
     * another renderer and selection list.
     */
    protected class GetImageTraversal implements ITraversalEvent {

        /**
         * Holds the image target, an optional substitute renderer and a selection list for one
         * image render.
         */
        public GetImageTraversal(Object target, IRenderer useRenderer, Color backgroundColor,
            ISelectionList selectionList) {
            this.output = target;
            this.renderer = useRenderer;
            this.selectionList = selectionList;
            return;
        }

        @Override
        public void traverse(Context context, AttributeFrame frame) {
            // A non-null renderer replaces both _renderer and the context's renderer for these
            // passes, and the previous renderer is kept for restoring. If _renderer was null
            // beforehand, currentRenderer stays null and the substitute remains installed
            // afterwards.
            IRenderer currentRenderer = null;
            if (this.renderer != null) {
                currentRenderer = _renderer;
                _renderer = renderer;
                _context.setRenderer(renderer);
            }

            // Switches the output to the target as IMAGE without changing the background. output
            // and outputType keep these values after the traversal, and the next update, layout or
            // draw sends them on to a PaintRenderer.
            setOutput(this.output, OutputTypeEnum.IMAGE, null);
            int width;
            int height;
            Viewport viewport;
            viewport = _viewport;
            if (viewport == null) {
                width = getWidth();
                height = getHeight();
                viewport = new Viewport(0, 0, width, height);
            }
            _context.setWindow(viewport);
            _context.setBackgroundColor(_backgroundColor);
            double resolution;
            resolution = 1.0 / _resolution;
            _sceneRoot.setViewport(new ViewportBounds(viewport.getOriginX() * resolution,
                viewport.getOriginY() * resolution, viewport.getWidth() * resolution,
                viewport.getHeight() * resolution));
            // The caller's list is installed before the update pass, so update, layout and draw in
            // this traversal all see it, unlike update(), which sets it to null.
            _sceneRoot.setSelectionList(selectionList);
            _sceneRoot.setRenderMode(RenderModeEnum.UPDATE);
            UpdateVisitor visitor0 = new UpdateVisitor(_context);
            ForwardTraverser traverser0 = new ForwardTraverser(visitor0, _attrFrame);
            traverser0.traverse(_sceneRoot);
            _sceneRoot.setRenderMode(RenderModeEnum.UPDATE);
            LayoutVisitor visitor1 = new LayoutVisitor(_context);
            ForwardTraverser traverser1 = new ForwardTraverser(visitor1, _attrFrame);
            traverser1.traverse(_sceneRoot);
            _sceneRoot.setRenderMode(RenderModeEnum.DRAW);
            // The draw pass uses the context and frame given to traverse, while the update and
            // layout passes above use the viewer's own.
            DrawVisitor visitor = new DrawVisitor(context);
            ForwardTraverser traverser = new ForwardTraverser(visitor, frame);
            traverser.traverse(_sceneRoot);
            // Restores the earlier renderer in both places only when a swap happened with a
            // previous renderer present.
            if (currentRenderer != null) {
                _renderer = currentRenderer;
                _context.setRenderer(_renderer);
            }

        } // public void traverse(Context context, AttributeFrame frame);

        private ISelectionList selectionList;
        private Object output;

        private IRenderer renderer;

    } // protected class GetImageTraversal

    /**
     * Support for pick ray cast operation
     */
    protected class PickTraversal implements ITraversalEvent, OpenGLInterface.JoglCallback {

        /**
         * Decides which passes joglCallback runs. The node pass runs for PICK_NODES mode or when
         * no starting list is given. The cell set pass runs for PICK_CELL_SETS, or for PICK_CELLS
         * while the viewer has no cached cell set list. The cell pass runs for PICK_CELLS.
         * Example: PICK_CELLS with a cached node list and no cell sets gives pickNodes false,
         * pickCellSets true and pickCells true.
         */
        public PickTraversal(Object target, RenderModeEnum renderMode, ISelectionList selectionList) {
            this.target = target;

            if ((renderMode == RenderModeEnum.PICK_NODES) || (selectionList == null)) {
                pickNodes = true;
            } else {
                pickNodes = false;
            }

            if (renderMode == RenderModeEnum.PICK_CELL_SETS) {
                pickCellSets = true;
                pickCells = false;
            } else if (renderMode == RenderModeEnum.PICK_CELLS) {
                /*
                 * If no cell sets have been picked yet, this traversal
                 * must start with a pick cell set pass.
                 */
                if (pickedCellSetList == null) {
                    pickCellSets = true;
                }

                pickCells = true;
            }

            // Works on a clone of the given list, or on a new empty list when none is given.
            // getList returns this working list after the passes.
            if (selectionList == null) {
                this.selectionList = new SelectionList();
            } else {
                this.selectionList = (ISelectionList) selectionList.clone(); }
        }

        public ISelectionList getList() {
            return selectionList;
        }

        @Override
        public void joglCallback() {

            // Reads the context and frame that traverse stored just before the callback.
            Context context = this.context;
            AttributeFrame frame = this.frame;
            
            // The selection list is installed while the mode is PICK_NODES. Update and layout then
            // run in UPDATE mode, and the mode returns to PICK_NODES for the PickNodeVisitor.
            if (pickNodes) {
                _sceneRoot.setRenderMode(RenderModeEnum.PICK_NODES);
                _sceneRoot.setSelectionList(selectionList);

                _sceneRoot.setRenderMode(RenderModeEnum.UPDATE);
                UpdateVisitor visitor0 = new UpdateVisitor(_context);
                ForwardTraverser traverser0 = new ForwardTraverser(visitor0, _attrFrame);
                traverser0.traverse(_sceneRoot);

                _sceneRoot.setRenderMode(RenderModeEnum.UPDATE);
                LayoutVisitor visitor1 = new LayoutVisitor(_context);
                ForwardTraverser traverser1 = new ForwardTraverser(visitor1, _attrFrame);
                traverser1.traverse(_sceneRoot);

                _sceneRoot.setRenderMode(RenderModeEnum.PICK_NODES);
                PickNodeVisitor visitor = new PickNodeVisitor(context);
                ForwardTraverser traverser = new ForwardTraverser(visitor, frame);
                traverser.traverse(_sceneRoot);
            }

            // The cell set pass uses the same working list, which holds the node pass result
            // whenever that pass ran.
            if (pickCellSets) {
                _sceneRoot.setRenderMode(RenderModeEnum.PICK_CELL_SETS);
                _sceneRoot.setSelectionList(selectionList);

                PickCellVisitor visitor = new PickCellVisitor(context);
                ForwardTraverser traverser = new ForwardTraverser(visitor, frame);
                traverser.traverse(_sceneRoot);
            }

            // Runs after any cell set pass in the same callback, using the same working list and a
            // PickCellVisitor in PICK_CELLS mode.
            if (pickCells) {
                _sceneRoot.setRenderMode(RenderModeEnum.PICK_CELLS);
                _sceneRoot.setSelectionList(selectionList);

                PickCellVisitor visitor = new PickCellVisitor(context);
                ForwardTraverser traverser = new ForwardTraverser(visitor, frame);
                traverser.traverse(_sceneRoot);
            }
            return;

        }

        @Override
        public void traverse(Context context, AttributeFrame frame) {
            // Only one pick shape goes into the context, chosen by _ePickType. The other shape's
            // stored coordinates are left aside.
            if (_ePickType == PickTypeEnum.RAY) {
                context.setPickRay(pickRayX, pickRayY);
            } else {
                context.setPickRectangle(pickRectLeft, pickRectTop, pickRectRight, pickRectBottom);
            }

            context.setPickDepth(_ePickDepth);

            // With a target, the output becomes IMAGE. The factory passes a null target, so picks
            // started by the getters leave the output alone.
            if (target != null) {
                setOutput(output, OutputTypeEnum.IMAGE, null);
            }

            int width;
            int height;
            // The viewport falls back to the full window, as in update, layout and draw.
            Viewport viewport = _viewport;
            if (viewport == null) {
                width = getWidth();
                height = getHeight();
                viewport = new Viewport(0, 0, width, height);
            }
            
            _context.setWindow(viewport);
            _context.setBackgroundColor(_backgroundColor);
            double resolution = 1.0 / _resolution;
            
            _sceneRoot.setViewport(new ViewportBounds(viewport.getOriginX() * resolution, viewport.getOriginY()
                * resolution, viewport.getWidth() * resolution, viewport
                .getHeight() * resolution));

            _sceneRoot.setSelectionList(null);

            // Stored for joglCallback, which takes no parameters.
            this.context = context;
            this.frame = frame;

            // An IOpenGLRenderer receives this traversal through requestJogl; any other renderer
            // gets joglCallback called directly. The fields are nulled right after, so the
            // callback sees a context only if it runs before requestJogl returns.
            if (_renderer instanceof IOpenGLRenderer) {
                ((IOpenGLRenderer) _renderer).requestJogl(this);
            } else {
                joglCallback();
            }

            this.context = null;
            this.frame = null;
        }

        private ISelectionList selectionList;

        /**
         * Set once by the constructor and read by joglCallback to choose its passes.
         */
        private boolean pickNodes = false;
        private boolean pickCellSets = false;
        private boolean pickCells = false;

        private Object target = null;

        Context context = null;

        AttributeFrame frame = null;

    } // protected class PickTraversal
    
    /**
     * Support for rendering as an SVG document.
     */
    protected class SVGTraversal implements ITraversalEvent {

        public SVGTraversal() {

        }

        @Override
        public void traverse(Context context, AttributeFrame frame) {

        	// Throws at once when no SVG renderer is set, before any renderer state changes.
        	if ( _SVGRenderer == null ) {
        		throw new RuntimeException("SVG Renderer not set");
        	}

        	// The active renderer is saved, then the SVG renderer is made active on both the field
        	// and the context for the passes below.
        	IRenderer bakRenderer = _renderer;
        	
        	_renderer = _SVGRenderer;
        	_context.setRenderer(_SVGRenderer);
            
            int width = 0;
            int height = 0;
            
            // The same viewport fallback and world-unit conversion as the other passes, with no
            // selection list.
            Viewport viewport = _viewport;
            if (viewport == null) {
                width = getWidth();
                height = getHeight();
                viewport = new Viewport(0,0,width, height);
            }
        	
            _context.setWindow(viewport);
            _context.setBackgroundColor(_backgroundColor);
            
            double resolution = 1.0 / _resolution;
            
            _sceneRoot.setViewport(new ViewportBounds(viewport.getOriginX() * resolution, viewport.getOriginY()
                    * resolution, viewport.getWidth() * resolution, viewport
                    .getHeight() * resolution));

            _sceneRoot.setSelectionList(null);

            _sceneRoot.setRenderMode(RenderModeEnum.DRAW);
            
            // update pass
            _sceneRoot.setRenderMode(RenderModeEnum.UPDATE);
            // Runs update and layout, then two full draw passes in DRAW mode. Each pass gets its
            // own visitor with the viewer's context and frame.
            UpdateVisitor uv = new UpdateVisitor(_context);
        	ForwardTraverser ft = new ForwardTraverser(uv,_attrFrame);
        	ft.traverse(_sceneRoot);

        	// layout pass
            _sceneRoot.setRenderMode(RenderModeEnum.UPDATE);
            LayoutVisitor lv = new LayoutVisitor(_context);
        	ForwardTraverser ftlv = new ForwardTraverser(lv,_attrFrame);
        	ftlv.traverse(_sceneRoot);
        	
        	// draw pass
            _sceneRoot.setRenderMode(RenderModeEnum.DRAW);
            DrawVisitor dv = new DrawVisitor(_context);
        	ForwardTraverser ftdv = new ForwardTraverser(dv,_attrFrame);
        	ftdv.traverse(_sceneRoot);

        	// second draw pass
            _sceneRoot.setRenderMode(RenderModeEnum.DRAW);
            DrawVisitor dv2 = new DrawVisitor(_context);
        	ForwardTraverser ftdv2 = new ForwardTraverser(dv2,_attrFrame);
        	ftdv2.traverse(_sceneRoot);
        	

        	// Restore the previous renderer
        	if ( bakRenderer != null ) {
        		// The previous renderer is restored only when one existed. With none, the SVG
        		// renderer stays as _renderer and in the context after the traversal.
        		_renderer = bakRenderer;
            	_context.setRenderer(_renderer);
        	}
        	

        } // public void traverse(Context context, AttributeFrame frame);

    } // protected class SVGTraversal

    protected class ReleaseCachesTraversal implements ITraversalEvent {

        public ReleaseCachesTraversal() {

        }

        @Override
        public void traverse(Context context, AttributeFrame frame) {

            // Runs with a null attribute frame, unlike the drawing passes, in DRAW mode and with
            // no selection list on the root.
            ReleaseCachesVisitor visitor = new ReleaseCachesVisitor(context);
            ForwardTraverser traverser = new ForwardTraverser(visitor, null);
            _sceneRoot.setRenderMode(RenderModeEnum.DRAW);
            _sceneRoot.setSelectionList(null);

            traverser.traverse(_sceneRoot);

            return;
        }

    } // protected class ReleaseCachesTraversal

    protected static class MeasureUtil {

        /**
         * Returns the width and height spans of the box from getScreenCoordinateBoundingBox.
         * Example: a box from (30,40) to (100,80) gives (70, 40). A node that yields no box makes
         * the subtraction throw NullPointerException.
         */
        public static PointFloat2 getScreenCoordinatesExtents(
            ISceneNode sceneNodeBase, int windowWidth, int windowHeight) {
            PointFloat2[] extent;
            float width;
            float height;

            extent = MeasureUtil.getScreenCoordinateBoundingBox(
                sceneNodeBase, windowWidth, windowHeight);

            width = extent[1].getX() - extent[0].getX();
            height = extent[1].getY() - extent[0].getY();

            return new PointFloat2(width, height);

        }

        public static PointFloat2[] getScreenCoordinateBoundingBox(
            ISceneNode sceneNodeBase, int windowWidth, int windowHeight) {
            // Rejects null at once, so the recursion below never meets a null node at the top of a
            // call.
            if (sceneNodeBase == null) {
                throw new NullPointerException();
            }

            PointFloat2[] returnValue = null;

            // Groups merge the boxes of their children; fields use the
            // screen projection of their coordinate extents.
            if (sceneNodeBase instanceof IGroupSceneNode) {
                // A group's box is the union of its children's boxes. Example: child boxes
                // (10,20)-(50,60) and (5,30)-(70,40) merge into (5,20)-(70,60).
                IGroupSceneNode groupSceneNode = 
                    (IGroupSceneNode) sceneNodeBase;
                
                List childList = groupSceneNode.getChildren();
                
                ISceneNode childNode;
                PointFloat2[] childExtent;
                
                if (null != childList) {
                    Iterator iterator = childList.iterator();
                    while (iterator.hasNext()) {
                        childNode = (ISceneNode) iterator.next();
                        
                        if (childNode instanceof ISceneNode) { 
                            childExtent = getScreenCoordinateBoundingBox(
                                childNode, windowWidth, windowHeight);
    
                            // Initialize the extent to the first child found.
                            if (returnValue == null) {
                               // The first non-null child box becomes the result array itself, so
                               // later merges write into that child's array. A child returning
                               // null before any box is found leaves the result null, and the next
                               // child is tried.
                               returnValue = childExtent;
                            }
                            else if (childExtent != null) {
                                // Validate min and max values. 
                                if (childExtent[0].getX() < returnValue[0].getX()) {
                                    returnValue[0].setValue(0, childExtent[0].getX()); 
                                }
                                if (childExtent[0].getY() < returnValue[0].getY()) {
                                    returnValue[0].setValue(1, childExtent[0].getY()); 
                                }
                                if (childExtent[1].getX() > returnValue[1].getX()) {
                                    returnValue[1].setValue(0, childExtent[1].getX()); 
                                }
                                if (childExtent[1].getY() > returnValue[1].getY()) {
                                    returnValue[1].setValue(1, childExtent[1].getY()); 
                                }
                            }
                        }
                    } // while (iterator.hasNext())
                } // if (null != childList)
            } else if (sceneNodeBase instanceof IField) {
                // A field contributes a box only when its mesh has coordinates whose true extents
                // are an ArrayPointFloat3 of exactly two points.
                IField fieldNode = (IField) sceneNodeBase;
                IMesh mesh = fieldNode.getMesh();
                if (mesh != null) {
                    IDataArray coordData= mesh.getCoordinates();
                    if (coordData != null) {
                        Array coordExtent = coordData.getTrueExtents();
                        if (coordExtent instanceof ArrayPointFloat3 
                            && coordExtent.getNumValues() == 2) {
                            ArrayPointFloat3 extentsPoints 
                                = (ArrayPointFloat3)coordExtent;
                            // The conversion is built from the window size and this node, and maps
                            // each of the two extent points to screen coordinates.
                            CoordinateConversion coordinateConversion = 
                                new CoordinateConversion(windowWidth, 
                                    windowHeight, sceneNodeBase);

                            PointFloat2 screenPoint0 = 
                                coordinateConversion.mapWorldToScreenCoordinate(
                                    extentsPoints.getValue(0));
                            PointFloat2 screenPoint1 = 
                                coordinateConversion.mapWorldToScreenCoordinate(
                                    extentsPoints.getValue(1)); 
                            returnValue = new PointFloat2[2];
                            // Orders the corners so that index 0 holds the minimum x and y, and
                            // index 1 the maximum. Example: screen points (100,40) and (30,80)
                            // take the else branch, giving [0] = (30,80) and [1] = (100,40). The y
                            // swap then yields (30,40) and (100,80). Equal x values also take the
                            // else branch.
                            if (screenPoint0.getX() < screenPoint1.getX()) {
                                returnValue[0] = screenPoint0;
                                returnValue[1] = screenPoint1;
                                // flip extents in y.
                                if (screenPoint0.getY() > screenPoint1.getY()) {
                                    float value = screenPoint0.getY();
                                    screenPoint0.setValue(1, screenPoint1.getY());
                                    screenPoint1.setValue(1, value);
                                }
                            } else {
                                returnValue[0] = screenPoint1;
                                returnValue[1] = screenPoint0;
                                // flip extents in y.
                                if (screenPoint0.getY() < screenPoint1.getY()) {
                                    float value = screenPoint0.getY();
                                    screenPoint0.setValue(1, screenPoint1.getY());
                                    screenPoint1.setValue(1, value);
                                }
                            }
                        } // if (coordExtent instanceof ArrayPointFloat3)
                    } 
                }
            } // else if (sceneNodeBase instanceof IField) 

            // Nodes that are neither groups nor fields, and empty groups, return null.
            return returnValue;

        }
    }

    /** A paint renderer without caches or painter, used for measuring. */
    protected static class MeasureRenderer extends PaintRenderer {

        /**
         * The measuring renderer needs no sorter, uses no caches, and has no painter. It keeps
         * transparency sorting and two-pass transparency enabled.
         */
        public MeasureRenderer() {
            _requiresSorter = false;
            _sortOnTransparency = true;
            _doesTwoPassTransparency = true;
            _usesCaches = false;
            
            _painter = null; 
        }

        /**
         * Sets the DPI used for printing.
         * 
         * @param val
         */
        @Override
        public void setPrinterDPI(float val) {
            // Only passes the value to the PaintRenderer implementation.
            super.setPrinterDPI(val);
        }

    }

    /*
     * Selection listeners
     */
    protected ArrayList<SelectionListener> _selectionListeners;
    protected ISelectionList _selectionList;
    
    /**
     * Lazily filled pick results. draw, the pick setters and pickSceneNode set them back to null
     * through clearPickCache.
     */
    private ISelectionList pickedSceneNodeList;
    private ISelectionList pickedCellSetList;
    private ISelectionList pickedCellList;
    protected SceneRoot _sceneRoot;
    protected Color _backgroundColor;
    /**
     * The resolution in pixels per world unit, first derived from the toolkit screen resolution in
     * the constructor.
     */
    protected float _resolution;
    protected int _debugLevel;

    @Override
    public PickDepthEnum getPickDepth() {
        return this._ePickDepth;
    }

    /**
     * Sets the {@link PickDepthEnum}. Clears the cache of pick data.
     * 
     * @param pickDepth
     *            Desired {@link PickDepthEnum}.
     */
    @Override
    public void setPickDepth(PickDepthEnum pickDepth) {
        // Setting the same depth returns early and keeps the cached results. A new depth clears
        // them, so the next getter picks again.
        if (this._ePickDepth == pickDepth) {
            return;
        }

        this._ePickDepth = pickDepth;

        clearPickCache();
    }

    @Override
    public PickTypeEnum getPickType() {
        return this._ePickType;
    }

    /**
     * Sets the pick ray to perform a ray pick.
     * 
     * @param x
     * @param y
     */
    @Override
    public void setPickRay(int x, int y) {
        // Accepts 0 <= x < width and 0 <= y < height. Example: with width 800 and height 600,
        // (799, 0) is kept, while (800, 0) marks the pick invalid.
        int oGetWidth = this.getWidth();
        int oGetHeight = this.getHeight();

        // Validate that pick range is sane
        if (x >= 0 && y >= 0 && x < oGetWidth && y < oGetHeight) {
            // Check for no change & return
            if (this._ePickType == PickTypeEnum.RAY && pickValid
                && (this.pickRayX == x && this.pickRayY == y)) {
                // A repeat of the same valid ray returns before clearPickCache, so cached results
                // stay usable.
                return;
            }

            // Update the pick data

            this._ePickType = PickTypeEnum.RAY;
            // Switches the pick type to RAY even if a rectangle was in use. The stored rectangle
            // values are kept for later.
            this.pickRayX = x;
            this.pickRayY = y;
            pickValid = true;
        }

        // Invalid pick coordinates
        else {
            // Keeps the previous coordinates but marks the pick invalid. With exceptions on, the
            // throw happens before clearPickCache, so any cached lists remain.
            pickValid = false;
            if (throwOnInvalidPick) {
                throw new IllegalArgumentException("setPickRay: " 
                    + "coordinates out of range: " 
                    + "x = " + x + ", y = " + y 
                    + ", width = " + oGetWidth + ", height = " + oGetHeight);
            }
        }

        // Reached for a changed valid ray, and for an invalid one when exceptions are off.
        clearPickCache();
        return;
    }

    /**
     * Gets the pick ray X
     * 
     * @return pick ray X
     */
    public int getPickRayX() {
        return this.pickRayX;
    }

    /**
     * Gets the pick ray Y
     * 
     * @return pick ray Y
     */
    public int getPickRayY() {
        return this.pickRayY;
    }

    /**
     * Sets the pick area to perform a rectangular pick.
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    public void setPickRectangle(int left, int top, int right, int bottom) {
        // Corners may be given in either order. Example: (300, 200, 100, 50) becomes left 100, top
        // 50, right 300, bottom 200.
        int t = 0;

        // Allow for regions defined in either direction.
        if (left > right) {
            t = left;
            left = right;
            right = t;
        }
        if (top > bottom) {
            t = top;
            top = bottom;
            bottom = t;
        }

        // Here right may equal the width and bottom may equal the height, unlike the ray check.
        // With width 800, right = 800 passes, and a rectangle where left == right is also
        // accepted.
        int oGetWidth = this.getWidth();
        int oGetHeight = this.getHeight();

        // Validate that pick range is sane
        if (left >= 0 && top >= 0 && right <= oGetWidth && bottom <= oGetHeight) {
            // Check for no change & return
            if (this._ePickType == PickTypeEnum.RECTANGLE && pickValid
                && (this.pickRectLeft == left && this.pickRectRight == right
                    && this.pickRectTop == top && this.pickRectBottom == bottom)) {
                // An identical valid rectangle returns before clearPickCache, so cached results
                // stay usable.
                return;
            }

            // Update the pick data
            this._ePickType = PickTypeEnum.RECTANGLE;
            // Switches the pick type to RECTANGLE. The normalized corners are stored, and the
            // stored ray is kept.
            this.pickRectLeft = left;
            this.pickRectRight = right;
            this.pickRectTop = top;
            this.pickRectBottom = bottom;
            pickValid = true;
        }

        else {
            // Same handling as an invalid ray. The old corners stay, pickValid turns false, and
            // with exceptions on the throw skips clearPickCache.
            pickValid = false;
            if (throwOnInvalidPick) {
                throw new IllegalArgumentException("setPickRectangle: " 
                    + "coordinates out of range: " 
                    + "left = " + left + ", top = " + top + ", " 
                    + "right = " + right + ", bottom = " + bottom 
                    + ", width = " + oGetWidth + ", height = " + oGetHeight);
            }
        }

        clearPickCache();
        return;
    }

    /**
     * Gets the pick rectangle left position
     * 
     * @return pick rectangle left
     */
    public int getPickRectangleLeft() {
        return this.pickRectLeft;
    }

    /**
     * Gets the pick rectangle right position
     * 
     * @return pick rectangle right
     */
    public int getPickRectangleRight() {
        return this.pickRectRight;
    }

    /**
     * Gets the pick rectangle top position
     * 
     * @return pick rectangle top
     */
    public int getPickRectangleTop() {
        return this.pickRectTop;
    }

    /**
     * Gets the pick rectangle bottom position
     * 
     * @return pick rectangle bottom
     */
    public int getPickRectangleBottom() {
        return this.pickRectBottom;
    }

    /**
     * Field initializers run before the constructor body, so this is already true during
     * construction. setThrowExceptionOnInvalidPick changes it.
     */
    private boolean throwOnInvalidPick = true;
}
