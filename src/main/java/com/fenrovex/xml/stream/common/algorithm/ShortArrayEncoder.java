package com.fenrovex.xml.stream.common.algorithm;

import java.io.IOException;
import java.io.Writer;

/**
 * Encodes a {@code short[]} as the {@code short} conversion of its items
 * separated by a single space.
 */
public class ShortArrayEncoder extends ArrayEncoderInterface {
    /**
     * Encode the {@code short[]} content.
     * @throws java.io.IOException
     * @param writer
     * @param content
     */
    public void encode(Writer writer, Object content) throws IOException {
        short[] array =(short[]) content;
        // An empty array writes nothing. n items get n - 1 single-space delimiters, none after the
        // last. Content that is not a short[] fails the cast.
        if( array.length > 0 ){
            int cptr=0;
            for(; cptr < array.length-1; cptr++){
                writer.write(TypeEncoder.encodeShort(array[cptr]));
                writer.write(DELIMITOR);
            }
            writer.write(TypeEncoder.encodeShort(array[cptr]));
        }
    }
}
