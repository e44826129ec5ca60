/*
 * Base for parsers whose traverse sends font settings and text runs to an IParseTextVisitor.
 */
package com.zalnono.openviz3.fw.text;

import java.awt.Color;

public abstract class TextParserBase
{
    public abstract void traverse(TextProperty property, Color color, IParseTextVisitor t, int i, int j, double d);
}
