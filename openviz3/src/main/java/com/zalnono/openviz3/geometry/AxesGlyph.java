package com.zalnono.openviz3.geometry;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;

import java.awt.Color;

/**
 * The AxesGlyph component draws an RGB 3D axis.
 */
public class AxesGlyph extends ComponentSceneNode implements ISimpleDispatched 
{
   private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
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
   public AxesGlyph()
   {
      this("AxesGlyph");
   }

   /**
    * The AxesGlyph constructor.
    * 
    * @param name The component name.
    */
   public AxesGlyph(String name)
   {
      super(name);

      this._setDispatcher(new SimpleDispatcher(this));

      // Create the output field source.
      this.outputFieldSource = new FieldSource(this, "outputField");

      // Add the output field source as a data source.
      this._addOutputDataSource(this.outputFieldSource);
   }

   /**
    * Return the read-only outputField property
    * 
    * @return IFieldSource
    */
   public synchronized IFieldSource getOutputField()
   {
      return (IFieldSource) outputFieldSource;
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
      this.outputFieldSource.setField(null);

      // Draw the three axes as lines with triangular arrow heads, colored red, green and blue.
      Dimensions arrayDimensions = new Dimensions(13);
      // 13 nodes: the origin at 0, then four per axis: shaft end at 0.667, one head corner, the
      // tip at 1, the other head corner. X uses 1-4, Y 5-8, Z 9-12.
      UnstructuredMesh unstructuredMesh;
      DataArray dataArray;
      ArrayPointFloat3 nodeArray;
      ArrayInt lineArray;
      GlyphData glyphData;
     
      // Create the node array and points's position within.
      nodeArray = new ArrayPointFloat3(arrayDimensions);

      // Fill in our array with the origin and the points of each axis and its arrow head.
      int index = 0;
      nodeArray.setValue(index++, new PointFloat3(0, 0, 0));  // origin
      nodeArray.setValue(index++, new PointFloat3((float)0.667, 0, 0));
      // Head corners sit 0.125 either side of the shaft. The X head lies in the XY plane, the Y
      // head in the YZ plane, and the Z head in the XZ plane.
      nodeArray.setValue(index++, new PointFloat3((float)0.667, (float)-0.125, 0));
      nodeArray.setValue(index++, new PointFloat3(1, 0, 0));
      nodeArray.setValue(index++, new PointFloat3((float)0.667, (float)0.125, 0));
      nodeArray.setValue(index++, new PointFloat3(0, (float)0.667, 0));
      nodeArray.setValue(index++, new PointFloat3(0, (float)0.667, (float)-0.125));
      nodeArray.setValue(index++, new PointFloat3(0, 1, 0));
      nodeArray.setValue(index++, new PointFloat3(0,(float) 0.667, (float)0.125));
      nodeArray.setValue(index++, new PointFloat3(0, 0, (float)0.667));
      nodeArray.setValue(index++, new PointFloat3((float)-0.125, 0, (float)0.667));
      nodeArray.setValue(index++, new PointFloat3(0, 0, 1));
      nodeArray.setValue(index++, new PointFloat3((float)0.125, 0, (float)0.667));

      // Create a DataArray from the node array.
      dataArray = new DataArray(nodeArray);

      // Create a new mesh object.
      unstructuredMesh = new UnstructuredMesh(dataArray);

      // Create color data.
      Dimensions colorDims = new Dimensions(3);
      // One color per cell, shared by both cell sets. Each set has three cells in X, Y, Z order,
      // so cell i of either set is red, green or blue; reordering cells would recolor the axes.
      ArrayColor colorArray = new ArrayColor(colorDims);
      colorArray.setValue(0, Color.red);
      colorArray.setValue(1, Color.green);
      colorArray.setValue(2, Color.blue);
      DataArray colorData = new DataArray(colorArray);
      // The tag marks the array as colors rather than generic cell data.
      colorData.setTag(DataTagEnum.COLOR);

      // Create a new index array for the three axis lines.
      arrayDimensions = new Dimensions(2, 3);
      // Two indices per line, three lines.
      lineArray = new ArrayInt(arrayDimensions);

      // Set the index array values.
      int arrIndex = 0;
      // Each shaft runs from the origin only to 0.667 (nodes 1, 5, 9). The triangle covers the
      // rest up to the tip.
      lineArray.setValue(arrIndex++, 0);
      lineArray.setValue(arrIndex++, 1);
      lineArray.setValue(arrIndex++, 0);
      lineArray.setValue(arrIndex++, 5);
      lineArray.setValue(arrIndex++, 0);
      lineArray.setValue(arrIndex++, 9);

      // Create a new lineSet and add to the mesh.
      LineCellSet lineSet = new LineCellSet(lineArray);
      lineSet.addCellData(colorData);
      unstructuredMesh.addCellSet(lineSet);
      
      
      // Create a new index array for the triangles.
      arrayDimensions = new Dimensions(3, 3);
      // Three indices per triangle, three triangles.
      ArrayInt arr = new ArrayInt(arrayDimensions);

      // Set the index array values.
      arrIndex = 0;
      // Corner, tip, corner for each axis: nodes 2-4, 6-8, 10-12.
      arr.setValue(arrIndex++, 2);
      arr.setValue(arrIndex++, 3);
      arr.setValue(arrIndex++, 4);
      arr.setValue(arrIndex++, 6);
      arr.setValue(arrIndex++, 7);
      arr.setValue(arrIndex++, 8);
      arr.setValue(arrIndex++, 10);
      arr.setValue(arrIndex++, 11);
      arr.setValue(arrIndex++, 12);

      // Create a triangle cell set and add it to the unstructured mesh.
      TriangleCellSet tri = new TriangleCellSet(arr);
      tri.addCellData(colorData);
      unstructuredMesh.addCellSet(tri);

      // Create new field data.
      glyphData = new GlyphData(unstructuredMesh);

      // Assign the new field to our output field source.
      this.outputFieldSource.setField(glyphData);

      // Add a geometry node that renders the field.
      addChild(new GeometrySceneNode(glyphData));
   }
}
