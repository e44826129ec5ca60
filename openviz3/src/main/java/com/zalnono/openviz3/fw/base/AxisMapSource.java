package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.field.IAxisMap;

/**
* This class represents a connection between a component and a axis map.
*/
public class AxisMapSource implements IAxisMapSource {

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    protected IDataSourceComponent _component;

    protected String _sourceName;

    protected IAxisMap _data;

    /**
     * Constructor that specifies an source component and source name.
     * 
     * @param component source component
     * @param sourceName name assigned to the object by the source component
     */
    public AxisMapSource(IDataSourceComponent component, String sourceName) {
        // Neither argument is checked here. getAxisMap needs a non-null component.
        _component = component;
        _sourceName = sourceName;
    }

    /**
     * Returns the source component.
     * 
     * @return the source component
     */
    @Override
    public IDataSourceComponent getComponent() {
        return _component;
    }

    /**
     * Returns the name assigned to the data.
     * 
     * @return the source data name
     */
    @Override
    public String getSourceName() {
        return _sourceName;
    }

    /**
     * Updates the source component and returns the axis map.
     * 
     * @return the axis map
     */
    @Override
    public IAxisMap getAxisMap() {
        // Asks the source component to update before reading _data, so a map stored during that
        // update is the one returned.
        _component.update(null);
        return _data;
    }

    /**
     * Sets the axis map.
     */
    public void setAxisMap(IAxisMap map) {
        _data = map;
    }

    /**
     * Returns a <code>String</code> representing this object.
     * 
     * @return a <code>String</code> representing this object
     */
    @Override
    public String toString() {
        String result = "";

        result += "AxisMap: " + _sourceName + ", ";
        // Prints "Null" in place of the details when no map has been set.
        if (_data != null) {
            result += "label = " + _data.getLabel();

            result += ", coordinate extents = " + _data.getCoordinateExtents();

            result += ", value extents = " + _data.getValueExtents();
        } else
            result += "Null";

        return result;
    }
}
