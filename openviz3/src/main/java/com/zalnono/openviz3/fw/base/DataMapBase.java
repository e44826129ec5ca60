package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.NullMask;

/**
 * Base class for {@link IDataMap} implementations.
 */
public abstract class DataMapBase implements IDataMap {

  private static final String copyright = "Copyright 1997-2012 Example Corp";

  private int sequenceNumber = 0;

  private String label = new String();

  private String unit = new String();

  private IComponentExceptionGenerator exceptionGenerator;

  /**
   * Allows the map to pass on component exceptions and to reach the IDataSourceComponent interface. This is
   * couched in the form of a IComponentExceptionGenerator, which provides a mechanism for the map to pass on
   * exceptions; the map casts the object to a IDataSourceComponent to get access to the update method.
   * 
   * @param exceptionGenerator null, or a combination of IComponentExceptionGenerator and IDataSourceComponent
   */
  public DataMapBase(IComponentExceptionGenerator exceptionGenerator) {
    // A null generator gives a map with no owner: update() does nothing and exceptions are
    // dropped. A non-null one must also be an IDataSourceComponent, else an Error is thrown.
    if (exceptionGenerator == null){
      this.exceptionGenerator = null;
    } else {
      if (!(exceptionGenerator instanceof IDataSourceComponent)){
        throw new Error("object must implement both IDataSourceComponent interfaces");
      }
      this.exceptionGenerator = exceptionGenerator;
    }
  }

  @Override
  public int getSequenceNumber() {
    return sequenceNumber;
  }

  @Override
  public String getLabel() {
    return new String(label);
  }

  /**
   * Sets a human readable name for this map.
   *
   * @param label The label to set.
   */
  public void setLabel(String label) {
    // new String(null) throws NullPointerException, so a null label is rejected; the same holds
    // for setUnit.
    this.label = new String(label);
  }

  @Override
  public String getUnit() {
    return new String(unit);
  }

  /**
   * Sets the unit description for this data map.
   *
   * @param unit The unit string to set.
   */
  public void setUnit(String unit) {
    this.unit = new String(unit);
  }

  /**
   * Called by subclasses to increment the sequence number.
   *
   */
  protected void incrementSequenceNumber() {
    this.sequenceNumber += 1;
  }

  @Override
  public ArrayResult mapValues(Array inArray, NullMask inMask) {
    // Brings the owner up to date first, so the mapping reflects its current inputs.
    update();

    ArrayResult result = null;

    // Can we bypass the work of mapping the inArray?
    if (inArray != null) {
      Class<?> dataType = inArray.getDataType();
      DataCheckEnum check;
      try {
        check = _checkOutputDataType(dataType);
      } catch (Throwable e) {
        check = DataCheckEnum.NO;
      }
      if (check != DataCheckEnum.NO) {
        Class<?> outputType;
        try {
          outputType = _getOutputDataType(dataType);
        } catch (ComponentException e) {
          generateComponentExceptionEvent(e);
          throw new RuntimeException(e.getMessage());
        }
        if (outputType == null) {
          return new ArrayResult(inArray, inMask);
        }
      }
    }

      try {
        result = _mapValues(inArray, inMask);
      } catch (ComponentException e) {
        generateComponentExceptionEvent(e);
        // The owner is told first; the caller then gets a plain RuntimeException carrying only the
        // message, so type and code are lost. Other exceptions propagate unchanged.
        throw new RuntimeException(e.getMessage());
      }

    return result;
  }

  abstract protected ArrayResult _mapValues(Array inArray, NullMask inMask);

  @Override
  public Class<?> getOutputDataType(Class<?> type) {
    update();

    Class<?> result = null;
    try {
      result = _getOutputDataType(type);
    } catch (ComponentException e) {
      generateComponentExceptionEvent(e);
      throw new RuntimeException(e.getMessage());
    }

    return result;
  }

  abstract protected Class<?> _getOutputDataType(Class<?> type);

  @Override
  public DataCheckEnum checkOutputDataType(Class<?> type) {
    update();

    DataCheckEnum result = DataCheckEnum.NO;
    try {
      result = _checkOutputDataType(type);
    } catch (ComponentException e) {
      generateComponentExceptionEvent(e);
      throw new RuntimeException(e.getMessage());
    }

    return result;
  }

  abstract protected DataCheckEnum _checkOutputDataType(Class<?> type);
  
  /*
   * Pass exception thru to the owning component. 
   */
  protected void generateComponentExceptionEvent(ComponentException e) {
    if (exceptionGenerator != null) {
      exceptionGenerator.generateComponentExceptionEvent(e);
    }
  }

  /** This method must be called by all public methods on this class. It establishes the dependency on the
   * data sources of this object being updated prior to any 
   * methods being executed
   * on this object. It is safe to call this method on objects that do not have a dependency on other things. */
  protected void update(){
    // The owner is updated with a null context. A ComponentException from it becomes a
    // RuntimeException with a fixed message.
    if (this.exceptionGenerator != null) {
      try {
        ((IDataSourceComponent)this.exceptionGenerator).update(null);
      } catch (ComponentException e1) {
        throw new RuntimeException("failed to update datamap");
      }
    }
  }
}
