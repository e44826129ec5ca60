package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

import java.awt.Color;

/**
 * Holds the label attributes for one level of an axis hierarchy. Every setter uses the same rule.
 * It writes and notifies the parent when the new value differs from the current one, or when the
 * attribute is not SET_BY_USER. So a repeated call after resetProperty() still writes the value.
 * All public accessors are synchronized on this object.
 */
class AxisLabelsLevel implements IAxisLabels
{


   /**
    * Creates every attribute with no behavior mode. _parent stays null and _level stays 0 until
    * setParent() and setLevel() are called, and any value change needs a parent to notify.
    */
   protected AxisLabelsLevel()
   {
      super();
      _labelJustification = new AttributeEnum("labelJustification",
                                              AttributeBehaviorModeEnum.NONE, false);
      _labelSize = new AttributeDouble("labelSize",
                                       AttributeBehaviorModeEnum.NONE, false);
      _labelTextAngle = new AttributeDouble("labelTextAngle",
                                       AttributeBehaviorModeEnum.NONE, false);
      _restrictLabelBillboardTextAngle = new AttributeEnum("restrictLabelBillboardTextAngle",
                                                           AttributeBehaviorModeEnum.NONE, false);
      _labelTextHorizontalAlignment = new AttributeEnum("labelTextHorizontalAlignment",
                                                        AttributeBehaviorModeEnum.NONE, false);
      _labelTextVerticalAlignment = new AttributeEnum("labelTextVerticalAlignment",
                                                      AttributeBehaviorModeEnum.NONE, false);
      _labelTextJustification = new AttributeEnum("labelTextJustification",
                                                      AttributeBehaviorModeEnum.NONE, false);
      _labelTextColor = new AttributeColor("labelTextColor",
                                           AttributeBehaviorModeEnum.NONE, false);
      _labelColorStyle = new AttributeEnum("labelColorStyle",
                                           AttributeBehaviorModeEnum.NONE, false);
      _labelClearance = new AttributeDouble("labelClearance",
                                            AttributeBehaviorModeEnum.NONE, false);
      _labelClearanceUnits = new AttributeEnum("labelClearanceUnits",
                                               AttributeBehaviorModeEnum.NONE, false);
      _labelFontFamily = new AttributeString("labelFontFamily",
                                             AttributeBehaviorModeEnum.NONE, false);
      _labelFontStyle = new AttributeEnum("labelFontStyle",
                                          AttributeBehaviorModeEnum.NONE, false);
      _labelFontWeight = new AttributeEnum("labelFontWeight",
                                           AttributeBehaviorModeEnum.NONE, false);
      _labelTextUnderlined = new AttributeBoolean("labelTextUnderlined",
                                                  AttributeBehaviorModeEnum.NONE, false);
      _labelTextStrikeThrough = new AttributeBoolean("labelTextStrikeThrough",
                                                     AttributeBehaviorModeEnum.NONE, false);
      _labelElement = new AttributeEnum("labelElement",
                                        AttributeBehaviorModeEnum.NONE, false);
      _labelEnds = new AttributeEnum("labelEnds",
                                     AttributeBehaviorModeEnum.NONE, false);
      _behindAndObscuredLabels = new AttributeEnum("behindAndObscuredLabels",
                                                   AttributeBehaviorModeEnum.NONE, false);
      _labelFiltering = new AttributeEnum("labelFiltering",
		                                  AttributeBehaviorModeEnum.NONE, false);
   }

   
   protected AxisLabelsLevel(AxisBase parent) 
   {
      this();
      _parent = parent;
   }
   
   
   /**
    * Replaces the parent that receives UPDATE_NEEDED notifications. No notification is sent for
    * the change of parent itself.
    */
   protected void setParent(AxisBase parent)
   {
      _parent = parent; 
   }
   
   
   /**
    * After this call, no setter may change a value and resetProperty() may not clear a user-set
    * value until setParent() is called again. Both reach sendUpdateNeeded() with a null parent.
    */
   protected void removeParents()
   {
      _parent = null;
   }
   
   
   /**
    * Stored as given. No range check is made here.
    */
   protected void setLevel(int level)
   {
      _level = level;
   }
   
   
   protected int getLevel()
   {
      return _level;
   }

   
   /**
    * The _get accessors return the live attribute objects, not copies. Writing through them
    * bypasses the change test and the UPDATE_NEEDED notification that the public setters perform.
    */
   protected AttributeEnum _getLabelJustification()
   {
      return _labelJustification;
   }
   
   
   protected AttributeDouble _getLabelSize()
   {
      return _labelSize;
   }

   
   protected AttributeDouble _getLabelTextAngle()
   {
      return _labelTextAngle;
   }
   

   protected AttributeEnum _getRestrictLabelBillboardTextAngle()
   {
      return _restrictLabelBillboardTextAngle;
   }
  
   
   protected AttributeEnum _getLabelTextHorizontalAlignment()
   {
      return _labelTextHorizontalAlignment;
   }
   
   
   protected AttributeEnum _getLabelTextVerticalAlignment()
   {
      return _labelTextVerticalAlignment;
   }

   
   protected AttributeEnum _getLabelTextJustification()
   {
      return _labelTextJustification;
   }

   
   protected AttributeColor _getLabelTextColor()
   {
      return _labelTextColor;
   }


   protected AttributeEnum _getLabelColorStyle()
   {
      return _labelColorStyle;
   }

   
   protected AttributeDouble _getLabelClearance()
   {
      return _labelClearance;
   }

   
   protected AttributeEnum _getLabelClearanceUnits()
   {
      return _labelClearanceUnits;
   }

   
   protected AttributeString _getLabelFontFamily()
   {
      return _labelFontFamily;
   }
   
   
   protected AttributeEnum _getLabelFontStyle()
   {
      return _labelFontStyle;
   }


   protected AttributeEnum _getLabelFontWeight()
   {
      return _labelFontWeight;
   }


   protected AttributeBoolean _getLabelTextUnderlined()
   {
      return _labelTextUnderlined;
   }


   protected AttributeBoolean _getLabelTextStrikeThrough()
   {
      return _labelTextStrikeThrough;
   }


   protected AttributeEnum _getLabelElement()
   {
      return _labelElement;
   }
   
   
   protected AttributeEnum _getLabelEnds()
   {
      return _labelEnds;
   }
   
   
   protected AttributeEnum _getLabelFiltering()
   {
      return _labelFiltering;
   }
   
   
   /**
    * Forwards to the parent. A null _parent here throws NullPointerException, and every changing
    * setter and resetProperty() end up here.
    */
   protected void sendUpdateNeeded()
   {
      _parent.sendUpdateNeeded();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getJustification()
    */
   public final synchronized AxisJustificationEnum getJustification() 
   {
      // Returns null while no value is held. Enum constants are singletons, so setJustification()
      // can compare with != instead of equals().
      return (AxisJustificationEnum)_labelJustification.getValue();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setJustification()
    */
   public final synchronized void setJustification(AxisJustificationEnum justification) 
   {
      // If the value to be set is the same as the current value, and the label's
      // justification has already been explicitly set by a call to setJustification(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's justification has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      if ((getJustification() != justification) ||
          (_labelJustification.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelJustification.setValue(justification);
         
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getSize()
    */
   public final synchronized double getSize() 
   {
      // NaN means "no value". Because NaN != NaN is always true, setSize(Double.NaN) always takes
      // the write branch and always notifies.
      double returnValue = Double.NaN;
      
      if (_labelSize.getValue() != null) {
         returnValue = _labelSize.getValue().doubleValue();
      }
      
      return returnValue;
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setSize()
    */
   public final synchronized void setSize(double size) 
   {
      // If the value to be set is the same as the current value, and the label's
      // size has already been explicitly set by a call to setSize(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's size has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      if ((getSize() != size) ||
          (_labelSize.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelSize.setValue(new Double(size));
         
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getTextAngle()
    */
   public final synchronized double getTextAngle() 
   {
      // Same NaN-when-unset rule as getSize(), with the same effect on setTextAngle(Double.NaN).
      double returnValue = Double.NaN;
      
      if (_labelTextAngle.getValue() != null) {
         returnValue = _labelTextAngle.getValue().doubleValue();
      }
      
      return returnValue;
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setTextAngle()
    */
   public final synchronized void setTextAngle(double textAngle) 
   {
      // If the value to be set is the same as the current value, and the label's
      // text angle has already been explicitly set by a call to setTextAngle(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's text angle has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      if ((getTextAngle() != textAngle) ||
          (_labelTextAngle.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelTextAngle.setValue(new Double(textAngle));
         
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /**
    * Returns null while no value is held.
    */
   public final synchronized BillboardTextAngleRangeEnum getRestrictBillboardTextAngle()
   {
      return (BillboardTextAngleRangeEnum)_restrictLabelBillboardTextAngle.getValue(); 
   }

   
   /**
    * Same rule as the other setters: it writes when the value differs or is not user-set. Passing
    * null when the current value is also null and user-set does nothing.
    */
   public final synchronized void setRestrictBillboardTextAngle(BillboardTextAngleRangeEnum billboardTAngleRange)
   {
      // If the value to be set is the same as the current value, and the label's
      // restrictBillboardTextAngle has already been explicitly set by a call to setRestrictBillboardTextAngle(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's billboard text angle range has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      if ((getRestrictBillboardTextAngle() != billboardTAngleRange) ||
          (_restrictLabelBillboardTextAngle.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _restrictLabelBillboardTextAngle.setValue(billboardTAngleRange);
         
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }  	  
   }

   
   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getTextHorizontalAlignment()
    */
   public final synchronized TextHorizontalAlignmentEnum getTextHorizontalAlignment() 
   {
      return (TextHorizontalAlignmentEnum)_labelTextHorizontalAlignment.getValue();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setTextHorizontalAlignment()
    */
   public final synchronized void setTextHorizontalAlignment(TextHorizontalAlignmentEnum alignment) 
   {
      // If the value to be set is the same as the current value, and the label's
      // horizontal alignment has already been explicitly set by a call to
      // setTextHorizontalAlignment(), we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's alignment has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      if ((getTextHorizontalAlignment() != alignment) ||
          (_labelTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelTextHorizontalAlignment.setValue(alignment);
   
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getTextVerticalAlignment()
    */
   public final synchronized TextVerticalAlignmentEnum getTextVerticalAlignment() 
   {
      return (TextVerticalAlignmentEnum)_labelTextVerticalAlignment.getValue();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setTextVerticalAlignment()
    */
   public final synchronized void setTextVerticalAlignment(TextVerticalAlignmentEnum alignment) 
   {
      // If the value to be set is the same as the current value, and the label's
      // vertical alignment has already been explicitly set by a call to
      // setTextVerticalAlignment(), we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's alignment has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      if ((getTextVerticalAlignment() != alignment) ||
          (_labelTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelTextVerticalAlignment.setValue(alignment);
   
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getTextJustification()
    */
   public final synchronized TextJustificationEnum getTextJustification() 
   {
      return (TextJustificationEnum)_labelTextJustification.getValue();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setTextJustification()
    */
   public final synchronized void setTextJustification(TextJustificationEnum justification) 
   {
      // If the value to be set is the same as the current value, and the label's
      // justification has already been explicitly set by a call to
      // setTextJustification(), we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's justification has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      if ((getTextJustification() != justification) ||
          (_labelTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelTextJustification.setValue(justification);
   
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getTextColor()
    */
   public final synchronized Color getTextColor() 
   {
      // May return null. setTextColor() checks for null before calling equals().
      return _labelTextColor.getValue();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setTextColor()
    */
   public final synchronized void setTextColor(Color color) 
   {
      // If the value to be set is the same as the current value, and the label's
      // color has already been explicitly set a call to setTextColor(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's color has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      Color currColor = getTextColor();
      // Colors are compared with equals(), not !=, because equal Color objects can be distinct
      // instances. A null current color always writes. A null argument with a non-null current
      // color also writes, since equals(null) is false.
      if (((currColor == null) || (!(currColor.equals(color)))) ||
          (_labelTextColor.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelTextColor.setValue(color);
   
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getColorStyle()
    */
   public final synchronized AxisColorStyleEnum getColorStyle() 
   {
      return (AxisColorStyleEnum)_labelColorStyle.getValue();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setColorStyle()
    */
   public final synchronized void setColorStyle(AxisColorStyleEnum style) 
   {
      // If the value to be set is the same as the current value, and the label's
      // color style has already been explicitly set by a call to setColorStyle(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's color style has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      if ((getColorStyle() != style) ||
          (_labelColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelColorStyle.setValue(style);
   
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getLabelClearance()
    */
   public final synchronized double getLabelClearance() 
   {
      // Same value as getClearance(). Both read _labelClearance.
      return getClearance();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getClearance()
    */
   public final synchronized double getClearance() 
   {
      // NaN when unset, as in getSize().
      double returnValue = Double.NaN;
      
      if (_labelClearance.getValue() != null) {
         returnValue = _labelClearance.getValue().doubleValue();
      }
      
      return returnValue;
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setClearance()
    */
   public final synchronized void setClearance(double clearance) 
   {
      // If the value to be set is the same as the current value, and the label's
      // clearance has already been explicitly set by a call to setClearance(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's clearance has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      if ((getClearance() != clearance) ||
          (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelClearance.setValue(new Double(clearance));
         
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getClearanceUnits()
    */
   public final synchronized DimensionUnitsEnum getClearanceUnits() 
   {
      // The units for getClearance(). The two are set independently, so changing the units does
      // not convert the stored clearance.
      return (DimensionUnitsEnum)_labelClearanceUnits.getValue();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setClearanceUnits()
    */
   public final synchronized void setClearanceUnits(DimensionUnitsEnum units) 
   {
      // If the value to be set is the same as the current value, and the label's
      // clearance units has already been explicitly set by a call to setClearanceUnits(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's clearance units has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      if ((getClearanceUnits() != units) ||
          (_labelClearanceUnits.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelClearanceUnits.setValue(units);
   
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getFontFamily()
    */
   public final synchronized String getFontFamily() 
   {
      return _labelFontFamily.getValue();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setFontFamily()
    */
   public final synchronized void setFontFamily(String family) 
   {
      // If the value to be set is the same as the current value, and the label's
      // font has already been explicitly set by a call to setFontFamily(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's font has been reset to a default value, a call
      // to this method to set the same value again should not return immediately.)
      if ((getFontFamily() != family) ||
          (_labelFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelFontFamily.setValue(family);
   
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getFontStyle()
    */
   public final synchronized FontStyleEnum getFontStyle() 
   {
      return (FontStyleEnum)_labelFontStyle.getValue();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setFontStyle()
    */
   public final synchronized void setFontStyle(FontStyleEnum style) 
   {
      // If the value to be set is the same as the current value, and the label's
      // font style has already been explicitly set by a call to setFontStyle(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's font style has been reset to a default value, 
      // a call to this method to set the same value again should not return immediately.)
      if ((getFontStyle() != style) ||
          (_labelFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelFontStyle.setValue(style);
   
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getFontWeight()
    */
   public final synchronized FontWeightEnum getFontWeight() 
   {
      return (FontWeightEnum)_labelFontWeight.getValue();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setFontWeight()
    */
   public final synchronized void setFontWeight(FontWeightEnum weight) 
   {
      // If the value to be set is the same as the current value, and the label's
      // font weight has already been explicitly set by a call to setFontWeight(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's font weight has been reset to a default value, 
      // a call to this method to set the same value again should not return immediately.)
      if ((getFontWeight() != weight) ||
          (_labelFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelFontWeight.setValue(weight);
   
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getTextUnderlined()
    */
   public final synchronized boolean getTextUnderlined() 
   {
      // An unset underline reads as false. setTextUnderlined(false) on an unset attribute still
      // writes, because its source mode is not SET_BY_USER.
      boolean returnValue = false;
      
      if (_labelTextUnderlined.getValue() != null) {
         returnValue = _labelTextUnderlined.getValue().booleanValue();
      }
      
      return returnValue;
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setTextUnderlined()
    */
   public final synchronized void setTextUnderlined(boolean underlined) 
   {
      // If the value to be set is the same as the current value, and the label's
      // underlining has already been explicitly set by a call to setTextUnderlined(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's underlining has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      if ((getTextUnderlined() != underlined) ||
          (_labelTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelTextUnderlined.setValue(new Boolean(underlined));
         
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getTextStrikeThrough()
    */
   public final synchronized boolean getTextStrikeThrough() 
   {
      // Unset reads as false, with the same effect on setTextStrikeThrough(false) as in
      // getTextUnderlined().
      boolean returnValue = false;
      
      if (_labelTextStrikeThrough.getValue() != null) {
         returnValue = _labelTextStrikeThrough.getValue().booleanValue();
      }
      
      return returnValue;
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setTextStrikeThrough()
    */
   public final synchronized void setTextStrikeThrough(boolean strikeThrough) 
   {
      // If the value to be set is the same as the current value, and the label's
      // strike-through has already been explicitly set by a call to setTextStrikeThrough(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's strike-through has been reset to a
      // default value, a call to this method to set the same value again
      // should not return immediately.)
      if ((getTextStrikeThrough() != strikeThrough) ||
          (_labelTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelTextStrikeThrough.setValue(new Boolean(strikeThrough));
         
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }
   
   
   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getElement()
    */
   public final synchronized AxisElementStatusEnum getElement()
   {
      // setElement() is not final, unlike most setters here, so a subclass may override it. The
      // same holds for setBehindAndObscured() and setFiltering().
      return (AxisElementStatusEnum)_labelElement.getValue();
   }

   
   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setElement()
    */
   public synchronized void setElement(AxisElementStatusEnum element)
   {
      // If the value to be set is the same as the current value, and the label's
      // element has already been explicitly set by a call to setElement(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's element has been reset to a default value, a call
      // to this method to set the same value again should not return immediately.)
      if ((getElement() != element) ||
          (_labelElement.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelElement.setValue(element);
   
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getEnds()
    */
   public final synchronized AxisElementEndsEnum getEnds()
   {
      return (AxisElementEndsEnum)_labelEnds.getValue();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setEnds()
    */
   public final synchronized void setEnds(AxisElementEndsEnum ends)
   {
      // If the value to be set is the same as the current value, and the label's
      // ends has already been explicitly set by a call to setEnds(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's ends has been reset to a default value, a call
      // to this method to set the same value again should not return immediately.)
      if ((getEnds() != ends) ||
          (_labelEnds.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelEnds.setValue(ends);
   
         // Current value changed.  Send an UPDATE_NEEDED notification.
         sendUpdateNeeded();
      }
   }

   
   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getBehindAndObscured()
    */
   public final synchronized AxisElementStatusEnum getBehindAndObscured() 
   {
      return (AxisElementStatusEnum)_behindAndObscuredLabels.getValue();
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setBehindAndObscured()
    */
   public synchronized void setBehindAndObscured(AxisElementStatusEnum behindAndObscuredLabels) 
   {
      // If the value to be set is the same as the current value, and the label's
      // BehindAndObscuredLabels has already been explicitly set by a call to setBehindAndObscured(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's BehindAndObscuredLabels has been reset to a default value, a call
      // to this method to set the same value again should not return immediately.)
      if ((getBehindAndObscured() != behindAndObscuredLabels) ||
          (_behindAndObscuredLabels.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // The value is written before sendUpdateNeeded(), so the notification never comes before
         // the change.
         _behindAndObscuredLabels.setValue(behindAndObscuredLabels); 
   
         sendUpdateNeeded();
      }
   }
   
   
   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getFiltering()
    */
   public final synchronized LabelFilteringEnum getFiltering()
   {
      return (LabelFilteringEnum)_labelFiltering.getValue();
   }
   
   
   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setFiltering()
    */
   public synchronized void setFiltering(LabelFilteringEnum filterMode)
   {
      // If the value to be set is the same as the current value, and the label's
      // Filtering has already been explicitly set by a call to setFiltering(),
      // we do not need to do anything.  (Keep in mind that a call to
      // resetProperty() clears the explicitly-set flag for this
      // property, so if the label's LabelFilterMode has been reset to a default value, a call
      // to this method to set the same value again should not return immediately.)
      if ((getFiltering() != filterMode) ||
          (_labelFiltering.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER))
      {
         // Set the new value
         _labelFiltering.setValue(filterMode); 
         sendUpdateNeeded();
      }
   }


    /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#getImageMapTemplate()
    */
   public String getImageMapTemplate()
   {
      // Always throws. Per-level objects hold no template attribute, and resetProperty() keeps a
      // null table slot for IMAGE_MAP_TEMPLATE.
      throw new UnsupportedOperationException(
            "ImageMap templates are not supported for individual " +
            "levels in the axis hierarchy.");
   }


   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#setImageMapTemplate()
    */
   public void setImageMapTemplate(String imageMapTemplate)
   {
      // Always throws, for any argument including null, and changes no state.
      throw new UnsupportedOperationException(
            "ImageMap templates are not supported for individual " +
            "levels in the axis hierarchy.");
   }
   
   
   /* (non-Javadoc)
    * @see com.zalnono.openviz3.axis.IAxisLabels#resetProperty()
    */
   public synchronized void resetProperty(AxisLabelsPropertyEnum property) {
      // A table of the AttributeXxxxx objects held in this class.  The array
      // contains one entry for each enum property value after ALL, in the same
      // order as AxisLabelsPropertyEnum.
      final IAttribute labelLevelAttributes[] = {
         _labelSize,
         _labelFontFamily,
         _labelFontStyle,
         _labelFontWeight,
         _labelTextAngle,
         _restrictLabelBillboardTextAngle,
         _labelJustification,
         _labelTextHorizontalAlignment,
         _labelTextVerticalAlignment,
         _labelTextJustification,
         _labelTextColor,
         _labelColorStyle,
         _labelClearance,
         _labelElement,
         _labelEnds,
         _labelFiltering,
         null,
         _labelClearanceUnits,
         _labelTextUnderlined,
         _labelTextStrikeThrough};
      
      // Ensure that the 'property' value is of the expected type.  If it is not, throw 
      // an exception.
      if (!(property instanceof AxisLabelsPropertyEnum))
         throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
      
      // Determine the lowest-numbered property to be reset to its default value.  If the
      // ALL property was specified, begin with SIZE, the first property after ALL.
      int firstProtectedField = AxisLabelsPropertyEnum.SIZE.ordinal();
      // The instanceof test above only rejects null, since the parameter type already guarantees
      // an AxisLabelsPropertyEnum. So null gives IllegalArgumentException. SIZE has ordinal 1, the
      // offset between enum ordinals and table indices: index = ordinal - 1.
      int firstProperty = firstProtectedField;
      // A single property resets only its own slot, because first and last both equal its ordinal.
      // Example: CLEARANCE_UNITS, ordinal 18, touches only index 17, _labelClearanceUnits.
      if (property != AxisLabelsPropertyEnum.ALL)
         firstProperty = property.ordinal();
      
      // Determine the highest-numbered property to be reset to its default value.  If the
      // ALL property was specified, continue to the last property, TEXT_STRIKE_THROUGH.
      int lastProperty = property.ordinal();
      // ALL spans ordinals 1 through 20 (TEXT_STRIKE_THROUGH), which is indices 0 to 19, the whole
      // 20-entry table. A constant added after TEXT_STRIKE_THROUGH needs a table entry and this
      // bound moved, or ALL never resets it.
      if (property == AxisLabelsPropertyEnum.ALL)
         lastProperty = AxisLabelsPropertyEnum.TEXT_STRIKE_THROUGH.ordinal();
      
      // Iterate through all properties to be reset, determining whether or not at
      // least one of them had been set by the user.  If none had, the method
      // exits without sending an UPDATE_NEEDED notification.
      boolean valueChanged = false;
      // The table has one entry per constant after ALL, in enum order. If the enum grows without
      // the table, an ordinal past the end throws ArrayIndexOutOfBoundsException.
      for (int i = firstProperty; i <= lastProperty; i++) {
         // The enum values after ALL are consecutive (SIZE = 1, FONT_FAMILY = 2,
         // FONT_STYLE = 3, and so on), so subtracting the ordinal of SIZE gives the
         // array offset.  The IMAGE_MAP_TEMPLATE entry is null, since the ImageMap
         // template is never reset to a default value here.
         IAttribute attribute = labelLevelAttributes[i - firstProtectedField];
         
         // Skips the IMAGE_MAP_TEMPLATE slot (ordinal 17, index 16). Resetting only that property
         // runs one iteration, changes nothing and sends no update.
         if (attribute != null) {
            // The source mode must be read before resetValue(), which clears the user-set mode.
            // Read afterwards, it would never show SET_BY_USER and no update would be sent.
            valueChanged = (valueChanged || (attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));
            // Every non-null slot in the range is reset, even one never set by the user. Only the
            // notification depends on valueChanged.
            attribute.resetValue();
         }
      }

      // Send an update notification, if at least one property value has changed.
      if (valueChanged) {
         // One notification covers the whole range, not one per attribute.
         sendUpdateNeeded();
      }
}

   
   // Member attributes.
   protected AttributeEnum            _labelJustification;
   protected AttributeDouble          _labelSize;
   protected AttributeDouble          _labelTextAngle;
   protected AttributeEnum            _restrictLabelBillboardTextAngle;
   protected AttributeEnum            _labelTextHorizontalAlignment;
   protected AttributeEnum            _labelTextVerticalAlignment;
   protected AttributeEnum            _labelTextJustification;
   protected AttributeColor           _labelTextColor;
   protected AttributeEnum            _labelColorStyle;
   protected AttributeDouble          _labelClearance;
   protected AttributeEnum            _labelClearanceUnits;
   protected AttributeString          _labelFontFamily;
   protected AttributeEnum            _labelFontStyle;
   protected AttributeEnum            _labelFontWeight;
   protected AttributeBoolean         _labelTextUnderlined;
   protected AttributeBoolean         _labelTextStrikeThrough;
   protected AttributeEnum            _labelElement;
   protected AttributeEnum            _labelEnds;
   protected AttributeEnum            _behindAndObscuredLabels;
   protected AttributeEnum            _labelFiltering;
      
   /**
    * The receiver of every UPDATE_NEEDED notification. It is null after removeParents(), and after
    * the no-argument constructor until setParent() is called.
    */
   protected AxisBase                 _parent;
      
   /**
    * 0 until setLevel() is called.
    */
   protected int                      _level;
   
   private static final String legalNotice = "Copyright 1997-2012 Example Vendor";
}
