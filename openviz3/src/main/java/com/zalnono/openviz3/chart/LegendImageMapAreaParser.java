/*
 * Expands a parsed image-map template for one legend item, replacing the Value tag with a supplied
 * string and the ItemIndex tag with the item number.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.util.ImageMapAreaParser;

class LegendImageMapAreaParser extends ImageMapAreaParser
{
    /**
     * Keeps the raw template text so getText can return it unchanged.
     */
    private String text;
    
    LegendImageMapAreaParser(String text)
    {
        super(text);
        this.text = text;
    }
    
    String getText()
    {
        return text;
    }

    /**
     * Walks the superclass's tokens in order: literal tokens are copied, and unknown tags are
     * written back in angle brackets. Example: tokens "id=", tag ItemIndex, tag Foo with item 3
     * give "id=3<Foo>".
     */
    String expandTemplate(int item, String valueStr)
    {
        String mapString = new String();
        
        for (int j = 0; j < _tokens.size(); j++)
        {
            Token token = _tokens.get(j);
            if (token.getIsTag())
            {
                String t = token.getToken();
                if (t.equals("Value"))
                { // VALUE
                    mapString += valueStr;
                }
                else if (t.equals("ItemIndex"))
                { // ITEM_INDEX
                    mapString += Integer.toString(item);
                }
                else
                {
                    mapString += "<" + t + ">";
                }
            }
            else
            {
                mapString += token.getToken();
            }
        }
        return mapString;
    }

}
