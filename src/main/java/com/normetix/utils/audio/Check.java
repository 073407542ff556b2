package com.normetix.utils.audio;

/**
 * Checks to be inherited
 */
public abstract class Check {
	/**
	 * @return true if supported, false otherwise
	 */
	public abstract boolean isSupported() ;

	/**
	 * @return true if available, false otherwise
	 */
	public abstract boolean isAvailable() ;
}
