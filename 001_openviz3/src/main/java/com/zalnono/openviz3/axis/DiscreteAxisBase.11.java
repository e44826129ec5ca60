package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.AxisLabelLayoutUtil;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class DiscreteAxisBase
    extends AxisBase
{
   // indicates if this is hierarchical axis scale or regular independent
   // scale
   protected boolean _hierarchicalScale;
   
   // per-level label data
   private ArrayList<ArrayFloat> labelValues;
   private ArrayList<ArrayInt> axisIntsSecondary;
   private ArrayList<ArrayString> labelStrings;
   private ArrayList<ArrayString> axisStringsSecondary;
   // layout
   private ArrayList<MaxLabelLength> maxLabelLengths;
   protected ArrayList<Integer> _labelAngleIndex;
   protected ArrayList<Double> _labelActualSize;
   protected ArrayList<boolean[]> _formattedTextLabels;
   // specifies label filtering
   protected ArrayList<Boolean> _filtering;
   protected ArrayList<Boolean> _sizeReduction;
   // stores the current label level being processed
   protected int _currentLabelLevel;
   // AxisLabelFitting attribute
   protected AttributeEnum _labelFitting;
   // AxisLabelRotation attribute
   protected AttributeEnum _labelRotation;
   //AxisLabelLayoutUtil
   protected AxisLabelLayoutUtil _axisLabelLayout;

   // original text and formatting of wrapped labels, keyed by label index
   private HashMap<Integer, WrapCacheEntry> wrapCache = new HashMap<Integer, WrapCacheEntry>();
   
    
   /**
    * Holds a label's text and formatting flag from before wrapping, so wrapLabel can restore them.
    */
   private static class WrapCacheEntry {
       private String text;
       private boolean formatted;
       
       WrapCacheEntry(String text, boolean formatted) {
           this.text = text;
           this.formatted = formatted;
       }
       
       String getText() {
           return text;
       }
       
       boolean getFormatted() {
           return formatted;
       }
   }
 
   /**
    * Called repeatedly while labels at the current level do not fit; each call makes one layout
    * change. Returns true if a new layout should be tried and false if this level shows no labels.
    * Angles step through 0, 30, 45, 60 and 90 degrees.
    */
   protected final boolean modifyLabelLayout()
   {
      // Method to adjust the label size or angle to accommodate
      // the TextFitting scheme
      // Returns true if the layout is valid (label is being shown) and
      // false if no label should be shown for this level
      double[] angleArray =
      {
         0.0, 30.0, 45.0, 60.0, 90.0
      };
      boolean ret = false;

      // Once filtering is on for this level, only the two EXCEPT_AT_ENDS fitting modes still
      // return true; every other mode returns false here.
      if (_filtering.get(_currentLabelLevel).booleanValue())
      {
         if (_labelFitting.getValue() == 
               AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
             _labelFitting.getValue() == 
               AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS
            )
         {
            ret = true;
         }
         // already configured layout
         return ret;
      }
      if (_direction.getValue() == AxisDirectionEnum.Y)
      {
         if (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
             _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
             _labelFitting.getValue() == 
               AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS
            )
         {
            // The Y axis never rotates; it shrinks labels by 20% per call, e.g. 10 to 8 to 6.4,
            // until reaching the minimum font size.
            _labelActualSize.set(_currentLabelLevel, new Double(
               _labelActualSize.get(_currentLabelLevel).doubleValue() * .8));
            // At the minimum size, plain FITTED_LABEL_SIZE gives up (false), while the filtering
            // variants switch filtering on and keep going.
            if (_labelActualSize.get(_currentLabelLevel).doubleValue() < 
                _minimumFontSize.getValue().doubleValue())
            {
               _labelActualSize.set(_currentLabelLevel, 
                     new Double( _minimumFontSize.getValue().doubleValue() ) );
               
               if( _labelFitting.getValue() ==
                     AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
                 _labelFitting.getValue() == 
                    AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS )
               {
                  _filtering.set( _currentLabelLevel, new Boolean( true ) );
                  ret = true;
               }
            }
            else
            {
               ret = true;
            }
            // Applied even when clamped, so the label size matches the stored actual size.
            _setLabelSize(_labelActualSize.get(_currentLabelLevel).doubleValue());
         }
         else
            if (_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING ||
                _labelFitting.getValue() ==
                  AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
            {
               _filtering.set(_currentLabelLevel, new Boolean(true));
               ret = true;
            }
      }
      else
      {
         // see if we can increment the label angle
         // based on label fitting
         AxisLabelsLevel level = null; 
         if (_hierarchicalScale && (level = getLabelsLevel(_currentLabelLevel)) != null)
         {
            AttributeDouble ad = level._getLabelTextAngle();
            AttributeEnum ae = level._getLabelTextHorizontalAlignment();
            AttributeEnum ae1 = level._getLabelTextVerticalAlignment();
            // also see if there is an angle, horizontal, or vertical
            // alignment we need to set.... if we do- we need to come into
            // this logic
            ret = 
                  (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
                   _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
                   _labelFitting.getValue() == 
                     AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
                   ad.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
                   ) ||
                   (ae.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
                   ae1.getLocalSourceMode() == AttributeSourceModeEnum.UNSET);
         }
         else
         {
            ret = 
                  (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
                   _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
                   _labelFitting.getValue() == 
                     AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
                   _labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
                   _labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
                   _labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
                   );
         }
         if (ret)
         {
            boolean sizeReductionDone = false;
            // Advance to the next angle; index 5 means the angle list is used up.
            _labelAngleIndex.set(_currentLabelLevel, new Integer(
               _labelAngleIndex.get(_currentLabelLevel).intValue() + 1));
            if (_labelAngleIndex.get(_currentLabelLevel).intValue() + 1 > angleArray.length)
            {
               // Fitted modes that still allow size reduction wrap back to 0 degrees and shrink
               // the text. Otherwise the index steps back to 4 (90 degrees) and rotation stops.
               if (_sizeReduction.get(_currentLabelLevel).booleanValue() &&
                   (_labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE ||
                    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
                    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS)
                  )
               {
                  sizeReductionDone = true;
                  _labelAngleIndex.set(_currentLabelLevel, new Integer(0));
               }
               else
               {
                  _labelAngleIndex.set(_currentLabelLevel, new Integer(
                     _labelAngleIndex.get(_currentLabelLevel).intValue() - 1));
                  ret = false;
               }
            }
            if( ret )
            {
               int index = _labelAngleIndex.get( _currentLabelLevel ).intValue();
               double tmpAngle;
               if( _labelRotation
                     .getValue() == AxisLabelRotationEnum.CLOCKWISE )
               {
                  // Clockwise rotation uses the negated angle.
                  tmpAngle = -angleArray[ index ];
               }
               else if( _labelRotation.getValue() == 
                  AxisLabelRotationEnum.RIGHT_JUSTIFIED_CLOCKWISE )
               {
                  if( _labelJustification.getValue() == AxisJustificationEnum.RIGHT )
                     tmpAngle = -angleArray[ index ];
                  else
                     tmpAngle = angleArray[ index ];
                  // On the negative side of the Y plane the rotation direction is mirrored.
                  if (_yPlane < 0)
                  {
                     tmpAngle = -tmpAngle;
                  }
                  tmpAngle = adjustLabelRotationAngle(tmpAngle);
               }
               else if ( _labelRotation.getValue() ==
                  AxisLabelRotationEnum.RIGHT_JUSTIFIED_COUNTER_CLOCKWISE )
               {
                  if( _labelJustification.getValue() == AxisJustificationEnum.RIGHT )
                     tmpAngle = angleArray[ index ];
                  else
                     tmpAngle = -angleArray[ index ];
                  if( _yPlane < 0 )
                  {
                     tmpAngle = -tmpAngle;
                  }
                  tmpAngle = adjustLabelRotationAngle(tmpAngle);
               }
               else
               {
                  tmpAngle = angleArray[ index ];
               }
               
               // set the label text angle
               AttributeDouble ad;
               if (_hierarchicalScale)
               {
                  ad = level._getLabelTextAngle();
               }
               else
               {
                  ad = _labelTextAngle;
               }
               // A locally set angle is never overwritten; computed angles are stored with UNSET
               // source mode.
               if (ad.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
               {
                  ad.setValue(new Double(tmpAngle), AttributeSourceModeEnum.UNSET);
                  // did our current label adjustment push labels upward or
                  // downward?
                  tmpAngle = normalizeAngle(ad.getValue().doubleValue() + 
                        _axisDeviationAngle + _outputAngle);
                  if (ComparePrecision.reallyGreater(tmpAngle, 90, 1.0) &&
                      ComparePrecision.reallySmaller(tmpAngle, 270, 1.0))
                  {
                     // The label angle could be negative, because of the
                     // LabelRotation.
                     ad.setValue(new Double(ad.getValue().doubleValue() + 180.0), AttributeSourceModeEnum.UNSET);
                  }
                        
                        
                  // for billboard, make sure the label angle is re-set
                  if (_textMode.getValue() == TextModeEnum.BILLBOARD)
                  {
                     BillboardTextAngleRangeEnum value;
                     if (_hierarchicalScale)
                     {
                        value = level.getRestrictBillboardTextAngle();
                     }
                     else
                     {
                        value = (BillboardTextAngleRangeEnum)_restrictLabelBillboardTextAngle.getValue();
                     }
                     // Billboard text is clamped to its allowed angle range after the flip above.
                     ad.setValue(new Double(restrictTextAngle(value, ad.getValue().doubleValue())),
                                   AttributeSourceModeEnum.UNSET);
                     
                     // if billboard is set to zero angle, stop incremental rotate label
                     // after the first increment
                     if (value == BillboardTextAngleRangeEnum.ZERO_DEGREE)
                     {
                        // Forces the index to the last angle, so the next call runs out of angles
                        // instead of rotating again.
                        _labelAngleIndex.set(_currentLabelLevel, 
                              new Integer( angleArray.length-1 ) );
                     }
                  }
               }
               
               AttributeEnum ha, va;
               if (_hierarchicalScale)
               {
                  ha = level._getLabelTextHorizontalAlignment();
                  va = level._getLabelTextVerticalAlignment();
               }
               else
               {
                  ha = _labelTextHorizontalAlignment;
                  va = _labelTextVerticalAlignment;
               }
               // Alignment depends on the final angle, so it must be computed after all angle
               // adjustments above.
               if (ha.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ||
                   va.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
               {
                  AxisTextAlignmentData ata;
                  ata = getTextAlignment(AxisElementEnum.LABEL, ad.getValue().doubleValue());
                  if (ha.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                  {
                     ha.setValue(ata.getTextHorizontalAlignment(), AttributeSourceModeEnum.UNSET);
                  }
                  if (va.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                  {
                     va.setValue(ata.getTextVerticalAlignment(), AttributeSourceModeEnum.UNSET);
                  }
               }
               // The angles wrapped back to 0, so this pass also shrinks by 20%. Reaching the
               // minimum clears _sizeReduction, so the next time the angles run out, rotation
               // stops.
               if (sizeReductionDone == true)
               {
                  _labelActualSize.set(_currentLabelLevel, new Double(
                     _labelActualSize.get(_currentLabelLevel).doubleValue() *
                     .8));
                  if (_labelActualSize.get(_currentLabelLevel).doubleValue() < 
                     _minimumFontSize.getValue().doubleValue())
                  {
                     _sizeReduction.set(_currentLabelLevel, new Boolean(false)); 
                     _labelActualSize.set(_currentLabelLevel, new Double( 
                           _minimumFontSize.getValue().doubleValue() ) );
                  }
                  _setLabelSize(_labelActualSize.get(_currentLabelLevel).doubleValue());
               }               
            }
            else if(_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING ||
                    _labelFitting.getValue() == 
                        AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS ||
                    _labelFitting.getValue() == AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING ||
                    _labelFitting.getValue() == 
                       AxisLabelFittingEnum.FITTED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS )
            {
               _filtering.set(_currentLabelLevel, new Boolean(true));
               ret = true;
            }
         }
         else if(_labelFitting.getValue() == AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING ||
                 _labelFitting.getValue() == 
                     AxisLabelFittingEnum.FIXED_LABEL_SIZE_WITH_FILTERING_EXCEPT_AT_ENDS )
         {
            _filtering.set(_currentLabelLevel, new Boolean(true));
            ret = true;
         }
      }
      
      return (ret);
   }
   
   
   /**
    * Wrap and pre-cache all tick labels.
    */
   private void cacheWrappedLabels()
   {
       // nextLabelValue returns true once no labels remain, so an empty level leaves the loop at
       // once.
       AxisElementData labelData = new AxisElementData();
       boolean done = nextLabelValue(labelData);
       while( !done )
       {
           // getNumber() is one-based; the label arrays are zero-based.
           int index = labelData.getNumber() -1;
           String orgText = labelData.getString();
           String str = _axisLabelLayout.getWrappedText(orgText);

           // A null result means the label is not wrapped; it keeps its text and nothing is
           // cached.
           if( str != null ) {
               this.labelStrings.get(_currentLabelLevel).setValue( index, str );
               this._formattedTextLabels.get(this._currentLabelLevel)[index] = true;
               // Stores the original, unwrapped text and formatting so a later wrapLabel call can
               // undo the wrap.
               wrapCache.put(new Integer(index), new WrapCacheEntry(orgText, labelData.isFormatted()));
           }
           done = nextLabelValue(labelData);
       }
   }
   
   /**
    * Wraps a tick label, or restores its original text and formatting
    * if it has already been wrapped.
    * 
    * @param index
    *           index of label to wrap
    */
   private void wrapLabel(int index)
   {
       // Toggles a label: if it was already wrapped, the cached original comes back; otherwise it
       // is wrapped. The cache entry is kept after restoring, so further calls on this index also
       // restore.
       String str = labelStrings.get(_currentLabelLevel).getValue( index );
       Integer keyIndex = new Integer(index);
       if (wrapCache.containsKey(keyIndex))
       {
           WrapCacheEntry entry = wrapCache.get(keyIndex);
           labelStrings.get(_currentLabelLevel).setValue( index, entry.getText() );
           _formattedTextLabels.get(this._currentLabelLevel)[index] = entry.getFormatted();
       }
       else
       {
           String wrapped = _axisLabelLayout.getWrappedText(str);
           
           // save current result
           if (wrapped != null)
           {
               labelStrings.get(_currentLabelLevel).setValue( index, wrapped );
               // The flag is read before being set to true, so the cache keeps the label's
               // previous formatting.
               boolean oldFormatting = _formattedTextLabels.get(this._currentLabelLevel)[index];
               // Wrapped text is always marked formatted.
               _formattedTextLabels.get(this._currentLabelLevel)[index] = true;
               wrapCache.put(keyIndex, new WrapCacheEntry(str, oldFormatting));
           }
       } 
  }
   
}
