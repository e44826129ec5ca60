/*
 * Provides shared state and helpers for tree layout algorithms. TreeLayout pushes the node size
 * and the optional per-node scales with their null mask just before each layout. Subclasses read
 * them back through isNodeSizeFixed, getFixedNodeSize and getNodeSize(index). Attached components
 * are tracked so that markDirty can ask each of them to recompute when the algorithm's settings
 * change.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IDataSinkComponent;
import com.zalnono.openviz3.fw.base.ITreeLayoutAlgorithm;

import java.util.ArrayList;

abstract class TreeLayoutAlgorithm implements ITreeLayoutAlgorithm
{
   /**
    * The most recent values pushed by the owning component. A null nodeScales means every node has
    * the plain nodeSize.
    */
   private    PointFloat3          nodeSize = null;
   private    Array                nodeScales = null;
   private    NullMask             nodeScaleNullMask = null;
   /**
    * Components using this algorithm, kept without duplicates by attachedComponent.
    */
   private    ArrayList<IDataSinkComponent> attachedComponents = new ArrayList<IDataSinkComponent>();
   /**
    * Axis and direction settings are left to subclasses; nothing in this class reads them.
    */
   protected  int                  _xAxis;
   protected  int                  _yAxis;
   protected  int                  _zAxis;
   protected  boolean              _reversed = false;

   @Override
   public void setNodeScales (Array nodeScales, NullMask nodeScaleNullMask)
   {
      this.nodeScales = nodeScales;
      this.nodeScaleNullMask = nodeScaleNullMask;
      return;
   }

   @Override
   public void setNodeSize (PointFloat3 nodeSize)
   {
      this.nodeSize = nodeSize;
      return;
   }

   @Override
   public void attachedComponent (IDataSinkComponent component)
   {
      if (attachedComponents.contains(component))
         return;
      attachedComponents.add(component);
      return;
   }

   @Override
   public void unattachedComponent (IDataSinkComponent component)
   {
      if (attachedComponents.contains(component))
         attachedComponents.remove(component);
      return;
   }

   // notifies all attached components that they need to update
   protected void markDirty ()
   {
      for (IDataSinkComponent component : attachedComponents)
         if (component != null)
            component.markDirty();
      return;
   }

   protected boolean isNodeSizeFixed ()
   {
      // Sizes are fixed exactly when no scale array was supplied, so subclasses can skip per-node
      // lookups.
      if (nodeScales == null)
         return true;
      return false;
   }

   protected PointFloat3 getFixedNodeSize ()
   {
      // Returns a copy, so callers may change it without affecting the stored size.
      PointFloat3 scaledSize = new PointFloat3 (nodeSize);
      return scaledSize;
   }

   // node size scaled by the node's scale value; a null scale gives an empty size
   protected PointFloat3 getNodeSize (int index)
   {
      PointFloat3 scaledSize;
      float scaleValue = 1.0f;
      if (nodeScales == null)
      {
         scaledSize = new PointFloat3 (nodeSize);
         return scaledSize;
      }
      else
      {
         if ((nodeScaleNullMask != null) && nodeScaleNullMask.getNull(index))
         {
            scaledSize = new PointFloat3 ();
            return scaledSize;
         }

         scaledSize = new PointFloat3 (nodeSize);
         Class elementType = nodeScales.getDataClass();
         // A PointFloat3 scale multiplies each axis separately. Numeric scales multiply all three
         // axes by one factor: size (2,1,1) with double scale 0.5 gives (1,0.5,0.5).
         if (elementType == PointFloat3.class)
         {
            scaledSize.scale(((PointFloat3[])nodeScales.getNativeArray())[index]);
         }
         else if (elementType == byte.class)
         {
            scaleValue =  ((byte[])nodeScales.getNativeArray())[index];
            scaledSize.multiply(scaleValue);
         }
         else if (elementType == short.class)
         {
            scaleValue =  ((short[])nodeScales.getNativeArray())[index];
            scaledSize.multiply(scaleValue);
         }
         else if (elementType == int.class)
         {
            scaleValue =  ((int[])nodeScales.getNativeArray())[index];
            scaledSize.multiply(scaleValue);
         }
         else if (elementType == float.class)
         {
            scaleValue =  ((float[])nodeScales.getNativeArray())[index];
            scaledSize.multiply(scaleValue);
         }
         else if (elementType == double.class)
         {
            scaleValue =  (float)((double[])nodeScales.getNativeArray())[index];
            scaledSize.multiply(scaleValue);
         }
         else
         {
            // Thrown as an Error, the type TreeLayout catches around its algorithm calls and
            // reports as E_ALGORITHM_FAILED.
            throw new Error ("invalid data array type specified by nodeScaleArrayIndex");
         }
      }
      return scaledSize;
   }
}
