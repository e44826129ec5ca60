/*
 * Holds one token's numeric classification, its text span and text, and left and right child
 * tokens that link tokens into a binary tree.
 */
package com.zalnono.openviz3.filter.mathparser;

class Token {
    private final static String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

	int kind;
	int priority;
	int arity;

	int start;
	int end;

	String text;

	Token left;
	Token right;

	@Override
	public final String toString() {
		return text;
	}

	/**
	 * Every kind yields a plain new Token whose fields keep their defaults; the kind argument is
	 * not stored.
	 */
	static final Token create(int kind) {
		switch (kind) {
		default:
			return new Token();
		}
	}
}
