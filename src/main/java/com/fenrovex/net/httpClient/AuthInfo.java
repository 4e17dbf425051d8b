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
	private HV[]				_infos;
	private UserInfo			_userInfo;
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
			if (S_QOP.equalsIgnoreCase(hvs[i]._name))
			{
				String value = hvs[i]._value;
				if (0 <= value.indexOf("auth-int") && !("," + value + ",").matches(".*,\\s*auth\\s*,.*"))
				{
					throw new AuthException();
				}
			}
		}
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
		_id         = userInfo.getID();
		_passwd     = userInfo.getPasswd();
		_realm      = realm;
		_uri        = uri;
		_infos      = hvs;
		_random     = new SecureRandom();
	}


	private static HV[] toArrays(final String s) throws AuthException
	{
		String str = s.trim();
		Vector v = new Vector();

		if (str.equalsIgnoreCase(S_BASIC))
		{
			// a bare "Basic" challenge carries no parameters
		}
		else if (str.startsWith(S_DIGEST))
		{
			v.addElement(new HV(S_AUTH_TYPE, S_DIGEST));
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
		StringBuffer stringBuffer0 = new StringBuffer(str);

		for (int i = 0; i < stringBuffer0.length(); ++i)
		{
			if (!instr && stringBuffer0.charAt(i) == '=')
			{
				nowHV = new HV(stringBuffer0.substring(para, i), "");
				para = i + 1;
			}
			else if (!instr && stringBuffer0.charAt(i) == '\"')
			{
				instr = true;
				para = i;
			}
			else if (instr && stringBuffer0.charAt(i) == '\"')
			{
				String v0 = stringBuffer0.substring(para + 1, i);
				v.addElement(new HV(nowHV._name.trim(), v0.trim()));
				instr = false;
			}
			else if (!instr && stringBuffer0.charAt(i) == ',')
			{
				para = i + 1;
			}
		}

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
			String a0 = null;
			String a1 = _uri;
			String a2 = null;
			String a3 = null;
			String ret;

			for (int i = 0; i < _infos.length; ++i)
			{
				if (S_QOP.equalsIgnoreCase(_infos[i]._name))
				{
					a0 = _infos[i]._value;
				}
				else if (S_NONCE.equalsIgnoreCase(_infos[i]._name))
				{
					a2 = _infos[i]._value;
				}
				else if (S_OPAQUE.equalsIgnoreCase(_infos[i]._name))
				{
					a3 = _infos[i]._value;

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

				StringBuffer stringBuffer0 = new StringBuffer();
				stringBuffer0.append(_id);
				stringBuffer0.append(":");
				stringBuffer0.append(_realm);
				stringBuffer0.append(":");
				stringBuffer0.append(_passwd);

				StringBuffer stringBuffer1 = new StringBuffer();
				stringBuffer1.append(HttpConstants.METHOD[_method]);
				stringBuffer1.append(":");
				stringBuffer1.append(a1);

				bs = stringBuffer0.toString().getBytes("8859_1");
				md5.update(bs);
				String a0_modify = toHex(md5.digest());
				
				md5.reset();
				bs = stringBuffer1.toString().getBytes("8859_1");
				md5.update(bs);
				String a1_modify = toHex(md5.digest());

				md5.reset();
				
				String cnonce = createCnonce();
				StringBuffer stringBuffer2 = new StringBuffer();
				{
					stringBuffer2.append(a0_modify);
					stringBuffer2.append(":");
					stringBuffer2.append(a2);
					stringBuffer2.append(":");
					stringBuffer2.append(_userInfo.getAcessCount());
					stringBuffer2.append(":");
					stringBuffer2.append(cnonce);
					stringBuffer2.append(":");
					stringBuffer2.append(S_AUTH);
					stringBuffer2.append(":");
					stringBuffer2.append(a1_modify);
				}
				bs = stringBuffer2.toString().getBytes("8859_1");
				md5.update(bs);
				String a3_modify = toHex(md5.digest());
				md5.reset();

				StringBuffer stringBuffer3 = new StringBuffer();
				{
					stringBuffer3.append("Digest");

					stringBuffer3.append(S_SP);

					stringBuffer3.append(S_REALM);
					stringBuffer3.append(S_EQUAL);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(_realm);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(S_COMMA);

					stringBuffer3.append(S_USERNAME);
					stringBuffer3.append(S_EQUAL);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(_id);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(S_COMMA);

					stringBuffer3.append(S_ALGORITHM);
					stringBuffer3.append(S_COMMA);

					stringBuffer3.append(S_NONCE);
					stringBuffer3.append(S_EQUAL);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(a2);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(S_COMMA);

					stringBuffer3.append(S_URI);
					stringBuffer3.append(S_EQUAL);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(a1);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(S_COMMA);

					stringBuffer3.append(S_QOP);
					stringBuffer3.append(S_EQUAL);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(S_AUTH);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(S_COMMA);

					stringBuffer3.append(S_NC);
					stringBuffer3.append(S_EQUAL);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(_userInfo.getAcessCount());
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(S_COMMA);

					stringBuffer3.append(S_CNONCE);
					stringBuffer3.append(S_EQUAL);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(cnonce);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(S_COMMA);

					stringBuffer3.append(S_RESPONSE);
					stringBuffer3.append(S_EQUAL);
					stringBuffer3.append(S_DQ);
					stringBuffer3.append(a3_modify);
					stringBuffer3.append(S_DQ);
					if (a3 != null)
					{
						stringBuffer3.append(S_COMMA);
						stringBuffer3.append(S_OPAQUE);
						stringBuffer3.append(S_EQUAL);
						stringBuffer3.append(S_DQ);
						stringBuffer3.append(a3);
						stringBuffer3.append(S_DQ);
					}

				}
				_userInfo.upAcessCounter();
				ret = stringBuffer3.toString();
				return ret;
			}
			catch (UnsupportedEncodingException ex)
			{
				return null;
			}
		}
		else
		{
			StringBuffer stringBuffer0 = new StringBuffer();
			stringBuffer0.append(_id);
			stringBuffer0.append(":");
			stringBuffer0.append(_passwd);

			String encoded = null;
			Base64Encoder encoder = new Base64Encoder();
			try
			{
				encoded = encoder.encode(stringBuffer0.toString());
			}
			catch (UnsupportedEncodingException ex)
			{
				return null;
			}
			token = "Basic " + encoded;
			return token;
		}
	}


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
	
	private String createCnonce()
	{
		byte[] temp0 = new byte[8];
		_random.nextBytes(temp0);
		return toHex(temp0);
	}

}
