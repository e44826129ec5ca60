package com.zalnono.openviz3.fw.text;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * FormattedTextParser provides method for parsing HTML subset with support for basic markup tags,
 * specific character encoding and custom tags defining font properties of rendered text.
 * <p>
 * This class parses input HTML string and calls methods on {@link IParseTextVisitor} implementation
 * when it encounters text run, line break, character reference or tag that change font, color, etc.
 * <p>
 * Here is the list of supported basic tags <br>
 * <table border=1 cellpadding=0 spacing=0>
 * <tr>
 * <th align=left>Tag Name</th>
 * <th align=left>Meaning</th>
 * </tr>
 * <tr>
 * <td align=left valign=top>&lt;br/&gt;</td>
 * <td align=left valign=top>Line Break</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>&lt;tt&gt;</td>
 * <td align=left valign=top>Typewriter</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>&lt;big&gt;</td>
 * <td align=left valign=top>Big</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>&lt;small&gt;</td>
 * <td align=left valign=top>Small</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>&lt;sub&gt;</td>
 * <td align=left valign=top>Subscript</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>&lt;sup&gt;</td>
 * <td align=left valign=top>Superscript</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>&lt;i&gt;</td>
 * <td align=left valign=top>Italic</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>&lt;b&gt;</td>
 * <td align=left valign=top>Boldface</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>&lt;u&gt;</td>
 * <td align=left valign=top>Underlined</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>&lt;strike&gt;</td>
 * <td align=left valign=top>Strike Through</td>
 * </tr>
 * </table>
 * <p>
 * This class does not parse entire HTML syntax. It only parses tags that affect font properties of
 * the enclosed runs of text; other tags are reported as unsupported and are not included in text
 * runs. Unrecognized entity references are dropped. Entity references for character encoding
 * recognized by this parser include
 * <table border=1 cellpadding=0 spacing=0>
 * <tr>
 * <th align=left>Tag Name</th>
 * <th align=left>Meaning</th>
 * </tr>
 * <tr>
 * <td align=left valign=top>&amp;lt;</td>
 * <td align=left valign=top>LT(less that) character</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>&amp;gt;</td>
 * <td align=left valign=top>GT(greater that) character</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>&amp;quot;</td>
 * <td align=left valign=top>Quote character</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>&amp;amp;</td>
 * <td align=left valign=top>ampersand character</td>
 * </tr>
 * </table>
 * <p>
 * Custom tags provided by this class are:
 * <p>
 * <table border=1 cellpadding=0 spacing=0>
 * <tr>
 * <th align=left>Tag Name</th>
 * <th align=left>Meaning</th>
 * </tr>
 * <tr>
 * <td align=left valign=top>&lt;style</td>
 * <td align=left valign=top>Defines style properties of enclosed text runs</td>
 * </tr>
 * </table>
 * <p>
 * The &lt;style&gt; tag has format:
 * 
 * <pre>
 * 	&lt;style="args"&gt;
 * </pre>
 * 
 * where "args" is a list of keyword:value pairs separated by ";"
 * : <br>
 * <table border=1 cellpadding=0 spacing=0>
 * <tr>
 * <th align=left>Keyword</th>
 * <th align=left>Meaning</th>
 * </tr>
 * <tr>
 * <td align=left valign=top>color</td>
 * <td align=left valign=top>Color of the enclosed runs. It can be specified by a color name or RGB
 * code. List of color names supported by the widget follows.</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>font-family</td>
 * <td align=left valign=top>Font family name to be used in rendering enclosed text. It can be
 * specified as a generic font family name, or as a specific family name.</td>
 * </tr>
 * <tr>
 * <td align=left valign=top>font-size</td>
 * <td align=left valign=top>Font size to be used in rendering enclosed text. It can be specified as
 * percentage of surrounding font size.</td>
 * </tr>
 * </table>
 * <p>
 * Example:
 * 
 * <pre>
 * 	&lt;style="color:#C5098B;font-size:200%"&gt;New text with element style&lt;/style&gt;
 * </pre>
 * 
 * <p>
 * List of color names recognized by the &lt;style&gt; tag can be found below.
 * 
 */

public class FormattedTextParser extends TextParserBase {
   
   /**
    * Error codes returned in tag Error.error
    **/
   //------------------------
   // Lexical error detection
   //------------------------
   public static final int E_LT_INSIDE_TAG = 1; // '<' inside '<'...'>'
   public static final int E_LT_INSIDE_REF = 2; // '<' inside '&'...';'
   public static final int E_GT_OUTSIDE_TAG = 3; // '>' without preceding '<'
   public static final int E_GT_INSIDE_REF = 4; // '>' inside '&'...';'
   public static final int E_AMP_INSIDE_TAG = 5; // '&' inside '<'...'>'
   public static final int E_AMP_INSIDE_REF = 6; // '&' inside '&'...';'
   public static final int E_MISSING_GT = 7; // String ends with unclosed tag

   //----------------------
   // Syntax error detection
   //----------------------

   public static final int E_UNCLOSED_BR_TAG = 8; // Unclosed &lt;br&nbsp;&nbsp;tag
   public static final int E_UNSUPPORTED_TAG = 9; // Unrecognized tag
   public static final int E_UNMATCHED_CLOSE_TAG = 10; // Close tag without matching open tag

   //-----------------------------------
   //  Unsupported HTML syntax detection
   //-----------------------------------
   public static final int E_NL_INSIDE_TAG = 11; // Line Break inside '<'...'>' is not suppored
   public static final int E_NL_INSIDE_REF = 12; // Line Break inside '&'...';' is not suppored

   public static final int E_UNCLOSED_TAG = 13;

   // Invalid argument of a tag
   public static final int E_INVALID_TAG_ARG = 14;

   /**
    * Names(RGB codes in hex) of predefined colors recognized by the widget: aliceblue(F0F8FF)
    * antiquewhite(FAEBD7) aqua(00FFFF) aquamarine(7FFFD4) azure(F0FFFF) beige(F5F5DC)
    * bisque(FFE4C4) black(000000) blanchedalmond(FFEBCD) blue(0000FF) blueviolet(8A2BE2)
    * brown(A52A2A) burlywood(DEB887) cadetblue(5F9EA0) chartreuse(7FFF00) chocolate(D2691E)
    * coral(FF7F50) cornflower(6495ED) cornsilk(FFF8DC) crimson(DC143C) cyan(00FFFF) darkblue(00008B)
    * darkcyan(008B8B) darkgoldenrod(B8860B) darkgray(A9A9A9) darkgreen(006400) darkkhaki(BDB76B)
    * darkmagenta(8B008B) darkolivegreen(556B2F) darkorange(FF8C00) darkorchid(9932CC) darkred(8B0000)
    * darksalmon(E9967A) darkseagreen(8FBC8B) darkslateblue(483D8B) darkslategray(2F4F4F)
    * darkturquoise(00CED1) darkviolet(9400D3) deeppink(FF1493) deepskyblue(00BFFF) dimgray(696969)
    * dodgerblue(1E90FF) firebrick(B22222) floralwhite(FFFAF0) forestgreen(228B22) fuchia(FF00FF)
    * gainsboro(DCDCDC) ghostwhite(F8F8FF) gold(FFD700) goldenrod(DAA520) gray(808080) green(008000)
    * greenyellow(ADFF2F) honeydew(F0FFF0) hotpink(FF69B4) indianred(CD5C5C) indigo(4B0082)
    * ivory(FFFFF0) khaki(F0E68C) lavender(E6E6FA) lavenderblush(FFF0F5) lawngreen(7CFC00)
    * lemonchiffon(FFFACD) lightblue(ADD8E6) lightcoral(F08080) lightcyan(E0FFFF)
    * lightgoldenrodyellow(FAFAD2) lightgreen(90EE90) lightgrey(D3D3D3) lightpink(FFB6C1)
    * lightsalmon(FFA07A) lightseagreen(20B2AA) lightskyblue(87CEFA) lightslategray(778899)
    * lightsteelblue(B0C4DE) lightyellow(FFFFE0) lime(00FF00) limegreen(32CD32) linen(FAF0E6)
    * magenta(FF00FF) maroon(800000) mediumaquamarine(66CDAA) mediumblue(0000CD)
    * mediumorchid(BA55D3) mediumpurple(9370DB) mediumseagreen(3CB371) mediumslateblue(7B68EE)
    * mediumspringgreen(00FA9A) mediumturquoise(48D1CC) mediumvioletred(C71585) midnightblue(191970)
    * mintcream(F5FFFA) mistyrose(FFE4E1) moccasin(FFE4B5) navajowhite(FFDEAD) navy(000080)
    * oldlace(FDF5E6) olive(808000) olivedrab(6B8E23) orange(FFA500) orangered(FF4500)
    * orchid(DA70D6) palegoldenrod(EEE8AA) palegreen(98FB98) paleturquoise(AFEEEE) palevioletred(DB7093)
    * papayawhip(FFEFD5) peachpuff(FFDAB9) peru(CD853F) pink(FFC0CB) plum(DDA0DD) powderblue(B0E0E6)
    * purple(800080) red(FF0000) rosybrown(BC8F8F) royalblue(4169E1) saddlebrown(8B4513)
    * salmon(FA8072) sandybrown(F4A460) seagreen(2E8B57) seashell(FFF5EE) sienna(A0522D)
    * silver(C0C0C0) skyblue(87CEEB) slateblue(6A5ACD) slategray(708090) snow(FFFAFA)
    * springgreen(00FF7F) steelblue(4682B4) tan(D2B48C) teal(008080) thistle(D8BFD8) tomato(FF6347)
    * turquoise(40E0D0) violet(EE82EE) wheat(F5DEB3) white(FFFFFF) whitesmoke(F5F5F5)
    * yellow(FFFF00) yellowgreen(9ACD32)
    */

   /**
    * Constructs FormattedTextParser for specified String.
    * @param text String to parse.
    */
   public FormattedTextParser(String text) {
      this(text, null);
   }

   /**
    * Constructs FormattedTextParser for specified String.
    * @param text String to parse.
    * @param errors Collection receiving parse errors, or null.
    */
   public FormattedTextParser(String text, ArrayList<Error> errors) {
      // Parsing happens here. With errors null, problems are discarded and the parse goes on.
      this.text = text;
      this.nodes = new ArrayList<ParseNode>();
      this.errors = errors;
      tokenize();
   }

   /**
    *
    * Returns true if the parsed string contains any node other than a text run (tags, line breaks
    * or entity references).
    */
   public boolean containsTags() {
      int n = nodeCount();
      for (int i = 0; i < n; i++) {
         if (!isRun(i)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Traverses elements of parsed text in the order they appear in the source string calling
    * specified callbacks to process the elements.
    *
    * @param textProperties Font properties of the root text.
    * @param rootElementFontColor Color of the root text.
    * @param visitor Visitor object with callback sinks for processed tags.
    * @param rootElementFontSize Font size of the root text.
    * @param rootElementYOffset Vertical offset of the root text.
    * @param devicePixelRatio Device pixel ratio.
    */
   @Override
   public void traverse(TextProperty textProperties, Color rootElementFontColor,
      IParseTextVisitor visitor, int rootElementFontSize, int rootElementYOffset, double devicePixelRatio) {
      // The root state is announced once before the first node; after that the visitor hears only
      // about changes.
      FontStack fontStack = new FontStack(textProperties, rootElementFontColor, rootElementFontSize,
         rootElementYOffset, devicePixelRatio, visitor);
      fontStack.setAll();
      boolean lastWasBreak = false;
      int n = nodeCount();
      for (int i = 0; i < n; i++) {
         if (isRun(i)) {
            visitor.handleRun(getRunText(i));
            lastWasBreak = false;
         }
         else if (isBreak(i)) {
            // Only a run clears lastWasBreak, so two breaks separated only by refs or tags also
            // get an empty run between them.
            if (lastWasBreak) {
               visitor.handleRun(""); // Empty run between consecutive breaks
            }
            visitor.handleBreak();
            lastWasBreak = true;
         }
         else if (isRef(i)) {
            visitor.handleRef(getRefValue(i));
         }
         else {
            Tag tag = getTagNode(i);
            // Close tags pop the top state regardless of their tag name; nesting is matched only
            // by order.
            if (tag.isClose()) {
               fontStack.pop();
            }
            else {
               switch (tag.getTag()) {
                  case TAG_TT:
                     fontStack.pushMonospace();
                     break;
                  case TAG_I:
                     fontStack.pushItalic();
                     break;
                  case TAG_B:
                     fontStack.pushBold();
                     break;
                  case TAG_BIG:
                     fontStack.pushBig();
                     break;
                  case TAG_SMALL:
                     fontStack.pushSmall();
                     break;
                  case TAG_SUB:
                     fontStack.pushSubscript();
                     break;
                  case TAG_SUP:
                     fontStack.pushSuperscript();
                     break;
                  case TAG_STYLE:
                     fontStack.pushStyle(tag);
                     break;
                  case TAG_U:
                     fontStack.pushUnderlined();
                     break;
                  case TAG_STRIKE:
                     fontStack.pushStrikeThrough();
                     break;
                  default:
                     // Other tags are ignored
                     break;
                  }
            }
         }
      }
   }

   /***********************************************************************
    *
    * --- Internal Parse Tree Data Structures and Support ---
    *
    ***********************************************************************/

   /**
    * Different types of Parse Tree nodes are Run, Break, Ref, Tag and StyleTag. As a whole, they
    * completely represent the Parse Tree.
    */

   private static class ParseNode {
      protected ParseNode() {
      }
   }

   private static class TagDef {

      /*
       * TAG_TT Typewriter TAG_I Italic TAG_B Boldface TAG_BIG Big TAG_SMALL Small TAG_BR Line
       * Break TAG_SUB Subscript TAG_SUP Superscript TAG_STYLE Style
       */

      public TagDef(String token, int tag) {
         this(token, tag, false);
      }

      public TagDef(String token, int tag, boolean hasArgs) {
         super();
         this.token = token;
         this.tag = tag;
         this.hasArgs = hasArgs;
      }

      public String getToken() {
         return token;
      }

      public int getTag() {
         return tag;
      }

      public boolean hasArgs() {
         return hasArgs;
      }

      private String token;
      private int tag;
      private boolean hasArgs;
   }

   /**
    * Key of tagTable. Table entries hold the bare tag name with inTable set. Lookups hold
    * everything after '<' or '</' up to the end of the source string, so hashCode and equals are
    * built to let a tag-name prefix find its entry.
    */
   private static class TagKey {
      private String key;
      private boolean inTable;

      public TagKey(String key) {
         super();
         this.key = key;
         inTable = false;
      }

      public TagKey(String key, boolean inTable) {
         super();
         this.key = key;
         this.inTable = inTable;
      }

      public boolean isInTable() {
         return inTable;
      }

      public String getKey() {
         return key;
      }

      /**
       * Hashes only the lowercased first character. This puts a table key such as "b" and a lookup
       * key holding the rest of the source, such as "b>bold</b>", in the same bucket, and equals
       * then decides the match.
       */
      @Override
      public int hashCode() {
         return Character.toLowerCase(key.charAt(0));
      }

      @Override
      public boolean equals(Object object) {
         // A table key matches a lookup key when the lookup key starts with it, ignoring case, and
         // the character after that prefix is not a letter. Example: lookup "big>x" matches "big"
         // but not "b", because 'i' follows the "b" prefix. Lookup "br/>" matches "br", and
         // "style=..." matches "style". Two table keys compare exactly and case-sensitively, so
         // "b" and "big" can both sit in the table.
         TagKey rhs = (TagKey) object;
         boolean equals = true;

         if (this.isInTable() && rhs.isInTable())
            equals = getKey().equals(rhs.getKey());
         else {
            String shorter, longer;
            if (this.isInTable()) {
               shorter = this.getKey();
               longer = rhs.getKey();
            }
            else {
               shorter = rhs.getKey();
               longer = this.getKey();
            }

            int length = shorter.length();
            if (longer.length() < length)
               equals = false;
            else {
               equals = longer.substring(0, length).equalsIgnoreCase(shorter);
               if (equals) {
                  if (longer.length() > length && Character.isLetter(longer.charAt(length))) {
                     equals = false;
                  }

               }
            }
         }

         return equals;
      }
   }

   /**
    * Text run node. Corresponds to a substring of parent string between start and end offsets.
    */

   private static class Run extends ParseNode {
      public Run(int start, int end) {
         super();
         this.start = start;
         this.end = end;
      }

      int getStart() {
         return start;
      }

      int getEnd() {
         return end;
      }

      private int start;
      private int end;
   }

   /**
    * Class to hold entity reference parse tree elements.
    */
   private static class Ref extends ParseNode {
      public Ref(int value) {
         super();
         this.value = value;
      }

      public int getValue() {
         return value;
      }

      private int value;
   }

   private static class Break extends ParseNode {
      public Break() {
      }
   }

   /**
    * Class to hold open and close tag parse tree elements.
    */
   private static class Tag extends ParseNode {
      public Tag(int tag, boolean close) {
         super();
         this.tag = tag;
         this.close = close;
      }

      public int getTag() {
         return tag;
      }

      public boolean isClose() {
         return close;
      }

      int tag;
      boolean close;
   }

   /**
    * Open tag carrying the style properties parsed from its arguments. Each property has a flag
    * telling whether it was given, and pushStyle applies only the given ones.
    */
   static class StyleTag extends Tag {

      public StyleTag() {
         super(TAG_STYLE, false);
      }

      public boolean isFontFamilySet() {
         return fontFamilySet;
      }

      public void setFontFamily(String fontFamily) {
         this.fontFamilySet = true;
         this.fontFamily = fontFamily;
      }

      public String getFontFamily() {
         return fontFamily;
      }

      public boolean isFontColorSet() {
         return fontColorSet;
      }

      public void setFontColor(Color color) {
         this.fontColorSet = true;
         this.color = color;
      }

      public Color getColor() {
         return color;
      }

      public boolean isFontSizeSet() {
         return fontSizeSet;
      }

      public void setFontSize(double fontSize) {
         this.fontSizeSet = true;
         this.fontSize = fontSize;
      }

      public double getFontSize() {
         return fontSize;
      }

      /**
       * Always returns a tag, even when argsText fails to parse or a value is invalid. Invalid
       * properties stay unset while the others still apply. Errors are collected only when errors
       * is not null.
       */
      public static StyleTag createTag(String argsText, int startOffset, ArrayList<Error> errors) {
         StyleTag tag = new StyleTag();
         TagArgs args;
         try {
            args = new TagArgs(argsText);
         }
         catch (Error e) {
            if (errors != null) {
               e.position += startOffset;
               errors.add(e);
            }
            return tag;
         }

         TagArgs.TagEntry entry = args.getEntry("color");
         if (entry != null && entry.isValid()) {
            try {
               tag.setFontColor(parseColor(entry));
            }
            catch (Error e) {
               if (errors != null) {
                  // Entry start indices are relative to argsText; adding startOffset turns them
                  // into positions in the source string.
                  e.position += startOffset;
                  errors.add(e);
               }
            }
         }

         entry = args.getEntry("font-size");
         if (entry != null && entry.isValid()) {
            try {
               tag.setFontSize(parseFontSize(entry));
            }
            catch (Error e) {
               if (errors != null) {
                  e.position += startOffset;
                  errors.add(e);
               }
            }
         }

         entry = args.getEntry("font-family");
         if (entry != null && entry.isValid()) {
            tag.setFontFamily(entry.getValue());
         }
         return tag;
      }

      /**
       * Accepts only a positive percentage that starts with a digit, such as "150%" (150.0) or
       * "12.5%". A value shorter than two characters, one without a trailing '%', or one not
       * numeric before it raises E_INVALID_TAG_ARG, and "0%" is rejected by the n <= 0 check.
       */
      static double parseFontSize(TagArgs.TagEntry entry) throws Error {
         int startIndex = entry.getStartIndex();
         String size = entry.getValue();
         double fontSize = 0;

         int length = size.length();
         if (length < 2) {
            throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, startIndex);
         }
         int pos = 0;
         char colorChar = size.charAt(pos++);
         if (colorChar < '0' || colorChar > '9') {
            throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, startIndex);
         }
         char lastChar = size.charAt(length - 1);
         if (lastChar == '%') {
            double n;
            try {
               n = Double.valueOf(size.substring(0, length - 1));
            }
            catch (NumberFormatException e) {
               throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, startIndex + 1);
            }
            if (n <= 0) {
               throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, startIndex + 1);
            }
            fontSize = n;
         }
         else {
            throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, startIndex);
         }

         return fontSize;
      }

      /**
       * A value starting with '#' is parsed by Color.decode as a hexadecimal RGB code, for example
       * "#c5098b"; anything else must be a key of namedColors. Values arrive lowercased from
       * TagArgs, so "Red" and "RED" both find "red".
       */
      static Color parseColor(TagArgs.TagEntry entry) throws Error {
         Color color = null;

         int startIndex = entry.getStartIndex();
         String value = entry.getValue();

         if (value.length() < 1) {
            throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, startIndex);
         }
         int pos = 0;
         char c = value.charAt(pos++);
         if (c == '#') {
            try {
               color = Color.decode(value);
            }
            catch (NumberFormatException e) {
               throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, startIndex + 1);
            }
         }
         else {
            color = namedColors.get(value);
            if (color == null) {
               throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, startIndex);
            }
         }
         return color;
      }

      private String fontFamily;
      private Color color;
      private double fontSize;
      private boolean fontSizeSet = false;
      private boolean fontColorSet = false;
      private boolean fontFamilySet = false;

      // Color name table
      private static HashMap<String, Color> namedColors;

      /**
       * Filled once from the static initializer. Keys are lowercase to match the lowercased values
       * produced by TagArgs.
       */
      private static boolean initColorTable() {
         namedColors = new HashMap<String, Color>();
         namedColors.put("aliceblue", Color.decode("0xF0F8FF"));
         namedColors.put("antiquewhite", Color.decode("0xFAEBD7"));
         namedColors.put("aqua", Color.decode("0x00FFFF"));
         namedColors.put("aquamarine", Color.decode("0x7FFFD4"));
         namedColors.put("azure", Color.decode("0xF0FFFF"));
         namedColors.put("beige", Color.decode("0xF5F5DC"));
         namedColors.put("bisque", Color.decode("0xFFE4C4"));
         namedColors.put("black", Color.decode("0x000000"));
         namedColors.put("blanchedalmond", Color.decode("0xFFEBCD"));
         namedColors.put("blue", Color.decode("0x0000FF"));
         namedColors.put("blueviolet", Color.decode("0x8A2BE2"));
         namedColors.put("brown", Color.decode("0xA52A2A"));
         namedColors.put("burlywood", Color.decode("0xDEB887"));
         namedColors.put("cadetblue", Color.decode("0x5F9EA0"));
         namedColors.put("chartreuse", Color.decode("0x7FFF00"));
         namedColors.put("chocolate", Color.decode("0xD2691E"));
         namedColors.put("coral", Color.decode("0xFF7F50"));
         namedColors.put("cornflower", Color.decode("0x6495ED"));
         namedColors.put("cornsilk", Color.decode("0xFFF8DC"));
         namedColors.put("crimson", Color.decode("0xDC143C"));
         namedColors.put("cyan", Color.decode("0x00FFFF"));
         namedColors.put("darkblue", Color.decode("0x00008B"));
         namedColors.put("darkcyan", Color.decode("0x008B8B"));
         namedColors.put("darkgoldenrod", Color.decode("0xB8860B"));
         namedColors.put("darkgray", Color.decode("0xA9A9A9"));
         namedColors.put("darkgreen", Color.decode("0x006400"));
         namedColors.put("darkkhaki", Color.decode("0xBDB76B"));
         namedColors.put("darkmagenta", Color.decode("0x8B008B"));
         namedColors.put("darkolivegreen", Color.decode("0x556B2F"));
         namedColors.put("darkorange", Color.decode("0xFF8C00"));
         namedColors.put("darkorchid", Color.decode("0x9932CC"));
         namedColors.put("darkred", Color.decode("0x8B0000"));
         namedColors.put("darksalmon", Color.decode("0xE9967A"));
         namedColors.put("darkseagreen", Color.decode("0x8FBC8B"));
         namedColors.put("darkslateblue", Color.decode("0x483D8B"));
         namedColors.put("darkslategray", Color.decode("0x2F4F4F"));
         namedColors.put("darkturquoise", Color.decode("0x00CED1"));
         namedColors.put("darkviolet", Color.decode("0x9400D3"));
         namedColors.put("deeppink", Color.decode("0xFF1493"));
         namedColors.put("deepskyblue", Color.decode("0x00BFFF"));
         namedColors.put("dimgray", Color.decode("0x696969"));
         namedColors.put("dodgerblue", Color.decode("0x1E90FF"));
         namedColors.put("firebrick", Color.decode("0xB22222"));
         namedColors.put("floralwhite", Color.decode("0xFFFAF0"));
         namedColors.put("forestgreen", Color.decode("0x228B22"));
         namedColors.put("fuchia", Color.decode("0xFF00FF"));
         namedColors.put("gainsboro", Color.decode("0xDCDCDC"));
         namedColors.put("ghostwhite", Color.decode("0xF8F8FF"));
         namedColors.put("gold", Color.decode("0xFFD700"));
         namedColors.put("goldenrod", Color.decode("0xDAA520"));
         namedColors.put("gray", Color.decode("0x808080"));
         namedColors.put("green", Color.decode("0x008000"));
         namedColors.put("greenyellow", Color.decode("0xADFF2F"));
         namedColors.put("honeydew", Color.decode("0xF0FFF0"));
         namedColors.put("hotpink", Color.decode("0xFF69B4"));
         namedColors.put("indianred", Color.decode("0xCD5C5C"));
         namedColors.put("indigo", Color.decode("0x4B0082"));
         namedColors.put("ivory", Color.decode("0xFFFFF0"));
         namedColors.put("khaki", Color.decode("0xF0E68C"));
         namedColors.put("lavender", Color.decode("0xE6E6FA"));
         namedColors.put("lavenderblush", Color.decode("0xFFF0F5"));
         namedColors.put("lawngreen", Color.decode("0x7CFC00"));
         namedColors.put("lemonchiffon", Color.decode("0xFFFACD"));
         namedColors.put("lightblue", Color.decode("0xADD8E6"));
         namedColors.put("lightcoral", Color.decode("0xF08080"));
         namedColors.put("lightcyan", Color.decode("0xE0FFFF"));
         namedColors.put("lightgoldenrodyellow", Color.decode("0xFAFAD2"));
         namedColors.put("lightgreen", Color.decode("0x90EE90"));
         namedColors.put("lightgrey", Color.decode("0xD3D3D3"));
         namedColors.put("lightpink", Color.decode("0xFFB6C1"));
         namedColors.put("lightsalmon", Color.decode("0xFFA07A"));
         namedColors.put("lightseagreen", Color.decode("0x20B2AA"));
         namedColors.put("lightskyblue", Color.decode("0x87CEFA"));
         namedColors.put("lightslategray", Color.decode("0x778899"));
         namedColors.put("lightsteelblue", Color.decode("0xB0C4DE"));
         namedColors.put("lightyellow", Color.decode("0xFFFFE0"));
         namedColors.put("lime", Color.decode("0x00FF00"));
         namedColors.put("limegreen", Color.decode("0x32CD32"));
         namedColors.put("linen", Color.decode("0xFAF0E6"));
         namedColors.put("magenta", Color.decode("0xFF00FF"));
         namedColors.put("maroon", Color.decode("0x800000"));
         namedColors.put("mediumaquamarine", Color.decode("0x66CDAA"));
         namedColors.put("mediumblue", Color.decode("0x0000CD"));
         namedColors.put("mediumorchid", Color.decode("0xBA55D3"));
         namedColors.put("mediumpurple", Color.decode("0x9370DB"));
         namedColors.put("mediumseagreen", Color.decode("0x3CB371"));
         namedColors.put("mediumslateblue", Color.decode("0x7B68EE"));
         namedColors.put("mediumspringgreen", Color.decode("0x00FA9A"));
         namedColors.put("mediumturquoise", Color.decode("0x48D1CC"));
         namedColors.put("mediumvioletred", Color.decode("0xC71585"));
         namedColors.put("midnightblue", Color.decode("0x191970"));
         namedColors.put("mintcream", Color.decode("0xF5FFFA"));
         namedColors.put("mistyrose", Color.decode("0xFFE4E1"));
         namedColors.put("moccasin", Color.decode("0xFFE4B5"));
         namedColors.put("navajowhite", Color.decode("0xFFDEAD"));
         namedColors.put("navy", Color.decode("0x000080"));
         namedColors.put("oldlace", Color.decode("0xFDF5E6"));
         namedColors.put("olive", Color.decode("0x808000"));
         namedColors.put("olivedrab", Color.decode("0x6B8E23"));
         namedColors.put("orange", Color.decode("0xFFA500"));
         namedColors.put("orangered", Color.decode("0xFF4500"));
         namedColors.put("orchid", Color.decode("0xDA70D6"));
         namedColors.put("palegoldenrod", Color.decode("0xEEE8AA"));
         namedColors.put("palegreen", Color.decode("0x98FB98"));
         namedColors.put("paleturquoise", Color.decode("0xAFEEEE"));
         namedColors.put("palevioletred", Color.decode("0xDB7093"));
         namedColors.put("papayawhip", Color.decode("0xFFEFD5"));
         namedColors.put("peachpuff", Color.decode("0xFFDAB9"));
         namedColors.put("peru", Color.decode("0xCD853F"));
         namedColors.put("pink", Color.decode("0xFFC0CB"));
         namedColors.put("plum", Color.decode("0xDDA0DD"));
         namedColors.put("powderblue", Color.decode("0xB0E0E6"));
         namedColors.put("purple", Color.decode("0x800080"));
         namedColors.put("red", Color.decode("0xFF0000"));
         namedColors.put("rosybrown", Color.decode("0xBC8F8F"));
         namedColors.put("royalblue", Color.decode("0x4169E1"));
         namedColors.put("saddlebrown", Color.decode("0x8B4513"));
         namedColors.put("salmon", Color.decode("0xFA8072"));
         namedColors.put("sandybrown", Color.decode("0xF4A460"));
         namedColors.put("seagreen", Color.decode("0x2E8B57"));
         namedColors.put("seashell", Color.decode("0xFFF5EE"));
         namedColors.put("sienna", Color.decode("0xA0522D"));
         namedColors.put("silver", Color.decode("0xC0C0C0"));
         namedColors.put("skyblue", Color.decode("0x87CEEB"));
         namedColors.put("slateblue", Color.decode("0x6A5ACD"));
         namedColors.put("slategray", Color.decode("0x708090"));
         namedColors.put("snow", Color.decode("0xFFFAFA"));
         namedColors.put("springgreen", Color.decode("0x00FF7F"));
         namedColors.put("steelblue", Color.decode("0x4682B4"));
         namedColors.put("tan", Color.decode("0xD2B48C"));
         namedColors.put("teal", Color.decode("0x008080"));
         namedColors.put("thistle", Color.decode("0xD8BFD8"));
         namedColors.put("tomato", Color.decode("0xFF6347"));
         namedColors.put("turquoise", Color.decode("0x40E0D0"));
         namedColors.put("violet", Color.decode("0xEE82EE"));
         namedColors.put("wheat", Color.decode("0xF5DEB3"));
         namedColors.put("white", Color.decode("0xFFFFFF"));
         namedColors.put("whitesmoke", Color.decode("0xF5F5F5"));
         namedColors.put("yellow", Color.decode("0xFFFF00"));
         namedColors.put("yellowgreen", Color.decode("0x9ACD32"));
         return true;
      }

      static {
         initColorTable();
      }
   }

   /**
    * Error description class.
    */
   public static class Error extends Throwable {
      public Error(int error, int position) {
         super();
         this.error = error;
         this.position = position;
      }

      public int error;
      public int position;
   }

   private String text;
   private ArrayList<ParseNode> nodes;
   private ArrayList<Error> errors;

   // Cache of line information, computed on first request
   private int numOfLines;
   private int maxLineLength;
   private int[] lineLengths = null;
   
   /**
    * Returns total length of the text in all string runs. Tags are not counted against the string
    * length.
    */

   public int getTextOnlyLength() {
      // Run ends are inclusive, hence the +1. Refs, breaks and tags are not counted: "a&amp;b"
      // gives 2.
      int length = 0;
      int n = nodeCount();
      for (int i = 0; i < n; i++) {
         if (isRun(i)) {
            length += (getRunEnd(i) - getRunStart(i) + 1);
         }

      }
      return length;
   }

   /**
    * Returns the source string with the delimiter closest to the middle of the text replaced by
    * 'replacement', or null if no suitable delimiter is found.
    *
    * @param replacement String inserted at the wrap position
    * @param deLimiters Candidate delimiter characters
    * @param toKeep For each delimiter, whether the replacement takes its place (true) or follows it
    *           (false)
    * @return Wrapped string or null
    */

   public String getWrappedString(String replacement, char[] deLimiters, boolean[] toKeep) {
      // Positions are measured in two ways. h counts run characters only, the same measure as
      // getTextOnlyLength, while centerPosition is the matching index in the source string, found
      // by adding the run's start. Delimiters are tried in order, and a later one replaces the
      // current choice only when it is strictly closer to the middle, so ties go to earlier
      // delimiters and earlier occurrences. Example: "ab cd ef" with delimiter ' ' has centerIndex
      // 4 and candidates 2 and 5; 5 wins.
      String wrappedString = null;

      int nLimiters = deLimiters.length;
      int n = nodeCount();
      int textOnlyLength = getTextOnlyLength();
      int centerIndex = textOnlyLength / 2;
      int h = -1;
      int centerPosition = -1;
      int cLimiter = -1;

      for (int k = 0; k < nLimiters; ++k) {
         int currentIndex = 0;
         
         for (int i = 0; i < n; i++) {
            if (isRun(i)) {
               String runText = this.getRunText(i);
               int j = 0;
               do {
                  j = runText.indexOf(deLimiters[k], j);
                  if (j > -1) {
                     int candidatePosition = j + currentIndex;
                     if (h == -1) {
                        h = candidatePosition;
                        centerPosition = j + this.getRunStart(i);
                        cLimiter = k;
                        if (h == centerIndex) {
                           break; // Found perfect match!
                        }
                     }
                     else if (Math.abs(candidatePosition - centerIndex) < Math.abs(h - centerIndex)) {
                        h = candidatePosition;
                        centerPosition = j + this.getRunStart(i);
                        cLimiter = k;
                        if (h == centerIndex) {
                           break; // Found a match that can't be improved
                        }
                     }
                     else if (candidatePosition > centerIndex) {
                        break;  // We have passed the centerIndex and so any other index w.r.t. this
                                 // limiter will be further away than h and has no possibility of
                                 // improving it
                     }

                     j++;
                  }
               } while (j > -1);

               currentIndex += runText.length();
            }
            if (h == centerIndex) {
               break;
            }
         }  // end inner for loop
         if (h == centerIndex) {
            break;
         }
      } // end outer for loop

   
      // The chosen delimiter must be neither the first nor the last character of the source.
      // Otherwise, or when none was found and centerPosition is still -1, the result is null. With
      // toKeep true the delimiter is replaced: "ab cd ef" with replacement <br/> becomes "ab
      // cd<br/>ef". With toKeep false the delimiter stays before the replacement: "ab cd <br/>ef".
      if (centerPosition > 0 && centerPosition < text.length() - 1) {
         int start = centerPosition;
         if (!toKeep[cLimiter])
            start++;
         // If the head ends with '&', "amp;" is appended. That character then reads as the &amp;
         // reference instead of opening a reference that would run into the replacement.
         boolean isAmpersand = text.charAt(start-1) == '&';
         String head = text.substring(0, start);
         if (isAmpersand) {
            head += "amp;";
         }
         String tail = text.substring(centerPosition + 1, text.length());
         wrappedString = head + replacement + tail;
      }
      return wrappedString;
   }

   /**
    *
    * Returns the source string with its text runs truncated to specified total number of
    * characters. Markup between the runs is kept.
    *
    * The truncation is always performed on the "raw" text of the parsed string (i.e. excluding
    * tags. (see getTextOnlyLength)
    *
    * @param maxLength Result string length constraint.
    *
    *
    */

   public String getTruncatedText(int maxLength) {
      // Markup between runs, including refs and breaks, is copied even after the limit is reached,
      // so close tags after the cut survive. Example: "<b>Hello</b> world" with maxLength 3 gives
      // "<b>Hel</b>".
      final String BLANK = "";
      String truncatedString = new String();

      if (maxLength < 1) {
         return BLANK;
      }

      int currentIndex = 0;
      int textEnd = -1;
      int n = nodeCount();
      for (int i = 0; i < n; i++) {
         if (isRun(i)) {
            int start = getRunStart(i);
            int end = getRunEnd(i);
            // Copies the source between the previous run and this one, which is the markup that
            // separates them; start > 0 also lets leading markup through.
            if (start > 0 && textEnd < start) {
               truncatedString = truncatedString.concat(text.substring(textEnd + 1, start));
            }
            if (currentIndex < maxLength) {
               int j = end - start + 1;
               if (currentIndex + j > maxLength) {
                  j = maxLength - currentIndex;
               }
               truncatedString = truncatedString.concat(text.substring(start, start + j));
               currentIndex += j;
            }
            textEnd = end;
         }
      }

      // Appends any markup after the last run.
      if (textEnd < text.length() - 1) {
         truncatedString = truncatedString.concat(text.substring(textEnd + 1, text.length()));
      }

      return truncatedString;
   }

   /**
    *
    * Returns the source string with its text runs truncated to specified number of lines and
    * maxLength characters per line, with 'ellipsis' appended where text was cut. Markup between
    * the runs is kept.
    *
    * @param maxLength Maximum number of characters in a line.
    * @param maxNumOfLines Maximum number of lines for truncated string.
    * @param ellipsis Truncation indicator, (e.g. "...")
    */

   public String getTruncatedText(int maxLength, int maxNumOfLines, String ellipsis) {
      // Each line's run text is limited to maxLength characters. A cut line keeps maxLength minus
      // the ellipsis length, has trailing blanks trimmed, and then gets the ellipsis. When
      // maxNumOfLines is not -1 and there are more lines, the last allowed line gets the ellipsis
      // as well, shortened so that line plus ellipsis stay within its original length. The runs of
      // later lines are dropped, but the markup between them is kept. Example: "Vosne<br/>Romanee"
      // with 99, 1 and "..." gives "Vo...<br/>".
      final String BLANK = "";
      final String REGEXP_TRAILING_SPACES = "\\s+$";
      // -1 for maxNumOfLines means no line limit.
      boolean tooManyLines = !(maxNumOfLines == -1) && getNumOfLines() > maxNumOfLines;

      String truncatedString = BLANK;

      // A maxLength of 0 or less returns an empty string, markup included.
      if (maxLength > 0) {
         int ellipsisLength = (ellipsis == null) ? 0 : ellipsis.length();
         int maxLengthCurrentLine = maxLength; // Line character threshold
         // Characters a cut line keeps so that it plus the ellipsis fits in maxLength: 10 with
         // "..." gives 7.
         int maxLengthAllLines = maxLength - ellipsisLength;
         int maxAvailedCurrentLine = 0; // Number of characters used up in the current line
         int threshold = maxLengthAllLines; // Characters kept from the current line: either
                                             // maxLengthCurrentLine, or maxLengthAllLines when
                                             // the line gets the ellipsis
         int textEnd = -1;
         int n = nodeCount();
         int[] lineLengths = getLineLengths();
         int currentLineIndex = 0;
         int currentLineLength = lineLengths[currentLineIndex];
         // Line 0 is set up here the same way each later line is set up after its break below.
         if (currentLineLength <= maxLength) {
            // If we are on the last line, then currentLineLength is the threshold.
            // Otherwise, maxLength is the threshold (== maxLengthCurrentLine).
            if (tooManyLines && currentLineIndex == maxNumOfLines - 1) {
               // On the last allowed line the ellipsis must fit inside the line's own length: a
               // 5-character line with "..." keeps 2 characters.
               maxLengthCurrentLine = currentLineLength;
               maxLengthAllLines = maxLengthCurrentLine - ellipsisLength;
               threshold = maxLengthAllLines;
            }
            else {
               threshold = maxLengthCurrentLine;
            }
         }

         for (int i = 0; i < n; i++) {
            if (isBreak(i)) {
               // (i.e. do not append if we are allready at max number of lines)
               if ((!tooManyLines || currentLineIndex < maxNumOfLines)) {  
                  // (i.e. either not too many lines or last line)
                  if (currentLineLength > maxLengthCurrentLine   
                     || tooManyLines && currentLineIndex == maxNumOfLines - 1) {
                     // When not even one character plus the ellipsis fits, the threshold keeps no
                     // run text. Only the first maxLengthCurrentLine characters of the ellipsis
                     // are written, so maxLength 2 with "..." gives "..".
                     if (maxLengthAllLines > 0) { // there is room for the ellipsis
                        if (threshold == maxLengthAllLines) {
                           truncatedString = truncatedString.replaceAll(REGEXP_TRAILING_SPACES, BLANK);
                           truncatedString = truncatedString.concat(ellipsis == null ? BLANK : ellipsis);
                        }
                     }
                     else if (ellipsis != null && maxLengthCurrentLine > 0) {
                        // The line only fits a part of the ellipsis
                        truncatedString =
                           truncatedString.concat(ellipsis.substring(0, maxLengthCurrentLine));
                     }
                  }
               }

               maxAvailedCurrentLine = 0;
               ++currentLineIndex;
               // lineLengths has one entry per break plus one, so this index stays in range.
               currentLineLength = lineLengths[currentLineIndex];
               if (currentLineLength <= maxLengthCurrentLine) {
                  // If we are on the last line, then currentLineLength is the threshold.
                  // Otherwise, maxLengthCurrentLine is the threshold.
                  if (tooManyLines && currentLineIndex == maxNumOfLines - 1) {
                     maxLengthCurrentLine = currentLineLength;
                     maxLengthAllLines = maxLengthCurrentLine - ellipsisLength;
                     threshold = maxLengthAllLines;
                  }
                  else {
                     threshold = maxLengthCurrentLine;
                  }

               }
               else { // line is too long
                  threshold = maxLengthAllLines;
               }
            }

            if (isRun(i)) {
               int start = getRunStart(i);
               int end = getRunEnd(i);
               // Markup is copied even for dropped lines, so tags opened before the cut still get
               // their close tags.
               if (start > 0 && textEnd < start) {
                  truncatedString = truncatedString.concat(text.substring(textEnd + 1, start));
               }
               // Do not append if we are at max number of lines ...
               if ((!tooManyLines || currentLineIndex < maxNumOfLines)) { 
                  // (i.e. either not too many lines or last line)
                  if (maxAvailedCurrentLine < threshold) {
                     int j = end - start + 1;
                     if (maxAvailedCurrentLine + j > threshold) {
                        j = threshold - maxAvailedCurrentLine;
                     }
                     truncatedString = truncatedString.concat(text.substring(start, start + j));
                     // Adds the full run length, not only the part kept. Once a run is cut, every
                     // later run on the same line is therefore skipped.
                     maxAvailedCurrentLine += end - start + 1;
                  }
               }
               textEnd = end;
            }
         } // end for

         if (textEnd < text.length() - 1) {
            truncatedString = truncatedString.concat(text.substring(textEnd + 1, text.length()));
         }

         // Now the last line
         // (i.e. do not append if we are allready at max number of lines)
         if (!tooManyLines || currentLineIndex < maxNumOfLines) {
            if (currentLineLength > maxLengthCurrentLine || 
               (tooManyLines && currentLineIndex == maxNumOfLines - 1)) {
               if (maxLengthAllLines > 0) { // there is room for the ellipsis
                  if (threshold == maxLengthAllLines) {
                     truncatedString = truncatedString.replaceAll(REGEXP_TRAILING_SPACES, BLANK);
                     truncatedString = truncatedString.concat(ellipsis == null ? BLANK : ellipsis);
                  }
               }
               else if (ellipsis != null && maxLengthCurrentLine > 0) {
                  // The line only fits a part of the ellipsis
                  truncatedString = truncatedString.concat(ellipsis.substring(0, maxLengthCurrentLine));
               }
            }
         }
      }
      return truncatedString;

   }

   /**
    * The cached array itself is returned, so writing into it changes what later calls see.
    */
   public int[] getLineLengths() {
      if (lineLengths == null) {
         this.computeLineInfo();
      }
      return lineLengths;
   }

   public int getNumOfLines() {
      if (lineLengths == null) {
         this.computeLineInfo();
      }
      return this.numOfLines;
   }

   public int getMaxLineLength() {
      if (lineLengths == null) {
         this.computeLineInfo();
      }
      return this.maxLineLength;
   }

   /**
    * Lines are separated by Break nodes and measured in run characters only. "ab<br/>cde" gives
    * lengths [2, 3], 2 lines and a maximum of 3, and an empty source gives one line of length 0.
    * Nodes do not change after the constructor, so the result is computed once and cached in the
    * fields.
    */
   private void computeLineInfo() {
      int numOfLines = 1;
      int n = nodeCount();
      
      for (int i = 0; i < n; i++) {
         if (isBreak(i)) {
            ++numOfLines;
         }
      }

      int[] lineLengths = new int[numOfLines];
      int currentLineIndex = 0;
      int currentLineLength = 0;
      int maxLineLength = 0;

      for (int i = 0; i < n; i++) {
         if (isBreak(i)) {
            lineLengths[currentLineIndex++] = currentLineLength;
            if (currentLineLength > maxLineLength) {
               maxLineLength = currentLineLength;
            }
            currentLineLength = 0;
         }
         
         if (isRun(i)) {
            currentLineLength += getRunEnd(i) - getRunStart(i) + 1;
         }
      }
      lineLengths[currentLineIndex++] = currentLineLength;
      if (currentLineLength > maxLineLength) {
         maxLineLength = currentLineLength;
      }
     
      this.numOfLines = numOfLines;
      this.maxLineLength = maxLineLength;
      this.lineLengths = lineLengths;
   }

   public static void main(String[] args) {
      String text = "Vosne<br/>Romanee";
      FormattedTextParser parser = new FormattedTextParser(text);
      String truncatedText = parser.getTruncatedText(99, 1, "...");
      System.out.println(truncatedText);
   }

   /**
    * Stack of font states used by traverse. The bottom bundle is the root text state. Each opening
    * tag pushes a copy of the top with some properties changed and reports those changes to the
    * visitor between startPush and endPush; each close tag pops.
    */
   private static class FontStack {
      private static class FontBundle {
         private DVCFont font;
         private int yOffset;
         private Color fontColor;
         private int changeMask;

         public FontBundle(DVCFont font, int yOffset, Color fontColor, int changeMask) {
            super();
            this.font = font;
            this.yOffset = yOffset;
            this.fontColor = fontColor;
            this.changeMask = changeMask;
         }

         public DVCFont getFont() {
            return font;
         }

         public int getYOffset() {
            return yOffset;
         }

         public Color getFontColor() {
            return fontColor;
         }

         public int getChangeMask() {
            return changeMask;
         }

      }

      private final float SUB_SUPER_RATIO = 1 / 2f;
      private final float HALF_RATIO = 0.5f;
      private final float BIG_SCALE = 1.5f;
      private final float SMALL_SCALE = 0.6667f;
      /**
       * Bits of FontBundle.changeMask. They tell pop which visitor properties to restore when that
       * bundle is removed; the root bundle has mask 0.
       */
      private final int MASK_COLOR = 1;
      private final int MASK_SIZE = 2;
      private final int MASK_FAMILY = 4;
      private final int MASK_STYLE = 8;
      private final int MASK_YOFFSET = 16;
      private final int MASK_UNDERLINE = 32;
      private final int MASK_STRIKE = 64;
      private final int MASK_FONT =
         MASK_STYLE | MASK_SIZE | MASK_UNDERLINE | MASK_STRIKE | MASK_FAMILY;

      private IParseTextVisitor visitor;
      private Stack<FontBundle> bundles = new Stack<FontBundle>();

      // Constructor
      public FontStack(TextProperty props, Color rTextFColor, int rTextFSize, int rYOffset,
         double devicePixelRatio, IParseTextVisitor visitor) {
         // A null font name falls back to the family "Default".
         String fontFamily = props.getFontName() == null ? "Default" : props.getFontName();
         DVCFont font =
         new DVCFont(fontFamily, props.getFontStyle(), rTextFSize, props.getFontWeight(), props.getTextUnderlined(),
            props.getTextStrikeThrough());
         // The root bundle has change mask 0 and stays at the bottom of the stack.
         bundles.push(new FontBundle(font, rYOffset, rTextFColor, 0));
         this.visitor = visitor;
      }

      /**
       * Restores the enclosing state by replaying only the properties the removed bundle changed,
       * as recorded in its change mask. The new top is read after one bundle is removed; the root
       * bundle from the constructor is the bottom one and is never removed, so a close tag without
       * an open tag does nothing.
       */
      public void pop() {
         if (bundles.size() < 2) {
            return;
         }
         FontBundle bundle = bundles.peek();
         int changeMask = bundle.getChangeMask();
         bundles.pop();
         visitor.pop();

         // Any additional communication to visitor after pop()
         bundle = bundles.peek();
         DVCFont font = bundle.getFont();
         if ((changeMask & MASK_COLOR) != 0) {
            visitor.setColor(bundle.getFontColor());
         }
         if ((changeMask & MASK_FAMILY) != 0) {
            visitor.setFamily(font.getFamily());
         }
         if ((changeMask & MASK_YOFFSET) != 0) {
            visitor.setYOffset(bundle.getYOffset());
         }
         if ((changeMask & MASK_SIZE) != 0) {
            visitor.setSize(font.getSize());
         }
         if ((changeMask & MASK_STYLE) != 0) {
            visitor.setStyle(font.getStyle(), font.isBold());
         }
         // MASK_FONT covers every bit except color and y offset, so any font-related change also
         // resends the whole restored font after the individual setters.
         if ((changeMask & MASK_FONT) != 0) {
            visitor.setFont(bundle.getFont());
         }
      }

      /**
       * Sends family, style, size, y offset and then the font for the root state. Color is not
       * sent here.
       */
      public void setAll() {
         FontBundle FontBundle = bundles.peek();
         DVCFont fnt = FontBundle.getFont();
         visitor.setFamily(fnt.getFamily());
         visitor.setStyle(fnt.getStyle(),fnt.isBold());
         visitor.setSize(fnt.getSize());
         visitor.setYOffset(FontBundle.getYOffset());
         visitor.setFont(fnt);
      }

      public void pushSubscript() {
         FontBundle FontBundle = bundles.peek();
         DVCFont fnt = FontBundle.getFont();
         float size = 0.75f * (float) fnt.getSize(); // New subscript size
         DVCFont newFont = new DVCFont(fnt.getFamily(), fnt.getStyle(), size, fnt.getWeight(),
            fnt.isUnderlined(), fnt.isStrikeThrough());
         // Example: parent size 20 at y offset 0 gives size 15 at y offset 10. The offset uses the
         // parent size, not the reduced one.
         int yOffset = FontBundle.getYOffset() + (int) (SUB_SUPER_RATIO * FontBundle.getFont().getSize()); // Subscripted
                                                                                                            // text
                                                                                                            // is
                                                                                                            // below
                                                                                                            // the
                                                                                                            // baseline
         bundles.push(new FontBundle(newFont, yOffset, FontBundle.getFontColor(),
            MASK_YOFFSET | MASK_SIZE));
         visitor.startPush();
         visitor.setSize(size);
         visitor.setYOffset(yOffset);
         visitor.setFont(newFont); // must be after setSize
         visitor.endPush();
      }

      public void pushSuperscript() {
         FontBundle FontBundle = bundles.peek();
         DVCFont fnt = FontBundle.getFont();
         float size = 0.75f * (float) fnt.getSize(); // New superscript size
         DVCFont newFont = new DVCFont(fnt.getFamily(), fnt.getStyle(), size, fnt.getWeight(),
            fnt.isUnderlined(), fnt.isStrikeThrough());;
         // Mirror of pushSubscript: parent size 20 at y offset 0 gives size 15 at y offset -10.
         int yOffset = FontBundle.getYOffset() - (int) (SUB_SUPER_RATIO * FontBundle.getFont().getSize()); // Superscripted
                                                                                                            // text
                                                      // sits above the baseline
         bundles.push(new FontBundle(newFont, yOffset, FontBundle.getFontColor(),
            MASK_YOFFSET | MASK_SIZE));
         visitor.startPush();
         visitor.setSize(size);
         visitor.setYOffset(yOffset);
         visitor.setFont(newFont);
         visitor.endPush();
      }

      public void pushBold() {
         FontBundle FontBundle = bundles.peek();
         DVCFont fnt = FontBundle.getFont();
         // Only the weight changes; family, style, size and the line decorations come from the
         // parent font.
         int newWeight = DVCFont.WEIGHT_BOLD;
         DVCFont newFont =
         new DVCFont(fnt.getFamily(), fnt.getStyle(), fnt.getSize(), newWeight,
            fnt.isUnderlined(), fnt.isStrikeThrough());
         bundles.push(new FontBundle(newFont, FontBundle.getYOffset(), FontBundle.getFontColor(),
            MASK_STYLE));
         visitor.startPush();
         visitor.setStyle(newFont.getStyle(), newFont.isBold());
         visitor.setFont(newFont);
         visitor.endPush();
      }

      public void pushBig() {
         FontBundle FontBundle = bundles.peek();
         DVCFont fnt = FontBundle.getFont();
         // The visitor receives the unrounded size, while the font gets it truncated to int: size
         // 15 gives 22.5 for setSize and 22 in the font.
         float newSize = BIG_SCALE * (float) fnt.getSize();
         DVCFont newFont =
         new DVCFont(fnt.getFamily(), fnt.getStyle(), (int)newSize, fnt.getWeight(),
            fnt.isUnderlined(), fnt.isStrikeThrough());
         bundles.push(new FontBundle(newFont, FontBundle.getYOffset(), FontBundle.getFontColor(),
            MASK_SIZE));
         visitor.startPush();
         visitor.setSize(newSize);
         visitor.setFont(newFont);
         visitor.endPush();
      }

      public void pushSmall() {
         FontBundle FontBundle = bundles.peek();
         DVCFont fnt = FontBundle.getFont();
         // Size 12 gives 8.0004 for setSize and 8 in the font.
         float newSize = SMALL_SCALE * (float) fnt.getSize();
         DVCFont newFont =
         new DVCFont(fnt.getFamily(), fnt.getStyle(), (int)newSize, fnt.getWeight(),
            fnt.isUnderlined(), fnt.isStrikeThrough());
         bundles.push(new FontBundle(newFont, FontBundle.getYOffset(), FontBundle.getFontColor(),
            MASK_SIZE));
         visitor.startPush();
         visitor.setSize(newSize);
         visitor.setFont(newFont);
         visitor.endPush();
      }

      public void pushItalic() {
         FontBundle FontBundle = bundles.peek();
         DVCFont fnt = FontBundle.getFont();
         FontStyleEnum newStyle = FontStyleEnum.ITALIC;
         DVCFont newFont =
         new DVCFont(fnt.getFamily(), newStyle, fnt.getSize(), fnt.getWeight(),
            fnt.isUnderlined(), fnt.isStrikeThrough());
         bundles.push(new FontBundle(newFont, FontBundle.getYOffset(), FontBundle.getFontColor(),
            MASK_STYLE));
         visitor.startPush();
         // Italic keeps the parent's boldness.
         visitor.setStyle(newStyle,fnt.isBold() );
         visitor.setFont(newFont);
         visitor.endPush();
      }

      public void pushMonospace() {
         FontBundle FontBundle = bundles.peek();
         DVCFont fnt = FontBundle.getFont();
         // "Monospaced" is one of the Java logical font names.
         String newFamily = "Monospaced";
         DVCFont newFont =
         new DVCFont(newFamily, fnt.getStyle(), fnt.getSize(), fnt.getWeight(), fnt.isUnderlined(),
            fnt.isStrikeThrough());
         bundles.push(new FontBundle(newFont, FontBundle.getYOffset(), FontBundle.getFontColor(),
            MASK_FAMILY));
         visitor.startPush();
         visitor.setFamily(newFamily);
         visitor.setFont(newFont);
         visitor.endPush();
      }

      /**
       * Pushes a bundle even when the tag sets nothing, for instance after its arguments failed to
       * parse, so that its close tag still has a bundle to pop. In that case the mask is 0 and pop
       * sends only visitor.pop().
       */
      public void pushStyle(Tag elementTag) {
         // Only the properties set in the tag are passed to the visitor
         FontBundle FontBundle = bundles.peek();
         DVCFont fnt = FontBundle.getFont();
         StyleTag tag = (StyleTag) elementTag;
         Color fontColor;
         String family;
         double size;
         int yOffset;
         int changeMask = 0;

         visitor.startPush();

         // Set font color if given
         if (tag.isFontColorSet()) {
            fontColor = tag.getColor();
            visitor.setColor(fontColor);
            changeMask |= MASK_COLOR;
         }
         else {
            fontColor = FontBundle.getFontColor();
         }

         // Set font family if given
         if (tag.isFontFamilySet()) {
            // The family arrives lowercased, because TagArgs lowercases every value.
            family = tag.getFontFamily();
            visitor.setFamily(family);
            changeMask |= MASK_FAMILY;
         }
         else {
            family = fnt.getFamily();
         }

         // Set font size if given
         if (tag.isFontSizeSet()) {
            // tag.getFontSize() is a percentage: 200 with a parent size of 12 gives 24. The y
            // offset is not changed by a style tag and is only resent with the new size.
            size = tag.getFontSize() * 0.01 * fnt.getSize(); // applies multiplier
            yOffset = FontBundle.getYOffset();
            visitor.setSize((float) size);
            visitor.setYOffset(yOffset);
            changeMask |= MASK_SIZE;
         }
         else {
            size = fnt.getSize();
            yOffset = FontBundle.getYOffset();
         }

         DVCFont newFont = new DVCFont(family, fnt.getStyle(), (int)size,
            fnt.getWeight(), fnt.isUnderlined(), fnt.isStrikeThrough());
         bundles.push(new FontBundle(newFont, yOffset, fontColor, changeMask));
         // A color-only style tag leaves the font alone, so setFont is skipped and its close tag
         // restores only the color.
         if ((changeMask & MASK_FONT) != 0) {
            visitor.setFont(newFont);
         }
         visitor.endPush();
      }

      public void pushUnderlined() {
         FontBundle FontBundle = bundles.peek();
         DVCFont fnt = FontBundle.getFont();
         DVCFont newFont = new DVCFont(fnt.getFamily(), fnt.getStyle(),
            fnt.getSize(), fnt.getWeight(), true, fnt.isStrikeThrough());
         bundles.push(new FontBundle(newFont, FontBundle.getYOffset(), FontBundle.getFontColor(),
            MASK_UNDERLINE));
         visitor.startPush();
         visitor.setFont(newFont);
         visitor.endPush();
      }

      public void pushStrikeThrough() {
         FontBundle FontBundle = bundles.peek();
         DVCFont fnt = FontBundle.getFont();
         DVCFont newFont = new DVCFont(fnt.getFamily(), fnt.getStyle(),
            fnt.getSize(), fnt.getWeight(), fnt.isUnderlined(), true);
         bundles.push(new FontBundle(newFont, FontBundle.getYOffset(), FontBundle.getFontColor(),
            MASK_STRIKE));
         visitor.startPush();
         visitor.setFont(newFont);
         visitor.endPush();
      }
   }

   /**
    * Returns number of node in Parse Tree (ParseNode instances).
    */

   private int nodeCount() {
      return nodes.size();
   }

   /**
    * Returns true if specified ParseTree node is a Run.
    */

   private boolean isRun(int index) {
      if (nodes.get(index) instanceof Run) {
         return true;
      }
      else {
         return false;
      }
   }

   /**
    * Returns true if specified ParseTree node is a Break.
    */

   private boolean isBreak(int index) {
      if (nodes.get(index) instanceof Break) {
         return true;
      }
      else {
         return false;
      }
   }

   /**
    * Returns true if specified ParseTree node is a Ref.
    */

   private boolean isRef(int index) {
      if (nodes.get(index) instanceof Ref) {
         return true;
      }
      else {
         return false;
      }
   }

   /**
    * Returns the value of Ref node don't use this method if not a Ref
    */
   private int getRefValue(int index) {
      Ref runElement = (Ref) nodes.get(index);
      return runElement.getValue();
   }

   /**
    * Returns the text value of a ParseTree node that has to be a Run.
    */

   private String getRunText(int index) {
      Run runElement = (Run) nodes.get(index);
      // The run end is inclusive, hence end + 1.
      return text.substring(runElement.getStart(), runElement.getEnd() + 1);
   }

   /**
    *
    * Returns TagElement for the ParseTree node specified by 'index'. This method should not be used
    * if the node is known to be a RunElement.
    */

   private Tag getTagNode(int index) {
      return (Tag) nodes.get(index);
   }

   /**
    *
    * Returns start index of a run within source string. This method should not be used if the node
    * is known to be a TagElement.
    *
    * @param index Index of the element in the collection of parse tree elements.
    */

   private int getRunStart(int index) {
      return ((Run) nodes.get(index)).getStart();
   }

   /**
    * Returns end index of a run within source string. This method should not be used if the node is
    * known to be a TagElement.
    */

   private int getRunEnd(int index) {
      return ((Run) nodes.get(index)).getEnd();
   }

   private static HashMap<TagKey, TagDef> tagTable;

   private static final int TAG_TT = 1;
   private static final int TAG_I = 2;
   private static final int TAG_B = 3;
   private static final int TAG_BIG = 4;
   private static final int TAG_SMALL = 5;
   private static final int TAG_BR = 6;
   private static final int TAG_SUB = 7;
   private static final int TAG_SUP = 8;
   private static final int TAG_STYLE = 9;
   private static final int TAG_U = 10;
   private static final int TAG_STRIKE = 11;

   /**
    * Offsets collected by tokenize carry these flags in the top four bits and the source index in
    * the rest. Source indices must therefore stay below 0x10000000 for the mask to recover them.
    * FLAG_CLOSE marks a '>' or a ';', and FLAG_ENTITY marks a '&' or a ';'.
    */
   private static final int FLAG_CLOSE = 0x40000000;
   private static final int FLAG_ENTITY = 0x20000000;
   private static final int FLAG_BREAK = 0x10000000;
   private static final int FLAG_MASK = 0xF0000000;

   public static final String BLANK = "";

   static {
      initTagTable();
   }

   /**
    * Works in two passes. The first pass records the offset of every '<', '>', '&' and of a ';'
    * that ends a reference; a misplaced delimiter only adds an error and records nothing. The
    * second pass walks those offsets in opener/closer pairs and emits Ref, Break and Tag nodes,
    * with the text between pairs as runs. Example: "a<b>c" records [1, 3|FLAG_CLOSE] and yields
    * Run(0,0), Tag(b), Run(4,4).
    */
   private void tokenize() {
      ArrayList<Integer> offsets = new ArrayList<Integer>();

      int n = text.length();
      boolean inTag = false;
      boolean inRef = false;
      for (int i = 0; i < n; i++) {
         char c = text.charAt(i);
         if (c == '<') {
            if (inTag) {
               addError(FormattedTextParser.E_LT_INSIDE_TAG, i);
            }
            else if (inRef) {
               addError(FormattedTextParser.E_LT_INSIDE_REF, i);
            }
            else {
               inTag = true;
               offsets.add(new Integer(i));
            }
         }
         else if (c == '>') {
            if (!inTag) {
               addError(FormattedTextParser.E_GT_OUTSIDE_TAG, i);
            }
            else if (inRef) {
               addError(FormattedTextParser.E_GT_INSIDE_REF, i);
            }
            else {
               inTag = false;
               offsets.add(new Integer(i | FLAG_CLOSE));
            }
         }
         else if (c == '&') {
            if (inTag) {
               addError(FormattedTextParser.E_AMP_INSIDE_TAG, i);
            }
            else if (inRef) {
               addError(FormattedTextParser.E_AMP_INSIDE_REF, i);
            }
            else {
               offsets.add(new Integer(i | FLAG_ENTITY));
               inRef = true;
            }
         }
         else if (c == ';' && inRef) {
            offsets.add(new Integer(i | FLAG_ENTITY | FLAG_CLOSE));
            inRef = false;
         }
      }
      if (inTag) {
         addError(FormattedTextParser.E_MISSING_GT, n - 1);
      }

      int currentIndex = 0;
      // Offsets are read two at a time, on the assumption that each opener is directly followed by
      // its closer. A lone trailing opener means an unterminated tag or reference and ends the
      // pass.
      for (int i = 0; i < offsets.size(); i += 2) {
         int currentOffset = offsets.get(i).intValue();
         if (i + 1 == offsets.size()) {
            addError(FormattedTextParser.E_MISSING_GT, currentOffset);
            break;
         }
         int nextOffset = offsets.get(i + 1).intValue();
         int flags = currentOffset & FLAG_MASK;
         int start = currentOffset & ~FLAG_MASK;
         int end = nextOffset & ~FLAG_MASK;

         if (start > currentIndex) {
            addRun(currentIndex, start - 1);
         }
         // start and end index the '&' and the ';', so the name lies strictly between them. An
         // unknown name returns -1 and adds no node, but its text is still skipped and does not
         // become a run.
         if ((flags & FLAG_ENTITY) == FLAG_ENTITY) {
            int codePoint = decodeEntity(text, start + 1, end - 1);
            if (codePoint >= 0) {
               addRef(codePoint);
            }
         }
         else if ((flags & FLAG_BREAK) == FLAG_BREAK) {
            addBreak();
         }
         else {
            // For a close tag, start moves onto the '/' so that start + 1 is the first character
            // of the tag name in both cases.
            boolean close = false;
            if (text.charAt(start + 1) == '/') {
               close = true;
               ++start;
            }

            TagKey tagKey = new TagKey(text.substring(start + 1)); // capture
                                                                     // character
                                                                     // after
                                                                     // open <
                                                                     // or </
            TagDef tagDef = tagTable.get(tagKey);

            // An unsupported tag adds no node, and since currentIndex moves past its '>', its text
            // is not part of any run either.
            if (tagDef == null) {
               addError(FormattedTextParser.E_UNSUPPORTED_TAG, currentOffset);
            }
            else {
               // The br check comes before the close flag is looked at. So "<br>" and "</br>" also
               // add a break, together with E_UNCLOSED_BR_TAG, because the character before '>' is
               // not '/'.
               if (tagDef.getTag() == TAG_BR) {
                  if (text.charAt(end - 1) != '/') {
                     addError(FormattedTextParser.E_UNCLOSED_BR_TAG, currentOffset);
                  }
                  addBreak();
               }
               else {
                  int tag = tagDef.getTag();
                  if (close) {
                     closeTag(tag);
                  }
                  else {
                     if (tagDef.hasArgs()) {
                        // Arguments run from just after the tag name up to, but not including, the
                        // '>'. Example: <style="color:red"> at offset 0 gives argsOffset 6 and
                        // argsText ="color:red".
                        int argsOffset = start + 1 + tagDef.getToken().length();
                        String argsText = text.substring(argsOffset, end);
                        addStyleTag(tag, argsOffset, argsText);
                     }
                     else {
                        openTag(tag);
                     }
                  }
               }
            }
         }

         currentIndex = end + 1;
      }

      // Text after the last delimiter pair becomes the final run.
      if (currentIndex < n) {
         addRun(currentIndex, n - 1);
      }
   }

   /**
    * Scans backwards for the innermost open tag not yet closed. Each close tag seen lowers bypass,
    * and each open tag seen while bypass is nonzero raises it back. Example: with nodes [open b,
    * open i, close i], closing b skips the i pair and matches open b. A StyleTag counts as an open
    * tag here.
    */
   private void closeTag(int tag) {
      boolean isMatch = false;
      int bypass = 0;

      for (int i = nodes.size() - 1; i >= 0; i--) {
         ParseNode node = nodes.get(i);
         if (node instanceof Tag) {
            Tag tagNode = (Tag) node;
            if (tagNode.isClose()) {
               bypass--;
            }
            else {
               if (bypass == 0) {
                  if (tagNode.getTag() == tag) {
                     isMatch = true;
                  }
                  break;
               }
               else {
                  bypass++;
               }
            }
         }
      } // end for

      // A mismatch only records an error without a position. The close node is added anyway, and
      // traverse pops the top font state for it whatever its tag.
      if (!isMatch) {
         addError(FormattedTextParser.E_UNMATCHED_CLOSE_TAG, -1);
      }
      nodes.add(new Tag(tag, true));
   }

   /**
    *
    * @param tag
    *           token
    */
   void openTag(int tag) {
      nodes.add(new Tag(tag, false));
   }

   /**
    *
    * @param tag
    *           token
    */
   void addStyleTag(int tag, int argsOffset, String argsText) {
      if (tag == TAG_STYLE) {
         StyleTag styleTag = StyleTag.createTag(argsText, argsOffset, errors);
         nodes.add(styleTag);
      }
      else {
         addError(FormattedTextParser.E_UNSUPPORTED_TAG, -1);
      }
   }

   /**
    * Adds Run to the Parse Tree.
    */

   private void addRun(int start, int end) {
      nodes.add(new Run(start, end));
   }

   /**
    * Adds line break to the Parse Tree.
    */

   private void addBreak() {
      nodes.add(new Break());
   }

   /**
    * Creates Ref (that corresponds to a entity reference ) and adds it to the Parse Tree
    */

   private void addRef(int codePoint) {
      nodes.add(new Ref(codePoint));
   }

   private static class ReferenceDictionaryEntry {
      String name;
      int codePoint;
   }

   static ReferenceDictionaryEntry[] referenceTable = null;

   /**
    *
    * Decodes a reference that starts at index 'start' (position after '&') and ends at index
    * 'end' (position before ';'). Returns -1 if the reference is not recognized.
    *
    */

   private int decodeEntity(String text, int start, int end) {
      if (referenceTable == null) {
         int entries = 9;
         referenceTable = new ReferenceDictionaryEntry[entries];
         for (int i = 0; i < entries; i++) {
            referenceTable[i] = new ReferenceDictionaryEntry();
         }
         int i = 0;
         referenceTable[i].name = "quot";
         referenceTable[i++].codePoint = 34;
         referenceTable[i].name = "amp";
         referenceTable[i++].codePoint = 38;
         referenceTable[i].name = "lt";
         referenceTable[i++].codePoint = 60;
         referenceTable[i].name = "gt";
         referenceTable[i++].codePoint = 62;
         referenceTable[i].name = "nbsp";
         referenceTable[i++].codePoint = 160;
         referenceTable[i].name = "copy";
         referenceTable[i++].codePoint = 169;
         referenceTable[i].name = "reg";
         referenceTable[i++].codePoint = 174;
         referenceTable[i].name = "deg";
         referenceTable[i++].codePoint = 176;
         referenceTable[i].name = "plusmn";
         referenceTable[i++].codePoint = 177;
      }

      String name = text.substring(start, end + 1);
      for (int i = 0; i < referenceTable.length; i++) {
         if (name.equals(referenceTable[i].name)) {
            return referenceTable[i].codePoint;
         }
      }

      int codePoint = -1;
      if (name.length() > 1 && name.charAt(0) == '#') {
         codePoint = 0;
         if (name.charAt(1) == 'x' || name.charAt(1) == 'X') {
            for (int i = 2; i < name.length(); i++) {
               char c = name.charAt(i);
               if (c >= '0' && c <= '9') {
                  codePoint = codePoint * 16 + (c - '0');
               }
               else if (c >= 'a' && c <= 'f') {
                  codePoint = codePoint * 16 + (10 + c - 'a');
               }
               else if (c >= 'A' && c <= 'F') {
                  codePoint = codePoint * 16 + (10 + c - 'A');
               }
               else {
                  return -1;
               }
            }
         }
         else {
            for (int i = 1; i < name.length(); i++) {
               char c = name.charAt(i);
               if (c >= '0' && c <= '9') {
                  codePoint = codePoint * 10 + (c - '0');
               }
               else {
                  return -1;
               }
            }
         }
      }
      return codePoint;
   }

   /**
    * Adds Error element to Parse Error collecion corresponding to particular TextParser instance.
    *
    * @param error
    *           Error type proper of this class.
    * @param start
    *           Index in source string or -1 if this error is not associated with any specific index
    *           in source .
    */

   private void addError(int error, int start) {
      if (errors != null) {
         Error err = new Error(error, start);
         errors.add(err);
      }
   }

   /**
    * Table keys are marked inTable so lookups use the prefix rule of TagKey.equals. Because a
    * letter may not follow the prefix, the order in which "b", "big" and "br", or "s", "small",
    * "strike" and "style" names appear does not matter.
    */
   static boolean initTagTable() {
      tagTable = new HashMap<TagKey, TagDef>();
      TagDef[] tags =
         {new TagDef("tt", TAG_TT), new TagDef("big", TAG_BIG),
         new TagDef("small", TAG_SMALL), new TagDef("br", TAG_BR),
         new TagDef("sub", TAG_SUB), new TagDef("sup", TAG_SUP),
         new TagDef("i", TAG_I), new TagDef("b", TAG_B),
         new TagDef("style", TAG_STYLE, true), new TagDef("u", TAG_U),
         new TagDef("strike", TAG_STRIKE) };
      int n = tags.length;
      for (int i = 0; i < n; i++) {
         TagKey key = new TagKey(tags[i].getToken(), true);
         tagTable.put(key, tags[i]);
      }
      return true;
   }

   /*
    * Parser of tag arguments of the form ="key:value;key:value"
    */

   private static class TagArgs {
      private HashMap<String, TagEntry> entries = new HashMap<String, TagEntry>();

      private int skipBlanks(String s, int i) {
         int length = s.length();
         while (i < length && (s.charAt(i) == ' ' || s.charAt(i) == '\t')) {
            ++i;
         }
         return i;
      }

      /**
       * Accepts optional blanks, '=', blanks and '"', then key:value pairs separated by ';' and
       * ended by the closing '"', then only blanks. Keys and values are trimmed of surrounding
       * blanks and lowercased, and a repeated key keeps its last value. Blank-only argData yields
       * no entries, so a bare <style> is accepted. Example: ="color:red; font-size:150%" gives
       * color=red at index 8 and font-size=150% at index 23.
       */
      public TagArgs(String argData) throws Error {
         int length = argData.length();
         int i = 0;
         i = skipBlanks(argData, i);
         if (i == length)
            return;

         // i has already moved past the checked character, so this and the quote error below point
         // one beyond it.
         if (argData.charAt(i++) != '=') {
            throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, i);
         }
         i = skipBlanks(argData, i);
         if (i == length) {
            throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, i);
         }
         char c = argData.charAt(i++);
         if (c != '"') {
            throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, i);
         }
         // Segments alternate between key and value. A key must end at ':', and a value at ';' or
         // at the closing '"'. A ';' just before the closing quote therefore leaves an empty key
         // ended by '"', which is rejected.
         boolean isKey = true; // to be expecting key (not value)
         String key = null;
         while (i < length) {
            i = skipBlanks(argData, i);
            if (i == length) {
               throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, i);
            }
            int start = i;
            while (i < length) {
               c = argData.charAt(i);
               if (c == ':' || c == ';' || c == '"')
                  break;
               i++;
            }
            boolean isEnd = false;
            if (i == length) {
               throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, i);
            }
            else if (c == ':') {
               if (!isKey) {
                  throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, i);
               }
            }
            else if (c == ';') {
               if (isKey) {
                  throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, i);
               }
            }
            else if (c == '"') {
               if (isKey) {
                  throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, i);
               }
               isEnd = true;
            }
            int end = i - 1;
            while (end >= start && (argData.charAt(end) == ' '|| argData.charAt(end) == '\t')) {
               --end;
            }
            String value = argData.substring(start, end + 1).toLowerCase();
            if (isKey) {
               key = value;
            }
            else {
               TagEntry entry = new TagEntry(value, start);
               entries.put(key, entry);
            }
            // Skips the delimiter that ended this segment.
            i++;
            if (isEnd) {
               break;
            }
            isKey = !isKey;
         }

         i = skipBlanks(argData, i);
         if (i != length) {
            throw new Error(FormattedTextParser.E_INVALID_TAG_ARG, i);
         }
      }

      TagEntry getEntry(String key) {
         return entries.get(key);
      }

      public static class TagEntry {
         private String value;
         private int startIndex;

         public TagEntry(String value, int startIndex) {
            super();
            this.value = value;
            this.startIndex = startIndex;
         }

         public String getValue() {
            return value;
         }

         public int getStartIndex() {
            return startIndex;
         }

         boolean isValid() {
            return startIndex != -1;
         }
      }
   }

}
