package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state behind ComponentBase and ComponentSceneNode: the dirty flag, the input and output
 * lists and the change listeners. _parent is the component that owns this impl.
 */
public class ComponentImpl extends NonDispatchedComponent {

  private static final String copyright = "Copyright 1997-2012 Example Corp";

  private boolean updateNeeded;

  private IDispatcher dispatcher = null;

  private List<IDataSourceProxy> inputDataSources;

  private List<IDataSource> outputDataSources;

  private DataSourceChangeSupport changeSupport;

  public ComponentImpl(IComponent parent, String name) {
    super(parent, name);

    // Starts dirty so the first update() dispatches.
    this.updateNeeded = true;
    this.inputDataSources = new ArrayList<IDataSourceProxy>();
    this.outputDataSources = new ArrayList<IDataSource>();
    // Change events carry _parent as their source, not this impl.
    changeSupport = new DataSourceChangeSupport(_parent);
  }

  public void markDirty() {
    sendUpdateNeeded();
  }

  public void addProxy(IDataSourceProxy proxy) {
  }

  /*
   * Default update() method. This method relies on having defined a dispatcher for the component.
   * Debug level bits: 1 = update calls, 2 = attributes, 4 = input data sources, 8 = output data sources.
   */
  public TraverserResultEnum update(Context context) {
    boolean attributesDirty = false;
    // Attribute changes trigger an update only when the parent is an IAttributeSceneNode.
    if (_parent instanceof IAttributeSceneNode) {
      attributesDirty = ((IAttributeSceneNode)_parent).getAttributeList().getDirtyFlag();
    }

    if (updateNeeded || attributesDirty) {
      if (dispatcher != null) {
        try {
          if ((getDebugLevel() & DEBUG_LEVEL_DISPATCH) != 0)
            infoMessage(DEBUG_LEVEL_DISPATCH, "Calling component update method");
          if ((getDebugLevel() & DEBUG_LEVEL_ATTRIBUTES) != 0) {
            infoMessage(DEBUG_LEVEL_ATTRIBUTES, "Attributes:");
            _listAttributes();
          }
          if ((getDebugLevel() & DEBUG_LEVEL_INPUT_DATASOURCE) != 0) {
            infoMessage(DEBUG_LEVEL_INPUT_DATASOURCE, "Input Data Sources:");
            _listInputDataSources(DEBUG_LEVEL_INPUT_DATASOURCE, inputDataSources);
          }
          dispatcher.dispatch(context, inputDataSources);
          if ((getDebugLevel() & DEBUG_LEVEL_OUTPUT_DATASOURCE) != 0) {
            infoMessage(DEBUG_LEVEL_OUTPUT_DATASOURCE, "Output Data Sources:");
            _listOutputDataSources(DEBUG_LEVEL_OUTPUT_DATASOURCE, outputDataSources);
          }
          if ((getDebugLevel() & DEBUG_LEVEL_DISPATCH) != 0)
            infoMessage(DEBUG_LEVEL_DISPATCH, "Returned from component update method");

        } catch (ComponentException e) {
          generateComponentExceptionEvent(e);

        } catch (Throwable e) {
          // Any other Throwable is wrapped as INTERNAL code 12 with its toString() as message, so
          // update() never throws to the traverser.
          generateComponentExceptionEvent(new ComponentException(_parent, ExceptionTypeEnum.INTERNAL,
              InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION, e.toString()));
        }
      }
        // Cleared even with no dispatcher or after a failed dispatch, so a failure is not retried
        // until the component is marked dirty again.
        updateNeeded = false;
        if (_parent instanceof IAttributeSceneNode) {
          ((IAttributeSceneNode)_parent).getAttributeList().clearDirties();
        }

    }
    return TraverserResultEnum.OK;
  }

  public List<IDataSourceProxy> getInputDataSources() {
    return inputDataSources;
  }

  public List<IDataSource> getOutputDataSources() {
    return outputDataSources;
  }

  public void sendUpdateNeeded() {
    // Set before the events fire, so a listener that calls needsUpdate() already sees true.
    this.updateNeeded = true;
    for (IDataSource source : outputDataSources) {
      notifySourceChange(source);
    }
  }

  public boolean needsUpdate() {
    return updateNeeded;
  }

  public void addDataSourcePropertyChangeListener(IDataSourceChangeListener listener) {
    this.changeSupport.addDataSourcePropertyChangeListener(listener);
  }

  public void removeDataSourceChangeListener(IDataSourceChangeListener listener) {
    this.changeSupport.removeDataSourceChangeListener(listener);
  }

  private void notifySourceChange(IDataSource source) {
    changeSupport.fireSourceChange(source);
  }

  /**
   * This method is for use by subclasses to register a data source they require.
   * @param proxy The data source proxy to add to the list of required inputs.
   */

  protected void _addInputDataSource(IDataSourceProxy proxy) {
    this.inputDataSources.add(proxy);
  }

  /**
   * This method is for use by subclasses to register a data source they produce.
   * @param source The data source to add to the list of produced outputs.
   */
  protected void _addOutputDataSource(IDataSource source) {
    this.outputDataSources.add(source);
  }

  /**
   * This method is for use by subclasses to set the dispatcher.
   * @param dispatcher The dispatcher that calls the component's update method.
   */
  protected void _setDispatcher(IDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  /*
   * Convenience method to list information about input data sources. May be overridden by subclasses.
   */
  protected void _listInputDataSources(int infoLevel, List<IDataSourceProxy> dataSources) {
    for (IDataSourceProxy ds : dataSources) {
      infoMessage(infoLevel, ds.toString());
    }
  }

  /*
   * Convenience method to list information about output data sources. May be overridden by subclasses.
   */
  protected void _listOutputDataSources(int infoLevel, List<IDataSource> dataSources) {
    for (IDataSource ds : dataSources) {
      infoMessage(infoLevel, ds.toString());
    }
  }

  private static class DataSourceChangeSupport {

    private IComponent component;

    private ArrayList<IDataSourceChangeListener> listeners = new ArrayList<IDataSourceChangeListener>();

    public DataSourceChangeSupport(IComponent component) {
      this.component = component;
    }

    public void addDataSourcePropertyChangeListener(IDataSourceChangeListener listener) {
      synchronized (listeners) {
        listeners.add(listener);
      }
    }

    public void removeDataSourceChangeListener(IDataSourceChangeListener listener) {
      synchronized (listeners) {
        listeners.remove(listener);
      }
    }

    public void fireSourceChange(IDataSource source) {

      ArrayList<IDataSourceChangeListener> cloneListeners = null;

      // Listeners are copied under the lock and called outside it, so a listener may add or remove
      // listeners while the event fires.
      synchronized (listeners) {
        cloneListeners = ((ArrayList<IDataSourceChangeListener>) listeners.clone());
      }

      // One event object is shared by all listeners.
      DataSourceChangeEvent dsChangeEvent = new DataSourceChangeEvent(component, source.getSourceName());

      for (IDataSourceChangeListener listener : cloneListeners) {
        listener.dataSourceChange(dsChangeEvent);
      }

    }
  }

}
