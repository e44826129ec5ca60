/*
 * Builds a bar chart scene of three categories and hands a fresh copy to each consumer. ImageMaker
 * writes it as PNG, as SVG and as an HTML image map into the directory given as the first
 * argument, or the current directory if none is given. When a display is present an AWT Viewer
 * window shows it too. Finally OpenVizRendererBridge draws it into a host's Graphics2D, which is
 * written to bridge.png.
 */
package com.zalnono.openviz3.example;

import com.zalnono.openviz3.axis.AxisSystem;
import com.zalnono.openviz3.chart.BarChart;
import com.zalnono.openviz3.cognos.OpenVizRendererBridge;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.io.TableMapper;
import com.zalnono.openviz3.layout.DiscreteAxisMap;
import com.zalnono.openviz3.layout.Domain;
import com.zalnono.openviz3.layout.Viewport2D;
import com.zalnono.openviz3.layout.Workbox;
import com.zalnono.openviz3.viewer.AWTRenderer;
import com.zalnono.openviz3.viewer.ImageMaker;
import com.zalnono.openviz3.viewer.RasterMapRenderer;
import com.zalnono.openviz3.viewer.SVGRenderer;
import com.zalnono.openviz3.viewer.SoftwareRenderer;
import com.zalnono.openviz3.viewer.Viewer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

/**
 * Builds a bar chart scene and renders it to chart.png, chart.svg and chart-map.html, shows it in a
 * Viewer window when a display is there, and renders it through the host bridge to bridge.png.
 */
public class Example {

	/** A bar chart of three categories with its axes, in a 2-D viewport. */
	static ISceneNode barChartScene() {
		TableMapper table = new TableMapper();
		table.setColumns(new double[][] { { 1, 3, 2 } });

		BarChart chart = new BarChart();
		chart.setInputField(table.getOutputField());
		chart.newSeries(0);
		// Each bar's map area links to a page named after its item index, which gives the image
		// map its contents.
		chart.setImageMapTemplate("href=\"bar<ItemIndex>.html\"");

		DiscreteAxisMap categories = new DiscreteAxisMap();
		categories.setValues(new String[] { "a", "b", "c" });
		Domain domain = new Domain();
		// Categories a, b and c form the x axis, and the chart's value axis map forms the y axis.
		domain.connectXAxisMap(categories.getOutputAxisMap());
		domain.connectYAxisMap(chart.getOutputValueAxisMap());
		domain.addAxis(new AxisSystem());
		domain.addChild(chart);

		Workbox workbox = new Workbox();
		workbox.addChild(domain);
		Viewport2D viewport = new Viewport2D();
		viewport.addChild(workbox);
		return viewport;
	}

	public static void main(String[] args) throws Exception {
		// The directory and any missing parents are created before any file is written.
		Path dir = Path.of(args.length > 0 ? args[0] : ".");
		Files.createDirectories(dir);

		ImageMaker maker = new ImageMaker();
		maker.setSize(new Dimension(400, 300));
		maker.setRenderer(new SoftwareRenderer());
		maker.setSVGRenderer(new SVGRenderer());
		maker.setImageMapRenderer(new RasterMapRenderer());
		maker.addChild(barChartScene());

		ImageIO.write((BufferedImage) maker.getImage(), "png", dir.resolve("chart.png").toFile());
		Files.writeString(dir.resolve("chart.svg"), maker.getSVG());
		// getImageMap yields only the areas, so the map element around them is added here.
		Files.writeString(dir.resolve("chart-map.html"),
				"<map name=\"chart\">" + maker.getImageMap() + "</map>\n");

		// The window is opened only when a display exists, so the files are still written on a
		// headless machine.
		if (!GraphicsEnvironment.isHeadless()) {
			Frame frame = new Frame("OpenViz example");
			Viewer viewer = new Viewer();
			viewer.setRenderer(new AWTRenderer());
			viewer.addChild(barChartScene());
			frame.add(viewer);
			frame.setSize(400, 300);
			// Closing the window disposes the frame.
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					frame.dispose();
				}
			});
			frame.setVisible(true);
		}

		// The host's part for cognos: render a scene into the host's Graphics2D.
		OpenVizRendererBridge bridge = new OpenVizRendererBridge();
		bridge.setSize(new Dimension(400, 300));
		bridge.addChild(barChartScene());
		// The graphics is not scaled here, so each 72-DPI point the bridge draws covers one image
		// pixel. No background is filled, so pixels the bridge leaves alone stay transparent.
		BufferedImage hostImage = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = hostImage.createGraphics();
		// The graphics is disposed after rendering and before the image is written out.
		bridge.renderScene(graphics);
		graphics.dispose();
		ImageIO.write(hostImage, "png", dir.resolve("bridge.png").toFile());

		System.out.println("wrote chart.png, chart.svg, chart-map.html and bridge.png to " + dir.toAbsolutePath());
	}
}
