package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.awt.ITimer;
import com.zalnono.openviz3.fw.awt.SwingTimer;
import com.zalnono.openviz3.fw.awt.Timer;
import com.zalnono.openviz3.fw.awt.TimerEvent;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentExceptionEvent;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.util.LicenseManager;
import com.zalnono.openviz3.fw.util.Semaphore;
import com.zalnono.openviz3.fw.util.Version;
import com.zalnono.openviz3.interactor.IInteractor;
import com.zalnono.openviz3.interactor.InteractorEvent;
import com.zalnono.openviz3.interactor.InteractorListener;
import com.zalnono.openviz3.interactor.KeyInputMapper;
import com.zalnono.openviz3.interactor.PointerInputMapper;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.OutputTypeEnum;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterGraphics;
import java.io.InputStream;
import java.util.ArrayList;

public class ViewerImpl extends SceneTreeRenderer implements IComponent {

    // copyright notice
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    // Release information
    private static final String releaseInfo = "OV31/65479";
    
    // Component exceptions.
    public static final int E_NO_RENDERER = 1;
    public static final int E_NO_LICENSE = 2;
    public static final int E_INVALID_RENDERER = 3;

    // A handle to the IViewer interface from which this ViewerImpl
    // was instantiated.
    private IViewer viewer;

    private ViewportBounds printViewport;
    private IRenderer printRenderer = null;
    private PrintScaleEnum printScale = PrintScaleEnum.MAINTAIN_ASPECT_RATIO;

    private TraverserThread traverserThread;
    /**
     * Defines if the draw and update actions are to be asynchronous if
     * possible.
     */
    private boolean asynchronous = false;
    
    protected ArrayList<ComponentExceptionListener> _componentExceptionListeners = new ArrayList<ComponentExceptionListener>();
    protected ArrayList<FrameCompleteListener> _frameCompleteListeners = new ArrayList<FrameCompleteListener>();
    protected ArrayList<FPSListener> _FPSListeners = new ArrayList<FPSListener>();
	
	// Semaphores for drawing and image operations
	static Semaphore drawLock = new Semaphore();
	/**
	 * drawLock and imageLock are static, so they are shared by every ViewerImpl. Holding drawLock
	 * in one viewer blocks drawing in all of them.
	 */
	static Semaphore imageLock = new Semaphore();

	private boolean licensed;
	private boolean evaluating;
	private String evalKey;
	private String evalName;
	private String evalVersion;
	private String evalDisplayName;
	private String evalUrl; 
	private boolean evalInitialized;
	
    private PointerInputMapper pointerMapper;
    private KeyInputMapper keyMapper;
    private UpdateListener updateListener;
    private IRenderer pendingRenderer = null;
    
    private ArrayList<MouseListener> mouseListeners = new ArrayList<MouseListener>();
    private ArrayList<MouseWheelListener> mouseWheelListeners = new ArrayList<MouseWheelListener>();
    private ArrayList<MouseMotionListener> mouseMotionListeners = new ArrayList<MouseMotionListener>();
    private ArrayList<FocusListener> focusListeners = new ArrayList<FocusListener>();
    private ArrayList<KeyListener> keyListeners = new ArrayList<KeyListener>();
    
    public ViewerImpl(IViewer viewer, String sceneGraphName) {
        super(sceneGraphName);

        evalInitialized = false;
		this.viewer = viewer;
		Color fgColor = this.viewer.getViewerContainer().getForeground();
		Font font = this.viewer.getViewerContainer().getFont();
		updateText(fgColor, font == null ? null : font.getFontName(), font == null ? 0 : font.getSize());
		// Validated against an empty key at construction. When that passes, the scene labels are
		// turned off.
		licensed = LicenseManager.validateLicenseKey("", this.viewer.getViewerContainer());
		int major = Version.getOpenVizEngineMajorVersion();
		int minor = Version.getOpenVizEngineMinorVersion();
		int patch = Version.getOpenVizEngineRevision();
		evalName = "OpenViz";
		evalKey = null;
		// Built in major.minor.revision form from the engine version.
		evalVersion = major + "." + minor + "." + patch;
		evalUrl = "www.product-site.example";
		evalDisplayName = "OpenViz";
		evaluating = false;
		if (licensed) {
			((SceneRoot) getSceneRoot()).setLabelsOn(false);
		}
		updateListener = new UpdateListener();
    }

    protected void addInputMappers() {
        // Attach input mappers
        addPointerMapper();
        addKeyboardMapper();
    }

    protected void addPointerMapper() {
        // Create and initialize the pointer mapper
        pointerMapper = new PointerInputMapper();

        // Hook up the action events for this component
		viewer.addMouseListener(pointerMapper);
		// One pointer mapper receives mouse, motion and wheel events.
		viewer.addMouseMotionListener(pointerMapper);
		viewer.addMouseWheelListener(pointerMapper);

        // Add it to the input mapper manager
        addInputMapper(pointerMapper);
    }

    protected void addKeyboardMapper() {
        // Create and initialize the keyboard mapper
        keyMapper = new KeyInputMapper();

        // Hook up the key events for this component
		viewer.addKeyListener(keyMapper);

        // Add it to the input mapper manager
        addInputMapper(keyMapper);

    }

    /**
     * Get the release information.
     * 
     * @return <p>
     *         release Information
     */
	@Override
	public String getReleaseInfo() {
		return releaseInfo;
	}

    public void setLicense(String key) {
		// Labels are turned off only on success. Evaluating is reset either way, so an unlicensed
		// viewer re-checks its evaluation state on the next check.
		licensed = LicenseManager.validateLicenseKey(key, viewer.getViewerContainer());
		if (licensed) {
			((SceneRoot) getSceneRoot()).setLabelsOn(false);
		}
		evaluating = false;
	}

	public void setLicense(String key, Applet app) {
		licensed = LicenseManager.validateLicenseKey(key, app);
		if (licensed) {
			((SceneRoot) getSceneRoot()).setLabelsOn(false);
		}
		evaluating = false;
	}

	public void setLicenseFile(String fname) {
		LicenseManager.setLicenseFile(fname);
	}

	public void setLicenseFile(InputStream strm) {
		LicenseManager.setLicenseFile(strm);
	}
    
	private void checkEvaluationLicense(boolean alabelOn) {
		// Runs only while neither licensed nor evaluating. A failed check leaves evaluating false,
		// so the next paint, print, image or SVG call checks again.
		if (!licensed && !evaluating) {
			int[] days = new int[1];
			String[] error = new String[1];
			int val = LicenseManager.validateEvaluationLicense(evalName, evalKey, evalVersion, days, error);
			// 1 shows the evaluation label with the remaining days from the one-element out-array.
			if (val == 1) {
				evaluating = true;
				((SceneRoot) getSceneRoot()).updateLabels(true, days[0], evalDisplayName, evalUrl, null);
			} else if (val == 2) {
				// 2 counts as evaluating, but with labels hidden.
				evaluating = true;
				((SceneRoot) getSceneRoot()).setLabelsOn(false);
			} else {
				// Any other value shows the label with the error text returned in error[0].
				evaluating = false;
				((SceneRoot) getSceneRoot()).updateLabels(true, days[0], evalDisplayName, evalUrl, error[0]);
			}
		}
	}

	public void setEvalLicense(String aevalName, String aevalKey, String aevalVersion, String aevalDisplayName, String aevalUrl) {
		evaluating = false;
		// Only the first call takes effect, and only if its name differs from "OpenViz". Every
		// call marks evaluation as initialized, so later calls change nothing except resetting
		// evaluating. A null argument throws NullPointerException.
		if (!evalInitialized && !aevalName.equals("OpenViz")) {
			evalInitialized = true;
			evalName = new String(aevalName);
			evalKey = new String(aevalKey);
			evalVersion = new String(aevalVersion);
			evalDisplayName = new String(aevalDisplayName);
			evalUrl = new String(aevalUrl);
			if (!licensed) {
				checkEvaluationLicense(false);
			}
		} else {
			evalInitialized = true;
		}
	}
    
    /**
     * sets if draws and updates are to be asynchronous if possible. Defaults to
     * false.
     * 
     * @param shouldBeAsynchronous <p>
     *            true - asynchronous if possible, false synchronous
     */
    public void setAsynchronousIfPossible(boolean shouldBeAsynchronous) {
        asynchronous = shouldBeAsynchronous;
    }

	/**
	 * Get the component's size
	 * 
	 * @return size in pixels
	 */
	public Dimension getSize() {
		// Measures the GL canvas when there is one, otherwise the viewer container.
		Component canvas = getCanvas();
		if (canvas == null) {
			canvas = viewer.getViewerContainer();
		}
		return canvas.getSize();
	}
	
	/**
	 * Get the component's width
	 * 
	 * @return width in pixels
	 */
	@Override
	public int getWidth() {
		Component canvas = getCanvas();
		if (canvas == null) {
			canvas = viewer.getViewerContainer();
		}
		return canvas.getWidth();
	}
	
	/**
	 * Get the component's height
	 * 
	 * @return height in pixels
	 */
	@Override
	public int getHeight() {
		Component canvas = getCanvas();
		if (canvas == null) {
			canvas = viewer.getViewerContainer();
		}
		return canvas.getHeight();
	}
	
	@Override
	public synchronized void addInteractor(IInteractor interactor) {
		super.addInteractor(interactor);
		
		// Every registered interactor triggers a viewer repaint through updateListener. It is
		// detached before super.removeInteractor.
		interactor.addInteractorListener(updateListener);
	}
	
	@Override
	public synchronized void removeInteractor(IInteractor interactor) {
		interactor.removeInteractorListener(updateListener);
		
		super.removeInteractor(interactor);
	}
	
	
	
	public void addNotify() {
		// Create and start a traverser thread
		traverserThread = new TraverserThread(drawLock);
		traverserThread.setName("TraverserThread");
		traverserThread.start();

		// Lock out traversal actions
		drawLock.lock();
		// Convert points per inch to points per centimeter
		setViewport(null, ToolkitUtil.getScreenResolution() / 2.54f);
		
		// setRenderer does nothing while no thread exists, so a renderer set before the component
		// was shown is applied here. The viewport is set in points per cm; a 96 dpi screen gives
		// about 37.8.
		if (pendingRenderer != null) {
			setRenderer(pendingRenderer);
		}
		
		// Unlock the draw lock
		drawLock.unlock();
	}

	public void removeNotify() {
		// With the thread gone, getCanvas returns null and setRenderer only records
		// pendingRenderer until the next addNotify.
		if (traverserThread != null) {
			traverserThread.shutdown();
			traverserThread = null;
		}
	}

    /**
	 * For internal use only. mark drawing locks. Reserved for the use of OpenViz
	 * Developers. API's and functionality can change without notice. Also for
	 * use of the OpenViz developers need to be capable of using multiple locks
	 * (this is the first lock)
	 * you need to obtain this lock before changing the pipeline from another
	 * thread. You are not allowed to lock with this and then call lock on any
	 * instance of OpenViz other than this viewer. You may call lock/unlock in
	 * any order but the lock order must always be preserved.
	 * 
	 * 
	 */
    public void lock() {

        // Suspends the traverser before taking drawLock. If a pass is running, drawLock blocks
        // until it ends, and the loop then stops at its next check.
        if (traverserThread != null) {
            traverserThread.suspendTraversals();
        }

        // Lock out traversal actions
        drawLock.lock();
    }

    /**
	 * For internal use only. unmark drawing locks. Reserved for the use of OpenViz
	 * Developers. API's and functionality can change without notice. Also for
	 * use of the OpenViz developers need to be capable of using multiple locks
	 * (this is the first lock)
	 * you need to obtain this lock before changing the pipeline from another
	 * thread. You are not allowed to lock with this and then call lock on any
	 * instance of OpenViz other than this viewer. You may call lock/unlock in
	 * any order but the lock order must always be preserved.
	 * 
	 *
     */
    public void unlock() {

        // Unlock the draw lock
        drawLock.unlock();

        // Releases in the reverse order of lock(): drawLock first, then the traverser may resume.
        if (traverserThread != null) {
            traverserThread.resumeTraversals();
        }
    }

	/**
	 * Sets the rendering mechanism and the canvas in which drawing will occur.
	 * For JFC setting the renderer to OpenGLRenderer will cause the drawing to
	 * occur in a heavyweight component (ie. a java.awt.Canvas) that appears
	 * under any lightweight components.
	 * 
	 * @param renderer
	 *            <p>
	 *            May be an instance of OpenGLRenderer or an instance of any
	 *            other subclass of SoftwareRenderer.
	 */
	@Override
	public void setRenderer(IRenderer renderer) {
		if (renderer instanceof OffScreenOpenGLRenderer) {
			throw new ComponentException (this, ExceptionTypeEnum.COMPONENT, E_INVALID_RENDERER, "OffScreenOpenGLRenderer not supported.");		
		}
		
		// Always recorded, even when the thread is not running, so addNotify can apply it once the
		// component is shown again.
		pendingRenderer = renderer;
		if (traverserThread == null)
			return;

		if (renderer == getRenderer())
			return;

		// The check uses the outgoing renderer; the matching resume below runs if this suspended
		// or if the incoming one needs it.
		boolean wasSuspended = getRenderer() instanceof OpenGLRenderer || getRenderer() instanceof SoftwareRenderer;
		if (wasSuspended) {
			traverserThread.suspendTraversals();
		}

		RuntimeException ex = null;

		if (getRenderer() instanceof OpenGLRenderer) {
			Component canvas = (Component) traverserThread.getCanvas();
			// Only hide the canvas if it has a native peer, that is, if it was ever realized.
			if (canvas != null && canvas.isDisplayable()) {
				canvas.setVisible(false);
			}
			// Failures while tearing down the old canvas or renderer are held back. The first one
			// is rethrown at the end, after the new renderer is installed and traversals are
			// resumed, so the viewer never stays suspended.
			try {
				viewer.getViewerContainer().remove(canvas);
			} catch (RuntimeException e) {
				ex = e;
			}

			try {
				((OpenGLRenderer) getRenderer()).detach();
			} catch (RuntimeException e) {
				if (ex == null) {
					ex = e;
				}
			}
		}

		// Must run before super.setRenderer. getCanvas() returns the old GL canvas only while the
		// old renderer is still current.
		clearPickCache();

		super.setRenderer(renderer);

		if (renderer instanceof OpenGLRenderer) {
			OpenGLRenderer glRenderer = (OpenGLRenderer) getRenderer();
			glRenderer.attach();
			glRenderer.setJoglPainter(traverserThread);
			Component canvas = (Component) traverserThread.getCanvas();
			canvas.setVisible(true);
			canvas.setSize(getSize());
			if (canvas.getParent() == null) {
				viewer.getViewerContainer().add(canvas);
				if (viewer instanceof java.awt.Panel) {
					LayoutManager lm = ((java.awt.Panel) viewer).getLayout();
					if (lm instanceof BorderLayout) {
						if (lm != null) {
							((BorderLayout) lm).addLayoutComponent(canvas, BorderLayout.CENTER);
						}
					}
				}
			}
		}

		if (wasSuspended || getRenderer() instanceof OpenGLRenderer || getRenderer() instanceof SoftwareRenderer) {
			traverserThread.resumeTraversals();
		}

		// Must run after the new renderer is in place, so the registered listeners land on the new
		// canvas, if there is one.
		updatePickResults();

		if (ex != null) {
			throw ex;
		}
	}
    
    /**
	 * Set the renderer for use in a printing pass. This is often an
	 * OffScreenOpenGLRenderer instance. During a print pass, this renderer is
	 * temporarily substituted for the demanded renderer. During the print pass,
	 * the output is directed to the specified graphics object.
	 * 
	 * This Renderer is used on the initail call to print(). It is also used
	 * for getImage().
	 * 
     * @param renderer
     */
    public void setPrintRenderer(IRenderer renderer) {
        // The on-screen OpenGLRenderer is refused here, just as setRenderer refuses
        // OffScreenOpenGLRenderer. Any other renderer, including null, is stored.
        if (renderer instanceof OpenGLRenderer && (!(renderer instanceof OffScreenOpenGLRenderer))) {
			throw new ComponentException (this, ExceptionTypeEnum.COMPONENT, E_INVALID_RENDERER, "OpenGLRenderer not supported for offscreen renderering, please use OffScreenOpenGLRenderer instead.");		
        } else {
			printRenderer = renderer;
        }
        return;
    }

    public IRenderer getPrintRenderer() {
		return printRenderer;
    }

    /**
	 * Set the scaling mode for a scene during a printing pass. The default is
	 * to maintain aspect ratio.
	 * 
     * @param scale
     */
    public void setPrintScale(PrintScaleEnum scale) {
		printScale = scale;
		return;
    }

    public PrintScaleEnum getPrintScale() {
		return printScale;
    }

    /**
	 * Sets the viewport region during a printing pass.
	 * 
     * @param vpb
     */
    public void setPrintViewport(ViewportBounds vpb) {
		printViewport = vpb;
	}
	
    public ViewportBounds getPrintViewport() {
		return printViewport;
	}
	
    /**
	 * Called by the graphics system when a drawing is needed.
	 * When an OpenGLRenderer is in use, JOGL manages the drawing itself.
	 * This may be a PrintGraphics if getPrintJob() has been called.
	 * 
     * @param g - a pointer to the java graphics context
     */
    public void paint(Graphics g) {
		// If no renderer has been set, throw an exception
		IRenderer renderer = getRenderer();
		if (renderer == null) {
			_generateComponentExceptionEvent(new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NO_RENDERER, "You must call setRenderer"));
			return;
		}

		// JOGL manages the drawing - no need to enter our drawLock
		if (renderer instanceof OpenGLRenderer) {
			// Need to set our background to the component's background
			// since we really aren't drawing a background.
			setBackground(viewer.getViewerContainer().getBackground());
			return;
		}

		checkEvaluationLicense(true);
	Color fgColor = viewer.getViewerContainer().getForeground();
	Font font = viewer.getViewerContainer().getFont();
		updateText(fgColor, font == null ? null : font.getFontName(), font == null ? 0 : font.getSize());

		// If we are asynchronous, then the traverser thread will
		// call draw when it is needed. Otherwise, we should do it here.
		if (renderer instanceof SoftwareRenderer && asynchronous) {
			// Asynchronous: the traverser thread draws later, so output goes to the container's
			// own graphics rather than to g, which is only valid during this call.
			setOutput(viewer.getViewerContainer().getGraphics());
			setBackground(viewer.getViewerContainer().getBackground());

			if (traverserThread != null) {
				// show the first pass asap and then use the timer thread.
				traverserThread.forceUpdateAndDraw();
			}

		} else {
			// For synchronous rendering. we do this all in the main thread.

			drawLock.lock();
			try {

    		// Synchronous: update, layout and draw all run on the painting thread while drawLock
    		// is held.
    		setOutput(g, OutputTypeEnum.WINDOW, viewer.getViewerContainer().getBackground());
			setBackground(viewer.getViewerContainer().getBackground());

			traverserThread.updateScene();
			traverserThread.layoutScene();
			traverserThread.drawScene();

			_generateFrameCompleteEvent();

    		if (renderer instanceof SoftwareRenderer) {
    			SoftwareRenderer swr = (SoftwareRenderer) renderer;
    			swr.releaseBitmaps();
    		}
			} finally {
				drawLock.unlock();
			}
		}
    }

    /**
     * Prints the current image
     * 
     * @param g
     *            <p>
     *            The printer graphic to draw into
     * @param pageFormat
     *            <p>
     *            The current page info
     * @param pageIndex
     *            <p>
     *            The page number to print
     * @param isOpenVizComponent
     *            <p>
     *            true if OpenViz is the only component printing to the page,
     *            false if it's a composite print.
     * @return int <p>
     *         0 - normal
     */
    public synchronized int print(Graphics g, PageFormat pageFormat, int pageIndex, boolean isOpenVizComponent) {

		checkEvaluationLicense(true);
            
        // We only support printing the first page.
        if (pageIndex != 0) {
            return Printable.NO_SUCH_PAGE;
        }

        // If a print renderer has not been set, throw an exception
        if (this.printRenderer == null) {
            System.err.println("printRenderer is unset");
            return Printable.NO_SUCH_PAGE;
        }

        // assume that we want to print at screen resolution
        int screenResolution = ToolkitUtil.getScreenResolution();
        float printResolution;
        printResolution = screenResolution;
        try {
            // Printer graphics are treated as 72 points per inch. If the type checks themselves
            // fail, 72 is used as well.
            if (g instanceof PrinterGraphics ||
					g instanceof PrintGraphics) {
                printResolution = 72;
            }
        }
        catch (Throwable t) {
            printResolution = 72;
        }
        
        // set the printer resolution on the print renderer
		if (printRenderer instanceof AWTRenderer) {
			AWTRenderer ar = (AWTRenderer) printRenderer;
			ar.setPrinterDPI(printResolution);
		} else if (printRenderer instanceof SoftwareRenderer) {
			SoftwareRenderer br = (SoftwareRenderer) printRenderer;
			br.setPrinterDPI(printResolution);
        }

        // Calculate the scene size and its padding.
        Viewport vp = null;
        float resolution = 1;        // number of points per cm
		if (isOpenVizComponent) { // otherwise we use the viewport for the full page

            Dimension scene = getSize();
            double sceneWidth, sceneHeight;
            // Converts screen pixels to printer points. With _resolution at 37.8 (a 96 dpi screen)
            // and 72 dpi printing, the factor is 72 / 2.54 / 37.8 ≈ 0.75, so a 400x300 view
            // becomes 300x225 points.
            double conversion = printResolution / 2.54 / _resolution;
            sceneWidth = conversion * scene.width;
            sceneHeight = conversion * scene.height;

            ViewportBounds expectedScene;
            expectedScene = new ViewportBounds(0.0, 0.0, sceneWidth, sceneHeight);

            ViewportBounds pageBounds;
            // Starts at the scene's own size. This is kept when there is neither a PageFormat nor
            // PrintGraphics to supply the page.
            pageBounds = new ViewportBounds(0.0, 0.0, sceneWidth, sceneHeight);
            if (pageFormat != null) {
                pageBounds.setX(pageFormat.getImageableX());
                pageBounds.setY(pageFormat.getImageableY());
                pageBounds.setWidth(pageFormat.getImageableWidth());
                pageBounds.setHeight(pageFormat.getImageableHeight());
            } else if (g instanceof PrintGraphics) {
                PrintJob pj = ((PrintGraphics) g).getPrintJob();
                Dimension pd = pj.getPageDimension();
                pageBounds.setWidth(pd.width);
                pageBounds.setHeight(pd.height);
            }
            
            ViewportBounds drawBounds = new ViewportBounds();
			
            // Print viewport values are in centimetres. At 72 dpi, 10 cm becomes 10 * 72 / 2.54 ≈
            // 283.5 points.
            if (printViewport != null) {
                // The viewport has been explicitly set using setPrintViewport, draw using the bounds it provides

                drawBounds.setX(printViewport.getX() * printResolution /
					                       2.54f);
                drawBounds.setY(printViewport.getY() * printResolution /
					                       2.54f);
                drawBounds.setWidth(printViewport.getWidth() *
					     printResolution / 2.54f);
                drawBounds.setHeight(printViewport.getHeight() *
					      printResolution / 2.54f);
            } else if (printScale ==
					    PrintScaleEnum.MAINTAIN_ASPECT_RATIO) {
                // Scale to the tighter axis and centre along the other. For a 540x720 page and a
                // 300x225 scene, sx = 1.8 and sy = 3.2. The width fills 540, the height becomes
                // 405, and the scene is offset (720 - 405) / 2 = 157.5 down.
                double sx = pageBounds.getWidth() / expectedScene.getWidth();
                double sy = pageBounds.getHeight() / expectedScene.getHeight();

                if (sx < sy) {
				    // Shrink to the available x dimension - maintain aspect ratio
                    double usedHeight = sx * expectedScene.getHeight();
                    drawBounds.setX(pageBounds.getX());
                    drawBounds.setY(pageBounds.getY() +
					         (pageBounds.getHeight() - usedHeight) / 2);
                    drawBounds.setWidth(pageBounds.getWidth());
                    drawBounds.setHeight(usedHeight);
                } else {
				    // Shrink to the available y dimension - maintain aspect ratio
                    double usedWidth = sy * expectedScene.getWidth();
                    drawBounds.setX(pageBounds.getX() + (pageBounds.getWidth() -
					     usedWidth) / 2);
                    drawBounds.setY(pageBounds.getY());
                    drawBounds.setWidth(usedWidth);
                    drawBounds.setHeight(pageBounds.getHeight());
                }
            } else if (printScale == PrintScaleEnum.MAINTAIN_SIZE) {
				// Centres at the scene's printed size without scaling. If the scene is larger than
				// the page, the offsets go negative and the scene overhangs on both sides.
				drawBounds.setX(pageBounds.getX() + 0.5 *
					   (pageBounds.getWidth() - expectedScene.getWidth()));
				drawBounds.setY(pageBounds.getY() + 0.5 *
					   (pageBounds.getHeight() - expectedScene.getHeight()));
				drawBounds.setWidth(expectedScene.getWidth());
				drawBounds.setHeight(expectedScene.getHeight());
            } else if (printScale == PrintScaleEnum.FULL_PAGE) {
	            // Shares the pageBounds object rather than copying it.
	            drawBounds = pageBounds;
            }

            // Bounds are truncated to whole points.
            vp = new Viewport((int)(drawBounds.getX()),(int)(drawBounds.getY()),
			              (int)(drawBounds.getWidth()),(int)(drawBounds.getHeight()));
            resolution = printResolution / 2.54f;
        } else {
            // In a composite print, the scene is placed at the imageable origin at its printed
            // size. Without a PageFormat, vp stays null and the current viewport is used
            // unchanged.
            if (pageFormat != null) {
                Dimension scene = getSize();
                double sceneWidth, sceneHeight;
                double conversion = printResolution / 2.54 / _resolution;
                sceneWidth = conversion * scene.width;
                sceneHeight = conversion * scene.height;

                vp = new Viewport((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(),
						       (int) sceneWidth, (int) sceneHeight);
                resolution = printResolution / 2.54f;
            }
        }

		// The off-screen GL renderer prints the image getImage renders through it, drawn at the
		// print viewport, or at the origin at its own size when there is none.
		if (printRenderer instanceof OffScreenOpenGLRenderer) {
			Image im = getImage(false);
			if (vp != null) {
				g.drawImage(im, vp.getOriginX(), vp.getOriginY(), vp.getWidth(), vp.getHeight(), null);
			} else {
				g.drawImage(im, 0, 0, null);
			}
			return Printable.PAGE_EXISTS;
		}
                
        // Lock out traversal actions
        drawLock.lock();

		Color fgColor = viewer.getViewerContainer().getForeground();
		Font font = viewer.getViewerContainer().getFont();
		updateText(fgColor, font == null ? null : font.getFontName(), font == null ? 0 : font.getSize());
		
		// The print renderer is swapped in through super.setRenderer. This skips this class's
		// canvas and listener handling, so the on-screen canvas is not touched while printing.
		IRenderer renderer = getRenderer();
		
		/*
		 * Temporarily set the renderer to the printRenderer while
		 * we are printing
		 */
		super.setRenderer(printRenderer);
		
		setOutput(g, OutputTypeEnum.PRINTER, null);
		
		if (vp != null) {
			setViewport(vp,resolution);
		}

		// Without a traverser thread, the passes run directly on the calling thread.
		if (traverserThread != null) {
			traverserThread.updateScene();
			traverserThread.layoutScene();
			traverserThread.drawScene();
		}
		else {
			update();
			layout();
			draw();
		}
		
		/*
		 * Reset the renderer back to whatever it was prior to the
		 * print call
		 */
		super.setRenderer(renderer);
		
        
        // Restore the screen viewport
        if (vp != null) {
			// The viewport is restored for the screen only when it was changed for printing.
			setViewport(null, screenResolution / 2.54f);
		}
		
        // Unlock the draw lock
        drawLock.unlock();
        return Printable.PAGE_EXISTS;
    }

    /**
	 * Returns an image of the current scene using the printRenderer. The image must be
	 * disposed once the caller is finished with it.
	 * 
     * @param selectionOnly - rended only the selection list
     * @return Image - image object of the current scene.
     */
    public Image getImage(boolean selectionOnly) {
		checkEvaluationLicense(true);

		Image im = null;

		// If a print renderer has not been set, throw an exception
		if (this.printRenderer == null) {
			throw new Error("printRenderer is unset");
		}

		Dimension dim = getSize();

		if (dim.width <= 0 || dim.height <= 0) {
			throw new IllegalComponentStateException("getImage can\'t be called when window size is undefined");
		}

		Color fgColor = viewer.getViewerContainer().getForeground();
		Font font = viewer.getViewerContainer().getFont();
		updateText(fgColor, font == null ? null : font.getFontName(), font == null ? 0 : font.getSize());
		
		final ISelectionList selection;
		if (selectionOnly) {
			selection = _selectionList;
		} else {
			selection = null;
		}
		
		// The off-screen GL renderer is sized to the component. The traversal runs in its GL
		// context through the callback, and the image comes back from getImage.
		if (printRenderer instanceof OffScreenOpenGLRenderer) {
			final OffScreenOpenGLRenderer ro = (OffScreenOpenGLRenderer) printRenderer;

			ro.resize(dim);

			ro.requestJogl(new OpenGLInterface.JoglCallback() {
				@Override
				public void joglCallback() {
					imageLock.lock();
					ViewerImpl.GetImageTraversal gi = new ViewerImpl.GetImageTraversal(null, printRenderer, ((Component) viewer).getBackground(), selection);
					gi.traverse(_context, _attrFrame);
					imageLock.unlock();
				}
			});

			return ro.getImage();

		} else {
			// BufferedImage requires that it's graphics object be disposed
			// if it is going to be displayed to the screen
			   im = new BufferedImage(dim.width, dim.height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
			   Graphics g = im.getGraphics();
			   if (g == null) {
				   throw new IllegalComponentStateException("Couldn't get image's Graphics");
			   }
			   
			   imageLock.lock();

			// Do a synchronous traversal request
    		Color bg = ((Component) viewer).getBackground();
			GetImageTraversal giTrav = new GetImageTraversal(g, printRenderer, bg, selection);

			// The image is drawn only while the traverser thread exists. Otherwise it is returned
			// as allocated.
			if (traverserThread != null) {
				traverserThread.syncTraversal(giTrav);
			}

			imageLock.unlock();

			   // Be good for our heap and garbage collection
			   g.dispose();

			return im;
		    }
    }

    @Override
    public void startSynchronousTraversal(ITraversalEvent trav, IRenderer renderer) {

        if (traverserThread == null) {
            return;
        }

        // Asynchronous software rendering hands the traversal to the traverser thread. Every other
        // case runs it on the caller under drawLock. Without a thread, nothing is traversed.
        if (renderer instanceof SoftwareRenderer && asynchronous) {
			traverserThread.syncTraversal(trav);
        } else {
			drawLock.lock();
			traverserThread.traverse(trav);
			drawLock.unlock();
        }

    }

    /**
     * If this ViewerImpl is using an OpenGLRenderer then this
	 * method will return the Canvas that is used to do the rendering.
	 * Note that you must call setRenderer with an instance of OpenGLRenderer
	 * before getCanvas will work.
	 * This method will return null if there is no OpenGLRenderer canvas.
     * 
     * @return Component 
     */
    public Component getCanvas() {
        // Non-null only while the traverser thread exists and the current renderer is an
        // OpenGLRenderer.
        if (traverserThread != null) {
			if (getRenderer() instanceof OpenGLRenderer) {
			    return (Component) traverserThread.getCanvas();
            }
            return null;
        }
        return null;
    }
    
    /**
	 * Adds the given Graph Component exception listener to the list of
	 * listeners generated for system errors.
	 * 
	 * @param gcel listener class implementation.
	 */
	public synchronized void addComponentExceptionListener(ComponentExceptionListener gcel) {
		if (!_componentExceptionListeners.contains(gcel)) {
			_componentExceptionListeners.add(gcel);
		}
	}
	
	/**
	 * Removes a previously added ComponentExceptionListener handler from the
	 * listener list.
	 * 
	 * @param gcel listener class implementation.
	 */
	public synchronized void removeComponentExceptionListener(ComponentExceptionListener gcel) {
		if (_componentExceptionListeners.contains(gcel)) {
			_componentExceptionListeners.remove(gcel);
		}
	}
	
	protected void _generateComponentExceptionEvent(ComponentException ex) {
		int size;
		ComponentExceptionEvent e = new ComponentExceptionEvent(this, ex);
		ArrayList<ComponentExceptionListener> clone;
		
		// The listener list is copied under the lock and the listeners are called outside it. A
		// listener may therefore add or remove listeners without disturbing the dispatch.
		synchronized (this) {
			clone = (ArrayList<ComponentExceptionListener>) _componentExceptionListeners.clone();
		}
		
		size = clone.size();
		for (int i = 0; i < size; i++) {
			clone.get(i).exceptionOccurred(e);
		}
	}
	
	/**
	 * Adds a listener for the FrameCompleteEvent on this image.
	 * <P>
	 * 
	 * @param frameCompleteListener
	 *            <p>
	 *            The callback handler to be registered.
	 */
	public synchronized void addFrameCompleteListener(FrameCompleteListener frameCompleteListener) {
		synchronized (_frameCompleteListeners) {
			if (!_frameCompleteListeners.contains(frameCompleteListener)) {
				_frameCompleteListeners.add(frameCompleteListener);
			}
		}
	}
	
	/**
	 * Removes a previously added frame Complete listener from the listener
	 * list.
	 * 
	 * @param frameCompleteListener
	 *            <p>
	 *            The previously registered callback listener to be removed.
	 */
	public synchronized void removeFrameCompleteListener(FrameCompleteListener frameCompleteListener) {
		synchronized (_frameCompleteListeners) {
			if (_frameCompleteListeners.contains(frameCompleteListener)) {
				_frameCompleteListeners.remove(frameCompleteListener);
			}
		}
	}

	/**
	 * Runs the thread with the applications listeners. We use a separate
	 * thread here to avoid locking up the visualization while various
	 * listeners are called. A separate thread allows us to execute the
	 * listeners in series without hanging the event processing threads.
	 */
	protected void _generateFrameCompleteEvent() {
		// Allocate and start the local thread
		if (_frameCompleteListeners.size() > 0) {
			// Each completed frame starts a new thread, so frame listeners never delay drawing.
			Thread t = new FrameCompleteThread(_frameCompleteListeners);

			t.start();
		}
	}
	
	/** 
	 * Add a callback listener for FPS events. These are generated by this object in
	 * setFPS(). These events tell listeners how many frames per second the viewer 
	 * is proceeding at. 
	 * <P>
	 * @param fpsListener - The fps listener to be called for fps notifications.
	 */
	public synchronized void addFPSListener(FPSListener fpsListener) {
		if (!_FPSListeners.contains(fpsListener)) {
			_FPSListeners.add(fpsListener);
		}
	}

	/**
	 * Remove a fps event callback listener if previously registered.
	 * 
	 * @param fpsListener -  Callback listener to be removed.
	 */
	public synchronized void removeFPSListener(FPSListener fpsListener) {
		if (_FPSListeners.contains(fpsListener)) {
			_FPSListeners.remove(fpsListener);
		}
	}

	public void generateFPSEvent(double fps) {
		int size;
		FPSEvent e;
		ArrayList<FPSListener> clone;

		// Create the fps event
		e = new FPSEvent(this, fps);

		// Clone the listener list
		synchronized (this) {
			// Copied for the same reason as in _generateComponentExceptionEvent.
			clone = (ArrayList<FPSListener>) _FPSListeners.clone();
		}

		// Run the listeners
		size = clone.size();
		for (int i = 0; i < size; i++) {
			clone.get(i).fps(e);
		}
	}

	public void setFPS(double fps) {
		generateFPSEvent(fps);
	}
	
	/**
	 * Adds a mouse listener to a component.
	 * <P>
	 * @param l - The mouse listener to be added.
	 */
	public void addMouseListener(MouseListener l) {
		// Unlike the component, frame and FPS listeners, these lists keep duplicates. Each remove
		// drops one occurrence.
		mouseListeners.add(l);
		Component canvas = getCanvas();
		if (canvas != null) {
			canvas.addMouseListener(l);
		}
	}
	
	/**
	 * Adds a mouse wheel listener to a component.
	 * <P>
	 * @param l - The mouse wheel listener to be added.
	 */
	public void addMouseWheelListener(MouseWheelListener l) {
		mouseWheelListeners.add(l);
		Component canvas = getCanvas();
		if (canvas != null) {
			canvas.addMouseWheelListener(l);
		}
	}
	
	/**
	 * Adds a mouse motion listener to a component.
	 * <P>
	 * @param l - The mouse motion listener to be added.
	 */
	public void addMouseMotionListener(MouseMotionListener l) {
		mouseMotionListeners.add(l);
		Component canvas = getCanvas();
		if (canvas != null) {
			canvas.addMouseMotionListener(l);
		}
	}

	/**
	 * Add a focus listener to a component.
	 * <P>
	 * @param l - The focus listener to be added.
	 */
	public void addFocusListener(FocusListener l) {
		focusListeners.add(l);
		Component canvas = getCanvas();
		if (canvas != null) {
			canvas.addFocusListener(l);
		}
	}

	/**
	 * Adds a key listener and registers it with the GLCanvas,
	 * if one exists.
	 * <P>
	 * @param l - The key listener to be added.
	 */
	public void addKeyListener(KeyListener l) {
		keyListeners.add(l);
		Component canvas = getCanvas();
		if (canvas != null) {
			canvas.addKeyListener(l);
		}
	}
	
	public void removeMouseListener(MouseListener l) {
		mouseListeners.remove(l);
		Component canvas = getCanvas();
		if (canvas != null) {
			canvas.removeMouseListener(l);
		}
	}
	
	public void removeMouseWheelListener(MouseWheelListener l) {
		mouseWheelListeners.remove(l);
		Component canvas = getCanvas();
		if (canvas != null) {
			canvas.removeMouseWheelListener(l);
		}
	}
	
	public void removeMouseMotionListener(MouseMotionListener l) {
		mouseMotionListeners.remove(l);
		Component canvas = getCanvas();
		if (canvas != null) {
			canvas.removeMouseMotionListener(l);
		}
	}

	public void removeFocusListener(FocusListener l) {
		focusListeners.remove(l);
		Component canvas = getCanvas();
		if (canvas != null) {
			canvas.removeFocusListener(l);
		}
	}

	public void removeKeyListener(KeyListener l) {
		keyListeners.remove(l);
		Component canvas = getCanvas();
		if (canvas != null) {
			canvas.removeKeyListener(l);
		}
	}

	// Removes all registered listeners from the current canvas, if any.
	private void clearPickCache() {
		Component canvas = getCanvas();
		if (canvas != null) {
			for (MouseListener m : mouseListeners) {
				canvas.removeMouseListener(m);
			}
			for (MouseWheelListener m : mouseWheelListeners) {
				canvas.removeMouseWheelListener(m);
			}
			for (MouseMotionListener m : mouseMotionListeners) {
				canvas.removeMouseMotionListener(m);
			}
			for (FocusListener m : focusListeners) {
				canvas.removeFocusListener(m);
			}
			for (KeyListener m : keyListeners) {
				canvas.removeKeyListener(m);
			}
		}
	}

	// Adds all registered listeners to the current canvas, if any.
	private  void updatePickResults() {
    	Component canvas = getCanvas();
		if (canvas != null) {
			for (MouseListener m : mouseListeners) {
				canvas.addMouseListener(m);
			}
			for (MouseWheelListener m : mouseWheelListeners) {
				canvas.addMouseWheelListener(m);
			}
			for (MouseMotionListener m : mouseMotionListeners) {
				canvas.addMouseMotionListener(m);
			}
			for (FocusListener m : focusListeners) {
				canvas.addFocusListener(m);
			}
			for (KeyListener m : keyListeners) {
				canvas.addKeyListener(m);
			}
		}
	}

	@Override
	public synchronized String getSVG() {
		checkEvaluationLicense(true);
		// Held so that the SVG export does not run alongside a traversal.
		drawLock.lock();
        String svg = super.getSVG();
		drawLock.unlock();
        return svg;
    }
	
	class TraverserThread extends Thread implements TimerListener,OpenGLInterface.JoglCallback {
		private boolean updateRequested = false;
		private boolean syncUpdateRequested = false;
		private boolean suspended = false;
		private boolean timerFired = false;
		private boolean shutdownRequested = false;

		private ITraversalEvent pendingTraversal;

		private ITimer timer = null;
		private static final int timerDelay = 100;
		Semaphore renderLock;

		public TraverserThread(Semaphore renderLock) {
			this.renderLock = renderLock;
			pendingTraversal = null;
			// Prefers the Swing timer. If it cannot be created for any reason, the AWT timer is
			// used with the same delay.
			try {
				timer = new SwingTimer(timerDelay, this);
			} catch (Throwable t) {
				// Fall back to the AWT timer
				timer = new Timer(timerDelay, this);
			}
		}

		@Override
		public synchronized void timerTriggered(TimerEvent ev) {
			// Only ticks from this thread's own timer count.
			if (ev.getSource() == timer) {
				timerFired = true;
				notifyAll();
			}
		}

		public Object getCanvas() {
			return _context.getComponent();
		}

		@Override
		public void run() {
			runLoop();
		}

		public void shutdown() {
			shutdownRequested = true;
			interrupt();
		}

		/**
		 * Holds this thread's monitor for the whole loop. Other synchronized methods only get in
		 * while the loop is inside wait(). Each pass handles one request, in priority order: full
		 * update, refinement timer, sync update, pending traversal, then idle.
		 */
		private synchronized void runLoop() {
			for (;;) {
				// shutdown() also interrupts, which breaks out of wait(). The flag is reset so the
				// loop exits exactly once.
				if (shutdownRequested) {
					shutdownRequested = false;
					timer.stop();
					return;
				}

				if (updateRequested) {
					updateRequested = false;
					timerFired = false;
					timer.stop();

					_context.multiPassDisable();

					renderLock.lock();
					updateScene();
					layoutScene();
					drawScene();
					renderLock.unlock();

					_generateFrameCompleteEvent();

					// A value above zero means more refinement passes are pending. The timer then
					// draws them one at a time, every timerDelay (100) ms.
					if (_context.multiPassInit() > 0) {
						timer.setDelay(timerDelay);
						timer.start();
					}

				} else if (timerFired) {
					timerFired = false;
					timer.stop();
					// Each timer tick draws one more pass while passes remain, then restarts the
					// timer. When none are left the timer stays stopped.
					if (_context.multiPassCurrentPass() > 0) {
						renderLock.lock();
						// With an OpenGL renderer the draw must happen inside the GL context, so
						// it is sent through requestJogl instead of being called directly.
						if (_renderer instanceof OpenGLRenderer) {
							((OpenGLRenderer) _renderer).requestJogl(new OpenGLInterface.JoglCallback() {
								@Override
								public void joglCallback() {
									drawScene();
								}
							});

						} else {
							drawScene();
						}
						renderLock.unlock();
						timer.start();
					}

				} else if (syncUpdateRequested) {
					syncUpdateRequested = false;
					renderLock.lock();
					updateScene();
					renderLock.unlock();

				} else if (pendingTraversal != null) {
					renderLock.lock();
					pendingTraversal.traverse(_context, _attrFrame);
					pendingTraversal = null;
					renderLock.unlock();

				} else {
					// The idle branch wakes syncUpdate and syncTraversal callers. This is how they
					// learn their request has been served.
					notifyAll();
					try {
						wait();
					} catch (InterruptedException ex) {
					}
				}

				// Suspension is checked only between steps, so a pass already under way always
				// finishes first.
				if (suspended) {
					try {
						synchronized (this) {
							while (suspended) {
								wait();
							}
						}
					} catch (InterruptedException ex) {
					}
				}
			}
		}

		public synchronized void resumeTraversals() {
			suspended = false;
			notify();
		}

		public synchronized void suspendTraversals() {
			suspended = true;
		}

		/**
		 * Stop before setDelay so the delay counts from now rather than from an earlier start.
		 */
		public void startProgressiveRefinementTimer() {
			timer.stop();
			timer.setDelay(timerDelay);
			timer.start();
		}

		/**
		 * The monitor is still held while bitmaps are released, so the woken loop cannot start
		 * drawing until the release has finished.
		 */
		public synchronized void forceUpdateAndDraw() {
			updateRequested = true;
			notifyAll();

			if (_renderer instanceof OpenGLRenderer) {
				((OpenGLRenderer) _renderer).releaseBitmaps();
			} else if (_renderer instanceof SoftwareRenderer) {
				((SoftwareRenderer) _renderer).releaseBitmaps();
			}
		}

		/**
		 * Returns at the next notification, which normally comes from the idle branch once the
		 * update has run.
		 */
		public synchronized void syncUpdate() {
			syncUpdateRequested = true;
			notifyAll();
			try {
				wait();
			} catch (InterruptedException ex) {
			}
		}

		/**
		 * Hands one traversal to the traverser thread and blocks until it has run. Only one
		 * traversal can be pending, so a caller whose slot is taken waits for it to clear before
		 * placing its own.
		 */
		public synchronized void syncTraversal(ITraversalEvent trav) {
			boolean isPlaced = false;
			while (true) {
				if (isPlaced || pendingTraversal == null) {
					if (!isPlaced) {
						pendingTraversal = trav;
					}
					isPlaced = true;
					notifyAll();
					try {
						wait();
						// The loop clears pendingTraversal only after the traversal has finished.
						// While it still holds trav, the wake-up came from something else, so keep
						// waiting.
						if (pendingTraversal == trav) {
							continue;
						}
					} catch (InterruptedException ex) {
						// An interrupt after placing does not abandon the request; the caller
						// still waits for the traversal to complete.
						continue;
					}
					break;
				}
				notifyAll();
				try {
					wait();
				} catch (InterruptedException ex) {
				}
			}
		}

		/**
		 * traverse. Begin a scene traversal with the given action
		 * traversal event. This will use the current viewport which
		 * may or may not be drawable. Re-entrant drawing is not an 
		 * issue with this call. 
		 */
		public void traverse(ITraversalEvent trav) {
			trav.traverse(_context, _attrFrame);
		}

		/**
		 * updateScene. Do an update traversal
		 */
		private void updateScene() {
			ViewerImpl.this.update();
		}

		/**
		 * layoutScene. Do a layout traversal
		 */
		private void layoutScene() {
			ViewerImpl.this.layout();
		}

		/**
		 * drawScene. Do a draw traversal
		 */
		private void drawScene() {
			ViewerImpl.this.draw();
		}

		@Override
		public void joglCallback() {
			// Here we will update the scene in the jogl context
			checkEvaluationLicense(true);

			updateScene();
			layoutScene();
			drawScene();
			((OpenGLRenderer) _renderer).releaseBitmaps();
			_generateFrameCompleteEvent();

			// The frame just drawn was the first pass. Further passes are left to the timer in the
			// traverser loop.
			if (traverserThread != null && _context.multiPassInit() > 0) {
				setBackground(viewer.getViewerContainer().getBackground());
				traverserThread.startProgressiveRefinementTimer();
			}
		}
	}

	/**
	 * The listener list is copied in the constructor, on the caller's thread. Later changes to the
	 * list do not affect this run.
	 */
	private class FrameCompleteThread extends Thread {
		private ArrayList<FrameCompleteListener> listeners;

		public FrameCompleteThread(ArrayList<FrameCompleteListener> alisteners) {
			synchronized (alisteners) {

				// Clone the listener list
				// - note we're running listeners in serial so we don't need to hold the caller up that much
				listeners = (ArrayList<FrameCompleteListener>) alisteners.clone();
			}
		}

		@Override
		public void run() {
			FrameCompleteEvent e = new FrameCompleteEvent(this);

			int size = listeners.size();
			for (int i = 0; i < size; i++) {
				listeners.get(i).frameComplete(e);
			}
		}
	}
	
	private class UpdateListener implements InteractorListener {
		private UpdateListener() {
			super();
		}

		@Override
		public void eventOccurred(InteractorEvent event) {
			// Any interactor event only requests a repaint; the drawing happens in paint.
			viewer.repaint();
		}
	}

}
