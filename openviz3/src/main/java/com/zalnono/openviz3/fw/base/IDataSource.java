package com.zalnono.openviz3.fw.base;

/**
 * A named source of data, optionally backed by a data source component.
 */
public interface IDataSource {
    /*
     ** Get the DataSourceComponent for this source or null
     */
    public IDataSourceComponent getComponent();

    /*
     ** Get the name of the DataSource
     */
    public String getSourceName();
}
