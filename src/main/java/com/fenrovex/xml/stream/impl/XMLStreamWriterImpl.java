/*
 * Serializes XML constructs as text to a single Writer, supplying one hook per construct for the
 * base writer class. A setOutputStream overload must run before any write, because every hook
 * writes straight to that Writer. A start tag is left open after its name, so attributes and
 * namespace declarations, each written with a leading space, can follow until
 * privateWriteEndOfStartElement or privateWriteEndOfEmptyElement closes it. End tags rebuild their
 * name from the element name that privateWriteStartElement stores in scopeManager.
 */
package com.fenrovex.xml.stream.impl;

import com.fenrovex.xml.namespace.QName;
import com.fenrovex.xml.stream.XMLOutputFactory;
import com.fenrovex.xml.stream.XMLStreamException;
import com.fenrovex.xml.stream.common.AbstractXMLStreamWriter;
import com.fenrovex.xml.stream.helpers.StringEx;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class XMLStreamWriterImpl extends AbstractXMLStreamWriter {
	/**
	 * Destination for all output; it stays null until one of the setOutputStream overloads assigns
	 * it.
	 */
	protected Writer writer;
	public XMLStreamWriterImpl(){
	}

	/**
	 * Sets the OutputStream specified factory.
	 * Sets the OutputStream which will be written the XML elements to.
	 * 
	 * @param factory	The factory for creating this class.
	 * @param writer		The Writer to which XML elements will be written.
	 */
	public void setOutputStream(XMLOutputFactory factory,Writer writer){
		super.init();
		this.factory = factory;
		this.writer = writer;
	}
	/**
	 * 
	 * @param factory	The factory for creating this class.
	 * @param stream		The OutputStream to which XML elements will be written.
	 * @param encoding		The String which ruppresents the encoding.
	 * @throws XMLStreamException if the specified encoding isn't supported.
	 */
	public void setOutputStream(XMLOutputFactory factory,OutputStream stream, String encoding) throws XMLStreamException{
		super.init();
		this.factory = factory;
		try {
			// The BufferedWriter means text may stay in memory until flush is called, and
			// OutputStreamWriter rejects an unknown charset name with
			// UnsupportedEncodingException.
			writer = new BufferedWriter(new OutputStreamWriter(stream, encoding));
		} catch (UnsupportedEncodingException e) {
			// The original exception is kept as the cause so callers can see which charset lookup
			// failed.
			throw new XMLStreamException("The specified encoding isn't supported.", e);
		}
	}
	/**
	 * Builds the declaration body and lets getTagString wrap it in "<?" and "?>", so version "1.0"
	 * with encoding "UTF-8" gives a body of xml version="1.0" encoding="UTF-8".
	 */
	protected void privateWriteStartDocument ( String encoding, String version ) throws IOException {
		StringBuffer buf = new StringBuffer();
		buf.append ( "xml version=\"" );
		if ( version == null ) {
			buf.append ( "1.0\" " );
		} else {
			buf.append ( version ).append ( '\"' );
		}
		if ( encoding != null ) {
			buf.append ( " encoding=\"" ).append ( encoding ).append ( '\"' );
		}
		String result = StringEx.getTagString ( "<?", buf.toString(), "?>" );
		writer.write ( result );
	}
	protected void privateWriteEndDocument (  ) throws IOException, XMLStreamException {
	}
	/**
	 * A null or empty prefix gives the bare local name, while prefix "ns" with local name "item"
	 * gives "ns:item".
	 */
	protected void privateWriteStartElement ( String prefix, String localName, String namespaceURI ) throws IOException {
		String qname = null;
		if ( prefix == null || prefix.equals ( "" ) ) {
			qname = localName;
		} else {
			qname = new StringBuffer().append ( prefix ).append( ':' ).append ( localName ).toString();
		}
		// The prefix is turned into "" before the QName is built, so the stored element name never
		// carries a null prefix.
		prefix = prefix == null ? "" : prefix;
		scopeManager.setElementName ( new QName ( namespaceURI, localName, prefix ) );
		// Only "<" and the name are written here, and the tag stays open.
		String result = StringEx.getTagString ( "<", qname );
		writer.write ( result );
		
	}
	/**
	 * Applies the same prefix rule as privateWriteStartElement to the stored name, so prefix "ns"
	 * with local name "item" writes </ns:item>.
	 */
	protected void privateWriteEndElement ( ) throws IOException {
		StringBuffer tmpQName = new StringBuffer();
		String tmpPrefix = scopeManager.getElementName().getPrefix();
		if ( tmpPrefix == null || tmpPrefix.equals ( "" ) ) {
			tmpQName.append ( scopeManager.getElementName().getLocalPart() );
		} else {
			tmpQName.append ( scopeManager.getElementName().getPrefix() )
					.append ( ':' ).append ( scopeManager.getElementName().getLocalPart() );
		}
		String result = StringEx.getTagString( "</", tmpQName.toString(), ">" );
		writer.write ( result );
	}
	protected void privateWriteCharacters ( String text ) throws IOException {
		StringBuffer buf = new StringBuffer( text );
		// Escaping works on a copy in a new buffer, so the caller's string is left as it was.
		StringEx.escapeCharactersValue ( buf );
		writer.write ( buf.toString() );
	}
	protected void privateWriteAttribute ( String prefix, String namespaceURI, String localName, String value ) throws IOException {
		if ( localName == null || value == null ) {
			throw new NullPointerException( "The specified parameter is invalid" );
		}
		// Starting with a space lets the attribute follow the element name or an earlier attribute
		// directly; prefix "a", local name "id" and value "1" give  a:id="1".
		StringBuffer result = new StringBuffer ( " " );
		if ( prefix == null || prefix.equals ( "" ) ) {
			result.append ( localName );
		}else{
			result.append ( prefix ).append ( ':' ).append ( localName );
		}
		StringBuffer buf = new StringBuffer( value );
		StringEx.escapeAttributeValue( buf );
		result.append( "=\"" ).append( buf.toString() ).append( "\"" );
		writer.write ( result.toString() );
	}
	protected void privateWriteNamespace ( String prefix, String namespaceURI ) throws IOException {
		StringBuffer result = new StringBuffer();
		// An empty prefix writes a default namespace declaration, xmlns="uri", and prefix "p"
		// writes xmlns:p="uri".
		if ( prefix.equals ( "" ) ) {
			result.append( " xmlns" ).append ( "=\"" ).append( namespaceURI ).append( "\"" );
		} else {
			result.append ( " xmlns" ).append( ":" ).append( prefix ).append( "=\"" ).append( namespaceURI ).append( "\"" );
		}
		writer.write ( result.toString() );
	}
	protected void privateWriteComment ( String data ) throws IOException {
		if ( data == null ) {
			throw new NullPointerException( "The specified parameter is invalid" );
		}
		// The comment text is written as given, without escaping.
		String result = new StringBuffer() .append( "<!--" ).append( data ).append( "-->" ).toString();
		writer.write ( result );
	}
	protected void privateWriteProcessingInstruction ( String target, String data ) throws IOException {
		if ( target == null ) {
			throw new NullPointerException( "The specified parameter is invalid" );
		}
		// A single space separates the target from the data.
		String result = new StringBuffer().append ( "<?" ).append ( target ).append ( " " ).append ( data ).append( "?>" ).toString();
		writer.write ( result );
		
	}
	protected void privateWriteCData ( String data ) throws IOException {
		if ( data == null ) {
			throw new NullPointerException( "The specified parameter is invalid" );
		}
		// The data goes inside the CDATA section with no escaping.
		String result = new StringBuffer().append ( "<![CDATA[" ).append ( data ).append ( "]]>" ).toString();
		writer.write ( result );
	}
	protected void privateWriteDTD ( String dtd ) throws IOException {
		// The DTD text is written verbatim.
		writer.write ( dtd );
	}
	protected void privateWriteEntityRef ( String name ) throws IOException {
		// Name "amp" gives &amp;.
		String result = new StringBuffer() .append ( '&' ).append ( name ).append ( ';' ).toString();
		writer.write ( result );
	}
	protected void privateWriteEndOfStartElement (  ) throws IOException {
		writer.write ( ">" );
	}
	protected void privateWriteEndOfEmptyElement (  ) throws IOException {
		writer.write ( "/>" );
	}
	public void flush() throws XMLStreamException {
		try {
			// Pushes text held by the buffered writer out to the destination, and any IOException
			// is rethrown as an XMLStreamException.
			writer.flush();
		} catch (IOException e) {
			throw new XMLStreamException(e);
		}
	}
}
