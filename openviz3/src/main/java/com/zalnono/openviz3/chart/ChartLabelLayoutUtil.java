/*
 * Holds the layout settings a chart label reads. Wrapping comes from the LabelWrappingUtil base
 * and is switched on in the constructor. Truncation, the ellipsis and the maximum label length are
 * forwarded to a separate LabelTruncationUtil. The class adds optional bounds on font size, text
 * scale and minimum truncated label length, where null means no bound. Each setter calls markDirty
 * on the parent only when the stored value actually changes.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.ILabelTruncation;
import com.zalnono.openviz3.fw.base.ILabelWrapping;
import com.zalnono.openviz3.fw.base.IUpdateComponent;
import com.zalnono.openviz3.fw.util.LabelTruncationUtil;
import com.zalnono.openviz3.fw.util.LabelWrappingUtil;

/**
 * Chart label layout util
 */
abstract class ChartLabelLayoutUtil extends LabelWrappingUtil implements ILabelWrapping, ILabelTruncation {

	
	/**
	 * The same parent is passed to both the base class and the truncation helper.
	 */
	public ChartLabelLayoutUtil(IUpdateComponent parent) {
		super(null, parent);
		truncationUtil = new LabelTruncationUtil(null, parent);
		setAllowLabelWrapping(true);
	}
	
	/**
	 * ChartLabel.setText applies this to both the plain text and the wrapped text.
	 */
	String truncateLabel(String label) {
		return truncationUtil.getTruncatedLabel(label);
	}
	
	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.base.ILabelTruncation#getLabelEllipsis()
	 */
	@Override
	public String getLabelEllipsis() {
		return truncationUtil.getLabelEllipsis();
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.base.ILabelTruncation#setLabelEllipsis(java.lang.String)
	 */
	@Override
	public void setLabelEllipsis(String labelEllipsis) {
		truncationUtil.setLabelEllipsis(labelEllipsis);
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.base.ILabelTruncation#getMaxLabelLength()
	 */
	@Override
	public Integer getMaxLabelLength() {
		return truncationUtil.getMaxLabelLength();
	}

	/* (non-Javadoc)
	 * @see com.zalnono.openviz3.fw.base.ILabelTruncation#setMaxLabelLength(java.lang.Integer)
	 */
	@Override
	public void setMaxLabelLength(Integer maxLength) {
		truncationUtil.setMaxLabelLength(maxLength);
	}

	/**
	 * ChartLabel.fitLabel reads these to clamp sizes and truncateToFit reads them to stop
	 * truncating; null disables each bound. A maximum below its minimum is accepted here, and
	 * fitLabel lets the minimum win.
	 */
	private Integer minimumTruncatedLabelLength = null;
	private Double minimumFontSize = null;
	private Double maximumFontSize = null;
	private Double minimumTextScale = null;
	private Double maximumTextScale = null;
	/**
	 * Created in the constructor; the truncation getters and setters here forward to it.
	 */
	private LabelTruncationUtil truncationUtil;

	public Double getMinimumFontSize() {
		return minimumFontSize;
	}

	/**
	 * Null and non-null inputs are handled separately, so clearing an unset value and setting an
	 * equal value both return without markDirty. equals compares by value, so a new Double holding
	 * the same number is also a no-op. The other setters follow the same pattern.
	 */
	public void setMinimumFontSize(Double fontSize) {
		if (fontSize == null) {
			if (minimumFontSize == null) {
				return;
			}

			minimumFontSize = null;
			parent.markDirty();
		} else {
			if (fontSize.equals(minimumFontSize)) {
				return;
			}

			minimumFontSize = fontSize;
			parent.markDirty();
		}
	}

	public Double getMaximumFontSize() {
		return maximumFontSize;
	}

	public void setMaximumFontSize(Double fontSize) {
		if (fontSize == null) {
			if (maximumFontSize == null) {
				return;
			}

			maximumFontSize = null;
			parent.markDirty();
		} else {
			if (fontSize.equals(maximumFontSize)) {
				return;
			}

			maximumFontSize = fontSize;
			parent.markDirty();
		}
	}

	public Double getMinimumTextScale() {
		return minimumTextScale;
	}

	public void setMinimumTextScale(Double textScale) {
		if (textScale == null) {
			if (minimumTextScale == null) {
				return;
			}

			minimumTextScale = null;
			parent.markDirty();
		} else {
			if (textScale.equals(minimumTextScale)) {
				return;
			}

			minimumTextScale = textScale;
			parent.markDirty();
		}
	}

	public Double getMaximumTextScale() {
		return maximumTextScale;
	}

	public void setMaximumTextScale(Double textScale) {
		if (textScale == null) {
			if (maximumTextScale == null) {
				return;
			}

			maximumTextScale = null;
			parent.markDirty();
		} else {
			if (textScale.equals(maximumTextScale)) {
				return;
			}

			maximumTextScale = textScale;
			parent.markDirty();
		}
	}

	public Integer getMinimumTruncatedLabelLength() {
		return minimumTruncatedLabelLength;
	}

	/**
	 * ChartLabel.truncateToFit compares this with the line length left after the ellipsis; a
	 * truncation leaving this many characters or fewer yields a null label.
	 */
	public void setMinimumTruncatedLabelLength(Integer labelLength) {
		if (labelLength == null) {
			if (minimumTruncatedLabelLength == null) {
				return;
			}

			minimumTruncatedLabelLength = null;
			parent.markDirty();
		} else {
			if (labelLength.equals(minimumTruncatedLabelLength)) {
				return;
			}

			minimumTruncatedLabelLength = labelLength;
			parent.markDirty();
		}
	}
	
}
