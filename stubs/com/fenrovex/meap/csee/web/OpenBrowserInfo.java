/* Stand-in for the device platform's browser start parameters. */
package com.fenrovex.meap.csee.web;

public class OpenBrowserInfo {

	private String _url;

	private String _ssb;

	public void setBrowserAppletName(String name) {
	}

	public void setSrcAppletName(String name) {
	}

	public void setSrcApplicationID(String id) {
	}

	public void setSSB(String ssb) {
		_ssb = ssb;
	}

	public void setTitleName(String name) {
	}

	public void setURL(String url) {
		_url = url;
	}

	public void setIconFilePathL(String path) {
	}

	public void setIconFilePathM(String path) {
	}

	public void setIconFilePathS(String path) {
	}

	public void setIconFilePathXS(String path) {
	}

	public String getURL() {
		return _url;
	}

	public String getSSB() {
		return _ssb;
	}
}
