package com.zalnono.openviz3.cognos;

import com.zalnono.openviz3.viewer.renderer.paint.IPixelBuffer;

/**
 * Cognos specific ImageMaker.
 */
public class ImageMaker extends com.zalnono.openviz3.viewer.ImageMaker implements ISceneTreeMeasurer {

/**
 * Constructor
 */
public ImageMaker() {
    // Both shorter constructors end with the name "Image Maker" and an empty license string.
    this("Image Maker");
}

/**
 * Constructor
 */
public ImageMaker(String name) {
    // Ignore name
    this("Image Maker", "");
}

public ImageMaker(String name, String license) {
	super(name, license);
}

/**
 * Get a reference to the pixel buffer of this image maker.
 */
@Override
public IPixelBuffer getOutputPixelBuffer() {
    return super.getOutputPixelBuffer();
}

// end of class
}
