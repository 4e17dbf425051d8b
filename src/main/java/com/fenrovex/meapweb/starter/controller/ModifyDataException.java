/*
 * A checked exception that collects error keys instead of carrying one message. Validators call
 * setError for each problem found, isError tells whether any was recorded, and getError lets the
 * caller test for one key, for example to mark a single input field.
 */
package com.fenrovex.meapweb.starter.controller;

import java.util.ArrayList;
import java.util.List;

public class ModifyDataException extends Exception {
	public static final String KEY_APPLET_NAME_FIRST_LINE_IS_EMPTY = "KEY_APPLET_NAME_FIRST_LINE_IS_ENPTY";

	public static final String KEY_APPLET_NAME_FIRST_LINE_IS_TOO_LONG = "KEY_APPLET_NAME_FIRST_LINE_IS_TOO_LONG";
	
	public static final String KEY_APPLET_NAME_SECOND_LINE_IS_TOO_LONG = "KEY_APPLET_NAME_SECOND_LINE_IS_TOO_LONG";

	public static final String KEY_APPLICATION_URL_IS_EMPTY = "KEY_APPLICATION_URL_IS_EMPTY";
	
	public static final String KEY_APPLICATION_URL_START_IS_WRONG = "KEY_APPLICATION_URL_START_IS_WRONG";
	
	public static final String KEY_APPLICATION_URL_IS_INCORRECT = "KEY_APPLICATION_URL_IS_INCORRECT";
	
	public static final String KEY_CONTEXTROOT_URL_START_IS_WRONG = "KEY_CONTEXTROOT_URL_START_IS_WRONG";

	public static final String KEY_CONTEXTROOT_URL_IS_INCORRECT = "KEY_CONTEXTROOT_URL_IS_INCORRECT";
	
	public static final String KEY_CONTEXTROOT_URL_IS_NOT_TOP_LEVEL_DIRECTORY = "KEY_CONTEXTROOT_URL_IS_NOT_TOP_LEVEL_DIRECTORY";

	public static final String KEY_ERROR_OTHER = "KEY_ERROR_OTHER";
	
	/**
	 * Keeps keys in the order they were added and keeps duplicates. It starts empty, so a new
	 * instance reports no error.
	 */
	private List _list = new ArrayList();
	
	public ModifyDataException() {
		
	}
	
	public void setError(String errorKey) {
		_list.add(errorKey);
	}
	
	public boolean getError(String errorKey) {
		// Works with the KEY_ constants, for example getError(KEY_CONTEXTROOT_URL_IS_INCORRECT)
		// after a failed update.
		return _list.contains(errorKey);
	}
	
	public boolean isError() {
		return !(_list.isEmpty());
	}
	
}
