/* Stand-in for the device platform's proxy setting, read from http.proxyHost / http.proxyPort. */
package com.fenrovex.meap.imi.data;

public class ProxyInfo {

	public boolean isEnable() {
		return System.getProperty("http.proxyHost") != null;
	}

	public boolean isAuthenticationEnable() {
		return false;
	}

	public String getUsername() {
		return "";
	}

	public String getPassword() {
		return "";
	}

	public String getServerAddress() {
		return System.getProperty("http.proxyHost");
	}

	public int getPortNumber() {
		return Integer.parseInt(System.getProperty("http.proxyPort", "80"));
	}
}
