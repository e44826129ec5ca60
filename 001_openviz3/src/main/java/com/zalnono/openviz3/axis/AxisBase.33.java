package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Abstract base class holding the common axis functionality and data.
 */
@SuppressWarnings("deprecation")
abstract public class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent {
    
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    // Per wall (0-5): 1-based workbox axis used for the x, y and z text coordinates.
    protected static final int XWALL[] = {
            2, 1, 1, 3, 3, 2
    };
    /**
     * Together with XWALL and ZWALL, each wall's three entries form a permutation of 1, 2 and 3.
     * The two text coordinates and the plane level therefore always land on distinct point
     * components. For example, wall 0 maps x to component 1, y to 2 and z to 0.
     */
    protected static final int YWALL[] = {
            3, 3, 2, 2, 1, 1
    };
    protected final static int ZWALL[] = {
            1, 2, 3, 1, 2, 3
    };
    private static final Double zeroDouble = new Double(0.0);

    private static final double[][] QUAD_SIGNS_Y = new double[][] {
            {-1,-1,1,1},
            {-1,-1,1,1},
            {-1,-1,1,1},
            {-1,-1,1,1},
    };

    /**
     * Coefficients of the first text coordinate in the wall x and y directions.
     */
    protected double _d1, _d2;

    /**
     * Coefficients of the second text coordinate in the wall x and y directions.
     */
    protected double _e1, _e2;

    /**
     * Offset in the wall x direction
     */
    protected double _f1;

    /**
     * Offset in the wall y direction
     */
    protected double _f2;

    /**
     * Coordinate of the axis on the wall it is drawn against
     */
    protected double _planeLevel;

    /**
     * <code>_wall</code> defines which box is axis drawn against. (0-5)
     */
    protected int _wall;

    /**
     * The angle in degrees the text is rotated with billboard text
     */
    protected double _rollAngle;

    /**
     * The measured axis extents
     */
    protected ArrayPointFloat3 _axisExtents;

    /**
     * Set to true when measuring.
     */
    protected boolean _measuring;

    /**
     * Multiplier from points to workbox units, used by convertToWorkboxUnits for POINT and CM
     * lengths.
     */
    protected double _pointToViewportNDC;

    /**
     * Multiplier from pixels to workbox units, used by convertToWorkboxUnits for PIXEL lengths.
     */
    protected double _pixelToViewportNDC;

    /*
     * Collected Label Data
     */

    /**
     * Array of all of the results of label measurements
     */
    protected LabelUnitTextData _labelData[];

    /**
     * Count of items in _labelData array
     */
    protected int _labelDataCount;

    /*
     * Collected Unit Data
     */

    /**
     * Array of all of the results of unit measurements
     */
    protected LabelUnitTextData _unitData[];

    /**
     * Count of items in _unitData array
     */
    protected int _unitDataCount;

    /*
     * Collected Axis Data
     */

    /**
     * Array of results of axis measurements
     */
    protected LabelUnitTextData _textData[];

    /**
     * Count of items in _textData array
     */
    protected int _textDataCount;

    /*
     * Attributes
     */

    /**
     * textMode
     */
    protected AttributeEnum _textMode;

    /**
     * billboardTextSizeMode
     */
    protected AttributeEnum _billboardTextSizeMode;

    /**
     * Internal Chart matrix attribute
     */
    protected AttributeMatrix4x4 _matrix;

    /**
     * Axis text attributes, applied to the context for each text item when its extents are
     * measured.
     */
    protected AttributeDouble _textTextAngle;
    protected AttributeString _textFontFamily;
    protected AttributeEnum _textFontStyle;
    protected AttributeEnum _textFontWeight;
    protected AttributeBoolean _textTextUnderlined;
    protected AttributeBoolean _textTextStrikeThrough;

    // /////////// Scene parts //////////

    /*
     * Axis Dynamic Geometry
     */

    /**
     * _axleGeom is the axle as a GeometrySceneNode
     */
    protected GeometrySceneNode _axleGeom;

    /**
     * _majorTickMarkGeom are major tick marks as a GeometrySceneNode
     */
    protected ArrayList<GeometrySceneNode> _majorTickMarkGeom;

    /**
     * _minorTickMarkGeom are minor tick marks as a GeometrySceneNode
     */
    protected GeometrySceneNode _minorTickMarkGeom;

    /**
     * _axisLabelGeom is axis labels as a GeometrySceneNode
     */
    protected ArrayList<GeometrySceneNode> _axisLabelGeom;

    /**
     * _labelBoundingBoxesGeom are bounding boxes for labels
     */
    protected ArrayList<GeometrySceneNode> _labelBoundingBoxesGeom;

    /**
     * _labelExtentsGeom is bounding box geometry for labels
     */
    protected ArrayList<GeometrySceneNode> _labelExtentsGeom;

    /**
     * _axisUnitGeom is the axis unit array of GeometrySceneNode
     */
    protected ArrayList<GeometrySceneNode> _axisUnitGeom;

    /**
     * _unitExtentsGeom is extent boxes for units geometry
     */
    protected ArrayList<GeometrySceneNode> _unitExtentsGeom;

    /**
     * _axisTextGeom is axis text geometry
     */
    protected GeometrySceneNode _axisTextGeom;

    /**
     * _textExtentsGeom is extent box for text
     */
    protected GeometrySceneNode _textExtentsGeom;

    /**
     * _majorTickLineGeom is a GeometrySceneNode array for the major tick lines
     */
    protected ArrayList<GeometrySceneNode> _majorTickLineGeom;

    /**
     * _minorTickLineGeom is the minor tick line geometry
     */
    protected GeometrySceneNode _minorTickLineGeom;

    /**
     * Only when this and alignTextAnglesRelativeToAxis are both true is each text item's alignment
     * recomputed from its angle and screen position.
     */
    protected boolean _createPolarAxis = false;

    /**
     * Screen y threshold below which setTextAlignment mirrors the text alignment.
     */
    private double defaultScale = 1.;

    private boolean alignTextAnglesRelativeToAxis = false;

    private boolean boxesDirty = false;

    private int defaultAngle = 180;
    



    /**
     * Returns either NULL or an ISelectionList for that portion of the axis in
     * which the user has clicked
     */
    protected final ISelectionList _getAxisElementSelectionList(final AxisElementEnum type) {
    	// Stays null when nothing matches, so callers get null rather than an empty list.
    	ISelectionList axIsl = null;
    	if (type == AxisElementEnum.LABEL
    			|| type == AxisElementEnum.MASTER_LABEL) {
    		// *** LABELS
    		for (int wIdx=0; wIdx < this._axisLabelGeom.size(); wIdx++) {
    			ISceneNode node = this._axisLabelGeom.get(wIdx);
    			if (node != null) {
    				if (_labelDataCount > 0) {
    					for (int lIdx=0; lIdx < _labelDataCount; lIdx++) {
    						// A label node is selected only if at least one label entry both
    						// points at its geometry index and has the requested element type. The
    						// break adds each node once, however many entries share it.
    						if (_labelData[lIdx].getGeometryIndex() == wIdx && type == _labelData[lIdx].getElementType()) {
    							if (axIsl == null) {
    								axIsl = new SelectionList();
    							}
    							axIsl.addSceneNode(node);
    							break;
    						}
    					}
    				}
    			}
    		}
    	} else if (type == AxisElementEnum.UNIT
    			|| type == AxisElementEnum.UNIT_NAME) {
    		// *** UNITS (Major Label)
    		for (int wIdx=0; wIdx < this._axisUnitGeom.size(); wIdx++) {
    			ISceneNode node = this._axisUnitGeom.get(wIdx);
    			if (node != null) {
    				if (_unitDataCount > 0) {
    					for (int uIdx=0; uIdx < _unitDataCount; uIdx++) {
    						// Same rule as for labels: the unit entry must match both the geometry
    						// index and the element type.
    						if (_unitData[uIdx].getGeometryIndex() == wIdx && type == _unitData[uIdx].getElementType()) {
    							if (axIsl == null) {
    								axIsl = new SelectionList();
    							}
    							axIsl.addSceneNode(node);
    							break;
    						}
    					}
    				}
    			}
    		}
    	} else if (type == AxisElementEnum.TEXT) {
    		// *** AXIS TEXT
    		ISceneNode node = this._axisTextGeom;
    		if (node != null) {
    			// Single-node elements get a fresh list holding just that node.
    			axIsl = new SelectionList();
    			axIsl.addSceneNode(node);
    		}
    	} else if (type == AxisElementEnum.MAJOR_TICK_MARK) {
    		// *** MAJOR TICK MARKS
    		for (int wIdx=0; wIdx < this._majorTickMarkGeom.size(); wIdx++) {
    			ISceneNode node = this._majorTickMarkGeom.get(wIdx);
    			if (node != null) {
    				if (axIsl == null) {
    					axIsl = new SelectionList();
    				}
    				axIsl.addSceneNode(node);
    			}
    		}

    	} else if (type == AxisElementEnum.MAJOR_TICK_LINE) {
    		// *** MAJOR TICK LINES
    		for (int wIdx=0; wIdx < this._majorTickLineGeom.size(); wIdx++) {
    			ISceneNode node = this._majorTickLineGeom.get(wIdx);
    			if (node != null) {
    				if (axIsl == null) {
    					axIsl = new SelectionList();
    				}
    				axIsl.addSceneNode(node);
    			}
    		}
    	} else if (type == AxisElementEnum.MINOR_TICK_MARK) {
    		// *** MINOR TICK MARKS
    		ISceneNode node = this._minorTickMarkGeom;
    		if (node != null) {
    			axIsl = new SelectionList();
    			axIsl.addSceneNode(node);
    		}

    	} else if (type == AxisElementEnum.MINOR_TICK_LINE) {
    		// *** MINOR TICK LINES
    		ISceneNode node = this._minorTickLineGeom;
    		if (node != null) {
    			axIsl = new SelectionList();
    			axIsl.addSceneNode(node);
    		}
    	} else if (type == AxisElementEnum.AXLE) {
    		// *** AXLE
    		ISceneNode node = this._axleGeom;
    		if (node != null) {
    			axIsl = new SelectionList();
    			axIsl.addSceneNode(node);
    		}

    	}
    	return axIsl;
    }

    /**
     * Returns a string holding the value of the axis element which corresponds
     * to an entry in the data array or null if not found.
     */
    protected final String _getPickedString(final GeometrySceneNode geom, final int cellIndex) {
    	// Lists are searched in a fixed order, and the first list holding the node decides. If no
    	// entry matches the cell, null is returned at once without searching the later lists.
    	for (int wIdx=0; wIdx<this._axisLabelGeom.size(); wIdx++) {
    		if (geom == this._axisLabelGeom.get(wIdx)) {
    			for (int lIdx=0; lIdx < _labelDataCount; lIdx++) {
    				if (_labelData[lIdx].getGeometryIndex() == wIdx && _labelData[lIdx].getCellIndex() == cellIndex) {
    					return new String( _labelData[lIdx].getValueString() );
    				}
    			}
    			return null;
    		}
    	}

    	for (int wIdx=0; wIdx<this._axisUnitGeom.size(); wIdx++) {
    		if (geom == this._axisUnitGeom.get(wIdx)) {
    			for (int uIdx=0; uIdx < _unitDataCount; uIdx++) {
    				if (_unitData[uIdx].getGeometryIndex() == wIdx && _unitData[uIdx].getCellIndex() == cellIndex) {
    					return new String( _unitData[uIdx].getValueString() );
    				}
    			}
    			return null;
    		}
    	}

    	if (geom == this._axisTextGeom) {
    		// Axis text reads entry 0 regardless of cellIndex, so at least one text entry must
    		// exist whenever this node is picked.
    		return new String(_textData[0].getValueString());
    	}

    	// Bounding boxes and extent boxes share the label entries' geometry indices, so they
    	// resolve to the same label strings.
    	for (int wIdx=0; wIdx<this._labelBoundingBoxesGeom.size(); wIdx++) {
    		if (geom == this._labelBoundingBoxesGeom.get(wIdx)) {
    			for (int lIdx=0; lIdx < _labelDataCount; lIdx++) {
    				if (_labelData[lIdx].getGeometryIndex() == wIdx && _labelData[lIdx].getCellIndex() == cellIndex) {
    					return new String( _labelData[lIdx].getValueString() );
    				}
    			}
    			return null;
    		}
    	}

    	for (int wIdx=0; wIdx<this._labelExtentsGeom.size(); wIdx++) {
    		if (geom == this._labelExtentsGeom.get(wIdx)) {
    			for (int lIdx=0; lIdx < _labelDataCount; lIdx++) {
    				if (_labelData[lIdx].getGeometryIndex() == wIdx && _labelData[lIdx].getCellIndex() == cellIndex) {
    					return new String( _labelData[lIdx].getValueString() );
    				}
    			}
    			return null;
    		}
    	}

    	for (int wIdx=0; wIdx<this._unitExtentsGeom.size(); wIdx++) {
    		if (geom == this._unitExtentsGeom.get(wIdx)) {
    			for (int uIdx=0; uIdx < _unitDataCount; uIdx++) {
    				if (_unitData[uIdx].getGeometryIndex() == wIdx && _unitData[uIdx].getCellIndex() == cellIndex) {
    					return new String( _unitData[uIdx].getValueString() );
    				}
    			}
    			return null;
    		}
    	}

    	if (geom == this._textExtentsGeom) {
    		return new String(_textData[0].getValueString());
    	}

    	return null;
    }

    /**
     * Returns a string holding the value of the axis element which corresponds
     * to an entry in the data array or null if not found.
     * @param selectionList
     * @return _getPickedString(gsn,cellIdx)
     */
    protected final String _getSelectedString(final ISelectionList selectionList) {

    	String str = null;

    	// An empty selection list yields null.
    	int count = selectionList.getNumberSelectedSceneNodes();

    	if (count > 0) {
    		for (int idx=0; idx<count; idx++) {
    			ISelectedSceneNode selectedSceneNode = selectionList.getSelectedSceneNode(idx);
    			if (selectedSceneNode != null) {
    				ISceneNode gsnBase = selectedSceneNode.getSceneNode();
    				if (gsnBase != null && gsnBase instanceof GeometrySceneNode) {
    					// Only the first cell set and its first cell are considered for each
    					// selected node. The first node that resolves to a string wins.
    					ISelectedCellSet selectedCellSet = selectedSceneNode.getSelectedCellSet(0);
    					if (selectedCellSet != null) {
    						int cellIndex = selectedCellSet.getSelectedCell(0);
    						str = _getPickedString((GeometrySceneNode)gsnBase,cellIndex);
    						if (str != null) {
    							return str;
    						}
    					}
    				}
    			}
    		}
    	}

    	return null;
    }




    /**
     * Identity mapping from a nice point to an axle position, kept as an overridable hook in both
     * double and BigDecimal forms.
     */
    protected double axleFunction(double nicePoint) { return nicePoint; };
    protected BigDecimal axleFunction(BigDecimal nicePoint) { return nicePoint; };

    /**
      * converts unit from units to workbox coordinates
    * @param length
    * length
    * @param units
    * units
      * @return workbox units
      */
    protected double convertToWorkboxUnits(final double length, DimensionUnitsEnum units) {
      // WORKBOX lengths pass through unchanged, and so does any unit not listed below.
      if (units == DimensionUnitsEnum.WORKBOX) {
        return length;
    }
      else if (units == DimensionUnitsEnum.CM)
        return _pointToViewportNDC * (10.0 * length) * 72.27 / 25.4;
      else if (units == DimensionUnitsEnum.POINT)
        return _pointToViewportNDC * length;
      else if (units == DimensionUnitsEnum.PIXEL)
          return _pixelToViewportNDC * length;
      else
          return length;
      }

    /**
    * Adjusts a vector for the aspect ratio
    * @param length
    * length
    * @return the length with the aspect ratio taken into account
    */
    protected double adjustForAspectRatio(final double length) {
      double newLength = length;
      // Get the length for the two axis on the axis wall.
      AxisEnum workboxAxis = this.domainAxisToWorkboxAxis(this.getAxis());

      // Picks the workbox component running across the wall, using the same wall tables as text
      // placement. The Z axis is treated like X.
      int axis0;
      if (workboxAxis == AxisEnum.X )
          axis0 = YWALL[_wall] - 1;
      else if (workboxAxis == AxisEnum.Y)
          axis0 = XWALL[_wall] - 1;
      else
          axis0 = YWALL[_wall] - 1;

      // Only lengths along workbox X are corrected, scaled by yScale/xScale. For example, with
      // yScale 2 and xScale 1 a length of 0.1 becomes 0.2.
      if (axis0 == 0) {
        Matrix4x4 mat =  _matrix.getMatrix();
        double adjust = mat.getYScale() / mat.getXScale();
        newLength *= adjust;
      }
      return newLength;
      }

    /**
      * clear if not measuring
      */
    protected void clearAxisField() {
        // A measuring pass only drops the collected extents. Geometry fields are emptied only
        // outside measurement.
        if (_measuring) {
            // We throw away all measurements before we accumulate new ones.
            _axisExtents = null;
        } else {
            // Nodes stay in their lists and only their fields are cleared, so the geometry indices
            // stored in label and unit entries keep referring to the same positions.
            for (int wIdx=0; wIdx<_labelBoundingBoxesGeom.size(); wIdx++) {
                ((GeometrySceneNode)(_labelBoundingBoxesGeom.get(wIdx))).setField(null);
            }
            for (int wIdx=0; wIdx<_labelExtentsGeom.size(); wIdx++) {
                ((GeometrySceneNode)(_labelExtentsGeom.get(wIdx))).setField(null);
            }
            for (int wIdx=0; wIdx<_unitExtentsGeom.size(); wIdx++) {
                ((GeometrySceneNode)(_unitExtentsGeom.get(wIdx))).setField(null);
            }
            if (_textExtentsGeom != null) {
                ((GeometrySceneNode)_textExtentsGeom).setField(null);
            }


            if (_axleGeom != null) {
                ((GeometrySceneNode)_axleGeom).setField(null);
            }
            for (int wIdx=0; wIdx<_majorTickMarkGeom.size(); wIdx++) {
                ((GeometrySceneNode)_majorTickMarkGeom.get(wIdx)).setField(null);
            }
            if (_minorTickMarkGeom != null) {
                ((GeometrySceneNode)_minorTickMarkGeom).setField(null);
            }

            for (int wIdx=0; wIdx<_axisLabelGeom.size(); wIdx++) {
                ((GeometrySceneNode)(_axisLabelGeom.get(wIdx))).setField(null);
            }
            for (int wIdx=0; wIdx<_axisUnitGeom.size(); wIdx++) {
                ((GeometrySceneNode)(_axisUnitGeom.get(wIdx))).setField(null);
            }
            if (_axisTextGeom != null) {
                _axisTextGeom.setField(null);
            }


            for (int wIdx=0; wIdx<_majorTickLineGeom.size(); wIdx++) {
                ((GeometrySceneNode)(_majorTickLineGeom.get(wIdx))).setField(null);
            }
            if (_minorTickLineGeom != null) {
                ((GeometrySceneNode)(_minorTickLineGeom)).setField(null);
            }
        }
    }
    
    void setTextAlignment(AttributeDouble textAngle, LabelUnitTextData item, float baseV) {
    	double ang = 0;
    	// An unset angle, or a value that is not a Double, counts as 0 degrees.
    	if (textAngle.getSourceMode() != AttributeSourceModeEnum.UNSET) {
    		if (textAngle.getValue() instanceof Double) {
    			ang = ((Double)textAngle.getValue()).doubleValue();
    		}
    	}
    	ang = normalizeAngle(ang);
    	// align to text centered on corner and keep it consistent after text rotation
    	TextVerticalAlignmentEnum tva = TextVerticalAlignmentEnum.BOTTOM;
    	TextHorizontalAlignmentEnum tha = null;
    	// Each 90-degree band centred on a multiple of 90 picks the anchor on the side facing the
    	// rotation. For example, 90 degrees gives MIDDLE/RIGHT, 180 gives BOTTOM/CENTER and 300
    	// gives MIDDLE/LEFT.
    	if (ang < 45) {
    		tva = TextVerticalAlignmentEnum.TOP;
    		tha = TextHorizontalAlignmentEnum.CENTER;
    	} else if (ang < 135) {
    		tva = TextVerticalAlignmentEnum.MIDDLE;
    		tha = TextHorizontalAlignmentEnum.RIGHT;
    	} else if (ang < 225) {
    		tva = TextVerticalAlignmentEnum.BOTTOM;
    		tha = TextHorizontalAlignmentEnum.CENTER;
    	} else if (ang < 315) {
    		tva = TextVerticalAlignmentEnum.MIDDLE;
    		tha = TextHorizontalAlignmentEnum.LEFT;
    	} else {
    		tva = TextVerticalAlignmentEnum.BASELINE;
    		tha = TextHorizontalAlignmentEnum.CENTER;
    	}
    	// align to consistent text angle range on both sides of polar axis
    	boolean crossCheck = convertYToScreen(baseV) < defaultScale;

    	// Below the threshold the anchor is mirrored: TOP and BOTTOM swap, and LEFT and RIGHT
    	// swap. MIDDLE, BASELINE and CENTER are unchanged, so 90 degrees becomes MIDDLE/LEFT.
    	if (crossCheck) {
    		if (tva == TextVerticalAlignmentEnum.TOP) tva = TextVerticalAlignmentEnum.BOTTOM;
    		else if (tva == TextVerticalAlignmentEnum.BOTTOM) tva = TextVerticalAlignmentEnum.TOP;
    		if (tha == TextHorizontalAlignmentEnum.LEFT) tha = TextHorizontalAlignmentEnum.RIGHT;
    		else if (tha == TextHorizontalAlignmentEnum.RIGHT) tha = TextHorizontalAlignmentEnum.LEFT;
    	}
    	item.setHorizontalAlignment(tha);
    	item.setVerticalAlignment(tva);
    }
    
    /**
     * Update the text boxes on the context
     * 
     * @param context Context to update boxes on.
     */
    protected final void updateTextExtentsBoxes(final Context context) {
        // Extents are measured only for billboard text.
        if (_textMode.getValue() != TextModeEnum.BILLBOARD) {
            return;
        }

        // Returning on an empty list guarantees that _textData[0], read below, exists.
        if (_textDataCount <= 0) {
          return;
        }


        // Put text positions (x,y,z) into an array point the correct
        // way depending on the walls and into a string array.
        Dimensions dims = new Dimensions(_textDataCount);
        ArrayPointFloat3 textPosition = new ArrayPointFloat3(dims);
        ArrayString textStr = new ArrayString(dims);
        ArrayColor textColor = new ArrayColor(dims);
        NullMask textMask = new NullMask(dims);

        int xIndex = XWALL[_wall] - 1;
        int yIndex = YWALL[_wall] - 1;
        int zIndex = ZWALL[_wall] - 1;
        for (int i=0; i<_textDataCount; i++) {
            double d0 = _textData[i].getU();
            double d1 = _textData[i].getV();

            PointFloat3 point = new PointFloat3();
            // Wall coordinates are linear in (u, v): x = u*_d1 + v*_e1 + _f1 and y = u*_d2 + v*_e2
            // + _f2. For example, u=2, v=1, _d1=1, _e1=0 and _f1=0.5 give x = 2.5.
            point.setValue(
                    xIndex,
                    (float)(d0 * _d1 + d1 * _e1 + _f1));
            point.setValue(
                    yIndex,
                    (float)(d0 * _d2 + d1 * _e2 + _f2));
            point.setValue(zIndex, (float)_planeLevel);
            textPosition.setValue(i, point);
            textStr.setValue(i, _textData[i].getText());
            textColor.setValue(i, _textData[i].getColor());
            textMask.setNull(i, _textData[i].isNull());
            
            // Alignment must be set here, before the measuring loop below reads it from each item.
            if( _createPolarAxis && this.alignTextAnglesRelativeToAxis ) {
                // align to consistent text angle range on both sides of polar axis
                float baseV = (float)(d0 * _d2 + d1 * _e2 + _f2);            
                setTextAlignment(_textTextAngle, _textData[i], baseV);                
            }
        }

        // Save the current context and set to the default state
        double baselineVector[] = new double[3];
        double upVector[] = new double[3];   
        AttributeEnum horizontalAlign = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        AttributeEnum verticalAlign = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
        
        // The try/finally restores the context's font state even if measuring throws, so later
        // drawing does not inherit these settings.
        context.saveFontAttributes();
        try {
            // The first item's scale-text flag applies to every item.
            boolean scaleText = _textData[0].isScaleText();

            // Apply the attributes to the context
            for (int i=0; i<_textDataCount; i++) {
                horizontalAlign.setValue(_textData[i].getHorizontalAlignment());
                verticalAlign.setValue(_textData[i].getVerticalAlignment());
                   
                // Alignment is read back from the attributes after this call, so any change made
                // by the call is what reaches the context.
                evaluateTextOrientationAlignment(_textData[i].getTextAngle(), upVector, baselineVector, horizontalAlign, verticalAlign );
                PointFloat3 baseline = new PointFloat3((float)baselineVector[0], (float)baselineVector[1], (float)baselineVector[2]);
                PointFloat3 up = new PointFloat3((float)upVector[0], (float)upVector[1], (float)upVector[2]);
                context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)horizontalAlign.getValue()); 
                context.setTextVerticalAlignment((TextVerticalAlignmentEnum)verticalAlign.getValue());                  
                
                
                setTextAttributesToContext(context, AxisElementEnum.TEXT, 0, _textFontFamily, _textFontStyle, _textFontWeight, _textTextUnderlined, _textTextStrikeThrough, _textMode, _textData[i].getTextAngle());                


                // The position is recomputed with the same formula as the first loop, because text
                // extents are measured at the item's placed location.
                double d0 = _textData[i].getU();
                double d1 = _textData[i].getV();
    
                PointFloat3 point = new PointFloat3();
                point.setValue(
                        xIndex,
                        (float)(d0 * _d1 + d1 * _e1 + _f1));
                point.setValue(
                        yIndex,
                        (float)(d0 * _d2 + d1 * _e2 + _f2));
                point.setValue(zIndex, (float)_planeLevel);
            

                if (_textMode.getValue() == TextModeEnum.BILLBOARD) {
                    if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                        context.setFontSize(_textData[i].getTextSize());
                    } else {
                        context.setTextScale(_textData[i].getTextSize() );
                    }

                    // Billboard rotation adds the view roll angle to the item's own text angle.
                    context.setTextRotation(_textData[i].getTextAngle() + this._rollAngle);

                } else {
                    context.setTextScale(_textData[i].getTextSize());
                    context.setTextBaselineVector(baseline);
                    context.setTextUpVector(up);
                }
                
                // Extents come back as four corners, which are copied into the item one coordinate
                // at a time.
                ArrayPointFloat3 corners = context.getTextExtents(_textData[i].getText(), scaleText, point, null);

                for (int j=0; j<4; j++) {
                    _textData[i].setExtentX(
                            j,corners.getValue(j).getX()
                            );
                    _textData[i].setExtentY(
                            j,corners.getValue(j).getY()
                            );
                    _textData[i].setExtentZ(
                            j,corners.getValue(j).getZ()
                            );
                }
            }
        } finally {
            context.restoreFontAttributes();
        }

        // Boxes are built only after the context is restored, from the extents stored on the
        // items.
        generateTextBoxes(AxisElementEnum.TEXT_EXTENT_BOX, context);
    }

   
    
}
