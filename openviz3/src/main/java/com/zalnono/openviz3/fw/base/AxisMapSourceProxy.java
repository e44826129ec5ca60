package com.zalnono.openviz3.fw.base;

import java.lang.ref.WeakReference;

/**
* This class represents a connection between a component and a axis map.
*/
public class AxisMapSourceProxy implements IDataSourceProxy, IDataSourceChangeListener {

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    private IAxisMapSource source;

    private String proxyName;

    /**
     * A weak reference, so the proxy does not keep the sink alive. Once the sink is collected, the
     * next dirty notice disconnects.
     */
    private WeakReference<IDataSinkComponent> componentRef;

    /**
     * Starts dirty so that the first read through the proxy does its work.
     */
    private boolean dirty = true;

    /**
     * Constructor that specifies the sink component.
     * <p>
     * This will call <code>addProxy</code> on the sink component and so there is usually no need to call <code>addProxy</code>
     * on the sink component
     * 
     * @param component sink component.
     * @param proxyName the name of the proxy.
     */
    public AxisMapSourceProxy(IDataSinkComponent component, String proxyName) {
        // component must be non-null, because the constructor registers this proxy with it
        // straight away.
        componentRef = new WeakReference<IDataSinkComponent>(component);
        this.proxyName = proxyName;

        // Add proxy to sink
        component.addProxy(this);
    }

    /**
     * Internal callback to mark the sink component dirty
     */
    private void notifyDirty() {
        dirty = true;

        // The sink may have been collected already. In that case the proxy drops its source, which
        // also unregisters the listener.
        IDataSinkComponent component = componentRef.get();
        if (component != null)
            component.markDirty();
        else
            disconnect();
    }

    /**
     * Disconnects from the data source.
     */
    @Override
    public void disconnect() {
        // Only clear the source if we are connected
        if (isConnected())
            clearSource();
    }

    /**
     * Returns the sink component.
     * 
     * @return the sink component
     */
    @Override
    public IDataSinkComponent getComponent() {
        return componentRef.get();
    }

    /**
     * Implementation method.
     * <p>
     * Returns the name of the sink proxy.
     * 
     * @return the name of the sink proxy.
     */
    @Override
    public String getProxyName() {
        return proxyName;
    }

    /**
     * This is called by the data source to let the proxy know there is something interesting about its source. Typically, the
     * source will be dirty and so the proxy marks its sink dirty.
     */
    @Override
    public void dataSourceChange(DataSourceChangeEvent event) {
        // Only update if it is the source we are connected to
        if (source != null && event.getSourceName().equals(source.getSourceName()))
            notifyDirty();
    }

    /**
     * Implementation method.
     * <p>
     * Sets the source.
     * 
     * @param source the axis map source
     */
    public void setSource(IAxisMapSource source) {
        // Check if we have already been connected
        if (isConnected())
            clearSource();

        // Mark the component dirty in case it needs to do something with the new info.
        notifyDirty();

        // A null source still marks the sink dirty above, so the sink notices the disconnection.
        if (source == null)
            return;

        // Hook up the source
        this.source = source;
    }

    /**
     * Connects to the data source.
     * 
     * @param source the axis map source
     */
    public void connect(IAxisMapSource source) {
        // setSource alone does not register for change events; connect adds the listener.
        setSource(source);

        if (this.source != null) {
            try {
                // Register for changes from the source
                this.source.getComponent().addDataSourceChangeListener(this);
            } catch (Exception e) {
                // If registration fails for any reason, the proxy is left unconnected.
                this.source = null;
            }
        }
    }

    /**
     * Unregisters from the source component and drops the source.
     */
    private void clearSource() {
        // Must be connected
        if (source == null)
            return;

        // Unregister for changes from the source
        source.getComponent().removeDataSourceChangeListener(this);

        // Null out the 'connection'
        source = null;
    }

    /**
     * Returns true if a source is connected
     * 
     * @return true is connected
     */
    public boolean isConnected() {
        // Connected only means a source is held. After setSource it is held even without a
        // listener.
        return (source != null);
    }

    /**
     * Returns the source
     * 
     * @return the axis map source
     */
    public IAxisMapSource getSource() {
        return source;
    }

    /**
     * Returns true if the proxy is dirty
     * 
     * @return true if dirty
     */
    public boolean isDirty() {
        return (dirty);
    }

    /**
     * Sets whether the proxy is dirty
     * 
     * @param dirty if the proxy is dirty
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Returns a <code>String</code> representing this object.
     * 
     * @return a <code>String</code> representing this object
     */
    @Override
    public String toString() {
        String result = "";

        result += proxyName + ": ";
        if (source != null)
            result += source.toString();
        else
            result += "Not Connected";

        return result;
    }

}
