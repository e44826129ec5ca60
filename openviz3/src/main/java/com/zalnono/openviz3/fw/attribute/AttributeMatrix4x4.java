package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * An attribute with a value defined by a 4x4 matrix. It is a composite attribute combining a
 * Matrix4x4 object (the "scale and rotate component") with a translation (the "translate
 * component").
 */
public class AttributeMatrix4x4 extends AttributeBase implements IAttributeMatrix4x4 {
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /**
     * Constructs an AttributeMatrix4x4 with a scale and rotation matrix and a translation specified by
     * the user.
     * 
     * @param name The name of this attribute.
     * @param matrix The initial value of the Matrix4x4 scale/rotate component
     * @param translation The initial value of the translation component
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributeMatrix4x4(String name,
                              Matrix4x4 matrix,
                              PointFloat3 translation,
                              AttributeBehaviorModeEnum behaviorMode,
                              boolean dirtyEnabled) {
        super(name,
              "Matrix4x4",
              AttributeSourceModeEnum.SET_BY_USER,
              behaviorMode,
              dirtyEnabled);

        // The initial fields hold the same objects as the live ones. premultiply, multiply and
        // translate build new objects before changing anything, so these initial values are still
        // intact when resetValue restores them.
        _rotateScaleMatrix = matrix;
        _initialRotateScaleMatrix = _rotateScaleMatrix;

        _translate = translation;
        _initialTranslate = _translate;

        // Forces checkMatrix to build _fullMatrix. Without it _fullMatrix would stay null and the
        // inherited matrix below would start out null.
        _fullValid = false;

        checkMatrix();
        // Until setInheritedMatrix runs, the inherited value is just the local full matrix, as if
        // there were no parent.
        _inheritedMatrix = _fullMatrix;

        /*
         * If the behavior mode is INHERITABLE then change it to BINARY_OPERATION.
         */
        if (behaviorMode == AttributeBehaviorModeEnum.INHERITABLE) {
            this.behaviorMode = AttributeBehaviorModeEnum.BINARY_OPERATION;
        }
    }

    /**
     * Constructs an AttributeMatrix4x4 with a scale and rotation matrix and a translation specified by
     * the user. Dirty propagation semantics are not enabled by default.
     * 
     * @param name The name of this attribute.
     * @param matrix The initial value of the Matrix4x4 scale/rotate component
     * @param translation The initial value of the translation component
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributeMatrix4x4(String name,
                              Matrix4x4 matrix,
                              PointFloat3 translation,
                              AttributeBehaviorModeEnum behaviorMode) {
        this(name, matrix, translation, behaviorMode, false);
    }

    /**
     * Constructs an AttributeMatrix4x4 with a scale and rotation matrix and a translation specified by
     * the user. No behavior operation is specified by default and dirty propagation semantics are not
     * enabled.
     * 
     * @param name The name of this attribute.
     * @param matrix The initial value of the Matrix4x4 scale/rotate component
     * @param translation The initial value of the translation component
     */
    public AttributeMatrix4x4(String name, Matrix4x4 matrix, PointFloat3 translation) {
        this(name, matrix, translation, AttributeBehaviorModeEnum.NONE, false);
    }

    /**
     * Constructs an AttributeMatrix4x4 with an identity scale/rotation and a default translation.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     * @param dirtyEnabled This specifies whether a change is the value pushes all direct or
     *            indirect owners on the path and thus forces a scene update.
     */
    public AttributeMatrix4x4(String name, AttributeBehaviorModeEnum behaviorMode, boolean dirtyEnabled) {
        super(name,
              "Matrix4x4",
              AttributeSourceModeEnum.UNSET,
              behaviorMode,
              dirtyEnabled);

        _rotateScaleMatrix = new Matrix4x4();
        _initialRotateScaleMatrix = _rotateScaleMatrix;

        _translate = new PointFloat3();
        _initialTranslate = _translate;

        _fullValid = false;

        // Same order as the other constructor: the full matrix must be built before it is copied
        // into the inherited matrix.
        checkMatrix();
        _inheritedMatrix = _fullMatrix;

        /*
         * If the behavior mode is INHERITABLE then change it to BINARY_OPERATION.
         */
        if (behaviorMode == AttributeBehaviorModeEnum.INHERITABLE) {
            this.behaviorMode = AttributeBehaviorModeEnum.BINARY_OPERATION;
        }

    }

    /**
     * Constructs an AttributeMatrix4x4 with an identity scale/rotation and a default translation.
     * Dirty propagation semantics are not enabled by default.
     * 
     * @param name The name of this attribute.
     * @param behaviorMode This specifies whether or how the value of this attribute is
     *            inherited from parent nodes when used on a node or drawable.
     */
    public AttributeMatrix4x4(String name, AttributeBehaviorModeEnum behaviorMode) {
        this(name, behaviorMode, false);
    }

    /**
     * Constructs an AttributeMatrix4x4 with an identity scale/rotation and a default translation.
     * 
     * @param name The name of this attribute.
     */
    public AttributeMatrix4x4(String name) {
        this(name, AttributeBehaviorModeEnum.NONE, false);
    }

    /**
     * Gets the local value of this attribute object (inherited values and translation not included).
     * <p>
     * This method is like {@link IAttributeMatrix4x4#getLocalMatrix} but returns a generic object
     * instead of a specific data type.
     * 
     * @return The local value of this attribute object. The returned object may be null.
     */
    public Object getLocalObject() {
        // Only the scale/rotate component is returned here; the translation is reachable only
        // through getTranslation.
        return _rotateScaleMatrix;
    }

    /**
     * Sets the local value of this attribute object.
     * <p>
     * This method is like {@link IAttributeMatrix4x4#setMatrix} but takes a generic object instead of
     * a specific data type.
     * 
     * @param value The local value of this attribute object.
     */
    public void setObject(Object value) {
        // A value that is not a Matrix4x4 throws ClassCastException. Null passes the cast and
        // takes the else branch.
        Matrix4x4 matrix = (Matrix4x4) value;
        if (matrix != null) {
            _rotateScaleMatrix = matrix;
            _fullValid = false;
            localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
        } else {
            // Clearing to UNSET keeps the previous matrix and translation; only the source modes
            // change.
            sourceMode = localSourceMode = AttributeSourceModeEnum.UNSET;
        }
        unqualifiedDirty = true;
    }

    /**
     * Gets the inherited value of this object (full matrix).
     * <p>
     * This method is like {@link IAttributeMatrix4x4#getMatrix} but returns a generic object instead
     * of a specific data type.
     * 
     * @return The inherited local value of this object. The returned object may be null.
     */
    public Object getObject() {
        return _inheritedMatrix;
    }

    /**
     * Sets the inherited value of this object (full matrix).
     * 
     * @param attribute An attribute that must implement IAttributeMatrix4x4.
     */
    public void setInheritedValue(IAttribute attribute) {
        // The cast fails for attributes that do not implement IAttributeMatrix4x4. Null reaches
        // setInheritedMatrix, which treats it as an identity parent.
        IAttributeMatrix4x4 matrixAttribute = (IAttributeMatrix4x4) attribute;
        setInheritedMatrix(matrixAttribute);
    }

    /**
     * Resets the value of this attribute (matrix and translation) to that specified in the constructor.
     * Dirty propagation is forced and the source mode is set to the value specified in constructor.
     */
    public void resetValue() {
        // These restore the objects given at construction. The in-place mutators copy first, so
        // those objects are unchanged.
        _rotateScaleMatrix = _initialRotateScaleMatrix;
        _translate = _initialTranslate;
        sourceMode = localSourceMode = initialSourceMode;
        _fullValid = false;
        checkMatrix();
        // The inherited matrix drops any parent contribution until the next setInheritedMatrix
        // call.
        _inheritedMatrix = _fullMatrix;
        unqualifiedDirty = true;
    }

    /* Rebuilds the full matrix (translation times scale/rotation) when it is out of date. */
    protected void checkMatrix() {
        // Rebuilt lazily: every mutator only clears _fullValid, and the product is computed on the
        // next read.
        if (!_fullValid) {
            // The order is translation times scale/rotate. Matrix products do not commute, so
            // swapping them changes the result whenever both parts are non-trivial.
            _fullMatrix = Matrix4x4.createTranslation(_translate);
            _fullMatrix.multiply(_rotateScaleMatrix);
            _fullValid = true;
        }
    }

    /**
     * Gets the local value of this object (inherited values and translation not included).
     * 
     * @return The local matrix of this attribute. The returned object may be null.
     */
    public Matrix4x4 getLocalValue() {
        return getLocalMatrix();
    }

    /**
     * Sets the value of this attribute.
     * <p>
     * Marks this attribute dirty. This method is like {@link IAttributeMatrix4x4#setMatrix} except
     * that the source mode may be specified.
     * 
     * @param value A Matrix4x4 instance which defines the Matrix4x4 component.
     * @param sourceMode A {@link AttributeSourceModeEnum} representing the new source mode for this
     *            attribute.
     */
    public void setValue(Matrix4x4 value, AttributeSourceModeEnum sourceMode) {
        /*
         * If the sourceMode is UNSET the matrix is left unchanged and only the source mode is cleared.
         * Otherwise the given matrix becomes the scale/rotate component and the source mode becomes
         * SET_BY_USER.
         */
        if (sourceMode != AttributeSourceModeEnum.UNSET) {
            // The matrix is stored by reference, not copied.
            _rotateScaleMatrix = value;
            _fullValid = false;
            this.sourceMode = localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
        } else {

            _fullValid = false;
            this.sourceMode = localSourceMode = AttributeSourceModeEnum.UNSET;
        }

        unqualifiedDirty = true;
    }

    /**
     * Sets the value of this attribute. The source mode is set to SET_BY_USER.
     * <p>
     * Marks this attribute dirty. This method is like {@link IAttributeMatrix4x4#setMatrix} except
     * that the source mode is automatically set to SET_BY_USER.
     * 
     * @param value A Matrix4x4 instance which defines the Matrix4x4 component.
     */
    public void setValue(Matrix4x4 value) {
        setValue(value, AttributeSourceModeEnum.SET_BY_USER);
    }

    /**
     * Gets the value of this attribute.
     * 
     * @return A {@link Matrix4x4} object defining the inherited full matrix.
     */
    public Matrix4x4 getValue() {
        return getMatrix();
    }

    /* IAttributeMatrix4x4 methods */

    /**
     * <b>IAttributeMatrix4x4 Interface</b> Gets the local Matrix4x4 value of this object (inherited
     * values and translation not included).
     * <p>
     * This method is like {@link #getLocalObject} but returns a Matrix4x4 instead of a generic object.
     * 
     * @return The local matrix of this attribute.
     */
    public Matrix4x4 getLocalMatrix() {
        return _rotateScaleMatrix;
    }

    /**
     * <b>IAttributeMatrix4x4 Interface</b> Sets the local matrix value of this attribute.
     * <p>
     * This method is like {@link #setObject} but takes a Matrix4x4 instead of a generic object.
     * 
     * @param matrix A Matrix4x4 instance which defines the attribute.
     */
    public void setMatrix(Matrix4x4 matrix) {
        // Unlike setValue, this changes only the local source mode and does not mark the attribute
        // dirty.
        _rotateScaleMatrix = matrix;
        _fullValid = false;
        localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
    }

    /**
     * <b>IAttributeMatrix4x4 Interface</b> Gets the local translation component of the composite
     * attribute.
     * 
     * @return The local translation component of this attribute.
     */
    public PointFloat3 getTranslation() {
        return _translate;
    }

    /**
     * <b>IAttributeMatrix4x4 Interface</b> Sets the local translation component of the composite
     * attribute.
     * 
     * @param translation The local translation component of this attribute.
     */
    public void setTranslation(PointFloat3 translation) {
        // Stored by reference. translate replaces the point instead of adding into it, so later
        // offsets leave the caller's point unchanged.
        _translate = translation;
        _fullValid = false;
        localSourceMode = AttributeSourceModeEnum.SET_BY_USER;
    }

    /**
     * Gets the full matrix of this attribute: the translation combined with the scale and rotation
     * matrix.
     * 
     * @return A Matrix4x4 defining the local full matrix.
     */
    public Matrix4x4 getFullMatrix() {
        // Ensures any pending component change is folded in before the cached product is returned.
        checkMatrix();
        return _fullMatrix;
    }

    /**
     * <b>IAttributeMatrix4x4 Interface</b> Gets the inherited matrix.
     * 
     * @return The inherited value of this object.
     */
    public Matrix4x4 getMatrix() {
        // Returns the cached inherited result. Local changes reach it only through
        // setInheritedMatrix or resetValue.
        return _inheritedMatrix;
    }

    /**
     * <b>IAttributeMatrix4x4 Interface</b> Sets the inherited value to be of the inherited full matrix.
     * 
     * @param matrix Inherited matrix
     */
    public void setInheritedMatrix(IAttributeMatrix4x4 matrix) {
        Matrix4x4 inheritedMatrix = null;
        if (matrix != null) {
            // Copied so the in-place multiply below never changes the parent's matrix. A null
            // parent counts as identity.
            inheritedMatrix = new Matrix4x4(matrix.getMatrix());
        } else {
            inheritedMatrix = new Matrix4x4();
        }

        /*
         * If this attribute is inherited then the inherited full matrix is taken as is. However if it is
         * not inherited then it is combined with this attribute's full matrix.
         */
        if (!inherited) {
            // The result is parent times local full. For example, a parent translating by (1,0,0)
            // and a local translation of (0,2,0) with identity rotation give a total translation
            // of (1,2,0).
            checkMatrix();
            inheritedMatrix.multiply(_fullMatrix);
        }

        /* Set the dirty flag if the value has changed */
        if (dirtyEnabled &&
            ((_inheritedMatrix == null && inheritedMatrix != null) || (_inheritedMatrix != null && !_inheritedMatrix
                                                                                                                    .equals(inheritedMatrix)))) {
            // The new matrix is never null here, so the first clause fires only when no inherited
            // matrix existed before. An equal recomputed matrix leaves the flag alone.
            unqualifiedDirty = true;
        }
        _inheritedMatrix = inheritedMatrix;
    }

    /**
     * <b>IAttributeMatrix4x4 Interface</b> Adds the specified offset to the translation component.
     * 
     * @param x The x offset.
     * @param y The y offset.
     * @param z The z offset.
     */
    public void translate(float x, float y, float z) {
        // A new point is built and the old one added to it, so the previous object, which may be
        // the initial translation, stays unchanged. For example, (1,2,3) with offset (0.5,0,-1)
        // gives (1.5,2,2).
        PointFloat3 prevTranslate = _translate;
        _translate = new PointFloat3(x, y, z);
        _translate.add(prevTranslate);
        _fullValid = false;
    }

    /**
     * <b>IAttributeMatrix4x4 Interface</b>
     * Pre-multiply this attribute by the specified matrix (M).
     * 
     * @param matrix The matrix to pre-multiply by.
     */
    public void premultiply(Matrix4x4 matrix) {
        // Copy before multiplying in place, so neither the initial matrix nor a matrix the caller
        // passed in is altered.
        _rotateScaleMatrix = new Matrix4x4(_rotateScaleMatrix);
        _rotateScaleMatrix.premultiply(matrix);
        _fullValid = false;
    }

    /**
     * <b>IAttributeMatrix4x4 Interface</b>
     * Post-multiply this attribute by the specified matrix (M).
     * 
     * @param m The matrix to post-multiply by.
     */
    public void multiply(Matrix4x4 m) {
        // Same copy-first rule as premultiply.
        _rotateScaleMatrix = new Matrix4x4(_rotateScaleMatrix);
        _rotateScaleMatrix.multiply(m);
        _fullValid = false;
    }
    
    public String toString() {
    	// Prints the inherited matrix, not the local components.
    	return super.toString() + " = " + getValue();        
    } //:: public String toString

    /* Cached full matrix, the inherited matrix and the components the full matrix is built from */
    protected boolean _fullValid;
    /**
     * _fullMatrix is meaningful only while _fullValid is true. Read it through checkMatrix or
     * getFullMatrix.
     */
    protected Matrix4x4 _fullMatrix;
    protected Matrix4x4 _inheritedMatrix;
    protected Matrix4x4 _rotateScaleMatrix;
    protected PointFloat3 _translate;
    protected Matrix4x4 _initialRotateScaleMatrix;
    protected PointFloat3 _initialTranslate;
} //:: public class AttributeMatrix4x4
