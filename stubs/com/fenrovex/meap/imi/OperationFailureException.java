/* Stand-in for the device platform's IMI operation failure. */
package com.fenrovex.meap.imi;

public class OperationFailureException extends Exception {

	public OperationFailureException(String message) {
		super(message);
	}
}
