package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.attribute.AttributeFrame;

/**
 * One traversal of a scene tree (draw into an image, pick, write SVG, release caches), run by
 * the viewer with its traversal context and attribute frame.
 */
public interface ITraversalEvent {

	/**
	 * Run the traversal.
	 *
	 * @param context the traversal context, holding the renderer
	 * @param frame the attribute frame the traversal starts from
	 */
	void traverse(Context context, AttributeFrame frame);
}
