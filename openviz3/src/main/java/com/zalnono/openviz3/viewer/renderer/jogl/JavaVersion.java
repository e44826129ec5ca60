package com.zalnono.openviz3.viewer.renderer.jogl;

/**
 * The major and minor number of a Java version, such as 1.6 or 17.0.
 */
public final class JavaVersion
{
	private final int major;
	private final int minor;

	public JavaVersion( int major, int minor )
	{
		this.major = major;
		this.minor = minor;
	}

	/**
	 * Returns the version of the running Java, read from the java.version property
	 * ("1.6.0_45" gives 1.6, "17.0.2" and "17" give 17.0).
	 */
	public static JavaVersion getVersion()
	{
		String[] parts = System.getProperty( "java.version" ).split( "[._\\-+]" );
		int major = Integer.parseInt( parts[0] );
		int minor = ( parts.length > 1 && parts[1].matches( "\\d+" ) ) ? Integer.parseInt( parts[1] ) : 0;
		return( new JavaVersion( major, minor ) );
	}

	/**
	 * Tells whether this version comes before the other.
	 */
	public boolean lessThan( JavaVersion other )
	{
		return( major < other.major || ( major == other.major && minor < other.minor ) );
	}

}
