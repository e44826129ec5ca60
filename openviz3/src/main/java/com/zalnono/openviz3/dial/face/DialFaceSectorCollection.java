package com.zalnono.openviz3.dial.face;

import com.zalnono.openviz3.dial.DialManipulator;

/**
 * This class implements the IDialFaceSectorCollection interface, and is used to encapsulate and manage
 * the collection of dial face sectors maintained by a CircularDialFace.
 */
class DialFaceSectorCollection extends DialManipulator.DialCollection<DialFace.DialFaceSector> implements IDialFaceSectorCollection
{
    /*
     * Constructors
     */

    protected DialFaceSectorCollection(DialManipulator.DialComponent component)
    {
        // The component is the owning face, for example a CircularDialFace.
        super(component);
    }

    /*
     * Implementation of interface IDialFaceSectorCollection.
     */

    @Override
    public void addSector(DialFace.DialFaceSector sector)
    {
        super.add(sector);
    }

    @Override
    public void removeAllSectors()
    {
        super.clear();
    }
    
    @Override
    public DialFace.DialFaceSector getSector(int index)
    {
        return super.get(index);
    }
    
    @Override
    public DialFace.DialFaceSector removeSector(int index)
    {
        // Removes by position and returns the removed sector. The overload below removes by
        // element and reports whether it was found.
        return super.remove(index);
    }

    @Override
    public boolean removeSector(DialFace.DialFaceSector sector)
    {
        return super.remove(sector);
    }

    @Override
    public int getNumOfSectors()
    {
        // CircularDialFace's border follows a sector arc only when this returns exactly 1.
        return super.size();
    }
}
