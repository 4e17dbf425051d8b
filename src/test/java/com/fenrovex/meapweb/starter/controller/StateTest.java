/*
 * Calls createURL on an ExecuteState directly, without the launcher, and rebuilds the expected
 * signature with the JDK's HMAC-SHA256 to compare.
 */
package com.fenrovex.meapweb.starter.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * The URL that the browser opens: device information in the query, and with a signature key,
 * a time stamp and the HMAC-SHA256 signature of the request.
 */
public class StateTest {

	@Test
	public void aSignatureKeyAddsTheTimeStampAndSignature() throws Exception {
		State state = new ExecuteState(null);
		TreeMap query = new TreeMap();
		query.put("dnm", "Device01");
		// Without a key, the device entries are appended after the existing query with an
		// ampersand, and already escaped characters are kept as they are.
		assertEquals("http://intra.local/top?a=1&dnm=Device01",
				state.createURL("http://intra.local/top?a=1", null, new TreeMap(query)));
		assertEquals("http://intra.local/top?q=a%26b%20c&dnm=Device01",
				state.createURL("http://intra.local/top?q=a%26b%20c", null, new TreeMap(query)));

		String url = state.createURL("http://intra.local/top?a=1", "secret", new TreeMap(query));
		int sig = url.indexOf("&sig=");
		assertTrue(url.substring(0, sig).matches("http://intra\\.local/top\\?a=1&dnm=Device01&tms=\\d{8}T\\d{6}"));
		SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The stamp is the fifteen characters yyyyMMdd'T'HHmmss in UTC right before &sig=, and
		// must lie within a minute of now.
		long stamp = utc.parse(url.substring(sig - 15, sig)).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - stamp) < 60000);
		String signed = url.substring(0, sig);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA256"));
		// Signed text is the method, host, path and query up to the stamp, one per line;
		// URI.getQuery decodes escapes, and this query has none.
		byte[] expected = mac.doFinal(("GET\nintra.local\n/top\n" + new URI(signed).getQuery()).getBytes("UTF-8"));
		assertEquals(URLEncoder.encode(Base64.getEncoder().encodeToString(expected), "UTF-8"),
				url.substring(sig + 5));
	}
}
