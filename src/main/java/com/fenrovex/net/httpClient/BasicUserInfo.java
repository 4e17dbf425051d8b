/*
 * UserInfo subtype that hands the user ID and password to the parent constructor.
 */
package com.fenrovex.net.httpClient;

public class BasicUserInfo extends UserInfo
{

	public BasicUserInfo(final String userID, final String password)
	{
		super(userID, password);
	}

}
