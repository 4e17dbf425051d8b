/* Stand-in for the device platform's 8-bit code set string; only named as a type. */
package com.fenrovex.meap.cpca.data;

public class String8CodeSet {
}
