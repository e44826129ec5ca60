/*
 * A named proxy that returns an IDataSinkComponent and offers disconnect.
 */
package com.zalnono.openviz3.fw.base;

public interface IDataSourceProxy {
    public IDataSinkComponent getComponent();

    public String getProxyName();

    public void disconnect();
}
