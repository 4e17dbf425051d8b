package com.fenrovex.meapweb.starter.controller;

/**
 * Event handed to the state controller.
 * <P>ID 1: the active window changed, the value is its DWindow ID (or AUTOCLEAR / LOGOUT).
 * ID 2: the icon name is to be refreshed.</P>
 */
class MWSEvent {

	private final int _id;

	private final String _value;

	MWSEvent(int id, String value) {
		_id = id;
		_value = value;
	}

	public int getId() {
		return _id;
	}

	public String getValue() {
		return _value;
	}
}
