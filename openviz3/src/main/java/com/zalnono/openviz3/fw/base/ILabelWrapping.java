/*
 * A wrapping flag, plus a setter taking delimiter characters alongside a boolean array named
 * deleteDelimiters.
 */
package com.zalnono.openviz3.fw.base;

public interface ILabelWrapping {
    public boolean getAllowLabelWrapping();

    public void setAllowLabelWrapping(boolean allowLabelWrapping);

    public void setDelimitersForTextWrapping(char[] delimiters, boolean[] deleteDelimiters);
}
