package com.zalnono.openviz3.fw.util;

/**
 * The version of the OpenViz engine: major, minor and revision numbers, as used for the
 * evaluation version string ("3.1.0") and by the VersionChecker.
 */
public final class Version {
    private static final int MAJOR_VERSION = 3;
    private static final int MINOR_VERSION = 1;
    private static final int REVISION = 0;

    private Version() {
    }

    /** @return the engine's major version number */
    public static int getOpenVizEngineMajorVersion() {
        return MAJOR_VERSION;
    }

    /** @return the engine's minor version number */
    public static int getOpenVizEngineMinorVersion() {
        return MINOR_VERSION;
    }

    /** @return the engine's revision number */
    public static int getOpenVizEngineRevision() {
        return REVISION;
    }
}
