/*
 * Starts the launcher before each test and drives the administrator's settings page at the
 * Application-Id path through HttpClient, which sends Basic credentials whose password equals the
 * user name. Every form post carries the challenge token scraped from an earlier GET of the page,
 * and a post with another value fails without saving. Saved values show up in the page and, after
 * a short delay, in the applet icon's name.
 */
package com.fenrovex.meapweb.starter.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrovex.meap.launcher.Launcher;
import com.fenrovex.meap.service.avs.CAppletAdapter;
import com.fenrovex.meapweb.HttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The administrator's settings page of the Remote UI, through HTTP against the started device.
 */
public class MWSServletTest {

	private Launcher _launcher;

	private String _page;

	@Before
	public void startDevice() throws Exception {
		_launcher = Launcher.start(8000);
		_page = "/" + _launcher.getBundle().getHeaders().get("Application-Id") + "/";
	}

	@After
	public void stopDevice() throws Exception {
		_launcher.stop();
	}

	@Test
	public void adminSeesTheSettingsPage() throws Exception {
		HttpClient page = HttpClient.request(_page, "admin", null, null);
		assertEquals(200, page.status);
		assertTrue(page.body.contains("name=\"firstLine\" value=\"Web Starter\""));
		assertTrue(page.body.contains("name=\"secondLine\" value=\"\""));
		assertTrue(page.body.contains("name=\"topPageUrl\" size=\"60\" value=\"http://www.example.com/\""));
		assertTrue(page.body.contains("name=\"contextRootUrl\" size=\"60\" value=\"http://www.example.com/\""));
		assertTrue(page.body.contains("Device Name: Device01 / Product Name: iR-ADV C5550 / Location: 2F Office"));
		assertTrue(page.body.contains("Login User: admin"));
		assertTrue(page.body.contains("Copyright 2026."));
		// The page carries a non-empty lowercase hexadecimal challenge for the next post.
		assertTrue(challenge(page).length() > 0);
	}

	@Test
	public void adminSavesTheSettings() throws Exception {
		String challenge = challenge(HttpClient.request(_page, "admin", null, null));
		// Form fields are URL-encoded; the two name lines become the applet name joined by a
		// newline.
		HttpClient saved = HttpClient.request(_page, "admin", "challenge=" + challenge
				+ "&firstLine=Portal&secondLine=Two&topPageUrl=http%3A%2F%2Fintra.local%2Ftop.html"
				+ "&contextRootUrl=http%3A%2F%2Fintra.local%2F", null);
		assertTrue(saved.body.contains("Configuration is complete."));
		HttpClient page = HttpClient.request(_page, "admin", null, null);
		assertTrue(page.body.contains("name=\"firstLine\" value=\"Portal\""));
		assertTrue(page.body.contains("name=\"secondLine\" value=\"Two\""));
		assertTrue(page.body.contains("value=\"http://intra.local/top.html\""));
		// The icon name changes after the save returns, so the test polls for up to about five
		// seconds.
		for (int i = 0; i < 50 && !"Portal\nTwo".equals(CAppletAdapter.getLastIcon().getDefaultName()); i++) {
			Thread.sleep(100);
		}
		assertEquals("Portal\nTwo", CAppletAdapter.getLastIcon().getDefaultName());
	}

	@Test
	public void loginRulesRedirectOrRefuse() throws Exception {
		HttpClient anonymous = HttpClient.request(_page, null, null, null);
		assertEquals(302, anonymous.status);
		// Without credentials the page redirects to the /rps path on the launcher's origin.
		assertEquals("http://127.0.0.1:8000/rps", anonymous.location);

		HttpClient user = HttpClient.request(_page, "user", null, null);
		assertTrue(user.body.contains("You do not have the administrator privileges"));
		assertTrue(user.body.contains("name=\"buttonOK\""));
	}

	@Test
	public void invalidValuesAreRefusedWithTheirMessagesAndMarkers() throws Exception {
		String challenge = challenge(HttpClient.request(_page, "admin", null, null));
		// Each field breaks a different rule: empty first line, thirteen-character second line, an
		// ftp URL, and a context root that is not a topmost directory.
		HttpClient refused = HttpClient.request(_page, "admin", "challenge=" + challenge
				+ "&firstLine=&secondLine=ThirteenChars&topPageUrl=ftp%3A%2F%2Fintra.local%2F"
				+ "&contextRootUrl=http%3A%2F%2Fintra.local%2Fa%2Fb", null);
		assertTrue(refused.body.contains("<li>Enter the 1st line of the application name.</li>"
				+ "<li>The 2nd line of the application name is too long.</li>"
				+ "<li>The top page URL must begin with http:// or https://.</li>"
				+ "<li>Enter the URL of the topmost directory of the context root.</li>"));
		// Pieces from split minus one counts the Vali_part markers, one per refused field.
		assertEquals(4, refused.body.split("Vali_part").length - 1);
		assertTrue(HttpClient.request(_page, "admin", null, null).body.contains("value=\"Web Starter\""));
	}

	@Test
	public void wrongChallengeGivesTheCriticalPage() throws Exception {
		// A challenge is issued first, so the post below sends a value that differs from it.
		HttpClient.request(_page, "admin", null, null);
		HttpClient refused = HttpClient.request(_page, "admin", "challenge=0&firstLine=Portal", null);
		assertTrue(refused.body.contains("Error: The configuration failed."));
		// Nothing was saved: the first line still shows its default.
		assertTrue(HttpClient.request(_page, "admin", null, null).body.contains("value=\"Web Starter\""));
	}

	@Test
	public void logoutCancelsTheSessionAndKeepsAirprint() throws Exception {
		String challenge = challenge(HttpClient.request(_page, "admin", null, null));
		HttpClient logout = HttpClient.request(_page, "admin", "logout=on&disp=airprint", null);
		assertEquals(302, logout.status);
		assertEquals("http://127.0.0.1:8000/rps?disp=airprint", logout.location);
		// After logout the next GET gets a different challenge than the one issued before.
		assertTrue(!challenge.equals(challenge(HttpClient.request(_page, "admin", null, null))));
	}

	private static String challenge(HttpClient page) {
		// The pattern allows an empty value; only the first test checks its length.
		Matcher matcher = Pattern.compile("name=\"challenge\" value=\"([0-9a-f]*)\"").matcher(page.body);
		assertTrue(matcher.find());
		return matcher.group(1);
	}
}
