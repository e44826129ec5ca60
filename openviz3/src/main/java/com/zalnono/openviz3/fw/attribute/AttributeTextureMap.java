package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.base.IFieldSource;

/**
 * This is an attribute that binds a field, given by an {@link IFieldSource}, for use as a texture.
 */
public class AttributeTextureMap extends AttributeField {
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /**
     * Constructs an AttributeTextureMap with an IFieldSource value.
     * 
     * @param name The name of this attribute.
     * @param source The field source value.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributeTextureMap(String name, 
                                 IFieldSource source, 
                                 AttributeBehaviorModeEnum behaviorMode, 
                                 boolean dirtyEnabled) {
        // Every constructor only forwards to AttributeField. No type string is given here, so the
        // registry type comes from AttributeField.
        super(name, source, behaviorMode, dirtyEnabled);
    }

    /**
     * Constructs an AttributeTextureMap with an IFieldSource value.
     * 
     * @param name The name of this attribute.
     * @param source The field source value.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributeTextureMap(String name, IFieldSource source, AttributeBehaviorModeEnum behaviorMode) {
        // AttributeField supplies the dirty propagation default for this form.
        super(name, source, behaviorMode);
    }

    /**
     * Constructs an AttributeTextureMap with an IFieldSource value.
     * 
     * @param name The name of this attribute.
     * @param source The field source value.
     */
    public AttributeTextureMap(String name, IFieldSource source) {
        // AttributeField supplies both the behavior mode and the dirty propagation defaults.
        super(name, source);
    }

    /**
     * Constructs an AttributeTextureMap with no initial value specified.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributeTextureMap(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
        // Starts without a field source; the starting state is whatever AttributeField sets.
        super(name, behaviorMode, dirtyEnabled);
    }

    /**
     * Constructs an AttributeTextureMap with no initial value specified.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributeTextureMap(String name, AttributeBehaviorModeEnum behaviorMode) {
        super(name, behaviorMode);
    }

    /**
     * Constructs an AttributeTextureMap with no initial value specified.
     * 
     * @param name The name of this attribute.
     */
    public AttributeTextureMap(String name) {
        super(name);
    }

    /**
     * Returns a string representation of this attribute.
     * 
     * @return a string representation of this attribute.
     */
    public String toString() {
        return super.toString() + " = " + getValue();
    }
}
