/*
 * Extends the stream reader with accessors that turn character data into Java values, taken either
 * from the current text content or from the attribute at a given index. Both groups give boolean,
 * byte, short, int, long, float, double and Object a scalar and an array accessor, which makes
 * thirty-two methods. Conversion problems are declared as TypedXMLStreamException, which keeps the
 * offending text available through getCharacterData.
 */
package com.fenrovex.xml.stream;

public interface TypedXMLStreamReader extends XMLStreamReader
{
  /*
   *  Text content access
   */

  boolean getTextAsBoolean() throws TypedXMLStreamException, IllegalStateException;

  byte getTextAsByte() throws TypedXMLStreamException, IllegalStateException;

  short getTextAsShort() throws TypedXMLStreamException, IllegalStateException;

  int getTextAsInt() throws TypedXMLStreamException, IllegalStateException;

  long getTextAsLong() throws TypedXMLStreamException, IllegalStateException;

  float getTextAsFloat() throws TypedXMLStreamException, IllegalStateException;

  double getTextAsDouble() throws TypedXMLStreamException, IllegalStateException;

  /**
   * Unlike the typed scalar accessors, this one declares no TypedXMLStreamException, so a caller
   * does not have to catch a conversion failure here; the Object array form below does declare it.
   */
  Object getTextAsObject() throws IllegalStateException;


  /**
   * The array forms mirror the scalar ones over the same text content and return a single
   * converted array instead of one value.
   */
  boolean[] getTextAsBooleanArray() throws TypedXMLStreamException, IllegalStateException;

  byte[] getTextAsByteArray() throws TypedXMLStreamException, IllegalStateException;

  short[] getTextAsShortArray() throws TypedXMLStreamException, IllegalStateException;

  int[] getTextAsIntArray() throws TypedXMLStreamException, IllegalStateException;

  long[] getTextAsLongArray() throws TypedXMLStreamException, IllegalStateException;

  float[] getTextAsFloatArray() throws TypedXMLStreamException, IllegalStateException;

  double[] getTextAsDoubleArray() throws TypedXMLStreamException, IllegalStateException;

  Object[] getTextAsObjectArray() throws TypedXMLStreamException, IllegalStateException;


  /*
   *  Attribute access
   */

  boolean getAttributeValueAsBoolean(int index) throws TypedXMLStreamException, IllegalStateException;

  /**
   * Attribute accessors take a positional index rather than a name, so a caller must first find
   * the attribute's index before asking for its value.
   */
  byte getAttributeValueAsByte(int index) throws TypedXMLStreamException, IllegalStateException;

  short getAttributeValueAsShort(int index) throws TypedXMLStreamException, IllegalStateException;

  int getAttributeValueAsInt(int index) throws TypedXMLStreamException, IllegalStateException;

  long getAttributeValueAsLong(int index) throws TypedXMLStreamException, IllegalStateException;

  float getAttributeValueAsFloat(int index) throws TypedXMLStreamException, IllegalStateException;

  double getAttributeValueAsDouble(int index) throws TypedXMLStreamException, IllegalStateException;

  /**
   * Like getTextAsObject, this declares only IllegalStateException, while
   * getAttributeValueAsObjectArray also declares TypedXMLStreamException.
   */
  Object getAttributeValueAsObject(int index) throws IllegalStateException;


  boolean[] getAttributeValueAsBooleanArray(int index) throws TypedXMLStreamException, IllegalStateException;

  byte[] getAttributeValueAsByteArray(int index) throws TypedXMLStreamException, IllegalStateException;

  short[] getAttributeValueAsShortArray(int index) throws TypedXMLStreamException, IllegalStateException;

  int[] getAttributeValueAsIntArray(int index) throws TypedXMLStreamException, IllegalStateException;

  long[] getAttributeValueAsLongArray(int index) throws TypedXMLStreamException, IllegalStateException;

  float[] getAttributeValueAsFloatArray(int index) throws TypedXMLStreamException, IllegalStateException;

  double[] getAttributeValueAsDoubleArray(int index) throws TypedXMLStreamException, IllegalStateException;

  Object[] getAttributeValueAsObjectArray(int index) throws TypedXMLStreamException, IllegalStateException;
}
