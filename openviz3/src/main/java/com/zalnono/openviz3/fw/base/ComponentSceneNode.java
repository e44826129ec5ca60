package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.viewer.Context;

import java.util.List;

/**
 * ComponentSceneNode is the base class for components that are scene nodes.
 * The ComponentSceneNode class handles exceptions, debugging output, and basic control flow through
 * components. The major options for subclasses are:
 *
 * <ul>
 *   <li>Use ComponentSceneNode as a super class and implement <code>drawComponent()</code></li>
 *   <li>Use ComponentSceneNode as a super class, create a <code>Dispatcher</code> for this component, and
 * implement an appropriate update method for this dispatcher.</li>
 * </ul>
 */
public abstract class ComponentSceneNode extends GroupSceneNode implements IComponentSceneNode, IComponentExtents {

  private static final String copyright = "Copyright 1997-2012 Example Corp";

  private ComponentImpl impl;

  public ComponentSceneNode(String name) {
    impl = new ComponentImpl(this, name);
  }

  /**
   * Returns the release information for this component.
   * @return Returns a string describing the current release information of this component.
   */
  @Override
  public abstract String getReleaseInfo();

  @Override
  public String getName() {
    return impl.getName();
  }

  @Override
  public void setName(String name) {
    impl.setName(name);
  }

  @Override
  public int getDebugLevel() {
    return impl.getDebugLevel();
  }

  @Override
  public void setDebugLevel(int debugLevel) {
    impl.setDebugLevel(debugLevel);
  }

  @Override
  public void markDirty() {
    impl.markDirty();
  }

  @Override
  public void addProxy(IDataSourceProxy proxy) {
    // The impl ignores proxies; inputs come only from _addInputDataSource.
    impl.addProxy(proxy);
  }

  /*
   * Default update() method. This method relies on having defined a dispatcher for the component.
   */
  @Override
  public TraverserResultEnum update(Context context) {
    return impl.update(context);
  }

  @Override
  public int getNumCoordinateDimensions() {
    return 3;
  }

  /**
   * Uses only the first input, and only when it is a FieldSourceProxy with a source; otherwise
   * throws code 51. A null field returns null. The result holds two points: the minimum corner at
   * index 0 and the maximum at index 1.
   */
  @Override
  public ArrayPointFloat3 getCoordinateExtents() {

    IFieldSource fieldSource = null;
    List<IDataSourceProxy> dataSources = impl.getInputDataSources();
    if (dataSources.size() > 0) {
      IDataSourceProxy proxy = dataSources.get(0);
      if (proxy instanceof FieldSourceProxy) {
        fieldSource  = ((FieldSourceProxy)proxy).getSource();
      }
    }
    if (fieldSource == null) {
      throw new ComponentException(this, ExceptionTypeEnum.INTERNAL, InternalExceptions.GET_COORD_EXTENTS_UNIMPLEMENTED, "getCoordinateExtents() is not implemented");
    }

    IField field = fieldSource.getField();
    if (field == null) {
      return null;
    }

    FieldAdapter adapter = new FieldAdapter(field);
    MeshAdapter mesh = new MeshAdapter();
    adapter.getMesh(mesh);
    DataArrayAdapter coords = new DataArrayAdapter();
    mesh.getCoordinates(coords);
    ArrayPointFloat3 extents = new ArrayPointFloat3(coords.getExtents()).clonePointFloat3();

    // Transform extents
    ITransform t = field.getTransform();
    // No transform or an identity transform returns the extents untransformed; a non-linear
    // transform throws code 52.
    if (t != null && ! t.getFlags().isIdentity()) {
      if (! t.getFlags().isLinear()) {
          throw new ComponentException(this, ExceptionTypeEnum.INTERNAL, InternalExceptions.NONLINEAR_TRANSFORM_EXTENTS, 
              "Can't get coordinate extents for nonlinear transform");

      }
      // Get the 2 extreme coordinate points
      PointFloat3 start = extents.getValue(0);
      PointFloat3 end = extents.getValue(1);

      // Transform all 8 corners of the extents box.
      PointFloat3 test[] = new PointFloat3[8];
      test[0] = new PointFloat3(start.getX(), start.getY(), start.getZ());
      test[1] = new PointFloat3(end.getX(),   start.getY(), start.getZ());
      test[2] = new PointFloat3(start.getX(), end.getY(),   start.getZ());
      test[3] = new PointFloat3(end.getX(),   end.getY(),   start.getZ());
      test[4] = new PointFloat3(start.getX(), start.getY(), end.getZ());
      test[5] = new PointFloat3(end.getX(),   start.getY(), end.getZ());
      test[6] = new PointFloat3(start.getX(), end.getY(),   end.getZ());
      test[7] = new PointFloat3(end.getX(),   end.getY(),   end.getZ());

      // Transforms in place; the untransformed corners are no longer available afterwards.
      t.getMatrix().transform(test, test);

      // Both bounds start at corner 0 and grow over the other seven.
      PointFloat3 newStart = new PointFloat3(test[0]);
      PointFloat3 newEnd = new PointFloat3(test[0]);

      // Final range must enclose all of the transformed corners
      for (int i=1; i<8; i++) {
        // The else is sound because newStart never exceeds newEnd, so a value below the minimum
        // cannot also be above the maximum.
        if (test[i].getX() < newStart.getX()) newStart.setValue(0, test[i].getX());
        else if (test[i].getX() > newEnd.getX())   newEnd.setValue(0, test[i].getX());

        if (test[i].getY() < newStart.getY()) newStart.setValue(1, test[i].getY());
        else if (test[i].getY() > newEnd.getY())   newEnd.setValue(1, test[i].getY());

        if (test[i].getZ() < newStart.getZ()) newStart.setValue(2, test[i].getZ());
        else if (test[i].getZ() > newEnd.getZ())   newEnd.setValue(2, test[i].getZ());
      }
      extents.setValue(0, newStart);
      extents.setValue(1, newEnd);
    }

    return extents;
  }

  @Override
  public TraverserResultEnum accept(TraverserBase traverser) {
    return traverser.traverseComponentSceneNode(this);
  }

  @Override
  public void draw(Context context) {
    // Never throws to the traverser; failures in drawComponent go to the exception listeners, and
    // anything not a ComponentException is wrapped as INTERNAL code 12.
    try {
      // Debug level bit 0x20 traces draw calls
      if ((getDebugLevel() & NonDispatchedComponent.DEBUG_LEVEL_DRAW) != 0) infoMessage(NonDispatchedComponent.DEBUG_LEVEL_DRAW, "Calling component draw method");

      drawComponent(context);

    } catch (ComponentException e) {
      generateComponentExceptionEvent(e);

    } catch (Throwable e) {
      generateComponentExceptionEvent(new ComponentException(this, ExceptionTypeEnum.INTERNAL,
          InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION, e.toString()));
    }

  }

  /**
   * ComponentSceneNode subclasses may override this method to draw the {@link ComponentSceneNode}. This method will be
   * called during scene graph traversal for a ComponentSceneNode.
   *
   * @param context The Context to draw.
   */
  protected void drawComponent(Context context) {
  }

  public void sendUpdateNeeded() {
    impl.sendUpdateNeeded();
  }

  public boolean needsUpdate() {
    return impl.needsUpdate();
  }

  @Override
  public void addDataSourceChangeListener(IDataSourceChangeListener listener) {
    impl.addDataSourcePropertyChangeListener(listener);
  }

  @Override
  public void removeDataSourceChangeListener(IDataSourceChangeListener listener) {
    impl.removeDataSourceChangeListener(listener);
  }

  /**
   * Adds a listener for any exceptions generated by this scene graph node.
   * @param listener The listener to add.
   */
  public synchronized void addComponentExceptionListener(ComponentExceptionListener listener) {
    impl.addComponentExceptionListener(listener);
  }

  /**
   * Removes a listener for any exceptions generated by this scene graph node.
   * @param listener The listener to remove.
   */
  public synchronized void removeComponentExceptionListener(ComponentExceptionListener listener) {
    impl.removeComponentExceptionListener(listener);
  }

  /*
   * Generate a ComponentExceptionEvent and pass to this appropriate listener.
   */
  public void generateComponentExceptionEvent(ComponentException e) {
    impl.generateComponentExceptionEvent(e);
  }

  /**
   * Passes an informational message at the given debug level to the component implementation.
   *
   * @param infoLevel A bit string representing the infoLevel.
   * @param infoString The string to print.
   */
  public void infoMessage(int infoLevel, String infoString) {
    impl.infoMessage(infoLevel, infoString);
  }

  /**
   * Passes a warning at the given debug level to the component implementation.
   *
   * @param infoLevel A bit string representing the infoLevel.
   * @param infoString The string to print.
   */
  public void warning(int infoLevel, String infoString) {
    impl.warning(infoLevel, infoString);
  }

  /**
   * This method is for use by subclasses to register a data source they require.
   * @param proxy The data source proxy to add to the list of required inputs.
   */

  protected void _addInputDataSource(IDataSourceProxy proxy) {
    impl._addInputDataSource(proxy);
  }

  /**
   * This method is for use by subclasses to register a data source they produce.
   * @param source The data source to add to the list of produced outputs.
   */
  protected void _addOutputDataSource(IDataSource source) {
    impl._addOutputDataSource(source);
  }

  /**
   * This method is for use by subclasses to set the dispatcher.
   * @param dispatcher The dispatcher that calls the component's update method.
   */
  protected void _setDispatcher(IDispatcher dispatcher) {
    impl._setDispatcher(dispatcher);
  }

}
