/*
 * Adapts a target that needs only the context to the dispatcher interface; dispatch forwards the
 * context and ignores the data source list.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

import java.util.List;

public class ContextDispatcher implements IDispatcher {

  private static final String copyright = "Copyright 1997-2012 Example Corp";

  IContextDispatched target;

  public ContextDispatcher(IContextDispatched target) {
    this.target = target;

  }

  @Override
  public void dispatch(Context context, List<IDataSourceProxy> dataSources) {
    this.target.contextUpdate(context);
  }

}
