/*
 * An update component that accepts IDataSourceProxy objects through addProxy.
 */
package com.zalnono.openviz3.fw.base;

public interface IDataSinkComponent extends com.zalnono.openviz3.fw.base.IUpdateComponent {
    public void addProxy(IDataSourceProxy proxy);
}
