package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

/**
 * Listeners added here receive a DataSourceChangeEvent through dataSourceChange when this
 * component updates during a traversal.
 */
public interface IDataSourceComponent {
    /*
     ** AddDataSourceChangeListener adds a Listener to receive events when the DataSourceComponent updates.
     */
    public void addDataSourceChangeListener(IDataSourceChangeListener listener);

    /*
     ** RemoveDataSourceChangeListener removes a Listener to receive events when the DataSourceComponent updates.
     */
    public void removeDataSourceChangeListener(IDataSourceChangeListener listener);

    /*
     ** Update method that is called during each traversal by the context
     */
    public TraverserResultEnum update(Context context);
}
