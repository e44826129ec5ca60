package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.PickDepthEnum;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The manipulator interactor contains a collection of manipulators. On a pointer press it picks the scene
 * and hands the selection to the manipulators; selected manipulators are added to the viewer as interactors
 * until the pointer is released.
 */
public final class ManipulatorInteractor extends PointInteractorBase
    implements IManipulatorInteractor {
  @SuppressWarnings("unused")
  private final static String copyright = "Copyright 1997-2012 Example Vendor";

  /**
   * Collection of manipulators, in the order they were added.
   */
  private ArrayList<IManipulator> manipulators = new ArrayList<IManipulator>();

  /**
   * Interactors that have been selected, keyed by pointer id. These interactors are now in the viewer interactor list.
   */
  private HashMap<Integer, IInteractor> selectedInteractors = new HashMap<Integer, IInteractor>();

  /**
   * Constructor.
   */
  public ManipulatorInteractor() {
    super("ManipulatorInteractor");

    _pointHandler.addTrigger(MouseButtonsEnum.LEFT, ModifierKeysEnum.NONE, 1, null);
    _pointHandler.addTrigger(MouseButtonsEnum.LEFT, ModifierKeysEnum.NONE, 2, null);
  }

  /**
   * Called when a mouse button is pressed; selects a manipulator under the pointer.
   * @param pointer pointer that initiated the action.
   * @return the result of the selection.
   */
  @Override
  public boolean mouseDown(PointerInputEvent.Pointer pointer, Object param) {
    return _doSelect(pointer);
  }

  /**
   * Called when a mouse button is released; releases the manipulator held by the pointer.
   * @param pointer pointer that initiated the action.
   * @return the result of the unselection.
   */
  @Override
  public boolean mouseUp(PointerInputEvent.Pointer pointer, Object param) {
    return _doUnselect(pointer);
  }

  /**
   * Clicks are ignored.
   * @param pointer pointer that initiated the action.
   * @return always false.
   */
  @Override
  public boolean click(PointerInputEvent.Pointer pointer, Object param) {
    return false;
  }

  /**
   * Double clicks are ignored.
   * @param pointer pointer that initiated the action.
   * @return always false.
   */
  @Override
  public boolean doubleClick(PointerInputEvent.Pointer pointer, Object param) {
    return false;
  }

  /**
   * Add a manipulator. A manipulator that is already present is not added again.
   * 
   * @param manip manipulator to install.
   */
  @Override
  public void addManipulator(IManipulator manip) {
    if (manip == null) {
      throw new IllegalArgumentException("null manipulator passed");
    }
    // Uses equals, so a manipulator is offered each pick only once.
    if (manipulators.indexOf(manip) != -1) {
      return;
    }
    manipulators.add(manip);
  }

  /**
   * Obtain the manipulator at the indicated position.
   * @param idx manipulator index position
   * @return manipulator at the position provided.
   */
  @Override
  public IManipulator getManipulator(int idx) {
    // Out-of-range indices throw IllegalArgumentException rather than IndexOutOfBoundsException.
    if (idx < 0 || idx >= manipulators.size())
      throw new IllegalArgumentException("illegal index");
    return (manipulators.get(idx));
  }

  /**
   * Remove a manipulator. A client can add it back by calling #addManipulator.
   * @param manip the manipulator to be removed from the list.
   */
  @Override
  public void removeManipulator(IManipulator manip) {
    // A manipulator currently held by a pointer stays selected and in the viewer until that
    // pointer is released.
    manipulators.remove(manip);
  }

  /**
   * Get the number of manipulators.
   * @return number of current manipulators.
   */
  @Override
  public int getNumManipulators() {
    return manipulators.size();
  }

  /**
   * Release the manipulator selected by the given pointer, removing it from the viewer when no other
   * pointer holds it.
   * @return always false.
   */
  public boolean unselect(PointerInputEvent.Pointer pointer) {
    // Without a viewer nothing is released and the selection map is left unchanged.
    if (_viewer == null) {
      return false;
    }

    int key = pointer.getId();
    // Removed first, so the containsValue check below sees only other pointers.
    IInteractor prevSelection = selectedInteractors.remove(key);
    if (prevSelection != null) {
      //since a given interactor could have more than one active pointer, guard against removing
      if (!selectedInteractors.containsValue(prevSelection)) {
        _viewer.removeInteractor(prevSelection);
      }
      ((IManipulator) prevSelection).clearState(key);

      fireInteractorEvent();
    }

    return false;
  }

  /**
   * Pick at the pointer position and let the manipulators update their state from the picked scene nodes.
   * Manipulators that report a selected part are added to the viewer as interactors.
   * @return always false.
   */
  @Override
  public boolean select(PointerInputEvent.Pointer pointer) {

    if (_viewer == null) {
      return false;
    }

    // With no manipulators, this pointer's previous selection is kept.
    if (manipulators.size() == 0) {
      return false;
    }


    // A new press from the same pointer drops its old selection first. The interactor leaves the
    // viewer only if no other pointer still holds it.
    Object prevSelection = selectedInteractors.remove(pointer.getId());
    if (prevSelection != null && !selectedInteractors.containsValue(prevSelection))
      _viewer.removeInteractor((IInteractor) prevSelection);

    int key = pointer.getId();
    int x = (int)pointer.getX();
    // Pointer coordinates are truncated, so 10.7 becomes 10.
    int y = (int)pointer.getY();

    _viewer.setPickRay(x, y);
    // Only the closest picked node is kept.
    _viewer.setPickDepth(PickDepthEnum.CLOSEST);
    _viewer.pickSceneNode();


    // The same list goes to every manipulator, in the order they were added.
    ISelectionList list = _viewer.getPickedSceneNodes();
    for (int z = 0; z < manipulators.size(); z++) {
      IManipulator manip = manipulators.get(z);
      boolean mulPointers = manip.supportsMultiplePointers();

      //if the manipulator supports multiple pointer, always give it the event. Otherwise, first check if
      //the particular manipulator is already selected by another pointer.  if so, don't give it the new event
      if (mulPointers || !selectedInteractors.containsValue(manip)) {
        boolean found = manip.updateState(key, list);

        if (found) {
          IInteractor theInteractor = (IInteractor)manip;

          // make sure the interactor is in the viewer (could be either single or multiple pointer
          // if this is the first time the interactor has been selected) and then add or replace the
          // selected interactor for this pointer
          if (!selectedInteractors.containsValue(manip))
            _viewer.addInteractor(theInteractor);

          // A later manipulator that also reports a part replaces the earlier one for this
          // pointer. The earlier one leaves the viewer if no other pointer still holds it.
          IInteractor replaced = selectedInteractors.put(key, theInteractor);
          if (replaced != null && replaced != theInteractor) {
            if (!selectedInteractors.containsValue(replaced)) {
              _viewer.removeInteractor(replaced);
            }
            ((IManipulator) replaced).clearState(key);
          }
        }
      }
    }

    // Fired even when nothing was selected.
    fireInteractorEvent();
    return false;
  }


  /**
   * Handle a pointer press by selecting.
   */
  protected boolean _doSelect(PointerInputEvent.Pointer pointer) {
    return select(pointer);
  }


  /**
   * Indicate that a pointer is no longer active.
   */
  protected boolean _doUnselect(PointerInputEvent.Pointer pointer) {
    return unselect(pointer);
  }

}
