package com.fenrovex.xml.namespace;

import java.util.Iterator;

/**
 * Interface used by the value access methods of the
 * {@link com.fenrovex.xml.stream.XMLStreamReader} interface for
 * namespace processing.
 */
 
public interface NamespaceContext
{

  public String getNamespaceURI(String prefix);

  public String getPrefix(String namespaceURI);

  /**
   * Returns a raw Iterator, so callers must cast each element themselves.
   */
  public Iterator getPrefixes(String namespaceURI);

}
