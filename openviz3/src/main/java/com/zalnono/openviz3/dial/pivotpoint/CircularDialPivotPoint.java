/*
 * Draws the round hub at the dial's pivot point as a bevelled disc, with its radius, height,
 * bevel, border and needle-cap settings held as attributes. Unlike the needle button, sizes here
 * are used exactly as given rather than multiplied by an axis radius, and the disc is centred on
 * the inherited _pivotPoint. Setters for the radius, bevel and needle-cap settings call
 * relayoutDial, while the height and border setters call sendUpdateNeeded instead. updateGeometry
 * rebuilds one surface field and places it in the single scene node attached in the constructor.
 */
package com.zalnono.openviz3.dial.pivotpoint;

import com.zalnono.openviz3.dial.DialBevelStyleEnum;
import com.zalnono.openviz3.dial.DialManipulator;
import com.zalnono.openviz3.dial.IDialPivotPoint;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

public class CircularDialPivotPoint extends DialManipulator.DialPivotPoint implements IDialPivotPoint {

   public CircularDialPivotPoint() {
      this("CircularDialPivotPoint");
   }
   public CircularDialPivotPoint ( String name ) {
      super(name);
      AttributeList al = getAttributeList();

      // The defaults are absolute units: a disc of radius 0.1 and height 0.1 with a bevel radius
      // of 0.025, because updateGeometry passes these values straight through without scaling.
      this.pivotPointRadius = 
         new AttributeDouble("pivotPointRadius", new Double(0.1));
      al.addAttribute(this.pivotPointRadius);
      
      this.pivotPointHeight = 
         new AttributeDouble("pivotPointHeight", new Double(0.1));
      al.addAttribute(this.pivotPointHeight);
      
      this.bevelStyle = 
         new AttributeEnum("bevelStyle", DialBevelStyleEnum.ROUND);
      al.addAttribute(this.bevelStyle);
      
      this.bevelRadius = 
         new AttributeDouble("bevelRadius", new Double(0.025));
      al.addAttribute(this.bevelRadius);
      
      // By default the cap radius of 0.125 is slightly wider than the 0.1 pivot disc, and the cap
      // thickness of 0.01 is a tenth of its height.
      this.needleCapRadius = 
         new AttributeDouble("needleCapRadius", new Double(0.125));
      al.addAttribute(this.needleCapRadius);
      
      this.needleCapThickness = 
         new AttributeDouble("needleCapThickness", new Double(0.01));
      al.addAttribute(this.needleCapThickness);
      
      this.showNeedleCaps = 
         new AttributeBoolean("showNeedleCaps", new Boolean(false));
      al.addAttribute(this.showNeedleCaps);
      
      this.showNeedleCapBorders = 
         new AttributeBoolean("showNeedleCapBorders", new Boolean(false));
      al.addAttribute(this.showNeedleCapBorders);
      
      this._showBorder = 
         new AttributeBoolean("showBorder", new Boolean(false));
      al.addAttribute(this._showBorder);
      
      // One node holds the whole pivot surface. It is attached beneath this component once, and
      // updateGeometry only swaps the field it carries.
      this.pivotGeometry = new GeometrySceneNode( null );
      
      super.addChild( this.pivotGeometry );
   }

   public DialBevelStyleEnum getBevelStyle() { 
      return (DialBevelStyleEnum)bevelStyle.getValue(); 
   }
   public void setBevelStyle ( DialBevelStyleEnum value ) {
      if ( getBevelStyle() == value ) return;
      bevelStyle.setValue( value );
      // Bevel changes go through relayoutDial rather than sendUpdateNeeded, the same as the radius
      // and needle-cap setters.
      relayoutDial();
   }

   public double getBevelRadius() { 
      return bevelRadius.getValue().doubleValue(); 
   }
   public void setBevelRadius ( double value ) {
      if ( getBevelRadius() == value ) return;
      this.bevelRadius.setValue(new Double(value));
      relayoutDial();
   }

   public double getPivotPointRadius() { 
      return pivotPointRadius.getValue().doubleValue(); 
   }
   public void setPivotPointRadius ( double value ) {
      if ( getPivotPointRadius() == value ) return;
      this.pivotPointRadius.setValue(new Double(value));
      relayoutDial();
   }

   public boolean getShowNeedleCaps() { 
      return showNeedleCaps.getValue().booleanValue(); 
   }
   public void setShowNeedleCaps ( boolean value ) {
      // The setter returns early only when the value is equal and already marked SET_BY_USER. An
      // equal value coming from another source mode is still written, and a relayout is requested.
      if ( getShowNeedleCaps() == value 
              && showNeedleCaps.getSourceMode() ==
         AttributeSourceModeEnum.SET_BY_USER ) return;
      this.showNeedleCaps.setValue(new Boolean(value));
      relayoutDial();
   }

   public double getNeedleCapRadius() { 
      return needleCapRadius.getValue().doubleValue(); 
   }
   public void setNeedleCapRadius ( double value ) {
      if ( getNeedleCapRadius() == value ) return;
      this.needleCapRadius.setValue(new Double(value));
      relayoutDial();
   }

   public boolean getShowNeedleCapBorders() { 
      return showNeedleCapBorders.getValue().booleanValue(); 
   }
   public void setShowNeedleCapBorders ( boolean value ) {
      // The same two-part test as for showNeedleCaps applies, so an equal value that was not
      // user-set still triggers relayoutDial.
      if ( getShowNeedleCapBorders() == value
              && showNeedleCapBorders.getSourceMode() ==
         AttributeSourceModeEnum.SET_BY_USER ) return;
      this.showNeedleCapBorders.setValue(new Boolean(value));
      relayoutDial();
   }

   public double getNeedleCapThickness() { 
      return needleCapThickness.getValue().doubleValue(); 
   }
   public void setNeedleCapThickness ( double value ) {
      if ( getNeedleCapThickness() == value ) return;
      this.needleCapThickness.setValue(new Double(value));
      relayoutDial();
   }

   public double getPivotPointHeight() { 
      return pivotPointHeight.getValue().doubleValue(); 
   }
   public void setPivotPointHeight ( double value ) {
      // A height change requests only sendUpdateNeeded, not a relayout, which matches the border
      // setter below.
      if ( getPivotPointHeight() == value
              ) return;
      this.pivotPointHeight.setValue(new Double(value));
      this.sendUpdateNeeded();
   }

   public boolean getShowBorder() {
      return this._showBorder.getValue().booleanValue(); 
   }
   public void setShowBorder(boolean value) {
      if ( this.getShowBorder() == value 
              && this._showBorder.getSourceMode() ==
         AttributeSourceModeEnum.SET_BY_USER ) return;
      this._showBorder.setValue(new Boolean(value));
      this.sendUpdateNeeded();
   }
   
   @Override
   protected void 
   updateGeometry ( Context context )  {
      // The old field is detached first, so the node holds nothing while the new surface is
      // generated.
      pivotGeometry.setField( null );
      
      // Full circle around the pivot point
      ArrayPointFloat3 unstPoints = new ArrayPointFloat3(new Dimensions(0));
      UnstructuredField ucField = new UnstructuredField( unstPoints );
      // The disc is centred on _pivotPoint and uses the pivot radius, height and bevel unscaled.
      // With the defaults this gives a disc of radius 0.1 and height 0.1 with a 0.025 bevel, and
      // the border flag is read straight from its attribute.
      this.generateArcSegment3DSurface( 
         ucField,
         unstPoints,
         this._pivotPoint,
         0, 
         this.getPivotPointRadius(), 
         0, 360,
         this.getPivotPointHeight(), 
         false,
         true,
         this.getBevelRadius(),
         this.getBevelStyle(),
         this._showBorder.getValue().booleanValue() );
      
      // The field is assigned only after generation has finished, so the node goes from empty
      // straight to the complete surface.
      pivotGeometry.setField( ucField );
   }
   private AttributeDouble pivotPointRadius;
   private AttributeDouble pivotPointHeight;

   private AttributeEnum bevelStyle;
   private AttributeDouble bevelRadius;

   private AttributeDouble needleCapRadius;
   private AttributeDouble needleCapThickness;
   
   private AttributeBoolean showNeedleCaps;
   private AttributeBoolean showNeedleCapBorders;

   protected AttributeBoolean _showBorder;
   private GeometrySceneNode pivotGeometry;

}
