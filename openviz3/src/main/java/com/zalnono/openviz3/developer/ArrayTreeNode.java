/*
 * Shows the values of a framework array as leaf rows under one expandable tree node. setArray
 * picks a typed array class from the data class, works out how many rows to show, and labels each
 * row through describeElement with its index tuple and value. When only part of the array fits,
 * the rows are the leading elements, an ellipsis row and the final element. The renderer records
 * whether the node is open in the shared FieldViewerUserObject, so the node can be re-expanded
 * after its rows are rebuilt.
 */
package com.zalnono.openviz3.developer;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayLong;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class ArrayTreeNode extends DefaultMutableTreeNode
{
  DefaultMutableTreeNode[] children;
  FieldViewerUserObject viewerObject;
  DefaultTreeModel treeModel;
  /**
   * Open state saved by updateExpanded; it stays false until that is called, and setArray reads it
   * to re-expand the node.
   */
  boolean expanded;
  JTree tree;

  /**
   * The user object is marked expandable so the renderer keeps its icon; the tree's model must be
   * a DefaultTreeModel or the cast throws ClassCastException.
   */
  ArrayTreeNode(String label, JTree tree)
  {
    this.tree = tree;
    expanded = false;
    treeModel = (DefaultTreeModel)tree.getModel();
    viewerObject = new FieldViewerUserObject(label,true);
    setUserObject(viewerObject);
  }

  /**
   * Copies the flag the renderer last set from this row's expanded state; CellSetTreeNode calls
   * this just before detaching the node, while it is still in the tree.
   */
  void updateExpanded()
  {
    expanded = viewerObject.isSelected();
  }

  /**
   * nullMask may be null, and numDataElements is used only when showAll is false. Every path ends
   * with nodeStructureChanged so the JTree drops its cached rows for this subtree.
   */
  void setArray(Array array, NullMask nullMask, boolean showAll, int numDataElements)
  {
    if (array == null) {
      removeAllChildren();
      treeModel.nodeStructureChanged(this);
      return;
    }

    removeAllChildren();
    // Typed array matching the data class, needed because describeElement casts to the concrete
    // class to call getValue.
    Array simpleArray = null;
    Class dataType = array.getDataClass();
    if (dataType == byte.class) {
      simpleArray = new ArrayByte(array);
    } else if (dataType == short.class) {
      simpleArray = new ArrayShort(array);
    } else if (dataType == int.class) {
      simpleArray = new ArrayInt(array);
    } else if (dataType == long.class) {
      simpleArray = new ArrayLong(array);
    } else if (dataType == float.class) {
      simpleArray = new ArrayFloat(array);
    } else if (dataType == double.class) {
      simpleArray = new ArrayDouble(array);
    } else if (dataType == String.class) {
      simpleArray = new ArrayString(array);
    } else if (dataType == Date.class){
      simpleArray = new ArrayDate(array);
    } else if (dataType == PointFloat2.class) {
      simpleArray = new ArrayPointFloat2(array);
    } else if (dataType == PointFloat3.class) {
      simpleArray = new ArrayPointFloat3(array);
    } else if (dataType == Color.class) {
      simpleArray = new ArrayColor(array);
    } else if (dataType == BigDecimal.class) {
      simpleArray = new ArrayBigDecimal(array);
    } else {
      // An unsupported data class leaves the node with no rows.
      treeModel.nodeStructureChanged(this);
      return;
    }

    int numChildNodes;
    if (showAll) {
      numChildNodes = array.getNumValues();
    } else {
      numChildNodes = numDataElements;
    }

    // A zero or negative count shows no rows, even when the array has values.
    if (numChildNodes < 1) {
      treeModel.nodeStructureChanged(this);
      return;
    }

    if (numChildNodes > array.getNumValues()) {
      numChildNodes = array.getNumValues();
    }

    children = new DefaultMutableTreeNode[numChildNodes];
    int ix;
    // When rows are fewer than values, two slots are kept for an ellipsis and the last element.
    // Example: 5 rows of 100 values gives limit 3, so elements 0, 1, 2, then ".....", then element
    // 99. One row shows only element 0, and a count equal to the size lists every element.
    int limit = (numChildNodes > 1 && numChildNodes < array.getNumValues() ? numChildNodes - 2 : numChildNodes);
    for (ix = 0; ix < limit; ix++) {
      children[ix] = new DefaultMutableTreeNode(new FieldViewerUserObject(describeElement(simpleArray, nullMask, ix),false));
      add(children[ix]);
    }
    if (numChildNodes > 1 && numChildNodes < array.getNumValues()) {
      children[numChildNodes-2] = new DefaultMutableTreeNode(new FieldViewerUserObject(".....",false));
      add(children[numChildNodes - 2]);
      // The last row reads element getNumValues()-1, not numChildNodes-1, so the real final value
      // is visible.
      children[numChildNodes-1] = new DefaultMutableTreeNode(new FieldViewerUserObject(describeElement(simpleArray, nullMask, array.getNumValues()-1),false));
      add(children[numChildNodes-1]);
    }
    treeModel.nodeStructureChanged(this);
    // A node recorded as open is expanded again along its path from the root after the structure
    // change.
    if (expanded) {
      tree.expandPath(new TreePath(treeModel.getPathToRoot(this)));
    }
  }

  /**
   * Builds "[k,j,i] = value" for flat index ix with dimension 0 varying fastest; at most three
   * indices are printed, outermost first. Example: dimensions (4,3,2) and ix 17 give 17/12%2=1,
   * 17/4%3=1 and 17%4=1, so "[1,1,1] = ...".
   */
  private String describeElement(Array array, NullMask nullMask, int ix)
  {
    String description = new String();
    Dimensions dims = array.getDimensions();

    description += "[";
    if (dims.getNumDimensions() > 2) {
      description += ix/(dims.getDimension(0) * dims.getDimension(1)) % dims.getDimension(2) + ",";
    }
    if (dims.getNumDimensions() > 1) {
      description += ix/dims.getDimension(0) % dims.getDimension(1) + ",";
    }
    if (dims.getNumDimensions() > 0) {
      description += ix % dims.getDimension(0);
    }
    description += "] = ";

    // The mask is checked before any value is read, so a masked element reads "(null)" whatever is
    // stored.
    if (nullMask != null) {
      if (nullMask.getNull(ix)) {
        description += "(null)";
        return description;
      }
    }

    Class dataType = array.getDataClass();
    if (dataType == byte.class) {
      byte value = ((ArrayByte)array).getValue(ix);
      description += Integer.toString(value);
    } else if (dataType == short.class) {
      short value = ((ArrayShort)array).getValue(ix);
      description += Integer.toString(value);
    } else if (dataType == int.class) {
      int value = ((ArrayInt)array).getValue(ix);
      description += Integer.toString(value);
    } else if (dataType == long.class) {
      long value = ((ArrayLong)array).getValue(ix);
      description += Long.toString(value);
    } else if (dataType == float.class) {
      double value = ((ArrayFloat)array).getValue(ix);
      description += Double.toString(value);
    } else if (dataType == double.class) {
      double value = ((ArrayDouble)array).getValue(ix);
      description += Double.toString(value);
    } else if (dataType == String.class) {
      String value = ((ArrayString)array).getValue(ix);
      // For object types a null reference reads "(empty)", distinct from a masked "(null)".
      if (value == null) {
        description += "(empty)";
      } else {
        description += value;
      }
    } else if (dataType == Date.class) {
      Date value = ((ArrayDate)array).getValue(ix);
      if (value == null) {
        description += "(empty)";
      } else {
        description += value.toString();
      }
    } else if (dataType == PointFloat2.class) {
      PointFloat2 value = ((ArrayPointFloat2)array).getValue(ix);
      if (value == null) {
        description += "(empty)";
      } else {
        description += value.toString();
      }
    } else if (dataType == PointFloat3.class) {
      PointFloat3 value = ((ArrayPointFloat3)array).getValue(ix);
      if (value == null) {
        description += "(empty)";
      } else {
        description += value.toString();
      }
    } else if (dataType == Color.class) {
      Color value = ((ArrayColor)array).getValue(ix);
      if (value == null) {
        description += "(empty)";
      } else {
        description += value.toString();
      }
    } else if (dataType == BigDecimal.class) {
      BigDecimal value = ((ArrayBigDecimal)array).getValue(ix);
      if (value == null) {
        description += "(empty)";
      } else {
        description += value.toString();
      }
    } else {
      description += "Unknown Data Type";
    }

    return description;

  }

}
