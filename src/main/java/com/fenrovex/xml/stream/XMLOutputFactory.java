/*
 * Abstract factory for stream writers: newInstance returns an XMLOutputFactoryImpl, and subclasses
 * create plain or typed writers over a Writer or an OutputStream, with an optional encoding for
 * byte streams, and handle string-keyed properties.
 */
package com.fenrovex.xml.stream;

import com.fenrovex.xml.stream.impl.XMLOutputFactoryImpl;

import java.io.OutputStream;
import java.io.Writer;

/**
 * Defines an abstract implementation of a factory for getting XMLStreamWriters
 */

public abstract class XMLOutputFactory
{


  /**
   * Property names are plain string keys for setProperty, getProperty and isPropertySupported,
   * whose handling is left to the subclass.
   */
  public static final String IS_REPAIRING_NAMESPACES = "com.fenrovex.xml.stream.isRepairingNamespaces";

  /**
   * Set the maximum indexing size for the fast infoset stream writer
   */
  public static final String FASTINFOSET_MAX_INDEXING_SIZE="com.fenrovex.xml.stream.fastinfoset.maxIndexingSize";


  protected XMLOutputFactory()
  {
  }

  /**
   * Nothing is looked up or configured here; each call constructs a new XMLOutputFactoryImpl.
   */
  public static XMLOutputFactory newInstance()
    throws FactoryConfigurationError
  {
    return new XMLOutputFactoryImpl();
  }

  public abstract XMLStreamWriter createXMLStreamWriter(Writer stream)
    throws XMLStreamException;

  public abstract XMLStreamWriter createXMLStreamWriter(OutputStream stream)
    throws XMLStreamException;

  public abstract XMLStreamWriter createXMLStreamWriter(OutputStream stream,
                                                        String encoding)
    throws XMLStreamException;

  public abstract void setProperty(String name,
				   Object value) throws IllegalArgumentException;

  public abstract Object getProperty(String name)
    throws IllegalArgumentException;

  public abstract boolean isPropertySupported(String name);

  /**
   * The typed creators declare TypedXMLStreamException, while the plain ones declare its
   * superclass XMLStreamException.
   */
  public abstract TypedXMLStreamWriter createTypedXMLStreamWriter(OutputStream stream)
    throws TypedXMLStreamException;

  public abstract TypedXMLStreamWriter createTypedXMLStreamWriter(OutputStream stream,
                                                                  String encoding)
    throws TypedXMLStreamException;

  public abstract TypedXMLStreamWriter createTypedXMLStreamWriter(Writer stream)
    throws TypedXMLStreamException;


}
