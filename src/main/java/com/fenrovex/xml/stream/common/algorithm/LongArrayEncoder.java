package com.fenrovex.xml.stream.common.algorithm;

import java.io.IOException;
import java.io.Writer;

/**
 * Encodes a {@code long[]} as the {@code long} conversion of its items
 * separated by a single space.
 */
public class LongArrayEncoder extends ArrayEncoderInterface {
    /**
     * The {@code encode} encodes the {@code long[]} content.
     * @param writer
     * @throws java.io.IOException
     * @param content
     */
    public void encode(Writer writer, Object content) throws IOException {
        long[] array =(long[]) content;
        // An empty array writes nothing. n items get n - 1 single-space delimiters, none after the
        // last. Content that is not a long[] fails the cast.
        if( array.length > 0 ){
            int cptr=0;
            for(; cptr < array.length-1; cptr++){
                writer.write(TypeEncoder.encodeLong(array[cptr]));
                writer.write(DELIMITOR);
            }
            writer.write(TypeEncoder.encodeLong(array[cptr]));
        }
    }
}
