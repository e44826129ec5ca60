/*
 * Fits a chart label's text into a region given by an origin and two edge vectors. It picks a font
 * size for billboard text in font-size mode, or a text scale in every other mode, and it picks an
 * anchor point. setText prepares a truncated form of the text and, when wrapping is on, a
 * wrapped-and-truncated form. Fitting measures both forms through the context and keeps whichever
 * reaches the larger size; on a tie the truncated form is kept. fitLabel then clamps that size to
 * the layout util's bounds, shortens the text when the minimum bound forces the size up, and may
 * shift the anchor so the extents stay inside the region. Results live in one mutable cached
 * object, which the text, region and inset setters discard.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportInsets;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.Context;

/**
 * A chart label
 */
class ChartLabel {
	private String labelText;
	private ChartLabelRegion labelRegion;
	private DataTagEnum dataTag = DataTagEnum.FORMATTED_TEXT;
	/**
	 * When non-null, buildRegion builds a new region from labelRegion, these four inset values and
	 * a per-unit scale derived from units; null makes buildRegion return labelRegion as it is.
	 */
	private ViewportInsets insets = null;
	private UnitsEnum units = UnitsEnum.PIXEL;
	protected TextAndFontAttributes _textAndFontAttributes;
	private ChartLabelLayoutUtil layoutUtil;
	/**
	 * Both are derived in setText from labelText; wrappedText stays null when wrapping is
	 * disabled.
	 */
	private String truncatedText = null;
	private String wrappedText = null;
	/**
	 * fitLabel reuses and updates this object in place; setText, setRegion and setInsetsAndUnits
	 * set it to null so the next fitLabel starts over.
	 */
	private CalcResultWithExtentsAndSize cachedResult = null;

	public ChartLabel(ChartLabelLayoutUtil layoutUtil, TextAndFontAttributes textAndFontAttributes) {
		this.layoutUtil = layoutUtil;
		_textAndFontAttributes = textAndFontAttributes;
	}
	
	/**
	 * Gets the label text
	 * @return label text
	 */
	public String getLabel() {
		return labelText;
	}
	
    /**
     * Takes the min and max points that ChartLabelRegion.computeExtents derives from the extents
     * and, per axis, returns origin moved by the shift that brings them inside the region's min
     * and max. A label that sticks out below is moved up to the region minimum. One that sticks
     * out above is moved down to the maximum, unless it is longer than the region on that axis, in
     * which case its minimum is aligned with the region minimum. Example on x with region 0..10:
     * 8..12 moves by -2 to 6..10, and 5..20 moves by -5 to 0..15.
     */
    PointFloat3 fitWithinExtents(ChartLabelRegion region, PointFloat3 origin, ArrayPointFloat3 extents) {
        ChartLabelRegion.Extents ex = ChartLabelRegion.computeExtents(extents);
        PointFloat3 moveBy = new PointFloat3();

        PointFloat3 minEx = ex.getMinExtent();
        PointFloat3 minRegion = region.getMin();
        PointFloat3 maxEx = ex.getMaxExtent();
        PointFloat3 maxRegion = region.getMax();

        for (int i = 0; i < 3; i++) {
            if (minEx.getValue(i) < minRegion.getValue(i)) {
                moveBy.setValue(i, minRegion.getValue(i) - minEx.getValue(i));
            } else if (maxEx.getValue(i) > maxRegion.getValue(i)) {
                moveBy.setValue(i, (maxEx.getValue(i) - minEx.getValue(i) > maxRegion.getValue(i) - minRegion.getValue(i))
                        ? minRegion.getValue(i) - minEx.getValue(i) : maxRegion.getValue(i) - maxEx.getValue(i));
            }
        }
        return PointFloat3.add(origin,moveBy);
    }
    
    /**
     * Starts at the region origin. It adds a fraction of edge2 for vertical alignment: half for
     * MIDDLE, all for TOP, none otherwise. It adds a fraction of edge1 for horizontal alignment:
     * all for RIGHT, half for CENTER, none otherwise. Example: origin (0,0,0), edge1 (10,0,0) and
     * edge2 (0,4,0) with MIDDLE and CENTER give (5,2,0).
     */
    PointFloat3 computeAnchorOrigin(ChartLabelRegion region) {

    	 AttributeEnum ve = _textAndFontAttributes.getTextVerticalAlignment();
         AttributeEnum ha = _textAndFontAttributes.getTextHorizontalAlignment();

         PointFloat3 regedge1 = region.getEdge1();
         PointFloat3 regedge2 = region.getEdge2();
         // The origin is copied, and edges are copied before halving, so the add and divide calls
         // leave the objects returned by the region untouched.
         PointFloat3 anchorOrg = new PointFloat3(region.getOrigin());
         
         if ((TextVerticalAlignmentEnum)ve.getValue() == TextVerticalAlignmentEnum.MIDDLE) {
        	 PointFloat3 be2 = new PointFloat3(regedge2); be2.divide(2.0f); anchorOrg.add(be2);
         } else if ((TextVerticalAlignmentEnum)ve.getValue() == TextVerticalAlignmentEnum.TOP) {
        	 anchorOrg.add(regedge2);
         }
         if ((TextHorizontalAlignmentEnum)ha.getValue() == TextHorizontalAlignmentEnum.RIGHT) {
        	 anchorOrg.add(regedge1);
         } else if ((TextHorizontalAlignmentEnum)ha.getValue() == TextHorizontalAlignmentEnum.CENTER) {
        	 PointFloat3 be1 = new PointFloat3(regedge1); be1.divide(2.0f); anchorOrg.add(be1);
         }
         return anchorOrg;
     }
    
    ChartLabelRegion buildRegion(Context context) {

    	// A null region makes both positionAnchorPoint and fitLabel return null early.
    	if (labelRegion == null) {
            return null;
        }
        if (insets == null) {
            return labelRegion;
        }
        Viewport vp = context.getViewport();
        // horiz is the workbox size of one unit of this.units, and vert divides it by the viewport
        // aspect ratio. For example, 0.002 per unit at aspect ratio 2 gives vert 0.001. The x
        // component receives vert and y receives horiz.
        double horiz = context.convertToWorkboxUnits(null, 1.0, this.units);
        double vert = horiz /  vp.getAspectRatio();
        PointFloat3 unitReferenceScale = new PointFloat3((float)vert, (float)horiz, 0.0f);  //z == 0
        return new ChartLabelRegion(labelRegion, unitReferenceScale, insets.getLeft(), insets.getRight(), insets.getTop(), insets.getBottom());
    }
    
    void setInsetsAndUnits(ViewportInsets ins, UnitsEnum units) {
        insets = ins;
        this.units = units;
        // The derived region changes with insets and units, so any cached fit is dropped.
        cachedResult = null;
    }

    void setText(String text) {
    	
    	labelText = text;
    	// The wrapped text passes through truncateLabel after wrapping, and the unwrapped text is
    	// truncated separately, so both candidates go through layoutUtil's truncation.
    	wrappedText = layoutUtil.getAllowLabelWrapping() ? layoutUtil.getWrappedText(labelText) : null;
    	if (wrappedText != null) {
    		wrappedText = layoutUtil.truncateLabel(wrappedText);
    	}
        truncatedText = layoutUtil.truncateLabel(labelText);
        cachedResult = null;
    }

    void setRegion(ChartLabelRegion region) {
        labelRegion = region;
        cachedResult = null;
    }

    /**
     * dataTag only decides whether measureScale and measureFontSize ask the context to treat the
     * text as formatted; fitLabel and truncateToFit always pass true.
     */
    void setDataTag(DataTagEnum tag) {
        dataTag = tag;
    }

    /**
     * Holds the anchor point and the chosen text; positionAnchorPoint returns it directly.
     */
    class CalcResult {
            private PointFloat3 calcAnchorPoint;
            private String calcLabel;

            CalcResult(PointFloat3 calcAnchorPointIn, String calcLabelIn) {
                setCalcAnchorPoint(calcAnchorPointIn);
                setCalcLabel(calcLabelIn);
            }
            public PointFloat3 getCalcAnchorPoint() {
                return calcAnchorPoint;
            }

            void setCalcAnchorPoint(PointFloat3 calcAnchorPointIn) {
                calcAnchorPoint = calcAnchorPointIn;
            }

            public String getCalcLabel() {
                return calcLabel;
            }

            void setCalcLabel(String calcLabelIn) {
                calcLabel = calcLabelIn;
            }
        }
    
    /**
     * fitLabel's result, where calcSize is a font size or a text scale depending on text mode. The
     * setters are private, yet ChartLabel calls them, which Java permits inside the same top-level
     * class.
     */
    class CalcResultWithExtentsAndSize extends CalcResult {
            private ArrayPointFloat3 calcExtents;
            private double calcSize;  // zero means does not fit

            /**
             * Empty placeholder stored in cachedResult before any fitting; its zero size means any
             * fitLabel(context, size) call with a size above zero recomputes.
             */
            CalcResultWithExtentsAndSize() {
                super(null,null);
                setCalcExtents((ArrayPointFloat3)null);
                setCalcSize(0.0);
            }
            CalcResultWithExtentsAndSize(PointFloat3 calcAnchorPointIn, String calcLabelIn, ArrayPointFloat3 calcExtentsIn, double calcSizeIn) {
                super(calcAnchorPointIn, calcLabelIn);
                setCalcExtents(calcExtentsIn);
                setCalcSize(calcSizeIn);
            }

            public double getCalcSize() {
                return calcSize;
            }

            private void setCalcSize(double calcSizeIn) {
                calcSize = calcSizeIn;
            }
            public ArrayPointFloat3 getCalcExtents() {
                return calcExtents;
            }

            private void setCalcExtents(ArrayPointFloat3 calcExtentsIn) {
                calcExtents = calcExtentsIn;
            }
        }
    
    /**
     * Returns the factor by which the text, as currently measured, could be scaled to just fill
     * the region. It takes the smaller of the baseline and up ratios so that both directions fit.
     * Example: region 100 by 20 with a label 50 by 10 gives ratios 2 and 2, so 2; a label 50 by 40
     * gives 2 and 0.5, so 0.5. Any failure from getTextExtents becomes an internal
     * ComponentException.
     */
    private double measureScale(Context context, PointFloat3 anchorOrg, ChartLabelRegion region, String text) {
        // given the anchorOrg, region and text, compute and return the scale -- return 0 if the region is empty
        ArrayPointFloat3 labelExtents = null;
        try {
            labelExtents = context.getTextExtents(text,
                    ((dataTag == DataTagEnum.FORMATTED_TEXT) ? true : false),
                    anchorOrg, null); 
        } catch(Exception e) {
            throw new ComponentException(null, 
                    ExceptionTypeEnum.INTERNAL, 6, "Internal error: failed to get label extents");
        }
        Measurements msmnt = new Measurements(region,labelExtents);
        double scale = 0.0;
        if (msmnt.hasNonZeroRegion()) {
            double scaleAlongBaseline = msmnt.getRegionBaselineLength() / msmnt.getLabelLengthAlongRegionBaseline();
            double scaleAlongUp = msmnt.getRegionUpLength() / msmnt.getLabelLengthAlongRegionUp();
            scale = (scaleAlongBaseline > scaleAlongUp) ? scaleAlongUp : scaleAlongBaseline;
        }
        return scale;
    }
    
    private double measureFontSize(Context context, PointFloat3 anchorOrg, ChartLabelRegion region, String text) {
        // given the anchorOrg, region and text, compute and return the largest font size at which the text fits
        ArrayPointFloat3 labelExtents = null;
        // The first pass measures at size 1, and fontSize * scale is then taken as the size at
        // which the text would just fill the region; later passes refine that before a final
        // linear search.
        double fontSize = 1.0;
        // Limits the 0.95 shrink passes to passes 1 through 5; pass 6 goes straight to the step-up
        // search.
        int maxIterations = 5;
        for(int i = 0; ; ++i) {
            double scale = 0.0;
            try {
            	// setFontSize changes shared context state, which is left at the last size tried
            	// when this method returns.
            	context.setFontSize(fontSize);
                labelExtents = context.getTextExtents(text,
                        ((dataTag == DataTagEnum.FORMATTED_TEXT) ? true : false),
                        anchorOrg, null); 
            } catch(Exception e) {
                throw new ComponentException(null, 
                        ExceptionTypeEnum.INTERNAL, 6, "Internal error: Failed to get label extents");
            }
            Measurements msmnt = new Measurements(region,labelExtents);
            if (msmnt.hasNonZeroRegion()) {
                double scaleAlongBaseline = msmnt.getRegionBaselineLength() / msmnt.getLabelLengthAlongRegionBaseline();
                double scaleAlongUp = msmnt.getRegionUpLength() / msmnt.getLabelLengthAlongRegionUp();
                scale = (scaleAlongBaseline > scaleAlongUp) ? scaleAlongUp : scaleAlongBaseline;
            }

            // On the first pass, a product above 1 means the text fits at size 1 with room to
            // spare, and the size jumps to 1.66 times the estimate; for example, scale 4 gives
            // 6.64. Otherwise, including an empty region whose scale is 0, the search restarts
            // from 0 and only steps up.
            if (i == 0) {
                if (!(fontSize * scale <= 1.0)) {
                    // the text fits with room to spare; overshoot the region a little and march back inside
                    fontSize = fontSize * scale * 1.66;
                    continue;
                }
                // grow the font size starting from zero
                fontSize = 0.0;
            } else if (!(scale > 1.0) && i <= maxIterations) {
                // march inside by 5% until either we run out of iterations or the text fits
                fontSize = fontSize * scale * .95;
                // Example: after the jump to 6.64, a scale of 0.6 gives 6.64 × 0.6 × 0.95 ≈ 3.78
                // for the next pass; a scale above 1 instead falls through to the step-up search.
                continue;
            }

            // step the font size up until the text no longer fits
            double stepBack = 72.0f / (context.getScreenResolution() * 2.54f);
            // stepBack is 72 / (dpi × 2.54), about 0.295 at 96 dots per inch. fs rises by that
            // step until labelFits fails, and the last size before the failure is kept. A text
            // that fails at the first step returns the starting fontSize, and an empty region
            // returns 0.
            for (double fs = fontSize + stepBack; ; fs += stepBack) {
                try {
                	context.setFontSize( fs );
                    labelExtents = context.getTextExtents(text,
                            ((dataTag == DataTagEnum.FORMATTED_TEXT) ? true : false),
                            anchorOrg, null); 
                } catch(Exception e) {
                    throw new ComponentException(null, 
                            ExceptionTypeEnum.INTERNAL, 6, "Internal error: Failed to get label extents");
                }
                Measurements msmnt2 = new Measurements(region,labelExtents);
                if (!msmnt2.labelFits()) {
                    fontSize = fs - stepBack;
                    break;
                }
            }
            break;
        }
        return fontSize;
    }
    
 // Measures label extents against the edges of a region
    private static class Measurements {

        /**
         * Distinct bit values so getNotFittingMask can OR both into one mask.
         */
        public static final int LABEL_BASELINE = 1;
        public static final int LABEL_UP = 2;

        private double firstBaselineLength = 0.0, regionBaselineLength, firstUpLength = 0.0;
        private double regionUpLength, secondBaselineLength = 0.0, secondUpLength = 0.0;

        /**
         * Treats extents points 0→1 and 1→2 as the label's two sides, so labelExtents needs at
         * least three points. Each side is projected onto edge1 (baseline) and edge2 (up) as the
         * absolute dot product divided by the edge length, and the label's length along an edge is
         * the sum of both projections. Example: edge1 (10,0,0) with sides (6,0,0) and (0,2,0)
         * gives baseline length 6 and up length 2. If either edge has zero length, all label
         * lengths stay 0.
         */
        public Measurements(ChartLabelRegion region, ArrayPointFloat3 labelExtents) {

            PointFloat3 basis1 = PointFloat3.subtract(labelExtents.getValue(1), labelExtents.getValue(0));
            PointFloat3 basis2 = PointFloat3.subtract(labelExtents.getValue(2), labelExtents.getValue(1));
            PointFloat3 edge1 = region.getEdge1();
            PointFloat3 edge2 = region.getEdge2();
            double e1Length = edge1.length();
            double e2Length = edge2.length();
            if (e1Length > 0.0 && e2Length > 0.0) {
                double basis1Len = Math.abs(basis1.dotProduct(edge1));
                double basis2Len = Math.abs(basis2.dotProduct(edge1));
                double fb1 = basis1Len / e1Length;
                double sb1 = basis2Len / e1Length;

                basis1Len = Math.abs(basis1.dotProduct(edge2));
                basis2Len = Math.abs(basis2.dotProduct(edge2));
                double fb2 = basis1Len / e2Length;
                double sb2 = basis2Len / e2Length;

                firstBaselineLength = fb1;
                firstUpLength = fb2;
                secondBaselineLength = sb1;
                secondUpLength = sb2;
            }
            regionBaselineLength = e1Length;
            regionUpLength = e2Length;
        }

        public double getLabelLengthAlongRegionBaseline() {
            return (firstBaselineLength + secondBaselineLength);
        }

        public double getLabelLengthAlongRegionUp() {
            return (firstUpLength + secondUpLength);
        }

        public double getRegionBaselineLength() {
            return regionBaselineLength;
        }

        public double getRegionUpLength() {
            return regionUpLength;
        }

        public boolean hasNonZeroRegion() {
            return (regionUpLength > 0.0 && regionBaselineLength > 0.0);
        }

        public boolean labelFits() {
            return (labelFitsRegionBase() && labelFitsRegionUp());
        }

        /**
         * The comparison is strict, so a label exactly as long as the region does not fit, and a
         * zero-length region never fits.
         */
        public boolean labelFitsRegionBase() {
            return (regionBaselineLength > 0.0 && (getLabelLengthAlongRegionBaseline() < regionBaselineLength));
        }

        public boolean labelFitsRegionUp() {
            return (regionUpLength > 0.0 && (getLabelLengthAlongRegionUp() < regionUpLength));
        }

        /**
         * For each direction that does not fit, sets LABEL_UP when the label's second side
         * projects longer than its first along that edge, and LABEL_BASELINE otherwise. The bits
         * therefore name the label's own side rather than the region edge. Example: baseline 10
         * with projections 8 and 4 does not fit, and since 4 < 8 the bit is LABEL_BASELINE.
         * Returns 0 when the label fits.
         */
        public int getNotFittingMask() {  // an or of LABEL_BASELINE and LABEL_UP
            int bitMask = 0;
            boolean labelAhead;
            if (!labelFitsRegionBase()) {
                labelAhead = (secondBaselineLength > firstBaselineLength) ? true : false;
                bitMask |= (labelAhead) ? LABEL_UP : LABEL_BASELINE;
            }
            if (!labelFitsRegionUp()) {
                labelAhead = (secondUpLength > firstUpLength) ? true : false;
                bitMask |= (labelAhead) ? LABEL_UP : LABEL_BASELINE;
            }
            return bitMask;
        }
    }
    
	 /**
	  * Shortens prevCalculation's label at its stored size until the extents fit region, cutting
	  * one character per line or one line per pass through FormattedTextParser.getTruncatedText.
	  * The final label and extents are written back into prevCalculation. The label becomes null
	  * when a limit reaches zero or when the line length left after the ellipsis drops to the
	  * minimum truncated length; the extents are then the last ones measured.
	  */
	 private ArrayPointFloat3 truncateToFit(Context context, ChartLabelRegion region, CalcResultWithExtentsAndSize prevCalculation) {
	        AttributeEnum textMode = _textAndFontAttributes.getTextMode();
	        AttributeEnum textSizeMode = _textAndFontAttributes.getBillboardTextSizeMode();

	        String labelText = prevCalculation.getCalcLabel();
	        FormattedTextParser fp = new FormattedTextParser(labelText);
	        int maxLineLength = fp.getMaxLineLength();
	        int numOfLines = fp.getNumOfLines();

	        // Optional cap from layoutUtil; a null value keeps the parsed line length.
	        if (layoutUtil.getMaxLabelLength() != null) {
	        	int maxLabelLength = layoutUtil.getMaxLabelLength();
	            if (maxLabelLength < maxLineLength) {
	                maxLineLength = maxLabelLength;
	            }
	        }

	        ArrayPointFloat3 labelExtents = prevCalculation.getCalcExtents();
	        Measurements msmnt = new Measurements(region, labelExtents);
	        if (msmnt.labelFits()) {
	            return labelExtents;  // no trunction required
	        }

	        // figure out  where we stand compared to target line and column sizes and reset accordingly
	        
	        int notFittingMask = msmnt.getNotFittingMask();
	        // The larger limit is cut first. When the line length is at least the line count, a
	        // baseline overflow shortens lines before an up overflow drops a line, and the order
	        // is reversed otherwise. Only one limit drops per pass.
	        if (maxLineLength >= numOfLines) {
	            if ((notFittingMask & Measurements.LABEL_BASELINE) != 0) {  // first
	                --maxLineLength;
	            } else if ((notFittingMask & Measurements.LABEL_UP) != 0) {
	                --numOfLines;
	            }
	        } else {  // numOfLines > maxLineLength
	            if ((notFittingMask & Measurements.LABEL_UP) != 0) {  // first
	                --numOfLines;
	            } else if ((notFittingMask & Measurements.LABEL_BASELINE) != 0) {
	                --maxLineLength;
	            }
	        }

	        String truncatedText = null;
	        // keepTrying is not changed inside the loop, so the loop ends only through its breaks.
	        boolean keepTrying = (maxLineLength > 0 && numOfLines > 0);
	        while (keepTrying) {

	            String ellipsis = layoutUtil.getLabelEllipsis();
	            
	            truncatedText = fp.getTruncatedText(maxLineLength, numOfLines, ellipsis);
	            // truncatedLineLength counts the visible characters left beside the ellipsis. For
	            // example, a limit of 14 with a three-character ellipsis leaves 11, which any
	            // minimum of 11 or more rejects.
	            int truncatedLineLength = maxLineLength;
	            if (ellipsis != null) {
	                truncatedLineLength -= ellipsis.length();
	            }

	            // Checked after getTruncatedText, so a limit cut to zero in the previous pass ends
	            // the search with a null label.
	            if (maxLineLength == 0 || numOfLines == 0) {
	            	truncatedText = null;
	                break;
	            }
	            if (layoutUtil.getMinimumTruncatedLabelLength() != null) {
	            	int minTruncatedLabelLength =layoutUtil.getMinimumTruncatedLabelLength();
	                if (truncatedLineLength <= minTruncatedLabelLength) {
	                	truncatedText = null;
	                    break;
	                }
	            }
	            // Measures at the size fitLabel already chose, applied as a font size or a text
	            // scale by the same mode test fitLabel uses.
	            double labelSize = prevCalculation.getCalcSize();
	            if (textMode.getValue() == TextModeEnum.BILLBOARD
	                    && textSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
	                context.setFontSize(labelSize);
	            } else {
	                context.setTextScale(labelSize);
	            }
	            labelExtents = context.getTextExtents(truncatedText,
	                    true,
	                    prevCalculation.getCalcAnchorPoint(),
	                    null);   // set the calc extents to the entire truncated label;  

	            Measurements msmnt2 = new Measurements(region, labelExtents);
	            if (msmnt2.labelFits()) {
	                break;
	            }

	            notFittingMask = msmnt2.getNotFittingMask();
	            if (maxLineLength >= numOfLines) {
	                if ((notFittingMask & Measurements.LABEL_BASELINE) != 0) {  
	                    --maxLineLength;
	                } else if ((notFittingMask & Measurements.LABEL_UP) != 0) {
	                    --numOfLines;
	                }
	            } else {  // numOfLines > maxLineLength
	                if ((notFittingMask & Measurements.LABEL_UP) != 0) {  // first
	                    --numOfLines;
	                } else if ((notFittingMask & Measurements.LABEL_BASELINE) != 0) {
	                    --maxLineLength;
	                }
	            }
	        }  // while

	        // Written even when truncatedText is null, so the caller's result can carry a null
	        // label.
	        prevCalculation.setCalcLabel(truncatedText);
	        prevCalculation.setCalcExtents(labelExtents);

	        return labelExtents;

	    }
    /**
     * Picks the anchor point and the text candidate to show without size bounds, truncation or
     * extent fitting, and without touching the cache. In font-size mode measureFontSize compares
     * the candidates. Otherwise the context's text scale is first set from the attributes and
     * measureScale compares them. The wrapped text wins only with a strictly larger result, and
     * the context is left at the last size measured.
     */
    public CalcResult positionAnchorPoint(Context context) {
        ChartLabelRegion region = buildRegion(context);
        if (region == null) {
            return null;
        }

        PointFloat3 anchorOrg = computeAnchorOrigin(region);

        AttributeEnum textMode = this._textAndFontAttributes.getTextMode();
        AttributeEnum textSizeMode = this._textAndFontAttributes.getBillboardTextSizeMode();


        String fitText = null;
        if ((textMode.getValue() == TextModeEnum.BILLBOARD)
                && (textSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)) {
            double bestFontSize = measureFontSize(context, anchorOrg, region, truncatedText);
            if (wrappedText != null) {
                double mfs = measureFontSize(context, anchorOrg, region, wrappedText);
                if (mfs > bestFontSize) {
                    bestFontSize = mfs;
                    fitText = wrappedText;
                } else {
                    fitText = truncatedText;
                }
            } else {
                fitText = truncatedText;
            }
        }
        else {
        	context.setTextScale(this._textAndFontAttributes.getTextScale().getValue());
            double scale = measureScale(context, anchorOrg, region, truncatedText);
            if (wrappedText != null) {
                double mscale = measureScale(context, anchorOrg, region, wrappedText);
                if (mscale > scale) {
                    scale = mscale;
                    fitText = wrappedText;
                } else {
                    fitText = truncatedText;
                }
            } else {
                fitText = truncatedText;
            }
        }
        return new CalcResult(anchorOrg, fitText);
    }

    public CalcResultWithExtentsAndSize fitLabel(Context context) {
        // Same as passing a null size, which forces the size to be measured again.
        return fitLabel(context, null);
    }
    
    /**
     * Computes the label's size, text, extents and anchor and stores them in the cache. With
     * forSize the measurement is skipped: the given size is used with the text already cached, and
     * a cached size at least as large as forSize is returned as is. The returned object is
     * cachedResult itself, and later calls change it in place.
     */
    public CalcResultWithExtentsAndSize fitLabel(Context context, Double forSize) {
        
    	CalcResultWithExtentsAndSize ci = cachedResult;
        // Example: after a fit at 12, fitLabel(context, 10.0) returns the cached result unchanged,
        // while 14.0 refits at 14.
        if (forSize != null && (cachedResult != null) && (forSize <= cachedResult.getCalcSize())) {
            // already computed for a larger size
            return ci;
        }
        if (ci == null) {
            // The placeholder is stored before the region check, so a null region still leaves an
            // empty cached result.
            cachedResult = ci = new CalcResultWithExtentsAndSize(); 
        }
        
        ChartLabelRegion region = buildRegion(context);
        if (region == null) {
            return null;
        }

        PointFloat3 anchorOrg = computeAnchorOrigin(region);

        AttributeEnum textMode = this._textAndFontAttributes.getTextMode();
        AttributeEnum textSizeMode = this._textAndFontAttributes.getBillboardTextSizeMode();

        // Kept unchanged when forSize is given, so the label chosen by the last full fit is refit
        // at the new size; on an empty cache it is null.
        String fitText = ci.getCalcLabel();

        if ((textMode.getValue() == TextModeEnum.BILLBOARD)
                && (textSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)) {
            double bestFontSize; 

            if (forSize == null) {
                bestFontSize = measureFontSize(context, anchorOrg, region, truncatedText);
                if (wrappedText != null) {
                    double mfs = measureFontSize(context, anchorOrg, region, wrappedText);
                    if (mfs > bestFontSize) {
                        bestFontSize = mfs;
                        fitText = wrappedText;
                    } else {
                        fitText = truncatedText;
                    }
                } else {
                    fitText = truncatedText;
                }
            } else {
                bestFontSize = forSize;
            }
            // The maximum is raised to the minimum when the two conflict, so the minimum wins; for
            // example, max 8 with min 10 caps the size at 10.
            Double maximumFontSize = layoutUtil.getMaximumFontSize();
            if (maximumFontSize != null) {
                double max = maximumFontSize;
                Double minimumFontSize = layoutUtil.getMinimumFontSize();
                if (minimumFontSize != null) {
                    double min = minimumFontSize;
                    if (max < min) {
                        max = min;
                    }
                }
                if (bestFontSize > max) {
                    bestFontSize = max;
                }
            }
            
            boolean truncate = false;
            // Only a size pushed up to the minimum triggers truncation, because the chosen text
            // was measured to fit only below that size.
            Double minimumFontSize = layoutUtil.getMinimumFontSize();
            if (minimumFontSize != null) {
                double min =minimumFontSize;
                if (bestFontSize < min) {
                    bestFontSize = min;
                    truncate = true;
                }
            }
            
            context.setFontSize(bestFontSize);
            ArrayPointFloat3 extents = context.getTextExtents(fitText, true, anchorOrg, null);

            ci.setCalcExtents(extents);
            ci.setCalcLabel(fitText);
            ci.setCalcSize(bestFontSize);
            ci.setCalcAnchorPoint(anchorOrg);

            // A zero size, from measureFontSize when nothing fits or from forSize, survives
            // clamping only when there is no minimum above zero.
            if (bestFontSize == 0) {
                // excluded at this label size
                return ci;
            }

            if (truncate) {
                extents = truncateToFit(context, region, ci);
            }

            // In font-size mode the anchor is moved into the region only when the rotation
            // attribute is non-zero; the scale branch always moves it.
            if (_textAndFontAttributes.getTextRotation().getValue() != 0) {
                anchorOrg = fitWithinExtents(region, anchorOrg, extents);
                ci.setCalcAnchorPoint(anchorOrg);
            }
        }
        else {   // scale mode
            double bestScale;
            if (forSize == null) {
                // Recompute scale from current state

                bestScale = _textAndFontAttributes.getTextScale().getValue();
                context.setTextScale(bestScale);
                double textScale = measureScale(context, anchorOrg, region, truncatedText);
                if (wrappedText != null) {
                    double mscale = measureScale(context, anchorOrg, region, wrappedText);
                    if (mscale > textScale) {
                        textScale = mscale;
                        fitText = wrappedText;
                    } else {
                        fitText = truncatedText;
                    }
                } else {
                    fitText = truncatedText;
                }
                // measureScale returns a factor relative to the attribute scale set just before,
                // so the product is the absolute scale; for example, attribute 1.5 with factor 0.8
                // gives 1.2.
                bestScale *= textScale;

            } else {

                bestScale = forSize;
            }

            // Same clamping as the font-size branch, using the text scale bounds instead.
            Double max = layoutUtil.getMaximumTextScale();
            if (max != null) {
                double maximum = max;
                Double min = layoutUtil.getMinimumTextScale();
                if (min != null) {
                    double minimum = min;
                    if (maximum < minimum) {
                        maximum = minimum;
                    }
                }
                if (bestScale > maximum) {
                    bestScale = maximum;
                }
            }

            boolean truncate = false;
            Double min = layoutUtil.getMinimumTextScale();
            if (min != null) {
                double minimum = min;
                if (bestScale < minimum) {
                    bestScale= minimum;
                    truncate = true;
                }
            }

            context.setTextScale(bestScale);
            ArrayPointFloat3 extents = context.getTextExtents(fitText, true, anchorOrg, null);
            ci.setCalcExtents(extents);
            ci.setCalcLabel(fitText);
            ci.setCalcSize(bestScale);
            ci.setCalcAnchorPoint(anchorOrg);
            
            if (truncate) {
                extents = truncateToFit(context, region, ci);
            }
            // Uses the truncated extents when truncation ran, and otherwise the extents measured
            // at bestScale.
            anchorOrg = fitWithinExtents(region, anchorOrg, extents);

            ci.setCalcAnchorPoint(anchorOrg);
        }

        
        return ci;
    }
}
