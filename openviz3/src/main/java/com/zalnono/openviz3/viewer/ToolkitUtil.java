package com.zalnono.openviz3.viewer;

import java.awt.Toolkit;

/**
 * ToolkitUtil contains utility functions dealing with getting a AWT toolkit and handling
 * screen resolution requests
 */
public class ToolkitUtil {

  private static Toolkit toolkit;
  private static int screenResolution;
  private static final int defaultResolution = 96;
  
  static {
    // Read once at class load. If the toolkit throws, for example HeadlessException, 96 is used,
    // and the value is never refreshed.
    toolkit = Toolkit.getDefaultToolkit();
    try {
      screenResolution = toolkit.getScreenResolution();
    } catch (Exception e) {
      screenResolution = defaultResolution;
    }
  }

  public static final int getScreenResolution() {
    return screenResolution;
  }
  
  public static final Toolkit getToolkit() {
    return toolkit;
  }
}
