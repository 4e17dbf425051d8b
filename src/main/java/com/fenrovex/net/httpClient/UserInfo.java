package com.fenrovex.net.httpClient;

/**
 * User ID and password for HTTP authentication, with the Digest nonce count
 * of the requests made with them.
 */
public class UserInfo
{
	private final String _id;

	private final String _passwd;

	/** Nonce count of the next Digest request. */
	private int _acessCounter = 1;

	public UserInfo(final String id, final String passwd)
	{
		_id = id;
		_passwd = passwd;
	}

	public String getID()
	{
		return _id;
	}

	public String getPasswd()
	{
		return _passwd;
	}

	/**
	 * Returns the nonce count as eight hexadecimal digits.
	 */
	public synchronized String getAcessCount()
	{
		String count = Integer.toHexString(_acessCounter);
		return "00000000".substring(count.length()) + count;
	}

	/**
	 * Counts up the nonce count after a Digest request.
	 */
	public synchronized void upAcessCounter()
	{
		_acessCounter++;
	}
}
