package com.fenrovex.xml.stream.impl;

/**
 *
 * 
 * <pre>
 * 
 * 	The Interface Version.
 * 	This interface contains the current version No of the API.
 * 
 * </pre>
 */
public interface Version {
	
	/** This variable shows the number representing the current version of the API. */
	public static final String number="0.18";
}
