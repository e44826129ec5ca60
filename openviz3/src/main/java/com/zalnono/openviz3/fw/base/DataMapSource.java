package com.zalnono.openviz3.fw.base;

/**
 * Implementation of IDataMapSource for use in ComponentBase components.
 */
public class DataMapSource implements IDataMapSource {

  private static final String copyright = "Copyright 1997-2012 Example Corp";

  /**
   * Constructor using a component and the name of the source.
   * @param component
   * @param sourceName
   */
  public DataMapSource(IDataSourceComponent component, String sourceName) {
    this._component = component;
    this._sourceName = sourceName;
  }

  protected IDataSourceComponent _component;

  protected String _sourceName;

  protected IDataMap _dataMap;

  /**
   * Gets the component associated with this object.
   * @return The associated component.
   */
  @Override
  public IDataSourceComponent getComponent() {
    return _component;
  }

  /**
   * Gets the name of this source within the context of the component.
   * @return The name of this source.
   */
  @Override
  public String getSourceName() {
    return _sourceName;
  }

  /**
   * Gets the DataMap of this source.  IDataSourceComponent.update() will be called prior to returning
   * the map.
   * @return The DataMap or null if no map available.
   */
  @Override
  public IDataMap getDataMap() {
    // Each call updates the owner with a null context first, so a map set during that update is
    // returned. A null component passed to the constructor makes this throw NullPointerException.
    _component.update(null);
    return _dataMap;
  }
  
  /**
   * Sets the DataMap of this source.
   * @param dataMap The DataMap of this source.
   */
  public void setDataMap(IDataMap dataMap) {
    // Does not update the owner or mark it dirty.
    this._dataMap = dataMap;
  }

  @Override
  public String toString() {
    // Reads _dataMap directly without updating the owner. Example output: DataMap: temp, title =
    // "T", unit = "K".
    String result = "DataMap: " + _sourceName + ", ";
    if (_dataMap != null) {
      if (_dataMap.getLabel() != null) {
        result += "title = \"" +  _dataMap.getLabel() + "\"";
      }
      if (_dataMap.getUnit() != null) {
        result += ", unit = \"" + _dataMap.getUnit() + "\"";
      }
    } else {
      result += "Null";
    }
    
    return result;
  }

}
