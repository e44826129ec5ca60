package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

import java.util.List;

/**
 * Dispatcher that invokes the simpleUpdate() method of its target, for
 * targets that do not use fields.
 */
public class SimpleDispatcher implements IDispatcher
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    ISimpleDispatched target;

    public SimpleDispatcher(ISimpleDispatched dispatchedAlgorithm)
    {
        target = dispatchedAlgorithm;
    }

    /**
     * The context and the dirty sources are not passed on. The target updates with no arguments on
     * every dispatch.
     */
    @Override
    public void dispatch(Context context, List<IDataSourceProxy> dirtyDataSources)
    {
        target.simpleUpdate();
    }
}
