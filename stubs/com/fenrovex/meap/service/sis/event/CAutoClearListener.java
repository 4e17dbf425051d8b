/* Stand-in for the device platform's auto-clear listener. */
package com.fenrovex.meap.service.sis.event;

public interface CAutoClearListener {

	void autoCleared(CAutoClearEvent event);
}
