package com.fenrovex.xml.stream.common.algorithm;

import java.io.IOException;
import java.io.Writer;

/**
 * Encodes an {@code int[]} as the {@code int} conversion of its items
 * separated by a single space.
 */
public class IntArrayEncoder extends ArrayEncoderInterface {
    /**
     * The {@code encode} method encodes the {@code int[]} content.
     * @throws java.io.IOException
     * @param writer
     * @param content
     */
    public void encode(Writer writer, Object content) throws IOException {
        int[] array =(int[]) content;
        // An empty array writes nothing. n items get n - 1 single-space delimiters, none after the
        // last. Content that is not an int[] fails the cast.
        if( array.length > 0 ){
            int cptr=0;
            for(; cptr < array.length-1; cptr++){
                writer.write(TypeEncoder.encodeInt(array[cptr]));
                writer.write(DELIMITOR);
            }
            writer.write(TypeEncoder.encodeInt(array[cptr]));
        }
    }
}
