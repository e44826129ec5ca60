package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * Builds a flat ribbon around each polyline in one cell set of the input field. Each input point
 * yields two points offset sideways by lineWidth. Consecutive pairs are joined by a quadrilateral,
 * and the two long edges are also emitted as line cells.
 */
public class FancyLines extends ComponentSceneNode implements ISimpleFieldDispatched 
{
	private static final String copyright = "Copyright 1997-2012 Example Graphics";
	private static final String releaseCode = "OV31/65479";

	private FieldSourceProxy inputSource;
	private FieldSource outputSource;
	private AttributeInt cellSetIndexAttribute;
	private AttributeDouble lineWidthAttribute;
	/**
	 * Error code carried by the ComponentException thrown when cellSetIndex is outside the input's
	 * cell sets.
	 */
	static final int invalidCellSetError = 1;

	/**
	 * Constructs a FancyLines.  The name of this component is set to "FancyLines".
	 * 
	 */
    public FancyLines()
    {
        this("FancyLines");
    }

    /**
     * Constructs a FancyLines with the specified <code>name</code>.
     * 
     * @param name The name of this component.
     */
    public FancyLines(String name)
    {
        super(name);
 
        // Create and add the attributes.
		AttributeList attributes = this.getAttributeList();
		 
		// These attribute names match the bean property names listed in FancyLinesBeanInfo.
		this.cellSetIndexAttribute = new AttributeInt("cellSetIndex", new Integer(0));
		attributes.addAttribute(this.cellSetIndexAttribute);
		 
		this.lineWidthAttribute = new AttributeDouble("lineWidth", new Double(0.2));
		attributes.addAttribute(this.lineWidthAttribute);
		 
        // Add a proxy input data source.
		inputSource = new FieldSourceProxy(this, "inputField");
        this._addInputDataSource(this.inputSource);
 
        // Add the output data source.
        outputSource = new FieldSource(this, "outputField");
        this._addOutputDataSource(this.outputSource);
 
        // Add a simple dispatcher to dispatch update events to the
        // model method.
        this._setDispatcher(new SimpleFieldDispatcher(this));
     }
	
	/**
	 * Returns the value of the <code>cellSetIndex</code> property.  This property is an integer
	 * representing the index of the cell set that is to be processed.  The input field might
	 * contain more than one cell set.  This property can be used to specify which cell set is
	 * to be used.
	 * 
	 * @return The value of the <code>cellSetIndex</code> property
	 */
    public final int getCellSetIndex()
     {
        return this.cellSetIndexAttribute.getValue().intValue();
     }

	/**
	 * Sets the <code>cellSetIndex</code> property.  This method sets an integer
	 * representing the index of the cell set that is to be processed.  The input field might
	 * contain more than one cell set.  This property can be used to specify which cell set is
	 * to be used.
	 * 
	 * @param newCellSetIndex The new value for the <code>cellSetIndex</code> property.
	 */
    public final void setCellSetIndex(int newCellSetIndex)    
    {
        // Skipping an unchanged value avoids queuing a needless rebuild.
        if(this.getCellSetIndex() == newCellSetIndex) return;
        this.cellSetIndexAttribute.setValue(new Integer(newCellSetIndex));
        this.sendUpdateNeeded();
    }
	
	/**
	 * Returns the value of the <code>lineWidth</code> property.  This property is the distance
	 * from the center of a line to each edge.
	 * 
	 * @return The value of the <code>lineWidth</code> property
	 */
    public final double getLineWidth()
     {
        return this.lineWidthAttribute.getValue().doubleValue();
     }
	
	/**
	 * Sets the <code>lineWidth</code> property.  This method sets the distance from the center
	 * of a line to an edge		
	 * 
	 * @param newLineWidth The new value of the <code>lineWidth</code> property.
	 */
    public final void setLineWidth(double newLineWidth)    
    {
        // This is an exact double comparison, so any different value, however small the change,
        // triggers a rebuild.
        if(this.getLineWidth() == newLineWidth) return;
        this.lineWidthAttribute.setValue(new Double(newLineWidth));
        this.sendUpdateNeeded();
    }

	/**
	 * Sets a simple <code>IField</code> as the input source to a proxy and
	 * sends a component update event.
	 * 
	 * @param inputSource The source of the input data
	 */
    public final synchronized void setInputField(IFieldSource inputSource)
    {
      	this.inputSource.setSource(inputSource);

        // Send component update event.
        this.sendUpdateNeeded();
    }

	/**
	 * Connects an <code>IField</code> source to the proxy supplied when
	 * this <code>FancyLines</code> was constructed and sends an update event.
	 * 
	 * @param inputSource The source of the input data
	 */
    public final synchronized void connectInputField(IFieldSource inputSource)
    {
     	this.inputSource.connect(inputSource);

        // Send component update event.
        this.sendUpdateNeeded();
    }	
	/**
	 * Returns the output field source.
	 * 
	 * @return The DataSource for the output field
	 */
    public final synchronized IFieldSource getOutputField()
    {
	    return this.outputSource;
    }

	/**
	 * Called by the framework to get information about the copyright/release.
	 * Do not call this method yourself.
	 * 
	 */
    @Override
    public String getReleaseInfo()
    {
        return releaseCode;
    }

	/**
	 * Called in response to an update event.  Do not call this method yourself.
	 * 
	 */
    @Override
    public void simpleUpdate(IField inputField)
    {
        // The previous output is cleared first, so if the index check below throws, no stale field
        // or child is left behind.
        this.removeAllChildren();
	    this.outputSource.setField(null);
		
		FieldAdapter adapter = new FieldAdapter(inputField);
		MeshAdapter mesh = new MeshAdapter();
		
		adapter.getMesh(mesh);
		
		DataArrayAdapter da = new DataArrayAdapter();
		
		mesh.getCoordinates(da);
		
		ArrayPointFloat3 grid = new ArrayPointFloat3(da.getValues());
		
		// get the number of cell sets and verify that the selected set exists
		int cellSets = mesh.getNumCellSets();
		
		// Checked before getCellSet. A negative index, or one equal to the cell set count, is
		// rejected, and an input with no cell sets always fails here.
		if ((this.getCellSetIndex() < 0) || (this.getCellSetIndex() >= cellSets)) {
			throw new ComponentException(
				this,
				ExceptionTypeEnum.COMPONENT,
				FancyLines.invalidCellSetError,
				"Invalid cell set index"
			);
		}
		
		CellSetAdapter cs = new CellSetAdapter();
		
		mesh.getCellSet(this.getCellSetIndex(), cs);
		
		// Cell j spans connectivity entries offsets[j] up to but not including offsets[j+1], so n
		// offsets describe n-1 cells. With fewer than two offsets no cells are produced and the
		// output field is empty.
		ArrayInt offsets = cs.getLoopConnectivityOffsets();
		// The offsets index the connectivity list, which holds the input point indices.
		ArrayInt nodes = cs.getNodeConnectivityList();

		ArrayPointFloat3 newPoints = new ArrayPointFloat3(new Dimensions(0));
		ArrayInt lineIndices = new ArrayInt(new Dimensions(0));
		ArrayInt quadIndices = new ArrayInt(new Dimensions(0));

		// A normal to the plane containing the line  This is arbitrary since we know that
		// the data are planar.  Use the direction of increasing z
		PointFloat3 normal = new PointFloat3(0F, 0F, 1F);
		int offset = 0;
		/// Loop over the cells in the cell set
		for (int j = 0; j < offsets.getNumValues() - 1; j++) {
			// The first segment reads points offset and offset+1, so each cell needs at least two
			// points.
			offset = offsets.getValue(j);
			int endOffset = offsets.getValue(j + 1);
			// calculate the first segment of the line, which starts at (offset) and ends
			// at (offset+1).  
			PointFloat3 v = 
				PointFloat3.subtract(grid.getValue(nodes.getValue(offset + 1)), grid.getValue(nodes.getValue(offset)));
			//Get a vecor perpendicular to the line in the plane of the data
			v.crossProduct(normal);
			// Scale the perpendicular to the desired length (half of the line width)
			v.normalize();
			// After normalizing, the perpendicular has length lineWidth, so the ribbon is twice
			// lineWidth wide. The default 0.2 gives a ribbon 0.4 wide.
			v.multiply((float) this.getLineWidth());		
			// add and subtract the perpendicular from point (offset), to get the two
			// points at the ends of a line that is perpendicular to the original
			// line and has the desired width
			PointFloat3 p1 = PointFloat3.add(grid.getValue(nodes.getValue(offset)), v);
			// The plus-side point is pushed before the minus-side point, and the index arithmetic
			// below relies on that order.
			PointFloat3 p2 = PointFloat3.subtract(grid.getValue(nodes.getValue(offset)), v);
			newPoints.pushBack(p1);
			newPoints.pushBack(p2);
			// Start from the second point
			offset++;
			for(; offset < endOffset; offset++) {
				// Each later point is offset along the segment arriving at it, not along a mitre
				// of both adjoining segments, so corners are not joined smoothly.
				PointFloat3 v1 = PointFloat3.subtract(grid.getValue(nodes.getValue(offset)), grid.getValue(nodes.getValue(offset-1)));
				v1.crossProduct(normal);
				// Scale the perpendicular to the desired length (half of the line width)
				v1.normalize();
				v1.multiply((float) this.getLineWidth());		
				// add and subtract the perpendicular from point (offset)
				PointFloat3 p3 = PointFloat3.add(grid.getValue(nodes.getValue(offset)), v1);
				PointFloat3 p4 = PointFloat3.subtract(grid.getValue(nodes.getValue(offset)), v1);
				// Connectivity entry k lands at newPoints 2k (plus side) and 2k+1 (minus side), as
				// the offsets start at 0 and cover the entries in order. For offset 3 the quad is 4,
				// 5, 7, 6 and the two edge lines are 4-6 and 5-7.
				newPoints.pushBack(p3);
				newPoints.pushBack(p4);
				// now we connect the points with a quadrilateral cell
				quadIndices.pushBack(offset*2-2);
				quadIndices.pushBack(offset*2-1);
				quadIndices.pushBack(offset*2+1);
				quadIndices.pushBack(offset*2+0);
				// Two line cells per segment, one along each long edge of the quad.
				lineIndices.pushBack(offset*2-2);
				lineIndices.pushBack(offset*2+0);
				lineIndices.pushBack(offset*2-1);
				lineIndices.pushBack(offset*2+1);
			}
		}
		UnstructuredField uField = new UnstructuredField(newPoints);
		// The line cell set is added first and the quad cell set second, which makes them cell
		// sets 0 and 1 of the output field.
		uField.addCellSet(new LineCellSet(lineIndices));
		uField.addCellSet(new QuadrilateralCellSet(quadIndices));		
		if(uField != null) { 
			// Set the field in the data source
			this.outputSource.setField(uField); 
	
			// Add a child to the render hierarchy so the field is rendered.
			this.addChild(new GeometrySceneNode(uField));
		}
	}
}
