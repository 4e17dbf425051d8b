/* Stand-in for the device platform's applet adapter: prints the icon's name and state, and keeps
   the auto-clear listeners for the launcher's "autoclear" command. */
package com.fenrovex.meap.service.avs;

import com.fenrovex.meap.service.sis.event.CAutoClearEvent;
import com.fenrovex.meap.service.sis.event.CAutoClearListener;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.List;

public class CAppletAdapter {

	/** Auto-clear listeners of every adapter. */
	private static final List AUTO_CLEAR_LISTENERS = new ArrayList();

	/** The icon set last. */
	private static Icon _lastIcon = null;

	/** Whether the icon can be touched. */
	private static boolean _iconEnabled = true;

	public CAppletAdapter(Applet applet) {
	}

	public void setIcon(Icon icon) {
		_lastIcon = icon;
		System.out.println("AVS: icon: " + icon.getDefaultName());
	}

	public void setIconEnabled(boolean enabled) {
		_iconEnabled = enabled;
		System.out.println("AVS: icon enabled: " + enabled);
	}

	public void addAutoClearListener(CAutoClearListener listener) {
		synchronized (AUTO_CLEAR_LISTENERS) {
			AUTO_CLEAR_LISTENERS.add(listener);
		}
	}

	public void removeAutoClearListener(CAutoClearListener listener) {
		synchronized (AUTO_CLEAR_LISTENERS) {
			AUTO_CLEAR_LISTENERS.remove(listener);
		}
	}

	/**
	 * The panel's auto clear: tells every auto-clear listener.
	 */
	public static void autoClear() {
		Object[] listeners;
		synchronized (AUTO_CLEAR_LISTENERS) {
			listeners = AUTO_CLEAR_LISTENERS.toArray();
		}
		for (int i = 0; i < listeners.length; i++) {
			((CAutoClearListener) listeners[i]).autoCleared(new CAutoClearEvent());
		}
	}

	/**
	 * Whether the icon was enabled last.
	 */
	public static boolean isIconEnabled() {
		return _iconEnabled;
	}

	/**
	 * The icon that an applet set last, or null.
	 */
	public static Icon getLastIcon() {
		return _lastIcon;
	}
}
