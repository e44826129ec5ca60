package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.util.ArrayList;

/**
 * Abstract class for axis objects, which extends ComponentSceneNode.
 */
public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Zero value used as the surface opacity of unit extent scene nodes.
	 */
	private static final Double zeroDouble = new Double(0.0);

	/**
	 * Attribute specifying the text mode for this AxisBase.
	 */
	protected AttributeEnum _textMode;

	//internal representation of the unit labels
	/**
	 * Number of the unit levels, equals zero if there are no levels.
	 */
	protected int _unitLevelCount;
	
	/**
	 * Number of the unit data items.
	 */
	protected int _unitDataCount;

	/**
	 * Array of the unit data items.
	 */
	protected LabelUnitTextData[] _unitData;

	/**
	 * Flag shows if we are measuring the labels.
	 */
	protected boolean _measuring;

	/**
	 * Scene nodes for unit extents for label.
	 */
	protected ArrayList<GeometrySceneNode> _unitExtentsGeom;

	/**
	 * Surface opacity attributes for unit extent scene nodes, set to transparent.
	 */
	protected ArrayList<AttributeDouble> _unitExtentsSurfaceOpacity;

	/**
	 * Flag identifies whether or not this is a polar axis
	 */
	protected boolean _createPolarAxis = false;


	// Passed on when orienting the unit quads in polar axis mode
	private boolean alignUnitAnglesRelativeToAxis = false;

	// In polar axis mode, unit extent nodes are excluded from the scene extents while this is false
	private boolean dirtyLabels = false;

	private int polarAngle = 180;

	
	//the _unitData[] array contains data for all unit levels; 
	//the code below parses the array and creates _unitExtentsGeom[] scene nodes, 
	//one for each level with included items; 
	//it also excludes LabelUnitTextData items whose includeInComputation equals to false
	/**
	 * Update quad extents.
	 * @param aee Axis elements tag.
	 * @param context Reference to current execution context.
	 */
	protected final void generateUnitBoxes(AxisElementEnum aee, Context context)
	{		
		//there is nothing to do if the number of unit data items equals zero
		if(_unitDataCount <= 0)
		{
			return;
		}

		//number of unit data items in each unit level
		int[] itemCountInLevel = new int[Math.abs(_unitLevelCount)+1];
		//number of unit data items to be included in each unit level
		int[] numOfItemsInLevel = new int[Math.abs(_unitLevelCount)+1];
		//the index of the first unit data item in each unit level
		int[] firstItemIndexInLevel = new int[Math.abs(_unitLevelCount)+1];

		//initialize the above arrays
		int index = 0;
		// With no levels, every item forms a single level 0.
		if(_unitLevelCount==0)
		{
			itemCountInLevel[index] = _unitDataCount;
			numOfItemsInLevel[index] = _unitDataCount;
			firstItemIndexInLevel[index] = 0;
		}
		else
		{
			// Items before the first isNextLevel item belong to level 0. If item 0 itself starts a
			// level, level 0 holds no items.
			numOfItemsInLevel[index] = 0;
			itemCountInLevel[index] = 0;
			firstItemIndexInLevel[index] = 0;
			
			for (int i = 0; i < _unitDataCount; i++)
			{
				// An isNextLevel item opens a new level only while index is below _unitLevelCount,
				// so the level arrays of size _unitLevelCount+1 are never overrun. Any later
				// markers are counted into the last level.
				if(_unitData[i].isNextLevel() && index < _unitLevelCount)
				{
					index++;
					itemCountInLevel[index] = 1;
					firstItemIndexInLevel[index] = i;
				}
				else
				{
					itemCountInLevel[index] += 1;
				}
			}//for (int i = 0; i < _unitDataCount; i++)
		}
		
		//populate the numOfItemsInLevel[] array - the number of 
		//unit data items in each unit level to be included
		for(int i = 0; i <= index; i++)
		{
			int itemIndex = 0;
			int counter = 0;
			int first = firstItemIndexInLevel[i];
			while(itemIndex < itemCountInLevel[i])
			{
				if(_unitData[first].isInclude())
				{
					counter++;
				}
				itemIndex++;
				first++;
			}			
			numOfItemsInLevel[i] = counter;
		}//for(int i = 0; i <= index; i++)
		
		int maxUnitLevelWithDataIndex = index;

		//compact the level arrays, skipping levels without included items
		if (index > 0)	//there are more than one unit level
		{
			// Levels with included items are moved to the front, in order. For example, included
			// counts {0,3,2} become {3,2} with a top index of 1. When no level has an included
			// item, the top index stays 0 and that level is skipped because its count is 0.
			int visibleFieldCount = -1;
			for (int i = 0; i <= index; i++)
				if (numOfItemsInLevel[i] > 0) {
					visibleFieldCount++;
					if (visibleFieldCount != i) {
						numOfItemsInLevel[visibleFieldCount] = numOfItemsInLevel[i];
						firstItemIndexInLevel[visibleFieldCount] = firstItemIndexInLevel[i];
						itemCountInLevel[visibleFieldCount] = itemCountInLevel[i];
					}
				}
			maxUnitLevelWithDataIndex = visibleFieldCount == -1 ? 0 : visibleFieldCount;
		}
		
		if(_measuring)	//measuring
		{
			//traverse all unit levels with data
			for (int i = 0; i <= maxUnitLevelWithDataIndex; i++)
			{
				if(numOfItemsInLevel[i] <= 0)
				{
					continue;
				}
				
				//there are numOfItemsInLevel[i] unit data items in the level i to be included
				
				//pf array to fill the unstructured field
				Dimensions dims = new Dimensions(numOfItemsInLevel[i] * 4);
				// Four vertices for each included item, one quad each.
				ArrayPointFloat3 pf = new ArrayPointFloat3(dims);

				//populate pf array
				int item = 0;
				int pfIndex = 0;
				int first = firstItemIndexInLevel[i];
				while(item < itemCountInLevel[i])
				{
					if(_unitData[first].isInclude())
					{						
						for (int j = 0; j < 4; j++)
						{
							//fill in the array with background vertex values
							if(aee == AxisElementEnum.UNIT_EXTENT_BOX)
							{
								PointFloat3 v = new PointFloat3();
								v.setValue(0,_unitData[first].getXBackgroundVertex(j));					
								v.setValue(1,_unitData[first].getYBackgroundVertex(j));		
								v.setValue(2,_unitData[first].getZBackgroundVertex(j));		
								pf.setValue(pfIndex, v);
							}
							// The slot index advances even when aee is not UNIT_EXTENT_BOX. This
							// keeps each item on its own four slots, and those points are left
							// unset.
							pfIndex++;
						}						
						// Runs once per included item, passing the whole pf array each time.
						updateAxisExtents(pf);
					}
					
					first++;
					item++;
				}
			}//for (int i = 0; i <= maxUnitLevelWithDataIndex; i++)
		}//if(_measuring)
		else
		//not measuring - create the scene graph
		{
			//traverse all unit levels with data
			for (int i = 0; i <= maxUnitLevelWithDataIndex; i++)
			{
				if(numOfItemsInLevel[i] <= 0)
				{
					continue;
				}
				
				//there are numOfItemsInLevel[i] unit data items in the level i to be included
				
				//pf array to fill the unstructured field
				Dimensions dims = new Dimensions(numOfItemsInLevel[i] * 4);
				ArrayPointFloat3 pf = new ArrayPointFloat3(dims);
				String str = getImageMapArea();
				ArrayString arrayStr = null;
				AxisImageMapAreaParser tokenizer = null;
				// Image map strings are attached only in THREE_D text mode and only when an image
				// map area is set.
				if(str != null && _textMode.getValue() == TextModeEnum.THREE_D)
				{
					arrayStr = new ArrayString(new Dimensions(numOfItemsInLevel[i]));
					tokenizer = new AxisImageMapAreaParser(str);
				}

				//populate pf array
				int item = 0;
				int pfIndex = 0;
				int first = firstItemIndexInLevel[i];
				while(item < itemCountInLevel[i])
				{
					if(_unitData[first].isInclude())
					{						
						for (int j = 0; j < 4; j++)
						{
							//fill in the array with background vertex values
							if(aee == AxisElementEnum.UNIT_EXTENT_BOX)
							{
								PointFloat3 v = new PointFloat3();
								v.setValue(0,_unitData[first].getXBackgroundVertex(j));					
								v.setValue(1,_unitData[first].getYBackgroundVertex(j));		
								v.setValue(2,_unitData[first].getZBackgroundVertex(j));		
								pf.setValue(pfIndex, v);
							}
							pfIndex++;
						}
						if(arrayStr != null)
						{
							// Each included item fills four slots, so pfIndex/4-1 is the position
							// of the item just written. After the third included item, pfIndex is
							// 12, which gives 2.
							arrayStr.setValue(pfIndex / 4 - 1, tokenizer.tokenize(_unitData[first].getFullString()));
						}
						if (_createPolarAxis) {
							// pfIndex already points one past the four vertices of the current
							// item.
							orientTickQuad(alignUnitAnglesRelativeToAxis, pf, pfIndex);
						}
					}
					
					first++;
					item++;
				}

				//create unstructured field with one quad per included item
				UnstructuredField	field = new UnstructuredField(pf);
				// One quad cell for each included item, taking vertices four at a time in pf
				// order.
				QuadrilateralCellSet quad = new QuadrilateralCellSet(numOfItemsInLevel[i]);
				field.addCellSet(quad);
				if(arrayStr != null)
				{
					DataArray da = new DataArray(arrayStr);
					da.setTag(DataTagEnum.IMAGE_MAP_AREA);
					quad.addCellData(da);
				}
								
				//add the field to the node
				if(_unitExtentsGeom.size() < i + 1)
				{
					//create a scene node with the newly created unstructured field
					GeometrySceneNode geom = new GeometrySceneNode(field);
					// Unit boxes are not pickable.
					geom.getSceneNodeAttributes().setPickableSceneNode(false);
					_unitExtentsGeom.add(geom);
					addChild(_unitExtentsGeom.get(i));
				}
				else
				{
					_unitExtentsGeom.get(i).setField(field);
					_unitExtentsGeom.get(i).setVisible(true);
				}
				
				if (_createPolarAxis) {
					// In polar mode, these nodes count toward scene extents only while dirtyLabels
					// is true.
					_unitExtentsGeom.get(i).getSceneNodeAttributes().setExcludeFromSceneExtents(!dirtyLabels);
				}
				
				//initialize and set surface opacity attribute to 0, i.e. transparent
				if(_unitExtentsSurfaceOpacity.size() < i + 1)
				{
					AttributeList attrList = _unitExtentsGeom.get(i).getAttributeList();
					_unitExtentsSurfaceOpacity.add(new AttributeDouble("surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE)); 
					attrList.addAttribute(_unitExtentsSurfaceOpacity.get(i));
				}
		
				if(_unitExtentsSurfaceOpacity.get(i) != null)
				{
					// The box geometry stays in the scene but its surface is fully transparent.
					_unitExtentsSurfaceOpacity.get(i).setValue(zeroDouble);
				}
				
			}//for (int i = 0; i <= maxUnitLevelWithDataIndex; i++)
		}//not measuring - create the scene graph
		
	}//protected final void generateUnitBoxes(AxisElementEnum aee, Context context)

}
