package com.fenrovex.xml.stream.impl;

/**
 *
 *
 * <pre>
 * 
 * 	The Class Attribute.
 * 
 * </pre>
 */
public class Attribute {
    protected String localName;
    protected String prefix;
    protected String namespaceURI;
    protected StringBuffer value;

    /**
     * Instantiates a new attribute.
     *
     * @param qName the q name
     * @param value the value
     */
    public Attribute(String qName, String value){
		// A null qName or value throws. "a:b" gives prefix "a" and local name "b". A name without
		// a colon is all local name. A qName of exactly ":" leaves both prefix and local name
		// null.
		if (qName != null && value != null){
			int coronIndex = qName.indexOf(':');
			if (coronIndex == -1) {
                this.localName = qName;
            } else if (!qName.equals(":")){
                this.prefix = qName.substring(0,coronIndex);
                this.localName = qName.substring(coronIndex + 1);
            }
			if (value != null) {
                this.value = new StringBuffer(value);
            }
		} 
		else
			throw new IllegalArgumentException("The specified parameter is invalid");      
    }

	/**
	 * Instantiates a new attribute.
	 *
	 * @param prefix the prefix
	 * @param localName the local name
	 * @param value the value
	 */
	public Attribute(String prefix, String localName, String value){
		// The namespace URI is left null.
		this(prefix, null, localName, value);
    }

	/**
	 * Instantiates a new attribute.
	 *
	 * @param prefix the prefix
	 * @param namespaceURI the namespace URI
	 * @param localName the local name
	 * @param value the value
	 */
	public Attribute(String prefix, String namespaceURI, String localName, String value){
	    // Fields are stored as given, with no splitting or checks. A null value leaves getValue()
	    // returning null.
	    this.prefix = prefix;
		this.namespaceURI = namespaceURI;
		this.localName = localName;
        if (value != null) {
            this.value = new StringBuffer(value);
        }
    }
		
    /**
     * Gets the local name.
     *
     * @return the local name
     */
    public String getLocalName(){
    	return localName;
    }
    
    /**
     * Sets the local name.
     *
     * @param localName the new local name
     */
    public void setLocalName(String localName){
    	this.localName = localName;
    }

    /**
     * Gets the prefix.
     *
     * @return the prefix
     */
    public String getPrefix(){
    	return prefix;
    }
    
    /**
     * Sets the prefix.
     *
     * @param prefix the new prefix
     */
    public void setPrefix(String prefix){
    	this.prefix = prefix;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public String getValue(){
        return (value == null) ? null : value.toString();
    }
    
    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public void setValue(String value){
        // A null argument keeps the old value, so this method cannot clear the value back to null.
        if (value != null) {
            this.value = new StringBuffer(value);
        }
    }

	/**
	 * @return Returns the namespaceURI.
	 */
	public String getNamespaceURI() {
		return namespaceURI;
	}
		
	/**
	 * @param namespaceURI The namespaceURI to set.
	 */
	public void setNamespaceURI(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}
}
