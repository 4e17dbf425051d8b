package com.fenrovex.xml.stream.common.algorithm;

import java.io.IOException;
import java.io.Writer;

/**
 * Encodes a {@code float[]} as the {@code float} conversion of its items
 * separated by a single space.
 */
public class FloatArrayEncoder extends ArrayEncoderInterface {
    /**
     * The {@code encode} method encodes the {@code float[]} content.
     * @param writer
     * @throws java.io.IOException
     * @param content
     */
    public void encode(Writer writer, Object content) throws IOException {
        float[] array =(float[]) content;
        // An empty array writes nothing. n items get n - 1 single-space delimiters, none after the
        // last. Content that is not a float[] fails the cast.
        if( array.length > 0 ){
            int cptr=0;
            for(; cptr < array.length-1; cptr++){
                writer.write(TypeEncoder.encodeFloat(array[cptr]));
                writer.write(DELIMITOR);
            }
            writer.write(TypeEncoder.encodeFloat(array[cptr]));
        }
    }
}
