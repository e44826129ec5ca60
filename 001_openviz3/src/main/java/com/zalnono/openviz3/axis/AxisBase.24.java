package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * Base class for Axis implementations.<br>
 * 
 * This class is a base class for providing common implementation for axes. It has several generic properties and methods
 * that apply to all axes.
 */
public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    private static final Double zeroDouble = new Double(0);

    /** Geometry scene node holding the text extent boxes */
    protected GeometrySceneNode _textExtentsGeom;

    /** The scene nodes material opacity attribute for all text extent geometries */
    protected AttributeDouble _textExtentsSurfaceOpacity;

    /** The current text rendering mode */
    protected AttributeEnum _textMode;

    protected boolean _measuring;
    protected LabelUnitTextData[] _textData;
    protected int _textDataCount;

    protected boolean _createPolarAxis = false;

    private boolean alignTextAnglesRelativeToAxis = false;

    private boolean boxesDirty = false;

    protected final void generateTextBoxes(AxisElementEnum element, Context context)
    {

        // Each text entry contributes four box corners, so three entries give twelve vertices.
        int textExtentVertexCount = _textDataCount * 4;

        // With no text entries nothing is built, and any existing box geometry is left unchanged.
        if (textExtentVertexCount <= 0)
            return;

        PointFloat3 pointFloat3 = null;

        Dimensions textExtentDimensions = new Dimensions(textExtentVertexCount);
        final ArrayPointFloat3 arrayPointFloat3 = new ArrayPointFloat3(textExtentDimensions);
        ArrayString arrayImageMapAreas = null;

        final String imageMapTemplate = getTextImageMapTemplate();

        AxisImageMapAreaParser axisImageMapAreaParser = null;
        // Image map areas are collected only on a real pass, not while measuring, in THREE_D text
        // mode and with a template set.
        if (imageMapTemplate != null && !_measuring && (_textMode.getValue() == TextModeEnum.THREE_D))
        {
            arrayImageMapAreas = new ArrayString(new Dimensions(_textDataCount));
            axisImageMapAreaParser = new AxisImageMapAreaParser(imageMapTemplate);
        }

        int count = 0;
        for (int i = 0; i < _textDataCount; i++)
        {
            // each text entry contributes the four corners of its background box
            for (int j = 0; j < 4; j++)
                if (element == AxisElementEnum.TEXT_EXTENT_BOX)
                {
                    pointFloat3 = new PointFloat3();
                    pointFloat3.setValue(0, _textData[i].getXBackgroundVertex(j));
                    pointFloat3.setValue(1, _textData[i].getYBackgroundVertex(j));
                    pointFloat3.setValue(2, _textData[i].getZBackgroundVertex(j));

                    arrayPointFloat3.setValue(count, pointFloat3);
                    count++;
                }
            if (arrayImageMapAreas != null)
            {
                // The count advances by four per entry, so count / 4 - 1 is the current entry;
                // after the third entry count is 12 and the index is 2.
                int index = (count / 4) - 1;
                final String elementFullString = _textData[i].getFullString();

                final String str = axisImageMapAreaParser.tokenize(elementFullString);
                arrayImageMapAreas.setValue(index, str);
            }
            // The polar step runs only after the entry's four corners are stored, so count points
            // just past them.
            if (!_createPolarAxis || _measuring)
                continue;
            orientTickQuad(alignTextAnglesRelativeToAxis, arrayPointFloat3, count);
        }

        // A measuring pass only feeds the boxes into the axis extents; no geometry is created or
        // changed.
        if (_measuring)
        {
            updateAxisExtents(arrayPointFloat3);
        }
        else
        {
            // create the axis text box geometry
            final UnstructuredField unstructuredField = new UnstructuredField(arrayPointFloat3);
            // One quadrilateral cell per text entry, matching the four vertices stored for each.
            final QuadrilateralCellSet quadrilateralCellSet = new QuadrilateralCellSet(_textDataCount);
            unstructuredField.addCellSet(quadrilateralCellSet);

            // attach the image map areas as cell data
            if (arrayImageMapAreas != null)
            {
                DataArray dataArray = new DataArray(arrayImageMapAreas);
                dataArray.setTag(DataTagEnum.IMAGE_MAP_AREA);

                quadrilateralCellSet.addCellData(dataArray);
            }

            // The node is created once and reused on later passes; setVisible re-shows it if it
            // was hidden.
            if (_textExtentsGeom == null)
            {
                _textExtentsGeom = new GeometrySceneNode(unstructuredField);
                // Boxes are not pickable, so they do not capture picks meant for the axis.
                _textExtentsGeom.getSceneNodeAttributes().setPickableSceneNode(false);
                addChild(_textExtentsGeom);
            }
            else
            {
                _textExtentsGeom.setField(unstructuredField);
                _textExtentsGeom.setVisible(true);
            }

            if (_createPolarAxis)
                _textExtentsGeom.getSceneNodeAttributes().setExcludeFromSceneExtents(!boxesDirty);

            // The opacity attribute is created once, on the first node, and reset to zero on every
            // pass, so the boxes render fully transparent.
            if (_textExtentsSurfaceOpacity == null)
            {
                _textExtentsSurfaceOpacity = new AttributeDouble("surfaceOpacity",
                        AttributeBehaviorModeEnum.INHERITABLE);
                _textExtentsGeom.getAttributeList().addAttribute(_textExtentsSurfaceOpacity);
            }
            if (_textExtentsSurfaceOpacity != null)
                _textExtentsSurfaceOpacity.setValue(zeroDouble);
        }
    }

    /**
     * This method is used to create the line geometry used for the major tick lines.
     * 
     * @return GeometrySceneNode representing the major tick line geometry
     */
    protected GeometrySceneNode createMajorTickLineSceneNode(IField field)
    {
        return new GeometrySceneNode(field);
    }

}
