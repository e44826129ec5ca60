package com.zalnono.openviz3.fw.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 *  XMLParser provides parsing for XML with the following restrictions:
 *
 *  <ul>
 *  <li> No DTD support
 *  <li> A closing tag with no matching open tag is an error
 *  <li> Attributes must be well formed: key=value pairs, values optionally quoted
 *  </ul>
 */
public class XMLParser {
   private boolean useBraces = false;

   /**
    * Selects '{' and '}' instead of '[' and ']' as the delimiters of "<![...]>" blocks. The flag
    * is read at the start of each parse.
    */
   public void setUseBraces(boolean flag) {
      useBraces = flag;
   }

   /**
    * Parses the given XML and prints the code followed by a trace of the parse tree.
    * @param code The string of XML to be parsed.
    */
   public void debugParse(String code) {
      ParseNode root = parseString(code);
      // root is null only for null input, and then nothing is printed. Parse errors propagate as
      // BadXMLException.
      if (root != null) {
         System.out.println(code);
         root.trace("");
      }
   }

   /**
    * Parse a given string.
    * @param code String containing the code text
    * @return The root node of the parse.
    */
   protected ParseNode parseString(String code) {
      ParseNode node = null;
      
      node = parse(code);

      return node;
   }

   /**
    * Parse the given XML string and return a ParseNode node.
    * @param code String containing the XML.
    * @return ParseNode
    */
   private ParseNode parse(String code) {
      // Null input gives null rather than an error. Empty input gives a root with one empty text
      // child.
      if (code == null)
      return (null);

      // Start with a root node and a current node.

      ParseNode root = new ParseNode(null);
      // The root holds no text of its own. Tags open as siblings of current, so top-level tags and
      // text become the root's children. Empty text nodes are left in the tree between adjacent
      // tags.
      ParseNode current = new ParseNode(root);

      int inAttrQuote, inComment, inQuoteBlock, inSingleQuote;
      boolean inTag = false;
      boolean escaped = false;
      inAttrQuote = inComment = inQuoteBlock = inSingleQuote = 0;

      // Holds the open tag nodes, innermost on top. Each closing tag must match the top entry, and
      // anything left at the end is reported.
      Stack stack = new Stack();

      int openBraceChar = (int) '[';
      int closeBraceChar = (int) ']';
      if (useBraces) {
         openBraceChar = (int) '{';
         closeBraceChar = (int) '}';
      }

      char ch;
      int count = -1;
      int commentStart = 0;
      int lineNumber = 1;

      for (int n = 0; n < code.length(); n++) // Go through the string
      {
         ch = code.charAt(n);
         if (ch == '\n') {
            lineNumber++;
         }

         if (inComment == 0) // Track the column position outside comments
         {
            if (ch == '\n' || ch == '\r') {
               count = -2;
            }

            // count is capped at 50, so an error snippet holds at most the 51 characters ending at
            // the offending one. On the first line count is the character index: for "<a<", the
            // second '<' gives count 2, snippet "<a<" and column 3.
            if (count < 50) {
               count++;
            }

            // commentStart and count stop advancing once inComment is set, so they mark the
            // character that opened the comment. During a quote block both keep advancing, so that
            // error points at the end of the input.
            commentStart = n;
         }

         if (inComment != 0) // .. pass through
         {
            if (ch == (int) '>' && current.lastChars(2).equals("--")) {
               inComment = 0;
               inTag = false;

               // The comment node is its parent's last child. Once it is removed, parsing resumes
               // in the preceding sibling, so text around a comment joins up: "a<!--x-->b" yields
               // one text node "ab".
               ParseNode p = current.parent(); // Remove comment node from tree
               p.removeLastChild();
               current = p.getLastChild();
               if (current == null) {
                  current = new ParseNode(p);
               }
            } else {
               current.addChar(ch);
            }
         } else if (inQuoteBlock != 0) // pass through <! [...] > blocks
         {
            // Only a '>' directly after the closing brace ends the block. Any other '>' is kept as
            // content, and backslashes and quotes inside are kept verbatim because this branch is
            // tested before the escape and quote checks.
            if (ch == (int) '>' && current.lastChar() == closeBraceChar) {
               inQuoteBlock = 0;
               inTag = false;

               current.trimFirstChar();
               current.trimFirstChar();
               current.trimLastChar();
               // This node stays current, so text after the block is appended to it: with the
               // default braces, "<![x]>y" gives one text node "xy". No Tag is parsed for it.
               current.setTag(false); // Convert to simple text node
            } else {
               current.addChar(ch);
            }
         } else if (escaped) // Escape char '\' next
         {
            // Take the escaped character literally.
            current.addChar(ch);
            escaped = false;
         } else if (ch == (int) '\\') {
            // The backslash itself is dropped; the next char is taken literally.
            escaped = true;
         } else if (ch != (int) '\'' && inSingleQuote == 0) // Not single-quoted
         {
            // Comment and quote-block openers are recognised only when the tag buffer is exactly
            // "!-" or "!", i.e. straight after '<'.
            if (ch == (int) '-' // Check now for comment start '<!--'
            && current.isTag() && current.getBuffer().equals("!-")) {
               inComment = 1;

               current.addChar(ch);
            } else if (ch == openBraceChar // Check for quoted block start '<![...]>'
            && current.isTag() && current.getBuffer().equals("!")) {
               inQuoteBlock = 1;

               current.addChar(ch);
            } // Double-quoted text inside a tag
            else if (inTag && (ch == (int) '"' || inAttrQuote != 0)) {
               // Double quotes are tracked only inside a tag, so '<' and '>' within a quoted
               // attribute value are kept. In text content a double quote is an ordinary
               // character.
               if (ch == (int) '"' && inAttrQuote != 0) {
                  inAttrQuote = 0;
               } else {
                  inAttrQuote = 1;
               }

               current.addChar(ch);
            } else if (ch == (int) '<') {
               if (inTag) {
                  // count never exceeds n, so the snippet start is never negative.
                  throw new BadXMLException("Unmatched angle bracket", code.substring(n - count, n + 1), count + 1,
                          lineNumber);
               }

               inTag = true;

               // Start a new tag node as a sibling of the current node.
               ParseNode p = current.parent();

               current = new ParseNode(p);

               current.setTag(true);
            } else if (ch == (int) '>') {
               if (!inTag) {
                  throw new BadXMLException("Unmatched angle bracket", code.substring(n - count, n + 1), count + 1,
                          lineNumber);
               }

               inTag = false;

               // Here we have either an open tag, an
               // empty tag, or an ending tag.

               if (current.lastChar() == (int) '/') {
                  // We got an EMPTY tag.

                  current.trimLastChar();
                  // Self-closing tags are never pushed, so they need no closing tag and get no
                  // children. Parsing continues in a new text node beside them.
                  current.setIsSingleTag(true);
                  current.parseTag(lineNumber);
                  ParseNode p = current.parent();

                  current = new ParseNode(p);
               } else if (current.firstChar() == (int) '/') {
                  // We have an ENDING tag
                  current.trimFirstChar();
                  current.parseTag(lineNumber);

                  if (stack.size() == 0) {
                     throw new BadXMLException("Improper tag termination:  start tag not found ", code.substring(n
                             - count, n + 1), count + 1, lineNumber);
                  }

                  ParseNode openTag = (ParseNode) stack.pop();

                  // Names are compared case-sensitively here, unlike in findChildNodesWithTag.
                  if (!openTag.getTag().name().equals(current.getTag().name())) {
                     throw new BadXMLException("Improper tag termination: must first terminate <"
                             + openTag.getBuffer() + ">", code.substring(n - count, n + 1), count + 1, lineNumber);
                  }

                  // p is the open tag's node, because the closing tag was created as a sibling of
                  // that node's last child. Removing it keeps closing tags out of the tree, and
                  // parsing continues in a new text node beside the open tag.
                  ParseNode p = current.parent();
                  p.removeLastChild();

                  current = new ParseNode(p.parent());
               } else {
                  // Opening tag: following content becomes its children.
                  stack.push(current);
                  current.parseTag(lineNumber);
                  current = new ParseNode(current);
               }
            } else {
               current.addChar(ch);
            }
         } else {
            // Toggle the single-quote state.
            if (ch == (int) '\'' && inSingleQuote != 0) {
               inSingleQuote = 0;
            } else {
               inSingleQuote = 1;
            }

            // Single quotes are honoured in text as well as inside tags. Everything up to the next
            // apostrophe, including '<' and '>', goes into the current node unparsed.
            current.addChar(ch);
         }
      }

      if (inComment != 0) {
         throw new BadXMLException("unterminated comment", code.substring(commentStart - count, commentStart + 1),
                 count + 1, lineNumber);
      }

      if (inQuoteBlock != 0) {
         throw new BadXMLException("unterminated quote block", code.substring(commentStart - count, commentStart + 1),
                 count + 1, lineNumber);
      }

      // Report any tags left open.
      if (!stack.empty()) {
         ParseNode openTag = null;
         StringBuffer badTagsBuffer = new StringBuffer();

         while (!stack.empty()) {
            openTag = (ParseNode) stack.pop();
            badTagsBuffer.append("<" + openTag.getBuffer() + "> ");
         }

         // Passing -1 makes getMessage omit the line. Each open tag is listed by its raw text,
         // innermost first.
         throw new BadXMLException("Error: unterminated tags: " + badTagsBuffer.toString(), -1);
      }

      return root;
   }

   /**
    * Strips leading and trailing matched quote chars (<code>'</code>, <code>&quot;</code>) from a string.
    * @param code The string to strip quotes from.
    * @return The newly stripped string.
    */
   public static String stripQuotes(String code) {
      if (code == null) {
         return null;
      }

      int numChars = code.length();

      if (numChars > 1) {
         // remove matching quotes (either single or double quotes)

         if ((code.charAt(0) == '\'') || (code.charAt(0) == '"')) {
            // Quotes are stripped only as a matching pair of the same kind: "'a'" gives "a", while
            // "'a\"" is returned unchanged.
            if ((code.charAt(0) == '\'') && (code.charAt(numChars - 1) == '\'')) {
               return code.substring(1, numChars - 1);
            }

            if ((code.charAt(0) == '"') && (code.charAt(numChars - 1) == '"')) {
               return code.substring(1, numChars - 1);
            }
         }
      }

      return code;
   }

   /**
    * Split a string into a list of strings on some particular character.
    * @param code The string to split.
    * @param splitOn The character to split the string on.
    * @param quotesOn If false, double-quoted text is kept together; if true, double quotes are ordinary characters.
    * @return List of strings of parameters for the line.
    */
   public static List<String> splitString(String code, char splitOn, boolean quotesOn) {
      List<String> tokens = new ArrayList<String>();

      char ch;
      StringBuffer token = new StringBuffer();
      boolean escaped = false;
      boolean inDoubleQuote = false;
      boolean inSingleQuote = false;

      for (int i = 0; i < code.length(); i++) {
         ch = code.charAt(i);

         if (escaped) // Escape char '\' next
         {
            escaped = false; // Done!
            token.append(ch); // Got it!
         } else if (ch == '\\') {
            // The backslash is dropped and the next character is appended literally, even a quote
            // or the separator.
            escaped = true;
         } else if (ch == '\'' || inSingleQuote) // Quoted!
         {
            // Single quotes group text whatever quotesOn is.
            if (ch == '\''
            && inSingleQuote) {
               inSingleQuote = false;
            } else {
               inSingleQuote = true;
            }

            token.append(ch);
         } else if (!quotesOn && (ch == '"' || inDoubleQuote)) {
            if (ch == '"'
            && inDoubleQuote) {
               inDoubleQuote = false;
            } else {
               inDoubleQuote = true;
            }

            token.append(ch);
         } else if (ch == splitOn) {
            // Runs of separators produce no empty tokens: "a  b" split on ' ' gives "a" and "b".
            // Quote characters stay in the token.
            if (token.length() > 0) {
               tokens.add(token.toString());
            }

            token = new StringBuffer();
         } else {
            token.append(ch);
         }
      }

      if (token.length() > 0) {
         tokens.add(token.toString());
      }

      return tokens;
   }

   /**
    * Tag class.
    */
   protected static class Tag {
      /** line number of tag in code for error reporting */
      int lineNumber;

      /** Tag name */
      String tagName;

      /** Raw text of tag */
      String rawText;

      /** HashMap of tag attributes */
      HashMap<String, String> attributes;

      /**
       * Constructor.
       */
      public Tag(String code) {
         lineNumber = -1;
         tagName = null;
         rawText = null;
         attributes = null;

         rawText = code; // keep it raw

         // Splits on spaces only, keeping double-quoted text together, so values may contain
         // spaces: img src="a b.png" alt gives name "img", src "a b.png" and alt "". Tabs and
         // newlines are not separators.
         List l = splitString(code, (char) ' ', false);

         if (l.size() > 0) {
            tagName = (String) l.get(0); // set tag name here

            // allocate hash table...

            attributes = new HashMap<String, String>();
         }

         for (int i = 1; i < l.size(); i++) {
            String line = (String) l.get(i);
            // Only the first two parts are used, so x="a=b" keeps "a=b" while a=b=c stores "b". A
            // key without '=' maps to an empty string, and a repeated key keeps its last value.
            List vals = splitString(line, (char) '=', false);

            if (vals.size() > 0) {
               String argVal = new String();

               if (vals.size() > 1) {
                  // Attempt to strip quotes from argument value.

                  String val = (String) vals.get(1);

                  argVal = stripQuotes(val);
               }

               // add attribute to hash here

               attributes.put((String) vals.get(0), argVal);
            }
         }
      }
      
      /**
       * @return line number of tag (for error reporting)
       */
      public int lineNumber() {
         return lineNumber;
      }
      
      /**
       * @param number line number to set.
       */
      public void setLineNumber(int number) {
         lineNumber = number;
      }

      /**
       * @return name of tag.
       */
      public String name() {
         return tagName;
      }

      /**
       * @param tag (String) set as name.
       */
      public void setName(String tag) {
         tagName = tag;
      }

      /**
       * @return raw text of tag.
       */
      public String fullString() {
         return rawText;
      }

      /**
       * @param keyword String of keyword it must contain.
       * @return true if it contains keyword.
       */
      public boolean containsKeyword(String keyword) {
         // look in the hash table...
         return attributes.containsKey(keyword);
      }

      /**
       * @param keyword String of keyword.
       * @return String value associated with the keyword in the tag.
       */
      public String lookup(String keyword) {
         // look in the hash table...

         if (attributes.containsKey(keyword)) {
            return attributes.get(keyword);
         } else {
            // The message carries the line number set by parseTag, so it points at the tag in the
            // source.
            throw new BadXMLException("Failed to find '" + keyword + "' attribute for tag <" + rawText + ">",
                    lineNumber);
         }
      }

      /**
       * Get the set of keys.
       * @return Set of keys.
       */
      public Set<String> getKeys() {
         return attributes.keySet();
      }

      /**
       * @param keyword
       * @return String associated with the keyword in the tag, or null if absent.
       */
      public String softLookup(String keyword) {
         // look in the hash table...

         if (attributes.containsKey(keyword)) {
            return attributes.get(keyword);
         } else {
            return null;
         }
      }

      /**
       * @param arg
       * @param val
       */
      public void setArg(String arg, String val) {
         attributes.put(arg, val);
      }

      /**
       * Dump contents of tag.
       * @param indent
       */
      void dump(String indent) {
         System.out.println(indent + "#" + tagName);

         if (attributes != null) {
            String key, val;
            Iterator it = attributes.entrySet().iterator();

            while (it.hasNext()) {
               Map.Entry entry = (Map.Entry) it.next();
               key = (String) entry.getKey();
               val = (String) entry.getValue();

               System.out.println(indent + " - " + key + " -> " + val);
            }
         }
      }
   }

   /**
    * Class representing a node in the XML parse tree.
    */
   protected static class ParseNode {
      /** String buffer */
      StringBuffer buffer = null;

      /** List of child nodes */
      ArrayList<ParseNode> children = null;

      /** Parent node */
      ParseNode parent;

      /** Boolean indicating if node is a tag */
      boolean tagFlag = false;

      /** Boolean indicating if node is a single tag */
      boolean singleTag = false;

      /** Tag info */
      Tag tagInfo;

      /**
       * Constructor.
       * @param p Parent node.
       */
      public ParseNode(ParseNode p) {
         buffer = new StringBuffer();
         children = new ArrayList<ParseNode>();
         parent = p;
         tagFlag = false;
         singleTag = false;

         if (p != null) {
            // Every node is appended to its parent when it is created, so the node being built is
            // always its parent's last child. parse relies on this to discard comment and
            // closing-tag nodes with removeLastChild.
            p.addChild(this);
         }
      }

      /**
       * Set node as a tag.
       * @param flag boolean - true if tag.
       */
      public void setTag(boolean flag) {
         tagFlag = flag;
      }

      /**
       * Check if node is a tag.
       * @return boolean - true if tag.
       */
      public boolean isTag() {
         return tagFlag;
      }

      /**
       * Set node as a single tag.
       * @param flag boolean - true if single tag.
       */
      public void setIsSingleTag(boolean flag) {
         singleTag = flag;
      }

      /**
       * Check if node is a single tag.
       * @return boolean - true if single tag.
       */
      public boolean isSingleTag() {
         return singleTag;
      }

      /**
       * Check if node is the root of the parse tree.
       * @return boolean - true if root node.
       */
      public boolean isRoot() {
         return (parent == null);
      }

      /**
       * Parse the tag in the node.
       * @param lineNumber
       */
      public void parseTag(int lineNumber) {
         tagInfo = new Tag(buffer.toString());
         tagInfo.setLineNumber(lineNumber);
      }

      /**
       * Add a child node.
       * @param child ParseNode of child.
       */
      public void addChild(ParseNode child) {
         if (children == null) {
            children = new ArrayList<ParseNode>();
         }

         children.add(child);
      }

      /**
       * Add a character to the node buffer.
       * @param ch The char to add.
       */
      public void addChar(char ch) {
         buffer.append(ch);
      }

      /**
       * Get the parent node.
       * @return The parent node (ParseNode).
       */
      public ParseNode parent() {
         return parent;
      }

      /**
       * Get the last char in the buffer.
       * @return The character in the buffer, or 0 if the buffer is empty.
       */
      public char lastChar() {
         int len = buffer.length();

         // Returning 0 for an empty buffer lets callers compare against '/' or a brace without a
         // length check.
         if (len > 0) {
            return buffer.charAt(len - 1);
         } else {
            return 0;
         }
      }

      /**
       * Get the last given number of chars in the buffer.
       * @param n The number of characters to check.
       * @return The String of characters in the buffer, or null if the buffer is empty.
       */
      public String lastChars(int n) {
         int len = buffer.length();

         if (n > len) {
            n = len;
         }

         if (len > 0) {
            return buffer.substring(len - n, len);
         } else {
            return null;
         }
      }

      /**
       * Remove the last char from the buffer.
       */
      public void trimLastChar() {
         int len = buffer.length();

         if (len > 0) {
            buffer.deleteCharAt(len - 1);
         }
      }

      /**
       * Remove the first char from the buffer.
       */
      public void trimFirstChar() {
         int len = buffer.length();

         if (len > 0) {
            buffer.deleteCharAt(0);
         }
      }

      /**
       * @return The first char in the buffer, or 0 if the buffer is empty.
       */
      public char firstChar() {
         if (buffer.length() > 0) {
            return buffer.charAt(0);
         } else {
            return 0;
         }
      }

      /**
       * @return The size of the buffer.
       */
      public int buffSize() {
         return buffer.length();
      }

      /**
       * @return The buffer as a string.
       */
      public String getBuffer() {
         return buffer.toString();
      }

      /**
       * Trace the node.
       * @param indent The amount to indent the trace.
       */
      public void trace(String indent) {

         // Parsed tags print through dump with '#'. Other nodes print '+' for a tag flag without
         // parsed tag info, and '*' for text, including quote-block contents.
         if (tagInfo != null) {
            tagInfo.dump(indent);
         } else {
            System.out.println(indent + (tagFlag ? "+" : "*") + buffer.toString());
         }

         for (int i = 0; i < children.size(); i++) {
            ParseNode child = children.get(i);
            child.trace(indent + "  ");
         }
      }

      /**
       * Remove the last child node from the parse node.
       */
      public void removeLastChild() {
         int len = children.size();

         if (len > 0) {
            children.remove(len - 1);
         }
      }

      /**
       * @return Number of children.
       */
      public int numChildren() {
         return children.size();
      }

      /**
       * Get the child at the given index.
       * @param n index of the child.
       * @return child node (ParseNode).
       */
      public ParseNode getChild(int n) {
         return children.get(n);
      }

      /**
       * Get the last child node.
       * @return The last child node.
       */
      public ParseNode getLastChild() {
         int len = children.size();

         if (len > 0) {
            return children.get(len - 1);
         } else {
            return null;
         }
      }

      /**
       * @return The node tag.
       */
      public Tag getTag() {
         return tagInfo;
      }

      /**
       * Return a list of nodes that match the given name.
       * @param name
       * @return List of nodes matching the given name.
       */
      public List<ParseNode> findChildNodesWithTag(String name) {
         List<ParseNode> nodes = new ArrayList<ParseNode>();
         for (int i = 0; i < children.size(); i++) {
            ParseNode node = getChild(i);
            // Searches direct children only and ignores case. Quote-block nodes are not tags, so
            // they never match.
            if (node.isTag() && node.getTag().name().equalsIgnoreCase(name)) {
               nodes.add(node);
            }
         }

         return nodes;
      }
   }

   /**
    * Handle bad XML.
    */
   public static class BadXMLException extends RuntimeException {
      private String snippet = null;
      int column = -1;
      int line = -1;

      /**
       * @param snippet String
       * @param column integer column in the line.
       */
      public BadXMLException(String s, String snippet, int column, int lineNumber) {
         super(s);
         this.snippet = snippet;
         this.column = column;
         line = lineNumber;
      }

      public BadXMLException(String s, int lineNumber) {
         super(s);
         line = lineNumber;
      }

      /**
       * Get the string representation of the exception.
       */
      @Override
      public String getMessage() {
         String result = super.getMessage();

         // A negative line means no single position applies, so none is reported.
         if (line >= 0) {
            result += "\nstopped at line " + line + "\n";
         }

         if (snippet == null) {
            return result;
         }

         StringBuffer s = new StringBuffer();

         // column-1 dashes put '^' under the column-th character of the snippet. Because the
         // snippet ends at the offending character, column 3 on "<a<" gives "--^".
         for (int i = 0; i < (column - 1); i++) {
            s.append('-');
         }

         s.append('^');

         return result + snippet + "\n" + s.toString();
      }
   }

}
