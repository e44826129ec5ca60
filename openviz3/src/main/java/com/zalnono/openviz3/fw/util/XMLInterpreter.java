package com.zalnono.openviz3.fw.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The purpose of <code>XMLInterpreter</code> is to take a string
 * annotated with xml-like tags and to process the tags.
 * Subclasses supply the values substituted for tag arguments and the
 * valid choices for tag attributes.
 *
 * <p>The recognized tags are <code>br</code>, <code>javascript</code>,
 * <code>var</code>, <code>loop</code>, <code>iterator</code>,
 * <code>insert</code>, <code>append</code>, <code>prepend</code>,
 * <code>replace</code>, <code>first</code> and <code>last</code>.
 * Any other tag is rejected with a <code>BadXMLException</code>.</p>
 *
 * <p>Templates are kept in the interpreter and are modified by the
 * {@link #addTemplates add_templates} and {@link #clearTemplates clear_templates} methods.</p>
 *
 * @see XMLParser
 */
public abstract class XMLInterpreter extends XMLParser {
  /**
   * Holds only the top-level tag children of strings passed to addTemplates. Text between them is
   * dropped.
   */
  private ArrayList<ParseNode> templates;  // The set of existing templates
  /**
   * Both maps are keyed by iterator name. An inner loop with the same name overwrites the outer
   * entry and removes it on exit, so nested loops need distinct names.
   */
  private HashMap<String,List<String>> loopValues; // a map to hold values for a loop
  private HashMap<String,Integer> loopIndices; // a map to hold the indices for a loop

  /**
   * Create an interpreter with no templates.
   */
  public XMLInterpreter() {
    templates = new ArrayList<ParseNode>();
    loopValues = new HashMap<String,List<String>>();
    loopIndices = new HashMap<String,Integer>();
    
  }
  
  /**
   * Evaluate all of the tags in a string and generate a new string
   * with these tags issued.
   * @param inputString A string optionally containing special <code>
   * XMLInterpreter</code> tags.
   * @return The string with all interpreter tags replaced appropriately.
   */
  public String expandTemplate(  final String inputString ) {
    // Yields null both when nothing parses and when expansion writes no text. Callers get null,
    // never "".
    return expandTemplate(parseString( inputString ));
  }
  
  /**
   * Expand all templates of a given type.
   * @param type The name of the type of a template to expand.
   */
  public void expandTemplateType( String type ) {
    // Find all templates of the right type
    Iterator<ParseNode> iter = templates.iterator();
    ParseNode node;
    while(iter.hasNext()) {
      node = iter.next();
      // Matching is on the tag name. Expansion uses a null buffer, so only validation, subclass
      // side effects and exceptions result.
      if ( node.getTag().name().equals(type) ) { 
        expandTemplatePseudo(node);
      }
    }
  }

  /**
   * Generate a list of all templates of a given type.
   * @param type A string indicating the type of templates to retrieve.
   * @return The set of all templates of
   * that type.
  */ 
  public List<ParseNode> getAllTemplatesOfType( String type ) {
    List<ParseNode> result = new ArrayList<ParseNode>();
    Iterator<ParseNode> iter = templates.iterator();
    ParseNode node;
    while(iter.hasNext()) {
      node = iter.next();
      if ( node.getTag().name().equals(type) ) {
        result.add(node);
      }
    }
    return result;
  }

  /**
   * Erase the set of all templates.
   */  
  public void clearTemplates() {
    // Loop state is kept; reset() clears that as well.
    templates.clear();
  }
  /**
   * Initialize the interpreter - deletes any templates for re-use 
   */
  public void reset(){
    templates.clear();
    templates = new ArrayList<ParseNode>();
    loopValues.clear();
    loopValues = new HashMap<String,List<String>>();
    loopIndices.clear();
    loopIndices = new HashMap<String,Integer>();
  }

  /**
   * Add the set of all templates defined in the <code>s</code> string to 
   * the templates already in the interpreter
   * @param s A string containing a set of templates.
   * @return true if <code>s</code> contained at least one
   * template declaration.
   */  
  public boolean addTemplates( final String s ) {
    boolean result = false;
    ParseNode top = parseString(s);
    if ( top == null ) {
        return false;
    }
    for ( int i = 0; i < top.numChildren(); i++ ) {
      ParseNode child = top.getChild(i);
      if ( child.isTag() ) {
        templates.add(child);
        result = true;
      }
    }
    return result;
  }
  
  /**
   * Split the rangeString into space-separated range descriptions and search for
   * an entry with the given name.  If an entry with that name is found, then
   * check if the value is in that range.  This method provides a convenient
   * way to determine if a particular object should use a range
   * attribute in a range tag
   */
  public boolean numberInRange( final int objectNumber, final String name, final String rangeString ) {
    // rangeString holds space-separated "name:list" entries, or just "all". With "cells:1-4,7" and
    // name "cells", 3 and 7 are in range and 5 is not. A name with no entry counts as in range.
    if ( rangeString == null ) 
      throw new NullPointerException();
 
    if ( rangeString.equals("all") ) {
       return true;
    }
    List<String> strings = splitString(rangeString, ' ', false);
    for( int i = 0; i < strings.size(); i++ ) {
      String str = strings.get(i).trim();
      if ( str.startsWith(name + ":") ) {
        // found - so check the range
        return matchesRangeList(objectNumber, str.substring(str.indexOf(':')+1));           
      }
    }
    // no entry for this name: treat it as in range
    return true;
  }
  
  // see if a given index is in the list.  a range is either a single number or
  // a set of two numbers, separated by a dash.  no spaces.  If it contains the string "all"
  // it is always true
  private boolean matchesRangeList( final int index, final String rangeString ) {
    // Items are tried in order and the first match returns. With "1-4,x", index 2 returns true
    // before "x" is parsed. A non-numeric item reached during the scan throws, with line -1
    // because no tag is known here.
    if ( rangeString == null ) {
      throw new NullPointerException();
    }

    if ( rangeString.equals("all") )  // treat "all" as keyword
      return true;
    
    List<String> strings = splitString(rangeString, ',', false);
    String s;
    for( int i = 0; i < strings.size(); i++ ) {
      s = strings.get(i);
      int p = s.indexOf('-');
      try {
        if ( p == -1 ) { // no dash
          if (Integer.valueOf(s).intValue() == index)
            return true;
        }
        else { // look for bottom and top range; 
          String numberStart = s.substring(0,p);
          String numberEnd = s.substring(p+1);
          if (Integer.valueOf(numberStart).intValue() <= index && 
              Integer.valueOf(numberEnd).intValue()  >= index) {
            return true;
          }
        }
      }
      catch( Exception orig ) {
        throw new BadXMLException("Invalid format for range: " + rangeString, -1);
      }
    }
    return false;
  }
  
  /**
   * Expand a template without collecting any output.
   * @param templateElt A tag with one <em>Template</em> element.
   */
  protected void expandTemplatePseudo( ParseNode templateElt ) {
    expandNode ( templateElt, null );
  }

  /**
   * Expand a template definition and return the string which would 
   * result.
   * @param elt A tag with one <em>Template</em> element.
   * @return the string defined by <code>elt</code>, or null if it is empty.
   */
  protected String expandTemplate( ParseNode elt ) {
    StringBuffer resultBuf = new StringBuffer();
    expandNode( elt, resultBuf );
    if ( resultBuf.length() == 0 )
      return null;
    else
      return resultBuf.toString();
  }
  
  /**
   * An unknown key yields a null result from the subclass and throws. "bad scope" is a sentinel
   * string from the subclass and also throws, so a return always holds a usable value.
   */
  private String requireTagArgument( Tag tag, String key ) {
    String result = getTagArgument( key );
    if ( result == null ) {
      throwInvalidArgument( tag, key );
    }
    else if ( result.equals( "bad scope" ) ) {
      throw new BadXMLException("The argument '" + key + "' for tag <" + tag.fullString() + ">" +
                                "  could not be interpreted", tag.lineNumber() );
    }
    return result;
  }
  private List<String> requireTagArgumentList( Tag tag, String key ) {
    List<String> list = getTagArgumentList( key );
    if ( list == null ) {
      throwInvalidArgument( tag, key );
    }
    return list;
  }
  
  private void throwInvalidArgument( Tag tag, String key ) {
    throw new BadXMLException("Invalid argument '" + key + "' for tag <" + tag.fullString() + ">", tag.lineNumber() );
  }

  /**
   * attrList is '|'-separated. Any attribute not listed is rejected, and listed ones remain
   * optional.
   */
  private void checkAllowedAttributes( Tag tag, String attrList ) {
    List<String> list = splitString( attrList, '|', false );
    Collection<String> c = tag.getKeys();
    Iterator<String> iter = c.iterator();
    String attr;
    while( iter.hasNext() ) {
      attr = iter.next();
      if ( !list.contains(attr) ) {
        throw new BadXMLException("Invalid attribute '" + attr + "' for tag <" + tag.fullString() + ">", tag.lineNumber() );
      }
    }
  }
  
  private void validateArgument( Tag tag, String key, boolean soft ) {
    String arg = soft ? tag.softLookup(key) : tag.lookup(key);
    validateArgumentChoice( tag, key, arg );
  }
  
  /**
   * validArgs has the form "vertex|cell*|(null)": the '*' marks the default and "(null)" allows a
   * missing value. The scan stops at "(null)", so the '*' entry must come before it. With
   * "(null)|cell*", a missing value stays missing instead of becoming "cell".
   */
  private void validateArgumentChoice(  Tag tag, String key, String arg ) {
    String validArgs = getValidTagArguments( tag, key );
    List<String> list = splitString( validArgs, '|', false );
    String defaultValue = null;
    boolean nullAllowed = false;
    boolean found = false;
    String match;
    for( int i = 0; i < list.size(); i++ ) {
      match = list.get(i);
      if ( match.endsWith( "*" ) ) { 
        match = match.substring(0,match.length()-1);
        defaultValue = match;
      }
      if ( arg == null ) {
        if (match.equals("(null)")) {
          nullAllowed = true;
          break;
        }
      }
      else if ( arg.equals( match ) ) {
        found = true;
        break;
      }
    }
    if ( !found ) {
      // a missing argument is accepted when "(null)" is allowed, and takes the default value if any
      if ( nullAllowed ) {
        if ( defaultValue != null ) {
          tag.setArg(key,defaultValue);
        }
        return;
      }
      throw new BadXMLException("Invalid argument for '" + key + "' in tag <" + tag.fullString() + ">: " +
                                "valid choices are [" + validArgs + "]", tag.lineNumber() );
    }   
  }

  /**
   * A missing value becomes "all". Each entry must be "name:list". The name is checked against the
   * choices for key "range", whatever key is passed. Each list item must be digits or
   * digits-digits: "1-4" and "7" pass, while "-3", "4-" and "1-2-3" fail.
   */
  private void validateRangeArgument( Tag tag, String key, boolean soft ) {
    String arg = soft ? tag.softLookup(key) : tag.lookup(key);
    if ( arg == null ) {
      tag.setArg(key,"all");
      return;
    }
    if ( arg.equalsIgnoreCase("all") ) {
      return;
    }
    List<String> strings = splitString( arg, ' ', false );
    String str;
    for( int i = 0; i < strings.size(); i++ ) {     
      str = strings.get(i).trim();
      if (str.length() == 0)
        continue;
      List<String> list = splitString(str,':',false);
      if (list.size() != 2 ) {
        throw new BadXMLException("Invalid range format '" + str + "' in tag <" + tag.fullString() + ">", 
                tag.lineNumber() );
      }
      validateArgumentChoice( tag, "range", list.get(0) );  
      // get the entries for this range
      list = splitString(list.get(1), ',', false);
      for( int j = 0; j < list.size(); j++ ) {
        String rangeType = list.get(j);
        int hyphenIndex = rangeType.length()-1;
        boolean sawHyphen = false;
        boolean valid = true;
        for( int k = 0; k <= hyphenIndex; k++ ) {
          char ch = rangeType.charAt(k);
          if (( k == 0 || k == hyphenIndex )) {
            if (!Character.isDigit(ch)) {
               valid = false;
               break;
            }
          }
          if ( ch == '-' ) {
            if ( sawHyphen ) {
              valid = false;
              break;
              }
              sawHyphen = true;
            }
            else if (!Character.isDigit(ch)) {
              valid = false;
              break;
            }
          }
          if ( !valid ) {
            throw new BadXMLException("Invalid range format for '" + key + "' in tag <" + tag.fullString() + ">", 
            tag.lineNumber() );
          }
        }
    }
  }
  
  /**
   * A null resultBuf means a pseudo expansion: validation and subclass calls still run but no text
   * is produced. Returning false stops the whole expansion, and an unknown tag throws.
   */
  protected boolean handleTag( ParseNode elt, StringBuffer resultBuf ) {
    Tag tag = elt.getTag();
    String tagString = tag.name();
    if ( tagString.equals("br") ) {
      if ( resultBuf != null ) {
        resultBuf.append("\r\n");
      }
    }
    else if ( tagString.equals("javascript") ) {
      if ( resultBuf != null ) {
        // wrap javascript into a CDATA section so
        // any scripts containing special characters don't choke the page
        resultBuf.append("<script type=\"text/ecmascript\">\n <![CDATA[\r\n");
      }
      if (!expandChildren( elt, resultBuf ) ) {
        return false;
      }
      if ( resultBuf != null ) {
        // close the CDATA section and the script element
        resultBuf.append("]]>\n</script>" + "\r\n");
      } 
    }
    else if ( tagString.equals("var") ) {
      checkAllowedAttributes(tag,"type|nullstring");
      String type = tag.lookup("type");
      // The null string applies to this one lookup and is cleared right after it.
      String nullString = tag.softLookup("nullstring");
      if ( nullString != null ) {
        setNullString(nullString);  
      }         
      if ( resultBuf != null ) {
        String value = requireTagArgument(tag, type);
        setNullString(null);
        if ( value == null ) {
          return false;
        }
        resultBuf.append(value);
      }
      else if ( nullString != null ) {
        setNullString(null);
      }
    }
    else if ( tagString.equals("loop") ){
      // expand the children once for each value of the iterator argument
      checkAllowedAttributes(tag,"iterator");
      String type =tag.lookup("iterator");
      List<String> valueList = requireTagArgumentList( tag, type );
      if ( valueList == null ) 
        return false;
      // The stored list lets nested <iterator> tags read valueList[index]. An empty list expands
      // the children zero times.
      loopValues.put(type, valueList);
      
      for (int i=0; i < valueList.size(); i++ ) {
        loopIndices.put(type, Integer.valueOf(i));
        if (!expandChildren( elt, resultBuf ))
          return false;
      }
      loopValues.remove(type);
      loopIndices.remove(type);
    }
    else if ( tagString.equals("iterator") ){
      // returns the current value from an enclosing <loop>
      checkAllowedAttributes(tag,"type");
      String type = tag.lookup("type");
      List<String> valueList = loopValues.get(type);
      if (valueList == null)
        throwInvalidArgument(tag, type);
      // The type is checked first because throwInvalidArgument throws, so this lookup runs only
      // inside a matching <loop>.
      int index = loopIndices.get(type).intValue();
      if ( resultBuf != null )
        resultBuf.append(valueList.get(index));
    }
    else if ( tagString.equals("insert") ) {
      checkAllowedAttributes(tag,"tag|foreach|range");      
      validateArgument( tag, "foreach", true );   
      validateRangeArgument( tag, "range", true ); 
      // Only attributes are validated here. The children are expanded in place, and no insertion
      // is done by this class.
      if (!expandChildren( elt, resultBuf ) ) {
        return false;
      }
    }
    else if ( tagString.equals("append") || tagString.equals("prepend") || tagString.equals("replace") || 
                    tagString.equals("first") || tagString.equals("last") ) {
      checkAllowedAttributes(tag,"tag|foreach|range");      
      validateArgument( tag, "foreach", true );       
      validateRangeArgument( tag, "range", true ); 
      if (!expandChildren( elt, resultBuf ) ) {
        return false;
      }  
    }
    else {  
      throw new BadXMLException("unrecognized tag <" + tag.fullString() + ">",tag.lineNumber());
    }
    return true;
  }

  private boolean expandChildren( ParseNode top, StringBuffer resultBuf ) {
    for( int i = 0; i < top.numChildren(); i++ ) { 
      ParseNode child = top.getChild(i);
      if ( !expandNode( child, resultBuf ) ) {
        return false;
      }
    }
    return true;    
  }
  
  /**
   * A null node stops the expansion. A text node emits its buffer, then its children.
   */
  private boolean expandNode( ParseNode elt, StringBuffer resultBuf ) {
    if ( elt == null ) {
      return false;
    }
    if ( elt.isTag() ) {
      if ( !handleTag( elt, resultBuf ) ) {
        return false;
      }
    }
    else {
      if ( resultBuf != null ) {
        resultBuf.append( elt.getBuffer() );
      }
      expandChildren( elt, resultBuf );
    }
    return true;
  }
  
  /**
   * Return the '|'-separated valid values for a particular tag and key.
   * A trailing '*' marks the default value and "(null)" allows a missing value.
   * @param tag The tag being processed.
   * @param key The name of the key in the attribute.
   */
   protected abstract String getValidTagArguments( final Tag tag, final String key );
   
   /**
   * Get the string which should be substituted for an attribute key.  Subclasses 
   * must override this method to provide their processing capability
   * @param key A string indicating the attribute.
   * @return null indicates error.
   */  
  protected abstract String getTagArgument( final String key );

  /**
   * Set the string which should be substituted if <code>getTagArgument</code> 
   * returns a null value.  If the nullString is set to null, then the result
   * of a null value argument is to do nothing
   * @param nullString The string to substitute for a null value.
   */   
  protected abstract void setNullString( final String nullString );
  
  /**
   * Get an array of arguments for an attribute.
   * @param key A string indicating the attribute.
   * @return a list of retrieved values to substitute for the key for iterations;
   * null indicates error.
   */
  protected abstract List<String> getTagArgumentList( final String key );
}
