/* Stand-in for the device platform's DWindowManagerService: knows the top menu and the browser
   from the start, and adds the applets' windows; one window is active at a time, and showing one
   sends windowDeactivated to the one that was active and windowActivated to the new one. */
package com.fenrovex.meap.service.dwindow;

import com.fenrovex.meap.service.dwindow.event.DWindowEvent;
import com.fenrovex.meap.service.dwindow.event.DWindowListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DWindowManagerService {

	public static final String TOP_MENU_ID = "TOP MENU,389d631d-d84a-4cdd-a1f7-8d5e3aeacd3c";

	public static final String BROWSER_ID = "WebBrowser for MeapWebStarter,e2071adf-77f7-48f7-9d3f-8dcc71d91b7b";

	private static DWindowManagerService _instance = null;

	private Map _windows = new LinkedHashMap();

	private DWindow _active = null;

	public DWindowManagerService() {
		addWindow(TOP_MENU_ID);
		addWindow(BROWSER_ID);
		_active = getDWindow(TOP_MENU_ID);
		_instance = this;
	}

	/**
	 * The window manager of the running device.
	 */
	public static DWindowManagerService getInstance() {
		return _instance;
	}

	public synchronized DWindow getDWindow(String id) {
		return (DWindow) _windows.get(id);
	}

	public synchronized Iterator getDWindowIDs() {
		return new ArrayList(_windows.keySet()).iterator();
	}

	public synchronized void addWindow(String id) {
		if (!_windows.containsKey(id)) {
			_windows.put(id, new DWindow(id, this));
		}
	}

	public synchronized void removeWindow(String id) {
		_windows.remove(id);
	}

	/**
	 * Shows the window whose ID is this one, or starts with it; a new ID is added first.
	 */
	public synchronized void show(String id) {
		for (Iterator it = _windows.keySet().iterator(); it.hasNext();) {
			String known = (String) it.next();
			if (known.startsWith(id)) {
				getDWindow(known).show();
				return;
			}
		}
		addWindow(id);
		getDWindow(id).show();
	}

	synchronized DWindow getActiveWindow() {
		return _active;
	}

	synchronized void activate(DWindow window) {
		DWindow previous = _active;
		if (previous == window) {
			return;
		}
		_active = window;
		System.out.println("DWINDOW: active: " + window.getDWindowID());
		if (previous != null) {
			DWindowListener[] listeners = previous.getListeners();
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].windowDeactivated(new DWindowEvent(previous, window));
			}
		}
		DWindowListener[] listeners = window.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].windowActivated(new DWindowEvent(window, previous));
		}
	}
}
