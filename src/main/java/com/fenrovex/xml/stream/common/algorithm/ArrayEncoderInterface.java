package com.fenrovex.xml.stream.common.algorithm;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * <p>
 *  This class provides abstraction over the encoding for different primitive data type arrays.
 * </p>
 */
public abstract class ArrayEncoderInterface {

    //
    //----------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------
    //
    /**
     * delimitor constant is ' ' (space).
     */
    public static final String DELIMITOR = " ";


    //
    //----------------------------------------------------------------
    // Encoders
    //----------------------------------------------------------------
    //
    /**
     * Encode the content into the specified writer.
     * @throws java.io.IOException
     * @param content
     * @param writer
     */
    abstract public void encode(Writer writer, Object content) throws IOException;

    /**
     * Encode the content into a string and return it.
     * @param content
     * @return the content in string representation, or null if encoding failed
     */
    public String encodeAsString(Object content) {
        // StringWriter does not throw IOException itself, so null comes back only when a
        // subclass's encode throws.
        StringWriter writer = new StringWriter();

        try {
            encode(writer, content);
        } catch (IOException e) {
            return null;
        }
        return writer.toString();
    }
}
