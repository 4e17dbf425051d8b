/* Stand-in for the device platform's system interface failure. */
package com.fenrovex.meap.service.sis;

public class SISException extends Exception {
}
