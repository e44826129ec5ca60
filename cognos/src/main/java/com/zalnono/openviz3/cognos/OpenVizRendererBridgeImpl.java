package com.zalnono.openviz3.cognos;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.util.LicenseManager;
import com.zalnono.openviz3.fw.util.Version;
import com.zalnono.openviz3.viewer.SceneTreeRenderer;
import com.zalnono.openviz3.viewer.ToolkitUtil;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.OutputTypeEnum;
import com.zalnono.openviz3.viewer.renderer.paint.PaintRenderer;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Renderer behind OpenVizRendererBridge. Sizes are given in 72-DPI units, and getWidth and
 * getHeight report them scaled to screen DPI.
 */
class OpenVizRendererBridgeImpl extends SceneTreeRenderer {

	private static final String COPR = "Copyright 1997-2012 Example Vendor";
    private static final String _RELEASE_INFO = "OV31/64164";
    private Dimension _size = null;
    private Dimension _scaledSize = null;

    private boolean _licensed,
    	_evalLicense;
    private String  _evalProductName,
      _evalProductCode,                    // this may be null for OpenViz
      _evalVersion,
      _watermarkString,                    // shown in the watermark
      _urlString;                          // shown in the watermark
    private boolean _setEvalLicenseCalled = false;

    private float _screenDPI; 			   // dpi when rendering on screen
	private static final float _cognosDPI = 72f;

/**
 * Constructor
 */
OpenVizRendererBridgeImpl(String name, String license) {
	super(name);
	_size = new Dimension(256, 256);
	// An invalid license leaves the watermark setting alone here. checkEvalLicense decides it on
	// the first render.
	_licensed = LicenseManager.validateLicenseKey(license, null);
	int    majorVersion = Version.getOpenVizEngineMajorVersion(),
	    minorVersion = Version.getOpenVizEngineMinorVersion(),
	    revision = Version.getOpenVizEngineRevision();
	_evalVersion = majorVersion + "." + minorVersion + "." + revision;
	_evalProductName = "OpenViz";
	_evalProductCode = null;
	_watermarkString = "OpenViz";
	_urlString = "www.vendor.example";
	if (_licensed) {
	    setShowWatermark(false);
	    _evalLicense = false;
	}
	

    // Screen dpi, used to scale the size.
    _screenDPI = ToolkitUtil.getScreenResolution();
    setSize(_size);

	// Printer painter
    AWTRenderer renderer = new AWTRenderer();
    super.setRenderer(renderer);

	// Printer DPI is fixed at the Cognos DPI
    renderer.setPrinterDPI(_cognosDPI);
}

public String getReleaseInfo() {
    return _RELEASE_INFO;
}

public void setLicense(String licenseKey) {
    _licensed = LicenseManager.validateLicenseKey(licenseKey, null);
    if (_licensed)
        setShowWatermark(false);
    _evalLicense = false;
}

/**
 * Returns at once after a full license or an accepted evaluation. A result of 1 shows a countdown
 * watermark and 2 hides it. Any other result shows the watermark with the error message and leaves
 * _evalLicense false, so validation runs again on each render.
 */
private void checkEvalLicense(boolean setEvalLicenseCalled) {
	if (_licensed || _evalLicense)
	    return;
	int rc;
	int [] daysTillExpiration = new int[1];
	String [] errMsg = new String[1];
	if ( (rc = LicenseManager.validateEvaluationLicense( _evalProductName, _evalProductCode, _evalVersion,
					      daysTillExpiration, errMsg)) ==
	     1) {
	    // limited days left
	    _evalLicense = true;
	    setShowWatermark(true, daysTillExpiration[0], _watermarkString, _urlString,
			     null);
	} else if (rc == 2) {
	    // evaluation ok
	    _evalLicense = true;
	    setShowWatermark(false);
	} else {
	    // eval has expired, or something is funny
	    _evalLicense = false;
	    setShowWatermark(true, daysTillExpiration[0], _watermarkString, _urlString,
			     errMsg[0]);
	}

}

public void setEvalLicense(String productName, String productCode,
			   String version, String watermark, String urlString) {
	// Only the first call, and only for a product name other than "OpenViz", stores evaluation
	// details. Otherwise the details are ignored and _evalLicense is cleared. Any null argument
	// throws NullPointerException.
	if (_setEvalLicenseCalled || productName.equals("OpenViz")) {
		// It is disabled once it is called.
		_setEvalLicenseCalled = true;
		_evalLicense = false;
		return;
	}
	_setEvalLicenseCalled = true;
	_evalProductName = new String(productName);
	_evalProductCode = new String(productCode);
	_evalVersion = new String(version);
	_watermarkString = new String(watermark);
	_urlString = new String(urlString);
	checkEvalLicense(false);
}


public void setSize(Dimension d) {
    if (d != null) {

        // For example, 256x256 at 96 screen DPI gives 341x341, because 256*96/72 = 341.33 and the
        // fraction is truncated.
        double scale = _screenDPI / _cognosDPI;
        double width = d.getWidth() * scale;
        double height = d.getHeight() * scale;
        _scaledSize = new Dimension((int)width, (int)height);

        _size = d;
    } else {
		throw new IllegalArgumentException("Size is null");
	}
}

/**
 * Returns the scaled size, not the stored one.
 */
public int getWidth() {
    return _scaledSize.width;
}

public int getHeight() {
    return _scaledSize.height;
}

/**
 * Renders the scene onto the given graphics, then disposes the graphics.
 */
public void getScene(Graphics2D g2) {
    // The license state is checked again before every render.
    checkEvalLicense(true);

	// Set up paintable
    _context.setRenderer(_renderer);
	setOutput(g2, 	OutputTypeEnum.PRINTER, null);

	// Set up paint renderer
    if (_renderer instanceof PaintRenderer) {
        ((PaintRenderer)_renderer).setOutput(g2, OutputTypeEnum.PRINTER);
    }

	_context.setBackgroundColor(getBackground());

	// 72 / 2.54: points per centimetre
	setViewport(new Viewport(0, 0, (int)_size.getWidth(), (int)_size.getHeight()), 28.346457F);
	// The viewport is built from the unscaled size, truncated to int.
	update();
	layout();
	draw();

    // measureSceneTree passes null, so nothing is disposed during a measuring pass.
    if (g2 != null) {
        g2.dispose();
    }
}


/**
 * Listeners are ignored, so no exceptions are reported through this object.
 */
public synchronized void addComponentExceptionListener(ComponentExceptionListener l) {
    // no-op
}

public synchronized void removeComponentExceptionListener(ComponentExceptionListener l) {
    // no-op
}

///////////////////////////////////////////////////////////////////////////////////////////////////

/**
 * Need a MeasureRenderer so that we can measure the scene.
 */
void measureSceneTree() {
	// Renders once with no graphics, using a MeasureRenderer at the Cognos DPI.
	IRenderer oldRenderer = _renderer;

	// Measuring Renderer
	MeasureRenderer renderer = new MeasureRenderer();
	renderer.setPrinterDPI(_cognosDPI);
	super.setRenderer(renderer);

	getScene(null);

	super.setRenderer(oldRenderer);
}

/**
 * Uses the unscaled size, truncated to int.
 */
PointFloat2[] getScreenCoordinateBoundingBox(ISceneNode target) {

	// Need an image of how large of a viewport so that an aspect ratio is calculated
	int width = (int)_size.getWidth();
	int height = (int)_size.getHeight();

    return MeasureUtil.getScreenCoordinateBoundingBox(target, width, height);
}

PointFloat2 getScreenCoordinatesExtents(ISceneNode target) {

	// Need an image of how large of a viewport so that an aspect ratio is calculated
	int width = (int)_size.getWidth();
	int height = (int)_size.getHeight();

    return MeasureUtil.getScreenCoordinatesExtents(target, width, height);
}

void setUsesFractionalFontMetrics (boolean b) {
    // Has no effect when the current renderer is not a PaintRenderer.
    if (_renderer instanceof PaintRenderer) {
        ((PaintRenderer)_renderer).setUsesFractionalFontMetrics(b);
    }
}

// end class
}
