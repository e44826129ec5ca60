package com.zalnono.openviz3.fw.text;

import com.zalnono.openviz3.viewer.renderer.Bitmap;
import com.zalnono.openviz3.viewer.renderer.jogl.JavaVersion;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

/**
 * A Visitor for text parsing out which represents text within the context of a bitmap
 * <p>
 */
public class BitmapTextVisitor implements IParseTextVisitor {

	/**
	 * True when the runtime is at least Java 1.6. It picks both the helper class and how the
	 * constructor rounds the drawing origin.
	 */
	private static boolean useJava6Helper;
	private static IBitmapTextVisitorHelper helper;
	static {
		// Any failure to read the runtime version falls back to the older helper and its rounding.
		try {
			JavaVersion version = JavaVersion.getVersion();
			JavaVersion java6 = new JavaVersion(1, 6);
			useJava6Helper = !version.lessThan(java6);
		} catch (Throwable tr) {
			useJava6Helper = false;
		}
		try {
			// The Java 6 helper is loaded by name, so a failure to load or construct it becomes a
			// caught Throwable instead of a link error in this class.
			if (useJava6Helper)
				createHelper("com.zalnono.openviz3.fw.text.BitmapTextVisitorHelper_Java6");
			else
				helper = new BitmapTextVisitorHelper();
		} catch (Throwable tr) {
			// useJava6Helper is not reset here, so the constructor keeps the ceil rounding even
			// when the older helper is in use.
			helper = new BitmapTextVisitorHelper();
		}
	}

	/**
	 * Passes every reflection failure up to the static initializer, which then falls back to the
	 * older helper.
	 */
	private static void createHelper(String name) throws IllegalArgumentException, InstantiationException,
	        IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException,
	        ClassNotFoundException {
		// The helper class is package-private with an implicit no-argument constructor.
		// Same-package access lets newInstance call it.
		Constructor<?> cons = Class.forName(name).getDeclaredConstructor();
		helper = (IBitmapTextVisitorHelper) cons.newInstance();
	}

	/**
	 * Constructor for BitmapTextVisitor
	 * @param bitmap The bitmap to draw into
	 * @param extents The text extents of the entire text
	 * @param justification The method of justifying the text lines with respect to each other
	 * @param antialiasingMode text antialias mode
	 * @param textDirection the direction of text strings
	 * @param fractionalMetrics a flag to specify whether to use fractionl string metrics
	 * @param x The point to start drawing the text from (position of start of baseline of first line)
	 * @param y The point to start drawing the text from (position of start of baseline of first line)
	 * @param colorEnabled if true the render pass will set the color from the TextStyle
	 */
	public BitmapTextVisitor(Bitmap bitmap, TextExtentsVector extents, TextJustificationEnum justification,
	        TextAntialiasingModeEnum antialiasingMode, BaseTextDirectionEnum textDirection, boolean fractionalMetrics,
	        float x, float y, boolean colorEnabled) {
		// Same as the full Bitmap constructor, with no change listener.
		this(bitmap, extents, justification, antialiasingMode, textDirection, fractionalMetrics, x, y, colorEnabled,
		        null);
	}

	/**
	 * Constructor for BitmapTextVisitor
	 * @param g the graphics pipeline to use for rendering
	 * @param extents The text extents of the entire text
	 * @param justification The method of justifying the text lines with respect to each other
	 * @param antialiasingMode text antialias mode
	 * @param textDirection previews the setting of controlling the direction of text strings
	 * @param fractionalMetrics a flag to specify whether to use fractionl string metrics
	 * @param x The point to start drawing the text from (position of start of baseline of first line)
	 * @param y The point to start drawing the text from (position of start of baseline of first line)
	 * @param colorEnabled if true the render pass will set the color from the TextStyle
	 */
	public BitmapTextVisitor(Graphics g, TextExtentsVector extents, TextJustificationEnum justification,
	        TextAntialiasingModeEnum antialiasingMode, BaseTextDirectionEnum textDirection, boolean fractionalMetrics,
	        float x, float y, boolean colorEnabled) {
		// Same as the full Graphics constructor, with text-layout drawing enabled.
		this(g, extents, justification, antialiasingMode, textDirection, fractionalMetrics, x, y, colorEnabled, false);
	}

	/**
	 * Constructor for BitmapTextVisitor
	 * @param bitmap The bitmap to draw into
	 * @param extents The text extents of the entire text
	 * @param justification The method of justifying the text lines with respect to each other
	 * @param antialiasingMode text antialias mode
	 * @param textDirection previews the setting of controlling the direction of text strings
	 * @param fractionalMetrics a flag to specify whether to use fractionl string metrics
	 * @param x The point to start drawing the text from (position of start of baseline of first line)
	 * @param y The point to start drawing the text from (position of start of baseline of first line)
	 * @param colorEnabled if true the render pass will set the color from the TextStyle
	 */
	public BitmapTextVisitor(Bitmap bitmap, TextExtentsVector extents, TextJustificationEnum justification,
	        TextAntialiasingModeEnum antialiasingMode, BaseTextDirectionEnum textDirection, boolean fractionalMetrics,
	        float x, float y, boolean colorEnabled, IBitmapChangeListener changeListener) {
		// Draws through the bitmap's graphics, so bitmap must be non-null.
		this(bitmap.getGraphics(), extents, justification, antialiasingMode, textDirection, fractionalMetrics, x, y,
		        colorEnabled, changeListener, false);
	}

	/**
	 * Constructor for BitmapTextVisitor
	 * @param g the graphics pipeline to use for rendering
	 * @param extents The text extents of the entire text
	 * @param justification The method of justifying the text lines with respect to each other
	 * @param antialiasingMode text antialias mode
	 * @param textDirection previews the setting of controlling the direction of text strings
	 * @param fractionalMetrics a flag to specify whether to use fractionl string metrics
	 * @param x The point to start drawing the text from (position of start of baseline of first line)
	 * @param y The point to start drawing the text from (position of start of baseline of first line)
	 * @param colorEnabled if true The effect  will change the color
	 * @param plainDrawing if true runs are drawn directly with drawString, without a text layout
	 * 
	 */
	public BitmapTextVisitor(Graphics g, TextExtentsVector extents, TextJustificationEnum justification,
	        TextAntialiasingModeEnum antialiasingMode, BaseTextDirectionEnum textDirection, boolean fractionalMetrics,
	        float x, float y, boolean colorEnabled, boolean plainDrawing) {
		this(g, extents, justification, antialiasingMode, textDirection, fractionalMetrics, x, y, colorEnabled, null,
		        plainDrawing);
	}

	/**
	 * Constructor for BitmapTextVisitor
	 * @param g the graphics pipeline to use for rendering
	 * @param extents The text extents of the entire text
	 * @param justification The method of justifying the text lines with respect to each other
	 * @param antialiasingMode text antialias mode
	 * @param textDirection the direction of text strings
	 * @param fractionalMetrics a flag to specify whether to use fractionl string metrics
	 * @param x The point to start drawing the text from (position of start of baseline of first line)
	 * @param y The point to start drawing the text from (position of start of baseline of first line)
	 * @param colorEnabled if true The effect  will change the color
	 * @param changeListener the bitmap change listener, notified before each run is drawn and when the color
	 * changes.
	 * @param plainDrawing if true runs are drawn directly with drawString, without a text layout
	 * 
	 */
	protected BitmapTextVisitor(Graphics g, TextExtentsVector extents, TextJustificationEnum justification,
	        TextAntialiasingModeEnum antialiasingMode, BaseTextDirectionEnum textDirection, boolean fractionalMetrics,
	        float x, float y, boolean colorEnabled, IBitmapChangeListener changeListener, boolean plainDrawing) {
		graphics = g;
		this.extents = extents;
		this.justification = justification;
		this.textDirection = textDirection;
		// The widest line. Middle and end justification offset each line against it.
		maxWidth = extents.getMaxWidth();
		lineIndex = 0;

		// drop fractional portion of origin
		float originX = x;
		float originY = y;
		// The origin is snapped to whole pixels. For example, x=10.4 and y=20.4 give (10, 20) with
		// floor/round and (11, 21) with ceil.
		if (!useJava6Helper) {
			originX = (float) Math.floor(x);
			originY = (float) Math.round(y);
		} else {
			originX = (float) Math.ceil(x);
			originY = (float) Math.ceil(y);
		}

		this.originX = originX;

		// Example: maxWidth 100 and a line width of 60 give an offset of 20 for MIDDLE and 40 for
		// END. Any other justification leaves currentX at 0, not at the origin.
		if (this.justification == TextJustificationEnum.START)
			currentX = this.originX;
		else if (this.justification == TextJustificationEnum.MIDDLE)
			currentX = this.originX + (maxWidth - this.extents.getWidth(lineIndex)) / 2;
		else if (this.justification == TextJustificationEnum.END)
			currentX = this.originX + (maxWidth - this.extents.getWidth(lineIndex));
		currentY = originY;

		colorEnabled_ = colorEnabled;

		// The graphics must be a Graphics2D, or this cast throws ClassCastException.
		Graphics2D g2d = (Graphics2D) graphics;

		this.changeListener = changeListener;
		antialiasingMode_ = antialiasingMode;
		helper.setTextAntiAliasingRenderHint(g2d, antialiasingMode);
		Object value = fractionalMetrics ? RenderingHints.VALUE_FRACTIONALMETRICS_ON
		        : RenderingHints.VALUE_FRACTIONALMETRICS_OFF;
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, value);

		// Captured after the hints are set. handleRun restores it while the change listener runs.
		this.transform = g2d.getTransform();
		plainDrawing_ = plainDrawing;

	}

	/**
	 * Returns null for DEFAULT, or for a null direction, because no layout is created then.
	 */
	protected static TextLayout getTextLayout(String text, Font font, FontRenderContext frc,
	        BaseTextDirectionEnum textDirection) {
		return getTextLayout(text, font, frc, textDirection, false);
	}

	/**
	 * When createIfDefault is true, a layout is always built, with no RUN_DIRECTION entry for
	 * DEFAULT or null.
	 */
	protected static TextLayout getTextLayout(String text, Font font, FontRenderContext frc,
	        BaseTextDirectionEnum textDirection, boolean createIfDefault) {
		Boolean direction = null;
		if (textDirection == BaseTextDirectionEnum.LEFT_TO_RIGHT)
			direction = TextAttribute.RUN_DIRECTION_LTR;
		else if (textDirection == BaseTextDirectionEnum.RIGHT_TO_LEFT)
			direction = TextAttribute.RUN_DIRECTION_RTL;
		else if (textDirection == BaseTextDirectionEnum.DEFAULT)
			direction = null;
		else if (textDirection == BaseTextDirectionEnum.AUTO_DETECT) {
			// Uses the first strong character; Arabic letters count as right-to-left. Example:
			// "123 abc" is left-to-right because digits are weak and 'a' decides. Empty text, or
			// text with no strong character, stays left-to-right.
			direction = TextAttribute.RUN_DIRECTION_LTR;
			for (int i = 0; i < text.length(); ++i) {
				byte dir = Character.getDirectionality(text.charAt(i));
				if (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT
				        || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
					direction = TextAttribute.RUN_DIRECTION_RTL;
					break;
				}
				if (dir == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
					direction = TextAttribute.RUN_DIRECTION_LTR;
					break;
				}
			}
		}
		TextLayout layout = null;
		if (direction != null || createIfDefault) {
			// Underline and strikethrough are copied from the font's own attributes into the
			// layout attributes next to FONT.
			Map map = new HashMap();
			map.put(TextAttribute.FONT, font);
			if (font.getAttributes().get(TextAttribute.UNDERLINE) == TextAttribute.UNDERLINE_ON)
				map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			if (font.getAttributes().get(TextAttribute.STRIKETHROUGH) == TextAttribute.STRIKETHROUGH_ON)
				map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			if (direction != null)
				map.put(TextAttribute.RUN_DIRECTION, direction);
			// TextLayout rejects a zero-length string, so an empty run throws here.
			layout = new TextLayout(text, map, frc);
		}
		return layout;
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.text.IParseTextVisitor#handleRun(java.lang.String)
	 */
	public void handleRun(String run) {
		Graphics2D g2d = (Graphics2D) graphics;
		// The listener runs with the transform captured at construction, and the caller's
		// transform is restored afterwards.
		if (changeListener != null) {
			AffineTransform orig = g2d.getTransform();
			g2d.setTransform(transform);
			changeListener.bitmapChanged();
			g2d.setTransform(orig);
		}
		// Every run in the line is lifted or lowered by the current y offset.
		float yPos = currentY + yOffset_;
		FontRenderContext frc = g2d.getFontRenderContext();
		// setFont must be called before the first run, because font_ is null until then.
		Rectangle2D bounds = font_.getStringBounds(run, frc);
		if (plainDrawing_)
			g2d.drawString(run, currentX, yPos);
		else {
			// createIfDefault is true, so getTextLayout builds a layout here.
			TextLayout layout = getTextLayout(run, font_, frc, textDirection, true);
			if (layout != null)
				layout.draw(g2d, currentX, yPos);
			else {
				AttributedString s = new AttributedString(run);
				s.addAttribute(TextAttribute.FONT, font_);
				if (font_.getAttributes().get(TextAttribute.UNDERLINE) == TextAttribute.UNDERLINE_ON)
					s.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
				if (font_.getAttributes().get(TextAttribute.STRIKETHROUGH) == TextAttribute.STRIKETHROUGH_ON)
					s.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
				g2d.drawString(s.getIterator(), currentX, yPos);
			}
		}
		// The advance uses the string bounds rounded to the nearest pixel: 42.5 becomes 43, 42.4
		// becomes 42.
		int runExtent = (int) (bounds.getWidth() + 0.5);
		currentX += runExtent;
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.text.IParseTextVisitor#handleBreak()
	 */
	public void handleBreak() {
		// The baseline moves by this line's descent and then the next line's ascent. extents needs
		// an entry for every line reached.
		currentY += extents.getDescent(lineIndex);
		++lineIndex;
		currentY += extents.getAscent(lineIndex);
		if (justification == TextJustificationEnum.START)
			currentX = originX;
		else if (justification == TextJustificationEnum.MIDDLE)
			currentX = originX + (maxWidth - extents.getWidth(lineIndex)) / 2;
		else if (justification == TextJustificationEnum.END)
			currentX = originX + (maxWidth - extents.getWidth(lineIndex));
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.text.IParseTextVisitor#handleRef(int)
	 */
	public void handleRef(int charCode) {
		char[] chars = Character.isValidCodePoint(charCode) ? Character.toChars(charCode) : new char[] { (char) charCode };
		handleRun(new String(chars));
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.text.IParseTextVisitor#pop()
	 */
	public void pop() {
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.text.IParseTextVisitor#setFamily(java.lang.String)
	 */
	public void setFamily(String family) {
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.text.IParseTextVisitor#setFont(com.zalnono.openviz3.fw.text.DVCFont)
	 */
	public void setFont(DVCFont dvcFont) {
		// Bold comes from the weight (700 or more). ITALIC plus bold gives ITALIC|BOLD (2+1=3). A
		// null style draws PLAIN.
		int style = 0;
		FontStyleEnum dvcStyle = dvcFont.getStyle();
		if (dvcStyle == FontStyleEnum.NORMAL) {
			if (dvcFont.isBold())
				style = Font.BOLD;
			else
				style = Font.PLAIN;
		} else if (dvcStyle == FontStyleEnum.ITALIC) {
			style = Font.ITALIC;
			if (dvcFont.isBold())
				++style;
		}
		// The size is truncated to whole points: 18.7 becomes 18.
		Font font = new Font(dvcFont.getFamily(), style, (int) dvcFont.getSize());
		Map map = new HashMap();
		if (dvcFont.isUnderlined())
			map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		if (dvcFont.isStrikeThrough())
			map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		// getTextLayout and handleRun read underline and strikethrough back from these derived
		// attributes.
		font = font.deriveFont(map);

		font_ = font;
		graphics.setFont(font);
		Graphics2D g2d = (Graphics2D) graphics;
		// The antialias hint is reapplied and fractional metrics are forced off for every font,
		// whatever flag the constructor was given.
		helper.setTextAntiAliasingRenderHint(g2d, antialiasingMode_);
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.text.IParseTextVisitor#setColor(java.awt.Color)
	 */
	public void setColor(Color color) {
		// Colors are ignored when colorEnabled is false. With a listener, the listener receives
		// the color and the graphics color is left unchanged.
		if (colorEnabled_) {
			if (changeListener != null)
				changeListener.colorChanged(color);
			else
				graphics.setColor(color);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.text.IParseTextVisitor#setSize(double)
	 */
	public void setSize(double size) {
	}

	/**
	 * The offset applies to every later run, and stays in effect across line breaks until it is
	 * set again.
	 */
	public void setYOffset(int offset) {
		yOffset_ = offset;
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.text.IParseTextVisitor#setStyle(com.zalnono.openviz3.fw.text.FontStyleEnum, boolean)
	 */
	public void setStyle(FontStyleEnum styleType, boolean on) {
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.text.IParseTextVisitor#startPush()
	 */
	public void startPush() {
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.text.IParseTextVisitor#endPush()
	 */
	public void endPush() {
	}

	private Graphics graphics;
	private TextExtentsVector extents;
	private TextJustificationEnum justification;
	private BaseTextDirectionEnum textDirection;
	private int maxWidth;
	/**
	 * Index into extents for the line being drawn; handleBreak advances it.
	 */
	private int lineIndex;
	/**
	 * Pen position; each run advances it by its rounded width.
	 */
	private float currentX;
	private float currentY;
	private float originX;
	private int yOffset_;
	private Font font_;
	private boolean colorEnabled_;
	/**
	 * Transform at construction time, handed to the change listener's drawing.
	 */
	private AffineTransform transform;
	private boolean plainDrawing_;
	private TextAntialiasingModeEnum antialiasingMode_; // the mode of text aliasing is set
	private IBitmapChangeListener changeListener;

}
