/*
 * Declares vertex input, a reset, loops added as ArrayInt, and an ArrayInt result from
 * getTriangles.
 */
package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;

public interface ITriangulator
{
  void setVertices(ArrayPointFloat3 vertices);

  void reset();

  void addLoop(ArrayInt loop);

  ArrayInt getTriangles();
}
