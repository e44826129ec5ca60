/*
 * Turns an axis map's bin information into per-vertex node data arrays. Callers register one
 * NodeDataSpec per wanted output with addAxisDataSpec and set the axis map. createDataArrays then
 * fills each spec's DataArray, read back through getAxisDataSpecs. For each spec,
 * GenerateAxisArray picks the per-bin source array by setup kind: discrete axis values, the
 * minimum or maximum of binned ranges, or none for bin indices. That per-bin array is then indexed
 * by the vertex-to-bin index array. Only the BIN_INDEX kind works without an axis map; every other
 * kind throws an Error when the map is null or of the wrong kind.
 */
package com.zalnono.openviz3.filter.aggregators;

import com.zalnono.openviz3.filter.NodeDataSetupEnum;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.viz.util.NodeDataSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds node data arrays from the bin information of an axis map.
 */
public class AxisBinArray
{
    //== Public Member Functions ============================================================

    public void clear()
    {
        // Only the specs are dropped; the current axis map remains set.
        dataSpecs.clear();
    }

    /**
     * Specs are appended in call order with no duplicate check, so the same output index can be
     * registered more than once.
     */
    public void addAxisDataSpec(int outputArrayIndx, NodeDataSetupEnum ndse)
    {
        NodeDataSpec nodeDataSpec = new NodeDataSpec(outputArrayIndx, ndse);
        dataSpecs.add(nodeDataSpec);
    }

    /**
     * binToVertexIndices holds one bin index per vertex. Every registered spec is rebuilt on each
     * call, replacing any DataArray it held before.
     */
    public void createDataArrays(ArrayInt binToVertexIndices)
    {
        for (NodeDataSpec nodeDataSpec : dataSpecs)
        {
            NodeDataSetupEnum ndse = nodeDataSpec.getDataSetup();
            // A fresh generator is built per spec from the current axisMap, so setAxisMap must be
            // called before this method for any kind other than BIN_INDEX.
            GenerateAxisArray generateAxisArray = new GenerateAxisArray(axisMap);
            Array binValues = generateAxisArray.getBinArray(ndse);
            Array valuesAtVertices;
            // Null comes back only for BIN_INDEX, whose per-vertex values are the bin indices
            // themselves.
            if (binValues == null)
            {
                // must be a bin index array which is identical to the bin to vertex index array
                valuesAtVertices = binToVertexIndices;
            }
            else
            {
                // look up the bin value for each vertex
                try
                {
                    // Each vertex's bin index selects one entry of the per-bin array. For example,
                    // minimums [0, 10, 20] and indices [2, 0, 1] give [20, 0, 10].
                    valuesAtVertices = binValues.getValuesAtIndices(binToVertexIndices);
                }
                catch (Error e)
                {
                    // Any Error from the lookup, such as a bin index past the end of the per-bin
                    // array, is reported as a size mismatch; the original error text is not kept.
                    throw new Error("axis map size does not match the output arrays dimensions");
                }
            }

            DataArray dataArray = new DataArray(valuesAtVertices);
            // The result is handed back through the spec object itself, which is why callers read
            // results from getAxisDataSpecs.
            nodeDataSpec.setDataArray(dataArray );
        }
    }

    public void setAxisMap(IAxisMap axisMap)
    {
        this.axisMap = axisMap;
    }

    public IAxisMap getAxisMap()
    {
        return axisMap;
    }

    public List<NodeDataSpec> getAxisDataSpecs()
    {
        return dataSpecs;
    }

    public AxisBinArray()
    {

    }

    //== Attributes =========================================================================

    private ArrayList<NodeDataSpec> dataSpecs = new ArrayList<NodeDataSpec>();
    /**
     * Stays null until setAxisMap is called.
     */
    private IAxisMap axisMap = null;

    //== Private Classes ========================================================================


    private static class GenerateAxisArray
    {

        private Array getAxisValues()
        {
            if (axisMap == null)
            {
                throw new Error("cannot get axis values, no axis map was specified");
            }

            // Only IDiscreteAxisMapBase maps supply values on this path; a binned-only map reaches
            // the Error below.
            if (axisMap instanceof IDiscreteAxisMapBase)
            {
                IDiscreteAxisMapBase discreteAxisMap = (IDiscreteAxisMapBase) axisMap;
                return discreteAxisMap.getValues();
            }
            throw new Error("cannot get axis values as the specified axis map was neither binned or discrete");
        }

        private Array getBinMinimums()
        {
            if (axisMap == null)
            {
                throw new Error("cannot get bin minimum values, no axis map was specified");
            }

            if (axisMap instanceof IBinnedAxisMapInfo)
            {
                // bin range values are stored as (minimum, maximum) pairs; take the even entries
                IBinnedAxisMapInfo binnedAxisMap = (IBinnedAxisMapInfo) axisMap;
                Array binpairindexarray = binnedAxisMap.getBinRangeValues();
                // The range array holds one (minimum, maximum) pair per bin, so six entries give
                // three bins.
                int nelements = binpairindexarray.getNumValues() / 2;
                ArrayInt subarrayindexarray = new ArrayInt(new Dimensions(nelements));
                for (int ielement = 0; ielement < nelements; ielement++)
                {
                    // Gathers entries 0, 2, 4, and so on, which are the first member of each pair.
                    // For six entries the index array is [0, 2, 4].
                    subarrayindexarray.setValue(ielement, ielement * 2);
                }
                return binpairindexarray.getValuesAtIndices(subarrayindexarray);
            }

            throw new Error("could not get bin minimum values as the specified axis map was not a binned axis map");
        }

        private Array getBinMaximums()
        {
            if (axisMap == null)
            {
                throw new Error("cannot get bin maximum values, no axis map was specified");
            }

            if (axisMap instanceof IBinnedAxisMapInfo)
            {
                // bin range values are stored as (minimum, maximum) pairs; take the odd entries
                IBinnedAxisMapInfo binnedAxisMap = (IBinnedAxisMapInfo) axisMap;
                Array binpairindexarray = binnedAxisMap.getBinRangeValues();
                int nelements = binpairindexarray.getNumValues() / 2;
                ArrayInt subarrayindexarray = new ArrayInt(new Dimensions(nelements));
                for (int ielement = 0; ielement < nelements; ielement++)
                {
                    // The offset by one selects the second member of each pair. For six entries
                    // the index array is [1, 3, 5].
                    subarrayindexarray.setValue(ielement, ielement * 2 + 1);
                }
                return binpairindexarray.getValuesAtIndices(subarrayindexarray);
            }

            throw new Error("could not get bin maximum values as the specified axis map was not a binned axis map");
        }

        public GenerateAxisArray(IAxisMap map)
        {
            axisMap = map;
        }

        /**
         * Dispatches on the four bin-related setup kinds.
         */
        public Array getBinArray(NodeDataSetupEnum dataSetup)
        {
            if (dataSetup == NodeDataSetupEnum.BIN_VALUE)
            {
                // returning axis information
                return getAxisValues();
            }
            if (dataSetup == NodeDataSetupEnum.BIN_MINIMUM)
            {
                return getBinMinimums();
            }
            if (dataSetup == NodeDataSetupEnum.BIN_MAXIMUM)
            {
                return getBinMaximums();
            }
            // This branch never touches axisMap, so it succeeds even when no map was set.
            if (dataSetup == NodeDataSetupEnum.BIN_INDEX)
            {
                // no axis array needed in this case - just use the bin to vertex index array
                return null;
            }
            // Any other NodeDataSetupEnum value, such as an aggregation kind, is rejected here.
            throw new Error("invalid NodeDataSetupEnum specified");
        }

        // == Attributes =================================================================

        private IAxisMap axisMap;

    }

}// End of AxisBinArray class
