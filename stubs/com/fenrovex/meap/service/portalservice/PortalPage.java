/* Stand-in for the device's Remote UI portal page /rps: asks for the sign-in credentials (HTTP
   Basic) and lists the links registered with the PortalService. */
package com.fenrovex.meap.service.portalservice;

import com.fenrovex.meap.service.login.RemoteLoginService;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PortalPage extends HttpServlet {

	private PortalService _portalService;

	public PortalPage(PortalService portalService) {
		_portalService = portalService;
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		if (RemoteLoginService.getUserName(req) == null) {
			res.setHeader("WWW-Authenticate", "Basic realm=\"Remote UI\"");
			res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}
		res.setContentType("text/html; charset=UTF-8");
		PrintWriter out = res.getWriter();
		out.println("<html><head><title>Remote UI Portal</title></head><body><h1>Remote UI Portal</h1><ul>");
		PortalRegistration[] links = _portalService.getRegistrations();
		for (int i = 0; i < links.length; i++) {
			out.println("<li><a href=\"" + links[i].getUrl() + "/\">" + links[i].getTitle() + "</a></li>");
		}
		out.println("</ul></body></html>");
	}
}
