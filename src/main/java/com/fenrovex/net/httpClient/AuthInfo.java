/*
 * Parses an HTTP authentication challenge into name/value pairs and, together with a user's ID and
 * password, turns it into an Authorization header value. getAuthInfo splits the challenge with
 * toArrays, rejects challenges it cannot answer, picks Basic or Digest and the realm, and keeps
 * the parsed pairs in the new instance. toString then returns either "Basic " plus Base64 of
 * id:password, or a Digest reply with qop=auth, MD5 hashes and a fresh random cnonce. The shared
 * UserInfo supplies the nonce count, which toString reads for both the hash and the header and
 * then updates through upAcessCounter.
 */
package com.fenrovex.net.httpClient;

import com.fenrovex.net.httpClient.util.Base64Encoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class AuthInfo
{

	static public final int		BASIC						= 0;
	static public final int		DIGEST						= 1;

	static public final String	S_AUTH_TYPE					= "authType";

	static public final String	S_DIGEST					= "Digest";
	static public final String	S_BASIC						= "Basic";

	static public final String	S_REALM						= "realm";
	static public final String	S_QOP						= "qop";
	static public final String	S_NONCE						= "nonce";
	static public final String	S_OPAQUE					= "opaque";
	static public final String	S_CNONCE					= "cnonce";
	static public final String	S_NC						= "nc";
	static public final String	S_URI						= "uri";
	static public final String	S_AUTH						= "auth";
	

	static public final String	S_EQUAL						= "=";
	static public final String	S_DQ						= "\"";
	static public final String	S_SP						= " ";
	static public final String	S_COMMA						= ",";

	static public final String	S_USERNAME					= "username";
	
	static public final String	S_RESPONSE					= "response";
	static public final String	S_ALGORITHM					= "algorithm=\"MD5\"";

	/**
	 * Lower-case digits, so the digests and the cnonce come out as lower-case hex.
	 */
	private static final char[]	hex							=
		{
			'0', '1', '2', '3',
			'4', '5', '6', '7',
			'8', '9', 'a', 'b',
			'c', 'd', 'e', 'f',
		};

	private int					_type;
	private int					_method;
	private String				_id;
	private String				_passwd;
	private String				_realm;
	private String				_uri;
	/**
	 * Every pair parsed from the challenge, including the authType entry added by toArrays.
	 * toString searches these pairs for nonce and opaque.
	 */
	private HV[]				_infos;
	private UserInfo			_userInfo;
	/**
	 * One SecureRandom per instance, used only to make cnonce values.
	 */
	private Random              _random;


	public static AuthInfo getAuthInfo(
		final UserInfo userInfo, 
		final String uri,
		final int method,
		final String authenticate) throws AuthException
	{
		int type = BASIC;
		String realm = null;
		HV[] hvs = toArrays(authenticate);

		for (int i = 0; i < hvs.length; ++i)
		{
			// Refuses a qop list that offers auth-int unless plain auth is also listed. For
			// example, "auth-int" becomes ",auth-int," which does not match and throws, while
			// "auth,auth-int" becomes ",auth,auth-int," which matches and passes.
			if (S_QOP.equalsIgnoreCase(hvs[i]._name))
			{
				String value = hvs[i]._value;
				if (0 <= value.indexOf("auth-int") && !("," + value + ",").matches(".*,\\s*auth\\s*,.*"))
				{
					throw new AuthException();
				}
			}
		}
		// The first authType pair decides the type, and any other scheme value throws. A bare
		// "Basic" challenge has no pairs, so type stays BASIC.
		for (int i = 0; i < hvs.length; ++i)
		{
			if (S_AUTH_TYPE.equalsIgnoreCase(hvs[i]._name))
			{
				if (S_DIGEST.equalsIgnoreCase(hvs[i]._value))
				{
					type = DIGEST;
				}
				else if (S_BASIC.equalsIgnoreCase(hvs[i]._value))
				{
					type = BASIC;
				}
				else
				{
					throw new AuthException();
				}
				break;
			}
		}

		// The first realm pair wins. If the challenge has none, realm stays null.
		for (int i = 0; i < hvs.length; ++i)
		{
			if (S_REALM.equalsIgnoreCase(hvs[i]._name))
			{
				realm = hvs[i]._value;
				break;
			}
		}
		return new AuthInfo(type, userInfo, realm, uri, method, hvs);
	}


	/**
	 * Skips parsing and the qop and type checks; the caller supplies the type, realm and pairs
	 * directly.
	 */
	public static AuthInfo getAuthInfo(
		final int type, 
		final UserInfo userInfo, 
		final String realm, 
		final String uri,
		final int method,
		final HV[] hvs)
	{
		return new AuthInfo(type, userInfo, realm, uri, method, hvs);
	}


	private AuthInfo(final int type, final UserInfo userInfo, final String realm, final String uri, final int method, final HV[] hvs)
	{
		_type       = type;
		_method     = method;
		_userInfo   = userInfo;
		// userInfo must be non-null. The ID and password are read once here, and toString uses
		// these fields instead of asking userInfo again.
		_id         = userInfo.getID();
		_passwd     = userInfo.getPasswd();
		_realm      = realm;
		_uri        = uri;
		_infos      = hvs;
		_random     = new SecureRandom();
	}


	/**
	 * Returns the pairs in the order found, led by an authType pair for a Digest or Basic prefix.
	 * A string that starts with neither scheme throws AuthException.
	 */
	private static HV[] toArrays(final String s) throws AuthException
	{
		String str = s.trim();
		Vector v = new Vector();

		// Only the bare form is compared ignoring case; the prefixed forms below must be spelled
		// exactly "Digest" or "Basic".
		if (str.equalsIgnoreCase(S_BASIC))
		{
			// a bare "Basic" challenge carries no parameters
		}
		else if (str.startsWith(S_DIGEST))
		{
			v.addElement(new HV(S_AUTH_TYPE, S_DIGEST));
			// The +1 skips the one character after the scheme name, normally the separating space.
			str = str.substring(S_DIGEST.length() + 1);
		}
		else if (str.startsWith(S_BASIC))
		{
			v.addElement(new HV(S_AUTH_TYPE, S_BASIC));
			str = str.substring(S_BASIC.length() + 1);
		}
		else
		{
			throw new AuthException();
		}

		HV nowHV = null;
		HV[] hvs = null;
		int para = 0;
		boolean instr = false;
		StringBuffer challenge = new StringBuffer(str);

		// A name runs from the last comma (or the start) to '=', and a value is kept only when it
		// is quoted, so commas inside quotes are ignored and an unquoted pair such as
		// algorithm=MD5 adds nothing. Tracing 'realm="r", nonce="n"' gives ("realm","r"), then the
		// comma moves the start, and " nonce" trims to give ("nonce","n").
		for (int i = 0; i < challenge.length(); ++i)
		{
			if (!instr && challenge.charAt(i) == '=')
			{
				nowHV = new HV(challenge.substring(para, i), "");
				para = i + 1;
			}
			else if (!instr && challenge.charAt(i) == '\"')
			{
				instr = true;
				para = i;
			}
			else if (instr && challenge.charAt(i) == '\"')
			{
				String value = challenge.substring(para + 1, i);
				v.addElement(new HV(nowHV._name.trim(), value.trim()));
				instr = false;
			}
			else if (!instr && challenge.charAt(i) == ',')
			{
				para = i + 1;
			}
		}

		// Copies the Vector into an array, keeping the insertion order.
		int max = v.size();
		int idx = 0;
		hvs = new HV[max];

		for (Enumeration en = v.elements(); en.hasMoreElements();)
		{
			hvs[idx] = (HV) en.nextElement();
			++idx;
		}
		return hvs;
	}


	public String toString()
	{
		String token;
		if (_type == DIGEST)
		{
			String nonce = null;
			String opaque = null;
			String ret;

			for (int i = 0; i < _infos.length; ++i)
			{
				if (S_NONCE.equalsIgnoreCase(_infos[i]._name))
				{
					nonce = _infos[i]._value;
				}
				else if (S_OPAQUE.equalsIgnoreCase(_infos[i]._name))
				{
					opaque = _infos[i]._value;

				}
			}
			try
			{
				byte[] bs = null;
				MessageDigest md5 = null;
				try
				{
					md5 = MessageDigest.getInstance("MD5");
				}
				catch (NoSuchAlgorithmException e)
				{
					return null;
				}
				md5.reset();

				// HA1 is MD5 of id:realm:password and HA2 is MD5 of method:uri, where the method
				// name comes from HttpConstants.METHOD indexed by _method.
				StringBuffer a1 = new StringBuffer();
				a1.append(_id);
				a1.append(":");
				a1.append(_realm);
				a1.append(":");
				a1.append(_passwd);

				StringBuffer a2 = new StringBuffer();
				a2.append(HttpConstants.METHOD[_method]);
				a2.append(":");
				a2.append(_uri);

				// "8859_1" is Java's name for ISO-8859-1, which maps each char to one byte.
				bs = a1.toString().getBytes("8859_1");
				md5.update(bs);
				String ha1 = toHex(md5.digest());
				
				md5.reset();
				bs = a2.toString().getBytes("8859_1");
				md5.update(bs);
				String ha2 = toHex(md5.digest());

				md5.reset();
				
				String cnonce = createCnonce();
				// The response is MD5 of HA1:nonce:nc:cnonce:auth:HA2. The header below writes the
				// same access count as nc, and both reads happen before upAcessCounter is called.
				StringBuffer responseData = new StringBuffer();
				{
					responseData.append(ha1);
					responseData.append(":");
					responseData.append(nonce);
					responseData.append(":");
					responseData.append(_userInfo.getAcessCount());
					responseData.append(":");
					responseData.append(cnonce);
					responseData.append(":");
					responseData.append(S_AUTH);
					responseData.append(":");
					responseData.append(ha2);
				}
				bs = responseData.toString().getBytes("8859_1");
				md5.update(bs);
				String response = toHex(md5.digest());
				md5.reset();

				StringBuffer header = new StringBuffer();
				{
					header.append("Digest");

					header.append(S_SP);

					header.append(S_REALM);
					header.append(S_EQUAL);
					header.append(S_DQ);
					header.append(_realm);
					header.append(S_DQ);
					header.append(S_COMMA);

					header.append(S_USERNAME);
					header.append(S_EQUAL);
					header.append(S_DQ);
					header.append(_id);
					header.append(S_DQ);
					header.append(S_COMMA);

					header.append(S_ALGORITHM);
					header.append(S_COMMA);

					header.append(S_NONCE);
					header.append(S_EQUAL);
					header.append(S_DQ);
					header.append(nonce);
					header.append(S_DQ);
					header.append(S_COMMA);

					header.append(S_URI);
					header.append(S_EQUAL);
					header.append(S_DQ);
					header.append(_uri);
					header.append(S_DQ);
					header.append(S_COMMA);

					header.append(S_QOP);
					header.append(S_EQUAL);
					header.append(S_DQ);
					header.append(S_AUTH);
					header.append(S_DQ);
					header.append(S_COMMA);

					header.append(S_NC);
					header.append(S_EQUAL);
					header.append(S_DQ);
					header.append(_userInfo.getAcessCount());
					header.append(S_DQ);
					header.append(S_COMMA);

					header.append(S_CNONCE);
					header.append(S_EQUAL);
					header.append(S_DQ);
					header.append(cnonce);
					header.append(S_DQ);
					header.append(S_COMMA);

					header.append(S_RESPONSE);
					header.append(S_EQUAL);
					header.append(S_DQ);
					header.append(response);
					header.append(S_DQ);
					// opaque is echoed back only when the challenge carried it.
					if (opaque != null)
					{
						header.append(S_COMMA);
						header.append(S_OPAQUE);
						header.append(S_EQUAL);
						header.append(S_DQ);
						header.append(opaque);
						header.append(S_DQ);
					}

				}
				// Called only after the header is complete, so the count used in the hash and the
				// nc field is the same value.
				_userInfo.upAcessCounter();
				ret = header.toString();
				return ret;
			}
			catch (UnsupportedEncodingException ex)
			{
				return null;
			}
		}
		else
		{
			// The Basic credential is id:password encoded with Base64Encoder, and any encoding
			// failure returns null.
			StringBuffer credentials = new StringBuffer();
			credentials.append(_id);
			credentials.append(":");
			credentials.append(_passwd);

			String encoded = null;
			Base64Encoder encoder = new Base64Encoder();
			try
			{
				encoded = encoder.encode(credentials.toString());
			}
			catch (UnsupportedEncodingException ex)
			{
				return null;
			}
			token = "Basic " + encoded;
			return token;
		}
	}


	/**
	 * Two hex characters per byte. The & 0xf masks off the sign extension from >> on a negative
	 * byte, so 0xA5 (-91) gives 'a' then '5'.
	 */
	private static String toHex(final byte[] bytes)
	{
		StringBuffer result = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; ++i)
		{
			result.append(hex[((bytes[i] >> 4) & 0xf)]);
			result.append(hex[(bytes[i] & 0x0f)]);
		}
		return result.toString();
	}
	
	/**
	 * 8 random bytes become a 16-character hex cnonce.
	 */
	private String createCnonce()
	{
		byte[] cnonce = new byte[8];
		_random.nextBytes(cnonce);
		return toHex(cnonce);
	}

}
