/*
 * Lets a node report glyph extents as an ArrayPointFloat3 for a given Context and model matrix,
 * and say whether it has glyphs.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;

public interface IGeometrySceneNode
{
    public abstract ArrayPointFloat3 getGlyphExtents(com.zalnono.openviz3.viewer.Context context, Matrix4x4 extentModelMatrix);

    public abstract boolean getHasGlyphs();
}
