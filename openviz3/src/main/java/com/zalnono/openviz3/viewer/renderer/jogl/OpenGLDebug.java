/*
 * Switches OpenGL error checking on and off, and while it is on turns pending GL error codes into
 * Errors. enable and disable set a static flag that assertNoError and cleanUp read. They also
 * write the DVC_OPENGLDEBUG system property, which on() reads instead of the flag, so the two can
 * disagree if the property is changed elsewhere.
 */
package com.zalnono.openviz3.viewer.renderer.jogl;

import java.util.Properties;

public final class OpenGLDebug
{

    public static class OpenGLException extends java.lang.Error
    {

        public OpenGLException()
        {
        }

        public OpenGLException(String errorIn, int errorCode, OpenGLInterface ogli)
        {
            // ogli must be non-null, because it converts the code to a message.
            super(errorIn + " Error code: " + errorCode + " Message: " + ogli.errorString(errorCode));
        }
    }

    public static final void enable()
    {
        Properties pros = System.getProperties();
        pros.put("DVC_OPENGLDEBUG", "true");
        System.setProperties(pros);
        enabled = true;
    }

    public static final void disable()
    {
        Properties pros = System.getProperties();
        pros.put("DVC_OPENGLDEBUG", "false");
        System.setProperties(pros);
        enabled = false;
    }

    public static final boolean on()
    {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        return (java.lang.Boolean.getBoolean("DVC_OPENGLDEBUG"));
    }

    /*
     * throw if an OpenGL error is pending while debugging is enabled
     */
    public static final void assertNoError(String errorIn, OpenGLInterface ogli) throws OpenGLException
    {
        int errorCode;

        if (enabled)
        {
            if((errorCode=ogli.getError()) != OpenGLInterface.NO_ERROR)
            {
                throw new OpenGLException("OpenGL Exception: in " + errorIn, errorCode, ogli);
            }
        }
    }

    /*
     * clean up errors pending on entry
     */
    public static final void cleanUp(OpenGLInterface ogli)
    {
        if (enabled)
        {
            int i = 0;
            // Each getError call returns one pending error. The loop drains them and throws on the
            // 1002nd consecutive error code, so it cannot spin forever.
            while (ogli.getError() != OpenGLInterface.NO_ERROR)
            {
                if (i++ > 1000)
                {
                    throw new Error("Invalid call to OpenGLDebug.cleanUp\n");
                }
            }
        }
    }

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Starts false, so assertNoError and cleanUp do nothing until enable is called.
     */
    private static boolean enabled = false;
}
