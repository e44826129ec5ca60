/*
 * Builds a disc-shaped button that sits along a dial needle and exposes its size, placement, bevel
 * and border as attributes. Most setters skip both the write and the update when the value is
 * unchanged; otherwise they write the attribute and call sendUpdateNeeded. updateGeometry later
 * reads every attribute back, multiplies the scale values by the inherited _axisRadius and
 * regenerates one surface field. That field goes to two scene nodes, one under the default group
 * and one under the active group, so both needle states show the same shape.
 */
package com.zalnono.openviz3.dial.needle;

import com.zalnono.openviz3.dial.DialBevelStyleEnum;
import com.zalnono.openviz3.dial.DialManipulator;
import com.zalnono.openviz3.dial.IDialNeedle;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

public class DialButton extends DialManipulator.DialNeedle implements IDialNeedle {

   public DialButton() {
      this("DialButton");
   }
   public DialButton ( String name ) {
      super(name);
      AttributeList al = getAttributeList();

      // The scale attributes are fractions of _axisRadius, not absolute sizes. With an axis radius
      // of 2, the defaults give a button radius and height of 0.2, a centre 1.0 along the needle
      // and a bevel radius of 0.05.
      this.needleRadiusScale = 
         new AttributeDouble("needleRadiusScale", new Double(0.1));
      al.addAttribute(this.needleRadiusScale);
      
      this.needleHeightScale = 
         new AttributeDouble("needleHeightScale", new Double(0.1));
      al.addAttribute(this.needleHeightScale);
      
      this.needlePositionScale = 
         new AttributeDouble("needlePositionScale", new Double(0.5));
      al.addAttribute(this.needlePositionScale);
      
      this.bevelStyle = 
         new AttributeEnum("bevelStyle", DialBevelStyleEnum.ROUND);
      al.addAttribute(this.bevelStyle);
      
      this.bevelRadiusScale = 
         new AttributeDouble("bevelRadiusScale", new Double(0.025));
      al.addAttribute(this.bevelRadiusScale);
      
      this._showBorder = 
         new AttributeBoolean("showBorder", new Boolean(false));
      al.addAttribute(this._showBorder);
      
      // Both nodes start without a field, and updateGeometry fills them in. Adding them to the
      // inherited groups here ties one to the default needle state and the other to the active
      // state.
      activeGeometry = new GeometrySceneNode( null );
      defaultGeometry = new GeometrySceneNode( null );
      
      this._dialNeedlelDefaultGroup.addChild( this.defaultGeometry );
      this._dialNeedleDefaultActiveGroup.addChild( this.activeGeometry );
   }

   public DialBevelStyleEnum getBevelStyle() { 
      return (DialBevelStyleEnum) this.bevelStyle.getValue(); 
   }
   public void setBevelStyle ( DialBevelStyleEnum value ) {
      // Enum constants are compared by identity, so == is the equality test here, and an unchanged
      // style triggers no update.
      if ( this.getBevelStyle() == value ) return;
      this.bevelStyle.setValue( value );
      this.sendUpdateNeeded();
   }

   public double getBevelRadiusScale() { 
      return this.bevelRadiusScale.getValue().doubleValue(); 
   }

   public void setBevelRadiusScale ( double value ) {
      if ( this.getBevelRadiusScale() == value ) return;
      this.bevelRadiusScale.setValue(new Double(value));
      this.sendUpdateNeeded();
   }

   public double getNeedleRadiusScale() { 
      return this.needleRadiusScale.getValue().doubleValue(); 
   }
   public void setNeedleRadiusScale ( double value ) {
      if ( this.getNeedleRadiusScale() == value ) return;
      this.needleRadiusScale.setValue(new Double(value));
      this.sendUpdateNeeded();
   }

   public double getNeedleHeightScale() { 
      return this.needleHeightScale.getValue().doubleValue(); 
   }
   public void setNeedleHeightScale ( double value ) {
      if ( this.getNeedleHeightScale() == value ) return;
      this.needleHeightScale.setValue(new Double(value));
      this.sendUpdateNeeded();
   }
   public double getNeedlePositionScale() { 
      return this.needlePositionScale.getValue().doubleValue(); 
   }
   public void setNeedlePositionScale ( double value ) {
      if ( this.getNeedlePositionScale() == value ) return;
      this.needlePositionScale.setValue(new Double(value));
      this.sendUpdateNeeded();
   }

   public boolean getShowBorder() {
      return this._showBorder.getValue().booleanValue(); 
   }
   public void setShowBorder(boolean value) {
      // The early return needs both an equal value and a SET_BY_USER source mode. When the current
      // value comes from any other source mode, the same value is still written and an update is
      // requested.
      if ( this.getShowBorder() == value 
              && this._showBorder.getSourceMode() ==
         AttributeSourceModeEnum.SET_BY_USER ) return;
      this._showBorder.setValue(new Boolean(value));
      this.sendUpdateNeeded();
   }
   
   /**
    * The depth reported to the base class is the same product used as the button height in
    * updateGeometry, so the two stay in step; for example, 0.1 × an axis radius of 2 gives 0.2.
    */
   @Override
   protected double getNeedleDepth() {
      return this.getNeedleHeightScale()*this._axisRadius;
   }
   
   @Override
   protected void updateGeometry ( Context context )  {
      
      // The active node's field is cleared before the rebuild, while the default node keeps its
      // previous field until both are reassigned at the end.
      this.activeGeometry.setField( null );
      
      // The point array starts with zero dimensions and the field is built on that same array.
      // Both are handed to generateArcSegment3DSurface, so the generated points land in the array
      // the field refers to.
      ArrayPointFloat3 unstPoints = new ArrayPointFloat3(new Dimensions(0));
      UnstructuredField ucField = new UnstructuredField( unstPoints );
   
      // Full circle button placed along the needle at the position scale
      this.generateArcSegment3DSurface( 
         ucField,
         unstPoints,
         new PointFloat3(0, 
            ( float )( this.getNeedlePositionScale()*this._axisRadius), 0),
         0, 
         this.getNeedleRadiusScale()*this._axisRadius, 
         0, 360,
         this.getNeedleHeightScale()*this._axisRadius, 
         false,
         true,
         this.getBevelRadiusScale()*this._axisRadius,
         this.getBevelStyle(),
         this.getShowBorder() );
      
      // One field instance is shared by both nodes rather than built twice.
      this.activeGeometry.setField( ucField );
      this.defaultGeometry.setField( ucField );
   }
   private AttributeDouble needleRadiusScale;
   private AttributeDouble needleHeightScale;
   private AttributeDouble needlePositionScale;

   private AttributeEnum bevelStyle;
   private AttributeDouble bevelRadiusScale;

   private GeometrySceneNode activeGeometry;
   private GeometrySceneNode defaultGeometry;

   protected AttributeBoolean _showBorder;

}
