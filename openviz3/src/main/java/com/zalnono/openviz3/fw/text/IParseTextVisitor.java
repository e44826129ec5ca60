package com.zalnono.openviz3.fw.text;

import java.awt.Color;

/**
 * A visitor for parsed text
 */
interface IParseTextVisitor {

	/**
	 * Called when a new text segment starts
	 * @param run The new text segment
	 */
	void handleRun(String run);
	
	/**
	 * Called when a line-break is found
	 */
	void handleBreak();
	
	/**
	 * Called when a character reference is found
	 * @param charCode The character code in the character reference
	 */
	void handleRef(int charCode);
	
	/**
	 * Called to set the font for the text
	 * @param font The font description
	 */
	void setFont(DVCFont font);

	/**
	 * Called to set the size of the text
	 * @param size The font size expressed in RMU
	 */
	void setSize(double size);
	
	/**
	 * Called to set the color for the text
	 * @param color The color
	 */
	void setColor(Color color);
	
	/**
	 * Vertical pixel offset that BitmapTextVisitor adds to the baseline of following runs.
	 */
	void setYOffset(int yOffset);

	/**
	 * Called when a style is turned on or off<p>
	 * This is only necessary for italics
	 * @param styleType the style type (for now, only italics)
	 * @param on if true style is on  
	 */
	void setStyle(FontStyleEnum styleType, boolean on);
	
	/**
	 * Called to set the font family for the text
	 * @param familyString The family string
	 */
	void setFamily(String familyString);
	
	/**
	 * Called to begin a push.  This probably only has meaning for setting
	 * font, size, and color. 
	 */
	void startPush();
	
	/**
	 * Called to end a push.  This probably only has meaning for setting
	 * font, size, and color.
	 */
	void endPush();
	
	/**
	 * BitmapTextVisitor ignores pop, as it does push.
	 */
	void pop();

}
