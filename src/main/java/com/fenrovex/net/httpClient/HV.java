package com.fenrovex.net.httpClient;

/**
 * Name and value of one parameter of an authentication challenge.
 */
class HV
{
	final String _name;

	final String _value;

	HV(final String name, final String value)
	{
		_name = name;
		_value = value;
	}
}
