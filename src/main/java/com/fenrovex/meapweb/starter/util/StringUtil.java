package com.fenrovex.meapweb.starter.util;

import com.fenrovex.security.crypt.Digest;
import com.fenrovex.security.crypt.digests.MD5Digest;
import com.fenrovex.security.util.encoders.Hex;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * This class is utility class to operate a character string.
 */
public class StringUtil {

	/**
	 * The byte order mark of UTF - 8
	 */
	private static final String UTF_BOM = "\uFEFF";

	/**
	 * UTF-8 character encoding name
	 */
	private static final String CONST_UTF_8 = "UTF-8";

	/**
	 * Minimum Surrogate character
	 */
	private static final char MIN_SURROGATE = '\uD800';

	/**
	 * Maximum Surrogate character
	 */
	private static final char MAX_SURROGATE = '\uDFFF';

	/**
	 * Executes the code change of the string from ISO-8859-1 to UTF-8.
	 *
	 * @param string
	 *            String of the conversion origin(ISO-8859-1).
	 * @return String after conversion(UTF-8)
	 */
	public String changeISOToUTF8(String string) {
		// Do not perform changeISOToUTF8 if string is null.
		if (string == null) {
			// Null passes through unchanged.
			return null;
		}

		// Each char is taken as one byte (chars above U+00FF become '?') and the bytes are decoded
		// as UTF-8. For example, "Ã©" (C3 A9) becomes "é", and invalid sequences become U+FFFD.
		try {
			// Execute the code change from ISO-8859-1 to UTF-8.
			return new String(string.getBytes("ISO-8859-1"), CONST_UTF_8);

		} catch (UnsupportedEncodingException e) {
			// NO_I18N
			// If an error occurs when converting processing,
			// the program is not operated normally. Therefore,
			// throw an IllegalStateException.
			String errorMessage = new StringBuffer()
					.append("StringUtil-changeISOToUTF8 error. UnsupportedEncodingException-")
					.append(e.getMessage()).toString();
			// Both charsets must exist on every Java platform, so this branch is not expected to
			// run.
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Deletes the BOM string included in the beginning of the string. When
	 * String starts with BOM in detail.
	 *
	 * @param string
	 *            Deletion origin string.
	 * @return Remaining strings (without BOM)
	 */
	public String removeUTF8BOM(String string) {
		
		// If the beginning of the string is BOM, deletes the BOM string.
		if (string != null && string.startsWith(UTF_BOM)) {
			// The BOM is one char, and only a single leading BOM is removed.
			string = string.substring(1);
		}
		return string;
	}

	/**
	 * Checks the length of the string. The number of bytes of an input string
	 * is not 0 bytes or is shorter than checking length.
	 *
	 * @param inputString
	 *            string to check the length
	 * @param length
	 *            Checking length
	 * @param locale
	 *            Locale
	 * @return true:Normality(The length of the string is effective.), false:
	 *         Length of check error
	 */
	public boolean checkLength(String inputString, int length,
			Locale locale) {
		// Acquires the length of the string.
		int byteNum = getLengthString(inputString, locale);

		// If the number of bytes of the string is not 0 bytes or is shorter
		// than checking length, returns true.
		// It returns false when the number of bytes of the string is 0 bytes or
		// is longer than checking length.
		if ((1 <= byteNum) && (byteNum <= length)) {
			// The range 1..length is inclusive. Null or empty input counts as 0 and fails. In a
			// Japanese locale "日本" counts 4, so it fails a limit of 3.
			return true;
		} else {
			return false;
		}

	}

	/**
	 * URL correctness check. It checks a certain URL character string whether
	 * it is correct as URL or not.
	 *
	 * @param serverUrl
	 *            URL of the inspection object
	 * @return Check result(true:correct, false:wrong)
	 */
	public boolean isUrlCorrect(String serverUrl) {

		// serverUrl must not be null, since indexOf is called on it directly. Only these
		// characters are rejected; spaces and anything else pass.
		char[] compList = new char[] { '\"', '|', '`', '<', '>', '{', '}', '^',
				'\\', '\u00a5' };

		for (int i = 0; i < compList.length; i++) {
			// Character included in a certain URL is compared to character list
			// which is not allowed to continue processing
			// if applicable character will be found, it returns false
			if (serverUrl.indexOf(compList[i]) != -1) {
				return false;
			}
		}
		// Return a true value
		return true;
	}

	/**
	 * Check whether inputString includes a Surrogate character or not.
	 *
	 * @param inputString
	 *            Input string
	 * @return true:The Surrogate it includes.,false:The Surrogate not
	 *         included.
	 */
	public boolean isIncludeSurrogate(String inputString) {
		if (inputString == null) {
			return false;
		}
		for (int i = 0; i < inputString.length(); i++) {
			// Each UTF-16 unit is tested, so any character outside the BMP, and any lone
			// surrogate, makes this true.
			if (isSurrogateChar(inputString.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Obtain a number of string.
	 *
	 * @param inputString
	 *            Input string
	 * @param locale
	 *            Local information
	 * @return Number of the length
	 */
	private int getLengthString(String inputString, Locale locale) {
		// If inputString is not null, the number of bytes is counted.
		// Otherwise, it returns 0.
		if (inputString == null) {
			return 0;
		}
		// Weights: printable ASCII, U+00A1..U+00FF, half-width katakana, CR and LF count 1.
		// Everything else, tab and U+007F..U+00A0 included, counts 2, except CP1252 specials
		// outside a JCK locale. For example, "€5" counts 2 in English and 3 in Japanese.
		char ch = 0x00;
		// Byte number of the character string
		int countStr = 0;

		// The number of characters is counted
		for (int i = 0; i < inputString.length(); i++) {
			ch = inputString.charAt(i);
			// locale is only read for characters in the final branch, so a null locale fails only
			// on such input.
			if (('\u0020' <= ch && ch <= '\u007e')
					|| ('\u00a1' <= ch && ch <= '\u00ff')) {
				// For a 1-byte character
				// (Between "0x20 and 0x7e", and between "0xa1 to 0xff" of
				// ISO8859-1 characters)
				countStr = countStr + 1;
			} else if ('\uff61' <= ch && ch <= '\uff9f') {
				// For a 1-byte character (between "0xff61-0xff9f")
				countStr = countStr + 1;
			} else if (('\n' == ch) || ('\r' == ch)) {
				// The line termination characters are counted as 1-byte
				// characters.
				countStr = countStr + 1;
			} else {
				// Other characters
				if (isLangJCKT(locale)) {
					// Japanese, Chinese, or Korean languages
					countStr = countStr + 2;
				} else if (isSpecialHarfSize(ch)) {
					// CP1252's special characters
					countStr = countStr + 1;
				} else {
					// Other languages (including the 2-byte characters of
					// the Unicode)
					countStr = countStr + 2;
				}
			}
		}
		return countStr;
	}

	/**
	 * Checks whether the language is Japanese, Chinese, or Korean.
	 *
	 * @param locale
	 *            Information of local
	 * @return true:At the time of Japanese, Chinese, or Korean, false:The
	 *         language other than Japanese, Chinese, or Korean
	 */
	private boolean isLangJCKT(Locale locale) {
		// Gets a language of the current display.
		String language = locale.getLanguage();

		// Determines whether the current display language is Japanese, Chinese,
		// or Korean.
		if ((Locale.JAPAN.getLanguage().equals(language))
				|| (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language))
				|| (Locale.TRADITIONAL_CHINESE.getLanguage().equals(language))
				|| (Locale.KOREAN.getLanguage().equals(language))) {
			// Only the language code is compared and country is ignored. Both Chinese constants
			// share "zh", so any Chinese locale matches.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks it is a 1-byte special character or not
	 *
	 * inputChar Character under inspection
	 *
	 * @return true:1-byte special character, false:characters other than 1-byte
	 *         special character
	 */
	private static boolean isSpecialHarfSize(char inputChar) {

		// If it corresponds to CP1252's special characters(1 byte), true is
		// output.
		// Otherwise, false is output.

		if ('\u201A' == inputChar // SINGLE LOW-9 QUOTATION MARK
				|| '\u20AC' == inputChar // EURO SIGN
				|| '\u0192' == inputChar // LATIN SMALL LETTER F WITH HOOK
				|| '\u201E' == inputChar // DOUBLE LOW-9 QUOTATION MARK
				|| '\u2026' == inputChar // HORIZONTAL ELLIPSIS
				|| '\u2020' == inputChar // DAGGER
				|| '\u2021' == inputChar // DOUBLE DAGGER
				|| '\u02C6' == inputChar // MODIFIER LETTER CIRCUMFLEX ACCENT
				|| '\u2030' == inputChar // PER MILLE SIGN
				|| '\u0160' == inputChar // LATIN CAPITAL LETTER S WITH CARON
				|| '\u2039' == inputChar // LEFT-POINTING SINGLE GUILLEMET
				|| '\u0152' == inputChar // LATIN CAPITAL LIGATURE OE
				|| '\u017D' == inputChar // LATIN CAPITAL LETTER Z WITH CARON
				|| '\u2018' == inputChar // LEFT SINGLE QUOTATION MARK
				|| '\u2019' == inputChar // RIGHT SINGLE QUOTATION MARK
				|| '\u201C' == inputChar // LEFT DOUBLE QUOTATION MARK
				|| '\u201D' == inputChar // RIGHT DOUBLE QUOTATION MARK
				|| '\u2022' == inputChar // BULLET
				|| '\u2013' == inputChar // EN DASH
				|| '\u2014' == inputChar // EM DASH
				|| '\u02DC' == inputChar // SMALL TILDE
				|| '\u2122' == inputChar // TRADE MARK SIGN
				|| '\u0161' == inputChar // LATIN SMALL LETTER S WITH CARON
				|| '\u203A' == inputChar // SINGLE RIGHT-POINTING ANGLE QUOTATION
				                         // MARK
				|| '\u0153' == inputChar // LATIN SMALL LIGATURE OE
				|| '\u017E' == inputChar // LATIN SMALL LETTER Z WITH CARON
				|| '\u0178' == inputChar) { // LATIN CAPITAL LETTER Y WITH
			                                // DIAERESIS

			return true;
		} else {
			// These are the characters CP1252 places in 0x80..0x9F.
			return false;
		}

	}

	/**
	 * Checks the Surrogate character
	 *
	 * @param	s Input character
	 * @return	true:The Surrogate character,false:Surrogate Character other than
	 */
	private boolean isSurrogateChar(char s) {
		// The inclusive range covers both high and low surrogates.
		return s >= MIN_SURROGATE
			&& s <= MAX_SURROGATE;
	}

	/**
	 * Converts HEX value of original string to MD5Digest.
	 *
	 * @param value HEX value of original string.
	 * @return MD5Digest hash value.
	 */
	public static String getHashValue(String value) {
		// If the string is null, returns null.
		if (value == null) {
			// A non-null value must be hex. A decode or initialization failure returns an empty
			// string, while null input returns null.
			return null;
		}

		// Generate an instance of MD5Digest.
		Digest digest = new MD5Digest();
		// MD5 gives 16 bytes, so the result is 32 hex characters.
		byte[] resBuf = new byte[digest.getDigestSize()];
		try {
			// Initialization.
			if (!digest.init()) {
				throw new Exception("MD5 failing initialization");
			}
			// Decode the string.
			byte[] bytes = Hex.decode(value);
			// Execute MD5Digest.
			digest.update(bytes, 0, bytes.length);
			digest.doFinal(resBuf, 0);
		} catch (Exception e) {
			// On failure, returns an empty string.
			return "";
		}
		// Encode and return the string.
		return new String(Hex.encode(resBuf));
	}

}
