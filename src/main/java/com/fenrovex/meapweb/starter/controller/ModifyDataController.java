/*
 * Reads and writes three configuration entries (application URL, context root URL and applet name)
 * through the configuration manager held by the shared context. The stored applet name is split at
 * its first newline into two display lines. updateModifyData first calls checkModifyData, which
 * runs every validator against one shared ModifyDataException so that all problems are collected.
 * It writes only when none were recorded. The class also builds the on-device URL from the
 * meap.https system property and tests whether an address is a loopback address.
 */
package com.fenrovex.meapweb.starter.controller;

import com.fenrovex.meapweb.starter.config.ConfigurationManager;
import com.fenrovex.meapweb.starter.util.MWSContext;
import com.fenrovex.meapweb.starter.util.StringUtil;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;

public class ModifyDataController {
	private MWSContext _context = null;
	private StringUtil _stringUtil = null;
	private static final String URL_HTTP = "http://";
	private static final String URL_HTTPS = "https://";
	private static final String DEVICE_URL_HTTP = "http://127.0.0.1:8000/";
	private static final String DEVICE_URL_HTTPS = "https://127.0.0.1:8443/";
	/**
	 * Limits passed to StringUtil.checkLength together with the system locale, so how characters
	 * are counted is decided there.
	 */
	private static final int APPLET_NAME_FIRST_LINE_MAX_LENGTH = 12;
	private static final int APPLET_NAME_SECOND_LINE_MAX_LENGTH = 12;
	
	public ModifyDataController(MWSContext mwsContext) {
		_context = mwsContext;
		
		_stringUtil = new StringUtil();
	}

	public String[] getAppletNameAllLine() {
		String appletName = _context.getConfigurationManager().getConfigData(ConfigurationManager.NAME_APPLET_NAME);
		
		return convertStringArrayAppletName(appletName);
	}
	
	/**
	 * Always returns two elements, split at the first newline only: "Sales\nReport" gives
	 * ["Sales", "Report"], "Sales" gives ["Sales", ""], and "a\nb\nc" gives ["a", "b\nc"].
	 */
	public String[] convertStringArrayAppletName(String configDataAppletName) {
		String[] appletNameLine = new String[2];
		
		int lineSplitIndex = configDataAppletName.indexOf("\n"); 
		if(lineSplitIndex == -1) {
			appletNameLine[0] = configDataAppletName;
			appletNameLine[1] = "";
		}else {
			appletNameLine[0] = configDataAppletName.substring(0, lineSplitIndex);
			appletNameLine[1] = configDataAppletName.substring(lineSplitIndex+1);
		}

		return appletNameLine;
	}
	
	public void updateModifyData(String applicationUrl, String contextRootUrl, String appletNameFirstLine, String appletNameSecondLine, Locale systemLocale) throws ModifyDataException {
		// Must run before anything is written: a thrown ModifyDataException leaves the stored
		// configuration untouched.
		checkModifyData(applicationUrl, contextRootUrl, appletNameFirstLine, appletNameSecondLine, systemLocale);
		
		String appletName = _context.getConfigurationManager().convertAppletNameForConfigurationManager(appletNameFirstLine, appletNameSecondLine);

		// Names and values are paired by index, so the two arrays must keep the same order and
		// length.
		String[] nameArray = {
				ConfigurationManager.NAME_APPLICATION_URL, 
				ConfigurationManager.NAME_CONTEXTROOT_URL, 
				ConfigurationManager.NAME_APPLET_NAME, 
		};
		String[] valueArray = {
				applicationUrl,
				contextRootUrl,
				appletName, 
		};
		
		_context.getConfigurationManager().updateConfigData(nameArray, valueArray);
	}

	/**
	 * A newline inside one line would move the split point that convertStringArrayAppletName uses
	 * when the name is read back, so it is rejected together with surrogate characters.
	 */
	private boolean isIncludeInvalidCharAppletName(String appletName) {
		if(_stringUtil.isIncludeSurrogate(appletName) || appletName.indexOf(String.valueOf('\n')) != -1) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Records at most one key, checked in this order: empty, invalid character, too long. The
	 * first line is required.
	 */
	private void validateAppletNameFirstLine(ModifyDataException modifyDataException, String appletNameFirstLine, Locale systemLocale) {
		_context.getLogger().info("ModifyDataController-validateAppletNameFirstLine: appletNameFirstLine="+appletNameFirstLine);
		if(appletNameFirstLine == null || appletNameFirstLine.length() == 0) {
			modifyDataException.setError(modifyDataException.KEY_APPLET_NAME_FIRST_LINE_IS_EMPTY);
			_context.getLogger().error("ModifyDataController-validateAppletNameFirstLine: appletNameFirstLine is empty.");
		}else {
			if(isIncludeInvalidCharAppletName(appletNameFirstLine)) {
				modifyDataException.setError(modifyDataException.KEY_ERROR_OTHER);
				_context.getLogger().error("ModifyDataController-validateAppletNameFirstLine: include invalid char.");
			}else {
				if(_stringUtil.checkLength(appletNameFirstLine, APPLET_NAME_FIRST_LINE_MAX_LENGTH, systemLocale) == false) {
					modifyDataException.setError(modifyDataException.KEY_APPLET_NAME_FIRST_LINE_IS_TOO_LONG);
					_context.getLogger().error("ModifyDataController-validateAppletNameFirstLine: appletNameFirstLine is too long.");
				}
			}
		}
		
	}
	
	private void validateAppletNameSecondLine(ModifyDataException modifyDataException, String appletNameSecondLine, Locale systemLocale) {
		_context.getLogger().info("ModifyDataController-validateAppletNameSecondLine: appletNameSecondLine="+appletNameSecondLine);
		// the second line is optional
		if(appletNameSecondLine != null && appletNameSecondLine.length() != 0) {
			if(isIncludeInvalidCharAppletName(appletNameSecondLine)) {
				modifyDataException.setError(modifyDataException.KEY_ERROR_OTHER);
				_context.getLogger().error("ModifyDataController-validateAppletNameSecondLine: include invalid char.");
			}else {
				if(_stringUtil.checkLength(appletNameSecondLine, APPLET_NAME_SECOND_LINE_MAX_LENGTH, systemLocale) == false) {
					modifyDataException.setError(modifyDataException.KEY_APPLET_NAME_SECOND_LINE_IS_TOO_LONG);
					_context.getLogger().error("ModifyDataController-validateAppletNameSecondLine: appletNameSecondLine is too long.");
				}
			}
		}
	}
	
	private void validateApplicationUrl(ModifyDataException modifyDataException, String applicationUrl) {
		_context.getLogger().info("ModifyDataController-validateApplicationUrl: applicationUrl="+applicationUrl);
		
		if(applicationUrl == null || applicationUrl.length() == 0) {
			modifyDataException.setError(modifyDataException.KEY_APPLICATION_URL_IS_EMPTY);
			_context.getLogger().error("ModifyDataController-validateApplicationUrl: applicationUrl is empty.");
		}else {
			if(applicationUrl.startsWith(URL_HTTP) == false && applicationUrl.startsWith(URL_HTTPS) == false) {
				modifyDataException.setError(modifyDataException.KEY_APPLICATION_URL_START_IS_WRONG);
				_context.getLogger().error("ModifyDataController-validateApplicationUrl: applicationUrl is not started http:// or http://");
			}else {
				URL url = getCorrectUrl(applicationUrl);
				if(url == null) {
					modifyDataException.setError(modifyDataException.KEY_APPLICATION_URL_IS_INCORRECT);
					_context.getLogger().error("ModifyDataController-validateContextRootUrl: applicationUrl is incorrect.");
				}
			}
		}
	}
	
	private void validateContextRootUrl(ModifyDataException modifyDataException, String contextRootUrl) {
		_context.getLogger().info("ModifyDataController-validateContextRootUrl: stringContextRootUrl="+contextRootUrl);
		
		// the context root URL is optional
		if(contextRootUrl != null && contextRootUrl.length() != 0) {
			if(contextRootUrl.startsWith(URL_HTTP) == false && contextRootUrl.startsWith(URL_HTTPS) == false) {
				modifyDataException.setError(modifyDataException.KEY_CONTEXTROOT_URL_START_IS_WRONG);
				_context.getLogger().error("ModifyDataController-validateContextRootUrl: contextRootUrl is not started http:// or http://");
			}else {
				URL url = getCorrectUrl(contextRootUrl);
				if(url == null) {
					modifyDataException.setError(modifyDataException.KEY_CONTEXTROOT_URL_IS_INCORRECT);
					_context.getLogger().error("ModifyDataController-validateContextRootUrl: contextRootUrl is incorrect.");
				}else {
					String urlPath = url.getPath();
					_context.getLogger().info("ModifyDataController-validateContextRootUrl: contextRootUrl urlPath="+urlPath);
					if(urlPath.length() != 0 && !urlPath.equals("/")) {
						modifyDataException.setError(modifyDataException.KEY_CONTEXTROOT_URL_IS_NOT_TOP_LEVEL_DIRECTORY);
						_context.getLogger().error("ModifyDataController-validateContextRootUrl: contextRootUrl is not top level directory.");
					}
				}
			}
		}
	}

	private void checkModifyData(String applicationUrl, String contextRootUrl, String appletNameFirstLine, String appletNameSecondLine, Locale systemLocale) throws ModifyDataException {
		// One exception object is shared by all four validators. None returns early, so a caller
		// can test each failed field with getError.
		ModifyDataException modifyDataException = new ModifyDataException();
		
		validateAppletNameFirstLine(modifyDataException, appletNameFirstLine, systemLocale);
		validateAppletNameSecondLine(modifyDataException, appletNameSecondLine, systemLocale);
		validateApplicationUrl(modifyDataException, applicationUrl);
		validateContextRootUrl(modifyDataException, contextRootUrl);

		if(modifyDataException.isError()) {
			throw modifyDataException;
		}
	}
	
	public boolean isLoopback(String address) {
		if (!validate(address)) {
			return false;
		}

		try {
			InetAddress inetAddr = InetAddress.getByName(address);
			// "[::1]" is the bracketed IPv6 literal form, which getByName accepts.
			if (inetAddr.equals(InetAddress.getByName("127.0.0.1"))
					|| inetAddr.equals(InetAddress.getByName("[::1]"))) {
				return true;
			}

		} catch (UnknownHostException e) {
		}
		return false;
	}
	
	public String getLocalHostURL(String servletPath) {
		String meap_https = System.getProperty("meap.https");
		String protocol = DEVICE_URL_HTTP;
		if("on".equals(meap_https)) {
			protocol = DEVICE_URL_HTTPS;
		}

		return protocol+_context.getApplicationId()+servletPath;
	}

	/**
	 * The string must pass two checks, the java.net.URL parser and then StringUtil.isUrlCorrect.
	 * Each failure is logged and returns null, which the validators treat as an incorrect URL.
	 */
	private URL getCorrectUrl(String urlString) {
		URL url = null;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			_context.getLogger().error("ModifyDataController-getCorrentUrl: MalformedURLException-"+e.getMessage());
			
			return null;
		}
		
		if(_stringUtil.isUrlCorrect(urlString)) {
			return url;
		}else {
			_context.getLogger().error("ModifyDataController-getCorrentUrl: isUrlCorrect is false.");
			
			return null;
		}
	}
	
	private static boolean validate(String address) {
		if (address == null || (address.length() == 0)) {
			return false;
		} else {
			return true;
		}
	}

}
