/* Stand-in for the device platform's network settings: only the proxy. */
package com.fenrovex.meap.imi.service;

import com.fenrovex.meap.imi.OperationFailureException;
import com.fenrovex.meap.imi.UnavailableMethodException;
import com.fenrovex.meap.imi.data.ProxyInfo;
import com.fenrovex.meap.security.AccessControlToken;

import org.osgi.framework.Bundle;

public class Network {

	public static Network getInstance(Bundle bundle, AccessControlToken token)
			throws UnavailableMethodException, OperationFailureException {
		return new Network();
	}

	public ProxyInfo getProxyInfo(AccessControlToken token)
			throws UnavailableMethodException, OperationFailureException {
		return new ProxyInfo();
	}
}
