package com.fenrovex.xml.stream.common.algorithm;

import java.io.IOException;
import java.io.Writer;

/**
 * Encodes an {@code Object[]} as the {@code Object.toString} conversion of its items
 * separated by a single space.
 */
public class ObjectArrayEncoder extends ArrayEncoderInterface {
    /**
     * Encodes the {@code Object[]} content.
     * @throws java.io.IOException
     * @param writer
     * @param content
     */
    public void encode(Writer writer, Object content) throws IOException {
        Object[] array =(Object[]) content;
        // An empty array writes nothing. n items get n - 1 single-space delimiters, none after the
        // last. A null item fails at toString().
        if( array.length > 0 ){
            int cptr=0;
            for(; cptr < array.length-1; cptr++){
                writer.write(array[cptr].toString());
                writer.write(DELIMITOR);
            }
            writer.write(array[cptr].toString());
        }
    }
}
