/*
 * A data source that also exposes an IDataMap through getDataMap.
 */
package com.zalnono.openviz3.fw.base;

public interface IDataMapSource extends com.zalnono.openviz3.fw.base.IDataSource {
    public IDataMap getDataMap();
}
