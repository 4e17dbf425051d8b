/* Stand-in for the device platform's DWindow event: the window and its opposite. */
package com.fenrovex.meap.service.dwindow.event;

import com.fenrovex.meap.service.dwindow.DWindow;

public class DWindowEvent {

	private DWindow _window;

	private DWindow _opposite;

	public DWindowEvent(DWindow window, DWindow opposite) {
		_window = window;
		_opposite = opposite;
	}

	public DWindow getWindow() {
		return _window;
	}

	public DWindow getOppositeWindow() {
		return _opposite;
	}
}
