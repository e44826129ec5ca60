package com.zalnono.openviz3.viewer.renderer;

import com.zalnono.openviz3.viewer.SVGRendererPropertyEnum;

/**
 * ISVGRenderer
 */
public interface ISVGRenderer
{

    /**
     * Sets the header string.
     *
     * @param headerString new header value
     */
    void setHeaderString ( String headerString );

    /**
     * Returns the header string.
     *
     * @return the header string.
     */
    String getHeaderString ( );

    /**
     * Sets whether to generate the SVG background.
     *
     * @param generateBackground new generateBackground value
     */

    void setGenerateBackground ( boolean generateBackground );

    /**
     * Gets whether to generate the SVG background.
     *
     * @return the generateBackground value
     */

    boolean getGenerateBackground ( );

    /**
     * Sets a template for generating the SVG.
     *
     * @param template new template value
     */
    void setSVGTemplate ( String template );

    /**
     * Gets the template for generating the SVG.
     *
     * @return template value
     */
    String getSVGTemplate ( );

    /**
    * Resets the SVG rendererProperty
    * @param svgRendererProperty the renderer property
    */
    void resetProperty ( SVGRendererPropertyEnum svgRendererProperty );

    /**
    * Final initialization
    */
    void initialize ( );

    /**
    * Get the SVG
    */
    String getSVG( );

}
