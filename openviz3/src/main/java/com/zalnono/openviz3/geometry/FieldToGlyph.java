package com.zalnono.openviz3.geometry;

import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAttributeContainer;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;

/**   
 * Turns an arbitrary input field into a geometry glyph.
 */
public class FieldToGlyph extends ComponentSceneNode implements ISimpleFieldDispatched
{
	//------------------------------------------------------------------------------------------------------------------
    // constants

    private static final String _copyright =
        "Copyright 1997-2012 Example Vendor"; //$NON-NLS-1$

    //------------------------------------------------------------------------------------------------------------------
    // fields

    private FieldSourceProxy _inputSource;
    private FieldSource _outputSource;

    //------------------------------------------------------------------------------------------------------------------
    // construction
	
	/**
	 * Default constructor.
	 */
	public FieldToGlyph() {

		this("FieldToGlyph");		//$NON-NLS-1$
	}

    /**
     * Construction with an instance name.
     * 
     * @param instanceName name of instance.
     */
    public FieldToGlyph(String instanceName) {
        super(instanceName);
        // SimpleFieldDispatcher calls simpleUpdate(IField) with the current input field, which may
        // be null.
        this._setDispatcher(new SimpleFieldDispatcher(this));

		// create inputs
		this._inputSource = new FieldSourceProxy(this, "inputField");
		// The proxy is registered as this component's input, and both setInputField and
		// connectInputField forward to it.
		this._addInputDataSource(this._inputSource);		
		
		// create outputs
		this._outputSource = new FieldSource(this, "outputField");
		this._addOutputDataSource(this._outputSource);		
    }
    
	//------------------------------------------------------------------------------------------------------------------
	// public methods
	
	/**
	 * Sets the dataSource of the InputField.
	 * 
	 * @param inputSource the dataSource for which the InputField is to be set.
	 */
	public void setInputField(IFieldSource inputSource)
	{
		this._inputSource.setSource(inputSource);
	}
	
	/**
	 * Connects the dataSource for the InputField.
	 * 
	 * @param inputSource  the dataSource for which the InputField is to be connected. 
	 */
	public void connectInputField(IFieldSource inputSource)
	{
		this._inputSource.connect(inputSource);
	}
	
	/**
	 * Returns the dataSource of the outputField.
	 * 
	 * @return the dataSource of the outputField.
	 */
	public synchronized IFieldSource getOutputField()
	{
		return this._outputSource;
	}
	
	/**
	 * Returns the release information.
	 * 
	 * @return the release information.
	 */
	public String getReleaseInfo()
	{
		return "OV31/65479";  //$NON-NLS-1$
	}
	
    //------------------------------------------------------------------------------------------------------------------
    // internal
    
    /**
     * Class implementing glyph data for output.
     */
    private class GlyphData implements IField, IRenderDataCacheSource, IAttributeContainer {

		/**
		 * The wrapped field is not copied, and every getter below reads through to it.
		 */
		private IField field;
		private IRenderCache _renderCache;
		private IAttributeContainer attributeContainer;

		/**
		 * Constructor with base field. 
		 */
		public GlyphData(IAttributeContainer attributeContainer, IField field) {
			
			// keep the wrapped field and the attribute source
			this.field = field;
			// Attributes come from the owning component, which is passed as this in simpleUpdate,
			// not from the wrapped field.
			this.attributeContainer = attributeContainer;
		}
		
    	/**
    	 * Returns mesh of the field.
    	 * 
    	 * @return The mesh of the field.
    	 */
    	public IMesh getMesh() {
    		
    		// A null wrapped field yields a null mesh instead of an exception; the same applies to
    		// node data and the transform.
    		return field != null ? field.getMesh() : null;
    	}    	
    	
    	/**
    	 * Returns node data (if any) associated with the field.
    	 * 
    	 * @return The node data (if any) associated with the field.
    	 */
    	public IDataArrayCollection getNodeDataCollection() {
    		
    		return field != null ? field.getNodeDataCollection() : null;
    	}

    	/**
    	 * Get the transform for the field.
    	 * 
    	 * @return the transform for the field. Null if no transform.
    	 */
    	public ITransform getTransform() {
    		
    		return field != null ? field.getTransform() : null;
    	}

    	// implement IRenderDataCacheSource
		
		/**
		 * Set the render data cache.
		 * @param renderCache the render data cache.
		 */
		public void setRenderDataCache(IRenderCache renderCache) {
			// The cache belongs to this wrapper only, and simpleUpdate creates a new wrapper each
			// time, so a rebuilt output starts with a null cache.
			this._renderCache = renderCache;
		}
		
		/**
		 * Get the render data cache.
		 * @return the render data cache.
		 */
		public IRenderCache getRenderDataCache() {
			return this._renderCache;
		}				    	
    	
    	/**
    	 * Get the attribute list.
    	 * @return the attribute list.
    	 */
    	public AttributeList getAttributeList() {
    		
    		// Unlike the field getters, there is no null guard here. It relies on the container
    		// being non-null, which simpleUpdate always ensures.
    		return this.attributeContainer.getAttributeList();
    	}    	    	
    }

    /**
     * Implement simple dispatch of the component.
     * 
     * @param inputField the input field data.
     */
    public synchronized void simpleUpdate(IField inputField) 
    {
    	// remove all children
    	this.removeAllChildren();
    	// The output is cleared before the null check, so a null input leaves no output field and
    	// no child node.
    	this._outputSource.setField(null);
    	
    	// do not create geometry scene node if there is no input field
    	if (inputField != null)
    	{
    		// wrap the input field as output
    		GlyphData outputField = new GlyphData(this, inputField);
     		// The input is wrapped instead of being passed on directly, so the output carries this
     		// component's attributes and its own render cache.
     		this._outputSource.setField(outputField);
     		
    		// create the geometry scene node for the field
       		GeometrySceneNode geomNode = new GeometrySceneNode(outputField);
          
    		// add the child node
    		this.addChild(geomNode);
    	}
    }
}
