package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

import java.awt.Color;

/**
  * TextAttributeGroup provides a grouping of text-related attributes.
  * This grouping of the attributes is solely for convenience.
 */
public class TextAttributeGroup
{
   /**
    * Constructs an AttributeGroup.
    * <p>
    * Note that the Attributes are not set (in other words, they are "unset").
    * <p>
    * @param list The AttributeList that will reference the new Attributes.
    * @see #TextAttributeGroup(AttributeList, String, int, Color, TextHorizontalAlignmentEnum,
    * TextVerticalAlignmentEnum, TextJustificationEnum) 
    * TextAttributeGroup(AttributeList, String, int, Color, 
    * TextHorizontalAlignmentEnum, TextVerticalAlignmentEnum, TextJustificationEnum)
     */
   public TextAttributeGroup(AttributeList list)
   {
      // All six attributes are created INHERITABLE and without a value. Each stays unset until a
      // caller assigns it.
      _fontFamily = new AttributeString("fontFamily", AttributeBehaviorModeEnum.INHERITABLE);
      _fontSize = new AttributeDouble("fontSize", AttributeBehaviorModeEnum.INHERITABLE);
      _textColor = new AttributeColor("textColor", AttributeBehaviorModeEnum.INHERITABLE);
      _textHorizontalAlignment = new AttributeEnum("textHorizontalAlignment", 
         AttributeBehaviorModeEnum.INHERITABLE);
      _textVerticalAlignment = new AttributeEnum("textVerticalAlignment",
         AttributeBehaviorModeEnum.INHERITABLE);
      _textJustification = new AttributeEnum("textJustification",
         AttributeBehaviorModeEnum.INHERITABLE);
      
      // The list receives the same instances this group holds. Later changes made through the
      // getters therefore reach the attributes the list refers to.
      list.addAttribute(_fontFamily);
      list.addAttribute(_fontSize);
      list.addAttribute(_textColor);
      list.addAttribute(_textHorizontalAlignment);
      list.addAttribute(_textVerticalAlignment);
      list.addAttribute(_textJustification);
   }
   
   /**
    * Constructs an AttributeGroup with initial values for all attributes.
    * <p>
    * @param list The AttributeList that will reference the new Attributes.
    * @param fontFamily The new value for the AttributeString fontFamily.
    * @param fontSize The new value for the AttributeDouble fontSize.
    * @param textColor The new value for the AttributeColor textColor.
    * @param textHorizontalAlignment The new TextHorizontalAlignmentEnum
    * value for the AttributeEnum textHorizontalAlignment.
    * @param verticalAlignment The new TextVerticalAlignmentEnum value for the
    * AttributeEnum textVerticalAlignment.
    * @param justification The new TextJustificationEnum value for the AttributeEnum
    * textJustification.
    * @see #TextAttributeGroup(AttributeList) TextAttributeGroup(AttributeList)
     */
   public TextAttributeGroup(AttributeList list, String fontFamily, int fontSize, 
      Color textColor, TextHorizontalAlignmentEnum textHorizontalAlignment, 
      TextVerticalAlignmentEnum verticalAlignment, TextJustificationEnum justification)
   {
      // The names and behavior mode must match the other constructor, so that either constructor
      // yields the same six attributes. Here each one also starts with the given value.
      _fontFamily = new AttributeString("fontFamily", fontFamily,
         AttributeBehaviorModeEnum.INHERITABLE);
      // fontSize is an AttributeDouble, so the int argument is boxed as a Double; for example, 12
      // becomes 12.0.
      _fontSize = new AttributeDouble("fontSize", new Double(fontSize),
         AttributeBehaviorModeEnum.INHERITABLE);
      _textColor = new AttributeColor("textColor", textColor, 
         AttributeBehaviorModeEnum.INHERITABLE);
      _textHorizontalAlignment = new AttributeEnum("textHorizontalAlignment", 
         textHorizontalAlignment, AttributeBehaviorModeEnum.INHERITABLE);
      _textVerticalAlignment = new AttributeEnum("textVerticalAlignment",
         verticalAlignment, AttributeBehaviorModeEnum.INHERITABLE);
      _textJustification = new AttributeEnum("textJustification", justification,
         AttributeBehaviorModeEnum.INHERITABLE);
         
      // Registration order is the same as in the unset constructor.
      list.addAttribute(_fontFamily);
      list.addAttribute(_fontSize);
      list.addAttribute(_textColor);
      list.addAttribute(_textHorizontalAlignment);
      list.addAttribute(_textVerticalAlignment);
      list.addAttribute(_textJustification);
   }
   
   /**
    * Gets the AttributeString fontFamily.
    * @return the AttributeString fontFamily.
     */
   public final AttributeString getFontFamily()
   {
      // Returns the attribute object itself, not its value.
      return _fontFamily;
   }
    
   /**
    * Gets the AttributeDouble fontSize.
    * @return The AttributeDouble fontSize.
     */
   public final AttributeDouble getFontSize()
   {
      return _fontSize;
   }
   
   /**
    * Gets the AttributeColor textColor.
    * <p>
    * @return The AttributeColor textColor.
     */
   public final AttributeColor getTextColor()
   {
      return _textColor;
   }
   
   /**
    * Gets the AttributeEnum textHorizontalAlignment.
    * <p>
    * @return The AttributeEnum textHorizontalAlignment.
    * @see com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum
    * TextHorizontalAlignment Enum
     */
   public final AttributeEnum getTextHorizontalAlignment()
   {
      return _textHorizontalAlignment;
   }
   
   /**
    * Gets the AttributeEnum textVerticalAlignment.
    * <p>
    * @return The AttributeEnum textVerticalAlignment.
    * @see com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum
    * TextVerticalAlignment Enum
     */
   public final AttributeEnum getTextVerticalAlignment()
   {
      return _textVerticalAlignment;
   }
   
   /**
    * Gets the AttributeEnum textJustification.
    * <p>
    * @return The AttributeEnum textJustification.
    * @see com.zalnono.openviz3.fw.text.TextJustificationEnum
    * TextJustification Enum
     */
   public final AttributeEnum getTextJustification()
   {
      return _textJustification;
   }
   
   /**
    * These fields are protected, so subclasses can reach them directly. The getters are final and
    * always return these fields.
    */
   protected AttributeString  _fontFamily;
   protected AttributeDouble  _fontSize;
   protected AttributeColor  _textColor;
   protected AttributeEnum  _textHorizontalAlignment;
   protected AttributeEnum  _textVerticalAlignment;
   protected AttributeEnum  _textJustification;
   
   private static final String copyright = "Copyright 1997-2012 Example Vendor";
}
