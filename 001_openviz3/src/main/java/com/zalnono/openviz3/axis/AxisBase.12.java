package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import java.math.BigDecimal;

public abstract class AxisBase
extends ComponentSceneNode
implements IContextDispatched, IAxisComponent {
  //Sign factors.
  private static final double[][] SIGN_TABLE = {{-1.0, 1.0, 1.0, -1.0}, {-1.0, 1.0, 1.0, -1.0}, {-1.0, 1.0, 1.0, -1.0}};

  //Coordinate
  protected AxisCoordinateEnum  _coordinate;
  
  //Axle range properties:
  protected double _transformedXStart;
  protected double _transformedXEnd;
  protected BigDecimal _currencyAxleStart;
  protected BigDecimal _currencyAxleEnd;
  
  //Major tick mark properties:
  protected AttributeEnum _majorTickMarkBaseLayout;
  protected AttributeEnum _majorTickMarkStepOption;
  protected int _majorTickMarkFrequency;
  protected MajorTickMarkData _majorTickMarkData[];
  protected int _majorTickMarkDataCount;
  
  //Currency major tick mark properties:
  protected java.math.BigDecimal _currencyMajorTickMarkBaseStep;
  protected AttributeObject _currencyMajorTickMarkNormalizedFirstReference;
  protected AttributeObject _currencyMajorTickMarkNormalizedSecondReference;
  
  //Minor tick marks.
  protected MinorTickMarkData _minorTickMarkData[];
  protected int _minorTickMarkDataCount;
  
  /**
   * Creates major tick mark currency values.
   */
  protected void
createMajorTickMarkCurrencyValues() {
  // Every divide by currencyStep below requires it to be non-zero, or BigDecimal throws
  // ArithmeticException. Quotients are held to 28 decimal places, half-up.
  BigDecimal currencyStep = _currencyMajorTickMarkBaseStep;
  int stepDistance = 0;
  int majorTickMarks = 0;
  int markerIndex = 0;
  int overshoot = 0;
  
  BigDecimal firstPointInAxis = null;
  BigDecimal lastPointInAxis = null;
  
  // Layouts are compared with ==, so getValue must return the shared enum constants rather than
  // equal copies.
  if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE) {
    int step1 = 0, step2 = 0;
    boolean round1 = false, round2 = false;
    // Start greater than end means a descending axle, so the bias on each end is swapped.
    if (this._currencyAxleStart.compareTo(this._currencyAxleEnd)>0) {
      // The int cast truncates toward zero. Adding or subtracting 0.05 first lets a quotient just
      // short of a whole number count as that number. For example, 2.97 + 0.05 = 3.02 casts to 3,
      // where plain truncation gives 2. The sign of the bias and the round flag both flip with the
      // axle direction.
      step1 = (int)(this._currencyAxleStart.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      step2 = (int)(this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round1 = false;
      round2 = true;
    } 
    else {
      step1 = (int)(this._currencyAxleStart.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      step2 = (int)(this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round1 = true;
      round2 = false;
    }
    step1 = nearestNumberOfSteps(step1,currencyStep,(BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue(),this._currencyAxleStart,round1);
    step2 = nearestNumberOfSteps(step2,currencyStep,(BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue(),this._currencyAxleEnd,round2);
    firstPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).add(currencyStep.multiply(BigDecimal.valueOf(step1)));
    lastPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).add(currencyStep.multiply(BigDecimal.valueOf(step2)));
    // step1 and step2 count steps from the reference to each end. For example, with reference 0,
    // axle -5..7 and step 2: step1 = (int)(-2.5 - 0.05) = -2 and step2 = (int)(3.5 + 0.05) = 3.
    // That gives 6 ticks, -4 through 6, if nearestNumberOfSteps keeps those counts.
    majorTickMarks = (Math.abs(step1)+Math.abs(step2))+1;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT) {
    int step2 = 0;
    boolean round2 = false;
    if (this._currencyAxleStart.compareTo(this._currencyAxleEnd)>0) {
      step2 = (int)(this._currencyAxleEnd.subtract(this._currencyAxleStart).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round2 = true;
    }
    else {
      step2 = (int)(this._currencyAxleEnd.subtract(this._currencyAxleStart).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round2 = false;
    }
    stepDistance = nearestNumberOfSteps(step2,currencyStep,this._currencyAxleStart,this._currencyAxleEnd,round2);
    firstPointInAxis = this._currencyAxleStart;
    lastPointInAxis = this._currencyAxleStart.add(currencyStep.multiply(BigDecimal.valueOf(stepDistance)));
    // One tick per step plus the start itself. For example, start 0, end 10 and step 3 give
    // (int)(3.333 + 0.05) = 3 steps and ticks 0, 3, 6, 9.
    majorTickMarks = Math.abs(stepDistance)+1;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.END_LIMIT) {
    int step2 = 0;
    boolean round2 = false;
    //default no rounding
    if (this._currencyAxleEnd.compareTo(this._currencyAxleStart)>0) {
      step2 = (int)(this._currencyAxleStart.subtract(this._currencyAxleEnd).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round2 = true;
    }
    else {
      step2 = (int)(this._currencyAxleStart.subtract(this._currencyAxleEnd).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round2 = false;
    }
    stepDistance = nearestNumberOfSteps(step2,currencyStep,this._currencyAxleEnd,this._currencyAxleStart,round2);
    // stepDistance counts back from the end, so firstPointInAxis lies on the start side of the
    // axle.
    firstPointInAxis = (this._currencyAxleEnd.add(currencyStep.multiply(BigDecimal.valueOf(stepDistance))));
    lastPointInAxis = this._currencyAxleEnd;
    majorTickMarks = Math.abs(stepDistance)+1;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE) {
    int step2 = 0;
    boolean round2 = false;
    //default no rounding
    
    if (((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).compareTo(this._currencyAxleEnd)>0) {
      step2 = (int)(this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round2 = true;
    }
    else {
      step2 = (int)(this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round2 = false;
    }
    stepDistance = nearestNumberOfSteps(step2,currencyStep,(BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue(),this._currencyAxleEnd,round2);
    firstPointInAxis = (BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue();
    lastPointInAxis = (((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).add(currencyStep.multiply(BigDecimal.valueOf(stepDistance))));
    majorTickMarks = Math.abs(stepDistance)+1;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE) {
    int step2 = 0;
    boolean round2 = false;
    //default no rounding

    if (((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).compareTo(this._currencyAxleStart)>0) {
      step2 = (int)(this._currencyAxleStart.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round2 = true;
    }
    else {
      step2 = (int)(this._currencyAxleStart.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round2 = false;
    }
    stepDistance = nearestNumberOfSteps(step2,currencyStep,(BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue(),this._currencyAxleStart,round2);
    lastPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue());
    firstPointInAxis = (((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).add(currencyStep.multiply(BigDecimal.valueOf(stepDistance))));
    majorTickMarks = Math.abs(stepDistance)+1;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT) {
    //create labels on the axis defined by minimum, maximum juncture.
    markerIndex = 1;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      // With NUMBER the frequency is a tick count, not a step. For example, 0..10 with frequency 5
      // gives a step of 2.5. The frequency must be at least 2: with 1 the double division yields
      // infinity or NaN, and new BigDecimal then throws NumberFormatException.
      double d1 = (this._transformedXEnd-this._transformedXStart)/(this._majorTickMarkFrequency-1);
      // The step is kept positive here; the sign is applied later, once the direction of first and
      // last is known.
      currencyStep = new BigDecimal(d1).abs();
      firstPointInAxis = new BigDecimal(this._transformedXStart);
      lastPointInAxis = new BigDecimal(this._transformedXEnd);
      stepDistance = this._majorTickMarkFrequency-1;
    }
    else {
      //step
      stepDistance = this._currencyAxleEnd.subtract(this._currencyAxleStart).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = this._currencyAxleStart;
      lastPointInAxis = this._currencyAxleEnd;
    }
    // With a single limit at each end the stepped run already covers both ends, so only one extra
    // slot is needed.
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE) {
    markerIndex = 1;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      // The reference's fraction along the axle, measured through axleFunction, is scaled by
      // _transformedXEnd. For example, with an identity function, axle 0..100, reference 25 and
      // _transformedXEnd 1, d1 is 0.25. axleFunction of end and start must differ, or the divide
      // throws ArithmeticException.
      double d1 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      currencyStep = new BigDecimal((d1-this._transformedXStart)/(this._majorTickMarkFrequency-1)).abs();
      firstPointInAxis = new BigDecimal(this._transformedXStart);
      lastPointInAxis = new BigDecimal(d1);
      stepDistance = this._majorTickMarkFrequency-1;
    }
    else {
      //step
      stepDistance = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract(this._currencyAxleStart).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = this._currencyAxleStart;
      lastPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue());
    }
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT) {
    markerIndex = 1;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      double d1 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      currencyStep = new BigDecimal((this._transformedXEnd - d1)/(this._majorTickMarkFrequency-1)).abs();
      firstPointInAxis = new BigDecimal(d1);
      lastPointInAxis = new BigDecimal(this._transformedXEnd);
      stepDistance = this._majorTickMarkFrequency-1;
    }
    else {
      //step
      stepDistance = this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = (BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue();
      lastPointInAxis = this._currencyAxleEnd;
    }
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE) {
    markerIndex = 1;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      double d1 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      double d2 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      //calculate the distance between the two reference points and get the step value
      currencyStep = new BigDecimal((d2 - d1)/(this._majorTickMarkFrequency-1)).abs();
      firstPointInAxis = new BigDecimal(d1);
      lastPointInAxis = new BigDecimal(d2);
      stepDistance = this._majorTickMarkFrequency-1;
    }
    else {
      //step
      stepDistance = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = (BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue();
      lastPointInAxis = (BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue();
    }
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE) {
    int step2 = 0;
    boolean round2 = false;
    //default no rounding
    if (((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).compareTo(this._currencyAxleEnd)>0) {
      step2 = (int)(this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round2 = true;
    }
    else {
      step2 = (int)(this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round2 = false;
    }
    stepDistance = nearestNumberOfSteps(step2,currencyStep,(BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue(),this._currencyAxleEnd,round2);
    firstPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue());
    lastPointInAxis = (((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).add(currencyStep.multiply(BigDecimal.valueOf(stepDistance))));
    // The +2 reserves slot 0 for the axle start in addition to the run from the reference. For
    // example, start 0, reference 2, end 10 and step 3 give 2 steps and ticks 0, 2, 5, 8.
    majorTickMarks = Math.abs(stepDistance)+2;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE) {
    int step2 = 0;
    boolean round2 = false;
    //default no rounding
    if (((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).compareTo(this._currencyAxleStart)>0) {
      step2 = (int)(this._currencyAxleStart.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      round2 = true;
    }
    else {
      step2 = (int)(this._currencyAxleStart.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      round2 = false;
    }
    stepDistance = nearestNumberOfSteps(step2,currencyStep,(BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue(),this._currencyAxleStart,round2);
    lastPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue());
    firstPointInAxis = (((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).add(currencyStep.multiply(BigDecimal.valueOf(stepDistance))));
    // The +2 reserves the last slot for the axle end, written separately below.
    majorTickMarks = Math.abs(stepDistance)+2;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT) {
    //create labels on the axis defined by minimum, maximum juncture.
    markerIndex = 2;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      double d1 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      currencyStep = new BigDecimal((this._transformedXEnd-d1)/(this._majorTickMarkFrequency-1)).abs();
      firstPointInAxis = (new BigDecimal(d1));
      lastPointInAxis = new BigDecimal(this._transformedXEnd);
      stepDistance = this._majorTickMarkFrequency-1; 
    }
    else {
      //step
      stepDistance = this._currencyAxleEnd.subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = (BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue();
      lastPointInAxis = this._currencyAxleEnd;
    }
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT) {
    markerIndex = 2;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      double d1 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      currencyStep = new BigDecimal((d1-this._transformedXStart)/(this._majorTickMarkFrequency-1)).abs();
      firstPointInAxis = new BigDecimal(this._transformedXStart);
      lastPointInAxis = (new BigDecimal(d1));
      stepDistance = this._majorTickMarkFrequency-1;
    }
    else {
      //step
      stepDistance = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract(this._currencyAxleStart).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = this._currencyAxleStart;
      lastPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue());
    }
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT || this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT || this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE || this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
    
    // markerIndex is the number of tick slots beyond the step count: one for the step's own end
    // point, plus one for each limit written separately from the stepped run.
    if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) markerIndex = 3;
    else markerIndex = 2;
    if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER) {
      double d1 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      double d2 = this._transformedXEnd*(this.axleFunction((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract(this.axleFunction(this._currencyAxleStart)).divide(this.axleFunction(this._currencyAxleEnd).subtract(this.axleFunction(this._currencyAxleStart)),28,BigDecimal.ROUND_HALF_UP)).doubleValue();
      currencyStep = new BigDecimal((d2-d1)/(this._majorTickMarkFrequency-1)).abs();
      firstPointInAxis = (new BigDecimal(d1));
      lastPointInAxis = (new BigDecimal(d2));
      stepDistance = this._majorTickMarkFrequency-1;
    }
    else {
      //step
      stepDistance = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue()).subtract((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue()).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).intValue();
      firstPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedFirstReference.getValue());
      lastPointInAxis = ((BigDecimal)this._currencyMajorTickMarkNormalizedSecondReference.getValue());
    }
    majorTickMarks = Math.abs(stepDistance)+markerIndex;
  }
  
  // Only the limit/reference layouts using STEP get this second pass. Their stepDistance came from
  // a plain intValue, which truncates toward zero. Here it is re-derived with the same 0.05 bias
  // as the single-limit layouts, and nearestNumberOfSteps is consulted only when the two counts
  // differ.
  if (
    (
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT
    )
    
    &&
    
    this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.STEP
  ) {
    
    if (firstPointInAxis.compareTo(lastPointInAxis)>0) {
      int newStepDistance = (int)((lastPointInAxis.subtract(firstPointInAxis)).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()-0.05);
      if (newStepDistance != stepDistance) {
        stepDistance = nearestNumberOfSteps(newStepDistance,currencyStep,firstPointInAxis,lastPointInAxis,true);
        majorTickMarks = Math.abs(stepDistance)+markerIndex;
      }
    }
    else {
      int newStepDistance = (int)((lastPointInAxis.subtract(firstPointInAxis)).divide(currencyStep,28,BigDecimal.ROUND_HALF_UP).doubleValue()+0.05);
      if (newStepDistance != stepDistance) {
        stepDistance = nearestNumberOfSteps(newStepDistance,currencyStep,firstPointInAxis,lastPointInAxis,false);
        majorTickMarks = Math.abs(stepDistance)+markerIndex;
      }
    }
    // This checks whether the last whole step reaches lastPointInAxis. If it falls short, one
    // extra tick is added and overshoot is set, and the fill code below then writes
    // lastPointInAxis itself into the final slot. For example, first 0, last 10 and step 3 give 3
    // steps ending at 9, so 5 ticks are made instead of 4 and the last is 10.
    BigDecimal endValue = firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(stepDistance)));
    // On a descending run "falls short" means still above lastPointInAxis, so the comparison
    // flips.
    if (firstPointInAxis.compareTo(lastPointInAxis)>0) {
      if (ComparePrecision.reallyGreaterDecimal(endValue,lastPointInAxis,BigDecimal.valueOf(1)))  {
        ++majorTickMarks;
        overshoot = 1;
      }
    }
    else if (ComparePrecision.reallySmallerDecimal(endValue,lastPointInAxis,BigDecimal.valueOf(1))) 
      {
        ++majorTickMarks;
        overshoot = 1;
      }
  }
  
  // USER_DEFINED keeps the existing array and count. None of the writing branches below match it,
  // so its stored values are not overwritten.
  if (this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED) {
    _majorTickMarkDataCount = 0;
    _majorTickMarkData = new MajorTickMarkData[majorTickMarks];
    for (int i=0;i<majorTickMarks;i++)
      _majorTickMarkData[i] = new MajorTickMarkData();
    // The count is set only after every slot holds an object, so _majorTickMarkDataCount always
    // equals the array length here.
    _majorTickMarkDataCount = majorTickMarks;
  }
  
  // Both points stay null for USER_DEFINED and for any layout no branch above matches, so the step
  // is left untouched then.
  if (firstPointInAxis!=null && lastPointInAxis != null) {
    if (firstPointInAxis.compareTo(lastPointInAxis)>0) {
      // Direction is applied only here, after every division above has used the positive step.
      // Negating turns the fill loops into a descent from firstPointInAxis. For example, first 10,
      // last 0 and step 2.5 become step -2.5, which gives 10, 7.5, 5, 2.5, 0.
      currencyStep = currencyStep.negate();
    }
  }    
  
  if (
    (
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.ANY_REFERENCE &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.START_LIMIT &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.END_LIMIT &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.END_REFERENCE &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_LIMIT &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_LIMIT &&
      this._majorTickMarkBaseLayout.getValue()!=AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE
    )
  ) {
    if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE) {
      // Slot 0 is the axle start. The stepped run then begins at the reference, which is why i-1
      // is used.
      this._majorTickMarkData[0].setCurrencyValue(this._currencyAxleStart);
      for (int i=1;i<majorTickMarks;i++)
        this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i-1))));
    }
    
    else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.END_LIMIT_END_REFERENCE) {
      // The stepped run fills every slot but the last, which holds the axle end.
      for (int i=0;i<majorTickMarks-1;i++)
        this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i))));
      this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(this._currencyAxleEnd);
    }
    
    else if (
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE
    ) {
      if (overshoot == 0) {
        // Under NUMBER the points are in transformed units, so the leading tick must use
        // _transformedXStart to stay in the same units as the rest.
        if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER)
          this._majorTickMarkData[0].setCurrencyValue(new BigDecimal(this._transformedXStart));
        else
          this._majorTickMarkData[0].setCurrencyValue(this._currencyAxleStart);
        for (int i=1;i<majorTickMarks;i++)
          this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i-1))));
      }
      else {
        //last step falls short: extra tick mark at the last point
        this._majorTickMarkData[0].setCurrencyValue(this._currencyAxleStart);
        for (int i=1;i<majorTickMarks-1;i++)
          this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i-1))));
        // The extra slot added by the overshoot check holds the exact last point instead of a
        // further step.
        this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(lastPointInAxis);
      }
    }
    
    else if ( 
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_END_REFERENCE_END_LIMIT ||
      this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_REFERENCE_END_REFERENCE_END_LIMIT
    ) { 
      if (overshoot==0) {
        for (int i=0;i<majorTickMarks-1;i++)
          this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i))));
        // As with the start tick, NUMBER needs the transformed end to match the units of the
        // stepped ticks.
        if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER)
          this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(new BigDecimal(this._transformedXEnd));
        else
          this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(this._currencyAxleEnd);
      }
      else {
        //last step falls short: extra tick mark at the last point
        this._majorTickMarkData[0].setCurrencyValue(this._currencyAxleStart);
        for (int i=0;i<majorTickMarks-2;i++)
          this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i))));
        this._majorTickMarkData[majorTickMarks-2].setCurrencyValue(lastPointInAxis);
        this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(this._currencyAxleEnd);
      }
    }
    
    else if (this._majorTickMarkBaseLayout.getValue()==AxisMajorTickMarkBaseLayoutEnum.START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT) {
      
      if (overshoot==0) {
        if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER)
          this._majorTickMarkData[0].setCurrencyValue(new BigDecimal(this._transformedXStart));
        else
          this._majorTickMarkData[0].setCurrencyValue(this._currencyAxleStart);
        for (int i=1;i<majorTickMarks-1;i++)
          this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i-1))));
        if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER)
          this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(new BigDecimal(this._transformedXEnd));
        else
          this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(this._currencyAxleEnd);
      }
      else {
        //last step falls short: extra tick mark at the last point
        if (this._majorTickMarkStepOption.getValue()==AxisMajorTickMarkStepEnum.NUMBER)
          this._majorTickMarkData[0].setCurrencyValue(new BigDecimal(this._transformedXStart));
        else
          this._majorTickMarkData[0].setCurrencyValue(this._currencyAxleStart);
        for (int i=1;i<majorTickMarks-2;i++)
          this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i-1))));
        this._majorTickMarkData[majorTickMarks-2].setCurrencyValue(lastPointInAxis);
        this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(this._currencyAxleEnd);
      }
    }
  } 
  else {
    //tick marks evenly spaced from the first point.
    if (overshoot == 0) {
      // firstPointInAxis is always tick 0 here, and currencyStep already carries the direction.
      for (int i=0;i<majorTickMarks;i++)
        this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i))));
    }
    else {
      for (int i=0;i<majorTickMarks-1;i++)
        this._majorTickMarkData[i].setCurrencyValue(firstPointInAxis.add(currencyStep.multiply(BigDecimal.valueOf(i))));
      // The overshoot slot is pinned to lastPointInAxis so the run ends exactly on it.
      this._majorTickMarkData[majorTickMarks-1].setCurrencyValue(lastPointInAxis);
    }
  }
  }

  /**
   * Constructs minor tick marks.
   */
  protected final void
  constructMinorTickMarks() {
    _minorTickMarkDataCount = 0;
    // There is one minor slot per gap between major ticks plus one before the first and one after
    // the last. So n major ticks need n+1 slots, for example 5 major ticks need 6. This must run
    // after the major ticks are built, since it reads their count.
    _minorTickMarkData =  new MinorTickMarkData[_majorTickMarkDataCount+1];
    for(int i=0;i<_majorTickMarkDataCount+1;i++) _minorTickMarkData[i] = new MinorTickMarkData();
    // The currency coordinate keeps decimal values so that step sums do not drift the way doubles
    // would.
    if(_coordinate==AxisCoordinateEnum.CURRENCY)//currency coordinate uses decimal values.
      createMinorTickMarkCurrencyValues();
    else//other coordinates use double values.
      createMinorTickMarkValues();
  }
}
