package com.zalnono.openviz3.fw.text;

import com.zalnono.openviz3.fw.util.Debug;

/**
 * A font description.
 *
 */
public final class DVCFont {

    @SuppressWarnings("unused")
    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";
    /**
     * isBold treats 700 and above as bold, so 600 is not bold and 900 is.
     */
    public static final int WEIGHT_NORMAL = 400;
    public static final int WEIGHT_BOLD = 700;
    public static final String DEFAULT_FAMILY = "Helvetica";
    public static final FontStyleEnum DEFAULT_STYLE = FontStyleEnum.NORMAL;
    public static final double DEFAULT_SIZE = 18;
    public static final int DEFAULT_WEIGHT = WEIGHT_NORMAL;

    /**
     * Default constructor allocates a new font description with the default family, style, size, weight and decoration.
     */
    public DVCFont() {
        // Default values are assigned directly, without the checks of the full constructor.
        family_ = DEFAULT_FAMILY;
        style_ = DEFAULT_STYLE;
        size_ = DEFAULT_SIZE;
        weight_ = DEFAULT_WEIGHT;
        underlined_ = false;
        strikeThrough_ = false;
    }

    /**
     * Constructor that allocates a new font description with a specific family, style, size, weight and decoration.
     * @param family The font family.
     * @param style The text style
     * @param size The font size expressed in RMU.
     * @param weight The font weight.
     * @param underlined if true, the font is drawn underlined
     * @param strikeThrough if true, the font is drawn strikethrough
     */
    public DVCFont(String family, FontStyleEnum style, double size, int weight, boolean underlined, boolean strikeThrough) {
        // size and weight must be positive. The setters do not check this.
        Debug.assertion(size > 0);
        Debug.assertion(weight > 0);
        family_ = family;
        style_ = style;
        size_ = size;
        weight_ = weight;
        underlined_ = underlined;
        strikeThrough_ = strikeThrough;
    }
    
    /**
     * textProperty must be non-null. Its values go through the same checks as the full
     * constructor.
     */
    public DVCFont(TextProperty textProperty) {
    	this(textProperty.getFontName(), textProperty.getFontStyle(), textProperty.getFontSize(),
    	        textProperty.getFontWeight(), textProperty.getTextUnderlined(), textProperty.getTextStrikeThrough());
    }

    /**
     * Gets the font family.
     * @return The font family.
     */
    public String getFamily() {
        return family_;
    }

    /**
     * Change the font family.
     * @param family the new font family
     */
    public void setFamily(String family) {
        family_ = family;
    }

    /**
     * Gets the text style.
     * @return The text style.
     */
    public FontStyleEnum getStyle() {
        return style_;
    }

    /**
     * Change the text style for the font.
     * @param style the new text style.
     */
    public void setStyle(FontStyleEnum style) {
        style_ = style;
    }

    /**
     * Gets the font size expressed in RMU.
     * @return The font size expressed in RMU.
     */
    public double getSize() {
        return size_;
    }

    /**
     * Change the font size expressed in RMU.
     * @param size The font size expressed in RMU.
     */
    public void setSize(double size) {
        size_ = size;
    }

    /**
     * Gets the font weight.
     * @return The font weight.
     */
    public int getWeight() {
        return weight_;
    }

    /**
     * Change the font weight.
     * @param weight The font weight.
     */
    public void setWeight(int weight) {
        weight_ = weight;
    }

    /**
     * Convenience query as to whether the font is bold.
     * @return true if the font is bold.
     */
    public boolean isBold() {
        // Bold is a weight threshold, not a stored flag; a weight of 699 is not bold.
        return weight_ >= WEIGHT_BOLD;
    }


    /**
     * Convenience query as to whether the font is underlined.
     * @return true if the font is underlined.
     */
    public boolean isUnderlined() {
        return underlined_;
    }

    
    /**
     * Convenience query as to whether the font is strikeThrough.
     * @return true if the font is strikeThrough.
     */
    public boolean isStrikeThrough() {
        return strikeThrough_;
    }

    // Data members
    private String family_;
    private FontStyleEnum style_;
    private double size_;
    private int weight_;
    private boolean underlined_;
    private boolean strikeThrough_;
}
