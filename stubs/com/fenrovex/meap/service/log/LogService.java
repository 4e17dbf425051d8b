/* Stand-in for the device platform's LogService: its loggers print to standard output. */
package com.fenrovex.meap.service.log;

public class LogService {

	public Logger getLogger(int id) {
		return new Logger();
	}
}
