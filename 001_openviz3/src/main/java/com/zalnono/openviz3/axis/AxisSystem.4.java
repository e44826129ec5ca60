package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.TraverserBase;

/**
 * Scene node that keeps one AttributeEnum per axis element, each scale position and each tick-line
 * position, with a final, package-private getter and setter for each. Every setter that does not
 * return early ends with sendUpdateNeeded, so several setter calls in a row request several
 * updates.
 */
public class AxisSystem
  extends ComponentSceneNode
  implements IContextDispatched, ComponentExceptionListener, IAxisSystem,
	     IAxisComponent, IAxis
{       
    //-------------------------------------------------------------------
    //             PRIVATE VARIABLES
    //-------------------------------------------------------------------
    private AxisSystemData[] axisData = new AxisSystemData[13];
    /**
     * Like axisData above, this array has 13 slots that stay null until assigned, so valid indexes
     * run from 0 to 12 and a caller must handle an empty slot.
     */
    private IAttribute[] axisAttributes = new IAttribute[13];
    private TraverserBase traverser;
    private boolean enabled = true;
    private AxisDimensionEnum dimension = AxisDimensionEnum.THREE_D;

    private AxisOrderEnum order = AxisOrderEnum.XYZ;
    /**
     * Three slots, all null until set, so only indexes 0 to 2 are valid.
     */
    private BinMappingEnum[] binMappings = new BinMappingEnum[3];

    /**
     * Has no access modifier, so any class in this package can read or clear it directly.
     */
    boolean modified;
           

    //-------------------------------------------------------------------
    //             Attributes
    //-------------------------------------------------------------------
    // Each setter skips the update only when the value is unchanged and was already set by the user.
    protected AttributeEnum _bottomFrontZScale;
    
    /**
     * Compares with ==, which for enum constants gives the same result as equals. The getter it
     * calls reads the attribute field, so the field must be assigned before the first call or this
     * throws NullPointerException.
     */
    final void setBottomFrontZScale(
            AxisElementStatusEnum value) {
        // The early return needs both conditions. An equal value whose local source mode is
        // anything other than SET_BY_USER still goes through setValue and triggers an update, so
        // repeating the current value is not always a no-op.
        if (getBottomFrontZScale() == value && _bottomFrontZScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        // The value is stored before sendUpdateNeeded runs. Swapping the two lines would request
        // an update while the old value is still held.
        _bottomFrontZScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _bottomBackXScale;
    /**
     * The cast assumes the attribute holds an AxisElementStatusEnum or null. Any other stored type
     * throws ClassCastException here rather than at the point it was stored.
     */
    final AxisElementStatusEnum 
            getBottomBackXScale() {
        return (AxisElementStatusEnum) _bottomBackXScale.getValue();
    }
    
    /**
     * Final and package-private: a subclass cannot change the skip rule, and only this package can
     * call it.
     */
    final void setBottomBackXScale(
            AxisElementStatusEnum value) {
        // A null value follows the same rule as any other. It returns early only when the current
        // value is also null and the mode is SET_BY_USER. Otherwise null is passed on to setValue.
        if (getBottomBackXScale() == value && _bottomBackXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        // Every setter from here down repeats this order of store, then update request. A new
        // attribute added by copying one of these should keep that order and the two-part early
        // return.
        _bottomBackXScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _bottomBackYScale;
    final AxisElementStatusEnum 
            getBottomBackYScale() {
        return (AxisElementStatusEnum) _bottomBackYScale.getValue();
    }
    
    final void setBottomBackYScale(
            AxisElementStatusEnum value) {
        if (getBottomBackYScale() == value && _bottomBackYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomBackYScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _bottomBackZScale;
    final AxisElementStatusEnum 
            getBottomBackZScale() {
        return (AxisElementStatusEnum) _bottomBackZScale.getValue();
    }
    
    final void setBottomBackZScale(
            AxisElementStatusEnum value) {
        if (getBottomBackZScale() == value && _bottomBackZScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomBackZScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _frontLeftXScale;
    final AxisElementStatusEnum 
            getFrontLeftXScale() {
        return (AxisElementStatusEnum) _frontLeftXScale.getValue();
    }
    
    final void setFrontLeftXScale(
            AxisElementStatusEnum value) {
        if (getFrontLeftXScale() == value && _frontLeftXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontLeftXScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _frontLeftYScale;
    final AxisElementStatusEnum 
            getFrontLeftYScale() {
        return (AxisElementStatusEnum) _frontLeftYScale.getValue();
    }
    
    final void setFrontLeftYScale(
            AxisElementStatusEnum value) {
        if (getFrontLeftYScale() == value && _frontLeftYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontLeftYScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _frontLeftZScale;
    final AxisElementStatusEnum 
            getFrontLeftZScale() {
        return (AxisElementStatusEnum) _frontLeftZScale.getValue();
    }
    
    final void setFrontLeftZScale(
            AxisElementStatusEnum value) {
        if (getFrontLeftZScale() == value && _frontLeftZScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontLeftZScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _frontRightXScale;
    final AxisElementStatusEnum 
            getFrontRightXScale() {
        return (AxisElementStatusEnum) _frontRightXScale.getValue();
    }
    
    final void setFrontRightXScale(
            AxisElementStatusEnum value) {
        if (getFrontRightXScale() == value && _frontRightXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontRightXScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _frontRightYScale;
    final AxisElementStatusEnum 
            getFrontRightYScale() {
        return (AxisElementStatusEnum) _frontRightYScale.getValue();
    }
    
    final void setFrontRightYScale(
            AxisElementStatusEnum value) {
        if (getFrontRightYScale() == value && _frontRightYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontRightYScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _frontRightZScale;
    final AxisElementStatusEnum 
            getFrontRightZScale() {
        return (AxisElementStatusEnum) _frontRightZScale.getValue();
    }
    
    final void setFrontRightZScale(
            AxisElementStatusEnum value) {
        if (getFrontRightZScale() == value && _frontRightZScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontRightZScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _leftBackXScale;
    final AxisElementStatusEnum 
            getLeftBackXScale() {
        return (AxisElementStatusEnum) _leftBackXScale.getValue();
    }
    
    final void setLeftBackXScale(
            AxisElementStatusEnum value) {
        if (getLeftBackXScale() == value && _leftBackXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftBackXScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _leftBackYScale;
    final AxisElementStatusEnum 
            getLeftBackYScale() {
        return (AxisElementStatusEnum) _leftBackYScale.getValue();
    }
    
    final void setLeftBackYScale(
            AxisElementStatusEnum value) {
        if (getLeftBackYScale() == value && _leftBackYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftBackYScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _leftBackZScale;
    final AxisElementStatusEnum 
            getLeftBackZScale() {
        return (AxisElementStatusEnum) _leftBackZScale.getValue();
    }
    
    final void setLeftBackZScale(
            AxisElementStatusEnum value) {
        if (getLeftBackZScale() == value && _leftBackZScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftBackZScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _rightBackXScale;
    final AxisElementStatusEnum 
            getRightBackXScale() {
        return (AxisElementStatusEnum) _rightBackXScale.getValue();
    }
    
    final void setRightBackXScale(
            AxisElementStatusEnum value) {
        if (getRightBackXScale() == value && _rightBackXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightBackXScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _rightBackYScale;
    final AxisElementStatusEnum 
            getRightBackYScale() {
        return (AxisElementStatusEnum) _rightBackYScale.getValue();
    }
    
    final void setRightBackYScale(
            AxisElementStatusEnum value) {
        if (getRightBackYScale() == value && _rightBackYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightBackYScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _rightBackZScale;
    final AxisElementStatusEnum 
            getRightBackZScale() {
        return (AxisElementStatusEnum) _rightBackZScale.getValue();
    }
    
    final void setRightBackZScale(
            AxisElementStatusEnum value) {
        if (getRightBackZScale() == value && _rightBackZScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightBackZScale.setValue(value);
        sendUpdateNeeded ();
    }
    /**
     * The tick-line attributes from here on use the same early-return rule and the same
     * store-then-update order as the scale attributes above.
     */
    protected AttributeEnum _behindXTickLine;
    final AxisElementStatusEnum 
            getBehindXTickLine() {
        return (AxisElementStatusEnum) _behindXTickLine.getValue();
    }
    
    final void setBehindXTickLine(
            AxisElementStatusEnum value) {
        // Returning early skips both the store and the update request. A caller that needs a
        // redraw after setting an unchanged, user-set value gets none from this setter.
        if (getBehindXTickLine() == value && _behindXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _behindXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _xTickLine;
    final AxisElementStatusEnum 
            getXTickLine() {
        return (AxisElementStatusEnum) _xTickLine.getValue();
    }
    
    final void setXTickLine(
            AxisElementStatusEnum value) {
        if (getXTickLine() == value && _xTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _xTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _yTickLine;
    final AxisElementStatusEnum 
            getYTickLine() {
        return (AxisElementStatusEnum) _yTickLine.getValue();
    }
    
    final void setYTickLine(
            AxisElementStatusEnum value) {
        if (getYTickLine() == value && _yTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _yTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _behindYTickLine;
    final AxisElementStatusEnum 
            getBehindYTickLine() {
        return (AxisElementStatusEnum) _behindYTickLine.getValue();
    }
    
    final void setBehindYTickLine(
            AxisElementStatusEnum value) {
        if (getBehindYTickLine() == value && _behindYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _behindYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _behindZTickLine;
    final AxisElementStatusEnum 
            getBehindZTickLine() {
        return (AxisElementStatusEnum) _behindZTickLine.getValue();
    }
    
    final void setBehindZTickLine(
            AxisElementStatusEnum value) {
        if (getBehindZTickLine() == value && _behindZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _behindZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _blockingXTickLine;
    final AxisElementStatusEnum 
            getBlockingXTickLine() {
        return (AxisElementStatusEnum) _blockingXTickLine.getValue();
    }
    
    final void setBlockingXTickLine(
            AxisElementStatusEnum value) {
        if (getBlockingXTickLine() == value && _blockingXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _blockingXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _blockingYTickLine;
    final AxisElementStatusEnum 
            getBlockingYTickLine() {
        return (AxisElementStatusEnum) _blockingYTickLine.getValue();
    }
    
    final void setBlockingYTickLine(
            AxisElementStatusEnum value) {
        if (getBlockingYTickLine() == value && _blockingYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _blockingYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _blockingZTickLine;
    final AxisElementStatusEnum 
            getBlockingZTickLine() {
        return (AxisElementStatusEnum) _blockingZTickLine.getValue();
    }
    
    final void setBlockingZTickLine(
            AxisElementStatusEnum value) {
        if (getBlockingZTickLine() == value && _blockingZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _blockingZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _leftXTickLine;
    final AxisElementStatusEnum 
            getLeftXTickLine() {
        return (AxisElementStatusEnum) _leftXTickLine.getValue();
    }
    
    final void setLeftXTickLine(
            AxisElementStatusEnum value) {
        if (getLeftXTickLine() == value && _leftXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _leftYTickLine;
    final AxisElementStatusEnum 
            getLeftYTickLine() {
        return (AxisElementStatusEnum) _leftYTickLine.getValue();
    }
    
    final void setLeftYTickLine(
            AxisElementStatusEnum value) {
        if (getLeftYTickLine() == value && _leftYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _leftZTickLine;
    final AxisElementStatusEnum 
            getLeftZTickLine() {
        return (AxisElementStatusEnum) _leftZTickLine.getValue();
    }
    
    final void setLeftZTickLine(
            AxisElementStatusEnum value) {
        if (getLeftZTickLine() == value && _leftZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _rightXTickLine;
    final AxisElementStatusEnum 
            getRightXTickLine() {
        return (AxisElementStatusEnum) _rightXTickLine.getValue();
    }
    
    final void setRightXTickLine(
            AxisElementStatusEnum value) {
        if (getRightXTickLine() == value && _rightXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _rightYTickLine;
    final AxisElementStatusEnum 
            getRightYTickLine() {
        return (AxisElementStatusEnum) _rightYTickLine.getValue();
    }
    
    final void setRightYTickLine(
            AxisElementStatusEnum value) {
        if (getRightYTickLine() == value && _rightYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _rightZTickLine;
    final AxisElementStatusEnum 
            getRightZTickLine() {
        return (AxisElementStatusEnum) _rightZTickLine.getValue();
    }
    
    final void setRightZTickLine(
            AxisElementStatusEnum value) {
        if (getRightZTickLine() == value && _rightZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _topXTickLine;
    final AxisElementStatusEnum 
            getTopXTickLine() {
        return (AxisElementStatusEnum) _topXTickLine.getValue();
    }
    
    final void setTopXTickLine(
            AxisElementStatusEnum value) {
        if (getTopXTickLine() == value && _topXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _topXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _topYTickLine;
    final AxisElementStatusEnum 
            getTopYTickLine() {
        return (AxisElementStatusEnum) _topYTickLine.getValue();
    }
    
    final void setTopYTickLine(
            AxisElementStatusEnum value) {
        if (getTopYTickLine() == value && _topYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _topYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _topZTickLine;
    final AxisElementStatusEnum 
            getTopZTickLine() {
        return (AxisElementStatusEnum) _topZTickLine.getValue();
    }
    
    final void setTopZTickLine(
            AxisElementStatusEnum value) {
        if (getTopZTickLine() == value && _topZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _topZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _bottomXTickLine;
    final AxisElementStatusEnum 
            getBottomXTickLine() {
        return (AxisElementStatusEnum) _bottomXTickLine.getValue();
    }
    
    final void setBottomXTickLine(
            AxisElementStatusEnum value) {
        if (getBottomXTickLine() == value && _bottomXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _bottomYTickLine;
    final AxisElementStatusEnum 
            getBottomYTickLine() {
        return (AxisElementStatusEnum) _bottomYTickLine.getValue();
    }
    
    final void setBottomYTickLine(
            AxisElementStatusEnum value) {
        if (getBottomYTickLine() == value && _bottomYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _bottomZTickLine;
    final AxisElementStatusEnum 
            getBottomZTickLine() {
        return (AxisElementStatusEnum) _bottomZTickLine.getValue();
    }
    
    final void setBottomZTickLine(
            AxisElementStatusEnum value) {
        if (getBottomZTickLine() == value && _bottomZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _frontXTickLine;
    final AxisElementStatusEnum 
            getFrontXTickLine() {
        return (AxisElementStatusEnum) _frontXTickLine.getValue();
    }
    
    final void setFrontXTickLine(
            AxisElementStatusEnum value) {
        if (getFrontXTickLine() == value && _frontXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _frontYTickLine;
    final AxisElementStatusEnum 
            getFrontYTickLine() {
        return (AxisElementStatusEnum) _frontYTickLine.getValue();
    }
    
    final void setFrontYTickLine(
            AxisElementStatusEnum value) {
        if (getFrontYTickLine() == value && _frontYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _frontZTickLine;
    final AxisElementStatusEnum 
            getFrontZTickLine() {
        return (AxisElementStatusEnum) _frontZTickLine.getValue();
    }
    
    final void setFrontZTickLine(
            AxisElementStatusEnum value) {
        if (getFrontZTickLine() == value && _frontZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _backXTickLine;
    final AxisElementStatusEnum 
            getBackXTickLine() {
        return (AxisElementStatusEnum) _backXTickLine.getValue();
    }
    
    final void setBackXTickLine(
            AxisElementStatusEnum value) {
        if (getBackXTickLine() == value && _backXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _backXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _backYTickLine;
    final AxisElementStatusEnum 
            getBackYTickLine() {
        return (AxisElementStatusEnum) _backYTickLine.getValue();
    }
    
    final void setBackYTickLine(
            AxisElementStatusEnum value) {
        if (getBackYTickLine() == value && _backYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _backYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _backZTickLine;
    final AxisElementStatusEnum 
            getBackZTickLine() {
        return (AxisElementStatusEnum) _backZTickLine.getValue();
    }
    
    final void setBackZTickLine(
            AxisElementStatusEnum value) {
        if (getBackZTickLine() == value && _backZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _backZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    /**
     * The single-position scale attributes from here on follow the same rules as the paired ones
     * above. Each field is read unguarded, so it must be non-null before its getter or setter
     * runs.
     */
    protected AttributeEnum _topXScale;
    final AxisElementStatusEnum 
            getTopXScale() {
        return (AxisElementStatusEnum) _topXScale.getValue();
    }
    
    final void setTopXScale(
            AxisElementStatusEnum value) {
        if (getTopXScale() == value && _topXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _topXScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _bottomXScale;
    final AxisElementStatusEnum 
            getBottomXScale() {
        return (AxisElementStatusEnum) _bottomXScale.getValue();
    }
    
    final void setBottomXScale(
            AxisElementStatusEnum value) {
        if (getBottomXScale() == value && _bottomXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomXScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _leftXScale;
    final AxisElementStatusEnum 
            getLeftXScale() {
        return (AxisElementStatusEnum) _leftXScale.getValue();
    }
    
    final void setLeftXScale(
            AxisElementStatusEnum value) {
        if (getLeftXScale() == value && _leftXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftXScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _rightXScale;
    final AxisElementStatusEnum 
            getRightXScale() {
        return (AxisElementStatusEnum) _rightXScale.getValue();
    }
    
    final void setRightXScale(
            AxisElementStatusEnum value) {
        if (getRightXScale() == value && _rightXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightXScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _topYScale;
    final AxisElementStatusEnum 
            getTopYScale() {
        return (AxisElementStatusEnum) _topYScale.getValue();
    }
    
    final void setTopYScale(
            AxisElementStatusEnum value) {
        if (getTopYScale() == value && _topYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _topYScale.setValue(value);
        sendUpdateNeeded ();
    }
    protected AttributeEnum _bottomYScale;
    final AxisElementStatusEnum 
            getBottomYScale() {
        return (AxisElementStatusEnum) _bottomYScale.getValue();
    }
    
    final void setBottomYScale(
            AxisElementStatusEnum value) {
        if (getBottomYScale() == value && _bottomYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomYScale.setValue(value);
        sendUpdateNeeded ();
    }
}
