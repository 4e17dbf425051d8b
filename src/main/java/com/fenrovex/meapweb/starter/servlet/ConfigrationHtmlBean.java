package com.fenrovex.meapweb.starter.servlet;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is holder of HTML bean of MEAP/WEB setting.<br>
 */
public class ConfigrationHtmlBean {
	/**
	 * Error messages accumulate in the order they are added. setErrorMessage appends, and nothing
	 * in this class clears the list.
	 */
	private List _errorMessage = new ArrayList();
	/**
	 * All error flags start false, so a bean whose flag setters are never called reports no
	 * errors.
	 */
	private boolean _isErrorAppletNameFirstLine = false;
	private boolean _isErrorAppletNameSecondLine = false;
	private boolean _isErrorTopPageUrl = false;
	private boolean _isErrorContextRootUrl = false;
	/**
	 * Values start as empty strings, and every setter goes through nullCheck, so the getters never
	 * return null.
	 */
	private String _appletNameFirstLine = "";
	private String _appletNameSecondLine = "";
	private String _topPageUrl = "";
	private String _contextRootUrl = "";

	/**
	 * Set first line String of application menu name.<br>
	 *
	 * @param appletNameFirstLine First line of appletNameI18n.
	 */
	public void setAppletNameFirstLine(final String appletNameFirstLine) {
		// A null argument is stored as "", not as null. The other value setters follow the same
		// rule.
		this._appletNameFirstLine = nullCheck(appletNameFirstLine);
	}

	/**
	 * Get first line String of application menu name.<br>
	 *
	 * @return First line of appletNameI18n.
	 */
	public String getAppletNameFirstLine() {
		return this._appletNameFirstLine;
	}

	/**
	 * Set second line String of application menu name.<br>
	 *
	 * @param appletNameSecondLine Second line of appletNameI18n.
	 */
	public void setAppletNameSecondLine(final String appletNameSecondLine) {
		this._appletNameSecondLine = nullCheck(appletNameSecondLine);
	}

	/**
	 * Get second line String of application menu name.<br>
	 *
	 * @return Second line of appletNameI18n.
	 */
	public String getAppletNameSecondLine() {
		return this._appletNameSecondLine;
	}

	/**
	 * Set the top page URL.<br>
	 *
	 * @param topPageUrl top page url.
	 */
	public void setTopPageUrl(final String topPageUrl) {
		this._topPageUrl = nullCheck(topPageUrl);
	}

	/**
	 * Get the top page URL.<br>
	 *
	 * @return top page url.
	 */
	public String getTopPageUrl() {
		return this._topPageUrl;
	}

	/**
	 * Set the context root URL.<br>
	 *
	 * @param contextRootUrl context root url.
	 */
	public void setContextRootUrl(final String contextRootUrl) {
		this._contextRootUrl = nullCheck(contextRootUrl);
	}
	/**
	 * Get the context root URL.<br>
	 *
	 * @return context root url.
	 */
	public String getContextRootUrl() {
		return this._contextRootUrl;
	}

	/**
	 * Set flg of error at first line of application menu name.<br>
	 * 
	 * @param isErrorAppletNameFirstLine 
	 * 		First line error flg is set. Set to true if there is error.
	 */
	public void setErrorAppletNameFirstLine(final boolean isErrorAppletNameFirstLine) {
		this._isErrorAppletNameFirstLine = isErrorAppletNameFirstLine;
	}

	/**
	 * Get flg of error at first line of application menu name.<br>
	 *
	 * @return First line error flg is set. Set to true if there is error.
	 */
	public boolean isErrorAppletNameFirstLine() {
		return this._isErrorAppletNameFirstLine;
	}

	/**
	 * Set flg of error at Second line of application menu name.<br>
	 * 
	 * @param isErrorAppletNameSecondLine 
	 * 		Second line error flg is set. Set to true if there is error.
	 */
	public void setErrorAppletNameSecondLine(final boolean isErrorAppletNameSecondLine) {
		this._isErrorAppletNameSecondLine = isErrorAppletNameSecondLine;
	}

	/**
	 * Get flg of error at Second line of application menu name.<br>
	 *
	 * @return Second line error flg is set. Set to true if there is error.
	 */
	public boolean isErrorAppletNameSecondLine() {
		return this._isErrorAppletNameSecondLine;
	}
	
	/**
	 * Set error flag of top page URL.<br>
	 * 
	 * @param isErrorTopPageUrl 
	 * 		top page url error flg is set. Set to true if there is error.
	 */
	public void setErrorTopPageUrl(final boolean isErrorTopPageUrl) {
		this._isErrorTopPageUrl = isErrorTopPageUrl;
	}

	/**
	 * Get error flag of top page URL.<br>
	 *
	 * @return top page url error flg is set. Set to true if there is error.
	 */
	public boolean isErrorTopPageUrl() {
		return this._isErrorTopPageUrl;
	}
	
	/**
	 * Set error flag of context root URL.<br>
	 * 
	 * @param isErrorContextRootUrl 
	 * 		context root url error flg is set. Set to true if there is error.
	 */
	public void setErrorContextRootUrl(final boolean isErrorContextRootUrl) {
		this._isErrorContextRootUrl = isErrorContextRootUrl;
	}

	/**
	 * Get error flag of context root URL.<br>
	 *
	 * @return context root url error flg is set. Set to true if there is error.
	 */
	public boolean isErrorContextRootUrl() {
		return this._isErrorContextRootUrl;
	}
	
	/**
	 * Set the message of error message.<br>
	 * 
	 * @param message 
	 * 		error message is set.
	 */
	public void setErrorMessage(final String message) {
		// This adds a message and does not replace earlier ones. A null message is added as "", so
		// the list never holds null.
		this._errorMessage.add(nullCheck(message));
	}

	/**
	 * Get the message of error message.<br>
	 *
	 * @return error message.
	 */
	public List getErrorMessage() {
		// This returns the held list itself, so changes the caller makes to it alter this bean's
		// messages.
		return this._errorMessage;
	}

	/**
	 * Null value rewriteing<br>
	 *
	 * @param value String of value.
	 * @return rewriteing value.
	 */
	private String nullCheck(final String value) {
		// Only null is mapped to "". Empty and blank strings pass through unchanged.
		if (value == null) {
			return "";
		} else {
			return value;  
		}
	}
}
