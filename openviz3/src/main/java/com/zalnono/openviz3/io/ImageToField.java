package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.UniformField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * ImageToField retrieves image data from a supplied java.awt.Image instance and
 * generates a corresponding UniformField. The output field data is an ArrayColor
 * corresponding to the image colors. The image rows are flipped by default.
 */
public class ImageToField extends ComponentSceneNode implements ISimpleDispatched,
      ImageConsumer
{
   private static final String RELEASE_INFO = "OV31/65479";

   /**
    * Created on the first listener added, so it stays null when nobody listens; duplicates are
    * kept, and each one is called once per add.
    */
   private ArrayList<ImageToFieldCompleteListener> completeListeners = null;
   private FieldSource outputSource = null; // data source of field
   private int width = 0;
   private int height = 0;
   private ArrayColor colors = null;
   private ColorModel colorModel = null;
   private Image image = null;
   private ImageProducer imageProducer = null;
   private boolean dirty = false;
   private boolean geometryBuilt = false;
   private boolean extentsChanged = false;
   private ArrayPointFloat3 extents = null;
   private AttributeBoolean yFlipAttribute; //Y_FLIP attribute

   /**
    * Error code used for a component exception thrown while setting extents.
    */
   public static final int E_INVALID_EXTENTS = 1;

   /**
    * Error code used for a component exception thrown if the dimensions of the image are
    * invalid. May be returned from {@link #setDimensions setDimensions}.
    */
   public static final int E_INVALID_DIMENSIONS = 2;

   /**
    * Error code used for a component exception thrown if the pixel indices are out of
    * the legal range. May be returned from {@link #setPixels setPixels}.
    */
   public static final int E_INVALID_PIXEL_POS = 3;

   /**
    * Error code used for a component exception thrown if no color model is available
    * for the pixels. May be returned from {@link #setPixels setPixels}.
    */
   public static final int E_INVALID_PIXEL_COLOR_MODEL = 4;

   /**
    * Constructs a new instance of ImageToField with a default name of "ImageToField".
    */
   public ImageToField()
   {
      this("ImageToField");
   }

   /**
    * Constructs a new instance of ImageToField with the passed name.
    * @param name component name.
    */
   public ImageToField(String name)
   {
      // call base constructor
      super(name);
      image = null;
      // set up the output data source of field
      outputSource = new FieldSource(this, "outputField");
      // set the field to null
      outputSource.setField(null);
      _addOutputDataSource(outputSource);

      // set up the Y_FLIP attribute
      AttributeList list = getAttributeList();
      // The attribute starts false, so by default simpleUpdate writes the image rows in reverse
      // order.
      yFlipAttribute = new AttributeBoolean("_yFlip", new Boolean(false));
      list.addAttribute(yFlipAttribute); // add new attribute to the attribute list

      // set up the dispatcher
      this._setDispatcher(new SimpleDispatcher(this));
   }

   /**
    * Gets the value of yFlip on this component. When yFlip is false (the default)
    * the image rows are reversed in the output field; when true they are kept
    * in image order.
    * @return the yFlip value.
    */
   public final synchronized boolean getYFlip()
   {
      return yFlipAttribute.getValue().booleanValue();
   }

   /**
    * Sets the value of yFlip on this component. If and only if the value is
    * different from the current one, the component is marked dirty and an
    * update is requested.
    * @param flip yFlip value to assign to this component
    */
   public final synchronized void setYFlip(boolean flip)
   {
      // An unchanged value returns early, so setting the same flag again neither marks the
      // component dirty nor requests an update.
      if (getYFlip() == flip)
         return;
      Boolean nflip = new Boolean(flip);
      yFlipAttribute.setValue(nflip);

      dirty = true;
      sendUpdateNeeded();
   }

   public final synchronized void addImageToFieldCompleteListener(
         ImageToFieldCompleteListener listener)
   {
      if (completeListeners == null)
      {
         completeListeners = new ArrayList<ImageToFieldCompleteListener>();
      }
      completeListeners.add(listener);
   }

   /**
    * Sets the java.awt.Image whose data will be copied into the output field(s).
    * @param image java.awt.Image whose data will be copied into the output field(s).
    * A null value will clear the output fields.
    */
   public final synchronized void setImage(Image image)
   {
      // Invalidate the geometry flag.
      geometryBuilt = false;

      if (image == null)
      {
         if (imageProducer != null)
         {
            imageProducer.removeConsumer(this);
         }
         this.image = null;
         imageProducer = null;
         colors = null;
         dirty = true;
         sendUpdateNeeded();
         return;
      }

      // The new source is read before the old consumer is detached; if it is the same producer, it
      // is detached and then started again.
      ImageProducer source = image.getSource();
      if (imageProducer != null)
      {
         imageProducer.removeConsumer(this);
      }
      this.image = image;
      imageProducer = source;
      // No update is requested here; imageComplete requests it once the producer has delivered the
      // image.
      imageProducer.startProduction(this);
   }

   /**
    * Resets a given property of this ImageToField to its user-supplied
    * value or (if not user-supplied) its default value.
    * @param property the ImageToField property whose value should be reset to the
    * user-supplied or default value.
    */
   public synchronized void resetProperty(ImageToFieldPropertyEnum property)
   {
      // instanceof is false only for null here, so a null property ends in
      // IllegalArgumentException.
      if (!(property instanceof ImageToFieldPropertyEnum))
         throw new IllegalArgumentException(
               "Invalid reset property enumerator specified as argument");

      // set up a range of properties to process
      int start = property == ImageToFieldPropertyEnum.ALL ? 
            ImageToFieldPropertyEnum.IMAGE.ordinal() : property.ordinal();
      // ALL covers IMAGE to Y_FLIP, ordinals 1 to 3; any single property gives one step, e.g.
      // Y_FLIP gives 3 to 3.
      int end = property == ImageToFieldPropertyEnum.ALL ? 
            ImageToFieldPropertyEnum.Y_FLIP.ordinal() : property.ordinal();

      // create array of attributes ordered in the order of the enum values
      int base = ImageToFieldPropertyEnum.IMAGE.ordinal();
      // Indexed by ordinal minus IMAGE's ordinal: slot 0 is IMAGE, 1 is EXTENTS, 2 is Y_FLIP, so
      // this must follow the enum order.
      IAttribute[] attrList = {null, null, yFlipAttribute};

      // Reset the property values.
      boolean sendUpdateNeeded = false;
      for (int i = start; i <= end; i++)
      {
         if (attrList[i - base] != null)
         {
            // Resetting yFlip requests an update only when the user had set it; resetting a
            // default value sends nothing.
            sendUpdateNeeded = (sendUpdateNeeded || 
                  attrList[i - base].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
            dirty = (dirty || attrList[i - base].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
            attrList[i - base].resetValue();
         }
         else if (i == ImageToFieldPropertyEnum.IMAGE.ordinal())
         {
            if (image != null)
            {
               if (imageProducer != null)
                  imageProducer.removeConsumer(this);
               image = null;
               imageProducer = null;
               colors = null;
               dirty = true;
               sendUpdateNeeded = true;
            }
         }
         else if (i == ImageToFieldPropertyEnum.EXTENTS.ordinal())
         {
            if (extents != null)
            {
               extentsChanged = true;
               extents = null;
               sendUpdateNeeded = true;
            }
         }
      }

      if (sendUpdateNeeded)
         sendUpdateNeeded();
   }

   /**
    * Called when the image producer has finished delivering the image;
    * notifies the registered complete listeners.
    */
   @Override
   public final synchronized void imageComplete(int status)
   {
      // Called for every status value, so listeners also hear about error and abort statuses.
      sendUpdateNeeded();
      if (completeListeners != null)
      {
         for (int i = 0; i < completeListeners.size(); i++)
            (completeListeners.get(i)).imageComplete();
      }
      dirty = true;
   }

   /**
    * Called when the ColorModel is known in case the calls to setPixels()
    * use different values for ColorModel.
    * @param m the ColorModel for the image
    */
   @Override
   public final synchronized void setColorModel(ColorModel m)
   {
      colorModel = m;
      // Invalidate the geometry flag.
      geometryBuilt = false;
   }

   /**
    * Called when the "pixels" are next delivered, this method defines the
    * width and height of the image.
    * @param width the width of the image
    * @param height the height of the image
    */
   @Override
   public final synchronized void setDimensions(int width, int height)
   {
      if (width <= 0 || height <= 0)
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               E_INVALID_DIMENSIONS, "Image width or height <= 0");
      // If the colors have already been created and the width and height are
      // the same, don't create a new colors array, but reuse the existing one.
      if (colors == null || width != this.width || height != this.height)
      {
         this.width = width;
         this.height = height;
         colors = new ArrayColor(new Dimensions(width, height));
         // Initialize all the colors to black
         for (int i = 0; i < width * height; i++)
         {
            colors.setValue(i, new Color(0, 0, 0));
         }
      }
      // Invalidate the geometry flag.
      geometryBuilt = false;
   }

   /**
    * Called with hints on how the pixels will be delivered.
    * Irrelevant for the implementation of this class.
    * @param hintflags a set of hints that the ImageProducer can use to
    *    deliver the pixels more efficiently
    */
   @Override
   public final synchronized void setHints(int hintflags)
   {
   }
   
   /**
    * Called to supply the pixels of the image.
    * @param x the X coordinate of the upper left corner of the area,
    *              which ranges from 0 to (width - 1)
    * @param y the Y coordinate of the upper left corner of the area,
    *              which ranges from 0 to (height - 1)
    * @param w the width of the area. >=0
    * @param h the height of the area. >=0
    * @param cm the colormodel to interpret the data
    * @param pixels an array of byte data
    * @param offset the offset into the pixel array for the pixel (x,y). >=0
    * @param scansize the length or stride of each row of pixels
    *                in the pixel array
    */
   @Override
   public final synchronized void setPixels(int x, int y, int w, int h, ColorModel cm, byte pixels[], int offset, int scansize)
   {
      // Check the values
      if (x < 0 || y < 0 || w < 0 || h < 0 || x + w > width || y + h > height)
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               E_INVALID_PIXEL_POS, "Pixels specified outside image");

      // Runs before the color model checks, so an empty area never throws for a missing model.
      if (w == 0 || h == 0)
         // If only need to change zero pixels, then return
         return;

      // If the color model is not specified, then use the one set in the
      // setColorModel() call.
      if (cm == null)
         cm = colorModel;

      if (cm == null)
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               E_INVALID_PIXEL_COLOR_MODEL, "No Color Model specified");
      
      // Imagine you are drawing a rectangle on the colors array, then loop
      // through for each color position.
      int y_offset = offset; // read position of the current row
      // Row-major index into colors, e.g. x 2, y 1, width 10 gives 12.
      int pos = y * width + x; // first position of first row
      for (int y_idx = 0; y_idx < h; y_idx++)
      {
         int x_offset = y_offset;
         int x_pos = pos;
         for (int x_idx = 0; x_idx < w; x_idx++)
         {
            byte pixel = pixels[x_offset++];
            int color = cm.getRGB(pixel);
            // The true flag keeps the alpha that getRGB puts in the top byte.
            colors.setValue(x_pos++, new Color(color, true));
         }
         // Shift the postion to the next row
         y_offset += scansize;
         pos += width;
      }
      // Invalidate the geometry flag to force the output fields to be rewritten with
      // the colors array.
      geometryBuilt = false;
   }

   /**
    * Called to supply the pixels of the image.
    * @param x the X coordinate of the upper left corner of the area,
    *              which ranges from 0 to (width - 1); >= 0
    * @param y the Y coordinate of the upper left corner of the area,
    *              which ranges from 0 to (height - 1); >= 0
    * @param w the width of the area. >=0
    * @param h the height of the area. >=0
    * @param cm the colormodel to interpret the data
    * @param pixels an array of int data
    * @param offset the offset into the pixel array for the pixel (x,y). >=0
    * @param scansize the length or stride of each row of pixels
    *                in the pixel array
    */
   @Override
   public final synchronized void setPixels(int x, int y, int w, int h, ColorModel cm, int pixels[], int offset, int scansize)
   {
      // Check the values
      if (x < 0 || y < 0 || w < 0 || h < 0 || x + w > width || y + h > height)
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               E_INVALID_PIXEL_POS, "Pixels specified outside image");

      // Runs before the color model checks, so an empty area never throws for a missing model.
      if (w == 0 || h == 0)
         // If only need to change zero pixels, then return
         return;

      // If the color model is not specified, then use the one set in the
      // setColorModel() call.
      if (cm == null)
         cm = colorModel;

      if (cm == null)
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               E_INVALID_PIXEL_COLOR_MODEL, "No Color Model specified");
      
      // Imagine you are drawing a rectangle on the colors array, then loop
      // through for each color position.
      int y_offset = offset; // read position of the current row
      // Row-major index into colors, e.g. x 2, y 1, width 10 gives 12.
      int pos = y * width + x; // first position of first row
      for (int y_idx = 0; y_idx < h; y_idx++)
      {
         int x_offset = y_offset;
         int x_pos = pos;
         for (int x_idx = 0; x_idx < w; x_idx++)
         {
            int pixel = pixels[x_offset++];
            int color = cm.getRGB(pixel);
            // The true flag keeps the alpha that getRGB puts in the top byte.
            colors.setValue(x_pos++, new Color(color, true));
         }
         // Shift the postion to the next row
         y_offset += scansize;
         pos += width;
      }
      // Invalidate the geometry flag to force the output fields to be rewritten with
      // the colors array.
      geometryBuilt = false;
   }

   /**
    * Called with the properties of the image. Ignored by this class.
    * @param props a hashtable of properties of the image; may be null
    */
   @Override
   public final synchronized void setProperties(Hashtable props)
   {
   }

   @Override
   public final synchronized void simpleUpdate()
   {
      // Rebuilds only when dirty, or when built geometry exists and the extents have changed since
      // then; an extents change alone does nothing before the first build.
      if (!dirty && (!geometryBuilt || !extentsChanged))
         return;

      if (extentsChanged)
         extentsChanged = false;

      // Children and output are cleared first, so with no colors the component ends with no
      // geometry and a null field.
      super.removeAllChildren();

      outputSource.setField(null);
      if (colors != null)
      { 
         Dimensions dims = new Dimensions(width, height);
         UniformField outField = null;

         // Without explicit extents the field takes UniformField's default extents for these
         // dimensions.
         if (extents != null)
            outField = new UniformField(dims, extents);
         else
            outField = new UniformField(dims);

         // Reverse the row order unless yFlip is set
         DataArray colorArray = null;
         if (!getYFlip())
         {
            // Copy the rows in reverse order.
            ArrayColor newColors = new ArrayColor(new Dimensions(width, height));

            int rfm_pos = 0; // Read from position (starts at top)
            // Source row 0 goes to the last row, e.g. width 4 and height 3 write row 0 at 8 and
            // row 2 at 0.
            int wtm_pos = width * (height - 1); // Write to position (starts at bottom)

            for (int y = 0; y < height; y++)
            {
               for (int x = 0; x < width; x++)
                  newColors.setValue(wtm_pos + x, colors.getValue(rfm_pos + x));
               rfm_pos += width;
               wtm_pos -= width;
            }
            colorArray = new DataArray(newColors);
         }
         else
            // colors array can be directly used as is
            colorArray = new DataArray(colors);
         colorArray.setTag(DataTagEnum.COLOR);
         outField.addNodeData(colorArray);
         outputSource.setField(outField);
         GeometrySceneNode geom = new GeometrySceneNode(outField);
         addChild(geom);
      }
      // Cleared even when no colors exist, so the next pass needs a new dirty or extents change.
      dirty = false;
      geometryBuilt = true;
   }

   public synchronized final void setExtents(PointFloat2[] extents)
   {
      ArrayUtil.Result result = null;
      try
      {
         // Any conversion failure is reported as E_INVALID_EXTENTS with the library's message.
         result = ArrayUtil.createArray(PointFloat3.class, extents);
      }
      catch (Exception exception)
      {
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               ImageToField.E_INVALID_EXTENTS, exception.getMessage());
      }

      // check for null values in the data array
      if (result.getNullMask() != null)
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               ImageToField.E_INVALID_EXTENTS,
               "null values not permitted in extents array");

      // get reference to array
      ArrayPointFloat3 _extents = (ArrayPointFloat3) result.getArray();

      // check that the size of the extents array is the right size
      if (_extents == null || _extents.getNumValues() != 2)
         throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
               ImageToField.E_INVALID_EXTENTS,
               "invalid extents array, only 2 values " + "(the minimum and maximum"
                     + " extents) should be defined");

      this.extents = _extents;
      // Only the flag is set here; simpleUpdate reads it and applies the extents on the next pass.
      extentsChanged = true;
      sendUpdateNeeded();
   }

   /**
    * Returns the source for the output field.
    * @return the output field.
    */
   public final synchronized IFieldSource getOutputField()
   {
      return outputSource;
   }

   /**
    * Gets the current release information.
    * @return the release information.
    */
   @Override
   public final synchronized String getReleaseInfo()
   {
      return RELEASE_INFO;
   }
   
   private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
   
}
