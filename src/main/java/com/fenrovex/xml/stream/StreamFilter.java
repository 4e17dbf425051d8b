package com.fenrovex.xml.stream;

/**
 * The interface for stream filters. A filter that implements
 * this interface can be set on an XMLStreamReader in order to
 * filter out unwanted event from the stream. For example,
 * this interface can be used to return a tree of a particular
 * node in a document by filtering out events outside that node. 
 */

public interface StreamFilter
{
  /**
   * Tests whether or not the specified XMLStreamReader is
   * accepted by this filter. The stream will be advanced to
   * the first event that is accepted by the filter.
   *
   * @param reader the XMLStreamReader to test
   * @return true if the XMLStreamReader is accepted, otherwise
   * returns false
   */
  boolean accept(XMLStreamReader reader);
}
