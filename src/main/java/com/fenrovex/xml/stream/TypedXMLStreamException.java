package com.fenrovex.xml.stream;

/**
 * Implementation of {@link XMLStreamException} that is thrown
 * when error occurs during processing of typed events/data;
 * most notably when typed accessed call
 * fails because of conversion problems. 
 *
 */

public class TypedXMLStreamException extends XMLStreamException
{

  /**
   * Textual content that has caused the problem.
   */

  protected String characterData;

  public TypedXMLStreamException(String characterData)
  {
    // The offending text doubles as the message, so getMessage and getCharacterData both carry it.
    super(characterData);
    this.characterData = characterData;
  }

  public TypedXMLStreamException(String msg, String characterData)
  {
    super(msg);
    this.characterData = characterData;
  }

  public TypedXMLStreamException(Throwable th, String characterData)
  {
    super(th);
    this.characterData = characterData;
  }

  public TypedXMLStreamException(String msg, Throwable th, String characterData)
  {
    super(msg, th);
    this.characterData = characterData;
  }

  public TypedXMLStreamException(String msg, Location location, Throwable th, String characterData)
  {
    super(msg, location, th);
    this.characterData = characterData;
  }

  /**
   * Package-private, so only classes in this package can build one from a message and location
   * without a cause.
   */
  TypedXMLStreamException(String msg, Location location, String characterData)
  {
    super(msg, location);
    this.characterData = characterData;
  }

  public String getCharacterData()
  {
    return characterData;
  }

}
