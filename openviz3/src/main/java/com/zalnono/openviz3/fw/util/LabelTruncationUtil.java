package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ILabelTruncation;
import com.zalnono.openviz3.fw.base.IUpdateComponent;
import com.zalnono.openviz3.fw.text.FormattedTextParser;

/**
 * General purpose utility class for specifying label truncation.  For example,
 * axis labels can be truncated if they exceed a specified number of
 * characters, with an ellipsis (i.e. ...) appended to the label.
 */
public class LabelTruncationUtil implements ILabelTruncation {

    // maximum number of characters of a label
    private AttributeInt maxLabelLengthAttr =
        new AttributeInt("maxLabelLength", AttributeBehaviorModeEnum.NONE);

    // specify the string char value for ellipsis (ie. default is ...)
    private AttributeString labelEllipsisAttr =
        new AttributeString("labelEllipsis", "...", AttributeBehaviorModeEnum.NONE);

    /**
     * May be null; markParentDirty checks for it.
     */
    protected IUpdateComponent parent;
    
    /**
     * Create a LabelTruncationUtil.
     * 
     * @param attrList
     *            The attribute list to which the attributes are added, may be null.
     * @param parent
     *            The component that is marked dirty on changes.
     */
    public LabelTruncationUtil(AttributeList attrList, IUpdateComponent parent) {
        this.parent = parent;

        if (attrList != null) {
            attrList.addAttribute(maxLabelLengthAttr);
            attrList.addAttribute(labelEllipsisAttr);
        }
    }
    
    public void setParent(IUpdateComponent parent) {
    	this.parent = parent;
    }
    /**
     * Get the labelEllipsis string.
     * 
     * @return The string to be used for ellipsis in axis labels.
     */
    @Override
    public String getLabelEllipsis() {
        return labelEllipsisAttr.getValue();
    }

    /**
     * Set the labelEllipsis string (ie. ... or other).
     * 
     * @param ellipsis labelEllipsis string
     */
    @Override
    public void setLabelEllipsis(String ellipsis) {
        // Compared by reference, so an equal but distinct String is stored again and marks the
        // parent dirty, even when it is already user-set.
        if (getLabelEllipsis() == ellipsis) {
            if (labelEllipsisAttr.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                return; // no change
        }
        labelEllipsisAttr.setValue(ellipsis);
        markParentDirty();
    }

    /**
     * Get the maximum label length.
     * 
     * @return the maxLabelLength in characters
     */
    @Override
    public Integer getMaxLabelLength() {
        return maxLabelLengthAttr.getValue();
    }

    /**
     * Set the maxLabelLength.  If this value is set, then
     * the labels will get truncated to the size specified.
     * 
     * @param maxLabelLength maximum label length, or null to reset
     */
    @Override
    public void setMaxLabelLength(Integer maxLabelLength) {
        if (maxLabelLength == null) {
            if (maxLabelLengthAttr.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return; // no-change
            }
            maxLabelLengthAttr.resetValue();
        } else {
            // Skipped only when the value is equal and already user-set. An equal value from
            // another source is stored as user-set.
            if (!(maxLabelLength.equals(getMaxLabelLength()) && maxLabelLengthAttr.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
                maxLabelLengthAttr.setValue(maxLabelLength);
            } else
                return; // no change required
        }
        markParentDirty();
    }

    /**
     *  Return the truncated version of the label (ie. truncate to specified size and
     *  add the ellipsis string.
     * @param ftp parser holding the text of the label
     * @param str input string to be truncated
     * @param numChar number of characters to truncate to
     * @return truncated version of the input string
     */
    public String getTruncatedLabel(FormattedTextParser ftp, String str, int numChar) {
        String labelStr = str;
        // str serves only for the null test; the text that gets truncated comes from ftp.
        if (str == null) {
            labelStr = str;
        } else {
            labelStr = ftp.getTruncatedText(numChar, -1, getLabelEllipsis());
        }
        return labelStr;
    }

    /**
     * Return the truncated version of the label (ie. truncate to specified size and
     * add the ellipsis string.
     * 
     * @param str input string to be truncated
     * @return truncated string (based on specified number of characters)
     */
    public String getTruncatedLabel(String str) {
        String retLabel = str;
        // No truncation happens when the max length is unset or str is null. A new parser is built
        // for each call.
        if (getMaxLabelLength() != null && str != null) {
            int numChar = getMaxLabelLength().intValue();
            FormattedTextParser ftp = new FormattedTextParser(str);
            retLabel = getTruncatedLabel(ftp, str, numChar);
        }
        return retLabel;
    }

    /**
     * Marks the parent component dirty, if there is one.
     */
    private void markParentDirty() {
        if (parent != null)
            parent.markDirty();
    }
}
