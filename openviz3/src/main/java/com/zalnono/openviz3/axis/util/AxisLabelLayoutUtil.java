/*
 * Provides the axis label layout settings by keeping wrapping in the inherited class and passing
 * the stagger and pre-filter settings to two helper objects. Both helpers are built from the same
 * attribute list and component as the superclass. Every stagger call goes to the stagger helper.
 * Every first-visible-label, skip and skip-interval call goes to the pre-filter helper. Each value
 * is kept only in its helper, and this class adds no checks of its own.
 */
package com.zalnono.openviz3.axis.util;

import com.zalnono.openviz3.axis.IAxisLabelLayout;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.IDataSinkComponent;
import com.zalnono.openviz3.fw.base.LabelSkipEnum;
import com.zalnono.openviz3.fw.util.LabelPreFilteringUtil;
import com.zalnono.openviz3.fw.util.LabelStaggeringUtil;
import com.zalnono.openviz3.fw.util.LabelWrappingUtil;

/**
 * AxisLabelLayoutUtil
 *
 * <p><B>Description:</B></p>
 * <blockquote>
 * This implementer helps with labels wrapping, 
 * label staggering and labels pre filtering.</blockquote>
 */
public class AxisLabelLayoutUtil extends LabelWrappingUtil implements IAxisLabelLayout{
    LabelStaggeringUtil staggerUtil;
    LabelPreFilteringUtil preFilterUtil;
    
    
    /**
     * Both helpers receive the same ser and comp objects that are passed to the superclass, so all
     * three parts work from one attribute list and one component.
     */
    public AxisLabelLayoutUtil(AttributeList ser, IDataSinkComponent comp){
        super(ser, comp);
        this.staggerUtil = new LabelStaggeringUtil(ser ,comp);
        this.preFilterUtil = new LabelPreFilteringUtil(ser, comp);
    }

	@Override
	public int getNumOfStaggerLevels() {
		return this.staggerUtil.getNumOfStaggerLevels ();
	}

	@Override
	public void setNumOfStaggerLevels(int numOfStaggerLevels) {
		this.staggerUtil.setNumOfStaggerLevels(numOfStaggerLevels);
	}

	@Override
	public Integer getFirstVisibleLabel() {
		return this.preFilterUtil.getFirstVisibleLabel();
	}

	@Override
	public LabelSkipEnum getLabelSkip() {
		return this.preFilterUtil.getLabelSkip();
	}
	
	/**
	 * This method is not an interface override. It answers for one label index directly from the
	 * pre-filter helper, with no index check in this class.
	 */
	public boolean isLabelPreFiltered(int index){
		return this.preFilterUtil.isLabelPreFiltered(index);
	}
	
	

   /**
     * Setter of the firstVisibleLabel property
     *
    */
    @Override
    public void setFirstVisibleLabel(Integer firstVisibleLabel){
        // An Integer allows null, and this class passes the value on unchanged, so what null means
        // depends on the pre-filter helper.
        this.preFilterUtil.setFirstVisibleLabel(firstVisibleLabel);
    }

/* (non-Javadoc)
 * @see com.zalnono.openviz3.axis.IAxisLabelLayout#setLabelSkip(com.zalnono.openviz3.fw.base.LabelSkipEnum)
 */
    @Override
    public void setLabelSkip(LabelSkipEnum labelSkip){
        this.preFilterUtil.setLabelSkip(labelSkip);
    }

    /**
     * Setter of the labelSkipInterval property
     *
    */
    @Override
    public void setLabelSkipInterval(Integer labelSkipInterval){
        this.preFilterUtil.setLabelSkipInterval(labelSkipInterval);
    }

    /**
     * Getter of the labelSkipInterval property
     *
    */
    @Override
    public Integer getLabelSkipInterval(){
        return this.preFilterUtil.getLabelSkipInterval();
    }
    
}
