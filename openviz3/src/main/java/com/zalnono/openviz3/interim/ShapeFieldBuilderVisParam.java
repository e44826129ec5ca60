/*
 * Distinct power-of-two bit flags that callers OR together into the option mask that
 * ShapeFieldBuilder.setVisibility translates into render flags.
 */
package com.zalnono.openviz3.interim;

public class ShapeFieldBuilderVisParam
{
    public static final int EDGES = 1;
    public static final int FACES = 2;
    public static final int CORNERS = 4;
    public static final int SKELETON = 8;
    
    public static final int EDGENORMALS = 16;
    public static final int FACENORMALS = 32;
    public static final int CORNERNORMALS = 64;
}
