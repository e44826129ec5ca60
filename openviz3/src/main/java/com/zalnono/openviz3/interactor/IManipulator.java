package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

/**
 * A manipulator manages a visual representation of a data value or values. This
 * representation can be interacted with to modify the data values that the
 * manipulator represents.
 *
 */
public interface IManipulator
{
	/**
	 * Update the state of this manipulator. Setting the state to the passed
	 * value. The interpretation of state is left to the implementation.
	 * Manipulators are members of a manipulator interactor and their update is
	 * called based on the processing of input events by that interactor.
	 *
	 * @param state
	 *            new value of the state
	 * @param selectionList
	 *            the selection list of pointers to this manipulator
	 * @return true if the state for this manipulator has been handled, false if
	 *         it has not.
	 */
	public boolean updateState(int state, ISelectionList selectionList);

	/**
	 * Reset the state of this manipulator based on the new state of the active
	 * parts.
	 *
	 * @param state
	 *            new value of the state
	 */
	public void clearState(int state);
	
	/**
	 * Get the scene that makes up the passive part of a manipulator
	 *
	 * @param name
	 *            string used to distinguish which part to return. This can be
	 *            used to return the passive part (null or empty string) or the
	 *            active part, specify "active.parts"
	 * @return the scene node which represents the passive part of this
	 *         manipulator.
	 */
	public ISceneNode getPart(String name);

	/**
	 * Get the scene that makes up the active part of a manipulator
	 *
	 * @param name
	 *            string used to distinguish which part to return. This can be
	 *            used to return the passive part (null or empty string) or the
	 *            active part, specify "active.parts"
	 * @return the scene node which represents the active part of this
	 *         manipulator.
	 */
	public ISceneNode getActivePart(String name);

	/**
	 * Set the scene that makes up the nonactive part the manipulator
	 *
	 * @param part
	 *            the scene node to be used as a passive part
	 * @param name
	 *            string used to distinguish which part to return. This can be
	 *            used to return the passive part (null or blank string) or the
	 *            active part, specify "active.parts"
	 */
	public void setPart(String name, ISceneNode part);

	/**
	 * Set the scene that makes up the active part the manipulator
	 *
	 * @param activePart
	 *            the scene node to be used as a active part
	 * @param name
	 *            string used to distinguish which part to return. This can be
	 *            used to return the passive part (null or blank string) or the
	 *            active part, specify "active.parts"
	 */
	public void setActivePart(String name, ISceneNode activePart);

	/**
	 * Set the parent of the manipulator. This sets the point at which the
	 * manipulator is inserted into the scene graph. When updating, the
	 * manipulate will use the information above the parent. Thus setting the
	 * parent of the manipulator controls the context from which it updates.
	 *
	 * @param parent
	 *            scene graph node that represents the point at which the
	 *            manipulator will insert myself into the graph
	 */
	public void setParent(ISceneNode parent);
	
	/**
	 * Set the curent child instance of the manipulator. Setting the child
	 * point the manipulator will add itself to that point.
	 *
	 * @param child
	 *            the new scene node point to which to add
	 */
	public void setChild(ISceneNode child);

	/**
	 * Remove the current child of the manipulator from the graph and set the
	 * child, and parent to null. After detach is called the manipulator must be
	 * attached to another node.
	 */
	public void detach();

	/**
	 * specify if the manipulator is visible
	 *
	 * @param value
	 *            yes or no
	 */
	public void setVisible(boolean value);

	/**
	 * Determine if the manipulator is visible
	 *
	 * @return true if yes, otherwise false
	 */
	public boolean getVisible();

	/**
	 * specify if the manipulator is active
	 *
	 * @return yes or no
	 */
	public boolean getActive();

	/**
	 * This is the root node which is the root to the entire graphics portion of
	 * the manipulator.
	 *
	 * @return the manipulator's root
	 */
	public IGroupSceneNode getRoot();

	/**
	 * Specifies if this manipulator is able to handle interactions with
	 * multiple pointers.
	 *
	 * @return true if the derived class manipulator supports multiple pointers.
	 *         Otherwise false.
	 */
	public boolean supportsMultiplePointers();

}
