/*
 * A data source that also hands out an IField through getField.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.field.IField;

public interface IFieldSource extends IDataSource {
    public IField getField();
}
