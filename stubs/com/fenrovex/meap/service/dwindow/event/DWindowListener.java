/* Stand-in for the device platform's DWindow listener. */
package com.fenrovex.meap.service.dwindow.event;

public interface DWindowListener {

	void windowActivated(DWindowEvent event);

	void windowClosed(DWindowEvent event);

	void windowClosing(DWindowEvent event);

	void windowDeactivated(DWindowEvent event);

	void windowOpened(DWindowEvent event);
}
