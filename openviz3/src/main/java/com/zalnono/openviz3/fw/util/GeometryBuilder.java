/*
 * Subclasses supply an IField and a PickMap, whose two abstract methods map a data-array index and
 * a geometry index to an int, and select by an int, a node and a selection list.
 */
package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.viewer.ISelectionList;

public abstract class GeometryBuilder {

	static public abstract class PickMap {
		abstract public int getPickedIndex(int dataArrayIndex, int geomIndex);
		abstract public void selectObject(int pickedIndex, ISceneNode node, ISelectionList selectionList);
	}

	abstract public IField getField();

	abstract public PickMap getPickMap();
}
