package com.fenrovex.xml.stream;

/**
 * <p>Provides information about the location of an
 * event in an XMLStream.
 */

public interface Location
{
  /**
   * Return the line number where the current event ends,
   * returns -1 if none is available.
   * @return the current line number
   */
  public int getLineNumber();

  /**
   * Return the column number where the current event ends,
   * returns -1 if none is available.
   * @return the current column number
   */
  public int getColumnNumber();

  /**
   * Return the byte or character offset into the input source this location
   * is pointing to. If the input source is a file or a byte stream then
   * this is the byte offset into that stream, but if the input source is
   * a character media then the offset is the character offset.
   * Returns -1 if there is no offset available.
   * @return the current offset
   */
  public int getCharacterOffset();

  /**
   * Return the public ID of the XML
   * @return the public ID, or null if not available
   * @see #getSystemId
   */
  public String getPublicId() throws XMLStreamException;

  /**
   * Return the system ID of the XML
   * @return the system ID, or null if not available
   * @see #getPublicId
   */
  public String getSystemId() throws XMLStreamException;
}
