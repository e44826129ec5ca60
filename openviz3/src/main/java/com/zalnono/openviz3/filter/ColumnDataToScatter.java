package com.zalnono.openviz3.filter;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viz.algorithms.ColumnDataToScatterAlgorithm;

/**
 * Bean which generates scatter plot data from columns of node data.
 * <p>
 * The x, y and z node data indexes select the nodeData columns used for the
 * respective axes. The number of axes (1 to 3) determines how many of them
 * are used. Optional axis maps can be connected for each axis.
 * 
 * @see com.zalnono.openviz3.viz.algorithms.ColumnDataToScatterAlgorithm
 */
public class ColumnDataToScatter extends ComponentSceneNode
	implements ISimpleFieldDispatched
{
	// Define the copyright notice
	private static final String copyrightNotice =
		"Copyright 1997-2012 Example Corp";
	
	private static final String RELEASE_INFO = "OV31/65479";
	
	/**
	 * Invalid number of axes exception.
	 */
	public static final int E_INVALID_NUM_AXES = 1;

	/**
	 * Invalid input field exception.
	 */
	public static final int E_INVALID_FIELD = 2;

	/**
	 * Invalid nodeData index exception.
	 */
	public static final int E_INVALID_NODE_DATA_INDEX = 3;

	/**
	 * Unbalanced data columns exception.
	 */
	public static final int E_UNBALANCED_DATA_COLUMNS = 4;

	/**
	 * Invalid number of axis maps exception.
	 */
	public static final int E_INVALID_NUM_AXIS_MAPS = 5;

	/**
	 * Can't map coordinates exception.
	 */
	public static final int  E_CANT_MAP_COORDINATES = 6;
	
	/**
	 * Invalid node index in mapping call.
	 */
	protected static final int E_INVALID_NODE_INDEX = 7;

	private ColumnDataToScatterAlgorithm algorithm = null;

	/**
	 * These defaults (2 axes, columns 0, 1 and 2, UNSTRUCTURED) are the values resetProperty
	 * restores.
	 */
	private AttributeInt numAxesAttribute =
		new AttributeInt( "numAxes", new Integer( 2 ) );
	private AttributeInt xNodeDataIndexAttribute =
		new AttributeInt( "xNodeDataIndex", new Integer( 0 ) );
	private AttributeInt yNodeDataIndexAttribute =
		new AttributeInt( "yNodeDataIndex", new Integer( 1 ) );
	private AttributeInt zNodeDataIndexAttribute =
		new AttributeInt( "zNodeDataIndex", new Integer( 2 ) );
	private AttributeEnum outputFieldTypeAttribute =
		new AttributeEnum( "outputFieldType", MeshTypeEnum.UNSTRUCTURED );

	/**
	 * Axis maps are proxies, not attributes, so they are not in the attribute list and
	 * resetProperty clears them separately.
	 */
	private AxisMapSourceProxy xAxisMapProxy = new AxisMapSourceProxy( this,
		"xAxisMap" );
	private AxisMapSourceProxy yAxisMapProxy = new AxisMapSourceProxy( this,
		"yAxisMap" );
	private AxisMapSourceProxy zAxisMapProxy = new AxisMapSourceProxy( this,
		"zAxisMap" );

	/**
	 * The default constructor
	 */
	public ColumnDataToScatter()
	{
		this( "ColumnDataToScatter" );
	}

	/**
	 * The named constructor
	 * 
	 * @param inName
	 *            the instance name
	 */
	public ColumnDataToScatter( String inName )
	{
		super( inName );

		// Add properties
		AttributeList attrList = getAttributeList();
		// Only attributes registered here are bean properties. resetProperty resets them through
		// resetValue.
		attrList.addAttribute( numAxesAttribute );
		attrList.addAttribute( xNodeDataIndexAttribute );
		attrList.addAttribute( yNodeDataIndexAttribute );
		attrList.addAttribute( zNodeDataIndexAttribute );
		attrList.addAttribute( outputFieldTypeAttribute );

		// Create the dispatcher
		_setDispatcher( new SimpleFieldDispatcher( this ) );

		// Create the input field proxy
		m_inputField = new FieldSourceProxy( this, "inputField" );
		_addInputDataSource( m_inputField );

		// Create the output field source
		m_outputField = new FieldSource( this, "outputField" );
		_addOutputDataSource( m_outputField );
	}

	/**
	 * Get the node data index of column containing the x-axis data
	 * 
	 * @return int The column number
	 */
	public final synchronized int getXNodeDataIndex()
	{
		return ( xNodeDataIndexAttribute.getValue().intValue() );
	}

	/**
	 * Set the node data index of column containing the x-axis data. The default
	 * value is a 0.
	 * 
	 * @param index
	 *            The column index
	 */
	public final synchronized void setXNodeDataIndex( int index )
	{
		// There is no range check here; any index, including a negative one, is stored. An
		// unchanged value sends no update.
		if ( xNodeDataIndexAttribute.getValue().intValue() == index )
		{
			return;
		}

		xNodeDataIndexAttribute.setValue( new Integer( index ) );
		sendUpdateNeeded();
	}

	/**
	 * Get the node data index of column containing the y-axis data
	 * 
	 * @return int The column number
	 */
	public final synchronized int getYNodeDataIndex()
	{
		return ( yNodeDataIndexAttribute.getValue().intValue() );
	}

	/**
	 * Set the node data index of column containing the y-axis data. The default
	 * value is a 1.
	 * 
	 * @param index
	 *            The column index
	 */
	public final synchronized void setYNodeDataIndex( int index )
	{
		if ( yNodeDataIndexAttribute.getValue().intValue() == index )
		{
			return;
		}

		yNodeDataIndexAttribute.setValue( new Integer( index ) );
		sendUpdateNeeded();
	}

	/**
	 * Get the node data index of column containing the z-axis data
	 * 
	 * @return int The column number
	 */
	public final synchronized int getZNodeDataIndex()
	{
		return ( zNodeDataIndexAttribute.getValue().intValue() );
	}

	/**
	 * Set the node data index of column containing the z-axis data. The default
	 * value is a 2.
	 * 
	 * @param index
	 *            The column index
	 */
	public final synchronized void setZNodeDataIndex( int index )
	{
		if ( zNodeDataIndexAttribute.getValue().intValue() == index )
		{
			return;
		}

		zNodeDataIndexAttribute.setValue( new Integer( index ) );
		sendUpdateNeeded();
	}

	/**
	 * Get the mesh type for the output field.
	 * 
	 * @return MeshTypeEnum The output field type
	 * 
	 * @see com.zalnono.openviz3.fw.field.MeshTypeEnum
	 */
	public final synchronized MeshTypeEnum getOutputFieldType()
	{
		return ( (MeshTypeEnum)outputFieldTypeAttribute.getValue() );
	}

	/**
	 * Set the mesh type for the output field. The default value is UNSTRUCTURED.
	 * 
	 * @throws IllegalArgumentException
	 *             if value is not RECTILINEAR or UNSTRUCTURED
	 * 
	 * @param type
	 *            MeshTypeEnum The output field type
	 * 
	 * @see com.zalnono.openviz3.fw.field.MeshTypeEnum
	 */
	public final synchronized void setOutputFieldType( MeshTypeEnum type )
	{
		// A null type fails both tests and is rejected here too.
		if ( ( type != MeshTypeEnum.RECTILINEAR )
			&& ( type != MeshTypeEnum.UNSTRUCTURED ) )
		{
			throw new IllegalArgumentException(
				"ColumnDataToScatter can only generate "
					+ "Unstructured and Rectilinear fields" );
		}

		// Setting the current type again is a no-op and sends no update.
		if ( (MeshTypeEnum)outputFieldTypeAttribute.getValue() == type )
		{
			return;
		}

		outputFieldTypeAttribute.setValue( type );
		sendUpdateNeeded();
	}

	/**
	 * Set the source for the x-axis map.
	 * 
	 * @param inSource
	 *            source for the x-axis map
	 **/
	public synchronized void setXAxisMap( IAxisMapSource inSource )
	{
		xAxisMapProxy.setSource( inSource );
	}

	/**
	 * Connect the user created source (for x axis map).
	 * 
	 * @param inSource
	 *            source for the x-axis map
	 * 
	 * @see setXAxisMap
	 **/
	public synchronized void connectXAxisMap( IAxisMapSource inSource )
	{
		xAxisMapProxy.connect( inSource );
	}

	/**
	 * Set the source for the y-axis map.
	 * 
	 * @param inSource
	 *            source for the y-axis map
	 **/
	public synchronized void setYAxisMap( IAxisMapSource inSource )
	{
		yAxisMapProxy.setSource( inSource );
	}

	/**
	 * Connect the user created source (for y axis map).
	 * 
	 * @param inSource
	 *            source for the y-axis map
	 * 
	 * @see setYAxisMap
	 **/
	public synchronized void connectYAxisMap( IAxisMapSource inSource )
	{
		yAxisMapProxy.connect( inSource );
	}

	/**
	 * Set the source for the z-axis map.
	 * 
	 * @param inSource
	 *            source for the z-axis map
	 **/
	public synchronized void setZAxisMap( IAxisMapSource inSource )
	{
		zAxisMapProxy.setSource( inSource );
	}

	/**
	 * Connect the user created source (for z axis map).
	 * 
	 * @param inSource
	 *            source for the z-axis map
	 * 
	 * @see setZAxisMap
	 **/
	public synchronized void connectZAxisMap( IAxisMapSource inSource )
	{
		zAxisMapProxy.connect( inSource );
	}

	/**
	 * Get the number of axes to use in the scatter plot.
	 * @return int The number of axes (1 to 3)
	 */
	public final synchronized int getNumAxes()
	{
		return ( numAxesAttribute.getValue().intValue() );
	}

	/**
	 * Set the number of axes to use in the scatter plot. The default value is 
	 * 2, for a 2 dimensional scatter plot.
	 * 
	 * @throws IllegalArgumentException
	 *             if the value is invalid (not 1, 2, or 3)
	 * 
	 * @param numAxes
	 *            the new number of axes (1,2, or 3)
	 */
	public final synchronized void setNumAxes( int numAxes )
		throws ComponentException
	{
		// Setting the current value returns before the range check. The stored value is always
		// within 1 to 3, so no invalid value gets through this way.
		if ( numAxesAttribute.getValue().intValue() == numAxes )
		{
			return;
		}

		if ( ( numAxes <= 0 ) || ( numAxes > 3 ) )
		{
			throw new IllegalArgumentException( "Invalid number of axes." );
		}

		numAxesAttribute.setValue( new Integer( numAxes ) );
		sendUpdateNeeded();
	}

	/**
	 * Set the source for the input field.
	 * 
	 * @param inSource
	 *            source for the input field
	 */
	public synchronized void setInputField( IFieldSource inSource )
	{
		m_inputField.setSource( inSource );
	}

	/**
	 * Connect the user created source (input field)
	 * 
	 * @param inSource
	 *            source for the input field
	 * 
	 * @see setInputField
	 */
	public synchronized void connectInputField( IFieldSource inSource )
	{
		m_inputField.connect( inSource );
	}

	/**
	 * Access to the output field for this bean
	 * @return IFieldSource The field source object for the field
	 */
	public synchronized IFieldSource getOutputField()
	{
		return ( m_outputField );
	}

	/**
	 * Resets property to its default value
	 * @param propEnum
	 *            Specifies which property to reset.
	 */
	public synchronized void resetProperty( ColumnDataToScatterPropertyEnum propEnum )
	{
		// If requested property is of type ColumnDataToScatterPropertyEnum continue or else throw exception
		if ( ! ( propEnum instanceof ColumnDataToScatterPropertyEnum ) )
		{
			// The parameter type already limits the argument to this enum, so only a null argument
			// reaches this throw.
			throw new IllegalArgumentException( "Invalid reset property enumerator specified as argument" );
		}
		
		// Determine which properties are to be reset
		int propertyMin;
		int propertyMax;
		if ( propEnum == ColumnDataToScatterPropertyEnum.ALL )
		{
			// ALL covers every constant from INPUT_FIELD through OUTPUT_FIELD_TYPE, so it relies
			// on those two being the first and last after ALL.
			propertyMin = ColumnDataToScatterPropertyEnum.INPUT_FIELD.ordinal();
			propertyMax = ColumnDataToScatterPropertyEnum.OUTPUT_FIELD_TYPE.ordinal();
		}
		else
		{
			propertyMin = propEnum.ordinal();
			propertyMax = propertyMin;
		}
		
		// Gather all properties
		int sourceProperties = ColumnDataToScatterPropertyEnum.INPUT_FIELD.ordinal();
		boolean isFireUpdateNeeded = false;
		// The slot is the enum ordinal minus INPUT_FIELD's ordinal, so this array must follow the
		// declaration order of ColumnDataToScatterPropertyEnum. For example, NUM_AXES has ordinal
		// 2, which maps to slot 1 and numAxesAttribute. A new enum constant needs an entry here in
		// the same position. Null slots are the proxy-backed sources, which are cleared in the
		// branches below. An attribute reset requests an update only if a user had set it. A proxy
		// reset always requests one, even if the source was already null.
		IAttribute[] propArray =
		{
				null, // Input Field is not a property and we process it separately from properties array
				numAxesAttribute,
				xNodeDataIndexAttribute,
				yNodeDataIndexAttribute,
				zNodeDataIndexAttribute,
				null, // xAxisMapProperty is not a property and we process it separately from properties array
				null, // yAxisMapProperty is not a property and we process it separately from properties array
				null, // zAxisMapProperty is not a property and we process it separately from properties array
				outputFieldTypeAttribute
		};

		// Resetting properties of the bean
		for ( int property = propertyMin; property <= propertyMax; property++ )
		{
			// Checking whether we have a property to reset
			if ( propArray[property - sourceProperties] != null )
			{
				// Setting update flag if the originator of the property value is a user not defaults or other beans
				isFireUpdateNeeded = isFireUpdateNeeded || 
									 propArray[property - sourceProperties].getLocalSourceMode() == 
											 AttributeSourceModeEnum.SET_BY_USER;

				// Resetting property attributes
				propArray[property - sourceProperties].resetValue();
			}
			// checking whether we have input field property to reset
			else if ( property == ColumnDataToScatterPropertyEnum.INPUT_FIELD.ordinal() )
			{
				// Setting update flag
				isFireUpdateNeeded = true;
				
				// Resetting input fields source proxy
				m_inputField.setSource( null );
			}
			// checking whether we have xAxisMap property to reset
			else if ( property == ColumnDataToScatterPropertyEnum.X_AXIS_MAP.ordinal() )
			{
				// Setting update flag
				isFireUpdateNeeded = true;
				
				// Resetting x axis map proxy
				xAxisMapProxy.setSource( null );
			}
			// checking whether we have yAxisMap property to reset
			else if ( property == ColumnDataToScatterPropertyEnum.Y_AXIS_MAP.ordinal() )
			{
				// Setting update flag
				isFireUpdateNeeded = true;
				
				// Resetting y axis map proxy
				yAxisMapProxy.setSource( null );
			}
			// checking whether we have zAxisMap property to reset
			else if ( property == ColumnDataToScatterPropertyEnum.Z_AXIS_MAP.ordinal() )
			{
				// Setting update flag
				isFireUpdateNeeded = true;
				
				// Resetting z axis map proxy
				zAxisMapProxy.setSource( null );
			}
		}
		
		// Fire update at most once regardless of how many properties were changed
		if ( isFireUpdateNeeded )
		{
			// The update is sent at most once per call, however many properties were reset.
			sendUpdateNeeded();
		}
	}
	
	/**
	 * Returns release information of this bean
	 */
	@Override
	public synchronized String getReleaseInfo()
	{
		return( RELEASE_INFO );
	}
	
	// Internal routine called by the SimpleFieldDispatcher
	// This routine calls ColumnDataToScatterAlgorithm
	@Override
	public synchronized void simpleUpdate( IField inputField )
		throws ComponentException
	{
		// remove any old children
		removeAllChildren();
		
		// reset old output field
		m_outputField.setField( null );
		// With no input, the children and output were already cleared above, so the bean ends up
		// empty. The old node map is cleared as well.
		if ( inputField == null )
		{
			m_outputToInputMap = null;
			return;
		}
		
		IAxisMap xAxisMap = null;
		if ( xAxisMapProxy.isConnected() )
		{
			xAxisMap = xAxisMapProxy.getSource().getAxisMap();
		}
		IAxisMap yAxisMap = null;
		if ( yAxisMapProxy.isConnected() )
		{
			yAxisMap = yAxisMapProxy.getSource().getAxisMap();
		}
		IAxisMap zAxisMap = null;
		if ( zAxisMapProxy.isConnected() )
		{
			zAxisMap = zAxisMapProxy.getSource().getAxisMap();
		}

		// A new algorithm is built on every update from the current attribute values. Unconnected
		// axis maps are passed as null.
		algorithm = new ColumnDataToScatterAlgorithm( this, inputField,
			numAxesAttribute.getValue().intValue(),
			xNodeDataIndexAttribute.getValue().intValue(), xAxisMap,
			yNodeDataIndexAttribute.getValue().intValue(), yAxisMap,
			zNodeDataIndexAttribute.getValue().intValue(), zAxisMap, 
			getOutputFieldType() );

		ColumnDataToScatterAlgorithm.ComputeResults results =
				algorithm.compute();

		IField resultField = results.getOutputField();
		// With no result field, the output stays null and no child is added. The node map below is
		// still replaced.
		if ( resultField != null )
		{
			m_outputField.setField( resultField );
			GeometrySceneNode newNode = new GeometrySceneNode( resultField );
	    	// add the new child
	    	addChild( newNode );
		}
		// Save the array for the node mapping (can be null)
		m_outputToInputMap = results.getOutputToInputMap();
	}
	
	private void updateIfNeeded()
	{
		if ( needsUpdate() )
		{
			update( null );
		}
	}

	/**
	 * Maps an output node index to an input node index.
	 *
	 * @param outputNodeIndex the node index in the output field
	 *
	 * @return input node index
	 */
	protected synchronized int mapOutputNodeToInputNode( int outputNodeIndex )
	{
		int inputNodeIndex;

		// Negative indexes are rejected before any update work is done.
		if ( outputNodeIndex < 0 )
		{
			throw new ComponentException( this,
				ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_INDEX,
				"invalid node index specified" );
		}
		
		// A pending update is run first, so the map reflects the current properties. The upper
		// bound can only be checked after it, because the map's length depends on the result.
		updateIfNeeded();

		// A null map means output and input nodes match one to one. The index is then returned
		// without any upper-bound check.
		if ( m_outputToInputMap == null )
		{
			// no mapping necessary
			inputNodeIndex = outputNodeIndex;
		}
		else
		{
			if ( outputNodeIndex >= m_outputToInputMap.getNumValues() )
			{
				throw new ComponentException( this,
						ExceptionTypeEnum.COMPONENT, E_INVALID_NODE_INDEX,
						"invalid node index specified" );

			}

			inputNodeIndex = m_outputToInputMap.getValue( outputNodeIndex );
		}

		return ( inputNodeIndex );
	}

	FieldSourceProxy m_inputField;
	FieldSource m_outputField;
	/**
	 * This is written only by simpleUpdate and read by mapOutputNodeToInputNode. Both run
	 * synchronized on this instance.
	 */
	ArrayInt m_outputToInputMap;
}
