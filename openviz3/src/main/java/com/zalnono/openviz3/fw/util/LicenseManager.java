package com.zalnono.openviz3.fw.util;

import java.awt.Component;
import java.io.InputStream;

/**
 * Checks licence keys and the evaluation licence for the viewers, the ImageMaker and the host
 * bridge.
 * <p>
 * This build carries no licence keys: every key is refused, a licence file makes no key valid,
 * and the evaluation check answers failure, so all output carries the failed-evaluation label.
 */
public final class LicenseManager {
    /** validateEvaluationLicense result: the evaluation failed. */
    public static final int EVALUATION_FAILED = 0;

    private static final String EVALUATION_FAILURE_MESSAGE = "No valid license found";

    private LicenseManager() {
    }

    /**
     * Validates a licence key.
     *
     * @param key the licence key
     * @param component the component (or applet) the key is for; may be null
     * @return false: no key is valid in this build
     */
    public static boolean validateLicenseKey(String key, Component component) {
        return false;
    }

    /**
     * Names a licence file. No licence file makes a key valid in this build.
     *
     * @param fileName the licence file's name
     */
    public static void setLicenseFile(String fileName) {
    }

    /**
     * Supplies a licence file as a stream. No licence file makes a key valid in this build.
     *
     * @param stream the licence file's content
     */
    public static void setLicenseFile(InputStream stream) {
    }

    /**
     * Validates the evaluation licence of a product.
     *
     * @param productName the product name
     * @param productKey the evaluation key, may be null
     * @param version the product version, "major.minor.revision"
     * @param daysLeft one-element out-parameter: the days left of a timed evaluation (left at 0)
     * @param failureMsg one-element out-parameter: the reason of a failure
     * @return 1 for a timed evaluation, 2 for an unlimited one, 0 for a failure; always 0 here
     */
    public static int validateEvaluationLicense(String productName, String productKey, String version,
            int[] daysLeft, String[] failureMsg) {
        if (failureMsg != null && failureMsg.length > 0) {
            failureMsg[0] = EVALUATION_FAILURE_MESSAGE;
        }
        return EVALUATION_FAILED;
    }
}
