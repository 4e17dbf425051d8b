/* Stand-in for the device platform's DWindow: a panel window that can be shown and listened to. */
package com.fenrovex.meap.service.dwindow;

import com.fenrovex.meap.service.dwindow.event.DWindowListener;

import java.util.ArrayList;
import java.util.List;

public class DWindow {

	private String _id;

	private DWindowManagerService _manager;

	private List _listeners = new ArrayList();

	DWindow(String id, DWindowManagerService manager) {
		_id = id;
		_manager = manager;
	}

	public String getDWindowID() {
		return _id;
	}

	public boolean isActive() {
		return _manager.getActiveWindow() == this;
	}

	public void show() {
		_manager.activate(this);
	}

	public synchronized void addDWindowListener(DWindowListener listener) {
		_listeners.add(listener);
	}

	public synchronized void removeDWindowListener(DWindowListener listener) {
		_listeners.remove(listener);
	}

	synchronized DWindowListener[] getListeners() {
		return (DWindowListener[]) _listeners.toArray(new DWindowListener[_listeners.size()]);
	}
}
