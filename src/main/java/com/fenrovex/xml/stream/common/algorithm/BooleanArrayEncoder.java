package com.fenrovex.xml.stream.common.algorithm;

import java.io.IOException;
import java.io.Writer;

/**
 * Encodes a {@code boolean[]} as the encoded values of its items
 * separated by a single space.
 */
public class BooleanArrayEncoder extends ArrayEncoderInterface {

    /**
     * Encode boolean[] Array from {@code boolean[]} type.
     * @param writer
     * @throws java.io.IOException
     * @param content
     */
    public void encode(Writer writer, Object content) throws IOException {
        boolean[] array =(boolean[]) content;
        // An empty array writes nothing. n items get n - 1 single-space delimiters, none after the
        // last. Content that is not a boolean[] fails the cast.
        if( array.length > 0 ){
            int cptr=0;
            for(; cptr < array.length-1; cptr++){
                writer.write(TypeEncoder.encodeBoolean(array[cptr]));
                writer.write(DELIMITOR);
            }
            writer.write(TypeEncoder.encodeBoolean(array[cptr]));
        }
    }
}
