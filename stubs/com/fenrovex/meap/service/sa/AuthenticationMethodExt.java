/* Stand-in for the device platform's authentication method; only named as a type. */
package com.fenrovex.meap.service.sa;

public class AuthenticationMethodExt {
}
