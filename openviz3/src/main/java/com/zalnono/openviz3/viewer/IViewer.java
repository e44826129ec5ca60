package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.interactor.IInteractor;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * A window that shows a scene: the AWT {@link Viewer} and the Swing {@link JViewer}. It holds the
 * licence, the interactors, picking and the selection list, and hands its container and input
 * listeners to its {@link ViewerImpl}.
 */
public interface IViewer {

	/**
	 * Returns the viewer container.
	 *
	 * @return The viewer container.
	 */
	Container getViewerContainer();

	/**
	 * Gets the resolution used for screen menus and buttons (in Screen Coordinates
	 * per OpenViz unit).
	 *
	 * @return the screen resolution
	 */
	float getScreenResolution();

	/**
	 * Gets the resolution used to convert between OpenViz Text and Screen Text (in
	 * Screen Coordinates per OpenViz unit).
	 *
	 * @return the resolution
	 */
	float getResolution();

	/**
	 * Gets the Viewport defining the bounds of the current canvas.
	 *
	 * @return the bounds
	 */
	Viewport getWindow();

	/**
	 * Sets the license information for the viewer.
	 *
	 * @param licenseInfo
	 *            The license information.
	 */
	void setLicense(String licenseInfo);

	/**
	 * Sets the license information for the viewer.
	 *
	 * @param licenseInfo
	 *            The license information.
	 * @param applet
	 *            The applet object
	 */
	void setLicense(String licenseInfo, Applet applet);

	/**
	 * Resets the transformations used for picking.
	 *
	 * @internal
	 */
	void resetTransforms();

	/**
	 * Request a paint of the viewer's canvas.
	 *
	 * @internal
	 */
	void repaint();

	/**
	 * Gets the image associated with the current window.
	 *
	 * <DL>
	 * <DT>Usage</DT>
	 * <DD>Image i = componentName.getImage() ;</DD>
	 *
	 * <DT>Input Parameters</DT> none
	 *
	 * <DT>Return Values</DT>
	 * <DD> The image.</DD>
	 * </DL>
	 *
	 * @return the image of the current window
	 */
	Image getImage();

	/**
	 * Adds a <Code>MouseListener</Code> to the Viewer
	 *
	 * @param e
	 *            The <Code>MouseListener</Code> object
	 */
	void addMouseListener(MouseListener e);

	/**
	 * Adds a <Code>MouseWheelListener</Code> to the Viewer
	 *
	 * @param e
	 *            The <Code>MouseWheelListener</Code> object
	 */
	void addMouseWheelListener(MouseWheelListener e);

	/**
	 * Adds a <Code>MouseMotionListener</Code> to the Viewer
	 *
	 * @param e
	 *            The <Code>MouseMotionListener</Code> object
	 */
	void addMouseMotionListener(MouseMotionListener e);

	/**
	 * Adds a <Code>KeyListener</Code> to the Viewer
	 *
	 * @param e
	 *            The <Code>KeyListener</Code> object
	 */
	void addKeyListener(KeyListener e);

	/**
	 * Adds an Interactor to the interactor list.
	 *
	 * @param inInteractor
	 *            The Interactor
	 */
	void addInteractor(IInteractor inInteractor);

	/**
	 * Removes the specified interactor.
	 *
	 * @param inInteractor
	 *            The interactor
	 */
	void removeInteractor(IInteractor inInteractor);

	/**
	 * Gets the number of interactors.
	 *
	 * @return The number of interactors.
	 */
	int getNumberInteractors();

	/**
	 * Gets an interactor using the specified index.
	 *
	 * @param i
	 *            The index.
	 *
	 * @return The interactor
	 */
	IInteractor getInteractor(int i);

	/**
	 * Removes all interactors.
	 */
	void removeAllInteractors();

	/**
	 * Gets the pick type.
	 *
	 * @return The pick type.
	 */
	PickTypeEnum getPickType();

	/**
	 *
	 * Sets the pick depth. This defines how many objects in the pick ray are returned.
	 *
	 * @param pickDepth The pick depth.
	 */
	void setPickDepth(PickDepthEnum pickDepth);

	/**
	 *
	 * Gets the pick depth.
	 *
	 * @return The pick depth.
	 */
	PickDepthEnum getPickDepth();

	/**
	 * Sets the pick ray.
	 *
	 * @param pick The (X,Y) position of the mouse relative to the Viewer origin
	 */
	void setPickRay(Point pick);

	/**
	 * Sets the pick ray.
	 *
	 * @param x The X position of the mouse
	 * @param y The Y position of the mouse
	 */
	void setPickRay(int x, int y);

	/**
	 * Gets the pick ray.
	 *
	 * @return The pick ray
	 */
	Point getPickRay();

	/**
	 * Set the pick rectangle used for picking.
	 *
	 * @param pickRec The pick rectangle.
	 */
	void setPickRectangle(Rectangle pickRec);

	/**
	 *
	 * Sets the pick rectangle.
	 *
	 * @param leftX The left X position of the rectangle.
	 * @param topY The top Y position of the rectangle.
	 * @param rightX The right X position of the rectangle.
	 * @param bottomY The bottom Y position of the rectangle.
	 */
	void setPickRectangle(int leftX, int topY, int rightX, int bottomY);

	/**
	 *
	 * Gets the pick rectangle bounds used for picking.
	 *
	 * @return The pick rectangle bounds.
	 */
	Rectangle getPickRectangle();

	/**
	 * Performs a pick hit.
	 *
	 */
	void pick();

	/**
	 * Performs a pick on scene node.
	 *
	 */
	void pickSceneNode();

	/**
	 *
	 * Gets the picked scene nodes.
	 *
	 * @return The picked scene nodes.
	 */
	ISelectionList getPickedSceneNodes();

	/**
	 *
	 * Gets the picked Cell Sets.
	 *
	 * @return The picked Cell Sets.
	 */
	ISelectionList getPickedCellSets();

	/**
	 *
	 * Gets the picked cells.
	 *
	 * @return The picked cells.
	 */
	ISelectionList getPickedCells();

	/**
	 * Gets the HighlightMode.
	 *
	 * @return The HighlightMode
	 */
	HighlightModeEnum getHighlightMode();

	/**
	 * Sets the HighlightMode.
	 *
	 * @param mode The highlight mode.
	 */
	void setHighlightMode(HighlightModeEnum mode);

	/**
	 * Gets the readonly list that keeps track of the current selected entities
	 *
	 * @return The readonly selection list
	 */
	ISelectionList getSelectionList();

	/**
	 * Sets the selection list used when setting/checking the HighlightStyle
	 *
	 * @param list The selection list.
	 */
	void setSelectionList(ISelectionList list);

	/**
	 * Adds a SelectionListener
	 *
	 * @param listener The selection changed listener.
	 */
	void addSelectionListener(SelectionListener listener);

	/**
	 * Removes a SelectionListener
	 *
	 * @param listener The selection changed listener.
	 */
	void removeSelectionListener(SelectionListener listener);

	/**
	 * Adds a ComponentExceptionListener.
	 *
	 * @param listener The ComponentExceptionListener.
	 */
	void addComponentExceptionListener(ComponentExceptionListener listener);

	/**
	 * Removes a ComponentExceptionListener
	 *
	 * @param listener The ComponentExceptionListener.
	 */
	void removeComponentExceptionListener(ComponentExceptionListener listener);

	/**
	 * Adds a FrameCompleteListener
	 *
	 * @param listener The FrameCompleteListener.
	 */
	void addFrameCompleteListener(FrameCompleteListener listener);

	/**
	 * Removes a FrameCompleteListener
	 *
	 * @param listener The FrameCompleteListener.
	 */
	void removeFrameCompleteListener(FrameCompleteListener listener);

	/**
	 * Adds an FPS Listener
	 *
	 * @param listener The FPS listener.
	 */
	void addFPSListener(FPSListener listener);

	/**
	 * Removes an FPS Listener
	 *
	 * @param listener The FPS listener.
	 */
	void removeFPSListener(FPSListener listener);

	/**
	 * Sets the FPS (Frames per second) to the given value
	 *
	 * @param fps The FPS.
	 */
	void setFPS(double fps);

	/**
	 * Maps a point in window coordinates to normalized device coordinates.
	 *
	 * <DL>
	 * <DT>Usage</DT>
	 * <DD>myDevicePoint = myViewer.windowToNormalizedDevice(myWindowPoint);</DD>
	 *
	 * <DT>Input Parameters</DT>
	 * <DD><I>myWindowPoint</I>: The point in screen coordinates to map to device coordinates</DD>
	 *
	 * <DT>Return Values</DT>
	 * <DD> The method returns the point that is the equivalent of <I>myWindowPoint</I>
	 * in device coordinates</DD>
	 * </DL>
	 *
	 * @param position the screen point to be converted
	 *
	 * @return the modified point
	 * @internal
	 */
	PointFloat2 windowToNormalizedDevice(PointFloat2 position);

}
