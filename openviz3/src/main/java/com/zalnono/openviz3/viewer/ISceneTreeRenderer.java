package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.interactor.IInteractor;

/**
 * The renderer side of a viewer or image maker that its interactors talk to: its size and
 * resolution, its interactors, highlighting, picking and the selection list.
 * @see SceneTreeRenderer
 */
public interface ISceneTreeRenderer {

	/**
	 * Get the width of the drawing area.
	 *
	 * @return width in pixels
	 */
	int getWidth();

	/**
	 * Get the height of the drawing area.
	 *
	 * @return height in pixels
	 */
	int getHeight();

	/**
	 * Gets the resolution of the viewer in pixels per world coordinate unit.
	 *
	 * @return Resolution for the viewer in pixels per world coordinate unit.
	 */
	float getResolution();

	/**
	 * Convert window coordinates to normalized device coordinates: (0,0) is in
	 * the center of the viewport and each axis ranges from -1 to 1.
	 *
	 * @param windowPoint
	 *            point in window coords from typical x,y graphics mouse
	 *            routines
	 */
	PointFloat2 windowToNormalizedDevice(PointFloat2 windowPoint);

	/**
	 * Resets all transforms in the scene graph.
	 */
	void resetTransforms();

	/**
	 * Adds an {@link IInteractor} to the set of active interactors for this
	 * viewer.
	 *
	 * @param interactor
	 *            {@link IInteractor} to add.
	 * @throws IllegalArgumentException
	 *             if the interactor is null.
	 */
	void addInteractor(IInteractor interactor);

	/**
	 * Removes an {@link IInteractor} from the set of active interactors for
	 * this viewer.
	 *
	 * @param interactor
	 *            {@link IInteractor} to remove.
	 * @throws IllegalArgumentException
	 *             if the interactor is null.
	 */
	void removeInteractor(IInteractor interactor);

	/**
	 * Removes all {@link IInteractor}'s from the set of active interactors for
	 * this viewer.
	 */
	void removeAllInteractors();

	/**
	 * Gets the number of {@link IInteractor}'s associated with this
	 * viewer.
	 *
	 * @return Count of the number of {@link IInteractor}'s associated with this
	 *         viewer.
	 */
	int getNumberInteractors();

	/**
	 * Get the {@link IInteractor} at the given index of the list.
	 *
	 * @param index
	 *            Index of the IInteractor to get.
	 * @return {@link IInteractor} at the given index of this
	 *         viewer.
	 */
	IInteractor getInteractor(int index);

	/**
	 * Gets the mode setting for highlighting
	 */
	HighlightModeEnum getHighlightMode();

	/**
	 * Sets the mode setting for highlighting
	 *
	 * @param eHighlightMode
	 *            HighlightModeEnum
	 */
	void setHighlightMode(HighlightModeEnum eHighlightMode);

	/**
	 * Gets the list of items used for highlighting
	 */
	ISelectionList getSelectionList();

	/**
	 * Sets the list of items used for highlighting.
	 * @param selectionList
	 *      ISelectionList
	 */
	void setSelectionList(ISelectionList selectionList);

	/**
	 * Gets the list of scene nodes under the pick region.
	 * @return
	 *      ISelectionList containing ISceneNode instances for each of the
	 *      objects that were picked. An empty collection is returned if the
	 *      pick area does not contain any selectable objects.
	 */
	ISelectionList getPickedSceneNodes();

	/**
	 * Gets the lists of cell sets under the pick region.
	 * @return
	 *      ISelectionList containing ICellSet instances for each of the cell
	 *      sets that were picked. An empty collection is returned if the
	 *      pick area does not contain any selectable cell sets or
	 *      objects.
	 */
	ISelectionList getPickedCellSets();

	/**
	 * Gets the lists of cells under the pick region.
	 * @return
	 *      ISelectionList containing ICell instances for each of the cells
	 *      that were picked. An empty collection is returned if the pick area
	 *      does not contain any selectable cells or objects.
	 */
	ISelectionList getPickedCells();

	/**
	 * Initiate a pick process using the current picking configuration
	 * (pick ray, rectangle, depth)
	 */
	void pick();

	/**
	 * Initiate a scene node pick process using the current picking
	 * configuration (pick ray, rectangle, depth)
	 */
	void pickSceneNode();

	/**
	 * Adds a {@link SelectionListener}
	 *
	 * @param selectionListener
	 */
	void addSelectionListener(SelectionListener selectionListener);

	/**
	 * Removes a {@link SelectionListener}
	 *
	 * @param selectionListener
	 */
	void removeSelectionListener(SelectionListener selectionListener);

	PickDepthEnum getPickDepth();

	/**
	 * Sets the {@link PickDepthEnum}. Clears the cache of pick data.
	 *
	 * @param pickDepth
	 *            Desired {@link PickDepthEnum}.
	 */
	void setPickDepth(PickDepthEnum pickDepth);

	PickTypeEnum getPickType();

	/**
	 * Sets the pick ray to perform a ray pick.
	 *
	 * @param x
	 * @param y
	 */
	void setPickRay(int x, int y);

	/**
	 * Sets the pick area to perform a rectangular pick.
	 *
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	void setPickRectangle(int left, int top, int right, int bottom);

}
