package com.zalnono.openviz3.fw.base;

/// Marker interface to identify components that should
/// be treated as 'internal'.
public interface IInternalComponent extends java.io.Serializable {
}
