/*
 * Central dispatcher that listens to every registered input mapper and sends each input event on
 * to interactors. Manipulator interactors all see the event first, and plain interactors get it
 * only when none of those handled it, in order until one consumes it. Removals of manipulators
 * during a dispatch are held until the dispatch ends.
 */
package com.zalnono.openviz3.interactor;

import java.util.ArrayList;

public class InteractorManager implements InputListener {

    public InteractorManager() {
        _mappers = new ArrayList();
        _interactors = new ArrayList();
        _manipulatorInteractors = new ArrayList();
        _manipulators = new ArrayList();
        _pendingRemovals = new ArrayList();
    }

    /**
     * Registering this manager as a listener is what routes the mapper's events into
     * inputEventOccurred.
     */
    public void addInputMapper( IInputMapper device ) {
        _mappers.add( device );
        device.addInputListener( this );
    }

    public void removeInputMapper( IInputMapper device ) {
        device.removeInputListener( this );
        _mappers.remove( device );
    }

    public void removeAllInputMappers() {
        for ( IInputMapper id : getInputMappers() ) {
            id.removeInputListener( this );
        }
        _mappers.clear();
    }
    
    /**
     * Casts to InputMapperBase, so a mapper of another IInputMapper type throws
     * ClassCastException, and a bad index throws IndexOutOfBoundsException.
     */
    public InputMapperBase getInputMapper( int device ) {
        return (InputMapperBase) _mappers.get( device );
    }

    public ArrayList<IInputMapper> getInputMappers() {
        return _mappers;
    }

    /**
     * IManipulatorInteractor entries are put first, so the newest one runs first. IManipulator
     * entries go last and are also put in _manipulators. Everything else goes to _interactors.
     */
    public void addInteractor( IInteractor interactor ) {
        if ( interactor instanceof IManipulatorInteractor ) {
            _manipulatorInteractors.add( 0, interactor );
        }
        else if ( interactor instanceof IManipulator ) {
            _manipulatorInteractors.add( interactor );
            _manipulators.add( interactor );
        }
        else {
            _interactors.add( interactor );
        }
    }

    /**
     * During a dispatch, clearing the manipulator's viewer is put off until after both manipulator
     * loops in inputEventOccurred.
     */
    public void removeInteractor( IInteractor interactor ) {
        if ( interactor instanceof IManipulator ||
             interactor instanceof IManipulatorInteractor ) {
            _manipulatorInteractors.remove( interactor );
            if ( _processingEvent ) {
                _pendingRemovals.add( interactor );
            }
            else {
                interactor.setViewer( null );
            }
        }
        else {
            interactor.setViewer( null );
            _interactors.remove( interactor );
        }
    }

    public void inputEventOccurred( InputEventBase e ) {
        _processingEvent = true;
        // Clearing _manipulators here means the second loop below reaches only the manipulators
        // that addInteractor adds while the first loop runs.
        _manipulators.clear();
        _pendingRemovals.clear();

		//dispatch to a copy, so the list may change during dispatch
        ArrayList listInt;
        synchronized ( _manipulatorInteractors ) {
            listInt = (ArrayList)_manipulatorInteractors.clone();
        }
        try {
            boolean handled = false;
            for ( IInteractor i : (ArrayList<IInteractor>)listInt ) {
                // Uses |= rather than a break, so every manipulator interactor gets the event even
                // after one has handled it.
                handled |= i.processInputEvents( e );
            }

            for ( int k = 0; k < _manipulators.size(); k++ ) {
                handled |= _manipulators.get( k ).processInputEvents( e );
            }
            _manipulators.clear();

            for ( IInteractor interactor : _pendingRemovals ) {
                interactor.setViewer( null );
            }
            _pendingRemovals.clear();

            // Plain interactors run only when no manipulator handled the event, and the first one
            // that returns true stops the rest.
            if ( !handled ) {

		        //dispatch to a copy, so the list may change during dispatch
                ArrayList list;
                synchronized ( _interactors ) {
                    list = (ArrayList)_interactors.clone();
                }

                for ( IInteractor interactor : (ArrayList<IInteractor>)list ) {
                    if ( interactor.processInputEvents( e ) ) {
                        break;
                    }
                }
            }
        }
        finally {
            // Runs even when a handler throws, so later removals are not deferred for ever.
            _processingEvent = false;
        }
    }

    /**
     * Plain interactors come first and manipulator interactors follow. With 2 plain and 3
     * manipulator interactors, index 3 maps to manipulator 1 and index 5 throws. A negative index
     * throws from ArrayList.get.
     */
    public IInteractor getInteractor( int index ) {
        IInteractor ii;
        if ( index < _interactors.size() ) {
            ii = _interactors.get( index );
        }
        else {
            int manSize = index - _interactors.size();
            if ( manSize < _manipulatorInteractors.size() ) {
                ii = _manipulatorInteractors.get( manSize );
            }
            else {
                throw new IndexOutOfBoundsException();
            }
        }
        return ii;
    }

    public int getNumberInteractors() {
        return _manipulatorInteractors.size() + 
               _interactors.size();
    }
    
    /**
     * Clears each interactor's viewer from a copy of the list, then empties the list itself.
     */
    private void clearInteractors( ArrayList<IInteractor> list ) {
        ArrayList<IInteractor> clone;
        synchronized( list ) {
            clone = (ArrayList<IInteractor>)list.clone();
        }
        
        for ( IInteractor ii : clone ) {
            ii.setViewer( null );
        }
        
        list.clear();
    }
    
    public void removeAllInteractors() {
        clearInteractors( _interactors );
        clearInteractors( _manipulatorInteractors );
        clearInteractors( _manipulators );
        clearInteractors( _pendingRemovals );
    }

    private ArrayList<IInputMapper> _mappers;
    private ArrayList<IInteractor> _interactors;
    private ArrayList<IInteractor> _manipulatorInteractors;
    private ArrayList<IInteractor> _manipulators;
    private ArrayList<IInteractor> _pendingRemovals;
    private boolean _processingEvent = false;
}
