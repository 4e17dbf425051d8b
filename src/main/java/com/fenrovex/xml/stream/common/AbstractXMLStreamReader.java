/*
 * Holds the shared state and query logic of a pull-style XML reader. Subclasses do the tokenizing
 * in next(), getText() and the setInputStream overloads, and set eventType, currentQName, the
 * attribute array, the PI fields and the scope manager as they move through the input. The
 * accessors here read that state and guard element, attribute and namespace queries by checking
 * the current event type. nextTag and getElementText drive the subclass's next() to skip or gather
 * events. The four-argument setInputStream overloads record the encoding and declaration and set
 * namespace awareness before handing the input to the subclass.
 */
package com.fenrovex.xml.stream.common;

import com.fenrovex.xml.namespace.QName;
import com.fenrovex.xml.stream.Location;
import com.fenrovex.xml.stream.XMLStreamException;
import com.fenrovex.xml.stream.XMLStreamReader;
import com.fenrovex.xml.stream.impl.Attribute;

import java.io.InputStream;
import java.io.Reader;

public abstract class AbstractXMLStreamReader implements XMLStreamReader {

	/**
	 * When null, getVersion and getCharacterEncodingScheme return null and both standalone queries
	 * return false.
	 */
	protected XMLDeclaration xmldecl;
	protected String encoding;
	protected int eventType;
	protected QName currentQName;
	// Used for pi only. Limitation: only one PI event is registered
	protected String piTarget;
	protected String piData;

	public static final int DEFAULT_CURRENT_ATTRIBUTE_INITIAL_CAPACITY = 32;
	public static final int DEFAULT_CURRENT_ATTRIBUTE_INCREMENT_SIZE = 32;
	/**
	 * Attributes of the current element fill slots 0 to currentAttributeArrayIndex - 1, so the
	 * index is also the count that getAttributeCount returns.
	 */
	protected Attribute[] currentAttributeArray = new Attribute[DEFAULT_CURRENT_ATTRIBUTE_INITIAL_CAPACITY];
	protected int currentAttributeArrayIndex = 0;
	protected XMLScopeManager scopeManager = new XMLScopeManager();
	/**
	 * Fixed at construction; the no-argument constructor sets it to Integer.MAX_VALUE.
	 */
	protected final int READSIZE_CHARACTERS;

	public AbstractXMLStreamReader(int size) {
		READSIZE_CHARACTERS = size;
	}

	public AbstractXMLStreamReader() {
		READSIZE_CHARACTERS = Integer.MAX_VALUE;
	}

	/**
	 * Resets namespace scopes and sets the event to START_DOCUMENT, so hasNext reports true
	 * afterwards; the attribute array is left untouched.
	 */
	protected final void initState() {
		scopeManager.init();
		eventType = START_DOCUMENT;
	}

	/**
	 * Set an input stream with its possible encoding declaration in case the
	 * document has no encoding declaration
	 */
	public void setInputStream(InputStream in, String encoding,
			XMLDeclaration xmldecl, boolean isNamespaceAware) {
		// The fields are assigned before the abstract setters run, so the subclass can already see
		// the encoding and declaration when it receives the stream.
		this.encoding = encoding;
		this.xmldecl = xmldecl;
		this.setIsNamespaceAware(isNamespaceAware);
		setInputStream(in);
	}

	public void setInputStream(Reader in, String encoding,
			XMLDeclaration xmldecl, boolean isNamespaceAware) {
		this.encoding = encoding;
		this.xmldecl = xmldecl;
		this.setIsNamespaceAware(isNamespaceAware);
		setInputStream(in);
	}

	/**
	 * A null name is rejected; every other name yields null.
	 */
	public Object getProperty(String name) throws IllegalArgumentException {
		if (name == null)
			throw new IllegalArgumentException();
		return null;
	}

	public abstract int next() throws XMLStreamException;

	public abstract String getText();

	public abstract boolean isWhiteSpace();

	public abstract Location getLocation();

	public abstract void close() throws XMLStreamException;

	public abstract void setIsNamespaceAware(boolean namespaceAware);

	public abstract void setInputStream(InputStream in);

	public abstract void setInputStream(Reader in);

	/**
	 * Grows by a fixed 32 slots when full. For example, with 32 attributes stored, the 33rd
	 * creates a 64-slot array, copies the first 32 and goes into slot 32.
	 */
	protected final void addCurrentAttribute(Attribute attr) {
		if (currentAttributeArrayIndex >= currentAttributeArray.length) {
			Attribute[] tmpNameArray = new Attribute[currentAttributeArray.length
					+ DEFAULT_CURRENT_ATTRIBUTE_INCREMENT_SIZE];
			System.arraycopy(currentAttributeArray, 0, tmpNameArray, 0,
					currentAttributeArray.length);
			currentAttributeArray = tmpNameArray;
		}
		currentAttributeArray[currentAttributeArrayIndex++] = attr;
	}

	/**
	 * Nulls only the used slots, so old Attribute objects can be collected while the grown
	 * capacity is kept for the next element.
	 */
	protected final void clearAttributes() {
		for (int i = 0; i < currentAttributeArrayIndex; i++) {
			currentAttributeArray[i] = null;
		}
		currentAttributeArrayIndex = 0;
	}

	//-----------------------------------------------------------------------------
	// A. METHODS FROM XMLStreamReader
	//-----------------------------------------------------------------------------

	public void require(int type, String namespaceURI, String localName)
			throws XMLStreamException {
		// The event type is checked first. A null namespaceURI or localName skips that check, but
		// a non-null one needs currentQName to be set.
		if (type != eventType) {
			throw new XMLStreamException(
					"current type does not match with the expected one");
		} else if (namespaceURI != null
				&& !namespaceURI.equals(currentQName.getNamespaceURI())) {
			throw new XMLStreamException(
					"namespace do not match with the expected one");
		} else if (localName != null
				&& !localName.equals(currentQName.getLocalPart())) {
			throw new XMLStreamException(
					"name do not match with the expected one");
		}
	}

	public int nextTag() throws XMLStreamException {

		// Fails at once at END_DOCUMENT instead of asking the subclass for another event.
		if (eventType == END_DOCUMENT) {
			throw new XMLStreamException();
		}

		int type;
		// Skips whitespace-only CHARACTERS or CDATA, SPACE, processing instructions and comments.
		// The first other event ends the loop and must be a start or end tag.
		for (type = next(); ((type == CHARACTERS || type == CDATA)
				&& this.isWhiteSpace())
				|| (type == SPACE) || (type == PROCESSING_INSTRUCTION)
				|| (type == COMMENT); type = next())
			;
		if (type != START_ELEMENT && type != END_ELEMENT) {
			throw new XMLStreamException(
					"current event type is neither START nor END element");
		}
		return type;
	}

	public boolean hasNext() throws XMLStreamException {
		return (eventType != END_DOCUMENT);
	}

	public int getEventType() {
		return eventType;
	}

	public final String getLocalName() {
		checkElementQuery();
		return currentQName.getLocalPart();
	}

	public String getNamespaceURI() {
		if (currentQName == null) {
			return null;
		} else {
			// An empty namespace URI is reported as null.
			return currentQName.getNamespaceURI().equals("") ? null
					: currentQName.getNamespaceURI();
		}
	}

	public String getPrefix() {
		return ((currentQName != null) && (!currentQName.getPrefix().equals("")))? currentQName.getPrefix() : null;
	}

	public String getElementText() throws XMLStreamException {
		if (getEventType() != START_ELEMENT) {
			throw new XMLStreamException(
					"current event is not a START_ELEMENT");
		}
		// Gathers text events until the next END_ELEMENT, on which the reader is left. For
		// example, <a>x<!--c-->y</a> yields "xy". A nested start tag or the end of the document
		// throws.
		int tmpEventType = next();
		StringBuffer strBuff = new StringBuffer();
		while (tmpEventType != END_ELEMENT) {
			if ((tmpEventType == CHARACTERS) || (tmpEventType == CDATA)
					|| (tmpEventType == SPACE)
					|| (tmpEventType == ENTITY_REFERENCE)) {
				strBuff.append(getText());
			} else if ((tmpEventType == PROCESSING_INSTRUCTION)
					|| (tmpEventType == COMMENT)) {
				// ignore
			} else if (tmpEventType == END_DOCUMENT) {
				throw new XMLStreamException(
						"reaching END_DOCUMENT before END_ELEMENT");
			} else if (tmpEventType == START_ELEMENT) {
				throw new XMLStreamException(
						"reaching START_ELEMENT before END_ELEMENT");
			} else {
				throw new XMLStreamException("unexepected event");
			}
			tmpEventType = next();
		}
		return strBuff.toString();
	}

	public int getAttributeCount() {
		checkAttributeQuery();
		return currentAttributeArrayIndex;
	}

	public String getAttributeValue(int index) {
		checkAttributeQuery();
		// An index outside the current attribute count returns null rather than throwing.
		if (index < 0 || index >= currentAttributeArrayIndex)
			return null;
		return currentAttributeArray[index].getValue();
	}

	public String getAttributePrefix(int index) {
		checkAttributeQuery();
		if (index < 0 || index >= currentAttributeArrayIndex)
			return null;
		return currentAttributeArray[index].getPrefix();
	}

	public String getAttributeNamespace(int index) {
		checkAttributeQuery();
		if (index < 0 || index >= currentAttributeArrayIndex)
			return null;
		return currentAttributeArray[index].getNamespaceURI();
	}

	public String getAttributeLocalName(int index) {
		checkAttributeQuery();
		if (index < 0 || index >= currentAttributeArrayIndex)
			return null;
		return currentAttributeArray[index].getLocalName();
	}

	public String getAttributeValue(String namespaceURI, String localName) {
		checkAttributeQuery();
		for (int i = 0; i < currentAttributeArrayIndex; i++) {
			Attribute attr = currentAttributeArray[i];
			// The namespace matches when both are null or when they are equal strings. A null
			// namespaceURI therefore matches only attributes whose namespace is null, not an
			// empty-string one.
			if (attr.getLocalName().equals(localName)
					&& ((attr.getNamespaceURI() == namespaceURI)
							|| ((attr.getNamespaceURI() != null)
									&& (attr.getNamespaceURI()
											.equals(namespaceURI))))) {
				return attr.getValue();
			}
		}
		return null;
	}

	public boolean isAttributeSpecified(int index) {
		this.checkAttributeQuery();
		return false;
	}

	public String getAttributeType(int index) {
		checkAttributeQuery();
		if ((index < 0) || (index >= currentAttributeArrayIndex)) {
			return null;
		} else {
			// Every in-range attribute is reported with the type CDATA.
			return "CDATA";
		}
	}

	public final String getPITarget() {
		if (eventType != PROCESSING_INSTRUCTION)
			throw new IllegalStateException();
		// Returns whatever the subclass last stored for the current processing instruction.
		return piTarget;
	}

	public final String getPIData() {
		if (eventType != PROCESSING_INSTRUCTION)
			throw new IllegalStateException();
		return piData;
	}

	public abstract int getTextStart() throws IllegalStateException;

	public abstract int getTextLength() throws IllegalStateException;

	public String getCharacterEncodingScheme() {
		return this.xmldecl != null ? this.xmldecl.getCharacterEncodingScheme()
				: null;
	}

	public boolean standaloneSet() {
		return this.xmldecl != null ? this.xmldecl.isStandaloneSet() : false;
	}

	public boolean isStandalone() {
		return this.xmldecl != null ? this.xmldecl.isStandalone() : false;
	}

	public String getEncoding() {
		return this.encoding;
	}

	public String getVersion() {
		return this.xmldecl != null ? this.xmldecl.getVersion() : null;
	}

	public int getNamespaceCount() {
		checkNamespaceQuery();
		return scopeManager.getNamespaceCount();
	}

	public String getNamespacePrefix(int index) {
		checkNamespaceQuery();
		// Index -1 yields the xmlns prefix and -2 the xml prefix. Any index below -2 throws.
		if (index < 0) {
			if (index == -1)
				return "xmlns";
			else if (index == -2)
				return "xml";
			else
				throw new IndexOutOfBoundsException();
		}
		if ((index < 0) || (index >= this.getNamespaceCount())) {
			return null;
		}
		String tmpPrefix = scopeManager.getNamespacePrefix(index);
		// An empty prefix, as in a default namespace declaration, is reported as null.
		if (tmpPrefix.equals("")) {
			return null;
		} else {
			return tmpPrefix;
		}
	}

	public String getNamespaceURI(int index) {
		checkNamespaceQuery();
		// Mirrors getNamespacePrefix: -2 gives the URI bound to xml and -1 the one bound to xmlns,
		// while lower indexes throw ArrayIndexOutOfBoundsException.
		if (index < 0) {
			if (index == -2)
				return "http://www.w3.org/XML/1998/namespace";
			else if (index == -1)
				return "http://www.w3.org/2000/xmlns/";
			else
				throw new ArrayIndexOutOfBoundsException();
		}
		if ((index < 0) || (index >= this.getNamespaceCount())) {
			return null;
		}
		String tmpURI = scopeManager.getNamespaceURI(index);
		if (tmpURI.equals("")) {
			return null;
		} else {
			return tmpURI;
		}
	}

	public String getNamespaceURI(String prefix) {
		if (prefix == null)
			throw new IllegalArgumentException();
		// Resolves the prefix through the scope manager in any event state and maps an empty
		// binding to null.
		String tmpURI = scopeManager.lookupNamespace(prefix);
		if ("".equals(tmpURI)) {
			return null;
		} else {
			return tmpURI;
		}
	}

	protected final void checkAttributeQuery() {
		// Attribute queries are allowed only on START_ELEMENT or ATTRIBUTE events.
		if (getEventType() != START_ELEMENT && getEventType() != ATTRIBUTE)
			throw new IllegalStateException();
	}

	private final void checkElementQuery() {
		if (!hasName())
			throw new IllegalStateException();
	}

	private final void checkNamespaceQuery() {
		// Namespace queries are allowed on START_ELEMENT, END_ELEMENT and NAMESPACE events.
		if ((getEventType() != START_ELEMENT)
				&& (getEventType() != END_ELEMENT)
				&& (getEventType() != NAMESPACE))
			throw new IllegalStateException();
	}

	/**
	 * Prefix "xlink" with local name "href" gives "xlink:href". An out-of-range index makes both
	 * lookups return null, so the result is null.
	 */
	public final String getAttributeQualifiedName(int index) {
		String prefix = getAttributePrefix(index);
		if ((prefix == null) || ("".equals(prefix))) {
			return getAttributeLocalName(index);
		} else {
			return new StringBuffer().append(prefix).append(":")
					.append(getAttributeLocalName(index)).toString();
		}
	}

	public abstract char[] getTextCharacters() throws IllegalStateException;

	public final boolean hasName() {
		return (eventType == START_ELEMENT || eventType == END_ELEMENT);
	}

	/**
	 * No event-type check is made here, so currentQName must already be set.
	 */
	public final String getQualifiedName() {
		String prefix = currentQName.getPrefix();
		if ((prefix == null) || ("".equals(prefix))) {
			return currentQName.getLocalPart();
		} else {
			return new StringBuffer().append(prefix).append(":")
					.append(currentQName.getLocalPart()).toString();
		}
	}
}
