package com.fenrovex.meapweb.starter.util;

import com.fenrovex.meap.web.Browser;

import java.lang.reflect.Method;

/**
 * Classes that perform wrapping of the com.fenrovex.meap.web.Browser class
 * <p>
 * This class's method which uses reflection to wrap the class Browser, 
 * and if Browser class is not exists it returns a default value.
 *
 */
public final class BrowserWrapper {

	/**
	 * The instance is created eagerly when the class is initialised. The reflective lookups in the
	 * constructor run once, and their outcome holds for the life of the class.
	 */
	private final static BrowserWrapper self = new BrowserWrapper();

	private Class browserClass = null;
	private Method mtdGetVersion = null;
	private Method mtdReplaceUserAgentParam = null;
	private Method mtdGetUserAgentFromUserMode = null;
	private Class openBrowserInfoClass = null;

	private Method mtdSetBrowserAppletName = null;
	private Method mtdSetSrcAppletName = null;
	private Method mtdSetSrcApplicationID = null;
	private Method mtdSetSSB = null;
	private Method mtdSetTitleName =  null;
	private Method mtdSetURL = null;
	private Method mtdSetIconFilePathL = null;
	private Method mtdSetIconFilePathM = null;
	private Method mtdSetIconFilePathS = null;
	private Method mtdSetIconFilePathXS = null;

	/**
	 * This parameter list is shared by every setter looked up below, and each of them takes a
	 * single String.
	 */
	private Class[] paramClassArray = new Class[] { String.class };

	/**
	 * This becomes true only after all ten setters resolve. Until then, openBrowser uses the
	 * fallback that passes only the URL and SSB.
	 */
	private boolean isOpenBrowserInfoExists = false;

	/**
	 * Constructor
	 */
	private BrowserWrapper() {
		// A missing class or method is logged and ends this block early, leaving the remaining
		// fields null. The public methods test those nulls instead of failing.
		try {
			ClassLoader classLoader = this.getClass().getClassLoader();
			//Initialize of method of Browser class
			this.browserClass = classLoader.loadClass("com.fenrovex.meap.web.Browser");
			// The Browser methods are looked up first. If any of them is missing, the
			// OpenBrowserInfo lookups are skipped as well and isOpenBrowserInfoExists stays false.
			this.mtdGetVersion = Browser.getInstance().getClass().getMethod("getVersion", null);
			this.mtdReplaceUserAgentParam = Browser.getInstance().getClass().getMethod("replaceUserAgentParam", this.paramClassArray);
			this.mtdGetUserAgentFromUserMode = Browser.getInstance().getClass().getMethod("getUserAgentFromUserMode", null);

			//Initialize of OpenBrowserInfo class
			this.openBrowserInfoClass = this.getClass().getClassLoader().loadClass("com.fenrovex.meap.csee.web.OpenBrowserInfo");
			if (this.openBrowserInfoClass != null) {
				this.mtdSetBrowserAppletName = this.openBrowserInfoClass.getMethod("setBrowserAppletName", this.paramClassArray);
				this.mtdSetSrcAppletName = this.openBrowserInfoClass.getMethod("setSrcAppletName", this.paramClassArray);
				this.mtdSetSrcApplicationID = this.openBrowserInfoClass.getMethod("setSrcApplicationID", this.paramClassArray);
				this.mtdSetSSB = this.openBrowserInfoClass.getMethod("setSSB", this.paramClassArray);
				this.mtdSetTitleName = this.openBrowserInfoClass.getMethod("setTitleName", this.paramClassArray);
				this.mtdSetURL = this.openBrowserInfoClass.getMethod("setURL", this.paramClassArray);
				this.mtdSetIconFilePathL = this.openBrowserInfoClass.getMethod("setIconFilePathL", this.paramClassArray);
				this.mtdSetIconFilePathM = this.openBrowserInfoClass.getMethod("setIconFilePathM", this.paramClassArray);
				this.mtdSetIconFilePathS = this.openBrowserInfoClass.getMethod("setIconFilePathS", this.paramClassArray);
				this.mtdSetIconFilePathXS = this.openBrowserInfoClass.getMethod("setIconFilePathXS", this.paramClassArray);
				this.isOpenBrowserInfoExists = true;
			}
		} catch (ClassNotFoundException e) {
			MWSLogger.syslogLog(e.getMessage() + "is not found");
		} catch (NoSuchMethodException e) {
			MWSLogger.syslogLog(e.getMessage() + " is not found");
		}
	}

	/**
	 * Returns an object of BrowserWrapper class
	 * @return BrowserWrapper object
	 */
	public static BrowserWrapper getInstance() {
		return self;
	}

	/**
	 * Returns the existence of the User-Agent string related methods in the CC
	 * @return if this method is exists returns true, otherwise returns false
	 */
	public boolean existsUserAgentMethod() {
		// The methods are found by reflection only to test that they are present. The calls below
		// go to Browser directly.
		boolean ret = false;
		if (this.browserClass != null && this.mtdReplaceUserAgentParam != null && this.mtdGetUserAgentFromUserMode != null) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Get Browser version
	 * @return "version" if this method is exists
	 * 		   "" if this method is not exists
	 */
	public String getVersion() {
		// When the version method is absent this returns "", not null, unlike the user-agent
		// methods below.
		String version = "";
		if (this.browserClass != null && this.mtdGetVersion != null) {
			version = Browser.getInstance().getVersion();
		}
		return version;
	}

	/**
	 * Replace User-Agent string in SSO case
	 * 
	 * @param userAgentFormat String to replace %[PARAM]
	 * @return replaced String
	 * 		   null if this method is not exists
	 */
	public String replaceUserAgentParam(String userAgentFormat) {
		// A null result means the method is absent, so callers can tell it apart from a replaced
		// string.
		String userAgent = null;
		if (this.browserClass != null && this.mtdReplaceUserAgentParam != null) {
			userAgent = Browser.getInstance().replaceUserAgentParam(userAgentFormat);
		}
		return userAgent;
	}

	/**
	 * Replace User-Agent string in non-SSO case
	 * 
	 * @return replaced String
	 * 		   null if this method is not exists
	 */
	public String getUserAgentFromUserMode() {
		String userAgent = null;
		if (this.browserClass != null && this.mtdGetUserAgentFromUserMode != null) {
			userAgent = Browser.getInstance().getUserAgentFromUserMode();
		}
		return userAgent;
	}

	/**
	 * Open a browser dialog that shows specified URL page.<br>
	 *  
	 * @param openBrowserInfo OpenBrowserInfo object.
	 *
	 * @return <code>true</code> if the browser dialog is opened successfully; <code>false</code> otherwise.
	 *
	 * @throws Exception Thrown when operation has failed.
	 */
	public boolean openBrowser(OpenBrowserInfo openBrowserInfo) throws Exception {

		// Without the OpenBrowserInfo class, only the URL and SSB are passed on. The applet names,
		// title and icon paths are dropped.
		if (this.isOpenBrowserInfoExists == false) {
			return Browser.getInstance().openBrowser(openBrowserInfo.getURL(), openBrowserInfo.getSSB());
		} else {
			Object paramObj = this.openBrowserInfoClass.newInstance();
			// Each String[] is passed as invoke's argument array itself, so the setter receives
			// one String argument.
			this.mtdSetBrowserAppletName.invoke(paramObj, new String[] { openBrowserInfo.getBrowserAppletName() });
			this.mtdSetSrcAppletName.invoke(paramObj, new String[] { openBrowserInfo.getSrcAppletName() });
			this.mtdSetSrcApplicationID.invoke(paramObj, new String[] { openBrowserInfo.getSrcApplicationID() });
			this.mtdSetSSB.invoke(paramObj, new String[] { openBrowserInfo.getSSB() });
			this.mtdSetTitleName.invoke(paramObj, new String[] { openBrowserInfo.getTitleName() });
			this.mtdSetURL.invoke(paramObj, new String[] { openBrowserInfo.getURL() });
			this.mtdSetIconFilePathL.invoke(paramObj, new String[] { openBrowserInfo.getIconFilePathL() });
			this.mtdSetIconFilePathM.invoke(paramObj, new String[] { openBrowserInfo.getIconFilePathM() });
			this.mtdSetIconFilePathS.invoke(paramObj, new String[] { openBrowserInfo.getIconFilePathS() });
			this.mtdSetIconFilePathXS.invoke(paramObj, new String[] { openBrowserInfo.getIconFilePathXS() });

			// Exceptions from newInstance, invoke or openBrowser propagate to the caller as
			// declared.
			return Browser.getInstance().openBrowser((com.fenrovex.meap.csee.web.OpenBrowserInfo)paramObj);
		}
	}

	/**
	 * Whether Browser of MWS is available.
	 * 
	 * @return true if Brwser class of MWS can be used.
	 */
	public boolean isMWSAvailable(){
		return this.isOpenBrowserInfoExists;
	}
}
