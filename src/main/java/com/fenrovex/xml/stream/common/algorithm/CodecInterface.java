package com.fenrovex.xml.stream.common.algorithm;

/**
 * This interface provides abstraction over encoding
 * different content types.
 */
public interface CodecInterface {

    /**
     * Encodes an object into its string representation.
     * @param content the content to encode
     * @return the content in string representation
     */
    public String encodeAsString(Object content);

    /**
     * Return the content type.
     * @param object to check for content type
     * @return a integer representation of the content type.
     */
    public int getType(Object object);

    /**
     * Return if the specified type is supported.
     * @param type the integer value of the type to test for
     * @return true if the specified is supported
     */
    public boolean isType(int type);
}
