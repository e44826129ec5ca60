/*
 * Scene-node component with a ratio attribute, one field input and one field output, which hands
 * its computation to a TruncatePolyhedronAlgorithm wired in through a SimpleAlgorithmDispatcher.
 * The setters store the new value and then call sendUpdateNeeded. The algorithm reads
 * getInputField and getRatio and passes its result back through the package-private
 * updateOutputField, and getOutputField then serves that result.
 */
package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.SimpleAlgorithmDispatcher;
import com.zalnono.openviz3.fw.field.IField;

public class TruncatePolyhedron extends ComponentSceneNode
{

	private static final String copyright = "Copyright 1997-2012 Example Vendor";
	
	private static final String releaseId = "OV31/65479";

	/**
	 * The ratio is held as an attribute in the component's attribute list, with a default of
	 * 0.66667, and the algorithm reads it through getRatio on each update.
	 */
	private AttributeDouble ratioAttribute;
	private FieldSourceProxy inputFieldProxy;
	private FieldSource outputFieldSource;

	public TruncatePolyhedron()
	{
		this("TruncatePolyhedron");
	}

	public TruncatePolyhedron(String name)
	{
		super(name);
		
		AttributeList attributeList = getAttributeList();
		ratioAttribute = new AttributeDouble("ratio", new Double(0.66667));
		attributeList.addAttribute(ratioAttribute);

		inputFieldProxy = new FieldSourceProxy(this, "inputField"); 
		_addInputDataSource(inputFieldProxy);
		outputFieldSource = new FieldSource(this, "outputField"); 
		_addOutputDataSource(outputFieldSource);
		
		TruncatePolyhedronAlgorithm algorithm = new TruncatePolyhedronAlgorithm();
		algorithm.setComponent(this);

		_setDispatcher(new SimpleAlgorithmDispatcher(this, algorithm));
	}

	public IFieldSource getInputField()
	{
		return inputFieldProxy.getSource();
	}
	
	public final double getRatio()
	{
		return ratioAttribute.getValue().doubleValue();
	}
	
	public final void setRatio(double value)
	{
		// An unchanged value returns early, so no update is signalled; the comparison is exact, so
		// 0.5 and 0.5000001 count as different.
		if (getRatio() == value)
		{
			return;
		}

		ratioAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Both replacing and connecting the input go through the proxy and then signal an update,
	 * since the output depends on the source.
	 */
	public final synchronized void setInputField(IFieldSource value)
	{
		inputFieldProxy.setSource(value);
		sendUpdateNeeded();
	}
	
	public final synchronized void connectInputField(IFieldSource proxy)
	{
		inputFieldProxy.connect(proxy);
		sendUpdateNeeded();
	}
	
	public final synchronized IFieldSource getOutputField()
	{
		return outputFieldSource;
	}
	
	/**
	 * Return release information for this component
	 */
	@Override
	public String getReleaseInfo()
	{
		return releaseId;
	}

	/**
	 * The algorithm calls this twice per update: first with null to clear the output, then with
	 * the result if it builds one.
	 */
	void updateOutputField(IField field)
	{
		outputFieldSource.setField(field);
	}
	
}
