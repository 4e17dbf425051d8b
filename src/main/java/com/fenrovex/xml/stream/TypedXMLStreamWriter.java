/*
 * Extends the stream writer with overloads that take Java values instead of strings, both for
 * element text and for attribute values. writeCharacters has a scalar and an array form for
 * boolean, byte, short, int, long, float, double and Object. writeAttribute repeats those sixteen
 * value types for each of three ways to name the attribute, which makes sixty-four methods in all.
 * Java overload resolution chooses the method at compile time from the argument types, so the type
 * of the literal or variable a caller passes decides which overload runs.
 */
package com.fenrovex.xml.stream;

public interface TypedXMLStreamWriter extends XMLStreamWriter
{
  /*
   *  Text content writing
   */

  void writeCharacters(boolean value) throws IllegalStateException, TypedXMLStreamException;
  /**
   * writeCharacters(1) binds to the int overload even though 1 fits in a byte, because an int
   * literal is not narrowed for a method argument; a caller must pass (byte) 1 to reach this one.
   */
  void writeCharacters(byte value) throws IllegalStateException, TypedXMLStreamException;
  void writeCharacters(short value) throws IllegalStateException, TypedXMLStreamException;
  void writeCharacters(int value) throws IllegalStateException, TypedXMLStreamException;
  void writeCharacters(long value) throws IllegalStateException, TypedXMLStreamException;
  /**
   * An unsuffixed literal such as 1.5 is a double and binds to the next overload; only 1.5f, or a
   * float variable, binds here.
   */
  void writeCharacters(float value) throws IllegalStateException, TypedXMLStreamException;
  void writeCharacters(double value) throws IllegalStateException, TypedXMLStreamException;
  /**
   * A boxed value such as Integer.valueOf(5) binds here and not to the int overload, because the
   * first resolution phase accepts the widening from Integer to Object before unboxing is tried.
   */
  void writeCharacters(Object value) throws IllegalStateException, TypedXMLStreamException;

  /**
   * A bare null argument matches both boolean[] and Object[], and neither is more specific, so it
   * needs a cast to compile.
   */
  void writeCharacters(boolean[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeCharacters(byte[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeCharacters(short[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeCharacters(int[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeCharacters(long[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeCharacters(float[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeCharacters(double[] value) throws IllegalStateException, TypedXMLStreamException;
  /**
   * Arrays with reference elements, such as Integer[] or String[], land here, while an int[] uses
   * its own overload because a primitive array does not convert to Object[].
   */
  void writeCharacters(Object[] value) throws IllegalStateException, TypedXMLStreamException;


  /*
   *  Attribute writing
   */

  void writeAttribute(String localName, boolean value) throws IllegalStateException, TypedXMLStreamException;
  /**
   * The argument count is what separates the three addressing forms: with two arguments the
   * attribute is named by its local name alone.
   */
  void writeAttribute(String localName, byte value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, short value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, int value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, long value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, float value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, double value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, Object value) throws IllegalStateException, TypedXMLStreamException;

  void writeAttribute(String localName, boolean[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, byte[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, short[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, int[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, long[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, float[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, double[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String localName, Object[] value) throws IllegalStateException, TypedXMLStreamException;


  /**
   * With three arguments the first String is a namespace URI and not a prefix; only the
   * four-argument forms below accept a prefix. For example, writeAttribute(uri, "size", 4) picks
   * the int overload here.
   */
  void writeAttribute(String namespaceURI, String localName, boolean value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, byte value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, short value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, int value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, long value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, float value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, double value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, Object value) throws IllegalStateException, TypedXMLStreamException;

  void writeAttribute(String namespaceURI, String localName, boolean[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, byte[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, short[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, int[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, long[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, float[] value) throws IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String namespaceURI, String localName, double[] value) throws IllegalStateException, TypedXMLStreamException;
  /**
   * Unlike the other namespace forms, this one declares XMLStreamException, the superclass of
   * TypedXMLStreamException, so its callers must handle the wider type.
   */
  void writeAttribute(String namespaceURI, String localName, Object[] value) throws IllegalStateException, XMLStreamException;


  /**
   * The four-argument forms take the prefix, the namespace URI and the local name in that order.
   * They also declare XMLStreamException, which covers the TypedXMLStreamException they list as
   * well.
   */
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, boolean value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, byte value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                   String localName, short value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, int value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, long value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, float value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, double value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  /**
   * Object and Object[] close each addressing form and take boxed or reference values that match
   * no primitive overload.
   */
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, Object value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;

  void writeAttribute(String prefix, String namespaceURI,
                      String localName, boolean[] value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, byte[] value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, short[] value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, int[] value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, long[] value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, float[] value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, double[] value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;
  void writeAttribute(String prefix, String namespaceURI,
                      String localName, Object[] value) throws XMLStreamException, IllegalStateException, TypedXMLStreamException;

}
