package com.zalnono.openviz3.filter.mathparser;

import com.zalnono.openviz3.fw.Dimensions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;

/**
 * This class provides the public interface to the math parser. You generally
 * create an instance of this class, register functions and variables, create
 * the parse tree, and then evaluate the parse tree, which iterates over all
 * assignments and performs the evaluations.
 */
public class ParseEngine {
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	HashMap<String, FunctionInterface> functions = new HashMap<String, FunctionInterface>();
	/**
	 * Checked before temporaryVariables, so a registered name is never replaced by a temporary.
	 */
	HashMap<String, VariableInterface> variables = new HashMap<String, VariableInterface>();
	HashMap<String, VariableInterface> temporaryVariables = new HashMap<String, VariableInterface>();
	HashMap<String, IndexedVariableInterface> indexedVariables = new HashMap<String, IndexedVariableInterface>();
	NodeTop topNode;
	Node currentNode;
	Dimensions dimensions;
	ParseTreeGenerator parseTreeGenerator = null;

	/**
	 * Constructor. Creates an engine without a parse tree.
	 */
	public ParseEngine() {
		topNode = null;
		currentNode = null;
	}

	/**
	 * This method creates the parse tree. It can be called repeatedly for the
	 * same engine instance. Internally, the created parse tree is stored in a
	 * reference instance of class NodeTop. An exception is thrown if there is
	 * an error.
	 */
	public void createParseTree(InputStream stream) throws Exception {
		// Drops temporaries from the previous tree so their names no longer resolve.
		temporaryVariables.clear();
		parseTreeGenerator = new ParseTreeGenerator(stream);
		parseTreeGenerator.setParseEngine(this);
		topNode = parseTreeGenerator.Start(); // returns reference to a
											  // NodeTop instance
	}

	/**
	 * This method creates the parse tree from a string, rather than an
	 * InputStream. The string is read as UTF-8.
	 */
	public void createParseTree(String string) throws Exception {
		temporaryVariables.clear();
		// Encoded explicitly as UTF-8 so the platform default encoding does not affect parsing.
		InputStream stream = new ByteArrayInputStream(string.getBytes("UTF-8"));
		parseTreeGenerator = new ParseTreeGenerator(stream);
		parseTreeGenerator.setParseEngine(this);
		try {
			topNode = parseTreeGenerator.Start(); // returns reference to a
											  // NodeTop instance
		} catch (TokenMgrError er) {
			throw new Exception(er.getMessage());
		}
	}

	/**
	 * Executes the assignments of the parse tree, then cleans up the
	 * temporary variables.
	 */

	public void analyzeAndEvaluateTree() throws Exception {
		if (topNode == null)
			throw new Exception("no expressions to evaluate");
		// If executeAssignments throws, the cleanup below is skipped.
		topNode.executeAssignments();
		
		// clean up
		Collection <VariableInterface> temporaryVariableSet = temporaryVariables.values();
		// Temporaries are cleaned up but stay registered until the next createParseTree.
		for (VariableInterface variable : temporaryVariableSet)
			variable.cleanup();
	}

	/**
	 * Prepares the assignments of the parse tree without executing them.
	 */
	public void analyzeOnly() throws Exception {
		if (topNode == null)
			throw new Exception("no expressions to evaluate");
		// Unlike analyzeAndEvaluateTree, no temporaries are cleaned up here.
		topNode.prepareAssignments();
	}

	/**
	 * Dumps the results; the flag requests a full dump.
	 */
	public void dumpResults(boolean fullDump) throws Exception {
		if (topNode == null)
			throw new Exception("no expressions to evaluate");
		// Only records the flag on the top node; nothing is printed here.
		topNode.setRunCheck(fullDump);
	}

	/**
	 * This method is called to register instances of nodes that implement the
	 * FunctionInterface interface.
	 */
	public void registerFunction(String functionName, FunctionInterface function) {
		// A second registration under the same name replaces the first.
		functions.put(functionName, function);
	}

	/** Returns the function registered under the given name. */
	FunctionInterface getFunction(String functionName) {
		return functions.get(functionName);
	}

	/**
	 * Registers a variable under the given name.
	 */
	public void registerVariable(String variableName,
								 VariableInterface variableInstance) {
		variables.put(variableName, variableInstance);
	}

	/**
	 * Registers a temporary variable under the given name.
	 */
	public void registerTemporaryVariable(String variableName,
										  VariableInterface variable) {
		temporaryVariables.put(variableName, variable);
	}

	/**
	 * Looks up a variable by name, first among the registered variables,
	 * then among the temporary ones.
	 */
	VariableInterface getVariable(String variableName) {
		VariableInterface variable = variables.get(variableName);
		// look at temporary variables if no user-created one exists
		if (variable == null)
			variable = temporaryVariables.get(variableName);
		return variable;
	}

	/**
	 * Register an IndexedVariableInterface instance.
	 */
	public void registerIndexedVariable(String variableName,
										IndexedVariableInterface indexedVariable) {
		indexedVariables.put(variableName, indexedVariable);
	}

	/** Returns the indexed variable for the given name. */
	IndexedVariableInterface getIndexedVariable(String variableName) {
		// Kept apart from plain variables, so a name can exist in both maps.
		return indexedVariables.get(variableName);
	}

	/**
	 * Sets the node that is under evaluation.
	 */
	void setCurrentNode(Node node) {
		currentNode = node;
	}

	boolean isIndexedNode() {
		// False when no node is current.
		return (currentNode instanceof NodeIndexedVariable);
	}

	/** Returns the current node, the node that is under evaluation. */
	Node getCurrentNode() {
		return currentNode;
	}

	/** Set the dimensions. */
	void setDimensions(Dimensions dims) {
		dimensions = dims;
	}

	/** Get the dimensions. */
	Dimensions getDimensions() {
		return dimensions;
	}
}
