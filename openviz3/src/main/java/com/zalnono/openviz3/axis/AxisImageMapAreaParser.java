/*
 * Fills an axis image-map template for one value by walking the tokens kept by the parent parser
 * in order. Literal text is copied, the Value tag is replaced by the given value, and the level
 * variant also replaces the Level tag. Any other tag is rebuilt as "<name>" so a later pass can
 * still fill it.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.util.ImageMapAreaParser;

class AxisImageMapAreaParser 
	extends ImageMapAreaParser
{
	// construction
	AxisImageMapAreaParser (String template)
	{
		super (template);
		m_template = template;
	}
	String getTemplate() 
	{
		return m_template;
	}
	// replaces the <Value> tag with the given value; other tags are kept as written
	String tokenize (String AxisValue)
	{
		String mappingString = new String();
		for (int i = 0; i < _tokens.size (); i++) 
		{
			Token t = _tokens.get(i);
			if (t.getIsTag()) 
			{
				String Tag = t.getToken();
				if (Tag.equals("Value"))
				{
					mappingString += AxisValue;
				}
				else 
				{
					// A Level tag also stays as "<Level>" here; only fillTemplateWithLevel
					// substitutes it.
					mappingString += "<" + Tag + ">";
				}
			} 
			else 
			{
				mappingString += t.getToken();
			}
		}
		return mappingString;
	}
	String fillTemplateWithLevel (String AxisValue, int level)
	{
		String mappingString = new String();
		for (int i = 0; i < _tokens.size (); i++) 
		{
			Token t = _tokens.get(i);
			if (t.getIsTag()) 
			{
				String Tag = t.getToken();
				if (Tag.equals("Value"))
				{
					mappingString += AxisValue;
				}
				else if (Tag.equals("Level"))
				{
					// The int is appended as decimal text, so level 2 yields "2".
					mappingString += level;
				}
				else 
				{
					mappingString += "<" + Tag + ">";
				}
			} 
			else 
			{
				mappingString += t.getToken();
			}
		}
		return mappingString;
	}	
	// member data
	private String m_template;
}
