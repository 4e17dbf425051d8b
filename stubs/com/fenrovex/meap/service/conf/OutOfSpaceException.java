/* Stand-in for the device platform's "configuration storage is full". */
package com.fenrovex.meap.service.conf;

public class OutOfSpaceException extends Exception {
}
