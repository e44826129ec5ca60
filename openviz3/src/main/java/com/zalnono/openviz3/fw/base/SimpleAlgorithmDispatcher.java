/*
 * Adapts an Algorithm to the dispatcher interface: dispatch ignores the context and the dirty
 * data-source list and only calls update on the algorithm given at construction.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

import java.util.List;

public class SimpleAlgorithmDispatcher implements IDispatcher
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    IComponent component;
    Algorithm algorithm;

    public SimpleAlgorithmDispatcher(IComponent component, Algorithm alg)
    {
        this.component = component;
        algorithm = alg;
    }

    @Override
    public void dispatch(Context context, List<IDataSourceProxy> dirtyDataSources)
    {
        algorithm.update();
    }
}
