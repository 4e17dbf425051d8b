package com.fenrovex.net.httpClient;

/**
 * Log of the HTTP client.
 */
class Log
{
	/**
	 * Prints the stack trace of an exception.
	 *
	 * @param level log level
	 * @param t exception
	 */
	static void stackTraceLog(final int level, final Throwable t)
	{
		t.printStackTrace();
	}
}
