package com.fenrovex.xml.stream.impl;

import com.fenrovex.xml.stream.Location;
import com.fenrovex.xml.stream.StreamFilter;
import com.fenrovex.xml.stream.XMLStreamException;
import com.fenrovex.xml.stream.XMLStreamReader;

/**
 *
 *
 * <pre>
 * 
 * 	The Class FilteredReader.
 * 
 * </pre>
 */

public class FilteredReader implements XMLStreamReader{
			
	/**The reader.*/
	protected XMLStreamReader reader;
	
	/**The filter.*/
	protected StreamFilter filter;

	/**The before status.*/
	protected int beforeStatus = 0;	

	/**
	 * Constructor.
	 *
	 * @param reader is a reference to the reader
	 * @param filter is a reference to the filter
	 * @throws XMLStreamException the xML stream exception
	 */
	public FilteredReader(XMLStreamReader reader, StreamFilter filter) throws XMLStreamException {
		// The constructor already moves the wrapped reader forward. It stops on the first event
		// the filter accepts, or on event type 8 even if that is rejected. Afterwards beforeStatus
		// equals the wrapped reader's current type.
		super();
		this.reader = reader;			
		this.filter = filter;
		while(!this.filter.accept(this.reader) && this.reader.getEventType() != 8){
			this.reader.next();
		}
		beforeStatus = this.reader.getEventType();
    }
	
	/**
	 * This method will read the next event accepted by the filter. Events the filter
	 * rejects are skipped. When the end of the document is reached, the last accepted
	 * event type is returned again.
	 *
	 * @return a event defined in interface XMLStreamConstants.
	 * @throws XMLStreamException When other exception such as I/O exceptions occur, this exception will be thrown.
	 */
	public int next() throws XMLStreamException {
		// Once the wrapped reader sits at type 8, next() no longer advances. It returns the last
		// accepted type on every call, so a loop must rely on hasNext() and not on a change in the
		// returned value.
		if(reader.getEventType() == 8){
			return beforeStatus;
		}
		reader.next();
		// Each event is tested by the filter before the type 8 check. An accepted type 8 is
		// therefore recorded and returned. A rejected one makes next() return the previous
		// accepted type while getEventType() reports 8.
		while(!filter.accept(reader)){
			if(reader.getEventType() == 8){
				return beforeStatus;
			}
			reader.next();					
		}
		beforeStatus = reader.getEventType();
		return reader.getEventType();
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the string
	 * @throws XMLStreamException the xML stream exception
	 */
	public String getElementText() throws XMLStreamException{
		// getElementText, nextTag, require and hasNext go straight to the wrapped reader. They see
		// rejected events too and do not update beforeStatus.
		return reader.getElementText();
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the int
	 * @throws XMLStreamException the xML stream exception
	 */
	public int nextTag() throws XMLStreamException{
		return reader.nextTag();
	}
	
	/**
	 * See StAX javadoc.
	 *
	 * @param type the type of the event
	 * @param namespaceURI the namespace URI
	 * @param localName the local name of the event
	 * @throws XMLStreamException the xML stream exception
	 */
	public void require(int type, String namespaceURI, String localName) throws XMLStreamException{
		reader.require(type, namespaceURI, localName);
	}
	
	/**
	 * See StAX javadoc.
	 *
	 * @return true, if successful
	 * @throws XMLStreamException the xML stream exception
	 */
	public boolean hasNext() throws XMLStreamException{
		// This can report true even when every remaining event would be rejected. In that case the
		// following next() returns the previous accepted type.
		return reader.hasNext();
	}
	
	/**
	 * See StAX javadoc.
	 *
	 * @throws XMLStreamException the xML stream exception
	 */
	public void close() throws XMLStreamException{
		reader.close();
	}

	/**
	 * See StAX javadoc.
	 *
	 * @param prefix the prefix
	 * @return the namespace URI
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public String getNamespaceURI(String prefix) throws IllegalArgumentException{
		return reader.getNamespaceURI(prefix);
	}
	
	/**
	 * See StAX javadoc.
	 *
	 * @return true, if is white space
	 */
	public boolean isWhiteSpace() {
		return reader.isWhiteSpace();
	}

	/**
	 * See StAX javadoc.
	 *
	 * @param namespaceURI the namespace URI
	 * @param localName the local name
	 * @return the attribute value
	 * @throws IllegalStateException the illegal state exception
	 */
	public String getAttributeValue(String namespaceURI, String localName) throws IllegalStateException{
		return reader.getAttributeValue(namespaceURI, localName);		
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the attribute count
	 * @throws IllegalStateException the illegal state exception
	 */
	public int getAttributeCount() throws IllegalStateException{
		return reader.getAttributeCount();
	}

	/**
	 * See StAX javadoc.
	 *
	 * @param index the index of attributes
	 * @return the attribute namespace
	 * @throws IllegalStateException the illegal state exception
	 */
	public String getAttributeNamespace(int index) throws IllegalStateException{
		return reader.getAttributeNamespace(index);
	}

	/**
	 * See StAX javadoc.
	 *
	 * @param index the index of attribute
	 * @return the attribute local name
	 * @throws IllegalStateException the illegal state exception
	 */
	public String getAttributeLocalName(int index) throws IllegalStateException{
		return reader.getAttributeLocalName(index);
	}

	/**
	 * See StAX javadoc.
	 *
	 * @param index the index of attribute
	 * @return the attribute prefix
	 * @throws IllegalStateException the illegal state exception
	 */
	public String getAttributePrefix(int index) throws IllegalStateException{
		return reader.getAttributePrefix(index);
	}

	/**
	 * See StAX javadoc.
	 *
	 * @param index the index of attribute
	 * @return the attribute type
	 * @throws IllegalStateException the illegal state exception
	 */
	public String getAttributeType(int index) throws IllegalStateException{
		return reader.getAttributeType(index);
	}

	/**
	 * See StAX javadoc.
	 *
	 * @param index the index of attribute
	 * @return the attribute value
	 * @throws IllegalStateException the illegal state exception
	 */
	public String getAttributeValue(int index) throws IllegalStateException{
		return reader.getAttributeValue(index);
	}

	/**
	 * See StAX javadoc.
	 *
	 * @param index the index of attribute
	 * @return true, if is attribute specified
	 * @throws IllegalStateException the illegal state exception
	 */
	public boolean isAttributeSpecified(int index) throws IllegalStateException{
		return reader.isAttributeSpecified(index);
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the namespace count
	 * @throws IllegalStateException the illegal state exception
	 */
	public int getNamespaceCount() throws IllegalStateException{
		return reader.getNamespaceCount();
	}
	
	/**
	 * See StAX javadoc.
	 *
	 * @param index the index of prefix
	 * @return the namespace prefix
	 * @throws IllegalStateException the illegal state exception
	 */
	public String getNamespacePrefix(int index) throws IllegalStateException{
		return reader.getNamespacePrefix(index);
	}
	
	/**
	 * See StAX javadoc.
	 *
	 * @param index the index of namespace
	 * @return the namespace URI
	 * @throws IllegalStateException the illegal state exception
	 */
	public String getNamespaceURI(int index) throws IllegalStateException{
		return reader.getNamespaceURI(index);
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the event type
	 * @throws IllegalStateException the illegal state exception
	 */
	public int getEventType() throws IllegalStateException{
		return reader.getEventType();
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the text
	 * @throws IllegalStateException the illegal state exception
	 */
	public String getText() throws IllegalStateException{
		return reader.getText();
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the text characters
	 * @throws IllegalStateException the illegal state exception
	 */
	public char[] getTextCharacters() throws IllegalStateException{
		// The three character-array accessors always throw, even where the wrapped reader supports
		// them. Use getText() instead.
		throw new IllegalStateException("The operation isn't supported in current version 0.18");  
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the text start
	 * @throws IllegalStateException the illegal state exception
	 */
	public int getTextStart() throws IllegalStateException{
		throw new IllegalStateException("The operation isn't supported in current version 0.18");
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the text length
	 * @throws IllegalStateException the illegal state exception
	 */
	public int getTextLength() throws IllegalStateException{
		throw new IllegalStateException("The operation isn't supported in current version 0.18");
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the encoding
	 * @throws IllegalStateException the illegal state exception
	 */
	public String getEncoding() throws IllegalStateException{
		return reader.getEncoding();
	}
	
	/**
	 * See StAX javadoc.
	 *
	 * @return the location
	 * @throws IllegalStateException the illegal state exception
	 */
	public Location getLocation() throws IllegalStateException{
		return reader.getLocation();
	} 
	
	/**
	 * See StAX javadoc.
	 *
	 * @return the local name
	 * @throws IllegalStateException the illegal state exception
	 */
	public String getLocalName() throws IllegalStateException{		
		// Only this getter turns the wrapped reader's IllegalStateException into null; the others
		// let it propagate.
		try{
			return reader.getLocalName();
		}catch(IllegalStateException e){
			return null;
		}
	}
		
	/**
	 * See StAX javadoc.
	 *
	 * @return the namespace URI
	 */
	public String getNamespaceURI(){
		return reader.getNamespaceURI();
	}
	
	/**
	 * See StAX javadoc.
	 *
	 * @return the prefix
	 */
	public String getPrefix(){
		return reader.getPrefix();
	}
	
	/**
	 * See StAX javadoc.
	 *
	 * @param name the name of the property
	 * @return the property
	 */
	public Object getProperty(String name){
		return reader.getProperty(name);
	}
	
	/**
	 * See StAX javadoc.
	 *
	 * @return the version
	 */
	public String getVersion(){
		return reader.getVersion();
	}
	
	/**
	 * See StAX javadoc.
	 *
	 * @return true, if is standalone
	 */
	public boolean isStandalone(){
		return reader.isStandalone();		
	}
	
	/**
	 * See StAX javadoc.
	 *
	 * @return true, if successful
	 */
	public boolean standaloneSet(){
		return reader.standaloneSet();
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the character encoding scheme
	 */
	public String getCharacterEncodingScheme(){
		return reader.getCharacterEncodingScheme();
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the PI data
	 */
	public String getPIData(){
		return reader.getPIData();
	}

	/**
	 * See StAX javadoc.
	 *
	 * @return the PI target
	 */
	public String getPITarget(){
		return reader.getPITarget();
	}
}
