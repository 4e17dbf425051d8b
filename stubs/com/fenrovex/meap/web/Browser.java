/* Stand-in for the device platform's web browser: opening remembers and prints the URL and shows
   the browser's DWindow. Its licence checks answer false; only a test's own call sets them. */
package com.fenrovex.meap.web;

import com.fenrovex.meap.csee.web.OpenBrowserInfo;
import com.fenrovex.meap.service.dwindow.DWindowManagerService;

public class Browser {

	private static final Browser INSTANCE = new Browser();

	private static final String VERSION = "1.0";

	private static final String USER_AGENT = "Mozilla/5.0 (MEAP; Browser/%VERSION%)";

	private String _currentUrl = null;

	private boolean _browserLicense = false;

	public static Browser getInstance() {
		return INSTANCE;
	}

	public String getVersion() {
		return VERSION;
	}

	public String replaceUserAgentParam(String format) {
		return format.replaceAll("%VERSION%", VERSION);
	}

	public String getUserAgentFromUserMode() {
		return replaceUserAgentParam(USER_AGENT);
	}

	public boolean openBrowser(String url, String ssb) {
		synchronized (this) {
			_currentUrl = url;
		}
		System.out.println("BROWSER: " + url);
		DWindowManagerService.getInstance().show(DWindowManagerService.BROWSER_ID);
		return true;
	}

	public boolean openBrowser(OpenBrowserInfo info) {
		return openBrowser(info.getURL(), info.getSSB());
	}

	public synchronized String getCurrentURL() {
		return _currentUrl;
	}

	public boolean isValidFreeBrowserLicense() {
		return false;
	}

	public synchronized boolean isValidBrowserLicense() {
		return _browserLicense;
	}

	/**
	 * Sets the browser licence; for a test's own call only.
	 */
	public synchronized void setValidBrowserLicense(boolean valid) {
		_browserLicense = valid;
	}
}
