/*
 * Dispatcher that hands its target the context plus the field taken from the first data source
 * proxy.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.Context;

import java.util.List;

public class ContextFieldDispatcher implements IDispatcher {

  private static final String copyright = "Copyright 1997-2012 Example Corp";

  IContextFieldDispatched target;

  public ContextFieldDispatcher(IContextFieldDispatched target) {
    this.target = target;
  }

  @Override
  public void dispatch(Context context, List<IDataSourceProxy> dataSources) {
    // Null for an empty list or a null first proxy; a non-field first proxy throws
    // ComponentException.
    IField field = ComponentUtil.getInputField(dataSources);
    this.target.contextUpdate(context, field);
  }

}
