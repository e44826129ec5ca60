package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.viewer.Context;

/**
  * This class is necessary when you want ManipulatorBase-derived classes
  * to be able to do their own drawing.  Use in ManipulatorBase-derived
  * classes where you use GroupSceneNode.
 */
public class ManipulatorGroupSceneNode extends GroupSceneNode {

  /**
   * Null means no custom drawing; set through setOwner.
   */
  ManipulatorBase owner;

  @Override
  public void draw(Context gc) {
    if (owner != null) owner.drawComponent(gc);
  }

  @Override
  public DrawPassEnum postDraw(Context gc,
                                       TraversalContextModeEnum traversalContextMode,
                                       DrawPassEnum lastDrawPass) {
    // In LAYOUT and DRAW passes drawComponent runs here as well as from draw, so one traversal can
    // call it twice. The superclass postDraw always runs afterwards.
    if ((traversalContextMode == TraversalContextModeEnum.LAYOUT)
        || (traversalContextMode == TraversalContextModeEnum.DRAW)) {
      if (owner != null) owner.drawComponent(gc);
    }
    return super.postDraw(gc, traversalContextMode, lastDrawPass);
  }

  public void setOwner(ManipulatorBase owner) {
    this.owner = owner;
  }
}
