package com.zalnono.openviz3.fw.base;

/**
 *  DrawPassEnum identifies the draw pass during a multi-pass traversal
 *  of SceneNodes. Traversal of a node repeats until DONE is returned.
 */
public enum DrawPassEnum
{
	/**
	 * Traversal loops until postVisit yields DONE; no other value ends a node's passes.
	 */
	FIRST, DONE, LAYER_TRANSPARENT, CONTINUE, LAYER_ANTIALIASED_TEXT
}
