package com.fenrovex.xml.stream;

import com.fenrovex.xml.stream.impl.XMLInputFactoryImpl;

import java.io.InputStream;
import java.io.Reader;

/**
 * Defines an abstract implementation of a factory for getting XMLStreamReaders
 */

public abstract class XMLInputFactory
{

  /**
   * Property used to set whether or not you want Namespace processing
   */
  public static final String IS_NAMESPACE_AWARE = "com.fenrovex.xml.stream.isNamespaceAware";

  /**
   * Property used to set the number of characters desired to split large chunks of XMLStreamReader.getText();
   */

  public static final String SET_SPLITTING_CHARACTERS_SIZE = "com.fenrovex.xml.stream.setSplittingCharactersSize";
  
  /**
   * Protected constructor for use by subclasses
   */
  protected XMLInputFactory()
  {
  }

  /**
   * Create a new instance of the factory.
   *
   * @throws FactoryConfigurationError if an instance of this factory cannot be loaded
   */
  
  public static XMLInputFactory newInstance()
    throws FactoryConfigurationError
  {
    // Always builds a new XMLInputFactoryImpl; no provider lookup happens, so each call returns a
    // separate instance.
    return new XMLInputFactoryImpl();
  }


  public abstract XMLStreamReader createXMLStreamReader(InputStream stream)
    throws XMLStreamException;

  
  /**
   * The encoding applies to the byte stream; the Reader form takes characters already decoded.
   */
  public abstract XMLStreamReader createXMLStreamReader(InputStream stream, String encoding)
    throws XMLStreamException;

  public abstract XMLStreamReader createXMLStreamReader(Reader stream)
    throws XMLStreamException;


  /**
   * Typed creators declare only TypedXMLStreamException, unlike the plain creators above, which
   * declare XMLStreamException.
   */
  public abstract TypedXMLStreamReader createTypedXMLStreamReader(InputStream stream)
    throws TypedXMLStreamException;

  public abstract TypedXMLStreamReader createTypedXMLStreamReader(InputStream stream,String encoding)
    throws TypedXMLStreamException;

  public abstract TypedXMLStreamReader createTypedXMLStreamReader(Reader stream)
    throws TypedXMLStreamException;


  public abstract Object getProperty(String name) throws IllegalArgumentException;

    
  public abstract boolean isPropertySupported(String name);

  
  /**
   * Property names are the string constants above, such as IS_NAMESPACE_AWARE; declares
   * IllegalArgumentException for names it rejects.
   */
  public abstract void setProperty(String name,
				   Object value) throws IllegalArgumentException;


}
