package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.io.TableMapper;
import com.zalnono.openviz3.layout.Viewport2D;
import com.zalnono.openviz3.layout.Viewport3D;
import com.zalnono.openviz3.layout.Workbox;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.SoftwareRenderer;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * The caller's side of the chart tests: a data field from a table of columns, and a scene
 * (viewport, workbox, chart) rendered through ImageMaker with the software renderer.
 */
final class ChartScene {

	static final int SIZE = 200;

	private ChartScene() {
	}

	/** A field whose node data arrays are the given columns, one value per row. */
	static IFieldSource columns(double[]... columns) {
		TableMapper table = new TableMapper();
		table.setColumns(columns);
		return table.getOutputField();
	}

	/** Renders the nodes in a workbox of a 2D (or 3D) viewport and returns the image. */
	static BufferedImage render(boolean threeD, ISceneNode... nodes) {
		return (BufferedImage) maker(threeD, nodes).getImage();
	}

	/** An image maker with the software renderer whose scene holds the nodes in a workbox. */
	static ImageMaker maker(boolean threeD, ISceneNode... nodes) {
		return maker(threeD, new ISceneNode[0], nodes);
	}

	/**
	 * An image maker whose viewport holds the viewport nodes (legends, labels) beside a workbox
	 * holding the workbox nodes.
	 */
	static ImageMaker maker(boolean threeD, ISceneNode[] viewportNodes, ISceneNode[] workboxNodes) {
		ImageMaker maker = new ImageMaker();
		maker.setRenderer(new SoftwareRenderer());
		maker.setSize(new Dimension(SIZE, SIZE));
		ComponentSceneNode viewport = threeD ? new Viewport3D() : new Viewport2D();
		Workbox workbox = new Workbox();
		viewport.addChild(workbox);
		for (ISceneNode node : workboxNodes)
			workbox.addChild(node);
		for (ISceneNode node : viewportNodes)
			viewport.addChild(node);
		maker.addChild(viewport);
		return maker;
	}

	/** Number of pixels that differ from the same scene rendered without the chart. */
	static int drawnPixels(BufferedImage image, boolean threeD) {
		BufferedImage empty = render(threeD);
		int count = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (image.getRGB(x, y) != empty.getRGB(x, y))
					count++;
		return count;
	}

	/** Min and max corners of the geometry a node holds. */
	static ArrayPointFloat3 extents(GeometrySceneNode node) {
		return new ArrayPointFloat3(node.getMesh().getCoordinates().getExtents());
	}

	/** String number index of the first geometry node below the given node that carries text. */
	static String text(ISceneNode node, int index) {
		for (GeometrySceneNode g : geometry(node)) {
			IDataArrayCollection data = g.getNodeDataCollection();
			if (data != null && data.getNumDataArrays() > 0 && data.getDataArray(0).getDataClass() == String.class)
				return new ArrayString(data.getDataArray(0).getValues()).getValue(index);
		}
		return null;
	}

	/** Every geometry node with coordinates below the given node, in scene order. */
	static List<GeometrySceneNode> geometry(ISceneNode node) {
		List<GeometrySceneNode> out = new ArrayList<>();
		collect(node, out);
		return out;
	}

	private static void collect(ISceneNode node, List<GeometrySceneNode> out) {
		if (node instanceof GeometrySceneNode) {
			GeometrySceneNode g = (GeometrySceneNode) node;
			if (g.getMesh() != null && g.getMesh().getCoordinates() != null
					&& g.getMesh().getCoordinates().getNumValues() > 0)
				out.add(g);
		}
		if (node instanceof GroupSceneNode) {
			List<ISceneNode> children = ((GroupSceneNode) node).getChildren();
			if (children != null)
				for (ISceneNode child : children)
					collect(child, out);
		}
	}
}
