/* Stand-in for the device platform's IMI "method not available on this device". */
package com.fenrovex.meap.imi;

public class UnavailableMethodException extends Exception {

	public UnavailableMethodException(String message) {
		super(message);
	}
}
