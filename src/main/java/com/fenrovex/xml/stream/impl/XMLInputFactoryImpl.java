package com.fenrovex.xml.stream.impl;

import com.fenrovex.xml.stream.StreamFilter;
import com.fenrovex.xml.stream.TypedXMLStreamException;
import com.fenrovex.xml.stream.TypedXMLStreamReader;
import com.fenrovex.xml.stream.XMLInputFactory;
import com.fenrovex.xml.stream.XMLResolver;
import com.fenrovex.xml.stream.XMLStreamException;
import com.fenrovex.xml.stream.XMLStreamReader;
import com.fenrovex.xml.stream.common.AbstractXMLStreamReader;
import com.fenrovex.xml.stream.common.XMLDeclaration;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 *
 * 
 * <pre>
 * 
 * 	The Class XMLInputFactoryImpl.
 * 	This class is the factory for XML stream readers. 
 *  It can generate XMLstreamReader and other kinds of stream readers.
 * 
 * </pre>
 */
public class XMLInputFactoryImpl extends XMLInputFactory{

	/** Define whether the stream reader is namespace aware. */
	private boolean namespaceAware = true;

	/**the XMLStreamReader.*/
	private AbstractXMLStreamReader xmlReader;
	
	/**It indicates the buffer size of reading text*/
	private int readSizeText = 100;
	
	/** It indicates the typed XML reader class.  */
	private static final String TYPED_XML_CLASS = "com.fenrovex.xml.stream.typed.TypedXMLStreamReaderImpl";
	
	/**
	 * The FI readers are loaded by name at run time. If the class is absent, the create methods
	 * fail with an XMLStreamException wrapping ClassNotFoundException.
	 */
	private static final String FI_CLASS = "com.fenrovex.xml.binary.stream.fastinfoset.reader.FastInfosetStreamReader";
	
	private static final String TYPED_FI_CLASS = "com.fenrovex.xml.binary.stream.fastinfoset.reader.FastInfosetTypedReader";	
		
	/**
	 * See API docs.
	 *
	 * @param stream the stream to read from
	 * @return the XML stream reader
	 * @throws XMLStreamException the xML stream exception
	 */
	public XMLStreamReader createXMLStreamReader(InputStream stream)
			throws XMLStreamException {
		return createXMLStreamReader(stream, null);
	}

	/**
	 * See API docs.
	 *
	 * @param stream the stream to read from
	 * @param encoding the character set encoding to be used
	 * @return the XML stream reader
	 * @throws XMLStreamException the xML stream exception
	 */
	public XMLStreamReader createXMLStreamReader(InputStream stream,
			String encoding) throws XMLStreamException {
		return createXMLStreamReader(stream, encoding, false);
	}

	/**
	 * See API docs.
	 *
	 * @param reader the reader to read from
	 * @return the XML stream reader
	 * @throws XMLStreamException the xML stream exception
	 */
	public XMLStreamReader createXMLStreamReader(Reader reader)
			throws XMLStreamException {
		return createXMLStreamReader(reader, false);
	}

	/**
	 * Creates the typed xml stream reader.
	 *
	 * @param stream the stream
	 * @return the typed xml stream reader
	 * @throws TypedXMLStreamException the typed xml stream exception
	 */
	public TypedXMLStreamReader createTypedXMLStreamReader(InputStream stream)
			throws TypedXMLStreamException {
		try {
			// The cast assumes the loaded typed class implements TypedXMLStreamReader; otherwise a
			// ClassCastException escapes. Only the message of an XMLStreamException is carried
			// over; its cause is dropped.
			xmlReader = (AbstractXMLStreamReader) createTypedXMLStreamReader(stream, null);
		return (TypedXMLStreamReader)xmlReader;
		} catch (XMLStreamException e) {
			throw new TypedXMLStreamException(e.getMessage());
		}
	}

	/**
	 * Creates the typed xml stream reader.
	 *
	 * @param stream the stream
	 * @param charEncode the char encode
	 * @return the typed xml stream reader
	 * @throws TypedXMLStreamException the typed xml stream exception
	 */
	public TypedXMLStreamReader createTypedXMLStreamReader(InputStream stream,
			String charEncode) throws TypedXMLStreamException {
		try {
			xmlReader = (AbstractXMLStreamReader) createXMLStreamReader(stream, charEncode, true);
			return (TypedXMLStreamReader)xmlReader;
		} catch (XMLStreamException e) {
			throw new TypedXMLStreamException(e.getMessage());
		}
	}

	/**
	 * Creates the typed xml stream reader.
	 *
	 * @param reader the reader
	 * @return the typed xml stream reader
	 * @throws TypedXMLStreamException the typed xml stream exception
	 */
	public TypedXMLStreamReader createTypedXMLStreamReader(Reader reader)
			throws TypedXMLStreamException {
		try {
			xmlReader = (AbstractXMLStreamReader) createXMLStreamReader(reader, true);
			return (TypedXMLStreamReader)xmlReader;
		} catch (XMLStreamException e) {
			throw new TypedXMLStreamException(e.getMessage());
		}
	}

	/**
	 * Creates the xml stream reader.
	 *
	 * @param stream the stream
	 * @param charEncode the char encode
	 * @param isTypedReader the is typed reader
	 * @return the xml stream reader
	 * @throws XMLStreamException the xML stream exception
	 */
	private XMLStreamReader createXMLStreamReader(InputStream stream,
			String charEncode, boolean isTypedReader) throws XMLStreamException {
		String bom = null;
		InputStream tmpStream = null;
		// every call returns a reader of its own
		xmlReader = null;
		// checks whether the stream is BufferedInputStream, if isn't, makes it
		// buffered
		if (stream instanceof BufferedInputStream) {
			tmpStream = stream;
		} else {
			// BOM sniffing and the FI check need mark and reset, which BufferedInputStream
			// supports.
			tmpStream = new BufferedInputStream(stream);
		}
		
		/** returns character encoding after advance scan and checking functions */
		bom = getEncoding(tmpStream);
		boolean isFastInfoset = false;
		try {
			// Only a non-UTF-8 BOM takes the character path. A caller's encoding overrides the
			// BOM, and the FI check is skipped. A UTF-8 BOM or no BOM goes to the byte path below.
			if ( bom != null && !bom.equals("UTF-8")) {
				String tmpCharEncode;
				if (charEncode != null)
					tmpCharEncode = charEncode;
				else
					tmpCharEncode = bom;
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(
							tmpStream, tmpCharEncode));
				} catch (UnsupportedEncodingException e) {
					throw new XMLStreamException(
							"The specified encoding isn't supported.", e);
				}
				if (xmlReader == null) {
					if (!isTypedReader)
						xmlReader = new XMLStreamReaderImpl(
								readSizeText);
					else
						xmlReader = (AbstractXMLStreamReader) newInstance(TYPED_XML_CLASS);
				}
				XMLDeclaration xmlDeclaration = new XMLDeclaration(reader);
				xmlReader.setInputStream(reader, tmpCharEncode,
						xmlDeclaration, namespaceAware);
			} else {
				// checking FI mehtod
				tmpStream.mark(1000);
				try {
					isFastInfoset = checkMagicNumber(tmpStream);
					tmpStream.reset();
				} catch (IOException e) {
					throw new XMLStreamException(e);
				}
				if (isFastInfoset) {
					if (xmlReader == null) {
						if (!isTypedReader)
							xmlReader = (AbstractXMLStreamReader) newInstance(FI_CLASS, readSizeText);
						else
							xmlReader = (AbstractXMLStreamReader) newInstance(TYPED_FI_CLASS);
					}
					// FI input always gets namespace awareness true and no declaration, whatever
					// the namespaceAware setting.
					xmlReader.setInputStream(tmpStream, "finf", null, true);
					return xmlReader;
				}
				XMLDeclaration xmlDeclaration = new XMLDeclaration(
						tmpStream);
				// checks declaration to determine whether the xml is FI way
				if ("finf".equals(xmlDeclaration
						.getCharacterEncodingScheme())) {
					if (xmlReader == null) {
						if (!isTypedReader)
							xmlReader = (AbstractXMLStreamReader) newInstance(FI_CLASS,
									readSizeText);
						else
							xmlReader = (AbstractXMLStreamReader) newInstance(TYPED_FI_CLASS);
					}
					xmlReader.setInputStream(tmpStream, "finf",
							xmlDeclaration, true);
				} else {
					// The caller's charEncode wins, then the declared encoding, then the BOM, then
					// UTF-8. For example, no argument plus encoding="ISO-8859-1" gives ISO-8859-1,
					// and neither source gives UTF-8.
					String tmpEncoding;
					if (charEncode != null)
						tmpEncoding = charEncode;
					else {
						tmpEncoding = xmlDeclaration
								.getCharacterEncodingScheme();
						if (tmpEncoding == null || tmpEncoding.equals(""))
							tmpEncoding = bom;
						if (tmpEncoding == null || tmpEncoding.equals(""))
							tmpEncoding = "UTF-8";
					}
					if (xmlReader == null) {
						if (!isTypedReader)
							xmlReader = new XMLStreamReaderImpl(
									readSizeText);
						else
							xmlReader = (AbstractXMLStreamReader) newInstance(TYPED_XML_CLASS);
					}
					xmlReader.setInputStream(tmpStream, tmpEncoding,
							xmlDeclaration, namespaceAware);
				}
			}
		} catch (ClassNotFoundException e) {
			throw new XMLStreamException(e);
		} catch (SecurityException e) {
			throw new XMLStreamException(e);
		} catch (IllegalArgumentException e) {
			throw new XMLStreamException(e);
		} catch (InstantiationException e) {
			throw new XMLStreamException(e);
		} catch (IllegalAccessException e) {
			throw new XMLStreamException(e);
		} catch (NoSuchMethodException e) {
			throw new XMLStreamException(e);
		} catch (InvocationTargetException e) {
			throw new XMLStreamException(e);
		} 		
		return xmlReader;
	}

	/**
	 * Creates the xml stream reader.
	 *
	 * @param reader the reader
	 * @param isTypedReader the is typed reader
	 * @return the xml stream reader
	 * @throws XMLStreamException the xML stream exception
	 */
	private XMLStreamReader createXMLStreamReader(Reader reader,
			boolean isTypedReader) throws XMLStreamException {
		// A null reader throws IllegalArgumentException, not XMLStreamException. Characters are
		// already decoded here, so no BOM or FI detection runs and the encoding is passed as null.
		if (reader == null)
			throw new IllegalArgumentException(
					"The specified parameter is invalid");
		Reader tmpReader = null;
		if (reader instanceof BufferedReader)
			tmpReader = reader;
		else
			tmpReader = new BufferedReader(reader);
		XMLDeclaration xmlDeclaration = new XMLDeclaration(tmpReader);

		// every call returns a reader of its own
		xmlReader = null;
		try {
			if (xmlReader == null) {
				if (!isTypedReader)
					xmlReader = new XMLStreamReaderImpl(readSizeText);
				else
					xmlReader =(AbstractXMLStreamReader) newInstance(TYPED_XML_CLASS);
			}
		} catch (InstantiationException e) {
			throw new XMLStreamException(e);
		} catch (IllegalAccessException e) {
			throw new XMLStreamException(e);
		} catch (ClassNotFoundException e) {
			throw new XMLStreamException(e);
		} catch (SecurityException e) {
			throw new XMLStreamException(e);
		} catch (IllegalArgumentException e) {
			throw new XMLStreamException(e);
		} 
		xmlReader.setInputStream(tmpReader, null, xmlDeclaration, namespaceAware);
		return xmlReader;
	}
	
	/**
	 * This method create an object according to the class's name.
	 * 
	 * @param className
	 * @param readTextSize
	 * @return Object
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws ClassNotFoundException
	 * @throws IllegalArgumentException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private static Object newInstance(String className, int readTextSize)
			throws SecurityException, NoSuchMethodException,
			ClassNotFoundException, IllegalArgumentException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException {
		// The target class must declare a constructor taking a primitive int. A constructor taking
		// Integer would give NoSuchMethodException.
		Object[] params = new Object[1];
		params[0] = new Integer(readTextSize);
		Class<?>[] types = new Class[1];
		types[0] = int.class;
		Constructor<?> constructor = Class
				.forName(className).getDeclaredConstructor(types);
		Object object = constructor.newInstance(params);
		return object;
	}
	
	private static Object newInstance(String className)
    		throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// This path uses the no-argument constructor, so readSizeText never reaches typed readers.
		return Class.forName(className).newInstance();
	}
	

	/**
	 * See API docs.
	 *
	 * @param reader the reader to wrap
	 * @param filter the filter to apply
	 * @return the XML stream reader
	 * @throws XMLStreamException the xML stream exception
	 */
	public XMLStreamReader createFilteredReader(XMLStreamReader reader,
			StreamFilter filter) throws XMLStreamException {
		// The FilteredReader constructor advances the wrapped reader to its first accepted event.
		if (reader == null || filter == null)
			throw new IllegalArgumentException(
					"The specified parameter is invalid");
		return new FilteredReader(reader, filter);
	}

	/**
	 * See API docs.
	 *
	 * @param name is the name of the property
	 * @return true, if is property supported
	 */
	public boolean isPropertySupported(String name) {
		if ("com.fenrovex.xml.stream.isNamespaceAware".equals(name)) {
			return true;
		}
		if ("com.fenrovex.xml.stream.setSplittingCharactersSize".equals(name)) {
			return true;
		}
		return false;
	}

	/**
	 * See API docs.
	 *
	 * @param name is the name of the property
	 * @param value is the value of the property
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public void setProperty(String name, Object value)
			throws IllegalArgumentException {
		if (!isPropertySupported(name)) {
			throw new IllegalArgumentException(
					"The specified property isn't supported");
		}
		if ("com.fenrovex.xml.stream.isNamespaceAware".equals(name))
			namespaceAware = Boolean.TRUE.equals(value);
		else if ("com.fenrovex.xml.stream.setSplittingCharactersSize".equals(name)) {
			// Both an Integer and a numeric string such as "200" work. Non-numeric text throws
			// NumberFormatException, and null throws NullPointerException. The new size applies
			// only to readers created afterwards.
			readSizeText = Integer.parseInt(value.toString());
		}

	}

	/**
	 * See API docs.
	 *
	 * @param name is the name of the property
	 * @return the property
	 */
	public Object getProperty(String name) {
		if (!isPropertySupported(name)) {
			throw new IllegalArgumentException(
					"The specified property isn't supported");
		}
		if ("com.fenrovex.xml.stream.isNamespaceAware".equals(name))
			return new Boolean(namespaceAware);
		else if ("com.fenrovex.xml.stream.setSplittingCharactersSize".equals(name)) {
			return new Integer(readSizeText);
		}
		return null;
	}

	/**
	 * The operation isn't supported in current version 0.18.
	 *
	 * @return throws UnsupportedOperationException
	 */
	public XMLResolver getXMLResolver() {
		throw new UnsupportedOperationException(
				"The operation isn't supported in current version " + Version.number);
	}

	/**
	 * The operation isn't supported in current version 0.18.
	 *
	 * @param resolver the resolver to use to resolve references
	 */
	public void setXMLResolver(XMLResolver resolver) {
		throw new UnsupportedOperationException(
				"The operation isn't supported in current version " + Version.number);
	}

	/**
	 * This method checks the input stream, tries to determine the encoding by
	 * advance scan.
	 * 
	 * @param stream
	 *            the InputStream to check.
	 * @return the encoding, null means it can't be determined.
	 * @throws XMLStreamException
	 *             when the error happens.
	 */
	public static String getEncoding(InputStream stream)
			throws XMLStreamException {
		if (stream == null) {
			throw new IllegalArgumentException();
		}
		String encoding = null;
		byte[] by = new byte[4];
		try {
			stream.mark(100);
			// A short read leaves the remaining array bytes zero. For example, a two-byte stream
			// FF FE then matches the UTF-32LE branch.
			if (stream.read(by) == -1) {
				return null;
			}
			stream.reset();
		} catch (IOException e1) {
			throw new XMLStreamException(e1.getMessage());
		}
		Byte[] byObj = new Byte[by.length];
		for (int i = 0; i < by.length; i++)
			byObj[i] = new Byte(by[i]);
		if (byObj[0].equals(new Byte((byte) 0xEF))
				&& byObj[1].equals(new Byte((byte) 0xBB))
				&& byObj[2].equals(new Byte((byte) 0xBF))) {
			encoding = "UTF-8";
		} else if (byObj[0].equals(new Byte((byte) 0xFE))
				&& byObj[1].equals(new Byte((byte) 0xFF))) {
			encoding = "UTF-16BE";
		} else if (byObj[0].equals(new Byte((byte) 0xFF))
				&& byObj[1].equals(new Byte((byte) 0xFE))) {
			// FF FE 00 00 must be checked before the UTF-16LE fallback, because both begin with FF
			// FE.
			if (byObj[2].equals(new Byte((byte) 0x00))
					&& byObj[3].equals(new Byte((byte) 0x00))) {
				encoding = "UTF-32LE";
			} else {
				encoding = "UTF-16LE";
			}
		} else if (byObj[0].equals(new Byte((byte) 0x00))
				&& byObj[1].equals(new Byte((byte) 0x00))
				&& byObj[2].equals(new Byte((byte) 0xFE))
				&& byObj[3].equals(new Byte((byte) 0xFF))) {
			encoding = "UTF-32BE";
		}
		return encoding;
	}

	/**
	 * Check magic number.
	 *
	 * @param inputStream the input stream
	 * @return true, if successful
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static boolean checkMagicNumber(InputStream inputStream)
			throws IOException {
		byte[] byteArray = new byte[4];

		// The bytes are consumed, so the caller has to mark and reset around this call. A read
		// returning fewer than four bytes counts as no match.
		int len = inputStream.read(byteArray);
		if (len != 4)
			return false;

		if (byteArray[0] == (byte) 0xE0 && byteArray[1] == (byte) 0x00
				&& byteArray[2] == (byte) 0x00 && byteArray[3] == (byte) 0x01) {
			return true;
		} else {
			return false;
		}
	}
}
