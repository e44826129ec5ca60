/*
 * Builds a truncated or rectified copy of a polygon surface: each convex-polygon face of the input
 * becomes a face made of cut points on its edges, and a new face is added around each original
 * vertex. update collects the unique undirected edges in a HashMap and places one or two new
 * points per edge. It then links half-edges so that following nextHalfEdge circles an original
 * vertex, and each cycle becomes a vertex face. Old-face cells and vertex cells go into one
 * ConvexPolygonCellSet with Newell face normals. The result is shown through a GeometrySceneNode
 * child and published through the owning TruncatePolyhedron, which setComponent must supply before
 * update runs.
 */
package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.Algorithm;
import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSetAdapter;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.util.HashMap;
import java.util.Map;

public class TruncatePolyhedronAlgorithm extends Algorithm
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
	
	/**
	 * This is the owning component; the cast in setComponent means any other component type raises
	 * ClassCastException. update reads the input and ratio from it and writes the output and child
	 * node back to it.
	 */
	private TruncatePolyhedron polyhedron;

	@Override
	public void setComponent(IComponent component)
	{
		polyhedron = (TruncatePolyhedron)component;
	}

	/**
	 * Mutable slot for the number given to an undirected edge. It stays -1 until the coordinate
	 * pass in update assigns it in map iteration order, and later passes read it back to turn a
	 * face's node pairs into edge numbers.
	 */
	private static class PolyhedronEdgeValue
	{
		int index = -1;

		public PolyhedronEdgeValue()
		{
			super();
		}

		public void setIndex(int value)
		{
			index = value;
		}

		public int getIndex()
		{
			return index;
		}
	}

	/**
	 * Key for an undirected edge: the constructor orders the two node numbers, so (3,7) and (7,3)
	 * make equal keys and both faces sharing an edge find one map entry.
	 */
	private static class PolyhedronEdgeKey
	{
		int start;
		int end;

		public PolyhedronEdgeKey(int startNode, int endNode)
		{
			if (startNode < endNode)
			{
				start = startNode;
				end = endNode;
			}
			else
			{
				start = endNode;
				end = startNode;
			}
		}

		public int getStart() { return start; }

		public int getEnd() { return end; }

		@Override
		public boolean equals(Object obj)
		{
			PolyhedronEdgeKey key = (PolyhedronEdgeKey) obj;
			if ((start == key.getStart()) && (end == key.getEnd()))
			{
				return true;
			}

			return false;
		}

		@Override
		public int hashCode()
		{
			// The hash uses both ordered fields, so equal keys hash equally as HashMap requires;
			// for example, start 3 and end 7 give (10 % 73) ^ 3 = 9.
			return (start+end)%73 ^ start;
		}
	}


	/**
	 * Returns one unit normal per polygon cell by Newell's method: for each edge of the closed
	 * loop it accumulates products of coordinate differences and sums, then normalizes the total.
	 * Node numbers in the connectivity list index into coordinates.
	 */
	private ArrayPointFloat3 computeFaceNormals(ArrayPointFloat3 coordinates,
											ArrayInt nodeConnectivityList,
											ArrayInt loopConnectivityOffsets)
	{
		// The cell count is offsets minus one because the last offset marks the end of the list;
		// for example, offsets {0,4,8} describe two quads.
		int numCells = loopConnectivityOffsets.getNumValues() - 1;
		ArrayPointFloat3 cellNormals = new ArrayPointFloat3(new Dimensions(numCells));

		for (int cellNumber = 0; cellNumber < numCells; ++cellNumber)
		{
			int loopNodeConnectivityOffset = loopConnectivityOffsets.getValue(cellNumber);
			int numLoopNodes = loopConnectivityOffsets.getValue(cellNumber + 1) - loopNodeConnectivityOffset;

			PointFloat3 nodeSum = new PointFloat3(0.0f, 0.0f, 0.0f);
			for (int loopNode = 0; loopNode < numLoopNodes; loopNode++)
			{
				int nodeNumber0 = nodeConnectivityList.getValue(loopNodeConnectivityOffset+loopNode);
				PointFloat3 coord0 = coordinates.getValue(nodeNumber0);

				int nodeNumber1 = nodeConnectivityList.getValue(loopNodeConnectivityOffset+((loopNode+1)%numLoopNodes));
				PointFloat3 coord1 = coordinates.getValue(nodeNumber1);

				// These three terms are the negated Newell components, so subtracting them gives
				// the usual Newell sum, whose direction follows the loop's winding.
				float fnx = (coord1.getY()-coord0.getY()) * (coord1.getZ()+coord0.getZ());
				float fny = (coord1.getZ()-coord0.getZ()) * (coord1.getX()+coord0.getX());
				float fnz = (coord1.getX()-coord0.getX()) * (coord1.getY()+coord0.getY());

				nodeSum = nodeSum.subtract(new PointFloat3(fnx, fny, fnz));
			}

			cellNormals.setValue(cellNumber, nodeSum.normalize());
		}

		return cellNormals;
	}


	private PointFloat3 interpolate(double ratio,PointFloat3 a, PointFloat3 b)
	{
		PointFloat3 output = new PointFloat3(b);
		output.subtract(a);
		output.multiply((float)ratio);
		output.add(a);

		return output;
	}

	@Override
	public void update()
	{
		// Clearing the output and the children first means an early return leaves no stale field
		// or geometry behind.
		polyhedron.updateOutputField(null);

		polyhedron.removeAllChildren();

		//Get the input field source
		IFieldSource fieldSource = polyhedron.getInputField();

		// With no source or no field, update ends here with a null output and no child node.
		if (fieldSource == null)
		{
			return; // Nothing to do
		}

		//Get the input field
		IField field = fieldSource.getField();
		if (field == null)
		{
			return; // Nothing to do
		}

		IField updatedField = null;

		double ratio = polyhedron.getRatio();
		// The ratio selects one of three cases: below 0.0001 the input passes through unchanged,
		// above 0.9999 each edge gets one midpoint, and any value between gets two cut points per
		// edge.
		if (ratio < 0.0001)
		{
			// The input field object itself becomes the output and the displayed geometry, and no
			// new mesh is built.
			updatedField = field;
		}
		else if (ratio > 0.9999)
		{
			// In the midpoint case, a ratio of 1 would make the two cut parameters, ratio/2 and 1
			// - ratio/2, both 0.5, so one point per edge is made instead. For a closed cube this
			// gives 12 points, the 6 old faces as squares and 8 triangular vertex faces, so 14
			// cells in all.
			IMesh polyhedronMesh = field.getMesh();

			// Get the original set of vertices
			ArrayPointFloat3 coordinates = new ArrayPointFloat3(polyhedronMesh.getCoordinates().getValues());

			// The first pass collects each undirected edge once over every convex-polygon cell
			// set; every pass skips cell sets of other types, so they add nothing to the output.
			HashMap<PolyhedronEdgeKey,PolyhedronEdgeValue> edgeMap = new HashMap<PolyhedronEdgeKey,PolyhedronEdgeValue>();

			ICellSetCollection polyhedronCellSets = polyhedronMesh.getCellSetCollection();
			int numPolyhedronCellSets = polyhedronCellSets.getNumCellSets();
			for (int cellSetNumber = 0; cellSetNumber < numPolyhedronCellSets; ++cellSetNumber)
			{
				ICellSet polyhedronCellSet = polyhedronCellSets.getCellSet(cellSetNumber);
				if (polyhedronCellSet.getType() == CellTypeEnum.CONVEX_POLYGON)
				{
					ConvexPolygonCellSetAdapter polygonAdapter = new ConvexPolygonCellSetAdapter(polyhedronCellSet);

					ArrayInt nodeConnectivityList = polygonAdapter.getNodeConnectivityList();
					ArrayInt loopConnectivityOffsets = polygonAdapter.getLoopConnectivityOffsets();

					int numCells = loopConnectivityOffsets.getNumValues() - 1;
					for (int cellNumber = 0; cellNumber < numCells; ++cellNumber)
					{
						// Process the Polygon
						int loopNodeConnectivityOffset = loopConnectivityOffsets.getValue(cellNumber);
						int numLoopNodes = loopConnectivityOffsets.getValue(cellNumber + 1) - loopNodeConnectivityOffset;

						for (int loopEdgeNumber = 0; loopEdgeNumber < numLoopNodes; ++loopEdgeNumber)
						{
							int startNodeNumber = nodeConnectivityList.getValue(loopNodeConnectivityOffset+loopEdgeNumber);
							int endNodeNumber = nodeConnectivityList.getValue(loopNodeConnectivityOffset+((loopEdgeNumber+1)%numLoopNodes));

							PolyhedronEdgeKey edgeKey = new PolyhedronEdgeKey(startNodeNumber, endNodeNumber);
							// A shared edge is met once from each adjacent face, and keeping only
							// the first entry lets both faces resolve to the same edge number
							// later.
							if (edgeMap.get(edgeKey) == null)
							{
								edgeMap.put(edgeKey, new PolyhedronEdgeValue());
							}
						}
					}
				}
			}

			// Now bisect each edge to get the new vertices
			int numEdges = edgeMap.size();
			// One point per edge is stored at the index that setIndex records; the index follows
			// HashMap iteration order, and later passes read it from the stored value.
			ArrayPointFloat3 truncatedCoordinates = new ArrayPointFloat3(new Dimensions(numEdges));

			int newCoordinateIndex = 0;
			for (Map.Entry<PolyhedronEdgeKey,PolyhedronEdgeValue> edgeMapEntry : edgeMap.entrySet())
			{
				PolyhedronEdgeKey edgeKey = edgeMapEntry.getKey();
				PolyhedronEdgeValue edgeValue = edgeMapEntry.getValue();
				edgeValue.setIndex(newCoordinateIndex);
				PointFloat3 coord0 = coordinates.getValue(edgeKey.getStart());
				PointFloat3 coord1 = coordinates.getValue(edgeKey.getEnd());
				
				// The parameter is 0.5, with the key's lower-numbered node passed first.
				truncatedCoordinates.setValue(newCoordinateIndex + 0, interpolate(0.5, coord0, coord1));
				
				newCoordinateIndex++;
			}
			UnstructuredField newField = new UnstructuredField(truncatedCoordinates); 
			updatedField = newField;
			
			// Set the next half edge pointers around each face
			ArrayInt nextHalfEdge = new ArrayInt(new Dimensions(numEdges * 2));
			// Each edge e has two half-edges: 2e for traversal from its lower to its higher node,
			// and 2e+1 for the other direction. A value of -1 means no successor has been set yet.
			for (int i = 0; i < numEdges * 2; ++i)
			{
				nextHalfEdge.setValue(i, -1);
			}

			// This counting pass sizes the arrays for the old faces: one cell per polygon and, in
			// this case, one entry per polygon edge.
			int numOldCells = 0;
			int numOldCellNodes = 0;
			for (int cellSetNumber = 0; cellSetNumber < numPolyhedronCellSets; ++cellSetNumber)
			{
				ICellSet polyhedronCellSet = polyhedronCellSets.getCellSet(cellSetNumber);
				if (polyhedronCellSet.getType() == CellTypeEnum.CONVEX_POLYGON)
				{
					ConvexPolygonCellSetAdapter polygonAdapter = new ConvexPolygonCellSetAdapter(polyhedronCellSet);

					ArrayInt loopConnectivityOffsets = polygonAdapter.getLoopConnectivityOffsets();

					int numCells = loopConnectivityOffsets.getNumValues() - 1;
					for (int cellNumber = 0; cellNumber < numCells; ++cellNumber)
					{
						// Process the Polygon
						int loopNodeConnectivityOffset = loopConnectivityOffsets.getValue(cellNumber);
						int numLoopNodes = loopConnectivityOffsets.getValue(cellNumber + 1) - loopNodeConnectivityOffset;

						numOldCells++;
						numOldCellNodes += numLoopNodes;
					}
				}
			}

			// Now set the new cell connectivity list by replacing the nodes in each old polygon with the corresponding edge on the new polygon
			ArrayInt newCellNodeConnectivity = new ArrayInt(new Dimensions(numOldCellNodes));
			// This array holds the old faces rewritten over the new points. The final offset is
			// set first, to the total entry count, because the loop below writes only the start of
			// each cell.
			ArrayInt newCellLoopOffsets = new ArrayInt(new Dimensions(numOldCells+1));;

			newCellLoopOffsets.setValue(numOldCells, numOldCellNodes);

			int cellWriteIndex = 0;
			int nodeWriteIndex = 0;
			for (int cellSetNumber = 0; cellSetNumber < numPolyhedronCellSets; ++cellSetNumber)
			{
				ICellSet polyhedronCellSet = polyhedronCellSets.getCellSet(cellSetNumber);
				if (polyhedronCellSet.getType() == CellTypeEnum.CONVEX_POLYGON)
				{
					ConvexPolygonCellSetAdapter polygonAdapter = new ConvexPolygonCellSetAdapter(polyhedronCellSet);

					ArrayInt nodeConnectivityList = polygonAdapter.getNodeConnectivityList();
					ArrayInt loopConnectivityOffsets = polygonAdapter.getLoopConnectivityOffsets();

					int numCells = loopConnectivityOffsets.getNumValues() - 1;
					for (int cellNumber = 0; cellNumber < numCells; ++cellNumber)
					{
						// Process the Polygon
						int loopNodeConnectivityOffset = loopConnectivityOffsets.getValue(cellNumber);
						int nextLoopNodeConnectivityOffset = loopConnectivityOffsets.getValue(cellNumber + 1);
						int numLoopNodes = nextLoopNodeConnectivityOffset - loopNodeConnectivityOffset;

						int faceStartEdgeId = -1;
						int previousEdgeId = -1;

						newCellLoopOffsets.setValue(cellWriteIndex, nodeWriteIndex);
						cellWriteIndex++;
						for (int loopEdgeNumber = 0; loopEdgeNumber < numLoopNodes; ++loopEdgeNumber)
						{
							int startNodeNumber = nodeConnectivityList.getValue(loopNodeConnectivityOffset+loopEdgeNumber);
							int endNodeNumber = nodeConnectivityList.getValue(loopNodeConnectivityOffset+((loopEdgeNumber+1)%numLoopNodes));

							PolyhedronEdgeKey edgeKey = new PolyhedronEdgeKey(startNodeNumber, endNodeNumber);

							// Traversal from the higher node, or over a degenerate edge with equal
							// nodes, uses the odd half-edge 2e+1; traversal from lower to higher
							// uses the even one, 2e.
							boolean isInverse = false;
							if (startNodeNumber >= endNodeNumber)
							{
								isInverse = true;
							}

							// The face entry for the node where this edge starts becomes the
							// midpoint of the edge, so a square stays a square made of midpoints.
							int newEdgeId = edgeMap.get(edgeKey).getIndex();
							newCellNodeConnectivity.setValue(nodeWriteIndex, newEdgeId);
							nodeWriteIndex++;

							int currentEdgeId;

							if (isInverse)
							{
								currentEdgeId = newEdgeId * 2 + 1;
							}
							else
							{
								currentEdgeId = newEdgeId * 2;
							}
							
							// This links the current half-edge to the opposite half of the
							// previous face edge; the two edges meet at the node where the
							// previous one ends, so each link steps around that node to the
							// adjacent face. For example, previous edge 3 traversed upward leaves
							// previousEdgeId 7, and current edge 5 traversed upward has id 10, so
							// nextHalfEdge[10] = 7.
							if (loopEdgeNumber != 0)
							{
								nextHalfEdge.setValue(currentEdgeId, previousEdgeId);
							}
							else 
							{
								faceStartEdgeId = currentEdgeId;
							}

							// The opposite half of this edge is what the next face edge will point
							// to, or the first face edge when the loop closes.
							if (isInverse)
							{
								previousEdgeId = newEdgeId * 2;
							}
							else
							{
								previousEdgeId = newEdgeId * 2 + 1;
							}
						}

						// This closes the loop: the first edge's half-edge points to the opposite
						// half of the last edge, which meets it at the face's first node.
						nextHalfEdge.setValue(faceStartEdgeId, previousEdgeId);
					}
				}
			}

			// Now get the face connectivity
			ArrayInt edgeFaceId = new ArrayInt(new Dimensions(numEdges * 2));
			// This pass labels every half-edge with the nextHalfEdge cycle it lies on, and each
			// cycle becomes one new face. The walk assumes a closed mesh in which every edge is
			// traversed once in each direction, so every entry has a successor. numEdgeFaceIds
			// ends as the number of half-edges visited, which is the entry count for the new
			// faces.
			for (int i = 0; i < numEdges * 2; ++i)
			{
				edgeFaceId.setValue(i, -1);
			}
			int halfEdgeNumber;
			int numEdgeFaceIds = 0;
			int numEdgeFaces = 0;
			for (halfEdgeNumber = 0; halfEdgeNumber < numEdges * 2; ++halfEdgeNumber)
			{
				if (edgeFaceId.getValue(halfEdgeNumber) < 0)
				{
					int linkEdgeNumber = halfEdgeNumber;
					// A cycle is entered from its lowest-numbered half-edge, because any lower
					// half-edge is already labelled, so cycle numbers rise with that starting
					// half-edge.
					do
					{
						numEdgeFaceIds++;
						edgeFaceId.setValue(linkEdgeNumber, numEdgeFaces);
						linkEdgeNumber = nextHalfEdge.getValue(linkEdgeNumber);
					}
					while  (linkEdgeNumber != halfEdgeNumber);

					numEdgeFaces++;
				}
			}

			int numNewCells = numEdgeFaces;
			int numNewCellNodes = numEdgeFaceIds;

			ArrayInt newNodeConnectivity = new ArrayInt(new Dimensions(numNewCellNodes));
			ArrayInt newLoopOffsets = new ArrayInt(new Dimensions(numNewCells+1));

			cellWriteIndex = 0;
			nodeWriteIndex = 0;

			// Now create the new cell set
			for (int cellNumber = 0; cellNumber < numNewCells; ++cellNumber)
			{
				// For each cycle number, the scan finds the cycle's first half-edge, which is
				// where its labelling started, and walks the cycle from there. The break ends the
				// scan at that match, so each cycle is written once.
				for (halfEdgeNumber = 0; halfEdgeNumber < numEdges * 2; ++halfEdgeNumber)
				{
					if (edgeFaceId.getValue(halfEdgeNumber) == cellNumber)
					{
						newLoopOffsets.setValue(cellWriteIndex, nodeWriteIndex);
						cellWriteIndex++;

						int newEdgeId = halfEdgeNumber;
						do
						{
							// Both halves of edge e map to its single midpoint, so the half-edge
							// number is halved; for example, half-edges 10 and 11 both become
							// point 5.
							newNodeConnectivity.setValue(nodeWriteIndex, newEdgeId / 2);
							nodeWriteIndex++;
							newEdgeId = nextHalfEdge.getValue(newEdgeId);
						}
						while  (newEdgeId != halfEdgeNumber);

						break;
					}
				}
			}

			newLoopOffsets.setValue(numNewCells, numNewCellNodes);

			// Old-face entries come first, and the vertex-face entries and offsets are shifted by
			// this count so they follow in the same connectivity array.
			int cellSetOffset = numOldCellNodes;

			ArrayInt nodeConnectivityList = new ArrayInt(new Dimensions(numOldCellNodes + numNewCellNodes));

			for (int i = 0; i < numOldCellNodes; ++i)
			{
				nodeConnectivityList.setValue(i, newCellNodeConnectivity.getValue(i));
			}
			newCellNodeConnectivity = nodeConnectivityList;

			for (int i = 0; i < numNewCellNodes; ++i)
			{
				newCellNodeConnectivity.setValue(cellSetOffset+i, newNodeConnectivity.getValue(i));
			}

			ArrayInt loopConnectivityOffsets = new ArrayInt(new Dimensions(numOldCells + numNewCells + 1));

			for (int i = 0; i < numOldCells; ++i)
			{
				loopConnectivityOffsets.setValue(i, newCellLoopOffsets.getValue(i));
			}
			for (int i = 0; i < numNewCells; ++i)
			{
				loopConnectivityOffsets.setValue(numOldCells+i, cellSetOffset+newLoopOffsets.getValue(i));
			}

			newCellLoopOffsets = loopConnectivityOffsets;

			// The closing offset is the combined entry count; in the cube example, 24 old-face
			// entries plus 24 triangle entries give 48 across 14 cells.
			newCellLoopOffsets.setValue(numOldCells+numNewCells, cellSetOffset+numNewCellNodes);

			// Make cellNormals
			ArrayPointFloat3 cellNormals = computeFaceNormals(truncatedCoordinates,
												newCellNodeConnectivity,
												newCellLoopOffsets);

			// Everything goes into one convex-polygon cell set with the per-cell normals attached
			// as tagged cell data, computed over the new points.
			ConvexPolygonCellSet cellSet = new ConvexPolygonCellSet(newCellNodeConnectivity, newCellLoopOffsets);
			DataArray normals = new DataArray(cellNormals);
			normals.setTag(DataTagEnum.NORMAL);
			cellSet.addCellData(normals);
			
			newField.addCellSet(cellSet);
		}
		else
		{
			// In the truncation case, each edge gets points at parameters ratio/2 and 1 - ratio/2
			// from its lower node; the default 0.66667 gives 0.333335 and 0.666665. The edge
			// collection pass matches the midpoint case.
			IMesh polyhedronMesh = field.getMesh();

			// Get the original set of vertices
			ArrayPointFloat3 coordinates = new ArrayPointFloat3(polyhedronMesh.getCoordinates().getValues());

			HashMap<PolyhedronEdgeKey,PolyhedronEdgeValue> edgeMap = new HashMap<PolyhedronEdgeKey,PolyhedronEdgeValue>();

			ICellSetCollection polyhedronCellSets = polyhedronMesh.getCellSetCollection();
			int numPolyhedronCellSets = polyhedronCellSets.getNumCellSets();
			for (int cellSetNumber = 0; cellSetNumber < numPolyhedronCellSets; ++cellSetNumber)
			{
				ICellSet polyhedronCellSet = polyhedronCellSets.getCellSet(cellSetNumber);
				if (polyhedronCellSet.getType() == CellTypeEnum.CONVEX_POLYGON)
				{
					ConvexPolygonCellSetAdapter polygonAdapter = new ConvexPolygonCellSetAdapter(polyhedronCellSet);

					ArrayInt nodeConnectivityList = polygonAdapter.getNodeConnectivityList();
					ArrayInt loopConnectivityOffsets = polygonAdapter.getLoopConnectivityOffsets();

					int numCells = loopConnectivityOffsets.getNumValues() - 1;
					for (int cellNumber = 0; cellNumber < numCells; ++cellNumber)
					{
						// Process the Polygon
						int loopNodeConnectivityOffset = loopConnectivityOffsets.getValue(cellNumber);
						int numLoopNodes = loopConnectivityOffsets.getValue(cellNumber + 1) - loopNodeConnectivityOffset;

						for (int loopEdgeNumber = 0; loopEdgeNumber < numLoopNodes; ++loopEdgeNumber)
						{
							int startNodeNumber = nodeConnectivityList.getValue(loopNodeConnectivityOffset+loopEdgeNumber);
							int endNodeNumber = nodeConnectivityList.getValue(loopNodeConnectivityOffset+((loopEdgeNumber+1)%numLoopNodes));

							PolyhedronEdgeKey edgeKey = new PolyhedronEdgeKey(startNodeNumber, endNodeNumber);
							if (edgeMap.get(edgeKey) == null)
							{
								edgeMap.put(edgeKey, new PolyhedronEdgeValue());
							}
						}
					}
				}
			}

			// Now cut each edge near both ends to get the new vertices
			int numEdges = edgeMap.size();
			// Point 2e lies toward the edge's lower node and 2e+1 toward its higher node, so
			// half-edge numbers also serve as point indices here.
			ArrayPointFloat3 truncatedCoordinates = new ArrayPointFloat3(new Dimensions(numEdges * 2));

			int newCoordinateIndex = 0;
			for (Map.Entry<PolyhedronEdgeKey,PolyhedronEdgeValue> edgeMapEntry : edgeMap.entrySet())
			{
				PolyhedronEdgeKey edgeKey = edgeMapEntry.getKey();
				PolyhedronEdgeValue edgeValue = edgeMapEntry.getValue();
				edgeValue.setIndex(newCoordinateIndex);
				PointFloat3 coord0 = coordinates.getValue(edgeKey.getStart());
				PointFloat3 coord1 = coordinates.getValue(edgeKey.getEnd());
				
				// The lower-numbered node is passed as the first point in both calls.
				truncatedCoordinates.setValue(newCoordinateIndex * 2 + 0, interpolate(ratio / 2.0, coord0, coord1));
				truncatedCoordinates.setValue(newCoordinateIndex * 2 + 1, interpolate(1.0 - (ratio/ 2.0), coord0, coord1));
				
				newCoordinateIndex++;
			}
			UnstructuredField newField = new UnstructuredField(truncatedCoordinates); 
			updatedField = newField;

			// Set the next half edge pointers around each face
			ArrayInt nextHalfEdge = new ArrayInt(new Dimensions(numEdges * 2));
			for (int i = 0; i < numEdges * 2; ++i)
			{
				nextHalfEdge.setValue(i, -1);
			}

			int numOldCells = 0;
			int numOldCellNodes = 0;
			for (int cellSetNumber = 0; cellSetNumber < numPolyhedronCellSets; ++cellSetNumber)
			{
				ICellSet polyhedronCellSet = polyhedronCellSets.getCellSet(cellSetNumber);
				if (polyhedronCellSet.getType() == CellTypeEnum.CONVEX_POLYGON)
				{
					ConvexPolygonCellSetAdapter polygonAdapter = new ConvexPolygonCellSetAdapter(polyhedronCellSet);

					ArrayInt loopConnectivityOffsets = polygonAdapter.getLoopConnectivityOffsets();

					int numCells = loopConnectivityOffsets.getNumValues() - 1;
					for (int cellNumber = 0; cellNumber < numCells; ++cellNumber)
					{
						// Process the Polygon
						int loopNodeConnectivityOffset = loopConnectivityOffsets.getValue(cellNumber);
						int numLoopNodes = loopConnectivityOffsets.getValue(cellNumber + 1) - loopNodeConnectivityOffset;

						numOldCells++;
						// Each old face gets two entries per edge, so a square becomes an octagon;
						// the cube example gives 6 × 8 = 48 entries.
						numOldCellNodes += numLoopNodes * 2;
					}
				}
			}

			// Now set the new cell connectivity list by replacing the nodes in each old polygon with the corresponding edge on the new polygon
			ArrayInt newCellNodeConnectivity = new ArrayInt(new Dimensions(numOldCellNodes));
			ArrayInt newCellLoopOffsets = new ArrayInt(new Dimensions(numOldCells+1));;

			newCellLoopOffsets.setValue(numOldCells, numOldCellNodes);

			int cellWriteIndex = 0;
			int nodeWriteIndex = 0;
			for (int cellSetNumber = 0; cellSetNumber < numPolyhedronCellSets; ++cellSetNumber)
			{
				ICellSet polyhedronCellSet = polyhedronCellSets.getCellSet(cellSetNumber);
				if (polyhedronCellSet.getType() == CellTypeEnum.CONVEX_POLYGON)
				{
					ConvexPolygonCellSetAdapter polygonAdapter = new ConvexPolygonCellSetAdapter(polyhedronCellSet);

					ArrayInt nodeConnectivityList = polygonAdapter.getNodeConnectivityList();
					ArrayInt loopConnectivityOffsets = polygonAdapter.getLoopConnectivityOffsets();

					int numCells = loopConnectivityOffsets.getNumValues() - 1;
					for (int cellNumber = 0; cellNumber < numCells; ++cellNumber)
					{
						// Process the Polygon
						int loopNodeConnectivityOffset = loopConnectivityOffsets.getValue(cellNumber);
						int nextLoopNodeConnectivityOffset = loopConnectivityOffsets.getValue(cellNumber + 1);
						int numLoopNodes = nextLoopNodeConnectivityOffset - loopNodeConnectivityOffset;

						int faceStartEdgeId = -1;
						int previousEdgeId = -1;

						newCellLoopOffsets.setValue(cellWriteIndex, nodeWriteIndex);
						cellWriteIndex++;
						for (int loopEdgeNumber = 0; loopEdgeNumber < numLoopNodes; ++loopEdgeNumber)
						{
							int startNodeNumber = nodeConnectivityList.getValue(loopNodeConnectivityOffset+loopEdgeNumber);
							int endNodeNumber = nodeConnectivityList.getValue(loopNodeConnectivityOffset+((loopEdgeNumber+1)%numLoopNodes));

							PolyhedronEdgeKey edgeKey = new PolyhedronEdgeKey(startNodeNumber, endNodeNumber);

							boolean isInverse = false;
							if (startNodeNumber >= endNodeNumber)
							{
								isInverse = true;
							}

							int newEdgeId = edgeMap.get(edgeKey).getIndex();

							int currentEdgeId;
							int nextEdgeId;

							// currentEdgeId is the cut point near the node where this traversal
							// starts, and nextEdgeId is the one near where it ends, so writing
							// them in that order keeps the face's winding.
							if (isInverse)
							{
								currentEdgeId = newEdgeId * 2 + 1;
								nextEdgeId = newEdgeId * 2;
							}
							else
							{
								currentEdgeId = newEdgeId * 2;
								nextEdgeId = newEdgeId * 2 + 1;
							}
							newCellNodeConnectivity.setValue(nodeWriteIndex + 0, currentEdgeId);
							newCellNodeConnectivity.setValue(nodeWriteIndex + 1, nextEdgeId);
							nodeWriteIndex += 2;
							
							// This links the point near this edge's start to the point near the
							// previous edge's end; both lie beside the same old node, so the
							// cycles trace a small polygon around each old vertex.
							if (loopEdgeNumber != 0)
							{
								nextHalfEdge.setValue(currentEdgeId, previousEdgeId);
							}
							else 
							{
								faceStartEdgeId = currentEdgeId;
							}
							previousEdgeId = nextEdgeId;
						}

						nextHalfEdge.setValue(faceStartEdgeId, previousEdgeId);
					}
				}
			}

			// Now get the face connectivity
			ArrayInt edgeFaceId = new ArrayInt(new Dimensions(numEdges * 2));
			for (int i = 0; i < numEdges * 2; ++i)
			{
				edgeFaceId.setValue(i, -1);
			}
			int halfEdgeNumber;
			int numEdgeFaceIds = 0;
			int numEdgeFaces = 0;
			for (halfEdgeNumber = 0; halfEdgeNumber < numEdges * 2; ++halfEdgeNumber)
			{
				if (edgeFaceId.getValue(halfEdgeNumber) < 0)
				{
					int linkEdgeNumber = halfEdgeNumber;
					do
					{
						numEdgeFaceIds++;
						edgeFaceId.setValue(linkEdgeNumber, numEdgeFaces);
						linkEdgeNumber = nextHalfEdge.getValue(linkEdgeNumber);
					}
					while  (linkEdgeNumber != halfEdgeNumber);

					numEdgeFaces++;
				}
			}

			int numNewCells = numEdgeFaces;
			int numNewCellNodes = numEdgeFaceIds;

			ArrayInt newNodeConnectivity = new ArrayInt(new Dimensions(numNewCellNodes));
			ArrayInt newLoopOffsets = new ArrayInt(new Dimensions(numNewCells+1));

			cellWriteIndex = 0;
			nodeWriteIndex = 0;

			// Now create the new cell set
			for (int cellNumber = 0; cellNumber < numNewCells; ++cellNumber)
			{
				for (halfEdgeNumber = 0; halfEdgeNumber < numEdges * 2; ++halfEdgeNumber)
				{
					if (edgeFaceId.getValue(halfEdgeNumber) == cellNumber)
					{
						newLoopOffsets.setValue(cellWriteIndex, nodeWriteIndex);
						cellWriteIndex++;

						int newEdgeId = halfEdgeNumber;
						do
						{
							// Half-edge numbers are written as they are, because each one already
							// names its own cut point.
							newNodeConnectivity.setValue(nodeWriteIndex, newEdgeId);
							nodeWriteIndex++;
							newEdgeId = nextHalfEdge.getValue(newEdgeId);
						}
						while  (newEdgeId != halfEdgeNumber);

						break;
					}
				}
			}

			newLoopOffsets.setValue(numNewCells, numNewCellNodes);

			int cellSetOffset = numOldCellNodes;

			// The merge works as in the midpoint case; for a closed cube, 48 old-face entries plus
			// 8 triangles of 3 give 72 entries across 14 cells.
			ArrayInt nodeConnectivityList = new ArrayInt(new Dimensions(numOldCellNodes + numNewCellNodes));

			for (int i = 0; i < numOldCellNodes; ++i)
			{
				nodeConnectivityList.setValue(i, newCellNodeConnectivity.getValue(i));
			}
			newCellNodeConnectivity = nodeConnectivityList;

			for (int i = 0; i < numNewCellNodes; ++i)
			{
				newCellNodeConnectivity.setValue(cellSetOffset+i, newNodeConnectivity.getValue(i));
			}

			ArrayInt loopConnectivityOffsets = new ArrayInt(new Dimensions(numOldCells + numNewCells + 1));

			for (int i = 0; i < numOldCells; ++i)
			{
				loopConnectivityOffsets.setValue(i, newCellLoopOffsets.getValue(i));
			}
			for (int i = 0; i < numNewCells; ++i)
			{
				loopConnectivityOffsets.setValue(numOldCells+i, cellSetOffset+newLoopOffsets.getValue(i));
			}

			newCellLoopOffsets = loopConnectivityOffsets;

			newCellLoopOffsets.setValue(numOldCells+numNewCells, cellSetOffset+numNewCellNodes);

			// Make cellNormals
			ArrayPointFloat3 cellNormals = computeFaceNormals(truncatedCoordinates,
												newCellNodeConnectivity,
												newCellLoopOffsets);

			ConvexPolygonCellSet cellSet = new ConvexPolygonCellSet(newCellNodeConnectivity, newCellLoopOffsets);
			DataArray normals = new DataArray(cellNormals);
			normals.setTag(DataTagEnum.NORMAL);
			cellSet.addCellData(normals);
			
			newField.addCellSet(cellSet);
		}
		
		//Add a GeometrySceneNode to view the field
		polyhedron.addChild(new GeometrySceneNode(updatedField));

		// The result is published after the child geometry is added; in the pass-through case it
		// is the input field object.
		polyhedron.updateOutputField(updatedField);
	}

}
