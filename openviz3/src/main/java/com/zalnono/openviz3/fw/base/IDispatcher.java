/*
 * One method receives the Context and a list of IDataSourceProxy objects to dispatch.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

import java.util.List;

public interface IDispatcher {
    public void dispatch(Context context, List<IDataSourceProxy> proxies);
}
