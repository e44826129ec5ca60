package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.viewer.Context;

import java.util.List;

/**
 *This class is used to dispatch methods for a component based on the mesh 
 *type of the input field.
 */

public class MeshTypeDispatcher implements IDispatcher {
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    IMeshTypeDispatched target;

    /**
     *Create an instance of this dispatcher
     */
    public MeshTypeDispatcher (IMeshTypeDispatched _target) {
        target = _target;
    }

    /**
     *Dispatch target methods based on the input field mesh type. If the
     *input datasource list does not contain any fields, then <code>updateNull</code>
     *is called.
     */
    public void dispatch (Context ctx, List<IDataSourceProxy> inputDataSources) {
        // With no field in the inputs, updateNull is the only call made on the target.
        IField field = ComponentUtil.getInputField (inputDataSources);
        if (field != null) {
            MeshTypeEnum mtype = field.getMesh ().getType ();
            // At most one update method runs per dispatch. A mesh type not listed here calls
            // nothing on the target, not even updateNull.
            if (mtype == MeshTypeEnum.UNSTRUCTURED) {
                target.updateUnstructured (field);
            } else if (mtype == MeshTypeEnum.CURVILINEAR) {
                target.updateCurvilinear (field);
            } else if (mtype == MeshTypeEnum.RECTILINEAR) {
                target.updateRectilinear (field);
            } else if (mtype == MeshTypeEnum.UNIFORM) {
                target.updateUniform (field);
            } else if (mtype == MeshTypeEnum.NETWORK) {
                target.updateNetwork (field);
            } else if (mtype == MeshTypeEnum.TREE) {
                target.updateTree (field);
            }
        } else {
            target.updateNull ();
        }
    }
}
