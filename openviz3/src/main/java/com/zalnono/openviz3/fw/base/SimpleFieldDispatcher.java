/*
 * Adapts a target to the dispatcher interface. ComponentUtil.getInputField reduces the dirty
 * data-source list to one input field, which is then handed to the target's simpleUpdate; the
 * context is ignored.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.Context;

import java.util.List;

public class SimpleFieldDispatcher implements IDispatcher
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    ISimpleFieldDispatched target;

    public SimpleFieldDispatcher(ISimpleFieldDispatched dispatchedAlgorithm)
    {
        target = dispatchedAlgorithm;
    }

    @Override
    public void dispatch(Context context, List<IDataSourceProxy> dirtyDataSources)
    {
        IField inputField = ComponentUtil.getInputField(dirtyDataSources);
        target.simpleUpdate(inputField);
    }
}
