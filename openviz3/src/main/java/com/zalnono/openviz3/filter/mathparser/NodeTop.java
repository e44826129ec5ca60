package com.zalnono.openviz3.filter.mathparser;

/**
 * top node in the tree - possibly has many assignment children
 * 
 * 
 */

class NodeTop extends SimpleNode {
	
	private static final String copyright = "Copyright 1997-2012 Example Corp";
	
	/**
	 * When runCheck is false, executeAssignments skips finishAssignment.
	 */
	boolean runCheck = false;

	NodeTop(int id) {
		super(id);
	}

	NodeTop(ParseTreeGenerator pg, int id) {
		super(pg, id);
	}
	
	/**
	 * Execute all the assignments
	 * @throws Exception if any type or other errors occur
	 */
	
	void executeAssignments() throws Exception {
		// Assignments run in child order, and each is checked and performed before the next is
		// checked. An error in a later assignment leaves earlier ones already applied.
		int numChildren = jjtGetNumChildren();
			
		// For each assignment, type checks will be done, the right side of the 
		// assignment will be evaluated and assigned, then, if runCheck is set,
		// the assignment will be finished
		
		for (int ii = 0; ii < numChildren; ii++) {
			NodeAssign aa = null;
			try {
				// A child that is not a NodeAssign fails the cast and is reported with a generic
				// message.
				aa = (NodeAssign)jjtGetChild(ii);				
			}
			catch (Exception ex) {
				throw new Exception("expression does not contain assignment");
			}
			
			aa.checkOperands();		// check left and right agree	
			aa.performAssignment();	// assign value
			if (runCheck) aa.finishAssignment();
		}
	}

	/**
	 * Runs only the type checks of every assignment, in order. No values are assigned.
	 */
	void prepareAssignments() throws Exception {
		int numChildren = jjtGetNumChildren();
			
		// For each assignment, only the type checks are done
		
		for (int ii = 0; ii < numChildren; ii++) {
			NodeAssign aa = null;
			try {
				aa = (NodeAssign)jjtGetChild(ii);				
			}
			catch (Exception ex) {
				throw new Exception("expression does not contain assignment");
			}			
			aa.checkOperands();		// check left and right agree				
		}
	}

	void setRunCheck(boolean flag) {
		runCheck = flag;
	}
}
