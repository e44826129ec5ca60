package com.zalnono.openviz3.fw.base;

/**
 * Registered with an IDataSourceComponent to hear when that component updates.
 */
public interface IDataSourceChangeListener {
    /*
     ** DataSourceChange notifies the recipient that there are new data
     ** in the new DataSource
     */
    public void dataSourceChange(DataSourceChangeEvent args);
}
