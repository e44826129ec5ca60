/*
 * Declares no members of its own beyond those inherited from Comparator.
 */
package com.zalnono.openviz3.fw.util;

import java.util.Comparator;

public interface IComparator<T> extends Comparator<T> {
}
