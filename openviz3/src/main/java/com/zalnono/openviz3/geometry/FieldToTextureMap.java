/*
 * Turns an incoming field into a renderable texture. Each dispatched field reaches simpleUpdate,
 * which first clears the previous child and output. It then checks that the mesh is uniform,
 * two-dimensional and carries a node data array tagged COLOR, and wraps the field in TextureData.
 * The wrapper is published through outputFieldSource and handed to a new GeometrySceneNode child.
 * The input proxy, the output source and the child list are the state that updates share with
 * callers.
 */
package com.zalnono.openviz3.geometry;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;

/**
 * Wraps an incoming uniform Field as texture data and renders it in a GeometrySceneNode.
 * The Field must be uniform, have a 2D topology, and a color data array
 * associated with the nodes.
 */
public class FieldToTextureMap extends ComponentSceneNode implements ISimpleFieldDispatched {

    /**
     * ERROR_INVALID_INPUT_FIELD occurs when the input field is not a uniform 2D grid of ColorDataArray values. 
     */
    public static final int ERROR_INVALID_INPUT_FIELD = 1;

    /**
     * The proxy's name matches the bean property inputField. Both setInputField and
     * connectInputField forward to it.
     */
    private FieldSourceProxy inputFieldSource = new FieldSourceProxy(this, "inputField");
    private FieldSource outputFieldSource;
    private final static String copyright = "Copyright 1997-2012 Example Vendor";
    private final static String releaseTag = "OV31/65479";

    public FieldToTextureMap() {
        this("FieldToTextureMap");
    }

    public FieldToTextureMap(String name) {
        super(name);        
        _addInputDataSource(inputFieldSource); 
        outputFieldSource = new FieldSource(this, "outputField");        
        _addOutputDataSource(outputFieldSource);        
        _setDispatcher(new SimpleFieldDispatcher(this));
    }

    public void setInputField(IFieldSource field) {
        this.inputFieldSource.setSource(field);
    }

    public void connectInputField(IFieldSource field) {
        this.inputFieldSource.connect(field);
    }

    /**
     * Returns the same FieldSource on every call; only the field it holds changes. That field
     * becomes null at the start of each update and holds the TextureData wrapper after a
     * successful one.
     */
    public synchronized IFieldSource getOutputField() {
        return outputFieldSource;
    }

    @Override
    public String getReleaseInfo() {
        return releaseTag;    
    }

    @Override
    public synchronized void simpleUpdate(IField field) {        
        
        // start fresh
        removeAllChildren();
        // The output is cleared before any check, so a null, unreadable or rejected field leaves
        // no stale output behind.
        outputFieldSource.setField(null);

        if (null != field)
        {
         
            // Check the field for validity
            IMesh mesh = null;
            
            // A mesh that cannot be read ends the update quietly, leaving the output null and no
            // children. The invalid-field case below throws instead.
            try {
                mesh = field.getMesh();
            } catch (Exception e){
                return;
            }
            if (null == mesh) {
                    return;
            }
            boolean isInvalidField = true;
            // A valid field needs a uniform mesh, exactly 2 coordinate dimensions and at least one
            // node data array tagged COLOR. For example, a uniform 2D field holding an untagged
            // array and then a color array clears the flag at i = 1. A 3D uniform field never
            // enters the loop and is rejected.
            if (mesh.getType() == MeshTypeEnum.UNIFORM) {
                if (mesh.getCoordinates().getDimensions().getNumDimensions() == 2) {
                    isInvalidField = true;
                    for (int i=0; i < field.getNodeDataCollection().getNumDataArrays(); i++) {
                        if ((new DataArrayAdapter(field.getNodeDataCollection().getDataArray(i))).getTag() == DataTagEnum.COLOR) {
                            isInvalidField = false;
                            break;
                        }
                    }
                }
            }

            if (isInvalidField) {
                // This is thrown after the clear above, so a rejected field leaves both the output
                // and the children empty.
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, FieldToTextureMap.ERROR_INVALID_INPUT_FIELD, "Invalid input field");
            }
            
            // Wrap the field
            TextureData data = new TextureData(field);

            // The wrapper is published rather than the raw field, so consumers receive an object
            // that can carry a render cache.
            outputFieldSource.setField(data);

            // Create a child geometric node from the texture data
            GeometrySceneNode node = new GeometrySceneNode(data);
            addChild(node);
        }
    }

    /**
     * Wraps the input field so it can carry a render data cache.
     */
    private class TextureData implements IField, IRenderDataCacheSource {                
        
        /**
         * Each getter returns null when the wrapped field is null; otherwise it delegates to that
         * field unchanged.
         */
        private IField field;
        /**
         * Null until setRenderDataCache is called. The wrapper only stores this value and never
         * inspects it.
         */
        private IRenderCache renderCache;
                        
        public TextureData(IField field) {
            this.field = field;
        }
        
        @Override
        public IMesh getMesh() {
            return field != null ? field.getMesh() : null;
        }

        @Override
        public IDataArrayCollection getNodeDataCollection() {
            return field != null ? field.getNodeDataCollection() : null;
        }

        @Override
        public ITransform getTransform() {
            return field != null ? field.getTransform() : null;
        }

        @Override
        public void setRenderDataCache(IRenderCache cache) {
            this.renderCache = cache;
        }

        @Override
        public IRenderCache getRenderDataCache() {
            return renderCache;
        }
    }
}
