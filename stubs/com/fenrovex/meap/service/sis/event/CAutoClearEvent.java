/* Stand-in for the device platform's auto-clear event. */
package com.fenrovex.meap.service.sis.event;

public class CAutoClearEvent {
}
