/*
 * Common base for dial parts, letting each report whether a selection list selects it.
 */
package com.zalnono.openviz3.dial;

import com.zalnono.openviz3.viewer.ISelectionList;

public interface IDialComponent
{
    boolean isSelected(ISelectionList selectionList);
}
