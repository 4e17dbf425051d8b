package com.fenrovex.meapweb;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/**
 * A browser's requests to the started device: status, Location and body of one request.
 */
public class HttpClient {

	public int status;

	public String location;

	public String contentType;

	public String body;

	/**
	 * Sends a request; user may be null (not logged in), form null for a GET.
	 */
	public static HttpClient request(String path, String user, String form, String referer) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8000" + path).openConnection();
		// Redirects are not followed, so a 302 comes back as is and its Location header can be
		// asserted.
		connection.setInstanceFollowRedirects(false);
		if (user != null) {
			// The password is the user name itself: user "admin" sends "admin:admin".
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes()));
		}
		if (referer != null) {
			connection.setRequestProperty("Referer", referer);
		}
		if (form != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes("UTF-8"));
		}
		HttpClient response = new HttpClient();
		response.status = connection.getResponseCode();
		response.location = connection.getHeaderField("Location");
		response.contentType = connection.getContentType();
		// From 400 up, getInputStream throws, so the error stream is read instead. It can be null,
		// which leaves the body empty.
		InputStream in = response.status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(out);
		}
		response.body = out.toString("UTF-8");
		return response;
	}
}
