/*
 * A single simpleUpdate callback that takes one IField.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.field.IField;

public interface ISimpleFieldDispatched {
    public void simpleUpdate(IField field);
}
