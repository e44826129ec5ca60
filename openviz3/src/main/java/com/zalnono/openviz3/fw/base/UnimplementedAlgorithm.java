package com.zalnono.openviz3.fw.base;

/**
 * Algorithm that generates an error when evaluated
 *
 */
public class UnimplementedAlgorithm extends Algorithm {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    IComponent component;
    /**
     * Default text used by the one-argument constructor. The two-argument constructor replaces it.
     */
    String message = "Algorithm not implemented";

    //--------------------------------------------------------------------------------------------
    /**
     * Constructor
     *
     * @param component
     *          component to report as offending
     * @category Constructors
     */
    public UnimplementedAlgorithm(IComponent component) {
        this.component = component;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Constructor
     *
     * @param component
     *          component to report as offending
     * @param message
     *          exception message
     * @category Constructors
     */
    public UnimplementedAlgorithm(IComponent component, String message) {
        this.component = component;
        this.message = message;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Change the component that gets reported as offending
     *
     * @param component
     *          component to report as offending
     * @category Algorithm Specifics
     */
    @Override
    public void setComponent(IComponent component) {
        // Only the reported component changes here. The message stays as it was set at
        // construction.
        this.component = component;
    }

    //--------------------------------------------------------------------------------------------
    /**
     * Always throws an Error naming the component's class and the message
     *
     * @category Algorithm Specifics
     */
    @Override
    public void update() {
        // This throws an Error, not an Exception, so handlers that catch Exception or
        // ComponentException do not stop it. A null component turns this into a
        // NullPointerException instead.
        throw new Error(this.component.getClass().getName() + ": " + this.message);
    }

}
