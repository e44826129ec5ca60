package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ImageMapAreaParser is used to parse the table entry values of image map areas
 * and create the appropriate string for a specific field datapoint. Tags are
 * specified with the following syntax: &lt;Array0&gt;. The tags
 * &lt;ItemIndex&gt; and &lt;SeriesIndex&gt; are replaced by the item and
 * series index. Keywords can also be loaded that correspond to the tags. For
 * example, after i.loadKeyword("Temperature", 0); the tag
 * &lt;Temperature&gt; is replaced like &lt;Array0&gt;. Unknown tags are left
 * as they are.
 */
public class ImageMapAreaParser {

    /**
     * Built once by the constructor and never changed afterwards, so getString only walks this
     * list.
     */
    protected ArrayList<Token> _tokens;

    /**
     * While this is null, the formatters' own null string is left untouched.
     */
    private String nullString = null;

    /**
     * Values are Integer data array indices from loadKeyword or String text from loadValueKeyword.
     * Loading the same keyword again replaces its earlier value.
     */
    private HashMap<String, Object> keywords;

    private CurrencyFormat currencyFormat;

    private NumberFormat numberFormat;

    /**
     * Constructor
     * 
     * @param tableEntryValues
     *            The table entry values to parse.
     */
    public ImageMapAreaParser(String tableEntryValues) {
        _tokens = new ArrayList<Token>();
        keywords = new HashMap<String, Object>();
        currencyFormat = null;
        numberFormat = null;

        // tokenize the input string for quick parsing later
        tokenize(tableEntryValues);
    }

    /**
     * Set the null string.
     * 
     * @param str
     *            the string to represent null values
     */
    public void setNullString(String str) {
        nullString = str;
    }

    /**
     * Get the null string.
     * 
     * @return the string to represent null values
     */
    public String getNullString() {
        return nullString;
    }

    /**
     * Load an array of string and int keywords into this parser.
     * 
     * @param keyword
     *            the keywords
     * @param value
     *            the values to load
     */
    public void loadKeywords(String[] keyword, int[] value) {
        // value must be at least as long as keyword. Extra values are ignored, and a shorter array
        // throws ArrayIndexOutOfBoundsException.
        int numKeywords = keyword.length;
        for (int i = 0; i < numKeywords; ++i) {
            loadKeyword(keyword[i], value[i]);
        }
    }

    /**
     * Load a keyword whose value is the formatted first value of the array.
     * 
     * @param keyword
     *            the keyword
     * @param array
     *            the array holding the new keyword value
     */
    public void loadValueKeyword(String keyword, Array array) {
        // Element 0 is formatted once, here. Later changes to the null string or to the formats do
        // not alter this keyword's text.
        NullMask mask = new NullMask();
        ArrayFormatter formatter = new ArrayFormatter(array, mask);

        // set the null string
        if (nullString != null) {
            formatter.setNullString(nullString);
        }
        // BigDecimal data uses the currency format, and float and double data use the number
        // format. Other types keep the formatter's own settings.
        Class clazz = array.getDataClass();
        if (clazz == BigDecimal.class) {
            formatter.setCurrencyFormat(currencyFormat);
        } else if (clazz == float.class || clazz == double.class) {
            formatter.setNumberFormat(numberFormat);
        }

        // format the data array
        String data = formatter.getString(0);
        keywords.put(keyword, new String(data));
    }

    /**
     * Load a new keyword into this parser.
     * 
     * @param keyword
     *            the keyword
     * @param value
     *            the data array index for this keyword.
     */
    public void loadKeyword(String keyword, int value) {
        keywords.put(keyword, new Integer(value));
    }

    /**
     * Clear out the keywords from this parser.
     */
    public void clearKeywords() {
        keywords.clear();
    }

    /**
     * Set the CurrencyFormat for formatting purposes.
     * 
     * @param currencyFormat
     *            the new currency format
     */
    public void setCurrencyFormat(CurrencyFormat currencyFormat) {
        this.currencyFormat = currencyFormat;
    }

    /**
     * Set the NumberFormat for formatting purposes.
     * 
     * @param numberFormat
     *            the new number format
     */
    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    /**
     * Using the specified item index to parse the table entry values passed
     * into the constructor.
     * 
     * @param seriesIndex
     *            the series index of the item to parse.
     * @param itemIndex
     *            the item index to parse.
     * @param dataArrayCollection
     *            the data array collection to get the data from.
     * @return the parsed string.
     */
    public String getString(
        int seriesIndex,
        int itemIndex,
        IDataArrayCollection dataArrayCollection) {
        String parsedString = new String();

        // get the number of data arrays to do some range checking
        int numDataArrays = dataArrayCollection.getNumDataArrays();

        // loop through each token
        int numTokens = _tokens.size();
        Token t;
        for (int i = 0; i < numTokens; ++i) {
            t = _tokens.get(i);
            if (t.getIsTag()) {
                // Tags match case-sensitively. ItemIndex, SeriesIndex and the Array prefix followed
                // by an int are checked before keywords, so a keyword with one of those names is
                // never looked up.
                String tag = t.getToken();

                // handle special ItemIndex and SeriesIndex tags
                if (tag.equals("ItemIndex")) {
                    String str = Integer.toString(itemIndex);
                    parsedString += str;
                } else if (tag.equals("SeriesIndex")) {
                    String str = Integer.toString(seriesIndex);
                    parsedString += str;
                } else if (isArrayIndexTag(tag)) {
                    // the number after "Array" is the data array index
                    int index = 0;
                    // The text after "Array" parses as an int here. "<Array>" or "<ArrayX>" is
                    // handled as a keyword or an unknown tag below.
                    index = Integer.parseInt(tag.substring(5));

                    // An index outside 0..numDataArrays-1 yields a fixed message in place of the
                    // value.
                    if (index >= 0 && index < numDataArrays) {
                        String str =
                            formatDataArray(index, itemIndex, dataArrayCollection);
                        parsedString += str;
                    } else {
                        parsedString += "data array index out of range";
                    }
                } else {
                    // check to see whether the tag is a keyword
                    Object keywordValue = keywords.get(tag);
                    if (keywordValue == null) {
                        // Unknown tags are written back with their angle brackets, so "<Foo>"
                        // stays "<Foo>".
                        parsedString += "<" + tag + ">";
                    } else if (keywordValue instanceof Integer) {
                        Integer keywordInteger = (Integer) keywords.get(tag);
                        if (keywordInteger != null) {
                            int index = keywordInteger.intValue();

                            if (index >= 0 && index < numDataArrays) {
                                String str =
                                    formatDataArray(index, itemIndex, dataArrayCollection);
                                parsedString += str;
                            } else {
                                parsedString += "data array index out of range";
                            }
                        }
                    } else if (keywordValue instanceof String) {
                        String keywordString = (String) keywords.get(tag);
                        if (keywordString != null) {
                            // String keyword values are inserted as they are, with no further
                            // formatting.
                            parsedString += keywordString;
                        }
                    }
                }
            } else {
                parsedString += t.getToken();
            }
        }
        return parsedString;
    }

    /**
     * Check whether a tag is "Array" followed by an int data array index.
     * 
     * @param tag
     *            the tag to check
     * @return true if the tag names a data array index
     */
    private static boolean isArrayIndexTag(String tag) {
        if (!tag.startsWith("Array")) {
            return false;
        }
        try {
            Integer.parseInt(tag.substring(5));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Format the specified item of a data array of the collection.
     * 
     * @param arrayIndex
     *            the index of the data array to format.
     * @param itemIndex
     *            the item index to format.
     * @param dataArrayCollection
     *            the collection to use.
     * @return the formatted string.
     */
    private String formatDataArray(
        int arrayIndex,
        int itemIndex,
        IDataArrayCollection dataArrayCollection) {
        // create a formatter for this data array
        IDataArray dataArray = dataArrayCollection.getDataArray(arrayIndex);
        // A new formatter is built per call, so null string and format changes apply from the next
        // getString on.
        ArrayFormatter formatter = new ArrayFormatter(dataArray);

        // set the null string
        if (nullString != null) {
            formatter.setNullString(nullString);
        }
        Class c = dataArray.getDataClass();
        if (c == BigDecimal.class) {
            formatter.setCurrencyFormat(currencyFormat);
        } else if (c == float.class || c == double.class) {
            formatter.setNumberFormat(numberFormat);
        }

        // format the data array
        return formatter.getString(itemIndex);
    }

    /**
     * Break this string into tokens for quick parsing later.
     * 
     * @param str
     *            the string to tokenize
     */
    private void tokenize(String str) {
        // A null str throws NullPointerException here.
        int size = str.length();
        int textStart = 0, keywordStart = 0;
        boolean lastCharWasTag = false;
        for (int i = 0; i < size; ++i) {
            char c = str.charAt(i);
            // A second '<' before a '>' restarts the tag, so "a<b<c>" yields the text "a<b" and
            // the tag "c".
            if (c == '<') {
                // we've started a new keyword
                lastCharWasTag = true;
                keywordStart = i + 1;
            } else if (c == '>' && lastCharWasTag == true) {
                // we've found the end of a keyword, store the previous text
                // token and the new keyword token
                int keywordEnd = i;

                // Add the previous string if not empty
                if (keywordStart - 1 > textStart) {
                    // The text token ends just before the '<'. Empty text between two tags adds no
                    // token.
                    _tokens.add(new Token(str.substring(
                        textStart,
                        keywordStart - 1), false));
                }

                // Add the new tag to the array
                _tokens.add(new Token(str.substring(keywordStart, keywordEnd),
                    true));
                // An empty tag "<>" becomes the tag "", which is not a keyword and is printed back
                // as "<>".
                lastCharWasTag = false;
                keywordStart = i + 1;
                // Text resumes after the '>'. A '>' with no open tag and an unclosed '<' both stay
                // in the text. The final text token is always added, so empty input gives one
                // empty token.
                textStart = keywordStart;
            }
        }
        // add the last token to the list
        _tokens.add(new Token(str.substring(textStart, str.length()), false));
    }

    /**
     * Contains information about a string token.
     */
    protected class Token {

        /**
         * Both fields are set only by the constructor and have no setters.
         */
        private boolean isTag;

        private String token;

        /**
         * Constructor.
         * 
         * @param token
         *            the string
         * @param isTag
         *            whether this string is a keyword or normal text
         */
        Token(String token, boolean isTag) {
            this.isTag = isTag;
            this.token = token;
        }

        /**
         * Get whether this string token is a tag (keyword) or normal text.
         * 
         * @return true if it's a tag
         */
        public boolean getIsTag() {
            return isTag;
        }

        /**
         * Get the string value of this string token.
         * 
         * @return the text
         */
        public String getToken() {
            return token;
        }
    };

}
