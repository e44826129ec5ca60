package com.zalnono.openviz3.viewer;

/**
 * Identification of the JOGL package an OpenGLRenderer runs on, as its package manifest
 * gives it.
 */
public interface IJoglVersion {

	/**
	 * @return the implementationBranch
	 */
	String getImplementationBranch();

	/**
	 * @return the implementationCommit
	 */
	String getImplementationCommit();

	/**
	 * @return the implementationTitle
	 */
	String getImplementationTitle();

	/**
	 * @return the implementationURL
	 */
	String getImplementationURL();

	/**
	 * @return the implementationVendor
	 */
	String getImplementationVendor();

	/**
	 * @return the implementationVendorID
	 */
	String getImplementationVendorID();

	/**
	 * @return the implementationVersion
	 */
	String getImplementationVersion();

	/**
	 * @return the packageName
	 */
	String getPackageName();

	/**
	 * @return the extensionName
	 */
	String getExtensionName();

	/**
	 * @return the specificationTitle
	 */
	String getSpecificationTitle();

	/**
	 * @return the specificationVendor
	 */
	String getSpecificationVendor();

	/**
	 * @return the specificationVersion
	 */
	String getSpecificationVersion();
}
