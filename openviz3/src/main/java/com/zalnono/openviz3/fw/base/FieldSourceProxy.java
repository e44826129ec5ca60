package com.zalnono.openviz3.fw.base;

import java.lang.ref.WeakReference;

/**
 * FieldSourceProxy keeps information about an upstream source of field data
 * for the component that owns it.
 */
public class FieldSourceProxy implements IDataSourceProxy,
		IDataSourceChangeListener {
	private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

	private boolean dirty = true;
	private IFieldSource fieldSource;
	private WeakReference<IDataSinkComponent> componentRef;
	private String proxyName;

	/**
	 * Constructs a new FieldSourceProxy whose name is {@code proxyName} and
	 * adds it to the proxy list of {@code component}.
	 * 
	 * @param component
	 *            The component that owns this proxy.
	 * @param proxyName
	 *            The name of this proxy.
	 */
	public FieldSourceProxy(IDataSinkComponent component, String proxyName) {
		componentRef = new WeakReference<IDataSinkComponent>(component);
		this.proxyName = proxyName;

		// add this proxy to the owner component's proxy list
		component.addProxy(this);
	}

	/*
	 * used to invalidate the data dependent on the source controlled by the
	 * proxy
	 */
	private void invalidate() {
		dirty = true;

		IDataSinkComponent component = componentRef.get();
		if (component != null) {
			component.markDirty();
		} else {
			// the owning component is gone
			disconnect();
		}
	}

	@Override
	public void disconnect() {
		if (isConnected()) {
			detachSource();
		}
	}

	/**
	 * Returns the component that owns this proxy. Returns null if that
	 * component is unreachable and presumed deleted.
	 * 
	 */
	@Override
	public IDataSinkComponent getComponent() {
		return componentRef.get();
	}

	/**
	 * Returns the name of this proxy.
	 */
	@Override
	public String getProxyName() {
		return proxyName;
	}

	/**
	 * Handler used by the source to notify the proxy that a change has occurred
	 * on the proxy's data source.
	 * 
	 * @param event
	 *            The data source change informer from the connected data
	 *            source.
	 */
	@Override
	public void dataSourceChange(DataSourceChangeEvent event) {
		if (fieldSource != null) {
			// invalidate only if the change comes from the connected data
			// source
			String sourceName = event.getSourceName();
			if (sourceName.equals(fieldSource.getSourceName())) {
				invalidate();
			}
		}
	}

	/**
	 * Connects the proxy to the specified FieldSource object.
	 * 
	 * @param fs
	 *            the FieldSource object
	 */
	public void setSource(IFieldSource fs) {
		if (isConnected()) {
			detachSource();
		}

		invalidate();

		if (fs == null) {
			return;
		}

		fieldSource = fs;
	}

	/**
	 * Connects the proxy to the specified FieldSource. Sets the dirty flag.
	 * 
	 * @param fieldSource
	 *            Specifies the data source.
	 */
	public void connect(IFieldSource fieldSource) {
		setSource(fieldSource);

		// indicate that we want to know if the upstream data changes.
		if (this.fieldSource != null) {
			try {
				this.fieldSource.getComponent()
						.addDataSourceChangeListener(this);
			} catch (Exception e) {
				// If we can't attach, set fieldSource null
				this.fieldSource = null;
			}
		}
	}

	/**
	 * Disconnects the proxy's data source.
	 */
	private void detachSource() {
		if (this.fieldSource == null) {
			return;
		}

		this.fieldSource.getComponent().removeDataSourceChangeListener(this);
		this.fieldSource = null;
	}

	/**
	 * Returns true if this proxy is connected to a data source.
	 */
	public boolean isConnected() {
		return (this.fieldSource != null);
	}

	/**
	 * Returns the proxy's data source, or null if not yet connected.
	 * 
	 * @return the data source
	 */
	public IFieldSource getSource() {
		return this.fieldSource;
	}

	/**
	 * Returns the dirty flag.
	 * 
	 * @return boolean true if the data source has changed. The client should
	 *         reset the flag after querying the source.
	 */
	public boolean isDirty() {
		return this.dirty;
	}

	/**
	 * Sets the dirty flag.
	 * 
	 * @param dirty
	 *            true if the data source has changed. Typically the client will
	 *            reset the flag to false after querying the source and taking
	 *            appropriate action.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public String toString() {
		String ret = proxyName + ": ";
		if (fieldSource == null) {
			ret += "Not Connected";
		} else {
			ret += fieldSource.toString();
		}
		return ret;
	}

}
