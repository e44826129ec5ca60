package com.zalnono.openviz3.fw.base;

/**
 *  Kinds of exceptions and messages a component can report.
 */
public enum ExceptionTypeEnum
{
	COMPONENT, WARNING, INTERNAL, INFORMATION
}
