package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;

import java.math.BigDecimal;

/**
 * Shared step setup for numeric axes. Each range and step exists in a double form and a BigDecimal
 * form. The BigDecimal form is used when the coordinate is CURRENCY.
 */
public abstract class NumericAxisBase extends AxisBase {

   // -- attributes ---

   /** Axis type. */
   protected AxisTypeEnum  _type;

   /** Axis start value. */
   protected double _start;
   /** Axis end value. */
   protected double _end;

   /** Axis start value in currency. */
   protected BigDecimal _currencyStart;
   /** Axis end value in currency. */
   protected BigDecimal _currencyEnd;

   /** Log10 Axis start value. */
   protected double _log10Start;
   /** Log10 Axis end value. */
   protected double _log10End;

   /** Log10 Axis start value in currency. */
   protected BigDecimal _currencyLog10Start;
   /** Log10 Axis end value in currency. */
   protected BigDecimal _currencyLog10End;

   /** Indicates that log 10 axis is being rendered as a linear axis. */
   protected boolean _linearLog;

   /** Index into major tick 10**(a*n) table. */
   protected int _majorTickMarkIncrementIndex;
   /** Major tick mark 10**(a*n) step value. */
   protected double _majorTickMarkExponentStep;
   /** Major tick mark 10**(a*n) step value in currency. */
   protected BigDecimal _currencyMajorTickMarkExponentStep;

   /** Label valueinterval. */
   protected double _labelStep;
   /** Index into label 10**(a*n) table. */
   protected int _labelIncrementIndex;
   /** Axis label start value. This is the value of the first label. */
   protected double _labelStartValue;
   /** Axis label end value. This is the value of the last label. */
   protected double _labelEndValue;
   /** Label log10 step value. */
   protected double _labelLog10Step;
   /** Label 10**(a*n) step value. */
   protected double _labelExponentStep;

   /** Label valueinterval in currency. */
   protected BigDecimal _currencyLabelStep;
   /** Label log10 step value in currency. */
   protected BigDecimal _currencyLabelLog10Step;
   /** Label 10**(a*n) step value in currency. */
   protected BigDecimal _currencyLabelExponentStep;

   /** A major tick reference and step - linear or exponent majorTickMarkStep value. */
   protected AttributeEnum _majorTickMarkLayout;
   /**
    * Set by the user or filled with a derived linear step under source mode UNSET.
    */
   protected AttributeDouble    _majorTickMarkStep;

   /** A major tick reference and step - linear or exponent majorTickMarkStep value. */
   protected AttributeEnum _majorTickMarkLog10Pattern;
   protected AttributeDouble    _majorTickMarkLog10Reference;
   /**
    * Stored as an absolute value. Zero and values wider than the span are rejected.
    */
   protected AttributeDouble    _majorTickMarkLog10Step;
   /**
    * Read only for linear, non-currency axes.
    */
   protected AttributeBoolean   _majorTickMarkForceIntegerStep;

   /** A major tick reference and step - linear or exponent majorTickMarkStep value. */
   protected AttributeEnum _currencyMajorTickMarkLayout;
   /**
    * Holds a BigDecimal, which every read casts to.
    */
   protected AttributeObject    _currencyMajorTickMarkStep;

   /** A major tick reference and step - linear or exponent majorTickMarkStep value. */
   protected AttributeEnum _currencyMajorTickMarkLog10Pattern;
   /**
    * Must be greater than zero when set locally, otherwise error 177 is raised.
    */
   protected AttributeObject    _currencyMajorTickMarkLog10Reference;
   protected AttributeObject    _currencyMajorTickMarkLog10Step;

   /** Log10 label patterns. */
   protected AttributeEnum _labelLog10Pattern;
   protected AttributeEnum _currencyLabelLog10Pattern;

/**
 * Derives the default major tick step and label step for linear and log10 axes, in both double and
 * currency (BigDecimal) form. A step the user set locally is kept and only validated. A derived
 * step is written back with source mode UNSET, so it stays replaceable on the next call.
 */
protected final void
setInitialStepValue(){
  // Rounds a step mantissa to 1, 2, 5 or 10. Entries 1 and 2 keep their value, 3 to 5 become 5,
  // and 6 to 10 become 10. i must stay within 1..10 before indexing with i - 1.
  int lintable[] = { 1, 2, 5, 5, 5, 10, 10, 10, 10, 10 };
  int linexp10table[] = { 1, 2, 5, 5, 5, 10, 10, 10, 10, 10 };
  int majortickexp10table[] = { 1, 2, 5, 5, 5, 10, 10, 10, 10, 10 };
  int index;
  int i;
  double dstart;
  double dend;
  double majorstep = 0;
  BigDecimal cstep = null;
  double distweight;
  double labelsize;
  boolean log10AxisReverse = false;
  boolean forceadjust = false;
  boolean loop;
  AxisLog10Enum um = AxisLog10Enum.PATTERN_123456789;
  // Reset on every call, so earlier results never carry over.
  _majorTickMarkIncrementIndex = 1;
  _labelIncrementIndex = 1;
  // Label size in workbox units.
  if ((_textMode.getValue() == TextModeEnum.BILLBOARD) &&
      (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)) {
    // Billboard font sizes are in points. Converting them to workbox units lets labelsize be
    // compared with _axleLength.
    labelsize  = _labelSize.getValue().doubleValue() * _pointToWorkbox;
  }
  else {
    labelsize = _labelSize.getValue().doubleValue();
  }
  if (_type == AxisTypeEnum.LINEAR) {
    if(_coordinate == AxisCoordinateEnum.CURRENCY){
      if(_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
        cstep = (_currencyEnd.subtract(_currencyStart)).abs();
        // Scales the axis range by the share of the axle one label occupies, giving the value
        // spanned by one label. For example, range 100, label 0.5 and axle 10 give 5.
        distweight = labelsize / _axleLength;
        // Only the exponent and leading digit of this product are used below. The binary expansion
        // that new BigDecimal(double) brings in is discarded by the table rounding.
        cstep  = cstep.multiply(new BigDecimal(distweight));
        index = ComparePrecision.exponentOf(cstep);
        // Determine axis step increment index
        i = ComparePrecision.nextWholeNumberOf(cstep.abs().movePointLeft(index).doubleValue());
        // Clamped so a mantissa rounding to 0 or above 10 still indexes the table.
        i = Math.max(i, 1);
        i = Math.min(i, lintable.length);
        // movePointRight with a negative index moves the point left, so small steps such as 0.05
        // are produced exactly.
        cstep = new BigDecimal(lintable[i - 1]).movePointRight(index);
      }
      else{
        cstep = ((BigDecimal)_currencyMajorTickMarkStep.getValue());
      }
    }
    else{
      // Determine default axis step increment
      if (_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
        dstart = _start;
        dend = _end;
        // Major step scaling by label size over axle length.
        majorstep = Math.abs(dend - dstart) * labelsize / _axleLength;
        // Determine axis step increment index
        index = ComparePrecision.exponentOf(majorstep);
        i = ComparePrecision.nextWholeNumberOf(Math.abs(majorstep) / Math.pow(10, index));
        i = Math.max(i, 1);
        i = Math.min(i, lintable.length);
        // Adjust default axis nonReferenceStep
        majorstep = lintable[i - 1] * Math.pow (10, index);
      }
      else{
        // A user linear step is used as is and is only checked against the reference span below.
        majorstep = _majorTickMarkStep.getValue().doubleValue();
      }
    }
  }
  // Log10 default step.
  else if (_type == AxisTypeEnum.LOG10) {
    // Set when start does not exceed end, and used as it stands by the branches below.
    log10AxisReverse = false;
    if(_coordinate == AxisCoordinateEnum.CURRENCY){
      if(_currencyStart.compareTo(_currencyEnd) <= 0){
        log10AxisReverse = true;
      }
      if(_currencyMajorTickMarkLog10Step.
                             getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
         //initialize
         _majorTickMarkLog10Step.setValue(new Double(0.0),  AttributeSourceModeEnum.UNSET);
      }
      // _linearLog is true when start and end fall within one decade bound. When start does not
      // exceed end, the bound is the next power of ten above start's exponent. Otherwise it is
      // start's own power of ten, or the one below it if start is already a power of ten. Such a
      // narrow range is ticked with a linear step instead of decade patterns.
      index = ComparePrecision.exponentOf(_currencyStart);
      if(log10AxisReverse){
        cstep = BigDecimal.valueOf(1L);
        cstep = cstep.movePointRight(index + 1);
        _linearLog = _currencyEnd.compareTo(cstep) <= 0;
      }
      else{
        cstep = BigDecimal.valueOf(1L);
        //move point right
        cstep = cstep.movePointRight(index);
        if(ComparePrecision.reallyIdenticalDecimal( cstep,_currencyStart, BigDecimal.valueOf(1L))){
           /* start is a power of ten: compare against the decade below. */
           index -=1;
           cstep = BigDecimal.valueOf(1L);
           //move point right 1 less.
           cstep = cstep.movePointRight(index);
        }
        _linearLog = _currencyEnd.compareTo(cstep) >= 0;
      }
    }
    else{
      if(_start <= _end){
        log10AxisReverse = true;
      }
      if(_majorTickMarkLog10Step.
                             getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
         //initialize
         _majorTickMarkLog10Step.setValue(new Double(0.0),  AttributeSourceModeEnum.UNSET);
      }
      index = ComparePrecision.exponentOf(_start);
      if(log10AxisReverse){
        dstart = Math.pow(10.0,  index+1 );
        _linearLog = _end <= dstart;
      }
      else{
        dstart = Math.pow(10.0,  index);
        if(ComparePrecision.reallyIdentical( dstart,_start, 1.0)){
           /* start is a power of ten: compare against the decade below. */
           index -=1;
           dstart = Math.pow(10.0,  index );
        }
        _linearLog = _end >= dstart;
      }
    }
    if(_linearLog){
      if(_coordinate == AxisCoordinateEnum.CURRENCY){
        if(_currencyMajorTickMarkLog10Step.
                             getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
           if(log10AxisReverse){
             // Moves back from the log end by one label's share of the log range, then measures
             // that distance in value units. For example, log range 1..2 with label/axle 0.1 gives
             // 10^1.9 ≈ 79.4 and a step of about 20.6 from end 100.
             dend = _currencyLog10End.subtract(_currencyLog10End.subtract(_currencyLog10Start)
                                    .multiply(new BigDecimal(labelsize / _axleLength))).doubleValue();
             dstart = Math.pow(10.0, dend);
             cstep = _currencyEnd.subtract(new BigDecimal(dstart)).abs();
           }
           else{
             dend = _currencyLog10Start.subtract(_currencyLog10Start.subtract(_currencyLog10End)
                                    .multiply(new BigDecimal(labelsize / _axleLength))).doubleValue();
             dstart = Math.pow(10.0, dend);
             cstep = _currencyStart.subtract(new BigDecimal(dstart)).abs();
           }
         }
         else{
              // The sign of a user step is dropped. The local source mode is passed back, so the
              // value still counts as user-set.
              _currencyMajorTickMarkLog10Step.setValue(((BigDecimal)_currencyMajorTickMarkLog10Step.getValue()).abs(),
              _currencyMajorTickMarkLog10Step.getLocalSourceMode());

              // A step equal to zero within the range tolerance would never advance, so it is
              // rejected with error 27.
              if((ComparePrecision.reallyIdenticalDecimal( (BigDecimal)_currencyMajorTickMarkLog10Step.getValue(),  BigDecimal.valueOf(0L), _currencyStart.subtract(_currencyEnd).abs()))){
                 throwAxisException(27,((BigDecimal)_currencyMajorTickMarkLog10Step.getValue()).toString());
              }
              cstep = ((BigDecimal)_currencyMajorTickMarkLog10Step.getValue());
         }
      }
      else{
        if(_majorTickMarkLog10Step.
                             getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
           if(log10AxisReverse){
             dend = _log10End - (_log10End - _log10Start) * labelsize / _axleLength;
             dstart = Math.pow(10.0, dend);
             majorstep = Math.abs(_end - dstart );
           }
           else{
             dend = _log10Start - (_log10Start - _log10End) * labelsize / _axleLength;
             dstart = Math.pow(10.0, dend);
             majorstep = Math.abs(_start - dstart );
           }
         }
         else{
            // The sign of a user step is dropped, keeping its source mode.
            _majorTickMarkLog10Step.setValue(new Double(Math.abs(_majorTickMarkLog10Step.getValue().doubleValue())),
                                       _majorTickMarkLog10Step.getLocalSourceMode());
            // A zero step is rejected, as in the currency branch.
            if((ComparePrecision.reallyIdentical( _majorTickMarkLog10Step.getValue().doubleValue(),  0.0, Math.abs(_start - _end)))){
               throwAxisException(27,Double.toString(_majorTickMarkLog10Step.getValue().doubleValue()));
            }
         }
      }
    }
    else{
      //Determine inc index
      if(_coordinate == AxisCoordinateEnum.CURRENCY){
        // Axle length per decade. When one decade is shorter than a label, labels must skip
        // decades, so the step becomes decades per label. For example, axle 10 over 5 decades
        // gives 2 per decade, and label size 3 gives 1.5.
        distweight = _axleLength / _currencyLog10End.subtract(_currencyLog10Start).abs().doubleValue();
        if(
            ((_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) &&
            (_currencyLabelLog10Pattern.
                          getLocalSourceMode() != AttributeSourceModeEnum.UNSET) &&
             (_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1)) ||
            ((_currencyMajorTickMarkLog10Pattern.
                          getLocalSourceMode() != AttributeSourceModeEnum.UNSET) &&
            (_currencyMajorTickMarkLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1))){
          forceadjust = true;
        }
        if((distweight < labelsize) || forceadjust){
          forceadjust = true;
          if(distweight < labelsize){
            // translate axis nonReferenceStep into percentage over entire axis.
            cstep = new BigDecimal(labelsize / distweight);
          }
          else{
            // Forced by a PATTERN_1 setting while labels still fit. 0.9 rounds to a single decade
            // step in the loop.
            cstep =  BigDecimal.valueOf(9L, 1);
          }
          um = AxisLog10Enum.PATTERN_1;
        }
        else{
          // default to big step first
          dstart = Math.pow(10.0, 1.0 - labelsize / distweight);
          cstep = new BigDecimal(Math.abs(10.0 - dstart));
        }
      }
      else{
         distweight = _axleLength / Math.abs(_log10End - _log10Start);
        // Forces PATTERN_1 handling when the label pattern is set to PATTERN_1 under COARSE
        // resolution, or when the major pattern is set to PATTERN_1.
        if(
          ((_scaleResolution.getValue() == AxisScaleResolutionEnum.COARSE) &&
            (_labelLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) &&
             (_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1)) ||
            ((_majorTickMarkLog10Pattern.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) &&
              (_majorTickMarkLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1))){
         forceadjust = true;
        }
        if((distweight < labelsize) ||
           forceadjust){
          forceadjust = true;
          if(distweight < labelsize){
          // translate axis nonReferenceStep into percentage over entire axis.
          majorstep = labelsize / distweight;
          }
          else{
          // Same forced single-decade seed as the currency path.
          majorstep = 0.9;
          }
          um = AxisLog10Enum.PATTERN_1;
        }
        else{
        // default to big step first
        majorstep = Math.abs(10.0 - Math.pow(10.0, 1.0 - labelsize / distweight));
        }
      }
    }
    // Repeat once more when the pattern forces an adjusted step.
    loop = true;
    // Runs at most twice. A second pass happens only when a PATTERN_1 choice sets forceadjust.
    // With forceadjust true, the pattern branch is skipped, so loop cannot be set again.
    while(loop){
      loop = false;
      if(_coordinate == AxisCoordinateEnum.CURRENCY){
         // Determine axis step increment index
         index = ComparePrecision.exponentOf(cstep);
         i = ComparePrecision.nextWholeNumberOf(cstep.abs().movePointLeft(index).doubleValue());
         i = Math.max(i, 1);
         // Clamped for the 10-entry tables.
         i = Math.min(i, 10);
         if(!forceadjust && !_linearLog){
           if(_currencyMajorTickMarkLog10Pattern.
                        getLocalSourceMode() != AttributeSourceModeEnum.UNSET){
             um = (AxisLog10Enum)_currencyMajorTickMarkLog10Pattern.getValue();
           }
           else{
             // Maps a larger step to a higher pattern index. The index is clamped to 0..5 before
             // the lookup. A set label pattern replaces the result unless the result is
             // PATTERN_123456789.
             um = indexToLog10Pattern(Math.min(
             Math.max(ComparePrecision.nextWholeNumberOf(cstep.doubleValue() * .25), 1), 6) - 1);
             if(_currencyLabelLog10Pattern.
                           getLocalSourceMode() !=  AttributeSourceModeEnum.UNSET){
               if((um != AxisLog10Enum.PATTERN_123456789)){
                 um = (AxisLog10Enum)_currencyLabelLog10Pattern.getValue();
               }
             }
           }
           // PATTERN_1 cannot show intermediate decades, so the step is reset to 0.9 and
           // recomputed through the forced decade rounding on the next pass.
           if ((um == AxisLog10Enum.PATTERN_1) ||
              ((_currencyLabelLog10Pattern.getLocalSourceMode() !=  AttributeSourceModeEnum.UNSET) &&
             (_currencyLabelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1))){
             /*
              * force adjustment instead of skipping intermediate decades.
              */
             forceadjust = true;
             cstep = BigDecimal.valueOf(9L, 1);
             loop = true;
           }
         }
         else{
           if (forceadjust ||
               (_currencyMajorTickMarkLog10Step.
                            getLocalSourceMode() == AttributeSourceModeEnum.UNSET)) {
             if (_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE) {
               cstep = new BigDecimal(linexp10table[i - 1]).movePointRight(index);
             }
             else {
               cstep = new BigDecimal(majortickexp10table[i - 1]).movePointRight(index);
             }
           }
           if(forceadjust){
             // Same decade rounding as the double path, with HALF_UP. For example, 2 becomes an
             // exponent step of 1E+2.
             i = cstep.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
             cstep =  BigDecimal.valueOf(1L).movePointRight(i);
           }
         }
      }
      else{
         // Determine axis step increment index
         index = ComparePrecision.exponentOf(majorstep);
         i = ComparePrecision.nextWholeNumberOf(Math.abs(majorstep) / Math.pow (10, index));
         i = Math.max(i, 1);
         i = Math.min(i, 10);
         if (!forceadjust && !_linearLog){
           if(_majorTickMarkLog10Pattern.
                        getLocalSourceMode() != AttributeSourceModeEnum.UNSET){
             um = (AxisLog10Enum)_majorTickMarkLog10Pattern.getValue();
           }
           else{
             um = indexToLog10Pattern(Math.min(
             Math.max(ComparePrecision.nextWholeNumberOf(majorstep * .25), 1), 6) - 1);
             if(_labelLog10Pattern.
                           getLocalSourceMode() !=  AttributeSourceModeEnum.UNSET){
               if((um != AxisLog10Enum.PATTERN_123456789)){
                 um = (AxisLog10Enum)_labelLog10Pattern.getValue();
               }
             }
           }
           if ((um == AxisLog10Enum.PATTERN_1) ||
              ((_labelLog10Pattern.getLocalSourceMode() !=  AttributeSourceModeEnum.UNSET) &&
              (_labelLog10Pattern.getValue() == AxisLog10Enum.PATTERN_1))){
             /*
              * force adjustment instead of skipping intermediate decades.
              */
             forceadjust = true;
             majorstep = 0.9;
             loop = true;
           }
         }
         else{
           if (forceadjust ||
               (_majorTickMarkLog10Step.
                            getLocalSourceMode() == AttributeSourceModeEnum.UNSET)) {
             if (_scaleResolution.getValue() == AxisScaleResolutionEnum.FINE) {
               majorstep = linexp10table[i - 1] * Math.pow (10, index);
             }
             else {
               majorstep = majortickexp10table[i - 1] * Math.pow (10, index);
             }
           }
           if(forceadjust)
             majorstep = Math.pow(10.0, (int)((majorstep + .5)));
         }
      }
    }
    // Log10 Axis, default axis step check.
    if(_linearLog){
      if(_coordinate == AxisCoordinateEnum.CURRENCY){
        if (_currencyMajorTickMarkLog10Step.
                              getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
          // A derived step is capped at the axis span so at least one step fits.
          if(cstep.compareTo(_currencyEnd.subtract(_currencyStart).abs()) > 0){
            cstep = _currencyEnd.subtract(_currencyStart).abs();
          }
          _currencyMajorTickMarkLog10Step.setValue(cstep,  AttributeSourceModeEnum.UNSET);
          //set the label as well
          _currencyLabelLog10Step =(cstep);
        }
        else{
          // A user step wider than the span raises error 24 instead of being capped.
          if(((BigDecimal)_currencyMajorTickMarkLog10Step.getValue()).compareTo(_currencyEnd.subtract(_currencyStart).abs()) > 0)  {
               throwAxisException(24, new String[] {((BigDecimal)_currencyMajorTickMarkLog10Step.getValue()).toString(), _currencyStart.toString(), _currencyEnd.toString()});
          }
          _currencyLabelLog10Step =((BigDecimal)_currencyMajorTickMarkLog10Step.getValue());
        }

        if(_currencyMajorTickMarkLog10Reference.getLocalSourceMode() !=
                                  AttributeSourceModeEnum.UNSET){
          // A log10 reference must be positive, since log10 of zero or a negative value is
          // undefined.
          if(((BigDecimal)_currencyMajorTickMarkLog10Reference.getValue()).compareTo( BigDecimal.valueOf(0L)) <= 0){
             throwAxisException(177, ((BigDecimal)_currencyMajorTickMarkLog10Reference.getValue()).toString(),
                                       _currencyMajorTickMarkLog10Reference.getName());
          }
        }
       }
       else{
         if (_majorTickMarkLog10Step.
                              getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
          // Caps a derived step at the axis span.
          if(majorstep > Math.abs(_end - _start))
            majorstep = Math.abs(_end - _start);
          _majorTickMarkLog10Step.setValue(new Double(majorstep),  AttributeSourceModeEnum.UNSET);
          //set the label as well
          _labelLog10Step = majorstep;
        }
        else{
          if(_majorTickMarkLog10Step.getValue().doubleValue() > Math.abs(_end - _start)){
            throwAxisException(24, new String[] {Double.toString(_majorTickMarkLog10Step.getValue().doubleValue()), Double.toString(_start), Double.toString(_end)});
          }
          _labelLog10Step = _majorTickMarkLog10Step.getValue().doubleValue();
        }

        if(_majorTickMarkLog10Reference.getLocalSourceMode() !=
                                          AttributeSourceModeEnum.UNSET){
          // A log10 reference must be positive.
          if(_majorTickMarkLog10Reference.getValue().doubleValue() <= 0.0){
            throwAxisException(177,
                           Double.toString(_majorTickMarkLog10Reference.getValue().doubleValue()),
                                         _majorTickMarkLog10Reference.getName());
          }
        }
      }
    }
    else if(forceadjust){
      // Outside the linear-log case, a forced step is a decade multiplier. It drives both the
      // major ticks and the labels.
      if(_coordinate == AxisCoordinateEnum.CURRENCY){
        _currencyMajorTickMarkExponentStep = cstep;
        _currencyLabelExponentStep = cstep;
      }
      else{
        _majorTickMarkExponentStep = majorstep;
        _labelExponentStep = majorstep;
      }
    }
    if(_coordinate == AxisCoordinateEnum.CURRENCY){
      // Patterns are filled in only where the user left them unset, with source mode UNSET.
      if(_currencyMajorTickMarkLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
        _currencyMajorTickMarkLog10Pattern.setValue(um,  AttributeSourceModeEnum.UNSET);
      }
      if(_currencyLabelLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
        _currencyLabelLog10Pattern.setValue(um, AttributeSourceModeEnum.UNSET);
      }
    }
    else{
        if(_majorTickMarkLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
          _majorTickMarkLog10Pattern.setValue(um,  AttributeSourceModeEnum.UNSET);
        }
        if(_labelLog10Pattern.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
          _labelLog10Pattern.setValue(um, AttributeSourceModeEnum.UNSET);
        }
    }
    // Log10 axes skip the linear reference span check below.
    return;
  }
  // Non-log10 axis, normalizedFirstReference axis nonReferenceStep check
  if(_coordinate == AxisCoordinateEnum.CURRENCY){
     BigDecimal refvalue = BigDecimal.valueOf(0L);
     BigDecimal destend = BigDecimal.valueOf(0L);
     // ANY_REFERENCE measures toward the axis end farther from the reference, and a tie picks
     // start. For example, start 0, end 100 and reference 30 give 30 < 70, so destend is 100.
     if(_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE){
       refvalue = (BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue();
       if(_currencyEnd.compareTo(_currencyStart) > 0){
         if(refvalue.subtract(_currencyStart).compareTo(_currencyEnd.subtract(refvalue)) >= 0){
           destend = _currencyStart;
         }
         else{
           destend = _currencyEnd;
         }
       }
       else{
         if(_currencyStart.subtract(refvalue).compareTo(refvalue.subtract(_currencyEnd)) >= 0){
           destend = _currencyStart;
         }
         else{
           destend = _currencyEnd;
         }
       }
     }
     else if(_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END ||
             _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT ||
             _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT ||
             _currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT){
       refvalue = _currencyStart;
       destend = _currencyEnd;
     }
     else if(_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT){
       refvalue = (BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue();
       destend = _currencyEnd;
     }
     else if(_currencyMajorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT){
       refvalue = _currencyStart;
       destend = (BigDecimal)_currencyMajorTickMarkNormalizedSecondReference.getValue();
     }
     else if(_currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
             _currencyMajorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT){
       refvalue = (BigDecimal)_currencyMajorTickMarkNormalizedFirstReference.getValue();
       destend = (BigDecimal)_currencyMajorTickMarkNormalizedSecondReference.getValue();
     }
     // The step is compared with the distance between the reference and destend for the chosen
     // layout.
     if(cstep.compareTo(refvalue.subtract(destend).abs()) > 0){
       if(_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
         _currencyMajorTickMarkStep.setValue(refvalue.subtract(destend).abs(),  AttributeSourceModeEnum.UNSET);
       }
       else{
         // A user step wider than that distance raises error 24.
         throwAxisException(24, new String[] {
              ((BigDecimal)_currencyMajorTickMarkStep.getValue()).toString(), refvalue.toString(), destend.toString()});
       }
     }
     if(_currencyMajorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
       _currencyMajorTickMarkStep.setValue(cstep,  AttributeSourceModeEnum.UNSET);
     }
     // The label step follows the derived or user major step.
     _currencyLabelStep = cstep;
  }
  else{
    double refvalue = 0;
    double destend = 0;
    if(_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.ANY_REFERENCE){
      refvalue = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
      if(_end > _start){
        if(refvalue - _start >= _end - refvalue){
           destend = _start;
        }
        else{
          destend = _end;
        }
      }
      else{
        if(_start - refvalue >= refvalue - _end){
          destend = _start;
        }
        else{
          destend = _end;
        }
      }
    }
    else if(_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.NICE_START_END ||
            _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT ||
            _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_LIMIT ||
            _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_END_LIMIT){
      refvalue = _start;
      destend = _end;
    }
    else if(_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE ||
           _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_LIMIT ||
           _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE ||
           _majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT){
      refvalue = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
      destend = _end;
    }
    else if(_majorTickMarkLayout.getValue() == AxisMajorTickMarkLayoutEnum.END_REFERENCE ||
            _majorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE ||
            _majorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.END_LIMIT_END_REFERENCE ||
            _majorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT){
      refvalue = _start;
      destend = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
    }
    else if(_majorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE ||
            _majorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
            _majorTickMarkLayout.getValue() ==
                 AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
            _majorTickMarkLayout.getValue() ==
                  AxisMajorTickMarkLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT){
      refvalue = _majorTickMarkNormalizedFirstReference.getValue().doubleValue();
      destend = _majorTickMarkNormalizedSecondReference.getValue().doubleValue();
    }
    // A fractional step is raised to 1 only when label end exceeds label start after
    // setStartEndValues with 1.0. Otherwise the fractional step stays.
    if(_majorTickMarkForceIntegerStep.getValue().booleanValue() && majorstep < 1.00){
      dstart = 1.00;
      setStartEndValues(dstart, true);
      if(_labelEndValue - _labelStartValue > 0.0){
         majorstep = dstart;
      }
    }
    /* Normal major tick mark layout creating a span of 1 step at least is enforced. */
    if(majorstep > Math.abs(refvalue - destend)){
      if(_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
        _majorTickMarkStep.setValue(new Double(Math.abs(refvalue - destend)),  AttributeSourceModeEnum.UNSET);
      }
      else{
        throwAxisException(24, new String[] {
              Double.toString(_majorTickMarkStep.getValue().doubleValue()), Double.toString(refvalue), Double.toString(destend)});
      }
    }
    if(_majorTickMarkStep.getLocalSourceMode() == AttributeSourceModeEnum.UNSET){
      _majorTickMarkStep.setValue(new Double(majorstep),  AttributeSourceModeEnum.UNSET);
    }
    // Labels use the same interval as major ticks.
    _labelStep = majorstep;
  }
}
}
