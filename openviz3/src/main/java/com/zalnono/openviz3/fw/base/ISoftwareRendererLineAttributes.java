/*
 * Extends ILineAttributes with a flag for precise super-sampled lines.
 */
package com.zalnono.openviz3.fw.base;

public interface ISoftwareRendererLineAttributes extends ILineAttributes {
    public boolean getPreciseSuperSampledLines();

    public void setPreciseSuperSampledLines(boolean preciseSuperSampledLines);
}
