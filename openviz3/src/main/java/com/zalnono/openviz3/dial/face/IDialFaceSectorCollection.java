package com.zalnono.openviz3.dial.face;

/**
 * An interface that encapsulates and manages a collection of dial face sectors.
 */
public interface IDialFaceSectorCollection
{
   /**
    * Added sectors receive the face's radius and pivot only at the face's next geometry update.
    */
   void addSector(DialFace.DialFaceSector sector);
   
   DialFace.DialFaceSector getSector(int index);
   
   DialFace.DialFaceSector removeSector(int index);
   
   boolean removeSector(DialFace.DialFaceSector sector);

   void removeAllSectors();
   
   int getNumOfSectors();
}
