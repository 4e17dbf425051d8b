package com.fenrovex.xml.stream.common.algorithm;

import java.util.StringTokenizer;

/**
 * <p>
 *  This class handles the decoding of the different primitive data types and arrays.
 * </p>
 */
public class TypeDecoder {

    //
    //---------------------------------------------------------------
    // Decode type methods.
    //---------------------------------------------------------------
    //
    /**
     * Decode a boolean from a string representation.
     * Such that {@code true}, {@code false}, {@code 0} or {@code 1}
     * are Valid {@code boolean} values.
     * @throws NumberFormatException when the specified evaluates to an invalid bolean.
     */
    public static boolean decodeBoolean(String value){
        // Surrounding whitespace is ignored. The accepted forms are exactly true, false, 1 and 0,
        // and they are case-sensitive.
        String tmpValue = value.trim();
        if (!"true".equals(tmpValue) && !"1".equals(tmpValue))
            if ("false".equals(tmpValue) || "0".equals(tmpValue))
                return false;
            else
                throw new NumberFormatException(value);
        return true;
    }


    /**
     * Decode a byte from a string representation.
     * Such that {@code byte} is {@code [-128 and 127]}
     *
     * @param value representation.
     * @return the corresponding {@code byte} value
     * @throws NumberFormatException when the specified SimpleType evaluates to an invalid byte value.
     */
    public static byte decodeByte(String value){
            return Byte.parseByte(value);
    }

    /**
     * Decode a short from a string representation.
     * Such that {@code short} is {@code [-32768 and 32767]}
     * @param value
     * @return the corresponding -32768 to 32767 {@code short} value
     * @throws NumberFormatException when the specified SimpleType evaluates to an invalid short value.
     */
    public static short decodeShort(String value){
            return Short.parseShort(value);
    }

    /**
     * Decode an int from a string representation.
     * Such that {@code int} is  {@code [-2147483648 and 2147483647]}
     * @param value representation.
     * @throws NumberFormatException when the specified SimpleType evaluates to an invalid {@code int} value.
     */
    public static int decodeInt(String value){
            return Integer.parseInt(value);
    }

    /**
     * Decode a long from a string representation.
     * Such that {@code long} is
     * The value space of {@code long}:
     *    {@code -9223372036854775808} to {@code 9223372036854775807}
     *
     * @param value representation.
     * @throws NumberFormatException when the specified SimpleType evaluates to an invalid {@code long} value.
     */
    public static long decodeLong(String value){
            return Long.parseLong(value);
    }

    /**
     * Decode a {@code float} from a string representation.
     *
     * @param value representation.
     * @throws NumberFormatException when the specified SimpleType evaluates to an invalid {@code float} value.
     */
    public static float decodeFloat(String value){
        // The special tokens must match exactly, case-sensitive and untrimmed. Anything else goes
        // to Float.parseFloat, which also accepts forms such as Infinity.
        if( "-INF".equals(value) )
            return Float.NEGATIVE_INFINITY;
        else if( "INF".equals(value) )
            return Float.POSITIVE_INFINITY;
        else if( "NaN".equals(value))
            return Float.NaN;
        else
            return Float.parseFloat(value);
    }

    /**
     * Decode a {@code double} from a string representation.
     *
     * @param value representation
     * @return the corresponding {@code double} value
     * @throws NumberFormatException when the specified SimpleType evaluates to an invalid {@code double} value.
     */
    public static double decodeDouble(String value){

        // Same special tokens as decodeFloat, with the same exact matching.
        if( "-INF".equals(value) )
            return Double.NEGATIVE_INFINITY;
        else if( "INF".equals(value) )
            return Double.POSITIVE_INFINITY;
        else if( "NaN".equals(value))
            return Double.NaN;
        else
            return Double.parseDouble(value);
    }

    /**
     * This methods assumes that the value is already
     * in a {@code String} format, and simply return that value.
     * @param value representation
     */
    public static Object decodeObject(String value){
        return value;
    }

    //
    //---------------------------------------------------------------
    // Decode array methods.
    //---------------------------------------------------------------
    //
    /**
     * Decode a boolean array from a string representation.
     */
    public static boolean[] decodeBooleanArray(String value){
        // Tokens are split on StringTokenizer's default whitespace characters. An empty or
        // all-whitespace value returns null rather than an empty array, and one bad token throws
        // and discards the whole array.
        StringTokenizer tokens = new StringTokenizer(value);
        boolean[] values = null;

        int tokenNum = tokens.countTokens();
        if( tokenNum != 0) {
            values = new boolean[tokenNum];

            for (int i=0; i < values.length; i++)
                values[i]=decodeBoolean(tokens.nextToken());
        }

        return values;
    }

    /**
     * Decode a byte array from a string representation.
     */
    public static byte[] decodeByteArray(String value){
        // Byte arrays are read as Base64 text, not as space-separated numbers like the other array
        // types.
        return decodeBase64(value);
    }

    /**
     * Decode a short array from a string representation.
     */
    public static short[] decodeShortArray(String value){
        StringTokenizer tokens = new StringTokenizer(value);
        int tokenNum = tokens.countTokens();
        short[] values = null;

        if( tokenNum != 0) {
            values = new short[tokenNum];
            for (int i=0; i < values.length; i++)
                values[i]=decodeShort(tokens.nextToken());
        }

        return values;
    }

    /**
     * Decode a {@code int} array from a string representation.
     */
    public static int[] decodeIntArray(String value){
        StringTokenizer tokens = new StringTokenizer(value);
        int tokenNum = tokens.countTokens();
        int[] values = null;

        if( tokenNum != 0) {
            values = new int[tokenNum];
            for (int i=0; i < values.length; i++)
                values[i]=decodeInt(tokens.nextToken());
        }

        return values;
    }

    /**
     * Decode a long array from a string representation.
     */
    public static long[] decodeLongArray(String value){
        StringTokenizer tokens = new StringTokenizer(value);
        int tokenNum = tokens.countTokens();
        long[] values = null;

        if( tokenNum != 0) {
            values = new long[tokenNum];

            for (int i=0; i < values.length; i++)
                values[i]=decodeLong(tokens.nextToken());
        }

        return values;
    }

    /**
     * Decode a {@code float} array from a string representation.
     */
    public static float[] decodeFloatArray(String value){
        StringTokenizer tokens = new StringTokenizer(value);
        int tokenNum = tokens.countTokens();
        float[] values = null;

        if( tokenNum != 0) {
            values = new float[tokenNum];

            for (int i=0; i < values.length; i++)
                values[i]=decodeFloat(tokens.nextToken());
        }
        return values;
    }

    /**
     * Decode a {@code double} array from a string representation.
     */
    public static double[] decodeDoubleArray(String value){
        StringTokenizer tokens = new StringTokenizer(value);
        int tokenNum = tokens.countTokens();
        double[] values = null;

        if( tokenNum != 0) {
            values = new double[tokenNum];

            for (int i=0; i < values.length; i++)
                values[i]=decodeDouble(tokens.nextToken());
        }
        return values;
    }

    /**
     * Decode a {@code Object} array from a string representation.
     */
    public static Object[] decodeObjectArray(String value){
        StringTokenizer tokens = new StringTokenizer(value);
        int tokenNum = tokens.countTokens();
        Object[] values = null;

        if( tokenNum != 0) {
            values = new Object[tokenNum];

            for (int i=0; i < values.length; i++)
                values[i]=tokens.nextToken();
        }
        return values;
    }


    //
    //---------------------------------------------------------------
    // Decode Base64 methods.
    //---------------------------------------------------------------
    //
    /**
     * Decode the byte array from a base64 string representation.
     */
    public static byte[] decodeBase64(String base64String) {

        if(base64String == null) {
            throw new IllegalArgumentException("The base64String is null.");
        }
        int i, count, len;
        char[] ss;
        byte[] binary;

        // The first pass counts only characters that carry data. Whitespace and '=' padding are
        // skipped, so the output length follows from the data characters alone.
        for( len=0, i=0; i < base64String.length(); i++ ) {
            if( (base64String.charAt(i) != ' ')  && (base64String.charAt(i) != '\t') &&
                (base64String.charAt(i) != '\n') && (base64String.charAt(i) != '\r') &&
                (base64String.charAt(i) != '='))
                len ++;
        }

        ss = new char[len];
        for(count=0, i=0; i < base64String.length(); i++) {
            if( (base64String.charAt(i) != ' ')  && (base64String.charAt(i) != '\t') &&
                (base64String.charAt(i) != '\n') && (base64String.charAt(i) != '\r') &&
                (base64String.charAt(i) != '='))
            {
                ss[count] = base64String.charAt(i);
                count++;
            }
        }

        //Every '4' characters of base 64 data translate into '3' bytes of original data
        binary = new byte[len*3/4];

        // Four characters give 3 bytes, three give 2 and two give 1; for example TWE= has len 3,
        // so 2 bytes. Each step is checked against binary.length, so a trailing partial group
        // never reads past the end of ss.
        for( i = 0, count=0; i < ss.length; i += 4 ) {
            if(count>=binary.length)
                break;
            // Worked example for TWFu, where T=19, W=22, F=5 and u=46. Byte one is (19 << 2) +
            // ((22 & 48) >> 4) = 77, 'M'. Byte two is (6 << 4) + (4 >> 2) = 97, 'a'. Byte three is
            // (1 << 6) + 46 = 110, 'n'.
            binary[count++] = (byte)((decodeBase64Char(ss[i]) << 2) + ((decodeBase64Char(ss[i+1])&48) >> 4));
            //The following tests ensure we do not overflow on a trailing partial group
            if(count>=binary.length)
                break;
            binary[count++] = (byte)(((decodeBase64Char(ss[i+1]) & 0xf) << 4) + ((decodeBase64Char(ss[i+2]) & 0x3c) >> 2));
            if(count>=binary.length)
                break;
            binary[count++] = (byte)(((decodeBase64Char(ss[i+2]) & 0x3) << 6)
                                    + decodeBase64Char(ss[i+3]));
        }
        return binary;
    }


    /**
     * Returns the 6-bit value as a char. '>' and '?' have codes 62 and 63, the values of '+' and
     * '/', and any character outside the alphabet decodes as 0.
     */
    private static char decodeBase64Char(char b64char) {

        if ('A' <= b64char && b64char <= 'Z')
            return (char)(b64char - 'A');
        if ('a' <= b64char && b64char <= 'z')
            return (char)(b64char - 'a' + 26);
        if ('0' <= b64char && b64char <= '9')
            return (char)(b64char - '0' + 52);

        if (b64char == '+')
            return '>';
        if (b64char == '/')
            return '?';
        if (b64char == '=')
            return '\0';

        return '\0';
    }

}
