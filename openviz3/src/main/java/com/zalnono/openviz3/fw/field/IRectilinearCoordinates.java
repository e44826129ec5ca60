/*
 * Declares per-axis queries for rectilinear coordinates: the points and the cell sizes along one
 * chosen axis.
 */
package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;

public interface IRectilinearCoordinates {
    ArrayPointFloat3 getCoordinatesAlongAxis(AxisEnum nAxis);

    ArrayFloat getCellSizesAlongAxis(AxisEnum nAxis);

}
