package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ILabelWrapping;
import com.zalnono.openviz3.fw.base.IUpdateComponent;
import com.zalnono.openviz3.fw.text.FormattedTextParser;

/**
 * General purpose utility class for specifying label wrapping.  A label that
 * is wrapped is broken into two lines at the delimiter closest to its middle
 * (by default a space, which is deleted).
 */
public class LabelWrappingUtil implements ILabelWrapping {

    // the line break put in place of (or after) the chosen delimiter
    private static final String LINE_BREAK = "<br/>";

    // whether labels may be wrapped
    private AttributeBoolean allowLabelWrappingAttr =
        new AttributeBoolean("allowLabelWrapping", Boolean.FALSE, AttributeBehaviorModeEnum.NONE);

    // the characters a label may be wrapped at, and for each whether it is deleted
    private char[] delimiters = { ' ' };
    private boolean[] deleteDelimiters = { true };

    /**
     * May be null; markParentDirty checks for it.
     */
    protected IUpdateComponent parent;

    /**
     * Create a LabelWrappingUtil.
     * 
     * @param attrList
     *            The attribute list to which the attributes are added, may be null.
     * @param parent
     *            The component that is marked dirty on changes.
     */
    public LabelWrappingUtil(AttributeList attrList, IUpdateComponent parent) {
        this.parent = parent;

        if (attrList != null) {
            attrList.addAttribute(allowLabelWrappingAttr);
        }
    }

    public void setParent(IUpdateComponent parent) {
        this.parent = parent;
    }

    /**
     * Get whether labels may be wrapped.
     * 
     * @return true if labels may be wrapped
     */
    @Override
    public boolean getAllowLabelWrapping() {
        return allowLabelWrappingAttr.getValue().booleanValue();
    }

    /**
     * Set whether labels may be wrapped.
     * 
     * @param allowLabelWrapping true to allow wrapping
     */
    @Override
    public void setAllowLabelWrapping(boolean allowLabelWrapping) {
        if (allowLabelWrapping == getAllowLabelWrapping()) {
            if (allowLabelWrappingAttr.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                return; // no change
        }
        allowLabelWrappingAttr.setValue(Boolean.valueOf(allowLabelWrapping));
        markParentDirty();
    }

    /**
     * Set the delimiters labels may be wrapped at.
     * 
     * @param delimiters the delimiter characters, in order of preference for equal distances
     * @param deleteDelimiters for each delimiter, whether it is deleted (replaced by the line
     *            break) or kept before the line break
     */
    @Override
    public void setDelimitersForTextWrapping(char[] delimiters, boolean[] deleteDelimiters) {
        this.delimiters = delimiters.clone();
        this.deleteDelimiters = deleteDelimiters.clone();
        markParentDirty();
    }

    /**
     * Return the wrapped version of the label: the label broken into two lines at the delimiter
     * closest to its middle.
     * 
     * @param str input string to be wrapped
     * @return the wrapped string, or null if the string is null or has no delimiter to wrap at
     */
    public String getWrappedText(String str) {
        if (str == null) {
            return null;
        }
        FormattedTextParser ftp = new FormattedTextParser(str);
        return ftp.getWrappedString(LINE_BREAK, delimiters, deleteDelimiters);
    }

    /**
     * Marks the parent component dirty, if there is one.
     */
    private void markParentDirty() {
        if (parent != null)
            parent.markDirty();
    }
}
