package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

import java.util.LinkedList;

/**
 * <p>
 * This is an internal class providing the lower level tree functionality of TreeUtil. 
 * </p>
 * 
 */
public class TreeUtilBase {
    
    /**
     * Basic tree node structure used to build the tree. This structure is completely separated
     * from the node indices as external client code always uses the node index to get at
     * this data.  
     */
    private static class TreeNode 
    {
        /**
         * The first child of this node. The rest of the children are linked from this child
         * using the rightSibling pointer.
         */
        public int leftmostChild;

        /**
         * Right sibling of this node. This is used to link this node to the next child of this
         * node's parent.
         */
        public int rightSibling;
        
        /**
         * Edge index that links this node to the parent node. This is the actual index of the edges 
         * ArrayInt. Use getNodeIndex to convert the edge index to the node index. 
         */
        public int parentEdge;
        
        /**
         * Number of children of this node. This is a "cache" attribute to avoid O(n) access 
         * for the tree by storing the output of getNumChildren when first called. Will be reset
         * when the tree is modified.
         */
        public int numChildren;
    }
    

    /**
     * Auxiliary tree data structure used for caching structures that are not computed unless 
     * needed. This structure is completely separated from the node indices as external client 
     * code always uses the node index to get at this data.
     */
    private static class TreeAux
    {
        
        /** Index of next node that is in the same level. This allows the level iterator to work */
        public int nextInLevel;

        /** Index of leftmost leaf node under this node */
        public int firstLeaf;
    }
    
    protected int _count;
    protected TreeAux _aux[];
    protected TreeNode _nodes[];
    protected ArrayInt _edges;
    protected boolean _dirty;
    protected int _rootNodeIndex;
    protected int _numNodes;
    protected int _maxNodeIndex;
    
    protected ArrayInt _leaves;
    protected ArrayInt _firstInLevel;

    public TreeUtilBase() { init(); };
    public TreeUtilBase(int size) {
        init();
        realloc(size);
    }

    //
    // Basic tree navigation
    // /////////////////////////////////////////////////////////////////

    /**
     * Returns the edges that define the structure of this tree.
     * @return The edges that define the structure of this tree.
     */
    public ArrayInt getEdges() { return _edges; };
    
    /**
     * Returns the parent node of edge.
     * @param edge The query edge.
     * @return The parent node of edge.
     */
    public int getParentNodeFromEdge(int edge) { 
        rebuildTree();
        // Edge i is stored as the pair (parent, child) at 2*i and 2*i+1.
        return _edges.getValue(2*edge+0);
    };

    /**
     * Returns the parent edge of node. 
     * @param node The query node. 
     * @return The parent edge of node. 
     */
    public int getParentEdge(int node)  { 
        rebuildTree();
        return _nodes[node].parentEdge;
    };
    
    /**
     * Returns the parent node of node. 
     * @param node The query node. 
     * @return The parent node of node. 
     */            
    public int getParentNode(int node)  {
        rebuildTree();
        int edge = getParentEdge(node);
        if (edge == -1) { 
            return -1;
        } else { 
            return _edges.getValue(2*edge+0);
        }
    };             

    /**
     * Returns the root node. 
     * @return The root node. 
     */
    public int getRootNode() { 
        rebuildTree();
        if (_rootNodeIndex >= 0) { 
            return _rootNodeIndex;
        }
        for (int i = 0; i < _count; i++) { 
            // A node with no links at all is an index inside the allocated range that no edge
            // uses, so it is skipped. The lowest-indexed node with links and no parent wins. In a
            // forest, the iterators then cover only that root's tree.
            if ((_nodes[i].leftmostChild >= 0 || _nodes[i].rightSibling >= 0 || _nodes[i].parentEdge >= 0) && _nodes[i].parentEdge < 0) { 
                _rootNodeIndex = i;
                break;
            }
        }    
        
        return _rootNodeIndex;
    };
    
    /**
     * Return all the root nodes of this tree. 
     * @return All the root nodes of this tree. 
     */
    public ArrayInt getRootNodes() { 
        rebuildTree();
        ArrayInt rootNodes = new ArrayInt(new Dimensions(0));
        for (int i = 0; i < _count; i++) {
            if ( (_nodes[i].leftmostChild >= 0 || _nodes[i].rightSibling >= 0 || _nodes[i].parentEdge >= 0) 
                  && _nodes[i].parentEdge < 0) {
                rootNodes.pushBack(i);
            } 
        }

        return rootNodes;
    };

    
    /**
     * Returns an iterator for walking over all the child nodes of the given parent node. 
     * @param node Parent node to retrieve children for. 
     * @return An iterator for walking over all the child nodes of the given parent node. 
     */
    public TreeIterator childNodeIterator(int node) {
        rebuildTree();
        if (node < 0 || node >= _count) {
            return null;
        } else {
            return new ChildNodeIterator(this, node);
        }
    };
    
    /**
     * Returns an iterator for walking over all the nodes in the given level.
     * @param node A level index.
     * @return An iterator for walking over all the nodes in the given level,
     *         or null if the level does not exist.
     */
    public TreeIterator levelIterator(int node) {
        rebuildAux();
        if (node < 0 || node >= _firstInLevel.getNumValues()) {
            return null;
        } else {
            return new LevelIterator(this, _firstInLevel.getValue(node));
        }
    };
    
    /**
     * Returns an iterator for walking over all the nodes in breadth-first order. 
     * @return An iterator for walking over all the nodes in breadth-first order. 
     */
    public TreeIterator breadthFirstIterator() {
        rebuildTree();
        return new BreadthFirstIterator(this);
    };
    /**
     * Returns an iterator for walking over all the nodes in depth-first order. 
     * @return An iterator for walking over all the nodes in depth-first order. 
     */
    public TreeIterator depthFirstIterator() {
        rebuildTree();
        return new DepthFirstIterator(this);
    };

    /**
     * Returns an iterator for walking over all the leaf nodes. What order is going to be followed
     * is unspecified.
     * @return An iterator for walking over all the leaf nodes. 
     */
    public TreeIterator leafIterator() {
        return new LeafIterator(getLeafNodes());
    };

    
    /**
     * Returns all the child nodes of the given parent node. 
     * @param node Parent node to retrieve children for. 
     * @return All the child nodes of the given parent node. 
     */
    public ArrayInt getChildNodes(int node) {
        return buildIteratorArray(childNodeIterator(node));
    };

    /**
     * Returns all the leaf nodes of the tree. 
     * @return All the leaf nodes of the tree.
     */
    public ArrayInt getLeafNodes() {
        rebuildAux();
        // Returns the cached array itself, not a copy. Leaves are in depth-first order.
        return _leaves;    
    };
    
    /**
     * Returns the number of leaf nodes in the tree. 
     * @return The number of leaf nodes in the tree.
     */

    public int getNumLeafNodes() {
        rebuildAux();
        return _leaves.getNumValues();
    };

    /**
     * Returns all the nodes in the given level.
     * @param node A level index.
     * @return all the nodes in the given level.
     */
    public ArrayInt getLevelNodes(int node) {
        return buildIteratorArray(levelIterator(node));
    };
    
    /**
     * Returns all the nodes in breadth-first order. 
     * @return All the nodes in breadth-first order. 
     */
    public ArrayInt getBreadthFirstNodes() {
        return buildIteratorArray(breadthFirstIterator());
    };

    /**
     * Returns all the nodes in depth-first order. 
     * @return All the nodes in depth-first order. 
     */
    public ArrayInt getDepthFirstNodes() {
        return buildIteratorArray(depthFirstIterator());
    };

    /**
     * Returns the number of nodes in this tree.
     * @return The number of nodes in this tree.
     */
    public int getNumNodes() {
        if (_numNodes != -1) { 
            return _numNodes;
        }
        
        // Count the nodes by walking over them once; the result is cached
        TreeIterator iterator = breadthFirstIterator();
        _numNodes = 0;
        while (iterator.hasMoreNodes()) {
            _numNodes++;
            iterator.nextNode();
        }
        
        return _numNodes;
    }

    /**
     * Returns the maximum node. 
     * @return The maximum node. 
     */
    public int getMaxNode() { 
        rebuildTree();
        // This is the highest node index named by any edge. It is 0 when there are no edges.
        return _maxNodeIndex;
    }
    
    /**
     * Returns an ArrayInt of the child edges of this node.
     * @param node The parent node
     * @return An ArrayInt of the child edges of the passed node.
     */
    public ArrayInt getChildEdges(int node) {
        rebuildTree();
        ArrayInt edges = new ArrayInt(new Dimensions(0));
        // Edges come back in the same order as the children.
        int firstChild = _nodes[node].leftmostChild;
        while (firstChild >= 0) {
            edges.pushBack(_nodes[firstChild].parentEdge);
            firstChild = _nodes[firstChild].rightSibling;
        }
        
        return edges;
    };
    
    /**
     * Returns the number of children for this node. 
     * @param node The query node.
     * @return The number of children for this node. 
     */
    public int getNumChildren(int node) { 
        rebuildTree();
        // Indices past the allocated nodes count as having no children.
        if (node >= _count) {
            return 0;
        }
        int retval = 0;
        // A value of -1 means not yet counted. rebuildTree resets it to -1 on every relink.
        if (_nodes[node].numChildren == -1) { 
            int currChild = _nodes[node].leftmostChild;
            while (currChild >= 0) { 
                retval++;
                currChild = _nodes[currChild].rightSibling;    
            }
            _nodes[node].numChildren = retval;
        } else { 
            retval = _nodes[node].numChildren;
        }

        return retval;
    }
    
    /**
     * Returns the depth of this node. 
     * @param node The query node.
     * @return The depth of this node. 
     */
    public int getNodeDepth(int node) { 
        rebuildTree();
        int depth = 0;
        int currNode = node;
        int parentNode = -1;
        // Depth counts edges up to the root, so the root has depth 0.
        while ((parentNode = getParentNode(currNode)) >= 0) { 
            depth++;
            currNode = parentNode;
        }
        
        return depth;
    }
    
    /**
     * Returns the first leaf of this node. 
     * @param node The query node.
     * @return The first leaf of this node. 
     */
    public int getFirstLeaf(int node) {
        rebuildAux();
        // This is an index into getLeafNodes(), not a node index. It is -1 for nodes not reachable
        // from the root.
        return _aux[node].firstLeaf;
    }
    
    /**
     * Returns the number of levels in the tree. 
     * @return The number of levels in the tree.
     */
    public int getNumLevels() {
        rebuildAux();
        return _firstInLevel.getNumValues();
    }
    
    //
    // Miscellaneous functionality
    // /////////////////////////////////////////////////////////////////

    /**
     * Returns true if the passed in node is a leaf. 
     * 
     * @param node 
     *            A node index.
     * @return true if the passed in node is a leaf. 
     */
    public boolean isLeaf(int node) {
        rebuildTree();
        if (_nodes[node].leftmostChild < 0) {
            return true;
        } else {
            return false;
        }
    };

    
    /**
     * Compares this tree against the passed in tree.
     * @param tree The tree to compare against.
     * @return Whether the passed tree matches this tree.
     */
    public boolean compareTree(TreeUtilBase tree) {
        if (this == tree) {
            return true;
        }
        // Equal counts ensure i2 has as many nodes as i1. Trees match only if they visit the same
        // node indices in breadth-first order and those nodes have the same number of children.
        if (getNumNodes() != tree.getNumNodes()) {
            return false;
        } else {
            TreeIterator i1 = breadthFirstIterator();
            TreeIterator i2 = tree.breadthFirstIterator();
            while (i1.hasMoreNodes()) {
                int n1 = i1.nextNode();
                int n2 = i2.nextNode();
                if (n1 != n2) {
                    return false;
                } else if (getNumChildren(n1) != tree.getNumChildren(n2)) {
                    return false;
                }
            }

            return true;
        }
    }

    //
    // Non-public methods
    // /////////////////////////////////////////////////////////////////

    protected int getLeftmostChild(int node) {
        return _nodes[node].leftmostChild;
    };

    protected int getRightSibling(int node) {
        return _nodes[node].rightSibling;
    };

    protected int getNextInLevel(int node) {
        return _aux[node].nextInLevel;
    };


    protected ArrayInt buildIteratorArray(TreeIterator iterator) {
        ArrayInt array = new ArrayInt(new Dimensions(0));

        while (iterator.hasMoreNodes()) {
            int node = iterator.nextNode();
            array.pushBack(node);
        }

        return array;
    }

    protected void init() {
        _count = 0;
        _maxNodeIndex = 0;
        _nodes = null;
        _aux = null;
        // Starting dirty makes the first query build the nodes from _edges.
        _dirty = true;
        _edges = null;
        
        clearCachedTerms();
    };

    protected void realloc(int size) {
        // Shrinking is never done, so existing node objects and their indices stay valid.
        if (size > _count) {
            TreeNode newnodes[] = new TreeNode[size];
            int i;
            for (i = 0; i < _count; i++) {
                newnodes[i] = _nodes[i];
            }

            for (i = _count; i < size; i++) {
                newnodes[i] = new TreeNode();
                newnodes[i].leftmostChild = -1;
                newnodes[i].rightSibling = -1;
                newnodes[i].parentEdge = -1;
                newnodes[i].numChildren = -1;
            }
            _nodes = newnodes;
            this._count = size;
        }
    }

    protected void rebuildTree() {
        if (!_dirty) {
            return;
        }

        int i;
        // Links and child-count caches are cleared before the rebuild, because every node is
        // relinked from the edges.
        for (i = 0; i < _count; i++) {
            _nodes[i].leftmostChild = -1;
            _nodes[i].rightSibling = -1;
            _nodes[i].parentEdge = -1;
            _nodes[i].numChildren = -1;
        }

        int numEdges = (_edges == null) ? 0 : _edges.getNumValues() / 2;
        int maxNode = 0;
        if (numEdges == 0) {
            // Single node
            realloc(1);
            _nodes[0].rightSibling = -1;
            _nodes[0].leftmostChild = -1;
            _nodes[0].parentEdge = -1;
            _nodes[0].numChildren = -1;
            _rootNodeIndex = 0;
        } else {
            // Edges are walked from last to first and each child is pushed onto the front of its
            // parent's list, so siblings end up in the order their edges appear. For example,
            // edges (0,1),(0,2) give node 0 the children 1 then 2.
            for (i = numEdges - 1; i >= 0; i--) {
                int parent = _edges.getValue(2*i+0);
                int child = _edges.getValue(2*i+1);

                // Grow nodes as necessary
                int newMax = (parent > child) ? parent : child;
                if (newMax > maxNode) {
                    maxNode = newMax;
                    // realloc only grows the array and keeps existing nodes. Node count is
                    // therefore the highest index plus one, and unused indices stay as unlinked
                    // nodes.
                    realloc(maxNode + 1);
                }

                _nodes[child].rightSibling = _nodes[parent].leftmostChild;
                _nodes[parent].leftmostChild = child;
                _nodes[child].parentEdge = i;
            }
        }

        _maxNodeIndex = maxNode;
        _dirty = false;
        // Dropping _aux makes the next rebuildAux recompute levels and leaves against the new
        // structure.
        _aux = null;
    }

    protected void rebuildAux() {
        // Make sure tree is clean
        rebuildTree();

        // The aux data is built at most once per tree rebuild. rebuildTree clears _aux whenever it
        // relinks the nodes.
        if (_aux != null) {
            return;
        }
        
        // Setup the _aux
        _aux = new TreeAux[_count];

        int i;
        for (i = 0; i < _count; i++) {
            _aux[i] = new TreeAux();
            _aux[i].firstLeaf = -1;
            _aux[i].nextInLevel = -1;
        }
        
        _leaves = new ArrayInt(new Dimensions(0));
        // Level 0 starts with an empty slot of -1. It is filled by the first node visited.
        _firstInLevel = new ArrayInt(new Dimensions(1));
        _firstInLevel.setValue(0, -1);
        
        ArrayInt lastInLevel = new ArrayInt(new Dimensions(1));
        lastInLevel.setValue(0, -1);
        
        DepthFirstIterator iterator = new DepthFirstIterator(this);
        while (iterator.hasMoreNodes()) { 
            // The depth must be read before nextNode(), because nextNode() advances the iterator
            // and changes its depth.
            int depth = iterator.getCurrentDepth();
            int node = iterator.nextNode();
            if (getLeftmostChild(node) < 0) { 
                 int index = _leaves.getNumValues();
                 int currNode = node;
                 // The walk is depth-first pre-order, so the first leaf reached under a node is
                 // its leftmost one. The climb stops at the first ancestor that already has a
                 // value, because every ancestor above it was set by the same earlier leaf.
                 while (currNode >= 0 && (_aux[currNode].firstLeaf < 0)) {
                     _aux[currNode].firstLeaf = index;
                     currNode = getParentNode(currNode);
                 }
                 
                 _leaves.pushBack(node);
            }
            
            // If this is the first time we've seen this depth
            if (depth >= lastInLevel.getNumValues()) { 
                _firstInLevel.setNumValues(depth+1);
                _firstInLevel.setDimensions(new Dimensions(depth+1));
                _firstInLevel.setValue(depth, -1);
                
                lastInLevel.setNumValues(depth+1);
                lastInLevel.setDimensions(new Dimensions(depth+1));
                lastInLevel.setValue(depth, -1);
            }

            // If this is a new level 
            if (_firstInLevel.getValue(depth) < 0) {
                _firstInLevel.setValue(depth, node);
            }

            // There is a previous node in this level so add a link 
            if (lastInLevel.getValue(depth) >= 0) { 
                _aux[lastInLevel.getValue(depth)].nextInLevel = node;
            }

            // Update the last in level
            lastInLevel.setValue(depth, node);
        }
    }

    // /////////////////////////////////////////////////////////////////
    // Iterator implementation
    // /////////////////////////////////////////////////////////////////

    static abstract private class TreeIteratorImpl implements TreeIterator {
        protected boolean _currValid;
        protected int _currNodeIndex;

        public boolean hasMoreNodes() {
            return _currValid;
        };

        /**
         * Returns the current node and then advances, so the first call yields the start node.
         * After the end it returns -1.
         */
        public int nextNode() {
            int currentIndex = _currNodeIndex;
            increment();
            return currentIndex;
        };

        abstract protected void increment();
    };

    static class BreadthFirstIterator extends TreeIteratorImpl {

        private TreeUtilBase tree;
        private LinkedList<Integer> pending;

        public BreadthFirstIterator(TreeUtilBase tree) {
            this.tree = tree;
            _currNodeIndex = this.tree.getRootNode();
            _currValid = (_currNodeIndex >= 0);
            pending = new LinkedList<Integer>();

            // The root's children are queued here because the root itself is returned by the first
            // nextNode(). Each later step dequeues one node and queues its children.
            if (_currValid) {
                Integer index;
                TreeIterator iter = this.tree.childNodeIterator(_currNodeIndex);
                while (iter.hasMoreNodes()) {
                    index = new Integer(iter.nextNode());
                    pending.addLast(index);
                }
            }
        };

        protected void increment() {
            if (pending.size() == 0) {
                _currNodeIndex = -1;
                _currValid = false;
                return;
            }

            Integer index = pending.removeFirst();

            TreeIterator iter = this.tree.childNodeIterator(index.intValue());
            while (iter.hasMoreNodes()) {
                Integer child = new Integer(iter.nextNode());
                pending.addLast(child);
            }

            _currNodeIndex = index.intValue();
        };
    };

    private static class DepthFirstIterator extends TreeIteratorImpl {
        private TreeUtilBase tree;
        private int depth;

        public DepthFirstIterator(TreeUtilBase tree) {
            this.tree = tree;
            _currNodeIndex = this.tree.getRootNode();
            _currValid = (_currNodeIndex >= 0);
            this.depth = 0;
        };

        public int getCurrentDepth() {
            return depth;
        }
        
        protected void increment() {
            if (_currNodeIndex < 0) {
                return;
            }

            int nextNode = -1;

            if ((nextNode = tree.getLeftmostChild(_currNodeIndex)) >= 0) {
                // Push down to next level
                _currNodeIndex = nextNode;
                depth++;
            } else if ((nextNode = tree.getRightSibling(_currNodeIndex)) >= 0) { 
                // Go to right sibling
                _currNodeIndex = nextNode;
            } else { 
                // There is no child and no right sibling, so climb until an ancestor has a right
                // sibling. Depth drops once for each level climbed. For example, a leaf at depth 2
                // whose parent has a sibling continues at depth 1. If the root is reached, the
                // walk ends with -1.
                int parentNode = tree.getParentNode(_currNodeIndex);
                _currNodeIndex = -1;
                depth--;
                while (parentNode >= 0) {
                    if ((nextNode = tree.getRightSibling(parentNode)) >= 0) { 
                        _currNodeIndex = nextNode;
                        break;
                    }
                    
                    // Set the parent to the parent of this node since that is 
                    // the next node that has not been looked at
                    parentNode = tree.getParentNode(parentNode);
                    depth--;
                }
            }

            _currValid = (_currNodeIndex >= 0);
        };
    };

    static class LevelIterator extends TreeIteratorImpl {
        private TreeUtilBase tree;

        public LevelIterator(TreeUtilBase tree, int firstNode) {
            this.tree = tree;
            _currNodeIndex = firstNode;
            _currValid = (_currNodeIndex >= 0);
        };

        protected void increment() {
            if (_currNodeIndex < 0) {
                return;
            }

            _currNodeIndex = tree.getNextInLevel(_currNodeIndex);
            _currValid = (_currNodeIndex >= 0);
        };
    };

    static class ChildNodeIterator extends TreeIteratorImpl {
        private TreeUtilBase tree;

        public ChildNodeIterator(TreeUtilBase tree, int parentNode) {
            this.tree = tree;
            _currNodeIndex = this.tree.getLeftmostChild(parentNode);
            _currValid = (_currNodeIndex >= 0);
        }

        protected void increment() {
            if (_currNodeIndex < 0) {
                return;
            }
            _currNodeIndex = tree.getRightSibling(_currNodeIndex);
            _currValid = (_currNodeIndex >= 0);
        };
    };

    private static class LeafIterator extends TreeIteratorImpl { 
        private ArrayInt leafNodes;
        private int pos;
        
        public LeafIterator(ArrayInt leafNodes) { 
            this.leafNodes = leafNodes;
            pos = 0;
            // An empty leaf array gives an iterator that is finished from the start.
            _currValid = (this.leafNodes == null || this.leafNodes.getNumValues() > pos);
            _currNodeIndex = _currValid ? this.leafNodes.getValue(pos) : -1;
        }
        
        protected void increment() {
            if (!_currValid) {
                return;
            }
            pos++;
            _currValid = (leafNodes.getNumValues() > pos);
            _currNodeIndex = _currValid ? leafNodes.getValue(pos) : -1;
        }
        
    }
    
    
    //
    // Helper methods
    // /////////////////////////////////////////////////////////////////

    protected int getNodeIndex(TreeNode node) {
        // Returns the child side of the node's parent edge, which is -1 for a root.
        if (node.parentEdge < 0) {
            return -1;
        }
        return _edges.getValue(2*node.parentEdge+1);
    }

    /**
     * The result is the number of edges on the longest downward path, so a leaf gives 0. Recursion
     * goes as deep as the tree is tall.
     */
    protected int computeMaxDepth(int node) {
        int maxDepth = 0;
        int nextNode = _nodes[node].leftmostChild;

        while (nextNode >= 0) {
            int thisNodeDepth = computeMaxDepth(nextNode);
            thisNodeDepth++;
            if (thisNodeDepth > maxDepth) {
                   maxDepth = thisNodeDepth;
            }
            nextNode =  _nodes[nextNode].rightSibling;
        }

        return maxDepth;
    }
    
    protected void clearCachedTerms() { 
        _rootNodeIndex = -1;
        _numNodes = -1;
        _aux = null;
        _leaves = null;
        _firstInLevel = null;
    }
    
    protected boolean isDirty() { return _dirty; };
}
