package com.zalnono.openviz3.cognos;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.layout.Viewport25D;

/**
 * Cognos only implementation of AWTRenderer.
 */
public class AWTRenderer extends com.zalnono.openviz3.viewer.AWTRenderer {
    /**
     * Epsilon of 1/1000 float.
     **/
    public static final float DEFAULT_COGNOS_EPSILON_FLOAT = 1f/1000f;

/**
 * Constructor.
 */
public AWTRenderer() {
    super();

    // Single-pass transparency.
    _doesTwoPassTransparency = false;

    // The Cognos painter, with antialiasing not preferred.
    _painter = new AWTPainter(false);

    _generatesImageMaps = true;

}

/**
 * Overrides super to set _computeZFudge properly.
 *
 * @param viewport The viewport
 * @param fwViewport The framework Viewport, if available
 * @param drawPassEnum The current draw pass.
 *
 * @return the traverser result
 */
@Override
public TraverserResultEnum startViewport(IViewport viewport, Viewport fwViewport, DrawPassEnum drawPassEnum) {
    PointFloat2 obliqueVector = null;

    if (viewport instanceof Viewport25D) {
        Viewport25D viewport25D = (Viewport25D) viewport;
        obliqueVector = viewport25D.getObliqueProjectionVector();
    }

    // A null vector, as for any viewport that is not a Viewport25D, keeps Z fudge on. Only a
    // vector within 1/1000 of zero turns it off. This is set before the superclass starts the
    // viewport, so it applies to this viewport.
    if (obliqueVector != null && obliqueVector.isZero(DEFAULT_COGNOS_EPSILON_FLOAT)) {
        // Zero oblique projection vector: no Z fudge
        super.setComputeZFudge(false);
    } else {
        super.setComputeZFudge(true);
    }

    return super.startViewport(viewport, fwViewport, drawPassEnum);
}

/**
 * Set printer DPI.
 */
@Override
protected void setPrinterDPI(float printerDPI) {
    super.setPrinterDPI(printerDPI);
}
}
