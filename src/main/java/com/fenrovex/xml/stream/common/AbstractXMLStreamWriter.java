package com.fenrovex.xml.stream.common;

import com.fenrovex.xml.namespace.NamespaceContext;
import com.fenrovex.xml.stream.XMLOutputFactory;
import com.fenrovex.xml.stream.XMLStreamException;
import com.fenrovex.xml.stream.XMLStreamWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Abstract <code>XMLStreamWriter</code> Implementation
 */
public abstract class AbstractXMLStreamWriter implements XMLStreamWriter {
	/**
	 * This variable for the implement class of the factory object
	 */
	protected XMLOutputFactory factory;
	private boolean isRepairingNamespaces = false;

	/**
	 * For namespace
	 */
	protected XMLScopeManager scopeManager;
	private final String PREFIX = "ns";
	private int prefixIndex;
	
	/**
	 * It shows that it was already called on writeStartDocument or
	 * writeEndDocument or it has not been called yet.
	 * The initial value is a value which shows the state just before
	 * writeStartDocument has been called.
	 */
	private static final byte BEFORE_START_DOCUMENT = 0;
	private static final byte AFTER_START_DOCUMENT  = 1;
	private static final byte AFTER_END_DOCUMENT    = 2;
	private byte documentStatus = BEFORE_START_DOCUMENT;

	/**
	 * It shows that writing the start tag has been finished, the state just
	 * before writing the start tag has been started, or it is partially
	 * written between the element tag.
	 */
	private static final byte TAG_CLOSE         = 0x0A;
	private static final byte START_TAG_OPEN    = 0x0B;
	private static final byte EMPTY_TAG_OPEN    = 0x0C;
	private byte tagStatus = TAG_CLOSE;

	/**
	 * Default constructor
	 */
	public AbstractXMLStreamWriter() {
		scopeManager = new NamespaceContextImpl();
	}
	
	public final void setRepairingNamespaces(boolean repairing) {
		isRepairingNamespaces = repairing;
	}

	/**
	 * Returns to the state before writeStartDocument; the repairing flag is kept.
	 */
	protected final void init() {
		factory = null;
		prefixIndex = 0;
		documentStatus = BEFORE_START_DOCUMENT;
		tagStatus = TAG_CLOSE;
		scopeManager.init();
	}
	
	public abstract void setOutputStream(
		XMLOutputFactory factory, OutputStream os, String encode) throws XMLStreamException;

	public final void writeStartDocument() throws XMLStreamException {
		writeStartDocument(null, null);
	}

	public final void writeStartDocument(String version)
		throws XMLStreamException {
		writeStartDocument(null, version);
	}

	public final void writeStartDocument(String encoding, String version)
		throws XMLStreamException {
		if (documentStatus == BEFORE_START_DOCUMENT) {
			// The status changes before the header is written, so after an IOException a second
			// call still throws IllegalStateException instead of retrying.
			documentStatus = AFTER_START_DOCUMENT;
			tagStatus = TAG_CLOSE;
			try {
				privateWriteStartDocument(encoding, version);
			} catch (IOException e) {
				throw new XMLStreamException(e);
			}
		} else {
			throw new IllegalStateException(
				"The writeStartDocument() must not be called twice.");
		}
	}
	
	private void writeStartElementImpl(
		String prefix,String localName,String namespaceURI)
		throws XMLStreamException {

		if (documentStatus != AFTER_START_DOCUMENT) {
			throw new IllegalStateException(
				"In current document position, "
					+ "the operation must not be called.");
		}
		if( localName == null ) {
			throw new XMLStreamException("LocalName can't be null.");
		}

		try {
			// Set before the subclass write, so an IOException leaves the tag marked open.
			tagStatus = START_TAG_OPEN;
			privateWriteStartElement(prefix, localName, namespaceURI);
		} catch (IOException e) {
			throw new XMLStreamException(e);
		}
	}
	
	public final void writeStartElement(String localName) 
		throws XMLStreamException {

		try {
			closeStartTag();
		} catch( IOException ioe ) {
			throw new XMLStreamException(ioe);
		}

		// Get the DefaultNamespace at below.
		String defaultNs = scopeManager.lookupNamespace("");

		writeStartElementImpl(null,localName,defaultNs);
	}
	
	public final void writeStartElement(String namespaceURI, String localName)
		throws XMLStreamException {

		if( namespaceURI == null ) {
			throw new XMLStreamException("namespaceURI can't be null.");
		}
		// Call closeStartTag() before completing the start tag.
		try {
			closeStartTag();
		} catch( IOException ioe ) {
			throw new XMLStreamException(ioe);
		}

		// Get the prefix associated with NamespaceURI specified
		boolean   bNewDec = false;
		String    prefix= getPrefix(namespaceURI);

		// In repairing mode an unbound URI gets a generated prefix that is both bound and
		// declared; otherwise an unbound URI is an error.
		if(isRepairingNamespaces){
			if( prefix == null ){
				prefix =this.getNewPrefix();
				// The binding is made before the tag is written, so later lookups for this
				// element, such as for its attributes, find the generated prefix.
				setPrefix(prefix,namespaceURI);
				bNewDec=true;
			}
		}else {
			if( prefix == null ){

				// Not Associated
				throw new XMLStreamException(
					"uri " + namespaceURI + " is not bound to any prefix");
			}
		}

		writeStartElementImpl(prefix,localName,namespaceURI);

		// Add a new namespace only when added by repair
		if(bNewDec){
			writeNamespace(prefix,namespaceURI);
		}
	}

	public final void writeStartElement(
		String prefix, String localName, String namespaceURI)
		throws XMLStreamException {

		if( prefix == null ) {
			throw new XMLStreamException("prefix can't be null.");
		}
		if( namespaceURI == null ) {
			throw new XMLStreamException("namespaceURI can't be null.");
		}

		// Call closeStartTag() before completing the start tag.
		try {
			closeStartTag();
		} catch( IOException ioe ) {
			throw new XMLStreamException(ioe);
		}

		boolean bNewDec = false;
		String tmpPrefix = scopeManager.lookupPrefix(namespaceURI);

		// When the URI is already bound under another prefix, the caller's prefix is kept only if
		// it is bound to the same URI; otherwise a generated prefix replaces it.
		if(isRepairingNamespaces){
			if(tmpPrefix != null)
			{
				//namespaceURI exists in current scope
				if(tmpPrefix.equals(prefix))
				{
					//prefix and namespaceURI are mapped correctly
					//... <A:abc   <- exists["A","URI"]
					//		xmlns:B ="URI"  <- exists["B","URI"]
					// -> <B:child
				}else{

					String tmpURI = scopeManager.lookupNamespace(prefix);
					if(tmpURI != null && tmpURI.equals(namespaceURI))
					{
						//different prefix is associated to the namespaceURI
						//... <A:abc   <- exists["A","URI"]
						//        xmlns:B = "URI" <- exists["B","URI"]
						//        xmlns:A = "URI_1"  <- exists["A","URI"]
						// -> <B:child xmlns:A = "URI"

						//However, if written down, namespace of the original corresponds to 
						//xmlns:A:abc   <-? abc exists["A", "URI"] corresponding to "URI" of "A"?
						//        xmlns:B ="URI"<- exists["B", "URI"]

					}else{
						//prefix and namespaceURI are duplicated
						//... <A:abc   <- exists["A","URI"]
						//		xmlns:B="URI_1"   <- exists["B","URI_1"]
						// -> <A:child xmlns:C="URI"

						prefix = getNewPrefix();
						setPrefix(prefix,namespaceURI);
						bNewDec=true;
					}
				}
			}else{

				//namespaceURI doesn't exist in the current scope
				//... <A:abc  <- only abc
				// -> <B:child xmlns:B="URI"
				setPrefix(prefix,namespaceURI);
				bNewDec=true;
			}

		}else {

			// Without repair, the only check is against a URI bound under another prefix. An
			// unbound URI is written with no declaration.
			if(tmpPrefix != null &&  !tmpPrefix.equals(prefix) )
			{
				String tmpURI = scopeManager.lookupNamespace(prefix);
				if(tmpURI == null || !tmpURI.equals(namespaceURI) ){

					//prefix and The pair of namespaceURI which are received now is illegal
					// ... <A:abc   <- exists["A","URI"]
					//		  xmlns:B="URI" <- exists["B","URI"]
					// -> <B:child

					throw new XMLStreamException(
						"incorrect association between prefix " +
						prefix + " and uri " + namespaceURI);
				}
			}
		}
		writeStartElementImpl(prefix,localName,namespaceURI);

		if(bNewDec){
			writeNamespace(prefix,namespaceURI);
		}
	}
	
	public final void writeNamespace(String prefix, String namespaceURI)
		throws XMLStreamException, IllegalStateException {

		if (documentStatus != AFTER_START_DOCUMENT) {
			throw new IllegalStateException(
				"In current document position, "
					+ "the operation must not be called.");
		}

		if( tagStatus == TAG_CLOSE ) {
			throw new IllegalStateException(
				"Namespace attribute not associated with any element");
		}

		// A null or "xmlns" prefix writes a default namespace declaration. This method only
		// writes; binding is done by setPrefix.
		if( prefix == null || "xmlns".equals(prefix) ) {
			prefix="";
		}

		// A null URI is written as the empty string.
		namespaceURI = (namespaceURI==null)? "": namespaceURI;

		try {
			privateWriteNamespace(prefix, namespaceURI);
		} catch (IOException e) {
			throw new XMLStreamException(e);
		}
	}

	public final void writeDefaultNamespace(String namespaceURI)
		throws XMLStreamException, IllegalStateException {

		writeNamespace("", namespaceURI);
	}
	
	/**
	 * Binds in the scope manager only; nothing is written.
	 */
	public final void setPrefix(String prefix, String uri)
		throws XMLStreamException {
		scopeManager.addNamespace(prefix,uri);
	}
	
	public final void setDefaultNamespace(String uri)
		throws XMLStreamException {

		scopeManager.addNamespace("",uri);
	}
	
	public final void writeEmptyElement(String namespaceURI, String localName)
		throws XMLStreamException {
		// Marked empty after any repair declaration has been written, so attributes can still
		// follow until the next call closes the tag as an empty element.
		writeStartElement(namespaceURI,localName);
		tagStatus = EMPTY_TAG_OPEN;
	}

	public final void writeEmptyElement(
		String prefix, String localName, String namespaceURI)
		throws XMLStreamException {
		writeStartElement(prefix, localName, namespaceURI);
		tagStatus = EMPTY_TAG_OPEN;
	}

	public final void writeEmptyElement(String localName)
		throws XMLStreamException {
		writeStartElement(localName);
		tagStatus = EMPTY_TAG_OPEN;
	}
	
	public final void writeEndElement() throws XMLStreamException {
		if (documentStatus != AFTER_START_DOCUMENT) {
			throw new IllegalStateException(
				"In current document position, "
					+ "the operation must not be called.");
		}
		
		// Call closeStartTag() before completing the start tag.
		try {
			// Closing the start tag first pushes its scope; without this, a start element followed
			// straight by this call would fail the empty-scope check below.
			closeStartTag();
		} catch( IOException ioe ) {
			throw new XMLStreamException(ioe);
		}

		if(scopeManager.isScopeEmpty() ) {
			throw new XMLStreamException("No element to write was found.");
		}

		try {
			privateWriteEndElement();
		} catch(IOException ioe) {
			throw new XMLStreamException(ioe);
		}
		
		// Popped only after the end tag is written, so a failed write leaves the scope in place.
		scopeManager.popScope();	 
	}
	 
	public final void writeEndDocument() throws XMLStreamException {
		// A second call is accepted and writes the end of the document again.
		if ( (documentStatus != AFTER_START_DOCUMENT)
			&& (documentStatus != AFTER_END_DOCUMENT) ) {

			throw new IllegalStateException(
				"In current document position, "
					+ "the operation must not be called.");
		}

		try {
			// Call closeStartTag() before completing the start tag.
			closeStartTag();
			// Closes every element still open. This works because documentStatus changes only
			// after the loop, so writeEndElement still accepts the calls.
			while (!scopeManager.isScopeEmpty()) {
				writeEndElement();
			}
			privateWriteEndDocument();
		} catch (IOException e) {
			throw new XMLStreamException(e);
		}

		documentStatus = AFTER_END_DOCUMENT;
	}
	
	protected final void checkBeforeCharacters() throws IOException {
		if( documentStatus == BEFORE_START_DOCUMENT)
		{
			throw new IllegalStateException(
				"In current document position, the operation must not be called.");
		}

		// Call closeStartTag() before completing the start tag.
		closeStartTag();
	}
	
	public final void writeCharacters(String text) throws XMLStreamException {
		
		try {
			// Runs before the null check, so a null text still closes an open start tag. Only
			// calls before writeStartDocument are rejected; calls after writeEndDocument pass.
			checkBeforeCharacters();

			// null token return (ignore if null)
		 	if (text == null) {
	 			return;
	 		}
			privateWriteCharacters(text);

		} catch(IOException e) {
			throw new XMLStreamException(e);
		}
	}
	 
	public final void writeDTD(String dtd) throws XMLStreamException {

		if( documentStatus == BEFORE_START_DOCUMENT)
		{
			throw new IllegalStateException(
				"In current document position, the operation must not be called.");
		}

		// As with characters, a null dtd is ignored but still closes an open start tag.
		try {
			// Call closeStartTag() before completing the start tag.
			closeStartTag();

			// null token return (ignore if null)
	 		if (dtd == null) {
	 			return;
	 		}
			privateWriteDTD(dtd);
		} catch( IOException ioe ) {
			throw new XMLStreamException(ioe);
		}
	}

	public final void writeCharacters(char[] text, int start, int len) 
		throws XMLStreamException {

		// String.valueOf throws for a null array or a range outside it.
		writeCharacters(String.valueOf(text,start,len));
	}

	protected final void checkAttributeWriting() {

		if (documentStatus != AFTER_START_DOCUMENT) {
			throw new IllegalStateException(
				"In current document position, "
					+ "the operation must not be called.");
		}

		if( tagStatus == TAG_CLOSE ) {
			throw new IllegalStateException(
				"Attribute not associated with any element");
		}
	}
	
	protected final void writeAttributeImpl(
		String prefix,String localName,String namespaceURI,String value)
		throws XMLStreamException, IllegalStateException {

		if (documentStatus != AFTER_START_DOCUMENT) {
			throw new IllegalStateException(
				"In current document position, "
					+ "the operation must not be called.");
		}

		if( tagStatus == TAG_CLOSE ) {
			throw new IllegalStateException(
				"Attribute not associated with any element");
		}

		// Argument faults raise NullPointerException, not XMLStreamException.
		if ( localName == null ) {
			throw new NullPointerException(
				"The specified parameter is invalid");
		}
		if (value == null) {
			throw new NullPointerException(
				"The specified parameter is invalid");
		}

		try {
			privateWriteAttribute(prefix,namespaceURI,localName,value);
		} catch(IOException ioe) {
			throw new XMLStreamException(ioe);
		}
	}
	
	public final void writeAttribute(String localName, String value)
		throws XMLStreamException {
		// Written with empty prefix and URI, so the attribute is in no namespace.
		writeAttributeImpl("",localName,"",value);
	}

	protected final String handleAttributeNamespace(String namespaceURI)
		throws XMLStreamException {

		//namespaceURI can't be null
		if(namespaceURI == null) {
			throw new XMLStreamException("namespaceURI can't be null.");
		}

		// Get Prefix from registered namespace URI
		boolean bNewDec = false;
		// This form has no prefix to keep, so in repairing mode a generated one is used.
		String prefix   = getPrefix(namespaceURI);
		if(isRepairingNamespaces){
			if( null == prefix ){
				//namespaceURI doesn't exist in the current scope
				//...  <A:abc  <- only abc
				// -> <B:child xmlns:B="URI"
				prefix = getNewPrefix();
				setPrefix(prefix,namespaceURI);
				bNewDec=true;
			}
		}else{
			if( null == prefix ){
				// Not Associated
				throw new XMLStreamException(
					"uri " + namespaceURI + " is not bound to any prefix");
			}
		}

		// Add a new namespace only when added by repair
		if(bNewDec){
			writeNamespace(prefix,namespaceURI);
		}


		return prefix;
	}
	
	public final void writeAttribute(
		String namespaceURI, String localName, String value)
		throws XMLStreamException, IllegalStateException {

		String prefix = handleAttributeNamespace(namespaceURI);
		writeAttributeImpl(prefix,localName,namespaceURI,value);
	}
	 
	protected final String handleAttributeNamespace(
		String prefix, String namespaceURI) throws XMLStreamException {
		//namespaceURI can't be null
		if(namespaceURI == null) {
			throw new XMLStreamException("namespaceURI can't be null.");
		}

		boolean bNewDec    = false;
		String  tmpPrefix = scopeManager.lookupPrefix(namespaceURI);

		// From here on a null prefix is treated as empty.
		prefix = (prefix == null)? "" : prefix;

		if(isRepairingNamespaces){
			//namespaceURI exists in the current scope
			if(null != tmpPrefix) 
			{
				if(tmpPrefix.equals(prefix)) {
					//prefix and namespaceURI are mapped correctly
					//... <A:abc   <- exists["A","URI"]
					//		xmlns:B ="URI"  <- exists["B","URI"]
					// -> <B:child
				} else {
					if(prefix != null && !prefix.equals("")){
						String tmpURI = scopeManager.lookupNamespace(prefix);
						if(tmpURI != null && tmpURI.equals(namespaceURI)){
							//different prefix is associated to the namespaceURI
							//... <A:abc   <- exists["A","URI"]
							//        xmlns:B ="URI" <- exists["B","URI"]
							//        xmlns:A = "URI_1"  <- exists["A","URI"]
							// -> <B:child xmlns:A = "URI"

							//However, if written down, namespace of the original corresponds to 
							//xmlns:A:abc   <-? abc exists["A", "URI"] corresponding to "URI" of "A"?
							//        xmlns:B ="URI"<- exists["B", "URI"] 

						} else {
							//prefix and namespaceURI are duplicated
							//... <A:abc   <- exists["A","URI"]
							//		xmlns:B="URI_1"   <- exists["B","URI_1"]
							// -> <A:child xmlns:C="URI"

							prefix = getNewPrefix();
							setPrefix(prefix,namespaceURI);
							bNewDec = true;
						}
					}
					else {
						// An unprefixed attribute would be in no namespace, so the prefix already
						// bound to the URI is used instead.
						prefix = tmpPrefix;	
					}
				}
			} else {

				// With the URI unbound, an empty prefix or one bound to another URI is replaced by
				// a generated one; either way the result is bound and declared.
				if(prefix != null && !prefix.equals("")){
					String tmpURI = scopeManager.lookupNamespace(prefix);
					if(tmpURI != null){
						if(!namespaceURI.equals(tmpURI)){
							//Append when the namespaceURI is duplicated
							//In case of A:U1, <A:Note/> -> <C:Note xmlns:C="U1"/>
							prefix = getNewPrefix();
						}
					}	
				}else{
					//Zero or empty string is set up if prefix is not specified
					prefix = getNewPrefix();
				}
				
				//Add the prefix and namespaceURI of the specified
				setPrefix(prefix,namespaceURI);
				bNewDec = true;
			}
		}else{
			if(null != tmpPrefix)
			{
				if(!tmpPrefix.equals(prefix))
				{
					String tmpURI = scopeManager.lookupNamespace(prefix);
					if(tmpURI == null || !tmpURI.equals(namespaceURI))
					{
						//prefix and The pair of namespaceURI which are received now is illegal
						// ... <A:abc   <- exists["A","URI"]
						//		  xmlns:B="URI" <- exists["B","URI"]
						// -> <B:child

						throw new XMLStreamException(
							"incorrect association between prefix " +
							prefix + " and uri " + namespaceURI);
					}
				}
			}else{
				// Without repair, an empty prefix is allowed only for the empty URI, which stands
				// for no namespace.
				if(prefix == null || prefix.equals("")){
					//A non-specified prefix may be identified as an error 
					//being only if namespaceURI is not empty.
					//<Note N:T1="abc" T2="B:abc" T3="U3:abc" T4="U2:abc" T5="U3:abc" xmlns="a" xmlns:B="U2"
					if(!"".equals(namespaceURI)){
						throw new XMLStreamException(
							"prefix cannot be null or empty");
					}
				}else{
					// Unlike the element case, a new prefix for an unbound URI is bound and
					// declared here even without repair. The empty URI is never bound.
					if(!"".equals(namespaceURI)){
						setPrefix(prefix,namespaceURI);
						bNewDec = true;
					}
				}
			}
		}
		
		
		if(bNewDec){

			writeNamespace(prefix,namespaceURI);
		}
		return prefix;
	}
	
	public final void writeAttribute(
		String prefix, String namespaceURI, String localName, String value)
		throws XMLStreamException, IllegalStateException {

		String tmpPrefix = this.handleAttributeNamespace(prefix, namespaceURI);
		writeAttributeImpl(tmpPrefix,localName,namespaceURI,value);
	}
	
	public final void writeComment(String data) throws XMLStreamException {
		if( documentStatus == BEFORE_START_DOCUMENT)
		{
			throw new IllegalStateException(
				"In current document position, the operation must not be called.");
		}

		// A null comment is written as an empty comment.
		try {
			// Call closeStartTag() before completing the start tag.
			closeStartTag();
			// empty token return
			data = (data == null) ? "" : data;
			privateWriteComment(data);
		} catch (IOException e) {
			throw new XMLStreamException(e);
		}
	}

	public final void writeProcessingInstruction(String target)
		throws XMLStreamException {

		writeProcessingInstruction(target, "");
	}
	 
	public final void writeProcessingInstruction(String target, String data)
		throws XMLStreamException {

		if( documentStatus == BEFORE_START_DOCUMENT)
		{
			throw new IllegalStateException(
				"In current document position, the operation must not be called.");
		}

		if(target==null) {
			throw new XMLStreamException("PI target can't be empty or null.");
		}

		try {
			// Call closeStartTag() before completing the start tag.
			closeStartTag();

			// empty token return
			data = (data == null) ? "" : data;

			privateWriteProcessingInstruction(target, data);
		} catch (IOException e) {
			throw new XMLStreamException(e);
		}
	}
	
	public final void writeCData(String data) throws XMLStreamException {
		// Stricter than characters: allowed only between start and end of document, and null is
		// rejected before an open start tag is closed.
		if (documentStatus != AFTER_START_DOCUMENT) {
			throw new IllegalStateException(
				"In current document position, "
					+ "the operation must not be called.");
		}

		// Can't be call when null (error if null)
		if(data == null){
			throw new XMLStreamException("cdata cannot be null");
		}

		try {
			// Call closeStartTag() before completing the start tag.
			closeStartTag();
			privateWriteCData(data);

		} catch (IOException e) {
			throw new XMLStreamException(e);
		}
	}
	 
	public final void writeEntityRef(String name) throws XMLStreamException {
		// There is no document-status check here, and the name is passed on as given, including
		// null.
		try {
			// Call closeStartTag() before completing the start tag.
			closeStartTag();
			privateWriteEntityRef(name);
		} catch( IOException ioe ) {
			throw new XMLStreamException(ioe);
		}
	}

	public final String getPrefix(String uri) throws XMLStreamException {
		if( uri == null) { return null; }

		String tmpPrefix = scopeManager.lookupPrefix(uri);

		return tmpPrefix;
	}

	public final NamespaceContext getNamespaceContext() {

		// Holds for the NamespaceContextImpl set in the constructor; a subclass that assigns
		// another scopeManager must keep it a NamespaceContext.
		return (NamespaceContext)scopeManager;
	}
	
	public final void close() throws XMLStreamException {
		// The document is ended only when it was started and not yet ended; flush always runs,
		// even before writeStartDocument.
		if( documentStatus == AFTER_START_DOCUMENT) {
			writeEndDocument();
		}
		flush();
	}

	public final Object getProperty(String name)
		throws IllegalArgumentException {
		if( name == null ) {
			throw new NullPointerException(
				"The specified parameter is invalid");
		}

		// init clears factory, so this needs a factory set after the last init.
		return factory.getProperty(name);
	}
	
	private String getNewPrefix(){
		// Post-increment, so the counter moves past every name tried. Example: with ns0 bound and
		// prefixIndex 0, the first call tries ns0, recurses, returns ns1 and leaves prefixIndex at
		// 2.
		String newPrefix = PREFIX+prefixIndex++;

		// A name is skipped only while lookupNamespace still finds it bound. The counter is reset
		// only by init, so a name is not handed out twice between inits.
		if(scopeManager.lookupNamespace(newPrefix)==null){
			return newPrefix;
		}
		// Prefix already bound; try the next one
		return getNewPrefix();
	}
	
	/**
	 * Close the start tag and set the next status.
	 */
	protected final void closeStartTag() throws IOException{
		// A scope is pushed only here, when the start tag is closed, so an element counts as open
		// for writeEndElement and writeEndDocument only after this has run.
		if( tagStatus == START_TAG_OPEN) {
			privateWriteEndOfStartElement();
			this.scopeManager.pushScope();
			// push Scope
			tagStatus = TAG_CLOSE;
		} else if ( tagStatus == EMPTY_TAG_OPEN ) {
			privateWriteEndOfEmptyElement();
			// An empty element gets a scope that is dropped at once, so it leaves the scope depth
			// unchanged and needs no writeEndElement.
			this.scopeManager.pushScope();
			this.scopeManager.popScope();
			tagStatus = TAG_CLOSE;
		}
	}
	
	protected abstract void privateWriteStartDocument(
		String encoding, String version) throws IOException;

	protected abstract void privateWriteEndDocument() 
		throws IOException, XMLStreamException;

	protected abstract void privateWriteStartElement(
		String prefix,String localName, String namespaceURI)
		throws IOException;

	protected abstract void privateWriteAttribute(
		String prefix, String namespaceURI, String localName, String value)
		throws IOException;

	protected abstract void privateWriteNamespace(String prefix, String namespaceURI)
		throws IOException;

	protected abstract void privateWriteEndElement() throws IOException;

	protected abstract void privateWriteCharacters(String text)
		throws IOException, XMLStreamException;

	protected abstract void privateWriteComment(String data)
		throws IOException;

	protected abstract void privateWriteProcessingInstruction(
		String target, String data) throws IOException;

	protected abstract void privateWriteCData(String data)
		throws IOException;

	protected abstract void privateWriteEntityRef(String name)
		throws IOException;

	protected abstract void privateWriteDTD(String dtd)
		throws IOException, XMLStreamException;

	protected abstract void privateWriteEndOfStartElement()
		throws IOException;

	protected abstract void privateWriteEndOfEmptyElement()
		throws IOException;

	public abstract void flush() throws XMLStreamException;
}
