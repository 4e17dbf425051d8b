/*
 * UserInfo subtype that hands the user ID and password to the parent constructor.
 */
package com.fenrovex.net.httpClient;

public class DigestUserInfo extends UserInfo
{

	public DigestUserInfo(final String userID, final String password)
	{
		super(userID, password);

	}

}
