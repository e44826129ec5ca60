package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.IAttributes;

/**
 * Handles the traversal of a multi-pass SceneTree, with attributes applied as
 * the subtrees are traversed. DrawPassEnum results can be returned by preVisit
 * and postVisit calls.
 * 
 * 
 * Extends FramelessForwardTraverser, to add attribute processing.
 */
public class ForwardTraverser extends FramelessForwardTraverser {
	private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

	/**
	 * Instantiates a new forward traverser.
	 * 
	 * @param visitor
	 *            the visitor
	 * @param attributes
	 *            the attributes
	 */
	public ForwardTraverser(VisitorBase visitor, IAttributes attributes) {
		super(visitor);
		// If attributes is null, _apply and _unapply do nothing and no attribute state is tracked.
		this.attributes = attributes;
	}

	/** The attributes. */
	IAttributes attributes;

	/**
	 * Applies the given attributes to a copy of the current state and returns
	 * the previous state, which is used to undo the effects.
	 * 
	 * @param attributes
	 *            to apply
	 * @return the previous state, or null if there are no current attributes
	 */
	protected final IAttributes _apply(IAttributes attributes) {
		// Returns null with no state to restore; _unapply returns early for the same reason.
		if (this.attributes == null) {
			return null;
		}
		IAttributes oldState = this.attributes;
		// Applying to a clone leaves oldState untouched, so restoring is just a reassignment.
		this.attributes = (IAttributes) this.attributes.clone();
		this.attributes.applyAttributes(attributes);
		return oldState;
	}

	/**
	 * Reapply the oldState.
	 * 
	 * @param attributes
	 *            the attribute list containing modified attributes to undo from
	 *            the current state
	 * @param oldState
	 *            a previous state, created by a call to _apply()
	 */
	protected final void _unapply(IAttributes attributes, IAttributes oldState) {
		if (this.attributes == null) {
			return;
		}
		// oldState must come from the matching _apply on the same node; calls nest like a stack.
		this.attributes = oldState;
		this.attributes.unapplyAttributes(attributes, null);
	}

	/**
	 * Overrides FramelessForwardTraverser::traverseAttributeSceneNode
	 * 
	 * @see com.zalnono.openviz3.fw.base.FramelessForwardTraverser#traverseAttributeSceneNode(IAttributeSceneNode)
	 */
	@Override
	public TraverserResultEnum traverseAttributeSceneNode(
			IAttributeSceneNode node) {
		AttributeList attributeList = node.getAttributeList();
		IAttributes oldState = _apply(attributeList);
		TraverserResultEnum tre = _visitor.visit(node);
		// Restored right after the visit, so this node's attributes affect only its own visit.
		_unapply(attributeList, oldState);
		return tre;
	}

	/**
	 * Overrides FramelessForwardTraverser::traverseGroupSceneNode
	 * 
	 * @see com.zalnono.openviz3.fw.base.FramelessForwardTraverser#traverseGroupSceneNode(IGroupSceneNode)
	 */
	@Override
	public TraverserResultEnum traverseGroupSceneNode(IGroupSceneNode group) {
		TraverserResultEnum tre;
		// Passes start at FIRST and repeat until postVisit returns DONE. postVisit runs every
		// pass, even when preVisit did not return OK.
		DrawPassEnum current = DrawPassEnum.FIRST;
		do {
			// call the first, or next drawPass
			tre = _visitor.preVisit(group, current);
			if (tre == TraverserResultEnum.OK) {
				AttributeList attributeList = group.getAttributeList();
				// State is applied only when preVisit allows the pass, and is undone before
				// postVisit.
				IAttributes oldState = _apply(attributeList);

				tre = _visitor.visit(group);
				if (tre == TraverserResultEnum.OK) {
					// Children are traversed with this group's attributes applied on top of its
					// ancestors'.
					tre = _traverse(group);
				}
				_unapply(attributeList, oldState);
				// if visit returns NO_DEEPER, convert to a GOOD return value
				if (tre == TraverserResultEnum.NO_DEEPER) {
					// Callers never see NO_DEEPER from a group; it only stopped descent in this
					// pass.
					tre = TraverserResultEnum.OK;
				}
			} else if (tre == TraverserResultEnum.NO_DEEPER) {
				// if preVisit returns NO_DEEPER, convert to a GOOD return
				// value
				tre = TraverserResultEnum.OK;
			}

			// the visitor decides whether another pass follows
			current = _visitor.postVisit(group, current)
					.getDrawPass();
		} while (current != DrawPassEnum.DONE);

		// Only the last pass's result is returned.
		return tre;
	}

	/**
	 * Overrides FramelessForwardTraverser::traverseComponentSceneNode
	 * 
	 * @see com.zalnono.openviz3.fw.base.FramelessForwardTraverser#traverseComponentSceneNode(IComponentSceneNode)
	 */
	@Override
	public TraverserResultEnum traverseComponentSceneNode(
			IComponentSceneNode compnode) {
		TraverserResultEnum tre;
		DrawPassEnum current = DrawPassEnum.FIRST;
		do {
			// call the first, or next drawPass
			tre = _visitor.preVisit(compnode, current);
			if (tre == TraverserResultEnum.OK) {
				AttributeList attributeList = compnode.getAttributeList();
				// Same pass loop and attribute handling as for groups.
				IAttributes oldState = _apply(attributeList);

				tre = _visitor.visit(compnode);
				if (tre == TraverserResultEnum.OK) {
					tre = _traverse(compnode);
				}
				_unapply(attributeList, oldState);
				// if visit returns NO_DEEPER, convert to a GOOD return value
				if (tre == TraverserResultEnum.NO_DEEPER) {
					tre = TraverserResultEnum.OK;
				}
			} else if (tre == TraverserResultEnum.NO_DEEPER) {
				// if preVisit returns NO_DEEPER, convert to a GOOD return
				// value
				tre = TraverserResultEnum.OK;
			}

			// the visitor decides whether another pass follows
			current = _visitor.postVisit(compnode, current)
					.getDrawPass();
		} while (current != DrawPassEnum.DONE);

		return tre;
	}

	/**
	 * Returns the current attribute state.
	 */
	@Override
	public IAttributes getAttributes() {
		// During a visit this includes the attributes of every enclosing node being traversed.
		return attributes;
	}

}
