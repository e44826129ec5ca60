package com.zalnono.openviz3.geometry;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;

/**
 * The ArrowGlyph component generates an arrow glyph oriented along the Z axis.
 */
public class ArrowGlyph extends ComponentSceneNode implements ISimpleDispatched 
{
   private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

   /**
    * Error code carried by the ComponentException that each ratio setter throws when its value is
    * not strictly between 0 and 1.
    */
   public static final int E_INVALID_RATIO = 1;
   
   /**
    * Z height of the head base, where the cone meets the body. The tip is at z=1 and the tail at
    * z=0, so this is the body's share of the unit length. The setters keep all three ratios
    * strictly inside (0, 1) and skip sendUpdateNeeded when the value is unchanged.
    */
   private float bodyLengthRatio = 0.6f;
   /**
    * Radius of the cone base, in units of the overall length of 1.
    */
   private float headWidthRatio = 0.2f;
   /**
    * Fraction of the head radius used for the body. With the defaults the body radius is 0.2 * 0.4
    * = 0.08.
    */
   private float bodyWidthRatio = 0.4f;
   private static final String releaseInfo = "OV31/65479";

   /**
    * The outputFieldSource
    */
   private FieldSource outputFieldSource = null;

   /*
    * Inner class that contains the data so that the fields can be geometry draw-able.
    */
   private class GlyphData extends FieldBase implements IRenderDataCacheSource
   {
      /**
       * Wraps the mesh built by simpleUpdate so a GeometrySceneNode can render it.
       */
      public GlyphData(IMesh mesh)
      {
         // Use internal fields to avoid validation overhead of set method.
         _mesh = mesh;
      }
      
      /**
       * Overrides addNodeData() to simplify adding point data.
       * 
       * @param array data to be added.
       */
      @Override
      public void addNodeData(IDataArray array)
      {
         // Use internal field to avoid validation overhead of set method.
         _nodeDataCollection.addDataArray(array);
      }
      
      @Override
      public void setRenderDataCache(IRenderCache renderCache)
      {
         // Holds whatever cache the renderer attaches. Each update builds a new GlyphData, which
         // starts with none.
         m_RenderDataCache = renderCache;
      }
     
      @Override
      public IRenderCache getRenderDataCache()
      {
         return m_RenderDataCache;
      }

      private IRenderCache m_RenderDataCache;
      
   }
   
   /**
    * The default constructor.
    */
   public ArrowGlyph()
   {
      this("ArrowGlyph");
   }
   
   /**
    * The ArrowGlyph constructor.
    * 
    * @param name  The component name.
    */
   public ArrowGlyph(String name)
   {   
      // Call the base class constructor.
      super(name);
      
      // This component uses simple event dispatching.
      this._setDispatcher(new SimpleDispatcher(this));
      
      // Create the output field source.
      this.outputFieldSource = new FieldSource(this, "outputField");
      
      // Add the output field source as a data source.
      this._addOutputDataSource(this.outputFieldSource);
   }

   /**
    * Return bodyLengthRatio property value
    *
    * @return float
    */
   public final synchronized float getBodyLengthRatio()
   {
      return bodyLengthRatio;
   }

   /**
    * Set bodyLengthRatio property value
    * The ratio of the body length to the overall length.
    * 
    * @param bodyLengthRatio
    */
   public final synchronized void setBodyLengthRatio(float bodyLengthRatio)
   {
      // If the value is not changing, don't bother to do anything.
      if (this.getBodyLengthRatio() != bodyLengthRatio)
      {
         // Do range check, before storing value.
         if ((bodyLengthRatio <= 0.0) || (bodyLengthRatio >= 1.0))
         {
            // Throw error if value out of range.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ArrowGlyph.E_INVALID_RATIO, 
                                                      "Bevel width value must be between 0 and 1");
         }
         else
         {
            // Set the new property value.
            this.bodyLengthRatio = bodyLengthRatio;
            
            // Inform the base class that a property has changed so it may perform updates.
            sendUpdateNeeded();
         }
      }
      
      return;
   }

   /**
    * Return headWidthRatio property value
    *
    * @return float
    */
   public final synchronized float getHeadWidthRatio()
   {
      return headWidthRatio;
   }

   /**
    * Set headWidthRatio property value
    * The radius of the arrow head relative to the overall length.
    * 
    * @param headWidthRatio
    */
   public final synchronized void setHeadWidthRatio(float headWidthRatio)
   {
      // If the value is not changing, don't bother to do anything.
      if (this.getHeadWidthRatio() != headWidthRatio)
      {
         // Do range check, before storing value.
         if ((headWidthRatio <= 0.0) || (headWidthRatio >= 1.0))
         {
            // Throw error if value out of range.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ArrowGlyph.E_INVALID_RATIO, 
                                                      "Bevel width value must be between 0 and 1");
         }
         else
         {
            // Set the new property value.
            this.headWidthRatio = headWidthRatio;
            
            // Inform the base class that a property has changed so it may perform updates.
            sendUpdateNeeded();
         }
      }
      
      return;
   }

   /**
    * Return bodyWidthRatio property value
    *
    * @return float
    */
   public final synchronized float getBodyWidthRatio()
   {
      return bodyWidthRatio;
   }

   /**
    * Set bodyWidthRatio property value
    * The ratio of the body width to the head width.
    * 
    * @param bodyWidthRatio
    */
   public final synchronized void setBodyWidthRatio(float bodyWidthRatio)
   {
      // If the value is not changing, don't bother to do anything.
      if (this.getBodyWidthRatio() != bodyWidthRatio)
      {
         // Do range check, before storing value.
         if ((bodyWidthRatio <= 0.0) || (bodyWidthRatio >= 1.0))
         {
            // Throw error if value out of range.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, ArrowGlyph.E_INVALID_RATIO, 
                                                      "Bevel width value must be between 0 and 1");
         }
         else
         {
            // Set the new property value.
            this.bodyWidthRatio = bodyWidthRatio;
            
            // Inform the base class that a property has changed so it may perform updates.
            sendUpdateNeeded();
         }
      }
      
      return;
   }

    /**
    * Return the read-only outputField property
    *
    * @return IFieldSource
    */
   public synchronized IFieldSource getOutputField()
   {
      return (IFieldSource)outputFieldSource;
   }

   /**
    * Return releaseInfo property value
    *
    * @return String
    */
   @Override
   public synchronized String getReleaseInfo()
   {
      return releaseInfo;
   }

   /**
    * Implementation of simpleUpdate method from the ISimpleDispatched interface.
    */
   @Override
   public void simpleUpdate() 
   {
      // Remove all previous generated nodes.
      removeAllChildren();
      
      // Remove any old field
      outputFieldSource.setField(null);
      
      // Build the arrow from a cone for the head and a cylinder for the body,
      // each made of NumSegs segments around the Z axis.
      
      int NumSegs = 16;
      Dimensions arrayDimensions;
      int index;

      UnstructuredMesh unstructuredMesh;
      DataArray positionArray;
      ArrayPointFloat3 nodeArray;
      ArrayInt array;
      GlyphData glyphData;
      
      // Create the node array: tip, three rings and the tail center.
      arrayDimensions = new Dimensions (1+NumSegs*3+1);
      // 50 nodes. Index 0 is the tip, 1-16 the head ring, 17-32 the body ring at the same height,
      // 33-48 the tail ring at z=0, and 49 the tail center. The cell index arithmetic below
      // depends on this layout.
      nodeArray = new ArrayPointFloat3(arrayDimensions);
      
      // The tip of the arrow.
      index = 0;
      nodeArray.setValue(index++, new PointFloat3(0,0,1));  // Point 0

      // head base
      for(int i=0;i<NumSegs;i++)
      {
         // Step of 2*PI/16, i.e. 22.5 degrees. All three rings use the same angles, so node i of
         // one ring lines up with node i of the next.
         double th = 2*Math.PI*i/NumSegs;
         nodeArray.setValue(index++, new PointFloat3(headWidthRatio*(float)Math.cos(th), 
                                             headWidthRatio*(float)Math.sin(th), bodyLengthRatio));
      }
     
    // body base
      for(int i=0;i<NumSegs;i++)
      {
         double th = 2*Math.PI*i/NumSegs;
         // Same height as the head ring, so the underside of the head is a flat annulus.
         nodeArray.setValue(index++, new PointFloat3(headWidthRatio*bodyWidthRatio*(float)Math.cos(th), 
                                             headWidthRatio*bodyWidthRatio*(float)Math.sin(th), bodyLengthRatio));
      }
     
    // body tail
      for(int i=0;i<NumSegs;i++)
      {
         double th = 2*Math.PI*i/NumSegs;
         // The body ring dropped to z=0.
         nodeArray.setValue(index++, new PointFloat3(headWidthRatio*bodyWidthRatio*(float)Math.cos(th),
                                                     headWidthRatio*bodyWidthRatio*(float)Math.sin(th), 0));  
      }
     
    // center of the tail cap
    nodeArray.setValue(index++, new PointFloat3(0,0, 0));
      
      // Create a new DataArray from the node array we just created.
      positionArray = new DataArray(nodeArray);
      
      // Create a new mesh object.
      unstructuredMesh = new UnstructuredMesh(positionArray);

      int triIndex = 0;
     
      // Triangles: the head cone around the tip, then the cap at the tail.
      arrayDimensions = new Dimensions(NumSegs * 3 * 2);
      // 32 triangles of 3 indices (96 values): 16 for the cone and 16 for the tail cap.
      array = new ArrayInt(arrayDimensions);
      for(int i=0;i<NumSegs;i++)
      {
         array.setValue(triIndex++, 0);
         array.setValue(triIndex++, 1+i);
         // The modulo closes each ring: for i=15 the third index wraps back to node 1.
         array.setValue(triIndex++, 1+(i+1)%NumSegs);
      }
      for(int i=0;i<NumSegs;i++)
      {
         // Node 49, the tail center. The ring indices are listed as i+1 before i, so the cap winds
         // opposite to the cone and faces -Z, away from the body.
         array.setValue(triIndex++, 1+3*NumSegs);
         array.setValue(triIndex++, 1+(i+1)%NumSegs+2*NumSegs);
         array.setValue(triIndex++, 1+i+2*NumSegs);
      }
      unstructuredMesh.addCellSet(new TriangleCellSet(array));
    
      int quadIndex = 0;

      // Quadrilaterals: the ring between head and body, then the body sides.
      arrayDimensions = new Dimensions(NumSegs * 4 * 2);
      // 32 quads of 4 indices (128 values): 16 for the annulus between head ring and body ring, 16
      // for the body sides.
      array = new ArrayInt(arrayDimensions);
      for(int i=0;i<NumSegs;i++)
      {
         // Head ring (1-16) to body ring (17-32), both at z=bodyLengthRatio. This order makes the
         // annulus face -Z.
         array.setValue(quadIndex++, 1+(i+1)%NumSegs);
         array.setValue(quadIndex++, 1+i);
         array.setValue(quadIndex++, 1+i+NumSegs);
         array.setValue(quadIndex++, 1+(i+1)%NumSegs+NumSegs);
      }
      for(int i=0;i<NumSegs;i++)
      {
         // Body ring (17-32) down to tail ring (33-48). This order makes each side face outward
         // from the Z axis.
         array.setValue(quadIndex++, 1+(i+1)%NumSegs+NumSegs);
         array.setValue(quadIndex++, 1+i+NumSegs);
         array.setValue(quadIndex++, 1+i+2*NumSegs);
         array.setValue(quadIndex++, 1+(i+1)%NumSegs+2*NumSegs);
      }
      unstructuredMesh.addCellSet(new QuadrilateralCellSet(array));
       
      // Create new field data.
      glyphData = new GlyphData(unstructuredMesh);

      // Assign the new field to our output field source.
      this.outputFieldSource.setField(glyphData);

      // Add a geometry node that renders the field.
      addChild(new GeometrySceneNode(glyphData));
   }
}
