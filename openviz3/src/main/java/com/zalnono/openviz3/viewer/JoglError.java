/*
 * Reports failures from the JOGL1 and JOGL2 attempts, optionally during offscreen buffer creation.
 * toString picks a message from which causes are non-null and from the offscreen flag, then
 * appends each cause chain through the recursive helper.
 */
package com.zalnono.openviz3.viewer;

import java.lang.reflect.InvocationTargetException;

public class JoglError extends java.lang.Error
{
    private Throwable jogl1Exception;
    private Throwable jogl2Exception;
    private boolean offscreen;

    /**
     * Defaults offscreen to false.
     */
    public JoglError(Throwable jogl1Exception, Throwable jogl2Exception) {
        this(jogl1Exception, jogl2Exception, false);
    }

    public JoglError(Throwable jogl1Exception, Throwable jogl2Exception, boolean offscreen) {
        super();
        this.jogl1Exception = jogl1Exception;
        this.jogl2Exception = jogl2Exception;
        this.offscreen = offscreen;
    }

    /**
     * Appends the exception, then each cause on its own line; InvocationTargetException links add
     * no text but are still followed. For example, an InvocationTargetException wrapping an
     * UnsatisfiedLinkError appends "\n" followed by the UnsatisfiedLinkError text.
     */
    public void toString(StringBuffer buf, Throwable exception) {
        if (!(exception instanceof InvocationTargetException)) {
            buf.append(exception.toString());
        }
        if (exception.getCause() != null) {
            buf.append("\n");
            toString(buf, exception.getCause());
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(super.toString());
        buf.append(": ");
        // When both causes are present, offscreen is not consulted.
        if ((this.jogl1Exception != null) && (this.jogl2Exception != null)) {
            buf.append("Failed to load either JOGL1 or JOGL2.");
            buf.append("\nJOGL1 exception: ");
            toString(buf, this.jogl1Exception);
            buf.append("\nJOGL2 exception: ");
            toString(buf, this.jogl2Exception);
        }
        else if (this.jogl1Exception != null) {
            if (offscreen) {
                buf.append("Failed to create offscreen buffer with JOGL1.");
            }
            else {
                buf.append("Failed to load JOGL1.");
            }
            buf.append("\nJOGL1 exception: ");
            toString(buf, this.jogl1Exception);
        }
        else if (this.jogl2Exception != null) {
            if (offscreen) {
                buf.append("Failed to create offscreen buffer with JOGL2.");
            }
            else {
                buf.append("Failed to load JOGL2.");
            }
            buf.append("\nJOGL2 exception: ");
            toString(buf, this.jogl2Exception);
        }
        // If both causes are null, only the base text followed by ": " is returned.
        return buf.toString();
    }

    public Throwable getJogl1Exception() {
        return jogl1Exception;
    }

    public Throwable getJogl2Exception() {
        return jogl2Exception;
    }
}
