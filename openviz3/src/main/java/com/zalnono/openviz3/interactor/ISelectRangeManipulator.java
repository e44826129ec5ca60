package com.zalnono.openviz3.interactor;

/**
 * Interface for the Select Range Manipulator 
 */
public interface ISelectRangeManipulator {

}
