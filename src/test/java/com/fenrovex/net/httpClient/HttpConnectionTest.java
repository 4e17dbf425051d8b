/*
 * Tests HttpConnection against a JDK HttpServer on a free loopback port with one context per case:
 * a plain reply, a Basic challenge, a Digest challenge and a chunked body. A raw socket server
 * covers the interim 100 response. Each request goes through get (construct, set GET, sendRequest,
 * then receiveResponse, in that order), and body reads the stream to its end before disconnent.
 * The Digest handler checks the response itself and records the nonce count of each request that
 * passes, showing how the shared DigestUserInfo advances.
 */
package com.fenrovex.net.httpClient;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The project's HTTP client against a small server on 127.0.0.1.
 */
public class HttpConnectionTest {

	private HttpServer _server;

	/** Nonce counts of the Digest requests that passed. */
	private List _nonceCounts = new ArrayList();

	@Before
	public void startServer() throws Exception {
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Contexts match by path prefix; a request for the bare root matches none and gets 404.
		_server.createContext("/plain", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				reply(exchange, 200, "hello");
			}
		});
		_server.createContext("/basic", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Accepts only the exact Basic header for the expected user and password; anything
				// else, including no header, gets a 401 with a Basic challenge.
				String expected = "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes());
				if (expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
					reply(exchange, 200, "basic ok");
				} else {
					exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
					reply(exchange, 401, "");
				}
			}
		});
		_server.createContext("/digest", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String authorization = exchange.getRequestHeaders().getFirst("Authorization");
				if (authorization != null && isValidDigest(authorization, exchange.getRequestMethod())) {
					_nonceCounts.add(param(authorization, "nc"));
					reply(exchange, 200, "digest ok");
				} else {
					// A query in the URL drops qop from the challenge; otherwise both auth and
					// auth-int are offered.
					exchange.getResponseHeaders().add("WWW-Authenticate", exchange.getRequestURI().getQuery() != null
							? "Digest realm=\"test\", nonce=\"abc123\"" : "Digest realm=\"test\", qop=\"auth,auth-int\", nonce=\"abc123\"");
					reply(exchange, 401, "");
				}
			}
		});
		_server.createContext("/chunked", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Length 0 makes the JDK server send the body chunked, here written in three
				// flushed parts.
				exchange.sendResponseHeaders(200, 0);
				OutputStream out = exchange.getResponseBody();
				for (int i = 0; i < 3; i++) {
					out.write(("part" + i + ";").getBytes());
					out.flush();
				}
				out.close();
			}
		});
		_server.start();
	}

	@After
	public void stopServer() {
		_server.stop(0);
	}

	@Test
	public void getGivesStatusAndBody() throws Exception {
		HttpConnection connection = get("/plain", null);
		assertEquals(200, connection.getStatus());
		assertEquals("hello", body(connection));
		// An empty path requests the root, for which no context exists.
		assertEquals(404, get("", null).getStatus());
	}

	@Test
	public void authenticationAnswersTheChallenge() throws Exception {
		HttpConnection basic = get("/basic", new BasicUserInfo("alice", "secret"));
		assertEquals(200, basic.getStatus());
		assertEquals("basic ok", body(basic));

		DigestUserInfo user = new DigestUserInfo("alice", "secret");
		HttpConnection first = get("/digest", user);
		assertEquals(200, first.getStatus());
		assertEquals("digest ok", body(first));
		HttpConnection second = get("/digest", user);
		assertEquals(200, second.getStatus());
		body(second);
		// isValidDigest only accepts the qop=auth form, so this request passes only if the client
		// answers a challenge without qop in that form too.
		HttpConnection withoutQop = get("/digest?rfc2069", user);
		assertEquals(200, withoutQop.getStatus());
		body(withoutQop);
		// Only passing requests are recorded, not the 401 rounds, so three passes under one user
		// give counts one to three in eight hex digits.
		assertEquals("[00000001, 00000002, 00000003]", _nonceCounts.toString());
	}

	@Test
	public void aContinueBeforeTheChallengeIsReadOnce() throws Exception {
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		final int[] connections = new int[1];
		Thread serving = new Thread() {
			public void run() {
				try {
					while (true) {
						Socket socket = server.accept();
						// Counts accepted connections; the test expects one, so every exchange
						// must stay on the first socket.
						connections[0]++;
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						for (String line = in.readLine(); line != null; line = in.readLine()) {
							String requestLine = line;
							// Skips header lines up to the blank line; request bodies are not
							// read.
							while (line != null && line.length() > 0) {
								line = in.readLine();
							}
							// An OPTIONS request gets a 100 Continue and then a 401 with a
							// five-byte body in one write; any other request gets 200 with the
							// body ok.
							socket.getOutputStream().write((requestLine.startsWith("OPTIONS")
									? "HTTP/1.1 100 Continue\r\n\r\nHTTP/1.1 401 Unauthorized\r\n"
									+ "WWW-Authenticate: Basic realm=\"test\"\r\nContent-Length: 5\r\n\r\nnope!"
									: "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok").getBytes());
						}
					}
				} catch (java.io.IOException e) {
					// the server socket is closed
				}
			}
		};
		serving.start();
		try {
			URL url = new URL("http://127.0.0.1:" + server.getLocalPort() + "/x");
			HttpConnection connection = new HttpConnection(url, new BasicUserInfo("alice", "secret"), 5000, -1, -1, -1, -1);
			connection.setMethod(HttpConstants.GET);
			connection.sendRequest();
			connection.receiveResponse();
			assertEquals(200, connection.getStatus());
			assertEquals("ok", body(connection));
			assertEquals(1, connections[0]);
		} finally {
			// Closing the server socket makes accept throw, which ends the serving thread.
			server.close();
		}
	}

	@Test
	public void chunkedBodyIsReadWhole() throws Exception {
		HttpConnection connection = get("/chunked", null);
		assertEquals(200, connection.getStatus());
		assertEquals("part0;part1;part2;", body(connection));
	}

	private HttpConnection get(String path, UserInfo user) throws Exception {
		URL url = new URL("http://127.0.0.1:" + _server.getAddress().getPort() + path);
		HttpConnection connection = new HttpConnection(url, user, 5000, -1, -1, -1, -1);
		connection.setMethod(HttpConstants.GET);
		connection.sendRequest();
		connection.receiveResponse();
		return connection;
	}

	private static String body(HttpConnection connection) throws Exception {
		InputStream in = connection.getResponseInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		connection.disconnent();
		return out.toString();
	}

	private static void reply(HttpExchange exchange, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes();
		// For the JDK server, -1 means no body and 0 would mean chunked, so an empty body is sent
		// as -1.
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			exchange.getResponseBody().write(bytes);
		}
		exchange.close();
	}

	private static boolean isValidDigest(String authorization, String method) {
		String ha1 = md5("alice:test:secret");
		// HA1 hashes user, realm and password, HA2 the method and URI; the response hashes HA1,
		// nonce, nc, cnonce, auth and HA2, joined by colons.
		String ha2 = md5(method + ":" + param(authorization, "uri"));
		String expected = md5(ha1 + ":" + param(authorization, "nonce") + ":" + param(authorization, "nc")
				+ ":" + param(authorization, "cnonce") + ":auth:" + ha2);
		return expected.equals(param(authorization, "response"));
	}

	private static String param(String header, String name) {
		// The leading space or comma keeps nonce from matching inside cnonce; the quote is
		// optional because nc is unquoted, and the value ends at a quote or comma. Returns null
		// when the parameter is absent.
		Matcher matcher = Pattern.compile("[ ,]" + name + "=\"?([^\",]*)").matcher(header);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("8859_1"));
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// Masking with 0xff turns a negative byte into 0 to 255 before formatting, so byte -1
			// becomes ff.
			hex.append(String.format("%02x", Integer.valueOf(digest[i] & 0xff)));
		}
		return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
