/*
 * Keeps an image map area template and rebuilds it with the Value tag replaced by a given string.
 */
package com.zalnono.openviz3.dial;

import com.zalnono.openviz3.fw.util.ImageMapAreaParser;

class DialNeedleImageMapAreaParser 
extends ImageMapAreaParser
{
    private String template;
    
    DialNeedleImageMapAreaParser(String s)
    {
        super(s);
        template = s;
    }
    
    String getTemplate()
    {
        return template;
    }

    /**
     * Walks the tokens parsed by the superclass: a Value tag becomes the given value, other tags
     * are rewritten in angle brackets and text is copied as is. For example, tokens "v=", tag
     * Value and tag Id with value "42" give "v=42<Id>", and no tokens give an empty string.
     */
    public synchronized String getString(String value)
    {
        String str = new String();
        for (int i = 0; i < _tokens.size(); i++)
        {
            Token t = _tokens.get(i);
            if (t.getIsTag())
            {
                String tag = t.getToken();
                // The "Value" tag is replaced by the given value, other tags are kept
                if (tag.equals("Value"))
                {
                    str = str + value;
                }
                else
                {
                    str = str + "<" + tag + ">";
                }   
            }
            else
            {
                str = str + t.getToken();
            }
        }

        return str;
    }
}
