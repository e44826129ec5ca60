package com.zalnono.openviz3.fw.util;

/**
 * TreeIterator 
 * <br><br><b>Description:</b><br>
 *	Provides an interface for iterating a tree.
 */
public interface TreeIterator {

  /**
   * Test whether there is another node to iterate to
   * @return true if there is another node of the expression tree
   * to iterate to.
   */
  public boolean hasMoreNodes();

  /**
   * Move to next in tree and return term number
   * @return next node of the expression tree
   */
  public int nextNode();
}
