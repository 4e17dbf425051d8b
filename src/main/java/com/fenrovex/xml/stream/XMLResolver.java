package com.fenrovex.xml.stream;

/**
 * <p>The XMLResolver provides a mechanism for users to
 * override the default mechanism for resolving parsed
 * Entities while reading XML.</p>
 *
 */

public interface XMLResolver
{
  /**
   * Method called to resolve an external entity/external parsed entity
   * encountered in XML content.
   *
   * @param publicID Public ID of the entity to resolve; if any
   * @param systemID System ID of the entity to resolve; if any
   * @param baseURI Reference URI to use for resolving relative system IDs
   *   to complete URLs
   * @param namespace namespace that remains in scope
   *   in context where external parsed entity occurred (if any)
   *
   * @return Object that represents replacement parsed entity to use
   *
   * @throws XMLStreamException to indicate a fatal problem with resolution
   */
  public Object resolveEntity(String publicID,
			      String systemID,
			      String baseURI,
			      String namespace)
    throws XMLStreamException;
}
