package com.fenrovex.xml.stream.common;

import com.fenrovex.xml.namespace.QName;

/**
 * This class provides namespace and element scope management.
 */
public class XMLScopeManager {

    //
    //----------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------
    //
    /**
     * Initial capacity of the namespace array.
     */
    public static final int NAMESPACE_ARRAY_CAPACITY = 32;

    /**
     * Increment size of the entry array.
     */
    public static final int NAMESPACE_ARRAY_INCREMENT_SIZE = 2 * 8; // 16

    /**
     * Initial capacity of the scope array.
     */
    public static final int SCOPE_ARRAY_CAPACITY = 32;

    /**
     * Increment size of the scope array.
     */
    public static final int SCOPE_ARRAY_INCREMENT_SIZE = 16;

    //
    //----------------------------------------------------------------
    // Variables
    //----------------------------------------------------------------
    //
    /**
     * Name prefix and URI array, stored as consecutive prefix/URI pairs.
     */
    protected String namespaceArray[] = new String[NAMESPACE_ARRAY_CAPACITY];

    /**
     * Next free position in the namespace array.
     */
    protected int namespaceArrayIndex = 0;

    /**
     * Current scope index.
     */
    protected int scopeIndex = 0;

    /**
     * Number of namespaces declared in each scope.
     */
    protected int namespaceScopeArray[] = new int[SCOPE_ARRAY_CAPACITY];

    /**
     * Element scope ('end name') array.
     */
    private QName fElementScopeArray[] = new QName[SCOPE_ARRAY_CAPACITY];


    // The URI bound to the "xmlns" prefix.
    private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";
    
    /**
     * Constructs a scope manager.
     */
    public XMLScopeManager() {
        init();
    }

    /**
     * Initialize 
     */
    public final void init() {
        for (int i = 0; i < namespaceArray.length; i++) {
            namespaceArray[i] = null;
        }
        for (int i = 0; i < fElementScopeArray.length; i++) {
            fElementScopeArray[i] = null;
        }
        namespaceScopeArray[0] = 0;
        namespaceScopeArray[1] = 0;
        // Scope 0 is the root level. scopeIndex is the slot being filled for the next element, and
        // the current scope is scopeIndex - 1.
        scopeIndex = 1;
    }

    //
    // Accessors
    //

    /**
     * Get "end name" of current element.
     */
    public final QName getElementName() {
        return fElementScopeArray[scopeIndex - 1];
    }

    /**
     * Get number of namespaces bound in the current scope.
     */
    public final int getNamespaceCount() {
        return namespaceScopeArray[scopeIndex - 1];
    }

    /**
     * Get prefix of the namespace bound at specified index in the current scope.
     */
    public final String getNamespacePrefix(int i) {
        // The current scope's pairs are the last 2 * count entries. For example, with
        // namespaceArrayIndex 10 and a count of 2, index 0 maps to 6 and index 1 maps to 8, with
        // the URIs at 7 and 9.
        int index = namespaceArrayIndex +
                2 * (i - namespaceScopeArray[scopeIndex - 1]);
        return namespaceArray[index];
    }

    /**
     * Get namespace URI of the namespace bound at specified index in the current scope.
     */
    public final String getNamespaceURI(int i) {
        int index = namespaceArrayIndex +
                2 * (i - namespaceScopeArray[scopeIndex - 1]) + 1;
        return namespaceArray[index];
    }

    /**
     * Lookup the namespace for a given prefix. This method looks up the
     * prefix starting in the current scope and traversing up the parent
     * scopes until it finds a matching prefix.
     *
     * @param prefix
     * @return namespace URI associated with {@code prefix}
     */
    public final String lookupNamespace(String prefix) {
        if (prefix == null)
            throw new IllegalArgumentException();

        // Scanning from the newest pair backwards lets an inner declaration shadow an outer one.
        // The built-in xml and xmlns bindings are reached only when no declaration matches.
        for (int i = namespaceArrayIndex - 2; i >= 0; i -= 2) {
            if (prefix.equals(namespaceArray[i])) {
                return namespaceArray[i + 1];
            }
        }
        if (prefix.equals("xml")) {
            return "http://www.w3.org/XML/1998/namespace";
        } else if (prefix.equals("xmlns")) {
            return XMLNS_URI;
        } else {
            return null;
        }
    }

    /**
     * Lookup prefix from the namespace URI. This method looks up the
     * namespace starting in the current scope and traversing up the parent
     * scopes until it finds a matching namespace.
     *
     * @param uri
     * @return prefix bound to the given {@code uri}
     */
    public final String lookupPrefix(String uri) {
        if (uri == null)
            throw new IllegalArgumentException();

        // Newest pair first, so the innermost prefix bound to this URI wins.
        for (int i = namespaceArrayIndex - 2; i >= 0; i -= 2) {
            if (uri.equals(namespaceArray[i + 1])) {
                return namespaceArray[i];
            }
        }
        if (uri.equals("http://www.w3.org/XML/1998/namespace")) {
            return "xml";
        }
        if (uri.equals(XMLNS_URI)) {
            return "xmlns";
        }
        return null;
    }

    /**
     * Lookup namespace current scope by prefix.
     *
     * @param prefix
     * @return true if the fixed prefix have been declared.
     */
    final public boolean hasNamespace(String prefix) {
        return (lookupNamespace(prefix) != null);
    }

    //
    // Mutators
    //

    /**
     * Push a new elementScope onto the stack. This method is used
     * to mark the beginning of a new element.
     */
    public final void pushScope() {
        ++scopeIndex;
        // Both arrays grow when scopeIndex reaches their length, which keeps slot scopeIndex
        // writable for addNamespace and setElementName. The two arrays always keep equal lengths.
        if (namespaceScopeArray.length <= scopeIndex) {
            int nstmpArray[] = new int[namespaceScopeArray.length + SCOPE_ARRAY_INCREMENT_SIZE];
            System.arraycopy(namespaceScopeArray, 0, nstmpArray, 0, namespaceScopeArray.length);
            namespaceScopeArray = nstmpArray;

            QName qntmpArray[] = new QName[fElementScopeArray.length + SCOPE_ARRAY_INCREMENT_SIZE];
            System.arraycopy(fElementScopeArray, 0, qntmpArray, 0, fElementScopeArray.length);
            fElementScopeArray = qntmpArray;
        }
    }

    /**
     * Add a namespace to the current scope. Can be used
     * to override bindings already declared in enclosing scopes.
     * The added namespace remains bound until its scope is popped.
     *
     * @param prefix
     * @param uri
     */
    public final void addNamespace(String prefix, String uri) {
        // Grows by 16 slots (8 pairs) when fewer than two free slots remain.
        if (namespaceArray.length < namespaceArrayIndex + 2) {
            String namespacearray[] = new String[namespaceArray.length + NAMESPACE_ARRAY_INCREMENT_SIZE];
            System.arraycopy(namespaceArray, 0, namespacearray, 0, namespaceArray.length);
            namespaceArray = namespacearray;
        }
        namespaceArray[namespaceArrayIndex++] = prefix;
        namespaceArray[namespaceArrayIndex++] = uri;
        // Counted at scopeIndex, which getNamespaceCount reads only after the next pushScope. An
        // element's bindings are therefore added before its scope is pushed.
        namespaceScopeArray[scopeIndex]++;
    }

    /**
     * Set active "end name" on current element. This is necessary in
     * order to know when an element of scope returned back to the scope
     * where it began.
     * @param qName
     */
    public final void setElementName(QName qName) {
        // Stored in the pending slot as well, so getElementName returns it only after pushScope.
        fElementScopeArray[scopeIndex] = qName;
    }

    /**
     * Remove current element scope. This method is used to restore
     * the previous scope and declared namespaces from the stack when
     * end of current element is reached.
     */
    public final boolean popScope() {
        // Scope 1 is the base; popping never goes below it and returns false there.
        if (scopeIndex <= 1)
            return false;
        // remove old namespace & element data
        int startIndex = namespaceArrayIndex -
                2 * namespaceScopeArray[scopeIndex - 1];
        // Nulling the popped pairs drops the references to them.
        for (int i = startIndex; i < namespaceArrayIndex; ++i)
            namespaceArray[i] = null;
        namespaceArrayIndex = startIndex;
        --scopeIndex;

        // The vacated slot becomes the pending count for the next element, so it must start from
        // zero.
        namespaceScopeArray[scopeIndex] = 0;

        // True only while an element scope remains open after this pop.
        return (scopeIndex > 1);
    }

    /**
     * Used to check if it is safe to pop scope.
     */
    public final boolean isScopeEmpty() {
        return (scopeIndex <= 1);
    }

}
