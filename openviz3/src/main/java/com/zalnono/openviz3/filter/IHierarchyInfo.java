package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.SimpleTreeLayoutEnum;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;

/**
 * Hierarchy settings. Levels are added one at a time, each tied to a bin dimension, an axis map
 * source and an optional sort flag, and clearLevels removes them all. The output field and output
 * axis map are read-only results.
 */
public interface IHierarchyInfo {
  
    /**
     *  Adds a group of properties that define a level in the hierarchy.
     *      
     *  @param binDimensionIndex
     *      Index of the bin dimension used for this level.
     *          
     *  @param layoutRepresentation
     *      Axis map source used for this level.
     *  
     */
     
    public void addLevel(int binDimensionIndex, IAxisMapSource layoutRepresentation);

    /**
     *  Adds a group of properties that define a level in the hierarchy.
     *      
     *  @param binDimensionIndex
     *      Index of the bin dimension used for this level.
     *          
     *  @param layoutRepresentation
     *      Axis map source used for this level.
     *
     *  @param sortIncrementing
     *      Sort flag for this level.
     *  
     */
     
    public void addLevel(int binDimensionIndex, IAxisMapSource layoutRepresentation, boolean sortIncrementing);

    /**
     *  Removes all levels that were added to the hierarchy information.
     *  
     *  @see #addLevel
     *  
     */
     
    public void clearLevels();
     
    /**
     * Paired accessors for the tree layout, given as a SimpleTreeLayoutEnum.
     */
    public SimpleTreeLayoutEnum getLayout();

    public void setLayout(SimpleTreeLayoutEnum newLayout);

    /**
     * Paired accessors for the flag that decides whether empty bins are included.
     */
    public boolean getIncludeEmptyBins();

    public void setIncludeEmptyBins(boolean newIncludeEmptyBins);

    /**
     *  Read-only output field.
     */
     
    public IFieldSource getOutputField();

    /**
     *  Read-only output axis map.
     */
     
    public AxisMapSource getOutputAxisMap();

    /**
     *  Reset the property referred to by property.
     *  @param property The property to be reset.
     */
    
    public void resetProperty(HierarchyInfoPropertyEnum property);

}
